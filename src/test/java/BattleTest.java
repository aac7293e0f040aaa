import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 5: battles on level 3 (an encounter level), BattleScreen driven by BattleScene state 42. In name order: the last one ends the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
   private static BattleScene scene;

   @Test
   public void a_walkingIntoAMonsterOpensABattle_skillItemAttackAuto_winPays() throws Exception {
      field();
      AnimatedSprite player = null, monster = null;
      for (AnimatedSprite s : ((TileLevel) get(BattleScene.class, null, "battle")).sprites) {
         if (s != null && s.kind == 0) player = s;
         if (s != null && (s.spriteId == 145 || s.spriteId == 179)) monster = s;
      }
      player.x = monster.x - 24;
      player.y = monster.y;
      for (int i = 0; i < 10 && scene.cid == 41; i++) Emulator.press(-4); // walk right into it: status 56, then 42
      BattleScreen b = battle(5000);
      Actor hero = b.units[0];

      turn(b, -4, -5, -5, -5); // skill menu, first skill, first enemy
      byte skill = hero.itemSlots[0];
      short mp = hero.baseMagic;
      waitState(b, 7);
      waitState(b, 1);
      assertEquals(mp - ItemTables.getDelay(skill), hero.baseMagic);

      PartyStats.addItem(new Piece((short) 0, (byte) 3));
      int potions = count((short) 0);
      turn(b, -1, -5); // the item menu
      assertEquals(50, scene.cid);
      Emulator.press(-5); // its first item
      Emulator.press(-5); // on the hero
      assertEquals(potions - 1, count((short) 0));

      Actor enemy = enemies(b)[0];
      int hp = enemy.hp;
      turn(b, -5, -5); // attack the first enemy
      waitState(b, 5);
      waitState(b, 1);
      int d = (hero.maxHp * 10 - enemy.attack * 5) / 2;
      assertEquals(hero.flags[0] ? Math.max(10, d + d / 16 + 1) : 0, hp - enemy.hp);

      for (Actor e : enemies(b)) e.hp = (short) 1;
      int gold = PartyStats.baseExp, exp = PartyStats.exp[0];
      turn(b, '3'); // auto battle
      waitState(b, 13);
      assertEquals(gold + (Short) get(BattleScreen.class, b, "expGained"), PartyStats.baseExp);
      assertTrue(PartyStats.exp[0] > exp);
      Emulator.press(-5);
      assertEquals(41, scene.cid);
   }

   @Test
   public void b_escapeAndThunderOffer() throws Exception {
      field();
      int gold = PartyStats.baseExp;
      BattleScreen b = battle(5000);
      for (int i = 0; i < 20 && scene.cid == 42; i++) {
         turn(b, -2, -5); // escape: 6 in 10 succeed
         for (int t = 0; t < 100 && scene.cid == 42 && state(b) != 2; t++) Emulator.frames(1);
      }
      assertEquals(41, scene.cid);
      assertEquals(gold, PartyStats.baseExp);

      b = battle(5000);
      turn(b, -7); // the SMS shop, and back
      assertEquals(58, scene.cid);
      Emulator.press(-7);
      assertEquals(42, scene.cid);
      turn(b, -1, -1, -5); // "kill": the thunder offer
      assertEquals(6, scene.smsIndex);
      cancel();
      assertTrue(enemies(b)[0].isAlive()); // unpaid
      int thunder = count((short) 5);
      Emulator.canvas().onStateChanged(true); // the test pays
      waitState(b, 15);
      Emulator.press(-6);
      Emulator.press(-6); // two notice lines, then the thunder
      waitState(b, 13);
      assertFalse(enemies(b)[0].isAlive());
      assertEquals(thunder + 2, count((short) 5));
      Emulator.press(-5);
      assertEquals(41, scene.cid);
   }

   @Test
   public void c_lostBattleOffersReviveThenEnds() throws Exception {
      field();
      BattleScreen b = battle(5000);
      fall(b); // the revive offer
      int gold = PartyStats.baseExp;
      Emulator.press(-5);
      assertEquals(5, scene.smsIndex);
      cancel();
      assertEquals(16, state(b)); // unpaid
      Emulator.canvas().onStateChanged(true); // the test pays
      waitState(b, 15);
      Emulator.press(-6);
      waitState(b, 1);
      assertEquals(b.units[0].speed, b.units[0].hp);
      assertEquals(gold + 1000, PartyStats.baseExp);

      fall(b);
      Emulator.press(-2);
      Emulator.press(-5); // refuse: the battle is lost
      waitState(b, 13);
      Emulator.frames(40);
      Emulator.press(-5);
      assertTrue(Emulator.waitState(-5, 5)); // back to the title
   }

   /** The hero, at 1 HP, defends until the enemies' blows fell him: state 16. */
   private static void fall(BattleScreen b) throws Exception {
      b.units[0].hp = 1;
      for (int i = 0; i < 600 && state(b) != 16; i++) {
         if (state(b) == 2) turn(b, -3, -5);
         else Emulator.frames(1);
      }
      assertEquals(16, state(b));
   }

   /** The purchase prompt is up: the player cancels it ("Quay lại"), back to the game. */
   private static void cancel() throws Exception {
      RankingCanvas prompt = (RankingCanvas) Emulator.display().getCurrent();
      prompt.keyPressed(-7);
      for (int i = 0; i < 100 && Emulator.display().getCurrent() == prompt; i++) Thread.sleep(50);
      Emulator.press(-6); // resume from the pause screen the prompt left
      assertTrue(Emulator.waitState(-7, 5));
   }

   /** A new game, then level 3 entered through its door from level 2, as a door does. */
   private static void field() {
      if (scene == null) {
         scene = Emulator.newGame();
         BattleScene.currentLevel = 3;
         BattleScene.currentMap = 102;
         scene.status = 40;
      }
      for (int i = 0; i < 300 && scene.cid != 41; i++) Emulator.frames(1);
      assertEquals(41, scene.cid);
   }

   /** Opens a battle (status 56 from 41, as the collision sets, unless one is opening) and waits for the command menu. */
   private static BattleScreen battle(int enemyHp) throws Exception {
      if (scene.cid == 41) scene.status = 56;
      for (int i = 0; i < 300 && scene.cid != 42; i++) Emulator.frames(1);
      assertEquals(42, scene.cid);
      for (Actor e : enemies(scene.taskPanel)) e.hp = (short) enemyHp;
      return scene.taskPanel;
   }

   /** Waits for the hero's command menu (state 2), then presses the keys. */
   private static void turn(BattleScreen b, int... keys) throws Exception {
      waitState(b, 2);
      for (int k : keys) Emulator.press(k);
   }

   private static void waitState(BattleScreen b, int state) throws Exception {
      for (int i = 0; i < 600 && state(b) != state; i++) Emulator.frames(1);
      assertEquals(state, state(b));
   }

   private static int state(BattleScreen b) throws Exception {
      return (Integer) get(BattleScreen.class, b, "targetIndex");
   }

   private static Actor[] enemies(BattleScreen b) throws Exception {
      return (Actor[]) get(BattleScreen.class, b, "enemies");
   }

   private static int count(short id) {
      for (Piece p : PartyStats.items) if (p.id == id) return p.kind;
      return 0;
   }

   private static Object get(Class<?> c, Object o, String name) throws Exception {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }
}
