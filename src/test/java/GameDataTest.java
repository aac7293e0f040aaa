import static org.junit.Assert.*;

import org.junit.Test;

/** The soco.bin lookup the billing and the ranking rest on (Main's RankingCanvas loads the file). */
public class GameDataTest {
   @Test
   public void lookupCutsTheValueAtItsLineEndAndGivesEmptyForAMissingKey() {
      Emulator.midlet();
      assertEquals("http://127.0.0.1:18642/rank", RankingCanvas.lookup("RANK_URL")); // the last key
      assertEquals("0000,5000,TEST 2", RankingCanvas.lookup("\u8ba1\u8d39\u70b9_\u4fe1\u606f_2")); // cut at CRLF
      // A key absent from soco.bin gives the empty string, not null.
      assertEquals("", RankingCanvas.lookup("\u8ba1\u8d39\u70b9_\u4fe1\u606f_7"));
   }
}
