/*
 * Keeps a ten-entry ranking board and talks to the ranking server over HTTP. load clears the board
 * and hands the fetch to StatusRequestThread, which reaches the connection, URL, document and
 * parse cursor through the static accessors. submit instead starts this object on a thread, whose
 * run sends the score as query parameters and records the reply's status and message. busy is set
 * before either request starts, and run clears it when it finishes. Replies are read as UTF-8
 * text, and fields are cut out by tag with getField and nextField.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The top 10 of the ranking server, written from its callers: StatusRequestThread loads it,
 * run() uploads a score. The server address is the soco.bin key RANK_URL.
 */
public final class ScoreBoard implements Runnable {
   /**
    * Set by load and submit; run clears it on every path, even after an exception.
    */
   public boolean busy;
   public boolean loadSucceeded;
   public String message;
   public boolean uploadSucceeded;
   public String uploadMessage;

   /**
    * One title per page; getPageCount follows its length, while the board itself holds page 0
    * only.
    */
   private String[] titles;
   private String url;
   private String status;
   private HttpConnection connection;
   private String document;
   /**
    * Search start for nextField in document; setDocument resets it to 0.
    */
   private int cursor;
   /** Page 0 only; entry k of the server's list (best first) is in slot 9 - k. */
   private String[][] phones = new String[1][10];
   private int[][] scores = new int[1][10];

   public final void setTitles(String[] titles) {
      this.titles = titles;
   }

   public final String getTitle(int page) {
      if (this.titles == null || page < 0 || page >= this.titles.length) {
         return null;
      }
      return this.titles[page];
   }

   public final int getPageCount() {
      return this.titles == null ? 0 : this.titles.length;
   }

   /**
    * page is ignored. True when slot 0 is empty, which with entries filled from slot 9 down means
    * fewer than ten, or when score beats slot 0 strictly; a tie with the lowest score does not
    * qualify.
    */
   public final boolean qualifies(int page, int score) {
      // Slot 0 holds the lowest of a full board
      return this.phones[0][0] == null || score > this.scores[0][0];
   }

   public final void load() {
      this.busy = true;
      this.loadSucceeded = false;
      // Fresh arrays, so rows from an earlier load never mix with the new reply.
      this.phones = new String[1][10];
      this.scores = new int[1][10];
      this.url = RankingCanvas.lookup("RANK_URL");
      new StatusRequestThread(this).start();
   }

   public final String[] getRows() {
      // Pairs per slot: rows[2i] is the score and rows[2i+1] the phone; empty slots stay null, and
      // slot 0 (the lowest) comes first.
      String[] rows = new String[20];
      for (int i = 0; i < 10; i++) {
         if (this.phones[0][i] != null) {
            rows[i << 1] = String.valueOf(this.scores[0][i]);
            rows[(i << 1) + 1] = this.phones[0][i];
         }
      }
      return rows;
   }

   /** Uploads the score and returns its place from the top in the loaded board, or -1. */
   public final int submit(String phone, int score) {
      this.busy = true;
      this.uploadSucceeded = false;
      this.uploadMessage = null;
      this.url = RankingCanvas.lookup("RANK_URL") + "?mobile_number=" + phone + "&endless_mode=" + score;
      new Thread(this).start();

      int rank = 0;
      // Walks from the best slot down past every entry at or above score. Example: slots 9, 8, 7
      // hold 900, 500, 300 and score is 400, so rank stops at 2; equal scores rank ahead of the
      // new one. The place comes from the board as loaded, while the upload runs in parallel.
      while (rank < 10 && this.phones[0][9 - rank] != null && this.scores[0][9 - rank] >= score) {
         rank++;
      }
      return rank < 10 ? rank : -1;
   }

   public final void run() {
      try {
         // The third argument asks for timeout exceptions; parseResponse closes this connection
         // before returning.
         this.connection = (HttpConnection) Connector.open(this.url, Connector.READ_WRITE, true);
         this.connection.setRequestMethod("GET");
         String reply = parseResponse(this);
         if (reply != null) {
            // If the closing status tag is absent, getField returns null and equals throws; the
            // catch then leaves uploadSucceeded false.
            this.uploadSucceeded = getField(this, reply, "status").equals("0");
            this.uploadMessage = getField(this, reply, "message");
         }
      } catch (Exception e) {
      }
      this.connection = null;
      this.busy = false;
   }

   public static void setStatus(ScoreBoard board, String status) {
      board.status = status;
   }

   public static String getStatus(ScoreBoard board) {
      return board.status;
   }

   public static void setConnection(ScoreBoard board, HttpConnection connection) {
      board.connection = connection;
   }

   public static HttpConnection getConnection(ScoreBoard board) {
      return board.connection;
   }

   public static String getUrl(ScoreBoard board) {
      return board.url;
   }

   public static void setDocument(ScoreBoard board, String document) {
      board.document = document;
      board.cursor = 0;
   }

   public static String getDocument(ScoreBoard board) {
      return board.document;
   }

   /** Reads the reply; null when it fails or has no status. */
   public static String parseResponse(ScoreBoard board) {
      InputStream in = null;
      try {
         // Any code but 200 yields null; the finally block still closes the connection.
         if (board.connection.getResponseCode() != HttpConnection.HTTP_OK) {
            return null;
         }
         in = board.connection.openInputStream();
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         // Reads byte by byte to end of stream, then decodes the whole body once, so multi-byte
         // UTF-8 characters are never split.
         for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
         }
         String reply = new String(out.toByteArray(), "UTF-8");
         return reply.indexOf("<status>") < 0 ? null : reply;
      } catch (Exception e) {
         return null;
      } finally {
         try {
            if (in != null) {
               in.close();
            }
            board.connection.close();
         } catch (Exception e) {
         }
      }
   }

   public static String getField(ScoreBoard board, String doc, String tag) {
      int start = doc.indexOf("<" + tag + ">");
      int end = doc.indexOf("</" + tag + ">", start);
      if (start < 0 || end < 0) {
         return null;
      }
      // Skips the opening tag, whose length is the tag's length plus the two angle brackets: for
      // status, the 8 chars of <status>.
      return doc.substring(start + tag.length() + 2, end);
   }

   public static String nextField(ScoreBoard board, String doc, String tag) {
      int start = doc.indexOf("<" + tag + ">", board.cursor);
      int end = doc.indexOf("</" + tag + ">", start);
      if (start < 0 || end < 0) {
         return null;
      }
      // Moves past the closing tag (tag length plus 3 for </ and >), so the next call finds the
      // following element.
      board.cursor = end + tag.length() + 3;
      return doc.substring(start + tag.length() + 2, end);
   }

   public static String[][] getPhones(ScoreBoard board) {
      return board.phones;
   }

   public static int[][] getScores(ScoreBoard board) {
      return board.scores;
   }
}
