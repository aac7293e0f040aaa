/*
 * Runs a turn-based battle on a fixed 176x208 screen. initBattle builds the party and enemy
 * actors. After that the host calls enterState, updateBattle and paint every frame, and onKey and
 * onKeyRelease for input. enterState does one-time setup when nextState changed, updateBattle runs
 * the gauges, the action resolution and the win/loss checks, and paint draws the frame. Every
 * actor fills a wait gauge up to 136, takes or is given an action, and fills a cast gauge up to
 * 170; state 4 then routes it to an attack, skill, item or escape state. Effect scripts run on
 * effectFrame, and the finished flag, followed by resolvePending after a short blink delay, marks
 * when damage and resets are applied. The second half holds static drawing, array-growing and
 * byte-packing helpers that barely touch battle state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
    /**
     * State codes held in currentState and nextState. The other states appear as bare literals: 0
     * before loading, 1 gauges filling, 3 target choice, 4 routing a ready actor, 5 and 6 party
     * and enemy basic attacks, 7 and 8 party and enemy skills, 9 the escape roll and 11 item use.
     */
    private static final int BATTLE_PLAYER_TURN = 2;
    private static final int BATTLE_SKILL_MENU = 10;
    private static final int BATTLE_RESULT = 13;
    private static final int BATTLE_LOADING = 14;
    private static final int BATTLE_MENU = 15;
    private static final int BATTLE_NOTICE = 16;

    /**
     * Values of battleMode while in BATTLE_MENU. paint and updateSmsEffect also use the bare value
     * 2 for the effect that plays after the last message line has been dismissed.
     */
    private static final byte MENU_MESSAGE = 0;
    private static final byte MENU_EXIT = 1;

    /**
     * Owning scene. It supplies the enemy codes and count, the menu screen used for the item and
     * skill menus, and the message lines. onKey and endBattle write its status code to leave the
     * battle.
     */
    private BattleScene game = null;
    /**
     * Cache ids pinned in the BATTLE_LOADING setup: one per Tables.spriteIds entry, plus the item
     * image in the last slot. While this is null paint draws only a black screen. endBattle
     * releases every id and sets the array back to null.
     */
    public int[] imageIds = null;
    /**
     * Always Tables.spriteIds.length + 1, so the item image gets the last slot.
     */
    private short imageCount;

    /**
     * Animator shared by every party and enemy actor. It is created once, reloaded with unitCodes
     * by each initBattle, and released only by endBattle.
     */
    private SpriteAnimator unitAnimator = null;
    /**
     * Animator for attack and skill effects. loadAttackResource or loadSkillResource rebuilds it
     * when an action starts, and releaseResources drops it when the action resolves. Effect
     * ticking and effect drawing are skipped while it is null.
     */
    private SpriteAnimator effectAnimator = null;
    /**
     * Sprite codes for unitAnimator: party kinds first, then enemy codes, in the same order as
     * units and enemies.
     */
    private short[] unitCodes = null;
    /**
     * Index in units of the party member that is choosing or resolving an action; set when that
     * member's wait gauge fills.
     */
    public int activeIndex; 
    /**
     * Number of party actors in this battle, capped at 3 even when more members are active.
     */
    public static byte partyCount; 
    public Actor[] units = null;
    /**
     * Index in enemies of the enemy whose attack or skill is resolving; set when its cast gauge
     * reaches 170.
     */
    private int enemyIndex;
    private static byte enemyCount;
    private Actor[] enemies = null;
    private Actor[] reserves;

    /**
     * 1 until the current action has loaded its effect resources and spawned its effect actors, 2
     * afterwards. Every resolution sets it back to 1, so the next action loads again.
     */
    private byte actionPhase;
    /**
     * Position in the command ring that paint draws: 0 centre, 2 top, 3 right, 4 bottom, 1 left, 5
     * the arrow below the ring and 6 the arrow above it. On confirm onKey maps them to attack,
     * defend, item, skill, escape, shop and message 6. Value 7 switches to auto battle.
     */
    private byte commandCursor;
    /**
     * Enemy highlighted during target selection. onKey moves it past dead enemies with
     * findPrevUnit and findNextUnit.
     */
    private byte enemyCursor;
    /**
     * Party member highlighted when a skill or an item targets an ally.
     */
    private byte allyCursor;
    /**
     * Row picked in the skill menu, read from the text renderer on confirm and reset to 0
     * afterwards.
     */
    private byte skillCursor;

    /**
     * State whose per-frame logic runs now. updateBattle and onKey only write nextState.
     * enterState runs the new state's setup and copies nextState here, so a change takes effect at
     * the next enterState call.
     */
    private int currentState;
    public int nextState;

    /**
     * Raised once finished has held for 10 frames (15 in the message effect), or directly by the
     * skill 24 script. The next update applies damage or healing, resets the actor and clears the
     * flag again, so each action resolves exactly once.
     */
    public static boolean resolvePending;
    /**
     * Raised when an action's animation script reaches its last frame. paint also reads it to
     * start showing damage numbers.
     */
    public static boolean finished;

    /**
     * True inside a script's hit window. paint then draws the flashing alert mark over the target.
     */
    private boolean showHitMark;
    /**
     * When false, paint keeps the plain black background. Skill 18 clears it from frame 1 to frame
     * 75, and the message effect makes it flicker.
     */
    public static boolean showBackground;

    /**
     * Result of ItemTables.isSpecial for the action being resolved. A special party skill
     * subtracts the target's mp instead of its defense. A special enemy skill uses the target's
     * resist and always hits.
     */
    private boolean specialAttack;
    /**
     * Three slots that resetUnit clears after every action.
     */
    private short[] cooldowns;

    public short energy;
    /**
     * Frame counter for target selection, restarted when state 3 begins. paint skips the
     * highlighted icon on the gauge whenever the counter is a multiple of 5, which makes it blink.
     */
    private short targetBlink;
    /**
     * Set to 16 after a failed escape. updateBattle lowers it by one per frame down to -1, and
     * paint shows the failure text while it is above 0, so the text stays for roughly 16 frames.
     */
    private byte escapeFailTimer;
    /**
     * Counts frames after finished is raised; reaching 10 hands over to resolvePending. Its parity
     * switches the damage text between red and yellow.
     */
    private byte blink;
    /**
     * Frame counter that drives every effect script in dispatchEvent and every hit window in
     * checkTrigger. It rises once per update in states 7, 8 and 11 and in the message effect, and
     * resetUnit sets it back to 0.
     */
    private static int effectFrame;
    /**
     * Starts true. The result setup clears it when any enemy is still alive, which covers escapes
     * and the quest loss. The result screen then shows the short non-victory box.
     */
    private boolean victory;

    /**
     * Reward computed from the average enemy level and added to PartyStats.baseExp; shown with
     * result label 2 when it is positive.
     */
    private short goldGained;
    /**
     * Experience granted in this battle, indexed by party stat slot 0..3, used to build the result
     * text.
     */
    private short[] expGains;
    /**
     * Result box geometry. The BATTLE_RESULT setup computes it, and onKey changes it again when
     * the level-up lines start.
     */
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    /**
     * Rewards merged across all defeated enemies, one Piece per distinct item; null when nothing
     * dropped.
     */
    private Piece[] drops;
    /**
     * Drop table of the enemy currently being merged; it only matters during the result setup.
     */
    private Piece[] enemyDrops;
    /**
     * Origin and size of the battle view inside the 176x208 screen. The constructor centres the
     * view, which gives offsets of 0 for the full-screen size it uses.
     */
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;
    /**
     * 0 while the result text and its scrollbar show, 1 once the player steps into the level-up
     * lines.
     */
    private int cursorMode;
    /**
     * Party stat slots promoted by this battle's experience, in slot order; null when there were
     * none.
     */
    private byte[] levelUpSlots;
    /**
     * Index of the level-up line on screen; -1 before the first one.
     */
    private byte levelUpIndex;
    /**
     * True when every party member fell and the quest exception did not apply. It selects the
     * defeat text, holds keys until the delay ends, and stops endBattle from restarting the scene.
     */
    private boolean defeated;
    /**
     * Set by key 3 or by the auto command; the wait loop then picks actions by itself. Key 5
     * clears it.
     */
    public boolean autoBattle;
    /**
     * Width kept free to the right of the victory text for the scrollbar; 0 for other outcomes.
     */
    private int barWidth;
    /**
     * Loading delay: updateBattle counts waitCounter up until it equals waitLimit, which is
     * ImageCache.maxIndex + 1, and then switches to state 1.
     */
    private int waitCounter;
    private int waitLimit;
    /**
     * Sub-mode of BATTLE_MENU: MENU_MESSAGE, MENU_EXIT, or 2 for the effect playback.
     */
    private byte battleMode;
    /**
     * Highlighted row of the defeat notice: 0 sends the message, 1 goes to the result screen.
     */
    private byte noticeOption;
    /**
     * While true, the win/loss check in updateBattle is skipped. The message effect clears it.
     */
    public boolean escaped;
    /**
     * Sprite codes last handed to effectAnimator.
     */
    private short[] effectCodes;

    /**
     * Sets up a view covering the whole screen: (176 - 176) >> 1 gives 0 for both offsets, since
     * minus binds before the shift. The battle actors are built later by initBattle.
     */
    public BattleScreen(BattleScene game) {
        this.effectCodes = null;
        this.game = game;
        this.viewWidth = 176;
        this.viewHeight = 208;
        this.offsetX = 176 - this.viewWidth >> 1;
        this.offsetY = 208 - this.viewHeight >> 1;
    }

    /**
     * Builds a new battle from the scene's enemy list and the active party. It creates the actors,
     * places them from the position tables, gives each enemy a random head start and resets every
     * per-battle flag. It leaves nextState at BATTLE_LOADING, so the images load on the first
     * enterState call afterwards.
     */
    public final void initBattle() {
        int index = 0;
        BattleScene.inBattle = true;
        this.levelUpSlots = null;
        // Cleared here so that only promotions earned in this battle end up in levelUpSlots.
        for (int idx = 0; idx < PartyStats.promoted.length; ++idx) {
            PartyStats.promoted[idx] = false;
        }
        this.autoBattle = false;
        this.defeated = false;
        GameCanvas.delayTimer = 0;
        // Only three party actors fit on the field; any further active members sit this battle
        // out.
        if (PartyStats.activeCount > 3) {
            BattleScreen.partyCount = 3;
        } else {
            BattleScreen.partyCount = PartyStats.activeCount;
        }
        BattleScreen.enemyCount = this.game.enemyCount;
        // Reused across battles; the reload below replaces its sprite set.
        if (this.unitAnimator == null) {
            this.unitAnimator = new SpriteAnimator();
        }
        this.units = new Actor[BattleScreen.partyCount];
        this.enemies = new Actor[BattleScreen.enemyCount];
        this.reserves = null;
        this.unitCodes = new short[BattleScreen.partyCount + BattleScreen.enemyCount];
        // Party codes come from the first three stat slots whose id lies in 0..3. index only
        // advances for filled slots, so the enemy codes follow directly after the party codes.
        for (short slot = 0; slot < 3; ++slot) {
            if (PartyStats.slotIds[slot] >= 0 && PartyStats.slotIds[slot] <= 3) {
                this.unitCodes[index++] = PartyStats.actorKinds[PartyStats.slotIds[slot]];
            }
        }
        for (short slot = 0; slot < BattleScreen.enemyCount; ++slot) {
            this.unitCodes[index++] = this.game.enemyCodes[slot];
        }
        // The shared animator is reloaded before any Actor attaches to it; the image cache is
        // purged after that.
        this.unitAnimator.reload(this.unitCodes.length, this.unitCodes);
        GameCanvas.imageCache.purge();
        for (int i = 0; i < BattleScreen.partyCount; ++i) {
            this.units[i] = new Actor(this.unitCodes[i]);
            this.units[i].attach(this.unitAnimator);
            // A lone member uses row 3 of the position table instead of row 0. The same rule
            // applies to a lone enemy below.
            if (BattleScreen.partyCount == 1) {
                this.units[i].startX = Tables.startPositions[3][0];
                this.units[i].startY = Tables.startPositions[3][1];
            } else {
                this.units[i].startX = Tables.startPositions[i][0];
                this.units[i].startY = Tables.startPositions[i][1];
            }
            // Actors start at their home position, and resetUnit returns them there after every
            // action.
            this.units[i].x = this.units[i].startX;
            this.units[i].y = this.units[i].startY;
            this.units[i].waitTicks = 0;
            this.units[i].castTicks = 0;
            this.units[i].setAnimation(1);
            // Members for which isAlive is false enter in state 12, the state the attack code
            // gives to members who fall.
            if (!this.units[i].isAlive()) {
                this.units[i].state = 12;
                
            } else {
                this.units[i].state = 4;
            }
        }
        this.activeIndex = 0;
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i] = new Actor(this.game.enemyCodes[i]);
            this.enemies[i].attach(this.unitAnimator);
            if (BattleScreen.enemyCount == 1) {
                this.enemies[i].startX = Tables.reservePositions[3][0];
                this.enemies[i].startY = Tables.reservePositions[3][1];
            } else {
                this.enemies[i].startX = Tables.reservePositions[i][0];
                this.enemies[i].startY = Tables.reservePositions[i][1];
            }
            this.enemies[i].state = 4;
            this.enemies[i].x = this.enemies[i].startX;
            this.enemies[i].y = this.enemies[i].startY;
            this.enemies[i].setAnimation(1);
            // Random head start of 0..33 on the wait gauge. cooldownMax keeps this value, and the
            // gauge formula in updateBattle adds it back every frame.
            this.enemies[i].enemyCooldown = (short) BattleScreen.randomBelow(34);
            this.enemies[i].cooldownMax = this.enemies[i].enemyCooldown;
        }
        this.enemyIndex = 0;
        // No action has loaded its effects yet.
        this.actionPhase = 1;
        this.currentState = 0;
        // currentState 0 never equals BATTLE_LOADING, so the next enterState call runs the loading
        // setup.
        this.nextState = BATTLE_LOADING;
        this.commandCursor = 0;
        this.enemyCursor = 0;
        this.skillCursor = 0;
        BattleScreen.resolvePending = false;
        this.showHitMark = false;
        BattleScreen.finished = false;
        this.specialAttack = false;
        this.energy = -1;
        this.targetBlink = -1;
        // One entry per party slot, all cleared; resetUnit clears them again after each action.
        this.cooldowns = new short[3];
        for (int i = 0; i < this.cooldowns.length; ++i) {
            this.cooldowns[i] = 0;
        }
        this.escapeFailTimer = 0;
        this.blink = 0;
        BattleScreen.effectFrame = 0;
        // victory stays true unless the result setup finds an enemy still alive.
        this.victory = true;
        this.expGains = new short[4];
        for (int i = 0; i < this.expGains.length; ++i) {
            this.expGains[i] = 0;
        }
        BattleScreen.showBackground = true;
        this.battleMode = MENU_MESSAGE;
        this.noticeOption = 0;
        this.escaped = false;
        this.game.menuScreen.loadResources();
		BattleScene.playMusic(10);
    }

    // Runs the one-time setup of a state when nextState differs from the last one entered.
    public final void enterState() {
        // Same state as last time: nothing to set up.
        if (this.nextState == this.currentState) {
            return;
        }
        switch (this.nextState) {
            // A party basic attack begins; the attacker takes pose state 5.
            case 5:{
                this.units[this.activeIndex].state = 5;
                break;
            }
            case 6: {
                
                // An enemy basic attack begins; the attacker takes pose state 5.
                this.enemies[this.enemyIndex].state = 5;
                break;
            }
            case 9: {
                // The escape setup only logs; state 9 in updateBattle rolls the outcome.
                System.out.println("---------------init retreat-------------");
                break;
            }
            case BATTLE_MENU: {
                // Message box: the text area is narrowed by one and a half line heights.
                // MENU_MESSAGE makes paint show the pending message lines first.
                GameCanvas.titleBox.setSize(this.game.viewWidth - GameCanvas.lineHeight - GameCanvas.lineHeight / 2, this.game.viewHeight);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText("Th\u00f4ng \u0111i\u1ec7p \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi!%n%H\u00e3y l\u01b0u l\u1ea1i k\u1ebft qu\u1ea3 \u0111\u1ec3 tr\u00e1nh vi\u1ec7c b\u1ecb m\u1ea5t h\u1ebft th\u00e0nh qu\u1ea3 t\u1eeb tr\u01b0\u1edbc \u0111\u1ebfn gi\u1edd.");
                
                this.battleMode = MENU_MESSAGE;
                System.out.println("----------------------init battle SMS--------------------");
                break;
            }
            case BATTLE_NOTICE: {
                GameCanvas.titleBox.setFont(GameCanvas.font);
                // Notice shown when the whole party is down. paint draws this text above the two
                // options.
                GameCanvas.titleBox.setSize(this.viewWidth - 20, 200);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText("G\u1eedi th\u00f4ng \u0111i\u1ec7p c\u00f3 th\u1ec3 h\u1ed3i sinh t\u1ea5t c\u1ea3 c\u00e1c th\u00e0nh vi\u00ean c\u1ee7a b\u1ea1n v\u1edbi \u0111\u1ea7y \u0111\u1ee7 HP v\u00e0 MP");
                System.out.println("----------------init SMS SELECT----------------");
                break;
            }
            case BATTLE_SKILL_MENU: {
                // Builds the skill list for the active member.
                this.game.menuScreen.setupSkillMenu();
                break;
            }
            case 3: {
                // Restarts the blink counter that paint uses for the highlighted target.
                this.targetBlink = 0;
                break;
            }
            case BATTLE_RESULT: {
                // Battle result: store party HP/MP, collect drops and experience, build the result text.
                for (int slot = 0; slot < BattleScreen.partyCount; ++slot) {
                    
                    // Party kinds 10..13 map to stat slots 0..3. hp and mp are written back before
                    // experience is handed out, so a member that ended the battle with 0 hp fails
                    // the curHp check below and gains nothing.
                    if (this.units[slot].kind >= 10 && this.units[slot].kind <= 13) {
                        PartyStats.curHp[this.units[slot].kind - 10] = this.units[slot].hp;
                        PartyStats.curMp[this.units[slot].kind - 10] = this.units[slot].mp;
                    }
                }
                 {
					

					// Drops start empty on every result entry and are rebuilt from scratch.
					this.drops = null;
					String statText = "";
					String itemText = "";
					this.cursorMode = 0;
					int levelSum = 0;
					// Any living enemy means the battle did not end in a win, for example after an
					// escape or the quest loss.
					for (int idx = 0; idx < this.enemies.length; ++idx) {
						if (this.enemies[idx].isAlive()) {
							this.victory = false;
						}
					}

					// Rewards are granted only for a win; defeats and other endings get none.
					if (!this.defeated && this.victory) {
						for (int idx = 0; idx < this.enemies.length; ++idx) {
							levelSum += this.enemies[idx].level;
							this.enemyDrops = ItemTables.getDrops(this.enemies[idx].kind);
							if (this.enemyDrops != null) {
								// Merges this enemy's drops into drops. A Piece that is equal
								// under Piece.compare adds its count, capped at 99 for a gain and
								// floored at 0 for a negative count. An unmatched Piece is
								// appended. Example: 95 held plus a drop of 7 gives 99.
								for (int bagIndex = this.enemyDrops.length - 1; bagIndex >= 0 ; --bagIndex) {
									int found = 0;
									if (this.drops != null) {
										for (int dropIndex = this.drops.length - 1; dropIndex >= 0; --dropIndex) {
											if (Piece.compare(this.drops[dropIndex], this.enemyDrops[bagIndex]) == 0) {
												found = 1;
												Piece target = this.drops[dropIndex];
												byte delta = this.enemyDrops[bagIndex].count;
												if (delta >= 0) {
													target.count = (byte) Math.min(99, target.count + delta);
													break;
												}
												target.count = (byte) Math.max(0, target.count + delta);
												break;
											}
										}
									}
									if (found == 0) {
										 this.drops = appendItem(this.drops, this.enemyDrops[bagIndex]);
									}
								}
							}
						}
						// Integer average of the enemy levels; levels 5 and 8 give 13 / 2 = 6.
						int avgLevel = levelSum / BattleScreen.enemyCount;
						// All four stat slots are checked, so any member with a valid slot id and
						// curHp above 0 gains experience, including members that were not on the
						// field.
						for (int memberIndex = 0; memberIndex < 4; ++memberIndex) {
							if (PartyStats.slotIds[memberIndex] >= 0 && PartyStats.slotIds[memberIndex] <= 3) {
								if (PartyStats.curHp[PartyStats.slotIds[memberIndex]] > 0) {
									short gain;
									// gain = (avg*40/level + 16*(avg/level)/5) * enemyCount, all
									// in integer division. Example: avg 6, level 4 and two enemies
									// give 60 + 16*1/5 = 63, times 2 = 126. A result of 0 or less,
									// as with an average of 0, falls back to Tables.defaultGain
									// per enemy.
									if ((gain = (short) ((avgLevel * 40 / PartyStats.levels[PartyStats.slotIds[memberIndex]] + 16 * (avgLevel / PartyStats.levels[PartyStats.slotIds[memberIndex]]) / 5) * BattleScreen.enemyCount)) <= 0) {
										gain = (short) (Tables.defaultGain * BattleScreen.enemyCount);
									}
									// A mirrored first enemy replaces the formula with a flat
									// 1000.
									if (this.enemies[0].mirrored) {
										gain = 1000;
									}
									// Equipment id 127 in slot 2 or 3 raises the gain by a fifth:
									// 126 becomes 151.
									if (PartyStats.equipment[PartyStats.slotIds[memberIndex]][2] == 127 || PartyStats.equipment[PartyStats.slotIds[memberIndex]][3] == 127) {
										gain = (short) (gain * 120 / 100);
									}
									// Members at level 99 gain no more experience, but the gain
									// still appears in the result text.
									if (PartyStats.levels[PartyStats.slotIds[memberIndex]] < 99) {
										PartyStats.exp[PartyStats.slotIds[memberIndex]] += gain;
									}
									this.expGains[PartyStats.slotIds[memberIndex]] = gain;
									// levelUp may set the promoted flag. Promoted members are
									// queued for the level-up lines that onKey steps through.
									PartyStats.levelUp(PartyStats.slotIds[memberIndex]);
									if (PartyStats.promoted[PartyStats.slotIds[memberIndex]]) {
										this.levelUpSlots = appendByte(this.levelUpSlots, PartyStats.slotIds[memberIndex]);
									}
								}
							}
						}
						// Reward = avg*20 + avg*20/5 + 1, so an average level of 6 gives 120 + 24
						// + 1 = 145. It is added to PartyStats.baseExp.
						this.goldGained = (short) (avgLevel * 20 + (avgLevel * 20 / 5 + 1));
						PartyStats.baseExp += this.goldGained;
					}
					// 16 pixels narrower than the view, so boxX below becomes (176 - 160) >> 1 =
					// 8.
					this.boxWidth = this.viewWidth - 16;
					GameCanvas.delayTimer = 0;
					this.levelUpIndex = -1;
					if (this.defeated) {
						// Defeat box: six lines tall, centred vertically on the 208-pixel screen.
						this.boxHeight = GameCanvas.lineHeight * 6;
						this.boxY = (208 - this.boxHeight >> 1);
					} else if (this.victory){
						// Victory box: eight lines tall, or less when the view minus two lines is
						// smaller.
						this.boxHeight = Math.min(this.viewHeight - (GameCanvas.lineHeight << 1), GameCanvas.lineHeight << 3);
						for (int slotIndex = 0; slotIndex < 4; ++slotIndex) {
							if (PartyStats.slotIds[slotIndex] < 0 || PartyStats.slotIds[slotIndex] > 3) {
							} else {
								// One entry per member in a stat slot: the name for its kind, a
								// %n% break, result label 1 and the experience gained, ending in
								// another break.
								statText = new StringBuffer(String.valueOf(statText)).append(GameText.characterNames[PartyStats.actorKinds[PartyStats.slotIds[slotIndex]] - 10]).append("%n%").append(GameText.battleResultLabels[1]).append(this.expGains[PartyStats.slotIds[slotIndex]]).append("%n%").toString();
							}
						}
						if (this.goldGained > 0) {
							statText = new StringBuffer(String.valueOf(statText)).append(GameText.battleResultLabels[2]).append(this.goldGained).toString();
						}
						if (this.drops != null) {
							for (int itemIndex = 0; itemIndex < this.drops.length; ++itemIndex) {
								// A count prefix is added only when there is more than one kind of
								// drop and this kind's count is above 1.
								if (this.drops[itemIndex].count > 1 && this.drops.length > 1) {
									itemText = new StringBuffer(String.valueOf(itemText)).append(this.drops[itemIndex].count).append("ph\u1ea7n").toString();
								}
								itemText = new StringBuffer(String.valueOf(itemText)).append(GameText.getItemName(this.drops[itemIndex].id)).toString();
								if (this.drops.length > 1) {
									// The last two names are joined by a word string; earlier
									// names are followed by a full-width comma.
									if (itemIndex == this.drops.length - 2) {
										itemText = new StringBuffer(String.valueOf(itemText)).append("V\u00e0").toString();
									} else if (itemIndex != this.drops.length - 1) {
										itemText = new StringBuffer(String.valueOf(itemText)).append("\uff0c").toString();
									}
								}
								// Each merged drop goes into the inventory here, while its name is
								// being listed.
								PartyStats.addItem(this.drops[itemIndex]);
							}
							statText = new StringBuffer(String.valueOf(statText)).append("%n%").append(GameText.questLabels[0]).append(itemText).toString();
						}
						// Centres the box in the view below a half-line top margin: offsetY +
						// lineHeight/2 + (view height - 2 lines - box height) / 2.
						this.boxY = this.offsetY + (GameCanvas.lineHeight >> 1) + (this.viewHeight - (GameCanvas.lineHeight << 1) - this.boxHeight >> 1);
					} else {
						// Non-victory box: two lines tall, centred vertically.
						this.boxHeight = GameCanvas.lineHeight << 1;
						this.boxY = (208 - this.boxHeight >> 1);
					}
					this.barWidth = 0;
					this.boxX = (176 - this.boxWidth >> 1);
					if (this.defeated) {
						GameCanvas.titleBox.setSize(this.boxWidth - (GameCanvas.margin << 1), this.boxHeight);
					} else if (this.victory) {
						// Leaves room for the 8-pixel scrollbar that paintBattleBox draws beside
						// the text.
						this.barWidth = 8 + GameCanvas.margin;
						GameCanvas.titleBox.setSize(this.boxWidth - (GameCanvas.margin << 1) - this.barWidth, this.boxHeight);
					} else {
						GameCanvas.titleBox.setSize(this.boxWidth - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
					}
					GameCanvas.titleBox.setDefaultColor(16777215);
					GameCanvas.titleBox.setFont(GameCanvas.font);
					GameCanvas.resetScroll();
					GameCanvas.scrollOffset = 0;
					if (this.defeated) {
						GameCanvas.titleBox.setText(GameText.battleResultLabels[5]);
						// For 32 frames the defeat box stays hidden and result keys are ignored.
						GameCanvas.delayTimer = 32;
					} else if (this.victory){
						GameCanvas.titleBox.setText(statText);
						GameCanvas.titleBox.setDefaultColor(16777215);
					} else {
						// For an ending that is neither a victory nor a defeat, updateBattle
						// counts this down and closes the battle by itself when it reaches 0.
						GameCanvas.delayTimer = 32;
						GameCanvas.titleBox.setText(GameText.battleResultLabels[3]);
					}
					// The title box starts paging from its first page.
					this.game.game.textPage = 0;
				}
                break;
            }
            case BATTLE_LOADING: {
                
                // One slot per battle sprite plus one for the item image.
                this.imageCount = (short) (Tables.spriteIds.length + 1);
                this.imageIds = new int[this.imageCount];
                for (int i = 0; i < Tables.spriteIds.length; ++i) {
                    this.imageIds[i] = ImageCache.load(Tables.spriteIds[i]);
                    // Pinned so the cache keeps them for the whole battle; endBattle releases
                    // them.
                    GameCanvas.imageCache.pin(this.imageIds[i]);
                }
                this.imageIds[this.imageIds.length - 1] = ImageCache.load(ItemTables.getImageName());
                GameCanvas.imageCache.pin(this.imageIds[this.imageIds.length - 1]);
                this.waitCounter = 0;
                // Number of frames to wait before the first gauge update; the BATTLE_LOADING case
                // in updateBattle counts up to it.
                this.waitLimit = ImageCache.maxIndex + 1;
                break;
            }
        }
        // Recording the state here is what makes each case above run once per entry.
        this.currentState = this.nextState;
    }


    /**
     * Advances the battle by one frame. It checks whether either side is wiped out, runs the logic
     * of currentState, then ticks every actor, effect and companion sprite. State changes are only
     * requested through nextState.
     */
    public final void updateBattle() {
        GameCanvas.startMusic((byte) 1);
        boolean enemiesAlive = false;
        boolean partyAlive = false;
        for (int i = 0; i < this.enemies.length; i++) {
            if (this.enemies[i].isAlive()) {
                enemiesAlive = true;
            }
        }
        for (int i = 0; i < this.units.length; i++) {
            if (this.units[i].isAlive()) {
                partyAlive = true;
            }
        }
        // Folding both outcomes into enemiesAlive = false lets the single test below catch either
        // side being wiped out.
        if (!enemiesAlive || !partyAlive) {
            enemiesAlive = false;
        }
        // Skipped once the result screen runs or after an escape, so the result setup is not
        // requested again every frame.
        if (!enemiesAlive && this.currentState != BATTLE_RESULT && !this.escaped) {
            if (!partyAlive) {
                this.defeated = true;
                // Losing to enemy kind 21 while quest 18 is in state 1 does not count as a defeat.
                // The party is restored to full hp and mp and sent to the result screen as a plain
                // non-victory, and paint hides the box for that case.
                if (this.enemies[0].kind == 21 && CellGrid.quests[18].state == 1) {
                    this.defeated = false;
                    this.victory = false;
                    for (int i = 0; i < this.units.length; i++) {
                        this.units[i].hp = this.units[i].maxHp;
                        this.units[i].mp = this.units[i].maxMp;
                    }
                    this.nextState = BATTLE_RESULT;
                    return;
                }
            }
            // A wiped party sees the notice first; choosing its second option leads to the defeat
            // result.
            if (!partyAlive) {
                this.nextState = BATTLE_NOTICE;
                return;
            }
            this.nextState = BATTLE_RESULT;
            return;
        }
        // Counts the escape-failure message down to -1 and then stops.
        if (this.escapeFailTimer >= 0) {
            this.escapeFailTimer--;
        }
        stateSwitch:
        switch (this.currentState) {
            case 1:
                // The command ring always opens on the centre entry.
                this.commandCursor = 0;
                for (int i = 0; i < this.units.length; i++) {
                    if (this.units[i].isAlive()) {
                        // Wait ticks grow by 2 per frame for every living member and feed the
                        // gauge formula below.
                        this.units[i].waitTicks += 2;
                        int move;
                        // Gauge full and no action chosen: this member acts now. break stateSwitch
                        // ends the whole state for this frame, so later members and all enemies
                        // make no progress until the action is chosen.
                        if (this.units[i].cooldown >= 136 && !this.units[i].done) {
                            if (!this.autoBattle) {
                                this.nextState = BATTLE_PLAYER_TURN;
                            } else {
                                // Automatic action choice: item when low on health, else skill or attack.
                                move = 0;
                                this.activeIndex = i;
                                // Automatic item use needs hp below 30% of maxHp and more than one
                                // inventory entry. The first item with id 0, 1, 2 or 13 is chosen;
                                // these are the ids useItem treats as hp restores.
                                if (this.units[i].hp < ((this.units[i].maxHp * 30) / 100) && PartyStats.itemCount > 1) {
                                    int itemIndex = -1;
                                    for (int ii = 0; ii < PartyStats.items.length; ii++) {
                                        if (PartyStats.items[ii].id == 0 || PartyStats.items[ii].id == 1 || PartyStats.items[ii].id == 2 || PartyStats.items[ii].id == 13) {
                                            itemIndex = ii;
                                            break;
                                        }
                                    }
                                    if (itemIndex != -1) {
                                        move = 2;
                                        this.units[i].item = PartyStats.items[itemIndex];
                                    }
                                }
                                if (move != 2) {
                                    // With several enemies, the target is the living enemy with
                                    // the lowest hp, found by sorting the living indices by hp.
                                    // Example: hp 50, dead, 20 gives indices 0 and 2, sorted to 2
                                    // then 0, so enemy 2 is targeted.
                                    int[] aliveEnemies = null;
                                    byte chosenTarget;
                                    if (this.enemies != null && this.enemies.length != 1) {
                                        for (int t = 0; t < this.enemies.length; t++) {
                                            if (this.enemies[t].isAlive()) {
                                                aliveEnemies = appendInt(aliveEnemies, t);
                                            }
                                        }
                                        if (aliveEnemies != null) {
                                            for (int p = 0; p < (aliveEnemies.length - 1); p++) {
                                                for (int q = p + 1; q < aliveEnemies.length; q++) {
                                                    if (this.enemies[aliveEnemies[p]].hp > this.enemies[aliveEnemies[q]].hp) {
                                                        int tmp = aliveEnemies[p];
                                                        aliveEnemies[p] = aliveEnemies[q];
                                                        aliveEnemies[q] = tmp;
                                                    }
                                                }
                                            }
                                            chosenTarget = (byte) aliveEnemies[0];
                                        } else {
                                            chosenTarget = 0;
                                        }
                                    } else {
                                        chosenTarget = 0;
                                    }
                                    this.units[i].targetIndex = chosenTarget;
                                    // A roll of 80..99, one chance in five, tries the member's
                                    // first skill. setUnitStats fills in its mpCost, and too
                                    // little mp falls back to a basic attack.
                                    int roll = randomBelow(100);
                                    if (roll >= 80 && this.units[i].mp > 0) {
                                        this.units[i].action = this.units[i].skills[0];
                                        setUnitStats(i, this.units[i].action);
                                        if (this.units[i].mp < this.units[i].mpCost) {
                                            move = 0;
                                        } else {
                                            move = 1;
                                        }
                                    } else {
                                        move = 0;
                                    }
                                }
                                // Basic attack. castSpeed 170 fills the cast gauge in a single
                                // step, since 170 * 2 / 10 = 34 covers the whole 136..170 range.
                                if (move == 0) {
                                    this.units[i].variant = 1;
                                    this.units[this.activeIndex].hits[0] = rollHit(95);
                                    this.units[i].castSpeed = 170;
                                    this.units[i].targetMode = 0;
                                } else if (move == 1) {
                                    this.units[i].variant = 4;
                                    setUnitStats(i, this.units[this.activeIndex].action);
                                    for (int dex = 0; dex < this.units[i].hits.length; dex++) {
                                        this.units[i].hits[dex] = rollChance(this.units[i].hitChance);
                                    }
                                    this.units[i].cooldown = 136;
                                    this.units[i].targetMode = 0;
                                } else if (move == 2) {
                                    this.units[i].variant = 6;
                                    this.units[i].cooldown = 136;
                                    this.units[i].castSpeed = 170;
                                    this.units[i].targetIndex = (byte) i;
                                    this.units[i].targetMode = 1;
                                    PartyStats.removeItem(this.units[i].item, 1);
                                }
                                // done moves this member from the wait formula to the cast
                                // formula.
                                this.units[i].done = true;
                            }
                            this.activeIndex = i;
                            // Regeneration skills of the acting unit's slot.
                            if (this.units[this.activeIndex].isAlive()) {
                                byte index = 0;
                                // Finds the stat slot holding this member's kind; slot 0 is used
                                // when none matches.
                                for (byte unitIndex = 0; unitIndex < PartyStats.slotIds.length; unitIndex++) {
                                    if (PartyStats.slotIds[unitIndex] == this.units[this.activeIndex].kind - 10) {
                                        index = unitIndex;
                                    }
                                }
                                // Equipment 113 in slot 2 or 3 adds 5% of maxHp, and at least 1
                                // when 5% rounds to 0: maxHp 15 gives 0, so +1, and maxHp 250
                                // gives +12. hp is then clamped to maxHp. The blocks below follow
                                // the same pattern: 114 for mp, 115 and 116 at 8%, 117 with 10% of
                                // both.
                                if (PartyStats.equipment[PartyStats.slotIds[index]][2] == 113 || PartyStats.equipment[PartyStats.slotIds[index]][3] == 113) {
                                    if ((this.units[this.activeIndex].maxHp * 5) / 100 <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].maxHp * 5) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].maxHp) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].maxHp;
                                    }
                                }
                                if (PartyStats.equipment[PartyStats.slotIds[index]][2] == 114 || PartyStats.equipment[PartyStats.slotIds[index]][3] == 114) {
                                    if ((this.units[this.activeIndex].maxMp * 5) / 100 <= 0) {
                                        this.units[this.activeIndex].mp++;
                                    } else {
                                        this.units[this.activeIndex].mp += ((this.units[this.activeIndex].maxMp * 5) / 100);
                                    }
                                    if (this.units[this.activeIndex].mp > this.units[this.activeIndex].maxMp) {
                                        this.units[this.activeIndex].mp = this.units[this.activeIndex].maxMp;
                                    }
                                }
                                // 8% is computed as (maxHp << 3) / 100: maxHp 250 gives 2000 / 100
                                // = 20.
                                if (PartyStats.equipment[PartyStats.slotIds[index]][2] == 115 || PartyStats.equipment[PartyStats.slotIds[index]][3] == 115) {
                                    if (((this.units[this.activeIndex].maxHp << 3) / 100) <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].maxHp << 3) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].maxHp) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].maxHp;
                                    }
                                }
                                if (PartyStats.equipment[PartyStats.slotIds[index]][2] == 116 || PartyStats.equipment[PartyStats.slotIds[index]][3] == 116) {
                                    if (((this.units[this.activeIndex].maxMp << 3) / 100) <= 0) {
                                        this.units[this.activeIndex].mp++;
                                    } else {
                                        this.units[this.activeIndex].mp += ((this.units[this.activeIndex].maxMp << 3) / 100);
                                    }
                                    if (this.units[this.activeIndex].mp > this.units[this.activeIndex].maxMp) {
                                        this.units[this.activeIndex].mp = this.units[this.activeIndex].maxMp;
                                    }
                                }
                                if (PartyStats.equipment[PartyStats.slotIds[index]][2] == 117 || PartyStats.equipment[PartyStats.slotIds[index]][3] == 117) {
                                    if (((this.units[this.activeIndex].maxHp * 10) / 100) <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].maxHp * 10) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].maxHp) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].maxHp;
                                    }
                                    if (((this.units[this.activeIndex].maxMp * 10) / 100) <= 0) {
                                        this.units[this.activeIndex].mp++;
                                    } else {
                                        this.units[this.activeIndex].mp += ((this.units[this.activeIndex].maxMp * 10) / 100);
                                    }
                                    if (this.units[this.activeIndex].mp > this.units[this.activeIndex].maxMp) {
                                        this.units[this.activeIndex].mp = this.units[this.activeIndex].maxMp;
                                    }
                                }
                            }
                            break stateSwitch;
                        }
                        // Wait phase: cooldown = speed * waitTicks / 10 + cooldownMax, capped at
                        // 136. Example: speed 30, waitTicks 20 and a head start of 10 give 600000
                        // / 10000 = 60, plus 10 = 70.
                        if (this.units[i].cooldown < 136 && !this.units[i].done) {
                            this.units[i].cooldown = (short) ((this.units[i].speed * this.units[i].waitTicks) * 1000 / 10000 + this.units[i].cooldownMax);
                            if (this.units[i].cooldown > 136) {
                                this.units[i].cooldown = 136;
                            }
                        } else if (this.units[i].cooldown >= 170 && this.units[i].done) {
                            if (this.units[i].variant != 3) {
                                this.nextState = 4;
                                this.activeIndex = i;
                                break stateSwitch;
                            } else {
                                this.units[i].castTicks = 0;
                                this.units[i].defense = this.units[i].baseDefense;
                                resetUnit(i, true);
                            }
                        } else if (this.units[i].cooldown >= 136 && this.units[i].done) {
                            this.units[i].castTicks += 2;
                            this.units[i].cooldown = (short) ((this.units[i].castSpeed * this.units[i].castTicks) * 1000 / 10000 + 136);
                            if (this.units[i].cooldown >= 170) {
                                this.units[i].cooldown = 170;
                            }
                        } else {
                            System.out.println(" role wait error!!!!!!");
                        }
                    }
                }
                for (int i = 0; i < this.enemies.length; i++) {
                    if (this.enemies[i].isAlive()) {
                        this.enemies[i].waitTicks += 2;
                        // Enemies choose only a basic attack here: variant 2, a one-step cast and
                        // a 9-in-10 hit roll.
                        if (this.enemies[i].enemyCooldown >= 136 && !this.enemies[i].enemyDone) {
                            this.enemies[i].enemyDone = true;
                            this.enemies[i].variant = 2;
                            this.enemies[i].castSpeed = 170;
                            this.enemies[i].hits[0] = rollChance(9);
                        } else if (this.enemies[i].enemyCooldown < 136 && !this.enemies[i].enemyDone) {
                            this.enemies[i].enemyCooldown = (short) ((this.enemies[i].speed * this.enemies[i].waitTicks) * 1000 / 10000 + this.enemies[i].cooldownMax);
                            if (this.enemies[i].enemyCooldown > 136) {
                                this.enemies[i].enemyCooldown = 136;
                            }
                        } else if (this.enemies[i].enemyCooldown >= 170 && this.enemies[i].enemyDone) {
                            if (this.enemies[i].variant == 5) {
                                for (int dex = 0; dex < this.enemies[i].hits.length; dex++) {
                                    this.enemies[i].hits[dex] = rollChance(this.enemies[i].hitChance);
                                }
                            }
                            this.nextState = 4;
                            this.enemyIndex = i;
                            break;
                        } else if (this.enemies[i].enemyCooldown >= 136 && this.enemies[i].enemyDone) {
                            this.enemies[i].castTicks += 2;
                            this.enemies[i].enemyCooldown = (short) ((this.enemies[i].castSpeed * this.enemies[i].castTicks) * 1000 / 10000 + 136);
                            if (this.enemies[i].enemyCooldown >= 170) {
                                this.enemies[i].enemyCooldown = 170;
                            }
                        } else {
                            System.out.println("enemy wait error!!!!!!");
                        }
                    }
                }
                break;
            case 4:
                // Routes the ready member: attack to 5, skill to 7, item to 11, escape to 9.
                if (this.units[this.activeIndex].cooldown >= 170 && this.units[this.activeIndex].done) {
                    switch (this.units[this.activeIndex].variant) {
                        case 1:
                            this.nextState = 5;
                            break;
                        case 4:
                            this.nextState = 7;
                            break;
                        case 6:
                            this.nextState = 11;
                            break;
                        case 7:
                            this.nextState = 9;
                            break;
                        default:
                            break;
                    }
                }
                // Checked second, so when a member and the current enemy are both ready, the
                // enemy's route overwrites nextState.
                if (this.enemies[this.enemyIndex].enemyCooldown >= 170 && this.enemies[this.enemyIndex].enemyDone) {
                    switch (this.enemies[this.enemyIndex].variant) {
                        case 2:
                            this.nextState = 6;
                            break;
                        case 5:
                            this.nextState = 8;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 5:
                // The stored target died in the meantime. The code scans forward for the next
                // living enemy and, if none lies above the old index, wraps around from 0. Example
                // with three enemies where 1 and 2 are dead: the scan from 1 runs off the end, and
                // the wrap finds 0.
                if (!this.enemies[this.units[this.activeIndex].targetIndex].isAlive()) {
                    byte target = this.units[this.activeIndex].targetIndex;
                    for (; target < this.enemies.length && !this.enemies[target].isAlive(); target++) {
                    }
                    if (target >= this.enemies.length) {
                        for (target = 0; target < this.units[this.activeIndex].targetIndex && !this.enemies[target].isAlive(); target = (byte) (target + 1)) {
                        }
                    }
                    this.units[this.activeIndex].targetIndex = target;
                }
                this.units[this.activeIndex].targets[0] = this.enemies[this.units[this.activeIndex].targetIndex];
                if (this.units[this.activeIndex].hits[0]) {
                    // Damage is d + d/16 + 1 with d = (attack*10 - defense*5) / 2. Example: attack
                    // 20 and defense 10 give d = 75, 75/16 = 4, total 80. Any result below 10 is
                    // raised to 10.
                    this.units[this.activeIndex].damages[0] = (short) ((((this.units[this.activeIndex].attack * 10) - (this.units[this.activeIndex].targets[0].defense * 5)) / 2) + ((((this.units[this.activeIndex].attack * 10) - (this.units[this.activeIndex].targets[0].defense * 5)) / 2) / 16) + 1);
                }
                if (this.units[this.activeIndex].damages[0] < 10) {
                    this.units[this.activeIndex].damages[0] = 10;
                }
                // The attacker steps next to its target, with an x offset that depends on its
                // kind.
                if (this.units[this.activeIndex].kind == 10) {
                    this.units[this.activeIndex].x = this.enemies[this.units[this.activeIndex].targetIndex].x + 50;
                } else if (this.units[this.activeIndex].kind == 11) {
                    this.units[this.activeIndex].x = this.enemies[this.units[this.activeIndex].targetIndex].x + 32;
                } else if (this.units[this.activeIndex].kind == 12) {
                    this.units[this.activeIndex].x = this.enemies[this.units[this.activeIndex].targetIndex].x + 50;
                } else if (this.units[this.activeIndex].kind == 13) {
                    this.units[this.activeIndex].x = this.enemies[this.units[this.activeIndex].targetIndex].x + 70;
                }
                this.units[this.activeIndex].y = this.enemies[this.units[this.activeIndex].targetIndex].y;
                // First frame only: load the spark sprite and spawn companion sparks 20 pixels
                // above the target.
                if (this.actionPhase == 1) {
                    this.actionPhase = 2;
                    loadAttackResource();
                    for (int dex = 0; dex < this.units[this.activeIndex].companions.length; dex++) {
                        this.units[this.activeIndex].companions[dex] = new Actor((short) 350);
                        this.units[this.activeIndex].companions[dex].attach(this.effectAnimator);
                        this.units[this.activeIndex].companions[dex].x = this.enemies[this.units[this.activeIndex].targetIndex].x;
                        this.units[this.activeIndex].companions[dex].y = this.enemies[this.units[this.activeIndex].targetIndex].y - 20;
                        this.units[this.activeIndex].companions[dex].setAnimation(0);
                        this.units[this.activeIndex].companions[dex].state = 0;
                    }
                }
                // While the spark plays, a hit target shows hurt state 11. Once the spark is back
                // in state 0, the target returns to state 4.
                if (this.units[this.activeIndex].companions[0].state != 0) {
                    if (this.units[this.activeIndex].hits[0]) {
                        this.units[this.activeIndex].targets[0].state = 11;
                    }
                } else if (this.units[this.activeIndex].hits[0]) {
                    this.units[this.activeIndex].targets[0].state = 4;
                }
                // After finished, the code waits 10 frames before resolving so the damage number
                // stays on screen.
                if (finished) {
                    this.blink++;
                    if (this.blink >= 10) {
                        finished = false;
                        resolvePending = true;
                    }
                }
                // Resolution runs once: the flags go back, the attacker returns home, damage is
                // applied and the effect animator is dropped.
                if (resolvePending) {
                    resolvePending = false;
                    this.showHitMark = false;
                    this.actionPhase = 1;
                    this.blink = 0;
                    this.nextState = 1;
                    byte skillSlot = 0;
                    for (byte unitIndex = 0; unitIndex < PartyStats.slotIds.length; unitIndex++) {
                        if (PartyStats.slotIds[unitIndex] == this.units[this.activeIndex].kind - 10) {
                            skillSlot = unitIndex;
                        }
                    }
                    // Weapon ids from this list in equipment slot 0 make a successful hit push the
                    // target's gauge back through updateTimer.
                    if (PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 28 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 55 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 30 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 39 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 76 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 41 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 62 || PartyStats.equipment[PartyStats.slotIds[skillSlot]][0] == 65) {
                        if (this.units[this.activeIndex].hits[0]) {
                            updateTimer(true);
                        }
                    }
                    // resetUnit also clears blink, finished and effectFrame, so it must run after
                    // those flags have been read above.
                    resetUnit(this.activeIndex, true);
                    this.units[this.activeIndex].targets[0].state = 4;
                    if (this.units[this.activeIndex].hits[0]) {
                        this.enemies[this.units[this.activeIndex].targetIndex].hp -= this.units[this.activeIndex].damages[0];
                    }
                    // Kind 12 also switches its first companion off explicitly.
                    if (this.units[this.activeIndex].kind == 12) {
                        this.units[this.activeIndex].companions[0].state = 0;
                    }
                    // Drops the effect animator; the next action loads its own.
                    releaseResources();
                }
                break;
            case 6:
                if (this.actionPhase == 1) {
                    this.actionPhase = 2;
                    // The target is a random party slot; if that member is dead, the code below
                    // replaces it with the next living one.
                    this.enemies[this.enemyIndex].targetIndex = (byte) randomBelow(this.units.length);
                    loadAttackResource();
                    for (int dex = 0; dex < this.enemies[this.enemyIndex].companions.length; dex++) {
                        this.enemies[this.enemyIndex].companions[dex] = new Actor((short) 350);
                        this.enemies[this.enemyIndex].companions[dex].attach(this.effectAnimator);
                        this.enemies[this.enemyIndex].companions[dex].x = this.units[this.enemies[this.enemyIndex].targetIndex].x;
                        this.enemies[this.enemyIndex].companions[dex].y = this.units[this.enemies[this.enemyIndex].targetIndex].y - 30;
                        this.enemies[this.enemyIndex].companions[dex].setAnimation(0);
                        this.enemies[this.enemyIndex].companions[dex].state = 0;
                    }
                }
                // Same forward-then-wrap search as the party attack, this time over party members.
                if (!this.units[this.enemies[this.enemyIndex].targetIndex].isAlive()) {
                    byte target = this.enemies[this.enemyIndex].targetIndex;
                    for (; target < this.units.length && !this.units[target].isAlive(); target++) {
                    }
                    if (target >= this.units.length) {
                        for (target = 0; target < this.enemies[this.enemyIndex].targetIndex && !this.units[target].isAlive(); target = (byte) (target + 1)) {
                        }
                    }
                    this.enemies[this.enemyIndex].targetIndex = target;
                }
                // The spark follows the target each frame, 30 pixels above it.
                this.enemies[this.enemyIndex].companions[0].x = this.units[this.enemies[this.enemyIndex].targetIndex].x;
                this.enemies[this.enemyIndex].companions[0].y = this.units[this.enemies[this.enemyIndex].targetIndex].y - 30;
                // Mirrored enemies attack from where they stand; others move 80 pixels to the left
                // of the target.
                if (!this.enemies[this.enemyIndex].mirrored) {
                    this.enemies[this.enemyIndex].x = this.units[this.enemies[this.enemyIndex].targetIndex].x - 80;
                    this.enemies[this.enemyIndex].y = this.units[this.enemies[this.enemyIndex].targetIndex].y;
                }
                this.enemies[this.enemyIndex].targets[0] = this.units[this.enemies[this.enemyIndex].targetIndex];
                if (this.enemies[this.enemyIndex].hits[0]) {
                    // A defending target (variant 3) takes attack*10 - defense*10 with no halving.
                    // Other targets take the party formula d + d/16 + 1. Example with attack 20
                    // and defense 15: 50 when defending, 62 + 3 + 1 = 66 otherwise.
                    if (this.enemies[this.enemyIndex].targets[0].variant == 3) {
                        this.enemies[this.enemyIndex].damages[0] = (short) ((this.enemies[this.enemyIndex].attack * 10) - (this.enemies[this.enemyIndex].targets[0].defense * 10));
                    } else {
                        this.enemies[this.enemyIndex].damages[0] = (short) ((((this.enemies[this.enemyIndex].attack * 10) - (this.enemies[this.enemyIndex].targets[0].defense * 5)) / 2) + ((((this.enemies[this.enemyIndex].attack * 10) - (this.enemies[this.enemyIndex].targets[0].defense * 5)) / 2) / 16) + 1);
                    }
                }
                if (this.enemies[this.enemyIndex].damages[0] < 10) {
                    this.enemies[this.enemyIndex].damages[0] = 10;
                }
                // A defending target shows guard state 6 throughout. Others show hurt state 11
                // while the spark plays and the hit landed.
                if (this.enemies[this.enemyIndex].targets[0].variant != 3) {
                    if (this.enemies[this.enemyIndex].companions[0].state != 0) {
                        if (this.enemies[this.enemyIndex].hits[0]) {
                            this.enemies[this.enemyIndex].targets[0].state = 11;
                        } else {
                            this.enemies[this.enemyIndex].targets[0].state = 4;
                        }
                    } else {
                        this.enemies[this.enemyIndex].targets[0].state = 4;
                    }
                } else {
                    this.enemies[this.enemyIndex].targets[0].state = 6;
                }
                if (finished) {
                    this.blink++;
                    if (this.blink >= 10) {
                        finished = false;
                        resolvePending = true;
                    }
                }
                // Resolution: party hp is clamped at 0 and the enemy returns home. A member that
                // is no longer alive loses all statuses, its gauge and its mp, and takes state 12.
                if (resolvePending) {
                    resolvePending = false;
                    this.showHitMark = false;
                    this.actionPhase = 1;
                    this.blink = 0;
                    this.nextState = 1;
                    if (this.enemies[this.enemyIndex].targets[0].state != 6) {
                        this.enemies[this.enemyIndex].targets[0].state = 4;
                    }
                    if (this.enemies[this.enemyIndex].hits[0]) {
                        this.units[this.enemies[this.enemyIndex].targetIndex].hp -= this.enemies[this.enemyIndex].damages[0];
                        if (this.units[this.enemies[this.enemyIndex].targetIndex].hp < 0) {
                            this.units[this.enemies[this.enemyIndex].targetIndex].hp = 0;
                        }
                    }
                    resetUnit(this.enemyIndex, false);
                    if (!this.units[this.enemies[this.enemyIndex].targetIndex].isAlive()) {
                        for (int dex = 0; dex < this.units[this.enemies[this.enemyIndex].targetIndex].statusIds.length; dex++) {
                            this.units[this.enemies[this.enemyIndex].targetIndex].counterA[dex] = 0;
                            this.units[this.enemies[this.enemyIndex].targetIndex].statusDurations[dex] = 0;
                            this.units[this.enemies[this.enemyIndex].targetIndex].statusIds[dex] = -1;
                        }
                        resetUnit(this.enemies[this.enemyIndex].targetIndex, true);
                        clearUnitState(this.enemies[this.enemyIndex].targetIndex, true);
                        this.units[this.enemies[this.enemyIndex].targetIndex].mp = 0;
                        this.units[this.enemies[this.enemyIndex].targetIndex].state = 12;
                    }
                    releaseResources();
                }
                break;
            case 9:
                // Escape succeeds when randomBelow(10) returns 0..5, six chances in ten. A
                // mirrored first enemy makes every attempt fail.
                if (!this.enemies[0].mirrored) {
                    if (randomBelow(10) <= 5) {
                        this.nextState = BATTLE_RESULT;
                        break;
                    } else {
                        // On failure the message shows, the member's gauge restarts and any mpCost
                        // is spent through clearUnitState.
                        this.escapeFailTimer = 16;
                        this.nextState = 1;
                        resetUnit(this.activeIndex, true);
                        clearUnitState(this.activeIndex, true);
                        break;
                    }
                }
                this.escapeFailTimer = 16;
                this.nextState = 1;
                resetUnit(this.activeIndex, true);
                clearUnitState(this.activeIndex, true);
                break;
            case 11:
                // Item scripts advance effectFrame as well.
                effectFrame++;
                if (this.units[this.activeIndex].targetMode != 0) {
                    // Items aimed at allies use targetMode 1. Any other mode except 0 only logs an
                    // error and ends the frame.
                    if (this.units[this.activeIndex].targetMode != 1) {
                        System.out.println("item selectType error!!!");
                        break;
                    } else {
                        if (this.actionPhase == 1) {
                            this.actionPhase = 2;
                            this.units[this.activeIndex].state = 10;
                            // getItemType turns the item into a skill number, so that skill's
                            // effect sprites load.
                            this.units[this.activeIndex].action = getItemType(this.units[this.activeIndex].item);
                            loadSkillResource(this.units[this.activeIndex].action);
                            for (int unitIndex = 0; unitIndex < this.units[this.activeIndex].effects.length; unitIndex++) {
                                this.units[this.activeIndex].effects[unitIndex] = new Actor(getSpriteId(this.units[this.activeIndex].action));
                                this.units[this.activeIndex].effects[unitIndex].attach(this.effectAnimator);
                                // Heal and revive sprites 277 and 280 are placed on the chosen
                                // member.
                                if (this.units[this.activeIndex].effects[unitIndex].kind == 277 || this.units[this.activeIndex].effects[unitIndex].kind == 280) {
                                    this.units[this.activeIndex].effects[unitIndex].x = ItemTables.adjustX(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.units[this.activeIndex].targetIndex].x);
                                }
                                if (this.units[this.activeIndex].effects[unitIndex].kind == 277 || this.units[this.activeIndex].effects[unitIndex].kind == 280) {
                                    this.units[this.activeIndex].effects[unitIndex].y = ItemTables.adjustY(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.units[this.activeIndex].targetIndex].y);
                                }
                            }
                        }
                        if (finished) {
                            this.blink++;
                            if (this.blink >= 10) {
                                finished = false;
                                resolvePending = true;
                            }
                        }
                        if (resolvePending) {
                            resolvePending = false;
                            // useItem applies the item's effect to the chosen member once the
                            // animation is over.
                            useItem(this.units[this.activeIndex].targetIndex, this.units[this.activeIndex].item);
                            this.actionPhase = 1;
                            this.nextState = 1;
                            resetUnit(this.activeIndex, true);
                            clearUnitState(this.activeIndex, true);
                            this.units[this.activeIndex].action = -1;
                            this.units[this.activeIndex].targets[0].state = 4;
                            releaseResources();
                        }
                        break;
                    }
                } else {
                    // Items thrown at an enemy (targetMode 0) retarget like a basic attack, and
                    // the user stands 100 pixels to the right of the target.
                    if (!this.enemies[this.units[this.activeIndex].targetIndex].isAlive()) {
                        byte target = this.units[this.activeIndex].targetIndex;
                        for (; target < this.enemies.length && !this.enemies[target].isAlive(); target++) {
                        }
                        if (target >= this.enemies.length) {
                            for (target = 0; target < this.units[this.activeIndex].targetIndex && !this.enemies[target].isAlive(); target = (byte) (target + 1)) {
                            }
                        }
                        this.units[this.activeIndex].targetIndex = target;
                    }
                    this.units[this.activeIndex].targets[0] = this.enemies[this.units[this.activeIndex].targetIndex];
                    this.units[this.activeIndex].x = this.enemies[this.units[this.activeIndex].targetIndex].x + 100;
                    this.units[this.activeIndex].y = this.enemies[this.units[this.activeIndex].targetIndex].y;
                    if (this.actionPhase == 1) {
                        this.actionPhase = 2;
                        this.units[this.activeIndex].state = 10;
                        this.units[this.activeIndex].action = getItemType(this.units[this.activeIndex].item);
                        loadSkillResource(this.units[this.activeIndex].action);
                        for (int unitIndex = 0; unitIndex < this.units[this.activeIndex].effects.length; unitIndex++) {
                            this.units[this.activeIndex].effects[unitIndex] = new Actor(getSpriteId(this.units[this.activeIndex].action));
                            this.units[this.activeIndex].effects[unitIndex].attach(this.effectAnimator);
                            if (this.units[this.activeIndex].effects[unitIndex].kind == 284 || this.units[this.activeIndex].effects[unitIndex].kind == 286 || this.units[this.activeIndex].effects[unitIndex].kind == 288) {
                                this.units[this.activeIndex].effects[unitIndex].x = ItemTables.adjustX(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.activeIndex].targets[0].x);
                            }
                            if (this.units[this.activeIndex].effects[unitIndex].kind == 284 || this.units[this.activeIndex].effects[unitIndex].kind == 286 || this.units[this.activeIndex].effects[unitIndex].kind == 288) {
                                this.units[this.activeIndex].effects[unitIndex].y = ItemTables.adjustY(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.activeIndex].targets[0].y);
                            }
                        }
                    }
                    // Items used on an enemy reuse the script and hit window of their skill
                    // number.
                    dispatchEvent(true);
                    checkTrigger(this.units[this.activeIndex].action, true);
                    if (finished) {
                        this.blink++;
                        if (this.blink >= 10) {
                            finished = false;
                            resolvePending = true;
                        }
                    }
                    if (resolvePending) {
                        resolvePending = false;
                        this.actionPhase = 1;
                        // A thrown item always deals a flat 100 damage.
                        this.enemies[this.units[this.activeIndex].targetIndex].hp -= 100;
                        this.nextState = 1;
                        resetUnit(this.activeIndex, true);
                        clearUnitState(this.activeIndex, true);
                        this.units[this.activeIndex].action = -1;
                        this.units[this.activeIndex].targets[0].state = 4;
                        releaseResources();
                    }
                    break;
                }
            case 7:
                updatePartySkill();
                break;
            case 8:
                updateEnemySkill();
                break;
            case BATTLE_MENU:
                updateSmsEffect();
                break;
            case BATTLE_SKILL_MENU:
                this.game.menuScreen.updateSkillMenu();
                break;
            case 3:
                // Drives the target blink read by paint.
                this.targetBlink++;
                break;
            case BATTLE_LOADING:
                // Loading wait: state 1 begins after waitLimit frames.
                if (this.waitLimit == this.waitCounter) {
                    this.nextState = 1;
                    break;
                } else {
                    this.waitCounter++;
                    break;
                }
            case BATTLE_RESULT:
                // Defeat: only the delay runs down here; the player leaves with a key once it
                // reaches 0.
                if (this.defeated) {
                    if (GameCanvas.delayTimer > 0) {
                        GameCanvas.delayTimer--;
                    }
                    break;
                } else if (!this.victory) {
                    // Non-victory: when the 32-frame delay ends, the battle closes by itself.
                    // Setting the timer to -1 stops this from firing again.
                    if (GameCanvas.delayTimer > 0 && --GameCanvas.delayTimer == 0) {
                        this.game.status = BattleScene.previousCid;
                        endBattle();
                        GameCanvas.delayTimer = -1;
                    }
                } else if (this.victory) {
                    // The victory text scrolls by itself.
                    GameCanvas.stepScrollDown();
                    break;
                }
                break;
            default:
                break;
        }
        // While GameCanvas.delayTimer is above 0, as during the 32-frame result delay, no sprite
        // ticks. Otherwise every actor ticks. Effect and companion sprites tick only while an
        // effect animator exists and they are not in state 0.
        if (GameCanvas.delayTimer <= 0 && this.units != null && this.enemies != null) {
            for (int i = 0; i < this.units.length; i++) {
                if (this.units[i] != null) {
                    this.units[i].tick();
                }
            }
            for (int i = 0; i < this.enemies.length; i++) {
                if (this.enemies[i] != null) {
                    this.enemies[i].tick();
                }
            }
            if (this.effectAnimator != null) {
                for (int i = 0; i < this.units.length; i++) {
                    for (int j = 0; j < this.units[i].effects.length; j++) {
                        if (this.units[i] != null && this.units[i].effects[j] != null && this.units[i].effects[j].state != 0) {
                            this.units[i].effects[j].tick();
                        }
                    }
                }
                for (int i = 0; i < this.enemies.length; i++) {
                    if (this.enemies[i] != null) {
                        for (int j = 0; j < this.enemies[i].effects.length; j++) {
                            if (this.enemies[i].effects[j] != null && this.enemies[i].effects[j].state != 0) {
                                this.enemies[i].effects[j].tick();
                            }
                        }
                    }
                }
                for (int i = 0; i < this.units.length; i++) {
                    if (this.units[i] != null) {
                        for (int j = 0; j < this.units[i].companions.length; j++) {
                            if (this.units[i].companions[j] != null && this.units[i].companions[j].state != 0) {
                                this.units[i].companions[j].tick();
                            }
                        }
                    }
                }
                for (int i = 0; i < this.enemies.length; i++) {
                    if (this.enemies[i] != null) {
                        for (int j = 0; j < this.enemies[i].companions.length; j++) {
                            if (this.enemies[i].companions[j] != null && this.enemies[i].companions[j].state != 0) {
                                this.enemies[i].companions[j].tick();
                            }
                        }
                    }
                }
            }
        }
    }

    public final void paint(Graphics g) {
        // Clears the whole screen to black first; with no images loaded, that black frame is all
        // that shows.
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);

        if (imageIds == null) return;

        // The theme colour replaces the black unless skill 18 or the message effect has turned
        // showBackground off.
        if (showBackground) {
            g.setColor(Tables.themeColor);
            g.fillRect(0, 0, 176, 208);
        }

        // Gauge bars along the top
        for (int i = 0; i < 0x88; ++i) {
            // 136 one-pixel columns fading from red toward blue, one column per wait-gauge point
            // from 0 to 136, outlined by four 34-pixel boxes.
            g.setColor(0xFF - i, 0, i);
            g.fillRoundRect(2 + i, 22, 1, 6, 2, 2);
        }
        for (int i = 0; i < 4; ++i) {
            g.setColor(0xffffff);
            g.drawRoundRect(2 + i * (0x20 + 2), 22, 0x20 + 2, 4, 2, 2);
        }

        // Cast-gauge strip: 34 columns starting at x 139, matching the 34 points between 136 and
        // 170.
        for (int i = 0; i < 34; ++i) {
            g.setColor(0, 0, 255 - i * 3);
            g.fillRoundRect(139 + i, 22, 1, 4, 2, 2);
        }
        g.setColor(0xffffff);
        g.drawRoundRect(139, 22, 0x20 + 2, 4, 2, 2);

        // Draw units
        Image imgBase = ImageCache.images[imageIds[1]];
        // Image 1 holds five icon frames. A party icon uses frame kind - 10, and enemies use frame
        // 4.
        int w = imgBase.getWidth() / 5, h = imgBase.getHeight();

        // Each living member's icon is drawn at x = cooldown - 11, so it slides right as the gauge
        // fills.
        for (int i = units.length - 1; i >= 0; --i) {
            if (!units[i].isAlive()) continue;
            // The unit under the cursor blinks while allies are being targeted
            boolean animate = currentState == 3 && units[activeIndex].targetMode == 1;
            int xOffset = units[i].cooldown - 11;
            int frame = units[i].kind - 10;

            // While an ally is being targeted, the highlighted member's icon is skipped whenever
            // targetBlink is a multiple of 5.
            if (animate && allyCursor == i) {
                if (targetBlink % 5 == 0) continue;
            }

            g.setClip(xOffset, -1, w, h);
            g.drawImage(imgBase, xOffset - 19 * frame, -1, Graphics.TOP | Graphics.LEFT);
        }

        // Draw enemies
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isAlive()) continue;
            // The enemy under the cursor blinks while enemies are being targeted
            boolean animate = currentState == 3 && units[activeIndex].targetMode == 0;
            // Enemy icons run on a second row at y 25 and are placed by enemyCooldown.
            int xOffset = enemies[i].enemyCooldown - 2;
            int frame = 4;

            if (animate && enemyCursor == i) {
                if (targetBlink % 5 == 0) continue;
            }

            g.setClip(xOffset, 25, w, h);
            g.drawImage(imgBase, xOffset - w * frame, 25, Graphics.TOP | Graphics.LEFT);
        }

        // Rounded plates under units and enemies
        for (int i = 0; i < units.length; ++i) {
            if (!units[i].isAlive()) continue;
            // Dark oval under each living actor. For kind 10 in variant 21 or 25, the oval moves
            // from x - 12 to x + 43.
            int cx = -12;
            if (units[i].kind == 10 && (units[i].variant == 21 || units[i].variant == 25)) {
                cx = 43;
            }

            g.setClip(0, 0, 176, 208);
            g.setColor(0x444847);
            g.fillRoundRect(units[i].x + cx, units[i].y - 5, 32, 11, 25, 25);
        }

        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isAlive()) continue;
            g.setClip(0, 0, 176, 208);
            g.setColor(0x444847);
            g.fillRoundRect(-18 + (enemies[i].x), enemies[i].y - 5, 32, 11, 25, 25);
        }

        // Draw sprites
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isAlive()) continue;
            enemies[i].draw(g, 0, 0);
        }
        for (int i = 0; i < units.length; ++i) {
            units[i].draw(g, 0, 0);
        }

        // Status bars at bottom
        int frameRef = 13;
        // Party cards sit 5 pixels above the bottom edge. Image 13 is a strip of four frames, one
        // per member kind. Cards are 59 pixels apart starting at x 2, so member 2's card is at
        // 120.
        int startY2 = 208 - ImageCache.images[imageIds[frameRef]].getHeight() - 5;
        Image cardImage = ImageCache.images[imageIds[frameRef]];
        int cardW = cardImage.getWidth() / 4, cardH = cardImage.getHeight();

        for (int i = 0; i < units.length; i++) {
            int cardX = 56 * i + (i * 3) + 2;
            g.setClip(cardX, startY2, cardW, cardH);
            g.drawImage(cardImage, cardX - cardW * (units[i].kind - 10), startY2, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 176, 208);
            // The bars and numbers start 17 pixels into the card, to the right of the portrait.
            cardX += 17;

            // HP bar
            g.setColor(0x1A0A25);
            g.fillRoundRect(cardX, startY2 + 4, 35, 6, 3, 3);
            g.setColor(0xFF0000);
            // Width 35 * hp * 100 / maxHp / 100, which works out to 35 * hp / maxHp: hp 50 of 200
            // fills 8 pixels.
            g.fillRect(cardX, startY2 + 4, 35 * units[i].hp * 100 / units[i].maxHp / 100, 4);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(cardX, startY2 + 4, 35, 4, 3, 3);

            // SP bar
            g.setColor(0x1A0A25);
            g.fillRoundRect(cardX, startY2 + 16, 35, 6, 3, 3);
            g.setColor(0x4BD4F6);
            g.fillRect(cardX, startY2 + 16, 35 * units[i].mp * 100 / units[i].maxMp / 100, 4);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(cardX, startY2 + 16, 35, 4, 3, 3);

            // HP label and value
            g.setClip(cardX, startY2 + 4 - ImageCache.images[imageIds[4]].getHeight() / 2, ImageCache.images[imageIds[4]].getWidth(), ImageCache.images[imageIds[4]].getHeight() / 2);
            g.drawImage(ImageCache.images[imageIds[4]], i * 56 + i * 3 + 2 + 17, startY2 + 4 - ImageCache.images[imageIds[4]].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            // Values below the maximum use digit image 6 (11 glyph columns); full values use image
            // 8 (10 columns). The number moves right by one glyph for each digit short of three,
            // so it is right-aligned.
            int digits = ItemTables.digitCount((int) units[i].hp);
            if (units[i].hp < units[i].maxHp) {
                drawDigitImage(g, ImageCache.images[imageIds[6]], units[i].hp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[imageIds[6]].getWidth() / 11, startY2 - 4, ImageCache.images[imageIds[6]].getWidth() / 11, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                drawDigitImage(g, ImageCache.images[imageIds[8]], units[i].hp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[imageIds[8]].getWidth() / 10, startY2 - 4, ImageCache.images[imageIds[8]].getWidth() / 10, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // SP label and value
            g.setClip(cardX, startY2 + 16 - ImageCache.images[imageIds[4]].getHeight() / 2, ImageCache.images[imageIds[4]].getWidth(), ImageCache.images[imageIds[4]].getHeight() / 2);
            g.drawImage(ImageCache.images[imageIds[4]], i * 56 + i * 3 + 2 + 17, startY2 + 16 - ImageCache.images[imageIds[4]].getHeight(), Graphics.TOP | Graphics.LEFT);

            digits = ItemTables.digitCount((int) units[i].mp);
            if (units[i].mp < units[i].maxMp) {
                drawDigitImage(g, ImageCache.images[imageIds[6]], units[i].mp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[imageIds[6]].getWidth() / 11, startY2 + 8, ImageCache.images[imageIds[6]].getWidth() / 11, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                drawDigitImage(g, ImageCache.images[imageIds[8]], units[i].mp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[imageIds[8]].getWidth() / 10, startY2 + 8, ImageCache.images[imageIds[8]].getWidth() / 10, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Escape failed message
        if (escapeFailTimer > 0) {
            // Alternates white and red on every frame while escapeFailTimer runs.
            int offset = 7 + GameCanvas.textYOffset;
            if (GameCanvas.frameCounter % 2 == 0) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0xff0000);
            }
            g.setFont(GameCanvas.font);
            g.setClip(0, 0, 176, 208);
            g.drawString("Giải thoát thất bại", 88, offset + 52, 17);
        }

        // Battle UI modes
        switch (currentState) {
            case BATTLE_SKILL_MENU: {
                game.menuScreen.paintSkillMenu(g);
                break;
            }
            case BATTLE_PLAYER_TURN: {
                // Command ring. Image 3 has five tiles. The centre tile sits at (88 - tile width /
                // 2, 89) and the others sit above, right, below and left of it. Two arrow images
                // mark entries 5 and 6 below and above the ring, and the second image is used
                // while that entry is selected.
                Image imgRing = ImageCache.images[imageIds[3]];
                int ringW = imgRing.getWidth() / 5, ringH = imgRing.getHeight();
                int bx = 88 - ringW / 2, by = 89;

                Image arrowImage = ImageCache.images[imageIds[17]];
                int arrowW = arrowImage.getWidth() / 2, arrowH = arrowImage.getHeight();
                Image arrowImage2 = ImageCache.images[imageIds[18]];
                int arrow2W = arrowImage.getWidth() / 2, arrow2H = arrowImage.getHeight();

                // Target marker
                g.setClip(units[allyCursor].x - 32, units[allyCursor].y - 35, 10, 10);
                drawArrow(g, units[allyCursor].x - 32, units[allyCursor].y - 35, 10, 10, 1, 0xffff00, 0xffffff);

                // The ring only shows once the member's gauge has reached 136.
                if (units[activeIndex].cooldown >= 136) {
                    if (commandCursor == 5) {
                        g.setClip(bx - 2, by + ringH + arrow2H - 7, arrow2W, arrow2H);
                        g.drawImage(arrowImage2, bx - arrow2W - 2, by + ringH + arrow2H - 7, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(bx - 2, by + ringH + arrowH - 7, arrowW, arrowH);
                        g.drawImage(arrowImage, bx - arrowW - 2, by + ringH + arrowH - 7, Graphics.TOP | Graphics.LEFT);
                    }

                    // Entry 6 is hidden for enemy kind 21 during task 10, and onKey refuses to
                    // move there in that case too.
                    if (enemies[0].kind != 21 || BattleScene.taskIndex != 10) {
                        if (commandCursor == 6) {
                            g.setClip(bx - 2, by - ringH * 2 - 3, arrow2W, arrow2H);
                            g.drawImage(arrowImage2, bx - 2, by - ringH * 2 - 3, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(bx - 2, by - ringH * 2 - 3, arrow2W, arrow2H);
                            g.drawImage(arrowImage, bx - 2, by - ringH * 2 - 3, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    g.setClip(bx, by, ringW, ringH);
                    g.drawImage(imgRing, bx - ringW * 2, by, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx, by - ringH, ringW, ringH);
                    g.drawImage(imgRing, bx - ringW * 1, by - ringH, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx + ringW, by, ringW, ringH);
                    g.drawImage(imgRing, bx + ringW, by, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx, by + ringH, ringW, ringH);
                    g.drawImage(imgRing, bx - ringW * 3, by + ringH, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx - ringW, by, ringW, ringH);
                    g.drawImage(imgRing, bx - ringW * 4 - ringW, by, Graphics.TOP | Graphics.LEFT);

                    // Draw cursor at the action direction
                    if (commandCursor == 0) drawCursor(g, bx, by);
                    if (commandCursor == 2) drawCursor(g, bx, by - ringH);
                    if (commandCursor == 3) drawCursor(g, bx + ringW, by);
                    if (commandCursor == 4) drawCursor(g, bx, by + ringH);
                    if (commandCursor == 1) drawCursor(g, bx - ringW, by);
                }
                break;
            }
            case 3: {
                // Target gauges and markers
                if (units[activeIndex].targetMode == 0) {
                    // Single-enemy targeting shows the highlighted enemy's hp as a red bar inside
                    // a 39x7 black box, 60 pixels above it. Area targeting (mode 2) shows a bar
                    // over every living enemy.
                    int boxX = enemies[enemyCursor].x - 10;
                    int boxY = enemies[enemyCursor].y - 60;
                    g.setColor(0x000000);
                    g.setClip(boxX, boxY, 39, 7);
                    g.fillRect(boxX, boxY, 39, 7);

                    g.setColor(0xff0000);
                    g.setClip(boxX + 2, boxY + 2, 35, 3);
                    // Bar width is 35 * hp / maxHp, for example 17 pixels at half health.
                    g.fillRect(boxX + 2, boxY + 2, 35 * enemies[enemyCursor].hp / enemies[enemyCursor].maxHp, 3);

                } else if (units[activeIndex].targetMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;

                        int boxX = enemies[i].x - 10;
                        int boxY = enemies[i].y - 60;
                        g.setColor(0x000000);
                        g.setClip(boxX, boxY, 39, 7);
                        g.fillRect(boxX, boxY, 39, 7);

                        g.setColor(0xff0000);
                        g.setClip(boxX + 2, boxY + 2, 35, 3);
                        g.fillRect(boxX + 2, boxY + 2, 35 * enemies[i].hp / enemies[i].maxHp, 3);
                    }
                }

                // A left-pointing arrow marks the chosen enemy and right-pointing arrows mark
                // allies. Mode 2 marks every living enemy, mode 3 every living member, and any
                // other mode the acting member itself.
                if (units[activeIndex].targetMode == 0) {
                    g.setClip(enemies[enemyCursor].x + 10, enemies[enemyCursor].y - 35, 10, 10);
                    drawArrow(g, enemies[enemyCursor].x + 10, enemies[enemyCursor].y - 35, 10, 10, 3, 0xffff00, 0xffffff);
                } else if (units[activeIndex].targetMode == 1) {
                    g.setClip(units[allyCursor].x - 32, units[allyCursor].y - 35, 10, 10);
                    drawArrow(g, units[allyCursor].x - 32, units[allyCursor].y - 35, 10, 10, 1, 0xffff00, 0xffffff);
                } else if (units[activeIndex].targetMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;
                        g.setClip(enemies[i].x + 10, enemies[i].y - 35, 10, 10);
                        drawArrow(g, enemies[i].x + 10, enemies[i].y - 35, 10, 10, 3, 0xffff00, 0xffffff);
                    }
                } else if (units[activeIndex].targetMode == 3) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;
                        g.setClip(units[i].x - 32, units[i].y - 35, 10, 10);
                        drawArrow(g, units[i].x - 32, units[i].y - 35, 10, 10, 1, 0xffff00, 0xffffff);
                    }
                } else {
                    g.setClip(units[activeIndex].x - 32, units[activeIndex].y - 35, 10, 10);
                    drawArrow(g, units[activeIndex].x - 32, units[activeIndex].y - 35, 10, 10, 1, 0xffff00, 0xffffff);
                }
                break;
            }
            case 5: {
                // Damage numbers are anchored 10 pixels left of and 60 pixels above the target.
                int tx = enemies[units[activeIndex].targetIndex].x - 10;
                int ty = enemies[units[activeIndex].targetIndex].y - 60;

                // Numbers appear only after finished and alternate between red and yellow with
                // blink; a miss shows the miss text instead.
                if (finished) {
                    if (units[activeIndex].hits[0]) {
                        if (blink % 2 == 0) {
                            g.setColor(0xff0000);
                        } else {
                            g.setColor(0xffff00);
                        }
                        g.setClip(tx, ty, 80, 80);
                        g.drawString(String.valueOf(units[activeIndex].damages[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(tx, ty, 80, 80);
                        g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (showHitMark && units[activeIndex].hits[0]) {
                    drawAlertMark(g, tx + 40, ty + 15);
                }
                break;
            }
            case 6: {
                int tx = units[enemies[enemyIndex].targetIndex].x - 20;
                int ty = units[enemies[enemyIndex].targetIndex].y - 60;

                if (finished) {
                    if (enemies[enemyIndex].hits[0]) {
                        if (blink % 2 == 0) {
                            g.setColor(0xff0000);
                        } else {
                            g.setColor(0xffff00);
                        }
                        g.setClip(tx, ty, 80, 80);
                        g.drawString(String.valueOf(enemies[enemyIndex].damages[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(tx, ty, 80, 80);
                        g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (showHitMark && enemies[enemyIndex].hits[0]) {
                    drawAlertMark(g, tx, ty);
                }
                break;
            }

            case 7: {
                if (units[activeIndex].targetMode == 0) {
                    // Skill overlay: per-target numbers for modes 0 and 2, and heal previews over
                    // allies for modes 1 and 3.
                    int tx = enemies[units[activeIndex].targetIndex].x - 10;
                    int ty = enemies[units[activeIndex].targetIndex].y - 60;

                    if (finished) {
                        if (units[activeIndex].hits[0]) {
                            if (units[activeIndex].hits[0]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, 80, 80);
                                g.drawString(String.valueOf(units[activeIndex].damages[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(tx, ty, 80, 80);
                                g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            g.setClip(tx, ty, 80, 80);
                            g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    if (showHitMark && units[activeIndex].hits[0]) {
                        drawAlertMark(g, tx + 40, ty + 15);
                    }

                } else if (units[activeIndex].targetMode == 1) {
                    if (units[activeIndex].action == 8) {
                        int tx = units[units[activeIndex].targetIndex].x - 20;
                        int ty = units[units[activeIndex].targetIndex].y - 60;
                        int lx = 80, lh = 80;

                        g.setClip(tx, ty, lx, lh);
                        if (finished) {
                            if (units[units[activeIndex].targetIndex].isAlive()) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, lx, lh);
                                // Same formula updatePartySkill applies for skill 8: 60% of maxHp
                                // plus the caster's magic. maxHp 300 with magic 15 shows 195.
                                int healed = units[units[activeIndex].targetIndex].maxHp * 60 / 100 + units[activeIndex].magic;
                                g.drawString(String.valueOf(healed), tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                } else if (units[activeIndex].targetMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;

                        int tx = enemies[i].x - 10;
                        int ty = enemies[i].y - 60;
                        int sz = 80;

                        if (finished) {
                            // In area mode hits[i] and damages[i] are indexed by enemy, matching
                            // the resolution loop in updatePartySkill.
                            if (units[activeIndex].hits[i]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, sz, sz);
                                g.drawString(String.valueOf(units[activeIndex].damages[i]), tx, ty, Graphics.TOP | Graphics.LEFT);

                                if (showHitMark) {
                                    drawAlertMark(g, tx + 40, ty + 15);
                                }
                            } else {
                                g.setClip(tx, ty, sz, sz);
                                g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

                } else if (units[activeIndex].targetMode == 3) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;

                        int tx = units[i].x;
                        int ty = units[i].y - 50;
                        int sz = 80;

                        g.setClip(tx, ty, sz, sz);
                        if (finished) {
                            if (blink % 2 == 0) {
                                g.setColor(0xff0000);
                            } else {
                                g.setColor(0xffff00);
                            }
                            // Skill 9 preview: 30% of each member's maxHp plus the caster's magic,
                            // the same amount the resolution adds.
                            g.drawString(String.valueOf(units[i].maxHp * 30 / 100 + units[activeIndex].magic), tx, ty, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                break;
            }

            case 8: {
                if (enemies[enemyIndex].targetMode == 0) {
                    int tx = units[enemies[enemyIndex].targetIndex].x - 20;
                    int ty = units[enemies[enemyIndex].targetIndex].y - 60;
                    int sz = 80;

                    if (finished) {
                        if (enemies[enemyIndex].hits[0]) {
                            if (blink % 2 == 0) {
                                g.setColor(0xff0000);
                            } else {
                                g.setColor(0xffff00);
                            }
                            g.setClip(tx, ty, sz, sz);
                            g.drawString(String.valueOf(enemies[enemyIndex].damages[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(tx, ty, sz, sz);
                            g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    if (showHitMark && enemies[enemyIndex].hits[0]) {
                        // The alert mark only shows while the target's gauge is at 102 or below.
                        if (enemies[enemyIndex].targets[0].cooldown <= 102) {
                            drawAlertMark(g, tx, ty);
                        }
                    }

                } else if (enemies[enemyIndex].targetMode == 2) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;

                        int tx = units[i].x - 20;
                        int ty = units[i].y - 60;
                        int sz = 80;

                        if (finished) {
                            if (enemies[enemyIndex].hits[i]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, sz, sz);
                                g.drawString(String.valueOf(enemies[enemyIndex].damages[i]), tx, ty, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(tx, ty, sz, sz);
                                g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                break;
            }

            case 11: {
                // Value shown over the target depends on the skill's effect type
                short effect = units[activeIndex].item.id;
                // Item ids 0..5 show the amount useItem restores: 30%, 60% or all of maxHp for ids
                // 0..2, and the same shares of maxMp for ids 3..5. maxHp 200 with id 1 shows 120.
                if (finished && effect >= 0 && effect <= 5) {
                    Actor target = units[units[activeIndex].targetIndex];
                    int tx = target.x - 20;
                    int ty = target.y - 60;
                    if (target.isAlive()) {
                        if (blink % 2 == 0) {
                            g.setColor(0xff0000);
                        } else {
                            g.setColor(0xffff00);
                        }
                        g.setClip(tx, ty, 50, 50);
                        int value;
                        switch (effect) {
                            case 0:
                                value = target.maxHp * 30 / 100;
                                break;
                            case 1:
                                value = target.maxHp * 60 / 100;
                                break;
                            case 2:
                                value = target.maxHp;
                                break;
                            case 3:
                                value = target.maxMp * 30 / 100;
                                break;
                            case 4:
                                value = target.maxMp * 60 / 100;
                                break;
                            default:
                                value = target.maxMp;
                                break;
                        }
                        g.drawString(String.valueOf(value), tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            }

            case BATTLE_RESULT: {
                // The quest loss handled in updateBattle skips the result box.
                if (enemies[0].kind != 21 || CellGrid.quests[18].state != 1) {
                    paintBattleBox(g);
                }
                break;
            }

            case BATTLE_LOADING: {
                // The loading text is right-aligned 10 pixels from the screen edge, at y 168.
                int textX = 176 - GameCanvas.font.stringWidth("Đang tải trận chiến...") - 10;
                g.setColor(0x000000);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                g.setFont(GameCanvas.font);
                g.setColor(0xffffff);
                g.setClip(0, 0, 176, 208);
                g.drawString("Đang tải trận chiến...", textX, 168, Graphics.TOP | Graphics.LEFT);
                break;
            }

            // Menu mode
            case BATTLE_MENU: {
                int popupHeight = GameCanvas.lineHeight * 5;

                // Message mode draws the current line of game.smsLines, centred inside a double
                // frame.
                if (battleMode == MENU_MESSAGE) {
                    g.setClip(15, 69, 146, popupHeight);
                    drawDoubleFrame(g, 15, 69, 146, popupHeight);

                    g.setFont(GameCanvas.font);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 176, 208);

                    if (game.smsLines[game.smsIndex] != null) {
                        g.drawString(game.smsLines[game.smsIndex], 88, 69 + (GameCanvas.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
                    }

                    GameCanvas.drawSoftKey(g, 19, 0, 69 + popupHeight - 4, (byte) 1);
                } else if (battleMode == MENU_EXIT) {
                    g.setClip(15, 69, 146, popupHeight);
                    drawDoubleFrame(g, 15, 69, 146, popupHeight);

                    g.setFont(GameCanvas.font);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 176, 208);
                    int ty = 79;

                    GameCanvas.titleBox.paintLines(g, 7 + 18, ty, 17, -1, true);
                    GameCanvas.drawSoftKey(g, 19, 0, 69 + popupHeight - 4, (byte) 1);
                } else if (battleMode == 2) {
                    // Effect playback: with six enemies every living enemy shows 99999; otherwise
                    // every member shows its maxHp.
                    if (game.enemyCount == 6) {
                        for (int j = 0; j < enemies.length; j++) {
                            if (!enemies[j].isAlive()) continue;
                            int tx = enemies[j].x - 10;
                            int ty = enemies[j].y - 60;
                            if (finished) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, 50, 50);

                                g.drawString(String.valueOf(99999), tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    } else {
                        for (int j = 0; j < units.length; j++) {
                            int tx = units[j].x - 20;
                            int ty = units[j].y - 60;
                            int lx = 50;
                            int lh = 50;
                            if (finished) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, ty, lx, lh);

                                g.drawString(String.valueOf(units[j].maxHp), tx, ty, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                break;
            }

            // Notice menu
            case BATTLE_NOTICE: {
                // Notice box centred on (88, 104). Its height is also stored in boxHeight as a
                // side effect.
                int boxW = viewWidth - 16;
                int boxH = boxHeight =
                        Math.min(viewHeight - (GameCanvas.lineHeight << 1), GameCanvas.lineHeight << 3);

                int x2 = 88 - boxW / 2;
                int y2 = 104 - boxH / 2;

                int tx = x2 + 2;
                int ty = y2 + boxH / 6;
                int cx = x2 + boxW / 2;
                int ty1 = ty + (GameCanvas.lineHeight << 1);
                int ty2 = ty1 + GameCanvas.lineHeight;

                drawDoubleFrame(g, x2, y2, boxW, boxH);

                g.setClip(x2, y2, boxW, boxH);
                GameCanvas.titleBox.paintLines(g, tx, ty, 17, -1, true);

                // The selected option is drawn red and the other white.
                if (noticeOption == 0) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0xffffff);
                }
                g.drawString("Gửi thông điệp", cx, ty1, Graphics.TOP | Graphics.HCENTER);

                if (noticeOption == 1) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0xffffff);
                }
                g.drawString("Thoát khỏi trò chơi", cx, ty2, Graphics.TOP | Graphics.HCENTER);

                break;
            }

            default:
                break;
        }

        // The auto hint shows during auto battle or on the command ring, but never on the result
        // screen.
        if (currentState != BATTLE_RESULT) {
            if (autoBattle) {
                paintAutoHint(g);
            } else if (currentState == BATTLE_PLAYER_TURN) {
                paintAutoHint(g);
            }
        }

        // Effects and companions of the active member and the current enemy are drawn last, on top
        // of every other overlay.
        if (effectAnimator == null) return;

        for (int i = 0; i < units[activeIndex].effects.length; i++) {
            if (units[activeIndex].effects[i] == null || units[activeIndex].effects[i].state == 0) continue;
            units[activeIndex].effects[i].draw(g, 0, 0);
        }
        for (int i = 0; i < enemies[enemyIndex].effects.length; i++) {
            if (enemies[enemyIndex].effects[i] == null || enemies[enemyIndex].effects[i].state == 0) continue;
            enemies[enemyIndex].effects[i].draw(g, 0, 0);
        }
        for (int i = 0; i < units[activeIndex].companions.length; i++) {
            if (units[activeIndex].companions[i] == null || units[activeIndex].companions[i].state == 0) continue;
            units[activeIndex].companions[i].draw(g, 0, 0);
        }
        for (int i = 0; i < enemies[enemyIndex].companions.length; i++) {
            if (enemies[enemyIndex].companions[i] == null || enemies[enemyIndex].companions[i].state == 0) continue;
            enemies[enemyIndex].companions[i].draw(g, 0, 0);
        }
    }

    /**
     * Handles one key press for currentState. Judging by how paint lays out the ring, keys 2 and 8
     * move up and down, 4 and 6 move left and right, 5 confirms, 11 goes back and 3 starts auto
     * battle. Apart from key 5 turning auto battle off, loading and states 1, 4 to 9 and 11 ignore
     * keys.
     */
    public final void onKey(int keyCode) {
        // Key 5 turns auto battle off in any state before the state's own handling runs.
        if (keyCode == 5 && autoBattle) {
            autoBattle = false;
        }
        switch (currentState) {
        case 1:
            return;
        case BATTLE_PLAYER_TURN: // 战斗指令菜单
            switch (keyCode) {
            case 2:
                // Up: centre to top, bottom to centre, top to the upper arrow unless it is hidden,
                // and the lower arrow to bottom. The left and right entries stay put.
                if (commandCursor != 6) {
                    if (commandCursor == 0) {
                        commandCursor = 2;
                    } else if (commandCursor == 4) {
                        commandCursor = 0;
                    } else if (commandCursor == 2) {
                        if (enemies[0].kind != 21 || BattleScene.taskIndex != 10) {
                            commandCursor = 6;
                        }
                    } else if (commandCursor == 5) {
                        commandCursor = 4;
                    }
                }
                break;
            case 3:
                // Key 3 hands control to auto mode; the wait loop picks this member's action on
                // its next pass.
                nextState = 1;
                autoBattle = true;
                break;
            case 4:
                // Left: centre to the left entry, right entry back to centre.
                if (commandCursor != 1) {
                    if (commandCursor == 0) {
                        commandCursor = 1;
                    } else if (commandCursor == 3) {
                        commandCursor = 0;
                    }
                }
                break;
            case 5:
                allyCursor = 0;
                enemyCursor = 0;
                // 光标移到第一个存活的单位
                for (byte i = 0; !enemies[i].isAlive(); i++) {
                    enemyCursor++;
                }
                for (byte i = 0; !units[i].isAlive(); i++) {
                    allyCursor++;
                }
                switch (commandCursor) {
                // Attack: a target is picked next, and the hit roll happens on confirm.
                case 0:
                    nextState = 3;
                    units[activeIndex].variant = 1;
                    units[activeIndex].done = true;
                    units[activeIndex].castSpeed = 170;
                    units[activeIndex].targetMode = 0;
                    break;
                case 1:
                    // Defend: castSpeed 10 makes the cast take 17 frames, and when it ends the
                    // wait loop sets defense back to baseDefense.
                    nextState = 1;
                    units[activeIndex].variant = 3;
                    units[activeIndex].done = true;
                    units[activeIndex].castSpeed = 10;
                    units[activeIndex].state = 6;
                    break;
                case 2:
                    // Item menu: the scene switches to status 50, and the menu remembers state 1
                    // to return to.
                    game.menuScreen.reset();
                    game.menuScreen.savedState = 1;
                    game.status = 50;
                    units[activeIndex].variant = 6;
                    units[activeIndex].done = true;
                    units[activeIndex].castSpeed = 170;
                    break;
                case 3:
                    // Skill list; variant 4 later routes the cast to state 7.
                    nextState = BATTLE_SKILL_MENU;
                    units[activeIndex].variant = 4;
                    units[activeIndex].done = true;
                    break;
                case 4:
                    // Escape: the cast runs at speed 20, then state 9 rolls the outcome.
                    nextState = 1;
                    units[activeIndex].variant = 7;
                    units[activeIndex].done = true;
                    units[activeIndex].castSpeed = 20;
                    break;
                case 5:
                    System.out.println("item shop");
                    game.menuScreen.savedState = 9;
                    game.status = 50;
                    BattleScene.shopIndex = 4;
                    break;
                case 6:
                    System.out.println("kill");
                    game.smsIndex = 6;
                    game.game.rankingCanvas.showPointInfo(game.smsIndex, game.game);
                    break;
                case 7:
                    nextState = 1;
                    autoBattle = true;
                    break;
                default:
                    break;
                }
                break;
            case 6:
                // Right: centre to the right entry, left entry back to centre.
                if (commandCursor != 3) {
                    if (commandCursor == 0) {
                        commandCursor = 3;
                    } else if (commandCursor == 1) {
                        commandCursor = 0;
                    }
                }
                break;
            case 8:
                // Down: centre to bottom, top to centre, bottom to the lower arrow, and the upper
                // arrow to top.
                if (commandCursor != 5) {
                    if (commandCursor == 0) {
                        commandCursor = 4;
                    } else if (commandCursor == 2) {
                        commandCursor = 0;
                    } else if (commandCursor == 4) {
                        commandCursor = 5;
                    } else if (commandCursor == 6) {
                        commandCursor = 2;
                    }
                }
                break;
            case 11:
                game.status = 58;
                break;
            default:
                break;
            }
            return;
        case 3: // 选择目标
            switch (keyCode) {
            case 2:
                if (units[activeIndex].targetMode == 0) {
                    // findPrevUnit starts one below the cursor and walks down past dead enemies.
                    // If nothing below is alive, it returns the old position.
                    if (enemyCursor != 0) {
                        enemyCursor = findPrevUnit(--enemyCursor);
                    }
                } else if (units[activeIndex].targetMode == 1 && allyCursor != 0) {
                    allyCursor--;
                }
                break;
            case 5:
                // Confirming a target stores it by target mode and rolls the hits. Attacks hit 95
                // times in 100, skills roll each slot out of 10, and an item leaves the inventory
                // now.
                nextState = 1;
                if (units[activeIndex].targetMode == 0) {
                    units[activeIndex].targetIndex = enemyCursor;
                } else if (units[activeIndex].targetMode == 1) {
                    units[activeIndex].targetIndex = allyCursor;
                } else if (units[activeIndex].targetMode == 4) {
                    units[activeIndex].targetIndex = allyCursor;
                }
                if (units[activeIndex].variant == 1) {
                    units[activeIndex].hits[0] = rollHit(95);
                }
                if (units[activeIndex].variant == 4) {
                    for (int i = 0; i < units[activeIndex].hits.length; i++) {
                        units[activeIndex].hits[i] = rollChance(units[activeIndex].hitChance);
                    }
                }
                if (units[activeIndex].variant == 6) {
                    PartyStats.removeItem(units[activeIndex].item, 1);
                }
                break;
            case 8:
                if (units[activeIndex].targetMode == 0) {
                    // The cursor stays put on the last enemy; otherwise findNextUnit skips dead
                    // ones.
                    if (enemyCursor != enemies.length - 1) {
                        enemyCursor = findNextUnit((byte) (enemyCursor + 1));
                    }
                } else if (units[activeIndex].targetMode == 1 && allyCursor != units.length - 1) {
                    allyCursor++;
                }
                break;
            case 11:
                // Back: an attack returns to the ring with done cleared, a skill returns to the
                // skill list, and an item reopens the item menu.
                if (units[activeIndex].variant == 1) {
                    nextState = BATTLE_PLAYER_TURN;
                    units[activeIndex].variant = 0;
                    units[activeIndex].done = false;
                } else if (units[activeIndex].variant == 4) {
                    nextState = BATTLE_SKILL_MENU;
                    units[activeIndex].variant = 4;
                } else {
                    game.menuScreen.savedState = 1;
                    game.status = 50;
                    game.menuScreen.changeState(game.menuScreen.savedState);
                    units[activeIndex].variant = 6;
                }
                break;
            default:
                break;
            }
            return;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            return;
        case BATTLE_SKILL_MENU: // 选择技能
            switch (keyCode) {
            case 2:
                game.menuScreen.skillMenuKey(keyCode);
                break;
            case 5:
                // The menu's selected row names the skill. Empty slots hold -1 and do nothing.
                skillCursor = (byte) GameCanvas.textRenderer.selected;
                if (units[activeIndex].skills[skillCursor] != -1) {
                    units[activeIndex].action = units[activeIndex].skills[skillCursor];
                    setUnitStats(activeIndex, units[activeIndex].action);
                    // With enough mp, and for skill 26 at least 3000 baseExp (spent only when it
                    // lands), the choice moves on to target selection. Otherwise the key is
                    // forwarded to the menu.
                    if (units[activeIndex].mp >= units[activeIndex].mpCost && (units[activeIndex].action != 26 || PartyStats.baseExp >= 3000)) {
                        skillCursor = 0;
                        nextState = 3;
                        break;
                    }
                    if (units[activeIndex].action == 26 && PartyStats.baseExp < 3000) {
                        game.menuScreen.skillMenuKey(5);
                        break;
                    }
                    game.menuScreen.skillMenuKey(5);
                }
                break;
            case 8:
                game.menuScreen.skillMenuKey(keyCode);
                break;
            case 11:
                // Back to the ring; done is cleared so the member is not treated as casting.
                nextState = BATTLE_PLAYER_TURN;
                skillCursor = 0;
                units[activeIndex].done = false;
                break;
            default:
                break;
            }
            return;
        case 11:
            return;
        case BATTLE_RESULT: // 战斗消息
            // Result keys wait until the result delay has run out.
            if (GameCanvas.delayTimer <= 0) {
                switch (keyCode) {
                case 2:
                    // Up and down scroll only when the text is taller than its box.
                    if (victory && GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
                        GameCanvas.accelerateScroll(true, 2);
                        return;
                    }
                    break;
                case 5:
                case 10:
                    // After a defeat, confirm hands GameCanvas the state -5.
                    if (defeated) {
                        GameCanvas.nextState = -5;
                        return;
                    }
                    // Level-up lines. The first press shrinks the box to two font lines and sets
                    // cursorMode 1, each later press shows the next line, and the press after the
                    // last line closes the battle. With two level-ups the index goes from -1 to 0,
                    // then to 1, and the third press ends the battle.
                    if (victory && levelUpSlots != null && levelUpIndex < levelUpSlots.length - 1) {
                        levelUpIndex++;
                        if (cursorMode != 1) {
                            boxHeight = GameCanvas.fontHeight << 1;
                            boxY = 208 - boxHeight >> 1;
                            cursorMode = 1;
                            return;
                        }
                        break;
                    }
                    // Returns to the scene that was active before the battle.
                    game.status = BattleScene.previousCid;
                    endBattle();
                    break;
                case 8:
                    if (victory && GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
                        GameCanvas.accelerateScroll(false, 2);
                        return;
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case BATTLE_MENU: // 逐条清除短信
            switch (keyCode) {
            case 10:
                // Each confirm clears one message line. After the last line the counters reset,
                // skill 8's sprites load and the effect playback (mode 2) begins.
                if (battleMode == MENU_MESSAGE) {
                    if (game.smsLine >= game.smsCount - 1) {
                        game.smsCount = 0;
                        game.smsLine = 0;
                        loadSkillResource((byte) 8);
                        battleMode = 2;
                        break;
                    }
                    game.smsLines[game.smsLine] = null;
                    game.smsLine++;
                }
                break;
            default:
                break;
            }
            return;
        case BATTLE_NOTICE: // 确认选项
            switch (keyCode) {
            case 2:
                if (noticeOption != 0) {
                    noticeOption--;
                }
                break;
            case 5:
                // Option 0 shows point info for message index 5, the index that updateSmsEffect
                // treats as a full party restore. Option 1 goes to the defeat result.
                if (noticeOption == 0) {
                    game.smsIndex = 5;
                    game.game.rankingCanvas.showPointInfo(game.smsIndex, game.game);
                    break;
                }
                nextState = BATTLE_RESULT;
                break;
            case 8:
                if (noticeOption != 1) {
                    noticeOption++;
                }
                break;
            default:
                break;
            }
            return;
        default:
            break;
        }
    }

    public final void onKeyRelease(int keyCode) {
        switch (currentState) {
        case BATTLE_SKILL_MENU:
            // Key releases only matter to the skill menu.
            game.menuScreen.skillMenuKeyReleased();
            break;
        default:
            break;
        }
    }

    /**
     * Runs the active member's skill for one frame of state 7, by target mode: 0 one enemy, 1 one
     * ally, 2 all enemies, 3 all allies. The first frame loads sprites and spawns effects, and
     * dispatchEvent and checkTrigger play the script. Ten frames after finished, the effect is
     * applied and the member is reset.
     */
    private void updatePartySkill() {
        effectFrame++;
        if (units[activeIndex].targetMode == 0) {
            if (!enemies[units[activeIndex].targetIndex].isAlive()) {
                // 目标已死，顺延到下一个存活的敌人（必要时从头查找）
                byte target;
                for (target = units[activeIndex].targetIndex; target < enemies.length && !enemies[target].isAlive(); target++) {
                }
                if (target >= enemies.length) {
                    for (target = 0; target < units[activeIndex].targetIndex && !enemies[target].isAlive(); target++) {
                    }
                }
                units[activeIndex].targetIndex = target;
            }
            units[activeIndex].targets[0] = enemies[units[activeIndex].targetIndex];
            // Special skills subtract the target's mp instead of its defense.
            specialAttack = ItemTables.isSpecial((short) units[activeIndex].action);
            if (units[activeIndex].hits[0]) // hit success
            {
                if (!specialAttack) {
                    // Damage is (power*10 - defense*5) / 2; power 26 against defense 10 gives 105.
                    // Results below 10 are raised to 10.
                    units[activeIndex].damages[0] = (short) ((units[activeIndex].power * 10
                            - units[activeIndex].targets[0].defense * 5) / 2);
                } else {
                    units[activeIndex].damages[0] = (short) ((units[activeIndex].power * 10
                            - units[activeIndex].targets[0].mp * 5) / 2);
                }
            }

            if (units[activeIndex].damages[0] < 10) {
                units[activeIndex].damages[0] = 10;
            }

            // Kind 10 stands 8 pixels right of the target for skill 2, 100 right for skill 0 (the
            // else-if only matches skill 0), and 50 right otherwise. Kinds 11 and 12 stand 100
            // right. Kind 13 does not move.
            if (units[activeIndex].kind == 10) {
                if (units[activeIndex].action == 2) {
                    units[activeIndex].x = enemies[units[activeIndex].targetIndex].x
                            + 8;
                } else if (units[activeIndex].action != 1 && units[activeIndex].action == 0) {
                    units[activeIndex].x = enemies[units[activeIndex].targetIndex].x
                            + 100;
                } else {
                    units[activeIndex].x = enemies[units[activeIndex].targetIndex].x
                            + 50;
                }
                units[activeIndex].y = enemies[units[activeIndex].targetIndex].y;
            }
            if (units[activeIndex].kind == 11 || units[activeIndex].kind == 12) {
                units[activeIndex].x = enemies[units[activeIndex].targetIndex].x
                        + 100;
                units[activeIndex].y = enemies[units[activeIndex].targetIndex].y;
            }

            if (actionPhase == 1) {
                actionPhase = 2;
                loadSkillResource(units[activeIndex].action);
                units[activeIndex].state = ItemTables
                        .getCategory(units[activeIndex].action);
                for (int i = 0; i < units[activeIndex].effects.length; i++) {
                    units[activeIndex].effects[i] = new Actor(
                            getSpriteId(units[activeIndex].action));
                    units[activeIndex].effects[i].attach(effectAnimator);
                    // Skill 0 replaces its second effect with a spark of kind 350.
                    if (units[activeIndex].action == 0 && i == 1) {
                        units[activeIndex].effects[i] = new Actor((short) 350);
                        units[activeIndex].effects[i].attach(effectAnimator);
                    }

                    units[activeIndex].effects[i].attach(effectAnimator);
                    units[activeIndex].effects[i].targets[0] = enemies[units[activeIndex].targetIndex];

                    // Effect kinds 270 and 291 start from the caster's x, and kinds 350, 284, 286,
                    // 288 and 293 from the target's x. Kind 270 also takes the caster's y.
                    if (units[activeIndex].effects[i].kind != 270
                            && units[activeIndex].effects[i].kind != 291) {
                        if (units[activeIndex].effects[i].kind == 350
                                || units[activeIndex].effects[i].kind == 284
                                || units[activeIndex].effects[i].kind == 286
                                || units[activeIndex].effects[i].kind == 288
                                || units[activeIndex].effects[i].kind == 293) {
                            units[activeIndex].effects[i].x = ItemTables
                                    .adjustX(units[activeIndex].effects[i].kind,
                                            units[activeIndex].targets[0].x);
                        }
                    } else {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind,
                                        units[activeIndex].x);
                    }
                    if (units[activeIndex].effects[i].kind == 270) {
                        units[activeIndex].effects[i].y = ItemTables
                                .adjustY(units[activeIndex].effects[i].kind,
                                        units[activeIndex].y);
                    } else if (units[activeIndex].effects[i].kind == 350
                            || units[activeIndex].effects[i].kind == 284
                            || units[activeIndex].effects[i].kind == 286
                            || units[activeIndex].effects[i].kind == 288
                            || units[activeIndex].effects[i].kind == 293) {
                        units[activeIndex].effects[i].y = ItemTables.adjustY(
                                units[activeIndex].effects[i].kind,
                                units[activeIndex].targets[0].y);
                    }
                }
            }
            dispatchEvent(true);
            checkTrigger(units[activeIndex].action, true);
            if (finished) {
                blink++;
                if (blink >= 10) {
                    finished = false;
                    resolvePending = true;
                }
            }
            if (resolvePending) {
                resolvePending = false;
                // Applied strikeCount times; every party skill in setUnitStats sets it to 1.
                // Skills 0 to 2 also push the target's gauge back, and skill 26 costs 3000 baseExp
                // when it hits.
                for (int i = 0; i < units[activeIndex].strikeCount; i++) {

                    if (units[activeIndex].hits[0]) // hit success
                    {
                        enemies[units[activeIndex].targetIndex].hp -= units[activeIndex].damages[0];
                        if ((units[activeIndex].action == 0) || (units[activeIndex].action == 1)
                                || (units[activeIndex].action == 2)) {
                            updateTimer(true);
                        }
                        if (units[activeIndex].action == 26) {
                            PartyStats.baseExp -= 3000;
                        }
                    }

                    actionPhase = 1;
                    nextState = 1;
                    resetUnit(activeIndex, true);
                    clearUnitState(activeIndex, true);
                    units[activeIndex].targets[0].state = 4;
                    releaseResources();
                }
                return;
            }
        } else if (units[activeIndex].targetMode == 1) {
            // Ally target: sprites 277 and 280 are placed on the chosen member.
            if (actionPhase == 1) {
                actionPhase = 2;

                loadSkillResource(units[activeIndex].action);
                units[activeIndex].state = ItemTables
                        .getCategory(units[activeIndex].action);
                for (int i = 0; i < units[activeIndex].effects.length; i++) {
                    units[activeIndex].effects[i] = new Actor(
                            getSpriteId(units[activeIndex].action));
                    units[activeIndex].effects[i].attach(effectAnimator);
                    if (units[activeIndex].effects[i].kind == 277
                            || units[activeIndex].effects[i].kind == 280) {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind,
                                        units[units[activeIndex].targetIndex].x);
                    }
                    if (units[activeIndex].effects[i].kind == 277
                            || units[activeIndex].effects[i].kind == 280) {
                        units[activeIndex].effects[i].y = ItemTables.adjustY(
                                units[activeIndex].effects[i].kind, units[units[activeIndex].targetIndex].y);
                    }
                }
            }

            if (finished) {
                blink++;
                if (blink >= 10) {
                    finished = false;
                    resolvePending = true;
                }

            }
            if (resolvePending) {
                resolvePending = false;
                // Skill 8 heals a living target by 60% of maxHp plus the caster's magic, clamped
                // to maxHp. Skill 10 revives a fallen target with half its hp and mp.
                if (units[units[activeIndex].targetIndex].isAlive()) {
                    if (units[activeIndex].hits[0]) // hit success
                    {
                        switch (units[activeIndex].action) {
                        case 8: // 单体回复生命
                            units[units[activeIndex].targetIndex].hp += ((units[units[activeIndex].targetIndex].maxHp * 60) / 100)
                                    + units[activeIndex].magic;

                            if (units[units[activeIndex].targetIndex].hp > units[units[activeIndex].targetIndex].maxHp) {
                                units[units[activeIndex].targetIndex].hp = units[units[activeIndex].targetIndex].maxHp;
                            }
                            break;
                        default:
                            break;
                        }
                    }
                } else if (units[activeIndex].action == 10) {
                    // 复活队友，恢复一半生命与魔法
                    units[units[activeIndex].targetIndex].hp = (short) ((units[units[activeIndex].targetIndex].maxHp * 50) / 100);
                    units[units[activeIndex].targetIndex].mp = (short) ((units[units[activeIndex].targetIndex].maxMp * 50) / 100);
                    units[units[activeIndex].targetIndex].state = 4;
                }

                actionPhase = 1;
                nextState = 1;
                resetUnit(activeIndex, true);
                clearUnitState(activeIndex, true);
                releaseResources();
                return;
            }

        } else if (units[activeIndex].targetMode == 2) {
            // In area mode targets, hits and damages all use enemy indices.
            for (int i = 0; i < enemies.length; i++) {
                units[activeIndex].targets[i] = enemies[i];
            }
            specialAttack = ItemTables.isSpecial((short) units[activeIndex].action);

            for (int i = 0; i < units[activeIndex].targets.length; i++) {
                if (units[activeIndex].hits[i]) {
                    if (!specialAttack) {
                        units[activeIndex].damages[i] = (short) ((units[activeIndex].power * 10 - units[activeIndex].targets[i].defense * 5) / 2);
                    } else {
                        units[activeIndex].damages[i] = (short) ((units[activeIndex].power * 10 - units[activeIndex].targets[i].mp * 5) / 2);
                    }
                }
                if (units[activeIndex].damages[i] < 10) {
                    units[activeIndex].damages[i] = 10;
                }
            }
            if (actionPhase == 1) {
                actionPhase = 2;
                units[activeIndex].state = ItemTables
                        .getCategory(units[activeIndex].action);
                loadSkillResource(units[activeIndex].action);
                for (int i = 0; i < units[activeIndex].effects.length; i++) {

                    units[activeIndex].effects[i] = new Actor(
                            getSpriteId(units[activeIndex].action));
                    units[activeIndex].effects[i].attach(effectAnimator);
                    // Sprite placement by kind: 350 starts from x 0, 292 from x 176, and 288 from
                    // a per-effect table entry. 292 is also given a random height between the
                    // region rows.
                    if (units[activeIndex].effects[i].kind == 350) {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind, 0);
                    } else if (units[activeIndex].effects[i].kind == 292) {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind, 176);
                    } else if (units[activeIndex].effects[i].kind == 288) {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind,
                                        ItemTables.getSizeY(i));
                    }
                    if (units[activeIndex].effects[i].kind != 288
                            && units[activeIndex].effects[i].kind != 350) {
                        if (units[activeIndex].effects[i].kind == 292) {
                            units[activeIndex].effects[i].y = ItemTables.adjustY(
                                    units[activeIndex].effects[i].kind,
                                    Tables.regions[0][1] - 50
                                            + randomBelow(Tables.regions[2][1] - 100));
                        }
                    } else {
                        units[activeIndex].effects[i].y = ItemTables.adjustY(
                                units[activeIndex].effects[i].kind, 0);
                    }
                }
            }
            dispatchEvent(true);
            checkTrigger(units[activeIndex].action, true);
            if (finished) {
                blink++;
                if (blink >= 10) {
                    finished = false;
                    resolvePending = true;
                }
            }
            if (resolvePending) {
                resolvePending = false;
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].isAlive()) {
                        if (units[activeIndex].hits[i]) // hit success
                        {
                            enemies[i].hp -= units[activeIndex].damages[i];
                        }
                        // 按几率附加状态
                        if (rollChance(units[activeIndex].statusChance)) {
                            enemies[i].counterA[units[activeIndex].statusEffect] = 0;
                            enemies[i].statusIds[units[activeIndex].statusEffect] = units[activeIndex].statusEffect;
                            enemies[i].statusDurations[units[activeIndex].statusEffect] = 540;
                        }
                    }
                }
                actionPhase = 1;
                nextState = 1;
                resetUnit(activeIndex, true);
                clearUnitState(activeIndex, true);
                for (int i = 0; i < units[activeIndex].targets.length; i++) {
                    if (units[activeIndex].targets[i] != units[activeIndex]
                            && units[activeIndex].targets[i].isAlive()) {
                        units[activeIndex].targets[i].state = 4;
                    }
                }
                releaseResources();
                return;
            }
            return;
        } else if (units[activeIndex].targetMode == 3) {
            // All-ally mode: one effect per member, placed on that member for kinds 279 and 291.
            if (actionPhase == 1) {
                actionPhase = 2;
                units[activeIndex].state = ItemTables
                        .getCategory(units[activeIndex].action);
                loadSkillResource(units[activeIndex].action);
                for (int i = 0; i < units.length; i++) {
                    units[activeIndex].effects[i] = new Actor(
                            getSpriteId(units[activeIndex].action));
                    units[activeIndex].effects[i].attach(effectAnimator);
                    if (units[activeIndex].effects[i].kind == 279
                            || units[activeIndex].effects[i].kind == 291) {
                        units[activeIndex].effects[i].x = ItemTables
                                .adjustX(units[activeIndex].effects[i].kind,
                                        units[i].x);
                    }
                    if (units[activeIndex].effects[i].kind == 279
                            || units[activeIndex].effects[i].kind == 291) {
                        units[activeIndex].effects[i].y = ItemTables.adjustY(
                                units[activeIndex].effects[i].kind, units[i].y);
                    }
                }
            }

            dispatchEvent(true);
            if (finished) {
                blink++;
                if (blink >= 10) {
                    finished = false;
                    resolvePending = true;
                }
            }
            if (resolvePending) {
                resolvePending = false;
                // Skill 24 ends the battle at the result screen unless the first enemy is
                // mirrored; in the mirrored case it just ends the turn.
                if (units[activeIndex].action == 24 && !enemies[0].mirrored) {
                    nextState = BATTLE_RESULT;
                    return;
                }

                for (int i = 0; i < units.length; i++) {
                    // Skill 9 heals every living member by 30% of maxHp plus the caster's magic,
                    // clamped to maxHp.
                    if (units[activeIndex].action == 9 && units[i].isAlive()) // 全体回复生命
                    {
                        units[i].hp += ((units[i].maxHp * 30) / 100) + units[activeIndex].magic;
                        if (units[i].hp > units[i].maxHp) {
                            units[i].hp = units[i].maxHp;
                        }
                        System.out.println("---------------running role" + activeIndex + " own skill use "
                                + units[activeIndex].action + "-------------");
                    }
                }

                actionPhase = 1;
                nextState = 1;
                resetUnit(activeIndex, true);
                clearUnitState(activeIndex, true);
                releaseResources();
                return;
            }
        }
    }

    /**
     * Enemy counterpart of updatePartySkill for state 8, with mode 0 (one member) and mode 2
     * (every member). Special skills always hit and use the target's resist; defending targets
     * take the unhalved formula.
     */
    private void updateEnemySkill() {
            effectFrame++;
            if (this.enemies[this.enemyIndex].targetMode == 0) {
                // A dead target is replaced by the next living unit, wrapping around
                if (!this.units[this.enemies[this.enemyIndex].targetIndex].isAlive()) {
                    byte tier;
                    for (tier = enemies[enemyIndex].targetIndex; tier < units.length && !units[tier].isAlive(); tier++)
                        ;
                    if (tier >= units.length)
                        for (tier = 0; tier < enemies[enemyIndex].targetIndex && !units[tier].isAlive(); tier++)
                            ;
                    this.enemies[this.enemyIndex].targetIndex = tier;
                }
                this.enemies[this.enemyIndex].targets[0] = this.units[this.enemies[this.enemyIndex].targetIndex];
                this.specialAttack = ItemTables.isSpecial((short) this.enemies[this.enemyIndex].action);
                if (this.specialAttack) {
                    this.enemies[this.enemyIndex].hits[0] = true;
                }
                if (this.enemies[this.enemyIndex].hits[0]) {
                    if (!this.specialAttack) {
                        // A defending (variant 3) target takes power*10 - defense*10. Others take
                        // (power*10 - defense*5) / 2; power 28 and defense 12 give 110. Results
                        // below 10 are raised to 10.
                        if (this.enemies[this.enemyIndex].targets[0].variant == 3) {
                            this.enemies[this.enemyIndex].damages[0] = (short) (this.enemies[this.enemyIndex].power
                                    * 10 - this.enemies[this.enemyIndex].targets[0].defense * 10);
                        } else {
                            this.enemies[this.enemyIndex].damages[0] = (short) ((this.enemies[this.enemyIndex].power
                                    * 10 - this.enemies[this.enemyIndex].targets[0].defense * 5) / 2);
                        }
                    } else {
                        this.enemies[this.enemyIndex].damages[0] = (short) ((this.enemies[this.enemyIndex].power
                                * 10 - this.enemies[this.enemyIndex].targets[0].resist * 5) / 2);
                    }
                }
                if (this.enemies[this.enemyIndex].damages[0] < 10) {
                    this.enemies[this.enemyIndex].damages[0] = 10;
                }

                    // Non-mirrored enemies step 80 pixels to the left of the target.
                    if (!this.enemies[this.enemyIndex].mirrored
                            && this.enemies[this.enemyIndex].targetMode == 0) {
                        this.enemies[this.enemyIndex].x = this.units[this.enemies[this.enemyIndex].targetIndex].x - 80;
                        this.enemies[this.enemyIndex].y = this.units[this.enemies[this.enemyIndex].targetIndex].y;
                    }

                if (actionPhase == 1) {
                    actionPhase = 2;

                    loadSkillResource(this.enemies[this.enemyIndex].action);
                    this.enemies[this.enemyIndex].state = ItemTables
                            .getCategory(this.enemies[this.enemyIndex].action);
                    for (int i = 0; i < this.enemies[this.enemyIndex].effects.length; i++) {
                        this.enemies[this.enemyIndex].effects[i] = new Actor(
                                getSpriteId(this.enemies[this.enemyIndex].action));
                        this.enemies[this.enemyIndex].effects[i].attach(effectAnimator);

                        // Sprites 284, 286, 288, 295 and 350 start on the target.
                        if (enemies[enemyIndex].effects[i].kind == 284 ||
                                enemies[enemyIndex].effects[i].kind == 286 ||
                                enemies[enemyIndex].effects[i].kind == 288 ||
                                enemies[enemyIndex].effects[i].kind == 295
                                || enemies[enemyIndex].effects[i].kind == 350) {
                            this.enemies[this.enemyIndex].effects[i].x = ItemTables
                                    .adjustX(enemies[enemyIndex].effects[i].kind,
                                            enemies[enemyIndex].targets[0].x);
                        }

                        if (enemies[enemyIndex].effects[i].kind == 284 ||
                                enemies[enemyIndex].effects[i].kind == 286 ||
                                enemies[enemyIndex].effects[i].kind == 288 ||
                                enemies[enemyIndex].effects[i].kind == 295
                                || enemies[enemyIndex].effects[i].kind == 350) {
                            this.enemies[this.enemyIndex].effects[i].y = ItemTables
                                    .adjustY(enemies[enemyIndex].effects[i].kind,
                                            enemies[enemyIndex].targets[0].y);
                        }

                    }
                }

                dispatchEvent(false);
                checkTrigger(this.enemies[this.enemyIndex].action, false);

                if (finished) {
                    blink++;
                    if (blink >= 10) {
                        finished = false;
                        resolvePending = true;
                    }
                }

                if (resolvePending) {
                    resolvePending = false;
                    int k = 0;
                    while (true) {
                        // Every strike repeats the damage computed for the first target
                        if (k < this.enemies[this.enemyIndex].strikeCount) {
                            if (this.enemies[this.enemyIndex].hits[0]) {
                                this.units[this.enemies[this.enemyIndex].targetIndex].hp -= this.enemies[this.enemyIndex].damages[0];
                                if (this.units[this.enemies[this.enemyIndex].targetIndex].hp < 0) {
                                    this.units[this.enemies[this.enemyIndex].targetIndex].hp = 0;
                                }
                            }
                            k++;
                            continue;
                        }
                        this.actionPhase = 1;
                        this.nextState = 1;
                        resetUnit(this.enemyIndex, false);
                        clearUnitState(this.enemyIndex, false);
                        // A fallen target loses its statuses, gauge and mp and takes state 12. A
                        // living target returns to idle unless it is defending.
                        if (!this.enemies[this.enemyIndex].targets[0].isAlive()) {
                            for (k = 0; k < this.enemies[this.enemyIndex].targets[0].statusIds.length; k++) {
                                this.enemies[this.enemyIndex].targets[0].counterA[k] = 0;
                                this.enemies[this.enemyIndex].targets[0].statusDurations[k] = 0;
                                this.enemies[this.enemyIndex].targets[0].statusIds[k] = -1;
                            }
                            resetUnit((int) this.enemies[this.enemyIndex].targetIndex, true);
                            clearUnitState(this.enemies[this.enemyIndex].targetIndex, true);
                            this.units[this.enemies[this.enemyIndex].targetIndex].mp = 0;
                            this.units[this.enemies[this.enemyIndex].targetIndex].state = 12;
                        } else if (this.enemies[this.enemyIndex].targets[0].variant != 3) {
                            this.enemies[this.enemyIndex].targets[0].state = 4;
                        }
                        releaseResources();
                        break;
                    }
                }
            } else {
                if (enemies[enemyIndex].targetMode == 2) {
                    // Area attack: every unit is a target
                    for (int i = 0; i < units.length; i++) {
                        enemies[enemyIndex].targets[i] = units[i];
                    }
                    this.specialAttack = ItemTables.isSpecial((short) enemies[enemyIndex].action);

                    // Special area skills hit every member.
                    if (this.specialAttack) {
                        for (int i = 0; i < enemies[enemyIndex].hits.length; i++) {
                            enemies[enemyIndex].hits[i] = true;
                        }
                    }

                    for (int i = 0; i < enemies[enemyIndex].targets.length; i++) {
                        if (enemies[enemyIndex].hits[i]) {
                            if (!this.specialAttack) {
                                if (enemies[enemyIndex].targets[i].variant == 3) {
                                    enemies[enemyIndex].damages[i] = (short) (enemies[enemyIndex].power * 10 - enemies[enemyIndex].targets[i].defense * 10);
                                }
                                else {
                                    enemies[enemyIndex].damages[i] = (short) ((enemies[enemyIndex].power * 10 - enemies[enemyIndex].targets[i].defense * 5) / 2);
                                }
                            } else {
                                enemies[enemyIndex].damages[i] = (short) ((enemies[enemyIndex].power * 10 - enemies[enemyIndex].targets[i].resist * 5) / 2);
                            }
                        }
                        if (enemies[enemyIndex].damages[i] < 10) {
                            enemies[enemyIndex].damages[i] = 10;
                        }
                    }

                    if (actionPhase == 1) {
                        actionPhase = 2;
                        enemies[enemyIndex].state = ItemTables
                                .getCategory(enemies[enemyIndex].action);

                        loadSkillResource(enemies[enemyIndex].action);

                        for (int i = 0; i < enemies[enemyIndex].effects.length; i++) {

                            enemies[enemyIndex].effects[i] = new Actor(
                                    getSpriteId(enemies[enemyIndex].action));
                            enemies[enemyIndex].effects[i].attach(effectAnimator);

                            // Sprites 284 and 296 are placed from the screen origin.
                            if (enemies[enemyIndex].effects[i].kind == 284 ||
                                    enemies[enemyIndex].effects[i].kind == 296) {
                                enemies[enemyIndex].effects[i].x = ItemTables
                                        .adjustX(enemies[enemyIndex].effects[i].kind, 0);
                            }

                            if (enemies[enemyIndex].effects[i].kind == 284 ||
                                    enemies[enemyIndex].effects[i].kind == 296) {
                                enemies[enemyIndex].effects[i].y = ItemTables
                                        .adjustY(enemies[enemyIndex].effects[i].kind, 0);
                            }

                        }

                    }

                    dispatchEvent(false);
                    checkTrigger(enemies[enemyIndex].action, false);


                    if (finished) {
                        blink++;
                        if (blink >= 10) {
                            finished = false;
                            resolvePending = true;
                        }
                    }

                    if (resolvePending) {
                        resolvePending = false;
                        for (int i = 0; i < units.length; i++) {
                            if (units[i].isAlive()) {
                                if (enemies[enemyIndex].hits[i]) {
                                    units[i].hp -= enemies[enemyIndex].damages[i];
                                    if (units[i].hp < 0) {
                                        units[i].hp = 0;
                                    }
                                }
                                // Each living member may gain the status, with statusChance out of
                                // 10, for 540 frames.
                                if (rollChance(enemies[enemyIndex].statusChance)) {
                                    units[i].counterA[enemies[enemyIndex].statusEffect] = 0;
                                    units[i].statusIds[enemies[enemyIndex].statusEffect] = enemies[enemyIndex].statusEffect;
                                    units[i].statusDurations[enemies[enemyIndex].statusEffect] = 9*60;
                                }
                            }
                        }
                        actionPhase = 1;
                        nextState = 1;
                        resetUnit(enemyIndex, false);
                        clearUnitState(enemyIndex, false);
                        for (int i = 0; i < enemies[enemyIndex].targets.length; i++) {
                            // Skips the enemy itself if it ever appears in targets.
                            if (enemies[enemyIndex].targets[i] == enemies[enemyIndex]) {
                                continue;
                            }
                            if (!enemies[enemyIndex].targets[i].isAlive()) {
                                for (int j = 0; j < enemies[enemyIndex].targets[0].statusIds.length; j++) {
                                    enemies[enemyIndex].targets[i].counterA[j] = 0;
                                    enemies[enemyIndex].targets[i].statusDurations[j] = 0;
                                    enemies[enemyIndex].targets[i].statusIds[j] = -1;
                                }
                                // targets[i] is units[i] here, so resetUnit with index i resets
                                // that same member.
                                resetUnit(i, true);
                                clearUnitState(i, true);
                                enemies[enemyIndex].targets[i].state = 12;
                                enemies[enemyIndex].targets[i].mp = 0;
                            } else {
                                if (enemies[enemyIndex].targets[i].variant != 3) {
                                    enemies[enemyIndex].targets[i].state = 4;
                                }
                            }
                        }
                        releaseResources();
                    }
                }
            }
    }
    /**
     * Plays the effect that follows the message lines, in mode 2. For message indices 5 and 6 the
     * background flickers from frame 2 on, becomes steady at frame 50, and finished is raised at
     * that point. Fifteen frames later index 6 kills every enemy and goes to the result screen;
     * any other index fully restores the party and resumes the gauges.
     */
    private void updateSmsEffect() {
        if (battleMode == 2) {
            effectFrame++;

            if (this.game.smsIndex == 6 || this.game.smsIndex == 5) {
                // Only entry 0, the value 2, is read below.
                byte[] autoThreshold = new byte[] { 2, 4, 6, 9, 11, 6, 7, 11, 5, 7, 3, 12, 13, 5, 4 };
                // Blink the indicator until it stays on
                if (effectFrame >= autoThreshold[0]) {
                    if (effectFrame % 2 == 0) {
                    showBackground = true;
                } else {
                    showBackground = false;
                }
                }
                if (effectFrame >= 50) {
                    showBackground = true;
                }

                if (effectFrame == 50) {
                    finished = true;
                }
            }

            if (finished) {
                blink++;
                if (blink >= 15) {

                    finished = false;
                    resolvePending = true;
                }
            }

            if (resolvePending) {

                if (this.game.smsIndex == 6) {
                    for (int i = 0; i < enemies.length; i++) {
                        enemies[i].hp = 0;
                    }
                    nextState = BATTLE_RESULT;
                } else {

                    // Full restore: hp and mp to their maximum, status slots 0 to 2 and 6 cleared,
                    // idle state.
                    for (int i = 0; i < units.length; i++) {
                        units[i].hp = units[i].maxHp;
                        units[i].mp = units[i].maxMp;

                        for (int j = 0; j <= 2; j++) {
                            units[i].counterA[j] = 0;
                            units[i].statusDurations[j] = 0;
                            units[i].statusIds[j] = -1;
                        }
                        units[i].counterA[6] = 0;
                        units[i].statusDurations[6] = 0;
                        units[i].statusIds[6] = -1;
                        units[i].state = 4;
                    }
                    nextState = 1;
                }

                // The shared flags are reset here because this path does not call resetUnit;
                // escaped and defeated are cleared as well.
                blink = 0;
                finished = false;
                resolvePending = false;
                effectFrame = 0;
                escaped = false;
                defeated = false;
                releaseResources();
            }
        }
    }

    /**
     * Draws the result box for the current outcome, using the geometry from the result setup and
     * from onKey.
     */
    private void paintBattleBox(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(GameCanvas.font);

        if (this.defeated) {
            // The defeat box appears only after the 32-frame delay.
            if (GameCanvas.delayTimer == 0) {
                drawWindowPanel(graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                GameCanvas.titleBox.paintLines(graphics, this.boxX, this.boxY, 17, this.game.game.textPage, true);
                GameCanvas.drawSoftKey(graphics, this.boxX + 4, this.boxX + this.boxWidth - 5, this.boxY + this.boxHeight
                        - (GameCanvas.lineHeight - 14 >> 1), (byte) 1);
            }

        } else {
            if (this.victory) {
                if (this.cursorMode == 0) {
                    drawWindowPanel(graphics, this.offsetX, this.offsetY, this.viewWidth, this.viewHeight);
                    graphics.setClip(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                    drawColoredFrame(graphics, this.boxX, this.boxY, this.boxWidth - this.barWidth, this.boxHeight, 5182976,
                            5182976, 1, 2);
                } else {
                    drawDoubleFrame(graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                }
            } else {
                drawColoredFrame(graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 5182976, 15981980, 1, 2);
            }

            graphics.setColor(16777215);
            if (this.victory) {
                if (this.cursorMode == 0) {
                    // Victory text is clipped to the title box height and shifted up by
                    // scrollOffset. The scrollbar thumb tracks scrollOffset against the content
                    // height.
                    graphics.setClip(this.boxX, this.boxY, this.viewWidth - (GameCanvas.margin << 1),
                            GameCanvas.titleBox.height);
                    GameCanvas.titleBox.paintLines(graphics, this.boxX, this.boxY + GameCanvas.textYOffset
                            - GameCanvas.scrollOffset, 17, -1, true);
                    graphics.setClip(this.offsetX, this.offsetY, this.viewWidth, this.viewHeight);
                    drawScrollbar(graphics, this.boxX + this.boxWidth - (GameCanvas.margin >> 1) - 8, this.boxY
                                    + (GameCanvas.margin << 2), 8, this.boxHeight - (GameCanvas.margin << 3),
                            Math.min(GameCanvas.titleBox.getContentHeight(), GameCanvas.scrollOffset),
                            GameCanvas.titleBox.getContentHeight(),
                            Math.min(GameCanvas.titleBox.getContentHeight(), GameCanvas.titleBox.height));
                    GameCanvas.drawSoftKey(graphics, this.offsetX + 4, this.offsetX + this.viewWidth - 5, this.offsetY
                            + this.viewHeight - (GameCanvas.lineHeight - 14 >> 1), (byte) 1);
                } else {
                    // Level-up line: the member's surname followed by result label 4, centred in
                    // the two-line box.
                    graphics.drawString(
                            GameText.surnames[this.levelUpSlots[this.levelUpIndex]] + GameText.battleResultLabels[4],
                            this.boxX + (this.boxWidth >> 1),
                            this.boxY + GameCanvas.textYOffset + 2, 17);
                    GameCanvas.drawSoftKey(graphics, this.boxX + 6, this.boxX + this.boxWidth - 7, this.boxY + this.boxHeight
                            - 4, (byte) 1);
                }
            } else {
                GameCanvas.titleBox.paintLines(graphics, this.boxX, this.boxY, 17, this.game.game.textPage, true);
            }
        }
    }

    /**
     * Tears the battle down. It hands the merged drops to the scene, resets the members, releases
     * every pinned image and both animators, drops the actors' map links and leaves battle mode.
     * The scene restarts unless the party was defeated.
     */
    private void endBattle() {
        BattleScene.addItems(this.drops);
        int i;
        if (this.units != null) {
            for (i = 0; i < this.units.length; i++) {
                // clearUnitState also spends any pending mpCost.
                this.resetUnit(i, true);
                this.clearUnitState(i, true);
            }
        }

        if (this.imageIds != null) {
            // Each pinned id is released and marked -1 before the cache purge.
            for (i = 0; i < this.imageIds.length; i++) {
                ImageCache.release(this.imageIds[i]);
                this.imageIds[i] = -1;
            }
            ImageCache.purge();
            this.imageIds = null;
            System.out.println("--------------battle over close------------");
        }

        if (this.units != null) {
            for (i = 0; i < this.units.length; i++) {
                if (this.units[i] != null) {
                    this.units[i].map = null;
                }
            }
        }
        this.units = null;

        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; i++) {
                if (this.enemies[i] != null) {
                    this.enemies[i].map = null;
                }
            }
        }
        this.enemies = null;

        if (this.reserves != null) {
            for (i = 0; i < this.reserves.length; i++) {
                if (this.reserves[i] != null) {
                    this.reserves[i].map = null;
                }
            }
        }

        this.reserves = null;

        if (this.unitAnimator != null) {
            this.unitAnimator.release();
            this.unitAnimator = null;
        }

        this.releaseResources();
        BattleScene.inBattle = false;
        // The battle background image is released too, if one is loaded.
        if (GameCanvas.battleImageId >= 0) {
            ImageCache.release(GameCanvas.battleImageId);
        }
        GameCanvas.battleImageId = -1;
        if (!this.defeated) {
            this.game.restart();
        }
    }

    /**
     * 18x18 square outline that alternates between yellow and red on every frame.
     */
    private static void drawCursor(Graphics graphics, int x, int y) {
        graphics.setClip(0, 0, 176, 208);

        if (GameCanvas.frameCounter % 2 == 0) {
            graphics.setColor(16776960);
        } else {
            graphics.setColor(16711680);
        }

        graphics.drawRect(x, y, 18, 18);
    }

    /**
     * Full-width exclamation mark, anchored top-left (20), alternating between light blue and
     * green on every frame.
     */
    private static void drawAlertMark(Graphics graphics, int x, int y) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(GameCanvas.font);
        if (GameCanvas.frameCounter % 2 == 0) {
            graphics.setColor(4969718);
        } else {
            graphics.setColor(65280);
        }
        graphics.drawString("！", x, y, 20);
    }

    /**
     * Two-line hint strip around y 153. Its frame starts at x -20 and is 216 wide, so the sides
     * run off the screen. The wording depends on autoBattle.
     */
    private void paintAutoHint(Graphics graphics) {
        drawDoubleFrame(graphics, -20, 153 - GameCanvas.lineHeight - 2, 216, (GameCanvas.lineHeight << 1) + 2);
        graphics.setFont(GameCanvas.font);
        graphics.setColor(16777215);
        if (!this.autoBattle) {
            graphics.drawString("\u1ea4n ph\u00edm 3 \u0111\u1ec3 t\u1ef1 \u0111\u1ed9ng tham ", 88, 153 + GameCanvas.textYOffset + 1
                    - GameCanvas.lineHeight, 17);
            graphics.drawString("gia v\u00e0o ch\u1ebf \u0111\u1ed9 t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 88, 153 + GameCanvas.textYOffset + 1,
                    17);
        } else {
            graphics.drawString("\u1ea4n ph\u00edm 5 \u0111\u1ec3 tho\u00e1t kh\u1ecfi", 88, 153 + GameCanvas.textYOffset + 1
                    - GameCanvas.lineHeight, 17);
            graphics.drawString("ch\u1ebf \u0111\u1ed9 t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 88, 153 + GameCanvas.textYOffset + 1, 17);
        }
    }

    /**
     * Walks down from index to the nearest living enemy (targetMode 0) or member (any other mode).
     * If nothing from 0 to index is alive, it returns index + 1, the caller's old position.
     * Example: enemy 0 alive, enemy 1 dead, cursor 2 passes 1 and gets 0.
     */
    private byte findPrevUnit(byte index) {
        while (true) {
            int i = 0;
            if (this.units[this.activeIndex].targetMode == 0) {
                boolean aliveUnit = false;
                for (int x = 0; x <= index; x++) {
                    if (this.enemies[x].isAlive()) {
                        aliveUnit = true;
                    }
                }

                if (!aliveUnit) {
                    return (byte) (index + 1);
                } else {
                    if (!this.enemies[index].isAlive()) {
                        index--;
                        continue;
                    }

                    return index;
                }
            } else {
                boolean aliveUnit = false;
                for (i = 0; i <= index; i++) {
                    if (this.units[i].isAlive()) {
                        aliveUnit = true;
                    }
                }

                if (!aliveUnit) {
                    return (byte) (index + 1);
                } else {
                    if (!this.units[index].isAlive()) {
                        index--;
                        continue;
                    }

                    return index;
                }
            }
        }
    }

    /**
     * Mirror image of findPrevUnit: walks up to the nearest living one, or returns index - 1 when
     * nothing from index to the end is alive.
     */
    private byte findNextUnit(byte index) {
        while (true) {
            int i = 0;
            if (this.units[this.activeIndex].targetMode == 0) {
                for (int j = this.enemies.length - 1; j >= index; j--) {
                    if (this.enemies[j].isAlive()) {
                        i = 1;
                    }
                }
                if (i == 0) {
                    return (byte)(index - 1);
                } else {
                    if (!this.enemies[index].isAlive()) {
                        index++;
                        continue;
                    }

                    return index;
                }
            } else {
                for (int j = this.units.length - 1; j >= index; j--) {
                    if (this.units[j].isAlive()) {
                        i = 1;
                    }
                }
                if (i == 0) {
                    return (byte)(index - 1);
                } else {
                    if (!this.units[index].isAlive()) {
                        index++;
                        continue;
                    }
                    return index;
                }
            }
        }
    }
    /**
     * True with probability value in 10: rollChance(9) succeeds 9 times in 10, and values of 10 or
     * more always succeed.
     */
    private static boolean rollChance(int value) {
        if (randomBelow(10) < value) {
            return true;
        }
        return false;
    }
    /**
     * True when a roll in 0..99 falls below 95, about 95 times in 100.
     */
    private static boolean rollHit(int value) {
        if (randomBelow(100) < 95) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends an actor back to the start of its turn cycle: home position, a new random head start
     * of 0..33, cleared wait and action flags, idle state 4 and cleared cell ids. It also clears
     * the shared animation counters and flags, so callers must read finished, resolvePending and
     * effectFrame before calling it.
     */
    private void resetUnit(int index, boolean isPlayer) {
        if (isPlayer) {
            this.units[index].x = this.units[index].startX;
            this.units[index].y = this.units[index].startY;
            this.units[index].cooldown = (short) randomBelow(34);
            this.units[index].cooldownMax = this.units[index].cooldown;
            this.units[index].waitTicks = 0;
            this.units[index].done = false;
            this.units[index].variant = 0;
            this.units[index].state = 4;

            int i = 0;
            while (i < this.units[index].cellIds.length) {
                this.units[index].cellIds[i] = -1;
                i++;
            }
        } else {
            this.enemies[index].x = this.enemies[index].startX;
            this.enemies[index].y = this.enemies[index].startY;
            this.enemies[index].enemyCooldown = (short) randomBelow(34);
            this.enemies[index].cooldownMax = this.enemies[index].enemyCooldown;
            this.enemies[index].waitTicks = 0;
            this.enemies[index].enemyDone = false;
            this.enemies[index].variant = 0;
            this.enemies[index].state = 4;

            int j = 0;
            while (j < this.enemies[index].cellIds.length) {
                this.enemies[index].cellIds[j] = -1;
                j++;
            }
        }

        this.blink = 0;
        finished = false;
        resolvePending = false;
        effectFrame = 0;
        int k = 0;
        while (k < this.cooldowns.length) {
            this.cooldowns[k] = 0;
            k++;
        }
    }

    /**
     * Finishes an action's bookkeeping: mpCost is taken from mp now, and action, status effect,
     * cost and castTicks are cleared. mp is therefore paid when the action resolves, not when the
     * skill is chosen.
     */
    private void clearUnitState(int index, boolean isPlayer) {
        if (isPlayer) {
            this.units[index].action = -1;
            this.units[index].statusEffect = -1;
            this.units[index].mp -= this.units[index].mpCost;
            this.units[index].mpCost = 0;
            this.units[index].castTicks = 0;
        } else {
            this.enemies[index].action = -1;
            this.enemies[index].statusEffect = -1;
            this.enemies[index].mp -= this.enemies[index].mpCost;
            this.enemies[index].mpCost = 0;
            this.enemies[index].castTicks = 0;
        }
    }

    /**
     * Effect sprite kind for each skill number. Skills 1 and 53 share kind 350, and any skill not
     * listed gives 0.
     */
    private static short getSpriteId(byte skill) {
        int ret = 0;
        switch (skill) {
            case 0:
                ret = 270;
                break;
            case 1:
                ret = 350;
                break;
            case 2:
                ret = 276;
                break;
            case 8:
                ret = 277;
                break;
            case 9:
                ret = 279;
                break;
            case 10:
                ret = 280;
                break;
            case 16:
                ret = 284;
                break;
            case 17:
                ret = 286;
                break;
            case 18:
                ret = 288;
                break;
            case 24:
                ret = 291;
                break;
            case 25:
                ret = 292;
                break;
            case 26:
                ret = 293;
                break;
            case 53:
                ret = 350;
                break;
            case 56:
                ret = 295;
                break;
            case 57:
                ret = 296;
        }

        return (short) ret;
    }

    /**
     * Maps an item id to the skill whose sprites and script play for it: ids up to 11 and 18 to 25
     * use skill 8, 12 to 14 use skill 10, 15 uses skill 16, and the rest use skill 17.
     */
    private static byte getItemType(Piece item) {
        int type = 0;
        short id = item.id;
        if (item != null) {
            if (id <= 5) {
                type = 8;
            } else if (id > 5 && id <= 11) {
                type = 8;
            } else if (id > 11 && id <= 14) {
                type = 10;
            } else if (id >= 18 && id <= 25) {
                type = 8;
            } else if (id == 15) {
                type = 16;
            } else {
                type = 17;
            }
        }
        return (byte) type;
    }
    /**
     * Applies item id to member unit. Ids 0 to 5 and 13 only act on living members and 14 only on
     * fallen ones; other ids change nothing. Restored amounts are clamped to the maximum.
     */
    private void useItem(byte unit, Piece item) {
        short id = item.id;
        System.out.println(new StringBuffer("currentItemName = ").append(id).toString());
        switch (id) {
            case 0:
                /*
                 * Restores 30% of the maximum health
                 */
                if (units[unit].isAlive()) {
                    units[unit].hp += units[unit].maxHp * 30 / 100;
                    if (this.units[unit].hp > this.units[unit].maxHp) {
                        this.units[unit].hp = this.units[unit].maxHp;
                    }
                }
                break;
            case 1:
                /*
                 * Restores 60% of the maximum health
                 */
                if (units[unit].isAlive()) {
                    units[unit].hp += units[unit].maxHp * 60 / 100;
                    if (this.units[unit].hp > this.units[unit].maxHp) {
                        this.units[unit].hp = this.units[unit].maxHp;
                    }
                }
                break;
            case 2:
                /*
                 * Restores full health
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].hp = this.units[unit].maxHp;
                }
                break;
            case 3:
                /*
                 * Restores 30% of the maximum magic
                 */
                if (units[unit].isAlive()) {
                    units[unit].mp += units[unit].maxMp * 30 / 100;
                    if (this.units[unit].mp > this.units[unit].maxMp) {
                        this.units[unit].mp = this.units[unit].maxMp;
                    }
                }
                break;
            case 4:
                /*
                 * Restores 60% of the maximum magic
                 */
                if (units[unit].isAlive()) {
                    units[unit].mp += units[unit].maxMp * 60 / 100;
                    if (this.units[unit].mp > this.units[unit].maxMp) {
                        this.units[unit].mp = this.units[unit].maxMp;
                    }
                }
                break;
            case 5:
                /*
                 * Restores full magic
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].mp = this.units[unit].maxMp;
                }
                break;
            case 13:
                /*
                 * Restores full health and full magic
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].hp = this.units[unit].maxHp;
                    this.units[unit].mp = this.units[unit].maxMp;
                }
                break;
            case 14:
                /*
                 * Revives a fallen unit with half health and half magic
                 */
                if (units[unit].isAlive() == false) {
                    this.units[unit].hp = (short) (this.units[unit].maxHp * 50 / 100);
                    this.units[unit].mp = (short) (this.units[unit].maxMp * 50 / 100);
                    this.units[unit].state = 4;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set the skill stats of unit `index` (skills below 53) or enemy `index` (skills 53 and up) for the given skill.
     */
    private void setUnitStats(int index, byte skill) {
        // Each case sets the mp cost, strike count, target mode, the cast speed for the 136..170
        // phase, hit and status chances out of 10, and a power derived from defense, maxMp or a
        // constant. Example: skill 0 with defense 40 gets power 52, and its cast speed of 15 makes
        // the cast take 12 frames.
        switch (skill) {
            case 0:
                units[index].mpCost = 10;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 15;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = (short) (units[index].defense * 130 / 100);
                return;
            case 1:
                units[index].mpCost = 15;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 12;
                units[index].hitChance = 9;
                units[index].statusChance = 5;
                units[index].statusEffect = -1;
                units[index].power = (short) (units[index].defense * 150 / 100);
                return;
            case 2:
                units[index].mpCost = 20;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 12;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = (short) (units[index].defense * 180 / 100);
                return;
            case 8:
                units[index].mpCost = 10;
                units[index].strikeCount = 1;
                units[index].targetMode = 1;
                units[index].castSpeed = 8;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = 0;
                return;
            case 9:
                units[index].mpCost = 30;
                units[index].strikeCount = 1;
                units[index].targetMode = 3;
                units[index].castSpeed = 6;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = 0;
                return;
            case 10:
                units[index].mpCost = 20;
                units[index].strikeCount = 1;
                units[index].targetMode = 1;
                units[index].castSpeed = 5;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = 0;
                return;
            case 16:
                units[index].mpCost = 15;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 7;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = (short) (units[index].maxMp * 130 / 100);
                return;
            case 17:
                units[index].mpCost = 20;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 7;
                units[index].hitChance = 10;
                units[index].statusChance = 1;
                units[index].power = (short) (units[index].maxMp * 120 / 100);
                return;
            case 18:
                units[index].mpCost = 35;
                units[index].strikeCount = 1;
                units[index].targetMode = 2;
                units[index].castSpeed = 6;
                units[index].hitChance = 10;
                units[index].statusChance = 3;
                units[index].power = (short) (units[index].maxMp * 140 / 100);
                return;
            case 24:
                units[index].mpCost = 5;
                units[index].strikeCount = 1;
                units[index].targetMode = 3;
                units[index].castSpeed = 20;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = 0;
                return;
            case 25:
                units[index].mpCost = 35;
                units[index].strikeCount = 1;
                units[index].targetMode = 2;
                units[index].castSpeed = 6;
                units[index].hitChance = 8;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = (short) (units[index].defense * 80 / 100);
                return;
            case 26:
                units[index].mpCost = 50;
                units[index].strikeCount = 1;
                units[index].targetMode = 0;
                units[index].castSpeed = 8;
                units[index].hitChance = 10;
                units[index].statusChance = 0;
                units[index].statusEffect = -1;
                units[index].power = 500;
                return;
            case 53:
                enemies[index].mpCost = 20;
                enemies[index].strikeCount = 1;
                enemies[index].targetMode = 0;
                enemies[index].castSpeed = 30;
                enemies[index].hitChance = 9;
                enemies[index].statusChance = 0;
                enemies[index].statusEffect = -1;
                enemies[index].power = (short) (enemies[index].defense * 140 / 100);
                return;
            case 56:
                enemies[index].mpCost = 20;
                enemies[index].strikeCount = 1;
                enemies[index].targetMode = 0;
                enemies[index].castSpeed = 30;
                enemies[index].hitChance = 9;
                enemies[index].statusChance = 0;
                enemies[index].statusEffect = -1;
                enemies[index].power = (short) (enemies[index].defense * 130 / 100);
                return;
            case 57:
                enemies[index].mpCost = 40;
                enemies[index].strikeCount = 1;
                enemies[index].targetMode = 2;
                enemies[index].castSpeed = 15;
                enemies[index].hitChance = 8;
                enemies[index].statusChance = 0;
                enemies[index].statusEffect = -1;
                enemies[index].power = (short) (enemies[index].maxMp * 170 / 100);
                break;
            default:
                break;
        }
    }

    /**
     * Play the current skill's animation events on its targets for the current event frame.
     */
    private void dispatchEvent(boolean player) {
        // Enemy scripts: effect k appears at frame startFrames[k], moved by offsets[2k] and
        // offsets[2k+1]. An end frame hides every effect and raises finished.
        if (!player) {
            if (enemies[enemyIndex].action == 53) {
                // Skill 53: five effects at frames 8, 10, 12, 14 and 16, all hidden at frame 18.
                byte[] startFrames = {8, 10, 12, 14, 16};
                short[] offsets = {5, -3, 0, 0, -10, -10, 10, -10, 0, -5};
                for (byte k = 0; k < startFrames.length; k++) {
                    if (startFrames[k] == effectFrame) {
                        enemies[enemyIndex].effects[k].x += offsets[k << 1];
                        enemies[enemyIndex].effects[k].y += offsets[(k << 1) + 1];
                        enemies[enemyIndex].effects[k].state = 7;
                        remapSprite(enemies[enemyIndex].effects[k]);
                    }
                }
                if (effectFrame == 18) {
                    for (byte k = 0; k < startFrames.length; k++) {
                        enemies[enemyIndex].effects[k].state = 0;
                        remapSprite(enemies[enemyIndex].effects[k]);
                    }
                    finished = true;
                }
            }
            if (enemies[enemyIndex].action == 56) {
                // Skill 56: three effects all at frame 5, stacked upward, with the hit mark shown
                // from frame 5 to frame 13, which is also the end frame.
                byte[] startFrames = {5, 5, 5};
                short[] offsets = {-5, 0, -5, -20, -5, -40};
                if (effectFrame == 5) {
                    showHitMark = true;
                }
                if (effectFrame == 13) {
                    showHitMark = false;
                }
                for (byte k = 0; k < startFrames.length; k++) {
                    if (startFrames[k] == effectFrame) {
                        enemies[enemyIndex].effects[k].x += offsets[k << 1];
                        enemies[enemyIndex].effects[k].y += offsets[(k << 1) + 1];
                        enemies[enemyIndex].effects[k].state = 2;
                        remapSprite(enemies[enemyIndex].effects[k]);
                    }
                }
                if (effectFrame == 13) {
                    for (byte k = 0; k < startFrames.length; k++) {
                        enemies[enemyIndex].effects[k].state = 0;
                        remapSprite(enemies[enemyIndex].effects[k]);
                    }
                    finished = true;
                }
                return;
            }
            if (enemies[enemyIndex].action == 57) {
                // Skill 57: at frame 12 one effect lands on each living member's current position;
                // the script ends at frame 40.
                short[] unitX = new short[units.length];
                short[] unitY = new short[units.length];
                for (short k = 0; k < units.length; k++) {
                    unitX[k] = (short) units[k].x;
                    unitY[k] = (short) units[k].y;
                }
                if (effectFrame == 12) {
                    for (byte k = 0; k < units.length; k++) {
                        if (units[k].isAlive()) {
                            enemies[enemyIndex].effects[k].x = unitX[k];
                            enemies[enemyIndex].effects[k].y = unitY[k];
                            enemies[enemyIndex].effects[k].state = 2;
                            remapSprite(enemies[enemyIndex].effects[k]);
                        }
                    }
                }
                if (effectFrame == 40) {
                    for (byte k = 0; k < enemies[enemyIndex].effects.length; k++) {
                        enemies[enemyIndex].effects[k].state = 0;
                        remapSprite(enemies[enemyIndex].effects[k]);
                    }
                    finished = true;
                }
            }
            return;
        }
        // Party scripts are keyed by the active member's action. Skills 0 to 2 show the hit mark
        // from frame 10 to frame 19.
        if (units[activeIndex].action == 0) {
            if (effectFrame == 10) {
                showHitMark = true;
            }
            if (effectFrame == 19) {
                showHitMark = false;
            }
            // Skill 0 starts its spark, effect 1, at frame 18.
            if (effectFrame == 18) {
                units[activeIndex].effects[1].state = 2;
                remapSprite(units[activeIndex].effects[1]);
                return;
            }
            return;
        }
        if (units[activeIndex].action == 1) {
            if (effectFrame == 10) {
                showHitMark = true;
            }
            if (effectFrame == 19) {
                showHitMark = false;
            }
            // Skill 1 shows effect 0 from frame 18 and ends at frame 21.
            if (effectFrame == 18) {
                units[activeIndex].effects[0].state = 7;
                remapSprite(units[activeIndex].effects[0]);
            }
            if (effectFrame == 21) {
                units[activeIndex].effects[0].state = 0;
                remapSprite(units[activeIndex].effects[0]);
                finished = true;
                return;
            }
            return;
        }
        if (units[activeIndex].action == 2) {
            if (effectFrame == 10) {
                showHitMark = true;
            }
            if (effectFrame == 19) {
                showHitMark = false;
            }
            if (effectFrame == 22) {
                finished = true;
                return;
            }
            return;
        }
        if (units[activeIndex].action == 16) {
            byte[] startFrames = null;
            short[] offsets = new short[6];
            offsets[0] = -15;
            offsets[1] = -30;
            offsets[2] = 15;
            offsets[3] = -30;
            int endFrame = 0;
            // Skill 16 plays late when cast as a skill (variant 4, frames 26 to 35) and early when
            // used through an item (variant 6, frames 8 to 17). The offsets spread its effects to
            // the left and right above the target.
            if (units[activeIndex].variant == 4) {
                startFrames = new byte[]{26, 29, 33};
                endFrame = 35;
            } else if (units[activeIndex].variant == 6) {
                startFrames = new byte[]{8, 11, 15};
                endFrame = 17;
            }
            for (int k = 0; k < startFrames.length; k++) {
                if (startFrames[k] == effectFrame) {
                    units[activeIndex].effects[k].x += offsets[k << 1];
                    units[activeIndex].effects[k].y += offsets[(k << 1) + 1];
                    units[activeIndex].effects[k].state = 12;
                    remapSprite(units[activeIndex].effects[k]);
                }
            }
            if (effectFrame == endFrame) {
                for (int k = 0; k < startFrames.length; k++) {
                    units[activeIndex].effects[k].state = 0;
                    remapSprite(units[activeIndex].effects[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 17) {
            byte[] startFrames = null;
            // Skill 17 places four effects above, to the right of, below and to the left of the
            // target.
            short[] offsets = new short[8];
            offsets[0] = 0;
            offsets[1] = -25;
            offsets[2] = 15;
            offsets[3] = 0;
            offsets[4] = 0;
            offsets[5] = 25;
            offsets[6] = -15;
            offsets[7] = 0;
            int endFrame = 0;
            if (units[activeIndex].variant == 4) {
                startFrames = new byte[]{26, 29, 33, 35};
                endFrame = 39;
            } else if (units[activeIndex].variant == 6) {
                startFrames = new byte[]{8, 11, 15, 17};
                endFrame = 21;
            }
            for (int k = 0; k < startFrames.length; k++) {
                if (startFrames[k] == effectFrame) {
                    units[activeIndex].effects[k].x += offsets[k << 1];
                    units[activeIndex].effects[k].y += offsets[(k << 1) + 1];
                    units[activeIndex].effects[k].state = 2;
                    remapSprite(units[activeIndex].effects[k]);
                }
            }
            if (effectFrame == endFrame) {
                for (int k = 0; k < startFrames.length; k++) {
                    units[activeIndex].effects[k].state = 0;
                    remapSprite(units[activeIndex].effects[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 18) {
            // Skill 18: fifteen effects start between frames 26 and 63. Each frame, an effect
            // still above its table row moves 15 left and 30 down; once past the row it switches
            // to state 12. The background stays off from frame 1 to frame 75.
            byte[] startFrames = {26, 30, 33, 36, 39, 41, 45, 48, 50, 52, 55, 57, 60, 61, 63};
            for (byte k = 0; k < startFrames.length; k++) {
                if (startFrames[k] == effectFrame) {
                    units[activeIndex].effects[k].state = 2;
                    remapSprite(units[activeIndex].effects[k]);
                }
            }
            for (int k = 0; k < units[activeIndex].effects.length; k++) {
                int n = ItemTables.getSizeX(k);
                if (units[activeIndex].effects[k].y > n && units[activeIndex].effects[k].state == 2) {
                    units[activeIndex].effects[k].state = 12;
                    remapSprite(units[activeIndex].effects[k]);
                } else if (units[activeIndex].effects[k].y <= n && units[activeIndex].effects[k].state == 2) {
                    units[activeIndex].effects[k].x -= 15;
                    units[activeIndex].effects[k].y += 30;
                }
            }
            if (effectFrame == 1) {
                showBackground = false;
            }
            if (effectFrame == 75) {
                for (int k = 0; k < startFrames.length; k++) {
                    units[activeIndex].effects[k].state = 0;
                    remapSprite(units[activeIndex].effects[k]);
                }
                showBackground = true;
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 24) {
            // Skill 24 skips the finished wait and resolves directly at frame 15.
            if (effectFrame == 15) {
                resolvePending = true;
            }
            return;
        }
        if (units[activeIndex].action == 25) {
            // Skill 25: ten effects between frames 8 and 30, ending at frame 33.
            byte[] startFrames = {8, 12, 13, 16, 20, 21, 22, 25, 28, 30};
            for (byte k = 0; k < startFrames.length; k++) {
                if (startFrames[k] == effectFrame) {
                    units[activeIndex].effects[k].state = 2;
                    remapSprite(units[activeIndex].effects[k]);
                }
            }
            if (effectFrame == 33) {
                for (byte k = 0; k < startFrames.length; k++) {
                    units[activeIndex].effects[k].state = 0;
                    remapSprite(units[activeIndex].effects[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 26) {
            byte[] startFrames = {14, 18, 22, 26, 30, 34, 38, 42};
            short[] offsets = new short[16];
            offsets[0] = -10;
            offsets[1] = 0;
            offsets[2] = 10;
            offsets[3] = 0;
            offsets[4] = -12;
            offsets[5] = 0;
            offsets[6] = -25;
            offsets[7] = 0;
            offsets[8] = 12;
            offsets[9] = 0;
            offsets[10] = 20;
            offsets[11] = 0;
            offsets[12] = 25;
            offsets[13] = 0;
            offsets[14] = 0;
            offsets[15] = 0;
            // Skill 26 starts from k = 1, so effect 0 is never triggered by this script. Effects 1
            // to 7 appear at frames 18 to 42, and the script ends at 50.
            for (byte k = 1; k < startFrames.length; k++) {
                if (startFrames[k] == effectFrame) {
                    units[activeIndex].effects[k].x += offsets[k << 1];
                    units[activeIndex].effects[k].y += offsets[(k << 1) + 1];
                    units[activeIndex].effects[k].state = 2;
                    remapSprite(units[activeIndex].effects[k]);
                }
            }
            if (effectFrame == 50) {
                for (byte k = 1; k < startFrames.length; k++) {
                    units[activeIndex].effects[k].state = 0;
                    remapSprite(units[activeIndex].effects[k]);
                }
                finished = true;
            }
            return;
        }
    }

    /**
     * Set the animation of a sprite from its kind and state.
     */
    public static void remapSprite(Actor obj) {
        // Effect sprites (kinds 270..305), actors (kinds 0..99) and the spark (kind 350) each map
        // states to animation numbers. A state without a mapping keeps the current animation.
        if (obj.kind >= 270 && obj.kind <= 305) {
            if (obj.state == 2) {
                obj.setAnimation(1);
            } else if (obj.state == 13) {
                obj.setAnimation(2);
            } else if (obj.state == 14) {
                obj.setAnimation(3);
            } else if (obj.state == 15) {
                obj.setAnimation(4);
            } else if (obj.state == 16) {
                obj.setAnimation(5);
            } else if (obj.state == 5) {
                obj.setAnimation(6);
            } else if (obj.state == 12) {
                obj.setAnimation(9);
            } else if (obj.state == 7) {
                obj.setAnimation(10);
            } else if (obj.state == 8) {
                obj.setAnimation(11);
            } else if (obj.state == 9) {
                obj.setAnimation(12);
            } else if (obj.state == 10) {
                obj.setAnimation(13);
            }
        }
        if (obj.kind >= 0 && obj.kind <= 99) {
            if (obj.state == 4) {
                obj.setAnimation(1);
            } else if (obj.state == 5) {
                obj.setAnimation(6);
            } else if (obj.state == 6) {
                obj.setAnimation(7);
            } else if (obj.state == 11) {
                obj.setAnimation(8);
            } else if (obj.state == 12) {
                obj.setAnimation(9);
            } else if (obj.state == 7) {
                obj.setAnimation(10);
            } else if (obj.state == 8) {
                obj.setAnimation(11);
            } else if (obj.state == 9) {
                obj.setAnimation(12);
            } else if (obj.state == 10) {
                obj.setAnimation(13);
            } else if (obj.state == 22) {
                obj.setAnimation(14);
            } else if (obj.state == 17) {
                obj.setAnimation(16);
            } else if (obj.state == 18) {
                obj.setAnimation(17);
            } else if (obj.state == 19) {
                obj.setAnimation(18);
            } else if (obj.state == 20) {
                obj.setAnimation(19);
            } else if (obj.state == 21) {
                obj.setAnimation(20);
            } else if (obj.state == 23) {
                obj.setAnimation(21);
            } else if (obj.state == 24) {
                obj.setAnimation(22);
            } else if (obj.state == 25) {
                obj.setAnimation(23);
            }
        }
        if (obj.kind == 350) {
            if (obj.state == 2) {
                obj.setAnimation(1);
                return;
            }
            if (obj.state == 7) {
                obj.setAnimation(10);
                return;
            }
            if (obj.state == 8) {
                obj.setAnimation(11);
            }
        }
    }

    /**
     * Look at the current action frame and flag targets that are in their hurt window.
     */
    private void checkTrigger(byte action, boolean player) {
        // Hit windows: skill 0 while effect 0 lies between x 10 and x 30, skills 1 and 2 at frame
        // 19, skill 16 at frames 26..33, 17 at 30..33 and 26 at 45..47. Skill 18 at frames 33..34
        // and skill 25 at 17..30 mark every hit enemy. Marking sets hurt state 11, which the
        // resolution clears.
        if (player) {
            if (action == 0) {
                if (units[activeIndex].effects[0].x <= 30 && units[activeIndex].effects[0].x >= 10) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (units[activeIndex].action == 1) {
                if (effectFrame == 19) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (units[activeIndex].action == 2) {
                if (effectFrame == 19) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 16) {
                if (effectFrame >= 26 && effectFrame <= 33) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 17) {
                if (effectFrame >= 30 && effectFrame <= 33) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 18) {
                if (effectFrame >= 33 && effectFrame <= 34) {
                    markAllInRange();
                    return;
                }
                return;
            }
            if (action == 26) {
                if (effectFrame >= 45 && effectFrame <= 47) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 25 && effectFrame >= 17 && effectFrame <= 30) {
                markAllInRange();
                return;
            }
            return;
        }
        // Enemy skills 53 and 56 mark their target at frame 11.
        if (enemies[enemyIndex].action == 53) {
            if (effectFrame == 11) {
                markEnemyTargetHit();
                return;
            }
            return;
        }
        if (enemies[enemyIndex].action == 56 && effectFrame == 11) {
            markEnemyTargetHit();
        }
    }

    /**
     * Mark a single target hit.
     */
    private void markTargetHit() {
        // Self-targeted actions and misses leave the target's state alone.
        if (units[activeIndex].targets[0] != units[activeIndex] && units[activeIndex].hits[0]) {
            units[activeIndex].targets[0].state = 11;
        }
    }

    /**
     * Mark all hit targets.
     */
    private void markAllInRange() {
        // In area skills hits is indexed like enemies, so hits[k] belongs to enemies[k].
        for (int k = 0; k < enemies.length; k++) {
            if (units[activeIndex].hits[k] && enemies[k].isAlive()) {
                enemies[k].state = 11;
            }
        }
    }

    /**
     * Mark the current enemy's target hit; a target of variant 3 gets state 6 instead.
     */
    private void markEnemyTargetHit() {
        if (enemies[enemyIndex].targets[0] != enemies[enemyIndex] && enemies[enemyIndex].hits[0]) {
            if (enemies[enemyIndex].targets[0].variant != 3) {
                enemies[enemyIndex].targets[0].state = 11;
            } else {
                enemies[enemyIndex].targets[0].state = 6;
            }
        }
    }

    /**
     * Clamp the enemyCooldown of the active unit's target to 0..102, resetting its turn timers when it is full.
     */
    private void updateTimer(boolean player) {
        // At 102 or more, the target is put back to exactly 102 in the wait phase. waitTicks =
        // 1020 / speed makes the wait formula land on 102 again: speed 30 gives 34 ticks, and 30 *
        // 34 / 10 = 102. cooldownMax, castTicks and enemyDone are cleared, which cancels any cast
        // in progress.
        if (enemies[units[activeIndex].targetIndex].enemyCooldown >= 102) {
            enemies[units[activeIndex].targetIndex].waitTicks = (short) (1020000 / (enemies[units[activeIndex].targetIndex].speed * 1000));
            enemies[units[activeIndex].targetIndex].castTicks = 0;
            enemies[units[activeIndex].targetIndex].cooldownMax = 0;
            enemies[units[activeIndex].targetIndex].enemyDone = false;
            enemies[units[activeIndex].targetIndex].enemyCooldown = 102;
        } else if (enemies[units[activeIndex].targetIndex].enemyCooldown <= 0) {
            enemies[units[activeIndex].targetIndex].enemyCooldown = 0;
        }
    }

    /**
     * Load resources for the basic attack.
     */
    private void loadAttackResource() {
        System.out.println("------------loadAttackResource---------------");
        // A single spark sprite. An existing animator is reused, reloaded with this code, and the
        // cache is refreshed.
        effectCodes = new short[1];
        effectCodes[0] = 350;
        if (effectAnimator == null) {
            effectAnimator = new SpriteAnimator();
        }
        effectAnimator.reload(effectCodes.length, effectCodes);
        GameCanvas.imageCache.refresh();
    }

    /**
     * Load animation resources for the skill effect.
     */
    private void loadSkillResource(byte skill) {
        System.out.println("------------loadSkillResource---------------");
        // The array length comes from ItemTables.getEffectCount. Only the first code, or the first
        // two for skill 0, is set; the rest stay 0.
        effectCodes = new short[ItemTables.getEffectCount(skill)];
        switch (skill) {
            case 0:
                effectCodes[0] = 270;
                effectCodes[1] = 350;
                break;
            case 1:
                effectCodes[0] = 350;
                break;
            case 2:
            case 53:
            case 56:
                effectCodes[0] = 350;
                break;
            case 8:
                effectCodes[0] = 277;
                break;
            case 9:
                effectCodes[0] = 279;
                break;
            case 10:
                effectCodes[0] = 280;
                break;
            case 16:
                effectCodes[0] = 284;
                break;
            case 17:
                effectCodes[0] = 286;
                break;
            case 18:
                effectCodes[0] = 288;
                break;
            case 24:
                effectCodes[0] = 291;
                break;
            case 25:
                effectCodes[0] = 292;
                break;
            case 26:
                effectCodes[0] = 293;
                break;
            case 57:
                effectCodes[0] = 296;
                break;
            default:
                break;
        }
        if (effectAnimator == null) {
            effectAnimator = new SpriteAnimator();
        }
        effectAnimator.reload(effectCodes.length, effectCodes);
        GameCanvas.imageCache.refresh();
    }

    /**
     * Release the loaded animation resources.
     */
    private void releaseResources() {
        // The next action creates a fresh animator; paint and updateBattle skip effects until
        // then.
        if (effectAnimator != null) {
            effectAnimator.release();
            effectAnimator = null;
        }
    }

    /**
     * Leaves game null and the view size at 0.
     */
    public BattleScreen() {
    }

    /**
     * Random int in 0..n-1 (0 when n is 0).
     */
    public static int randomBelow(int n) {
        // For a negative n the result lies in 0..|n|-1, since % keeps its magnitude below |n|.
        return n == 0 ? 0 : Math.abs(GameCanvas.random.nextInt() % n);
    }

    /**
     * Write a 32-bit int into bytes.
     */
    public static void writeInt(int value, byte[] output, int pos) {
        // Big-endian: 0x01020304 is written as 01 02 03 04 at pos to pos + 3.
        for (int shift = 24; shift >= 0; shift -= 8) {
            output[pos++] = (byte) (value >>> shift);
        }
    }

    /**
     * Write a 16-bit short into bytes.
     */
    public static void writeShort(short value, byte[] output, int pos) {
        // Big-endian: the high byte first, then the low byte.
        output[pos++] = (byte) (value >>> 8);
        output[pos] = (byte) value;
    }

    /**
     * Read a 32-bit int from bytes.
     */
    public static int readInt(byte[] input, int pos) {
        // The first byte keeps its sign; the next three are masked to 0..255, since (b + 256) &
        // 0xFF equals b & 0xFF. Bytes FF FF FF FE read back as -2.
        int result = 0 | (input[pos++] << 24);
        for (int shift = 16; shift >= 0; shift -= 8) {
            result |= (0xFF & (input[pos++] + 256)) << shift;
        }
        return result;
    }

    /**
     * Read a 16-bit short from bytes.
     */
    public static short readShort(byte[] input, int pos) {
        // Bytes 12 34 give 0x1234, and FF FE gives -2.
        return (short) (0 | (input[pos++] << 8) | (0xFF & (input[pos] + 256)));
    }

    /**
     * Append one byte to the end of the array.
     */
    public static byte[] appendByte(byte[] arr, byte value) {
        // Copies into a new array one element longer; a null array gives a one-element array.
        // Callers must keep the returned array.
        if (arr == null) {
            arr = new byte[1];
            arr[0] = value;
        } else {
            byte[] temp = new byte[arr.length + 1];
            System.arraycopy(arr, 0, temp, 0, arr.length);
            temp[temp.length - 1] = value;
            arr = temp;
        }
        return arr;
    }

    /**
     * Append one int to the end of the array.
     */
    public static int[] appendInt(int[] arr, int value) {
        // Same growth as appendByte: null gives a one-element array, otherwise the value goes at
        // the end of a longer copy.
        if (arr == null) {
            arr = new int[1];
            arr[0] = value;
        } else {
            int[] temp = new int[arr.length + 1];
            System.arraycopy(arr, 0, temp, 0, arr.length);
            temp[temp.length - 1] = value;
            arr = new int[temp.length];
            System.arraycopy(temp, 0, arr, 0, temp.length);
        }
        return arr;
    }

	/**
	 * Same growth for Piece arrays; the given Piece object is stored as it is.
	 */
	public static Piece[] appendItem(Piece[] src, Piece item) {
		final Piece[] result = new Piece[src == null ? 1 : src.length + 1];
		if (src == null) {
			result[0] = item;
		} else {
			System.arraycopy(src, 0, result, 0, src.length);
			result[result.length - 1] = item;
		}
		return result;
	}

	/** Draws the loading percentage, filled with a gradient up to the current progress. */
	public static void drawLoadingProgress(final Graphics g, final int cur, final int max) {
		// The percentage uses integer division, so cur 30 of 60 gives 50. max must not be 0.
		final String buf = new StringBuffer("\u0110ang t\u1ea3i  ").append(cur * 100 / max).append("%").toString();
		int x = GameCanvas.font.stringWidth(buf);
		int y = GameCanvas.font.getHeight();
		int px = (176 - x) >> 1;
		int py = (208 - y) >> 1;

		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		g.setColor(0xFFFFFF);
		g.drawString(buf, px, py, 20);

		// The text is redrawn four times in horizontal bands. Each band is clipped to the first
		// cur/max of the text width and shaded green from 81 to 252 by row, so the fill grows from
		// left to right.
		x = x * cur / max;
		y = y >> 2;
		for (int row = 3; row >= 0; --row) {
			g.setColor(0, 81 + ((171 * row) / 3), 255);
			g.setClip(px, py + y * row, x, y);
			g.drawString(buf, px, py, 20);
		}
	}

	/** Draws a triangular arrow (0 - up, 1 - right, 2 - down, 3 - left); a color of 1 skips that part. */
	public static void drawArrow(final Graphics g, final int x, final int y, int w, int h, final int type, final int fillColor, final int lineColor) {
		// Each outline is two slanted lines plus a 1-pixel edge on the flat side. Because 1 is the
		// skip value, the colour 0x000001 cannot be drawn.
		switch (type) {
		case 0:
			if (fillColor != 1) {
				g.setColor(fillColor);
				g.fillTriangle(x + (w >> 1), y, x, y + h, x + w, y + h);
			}
			if (lineColor != 1) {
				g.setColor(lineColor);
				g.drawLine(x + (w >> 1), y, x, y + h);
				g.drawLine(x + (w >> 1), y, x + w, y + h);
				g.fillRect(x, y + h, w, 1);
			}
			break;
		case 1:
			if (fillColor != 1) {
				g.setColor(fillColor);
				g.fillTriangle(x, y, x, y + h, x + w, y + (h >> 1));
			}
			if (lineColor != 1) {
				g.setColor(lineColor);
				g.drawLine(x, y, x + w, y + (h >> 1));
				g.drawLine(x, y + h, x + w, y + (h >> 1));
				g.fillRect(x, y, 1, h);
			}
			break;
		case 2:
			if (fillColor != 1) {
				g.setColor(fillColor);
				g.fillTriangle(x + (w >> 1), y + h, x, y, x + w, y); //vniz
			}
			if (lineColor != 1) {
				g.setColor(lineColor);
				g.drawLine(x + (w >> 1), y + h, x, y);
				g.drawLine(x + (w >> 1), y + h, x + w, y);
				g.fillRect(x, y, w, 1);
			}
			break;
		case 3:
			if (fillColor != 1) {
				g.setColor(fillColor);
				g.fillTriangle(x + w, y, x + w, y + h, x, y + (h >> 1));
			}
			if (lineColor != 1) {
				g.setColor(lineColor);
				g.drawLine(x + w, y, x, y + (h >> 1));
				g.drawLine(x + w, y + h, x, y + (h >> 1));
				g.fillRect(x + w, y, 1, h);
			}
			break;
		}
	}

	/** Text output tool with a filled outline. */
	public static void drawOutlinedText(final Graphics g, final String str, final int x, final int y, final int type, final int textColor, final int outlineColor) {
		// The outline is four copies shifted one pixel left, right, up and down, with the text
		// drawn on top.
		g.setColor(outlineColor);
		g.drawString(str, x - 1, y, type);
		g.drawString(str, x + 1, y, type);
		g.drawString(str, x, y - 1, type);
		g.drawString(str, x, y + 1, type);
		g.setColor(textColor);
		g.drawString(str, x, y, type);
	}

	/**
	 * Covers the whole screen with the given color.
	 * @param color overlay color.
	 * @param alpha 0 fills solidly, 1..7 blends with decreasing opacity,
	 * a negative value blends with opacity proportional to its magnitude.
	 */
	public static void drawFadeOverlay(final Graphics g,
			int x, int y, int w, int h,
			final int color, final int alpha) {
		// Always covers the full 176x208 screen, whatever x, y, w and h say. Alpha 1 gives opacity
		// 252, 7 gives 36 and -3 gives 108; values of 8 or more draw nothing. color should carry
		// no alpha bits, since the opacity is OR-ed into it.
		g.setClip(0, 0, 176, 208);

		switch (alpha) {
		default:
			final int[] pixels = new int[176 * 208];
			if (alpha > 0 && alpha < 8) {
				final int argb = (36 * (8 - alpha) << 24) | color;
				for (int i = pixels.length - 1; i >= 0; --i) {
					pixels[i] = argb;
				}
				g.drawRGB(pixels, 0, 176, 0, 0, 176, 208, true);
			} else if (alpha == 0) {
				g.setColor(color);
				g.fillRect(0, 0, 176, 208);
			} else if (alpha < 0) {
				final int alphaLevel = 36 * -alpha;
				final int argb = (alphaLevel << 24) | color;
				for (int i = pixels.length - 1; i >= 0; --i) {
					pixels[i] = argb;
				}
				g.drawRGB(pixels, 0, 176, 0, 0, 176, 208, true);
			}
			break;
		}
	}

	/**
	 * Draws a number from a strip of digit glyphs cw wide, with glyph d at offset d*cw; the digits
	 * argument is recomputed as the total width. Example: 305 with cw 6 at x 100 draws 5 at 112, 0
	 * at 106 and 3 at 100. 0 draws glyph 0, and negative values draw nothing.
	 */
	private static void drawDigitImage(Graphics g, final Image img, int value, int x, int y, final int cw, int ch, final int ox, int digits) {
		final int digitHeight = img.getHeight();
		int remaining = value;
		if (value != 0) {
			digits = 0;
			while (remaining > 0) {
				digits += cw;
				remaining /= 10;
			}
		} else {
			digits = 1 * cw;
		}

		if (value == 0) {
			g.setClip(x, y, cw, digitHeight);
			g.drawImage(img, x, y, 20);
		} else {
			// digits are drawn from right to left
			x = x + digits - cw;
			while (value > 0) {
				g.setClip(x, y, cw, digitHeight);
				g.drawImage(img, x - ((value % 10) * cw), y, 20);
				x -= cw;
				value /= 10;
			}
		}
	}

	/**
	 * Draws text with the bitmap font; other font types fall back to the system font.
	 * @param str String to be drawn.
	 * @param clipX left edge of the clip area.
	 * @param clipW clip width.
	 * @param clipH clip height.
	 * @param anchor Graphics anchor flags.
	 * @param fontType bitmap font index.
	 * @return The width of the text, or -1 for a null string.
	 */
	public static int drawBitmapText(final Graphics g, final String str,
			int x, int y, final int clipX, final int clipW, final int clipH, int anchor,
			final byte fontType) {

		if (str == null) {
			return -1;
		}

		final int anchorX = x;
		final int anchorY = y;

		final int length = str.length();
		final int totalWidth = Tables.fontCharWidth[fontType] * length;
		// Font types other than 0 and 1 fall back to the system font and report the bitmap width.
		if (fontType < 0 || fontType >= 2) {
			g.setFont(GameCanvas.font);
			g.setClip(clipX, y, clipW, clipH);
			g.clipRect(clipX, y, clipW, clipH);
			g.drawString(str, x, y, anchor);
			return totalWidth;
		}

		// Anchors move the start point: HCENTER with five 6-pixel characters at x 88 starts at 73.
		if ((anchor & Graphics.HCENTER) > 0) {
			x = anchorX - (totalWidth >> 1);
		} else if ((anchor & Graphics.RIGHT) > 0) {
			x = anchorX - totalWidth;
		}
		if ((anchor & Graphics.VCENTER) > 0) {
			y = anchorY - (Tables.glyphHeights[fontType] >> 1);
		} else if ((anchor & Graphics.BOTTOM) > 0) {
			y = anchorY - Tables.glyphHeights[fontType];
		}

		// Each character goes into its own cell. The glyph index comes from the letter, digit or
		// symbol offset, and the image is shifted so that glyph falls under cell i. Characters
		// outside a..z, 0..9 and the separator list leave an empty cell.
		for (int i = 0; i < str.length(); ++i) {
			if (str.charAt(i) >= 'a' && str.charAt(i) <= 'z') {
				anchor = Tables.fontLetterOffset[fontType] + (str.charAt(i) - 'a');
				g.setClip(clipX, y, clipW, clipH);
				g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.glyphHeights[fontType]);
				g.drawImage(ImageCache.images[GameCanvas.tableImages[fontType]],
						x + (i - anchor) * Tables.fontCharWidth[fontType],
						y, 20);
			} else
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9' && Tables.fontDigitOffset[fontType] >= 0) {
				anchor = Tables.fontDigitOffset[fontType] + (str.charAt(i) - '0');
				g.setClip(clipX, y, clipW, clipH);
				g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.glyphHeights[fontType]);
				g.drawImage(ImageCache.images[GameCanvas.tableImages[fontType]],
						x + (i - anchor) * Tables.fontCharWidth[fontType],
						y, 20);
			} else if (Tables.fontSymbolOffset[fontType] >= 0) {
				for (int j = 0; j < GameText.separatorChars[fontType].length; ++j)
					if (GameText.separatorChars[fontType][j] == str.charAt(i)) {
						anchor = Tables.fontSymbolOffset[fontType] + j;
						g.setClip(clipX, y, clipW, clipH);
						g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.glyphHeights[fontType]);
						g.drawImage(ImageCache.images[GameCanvas.tableImages[fontType]],
								x + (i - anchor) * Tables.fontCharWidth[fontType],
								y, 20);
						break;
					}
			}
		}
		return totalWidth;
	}

	/** Draws the header panel and, outside battle, its decoration images. */
	public static void drawSoftKeyBar(final Graphics g, int x, int y, final int w, final int h) {
		// The panel is 194 pixels tall, at the bottom of the area, and oy is its top. Outside
		// battle, two corner icons and a centred 100-pixel-wide image are added.
		final int oy = y + (h - 194);
		BattleScreen.drawHeaderPanel(g, x, y, w, h, 194);
		if (!BattleScene.inBattle) {
			if (GameCanvas.menu4Image >= 0) {
				g.setClip(x + 2, oy, 15, 15);
				g.drawImage(ImageCache.images[GameCanvas.menu4Image], x + 2, oy + 2, 20);
				g.setClip(x + w - 1 - 15, oy, 15, 15);
				g.drawImage(ImageCache.images[GameCanvas.menu4Image], x + w - 1 - 30, oy + 2, 20);
			}
			if (GameCanvas.menu2Image >= 0) {
				g.setClip(x, y, w, h);
				g.drawImage(ImageCache.images[GameCanvas.menu2Image], x + ((w - 100) >> 1), y, 20);
			}
		}
	}

	/**
	 * Draws a rounded rectangle from two crossing rectangles whose corners are cut by size, then
	 * the same shape inset by t in baseColor. Example: x 0, w 20, size 2 and t 1 give a border
	 * spanning 2..17 across and an inner fill spanning 3..16.
	 */
	public static void drawColoredFrame(final Graphics g, final int x, final int y, final int w, final int h,
			final int baseColor, final int borderColor, final int t, final int size) {
		g.setColor(borderColor);
		g.fillRect(x + size, y, w - (size << 1), h);
		g.fillRect(x, y + size, w, h - (size << 1));

		g.setColor(baseColor);
		g.fillRect(x + size + t, y + t, w - (size + t << 1), h - (t << 1));
		g.fillRect(x + t, y + size + t, w - (t << 1), h - (size + t << 1));
	}

	public static void drawPanel(final Graphics g, final int x, final int y, final int w, final int h) {
		// Grey panel inset by one pixel, with a 2-pixel border and cut corners.
		BattleScreen.drawColoredFrame(g, x + 1, y + 1, w - 2, h - 2,
				0xDEDFDF, 0xA0A1A1, 2, 2);
	}

	public static void drawStatusIcon(final Graphics g, final int x, final int y, final byte type) {
		// The image stacks 13-pixel rows; row type is shown 25x13 at (x, y). Nothing is drawn
		// while the image is not loaded (-1).
		if (GameCanvas.menuWord3Image == -1) return;
		g.setClip(x, y, 25, 13);
		g.drawImage(ImageCache.images[GameCanvas.menuWord3Image], x, y - (type * 13), 20);
	}

	/** Draws a meter bar filled to val out of max. */
	public static void drawMeterBar(final Graphics g, final int x, final int y, final int val, final int max,
			final byte type) {
		// The fill is val * 49 / max wide, so 30 of 60 gives 24. Type 0 is yellow, 1 red and 2
		// light blue; other types show only the empty bar and its outline.
		g.setClip(x, y, 51, 9);
		g.setColor(0x1A0A25);
		g.fillRoundRect(x, y, 49, 6, 3, 3);

		switch (type) {
		case 0:
			g.setColor(0xFFFF00);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		case 1:
			g.setColor(0xFF0000);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		case 2:
			g.setColor(0x4BD4F6);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		}
		//Outline
		g.setColor(0xFFFFFF);
		g.drawRoundRect(x, y, 49, 6, 3, 3);
	}

	public static void drawSideIcon(final Graphics g, final int x, final int y, final byte side) {
		// Sides 0 and 2 draw nothing; side 1 shows the second 14-pixel frame and any other value
		// the first.
		if (GameCanvas.menu5Image == -1)
			return;
		if (side != 0 && side != 2) {
			int offset = 0;
			if (side == 1) offset = 14;
			g.setClip(x, y, 14, 11);
			g.drawImage(ImageCache.images[GameCanvas.menu5Image], x - offset, y, 20);
		}
	}

	public static void drawMenuLabel(final Graphics g, final int y, final byte i) {
		// Indices 0 to 10 read statusMenuItems and 11 and up read buySellLabels[i - 11]. The label
		// is black text with a yellow outline, centred at x 88.
		if (i < 11) {
			g.setFont(GameCanvas.font);
			BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[i], 88, y - 1, 17, 0x000000, 0xFFE762);
		} else {
			BattleScreen.drawOutlinedText(g, GameText.buySellLabels[i - 11], 88, y - 1, 17, 0x000000, 0xFFE762);
		}
	}

	public static void drawSpriteFrame(final Graphics g, final int x, final int y, final byte type) {
		// The image is a strip of 20-pixel frames; frame type is shown at (x, y). Nothing is drawn
		// while it is not loaded.
		if (GameCanvas.menu7Image == -1)
			return;
		g.setClip(x, y, 20, 20);
		g.drawImage(ImageCache.images[GameCanvas.menu7Image], x - (type * 20), y, 20);
	}

	/** Draws a layered rectangular frame. */
	public static void drawDoubleFrame(final Graphics g, final int x, final int y, final int w, final int h) {
		// Dark fill, then a light line one pixel in, then dark again from two pixels in.
		g.setColor(0x4F1600);
		g.fillRect(x, y, w, h);
		g.setColor(0xF8EBBF);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(0x4F1600);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);

		g.setColor(0x4F1600);
		g.fillRect(x + 4, y + 4, w - 8, h - 8);
	}

	/** Draws a vertical scroll bar with arrows at both ends; w is not used. */
	public static void drawScrollbar(final Graphics g, final int x, final int y,
			final int w, final int h, final int scrollPos, final int numItems, final int perPage) {
		// h2 = h - ((4 + margin) << 1), since + binds before <<. The thumb is max(2,
		// perPage*h2/numItems + 1) tall, at y2 + h2*scrollPos/numItems. With h2 100, 300 items and
		// 100 per page, it is 34 tall, and scrollPos 150 puts it 50 down. numItems must not be 0.
		final int w2 = 8;
		final int h2 = h - (4 + GameCanvas.margin << 1);
		final int y2 = y + 4 + GameCanvas.margin;
		// Frame for the scroll bar
		g.setColor(0);
		g.drawRect(x, y2, w2, h2);

		// Thumb
		g.setColor(0x4F1600);
		final int h3 = Math.max(2, perPage * h2 / numItems + 1);
		g.fillRect(x, y2 + (h2 * scrollPos / numItems), w2, h3);
		// Arrows
		BattleScreen.drawArrow(g, x, y, w2, 4, 0, 0x4F1600, 0x4F1600);
		BattleScreen.drawArrow(g, x, y + h - 4, w2, 4, 2, 0x4F1600, 0x4F1600);
	}

	/** Draws a dark box with a light inner border. */
	public static void drawHighlightBox(final Graphics g, final int x, final int y, final int w, final int h, final int itemHeight, final int itemBorder) {
		// A cross-shaped dark fill leaves the four corner pixels open, then a light 1-pixel border
		// with cut corners goes on top.
		g.setColor(0x4F1600);
		g.fillRect(x, y + 2, w, h - 4);
		g.fillRect(x + 2, y, w - 4, h);

		drawColoredFrame(g, x + 1, y + 1, w - 2, h - 2,
				0x4F1600, 0xF8EBBF, 1, 2);
	}

	/** Draws a frame from a 3x3 tiled image: fill, edges, then corners. */
	public static void drawTiledBorder(final Graphics g, final int imageId, final int x, final int y, final int w, final int h) {
		// The image is a 3x3 grid of cells. The centre cell tiles the inside, clipped at the inner
		// edge, and the edge cells run along the sides. Corners come last, drawn with anchors 20,
		// 24, 36 and 40 so that the image's matching corner sits on the box corner.
		final int bendW = ImageCache.images[imageId].getWidth() / 3;
		final int bendH = ImageCache.images[imageId].getHeight() / 3;

		for (int scanX = bendW; scanX < w - bendW; scanX += bendW) {
			for (int scanY = bendH; scanY < h - bendH; scanY += bendH) {
				int drawW = bendW;
				int drawH = bendH;

				if (scanX + bendW > w - bendW) {
					drawW = w - bendW - scanX;
				}
				if (scanY + bendH > h - bendH) {
					drawH = h - bendH - scanY;
				}

				g.setClip(x + scanX, y + scanY, drawW, drawH);
				g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + scanY - bendH, 20);
			}
		}

		int bendH2 = bendH;
		// When the box is shorter than two cells, the bottom edge cells shrink to fit.
		if ((bendH << 1) > h) {
			bendH2 = h - bendH;
		}
		int scanX;
		for (scanX = bendW; scanX < w - bendW; scanX += bendW) {
			g.setClip(x + scanX, y, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y, 20);
			g.setClip(x + scanX, y + h - bendH2, bendW, bendH2);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + h, 36);
		}

		int scanY;
		for (scanY = bendH; scanY < h - bendH; scanY += bendH) {
			g.setClip(x, y + scanY, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x, y + scanY - bendH, 20);
			g.setClip(x + w - bendW, y + scanY, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x + w, y + scanY - bendH, 24);
		}

		int cornerW = bendW;
		int cornerH = bendH;
		// The corner sizes depend on where the edge loops stopped.
		if (scanY + bendH > h) cornerH = h - scanY;
		if (scanX + bendW > w) cornerW = w - scanX;

		g.setClip(x, y, bendW, bendH);
		g.drawImage(ImageCache.images[imageId], x, y, 20);
		g.setClip(x + w - cornerW, y, cornerW, bendH);
		g.drawImage(ImageCache.images[imageId], x + w, y, 24);
		g.setClip(x, y + h - bendH, bendW, bendH);
		g.drawImage(ImageCache.images[imageId], x, y + h, 36);
		g.setClip(x + w - cornerW, y + h - cornerH, cornerW, cornerH);
		g.drawImage(ImageCache.images[imageId], x + w, y + h, 40);

		g.setClip(0, 0, 176, 208);
	}

	/** Same tiling as drawTiledBorder, but every clip uses the given height. */
	public static void drawTiledBorderShort(final Graphics g, final int imageId, final int x, final int y, final int w, final int h, final short height) {
		// Same layout as drawTiledBorder, but every clip uses height, so only the top height rows
		// of each cell show.
		final int bendW = ImageCache.images[imageId].getWidth() / 3;
		final int bendH = ImageCache.images[imageId].getHeight() / 3;

		for (int scanX = bendW; scanX < w - bendW; scanX += bendW) {
			for (int scanY = bendH; scanY < h - bendH; scanY += bendH) {
				g.setClip(x + scanX, y + scanY, bendW, height);
				g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + scanY - bendH, 20);
			}
		}

		int scanX;
		for (scanX = bendW; scanX < w - bendW; scanX += bendW) {
			g.setClip(x + scanX, y, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y, 20);
			g.setClip(x + scanX, y + h - bendH, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + h, 36);
		}

		int scanY;
		for (scanY = bendH; scanY < h - bendH; scanY += bendH) {
			g.setClip(x, y + scanY, bendW, height);
			g.drawImage(ImageCache.images[imageId], x, y + scanY - bendH, 20);
			g.setClip(x + w - bendW, y + scanY, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + w, y + scanY - bendH, 24);
		}

		g.setClip(x, y, bendW, height);
		g.drawImage(ImageCache.images[imageId], x, y, 20);
		g.setClip(x + w - bendW, y, bendW, height);
		g.drawImage(ImageCache.images[imageId], x + w, y, 24);
		g.setClip(x, y + h - bendH, bendW, height);
		g.drawImage(ImageCache.images[imageId], x, y + h, 36);
		g.setClip(x + w - bendW, y + h - bendH, bendW, height);
		g.drawImage(ImageCache.images[imageId], x + w, y + h, 40);

		g.setClip(0, 0, 176, 208);
	}

	public static void drawWindowPanel(final Graphics g, final int x, final int y, final int w, final int h) {
		// Dark panel with a black and a light outline. The lighter inner area runs from 6 pixels
		// below the top down to lineHeight above the bottom, leaving the bottom strip where
		// paintBattleBox draws the soft keys.
		g.setColor(0x59221A);
		g.fillRect(x, y, w, h);
		g.setColor(0x000000);
		g.drawRect(x, y, w, h);
		g.setColor(0xF3DD9C);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);

		final int ph = h - 6 - GameCanvas.lineHeight;
		final int x1 = x + 2;
		final int y1 = y + 6;
		final int w1 = w - 4;
		g.setColor(0xAA7950);
		g.fillRect(x1, y1, w1, ph);
		g.setColor(0x59221A);
		g.fillRect(x1, y1 + 1, w1, 1);
		g.fillRect(x1, y1 + ph - 2, w1, 1);
		g.fillRect(x1 + 1, y1, 1, ph);
		g.fillRect(x1 + w1 - 2, y1, 1, ph);
	}

	public static void sortItems(final Piece[] items) {
		if (items == null) {
			return;
		}
		Piece tmp;
		// Exchange sort: afterwards Piece.compare(items[i], items[j]) is not negative for any i <
		// j, so the order is descending by compare. It takes on the order of n² comparisons.
		for (int i = 0; i < items.length - 1; ++i) {
			for (int j = i + 1; j < items.length; ++j) {
				if (Piece.compare(items[i], items[j]) < 0) {
					tmp = items[i];
					items[i] = items[j];
					items[j] = tmp;
				}
			}
		}
	}

	/** Draws a panel of height hh aligned to the bottom of the given area. */
	public static void drawHeaderPanel(final Graphics g, final int x, final int y, final int w, final int h, final int hh) {
		// oy puts the hh-tall panel at the bottom of the h-tall area. It has a 5-pixel band and a
		// line at the top, thin side rules starting 15 pixels down, and a 26-pixel dark band at
		// the bottom.
		final int oy = y + (h - hh);

		g.setColor(0xAA7950);
		g.fillRect(x, oy, w, hh);
		g.setColor(0x000000);
		g.drawRect(x, oy, w, hh);
		g.setColor(0xF3DD9C);
		g.drawRect(x + 1, oy + 1, w - 2, hh - 1);
		g.setColor(0x59221A);
		g.fillRect(x + 2, oy + 2, w - 3, 5);
		g.fillRect(x + 2, oy + 2 + 6, w - 3, 1);

		g.fillRect(x + 4, oy + 15 + 1, 1, hh - 15 - 2);
		g.fillRect(x + w - 4, oy + 15 + 1, 1, hh - 15 - 2);

		final int h2 = 26;
		g.fillRect(x + 3, oy + hh - h2, w - 6 + 1, h2);
		g.fillRect(x + 3, oy + hh - h2 - 2, w - 6 + 1, 1);
	}
}
