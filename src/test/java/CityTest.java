/*
 * Drives whole stages through the Phone harness and checks the stage start, the calendar, cursor
 * and view scrolling, message pages and the music switch. Each test holds the canvas's lock so the
 * game thread cannot tick between keys, and time moves only through Phone.tick. A stage is started
 * by select, one right press per stage past the first, then select to open the briefing and select
 * again to close it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CityTest
{
    @Test
    public void everyStageStartsWithMoversOnRoadsAndTheCursorOnTheBoard() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        // Expected board side for stages 1 to 10, indexed by stage - 1; only stages 9 and 10
        // differ from 20.
        int[] sizes = {20, 20, 20, 20, 20, 20, 20, 20, 34, 36};
        synchronized (game)
        {
            for (int stage = 1; stage <= 10; stage++)
            {
                phone.press(-5);
                assertEquals(CityCanvas.MAPSELECT, game.state.gameState);
                for (int i = 1; i < stage; i++)
                {
                    phone.press(-4);
                }
                phone.press(-5);
                TextPageCanvas briefing = (TextPageCanvas) phone.display.getCurrent();
                assertTrue(briefing.text.startsWith(game.state.levelNames[stage - 1]));
                // The briefing ends with the stage's target, 500 times (stage + 1): stage 3 shows
                // 2000.
                assertTrue(briefing.text.endsWith(String.valueOf(500 * (stage + 1))));
                // The clock stays paused while the briefing is on screen.
                assertEquals(1, game.state.paused);
                phone.press(-5);
                assertSame(game, phone.display.getCurrent());
                assertEquals(CityCanvas.PLAY, game.state.gameState);
                assertEquals(stage, game.stage);
                assertEquals(sizes[stage - 1], game.boardSize);
                assertEquals(20000, game.funds);
                // The first mover starts in state.moverColumn, with x equal to that column times
                // 20: column 3 gives 60.
                assertEquals(game.state.moverColumn * 20, ((GridObject) game.movers.elementAt(0)).x);
                assertTrue(phone.moversOnRoads());
                assertTrue(game.viewX >= 0 && game.viewX + CityCanvas.VIEW_COLUMNS <= game.boardSize);
                assertTrue(game.cursorX >= game.viewX && game.cursorX < game.viewX + CityCanvas.VIEW_COLUMNS);
                assertTrue(game.cursorY >= game.viewY && game.cursorY < game.viewY + CityCanvas.VIEW_ROWS);
                // System menu, down to "main menu".
                phone.press(-6, -2, -2, -2, -5);
                assertEquals(CityCanvas.MENU, game.state.gameState);
            }
        }
    }

    @Test
    public void theClockRunsDaysMonthsAndYearsWhileMoversKeepToTheRoads() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        synchronized (phone.game)
        {
            phone.play(9);
            // Day 1 takes 11 ticks, so after 10 the date is still 06-1-1 and after 11 it is
            // 06-1-2.
            phone.tick(10);
            assertEquals("06-1-1", phone.game.loop.getDateString());
            phone.tick(1);
            assertEquals("06-1-2", phone.game.loop.getDateString());
            // Each later day takes 10 ticks, so after the pass for a given day the date is day +
            // 1. Pass 30 gives day 31, shown as 06-2-1, so months are 30 days. Pass 360 gives
            // 07-1-1 after twelve months.
            for (int day = 2; day < 361; day++)
            {
                phone.tick(10);
                assertTrue(phone.moversOnRoads());
                if (day == 30)
                {
                    assertEquals("06-2-1", phone.game.loop.getDateString());
                }
            }
            assertEquals("07-1-1", phone.game.loop.getDateString());
        }
    }

    @Test
    public void cursorMovesAndTheViewFollows() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            phone.play(1);
            // 25 right presses overshoot the 20-column stage-1 board, so the cursor stops at
            // column 19 and the view scrolls only until its right edge is that column.
            for (int i = 0; i < 25; i++)
            {
                phone.press(-4);
            }
            assertEquals(19, game.cursorX);
            assertEquals(19 - CityCanvas.VIEW_COLUMNS + 1, game.viewX);
            // One step left keeps the cursor inside the view, so viewX stays put.
            phone.press(-3);
            assertEquals(18, game.cursorX);
            assertEquals(19 - CityCanvas.VIEW_COLUMNS + 1, game.viewX);
            for (int i = 0; i < 25; i++)
            {
                phone.press(-1);
            }
            assertEquals(0, game.cursorY);
            assertEquals(0, game.viewY);
        }
    }

    @Test
    public void messagePagesScrollAndClose() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            phone.play(1);
            // Thirty lines, 0 to 29, are joined by CR LF pairs, which is more than one page, so
            // the page scrolls.
            StringBuffer text = new StringBuffer("0");
            for (int i = 1; i < 30; i++)
            {
                text.append("\r\n").append(i);
            }
            // Opening a page sets phase to 1, and each down press moves firstLine by one.
            game.openMessage(text.toString(), 0);
            assertEquals(1, game.state.phase);
            phone.press(-2, -2);
            assertEquals(2, game.page.firstLine);
            phone.press(-1);
            assertEquals(1, game.page.firstLine);
            phone.press(-7);
            assertNull(game.page);
            assertEquals(0, game.state.phase);
            assertEquals(CityCanvas.PLAY, game.state.gameState);
            // A lone line break ends a line as a pair does.
            game.openMessage("ab\ncd", 0);
            assertEquals("ab", game.page.lines[0]);
            assertEquals("cd", game.page.lines[1]);
            game.textPage.layoutText("ab\ncd", 1);
            assertEquals("ab", game.textPage.lines[0]);
            assertEquals("cd", game.textPage.lines[1]);
        }
    }

    @Test
    public void musicTogglesFromTheCityAndTheMenu() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        synchronized (phone.game)
        {
            phone.play(3);
            assertEquals(3, phone.game.track);
            assertTrue(MusicPlayer.musicEnabled);
            // Key 35 is Canvas.KEY_POUND, and it toggles music; turning music off also leaves
            // MusicPlayer.player null.
            phone.press(35);
            assertFalse(MusicPlayer.musicEnabled);
            assertNull(MusicPlayer.player);
            phone.press(35);
            assertTrue(MusicPlayer.musicEnabled);
            // System menu to main menu, then the main menu's fourth row turns music off, and
            // selecting that row again turns it back on.
            phone.press(-6, -2, -2, -2, -5, -2, -2, -2, -5);
            assertFalse(MusicPlayer.musicEnabled);
            phone.press(-5);
            assertTrue(MusicPlayer.musicEnabled);
        }
    }
}
