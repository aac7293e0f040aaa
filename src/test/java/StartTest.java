import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import teldetec.microedition.lcdui.MIDhack;

/** From the splash to the title menu, its About and Sound screens, and Exit. */
public class StartTest {
   @Test
   public void splashSoundQuestionTitleMenuAboutSoundAndExit() {
      Emulator.canvas();
      assertTrue(Emulator.waitState(-3, 20)); // "Mở âm thanh?" after the logos
      Emulator.press('5');
      assertTrue(Emulator.waitState(-5, 10));
      Emulator.press('5');
      assertTrue(Emulator.waitState(-6, 10));

      Emulator.frames(8); // the title menu takes keys once its frame has opened
      Emulator.press(-4);
      Emulator.press(-4); // New game, Sound, About
      Emulator.press(-5);
      assertTrue(Emulator.waitState(3, 5));
      int top = GameCanvas.scrollOffset;
      Emulator.frames(5);
      // Five frames later the offset must have grown.
      assertTrue(GameCanvas.scrollOffset > top); // the credits scroll
      Emulator.press(-6);
      assertTrue(Emulator.waitState(-6, 5));

      Emulator.frames(8);
      // The menu keeps About selected after returning, so one press up reaches Sound.
      Emulator.press(-3); // Sound
      Emulator.press(-5);
      assertTrue(Emulator.waitState(2, 5)); // "Âm lượng": Bật
      Emulator.press(-4); // Tắt
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-6, 5));
      assertEquals(-1, GameCanvas.soundPlayer.track); // the music is closed

      Emulator.frames(8);
      Emulator.press(-3);
      // Two presses up from Sound reach Exit by wrapping past New game.
      Emulator.press(-3); // Exit
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-8, 5)); // "Thoát?"
      Emulator.press(-7);
      assertTrue(Emulator.waitState(-6, 5)); // cancelled
      Emulator.frames(8);
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-8, 5));
      Emulator.press(-6);
      assertTrue(Emulator.waitState(-9, 5));
      // The MIDlet may end after the state changes, so this polls up to 5 seconds for its context
      // to clear.
      for (long t = System.currentTimeMillis() + 5000; MIDletBridge.getMIDletContext(MIDhack.midlet) != null && System.currentTimeMillis() < t;) {
         Thread.yield();
      }
      assertNull(MIDletBridge.getMIDletContext(MIDhack.midlet)); // the MIDlet has ended
   }
}
