import static org.junit.Assert.*;

import org.junit.Test;

/** The SMS shop on the right soft key while walking; a purchase stays unpaid, paid effects come by the test's own call. */
public class SmsShopTest {

   @Test
   public void offersUnpaidPromptThenPaidEffectsAndGreyedOffers() throws Exception {
      BattleScene s = Emulator.walking();
      GameCanvas game = Emulator.canvas();
      // The right soft key while walking opens the SMS shop with five offers.
      Emulator.press(-7);
      assertEquals(58, s.cid);
      assertEquals(5, GameCanvas.textRenderer.size);
      Emulator.press(-2);
      assertEquals(1, s.smsIndex); // the 40% card
      Emulator.press(-6);
      sendUnpaid(game);
      assertEquals(58, s.cid);
      // Unpaid: no notice open, and the 40% card flag in saveData[2] stays 0.
      assertEquals(0, s.smsMode);
      assertEquals(0, GameCanvas.saveData[2]);
      Emulator.press(-7);
      assertEquals(41, s.cid);

      // paid effects
      Piece potion = new Piece((short) 0, (byte) 1);
      assertEquals(300, ItemTables.getPrice(potion));
      assertEquals(150, ItemTables.getSellPrice(potion));
      int money = PartyStats.baseExp, level = PartyStats.levels[0];
      Emulator.press(-7);
      // Pays each of offers 0 to 4 in turn with onStateChanged(true).
      for (byte i = 0; i <= 4; i++) {
         s.smsIndex = i;
         game.onStateChanged(true); // paid: the test's own call
         assertEquals(i == 2 ? 1 : 2, s.smsMode); // 2: the gold notice first, then "message sent"
         Emulator.press(-6);
         // The gold offer shows a second notice to dismiss.
         if (i == 2) Emulator.press(-6);
         assertEquals(0, s.smsMode);
      }
      assertEquals(58, s.cid);
      byte[] saved = GameCanvas.recordStore.loadRecord(1);
      assertEquals(1, saved[1]); // full version
      assertEquals(1, saved[2]); // the 40% card
      assertEquals(1, saved[3]); // the time ring
      // The 40% card: price 300 becomes 180, sell price 150 becomes 90.
      assertEquals(180, ItemTables.getPrice(potion));
      assertEquals(90, ItemTables.getSellPrice(potion));
      assertEquals(money + 10000, PartyStats.baseExp);
      // The paid offers bring 10000 gold and three levels for member 0.
      assertEquals(level + 3, PartyStats.levels[0]);

      Emulator.press(-7);
      Emulator.press(-7); // reopened: the paid offers 0, 1 and 4 are greyed and open no prompt
      for (int i = 0; i <= 4; i++) {
         // Offers 2 and 3 would still open a prompt, so they are passed over.
         if (i != 2 && i != 3) {
            Emulator.press(-6);
            assertSame(game, Emulator.display().getCurrent());
            // State 0: the purchase canvas was never opened.
            assertEquals(0, RankingCanvas.getState(game.rankingCanvas));
         }
         Emulator.press(-2);
      }
      Emulator.press(-7);
      Emulator.press('0'); // the ring: guard mode, not the "no ring" message
      assertEquals(41, s.cid);
   }

   /** On the purchase prompt the game opened: "Gửi" (MicroEmulator sends no SMS), then back to the game, unpaid, through its pause screen. */
   static void sendUnpaid(GameCanvas game) throws InterruptedException {
      RankingCanvas c = game.rankingCanvas;
      waitFor(c, 4); // the prompt
      c.keyPressed(-6);
      waitFor(c, 3); // the error text
      c.keyPressed(-7);
      // The game returns to the display asynchronously; wait up to 5 s.
      for (int i = 0; i < 100 && Emulator.display().getCurrent() != game; i++) {
         Thread.sleep(50);
      }
      assertSame(game, Emulator.display().getCurrent());
      assertTrue(Emulator.waitState(-10, 5)); // the pause screen, as after any hidden moment
      Emulator.press(-6);
      assertTrue(Emulator.waitState(-7, 5));
   }

   private static void waitFor(RankingCanvas c, int state) throws InterruptedException {
      // Waits for both, since the state can change before the canvas is on screen.
      for (int i = 0; i < 100 && (RankingCanvas.getState(c) != state || Emulator.display().getCurrent() != c); i++) {
         Thread.sleep(50);
      }
      assertEquals(state, RankingCanvas.getState(c));
   }
}
