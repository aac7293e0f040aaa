/*
 * Actor holds one battle sprite, whether a combatant or an effect: its stats, status slots,
 * targets and animation playback. The constructor loads stats from PartyStats for kinds 10 to 13
 * and from ItemTables for every other kind, and it fills three skill slots. attach must be given a
 * SpriteAnimator before setAnimation, draw or tick are used, because all three read map. tick
 * plays frames, and each time an animation reaches its last frame it runs a per-kind state
 * machine. That machine moves the actor to new states, sets the state of its companion or effect
 * actors to 2, or raises BattleScreen flags such as finished and resolvePending, calling
 * BattleScreen.remapSprite after most state changes.
 */
import javax.microedition.lcdui.Graphics;

public final class Actor {
    /**
     * State 0 means hidden, because draw returns early. For most effect kinds in tick, state 2 is
     * the value that starts them, and they go back to 0 when done.
     */
    public byte state = 0;

    /**
     * Both stay -1 until attach copies startX and startY into them.
     */
    public int x = -1;
    public int y = -1;
    public int startX = -1;
    public int startY = -1;

    /**
     * Sprite index that map.findIndex returns for kind; attach sets it.
     */
    private int animIndex;
    private int idleTicks = 0;

    /**
     * Action resolved from animState through map.findAction. It is separate from the local
     * variable of the same name in attach.
     */
    private int actionIndex;
    private int actionState = -1;
    private byte subState = 2;

    private int scroll = 0;
    /**
     * Ticks since the current animation started; tick passes it to findFrame to choose the frame.
     */
    private short frameTick = 0;
    private int frameCount = 0;
    private short frame = 0;
    /**
     * Starts at -1, so the first setAnimation call never matches and always loads an action.
     */
    private int animState = -1;
    private byte lastTick = 0;
    SpriteAnimator map;
    public short kind = 0;
    public short level = 0;
    public short hp = 0;
    public short mp = 0;
    public short maxHp = 0;
    public short maxMp = 0;
    public short attack = 0;
    public short defense = 0;
    public short magic = 0;
    public short resist = 0;
    public short speed = 0;
    public short hitChance;
    public short statusChance;
    public short mpCost;
    public short[] cellIds;
    public short[] damages;
    public boolean[] hits;
    public short power = 0;
    /**
     * Step counter used by kind 13 in state 23 and by kind 293.
     */
    private byte phase;
    public short castSpeed;
    public byte variant;
    public byte[] skills = null;
    public byte targetIndex;
    /**
     * Three target slots. The constructor points each one at this actor.
     */
    public Actor[] targets = null;
    public short[] counterA = null;
    /**
     * Eight status slots run in parallel with counterA and statusIds. A statusIds entry of -1
     * marks an empty slot.
     */
    public short[] statusDurations = null;
    public byte[] statusIds = null;
    public byte action;
    /**
     * Fifteen effect slots and one companion slot, all null until assigned elsewhere. tick
     * dereferences effects[0], the first partyCount effects and companions[0] in several states,
     * so these must be filled before those animations end.
     */
    public Actor[] effects = null;
    public Actor[] companions = null;
    public short waitTicks;
    public short castTicks;
    private short baseAttack;
    public short baseDefense;
    private short baseMagic;
    private short baseResist;
    private short baseSpeed;
    public short cooldown;
    public short cooldownMax;
    public boolean done;
    private byte slotCount;
    public Piece item;
    public byte strikeCount;
    public byte statusEffect;
    public byte targetMode;
    /**
     * Number of skill slots whose PartyStats entry is not -1.
     */
    private byte activeSlots;
    public boolean mirrored;
    public short enemyCooldown;
    public boolean enemyDone;
    /**
     * For a monster it first holds the ItemTables row; the constructor then replaces it with a new
     * 8-element array.
     */
    private short[] stats;
    public boolean dead;

