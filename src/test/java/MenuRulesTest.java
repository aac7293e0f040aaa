/*
 * Checks the rules behind the party menu and the save slots by calling the item tables, the scene
 * and the static party state directly, with no key input. One new game, started once before every
 * test, supplies the scene. All the tests share its static party state, so values one test changes
 * stay visible to any test that runs after it.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the party menu and the save slots: who may equip what, item effects, the save record. */
public class MenuRulesTest {
   static BattleScene scene;

   @BeforeClass
   public static void start() {
      scene = Emulator.newGame();
   }

   @Test
   public void weaponsFitOneMemberArmourFitsAll() {
      short[] weapons = {28, 45, 60, 70}; // id ranges <40, <53, <66, <77
      // Weapon w fits member w only, so the assertion is true on the diagonal alone; item 80 must
      // fit each of the four members.
      for (byte m = 0; m < 4; m++) {
         for (int w = 0; w < 4; w++)
            assertEquals(w == m, ItemTables.matches(new Piece(weapons[w], (byte) 1), m));
         assertTrue(ItemTables.matches(new Piece((short) 80, (byte) 1), m));
      }
   }

   @Test(timeout = 10000)
   public void aLabelWiderThanItsColumnIsCut() {
      assertTrue(TextList.addLabel("Ki\u1ebfm s\u1eaft", 1) >= 0); // narrower than one letter and "..."
   }

   @Test
   public void itemEffects() {
      PartyStats.curHp[0] = 600;
      // Maximum HP here is 615, so 600 plus 30% would be 784, and it is capped at 615.
      scene.useItem((byte) 0, new Piece((short) 0, (byte) 1)); // +30% HP, capped
      assertEquals(615, PartyStats.curHp[0]);
      PartyStats.curHp[0] = 0;
      scene.useItem((byte) 0, new Piece((short) 0, (byte) 1)); // not on the fallen
      assertEquals(0, PartyStats.curHp[0]);
      PartyStats.curMp[0] = 0;
      // Half of 615 in integer division is 307, and half of the 392 maximum MP is 196.
      scene.useItem((byte) 0, new Piece((short) 14, (byte) 1)); // revives with half HP and MP
      assertEquals(307, PartyStats.curHp[0]);
      assertEquals(196, PartyStats.curMp[0]);
      scene.useItem((byte) 0, new Piece((short) 3, (byte) 1)); // +30% MP
      // 392 * 30 / 100 is 117, so MP goes from 196 to 313.
      assertEquals(196 + 392 * 30 / 100, PartyStats.curMp[0]);
      scene.useItem((byte) 0, new Piece((short) 25, (byte) 1)); // lasting: max HP +50, attack +3
      // 615 + 50 = 665, and the attack goes from 60 to 63.
      assertEquals(665, PartyStats.maxHp[0]);
      assertEquals(63, PartyStats.attack[0]);
   }

   @Test
   public void saveRecordReadsBackWhatItWrites() {
      BattleScene.taskIndex = 7;
      CellGrid.quests[3].state = 2;
      CellGrid.flags[40] = 1;
      PartyStats.addMember((byte) 3);
      PartyStats.levels[3] = 12;
      PartyStats.exp[3] = 345;
      PartyStats.equipment[3][1] = 80;
      PartyStats.baseExp = 99999;
      PartyStats.counter = 1;
      PartyStats.slots[0] = 77;
      short maxHp = PartyStats.maxHp[0];
      BattleScene.saveGame(5);
      byte[] data = GameCanvas.recordStore.loadRecord(5);
      // The record is 285 fixed bytes, then 3 bytes per carried item, then 4 more, so its length
      // grows with itemCount.
      assertEquals(285 + 3 * PartyStats.itemCount + 4, data.length);
      assertEquals(7, data[0]);
      assertEquals(99999, BattleScreen.readInt(data, 275)); // after 111 B of story, 4 x 38 B of members, x, y, party
      // Resetting the party and the cells before loading makes each later assertion prove its
      // value came from record 5 and not from memory.
      PartyStats.allocate();
      CellGrid.init();
      BattleScene.loadGame(5);
      assertEquals(7, BattleScene.currentLevel);
      assertEquals(2, CellGrid.quests[3].state);
      assertEquals(1, CellGrid.flags[40]);
      // Member 0 from the new game plus member 3 added above fill the first two slots, so
      // activeCount is 2.
      assertArrayEquals(new byte[] {0, 3, -1, -1}, PartyStats.slotIds);
      assertEquals(2, PartyStats.activeCount);
      assertEquals(12, PartyStats.levels[3]);
      assertEquals(345, PartyStats.exp[3]);
      assertEquals(80, PartyStats.equipment[3][1]);
      // The maximum HP is not stored as such; it must come back equal after the load.
      assertEquals(maxHp, PartyStats.maxHp[0]);
      assertEquals(99999, PartyStats.baseExp);
      assertEquals(4, PartyStats.itemCount);
      assertEquals(77, PartyStats.slots[0]);
   }
}
