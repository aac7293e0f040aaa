/*
 * Runs the whole MIDlet from one canvas. A thread in run repaints at least 62 ms apart, and each
 * paint call is one tick of a state machine keyed by the static state field. States -11 to -2
 * cover the slot screen, pause, quit countdown, exit prompt, game, title menu, press-key screen,
 * loading, sound prompt and logos; states 2 and 3 show sound settings and a scrolling text page.
 * Each tick handles the latest key for the current state, runs exit and entry actions when
 * nextState differs, then updates and draws. Key and pointer callbacks only record codes for the
 * next tick, while hideNotify, showNotify and onStateChanged adjust shared static game, timing and
 * save data.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Implements Runnable so it can serve as the body of the thread that runs the frame loop, and
 * StateListener so game code can report an outcome through onStateChanged.
 */
public final class GameCanvas extends Canvas implements StateListener
   ,Runnable
{
    /**
     * Starts in state -1 with nextState -2, so the first paint leaves a state that has no handlers
     * and enters the logo sequence. Fonts, line metrics, text boxes, the sound player and the
     * soft-key image are set up here because drawing code in many states reads them as statics.
     */
    public GameCanvas(Main main, Display display)
    {
        midlet = main;
        state = -1;
        nextState = -2;
        prevState = state;
        keyCount = 0;
        keyQueue = new int[5];
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
        // Each menu row is at least 20 pixels tall and keeps 3 pixels above the font height; a
        // 16-pixel font gives max(20, 19) = 20.
        lineHeight = (byte)Math.max(20, fontHeight + 3);
        // Half the spare row height, used to centre text vertically in a row: a 20-pixel row with
        // a 16-pixel font gives an offset of 2.
        textYOffset = (lineHeight - font.getHeight()) >> 1;
        imageCache = new ImageCache();
        gameStarted = false;
        // Single-entry palette shared by both wrapped text boxes.
        textColors = new int[] {
            0xff0000
        };
        titleBox = new WrappedText();
        titleBox.setPalette(textColors);
        titleBox.setFont(font);
        infoBox = new WrappedText();
        infoBox.setPalette(textColors);
        infoBox.setFont(font);
        textRenderer = new TextList();
        soundState = 0;
        musicState = 0;
        soundPlayer = new MidiPlayer();
        // soundState becomes 2 only when the first play(0, 0) call reports success; otherwise it
        // stays 0.
        if(soundPlayer.play(0, 0))
            soundState = 2;
        optionIndex = 0;
        // Full-screen mode matches the fixed 176 by 208 area that paint draws into.
        setFullScreenMode(true);
        random = new Random();
        Runtime.getRuntime();
        // The soft-key strip is loaded and pinned once; drawSoftKey indexes ImageCache.images with
        // it in any state, and this class never releases it.
        buttonImage = ImageCache.load("menu_3");
        imageCache.pin(buttonImage);
        // run loops until a quit path in state -9 clears this flag.
        running = true;
        paused = false;
    }

    /**
     * Releases the current game and clears the reference before purging the image cache;
     * afterwards gameState is null, so both callers stop the frame loop right after it.
     */
    private static void releaseGame()
    {
        gameState.release();
        gameState = null;
        ImageCache.purge();
    }

    /**
     * Called when the canvas is hidden. Drawing stops, the held direction slots and the shared
     * action flag are cleared so no key stays held, and this session's play time is added to
     * elapsedMillis. Requesting state -10 makes the next painted tick enter the pause screen, with
     * the current state kept in prevState.
     */
    protected final void hideNotify()
    {
        paused = true;
        if(gameStarted)
        {
            for(int i = 3; i >= 0; i--)
                gameState.heldDirections[i] = -1;

            BattleScene.actionPressed = false;
            // lastTime is the start of the latest frame, so the session length is measured up to
            // that frame rather than up to the current clock.
            elapsedMillis += lastTime - sessionStart;
        }
        nextState = -10;
    }

    /**
     * Restarts the session clock at the latest frame time so the hidden period is not counted as
     * play time.
     */
    protected final void showNotify()
    {
        paused = false;
        sessionStart = lastTime;
    }

    /**
     * Each pass records the frame start, samples frame duration, repaints synchronously unless
     * hidden, busy-yields until 52 ms have passed since the start, then sleeps another 10 ms, so
     * frames are at least 62 ms apart. Leaving the loop destroys the MIDlet.
     */
    public final void run()
    {
        while(running)
        {
            now = System.currentTimeMillis();
            // sampleTime and sampleFrames hold a running total over at most 10 frames and restart
            // from zero once 10 frames are counted.
            if(sampleFrames == 10)
            {
                sampleTime = 0L;
                sampleFrames = 0;
            }
            // Only positive intervals count, so two passes within the same millisecond add no
            // sample.
            if(now - lastTime > 0L)
            {
                sampleTime += now - lastTime;
                sampleFrames++;
            }
            lastTime = now;
            if(!paused)
            {
                // serviceRepaints blocks until paint returns, so all the logic in paint runs as
                // one tick per pass of this loop.
                repaint();
                serviceRepaints();
            }
            // The yield loop keeps the start-to-start spacing near the target even when paint
            // finishes early.
            while(System.currentTimeMillis() - now < 52L)
            {
                Thread.yield();
            }
            try
            {
                Thread.sleep(10L);
            }
            catch(Exception _ex) { }
        }
        midlet.destroyApp(true);
    }

    /**
     * One tick of the state machine, always in this order: input for the current state, clearing
     * of input, exit actions for the old state, entry actions for nextState, the per-frame update,
     * then drawing. Input handlers only set nextState, so a change requested here takes effect
     * before this tick's update. Update and drawing each have their own try block, so an exception
     * in one is printed and the other still runs.
     */
    protected final void paint(Graphics g)
    {
        // Restarts the release-queue cursor; only the game state drains the queue.
        keyIndex = 0;

        switch (state)
        {
        // Slot screen: every key is passed to handleKey.
        case -11:
            if (pendingKey >= 0)
            {
                handleKey(pendingKey);
            }
            break;

        // Pause screen: any key restarts sound when it is enabled, and key 10 also resumes the
        // state saved in prevState when the pause began.
        case -10:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                if (soundOn)
                {
                    soundPlayer.play(0, BattleScene.previousCid == 42 ? 10 : 2);
                    startMusic((byte)1);
                    soundState = 1;
                }
                if (key == 10)
                {
                    nextState = prevState;
                }
            }
            break;

        // Quit countdown: key 10 quits at once, and any other key cancels back to the title menu.
        case -9:
            if (pendingKey >= 0)
            {
                if (pendingKey != 10)
                {
                    nextState = -6;
                    break;
                }
                releaseGame();
                running = false;
            }
            break;

        // Exit prompt. With no game running, 5 or 10 goes to the quit countdown and 11 returns to
        // the title menu. During a game, confirming goes to the press-key screen, whose entry
        // replaces the game, and 11 resumes play with game status 50.
        case -8:
            if (pendingKey >= 0)
            {
                switch (pendingKey)
                {
                case 5:
                case 10:
                    if (!gameStarted)
                        nextState = -9;
                    else
                        nextState = -5;
                    break;

                case 11:
                    if (!gameStarted)
                    {
                        nextState = -6;
                    }
                    else
                    {
                        nextState = -7;
                        gameState.status = 50;
                    }
                    break;
                }
            }
            break;

        // In the game, the single pressed key goes to onKeyPress and each queued release goes to
        // onKeyRelease in arrival order.
        case -7:
            if (pendingKey >= 0)
            {
                gameState.onKeyPress(pendingKey);
            }
            while (keyIndex < keyCount)
            {
                gameState.onKeyRelease(keyQueue[keyIndex++]);
            }
            break;

        // Title menu: keys are ignored until the opening animation sets titleMenuState to 1. Keys
        // 4 and 6 move through optionIds with wrap-around. Keys 5 and 10 act on the id under the
        // cursor rather than on the cursor position, because id 0 is present only when a save
        // exists.
        case -6:
            if (pendingKey >= 0)
            {
                if (titleMenuState != 0)
                {
                    switch (pendingKey)
                    {
                    case 4:
                        optionIndex--;
                        // Wrap example: with 4 options, moving back from index 0 lands on index 3.
                        if (optionIndex < 0)
                            optionIndex = (byte)(optionCount - 1);
                        break;

                    case 5:
                    case 10:
                        switch (optionIds[optionIndex])
                        {
                        // Id 0 opens the slot screen in load mode, which is menuChoice 1.
                        case 0:
                            loadFromSlot = true;
                            nextState = -11;
                            menuChoice = 1;
                            break;

                        // Id 1 starts a new game, and play time starts counting from this tick.
                        case 1:
                            loadFromSlot = false;
                            nextState = -7;
                            delayTimer = 7;
                            elapsedMillis = 0L;
                            sessionStart = lastTime;
                            break;

                        case 2:
                            nextState = 2;
                            break;

                        case 3:
                            nextState = 1;
                            break;

                        case 4:
                            nextState = 3;
                            break;

                        case 5:
                            nextState = -8;
                            break;
                        }
                        break;

                    case 6:
                        optionIndex++;
                        if (optionIndex > optionCount - 1)
                            optionIndex = 0;
                        break;
                    }
                }
            }
            break;

        // Press-key screen: any key goes to the title menu.
        case -5:
            if (pendingKey >= 0)
                nextState = -6;
            break;

        // Sound prompt: 4 picks yes, 6 picks no, and 5 or 10 confirms; the exit action of this
        // state reads the chosen soundOn.
        case -3:
            if (pendingKey >= 0)
            {
                switch (pendingKey)
                {
                case 4:
                    soundOn = true;
                    break;

                case 5:
                case 10:
                    nextState = -5;
                    break;

                case 6:
                    soundOn = false;
                    break;
                }
            }
            break;

        // Logo sequence: a key skips it only while delayTimer is still 0.
        case -2:
            if (pendingKey >= 0 && delayTimer == 0)
                nextState = -3;
            break;

        // State 1 returns to the title menu on key 11 only.
        case 1:
            if (pendingKey >= 0)
            {
                switch (pendingKey)
                {
                case 11:
                    pendingState = -6;
                    nextState = pendingState;
                    break;
                }
            }
            break;

        // Sound settings: 4 and 6 flip the pending choice, which is applied only on confirm. The
        // player is started or closed only when the choice differs from the current soundOn.
        case 2:
            if (pendingKey >= 0)
            {
                switch (pendingKey)
                {
                case 4:
                    soundChoice = !soundChoice;
                    break;

                case 5:
                case 10:
                    if (!soundOn && soundChoice)
                    {
                        soundOn = true;
                        soundPlayer.play(0, 3);
                        startMusic((byte)1);
                        soundState = 1;
                    }
                    else if (soundOn && !soundChoice)
                    {
                        soundOn = false;
                        soundPlayer.close();
                        soundState = 3;
                    }
                    // After applying the choice, returns to whichever side is active: the title
                    // menu, or during a game the game with status 50.
                    if (!gameStarted)
                    {
                        nextState = -6;
                    }
                    else
                    {
                        nextState = -7;
                        gameState.status = 50;
                    }
                    break;

                case 6:
                    soundChoice = !soundChoice;
                    soundPlayer.setVolume(volume);
                    break;
                }
            }
            break;

        // Text page: 5 or 10 returns to the title menu.
        case 3:
            if (pendingKey >= 0)
            {
                switch (pendingKey)
                {
                case 5:
                case 10:
                    pendingState = -6;
                    nextState = pendingState;
                    break;
                }
            }
            break;
        }
        // Input is consumed once per tick; releases that the game state did not drain are dropped
        // here.
        keyCount = 0;
        pendingKey = -1;
        // Exit actions of the state being left, run before the entry actions of the next one.
        if (nextState != state)
        {
            switch (state)
            {
            // Leaving the game state while gameStarted is false resets the game object.
            case -7:
                if (!gameStarted)
                {
                    gameState.reset();
                }
                break;

            // Leaving the press-key screen frees its prompt image and purges the cache; the other
            // title images stay loaded for the menu.
            case -5:
                if (pressImage >= 0)
                {
                    ImageCache.release(pressImage);
                    pressImage = -1;
                }
                ImageCache.purge();
                break;

            case -3:
                // Leaving the sound prompt opens the store, loads or creates record 1 (the 72-byte
                // settings record, byte 0 the volume) and then record 2 (the table of three
                // 18-byte slot headers). The game object is created last, once both are ready.
                recordStore = new RecordStorage("n7610_SMS");
                saveData = recordStore.loadRecord(1);
                if (saveData == null)
                {
                    System.out.println("aaaaaaaaaaaaaaa");
                    saveData = new byte[72];
                    // A new settings record gets volume 6 with sound on and 0 with sound off.
                    volume = (byte)(soundOn ? 6 : 0);
                    saveData[0] = volume;
                    recordStore.saveRecord(1, saveData);
                }
                else
                {
                    System.out.println("bbbbbbbbbbbbbbbb");
                    // With sound on, a stored volume of 0 or less is replaced by 6; with sound
                    // off, 0 is written back so the record matches.
                    if (soundOn)
                    {
                        if ((volume = saveData[0]) <= 0)
                            volume = 6;
                    }
                    else
                    {
                        volume = 0;
                        saveData[0] = volume;
                        recordStore.saveRecord(1, saveData);
                    }
                }
                soundPlayer.setVolume(volume);
                // A missing slot table is built as 54 bytes in which each slot's location byte and
                // four party icon bytes are -1, the mark of an empty slot throughout this class.
                // Records 3 to 5, the per-slot game records used as 3 plus the slot index, are
                // created with the same bytes.
                if ((slotData = recordStore.loadRecord(2)) == null)
                {
                    slotData = new byte[54];
                    for (int slot = 2; slot >= 0; slot--)
                    {
                        for (int member = 3; member >= 0; member--)
                        {
                            slotData[slot * 18 + 14 + member] = -1;
                            slotData[slot * 18] = -1;
                        }
                    }

                    recordStore.saveRecord(2, slotData);
                    for (int record = 3; record < 6; record++)
                        recordStore.saveRecord(record, slotData);

                }
                gameState = new BattleScene(this);
                break;

            // Leaving the logo sequence frees the last logo image.
            case -2:
                if (logoImage >= 0)
                {
                    ImageCache.release(logoImage);
                    ImageCache.purge();
                    logoImage = -1;
                }
                break;
            }
        }

        // Runs on every tick while nextState is -7 and a game is running, both on a return from a
        // menu and on each ordinary game frame, and always before the entry actions below.
        if (nextState == -7 && gameStarted)
            gameState.changeState();
        // Entry actions for the new state; frameCounter restarts at 0 on each switch.
        if (nextState != state)
        {
            frameCounter = 0;
            switch (nextState)
            {
            // Slot screen layout: rows are 8 margins narrower than the screen and centred, each
            // two lines plus a margin tall, and the middle column fits the widest time text. With
            // margin 4 and lineHeight 20, rows are 144 wide at x 16 and 44 tall.
            case -11:
                delayTimer = 0;
                titleBox.setSize(screenWidth - (margin << 1), lineHeight << 1);
                titleBox.setDefaultColor(0);
                slotMode = 0;
                contentWidth = screenWidth - (margin << 3);
                contentX = offsetX + (screenWidth - contentWidth >> 1);
                contentHeight = (lineHeight << 1) + margin;
                slotLabels = new String[3];
                slotWidths = new int[3];
                slotWidths[0] = contentWidth >> 1;
                slotWidths[1] = font.stringWidth("88:88:88");
                slotWidths[2] = contentWidth >> 1;
                textRenderer.configure(contentWidth, gameState.menuScreen.contentHeight, font, contentWidth, contentHeight, margin, slotWidths);
                // listHeight spans the visible rows with a margin between them: 3 rows of 44 give
                // 48 * 2 + 44 = 140.
                gameState.menuScreen.listHeight = (contentHeight + margin) * (textRenderer.visibleCount - 1) + contentHeight;
                // Centres the list vertically inside the menu screen's content area below its
                // title.
                contentY = gameState.menuScreen.titleY + (gameState.menuScreen.contentHeight - gameState.menuScreen.listHeight >> 1);
                // Adds one item per slot, each built from the stored slot header.
                for (int slot = 0; slot < 3; slot++)
                {
                    fillSlotText(slotLabels, slot);
                    textRenderer.addItem(0, slotLabels);
                }

                break;

            // 20 ticks of at least 62 ms each, so the quit countdown lasts at least 1.24 s.
            case -9:
                delayTimer = 20;
                break;

            // Full-width prompt box four lines tall, centred above the bottom soft-key line; with
            // lineHeight 20 it sits at y (208 - 20 - 80) / 2 = 54.
            case -8:
                contentWidth = screenWidth;
                contentHeight = lineHeight << 2;
                contentX = (176 - contentWidth) >> 1;
                contentY = (208 - lineHeight - contentHeight) >> 1;
                titleBox.setSize(contentWidth - (margin << 1), contentHeight - (margin << 1));
                titleBox.setText("Tho\u00e1t?");
                titleBox.setDefaultColor(0);
                break;

            // First entry into the game from the title side: every title image is released and the
            // cache purged before the game resets. Loading from a slot then restores the game
            // record and the saved play time.
            case -7:
                if (!gameStarted)
                {
                    if (logoImage >= 0)
                    {
                        ImageCache.release(logoImage);
                        logoImage = -1;
                    }
                    if (titleFrameImage >= 0)
                    {
                        ImageCache.release(titleFrameImage);
                        titleFrameImage = -1;
                    }
                    if (titleWordImage >= 0)
                    {
                        ImageCache.release(titleWordImage);
                        titleWordImage = -1;
                    }
                    if (menu4Image >= 0)
                    {
                        ImageCache.release(menu4Image);
                        menu4Image = -1;
                    }
                    if (uiImage >= 0)
                    {
                        ImageCache.release(uiImage);
                        uiImage = -1;
                    }
                    if (menu2Image >= 0)
                    {
                        ImageCache.release(menu2Image);
                        menu2Image = -1;
                    }
                    if (moneyImage >= 0)
                    {
                        ImageCache.release(moneyImage);
                        moneyImage = -1;
                    }
                    if (menuWordImage >= 0)
                    {
                        ImageCache.release(menuWordImage);
                        menuWordImage = -1;
                    }
                    // Entries in tableImages are released one by one, and the array is then
                    // dropped rather than reset to -1 values.
                    if (tableImages != null)
                    {
                        for (int i = 0; i < tableImages.length; i++)
                            ImageCache.release(tableImages[i]);

                    }
                    tableImages = null;
                    if (menuWord5Image >= 0)
                    {
                        ImageCache.release(menuWord5Image);
                        menuWord5Image = -1;
                    }
                    if (titleArrowImage >= 0)
                    {
                        ImageCache.release(titleArrowImage);
                        titleArrowImage = -1;
                    }
                    if (frameImage >= 0)
                    {
                        ImageCache.release(frameImage);
                        frameImage = -1;
                    }
                    if (titleImage >= 0)
                    {
                        ImageCache.release(titleImage);
                        titleImage = -1;
                    }
                    ImageCache.purge();
                    gameState.reset();
                    if (loadFromSlot)
                    {
                        BattleScene.loadGame(3 + textRenderer.selected);
                        elapsedMillis = 0L;
                        // Rebuilds the 8-byte little-endian play time, with byte 1 the lowest and
                        // byte 8 the highest. Addition binds before &, so 0xff & (256 + b) turns
                        // the signed byte back into 0 to 255.
                        for (int i = 7; i >= 0; i--)
                            elapsedMillis = (elapsedMillis <<= 8) + (0xff & 256 + slotData[textRenderer.selected * 18 + 1 + i]);

                        sessionStart = lastTime;
                        PartyStats.recalcAll();
                    }
                    // gameStarted is set only here, after the game's own changeState, so the
                    // gameStarted check earlier in this tick did not fire.
                    gameState.changeState();
                    gameStarted = true;
                }
                break;

            // Title menu entry: option id 0 is offered only if some slot's location byte is not
            // -1. The frame bar sits its 29-pixel height above the bottom line, and the opening
            // animation counts titleAnimFrame down from 6.
            case -6:
                boolean hasSave = false;
                for (int slot = 2; slot >= 0; slot--)
                    if (slotData[slot * 18] != -1)
                    {
                        hasSave = true;
                        break;
                    }

                if (hasSave)
                    optionIds = new int[] {
                        0, 1, 2, 4, 5
                    };
                else
                    optionIds = new int[] {
                        1, 2, 4, 5
                    };
                optionCount = optionIds.length;
                contentY = 208 - lineHeight - 29;
                contentX = -2;
                titleMenuState = 0;
                titleAnimLength = 6;
                titleAnimFrame = 6;
                break;

            // Press-key screen entry: restarts the sound player, replaces a running game with a
            // fresh BattleScene and clears gameStarted, then loads and pins each title image whose
            // index is still -1.
            case -5:
                musicState = 0;
                if (soundPlayer.play(0, 0))
                {
                    soundState = 2;
                }
                if (gameStarted)
                {
                    if (gameState != null)
                        gameState.release();
                    gameState = null;
                    gameState = new BattleScene(this);
                    gameStarted = false;
                }
                if (titleImage == -1)
                {
                    titleImage = ImageCache.load("title_7");
                    imageCache.pin(titleImage);
                }
                if (titleFrameImage == -1)
                {
                    titleFrameImage = ImageCache.load("title_frame");
                    imageCache.pin(titleFrameImage);
                }
                if (titleWordImage == -1)
                {
                    titleWordImage = ImageCache.load("title_word");
                    imageCache.pin(titleWordImage);
                }
                if (menu4Image == -1)
                {
                    menu4Image = ImageCache.load("menu_4");
                    imageCache.pin(menu4Image);
                }
                if (menu2Image == -1)
                {
                    menu2Image = ImageCache.load("menu_2");
                    imageCache.pin(menu2Image);
                }
                if (uiImage == -1)
                {
                    uiImage = ImageCache.load("ui02");
                    imageCache.pin(uiImage);
                }
                if (moneyImage == -1)
                {
                    moneyImage = ImageCache.load("menu_money");
                    imageCache.pin(moneyImage);
                }
                if (menuWordImage == -1)
                {
                    menuWordImage = ImageCache.load("menu_word1");
                    imageCache.pin(menuWordImage);
                }
                // tableImages gets one pinned cache index per name in Tables.imageNames.
                if (tableImages == null)
                {
                    tableImages = new int[Tables.imageNames.length];
                    for (int i = 0; i < tableImages.length; i++)
                    {
                        tableImages[i] = ImageCache.load(Tables.imageNames[i]);
                        imageCache.pin(tableImages[i]);
                    }

                }
                if (menuWord5Image == -1)
                {
                    menuWord5Image = ImageCache.load("menu_word5");
                    imageCache.pin(menuWord5Image);
                }
                if (pressImage == -1)
                {
                    pressImage = ImageCache.load("press");
                    imageCache.pin(pressImage);
                }
                if (titleArrowImage == -1)
                {
                    titleArrowImage = ImageCache.load("title_46");
                    imageCache.pin(titleArrowImage);
                }
                contentY = 208 - lineHeight - 29;
                break;

            // Loading screen: one cache index per tick from 0 to maxIndex, so loadTotal covers
            // those maxIndex + 1 loads plus the tick that creates the game.
            case -4:
                loadTotal = ImageCache.maxIndex + 2;
                loadIndex = 0;
                break;

            case -3:
                soundOn = true;
                break;

            // An index of -1 makes the first logo tick load the first image without releasing
            // anything.
            case -2:
                logoImage = -1;
                break;

            // Sound settings box: 16 pixels narrower than the screen, at most 8 lines tall, and
            // centred below half a line. With lineHeight 20 it is 160 wide at x 8 and min(168,
            // 160) = 160 tall at y 10 + 4 = 14. Subtraction binds before the shift, so 176 - w >>
            // 1 is (176 - w) / 2.
            case 2:
                contentWidth = screenWidth - 16;
                contentHeight = Math.min(screenHeight - (lineHeight << 1), lineHeight << 3);
                contentY = offsetY + (lineHeight >> 1) + (screenHeight - (lineHeight << 1) - contentHeight >> 1);
                contentX = 176 - contentWidth >> 1;
                // The toggle starts from the current setting.
                soundChoice = soundOn;
                break;

            // The text page uses the same box; the wrapped text fills it, and scrolling restarts
            // from the start position.
            case 3:
                contentWidth = screenWidth - 16;
                contentHeight = Math.min(screenHeight - (lineHeight << 1), lineHeight << 3);
                contentY = offsetY + (lineHeight >> 1) + (screenHeight - (lineHeight << 1) - contentHeight >> 1);
                contentX = 176 - contentWidth >> 1;
                titleBox.setSize(contentWidth, contentHeight);
                titleBox.setText("Th\u1EE7y h\u1EED Online %n%  - Chi\u1EBFn \u0111\u1ECBa lu\u1EADn Anh h\u00F9ng%n%Phi\u00EAn b\u1EA3n 1.0%n%B\u1EA3n quy\u1EC1n cung c\u1EA5p:%n%C\u00F4ng ty ph\u1EA7n m\u1EC1m Nova - Th\u01B0\u1EE3ng H\u1EA3i - Trung Qu\u1ED1c%n%Nh\u00E0 ph\u00E1t h\u00E0nh t\u1EA1i Vi\u1EC7t Nam: Lumen Game - Viet Nam%n%Web: www.lumen.example%n%www.nova.example%n%Mail: contact@lumen.example%n%info@nova.example%n%\u0110i\u1EC7n tho\u1EA1i:%n%(+00)000000000%n%");
                titleBox.setDefaultColor(0x59221a);
                textPage = 0;
                resetScroll();
                break;
            }
            // prevState records the state just left, which the pause screen uses to resume.
            prevState = state;
            state = nextState;
        }

        try
        {
            // frameCounter runs from 0 to 2520 and then restarts; the animations below use its low
            // bits.
            if (frameCounter < 2520)
                frameCounter++;
            else
                frameCounter = 0;
            switch (state)
            {
            case -11:
                startMusic((byte)1);
                break;

            // While paused, a player that is marked looping is closed.
            case -10:
                if (soundOn && soundState == 1)
                {
                    soundPlayer.close();
                    soundState = 3;
                }
                break;

            // Quits when the countdown set on entry reaches exactly 0; the > 0 check keeps it from
            // going negative.
            case -9:
                if (delayTimer > 0 && --delayTimer == 0)
                {
                    releaseGame();
                    running = false;
                }
                break;

            case -8:
                startMusic((byte)1);
                break;

            case -7:
                gameState.update();
                break;

            case -6:
                startMusic((byte)1);
                // Counts the opening animation down one step per tick; at 0 the menu becomes
                // active.
                if (titleMenuState == 0 && titleAnimFrame > 0 && --titleAnimFrame == 0)
                    titleMenuState = 1;
                break;

            case -5:
                startMusic((byte)1);
                break;

            // Loads one image per tick so the progress bar can be drawn between loads; after the
            // last index the game is created and the press-key screen follows.
            case -4:
                if (loadIndex <= ImageCache.maxIndex)
                {
                    imageCache.load(loadIndex);
                    loadIndex++;
                } else
                {
                    gameState = new BattleScene(this);
                    nextState = -5;
                }
                break;

            // A new logo image is shown every 30 ticks: ticks 0, 30 and 60 load Logo1, Logo2 and
            // Logo3, and so on. The first name that yields no image ends the sequence.
            case -2:
                if (delayTimer % 30 == 0)
                {
                    if (logoImage >= 0)
                    {
                        ImageCache.release(logoImage);
                        ImageCache.purge();
                        logoImage = -1;
                    }
                    logoImage = ImageCache.load(new StringBuffer("Logo").append(delayTimer / 30 + 1).toString());
                    imageCache.pin(logoImage);
                    if (ImageCache.images[logoImage] == null)
                        nextState = -3;
                }
                delayTimer++;
                break;

            case 2:
                startMusic((byte)1);
                break;

            // Text page: when the text is taller than its box, the scroll speeds up to 2 pixels
            // per tick and restarts from below the box once the last line has left the top.
            case 3:
                startMusic((byte)1);
                if (titleBox.getContentHeight() > titleBox.height)
                {
                    accelerateScroll(false, 1);
                    stepScrollUp();
                    // Equality with the content height is reached only through the snap in
                    // stepScrollUp, which also zeroes the speed until the reset.
                    if (scrollOffset == titleBox.getContentHeight())
                        resetScroll();
                }
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            switch (state)
            {
            case -11:
                drawSlotScreen(g);
                break;

            case -10:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setFont(font);
                g.setColor(0xffffff);
                // Anchor 33 is HCENTER | BOTTOM, so the text ends just above the screen centre.
                g.drawString("Nh\u1EA5n ph\u00EDm tr\u00E1i", 88, 104, 33);
                drawSoftKey(g, 2, 174, 206, (byte)1);
                break;

            case -9:
                g.setColor(0);
                g.setFont(font);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                break;

            case -8:
                if (gameStarted)
                    gameState.drawField(g);
                else
                    drawTitleBackground(g);
                g.setFont(font);
                BattleScreen.drawPanel(g, contentX, contentY, contentWidth, contentHeight);
                g.setColor(0);
                // Anchor 17 is HCENTER | TOP.
                titleBox.paintLines(g, contentX + margin, contentY + margin, 17, 0, true);
                if (!gameStarted)
                {
                    drawSoftKey(g, 2, 174, 206, (byte)1);
                    drawSoftKey(g, 2, 174, 206, (byte)2);
                }
                break;

            case -7:
                gameState.draw(g);
                break;

            case -6:
                drawTitleBackground(g);
                break;

            case -5:
                g.setColor(0);
                g.setFont(font);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                if (titleImage != -1)
                    g.drawImage(ImageCache.images[titleImage], 88, 104, 3);
                g.setColor(0xffffff);
                // Bit 2 of frameCounter blinks the prompt: it is shown for 4 ticks and hidden for
                // 4 ticks.
                if ((frameCounter & 4) == 0)
                    BattleScreen.drawOutlinedText(g, "Nh\u1EA5n ph\u00EDm b\u1EA5t k\u1EF3", 88, contentY, 17, 0xffff00, 0);
                break;

            case -4:
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setFont(font);
                // Math.max keeps the total at least as large as the current index.
                BattleScreen.drawLoadingProgress(g, loadIndex, Math.max(loadIndex, loadTotal));
                break;

            case -3:
                g.setFont(font);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                // The selected answer is drawn in white and the other in grey.
                g.drawString("M\u1EDF \u00E2m thanh?", 88, 96, 33);
                if (soundOn)
                {
                    g.drawString("C\u00F3", 44, 112, 17);
                    g.setColor(0x444444);
                    g.drawString("Kh\u00F4ng", 132, 112, 17);
                }
                else
                {
                    g.drawString("Kh\u00F4ng", 132, 112, 17);
                    g.setColor(0x444444);
                    g.drawString("C\u00F3", 44, 112, 17);
                }
                break;

            case -2:
                if (ImageCache.images[logoImage] != null)
                {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, 176, 208);
                    // Centres the logo on a white screen; the subtraction binds before the shift,
                    // and anchor 20 is TOP | LEFT.
                    g.drawImage(ImageCache.images[logoImage], 176 - ImageCache.images[logoImage].getWidth() >> 1, 208 - ImageCache.images[logoImage].getHeight() >> 1, 20);
                }
                break;

            case 1:
                break;

            case 2:
                drawTitleBackground(g);
                g.setClip(0, 0, 176, 208);
                BattleScreen.drawWindowPanel(g, offsetX, offsetY, screenWidth, screenHeight);
                g.setClip(contentX, contentY, contentWidth, contentHeight);
                BattleScreen.drawColoredFrame(g, contentX, contentY, contentWidth, contentHeight, 0xf3dd9c, 0xf3dd9c, 1, 2);
                g.setColor(0x59221a);
                g.drawString("\u00C2m l\u01B0\u1EE3ng", 88, contentY + margin, 17);
                g.setClip(0, 0, 176, 208);
                // The value label sits three lines below the box top, centred at x 88 between the
                // arrows at x 70 and x 103.
                int toggleY = contentY + lineHeight * 3;
                BattleScreen.drawArrow(g, 70, toggleY + (fontHeight - 8 >> 1), 5, 9, 3, 0x59221a, 0xaa7950);
                BattleScreen.drawArrow(g, 103, toggleY + (fontHeight - 8 >> 1), 4, 8, 1, 0x59221a, 0xaa7950);
                g.setColor(0x550a94);
                g.drawString(GameText.toggleLabels[soundChoice ? 0 : 1], 88, toggleY, 17);
                drawSoftKey(g, 2, 174, 206, (byte)1);

                break;

            case 3:
                drawTitleBackground(g);
                g.setClip(0, 0, 176, 208);
                BattleScreen.drawWindowPanel(g, offsetX, offsetY, screenWidth, screenHeight);
                g.setClip(contentX, contentY, contentWidth, contentHeight);
                BattleScreen.drawColoredFrame(g, contentX, contentY, contentWidth, contentHeight, 0xf3dd9c, 0xf3dd9c, 1, 2);
                // The text moves up by scrollOffset; a negative offset set by resetScroll places
                // it below the box top.
                titleBox.paint(g, contentX + margin, contentY + margin - scrollOffset);
                // The bottom passed is the window bottom minus half the space a 14-pixel button
                // leaves in a line, which is 205 with lineHeight 20.
                drawSoftKey(g, offsetX + 4, (offsetX + screenWidth) - 5, (offsetY + screenHeight) - (lineHeight - 14 >> 1), (byte)1);
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Keeps only the latest press, as a mapped key code, until the next tick; earlier presses in
     * the same tick are overwritten.
     */
    public final void keyPressed(int keyCode)
    {
        pendingKey = ItemMenuScreen.mapKeyCode(keyCode);
    }

    /**
     * Queues releases in order for the game state, at most 5 per tick; further releases are
     * dropped.
     */
    public final void keyReleased(int keyCode)
    {
        if(keyCount < 5)
            keyQueue[keyCount++] = ItemMenuScreen.mapKeyCode(keyCode);
    }

    protected final void pointerDragged(int x, int y)
    {
    }

    /**
     * Lifting the pointer discards any press or queued release not yet handled.
     */
    protected final void pointerReleased(int x, int y)
    {
        keyCount = 0;
        pendingKey = -1;
    }

    /**
     * Turns touches into raw key codes, passed through the same mapping as keyPressed, by screen
     * region and state. Any touch counts on the press-key screen. The title menu has two square
     * areas and two bottom corners, the game has one strip when gameState.cid is 42, and other
     * states use the left and right parts of the lower screen from y 108.
     */
    protected final void pointerPressed(int x, int y)
    {
        if(state == -5)
        {
            pendingKey = ItemMenuScreen.mapKeyCode(-5);
            return;
        }
        if(state == -6)
        {
            // Square areas span x 13 to 43 and x 133 to 163 at y 158 to 188; the corners below
            // them are 50 by 20.
            if(x >= 13 && x <= 43 && y >= 158 && y <= 188)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-3);
                return;
            }
            if(x >= 133 && x <= 163 && y >= 158 && y <= 188)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-4);
                return;
            }
            if(x >= 0 && x <= 50 && y >= 188 && y <= 208)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-6);
                return;
            }
            if(x >= 126 && x <= 176 && y >= 188 && y <= 208)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-7);
                return;
            }
        } else
        if(state == -7 && gameState.cid == 42)
        {
            // The strip is one line tall from y 143, and the key it sends depends on
            // taskPanel.autoBattle.
            if(x >= 0 && x <= 176 && y >= 143 && y <= 143 + lineHeight)
            {
                if(gameState.taskPanel.autoBattle)
                {
                    pendingKey = ItemMenuScreen.mapKeyCode(Canvas.KEY_NUM5);
                    return;
                } else
                {
                    pendingKey = ItemMenuScreen.mapKeyCode(Canvas.KEY_NUM3);
                    return;
                }
            }
        } else
        {
            // Touches at x 81 to 95, between the two halves, send nothing.
            if(x >= 0 && x <= 80 && y >= 108 && y <= 208)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-6);
                return;
            }
            if(x >= 96 && x <= 176 && y >= 108 && y <= 208)
            {
                pendingKey = ItemMenuScreen.mapKeyCode(-7);
            }
        }
    }

    /**
     * Clears the screen and draws the title picture centred. On the title menu it adds the
     * animated frame bar and, once the menu is active, the current option word and two bobbing
     * arrows. Other screens call it as a backdrop.
     */
    private void drawTitleBackground(Graphics g)
    {
        g.setColor(0);
        g.setFont(font);
        g.setClip(0, 0, 176, 208);
        g.fillRect(0, 0, 176, 208);
        if(titleImage != -1)
            g.drawImage(ImageCache.images[titleImage], 88, 104, 3);
        if(state == -6)
        {
            if(titleFrameImage != -1)
            {
                // The frame is drawn as two 90-pixel halves that open from the centre. With
                // titleAnimLength 6 and titleAnimFrame 3, each half shows 45 pixels: the left half
                // draws image columns 0 to 44 at x +45 to +89, and the right half draws columns
                // 135 to 179 at x +90 to +134.
                g.setClip(contentX + (titleAnimFrame * 90) / titleAnimLength, contentY, ((titleAnimLength - titleAnimFrame) * 90) / titleAnimLength, 29);
                g.drawImage(ImageCache.images[titleFrameImage], contentX + (titleAnimFrame * 90) / titleAnimLength, contentY, 20);
                g.setClip(contentX + 90, contentY, ((titleAnimLength - titleAnimFrame) * 90) / titleAnimLength, 29);
                g.drawImage(ImageCache.images[titleFrameImage], contentX - (titleAnimFrame * 90) / titleAnimLength, contentY, 20);
            }
            if(titleMenuState == 1)
            {
                int wordX = contentX + 45;
                int wordY = contentY + 6;
                if(titleWordImage != -1)
                {
                    g.setClip(wordX, wordY, 89, 16);
                    // The word image is a column of 16-pixel rows, one per option id; shifting it
                    // up by id * 16 inside a 16-pixel clip shows that row, so id 4 shifts by 64.
                    g.drawImage(ImageCache.images[titleWordImage], wordX, wordY - (optionIds[optionIndex] << 4), 20);
                }
                if(titleArrowImage != -1)
                {
                    // bob cycles through -1, 0 and 1, changing every 2 ticks; the left arrow moves
                    // left while the right one moves right.
                    int bob = ((frameCounter >> 1) % 3) - 1;
                    g.setClip(contentX + 24 - bob, contentY + 7, 14, 15);
                    g.drawImage(ImageCache.images[titleArrowImage], contentX + 24 - bob, contentY + 7, 20);
                    g.setClip((contentX + 180 - 14) - 24 + bob, contentY + 7, 14, 15);
                    g.drawImage(ImageCache.images[titleArrowImage], (contentX + 180 - 14 - 14) - 24 + bob, contentY + 7, 20);
                }
                drawSoftKey(g, 2, 174, 206, (byte)1);
            }
        }
    }

    /**
     * Draws the slot screen over the game world or the title backdrop. It shows the slot rows in
     * the TextList window and a scrollbar when not all rows fit. It then draws the option list or
     * confirm dialog for the current slotMode, and the money panel.
     */
    private void drawSlotScreen(Graphics g)
    {
        if(gameStarted)
            gameState.drawWorld(g);
        else
            drawTitleBackground(g);
        g.setClip(0, 0, 176, 208);
        BattleScreen.drawSoftKeyBar(g, offsetX, offsetY, screenWidth, screenHeight);
        BattleScreen.drawMenuLabel(g, offsetY + 6, (byte)7);
        visibleRowEnd = Math.min(textRenderer.size, textRenderer.topIndex + textRenderer.visibleCount);
        g.setClip(offsetX, offsetY, screenWidth, screenHeight);
        // Rows are drawn from the last visible one up to topIndex; each row lies contentHeight +
        // margin below the one above it, which is 48 pixels with lineHeight 20 and margin 4.
        for(int slot = visibleRowEnd - 1; slot >= textRenderer.topIndex; slot--)
        {
            boolean selected = slot == textRenderer.selected;
            int y = contentY + (contentHeight + margin) * (slot - textRenderer.topIndex);
            g.setClip(contentX, y, contentWidth, contentHeight);
            BattleScreen.drawHighlightBox(g, contentX, y, contentWidth, contentHeight, 1, 2);
            if(selected)
                BattleScreen.drawColoredFrame(g, contentX + 2, y + 2, contentWidth - 4, contentHeight - 4, 0xdc6300, 0xdc6300, 0, 2);
            g.setFont(font);
            g.setColor(0xffffff);
            // A used slot shows the location at the left and the time at the right of the first
            // line, the money at the right of the second line, and party icons at the bottom left;
            // anchor 24 is TOP | RIGHT.
            if(slotData[slot * 18] != -1)
            {
                TextList.paintItem(g, textRenderer.items[slot].values[0], contentX + margin, y + (margin >> 1) + textYOffset, slotWidths[0], lineHeight, 20, selected);
                TextList.paintItem(g, textRenderer.items[slot].values[1], (contentX + contentWidth) - margin - slotWidths[1], y + (margin >> 1) + textYOffset, slotWidths[1], lineHeight, 24, selected);
                TextList.paintItem(g, textRenderer.items[slot].values[2], (contentX + contentWidth) - margin - slotWidths[2], y + (margin >> 1) + lineHeight + textYOffset, slotWidths[2], lineHeight, 24, selected);
                int iconX = contentX + margin;
                // Icons pack to the left, so an empty member byte of -1 leaves no gap.
                for(int member = 0; member < 4; member++)
                    if(slotData[slot * 18 + 14 + member] != -1)
                    {
                        int iconY = (y + contentHeight) - margin - 20;
                        byte icon = slotData[slot * 18 + 14 + member];
                        if(uiImage != -1)
                        {
                            g.setClip(iconX, iconY, 19, 20);
                            // uiImage is a row of 19-pixel icons; drawing it shifted left by icon
                            // * 19 inside a 19 by 20 clip shows one icon, so icon 3 shifts it 57
                            // pixels.
                            g.drawImage(ImageCache.images[uiImage], iconX - icon * 19, iconY, 20);
                        }
                        iconX += 19;
                    }

            } else
            {
                g.drawString("- K\u1EF7 l\u1EE5c m\u1EDBi-", contentX + (contentWidth >> 1), y + (margin >> 1) + textYOffset, 17);
            }
        }

        g.setClip(offsetX, offsetY, screenWidth, screenHeight);
        if(textRenderer.size > textRenderer.visibleCount)
            BattleScreen.drawScrollbar(g, contentX + contentWidth + 1, contentY + (margin << 2), 8, gameState.menuScreen.listHeight - (margin << 3), textRenderer.topIndex, textRenderer.size, textRenderer.visibleCount);
        g.setClip(offsetX, offsetY, screenWidth, screenHeight);
        if(slotMode == 1)
            gameState.menuScreen.drawOptionList(g, (byte)0);
        else
        if(slotMode == 2)
            gameState.menuScreen.drawDialog(g, false, true);
        gameState.menuScreen.drawMoneyPanel(g);
        drawSoftKey(g, offsetX + margin, (offsetX + screenWidth) - margin, (offsetY + screenHeight) - margin, (byte)2);
    }

    /**
     * Key handler for the slot screen, with three levels in slotMode: 0 moves through slots, 1
     * picks from an option list, and 2 answers a yes/no dialog in which confirmChoice 0 means yes.
     * Keys 2 and 8 move back and forward at each level, 5 selects, 10 confirms only in the dialog,
     * and 11 backs out. Nothing happens while delayTimer is not 0.
     */
    private void handleKey(int keyCode)
    {
        if(delayTimer != 0)
            return;
        switch(keyCode)
        {
        case 2:
            if(slotMode == 0)
            {
                textRenderer.moveCursor(2);
                return;
            }
            if(slotMode == 1)
            {
                // The option cursor stops at both ends, while the dialog choice wraps between 0
                // and 1.
                if(gameState.menuScreen.selectedOption > 0)
                    gameState.menuScreen.selectedOption--;
                return;
            }
            if(slotMode == 2)
            {
                gameState.menuScreen.confirmChoice--;
                if(gameState.menuScreen.confirmChoice < 0)
                    gameState.menuScreen.confirmChoice = 1;
            }
            break;

        case 5:
            // The options depend on menuChoice: 0 offers 4, then 5 only for a used slot, then 1; 1
            // offers 6 only for a used slot, then 1. Option 1 always closes the list.
            if(slotMode == 0)
            {
                if(menuChoice == 0)
                {
                    if(slotData[textRenderer.selected * 18] == -1)
                        gameState.menuScreen.options = (new byte[] {
                            4, 1
                        });
                    else
                        gameState.menuScreen.options = (new byte[] {
                            4, 5, 1
                        });
                } else
                if(menuChoice == 1)
                    if(slotData[textRenderer.selected * 18] == -1)
                        gameState.menuScreen.options = (new byte[] {
                            1
                        });
                    else
                        gameState.menuScreen.options = (new byte[] {
                            6, 1
                        });
                gameState.menuScreen.layoutSelection();
                slotMode = 1;
                return;
            }
            if(slotMode == 1)
            {
                // The dialog is set up before the option is examined; for option 1 it never
                // appears, because slotMode returns to 0 and the dialog is drawn only in mode 2.
                gameState.menuScreen.setDialog(130, lineHeight * 3, (byte)1);
                switch(gameState.menuScreen.options[gameState.menuScreen.selectedOption])
                {
                case 4:
                    gameState.menuScreen.setMessage(GameText.saveLoadLabels[4]);
                    slotMode = 2;
                    return;

                case 5:
                    gameState.menuScreen.setMessage(GameText.saveLoadLabels[6]);
                    slotMode = 2;
                    return;

                case 6:
                    gameState.menuScreen.setMessage(GameText.saveLoadLabels[5]);
                    slotMode = 2;
                    return;

                case 1:
                    slotMode = 0;
                    break;
                }
                return;
            }
            if(slotMode == 2)
            {
                if(gameState.menuScreen.confirmChoice == 0)
                {
                    switch(gameState.menuScreen.options[gameState.menuScreen.selectedOption])
                    {
                    // Save: play time is brought up to date first, then the game goes to record 3
                    // plus the slot index. The header is rewritten with the location, play time in
                    // bytes 1 to 8, money in bytes 9 to 12 and party icons in bytes 14 to 17, and
                    // record 2 is stored.
                    case 4:
                        elapsedMillis += lastTime - sessionStart;
                        sessionStart = lastTime;
                        BattleScene.saveGame(3 + textRenderer.selected);
                        int base = textRenderer.selected * 18;
                        slotData[base] = ItemTables.identity(BattleScene.taskIndex);
                        for(int i = 7; i >= 0; i--)
                            slotData[base + 1 + i] = (byte)(int)(elapsedMillis >>> (i << 3) & 255L);

                        for(int i = 3; i >= 0; i--)
                            slotData[base + 9 + i] = (byte)(PartyStats.baseExp >>> (i << 3));

                        for(int i = 3; i >= 0; i--)
                            slotData[base + 14 + i] = PartyStats.slotIds[i];

                        recordStore.saveRecord(2, slotData);
                        refreshSlot(textRenderer.selected);
                        slotMode = 0;
                        return;

                    // Delete only marks the header empty; the slot's game record is left as it is.
                    case 5:
                        slotData[textRenderer.selected * 18] = -1;
                        for(int i = 0; i < 4; i++)
                            slotData[textRenderer.selected * 18 + 14 + i] = -1;

                        refreshSlot(textRenderer.selected);
                        recordStore.saveRecord(2, slotData);
                        slotMode = 0;
                        break;

                    // Load: clearing gameStarted and setting loadFromSlot makes the entry into
                    // state -7 take the path that restores the record and the play time.
                    case 6:
                        if(gameStarted)
                            PartyStats.allocate();
                        gameStarted = false;
                        loadFromSlot = true;
                        nextState = -7;
                        gameState.status = 40;
                        return;
                    }
                    return;
                }
                // Answering no returns to the slot list.
                if(gameState.menuScreen.confirmChoice == 1)
                    slotMode = 0;
            }
            break;

        case 8:
            if(slotMode == 0)
            {
                textRenderer.moveCursor(8);
                return;
            }
            if(slotMode == 1)
            {
                if(gameState.menuScreen.options != null && gameState.menuScreen.selectedOption < gameState.menuScreen.options.length - 1)
                    gameState.menuScreen.selectedOption++;
                return;
            }
            if(slotMode == 2)
            {
                gameState.menuScreen.confirmChoice++;
                if(gameState.menuScreen.confirmChoice > 1)
                    gameState.menuScreen.confirmChoice = 0;
            }
            break;

        // Key 10 confirms like 5, but only inside the dialog.
        case 10:
            if(slotMode == 2)
            {
                handleKey(5);
                return;
            }
            break;

        // Back from the slot list: menuChoice 0 returns to the game with status 50. menuChoice 1
        // returns to the game if one is running, otherwise to the title menu with status 41. From
        // the option list, back closes the list; in the dialog, back does nothing.
        case 11:
            if(slotMode == 0)
            {
                if(menuChoice == 0)
                {
                    nextState = -7;
                    gameState.status = 50;
                    return;
                }
                if(menuChoice != 1)
                    break;
                if(gameStarted)
                {
                    nextState = -7;
                    if(gameState.cid == 50)
                        gameState.menuScreen.setupMainMenu();
                    return;
                }
                pendingState = -6;
                nextState = pendingState;
                gameState.status = 41;
                return;
            }
            if(slotMode == 1)
                slotMode = 0;
            break;
        }
    }

    /**
     * Rebuilds the three labels of one slot row from slotData after a save or delete, each fitted
     * to its column width.
     */
    private void refreshSlot(int slot)
    {
        String text[] = new String[3];
        fillSlotText(text, slot);
        textRenderer.items[slot].values[0] = TextList.addLabel(text[0], slotWidths[0]);
        textRenderer.items[slot].values[1] = TextList.addLabel(text[1], slotWidths[1]);
        textRenderer.items[slot].values[2] = TextList.addLabel(text[2], slotWidths[2]);
    }

    // Each slot record is 18 bytes: location, play time (bytes 1-8), money (bytes 9-12), party icons (bytes 14-17).
    private static void fillSlotText(String text[], int slot)
    {
        // Fills in the location, the time as H:MM:SS and the money for one slot; an empty slot
        // shows location 0, 0:00:00 and 0.
        int base = slot * 18;
        long time = 0L;
        int money = 0;
        if(slotData[base] == -1)
        {
            text[1] = "0:00:00";
            text[0] = GameText.getLocationName(0);
            text[2] = "0";
            return;
        }
        for(int i = 7; i >= 0; i--)
            time = (time <<= 8) + (0xff & 256 + slotData[base + 1 + i]);

        // Hours are taken modulo 60 and not padded, while minutes and seconds get a leading 0
        // below 10; 3,723,000 ms gives 1:02:03.
        text[1] = (new StringBuffer(String.valueOf(time / 3600000L % 60L))).append(":").toString();
        long minutes;
        if((minutes = time / 60000L % 60L) >= 10L)
        {
            text[1] = (new StringBuffer(String.valueOf(text[1]))).append(minutes).append(":").toString();
        } else
        {
            text[1] = (new StringBuffer(String.valueOf(text[1]))).append("0").append(minutes).append(":").toString();
        }
        long seconds;
        if((seconds = time / 1000L % 60L) >= 10L)
        {
            text[1] = (new StringBuffer(String.valueOf(text[1]))).append(seconds).toString();
        } else
        {
            text[1] = (new StringBuffer(String.valueOf(text[1]))).append("0").append(seconds).toString();
        }
        // The location byte indexes GameText.locationNames directly.
        text[0] = GameText.locationNames[slotData[base]];
        // Money is 4 bytes little-endian, decoded the same way as the play time.
        for(int i = 3; i >= 0; i--)
            money = (money <<= 8) + (0xff & 256 + slotData[base + 9 + i]);

        text[2] = (new StringBuffer()).append(money).toString();
    }

    /**
     * Starts the looping track at the stored volume when sound is on and the player is not already
     * marked looping. Most title states call it every tick, so it acts only once until soundState
     * changes.
     */
    public static void startMusic(byte mode)
    {
        if(soundOn && soundPlayer != null)
        {
            if(soundState != 1)
            {
                soundPlayer.setVolume(volume);
                soundPlayer.loop(-1);
                soundState = 1;
            }
            return;
        } else
        {
            return;
        }
    }
    /**
     * Draws one 35 by 14 cell of the soft-key strip by clipping and offsetting the whole image.
     * Type 1 goes at the bottom left and type 2 at the bottom right; types 4, 3 and 5 go at the
     * left using strip columns from 70, 105 and 140. Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM |
     * RIGHT.
     */
    public static void drawSoftKey(Graphics g, int left, int right, int bottom, byte type)
    {
        if(type == 1)
        {
            g.setClip(left, bottom - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], left, bottom, 36);
            return;
        }
        if(type == 2)
        {
            g.setClip(right - 35, bottom - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], right + 105, bottom, 40);
            return;
        }
        if(type == 4)
        {
            g.setClip(left, bottom - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], left - 70, bottom, 36);
        }
        if(type == 3)
        {
            g.setClip(left, bottom - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], left - 105, bottom, 36);
        }
        if(type == 5)
        {
            g.setClip(left, bottom - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], left - 140, bottom, 36);
        }
    }
    /**
     * Stops scrolling and, when the text is taller than its box, starts it one box height below
     * the top so it scrolls in from the bottom.
     */
    public static void resetScroll()
    {
        scrollSpeed = 0;
        scrollOffset = 0;
        if(titleBox.getContentHeight() > titleBox.height)
            scrollOffset = -titleBox.height;
    }
    /**
     * Moves the offset by the current speed: forward until the whole text has passed, where it
     * stops exactly at the content height, and backward until 0. With content 300, speed 2 and
     * offset 299, the offset snaps to 300 and the speed drops to 0.
     */
    public static void stepScrollUp()
    {
        if(scrollSpeed > 0)
        {
            if(scrollOffset < titleBox.getContentHeight() - scrollSpeed)
                scrollOffset += scrollSpeed;
            else
            if(titleBox.getContentHeight() > 0)
            {
                scrollOffset = titleBox.getContentHeight();
                scrollSpeed = 0;
                return;
            }
        } else
        if(scrollSpeed < 0)
            if(scrollOffset >= -scrollSpeed)
                scrollOffset += scrollSpeed;
            else
            {
                scrollOffset = 0;
                scrollSpeed = 0;
            }
    }
    /**
     * Works like stepScrollUp, but forward motion stops once the last line reaches the box bottom,
     * at the content height minus the box height.
     */
    public static void stepScrollDown()
    {
        if(scrollSpeed > 0)
        {
            if(scrollOffset < (titleBox.getContentHeight() - scrollSpeed - titleBox.height))
                scrollOffset += scrollSpeed;
            else
            if(titleBox.getContentHeight() > 0)
            {
                scrollOffset = titleBox.getContentHeight() - titleBox.height;
                scrollSpeed = 0;
                return;
            }
        } else
        if(scrollSpeed < 0)
            if(scrollOffset >= -scrollSpeed)
                scrollOffset += scrollSpeed;
            else
            {
                scrollOffset = 0;
                scrollSpeed = 0;
            }
    }
    /**
     * Changes the speed by step per call, up to twice step in either direction; with step 1 the
     * speed goes 0, 1, 2 and then stays at 2.
     */
    public static void accelerateScroll(boolean backward, int step)
    {
        if(backward)
        {
            if(scrollSpeed > -(step << 1))
                scrollSpeed -= step;
            return;
        }
        if(scrollSpeed < step << 1)
            scrollSpeed += step;
    }
    /**
     * When flag is set, applies the item effect for gameState.smsIndex, shows its hint and sets
     * the game status. Indices 0 to 4 use status 58 with smsMode 2, except index 2, which uses
     * smsMode 1. Indices 5 and 6 use status 42 and move the task panel to 15, and 5 also marks it
     * escaped. The settings record is then written back for any index.
     */
    public final void onStateChanged(boolean flag)
    {
        if(flag)
        {
            switch(gameState.smsIndex)
            {
            case 0:
            case 1:
            case 3:
            case 4:
                gameState.status = 58;
                gameState.smsMode = 2;
                ItemTables.applyEffect((int)gameState.smsIndex);
                gameState.showHint(gameState.smsIndex);
                break;

            case 2:
                gameState.status = 58;
                gameState.smsMode = 1;
                ItemTables.applyEffect((int)gameState.smsIndex);
                gameState.showHint(gameState.smsIndex);
                break;

            case 5:
            case 6:
                gameState.status = 42;
                gameState.taskPanel.nextState = 15;
                ItemTables.applyEffect((int)gameState.smsIndex);
                gameState.showHint(gameState.smsIndex);
                if(gameState.smsIndex == 5)
                    gameState.taskPanel.escaped = true;
                break;
            }
            recordStore.saveRecord(1, saveData);
        }
    }

    private Main midlet;
    public static Random random;
    private boolean running;
    /**
     * Set while the canvas is hidden; run skips repainting then.
     */
    private boolean paused;
    public static int frameCounter;
    public static int delayTimer;
    /**
     * State requested for the next tick; the switch itself happens in paint.
     */
    public static int nextState;
    public static int state;
    /**
     * State that was active before the last switch; the pause screen resumes it.
     */
    public static int prevState;
    private int pendingState;
    public static ImageCache imageCache;
    private static BattleScene gameState;
    public static WrappedText titleBox;
    public static WrappedText infoBox;
    public static MidiPlayer soundPlayer;
    public static RecordStorage recordStore;
    public static TextList textRenderer;
    public static Font font;
    public static Font mediumFont;
    public static int textYOffset;
    public static int fontHeight;
    public static byte lineHeight;
    /**
     * Up to 5 mapped key releases per tick, in order: keyCount is the fill level and keyIndex is
     * the drain cursor.
     */
    private int keyIndex;
    private int keyCount;
    private int keyQueue[];
    /**
     * Latest mapped key press, or -1 when none is waiting.
     */
    private int pendingKey;
    /**
     * 0 at start, 2 after a successful play(0, 0), 1 while looping and 3 after close.
     */
    public static byte soundState;
    private static byte volume;
    private static byte musicState;
    private static long now;
    /**
     * Start time of the latest frame, used as the current time by the play-time code.
     */
    private static long lastTime;
    private static long sessionStart;
    /**
     * Play time counted before sessionStart; the current play time is elapsedMillis + lastTime -
     * sessionStart.
     */
    private static long elapsedMillis;
    /**
     * Bytes of record 1, of which byte 0 is the volume.
     */
    public static byte saveData[];
    /**
     * Bytes of record 2: three 18-byte slot headers.
     */
    private static byte slotData[];
    private String slotLabels[];
    private int slotWidths[];
    private int textColors[];
    /**
     * The window fills the 176 by 208 screen, so both offsets are 0; static initializers run in
     * text order, so the sizes are set before the offsets are computed.
     */
    private static int screenWidth = 176;
    private static int screenHeight = 208;
    private static int offsetX = (176 - screenWidth) >> 1;
    private static int offsetY = (208 - screenHeight) >> 1;
    public static int margin = 4;
    /**
     * Image fields hold ImageCache indexes and are -1 when not loaded.
     */
    private static int logoImage = -1;
    private static int titleImage = -1;
    private static int frameImage = -1;
    private static int pressImage = -1;
    private static int buttonImage = -1;
    public static int tableImages[];
    public static int menuLvImage = -1;
    public static int moneyImage = -1;
    public static int imageSlot1 = -1;
    public static int menu4Image = -1;
    public static int menu2Image = -1;
    public static int imageSlot2 = -1;
    public static int menu5Image = -1;
    public static int menu7Image = -1;
    public static int menuWord3Image = -1;
    public static int imageSlot6 = -1;
    public static int menuWordImage = -1;
    public static int imageSlot7 = -1;
    public static int menuWord5Image = -1;
    public static int imageSlot8 = -1;
    public static int imageSlot9 = -1;
    public static int imageSlot10 = -1;
    public static int imageSlot11 = -1;
    public static int uiImage = -1;
    public static int imageSlot12 = -1;
    private static int titleArrowImage = -1;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;
    private int visibleRowEnd;
    /**
     * The title frame animation counts from titleAnimLength down to 0, and titleMenuState becomes
     * 1 when it ends.
     */
    public static int titleAnimFrame;
    public static int titleAnimLength;
    public static int titleMenuState;
    public static int popupState;
    public static int confirmMode;
    public static int battleImageId = -1;
    private static int titleFrameImage = -1;
    private static int titleWordImage = -1;
    private static boolean gameStarted;
    public static boolean loadFromSlot;
    private static boolean soundOn;
    private int optionCount;
    /**
     * Option ids shown on the title menu; optionIndex indexes this array.
     */
    private int optionIds[];
    private byte optionIndex;
    /**
     * Slot screen level: 0 is the list, 1 the option list and 2 the confirm dialog.
     */
    private byte slotMode;
    /**
     * Slot screen mode: 0 offers save and delete, and 1 offers load.
     */
    public byte menuChoice;
    /**
     * Pixels the text page has scrolled; negative while the text is still entering from below.
     */
    public static int scrollOffset;
    public int textPage;
    /**
     * Signed scroll speed of the text page in pixels per tick.
     */
    private static byte scrollSpeed;
    private int loadTotal;
    private int loadIndex;
    public RankingCanvas rankingCanvas;
    private long sampleTime;
    private byte sampleFrames;
    /**
     * Pending choice on the sound settings screen, applied to soundOn only on confirm.
     */
    private boolean soundChoice = false;
}
