/*
 * Runs a party menu as a state machine on the field state: changeState lays out and fills a
 * screen, keyPressed and keyReleased route keys to per-screen handlers, update handles held-key
 * repeat, sprite frames and description scrolling each frame, and paint draws the screen over the
 * world or battle view. Screens include a top list, an inventory with use, discard and equip
 * flows, equipment, skills, an animated stats panel, buying, selling and a score page. Most
 * screens share GameCanvas.textRenderer and GameCanvas.titleBox, so each setup refills them first.
 * loadResources must run before painting, since paint reads the image handles and sprites it
 * prepares.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemMenuScreen {
	/**
	 * Owner scene: it supplies the world and battle backdrops, the battle task panel, the status
	 * codes used to leave this menu, and the item and skill actions.
	 */
	private BattleScene host;
	/**
	 * Panel size, fixed at 176 by 208 by the BattleScene constructor; originX and originY center
	 * the panel in that same area, so both end up 0.
	 */
	public int width;
	public int height;
	public int originX;
	public int originY;
	/**
	 * Per-screen layout slots; each setup method reuses indices 0 and 1 for different boxes, so
	 * what an entry means depends on the current state.
	 */
	public int[] xPositions;
	public int[] yPositions;
	public int[] widths;
	public int[] heights;
	/**
	 * Current screen number; paint, update, keyPressed and keyReleased all switch on it. Set it
	 * through changeState so the matching setup runs: 0 status list, 1 inventory, 2 equipment, 3
	 * skills, 4 stats, 8 the list from setupMainMenu, 9 buy, 10 sell, 13 equip slot, 14 score
	 * list, 16 submit.
	 */
	public int state;
	/**
	 * Screen that reset reopens.
	 */
	public int savedState;
	/**
	 * Inventory scroll top and cursor, saved before an action rebuilds or leaves the list so the
	 * cursor can be put back near the same row.
	 */
	private int savedListTop;
	private int savedListCursor;
	/**
	 * Party slot 0 to 3 whose member is shown; the member id is PartyStats.slotIds[selectedSlot],
	 * and slotMap turns the slot into a sprite index.
	 */
	public byte selectedSlot;
	/**
	 * Slot before a left or right press, compared afterwards to decide whether the list must be
	 * rebuilt.
	 */
	private byte previousSlot;
	public short selectedTask;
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
	/**
	 * slotMap[slot] is the party sprite index for that slot, or -1 when the slot has no member.
	 */
	private byte[] slotMap;
	/**
	 * Width reserved for the level label image plus three digit glyphs, used to center the level
	 * under a portrait.
	 */
	private int levelTextWidth;
	public int contentHeight;
	/**
	 * Category codes shown in the tab column; collectItemIndices and ItemTables.getCategoryGroup
	 * turn a code into an item group.
	 */
	private byte[] categories;
	private int categoryIndex;
	/**
	 * True when up and down move between category tabs, false when they move inside the item list.
	 */
	private boolean categoryFocused;
	/**
	 * Held direction for key repeat: -1 up, 1 down, 0 none. Key handlers set it on press and clear
	 * it on release or on any other key; update reads it.
	 */
	private byte moveDirection;
	/**
	 * Entries of the popup list: action label codes when drawn with label set 0, member ids when
	 * drawn with label set 1.
	 */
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
	/**
	 * Inventory indices behind each inventory row, in row order; null when the current category
	 * holds no items.
	 */
	private int[] itemIndices;
	private int previousCursor;
	private int listX;
	private int listY;
	public int listWidth;
	public int equipListHeight;
	private int rowHeight;
	private int rowGap;
	/**
	 * Popup layer inside the current screen; 0 means no popup, and each screen's key handler gives
	 * the other values its own meaning.
	 */
	private int subState;
	private int mainMenuCursor;
	/**
	 * Status-list cursor kept across visits; changeState(0) restores menuCursor from it.
	 */
	public int savedMenuCursor;
	private int menuCursor;
	/**
	 * Label codes of the status list in state 0 and of the list in state 8; in state 13 it holds
	 * the equipment row indices the chosen piece may go into.
	 */
	private byte[] menuItems;
	private int dialogX;
	private int dialogY;
	private int dialogWidth;
	private int dialogHeight;
	private String message;
	/**
	 * 0 for a message box with soft keys, 1 for a two-row choice whose highlighted row is
	 * confirmChoice.
	 */
	private byte dialogKind;
	/**
	 * Highlighted row of a two-choice dialog, 0 or 1.
	 */
	public byte confirmChoice;
	private byte itemMode;
	/**
	 * Items listed in the buy screen in row order after sorting, so row i is shopItems[i].
	 */
	private Piece[] shopItems;
	/**
	 * Piece picked for buying or equipping; equipSlotKey sets it to null once placed, which stops
	 * further placements.
	 */
	private Piece selectedItem;
	private int quantity;
	/**
	 * Upper bound of the quantity picker: remaining stack room and affordable count when buying,
	 * the whole stack count when selling.
	 */
	private int maxQuantity;
	private int unitPrice;
	private int totalPrice;
	private int previousState;
	/**
	 * Member id an item, equip or stats action applies to.
	 */
	private byte targetMember;
	private int selectedItemId;
	private int categoryScroll;
	/**
	 * Party slots parallel to options while choosing who equips a piece, so the slot of options[i]
	 * is slotIndices[i].
	 */
	private byte[] slotIndices;
	private byte targetSlot;
	/**
	 * Snapshot of HP, MP, attack, magic, defense, resist and speed taken before an item is used,
	 * so the stats screen can count up from the old values.
	 */
	private int[] baseStats;
	/**
	 * True on the frames where stats still counting toward their final value are hidden.
	 */
	private boolean statBlink;
	/**
	 * Choice on the score list, kept between 0 and 2.
	 */
	private byte scoreCursor;
	/**
	 * Counts of save flags equal to 1 in four index ranges, filled by loadResources.
	 */
	private int firstAreaCount;
	private int secondAreaCount;
	private int thirdAreaCount;
	private int fourthAreaCount;
	private int bonusCount;
	/**
	 * Sum of the four area counts and the stored best level, refreshed by loadResources; static,
	 * so every instance shares it.
	 */
	public static int totalScore;
	/**
	 * 0 while the submit prompt is closed, 1 while it is shown.
	 */
	private byte submitState;
	/**
	 * Set while the buy screen is open; loadResources and leaving the buy screen clear it.
	 */
	public boolean active;

	/**
	 * Builds an instance with no host, layout or arrays; only the BattleScene constructor prepares
	 * the fields the screens read.
	 */
	public ItemMenuScreen() {
	}

	/**
	 * Turns a raw Canvas key code into the small codes the handlers switch on: number keys become
	 * their digit and star becomes 12, while raw codes -1 to -8 fold onto 2, 8, 4, 6, 5, 10, 11
	 * and 13. Any other code is returned unchanged. In the handlers 2 and 8 move up and down, 4
	 * and 6 left and right, 5 and 10 confirm, and 11 goes back.
	 */
	public static int mapKeyCode(int raw) {
		switch (raw) {
			case Canvas.KEY_NUM0: return 0;
			case Canvas.KEY_NUM1: return 1;
			case Canvas.KEY_NUM2: return 2;
			case Canvas.KEY_NUM3: return 3;
			case Canvas.KEY_NUM4: return 4;
			case Canvas.KEY_NUM5: return 5;
			case Canvas.KEY_NUM6: return 6;
			case Canvas.KEY_NUM7: return 7;
			case Canvas.KEY_NUM8: return 8;
			case Canvas.KEY_NUM9: return 9;
			case Canvas.KEY_STAR: return 12;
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
		// With margin 2: 176 - 74 = 102, halved to 51, plus 10 gives a 61-pixel money box,
		// centered at x (176 - 61) >> 1 = 57.
		this.moneyBoxWidth = ((176 - ((35 + GameCanvas.margin) << 1)) >> 1) + 10;
		this.moneyBoxX = (176 - this.moneyBoxWidth) >> 1;
		this.moneyBoxHeight = 15 + GameCanvas.margin + 2;
		// Centers the box vertically in the bottom 26-pixel band; with margin 2 the box is 19
		// high, so y is 182 + 3 = 185.
		this.moneyBoxY = (this.originY + this.height) - 26 + ((26 - this.moneyBoxHeight) >> 1);
		this.contentHeight = (this.height - 26) - 26;
		optionPadding = GameCanvas.margin << 1;
		// With margin 2 the padding is 4, so the popup is 30 + 12 = 42 wide and its left edge sits
		// at 176 - 4 - 42 = 130.
		optionBoxWidth = 30 + ((GameCanvas.margin + optionPadding) << 1);
		optionBoxX = originX + width - (GameCanvas.margin << 1) - optionBoxWidth;
		optionRowHeight = 12 + (GameCanvas.margin << 1);
		// Seven slots, one per stat snapshotted before an item is used.
		baseStats = new int[7];
	}

	/**
	 * Loads and pins each image whose handle is still -1, so repeated calls only fill what is
	 * missing; four of them are skipped during battle. It then builds the party sprites and
	 * recomputes the collection score from the save flags, writing the total back and saving
	 * record 1.
	 */
	public void loadResources() {
		if (!BattleScene.inBattle && GameCanvas.menu4Image == -1) {
			GameCanvas.menu4Image = ImageCache.load("menu_4");
			GameCanvas.imageCache.pin(GameCanvas.menu4Image);
		}
		if (!BattleScene.inBattle && GameCanvas.menu2Image == -1) {
			GameCanvas.menu2Image = ImageCache.load("menu_2");
			GameCanvas.imageCache.pin(GameCanvas.menu2Image);
		}
		// The table images are loaded together the first time and stay until unloadResources sets
		// the array back to null.
		if (GameCanvas.tableImages == null) {
			GameCanvas.tableImages = new int[Tables.imageNames.length];
			for (int i = 0; i < GameCanvas.tableImages.length; i++) {
				GameCanvas.tableImages[i] = ImageCache.load(Tables.imageNames[i]);
				GameCanvas.imageCache.pin(GameCanvas.tableImages[i]);
			}
		}
		if (GameCanvas.menuLvImage == -1) {
			GameCanvas.menuLvImage = ImageCache.load("menu_lv");
			GameCanvas.imageCache.pin(GameCanvas.menuLvImage);
		}
		if (GameCanvas.menuWord3Image == -1) {
			GameCanvas.menuWord3Image = ImageCache.load("menu_word3");
			GameCanvas.imageCache.pin(GameCanvas.menuWord3Image);
		}
		if (GameCanvas.moneyImage == -1) {
			GameCanvas.moneyImage = ImageCache.load("menu_money");
			GameCanvas.imageCache.pin(GameCanvas.moneyImage);
		}
		if (!BattleScene.inBattle && GameCanvas.menu5Image == -1) {
			GameCanvas.menu5Image = ImageCache.load("menu_5");
			GameCanvas.imageCache.pin(GameCanvas.menu5Image);
		}
		if (GameCanvas.menu7Image == -1) {
			GameCanvas.menu7Image = ImageCache.load("menu_7");
			GameCanvas.imageCache.pin(GameCanvas.menu7Image);
		}
		if (!BattleScene.inBattle && GameCanvas.uiImage == -1) {
			GameCanvas.uiImage = ImageCache.load("ui02");
			GameCanvas.imageCache.pin(GameCanvas.uiImage);
		}
		// The animator and the four sprite slots are created once and reused until unloadResources
		// drops them.
		if (spriteAnimator == null) {
			spriteAnimator = new SpriteAnimator();
		}
		if (partySprites == null) {
			partySprites = new AnimatedSprite[4];
		}
		if (partySprites != null) {
			loadPartySprites();
		}
		firstAreaCount = 0;
		secondAreaCount = 0;
		thirdAreaCount = 0;
		fourthAreaCount = 0;
		bonusCount = 0;
		totalScore = 0;
		// Each counter adds the save flags equal to 1 in its range: 4 to 20 gives up to 17, 21 to
		// 30 up to 10, 31 to 43 up to 13, and 44 to 52 up to 9.
		for (int i = 4; i <= 20; i++) {
			if (GameCanvas.saveData[i] == 1) {
				firstAreaCount++;
			}
		}
		for (int i = 21; i <= 30; i++) {
			if (GameCanvas.saveData[i] == 1) {
				secondAreaCount++;
			}
		}
		for (int i = 31; i <= 43; i++) {
			if (GameCanvas.saveData[i] == 1) {
				thirdAreaCount++;
			}
		}
		for (int i = 44; i <= 52; i++) {
			if (GameCanvas.saveData[i] == 1) {
				fourthAreaCount++;
			}
		}
		// saveData[53] keeps the highest level seen for the first party member, so it never goes
		// down here.
		if (PartyStats.levels[0] >= GameCanvas.saveData[53]) {
			GameCanvas.saveData[53] = PartyStats.levels[0];
		}
		// Example: counts 5, 2, 0 and 0 with a stored best level of 12 give a total of 19.
		totalScore = firstAreaCount + secondAreaCount + thirdAreaCount + fourthAreaCount + GameCanvas.saveData[53];
		// The same sum is stored in the save data; the byte cast narrows it, so a total above 127
		// would wrap.
		GameCanvas.saveData[54] = (byte) (firstAreaCount + secondAreaCount + thirdAreaCount + fourthAreaCount + GameCanvas.saveData[53]);
		// The updated flags are written out at once, so each call saves record 1.
		GameCanvas.recordStore.saveRecord(1, GameCanvas.saveData);
		this.active = false;
	}

	/**
	 * Releases each cached image handle this menu may hold, including ones loaded by other
	 * screens, and resets each to -1 so loadResources will load it again. Handles already negative
	 * are not released but are still reset. Sprite sheets and boxes are dropped, the animator is
	 * released, and the cache is purged last.
	 */
	public void unloadResources() {
		if (GameCanvas.menu4Image >= 0) {
			ImageCache.release(GameCanvas.menu4Image);
		}
		GameCanvas.menu4Image = -1;
		if (GameCanvas.menu2Image >= 0) {
			ImageCache.release(GameCanvas.menu2Image);
		}
		GameCanvas.menu2Image = -1;
		if (GameCanvas.imageSlot1 >= 0) {
			ImageCache.release(GameCanvas.imageSlot1);
		}
		GameCanvas.imageSlot1 = -1;
		if (GameCanvas.imageSlot2 >= 0) {
			ImageCache.release(GameCanvas.imageSlot2);
		}
		GameCanvas.imageSlot2 = -1;
		if (GameCanvas.tableImages != null) {
			// Table entries are released without a per-entry check, since loadResources fills
			// every entry.
			for (int i = 0; i < GameCanvas.tableImages.length; i++) {
				ImageCache.release(GameCanvas.tableImages[i]);
			}
		}
		GameCanvas.tableImages = null;
		if (GameCanvas.menuLvImage >= 0) {
			ImageCache.release(GameCanvas.menuLvImage);
		}
		GameCanvas.menuLvImage = -1;
		if (GameCanvas.menuWord3Image >= 0) {
			ImageCache.release(GameCanvas.menuWord3Image);
		}
		GameCanvas.menuWord3Image = -1;
		if (GameCanvas.imageSlot6 >= 0) {
			ImageCache.release(GameCanvas.imageSlot6);
		}
		GameCanvas.imageSlot6 = -1;
		if (GameCanvas.moneyImage >= 0) {
			ImageCache.release(GameCanvas.moneyImage);
		}
		GameCanvas.moneyImage = -1;
		if (GameCanvas.menuWordImage >= 0) {
			ImageCache.release(GameCanvas.menuWordImage);
		}
		GameCanvas.menuWordImage = -1;
		if (GameCanvas.imageSlot7 >= 0) {
			ImageCache.release(GameCanvas.imageSlot7);
		}
		GameCanvas.imageSlot7 = -1;
		if (GameCanvas.menu5Image >= 0) {
			ImageCache.release(GameCanvas.menu5Image);
		}
		GameCanvas.menu5Image = -1;
		if (GameCanvas.menuWord5Image >= 0) {
			ImageCache.release(GameCanvas.menuWord5Image);
		}
		GameCanvas.menuWord5Image = -1;
		if (GameCanvas.imageSlot8 >= 0) {
			ImageCache.release(GameCanvas.imageSlot8);
		}
		GameCanvas.imageSlot8 = -1;
		if (GameCanvas.imageSlot9 >= 0) {
			ImageCache.release(GameCanvas.imageSlot9);
		}
		GameCanvas.imageSlot9 = -1;
		if (GameCanvas.imageSlot10 >= 0) {
			ImageCache.release(GameCanvas.imageSlot10);
		}
		GameCanvas.imageSlot10 = -1;
		if (GameCanvas.imageSlot11 >= 0) {
			ImageCache.release(GameCanvas.imageSlot11);
		}
		GameCanvas.imageSlot11 = -1;
		if (GameCanvas.uiImage >= 0) {
			ImageCache.release(GameCanvas.uiImage);
		}
		GameCanvas.uiImage = -1;
		if (GameCanvas.imageSlot12 >= 0) {
			ImageCache.release(GameCanvas.imageSlot12);
		}
		GameCanvas.imageSlot12 = -1;
		// Each sprite's sheet and box references are cleared before the sprite itself is dropped.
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
		ImageCache.purge();
	}

	/**
	 * Reopens the saved screen through changeState, then puts menuCursor back at the top; for
	 * state 0 this overrides the cursor changeState restored from savedMenuCursor.
	 */
	public void reset() {
		changeState(savedState);
		menuCursor = 0;
	}

	/**
	 * Per-frame step for the current screen. In list screens a held up or down key moves the
	 * cursor on frames where frameCounter % 3 == 1, and the description is rebuilt only if the
	 * cursor really moved. With no key held, a description taller than its box scrolls up and
	 * restarts once scrollOffset reaches the content height.
	 */
	public void update() {
		switch (state) {
			case 1:
				// Repeat and auto-scroll apply only while the item list, not the tab column, has
				// focus.
				if (!categoryFocused) {
					if (moveDirection == -1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(2);
							// Comparing with the saved cursor skips the rebuild when the move hit
							// an end of the list.
							if (itemIndices != null && previousCursor != GameCanvas.textRenderer.selected) {
								GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]]));
								GameCanvas.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(8);
							if (itemIndices != null && previousCursor != GameCanvas.textRenderer.selected) {
								GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]]));
								GameCanvas.resetScroll();
							}
						}
					} else if (subState == 0 && GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
						GameCanvas.accelerateScroll(false, 1);
						GameCanvas.stepScrollUp();
						if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
							GameCanvas.resetScroll();
						}
					}
				}
				return;
			case 2:
				// Only the shown member's sprite animates; slotMap turns the slot into a sprite
				// index.
				partySprites[slotMap[selectedSlot]].advance();
				if (subState == 0 && GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
					GameCanvas.accelerateScroll(false, 1);
					GameCanvas.stepScrollUp();
					if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
						GameCanvas.resetScroll();
					}
				}
				return;
			case 3:
				updateSkillMenu();
				return;
			case 4:
				partySprites[slotMap[selectedSlot]].advance();
				// Stats count-up timer: while titleMenuState is above 1, each frame lowers
				// titleAnimFrame, and at 0 the phase drops by one and the timer restarts.
				// setupStats starts at phase 4 with 16 frames, so phases 4, 3 and 2 each last 16
				// frames before phase 1 lets the back key work.
				if (GameCanvas.titleMenuState > 1 && GameCanvas.titleAnimFrame > 0) {
					statBlink = false;
					// statBlink is true on even frames of phase 3; paintStats hides stat values
					// still counting on those frames.
					if (GameCanvas.titleMenuState == 3 && GameCanvas.titleAnimFrame % 2 == 0) {
						statBlink = true;
					}
					if (--GameCanvas.titleAnimFrame == 0) {
						GameCanvas.titleMenuState--;
						GameCanvas.titleAnimFrame = GameCanvas.titleAnimLength;
					}
				}
				return;
			case 6:
				return;
			case 9:
				if (subState == 0 && !categoryFocused) {
					if (moveDirection == -1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(2);
							if (shopItems != null && previousCursor != GameCanvas.textRenderer.selected) {
								GameCanvas.titleBox.setText(ItemTables.buildDescription(shopItems[GameCanvas.textRenderer.selected]));
								GameCanvas.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(8);
							if (shopItems != null && previousCursor != GameCanvas.textRenderer.selected) {
								GameCanvas.titleBox.setText(ItemTables.buildDescription(shopItems[GameCanvas.textRenderer.selected]));
								GameCanvas.resetScroll();
							}
						}
					} else if (GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
						GameCanvas.accelerateScroll(false, 1);
						GameCanvas.stepScrollUp();
						if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
							GameCanvas.resetScroll();
						}
					}
				}
				return;
			case 10:
				if (subState == 0 && !categoryFocused) {
					if (moveDirection == -1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(2);
							if (previousCursor != GameCanvas.textRenderer.selected) {
								// In the sell list each row id is an inventory index, so the item
								// is read back through the row, not the cursor.
								selectedItemIndex = GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id;
								GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
								GameCanvas.resetScroll();
							}
						}
					} else if (moveDirection == 1) {
						if (GameCanvas.frameCounter % 3 == 1) {
							previousCursor = GameCanvas.textRenderer.selected;
							GameCanvas.textRenderer.moveCursor(8);
							if (previousCursor != GameCanvas.textRenderer.selected) {
								selectedItemIndex = GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id;
								GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
								GameCanvas.resetScroll();
							}
						}
					} else if (GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
						GameCanvas.accelerateScroll(false, 1);
						GameCanvas.stepScrollUp();
						if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
							GameCanvas.resetScroll();
							// Starting at minus the box height makes the text scroll in again from
							// below the box.
							GameCanvas.scrollOffset = -GameCanvas.titleBox.height;
						}
					}
				}
				return;
			case 13:
				// The equip slot screen animates the sprite of targetSlot, not selectedSlot.
				partySprites[slotMap[targetSlot]].advance();
				if (GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
					GameCanvas.accelerateScroll(false, 1);
					GameCanvas.stepScrollUp();
					if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
						GameCanvas.resetScroll();
						GameCanvas.scrollOffset = -GameCanvas.titleBox.height;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the world, or in battle the task panel, as the backdrop, then the screen of the
	 * current state on top; states 5, 6, 11 and 12 draw only the backdrop.
	 */
	public void paint(Graphics g) {
		if (!BattleScene.inBattle) {
			host.drawWorld(g);
		} else {
			host.taskPanel.paint(g);
		}
		switch (state) {
			case 0:
				g.setClip(originX, originY, width, height);
				for (int i = 0; i < menuItems.length; i++) {
					// Rows are 32 pixels apart; the selected one shifts 5 pixels left, x 33
					// instead of 38, to stand out.
					boolean selected = i == menuCursor;
					int y = listY + (rowGap + rowHeight) * i;
					byte label = menuItems[i];
					int x = 38;
					short top = (short) y;
					short boxHeight = (short) (GameCanvas.fontHeight + 10);
					if (selected) {
						x = 33;
					}
					// Four nested fills give each box a layered border: each layer is inset 1 or 2
					// pixels further and shrinks by twice that.
					g.setColor(6797055);
					g.fillRect(x, top, 100, boxHeight);
					g.setColor(1064207);
					g.fillRect(x + 1, top + 1, 98, boxHeight - 2);
					g.setColor(6797055);
					g.fillRect(x + 2, top + 2, 96, boxHeight - 4);
					g.setColor(14021631);
					g.fillRect(x + 4, top + 4, 92, boxHeight - 8);
					g.setFont(GameCanvas.font);
					if (selected) {
						// Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the label centers on x
						// + 50, the middle of the 100-pixel box; only the colours differ for the
						// selected row.
						BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[label], x + 50, y + ((boxHeight - GameCanvas.fontHeight) >> 1), 17, 0, 16770914);
					} else {
						BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[label], x + 50, y + ((boxHeight - GameCanvas.fontHeight) >> 1), 17, 15527148, 263172);
					}
				}
				GameCanvas.drawSoftKey(g, 2, 174, 206, (byte) 1);
				GameCanvas.drawSoftKey(g, 2, 174, 206, (byte) 2);
				return;
			case 1:
				g.setClip(0, 0, 176, 208);
				g.setFont(GameCanvas.font);
				BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
				BattleScreen.drawMenuLabel(g, originY + 6, (byte) 2);
				g.setClip(originX, originY, width, height);
				// Frame of the tab column beside the list; tabs are stacked in steps of heights[0]
				// + 1.
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[1], 20 + (GameCanvas.margin << 1), listHeight + (GameCanvas.margin << 1), 1, 2);
				// Draws at most visibleCount tabs starting at categoryScroll, so the window slides
				// when there are more tabs than rows.
				for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, GameCanvas.textRenderer.visibleCount); row++) {
					if (row == categoryIndex) {
						g.setClip(originX, originY, width, height);
						BattleScreen.drawColoredFrame(g, xPositions[0] + GameCanvas.margin, yPositions[1] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980, 0, 2);
					}
					BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCanvas.margin, yPositions[1] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
				}
				// One past the last row shown, capped at size so a short list draws no text in its
				// empty boxes.
				visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
				g.setClip(originX, originY, width, height);
				// Row boxes are drawn for every visible position even when items are fewer, so the
				// list keeps a fixed frame.
				for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
					BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
					// The cursor frame shows only while the list has focus and holds at least one
					// row.
					if (GameCanvas.textRenderer.size > 0 && !categoryFocused && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
						BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
					}
				}
				g.setColor(16777215);
				for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
					boolean selected = i == GameCanvas.textRenderer.selected;
					// Names go in column 0 left-aligned (anchor 20, LEFT | TOP); counts go in
					// column 1 right-aligned (anchor 24, RIGHT | TOP) against the list's right
					// edge minus the margin.
					TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX + GameCanvas.margin, yPositions[0] + (i - GameCanvas.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCanvas.font.getHeight()) >> 1) + 1, columnWidths[0], heights[0], 20, selected);
					TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[1], (listX + listWidth - GameCanvas.margin) - columnWidths[1], (yPositions[0] + (i - GameCanvas.textRenderer.topIndex) * (heights[0] + 2) + 1) + ((heights[0] - GameCanvas.font.getHeight()) >> 1), columnWidths[1], heights[0], 24, selected);
				}
				g.setClip(originX, originY, width, height);
				// The scrollbar appears only when rows outnumber the visible slots.
				if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
					BattleScreen.drawScrollbar(g, listX + listWidth + GameCanvas.margin, yPositions[0] + (GameCanvas.margin << 2), 8, listHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
				}
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight + GameCanvas.margin, width - ((xPositions[0] - originX) << 1), GameCanvas.lineHeight << 1, 1, 2);
				// The description shows when the tabs have focus or the list holds rows; a focused
				// empty list leaves the box blank.
				if (categoryFocused || !categoryFocused && GameCanvas.textRenderer.size > 0) {
					g.setClip(xPositions[0] + GameCanvas.margin, (yPositions[0] + listHeight) + (GameCanvas.margin << 1), width - (GameCanvas.margin << 1), (GameCanvas.lineHeight - GameCanvas.margin) << 1);
					GameCanvas.titleBox.paint(g, xPositions[0] + GameCanvas.margin, (((yPositions[0] + listHeight) + (GameCanvas.margin << 1)) - GameCanvas.scrollOffset));
				}
				drawMoneyPanel(g);
				g.setClip(originX, originY, width, height);
				// Popups are drawn last so they cover the list: 1 is the action list, 2 the member
				// list, 3 the quantity picker, 4 a message.
				if (subState == 1) {
					drawOptionList(g, (byte) 0);
				} else if (subState == 2) {
					drawOptionList(g, (byte) 1);
				} else if (subState == 3) {
					drawDialog(g, true, true);
					g.setClip(originX, originY, width, height);
					g.setColor(16777215);
					g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1), dialogY + (GameCanvas.lineHeight << 1) + GameCanvas.textYOffset, 17);
					// Six arrows frame the number: a stacked pair above, a stacked pair below and
					// one 16 pixels to each side, matching the keys that change the quantity.
					int arrowX = originX + ((width - 8) >> 1);
					int arrowY = (dialogY + (GameCanvas.lineHeight << 1));
					BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, (arrowY - 4) - 1, 8, 2, 0, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight, 8, 2, 2, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
					BattleScreen.drawArrow(g, arrowX + 16, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
				} else if (subState == 4) {
					drawDialog(g, false, true);
				}
				GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, (originX + width) - GameCanvas.margin, (originY + height) - GameCanvas.margin, (byte) 2);
				// The confirm soft key appears only while the item list has focus.
				if (!categoryFocused) {
					GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, (originX + width) - GameCanvas.margin, (originY + height) - GameCanvas.margin, (byte) 1);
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

	/**
	 * Routes a mapped key code to the current screen. States 0, 1 and 8 are handled inline, the
	 * others call their own handler, and states 5, 6, 11 and 12 ignore keys.
	 */
	public void keyPressed(int keyCode) {
		switch (state) {
			case 0:
				switch (keyCode) {
					case 2:
						// Up and down wrap around the ends of the status list.
						menuCursor--;
						if (menuCursor < 0) {
							menuCursor = menuItems.length - 1;
						}
						return;
					case 5:
					case 10:
						// -1 marks that no target screen was picked yet; changeState runs only if
						// the chosen label code maps to a screen.
						state = -1;
						// Remembered so changeState(0) puts the cursor back on this entry when the
						// player returns.
						savedMenuCursor = menuCursor;
						// Label codes map to screens: 0 stats (4), 1 equipment (2), 2 inventory
						// (1), 3 skills (3), 4 to 6, and 7 the state 8 list; the list built for
						// state 0 holds codes 0, 1, 2 and 7.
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
						// Back leaves the menu by handing status 41 to the host.
						host.status = 41;
						return;
					default:
						return;
				}
			case 1:
				// Any key press stops key repeat; the up and down cases set it again when they
				// start one.
				moveDirection = 0;
				switch (keyCode) {
					case 2:
						if (subState == 0) {
							if (categoryFocused) {
								// Moving between tabs rebuilds the list from scratch for the new
								// category and shows the category text instead of an item
								// description.
								if (categoryIndex > 0) {
									categoryIndex--;
									// Scrolls the tab window up when the cursor lands on its top
									// row while earlier tabs are hidden.
									if (categoryScroll > 0 && categoryIndex == categoryScroll) {
										categoryScroll--;
									}
									GameCanvas.textRenderer.clear();
									itemIndices = null;
									itemIndices = collectItemIndices(categories[categoryIndex]);
									String[] values = new String[2];
									if (itemIndices != null) {
										for (int i = 0; i < itemIndices.length; i++) {
											values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
											values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].count).toString();
											GameCanvas.textRenderer.addItem(i, values);
										}
									}
									GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCanvas.resetScroll();
								}
								return;
							}
							// In the list, up starts key repeat instead of moving now; update
							// makes the move on the next frame where frameCounter % 3 == 1.
							moveDirection = (byte) -1;
							GameCanvas.frameCounter = 0;
							return;
						}
						if (subState != 1 && subState != 2) {
							if (subState == 3) {
								// Quantity picker: up subtracts 10 but never goes below 1, so 7
								// becomes 1 and 15 becomes 5.
								quantity -= 10;
								if (quantity < 2) {
									quantity = 1;
								}
							}
							return;
						}
						// The option cursor stops at the first entry instead of wrapping.
						if (selectedOption > 0) {
							selectedOption--;
						}
						return;
					case 4:
						// Left and right are ignored in battle; outside it, left hands focus to
						// the tabs or lowers the quantity by 1 down to 1.
						if (!BattleScene.inBattle) {
							if (subState == 0) {
								if (!categoryFocused) {
									categoryFocused = true;
									GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCanvas.resetScroll();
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
						// Confirm outside battle opens the action list for the selected item, only
						// when the list has focus and holds rows.
						if (subState == 0) {
							if (PartyStats.items != null) {
								if (!BattleScene.inBattle) {
									if (!categoryFocused && GameCanvas.textRenderer.size > 0) {
										subState = 1;
										selectedOption = 0;
										// Action codes by tab: 1, 4 and 5 get {7, 2, 1}, 2 gets
										// {2, 1}, 3 gets {1} and any other tab, including 0, gets
										// {0, 2, 1}. The codes index GameText.actionLabels and are
										// acted on below: 0 use on a member, 1 close, 2 discard a
										// quantity, 7 equip.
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
								// In battle, confirm hands the selected item to the active unit
								// instead; ids up to 14 and 18 to 25 get target mode 1, all others
								// 0, and the host moves to status 42 with the panel's next state
								// 3.
								host.taskPanel.units[host.taskPanel.activeIndex].item = PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]];
								if (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].id <= 14) {
									host.taskPanel.units[host.taskPanel.activeIndex].targetMode = 1;
								} else if (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].id >= 18 && PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].id <= 25) {
									host.taskPanel.units[host.taskPanel.activeIndex].targetMode = 1;
								} else {
									host.taskPanel.units[host.taskPanel.activeIndex].targetMode = 0;
								}
								host.status = 42;
								host.taskPanel.nextState = 3;
							}
							return;
						}
						if (subState == 1) {
							// Option 0 proceeds only for group 0 items of level 0 or 2: it lists
							// the member of every occupied slot and switches to member choice.
							switch (options[selectedOption]) {
								case 0:
									switch (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].group) {
										case 0:
											switch (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].level) {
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
									// Option 2 opens the quantity picker starting at 1.
									subState = 3;
									quantity = 1;
									setDialog(130, GameCanvas.lineHeight << 2, (byte) 0);
									setMessage("S\u1ed1 ti\u1ec1n:");
									break;
								case 7:
									// Option 7 lists only members for whom ItemTables.matches
									// accepts the piece, keeping slotIndices parallel to options;
									// if nobody qualifies a message dialog opens instead.
									switch (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].group) {
										case 2:
										case 3:
										case 4:
											options = null;
											slotIndices = null;
											for (int i = 0; i < 4; i++) {
												if (PartyStats.slotIds[i] != -1 && ItemTables.matches(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]], PartyStats.slotIds[i])) {
													options = BattleScreen.appendByte(options, PartyStats.slotIds[i]);
													slotIndices = BattleScreen.appendByte(slotIndices, (byte) i);
												}
											}
											if (options != null) {
												subState = 2;
												layoutSelection();
												break;
											}
											setDialog(width - 20, GameCanvas.lineHeight << 2, (byte) 0);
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
							switch (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].group) {
								case 0:
									switch (PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].level) {
										case 0:
										case 2:
											// Stats are copied before the effect so the stats
											// screen can count up from them to the new values.
											baseStats[0] = PartyStats.curHp[options[selectedOption]];
											baseStats[1] = PartyStats.curMp[options[selectedOption]];
											baseStats[2] = PartyStats.attack[options[selectedOption]];
											baseStats[3] = PartyStats.magic[options[selectedOption]];
											baseStats[4] = PartyStats.defense[options[selectedOption]];
											baseStats[5] = PartyStats.resist[options[selectedOption]];
											baseStats[6] = PartyStats.speed[options[selectedOption]];
											// The list position is saved so returning from the
											// stats screen can restore it.
											savedListCursor = GameCanvas.textRenderer.selected;
											savedListTop = GameCanvas.textRenderer.topIndex;
											targetMember = options[selectedOption];
											host.useItem(options[selectedOption], PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]]);
											// One unit is consumed after the effect is applied and
											// before the stats screen opens.
											PartyStats.removeItem(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]], 1);
											state = 4;
											// setupStats still sees previousState 1, the screen
											// this flow came from, so it starts the count-up for
											// targetMember.
											changeState(4);
											break;
										default:
											break;
									}
									break;
								case 2:
								case 3:
								case 4:
									// Equip: remember the piece, its id, the member and that
									// member's party slot, then open the equip slot screen.
									selectedItem = PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]];
									selectedItemId = PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].id;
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
						// Quantity confirm removes that many units, rebuilds the list and puts the
						// cursor back near its old row.
						if (subState == 3) {
							savedListCursor = GameCanvas.textRenderer.selected;
							savedListTop = GameCanvas.textRenderer.topIndex;
							PartyStats.removeItem(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]], quantity);
							GameCanvas.textRenderer.clear();
							itemIndices = null;
							itemIndices = collectItemIndices(categories[categoryIndex]);
							String[] values = new String[2];
							if (itemIndices != null) {
								for (int i = 0; i < itemIndices.length; i++) {
									values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
									values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].count).toString();
									GameCanvas.textRenderer.addItem(i, values);
								}
							}
							if (itemIndices != null) {
								// If the saved cursor is within one screen of the list end, cursor
								// and top step back one row; otherwise both stay. Example: cursor
								// 5, 4 visible rows, 8 rows left: 9 >= 8, so the cursor moves to
								// 4.
								if (savedListCursor + GameCanvas.textRenderer.visibleCount >= GameCanvas.textRenderer.size) {
									GameCanvas.textRenderer.selected = Math.max(0, savedListCursor - 1);
									GameCanvas.textRenderer.topIndex = Math.max(0, savedListTop - 1);
								} else {
									GameCanvas.textRenderer.selected = savedListCursor;
									GameCanvas.textRenderer.topIndex = savedListTop;
								}
								GameCanvas.titleBox.setText(GameText.getItemName(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].id));
								GameCanvas.resetScroll();
							} else {
								// An emptied category hands focus back to the tabs.
								categoryFocused = true;
								GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
								GameCanvas.resetScroll();
							}
							subState = 0;
						}
						return;
					case 6:
						if (!BattleScene.inBattle) {
							if (subState == 0) {
								if (categoryFocused && GameCanvas.textRenderer.size > 0) {
									categoryFocused = false;
									GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]]));
									GameCanvas.resetScroll();
								}
								return;
							}
							// Right adds 1, up to the stack count.
							if (subState == 3 && quantity < PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].count) {
								quantity++;
							}
						}
						return;
					case 8:
						if (subState == 0) {
							if (categoryFocused) {
								if (categoryIndex < categories.length - 1) {
									categoryIndex++;
									if (categoryScroll + GameCanvas.textRenderer.visibleCount < categories.length && categoryIndex == (categoryScroll + GameCanvas.textRenderer.visibleCount) - 1) {
										categoryScroll++;
									}
									GameCanvas.textRenderer.clear();
									itemIndices = null;
									itemIndices = collectItemIndices(categories[categoryIndex]);
									String[] values = new String[2];
									if (itemIndices != null) {
										for (int i = 0; i < itemIndices.length; i++) {
											values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
											values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].count).toString();
											GameCanvas.textRenderer.addItem(i, values);
										}
									}
									GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
									GameCanvas.resetScroll();
								}
								return;
							}
							moveDirection = (byte) 1;
							GameCanvas.frameCounter = 0;
							return;
						}
						if (subState != 1 && subState != 2) {
							if (subState == 3) {
								// Down adds 10 but never beyond the stack count.
								quantity += 10;
								if (quantity > PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].count) {
									quantity = PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]].count;
								}
							}
							return;
						}
						// The option cursor stops at the last entry instead of wrapping.
						if (options != null && selectedOption < options.length - 1) {
							selectedOption++;
						}
						return;
					case 11:
						// In battle, back returns to the battle command panel and marks the active
						// unit as not done.
						if (BattleScene.inBattle) {
							host.status = 42;
							host.taskPanel.nextState = 2;
							host.taskPanel.units[host.taskPanel.activeIndex].done = false;
							return;
						}
						// Outside battle, back from the browsing layer returns to the status list;
						// from popups 1 to 4 it closes the popup.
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
							// Up and down wrap, and only while no popup layer is set.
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
						// Entries act by label code: 0 leaves with host status 41, 1 and 2 set
						// host.game.menuChoice and request GameCanvas state -11, 3 requests state
						// 2, 4 requests state -8, and 5 opens the score list.
						switch (menuItems[mainMenuCursor]) {
							case 0:
								host.status = 41;
								break;
							case 1:
								host.game.menuChoice = 0;
								GameCanvas.nextState = -11;
								break;
							case 2:
								host.game.menuChoice = 1;
								GameCanvas.nextState = -11;
								break;
							case 3:
								GameCanvas.nextState = 2;
								break;
							case 4:
								GameCanvas.nextState = -8;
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
						// Back returns to the status list.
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

	/**
	 * Releasing any key stops held-key repeat in the screens that use it; the skill screen does
	 * this through skillMenuKeyReleased.
	 */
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

	/**
	 * Runs the setup of the target screen, then records it as both state and previousState. The
	 * order matters: while setup runs, previousState still holds the screen being left, which the
	 * inventory and stats setups use to restore the list or start the count-up. Unknown states
	 * only update the two fields.
	 */
	public void changeState(int state) {
		switch (state) {
			case 0:
				// Status list codes {0, 1, 2, 7}; keyPressed maps them to stats, equipment,
				// inventory and state 8.
				byte[] items = new byte[4];
				items[1] = 1;
				items[2] = 2;
				items[3] = 7;
				menuItems = items;
				rowGap = 1;
				rowHeight = 31;
				// Centers four 32-pixel rows above a one-line band; with lineHeight 16, (208 - 16
				// - 128) >> 1 = 32.
				listY = originY + ((height - GameCanvas.lineHeight - (menuItems.length * (rowHeight + rowGap))) >> 1);
				listX = originX + ((width - 135) >> 1);
				menuCursor = savedMenuCursor;
				break;
			case 1:
				// Setup is skipped while GameCanvas.state is -10, leaving the previous layout and
				// list in place; the other setup methods have the same guard.
				if (GameCanvas.state != -10) {
					xPositions[0] = originX + GameCanvas.margin * 3;
					heights[0] = GameCanvas.lineHeight;
					// Room for list rows after reserving two lines for the description box.
					int available = contentHeight - (GameCanvas.lineHeight << 1);
					listX = xPositions[0] + 20 + (GameCanvas.margin << 2);
					// List width is the panel minus both side insets, the tab column with its
					// margins and the scrollbar with its margins; with margin 2 that is 176 - 12 -
					// 24 - 12 = 128.
					listWidth = (width - ((xPositions[0] - originX) << 1) - (20 + (GameCanvas.margin << 1))) - (8 + (GameCanvas.margin << 1));
					columnWidths = new int[2];
					// The count column is sized to the text x 888 so three-digit counts fit; the
					// name column takes the rest.
					columnWidths[1] = GameCanvas.font.stringWidth("x 888");
					columnWidths[0] = (listWidth - (GameCanvas.margin << 1)) - columnWidths[1];
					// Rounds down to whole rows of heights[0] + 2; with lineHeight 16 and 124
					// pixels free, 124 / 18 = 6 rows, 108 pixels.
					listHeight = (heights[0] + 2) * (available / (heights[0] + 2));
					GameCanvas.textRenderer.configure(listWidth, listHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), heights[0], 2, columnWidths);
					// The list is centered in the free space, and the tab column starts one margin
					// above it.
					yPositions[0] = titleY + ((available - listHeight) >> 1);
					yPositions[1] = yPositions[0] - GameCanvas.margin;
					// Battle shows only category 0; outside battle the tabs are 0, 1, 4 and 5.
					if (BattleScene.inBattle) {
						categories = new byte[1];
					} else {
						byte[] categories = new byte[4];
						categories[1] = 1;
						categories[2] = 4;
						categories[3] = 5;
						this.categories = categories;
					}
					// Back from the equip slot screen keeps the tab and focuses the list; back
					// from stats keeps the tab but resets the tab scroll; other entries start on
					// tab 0, with tabs focused outside battle and the list focused in battle.
					if (previousState != 13) {
						categoryScroll = 0;
						if (previousState != 4) {
							categoryIndex = 0;
						}
						if (!BattleScene.inBattle) {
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
							// Null inventory entries are skipped while filling rows.
							if (PartyStats.items[itemIndices[i]] != null) {
								values[0] = GameText.getItemName(PartyStats.items[itemIndices[i]].id);
								values[1] = new StringBuffer("x ").append(PartyStats.items[itemIndices[i]].count).toString();
								GameCanvas.textRenderer.addItem(i, values);
							}
						}
					} else {
						// An empty category forces tab focus, in battle too.
						categoryFocused = true;
					}
					if (previousState == 13) {
						// Restores the saved cursor, stepping back one row when the list is now
						// shorter than the saved cursor.
						if (savedListCursor >= GameCanvas.textRenderer.size) {
							GameCanvas.textRenderer.selected = Math.max(0, savedListCursor - 1);
							GameCanvas.textRenderer.topIndex = Math.max(0, savedListTop - 1);
						} else {
							GameCanvas.textRenderer.selected = savedListCursor;
							GameCanvas.textRenderer.topIndex = savedListTop;
						}
					} else if (previousState == 4) {
						if (itemIndices != null) {
							if (savedListCursor >= GameCanvas.textRenderer.size) {
								GameCanvas.textRenderer.selected = Math.max(0, savedListCursor - 1);
								GameCanvas.textRenderer.topIndex = Math.max(0, savedListTop - 1);
							} else {
								GameCanvas.textRenderer.selected = savedListCursor;
								GameCanvas.textRenderer.topIndex = savedListTop;
							}
							categoryFocused = false;
						} else {
							categoryFocused = true;
						}
					}
					// Shift binds looser than subtraction, so the box height is (lineHeight -
					// margin) * 2.
					GameCanvas.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCanvas.margin << 1), GameCanvas.lineHeight - GameCanvas.margin << 1);
					GameCanvas.titleBox.setDefaultColor(16777215);
					// The description shows the tab's category text, the selected item's
					// description, or the placeholder text when the list is empty.
					if (categoryFocused) {
						GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
					} else if (GameCanvas.textRenderer.size > 0) {
						GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[itemIndices[GameCanvas.textRenderer.selected]]));
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
					subState = 0;
				}
				break;
			case 2:
				setupEquipMenu();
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

	/**
	 * Lays out the equipment view: a 58 by 62 portrait centered in the space left of a
	 * right-aligned list of up to four equipment rows, a description box below, and the first
	 * occupied party slot selected.
	 */
	private void setupEquipMenu() {
		if (GameCanvas.state == -10) {
			return;
		}
		listWidth = 77 + (GameCanvas.margin << 1);
		// The list's left edge sits four margins plus its own width in from the panel's right
		// edge.
		listX = (originX + width) - (GameCanvas.margin << 2) - listWidth;
		rowHeight = GameCanvas.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		widths[0] = 58;
		// Shift binds looser than subtraction, so the whole free width left of the list, minus the
		// portrait width, is halved to center the portrait.
		xPositions[0] = originX + (((width - (listX - originX)) - (GameCanvas.margin << 2)) - widths[0] >> 1);
		// A 27-pixel label image plus three digit glyphs, room for a two-digit level and one
		// spare.
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCanvas.margin;
		// At most four rows, fewer if the content area cannot fit them.
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		GameCanvas.textRenderer.configure(listWidth, equipListHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), rowHeight, 2, columnWidths);
		// The list is lifted 7 pixels above the centered position.
		listY = (titleY + ((available - equipListHeight) >> 1)) - 7;
		yPositions[0] = listY;
		// Every party sprite is posed, action 18 for index with 0 HP and 4 otherwise, and all
		// share one position since only the shown one is painted.
		for (int i = 0; i < partySprites.length; i++) {
			partySprites[i].kind = 0;
			if (PartyStats.curHp[i] == 0) {
				partySprites[i].setAction(18);
			} else {
				partySprites[i].setAction(4);
			}
			partySprites[i].x = xPositions[0] + 29;
			partySprites[i].y = yPositions[0] + 62 - 10;
			partySprites[i].state = 2;
		}
		// Picks the first slot with a member; if none has one, selectedSlot keeps its old value.
		for (int i = 0; i < 4; i++) {
			if (PartyStats.slotIds[i] != -1) {
				selectedSlot = (byte) i;
				break;
			}
		}
		if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]] != null) {
			String[] values = new String[1];
			// One row per equipment entry; -1 entries show the placeholder text.
			for (int i = 0; i < PartyStats.equipment[PartyStats.slotIds[selectedSlot]].length; i++) {
				if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i] != -1) {
					values[0] = GameText.getItemName(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i]);
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCanvas.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCanvas.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		// The description box starts 12 pixels below the list.
		yPositions[1] = (yPositions[0] + equipListHeight) + 12;
		GameCanvas.titleBox.setSize(widths[1] - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
		GameCanvas.titleBox.setDefaultColor(16777215);
		if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][0] != -1) {
			// A one-unit Piece is built from the stored id so ItemTables.buildDescription can
			// describe worn gear.
			GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
		} else {
			GameCanvas.titleBox.setText("Tr\u1ed1ng");
		}
		GameCanvas.resetScroll();
		subState = 0;
	}

	/**
	 * Draws the equipment view: portrait with name and level, side icons on both sides of the
	 * portrait, the equipment rows, the money panel and the description, then any popup.
	 */
	private void paintEquipMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 1);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawPanel(g, xPositions[0], yPositions[0], 58, 62);
		partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		// The name box overlaps the bottom of the 62-pixel portrait panel by a margin plus 1.
		BattleScreen.drawHighlightBox(g, xPositions[0], (yPositions[0] + 1 + 62) - GameCanvas.margin - 2, 58, GameCanvas.fontHeight + GameCanvas.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, (yPositions[0] + 1 + 62) - GameCanvas.margin - 2 + ((GameCanvas.fontHeight + GameCanvas.margin - GameCanvas.fontHeight) >> 1), 17);
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		valueY = ((yPositions[0] + 6 + 62) - 2 + 11) + GameCanvas.margin;
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageCache.images[GameCanvas.menuLvImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCanvas.lineHeight, 24, (byte) 0);
		BattleScreen.drawSideIcon(g, xPositions[0] - GameCanvas.margin, yPositions[0] + 23, (byte) 3);
		BattleScreen.drawSideIcon(g, (xPositions[0] + 58 + GameCanvas.margin) - 14, yPositions[0] + 23, (byte) 1);
		g.setClip(originX, originY, width, height);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			// Rows are centered text (anchor 17) across the full width with no selected styling;
			// the cursor is shown by the frame drawn above.
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX, listY + (i - GameCanvas.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCanvas.font.getHeight()) >> 1), listWidth, rowHeight, 17, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCanvas.margin << 2), 8, equipListHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		// lineHeight + margin << 1 is (lineHeight + margin) * 2, since shift binds looser than
		// addition.
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCanvas.lineHeight + GameCanvas.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin, widths[1] - (GameCanvas.margin << 1), GameCanvas.titleBox.height);
		// The description is offset by scrollOffset and clipped to the box, which makes the
		// auto-scroll visible.
		GameCanvas.titleBox.paint(g, xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin - GameCanvas.scrollOffset + 1);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawOptionList(g, (byte) 0);
		} else if (subState == 2) {
			drawDialog(g, true, true);
		}
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, (originX + width) - GameCanvas.margin, (originY + height) - GameCanvas.margin, (byte) 2);
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, (originX + width) - GameCanvas.margin, (originY + height) - GameCanvas.margin, (byte) 1);
	}

	/**
	 * Handles keys in the equipment view: up and down move through rows and refresh the
	 * description, left and right step to the next slot holding a member id 0 to 3, and confirm on
	 * a filled row offers removal behind a two-choice dialog.
	 */
	private void equipMenuKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					GameCanvas.textRenderer.moveCursor(2);
					if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
						GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
					return;
				}
				if (subState == 1) {
					if (selectedOption > 0) {
						selectedOption--;
					}
					return;
				}
				if (subState == 2) {
					// In the choice dialog, up and down wrap host.menuScreen.confirmChoice between
					// 0 and 1.
					host.menuScreen.confirmChoice--;
					if (host.menuScreen.confirmChoice < 0) {
						host.menuScreen.confirmChoice = 1;
					}
				}
				return;
			case 4:
				if (subState == 0) {
					previousSlot = selectedSlot;
					// Steps back with wrap from 0 to 3, skipping slots that are empty (-1) or hold
					// ids above 3; at least one slot must qualify or the loop never ends.
					do {
						selectedSlot--;
						if (selectedSlot < 0) {
							selectedSlot = 3;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
					// The list is rebuilt only if the slot changed.
					if (previousSlot != selectedSlot && PartyStats.equipment[PartyStats.slotIds[selectedSlot]] != null) {
						GameCanvas.textRenderer.clear();
						String[] values = new String[1];
						for (int i = 0; i < PartyStats.equipment[PartyStats.slotIds[selectedSlot]].length; i++) {
							if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCanvas.textRenderer.addItem(i, values);
						}
						if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
							GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
							return;
						}
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
						// Popup entries: 8 asks to take the piece off, 1 closes.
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
							// Kind 1 dialog: the message plus two choice rows, three lines tall.
							setDialog(130, GameCanvas.lineHeight * 3, (byte) 1);
							setMessage("L\u1ea5y n\u00f3 \u0111i?");
							subState = 2;
							return;
						default:
							break;
					}
					return;
				}
				if (subState == 2) {
					// Choice 0, the first row, takes the piece off: it returns to the inventory as
					// one unit, the row becomes -1 and the member's stats are recalculated before
					// the list is rebuilt.
					if (confirmChoice == 0) {
						PartyStats.addItem(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1));
						PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] = -1;
						PartyStats.recalcStats(PartyStats.slotIds[selectedSlot]);
						if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							GameCanvas.textRenderer.clear();
							for (int i = 0; i < PartyStats.equipment[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.getItemName(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i]);
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCanvas.textRenderer.addItem(i, values);
							}
							if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
								GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
							} else {
								GameCanvas.titleBox.setText("Tr\u1ed1ng");
							}
						}
					}
					// Either choice closes the dialog.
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
					if (previousSlot != selectedSlot && PartyStats.equipment[PartyStats.slotIds[selectedSlot]] != null) {
						String[] values = new String[1];
						GameCanvas.textRenderer.clear();
						for (int i = 0; i < PartyStats.equipment[PartyStats.slotIds[selectedSlot]].length; i++) {
							if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCanvas.textRenderer.addItem(i, values);
						}
						if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
							GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
							return;
						}
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
				}
				return;
			case 8:
				if (subState == 0) {
					GameCanvas.textRenderer.moveCursor(8);
					if (PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
						GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected], (byte) 1)));
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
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
				// Back from browsing returns to the status list; from the popup or dialog it only
				// closes it.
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

	/**
	 * Lays out the skill view like the equipment view and lists the shown member's skill slots by
	 * name. When host.cid is 42 sprites are left alone and the slot chosen is the first whose
	 * member kind matches the active battle unit; otherwise it is the first occupied slot.
	 */
	public void setupSkillMenu() {
		if (GameCanvas.state == -10) {
			return;
		}
		listWidth = 77 + (GameCanvas.margin << 1);
		listX = (originX + width) - (GameCanvas.margin << 2) - listWidth;
		rowHeight = GameCanvas.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		widths[0] = 58;
		xPositions[0] = originX + (((width - (listX - originX)) - (GameCanvas.margin << 2)) - widths[0] >> 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCanvas.margin;
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		GameCanvas.textRenderer.configure(listWidth, equipListHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), rowHeight, 2, columnWidths);
		listY = titleY + ((available - equipListHeight) >> 1);
		// The portrait block, a 62-pixel panel plus one line, is centered in the free area on its
		// own.
		yPositions[0] = titleY + ((available - 62 - GameCanvas.lineHeight) >> 1);
		if (host.cid != 42) {
			for (int i = 0; i < partySprites.length; i++) {
				partySprites[i].kind = 0;
				if (PartyStats.curHp[i] == 0) {
					partySprites[i].setAction(18);
				} else {
					partySprites[i].setAction(4);
				}
				partySprites[i].x = xPositions[0] + 29;
				partySprites[i].y = yPositions[0] + 62 - 17;
				partySprites[i].state = 2;
			}
		}
		if (host.cid == 42) {
			for (int i = 0; i < 4; i++) {
				// Negative slot ids are skipped before the kind lookup, since they index
				// actorKinds.
				if (PartyStats.slotIds[i] >= 0 && PartyStats.actorKinds[PartyStats.slotIds[i]] == host.taskPanel.units[host.taskPanel.activeIndex].kind) {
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
					// Skill names are looked up by member id and the stored skill index.
					values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCanvas.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCanvas.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		yPositions[1] = listY + equipListHeight;
		GameCanvas.titleBox.setSize(widths[1] - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
		GameCanvas.titleBox.setDefaultColor(16777215);
		if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][0] != -1) {
			GameCanvas.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][0]]);
		} else {
			GameCanvas.titleBox.setText("Tr\u1ed1ng");
		}
		GameCanvas.resetScroll();
		// infoBox holds the multi-line result text of the skill result dialog.
		GameCanvas.infoBox.setSize(width - 10, GameCanvas.lineHeight << 2);
		GameCanvas.infoBox.setDefaultColor(16777215);
		subState = 0;
	}

	/**
	 * Draws the skill view; with host.cid 42 it skips the portrait panel and sprite and draws the
	 * name box at the top of the portrait area with the level below. Popups: 1 the use/close list,
	 * 3 the target list, and 2, 4, 5 and 6 a message dialog, where 5 also shows infoBox lines.
	 */
	public void paintSkillMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 3);
		g.setClip(originX, originY, width, height);
		// offset lifts the name box 8 pixels to match the panel drawn 8 pixels higher; with cid 42
		// no panel is drawn and offset is 0.
		int offset = 8;
		if (host.cid != 42) {
			BattleScreen.drawPanel(g, xPositions[0], yPositions[0] - 8, 58, 62);
		} else {
			offset = 0;
		}
		if (host.cid != 42) {
			partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		}
		g.setClip(originX, originY, width, height);
		if (host.cid != 42) {
			BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] - offset + 1 + 62 - GameCanvas.margin - 2, 58, GameCanvas.fontHeight + GameCanvas.margin, 1, 2);
			g.setColor(16777215);
			g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, yPositions[0] - offset + 1 + 62 - GameCanvas.margin - 2 + ((GameCanvas.fontHeight + GameCanvas.margin - GameCanvas.fontHeight) >> 1), 17);
		} else {
			BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 58, GameCanvas.fontHeight + GameCanvas.margin, 1, 2);
			g.setColor(16777215);
			g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], xPositions[0] + 29, yPositions[0] + ((GameCanvas.fontHeight + GameCanvas.margin - GameCanvas.fontHeight) >> 1), 17);
		}
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		if (host.cid != 42) {
			valueY = yPositions[0] - offset + 6 + 62 - 2 + 11 + GameCanvas.margin;
		} else {
			valueY = yPositions[0] + 10 + 11 + GameCanvas.margin;
		}
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageCache.images[GameCanvas.menuLvImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCanvas.lineHeight, 24, (byte) 0);
		if (host.cid != 42) {
			BattleScreen.drawSideIcon(g, xPositions[0] - GameCanvas.margin, yPositions[0] + 23, (byte) 3);
			BattleScreen.drawSideIcon(g, xPositions[0] + 58 + GameCanvas.margin - 14, yPositions[0] + 23, (byte) 1);
		}
		g.setClip(originX, originY, width, height);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX, listY + (i - GameCanvas.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCanvas.font.getHeight()) >> 1) + 1, listWidth, rowHeight, 17, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCanvas.margin << 2), 8, equipListHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCanvas.lineHeight + GameCanvas.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin, widths[1] - (GameCanvas.margin << 1), GameCanvas.titleBox.height);
		GameCanvas.titleBox.paint(g, xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin - GameCanvas.scrollOffset);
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
				// (176 - (width - 10)) / 2 is 5, the left edge of a dialog set to width - 10.
				GameCanvas.infoBox.paintLines(g, (176 - (width - 10)) / 2, dialogY + GameCanvas.margin, 17, -1, true);
			}
		}
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
	}

	/**
	 * Handles keys in the skill view. Up and down start key repeat, left and right switch member
	 * as in the equipment view, and confirm steps through choosing a skill, checking MP, choosing
	 * a target, applying it and showing the result. Only member id 1 with skill indices 0, 1 or 2
	 * can be used here; other filled slots show a message.
	 */
	public void skillMenuKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (subState == 0) {
					moveDirection = (byte) -1;
					GameCanvas.frameCounter = 0;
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
						GameCanvas.textRenderer.clear();
						if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							for (int i = 0; i < PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCanvas.textRenderer.addItem(i, values);
							}
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
								GameCanvas.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected]]);
							} else {
								GameCanvas.titleBox.setText("Tr\u1ed1ng");
							}
							GameCanvas.resetScroll();
						}
					}
				}
				return;
			case 5:
			case 10:
				if (subState == 0) {
					if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
						if (PartyStats.slotIds[selectedSlot] == 1 && (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] == 0 || PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] == 1
								|| PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] == 2)) {
							selectedOption = 0;
							// Skill index 1 has no target choice: it is applied at once with
							// target -1 and the result dialog opens.
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] == 1) {
								// The skill id passed is skill index + 8 * member id; for member 1
								// and index 1 that is 9.
								host.applySkill(PartyStats.slotIds[selectedSlot], (byte) (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] + 8 * PartyStats.slotIds[selectedSlot]), (byte) -1);
								setDialog(width - 10, GameCanvas.lineHeight << 2, (byte) 0);
								setMessage("");
								GameCanvas.infoBox.setText("T\u1ea5t c\u1ea3 c\u00e1c HP \u0111\u01b0\u1ee3c kh\u00f4i ph\u1ee5c");
								subState = 5;
								return;
							}
							// {0, 1}: use and close.
							byte[] choices = new byte[2];
							choices[1] = 1;
							options = choices;
							layoutSelection();
							subState = 1;
							return;
						}
						setDialog(width - 10, GameCanvas.lineHeight << 2, (byte) 0);
						// The message for other skills depends on whether a battle is running.
						if (BattleScene.inBattle) {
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
							// Example: member 1 with skill index 2 gives 8 + 2 = 10.
							int skillId = 8 * PartyStats.slotIds[selectedSlot] + PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected];
							// The member's current MP must cover ItemTables.getMpCost; otherwise a
							// message opens as layer 4.
							if (PartyStats.curMp[PartyStats.slotIds[selectedSlot]] >= ItemTables.getMpCost((byte) skillId)) {
								selectedOption = 0;
								options = null;
								// Skill 10 targets only members at 0 HP or below; every other
								// skill targets members above 0 HP. Only member ids 0 to 3 count.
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
								// With no valid target a message opens as layer 6 instead of the
								// target list.
								if (options != null) {
									layoutSelection();
									subState = 3;
									return;
								}
								subState = 6;
								setDialog(width - 10, GameCanvas.lineHeight << 2, (byte) 0);
								setMessage("Kh\u00f4ng c\u00f3 hi\u1ec7u l\u1ef1c");
								return;
							}
							subState = 4;
							setDialog(width - 10, GameCanvas.lineHeight << 2, (byte) 0);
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
				// Confirm closes message layers 2, 4, 5 and 6; on the target list it applies the
				// skill.
				if (subState != 2 && subState != 4 && subState != 5 && subState != 6) {
					if (subState == 3) {
						int skillId = PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] + 8 * PartyStats.slotIds[selectedSlot];
						// host.applySkill receives the caster, the skill id and the chosen member
						// id.
						host.applySkill(PartyStats.slotIds[selectedSlot], (byte) skillId, options[selectedOption]);
						subState = 5;
						setDialog(width - 10, GameCanvas.lineHeight << 2, (byte) 0);
						if (skillId == 10) {
							setMessage("");
							GameCanvas.infoBox.setText(new StringBuffer(String.valueOf(GameText.surnames[options[selectedOption]])).append("T\u00e1i sinh").toString());
							// A revive changes who is at 0 HP, so every sprite's pose is
							// refreshed.
							for (int i = 0; i < partySprites.length; i++) {
								if (PartyStats.curHp[i] == 0) {
									partySprites[i].setAction(18);
								} else {
									partySprites[i].setAction(4);
								}
							}
							return;
						}
						// Shown amount: 60% of the target's max HP plus the caster's magic; with
						// max HP 250 and magic 30 that is 150 + 30 = 180. It is used only for the
						// message text.
						int healed = PartyStats.maxHp[options[selectedOption]] * 60 / 100 + PartyStats.magic[PartyStats.slotIds[selectedSlot]];
						setMessage("");
						GameCanvas.infoBox.setText(new StringBuffer(String.valueOf(GameText.surnames[options[selectedOption]])).append("Kh\u00f4i ph\u1ee5c l\u1ea1i HP")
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
						GameCanvas.textRenderer.clear();
						if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
							String[] values = new String[1];
							for (int i = 0; i < PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]].length; i++) {
								if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i] != -1) {
									values[0] = GameText.skillGroups[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][i]];
								} else {
									values[0] = "Tr\u1ed1ng";
								}
								GameCanvas.textRenderer.addItem(i, values);
							}
							if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
								GameCanvas.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected]]);
							} else {
								GameCanvas.titleBox.setText("Tr\u1ed1ng");
							}
							GameCanvas.resetScroll();
						}
					}
				}
				return;
			case 8:
				if (subState == 0) {
					moveDirection = (byte) 1;
					GameCanvas.frameCounter = 0;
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
				// Back closes the option and target lists; message layers need confirm.
				if (subState == 1 || subState == 3) {
					subState = 0;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Per-frame step for the skill view: animates the portrait unless host.cid is 42, applies held
	 * up or down on frames where frameCounter % 3 == 1 with the description refreshed, and
	 * auto-scrolls a long description, restarting it from below the box.
	 */
	public void updateSkillMenu() {
		if (host.cid != 42) {
			partySprites[slotMap[selectedSlot]].advance();
		}
		if (moveDirection == -1) {
			if (GameCanvas.frameCounter % 3 == 1) {
				GameCanvas.textRenderer.moveCursor(2);
				if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
					if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
						GameCanvas.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected]]);
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
				}
			}
		} else if (moveDirection == 1 && GameCanvas.frameCounter % 3 == 1) {
			GameCanvas.textRenderer.moveCursor(8);
			if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]] != null) {
				if (PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected] != -1) {
					GameCanvas.titleBox.setText(GameText.skillDescriptions[PartyStats.slotIds[selectedSlot]][PartyStats.skillSlots[PartyStats.slotIds[selectedSlot]][GameCanvas.textRenderer.selected]]);
				} else {
					GameCanvas.titleBox.setText("Tr\u1ed1ng");
				}
				GameCanvas.resetScroll();
			}
		}
		if (GameCanvas.titleBox.getContentHeight() > GameCanvas.titleBox.height) {
			GameCanvas.accelerateScroll(false, 1);
			GameCanvas.stepScrollUp();
			if (GameCanvas.scrollOffset == GameCanvas.titleBox.getContentHeight()) {
				GameCanvas.resetScroll();
				GameCanvas.scrollOffset = -GameCanvas.titleBox.height;
			}
		}
	}

	public void skillMenuKeyReleased() {
		moveDirection = 0;
	}

	/**
	 * Lays out the stats view and picks the member. Coming from the inventory (previousState 1)
	 * starts the count-up at phase 4 with 16-frame phases and shows targetMember's slot; any other
	 * entry sets phase 0, no animation, and shows the first occupied slot.
	 */
	private void setupStats() {
		if (GameCanvas.state == -10) {
			return;
		}
		// Row height of the five combat stats; yPositions[0] centers five rows with their margins
		// in the content area.
		heights[1] = 16 + (GameCanvas.margin << 1);
		yPositions[0] = titleY + ((contentHeight - 5 * (heights[1] + GameCanvas.margin)) >> 1);
		xPositions[0] = originX + (GameCanvas.margin << 1);
		widths[0] = 77 + (GameCanvas.margin << 1);
		// Height of one bar row: the first glyph height plus 9 plus half a margin.
		heights[0] = Tables.glyphHeights[0] + 9 + (GameCanvas.margin >> 1);
		// Left column width: the panel minus the stat frame and two insets of 1.5 margins rounded
		// down to even; with margin 2 that is 176 - 81 - 6 = 89.
		leftPanelWidth = width - widths[0] - (GameCanvas.margin * 3 >> 1 << 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		// Centers the 58-pixel portrait inside the left column.
		valueX = originX + (GameCanvas.margin * 3 >> 1) + ((leftPanelWidth - 58) >> 1);
		for (int i = 0; i < partySprites.length; i++) {
			partySprites[i].kind = 0;
			if (PartyStats.curHp[i] == 0) {
				partySprites[i].setAction(18);
			} else {
				partySprites[i].setAction(4);
			}
			partySprites[i].x = valueX + 29;
			partySprites[i].y = yPositions[0] + 62 - 7 - 13;
			partySprites[i].state = 2;
		}
		if (previousState == 1) {
			GameCanvas.titleAnimLength = 16;
			GameCanvas.titleAnimFrame = 16;
			GameCanvas.titleMenuState = 4;
			for (int i = 0; i < 4; i++) {
				if (targetMember == PartyStats.slotIds[i]) {
					selectedSlot = (byte) i;
					break;
				}
			}
		} else {
			GameCanvas.titleMenuState = 0;
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] != -1) {
					selectedSlot = (byte) i;
					break;
				}
			}
		}
		statBlink = false;
	}

	/**
	 * Draws the portrait, name, level, an EXP bar out of 1000, HP and MP bars and five combat
	 * stats in a framed box. During the count-up, phase 4 shows the saved pre-use values, phase 3
	 * moves from saved to current, and lower phases show current values.
	 */
	private void paintStats(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 0);
		g.setClip(originX, originY, width, height);
		valueX = originX + (GameCanvas.margin * 3 >> 1) + ((leftPanelWidth - 58) >> 1);
		BattleScreen.drawPanel(g, valueX, yPositions[0] - 5, 58, 55);
		partySprites[slotMap[selectedSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, valueX - 10, yPositions[0] - 3 + 62 - 7 - GameCanvas.margin - 2, 78, GameCanvas.fontHeight + GameCanvas.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[PartyStats.slotIds[selectedSlot]], valueX + 29, yPositions[0] - 3 + 62 - 7 - GameCanvas.margin - 2 + ((GameCanvas.fontHeight + GameCanvas.margin - GameCanvas.fontHeight) >> 1), 17);
		BattleScreen.drawSideIcon(g, valueX - 14 + GameCanvas.margin, yPositions[0] - 3 + 27, (byte) 3);
		BattleScreen.drawSideIcon(g, valueX + 58 - GameCanvas.margin, yPositions[0] - 3 + 27, (byte) 1);
		g.setClip(originX, originY, width, height);
		// Shift binds looser than subtraction, so this adds (58 - levelTextWidth) / 2, centering
		// the level under the portrait.
		valueX += 58 - levelTextWidth >> 1;
		valueY = yPositions[0] + 5 + 62 - 7 - GameCanvas.margin + 11 + (GameCanvas.margin << 1);
		g.drawImage(ImageCache.images[GameCanvas.menuLvImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[PartyStats.slotIds[selectedSlot]])).toString(), valueX + levelTextWidth, valueY - 1, xPositions[0], width, GameCanvas.lineHeight,
				24, (byte) 0);
		valueY += 7 + GameCanvas.margin;
		BattleScreen.drawStatusIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 0);
		BattleScreen.drawMeterBar(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, PartyStats.exp[PartyStats.slotIds[selectedSlot]], 1000, (byte) 0);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.exp[PartyStats.slotIds[selectedSlot]])).toString(), xPositions[0] + 25 + 25, valueY, xPositions[0], width,
				GameCanvas.lineHeight, 17, (byte) 0);
		valueY += heights[0];
		BattleScreen.drawStatusIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 1);
		int hp;
		if (GameCanvas.titleMenuState == 4) {
			hp = baseStats[0];
		} else if (GameCanvas.titleMenuState == 3) {
			// Linear step from the saved value to the current one: base 100, current 180, 16
			// frames with 12 left gives 100 + 4 * 80 / 16 = 120; integer division rounds toward
			// zero.
			hp = baseStats[0] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.curHp[PartyStats.slotIds[selectedSlot]] - baseStats[0]) / GameCanvas.titleAnimLength;
		} else {
			hp = PartyStats.curHp[PartyStats.slotIds[selectedSlot]];
		}
		BattleScreen.drawMeterBar(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, hp, PartyStats.maxHp[PartyStats.slotIds[selectedSlot]], (byte) 1);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(hp)).append("/").append(PartyStats.maxHp[PartyStats.slotIds[selectedSlot]]).toString(),
				xPositions[0] + 25 + 25, valueY, xPositions[0], width, GameCanvas.lineHeight, 17, (byte) 0);
		valueY += heights[0];
		BattleScreen.drawStatusIcon(g, xPositions[0], valueY + ((heights[0] - 13) >> 1), (byte) 2);
		int mp;
		if (GameCanvas.titleMenuState == 4) {
			mp = baseStats[1];
		} else if (GameCanvas.titleMenuState == 3) {
			mp = baseStats[1] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.curMp[PartyStats.slotIds[selectedSlot]] - baseStats[1]) / GameCanvas.titleAnimLength;
		} else {
			mp = PartyStats.curMp[PartyStats.slotIds[selectedSlot]];
		}
		BattleScreen.drawMeterBar(g, xPositions[0] + 25, valueY + Tables.glyphHeights[0] - 2, mp, PartyStats.maxMp[PartyStats.slotIds[selectedSlot]], (byte) 2);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(mp)).append("/").append(PartyStats.maxMp[PartyStats.slotIds[selectedSlot]]).toString(),
				xPositions[0] + 25 + 25, valueY, xPositions[0], width, GameCanvas.lineHeight, 17, (byte) 0);
		g.setClip(originX, originY, width, height);
		// The stat frame sits against the right side of the panel, 1.5 margins in.
		valueX = originX + width - (GameCanvas.margin * 3 >> 1) - widths[0];
		valueY = yPositions[0] + GameCanvas.margin + (GameCanvas.margin >> 1);
		int frameX = valueX;
		int frameY = yPositions[0];
		int frameW = widths[0];
		// Frame height matches five stat rows of heights[1] plus a margin each.
		int frameH = 5 * (heights[1] + GameCanvas.margin);
		// The frame is hand-drawn from fills: a body, 1-pixel side and bottom edges, top lines,
		// and single corner pixels that round the corners.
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
		// Shift binds looser than subtraction, so this centers the 77-pixel stat column inside the
		// frame.
		valueX += widths[0] - 77 >> 1;
		for (int stat = 0; stat < 5; stat++) {
			g.setClip(originX, originY, width, height);
			g.setFont(GameCanvas.mediumFont);
			BattleScreen.drawOutlinedText(g, GameText.combatStatNames[stat], valueX + 8, valueY + (heights[1] + GameCanvas.margin) * stat - 3, 0, 16777215, 0);
			if (stat == 0) {
				int value;
				if (GameCanvas.titleMenuState == 4) {
					value = baseStats[2];
				} else if (GameCanvas.titleMenuState == 3) {
					value = baseStats[2] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.attack[PartyStats.slotIds[selectedSlot]] - baseStats[2]) / GameCanvas.titleAnimLength;
				} else {
					value = PartyStats.attack[PartyStats.slotIds[selectedSlot]];
				}
				// On blink frames a value still counting toward its final number is hidden; values
				// already final stay visible.
				if (!statBlink || value == PartyStats.attack[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCanvas.margin * 3,
							valueY + (heights[1] + GameCanvas.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 1) {
				int value;
				if (GameCanvas.titleMenuState == 4) {
					value = baseStats[3];
				} else if (GameCanvas.titleMenuState == 3) {
					value = baseStats[3] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.magic[PartyStats.slotIds[selectedSlot]] - baseStats[3]) / GameCanvas.titleAnimLength;
				} else {
					value = PartyStats.magic[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.magic[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCanvas.margin * 3,
							valueY + (heights[1] + GameCanvas.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 2) {
				int value;
				if (GameCanvas.titleMenuState == 4) {
					value = baseStats[4];
				} else if (GameCanvas.titleMenuState == 3) {
					value = baseStats[4] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.defense[PartyStats.slotIds[selectedSlot]] - baseStats[4]) / GameCanvas.titleAnimLength;
				} else {
					value = PartyStats.defense[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.defense[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCanvas.margin * 3,
							valueY + (heights[1] + GameCanvas.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 3) {
				int value;
				if (GameCanvas.titleMenuState == 4) {
					value = baseStats[5];
				} else if (GameCanvas.titleMenuState == 3) {
					value = baseStats[5] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.resist[PartyStats.slotIds[selectedSlot]] - baseStats[5]) / GameCanvas.titleAnimLength;
				} else {
					value = PartyStats.resist[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.resist[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCanvas.margin * 3,
							valueY + (heights[1] + GameCanvas.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			} else if (stat == 4) {
				int value;
				if (GameCanvas.titleMenuState == 4) {
					value = baseStats[6];
				} else if (GameCanvas.titleMenuState == 3) {
					value = baseStats[6] + (GameCanvas.titleAnimLength - GameCanvas.titleAnimFrame) * (PartyStats.speed[PartyStats.slotIds[selectedSlot]] - baseStats[6]) / GameCanvas.titleAnimLength;
				} else {
					value = PartyStats.speed[PartyStats.slotIds[selectedSlot]];
				}
				if (!statBlink || value == PartyStats.speed[PartyStats.slotIds[selectedSlot]]) {
					BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(value)).toString(), valueX + 77 - GameCanvas.margin * 3,
							valueY + (heights[1] + GameCanvas.margin) * stat + ((16 - Tables.glyphHeights[1]) >> 1), valueX, widths[0], heights[1], 24, (byte) 1);
				}
			}
		}
		drawMoneyPanel(g);
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
	}

	/**
	 * Left and right change member only at phase 0, the screen entered without a count-up. Back
	 * works at phase 0, returning to the status list, or at phase 1, returning to the inventory;
	 * during phases 2 to 4 keys do nothing until the count-up ends.
	 */
	private void statsKey(int keyCode) {
		switch (keyCode) {
			case 4:
				if (GameCanvas.titleMenuState == 0) {
					do {
						selectedSlot--;
						if (selectedSlot < 0) {
							selectedSlot = 3;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
				}
				return;
			case 6:
				if (GameCanvas.titleMenuState == 0) {
					do {
						selectedSlot++;
						if (selectedSlot > 3) {
							selectedSlot = 0;
						}
					} while (PartyStats.slotIds[selectedSlot] == -1 || PartyStats.slotIds[selectedSlot] > 3);
				}
				return;
			case 11:
				if (GameCanvas.titleMenuState == 1) {
					GameCanvas.titleAnimFrame = 0;
					state = 1;
					changeState(1);
					return;
				}
				if (GameCanvas.titleMenuState == 0) {
					GameCanvas.titleAnimFrame = 0;
					state = 0;
					changeState(state);
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Builds the five-entry list with codes 0 to 4, a box 53 plus eight margins wide, centered in
	 * the panel.
	 */
	public void setupMainMenu() {
		if (GameCanvas.state == -10) {
			return;
		}
		byte[] items = new byte[5];
		items[1] = 1;
		items[2] = 2;
		items[3] = 3;
		items[4] = 4;
		menuItems = items;
		widths[0] = 53 + (GameCanvas.margin << 3);
		heights[0] = 13 + (GameCanvas.margin << 1);
		rowGap = GameCanvas.margin;
		xPositions[0] = originX + ((width - widths[0]) >> 1);
		// Centers five rows of fontHeight + 4 plus a gap in the content area.
		yPositions[0] = titleY + ((contentHeight - (GameCanvas.fontHeight + 4 + rowGap) * menuItems.length) >> 1);
		subState = 0;
		mainMenuCursor = 0;
	}

	/**
	 * Rows are drawn bottom to top with the cursor frame on the selected one; the soft keys are
	 * hidden once GameCanvas.nextState is -8.
	 */
	private void paintMainMenu(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 7);
		if (subState == 0) {
			for (int i = menuItems.length - 1; i >= 0; i--) {
				BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + (heights[0] + rowGap) * i, widths[0], GameCanvas.fontHeight + 4, 1, 2);
				if (i == mainMenuCursor) {
					BattleScreen.drawColoredFrame(g, xPositions[0] + 2, yPositions[0] + (heights[0] + rowGap) * i + 2, widths[0] - 4, GameCanvas.fontHeight, 14443264, 14443264, 2, 2);
				}
				BattleScreen.drawOutlinedText(g, GameText.mainMenuItems[menuItems[i]], xPositions[0] + (widths[0] >> 1), yPositions[0] + 2 + (heights[0] + rowGap) * i, 17, 16771754, 3086357);
			}
		}
		drawMoneyPanel(g);
		if (GameCanvas.nextState != -8) {
			GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
			GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
		}
	}

	/**
	 * Lays out the buy screen with the inventory's tab-and-list shape and fills the list with the
	 * current shop's stock for the first tab. Even shopIndex values offer one tab, category 0; odd
	 * ones offer categories 1 and 4.
	 */
	private void setupBuy() {
		if (GameCanvas.state == -10) {
			return;
		}
		xPositions[0] = originX + GameCanvas.margin * 3;
		heights[0] = GameCanvas.lineHeight + GameCanvas.margin;
		int available = contentHeight - (GameCanvas.lineHeight + GameCanvas.margin << 1);
		listX = xPositions[0] + 20 + (GameCanvas.margin << 2);
		listWidth = width - ((xPositions[0] - originX) << 1) - (20 + (GameCanvas.margin << 1)) - (8 + (GameCanvas.margin << 1));
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCanvas.margin;
		// At most four rows, fewer if the content area cannot fit them.
		listHeight = (heights[0] + 2) * Math.min(4, available / (heights[0] + 2));
		GameCanvas.textRenderer.configure(listWidth, listHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), heights[0], 2, columnWidths);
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
			// Stock matching the tab's item group is collected from the end of the shop table and
			// then ordered by BattleScreen.sortItems, so row i is shopItems[i].
			for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
				if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.getCategoryGroup(categories[categoryIndex])) {
					shopItems = BattleScreen.appendItem(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
				}
			}
		}
		if (shopItems != null) {
			BattleScreen.sortItems(shopItems);
			for (int i = 0; i < shopItems.length; i++) {
				values[0] = GameText.getItemName(shopItems[i].id);
				GameCanvas.textRenderer.addItem(i, values);
			}
		}
		GameCanvas.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
		GameCanvas.titleBox.setDefaultColor(16777215);
		GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
		GameCanvas.resetScroll();
		categoryScroll = 0;
		// Marks the buy screen open; leaving it clears the flag.
		active = true;
		subState = 0;
	}

	/**
	 * Draws the buy screen like the inventory with a single text column; popup 1 is the quantity
	 * picker with a running total and popup 2 a message with the unit price.
	 */
	private void paintBuy(Graphics g) {
		g.setFont(GameCanvas.font);
		g.setClip(0, 0, 176, 208);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 11);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 20 + (GameCanvas.margin << 1), listHeight - 1, 1, 2);
		// The tab window shows at most four tabs.
		for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, Math.min(4, GameCanvas.textRenderer.visibleCount)); row++) {
			if (row == categoryIndex) {
				g.setClip(originX, originY, width, height);
				BattleScreen.drawColoredFrame(g, xPositions[0] + GameCanvas.margin, yPositions[0] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980,
						0, 2);
			}
			BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCanvas.margin, yPositions[0] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
		}
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		g.setClip(originX, originY, width, height);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
			if (GameCanvas.textRenderer.size > 0 && !categoryFocused && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX + GameCanvas.margin,
					yPositions[0] + (i - GameCanvas.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCanvas.font.getHeight()) >> 1) + 1, listWidth, heights[0], 20, false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + GameCanvas.margin, yPositions[0] + (GameCanvas.margin << 2), 8, listHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
		}
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight, width - ((xPositions[0] - originX) << 1), GameCanvas.lineHeight + GameCanvas.margin << 1, 1, 2);
		if (categoryFocused || !categoryFocused && GameCanvas.textRenderer.size > 0) {
			g.setClip(xPositions[0] + GameCanvas.margin, yPositions[0] + listHeight + GameCanvas.margin, width - (GameCanvas.margin << 1), GameCanvas.titleBox.height);
			GameCanvas.titleBox.paint(g, xPositions[0] + GameCanvas.margin, yPositions[0] + listHeight + GameCanvas.margin - GameCanvas.scrollOffset);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawDialog(g, false, true);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1),
					dialogY + (GameCanvas.lineHeight << 1) + 1 + GameCanvas.textYOffset, 17);
			int arrowX = originX + ((width - 8) >> 1);
			int arrowY = dialogY + (GameCanvas.lineHeight << 1);
			BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY - 4 - 1, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX + 16, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
			g.setColor(16777215);
			g.drawString(new StringBuffer("T\u1ed5ng:").append(totalPrice).toString(), originX + (width >> 1),
					arrowY + (GameCanvas.lineHeight << 1) + GameCanvas.textYOffset, 17);
		} else if (subState == 2) {
			drawDialog(g, true, false);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer("Gi\u00e1\uff1a").append(unitPrice).toString(), originX + (width >> 1),
					dialogY + (GameCanvas.lineHeight << 1) + GameCanvas.textYOffset, 17);
		}
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
		if (!categoryFocused) {
			GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
		}
	}

	/**
	 * Handles keys in the buy screen; tab moves refill the stock list, up and down in the list
	 * start key repeat, and the quantity picker steps by 1 or 10 while keeping totalPrice equal to
	 * quantity * unitPrice.
	 */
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
							GameCanvas.textRenderer.clear();
							shopItems = null;
							String[] values = new String[1];
							if (ItemTables.shopItems[BattleScene.shopIndex] != null) {
								for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
									if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.getCategoryGroup(categories[categoryIndex])) {
										shopItems = BattleScreen.appendItem(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
									}
								}
							}
							if (shopItems != null) {
								BattleScreen.sortItems(shopItems);
								for (int i = 0; i < shopItems.length; i++) {
									values[0] = GameText.getItemName(shopItems[i].id);
									GameCanvas.textRenderer.addItem(i, values);
								}
							}
							GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCanvas.resetScroll();
						}
						return;
					}
					moveDirection = (byte) -1;
					GameCanvas.frameCounter = 0;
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
						GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
						GameCanvas.resetScroll();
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
					if (!categoryFocused && GameCanvas.textRenderer.size > 0) {
						// Six lines tall so the message, the arrows around the quantity and the
						// total fit.
						setDialog(130, GameCanvas.lineHeight * 6, (byte) 0);
						maxQuantity = 99;
						selectedItem = shopItems[GameCanvas.textRenderer.selected];
						unitPrice = ItemTables.getPrice(selectedItem);
						// At least one unit must be affordable: unitPrice must not exceed the
						// balance in PartyStats.baseExp.
						if (unitPrice <= PartyStats.baseExp) {
							// a stack holds at most 99, so the room left limits the amount
							if (PartyStats.items != null && selectedItem != null) {
								for (int i = PartyStats.items.length - 1; i >= 0; i--) {
									if (Piece.compare(PartyStats.items[i], selectedItem) == 0) {
										// Piece.compare finds an existing stack; the room left is
										// 99 minus its count. With no stack the limit stays 99.
										maxQuantity = 99 - PartyStats.items[i].count;
										break;
									}
								}
							}
							// A full stack shows a message instead of the picker.
							if (maxQuantity == 0) {
								setMessage("Kh\u00f4ng \u0111\u1ee7 kh\u00f4ng gian");
								subState = 2;
								return;
							}
							subState = 1;
							quantity = 1;
							totalPrice = unitPrice;
							// The cap takes both room and balance: balance 350, price 40 and 95
							// held give room 4 and 350 / 40 = 8, so the cap is 4. unitPrice must
							// be positive here since it is the divisor.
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
					// Confirm adds a Piece of quantity units, at most 99 so the byte cast keeps
					// it, then subtracts the total from the balance.
					PartyStats.addItem(new Piece(selectedItem.id, (byte) quantity));
					PartyStats.baseExp -= totalPrice;
					return;
				}
				if (subState == 2) {
					subState = 0;
					// The message text records which case opened the dialog; only the unaffordable
					// case calls rankingCanvas.showPointInfo with smsIndex 2.
					if (message.equals("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n")) {
						host.smsIndex = 2;
						host.game.rankingCanvas.showPointInfo(host.smsIndex, host.game);
					}
				}
				return;
			case 6:
				if (subState == 0) {
					if (categoryFocused && GameCanvas.textRenderer.size > 0) {
						categoryFocused = false;
						if (shopItems != null) {
							// Entering the list shows the selected stock item's description.
							GameCanvas.titleBox.setText(ItemTables.buildDescription(shopItems[GameCanvas.textRenderer.selected]));
							GameCanvas.resetScroll();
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
							if (categoryScroll + GameCanvas.textRenderer.visibleCount < categories.length && categoryIndex == categoryScroll + GameCanvas.textRenderer.visibleCount - 1) {
								categoryScroll++;
							}
							GameCanvas.textRenderer.clear();
							shopItems = null;
							String[] values = new String[1];
							if (ItemTables.shopItems[BattleScene.shopIndex] != null) {
								for (int i = ItemTables.shopItems[BattleScene.shopIndex].length - 1; i >= 0; i--) {
									if (ItemTables.shopItems[BattleScene.shopIndex][i].group == ItemTables.getCategoryGroup(categories[categoryIndex])) {
										shopItems = BattleScreen.appendItem(shopItems, ItemTables.shopItems[BattleScene.shopIndex][i]);
									}
								}
							}
							if (shopItems != null) {
								BattleScreen.sortItems(shopItems);
								for (int i = 0; i < shopItems.length; i++) {
									values[0] = GameText.getItemName(shopItems[i].id);
									GameCanvas.textRenderer.addItem(i, values);
								}
							}
							GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCanvas.resetScroll();
						}
						return;
					}
					moveDirection = (byte) 1;
					GameCanvas.frameCounter = 0;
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
					if (!BattleScene.inBattle) {
						// Outside battle, back leaves with status 41 and frees this menu's images
						// through unloadResources; in battle it returns to the command panel with
						// next state 2.
						host.status = 41;
						active = false;
						unloadResources();
						return;
					}
					host.status = 42;
					host.taskPanel.nextState = 2;
					active = false;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Lays out the sell screen and lists inventory entries of the first tab's group, leaving out
	 * entries whose level is 3. Each row's id is the inventory index, so later lookups go through
	 * PartyStats.items of the row id.
	 */
	private void setupSell() {
		if (GameCanvas.state == -10) {
			return;
		}
		xPositions[0] = originX + GameCanvas.margin * 3;
		heights[0] = GameCanvas.lineHeight + GameCanvas.margin;
		int available = contentHeight - (GameCanvas.lineHeight + GameCanvas.margin << 1);
		listX = xPositions[0] + 20 + (GameCanvas.margin << 2);
		listWidth = width - ((xPositions[0] - originX) << 1) - (20 + (GameCanvas.margin << 1)) - (8 + (GameCanvas.margin << 1));
		columnWidths = new int[2];
		columnWidths[1] = GameCanvas.font.stringWidth("x 888");
		columnWidths[0] = listWidth - (GameCanvas.margin << 1) - columnWidths[1];
		listHeight = (heights[0] + 2) * Math.min(4, available / (heights[0] + 2));
		GameCanvas.textRenderer.configure(listWidth, listHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), heights[0], 2, columnWidths);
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
				if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.getCategoryGroup(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
					shopItems = BattleScreen.appendItem(shopItems, PartyStats.items[i]);
					values[0] = GameText.getItemName(PartyStats.items[i].id);
					values[1] = new StringBuffer("x ").append(PartyStats.items[i].count).toString();
					GameCanvas.textRenderer.addItem(i, values);
				}
			}
		}
		GameCanvas.titleBox.setSize(width - ((xPositions[0] - originX) << 1) - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
		GameCanvas.titleBox.setDefaultColor(16777215);
		GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
		GameCanvas.resetScroll();
		subState = 0;
		categoryScroll = 0;
	}

	/**
	 * Draws the sell screen with name and count columns; popup 1 is the quantity picker with the
	 * total.
	 */
	private void paintSell(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 12);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0], 20 + (GameCanvas.margin << 1), listHeight - 1, 1, 2);
		for (int row = categoryScroll; row < categoryScroll + Math.min(categories.length, Math.min(4, GameCanvas.textRenderer.visibleCount)); row++) {
			if (row == categoryIndex) {
				g.setClip(originX, originY, width, height);
				BattleScreen.drawColoredFrame(g, xPositions[0] + GameCanvas.margin, yPositions[0] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), 20, 20, 15981980, 15981980,
						0, 2);
			}
			BattleScreen.drawSpriteFrame(g, xPositions[0] + GameCanvas.margin, yPositions[0] + GameCanvas.margin + (heights[0] + 1) * (row - categoryScroll), categories[row]);
		}
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		g.setClip(originX, originY, width, height);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, yPositions[0] + i * (heights[0] + 2), listWidth, heights[0], 1, 2);
			if (GameCanvas.textRenderer.size > 0 && !categoryFocused && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, yPositions[0] + i * (heights[0] + 2) + 2, listWidth - 4, heights[0] - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			boolean selected = i == GameCanvas.textRenderer.selected;
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX + GameCanvas.margin,
					yPositions[0] + (i - GameCanvas.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCanvas.font.getHeight()) >> 1) + 1, columnWidths[0], heights[0], 20, selected);
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[1], listX + listWidth - GameCanvas.margin - columnWidths[1],
					yPositions[0] + (i - GameCanvas.textRenderer.topIndex) * (heights[0] + 2) + ((heights[0] - GameCanvas.font.getHeight()) >> 1) + 1, columnWidths[1], heights[0], 24, selected);
		}
		g.setClip(originX, originY, width, height);
		if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + GameCanvas.margin, yPositions[0] + (GameCanvas.margin << 2), 8, listHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
		}
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + listHeight, width - ((xPositions[0] - originX) << 1), GameCanvas.lineHeight + GameCanvas.margin << 1, 1, 2);
		if (categoryFocused || !categoryFocused && GameCanvas.textRenderer.size > 0) {
			g.setClip(xPositions[0] + GameCanvas.margin, yPositions[0] + listHeight + GameCanvas.margin, width - (GameCanvas.margin << 1), GameCanvas.titleBox.height);
			GameCanvas.titleBox.paint(g, xPositions[0] + GameCanvas.margin, yPositions[0] + listHeight + GameCanvas.margin - GameCanvas.scrollOffset);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		if (subState == 1) {
			drawDialog(g, true, true);
			g.setClip(originX, originY, width, height);
			g.setColor(16777215);
			g.drawString(new StringBuffer(String.valueOf(quantity)).toString(), originX + (width >> 1),
					dialogY + (GameCanvas.lineHeight << 1) + ((GameCanvas.lineHeight - GameCanvas.fontHeight) >> 1) + 1, 17);
			int arrowX = originX + ((width - 8) >> 1);
			int arrowY = dialogY + (GameCanvas.lineHeight << 1);
			BattleScreen.drawArrow(g, arrowX, arrowY - 2, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY - 4 - 1, 8, 2, 0, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX, arrowY + GameCanvas.lineHeight + 2 + 1, 8, 2, 2, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX - 16, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 3, 15981980, 15981980);
			BattleScreen.drawArrow(g, arrowX + 18, arrowY + ((GameCanvas.lineHeight - 8) >> 1), 4, 8, 1, 15981980, 15981980);
			g.setColor(16777215);
			g.drawString(new StringBuffer("T\u1ed5ng:").append(totalPrice).toString(), originX + (width >> 1),
					arrowY + (GameCanvas.lineHeight << 1) + GameCanvas.textYOffset, 17);
		}
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
		if (!categoryFocused) {
			GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
		}
	}

	/**
	 * Handles keys in the sell screen. Tab moves rebuild the rows from the inventory, up and down
	 * in the list start key repeat, confirm opens the quantity picker and then sells, and back
	 * leaves or closes the picker.
	 */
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
							GameCanvas.textRenderer.clear();
							shopItems = null;
							String[] values = new String[2];
							if (PartyStats.itemCount > 0) {
								for (int i = 0; i < PartyStats.itemCount; i++) {
									if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.getCategoryGroup(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
										BattleScreen.appendItem(shopItems, PartyStats.items[i]);
										values[0] = GameText.getItemName(PartyStats.items[i].id);
										values[1] = new StringBuffer("x ").append(PartyStats.items[i].count).toString();
										GameCanvas.textRenderer.addItem(i, values);
									}
								}
							}
							GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCanvas.resetScroll();
						}
						return;
					}
					moveDirection = (byte) -1;
					GameCanvas.frameCounter = 0;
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
						GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
						GameCanvas.resetScroll();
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
					if (!categoryFocused && GameCanvas.textRenderer.size > 0) {
						setDialog(130, GameCanvas.lineHeight * 6, (byte) 0);
						// The row id is the inventory index; the whole stack may be sold, at
						// ItemTables.getSellPrice per unit.
						maxQuantity = PartyStats.items[GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id].count;
						unitPrice = ItemTables.getSellPrice(PartyStats.items[GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id]);
						// Items with no positive sell price cannot be picked; confirm does nothing
						// for them.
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
					// When removeItem returns true the stack counts as gone: later row ids are
					// renumbered and the row removed. Otherwise the list is rebuilt and the cursor
					// restored.
					if (PartyStats.removeItem(PartyStats.items[GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id], quantity)) {
						PartyStats.baseExp += totalPrice;
						// The balance is capped at 999999.
						PartyStats.baseExp = Math.min(999999, PartyStats.baseExp);
						// the stack is gone, so later inventory indices shift down by one
						for (int i = GameCanvas.textRenderer.size - 1; i >= 0; i--) {
							// Example: selling the stack at index 3 turns row ids 4 and 5 into 3
							// and 4, matching the shifted inventory.
							if (GameCanvas.textRenderer.items[i].id > GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id) {
								GameCanvas.textRenderer.items[i].id--;
							}
						}
						GameCanvas.textRenderer.removeItem(GameCanvas.textRenderer.selected);
						if (GameCanvas.textRenderer.size > 0) {
							selectedItemIndex = GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id;
							GameCanvas.titleBox.setText(GameText.getItemName(PartyStats.items[selectedItemIndex].id));
							GameCanvas.resetScroll();
						} else {
							categoryFocused = true;
							GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCanvas.resetScroll();
						}
					} else {
						PartyStats.baseExp += totalPrice;
						PartyStats.baseExp = Math.min(999999, PartyStats.baseExp);
						savedListCursor = GameCanvas.textRenderer.selected;
						savedListTop = GameCanvas.textRenderer.topIndex;
						GameCanvas.textRenderer.clear();
						shopItems = null;
						String[] values = new String[2];
						if (PartyStats.itemCount > 0) {
							for (int i = 0; i < PartyStats.itemCount; i++) {
								if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.getCategoryGroup(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
									BattleScreen.appendItem(shopItems, PartyStats.items[i]);
									values[0] = GameText.getItemName(PartyStats.items[i].id);
									values[1] = new StringBuffer("x ").append(PartyStats.items[i].count).toString();
									GameCanvas.textRenderer.addItem(i, values);
								}
							}
						}
						// After a partial sale the row count is unchanged, so the saved cursor and
						// top go back as they were.
						GameCanvas.textRenderer.selected = savedListCursor;
						GameCanvas.textRenderer.topIndex = savedListTop;
						selectedItemIndex = GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id;
						GameCanvas.titleBox.setText(GameText.getItemName(PartyStats.items[selectedItemIndex].id));
						GameCanvas.resetScroll();
					}
					subState = 0;
				}
				return;
			case 6:
				if (subState == 0) {
					if (categoryFocused && GameCanvas.textRenderer.size > 0) {
						categoryFocused = false;
						selectedItemIndex = GameCanvas.textRenderer.items[GameCanvas.textRenderer.selected].id;
						GameCanvas.titleBox.setText(ItemTables.buildDescription(PartyStats.items[selectedItemIndex]));
						GameCanvas.resetScroll();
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
							if (categoryScroll + GameCanvas.textRenderer.visibleCount < categories.length && categoryIndex == categoryScroll + GameCanvas.textRenderer.visibleCount - 1) {
								categoryScroll++;
							}
							GameCanvas.textRenderer.clear();
							shopItems = null;
							String[] values = new String[2];
							if (PartyStats.itemCount > 0) {
								for (int i = 0; i < PartyStats.itemCount; i++) {
									if (PartyStats.items[i] != null && PartyStats.items[i].group == ItemTables.getCategoryGroup(categories[categoryIndex]) && PartyStats.items[i].level != 3) {
										BattleScreen.appendItem(shopItems, PartyStats.items[i]);
										values[0] = GameText.getItemName(PartyStats.items[i].id);
										values[1] = new StringBuffer("x ").append(PartyStats.items[i].count).toString();
										GameCanvas.textRenderer.addItem(i, values);
									}
								}
							}
							GameCanvas.titleBox.setText(GameText.itemCategories[categories[categoryIndex]]);
							GameCanvas.resetScroll();
						}
						return;
					}
					moveDirection = (byte) 1;
					GameCanvas.frameCounter = 0;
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
					// Back from browsing leaves with status 41; unlike the buy screen it does not
					// unload images.
					host.status = 41;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Lays out the equip slot screen for targetMember, saving the inventory cursor first so the
	 * inventory restores it on return. The cursor is limited to the rows the chosen piece fits:
	 * group 2 row 0, group 3 row 1, group 4 rows 2 and 3.
	 */
	private void setupEquipSlot() {
		if (GameCanvas.state == -10) {
			return;
		}
		savedListCursor = GameCanvas.textRenderer.selected;
		savedListTop = GameCanvas.textRenderer.topIndex;
		listWidth = 77 + (GameCanvas.margin << 1);
		listX = originX + width - (GameCanvas.margin << 2) - listWidth;
		rowHeight = GameCanvas.lineHeight;
		int available = contentHeight - (rowHeight << 1);
		equipListHeight = (rowHeight + 2) * Math.min(4, available / (rowHeight + 2));
		listY = titleY + ((available - equipListHeight) >> 1);
		widths[0] = 58;
		yPositions[0] = listY;
		xPositions[0] = originX + ((width - (listX - originX) - (GameCanvas.margin << 2) - widths[0]) >> 1);
		levelTextWidth = 27 + Tables.fontCharWidth[0] * ("99".length() + 1);
		// Only the target's sprite is posed; slotMap turns targetSlot into a sprite index.
		partySprites[slotMap[targetSlot]].kind = 0;
		if (PartyStats.curHp[targetMember] == 0) {
			partySprites[slotMap[targetSlot]].setAction(18);
		} else {
			partySprites[slotMap[targetSlot]].setAction(4);
		}
		partySprites[slotMap[targetSlot]].x = xPositions[0] + 29;
		partySprites[slotMap[targetSlot]].y = yPositions[0] + 62 - 10;
		partySprites[slotMap[targetSlot]].state = 2;
		columnWidths = new int[1];
		columnWidths[0] = listWidth - GameCanvas.margin;
		GameCanvas.textRenderer.configure(listWidth, equipListHeight, GameCanvas.font, listWidth - (GameCanvas.margin << 1), rowHeight, 2, columnWidths);
		if (PartyStats.equipment[targetMember] != null) {
			String[] values = new String[1];
			for (int i = 0; i < PartyStats.equipment[targetMember].length; i++) {
				if (PartyStats.equipment[targetMember][i] != -1) {
					values[0] = GameText.getItemName(PartyStats.equipment[targetMember][i]);
				} else {
					values[0] = "Tr\u1ed1ng";
				}
				GameCanvas.textRenderer.addItem(i, values);
			}
		}
		xPositions[1] = originX + (GameCanvas.margin << 1);
		widths[1] = width - ((xPositions[1] - originX) << 1);
		yPositions[1] = listY + equipListHeight;
		GameCanvas.titleBox.setSize(widths[1] - (GameCanvas.margin << 1), GameCanvas.lineHeight << 1);
		GameCanvas.titleBox.setDefaultColor(16777215);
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
			GameCanvas.textRenderer.selected = menuItems[menuCursor];
			// Scrolls one row when the starting row is the last visible one and more rows lie
			// below.
			if (GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount < GameCanvas.textRenderer.size && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount - 1) {
				GameCanvas.textRenderer.topIndex++;
			}
		}
		if (PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected] != -1) {
			GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected], (byte) 1)));
		} else {
			GameCanvas.titleBox.setText("Tr\u1ed1ng");
		}
		GameCanvas.resetScroll();
	}

	/**
	 * Draws the equip slot screen: the target's portrait, name and level, the equipment rows, the
	 * money panel and the description.
	 */
	private void paintEquipSlot(Graphics g) {
		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.font);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 1);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawPanel(g, xPositions[0], yPositions[0], 58, 62);
		partySprites[slotMap[targetSlot]].paint(g, 0, 0);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[0], yPositions[0] + 1 + 62 - GameCanvas.margin - 2, 58, GameCanvas.fontHeight + GameCanvas.margin, 1, 2);
		g.setColor(16777215);
		g.drawString(GameText.surnames[targetMember], xPositions[0] + 29, yPositions[0] + 1 + 62 - GameCanvas.margin - 2 + ((GameCanvas.fontHeight + GameCanvas.margin - GameCanvas.fontHeight) >> 1), 17);
		valueX = xPositions[0] + ((58 - levelTextWidth) >> 1);
		valueY = yPositions[0] + 6 + 62 - 2 + 11 + GameCanvas.margin;
		g.setClip(originX, originY, width, height);
		g.drawImage(ImageCache.images[GameCanvas.menuLvImage], valueX, valueY, 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.levels[targetMember])).toString(), valueX + levelTextWidth, valueY - 1, originX, width, GameCanvas.lineHeight, 24, (byte) 0);
		g.setClip(originX, originY, width, height);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, listX, listY + i * (rowHeight + 2), listWidth, rowHeight, 1, 2);
			if (GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, listX + 2, listY + i * (rowHeight + 2) + 2, listWidth - 4, rowHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		g.setColor(16777215);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX, listY + (i - GameCanvas.textRenderer.topIndex) * (rowHeight + 2) + ((rowHeight - GameCanvas.font.getHeight()) >> 1), listWidth, rowHeight, 17,
					false);
		}
		g.setClip(originX, originY, width, height);
		if (GameCanvas.textRenderer.size > GameCanvas.textRenderer.visibleCount) {
			BattleScreen.drawScrollbar(g, listX + listWidth + 1, listY + (GameCanvas.margin << 2), 8, equipListHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size, GameCanvas.textRenderer.visibleCount);
		}
		drawMoneyPanel(g);
		g.setClip(originX, originY, width, height);
		BattleScreen.drawHighlightBox(g, xPositions[1], yPositions[1], widths[1], GameCanvas.lineHeight + GameCanvas.margin << 1, 1, 2);
		g.setClip(xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin, widths[1] - (GameCanvas.margin << 1), GameCanvas.titleBox.height);
		GameCanvas.titleBox.paint(g, xPositions[1] + GameCanvas.margin, yPositions[1] + GameCanvas.margin - GameCanvas.scrollOffset);
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
		// The confirm soft key disappears once a piece has been placed.
		if (selectedItem != null) {
			GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
		}
	}

	/**
	 * Up and down move menuCursor among the allowed rows and set the list cursor to that row.
	 * Confirm places selectedItem: any piece already there returns to the inventory, the new id is
	 * stored, one unit is removed from the inventory, the list is rebuilt and stats recalculated.
	 * Back returns to the inventory.
	 */
	private void equipSlotKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (menuCursor > 0) {
					menuCursor--;
					GameCanvas.textRenderer.selected = menuItems[menuCursor];
					if (GameCanvas.textRenderer.topIndex > 0 && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex) {
						GameCanvas.textRenderer.topIndex--;
					}
					if (PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected] != -1) {
						GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected], (byte) 1)));
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
				}
				return;
			case 5:
			case 10:
				if (selectedItem != null) {
					if (PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected] != -1) {
						PartyStats.addItem(new Piece(PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected], (byte) 1));
					}
					// The row is written before the removal so the Piece built from it carries the
					// new id.
					PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected] = (short) selectedItemId;
					PartyStats.removeItem(new Piece(PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected], (byte) 1), 1);
					GameCanvas.titleBox.setText(ItemTables.buildDescription(selectedItem));
					GameCanvas.resetScroll();
					GameCanvas.textRenderer.clear();
					if (PartyStats.equipment[targetMember] != null) {
						String[] values = new String[1];
						for (int i = 0; i < PartyStats.equipment[targetMember].length; i++) {
							if (PartyStats.equipment[targetMember][i] != -1) {
								values[0] = GameText.getItemName(PartyStats.equipment[targetMember][i]);
							} else {
								values[0] = "Tr\u1ed1ng";
							}
							GameCanvas.textRenderer.addItem(i, values);
						}
					}
					// After placing, the cursor returns to the first allowed row.
					GameCanvas.textRenderer.selected = menuItems[0];
					if (GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount < GameCanvas.textRenderer.size && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount - 1) {
						GameCanvas.textRenderer.topIndex++;
					}
					PartyStats.recalcStats(targetMember);
					// Clearing selectedItem blocks placing the same piece again.
					selectedItem = null;
				}
				return;
			case 8:
				if (menuCursor < menuItems.length - 1) {
					menuCursor++;
					GameCanvas.textRenderer.selected = menuItems[menuCursor];
					if (GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount < GameCanvas.textRenderer.size && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount - 1) {
						GameCanvas.textRenderer.topIndex++;
					}
					if (PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected] != -1) {
						GameCanvas.titleBox.setText(ItemTables.buildDescription(new Piece(PartyStats.equipment[targetMember][GameCanvas.textRenderer.selected], (byte) 1)));
					} else {
						GameCanvas.titleBox.setText("Tr\u1ed1ng");
					}
					GameCanvas.resetScroll();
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

	/**
	 * Outside battle, builds one sprite per party slot: occupied slots get their member's sprite
	 * id and map to themselves in slotMap, empty ones get id 0 and -1. The animator is reloaded
	 * with all four ids before the sprites attach to it, then the image cache is refreshed. In
	 * battle nothing changes.
	 */
	public void loadPartySprites() {
		if (!BattleScene.inBattle) {
			System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrr");
			spriteIds = new short[4];
			slotMap = new byte[4];
			for (int i = 0; i < 4; i++) {
				if (PartyStats.slotIds[i] >= 0) {
					spriteIds[i] = ItemTables.getMemberSpriteId(PartyStats.slotIds[i]);
					slotMap[i] = (byte) i;
				} else {
					spriteIds[i] = 0;
					slotMap[i] = -1;
				}
			}
			spriteCount = spriteIds.length;
			spriteAnimator.reload(spriteCount, spriteIds);
			for (int i = 0; i < spriteIds.length; i++) {
				partySprites[i] = new AnimatedSprite(spriteIds[i]);
				partySprites[i].attach(spriteAnimator);
				partySprites[i].setSprite(spriteIds[i]);
			}
		}
		if (!BattleScene.inBattle) {
			System.out.println("tttttttttttttttttttttttt");
			GameCanvas.imageCache.refresh();
		}
	}

	/**
	 * Draws the balance box: two nested frames, the image held in GameCanvas.moneyImage near the
	 * left, and PartyStats.baseExp right-aligned (anchor 24) inside the right margin.
	 */
	public void drawMoneyPanel(Graphics g) {
		g.setClip(originX, originY, width, height);
		BattleScreen.drawColoredFrame(g, moneyBoxX, moneyBoxY, moneyBoxWidth, moneyBoxHeight, 0, 15981980, 1, 2);
		BattleScreen.drawColoredFrame(g, moneyBoxX + 2, moneyBoxY + 2, moneyBoxWidth - 4, moneyBoxHeight - 4, 6506030, 15981980, 1, 2);
		g.drawImage(ImageCache.images[GameCanvas.moneyImage], moneyBoxX + GameCanvas.margin + 2, moneyBoxY + ((moneyBoxHeight - 15) >> 1), 20);
		BattleScreen.drawBitmapText(g, new StringBuffer(String.valueOf(PartyStats.baseExp)).toString(), moneyBoxX + moneyBoxWidth - GameCanvas.margin - 2,
				moneyBoxY + ((moneyBoxHeight - Tables.glyphHeights[1]) >> 1), moneyBoxX, moneyBoxWidth, moneyBoxHeight, 24, (byte) 1);
	}

	// Inventory indices of the items that belong to the given category tab.
	private static int[] collectItemIndices(byte category) {
		// An empty inventory gives null rather than an empty array, so callers test for null.
		if (PartyStats.itemCount <= 0) {
			return null;
		}
		int[] indices = null;
		for (int i = 0; i < PartyStats.itemCount; i++) {
			boolean matches = false;
			if (PartyStats.items[i] != null) {
				// Category codes map to item groups: 0 to 0, 1 to 2, 2 to 1, 3 to 5, 4 to 3 and 5
				// to 4; unknown codes match nothing.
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
				// Indices keep inventory order, which is the row order of the list.
				indices = BattleScreen.appendInt(indices, i);
			}
		}
		return indices;
	}

	/**
	 * Sizes the popup for the current options, centers it in the content area and resets the
	 * choice to the first entry. Example: three options, 16-pixel rows and 4-pixel padding give 56
	 * pixels, placed at 26 + (156 - 56) / 2 = 76. With null options nothing changes.
	 */
	public void layoutSelection() {
		if (options == null) {
			return;
		}
		optionBoxHeight = options.length * optionRowHeight + (optionPadding << 1);
		optionBoxY = titleY + ((contentHeight - optionBoxHeight) >> 1);
		selectedOption = 0;
	}

	/**
	 * Draws the popup: the box grows sideways when action label 0 is wider than 30 pixels and
	 * downward when the font is taller than 12, staying centered on its stored spot, then one
	 * framed row per option. labelSet 0 draws action labels by code, 1 draws member names by id.
	 */
	public void drawOptionList(Graphics g, byte labelSet) {
		if (options == null) {
			return;
		}
		int boxX = optionBoxX - Math.max(GameCanvas.font.stringWidth(GameText.actionLabels[0]) - 30, 0) / 2;
		int boxY = optionBoxY - Math.max(GameCanvas.fontHeight - 12, 0) / 2;
		int boxW = optionBoxWidth + Math.max(GameCanvas.font.stringWidth(GameText.actionLabels[0]) - 30, 0);
		// Adds one extra pixel per option to the computed height.
		int boxH = optionBoxHeight + Math.max(GameCanvas.fontHeight - 12, 0) + options.length;
		g.setColor(8769876);
		g.fillRect(boxX, boxY, boxW, boxH);
		g.setColor(1064207);
		g.fillRect(boxX + 1, boxY + 1, boxW - 2, boxH - 2);
		g.setColor(8363597);
		g.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
		g.setColor(13032585);
		g.fillRect(boxX + 4, boxY + 4, boxW - 8, boxH - 8);
		for (int i = 0; i < options.length; i++) {
			// Rows step by optionRowHeight + 2; the chosen row gets a different frame colour.
			int rowY = optionBoxY + optionPadding + (optionRowHeight + 2) * i;
			g.setClip(originX, originY, width, height);
			if (selectedOption == i) {
				BattleScreen.drawColoredFrame(g, optionBoxX + optionPadding, rowY - 1, optionBoxWidth - (optionPadding << 1), Math.max(GameCanvas.fontHeight, 12) + 2, 3436543, 3436543, 0, 2);
			} else {
				BattleScreen.drawColoredFrame(g, optionBoxX + optionPadding, rowY - 1, optionBoxWidth - (optionPadding << 1), Math.max(GameCanvas.fontHeight, 12) + 2, 9090648, 9090648, 0, 2);
			}
			if (labelSet == 0) {
				g.setColor(16777215);
				g.drawString(GameText.actionLabels[options[i]], optionBoxX + (optionBoxWidth >> 1), rowY - 1 + ((Math.max(GameCanvas.fontHeight, 12) + 2 - GameCanvas.fontHeight) >> 1), 17);
			} else {
				g.setColor(16777215);
				g.drawString(GameText.surnames[options[i]], optionBoxX + (optionBoxWidth >> 1), rowY - 1 + ((Math.max(GameCanvas.fontHeight, 12) + 2 - GameCanvas.fontHeight) >> 1), 17);
			}
		}
	}

	/**
	 * Stores the dialog size and kind and centers it horizontally in the panel and vertically in
	 * the content area.
	 */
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

	/**
	 * Draws a double frame a margin taller than the dialog on each side and the message on the top
	 * line. Kind 1 adds two choice rows with the one at confirmChoice highlighted and draws no
	 * soft keys; kind 0 draws the requested soft keys at the dialog's bottom edge.
	 */
	public void drawDialog(Graphics g, boolean showConfirmKey, boolean showBackKey) {
		BattleScreen.drawDoubleFrame(g, dialogX, dialogY - GameCanvas.margin, dialogWidth, dialogHeight + (GameCanvas.margin << 1));
		g.setFont(GameCanvas.font);
		if (dialogKind == 1) {
			BattleScreen.drawColoredFrame(g, dialogX + 2, dialogY + GameCanvas.lineHeight * (confirmChoice + 1), dialogWidth - 4, GameCanvas.lineHeight, 14443264, 14443264, 0, 0);
		}
		g.setColor(16777215);
		if (message != null) {
			g.drawString(message, originX + (width >> 1), dialogY + GameCanvas.textYOffset, 17);
		}
		if (dialogKind == 1) {
			g.drawString("C\u00f3", originX + (width >> 1), dialogY + GameCanvas.lineHeight + GameCanvas.textYOffset, 17);
			g.drawString("Kh\u00f4ng", originX + (width >> 1), dialogY + (GameCanvas.lineHeight << 1) + GameCanvas.textYOffset, 17);
			return;
		}
		if (dialogKind == 0) {
			if (showConfirmKey) {
				GameCanvas.drawSoftKey(g, dialogX + GameCanvas.margin, dialogX + dialogWidth - GameCanvas.margin, dialogY + dialogHeight, (byte) 1);
			}
			if (showBackKey) {
				GameCanvas.drawSoftKey(g, dialogX + GameCanvas.margin, dialogX + dialogWidth - GameCanvas.margin, dialogY + dialogHeight, (byte) 2);
			}
		}
	}

	/**
	 * Fills the list with the ranking labels and resets scoreCursor; unlike the other setups it
	 * has no -10 guard.
	 */
	public void setupScore() {
		String[] values = new String[1];
		// The list is three quarters of the panel width and centered.
		listWidth = width - (width >> 2);
		equipListHeight = height - GameCanvas.lineHeight * 3 - 15 - 26 - GameCanvas.margin;
		listX = ((width - listWidth) >> 1) + originX;
		columnWidths = new int[1];
		columnWidths[0] = GameCanvas.font.stringWidth(GameText.rankingLabels[0]);
		widths[0] = width - (GameCanvas.margin << 2);
		GameCanvas.textRenderer.configure(widths[0], equipListHeight, GameCanvas.font, listWidth, GameCanvas.lineHeight, 2, columnWidths);
		for (int i = 0; i < GameText.rankingLabels.length; i++) {
			values[0] = GameText.rankingLabels[i];
			GameCanvas.textRenderer.addItem(i, values);
		}
		scoreCursor = 0;
		System.out.println("----------------- state score main ------------");
	}

	public void paintScoreList(Graphics g) {
		int boxWidth = listWidth;
		int boxHeight = GameCanvas.lineHeight + GameCanvas.margin;
		// 88 is half of the 176 width, so the boxes center on the screen, shifted 2 pixels right.
		int boxX = 88 - boxWidth / 2 + 2;
		int boxY = originY + 40;
		g.setColor(0);
		g.setClip(0, 0, 176, 208);
		BattleScreen.drawSoftKeyBar(g, originX, originY, width, height);
		BattleScreen.drawMenuLabel(g, originY + 6, (byte) 9);
		g.setClip(0, 0, 176, 208);
		for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
			BattleScreen.drawHighlightBox(g, boxX, boxY + i * (boxHeight + (GameCanvas.margin << 1)), boxWidth, boxHeight, 1, 2);
			if (GameCanvas.textRenderer.size > 0 && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
				BattleScreen.drawColoredFrame(g, boxX + 2, boxY + i * (boxHeight + (GameCanvas.margin << 1)) + 2, listWidth - 4, boxHeight - 4, 14443264, 14443264, 2, 2);
			}
		}
		g.setColor(16777215);
		visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
		for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
			boolean selected = i == GameCanvas.textRenderer.selected;
			TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], listX + GameCanvas.margin + boxWidth / 4, boxY + (i - GameCanvas.textRenderer.topIndex) * (boxHeight + (GameCanvas.margin << 1)) + GameCanvas.margin / 2,
					columnWidths[0], GameCanvas.lineHeight, 20, selected);
		}
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 2);
		GameCanvas.drawSoftKey(g, originX + GameCanvas.margin, originX + width - GameCanvas.margin, originY + height - GameCanvas.margin, (byte) 1);
	}

	/**
	 * scoreCursor tracks the choice from 0 to 2 alongside the list cursor; only key 10 confirms
	 * here, not 5. Choice 0 opens the ranking view, 1 the submit screen, and back returns to state
	 * 8.
	 */
	public void scoreKey(int keyCode) {
		switch (keyCode) {
			case 2:
				if (scoreCursor != 0) {
					scoreCursor--;
				}
				GameCanvas.textRenderer.moveCursor(2);
				return;
			case 8:
				if (scoreCursor != 2) {
					scoreCursor++;
				}
				GameCanvas.textRenderer.moveCursor(8);
				return;
			case 10:
				if (scoreCursor == 0) {
					host.game.rankingCanvas.openRanking();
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

	/**
	 * Closes the prompt and sizes both text boxes 136 wide with blank text.
	 */
	public void setupSubmit() {
		submitState = 0;
		GameCanvas.titleBox.setSize(136, height);
		GameCanvas.titleBox.setDefaultColor(16777215);
		GameCanvas.titleBox.setText("  ");
		GameCanvas.infoBox.setSize(136, height);
		GameCanvas.infoBox.setDefaultColor(16777215);
		GameCanvas.infoBox.setText("  ");
		System.out.println("----------------- state score submit ------------");
	}

	/**
	 * Draws the score summary: one row per area with its count times 100 over a fixed maximum, a
	 * best-level row and the total, right-aligned at x 200 (anchor 24). While submitState is 1 a
	 * framed prompt shows the titleBox and infoBox lines.
	 */
	public void paintSubmit(Graphics g) {
		int rowY = originY + 15;
		// The total row follows the other label rows, each lineHeight + 8 apart, and its label is
		// indented one line height.
		int totalY = rowY + (GameCanvas.lineHeight + 8) * (GameText.collectionLabels.length - 1);
		int footerHeight = height - 4;
		int rightKeyX = 176 - (GameCanvas.lineHeight << 1);
		int keyY = 208 - GameCanvas.lineHeight;
		int boxHeight = GameCanvas.lineHeight << 3;
		g.setClip(0, 0, 176, 208);
		// Top of the header panel, shifted by how far footerHeight differs from 206.
		int footerTop = 120 + (footerHeight - 206);
		BattleScreen.drawHeaderPanel(g, 0, 120, 176, footerHeight, 206);
		if (GameCanvas.menu4Image >= 0) {
			g.setClip(2, footerTop, 15, 15);
			g.drawImage(ImageCache.images[GameCanvas.menu4Image], 2, footerTop + 2, 20);
			g.setClip(160, footerTop, 15, 15);
			g.drawImage(ImageCache.images[GameCanvas.menu4Image], 145, footerTop + 2, 20);
		}
		if (GameCanvas.menu2Image >= 0) {
			g.setClip(0, 0, 176, footerHeight);
			g.drawImage(ImageCache.images[GameCanvas.menu2Image], 38, 0, 20);
		}
		BattleScreen.drawMenuLabel(g, 6, (byte) 10);
		g.setColor(16777215);
		g.setFont(GameCanvas.font);
		g.setClip(0, 0, 176, 208);
		for (int i = 0; i < GameText.collectionLabels.length - 1; i++) {
			g.drawString(GameText.collectionLabels[i], 25, rowY + (GameCanvas.lineHeight + 8) * i, 20);
		}
		g.drawString(GameText.collectionLabels[GameText.collectionLabels.length - 1], 25 + GameCanvas.lineHeight, totalY, 20);
		g.drawString(new StringBuffer(String.valueOf(firstAreaCount * 100)).append("/").append(1700).toString(), 200, rowY, 24);
		g.drawString(new StringBuffer(String.valueOf(secondAreaCount * 100)).append("/").append(1000).toString(), 200,
				rowY + (GameCanvas.lineHeight + 8), 24);
		g.drawString(new StringBuffer(String.valueOf(thirdAreaCount * 100)).append("/").append(1300).toString(), 200,
				rowY + (GameCanvas.lineHeight + 8 << 1), 24);
		g.drawString(new StringBuffer(String.valueOf(fourthAreaCount * 100)).append("/").append(1800).toString(), 200,
				rowY + (GameCanvas.lineHeight + 8) * 3, 24);
		g.drawString(new StringBuffer(String.valueOf(GameCanvas.saveData[53] * 100)).append("/").append(9900).toString(), 200,
				rowY + (GameCanvas.lineHeight + 8 << 2), 24);
		g.drawString(new StringBuffer(String.valueOf(totalScore * 100)).toString(), 200, totalY, 24);
		g.setColor(16711680);
		g.drawString(GameText.registrationLabels[0], 10, keyY, 20);
		g.drawString(GameText.registrationLabels[1], rightKeyX, keyY, 20);
		g.setClip(0, 0, 176, 208);
		if (submitState == 1) {
			BattleScreen.drawDoubleFrame(g, 20, 104 - boxHeight / 2, 136, boxHeight);
			GameCanvas.titleBox.paintLines(g, 20, 104 - boxHeight / 2 + (GameCanvas.lineHeight << 1), 17, -1, true);
			GameCanvas.infoBox.paintLines(g, 20, 104 - boxHeight / 2 + GameCanvas.lineHeight + (GameCanvas.lineHeight << 2), 17, -1, true);
		}
	}

	/**
	 * The first confirm opens the prompt with the score; the second closes it and passes 0 and the
	 * score times 100 to rankingCanvas.checkRank. Back closes the prompt, or from the closed state
	 * returns to the score list.
	 */
	public void submitKey(int keyCode) {
		switch (keyCode) {
			case 10:
				if (submitState == 0) {
					submitState = 1;
					GameCanvas.titleBox.setText(new StringBuffer("\u0110i\u1ec3m c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u01b0\u1ee3c ghi l\u1ea1i \u0111\u1ec3")
							.append(totalScore * 100)
							.append("\u0110i\u1ec3m, B\u1ea1n c\u00f3 mu\u1ed1n ghi l\u1ea1i \u1edf b\u1ea3ng x\u1ebfp h\u1ea1ng \u0111\u1ec3 gi\u00e0nh gi\u1ea3i th\u01b0\u1edfng?")
							.toString());
					GameCanvas.infoBox.setText("T\u1ef1 do (kh\u00f4ng m\u1ea5t ph\u00ed li\u00ean l\u1ea1c)");
					return;
				}
				if (submitState == 1) {
					submitState = 0;
					host.game.rankingCanvas.checkRank(0, totalScore * 100);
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
