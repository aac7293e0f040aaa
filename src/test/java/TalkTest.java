import static org.junit.Assert.*;

import org.junit.Test;

/** On level 10 the hero faces the NPC 159 and presses 5: its dialogue pages show name and portrait, the quest step (cell 7) is done. */
public class TalkTest {
   @Test
   public void talkingToTheNpcAdvancesTheQuest() throws Exception {
      Emulator.newGame();
      CellGrid.quests[18].state = 4; // the story as it stands when the hero reaches level 10
      CellGrid.quests[6].state = 4;
      BattleScene scene = Emulator.enterLevel(10, 109);
      assertEquals(41, scene.cid);
      TileLevel map = Emulator.tileLevel();
      AnimatedSprite hero = map.sprites[map.playerIndex];
      AnimatedSprite npc = null;
      for (int i = 0; i < map.spriteCount; i++) {
         if (map.sprites[i].spriteId == 159)
            npc = map.sprites[i];
      }
      Emulator.canvas().keyPressed(-4);
      // Holds right until the hero reaches the NPC's column; the 10 second limit keeps a blocked
      // path from hanging the test.
      for (long t = System.currentTimeMillis() + 10000; hero.x < npc.x && System.currentTimeMillis() < t;) {
         Emulator.frames(1);
      }
      Emulator.canvas().keyReleased(-4);
      Emulator.press(-2); // face the NPC below
      assertEquals(2, hero.direction);
      Emulator.press('5');
      int pages = 0;
      boolean portraits = false;
      // The scene is still 41 before the talk opens, so the loop stops only after at least one
      // page of scene 46 has been seen.
      for (long t = System.currentTimeMillis() + 30000; (pages == 0 || scene.cid != 41) && System.currentTimeMillis() < t;) {
         if (scene.cid == 46) {
            // The portrait is read by reflection; one page with an index of 0 or more is enough.
            portraits |= (Integer) Emulator.field(scene, "portraitImage") >= 0;
            Emulator.press('5');
            pages++;
         } else {
            Emulator.frames(1);
         }
      }
      assertTrue(pages >= 7);
      assertTrue(portraits);
      assertEquals(4, CellGrid.quests[7].state);
      assertEquals(41, scene.cid);

      BaseRecord talk = new BaseRecord(); // a script's talk whose next step (node 91) holds nothing
      talk.index = 90;
      talk.nextIndex = 91;
      talk.kind = -8;
      talk.value = 1;
      talk.trigger = 7 << 3; // runs once quest cell 7 is done
      TaskScheduler.addRecord(talk);
      // Starts the record at index 90, so the talk runs and then the empty node 91 ends the
      // script.
      TaskScheduler.next(90);
      pages = 0;
      for (long t = System.currentTimeMillis() + 30000; (pages == 0 || scene.cid != 41) && System.currentTimeMillis() < t;) {
         if (scene.cid == 46) {
            Emulator.press('5');
            pages++;
         } else {
            Emulator.frames(1);
         }
      }
      assertTrue(pages > 0);
      assertEquals(41, scene.cid); // the script ends, the hero walks on
   }

   /**
    * Repaints until paintLines reports the page complete. It returns the last string drawn with
    * its trailing '|', searching back from before the final '|'.
    */
   static String page(WrappedText text, int page, boolean showAll) {
      Emulator.Screen screen = new Emulator.Screen();
      while (!text.paintLines(screen, 0, 0, 20, page, showAll))
         ; // the typewriter shows one more character each call
      return screen.strings.substring(screen.strings.lastIndexOf("|", screen.strings.length() - 2) + 1);
   }

   @Test
   public void talkTextBreaksAtItsParagraphAndPageMarks() {
      Emulator.midlet();
      WrappedText text = new WrappedText();
      text.setSize(160, 60);
      text.setText("");
      // Empty text still paints one blank line.
      assertEquals(" |", page(text, 0, true));
      text.setText("%n%Aaa%p%Bbb");
      // A leading paragraph mark adds no page; the page mark splits the text in two.
      assertEquals(2, text.getPageCount());
      assertEquals("Aaa|", page(text, 0, true));
      assertEquals("Bbb|", page(text, 1, true));
      text.setText("Aaa%n%Bbb");
      // With showAll false, the typewriter loop still ends on the second paragraph's line.
      assertEquals("Bbb|", page(text, 0, false));
   }
}
