/*
 * Runs the overworld side of the game as a state machine. The host canvas calls changeState,
 * update, draw and the key handlers, and each of them switches on cid. Any code asks for a new
 * state by writing status; changeState then runs that state's setup and copies status into cid. In
 * field play the player moves from a stack of held directions, other sprites wander, and pairs of
 * visible sprites are tested so their event records can fire through runScript, which opens
 * dialogue, notices, camera pans, map loads or battles by setting status. Battles go to the
 * BattleScreen in taskPanel and menus to menuScreen, while static helpers lay out save-slot bytes
 * and apply item and skill effects to PartyStats.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The tile level, message queue, notice texts and blink timer are static, so the static helpers
 * (resolveTarget, faceUnit, drawMessage, pushMessage and the save routines) work on the same data
 * as the instance methods.
 */
public final class BattleScene {
    /**
     * State whose branch of update, draw and the key handlers runs. reset leaves it at -1, so the
     * first changeState after a reset finds status different and runs a setup.
     */
    public int cid;
    /**
     * State requested by handlers and scripts. changeState runs a setup only when it differs from
     * cid. Any value below 40 left at the end of update or onKeyPress is moved to
     * GameCanvas.nextState and replaced by cid.
     */
    public int status;
    /**
     * Value of cid before the last transition. Message, dialogue, menu, aside and notice states
     * return to it, and draw code checks it for 42 to paint the battle screen behind a box instead
     * of the map.
     */
    public static int previousCid;
    /**
     * Target state held while a fade runs. Update switches to it when GameCanvas.delayTimer
     * reaches 1 counting down, or -1 counting up in the loading state.
     */
    private int ncid;
    GameCanvas game = null;
    public ItemMenuScreen menuScreen = null;
    /**
     * Shared with the static helpers. release sets it to null, and only the constructor creates
     * it.
     */
    private static TileLevel tileLevel = null;
    private TaskScheduler scheduler = null;
    /**
     * Battle screen. State 42 forwards update, paint and keys to it, and its image slot 11 frames
     * dialogue and message boxes whenever previousCid is 42.
     */
    BattleScreen taskPanel = null;
    /**
     * Map id written by the map-change script. reset sets it to 0, or to -1 when resuming from a
     * save slot.
     */
    public static int currentMap;
    /**
     * Level number whose decimal string names the level loaded in state 40. It is 16 after reset,
     * and loadGame overwrites it from byte 0 of a slot.
     */
    public static byte currentLevel;
    /** Never set: when true, shop prices are 50% higher (ItemTables.getPrice). */
    public static boolean markupEnabled;
    /**
     * Level whose npc, shop, task and inn tables are in use, copied from currentLevel when loading
     * finishes. saveGame writes it as byte 0, and the map-change script falls back to it when a
     * map is refused.
     */
    public static byte taskIndex;
    /**
     * Indices of sprites near the screen. It is allocated with spriteCount + 10 entries during
     * loading and refilled and sorted by collectVisible; only the first visibleCount entries are
     * meaningful.
     */
    private int[] order;
    private int visibleCount;
    /**
     * Held direction keys, newest at index 0 and -1 in empty slots. Codes are 0 up, 1 right, 2
     * down and 3 left, as the key handlers map keys 2, 6, 8 and 4 to them.
     */
    public byte[] heldDirections;
    /**
     * Loading step of state 40, one per frame. 0 starts a load, imageCount + 5 is the last step,
     * and that same total is the progress maximum drawn on the loading screen.
     */
    private int introStep;
    /**
     * Geometry of the centred message box used by states 48 and 60; reset computes it from the 176
     * by 208 screen.
     */
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    private int talkBoxW;
    private int talkBoxY;
    /**
     * Row of ItemTables.activeTable played by the dialogue state. Each entry of that row holds a
     * speaker in element 0 and a GameText.dialogueLines index in element 1.
     */
    private int talkId;
    /**
     * Scheduler record that finishTask passes to TaskScheduler.takeRecord. It is -1 when the
     * dialogue came from talking to an npc, and only values 0 to 59 are passed on.
     */
    private int resumeIndex;
    private int talkBoxX;
    private int talkBoxH;
    /**
     * Whether the current dialogue page is fully shown. The first confirm press completes it and
     * the next one turns the page.
     */
    private boolean textComplete;
    /**
     * Entry of the dialogue row now on screen, advanced once all pages of the current entry are
     * consumed.
     */
    private int talkLine;
    /**
     * Task list from ItemTables.getTaskIds for the npc being spoken to. Element 0 is the row count
     * used for cursor wrapping and list height, and task ids follow it.
     */
    private int[] taskList;
    /**
     * Highlighted row of the task list. It is kept when the list is rebuilt on return from the
     * item menu.
     */
    private int taskCursor;
    /**
     * Sprite index of the npc being spoken to, taken from the source sprite of the talk script.
     */
    private int npcIndex;
    private short npcId;
    /**
     * Task id of the highlighted row. Ids of 19 and above are service rows handled by the confirm
     * key of state 49.
     */
    private int selectedTask;
    /**
     * 1 for npcs whose sprite id is 101: their list has no talk row, so the selection reads
     * taskList[taskCursor + 1]. 0 when row 0 is the talk row.
     */
    private byte taskListMode;
    /**
     * Frames of screen shake left. While positive, shakeOffset alternates between 2 and -2 on even
     * and odd frames.
     */
    private int shakeTimer;
    private int shakeOffset;
    /**
     * Five-slot scrolling message queue shared by pushMessage and drawMessage. A slot is free
     * while its timer is 0, and its text is cleared when the timer runs out.
     */
    private static String[] messageLines;
    private static byte[] messageTimers;
    /**
     * Texts stepped through by the notice state, one per confirm press, up to noticeCount.
     */
    private static String[] noticeTexts;
    private byte noticeCount;
    private byte noticeIndex;
    /**
     * Text shown by message state 48, for example the notice that guard mode needs an item.
     */
    private String message;
    /**
     * Set by key 5 in the field and cleared at the end of each field update, after collisions have
     * read it. A press therefore acts on a single frame of contact checks.
     */
    public static boolean actionPressed;
    private int focusTimer;
    /**
     * 1 normally and 2 while a flash script has covered the screen with flashColor. The loading
     * state resets it to 1 on every loading frame.
     */
    private byte phase;
    /**
     * Colour used by the full-screen flash and by the fade overlay of the cutscene state.
     */
    private int flashColor;
    /**
     * Fade counter that update moves one step toward 0 each frame. Flash scripts set it to 7 or -7
     * for a fade and to 0 for an instant cut.
     */
    private int flashTimer;
    /**
     * Shop row for the npc being spoken to, from ItemTables.getShopIndex.
     */
    public static int shopIndex;
    /**
     * Scratch values for moveUnit: the moving sprite's box and the step chosen for each axis on
     * this call.
     */
    private int[] collisionBox;
    private int stepX;
    private int stepY;
    /**
     * Column width list handed to GameCanvas.textRenderer whenever a list is configured.
     */
    private int[] columnWidths;
    /**
     * When true, dialogue and the offer screen are drawn over the battle screen, most offers are
     * disabled, and the setup for state 42 skips rebuilding the battle.
     */
    public static boolean inBattle;
    /**
     * Dialogue images. In the field, slots 0 and 1 frame the boxes and name tab and slot 2 holds
     * the marker drawn over sprites. Battle dialogue loads a single frame image, and null means
     * none are loaded.
     */
    private int[] imageIds = null;
    /**
     * Set once the inn fade has finished, which lets confirm presses act; cleared whenever the inn
     * screen is left by confirm.
     */
    private boolean fadeDone = false;
    /**
     * Number of enemies and the three enemy codes handed to the battle, both filled by loadBattle.
     */
    public byte enemyCount;
    public short[] enemyCodes;
    /**
     * Enemy code set by the battle script and copied into every slot of a scripted battle.
     */
    private short scriptedEnemyCode;
    /**
     * Geometry of the level-name banner, also reused for the offer-screen title area.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    /**
     * Frames the level-name banner stays up; tickBanner counts it down from 40.
     */
    private short bannerTimer;
    /**
     * Visible height of the banner while it rolls open and closed.
     */
    private short bannerHeight;
    /**
     * While true, the inn screen shows the price question. The first confirm press clears it, and
     * setup clears it at once when money is short.
     */
    private boolean pricePromptShown;
    /**
     * Set when entering the inn, so that leaving the offer screen returns to the task list instead
     * of the field.
     */
    private boolean atInn;
    /**
     * Geometry and text of the full-screen aside shown in state 52.
     */
    private int asideX;
    private int asideY;
    private int asideW;
    private int asideH;
    private String asideText;
    private byte optionType;
    private byte infoPage;
    /**
     * Player position read from a save slot; loadGame stores it here only.
     */
    public static int savedPlayerX;
    public static int savedPlayerY;
    /**
     * Frames of encounter immunity, during which the player blinks. Each field frame decrements it
     * unless guardMode is on, and guard mode holds it at 1.
     */
    private static int blinkTimer;
    /**
     * Cache id of the loaded speaker portrait, or -1 when none is loaded.
     */
    private int portraitImage = -1;
    /**
     * Scroll position the camera pan of state 53 heads for, clamped to the camera limits by the
     * pan script.
     */
    private int targetX;
    private int targetY;
    /**
     * Pan direction per axis. Element 0 is 1 or 3 for horizontal, element 1 is 0 or 2 for
     * vertical, and -1 means that axis is already on target.
     */
    private byte[] panDirections;
    /**
     * Pixels the camera moves per frame while panning; the setup for state 53 sets it to 4.
     */
    private int cameraSpeed;
    /**
     * Sprite the camera follows once the pan ends.
     */
    private int focusTarget;
    /**
     * When true, finishTask reopens the item menu with the chosen task, or goes to the field,
     * instead of returning to previousCid.
     */
    private static boolean resumeTask;
    /**
     * Frames counted by the battle-loading state. The battle starts once waitCounter equals
     * waitLimit, which loadBattle sets to ImageCache.maxIndex + 5.
     */
    private int waitCounter;
    private int waitLimit;
    public Actor[] dialogs = null;
    /**
     * Selected offer, 0 to 4, on the offer screen. It is also passed to showPointInfo by the inn
     * and by the locked-map prompt.
     */
    public byte smsIndex;
    /**
     * Highlighted choice, 0 or 1, in the locked-map prompt of state 60.
     */
    private byte selectedOption;
    /**
     * Offer-screen sub-mode: 0 browsing the list, 1 stepping through smsLines, 2 showing the
     * sent-message text.
     */
    public byte smsMode;
    /**
     * In guard mode, touching a monster pays 10 and removes it instead of starting a battle, and
     * the player flickers.
     */
    private boolean guardMode;
    /**
     * Hint lines filled by showHint and stepped through in offer sub-mode 1.
     */
    public String[] smsLines = null;
    public byte smsCount;
    public byte smsLine;
    /**
     * Size of the offer-screen area. At 176 by 208 the offsets below are 0.
     */
    public int viewWidth;
    public int viewHeight;
    private int offsetX;
    private int offsetY;
    /**
     * One past the last list row drawn by drawSms.
     */
    private int visibleEnd;
    /**
     * Offer list geometry set by initSmsShop and read by drawSms.
     */
    private int listX;
    private int listWidth;
    private int listHeight;

    /**
     * Builds the objects that share this scene. reset must run before update, because
     * heldDirections, the message and notice arrays and imageIds are only allocated there.
     */
    public BattleScene(GameCanvas game) {
        PartyStats.allocate();
        this.game = game;
        scheduler = new TaskScheduler(this);
        menuScreen = new ItemMenuScreen(this);
        tileLevel = new TileLevel();
        taskPanel = new BattleScreen(this);
        enemyCount = 0;
        enemyCodes = new short[3];
        panDirections = new byte[2];
        viewWidth = 176;
        viewHeight = 208;
        // Centres the view: (176 - 176) >> 1 is 0 for the default size. The shift applies to the
        // whole difference because - binds tighter than >>.
        offsetX = 176 - viewWidth >> 1;
        offsetY = 208 - viewHeight >> 1;
    }

    /**
     * Puts the scene at the start of a level load. It clears input, dialogue, task and sprite
     * data, reinitialises CellGrid, loads and pins the dialogue images, and either keeps the party
     * for a slot load or loads default stats. The final status of 40 makes the next changeState
     * set up the loading state.
     */
    public final void reset() {
        previousCid = -1;
        cid = -1;
        status = 41;
        heldDirections = new byte[4];
        for (int i = 3; i >= 0; i--) {
            heldDirections[i] = -1;
        }
        shakeTimer = 0;
        shakeOffset = 0;
        boxW = 144;
        boxH = 104;
        // With a 144 by 104 box the corner is at (16, 52).
        boxX = 176 - boxW >> 1;
        boxY = 208 - boxH >> 1;
        talkBoxX = 10;
        talkBoxW = 156;
        // Anchors a two-line talk box to the bottom of the screen: with lineHeight 20 it is 48
        // high and starts at y 160.
        talkBoxY = 208 - ((GameCanvas.lineHeight << 1) + 8);
        talkBoxH = (GameCanvas.lineHeight << 1) + 8;
        talkId = 0;
        resumeIndex = 0;
        talkLine = 0;
        optionType = 0;
        order = null;
        visibleCount = 0;
        focusTimer = 0;
        introStep = 0;
        messageLines = new String[5];
        messageTimers = new byte[5];
        noticeTexts = new String[5];
        noticeCount = 0;
        noticeIndex = 0;
        message = null;
        actionPressed = false;
        taskList = null;
        taskCursor = 0;
        npcIndex = 0;
        npcId = 0;
        selectedTask = 0;
        boxW = 144;
        // Replaces the box size set above with one two text lines shorter: with lineHeight 20 it
        // is 64 high at y 72.
        boxH = 104 - (GameCanvas.lineHeight << 1);
        boxX = 176 - boxW >> 1;
        boxY = 208 - boxH >> 1;
        optionType = 0;
        pricePromptShown = true;
        atInn = false;
        asideW = 144;
        asideH = 104;
        asideX = 176 - asideW >> 1;
        asideY = 208 - asideH >> 1;
        // Drops all sprite references, so the next level load starts from an empty sprite list.
        tileLevel.playerIndex = -1;
        tileLevel.spriteCount = 0;
        if (tileLevel.sprites != null) {
            for (int i = tileLevel.sprites.length - 1; i >= 0; i--) {
                tileLevel.sprites[i] = null;
            }
        }
        tileLevel.sprites = null;
        tileLevel.spriteRows = null;
        tileLevel.spanCount = 0;
        tileLevel.spans = null;
        CellGrid.init();
        taskIndex = -1;
        currentLevel = 16;
        currentMap = 0;
        // A slot load leaves currentMap at -1, and the branch further down skips
        // PartyStats.loadDefaults in that case.
        if (GameCanvas.loadFromSlot) {
            currentMap = -1;
        }
        inBattle = false;
        // The loading state is the one changeState sets up next; the 41 written at the top is
        // overwritten.
        status = 40;
        imageIds = new int[3];
        imageIds[0] = ImageCache.load("duihuakuang1");
        imageIds[1] = ImageCache.load("duihuakuang2");
        imageIds[2] = ImageCache.load("questlabel");
        for (int i = 0; i < imageIds.length; i++) {
            GameCanvas.imageCache.pin(imageIds[i]);
        }
        bannerTimer = 40;
        bannerHeight = 0;
        blinkTimer = 0;
        if (GameCanvas.loadFromSlot) {
            // Gives 32 frames of encounter immunity after a slot load, counted down one per field
            // frame.
            blinkTimer = 32;
        } else {
            PartyStats.loadDefaults();
        }
        menuScreen.unloadResources();
        smsIndex = 0;
        selectedOption = 0;
        smsMode = 0;
        smsCount = 0;
        smsLine = 0;
        // Room for up to eight hint lines.
        smsLines = new String[8];
    }

    /**
     * Re-enters the field after its images were dropped. It reloads and pins the three dialogue
     * images, reloads the level's tile images and restarts music, and status 41 makes the next
     * changeState set up the field banner.
     */
    public final void restart() {
        status = 41;
        imageIds = new int[3];
        imageIds[0] = ImageCache.load("duihuakuang1");
        imageIds[1] = ImageCache.load("duihuakuang2");
        imageIds[2] = ImageCache.load("questlabel");
        for (int i = 0; i < imageIds.length; i++) {
            GameCanvas.imageCache.pin(imageIds[i]);
        }
        tileLevel.reloadImages();
        playMusic(8);
    }

    /**
     * Frees the party data, the level and the scheduler state, and unloads menu images. tileLevel
     * and scheduler are set to null, so a second call skips them.
     */
    public final void release() {
        PartyStats.release();
        if (tileLevel != null) {
            tileLevel.release();
            tileLevel = null;
        }
        if (scheduler != null) {
            TaskScheduler.reset();
            scheduler = null;
        }
        if (menuScreen != null) {
            menuScreen.unloadResources();
        }
    }

