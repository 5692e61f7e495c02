/*
 * Full-screen canvas that wraps any given text into lines and lets the player scroll it and close
 * it. layoutText must run before the first paint, because it builds lines, lineCount and
 * linesPerPage, which drawing and scrolling read. The mode passed to layoutText decides which
 * corner button is drawn and which key pair closes the page. Closing unpauses the clock loop and
 * the world and shows the controller canvas again.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextPageCanvas extends FullCanvas
{

    public GameMidlet midlet;
    public CityCanvas controller;
    public CityGame world;
    public ImageLoader renderer;
    public int mode;
    public String text;
    public int width;
    public int height;
    public String lines[];
    public int linesPerPage;
    public int lineHeight;
    public int firstLine;
    public int lineCount;
    public int textWidth;
    public int scrollOffset;
    public int lineSpacing;
    public int pageHeight;

    public TextPageCanvas(CityCanvas controller)
    {
        this.controller = controller;
        this.midlet = controller.midlet;
        this.world = controller.state;
        this.renderer = controller.resources;
        // The text area takes the game canvas's size, fixed when the canvas is constructed.
        width = controller.canvasWidth;
        height = controller.canvasHeight;
    }

    /**
     * Each call replaces the previous layout and scrolls back to the first line.
     */
    public final void layoutText(String text, int mode)
    {
        this.mode = mode;
        firstLine = 0;
        this.text = text;
        textWidth = width - 18;
        lineHeight = world.smallFont.charWidth('\u56fd') + 4;
        linesPerPage = (height - 70) / lineHeight;
        int strLength = this.text.length();
        int i = 0;
        int currentWidth = 0;
        int currentLong = 0;
        Vector lineBegins = new Vector();
        Vector lineLengths = new Vector();
        while (i < strLength)
        {
            lineBegins.addElement(new Integer(currentLong));
            while (true)
            {
                // A break char ends the line early. When two break chars follow each other, both
                // are skipped as one break.
                if (text.charAt(i) == '\n' || text.charAt(i) == '\r')
                {
                    lineLengths.addElement(new Integer(i - currentLong));
                    i = text.charAt(i + 1) != '\n' && text.charAt(i + 1) != '\r' ? i + 1 : i + 2;
                    currentLong = i;
                    lineBegins.addElement(new Integer(currentLong));
                    currentWidth = 0;
                }
                currentWidth += world.smallFont.charWidth(this.text.charAt(i));
                i++;
                // Wraps when the measured width reaches textWidth minus one lineHeight, or at the
                // end of the text.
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
            lines[k] = this.text.substring(begins[k], begins[k] + lengths[k]);
            k++;
        } while (true);

        // Gives at least 1 pixel per line even when there are more lines than pixels.
        lineSpacing = (height - 20) / lines.length;
        if (lineSpacing <= 0)
        {
            lineSpacing = 1;
        }
        pageHeight = linesPerPage * lineSpacing;
    }

    public final void paint(Graphics g)
    {
        drawScreen(g, renderer, world);
    }

    private void drawScreen(Graphics g, ImageLoader images, CityGame world)
    {
        g.setColor(15138815);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(images.bgwImage, 0, 1, 20);
        ImageLoader.drawClippedY(g, images.bwAllImage, 9, 19, 29, 70, 17, 0, 0, width, height);
        g.setFont(world.smallFont);
        g.setColor(0);
        int yOffset = 56;
        int line = 0;
        do
        {
            if (line >= linesPerPage || line + firstLine >= lineCount)
            {
                break;
            }
            g.drawString(lines[line + firstLine], 5, yOffset, 20);
            yOffset += lineHeight;
            line++;
        } while (true);

        g.drawImage(images.statusBarImage, 0, height, 36);
        // Mode 0 shows one button at the right, frame 2 at x 149. Any other mode shows frame 0 at
        // the left, at x 2.
        if (mode == 0)
        {
            ImageLoader.drawScrollX(g, images.wordButtonImage, 2, 149, 194, 25, 12, 0, 0, 176, 208, 0);
        } else
        {
            ImageLoader.drawScrollX(g, images.wordButtonImage, 0, 2, 194, 25, 12, 0, 0, 176, 208, 0);
        }
    }

    private void scrollUp()
    {
        if (firstLine > 0)
        {
            firstLine--;
        }
        if (scrollOffset > 0)
        {
            scrollOffset -= lineSpacing;
        }
    }

    private void scrollDown()
    {
        if (firstLine < lineCount - linesPerPage)
        {
            firstLine++;
        }
        if (scrollOffset + pageHeight < height - 20)
        {
            scrollOffset += lineSpacing;
            if (scrollOffset + pageHeight > height - 20)
            {
                scrollOffset = (height - 20) - pageHeight;
            }
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Mode 0 closes only on key -7 or -11 and mode 1 only on -6 or -5, matching the side of
        // the drawn button. world.paused is cleared even with no controller.
        if ((keyCode == -7 || keyCode == -11) && mode == 0)
        {
            if (controller != null)
            {
                controller.loop.paused = false;
                midlet.display.setCurrent(controller);
            }
            world.paused = 0;
            repaint();
            serviceRepaints();
            return;
        }
        if ((keyCode == -6 || keyCode == -5) && mode == 1)
        {
            if (controller != null)
            {
                controller.loop.paused = false;
                midlet.display.setCurrent(controller);
            }
            world.paused = 0;
            repaint();
            serviceRepaints();
            return;
        }
        // Scroll keys only request a repaint and do not wait for it. Any other key is ignored.
        if (keyCode == -1 || keyCode == -3)
        {
            scrollUp();
            repaint();
            return;
        }
        if (keyCode == -2 || keyCode == -4)
        {
            scrollDown();
            repaint();
            return;
        } else
        {
            return;
        }
    }

}
