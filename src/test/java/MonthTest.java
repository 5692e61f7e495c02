/*
 * Checks month-end accounts, events, fire and the city's rates. Building counts are written
 * straight into the progress field of each type's Building in CityGame.buildings. As these tests
 * use them, index 1 counts farms, 2 houses, 3 factories, 4 shops, 5 police, 6 fire stations and 10
 * garbage plants.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MonthTest
{
    private static void setCount(CityGame world, int type, int count)
    {
        ((Building) world.buildings.elementAt(type)).progress = count;
    }

    @Test
    public void aMonthsEndPaysIncomeLessUpkeepAndMovesTheCensus() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            phone.play(1);
            // 5 houses, a factory, a shop and two fire stations, so no fire breaks out.
            setCount(game.state, 2, 5);
            setCount(game.state, 3, 1);
            setCount(game.state, 4, 1);
            setCount(game.state, 6, 2);
            assertEquals(10 + 10 + 60, game.state.totalUpkeep());
            assertEquals(0, game.state.calcFireRate());
            game.population = 400;
            game.workers = 40;
            // 291 ticks (11 for day 1, then 10 per day) reach the month's last day, and funds do
            // not change before the month ends.
            phone.tick(11 + 28 * 10);
            assertEquals("06-1-30", game.loop.getDateString());
            assertEquals(20000, game.funds);
            phone.tick(10);
            assertEquals("06-2-1", game.loop.getDateString());
            // Funds become 20000 + 400 people + 2 × 40 workers − 80 upkeep = 20400, population
            // moves halfway toward 500 to reach 450, and workers become 130.
            assertEquals(20000 + 400 + 2 * 40 - 80, game.funds);
            assertEquals(400 + (500 - 400) / 2, game.population);
            assertEquals(80 + 50, game.workers);
            // Fewer than 3 + 400 / 200 movers: one more.
            assertEquals(4, game.movers.size());
            // Index 1 of viewPriceX and viewPriceY records the month's population and funds.
            assertEquals(450, game.viewPriceX[1]);
            assertEquals(game.funds, game.viewPriceY[1]);
        }
    }

    @Test
    public void eventsAndFireChangeTheCityAndOpenAPageThatCloses() throws Exception
    {
        Phone phone = new Phone(false).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            phone.play(1);
            // Crime: no one has work.
            game.population = 1000;
            game.workers = 0;
            // Events are random, so runEvent is repeated up to 300 times until a page opens.
            for (int i = 0; i < 300 && game.page == null; i++)
            {
                game.runEvent(0);
            }
            assertNotNull(game.page);
            assertEquals(20000 - 500, game.funds);
            assertEquals(0, game.lastEvent);
            assertTrue(game.state.message.endsWith("$500"));
            // No second page while one is open.
            PagedText open = game.page;
            game.runEvent(0);
            assertEquals(open, game.page);
            phone.press(-5);
            assertNull(game.page);
            assertEquals(0, game.state.phase);

            // Fire: with enough farms the rate is 100, and the only building other than a road
            // burns.
            game.grid[5][5].state = 46 + 2;
            game.grid[5][5].level = 3;
            game.grid[6][6].state = 14;
            game.grid[6][6].level = 1;
            setCount(game.state, 2, 1);
            setCount(game.state, 1, 50);
            assertEquals(100, game.state.calcFireRate());
            // The house burns to state 0, the road stays, and the house count drops to 0.
            game.tryDisaster();
            assertEquals(0, game.grid[5][5].state);
            assertEquals(0, game.grid[5][5].level);
            assertEquals(14, game.grid[6][6].state);
            assertEquals(0, ((Building) game.state.buildings.elementAt(2)).progress);
            assertNotNull(game.page);
            phone.press(-7);
            assertNull(game.page);
        }
    }

    @Test
    public void garbagePlantsAndPoliceLowerTheirFigures() throws Exception
    {
        // No menu and no lock here: the rate methods are called directly on the starting world.
        Phone phone = new Phone(false);
        CityGame world = phone.game.state;
        phone.game.population = 1000;
        phone.game.workers = 500;
        setCount(world, 3, 4);
        // Four factories with 1000 people and 500 workers give pollution 50, and one garbage plant
        // brings it to 30.
        assertEquals(40 + 10, world.calcPollutionRate(phone.game));
        setCount(world, 10, 1);
        assertEquals(30, world.calcPollutionRate(phone.game));
        // Crime starts at 30, two police stations bring it to 10, and nine bring it to 0.
        assertEquals(25 + 5, world.calcCrimeRate(phone.game));
        setCount(world, 5, 2);
        assertEquals(10, world.calcCrimeRate(phone.game));
        setCount(world, 5, 9);
        assertEquals(0, world.calcCrimeRate(phone.game));
    }
}
