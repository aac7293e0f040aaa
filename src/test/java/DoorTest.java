import static org.junit.Assert.*;

import org.junit.Test;

/** Walking into a door loads the level behind it; the door from level 3 to 4 offers the full version and stays locked. */
public class DoorTest {
   static void walkRightUntil(BattleScene scene, int cid) {
      // The key is held until the cid is reached or 10 s pass, then released.
      Emulator.canvas().keyPressed(-4);
      for (long t = System.currentTimeMillis() + 10000; scene.cid != cid && System.currentTimeMillis() < t;) {
         Emulator.frames(1);
      }
      Emulator.canvas().keyReleased(-4);
   }

   @Test
   public void doorsLeadOnAndTheFullVersionDoorStaysLocked() {
      Emulator.newGame();
      CellGrid.quests[2].state = 4; // level 2's first-visit scene is over
      BattleScene scene = Emulator.enterLevel(2, 103);
      walkRightUntil(scene, 40);
      // 40 is the loading status; the level runs at 41.
      for (long t = System.currentTimeMillis() + 10000; scene.cid != 41 && System.currentTimeMillis() < t;) {
         Emulator.frames(1);
      }
      assertEquals(3, BattleScene.currentLevel);
      AnimatedSprite hero = Emulator.tileLevel().sprites[Emulator.tileLevel().playerIndex];
      assertEquals(56, hero.x); // on entry 102, two steps in from the door back to level 2
      assertEquals(120, hero.y);

      // Entry 104 sets the player before the door to level 4, and walking right raises 60.
      Emulator.enterLevel(3, 104);
      walkRightUntil(scene, 60);
      assertEquals(60, scene.cid);
      assertEquals(3, BattleScene.currentLevel);
      Emulator.press(-2); // "Quay lại trò chơi" (back to the game)
      Emulator.press('5');
      assertEquals(41, scene.cid);
      assertEquals(3, BattleScene.currentLevel);
      assertEquals(0, GameCanvas.saveData[1]);
   }
}
