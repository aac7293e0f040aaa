import javax.microedition.lcdui.Graphics;

public class ItemMenuScreen {
	private BattleScene host;
	public int width;
	public int height;
	public int originX;
	public int originY;
	public int[] xPositions;
	public int[] yPositions;
	public int[] widths;
	public int[] heights;
	public int state;
	public int savedState;
	private int savedListTop;
	private int savedListCursor;
	public byte selectedSlot;
	private byte previousSlot;
	public short pendingKey;
	public int titleY;
	public int valueX;
	public int valueY;
	public int leftPanelWidth;
	public int listHeight;
	public int moneyBoxX;
	public int moneyBoxY;
	public int moneyBoxWidth;
	public int moneyBoxHeight;
	private SpriteAnimator spriteAnimator;
	private AnimatedSprite[] partySprites;
	private short[] spriteIds;
	private int spriteCount;
	private byte[] slotMap;
	private int levelTextWidth;
	public int contentHeight;
	private byte[] categories;
	private int categoryIndex;
	private boolean categoryFocused;
	private byte moveDirection;
	public byte[] options;
	private int optionBoxX;
	private int optionBoxY;
	private int optionBoxWidth;
	private int optionBoxHeight;
	private int optionRowHeight;
	public int selectedOption;
	private int optionPadding;
	private int[] columnWidths;
	private int visibleEnd;
	private int selectedItemIndex;
	private int[] itemIndices;
	private int previousCursor;
	private int listX;
	private int listY;
	public int listWidth;
	public int equipListHeight;
	private int rowHeight;
	private int rowGap;
	private int subState;
	private int mainMenuCursor;
	public int savedMenuCursor;
	private int menuCursor;
	private byte[] menuItems;
	private int dialogX;
	private int dialogY;
	private int dialogWidth;
	private int dialogHeight;
	private String message;
	private byte dialogKind;
	public byte confirmChoice;
	private byte itemMode;
	private Piece[] shopItems;
	private Piece selectedItem;
	private int quantity;
	private int maxQuantity;
	private int unitPrice;
	private int totalPrice;
	private int previousState;
	private byte targetMember;
	private int selectedItemId;
	private int categoryScroll;
	private byte[] slotIndices;
	private byte targetSlot;
	private int[] baseStats;
	private boolean statBlink;
	private byte scoreCursor;
	private int firstAreaCount;
	private int secondAreaCount;
	private int thirdAreaCount;
	private int fourthAreaCount;
	private int bonusCount;
	public static int totalScore;
	private byte submitState;
	public boolean active;

	public ItemMenuScreen() {
	}

	public static int mapKeyCode(int raw) {
		switch (raw) {
			case 48: return 0;
			case 49: return 1;
			case 50: return 2;
			case 51: return 3;
			case 52: return 4;
			case 53: return 5;
			case 54: return 6;
			case 55: return 7;
			case 56: return 8;
			case 57: return 9;
			case 42: return 12;
			case -1: return 2;
			case -2: return 8;
			case -3: return 4;
			case -4: return 6;
			case -5: return 5;
			case -6: return 10;
			case -7: return 11;
			case -8: return 13;
		}
		return raw;
	}

	public ItemMenuScreen(BattleScene host) {
		this.statBlink = false;
		this.host = host;
		this.width = 176;
		this.height = 208;
		this.originX = (176 - this.width) >> 1;
		this.originY = (208 - this.height) >> 1;
		this.titleY = this.originY + 26;
		this.xPositions = new int[3];
		this.yPositions = new int[3];
		this.widths = new int[3];
		this.heights = new int[3];
		this.selectedSlot = 0;
		this.moneyBoxWidth = ((176 - ((35 + GameCore.margin) << 1)) >> 1) + 10;
		this.moneyBoxX = (176 - this.moneyBoxWidth) >> 1;
		this.moneyBoxHeight = 15 + GameCore.margin + 2;
		this.moneyBoxY = (this.originY + this.height) - 26 + ((26 - this.moneyBoxHeight) >> 1);
		this.contentHeight = (this.height - 26) - 26;
		optionPadding = GameCore.margin << 1;
		optionBoxWidth = 30 + ((GameCore.margin + optionPadding) << 1);
		optionBoxX = originX + width - (GameCore.margin << 1) - optionBoxWidth;
		optionRowHeight = 12 + (GameCore.margin << 1);
		baseStats = new int[7];
	}

	public void loadResources() {
		if (!BattleScene.isSafeZone && GameCore.menu4Image == -1) {
			GameCore.menu4Image = ImageStore.load("menu_4");
			GameCore.imageCache.retain(GameCore.menu4Image);
		}
		if (!BattleScene.isSafeZone && GameCore.menu2Image == -1) {
			GameCore.menu2Image = ImageStore.load("menu_2");
			GameCore.imageCache.retain(GameCore.menu2Image);
		}
		if (GameCore.pageImages == null) {
			GameCore.pageImages = new int[Tables.imageNames.length];
			for (int i = 0; i < GameCore.pageImages.length; i++) {
				GameCore.pageImages[i] = ImageStore.load(Tables.imageNames[i]);
				GameCore.imageCache.retain(GameCore.pageImages[i]);
			}
		}
		if (GameCore.levelImage == -1) {
			GameCore.levelImage = ImageStore.load("menu_lv");
			GameCore.imageCache.retain(GameCore.levelImage);
		}
		if (GameCore.word3Image == -1) {
			GameCore.word3Image = ImageStore.load("menu_word3");
			GameCore.imageCache.retain(GameCore.word3Image);
		}
		if (GameCore.moneyImage == -1) {
			GameCore.moneyImage = ImageStore.load("menu_money");
			GameCore.imageCache.retain(GameCore.moneyImage);
		}
		if (!BattleScene.isSafeZone && GameCore.menu5Image == -1) {
			GameCore.menu5Image = ImageStore.load("menu_5");
			GameCore.imageCache.retain(GameCore.menu5Image);
		}
		if (GameCore.menu7Image == -1) {
			GameCore.menu7Image = ImageStore.load("menu_7");
			GameCore.imageCache.retain(GameCore.menu7Image);
		}
		if (!BattleScene.isSafeZone && GameCore.ui02Image == -1) {
			GameCore.ui02Image = ImageStore.load("ui02");
			GameCore.imageCache.retain(GameCore.ui02Image);
		}
		if (spriteAnimator == null) {
			spriteAnimator = new SpriteAnimator();
		}
		if (partySprites == null) {
			partySprites = new AnimatedSprite[4];
		}
		if (partySprites != null) {
			initItems();
		}
		firstAreaCount = 0;
		secondAreaCount = 0;
		thirdAreaCount = 0;
		fourthAreaCount = 0;
		bonusCount = 0;
		totalScore = 0;
		for (int i = 4; i <= 20; i++) {
			if (GameCore.saveData[i] == 1) {
				firstAreaCount++;
			}
		}
		for (int i = 21; i <= 30; i++) {
			if (GameCore.saveData[i] == 1) {
				secondAreaCount++;
			}
		}
		for (int i = 31; i <= 43; i++) {
			if (GameCore.saveData[i] == 1) {
				thirdAreaCount++;
			}
		}
		for (int i = 44; i <= 52; i++) {
			if (GameCore.saveData[i] == 1) {
				fourthAreaCount++;
			}
		}
		if (PartyStats.levels[0] >= GameCore.saveData[53]) {
			GameCore.saveData[53] = PartyStats.levels[0];
		}
		totalScore = firstAreaCount + secondAreaCount + thirdAreaCount + fourthAreaCount + GameCore.saveData[53];
		GameCore.saveData[54] = (byte) (firstAreaCount + secondAreaCount + thirdAreaCount + fourthAreaCount + GameCore.saveData[53]);
		GameCore.recordStore.saveRecord(1, GameCore.saveData);
		this.active = false;
	}

	public void unloadResources() {
		if (GameCore.menu4Image >= 0) {
			ImageStore.release(GameCore.menu4Image);
		}
		GameCore.menu4Image = -1;
		if (GameCore.menu2Image >= 0) {
			ImageStore.release(GameCore.menu2Image);
		}
		GameCore.menu2Image = -1;
		if (GameCore.menu1Image >= 0) {
			ImageStore.release(GameCore.menu1Image);
		}
		GameCore.menu1Image = -1;
		if (GameCore.menu3Image >= 0) {
			ImageStore.release(GameCore.menu3Image);
		}
		GameCore.menu3Image = -1;
		if (GameCore.pageImages != null) {
			for (int i = 0; i < GameCore.pageImages.length; i++) {
				ImageStore.release(GameCore.pageImages[i]);
			}
		}
		GameCore.pageImages = null;
		if (GameCore.levelImage >= 0) {
			ImageStore.release(GameCore.levelImage);
		}
		GameCore.levelImage = -1;
		if (GameCore.word3Image >= 0) {
			ImageStore.release(GameCore.word3Image);
		}
		GameCore.word3Image = -1;
		if (GameCore.menuWord2Image >= 0) {
			ImageStore.release(GameCore.menuWord2Image);
		}
		GameCore.menuWord2Image = -1;
		if (GameCore.moneyImage >= 0) {
			ImageStore.release(GameCore.moneyImage);
		}
		GameCore.moneyImage = -1;
		if (GameCore.menuWord1Image >= 0) {
			ImageStore.release(GameCore.menuWord1Image);
		}
		GameCore.menuWord1Image = -1;
		if (GameCore.menuWord4Image >= 0) {
			ImageStore.release(GameCore.menuWord4Image);
		}
		GameCore.menuWord4Image = -1;
		if (GameCore.menu5Image >= 0) {
			ImageStore.release(GameCore.menu5Image);
		}
		GameCore.menu5Image = -1;
		if (GameCore.menuWord5Image >= 0) {
			ImageStore.release(GameCore.menuWord5Image);
		}
		GameCore.menuWord5Image = -1;
		if (GameCore.menu6Image >= 0) {
			ImageStore.release(GameCore.menu6Image);
		}
		GameCore.menu6Image = -1;
		if (GameCore.menu8Image >= 0) {
			ImageStore.release(GameCore.menu8Image);
		}
		GameCore.menu8Image = -1;
		if (GameCore.menu9Image >= 0) {
			ImageStore.release(GameCore.menu9Image);
		}
		GameCore.menu9Image = -1;
		if (GameCore.ui01Image >= 0) {
			ImageStore.release(GameCore.ui01Image);
		}
		GameCore.ui01Image = -1;
		if (GameCore.ui02Image >= 0) {
			ImageStore.release(GameCore.ui02Image);
		}
		GameCore.ui02Image = -1;
		if (GameCore.ui03Image >= 0) {
			ImageStore.release(GameCore.ui03Image);
		}
		GameCore.ui03Image = -1;
		if (partySprites != null) {
			for (int i = 0; i < partySprites.length; i++) {
				if (partySprites[i] != null) {
					partySprites[i].sheet = null;
					partySprites[i].box = null;
				}
				partySprites[i] = null;
			}
		}
		partySprites = null;
		if (spriteAnimator != null) {
			spriteAnimator.release();
		}
		spriteAnimator = null;
		ImageStore.clear();
	}

	public void reset() {
		changeState(savedState);
		menuCursor = 0;
	}

