import javax.microedition.lcdui.Graphics;

public class BattleScreen {
    private BattleScene game;
    public int[] frames;
    private short bonus;
    private SpriteAnimator effectBank;
    private SpriteAnimator imageBank;
    public int activeIndex;
    public Actor[] units;
    private int enemyIndex;

    private static byte enemyCount;
    private Actor[] enemies;
    private Actor[] reserves;
    private byte cursor;

    private byte animSpeed;
    private byte pageIndex;
    private byte itemIndex;
    private int targetIndex;
    public int nextState;
    public static boolean paused;
    public static boolean isOver;
    private boolean ready;
    public static boolean auto;
    private boolean settled;
    private short[] cooldowns;
    public short selected;
    private short scrollPos;
    private byte phase;
    private byte blink;
    private static int eventCode;
    private boolean busy;
    private short delay;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private Piece[] effects;
    private Piece[] slots;
    private int count;
    private int cursorY;
    private int cursorWidth;
    private int cursorHeight;
    private int cursorMode;
    private byte[] buffer;
    private byte bufferIndex;
    private boolean exitRequested;
    public boolean canMove;
    private int barWidth;
    private byte battleState;
    public boolean autoAttack;

    private void updateActiveUnit() {
            eventCode++;
        boolean flag;
            if (this.enemies[this.enemyIndex].moveMode == 0) {
                // A dead target is replaced by the next living unit, wrapping around
                if (!this.units[this.enemies[this.enemyIndex].tier].isAlive()) {
                    byte tier;
                    for (tier = enemies[enemyIndex].tier; tier < units.length && !units[tier].isAlive(); tier++)
                        ;
                    if (tier >= units.length)
                        for (tier = 0; tier < enemies[enemyIndex].tier && !units[tier].isAlive(); tier++)
                            ;
                    this.enemies[this.enemyIndex].tier = tier;
                }
                this.enemies[this.enemyIndex].linked[0] = this.units[this.enemies[this.enemyIndex].tier];
                this.settled = ItemTables.isSpecial((short) this.enemies[this.enemyIndex].action);
                if (this.settled) {
                    this.enemies[this.enemyIndex].flags[0] = true;
                }
                if (this.enemies[this.enemyIndex].flags[0]) {
                    if (!this.settled) {
                        if (this.enemies[this.enemyIndex].linked[0].variant == 3) {
                            this.enemies[this.enemyIndex].counters[0] = (short) (this.enemies[this.enemyIndex].slot
                                    * 10 - this.enemies[this.enemyIndex].linked[0].attack * 10);
                        } else {
                            this.enemies[this.enemyIndex].counters[0] = (short) ((this.enemies[this.enemyIndex].slot
                                    * 10 - this.enemies[this.enemyIndex].linked[0].attack * 5) / 2);
                        }
                    } else {
                        this.enemies[this.enemyIndex].counters[0] = (short) ((this.enemies[this.enemyIndex].slot
                                * 10 - this.enemies[this.enemyIndex].linked[0].agility * 5) / 2);
                    }
                }
                if (this.enemies[this.enemyIndex].counters[0] < 10) {
                    this.enemies[this.enemyIndex].counters[0] = 10;
                }

                    if (!this.enemies[this.enemyIndex].locked
                            && this.enemies[this.enemyIndex].moveMode == 0) {
                        this.enemies[this.enemyIndex].yOffset = this.units[this.enemies[this.enemyIndex].tier].yOffset - 80;
                        this.enemies[this.enemyIndex].xPos = this.units[this.enemies[this.enemyIndex].tier].xPos;
                    }

                if (cursor == 1) {
                    cursor = 2;

                    loadSkillResource(this.units[this.activeIndex].action);
                    this.enemies[this.enemyIndex].state = ItemTables
                            .getCategory(this.enemies[this.enemyIndex].action);
                    for (int i = 0; i < this.enemies[this.enemyIndex].targets.length; i++) {
                        this.enemies[this.enemyIndex].targets[i] = new Actor(
                                getSpriteId(this.enemies[this.enemyIndex].action));
                        this.enemies[this.enemyIndex].targets[i].attach(imageBank);

                        if (enemies[enemyIndex].targets[i].kind == 284 ||
                                enemies[enemyIndex].targets[i].kind == 286 ||
                                enemies[enemyIndex].targets[i].kind == 288 ||
                                enemies[enemyIndex].targets[i].kind == 295
                                || enemies[enemyIndex].targets[i].kind == 350) {
                            this.enemies[this.enemyIndex].targets[i].yOffset = ItemTables
                                    .getReward(enemies[enemyIndex].targets[i].kind,
                                            enemies[enemyIndex].linked[0].yOffset);
                        }

                        if (enemies[enemyIndex].targets[i].kind == 284 ||
                                enemies[enemyIndex].targets[i].kind == 286 ||
                                enemies[enemyIndex].targets[i].kind == 288 ||
                                enemies[enemyIndex].targets[i].kind == 295
                                || enemies[enemyIndex].targets[i].kind == 350) {
                            this.enemies[this.enemyIndex].targets[i].xPos = ItemTables
                                    .getTier(enemies[enemyIndex].targets[i].kind,
                                            enemies[enemyIndex].linked[0].xPos);
                        }

                    }
                }

                dispatchEvent(false);
                checkTrigger(this.enemies[this.enemyIndex].action, false);

                if (isOver) {
                    blink++;
                    if (blink >= 10) {
                        isOver = false;
                        paused = true;
                    }
                }

                if (paused) {
                    paused = false;
                    int k = 0;
                    while (true) {
                        // Every strike repeats the damage computed for the first target
                        if (k < this.enemies[this.enemyIndex].direction) {
                            if (this.enemies[this.enemyIndex].flags[0]) {
                                Actor target = this.units[this.enemies[this.enemyIndex].tier];
                                target.hp -= this.enemies[this.enemyIndex].counters[0];
                                if (this.units[this.enemies[this.enemyIndex].tier].hp < 0) {
                                    this.units[this.enemies[this.enemyIndex].tier].hp = 0;
                                }
                            }
                            k++;
                            continue;
                        }
                        this.cursor = 1;
                        this.nextState = 1;
                        resetUnit(this.enemyIndex, false);
                        clearUnitState(this.enemyIndex, false);
                        if (!this.enemies[this.enemyIndex].linked[0].isAlive()) {
                            for (k = 0; k < this.enemies[this.enemyIndex].linked[0].slotIds.length; k++) {
                                this.enemies[this.enemyIndex].linked[0].counterA[k] = 0;
                                this.enemies[this.enemyIndex].linked[0].counterB[k] = 0;
                                this.enemies[this.enemyIndex].linked[0].slotIds[k] = -1;
                            }
                            resetUnit((int) this.enemies[this.enemyIndex].tier, true);
                            clearUnitState(this.enemies[this.enemyIndex].tier, true);
                            this.units[this.enemies[this.enemyIndex].tier].baseMagic = 0;
                            this.units[this.enemies[this.enemyIndex].tier].state = 12;
                        } else if (this.enemies[this.enemyIndex].linked[0].variant != 3) {
                            this.enemies[this.enemyIndex].linked[0].state = 4;
                        }
                        releaseResources();
                        break;
                    }
                }
            } else {
                if (enemies[enemyIndex].moveMode == 2) {
                    // Area attack: every unit is a target
                    for (int i = 0; i < units.length; i++) {
                        enemies[enemyIndex].linked[i] = units[i];
                    }
                    this.settled = ItemTables.isSpecial((short) enemies[enemyIndex].action);

                    if (this.settled) {
                        for (int i = 0; i < enemies[enemyIndex].flags.length; i++) {
                            enemies[enemyIndex].flags[i] = true;
                        }
                    }

                    for (int i = 0; i < enemies[enemyIndex].linked.length; i++) {
                        if (enemies[enemyIndex].flags[i]) {
                            if (!this.settled) {
                                if (enemies[enemyIndex].linked[i].variant == 3) {
                                    enemies[enemyIndex].counters[i] = (short) (enemies[enemyIndex].slot * 10 - enemies[enemyIndex].linked[i].attack * 10);
                                }
                                else {
                                    enemies[enemyIndex].counters[i] = (short) ((enemies[enemyIndex].slot * 10 - enemies[enemyIndex].linked[i].attack * 5) / 2);
                                }
                            } else {
                                enemies[enemyIndex].counters[i] = (short) ((enemies[enemyIndex].slot * 10 - enemies[enemyIndex].linked[i].agility * 5) / 2);
                            }
                        }
                        if (enemies[enemyIndex].counters[i] < 10) {
                            enemies[enemyIndex].counters[i] = 10;
                        }
                    }

                    if (cursor == 1) {
                        cursor = 2;
                        enemies[enemyIndex].state = ItemTables
                                .getCategory(enemies[enemyIndex].action);

                        loadSkillResource(units[activeIndex].action);

                        for (int i = 0; i < enemies[enemyIndex].targets.length; i++) {

                            enemies[enemyIndex].targets[i] = new Actor(
                                    getSpriteId(enemies[enemyIndex].action));
                            enemies[enemyIndex].targets[i].attach(imageBank);

                            if (enemies[enemyIndex].targets[i].kind == 284 ||
                                    enemies[enemyIndex].targets[i].kind == 296) {
                                enemies[enemyIndex].targets[i].yOffset = ItemTables
                                        .getReward(enemies[enemyIndex].targets[i].kind, 0);
                            }

                            if (enemies[enemyIndex].targets[i].kind == 284 ||
                                    enemies[enemyIndex].targets[i].kind == 296) {
                                enemies[enemyIndex].targets[i].xPos = ItemTables
                                        .getTier(enemies[enemyIndex].targets[i].kind, 0);
                            }

                        }

                    }

                    dispatchEvent(false);
                    checkTrigger(enemies[enemyIndex].action, false);


                    if (isOver) {
                        blink++;
                        if (blink >= 10) {
                            isOver = false;
                            paused = true;
                        }
                    }

                    if (paused) {
                        paused = false;
                        for (int i = 0; i < units.length; i++) {
                            if (units[i].isAlive()) {
                                if (enemies[enemyIndex].flags[i]) {
                                    units[i].hp -= enemies[enemyIndex].counters[i];
                                    if (units[i].hp < 0) {
                                        units[i].hp = 0;
                                    }
                                }
                                flag = rollChance(enemies[enemyIndex].frameH);
                                if ( flag) {
                                    units[i].counterA[enemies[enemyIndex].moveStep] = 0;
                                    units[i].slotIds[enemies[enemyIndex].moveStep] = enemies[enemyIndex].moveStep;
                                    units[i].counterB[enemies[enemyIndex].moveStep] = 9*60;
                                }
                            }
                        }
                        cursor = 1;
                        nextState = 1;
                        resetUnit(enemyIndex, false);
                        clearUnitState(enemyIndex, false);
                        for (int i = 0; i < enemies[enemyIndex].linked.length; i++) {
                            if (enemies[enemyIndex].linked[i] == enemies[enemyIndex]) {
                                continue;
                            }
                            if (!enemies[enemyIndex].linked[i].isAlive()) {
                                for (int j = 0; j < enemies[enemyIndex].linked[0].slotIds.length; j++) {
                                    enemies[enemyIndex].linked[i].counterA[j] = 0;
                                    enemies[enemyIndex].linked[i].counterB[j] = 0;
                                    enemies[enemyIndex].linked[i].slotIds[j] = -1;
                                }
                                resetUnit(i, true);
                                clearUnitState(i, true);
                                enemies[enemyIndex].linked[i].state = 12;
                                enemies[enemyIndex].linked[i].baseMagic = 0;
                            } else {
                                if (enemies[enemyIndex].linked[i].variant != 3) {
                                    enemies[enemyIndex].linked[i].state = 4;
                                }
                            }
                        }
                        releaseResources();
                    }
                }
            }
    }
    private void updateAutoBattle() {
        if (battleState == 2) {
            eventCode++;

            if (this.game.smsIndex == 6 || this.game.smsIndex == 5) {
                byte[] autoThreshold = new byte[] { 2, 4, 6, 9, 11, 6, 7, 11, 5, 7, 3, 12, 13, 5, 4 };
                // Blink the indicator until it stays on
                if (eventCode >= autoThreshold[0]) {
                    if (eventCode % 2 == 0) {
                    auto = true;
                } else {
                    auto = false;
                }
                }
                if (eventCode >= 50) {
                    auto = true;
                }

                if (eventCode == 50) {
                    isOver = true;
                }
            }

            if (isOver) {
                blink++;
                if (blink >= 15) {

                    isOver = false;
                    paused = true;
                }
            }

            if (paused) {

                if (this.game.smsIndex == 6) {
                    for (int i = 0; i < enemies.length; i++) {
                        enemies[i].hp = 0;
                    }
                    nextState = 13;
                } else {

                    for (int i = 0; i < units.length; i++) {
                        units[i].hp = units[i].speed;
                        units[i].baseMagic = units[i].magic;

                        for (int j = 0; j <= 2; j++) {
                            units[i].counterA[j] = 0;
                            units[i].counterB[j] = 0;
                            units[i].slotIds[j] = -1;
                        }
                        units[i].counterA[6] = 0;
                        units[i].counterB[6] = 0;
                        units[i].slotIds[6] = -1;
                        units[i].state = 4;
                    }
                    nextState = 1;
                }

                blink = 0;
                isOver = false;
                paused = false;
                eventCode = 0;
                autoAttack = false;
                exitRequested = false;
                releaseResources();
            }
        }
    }

