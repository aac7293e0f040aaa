import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The player's anim0.anj through SpriteAnimator.reload and AnimationData.load (image anim0 16x24 at (-8, -20); actions 0..23, two entries at ticks 0 and 6). */
public class SpriteAnimatorTest {

   @Test
   public void anjLoadsItsFramesActionsAndImage() throws Exception {
      Emulator.display();
      SpriteAnimator pool = new SpriteAnimator();
      pool.reload(1, new short[] {0});
      int part = pool.findIndex((short) 0);
      assertEquals(18, pool.findAction(part, 18));
      assertEquals(2, pool.getFrameCount(part, 0));
      assertEquals(0, pool.findFrame(part, 0, 5));
      // Tick 5 still falls in the first entry; the second entry starts at tick 6.
      assertEquals(1, pool.findFrame(part, 0, 6));
      // frame 0 draws the registered image anim0 with its top left at (x - 8, y - 20)
      Image canvas = Image.createImage(32, 32);
      pool.draw(canvas.getGraphics(), 10, 22, part, 0, 0);
      int[] rgb = new int[2];
      // Drawn at (10, 22) with the offset (-8, -20), the image's top left lands at (2, 2), so that
      // canvas pixel must match the PNG's pixel (0, 0).
      canvas.getRGB(rgb, 0, 1, 2, 2, 1, 1);
      Image.createImage("/anim0.png").getRGB(rgb, 1, 1, 0, 0, 1, 1);
      assertEquals(rgb[1], rgb[0]);
      canvas.getRGB(rgb, 0, 1, 1, 2, 1, 1);
      // One pixel left of the image keeps the white a new mutable image starts with; alpha is
      // masked off.
      assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
   }
}
