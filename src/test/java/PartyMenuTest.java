import static org.junit.Assert.*;

import org.junit.Test;

/** The party menu from the field (left soft key): status, items, equipment, system menu. */
public class PartyMenuTest {
   /**
    * 'L' and 'R' stand for the soft keys -6 and -7; every other char is sent as its own key code.
    */
   static void keys(String keys) {
      for (char c : keys.toCharArray())
         Emulator.press(c == 'L' ? -6 : c == 'R' ? -7 : c);
   }

   static int count(int id) {
      for (int i = 0; i < PartyStats.itemCount; i++)
         if (PartyStats.items[i].id == id)
            return PartyStats.items[i].count;
      return 0;
   }

   @Test
   public void partyMenuRunsEachScreen() {
      BattleScene scene = Emulator.walking();
      ItemMenuScreen menu = scene.menuScreen;
      PartyStats.curHp[0] = 100;
      PartyStats.addMember((byte) 2);
      PartyStats.addItem(new Piece((short) 80, (byte) 1)); // armour: fits everyone
      keys("L5");
      assertEquals(4, menu.state); // status
      keys("R885"); // items: consumables, the list, potion (id 0, 10 of them): Use, member 0
      assertEquals(1, menu.state);
      keys("6555");
      assertEquals(4, menu.state);
      // The potion heals 30% of max HP 615: 100 + 184 = 284.
      assertEquals(100 + 615 * 30 / 100, PartyStats.curHp[0]);
      assertEquals(9, count(0));
      Emulator.frames(50); // the stats count up before the screen takes the back key
      keys("R58565"); // Discard, quantity 2
      assertEquals(7, count(0));
      keys("486555"); // weapons: Equip, member 0: the weapon row
      assertEquals(13, menu.state);
      keys("5");
      assertEquals(28, PartyStats.equipment[0][0]);
      assertEquals(0, count(28));
      // Weapon 28 raises attack from 60 to 65; taking it off returns 60.
      assertEquals(65, PartyStats.attack[0]);
      keys("RR25555"); // equipment: Take off, yes
      assertEquals(2, menu.state);
      assertEquals(-1, PartyStats.equipment[0][0]);
      assertEquals(1, count(28));
      assertEquals(60, PartyStats.attack[0]);
      keys("R8548865585"); // items: armour: Equip, on the second member
      assertEquals(13, menu.state);
      Emulator.Screen screen = new Emulator.Screen();
      menu.paint(screen);
      // The name is matched between the '|' marks around each drawn string.
      assertTrue(screen.strings.indexOf("|" + GameText.surnames[2] + "|") >= 0); // the name beside member 2's picture
      keys("RR85"); // system menu: Continue
      assertEquals(8, menu.state);
      keys("5");
      assertEquals(41, scene.cid);
   }
}