	public void update() {
		switch (state) {
			case 1:
				if (!categoryFocused) {
					if (moveDirection == -1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(2);
							if (itemIndices != null && previousCursor != GameCore.textRenderer.selected) {
								GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCore.textRenderer.selected]]));
								GameCore.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(8);
							if (itemIndices != null && previousCursor != GameCore.textRenderer.selected) {
								GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCore.textRenderer.selected]]));
								GameCore.resetScroll();
							}
						}
					} else if (subState == 0 && GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
						GameCore.accelerateScroll(false, 1);
						GameCore.stepScrollUp();
						if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
							GameCore.resetScroll();
						}
					}
				}
				return;
			case 2:
				partySprites[slotMap[selectedSlot]].advance();
				if (subState == 0 && GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
					GameCore.accelerateScroll(false, 1);
					GameCore.stepScrollUp();
					if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
						GameCore.resetScroll();
					}
				}
				return;
			case 3:
				updateSkillMenu();
				return;
			case 4:
				partySprites[slotMap[selectedSlot]].advance();
				if (GameCore.statAnimPhase > 1 && GameCore.statAnimTimer > 0) {
					statBlink = false;
					if (GameCore.statAnimPhase == 3 && GameCore.statAnimTimer % 2 == 0) {
						statBlink = true;
					}
					if (--GameCore.statAnimTimer == 0) {
						GameCore.statAnimPhase--;
						GameCore.statAnimTimer = GameCore.statAnimDuration;
					}
				}
				return;
			case 6:
				return;
			case 9:
				if (subState == 0 && !categoryFocused) {
					if (moveDirection == -1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(2);
							if (shopItems != null && previousCursor != GameCore.textRenderer.selected) {
								GameCore.titleBox.setText(ItemTables.buildDescription(shopItems[GameCore.textRenderer.selected]));
								GameCore.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(8);
							if (shopItems != null && previousCursor != GameCore.textRenderer.selected) {
								GameCore.titleBox.setText(ItemTables.buildDescription(shopItems[GameCore.textRenderer.selected]));
								GameCore.resetScroll();
							}
						}
					} else if (GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
						GameCore.accelerateScroll(false, 1);
						GameCore.stepScrollUp();
						if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
							GameCore.resetScroll();
						}
					}
				}
				return;
			case 10:
				if (subState == 0 && !categoryFocused) {
					if (moveDirection == -1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(2);
							if (previousCursor != GameCore.textRenderer.selected) {
								selectedItemIndex = GameCore.textRenderer.items[GameCore.textRenderer.selected].id;
								GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
								GameCore.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCore.frameCounter % 3 == 1) {
							previousCursor = GameCore.textRenderer.selected;
							GameCore.textRenderer.moveCursor(8);
							if (previousCursor != GameCore.textRenderer.selected) {
								selectedItemIndex = GameCore.textRenderer.items[GameCore.textRenderer.selected].id;
								GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
								GameCore.resetScroll();
							}
						}
					} else if (GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
						GameCore.accelerateScroll(false, 1);
						GameCore.stepScrollUp();
						if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
							GameCore.resetScroll();
							GameCore.scrollOffset = -GameCore.titleBox.height;
						}
					}
				}
				return;
			case 13:
				partySprites[slotMap[targetSlot]].advance();
				if (GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
					GameCore.accelerateScroll(false, 1);
					GameCore.stepScrollUp();
					if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
						GameCore.resetScroll();
						GameCore.scrollOffset = -GameCore.titleBox.height;
					}
				}
				break;
			default:
				break;
		}
	}

	public void paint(Graphics g) {
		if (!BattleScene.isSafeZone) {
			host.drawWorld(g);
		} else {
			host.taskPanel.paint(g);
		}
		switch (state) {
			case 0:
				g.setClip(originX, originY, width, height);
				for (int i = 0; i < menuItems.length; i++) {
					boolean selected = i == menuCursor;
					int y = listY + (rowGap + rowHeight) * i;
					byte label = menuItems[i];
					int x = 38;
					short top = (short) y;
					short boxHeight = (short) (GameCore.fontHeight + 10);
					if (selected) {
						x = 33;
					}
					g.setColor(6797055);
					g.fillRect(x, top, 100, boxHeight);
					g.setColor(1064207);
					g.fillRect(x + 1, top + 1, 98, boxHeight - 2);
					g.setColor(6797055);
					g.fillRect(x + 2, top + 2, 96, boxHeight - 4);
					g.setColor(14021631);
					g.fillRect(x + 4, top + 4, 92, boxHeight - 8);
					g.setFont(GameCore.largeFont);
					if (selected) {
						BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[label], x + 50, y + ((boxHeight - GameCore.fontHeight) >> 1), 17, 0, 16770914);
					} else {
						BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[label], x + 50, y + ((boxHeight - GameCore.fontHeight) >> 1), 17, 15527148, 263172);
					}
				}
				GameCore.drawSoftKey(g, 2, 174, 206, (byte) 1);
				GameCore.drawSoftKey(g, 2, 174, 206, (byte) 2);
				return;
			case 1:
				g.setClip(0, 0, 176, 208);
				g.setFont(GameCore.largeFont);
				BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
				BattleScreen.drawMenuLabel(g, originY + 6, (byte) 2);
				g.setClip(originX, originY, width, height);
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[1], 20 + (GameCore.margin << 1), listHeight + (GameCore.margin << 1), 1, 2);
				for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, GameCore.textRenderer.visibleCount); row++) {
					if (row == categoryIndex) {
						g.setClip(originX, originY, width, height);
						BattleScreen.drawColoredFrame(g, xPositions[0] + GameCore.margin, yPositions[1] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980, 0, 2);
					}
					BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCore.margin, yPositions[1] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
				}
				visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
				g.setClip(originX, originY, width, height);
				for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
					BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
					if (GameCore.textRenderer.size > 0 && !categoryFocused && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
						BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
					}
				}
				g.setColor(16777215);
				for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
					boolean selected = i == GameCore.textRenderer.selected;
					TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX + GameCore.margin, yPositions[0] + (i - GameCore.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCore.largeFont.getHeight()) >> 1) + 1, columnWidths[0], heights[0], 20, selected);
					TextList.paintItem(g, GameCore.textRenderer.items[i].values[1], (listX + listWidth - GameCore.margin) - columnWidths[1], (yPositions[0] + (i - GameCore.textRenderer.topIndex) * (heights[0] + 2) + 1) + ((heights[0] - GameCore.largeFont.getHeight()) >> 1), columnWidths[1], heights[0], 24, selected);
				}
				g.setClip(originX, originY, width, height);
				if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
					BattleScreen.drawScrollbar(g, listX + listWidth + GameCore.margin, yPositions[0] + (GameCore.margin << 2), 8, listHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
				}
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight + GameCore.margin, width - ((xPositions[0] - originX) << 1), GameCore.lineHeight << 1, 1, 2);
				if (categoryFocused || !categoryFocused && GameCore.textRenderer.size > 0) {
					g.setClip(xPositions[0] + GameCore.margin, (yPositions[0] + listHeight) + (GameCore.margin << 1), width - (GameCore.margin << 1), (GameCore.lineHeight - GameCore.margin) << 1);
					GameCore.titleBox.paint(g, xPositions[0] + GameCore.margin, (((yPositions[0] + listHeight) + (GameCore.margin << 1)) - GameCore.scrollOffset));
				}
				drawMoneyPanel(g);
				g.setClip(originX, originY, width, height);
				if (subState == 1) {
					drawOptionList(g, (byte) 0);
				} else if (subState == 2) {
					drawOptionList(g, (byte) 1);
				} else if (subState == 3) {
					drawDialog(g, true, true);
					g.setClip(originX, originY, width, height);
					g.setColor(16777215);
					g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1), dialogY + (GameCore.lineHeight << 1) + GameCore.textYOffset, 17);
					int arrowX = originX + ((width - 8) >> 1);
					int arrowY = (dialogY + (GameCore.lineHeight << 1));
					BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, (arrowY - 4) - 1, 8, 2, 0, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight, 8, 2, 2, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX + 16, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
				} else if (subState == 4) {
					drawDialog(g, false, true);
				}
				GameCore.drawSoftKey(g, originX + GameCore.margin, (originX + width) - GameCore.margin, (originY + height) - GameCore.margin, (byte) 2);
				if (!categoryFocused) {
					GameCore.drawSoftKey(g, originX + GameCore.margin, (originX + width) - GameCore.margin, (originY + height) - GameCore.margin, (byte) 1);
				}
				return;
			case 2:
				paintEquipMenu(g);
				return;
			case 3:
				paintSkillMenu(g);
				return;
			case 4:
				paintStats(g);
				return;
			case 5:
				return;
			case 6:
				return;
			case 8:
				paintMainMenu(g);
				return;
			case 9:
				paintBuy(g);
				return;
			case 10:
				paintSell(g);
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:
				paintEquipSlot(g);
				return;
			case 14:
				paintScoreList(g);
				return;
			case 16:
				paintSubmit(g);
				break;
			default:
				break;
		}
	}

	public void keyPressed(int keyCode) {
		switch (state) {
			case 0:
				switch (keyCode) {
					case 2:
						menuCursor--;
						if (menuCursor < 0) {
							menuCursor = menuItems.length - 1;
						}
						return;
					case 5:
					case 10:
						state = -1;
						savedMenuCursor = menuCursor;
						switch (menuItems[menuCursor]) {
							case 0:
								state = 4;
								break;
							case 1:
								state = 2;
								break;
							case 2:
								state = 1;
								itemMode = 0;
								break;
							case 3:
								state = 3;
								break;
							case 4:
								state = 6;
								break;
							case 5:
								state = 5;
								break;
							case 6:
								state = 11;
								break;
							case 7:
								state = 8;
								break;
							default:
								break;
						}
						if (state != -1) {
							changeState(state);
						}
						return;
					case 8:
						menuCursor++;
						if (menuCursor > menuItems.length - 1) {
							menuCursor = 0;
						}
						return;
					case 11:
						host.nextState = 41;
						return;
					default:
						return;
				}
			case 1:
				moveDirection = 0;
				switch (keyCode) {
					case 2:
						if (subState == 0) {
							if (categoryFocused) {
								if (categoryIndex > 0) {
									categoryIndex--;
									if (categoryScroll > 0 && categoryIndex == categoryScroll) {
										categoryScroll--;
									}
									GameCore.textRenderer.clear();
									itemIndices = null;
									itemIndices = collectItemIndices(categories[categoryIndex]);
									String[] values = new String[2];
									if (itemIndices != null) {
										for (int i = 0; i < itemIndices.length; i++) {
											values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
											values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].kind).toString();
											GameCore.textRenderer.addItem(i, values);
										}
									}
									GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCore.resetScroll();
								}
								return;
							}
							moveDirection = (byte) -1;
							GameCore.frameCounter = 0;
							return;
						}
						if (subState != 1 && subState != 2) {
							if (subState == 3) {
								quantity -= 10;
								if (quantity < 2) {
									quantity = 1;
								}
							}
							return;
						}
						if (selectedOption > 0) {
							selectedOption--;
						}
						return;
					case 4:
						if (!BattleScene.isSafeZone) {
							if (subState == 0) {
								if (!categoryFocused) {
									categoryFocused = true;
									GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCore.resetScroll();
								}
								return;
							}
							if (subState == 3 && quantity > 1) {
								quantity--;
							}
						}
						return;
					case 5:
					case 10:
						if (subState == 0) {
							if (PartyStats.items != null) {
								if (!BattleScene.isSafeZone) {
									if (!categoryFocused && GameCore.textRenderer.size > 0) {
										subState = 1;
										selectedOption = 0;
										if (categories[categoryIndex] != 1 && categories[categoryIndex] != 4 && categories[categoryIndex] != 5) {
											if (categories[categoryIndex] == 2) {
												options = new byte[]{2, 1};
											} else if (categories[categoryIndex] == 3) {
												options = new byte[]{1};
											} else {
												byte[] choices = new byte[3];
												choices[1] = 2;
												choices[2] = 1;
												options = choices;
											}
										} else {
											options = new byte[]{7, 2, 1};
										}
										layoutSelection();
									}
									return;
								}
								host.taskPanel.units[host.taskPanel.activeIndex].path = PartyStats.items[itemIndices[GameCore.textRenderer.selected]];
								if (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].id <= 14) {
									host.taskPanel.units[host.taskPanel.activeIndex].moveMode = 1;
								} else if (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].id >= 18 && PartyStats.items[itemIndices[GameCore.textRenderer.selected]].id <= 25) {
									host.taskPanel.units[host.taskPanel.activeIndex].moveMode = 1;
								} else {
									host.taskPanel.units[host.taskPanel.activeIndex].moveMode = 0;
								}
								host.nextState = 42;
								host.taskPanel.nextState = 3;
							}
							return;
						}
						if (subState == 1) {
							switch (options[selectedOption]) {
								case 0:
									switch (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].group) {
										case 0:
											switch (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].level) {
												case 0:
												case 2:
													options = null;
													for (int i = 0; i < 4; i++) {
														if (PartyStats.slotIds[i] != -1) {
															options = BattleScreen.appendByte(options, PartyStats.slotIds[i]);
														}
													}
													if (options != null) {
														layoutSelection();
														subState = 2;
														break;
													}
													return;
												default:
													break;
											}
											break;
										default:
											break;
									}
									break;
								case 1:
									subState = 0;
									break;
								case 2:
									subState = 3;
									quantity = 1;
									setDialog(130, GameCore.lineHeight << 2, (byte) 0);
									setMessage("S\u1ed1 ti\u1ec1n:");
									break;
								case 7:
									switch (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].group) {
										case 2:
										case 3:
										case 4:
											options = null;
											slotIndices = null;
											for (int i = 0; i < 4; i++) {
												if (PartyStats.slotIds[i] != -1 && ItemTables.matches(PartyStats.items[itemIndices[GameCore.textRenderer.selected]], PartyStats.slotIds[i])) {
													options = BattleScreen.appendByte(options, PartyStats.slotIds[i]);
													slotIndices = BattleScreen.appendByte(slotIndices, (byte) i);
												}
											}
											if (options != null) {
												subState = 2;
												layoutSelection();
												break;
											}
											setDialog(width - 20, GameCore.lineHeight << 2, (byte) 0);
											setMessage("Kh\u00f4ng ai c\u00f3 th\u1ec3 trang b\u1ecb");
											subState = 4;
											break;
										default:
											break;
									}
									break;
								default:
									break;
							}
							return;
						}
						if (subState == 2) {
							switch (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].group) {
								case 0:
									switch (PartyStats.items[itemIndices[GameCore.textRenderer.selected]].level) {
										case 0:
										case 2:
											baseStats[0] = PartyStats.curHp[options[selectedOption]];
											baseStats[1] = PartyStats.curMp[options[selectedOption]];
											baseStats[2] = PartyStats.attack[options[selectedOption]];
											baseStats[3] = PartyStats.magic[options[selectedOption]];
											baseStats[4] = PartyStats.defense[options[selectedOption]];
											baseStats[5] = PartyStats.resist[options[selectedOption]];
											baseStats[6] = PartyStats.speed[options[selectedOption]];
											savedListCursor = GameCore.textRenderer.selected;
											savedListTop = GameCore.textRenderer.topIndex;
											targetMember = options[selectedOption];
											host.useItem(options[selectedOption], PartyStats.items[itemIndices[GameCore.textRenderer.selected]]);
											PartyStats.removeItem(PartyStats.items[itemIndices[GameCore.textRenderer.selected]], 1);
											state = 4;
											changeState(4);
											break;
										default:
											break;
									}
									break;
								case 2:
								case 3:
								case 4:
									selectedItem = PartyStats.items[itemIndices[GameCore.textRenderer.selected]];
									selectedItemId = PartyStats.items[itemIndices[GameCore.textRenderer.selected]].id;
									targetMember = options[selectedOption];
									targetSlot = slotIndices[selectedOption];
									state = 13;
									changeState(state);
									break;
								default:
									break;
							}
							subState = 0;
							return;
						}
						if (subState == 3) {
							savedListCursor = GameCore.textRenderer.selected;
							savedListTop = GameCore.textRenderer.topIndex;
							PartyStats.removeItem(PartyStats.items[itemIndices[GameCore.textRenderer.selected]], quantity);
							GameCore.textRenderer.clear();
							itemIndices = null;
							itemIndices = collectItemIndices(categories[categoryIndex]);
							String[] values = new String[2];
							if (itemIndices != null) {
								for (int i = 0; i < itemIndices.length; i++) {
									values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
									values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].kind).toString();
									GameCore.textRenderer.addItem(i, values);
								}
							}
							if (itemIndices != null) {
								if (savedListCursor + GameCore.textRenderer.visibleCount >= GameCore.textRenderer.size) {
									GameCore.textRenderer.selected = Math.max(0, savedListCursor - 1);
									GameCore.textRenderer.topIndex = Math.max(0, savedListTop - 1);
								} else {
									GameCore.textRenderer.selected = savedListCursor;
									GameCore.textRenderer.topIndex = savedListTop;
								}
								GameCore.titleBox.setText(GameText.getItemName(PartyStats.items[itemIndices[GameCore.textRenderer.selected]].id));
								GameCore.resetScroll();
							} else {
								categoryFocused = true;
								GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
								GameCore.resetScroll();
							}
							subState = 0;
						}
						return;
					case 6:
						if (!BattleScene.isSafeZone) {
							if (subState == 0) {
								if (categoryFocused && GameCore.textRenderer.size > 0) {
									categoryFocused = false;
									GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCore.textRenderer.selected]]));
									GameCore.resetScroll();
								}
								return;
							}
							if (subState == 3 && quantity < PartyStats.items[itemIndices[GameCore.textRenderer.selected]].kind) {
								quantity++;
							}
						}
						return;
					case 8:
						if (subState == 0) {
							if (categoryFocused) {
								if (categoryIndex < categories.length - 1) {
									categoryIndex++;
									if (categoryScroll + GameCore.textRenderer.visibleCount < categories.length && categoryIndex == (categoryScroll + GameCore.textRenderer.visibleCount) - 1) {
										categoryScroll++;
									}
									GameCore.textRenderer.clear();
									itemIndices = null;
									itemIndices = collectItemIndices(categories[categoryIndex]);
									String[] values = new String[2];
									if (itemIndices != null) {
										for (int i = 0; i < itemIndices.length; i++) {
											values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
											values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].kind).toString();
											GameCore.textRenderer.addItem(i, values);
										}
									}
									GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCore.resetScroll();
								}
								return;
							}
							moveDirection = (byte) 1;
							GameCore.frameCounter = 0;
							return;
						}
						if (subState != 1 && subState != 2) {
							if (subState == 3) {
								quantity += 10;
								if (quantity > PartyStats.items[itemIndices[GameCore.textRenderer.selected]].kind) {
									quantity = PartyStats.items[itemIndices[GameCore.textRenderer.selected]].kind;
								}
							}
							return;
						}
						if (options != null && selectedOption < options.length - 1) {
							selectedOption++;
						}
						return;
					case 11:
						if (BattleScene.isSafeZone) {
							host.nextState = 42;
							host.taskPanel.nextState = 2;
							host.taskPanel.units[host.taskPanel.activeIndex].done = false;
							return;
						}
						if (subState != 1) {
							if (subState == 0) {
								state = 0;
								changeState(state);
								return;
							}
							if (subState != 2 && subState != 3 && subState != 4) {
								return;
							}
						}
						subState = 0;
						return;
					default:
						return;
				}
			case 2:
				equipMenuKey(keyCode);
				return;
			case 3:
				skillMenuKey(keyCode);
				return;
			case 4:
				statsKey(keyCode);
				return;
			case 5:
				return;
			case 6:
				return;
			case 8:
				switch (keyCode) {
					case 2:
						if (subState == 0) {
							mainMenuCursor--;
							if (mainMenuCursor < 0) {
								mainMenuCursor = menuItems.length - 1;
							}
						}
						return;
					case 4:
					case 6:
						return;
					case 5:
					case 10:
						switch (menuItems[mainMenuCursor]) {
							case 0:
								host.nextState = 41;
								break;
							case 1:
								host.dialogue.choice = 0;
								GameCore.nextState = -11;
								break;
							case 2:
								host.dialogue.choice = 1;
								GameCore.nextState = -11;
								break;
							case 3:
								GameCore.nextState = 2;
								break;
							case 4:
								GameCore.nextState = -8;
								break;
							case 5:
								state = 14;
								changeState(state);
								break;
							default:
								break;
						}
						return;
					case 8:
						if (subState == 0) {
							mainMenuCursor++;
							if (mainMenuCursor > menuItems.length - 1) {
								mainMenuCursor = 0;
							}
						}
						return;
					case 11:
						state = 0;
						changeState(state);
						return;
					default:
						return;
				}
			case 9:
				buyKey(keyCode);
				return;
			case 10:
				sellKey(keyCode);
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:
				equipSlotKey(keyCode);
				return;
			case 14:
				scoreKey(keyCode);
				return;
			case 16:
				submitKey(keyCode);
				break;
			default:
				break;
		}
	}

	public void keyReleased(int keyCode) {
		switch (state) {
			case 1:
				moveDirection = 0;
				return;
			case 3:
				skillMenuKeyReleased();
				return;
			case 6:
				moveDirection = 0;
				return;
			case 9:
				moveDirection = 0;
				return;
			case 10:
				moveDirection = 0;
				break;
			default:
				break;
		}
	}

	public void changeState(int state) {
		switch (state) {
			case 0:
				byte[] items = new byte[4];
				items[1] = 1;
				items[2] = 2;
				items[3] = 7;
				menuItems = items;
				rowGap = 1;
				rowHeight = 31;
				listY = originY + ((height - GameCore.lineHeight - (menuItems.length * (rowHeight + rowGap))) >> 1);
				listX = originX + ((width - 135) >> 1);
				menuCursor = savedMenuCursor;
				break;
			case 1:
				if (GameCore.state != -10) {
					xPositions[0] = originX + GameCore.margin * 3;
					heights[0] = GameCore.lineHeight;
					int available = contentHeight - (GameCore.lineHeight << 1);
					listX = xPositions[0] + 20 + (GameCore.margin << 2);
					listWidth = (width - ((xPositions[0] - originX) << 1) - (20 + (GameCore.margin << 1))) - (8 + (GameCore.margin << 1));
					columnWidths = new int[2];
					columnWidths[1] = GameCore.largeFont.stringWidth("x 888");
					columnWidths[0] = (listWidth - (GameCore.margin << 1)) - columnWidths[1];
					listHeight = (heights[0] + 2) * (available / (heights[0] + 2));
					GameCore.textRenderer.configure(listWidth, listHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), heights[0], 2, columnWidths);
					yPositions[0] = titleY + ((available - listHeight) >> 1);
					yPositions[1] = yPositions[0] - GameCore.margin;
					if (BattleScene.isSafeZone) {
						categories = new byte[1];
					} else {
						byte[] categories = new byte[4];
						categories[1] = 1;
						categories[2] = 4;
						categories[3] = 5;
						this.categories = categories;
					}
					if (previousState != 13) {
						categoryScroll = 0;
						if (previousState != 4) {
							categoryIndex = 0;
						}
						if (!BattleScene.isSafeZone) {
							categoryFocused = true;
							moveDirection = 0;
						} else {
							categoryFocused = false;
						}
					} else {
						categoryFocused = false;
					}
					itemIndices = collectItemIndices(categories[categoryIndex]);
					String[] values = new String[2];
					if (itemIndices != null) {
						for (int i = 0; i < itemIndices.length; i++) {
							if (PartyStats.items[itemIndices[i]] != null) {
								values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
								values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].kind).toString();
								GameCore.textRenderer.addItem(i, values);
							}
						}
					} else {
						categoryFocused = true;
					}
					if (previousState == 13) {
						if (savedListCursor >= GameCore.textRenderer.size) {
							GameCore.textRenderer.selected = Math.max(0, savedListCursor - 1);
							GameCore.textRenderer.topIndex = Math.max(0, savedListTop - 1);
						} else {
							GameCore.textRenderer.selected = savedListCursor;
							GameCore.textRenderer.topIndex = savedListTop;
						}
					} else if (previousState == 4) {
						if (itemIndices != null) {
							if (savedListCursor >= GameCore.textRenderer.size) {
								GameCore.textRenderer.selected = Math.max(0, savedListCursor - 1);
								GameCore.textRenderer.topIndex = Math.max(0, savedListTop - 1);
							} else {
								GameCore.textRenderer.selected = savedListCursor;
								GameCore.textRenderer.topIndex = savedListTop;
							}
							categoryFocused = false;
						} else {
							categoryFocused = true;
						}
					}
					GameCore.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCore.margin << 1), GameCore.lineHeight - GameCore.margin << 1);
					GameCore.titleBox.setDefaultColor(16777215);
					if (categoryFocused) {
						GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
					} else if (GameCore.textRenderer.size > 0) {
						GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCore.textRenderer.selected]]));
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
					subState = 0;
				}
				break;
			case 2:
				updateEquipMenu();
				break;
			case 3:
				setupSkillMenu();
				break;
			case 4:
				setupStats();
				break;
			case 8:
				setupMainMenu();
				break;
			case 9:
				setupBuy();
				break;
			case 10:
				setupSell();
				break;
			case 13:
				setupEquipSlot();
				break;
			case 14:
				setupScore();
				break;
			case 16:
				setupSubmit();
				break;
			default:
				break;
		}
		this.state = state;
		previousState = this.state;
	}

	private void updateEquipMenu() {
		if (GameCore.state == -10) {
			return;
		}
		listWidth = 77 + (GameCore.margin << 1);
		listX = (originX + width) - (GameCore.margin << 2) - listWidth;
		rowHeight = GameCore.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		widths[0] = 58;
		xPositions[0] = originX + (((width - (listX - originX)) - (GameCore.margin << 2)) - widths[0] >> 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCore.margin;
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		GameCore.textRenderer.configure(listWidth, equipListHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), rowHeight, 2, columnWidths);
		listY = (titleY + ((available - equipListHeight) >> 1)) - 7;
		yPositions[0] = listY;
		for (int i = 0; i < partySprites.length; i++) {
			partySprites[i].kind = 0;
			if (PartyStats.curHp[i] == 0) {
				partySprites[i].setFrame(18);
			} else {
				partySprites[i].setFrame(4);
			}
			partySprites[i].x = xPositions[0] + 29;
			partySprites[i].y = yPositions[0] + 62 - 10;
			partySprites[i].visible = 2;
		}
		for (int i = 0; i < 4; i++) {
			if (PartyStats.slotIds[i] != -1) {
				selectedSlot = (byte) i;
				break;
			}
		}
		if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]] != null) {
			String[] values = new String[1];
			for (int i = 0; i < PartyStats.skillIds[PartyStats.slotIds[selectedSlot]].length; i++) {
				if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i] != -1) {
					values[0] = GameText.getItemName(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i]);
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCore.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCore.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		yPositions[1] = (yPositions[0] + equipListHeight) + 12;
		GameCore.titleBox.setSize(widths[1] - (GameCore.margin << 1), GameCore.lineHeight << 1);
		GameCore.titleBox.setDefaultColor(16777215);
		if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][0] != -1) {
			GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
		} else {
			GameCore.titleBox.setText("Tr\u1ed1ng");
		}
		GameCore.resetScroll();
		subState = 0;
	}

	private void paintEquipMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 1);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawPanel(g, xPositions[0], yPositions[0], 58, 62);
		partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], (yPositions[0] + 1 + 62) - GameCore.margin - 2, 58, GameCore.fontHeight + GameCore.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, (yPositions[0] + 1 + 62) - GameCore.margin - 2 + ((GameCore.fontHeight + GameCore.margin - GameCore.fontHeight) >> 1), 17);
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		valueY = ((yPositions[0] + 6 + 62) - 2 + 11) + GameCore.margin;
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageStore.images[GameCore.levelImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCore.lineHeight, 24, (byte) 0);
		BattleScreen.drawSideIcon(g, xPositions[0] - GameCore.margin, yPositions[0] + 23, (byte) 3);
		BattleScreen.drawSideIcon(g, (xPositions[0] + 58 + GameCore.margin) - 14, yPositions[0] + 23, (byte) 1);
		g.setClip(originX, originY, width, height);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX, listY + (i - GameCore.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCore.largeFont.getHeight()) >> 1), listWidth, rowHeight, 17, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCore.margin << 2), 8, equipListHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCore.lineHeight + GameCore.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin, widths[1] - (GameCore.margin << 1), GameCore.titleBox.height);
		GameCore.titleBox.paint(g, xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin - GameCore.scrollOffset + 1);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawOptionList(g, (byte) 0);
		} else if (subState == 2) {
			drawDialog(g, true, true);
		}
		GameCore.drawSoftKey(g, originX + GameCore.margin, (originX + width) - GameCore.margin, (originY + height) - GameCore.margin, (byte) 2);
		GameCore.drawSoftKey(g, originX + GameCore.margin, (originX + width) - GameCore.margin, (originY + height) - GameCore.margin, (byte) 1);
	}

	private void equipMenuKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					GameCore.textRenderer.moveCursor(2);
					if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
						GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
					return;
				}
				if (subState == 1) {
					if (selectedOption > 0) {
						selectedOption--;
					}
					return;
				}
				if (subState == 2) {
					host.menuScreen.confirmChoice--;
					if (host.menuScreen.confirmChoice < 0) {
						host.menuScreen.confirmChoice = 1;
					}
				}
				return;
			case 4:
				if (subState == 0) {
					previousSlot = selectedSlot;
					do {
						selectedSlot--;
						if (selectedSlot < 0) {
							selectedSlot = 3;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
					if (previousSlot != selectedSlot && PartyStats.skillIds[PartyStats.slotIds[selectedSlot]] != null) {
						GameCore.textRenderer.clear();
						String[] values = new String[1];
						for (int i = 0; i < PartyStats.skillIds[PartyStats.slotIds[selectedSlot]].length; i++) {
							if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCore.textRenderer.addItem(i, values);
						}
						if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
							GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
							return;
						}
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
						options = new byte[]{8, 1};
						layoutSelection();
						subState = 1;
					}
					return;
				}
				if (subState == 1) {
					switch (options[selectedOption]) {
						case 1:
							subState = 0;
							break;
						case 8:
							setDialog(130, GameCore.lineHeight * 3, (byte) 1);
							setMessage("L\u1ea5y n\u00f3 \u0111i?");
							subState = 2;
							return;
						default:
							break;
					}
					return;
				}
				if (subState == 2) {
					if (confirmChoice == 0) {
						PartyStats.addItem(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1));
						PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] = -1;
						PartyStats.recalcStats(PartyStats.slotIds[selectedSlot]);
						if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							GameCore.textRenderer.clear();
							for (int i = 0; i < PartyStats.skillIds[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.getItemName(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i]);
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCore.textRenderer.addItem(i, values);
							}
							if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
								GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
							} else {
								GameCore.titleBox.setText("Tr\u1ed1ng");
							}
						}
					}
					subState = 0;
				}
				return;
			case 6:
				if (subState == 0) {
					previousSlot = selectedSlot;
					do {
						selectedSlot++;
						if (selectedSlot > 3) {
							selectedSlot = 0;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
					if (previousSlot != selectedSlot && PartyStats.skillIds[PartyStats.slotIds[selectedSlot]] != null) {
						String[] values = new String[1];
						GameCore.textRenderer.clear();
						for (int i = 0; i < PartyStats.skillIds[PartyStats.slotIds[selectedSlot]].length; i++) {
							if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCore.textRenderer.addItem(i, values);
						}
						if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
							GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
							return;
						}
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
				}
				return;
			case 8:
				if (subState == 0) {
					GameCore.textRenderer.moveCursor(8);
					if (PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
						GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected], (byte) 1)));
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
					return;
				}
				if (subState == 1) {
					if (options != null && selectedOption < options.length - 1) {
						selectedOption++;
					}
					return;
				}
				if (subState == 2) {
					host.menuScreen.confirmChoice++;
					if (host.menuScreen.confirmChoice > 1) {
						host.menuScreen.confirmChoice = 0;
					}
				}
				return;
			case 11:
				if (subState == 0) {
					state = 0;
					changeState(state);
					return;
				}
				if (subState != 1 && subState != 2) {
					return;
				}
				subState = 0;
				return;
			default:
				return;
		}
	}

	public void setupSkillMenu() {
		if (GameCore.state == -10) {
			return;
		}
		listWidth = 77 + (GameCore.margin << 1);
		listX = (originX + width) - (GameCore.margin << 2) - listWidth;
		rowHeight = GameCore.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		widths[0] = 58;
		xPositions[0] = originX + (((width - (listX - originX)) - (GameCore.margin << 2)) - widths[0] >> 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCore.margin;
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		GameCore.textRenderer.configure(listWidth, equipListHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), rowHeight, 2, columnWidths);
		listY = titleY + ((available - equipListHeight) >> 1);
		yPositions[0] = titleY + ((available - 62 - GameCore.lineHeight) >> 1);
		if (host.state != 42) {
			for (int i = 0; i < partySprites.length; i++) {
				partySprites[i].kind = 0;
				if (PartyStats.curHp[i] == 0) {
					partySprites[i].setFrame(18);
				} else {
					partySprites[i].setFrame(4);
				}
				partySprites[i].x = xPositions[0] + 29;
				partySprites[i].y = yPositions[0] + 62 - 17;
				partySprites[i].visible = 2;
			}
		}
		if (host.state == 42) {
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] >= 0 && PartyStats.codes[PartyStats.slotIds[i]] == host.taskPanel.units[host.taskPanel.activeIndex].kind) {
					selectedSlot = (byte) i;
					break;
				}
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] != -1) {
					selectedSlot = (byte) i;
					break;
				}
			}
		}
		if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
			String[] values = new String[1];
			for (int i = 0; i < PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]].length; i++) {
				if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i] != -1) {
					values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCore.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCore.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		yPositions[1] = listY + equipListHeight;
		GameCore.titleBox.setSize(widths[1] - (GameCore.margin << 1), GameCore.lineHeight << 1);
		GameCore.titleBox.setDefaultColor(16777215);
		if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][0] != -1) {
			GameCore.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][0]]);
		} else {
			GameCore.titleBox.setText("Tr\u1ed1ng");
		}
		GameCore.resetScroll();
		GameCore.messageBox.setSize(width - 10, GameCore.lineHeight << 2);
		GameCore.messageBox.setDefaultColor(16777215);
		subState = 0;
	}

	public void paintSkillMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 3);
		g.setClip(originX, originY, width, height);
		int offset = 8;
		if (host.state != 42) {
			BattleScreen.drawPanel(g, xPositions[0], yPositions[0] - 8, 58, 62);
		} else {
			offset = 0;
		}
		if (host.state != 42) {
			partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		}
		g.setClip(originX, originY, width, height);
		if (host.state != 42) {
			BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] - offset + 1 + 62 - GameCore.margin - 2, 58, GameCore.fontHeight + GameCore.margin, 1, 2);
			g.setColor(16777215);
			g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, yPositions[0] - offset + 1 + 62 - GameCore.margin - 2 + ((GameCore.fontHeight + GameCore.margin - GameCore.fontHeight) >> 1), 17);
		} else {
			BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 58, GameCore.fontHeight + GameCore.margin, 1, 2);
			g.setColor(16777215);
			g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, yPositions[0] + ((GameCore.fontHeight + GameCore.margin - GameCore.fontHeight) >> 1), 17);
		}
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		if (host.state != 42) {
			valueY = yPositions[0] - offset + 6 + 62 - 2 + 11 + GameCore.margin;
		} else {
			valueY = yPositions[0] + 10 + 11 + GameCore.margin;
		}
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageStore.images[GameCore.levelImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCore.lineHeight, 24, (byte) 0);
		if (host.state != 42) {
			BattleScreen.drawSideIcon(g, xPositions[0] - GameCore.margin, yPositions[0] + 23, (byte) 3);
			BattleScreen.drawSideIcon(g, xPositions[0] + 58 + GameCore.margin - 14, yPositions[0] + 23, (byte) 1);
		}
		g.setClip(originX, originY, width, height);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX, listY + (i - GameCore.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCore.largeFont.getHeight()) >> 1) + 1, listWidth, rowHeight, 17, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCore.margin << 2), 8, equipListHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCore.lineHeight + GameCore.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin, widths[1] - (GameCore.margin << 1), GameCore.titleBox.height);
		GameCore.titleBox.paint(g, xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin - GameCore.scrollOffset);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawOptionList(g, (byte) 0);
		} else if (subState != 2 && subState != 4 && subState != 5 && subState != 6) {
			if (subState == 3) {
				drawOptionList(g, (byte) 1);
			}
		} else {
			drawDialog(g, true, false);
			if (subState == 5) {
				g.setClip(dialogX, dialogY, dialogWidth, dialogHeight);
				GameCore.messageBox.paintAligned(g, (176 - (width - 10)) / 2, dialogY + GameCore.margin, 17, -1, true);
			}
		}
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
	}

	public void skillMenuKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					moveDirection = (byte) -1;
					GameCore.frameCounter = 0;
					return;
				}
				if ((subState == 1 || subState == 3) && selectedOption > 0) {
					selectedOption--;
				}
				return;
			case 4:
				if (subState == 0) {
					previousSlot = selectedSlot;
					do {
						selectedSlot--;
						if (selectedSlot < 0) {
							selectedSlot = 3;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
					if (selectedSlot != previousSlot) {
						GameCore.textRenderer.clear();
						if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							for (int i = 0; i < PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCore.textRenderer.addItem(i, values);
							}
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
								GameCore.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected]]);
							} else {
								GameCore.titleBox.setText("Tr\u1ed1ng");
							}
							GameCore.resetScroll();
						}
					}
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
						if (PartyStats.slotIds[selectedSlot] == 1 && (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] == 0 || PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] == 1
								|| PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] == 2)) {
							selectedOption = 0;
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] == 1) {
								host.castSkill(PartyStats.slotIds[selectedSlot], (byte) (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] + 3 * PartyStats.slotIds[selectedSlot]), (byte) -1);
								setDialog(width - 10, GameCore.lineHeight << 2, (byte) 0);
								setMessage("");
								GameCore.messageBox.setText("T\u1ea5t c\u1ea3 c\u00e1c HP \u0111\u01b0\u1ee3c kh\u00f4i ph\u1ee5c");
								subState = 5;
								return;
							}
							byte[] choices = new byte[2];
							choices[1] = 1;
							options = choices;
							layoutSelection();
							subState = 1;
							return;
						}
						setDialog(width - 10, GameCore.lineHeight << 2, (byte) 0);
						if (BattleScene.isSafeZone) {
							setMessage("kh\u00f4ng \u0111\u1ee7 V\u00e0ng");
						} else {
							setMessage("Ch\u1ec9 s\u1eed d\u1ee5ng trong tr\u1eadn chi\u1ebfn.");
						}
						subState = 2;
					}
					return;
				}
				if (subState == 1) {
					switch (options[selectedOption]) {
						case 0: {
							int skillId = 3 * PartyStats.slotIds[selectedSlot] + PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected];
							if (PartyStats.curMp[PartyStats.slotIds[selectedSlot]] >= ItemTables.getDelay((byte) skillId)) {
								selectedOption = 0;
								options = null;
								if (skillId == 10) {
									boolean anyFallen = false;
									for (int i = 0; i < 4; i++) {
										if (PartyStats.slotIds[i] >= 0 && PartyStats.slotIds[i] <= 3 && PartyStats.curHp[PartyStats.slotIds[i]] <= 0) {
											anyFallen = true;
											break;
										}
									}
									if (anyFallen) {
										for (int i = 0; i < 4; i++) {
											if (PartyStats.slotIds[i] >= 0 && PartyStats.slotIds[i] <= 3 && PartyStats.curHp[PartyStats.slotIds[i]] <= 0) {
												options = BattleScreen.appendByte(options, PartyStats.slotIds[i]);
											}
										}
									}
								} else {
									for (int i = 0; i < 4; i++) {
										if (PartyStats.slotIds[i] >= 0 && PartyStats.slotIds[i] <= 3 && PartyStats.curHp[PartyStats.slotIds[i]] > 0) {
											options = BattleScreen.appendByte(options, PartyStats.slotIds[i]);
										}
									}
								}
								if (options != null) {
									layoutSelection();
									subState = 3;
									return;
								}
								subState = 6;
								setDialog(width - 10, GameCore.lineHeight << 2, (byte) 0);
								setMessage("Kh\u00f4ng c\u00f3 hi\u1ec7u l\u1ef1c");
								return;
							}
							subState = 4;
							setDialog(width - 10, GameCore.lineHeight << 2, (byte) 0);
							setMessage("kh\u00f4ng \u0111\u1ee7 V\u00e0ng");
							return;
						}
						case 1:
							subState = 0;
							break;
						default:
							break;
					}
					return;
				}
				if (subState != 2 && subState != 4 && subState != 5 && subState != 6) {
					if (subState == 3) {
						int skillId = PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] + 3 * PartyStats.slotIds[selectedSlot];
						host.castSkill(PartyStats.slotIds[selectedSlot], (byte) skillId, options[selectedOption]);
						subState = 5;
						setDialog(width - 10, GameCore.lineHeight << 2, (byte) 0);
						if (skillId == 10) {
							setMessage("");
							GameCore.messageBox.setText(new StringBuffer(String.valueOf(GameText.surnames[options[selectedOption]])).append("T\u00e1i sinh").toString());
							for (int i = 0; i < partySprites.length; i++) {
								if (PartyStats.curHp[i] == 0) {
									partySprites[i].setFrame(18);
								} else {
									partySprites[i].setFrame(4);
								}
							}
							return;
						}
						int healed = PartyStats.maxHp[options[selectedOption]] * 60 / 100 + PartyStats.magic[PartyStats.slotIds[selectedSlot]];
						setMessage("");
						GameCore.messageBox.setText(new StringBuffer(String.valueOf(GameText.surnames[options[selectedOption]])).append("Kh\u00f4i ph\u1ee5c l\u1ea1i HP")
								.append(healed).toString());
					}
					return;
				}
				subState = 0;
				return;
			case 6:
				if (subState == 0) {
					previousSlot = selectedSlot;
					do {
						selectedSlot++;
						if (selectedSlot > 3) {
							selectedSlot = 0;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
					if (selectedSlot != previousSlot) {
						GameCore.textRenderer.clear();
						if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							for (int i = 0; i < PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCore.textRenderer.addItem(i, values);
							}
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
								GameCore.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected]]);
							} else {
								GameCore.titleBox.setText("Tr\u1ed1ng");
							}
							GameCore.resetScroll();
						}
					}
				}
				return;
			case 8:
				if (subState == 0) {
					moveDirection = (byte) 1;
					GameCore.frameCounter = 0;
					return;
				}
				if ((subState == 1 || subState == 3) && options != null && selectedOption < options.length - 1) {
					selectedOption++;
				}
				return;
			case 11:
				if (subState == 0) {
					state = 0;
					changeState(state);
					return;
				}
				if (subState == 1 || subState == 3) {
					subState = 0;
				}
				return;
			default:
				return;
		}
	}

	public void updateSkillMenu() {
		if (host.state != 42) {
			partySprites[slotMap[selectedSlot]].advance();
		}
		if (moveDirection == -1) {
			if (GameCore.frameCounter % 3 == 1) {
				GameCore.textRenderer.moveCursor(2);
				if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
					if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
						GameCore.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected]]);
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
				}
			}
		} else if (moveDirection == 1 && GameCore.frameCounter % 3 == 1) {
			GameCore.textRenderer.moveCursor(8);
			if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
				if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected] != -1) {
					GameCore.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCore.textRenderer.selected]]);
				} else {
					GameCore.titleBox.setText("Tr\u1ed1ng");
				}
				GameCore.resetScroll();
			}
		}
		if (GameCore.titleBox.getContentHeight() > GameCore.titleBox.height) {
			GameCore.accelerateScroll(false, 1);
			GameCore.stepScrollUp();
			if (GameCore.scrollOffset == GameCore.titleBox.getContentHeight()) {
				GameCore.resetScroll();
				GameCore.scrollOffset = -GameCore.titleBox.height;
			}
		}
	}

	public void skillMenuKeyReleased() {
		moveDirection = 0;
	}

	private void setupStats() {
		if (GameCore.state == -10) {
			return;
		}
		heights[1] = 16 + (GameCore.margin << 1);
		yPositions[0] = titleY + ((contentHeight - 5 * (heights[1] + GameCore.margin)) >> 1);
		xPositions[0] = originX + (GameCore.margin << 1);
		widths[0] = 77 + (GameCore.margin << 1);
		heights[0] = Tables.glyphHeights[0] + 9 + (GameCore.margin >> 1);
		leftPanelWidth = width - widths[0] - (GameCore.margin * 3 >> 1 << 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		valueX = originX + (GameCore.margin * 3 >> 1) + ((leftPanelWidth - 58) >> 1);
		for (int i = 0; i < partySprites.length; i++) {
			partySprites[i].kind = 0;
			if (PartyStats.curHp[i] == 0) {
				partySprites[i].setFrame(18);
			} else {
				partySprites[i].setFrame(4);
			}
			partySprites[i].x = valueX + 29;
			partySprites[i].y = yPositions[0] + 62 - 7 - 13;
			partySprites[i].visible = 2;
		}
		if (previousState == 1) {
			GameCore.statAnimDuration = 16;
			GameCore.statAnimTimer = 16;
			GameCore.statAnimPhase = 4;
			for (int i = 0; i < 4; i++) {
				if (targetMember == PartyStats.slotIds[i]) {
					selectedSlot = (byte) i;
					break;
				}
			}
		} else {
			GameCore.statAnimPhase = 0;
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] != -1) {
					selectedSlot = (byte) i;
					break;
				}
			}
		}
		statBlink = false;
	}

	private void paintStats(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 0);
		g.setClip(originX, originY, width, height);
		valueX = originX + (GameCore.margin * 3 >> 1) + ((leftPanelWidth - 58) >> 1);
		BattleScreen.drawPanel(g, valueX, yPositions[0] - 5, 58, 55);
		partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, valueX - 10, yPositions[0] - 3 + 62 - 7 - GameCore.margin - 2, 78, GameCore.fontHeight + GameCore.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], valueX + 29, yPositions[0] - 3 + 62 - 7 - GameCore.margin - 2 + ((GameCore.fontHeight + GameCore.margin - GameCore.fontHeight) >> 1), 17);
		BattleScreen.drawSideIcon(g, valueX - 14 + GameCore.margin, yPositions[0] - 3 + 27, (byte) 3);
		BattleScreen.drawSideIcon(g, valueX + 58 - GameCore.margin, yPositions[0] - 3 + 27, (byte) 1);
		g.setClip(originX, originY, width, height);
		valueX += 58 - levelTextWidth >> 1;
		valueY = yPositions[0] + 5 + 62 - 7 - GameCore.margin + 11 + (GameCore.margin << 1);
		g.drawImage(ImageStore.images[GameCore.levelImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, xPositions[0], width, GameCore.lineHeight,
				24, (byte) 0);
		valueY += 7 + GameCore.margin;
		BattleScreen.drawStatIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 0);
		BattleScreen.drawGauge(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, PartyStats.exp[PartyStats.slotIds[selectedSlot]], 1000, (byte) 0);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.exp[PartyStats.slotIds[selectedSlot]])).toString(), xPositions[0] + 25 + 25, valueY, xPositions[0], width,
				GameCore.lineHeight, 17, (byte) 0);
		valueY += heights[0];
		BattleScreen.drawStatIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 1);
		int hp;
		if (GameCore.statAnimPhase == 4) {
			hp = baseStats[0];
		} else if (GameCore.statAnimPhase == 3) {
			hp = baseStats[0] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.curHp[PartyStats.slotIds[selectedSlot]] - baseStats[0]) / GameCore.statAnimDuration;
		} else {
			hp = PartyStats.curHp[PartyStats.slotIds[selectedSlot]];
		}
		BattleScreen.drawGauge(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, hp, PartyStats.maxHp[PartyStats.slotIds[selectedSlot]], (byte) 1);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(hp)).append("/").append(PartyStats.maxHp[PartyStats.slotIds[selectedSlot]]).toString(),
				xPositions[0] + 25 + 25, valueY, xPositions[0], width, GameCore.lineHeight, 17, (byte) 0);
		valueY += heights[0];
		BattleScreen.drawStatIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 2);
		int mp;
		if (GameCore.statAnimPhase == 4) {
			mp = baseStats[1];
		} else if (GameCore.statAnimPhase == 3) {
			mp = baseStats[1] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.curMp[PartyStats.slotIds[selectedSlot]] - baseStats[1]) / GameCore.statAnimDuration;
		} else {
			mp = PartyStats.curMp[PartyStats.slotIds[selectedSlot]];
		}
		BattleScreen.drawGauge(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, mp, PartyStats.maxMp[PartyStats.slotIds[selectedSlot]], (byte) 2);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(mp)).append("/").append(PartyStats.maxMp[PartyStats.slotIds[selectedSlot]]).toString(),
				xPositions[0] + 25 + 25, valueY, xPositions[0], width, GameCore.lineHeight, 17, (byte) 0);
		g.setClip(originX, originY, width, height);
		valueX = originX + width - (GameCore.margin * 3 >> 1) - widths[0];
		valueY = yPositions[0] + GameCore.margin + (GameCore.margin >> 1);
		int frameX = valueX;
		int frameY = yPositions[0];
		int frameW = widths[0];
		int frameH = 5 * (heights[1] + GameCore.margin);
		g.setColor(15981980);
		g.fillRect(frameX + 1, frameY + 1, frameW - 2, frameH - 3);
		g.setColor(14443264);
		g.fillRect(frameX, frameY + 1, 1, frameH - 3);
		g.fillRect(frameX + frameW - 1, frameY + 1, 1, frameH - 3);
		g.fillRect(frameX + 3, frameY + frameH - 1, frameW - 6, 1);
		g.setColor(15045694);
		g.fillRect(frameX + 1, frameY, frameW - 2, 1);
		g.fillRect(frameX + 2, frameY + frameH - 2, frameW - 4, 1);
		g.setColor(14443264);
		g.fillRect(frameX + 1, frameY, 1, 1);
		g.fillRect(frameX + frameW - 2, frameY, 1, 1);
		g.fillRect(frameX + 1, frameY + frameH - 2, 1, 1);
		g.fillRect(frameX + frameW - 2, frameY + frameH - 2, 1, 1);
		g.setColor(15045694);
		g.fillRect(frameX + 1, frameY + 1, 1, 1);
		g.fillRect(frameX + frameW - 2, frameY + 1, 1, 1);
		g.fillRect(frameX + 1, frameY + frameH - 3, 1, 1);
		g.fillRect(frameX + frameW - 2, frameY + frameH - 3, 1, 1);
		valueX += widths[0] - 77 >> 1;
		for (int stat = 0; stat < 5; stat++) {
			g.setClip(originX, originY, width, height);
			g.setFont(GameCore.smallFont);
			BattleScreen.drawOutlinedText(g, GameText.combatStatNames[stat], valueX + 8, valueY + (heights[1] + GameCore.margin) * stat - 3, 0, 16777215, 0);
			if (stat == 0) {
				int value;
				if (GameCore.statAnimPhase == 4) {
					value = baseStats[2];
				} else if (GameCore.statAnimPhase == 3) {
					value = baseStats[2] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.attack[PartyStats.slotIds[selectedSlot]] - baseStats[2]) / GameCore.statAnimDuration;
				} else {
					value = PartyStats.attack[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.attack[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCore.margin * 3,
							valueY + (heights[1] + GameCore.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 1) {
				int value;
				if (GameCore.statAnimPhase == 4) {
					value = baseStats[3];
				} else if (GameCore.statAnimPhase == 3) {
					value = baseStats[3] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.magic[PartyStats.slotIds[selectedSlot]] - baseStats[3]) / GameCore.statAnimDuration;
				} else {
					value = PartyStats.magic[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.magic[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCore.margin * 3,
							valueY + (heights[1] + GameCore.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 2) {
				int value;
				if (GameCore.statAnimPhase == 4) {
					value = baseStats[4];
				} else if (GameCore.statAnimPhase == 3) {
					value = baseStats[4] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.defense[PartyStats.slotIds[selectedSlot]] - baseStats[4]) / GameCore.statAnimDuration;
				} else {
					value = PartyStats.defense[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.defense[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCore.margin * 3,
							valueY + (heights[1] + GameCore.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 3) {
				int value;
				if (GameCore.statAnimPhase == 4) {
					value = baseStats[5];
				} else if (GameCore.statAnimPhase == 3) {
					value = baseStats[5] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.resist[PartyStats.slotIds[selectedSlot]] - baseStats[5]) / GameCore.statAnimDuration;
				} else {
					value = PartyStats.resist[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.resist[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCore.margin * 3,
							valueY + (heights[1] + GameCore.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 4) {
				int value;
				if (GameCore.statAnimPhase == 4) {
					value = baseStats[6];
				} else if (GameCore.statAnimPhase == 3) {
					value = baseStats[6] + (GameCore.statAnimDuration - GameCore.statAnimTimer) * (PartyStats.speed[PartyStats.slotIds[selectedSlot]] - baseStats[6]) / GameCore.statAnimDuration;
				} else {
					value = PartyStats.speed[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.speed[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCore.margin * 3,
							valueY + (heights[1] + GameCore.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			}
		}
		drawMoneyPanel(g);
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
	}

	private void statsKey(int keyCode) {
		switch (keyCode) {
			case 4:
				if (GameCore.statAnimPhase == 0) {
					do {
						selectedSlot--;
						if (selectedSlot < 0) {
							selectedSlot = 3;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
				}
				return;
			case 6:
				if (GameCore.statAnimPhase == 0) {
					do {
						selectedSlot++;
						if (selectedSlot > 3) {
							selectedSlot = 0;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
				}
				return;
			case 11:
				if (GameCore.statAnimPhase == 1) {
					GameCore.statAnimTimer = 0;
					state = 1;
					changeState(1);
					return;
				}
				if (GameCore.statAnimPhase == 0) {
					GameCore.statAnimTimer = 0;
					state = 0;
					changeState(state);
				}
				return;
			default:
				return;
		}
	}

	public void setupMainMenu() {
		if (GameCore.state == -10) {
			return;
		}
		byte[] items = new byte[5];
		items[1] = 1;
		items[2] = 2;
		items[3] = 3;
		items[4] = 4;
		menuItems = items;
		widths[0] = 53 + (GameCore.margin << 3);
		heights[0] = 13 + (GameCore.margin << 1);
		rowGap = GameCore.margin;
		xPositions[0] = originX + ((width - widths[0]) >> 1);
		yPositions[0] = titleY + ((contentHeight - (GameCore.fontHeight + 4 + rowGap) * menuItems.length) >> 1);
		subState = 0;
		mainMenuCursor = 0;
	}

	private void paintMainMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 7);
		if (subState == 0) {
			for (int i = menuItems.length - 1; i >= 0; i--) {
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + (heights[0] + rowGap) * i, widths[0], GameCore.fontHeight + 4, 1, 2);
				if (i == mainMenuCursor) {
					BattleScreen.drawColoredFrame(g, xPositions[0] + 2, yPositions[0] + (heights[0] + rowGap) * i + 2, widths[0] - 4, GameCore.fontHeight, 14443264, 14443264, 2, 2);
				}
				BattleScreen.drawOutlinedText(g, GameText.mainMenuItems[menuItems[i]], xPositions[0] + (widths[0] >> 1), yPositions[0] + 2 + (heights[0] + rowGap) * i, 17, 16771754, 3086357);
			}
		}
		drawMoneyPanel(g);
		if (GameCore.nextState != -8) {
			GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
			GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
		}
	}

	private void setupBuy() {
		if (GameCore.state == -10) {
			return;
		}
		xPositions[0] = originX + GameCore.margin * 3;
		heights[0] = GameCore.lineHeight + GameCore.margin;
		int available = contentHeight - (GameCore.lineHeight + GameCore.margin << 1);
		listX = xPositions[0] + 20 + (GameCore.margin << 2);
		listWidth = width - ((xPositions[0] - originX) << 1) - (20 + (GameCore.margin << 1)) - (8 + (GameCore.margin << 1));
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCore.margin;
		listHeight = (heights[0] + 2) * Math.min(4, available / (rowHeight + 2));
		GameCore.textRenderer.configure(listWidth, listHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), heights[0], 2, columnWidths);
		yPositions[0] = titleY + ((available - listHeight) >> 1);
		if (BattleScene.shopIndex % 2 == 0) {
			categories = new byte[1];
		} else {
			categories = new byte[]{1, 4};
		}
		categoryIndex = 0;
		categoryFocused = true;
		moveDirection = 0;
		shopItems = null;
		String[] values = new String[1];
		if (ItemTables.shopItems[BattleScene.shopIndex] != null) {
			for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
				if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.mapIndex(categories[categoryIndex])) {
					shopItems = BattleScreen.appendPiece(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
				}
			}
		}
		if (shopItems != null) {
			BattleScreen.sortPieces(shopItems);
			for (int i = 0; i < shopItems.length; i++) {
				values[0] = GameText.getItemName(shopItems[i].id);
				GameCore.textRenderer.addItem(i, values);
			}
		}
		GameCore.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCore.margin << 1), GameCore.lineHeight << 1);
		GameCore.titleBox.setDefaultColor(16777215);
		GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
		GameCore.resetScroll();
		categoryScroll = 0;
		active = true;
		subState = 0;
	}

	private void paintBuy(Graphics g) {
		g.setFont(GameCore.largeFont);
		g.setClip(0, 0, 176, 208);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 11);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 20 + (GameCore.margin << 1), listHeight - 1, 1, 2);
		for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, Math.min(4, GameCore.textRenderer.visibleCount)); row++) {
			if (row == categoryIndex) {
				g.setClip(originX, originY, width, height);
				BattleScreen.drawColoredFrame(g, xPositions[0] + GameCore.margin, yPositions[0] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980,
						0, 2);
			}
			BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCore.margin, yPositions[0] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
		}
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		g.setClip(originX, originY, width, height);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
			if (GameCore.textRenderer.size > 0 && !categoryFocused && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX + GameCore.margin,
					yPositions[0] + (i - GameCore.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCore.largeFont.getHeight()) >> 1) + 1, listWidth, heights[0], 20, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + GameCore.margin, yPositions[0] + (GameCore.margin << 2), 8, listHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
		}
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight, width - ((xPositions[0] - originX) << 1), GameCore.lineHeight + GameCore.margin << 1, 1, 2);
		if (categoryFocused || !categoryFocused && GameCore.textRenderer.size > 0) {
			g.setClip(xPositions[0] + GameCore.margin, yPositions[0] + listHeight + GameCore.margin, width - (GameCore.margin << 1), GameCore.titleBox.height);
			GameCore.titleBox.paint(g, xPositions[0] + GameCore.margin, yPositions[0] + listHeight + GameCore.margin - GameCore.scrollOffset);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawDialog(g, false, true);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1),
					dialogY + (GameCore.lineHeight << 1) + 1 + GameCore.textYOffset, 17);
			int arrowX = originX + ((width - 8) >> 1);
			int arrowY = dialogY + (GameCore.lineHeight << 1);
			BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY - 4 - 1, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX + 16, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
			g.setColor(16777215);
			g.drawString(new StringBuffer("T\u1ed5ng:").append(totalPrice).toString(), originX + (width >> 1),
					arrowY + (GameCore.lineHeight << 1) + GameCore.textYOffset, 17);
		} else if (subState == 2) {
			drawDialog(g, true, false);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer("Gi\u00e1\uff1a").append(unitPrice).toString(), originX + (width >> 1),
					dialogY + (GameCore.lineHeight << 1) + GameCore.textYOffset, 17);
		}
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
		if (!categoryFocused) {
			GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
		}
	}

	private void buyKey(int keyCode) {
		moveDirection = 0;
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					if (categoryFocused) {
						if (categoryIndex > 0) {
							categoryIndex--;
							if (categoryScroll > 0 && categoryIndex == categoryScroll) {
								categoryScroll--;
							}
							GameCore.textRenderer.clear();
							shopItems = null;
							String[] values = new String[1];
							if (ItemTables.shopItems[BattleScene.shopIndex] != null) {
								for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
									if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.mapIndex(categories[categoryIndex])) {
										shopItems = BattleScreen.appendPiece(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
									}
								}
							}
							if (shopItems != null) {
								BattleScreen.sortPieces(shopItems);
								for (int i = 0; i < shopItems.length; i++) {
									values[0] = GameText.getItemName(shopItems[i].id);
									GameCore.textRenderer.addItem(i, values);
								}
							}
							GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCore.resetScroll();
						}
						return;
					}
					moveDirection = (byte) -1;
					GameCore.frameCounter = 0;
					return;
				}
				if (subState == 1) {
					quantity -= 10;
					if (quantity < 2) {
						quantity = 1;
					}
					totalPrice = quantity * unitPrice;
				}
				return;
			case 4:
				if (subState == 0) {
					if (!categoryFocused) {
						categoryFocused = true;
						GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
						GameCore.resetScroll();
					}
					return;
				}
				if (subState == 1 && quantity > 1) {
					quantity--;
					totalPrice = quantity * unitPrice;
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (!categoryFocused && GameCore.textRenderer.size > 0) {
						setDialog(130, GameCore.lineHeight * 6, (byte) 0);
						maxQuantity = 99;
						selectedItem = shopItems[GameCore.textRenderer.selected];
						unitPrice = ItemTables.getPrice(selectedItem);
						if (unitPrice <= PartyStats.baseExp) {
							// a stack holds at most 99, so the room left limits the amount
							if (PartyStats.items != null && selectedItem != null) {
								for (int i = PartyStats.items.length - 1; i >= 0; i--) {
									if (Piece.compare(PartyStats.items[i], selectedItem) == 0) {
										maxQuantity = 99 - PartyStats.items[i].kind;
										break;
									}
								}
							}
							if (maxQuantity == 0) {
								setMessage("Kh\u00f4ng \u0111\u1ee7 kh\u00f4ng gian");
								subState = 2;
								return;
							}
							subState = 1;
							quantity = 1;
							totalPrice = unitPrice;
							maxQuantity = Math.min(maxQuantity, PartyStats.baseExp / unitPrice);
							setMessage("Mua");
							return;
						}
						subState = 2;
						setMessage("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
					}
					return;
				}
				if (subState == 1) {
					subState = 0;
					PartyStats.addItem(new Piece(selectedItem.id, (byte) quantity));
					PartyStats.baseExp -= totalPrice;
					return;
				}
				if (subState == 2) {
					subState = 0;
					if (message.equals("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n")) {
						host.purchaseType = 2;
						host.dialogue.service.request(host.purchaseType, host.dialogue);
					}
				}
				return;
			case 6:
				if (subState == 0) {
					if (categoryFocused && GameCore.textRenderer.size > 0) {
						categoryFocused = false;
						if (shopItems != null) {
							GameCore.titleBox.setText(ItemTables.buildDescription(shopItems[GameCore.textRenderer.selected]));
							GameCore.resetScroll();
						}
					}
					return;
				}
				if (subState == 1 && quantity < maxQuantity) {
					quantity++;
					totalPrice = quantity * unitPrice;
				}
				return;
			case 8:
				if (subState == 0) {
					if (categoryFocused) {
						if (categoryIndex < categories.length - 1) {
							categoryIndex++;
							if (categoryScroll + GameCore.textRenderer.visibleCount < categories.length && categoryIndex == categoryScroll + GameCore.textRenderer.visibleCount - 1) {
								categoryScroll++;
							}
							GameCore.textRenderer.clear();
							shopItems = null;
							String[] values = new String[1];
							if (ItemTables.shopItems[BattleScene.shopIndex] != null) {
								for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
									if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.mapIndex(categories[categoryIndex])) {
										shopItems = BattleScreen.appendPiece(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
									}
								}
							}
							if (shopItems != null) {
								BattleScreen.sortPieces(shopItems);
								for (int i = 0; i < shopItems.length; i++) {
									values[0] = GameText.getItemName(shopItems[i].id);
									GameCore.textRenderer.addItem(i, values);
								}
							}
							GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCore.resetScroll();
						}
						return;
					}
					moveDirection = (byte) 1;
					GameCore.frameCounter = 0;
					return;
				}
				if (subState == 1) {
					quantity += 10;
					if (quantity > maxQuantity) {
						quantity = maxQuantity;
					}
					totalPrice = quantity * unitPrice;
				}
				return;
			case 11:
				if (subState == 1) {
					subState = 0;
					return;
				}
				if (subState == 0) {
					if (!BattleScene.isSafeZone) {
						host.nextState = 41;
						active = false;
						unloadResources();
						return;
					}
					host.nextState = 42;
					host.taskPanel.nextState = 2;
					active = false;
				}
				return;
			default:
				return;
		}
	}

	private void setupSell() {
		if (GameCore.state == -10) {
			return;
		}
		xPositions[0] = originX + GameCore.margin * 3;
		heights[0] = GameCore.lineHeight + GameCore.margin;
		int available = contentHeight - (GameCore.lineHeight + GameCore.margin << 1);
		listX = xPositions[0] + 20 + (GameCore.margin << 2);
		listWidth = width - ((xPositions[0] - originX) << 1) - (20 + (GameCore.margin << 1)) - (8 + (GameCore.margin << 1));
		columnWidths = new int[2];
		columnWidths[1] = GameCore.largeFont.stringWidth("x 888");
		columnWidths[0] = listWidth - (GameCore.margin << 1) - columnWidths[1];
		listHeight = (heights[0] + 2) * Math.min(4, available / (rowHeight + 2));
		GameCore.textRenderer.configure(listWidth, listHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), heights[0], 2, columnWidths);
		yPositions[0] = titleY + ((available - listHeight) >> 1);
		byte[] list = new byte[4];
		list[1] = 1;
		list[2] = 4;
		list[3] = 5;
		categories = list;
		categoryIndex = 0;
		categoryFocused = true;
		moveDirection = 0;
		shopItems = null;
		String[] values = new String[2];
		if (PartyStats.items != null) {
			for (int i = 0; i < PartyStats.itemCount; i++) {
				if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.mapIndex(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
					shopItems = BattleScreen.appendPiece(shopItems, PartyStats.items[i]);
					values[0] = GameText.getItemName(PartyStats.items[i].id);
					values[1] = new StringBuffer("x ").append(PartyStats.items[i].kind).toString();
					GameCore.textRenderer.addItem(i, values);
				}
			}
		}
		GameCore.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCore.margin << 1), GameCore.lineHeight << 1);
		GameCore.titleBox.setDefaultColor(16777215);
		GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
		GameCore.resetScroll();
		subState = 0;
		categoryScroll = 0;
	}

	private void paintSell(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 12);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 20 + (GameCore.margin << 1), listHeight - 1, 1, 2);
		for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, Math.min(4, GameCore.textRenderer.visibleCount)); row++) {
			if (row == categoryIndex) {
				g.setClip(originX, originY, width, height);
				BattleScreen.drawColoredFrame(g, xPositions[0] + GameCore.margin, yPositions[0] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980,
						0, 2);
			}
			BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCore.margin, yPositions[0] + GameCore.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
		}
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		g.setClip(originX, originY, width, height);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
			if (GameCore.textRenderer.size > 0 && !categoryFocused && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			boolean selected = i == GameCore.textRenderer.selected;
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX + GameCore.margin,
					yPositions[0] + (i - GameCore.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCore.largeFont.getHeight()) >> 1) + 1, columnWidths[0], heights[0], 20, selected);
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[1], listX + listWidth - GameCore.margin - columnWidths[1],
					yPositions[0] + (i - GameCore.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCore.largeFont.getHeight()) >> 1) + 1, columnWidths[1], heights[0], 24, selected);
		}
		g.setClip(originX, originY, width, height);
		if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + GameCore.margin, yPositions[0] + (GameCore.margin << 2), 8, listHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
		}
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight, width - ((xPositions[0] - originX) << 1), GameCore.lineHeight + GameCore.margin << 1, 1, 2);
		if (categoryFocused || !categoryFocused && GameCore.textRenderer.size > 0) {
			g.setClip(xPositions[0] + GameCore.margin, yPositions[0] + listHeight + GameCore.margin, width - (GameCore.margin << 1), GameCore.titleBox.height);
			GameCore.titleBox.paint(g, xPositions[0] + GameCore.margin, yPositions[0] + listHeight + GameCore.margin - GameCore.scrollOffset);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawDialog(g, true, true);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1),
					dialogY + (GameCore.lineHeight << 1) + ((GameCore.lineHeight - GameCore.fontHeight) >> 1) + 1, 17);
			int arrowX = originX + ((width - 8) >> 1);
			int arrowY = dialogY + (GameCore.lineHeight << 1);
			BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY - 4 - 1, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCore.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX + 18, arrowY + ((GameCore.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
			g.setColor(16777215);
			g.drawString(new StringBuffer("T\u1ed5ng:").append(totalPrice).toString(), originX + (width >> 1),
					arrowY + (GameCore.lineHeight << 1) + GameCore.textYOffset, 17);
		}
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
		if (!categoryFocused) {
			GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
		}
	}

	private void sellKey(int keyCode) {
		moveDirection = 0;
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					if (categoryFocused) {
						if (categoryIndex > 0) {
							categoryIndex--;
							if (categoryScroll > 0 && categoryIndex == categoryScroll) {
								categoryScroll--;
							}
							GameCore.textRenderer.clear();
							shopItems = null;
							String[] values = new String[2];
							if (PartyStats.itemCount > 0) {
								for (int i = 0; i < PartyStats.itemCount; i++) {
									if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.mapIndex(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
										BattleScreen.appendPiece(shopItems, PartyStats.items[i]);
										values[0] = GameText.getItemName(PartyStats.items[i].id);
										values[1] = new StringBuffer("x ").append(PartyStats.items[i].kind).toString();
										GameCore.textRenderer.addItem(i, values);
									}
								}
							}
							GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCore.resetScroll();
						}
						return;
					}
					moveDirection = (byte) -1;
					GameCore.frameCounter = 0;
					return;
				}
				if (subState == 1) {
					quantity -= 10;
					if (quantity < 2) {
						quantity = 1;
					}
					totalPrice = quantity * unitPrice;
				}
				return;
			case 4:
				if (subState == 0) {
					if (!categoryFocused) {
						categoryFocused = true;
						GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
						GameCore.resetScroll();
					}
					return;
				}
				if (subState == 1 && quantity > 1) {
					quantity--;
					totalPrice = quantity * unitPrice;
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (!categoryFocused && GameCore.textRenderer.size > 0) {
						setDialog(130, GameCore.lineHeight * 6, (byte) 0);
						maxQuantity = PartyStats.items[GameCore.textRenderer.items[GameCore.textRenderer.selected].id].kind;
						unitPrice = ItemTables.getSellPrice(PartyStats.items[GameCore.textRenderer.items[GameCore.textRenderer.selected].id]);
						if (unitPrice > 0) {
							setMessage("B\u00e1n");
							quantity = 1;
							totalPrice = quantity * unitPrice;
							subState = 1;
						}
					}
					return;
				}
				if (subState == 1) {
					if (PartyStats.removeItem(PartyStats.items[GameCore.textRenderer.items[GameCore.textRenderer.selected].id], quantity)) {
						PartyStats.baseExp += totalPrice;
						PartyStats.baseExp = Math.min(999999, PartyStats.baseExp);
						// the stack is gone, so later inventory indices shift down by one
						for (int i = GameCore.textRenderer.size - 1; i >= 0; i--) {
							if (GameCore.textRenderer.items[i].id > GameCore.textRenderer.items[GameCore.textRenderer.selected].id) {
								GameCore.textRenderer.items[i].id--;
							}
						}
						GameCore.textRenderer.removeItem(GameCore.textRenderer.selected);
						if (GameCore.textRenderer.size > 0) {
							selectedItemIndex = GameCore.textRenderer.items[GameCore.textRenderer.selected].id;
							GameCore.titleBox.setText(GameText.getItemName(PartyStats.items[selectedItemIndex].id));
							GameCore.resetScroll();
						} else {
							categoryFocused = true;
							GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCore.resetScroll();
						}
					} else {
						PartyStats.baseExp += totalPrice;
						PartyStats.baseExp = Math.min(999999, PartyStats.baseExp);
						savedListCursor = GameCore.textRenderer.selected;
						savedListTop = GameCore.textRenderer.topIndex;
						GameCore.textRenderer.clear();
						shopItems = null;
						String[] values = new String[2];
						if (PartyStats.itemCount > 0) {
							for (int i = 0; i < PartyStats.itemCount; i++) {
								if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.mapIndex(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
									BattleScreen.appendPiece(shopItems, PartyStats.items[i]);
									values[0] = GameText.getItemName(PartyStats.items[i].id);
									values[1] = new StringBuffer("x ").append(PartyStats.items[i].kind).toString();
									GameCore.textRenderer.addItem(i, values);
								}
							}
						}
						GameCore.textRenderer.selected = savedListCursor;
						GameCore.textRenderer.topIndex = savedListTop;
						selectedItemIndex = GameCore.textRenderer.items[GameCore.textRenderer.selected].id;
						GameCore.titleBox.setText(GameText.getItemName(PartyStats.items[selectedItemIndex].id));
						GameCore.resetScroll();
					}
					subState = 0;
				}
				return;
			case 6:
				if (subState == 0) {
					if (categoryFocused && GameCore.textRenderer.size > 0) {
						categoryFocused = false;
						selectedItemIndex = GameCore.textRenderer.items[GameCore.textRenderer.selected].id;
						GameCore.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
						GameCore.resetScroll();
					}
					return;
				}
				if (subState == 1 && quantity < maxQuantity) {
					quantity++;
					totalPrice = quantity * unitPrice;
				}
				return;
			case 8:
				if (subState == 0) {
					if (categoryFocused) {
						if (categoryIndex < categories.length - 1) {
							categoryIndex++;
							if (categoryScroll + GameCore.textRenderer.visibleCount < categories.length && categoryIndex == categoryScroll + GameCore.textRenderer.visibleCount - 1) {
								categoryScroll++;
							}
							GameCore.textRenderer.clear();
							shopItems = null;
							String[] values = new String[2];
							if (PartyStats.itemCount > 0) {
								for (int i = 0; i < PartyStats.itemCount; i++) {
									if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.mapIndex(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
										BattleScreen.appendPiece(shopItems, PartyStats.items[i]);
										values[0] = GameText.getItemName(PartyStats.items[i].id);
										values[1] = new StringBuffer("x ").append(PartyStats.items[i].kind).toString();
										GameCore.textRenderer.addItem(i, values);
									}
								}
							}
							GameCore.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCore.resetScroll();
						}
						return;
					}
					moveDirection = (byte) 1;
					GameCore.frameCounter = 0;
					return;
				}
				if (subState == 1) {
					quantity += 10;
					if (quantity > maxQuantity) {
						quantity = maxQuantity;
					}
					totalPrice = quantity * unitPrice;
				}
				return;
			case 11:
				if (subState == 1) {
					subState = 0;
					return;
				}
				if (subState == 0) {
					host.nextState = 41;
				}
				return;
			default:
				return;
		}
	}

	private void setupEquipSlot() {
		if (GameCore.state == -10) {
			return;
		}
		savedListCursor = GameCore.textRenderer.selected;
		savedListTop = GameCore.textRenderer.topIndex;
		listWidth = 77 + (GameCore.margin << 1);
		listX = originX + width - (GameCore.margin << 2) - listWidth;
		rowHeight = GameCore.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		listY = titleY + ((available - equipListHeight) >> 1);
		widths[0] = 58;
		yPositions[0] = listY;
		xPositions[0] = originX + ((width - (listX - originX) - (GameCore.margin << 2) - widths[0]) >> 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		partySprites[slotMap[targetSlot]].kind = 0;
		if (PartyStats.curHp[targetMember] == 0) {
			partySprites[slotMap[targetSlot]].setFrame(18);
		} else {
			partySprites[slotMap[targetSlot]].setFrame(4);
		}
		partySprites[slotMap[targetSlot]].x = xPositions[0] + 29;
		partySprites[slotMap[targetSlot]].y = yPositions[0] + 62 - 10;
		partySprites[slotMap[targetSlot]].visible = 2;
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCore.margin;
		GameCore.textRenderer.configure(listWidth, equipListHeight, GameCore.largeFont, listWidth - (GameCore.margin << 1), rowHeight, 2, columnWidths);
		if (PartyStats.skillIds[targetMember] != null) {
			String[] values = new String[1];
			for (int i = 0; i < PartyStats.skillIds[targetMember].length; i++) {
				if (PartyStats.skillIds[targetMember][i] != -1) {
					values[0] = GameText.getItemName(PartyStats.skillIds[targetMember][i]);
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCore.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCore.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		yPositions[1] = listY + equipListHeight;
		GameCore.titleBox.setSize(widths[1] - (GameCore.margin << 1), GameCore.lineHeight << 1);
		GameCore.titleBox.setDefaultColor(16777215);
		subState = 0;
		// equipment rows the selected item may be placed in
		menuItems = null;
		switch (selectedItem.group) {
			case 2:
				menuItems = new byte[1];
				menuItems[0] = 0;
				break;
			case 3:
				menuItems = new byte[1];
				menuItems[0] = 1;
				break;
			case 4:
				menuItems = new byte[2];
				menuItems[0] = 2;
				menuItems[1] = 3;
				break;
			default:
				break;
		}
		if (menuItems != null) {
			menuCursor = 0;
			GameCore.textRenderer.selected = menuItems[menuCursor];
			if (GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount < GameCore.textRenderer.size && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount - 1) {
				GameCore.textRenderer.topIndex++;
			}
		}
		if (PartyStats.skillIds[targetMember][GameCore.textRenderer.selected] != -1) {
			GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[targetMember][GameCore.textRenderer.selected], (byte) 1)));
		} else {
			GameCore.titleBox.setText("Tr\u1ed1ng");
		}
		GameCore.resetScroll();
	}

	private void paintEquipSlot(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCore.largeFont);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 1);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawPanel(g, xPositions[0], yPositions[0], 58, 62);
		partySprites[slotMap[targetSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + 1 + 62 - GameCore.margin - 2, 58, GameCore.fontHeight + GameCore.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, yPositions[0] + 1 + 62 - GameCore.margin - 2 + ((GameCore.fontHeight + GameCore.margin - GameCore.fontHeight) >> 1), 17);
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		valueY = yPositions[0] + 6 + 62 - 2 + 11 + GameCore.margin;
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageStore.images[GameCore.levelImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[selectedSlot])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCore.lineHeight, 24, (byte) 0);
		g.setClip(originX, originY, width, height);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX, listY + (i - GameCore.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCore.largeFont.getHeight()) >> 1), listWidth, rowHeight, 17,
					false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCore.textRenderer.size > GameCore.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCore.margin << 2), 8, equipListHeight - (GameCore.margin << 3), GameCore.textRenderer.topIndex, GameCore.textRenderer.size, GameCore.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCore.lineHeight + GameCore.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin, widths[1] - (GameCore.margin << 1), GameCore.titleBox.height);
		GameCore.titleBox.paint(g, xPositions[1] + GameCore.margin, yPositions[1] + GameCore.margin - GameCore.scrollOffset);
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
		if (selectedItem != null) {
			GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
		}
	}

	private void equipSlotKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (menuCursor > 0) {
					menuCursor--;
					GameCore.textRenderer.selected = menuItems[menuCursor];
					if (GameCore.textRenderer.topIndex > 0 && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex) {
						GameCore.textRenderer.topIndex--;
					}
					if (PartyStats.skillIds[targetMember][GameCore.textRenderer.selected] != -1) {
						GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[targetMember][GameCore.textRenderer.selected], (byte) 1)));
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
				}
				return;
			case 5:
			case 10:
				if (selectedItem != null) {
					if (PartyStats.skillIds[targetMember][GameCore.textRenderer.selected] != -1) {
						PartyStats.addItem(new Piece(PartyStats.skillIds[targetMember][GameCore.textRenderer.selected], (byte) 1));
					}
					PartyStats.skillIds[targetMember][GameCore.textRenderer.selected] = (short) selectedItemId;
					PartyStats.removeItem(new Piece(PartyStats.skillIds[targetMember][GameCore.textRenderer.selected], (byte) 1), 1);
					GameCore.titleBox.setText(ItemTables.buildDescription(selectedItem));
					GameCore.resetScroll();
					GameCore.textRenderer.clear();
					if (PartyStats.skillIds[targetMember] != null) {
						String[] values = new String[1];
						for (int i = 0; i < PartyStats.skillIds[targetMember].length; i++) {
							if (PartyStats.skillIds[targetMember][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.skillIds[targetMember][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCore.textRenderer.addItem(i, values);
						}
					}
					GameCore.textRenderer.selected = menuItems[0];
					if (GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount < GameCore.textRenderer.size && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount - 1) {
						GameCore.textRenderer.topIndex++;
					}
					PartyStats.recalcStats(targetMember);
					selectedItem = null;
				}
				return;
			case 8:
				if (menuCursor < menuItems.length - 1) {
					menuCursor++;
					GameCore.textRenderer.selected = menuItems[menuCursor];
					if (GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount < GameCore.textRenderer.size && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount - 1) {
						GameCore.textRenderer.topIndex++;
					}
					if (PartyStats.skillIds[targetMember][GameCore.textRenderer.selected] != -1) {
						GameCore.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.skillIds[targetMember][GameCore.textRenderer.selected], (byte) 1)));
					} else {
						GameCore.titleBox.setText("Tr\u1ed1ng");
					}
					GameCore.resetScroll();
				}
				return;
			case 11:
				state = 1;
				changeState(state);
				return;
			default:
				return;
		}
	}

	public void initItems() {
		if (!BattleScene.isSafeZone) {
			System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrr");
			spriteIds = new short[4];
			slotMap = new byte[4];
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] >= 0) {
					spriteIds[i] = ItemTables.mapSlot(PartyStats.slotIds[i]);
					slotMap[i] = (byte) i;
				} else {
					spriteIds[i] = 0;
					slotMap[i] = -1;
				}
			}
			spriteCount = spriteIds.length;
			spriteAnimator.load(spriteCount, spriteIds);
			for (int i = 0; i < spriteIds.length; i++) {
				partySprites[i] = new AnimatedSprite(spriteIds[i]);
				partySprites[i].setAnimator(spriteAnimator);
				partySprites[i].setCharacter(spriteIds[i]);
			}
		}
		if (!BattleScene.isSafeZone) {
			System.out.println("tttttttttttttttttttttttt");
			GameCore.imageCache.loadPending();
		}
	}

	public void drawMoneyPanel(Graphics g) {
		g.setClip(originX, originY, width, height);
		BattleScreen.drawColoredFrame(g, moneyBoxX, moneyBoxY, moneyBoxWidth, moneyBoxHeight, 0, 15981980, 1, 2);
		BattleScreen.drawColoredFrame(g, moneyBoxX + 2, moneyBoxY + 2, moneyBoxWidth - 4, moneyBoxHeight - 4, 6506030, 15981980, 1, 2);
		g.drawImage(ImageStore.images[GameCore.moneyImage], moneyBoxX + GameCore.margin + 2, moneyBoxY + ((moneyBoxHeight - 15) >> 1), 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.baseExp)).toString(), moneyBoxX + moneyBoxWidth - GameCore.margin - 2,
				moneyBoxY + ((moneyBoxHeight - Tables.glyphHeights[1]) >> 1), moneyBoxX, moneyBoxWidth, moneyBoxHeight, 24, (byte) 1);
	}

	// Inventory indices of the items that belong to the given category tab.
	private static int[] collectItemIndices(byte category) {
		if (PartyStats.itemCount <= 0) {
			return null;
		}
		int[] indices = null;
		for (int i = 0; i < PartyStats.itemCount; i++) {
			boolean matches = false;
			if (PartyStats.items[i] != null) {
				switch (category) {
					case 0:
						if (PartyStats.items[i].group == 0) {
							matches = true;
						}
						break;
					case 1:
						if (PartyStats.items[i].group == 2) {
							matches = true;
						}
						break;
					case 2:
						if (PartyStats.items[i].group == 1) {
							matches = true;
						}
						break;
					case 3:
						if (PartyStats.items[i].group == 5) {
							matches = true;
						}
						break;
					case 4:
						if (PartyStats.items[i].group == 3) {
							matches = true;
						}
						break;
					case 5:
						if (PartyStats.items[i].group == 4) {
							matches = true;
						}
						break;
					default:
						break;
				}
			}
			if (matches) {
				indices = BattleScreen.appendInt(indices, i);
			}
		}
		return indices;
	}

	public void layoutSelection() {
		if (options == null) {
			return;
		}
		optionBoxHeight = options.length * optionRowHeight + (optionPadding << 1);
		optionBoxY = titleY + ((contentHeight - optionBoxHeight) >> 1);
		selectedOption = 0;
	}

	public void drawOptionList(Graphics g, byte labelSet) {
		if (options == null) {
			return;
		}
		int boxX = optionBoxX - Math.max(GameCore.largeFont.stringWidth(GameText.actionLabels[0]) - 30, 0) / 2;
		int boxY = optionBoxY - Math.max(GameCore.fontHeight - 12, 0) / 2;
		int boxW = optionBoxWidth + Math.max(GameCore.largeFont.stringWidth(GameText.actionLabels[0]) - 30, 0);
		int boxH = optionBoxHeight + Math.max(GameCore.fontHeight - 12, 0) + options.length;
		g.setColor(8769876);
		g.fillRect(boxX, boxY, boxW, boxH);
		g.setColor(1064207);
		g.fillRect(boxX + 1, boxY + 1, boxW - 2, boxH - 2);
		g.setColor(8363597);
		g.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
		g.setColor(13032585);
		g.fillRect(boxX + 4, boxY + 4, boxW - 8, boxH - 8);
		for (int i = 0; i < options.length; i++) {
			int rowY = optionBoxY + optionPadding + (optionRowHeight + 2) * i;
			g.setClip(originX, originY, width, height);
			if (selectedOption == i) {
				BattleScreen.drawColoredFrame(g, optionBoxX + optionPadding, rowY - 1, optionBoxWidth - (optionPadding << 1), Math.max(GameCore.fontHeight, 12) + 2, 3436543, 3436543, 0, 2);
			} else {
				BattleScreen.drawColoredFrame(g, optionBoxX + optionPadding, rowY - 1, optionBoxWidth - (optionPadding << 1), Math.max(GameCore.fontHeight, 12) + 2, 9090648, 9090648, 0, 2);
			}
			if (labelSet == 0) {
				g.setColor(16777215);
				g.drawString(GameText.actionLabels[options[i]], optionBoxX + (optionBoxWidth >> 1), rowY - 1 + ((Math.max(GameCore.fontHeight, 12) + 2 - GameCore.fontHeight) >> 1), 17);
			} else {
				g.setColor(16777215);
				g.drawString(GameText.surnames[options[i]], optionBoxX + (optionBoxWidth >> 1), rowY - 1 + ((Math.max(GameCore.fontHeight, 12) + 2 - GameCore.fontHeight) >> 1), 17);
			}
		}
	}

	public void setDialog(int dialogWidth, int dialogHeight, byte dialogKind) {
		dialogX = originX + ((width - dialogWidth) >> 1);
		this.dialogWidth = dialogWidth;
		dialogY = titleY + ((contentHeight - dialogHeight) >> 1);
		this.dialogHeight = dialogHeight;
		this.dialogKind = dialogKind;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void drawDialog(Graphics g, boolean showConfirmKey, boolean showBackKey) {
		BattleScreen.drawDialogFrame(g, dialogX, dialogY - GameCore.margin, dialogWidth, dialogHeight + (GameCore.margin << 1));
		g.setFont(GameCore.largeFont);
		if (dialogKind == 1) {
			BattleScreen.drawColoredFrame(g, dialogX + 2, dialogY + GameCore.lineHeight * (confirmChoice + 1), dialogWidth - 4, GameCore.lineHeight, 14443264, 14443264, 0, 0);
		}
		g.setColor(16777215);
		if (message != null) {
			g.drawString(message, originX + (width >> 1), dialogY + GameCore.textYOffset, 17);
		}
		if (dialogKind == 1) {
			g.drawString("C\u00f3", originX + (width >> 1), dialogY + GameCore.lineHeight + GameCore.textYOffset, 17);
			g.drawString("Kh\u00f4ng", originX + (width >> 1), dialogY + (GameCore.lineHeight << 1) + GameCore.textYOffset, 17);
			return;
		}
		if (dialogKind == 0) {
			if (showConfirmKey) {
				GameCore.drawSoftKey(g, dialogX + GameCore.margin, dialogX + dialogWidth - GameCore.margin, dialogY + dialogHeight, (byte) 1);
			}
			if (showBackKey) {
				GameCore.drawSoftKey(g, dialogX + GameCore.margin, dialogX + dialogWidth - GameCore.margin, dialogY + dialogHeight, (byte) 2);
			}
		}
	}

	public void setupScore() {
		String[] values = new String[1];
		listWidth = width - (width >> 2);
		equipListHeight = height - GameCore.lineHeight * 3 - 15 - 26 - GameCore.margin;
		listX = ((width - listWidth) >> 1) + originX;
		columnWidths = new int[1];
		columnWidths[0] = GameCore.largeFont.stringWidth(GameText.rankingLabels[0]);
		widths[0] = width - (GameCore.margin << 2);
		GameCore.textRenderer.configure(widths[0], equipListHeight, GameCore.largeFont, listWidth, GameCore.lineHeight, 2, columnWidths);
		for (int i = 0; i < GameText.rankingLabels.length; i++) {
			values[0] = GameText.rankingLabels[i];
			GameCore.textRenderer.addItem(i, values);
		}
		scoreCursor = 0;
		System.out.println("----------------- state score main ------------");
	}

	public void paintScoreList(Graphics g) {
		int boxWidth = listWidth;
		int boxHeight = GameCore.lineHeight + GameCore.margin;
		int boxX = 88 - boxWidth / 2 + 2;
		int boxY = originY + 40;
		g.setColor(0);
		g.setClip(0, 0, 176, 208);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 9);
		g.setClip(0, 0, 176, 208);
		for (int i = GameCore.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, boxX, boxY + i * (boxHeight + (GameCore.margin << 1)), boxWidth, boxHeight, 1, 2);
			if (GameCore.textRenderer.size > 0 && GameCore.textRenderer.selected == GameCore.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, boxX + 2, boxY + i * (boxHeight + (GameCore.margin << 1)) + 2, listWidth - 4, boxHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		visibleEnd = Math.min(GameCore.textRenderer.size, GameCore.textRenderer.topIndex + GameCore.textRenderer.visibleCount);
		for (int i = visibleEnd - 1; i >= GameCore.textRenderer.topIndex; i--) {
			boolean selected = i == GameCore.textRenderer.selected;
			TextList.paintItem(g, GameCore.textRenderer.items[i].values[0], listX + GameCore.margin + boxWidth / 4, boxY + (i - GameCore.textRenderer.topIndex) * (boxHeight + (GameCore.margin << 1)) + GameCore.margin / 2,
					columnWidths[0], GameCore.lineHeight, 20, selected);
		}
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 2);
		GameCore.drawSoftKey(g, originX + GameCore.margin, originX + width - GameCore.margin, originY + height - GameCore.margin, (byte) 1);
	}

	public void scoreKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (scoreCursor != 0) {
					scoreCursor--;
				}
				GameCore.textRenderer.moveCursor(2);
				return;
			case 8:
				if (scoreCursor != 2) {
					scoreCursor++;
				}
				GameCore.textRenderer.moveCursor(8);
				return;
			case 10:
				if (scoreCursor == 0) {
					host.dialogue.service.showRanking();
					return;
				}
				if (scoreCursor == 1) {
					state = 16;
					changeState(state);
					return;
				}
				if (scoreCursor == 2) {
					System.out.println("aaaaaaaaaaaaaaaaa");
				}
				return;
			case 11:
				state = 8;
				changeState(state);
				return;
			default:
				return;
		}
	}

	public void setupSubmit() {
		submitState = 0;
		GameCore.titleBox.setSize(136, height);
		GameCore.titleBox.setDefaultColor(16777215);
		GameCore.titleBox.setText("  ");
		GameCore.messageBox.setSize(136, height);
		GameCore.messageBox.setDefaultColor(16777215);
		GameCore.messageBox.setText("  ");
		System.out.println("----------------- state score submit ------------");
	}

	public void paintSubmit(Graphics g) {
		int rowY = originY - 15;
		int totalY = rowY * (GameText.collectionLabels.length - 1);
		int footerHeight = height - 4;
		int rightKeyX = 176 - (GameCore.lineHeight << 1);
		int keyY = 208 - GameCore.lineHeight;
		int boxHeight = GameCore.lineHeight << 3;
		g.setClip(0, 0, 176, 208);
		int footerTop = 120 + (footerHeight - 206);
		BattleScreen.drawFooter(g, 0, 120, 176, footerHeight, 206);
		if (GameCore.menu4Image >= 0) {
			g.setClip(2, footerTop, 15, 15);
			g.drawImage(ImageStore.images[GameCore.menu4Image], 2, footerTop + 2, 20);
			g.setClip(160, footerTop, 15, 15);
			g.drawImage(ImageStore.images[GameCore.menu4Image], 145, footerTop + 2, 20);
		}
		if (GameCore.menu2Image >= 0) {
			g.setClip(0, 0, 176, footerHeight);
			g.drawImage(ImageStore.images[GameCore.menu2Image], 38, 0, 20);
		}
		BattleScreen.drawMenuLabel(g, 6, (byte) 10);
		g.setColor(16777215);
		g.setFont(GameCore.largeFont);
		g.setClip(0, 0, 176, 208);
		for (int i = 0; i < GameText.collectionLabels.length - 1; i++) {
			g.drawString(GameText.collectionLabels[i], 25, rowY + (GameCore.lineHeight + 8) * i, 20);
		}
		g.drawString(GameText.collectionLabels[GameText.collectionLabels.length - 1], 25 + GameCore.lineHeight, totalY, 20);
		g.drawString(new StringBuffer(String.valueOf(firstAreaCount * 100)).append("/").append(1700).toString(), 200, rowY, 24);
		g.drawString(new StringBuffer(String.valueOf(secondAreaCount * 100)).append("/").append(1000).toString(), 200,
				rowY + (GameCore.lineHeight + 8), 24);
		g.drawString(new StringBuffer(String.valueOf(thirdAreaCount * 100)).append("/").append(1300).toString(), 200,
				rowY + (GameCore.lineHeight + 8 << 1), 24);
		g.drawString(new StringBuffer(String.valueOf(fourthAreaCount * 100)).append("/").append(1800).toString(), 200,
				rowY + (GameCore.lineHeight + 8) * 3, 24);
		g.drawString(new StringBuffer(String.valueOf(GameCore.saveData[53] * 100)).append("/").append(9900).toString(), 200,
				rowY + (GameCore.lineHeight + 8 << 2), 24);
		g.drawString(new StringBuffer(String.valueOf(totalScore * 100)).toString(), 200, totalY, 24);
		g.setColor(16711680);
		g.drawString(GameText.registrationLabels[0], 10, keyY, 20);
		g.drawString(GameText.registrationLabels[1], rightKeyX, keyY, 20);
		g.setClip(0, 0, 176, 208);
		if (submitState == 1) {
			BattleScreen.drawDialogFrame(g, 20, 104 - boxHeight / 2, 136, boxHeight);
			GameCore.titleBox.paintAligned(g, 20, 104 - boxHeight / 2 + (GameCore.lineHeight << 1), 17, -1, true);
			GameCore.messageBox.paintAligned(g, 20, 104 - boxHeight / 2 + GameCore.lineHeight + (GameCore.lineHeight << 2), 17, -1, true);
		}
	}

	public void submitKey(int keyCode) {
		switch (keyCode) {
			case 10:
				if (submitState == 0) {
					submitState = 1;
					GameCore.titleBox.setText(new StringBuffer("\u0110i\u1ec3m c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u01b0\u1ee3c ghi l\u1ea1i \u0111\u1ec3")
							.append(totalScore * 100)
							.append("\u0110i\u1ec3m, B\u1ea1n c\u00f3 mu\u1ed1n ghi l\u1ea1i \u1edf b\u1ea3ng x\u1ebfp h\u1ea1ng \u0111\u1ec3 gi\u00e0nh gi\u1ea3i th\u01b0\u1edfng?")
							.toString());
					GameCore.messageBox.setText("T\u1ef1 do (kh\u00f4ng m\u1ea5t ph\u00ed li\u00ean l\u1ea1c)");
					return;
				}
				if (submitState == 1) {
					submitState = 0;
					host.dialogue.service.submit(0, totalScore * 100);
				}
				return;
			case 11:
				if (submitState == 0) {
					state = 14;
					changeState(state);
					return;
				}
				if (submitState == 1) {
					submitState = 0;
				}
				return;
			default:
				return;
		}
	}
}
