import static org.junit.Assert.*;

import org.junit.Test;

/** A new game plays the intro on level 16, then the player walks freely. */
public class NewGameTest {
   /**
    * The extra frame after the release lets the stop take effect before the next step.
    */
   static void hold(int key, int frames) {
      Emulator.canvas().keyPressed(key);
      Emulator.frames(frames);
      Emulator.canvas().keyReleased(key);
      Emulator.frames(1);
   }

   @Test
   public void newGamePlaysTheIntroOnLevel16ThenWalks() {
      BattleScene scene = Emulator.newGame();
      assertEquals(16, BattleScene.currentLevel);
      assertEquals(47, scene.cid);
      int pages = 0;
      // Turns each text page (cid 46) with '5'; the 30 s wall-clock bound makes a stuck script
      // fail rather than hang.
      for (long t = System.currentTimeMillis() + 30000; scene.cid != 41 && System.currentTimeMillis() < t;) {
         if (scene.cid == 46) {
            Emulator.press('5');
            pages++;
         } else {
            Emulator.frames(1);
         }
      }
      assertEquals(41, scene.cid);
      assertTrue(pages >= 4);
      assertEquals(16, BattleScene.currentLevel);
      AnimatedSprite hero = Emulator.tileLevel().sprites[Emulator.tileLevel().playerIndex];
      int y = hero.y;
      hold(-1, 10);
      assertTrue(hero.y < y);
      hold(-1, 60); // up to the top wall
      y = hero.y;
      hold(-1, 10);
      assertEquals(y, hero.y);
      assertEquals(24, y); // the wall row ends at 16, the hero's box reaches 8 above him
      int x = hero.x;
      hold(-3, 20);
      assertTrue(hero.x < x);
      // The camera follows, keeping scrollX 88 left of the hero.
      assertEquals(hero.x - 88, Emulator.tileLevel().camera.scrollX);
   }
}
