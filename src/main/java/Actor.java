import javax.microedition.lcdui.Graphics;

public final class Actor {
    public byte state = 0;

    public int yOffset = -1;
    public int xPos = -1;
    public int startX = -1;
    public int startY = -1;

    private int animIndex;
    private int idleTicks = 0;

    private int frameIndex;
    private int actionState = -1;
    private byte subState = 2;

    private int scroll = 0;
    private short frameTick = 0;
    private int frameCount = 0;
    private short frame = 0;
    private int animState = -1;
    private byte lastTick = 0;
    SpriteAnimator map;
    public short kind = 0;
    public short level = 0;
    public short hp = 0;
    public short baseMagic = 0;
    public short speed = 0;
    public short magic = 0;
    public short maxHp = 0;
    public short attack = 0;
    public short defense = 0;
    public short agility = 0;
    public short luck = 0;
    public short frameW;
    public short frameH;
    public short extra;
    public short[] cellIds;
    public short[] counters;
    public boolean[] flags;
    public short slot = 0;
    private byte phase;
    public short weight;
    public byte variant;
    public byte[] itemSlots = null;
    public byte tier;
    public Actor[] linked = null;
    public short[] counterA = null;
    public short[] counterB = null;
    public byte[] slotIds = null;
    public byte action;
    public Actor[] targets = null;
    public Actor[] companions = null;
    public short gridX;
    public short gridY;
    private short statHp;
    public short statAttack;
    private short statDefense;
    private short statAgility;
    private short statLuck;
    public short cooldown;
    public short cooldownMax;
    public boolean done;
    private byte slotCount;
    public Piece path;
    public byte direction;
    public byte moveStep;
    public byte moveMode;
    private byte activeSlots;
    public boolean mirrored;
    public short score;
    public boolean visible;
    private short[] tmp;
    public boolean dead;

