/*
 * Runs the MIDlet more than once over file-backed record stores and checks what carries from one
 * run to the next: a saved city, and each stage's result and the difficulty. Each first run ends
 * through exit before a new Phone starts and reads the same files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;

/** Saves and settings kept in record store files from one run of the MIDlet to the next. */
public class RunsTest
{
    @BeforeClass
    public static void recordsInAFolderOfTheirOwn() throws Exception
    {
        // A fresh temporary user.home makes the record files start empty.
        File home = Files.createTempDirectory("city").toFile();
        System.setProperty("user.home", home.getPath());
    }

    /** From the city: system menu, main menu, exit. */
    private static void exit(Phone phone) throws Exception
    {
        // On the main menu, four down presses reach the exit row; a null display shows that the
        // MIDlet ended.
        phone.press(-6, -2, -2, -2, -5, -2, -2, -2, -2, -5);
        assertNull(phone.midlet.display);
    }

    @Test
    public void aSavedCityContinuesInTheNextRun() throws Exception
    {
        Phone phone = new Phone(true).toMenu();
        CityCanvas game = phone.game;
        int funds;
        synchronized (game)
        {
            phone.play(2);
            // Beside the road down column 3: a house, then half its building time.
            phone.press(-3, -3, -3, -5, -2, -2, -5);
            phone.tick(15);
            funds = game.funds;
            assertEquals("06-1-2", game.loop.getDateString());
            // A record file that cannot be written: the page says that the save failed.
            File store = new File(Config.getConfigPath(), "suite-"
                + MIDletBridge.getMicroEmulator().getLauncher().getSuiteName() + "/MyLord.rs");
            // A directory at the record file's path makes the save fail with its fixed message;
            // once it is deleted, the save succeeds and opens a page.
            assertTrue(store.mkdirs());
            phone.press(-6, -2, -5);
            assertEquals("\u6E38\u620F\u4FDD\u5B58\u5931\u8D25", game.state.message);
            phone.press(-5);
            assertTrue(store.delete());
            phone.press(-6, -2, -5);
            assertNotNull(game.page);
            phone.press(-5);
            assertEquals(CityCanvas.PLAY, game.state.gameState);
        }
        exit(phone);

        phone = new Phone(true).toMenu();
        game = phone.game;
        synchronized (game)
        {
            // Down and select on the main menu continue the saved city.
            phone.press(-2, -5);
            assertEquals(CityCanvas.PLAY, game.state.gameState);
            assertEquals(2, game.stage);
            assertEquals(funds, game.funds);
            assertEquals("06-1-2", game.loop.getDateString());
            assertEquals(1, game.constructions.size());
            MoveValidator cell = game.grid[4][11];
            assertTrue(cell.frozen);
            assertEquals(1, game.state.nowBuildShown);
            // The house is still being built and its cell is frozen; 15 more ticks finish it as
            // state 48, giving a house count of 1.
            phone.tick(15);
            assertEquals(46 + 2, cell.state);
            assertEquals(1, ((Building) game.state.buildings.elementAt(2)).progress);
            assertTrue(phone.isRoad(3, 0));
            assertEquals(5, game.movers.size());
            assertTrue(phone.moversOnRoads());
        }
    }

    @Test
    public void winLossAndDifficultyAreKeptForTheNextRun() throws Exception
    {
        Phone phone = new Phone(true).toMenu();
        CityCanvas game = phone.game;
        synchronized (game)
        {
            // Hardest difficulty, stage 3: the target is 2000 people.
            phone.press(-5, -2, -2, -4, -4, -5, -5);
            assertEquals(10000, game.funds);
            game.population = 2000;
            game.loop.dayLength = 0;
            phone.tick(11);
            assertEquals(CityCanvas.RESULT, game.state.gameState);
            assertNotNull(game.page);
            phone.press(-5);
            assertEquals(CityCanvas.MENU, game.state.gameState);

            // Stage 2: 300 people allow a deficit of 250.
            phone.press(-5, -4, -5, -5);
            game.population = 300;
            game.funds = -250;
            game.loop.dayLength = 0;
            // For 300 people, funds of -250 are still allowed, but -251 ends the stage at the next
            // day's end.
            phone.tick(11);
            assertEquals(CityCanvas.PLAY, game.state.gameState);
            game.funds = -251;
            phone.tick(10);
            assertEquals(CityCanvas.RESULT, game.state.gameState);
            phone.press(-5, -2, -2, -2, -2, -5);
        }

        // Third run: results are stored at index stage - 1, with level 1 for the won stage 3, 0
        // for the lost stage 2, and the population and funds each stage ended with.
        phone = new Phone(true).toMenu();
        CityGame world = phone.game.state;
        assertEquals(2, world.difficulty);
        assertEquals(2000, world.cityPopulation[2]);
        assertEquals(1, world.cityLevels[2]);
        assertEquals(10000, world.cityStock[2]);
        assertEquals(300, world.cityPopulation[1]);
        assertEquals(0, world.cityLevels[1]);
        assertEquals(-251, world.cityStock[1]);
    }
}
