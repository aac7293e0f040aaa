import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Every level loads through the real loader, entered as a door does, and its doors lead where the map generator
 * says (levels 1..11 here, 12..23 in LevelsUpperTest: one class for all would take a minute); the doors of 16, 1, 2 and 3
 * lead past the full-version lock only from 3 to 4 (and 16 to the story-held 17).
 */
public class LevelsTest {
   /**
    * The door graph, undirected: each pair is two levels joined by a door both ways.
    */
   static final int[][] EDGES = {{1, 2}, {2, 3}, {3, 4}, {4, 5}, {5, 6}, {6, 7}, {4, 8}, {8, 9}, {9, 10}, {10, 11}, {11, 12},
         {12, 13}, {10, 14}, {14, 15}, {1, 16}, {16, 17}, {17, 18}, {10, 19}, {19, 20}, {20, 17}, {18, 21}, {21, 22}, {22, 23}};

   @Test
   public void levels1To11LoadWithTheirDoors() {
      check(1, 11);
   }

   static void check(int first, int last) {
      Emulator.newGame();
      for (int n = first; n <= last; n++) {
         TreeSet<Integer> near = new TreeSet<Integer>();
         for (int[] e : EDGES) {
            if (e[0] == n || e[1] == n)
               near.add(e[0] == n ? e[1] : e[0]);
         }
         // Enters each level from its lowest-numbered neighbour. The entry index is 100 plus the
         // level the door leads from, so level 5 is entered with 104.
         BattleScene s = Emulator.enterLevel(n, 100 + near.first());
         // cid 41 is walking; 47 is a level that opens on a cutscene.
         assertTrue("level " + n + " runs", s.cid == 41 || s.cid == 47);
         TileLevel map = Emulator.tileLevel();
         assertTrue("level " + n + " places the player", map.playerIndex >= 0 && map.sprites[map.playerIndex].kind == 0);
         TreeSet<Integer> doors = new TreeSet<Integer>();
         for (int i = 0; i < map.spriteCount; i++) {
            if (map.sprites[i].spriteId == 101 && map.sprites[i].event.kind == -3) {
               doors.add(map.sprites[i].event.value);
               assertEquals("door on level " + n, 100 + n, map.sprites[i].event.targetIndex);
            }
         }
         assertEquals("doors of level " + n, near, doors);
         // For levels 1 and 2 the last list element is 1, which adds nothing.
         if (n <= 3 || n == 16) // before the full-version door: no way on but 3 -> 4 and the story-held 16 -> 17
            assertTrue("level " + n + " leads past the lock: " + doors,
                  Arrays.asList(1, 2, 3, 16, n == 3 ? 4 : n == 16 ? 17 : 1).containsAll(doors));
      }
   }
}