    public Actor(short kind) {
        this.kind = kind;
        this.hitChance = 8;
        this.statusChance = 0;
        this.strikeCount = 1;
        this.targetMode = 0;

        this.damages = new short[3];
        for (int i = 0; i < this.damages.length; i++)
            this.damages[i] = 0;

        this.hits = new boolean[3];
        for (int i = 0; i < this.hits.length; i++)
            this.hits[i] = false;

        this.mirrored = false;
        this.dead = false;
        this.effects = new Actor[15];
        this.companions = new Actor[1];

        // Kinds 20, 21, 88 and 89 start mirrored.
        if (kind == 20 || kind == 21 || kind == 88 || kind == 89) {
            this.mirrored = true;
        }

        this.cellIds = new short[3];
        for (int i = 0; i < this.cellIds.length; i++) {
            this.cellIds[i] = -1;
        }

        // Kinds 10 to 13 read party arrays at index kind - 10, so kind 12 reads index 2. Every
        // other kind reads a monster row, with index 0 as level, 1 as maxHp, 2 as maxMp and 3 to 7
        // as attack, defense, magic, resist and speed.
        if (kind > 13 || kind < 10) {
            this.stats = ItemTables.getMonsterStats(this.kind);

            this.level = this.stats[0];
            this.maxHp = this.stats[1];
            this.maxMp = this.stats[2];
            // Monsters start at full hp and mp, and their mpCost is 0.
            this.hp = this.maxHp;
            this.mp = this.maxMp;
            this.baseAttack = this.stats[3];
            this.baseDefense = this.stats[4];
            this.baseMagic = this.stats[5];
            this.baseResist = this.stats[6];
            this.baseSpeed = this.stats[7];

            this.attack = this.baseAttack;
            this.defense = this.baseDefense;
            this.magic = this.baseMagic;
            this.resist = this.baseResist;
            this.speed = this.baseSpeed;

            this.mpCost = 0;
        } else {
            this.level = PartyStats.levels[kind - 10];

            this.maxHp = PartyStats.maxHp[kind - 10];
            this.maxMp = PartyStats.maxMp[kind - 10];
            // Party members keep their current hp and mp from PartyStats, not the maximum.
            this.hp = PartyStats.curHp[kind - 10];
            this.mp = PartyStats.curMp[kind - 10];

            this.baseAttack = PartyStats.attack[kind - 10];
            this.baseDefense = PartyStats.defense[kind - 10];
            this.baseMagic = PartyStats.magic[kind - 10];
            this.baseResist = PartyStats.resist[kind - 10];
            this.baseSpeed = PartyStats.speed[kind - 10];

            // Current combat stats start equal to the base values.
            this.attack = this.baseAttack;
            this.defense = this.baseDefense;
            this.magic = this.baseMagic;
            this.resist = this.baseResist;
            this.speed = this.baseSpeed;

            this.mpCost = PartyStats.bonus[kind - 10];
        }

        // The starting cooldown comes from BattleScreen.randomBelow(34), and cooldownMax records
        // that same start value.
        this.cooldown = (short) BattleScreen.randomBelow(34);
        this.cooldownMax = this.cooldown;
        this.done = false;
        this.variant = 0;
        this.targetIndex = 0;
        this.phase = 0;
        this.targets = new Actor[3];

        // Targets default to this actor until something else sets them.
        for (int i = 0; i < this.targets.length; i++) {
            this.targets[i] = this;
        }

        this.counterA = new short[8];
        this.statusDurations = new short[8];
        this.statusIds = new byte[8];

        // All three status arrays have length 8, so the statusIds length bounds all of them.
        for (int i = 0; i < this.statusIds.length; i++) {
            this.counterA[i] = 0;
            this.statusDurations[i] = 0;
            this.statusIds[i] = -1;
        }

        // Each party row gives skill ids from its own block: kind 10 uses 0 to 2, kind 11 uses 8
        // to 10, kind 12 uses 16 to 18, and every other kind, monsters included, uses 24 to 26
        // from row 3. For example, if skillSlots[1] is {5, -1, 7}, kind 11 gets skills {8, -1, 10}
        // and activeSlots 2.
        if (kind == 10) {
            this.slotCount = 3;
            this.activeSlots = 0;
            this.skills = new byte[this.slotCount];

            for (byte j = 0; j < this.slotCount; j++) {
                if (PartyStats.skillSlots[0][j] != -1) {
                    this.skills[j] = (byte) (j + 0);
                    this.activeSlots++;
                } else {
                    this.skills[j] = -1;
                }
            }
        } else {
            if (kind == 11) {
                this.slotCount = 3;
                this.activeSlots = 0;
                this.skills = new byte[this.slotCount];

                for (byte j = 0; j < this.slotCount; j++) {
                    if (PartyStats.skillSlots[1][j] != -1) {
                        this.skills[j] = (byte) (j + 8);
                        this.activeSlots++;
                    } else {
                        this.skills[j] = -1;
                    }
                }
            } else {
                if (kind == 12) {
                    this.slotCount = 3;
                    this.activeSlots = 0;
                    this.skills = new byte[this.slotCount];

                    for (byte j = 0; j < this.slotCount; j++) {
                        if (PartyStats.skillSlots[2][j] != -1) {
                            this.skills[j] = (byte) (j + 16);
                            this.activeSlots++;
                        } else {
                            this.skills[j] = -1;
                        }
                    }
                } else {
                    this.slotCount = 3;
                    this.activeSlots = 0;
                    this.skills = new byte[this.slotCount];

                    for (byte j = 0; j < this.slotCount; j++) {
                        if (PartyStats.skillSlots[3][j] != -1) {
                            this.skills[j] = (byte) (j + 24);
                            this.activeSlots++;
                        } else {
                            this.skills[j] = -1;
                        }
                    }
                }
            }
        }

        this.stats = new short[8];
    }

