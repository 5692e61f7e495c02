/*
 * Checks the info screen. Opening it from play pauses the clock, its five pages wrap both ways,
 * and closing it lets the game thread tick again. It also opens from the system menu, and as help
 * from the main menu at page 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InfoTest
{
    @Test
    public void infoPagesWrapAndReturnToTheRunningCityAndHelpToTheMenu() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            phone.play(1);
            phone.press(-7);
            assertSame(game.info, phone.display.getCurrent());
            assertEquals(1, game.info.page);
            assertTrue(game.loop.paused);
            assertEquals(1, game.state.paused);
            // Pages run 1 to 5 and wrap. Left from 1 gives 5, key 54 (KEY_NUM6) from 5 gives 1,
            // right with 54 steps forward two, and key 52 (KEY_NUM4) steps back.
            phone.press(-3);
            assertEquals(5, game.info.page);
            phone.press(54);
            assertEquals(1, game.info.page);
            phone.press(-4, 54);
            assertEquals(3, game.info.page);
            phone.press(52);
            assertEquals(2, game.info.page);
            phone.press(-7);
            assertSame(game, phone.display.getCurrent());
            assertFalse(game.loop.paused);
            assertEquals(0, game.state.paused);
        }
        // The game thread runs the clock again.
        for (int i = 0; i < 200 && game.loop.day == 1; i++)
        {
            Thread.sleep(50);
        }
        // With the lock released the game thread ticks by itself; the loop waits up to 200 times
        // 50 ms for day to pass 1.
        assertEquals(2, game.loop.day);
        synchronized (game)
        {
            // System menu: city info.
            phone.press(-6, -2, -2, -5);
            assertSame(game.info, phone.display.getCurrent());
            phone.press(-7, -6, -2, -2, -2, -5);
            assertEquals(CityCanvas.MENU, game.state.gameState);
            // Main menu: help.
            phone.press(-2, -2, -5);
            assertSame(game.info, phone.display.getCurrent());
            assertEquals(3, game.info.page);
            phone.press(-7);
            assertSame(game, phone.display.getCurrent());
            assertEquals(CityCanvas.MENU, game.state.gameState);
        }
    }
}
