import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.device.j2se.J2SEDisplayGraphics;

import teldetec.microedition.lcdui.MIDhack;

/**
 * Test helper: boots MicroEmulator without a window on the MIDlet Main, as the start command does,
 * and drives its GameCanvas with the phone's key codes.
 */
public class Emulator {
   private static GameCanvas canvas;

   /**
    * synchronized, so the emulator boots once even when several threads ask at the same time.
    */
   public static synchronized MIDlet midlet() {
      if (canvas == null) {
         org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Main"});
         // This waits up to 10 s for the game canvas; after that the cast below runs anyway.
         for (long t = System.currentTimeMillis() + 10000; !(Display.getDisplay(MIDhack.midlet).getCurrent() instanceof GameCanvas)
               && System.currentTimeMillis() < t;) {
            Thread.yield();
         }
         canvas = (GameCanvas) Display.getDisplay(MIDhack.midlet).getCurrent();
      }
      return MIDhack.midlet;
   }

   public static Display display() {
      return Display.getDisplay(midlet());
   }

   /** The running game's canvas, shown on the display. */
   public static GameCanvas canvas() {
      // A prompt may have replaced the canvas; showing it again sends key events to the game.
      if (display().getCurrent() != canvas)
         display().setCurrent(canvas);
      return canvas;
   }

   /** Waits for n frames of the game loop. */
   public static void frames(int n) {
      // The deadline is 100 ms per frame plus 1 s, so 5 frames give up after 1.5 s even if fewer
      // have passed.
      long t = System.currentTimeMillis() + 100L * n + 1000;
      // Changes of frameCounter are counted, not its value, so a jump of several counts as one
      // frame.
      for (int last = GameCanvas.frameCounter; n > 0 && System.currentTimeMillis() < t; Thread.yield()) {
         if (GameCanvas.frameCounter != last) {
            last = GameCanvas.frameCounter;
            n--;
         }
      }
   }

   /** Presses and releases a phone key (raw key code: '0'..'9', -1..-5 arrows and fire, -6/-7 soft keys), then lets the game run. */
   public static void press(int key) {
      canvas().keyPressed(key);
      // Two frames held let the loop see the key down; three after the release let its effect
      // land.
      frames(2);
      canvas.keyReleased(key);
      frames(3);
   }

   /** Waits until GameCanvas.state is the given state; false after the time-out. */
   public static boolean waitState(int state, int seconds) {
      // The state is checked before each frame, so a state already reached returns true at once.
      for (long t = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < t; frames(1)) {
         if (GameCanvas.state == state)
            return true;
      }
      return false;
   }

   /** The game's field controller (GameCanvas.gameState), once a game runs. */
   public static BattleScene scene() {
      return (BattleScene) field(GameCanvas.class, "gameState");
   }

   /** A new game played through its intro (key 5 on each page) until the player walks. */
   public static BattleScene walking() {
      BattleScene scene = newGame();
      for (int i = 0; i < 300 && scene.cid != 41; i++)
         press('5');
      return scene;
   }

   /** Reads a private field of an object, or a static one of a class. */
   public static Object field(Object o, String name) {
      try {
         // A Class argument reads a static field. Only fields declared on that exact class are
         // found, not inherited ones.
         java.lang.reflect.Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
         f.setAccessible(true);
         return f.get(o instanceof Class ? null : o);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** From the start to the title menu, then "New game": returns once the new game's first level is loaded. */
   public static BattleScene newGame() {
      canvas();
      // Each press waits for the next start state, up to the seconds given.
      waitState(-3, 20);
      press('5');
      waitState(-5, 10);
      press('5');
      waitState(-6, 10);
      frames(8); // the title menu takes keys once its frame has opened
      press('5');
      waitState(-7, 10);
      // 40 is the loading status; this waits up to 20 s for the first level.
      for (long t = System.currentTimeMillis() + 20000; (scene() == null || scene().cid == 40) && System.currentTimeMillis() < t;) {
         frames(1);
      }
      return scene();
   }

   /** The loaded map (BattleScene's TileLevel), its player sprite is sprites[playerIndex]. */
   public static TileLevel tileLevel() {
      return (TileLevel) field(BattleScene.class, "tileLevel");
   }

   /** Loads a level as a door does (entry = the map object id the player stands on); returns the scene once it runs. */
   public static BattleScene enterLevel(int level, int entry) {
      BattleScene s = scene();
      BattleScene.currentLevel = (byte) level;
      BattleScene.currentMap = entry;
      s.status = 40;
      // The wait ends once the load is over and status has reached cid.
      for (long t = System.currentTimeMillis() + 10000; (s.cid == 40 || s.status != s.cid) && System.currentTimeMillis() < t;) {
         frames(1);
      }
      return s;
   }

   /** A screen's Graphics that also keeps each string drawn on it, each followed by "|". */
   public static class Screen extends J2SEDisplayGraphics {
      public final StringBuffer strings = new StringBuffer();

      public Screen() {
         super(picture(), null);
      }

      private static java.awt.Graphics2D picture() {
         // 176x208 with a clip, the same size as the images the tests paint on.
         java.awt.Graphics2D g = new BufferedImage(176, 208, BufferedImage.TYPE_INT_RGB).createGraphics();
         g.setClip(0, 0, 176, 208);
         return g;
      }

      public void drawString(String s, int x, int y, int anchor) {
         strings.append(s).append('|');
         super.drawString(s, x, y, anchor);
      }
   }
}