    /**
     * Applies a requested state. When status equals cid nothing happens apart from the battle
     * re-entry call. Otherwise held keys are dropped and the new state's setup runs, and cid and
     * previousCid are updated last so setups can still read the old cid.
     */
    public final void changeState() {
        // enterState runs on every call while 42 is requested, even before the early return.
        if (status == 42) {
            taskPanel.enterState();
        }
        if (status == cid) {
            return;
        }
        // Dropping held directions keeps a key held across the change from walking the player
        // afterwards.
        for (int i = 3; i >= 0; i--) {
            heldDirections[i] = -1;
        }
        switch (status) {
            case 40:
                // The loading state starts without delay, so the next update begins the load, and
                // the banner is rearmed for the new level.
                GameCanvas.delayTimer = 0;
                introStep = 0;
                bannerTimer = 40;
                bannerHeight = 0;
                break;
            case 41:
                // Banner width is the larger of the level name and four thirds of the frame image
                // width, plus four margins. A 60-pixel name, a 90-pixel image and margin 2 give
                // max(60, 120) + 8 = 128, centred at x 24.
                panelW = Math.max(GameCanvas.font.stringWidth(ItemTables.getLabel(currentLevel)),
                        ImageCache.images[imageIds[0]].getWidth() / 3 << 2) + (GameCanvas.margin << 2);
                // The banner is one text line tall and sits at y 41.
                panelH = GameCanvas.lineHeight;
                panelX = (176 - panelW) / 2;
                panelY = 41;
                GameCanvas.titleBox.setSize(panelW, panelH);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText(ItemTables.getLabel(currentLevel));
                break;
            case 42:
                // Entering battle from the field frees the dialogue images and the level's tile
                // images before the battle screen sets up its own.
                if (!inBattle) {
                    if (imageIds != null) {
                        for (int i = 0; i < imageIds.length; i++) {
                            ImageCache.release(imageIds[i]);
                            imageIds[i] = -1;
                        }
                        ImageCache.purge();
                        imageIds = null;
                    }
                    tileLevel.unloadImages();
                    taskPanel.initBattle();
                    taskPanel.enterState();
                }
                break;
            case 44:
                System.out.println("---------------------STATE_GAMEFINISHED-------------------");
                break;
            case 46: {
                if (inBattle) {
                    // In battle the field images were freed, so a single frame image is loaded for
                    // the dialogue box.
                    imageIds = new int[1];
                    imageIds[0] = ImageCache.load("duihuakuang2");
                    for (int i = 0; i < imageIds.length; i++) {
                        GameCanvas.imageCache.pin(imageIds[i]);
                    }
                }
                // The talk text fits inside the talk box, less 4 pixels on each side.
                GameCanvas.titleBox.setFont(GameCanvas.font);
                GameCanvas.titleBox.setSize(talkBoxW - 8, talkBoxH - 8);
                GameCanvas.titleBox.setDefaultColor(16777215);
                // Dialogue starts on page 0 of entry 0 with its text not yet complete.
                game.textPage = 0;
                talkLine = 0;
                textComplete = false;
                // The first entry of the dialogue row is shown at once; its element 1 indexes
                // GameText.dialogueLines.
                GameCanvas.titleBox.setText(GameText.dialogueLines[ItemTables.activeTable[talkId][talkLine][1]]);
                short speaker = ItemTables.activeTable[talkId][talkLine][0];
                // A portrait is loaded only when the speaker has one and none is loaded yet.
                if (ItemTables.getPortraitIndex(speaker) != -1 && portraitImage == -1) {
                    byte portrait = ItemTables.getPortraitIndex(speaker);
                    portraitImage = ImageCache.load(CharacterTable.portraitNames[portrait]);
                    GameCanvas.imageCache.pin(portraitImage);
                }
                panelW = Math.max(GameCanvas.font.stringWidth(ItemTables.getLabel(currentLevel)),
                        ImageCache.images[imageIds[0]].getWidth() / 3 << 2) + (GameCanvas.margin << 2);
                panelH = GameCanvas.lineHeight;
                panelX = (176 - panelW) / 2;
                panelY = 41;
                GameCanvas.infoBox.setSize(panelW, panelH);
                GameCanvas.infoBox.setDefaultColor(16777215);
                GameCanvas.infoBox.setText(ItemTables.getLabel(currentLevel));
                // Starting dialogue clears the player's hit timer and any encounter immunity.
                tileLevel.sprites[tileLevel.playerIndex].hitTimer = 0;
                blinkTimer = 0;
                break;
            }
            case 47:
                panelW = Math.max(GameCanvas.font.stringWidth(ItemTables.getLabel(currentLevel)),
                        ImageCache.images[imageIds[0]].getWidth() / 3 << 2) + (GameCanvas.margin << 2);
                panelH = GameCanvas.lineHeight;
                panelX = (176 - panelW) / 2;
                panelY = 41;
                GameCanvas.titleBox.setSize(panelW, panelH);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText(ItemTables.getLabel(currentLevel));
                // Sprites past spriteCount are the ten spare slots; they are reset to state 0 when
                // a cutscene begins.
                for (int i = tileLevel.spriteCount; i < tileLevel.spriteCount + 10; i++) {
                    setUnitState(i, (byte) 0);
                }
                break;
            case 48:
                game.textPage = 0;
                // The message fills the box, less 8 pixels on each side.
                GameCanvas.titleBox.setSize(boxW - 16, boxH - 16);
                GameCanvas.titleBox.setFont(GameCanvas.font);
                GameCanvas.titleBox.setText(message);
                GameCanvas.titleBox.setDefaultColor(16777215);
                infoPage = 0;
                // The message opens with no popup shown.
                GameCanvas.popupState = 0;
                break;
            case 49: {
                System.out.println("-----------InitTaskSelect------------");
                // Returning from the item menu rebuilds the list but keeps the cursor; from
                // anywhere else the cursor goes back to the first row.
                if (cid == 50) {
                    taskList = ItemTables.getTaskIds(taskIndex, npcId);
                } else {
                    taskCursor = 0;
                }
                String[] texts = new String[1];
                columnWidths = new int[1];
                columnWidths[0] = 120 - (GameCanvas.margin << 1);
                // The list is 120 wide and as tall as its rows: 3 rows at lineHeight 20 give 60.
                GameCanvas.textRenderer.configure(120, taskList[0] * GameCanvas.lineHeight, GameCanvas.font,
                        columnWidths[0], GameCanvas.lineHeight, 0, columnWidths);
                // Sprite id 101 has no talk row, so the selection reads one element further into
                // taskList.
                if (tileLevel.sprites[npcIndex].spriteId == 101) {
                    taskListMode = 1;
                    selectedTask = taskList[taskCursor + 1];
                } else {
                    taskListMode = 0;
                    selectedTask = -1;
                    texts[0] = "N\u00f3i chuy\u1ec7n";
                    GameCanvas.textRenderer.addItem(0, texts);
                }
                if (taskListMode == 0) {
                    selectedTask = taskList[taskCursor];
                }
                // Task rows start at index 1 and take their label from shopActions at id - 19, so
                // id 20 uses label 1.
                for (int i = 1; i < taskList[0]; i++) {
                    texts[0] = GameText.shopActions[taskList[i] - 19];
                    // A completion suffix is added when the quest is in state 3, or in state 2
                    // with CellGrid.isComplete confirming it.
                    if (CellGrid.quests[taskList[i]].state == 2 && CellGrid.isComplete(taskList[i])
                            || CellGrid.quests[taskList[i]].state == 3) {
                        texts[0] = new StringBuffer(String.valueOf(texts[0])).append("(Ho\u00e0n th\u00e0nh)").toString();
                    }
                    GameCanvas.textRenderer.addItem(i, texts);
                }
                break;
            }
            case 50:
                // Entering the item menu resets it.
                menuScreen.reset();
                break;
            case 51:
                GameCanvas.titleBox.setSize(156, 168);
                GameCanvas.titleBox.setDefaultColor(16777215);
                // baseExp is spent as money here. Short funds show a notice with no fade; enough
                // funds fade for 7 frames before the rest text.
                if (PartyStats.baseExp < ItemTables.getInnPrice(taskIndex)) {
                    GameCanvas.delayTimer = 0;
                    GameCanvas.confirmMode = 0;
                    GameCanvas.titleBox.setText("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
                    pricePromptShown = false;
                } else {
                    GameCanvas.delayTimer = 7;
                    GameCanvas.confirmMode = 1;
                    GameCanvas.titleBox.setText("M\u1ed9t gi\u1ea5c ng\u1ee7 s\u00e2u gi\u00fap ph\u1ee5c h\u1ed3i s\u1ee9c kh\u1ecfe.");
                }
                // Marks the inn, so the offer screen returns to the task list.
                atInn = true;
                break;
            case 52:
                System.out.println("------------InitAside------------");
                game.textPage = 0;
                // Aside text uses the aside width and the message box height.
                GameCanvas.titleBox.setSize(asideW, boxH);
                GameCanvas.titleBox.setFont(GameCanvas.font);
                GameCanvas.titleBox.setText(asideText);
                GameCanvas.titleBox.setDefaultColor(16777215);
                break;
            case 53: {
                // camera pan towards the scripted target
                for (int i = 0; i < panDirections.length; i++) {
                    panDirections[i] = -1;
                }
                int scrollX = tileLevel.camera.scrollX;
                int scrollY = tileLevel.camera.scrollY;
                // Chooses the pan direction per axis by comparing the current scroll with the
                // target set by the pan script.
                if (scrollX > targetX) {
                    panDirections[0] = 3;
                } else if (scrollX < targetX) {
                    panDirections[0] = 1;
                }
                if (scrollY > targetY) {
                    panDirections[1] = 0;
                } else if (scrollY < targetY) {
                    panDirections[1] = 2;
                }
                cameraSpeed = 4;
                break;
            }
            case 55:
                System.out.println("---------------------InitSure--------------------------");
                break;
            case 56:
                // cid still holds the state being left, which loadBattle uses to tell a scripted
                // battle from a random one.
                loadBattle();
                break;
            case 58:
                initSmsShop();
                break;
            case 60:
                GameCanvas.titleBox.setFont(GameCanvas.font);
                // The text of the locked-map prompt is laid out 138 wide.
                GameCanvas.titleBox.setSize(138, 200);
                GameCanvas.titleBox.setDefaultColor(16777215);
                GameCanvas.titleBox.setText("\u0110\u1ea7y y\u00eau qu\u00e1i. \u0110\u1ea7y k\u00edch th\u00edch,B\u1ea1n c\u00f3 mu\u1ed1n b\u1eaft \u0111\u1ea7u c\u00e1ch \u0111\u00e1nh b\u1eb1ng \u0111\u01b0\u1eddng th\u1ee7y,Tham gia v\u00e0o nh\u1eefng tr\u1eadn chi\u1ebfn th\u1ef1c s\u1ef1, r\u1ea5t nhi\u1ec1u s\u1ef1 ki\u1ec7n,h\u1ea5p d\u1eabn \u0111ang \u0111\u1ee3i b\u1ea1nTham gia v\u00e0o nh\u1eefng tr\u1eadn chi\u1ebfn th\u1ef1c s\u1ef1, r\u1ea5t nhi\u1ec1u s\u1ef1 ki\u1ec7n h\u1ea5p d\u1eabn \u0111ang \u0111\u1ee3i b\u1ea1n!");
                System.out.println("---------------------- init game Continue-------------------");
                break;
            default:
                break;
        }
        previousCid = cid;
        cid = status;
    }

    /**
     * Advances one frame of the current state. Transitions are requested by writing status and
     * applied by the next changeState, and statuses below 40 are forwarded to the canvas at the
     * end.
     */
    public final void update() {
        // Fades run toward 0 from either side, one step a frame.
        if (flashTimer > 0) {
            flashTimer--;
        } else if (flashTimer < 0) {
            flashTimer++;
        }
        switch (cid) {
            case 40:
                GameCanvas.startMusic((byte) 1);
                if (GameCanvas.delayTimer > 0) {
                    GameCanvas.delayTimer--;
                    break;
                }
                // Each loading step does one piece of work and breaks out, so the loading screen
                // repaints between steps.
                if (GameCanvas.delayTimer == 0) {
                    shakeTimer = 0;
                    shakeOffset = 0;
                    // phase is reset on every loading frame, so only a flash script run by
                    // processAll can leave it at 2.
                    phase = 1;
                    flashColor = 0;
                    flashTimer = 0;
                    // the level is loaded over several frames
                    if (introStep == 0) {
                        TaskScheduler.reset();
                        System.out.println(new StringBuffer("newLevel = ").append(currentLevel).toString());
                        tileLevel.load(new StringBuffer(String.valueOf(currentLevel)).toString());
                        playMusic(8);
                        tileLevel.clearLayer(0, false);
                        introStep = 1;
                        break;
                    }
                    // Steps 1 to imageCount + 1 activate images 0 to imageCount, one per frame.
                    if (introStep <= tileLevel.imageCount + 1) {
                        tileLevel.activate(introStep - 1);
                        introStep++;
                        break;
                    }
                    if (introStep == tileLevel.imageCount + 2) {
                        // The ten spare entries match the extra sprite slots that collectVisible
                        // scans beyond spriteCount.
                        order = new int[tileLevel.spriteCount + 10];
                        introStep++;
                        break;
                    }
                    if (introStep == tileLevel.imageCount + 3) {
                        // The camera is centred on its target only after all images are active.
                        tileLevel.camera.recenter();
                        introStep++;
                        break;
                    }
                    if (introStep == tileLevel.imageCount + 4) {
                        introStep++;
                        break;
                    }
                    if (introStep == tileLevel.imageCount + 5) {
                        GameCanvas.loadFromSlot = false;
                        // If processAll reports that a script took over, loading ends in the
                        // cutscene state; otherwise it ends in the field.
                        if (TaskScheduler.processAll()) {
                            ncid = 47;
                        } else {
                            ncid = 41;
                        }
                        // If a flash already covers the screen the switch is immediate; otherwise
                        // a fade-in from -7 runs first.
                        if (phase == 2) {
                            flashTimer = 0;
                            status = ncid;
                        } else {
                            GameCanvas.delayTimer = -7;
                        }
                        // From here on the npc and shop lookups use the newly loaded level.
                        taskIndex = currentLevel;
                        collectVisible();
                    }
                    break;
                }
                // Fade-in after loading: from -7 the counter reaches -1 after six frames, and then
                // the target state is set.
                if (GameCanvas.delayTimer < 0 && ++GameCanvas.delayTimer == -1) {
                    status = ncid;
                }
                break;
            case 41: {
                GameCanvas.startMusic((byte) 1);
                if (GameCanvas.delayTimer > 0) {
                    // A fade-out toward ncid ends when the counter reaches 1.
                    if (--GameCanvas.delayTimer == 1) {
                        status = ncid;
                    }
                    break;
                }
                if (GameCanvas.delayTimer < 0) {
                    GameCanvas.delayTimer++;
                    break;
                }
                if (shakeTimer > 0) {
                    shakeTimer--;
                    if (shakeTimer > 0) {
                        // frameCounter & 1 of 0 gives 2 and of 1 gives 2 - 4 = -2, so the view
                        // jitters by 2 pixels each frame.
                        shakeOffset = 2 - ((GameCanvas.frameCounter & 1) << 2);
                    } else {
                        shakeOffset = 0;
                    }
                }
                // Guard mode freezes the timer, so the immunity does not run out while guarding.
                if (blinkTimer > 0 && !guardMode) {
                    blinkTimer--;
                }
                // Scripts run first so that their moves and state changes are seen by the
                // visibility pass and the unit updates of the same frame.
                TaskScheduler.tick();
                collectVisible();
                tickUnits();
                // With no key held, a walking player switches to standing.
                if (heldDirections[0] == -1) {
                    if (tileLevel.sprites[tileLevel.playerIndex].state == 3) {
                        setUnitState(tileLevel.playerIndex, (byte) 2);
                    }
                } else {
                    // The animation position is saved so a sideways nudge around a corner can
                    // restore it.
                    byte step = tileLevel.sprites[tileLevel.playerIndex].moveStep;
                    boolean idle = tileLevel.sprites[tileLevel.playerIndex].state == 2;
                    byte direction = tileLevel.sprites[tileLevel.playerIndex].direction;
                    short frame = tileLevel.sprites[tileLevel.playerIndex].frameIndex;
                    short frameTick = tileLevel.sprites[tileLevel.playerIndex].frameTick;
                    // when blocked against a tile corner, slide the player around it
                    if (heldDirections[0] == 0) {
                        // A standing player first turns to the key's direction and starts walking;
                        // only a walking player is moved.
                        if (idle) {
                            if (tileLevel.sprites[tileLevel.playerIndex].direction != 0) {
                                tileLevel.sprites[tileLevel.playerIndex].direction = 0;
                            }
                            setUnitState(tileLevel.playerIndex, (byte) 3);
                        }
                        if (tileLevel.sprites[tileLevel.playerIndex].state == 3) {
                            moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                    tileLevel.sprites[tileLevel.playerIndex].y - step, step);
                            // y equal to lastY means the step was blocked. The row one tile above
                            // the box top is then tested just left and just right of the box.
                            if (tileLevel.sprites[tileLevel.playerIndex].y == tileLevel.sprites[tileLevel.playerIndex].lastY) {
                                int row = tileLevel.sprites[tileLevel.playerIndex].box[1] - tileLevel.tileHeight;
                                // Tile value 1 counts as solid here, and the player is nudged only
                                // when exactly one side is open.
                                boolean leftOpen = tileLevel.getTile(tileLevel.sprites[tileLevel.playerIndex].box[0] - 1, row) != 1;
                                boolean rightOpen = tileLevel.getTile(tileLevel.sprites[tileLevel.playerIndex].box[0]
                                        + tileLevel.sprites[tileLevel.playerIndex].box[2], row) != 1;
                                if (leftOpen != rightOpen) {
                                    if (leftOpen) {
                                        // Nudges left by tileWidth minus the right edge's offset
                                        // within its tile. The mask works only when tileWidth is a
                                        // power of two.
                                        moveUnit(tileLevel.playerIndex,
                                                tileLevel.sprites[tileLevel.playerIndex].x - tileLevel.tileWidth
                                                        + (tileLevel.sprites[tileLevel.playerIndex].box[0]
                                                                + tileLevel.sprites[tileLevel.playerIndex].box[2]
                                                                & tileLevel.tileWidth - 1),
                                                tileLevel.sprites[tileLevel.playerIndex].y, step);
                                        // The animation frame is restored when the nudge direction
                                        // matches the direction the player faced at the start of
                                        // the frame.
                                        if (direction == 3) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    } else {
                                        // Nudges right to the next tile boundary. With tileWidth
                                        // 16 and the box's left edge at 37, 37 & 15 is 5, so the
                                        // target is 11 pixels right and the edge lands on 48.
                                        moveUnit(tileLevel.playerIndex,
                                                tileLevel.sprites[tileLevel.playerIndex].x + tileLevel.tileWidth
                                                        - (tileLevel.sprites[tileLevel.playerIndex].box[0] & tileLevel.tileWidth - 1),
                                                tileLevel.sprites[tileLevel.playerIndex].y, step);
                                        if (direction == 1) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (heldDirections[0] == 2) {
                        if (idle) {
                            if (tileLevel.sprites[tileLevel.playerIndex].direction != 2) {
                                tileLevel.sprites[tileLevel.playerIndex].direction = 2;
                            }
                            setUnitState(tileLevel.playerIndex, (byte) 3);
                        }
                        if (tileLevel.sprites[tileLevel.playerIndex].state == 3) {
                            moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                    tileLevel.sprites[tileLevel.playerIndex].y + step, step);
                            if (tileLevel.sprites[tileLevel.playerIndex].y == tileLevel.sprites[tileLevel.playerIndex].lastY) {
                                // Blocked going down: the row tested is one tile below the box
                                // bottom.
                                int row = tileLevel.sprites[tileLevel.playerIndex].box[1] + tileLevel.sprites[tileLevel.playerIndex].box[3]
                                        + tileLevel.tileHeight - 1;
                                boolean leftOpen = tileLevel.getTile(tileLevel.sprites[tileLevel.playerIndex].box[0] - 1, row) != 1;
                                boolean rightOpen = tileLevel.getTile(tileLevel.sprites[tileLevel.playerIndex].box[0]
                                        + tileLevel.sprites[tileLevel.playerIndex].box[2], row) != 1;
                                if (leftOpen != rightOpen) {
                                    if (leftOpen) {
                                        moveUnit(tileLevel.playerIndex,
                                                tileLevel.sprites[tileLevel.playerIndex].x - tileLevel.tileWidth
                                                        + (tileLevel.sprites[tileLevel.playerIndex].box[0]
                                                                + tileLevel.sprites[tileLevel.playerIndex].box[2]
                                                                & tileLevel.tileWidth - 1),
                                                tileLevel.sprites[tileLevel.playerIndex].y, step);
                                        if (direction == 3) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    } else {
                                        moveUnit(tileLevel.playerIndex,
                                                tileLevel.sprites[tileLevel.playerIndex].x + tileLevel.tileWidth
                                                        - (tileLevel.sprites[tileLevel.playerIndex].box[0] & tileLevel.tileWidth - 1),
                                                tileLevel.sprites[tileLevel.playerIndex].y, step);
                                        if (direction == 1) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (heldDirections[0] == 1) {
                        if (idle) {
                            if (tileLevel.sprites[tileLevel.playerIndex].direction != 1) {
                                tileLevel.sprites[tileLevel.playerIndex].direction = 1;
                            }
                            setUnitState(tileLevel.playerIndex, (byte) 3);
                        }
                        if (tileLevel.sprites[tileLevel.playerIndex].state == 3) {
                            moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x + step,
                                    tileLevel.sprites[tileLevel.playerIndex].y, step);
                            if (tileLevel.sprites[tileLevel.playerIndex].x == tileLevel.sprites[tileLevel.playerIndex].lastX) {
                                // Blocked going right: the column tested is one tile past the
                                // box's right edge. The nudge is vertical, toward whichever of the
                                // rows just above and just below the box is open.
                                int column = tileLevel.sprites[tileLevel.playerIndex].box[0] + tileLevel.sprites[tileLevel.playerIndex].box[2]
                                        + tileLevel.tileWidth - 1;
                                boolean topOpen = tileLevel.getTile(column, tileLevel.sprites[tileLevel.playerIndex].box[1] - 1) != 1;
                                boolean bottomOpen = tileLevel.getTile(column, tileLevel.sprites[tileLevel.playerIndex].box[1]
                                        + tileLevel.sprites[tileLevel.playerIndex].box[3]) != 1;
                                if (topOpen != bottomOpen) {
                                    if (topOpen) {
                                        moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                                tileLevel.sprites[tileLevel.playerIndex].y - tileLevel.tileHeight
                                                        + (tileLevel.sprites[tileLevel.playerIndex].box[1]
                                                                + tileLevel.sprites[tileLevel.playerIndex].box[3]
                                                                & tileLevel.tileHeight - 1),
                                                step);
                                        if (direction == 0) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    } else {
                                        moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                                tileLevel.sprites[tileLevel.playerIndex].y + tileLevel.tileHeight
                                                        - (tileLevel.sprites[tileLevel.playerIndex].box[1] & tileLevel.tileHeight - 1),
                                                step);
                                        if (direction == 2) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (heldDirections[0] == 3) {
                        if (idle) {
                            if (tileLevel.sprites[tileLevel.playerIndex].direction != 3) {
                                tileLevel.sprites[tileLevel.playerIndex].direction = 3;
                            }
                            setUnitState(tileLevel.playerIndex, (byte) 3);
                        }
                        if (tileLevel.sprites[tileLevel.playerIndex].state == 3) {
                            moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x - step,
                                    tileLevel.sprites[tileLevel.playerIndex].y, step);
                            if (tileLevel.sprites[tileLevel.playerIndex].x == tileLevel.sprites[tileLevel.playerIndex].lastX) {
                                // Blocked going left: the column tested is one tile left of the
                                // box.
                                int column = tileLevel.sprites[tileLevel.playerIndex].box[0] - tileLevel.tileWidth;
                                boolean topOpen = tileLevel.getTile(column, tileLevel.sprites[tileLevel.playerIndex].box[1] - 1) != 1;
                                boolean bottomOpen = tileLevel.getTile(column, tileLevel.sprites[tileLevel.playerIndex].box[1]
                                        + tileLevel.sprites[tileLevel.playerIndex].box[3]) != 1;
                                if (topOpen != bottomOpen) {
                                    if (topOpen) {
                                        moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                                tileLevel.sprites[tileLevel.playerIndex].y - tileLevel.tileHeight
                                                        + (tileLevel.sprites[tileLevel.playerIndex].box[1]
                                                                + tileLevel.sprites[tileLevel.playerIndex].box[3]
                                                                & tileLevel.tileHeight - 1),
                                                step);
                                        if (direction == 0) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    } else {
                                        moveUnit(tileLevel.playerIndex, tileLevel.sprites[tileLevel.playerIndex].x,
                                                tileLevel.sprites[tileLevel.playerIndex].y + tileLevel.tileHeight
                                                        - (tileLevel.sprites[tileLevel.playerIndex].box[1] & tileLevel.tileHeight - 1),
                                                step);
                                        if (direction == 2) {
                                            tileLevel.sprites[tileLevel.playerIndex].frameIndex = frame;
                                            tileLevel.sprites[tileLevel.playerIndex].frameTick = frameTick;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // After the player moves, wandering sprites move, overlapping pairs are resolved
                // and the camera is clamped. The action press is then cleared so it acts on one
                // frame only.
                updateUnits();
                resolvePairs();
                tileLevel.camera.clampScroll();
                actionPressed = false;
                tickBanner();
                break;
            }
            case 42:
                GameCanvas.startMusic((byte) 1);
                // The battle screen runs its own frame.
                taskPanel.updateBattle();
                break;
            case 46:
                GameCanvas.startMusic((byte) 1);
                if (shakeTimer > 0) {
                    shakeTimer--;
                    if (shakeTimer > 0) {
                        shakeOffset = 2 - ((GameCanvas.frameCounter & 1) << 2);
                    } else {
                        shakeOffset = 0;
                    }
                }
                // When every page of the current entry has been shown, the next entry is loaded,
                // or the dialogue ends through finishTask.
                if (game.textPage >= GameCanvas.titleBox.getPageCount()) {
                    if (talkLine < ItemTables.activeTable[talkId].length - 1) {
                        talkLine++;
                        game.textPage = 0;
                        GameCanvas.titleBox.setText(GameText.dialogueLines[ItemTables.activeTable[talkId][talkLine][1]]);
                        // The previous speaker's portrait is released and purged before the next
                        // speaker's is loaded.
                        if (portraitImage >= 0) {
                            ImageCache.release(portraitImage);
                            ImageCache.purge();
                            portraitImage = -1;
                        }
                        short speaker = ItemTables.activeTable[talkId][talkLine][0];
                        if (ItemTables.getPortraitIndex(speaker) != -1 && portraitImage == -1) {
                            byte portrait = ItemTables.getPortraitIndex(speaker);
                            portraitImage = ImageCache.load(CharacterTable.portraitNames[portrait]);
                            GameCanvas.imageCache.pin(portraitImage);
                        }
                    } else {
                        finishTask();
                    }
                }
                // Keeps the battle screen's energy counter running while dialogue is shown over
                // it, unless the counter is -1.
                if (taskPanel.energy != -1) {
                    taskPanel.energy++;
                }
                tickBanner();
                break;
            case 47:
                updateCutscene();
                break;
            case 48:
                GameCanvas.startMusic((byte) 1);
                // Message and task-list states keep sprites animating, but nothing moves.
                tickUnits();
                break;
            case 49:
                GameCanvas.startMusic((byte) 1);
                tickUnits();
                break;
            case 50:
                GameCanvas.startMusic((byte) 1);
                // A fade-out before the menu counts down. A fade counting up from below returns to
                // previousCid at -1.
                if (GameCanvas.delayTimer > 0) {
                    GameCanvas.delayTimer--;
                    break;
                }
                if (GameCanvas.delayTimer < 0) {
                    if (++GameCanvas.delayTimer == -1) {
                        status = previousCid;
                    }
                    break;
                }
                menuScreen.update();
                break;
            case 51:
                GameCanvas.startMusic((byte) 1);
                // After the price prompt is dismissed, a positive timer counts down to 0 and then
                // sets fadeDone, which enables the confirm key.
                if (!pricePromptShown) {
                    if (GameCanvas.delayTimer > 0 && !fadeDone) {
                        GameCanvas.delayTimer--;
                        break;
                    }
                    if (GameCanvas.delayTimer == 0) {
                        fadeDone = true;
                        break;
                    }
                    if (GameCanvas.delayTimer < 0 && !fadeDone) {
                        GameCanvas.delayTimer++;
                    }
                }
                break;
            case 53: {
                boolean doneX = false;
                boolean doneY = false;
                // The horizontal axis is panned first; vertical panning starts only once x has
                // reached its target.
                if (panDirections[0] == 1) {
                    tileLevel.camera.scrollX += cameraSpeed;
                    if (tileLevel.camera.scrollX >= targetX) {
                        tileLevel.camera.scrollX = targetX;
                        doneX = true;
                    }
                } else if (panDirections[0] == 3) {
                    tileLevel.camera.scrollX -= cameraSpeed;
                    if (tileLevel.camera.scrollX <= targetX) {
                        tileLevel.camera.scrollX = targetX;
                        doneX = true;
                    }
                } else {
                    doneX = true;
                }
                if (doneX) {
                    if (panDirections[1] == 0) {
                        tileLevel.camera.scrollY -= cameraSpeed;
                        if (tileLevel.camera.scrollY <= targetY) {
                            tileLevel.camera.scrollY = targetY;
                            doneY = true;
                        }
                    } else if (panDirections[1] == 2) {
                        tileLevel.camera.scrollY += cameraSpeed;
                        if (tileLevel.camera.scrollY >= targetY) {
                            tileLevel.camera.scrollY = targetY;
                            doneY = true;
                        }
                    } else {
                        doneY = true;
                    }
                }
                // With both axes on target, the cutscene resumes with the camera following the
                // focus sprite.
                if (doneX && doneY) {
                    status = 47;
                    tileLevel.camera.setTarget(focusTarget);
                    tileLevel.camera.clampScroll();
                }
                // Visibility and animation keep running during the pan.
                collectVisible();
                tickUnits();
                break;
            }
            case 55:
                GameCanvas.startMusic((byte) 1);
                tickUnits();
                tickBanner();
                break;
            case 56:
                // Waits one frame per cached image plus 5 before starting the battle.
                if (waitLimit == waitCounter) {
                    status = 42;
                    break;
                }
                waitCounter++;
                break;
            default:
                break;
        }
        // States below 40 belong to the canvas, so the request is handed over and this scene keeps
        // its current state.
        if (status < 40) {
            GameCanvas.nextState = status;
            status = cid;
        }
    }

    /**
     * Paints the current state. Most states draw the map through drawWorld, or the battle screen
     * when previousCid is 42, and then their box on top. Anchors 20, 17 and 24 are the MIDP
     * TOP|LEFT, TOP|HCENTER and TOP|RIGHT combinations.
     */
    public final void draw(Graphics graphics) {
        switch (cid) {
            case 40:
                // While loading, the screen is black with progress introStep out of imageCount +
                // 5.
                if (GameCanvas.delayTimer == 0) {
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 208);
                    BattleScreen.drawLoadingProgress(graphics, introStep, tileLevel.imageCount + 5);
                    break;
                }
                // During the fade-in after loading, only the map is drawn.
                if (GameCanvas.delayTimer < 0) {
                    drawWorld(graphics);
                }
                return;
            case 41:
                drawField(graphics);
                return;
            case 42:
                taskPanel.paint(graphics);
                return;
            case 43:
                return;
            case 44:
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString("K\u1ebft th\u00fac", 88, 104, 20);
                return;
            case 46: {
                if (imageIds != null) {
                    // While a flash covers the screen, only the text is drawn, centred on the
                    // flash colour, and the page is treated as complete.
                    if (flashTimer == 0 && phase == 2) {
                        textComplete = true;
                        graphics.setClip(0, 0, 176, 208);
                        graphics.setColor(flashColor);
                        graphics.fillRect(0, 0, 176, 208);
                        GameCanvas.titleBox.setDefaultColor(16777215);
                        if (game.textPage < GameCanvas.titleBox.getPageCount()) {
                            GameCanvas.titleBox.paintLines(graphics, 176 - (talkBoxW - 8) >> 1, 208 - talkBoxH >> 1,
                                    17, game.textPage, true);
                        }
                        break;
                    }
                    // The background matches where the dialogue came from: the battle screen or
                    // the map.
                    if (previousCid == 42) {
                        taskPanel.paint(graphics);
                    } else {
                        drawWorld(graphics);
                    }
                    drawMessage(graphics);
                    String speaker = GameText.characterNames[ItemTables.activeTable[talkId][talkLine][0]];
                    // The name tab is at least 54 pixels wide. At exactly 54 the tab image is
                    // drawn as it is; wider names get a tiled border.
                    short nameWidth = (short) (GameCanvas.font.stringWidth(speaker) + 8 > 54
                            ? GameCanvas.font.stringWidth(speaker) + 8 : 54);
                    if (previousCid == 42) {
                        if (nameWidth != 54) {
                            BattleScreen.drawTiledBorder(graphics, imageIds[0], talkBoxX, talkBoxY - GameCanvas.lineHeight,
                                    nameWidth, GameCanvas.lineHeight);
                        } else {
                            graphics.drawImage(ImageCache.images[imageIds[0]], talkBoxX, talkBoxY - GameCanvas.lineHeight, 20);
                        }
                    } else if (nameWidth != 54) {
                        BattleScreen.drawTiledBorder(graphics, imageIds[1], talkBoxX, talkBoxY - GameCanvas.lineHeight,
                                nameWidth, GameCanvas.lineHeight);
                    } else {
                        graphics.drawImage(ImageCache.images[imageIds[1]], talkBoxX, talkBoxY - GameCanvas.lineHeight, 20);
                    }
                    if (previousCid == 42) {
                        // Over a battle, the talk box uses the battle screen's frame image instead
                        // of the field one.
                        BattleScreen.drawTiledBorder(graphics, taskPanel.imageIds[11], talkBoxX,
                                talkBoxY - GameCanvas.lineHeight - 1 + 22, talkBoxW, talkBoxH);
                    } else {
                        BattleScreen.drawTiledBorder(graphics, imageIds[0], talkBoxX,
                                talkBoxY - GameCanvas.lineHeight - 1 + 22, talkBoxW, talkBoxH);
                    }
                    graphics.setClip(0, 0, 176, 208);
                    // paintLines takes the current completion flag and returns the new one, so the
                    // text keeps revealing across frames.
                    if (game.textPage < GameCanvas.titleBox.getPageCount()) {
                        textComplete = GameCanvas.titleBox.paintLines(graphics, talkBoxX + 4, talkBoxY + 4, 20,
                                game.textPage, textComplete);
                    }
                    graphics.setColor(16777215);
                    graphics.setFont(GameCanvas.font);
                    if (nameWidth != 54) {
                        graphics.drawString(speaker,
                                talkBoxX + (nameWidth - GameCanvas.font.stringWidth(speaker) >> 1),
                                talkBoxY - GameCanvas.lineHeight + (22 - GameCanvas.font.getHeight() >> 1)
                                        + GameCanvas.textYOffset, 20);
                    } else {
                        graphics.drawString(speaker,
                                talkBoxX + (54 - GameCanvas.font.stringWidth(speaker) >> 1),
                                talkBoxY - GameCanvas.lineHeight + (22 - GameCanvas.font.getHeight() >> 1)
                                        + GameCanvas.textYOffset, 20);
                    }
                    // The level banner is drawn over field dialogue only.
                    if (bannerTimer > 0 && !inBattle) {
                        BattleScreen.drawTiledBorderShort(graphics, imageIds[0], panelX, panelY, panelW, panelH, bannerHeight);
                        graphics.setClip(panelX, panelY, panelW, bannerHeight);
                        GameCanvas.infoBox.paintLines(graphics, panelX, panelY + GameCanvas.textYOffset, 17, -1, true);
                    }
                }
                return;
            }
            case 47:
                // While the screen is flashed, only sprites with id 190 stay visible on the flash
                // colour.
                if (flashTimer == 0 && phase == 2) {
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setColor(flashColor);
                    graphics.fillRect(0, 0, 176, 208);
                    for (int i = visibleCount - 1; i >= 0; i--) {
                        int index = order[i];
                        if (tileLevel.sprites[index].spriteId == 190) {
                            tileLevel.sprites[index].paint(graphics, tileLevel.camera.scrollX + shakeOffset,
                                    tileLevel.camera.scrollY + (shakeOffset >> 1));
                        }
                    }
                    break;
                }
                drawWorld(graphics);
                graphics.setClip(0, 0, 176, 208);
                drawMessage(graphics);
                // A script flash and a canvas fade can both be drawn on top of the scene.
                if (flashTimer != 0) {
                    BattleScreen.drawFadeOverlay(graphics, 0, 0, 176, 208, flashColor, flashTimer);
                }
                if (GameCanvas.delayTimer != 0) {
                    BattleScreen.drawFadeOverlay(graphics, 0, 0, 176, 208, 0, GameCanvas.delayTimer);
                }
                if (bannerTimer > 0) {
                    BattleScreen.drawTiledBorderShort(graphics, imageIds[0], panelX, panelY, panelW, panelH, bannerHeight);
                    graphics.setClip(panelX, panelY, panelW, bannerHeight);
                    GameCanvas.titleBox.paintLines(graphics, panelX, panelY + GameCanvas.textYOffset, 17, -1, true);
                }
                return;
            case 48:
                // Nothing is drawn once the page index is past the last page.
                if (game.textPage < GameCanvas.titleBox.getPageCount()) {
                    if (previousCid == 42) {
                        taskPanel.paint(graphics);
                    } else {
                        drawWorld(graphics);
                    }
                    if (previousCid == 42) {
                        // Over a battle, the battle screen's frame image is used for the message
                        // box.
                        BattleScreen.drawTiledBorder(graphics, taskPanel.imageIds[11], boxX, boxY - GameCanvas.lineHeight, boxW,
                                boxH + (GameCanvas.lineHeight << 1));
                    } else {
                        BattleScreen.drawTiledBorder(graphics, imageIds[0], boxX, boxY - GameCanvas.lineHeight, boxW,
                                boxH + (GameCanvas.lineHeight << 1));
                    }
                    graphics.setFont(GameCanvas.font);
                    // A multi-page message shows a counter such as 1 / 3 between two arrows,
                    // right-aligned in the header row.
                    if (GameCanvas.titleBox.getPageCount() > 1) {
                        // page counter with arrows in the frame header
                        String pageText = new StringBuffer(String.valueOf(game.textPage + 1)).append(" / ")
                                .append(GameCanvas.titleBox.getPageCount()).toString();
                        // The right arrow sits 12 pixels inside the box edge, the text ends 4
                        // pixels left of it, and the left arrow sits 8 pixels before the text
                        // starts.
                        int rightArrowX = boxX + boxW - 8 - 4;
                        int textX = rightArrowX - 4;
                        int leftArrowX = textX - GameCanvas.font.stringWidth(pageText) - 4 - 4;
                        int arrowY = boxY - GameCanvas.lineHeight + (GameCanvas.lineHeight - 8 >> 1);
                        BattleScreen.drawArrow(graphics, leftArrowX, arrowY, 4, 8, 3, 15981980, 15981980);
                        BattleScreen.drawArrow(graphics, rightArrowX, arrowY, 4, 8, 1, 15981980, 15981980);
                        graphics.setColor(16777215);
                        graphics.drawString(pageText, textX, boxY - GameCanvas.lineHeight + GameCanvas.textYOffset, 24);
                    }
                    GameCanvas.titleBox.paintLines(graphics, boxX + 8, boxY + 8, 20, game.textPage, true);
                    // The confirm soft key appears on the last page only.
                    if (game.textPage == GameCanvas.titleBox.getPageCount() - 1) {
                        GameCanvas.drawSoftKey(graphics, boxX + 4, boxX + boxW - 4, boxY + boxH + GameCanvas.lineHeight - 4,
                                (byte) 1);
                    }
                    // popupState 1 overlays the menu dialog on the message.
                    if (GameCanvas.popupState == 1) {
                        graphics.setClip(0, 0, 176, 208);
                        menuScreen.drawDialog(graphics, true, false);
                    }
                    drawMessage(graphics);
                }
                return;
            case 49:
                drawTaskSelect(graphics);
                return;
            case 50:
                // At delayTimer 0 the menu paints itself; during a fade the map is drawn under the
                // overlay.
                if (GameCanvas.delayTimer == 0) {
                    menuScreen.paint(graphics);
                    break;
                }
                drawWorld(graphics);
                if (GameCanvas.delayTimer != 0) {
                    BattleScreen.drawFadeOverlay(graphics, 0, 0, 176, 208, 0, GameCanvas.delayTimer);
                }
                return;
            case 51:
                drawField(graphics);
                // The inn first shows the price with a yes/no prompt. Once that is dismissed it
                // shows the fade, then the result text.
                if (pricePromptShown) {
                    BattleScreen.drawDoubleFrame(graphics, 18, 104, 140, 80);
                    graphics.setColor(16777215);
                    graphics.setFont(GameCanvas.font);
                    graphics.drawString(new StringBuffer(String.valueOf(ItemTables.getInnPrice(taskIndex)))
                            .append("V\u00e0ng, cho vay?").toString(), 88, 130, 17);
                    GameCanvas.drawSoftKey(graphics, 21, 155, 180, (byte) 1);
                    GameCanvas.drawSoftKey(graphics, 21, 155, 180, (byte) 2);
                    break;
                }
                if (GameCanvas.delayTimer > 0) {
                    BattleScreen.drawFadeOverlay(graphics, 0, 0, 176, 208, 0, GameCanvas.delayTimer);
                    break;
                }
                if (GameCanvas.delayTimer == 0) {
                    // confirmMode 1 shows the rest text on black; 0 shows the short-funds notice
                    // in a frame over the field.
                    if (GameCanvas.confirmMode == 1) {
                        graphics.setColor(0);
                        graphics.setClip(0, 0, 176, 208);
                        graphics.fillRect(0, 0, 176, 208);
                        GameCanvas.titleBox.paintLines(graphics, 10, 104, 17, -1, true);
                    } else {
                        graphics.setClip(0, 0, 176, 208);
                        BattleScreen.drawDoubleFrame(graphics, 88 - GameCanvas.titleBox.width / 3 - 3, 96, 150, 30);
                        GameCanvas.titleBox.paintLines(graphics, 10, 104, 17, -1, true);
                    }
                    GameCanvas.drawSoftKey(graphics, 2, 174, 206, (byte) 1);
                    break;
                }
                if (GameCanvas.delayTimer < 0) {
                    BattleScreen.drawFadeOverlay(graphics, 0, 0, 176, 208, 0, GameCanvas.delayTimer);
                }
                return;
            case 52:
                graphics.setClip(0, 0, 176, 208);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                GameCanvas.titleBox.paintLines(graphics, asideX, asideY, 17, game.textPage, true);
                return;
            case 53:
                drawWorld(graphics);
                return;
            case 55: {
                // The notice box is three text lines tall.
                int height = GameCanvas.lineHeight * 3;
                drawWorld(graphics);
                graphics.setClip(40, 52, 96, height);
                BattleScreen.drawDoubleFrame(graphics, 40, 52, 96, height);
                graphics.setFont(GameCanvas.font);
                graphics.setColor(16777215);
                if (noticeTexts[noticeIndex] != null) {
                    // Texts longer than five characters are split after the fourth character: a
                    // 12-character text draws 4 characters above and 8 below.
                    if (noticeTexts[noticeIndex].length() > 5) {
                        graphics.drawString(noticeTexts[noticeIndex].substring(0, 4), 88, 52 + GameCanvas.lineHeight - 15, 17);
                        graphics.drawString(noticeTexts[noticeIndex].substring(4, noticeTexts[noticeIndex].length()), 88,
                                52 + GameCanvas.lineHeight + 15, 17);
                    } else {
                        graphics.drawString(noticeTexts[noticeIndex], 88, 52 + GameCanvas.lineHeight, 17);
                    }
                }
                if (bannerTimer > 0) {
                    BattleScreen.drawTiledBorderShort(graphics, imageIds[0], panelX, panelY, panelW, panelH, bannerHeight);
                    graphics.setClip(panelX, panelY, panelW, bannerHeight);
                    GameCanvas.titleBox.paintLines(graphics, panelX, panelY + GameCanvas.textYOffset, 17, -1, true);
                }
                return;
            }
            case 56: {
                // Right-aligns the loading text 10 pixels from the screen edge.
                int textX = 176 - GameCanvas.font.stringWidth("\u0110ang t\u1ea3i tr\u1eadn chi\u1ebfn...") - 10;
                graphics.setColor(0);
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setFont(GameCanvas.font);
                graphics.setColor(16777215);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString("\u0110ang t\u1ea3i tr\u1eadn chi\u1ebfn...", textX, 168, 20);
                return;
            }
            case 58:
                drawSms(graphics);
                return;
            case 60: {
                int textX = boxX + 4;
                // The two options sit below five lines of prompt text.
                int sendY = 52 + GameCanvas.lineHeight * 5 + 5;
                int backY = sendY + GameCanvas.lineHeight;
                drawWorld(graphics);
                graphics.setFont(GameCanvas.font);
                graphics.setColor(16777215);
                BattleScreen.drawTiledBorder(graphics, imageIds[0], boxX, boxY - GameCanvas.lineHeight, boxW,
                        boxH + (GameCanvas.lineHeight << 2));
                graphics.setClip(0, 0, 176, 208);
                GameCanvas.titleBox.paintLines(graphics, textX, 52 + GameCanvas.lineHeight, 17, -1, true);
                // The highlighted option is drawn red and the other white.
                if (selectedOption == 0) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(16777215);
                }
                graphics.drawString("G\u1eedi th\u00f4ng \u0111i\u1ec7p", 88, sendY, 17);
                if (selectedOption == 1) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(16777215);
                }
                graphics.drawString("Quay l\u1ea1i tr\u00f2 ch\u01a1i", 88, backY, 17);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles a key press for the current state. Keys 2, 6, 8 and 4 are directions, 5 and 10
     * advance or confirm, and 11 backs out. Statuses below 40 are forwarded the same way as in
     * update.
     */
    public final void onKeyPress(int keyCode) {
        switch (cid) {
            case 41:
                // Field keys are ignored while a transition is pending.
                if (status == cid) {
                    switch (keyCode) {
                        case 0:
                            // key 0 toggles guard mode when the time ring is owned
                            if (GameCanvas.saveData[3] == 1) {
                                if (guardMode) {
                                    blinkTimer = 0;
                                    guardMode = false;
                                    break;
                                }
                                // Guard mode starts with blinkTimer at 1, which update then keeps
                                // from counting down.
                                blinkTimer = 1;
                                guardMode = true;
                                break;
                            }
                            // Without the item, the message state shows a notice and then returns
                            // to the field.
                            message = "Kh\u00f4ng c\u00f3 Nh\u1eabn th\u1eddi gian. Mua n\u00f3 \u1edf c\u1eeda ti\u1ec7m.";
                            optionType = 0;
                            status = 48;
                            break;
                        case 2:
                            // Pushes the new direction on top: holding up and then pressing right
                            // gives [1, 0, -1, -1].
                            for (int i = 3; i > 0; i--) {
                                heldDirections[i] = heldDirections[i - 1];
                            }
                            heldDirections[0] = 0;
                            break;
                        case 4:
                            for (int i = 3; i > 0; i--) {
                                heldDirections[i] = heldDirections[i - 1];
                            }
                            heldDirections[0] = 3;
                            break;
                        case 5:
                            actionPressed = true;
                            break;
                        case 6:
                            for (int i = 3; i > 0; i--) {
                                heldDirections[i] = heldDirections[i - 1];
                            }
                            heldDirections[0] = 1;
                            break;
                        case 8:
                            for (int i = 3; i > 0; i--) {
                                heldDirections[i] = heldDirections[i - 1];
                            }
                            heldDirections[0] = 2;
                            break;
                        case 10:
                            // Opens the item menu at its first entry.
                            menuScreen.savedMenuCursor = 0;
                            menuScreen.savedState = 0;
                            status = 50;
                            menuScreen.loadResources();
                            break;
                        case 11:
                            // Opens the offer screen.
                            status = 58;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 42:
                taskPanel.onKey(keyCode);
                break;
            case 44:
                switch (keyCode) {
                    case 5:
                    case 10:
                        // Confirm or key 10 on the finished-game screen hands -6 to the canvas.
                        GameCanvas.nextState = -6;
                        break;
                    default:
                        break;
                }
                break;
            case 46:
                switch (keyCode) {
                    case 5:
                        // The first press completes the page; the second turns it.
                        if (!textComplete) {
                            textComplete = true;
                            break;
                        }
                        textComplete = false;
                        game.textPage++;
                        break;
                    case 10:
                        // Key 10 completes the page, then ends the dialogue without showing the
                        // remaining entries.
                        if (!textComplete) {
                            textComplete = true;
                            break;
                        }
                        finishTask();
                        break;
                    default:
                        break;
                }
                break;
            case 48:
                switch (keyCode) {
                    case 4:
                        // Left and right page through the message while no popup is open.
                        if (GameCanvas.popupState == 0 && game.textPage > 0) {
                            game.textPage--;
                        }
                        break;
                    case 5:
                    case 10:
                        // Confirm closes the message only from the last page, returning to battle,
                        // cutscene or field according to previousCid.
                        if (GameCanvas.popupState == 0) {
                            if (game.textPage == GameCanvas.titleBox.getPageCount() - 1) {
                                if (previousCid == 42) {
                                    status = previousCid;
                                } else if (previousCid == 47) {
                                    status = 47;
                                } else {
                                    status = 41;
                                }
                            }
                            break;
                        }
                        // With a popup open, confirm closes the message straight away.
                        if (previousCid == 42) {
                            status = previousCid;
                            break;
                        }
                        if (previousCid == 47) {
                            status = 47;
                            break;
                        }
                        status = 41;
                        break;
                    case 6:
                        if (GameCanvas.popupState == 0 && game.textPage + 1 < GameCanvas.titleBox.getPageCount()) {
                            game.textPage++;
                        }
                        break;
                    case 11:
                        if (GameCanvas.popupState == 0) {
                            if (previousCid == 47) {
                                status = 47;
                            } else {
                                status = 41;
                            }
                        }
                        GameCanvas.titleBox.getPageCount();
                        break;
                    default:
                        break;
                }
                break;
            case 49:
                // Input is ignored while the list has not been drawn yet or a fade is running.
                if (GameCanvas.prevState != -8 && GameCanvas.delayTimer == 0) {
                    switch (keyCode) {
                        case 2:
                            // Moves up with wrap: with 3 rows, cursor 0 goes to (0 + 2) % 3 = 2.
                            taskCursor = (taskCursor + (taskList[0] - 1)) % taskList[0];
                            if (taskListMode == 0) {
                                if (taskCursor > 0) {
                                    selectedTask = taskList[taskCursor];
                                    break;
                                }
                                selectedTask = -1;
                                break;
                            }
                            if (taskListMode == 1) {
                                selectedTask = taskList[taskCursor + 1];
                            }
                            break;
                        case 5:
                            // In talk mode, row 0 starts the npc's dialogue if it has one.
                            if (taskListMode == 0 && taskCursor == 0) {
                                talkId = ItemTables.getTalkId(taskIndex, npcId);
                                if (talkId >= 0) {
                                    resumeIndex = -1;
                                    status = 46;
                                    resumeTask = false;
                                }
                                break;
                            }
                            // Service rows: 19 opens the inn, 20 and 21 open the item menu in its
                            // states 9 and 10, and 22 returns to the field.
                            if (selectedTask >= 19) {
                                switch (selectedTask) {
                                    case 19:
                                        ncid = 51;
                                        break;
                                    case 20:
                                        menuScreen.savedState = 9;
                                        ncid = 50;
                                        menuScreen.changeState(menuScreen.savedState);
                                        menuScreen.loadResources();
                                        break;
                                    case 21:
                                        menuScreen.savedState = 10;
                                        ncid = 50;
                                        menuScreen.changeState(menuScreen.savedState);
                                        menuScreen.loadResources();
                                        break;
                                    case 22:
                                        if (atInn) {
                                            atInn = false;
                                        }
                                        ncid = 41;
                                        break;
                                    default:
                                        break;
                                }
                                status = ncid;
                                break;
                            }
                            // Any other task first plays the npc's dialogue, after which
                            // finishTask opens the item menu with the task.
                            resumeTask = true;
                            talkId = ItemTables.getTalkId(taskIndex, npcId);
                            if (talkId >= 0) {
                                resumeIndex = -1;
                                status = 46;
                                break;
                            }
                            status = 41;
                            break;
                        case 8:
                            // Moves down with wrap: with 3 rows, cursor 2 goes to 0.
                            taskCursor = (taskCursor + 1) % taskList[0];
                            if (taskListMode == 0) {
                                if (taskCursor > 0) {
                                    selectedTask = taskList[taskCursor];
                                    break;
                                }
                                selectedTask = -1;
                                break;
                            }
                            if (taskListMode == 1) {
                                selectedTask = taskList[taskCursor + 1];
                            }
                            break;
                        case 11:
                            if (atInn) {
                                atInn = false;
                            }
                            status = 41;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 50:
                menuScreen.keyPressed(keyCode);
                break;
            case 51:
                switch (keyCode) {
                    case 5:
                    case 10:
                        // The first confirm only dismisses the price prompt; later presses act
                        // once the fade is done.
                        if (!pricePromptShown) {
                            if (fadeDone) {
                                if (GameCanvas.confirmMode == 1) {
                                    // resting at the inn restores the whole party
                                    for (int i = 0; i < 4; i++) {
                                        PartyStats.curHp[i] = PartyStats.maxHp[i];
                                        PartyStats.curMp[i] = PartyStats.maxMp[i];
                                    }
                                    // The inn price is taken from baseExp.
                                    PartyStats.baseExp -= ItemTables.getInnPrice(taskIndex);
                                    fadeDone = false;
                                    pricePromptShown = true;
                                    GameCanvas.delayTimer = -7;
                                    status = 41;
                                    atInn = false;
                                } else {
                                    // Short funds: return to the previous state and open the point
                                    // info for offer 2.
                                    fadeDone = false;
                                    status = previousCid;
                                    smsIndex = 2;
                                    game.rankingCanvas.showPointInfo(smsIndex, game);
                                }
                            }
                            break;
                        }
                        pricePromptShown = false;
                        break;
                    case 11:
                        // Back works only while the price prompt is still up.
                        if (pricePromptShown) {
                            pricePromptShown = true;
                            GameCanvas.delayTimer = 0;
                            status = previousCid;
                            atInn = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 52:
                switch (keyCode) {
                    case 5:
                    case 10:
                        // Confirm pages through the aside and returns to the previous state after
                        // the last page.
                        if (game.textPage < GameCanvas.titleBox.getPageCount() - 1) {
                            game.textPage++;
                            break;
                        }
                        status = previousCid;
                        break;
                    default:
                        break;
                }
                break;
            case 55:
                switch (keyCode) {
                    case 5:
                    case 10:
                        // Each confirm clears the shown notice and moves to the next. After the
                        // last one the count is reset and the previous state resumes.
                        if (noticeIndex >= noticeCount - 1) {
                            noticeCount = 0;
                            status = previousCid;
                            break;
                        }
                        noticeTexts[noticeIndex] = null;
                        noticeIndex++;
                        break;
                    default:
                        break;
                }
                break;
            case 58:
                switch (keyCode) {
                    case 2:
                        // Up moves through offers 0 to 4 without wrapping and updates the
                        // description; the list renderer moves its own cursor too.
                        if (smsMode == 0) {
                            if (smsIndex != 0) {
                                smsIndex--;
                                GameCanvas.infoBox.setText(GameText.smsOfferDescriptions[smsIndex]);
                            }
                            GameCanvas.textRenderer.moveCursor(2);
                        }
                        break;
                    case 8:
                        if (smsMode == 0) {
                            if (smsIndex != 4) {
                                smsIndex++;
                                GameCanvas.infoBox.setText(GameText.smsOfferDescriptions[smsIndex]);
                            }
                            GameCanvas.textRenderer.moveCursor(8);
                        }
                        break;
                    case 10:
                        if (smsMode == 0) {
                            // Disabled offers ignore confirm. Offers 0 and 4 open point info only
                            // when canUpload returns false.
                            if (isEnabled(smsIndex)) {
                                System.out.println(new StringBuffer("bySelectedSmsItem = ").append(smsIndex).toString());
                                if (smsIndex != 0 && smsIndex != 4) {
                                    game.rankingCanvas.showPointInfo(smsIndex, game);
                                } else if (!game.rankingCanvas.canUpload(smsIndex)) {
                                    game.rankingCanvas.showPointInfo(smsIndex, game);
                                }
                            }
                            break;
                        }
                        if (smsMode == 1) {
                            // In sub-mode 1 each confirm clears a hint line. After the last one,
                            // field use shows the sent-message text and battle use returns to the
                            // list.
                            if (smsLine >= smsCount - 1) {
                                smsCount = 0;
                                smsLine = 0;
                                if (!inBattle) {
                                    smsMode = 2;
                                } else {
                                    smsMode = 0;
                                }
                                break;
                            }
                            smsLines[smsLine] = null;
                            smsLine++;
                            break;
                        }
                        if (smsMode == 2) {
                            // Closing the sent-message text returns to the menu or inn task list
                            // it came from.
                            if (menuScreen.active) {
                                status = 50;
                            } else if (atInn) {
                                pricePromptShown = true;
                                status = 49;
                            }
                            smsMode = 0;
                        }
                        break;
                    case 11:
                        // Back from the list returns to the battle, the inn task list or the
                        // field, releasing the three offer-screen images. From the item menu it
                        // goes back to the menu without releasing them.
                        if (smsMode == 0) {
                            if (!menuScreen.active) {
                                if (inBattle) {
                                    status = 42;
                                } else if (atInn) {
                                    pricePromptShown = true;
                                    status = 49;
                                } else {
                                    status = 41;
                                }
                                if (GameCanvas.menu4Image >= 0) {
                                    ImageCache.release(GameCanvas.menu4Image);
                                }
                                GameCanvas.menu4Image = -1;
                                if (GameCanvas.menu2Image >= 0) {
                                    ImageCache.release(GameCanvas.menu2Image);
                                }
                                GameCanvas.menu2Image = -1;
                                if (GameCanvas.menuWordImage >= 0) {
                                    ImageCache.release(GameCanvas.menuWordImage);
                                }
                                GameCanvas.menuWordImage = -1;
                                ImageCache.purge();
                            } else {
                                status = 50;
                            }
                            // Leaving the list resets the selection to offer 0.
                            smsIndex = 0;
                            break;
                        }
                        if (smsMode == 1) {
                            if (smsLine >= smsCount - 1) {
                                smsCount = 0;
                                smsLine = 0;
                                smsMode = 2;
                                break;
                            }
                            smsLines[smsLine] = null;
                            smsLine++;
                            break;
                        }
                        if (smsMode == 2) {
                            if (menuScreen.active) {
                                status = 50;
                            } else if (atInn) {
                                pricePromptShown = true;
                                status = 49;
                            }
                            smsMode = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 60:
                switch (keyCode) {
                    case 2:
                        // Up selects option 0 and down selects option 1.
                        if (selectedOption != 0) {
                            selectedOption = 0;
                        }
                        break;
                    case 5:
                    case 10:
                        // Option 0 opens point info for offer 0; option 1 returns to the field.
                        if (selectedOption == 0) {
                            smsIndex = 0;
                            game.rankingCanvas.showPointInfo(smsIndex, game);
                            break;
                        }
                        status = 41;
                        break;
                    case 8:
                        if (selectedOption != 1) {
                            selectedOption = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (status < 40) {
            GameCanvas.nextState = status;
            status = cid;
        }
    }

    /**
     * Releases a held direction in the field, and forwards releases to the battle screen and the
     * item menu.
     */
    public final void onKeyRelease(int keyCode) {
        switch (cid) {
            case 41: {
                int direction = -1;
                switch (keyCode) {
                    case 2:
                        direction = 0;
                        break;
                    case 4:
                        direction = 3;
                        break;
                    case 6:
                        direction = 1;
                        break;
                    case 8:
                        direction = 2;
                        break;
                    default:
                        break;
                }
                if (direction != -1) {
                    int i;
                    // Finds the released direction and closes the gap: releasing right from [1, 0,
                    // -1, -1] leaves [0, -1, -1, -1], so walking continues upward. If the
                    // direction is not held, i reaches 4, nothing shifts and only the last slot is
                    // cleared.
                    for (i = 0; i < 4 && heldDirections[i] != direction; i++) {
                    }
                    for (; i < 3; i++) {
                        heldDirections[i] = heldDirections[i + 1];
                    }
                    heldDirections[3] = -1;
                }
                return;
            }
            case 42:
                taskPanel.onKeyRelease(keyCode);
                return;
            case 50:
                menuScreen.keyReleased(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the field: map, scrolling messages, fade, banner, soft keys and the guard-mode hint.
     */
    public final void drawField(Graphics g) {
        // Draws nothing unless the field is the requested state or the canvas's previous state is
        // -10.
        if (status != 41 && GameCanvas.prevState != -10) {
            return;
        }
        drawWorld(g);
        g.setColor(4969718);
        if (status == 41) {
            drawMessage(g);
        }
        if (GameCanvas.delayTimer != 0) {
            BattleScreen.drawFadeOverlay(g, 0, 0, 176, 208, 0, GameCanvas.delayTimer);
        }
        if (bannerTimer > 0) {
            BattleScreen.drawTiledBorderShort(g, imageIds[0], panelX, panelY, panelW, panelH, bannerHeight);
            g.setClip(panelX, panelY, panelW, bannerHeight);
            GameCanvas.titleBox.paintLines(g, panelX, panelY + GameCanvas.textYOffset + 1, 17, -1, true);
        }
        if (status == 41) {
            // The soft keys bob: (frameCounter >> 1) % 3 - 1 is -1, 0 or 1, moving them between y
            // 205 and 207.
            GameCanvas.drawSoftKey(g, 2, 174, 206 - ((GameCanvas.frameCounter >> 1) % 3 - 1), (byte) 3);
            GameCanvas.drawSoftKey(g, 141, 2, 206 - ((GameCanvas.frameCounter >> 1) % 3 - 1), (byte) 5);
        }
        g.setColor(16776960);
        g.setFont(GameCanvas.font);
        g.setClip(0, 0, 176, 208);
        if (!guardMode) {
            // The two-line hint at the bottom switches with guardMode.
            g.drawString("\u1ea4n ph\u00edm 0 \u0111\u1ec3 tham", 88, 208 - (GameCanvas.lineHeight << 1), 17);
            g.drawString("gia v\u00e0o ch\u1ebf \u0111\u1ed9 b\u1ea3o v\u1ec1", 88, 208 - GameCanvas.lineHeight - 10, 17);
            return;
        }
        g.drawString("\u1ea4n ph\u00edm 0 \u0111\u1ec3 tho\u00e1t", 88, 208 - (GameCanvas.lineHeight << 1), 17);
        g.drawString("kh\u1ecfi ch\u1ebf \u0111\u1ed9 b\u1ea3o v\u1ec7", 88, 208 - GameCanvas.lineHeight - 10, 17);
    }

    /**
     * Ends a dialogue. It frees the portrait, and in battle the dialogue image, then picks the
     * next state from resumeTask and previousCid.
     */
    private void finishTask() {
        if (portraitImage >= 0) {
            ImageCache.release(portraitImage);
            portraitImage = -1;
        }
        if (inBattle && imageIds != null) {
            for (int i = 0; i < imageIds.length; i++) {
                ImageCache.release(imageIds[i]);
                imageIds[i] = -1;
            }
            imageIds = null;
        }
        ImageCache.purge();
        // After an npc task dialogue the task list is reread. If it has more than the count entry
        // and the current row holds a task id from 0 to 18, the item menu opens in its state 12
        // with that task; otherwise the field resumes.
        if (resumeTask) {
            if (resumeIndex >= 0 && resumeIndex < 60) {
                TaskScheduler.takeRecord(resumeIndex);
            }
            taskList = ItemTables.getTaskIds(taskIndex, npcId);
            if (taskList[0] != 1 && taskList[taskCursor] >= 0 && taskList[taskCursor] < 19) {
                selectedTask = taskList[taskCursor];
                resumeTask = false;
                menuScreen.selectedTask = (short) selectedTask;
                status = 50;
                menuScreen.savedState = 12;
                menuScreen.loadResources();
                return;
            }
            status = 41;
            return;
        }
        // Dialogue that a script started in the field, cutscene or battle takes its scheduler
        // record and returns to where it came from.
        if (previousCid != 47 && previousCid != 41 && previousCid != 42) {
            // From the task list: row 0 returns to the field; a quest in state 1 returns to the
            // field and also asks the canvas for state 50; a quest in state 3 returns to the
            // field.
            if (previousCid == 49) {
                if (taskCursor == 0) {
                    status = 41;
                    return;
                }
                if (CellGrid.quests[selectedTask].state == 1) {
                    status = 41;
                    GameCanvas.nextState = 50;
                    return;
                }
                if (CellGrid.quests[selectedTask].state == 3) {
                    status = 41;
                }
            }
            return;
        }
        if (resumeIndex >= 0 && resumeIndex < 60) {
            TaskScheduler.takeRecord(resumeIndex);
        }
        status = previousCid;
    }

    /**
     * Runs one cutscene frame. It works like the field update but takes no player input, and
     * sprites with a path walk to their current path point instead of wandering.
     */
    private void updateCutscene() {
        GameCanvas.startMusic((byte) 1);
        // Fade handling matches the field: counting down to 1 switches to ncid, and counting up
        // from below only counts.
        if (GameCanvas.delayTimer > 0) {
            if (--GameCanvas.delayTimer == 1) {
                status = ncid;
            }
            return;
        }
        if (GameCanvas.delayTimer < 0) {
            GameCanvas.delayTimer++;
            return;
        }
        if (shakeTimer > 0) {
            shakeTimer--;
            if (shakeTimer > 0) {
                shakeOffset = 2 - ((GameCanvas.frameCounter & 1) << 2);
            } else {
                shakeOffset = 0;
            }
        }
        TaskScheduler.tick();
        collectVisible();
        tickUnits();
        // scripted units follow their path points
        for (int i = visibleCount - 1; i >= 0; i--) {
            int index = order[i];
            // moveUnit returns false on arrival or when blocked. The point's script then runs if
            // its condition holds, and the sprite moves on to the next point, stopping at -1. A
            // span's fromKey and toKey serve as the point's x and y.
            if (tileLevel.sprites[index].state == 3 && tileLevel.sprites[index].pathIndex >= 0
                    && !moveUnit(index, tileLevel.spans[tileLevel.sprites[index].pathIndex].fromKey,
                            tileLevel.spans[tileLevel.sprites[index].pathIndex].toKey, tileLevel.sprites[index].moveStep)) {
                if (isConditionMet(tileLevel.spans[tileLevel.sprites[index].pathIndex].trigger, 1)) {
                    runScript(tileLevel.spans[tileLevel.sprites[index].pathIndex],
                            resolveTarget(tileLevel.spans[tileLevel.sprites[index].pathIndex], index, -1), -1);
                }
                tileLevel.sprites[index].pathIndex = tileLevel.spans[tileLevel.sprites[index].pathIndex].nextIndex;
                if (tileLevel.sprites[index].pathIndex == -1 && tileLevel.sprites[index].state == 3) {
                    setUnitState(index, (byte) 2);
                }
            }
        }
        tileLevel.camera.clampScroll();
        tickBanner();
    }

    /**
     * Draws the npc task list over the map, with a frame around the highlighted row.
     */
    private void drawTaskSelect(Graphics g) {
        // The height fits all rows plus 20: 3 rows at lineHeight 20 give 80.
        int height = 20 + GameCanvas.lineHeight * GameCanvas.textRenderer.size;
        drawWorld(g);
        // A canvas prevState of -8 skips the list for one frame and is changed to -7; the key
        // handler ignores input until then.
        if (GameCanvas.prevState == -8) {
            GameCanvas.prevState = -7;
            return;
        }
        int x;
        // A list narrower than 124 pixels sits at x 16; wider ones are centred within 156.
        if (144 > 20 + GameCanvas.textRenderer.width) {
            x = 16;
        } else {
            x = 156 - GameCanvas.textRenderer.width >> 1;
        }
        g.setClip(0, 0, 176, 208);
        g.setFont(GameCanvas.font);
        BattleScreen.drawHighlightBox(g, x, 48, 120, height, 1, 2);
        // The highlight moves one lineHeight per row and starts 12 pixels below the box top at y
        // 48.
        BattleScreen.drawColoredFrame(g, x + 2, 60 + GameCanvas.lineHeight * taskCursor, 116, GameCanvas.lineHeight - 4,
                14443264, 14443264, 1, 2);
        g.setColor(16777215);
        for (int i = 0; i < GameCanvas.textRenderer.size; i++) {
            boolean selected;
            if (i == taskCursor) {
                selected = true;
            } else {
                selected = false;
            }
            // Row i is drawn at 58 + lineHeight * i, inside the highlight for the cursor row.
            TextList.paintItem(g, GameCanvas.textRenderer.items[i].values[0], x + GameCanvas.margin,
                    58 + GameCanvas.lineHeight * i + GameCanvas.textYOffset, columnWidths[0], GameCanvas.lineHeight, 17,
                    selected);
        }
        GameCanvas.drawSoftKey(g, 2, 174, 206, (byte) 2);
        drawMessage(g);
    }

    /**
     * Prepares battle entry. Scripted battles, entered from states other than field and message,
     * use one enemy with the scripted code in every slot; random encounters roll the count and
     * codes for the level.
     */
    private void loadBattle() {
        waitCounter = 0;
        waitLimit = ImageCache.maxIndex + 5;
        if (cid != 41 && cid != 48) {
            enemyCount = 1;
            for (int i = 0; i < enemyCodes.length; i++) {
                enemyCodes[i] = scriptedEnemyCode;
            }
        } else {
            enemyCount = ItemTables.rollEnemyCount();
            enemyCodes = ItemTables.rollSpawn(currentLevel);
        }
        System.out.println("-------------init loadingbattle-----------------");
    }

    /**
     * Sets a sprite's state and the matching action. States 0, 1, 7 and 8 use the action with the
     * same number, 2 uses 16 + direction, 3 uses 2 + direction through faceUnit, and 12 uses 9;
     * kind 10 sprites only change state. A standing sprite facing right gets action 17.
     */
    private void setUnitState(int index, byte state) {
        if (tileLevel.sprites[index].kind == 10) {
            tileLevel.sprites[index].state = state;
            return;
        }
        if (state == 0) {
            tileLevel.sprites[index].setAction(0);
        } else if (state == 1) {
            tileLevel.sprites[index].setAction(1);
        } else if (state == 2) {
            tileLevel.sprites[index].setAction(tileLevel.sprites[index].direction + 16);
        } else if (state == 3) {
            faceUnit(index);
        } else if (state == 7) {
            tileLevel.sprites[index].setAction(7);
        } else if (state == 8) {
            tileLevel.sprites[index].setAction(8);
        } else if (state == 12) {
            tileLevel.sprites[index].setAction(9);
        }
        tileLevel.sprites[index].state = state;
    }

    /**
     * setAction is called only when the action changes, so repeated steps in the same direction
     * leave the current action alone.
     */
    private static void faceUnit(int index) {
        if (tileLevel.sprites[index].action != 2 + tileLevel.sprites[index].direction) {
            tileLevel.sprites[index].setAction(2 + tileLevel.sprites[index].direction);
        }
    }

    /**
     * Moves wandering sprites. Kinds 0, 3 and 5, a fixed list of sprite ids and sprites in state 0
     * are skipped.
     */
    private void updateUnits() {
        for (int i = visibleCount - 1; i >= 0; i--) {
            int index = order[i];
            if (tileLevel.sprites[index].kind != 0 && tileLevel.sprites[index].kind != 3 && tileLevel.sprites[index].kind != 5
                    && tileLevel.sprites[index].spriteId != 150 && tileLevel.sprites[index].spriteId != 151
                    && tileLevel.sprites[index].spriteId != 148 && tileLevel.sprites[index].spriteId != 147
                    && tileLevel.sprites[index].spriteId != 1 && tileLevel.sprites[index].spriteId != 2
                    && tileLevel.sprites[index].spriteId != 3 && tileLevel.sprites[index].state != 0) {
                // A standing sprite starts walking when randomBelow(10) returns 0.
                if (tileLevel.sprites[index].state == 2 && BattleScreen.randomBelow(10) == 0) {
                    setUnitState(index, (byte) 3);
                }
                if (tileLevel.sprites[index].state == 3) {
                    // wandering units walk back home once they stray too far
                    if (tileLevel.sprites[index].returning) {
                        // A returning sprite heads for its start point every frame until its
                        // stopped flag is set; it then clears both flags and wanders again.
                        if (!tileLevel.sprites[index].stopped) {
                            moveUnit(index, tileLevel.sprites[index].startX, tileLevel.sprites[index].startY,
                                    tileLevel.sprites[index].moveStep);
                            continue;
                        }
                        tileLevel.sprites[index].stopped = false;
                        tileLevel.sprites[index].returning = false;
                    }
                    // A direction change is considered on frames that are multiples of 18 to 21,
                    // chosen by index & 3, and needs a further random check; the loop forces a
                    // direction different from the current one.
                    if (GameCanvas.frameCounter % (18 + (index & 3)) == 0 && BattleScreen.randomBelow(3) == 0) {
                        int direction;
                        do {
                            direction = BattleScreen.randomBelow(4);
                        } while (direction == tileLevel.sprites[index].direction);
                        tileLevel.sprites[index].direction = (byte) direction;
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                    boolean moved;
                    // The target is one pixel beyond a full step, so a free step stops short of it
                    // and a false result means the sprite was blocked.
                    switch (tileLevel.sprites[index].direction) {
                        case 0:
                            moved = moveUnit(index, tileLevel.sprites[index].x,
                                    tileLevel.sprites[index].y - tileLevel.sprites[index].moveStep - 1, tileLevel.sprites[index].moveStep);
                            break;
                        case 1:
                            moved = moveUnit(index, tileLevel.sprites[index].x + tileLevel.sprites[index].moveStep + 1,
                                    tileLevel.sprites[index].y, tileLevel.sprites[index].moveStep);
                            break;
                        case 2:
                            moved = moveUnit(index, tileLevel.sprites[index].x,
                                    tileLevel.sprites[index].y + tileLevel.sprites[index].moveStep + 1, tileLevel.sprites[index].moveStep);
                            break;
                        case 3:
                            moved = moveUnit(index, tileLevel.sprites[index].x - tileLevel.sprites[index].moveStep - 1,
                                    tileLevel.sprites[index].y, tileLevel.sprites[index].moveStep);
                            break;
                        default:
                            moved = false;
                            break;
                    }
                    if (!moved) {
                        int direction;
                        do {
                            direction = BattleScreen.randomBelow(4);
                        } while (direction == tileLevel.sprites[index].direction);
                        tileLevel.sprites[index].direction = (byte) direction;
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                    // Straying more than wanderRange from the start on either axis makes the
                    // sprite walk home.
                    if (tileLevel.sprites[index].x - tileLevel.sprites[index].startX > tileLevel.sprites[index].wanderRange
                            || tileLevel.sprites[index].startX - tileLevel.sprites[index].x > tileLevel.sprites[index].wanderRange
                            || tileLevel.sprites[index].y - tileLevel.sprites[index].startY > tileLevel.sprites[index].wanderRange
                            || tileLevel.sprites[index].startY - tileLevel.sprites[index].y > tileLevel.sprites[index].wanderRange) {
                        tileLevel.sprites[index].returning = true;
                    }
                    // A random check now and then stops a walking sprite.
                    if (BattleScreen.randomBelow(100) == 0) {
                        setUnitState(index, (byte) 2);
                    }
                }
            }
        }
    }

    /**
     * Tests each pair of visible live sprites once and decides by kind which one acts on the
     * other. Kind 0 acts against kinds 1, 3 and 10, and between two kind-1 sprites the one later
     * in the order acts.
     */
    private void resolvePairs() {
        for (int i = visibleCount - 1; i >= 0; i--) {
            int first = order[i];
            if (tileLevel.sprites[first].state != 0) {
                for (int j = i - 1; j >= 0; j--) {
                    int second = order[j];
                    if (tileLevel.sprites[second].state != 0) {
                        byte kind1 = tileLevel.sprites[first].kind;
                        byte kind2 = tileLevel.sprites[second].kind;
                        int result;
                        // result above 0 lets the first sprite act, below 0 the second; 0 skips
                        // the pair.
                        if (kind1 == 0) {
                            if (kind2 == 1 || kind2 == 3 || kind2 == 10) {
                                result = 1;
                            } else {
                                result = 0;
                            }
                        } else if (kind1 == 1) {
                            if (kind2 == 1) {
                                result = 1;
                            } else if (kind2 == 0) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        } else if (kind1 == 10) {
                            if (kind2 == 0) {
                                result = -1;
                            } else {
                                result = 0;
                            }
                        } else if (kind1 == 3 && kind2 == 0) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                        if (result > 0) {
                            resolveCollision(first, second);
                        }
                        if (result < 0) {
                            resolveCollision(second, first);
                        }
                    }
                    // After each partner test, the first sprite's event state advances. 4
                    // (touched) falls back to 2, and 5 (no longer touched) is re-armed to 1, with
                    // trigger-7 scripts running on the way, so those scripts fire when contact
                    // ends.
                    if (tileLevel.sprites[first].event.state == 4) {
                        tileLevel.sprites[first].event.state = 2;
                    } else if (tileLevel.sprites[first].event.state == 5) {
                        if (tileLevel.sprites[first].event.trigger == 7) {
                            runScript(tileLevel.sprites[first].event, resolveTarget(tileLevel.sprites[first].event, -1, first),
                                    first);
                        }
                        tileLevel.sprites[first].event.state = 1;
                    }
                }
            }
        }
    }

    /**
     * Handles one ordered pair. When the boxes overlap, it separates solid kind 0 and kind 3
     * sprites, fires the target's event and handles monster contact. Otherwise a kind 0 sprite
     * facing an armed event within 8 pixels can trigger it.
     */
    private void resolveCollision(int attacker, int target) {
        int hitMode = -1;
        int[] box1 = tileLevel.sprites[attacker].getBox(51);
        int[] box2 = tileLevel.sprites[target].getBox(51);
        // Compares the doubled centre distance with the summed sizes to avoid halving. Boxes at x
        // 0 and 8, both 10 wide, give |-16| < 20 and overlap; at x 10 they only touch and do not.
        if (box1 != null && box2 != null
                && Math.abs((box1[0] - box2[0] << 1) + box1[2] - box2[2]) < box1[2] + box2[2]
                && Math.abs((box1[1] - box2[1] << 1) + box1[3] - box2[3]) < box1[3] + box2[3]) {
            // Separation applies only when both sprites have solid sides and the pair is kind 0
            // against kind 3.
            if (tileLevel.sprites[attacker].solidSides != 0 && tileLevel.sprites[target].solidSides != 0
                    && tileLevel.sprites[attacker].kind == 0 && tileLevel.sprites[target].kind == 3) {
                // push the pair apart horizontally
                int deltaX1 = tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].lastX;
                int deltaX2 = tileLevel.sprites[target].x - tileLevel.sprites[target].lastX;
                // Horizontal cases are chosen by the sign of each sprite's movement since its last
                // position.
                if (deltaX1 > 0) {
                    if (deltaX2 > 0) {
                        if (tileLevel.sprites[attacker].lastX > tileLevel.sprites[target].lastX) {
                            if ((tileLevel.sprites[attacker].solidSides & 3) == 3) {
                                // offset is the distance between the two anchor x values when the
                                // boxes just touch.
                                int offset = tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                        - tileLevel.sprites[target].x + tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].box[0];
                                tileLevel.sprites[target].x = tileLevel.sprites[attacker].x - offset;
                            }
                        } else if (tileLevel.sprites[attacker].lastX < tileLevel.sprites[target].lastX
                                && (tileLevel.sprites[target].solidSides & 3) == 3) {
                            int offset = tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2]
                                    - tileLevel.sprites[attacker].x + tileLevel.sprites[target].x - tileLevel.sprites[target].box[0];
                            tileLevel.sprites[attacker].x = tileLevel.sprites[target].x - offset;
                        }
                    } else if (deltaX2 < 0) {
                        // Head-on: both are stopped where they meet, in proportion to their
                        // speeds. From lastX 0 moving 4 and lastX 20 moving -4 with offset 12, the
                        // gap is 8, so the attacker ends at 0 + 4 * 8 / 8 = 4 and the target at
                        // 16.
                        int offset = tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2]
                                - tileLevel.sprites[attacker].x + tileLevel.sprites[target].x - tileLevel.sprites[target].box[0];
                        tileLevel.sprites[attacker].x = tileLevel.sprites[attacker].lastX + deltaX1
                                * (tileLevel.sprites[target].lastX - tileLevel.sprites[attacker].lastX - offset) / (deltaX1 - deltaX2);
                        tileLevel.sprites[target].x = tileLevel.sprites[attacker].x + offset;
                    } else if ((tileLevel.sprites[target].solidSides & 3) == 3) {
                        int offset = tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2]
                                - tileLevel.sprites[attacker].x + tileLevel.sprites[target].x - tileLevel.sprites[target].box[0];
                        // A sprite walking into a still one is set back only if it started clear
                        // of it.
                        if (tileLevel.sprites[attacker].lastX + offset <= tileLevel.sprites[target].lastX) {
                            tileLevel.sprites[attacker].x = tileLevel.sprites[target].x - offset;
                        }
                    }
                } else if (deltaX1 < 0) {
                    if (deltaX2 > 0) {
                        int offset = tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                - tileLevel.sprites[target].x + tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].box[0];
                        tileLevel.sprites[attacker].x = tileLevel.sprites[attacker].lastX + deltaX1
                                * (tileLevel.sprites[attacker].lastX - tileLevel.sprites[target].lastX - offset) / (deltaX2 - deltaX1);
                        tileLevel.sprites[target].x = tileLevel.sprites[attacker].x - offset;
                    } else if (deltaX2 < 0) {
                        if (tileLevel.sprites[attacker].lastX > tileLevel.sprites[target].lastX) {
                            if ((tileLevel.sprites[target].solidSides & 1) == 1) {
                                int offset = tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                        - tileLevel.sprites[target].x + tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].box[0];
                                tileLevel.sprites[attacker].x = tileLevel.sprites[target].x + offset;
                            }
                        } else if (tileLevel.sprites[attacker].lastX < tileLevel.sprites[target].lastX
                                && (tileLevel.sprites[attacker].solidSides & 1) == 1) {
                            int offset = tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2]
                                    - tileLevel.sprites[attacker].x + tileLevel.sprites[target].x - tileLevel.sprites[target].box[0];
                            tileLevel.sprites[target].x = tileLevel.sprites[attacker].x + offset;
                        }
                    } else if ((tileLevel.sprites[target].solidSides & 1) == 1) {
                        int offset = tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                - tileLevel.sprites[target].x + tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].box[0];
                        if (tileLevel.sprites[attacker].lastX - offset >= tileLevel.sprites[target].lastX) {
                            tileLevel.sprites[attacker].x = tileLevel.sprites[target].x + offset;
                        }
                    }
                } else if (deltaX2 > 0) {
                    if ((tileLevel.sprites[attacker].solidSides & 3) == 3) {
                        int offset = tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                - tileLevel.sprites[target].x + tileLevel.sprites[attacker].x - tileLevel.sprites[attacker].box[0];
                        if (tileLevel.sprites[target].lastX + offset <= tileLevel.sprites[attacker].lastX) {
                            tileLevel.sprites[target].x = tileLevel.sprites[attacker].x - offset;
                        }
                    }
                } else if (deltaX2 < 0 && (tileLevel.sprites[attacker].solidSides & 1) == 1) {
                    int offset = tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2]
                            - tileLevel.sprites[attacker].x + tileLevel.sprites[target].x - tileLevel.sprites[target].box[0];
                    if (tileLevel.sprites[target].lastX - offset >= tileLevel.sprites[attacker].lastX) {
                        tileLevel.sprites[target].x = tileLevel.sprites[attacker].x + offset;
                    }
                }
                // and vertically
                int deltaY1 = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].lastY;
                int deltaY2 = tileLevel.sprites[target].y - tileLevel.sprites[target].lastY;
                if (deltaY1 > 0) {
                    if (deltaY2 > 0) {
                        if (tileLevel.sprites[attacker].lastY > tileLevel.sprites[target].lastY) {
                            // The vertical offset is the attacker's anchor-to-box-top distance
                            // plus the part of the target's box below its anchor.
                            int offset = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]
                                    + (tileLevel.sprites[target].box[3] - (tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]));
                            tileLevel.sprites[target].y = tileLevel.sprites[attacker].y - offset;
                        } else if (tileLevel.sprites[attacker].lastY < tileLevel.sprites[target].lastY) {
                            int offset = tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]
                                    + (tileLevel.sprites[attacker].box[3] - (tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]));
                            tileLevel.sprites[attacker].y = tileLevel.sprites[target].y - offset;
                        }
                    } else if (deltaY2 < 0) {
                        int offset = tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]
                                + (tileLevel.sprites[attacker].box[3] - (tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]));
                        // The vertical head-on case uses the same proportional meeting point as
                        // the horizontal one.
                        tileLevel.sprites[attacker].y = tileLevel.sprites[attacker].lastY + deltaY1
                                * (tileLevel.sprites[target].lastY - tileLevel.sprites[attacker].lastY - offset) / (deltaY1 - deltaY2);
                        tileLevel.sprites[target].y = tileLevel.sprites[attacker].y + offset;
                    } else {
                        int offset = tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]
                                + (tileLevel.sprites[attacker].box[3] - (tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]));
                        if (tileLevel.sprites[attacker].lastY + offset <= tileLevel.sprites[target].lastY) {
                            tileLevel.sprites[attacker].y = tileLevel.sprites[target].y - offset;
                        }
                    }
                } else if (deltaY1 < 0) {
                    if (deltaY2 > 0) {
                        int offset = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]
                                + (tileLevel.sprites[target].box[3] - (tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]));
                        tileLevel.sprites[attacker].y = tileLevel.sprites[attacker].lastY + deltaY1
                                * (tileLevel.sprites[attacker].lastY - tileLevel.sprites[target].lastY - offset) / (deltaY2 - deltaY1);
                        tileLevel.sprites[target].y = tileLevel.sprites[attacker].y - offset;
                    } else if (deltaY2 < 0) {
                        if (tileLevel.sprites[attacker].lastY > tileLevel.sprites[target].lastY) {
                            if ((tileLevel.sprites[target].solidSides & 2) == 2) {
                                int offset = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]
                                        + (tileLevel.sprites[target].box[3] - (tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]));
                                tileLevel.sprites[attacker].y = tileLevel.sprites[target].y + offset;
                            }
                        } else if (tileLevel.sprites[attacker].lastY < tileLevel.sprites[target].lastY
                                && (tileLevel.sprites[attacker].solidSides & 2) == 2) {
                            int offset = tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]
                                    + (tileLevel.sprites[attacker].box[3] - (tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]));
                            tileLevel.sprites[target].y = tileLevel.sprites[attacker].y + offset;
                        }
                    } else if ((tileLevel.sprites[target].solidSides & 2) == 2) {
                        int offset = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]
                                + (tileLevel.sprites[target].box[3] - (tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]));
                        if (tileLevel.sprites[attacker].lastY - offset >= tileLevel.sprites[target].lastY) {
                            tileLevel.sprites[attacker].y = tileLevel.sprites[target].y + offset;
                        }
                    }
                } else if (deltaY2 > 0) {
                    int offset = tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]
                            + (tileLevel.sprites[target].box[3] - (tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]));
                    if (tileLevel.sprites[target].lastY + offset <= tileLevel.sprites[attacker].lastY) {
                        tileLevel.sprites[target].y = tileLevel.sprites[attacker].y - offset;
                    }
                } else if (deltaY2 < 0 && (tileLevel.sprites[attacker].solidSides & 2) == 2) {
                    int offset = tileLevel.sprites[target].y - tileLevel.sprites[target].box[1]
                            + (tileLevel.sprites[attacker].box[3] - (tileLevel.sprites[attacker].y - tileLevel.sprites[attacker].box[1]));
                    if (tileLevel.sprites[target].lastY - offset >= tileLevel.sprites[attacker].lastY) {
                        tileLevel.sprites[target].y = tileLevel.sprites[attacker].y + offset;
                    }
                }
            }
            // An armed event (state 1) fires on overlap. A fired or trigger-7 event is then marked
            // 4, touched this pass.
            if (tileLevel.sprites[target].event.kind != -1) {
                if (tileLevel.sprites[target].event.state == 1) {
                    applyHit(attacker, target);
                    if (tileLevel.sprites[target].event.state == 2 || tileLevel.sprites[target].event.trigger == 7) {
                        tileLevel.sprites[target].event.state = 4;
                    }
                } else if (tileLevel.sprites[target].event.state == 5 || tileLevel.sprites[target].event.state == 2) {
                    tileLevel.sprites[target].event.state = 4;
                }
            }
            // monsters: in guard mode touching one pays 10 gold, otherwise it starts a battle
            if ((guardMode || blinkTimer == 0) && tileLevel.sprites[attacker].kind == 0
                    && (tileLevel.sprites[target].spriteId == 145 || tileLevel.sprites[target].spriteId == 179)) {
                // This branch runs only in guard mode or when blinkTimer is 0. Without guard mode
                // the monster is removed and the battle-loading state is requested.
                if (!guardMode) {
                    tileLevel.sprites[target].state = 0;
                    status = 56;
                    return;
                }
                tileLevel.sprites[target].state = 0;
                // Guard mode pays 10 into baseExp and shows a notice instead.
                PartyStats.baseExp += 10;
                noticeTexts[0] = new StringBuffer(String.valueOf(GameText.questLabels[0])).append(" ").append(10)
                        .append("v\u00e0ng").toString();
                noticeCount = 1;
                status = 55;
            }
            return;
        }
        // Without overlap, a kind 0 sprite can still reach an armed event on a kind 3 or kind 0
        // sprite in front of it.
        if (tileLevel.sprites[attacker].kind == 0) {
            if ((tileLevel.sprites[target].kind == 3 || tileLevel.sprites[target].kind == 0)
                    && tileLevel.sprites[target].event.kind != -1 && tileLevel.sprites[target].event.state == 1) {
                hitMode = 8;
            }
            if (hitMode > 0) {
                boolean facing = false;
                switch (tileLevel.sprites[attacker].direction) {
                    // For each facing, the target must overlap on the cross axis, lie ahead of the
                    // attacker's anchor, and come within 8 pixels of the attacker's leading edge.
                    case 0:
                        if (tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2] > tileLevel.sprites[target].box[0]
                                && tileLevel.sprites[attacker].box[0] < tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                && tileLevel.sprites[attacker].y > tileLevel.sprites[target].y
                                && tileLevel.sprites[attacker].box[1] < tileLevel.sprites[target].box[1] + tileLevel.sprites[target].box[3] + 8) {
                            facing = true;
                        }
                        break;
                    case 1:
                        if (tileLevel.sprites[attacker].box[1] + tileLevel.sprites[attacker].box[3] > tileLevel.sprites[target].box[1]
                                && tileLevel.sprites[attacker].box[1] < tileLevel.sprites[target].box[1] + tileLevel.sprites[target].box[3]
                                && tileLevel.sprites[attacker].x < tileLevel.sprites[target].x
                                && tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2] > tileLevel.sprites[target].box[0] - 8) {
                            facing = true;
                        }
                        break;
                    case 2:
                        if (tileLevel.sprites[attacker].box[0] + tileLevel.sprites[attacker].box[2] > tileLevel.sprites[target].box[0]
                                && tileLevel.sprites[attacker].box[0] < tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2]
                                && tileLevel.sprites[attacker].y < tileLevel.sprites[target].y
                                && tileLevel.sprites[attacker].box[1] + tileLevel.sprites[attacker].box[3] > tileLevel.sprites[target].box[1] - 8) {
                            facing = true;
                        }
                        break;
                    case 3:
                        if (tileLevel.sprites[attacker].box[1] + tileLevel.sprites[attacker].box[3] > tileLevel.sprites[target].box[1]
                                && tileLevel.sprites[attacker].box[1] < tileLevel.sprites[target].box[1] + tileLevel.sprites[target].box[3]
                                && tileLevel.sprites[attacker].x > tileLevel.sprites[target].x
                                && tileLevel.sprites[attacker].box[0] < tileLevel.sprites[target].box[0] + tileLevel.sprites[target].box[2] + 8) {
                            facing = true;
                        }
                        break;
                    default:
                        break;
                }
                if (facing) {
                    applyHit(attacker, target);
                    // With the action key, the attacker stands and the target turns to face it: a
                    // right-facing attacker gives (1 + 2) & 3 = 3, so the target faces left.
                    if (actionPressed) {
                        setUnitState(attacker, (byte) 2);
                        tileLevel.sprites[target].direction = (byte) (tileLevel.sprites[attacker].direction + 2 & 3);
                        if (tileLevel.sprites[target].state == 2 || tileLevel.sprites[target].state == 3) {
                            setUnitState(target, (byte) 2);
                        }
                        // In level 10, talking to sprites 159, 160 and 158 jumps the scheduler
                        // when the previous quest is in state 4 and the next one is in state 1.
                        if (currentLevel == 10) {
                            if (tileLevel.sprites[target].spriteId == 159) {
                                if (CellGrid.quests[7].state == 1 && CellGrid.quests[6].state == 4) {
                                    TaskScheduler.next(100);
                                }
                            } else if (tileLevel.sprites[target].spriteId == 160) {
                                if (CellGrid.quests[8].state == 1 && CellGrid.quests[7].state == 4) {
                                    TaskScheduler.next(110);
                                }
                            } else if (tileLevel.sprites[target].spriteId == 158 && CellGrid.quests[10].state == 1
                                    && CellGrid.quests[9].state == 4) {
                                TaskScheduler.next(114);
                            }
                        }
                    }
                }
            }
        }
        // A fired event not touched in this call becomes 5, which resolvePairs re-arms.
        if (tileLevel.sprites[target].event.state == 2) {
            tileLevel.sprites[target].event.state = 5;
        }
    }

