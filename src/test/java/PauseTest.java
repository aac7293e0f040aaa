import static org.junit.Assert.*;


import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** The sound setting reaches the music player; a hidden game pauses and the left soft key resumes it. */
public class PauseTest {
   @Test
   public void soundOffThenOnInTheMenuThenPauseAndResumeTheGame() throws Exception {
      Emulator.canvas();
      assertTrue(Emulator.waitState(-3, 20));
      Emulator.press(-4); // "Không"
      Emulator.press('5');
      assertTrue(Emulator.waitState(-5, 10));
      Emulator.press('5');
      assertTrue(Emulator.waitState(-6, 10));
      // Sound was switched off on the first screen, so the title music is loaded but not started.
      assertNotEquals(Player.STARTED, player().getState()); // loaded, silent

      Emulator.frames(8);
      Emulator.press(-4); // Sound
      Emulator.press(-5);
      assertTrue(Emulator.waitState(2, 5)); // "Âm lượng": Tắt
      Emulator.press(-4); // Bật
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-6, 5));
      assertEquals(Player.STARTED, player().getState());
      Player title = player();
      // Switching track closes the previous player, not just stops it.
      GameCanvas.soundPlayer.play(0, 10); // the battle music
      assertEquals(Player.CLOSED, title.getState());

      Emulator.frames(8);
      Emulator.press(-3); // New game
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-7, 10));
      Emulator.frames(20);
      // Putting another Displayable on screen hides the game, which must pause and close its
      // music.
      Form call = new Form(""); // something covers the game
      Emulator.display().setCurrent(call);
      // setCurrent may take effect later, so wait up to 5 s for the switch.
      for (long t = System.currentTimeMillis() + 5000; Emulator.display().getCurrent() != call && System.currentTimeMillis() < t;) {
         Thread.yield();
      }
      Emulator.canvas();
      assertTrue(Emulator.waitState(-10, 5)); // "Nhấn phím trái"
      assertEquals(-1, GameCanvas.soundPlayer.track); // the music is closed
      Emulator.press(-6);
      assertTrue(Emulator.waitState(-7, 5));
      // Resuming opens the music again after the pause closed it.
      assertEquals(Player.STARTED, player().getState());
   }

   private static Player player() throws Exception {
      return (Player) Emulator.field(GameCanvas.soundPlayer, "player");
   }
}
