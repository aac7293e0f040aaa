import static org.junit.Assert.*;

import org.junit.Test;

/** The shop's and the inn's money rules: the money limits the quantity, too little money offers the gold purchase (it stays unpaid), a sale caps the money, sell prices. */
public class ShopMoneyTest {

   @Test
   public void moneyRulesOfShopAndInn() throws Exception {
      BattleScene s = ShopTest.town();
      GameCanvas game = Emulator.canvas();
      ShopTest.walk(-4, 232);
      ShopTest.talk(s);
      Emulator.press(-2); // "Mua"
      Emulator.press('5');
      Emulator.press(-4);
      Piece item = ((Piece[]) Emulator.field(s.menuScreen, "shopItems"))[0];
      int before = ShopTest.count(item.id);
      // Exactly two at the price plus 100, so the purchase leaves 100.
      PartyStats.baseExp = 2 * ItemTables.getPrice(item) + 100; // enough for two
      Emulator.press('5');
      // Asking for 10 more still yields 2.
      Emulator.press(-2); // +10, held to what the money buys
      Emulator.press('5');
      assertEquals(before + 2, ShopTest.count(item.id));
      assertEquals(100, PartyStats.baseExp);
      Emulator.press('5'); // "Không đủ tiền"
      Emulator.press('5'); // the 10000 gold offer
      // Offer 2 is the gold purchase (SmsShopTest's paid run gives 10000 gold for it).
      assertEquals(2, s.smsIndex);
      SmsShopTest.sendUnpaid(game);
      assertEquals(9, s.menuScreen.state);
      // Unpaid: the money is unchanged and the shop stays in its buy state 9.
      assertEquals(100, PartyStats.baseExp);
      Emulator.press(-7);

      ShopTest.talk(s);
      Emulator.press(-2);
      Emulator.press(-2); // "Bán"
      Emulator.press('5');
      Emulator.press(-4);
      // One short of the 999999 cap: any sale lifts the money only to the cap.
      PartyStats.baseExp = 999999 - 1;
      Emulator.press('5');
      Emulator.press('5');
      assertEquals(999999, PartyStats.baseExp);
      Emulator.press(-7);

      ShopTest.walk(-3, 200);
      PartyStats.baseExp = 299; // the inn of level 4 costs 300, that of level 10 800
      assertEquals(800, ItemTables.getInnPrice((byte) 10));
      PartyStats.curHp[0] = 1;
      ShopTest.talk(s);
      Emulator.press(-2); // "Chỗ ở"
      Emulator.press('5'); // "Không đủ tiền"
      Emulator.press('5'); // the gold offer
      assertEquals(2, s.smsIndex);
      SmsShopTest.sendUnpaid(game);
      // Unpaid: back on the keeper's menu, no rest, money and HP unchanged.
      assertEquals(49, s.cid);
      assertEquals(299, PartyStats.baseExp);
      assertEquals(1, PartyStats.curHp[0]);

      assertEquals(5000, ItemTables.getSellPrice(new Piece((short) 20, (byte) 1))); // rare consumables
      assertEquals(10000, ItemTables.getSellPrice(new Piece((short) 25, (byte) 1)));
      // Ordinary goods sell for a quarter of their price.
      assertEquals(ItemTables.getPrice(new Piece((short) 28, (byte) 1)) >> 2, ItemTables.getSellPrice(new Piece((short) 28, (byte) 1)));
      assertEquals(200, ItemTables.getSellPrice(new Piece((short) 130, (byte) 1)));
      assertEquals(0, ItemTables.getSellPrice(new Piece((short) 210, (byte) 1))); // not for sale
   }
}