    /**
     * This looks only at hp, not at the dead field; zero or negative hp counts as not alive.
     */
    public final boolean isAlive() {
        if (this.hp <= 0) {
            return false;
        }
        return true;
    }

    /**
     * map is stored before the kind check. For kind -1 the method returns there, so animIndex and
     * the position stay unset and animState stays -1.
     */
    public final void attach(SpriteAnimator map) {
        this.map = map;

        if (kind == -1)
            return;

        this.animIndex = map.findIndex(this.kind);

        // Attaching always resets the position to the start point and the state to hidden.
        this.x = this.startX;
        this.y = this.startY;

        this.scroll = 0;
        this.state = 0;

        // mode is 0, so the switch sets action 0.
        int mode = 0;
        int actionIndex;

        switch (mode) {
            case 0:
                actionIndex = 0;
                break;
            case 1:
                actionIndex = 1;
                break;
            case 2:
                actionIndex = 1 + this.subState;
                break;
            default:
                actionIndex = 0;
                break;
        }

        // setAnimation resolves the action and loads its frame count from map.
        this.actionState = actionIndex;
        this.setAnimation(this.actionState);
    }

    /**
     * Asking for the animation that is already playing does nothing, so repeated calls do not
     * restart it. A new animation resets the frame and the tick counter.
     */
    public final void setAnimation(int animation) {
        if (this.animState == animation)
            return;

        this.animState = animation;
        this.frameTick = 0;
        this.frame = 0;
        this.actionIndex = this.map.findAction(this.animIndex, this.animState);
        this.frameCount = this.map.getFrameCount(this.animIndex, this.actionIndex);
    }

    public final void draw(Graphics g, int px, int py) {
        if (this.state == 0)
            return;

        // The sprite is drawn raised by scroll pixels.
        this.map.draw(g, this.x, this.y - this.scroll, this.animIndex, this.actionIndex, this.frame);
    }

