import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Test helper: boots MicroEmulator without a window and hands out a running MIDlet and its Display. */
public class Emulator extends MIDlet {
   private static Emulator midlet;

   public static synchronized MIDlet midlet() {
      if (midlet == null) {
         org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Emulator"});
      }
      return midlet;
   }

   public static Display display() {
      return Display.getDisplay(midlet());
   }

   public Emulator() {
      midlet = this;
   }

   protected void startApp() {
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }
}
