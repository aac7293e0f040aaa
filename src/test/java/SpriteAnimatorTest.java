import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** An .anj through SpriteAnimator.reload and AnimationData.load (anim0.anj: image enginetest, 2 frames, actions 0 and 18). */
public class SpriteAnimatorTest {

   @Test
   public void anjLoadsItsFramesActionsAndImage() {
      Emulator.display();
      SpriteAnimator pool = new SpriteAnimator();
      pool.reload(1, new short[] {0});
      int part = pool.findIndex((short) 0);
      assertEquals(1, pool.findAction(part, 18));
      assertEquals(2, pool.getFrameCount(part, 0));
      assertEquals(0, pool.findFrame(part, 0, 3));
      assertEquals(1, pool.findFrame(part, 0, 4));
      // frame 0 draws module 0 (2x2 red) at offset (-1, -2)
      Image canvas = Image.createImage(8, 8);
      pool.draw(canvas.getGraphics(), 5, 5, part, 0, 0);
      int[] rgb = new int[1];
      canvas.getRGB(rgb, 0, 1, 4, 3, 1, 1);
      assertEquals(0xFF0000, rgb[0] & 0xFFFFFF);
      canvas.getRGB(rgb, 0, 1, 6, 3, 1, 1);
      assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
   }
}
