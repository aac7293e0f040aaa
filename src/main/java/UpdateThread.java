/**
 * The loop RankingCanvas starts, written from its callers: it drives the screens and, on
 * return, tells the listener whether the point is now paid (flag 0).
 */
public final class UpdateThread extends Thread {
   private RankingCanvas canvas;

   public UpdateThread(RankingCanvas canvas) {
      this.canvas = canvas;
   }

   public final void run() {
      // The loop polls every 50 ms until the canvas stops running.
      while (RankingCanvas.isRunning(this.canvas)) {
         // State 1 runs once: it restores the previous screen, reports, then resets to 0 so this
         // branch does not repeat.
         if (RankingCanvas.getState(this.canvas) == 1) {
            // Returns to the previous screen
            RankingCanvas.getDisplay(this.canvas).setCurrent(RankingCanvas.getPrevious(this.canvas));
            int point = RankingCanvas.getSelected(this.canvas);
            // -1 means no point. It is reset after reporting, so the listener hears once per
            // point.
            if (point >= 0) {
               RankingCanvas.getItem(this.canvas).onStateChanged(RankingCanvas.getSender(this.canvas).getFlag(point) == 0);
               RankingCanvas.resetSelected(this.canvas, -1);
            }
            RankingCanvas.resetState(this.canvas, (byte) 0);
         } else if (RankingCanvas.getState(this.canvas) != 0) {
            RankingCanvas.handleKey(this.canvas);
            RankingCanvas.updateState(this.canvas);
            this.canvas.repaint();
            this.canvas.serviceRepaints();
         }

         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
         }
      }
   }
}
