/*
 * Checks battle rules directly, without the emulator: hit rolls, per-skill MP costs, monster drops
 * and level-ups. The random source is seeded once before the tests run, so the sampled counts
 * depend only on the seed and the test order. Private BattleScreen methods are reached by
 * reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules battles rest on: hit chance, MP costs, drops, level-ups. */
public class BattleRulesTest {
   @BeforeClass
   public static void dice() {
      GameCanvas.random = new Random(8); // the game's dice, as GameCanvas makes them
   }

   @Test
   public void attacksHitNineteenTimesInTwenty() throws Exception {
      Method rollHit = BattleScreen.class.getDeclaredMethod("rollHit", int.class);
      rollHit.setAccessible(true);
      int hits = 0;
      for (int i = 0; i < 2000; i++) {
         if ((Boolean) rollHit.invoke(null, 95)) hits++;
      }
      // 95 in 100 over 2000 rolls expects 1900 hits, allowing 60 either side.
      assertEquals(1900, hits, 60);
   }

   @Test
   public void battleSkillsCostTheMpTheTableShows() throws Exception {
      BattleScreen b = new BattleScreen();
      b.units = new Actor[] {new Actor((short) 26)};
      Method setUnitStats = BattleScreen.class.getDeclaredMethod("setUnitStats", int.class, byte.class);
      setUnitStats.setAccessible(true);
      // Skills 0..2, 8..10, 16..18 and 24..26; each call must copy the table's MP cost onto the
      // unit.
      for (byte skill : new byte[] {0, 1, 2, 8, 9, 10, 16, 17, 18, 24, 25, 26}) {
         setUnitStats.invoke(b, 0, skill);
         assertEquals("skill " + skill, ItemTables.getMpCost(skill), b.units[0].mpCost);
      }
   }

   @Test
   public void dropsFollowTheMonstersTable() {
      Piece[] boss = ItemTables.getDrops((short) 20); // item 38, always
      assertEquals(1, boss.length);
      assertEquals(38, boss[0].id);
      assertEquals(1, boss[0].count);
      assertNull(ItemTables.getDrops((short) 31)); // a monster with nothing to drop
      int drops = 0;
      for (int i = 0; i < 2000; i++) {
         Piece[] d = ItemTables.getDrops((short) 26); // item 0, one in five
         if (d != null) {
            assertEquals(0, d[0].id);
            drops++;
         }
      }
      // One in five over 2000 tries expects 400 drops, within 60.
      assertEquals(400, drops, 60);
   }

   @Test
   public void everyThousandExpIsALevelAndSkillsComeAtTheirLevels() {
      PartyStats.allocate();
      PartyStats.loadDefaults(); // a new game's party
      PartyStats.levels[0] = 7;
      PartyStats.exp[0] = 2500;
      short hp = PartyStats.maxHp[0];
      // 2500 exp at level 7 is expected to buy two levels at 1000 each, leaving level 9 with 500
      // and passing level 8, where skill slot 1 fills.
      PartyStats.levelUp((byte) 0);
      assertEquals(9, PartyStats.levels[0]);
      assertEquals(500, PartyStats.exp[0]);
      assertTrue(PartyStats.promoted[0]);
      assertTrue(PartyStats.maxHp[0] >= hp + 12);
      assertEquals(1, PartyStats.skillSlots[0][1]); // learnt at level 8
      assertEquals(-1, PartyStats.skillSlots[0][2]); // not before level 17

      // Level 98 with 5000 exp: only one level fits before 99, so 4000 of it is expected to
      // vanish.
      PartyStats.levels[0] = 98;
      PartyStats.exp[0] = 5000;
      hp = PartyStats.maxHp[0];
      PartyStats.levelUp((byte) 0);
      assertEquals(99, PartyStats.levels[0]); // the top: the rest is lost
      assertEquals(0, PartyStats.exp[0]);
      assertTrue(PartyStats.maxHp[0] >= hp + 12); // the last level gains too
   }
}
