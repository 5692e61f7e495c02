import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One run of the MIDlet, started as the emulator starts it, with keys sent through the
 * emulator's event queue as the phone's keypad sends them. Tests that count ticks hold the
 * canvas's lock, so the game thread does not tick between their steps.
 */
final class Phone
{
    final GameMidlet midlet;
    final CityCanvas game;
    final Display display;

    /** With keepRecords the record stores are files under user.home, kept for the next run. */
    Phone(boolean keepRecords)
    {
        Headless.main(new String[] {"--resizableDevice", "176", "208", "--rms", keepRecords ? "file" : "memory",
            "--appclassloader", "system", "GameMidlet"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameController;
        display = Display.getDisplay(midlet);
    }

    void press(int... keys) throws InterruptedException
    {
        for (int key : keys)
        {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            // Twice: once for the key, once for the screen change that the key may have queued.
            settle();
            settle();
        }
    }

    private void settle() throws InterruptedException
    {
        final CountDownLatch handled = new CountDownLatch(1);
        display.callSerially(new Runnable()
        {
            public void run()
            {
                handled.countDown();
            }
        });
        // An exit drops the MIDlet's queue, so the wait ends with the MIDlet too.
        while (!handled.await(50, TimeUnit.MILLISECONDS) && midlet.display != null)
        {
        }
    }

    /** Waits out the logo, then presses a key on the cover. */
    Phone toMenu() throws InterruptedException
    {
        for (int i = 0; i < 200 && game.state.gameState != CityCanvas.COVER; i++)
        {
            Thread.sleep(50);
        }
        press(-5);
        return this;
    }

    /** From the main menu's first row: new game on the stage, then the briefing closed. */
    void play(int stage) throws InterruptedException
    {
        press(-5);
        for (int i = 1; i < stage; i++)
        {
            press(-4);
        }
        press(-5, -5);
        // No event day in the first month, so no message page takes the keys.
        game.loop.dayLength = 0;
    }

    void tick(int count)
    {
        for (int i = 0; i < count; i++)
        {
            game.loop.tick();
        }
    }

    boolean isRoad(int column, int row)
    {
        int s = game.grid[column][row].state;
        return s >= 10 && s <= 14;
    }

    boolean moversOnRoads()
    {
        for (int i = 0; i < game.movers.size(); i++)
        {
            GridObject m = (GridObject) game.movers.elementAt(i);
            if (!isRoad(m.getColumn(), m.getRow()))
            {
                return false;
            }
        }
        return true;
    }
}
