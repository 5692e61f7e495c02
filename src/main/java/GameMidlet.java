/*
 * Gets the display and builds the game canvas when constructed, and shows that canvas each time
 * the MIDlet starts. On destroy it releases the shared music player, drops its own references and
 * notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet
{
    public Display display;
    public CityCanvas gameController;
    public GameMidlet(){
         display = Display.getDisplay(this);        
         gameController = new CityCanvas(this);
                
    }
    public final void startApp() throws MIDletStateChangeException
    {
        display.setCurrent(gameController);        
    }
        
    public final void pauseApp()
    {
    }
    
    public final void destroyApp(boolean unconditional)
    {
        MusicPlayer.releasePlayer();
        display = null;
        gameController = null;
        notifyDestroyed();
        
    }
}
