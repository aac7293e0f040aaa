import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: from the splash to the title menu. */
public class StartTest {
   @Test
   public void splashSoundQuestionPressAnyKeyThenTitleMenu() {
      Emulator.canvas();
      assertTrue(Emulator.waitState(-3, 20));
      Emulator.press('5');
      assertTrue(Emulator.waitState(-5, 10));
      Emulator.press('5');
      assertTrue(Emulator.waitState(-6, 10));
   }
}
