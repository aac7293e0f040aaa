/*
 * Manages one MIDP media Player for bundled MIDI background tracks. play loads and prefetches a
 * track without starting it, loop starts it repeating, setVolume scales its volume control, and
 * close releases it. The track field remembers the loaded id, so a second play of the same id does
 * nothing until close resets it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
  private InputStream stream;
  private Player player;
  private VolumeControl volume;
  public int track = -1;

  public final boolean play(int unused, int bgm) {
    // Any bgm value other than 10 falls back to track 2, so only /bgm10.mid or /bgm2.mid can be
    // loaded.
    int trackId = (bgm == 10) ? 10 : 2;

    if (trackId == track)
      return false;

    try {
      if ((player != null) && (player.getState() == Player.STARTED)) {
        player.stop();
        player.deallocate();
      }
      if (player != null)
        player.close();

      stream = getClass().getResourceAsStream(new StringBuffer("/bgm").append(trackId).append(".mid").toString());

      player = Manager.createPlayer(stream, "audio/midi");
      if (player.getState() == Player.UNREALIZED)
        player.realize();

      if (player.getState() == Player.REALIZED)
        player.prefetch();

      volume = (VolumeControl)player.getControl("VolumeControl");

      track = trackId;
      stream = null;
      System.gc();

      return true;
    } catch (Exception e) {
    }

    return false;
  }

  public final void loop(int repeats) {
    if (player == null) {
      return;
    }

    if (player.getState() == Player.STARTED) {
      return;
    }

    try {
      if (player.getState() == Player.UNREALIZED) {
        player.realize();
      }

      if (player.getState() == Player.REALIZED) {
        player.prefetch();
      }

      // A loop count of -1 repeats without end, whatever value is passed in.
      player.setLoopCount(-1);
      player.start();
    } catch (Exception e) {
    }
  }

  public final void setVolume(int level) {
    try {
      if (volume == null) {
        return;
      }

      // Levels 0 to 10 map onto the control's 0 to 100 scale; for example, 7 becomes 70.
      volume.setLevel(level * 10);
    } catch (Exception e) {
    }
  }

  public final void close() {
    if (player == null) {
      return;
    }

    // Clearing the track lets a later play reload the same id.
    track = -1;

    if (player.getState() == Player.PREFETCHED) {
      player.deallocate();
    }

    if (player.getState() == Player.UNREALIZED) {
      player.deallocate();
    }

    player.close();
    player = null;
    stream = null;

    System.gc();
  }
}
