import static org.junit.Assert.*;

import org.junit.Test;

/** A .sce map through TileMap.load (tiny.sce: 4x3 cells, a wall border, one path point with a string, one zone), and ImageCache's slots. */
public class TileMapTest {

   @Test
   public void mapLoadsItsWalkableAndSolidCellsAndObjects() {
      Emulator.display();
      TileMap map = new TileMap(176, 208);
      map.load("tiny");
      assertEquals(4, map.mapWidth);
      assertEquals(3, map.mapHeight);
      assertEquals(1, map.getTile(0, 0));
      assertEquals(0, map.getTile(1, 1));
      assertEquals(0, map.getTile(2, 1));
      assertEquals(1, map.getTile(3, 1));
      assertEquals(1, map.getTile(-1, 1)); // outside the map is solid
      assertEquals(100, map.objectIds[0]);
      assertEquals(24, map.objectXs[0]);
      assertEquals(40, map.objectYs[0]);
      assertEquals(10, map.subIndices[0][0]);
      assertEquals(137, map.subInts[0][1]);
      assertEquals("walk", map.subStrings[0][2]); // type 3 + its length
      assertEquals(101, map.objectIds[1]);
   }

   @Test
   public void cacheGivesAMissingImageASlotAndPurgesOnlyUnreferencedSlots() {
      Emulator.display();
      // A missing image still gets a slot, which holds null.
      int missing = ImageCache.load("nosuchimage");
      int slot = ImageCache.load("cachetest");
      assertNull(ImageCache.images[missing]);
      assertEquals(4, ImageCache.images[slot].getWidth());
      // Loading the same name again gives the same slot and adds a reference.
      assertEquals(slot, ImageCache.load("cachetest"));
      // An index of -1 must be ignored.
      ImageCache.release(-1);
      ImageCache.release(slot);
      ImageCache.purge();
      // One of the two references is left, so purge keeps the image.
      assertNotNull(ImageCache.images[slot]);
      ImageCache.release(slot);
      ImageCache.purge();
      // The last reference is gone, so purge frees the slot.
      assertNull(ImageCache.images[slot]);
   }
}
