/*
 * Splits the world's current message into display lines when constructed and draws one page of
 * them with a chosen set of corner buttons. The constructor measures each character in the small
 * font and ends a line at a line break or when the width nears the usable width. drawScreen shows
 * up to linesPerPage lines starting at firstLine, and the scroll methods move firstLine within the
 * line count. Constructing one also sets world.phase to 1.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedText
{
	
    public String text;
    public int width;
    public int height;
    public int x;
    public String lines[];
    public int linesPerPage;
    public int lineHeight;
    public int firstLine;
    public int lineCount;
    public int textWidth;
    public int scrollOffset;
    public int lineSpacing;
    public int pageHeight;
    public int buttonMode;
    
    public PagedText(int width, int height, CityGame world, int buttonMode, int tagX)
    {
        this.buttonMode = buttonMode;
        world.phase = 1;
        firstLine = 0;
        this.width = width;
        this.height = height;
        x = tagX;
        text = world.message;
        textWidth = this.width - 18;
        // Line height is the width of one full-width character plus 4 pixels.
        lineHeight = world.smallFont.charWidth('\u56fd') + 4;
        // Example: a height of 208 with a 16-pixel line height gives 138 / 16 = 8 lines per page.
        linesPerPage = (this.height - 70) / lineHeight;
        int strLength = text.length();
        int i = 0;
        int currentWidth = 0;
        int currentLong = 0;
        Vector lineBegins = new Vector();
        Vector lineLengths = new Vector();
        // Each pass of the outer loop starts a line. A line break char ends the current line at
        // once, and a break followed by another break char counts as one break, so a CR LF pair
        // does not add an empty line.
        while (i < strLength)
        {
            lineBegins.addElement(new Integer(currentLong));
            while (true)
            {
                if (text.charAt(i) == '\n' || text.charAt(i) == '\r')
                {
                    lineLengths.addElement(new Integer(i - currentLong));
                    i = text.charAt(i + 1) != '\n' && text.charAt(i + 1) != '\r' ? i + 1 : i + 2;
                    currentLong = i;
                    lineBegins.addElement(new Integer(currentLong));
                    currentWidth = 0;
                }
                currentWidth += world.smallFont.charWidth(text.charAt(i));
                i++;
                // A line is cut once its width reaches textWidth minus lineHeight, leaving slack
                // for the next character. Example: textWidth 158 and lineHeight 16 cut at 142
                // pixels.
                if (currentWidth >= textWidth - lineHeight || i >= strLength)
                {
                    lineLengths.addElement(new Integer(i - currentLong));
                    currentWidth = 0;
                    currentLong = i;
                    break;
                }
            }
        }

        int begins[] = new int[lineBegins.size()];
        int lengths[] = new int[lineLengths.size()];
        lines = new String[lineBegins.size()];
        lineCount = lineBegins.size();
        Enumeration enumeration0 = lineBegins.elements();
        Enumeration enumeration1 = lineLengths.elements();
        int k = 0;
        // Begin offsets and lengths are read in pairs, and the loop stops when either list runs
        // out.
        do
        {
            if (!enumeration0.hasMoreElements() || !enumeration1.hasMoreElements())
            {
                break;
            }
            Integer begin = (Integer)enumeration0.nextElement();
            Integer length = (Integer)enumeration1.nextElement();
            begins[k] = begin.intValue();
            lengths[k] = length.intValue();
            lines[k] = text.substring(begins[k], begins[k] + lengths[k]);
            k++;
        } while (true);
        // Spacing for the scroll offset is spread over all the lines, with a minimum of 1 pixel.
        lineSpacing = (this.height - 20) / lines.length;
        if(lineSpacing <= 0)
        lineSpacing = 1;
        pageHeight = linesPerPage * lineSpacing;
    }

    public void drawScreen(Graphics g, ImageLoader images, CityGame world)
    {
        g.setColor(15138815);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(images.bgwImage, 0, 1, 20);
        ImageLoader.drawClippedY(g, images.bwAllImage, x, 19, 29, 70, 17, 0, 0, width, height);
        g.setFont(world.smallFont);
        g.setColor(0);
        int yOffset = 56;
        int line = 0;
        do
        {
            // Stops at a full page or at the last line, whichever comes first. Lines are drawn
            // top-left anchored from y 56.
            if (line >= linesPerPage || line + firstLine >= lineCount)
            {
                break;
            }
            g.drawString(lines[line + firstLine], 5, yOffset, 20);
            yOffset += lineHeight;
            line++;
        } while (true);
        g.drawImage(images.statusBarImage, 0, height, 36);
        // buttonMode picks the button frames. 0 draws frame 2 at the right; 1 draws frame 1 at the
        // left and frame 2 at the right; 2 draws only frame 1 at the left; 3 draws frame 3 at the
        // right and frame 0 at the left.
        switch(buttonMode){
                case 0:
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 2,
                                      (width - 2 - 25), (height - 2 - 12),
                                      25,
                                      12, 0, 0, width, height, 0);
                    break;
                case 1:
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 1,
                                    2, (height - 2 - 12),
                                    25,
                                    12, 0, 0, width, height, 0);
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 2,
                                     (width - 2 - 25), (height - 2 - 12),
                                     25,
                                     12, 0, 0, width, height, 0);
                    break;
                case 2:
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 1,
                                    2, (height - 2 - 12),
                                    25,
                                    12, 0, 0, width, height, 0);
                    break;
                case 3:
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 3,
                                    (width - 2 - 25), (height - 2 - 12),
                                    25,
                                    12, 0, 0, width, height, 0);
                    ImageLoader.drawScrollX(g, images.wordButtonImage, 0,
                                    2, (height - 2 - 12),
                                    25,
                                    12, 0, 0, width, height, 0);
                    break;
        }
    }

    public void scrollUp()
    {
        if (firstLine > 0){
            firstLine--;
        }
        if (scrollOffset > 0){
            scrollOffset -= lineSpacing;
        }
    }

    public void scrollDown()
    {
        // firstLine never goes past lineCount minus linesPerPage, so text that fits on one page
        // does not scroll.
        if (firstLine < lineCount - linesPerPage){
            firstLine++;
        }
        // The scroll offset is clamped so that scrollOffset plus pageHeight never exceeds height
        // minus 20.
        if (scrollOffset + pageHeight < height - 20)
        {
            scrollOffset += lineSpacing;
            if (scrollOffset + pageHeight > height - 20){
                scrollOffset = (height - 20) - pageHeight;
            }
        }
    }

    public void releaseLines(){
        lines = null;
    }
}
