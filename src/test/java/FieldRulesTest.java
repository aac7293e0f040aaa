import static org.junit.Assert.*;

import org.junit.Test;

/** Rules the field jobs rest on: walls clip a move, a level's scripts branch on quest cells, the full-version door 3 to 4. */
public class FieldRulesTest {
   /**
    * Builds a door event as the level scripts hold it: kind -3, the target level in value, the
    * entry index in targetIndex.
    */
   static BaseRecord door(int level, int entry) {
      BaseRecord r = new BaseRecord();
      r.kind = -3;
      r.value = level;
      r.targetIndex = (short) entry;
      return r;
   }

   @Test
   public void wallsClipMovesScriptsBranchOnQuestCellsAndLevel4NeedsTheFullVersion() {
      Emulator.newGame(); // cell 17 open: level 16 starts its intro (NewGameTest)
      TileLevel map = Emulator.tileLevel();
      // clipMove takes a box {x, y, w, h}, a direction and a step, and returns the step cut at the
      // first wall: the box top at y 20 meets the wall at 16, so 10 becomes 4.
      assertEquals(4, map.clipMove(new int[] {100, 20, 16, 16}, 0, 10)); // the outer wall ends at y 16
      assertEquals(4, map.clipMove(new int[] {60, 64, 16, 16}, 1, 10)); // the pillar at tile (5, 4) starts at x 80
      assertEquals(10, map.clipMove(new int[] {100, 100, 16, 16}, 1, 10));
      CellGrid.quests[17].state = 4;
      assertEquals(41, Emulator.enterLevel(16, 4).cid); // intro done: no cutscene

      BattleScene scene = Emulator.enterLevel(5, 104);
      scene.runScript(door(4, 105), 0, -1); // from level 5 the way to 4 is open
      // Status 40 means the door was taken; 60 means the lock held it, so the level stays 3.
      assertEquals(40, scene.status);
      assertEquals(4, BattleScene.currentLevel);
      Emulator.enterLevel(3, 104);
      scene.runScript(door(4, 103), 0, -1);
      assertEquals(60, scene.status);
      assertEquals(3, BattleScene.currentLevel);
      // Offer 0 is the one onStateChanged(true) credits as the full version (saveData[1]).
      scene.smsIndex = 0;
      Emulator.canvas().onStateChanged(true); // the test's own call: the full version bought
      assertEquals(1, GameCanvas.saveData[1]);
      scene.runScript(door(4, 103), 0, -1);
      assertEquals(40, scene.status);
      assertEquals(4, BattleScene.currentLevel);
   }
}
