/*
 * Runs the MIDlet from its logo through the cover to the main menu, on track 0, and out through
 * the menu's last row. Exit leaves both the display and the game controller null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void logoCoverMenuThenExit() throws Exception
    {
        Phone phone = new Phone(false);
        assertEquals(CityCanvas.LOGO, phone.game.state.gameState);
        phone.toMenu();
        assertSame(phone.game, phone.display.getCurrent());
        assertEquals(CityCanvas.MENU, phone.game.state.gameState);
        assertEquals(0, phone.game.track);
        phone.press(-2, -2, -2, -2, -2, -5);
        assertNull(phone.midlet.display);
        assertNull(phone.midlet.gameController);
    }
}
