import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
    private static final int BATTLE_PLAYER_TURN = 2;
    private static final int BATTLE_RESULT = 10;
    private static final int BATTLE_BOX = 13;
    private static final int BATTLE_LOADING = 14;
    private static final int BATTLE_MENU = 15;
    private static final int BATTLE_NOTICE = 16;

    private static final byte MENU_MESSAGE = 0;
    private static final byte MENU_EXIT = 1;

    private BattleScene game;

    public int[] frames;

    private short bonus;
    private SpriteAnimator imageBank;

    public int activeIndex;

    public Actor[] units;
    private int enemyIndex;
    private Actor[] enemies;

    private byte cursor;
    private byte actionFlag;
    private byte enemyCursor;
    private byte animState;

    private int targetIndex;
    public int nextState;
    public static boolean finished;
    private boolean fastMode;

    public static boolean autoAttack;
    public short energy;

    private short bonusDamage;
    private byte actionType;
    private byte blink;

    private static int eventCode;

    private int boxX;
    private int boxHeight;
    private int count;
    private int cursorWidth;
    private int cursorHeight;

    public boolean canMove;

    private byte battleMode;
    private byte battleMode2;

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);

        if (frames == null) return;

        Graphics g = graphics;

        if (autoAttack) {
            g.setColor(Tables.overlayColor);
            g.fillRect(0, 0, 176, 208);
        }

        // Gauge bars along the top
        for (int i = 0; i < 0x88; ++i) {
            g.setColor(0xFF - i, 0, i);
            g.fillRoundRect(2 + i, 22, 1, 6, 2, 2);
        }
        for (int i = 0; i < 4; ++i) {
            g.setColor(0xffffff);
            g.drawRoundRect(2 + i * (0x20 + 2), 22, 0x20 + 2, 4, 2, 2);
        }

        for (int i = 0; i < 34; ++i) {
            g.setColor(0, 0, 255 - i * 3);
            g.fillRoundRect(139 + i, 22, 1, 4, 2, 2);
        }
        g.setColor(0xffffff);
        g.drawRoundRect(139, 22, 0x20 + 2, 4, 2, 2);

        // Draw units
        Image imgBase = ImageCache.images[frames[1]];
        int w = imgBase.getWidth() / 5, h = imgBase.getHeight();

        for (int i = units.length - 1; i >= 0; --i) {
            if (!units[i].isAlive()) continue;
            // The unit under the cursor blinks while allies are being targeted
            boolean animate = targetIndex == 3 && units[activeIndex].moveMode == 1;
            int xOffset = units[i].cooldown - 11;
            int frame = units[i].kind - 10;

            if (animate && animState == i) {
                if (bonusDamage % 5 == 0) continue;
            }

            g.setClip(xOffset, -1, w, h);
            g.drawImage(imgBase, xOffset - 19 * frame, -1, Graphics.TOP | Graphics.LEFT);
        }

        // Draw enemies
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isAlive()) continue;
            // The enemy under the cursor blinks while enemies are being targeted
            boolean animate = targetIndex == 3 && units[activeIndex].moveMode == 0;
            int xOffset = enemies[i].score - 2;
            int frame = 4;

            if (animate && enemyCursor == i) {
                if (bonusDamage % 5 == 0) continue;
            }

            g.setClip(xOffset, 25, w, h);
            g.drawImage(imgBase, xOffset - w * frame, 25, Graphics.TOP | Graphics.LEFT);
        }

        // Rounded plates under units and enemies
        for (int i = 0; i < units.length; ++i) {
            if (!units[i].isAlive()) continue;
            int cx = -12;
            if (units[i].kind == 10 && (units[i].variant == 21 || units[i].variant == 25)) {
                cx = 43;
            }

            g.setClip(0, 0, 176, 208);
            g.setColor(0x444847);
            g.fillRoundRect(units[i].yOffset + cx, units[i].xPos - 5, 32, 11, 25, 25);
        }

        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isAlive()) continue;
            g.setClip(0, 0, 176, 208);
            g.setColor(0x444847);
            g.fillRoundRect(-18 + (enemies[i].yOffset), enemies[i].xPos - 5, 32, 11, 25, 25);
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
        int startY2 = 208 - ImageCache.images[frames[frameRef]].getHeight() - 5;
        Image cardImage = ImageCache.images[frames[frameRef]];
        int cardW = cardImage.getWidth() / 4, cardH = cardImage.getHeight();

        for (int i = 0; i < units.length; i++) {
            int offsetX = 56 * i + (i * 3) + 2;
            g.setClip(offsetX, startY2, cardW, cardH);
            g.drawImage(cardImage, offsetX - cardW * (units[i].kind - 10), startY2, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 176, 208);
            offsetX += 17;

            // HP bar
            g.setColor(0x1A0A25);
            g.fillRoundRect(offsetX, startY2 + 4, 35, 6, 3, 3);
            g.setColor(0xFF0000);
            g.fillRect(offsetX, startY2 + 4, 35 * units[i].hp * 100 / units[i].speed / 100, 4);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(offsetX, startY2 + 4, 35, 4, 3, 3);

            // SP bar
            g.setColor(0x1A0A25);
            g.fillRoundRect(offsetX, startY2 + 16, 35, 6, 3, 3);
            g.setColor(0x4BD4F6);
            g.fillRect(offsetX, startY2 + 16, 35 * units[i].baseMagic * 100 / units[i].magic / 100, 4);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(offsetX, startY2 + 16, 35, 4, 3, 3);

            // HP label and value
            g.setClip(offsetX, startY2 + 4 - ImageCache.images[frames[4]].getHeight() / 2, ImageCache.images[frames[4]].getWidth(), ImageCache.images[frames[4]].getHeight() / 2);
            g.drawImage(ImageCache.images[frames[4]], i * 56 + i * 3 + 2 + 17, startY2 + 4 - ImageCache.images[frames[4]].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int digits = ItemTables.digitCount((int) units[i].hp);
            if (units[i].hp < units[i].speed) {
                drawDigitImage(g, ImageCache.images[frames[6]], units[i].hp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[frames[6]].getWidth() / 11, startY2 - 4, ImageCache.images[frames[6]].getWidth() / 11, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                drawDigitImage(g, ImageCache.images[frames[8]], units[i].hp, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[frames[8]].getWidth() / 10, startY2 - 4, ImageCache.images[frames[8]].getWidth() / 10, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // SP label and value
            g.setClip(offsetX, startY2 + 16 - ImageCache.images[frames[4]].getHeight() / 2, ImageCache.images[frames[4]].getWidth(), ImageCache.images[frames[4]].getHeight() / 2);
            g.drawImage(ImageCache.images[frames[4]], i * 56 + i * 3 + 2 + 17, startY2 + 16 - ImageCache.images[frames[4]].getHeight(), Graphics.TOP | Graphics.LEFT);

            digits = ItemTables.digitCount((int) units[i].baseMagic);
            if (units[i].baseMagic < units[i].magic) {
                drawDigitImage(g, ImageCache.images[frames[6]], units[i].baseMagic, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[frames[6]].getWidth() / 11, startY2 + 8, ImageCache.images[frames[6]].getWidth() / 11, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                drawDigitImage(g, ImageCache.images[frames[8]], units[i].baseMagic, i * 56 + i * 3 + 2 + 35 + (3 - digits) * ImageCache.images[frames[8]].getWidth() / 10, startY2 + 8, ImageCache.images[frames[8]].getWidth() / 10, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Escape failed message
        if (actionType > 0) {
            int offset = 7 + GameCanvas.textYOffset;
            if (GameCanvas.frameCounter % 2 == 0) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0xff0000);
            }
            g.setFont(GameCanvas.largeFont);
            g.setClip(0, 0, 176, 208);
            g.drawString("Giải thoát thất bại", 88, offset + 52, 17);
        }

        // Battle UI modes
        switch (targetIndex) {
            case BATTLE_RESULT: {
                game.dialog.paint(g);
                break;
            }
            case BATTLE_PLAYER_TURN: {
                Image imgRing = ImageCache.images[frames[3]];
                int aw2 = imgRing.getWidth() / 5, ah2 = imgRing.getHeight();
                int bx = 88 - aw2 / 2, by = 89;

                Image arrowImage = ImageCache.images[frames[17]];
                int aw = arrowImage.getWidth() / 2, ah = arrowImage.getHeight();
                Image arrowImage2 = ImageCache.images[frames[18]];
                int aw22 = arrowImage.getWidth() / 2, ah22 = arrowImage.getHeight();

                // Target marker
                g.setClip(units[animState].yOffset - 32, units[animState].xPos - 35, 10, 10);
                drawArrow(g, units[animState].yOffset - 32, units[animState].xPos - 35, 10, 10, 1, 0xffff00, 0xffffff);

                if (units[activeIndex].cooldown >= 136) {
                    if (actionFlag == 5) {
                        g.setClip(bx - 2, by + ah2 + ah22 - 7, aw22, ah22);
                        g.drawImage(arrowImage2, bx - aw22 - 2, by + ah2 + ah22 - 7, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(bx - 2, by + ah2 + ah - 7, aw, ah);
                        g.drawImage(arrowImage, bx - aw - 2, by + ah2 + ah - 7, Graphics.TOP | Graphics.LEFT);
                    }

                    if (enemies[0].kind != 21 || BattleScene.taskIndex != 10) {
                        if (actionFlag == 6) {
                            g.setClip(bx - 2, by - ah2 * 2 - 3, aw22, ah22);
                            g.drawImage(arrowImage2, bx - 2, by - ah2 * 2 - 3, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(bx - 2, by - ah2 * 2 - 3, aw22, ah22);
                            g.drawImage(arrowImage, bx - 2, by - ah2 * 2 - 3, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    g.setClip(bx, by, aw2, ah2);
                    g.drawImage(imgRing, bx - aw2 * 2, by, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx, by - ah2, aw2, ah2);
                    g.drawImage(imgRing, bx - aw2 * 1, by - ah2, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx + aw2, by, aw2, ah2);
                    g.drawImage(imgRing, bx + aw2, by, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx, by + ah2, aw2, ah2);
                    g.drawImage(imgRing, bx - aw2 * 3, by + ah2, Graphics.TOP | Graphics.LEFT);

                    g.setClip(bx - aw2, by, aw2, ah2);
                    g.drawImage(imgRing, bx - aw2 * 4 - aw2, by, Graphics.TOP | Graphics.LEFT);

                    // Draw cursor at the action direction
                    if (actionFlag == 0) drawCursor(g, bx, by);
                    if (actionFlag == 2) drawCursor(g, bx, by - ah2);
                    if (actionFlag == 3) drawCursor(g, bx + aw2, by);
                    if (actionFlag == 4) drawCursor(g, bx, by + ah2);
                    if (actionFlag == 1) drawCursor(g, bx - aw2, by);
                }
                break;
            }
            case 3: {
                // Target gauges and markers
                if (units[activeIndex].moveMode == 0) {
                    int boxX = enemies[enemyCursor].yOffset - 10;
                    int boxY = enemies[enemyCursor].xPos - 60;
                    g.setColor(0x000000);
                    g.setClip(boxX, boxY, 39, 7);
                    g.fillRect(boxX, boxY, 39, 7);

                    g.setColor(0xff0000);
                    g.setClip(boxX + 2, boxY + 2, 35, 3);
                    g.fillRect(boxX + 2, boxY + 2, 35 * enemies[enemyCursor].hp / enemies[enemyCursor].speed, 3);

                } else if (units[activeIndex].moveMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;

                        int boxX = enemies[i].yOffset - 10;
                        int boxY = enemies[i].xPos - 60;
                        g.setColor(0x000000);
                        g.setClip(boxX, boxY, 39, 7);
                        g.fillRect(boxX, boxY, 39, 7);

                        g.setColor(0xff0000);
                        g.setClip(boxX + 2, boxY + 2, 35, 3);
                        g.fillRect(boxX + 2, boxY + 2, 35 * enemies[i].hp / enemies[i].speed, 3);
                    }
                }

                if (units[activeIndex].moveMode == 0) {
                    g.setClip(enemies[enemyCursor].yOffset + 10, enemies[enemyCursor].xPos - 35, 10, 10);
                    drawArrow(g, enemies[enemyCursor].yOffset + 10, enemies[enemyCursor].xPos - 35, 10, 10, 3, 0xffff00, 0xffffff);
                } else if (units[activeIndex].moveMode == 1) {
                    g.setClip(units[animState].yOffset - 32, units[animState].xPos - 35, 10, 10);
                    drawArrow(g, units[animState].yOffset - 32, units[animState].xPos - 35, 10, 10, 1, 0xffff00, 0xffffff);
                } else if (units[activeIndex].moveMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;
                        g.setClip(enemies[i].yOffset + 10, enemies[i].xPos - 35, 10, 10);
                        drawArrow(g, enemies[i].yOffset + 10, enemies[i].xPos - 35, 10, 10, 3, 0xffff00, 0xffffff);
                    }
                } else if (units[activeIndex].moveMode == 3) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;
                        g.setClip(units[i].yOffset - 32, units[i].xPos - 35, 10, 10);
                        drawArrow(g, units[i].yOffset - 32, units[i].xPos - 35, 10, 10, 1, 0xffff00, 0xffffff);
                    }
                } else {
                    g.setClip(units[activeIndex].yOffset - 32, units[activeIndex].xPos - 35, 10, 10);
                    drawArrow(g, units[activeIndex].yOffset - 32, units[activeIndex].xPos - 35, 10, 10, 1, 0xffff00, 0xffffff);
                }
                break;
            }
            case 5: {
                int tx = enemies[units[activeIndex].targetIndex].yOffset - 10;
                int ty = enemies[units[activeIndex].targetIndex].xPos - 60;

                if (finished) {
                    if (units[activeIndex].flags[0]) {
                        if (blink % 2 == 0) {
                            g.setColor(0xff0000);
                        } else {
                            g.setColor(0xffff00);
                        }
                        g.setClip(tx, ty, 80, 80);
                        g.drawString(String.valueOf(units[activeIndex].counters[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(tx, ty, 80, 80);
                        g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (fastMode && units[activeIndex].flags[0]) {
                    drawAlertMark(g, tx + 40, ty + 15);
                }
                break;
            }
            case 6: {
                int tx = units[enemies[enemyIndex].targetIndex].yOffset - 20;
                int ty = units[enemies[enemyIndex].targetIndex].xPos - 60;

                if (finished) {
                    if (enemies[enemyIndex].flags[0]) {
                        if (blink % 2 == 0) {
                            g.setColor(0xff0000);
                        } else {
                            g.setColor(0xffff00);
                        }
                        g.setClip(tx, ty, 80, 80);
                        g.drawString(String.valueOf(enemies[enemyIndex].counters[0]), tx, ty, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setClip(tx, ty, 80, 80);
                        g.drawString("né tránh", tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (fastMode && enemies[enemyIndex].flags[0]) {
                    drawAlertMark(g, tx, ty);
                }
                break;
            }

            case 7: {
                if (units[activeIndex].moveMode == 0) {
                    int i = enemies[units[activeIndex].targetIndex].yOffset - 10;
                    int j = enemies[units[activeIndex].targetIndex].xPos - 60;

                    if (finished) {
                        if (units[activeIndex].flags[0]) {
                            if (units[activeIndex].flags[0]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(i, j, 80, 80);
                                g.drawString(String.valueOf(units[activeIndex].counters[0]), i, j, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(i, j, 80, 80);
                                g.drawString("né tránh", i, j, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            g.setClip(i, j, 80, 80);
                            g.drawString("né tránh", i, j, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    if (fastMode && units[activeIndex].flags[0]) {
                        drawAlertMark(g, i + 40, j + 15);
                    }

                } else if (units[activeIndex].moveMode == 1) {
                    if (units[activeIndex].actionType == 8) {
                        int i = units[units[activeIndex].targetIndex].yOffset - 20;
                        int j = units[units[activeIndex].targetIndex].xPos - 60;
                        int lx = 80, lh = 80;

                        g.setClip(i, j, lx, lh);
                        if (finished) {
                            if (units[units[activeIndex].targetIndex].isAlive()) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(i, j, lx, lh);
                                int k = units[units[activeIndex].targetIndex].speed * 60 / 100 + units[activeIndex].defense;
                                g.drawString(String.valueOf(k), i, j, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                } else if (units[activeIndex].moveMode == 2) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (!enemies[i].isAlive()) continue;

                        int j = enemies[i].yOffset - 10;
                        int tx = enemies[i].xPos - 60;
                        int sz = 80;

                        if (finished) {
                            if (units[activeIndex].flags[i]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(j, tx, sz, sz);
                                g.drawString(String.valueOf(units[activeIndex].counters[i]), j, tx, Graphics.TOP | Graphics.LEFT);

                                if (fastMode) {
                                    drawAlertMark(g, j + 40, tx + 15);
                                }
                            } else {
                                g.setClip(j, tx, sz, sz);
                                g.drawString("né tránh", j, tx, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

                } else if (units[activeIndex].moveMode == 3) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;

                        int j = units[i].yOffset;
                        int tx = units[i].xPos - 50;
                        int sz = 80;

                        g.setClip(j, tx, sz, sz);
                        if (finished) {
                            if (blink % 2 == 0) {
                                g.setColor(0xff0000);
                            } else {
                                g.setColor(0xffff00);
                            }
                            g.drawString(String.valueOf(units[i].speed * 30 / 100 + units[activeIndex].defense), j, tx, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                break;
            }

            case 8: {
                if (enemies[enemyIndex].moveMode == 0) {
                    int j = units[enemies[enemyIndex].targetIndex].yOffset - 20;
                    int tx = units[enemies[enemyIndex].targetIndex].xPos - 60;
                    int sz = 80;

                    if (finished) {
                        if (enemies[enemyIndex].flags[0]) {
                            if (blink % 2 == 0) {
                                g.setColor(0xff0000);
                            } else {
                                g.setColor(0xffff00);
                            }
                            g.setClip(j, tx, sz, sz);
                            g.drawString(String.valueOf(enemies[enemyIndex].counters[0]), j, tx, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(j, tx, sz, sz);
                            g.drawString("né tránh", j, tx, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    if (fastMode && enemies[enemyIndex].flags[0]) {
                        if (enemies[enemyIndex].linked[0].cooldown <= 102) {
                            drawAlertMark(g, j, tx);
                        }
                    }

                } else if (enemies[enemyIndex].moveMode == 2) {
                    for (int i = 0; i < units.length; i++) {
                        if (!units[i].isAlive()) continue;

                        int j = units[i].yOffset - 20;
                        int tx = units[i].xPos - 60;
                        int sz = 80;

                        if (finished) {
                            if (enemies[enemyIndex].flags[i]) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(j, tx, sz, sz);
                                g.drawString(String.valueOf(enemies[enemyIndex].counters[i]), j, tx, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setClip(j, tx, sz, sz);
                                g.drawString("né tránh", j, tx, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                break;
            }

            case 11: {
                // Value shown over the target depends on the skill's effect type
                short effect = units[activeIndex].currentSkill.effectType;
                if (finished && effect >= 0 && effect <= 5) {
                    Actor target = units[units[activeIndex].targetIndex];
                    int tx = target.yOffset - 20;
                    int ty = target.xPos - 60;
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
                                value = target.speed * 30 / 100;
                                break;
                            case 1:
                                value = target.speed * 60 / 100;
                                break;
                            case 2:
                                value = target.speed;
                                break;
                            case 3:
                                value = target.magic * 30 / 100;
                                break;
                            case 4:
                                value = target.magic * 60 / 100;
                                break;
                            default:
                                value = target.magic;
                                break;
                        }
                        g.drawString(String.valueOf(value), tx, ty, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            }

            case BATTLE_BOX: {
                if (enemies[0].kind != 21 || GameProgress.stages[3].status != 1) {
                    paintBattleBox(g);
                }
                break;
            }

            case BATTLE_LOADING: {
                int textX = 176 - GameCanvas.largeFont.stringWidth("Đang tải trận chiến...") - 10;
                g.setColor(0x000000);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                g.setFont(GameCanvas.largeFont);
                g.setColor(0xffffff);
                g.setClip(0, 0, 176, 208);
                g.drawString("Đang tải trận chiến...", textX, 168, Graphics.TOP | Graphics.LEFT);
                break;
            }

            // Menu mode
            case BATTLE_MENU: {
                int i = GameCanvas.lineHeight * 5;

                if (battleMode == MENU_MESSAGE) {
                    g.setClip(15, 69, 146, i);
                    drawDoubleFrame(g, 15, 69, 146, i);

                    g.setFont(GameCanvas.largeFont);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 176, 208);

                    if (game.smsLines[game.smsIndex] != null) {
                        g.drawString(game.smsLines[game.smsIndex], 88, 69 + (GameCanvas.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
                    }

                    GameCanvas.drawSoftKey(g, 19, 0, 69 + i - 4, (byte) 1);
                } else if (battleMode == MENU_EXIT) {
                    g.setClip(15, 69, 146, i);
                    drawDoubleFrame(g, 15, 69, 146, i);

                    g.setFont(GameCanvas.largeFont);
                    g.setColor(0xffffff);
                    g.setClip(0, 0, 176, 208);
                    int j = 79;

                    GameCanvas.titleBox.drawText(g, 7 + 18, j, 17, -1, true);
                    GameCanvas.drawSoftKey(g, 19, 0, 69 + i - 4, (byte) 1);
                } else if (battleMode == 2) {
                    if (game.mode == 6) {
                        for (int j = 0; j < enemies.length; j++) {
                            if (!enemies[j].isAlive()) continue;
                            int tx = enemies[j].yOffset - 10;
                            int tz = enemies[j].xPos - 60;
                            if (finished) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, tz, 50, 50);

                                g.drawString(String.valueOf(99999), tx, tz, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    } else {
                        for (int j = 0; j < units.length; j++) {
                            int tx = units[j].yOffset - 20;
                            int tz = units[j].xPos - 60;
                            int lx = 50;
                            int lh = 50;
                            if (finished) {
                                if (blink % 2 == 0) {
                                    g.setColor(0xff0000);
                                } else {
                                    g.setColor(0xffff00);
                                }
                                g.setClip(tx, tz, lx, lh);

                                g.drawString(String.valueOf(units[j].speed), tx, tz, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                break;
            }

            // Notice menu
            case BATTLE_NOTICE: {
                int boxW = cursorWidth - 16;
                int boxH = boxHeight =
                        Math.min(cursorHeight - (GameCanvas.lineHeight << 1), GameCanvas.lineHeight << 3);

                int x2 = 88 - boxW / 2;
                int y2 = 104 - boxH / 2;

                int tx = x2 + 2;
                int ty = y2 + boxH / 6;
                int cx = x2 + boxW / 2;
                int ty1 = ty + (GameCanvas.lineHeight << 1);
                int ty2 = ty1 + GameCanvas.lineHeight;

                drawDoubleFrame(g, x2, y2, boxW, boxH);

                g.setClip(x2, y2, boxW, boxH);
                GameCanvas.titleBox.drawText(g, tx, ty, 17, -1, true);

                if (battleMode2 == 0) {
                    g.setColor(0xff0000);
                } else {
                    g.setColor(0xffffff);
                }
                g.drawString("Gửi thông điệp", cx, ty1, Graphics.TOP | Graphics.HCENTER);

                if (battleMode2 == 1) {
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

        if (targetIndex != BATTLE_BOX) {
            if (canMove) {
                paintAutoHint(g);
            } else if (targetIndex == BATTLE_PLAYER_TURN) {
                paintAutoHint(g);
            }
        }

        if (imageBank == null) return;

        for (int i = 0; i < units[activeIndex].targets.length; i++) {
            if (units[activeIndex].targets[i] == null || units[activeIndex].targets[i].state == 0) continue;
            units[activeIndex].targets[i].draw(g, 0, 0);
        }
        for (int i = 0; i < enemies[enemyIndex].targets.length; i++) {
            if (enemies[enemyIndex].targets[i] == null || enemies[enemyIndex].targets[i].state == 0) continue;
            enemies[enemyIndex].targets[i].draw(g, 0, 0);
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
}
