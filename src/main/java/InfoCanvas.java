/*
 * Shows a five-page information screen. Page 1 lists economic figures, page 2 lists rates and
 * ratings, and pages 3 to 5 show fixed help text. paint draws the shared background and page
 * counter, then the current page, then the arrow. Keys move through the pages with wrap-around,
 * and the exit key gives the display back to the game canvas and unpauses it. All figures are read
 * from the controller and its CityGame on every paint, so nothing is cached between paints.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class InfoCanvas extends FullCanvas
{

    public GameMidlet midlet;
    public CityCanvas controller;
    public CityGame world;
    public ImageLoader renderer;

    /**
     * Current page, counted from 1; paint draws content for pages 1 to 5.
     */
    public int page;
    /**
     * Limit used by key navigation. The counter text uses a literal total of 5 instead of this
     * field.
     */
    public int pageCount;


    public InfoCanvas(CityCanvas controller)
    {
        this.controller = controller;
        this.midlet = controller.midlet;
        this.world = controller.state;
        this.renderer = controller.resources;
        page = 1;
        pageCount = 5;
    }

    /**
     * Fills the screen and draws the backdrop images. It also leaves the colour black and the
     * small font set, which the page drawers rely on.
     */
    private void drawBackground(Graphics g)
    {
        g.setColor(15138815);
        g.fillRect(0, 0, controller.canvasWidth, controller.canvasHeight);
        g.drawImage(renderer.bgw1Image, 0, 0, 20);
        ImageLoader.drawClippedY(g, renderer.bwAllImage, 10, 10, 6, 70, 17, 0, 0, controller.canvasWidth, controller.canvasHeight);
        g.setColor(0);
        g.setFont(world.smallFont);
        // Anchor 36 is BOTTOM|LEFT, so the status bar's bottom edge sits at y 208.
        g.drawImage(renderer.statusBarImage, 0, 208, 36);
        // Page counter text such as "2/5", drawn 12 pixels above the bottom of the canvas.
        renderer.drawNumberString((new StringBuffer(String.valueOf(page))).append("/5").toString(), g, 12, controller.canvasHeight - 12, 176, 208, 0);
        ImageLoader.drawScrollX(g, renderer.wordButtonImage, 2, 141, 194, 25, 12, 0, 0, 176, 208, 0);
    }

    private void drawEconomy(Graphics g)
    {
        int cash = controller.cash;
        int population = controller.population;
        int workers = controller.workers;
        int foodSupply = world.calcFoodSupply(controller);
        int spending = world.totalUpkeep();
        // Example: a population of 600 gives 500 * 400 / 200 = 1000. Below 200 the result is
        // negative and is clamped to 0. Every paint of page 1 writes this into world.deficitLimit.
        world.deficitLimit = (500 * (population - 200)) / 200;
        if (world.deficitLimit < 0)
        {
            world.deficitLimit = 0;
        }
        g.setColor(0, 0, 0);
        g.setFont(world.smallFont);
        g.drawString((new StringBuffer("\u603B\u4EBA\u53E3:")).append(population).toString(), 10, 30, 0);
        g.drawString((new StringBuffer("\u5C31\u4E1A\u4EBA\u53E3:")).append(workers).toString(), 10, 50, 0);
        g.drawString((new StringBuffer("\u8D22\u653F\u76C8\u4F59:\uFFE5")).append(cash).toString(), 10, 70, 0);
        g.drawString((new StringBuffer("\u7CAE\u98DF\u4F9B\u7ED9:")).append(foodSupply).append("\u5428").toString(), 10, 90, 0);
        g.drawString("\u9884\u8BA1\u4E0B\u4E2A\u652F\u51FA\u65E5,\u57CE\u5E02\u7684", 10, 110, 0);
        g.drawString((new StringBuffer("\u6574\u4F53\u652F\u51FA:\uFFE5")).append(spending).toString(), 10, 130, 0);
        g.drawString("\u76EE\u524D\u89C4\u6A21\u5141\u8BB8\u7684\u6700\u9AD8", 10, 150, 0);
        g.drawString((new StringBuffer("\u8D22\u653F\u8D64\u5B57:\uFFE5")).append(world.deficitLimit).toString(), 10, 170, 0);
    }

    private void drawStats(Graphics g)
    {
        int pollution = world.calcPollutionRate(controller);
        int crime = world.calcCrimeRate(controller);
        int inflation = world.calcInflationRate(controller);
        int fire = world.calcFireRate();
        int health = world.calcHealthRate(controller);
        // Education and research come back as indexes into world.ratingNames and are shown as
        // names, not percentages.
        String education = world.ratingNames[world.calcEducationLevel(controller)];
        String research = world.ratingNames[world.calcResearchLevel(controller)];
        g.setColor(0, 0, 0);
        g.setFont(world.smallFont);
        g.drawString((new StringBuffer("\u6C61\u67D3\u7387:  ")).append(pollution).append("%").toString(), 10, 50, 0);
        g.drawString((new StringBuffer("\u72AF\u7F6A\u7387:  ")).append(crime).append("%").toString(), 10, 70, 0);
        g.drawString((new StringBuffer("\u901A\u8D27\u81A8\u80C0\u6307\u6570: ")).append(inflation).append("%").toString(), 10, 90, 0);
        g.drawString((new StringBuffer("\u706B\u707E\u7387:  ")).append(fire).append("%").toString(), 10, 110, 0);
        g.drawString((new StringBuffer("\u5065\u5EB7\u6307\u6570:  ")).append(health).append("%").toString(), 10, 130, 0);
        g.drawString((new StringBuffer("\u516C\u6C11\u6559\u80B2\u7A0B\u5EA6:  ")).append(education).toString(), 10, 150, 0);
        g.drawString((new StringBuffer("\u79D1\u6280\u7814\u53D1\u5B9E\u529B:  ")).append(research).toString(), 10, 170, 0);
    }

    /**
     * Picks one fixed block of help lines by index 0 to 2; any other index draws nothing. paint
     * maps pages 3 to 5 onto indexes 0 to 2.
     */
    private void drawHelpPage(Graphics g, int page)
    {
        g.setColor(0, 0, 0);
        g.setFont(world.smallFont);
        switch (page)
        {
            default:
                break;

            case 0:
                g.drawString("\u3010\u5982\u4F55\u964D\u4F4E\u72AF\u7F6A\u7387\u3011", 10, 50, 0);
                g.drawString("\u7B2C\u4E00,\u62D3\u5C55\u5C31\u4E1A\u9014\u5F84", 10, 70, 0);
                g.drawString("\u7B2C\u4E8C,\u5728\u4EA4\u901A\u8981\u9053", 10, 90, 0);
                g.drawString("     \u4FEE\u5EFA\u8B66\u5BDF\u5C40", 10, 110, 0);
                g.drawString("\u3010\u5982\u4F55\u964D\u4F4E\u6C61\u67D3\u7387\u3011", 10, 130, 0);
                g.drawString("\u4FEE\u5EFA\u5783\u573E\u5904\u7406\u5382", 10, 150, 0);
                break;

            case 1:
                g.drawString("\u3010\u5982\u4F55\u6291\u5236\u7269\u4EF7\u4E0A\u6DA8\u3011", 10, 50, 0);
                g.drawString("\u79EF\u6781\u53D1\u5C55\u519C\u4E1A", 10, 70, 0);
                g.drawString("\u3010\u5982\u4F55\u9884\u9632\u706B\u707E\u3011", 10, 90, 0);
                g.drawString("\u4FEE\u5EFA\u6D88\u9632\u5C40", 10, 110, 0);
                g.drawString("\u3010\u5982\u4F55\u9884\u9632\u75BE\u75C5\u3011", 10, 130, 0);
                g.drawString("\u4FEE\u5EFA\u533B\u9662", 10, 150, 0);
                break;

            case 2:
                g.drawString("\u3010\u5982\u4F55\u63D0\u9AD8\u6559\u80B2\u7A0B\u5EA6\u3011", 10, 50, 0);
                g.drawString("\u4FEE\u5EFA\u5B66\u6821", 10, 70, 0);
                g.drawString("\u3010\u5982\u4F55\u63D0\u9AD8\u7814\u53D1\u5B9E\u529B\u3011", 10, 90, 0);
                g.drawString("\u4FEE\u5EFA\u5B66\u6821", 10, 110, 0);
                g.drawString("\u4FEE\u5EFA\u79D1\u6280\u5B75\u5316\u5668", 10, 130, 0);
                g.drawString("\u3010\u80CC\u666F\u97F3\u4E50\u5F00\u5173\u3011", 10, 150, 0);
                g.drawString("  \u6E38\u620F\u4E2D\u6309#\u952E", 10, 170, 0);
                break;
        }
    }

    public final void paint(Graphics g)
    {
        drawBackground(g);

        switch (this.page) {
            case 1:
                drawEconomy(g);
                break;
            case 2:
                drawStats(g);
                break;
            case 3:
                drawHelpPage(g, 0);
                break;
            case 4:
                drawHelpPage(g, 1);
                break;
            case 5:
                drawHelpPage(g, 2);
                break;
        }

        // Drawn last so it appears above the page content, 10 pixels above the bottom.
        g.drawImage(this.renderer.arrowImage, 60, this.getHeight() - 10, 0);
    }

    /**
     * Back and forward both wrap. Going back from page 1 goes to pageCount, and going forward from
     * pageCount goes to page 1. Each move repaints right away.
     */
    public final void keyPressed(int key)
    {

        switch (key) {
            case -3:
            case KEY_NUM4:
                if (this.page == 1) {
                    this.page = this.pageCount;
                } else {
                    this.page -= 1;
                }
                repaint();
                serviceRepaints();
                break;
            case -4:
            case KEY_NUM6:
                if (this.page == this.pageCount) {
                    this.page = 1;
                } else {
                    this.page += 1;
                }
                repaint();
                serviceRepaints();
                break;
            // The exit key sets page 1 for the next visit. With a controller it also clears both
            // pause flags and hands the display back; without one, only the page reset and repaint
            // happen.
            case -7:
                this.page = 1;
                if (controller != null) {
                    // The clock loop and the world are unpaused before the canvas is shown again,
                    // so ticks resume together with it.
                    controller.loop.paused = false;
                    this.world.paused = 0;
                   this.midlet.display.setCurrent(controller);
                }
                repaint();
                serviceRepaints();
        }

    }

}
