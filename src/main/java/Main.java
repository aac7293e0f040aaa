/*
 * Boots the game: it builds a GameCanvas on this MIDlet's display, gives it a ranking screen
 * titled with the high-score labels, runs the canvas on its own thread, and shows it when the
 * application starts.
 */
import javax.microedition.lcdui.Display;

import teldetec.microedition.lcdui.MIDhack;

public class Main extends MIDhack { 
   private Display display = Display.getDisplay(this); 
   private GameCanvas canvas = new GameCanvas(this, display); 
   private Thread thread;
      
   public Main() { 
      canvas.rankingCanvas = new RankingCanvas(this, display, 176, 208, -6, -7, 0); 
      canvas.rankingCanvas.setTitles(GameText.highScoreLabel); 
      this.thread = new Thread(this.canvas); 
      this.thread.start(); 
   } 

   protected void startApp() { 
      this.display.setCurrent(this.canvas); 
   } 

   protected void pauseApp() { 
   } 

   protected void destroyApp(boolean unconditional) { 
      this.notifyDestroyed(); 
   } 
}
