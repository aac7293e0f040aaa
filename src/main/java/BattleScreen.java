public class BattleScreen {
    private BattleScene game = null;
    public int[] frames = null;
    private short bonus;

    private SpriteAnimator effects2 = null;
    private SpriteAnimator imageBank = null;
    private short[] attackPower = null;
    public int activeIndex; 
    public static byte partyCount; 
    public Actor[] units = null;
    private int enemyIndex;
    private static byte enemyCount;
    private Actor[] enemies = null;
    private Actor[] reserves;

    private byte cursor;
    private byte actionFlag;
    private byte enemyCursor;
    private byte animState;
    private byte animSpeed;

    private int targetIndex;
    public int nextState;

    public static boolean paused;
    public static boolean finished;

    private boolean fastMode;
    public static boolean autoAttack;

    private boolean dirty;
    private short[] cooldowns;

    public short energy;
    private short bonusDamage;
    private byte actionType;
    private byte blink;
    private static int eventCode;
    private boolean busy;

    private short expGained;
    private short[] baseStats;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private Piece[] effects;
    private Piece[] bagItems;
    private int count;
    private int offsetY;
    private int cursorWidth;
    private int cursorHeight;
    private int cursorMode;
    private byte[] buffer;
    private byte bufferIndex;
    private boolean exitRequested;
    public boolean canMove;
    private int barWidth;
    private int listIndex;
    private int limit;
    private byte battleMode;
    private byte battleMode2;
    public boolean escaped;
    private short[] cooldowns2;

    public BattleScreen(BattleScene game) {
        this.cooldowns2 = null;
        this.game = null;
        this.cooldowns2 = null;
        this.game = game;
        this.cursorWidth = 176;
        this.cursorHeight = 208;
        this.count = 176 - this.cursorWidth >> 1;
        this.offsetY = 208 - this.cursorHeight >> 1;
    }

    public final void initBattle() {
        int index = 0;
        BattleScene.isSafeZone = true;
        this.buffer = null;
        for (int idx = 0; idx < PartyStats.promoted.length; ++idx) {
            PartyStats.promoted[idx] = false;
        }
        this.canMove = false;
        this.exitRequested = false;
        GameCanvas.drawOffsetY = 0;
        if (PartyStats.activeCount > 3) {
            BattleScreen.partyCount = 3;
        } else {
            BattleScreen.partyCount = PartyStats.activeCount;
        }
        BattleScreen.enemyCount = this.game.mode;
        if (this.effects2 == null) {
            this.effects2 = new SpriteAnimator();
        }
        this.units = new Actor[BattleScreen.partyCount];
        this.enemies = new Actor[BattleScreen.enemyCount];
        this.reserves = null;
        this.attackPower = new short[BattleScreen.partyCount + BattleScreen.enemyCount];
        for (short slot = 0; slot < 3; ++slot) {
            if (PartyStats.slotIds[slot] >= 0 && PartyStats.slotIds[slot] <= 3) {
                this.attackPower[index++] = PartyStats.codes[PartyStats.slotIds[slot]];
            }
        }
        for (short slot = 0; slot < BattleScreen.enemyCount; ++slot) {
            this.attackPower[index++] = this.game.hpBars[slot];
        }
        this.effects2.reload(this.attackPower.length, this.attackPower);
        GameCanvas.imageCache.clear();
        for (int i = 0; i < BattleScreen.partyCount; ++i) {
            this.units[i] = new Actor(this.attackPower[i]);
            this.units[i].attach(this.effects2);
            if (BattleScreen.partyCount == 1) {
                this.units[i].startX = Tables.startPositions[3][0];
                this.units[i].startY = Tables.startPositions[3][1];
            } else {
                this.units[i].startX = Tables.startPositions[i][0];
                this.units[i].startY = Tables.startPositions[i][1];
            }
            this.units[i].yOffset = this.units[i].startX;
            this.units[i].xPos = this.units[i].startY;
            this.units[i].gridX = 0;
            this.units[i].gridY = 0;
            this.units[i].setAnimation(1);
            if (!this.units[i].isAlive()) {
                this.units[i].state = 12;
                
            } else {
                this.units[i].state = 4;
            }
        }
        this.activeIndex = 0;
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i] = new Actor(this.game.hpBars[i]);
            this.enemies[i].attach(this.effects2);
            if (BattleScreen.enemyCount == 1) {
                this.enemies[i].startX = Tables.reservePositions[3][0];
                this.enemies[i].startY = Tables.reservePositions[3][1];
            } else {
                this.enemies[i].startX = Tables.reservePositions[i][0];
                this.enemies[i].startY = Tables.reservePositions[i][1];
            }
            this.enemies[i].state = 4;
            this.enemies[i].yOffset = this.enemies[i].startX;
            this.enemies[i].xPos = this.enemies[i].startY;
            this.enemies[i].setAnimation(1);
            this.enemies[i].score = (short) BattleScreen.randomBelow(34);
            this.enemies[i].cooldownMax = this.enemies[i].score;
        }
        this.enemyIndex = 0;
        this.cursor = 1;
        this.targetIndex = 0;
        this.nextState = 14;
        this.actionFlag = 0;
        this.enemyCursor = 0;
        this.animSpeed = 0;
        BattleScreen.paused = false;
        this.fastMode = false;
        BattleScreen.finished = false;
        this.dirty = false;
        this.energy = -1;
        this.bonusDamage = -1;
        this.cooldowns = new short[3];
        for (int i = 0; i < this.cooldowns.length; ++i) {
            this.cooldowns[i] = 0;
        }
        this.actionType = 0;
        this.blink = 0;
        BattleScreen.eventCode = 0;
        this.busy = true;
        this.baseStats = new short[4];
        for (int i = 0; i < this.baseStats.length; ++i) {
            this.baseStats[i] = 0;
        }
        BattleScreen.autoAttack = true;
        this.battleMode = 0;
        this.battleMode2 = 0;
        this.escaped = false;
        this.game.dialogue.reset();
		BattleScene.startLoader(10);
    }

    // Runs the one-time setup of a state when nextState differs from the last one entered.
    public final void enterState() {
        if (this.nextState == this.targetIndex) {
            return;
        }
        switch (this.nextState) {
            case 5:{
                this.units[this.activeIndex].state = 5;
                break;
            }
            case 6: {
                
                this.enemies[this.enemyIndex].state = 5;
                break;
            }
            case 9: {
                System.out.println("---------------init retreat-------------");
                break;
            }
            case 15: {
                GameCanvas.titleBox.setSize(this.game.viewWidth - GameCanvas.lineHeight - GameCanvas.lineHeight / 2, this.game.viewHeight);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText("Th\u00f4ng \u0111i\u1ec7p \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi!%n%H\u00e3y l\u01b0u l\u1ea1i k\u1ebft qu\u1ea3 \u0111\u1ec3 tr\u00e1nh vi\u1ec7c b\u1ecb m\u1ea5t h\u1ebft th\u00e0nh qu\u1ea3 t\u1eeb tr\u01b0\u1edbc \u0111\u1ebfn gi\u1edd.");
                
                this.battleMode = 0;
                System.out.println("----------------------init battle SMS--------------------");
                break;
            }
            case 16: {
                GameCanvas.titleBox.setFont(GameCanvas.largeFont);
                GameCanvas.titleBox.setSize(this.cursorWidth - 20, 200);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText("G\u1eedi th\u00f4ng \u0111i\u1ec7p c\u00f3 th\u1ec3 h\u1ed3i sinh t\u1ea5t c\u1ea3 c\u00e1c th\u00e0nh vi\u00ean c\u1ee7a b\u1ea1n v\u1edbi \u0111\u1ea7y \u0111\u1ee7 HP v\u00e0 MP");
                System.out.println("----------------init SMS SELECT----------------");
                break;
            }
            case 10: {
                this.game.dialogue.show();
                break;
            }
            case 3: {
                BattleScreen screen = this;
                screen.bonusDamage = 0;
                break;
            }
            case 13: {
                // Battle result: store party HP/MP, collect drops and experience, build the result text.
                BattleScreen screen = this;
                for (int slot = 0; slot < BattleScreen.partyCount; ++slot) {
                    
                    if (screen.units[slot].kind >= 10 && screen.units[slot].kind <= 13) {
                        PartyStats.curHp[screen.units[slot].kind - 10] = screen.units[slot].hp;
                        PartyStats.curMp[screen.units[slot].kind - 10] = screen.units[slot].baseMagic;
                    }
                }
                 {
					
					BattleScreen resultScreen = this;

					resultScreen.effects = null;
					String statText = "";
					String itemText = "";
					resultScreen.cursorMode = 0;
					int levelSum = 0;
					for (int idx = 0; idx < resultScreen.enemies.length; ++idx) {
						if (resultScreen.enemies[idx].isAlive()) {
							resultScreen.busy = false;
						}
					}

					if (!resultScreen.exitRequested && resultScreen.busy) {
						for (int idx = 0; idx < resultScreen.enemies.length; ++idx) {
							levelSum += resultScreen.enemies[idx].level;
							resultScreen.bagItems = ItemTables.buildTable(resultScreen.enemies[idx].kind);
							if (resultScreen.bagItems != null) {
								for (int bagIndex = resultScreen.bagItems.length - 1; bagIndex >= 0 ; --bagIndex) {
									int found = 0;
									if (resultScreen.effects != null) {
										for (int effectIndex = resultScreen.effects.length - 1; effectIndex >= 0; --effectIndex) {
											if (Piece.compare(resultScreen.effects[effectIndex], resultScreen.bagItems[bagIndex]) == 0) {
												found = 1;
												Piece item = resultScreen.effects[effectIndex];
												byte delta = resultScreen.bagItems[bagIndex].kind;
												Piece target = item;
												if (delta >= 0) {
													target.kind = (byte) Math.min(99, target.kind + delta);
													break;
												}
												target.kind = (byte) Math.max(0, target.kind + delta);
												break;
											}
										}
									}
									if (found == 0) {
										 resultScreen.effects = appendItem(resultScreen.effects, resultScreen.bagItems[bagIndex]);
									}
								}
							}
						}
						int avgLevel = levelSum / BattleScreen.enemyCount;
						for (int memberIndex = 0; memberIndex < 4; ++memberIndex) {
							if (PartyStats.slotIds[memberIndex] >= 0 && PartyStats.slotIds[memberIndex] <= 3) {
								if (PartyStats.curHp[PartyStats.slotIds[memberIndex]] > 0) {
									short gain;
									if ((gain = (short) ((avgLevel * 40 / PartyStats.levels[PartyStats.slotIds[memberIndex]] + 16 * (avgLevel / PartyStats.levels[PartyStats.slotIds[memberIndex]]) / 5) * BattleScreen.enemyCount)) <= 0) {
										gain = (short) (Tables.defaultGain * BattleScreen.enemyCount);
									}
									if (resultScreen.enemies[0].revived) {
										gain = 1000;
									}
									if (PartyStats.skillIds[PartyStats.slotIds[memberIndex]][2] == 127 || PartyStats.skillIds[PartyStats.slotIds[memberIndex]][3] == 127) {
										gain = (short) (gain * 120 / 100);
									}
									if (PartyStats.levels[PartyStats.slotIds[memberIndex]] < 99) {
										final short[] expval = PartyStats.exp;
										final byte partyIndex = (byte) PartyStats.slotIds[memberIndex];
										expval[partyIndex] += gain;
									}
									resultScreen.baseStats[PartyStats.slotIds[memberIndex]] = gain;
									PartyStats.levelUp(PartyStats.slotIds[memberIndex]);
									if (PartyStats.promoted[PartyStats.slotIds[memberIndex]]) {
										resultScreen.buffer = appendByte(resultScreen.buffer, PartyStats.slotIds[memberIndex]);
									}
								}
							}
						}
						resultScreen.expGained = (short) (avgLevel * 20 + (avgLevel * 20 / 5 + 1));
						PartyStats.baseExp += resultScreen.expGained;
					}
					resultScreen.boxWidth = resultScreen.cursorWidth - 16;
					GameCanvas.drawOffsetY = 0;
					resultScreen.bufferIndex = -1;
					if (resultScreen.exitRequested) {
						resultScreen.boxHeight = GameCanvas.lineHeight * 6;
						resultScreen.boxY = (208 - resultScreen.boxHeight >> 1);
					} else if (resultScreen.busy){
						resultScreen.boxHeight = Math.min(resultScreen.cursorHeight - (GameCanvas.lineHeight << 1), GameCanvas.lineHeight << 3);
						for (int slotIndex = 0; slotIndex < 4; ++slotIndex) {
							if (PartyStats.slotIds[slotIndex] < 0 || PartyStats.slotIds[slotIndex] > 3) {
							} else {
								statText = new StringBuffer(String.valueOf(statText)).append(GameText.characterNames[PartyStats.codes[PartyStats.slotIds[slotIndex]] - 10]).append("%n%").append(GameText.battleResultLabels[1]).append(resultScreen.baseStats[PartyStats.slotIds[slotIndex]]).append("%n%").toString();
							}
						}
						if (resultScreen.expGained > 0) {
							statText = new StringBuffer(String.valueOf(statText)).append(GameText.battleResultLabels[2]).append(resultScreen.expGained).toString();
						}
						if (resultScreen.effects != null) {
							for (int itemIndex = 0; itemIndex < resultScreen.effects.length; ++itemIndex) {
								if (resultScreen.effects[itemIndex].kind > 1 && resultScreen.effects.length > 1) {
									itemText = new StringBuffer(String.valueOf(itemText)).append(resultScreen.effects[itemIndex].kind).append("ph\u1ea7n").toString();
								}
								itemText = new StringBuffer(String.valueOf(itemText)).append(GameText.getItemName(resultScreen.effects[itemIndex].id)).toString();
								if (resultScreen.effects.length > 1) {
									if (itemIndex == resultScreen.effects.length - 2) {
										itemText = new StringBuffer(String.valueOf(itemText)).append("V\u00e0").toString();
									} else if (itemIndex != resultScreen.effects.length - 1) {
										itemText = new StringBuffer(String.valueOf(itemText)).append("\uff0c").toString();
									}
								}
								PartyStats.addItem(resultScreen.effects[itemIndex]);
							}
							statText = new StringBuffer(String.valueOf(statText)).append("%n%").append(GameText.questLabels[0]).append(itemText).toString();
						}
						resultScreen.boxY = resultScreen.offsetY + (GameCanvas.lineHeight >> 1) + (resultScreen.cursorHeight - (GameCanvas.lineHeight << 1) - resultScreen.boxHeight >> 1);
					} else {
						resultScreen.boxHeight = GameCanvas.lineHeight << 1;
						resultScreen.boxY = (208 - resultScreen.boxHeight >> 1);
					}
					resultScreen.barWidth = 0;
					resultScreen.boxX = (176 - resultScreen.boxWidth >> 1);
					if (resultScreen.exitRequested) {
						GameCanvas.titleBox.setSize(resultScreen.boxWidth - (GameCanvas.margin << 1), resultScreen.boxHeight);
					} else if (resultScreen.busy) {
						resultScreen.barWidth = 8 + GameCanvas.margin;
						GameCanvas.titleBox.setSize(resultScreen.boxWidth - (GameCanvas.margin << 1) - resultScreen.barWidth, resultScreen.boxHeight);
					} else {
						GameCanvas.titleBox.setSize(resultScreen.boxWidth - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
					}
					GameCanvas.titleBox.setDefaultColor(16777215);
					GameCanvas.titleBox.setFont(GameCanvas.largeFont);
					GameCanvas.resetScroll();
					GameCanvas.scrollOffset = 0;
					if (resultScreen.exitRequested) {
						GameCanvas.titleBox.setText(GameText.battleResultLabels[5]);
						GameCanvas.drawOffsetX = 32;
						GameCanvas.drawOffsetY = 32;
					} else if (resultScreen.busy){
						GameCanvas.titleBox.setText(statText);
						GameCanvas.titleBox.setDefaultColor(16777215);
					} else {
						GameCanvas.drawOffsetY = 32;
						GameCanvas.titleBox.setText(GameText.battleResultLabels[3]);
					}
					resultScreen.game.game.pendingMenu = 0;
				}
                break;
            }
            case 14: {
                
                BattleScreen screen = this;
                screen.bonus = (short) (Tables.spriteIds.length + 1);
                screen.frames = new int[screen.bonus];
                for (int i = 0; i < Tables.spriteIds.length; ++i) {
                    screen.frames[i] = ImageCache.getImage(Tables.spriteIds[i]);
                    GameCanvas.imageCache.retain(screen.frames[i]);
                }
                screen.frames[screen.frames.length - 1] = ImageCache.getImage(ItemTables.getImageName());
                GameCanvas.imageCache.retain(screen.frames[screen.frames.length - 1]);
                screen.listIndex = 0;
                screen.limit = ImageCache.count + 1;
                break;
            }
        }
        this.targetIndex = this.nextState;
    }

}
