/**
 * Battle screen logic: skill stats, skill animation events, hit checks and byte helpers.
 */
public class BattleScreen {
    private BattleData battleData;
    public int[] values;
    private short turnCount;
    private SpriteAnimator imageBank;
    private short[] turnOrder;
    public int activeIndex;
    public Actor[] units;
    private int enemyIndex;
    private static byte battleMode;
    private Actor[] enemies;
    private byte menuIndex;
    private byte menuPage;
    private byte cursorX;
    private byte cursorY;
    private byte cursorMax;
    private int frameCounter;
    public static boolean paused;
    public static boolean finished;
    private boolean fastMode;
    public static boolean autoAttack;
    public short selectedSkill;
    private byte skillIndex;
    private byte itemIndex;
    private static int eventCode;
    private boolean waiting;
    private short rewardExp;
    private int rewardGold;
    private BattleEntry[] playerEntries;
    private BattleEntry[] enemyEntries;
    private int offsetX;
    private int offsetY;
    private int scrollY;
    public boolean battleOver;

    /**
     * Set the skill stats of unit `v` (kinds below 53) or enemy `v` (kinds 53 and up) for the given skill kind.
     */
    private void setUnitStats(int v, byte kind) {
        switch (kind) {
            case 0:
                units[v].skillCost = 10;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 15;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = (short) (units[v].attack * 130 / 100);
                return;
            case 1:
                units[v].skillCost = 15;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 12;
                units[v].skillSpeed = 9;
                units[v].skillBonus = 5;
                units[v].skillStatus = -1;
                units[v].skillPower = (short) (units[v].attack * 150 / 100);
                return;
            case 2:
                units[v].skillCost = 20;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 12;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = (short) (units[v].attack * 180 / 100);
                return;
            case 8:
                units[v].skillCost = 10;
                units[v].skillHits = 1;
                units[v].skillEffect = 1;
                units[v].skillFrames = 8;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = 0;
                return;
            case 9:
                units[v].skillCost = 30;
                units[v].skillHits = 1;
                units[v].skillEffect = 3;
                units[v].skillFrames = 6;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = 0;
                return;
            case 10:
                units[v].skillCost = 20;
                units[v].skillHits = 1;
                units[v].skillEffect = 1;
                units[v].skillFrames = 5;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = 0;
                return;
            case 16:
                units[v].skillCost = 15;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 7;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = (short) (units[v].magic * 130 / 100);
                return;
            case 17:
                units[v].skillCost = 20;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 7;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 1;
                units[v].skillPower = (short) (units[v].magic * 120 / 100);
                return;
            case 18:
                units[v].skillCost = 35;
                units[v].skillHits = 1;
                units[v].skillEffect = 2;
                units[v].skillFrames = 6;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 3;
                units[v].skillPower = (short) (units[v].magic * 140 / 100);
                return;
            case 24:
                units[v].skillCost = 5;
                units[v].skillHits = 1;
                units[v].skillEffect = 3;
                units[v].skillFrames = 20;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = 0;
                return;
            case 25:
                units[v].skillCost = 35;
                units[v].skillHits = 1;
                units[v].skillEffect = 2;
                units[v].skillFrames = 6;
                units[v].skillSpeed = 8;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = (short) (units[v].attack * 80 / 100);
                return;
            case 26:
                units[v].skillCost = 50;
                units[v].skillHits = 1;
                units[v].skillEffect = 0;
                units[v].skillFrames = 8;
                units[v].skillSpeed = 10;
                units[v].skillBonus = 0;
                units[v].skillStatus = -1;
                units[v].skillPower = 500;
                return;
            case 53:
                enemies[v].skillCost = 20;
                enemies[v].skillHits = 1;
                enemies[v].skillEffect = 0;
                enemies[v].skillFrames = 30;
                enemies[v].skillSpeed = 9;
                enemies[v].skillBonus = 0;
                enemies[v].skillStatus = -1;
                enemies[v].skillPower = (short) (enemies[v].attack * 140 / 100);
                return;
            case 56:
                enemies[v].skillCost = 20;
                enemies[v].skillHits = 1;
                enemies[v].skillEffect = 0;
                enemies[v].skillFrames = 30;
                enemies[v].skillSpeed = 9;
                enemies[v].skillBonus = 0;
                enemies[v].skillStatus = -1;
                enemies[v].skillPower = (short) (enemies[v].attack * 130 / 100);
                return;
            case 57:
                enemies[v].skillCost = 40;
                enemies[v].skillHits = 1;
                enemies[v].skillEffect = 2;
                enemies[v].skillFrames = 15;
                enemies[v].skillSpeed = 8;
                enemies[v].skillBonus = 0;
                enemies[v].skillStatus = -1;
                enemies[v].skillPower = (short) (enemies[v].magic * 170 / 100);
                break;
            default:
                break;
        }
    }