    public Actor(short kind) {
        this.kind = kind;
        this.frameW = 8;
        this.frameH = 0;
        this.direction = 1;
        this.moveMode = 0;

        this.counters = new short[3];
        for (int i = 0; i < this.counters.length; i++)
            this.counters[i] = 0;

        this.flags = new boolean[3];
        for (int i = 0; i < this.flags.length; i++)
            this.flags[i] = false;

        this.mirrored = false;
        this.dead = false;
        this.targets = new Actor[15];
        this.companions = new Actor[1];

        if (kind == 20 || kind == 21 || kind == 88 || kind == 89) {
            this.mirrored = true;
        }

        this.cellIds = new short[3];
        for (int i = 0; i < this.cellIds.length; i++) {
            this.cellIds[i] = -1;
        }

        if (kind > 13 || kind < 10) {
            this.tmp = ItemTables.getMonsterStats(this.kind);

            this.level = this.tmp[0];
            this.speed = this.tmp[1];
            this.magic = this.tmp[2];
            this.hp = this.speed;
            this.baseMagic = this.magic;
            this.statHp = this.tmp[3];
            this.statAttack = this.tmp[4];
            this.statDefense = this.tmp[5];
            this.statAgility = this.tmp[6];
            this.statLuck = this.tmp[7];

            this.maxHp = this.statHp;
            this.attack = this.statAttack;
            this.defense = this.statDefense;
            this.agility = this.statAgility;
            this.luck = this.statLuck;

            this.extra = 0;
        } else {
            this.level = PartyStats.levels[kind - 10];

            this.speed = PartyStats.maxHp[kind - 10];
            this.magic = PartyStats.maxMp[kind - 10];
            this.hp = PartyStats.curHp[kind - 10];
            this.baseMagic = PartyStats.curMp[kind - 10];

            this.statHp = PartyStats.attack[kind - 10];
            this.statAttack = PartyStats.defense[kind - 10];
            this.statDefense = PartyStats.magic[kind - 10];
            this.statAgility = PartyStats.resist[kind - 10];
            this.statLuck = PartyStats.speed[kind - 10];

            this.maxHp = this.statHp;
            this.attack = this.statAttack;
            this.defense = this.statDefense;
            this.agility = this.statAgility;
            this.luck = this.statLuck;

            this.extra = PartyStats.bonus[kind - 10];
        }

        this.cooldown = (short) BattleScreen.randomBelow(34);
        this.cooldownMax = this.cooldown;
        this.done = false;
        this.variant = 0;
        this.tier = 0;
        this.phase = 0;
        this.linked = new Actor[3];

        for (int i = 0; i < this.linked.length; i++) {
            this.linked[i] = this;
        }

        this.counterA = new short[8];
        this.counterB = new short[8];
        this.slotIds = new byte[8];

        for (int i = 0; i < this.slotIds.length; i++) {
            this.counterA[i] = 0;
            this.counterB[i] = 0;
            this.slotIds[i] = -1;
        }

        if (kind == 10) {
            this.slotCount = 3;
            this.activeSlots = 0;
            this.itemSlots = new byte[this.slotCount];

            for (byte j = 0; j < this.slotCount; j++) {
                if (PartyStats.skillSlots[0][j] != -1) {
                    this.itemSlots[j] = (byte) (j + 0);
                    this.activeSlots++;
                } else {
                    this.itemSlots[j] = -1;
                }
            }
        } else {
            if (kind == 11) {
                this.slotCount = 3;
                this.activeSlots = 0;
                this.itemSlots = new byte[this.slotCount];

                for (byte j = 0; j < this.slotCount; j++) {
                    if (PartyStats.skillSlots[1][j] != -1) {
                        this.itemSlots[j] = (byte) (j + 8);
                        this.activeSlots++;
                    } else {
                        this.itemSlots[j] = -1;
                    }
                }
            } else {
                if (kind == 12) {
                    this.slotCount = 3;
                    this.activeSlots = 0;
                    this.itemSlots = new byte[this.slotCount];

                    for (byte j = 0; j < this.slotCount; j++) {
                        if (PartyStats.skillSlots[2][j] != -1) {
                            this.itemSlots[j] = (byte) (j + 16);
                            this.activeSlots++;
                        } else {
                            this.itemSlots[j] = -1;
                        }
                    }
                } else {
                    this.slotCount = 3;
                    this.activeSlots = 0;
                    this.itemSlots = new byte[this.slotCount];

                    for (byte j = 0; j < this.slotCount; j++) {
                        if (PartyStats.skillSlots[3][j] != -1) {
                            this.itemSlots[j] = (byte) (j + 24);
                            this.activeSlots++;
                        } else {
                            this.itemSlots[j] = -1;
                        }
                    }
                }
            }
        }

        this.tmp = new short[8];
    }

    public final boolean isAlive() {
        if (this.hp <= 0) {
            return false;
        }
        return true;
    }

    public final void attach(SpriteAnimator map) {
        this.map = map;

        if (kind == -1)
            return;

        this.animIndex = map.findIndex(this.kind);

        this.yOffset = this.startX;
        this.xPos = this.startY;

        this.scroll = 0;
        this.state = 0;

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

        this.actionState = actionIndex;
        this.setAnimation(this.actionState);
    }

    public final void setAnimation(int animation) {
        if (this.animState == animation)
            return;

        this.animState = animation;
        this.frameTick = 0;
        this.frame = 0;
        this.frameIndex = this.map.findAction(this.animIndex, this.animState);
        this.frameCount = this.map.getFrameCount(this.animIndex, this.frameIndex);
    }

    public final void draw(Graphics g, int px, int py) {
        if (this.state == 0)
            return;

        this.map.draw(g, this.yOffset, this.xPos - this.scroll, this.animIndex, this.frameIndex, this.frame);
    }

