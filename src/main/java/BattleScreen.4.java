public class BattleScreen {
    private BattleScene game; // 战斗场景引用
    public int[] frames;
    private short bonus;
    private SpriteAnimator effects2;
    private SpriteAnimator imageBank;
    private short[] atkframe;
    public int acting_No; // 当前行动单位下标
    public static byte partyCount;
    public Actor[] units; // 友方单位
    private int nextIndex2;
    private static byte enemyCount;
    private Actor[] enemies; // 敌方单位
    private byte skillPhase; // 1 = 需要加载技能特效, 2 = 已加载
    private byte menuCursor; // 战斗指令菜单光标
    private byte enemyCursor;
    private byte allyCursor;
    private byte skillSlot;
    private int state_base;
    public int nextState;
    public static boolean paused;
    public static boolean finished;
    private boolean specialAttackFlag;
    public static boolean autoAttack;
    private boolean magicSkill;
    private short[] burnTimers;
    public short cureLife;
    private short dmgBuff2;
    private byte subState;
    private byte hitDelay;
    private static int updateCount;
    private boolean battleMsgActive;
    private int cy_at;
    private int cw_at;
    private int ch_at;
    private Piece[] effects;
    private Piece[] bagItems;
    private int count;
    private int dtime;
    private int msgBoxMode;
    private byte[] msgPages;
    private byte msgPageIndex;
    private boolean quitOnConfirm;
    public boolean canMove;
    private byte smsPhase;
    private byte confirmCursor;

    public final void onKey(int ptr) {
        if (ptr == 5 && canMove) {
            canMove = false;
        }
        switch (state_base) {
        case 1:
            return;
        case 2: // 战斗指令菜单
            switch (ptr) {
            case 2:
                if (menuCursor != 6) {
                    if (menuCursor == 0) {
                        menuCursor = 2;
                    } else if (menuCursor == 4) {
                        menuCursor = 0;
                    } else if (menuCursor == 2) {
                        if (enemies[0].kind != 21 || BattleScene.taskIndex != 10) {
                            menuCursor = 6;
                        }
                    } else if (menuCursor == 5) {
                        menuCursor = 4;
                    }
                }
                break;
            case 3:
                nextState = 1;
                canMove = true;
                break;
            case 4:
                if (menuCursor != 1) {
                    if (menuCursor == 0) {
                        menuCursor = 1;
                    } else if (menuCursor == 3) {
                        menuCursor = 0;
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
                switch (menuCursor) {
                case 0:
                    nextState = 3;
                    units[acting_No].variant = 1;
                    units[acting_No].commandActive = true;
                    units[acting_No].weight = 170;
                    units[acting_No].targetMode = 0;
                    break;
                case 1:
                    nextState = 1;
                    units[acting_No].variant = 3;
                    units[acting_No].commandActive = true;
                    units[acting_No].weight = 10;
                    units[acting_No].animState = 6;
                    break;
                case 2:
                    game.dialogue.reset();
                    game.dialogue.mode = 1;
                    game.nextState = 50;
                    units[acting_No].variant = 6;
                    units[acting_No].commandActive = true;
                    units[acting_No].weight = 170;
                    break;
                case 3:
                    nextState = 10;
                    units[acting_No].variant = 4;
                    units[acting_No].commandActive = true;
                    break;
                case 4:
                    nextState = 1;
                    units[acting_No].variant = 7;
                    units[acting_No].commandActive = true;
                    units[acting_No].weight = 20;
                    break;
                case 5:
                    System.out.println("item shop");
                    game.dialogue.mode = 9;
                    game.nextState = 50;
                    BattleScene.battleRank = 4;
                    break;
                case 6:
                    System.out.println("kill");
                    game.eventId = 6;
                    game.game.listener.onEvent(game.eventId, game.game);
                    break;
                case 7:
                    nextState = 1;
                    canMove = true;
                    break;
                default:
                    break;
                }
                break;
            case 6:
                if (menuCursor != 3) {
                    if (menuCursor == 0) {
                        menuCursor = 3;
                    } else if (menuCursor == 1) {
                        menuCursor = 0;
                    }
                }
                break;
            case 8:
                if (menuCursor != 5) {
                    if (menuCursor == 0) {
                        menuCursor = 4;
                    } else if (menuCursor == 2) {
                        menuCursor = 0;
                    } else if (menuCursor == 4) {
                        menuCursor = 5;
                    } else if (menuCursor == 6) {
                        menuCursor = 2;
                    }
                }
                break;
            case 11:
                game.nextState = 58;
                break;
            default:
                break;
            }
            return;
        case 3: // 选择目标
            switch (ptr) {
            case 2:
                if (units[acting_No].targetMode == 0) {
                    if (enemyCursor != 0) {
                        enemyCursor = findPrevUnit(--enemyCursor);
                    }
                } else if (units[acting_No].targetMode == 1 && allyCursor != 0) {
                    allyCursor--;
                }
                break;
            case 5:
                nextState = 1;
                if (units[acting_No].targetMode == 0) {
                    units[acting_No].targetIndex = enemyCursor;
                } else if (units[acting_No].targetMode == 1) {
                    units[acting_No].targetIndex = allyCursor;
                } else if (units[acting_No].targetMode == 4) {
                    units[acting_No].targetIndex = allyCursor;
                }
                if (units[acting_No].variant == 1) {
                    units[acting_No].hits[0] = rollAccuracy(95);
                }
                if (units[acting_No].variant == 4) {
                    for (int i = 0; i < units[acting_No].hits.length; i++) {
                        units[acting_No].hits[i] = rollChance(units[acting_No].hitRate);
                    }
                }
                if (units[acting_No].variant == 6) {
                    PlayerState.addItem(units[acting_No].itemId, 1);
                }
                break;
            case 8:
                if (units[acting_No].targetMode == 0) {
                    if (enemyCursor != enemies.length - 1) {
                        enemyCursor = findNextUnit((byte) (enemyCursor + 1));
                    }
                } else if (units[acting_No].targetMode == 1 && allyCursor != units.length - 1) {
                    allyCursor++;
                }
                break;
            case 11:
                if (units[acting_No].variant == 1) {
                    nextState = 2;
                    units[acting_No].variant = 0;
                    units[acting_No].commandActive = false;
                } else if (units[acting_No].variant == 4) {
                    nextState = 10;
                    units[acting_No].variant = 4;
                } else {
                    game.dialogue.mode = 1;
                    game.nextState = 50;
                    game.dialogue.open(game.dialogue.mode);
                    units[acting_No].variant = 6;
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
        case 10: // 选择技能
            switch (ptr) {
            case 2:
                game.dialogue.handleKey(ptr);
                break;
            case 5:
                skillSlot = (byte) GameCanvas.textRenderer.selectedIndex;
                if (units[acting_No].attackPowerTable[skillSlot] != -1) {
                    units[acting_No].action = units[acting_No].attackPowerTable[skillSlot];
                    configureAttackType(acting_No, units[acting_No].action);
                    if (units[acting_No].mp >= units[acting_No].mpCost) {
                        skillSlot = 0;
                        nextState = 3;
                        break;
                    }
                    if (units[acting_No].action == 26 && PlayerState.gold < 3000) {
                        game.dialogue.handleKey(5);
                        break;
                    }
                    game.dialogue.handleKey(5);
                }
                break;
            case 8:
                game.dialogue.handleKey(ptr);
                break;
            case 11:
                nextState = 2;
                skillSlot = 0;
                units[acting_No].commandActive = false;
                break;
            default:
                break;
            }
            return;
        case 11:
            return;
        case 13: // 战斗消息
            if (GameCanvas.inputDelay <= 0) {
                switch (ptr) {
                case 2:
                    if (battleMsgActive && GameCanvas.dialogBox.contentHeight() > GameCanvas.dialogBox.viewHeight) {
                        GameCanvas.accelerateScroll(true, 2);
                        return;
                    }
                    break;
                case 5:
                case 10:
                    if (quitOnConfirm) {
                        GameCanvas.pendingKey = -5;
                        return;
                    }
                    if (battleMsgActive && msgPages != null && msgPageIndex < msgPages.length - 1) {
                        msgPageIndex++;
                        if (msgBoxMode != 1) {
                            ch_at = GameCanvas.fontHeight << 1;
                            cy_at = 208 - ch_at >> 1;
                            msgBoxMode = 1;
                            return;
                        }
                        break;
                    }
                    game.nextState = BattleScene.previousState;
                    endBattle();
                    break;
                case 8:
                    if (battleMsgActive && GameCanvas.dialogBox.contentHeight() > GameCanvas.dialogBox.viewHeight) {
                        GameCanvas.accelerateScroll(false, 2);
                        return;
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case 15: // 逐条清除短信
            switch (ptr) {
            case 10:
                if (smsPhase == 0) {
                    if (game.smsLine >= game.smsCount - 1) {
                        game.smsCount = 0;
                        game.smsLine = 0;
                        loadSkillResource((byte) 8);
                        smsPhase = 2;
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
        case 16: // 确认选项
            switch (ptr) {
            case 2:
                if (confirmCursor != 0) {
                    confirmCursor--;
                }
                break;
            case 5:
                if (confirmCursor == 0) {
                    game.eventId = 5;
                    game.game.listener.onEvent(game.eventId, game.game);
                    break;
                }
                nextState = 13;
                break;
            case 8:
                if (confirmCursor != 1) {
                    confirmCursor++;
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
        switch (state_base) {
        case 10:
            game.dialogue.releaseKey();
            break;
        default:
            break;
        }
    }

    private void updateTurn() {
        updateCount++;
        if (units[acting_No].targetMode == 0) {
            if (!enemies[units[acting_No].targetIndex].isAlive()) {
                // 目标已死，顺延到下一个存活的敌人（必要时从头查找）
                byte target;
                for (target = units[acting_No].targetIndex; target < enemies.length && !enemies[target].isAlive(); target++) {
                }
                if (target >= enemies.length) {
                    for (target = 0; target < units[acting_No].targetIndex && !enemies[target].isAlive(); target++) {
                    }
                }
                units[acting_No].targetIndex = target;
            }
            units[acting_No].linked[0] = enemies[units[acting_No].targetIndex];
            magicSkill = ItemTables.isSpecial((short) units[acting_No].action);
            if (units[acting_No].hits[0]) // hit success
            {
                if (!magicSkill) {
                    units[acting_No].cooldowns[0] = (short) ((units[acting_No].power * 10
                            - units[acting_No].linked[0].attack * 5) / 2);
                } else {
                    units[acting_No].cooldowns[0] = (short) ((units[acting_No].power * 10
                            - units[acting_No].linked[0].baseMagic * 5) / 2);
                }
            }

            if (units[acting_No].cooldowns[0] < 10) {
                units[acting_No].cooldowns[0] = 10;
            }

            if (units[acting_No].kind == 10) {
                if (units[acting_No].action == 2) {
                    units[acting_No].yOffset = enemies[units[acting_No].targetIndex].yOffset
                            + 8;
                } else if (units[acting_No].action != 1 && units[acting_No].action == 0) {
                    units[acting_No].yOffset = enemies[units[acting_No].targetIndex].yOffset
                            + 100;
                } else {
                    units[acting_No].yOffset = enemies[units[acting_No].targetIndex].yOffset
                            + 50;
                }
                units[acting_No].xPos = enemies[units[acting_No].targetIndex].xPos;
            }
            if (units[acting_No].kind == 11 || units[acting_No].kind == 12) {
                units[acting_No].yOffset = enemies[units[acting_No].targetIndex].yOffset
                        + 100;
                units[acting_No].xPos = enemies[units[acting_No].targetIndex].xPos;
            }

            if (skillPhase == 1) {
                skillPhase = 2;
                loadSkillResource(units[acting_No].action);
                units[acting_No].animState = ItemTables
                        .getCategory(units[acting_No].action);
                for (int i = 0; i < units[acting_No].targets.length; i++) {
                    units[acting_No].targets[i] = new Actor(
                            getSpriteId(units[acting_No].action));
                    units[acting_No].targets[i].attach(imageBank);
                    if (units[acting_No].action == 0 && i == 1) {
                        units[acting_No].targets[i] = new Actor((short) 350);
                        units[acting_No].targets[i].attach(imageBank);
                    }

                    units[acting_No].targets[i].attach(imageBank);
                    units[acting_No].targets[i].linked[0] = enemies[units[acting_No].targetIndex];

                    if (units[acting_No].targets[i].kind != 270
                            && units[acting_No].targets[i].kind != 291) {
                        if (units[acting_No].targets[i].kind == 350
                                || units[acting_No].targets[i].kind == 284
                                || units[acting_No].targets[i].kind == 286
                                || units[acting_No].targets[i].kind == 288
                                || units[acting_No].targets[i].kind == 293) {
                            units[acting_No].targets[i].yOffset = ItemTables
                                    .adjustX(units[acting_No].targets[i].kind,
                                            units[acting_No].linked[0].yOffset);
                        }
                    } else {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind,
                                        units[acting_No].yOffset);
                    }
                    if (units[acting_No].targets[i].kind == 270) {
                        units[acting_No].targets[i].xPos = ItemTables
                                .adjustY(units[acting_No].targets[i].kind,
                                        units[acting_No].xPos);
                    } else if (units[acting_No].targets[i].kind == 350
                            || units[acting_No].targets[i].kind == 284
                            || units[acting_No].targets[i].kind == 286
                            || units[acting_No].targets[i].kind == 288
                            || units[acting_No].targets[i].kind == 293) {
                        units[acting_No].targets[i].xPos = ItemTables.adjustY(
                                units[acting_No].targets[i].kind,
                                units[acting_No].linked[0].xPos);
                    }
                }
            }
            updateAttack(true);
            updateAttackData(units[acting_No].action, true);
            if (finished) {
                hitDelay++;
                if (hitDelay >= 10) {
                    finished = false;
                    paused = true;
                }
            }
            if (paused) {
                paused = false;
                for (int i = 0; i < units[acting_No].hitCount; i++) {

                    if (units[acting_No].hits[0]) // hit success
                    {
                        enemies[units[acting_No].targetIndex].hp -= units[acting_No].cooldowns[0];
                        if ((units[acting_No].action == 0) || (units[acting_No].action == 1)
                                || (units[acting_No].action == 2)) {
                            updateTimer(true);
                        }
                        if (units[acting_No].action == 26) {
                            PlayerState.gold -= 3000;
                        }
                    }

                    skillPhase = 1;
                    nextState = 1;
                    updateAttackData(acting_No, true);
                    clearAttackData(acting_No, true);
                    units[acting_No].linked[0].animState = 4;
                    releaseResources();
                }
                return;
            }
        } else if (units[acting_No].targetMode == 1) {
            if (skillPhase == 1) {
                skillPhase = 2;

                loadSkillResource(units[acting_No].action);
                units[acting_No].animState = ItemTables
                        .getCategory(units[acting_No].action);
                for (int i = 0; i < units[acting_No].targets.length; i++) {
                    units[acting_No].targets[i] = new Actor(
                            getSpriteId(units[acting_No].action));
                    units[acting_No].targets[i].attach(imageBank);
                    if (units[acting_No].targets[i].kind == 277
                            || units[acting_No].targets[i].kind == 280) {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind,
                                        units[units[acting_No].targetIndex].yOffset);
                    }
                    if (units[acting_No].targets[i].kind == 277
                            || units[acting_No].targets[i].kind == 280) {
                        units[acting_No].targets[i].xPos = ItemTables.adjustY(
                                units[acting_No].targets[i].kind, units[units[acting_No].targetIndex].xPos);
                    }
                }
            }

            if (finished) {
                hitDelay++;
                if (hitDelay >= 10) {
                    finished = false;
                    paused = true;
                }

            }
            if (paused) {
                paused = false;
                if (units[units[acting_No].targetIndex].isAlive()) {
                    if (units[acting_No].hits[0]) // hit success
                    {
                        switch (units[acting_No].action) {
                        case 8: // 单体回复生命
                            units[units[acting_No].targetIndex].hp += ((units[units[acting_No].targetIndex].energy * 60) / 100)
                                    + units[acting_No].healBonus;

                            if (units[units[acting_No].targetIndex].hp > units[units[acting_No].targetIndex].energy) {
                                units[units[acting_No].targetIndex].hp = units[units[acting_No].targetIndex].energy;
                            }
                            break;
                        default:
                            break;
                        }
                    }
                } else if (units[acting_No].action == 10) {
                    // 复活队友，恢复一半生命与魔法
                    units[units[acting_No].targetIndex].hp = (short) ((units[units[acting_No].targetIndex].energy * 50) / 100);
                    units[units[acting_No].targetIndex].mp = (short) ((units[units[acting_No].targetIndex].magic * 50) / 100);
                    units[units[acting_No].targetIndex].animState = 4;
                }

                skillPhase = 1;
                nextState = 1;
                updateAttackData(acting_No, true);
                clearAttackData(acting_No, true);
                releaseResources();
                return;
            }

        } else if (units[acting_No].targetMode == 2) {
            for (int i = 0; i < enemies.length; i++) {
                units[acting_No].linked[i] = enemies[i];
            }
            magicSkill = ItemTables.isSpecial((short) units[acting_No].action);

            for (int i = 0; i < units[acting_No].linked.length; i++) {
                if (units[acting_No].hits[i]) {
                    if (!magicSkill) {
                        units[acting_No].cooldowns[i] = (short) ((units[acting_No].power * 10 - units[acting_No].linked[i].attack * 5) / 2);
                    } else {
                        units[acting_No].cooldowns[i] = (short) ((units[acting_No].power * 10 - units[acting_No].linked[i].baseMagic * 5) / 2);
                    }
                }
                if (units[acting_No].cooldowns[i] < 10) {
                    units[acting_No].cooldowns[i] = 10;
                }
            }
            if (skillPhase == 1) {
                skillPhase = 2;
                units[acting_No].animState = ItemTables
                        .getCategory(units[acting_No].action);
                loadSkillResource(units[acting_No].action);
                for (int i = 0; i < units[acting_No].targets.length; i++) {

                    units[acting_No].targets[i] = new Actor(
                            getSpriteId(units[acting_No].action));
                    units[acting_No].targets[i].attach(imageBank);
                    if (units[acting_No].targets[i].kind == 350) {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind, 0);
                    } else if (units[acting_No].targets[i].kind == 292) {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind, 176);
                    } else if (units[acting_No].targets[i].kind == 288) {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind,
                                        ItemTables.getSizeY(i));
                    }
                    if (units[acting_No].targets[i].kind != 288
                            && units[acting_No].targets[i].kind != 350) {
                        if (units[acting_No].targets[i].kind == 292) {
                            units[acting_No].targets[i].xPos = ItemTables.adjustY(
                                    units[acting_No].targets[i].kind,
                                    Tables.regions[0][1] - 50
                                            + randomBelow(Tables.regions[2][1] - 100));
                        }
                    } else {
                        units[acting_No].targets[i].xPos = ItemTables.adjustY(
                                units[acting_No].targets[i].kind, 0);
                    }
                }
            }
            updateAttack(true);
            updateAttackData(units[acting_No].action, true);
            if (finished) {
                hitDelay++;
                if (hitDelay >= 10) {
                    finished = false;
                    paused = true;
                }
            }
            if (paused) {
                paused = false;
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].isAlive()) {
                        if (units[acting_No].hits[i]) // hit success
                        {
                            enemies[i].hp -= units[acting_No].cooldowns[i];
                        }
                        // 按几率附加状态
                        if (rollChance(units[acting_No].statusRate)) {
                            enemies[i].counterA[units[acting_No].statusType] = 0;
                            enemies[i].done[units[acting_No].statusType] = units[acting_No].statusType;
                            enemies[i].counterB[units[acting_No].statusType] = 540;
                        }
                    }
                }
                skillPhase = 1;
                nextState = 1;
                updateAttackData(acting_No, true);
                clearAttackData(acting_No, true);
                for (int i = 0; i < units[acting_No].linked.length; i++) {
                    if (units[acting_No].linked[i] != units[acting_No]
                            && units[acting_No].linked[i].isAlive()) {
                        units[acting_No].linked[i].animState = 4;
                    }
                }
                releaseResources();
                return;
            }
            return;
        } else if (units[acting_No].targetMode == 3) {
            if (skillPhase == 1) {
                skillPhase = 2;
                units[acting_No].animState = ItemTables
                        .getCategory(units[acting_No].action);
                loadSkillResource(units[acting_No].action);
                for (int i = 0; i < units.length; i++) {
                    units[acting_No].targets[i] = new Actor(
                            getSpriteId(units[acting_No].action));
                    units[acting_No].targets[i].attach(imageBank);
                    if (units[acting_No].targets[i].kind == 279
                            || units[acting_No].targets[i].kind == 291) {
                        units[acting_No].targets[i].yOffset = ItemTables
                                .adjustX(units[acting_No].targets[i].kind,
                                        units[i].yOffset);
                    }
                    if (units[acting_No].targets[i].kind == 279
                            || units[acting_No].targets[i].kind == 291) {
                        units[acting_No].targets[i].xPos = ItemTables.adjustY(
                                units[acting_No].targets[i].kind, units[i].xPos);
                    }
                }
            }

            updateAttack(true);
            if (finished) {
                hitDelay++;
                if (hitDelay >= 10) {
                    finished = false;
                    paused = true;
                }
            }
            if (paused) {
                paused = false;
                if (units[acting_No].action == 24 && !enemies[0].isReady) {
                    nextState = 13;
                    return;
                }

                for (int i = 0; i < units.length; i++) {
                    if (units[acting_No].action == 9 && units[i].isAlive()) // 全体回复生命
                    {
                        units[i].hp += ((units[i].energy * 30) / 100) + units[acting_No].healBonus;
                        if (units[i].hp > units[i].energy) {
                            units[i].hp = units[i].energy;
                        }
                        System.out.println("---------------running role" + acting_No + " own skill use "
                                + units[acting_No].action + "-------------");
                    }
                }

                skillPhase = 1;
                nextState = 1;
                updateAttackData(acting_No, true);
                clearAttackData(acting_No, true);
                releaseResources();
                return;
            }
        }
    }

}
