import org.junit.Test;

/** Levels 12..23 load with their doors (see LevelsTest). */
public class LevelsUpperTest {
   @Test
   public void levels12To23LoadWithTheirDoors() {
      // check starts its own new game, so this split needs nothing from LevelsTest's run.
      LevelsTest.check(12, 23);
   }
}
