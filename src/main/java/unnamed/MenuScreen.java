package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
    private int panelMargin;
    private byte[] levelKinds;
    private Hashtable imageCache;
    private byte[] levelGoals;
    private short[] levelTimes;
    private byte[] levelModes;
    private boolean[] levelSkipped;
    private byte[] levelTargets;
    private short[] levelMasks;
    private int[] levelBonuses;
    private byte[][] levelLayouts;
    private int[] stateStack;
    public int edgeMargin;
    public static Random random = new Random();
    public static int[] rewardTable;
    public static GameScreen currentScreen;
    public static MenuScreen instance;
    private char[][] messageLines;
    private int messageLineCount;
    private int messageScroll;
    private char[][] levelTexts;
    private int listOffset;
    private int pressedItem;
    private char[][] menuLines;
    private int indexFlags;
    private int maskFlags;
    private int listCount;
    private int[] scoreValues;
    private char[][] titleLines;
    private int resultExtra;
    private int[] scoreRanks;
    private char[][] infoLines;
    private int[] scoreLevels;
    private char[][] hintLines;
    private int pageIndex;
    private char[] titleText;
    private char[] infoText;
    private char[] hintText;
    private char[][] nameLines;
    private char[][] descLines;
    private int[] gradeTable;
    private int frameCount;
    private boolean paused;
    private long textTimer;
    private int offsetX;
    private int offsetY;
    private int progressTotal;
    private int stateTop;
    private GameScreen overlayScreen;
    private Image backgroundImage;
    private int backgroundX;
    private int backgroundY;
    private Image logoImage;
    private boolean statePending;
    private int[] animFrames;
    private int animIndex;
    private int progressDone;
    public boolean dirty;
    public boolean needsRedraw;
    public boolean dirty2;
    public int focusIndex;
    public int hoverIndex;
    public int popupValue;
    public int popupMode;
    public GameScreen activeScreen;
    public char[][] bodyLines;
    public char[] bodyText;
    public boolean blinkOn;
    public long blinkTimer;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public int totalScore;
    public int currentLevel;
    public byte[] levelLayout;
    public int levelTimer;
    public boolean levelComplete;
    public int comboCount;
    public boolean interrupted;
    public boolean pointerDown;
    public int pointerX;
    public int pointerY;
    public boolean refreshNeeded;
    public boolean layoutNeeded;
    public boolean menuVisible;
    public int[] highScores;
    public char[][] highScoreNames;
    public int highScoreRank;
    public char[] playerName;
    public char[] previousName;
    public char[][] commonTexts;
    public char[][] levelNames;
    public Image headImage;
    public int headFrame;
    public Image[] letterImages;
    public int[] headX;
    public int[] headY;
    public int[] headTargetX;
    public int[] headTargetY;
    public boolean headVisible;
    public int resultValue;
    public int bonusValue;
    public int hitCount;
    public int missCount;
    public int comboBest;
    public int streak;
    public int bestStreak;
    public int unlockedLevel;
    public int[] bestScores;
    public int[] bestTimes;
    public int[] bestCombos;
    public boolean[] levelCompleted;
    public boolean[] levelPerfect;
    public boolean[] levelUnlocked;
    public int[] rewardStates;
    public boolean[] trophies;
    public boolean[] worldIntroShown;
    public int menuIndex;
    public int menuCount;
    public char[][] menuItems;
    public char[][] scoreNames;
    public int menuX;
    public int menuY;
    public GameScreen dialogScreen;
    public int dialogX;
    public int dialogWidth;
    public int dialogY;
    public boolean dialogOpen;
    public char[][][] scorePages;
    public char[][][] scorePageTitles;
    public char[][] uiTexts;
    public GameScreen textFont;
    public Object[] resources;
    public char[] inputText;
    public char[] promptText;
    public char[] nameText;
    public Random blinkRandom;

    static {
        String[] labels = {"Switch to Portait", "Passe en mode portrait", "Passa a display verticale",
                "Ins Hochformat wechseln", "Cambiar a vertical"};
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9, boolean dummy10, boolean dummy11) {}

    public final void openPauseMenu() {
        pushState(7);
    }

    public MenuScreen() {
        this(false, false, false);
        stateStack = new int[10];
        stateTop = 0;
        resources = new Object[11];
        statePending = false;
        instance = this;
    }

    public MenuScreen(boolean dummy0) {
        this(false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2) {
        this(false);
    }

    public final int getPopupSize(int level) {
        return levelTimes[level] * 1000;
    }

    public static int getMoleCount(int level) {
        if (level / 10 != 0) {
            if (level / 10 == 9) {
                return 210;
            }
            return 180;
        }
        return 240;
    }

    /** Cuts the text to the given length, ending it with the ellipsis text when it is too long. */
    public final char[] truncate(char[] text, int maxLength) {
        StringBuffer buffer = new StringBuffer();
        if (text.length > maxLength) {
            buffer.append(text, 0, maxLength - getText(346, uiTexts, 10).length);
            buffer.append(getText(346, uiTexts, 10));
        } else if (text.length > 0) {
            buffer.append(text, 0, text.length);
        }
        return buffer.toString().toCharArray();
    }

    private char[] formatScoreLine(int rank, char[] name, int score) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(rank);
        buffer.append(getText(15, commonTexts, 0));
        buffer.append(" ");
        buffer.append(truncate(name, 9));
        buffer.append(" ");
        buffer.append(getText(14, commonTexts, 0));
        buffer.append(" ");
        buffer.append(score);
        return buffer.toString().toCharArray();
    }

    public final char[][] wrapLines(char[] text, char[][] lines) {
        return GameEngine.wrapText(textFont, text, super.width, lines);
    }

    public MenuScreen(boolean dummy0, boolean dummy1) {
        this(false, false, false, false, false, false, false, false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4) {
        this(false, false, false, false, false, false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9) {
        this(false, false, false, false, false, false, false, false, false, false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9, boolean dummy10, boolean dummy11,
            boolean dummy12) {
        this(false, false, false, false, false, false, false, false, false, false, false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7) {
        this(false, false, false, false, false, false);
        imageCache = new Hashtable<>();
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3) {
        this(false, false, false, false, false, false, false, false);
        edgeMargin = GameScreen.fixedToInt(GameScreen.mulFixed(122, GameScreen.toFixed(super.width)));
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6) {
        this(false, false, false, false);
        dialogWidth = GameScreen.fixedToInt(GameScreen.mulFixed(GameScreen.parseFixed("0.8"), GameScreen.toFixed(getWidth())));
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8) {
        this(false, false, false, false, false);
        panelMargin = GameScreen.fixedToInt(GameScreen.mulFixed(696, GameScreen.toFixed(getWidth())));
        dirty = true;
        needsRedraw = true;
        dirty2 = true;
        focusIndex = -1;
        hoverIndex = -1;
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9, boolean dummy10) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false);
        levelKinds = new byte[60];
        levelGoals = new byte[60];
        levelTimes = new short[60];
        levelModes = new byte[60];
        levelSkipped = new boolean[60];
        levelTargets = new byte[60];
        levelMasks = new short[60];
        levelBonuses = new int[60];
        levelLayouts = new byte[60][];
        totalScore = 0;
        // triples of reward id and the two values that go with it
        rewardTable = new int[]{0, 257, 258, 4, 262, 263, 5, 285, 259, 6, 260, 261, 11, 285, 264, 12, 265, 266, 18, 267,
                268, 23, 285, 269, 24, 270, 271, 29, 285, 272, 30, 273, 274, 36, 275, 276, 42, 277, 278, 48, 279, 280,
                54, 281, 282, 58, 283, 284};
        currentLevel = 0;
        prepareLevelLayout(currentLevel);
    }

    public final void setPointer(int pointerX, int pointerY) {
        pointerDown = true;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        pressedItem = -1;
    }

    public final void showResult(int resultValue, int resultExtra) {
        this.resultValue = resultValue;
        this.resultExtra = resultExtra;
        showScreen(27);
    }

    public final void load(DataInputStream stream) {
        try {
            setSavedFlag(stream.readBoolean());
            setSavedValue(stream.readInt());
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final void save(DataOutputStream stream) {
        try {
            stream.writeBoolean(super.savedFlag);
            stream.writeInt(super.savedValue);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final Image getImage(int key) {
        return (Image) imageCache.get(new Integer(key));
    }

    private void cacheImage(int key, String path) {
        Image image = GameScreen.loadImage(path);
        if (image != null) {
            imageCache.put(new Integer(key), image);
        }
    }

    public final void paintActiveScreen(Graphics graphics) {
        activeScreen.paint(graphics);
        if (activeScreen.cursorVisible) {
            drawCursor(graphics, activeScreen.cursorX, activeScreen.cursorY);
        }
    }

    /** Randomly toggles the blink state every 250 ms. */
    public final void updateBlink(int elapsed) {
        blinkTimer += (long) elapsed;
        if (250 < blinkTimer) {
            blinkTimer = 0L;
            boolean on;
            if ((blinkRandom.nextInt() & 1) == 0) {
                if (!blinkOn) {
                    on = true;
                } else {
                    on = false;
                }
            } else {
                on = blinkOn;
            }
            blinkOn = on;
        }
    }

    /** Returns the 4-bit value at the given slot of the matching entry, or -1 when none matches. */
    public final int lookupGrade(int first, int second, int slot) {
        int grade = -1;
        for (int index = 0; index < gradeTable.length; index += 3) {
            if (gradeTable[index] == first && gradeTable[index + 1] == second) {
                grade = gradeTable[index + 2] >> slot * 4 & 0xf;
            }
        }
        return grade;
    }

    public final int countMaskBits(int level) {
        int count = 0;
        int mask = getLevelMask(level);
        for (int bit = 0; bit < 12; bit++) {
            count += mask >> bit & 1;
        }
        return count;
    }

    public final int countCompletedInWorld(int world) {
        int count = 0;
        for (int index = 0; index < 6; index++) {
            if (levelCompleted[world * 6 + index]) {
                count++;
            }
        }
        return count;
    }

    /** Inserts the score into the descending table; returns its 1-based rank or -1 if it does not fit. */
    public final int insertHighScore(char[] name, int score) {
        int index = 0;
        while (index < highScores.length) {
            if (score <= highScores[index]) {
                index++;
                continue;
            }
            System.arraycopy(highScoreNames, index, highScoreNames, index + 1, highScoreNames.length - index - 1);
            System.arraycopy(highScores, index, highScores, index + 1, highScores.length - index - 1);
            highScoreNames[index] = name;
            highScores[index] = score;
            return index + 1;
        }
        return -1;
    }

    public static boolean findReward(int id, int[] values) {
        int index = 0;
        while (index < rewardTable.length) {
            if (rewardTable[index] != id) {
                index += 3;
                continue;
            }
            if (values != null) {
                values[0] = rewardTable[index + 1];
                values[1] = rewardTable[index + 2];
            }
            return true;
        }
        return false;
    }

    private int getRemainingRatio() {
        if (progressTotal != 0) {
            int ratio = GameScreen.divFixed(progressTotal - progressDone << 12, progressTotal << 12);
            if (0 != 0) {
                if (0 == 0) {
                    return 0 + GameScreen.mulFixed(4096 - 0, ratio);
                }
                return 0;
            }
            return ratio;
        }
        return -4096;
    }

    public final int getFrameDelay() {
        return 50;
    }

    public final int getScreenHeight() {
        return super.height;
    }

    public final int getScreenWidth() {
        return super.width;
    }

    public final int getResultValue() {
        return resultValue;
    }

    public final int currentState() {
        return stateStack[stateTop];
    }

    public final int popState() {
        onStateChanged(stateStack[stateTop], stateStack[--stateTop]);
        return stateStack[stateTop];
    }

    public final void replaceState(int state) {
        int previous = stateStack[stateTop];
        stateStack[stateTop] = state;
        onStateChanged(previous, state);
    }

    public final void pushState(int state) {
        int previous = stateStack[stateTop];
        stateTop++;
        stateStack[stateTop] = state;
        onStateChanged(previous, state);
    }

    public final void setIndexFlag(int index) {
        indexFlags |= 1 << index;
    }

    public final void addMaskFlags(int mask) {
        maskFlags |= mask;
    }

    public final void addHit() {
        hitCount++;
    }

    public final void addMiss() {
        missCount++;
    }

    public final void releaseMenuText() {
        char[][] empty = (char[][]) null;
        menuLines = empty;
        titleLines = empty;
        infoLines = empty;
        hintLines = empty;
        titleText = null;
        infoText = null;
        hintText = null;
        textTimer = 0L;
        System.gc();
    }

    public final void releaseScoreData() {
        scoreRanks = null;
        scoreLevels = null;
        scoreNames = (char[][]) null;
        scoreValues = null;
        scorePages = (char[][][]) null;
        scorePageTitles = (char[][][]) null;
        System.gc();
    }

    public final void markInterrupted() {
        interrupted = true;
    }

    public final void resumeScreen() {
        showScreen(super.screenId);
    }

    public final void restartScreen() {
        showScreen(super.screenId);
    }

    public final Object getResource10() {
        return resources[10];
    }

    public final Object getResource8() {
        return resources[8];
    }

    public final Object getResource6() {
        return resources[6];
    }

    public final Object getResource9() {
        return resources[9];
    }

    public final Object getResource7() {
        return resources[7];
    }

    public final Object getResource4() {
        return resources[4];
    }

    public final Object getResource0() {
        return resources[0];
    }

    public final Object getResource2() {
        return resources[2];
    }

    public final Object getResource3() {
        return resources[3];
    }

    public final Object getResource1() {
        return resources[1];
    }

    public final int getLevelMask(int level) {
        return levelMasks[level];
    }

    public final int getBestCombo(int level) {
        return bestCombos[level];
    }

    public final int getBestTime(int level) {
        return bestTimes[level];
    }

    public final int getBestScore(int level) {
        return bestScores[level];
    }

    public final int getLevelGoal(int level) {
        return levelGoals[level];
    }

    public final int getLevelTarget(int level) {
        return levelTargets[level];
    }

    public final boolean isLevelUnlocked(int level) {
        return levelUnlocked[level];
    }

    public final boolean isLevelCompleted(int level) {
        return levelCompleted[level];
    }

    public final boolean isWorldIntroShown(int world) {
        return worldIntroShown[world];
    }

    public final boolean isLevelSkipped(int level) {
        return levelSkipped[level];
    }

    public final boolean isLevelPerfect(int level) {
        return levelPerfect[level];
    }

    /** Trophies are numbered from 1. */
    public final boolean hasTrophy(int trophy) {
        return trophies[trophy - 1];
    }

    public final void awardTrophy(int trophy) {
        trophies[trophy - 1] = true;
    }

    public final void setWorldIntroShown(int world) {
        worldIntroShown[world] = true;
    }

    public final void setBestCombo(int level, int value) {
        bestCombos[level] = value;
    }

    public final void setBestTime(int level, int value) {
        bestTimes[level] = value;
    }

    public final void setBestScore(int level, int value) {
        bestScores[level] = value;
    }

    public final void setLevelPerfect(int level, boolean value) {
        levelPerfect[level] = value;
    }

    public final void setLevelCompleted(int level, boolean value) {
        levelCompleted[level] = value;
    }

    public final void setLevelUnlocked(int level, boolean value) {
        if (level < 60) {
            levelUnlocked[level] = value;
        }
    }

    public final int getLevelBonus(int level) {
        if (!isLevelSkipped(level)) {
            return levelBonuses[level];
        }
        return 0;
    }

    public final boolean isWorldCleared(int world) {
        if (countCompletedInWorld(world) >= 5) {
            return true;
        }
        return false;
    }

    public final boolean hasMaskFlags(int mask) {
        if ((mask & maskFlags) != mask) {
            return false;
        }
        return true;
    }

    public final boolean isIndexFlagSet(int index) {
        if ((1 << index & indexFlags) == 0) {
            return false;
        }
        return true;
    }

    public static boolean randomBoolean() {
        if ((random.nextInt() & 1) == 0) {
            return true;
        }
        return false;
    }

    public final boolean nextLevel() {
        if (currentLevel + 1 < 59) {
            prepareLevelLayout(++currentLevel);
            return true;
        }
        return false;
    }

    public final boolean setLevel(int currentLevel) {
        if (currentLevel < 60) {
            this.currentLevel = currentLevel;
            prepareLevelLayout(this.currentLevel);
            return true;
        }
        return false;
    }

    public final int getHighScoreCount() {
        if (highScoreNames != null) {
            int count;
            for (count = 0; count < 10 && highScoreNames[count] != null; count++) {}
            return count;
        }
        return 0;
    }

    public final void clearOverlay() {
        popupMode = 1;
        switch (popupMode) {
            case 1:
                super.overlay = (Object) null;
                break;
            default:
                break;
        }
    }

    public final void switchScreen31To30() {
        if (super.screenId == 31
                && (getVariant().equals("CNG") || getVariant().equals("SPR") || getVariant().equals("NXT"))) {
            showScreen(30);
        }
    }

    public final void switchScreen30To31() {
        if (super.screenId == 30
                && (getVariant().equals("CNG") || getVariant().equals("SPR") || getVariant().equals("NXT"))) {
            showScreen(31);
        }
    }

    /** Handles an entered code: some are passed to the current screen, others unlock levels or reset all data. */
    public final void applyCode(String code) {
        if (!code.equals("#3000")) {
            if (!code.equals("#0713")) {
                if (!code.equals("#1138") && !code.equals("#1224") && !code.equals("#0971") && !code.equals("#0179")
                        && !code.equals("#4260") && !code.equals("#1999") && !code.equals("#6660") && !code.equals("#1313")
                        && !code.equals("#1428") && !code.equals("#1309") && !code.equals("#0666") && !code.equals("#1976")
                        && !code.equals("#376478667") && !code.equals("#1317") && !code.equals("#1318") && !code.equals("#1319")
                        && !code.equals("#2273") && !code.equals("#2274")) {
                    if (code.equals("#8675309")) {
                        nameText = "".toCharArray();
                        super.inputCode = "".toCharArray();
                        highScoreNames = (char[][]) null;
                        highScores = null;
                        super.inputLength = 0;
                        setSavedValue(-1);
                        setSavedFlag(false);
                        selectSlot(-1);
                        resetProgress();
                        selectCommand(-1);
                        GameMidlet.getInstance().destroyApp(true);
                        return;
                    }
                } else {
                    GameScreen screen = GameScreen.current;
                    if (screen != null) {
                        screen.handleCode(code);
                        return;
                    }
                }
            } else if (currentState() == 14 && !isDemo()) {
                for (int level = 0; level < 60; level++) {
                    setLevelUnlocked(level, true);
                    setLevelCompleted(level, true);
                }
                unlockedLevel = 59;
            }
            return;
        }
        super.inputCode = null;
        selectCommand(-1);
    }

    public final boolean loadResources(int mode) {
        if (GameScreen.current != null) {
            activeScreen = null;
            GameScreen.current = null;
            System.gc();
        }
        if (mode == 2) {
            headImage = GameScreen.loadImage("/head.png");
            headX = new int[2];
            headY = new int[2];
            headTargetX = new int[2];
            headTargetY = new int[2];
            letterImages = new Image[]{GameScreen.loadImage("/a.png"), GameScreen.loadImage("/e.png"),
                    GameScreen.loadImage("/f.png"), GameScreen.loadImage("/h.png"), GameScreen.loadImage("/n.png"),
                    GameScreen.loadImage("/p.png"), GameScreen.loadImage("/r.png"), GameScreen.loadImage("/s.png"),
                    GameScreen.loadImage("/u.png"), GameScreen.loadImage("/y.png"), GameScreen.loadImage("/tm.png")};
        }
        commonTexts = loadTexts(0);
        levelTexts = loadTexts(8);
        return true;
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5) {
        this(false, false, false, false, false, false, false, false, false, false);
        bestScores = new int[60];
        bestTimes = new int[60];
        bestCombos = new int[60];
        levelCompleted = new boolean[60];
        levelPerfect = new boolean[60];
        levelUnlocked = new boolean[60];
        trophies = new boolean[9];
        int tableIndex = 0;
        worldIntroShown = new boolean[10];
        // pairs of reward id and unlocked state
        rewardStates = new int[rewardTable.length / 3 * 2];
        for (int index = 0; index < rewardStates.length; index += 2) {
            rewardStates[index] = rewardTable[tableIndex];
            tableIndex += 3;
        }
    }

    public final boolean isRewardUnlocked(int id) {
        int index = 0;
        while (index < rewardStates.length) {
            if (rewardStates[index] != id) {
                index += 2;
                continue;
            }
            if (rewardStates[index + 1] != 0) {
                return true;
            }
            break;
        }
        return false;
    }

    public final void unlockReward(int id) {
        for (int index = 0; index < rewardStates.length; index += 2) {
            if (rewardStates[index] == id) {
                rewardStates[index + 1] = 1;
                break;
            }
        }
    }

    /** Copies the level's layout and replaces each -1 slot with a random position 0..24 not used yet. */
    private void prepareLevelLayout(int level) {
        byte[] layout = levelLayouts[level];
        if (layout != null) {
            byte[] copy = new byte[layout.length];
            int index = 0;
            System.arraycopy(layout, 0, copy, 0, layout.length);
            for (; index < copy.length; index += 2) {
                while (copy[index] == -1) {
                    int taken = 0;
                    int position = Math.abs(random.nextInt()) % 25;
                    for (int other = 0; other < copy.length; other += 2) {
                        if (copy[other] == position) {
                            taken = 1;
                            break;
                        }
                    }
                    if (taken == 0) {
                        copy[index] = (byte) position;
                    }
                }
            }
            levelLayout = copy;
            return;
        }
        levelLayout = null;
    }
}
