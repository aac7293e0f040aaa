/*
 * Drives RankingCanvas against a stub rank server, run as its own Java process on port 18642 for
 * the whole class. Two tests cover a billing prompt whose send fails and a billing point absent
 * from soco.bin. A third covers the top-ten board and the upload of a qualifying score. Fields are
 * read by reflection, and every wait polls because the canvas reaches its next state only after
 * the call returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The purchase prompt and the ranking, through RankingCanvas as the game joins them. */
public class PortalTest {
   private static Process server;
   private final Boolean[] told = new Boolean[1];
   /**
    * Stores the last paid flag the canvas reports, so each test can check it received false.
    */
   private final StateListener listener = paid -> told[0] = paid;

   @BeforeClass
   public static void startRankServer() throws Exception {
      // Launches the stub as a single source file with the test JVM's own java, and logs its
      // output to target/rank-server.log.
      server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RankServer.java", "18642")
            .redirectErrorStream(true).redirectOutput(new File("target/rank-server.log")).start();
      // Retries a plain request every 200 ms until the server answers, rethrowing the connection
      // error after about 100 tries.
      for (int i = 0;; i++) {
         try {
            get("");
            return;
         } catch (IOException e) {
            if (i > 100) throw e;
            Thread.sleep(200);
         }
      }
   }

   @AfterClass
   public static void stopRankServer() {
      server.destroy();
   }

   @Test
   public void failedSendLeavesPointUnpaid() throws Exception {
      RankingCanvas c = canvas();
      c.showPointInfo(4, listener);
      assertEquals(4, RankingCanvas.getState(c)); // the prompt
      byte owed = RankingCanvas.getSender(c).getFlag(4);
      c.keyPressed(-6); // "Gửi": MicroEmulator sends no SMS
      waitForState(c, 3);
      assertTrue(text(c).contains("Kiểm tra lại cú pháp"));
      c.keyPressed(-7); // "Quay lại game"
      waitForState(c, 0);
      assertEquals(Boolean.FALSE, told[0]);
      // A failed send must leave the point's flag exactly as it was before the prompt.
      assertEquals(owed, RankingCanvas.getSender(c).getFlag(4));
      assertEquals(false, c.canUpload(4));
   }

   @Test
   public void missingPointRecordShowsError405() throws Exception {
      RankingCanvas c = canvas();
      assertEquals("Error 405", RankingCanvas.getSender(c).getPointInfo(7)); // soco.bin has points 0..6
      c.showPointInfo(0, listener);
      assertEquals(3, RankingCanvas.getState(c));
      assertEquals("> Error 405", text(c));
      c.keyPressed(-7);
      waitForState(c, 0);
      assertEquals(Boolean.FALSE, told[0]);
   }

   @Test
   public void rankingShowsTopTenAndTakesQualifyingScore() throws Exception {
      // Posts scores 100 to 1100 for numbers ending 11 to 21; with eleven entries, the lowest,
      // 100, drops out of the top ten.
      for (int i = 1; i <= 11; i++) {
         get("?mobile_number=09000000" + (10 + i) + "&endless_mode=" + i * 100);
      }
      RankingCanvas c = canvas();
      c.setTitles(new String[] {"Điểm cao"});
      String[] rows = openRanking(c);
      // The rows hold two strings per rank, score then number, with rank 10 first and rank 1 at
      // indexes 18 and 19.
      assertEquals("1100", rows[18]); // rank 1
      assertEquals("0900000021", rows[19]);
      assertEquals("200", rows[0]); // rank 10; 100 fell out

      // 1050 falls between 1100 and 1000, so it takes rank 2 at indexes 16 and 17, and 200 is
      // pushed off the board.
      c.checkRank(0, 1050);
      assertEquals(7, RankingCanvas.getState(c)); // the phone number form
      ((TextField) Emulator.field(c, "phoneField")).setString("0987654321");
      c.commandAction((Command) Emulator.field(c, "okCommand"), null);
      waitForState(c, 3);
      assertTrue(text(c).contains("Upload thành công"));

      rows = openRanking(c);
      assertEquals("1050", rows[16]); // rank 2
      assertEquals("0987654321", rows[17]);
      assertEquals("300", rows[0]);
   }

   private static RankingCanvas canvas() {
      SmsBillingManager.lastError = null; // static: an earlier test may have set it
      // The screen is 176 by 208, and the soft keys are -6 and -7.
      return new RankingCanvas(Emulator.midlet(), Emulator.display(), 176, 208, -6, -7, 0);
   }

   private static String[] openRanking(RankingCanvas c) throws Exception {
      c.openRanking();
      // Waits up to 5 s for the board's data to arrive before reading its rows.
      for (int i = 0; i < 100 && !(Boolean) Emulator.field(c, "initialized"); i++) {
         Thread.sleep(50);
      }
      assertEquals(9, RankingCanvas.getState(c));
      return (String[]) Emulator.field(c, "rows");
   }

   private static void waitForState(RankingCanvas c, int state) throws InterruptedException {
      for (int i = 0; i < 100 && RankingCanvas.getState(c) != state; i++) {
         Thread.sleep(50);
      }
      assertEquals(state, RankingCanvas.getState(c));
   }

   /** The text on screen, markup removed. */
   private static String text(RankingCanvas c) throws Exception {
      return (String) Emulator.field(Emulator.field(c, "textLayout"), "text");
   }

   private static void get(String query) throws IOException {
      // Opening the stream is enough to send the GET; the query is appended to the /rank path.
      InputStream in = new URL("http://127.0.0.1:18642/rank" + query).openStream();
      in.close();
   }
}
