import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements StateListener
   ,Runnable
{
    public GameCanvas(Main main, Display display)
    {
        midlet = main;
        state = -1;
        nextState = -2;
        prevState = state;
        keyCount = 0;
        keyQueue = new int[5];
        largeFont = Font.getFont(64, 0, 8);
        smallFont = Font.getFont(64, 0, 0);
        fontHeight = largeFont.getHeight();
        lineHeight = (byte)Math.max(20, fontHeight + 3);
        textYOffset = (lineHeight - largeFont.getHeight()) >> 1;
        imageCache = new ImageCache();
        gameStarted = false;
        textColors = new int[] {
            0xff0000
        };
        titleBox = new WrappedText();
        titleBox.setParams(textColors);
        titleBox.setFont(largeFont);
        infoBox = new WrappedText();
        infoBox.setParams(textColors);
        infoBox.setFont(largeFont);
        textRenderer = new TextList();
        soundState = 0;
        musicState = 0;
        soundPlayer = new MidiPlayer();
        if(soundPlayer.play(0, 0))
            soundState = 2;
        optionIndex = 0;
        setFullScreenMode(true);
        random = new Random();
        Runtime.getRuntime();
        buttonImage = ImageCache.load("menu_3");
        imageCache.pin(buttonImage);
        running = true;
        paused = false;
    }

    private static void releaseGame()
    {
        gameState.release();
        gameState = null;
        ImageCache.purge();
    }

    protected final void hideNotify()
    {
        paused = true;
        if(gameStarted)
        {
            for(int i = 3; i >= 0; i--)
                gameState.heldDirections[i] = -1;

            BattleScene.actionPressed = false;
            elapsedMillis += lastTime - sessionStart;
        }
        nextState = -10;
    }

    protected final void showNotify()
    {
        paused = false;
        sessionStart = lastTime;
    }

    public final void run()
    {
        while(running)
        {
            now = System.currentTimeMillis();
            if(frameSkip == 10)
            {
                accumulated = 0L;
                frameSkip = 0;
            }
            if(now - lastTime > 0L)
            {
                accumulated += now - lastTime;
                frameSkip++;
            }
            lastTime = now;
            if(!paused)
            {
                repaint();
                serviceRepaints();
            }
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

    protected final void paint(Graphics g)
    {
        drawIndex = 0;

        switch (state)
        {
        case -11:
            if (pendingKey >= 0)
            {
                handleKey(pendingKey);
            }
            break;

        case -10:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                if (soundOn)
                {
                    soundPlayer.play(0, BattleScene.previousCid == 42 ? 10 : 2);
                    setSoundMode((byte)1);
                    soundState = 1;
                }
                if (key == 10)
                {
                    nextState = prevState;
                }
            }
            break;

        case -9:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                if (key != 10)
                {
                    nextState = -6;
                    break;
                }
                releaseGame();
                running = false;
            }
            break;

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

        case -7:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                gameState.onKeyPress(key);
            }
            while (drawIndex < keyCount)
            {
                int key = keyQueue[drawIndex++];
                gameState.onKeyRelease(key);
            }
            break;

        case -6:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                if (titleMenuState != 0)
                {
                    switch (key)
                    {
                    case 4:
                        optionIndex--;
                        if (optionIndex < 0)
                            optionIndex = (byte)(optionCount - 1);
                        break;

                    case 5:
                    case 10:
                        switch (optionIds[optionIndex])
                        {
                        case 0:
                            loadFromSlot = true;
                            nextState = -11;
                            menuChoice = 1;
                            break;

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

        case -5:
            if (pendingKey >= 0)
                nextState = -6;
            break;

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

        case -2:
            if (pendingKey >= 0 && delayTimer == 0)
                nextState = -3;
            break;

        case 1:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                switch (key)
                {
                case 11:
                    pendingState = -6;
                    nextState = pendingState;
                    break;
                }
            }
            break;

        case 2:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                switch (key)
                {
                case 4:
                    toggleState = !toggleState;
                    break;

                case 5:
                case 10:
                    if (!soundOn && toggleState)
                    {
                        soundOn = true;
                        soundPlayer.play(0, 3);
                        setSoundMode((byte)1);
                        soundState = 1;
                    }
                    else if (soundOn && !toggleState)
                    {
                        soundOn = false;
                        soundPlayer.close();
                        soundState = 3;
                    }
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
                    toggleState = !toggleState;
                    soundPlayer.setVolume(soundSetting);
                    break;
                }
            }
            break;

        case 3:
            if (pendingKey >= 0)
            {
                int key = pendingKey;
                switch (key)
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
        keyCount = 0;
        pendingKey = -1;
        if (nextState != state)
        {
            switch (state)
            {
            case -7:
                if (!gameStarted)
                {
                    gameState.reset();
                }
                break;

            case -5:
                if (pressImage >= 0)
                {
                    ImageCache.release(pressImage);
                    pressImage = -1;
                }
                ImageCache.purge();
                break;

            case -3:
                recordStore = new RecordStorage("n7610_SMS");
                saveData = recordStore.loadRecord(1);
                if (saveData == null)
                {
                    System.out.println("aaaaaaaaaaaaaaa");
                    saveData = new byte[72];
                    soundSetting = (byte)(soundOn ? 6 : 0);
                    saveData[0] = soundSetting;
                    recordStore.saveRecord(1, saveData);
                }
                else
                {
                    System.out.println("bbbbbbbbbbbbbbbb");
                    if (soundOn)
                    {
                        if ((soundSetting = saveData[0]) <= 0)
                            soundSetting = 6;
                    }
                    else
                    {
                        soundSetting = 0;
                        saveData[0] = soundSetting;
                        recordStore.saveRecord(1, saveData);
                    }
                }
                soundPlayer.setVolume(soundSetting);
                if ((slotData = recordStore.loadRecord(2)) == null)
                {
                    slotData = new byte[54];
                    for (int j = 2; j >= 0; j--)
                    {
                        for (int l = 3; l >= 0; l--)
                        {
                            slotData[j * 18 + 14 + l] = -1;
                            slotData[j * 18] = -1;
                        }
                    }

                    recordStore.saveRecord(2, slotData);
                    for (int i1 = 3; i1 < 6; i1++)
                        recordStore.saveRecord(i1, slotData);

                }
                gameState = new BattleScene(this);
                break;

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

        if (nextState == -7 && gameStarted)
            gameState.changeState();
        if (nextState != state)
        {
            frameCounter = 0;
            switch (nextState)
            {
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
                slotWidths[1] = largeFont.stringWidth("88:88:88");
                slotWidths[2] = contentWidth >> 1;
                textRenderer.configure(contentWidth, gameState.menuScreen.contentHeight, largeFont, contentWidth, contentHeight, margin, slotWidths);
                gameState.menuScreen.listHeight = (contentHeight + margin) * (textRenderer.visibleCount - 1) + contentHeight;
                contentY = gameState.menuScreen.titleY + (gameState.menuScreen.contentHeight - gameState.menuScreen.listHeight >> 1);
                for (int i3 = 0; i3 < 3; i3++)
                {
                    fillSlotText(slotLabels, i3);
                    textRenderer.addItem(0, slotLabels);
                }

                break;

            case -9:
                delayTimer = 20;
                break;

            case -8:
                contentWidth = screenWidth;
                contentHeight = lineHeight << 2;
                contentX = (176 - contentWidth) >> 1;
                contentY = (208 - lineHeight - contentHeight) >> 1;
                titleBox.setSize(contentWidth - (margin << 1), contentHeight - (margin << 1));
                titleBox.setText("Tho\u00e1t?");
                titleBox.setDefaultColor(0);
                break;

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
                    if (tableImages != null)
                    {
                        for (int k1 = 0; k1 < tableImages.length; k1++)
                            ImageCache.release(tableImages[k1]);

                    }
                    tableImages = null;
                    if (menuWord5Image >= 0)
                    {
                        ImageCache.release(menuWord5Image);
                        menuWord5Image = -1;
                    }
                    if (titleImage46 >= 0)
                    {
                        ImageCache.release(titleImage46);
                        titleImage46 = -1;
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
                        for (int i2 = 7; i2 >= 0; i2--)
                            elapsedMillis = (elapsedMillis <<= 8) + (0xff & 256 + slotData[textRenderer.selected * 18 + 1 + i2]);

                        sessionStart = lastTime;
                        PartyStats.recalcAll();
                    }
                    gameState.changeState();
                    gameStarted = true;
                }
                break;

            case -6:
                boolean flag = false;
                for (int l2 = 2; l2 >= 0; l2--)
                    if (slotData[l2 * 18] != -1)
                    {
                        flag = true;
                        break;
                    }

                if (flag)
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
                if (tableImages == null)
                {
                    tableImages = new int[Tables.imageNames.length];
                    for (int i3 = 0; i3 < tableImages.length; i3++)
                    {
                        tableImages[i3] = ImageCache.load(Tables.imageNames[i3]);
                        imageCache.pin(tableImages[i3]);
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
                if (titleImage46 == -1)
                {
                    titleImage46 = ImageCache.load("title_46");
                    imageCache.pin(titleImage46);
                }
                contentY = 208 - lineHeight - 29;
                break;

            case -4:
                listLength = ImageCache.maxIndex + 2;
                loadIndex = 0;
                break;

            case -3:
                soundOn = true;
                break;

            case -2:
                logoImage = -1;
                break;

            case 2:
                contentWidth = screenWidth - 16;
                contentHeight = Math.min(screenHeight - (lineHeight << 1), lineHeight << 3);
                contentY = offsetY + (lineHeight >> 1) + (screenHeight - (lineHeight << 1) - contentHeight >> 1);
                contentX = 176 - contentWidth >> 1;
                toggleState = soundOn;
                break;

            case 3:
                contentWidth = screenWidth - 16;
                contentHeight = Math.min(screenHeight - (lineHeight << 1), lineHeight << 3);
                contentY = offsetY + (lineHeight >> 1) + (screenHeight - (lineHeight << 1) - contentHeight >> 1);
                contentX = 176 - contentWidth >> 1;
                titleBox.setSize(contentWidth, contentHeight);
                titleBox.setText("Th\u1EE7y h\u1EED Online %n%  - Chi\u1EBFn \u0111\u1ECBa lu\u1EADn Anh h\u00F9ng%n%Phi\u00EAn b\u1EA3n 1.0%n%B\u1EA3n quy\u1EC1n cung c\u1EA5p:%n%C\u00F4ng ty ph\u1EA7n m\u1EC1m Nova - Th\u01B0\u1EE3ng H\u1EA3i - Trung Qu\u1ED1c%n%Nh\u00E0 ph\u00E1t h\u00E0nh t\u1EA1i Vi\u1EC7t Nam: Lumen Game - Viet Nam%n%Web: www.lumen.example%n%www.nova.example%n%Mail: contact@lumen.example%n%info@nova.example%n%\u0110i\u1EC7n tho\u1EA1i:%n%(+00)000000000%n%");
                titleBox.setDefaultColor(0x59221a);
                scrollTarget = 0;
                resetScroll();
                break;
            }
            prevState = state;
            state = nextState;
        }

        try
        {
            if (frameCounter < 2520)
                frameCounter++;
            else
                frameCounter = 0;
            switch (state)
            {
            case -11:
                setSoundMode((byte)1);
                break;

            case -10:
                if (soundOn && soundState == 1)
                {
                    soundPlayer.close();
                    soundState = 3;
                }
                break;

            case -9:
                if (delayTimer > 0 && --delayTimer == 0)
                {
                    releaseGame();
                    running = false;
                }
                break;

            case -8:
                setSoundMode((byte)1);
                break;

            case -7:
                gameState.update();
                break;

            case -6:
                setSoundMode((byte)1);
                if (titleMenuState == 0 && titleAnimFrame > 0 && --titleAnimFrame == 0)
                    titleMenuState = 1;
                break;

            case -5:
                setSoundMode((byte)1);
                break;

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

            case -2:
                if (delayTimer % 30 == 0)
                {
                    if (logoImage >= 0)
                    {
                        ImageCache.release(logoImage);
                        ImageCache.purge();
                        logoImage = -1;
                    }
                    StringBuffer stringbuffer = new StringBuffer("Logo");
                    logoImage = ImageCache.load(stringbuffer.append(delayTimer / 30 + 1).toString());
                    imageCache.pin(logoImage);
                    if (ImageCache.images[logoImage] == null)
                        nextState = -3;
                }
                delayTimer++;
                break;

            case 2:
                setSoundMode((byte)1);
                break;

            case 3:
                setSoundMode((byte)1);
                if (titleBox.getContentHeight() > titleBox.height)
                {
                    accelerateScroll(false, 1);
                    stepScrollUp();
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
                g.setFont(largeFont);
                g.setColor(0xffffff);
                g.drawString("Nh\u1EA5n ph\u00EDm tr\u00E1i", 88, 104, 33);
                drawSoftKey(g, 2, 174, 206, (byte)1);
                break;

            case -9:
                g.setColor(0);
                g.setFont(largeFont);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                break;

            case -8:
                if (gameStarted)
                    gameState.drawField(g);
                else
                    drawTitleBackground(g);
                g.setFont(largeFont);
                BattleScreen.drawPanel(g, contentX, contentY, contentWidth, contentHeight);
                g.setColor(0);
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
                g.setFont(largeFont);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                if (titleImage != -1)
                    g.drawImage(ImageCache.images[titleImage], 88, 104, 3);
                g.setColor(0xffffff);
                if ((frameCounter & 4) == 0)
                    BattleScreen.drawOutlinedText(g, "Nh\u1EA5n ph\u00EDm b\u1EA5t k\u1EF3", 88, contentY, 17, 0xffff00, 0);
                break;

            case -4:
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setFont(largeFont);
                BattleScreen.drawLoadingProgress(g, loadIndex, Math.max(loadIndex, listLength));
                break;

            case -3:
                g.setFont(largeFont);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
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
                int i2 = contentY + lineHeight * 3;
                BattleScreen.drawArrow(g, 70, i2 + (fontHeight - 8 >> 1), 5, 9, 3, 0x59221a, 0xaa7950);
                BattleScreen.drawArrow(g, 103, i2 + (fontHeight - 8 >> 1), 4, 8, 1, 0x59221a, 0xaa7950);
                g.setColor(0x550a94);
                g.drawString(GameText.toggleLabels[toggleState ? 0 : 1], 88, i2, 17);
                drawSoftKey(g, 2, 174, 206, (byte)1);

                break;

            case 3:
                drawTitleBackground(g);
                g.setClip(0, 0, 176, 208);
                BattleScreen.drawWindowPanel(g, offsetX, offsetY, screenWidth, screenHeight);
                g.setClip(contentX, contentY, contentWidth, contentHeight);
                BattleScreen.drawColoredFrame(g, contentX, contentY, contentWidth, contentHeight, 0xf3dd9c, 0xf3dd9c, 1, 2);
                titleBox.paint(g, contentX + margin, contentY + margin - scrollOffset);
                drawSoftKey(g, offsetX + 4, (offsetX + screenWidth) - 5, (offsetY + screenHeight) - (lineHeight - 14 >> 1), (byte)1);
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void keyPressed(int i)
    {
        pendingKey = ItemMenuScreen.mapKeyCode(i);
    }

    public final void keyReleased(int i)
    {
        if(keyCount < 5)
            keyQueue[keyCount++] = ItemMenuScreen.mapKeyCode(i);
    }

    protected final void pointerDragged(int i, int j)
    {
    }

    protected final void pointerReleased(int i, int j)
    {
        keyCount = 0;
        pendingKey = -1;
    }

    protected final void pointerPressed(int x, int y)
    {
        if(state == -5)
        {
            pendingKey = ItemMenuScreen.mapKeyCode(-5);
            return;
        }
        if(state == -6)
        {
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
            if(x >= 0 && x <= 176 && y >= 143 && y <= 143 + lineHeight)
            {
                if(gameState.taskPanel.autoBattle)
                {
                    pendingKey = ItemMenuScreen.mapKeyCode(53);
                    return;
                } else
                {
                    pendingKey = ItemMenuScreen.mapKeyCode(51);
                    return;
                }
            }
        } else
        {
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

    private void drawTitleBackground(Graphics g)
    {
        g.setColor(0);
        g.setFont(largeFont);
        g.setClip(0, 0, 176, 208);
        g.fillRect(0, 0, 176, 208);
        if(titleImage != -1)
            g.drawImage(ImageCache.images[titleImage], 88, 104, 3);
        if(state == -6)
        {
            if(titleFrameImage != -1)
            {
                g.setClip(contentX + (titleAnimFrame * 90) / titleAnimLength, contentY, ((titleAnimLength - titleAnimFrame) * 90) / titleAnimLength, 29);
                g.drawImage(ImageCache.images[titleFrameImage], contentX + (titleAnimFrame * 90) / titleAnimLength, contentY, 20);
                g.setClip(contentX + 90, contentY, ((titleAnimLength - titleAnimFrame) * 90) / titleAnimLength, 29);
                g.drawImage(ImageCache.images[titleFrameImage], contentX - (titleAnimFrame * 90) / titleAnimLength, contentY, 20);
            }
            if(titleMenuState == 1)
            {
                int i = contentX + 45;
                int j = contentY + 6;
                if(titleWordImage != -1)
                {
                    g.setClip(i, j, 89, 16);
                    g.drawImage(ImageCache.images[titleWordImage], i, j - (optionIds[optionIndex] << 4), 20);
                }
                if(titleImage46 != -1)
                {
                    int k = ((frameCounter >> 1) % 3) - 1;
                    g.setClip(contentX + 24 - k, contentY + 7, 14, 15);
                    g.drawImage(ImageCache.images[titleImage46], contentX + 24 - k, contentY + 7, 20);
                    g.setClip((contentX + 180 - 14) - 24 + k, contentY + 7, 14, 15);
                    g.drawImage(ImageCache.images[titleImage46], (contentX + 180 - 14 - 14) - 24 + k, contentY + 7, 20);
                }
                drawSoftKey(g, 2, 174, 206, (byte)1);
            }
        }
    }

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
        for(int i = visibleRowEnd - 1; i >= textRenderer.topIndex; i--)
        {
            boolean flag = i == textRenderer.selected;
            int j = contentX;
            int k = contentY + (contentHeight + margin) * (i - textRenderer.topIndex);
            int cellW = contentWidth;
            int cellH = contentHeight;
            g.setClip(j, k, cellW, cellH);
            BattleScreen.drawHighlightBox(g, j, k, cellW, cellH, 1, 2);
            if(flag)
                BattleScreen.drawColoredFrame(g, j + 2, k + 2, cellW - 4, cellH - 4, 0xdc6300, 0xdc6300, 0, 2);
            g.setFont(largeFont);
            g.setColor(0xffffff);
            if(slotData[i * 18] != -1)
            {
                TextList.paintItem(g, textRenderer.items[i].values[0], j + margin, k + (margin >> 1) + textYOffset, slotWidths[0], lineHeight, 20, flag);
                TextList.paintItem(g, textRenderer.items[i].values[1], (j + cellW) - margin - slotWidths[1], k + (margin >> 1) + textYOffset, slotWidths[1], lineHeight, 24, flag);
                TextList.paintItem(g, textRenderer.items[i].values[2], (j + cellW) - margin - slotWidths[2], k + (margin >> 1) + lineHeight + textYOffset, slotWidths[2], lineHeight, 24, flag);
                int l = j + margin;
                for(int i1 = 0; i1 < 4; i1++)
                    if(slotData[i * 18 + 14 + i1] != -1)
                    {
                        int y = (k + cellH) - margin - 20;
                        byte byte0 = slotData[i * 18 + 14 + i1];
                        if(uiImage != -1)
                        {
                            g.setClip(l, y, 19, 20);
                            g.drawImage(ImageCache.images[uiImage], l - byte0 * 19, y, 20);
                        }
                        l += 19;
                    }

            } else
            {
                g.drawString("- K\u1EF7 l\u1EE5c m\u1EDBi-", j + (cellW >> 1), k + (margin >> 1) + textYOffset, 17);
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
                    case 4:
                        elapsedMillis += lastTime - sessionStart;
                        sessionStart = lastTime;
                        BattleScene.saveGame(3 + textRenderer.selected);
                        int i = textRenderer.selected * 18;
                        slotData[i] = ItemTables.identity(BattleScene.taskIndex);
                        for(int i1 = 7; i1 >= 0; i1--)
                            slotData[i + 1 + i1] = (byte)(int)(elapsedMillis >>> (i1 << 3) & 255L);

                        for(int i2 = 3; i2 >= 0; i2--)
                            slotData[i + 9 + i2] = (byte)(PartyStats.baseExp >>> (i2 << 3));

                        for(int i3 = 3; i3 >= 0; i3--)
                            slotData[i + 14 + i3] = PartyStats.slotIds[i3];

                        recordStore.saveRecord(2, slotData);
                        refreshSlot(textRenderer.selected);
                        slotMode = 0;
                        return;

                    case 5:
                        slotData[textRenderer.selected * 18] = -1;
                        for(int i4 = 0; i4 < 4; i4++)
                            slotData[textRenderer.selected * 18 + 14 + i4] = -1;

                        refreshSlot(textRenderer.selected);
                        recordStore.saveRecord(2, slotData);
                        slotMode = 0;
                        break;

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

        case 10:
            if(slotMode == 2)
            {
                handleKey(5);
                return;
            }
            break;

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

        text[1] = (new StringBuffer(String.valueOf(time / 3600000L % 60L))).append(":").toString();
        long minutes;
        if((minutes = time / 60000L % 60L) >= 10L)
        {
            String s10 = text[1];
            text[1] = (new StringBuffer(String.valueOf(s10))).append(minutes).append(":").toString();
        } else
        {
            String s11 = text[1];
            text[1] = (new StringBuffer(String.valueOf(s11))).append("0").append(minutes).append(":").toString();
        }
        long seconds;
        if((seconds = time / 1000L % 60L) >= 10L)
        {
            String s12 = text[1];
            text[1] = (new StringBuffer(String.valueOf(s12))).append(seconds).toString();
        } else
        {
            String s13 = text[1];
            text[1] = (new StringBuffer(String.valueOf(s13))).append("0").append(seconds).toString();
        }
        text[0] = GameText.locationNames[slotData[base]];
        for(int i = 3; i >= 0; i--)
            money = (money <<= 8) + (0xff & 256 + slotData[base + 9 + i]);

        text[2] = (new StringBuffer()).append(money).toString();
    }

    public static void setSoundMode(byte mode)
    {
        if(soundOn && soundPlayer != null)
        {
            if(soundState != 1)
            {
                soundPlayer.setVolume(soundSetting);
                soundPlayer.loop(-1);
                soundState = 1;
            }
            return;
        } else
        {
            return;
        }
    }
    public static void drawSoftKey(Graphics g, int i, int j, int k, byte byte0)
    {
        if(byte0 == 1)
        {
            g.setClip(i, k - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], i, k, 36);
            return;
        }
        if(byte0 == 2)
        {
            g.setClip(j - 35, k - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], j + 105, k, 40);
            return;
        }
        if(byte0 == 4)
        {
            g.setClip(i, k - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], i - 70, k, 36);
        }
        if(byte0 == 3)
        {
            g.setClip(i, k - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], i - 105, k, 36);
        }
        if(byte0 == 5)
        {
            g.setClip(i, k - 14, 35, 14);
            g.drawImage(ImageCache.images[buttonImage], i - 140, k, 36);
        }
    }
    public static void resetScroll()
    {
        scrollSpeed = 0;
        scrollOffset = 0;
        if(titleBox.getContentHeight() > titleBox.height)
            scrollOffset = -titleBox.height;
    }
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
    public static void accelerateScroll(boolean flag, int i)
    {
        if(flag)
        {
            if(scrollSpeed > -(i << 1))
                scrollSpeed -= i;
            return;
        }
        if(scrollSpeed < i << 1)
            scrollSpeed += i;
    }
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
    private boolean paused;
    public static int frameCounter;
    public static int delayTimer;
    public static int nextState;
    public static int state;
    public static int prevState;
    private int pendingState;
    public static ImageCache imageCache;
    private static BattleScene gameState;
    public static WrappedText titleBox;
    public static WrappedText infoBox;
    public static MidiPlayer soundPlayer;
    public static RecordStorage recordStore;
    public static TextList textRenderer;
    public static Font largeFont;
    public static Font smallFont;
    public static int textYOffset;
    public static int fontHeight;
    public static byte lineHeight;
    private int drawIndex;
    private int keyCount;
    private int keyQueue[];
    private int pendingKey;
    public static byte soundState;
    private static byte soundSetting;
    private static byte musicState;
    private static long now;
    private static long lastTime;
    private static long sessionStart;
    private static long elapsedMillis;
    public static byte saveData[];
    private static byte slotData[];
    private String slotLabels[];
    private int slotWidths[];
    private int textColors[];
    private static int screenWidth = 176;
    private static int screenHeight = 208;
    private static int offsetX = (176 - screenWidth) >> 1;
    private static int offsetY = (208 - screenHeight) >> 1;
    public static int margin = 4;
    private static int logoImage = -1;
    private static int titleImage = -1;
    private static int frameImage = -1;
    private static int pressImage = -1;
    private static int buttonImage = -1;
    public static int tableImages[];
    public static int imageSlot0 = -1;
    public static int moneyImage = -1;
    public static int imageSlot1 = -1;
    public static int menu4Image = -1;
    public static int menu2Image = -1;
    public static int imageSlot2 = -1;
    public static int imageSlot3 = -1;
    public static int imageSlot4 = -1;
    public static int imageSlot5 = -1;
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
    private static int titleImage46 = -1;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;
    private int visibleRowEnd;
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
    private int optionIds[];
    private byte optionIndex;
    private byte slotMode;
    public byte menuChoice;
    public static int scrollOffset;
    public int scrollTarget;
    private static byte scrollSpeed;
    private int listLength;
    private int loadIndex;
    public RankingCanvas sprite;
    private long accumulated;
    private byte frameSkip;
    private boolean toggleState = false;
}
