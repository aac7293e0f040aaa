import static org.junit.Assert.*;

import org.junit.Test;

/** In the town of level 4, buy and sell at shop keeper 39, then rest at inn keeper 41. */
public class ShopTest {
   /**
    * The player sprite, set by town() and moved by walk(); the other test classes use these
    * helpers too.
    */
   private static AnimatedSprite player;

   @Test
   public void buySellAndRestInTheTown() throws Exception {
      BattleScene s = town();
      walk(-4, 232); // above shop keeper 39
      talk(s);
      Emulator.press(-2); // "Mua" (buy)
      Emulator.press('5');
      assertEquals(9, s.menuScreen.state);
      assertEquals(0, BattleScene.shopIndex); // 39's row: consumables
      Emulator.press(-4); // into the list
      Piece item = ((Piece[]) Emulator.field(s.menuScreen, "shopItems"))[0];
      int before = count(item.id), price = ItemTables.getPrice(item);
      Emulator.press('5'); // quantity 1
      Emulator.press(-4); // 2
      Emulator.press('5');
      // A new game starts with 1500 money.
      assertEquals(1500 - 2 * price, PartyStats.baseExp);
      assertEquals(before + 2, count(item.id));
      Emulator.press(-7);
      assertEquals(41, s.cid);

      talk(s);
      Emulator.press(-2);
      Emulator.press(-2); // "Bán" (sell)
      Emulator.press('5');
      assertEquals(10, s.menuScreen.state);
      Emulator.press(-4);
      // A list entry's id is the index into PartyStats.items, not the item id.
      Piece sold = PartyStats.items[GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id];
      int money = PartyStats.baseExp, left = sold.count - 1;
      Emulator.press('5');
      Emulator.press('5');
      assertEquals(money + ItemTables.getSellPrice(sold), PartyStats.baseExp);
      assertEquals(left, count(sold.id));
      Emulator.press(-7);

      walk(-3, 200); // above inn keeper 41
      talk(s);
      Emulator.press(-2); // "Chỗ ở" (inn)
      Emulator.press('5');
      assertEquals(51, s.cid);
      PartyStats.curHp[0] = 1;
      money = PartyStats.baseExp;
      Emulator.press('5'); // "300Vàng, cho vay?"
      Emulator.frames(10); // the fade
      Emulator.press('5'); // "Một giấc ngủ sâu…"
      assertEquals(PartyStats.maxHp[0], PartyStats.curHp[0]);
      // Level 4's inn costs 300.
      assertEquals(money - 300, PartyStats.baseExp);
      Emulator.frames(10);
      assertEquals(41, s.cid);
   }

   /** A new game, then level 4 (the full version bought by the test's own call), walked down to the way above the keepers. */
   static BattleScene town() throws Exception {
      BattleScene s = Emulator.newGame();
      // saveData[1] = 1 marks the full version; without it the way to level 4 stays locked.
      GameCanvas.saveData[1] = 1;
      BattleScene.currentLevel = 4;
      BattleScene.currentMap = 3;
      // Status 40 moves to currentLevel as a taken door does.
      s.status = 40;
      // Up to 300 presses through the arrival scene, until walking (cid 41).
      for (int i = 0; i < 300 && s.cid != 41; i++) { // the arrival scene: narration, talk, notice
         Emulator.press('5');
      }
      TileLevel level = Emulator.tileLevel();
      player = level.sprites[level.playerIndex];
      walk(-2, 112); // above the keepers' row, clear of them even when a slow test thread lets the player overshoot
      return s;
   }

   /** Holds an arrow key until the player reaches the given x (left, right) or y (up, down). */
   static void walk(int key, int to) {
      Emulator.canvas().keyPressed(key);
      // Up and left (-1, -3) keep going while the coordinate is above the target, down and right
      // while below; at most 200 frames.
      for (int i = 0; i < 200 && ((key == -1 || key == -2 ? player.y : player.x) - to) * (key == -1 || key == -3 ? 1 : -1) > 0; i++) {
         Emulator.frames(1);
      }
      Emulator.canvas().keyReleased(key);
      // Two frames let the release take effect before the next key.
      Emulator.frames(2);
   }

   /** Steps back, walks down to the keeper below until blocked and talks: the keeper's menu (state 49). */
   static void talk(BattleScene s) {
      // Steps up to 112, then walks down until 120 or blocked by the keeper, facing him for the
      // talk key.
      walk(-1, 112);
      walk(-2, 120);
      Emulator.press('5');
      Emulator.frames(3);
      assertEquals(49, s.cid);
   }

   static int count(short id) {
      for (int i = 0; i < PartyStats.itemCount; i++) {
         if (PartyStats.items[i].id == id) return PartyStats.items[i].count;
      }
      return 0;
   }
}
