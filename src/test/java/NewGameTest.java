import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: a new game plays the intro on level 16. */
public class NewGameTest {
   @Test
   public void newGameStartsTheIntroOnLevel16() {
      BattleScene scene = Emulator.newGame();
      assertEquals(16, BattleScene.currentLevel);
      assertEquals(47, scene.cid);
   }
}