    public final void tick() {
        // frameTick goes up before the lookup, so the first tick after a reset asks for tick 1.
        this.frameTick++;

        this.frame = this.map.findFrame(this.animIndex, this.actionIndex, this.frameTick);

        BattleScreen.remapSprite(this);

        // The animation counts as finished once frame reaches frameCount - 1. With 4 frames that
        // happens at frame 3, and with 1 frame it happens on every tick. The frame then resets to
        // 0 and the animation loops.
        if (this.frame >= this.frameCount - 1) {
            this.frameTick = 0;
            this.frame = 0;

            // For kind 10, state 5 returns to 4 and starts the companion. State 8 with action 0
            // goes to 23, and state 23 with action 0 returns to 4 and starts effects[0]. State 9
            // goes to 24, states 22 and 25 return to 4, and state 21 ends the battle. State 7
            // stays as it is.
            if (this.kind == 10) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                } else if (this.state == 8) {
                    if (this.action == 0) {
                        this.state = 23;
                    }
                    BattleScreen.remapSprite(this);
                } else if (this.state != 23) {
                    if (this.state != 7) {
                        if (this.state == 9) {
                            this.state = 24;
                            BattleScreen.remapSprite(this);
                        } else if (this.state == 22) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                        } else if (this.state == 21) {
                            BattleScreen.finished = true;
                        } else if (this.state == 10) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                            // After state 10, effects[0] starts only when the held item's level is
                            // 0 or 2.
                            if (this.item.level == 0 || this.item.level == 2) {
                                this.effects[0].state = 2;
                            }
                        } else if (this.state == 25) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                        }
                    }
                } else if (this.action == 0) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.effects[0].state = 2;
                }
            }

            // For kinds 11 and 12, states 7 to 10 return to 4 when the animation ends. Action 8 or
            // 10 then starts effects[0], and action 9 starts the first partyCount effects.
            if (this.kind == 11 || this.kind == 12) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                } else if (this.state != 7 && this.state != 8 && this.state != 9 && this.state != 10) {
                    if (this.state == 10) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        if (this.item.level == 0) {
                            this.effects[0].state = 2;
                        }
                    }
                } else {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    if (this.action == 8 || this.action == 10) {
                        this.effects[0].state = 2;
                    } else if (this.action == 9) {
                        for (int index = 0; index < BattleScreen.partyCount; index++)
                            this.effects[index].state = 2;
                    }
                }
            }

            // For kind 13, state 7 finishes the battle only once x is below -25. State 21 starts
            // partyCount effects, and state 18 starts effects[0].
            if (this.kind == 13) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                } else if (this.state != 8 && this.state != 17) {
                    if (this.state == 7) {
                        if (this.x < -25) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                            BattleScreen.finished = true;
                        }
                    } else if (this.state == 21) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        for (int index = 0; index < BattleScreen.partyCount; index++)
                            this.effects[index].state = 2;
                    } else if (this.state == 18) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        this.effects[0].state = 2;
                    } else if (this.state == 19) {
                        // Action 25 leads to state 20, and action 26 leads to state 22 without a
                        // remap.
                        if (this.action == 25) {
                            this.state = 20;
                            BattleScreen.remapSprite(this);
                        } else if (this.action == 26) {
                            this.state = 22;
                        }
                    } else if (this.state == 9) {
                        // On each completed loop the sprite slides 20 pixels left. Once x passes
                        // -70, every further loop starts effects[0] again.
                        if (this.x < -70) {
                            this.effects[0].state = 2;
                        } else {
                            this.x -= 20;
                        }
                    } else if (this.state == 20) {
                        this.state = 24;
                        BattleScreen.remapSprite(this);
                    } else if (this.state != 24 && this.state != 22) {
                        // This is a sweep across the screen. Each loop moves x 70 to the left, and
                        // when x reaches -70 or less, y is set from the current phase, phase goes
                        // up and x wraps to 256. For example, x = 100 becomes 30, then -40, then
                        // -110, and the next loop sets y = 100 for phase 0, phase to 1 and x to
                        // 256.
                        if (this.state == 23) {
                            if (this.phase == 0 && this.x <= -70) {
                                this.y = 100;
                            } else if (this.phase == 1 && this.x <= -70) {
                                this.y = 123;
                            } else if (this.phase == 2 && this.x <= -70) {
                                this.y = 200;
                            } else if (this.phase == 3 && this.x <= -70) {
                                this.y = 80;
                            } else if (this.phase == 4 && this.x <= -70) {
                                this.y = 187;
                            } else if (this.phase == 5 && this.x <= -70) {
                                this.y = 220;
                            }

                            // phase is a byte, so it is masked and compared as an unsigned value.
                            // After six wraps the actor switches to state 17 at (88, 104) and
                            // turns on the background.
                            if ((this.phase & 255) == 6) {
                                this.phase = 0;
                                this.state = 17;
                                this.x = 88;
                                this.y = 104;
                                BattleScreen.showBackground = true;
                            } else if (this.x <= -70) {
                                this.phase++;
                                this.x = 256;
                            } else {
                                this.x -= 70;
                            }
                        } else if (this.state == 10) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                            // effects[0] starts only for variant 6 with an item of level 0.
                            if ((this.variant & 255) == 6 && this.item.level == 0) {
                                this.effects[0].state = 2;
                            }
                        }
                    }
                }
            }

            if (this.kind == 20 && this.state == 5) {
                this.state = 4;
                BattleScreen.remapSprite(this);
                this.companions[0].state = 2;
            }

            if (this.kind == 21 && this.state == 5) {
                this.state = 4;
                BattleScreen.remapSprite(this);
                this.companions[0].state = 2;
            }

            // Kinds 26 to 99 also put their first target into state 11 after state 5.
            if (this.kind >= 26 && this.kind <= 99) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                    this.targets[0].state = 11;
                } else if (this.state == 7) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                }
            }

            // Kind 270 slides 20 pixels left per loop while x is 0 or more, then hides.
            if (this.kind == 270) {
                if (this.x >= 0) {
                    this.x -= 20;
                } else {
                    this.state = 0;
                }
            } else if (this.kind == 277) {
                // Kinds 277 and 279 hide and end the battle when their animation finishes.
                if (this.state == 2) {
                    this.state = 0;
                    BattleScreen.finished = true;
                }
            } else if (this.kind == 279) {
                if (this.state == 2) {
                    this.state = 0;
                    BattleScreen.finished = true;
                }
            } else if (this.kind == 280) {
                // Kind 280 hides and sets BattleScreen.resolvePending instead of ending the
                // battle.
                if (this.state == 2) {
                    this.state = 0;
                    BattleScreen.resolvePending = true;
                }
            } else if (this.kind == 291) {
                if (this.state == 2) {
                    this.state = 0;
                }
            } else if (this.kind == 292) {
                // Kind 292 slides 60 pixels left per loop until x is -10 or less, then hides.
                if (this.state == 2) {
                    if (this.x <= -10) {
                        this.state = 0;
                        BattleScreen.remapSprite(this);
                    } else {
                        this.x -= 60;
                    }
                }
            } else if (this.kind == 293) {
                // Kind 293 drops 20 pixels per loop for phases 0 to 3, which is 80 pixels in all.
                // It then plays state 12 once, resets phase and hides.
                if (this.state == 2) {
                    if (this.phase <= 3) {
                        this.y += 20;
                        this.phase++;
                    } else {
                        this.state = 12;
                        BattleScreen.remapSprite(this);
                    }
                } else if (this.state == 12) {
                    this.phase = 0;
                    this.state = 0;
                    BattleScreen.remapSprite(this);
                }
            } else if (this.kind != 295) {
                if (this.kind == 296 && this.state == 2) {
                    this.state = 0;
                    BattleScreen.remapSprite(this);
                }
            }

            // Kind 350 ends the battle after state 2 or 8, and only hides after state 7.
            if (this.kind == 350) {
                if (this.state == 2 || this.state == 8) {
                    this.state = 0;
                    BattleScreen.finished = true;
                } else if (this.state == 7) {
                    this.state = 0;
                    BattleScreen.remapSprite(this);
                }
            }
        }
    }
}
