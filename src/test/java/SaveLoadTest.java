import static org.junit.Assert.*;

import org.junit.Test;

/** Save to a slot, load it back, delete the slot, through the system menu and the slot screen (-11). */
public class SaveLoadTest {
   static void keys(String keys) {
      for (char c : keys.toCharArray())
         Emulator.press(c == 'L' ? -6 : c == 'R' ? -7 : c);
   }

   static AnimatedSprite player() throws Exception {
      TileLevel level = Emulator.tileLevel();
      return level.sprites[level.playerIndex];
   }

   @Test
   public void saveLoadAndDeleteASlot() throws Exception {
      BattleScene scene = Emulator.walking();
      PartyStats.addMember((byte) 2);
      PartyStats.baseExp = 4321;
      // Moves the player before saving, so the position check after the load means something.
      keys("6666");
      int x = player().x, y = player().y;
      keys("L2585"); // the system menu: Save
      assertTrue(Emulator.waitState(-11, 5));
      keys("555"); // slot 1: Save, yes
      byte[] index = GameCanvas.recordStore.loadRecord(2); // the slot list: place, play time, money, party
      // Money as two little-endian bytes: 4321 = 0x10E1, stored 0xE1 then 0x10.
      assertEquals(4321, index[9] & 0xFF | (index[10] & 0xFF) << 8);
      assertEquals(2, index[15]);
      // Changes money, party and items after saving, so the load must restore each.
      PartyStats.baseExp = 1;
      PartyStats.removeMember((byte) 2);
      PartyStats.removeItem(new Piece((short) 0, (byte) 1), 10);
      keys("RRR4444"); // back to the field, walk away
      keys("L25885"); // the system menu: Load
      assertTrue(Emulator.waitState(-11, 5));
      keys("555"); // slot 1: Load, yes
      for (int i = 0; i < 300 && scene.cid != 41; i++)
         Emulator.frames(1);
      assertEquals(41, scene.cid);
      assertEquals(16, BattleScene.currentLevel);
      assertEquals(x, player().x);
      assertEquals(y, player().y);
      assertEquals(4321, PartyStats.baseExp);
      assertArrayEquals(new byte[] {0, 2, -1, -1}, PartyStats.slotIds);
      // Four items again, the potions removed above included.
      assertEquals(4, PartyStats.itemCount);
      keys("L2585"); // the system menu: Save
      assertTrue(Emulator.waitState(-11, 5));
      keys("5855"); // slot 1: Delete, yes
      // A deleted slot reads -1 in its first index byte.
      assertEquals(-1, GameCanvas.recordStore.loadRecord(2)[0]);
   }
}
