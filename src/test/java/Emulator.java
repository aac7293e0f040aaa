import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Test helper: boots MicroEmulator without a window and hands out a running MIDlet (a MIDhack, as Main is) and its Display. */
public class Emulator extends teldetec.microedition.lcdui.MIDhack {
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
