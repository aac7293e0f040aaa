public class BattleScreen {

    private BattleScene game;
    public int[] frames;
    private SpriteAnimator imageBank;

    private short[] attackPower;
    public int activeIndex;
    public static byte partyCount;
    public Actor[] units;
    private int enemyIndex;
    private static byte enemyCount;
    private Actor[] enemies;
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
    public static boolean battleFlag;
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
    private Item[] battleItems;
    private int count;
    private int pendingHits;
    private int cursorWidth;
    private int cursorHeight;
    private boolean exitRequested;
    public boolean canMove;
    private int listIndex;
    private int limit;
    public boolean escaped;

    public final void updateBattle() {
        GameCanvas.setSoundMode((byte) 1);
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
        if (!enemiesAlive || !partyAlive) {
            enemiesAlive = false;
        }
        if (!enemiesAlive && this.targetIndex != 13 && !this.escaped) {
            if (!partyAlive) {
                this.exitRequested = true;
                if (this.enemies[0].kind == 21 && CellGrid.cells[18].flags == 1) {
                    this.exitRequested = false;
                    this.busy = false;
                    for (int i = 0; i < this.units.length; i++) {
                        this.units[i].hp = this.units[i].speed;
                        this.units[i].baseMagic = this.units[i].magic;
                    }
                    this.nextState = 13;
                    return;
                }
            }
            if (!partyAlive) {
                this.nextState = 16;
                return;
            }
            this.nextState = 13;
            return;
        }
        if (this.actionType >= 0) {
            this.actionType--;
        }
        stateSwitch:
        switch (this.targetIndex) {
            case 1:
                this.actionFlag = 0;
                for (int i = 0; i < this.units.length; i++) {
                    if (this.units[i].isAlive()) {
                        this.units[i].gridX += 2;
                        int move;
                        if (this.units[i].cooldown >= 136 && !this.units[i].done) {
                            if (!this.canMove) {
                                this.nextState = 2;
                            } else {
                                // Automatic action choice: item when low on health, else skill or attack.
                                int actorIndex = i;
                                move = 0;
                                this.activeIndex = actorIndex;
                                if (this.units[actorIndex].hp < ((this.units[actorIndex].speed * 30) / 100) && PartyStats.itemCount > 1) {
                                    int itemIndex = -1;
                                    for (int ii = 0; ii < PartyStats.items.length; ii++) {
                                        if (PartyStats.items[ii].id == 0 || PartyStats.items[ii].id == 1 || PartyStats.items[ii].id == 2 || PartyStats.items[ii].id == 13) {
                                            itemIndex = ii;
                                            break;
                                        }
                                    }
                                    if (itemIndex != -1) {
                                        move = 2;
                                        this.units[actorIndex].path = PartyStats.items[itemIndex];
                                    }
                                }
                                if (move != 2) {
                                    int[] target = null;
                                    byte chosenTarget;
                                    if (this.enemies != null && this.enemies.length != 1) {
                                        for (int t = 0; t < this.enemies.length; t++) {
                                            if (this.enemies[t].isAlive()) {
                                                target = appendInt(target, t);
                                            }
                                        }
                                        if (target != null) {
                                            for (int p = 0; p < (target.length - 1); p++) {
                                                for (int q = p + 1; q < target.length; q++) {
                                                    if (this.enemies[target[p]].hp > this.enemies[target[q]].hp) {
                                                        int tmp = target[p];
                                                        target[p] = target[q];
                                                        target[q] = tmp;
                                                    }
                                                }
                                            }
                                            chosenTarget = (byte) target[0];
                                        } else {
                                            chosenTarget = 0;
                                        }
                                    } else {
                                        chosenTarget = 0;
                                    }
                                    this.units[actorIndex].tier = chosenTarget;
                                    int roll = randomBelow(80);
                                    if (roll >= 100 && this.units[actorIndex].baseMagic > 0) {
                                        this.units[actorIndex].action = this.units[actorIndex].itemSlots[0];
                                        setUnitStats(actorIndex, this.units[actorIndex].action);
                                        if (this.units[actorIndex].baseMagic < this.units[actorIndex].extra) {
                                            move = 0;
                                        } else {
                                            move = 1;
                                        }
                                    } else {
                                        move = 0;
                                    }
                                }
                                if (move == 0) {
                                    this.units[actorIndex].variant = 1;
                                    this.units[this.activeIndex].flags[0] = rollHit(95);
                                    this.units[actorIndex].weight = 170;
                                    this.units[actorIndex].moveMode = 0;
                                } else if (move == 1) {
                                    this.units[actorIndex].variant = 4;
                                    setUnitStats(actorIndex, this.units[this.activeIndex].action);
                                    for (int dex = 0; dex < this.units[actorIndex].flags.length; dex++) {
                                        this.units[actorIndex].flags[dex] = rollChance(this.units[actorIndex].frameW);
                                    }
                                    this.units[actorIndex].cooldown = 136;
                                    this.units[actorIndex].moveMode = 0;
                                } else if (move == 2) {
                                    this.units[actorIndex].variant = 6;
                                    this.units[actorIndex].cooldown = 136;
                                    this.units[actorIndex].weight = 170;
                                    this.units[actorIndex].tier = (byte) actorIndex;
                                    this.units[actorIndex].moveMode = 1;
                                    PartyStats.removeItem(this.units[actorIndex].path, 1);
                                }
                                this.units[actorIndex].done = true;
                            }
                            this.activeIndex = i;
                            // Regeneration skills of the acting unit's slot.
                            if (this.units[this.activeIndex].isAlive()) {
                                byte index = 0;
                                for (byte unitIndex = 0; unitIndex < PartyStats.slotIds.length; unitIndex++) {
                                    if (PartyStats.slotIds[unitIndex] == this.units[this.activeIndex].kind - 10) {
                                        index = unitIndex;
                                    }
                                }
                                if (PartyStats.skillIds[PartyStats.slotIds[index]][2] == 113 || PartyStats.skillIds[PartyStats.slotIds[index]][3] == 113) {
                                    if ((this.units[this.activeIndex].speed * 5) / 100 <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].speed * 5) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].speed) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].speed;
                                    }
                                }
                                if (PartyStats.skillIds[PartyStats.slotIds[index]][2] == 114 || PartyStats.skillIds[PartyStats.slotIds[index]][3] == 114) {
                                    if ((this.units[this.activeIndex].magic * 5) / 100 <= 0) {
                                        this.units[this.activeIndex].baseMagic++;
                                    } else {
                                        this.units[this.activeIndex].baseMagic += ((this.units[this.activeIndex].magic * 5) / 100);
                                    }
                                    if (this.units[this.activeIndex].baseMagic > this.units[this.activeIndex].magic) {
                                        this.units[this.activeIndex].baseMagic = this.units[this.activeIndex].magic;
                                    }
                                }
                                if (PartyStats.skillIds[PartyStats.slotIds[index]][2] == 115 || PartyStats.skillIds[PartyStats.slotIds[index]][3] == 115) {
                                    if (((this.units[this.activeIndex].speed << 3) / 100) <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].speed << 3) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].speed) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].speed;
                                    }
                                }
                                if (PartyStats.skillIds[PartyStats.slotIds[index]][2] == 116 || PartyStats.skillIds[PartyStats.slotIds[index]][3] == 116) {
                                    if (((this.units[this.activeIndex].magic << 3) / 100) <= 0) {
                                        this.units[this.activeIndex].baseMagic++;
                                    } else {
                                        this.units[this.activeIndex].baseMagic += ((this.units[this.activeIndex].magic << 3) / 100);
                                    }
                                    if (this.units[this.activeIndex].baseMagic > this.units[this.activeIndex].magic) {
                                        this.units[this.activeIndex].baseMagic = this.units[this.activeIndex].magic;
                                    }
                                }
                                if (PartyStats.skillIds[PartyStats.slotIds[index]][2] == 117 || PartyStats.skillIds[PartyStats.slotIds[index]][3] == 117) {
                                    if (((this.units[this.activeIndex].speed * 10) / 100) <= 0) {
                                        this.units[this.activeIndex].hp++;
                                    } else {
                                        this.units[this.activeIndex].hp += ((this.units[this.activeIndex].speed * 10) / 100);
                                    }
                                    if (this.units[this.activeIndex].hp > this.units[this.activeIndex].speed) {
                                        this.units[this.activeIndex].hp = this.units[this.activeIndex].speed;
                                    }
                                    if (((this.units[this.activeIndex].magic * 10) / 100) <= 0) {
                                        this.units[this.activeIndex].baseMagic++;
                                    } else {
                                        this.units[this.activeIndex].baseMagic += ((this.units[this.activeIndex].magic * 10) / 100);
                                    }
                                    if (this.units[this.activeIndex].baseMagic > this.units[this.activeIndex].magic) {
                                        this.units[this.activeIndex].baseMagic = this.units[this.activeIndex].magic;
                                    }
                                }
                            }
                            break stateSwitch;
                        }
                        if (this.units[i].cooldown < 136 && !this.units[i].done) {
                            this.units[i].cooldown = (short) ((this.units[i].luck * this.units[i].gridX) * 1000 / 10000 + this.units[i].cooldownMax);
                            if (this.units[i].cooldown > 136) {
                                this.units[i].cooldown = 136;
                            }
                        } else if (this.units[i].cooldown >= 170 && this.units[i].done) {
                            if (this.units[i].variant != 3) {
                                this.nextState = 4;
                                this.activeIndex = i;
                                break stateSwitch;
                            } else {
                                this.units[i].gridY = 0;
                                this.units[i].attack = this.units[i].statAttack;
                                resetUnit(i, true);
                            }
                        } else if (this.units[i].cooldown >= 136 && this.units[i].done) {
                            this.units[i].gridY += 2;
                            this.units[i].cooldown = (short) ((this.units[i].weight * this.units[i].gridY) * 1000 / 10000 + 136);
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
                        this.enemies[i].gridX += 2;
                        if (this.enemies[i].score >= 136 && !this.enemies[i].visible) {
                            this.enemies[i].visible = true;
                            this.enemies[i].variant = 2;
                            this.enemies[i].weight = 170;
                            this.enemies[i].flags[0] = rollChance(9);
                        } else if (this.enemies[i].score < 136 && !this.enemies[i].visible) {
                            this.enemies[i].score = (short) ((this.enemies[i].luck * this.enemies[i].gridX) * 1000 / 10000 + this.enemies[i].cooldownMax);
                            if (this.enemies[i].score > 136) {
                                this.enemies[i].score = 136;
                            }
                        } else if (this.enemies[i].score >= 170 && this.enemies[i].visible) {
                            if (this.enemies[i].variant == 5) {
                                for (int dex = 0; dex < this.enemies[i].flags.length; dex++) {
                                    this.enemies[i].flags[dex] = rollChance(this.enemies[i].frameW);
                                }
                            }
                            this.nextState = 4;
                            this.enemyIndex = i;
                            break;
                        } else if (this.enemies[i].score >= 136 && this.enemies[i].visible) {
                            this.enemies[i].gridY += 2;
                            this.enemies[i].score = (short) ((this.enemies[i].weight * this.enemies[i].gridY) * 1000 / 10000 + 136);
                            if (this.enemies[i].score >= 170) {
                                this.enemies[i].score = 170;
                            }
                        } else {
                            System.out.println("enemy wait error!!!!!!");
                        }
                    }
                }
                break;
            case 4:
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
                if (this.enemies[this.enemyIndex].score >= 170 && this.enemies[this.enemyIndex].visible) {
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
                if (!this.enemies[this.units[this.activeIndex].tier].isAlive()) {
                    byte tar = this.units[this.activeIndex].tier;
                    for (; tar < this.enemies.length && !this.enemies[tar].isAlive(); tar++) {
                    }
                    if (tar >= this.enemies.length) {
                        for (tar = 0; tar < this.units[this.activeIndex].tier && !this.enemies[tar].isAlive(); tar = (byte) (tar + 1)) {
                        }
                    }
                    this.units[this.activeIndex].tier = tar;
                }
                this.units[this.activeIndex].linked[0] = this.enemies[this.units[this.activeIndex].tier];
                if (this.units[this.activeIndex].flags[0]) {
                    this.units[this.activeIndex].counters[0] = (short) ((((this.units[this.activeIndex].maxHp * 10) - (this.units[this.activeIndex].linked[0].attack * 5)) / 2) + ((((this.units[this.activeIndex].maxHp * 10) - (this.units[this.activeIndex].linked[0].attack * 5)) / 2) / 16) + 1);
                }
                if (this.units[this.activeIndex].counters[0] < 10) {
                    this.units[this.activeIndex].counters[0] = 10;
                }
                if (this.units[this.activeIndex].kind == 10) {
                    this.units[this.activeIndex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset + 50;
                } else if (this.units[this.activeIndex].kind == 11) {
                    this.units[this.activeIndex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset + 32;
                } else if (this.units[this.activeIndex].kind == 12) {
                    this.units[this.activeIndex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset + 50;
                } else if (this.units[this.activeIndex].kind == 13) {
                    this.units[this.activeIndex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset + 70;
                }
                this.units[this.activeIndex].xPos = this.enemies[this.units[this.activeIndex].tier].xPos;
                if (this.cursor == 1) {
                    this.cursor = 2;
                    loadAttackResource();
                    for (int dex = 0; dex < this.units[this.activeIndex].companions.length; dex++) {
                        this.units[this.activeIndex].companions[dex] = new Actor((short) 350);
                        this.units[this.activeIndex].companions[dex].attach(this.imageBank);
                        this.units[this.activeIndex].companions[dex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset;
                        this.units[this.activeIndex].companions[dex].xPos = this.enemies[this.units[this.activeIndex].tier].xPos - 20;
                        this.units[this.activeIndex].companions[dex].setAnimation(0);
                        this.units[this.activeIndex].companions[dex].state = 0;
                    }
                }
                if (this.units[this.activeIndex].companions[0].state != 0) {
                    if (this.units[this.activeIndex].flags[0]) {
                        this.units[this.activeIndex].linked[0].state = 11;
                    }
                } else if (this.units[this.activeIndex].flags[0]) {
                    this.units[this.activeIndex].linked[0].state = 4;
                }
                if (finished) {
                    this.blink++;
                    if (this.blink >= 10) {
                        finished = false;
                        paused = true;
                    }
                }
                if (paused) {
                    paused = false;
                    this.fastMode = false;
                    this.cursor = 1;
                    this.blink = 0;
                    this.nextState = 1;
                    byte skillSlot = 0;
                    for (byte unitIndex = 0; unitIndex < PartyStats.slotIds.length; unitIndex++) {
                        if (PartyStats.slotIds[unitIndex] == this.units[this.activeIndex].kind - 10) {
                            skillSlot = unitIndex;
                        }
                    }
                    if (PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 28 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 55 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 30 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 39 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 76 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 41 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 62 || PartyStats.skillIds[PartyStats.slotIds[skillSlot]][0] == 65) {
                        if (this.units[this.activeIndex].flags[0]) {
                            updateTimer(true);
                        }
                    }
                    resetUnit(this.activeIndex, true);
                    this.units[this.activeIndex].linked[0].state = 4;
                    if (this.units[this.activeIndex].flags[0]) {
                        this.enemies[this.units[this.activeIndex].tier].hp -= this.units[this.activeIndex].counters[0];
                    }
                    if (this.units[this.activeIndex].kind == 12) {
                        this.units[this.activeIndex].companions[0].state = 0;
                    }
                    releaseResources();
                }
                break;
            case 6:
                if (this.cursor == 1) {
                    this.cursor = 2;
                    this.enemies[this.enemyIndex].tier = (byte) randomBelow(this.units.length);
                    loadAttackResource();
                    for (int dex = 0; dex < this.enemies[this.enemyIndex].companions.length; dex++) {
                        this.enemies[this.enemyIndex].companions[dex] = new Actor((short) 350);
                        this.enemies[this.enemyIndex].companions[dex].attach(this.imageBank);
                        this.enemies[this.enemyIndex].companions[dex].yOffset = this.units[this.enemies[this.enemyIndex].tier].yOffset;
                        this.enemies[this.enemyIndex].companions[dex].xPos = this.units[this.enemies[this.enemyIndex].tier].xPos - 30;
                        this.enemies[this.enemyIndex].companions[dex].setAnimation(0);
                        this.enemies[this.enemyIndex].companions[dex].state = 0;
                    }
                }
                if (!this.units[this.enemies[this.enemyIndex].tier].isAlive()) {
                    byte tar = this.enemies[this.enemyIndex].tier;
                    for (; tar < this.units.length && !this.units[tar].isAlive(); tar++) {
                    }
                    if (tar >= this.units.length) {
                        for (tar = 0; tar < this.enemies[this.enemyIndex].tier && !this.units[tar].isAlive(); tar = (byte) (tar + 1)) {
                        }
                    }
                    this.enemies[this.enemyIndex].tier = tar;
                }
                this.enemies[this.enemyIndex].companions[0].yOffset = this.units[this.enemies[this.enemyIndex].tier].yOffset;
                this.enemies[this.enemyIndex].companions[0].xPos = this.units[this.enemies[this.enemyIndex].tier].xPos - 30;
                if (!this.enemies[this.enemyIndex].ready) {
                    this.enemies[this.enemyIndex].yOffset = this.units[this.enemies[this.enemyIndex].tier].yOffset - 80;
                    this.enemies[this.enemyIndex].xPos = this.units[this.enemies[this.enemyIndex].tier].xPos;
                }
                this.enemies[this.enemyIndex].linked[0] = this.units[this.enemies[this.enemyIndex].tier];
                if (this.enemies[this.enemyIndex].flags[0]) {
                    if (this.enemies[this.enemyIndex].linked[0].variant == 3) {
                        this.enemies[this.enemyIndex].counters[0] = (short) ((this.enemies[this.enemyIndex].maxHp * 10) - (this.enemies[this.enemyIndex].linked[0].attack * 10));
                    } else {
                        this.enemies[this.enemyIndex].counters[0] = (short) ((((this.enemies[this.enemyIndex].maxHp * 10) - (this.enemies[this.enemyIndex].linked[0].attack * 5)) / 2) + ((((this.enemies[this.enemyIndex].maxHp * 10) - (this.enemies[this.enemyIndex].linked[0].attack * 5)) / 2) / 16) + 1);
                    }
                }
                if (this.enemies[this.enemyIndex].counters[0] < 10) {
                    this.enemies[this.enemyIndex].counters[0] = 10;
                }
                if (this.enemies[this.enemyIndex].linked[0].variant != 3) {
                    if (this.enemies[this.enemyIndex].companions[0].state != 0) {
                        if (this.enemies[this.enemyIndex].flags[0]) {
                            this.enemies[this.enemyIndex].linked[0].state = 11;
                        } else {
                            this.enemies[this.enemyIndex].linked[0].state = 4;
                        }
                    } else {
                        this.enemies[this.enemyIndex].linked[0].state = 4;
                    }
                } else {
                    this.enemies[this.enemyIndex].linked[0].state = 6;
                }
                if (finished) {
                    this.blink++;
                    if (this.blink >= 10) {
                        finished = false;
                        paused = true;
                    }
                }
                if (paused) {
                    paused = false;
                    this.fastMode = false;
                    this.cursor = 1;
                    this.blink = 0;
                    this.nextState = 1;
                    if (this.enemies[this.enemyIndex].linked[0].state != 6) {
                        this.enemies[this.enemyIndex].linked[0].state = 4;
                    }
                    if (this.enemies[this.enemyIndex].flags[0]) {
                        this.units[this.enemies[this.enemyIndex].tier].hp -= this.enemies[this.enemyIndex].counters[0];
                        if (this.units[this.enemies[this.enemyIndex].tier].hp < 0) {
                            this.units[this.enemies[this.enemyIndex].tier].hp = 0;
                        }
                    }
                    resetUnit(this.enemyIndex, false);
                    if (!this.units[this.enemies[this.enemyIndex].tier].isAlive()) {
                        for (int dex = 0; dex < this.units[this.enemies[this.enemyIndex].tier].slotIds.length; dex++) {
                            this.units[this.enemies[this.enemyIndex].tier].counterA[dex] = 0;
                            this.units[this.enemies[this.enemyIndex].tier].counterB[dex] = 0;
                            this.units[this.enemies[this.enemyIndex].tier].slotIds[dex] = -1;
                        }
                        resetUnit(this.enemies[this.enemyIndex].tier, true);
                        clearUnitState(this.enemies[this.enemyIndex].tier, true);
                        this.units[this.enemies[this.enemyIndex].tier].baseMagic = 0;
                        this.units[this.enemies[this.enemyIndex].tier].state = 12;
                    }
                    releaseResources();
                }
                break;
            case 9:
                if (!this.enemies[0].ready) {
                    if (randomBelow(10) <= 5) {
                        this.nextState = 13;
                        break;
                    } else {
                        this.actionType = 16;
                        this.nextState = 1;
                        resetUnit(this.activeIndex, true);
                        clearUnitState(this.activeIndex, true);
                        break;
                    }
                }
                this.actionType = 16;
                this.nextState = 1;
                resetUnit(this.activeIndex, true);
                clearUnitState(this.activeIndex, true);
                break;
            case 11:
                eventCode++;
                if (this.units[this.activeIndex].moveMode != 0) {
                    if (this.units[this.activeIndex].moveMode != 1) {
                        System.out.println("item selectType error!!!");
                        break;
                    } else {
                        if (this.cursor == 1) {
                            this.cursor = 2;
                            this.units[this.activeIndex].state = 10;
                            this.units[this.activeIndex].action = getItemType(this.units[this.activeIndex].path);
                            loadSkillResource(this.units[this.activeIndex].action);
                            for (int unitIndex = 0; unitIndex < this.units[this.activeIndex].effects.length; unitIndex++) {
                                this.units[this.activeIndex].effects[unitIndex] = new Actor(getSpriteId(this.units[this.activeIndex].action));
                                this.units[this.activeIndex].effects[unitIndex].attach(this.imageBank);
                                if (this.units[this.activeIndex].effects[unitIndex].kind == 277 || this.units[this.activeIndex].effects[unitIndex].kind == 280) {
                                    this.units[this.activeIndex].effects[unitIndex].yOffset = ItemTables.getReward(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.units[this.activeIndex].tier].yOffset);
                                }
                                if (this.units[this.activeIndex].effects[unitIndex].kind == 277 || this.units[this.activeIndex].effects[unitIndex].kind == 280) {
                                    this.units[this.activeIndex].effects[unitIndex].xPos = ItemTables.getTier(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.units[this.activeIndex].tier].xPos);
                                }
                            }
                        }
                        if (finished) {
                            this.blink++;
                            if (this.blink >= 10) {
                                finished = false;
                                paused = true;
                            }
                        }
                        if (paused) {
                            paused = false;
                            useItem(this.units[this.activeIndex].tier, this.units[this.activeIndex].path);
                            this.cursor = 1;
                            this.nextState = 1;
                            resetUnit(this.activeIndex, true);
                            clearUnitState(this.activeIndex, true);
                            this.units[this.activeIndex].action = -1;
                            this.units[this.activeIndex].linked[0].state = 4;
                            releaseResources();
                        }
                        break;
                    }
                } else {
                    if (!this.enemies[this.units[this.activeIndex].tier].isAlive()) {
                        byte tar = this.units[this.activeIndex].tier;
                        for (; tar < this.enemies.length && !this.enemies[tar].isAlive(); tar++) {
                        }
                        if (tar >= this.enemies.length) {
                            for (tar = 0; tar < this.units[this.activeIndex].tier && !this.enemies[tar].isAlive(); tar = (byte) (tar + 1)) {
                            }
                        }
                        this.units[this.activeIndex].tier = tar;
                    }
                    this.units[this.activeIndex].linked[0] = this.enemies[this.units[this.activeIndex].tier];
                    this.units[this.activeIndex].yOffset = this.enemies[this.units[this.activeIndex].tier].yOffset + 100;
                    this.units[this.activeIndex].xPos = this.enemies[this.units[this.activeIndex].tier].xPos;
                    if (this.cursor == 1) {
                        this.cursor = 2;
                        this.units[this.activeIndex].state = 10;
                        this.units[this.activeIndex].action = getItemType(this.units[this.activeIndex].path);
                        loadSkillResource(this.units[this.activeIndex].action);
                        for (int unitIndex = 0; unitIndex < this.units[this.activeIndex].effects.length; unitIndex++) {
                            this.units[this.activeIndex].effects[unitIndex] = new Actor(getSpriteId(this.units[this.activeIndex].action));
                            this.units[this.activeIndex].effects[unitIndex].attach(this.imageBank);
                            if (this.units[this.activeIndex].effects[unitIndex].kind == 284 || this.units[this.activeIndex].effects[unitIndex].kind == 286 || this.units[this.activeIndex].effects[unitIndex].kind == 288) {
                                this.units[this.activeIndex].effects[unitIndex].yOffset = ItemTables.getReward(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.activeIndex].linked[0].yOffset);
                            }
                            if (this.units[this.activeIndex].effects[unitIndex].kind == 284 || this.units[this.activeIndex].effects[unitIndex].kind == 286 || this.units[this.activeIndex].effects[unitIndex].kind == 288) {
                                this.units[this.activeIndex].effects[unitIndex].xPos = ItemTables.getTier(this.units[this.activeIndex].effects[unitIndex].kind, this.units[this.activeIndex].linked[0].xPos);
                            }
                        }
                    }
                    dispatchEvent(true);
                    updateSkillEffect(this.units[this.activeIndex].action, true);
                    if (finished) {
                        this.blink++;
                        if (this.blink >= 10) {
                            finished = false;
                            paused = true;
                        }
                    }
                    if (paused) {
                        paused = false;
                        this.cursor = 1;
                        this.enemies[this.units[this.activeIndex].tier].hp -= 100;
                        this.nextState = 1;
                        resetUnit(this.activeIndex, true);
                        clearUnitState(this.activeIndex, true);
                        this.units[this.activeIndex].action = -1;
                        this.units[this.activeIndex].linked[0].state = 4;
                        releaseResources();
                    }
                    break;
                }
            case 7:
                updateAutoBattle();
                break;
            case 8:
                updateActiveUnit();
                break;
            case 15:
                updateTurn();
                break;
            case 10:
                this.game.dialogue.update();
                break;
            case 3:
                this.bonusDamage++;
                break;
            case 14:
                if (this.limit == this.listIndex) {
                    this.nextState = 1;
                    break;
                } else {
                    this.listIndex++;
                    break;
                }
            case 13:
                if (this.exitRequested) {
                    if (GameCanvas.transitionTimer > 0) {
                        GameCanvas.transitionTimer--;
                    }
                    break;
                } else if (!this.busy) {
                    if (GameCanvas.transitionTimer > 0 && --GameCanvas.transitionTimer == 0) {
                        this.game.nextState = BattleScene.previousState;
                        endBattle();
                        GameCanvas.transitionTimer = -1;
                    }
                } else if (this.busy) {
                    GameCanvas.stepScrollDown();
                    break;
                }
                break;
            default:
                break;
        }
        if (GameCanvas.transitionTimer <= 0 && this.units != null && this.enemies != null) {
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
            if (this.imageBank != null) {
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

}
