import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ranking as the game reaches it, ItemMenuScreen's score menu (state 14) and score
 * submit (16) on Main's RankingCanvas. The system menu does not list entry 5 "Điểm", so the test
 * opens the score menu the way the field opens the party menu (savedState, status 50).
 */
public class RankingTest {
   @BeforeClass
   public static void startRankServer() throws Exception {
      // Same stub and port as PortalTest, so the two classes cannot run at the same time.
      PortalTest.startRankServer();
   }

   @AfterClass
   public static void stopRankServer() {
      PortalTest.stopRankServer();
   }

   @Test
   public void scoreMenuOpensTheRankingAndSubmitsTheScore() throws Exception {
      // Seeds one score of 500 before the game starts.
      InputStream in = new URL("http://127.0.0.1:18642/rank?mobile_number=0900000001&endless_mode=500").openStream();
      in.close();
      BattleScene scene = Emulator.newGame();
      GameCanvas game = Emulator.canvas();
      RankingCanvas ranking = game.rankingCanvas;
      scene.menuScreen.savedState = 14;
      scene.status = 50;
      scene.menuScreen.loadResources();
      Emulator.frames(5);

      Emulator.press(-6); // "Điểm cao kỷ lục"
      for (int i = 0; i < 100 && !(Boolean) Emulator.field(ranking, "initialized"); i++) {
         Thread.sleep(50);
      }
      assertEquals(9, RankingCanvas.getState(ranking)); // Main gave the board its title
      assertEquals(208 - ((Byte) Emulator.field(ranking, "lineHeight") << 2) - 8, Emulator.field(ranking, "viewHeight")); // rows between the heads and the keys
      // Rank 1's score sits at index 18, as in PortalTest.
      assertEquals("500", ((String[]) Emulator.field(ranking, "rows"))[18]);
      ranking.keyPressed(-7); // back to the game, which shows its pause screen
      assertTrue(Emulator.waitState(-10, 5));
      Emulator.press(-6);
      assertTrue(Emulator.waitState(-7, 5));

      Emulator.press(-2); // "Mức điểm để ghi danh"
      Emulator.press(-6);
      Emulator.press(-6); // the score and the question
      Emulator.press(-6);
      // The upload prompt opens asynchronously; wait up to 5 s.
      for (int i = 0; i < 100 && RankingCanvas.getState(ranking) != 7; i++) {
         Thread.sleep(50);
      }
      assertEquals(7, RankingCanvas.getState(ranking)); // top 10: the phone number form
      assertEquals(5400, Emulator.field(ranking, "submittedScore")); // 100 a point: no area found, the top level 54
   }
}