    private void paintBattleBox(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(GameRenderer.textFont);

        if (this.exitRequested) {
            if (GameRenderer.bannerState == 0) {
                drawWindowPanel(graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                GameRenderer.titleBox.draw(graphics, this.boxX, this.boxY, 17, this.game.game.textColor, true);
                GameRenderer.drawSoftKey(graphics, this.boxX + 4, this.boxX + this.boxWidth - 5, this.boxY + this.boxHeight
                        - (GameRenderer.lineHeight - 14 >> 1), (byte) 1);
            }

        } else {
            if (this.busy) {
                if (this.cursorMode == 0) {
                    drawWindowPanel(graphics, this.count, this.cursorY, this.cursorWidth, this.cursorHeight);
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
            if (this.busy) {
                if (this.cursorMode == 0) {
                    graphics.setClip(this.boxX, this.boxY, this.cursorWidth - (GameRenderer.margin << 1),
                            GameRenderer.titleBox.height);
                    GameRenderer.titleBox.draw(graphics, this.boxX, this.boxY + GameRenderer.textYOffset
                            - GameRenderer.scrollOffset, 17, -1, true);
                    graphics.setClip(this.count, this.cursorY, this.cursorWidth, this.cursorHeight);
                    drawScrollbar(graphics, this.boxX + this.boxWidth - (GameRenderer.margin >> 1) - 8, this.boxY
                                    + (GameRenderer.margin << 2), 8, this.boxHeight - (GameRenderer.margin << 3),
                            Math.min(GameRenderer.titleBox.getHeight(), GameRenderer.scrollOffset),
                            GameRenderer.titleBox.getHeight(),
                            Math.min(GameRenderer.titleBox.getHeight(), GameRenderer.titleBox.height));
                    GameRenderer.drawSoftKey(graphics, this.count + 4, this.count + this.cursorWidth - 5, this.cursorY
                            + this.cursorHeight - (GameRenderer.lineHeight - 14 >> 1), (byte) 1);
                } else {
                    graphics.drawString(
                            GameText.surnames[this.buffer[this.bufferIndex]] + GameText.battleResultLabels[4],
                            this.boxX + (this.boxWidth >> 1),
                            this.boxY + GameRenderer.textYOffset + 2, 17);
                    GameRenderer.drawSoftKey(graphics, this.boxX + 6, this.boxX + this.boxWidth - 7, this.boxY + this.boxHeight
                            - 4, (byte) 1);
                }
            } else {
                GameRenderer.titleBox.draw(graphics, this.boxX, this.boxY, 17, this.game.game.textColor, true);
            }
        }
    }

    private void endBattle() {
        BattleScene.unlockItems(this.effects);
        int i;
        if (this.units != null) {
            for (i = 0; i < this.units.length; i++) {
                this.resetUnit(i, true);
                this.clearUnitState(i, true);
            }
        }

        if (this.frames != null) {
            for (i = 0; i < this.frames.length; i++) {
                ImageCache.release(this.frames[i]);
                this.frames[i] = -1;
            }
            ImageCache.clear();
            this.frames = null;
            System.out.println("--------------battle over close------------");
        }

        Actor unit;
        if (this.units != null) {
            for (i = 0; i < this.units.length; i++) {
                if (this.units[i] != null) {
                    unit = this.units[i];
                    unit.map = null;
                }
            }
        }
        this.units = null;

        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; i++) {
                if (this.enemies[i] != null) {
                    unit = this.enemies[i];
                    unit.map = null;
                }
            }
        }
        this.enemies = null;

        if (this.reserves != null) {
            for (i = 0; i < this.reserves.length; i++) {
                if (this.reserves[i] != null) {
                    unit = this.reserves[i];
                    unit.map = null;
                }
            }
        }

        this.reserves = null;

        if (this.effectBank != null) {
            this.effectBank.release();
            this.effectBank = null;
        }

        this.releaseResources();
        BattleScene.isSafeZone = false;
        if (GameRenderer.battleImageId >= 0) {
            ImageCache.release(GameRenderer.battleImageId);
        }
        GameRenderer.battleImageId = -1;
        if (!this.exitRequested) {
            this.game.restart();
        }
    }

    private static void drawCursor(Graphics graphics, int value, int value2) {
        graphics.setClip(0, 0, 176, 208);

        if (GameRenderer.frameCounter % 2 == 0) {
            graphics.setColor(16776960);
        } else {
            graphics.setColor(16711680);
        }

        graphics.drawRect(value, value2, 18, 18);
    }

    private static void drawAlertMark(Graphics graphics, int value, int value2) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(GameRenderer.alertFont);
        if (GameRenderer.frameCounter % 2 == 0) {
            graphics.setColor(4969718);
        } else {
            graphics.setColor(65280);
        }
        graphics.drawString("！", value, value2, 20);
    }

