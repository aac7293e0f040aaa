import static org.junit.Assert.*;

import org.junit.Test;

/** A battle opened by walking into a monster; attack, skill, item, auto battle, escape; a win pays. */
public class BattleTest extends Battles {
   @Test
   public void walkingIntoAMonsterOpensABattle_skillItemAttackAuto_winPays() throws Exception {
      field();
      AnimatedSprite player = null, monster = null;
      for (AnimatedSprite s : Emulator.tileLevel().sprites) {
         if (s != null && s.kind == 0) player = s;
         if (s != null && (s.spriteId == 145 || s.spriteId == 179)) monster = s;
      }
      // The player is 24 px left of the monster on the same row, so ten presses right are enough
      // to collide.
      player.x = monster.x - 24;
      player.y = monster.y;
      for (int i = 0; i < 10 && scene.cid == 41; i++) Emulator.press(-4); // walk right into it: status 56, then 42
      BattleScreen b = battle(5000);
      Actor hero = b.units[0];

      turn(b, -4, -5); // the skill menu
      b.paint(javax.microedition.lcdui.Image.createImage(176, 208).getGraphics()); // draws, with the menu's images
      byte first = hero.skills[0];
      int money = PartyStats.baseExp;
      hero.skills[0] = 26; // costs 3000 gold besides its MP
      PartyStats.baseExp = 2999;
      Emulator.press(-5);
      assertEquals(10, state(b)); // too little gold: still choosing
      // The real skill and gold are restored, so the next press casts the first skill.
      hero.skills[0] = first;
      PartyStats.baseExp = money;
      Emulator.press(-5); // the first skill
      Emulator.press(-5); // on the first enemy
      byte skill = hero.skills[0];
      short mp = hero.mp;
      // State 7 while the skill plays, then 1 when it is over.
      waitState(b, 7);
      waitState(b, 1);
      assertEquals(mp - ItemTables.getMpCost(skill), hero.mp);
      SpriteAnimator effects = new SpriteAnimator(); // as the battle loads a skill's effect
      effects.reload(1, new short[] {hero.effects[0].kind});
      Actor effect = new Actor(hero.effects[0].kind);
      effect.attach(effects);
      assertTrue((Integer) Emulator.field(effect, "frameCount") > 0); // a new effect starts on its action 0, with its frames

      // Three of item 0 make sure the item menu has it first.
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
      // With attack 20 and defense 10, d = (200 - 50) / 2 = 75, and the damage is 75 + 4 + 1 = 80.
      // A hit never does less than 10; a miss does 0.
      int d = (hero.attack * 10 - enemy.defense * 5) / 2;
      assertEquals(hero.hits[0] ? Math.max(10, d + d / 16 + 1) : 0, hp - enemy.hp);

      // Every enemy at 1 HP lets the auto battle win in one round.
      for (Actor e : enemies(b)) e.hp = (short) 1;
      PartyStats.exp[0] = 999; // one short of a level
      int gold = PartyStats.baseExp, exp = PartyStats.exp[0], level = PartyStats.levels[0];
      turn(b, '3'); // auto battle
      waitState(b, 13);
      int n = enemies(b).length, avg = 0;
      for (Actor e : enemies(b)) avg += e.level;
      avg /= n;
      // With an average enemy level of 5, the gold gained is 100 + 20 + 1 = 121.
      assertEquals(gold + avg * 20 + avg * 20 / 5 + 1, PartyStats.baseExp);
      // With average 5 at hero level 2, each enemy gives 5*40/2 + 16*2/5 = 100 + 6 = 106. A zero
      // gain falls back to Tables.defaultGain per enemy; 1000 goes to the new level.
      int gain = (avg * 40 / level + 16 * (avg / level) / 5) * n;
      assertEquals(exp + (gain > 0 ? gain : Tables.defaultGain * n) - 1000, PartyStats.exp[0]);
      assertEquals(level + 1, PartyStats.levels[0]);
      Emulator.press(-5); // the level-up notice
      assertEquals(42, scene.cid);
      Emulator.press(-5);
      assertEquals(41, scene.cid);
   }

   @Test
   public void escapeEndsTheBattleWithoutPay() throws Exception {
      field();
      int gold = PartyStats.baseExp;
      BattleScreen b = battle(5000);
      for (int i = 0; i < 20 && scene.cid == 42; i++) {
         turn(b, -2, -5); // escape: 6 in 10 succeed
         // This waits for the menu (state 2) again or the field. Up to 20 tries at 6 in 10 each.
         for (int t = 0; t < 100 && scene.cid == 42 && state(b) != 2; t++) Emulator.frames(1);
      }
      assertEquals(41, scene.cid);
      assertEquals(gold, PartyStats.baseExp);
   }
}