    public final void tick() {
        this.frameTick++;

        this.frame = this.map.findFrame(this.animIndex, this.frameIndex, this.frameTick);

        BattleScreen.remapSprite(this);

        if (this.frame >= this.frameCount - 1) {
            this.frameTick = 0;
            this.frame = 0;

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
                            if (this.path.level == 0 || this.path.level == 2) {
                                this.targets[0].state = 2;
                            }
                        } else if (this.state == 25) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                        }
                    }
                } else if (this.action == 0) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.targets[0].state = 2;
                }
            }

            if (this.kind == 11 || this.kind == 12) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                } else if (this.state != 7 && this.state != 8 && this.state != 9 && this.state != 10) {
                    if (this.state == 10) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        if (this.path.level == 0) {
                            this.targets[0].state = 2;
                        }
                    }
                } else {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    if (this.action == 8 || this.action == 10) {
                        this.targets[0].state = 2;
                    } else if (this.action == 9) {
                        for (int index = 0; index < BattleScreen.partyCount; index++)
                            this.targets[index].state = 2;
                    }
                }
            }

            if (this.kind == 13) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                } else if (this.state != 8 && this.state != 17) {
                    if (this.state == 7) {
                        if (this.yOffset < -25) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                            BattleScreen.finished = true;
                        }
                    } else if (this.state == 21) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        for (int index = 0; index < BattleScreen.partyCount; index++)
                            this.targets[index].state = 2;
                    } else if (this.state == 18) {
                        this.state = 4;
                        BattleScreen.remapSprite(this);
                        this.targets[0].state = 2;
                    } else if (this.state == 19) {
                        if (this.action == 25) {
                            this.state = 20;
                            BattleScreen.remapSprite(this);
                        } else if (this.action == 26) {
                            this.state = 22;
                        }
                    } else if (this.state == 9) {
                        if (this.yOffset < -70) {
                            this.targets[0].state = 2;
                        } else {
                            this.yOffset -= 20;
                        }
                    } else if (this.state == 20) {
                        this.state = 24;
                        BattleScreen.remapSprite(this);
                    } else if (this.state != 24 && this.state != 22) {
                        if (this.state == 23) {
                            if (this.phase == 0 && this.yOffset <= -70) {
                                this.xPos = 100;
                            } else if (this.phase == 1 && this.yOffset <= -70) {
                                this.xPos = 123;
                            } else if (this.phase == 2 && this.yOffset <= -70) {
                                this.xPos = 200;
                            } else if (this.phase == 3 && this.yOffset <= -70) {
                                this.xPos = 80;
                            } else if (this.phase == 4 && this.yOffset <= -70) {
                                this.xPos = 187;
                            } else if (this.phase == 5 && this.yOffset <= -70) {
                                this.xPos = 220;
                            }

                            if ((this.phase & 255) == 6) {
                                this.phase = 0;
                                this.state = 17;
                                this.yOffset = 88;
                                this.xPos = 104;
                                BattleScreen.showBackground = true;
                            } else if (this.yOffset <= -70) {
                                this.phase++;
                                this.yOffset = 256;
                            } else {
                                this.yOffset -= 70;
                            }
                        } else if (this.state == 10) {
                            this.state = 4;
                            BattleScreen.remapSprite(this);
                            if ((this.variant & 255) == 6 && this.path.level == 0) {
                                this.targets[0].state = 2;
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

            if (this.kind >= 26 && this.kind <= 99) {
                if (this.state == 5) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                    this.companions[0].state = 2;
                    this.linked[0].state = 11;
                } else if (this.state == 7) {
                    this.state = 4;
                    BattleScreen.remapSprite(this);
                }
            }

            if (this.kind == 270) {
                if (this.yOffset >= 0) {
                    this.yOffset -= 20;
                } else {
                    this.state = 0;
                }
            } else if (this.kind == 277) {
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
                if (this.state == 2) {
                    this.state = 0;
                    BattleScreen.resolvePending = true;
                }
            } else if (this.kind == 291) {
                if (this.state == 2) {
                    this.state = 0;
                }
            } else if (this.kind == 292) {
                if (this.state == 2) {
                    if (this.yOffset <= -10) {
                        this.state = 0;
                        BattleScreen.remapSprite(this);
                    } else {
                        this.yOffset -= 60;
                    }
                }
            } else if (this.kind == 293) {
                if (this.state == 2) {
                    if (this.phase <= 3) {
                        this.xPos += 20;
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
