package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
    private int pendingState;
    private byte[] buffer;
    public int arrowOffset;
    private char[][] textLines;
    private char[][] formattedLines;
    private int gridCursor;
    private int status;
    private int cursor;
    private int[] gridOrder;
    private int returnState;
    private int[] gridIds;
    private int[] gridTextIds;
    private int gridMode;
    private int[] extraValues;
    private long networkTime;
    private Image bgImage;
    private int nextState;
    public boolean inputReceived;
    public int selection;
    public boolean menuActive;
    public int navigateTarget;
    public char[][] labels;
    public char[][] menuLines;
    public Image fontImage;
    public Image[] menuIcons;
    public int rows;
    public int cols;
    public int[] scores;
    public boolean[] enabled;
    public int buttonCount;
    public int listIndex;
    public char[][] gridText;
    public int gridColumns;
    public int gridRows;
    public GameScreen gridScreen;
    public int wrapWidth;
    public boolean gridShown;
    public char[][][] gridTitles;
    public char[][][] gridDescriptions;
    public char[][] helpLines;
    public GameScreen textBox;
    public char[] playerName;

    private void onStateChanged(int s_old, int s_new)
    {
        switch (s_new)
        {
        case 1:
            if (hasOperatorCommunity())
                pushQueue(6);
            pushQueue(10);
            pushQueue(1);
            pushQueue(0);
            pushQueue(9);
            return;

        case 2:
            leftKeyCommand = null;
            rightKeyCommand = null;
            break;

        case 3:
            if (s_old == 7 || s_old == 8 || s_old == 9)
                resetScreens();
            leftKeyCommand = null;
            rightKeyCommand = null;
            pushQueue(4);
            return;

        case 4:
            setState(41);
            return;

        case 5:
            if (s_old != 16)
            {
                if (s_old == 6)
                {
                    setState(5);
                    return;
                }
                if (s_old == 3)
                {
                    setState(5);
                    return;
                }
                if (s_old != 2)
                {
                    if (s_old == 10)
                    {
                        setState(6);
                        return;
                    }
                    if (s_old == 11)
                    {
                        setState(25);
                        return;
                    }
                    if (s_old == 12)
                    {
                        setState(nextState);
                        return;
                    }
                    if (s_old == 17)
                    {
                        if (hasOperatorCommunity())
                        {
                            char[] name = getDisplayText(false);
                            if (name != null && name.length != 0)
                            {
                                setState(28);
                                return;
                            }
                            setCursor(28, 33);
                            onlineService.checkAccount(this);
                            return;
                        }
                        replaceTop(16);
                        return;
                    }
                    break;
                }
                bgImage = null;
                if (lastLevelNumber == -1)
                {
                    setState(0);
                    return;
                }
                menuLines = loadTextPage(9);
                rows = 10;
                setState(1);
                return;
            }
            playSound(0, 0);
            setState(4);
            return;

        case 6:
            if (!hasOperatorCommunity())
            {
                setState(10);
                return;
            }
            if (getOperatorValue().equals("IPC"))
            {
                setState(47);
                return;
            }
            if (labels == null)
                labels = loadTextPage(0);
            setCursor(47, 48);
            navigate(navigateTarget);
            return;

        case 7:
            if (s_old != 8 && s_old != 9)
                break;
            if (s_old == 8)
                saveGame();
            setState(44);
            return;

        case 8:
            if (GameScreen.activeDialog != null && GameScreen.activeDialog.hasCloseKey)
            {
                rightKeyCommand = closeCommand();
                leftKeyCommand = null;
            } else
            {
                rightKeyCommand = null;
                leftKeyCommand = selectCommand();
            }
            if (s_old == 9)
            {
                enterGame();
                return;
            }
            if (s_old != 7)
            {
                if (GameScreen.activeDialog != null)
                {
                    GameScreen.activeDialog.restore();
                    return;
                }
                break;
            }
            setPhase(0);
            enterGame();
            return;

        case 9:
            if (s_old != 7)
            {
                resetScreens();
                prevAnim();
                if (s_old == 5 || s_old == 14)
                {
                    // Leaving the menu: drop its texts and images before the game loads
                    labels = null;
                    formattedLines = null;
                    fontImage = null;
                    for (int i = 0; i < menuIcons.length; i++)
                        menuIcons[i] = null;
                    releaseTables();
                    releaseText();
                    pauseScreens();
                    resetScreens();
                    System.gc();
                }
                pushQueue(5);
            }
            setPhase(0);
            leftKeyCommand = null;
            rightKeyCommand = null;
            return;

        case 10:
        case 11:
            releaseText();
            releaseTables();
            pushQueue(0);
            pushQueue(4);
            pushQueue(9);
            return;

        case 12:
            setState(2);
            return;

        case 15:
            leftKeyCommand = null;
            rightKeyCommand = null;
            pushQueue(11);
            return;

        case 16:
            replaceTop(5);
            return;

        case 17:
            leftKeyCommand = null;
            rightKeyCommand = null;
            pushQueue(12);
            pushQueue(3);
            pushQueue(7);
            pushQueue(2);
            return;

        default:
            break;
        }
    }

    public final void handleSoftKey(GameScreen screen, int screenId, Object command)
    {
        switch (screenId)
        {
        case 0:
            setLanguage(screen.getCurrentValue() - 76);
            saveOptions(-1);
            replaceTop(11);
            return;

        case 1:
            menuLines = null;
            if (command != yesCommand())
            {
                if (command == noCommand())
                    setSoundOn(false);
            } else
            {
                setSoundOn(true);
            }
            if (!saveOptions(-1))
            {
                setState(20);
                return;
            }
            replaceTop(17);
            return;

        case 7:
            setState(6);
            return;

        case 8:
            if (command == yesCommand())
            {
                saveOptions(-1);
                saveProgress(-1);
                GameEngine.openUrl(((MIDlet) GameMidlet.getInstance()).getAppProperty("UNITYGAMECATALOGURL"));
                setState(5);
                return;
            }
            break;

        case 9:
        case 12:
        case 13:
        case 14:
            if (!animFinished())
                stepAnim();
            break;

        case 15:
            if (command == yesCommand())
            {
                saveOptions(-1);
                saveProgress(-1);
                GameMidlet.getInstance().destroyApp(true);
                return;
            }
            break;

        case 17:
            if (command == yesCommand())
            {
                setState(24);
                cursor = 0;
                saveProgress(-1);
                return;
            }
            break;

        case 18:
            if (command == yesCommand())
            {
                resetSession();
                if (hasOperatorCommunity() && !isOffline)
                    playerName = getDisplayText(false);
                else
                    playerName = "P1".toCharArray();
                pauseScreens();
                prepareGame();
                replaceTop(14);
                return;
            }
            if (command == noCommand())
            {
                setState(5);
                return;
            }
            break;

        case 19:
            if (command == okCommand())
            {
                if (userName.length > 0)
                {
                    playerName = userName;
                    prepareGame();
                    pauseScreens();
                    restoreSession();
                    replaceTop(14);
                    return;
                }
                break;
            }
            if (command != editCommand())
            {
                if (command == backCommand())
                {
                    setState(5);
                    return;
                }
                break;
            }
            editUserName();
            return;

        case 25:
            if (command == okCommand())
            {
                menuLines = loadTextPage(9);
                rows = 10;
                setState(1);
                return;
            }
            break;

        default:
            if (hasOperatorCommunity())
            {
                switch (screenId)
                {
                case 27:
                    if (command == continueCommand())
                    {
                        confirmPending();
                        setState(returnState);
                        return;
                    }
                    break;

                case 28:
                {
                    int value = screen.getCurrentValue();
                    if (value == 94)
                    {
                        isOffline = false;
                        replaceTop(16);
                        return;
                    }
                    if (value == 95)
                    {
                        isOffline = true;
                        replaceTop(16);
                        return;
                    }
                    break;
                }

                case 29:
                    if (command == selectCommand())
                    {
                        if (screen.getCurrentValue() == 92)
                        {
                            setState(30);
                            return;
                        }
                        isOffline = true;
                        replaceTop(16);
                        return;
                    }
                    break;

                case 30:
                    if (command == okCommand())
                    {
                        // These operators ask for a password as well
                        if (!getOperatorValue().equals("CNG") && !getOperatorValue().equals("SPR")
                                && !getOperatorValue().equals("NXT"))
                        {
                            onlineService.logIn(new String(userName), null, this);
                            setCursor(30, 30);
                            return;
                        }
                        setState(31);
                        return;
                    }
                    if (command != editCommand())
                    {
                        if (command == backCommand())
                        {
                            setState(29);
                            return;
                        }
                        break;
                    }
                    editUserName();
                    return;

                case 31:
                    if (command == okCommand())
                    {
                        onlineService.logIn(new String(userName), new String(password), this);
                        setCursor(31, 31);
                        return;
                    }
                    if (command != editCommand())
                    {
                        if (command == backCommand())
                        {
                            setState(30);
                            return;
                        }
                        break;
                    }
                    editPassword();
                    return;

                case 35:
                {
                    if (command != selectCommand())
                    {
                        setState(40);
                        return;
                    }
                    int rank = screen.getCurrentValue() - 101;
                    onlineService.requestLeaderboard(rank, null, this);
                    setCursor(35, 35);
                    return;
                }

                case 47:
                    if (command == yesCommand())
                    {
                        setCursor(47, 48);
                        navigate(navigateTarget);
                        return;
                    }
                    popStack();
                    return;

                default:
                    break;
                }
            }
            break;
        }
    }

    public final void enterScreen(GameScreen screen, int screenId)
    {
        int current = top();
        inputReceived = true;
        if (current == 5)
        {
            int value = screen.getCurrentValue();
            switch (screenId)
            {
            case 0:
                setLanguage(value - 76);
                saveOptions(-1);
                replaceTop(11);
                return;

            case 1:
                handleSoftKey(screen, screenId, yesCommand());
                return;

            case 3:
                setState(5);
                return;

            case 5:
                if (value != 50)
                {
                    if (value != 52)
                    {
                        if (value == 51)
                        {
                            gridMode = 1;
                            gridCursor = 0;
                            gridText = loadTextPage(7);
                            if (gridIds == null)
                                gridIds = new int[] {14, 15, 16, 17, 18, 19, 20, 21, 22};
                            if (gridTextIds == null)
                                gridTextIds = new int[] {114, 115, 116, 117, 118, 119, 120, 121, 122};
                            if (gridTitles == null)
                            {
                                char[][] target = null;
                                gridTitles = new char[][][] {
                                    GameEngine.wrapText(textBox, getText(320, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(312, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(322, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(326, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(314, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(318, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(328, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(316, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(324, gridText, 7), wrapWidth, target)};
                            }
                            if (gridDescriptions == null)
                            {
                                char[][] target = null;
                                gridDescriptions = new char[][][] {
                                    GameEngine.wrapText(textBox, getText(321, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(313, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(323, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(327, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(315, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(319, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(329, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(317, gridText, 7), wrapWidth, target),
                                    GameEngine.wrapText(textBox, getText(325, gridText, 7), wrapWidth, target)};
                            }
                            if (gridOrder == null)
                                gridOrder = new int[] {4, 0, 5, 7, 1, 3, 8, 2, 6};
                            gridColumns = 3;
                            gridRows = 3;
                            pauseScreens();
                            beginScreen(21, -11, null, -1, 5, selectCommand(), backCommand());
                            addPendingText(21, 0, "".toCharArray(), (char[][]) null, -4);
                            gridScreen = buildScreen();
                            gridScreen.setRightKey(backCommand(), -4);
                            rightKeyCommand = backCommand();
                            gridScreen.setLeftKey(selectCommand(), -2);
                            leftKeyCommand = selectCommand();
                            gridShown = true;
                            replaceTop(13);
                            return;
                        }
                        return;
                    }
                    if (hasOperatorCommunity() && !isOffline)
                        playerName = getDisplayText(false);
                    else
                        playerName = "P1".toCharArray();
                    resetSession();
                    prepareGame();
                    pauseScreens();
                    replaceTop(14);
                    return;
                }
                prepareGame();
                pauseScreens();
                restoreSession();
                replaceTop(14);
                return;

            case 6:
                if (value == 71)
                {
                    setState(16);
                    return;
                }
                if (value == 72)
                {
                    boolean flag;
                    if (soundOn)
                        flag = false;
                    else
                        flag = true;
                    setSoundOn(flag);
                    saveOptions(-1);
                    if (soundOn)
                        playSound(0, 0);
                    int index = activeScreen.getCurrentIndex();
                    setState(6);
                    activeScreen.setCurrentIndex(index);
                    return;
                }
                if (value == 75)
                {
                    setState(17);
                    return;
                }
                return;

            case 9:
            case 12:
            case 13:
            case 14:
                if (animFinished())
                    return;
                break;

            case 10:
                if (animFinished())
                {
                    navigateTarget = -1;
                    setState(5);
                    return;
                }
                break;

            case 16:
                setLanguage(value - 76);
                replaceTop(10);
                saveOptions(-1);
                return;

            case 20:
                replaceTop(17);
                return;

            case 25:
                handleSoftKey(screen, screenId, okCommand());
                return;

            default:
                if (hasOperatorCommunity())
                {
                    switch (screenId)
                    {
                    case 28:
                        if (value != 94)
                        {
                            if (value == 95)
                            {
                                isOffline = true;
                                replaceTop(16);
                                return;
                            }
                            return;
                        }
                        isOffline = false;
                        replaceTop(16);
                        return;

                    case 29:
                        if (value != 92)
                        {
                            replaceTop(16);
                            isOffline = true;
                            return;
                        }
                        setState(30);
                        return;

                    case 30:
                        if (userName.length > 0)
                        {
                            if (!getOperatorValue().equals("CNG") && !getOperatorValue().equals("SPR")
                                    && !getOperatorValue().equals("NXT"))
                            {
                                onlineService.logIn(new String(userName), null, this);
                                setCursor(30, 30);
                                return;
                            }
                            setState(31);
                            return;
                        }
                        return;

                    case 31:
                        if (password.length > 0 && userName.length > 0)
                        {
                            onlineService.logIn(new String(userName), new String(password), this);
                            setCursor(31, 31);
                            return;
                        }
                        return;

                    case 32:
                    case 33:
                    case 34:
                        replaceTop(16);
                        return;

                    case 35:
                        listIndex = value - 101;
                        onlineService.requestLeaderboard(value - 101, null, this);
                        setCursor(35, 35);
                        return;

                    case 36:
                    case 37:
                    case 38:
                    case 42:
                        setState(40);
                        return;

                    case 40:
                        if (value != 86)
                        {
                            if (value != 85)
                            {
                                if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("CNG")
                                        && !getOperatorValue().equals("NXT") || value != 88)
                                {
                                    if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")
                                            || value != 87)
                                    {
                                        return;
                                    }
                                    StringBuffer url = new StringBuffer();
                                    url.append(((MIDlet) GameMidlet.getInstance()).getAppProperty("PCS-Game-Lobby-URI"));
                                    url.append(((MIDlet) GameMidlet.getInstance()).getAppProperty("PCS-Game-Main"));
                                    GameEngine.openUrl(url.toString());
                                    return;
                                }
                                onlineService.requestProfile(this);
                                setCursor(88, 40);
                                return;
                            }
                            onlineService.submitScore("", 0, this);
                            setCursor(39, 40);
                            return;
                        }
                        setState(35);
                        return;

                    case 48:
                    case 49:
                        if (animFinished())
                        {
                            replaceTop(5);
                            return;
                        }
                        stepAnim();
                        return;

                    default:
                        return;
                    }
                }
                return;
            }
            stepAnim();
            return;
        }
        if (current == 7)
        {
            int value = screen.getCurrentValue();
            switch (screenId)
            {
            case 9:
            case 12:
            case 13:
            case 14:
                if (!animFinished())
                {
                    stepAnim();
                    return;
                }
                break;

            case 44:
                if (value != 116)
                {
                    if (value == 119)
                    {
                        boolean flag;
                        if (!soundOn)
                            flag = true;
                        else
                            flag = false;
                        setSoundOn(flag);
                        saveOptions(-1);
                        if (soundOn)
                            playSound(5, 0);
                        int index = activeScreen.getCurrentIndex();
                        setState(44);
                        activeScreen.setCurrentIndex(index);
                        return;
                    }
                    break;
                }
                popStack();
                return;

            default:
                break;
            }
        } else if (current == 12 || current == 6)
        {
            popStack();
            return;
        }
    }
}