    private void paintAutoHint(Graphics graphics) {
        drawDoubleFrame(graphics, -20, 153 - GameRenderer.lineHeight - 2, 216, (GameRenderer.lineHeight << 1) + 2);
        graphics.setFont(GameRenderer.textFont);
        graphics.setColor(16777215);
        if (!this.canMove) {
            graphics.drawString("\u1ea4n ph\u00edm 3 \u0111\u1ec3 t\u1ef1 \u0111\u1ed9ng tham ", 88, 153 + GameRenderer.textYOffset + 1
                    - GameRenderer.lineHeight, 17);
            graphics.drawString("gia v\u00e0o ch\u1ebf \u0111\u1ed9 t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 88, 153 + GameRenderer.textYOffset + 1,
                    17);
        } else {
            graphics.drawString("\u1ea4n ph\u00edm 5 \u0111\u1ec3 tho\u00e1t kh\u1ecfi", 88, 153 + GameRenderer.textYOffset + 1
                    - GameRenderer.lineHeight, 17);
            graphics.drawString("ch\u1ebf \u0111\u1ed9 t\u1ef1 \u0111\u1ed9ng t\u1ea5n c\u00f4ng", 88, 153 + GameRenderer.textYOffset + 1, 17);
        }
    }

    private byte findNextUnit(byte value) {
        while (true) {
            int i = 0;
            if (this.units[this.activeIndex].moveMode == 0) {
                boolean aliveUnit = false;
                for (int x = 0; x <= value; x++) {
                    if (this.enemies[x].isAlive()) {
                        aliveUnit = true;
                    }
                }

                if (!aliveUnit) {
                    return (byte) (value + 1);
                } else {
                    if (!this.enemies[value].isAlive()) {
                        value--;
                        continue;
                    }

                    return value;
                }
            } else {
                boolean aliveUnit = false;
                for (i = 0; i <= value; i++) {
                    if (this.units[i].isAlive()) {
                        aliveUnit = true;
                    }
                }

                if (!aliveUnit) {
                    return (byte) (value + 1);
                } else {
                    if (!this.units[value].isAlive()) {
                        value--;
                        continue;
                    }

                    return value;
                }
            }
        }
    }