    /**
     * Runs the target's event only when its trigger condition holds, acting on the sprite named by
     * the event's target field, or on the attacker when that field gives no sprite.
     */
    private void applyHit(int attacker, int target) {
        if (!isConditionMet(tileLevel.sprites[target].event.trigger, 1)) {
            return;
        }
        int enemyIndex = resolveTarget(tileLevel.sprites[target].event, attacker, target);
        runScript(tileLevel.sprites[target].event, enemyIndex, target);
    }

    /**
     * Moves a sprite one step toward a point, one axis at a time, with clipMove limiting the box
     * against tiles. A negative moveStep makes targetX and targetY relative offsets applied at
     * once. Returns true only when the sprite moved and has not arrived, so callers read false as
     * arrived or blocked.
     */
    private boolean moveUnit(int index, int targetX, int targetY, int moveStep) {
        if (moveStep >= 0 && tileLevel.sprites[index].x == targetX && tileLevel.sprites[index].y == targetY) {
            return false;
        }
        faceUnit(index);
        collisionBox = tileLevel.sprites[index].getBox(51);
        if (moveStep >= 0) {
            // When both axes differ, a sprite facing up or down moves vertically and one facing
            // left or right moves horizontally.
            if (tileLevel.sprites[index].x != targetX) {
                if (tileLevel.sprites[index].y == targetY) {
                    stepX = moveStep;
                    stepY = 0;
                } else {
                    switch (tileLevel.sprites[index].direction) {
                        case 0:
                        case 2:
                            if (tileLevel.sprites[index].y == targetY) {
                                stepX = moveStep;
                                stepY = 0;
                                break;
                            }
                            stepX = 0;
                            stepY = moveStep;
                            break;
                        case 1:
                        case 3:
                            if (tileLevel.sprites[index].x != targetX) {
                                stepX = moveStep;
                                stepY = 0;
                                break;
                            }
                            stepX = 0;
                            stepY = moveStep;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                stepX = 0;
                stepY = moveStep;
            }
            if (stepY != 0) {
                if (tileLevel.sprites[index].y > targetY) {
                    // Clamping keeps a step from overshooting: from y 100 toward 98 with step 4,
                    // the result is 98.
                    tileLevel.sprites[index].y = Math.max(targetY,
                            tileLevel.sprites[index].y - tileLevel.clipMove(collisionBox, 0, stepY));
                    if (tileLevel.sprites[index].direction != 0) {
                        tileLevel.sprites[index].direction = 0;
                        // Turning refreshes the action through setUnitState with the current
                        // state.
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                } else if (tileLevel.sprites[index].y < targetY) {
                    tileLevel.sprites[index].y = Math.min(targetY,
                            tileLevel.sprites[index].y + tileLevel.clipMove(collisionBox, 2, stepY));
                    if (tileLevel.sprites[index].direction != 2) {
                        tileLevel.sprites[index].direction = 2;
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                }
            }
            // blocked vertically: try the horizontal axis instead
            if (tileLevel.sprites[index].x != targetX && tileLevel.sprites[index].y == tileLevel.sprites[index].lastY) {
                stepX = moveStep;
                stepY = 0;
            }
            if (stepX != 0) {
                if (tileLevel.sprites[index].x > targetX) {
                    tileLevel.sprites[index].x = Math.max(targetX,
                            tileLevel.sprites[index].x - tileLevel.clipMove(collisionBox, 3, stepX));
                    if (tileLevel.sprites[index].direction != 3) {
                        tileLevel.sprites[index].direction = 3;
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                } else if (tileLevel.sprites[index].x < targetX) {
                    tileLevel.sprites[index].x = Math.min(targetX,
                            tileLevel.sprites[index].x + tileLevel.clipMove(collisionBox, 1, stepX));
                    if (tileLevel.sprites[index].direction != 1) {
                        tileLevel.sprites[index].direction = 1;
                        setUnitState(index, tileLevel.sprites[index].state);
                    }
                }
            }
        } else {
            // a negative step means targetX/targetY are relative offsets
            stepX = targetX;
            stepY = targetY;
            if (stepX > 0) {
                tileLevel.sprites[index].x += tileLevel.clipMove(collisionBox, 1, stepX);
            } else if (stepX < 0) {
                tileLevel.sprites[index].x -= tileLevel.clipMove(collisionBox, 3, -stepX);
            }
            if (stepY > 0) {
                tileLevel.sprites[index].y += tileLevel.clipMove(collisionBox, 2, stepY);
            } else if (stepY < 0) {
                tileLevel.sprites[index].y -= tileLevel.clipMove(collisionBox, 0, -stepY);
            }
        }
        if (moveStep >= 0 && tileLevel.sprites[index].x == targetX && tileLevel.sprites[index].y == targetY) {
            return false;
        }
        // No change from lastX or lastY on the stepped axis counts as blocked.
        if (stepX != 0 && tileLevel.sprites[index].x == tileLevel.sprites[index].lastX) {
            return false;
        }
        if (stepY != 0 && tileLevel.sprites[index].y == tileLevel.sprites[index].lastY) {
            return false;
        }
        return true;
    }

    /**
     * Decodes an event condition. Negative values and 7 never hold. The low two bits must be 01,
     * bit value 4 also requires the action key, and the quest numbered condition >>> 3 must be in
     * state 4. Condition 9 needs quest 1 done; condition 13 needs the same plus a key press.
     */
    private boolean isConditionMet(int condition, int mode) {
        if (condition < 0) {
            return false;
        }
        if (condition == 7) {
            return false;
        }
        if ((condition & 3) != 1) {
            return false;
        }
        if ((condition & 4) == 4) {
            // Pressing action on such an event also ends immunity and stands the player, even if
            // the quest check then fails.
            if (actionPressed) {
                blinkTimer = 0;
                setUnitState(tileLevel.playerIndex, (byte) 2);
                if (CellGrid.quests[condition >>> 3].state == 4) {
                    return true;
                }
                return false;
            }
            return false;
        }
        if (CellGrid.quests[condition >>> 3].state == 4) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the sprite a script acts on. -1 means the owner. A non-negative value is a targetId
     * looked up among level sprites, and other values or a failed lookup return the fallback.
     */
    public static int resolveTarget(BaseRecord rec, int fallback, int owner) {
        if (rec.targetIndex == -1) {
            return owner;
        }
        if (rec.targetIndex >= 0) {
            // The search runs from the last sprite down, so the highest index with a matching
            // targetId wins.
            for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                    return i;
                }
            }
            return fallback;
        }
        return fallback;
    }

    /**
     * Executes one event or scheduler record according to its kind. Most kinds change data in
     * place, and some request a state through status. Afterwards an armed record (state 1) is
     * marked fired (state 2); kind -1 returns before that step.
     */
    public final void runScript(BaseRecord rec, int actor, int source) {
        System.out.println(new StringBuffer("scriptItem.iEffectValue = ").append(rec.value).toString());
        System.out.println(new StringBuffer("scriptItem.shAffairTarget = ").append(rec.targetIndex).toString());
        System.out.println(new StringBuffer("affairRun scriptItem.byAffairID = ").append(rec.kind).toString());
        switch (rec.kind) {
            case -45:
            case -44:
                break;
            case -43:
                // pan the camera to a unit
                for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                    if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                        // Centres the target: x - 88 and y - 104 put the sprite in the middle of
                        // the screen, clamped to the camera limits.
                        targetX = Math.min(Math.max(tileLevel.sprites[i].x - 88, tileLevel.camera.minScrollX), tileLevel.camera.maxScrollX);
                        targetY = Math.min(Math.max(tileLevel.sprites[i].y - 104, tileLevel.camera.minScrollY), tileLevel.camera.maxScrollY);
                        focusTarget = i;
                        break;
                    }
                }
                status = 53;
                break;
            case -42:
                // reset a party member to the base stats of a character
                PartyStats.exp[rec.targetIndex] = 0;
                // Resets party member targetIndex from row value of CharacterTable.baseStats. The
                // columns are level, max HP, max MP, attack, defense, magic, resist and speed, and
                // HP and MP are filled to the maximum.
                PartyStats.levels[rec.targetIndex] = (byte) CharacterTable.baseStats[rec.value][0];
                PartyStats.maxHp[rec.targetIndex] = CharacterTable.baseStats[rec.value][1];
                PartyStats.maxMp[rec.targetIndex] = CharacterTable.baseStats[rec.value][2];
                PartyStats.curHp[rec.targetIndex] = PartyStats.maxHp[rec.targetIndex];
                PartyStats.curMp[rec.targetIndex] = PartyStats.maxMp[rec.targetIndex];
                PartyStats.baseAttack[rec.targetIndex] = CharacterTable.baseStats[rec.value][3];
                PartyStats.baseDefense[rec.targetIndex] = CharacterTable.baseStats[rec.value][4];
                PartyStats.baseMagic[rec.targetIndex] = CharacterTable.baseStats[rec.value][5];
                PartyStats.baseResist[rec.targetIndex] = CharacterTable.baseStats[rec.value][6];
                PartyStats.baseSpeed[rec.targetIndex] = CharacterTable.baseStats[rec.value][7];
                PartyStats.recalcStats((byte) rec.targetIndex);
                // Skill slots 1 and 2 are cleared; slot 0 is kept.
                for (int i = 1; i < 3; i++) {
                    PartyStats.skillSlots[rec.targetIndex][i] = -1;
                }
                break;
            case -41:
                for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                    if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                        // Sets moveStep on every sprite with the matching targetId, not only the
                        // first one found.
                        tileLevel.sprites[i].moveStep = (byte) rec.value;
                    }
                }
                break;
            case -40:
                // Instant flash: toggles phase with no fade and no scheduler wait.
                if (phase == 1) {
                    phase = 2;
                    flashTimer = 0;
                    flashColor = rec.value;
                    TaskScheduler.setWait(0);
                    break;
                }
                if (phase == 2) {
                    phase = 1;
                    flashTimer = 0;
                    flashColor = rec.value;
                    TaskScheduler.setWait(0);
                }
                break;
            case -39:
                // Adds an item and queues a scrolling line with its name.
                PartyStats.addItem(new Piece(rec.targetIndex, (byte) rec.value));
                pushMessage(new StringBuffer(String.valueOf(GameText.questLabels[0])).append(GameText.getItemName(rec.targetIndex))
                        .toString());
                break;
            case -38:
                // Adds value to baseExp, which the inn and guard mode treat as money.
                PartyStats.baseExp += rec.value;
                break;
            case -37:
                PartyStats.removeMember((byte) rec.value);
                break;
            case -36:
                PartyStats.addMember((byte) rec.value);
                break;
            case -35:
                // Shows the first line of dialogue row value as an aside.
                asideText = GameText.dialogueLines[ItemTables.activeTable[rec.value][0][1]];
                status = 52;
                break;
            case -34:
                // Starts a scripted battle against code value.
                scriptedEnemyCode = (short) rec.value;
                status = 56;
                break;
            case -24:
                PartyStats.removeItem(new Piece(rec.targetIndex, (byte) rec.value), rec.value);
                break;
            case -23: {
                // Quest reward: stands the player, adds the level's reward number value and shows
                // a notice with the count and item name.
                setUnitState(tileLevel.playerIndex, (byte) 2);
                Piece reward;
                PartyStats.addItem(reward = ItemTables.getReward(taskIndex, rec.value));
                noticeTexts[0] = new StringBuffer(String.valueOf(GameText.questLabels[0])).append(reward.count)
                        .append("ph\u1ea7n").append(GameText.getItemName(reward.id)).toString();
                noticeCount = 1;
                status = 55;
                break;
            }
            case -22:
                // move units onto a path point
                for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                    if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                        // The path point whose index equals value gives the new x and y. If the
                        // player is moved, the camera follows and visibility is rebuilt at once.
                        for (int j = tileLevel.spanCount - 1; j >= 0; j--) {
                            if (rec.value == tileLevel.spans[j].index) {
                                tileLevel.sprites[i].x = tileLevel.spans[j].fromKey;
                                tileLevel.sprites[i].y = tileLevel.spans[j].toKey;
                                break;
                            }
                        }
                        if (i == tileLevel.playerIndex) {
                            tileLevel.camera.setTarget(i);
                            collectVisible();
                        }
                    }
                }
                break;
            case -19:
                // Works like -40 but with a 7-frame fade each way and an 8-frame scheduler wait,
                // so the fade finishes first.
                if (phase == 1) {
                    phase = 2;
                    flashTimer = 7;
                    flashColor = rec.value;
                    TaskScheduler.setWait(8);
                    break;
                }
                if (phase == 2) {
                    phase = 1;
                    flashTimer = -7;
                    flashColor = rec.value;
                    TaskScheduler.setWait(8);
                }
                break;
            case -18:
                // talk to an npc
                if (rec.targetIndex == -1) {
                    // targetIndex -1 means the npc is the sprite whose event ran.
                    npcId = tileLevel.sprites[source].targetId;
                } else {
                    npcId = rec.targetIndex;
                }
                npcIndex = source;
                shopIndex = ItemTables.getShopIndex(currentLevel, npcId);
                taskList = ItemTables.getTaskIds(taskIndex, npcId);
                // A list holding only the count entry has no tasks, so the npc's dialogue starts
                // directly if one exists.
                if (taskList[0] == 1) {
                    talkId = ItemTables.getTalkId(taskIndex, npcId);
                    if (talkId >= 0) {
                        resumeIndex = -1;
                        status = 46;
                        setUnitState(tileLevel.playerIndex, (byte) 2);
                    }
                    break;
                }
                setUnitState(tileLevel.playerIndex, (byte) 2);
                if (tileLevel.sprites[npcIndex].state == 3) {
                    setUnitState(npcIndex, (byte) 2);
                }
                // Otherwise the task list opens, but only when the player sprite's id is 0.
                if (tileLevel.sprites[tileLevel.playerIndex].spriteId == 0) {
                    status = 49;
                }
                break;
            case -17:
                // Raises world flag value, which saveGame stores among the 90 flags.
                CellGrid.flags[rec.value] = 1;
                break;
            case -16:
                for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                    if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                        tileLevel.sprites[i].direction = (byte) rec.value;
                        setUnitState(i, tileLevel.sprites[i].state);
                        break;
                    }
                }
                break;
            case -15:
                // Applies state value to the resolved actor.
                setUnitState(actor, (byte) rec.value);
                break;
            case -14:
                for (int i = tileLevel.spanCount - 1; i >= 0; i--) {
                    if (rec.value == tileLevel.spans[i].index) {
                        tileLevel.sprites[actor].pathIndex = (short) i;
                        // Sprites of kind 3 or lower start walking the path; others only get the
                        // path assigned.
                        if (tileLevel.sprites[actor].kind <= 3) {
                            setUnitState(actor, (byte) 3);
                        }
                        break;
                    }
                }
                break;
            case -13:
                for (int i = tileLevel.spriteCount - 1; i >= 0; i--) {
                    if (tileLevel.sprites[i].targetId == rec.targetIndex) {
                        tileLevel.camera.setTarget(i);
                        collectVisible();
                        break;
                    }
                }
                break;
            case -12:
                // Shakes for 15 frames and holds the scheduler for the same time.
                shakeTimer = 15;
                TaskScheduler.setWait(shakeTimer);
                break;
            case -11:
                // Replaces the music player and plays track value.
                if (GameCanvas.soundPlayer != null) {
                    GameCanvas.soundPlayer.close();
                    GameCanvas.soundPlayer = null;
                }
                System.gc();
                if ((GameCanvas.soundPlayer = new MidiPlayer()).play(0, rec.value)) {
                    GameCanvas.soundState = 2;
                }
                break;
            case -9:
                // Shows event message value as a one-page notice.
                noticeTexts[0] = GameText.eventMessages[rec.value];
                noticeCount = 1;
                status = 55;
                break;
            case -8:
                talkId = rec.value;
                // Dialogue started by a scheduler script hands the current scheduler record to
                // finishTask for when it ends.
                resumeIndex = TaskScheduler.getCurrentIndex();
                status = 46;
                resumeTask = false;
                break;
            case -7:
                TaskScheduler.setWait(rec.value);
                break;
            case -6:
                TaskScheduler.next(rec.value);
                break;
            case -5:
                // -5 returns to the field and -4 to the cutscene state.
                status = 41;
                break;
            case -4:
                status = 47;
                break;
            case -3: {
                // change map; one map stays locked until it is bought
                currentLevel = (byte) rec.value;
                currentMap = rec.targetIndex;
                boolean allowed = true;
                // Moving from level 3 to level 4 while saveData[1] is 0 is refused: the level is
                // restored and the prompt state 60 opens. saveData[1] is the same flag that
                // disables offer 0 in isEnabled.
                if (taskIndex == 3 && currentLevel == 4 && GameCanvas.saveData[1] == 0) {
                    allowed = false;
                }
                if (!allowed) {
                    currentLevel = taskIndex;
                }
                if (allowed) {
                    status = 40;
                } else {
                    status = 60;
                }
                // Any map change also ends immunity.
                blinkTimer = 0;
                break;
            }
            case -2:
                status = 44;
                break;
            case -1:
                return;
            default:
                // Kinds 1 to 18 mark the quest with that number as state 4.
                if (rec.kind > 0 && rec.kind < 19) {
                    CellGrid.quests[rec.kind].state = 4;
                }
                break;
        }
        if (rec.state == 1) {
            rec.state = 2;
        }
    }

    /**
     * Draws tiles, then the visible sprites back to front, then quest markers in the field, then
     * black strips where a shake exposes the area past the map edge.
     */
    public final void drawWorld(Graphics g) {
        g.setClip(0, 0, 176, 208);
        tileLevel.paint(g, 0, tileLevel.camera.scrollX + shakeOffset, tileLevel.camera.scrollY);
        g.setColor(16711680);
        for (int i = visibleCount - 1; i >= 0; i--) {
            int index = order[i];
            // the player blinks while invulnerable or guarding
            if ((index != tileLevel.playerIndex || blinkTimer <= 0 || (blinkTimer & 2) != 2)
                    && (GameCanvas.frameCounter % 5 != 0 || !guardMode || index != tileLevel.playerIndex)) {
                tileLevel.sprites[index].paint(g, tileLevel.camera.scrollX + shakeOffset, tileLevel.camera.scrollY + (shakeOffset >> 1));
            }
        }
        for (int i = visibleCount - 1; i >= 0; i--) {
            int index = order[i];
            if (cid == 41) {
                // Modes 0 and 1 show different 21-pixel parts of the marker image through a 21 by
                // 25 clip above the head. Drawing at -31 shows image columns 21 to 41; drawing at
                // -10 shows columns 0 to 20.
                if (tileLevel.sprites[index].mode == 0) {
                    g.setClip(tileLevel.sprites[index].x - tileLevel.camera.scrollX - 10,
                            tileLevel.sprites[index].y - tileLevel.camera.scrollY - tileLevel.sprites[index].height - 25, 21, 25);
                    g.drawImage(ImageCache.images[imageIds[2]], tileLevel.sprites[index].x - tileLevel.camera.scrollX - 31,
                            tileLevel.sprites[index].y - tileLevel.camera.scrollY - tileLevel.sprites[index].height - 25, 20);
                } else if (tileLevel.sprites[index].mode == 1) {
                    g.setClip(tileLevel.sprites[index].x - tileLevel.camera.scrollX - 10,
                            tileLevel.sprites[index].y - tileLevel.camera.scrollY - tileLevel.sprites[index].height - 25, 21, 25);
                    g.drawImage(ImageCache.images[imageIds[2]], tileLevel.sprites[index].x - tileLevel.camera.scrollX - 10,
                            tileLevel.sprites[index].y - tileLevel.camera.scrollY - tileLevel.sprites[index].height - 25, 20);
                }
            }
        }
        if (shakeOffset != 0) {
            if (tileLevel.camera.scrollX == 0 && shakeOffset < 0) {
                g.setColor(0);
                g.setClip(0, 0, -shakeOffset, 208);
                g.fillRect(0, 0, -shakeOffset, 208);
                return;
            }
            // The map width is cols << shiftX, so the right strip is filled only at the rightmost
            // scroll.
            if (tileLevel.camera.scrollX == (tileLevel.cols << tileLevel.shiftX) - 176 && shakeOffset > 0) {
                g.setColor(0);
                g.setClip(176 - shakeOffset, 0, shakeOffset, 208);
                g.fillRect(176 - shakeOffset, 0, shakeOffset, 208);
            }
        }
    }

    /**
     * Rolls the banner open by 3 pixels a frame while bannerTimer is above 20, holds it, then
     * closes it by 3 a frame once the timer is 10 or less. From 40 it opens on the first frames,
     * stays from 20 down to 11, and shrinks until the height drops below 0, where it stops.
     */
    private void tickBanner() {
        if (bannerTimer > 0) {
            bannerTimer--;
        }
        if (bannerHeight >= 0) {
            if (bannerHeight < panelH - 2 && bannerTimer > 20) {
                bannerHeight += 3;
                return;
            }
            if (bannerHeight >= 0 && bannerTimer <= 10) {
                bannerHeight -= 3;
            }
        }
    }

    /**
     * Draws and ages the message queue. Timers count down once per draw rather than per update.
     * After the decrement, 28 or more waits unseen, 27 to 25 slide in, 24 to 4 show in full at x
     * 2, 3 to 1 slide out, and 0 frees the slot.
     */
    private static void drawMessage(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setFont(GameCanvas.font);
        for (int i = 4; i >= 0; i--) {
            if (messageTimers[i] > 0) {
                messageTimers[i]--;
                if (messageTimers[i] == 0) {
                    messageLines[i] = null;
                } else if (messageTimers[i] < 28) {
                    // lines slide in from the left and out again
                    int y = 176 - (i + 1) * GameCanvas.lineHeight;
                    if (messageTimers[i] >= 4 && messageTimers[i] <= 24) {
                        BattleScreen.drawOutlinedText(g, messageLines[i], 2, y, 20, 16776960, 0);
                    } else if (messageTimers[i] == 3 || messageTimers[i] == 25) {
                        // The slide offsets move the text left by a quarter, a half and three
                        // quarters of its width.
                        BattleScreen.drawOutlinedText(g, messageLines[i],
                                2 - (GameCanvas.font.stringWidth(messageLines[i]) >> 2), y, 20, 16776960, 0);
                    } else if (messageTimers[i] == 2 || messageTimers[i] == 26) {
                        BattleScreen.drawOutlinedText(g, messageLines[i],
                                2 - (GameCanvas.font.stringWidth(messageLines[i]) >> 1), y, 20, 16776960, 0);
                    } else if (messageTimers[i] == 1 || messageTimers[i] == 27) {
                        BattleScreen.drawOutlinedText(g, messageLines[i],
                                2 - (GameCanvas.font.stringWidth(messageLines[i]) * 3 >> 2), y, 20, 16776960, 0);
                    }
                }
            }
        }
    }

    /**
     * Queues a line unless the same text is already active. Its timer is 4 more than the largest
     * active timer, or 28 when none exceeds 24, so lines appear in turn. With one line at 30, the
     * new line gets 34 and stays hidden until the first has slid fully in. When all five slots are
     * busy, the text is dropped.
     */
    private static void pushMessage(String str) {
        int time = 24;
        for (int i = 4; i >= 0; i--) {
            if (messageTimers[i] > 0) {
                if (messageLines[i].equals(str)) {
                    return;
                }
                time = Math.max(time, messageTimers[i]);
            }
        }
        for (int i = 0; i < 5; i++) {
            if (messageTimers[i] == 0) {
                messageLines[i] = str;
                messageTimers[i] = (byte) (time + 4);
                return;
            }
        }
    }

    /**
     * Advances each visible sprite's animation and counts its hit timer down to 0.
     */
    private void tickUnits() {
        for (int i = visibleCount - 1; i >= 0; i--) {
            int index = order[i];
            tileLevel.sprites[index].advance();
            if (tileLevel.sprites[index].hitTimer > 0) {
                tileLevel.sprites[index].hitTimer--;
            }
        }
    }

    /**
     * Lists sprites within 30 pixels of the screen's left, right and top edges and 50 below,
     * including the ten spare slots. Spare sprites found off screen are set to state 0.
     */
    private void collectVisible() {
        visibleCount = 0;
        for (int i = tileLevel.spriteCount + 10 - 1; i >= 0; i--) {
            if (tileLevel.sprites[i].x >= tileLevel.camera.scrollX - 30 && tileLevel.sprites[i].x <= tileLevel.camera.scrollX + 176 + 30
                    && tileLevel.sprites[i].y >= tileLevel.camera.scrollY - 30
                    && tileLevel.sprites[i].y <= tileLevel.camera.scrollY + 208 + 50) {
                order[visibleCount++] = i;
            } else if (i >= tileLevel.spriteCount) {
                setUnitState(i, (byte) 0);
            }
        }
        // sort by layer, then by y, for drawing order
        for (int i = visibleCount - 1; i > 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                // A greater layer, then a greater y, moves to lower indices. Drawing loops from
                // the end, so those sprites are drawn last and overlap the rest.
                if (tileLevel.sprites[order[i]].layer > tileLevel.sprites[order[j]].layer
                        || tileLevel.sprites[order[i]].layer == tileLevel.sprites[order[j]].layer
                                && tileLevel.sprites[order[i]].y > tileLevel.sprites[order[j]].y) {
                    int t = order[i];
                    order[i] = order[j];
                    order[j] = t;
                }
            }
        }
    }

    /**
     * Plays track 10 for music 10 and track 2 for any other value, reusing the player only when it
     * already holds that track.
     */
    public static void playMusic(int music) {
        int track = music == 10 ? 10 : 2;
        if (GameCanvas.soundPlayer != null && GameCanvas.soundPlayer.track != track) {
            GameCanvas.soundPlayer.close();
            GameCanvas.soundPlayer = null;
            GameCanvas.soundPlayer = new MidiPlayer();
        } else if (GameCanvas.soundPlayer == null) {
            GameCanvas.soundPlayer = new MidiPlayer();
        }
        if (GameCanvas.soundPlayer.play(0, track)) {
            GameCanvas.soundState = 2;
        }
    }

    /**
     * Writes a slot: byte 0 is taskIndex, followed by 19 quest states, 90 flags, the active count,
     * 38 bytes for each of four members, player x and y, four slot ids, baseExp, the item count
     * with 3 bytes per item, and the counter with 4 bytes per slot. The fixed part is 285 bytes,
     * matching 261 + 20 + 4 in the size expression.
     */
    public static void saveGame(int slotIndex) {
        byte[] data = new byte[261 + PartyStats.itemCount * 3 + 20 + 4 + (PartyStats.counter << 2)];
        int pos = 0;
        pos++;
        data[0] = taskIndex;
        // Quest states are written from 18 down to 0, the order in which loadGame reads them back.
        for (int i = 18; i >= 0; i--) {
            data[pos++] = CellGrid.quests[i].state;
        }
        for (int i = 89; i >= 0; i--) {
            data[pos++] = CellGrid.flags[i];
        }
        data[pos++] = PartyStats.activeCount;
        for (int i = 3; i >= 0; i--) {
            // Per member: eleven shorts, exp as an int, the level, three skill slots and four
            // equipment shorts, 38 bytes in all.
            BattleScreen.writeShort(PartyStats.actorKinds[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.curHp[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.maxHp[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.curMp[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.maxMp[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.baseAttack[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.baseDefense[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.baseMagic[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.baseResist[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.baseSpeed[i], data, pos);
            pos += 2;
            BattleScreen.writeShort(PartyStats.bonus[i], data, pos);
            pos += 2;
            BattleScreen.writeInt(PartyStats.exp[i], data, pos);
            pos += 4;
            data[pos++] = PartyStats.levels[i];
            for (int j = 2; j >= 0; j--) {
                data[pos++] = PartyStats.skillSlots[i][j];
            }
            for (int j = 3; j >= 0; j--) {
                BattleScreen.writeShort(PartyStats.equipment[i][j], data, pos);
                pos += 2;
            }
        }
        BattleScreen.writeInt(tileLevel.sprites[tileLevel.playerIndex].x, data, pos);
        pos += 4;
        BattleScreen.writeInt(tileLevel.sprites[tileLevel.playerIndex].y, data, pos);
        pos += 4;
        for (int i = 3; i >= 0; i--) {
            data[pos++] = PartyStats.slotIds[i];
        }
        BattleScreen.writeInt(PartyStats.baseExp, data, pos);
        pos += 4;
        BattleScreen.writeShort(PartyStats.itemCount, data, pos);
        pos += 2;
        // Items are written from the last index down, and loadGame fills the same indices in the
        // same order.
        for (int i = PartyStats.itemCount - 1; i >= 0; i--) {
            BattleScreen.writeShort(PartyStats.items[i].id, data, pos);
            pos += 2;
            data[pos++] = PartyStats.items[i].count;
        }
        BattleScreen.writeInt(PartyStats.counter, data, pos);
        pos += 4;
        for (int i = PartyStats.counter - 1; i >= 0; i--) {
            BattleScreen.writeInt(PartyStats.slots[i], data, pos);
            pos += 4;
        }
        GameCanvas.recordStore.saveRecord(slotIndex, data);
    }

    /**
     * Reads a slot in the order saveGame writes it. A missing record leaves everything unchanged,
     * and byte 0 is read into currentLevel.
     */
    public static void loadGame(int slotIndex) {
        byte[] data;
        if ((data = GameCanvas.recordStore.loadRecord(slotIndex)) == null) {
            return;
        }
        int pos = 0;
        pos++;
        currentLevel = data[0];
        for (int i = 18; i >= 0; i--) {
            CellGrid.quests[i].state = data[pos++];
        }
        for (int i = 89; i >= 0; i--) {
            CellGrid.flags[i] = data[pos++];
        }
        PartyStats.activeCount = data[pos++];
        // The listed party arrays are reallocated before reading.
        PartyStats.actorKinds = new short[4];
        PartyStats.curHp = new short[4];
        PartyStats.maxHp = new short[4];
        PartyStats.curMp = new short[4];
        PartyStats.maxMp = new short[4];
        PartyStats.baseAttack = new short[4];
        PartyStats.baseDefense = new short[4];
        PartyStats.baseSpeed = new short[4];
        PartyStats.bonus = new short[4];
        PartyStats.exp = new int[4];
        PartyStats.skillSlots = new byte[4][3];
        PartyStats.equipment = new short[4][4];
        PartyStats.slotIds = new byte[4];
        for (int i = 3; i >= 0; i--) {
            PartyStats.actorKinds[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.curHp[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.maxHp[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.curMp[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.maxMp[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.baseAttack[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.baseDefense[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.baseMagic[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.baseResist[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.baseSpeed[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.bonus[i] = BattleScreen.readShort(data, pos);
            pos += 2;
            PartyStats.exp[i] = BattleScreen.readInt(data, pos);
            pos += 4;
            PartyStats.levels[i] = data[pos++];
            for (int j = 2; j >= 0; j--) {
                PartyStats.skillSlots[i][j] = data[pos++];
            }
            for (int j = 3; j >= 0; j--) {
                PartyStats.equipment[i][j] = BattleScreen.readShort(data, pos);
                pos += 2;
            }
        }
        // The player position only lands in savedPlayerX and savedPlayerY.
        savedPlayerX = BattleScreen.readInt(data, pos);
        pos += 4;
        savedPlayerY = BattleScreen.readInt(data, pos);
        pos += 4;
        for (int i = 3; i >= 0; i--) {
            PartyStats.slotIds[i] = data[pos++];
        }
        PartyStats.baseExp = BattleScreen.readInt(data, pos);
        pos += 4;
        PartyStats.itemCount = BattleScreen.readShort(data, pos);
        pos += 2;
        // With an item count of 0, the existing items array is kept.
        if (PartyStats.itemCount > 0) {
            PartyStats.items = null;
            PartyStats.items = new Piece[PartyStats.itemCount];
            for (int i = PartyStats.itemCount - 1; i >= 0; i--) {
                short id = BattleScreen.readShort(data, pos);
                pos += 2;
                byte count = data[pos++];
                PartyStats.items[i] = new Piece(id, count);
            }
        }
        PartyStats.counter = BattleScreen.readInt(data, pos);
        pos += 4;
        for (int i = PartyStats.counter - 1; i >= 0; i--) {
            PartyStats.slots[i] = BattleScreen.readInt(data, pos);
            pos += 4;
        }
    }

    /**
     * Marks quests 21 and 25 as state 3 when CellGrid.isPlayable accepts the items for them.
     */
    public static void addItems(Piece[] items) {
        if (CellGrid.isPlayable(21, items)) {
            CellGrid.quests[21].state = 3;
        }
        if (CellGrid.isPlayable(25, items)) {
            CellGrid.quests[25].state = 3;
        }
    }

    /**
     * Adds value to HP or MP, clamped between 0 and the maximum. With aliveRequired, members at 0
     * HP are skipped, so only effects that pass false can revive. Max HP 200 at 150, healed by
     * 120, ends at 200.
     */
    private static void adjustStat(int slotIndex, int value, boolean isHP, boolean aliveRequired) {
        if (aliveRequired && PartyStats.curHp[slotIndex] > 0 || !aliveRequired) {
            if (isHP) {
                PartyStats.curHp[slotIndex] = (short) Math.max(0,
                        Math.min(PartyStats.maxHp[slotIndex], PartyStats.curHp[slotIndex] + value));
                return;
            }
            PartyStats.curMp[slotIndex] = (short) Math.max(0,
                    Math.min(PartyStats.maxMp[slotIndex], PartyStats.curMp[slotIndex] + value));
        }
    }

    /**
     * Adds delta to one base stat: 0 attack, 1 magic, 2 defense, 3 resist, 4 speed, 6 max HP, 7
     * max MP. Other types change nothing, and stats are recalculated in every case.
     */
    private static void applyStat(int slot, byte type, int delta) {
        switch (type) {
            case 0:
                PartyStats.baseAttack[slot] += delta;
                break;
            case 1:
                PartyStats.baseMagic[slot] += delta;
                break;
            case 2:
                PartyStats.baseDefense[slot] += delta;
                break;
            case 3:
                PartyStats.baseResist[slot] += delta;
                break;
            case 4:
                PartyStats.baseSpeed[slot] += delta;
                break;
            case 6:
                PartyStats.maxHp[slot] += delta;
                break;
            case 7:
                PartyStats.maxMp[slot] += delta;
                break;
            default:
                break;
        }
        PartyStats.recalcStats((byte) slot);
    }

    /**
     * Applies a consumable by item id. 0 to 2 restore 30%, 60% or all HP, 3 to 5 do the same for
     * MP, 13 restores both in full, 14 restores half of each even at 0 HP, and 25 raises the
     * member's stats permanently.
     */
    public final void useItem(byte slot, Piece p) {
        switch (p.id) {
            case 0:
                // Percentages use integer division and round down: 30% of max HP 95 gives 28.
                adjustStat(slot, PartyStats.maxHp[slot] * 30 / 100, true, true);
                return;
            case 1:
                adjustStat(slot, PartyStats.maxHp[slot] * 60 / 100, true, true);
                return;
            case 2:
                adjustStat(slot, PartyStats.maxHp[slot], true, true);
                return;
            case 3:
                adjustStat(slot, PartyStats.maxMp[slot] * 30 / 100, false, true);
                return;
            case 4:
                adjustStat(slot, PartyStats.maxMp[slot] * 60 / 100, false, true);
                return;
            case 5:
                adjustStat(slot, PartyStats.maxMp[slot], false, true);
                return;
            case 13:
                adjustStat(slot, PartyStats.maxHp[slot], true, true);
                adjustStat(slot, PartyStats.maxMp[slot], false, true);
                return;
            case 14:
                adjustStat(slot, PartyStats.maxHp[slot] * 50 / 100, true, false);
                adjustStat(slot, PartyStats.maxMp[slot] * 50 / 100, false, false);
                return;
            case 25:
                // Raises max HP by 50, max MP by 10, attack, defense, magic and resist by 3 and
                // speed by 1, recalculating after each change.
                applyStat(slot, (byte) 6, 50);
                applyStat(slot, (byte) 7, 10);
                applyStat(slot, (byte) 0, 3);
                applyStat(slot, (byte) 2, 3);
                applyStat(slot, (byte) 1, 3);
                applyStat(slot, (byte) 3, 3);
                applyStat(slot, (byte) 4, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a support skill and takes its MP cost from the caster whichever skill it is. 8 heals
     * the target by 60% plus the caster's magic, 9 heals each active member by 30% plus that
     * member's own magic, and 10 restores half of HP and MP even at 0 HP.
     */
    public final void applySkill(byte caster, byte skill, byte target) {
        byte cost = ItemTables.getMpCost(skill);
        switch (skill) {
            case 8:
                adjustStat(target, PartyStats.maxHp[target] * 60 / 100 + PartyStats.magic[caster], true, true);
                break;
            case 9:
                // Only the first activeCount slot ids are healed.
                for (int i = 0; i < PartyStats.activeCount; i++) {
                    adjustStat(PartyStats.slotIds[i], PartyStats.maxHp[PartyStats.slotIds[i]] * 30 / 100
                            + PartyStats.magic[PartyStats.slotIds[i]], true, true);
                }
                break;
            case 10:
                adjustStat(target, PartyStats.maxHp[target] * 50 / 100, true, false);
                adjustStat(target, PartyStats.maxMp[target] * 50 / 100, false, false);
                break;
            default:
                break;
        }
        PartyStats.curMp[caster] -= cost;
    }

    /**
     * Sets up the offer screen. It loads and pins its three images only if they are not loaded,
     * lays out the list and description boxes, fills five priced rows and selects offer 0.
     */
    private void initSmsShop() {
        if (GameCanvas.menu4Image == -1) {
            GameCanvas.menu4Image = ImageCache.load("menu_4");
            GameCanvas.imageCache.pin(GameCanvas.menu4Image);
        }
        if (GameCanvas.menu2Image == -1) {
            GameCanvas.menu2Image = ImageCache.load("menu_2");
            GameCanvas.imageCache.pin(GameCanvas.menu2Image);
        }
        if (GameCanvas.menuWordImage == -1) {
            GameCanvas.menuWordImage = ImageCache.load("menu_word1");
            GameCanvas.imageCache.pin(GameCanvas.menuWordImage);
        }
        String[] texts = new String[1];
        // With viewWidth 176 the list is 132 wide and starts at x 22.
        listWidth = viewWidth - (viewWidth >> 2);
        listHeight = viewHeight - (GameCanvas.lineHeight << 1) - 15 - 26 - GameCanvas.margin;
        listX = (viewWidth - listWidth >> 1) + offsetX;
        panelW = viewWidth - (GameCanvas.margin << 2);
        panelH = GameCanvas.lineHeight;
        panelX = offsetX + (viewWidth - panelW >> 1);
        // The list starts at the item menu's title row.
        panelY = menuScreen.titleY;
        columnWidths = new int[1];
        columnWidths[0] = listWidth - (GameCanvas.margin << 2);
        GameCanvas.textRenderer.configure(panelW, listHeight - 25, GameCanvas.font, listWidth, GameCanvas.lineHeight, 5,
                columnWidths);
        for (int i = 0; i < GameText.smsOfferNames.length; i++) {
            texts[0] = GameText.smsOfferNames[i];
            // Each offer row gets its price suffix by index.
            switch (i) {
                case 0: {
                    texts[0] = new StringBuffer(String.valueOf(texts[0])).append(" 15000 \u0111\u1ed3ng").toString();
                    break;
                }
                case 1: {
                    texts[0] = new StringBuffer(String.valueOf(texts[0])).append(" 15000 \u0111\u1ed3ng").toString();
                    break;
                }
                case 2: {
                    texts[0] = new StringBuffer(String.valueOf(texts[0])).append(" 5000 \u0111\u1ed3ng").toString();
                    break;
                }
                case 3: {
                    texts[0] = new StringBuffer(String.valueOf(texts[0])).append(" 10000 \u0111\u1ed3ng").toString();
                    break;
                }
                case 4: {
                    texts[0] = new StringBuffer(String.valueOf(texts[0])).append(" 5000 \u0111\u1ed3ng").toString();
                    break;
                }
                default:
                    break;
            }
            GameCanvas.textRenderer.addItem(i, texts);
        }
        smsIndex = 0;
        // titleBox holds the sent-message text for sub-mode 2, and infoBox holds the offer
        // description.
        GameCanvas.titleBox.setSize(viewWidth - GameCanvas.lineHeight - GameCanvas.lineHeight / 2, viewHeight);
        GameCanvas.titleBox.setDefaultColor(16777215);
        GameCanvas.titleBox.setText("Th\u00f4ng \u0111i\u1ec7p \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi!%n%H\u00e3y l\u01b0u l\u1ea1i k\u1ebft qu\u1ea3 \u0111\u1ec3 tr\u00e1nh vi\u1ec7c b\u1ecb m\u1ea5t h\u1ebft th\u00e0nh qu\u1ea3 t\u1eeb tr\u01b0\u1edbc \u0111\u1ebfn gi\u1edd.");
        GameCanvas.infoBox.setSize(viewWidth - (viewWidth >> 3),
                (GameCanvas.lineHeight - GameCanvas.margin << 1) - GameCanvas.lineHeight / 2 - 4);
        GameCanvas.infoBox.setDefaultColor(16777215);
        GameCanvas.infoBox.setText(GameText.smsOfferDescriptions[smsIndex]);
        System.out.println("---------------------- sms shop-------------------");
    }

    /**
     * Draws the offer screen over the battle or the map: row boxes, the highlight, row texts
     * greyed where isEnabled refuses them, the description box, soft keys, the scrollbar, and the
     * popup for sub-modes 1 and 2.
     */
    private void drawSms(Graphics graphics) {
        int scrollbarX = listX + listWidth + GameCanvas.margin;
        int infoWidth = viewWidth - (viewWidth >> 3);
        int infoHeight = GameCanvas.lineHeight << 1;
        int infoX = offsetX + (viewWidth - infoWidth) / 2;
        // The description box sits 26 pixels above the bottom of the view.
        int infoY = offsetY + viewHeight - infoHeight - 26;
        int popupHeight = GameCanvas.lineHeight * 5;
        int halfLine = GameCanvas.lineHeight / 2;
        graphics.setFont(GameCanvas.font);
        graphics.setColor(0);
        if (inBattle) {
            taskPanel.paint(graphics);
        } else {
            drawWorld(graphics);
        }
        graphics.setClip(0, 0, 176, 208);
        BattleScreen.drawSoftKeyBar(graphics, offsetX, offsetY, viewWidth, viewHeight);
        BattleScreen.drawMenuLabel(graphics, offsetY + 6, (byte) 4);
        graphics.setClip(offsetX, offsetY, viewWidth, viewHeight);
        // Rows are spaced panelH + margin apart, starting 7 pixels below panelY.
        for (int i = GameCanvas.textRenderer.visibleCount - 1; i >= 0; i--) {
            BattleScreen.drawHighlightBox(graphics, listX, panelY + (panelH + GameCanvas.margin) * i + 7, listWidth,
                    GameCanvas.lineHeight, 1, 2);
            if (GameCanvas.textRenderer.size > 0 && GameCanvas.textRenderer.selected == GameCanvas.textRenderer.topIndex + i) {
                BattleScreen.drawColoredFrame(graphics, listX + 2, panelY + (panelH + GameCanvas.margin) * i + 2 + 7,
                        listWidth - 4, GameCanvas.lineHeight - 4, 14443264, 14443264, 2, 2);
            }
        }
        // Only rows from topIndex up to the visible end are drawn.
        visibleEnd = Math.min(GameCanvas.textRenderer.size, GameCanvas.textRenderer.topIndex + GameCanvas.textRenderer.visibleCount);
        for (int i = visibleEnd - 1; i >= GameCanvas.textRenderer.topIndex; i--) {
            boolean selected;
            if (i == GameCanvas.textRenderer.selected) {
                selected = true;
            } else {
                selected = false;
            }
            if (isEnabled(i)) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(4473924);
            }
            TextList.paintItem(graphics, GameCanvas.textRenderer.items[i].values[0], listX + GameCanvas.margin,
                    panelY + (panelH + GameCanvas.margin) * (i - GameCanvas.textRenderer.topIndex) + 7 + 2, columnWidths[0],
                    GameCanvas.lineHeight, 20, selected);
        }
        graphics.setFont(GameCanvas.font);
        graphics.setClip(0, 0, 176, 208);
        BattleScreen.drawHighlightBox(graphics, infoX, infoY, infoWidth, infoHeight, 1, 2);
        GameCanvas.infoBox.paint(graphics, infoX + 10 - 7, infoY + 2 + 2);
        GameCanvas.drawSoftKey(graphics, offsetX + GameCanvas.margin, offsetX + viewWidth - GameCanvas.margin,
                offsetY + viewHeight - GameCanvas.margin, (byte) 2);
        GameCanvas.drawSoftKey(graphics, offsetX + GameCanvas.margin, offsetX + viewWidth - GameCanvas.margin,
                offsetY + viewHeight - GameCanvas.margin, (byte) 1);
        // The scrollbar runs beside the list, inset by four margins at the top.
        graphics.setClip(scrollbarX, panelY + (GameCanvas.margin << 2), 10, listHeight - (GameCanvas.margin << 3) + 2);
        BattleScreen.drawScrollbar(graphics, scrollbarX, panelY + (GameCanvas.margin << 2), 8,
                listHeight - (GameCanvas.margin << 3), GameCanvas.textRenderer.topIndex, GameCanvas.textRenderer.size,
                GameCanvas.textRenderer.visibleCount);
        // Sub-mode 1 shows the current hint line in a framed popup; sub-mode 2 shows the
        // sent-message text.
        if (smsMode == 1) {
            graphics.setClip(15, 69, 146, popupHeight);
            BattleScreen.drawDoubleFrame(graphics, 15, 69, 146, popupHeight);
            graphics.setFont(GameCanvas.font);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 176, 208);
            if (smsLines[smsLine] != null) {
                graphics.drawString(smsLines[smsLine], 88, 69 + (GameCanvas.lineHeight << 1), 17);
                return;
            }
        } else if (smsMode == 2) {
            graphics.setClip(15, 69, 146, popupHeight);
            BattleScreen.drawDoubleFrame(graphics, 15, 69, 146, popupHeight);
            graphics.setFont(GameCanvas.font);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 176, 208);
            GameCanvas.titleBox.paintLines(graphics, 25 - halfLine, 79, 17, -1, true);
        }
    }

    /**
     * Decides whether an offer can be chosen. In battle only offer 2 can. Out of battle, offers 0,
     * 1 and 4 are off once saveData flags 1, 2 and 3 are set, and offer 3 is off when all four
     * members are at level 99 or more or quest 2 is in state 1.
     */
    private boolean isEnabled(int index) {
        boolean enabled = true;
        if (!inBattle) {
            if (index == 0 && GameCanvas.saveData[1] == 1) {
                enabled = false;
            }
            if (index == 1 && GameCanvas.saveData[2] == 1) {
                enabled = false;
            }
            if (index == 3) {
                boolean allMaxLevel = true;
                for (short slot = 0; slot <= 3; slot++) {
                    if (PartyStats.levels[slot] < 99) {
                        allMaxLevel = false;
                    }
                }
                if (allMaxLevel || CellGrid.quests[2].state == 1) {
                    enabled = false;
                }
            }
            if (index == 4 && GameCanvas.saveData[3] == 1) {
                enabled = false;
            }
        } else {
            if (index == 0) {
                enabled = false;
            }
            if (index == 1) {
                enabled = false;
            }
            if (index == 3) {
                enabled = false;
            }
            if (index == 4) {
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Loads hint lines for a point-info type: types 2 and 5 give one line and type 6 gives two.
     * Other types leave the lines alone, and neither smsLine nor smsMode is changed here.
     */
    public final void showHint(int type) {
        switch (type) {
            case 2:
                smsCount = 1;
                smsLines[0] = GameText.rewardDescriptions[0];
                return;
            case 5:
                smsCount = 1;
                smsLines[0] = GameText.rewardDescriptions[6];
                return;
            case 6:
                smsCount = 2;
                smsLines[0] = GameText.rewardDescriptions[4];
                smsLines[1] = GameText.rewardDescriptions[5];
                break;
            default:
                break;
        }
    }
}
