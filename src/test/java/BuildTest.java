/*
 * Drives stage 1 through a Phone helper, checking that a paid build freezes its cell and finishes
 * after BUILD_TIME ticks. It also checks that every refusal leaves funds, cell and construction
 * queue unchanged and raises a mark that clears by itself after 17 ticks. Each test holds the
 * game's lock, so the canvas thread cannot step the game between its presses and ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuildTest
{
    private Phone phone;
    private CityCanvas game;

    /** Stage 1: a road runs down column 3; the cursor goes to (column, 9). */
    private void startAt(int column) throws Exception
    {
        phone = new Phone(false).toMenu();
        game = phone.game;
        phone.play(1);
        // -3 moves the cursor one column left.
        while (game.cursorX > column)
        {
            phone.press(-3);
        }
        assertEquals(9, game.cursorY);
    }

    /** Build menu, down to the type, build. */
    private void build(int type) throws Exception
    {
        phone.press(-5);
        assertEquals(CityCanvas.BUILD, game.state.gameState);
        // The selection is stepped down or up until it reaches the type.
        while (game.selectedIndex < type)
        {
            phone.press(-2);
        }
        while (game.selectedIndex > type)
        {
            phone.press(-1);
        }
        phone.press(-5);
        assertEquals(CityCanvas.PLAY, game.state.gameState);
    }

    /**
     * Snapshots funds, the cell's code and the construction count, then checks a build leaves all
     * three alone and raises the mark.
     */
    private void assertRefused(int type) throws Exception
    {
        MoveValidator cell = game.grid[game.cursorX][game.cursorY];
        int funds = game.funds;
        int state = cell.state;
        int building = game.constructions.size();
        build(type);
        assertEquals(funds, game.funds);
        assertEquals(state, cell.state);
        assertEquals(building, game.constructions.size());
        assertTrue(game.flagActive);
        assertEquals(1, game.state.wuShown);
    }

    @Test
    public void aHouseBesideTheRoadIsPaidForAndStandsAfterItsTime() throws Exception
    {
        startAt(4);
        synchronized (game)
        {
            build(2);
            MoveValidator cell = game.grid[4][9];
            // A house costs 200 out of the 20000 starting funds.
            assertEquals(20000 - 200, game.funds);
            assertTrue(cell.frozen);
            assertEquals(1, game.state.nowBuildShown);
            // One tick before the countdown ends the cell is still frozen; the next tick finishes
            // it.
            phone.tick(CityCanvas.BUILD_TIME - 1);
            assertTrue(cell.frozen);
            phone.tick(1);
            assertFalse(cell.frozen);
            assertEquals(46 + 2, cell.state);
            assertEquals(3, cell.level);
            assertEquals(1, ((Building) game.state.buildings.elementAt(2)).progress);
            assertEquals(0, game.constructions.size());
            assertEquals(0, game.state.nowBuildShown);
            // The shown cash steps down to the funds.
            phone.tick(20);
            assertEquals(game.funds, game.cash);
        }
    }

    @Test
    public void refusalsLeaveFundsAndBoardAndTheMarkEndsByItself() throws Exception
    {
        startAt(6);
        synchronized (game)
        {
            // Grass away from the road: a house is refused, a farm and a road are not.
            assertRefused(2);
            // After 17 ticks the mark is gone and menuIndex is back at 100.
            phone.tick(17);
            assertFalse(game.flagActive);
            assertEquals(100, game.menuIndex);
            build(1);
            assertEquals(20000 - 300, game.funds);
            // A frozen cell.
            assertRefused(3);
            // From column 6, beside the new farm, to column 7, where a road is built.
            phone.press(-4);
            build(0);
            assertEquals(20000 - 300 - 20, game.funds);
            phone.tick(CityCanvas.BUILD_TIME);
            assertTrue(phone.isRoad(7, 9));
            // Water.
            phone.press(-2);
            // Code 19 is set on the cell below so the road is refused.
            game.grid[7][10].state = 19;
            assertRefused(0);
            // Too few funds, beside the new road.
            phone.press(-1, -4);
            // 199 is one short of the house cost; at exactly 200 the build goes through and leaves
            // 0.
            game.funds = 199;
            assertRefused(2);
            game.funds = 200;
            build(2);
            assertEquals(0, game.funds);
            // menuIndex drops by one per tick while the mark shows, and the mark clears on the
            // 17th tick.
            phone.tick(16);
            assertTrue(game.flagActive);
            assertEquals(100 - 16, game.menuIndex);
            phone.tick(1);
            assertFalse(game.flagActive);
        }
    }
}
