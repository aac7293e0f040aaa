import org.junit.Test;

/** Issue 7: levels 12..23 load with their doors (see LevelsTest). */
public class LevelsUpperTest {
   @Test
   public void levels12To23LoadWithTheirDoors() {
      LevelsTest.check(12, 23);
   }
}
