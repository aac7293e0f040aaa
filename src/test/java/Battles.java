import static org.junit.Assert.*;


/** Battle test steps shared by BattleTest and BattleSmsTest: level 3 (an encounter level), BattleScreen in BattleScene state 42. */
abstract class Battles {
   /**
    * The scene is shared by every test in the run; field() starts a game only once.
    */
   static BattleScene scene;

   /** The hero, at 1 HP, defends until the (quickened) enemies fell him: state 16. */
   static void fall(BattleScreen b) throws Exception {
      b.units[0].hp = 1;
      // Speed 100 makes the enemies act within a few frames.
      for (Actor e : enemies(b)) e.speed = 100;
      for (int i = 0; i < 600 && state(b) != 16; i++) {
         if (state(b) == 2) turn(b, -3, -5);
         else Emulator.frames(1);
      }
      assertEquals(16, state(b));
   }

   /** The purchase prompt is up: the player cancels it ("Quay lại"), back to the game. */
   static void cancel() throws Exception {
      RankingCanvas prompt = (RankingCanvas) Emulator.display().getCurrent();
      prompt.keyPressed(-7);
      // This waits up to 5 s for the prompt to leave the display.
      for (int i = 0; i < 100 && Emulator.display().getCurrent() == prompt; i++) Thread.sleep(50);
      Emulator.press(-6); // resume from the pause screen the prompt left
      assertTrue(Emulator.waitState(-7, 5));
   }

   /** A new game, then level 3 entered through its door from level 2, as a door does. */
   static void field() {
      if (scene == null) {
         scene = Emulator.newGame();
         // Level 3 at entry 102 with status 40 loads as the door from level 2 does.
         BattleScene.currentLevel = 3;
         BattleScene.currentMap = 102;
         scene.status = 40;
      }
      for (int i = 0; i < 300 && scene.cid != 41; i++) Emulator.frames(1);
      assertEquals(41, scene.cid);
   }

   /** Opens a battle (status 56 from 41, as the collision sets, unless one is opening) and waits for the command menu. */
   static BattleScreen battle(int enemyHp) throws Exception {
      // Status 56 is set only from 41; otherwise a battle is already opening.
      if (scene.cid == 41) scene.status = 56;
      for (int i = 0; i < 300 && scene.cid != 42; i++) Emulator.frames(1);
      assertEquals(42, scene.cid);
      // Enemy HP is set after the battle opens, so each test decides how many hits kill.
      for (Actor e : enemies(scene.taskPanel)) e.hp = (short) enemyHp;
      scene.taskPanel.units[0].speed = 100; // a quick hero: his turns come in a few frames
      return scene.taskPanel;
   }

   /** Waits for the hero's command menu (state 2), then presses the keys. */
   static void turn(BattleScreen b, int... keys) throws Exception {
      waitState(b, 2);
      for (int k : keys) Emulator.press(k);
   }

   static void waitState(BattleScreen b, int state) throws Exception {
      // After 600 frames the assertion below fails.
      for (int i = 0; i < 600 && state(b) != state; i++) Emulator.frames(1);
      assertEquals(state, state(b));
   }

   static int state(BattleScreen b) throws Exception {
      return (Integer) Emulator.field(b, "currentState");
   }

   static Actor[] enemies(BattleScreen b) throws Exception {
      return (Actor[]) Emulator.field(b, "enemies");
   }

   static int count(short id) {
      // Only the first stack with the id is counted; 0 when there is none.
      for (Piece p : PartyStats.items) if (p.id == id) return p.count;
      return 0;
   }
}