    private byte findPrevUnit(byte value) {
        while (true) {
            int i = 0;
            if (this.units[this.activeIndex].moveMode == 0) {
                for (int j = this.enemies.length - 1; j >= value; j--) {
                    if (this.enemies[j].isAlive()) {
                        i = 1;
                    }
                }
                if (i == 0) {
                    return (byte)(value - 1);
                } else {
                    if (!this.enemies[value].isAlive()) {
                        value++;
                        continue;
                    }

                    return value;
                }
            } else {
                for (int j = this.units.length - 1; j >= value; j--) {
                    if (this.units[j].isAlive()) {
                        i = 1;
                    }
                }
                if (i == 0) {
                    return (byte)(value - 1);
                } else {
                    if (!this.units[value].isAlive()) {
                        value++;
                        continue;
                    }
                    return value;
                }
            }
        }
    }
    private static boolean rollChance(int value) {
        if (randomBelow(10) < value) {
            return true;
        }
        return false;
    }
    private static boolean rollHit(int value) {
        if (randomBelow(100) < 95) {
            return true;
        } else {
            return false;
        }
    }

    private void resetUnit(int index, boolean isPlayer) {
        if (isPlayer) {
            this.units[index].yOffset = this.units[index].startX;
            this.units[index].xPos = this.units[index].startY;
            this.units[index].cooldown = (short) randomBelow(34);
            this.units[index].cooldownMax = this.units[index].cooldown;
            this.units[index].gridX = 0;
            this.units[index].done = false;
            this.units[index].variant = 0;
            this.units[index].state = 4;

            int i = 0;
            while (i < this.units[index].cellIds.length) {
                this.units[index].cellIds[i] = -1;
                i++;
            }
        } else {
            this.enemies[index].yOffset = this.enemies[index].startX;
            this.enemies[index].xPos = this.enemies[index].startY;
            this.enemies[index].score = (short) randomBelow(34);
            this.enemies[index].cooldownMax = this.enemies[index].score;
            this.enemies[index].gridX = 0;
            this.enemies[index].visible = false;
            this.enemies[index].variant = 0;
            this.enemies[index].state = 4;

            int j = 0;
            while (j < this.enemies[index].cellIds.length) {
                this.enemies[index].cellIds[j] = -1;
                j++;
            }
        }

        this.blink = 0;
        isOver = false;
        paused = false;
        eventCode = 0;
        int k = 0;
        while (k < this.cooldowns.length) {
            this.cooldowns[k] = 0;
            k++;
        }
    }

