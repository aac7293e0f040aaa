import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The battle's SMS offers (smsIndex 6 thunder, 5 revive) stay unpaid; paid only by the test's own onStateChanged(true). In name order: the last one ends the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleSmsTest extends Battles {
   /**
    * Test a leaves the game running for test b, and test b ends at the title, so name order must
    * keep b last.
    */
   @Test
   public void a_thunderOfferKillsAllOncePaid() throws Exception {
      field();
      BattleScreen b = battle(5000);
      turn(b, -7); // the SMS shop, and back
      assertEquals(58, scene.cid);
      Emulator.press(-7);
      assertEquals(42, scene.cid);
      turn(b, -1, -1, -5); // "kill": the thunder offer
      assertEquals(6, scene.smsIndex);
      cancel();
      assertTrue(enemies(b)[0].isAlive()); // unpaid
      // The thunder adds 2 of item 5 once paid, so the count is taken before paying.
      int thunder = count((short) 5);
      Emulator.canvas().onStateChanged(true); // the test pays
      waitState(b, 15);
      Emulator.press(-6);
      Emulator.press(-6); // two notice lines, then the thunder
      waitState(b, 13);
      assertFalse(enemies(b)[0].isAlive());
      assertEquals(thunder + 2, count((short) 5));
      Emulator.press(-5);
      assertEquals(41, scene.cid);
   }

   @Test
   public void b_lostBattleOffersReviveThenEnds() throws Exception {
      field();
      BattleScreen b = battle(5000);
      fall(b); // the revive offer
      int gold = PartyStats.baseExp;
      Emulator.press(-5);
      assertEquals(5, scene.smsIndex);
      cancel();
      // State 16 is the revive offer still waiting.
      assertEquals(16, state(b)); // unpaid
      Emulator.canvas().onStateChanged(true); // the test pays
      waitState(b, 15);
      Emulator.press(-6);
      waitState(b, 1);
      assertEquals(b.units[0].maxHp, b.units[0].hp);
      // Paying the revive restores full HP and adds 1000 to baseExp.
      assertEquals(gold + 1000, PartyStats.baseExp);

      fall(b);
      Emulator.press(-2);
      Emulator.press(-5); // refuse: the battle is lost
      waitState(b, 13);
      Emulator.frames(40);
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-5, 5)); // back to the title
   }
}
