/*
 * Loads one of four MIDI tracks from the application's resources into a single static Player that
 * loops without end. The player and the flags are static, so every instance shares them.
 * releasePlayer only drops the reference.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer
{

    public static Player player = null;
    public static boolean musicEnabled = true, soundMuted = false, started = false;

    public final Player playTrack(int idx)
    {
        try
        {
            InputStream is = null;
            // Only idx modulo 4 picks the file, so idx 6 loads music2.mid.
            String resource = (new StringBuffer("/res/mid/music")).append(idx % 4).append(".mid").toString();
             is = getClass().getResourceAsStream(resource);
             player = Manager.createPlayer(is, "audio/midi");
             // A loop count of -1 makes the player repeat until stopped. On an I/O or media
             // failure the stack trace is printed and null is returned.
             player.setLoopCount(-1);
             return player;
        }
        catch(IOException ioexception)
        {

            ioexception.printStackTrace();
            return null;
        }
        catch(MediaException mediaexception)
        {
            mediaexception.printStackTrace();
            return null;
        }
    }

    public static void releasePlayer() {
        player = null;
    }
}