    private void clearUnitState(int index, boolean isPlayer) {
        if (isPlayer) {
            this.units[index].action = -1;
            this.units[index].moveStep = -1;
            this.units[index].baseMagic -= this.units[index].extra;
            this.units[index].extra = 0;
            this.units[index].gridY = 0;
        } else {
            this.enemies[index].action = -1;
            this.enemies[index].moveStep = -1;
            this.enemies[index].baseMagic -= this.enemies[index].extra;
            this.enemies[index].extra = 0;
            this.enemies[index].gridY = 0;
        }
    }

    private static short getSpriteId(byte value) {
        int ret = 0;
        switch (value) {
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
    private void useItem(byte unit, Piece item) {
        short id = item.id;
        System.out.println(new StringBuffer("currentItemName = ").append(id).toString());
        switch (id) {
            case 0:
                /*
                 * Restores 30% of the maximum health
                 */
                if (units[unit].isAlive()) {
                    units[unit].hp += units[unit].speed * 30 / 100;
                    if (this.units[unit].hp > this.units[unit].speed) {
                        this.units[unit].hp = this.units[unit].speed;
                    }
                }
                break;
            case 1:
                /*
                 * Restores 60% of the maximum health
                 */
                if (units[unit].isAlive()) {
                    units[unit].hp += units[unit].speed * 60 / 100;
                    if (this.units[unit].hp > this.units[unit].speed) {
                        this.units[unit].hp = this.units[unit].speed;
                    }
                }
                break;
            case 2:
                /*
                 * Restores full health
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].hp = this.units[unit].speed;
                }
                break;
            case 3:
                /*
                 * Restores 30% of the maximum magic
                 */
                if (units[unit].isAlive()) {
                    units[unit].baseMagic += units[unit].magic * 30 / 100;
                    if (this.units[unit].baseMagic > this.units[unit].magic) {
                        this.units[unit].baseMagic = this.units[unit].magic;
                    }
                }
                break;
            case 4:
                /*
                 * Restores 60% of the maximum magic
                 */
                if (units[unit].isAlive()) {
                    units[unit].baseMagic += units[unit].magic * 60 / 100;
                    if (this.units[unit].baseMagic > this.units[unit].magic) {
                        this.units[unit].baseMagic = this.units[unit].magic;
                    }
                }
                break;
            case 5:
                /*
                 * Restores full magic
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].baseMagic = this.units[unit].magic;
                }
                break;
            case 13:
                /*
                 * Restores full health and full magic
                 */
                if (units[unit].isAlive()) {
                    this.units[unit].hp = this.units[unit].speed;
                    this.units[unit].baseMagic = this.units[unit].magic;
                }
                break;
            case 14:
                /*
                 * Revives a fallen unit with half health and half magic
                 */
                if (units[unit].isAlive() == false) {
                    this.units[unit].hp = (short) (this.units[unit].speed * 50 / 100);
                    this.units[unit].baseMagic = (short) (this.units[unit].magic * 50 / 100);
                    this.units[unit].state = 4;
                }
                break;
            default:
                break;
        }
    }
}