    /**
     * Play the current skill's animation events on its targets for the current event frame.
     */
    private void dispatchEvent(boolean player) {
        if (!player) {
            if (enemies[enemyIndex].action == 53) {
                byte[] ev = {8, 10, 12, 14, 16};
                short[] dpos = {5, -3, 0, 0, -10, -10, 10, -10, 0, -5};
                for (byte k = 0; k < ev.length; k++) {
                    if (ev[k] == eventCode) {
                        enemies[enemyIndex].targets[k].yOffset += dpos[k << 1];
                        enemies[enemyIndex].targets[k].xPos += dpos[(k << 1) + 1];
                        enemies[enemyIndex].targets[k].state = 7;
                        remapSprite(enemies[enemyIndex].targets[k]);
                    }
                }
                if (eventCode == 18) {
                    for (byte k = 0; k < ev.length; k++) {
                        enemies[enemyIndex].targets[k].state = 0;
                        remapSprite(enemies[enemyIndex].targets[k]);
                    }
                    finished = true;
                }
            }
            if (enemies[enemyIndex].action == 56) {
                byte[] ev = {5, 5, 5};
                short[] dpos = {-5, 0, -5, -20, -5, -40};
                if (eventCode == 5) {
                    fastMode = true;
                }
                if (eventCode == 13) {
                    fastMode = false;
                }
                for (byte k = 0; k < ev.length; k++) {
                    if (ev[k] == eventCode) {
                        enemies[enemyIndex].targets[k].yOffset += dpos[k << 1];
                        enemies[enemyIndex].targets[k].xPos += dpos[(k << 1) + 1];
                        enemies[enemyIndex].targets[k].state = 2;
                        remapSprite(enemies[enemyIndex].targets[k]);
                    }
                }
                if (eventCode == 13) {
                    for (byte k = 0; k < ev.length; k++) {
                        enemies[enemyIndex].targets[k].state = 0;
                        remapSprite(enemies[enemyIndex].targets[k]);
                    }
                    finished = true;
                }
                return;
            }
            if (enemies[enemyIndex].action == 57) {
                short[] dpos = new short[units.length];
                short[] dnum = new short[units.length];
                for (short k = 0; k < units.length; k++) {
                    dpos[k] = (short) units[k].yOffset;
                    dnum[k] = (short) units[k].xPos;
                }
                if (eventCode == 12) {
                    for (byte k = 0; k < units.length; k++) {
                        if (units[k].isAlive()) {
                            enemies[enemyIndex].targets[k].yOffset = dpos[k];
                            enemies[enemyIndex].targets[k].xPos = dnum[k];
                            enemies[enemyIndex].targets[k].state = 2;
                            remapSprite(enemies[enemyIndex].targets[k]);
                        }
                    }
                }
                if (eventCode == 40) {
                    for (byte k = 0; k < enemies[enemyIndex].targets.length; k++) {
                        enemies[enemyIndex].targets[k].state = 0;
                        remapSprite(enemies[enemyIndex].targets[k]);
                    }
                    finished = true;
                }
            }
            return;
        }
        if (units[activeIndex].action == 0) {
            if (eventCode == 10) {
                fastMode = true;
            }
            if (eventCode == 19) {
                fastMode = false;
            }
            if (eventCode == 18) {
                units[activeIndex].targets[1].state = 2;
                remapSprite(units[activeIndex].targets[1]);
                return;
            }
            return;
        }
        if (units[activeIndex].action == 1) {
            if (eventCode == 10) {
                fastMode = true;
            }
            if (eventCode == 19) {
                fastMode = false;
            }
            if (eventCode == 18) {
                units[activeIndex].targets[0].state = 7;
                remapSprite(units[activeIndex].targets[0]);
            }
            if (eventCode == 21) {
                units[activeIndex].targets[0].state = 0;
                remapSprite(units[activeIndex].targets[0]);
                finished = true;
                return;
            }
            return;
        }
        if (units[activeIndex].action == 2) {
            if (eventCode == 10) {
                fastMode = true;
            }
            if (eventCode == 19) {
                fastMode = false;
            }
            if (eventCode == 22) {
                finished = true;
                return;
            }
            return;
        }
        if (units[activeIndex].action == 16) {
            byte[] ev = null;
            short[] dpos = new short[6];
            dpos[0] = -15;
            dpos[1] = -30;
            dpos[2] = 15;
            dpos[3] = -30;
            short[] dposF = dpos;
            int endFrame = 0;
            if (units[activeIndex].variant == 4) {
                ev = new byte[]{26, 29, 33};
                endFrame = 35;
            } else if (units[activeIndex].variant == 6) {
                ev = new byte[]{8, 11, 15};
                endFrame = 17;
            }
            for (int k = 0; k < ev.length; k++) {
                if (ev[k] == eventCode) {
                    units[activeIndex].targets[k].yOffset += dposF[k << 1];
                    units[activeIndex].targets[k].xPos += dposF[(k << 1) + 1];
                    units[activeIndex].targets[k].state = 12;
                    remapSprite(units[activeIndex].targets[k]);
                }
            }
            if (eventCode == endFrame) {
                for (int k = 0; k < ev.length; k++) {
                    units[activeIndex].targets[k].state = 0;
                    remapSprite(units[activeIndex].targets[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 17) {
            byte[] ev = null;
            short[] dpos = new short[8];
            dpos[0] = 0;
            dpos[1] = -25;
            dpos[2] = 15;
            dpos[3] = 0;
            dpos[4] = 0;
            dpos[5] = 25;
            dpos[6] = -15;
            dpos[7] = 0;
            short[] dposF = dpos;
            int endFrame = 0;
            if (units[activeIndex].variant == 4) {
                ev = new byte[]{26, 29, 33, 35};
                endFrame = 39;
            } else if (units[activeIndex].variant == 6) {
                ev = new byte[]{8, 11, 15, 17};
                endFrame = 21;
            }
            for (int k = 0; k < ev.length; k++) {
                if (ev[k] == eventCode) {
                    units[activeIndex].targets[k].yOffset += dposF[k << 1];
                    units[activeIndex].targets[k].xPos += dposF[(k << 1) + 1];
                    units[activeIndex].targets[k].state = 2;
                    remapSprite(units[activeIndex].targets[k]);
                }
            }
            if (eventCode == endFrame) {
                for (int k = 0; k < ev.length; k++) {
                    units[activeIndex].targets[k].state = 0;
                    remapSprite(units[activeIndex].targets[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 18) {
            byte[] ev = {26, 30, 33, 36, 39, 41, 45, 48, 50, 52, 55, 57, 60, 61, 63};
            for (byte k = 0; k < ev.length; k++) {
                if (ev[k] == eventCode) {
                    units[activeIndex].targets[k].state = 2;
                    remapSprite(units[activeIndex].targets[k]);
                }
            }
            for (int k = 0; k < units[activeIndex].targets.length; k++) {
                int n = ItemTables.getSizeX(k);
                if (units[activeIndex].targets[k].xPos > n && units[activeIndex].targets[k].state == 2) {
                    units[activeIndex].targets[k].state = 12;
                    remapSprite(units[activeIndex].targets[k]);
                } else if (units[activeIndex].targets[k].xPos <= n && units[activeIndex].targets[k].state == 2) {
                    units[activeIndex].targets[k].yOffset -= 15;
                    units[activeIndex].targets[k].xPos += 30;
                }
            }
            if (eventCode == 1) {
                autoAttack = false;
            }
            if (eventCode == 75) {
                for (int k = 0; k < ev.length; k++) {
                    units[activeIndex].targets[k].state = 0;
                    remapSprite(units[activeIndex].targets[k]);
                }
                autoAttack = true;
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 24) {
            if (eventCode == 15) {
                paused = true;
            }
            return;
        }
        if (units[activeIndex].action == 25) {
            byte[] ev = {8, 12, 13, 16, 20, 21, 22, 25, 28, 30};
            for (byte k = 0; k < ev.length; k++) {
                if (ev[k] == eventCode) {
                    units[activeIndex].targets[k].state = 2;
                    remapSprite(units[activeIndex].targets[k]);
                }
            }
            if (eventCode == 33) {
                for (byte k = 0; k < ev.length; k++) {
                    units[activeIndex].targets[k].state = 0;
                    remapSprite(units[activeIndex].targets[k]);
                }
                finished = true;
            }
            return;
        }
        if (units[activeIndex].action == 26) {
            byte[] ev = {14, 18, 22, 26, 30, 34, 38, 42};
            short[] dpos = new short[16];
            dpos[0] = -10;
            dpos[1] = 0;
            dpos[2] = 10;
            dpos[3] = 0;
            dpos[4] = -12;
            dpos[5] = 0;
            dpos[6] = -25;
            dpos[7] = 0;
            dpos[8] = 12;
            dpos[9] = 0;
            dpos[10] = 20;
            dpos[11] = 0;
            dpos[12] = 25;
            dpos[13] = 0;
            dpos[14] = 0;
            dpos[15] = 0;
            short[] dposF = dpos;
            for (byte k = 1; k < ev.length; k++) {
                if (ev[k] == eventCode) {
                    units[activeIndex].targets[k].yOffset += dposF[k << 1];
                    units[activeIndex].targets[k].xPos += dposF[(k << 1) + 1];
                    units[activeIndex].targets[k].state = 2;
                    remapSprite(units[activeIndex].targets[k]);
                }
            }
            if (eventCode == 50) {
                for (byte k = 1; k < ev.length; k++) {
                    units[activeIndex].targets[k].state = 0;
                    remapSprite(units[activeIndex].targets[k]);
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
        if (player) {
            if (action == 0) {
                if (units[activeIndex].targets[0].yOffset <= 30 && units[activeIndex].targets[0].yOffset >= 10) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (units[activeIndex].action == 1) {
                if (eventCode == 19) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (units[activeIndex].action == 2) {
                if (eventCode == 19) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 16) {
                if (eventCode >= 26 && eventCode <= 33) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 17) {
                if (eventCode >= 30 && eventCode <= 33) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 18) {
                if (eventCode >= 33 && eventCode <= 34) {
                    markAllInRange();
                    return;
                }
                return;
            }
            if (action == 26) {
                if (eventCode >= 45 && eventCode <= 47) {
                    markTargetHit();
                    return;
                }
                return;
            }
            if (action == 25 && eventCode >= 17 && eventCode <= 30) {
                markAllInRange();
                return;
            }
            return;
        }
        if (enemies[enemyIndex].action == 53) {
            if (eventCode == 11) {
                markNeighbor();
                return;
            }
            return;
        }
        if (enemies[enemyIndex].action == 56 && eventCode == 11) {
            markNeighbor();
        }
    }

    /**
     * Mark a single target hit.
     */
    private void markTargetHit() {
        if (units[activeIndex].linked[0] != units[activeIndex] && units[activeIndex].flags[0]) {
            units[activeIndex].linked[0].state = 11;
        }
    }

    /**
     * Mark all hit targets.
     */
    private void markAllInRange() {
        for (int k = 0; k < enemies.length; k++) {
            if (units[activeIndex].flags[k] && enemies[k].isAlive()) {
                enemies[k].state = 11;
            }
        }
    }

    /**
     * Mark the current enemy's target hit; a target of variant 3 gets state 6 instead.
     */
    private void markNeighbor() {
        if (enemies[enemyIndex].linked[0] != enemies[enemyIndex] && enemies[enemyIndex].flags[0]) {
            if (enemies[enemyIndex].linked[0].variant != 3) {
                enemies[enemyIndex].linked[0].state = 11;
            } else {
                enemies[enemyIndex].linked[0].state = 6;
            }
        }
    }

    /**
     * Clamp the score of the active unit's target to 0..102, resetting its counters when it is full.
     */
    private void updateTimer(boolean player) {
        if (enemies[units[activeIndex].targetIndex].score >= 102) {
            enemies[units[activeIndex].targetIndex].gridX = (short) (1020000 / (enemies[units[activeIndex].targetIndex].luck * 1000));
            enemies[units[activeIndex].targetIndex].gridY = 0;
            enemies[units[activeIndex].targetIndex].cooldownMax = 0;
            enemies[units[activeIndex].targetIndex].visible = false;
            enemies[units[activeIndex].targetIndex].score = 102;
        } else if (enemies[units[activeIndex].targetIndex].score <= 0) {
            enemies[units[activeIndex].targetIndex].score = 0;
        }
    }

    private short[] cooldowns2;

    /**
     * Load resources for the basic attack.
     */
    private void loadAttackResource() {
        System.out.println("------------loadAttackResource---------------");
        cooldowns2 = new short[1];
        cooldowns2[0] = 350;
        if (imageBank == null) {
            imageBank = new SpriteAnimator();
        }
        imageBank.reload(cooldowns2.length, cooldowns2);
        GameCanvas.imageCache.refresh();
    }

    /**
     * Load animation resources for the skill effect.
     */
    private void loadSkillResource(byte charType) {
        System.out.println("------------loadSkillResource---------------");
        cooldowns2 = new short[ItemTables.getFlag(charType)];
        switch (charType) {
            case 0:
                cooldowns2[0] = 270;
                cooldowns2[1] = 350;
                break;
            case 1:
                cooldowns2[0] = 350;
                break;
            case 2:
            case 53:
            case 56:
                cooldowns2[0] = 350;
                break;
            case 8:
                cooldowns2[0] = 277;
                break;
            case 9:
                cooldowns2[0] = 279;
                break;
            case 10:
                cooldowns2[0] = 280;
                break;
            case 16:
                cooldowns2[0] = 284;
                break;
            case 17:
                cooldowns2[0] = 286;
                break;
            case 18:
                cooldowns2[0] = 288;
                break;
            case 24:
                cooldowns2[0] = 291;
                break;
            case 25:
                cooldowns2[0] = 292;
                break;
            case 26:
                cooldowns2[0] = 293;
                break;
            case 57:
                cooldowns2[0] = 296;
                break;
            default:
                break;
        }
        if (imageBank == null) {
            imageBank = new SpriteAnimator();
        }
        imageBank.reload(cooldowns2.length, cooldowns2);
        GameCanvas.imageCache.refresh();
    }

    /**
     * Release the loaded animation resources.
     */
    private void releaseResources() {
        if (imageBank != null) {
            imageBank.release();
            imageBank = null;
        }
    }

    public BattleScreen() {
    }

    /**
     * Random int in 0..n-1 (0 when n is 0).
     */
    public static int randomBelow(int n) {
        return n == 0 ? 0 : Math.abs(GameCanvas.random.nextInt() % n);
    }

    /**
     * Write a 32-bit int into bytes.
     */
    public static void writeInt(int value, byte[] output, int pos) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            output[pos++] = (byte) (value >>> shift);
        }
    }

    /**
     * Write a 16-bit short into bytes.
     */
    public static void writeShort(short value, byte[] output, int pos) {
        output[pos++] = (byte) (value >>> 8);
        output[pos] = (byte) value;
    }

    /**
     * Read a 32-bit int from bytes.
     */
    public static int readInt(byte[] input, int pos) {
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
        return (short) (0 | (input[pos++] << 8) | (0xFF & (input[pos] + 256)));
    }

    /**
     * Append one byte to the end of the array.
     */
    public static byte[] appendByte(byte[] arr, byte value) {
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
}
