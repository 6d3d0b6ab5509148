/*
 * Runs the game's front end on top of GameEngine: a stack of numeric states, a queue of load
 * events, the menu and dialog screens assembled with beginScreen, addPendingText and buildScreen,
 * and the drawing of all of them. Every push, pop or replace on the stack calls onStateChanged,
 * which queues load events, clears soft-key labels or opens a screen through setState. updateFrame
 * then works off the queue for up to 100 ms per call and moves each waiting state on once
 * getLoadProgress reports -4096. From the initial state 0 the stack passes through 1, 2 and 17 to
 * the main menu state 5 while fonts, texts, images, /data and saved progress load. The per-level
 * tables read from /data and the player's progress, which readProgress and writeProgress stream in
 * one fixed order, are held here, and input reaches the class through enterScreen, enterScreenWith
 * and handleSoftKey, which branch on the stack state and the screen number.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import java.io.InputStream;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
    /**
     * Top offset of the menu board image, computed once in a delegating constructor as a
     * fixed-point share of the screen width; paintBackground, drawScreen and createScreen(int,
     * int) all measure rows down from this one value, so they stay aligned only while they all use
     * it.
     */
    private int panelMargin;
    /**
     * Per-level bit flags, one byte for each of the 60 levels, taken from the low seven bits of
     * each entry's first packed int in /data; hasFlag tests bits 0 to 6 here, and the pause bar in
     * drawFrame reads bits 0 and 6 to choose token images.
     */
    private byte[] levelKinds;
    /**
     * Image store keyed by boxed int and filled only by cacheImage; a key whose image failed to
     * load is never added, so getImage answers null for it and each drawing path either checks for
     * null or relies on the image being present.
     */
    private Hashtable imageCache;
    /**
     * Three-bit value per level, the low bits of the trailing byte of each /data entry.
     */
    private byte[] levelGoals;
    /**
     * Twelve-bit medal score per level in thousands: getMedalScore multiplies by 1000, so a stored
     * 45 means 45000 points are needed for the score star in the level list.
     */
    private short[] medalScores;
    /**
     * The bits above the low three of each level's trailing /data byte.
     */
    private byte[] levelModes;
    /**
     * Bit 0 of each level's second packed int; isDuelLevel returns it, and getGoalScore answers 0
     * for every level where it is set.
     */
    private boolean[] levelSkipped;
    /**
     * Five bits of each level's second packed int; hasFlag treats any flag number outside 0 to 13
     * as set when this value is above zero.
     */
    private byte[] levelTargets;
    /**
     * Bits 18 and up of each level's second packed int; countRedLines counts how many of the low
     * 12 bits are set, and the level list compares that count with the best red-line record.
     */
    private short[] levelMasks;
    /**
     * Everything above the low seven bits of each level's first packed int; getGoalScore returns
     * it for levels that are not duel levels.
     */
    private int[] levelBonuses;
    /**
     * Raw layout bytes per level as read from /data, or null for a zero-length entry. Even indexes
     * hold slot positions, where -1 asks for a random one, and odd indexes hold attribute codes
     * that hasFlag scans for flags 7 to 13; these arrays stay as read, since prepareLevelLayout
     * works on copies.
     */
    private byte[][] levelLayouts;
    /**
     * Ten slots; stateTop indexes the current state, and each push, pop and replace calls
     * onStateChanged with the old and new top.
     */
    private int[] stateStack;
    public int edgeMargin;
    /**
     * Shared generator for randomBoolean and the slot draws in prepareLevelLayout; the butterfly
     * uses the separate blinkRandom.
     */
    public static Random random = new Random();
    /**
     * Sixteen triples of reward id and two values; assigned by a constructor body that runs before
     * the one that builds rewardStates from it.
     */
    public static int[] rewardTable;
    /**
     * Set by the no-argument constructor; code in this class reaches the screen flags through it,
     * as in instance.dirty, so a later construction replaces the object those calls reach.
     */
    public static MenuScreen instance;
    /**
     * Message text wrapped by setMessage to the message box width; the level selection draws it in
     * a -15 box while messageShown is true.
     */
    private char[][] messageLines;
    private int messageLineCount;
    private int messageScroll;
    private char[][] levelTexts;
    private int listOffset;
    private int pressedItem;
    private int indexFlags;
    private int maskFlags;
    private int listCount;
    private int resultExtra;
    private int pageIndex;
    /**
     * Title of the loading screens, read from text page 2 in state 0 and passed to setTitle;
     * releaseMenuText clears it.
     */
    private char[] titleText;
    private char[] hintText;
    private char[][] nameLines;
    private char[][] descLines;
    /**
     * Flat triples from /data: a six-bit first key, a five-bit second key and the remaining bits
     * as a row of 4-bit grades, searched by lookupGrade.
     */
    private int[] gradeTable;
    private int frameCount;
    private boolean paused;
    private long textTimer;
    private int offsetX;
    private int offsetY;
    /**
     * Events pushed since the queue was last empty. getLoadProgress divides the handled count by
     * it, and updateFrame zeroes it on the first call that finds the queue empty, which is what
     * makes getLoadProgress report -4096.
     */
    private int queueTotal;
    /**
     * Index of the current state; right after construction it is 0 and slot 0 holds 0, so
     * updateFrame starts in its state-0 branch.
     */
    private int stateTop;
    private GameScreen overlayScreen;
    private Image backgroundImage;
    private int backgroundX;
    private int backgroundY;
    private Image logoImage;
    private boolean statePending;
    private int[] animFrames;
    private int animIndex;
    /**
     * Events still waiting in eventQueue; when updateFrame brings it to zero the array is dropped,
     * so the next pushQueue starts a fresh ring.
     */
    private int queueCount;
    /**
     * Asks for a full background repaint; paintBackground consumes it and sets needsRedraw for the
     * list drawing that follows in the same frame.
     */
    public boolean dirty;
    /**
     * True only for a frame in which paintBackground repainted; the list drawing in drawScreen
     * steps over unchanged rows only when it is false, because a repainted background would
     * otherwise leave them blank.
     */
    public boolean needsRedraw;
    /**
     * Cleared at the end of each drawMessageBox call; in -14 mode a cleared flag makes the next
     * call return at once, so any change to the box has to set it again.
     */
    public boolean messageBoxDirty;
    /**
     * Current index of the list as last drawn, or -1 to force all rows to be drawn; drawScreen
     * compares it with the screen's index so that only the old and new selection are repainted.
     */
    public int focusIndex;
    /**
     * Row whose text is scrolling sideways, or -1; createScreen(int, int) resets it with
     * marqueeOffset whenever a new screen is built.
     */
    public int marqueeIndex;
    public int popupValue;
    public int popupMode;
    public GameScreen activeScreen;
    public char[][] bodyLines;
    /**
     * Chooses image 8 over image 7 for the butterfly in drawFrame; only updateBlink changes it.
     */
    public boolean butterflyFlap;
    /**
     * Milliseconds gathered by updateBlink toward its next coin flip.
     */
    public long flapTimer;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public int totalScore;
    public int levelIndex;
    /** Whose turn it is in a duel: 0 the player, 1 the pirate. */
    public int activePlayer;
    /**
     * The working copy made by prepareLevelLayout with every -1 slot already replaced, or null
     * when the level has no layout.
     */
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
    /**
     * Scores in descending order, parallel to highScoreNames; insertHighScore keeps the order, and
     * writeProgress writes each entry as name then score.
     */
    public int[] highScores;
    public char[][] highScoreNames;
    public int highScoreRank;
    public char[] playerName;
    public char[] previousName;
    public char[][] labelTable;
    public char[][] levelNames;
    public Image headImage;
    public int headFrame;
    public Image[] letterImages;
    public int[] superPos;
    public int[] happyPos;
    public int[] funPos;
    public int[] secondFunPos;
    public boolean headVisible;
    public int resultValue;
    public int bonusValue;
    public int hitCount;
    public int missCount;
    public int comboBest;
    public int streak;
    public int bestStreak;
    /**
     * Saved with the progress; an unlock code sets it to 59, the last level index.
     */
    public int furthestLevel;
    /**
     * Per-level records, 60 each; the level list derives three of its five stars from these, and
     * reset zeros them.
     */
    public int[] bestScores;
    public int[] bestTimes;
    public int[] bestRedLines;
    public boolean[] levelCompleted;
    public boolean[] levelPerfect;
    /**
     * Only setLevelUnlocked checks the index; the level list also treats level 0 and each world's
     * sixth level as selectable whatever this flag says.
     */
    public boolean[] levelUnlocked;
    /**
     * Pairs of reward id and unlocked value in rewardTable order; only the second of each pair is
     * saved, loaded or reset, so the ids must stay in the order set up at construction.
     */
    public int[] rewardStates;
    /**
     * Nine flags, addressed from 1 by hasTrophy and awardTrophy.
     */
    public boolean[] trophies;
    /**
     * One flag per world, ten worlds.
     */
    public boolean[] worldIntroShown;
    public int menuIndex;
    public int menuCount;
    public char[][] menuItems;
    public int menuX;
    public int menuY;
    public GameScreen dialogScreen;
    public int dialogX;
    public int dialogWidth;
    public int dialogY;
    public boolean dialogOpen;
    /**
     * Text page 10, loaded by load event 0; most menu texts and all command labels come from it,
     * so event 0 has to run before event 9, which is the order state 1 queues them in.
     */
    public char[][] strings;
    /**
     * Main text font; state 0 creates it before anything is drawn, and load event 1 later replaces
     * it with GameScreen.textFont.
     */
    public GameScreen font;
    /**
     * Eleven soft-key labels filled by load event 9; the getters below return them by slot, and
     * input handlers compare commands against them by identity.
     */
    public Object[] commandLabels;
    public char[] promptText;
    /**
     * Written first by writeProgress and read back first by readProgress. An empty value means
     * there is no session to continue, which hides item 50 on the main menu; enterGame copies
     * promptText into it and resetSession empties it.
     */
    public char[] catalogUrl;
    /**
     * Seeded from the clock in state 0; updateBlink draws from it, so blinking can start only
     * after that state has run.
     */
    public Random blinkRandom;
    /** The dialog's text */
    private char[][] dialogLines;
    /** The text box's width */
    private int messageBoxWidth;
    /** The world whose level names are loaded */
    private int loadedWorld;
    /**
     * Ten world titles for the level selection header, indexed by selectedWorld.
     */
    private char[][] itemNames;
    /** The level names of the loaded world */
    private char[][] worldLevelNames;
    /**
     * Five labels of the record panel below the level list; drawFrame picks the value beside each
     * label by its index.
     */
    private char[][] infoTexts;
    /**
     * Two forms of the levels-still-to-clear text; index 1 is used when one or none remain, index
     * 0 otherwise.
     */
    private char[][] choiceTexts;
    /**
     * Drawn in the record panel for a level that lacks the completed or perfect mark; hintText is
     * drawn when it has it.
     */
    private char[] noticeText;
    private char[] footerText;
    /** The message's detail lines */
    private char[][] detailLines;
    /** The width of the widest entry in itemNames */
    private int maxItemWidth;
    // The blink flag's state
    private boolean blinkOn;
    // The blink timer
    private long blinkTimer;
    public boolean inputReceived;
    public int cursor;
    public char[] title;
    public int boxWidth;
    public int boxHeight;
    public int boxTop;
    public int boxLeft;
    public int arrowOffset;
    // Keeps the selected world when the texts are loaded next
    public boolean keepState;
    /** A message has been set */
    public boolean messageShown;
    public boolean optionsShown;
    public int lives;
    public int attempts;
    /**
     * World shown in the level selection, 0 to 9; world w holds levels w*6 to w*6+5.
     */
    public int selectedWorld;
	private int pendingState;
	private byte rawData[];
	private int itemOffset;
	private int currentIndex;
	public char shownLeftLabel[];
	public char shownRightLabel[];
	public char soundPromptTexts[][];
	public int backgroundStyle;
	public boolean promptShown;
	/**
	 * Counter shown in the sound prompt, set to 10; onAltTimeout lowers it by one per call and
	 * saves the current sound setting once it reaches zero.
	 */
	public int soundCountdown;
	public int listIndex;
	public char bodyText[][];

	/**
	 * Ring buffer of load event ids consumed from eventHead by updateFrame; null while empty.
	 */
	private int[] eventQueue;
	private int eventHead;
	public int betLevel;
	private GameScreen highlightFont;

	/**
	 * Screen remembered by onPauseRequest before it pushes state 12; onStateChanged reopens it
	 * when state 5 is reached again from 12.
	 */
	private int nextState;
	/**
	 * Set once load event 7 has run loadProgress; writeProgress calls loadProgress itself while
	 * this is still false.
	 */
	private boolean loadingDone;
    public int marqueeOffset;
    /**
     * Lowest y that list and text screens may use, set per screen style by createScreen(int, int)
     * and reduced there for -8 and -9 lists by the header images.
     */
    public int bottomY;
    public boolean marqueeAtEnd;
    public char[] scrollUpText;
    public char[] scrollDownText;

    /**
     * Lines scrolled in the level selection's message box; each draw passes the old value in and
     * stores the clamped result.
     */
    private int scrollOffset;
    /**
     * Lines scrolled in the level selection's options box, kept the same way as scrollOffset.
     */
    private int dialogScroll;
    public int boardWidth;
    public int boardHeight;
    /**
     * Milliseconds the selected level name has been scrolling; divided by 100 it gives the pixel
     * shift, so the name moves 10 pixels per second.
     */
    private int nameScrollTime;
    /**
     * Time spent holding at the end of a scrolled name; after 1000 ms the scroll starts again from
     * the beginning.
     */
    private int nameScrollPause;
    public GameScreen currentScreen2;
    public byte[] bonusFlags;
    public boolean nameScrollDone;
    /**
     * Selected row in the level selection, 0 to 5; row 5 is reachable only once the world is
     * cleared.
     */
    public int levelInWorld;
    /**
     * Maps each of the nine help-grid cells to a flag index for isIndexFlagSet, which decides
     * between the normal and the dimmed image.
     */
    private int[] indexMap;
    private Image backImage;
    /**
     * Image keys of the nine help-grid cells, row by row; cursor moves skip any cell whose image
     * is not cached.
     */
    private int[] boardSlots;
    /**
     * Dimmed image keys in the same order as boardSlots.
     */
    private int[] altImageIds;
    private int boardColumn;
    /**
     * Wrapped description text for each help-grid cell, shown in the popup once it reaches full
     * size.
     */
    public char[][][] cellGlyphs;
    /**
     * Side of the square help-grid popup, animated between 0 and dialogWidth over 500 ms.
     */
    public int popupSize;
    private int boardRow;
    private int tickCount;
    /**
     * World that resetMenu applies when hasTarget is set; pendingLevel is the row.
     */
    public int pendingWorld;
    public int pendingLevel;
    private Image centerImage;
    public boolean hasTarget;
    public int stateValue;
    public static GameScreen animationSheet;
    private char[][] pageLines;
    private int auxCounter;
    private int auxValue;
    private int elapsedTime;
    /**
     * Phase set through setPhase and enterGame; state 8 updates gameBoard only while it is 1.
     */
    public int selectedButton;
    /**
     * Created by load event 5 and dropped by resetGame.
     */
    public GameScreen gameBoard;
    public char[][] fontSheets;
    public int secondaryIndex;
    public int secondaryCount;
    public byte[] secondaryData;
    public int selectionValue;
    public int selectionOffset;
    public int selectionLimit;
    public int[] slotValues;
    public int[] slotTargets;
    public boolean[] slotFlags;
    /**
     * Milliseconds since the help-grid popup last started opening or closing.
     */
    public int popupTimer;
    /**
     * Direction of the popup animation; true shrinks it toward 0.
     */
    public boolean popupClosing;
    private char[][] textLines;
    private char[][] formattedLines;
    private int gridCursor;
    private int status;
    private int gridMode;
    private int[] extraValues;
    private long networkTime;
    public int selection;
    public boolean menuActive;
    public int navigateTarget;
    public int cols;
    public int[] scores;
    public int buttonCount;
    public char[][] gridText;
    public GameScreen gridScreen;
    public char[][][] gridTitles;
    public char[][] helpLines;


    static {
        String[] labels = {"Switch to Portait", "Passe en mode portrait", "Passa a display verticale",
                "Ins Hochformat wechseln", "Cambiar a vertical"};
    }

    /**
     * Deepest constructor of the delegating chain that the no-argument constructor starts. Each
     * constructor delegates before its own body, so the bodies run from here outward: the level
     * arrays and rewardTable first, then the records and rewardStates, imageCache, edgeMargin,
     * dialogWidth, panelMargin with the redraw flags, and the state stack last.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9, boolean dummy10, boolean dummy11) {}

    /**
     * Pushing keeps the state below on the stack for popState; onStateChanged opens pause screen
     * 44 when the state below is 8 or 9 and saves progress first when it is 8.
     */
    public final void openPauseMenu() {
        pushState(7);
    }

    /**
     * The only constructor that sets instance and creates the state stack; every field set in the
     * deeper constructors already exists when this body runs.
     */
    public MenuScreen() {
        this(false, false, false);
        stateStack = new int[10];
        stateTop = 0;
        commandLabels = new Object[11];
        statePending = false;
        instance = this;
    }

    public MenuScreen(boolean dummy0) {
        this(false, false);
    }

    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2) {
        this(false);
    }

    /**
     * Example: a stored medal score of 45 gives 45000 points.
     */
    public final int getMedalScore(int level) {
        return medalScores[level] * 1000;
    }

    /**
     * Levels 0 to 9 get 240 seconds, levels whose tens digit is 9 get 210 and all others 180;
     * level 23, for example, gets 180. The level list compares bestTimes in milliseconds with this
     * value times 1000.
     */
    public static int getMedalSeconds(int level) {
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
        // The kept part is maxLength minus the length of text 346, so the result is exactly
        // maxLength long: with maxLength 9 and a three-character text 346, six characters plus
        // that text. maxLength must be at least that text's length; an empty input gives an empty
        // result.
        StringBuffer buffer = new StringBuffer();
        if (text.length > maxLength) {
            buffer.append(text, 0, maxLength - getText(346, strings, 10).length);
            buffer.append(getText(346, strings, 10));
        } else if (text.length > 0) {
            buffer.append(text, 0, text.length);
        }
        return buffer.toString().toCharArray();
    }

    /**
     * Builds rank, text 15, the name cut to 9 characters, text 14 and the score, separated by
     * single spaces; rank 2 with name ABCDEFGHIJKL shortens the name through truncate before the
     * score is appended.
     */
    private char[] formatScoreLine(int rank, char[] name, int score) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(rank);
        buffer.append(getText(15, labelTable, 0));
        buffer.append(" ");
        buffer.append(truncate(name, 9));
        buffer.append(" ");
        buffer.append(getText(14, labelTable, 0));
        buffer.append(" ");
        buffer.append(score);
        return buffer.toString().toCharArray();
    }

    /**
     * Wraps text to the full screen width with the main font, handing lines on to formatText.
     */
    public final char[][] parseText(char[] text, char[][] lines) {
        return GameEngine.formatText(font, text, super.width, lines);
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

    /**
     * Creates the image store before any cacheImage call; the level and record arrays already
     * exist because the deeper bodies have run.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7) {
        this(false, false, false, false, false, false);
        imageCache = new Hashtable<>();
    }

    /**
     * edgeMargin is a fixed-point share of the screen width computed with the GameScreen helpers.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3) {
        this(false, false, false, false, false, false, false, false);
        edgeMargin = GameScreen.fixedToInt(GameScreen.mulFixed(122, GameScreen.toFixed(super.width)));
    }

    /**
     * dialogWidth is 0.8 of the screen width; the help-grid popup grows to exactly this size and
     * its texts are wrapped to it.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6) {
        this(false, false, false, false);
        dialogWidth = GameScreen.fixedToInt(GameScreen.mulFixed(GameScreen.parseFixed("0.8"), GameScreen.toFixed(getWidth())));
    }

    /**
     * Marks all three redraw flags so the first frame repaints the background, the list and any
     * message box; focus and marquee start at -1, meaning none.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8) {
        this(false, false, false, false, false);
        panelMargin = GameScreen.fixedToInt(GameScreen.mulFixed(696, GameScreen.toFixed(getWidth())));
        dirty = true;
        needsRedraw = true;
        messageBoxDirty = true;
        focusIndex = -1;
        marqueeIndex = -1;
    }

    /**
     * Allocates the per-level tables for 60 levels before load event 12 fills them from /data;
     * prepareLevelLayout(0) runs while every layout is still null and so leaves levelLayout null.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5,
            boolean dummy6, boolean dummy7, boolean dummy8, boolean dummy9, boolean dummy10) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false);
        levelKinds = new byte[60];
        levelGoals = new byte[60];
        medalScores = new short[60];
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
        levelIndex = 0;
        prepareLevelLayout(levelIndex);
    }

    /**
     * A press starts with no list item held, marked by pressedItem -1.
     */
    public final void setPointer(int pointerX, int pointerY) {
        pointerDown = true;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        pressedItem = -1;
    }

    /**
     * Opens the waiting screen 27 and remembers what follows: onStateTimeout dispatches on
     * resultValue once the wait ends, and the cancel key returns to resultExtra. showResult(35,
     * 35) after a leaderboard request, for example, leads to onHelp on timeout.
     */
    public final void showResult(int resultValue, int resultExtra) {
        this.resultValue = resultValue;
        this.resultExtra = resultExtra;
        setState(27);
    }

    /**
     * Reads the sound flag, then the language index, the order writeOptions writes them in; a
     * failure is passed on through rethrow.
     */
    public final void readOptions(DataInputStream stream) {
        try {
            setSoundOn(stream.readBoolean());
            setLanguage(stream.readInt());
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final void writeOptions(DataOutputStream stream) {
        try {
            stream.writeBoolean(super.soundOn);
            stream.writeInt(super.langIndex);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Returns rather than throws so callers can write throw rethrow(e). Unchecked exceptions pass
     * through as they are; any other throwable becomes a RuntimeException that carries only its
     * toString text.
     */
    public static RuntimeException rethrow(Throwable error) {
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error.toString());
    }

    /**
     * A fresh Integer box matches the one stored by cacheImage because Integer compares by value;
     * keys never cached, or whose load failed, give null.
     */
    public final Image getImage(int key) {
        return (Image) imageCache.get(new Integer(key));
    }

    /**
     * Failed loads are not stored, which keeps null out of the Hashtable, a class that rejects
     * null values, and leaves getImage answering null for the key.
     */
    private void cacheImage(int key, String path) {
        Image image = GameScreen.loadImage(path);
        if (image != null) {
            imageCache.put(new Integer(key), image);
        }
    }

    /**
     * The cursor frame is drawn over the screen only while the screen asks for it.
     */
    public final void paintActiveScreen(Graphics graphics) {
        activeScreen.paint(graphics);
        if (activeScreen.cursorVisible) {
            drawCursor(graphics, activeScreen.cursorX, activeScreen.cursorY);
        }
    }

    /** Draws the board cursor as a yellow frame around the card cell in the given column and row. */
    public final void drawCursor(Graphics graphics, int column, int row) {
        // Each side is a 2-pixel bar, and the cell size comes from image 41, which therefore must
        // be cached. Example: a 20×20 cell centred at (50, 80) is framed from (40, 70) to (59,
        // 89).
        Image cell = getImage(41);
        int w = cell.getWidth();
        int h = cell.getHeight();
        int x = activeScreen.getCenterX(column) - w / 2;
        int y = activeScreen.getCenterY(row) - h / 2;
        graphics.setColor(0xFFFF00);
        graphics.fillRect(x, y, 2, h);
        graphics.fillRect(x + w - 2, y, 2, h);
        graphics.fillRect(x, y + h - 2, w, 2);
        graphics.fillRect(x, y, w, 2);
    }

    /** Randomly toggles the blink state every 250 ms. */
    public final void updateBlink(int elapsed) {
        // Needs strictly more than 250 ms; each expiry is a coin flip on blinkRandom, where an
        // even draw flips butterflyFlap and an odd draw keeps it, so the butterfly changes on
        // about half the ticks.
        flapTimer += elapsed;
        if (250 < flapTimer) {
            flapTimer = 0L;
            boolean on;
            if ((blinkRandom.nextInt() & 1) == 0) {
                if (!butterflyFlap) {
                    on = true;
                } else {
                    on = false;
                }
            } else {
                on = butterflyFlap;
            }
            butterflyFlap = on;
        }
    }

    /** Returns the 4-bit value at the given slot of the matching entry, or -1 when none matches. */
    public final int lookupGrade(int first, int second, int slot) {
        // Every triple is checked and a later match overrides an earlier one. Slot n selects bits
        // 4n to 4n+3: with a packed value of 0x321, slot 0 gives 1 and slot 2 gives 3.
        int grade = -1;
        for (int index = 0; index < gradeTable.length; index += 3) {
            if (gradeTable[index] == first && gradeTable[index + 1] == second) {
                grade = gradeTable[index + 2] >> slot * 4 & 0xf;
            }
        }
        return grade;
    }

    /**
     * Counts set bits among the low 12 of the level mask: a mask of 0b1011 gives 3. The level list
     * awards the red-line star when the best record reaches this count.
     */
    public final int countRedLines(int level) {
        int count = 0;
        int mask = getLevelMask(level);
        for (int bit = 0; bit < 12; bit++) {
            count += mask >> bit & 1;
        }
        return count;
    }

    /**
     * World 2, for example, covers levels 12 to 17.
     */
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
        // An equal score ranks below the existing one, because <= moves past it, and the entry at
        // the end of both arrays is pushed out. Example: scores 100, 50, 10 and a new 50 give 100,
        // 50, 50 and rank 3.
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

    /**
     * Walks rewardTable by triples; a non-null values receives the two numbers after the id, so a
     * caller can pass null just to test whether the id exists.
     */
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

    /**
     * Answers -4096 when nothing has been queued since the queue last emptied, and the loading
     * states wait for that value. Otherwise it returns the handled share as a fixed-point ratio:
     * with 4 events queued and 3 still waiting, one of four is done, and the progress bar in
     * drawFrame scales its fill by this value.
     */
    private int getLoadProgress() {
        if (queueTotal != 0) {
            int ratio = GameScreen.divFixed(queueTotal - queueCount << 12, queueTotal << 12);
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

    public final int getDefaultState() {
        return 39;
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

    /**
     * The old top is read before stateTop drops, so onStateChanged receives old then new: with 5
     * and 7 on the stack it is called with 7 and 5. The bottom state must never be popped.
     */
    public final int popState() {
        onStateChanged(stateStack[stateTop], stateStack[--stateTop]);
        return stateStack[stateTop];
    }

    /**
     * Swaps the top without growing the stack, so a later popState still returns to the state
     * below.
     */
    public final void replaceState(int state) {
        int previous = stateStack[stateTop];
        stateStack[stateTop] = state;
        onStateChanged(previous, state);
    }

    /**
     * With ten slots the stack holds the bottom state plus at most nine pushes.
     */
    public final void pushState(int state) {
        int previous = stateStack[stateTop];
        stateTop++;
        stateStack[stateTop] = state;
        onStateChanged(previous, state);
    }

    /**
     * One bit per index in a saved int, so indexes 0 to 31 are usable; the help grid dims every
     * cell whose bit is still clear.
     */
    public final void setIndexFlag(int index) {
        indexFlags |= 1 << index;
    }

    /**
     * Adds bits to a second saved set; hasMaskFlags needs all requested bits, and the options
     * screen shows its reset item once any bit is set.
     */
    public final void addMaskFlags(int mask) {
        maskFlags |= mask;
    }

    public final void addHit() {
        hitCount++;
    }

    public final void addMiss() {
        missCount++;
    }

    /**
     * Nulls the menu texts so that initTexts, which loads only what is null, reads them again;
     * used when leaving the menus so their memory is free for the game or a reload.
     */
    public final void releaseMenuText() {
        char[][] empty = null;
        choiceTexts = empty;
        infoTexts = empty;
        itemNames = empty;
        worldLevelNames = empty;
        titleText = null;
        noticeText = null;
        hintText = null;
        textTimer = 0L;
        System.gc();
    }

    /**
     * Drops the help-grid tables; opening the grid from the main menu rebuilds each one that is
     * null.
     */
    public final void releaseScoreData() {
        boardSlots = null;
        altImageIds = null;
        gridText = null;
        indexMap = null;
        gridTitles = null;
        cellGlyphs = null;
        System.gc();
    }

    public final void markInterrupted() {
        interrupted = true;
    }

    /**
     * Rebuilds the current screen by passing super.stateId back to setState.
     */
    public final void toggleBlink() {
        setState(super.stateId);
    }

    /**
     * The same rebuild of the current screen as toggleBlink.
     */
    public final void updateLogic() {
        setState(super.stateId);
    }

    /**
     * The slots behind these getters are filled by load event 9; before it runs they return null.
     * Handlers compare commands with the returned objects by identity, for example command ==
     * getYesLabel().
     */
    public final Object getMoreLabel() {
        return commandLabels[10];
    }

    public final Object getCloseLabel() {
        return commandLabels[8];
    }

    public final Object getMenuLabel() {
        return commandLabels[6];
    }

    public final Object getCancelLabel() {
        return commandLabels[9];
    }

    public final Object getDeleteLabel() {
        return commandLabels[7];
    }

    public final Object getNoLabel() {
        return commandLabels[4];
    }

    public final Object getOkLabel() {
        return commandLabels[0];
    }

    public final Object getSelectLabel() {
        return commandLabels[2];
    }

    public final Object getYesLabel() {
        return commandLabels[3];
    }

    public final Object getBackLabel() {
        return commandLabels[1];
    }

    public final int getLevelMask(int level) {
        return levelMasks[level];
    }

    public final int getBestRedLines(int level) {
        return bestRedLines[level];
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

    public final boolean isDuelLevel(int level) {
        return levelSkipped[level];
    }

    public final boolean isLevelPerfect(int level) {
        return levelPerfect[level];
    }

    /** Trophies are numbered from 1. */
    public final boolean hasTrophy(int trophy) {
        // Trophy 1 is index 0, so the valid range is 1 to 9.
        return trophies[trophy - 1];
    }

    public final void awardTrophy(int trophy) {
        trophies[trophy - 1] = true;
    }

    public final void setWorldIntroShown(int world) {
        worldIntroShown[world] = true;
    }

    public final void setBestRedLines(int level, int value) {
        bestRedLines[level] = value;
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

    /**
     * Indexes of 60 and above are ignored, so a caller can unlock the level after the last one
     * without checking.
     */
    public final void setLevelUnlocked(int level, boolean value) {
        if (level < 60) {
            levelUnlocked[level] = value;
        }
    }

    /**
     * Duel levels have no goal score and answer 0; others return the bonus value from /data.
     */
    public final int getGoalScore(int level) {
        if (!isDuelLevel(level)) {
            return levelBonuses[level];
        }
        return 0;
    }

    /**
     * Five of the six levels are enough; only then does the sixth row of a world become
     * selectable, and until then the level list draws a counter of levels still to clear in its
     * place.
     */
    public final boolean isWorldCleared(int world) {
        if (countCompletedInWorld(world) >= 5) {
            return true;
        }
        return false;
    }

    /**
     * Every bit of mask must be set; a mask of 0 always passes.
     */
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

    /**
     * Decides by the low bit of the next random int.
     */
    public static boolean randomBoolean() {
        if ((random.nextInt() & 1) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Advances only while the next index stays below 59: from level 57 it moves to 58 and returns
     * true, from 58 it returns false and leaves the level as it is.
     */
    public final boolean nextLevel() {
        if (levelIndex + 1 < 59) {
            prepareLevelLayout(++levelIndex);
            return true;
        }
        return false;
    }

    /**
     * Accepts indexes below 60; the layout is drawn again even when the level has not changed.
     */
    public final boolean setLevel(int level) {
        if (level < 60) {
            this.levelIndex = level;
            prepareLevelLayout(this.levelIndex);
            return true;
        }
        return false;
    }

    /**
     * Counts names up to the first null, at most 10; a null table counts as 0.
     */
    public final int getHighScoreCount() {
        if (highScoreNames != null) {
            int count;
            for (count = 0; count < 10 && highScoreNames[count] != null; count++) {}
            return count;
        }
        return 0;
    }

    /**
     * popupMode is set to 1, and that branch clears the pending left soft-key label.
     */
    public final void clearOverlay() {
        popupMode = 1;
        switch (popupMode) {
            case 1:
                super.pendingObject = null;
                break;
            default:
                break;
        }
    }

    /**
     * Only the three listed operator values have a second input field; for them the right key
     * moves from the number field (state 31) back to the name field (30), and onLeft moves the
     * other way.
     */
    public final void onRight() {
        if (super.stateId == 31
                && (getOperatorCommunity().equals("CNG") || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))) {
            setState(30);
        }
    }

    public final void onLeft() {
        if (super.stateId == 30
                && (getOperatorCommunity().equals("CNG") || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))) {
            setState(31);
        }
    }

    /** Handles an entered code: some are passed to the current screen, others unlock levels or reset all data. */
    public final void processCommand(String code) {
        // The recognised codes are registered by load event 1 through addCode. The first code
        // clears currentText and the navigation target; the second, only in state 14 and when
        // isUnityDemo() is false, marks all 60 levels unlocked and completed; the long listed
        // group goes to GameScreen.current when one exists; the remaining code wipes names,
        // scores, options and progress and quits. Other strings are ignored.
        if (!code.equals("#3000")) {
            if (!code.equals("#0713")) {
                if (!code.equals("#1138") && !code.equals("#1224") && !code.equals("#0971") && !code.equals("#0179")
                        && !code.equals("#4260") && !code.equals("#1999") && !code.equals("#6660") && !code.equals("#1313")
                        && !code.equals("#1428") && !code.equals("#1309") && !code.equals("#0666") && !code.equals("#1976")
                        && !code.equals("#376478667") && !code.equals("#1317") && !code.equals("#1318") && !code.equals("#1319")
                        && !code.equals("#2273") && !code.equals("#2274")) {
                    if (code.equals("#8675309")) {
                        catalogUrl = "".toCharArray();
                        super.currentText = "".toCharArray();
                        highScoreNames = null;
                        highScores = null;
                        super.stepCount = 0;
                        setLanguage(-1);
                        setSoundOn(false);
                        selectSlot(-1);
                        reset();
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
            } else if (currentState() == 14 && !isUnityDemo()) {
                for (int level = 0; level < 60; level++) {
                    setLevelUnlocked(level, true);
                    setLevelCompleted(level, true);
                }
                furthestLevel = 59;
            }
            return;
        }
        super.currentText = null;
        selectCommand(-1);
    }

    /**
     * Drops the current GameScreen first and asks for garbage collection so the images that follow
     * have room. Mode 2 also loads the head image and the eleven letter images of the -7 splash;
     * every mode reloads text pages 0 and 8, and the method returns true in every case.
     */
    public final boolean loadResources(int mode) {
        if (GameScreen.current != null) {
            activeScreen = null;
            GameScreen.current = null;
            System.gc();
        }
        if (mode == 2) {
            headImage = GameScreen.loadImage("/head.png");
            superPos = new int[2];
            happyPos = new int[2];
            funPos = new int[2];
            secondFunPos = new int[2];
            letterImages = new Image[]{GameScreen.loadImage("/a.png"), GameScreen.loadImage("/e.png"),
                    GameScreen.loadImage("/f.png"), GameScreen.loadImage("/h.png"), GameScreen.loadImage("/n.png"),
                    GameScreen.loadImage("/p.png"), GameScreen.loadImage("/r.png"), GameScreen.loadImage("/s.png"),
                    GameScreen.loadImage("/u.png"), GameScreen.loadImage("/y.png"), GameScreen.loadImage("/tm.png")};
        }
        labelTable = loadTextPage(0);
        levelTexts = loadTextPage(8);
        return true;
    }

    /**
     * Record arrays for 60 levels, 9 trophies and 10 worlds. rewardStates takes the id of each
     * rewardTable triple with a 0 beside it, which relies on rewardTable having been set by the
     * deeper constructor body that ran first.
     */
    public MenuScreen(boolean dummy0, boolean dummy1, boolean dummy2, boolean dummy3, boolean dummy4, boolean dummy5) {
        this(false, false, false, false, false, false, false, false, false, false);
        bestScores = new int[60];
        bestTimes = new int[60];
        bestRedLines = new int[60];
        levelCompleted = new boolean[60];
        levelPerfect = new boolean[60];
        levelUnlocked = new boolean[60];
        trophies = new boolean[9];
        int tableIndex = 0;
        worldIntroShown = new boolean[10];
        // pairs of reward id and unlocked state
        rewardStates = new int[rewardTable.length / 3 * 2];
        // Sixteen triples give 32 ints: ids at even indexes, each followed by 0.
        for (int index = 0; index < rewardStates.length; index += 2) {
            rewardStates[index] = rewardTable[tableIndex];
            tableIndex += 3;
        }
    }

    /**
     * Stops at the first pair with this id; an unknown id or a 0 beside it gives false.
     */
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

    /**
     * An unknown id changes nothing.
     */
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
        // Only even indexes are slots; odd indexes are copied as they are. A draw is rejected
        // while any slot, fixed or already drawn, holds that position, so positions never repeat,
        // and the loop needs fewer than 25 slots to find a free one. The /data entry is left
        // intact, so each call draws anew.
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

    // Draws text within the given area
    public final int drawLines(Graphics graphics, GameScreen screen, char[][] lines, int x, int y, int width, int index, int maxLines, boolean centered) {
        // Starts at line index and draws at most maxLines lines, each taking the font height plus
        // 3 pixels. A centred line starts at x plus half the spare width: width 100 and a 40-pixel
        // line start at x + 30. The returned y lies below the last line drawn so callers can stack
        // more text.
        int length = lines.length;
        for (int line = 0; index < length && line < maxLines; line++) {
            int lineX;
            if (centered) {
                lineX = x + (width - screen.measureChars(lines[index], 0, lines[index].length) >> 1);
            } else {
                lineX = x;
            }
            screen.drawText(graphics, lines[index], 0, lines[index].length, lineX, y, Graphics.LEFT | Graphics.TOP);
            index++;
            y += screen.getFrameCount() + 1 + 2;
        }
        return y;
    }

    // Draws the menu's soft-key labels
    public final void drawSoftKeys(Graphics graphics, char[] left, char[] right) {
        // Both labels sit on the bottom line, one font height above the screen bottom; the left
        // one starts at x 1, the right one ends 1 pixel from the right edge, and a null label is
        // skipped.
        int lineHeight = this.font.getFrameCount();
        int baseY = super.height - lineHeight;
        if (left != null) {
            this.font.drawText(graphics, left, 0, left.length, 1, baseY, Graphics.LEFT | Graphics.TOP);
        }
        if (right != null) {
            this.font.drawText(graphics, right, 0, right.length, super.width - this.font.measureChars(right, 0, right.length) - 1, baseY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** Sets the title text */
    public final void setTitle(char[] title) {
        // A null title leaves the old title and box as they were. The box is the text width plus
        // two font heights wide and three font heights tall; with the side and top edge images
        // cached their sizes are added twice and the top moves to a fixed share of the height,
        // otherwise the box is centred. drawFrame centres the title in it.
        if (title != null) {
            this.title = title;
            Image sideEdge = getImage(29);
            Image topEdge = getImage(30);
            if (topEdge == null || sideEdge == null) {
                this.boxWidth = this.font.measureChars(title, 0, title.length) + (this.font.getFrameCount() << 1);
                this.boxHeight = this.font.getFrameCount() * 3;
                this.boxTop = super.height - this.boxHeight >> 1;
                this.boxLeft = super.width - this.boxWidth >> 1;
                return;
            }
            this.boxWidth = this.font.measureChars(title, 0, title.length) + (this.font.getFrameCount() << 1) + (sideEdge.getWidth() << 1);
            this.boxHeight = this.font.getFrameCount() * 3 + (topEdge.getHeight() << 1);
            this.boxTop = GameScreen.fixedToInt(GameScreen.mulFixed(2048, GameScreen.toFixed(super.height)));
            this.boxLeft = super.width - this.boxWidth >> 1;
        }
    }

    /** Sets the message, wrapped to the text box's width */
    public final void setMessage(char[] message, char[] details) {
        // The box width is computed once from the screen width and kept while above zero. Lines
        // are wrapped narrower by twice the side edge width, or by 1 without that image; null
        // details clear any old detail lines. The level selection shows the box until the next
        // select key.
        if (messageBoxWidth <= 0) {
            messageBoxWidth = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.width)));
        }
        Image image = getImage(29);
        GameScreen font = this.font;
        int x = messageBoxWidth;
        int inset;
        if (image != null) {
            inset = image.getWidth() << 1;
        } else {
            inset = 1;
        }
        messageLines = GameEngine.formatText(font, message, x - inset, null);
        if (details != null) {
            detailLines = GameEngine.formatText(font, details, x - inset, null);
        } else {
            detailLines = null;
        }
        messageShown = true;
    }

    /**
     * The option lines are used as given, without wrapping; the level selection draws them in a
     * -15 box while optionsShown is true and no message is showing.
     */
    public final void setDialog(char[][] options, char[] text) {
        if (messageBoxWidth <= 0) {
            messageBoxWidth = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.width)));
        }
        optionsShown = true;
        getImage(29);
        dialogLines = options;
    }

    // The six level names of the selected world
    private char[][] getSectionTexts(char[][] texts) {
        // World 0 uses texts 87 to 92 and each following world the next six ids, except world 5,
        // which mixes 117, 154 to 156, 118 and 157; a world outside 0 to 9 gives null.
        switch (selectedWorld) {
            case 0:
                return new char[][]{getText(87, texts, 0), getText(88, texts, 0), getText(89, texts, 0),
                        getText(90, texts, 0), getText(91, texts, 0), getText(92, texts, 0)};
            case 1:
                return new char[][]{getText(93, texts, 0), getText(94, texts, 0), getText(95, texts, 0),
                        getText(96, texts, 0), getText(97, texts, 0), getText(98, texts, 0)};
            case 2:
                return new char[][]{getText(99, texts, 0), getText(100, texts, 0), getText(101, texts, 0),
                        getText(102, texts, 0), getText(103, texts, 0), getText(104, texts, 0)};
            case 3:
                return new char[][]{getText(105, texts, 0), getText(106, texts, 0), getText(107, texts, 0),
                        getText(108, texts, 0), getText(109, texts, 0), getText(110, texts, 0)};
            case 4:
                return new char[][]{getText(111, texts, 0), getText(112, texts, 0), getText(113, texts, 0),
                        getText(114, texts, 0), getText(115, texts, 0), getText(116, texts, 0)};
            case 5:
                return new char[][]{getText(117, texts, 0), getText(154, texts, 0), getText(155, texts, 0),
                        getText(156, texts, 0), getText(118, texts, 0), getText(157, texts, 0)};
            case 6:
                return new char[][]{getText(120, texts, 0), getText(121, texts, 0), getText(122, texts, 0),
                        getText(123, texts, 0), getText(124, texts, 0), getText(125, texts, 0)};
            case 7:
                return new char[][]{getText(126, texts, 0), getText(127, texts, 0), getText(128, texts, 0),
                        getText(129, texts, 0), getText(130, texts, 0), getText(131, texts, 0)};
            case 8:
                return new char[][]{getText(132, texts, 0), getText(133, texts, 0), getText(134, texts, 0),
                        getText(135, texts, 0), getText(136, texts, 0), getText(137, texts, 0)};
            case 9:
                return new char[][]{getText(138, texts, 0), getText(139, texts, 0), getText(140, texts, 0),
                        getText(141, texts, 0), getText(142, texts, 0), getText(143, texts, 0)};
            default:
                return null;
        }
    }

    /** Loads the texts that the menus use */
    public final void initTexts() {
        // Only texts that are null are loaded, so after releaseMenuText everything is read again
        // and otherwise nothing is. keepState lasts for one call. maxItemWidth is the widest world
        // title in the main font, and the level names are taken for selectedWorld while
        // loadedWorld is reset to 0, so updateFrame reloads them on the first frame when another
        // world is selected.
        blinkOn = true;
        if (!keepState) {
            selectedWorld = 0;
            arrowOffset = 0;
        }
        blinkTimer = 0L;
        keepState = false;
        loadedWorld = 0;
        char[][] texts;
        if (labelTable == null) {
            texts = loadTextPage(0);
        } else {
            texts = labelTable;
        }
        if (choiceTexts == null) {
            choiceTexts = new char[2][];
            choiceTexts[0] = getText(158, texts, 0);
            choiceTexts[1] = getText(159, texts, 0);
        }
        if (noticeText == null) {
            noticeText = getText(165, texts, 0);
        }
        if (hintText == null) {
            hintText = getText(166, texts, 0);
        }
        if (infoTexts == null) {
            infoTexts = new char[][]{getText(160, texts, 0), getText(161, texts, 0), getText(162, texts, 0),
                    getText(163, texts, 0), getText(164, texts, 0)};
        }
        if (itemNames == null) {
            itemNames = new char[][]{getText(144, texts, 0), getText(145, texts, 0), getText(146, texts, 0),
                    getText(147, texts, 0), getText(148, texts, 0), getText(149, texts, 0),
                    getText(150, texts, 0), getText(151, texts, 0), getText(152, texts, 0),
                    getText(153, texts, 0)};
        }
        if (footerText == null) {
            footerText = getText(169, texts, 0);
        }
        if (itemNames != null) {
            int i = 0;
            maxItemWidth = 0;
            for (; i < itemNames.length; i++) {
                int itemWidth = font.measureChars(itemNames[i], 0, itemNames[i].length);
                if (itemWidth > maxItemWidth) {
                    maxItemWidth = itemWidth;
                }
            }
        }
        worldLevelNames = getSectionTexts(texts);
        System.gc();
    }

    /**
     * Handles an event while states 5 and 6 pass everything to handleSoftKey. In the pause state
     * 7, events 12 to 14 step the text until it is finished, Back on screen 44 pops back to the
     * game, and on screen 45 Yes drops the game and replaces the pause with state 3 while any
     * other command returns to screen 44.
     */
    public final void enterScreenWith(GameScreen screen, int event, Object command) {
        int state = currentState();
        inputReceived = true;
        if (state != 5 && state != 6) {
            if (state == 7) {
                switch (event) {
                    case 12:
                    case 13:
                    case 14:
                        if (!animFinished()) {
                            stepAnim();
                            return;
                        }
                        break;
                    case 44:
                        if (command == getBackLabel()) {
                            popState();
                            return;
                        }
                        break;
                    case 45:
                        {
                            if (command != getYesLabel()) {
                                setState(44);
                                return;
                            }
                            resetScreens();
                            resetGame();
                            popState();
                            replaceState(3);
                            return;
                        }
                    default:
                        break;
                }
            }
        } else {
            handleSoftKey(screen, event, command);
        }
    }

    /**
     * The left key shows OK when withOk is true and the menu label otherwise, the right key is
     * Back, and the text id is read from the given page and filled with args.
     */
    public final GameScreen createTextPage(int pageId, int style, char[][] texts, int page, int textId, char[][] args, int rightAction, boolean withOk) {
        Object command;
        if (withOk) {
            command = getOkLabel();
        } else {
            command = getMenuLabel();
        }
        beginScreen(pageId, style, null, -1, rightAction, command, getBackLabel());
        addPendingText(pageId, 0, getText(textId, texts, page), args, -1);
        return buildScreen();
    }

    /**
     * Lists ranks 1 to getHighScoreCount(), each item's value equal to its rank and its text built
     * by formatScoreLine.
     */
    public final GameScreen createHighScorePage(int pageId, Object command, int leftAction, Object backCommand, int rightAction) {
        int index = 0;
        beginScreen(pageId, -8, getText(9, labelTable, 0), leftAction, rightAction, command, backCommand);
        int count = getHighScoreCount();
        for (; index < count; index++) {
            addPendingText(pageId, index + 1, formatScoreLine(index + 1, highScoreNames[index], highScores[index]), null, -1);
        }
        return buildScreen();
    }

	/**
	 * Builds the screen for a screen number through beginScreen, addPendingText and buildScreen,
	 * setting backgroundStyle (1 unless a case changes it) for paintBackground. The second
	 * argument of addPendingText is the item value that input handlers read back through
	 * getCurrentValue. Numbers without a case, and the operator screens when no operator community
	 * is set, return the current screen unchanged.
	 */
	public final GameScreen createScreen(int state) {
		GameScreen screen = super.currentScreen;
		backgroundStyle = 1;
		switch (state) {
		case 0: {
			backgroundStyle = 2;
			beginScreen(0, -14, null, -2, -3, getSelectLabel(), getBackLabel());
			char noArgs[][] = null;
			addPendingText(0, 76, getText(371, strings, 10), noArgs, -1);
			addPendingText(0, 77, getText(372, strings, 10), noArgs, -1);
			addPendingText(0, 78, getText(373, strings, 10), noArgs, -1);
			addPendingText(0, 79, getText(374, strings, 10), noArgs, -1);
			addPendingText(0, 80, getText(375, strings, 10), noArgs, -1);
			screen = buildScreen();
			break;
		}

		case 1: {
			backgroundStyle = 2;
			beginScreen(1, -15, null, -2, -1, getYesLabel(), getNoLabel());
			char countArgs[][] = new char[1][];
			// The countdown value fills the text's single argument.
			countArgs[0] = Integer.toString(soundCountdown).toCharArray();
			// singular or plural text, in one of two variants
			int textId;
			// Sound off with a count of 1 uses 333 and otherwise 335; sound on with a count of 1
			// uses 334 and otherwise 336.
			if (!super.soundOn) {
				if (soundCountdown == 1)
					textId = 333;
				else
					textId = 335;
			} else if (soundCountdown != 1) {
				textId = 336;
			} else {
				textId = 334;
			}
			addPendingText(1, 0, getText(textId, soundPromptTexts, 9), countArgs, -1);
			screen = buildScreen();
			screen.setOffsetY(1000);
			break;
		}

		case 3:
			backgroundStyle = 0;
			beginScreen(3, -6, null, -3, -3, getOkLabel(), getBackLabel());
			instance.dirty = true;
			// onAltTimeout flips promptShown and rebuilds, so the prompt text alternates with an
			// empty line.
			if (promptShown)
				addPendingText(3, 0, getText(369, strings, 10), null, -1);
			else
				addPendingText(3, 0, "".toCharArray(), null, -1);
			screen = buildScreen();
			screen.setOffsetY(600);
			screen.setMaxLength(10000);
			break;

		case 4:
			beginScreen(4, -7, null, -3, -3, getOkLabel(), getBackLabel());
			if (promptShown)
				addPendingText(4, 0, getText(369, strings, 10), null, 3);
			else
				addPendingText(4, 0, "".toCharArray(), null, 3);
			screen = buildScreen();
			screen.setOffsetY(600);
			screen.setMaxLength(2000);
			break;

		case 5: {
			backgroundStyle = 1;
			beginScreen(5, -2, getText(11, labelTable, 0), -2, 15, getSelectLabel(), commandLabels[5]);
			// Item 50 continues a saved session and is listed only when catalogUrl holds one;
			// enterScreen restores progress for it.
			if (catalogUrl.length != 0)
				addPendingText(5, 50, getText(1, labelTable, 0), null, -1);
			// With a saved session and no pending text, item 52 carries 18, the overwrite
			// confirmation built in case 18; with pending text and a session it is left out; with
			// no session it carries -1 and starts a game directly.
			if (catalogUrl.length != 0 && !super.textPending)
				addPendingText(5, 52, getText(2, labelTable, 0), null, 18);
			else if (super.textPending && catalogUrl.length != 0)
				;
			else
				addPendingText(5, 52, getText(2, labelTable, 0), null, -1);
			addPendingText(5, 51, getText(3, labelTable, 0), null, -1);
			// Item 40 appears only with an operator community and no pending text; its label is
			// text 26 for two of the values, 25 for a third and 56 for any other.
			if (hasOperatorCommunity() && !super.textPending) {
				if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
					if (!getOperatorCommunity().equals("CNG"))
						addPendingText(5, 40, getText(56, labelTable, 0), null, 40);
					else
						addPendingText(5, 40, getText(25, labelTable, 0), null, 40);
				} else {
					addPendingText(5, 40, getText(26, labelTable, 0), null, 40);
				}
			}
			hasOperatorCommunity();
			addPendingText(5, 53, getText(4, labelTable, 0), null, 6);
			// Item 54 appears only when the catalog URL property is set; screen 8 asks for
			// confirmation before that URL is opened.
			boolean hasCatalog = GameMidlet.getInstance().getAppProperty("UNITYGAMECATALOGURL") != null;
			if (hasCatalog)
				addPendingText(5, 54, getText(6, labelTable, 0), null, 8);
			addPendingText(5, 56, getText(356, strings, 10), null, 11);
			addPendingText(5, 58, getText(0, labelTable, 0), null, 14);
			addPendingText(5, 59, getText(351, strings, 10), null, 15);
			screen = buildScreen();
			break;
		}

		case 6: {
			beginScreen(6, -2, getText(4, labelTable, 0), -2, 5, getSelectLabel(), getBackLabel());
			char noArgs[][] = null;
			addPendingText(6, 71, getText(10, labelTable, 0), noArgs, -1);
			// Item 74 is listed only on an emulator.
			if (GameEngine.isEmulator())
				addPendingText(6, 74, getText(-1, labelTable, 0), noArgs, 7);
			char soundLabel[];
			if (super.soundOn)
				soundLabel = getText(358, strings, 10);
			else
				soundLabel = getText(359, strings, 10);
			addPendingText(6, 72, soundLabel, noArgs, -1);
			// Item 75, which opens the progress reset confirmation, appears once any mask flag has
			// been set.
			boolean showExtra = maskFlags != 0;
			if (showExtra)
				addPendingText(6, 75, getText(167, labelTable, 0), noArgs, -1);
			addPendingText(6, 73, getText(350, strings, 10), noArgs, 5);
			screen = buildScreen();
			break;
		}

		case 7:
			break;

		case 8:
			beginScreen(8, -3, null, -1, 5, getYesLabel(), getNoLabel());
			addPendingText(8, 0, getText(5, labelTable, 0), null, -1);
			screen = buildScreen();
			break;

		case 9:
			screen = createHighScorePage(9, getOkLabel(), -2, null, -3);
			break;

		case 10:
			screen = createHighScorePage(10, getOkLabel(), -2, null, -3);
			break;

		case 11:
			screen = buildHelpMenu(state, 5);
			break;

		case 12:
		case 13:
			screen = buildHelpMenu(state, 11);
			break;

		case 14: {
			char aboutArgs[][] = new char[3][];
			String property = GameMidlet.getInstance().getAppProperty("MIDlet-Name");
			if (property == null)
				property = "??";
			aboutArgs[0] = property.toCharArray();
			property = GameMidlet.getInstance().getAppProperty("MIDlet-Version");
			if (property == null)
				property = "?.?.?";
			aboutArgs[1] = property.toCharArray();
			property = GameMidlet.getInstance().getAppProperty("MIDlet-Vendor");
			if (property == null)
				property = "??";
			aboutArgs[2] = property.toCharArray();
			// The about text takes the application name, version and vendor from the MIDlet
			// properties, with placeholders when a property is missing.
			screen = createTextPage(14, -10, levelTexts, 8, 332, aboutArgs, 5, true);
			break;
		}

		case 15:
			beginScreen(15, -3, null, -1, 5, getYesLabel(), getNoLabel());
			addPendingText(15, 0, getText(13, labelTable, 0), null, -1);
			screen = buildScreen();
			break;

		case 16: {
			char noArgs[][] = null;
			beginScreen(16, -2, getText(10, labelTable, 0), -2, 6, getSelectLabel(), getBackLabel());
			addPendingText(16, 76, getText(371, strings, 10), noArgs, -1);
			addPendingText(16, 77, getText(372, strings, 10), noArgs, -1);
			addPendingText(16, 78, getText(373, strings, 10), noArgs, -1);
			addPendingText(16, 79, getText(374, strings, 10), noArgs, -1);
			addPendingText(16, 80, getText(375, strings, 10), noArgs, -1);
			addPendingText(16, 81, getText(350, strings, 10), noArgs, 6);
			screen = buildScreen();
			break;
		}

		case 17:
			// This confirmation is built under id 75; a Yes in handleSoftKey case 17 resets and
			// saves the progress.
			beginScreen(75, -3, null, -1, 6, getYesLabel(), getNoLabel());
			addPendingText(75, 0, getText(170, labelTable, 0), null, -1);
			screen = buildScreen();
			break;

		case 18:
			hasOperatorCommunity();
			beginScreen(18, -3, null, -1, 5, getYesLabel(), getNoLabel());
			addPendingText(18, 0, getText(8, labelTable, 0), null, -1);
			screen = buildScreen();
			break;

		case 19: {
			char input[] = super.inputText;
			if (!isInputFull()) {
				// append a blinking cursor character
				input = new char[input.length + 1];
				System.arraycopy(super.inputText, 0, input, 0, super.inputText.length);
				char cursorChar = !super.blinkPhase ? ' ' : '_';
				input[input.length - 1] = cursorChar;
			}
			// With nothing typed there is no OK key and the right key is Back; once a character
			// exists OK appears and the right key deletes.
			int leftAction = super.inputText.length != 0 ? -1 : -3;
			Object leftObject = super.inputText.length != 0 ? getOkLabel() : null;
			Object rightObject = super.inputText.length != 0 ? getDeleteLabel() : getBackLabel();
			beginScreen(19, -4, null, leftAction, -1, leftObject, rightObject);
			addPendingText(19, 82, getText(7, labelTable, 0), null, -1);
			addPendingText(19, 83, input, null, -1);
			screen = buildScreen();
			break;
		}

		case 20:
			beginScreen(20, -3, null, -2, -3, getOkLabel(), getBackLabel());
			addPendingText(20, 0, getText(370, strings, 10), null, -1);
			screen = buildScreen();
			break;

		case 24:
			screen = createTextPage(24, -10, labelTable, 0, 172, null, 6, true);
			break;

		case 25:
			backgroundStyle = 2;
			beginScreen(25, -15, null, -2, -3, getOkLabel(), null);
			addPendingText(25, 0, getText(377, strings, 10), null, -1);
			screen = buildScreen();
			break;

		default:
			if (hasOperatorCommunity()) {
				switch (state) {
				case 27: {
					// The cancel key and its action exist only while currentIndex is not -1.
					int rightAction = currentIndex != -1 ? -1 : -3;
					Object rightObject = currentIndex != -1 ? getCancelLabel() : null;
					beginScreen(27, -15, null, -3, rightAction, null, rightObject);
					addPendingText(27, 90, getText(16, labelTable, 0), null, -1);
					screen = buildScreen();
					screen.setMaxLength(60000);
					break;
				}

				case 28:
					beginScreen(28, -2, getText(42, labelTable, 0), -1, -3, getSelectLabel(), getBackLabel());
					// Item 94 shows text 17 followed by the current display text.
					addPendingText(28, 94, ((new String((new String(getText(17, labelTable, 0))).concat(" "))).concat(new String(getDisplayText(true)))).toCharArray(),
							null, -1);
					addPendingText(28, 95, getText(43, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 29:
					beginScreen(29, -2, getText(41, labelTable, 0), -1, -3, getSelectLabel(), getBackLabel());
					if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
						if (getOperatorCommunity().equals("CNG"))
							addPendingText(29, 92, getText(18, labelTable, 0), null, -1);
						else
							addPendingText(29, 92, getText(57, labelTable, 0), null, -1);
					} else {
						addPendingText(29, 92, getText(19, labelTable, 0), null, -1);
					}
					addPendingText(29, 93, getText(43, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 30:
					// These three operator values also ask for a number; the other branch asks
					// only for a name. When previousState equals stateId the screen is already up,
					// so only its input line and, if they changed, its soft keys are updated in
					// place, which keeps the selection instead of rebuilding.
					if (getOperatorCommunity().equals("CNG") || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
						char input[] = super.inputText;
						if (!isInputFull()) {
							char padded[] = new char[input.length + 1];
							int last = padded.length - 1;
							System.arraycopy(input, 0, padded, 0, input.length);
							input = padded;
							padded[last] = !super.blinkPhase ? ' ' : '_';
						}
						char number[] = super.altInputText;
						if (super.previousState == super.stateId) {
							Object leftObject = super.inputText.length != 0 ? getOkLabel() : null;
							Object rightObject = super.inputText.length == 0 ? getBackLabel() : getDeleteLabel();
							if (leftObject != shownLeftLabel || rightObject != shownRightLabel) {
								instance.dirty = true;
								super.currentScreen.setLeftKey(leftObject, -1);
								super.currentScreen.setRightKey(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = input;
							shownLeftLabel = (char[]) leftObject;
							shownRightLabel = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.inputText.length == 0 ? null : getOkLabel();
							Object rightObject = super.inputText.length == 0 ? getBackLabel() : getDeleteLabel();
							beginScreen(30, -4, title, -1, -1, leftObject, rightObject);
							char noArgs[][] = null;
							addPendingText(30, 97, getText(21, labelTable, 0), noArgs, -1);
							if (input.length == 0)
								addPendingText(30, 98, "".toCharArray(), noArgs, -1);
							else
								addPendingText(30, 98, input, noArgs, -1);
							addPendingText(30, 99, getText(22, labelTable, 0), noArgs, -1);
							if (number.length == 0)
								addPendingText(30, 100, "".toCharArray(), noArgs, -1);
							else
								addPendingText(30, 100, number, noArgs, -1);
							screen = buildScreen();
						}
					} else {
						char input[] = super.inputText;
						char shown[];
						if (!isInputFull()) {
							shown = new char[input.length + 1];
							int last = shown.length - 1;
							System.arraycopy(input, 0, shown, 0, input.length);
							shown[last] = !super.blinkPhase ? ' ' : '_';
						} else {
							shown = input;
						}
						if (super.previousState == super.stateId) {
							Object leftObject = super.inputText.length != 0 ? getOkLabel() : null;
							Object rightObject = super.inputText.length != 0 ? getDeleteLabel() : getBackLabel();
							if (leftObject != shownLeftLabel || rightObject != shownRightLabel) {
								instance.dirty = true;
								super.currentScreen.setLeftKey(leftObject, -1);
								super.currentScreen.setRightKey(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = shown;
							shownLeftLabel = (char[]) leftObject;
							shownRightLabel = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.inputText.length != 0 ? getOkLabel() : null;
							Object rightObject = super.inputText.length != 0 ? getDeleteLabel() : getBackLabel();
							beginScreen(30, -4, title, -1, -1, leftObject, rightObject);
							addPendingText(30, 97, getText(21, labelTable, 0), null, -1);
							addPendingText(30, 98, shown, null, -1);
							screen = buildScreen();
							shownLeftLabel = super.currentScreen.getLeftLabel();
							shownRightLabel = super.currentScreen.getRightLabel();
						}
						screen.setCurrentIndex(0);
					}
					break;

				case 31:
					System.out.println("MenuConstants.MENU_CONNECTED_ENTER_NUMBER");
					if (getOperatorCommunity().equals("CNG") || getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
						char number[] = super.altInputText;
						// The number field always shows a trailing '_' cursor, with no blinking
						// and no length check.
						char shownNumber[] = new char[number.length + 1];
						int last = shownNumber.length - 1;
						System.arraycopy(number, 0, shownNumber, 0, number.length);
						shownNumber[last] = '_';
						char input[] = super.inputText;
						if (super.previousState == super.stateId) {
							// OK needs both a name and a number.
							Object leftObject = super.altInputText.length != 0 && input.length > 0 ? getOkLabel() : null;
							Object rightObject = super.altInputText.length != 0 ? getDeleteLabel() : getBackLabel();
							if (leftObject != shownLeftLabel || rightObject != shownRightLabel) {
								instance.dirty = true;
								super.currentScreen.setLeftKey(leftObject, -1);
								super.currentScreen.setRightKey(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = input;
							super.currentScreen.getTexts()[3][0] = shownNumber;
							shownLeftLabel = (char[]) leftObject;
							shownRightLabel = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.altInputText.length != 0 && input.length > 0 ? getOkLabel() : null;
							Object rightObject = super.altInputText.length == 0 ? getBackLabel() : getDeleteLabel();
							char noArgs[][] = null;
							beginScreen(31, -5, title, -1, -1, leftObject, rightObject);
							addPendingText(31, 97, getText(21, labelTable, 0), noArgs, -1);
							if (input.length == 0)
								addPendingText(31, 98, "".toCharArray(), noArgs, -1);
							else
								addPendingText(31, 98, input, noArgs, -1);
							addPendingText(31, 99, getText(22, labelTable, 0), noArgs, -1);
							if (shownNumber.length == 0)
								addPendingText(31, 100, "".toCharArray(), noArgs, -1);
							else
								addPendingText(31, 100, shownNumber, noArgs, -1);
							screen = buildScreen();
							screen.setCurrentIndex(3);
						}
					}
					break;

				case 32: {
					int action = 30;
					char message[] = super.messageText;
					// Message levels from -39 to 0 show a fixed operator text with action -1; any
					// other level shows messageText with action 30.
					if (super.messageLevel <= 0 && super.messageLevel > -40) {
						action = -1;
						if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))
							message = getText(24, labelTable, 0);
						else if (getOperatorCommunity().equals("CNG"))
							message = getText(23, labelTable, 0);
						else
							message = getText(58, labelTable, 0);
					}
					beginScreen(32, -3, null, -2, -3, getOkLabel(), null);
					addPendingText(32, 96, message, null, action);
					screen = buildScreen();
					break;
				}

				case 33:
					beginScreen(33, -3, null, -2, -3, getOkLabel(), null);
					if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
						if (!getOperatorCommunity().equals("CNG")) {
							if (getOperatorCommunity().equals("IPC"))
								addPendingText(33, 96, getText(60, labelTable, 0), null, -1);
						} else {
							addPendingText(33, 96, getText(44, labelTable, 0), null, -1);
						}
					} else {
						addPendingText(33, 96, getText(45, labelTable, 0), null, -1);
					}
					screen = buildScreen();
					break;

				case 34:
					beginScreen(34, -3, null, -2, -3, getOkLabel(), getBackLabel());
					addPendingText(34, 0, super.messageText, null, -1);
					screen = buildScreen();
					break;

				case 35:
					if (getOperatorCommunity().equals("IPC")) {
						char noArgs[][] = null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSelectLabel(), getBackLabel());
						addPendingText(35, 106, getText(61, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(62, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(63, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(64, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(65, labelTable, 0), noArgs, -1);
					} else if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
						char noArgs[][] = null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSelectLabel(), getBackLabel());
						addPendingText(35, 111, getText(66, labelTable, 0), noArgs, -1);
						addPendingText(35, 110, getText(67, labelTable, 0), noArgs, -1);
						addPendingText(35, 109, getText(68, labelTable, 0), noArgs, -1);
						addPendingText(35, 108, getText(69, labelTable, 0), noArgs, -1);
						addPendingText(35, 107, getText(70, labelTable, 0), noArgs, -1);
						addPendingText(35, 106, getText(71, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(72, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(73, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(74, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(75, labelTable, 0), noArgs, -1);
					} else {
						char noArgs[][] = null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSelectLabel(), getBackLabel());
						addPendingText(35, 111, getText(46, labelTable, 0), noArgs, -1);
						addPendingText(35, 110, getText(47, labelTable, 0), noArgs, -1);
						addPendingText(35, 109, getText(48, labelTable, 0), noArgs, -1);
						addPendingText(35, 108, getText(49, labelTable, 0), noArgs, -1);
						addPendingText(35, 107, getText(50, labelTable, 0), noArgs, -1);
						addPendingText(35, 106, getText(51, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(52, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(53, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(54, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(55, labelTable, 0), noArgs, -1);
					}
					screen = buildScreen();
					if (getOperatorCommunity().equals("CNG"))
						screen.setCurrentIndex(5);
					break;

				case 36: {
					// listIndex holds the leaderboard item value minus 101, so adding 101 restores
					// the item id, and each id picks the matching title for the message argument.
					int itemId = listIndex + 101;
					if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT")) {
						char choiceArgs[][] = new char[1][];
						switch (itemId) {
						case 106:
							choiceArgs[0] = getText(71, labelTable, 0);
							break;

						case 103:
							choiceArgs[0] = getText(74, labelTable, 0);
							break;

						case 104:
							choiceArgs[0] = getText(73, labelTable, 0);
							break;

						case 107:
							choiceArgs[0] = getText(70, labelTable, 0);
							break;

						case 102:
							choiceArgs[0] = getText(75, labelTable, 0);
							break;

						case 105:
							choiceArgs[0] = getText(72, labelTable, 0);
							break;

						case 110:
							choiceArgs[0] = getText(67, labelTable, 0);
							break;

						case 108:
							choiceArgs[0] = getText(69, labelTable, 0);
							break;

						case 111:
							choiceArgs[0] = getText(66, labelTable, 0);
							break;

						case 109:
							choiceArgs[0] = getText(68, labelTable, 0);
							break;
						}
						beginScreen(36, -3, null, -2, 35, getCloseLabel(), getBackLabel());
						addPendingText(36, 0, getText(38, labelTable, 0), choiceArgs, -1);
						screen = buildScreen();
					} else {
						if (getOperatorCommunity().equals("IPC")) {
							char choiceArgs[][] = new char[1][];
							switch (itemId) {
							case 106:
								choiceArgs[0] = getText(61, labelTable, 0);
								break;

							case 103:
								choiceArgs[0] = getText(64, labelTable, 0);
								break;

							case 104:
								choiceArgs[0] = getText(63, labelTable, 0);
								break;

							case 105:
								choiceArgs[0] = getText(62, labelTable, 0);
								break;

							case 102:
								choiceArgs[0] = getText(65, labelTable, 0);
								break;
							}
							beginScreen(36, -3, null, -2, 35, getCloseLabel(), getBackLabel());
							addPendingText(36, 0, getText(59, labelTable, 0), choiceArgs, -1);
							screen = buildScreen();
							break;
						}
						beginScreen(36, -3, null, -2, -3, getCloseLabel(), null);
						addPendingText(36, 0, getText(37, labelTable, 0), null, -1);
						screen = buildScreen();
					}
					break;
				}

				case 37:
					beginScreen(37, -3, null, -2, -3, getCloseLabel(), getBackLabel());
					addPendingText(37, 0, getText(39, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 38:
					beginScreen(38, -3, null, -2, -3, getOkLabel(), getBackLabel());
					addPendingText(38, 0, getText(33, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 39:
					if (!getOperatorCommunity().equals("IPC"))
						beginScreen(39, -9, getText(32, labelTable, 0), -2, 40, null, getBackLabel());
					else
						beginScreen(39, -9, getText(76, labelTable, 0), -2, 40, null, getBackLabel());
					// Rows come from nextScreen; when it has none a single item with text 40 is
					// shown.
					if (super.nextScreen.rowCount != 0) {
						int entryCount = super.nextScreen.rowCount;
						for (int entry = 0; entry < entryCount; entry++)
							addPendingText(39, entry + 1,
									formatScoreLine(entry + 1, super.nextScreen.rowNames[entry].toCharArray(), super.nextScreen.rowScores[entry]), null, -1);
					} else {
						addPendingText(39, 0, getText(40, labelTable, 0), null, -1);
					}
					// The footer is formatted into bodyText, with the player's rank when it is not
					// 0; drawScreen draws it for style -9.
					if (super.nextScreen.playerRank != 0) {
						char timerArgs[][] = new char[1][];
						timerArgs[0] = (new StringBuffer()).append("").append(super.nextScreen.playerRank).toString().toCharArray();
						bodyText = GameEngine.formatText(font, getText(77, labelTable, 0), super.width, timerArgs);
					} else {
						bodyText = GameEngine.formatText(font, getText(78, labelTable, 0), super.width, null);
					}
					screen = buildScreen();
					break;

				case 40:
					if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
						if (getOperatorCommunity().equals("CNG"))
							beginScreen(40, -2, getText(25, labelTable, 0), -2, 5, getSelectLabel(), getBackLabel());
						else
							beginScreen(40, -2, getText(56, labelTable, 0), -2, 5, getSelectLabel(), getBackLabel());
					} else {
						beginScreen(40, -2, getText(26, labelTable, 0), -2, 5, getSelectLabel(), getBackLabel());
					}
					if (!getOperatorCommunity().equals("IPC")
							&& (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT"))) {
						addPendingText(40, 85, getText(27, labelTable, 0), null, -1);
						addPendingText(40, 86, getText(30, labelTable, 0), null, -1);
					} else {
						addPendingText(40, 85, getText(27, labelTable, 0), null, -1);
						addPendingText(40, 86, getText(30, labelTable, 0), null, -1);
					}
					if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")) {
						if (getOperatorCommunity().equals("CNG"))
							addPendingText(40, 88, getText(28, labelTable, 0), null, -1);
					} else {
						addPendingText(40, 88, getText(29, labelTable, 0), null, -1);
						if (getOperatorCommunity().equals("SPR"))
							addPendingText(40, 87, getText(31, labelTable, 0), null, -1);
					}
					addPendingText(40, 89, getText(350, strings, 10), null, 5);
					screen = buildScreen();
					break;

				case 41:
					beginScreen(26, -1, null, -2, -3, getOkLabel(), null);
					addPendingStrings(0, null, -1);
					screen = buildScreen();
					break;

				case 42:
					if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT") || getOperatorCommunity().equals("CNG")) {
						beginScreen(42, -3, null, -2, -3, getOkLabel(), getBackLabel());
						addPendingText(42, 0, getText(34, labelTable, 0), null, -1);
						screen = buildScreen();
					}
					break;

				case 43:
					if (getOperatorCommunity().equals("SPR") || getOperatorCommunity().equals("NXT") || getOperatorCommunity().equals("CNG")) {
						beginScreen(43, -3, null, -3, 40, getOkLabel(), getBackLabel());
						addPendingText(43, 0, getText(35, labelTable, 0), null, -1);
						screen = buildScreen();
					}
					break;

				// labelTable may have been dropped when a game started, so it is read again before
				// use.
				case 47:
					if (labelTable == null)
						labelTable = loadTextPage(0);
					beginScreen(47, -15, null, -1, -1, getYesLabel(), getNoLabel());
					if (getOperatorCommunity().equals("CNG"))
						addPendingText(47, 0, getText(81, labelTable, 0), null, -1);
					else
						addPendingText(47, 0, getText(83, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 48:
					beginScreen(48, -15, null, -2, -3, getOkLabel(), null);
					addPendingText(48, 0, getText(80, labelTable, 0), null, -1);
					screen = buildScreen();
					break;

				case 49:
					beginScreen(49, -15, null, -2, -3, getOkLabel(), null);
					if (super.messageText == null)
						addPendingText(49, 0, getText(82, labelTable, 0), null, -1);
					else
						addPendingText(49, 0, super.messageText, null, -1);
					screen = buildScreen();
					break;

				default:
					break;
				}
			}
			break;
		}
		return screen;
	}

	/**
	 * Screens 11 and 46 share one menu of two help pages and a back item, 46 drawn as a -14
	 * message box; 12 and 13 are text pages. returnTo lets the pause menu reuse the pages with 44
	 * and 46 while the main menu uses 5 and 11; other ids give null.
	 */
	public final GameScreen buildHelpMenu(int screenId, int returnTo) {
		char[][] noArgs = null;
		switch (screenId) {
			case 11:
			case 46:
				int style = -2;
				if (screenId == 46) {
					style = -14;
				}

				this.beginScreen(screenId, style, this.getText(356, this.strings, 10), -2, returnTo, this.getSelectLabel(), this.getBackLabel());
				this.addPendingText(screenId, 60, this.getText(344, this.strings, 10), noArgs, 12);
				this.addPendingText(screenId, 61, this.getText(343, this.strings, 10), noArgs, 13);
				this.addPendingText(screenId, 70, this.getText(350, this.strings, 10), noArgs, returnTo);
				return this.buildScreen();
			case 12:
				return this.createTextPage(screenId, -10, this.strings, 10, 345, noArgs, returnTo, true);
			case 13:
				char[][] args = new char[2][];
				// Text 368 takes the menu label as the first of two argument slots.
				args[0] = (char[]) this.getMenuLabel();
				GameScreen page = this.createTextPage(screenId, -10, this.strings, 10, 368, args, returnTo, true);
				return page;
		}

		return null;
	}

	// Queues a value; a full queue grows by 10 entries
	private void pushQueue(int value) {
		// An empty queue starts a fresh ring of 10 and zeroes queueTotal, so progress counts only
		// this batch. A full ring grows by 10 with its contents unrolled from eventHead: capacity
		// 10 with head 7 copies entries 7 to 9, then 0 to 6, and head becomes 0.
		if (this.queueCount == 0) {
			this.eventQueue = new int[10];
			this.eventHead = 0;
			this.queueTotal = 0;
		}

		int capacity = this.eventQueue.length;
		if (this.queueCount == capacity) {
			int tailLength = capacity - this.eventHead;
			int[] grown = new int[capacity + 10];
			System.arraycopy(this.eventQueue, this.eventHead, grown, 0, tailLength);
			System.arraycopy(this.eventQueue, 0, grown, tailLength, this.eventHead);
			this.eventQueue = grown;
			this.eventHead = 0;
			capacity += 10;
		}

		int slot = (this.eventHead + this.queueCount) % capacity;
		this.eventQueue[slot] = value;
		++this.queueCount;
		++this.queueTotal;
	}

	/**
	 * Acts only while state 5 or 6 is current. Screens 3 and 4 flip promptShown and rebuild, which
	 * makes the prompt blink; screen 1 counts down and rebuilds, and at zero it drops the prompt
	 * texts and saves the options, going on to state 17 on success or to screen 20 when saving
	 * failed.
	 */
	public final void onAltTimeout(int state) {
		int top = this.currentState();
		if (top == 5 || top == 6) {
			if (state == 4) {
				this.promptShown = !this.promptShown;
				this.createScreen(state);
				return;
			}

			if (state != 3) {
				if (state == 1) {
					--this.soundCountdown;
					if (this.soundCountdown > 0) {
						this.createScreen(state);
						return;
					}

					this.soundPromptTexts = null;
					if (this.saveOptions(-1)) {
						this.replaceState(17);
						return;
					}

					this.setState(20);
					return;
				}
			} else {
				this.promptShown = !this.promptShown;
				this.createScreen(state);
			}

		}
	}

	/**
	 * A timed screen in state 5 or 6 moves on: 3 leads to 5 and 4 to 3. Waiting screen 27 ends by
	 * resultValue: 28 calls onSoftKey(-1), 30 and 31 showMessageAt, 35 onHelp, 39 and 85
	 * onSettings, 47 onMenu and 88 onExit; other values do nothing.
	 */
	public final void onStateTimeout(int state) {
		int top = this.currentState();
		if (top == 5 || top == 6) {
			switch (state) {
				case 3:
					this.setState(5);
					return;
				case 4:
					this.setState(3);
					return;
				default:
					if (this.hasOperatorCommunity()) {
						switch (state) {
							case 27:
								this.resetNavigator();
								switch (this.resultValue) {
									case 28:
										this.onSoftKey(-1);
										return;
									case 30:
									case 31:
										this.showMessageAt(null, -1);
										return;
									case 35:
										this.onHelp();
										return;
									case 39:
									case 85:
										this.onSettings();
										break;
									case 47:
										this.onMenu();
										return;
									case 88:
										this.onExit();
										return;
									default:
										break;
								}
								break;
							default:
								break;
						}
					}
					break;
			}
		}
	}

	/**
	 * While state 5 shows a text-entry screen (19, 30 or 31) every key answers -1 so that keys go
	 * to typing; otherwise keys 1, 3, 7, 9 and 14 to 18 map to fixed numbers and all others give
	 * -1.
	 */
	public final int getFallbackIndex(int key) {
		int top = this.currentState();
		if (top == 5 && super.stateId != 19 && super.stateId != 31 && super.stateId != 30 || top != 5) {
			switch (key) {
				case 1:
					return 40;
				case 3:
					return 47;
				case 7:
					return 44;
				case 9:
					return 36;
				case 14:
					return 29;
				case 15:
					return 42;
				case 16:
					return 24;
				case 17:
					return 28;
				case 18:
					return 30;
				default:
					break;
			}
		}

		return -1;
	}

	// Flags 0-6 are bits, 7-13 are looked up in the attribute table, the rest go by the count
	public final boolean hasFlag(int index, int flag) {
		// Flags 7 to 13 scan the odd bytes of the original layout: flag 9, for example, is set
		// when any attribute byte is 103 or 111, and a null layout gives false. Any number outside
		// 0 to 13 is set when the level target is above 0.
		if (0 <= flag && flag <= 6) {
			if ((this.levelKinds[index] & 1 << flag) != 0) {
				return true;
			}
		} else if (7 <= flag && flag <= 13) {
			byte[] attrs = this.levelLayouts[index];
			if (attrs != null) {
				for (int pos = 1; pos < attrs.length; pos += 2) {
					byte value = attrs[pos];
					if (flag == 7 && value == 100
							|| flag == 9 && (value == 103 || value == 111)
							|| flag == 11 && value == 108
							|| flag == 10 && value == 109
							|| flag == 8 && (value == 105 || value == 106 || value == 107)
							|| flag == 12 && value == 104
							|| flag == 13 && value == 102) {
						return true;
					}
				}

				return false;
			}
		} else if (0 < this.getLevelTarget(index)) {
			return true;
		}

		return false;
	}

	/**
	 * Both dirty flags are set so the next frame repaints fully. Over the board (states 8 or 9)
	 * the pause menu opens; over state 2 or 16, or state 5 on screens 4, 3 or 1, the screen is
	 * kept in nextState, state 12 is pushed and the running screens pause; state 17 pushes 12
	 * without pausing.
	 */
	public final void onPauseRequest() {
		int top = this.currentState();
		instance.dirty = true;
		instance.messageBoxDirty = true;
		if (top == 9 || top == 8) {
			this.openPauseMenu();
		} else if (top == 2 || top == 16 || top == 5 && (super.stateId == 4 || super.stateId == 3 || super.stateId == 1)) {
			this.nextState = super.stateId;
			this.pushState(12);
			this.pauseScreens();
			// the sound countdown starts its clock again on return
			this.resetTimer();
		}

		if (top == 17) {
			this.nextState = super.stateId;
			this.pushState(12);
		}

	}

	/**
	 * Wipes progress: counters, per-level records and unlocks, reward unlock values (their ids
	 * stay), trophies and world intros. High scores, options and catalogUrl are left alone.
	 */
	public final void reset() {
		this.indexFlags = 0;
		this.maskFlags = 0;
		this.hitCount = 0;
		this.missCount = 0;
		this.attempts = 0;
		this.betLevel = 0;
		this.comboCount = 0;
		this.furthestLevel = 0;

		int i;
		for (i = 0; i < this.bestScores.length; ++i) {
			this.bestScores[i] = 0;
		}

		for (i = 0; i < this.bestTimes.length; ++i) {
			this.bestTimes[i] = 0;
		}

		for (i = 0; i < this.bestRedLines.length; ++i) {
			this.bestRedLines[i] = 0;
		}

		for (i = 0; i < this.levelCompleted.length; ++i) {
			this.levelCompleted[i] = false;
		}

		for (i = 0; i < this.levelCompleted.length; ++i) {
			this.levelCompleted[i] = false;
		}

		for (i = 0; i < this.levelPerfect.length; ++i) {
			this.levelPerfect[i] = false;
		}

		for (i = 0; i < this.levelUnlocked.length; ++i) {
			this.levelUnlocked[i] = false;
		}

		for (i = 0; i < this.rewardStates.length; i += 2) {
			this.rewardStates[i + 1] = 0;
		}

		for (i = 0; i < this.trophies.length; ++i) {
			this.trophies[i] = false;
		}

		for (i = 0; i < this.worldIntroShown.length; ++i) {
			this.worldIntroShown[i] = false;
		}

	}

	/**
	 * Reads fields in exactly the order writeProgress writes them. The array sizes come from
	 * construction rather than the stream, so a stream written with other sizes misaligns
	 * everything after; an error is passed on through rethrow, leaving the fields read so far in
	 * place.
	 */
	public final void readProgress(DataInputStream stream) {
		try {
			int entry = 0;
			this.catalogUrl = stream.readUTF().toCharArray();
			int count = stream.readInt();
			if (count != 0) {
				// a wiped table keeps the default scores
				this.highScoreNames = new char[count][];
				this.highScores = new int[count];
			}

			for (; entry < count; ++entry) {
				this.highScoreNames[entry] = stream.readUTF().toCharArray();
				this.highScores[entry] = stream.readInt();
			}

			this.currentText = stream.readUTF().toCharArray();
			this.navTarget = stream.readInt();
			this.indexFlags = stream.readInt();
			this.maskFlags = stream.readInt();
			this.hitCount = stream.readInt();
			this.missCount = stream.readInt();
			this.attempts = stream.readInt();
			this.betLevel = stream.readInt();
			this.comboCount = stream.readInt();
			this.furthestLevel = stream.readInt();

			int i;
			for (i = 0; i < this.bestScores.length; ++i) {
				this.bestScores[i] = stream.readInt();
			}

			for (i = 0; i < this.bestTimes.length; ++i) {
				this.bestTimes[i] = stream.readInt();
			}

			for (i = 0; i < this.bestRedLines.length; ++i) {
				this.bestRedLines[i] = stream.readInt();
			}

			for (i = 0; i < this.levelCompleted.length; ++i) {
				this.levelCompleted[i] = stream.readBoolean();
			}

			for (i = 0; i < this.levelPerfect.length; ++i) {
				this.levelPerfect[i] = stream.readBoolean();
			}

			for (i = 0; i < this.levelUnlocked.length; ++i) {
				this.levelUnlocked[i] = stream.readBoolean();
			}

			for (i = 0; i < this.rewardStates.length; i += 2) {
				this.rewardStates[i + 1] = stream.readInt();
			}

			for (i = 0; i < this.trophies.length; ++i) {
				this.trophies[i] = stream.readBoolean();
			}

			for (i = 0; i < this.worldIntroShown.length; ++i) {
				this.worldIntroShown[i] = stream.readBoolean();
			}

		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final void writeProgress(DataOutputStream stream) {
		try {
			// loadProgress runs first unless load event 7 already ran it, so the fields written
			// start from the stored progress instead of construction defaults.
			if (!this.loadingDone) {
				this.loadProgress();
			}

			stream.writeUTF((new String(this.catalogUrl)));
			int entry = 0;
			int count;
			// The count is written once, then a name and score for each entry; a null table writes
			// 0, which readProgress takes as keeping its defaults.
			if (this.highScores != null) {
				count = this.highScores.length;
			} else {
				count = 0;
			}

			stream.writeInt(count);

			while (true) {
				if (this.highScores != null) {
					count = this.highScores.length;
				} else {
					count = 0;
				}

				if (entry >= count) {
					// The remaining fields mirror readProgress field for field; the name slot
					// takes getDisplayText(false) where readProgress fills currentText.
					stream.writeUTF((new String(this.getDisplayText(false))));
					stream.writeInt(super.navTarget);
					stream.writeInt(this.indexFlags);
					stream.writeInt(this.maskFlags);
					stream.writeInt(this.hitCount);
					stream.writeInt(this.missCount);
					stream.writeInt(this.attempts);
					stream.writeInt(this.betLevel);
					stream.writeInt(this.comboCount);
					stream.writeInt(this.furthestLevel);

					int i;
					for (i = 0; i < this.bestScores.length; ++i) {
						stream.writeInt(this.bestScores[i]);
					}

					for (i = 0; i < this.bestTimes.length; ++i) {
						stream.writeInt(this.bestTimes[i]);
					}

					for (i = 0; i < this.bestRedLines.length; ++i) {
						stream.writeInt(this.bestRedLines[i]);
					}

					for (i = 0; i < this.levelCompleted.length; ++i) {
						stream.writeBoolean(this.levelCompleted[i]);
					}

					for (i = 0; i < this.levelPerfect.length; ++i) {
						stream.writeBoolean(this.levelPerfect[i]);
					}

					for (i = 0; i < this.levelUnlocked.length; ++i) {
						stream.writeBoolean(this.levelUnlocked[i]);
					}

					for (i = 0; i < this.rewardStates.length; i += 2) {
						stream.writeInt(this.rewardStates[i + 1]);
					}

					for (i = 0; i < this.trophies.length; ++i) {
						stream.writeBoolean(this.trophies[i]);
					}

					for (i = 0; i < this.worldIntroShown.length; ++i) {
						stream.writeBoolean(this.worldIntroShown[i]);
					}

					return;
				}

				stream.writeUTF((new String(this.highScoreNames[entry])));
				stream.writeInt(this.highScores[entry]);
				++entry;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Draws a w×h frame at (x, y) from cached images 28 to 35, skipping any part whose image is
	 * missing. With fill, image 28 is tiled inside first, then the edges, corners and caps follow
	 * so they cover the border of the fill.
	 */
	public final void drawFrame(Graphics graphics, int w, int h, int x, int y, boolean fill) {
		if (fill) {
			Image tile = this.getImage(28);
			if (tile != null) {
				int tileW = tile.getWidth();
				int tileH = tile.getHeight();

				int row;
				// Tiles run from the top-left, and one that would pass the far edge is moved back
				// to end flush with it. Example: w 50 with 16-pixel tiles draws at 0, 16, 32 and
				// then 34 instead of 48.
				for (row = 0; row < h; row += tileH) {
					int drawY = y + row;
					if (row + tileH > h) {
						drawY -= row + tileH - h;
					}

					for (int col = 0; col < w; col += tileW) {
						int drawX = x + col;
						if (col + tileW > w) {
							drawX -= col + tileW - w;
						}

						graphics.drawImage(tile, drawX, drawY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}

		Image hEdge = this.getImage(30);
		if (hEdge != null) {
			int col = 0;
			int edgeW = hEdge.getWidth();

			// Image 30 runs along the top and, anchored at its bottom, along the bottom edge.
			while (col < w) {
				int drawX = x + col;
				if (col + edgeW > w) {
					drawX -= col + edgeW - w;
				}

				col += edgeW;
				graphics.drawImage(hEdge, drawX, y, Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hEdge, drawX, y + h, Graphics.LEFT | Graphics.BOTTOM);
			}
		}

		Image vEdge = this.getImage(29);
		if (vEdge != null) {
			int edgeH = vEdge.getHeight();

			// Image 29 runs down the left side and, anchored at its right, down the right side.
			for (int row = 0; row < h; row += edgeH) {
				int drawY = y + row;
				if (row + edgeH > h) {
					drawY -= row + edgeH - h;
				}

				graphics.drawImage(vEdge, x, drawY, Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(vEdge, x + w, drawY, Graphics.RIGHT | Graphics.TOP);
			}
		}

		Image corner = this.getImage(31);
		// Corners are centred on the edge lines: each moves out by half of how much larger it is
		// than the edge, so a 12-pixel corner on a 4-pixel edge moves out by 4.
		if (corner != null) {
			int cornerDy = 0;
			if (hEdge != null) {
				cornerDy = corner.getHeight() - hEdge.getHeight() >> 1;
			}

			int cornerDx = 0;
			if (vEdge != null) {
				cornerDx = corner.getWidth() - vEdge.getWidth() >> 1;
			}

			graphics.drawImage(corner, x - cornerDx, y - cornerDy, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(corner, x + w + cornerDx, y - cornerDy, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(corner, x + w + cornerDx, y + h + cornerDy, Graphics.RIGHT | Graphics.BOTTOM);
			graphics.drawImage(corner, x - cornerDx, y + h + cornerDy, Graphics.LEFT | Graphics.BOTTOM);
		}

		// The caps at keys 32 to 35 sit just outside the frame corners, each anchored toward the
		// frame.
		Image leftCap = this.getImage(32);
		if (leftCap != null) {
			graphics.drawImage(leftCap, x, y, Graphics.RIGHT | Graphics.TOP);
			graphics.drawImage(leftCap, x, y + h, Graphics.RIGHT | Graphics.BOTTOM);
		}

		Image rightCap = this.getImage(33);
		if (rightCap != null) {
			graphics.drawImage(rightCap, x + w, y, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(rightCap, x + w, y + h, Graphics.LEFT | Graphics.BOTTOM);
		}

		Image topCap = this.getImage(34);
		if (topCap != null) {
			graphics.drawImage(topCap, x, y, Graphics.LEFT | Graphics.BOTTOM);
			graphics.drawImage(topCap, x + w, y, Graphics.RIGHT | Graphics.BOTTOM);
		}

		Image bottomCap = this.getImage(35);
		if (bottomCap != null) {
			graphics.drawImage(bottomCap, x, y + h, Graphics.LEFT | Graphics.TOP);
			graphics.drawImage(bottomCap, x + w, y + h, Graphics.RIGHT | Graphics.TOP);
		}

	}

	// -14 is the itemised list mode, -15 the scrolling single-text mode
	public final int drawMessageBox(Graphics graphics, int size, char[][] title, char[][][] items, int mode, int position) {
		// In -14 mode an unchanged box is not drawn again and 0 is returned. Otherwise a square of
		// side size is drawn centred on the screen, clipped 5 pixels around it, and the method
		// returns how many lines a -15 text is scrolled; callers feed that value back in as
		// position on the next call, which keeps it clamped.
		if (mode == -14 && !this.messageBoxDirty) {
			return 0;
		} else {
			int boxX = (this.width - size) / 2;
			int boxY = (this.height - size) / 2 + GameScreen.fixedToInt(GameScreen.mulFixed(0, GameScreen.toFixed(this.width)));
			graphics.setClip(boxX - 5, boxY - 5, size + 10, size + 10);
			this.drawFrame(graphics, size, size, boxX, boxY, true);
			Image sideEdge = this.getImage(29);
			Image topEdge = this.getImage(30);
			// Images 29 and 30 must be cached here, since their sizes set the text inset and the
			// margins.
			int sideWidth = sideEdge.getWidth();
			int edgeHeight = topEdge.getHeight();
			GameScreen titleFont = GameScreen.headingFont;
			int scrolled = 0;
			String titleText = new String();
			int textWidth = size - (sideWidth << 1) - 4;
			int lineY = boxY + edgeHeight + 1;
			// Title parts are joined with single spaces and wrapped in the heading font, one
			// heading line height apart.
			if (title != null) {
				for (int part = 0; part < title.length; ++part) {
					titleText = (new StringBuffer()).append(titleText).append(new String(title[part])).append(part >= title.length - 1 ? "" : " ").toString();
				}

				int line = 0;
				char[][] titleLines = GameEngine.formatText(titleFont, titleText.toCharArray(), textWidth, null);

				for (; line < titleLines.length; lineY += titleFont.getFrameCount()) {
					titleFont.drawText(graphics, titleLines[line], 0, titleLines[line].length, boxX + (size >> 1), lineY, Graphics.TOP | Graphics.HCENTER);
					++line;
				}

				++lineY;
			}

			GameScreen itemFont = this.font;
			Image downArrow = this.getImage(27);
			Image upArrow = this.getImage(111);
			// available is the height left for items below the title and inside the top and bottom
			// edges.
			int available = size - edgeHeight * 2 - (lineY - boxY - edgeHeight);
			if (mode == -14) {
				// In -14 mode each item's parts are joined without separators and wrapped
				// separately.
				char[][][] wrapped = new char[items.length][][];

				for (int item = 0; item < items.length; ++item) {
					String itemText = new String();

					for (int part = 0; part < items[item].length; ++part) {
						itemText = (new StringBuffer()).append(itemText).append(new String(items[item][part])).toString();
					}

					wrapped[item] = GameEngine.formatText(this.font, itemText.toCharArray(), textWidth, null);
				}

				int totalHeight = 0;
				boolean scrolling = false;

				for (int item = 0; item < wrapped.length; ++item) {
					totalHeight += wrapped[item].length * this.font.getFrameCount() + (wrapped[item].length - 1) * 1;
				}

				int viewHeight = 0;
				// When the items plus their 1-pixel gaps are taller than available, the list
				// scrolls in a window that leaves room for the up and down arrow images.
				if (totalHeight + (wrapped.length - 1) * 1 > available) {
					scrolling = true;
					viewHeight = available - (downArrow.getHeight() + upArrow.getHeight());
				}

				if (scrolling) {
					lineY += upArrow.getHeight();
				}

				int viewBottom = lineY + viewHeight;
				int offset = 0;
				// The offset makes the item at position end inside the window: if its bottom
				// passes the window bottom, everything moves up by the overshoot plus 3 pixels.
				if (scrolling) {
					int selectedY = lineY;

					for (int item = 0; item < position; ++item) {
						selectedY += wrapped[item].length * this.font.getFrameCount() + (wrapped[item].length - 1) * 3;
					}

					int selectedBottom = selectedY + (wrapped[position].length * itemFont.getFrameCount() + (wrapped[position].length - 1) * 3) + (position - 1) * 3;
					if (selectedBottom >= viewBottom) {
						offset = viewBottom - selectedBottom - 1 - 2;
					}

					graphics.drawImage(upArrow, boxX + (size - upArrow.getWidth()) / 2, lineY - 2, Graphics.LEFT | Graphics.BOTTOM);
					graphics.drawImage(downArrow, boxX + (size - downArrow.getWidth()) / 2, viewBottom, Graphics.LEFT | Graphics.TOP);
					lineY--;
					graphics.setClip(boxX, lineY, this.width, viewHeight);
				}

				int itemY = lineY;
				int visibleLines = 0;

				// First pass: count the lines of the items that fall inside the window.
				for (int item = 0; item < items.length; ++item) {
					int itemHeight = 3 + itemFont.getFrameCount() * wrapped[item].length + 3 * (wrapped[item].length - 1);
					if (!scrolling || viewBottom >= itemY + 1 + offset + itemHeight - 1 - 2 && viewBottom - viewHeight <= itemY + 1 + offset) {
						visibleLines += wrapped[item].length;
					}

					itemY += itemHeight;
				}

				// Exactly two visible lines move the list up 9 more pixels.
				if (visibleLines == 2) {
					offset -= 9;
				}

				// Second pass draws the items, the one at position in highlightFont; in a scrolled
				// list only items inside the window are drawn.
				for (int item = 0; item < items.length; ++item) {
					GameScreen lineFont = this.font;
					if (position == item) {
						lineFont = this.highlightFont;
					}

					int itemHeight = 3 + lineFont.getFrameCount() * wrapped[item].length + 3 * (wrapped[item].length - 1);
					if (!scrolling || viewBottom >= lineY + 1 + offset + itemHeight - 1 - 2 && viewBottom - viewHeight <= lineY + 1 + offset) {
						this.drawLines(graphics, lineFont, wrapped[item], (this.width - 0) / 2, lineY + offset, 0, 0, wrapped[item].length, true);
					}

					lineY += itemHeight;
				}
			} else if (mode == -15) {
				// -15 mode joins the words of items[0] with spaces and wraps the result.
				StringBuffer text = new StringBuffer();

				for (int word = 0; word < items[0].length; ++word) {
					if (0 < word) {
						text.append(' ');
					}

					text.append(items[0][word]);
				}

				int textX = boxX + sideWidth + 2;
				char[][] lines = GameEngine.wrapText(itemFont, text.toString().toCharArray(), textWidth);
				int textHeight = lines.length * itemFont.getFrameCount() + (lines.length - 1) * 1;
				// A text taller than available scrolls by whole lines. hiddenLines rounds up, so
				// 40 hidden pixels with 13-pixel lines give 4; the scroll is the smaller of
				// position and hiddenLines, the down arrow shows until the last line is reached
				// and the up arrow once scrolled.
				if (textHeight > available) {
					int startY = lineY + upArrow.getHeight();
					int viewHeight = available - (downArrow.getHeight() + upArrow.getHeight());
					// The clip height is rounded down to whole lines so a partly visible line is
					// not drawn.
					int clipHeight = (viewHeight + 1) / (this.font.getFrameCount() + 1) * (this.font.getFrameCount() + 1);
					int hiddenLines = (textHeight - viewHeight) / (itemFont.getFrameCount() + 1);
					if ((textHeight - viewHeight) % (itemFont.getFrameCount() + 1) != 0) {
						++hiddenLines;
					}

					if (position > 0) {
						startY -= Math.min(hiddenLines, position) * (itemFont.getFrameCount() + 1);
						scrolled = Math.min(hiddenLines, position);
					}

					if (scrolled != hiddenLines) {
						graphics.drawImage(downArrow, boxX + (size - downArrow.getWidth()) / 2, boxY + size - downArrow.getHeight() - edgeHeight, Graphics.LEFT | Graphics.TOP);
					}

					if (startY < lineY + upArrow.getHeight()) {
						graphics.drawImage(upArrow, boxX + (size - downArrow.getWidth()) / 2, lineY, Graphics.LEFT | Graphics.TOP);
					}

					graphics.setClip(0, lineY + upArrow.getHeight(), this.width, clipHeight);
					lineY = startY;
				}

				this.drawLines(graphics, itemFont, lines, textX, lineY, textWidth, 0, lines.length, true);
			}

			// The clip is reset for the soft keys and anything drawn afterwards.
			graphics.setClip(0, 0, this.width, this.height);
			this.messageBoxDirty = false;
			return scrolled;
		}
	}

    /**
     * Draws a built screen by its style number: -14 and -15 as a message box, -10 and -3 as a
     * scrolled text page, -2, -4, -5, -8 and -9 as lists, -7 as the splash with its letter
     * animation and -6 as a prompt over the background; each style ends with the soft keys.
     */
    public final void drawScreen(Graphics g, GameScreen gs) {
        Image headerImage = getImage(23);
        Image subHeaderImage = getImage(11);
        g.setClip(0, 0, super.width, super.height);
        switch (gs.getCount()) {
            case -15:
            case -14:
                {
                    // The background is left out while the stack state is 4 or 6.
                    if (instance.currentState() != 4 && instance.currentState() != 6) {
                        paintBackground(g, true, false);
                    }
                    int boxWidth = GameScreen.fixedToInt(GameScreen.mulFixed(2457, GameScreen.toFixed(super.width)));
                    char[][] lines = gs.getLines();
                    char[][][] texts = gs.getTexts();
                    int count = gs.getCount();
                    int selection;
                    // -15 scrolls by stepCount, -14 highlights the screen's current item, and the
                    // box's answer is stored back into stepCount.
                    if (gs.getCount() != -14) {
                        selection = super.stepCount;
                    } else {
                        selection = gs.getCurrentIndex();
                    }
                    super.stepCount = drawMessageBox(g, boxWidth, lines, texts, count, selection);
                    drawSoftKeys(g, (char[]) super.pendingObject, (char[]) super.pendingBack);
                    return;
                }
            case -10:
            case -3:
                {
                    paintBackground(g, false, false);
                    // topY is the height of the title lines. The text is centred in bottomY
                    // through the animation window, getAnimValue giving the first line shown and
                    // getAnimSecond the number of lines.
                    int topY = 0;
                    if (gs.getLines() != null) {
                        topY = gs.getLines().length * (font.getFrameCount() + 1) + 1;
                    }
                    int textHeight;
                    // textHeight covers only the lines shown, each a font height plus 3 pixels,
                    // minus the gap after the last.
                    if (gs.getTexts()[0].length <= getAnimSecond()) {
                        textHeight = gs.getTexts()[0].length * (font.getFrameCount() + 1 + 2) - 3;
                    } else {
                        textHeight = getAnimSecond() * (font.getFrameCount() + 1 + 2) - 3;
                    }
                    int textY = (bottomY - textHeight) / 2;
                    drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), getAnimSecond(), true);
                    int arrowWidth = font.measureChars(scrollUpText, 0, scrollUpText.length);
                    int arrowX = super.width - arrowWidth;
                    int downArrowY = bottomY - font.getFrameCount() + topY + 5;
                    // The up text shows once scrolled away from the start, the down text until the
                    // end is reached.
                    if (!animAtStart()) {
                        font.drawText(g, scrollUpText, 0, scrollUpText.length, arrowX, topY, Graphics.LEFT | Graphics.TOP);
                    }
                    if (!animFinished()) {
                        font.drawText(g, scrollDownText, 0, scrollDownText.length, arrowX, downArrowY, Graphics.LEFT | Graphics.TOP);
                    }
                    drawSoftKeys(g, (char[]) super.pendingObject, (char[]) super.pendingBack);
                    return;
                }
            case -9:
            case -8:
            case -5:
            case -4:
            case -2:
                {
                    // In state 5 no title lines are drawn because paintBackground supplies the
                    // menu header; other states draw them in the heading font, centred on the
                    // header image when it exists, and start the rows below the header and border.
                    if (super.stateId != 5) {
                        if (gs.getCount() != -9 && gs.getCount() != -8) {
                            paintBackground(g, true, false);
                        } else {
                            paintBackground(g, false, false);
                        }
                    } else {
                        paintBackground(g, false, true);
                    }
                    int y = 0;
                    if (super.stateId != 5) {
                        if (gs.getLines() != null) {
                            if (headerImage != null) {
                                int linesHeight = (gs.getLines().length - 1) * 1
                                        + gs.getLines().length * GameScreen.headingFont.getFrameCount();
                                y = panelMargin + (headerImage.getHeight() - linesHeight) / 2;
                            }
                            for (int line = 0; line < gs.getLines().length; line++) {
                                GameScreen.headingFont.drawText(g, gs.getLines()[line], 0, gs.getLines()[line].length,
                                        super.width / 2, y, Graphics.TOP | Graphics.HCENTER);
                                y += GameScreen.headingFont.getFrameCount();
                            }
                        }
                        if (headerImage != null) {
                            y = panelMargin + headerImage.getHeight() + subHeaderImage.getHeight();
                        }
                    }
                    // backgroundStyle 1 and the -8 and -9 lists start the rows below the header
                    // and border images.
                    if (instance.backgroundStyle == 1) {
                        y = panelMargin + headerImage.getHeight() + subHeaderImage.getHeight();
                    }
                    if ((gs.getCount() == -9 || gs.getCount() == -8) && headerImage != null) {
                        y = panelMargin + headerImage.getHeight();
                        if (subHeaderImage != null) {
                            y += subHeaderImage.getHeight();
                        }
                    }
                    int[] offset = new int[2];
                    // -8 and -9 lists use all of bottomY, since createScreen(int, int) already
                    // took the header off bottomY for them.
                    int listHeight = bottomY - y;
                    if (gs.getCount() == -9 || gs.getCount() == -8) {
                        listHeight = bottomY;
                    }
                    if (gs.getTexts() != null) {
                        // In state 5 the rows follow the slide-in animation's vertical offset.
                        if (super.stateId == 5) {
                            getSlidePosition(offset, 0);
                            y += offset[1];
                        }
                        boolean showUpArrow = false;
                        int listWidth = super.width;
                        Image downArrowImage = getImage(27);
                        Image upArrowImage = getImage(111);
                        Image itemImage = getImage(9);
                        boolean showDownArrow = false;
                        int rowHeight;
                        // Row height is the row image's height, or a font line plus 3 pixels
                        // without it.
                        if (itemImage == null) {
                            rowHeight = font.getFrameCount() + 1 + 2;
                        } else {
                            rowHeight = itemImage.getHeight();
                        }
                        int visibleRows = listHeight / rowHeight;
                        int totalRows = gs.getTotalHeight();
                        int listY;
                        if (gs.getTotalHeight() > visibleRows) {
                            // not everything fits: reserve room for the scroll arrows
                            int arrowHeight;
                            if (downArrowImage != null) {
                                arrowHeight = downArrowImage.getHeight() + 1;
                            } else {
                                arrowHeight = font.getFrameCount();
                            }
                            // The list starts below the up arrow, two arrow heights are taken off,
                            // and listHeight is cut to whole rows: 100 pixels left with 24-pixel
                            // rows gives 4 rows, 96 pixels.
                            listY = y + arrowHeight;
                            int arrowsHeight;
                            if (downArrowImage == null) {
                                arrowsHeight = font.getFrameCount() + 1 << 1;
                            } else {
                                arrowsHeight = downArrowImage.getHeight() + 1 << 1;
                            }
                            int remainingHeight = listHeight - arrowsHeight;
                            int scrollRowHeight;
                            if (itemImage == null) {
                                scrollRowHeight = font.getFrameCount() + 1 + 2;
                            } else {
                                scrollRowHeight = itemImage.getHeight();
                            }
                            visibleRows = remainingHeight / scrollRowHeight;
                            int visibleRowHeight;
                            if (itemImage == null) {
                                visibleRowHeight = font.getFrameCount() + 1 + 2;
                            } else {
                                visibleRowHeight = itemImage.getHeight();
                            }
                            showDownArrow = true;
                            showUpArrow = true;
                            listHeight = visibleRows * visibleRowHeight;
                        } else {
                            listY = y;
                        }
                        // A scrolling list is drawn in full when the selection changed since
                        // focusIndex was recorded.
                        if (showDownArrow && focusIndex != gs.getCurrentIndex()) {
                            focusIndex = -1;
                        }
                        g.clipRect(0, listY, listWidth, listHeight);
                        // Menu lists keep the selection near the middle: once its row passes half
                        // the height the list moves up to centre it, but never past the last row.
                        // The -8 and -9 lists scroll by the text animation instead, and their
                        // arrows hide at each end.
                        if (gs.getCount() != -8 && gs.getCount() != -9) {
                            if (totalRows > visibleRows) {
                                int selectedRow = gs.getPendingCount();
                                if ((font.getFrameCount() + 1 + 2) * selectedRow > listHeight / 2) {
                                    int rowsAbove = selectedRow - visibleRows / 2;
                                    int itemHeight;
                                    if (itemImage == null) {
                                        itemHeight = font.getFrameCount() + 1 + 2;
                                    } else {
                                        itemHeight = itemImage.getHeight();
                                    }
                                    // Example: selected row 6, 4 visible rows of 24 pixels and 10
                                    // rows in all give 24 × 5 = 120, below the cap of (10 − 4) ×
                                    // 24 = 144.
                                    int scroll = itemHeight * (rowsAbove + 1);
                                    int maxScroll = (totalRows - visibleRows) * itemHeight;
                                    if (scroll < maxScroll) {
                                        listY -= scroll;
                                    } else {
                                        listY -= maxScroll;
                                    }
                                }
                            }
                        } else if (totalRows > visibleRows) {
                            listY -= getAnimArea();
                            if (animAtStart()) {
                                showUpArrow = false;
                            }
                            if (animFinished()) {
                                showDownArrow = false;
                            }
                        }
                        Image selectedImage = getImage(10);
                        for (int item = 0; item < gs.getTexts().length; item++) {
                            boolean selected = gs.getCurrentIndex() == item && gs.getCount() == -2;
                            // Rows are stepped over without drawing only when a partial redraw is
                            // allowed: focus is known, the background was not repainted and the
                            // row is neither the old nor the new selection.
                            if (focusIndex != -1 && !needsRedraw && item != focusIndex && item != gs.getCurrentIndex()) {
                                if (selectedImage != null && itemImage != null) {
                                    listY += itemImage.getHeight();
                                } else {
                                    listY += gs.getTexts()[item].length * (font.getFrameCount() + 1 + 2);
                                }
                            } else {
                                // -8 and -9 lists never show a selected row, since no item index
                                // equals -1.
                                if (gs.getCount() == -8 || gs.getCount() == -9) {
                                    selected = item == 0 - 1;
                                }
                                int maxLineWidth = 0;
                                int itemWidth = 0;
                                for (int line = 0; line < gs.getTexts()[item].length; line++) {
                                    maxLineWidth = Math.max(maxLineWidth,
                                            font.measureChars(gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length));
                                }
                                // The selected row has image 10 behind it; without the row images
                                // it gets a white bar 30 pixels wider than its longest line.
                                if (selected) {
                                    if (selectedImage != null && itemImage != null) {
                                        g.drawImage(selectedImage, (super.width - selectedImage.getWidth()) / 2, listY, Graphics.LEFT | Graphics.TOP);
                                        itemWidth = selectedImage.getWidth();
                                    } else {
                                        itemWidth = maxLineWidth + 30;
                                        int barHeight = font.getFrameCount() + 2;
                                        if (selected) {
                                            g.setColor(16777215);
                                        } else {
                                            g.setColor(16032864);
                                        }
                                        int barY = listY;
                                        for (int line = 0; line < gs.getTexts()[item].length; line++) {
                                            g.fillRect(super.width / 2 - itemWidth / 2, barY, itemWidth, barHeight);
                                            barY += font.getFrameCount();
                                        }
                                    }
                                } else if (itemImage != null) {
                                    g.drawImage(itemImage, (super.width - itemImage.getWidth()) / 2, listY, Graphics.LEFT | Graphics.TOP);
                                    itemWidth = itemImage.getWidth();
                                }
                                // Text is black on the selected row and white elsewhere.
                                int textColor;
                                if (!selected) {
                                    textColor = 16777215;
                                } else {
                                    textColor = 0;
                                }
                                g.setColor(textColor);
                                int itemType = gs.getValueAt(item);
                                int textY = listY - 0;
                                // Item values 83, 98 and 100 are the text-entry rows; their text
                                // is centred vertically on the row image and drawn line by line.
                                if (itemImage != null && (itemType == 83 || itemType == 98 || itemType == 100)) {
                                    textY += (itemImage.getHeight() - font.getFrameCount() * gs.getTexts()[item].length) / 2 - 1;
                                }
                                GameScreen itemFont;
                                if (selected) {
                                    itemFont = GameScreen.yellowHeadingFont;
                                } else {
                                    itemFont = GameScreen.headingFont;
                                }
                                int lineY = textY + 1;
                                if (itemType != 83 && itemType != 98 && itemType != 100) {
                                    // A multi-line item is joined into one line. When not selected
                                    // it is cut with truncate until it fits 30 pixels inside the
                                    // row and is centred; when selected it scrolls sideways
                                    // instead.
                                    if (gs.getTexts()[item].length > 1) {
                                        int clipX = g.getClipX();
                                        int clipY = g.getClipY();
                                        int clipWidth = g.getClipWidth();
                                        int clipHeight = g.getClipHeight();
                                        StringBuffer levelGoals = new StringBuffer();
                                        for (int part = 0; part < gs.getTexts()[item].length; part++) {
                                            if (0 < part) {
                                                levelGoals.append(' ');
                                            }
                                            levelGoals.append(gs.getTexts()[item][part]);
                                        }
                                        char[] joined = levelGoals.toString().toCharArray();
                                        int joinedWidth = itemFont.measureChars(joined, 0, joined.length);
                                        int textX = (super.width - itemWidth >> 1) + 15;
                                        if (!selected) {
                                            int length;
                                            for (length = joined.length; itemFont.measureChars(joined, 0, length) > itemWidth - 30; length--) {}
                                            if (length != joined.length && !selected) {
                                                joined = truncate(joined, length);
                                                textX = super.width - itemFont.measureChars(joined, 0, joined.length) >> 1;
                                            }
                                        } else {
                                            // the selected entry scrolls sideways when it is too wide
                                            if (marqueeIndex == item) {
                                                // The text moves 3 pixels each time marqueeTimer
                                                // passes 100; after reaching the end it waits with
                                                // the timer at -500 and then jumps back to the
                                                // start.
                                                if ((int) super.marqueeTimer > 100 && super.marqueeTimer > 0L) {
                                                    super.marqueeTimer = 0L;
                                                    if (!marqueeAtEnd) {
                                                        marqueeOffset -= 3;
                                                    } else {
                                                        marqueeOffset = 0;
                                                        marqueeAtEnd = false;
                                                        super.marqueeTimer = -500;
                                                    }
                                                }
                                            } else {
                                                marqueeOffset = 0;
                                                super.marqueeTimer = -500;
                                            }
                                            g.setClip((super.width - itemWidth >> 1) + 15, clipY, itemWidth - 30, clipHeight);
                                            textX += marqueeOffset;
                                            // The end is reached once the text's right edge has
                                            // come inside the row's right margin.
                                            if (!marqueeAtEnd && textX + joinedWidth <= super.width - (super.width - itemWidth >> 1) - 15) {
                                                marqueeAtEnd = true;
                                                super.marqueeTimer = -500;
                                            }
                                        }
                                        itemFont.drawText(g, joined, 0, joined.length, textX, lineY, Graphics.BASELINE | Graphics.LEFT);
                                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                                    } else {
                                        itemFont.drawText(g, gs.getTexts()[item][0], 0, gs.getTexts()[item][0].length,
                                                super.width / 2, lineY - 0, Graphics.BASELINE | Graphics.HCENTER);
                                    }
                                } else {
                                    for (int line = 0; line < gs.getTexts()[item].length; line++) {
                                        // The last line of an entry row ends in the cursor
                                        // character and is centred as if that character were '_',
                                        // so the text does not shift while the cursor blinks.
                                        if (line == gs.getTexts()[item].length - 1 && !isInputFull()) {
                                            int inputWidth = font.measureChars(gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length - 1)
                                                    + font.measureChars(new char[]{'_'}, 0, 1);
                                            itemFont.drawText(g, gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length,
                                                    super.width - inputWidth >> 1, lineY, Graphics.LEFT | Graphics.TOP);
                                            lineY += itemFont.getFrameCount();
                                        } else {
                                            itemFont.drawText(g, gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length,
                                                    super.width / 2, lineY, Graphics.BASELINE | Graphics.HCENTER);
                                            lineY += itemFont.getFrameCount();
                                        }
                                    }
                                }
                                if (selectedImage != null && itemImage != null) {
                                    listY += itemImage.getHeight();
                                } else {
                                    listY += gs.getTexts()[item].length * (font.getFrameCount() + 1 + 2);
                                }
                                if (selected) {
                                    marqueeIndex = item;
                                }
                            }
                        }
                        // Records the drawn selection for the next partial redraw.
                        focusIndex = gs.getCurrentIndex();
                        g.setClip(0, 0, super.width, super.height);
                        g.setColor(0);
                        // The arrows use their images when cached, or the scroll texts at the
                        // right edge.
                        if (showUpArrow) {
                            int arrowX = 0 + listWidth - font.measureChars(scrollUpText, 0, scrollUpText.length);
                            if (upArrowImage == null) {
                                font.drawText(g, scrollUpText, 0, scrollUpText.length, arrowX, y, Graphics.LEFT | Graphics.TOP);
                            } else {
                                g.drawImage(upArrowImage, super.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        if (showDownArrow) {
                            int arrowX = 0 + listWidth - font.measureChars(scrollDownText, 0, scrollDownText.length);
                            int arrowHeight;
                            if (downArrowImage == null) {
                                arrowHeight = font.getFrameCount();
                            } else {
                                arrowHeight = upArrowImage.getHeight();
                            }
                            int arrowY = y + arrowHeight + listHeight + 2;
                            if (downArrowImage == null) {
                                font.drawText(g, scrollDownText, 0, scrollDownText.length, arrowX, arrowY, Graphics.LEFT | Graphics.TOP);
                            } else {
                                g.drawImage(downArrowImage, super.width >> 1, arrowY, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                    }
                    // Style -9 draws bodyText, prepared by createScreen for screen 39, at the
                    // bottom.
                    if (gs.getCount() == -9) {
                        System.out.println("rendering high score text");
                        int scoreY = super.height - font.getFrameCount() - 0;
                        for (int line = 0; line < bodyText.length; line++) {
                            font.drawText(g, bodyText[line], 0, bodyText[line].length, super.width / 2, scoreY, 289);
                            scoreY += font.getFrameCount() + 1;
                        }
                    }
                    drawSoftKeys(g, (char[]) super.pendingObject, (char[]) super.pendingBack);
                    return;
                }
            // Splash on a solid background: the head image centred, the prompt while promptShown
            // is set, a spinner above the head and the word images sliding in.
            case -7:
                {
                    g.setColor(12444);
                    g.fillRect(0, 0, super.width, super.height);
                    int logoY = super.height / 2 - headImage.getHeight() / 2;
                    g.drawImage(headImage, super.width / 2 - headImage.getWidth() / 2, logoY, Graphics.LEFT | Graphics.TOP);
                    if (promptShown) {
                        int textY = super.height - font.getFrameCount() * gs.getTexts()[0].length - 0;
                        drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), gs.getTexts()[0].length, true);
                    }
                    int barY = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.height)));
                    Image spinnerImage = getImage(123);
                    if (spinnerImage != null) {
                        int spinnerX = (super.width - 20) / 2;
                        g.setClip(spinnerX, logoY - spinnerImage.getHeight(), 20, spinnerImage.getHeight());
                        // The spinner image holds three 20-pixel frames side by side and the clip
                        // shows one; the frame advances every 100 ms of stateElapsed, so at 250 ms
                        // the strip is shifted left by 40.
                        g.drawImage(spinnerImage, spinnerX - (int) super.stateElapsed / 100 % 3 * 20,
                                logoY - spinnerImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                    }
                    g.setClip(0, 0, super.width, super.height);
                    // getSlidePosition gives the current x of each of the four leading letters,
                    // moved by the slide segments that createScreen(int, int) added for screen 4.
                    getSlidePosition(superPos, 0);
                    g.drawImage(letterImages[7], superPos[0], barY, Graphics.LEFT | Graphics.TOP);
                    getSlidePosition(happyPos, 1);
                    g.drawImage(letterImages[3], happyPos[0], barY, Graphics.LEFT | Graphics.TOP);
                    getSlidePosition(funPos, 2);
                    g.drawImage(letterImages[2], funPos[0], barY, Graphics.LEFT | Graphics.TOP);
                    getSlidePosition(secondFunPos, 3);
                    g.drawImage(letterImages[2], secondFunPos[0], barY, Graphics.LEFT | Graphics.TOP);
                    // Once the first slide has run its full length, one more letter appears every
                    // 75 ms, each placed after the previous one, so the last appears after 975 ms.
                    if (getSlideTime(0) > getSlideLength(0)) {
                        // reveal further letters as loading progresses
                        int progress = getSlideTime(0) - getSlideLength(0);
                        int x = superPos[0];
                        if (progress > 75) {
                            x += letterImages[7].getWidth();
                            g.drawImage(letterImages[8], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 150) {
                            x += letterImages[8].getWidth();
                            g.drawImage(letterImages[5], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 225) {
                            x += letterImages[5].getWidth();
                            g.drawImage(letterImages[1], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 300) {
                            x += letterImages[1].getWidth();
                            g.drawImage(letterImages[6], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 375) {
                            x = happyPos[0] + letterImages[3].getWidth();
                            g.drawImage(letterImages[0], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 450) {
                            x += letterImages[0].getWidth();
                            g.drawImage(letterImages[5], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 525) {
                            x += letterImages[5].getWidth();
                            g.drawImage(letterImages[5], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 600) {
                            x += letterImages[5].getWidth();
                            g.drawImage(letterImages[9], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 675) {
                            x = funPos[0] + letterImages[2].getWidth();
                            g.drawImage(letterImages[8], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 750) {
                            x += letterImages[8].getWidth();
                            g.drawImage(letterImages[4], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 825) {
                            x = secondFunPos[0] + letterImages[2].getWidth();
                            g.drawImage(letterImages[8], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 900) {
                            x += letterImages[8].getWidth();
                            g.drawImage(letterImages[4], x, barY, Graphics.LEFT | Graphics.TOP);
                        }
                        if (progress > 975) {
                            int lastX = x + letterImages[4].getWidth();
                            g.drawImage(letterImages[10], lastX, barY, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    drawSoftKeys(g, (char[]) super.pendingObject, (char[]) super.pendingBack);
                    break;
                }
            // Style -6 shows the background and, while promptShown is set, the prompt at the
            // bottom.
            case -6:
                paintBackground(g, true, false);
                if (promptShown) {
                    int textY = super.height - font.getFrameCount() * gs.getTexts()[0].length - 0;
                    drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), gs.getTexts()[0].length, true);
                }
                drawSoftKeys(g, (char[]) super.pendingObject, (char[]) super.pendingBack);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the frame for the stack state: loading states 1, 2, 3, 9, 10, 11, 15 and 17 get a
     * title box or the boot logo plus a progress bar; 4, 6 and 8 draw the active board; 5, 7 and
     * 12 draw the engine screen, with the token bar in 7; 13 draws the help grid and 14 the level
     * selection.
     */
    public final void drawFrame(Graphics g) {
        try {
            int sid = currentState();

            if (sid == 1 || sid == 2 || sid == 3 || sid == 9
                       || sid == 10 || sid == 11
                       || sid == 15 || sid == 17) {
                if (sid != 2) {
                    // Framed screens
                    if (strings != null && font != null) {
                        // States 9 and the others use texts 337 and 338 as title; 1 and 17 keep
                        // the title set in state 0.
                        if (sid != 1 && sid != 17) {
                            char[] cs;
                            if (sid == 9) {
                                cs = getText(337, strings, 10);
                            } else {
                                cs = getText(338, strings, 10);
                            }
                            setTitle(cs);
                        }
                    }
                    // Draw background then frames
                    GameScreen.drawGradientBackground(g, 0, 0, height);
                    drawFrame(g, width, height, 0, 0, false);
                    // The outer frame is unfilled; the title box is filled.
                    drawFrame(g, boxWidth, boxHeight, boxLeft, boxTop, true);

                    // Centred title
                    if (title != null && font != null) {
                        font.drawText(g, title, 0, title.length,
                                      width >> 1,
                                      boxTop + ((boxHeight - font.getFrameCount()) >> 1),
                                      Graphics.TOP | Graphics.HCENTER);
                    }

                    // The butterfly, its image chosen by butterflyFlap
                    int iconIdx = !butterflyFlap ? 7 : 8;
                    Image butterflyImg = getImage(iconIdx);
                    if (butterflyImg != null) {
                        g.drawImage(butterflyImg,
                                    boxLeft + GameScreen.fixedToInt(
                                        GameScreen.mulFixed(GameScreen.toFixed(boxWidth), 819)),
                                    boxTop,
                                    Graphics.VCENTER | Graphics.HCENTER);
                    }

                    // The cherub at three quarters of the box width, above the box
                    Image cherubImg = getImage(36);
                    if (cherubImg != null) {
                        int px = boxLeft + GameScreen.fixedToInt(
                            GameScreen.mulFixed(GameScreen.toFixed(boxWidth), 3072));
                        int py = boxTop - GameScreen.fixedToInt(
                            GameScreen.mulFixed(GameScreen.toFixed(cherubImg.getHeight()), 3768));
                        g.drawImage(cherubImg, px, py,
                                    Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    // Boot - white bg + logo
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, width, height);
                    g.drawImage(backImage, width >> 1, height >> 1,
                                Graphics.VCENTER | Graphics.HCENTER);
                }

                // Progress bar, skipped when the fraction is -4096
                int progress = getLoadProgress();
                if (progress != -4096) {
                    // The bar spans 70% of the width from 15%, at 90% of the height and 4% tall;
                    // the green fill scales its width by progress, so a 100-pixel bar a quarter
                    // done gets 97 × ¼ + 1 = 25 pixels.
                    int barY = height * 900 / 1000 + 1;
                    int barX = width * 150 / 1000;
                    int barW = width * 700 / 1000;
                    int barH = height * 40 / 1000 + 0;
                    g.setColor(0);
                    g.fillRect(barX, barY, barW, barH);
                    g.setColor(0x00FF00);
                    g.fillRect(barX + 1, barY + 1,
                               (GameScreen.mulFixed(barW - 3 << 12, progress) >> 12) + 1,
                               barH - 2);
                }
            } else if (sid == 4 || sid == 6) {
                GameScreen.current.boardReady = false;
                GameScreen.current.busy = false;
                paintActiveScreen(g);
                super.paintScreen(g);
                return;
            } else if (sid == 8) {
                paintActiveScreen(g);
                return;
            } else if (sid == 5 || sid == 7 || sid == 12) {
                // game top-bar indicators
                super.paintScreen(g);

                if (sid != 7) {
                    return;
                }

                // On pause screens 44 and 46 the tokens of player 0 are drawn in a row below the
                // centre: angel, multiplier with its value, free-spin tokens, and images 105, 129,
                // 106 and 107 by the spin count and the level's flags.
                if (super.stateId == 44 || super.stateId == 46) {
                    int iconSz = GameScreen.fixedToInt(
                        GameScreen.mulFixed(0x999, GameScreen.toFixed(super.width)));
                    int startX = (super.width - iconSz) / 2;
                    int startY = (super.height - iconSz) / 2 + iconSz
                                 + GameScreen.fixedToInt(
                                     GameScreen.mulFixed(0, GameScreen.toFixed(super.width)));

                    int cx = startX;
                    int cy = startY;

                    Image angelImg = getImage(101);
                    boolean hasAngel = false;
                    if (GameScreen.current.hasCherub(0)) {
                        hasAngel = true;
                    }
                    if (hasAngel) {
                        g.drawImage(angelImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += angelImg.getWidth();
                    }

                    int freeSpinTokenCount = GameScreen.current.getFreeSpinTokens(0);
                    int multiplier = GameScreen.current.getMultiplier(0);
                    if (multiplier > 1) {
                        Image multiplierImg = getImage(127);
                        g.drawImage(multiplierImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        String mStr = Integer.toString(multiplier) + 'x';
                        char[] mChars = mStr.toCharArray();
                        font.drawText(g, mChars, 0, mChars.length,
                                      cx + multiplierImg.getWidth() / 2,
                                      cy + (multiplierImg.getHeight()
                                            - font.getFrameCount()) / 2,
                                      Graphics.TOP | Graphics.HCENTER);
                        cx += multiplierImg.getWidth();
                    }
                    if (freeSpinTokenCount > 0) {
                        Image freeSpinImg = getImage(102);
                        for (int i = 0; i < freeSpinTokenCount; i++) {
                            g.drawImage(freeSpinImg, cx, cy,
                                        Graphics.LEFT | Graphics.TOP);
                            // Each further token is placed a third of its width to the right, so
                            // they overlap.
                            cx += freeSpinImg.getWidth() / 3;
                        }
                        cx += freeSpinImg.getWidth();
                    }
                    if (GameScreen.current.slingovisionSpins > 0) {
                        Image slingovisionImg = getImage(105);
                        g.drawImage(slingovisionImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += slingovisionImg.getWidth();
                    }
                    if (hasFlag(levelIndex, 6)) {
                        Image bounceImg = getImage(129);
                        g.drawImage(bounceImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += bounceImg.getWidth();
                    }
                    if (hasFlag(levelIndex, 0)) {
                        Image spinsFreeImg = getImage(106);
                        g.drawImage(spinsFreeImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += spinsFreeImg.getWidth();
                    }
                    if (hasFlag(levelIndex, 13)) {
                        Image superJokerImg = getImage(107);
                        g.drawImage(superJokerImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else if (sid == 13) {
                // Stats panel and item board
                Image bg = getImage(24);
                // Only as many whole background copies as fit are drawn, and white fills below the
                // image.
                int bgW = bg.getWidth();
                int tiles = width / bgW;
                for (int t = 0; t < tiles; t++) {
                    g.drawImage(bg, t * bgW, 0,
                                Graphics.LEFT | Graphics.TOP);
                }
                if (bg.getHeight() < height) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, bg.getHeight(),
                               width,
                               height - bg.getHeight());
                }

                Image aiImg = getImage(23);
                int aiX = (width - aiImg.getWidth()) >> 1;
                int aiY = GameScreen.fixedToInt(
                    GameScreen.mulFixed(81, GameScreen.toFixed(width)));
                g.drawImage(aiImg, aiX, aiY,
                            Graphics.LEFT | Graphics.TOP);

                int titleY = aiY + aiImg.getHeight();
                Image dashImg = getImage(11);
                g.drawImage(dashImg,
                            aiX + (aiImg.getWidth() >> 1), titleY,
                            Graphics.HCENTER | Graphics.TOP);
                titleY += dashImg.getHeight();

                // Heading text
                char[] aiTitle = getText(3, labelTable, 0);
                GameScreen.headingFont.drawText(g, aiTitle, 0, aiTitle.length,
                                     aiX + (aiImg.getWidth() >> 1),
                                     GameScreen.fixedToInt(
                                         GameScreen.mulFixed(81, GameScreen.toFixed(width)))
                                     + ((aiImg.getHeight()
                                         - GameScreen.headingFont.getFrameCount()) >> 1),
                                     Graphics.BASELINE | Graphics.HCENTER);

                // Stats panel left
                Image cellImg = getImage(10);
                int panelX = aiX + ((aiImg.getWidth() - cellImg.getWidth()) >> 1);
                // Three label and value rows: texts 84, 85 and 86 with attempts, betLevel and
                // comboCount.
                int[] stats = {
                    84, attempts,
                    85, betLevel,
                    86, comboCount
                };

                int ry = titleY;
                for (int i = 0; i < stats.length; i += 2) {
                    g.drawImage(cellImg, panelX, ry,
                                Graphics.LEFT | Graphics.TOP);
                    char[] lbl = getText(stats[i], labelTable, 0);
                    font.drawText(g, lbl, 0, lbl.length,
                                  panelX + 2,
                                  ry + ((cellImg.getHeight()
                                         - font.getFrameCount()) >> 1),
                                  Graphics.LEFT | Graphics.TOP);
                    char[] vl = Integer.toString(stats[i + 1]).toCharArray();
                    font.drawText(g, vl, 0, vl.length,
                                  panelX + cellImg.getWidth() + 0,
                                  ry + ((cellImg.getHeight()
                                         - font.getFrameCount()) >> 1),
                                  Graphics.RIGHT | Graphics.TOP);
                    ry += cellImg.getHeight();
                }

                // Mini-board grid
                Image sampleGem = getImage(boardSlots[0]);
                // Every cell uses the size of the first cell image, and the grid is centred over
                // seven stacked row images.
                int gw = sampleGem.getWidth();
                int gh = sampleGem.getHeight();
                int stackH = 7;
                int uiBoardW = boardWidth;
                int uiBoardH = boardHeight;

                Image panelTop = getImage(9);
                int boardX = panelX + (panelTop.getWidth() - gw * uiBoardW) / 2;
                int boardY = ry + (panelTop.getHeight() * stackH
                                    - gh * uiBoardH) / 2;
                for (int j = 0; j < stackH; j++) {
                    g.drawImage(panelTop, panelX, ry,
                                Graphics.LEFT | Graphics.TOP);
                    ry += panelTop.getHeight();
                }

                for (int cx = 0; cx < uiBoardW; cx++) {
                    for (int cy = 0; cy < uiBoardH; cy++) {
                        int idx = cy * uiBoardW + cx;
                        int gmY = boardY + gh * cy;
                        int gmX = boardX + gw * cx;
                        // A cell whose flag in indexMap is set shows its normal image, otherwise
                        // the dimmed one.
                        int glyph = !isIndexFlagSet(indexMap[idx])
                                    ? altImageIds[idx] : boardSlots[idx];
                        g.drawImage(getImage(glyph), gmX, gmY,
                                    Graphics.LEFT | Graphics.TOP);
                        if (boardRow == cy && boardColumn == cx) {
                            g.setColor(0xFFFF00);
                            g.fillRect(gmX, gmY, 2, gh);
                            g.fillRect(gmX + gw - 2, gmY, 2, gh);
                            g.fillRect(gmX, gmY + gh - 2, gw, 2);
                            g.fillRect(gmX, gmY, gw, 2);
                        }
                    }
                }

                // Popup overlay
                if (popupSize > 0) {
                    // Only a fully grown popup (size equal to dialogWidth) shows the cell's text
                    // and image; while it is open the left key is withheld.
                    g.setColor(255, 255, 255);
                    int popX = (width - popupSize) / 2;
                    int popY = (height - popupSize) / 2;
                    g.fillRect(popX, popY, popupSize, popupSize);
                    if (popupSize == dialogWidth) {
                        int cellIdx = boardRow * uiBoardW + boardColumn;
                        drawLines(g, font, cellGlyphs[cellIdx],
                                  popX,
                                  popY + (dialogWidth
                                           - cellGlyphs[boardRow * uiBoardW
                                                        + boardColumn].length
                                           * font.getFrameCount()) / 2,
                                  dialogWidth, 0,
                                  dialogWidth / font.getFrameCount(), true);
                        // Draw glyph overlay
                        Image glyphImg = getImage(boardSlots[cellIdx]);
                        g.drawImage(glyphImg,
                                    popX + (popupSize - gw) / 2,
                                    popY + 20,
                                    Graphics.LEFT | Graphics.TOP);
                    }
                    super.pendingBack = getBackLabel();
                    super.pendingObject = null;
                    drawSoftKeys(g, null, (char[]) getBackLabel());
                    return;
                } else {
                    super.pendingBack = getBackLabel();
                    super.pendingObject = getSelectLabel();
                    drawSoftKeys(g,
                                 (char[]) getSelectLabel(),
                                 (char[]) getBackLabel());
                    return;
                }
            } else if (sid == 14) {
                // Level selection
                int curLevel = selectedWorld * 6 + levelInWorld;
                Image bg = getImage(24);
                int bgW = bg.getWidth();
                for (int i = 0; i < super.width; i += bgW) {
                    g.drawImage(bg, i, 0,
                                Graphics.LEFT | Graphics.TOP);
                }
                if (bg.getHeight() < super.height) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, bg.getHeight(),
                               super.width,
                               super.height - bg.getHeight());
                }

                // Row header with select arrows
                Image rowBg = getImage(2);
                int rowBgX = (super.width - rowBg.getWidth()) >> 1;
                Image titleImg = getImage(23);
                Image rowFullImg = getImage(11);
                g.drawImage(titleImg, super.width >> 1,
                            (rowBg.getHeight()
                             - titleImg.getHeight()) / 2,
                            Graphics.HCENTER | Graphics.TOP);

                // Row header background
                g.drawImage(rowBg,
                            rowBgX,
                            0,
                            Graphics.LEFT | Graphics.TOP);

                // The side arrows blink with blinkOn, which updateFrame flips every 500 ms.
                if (blinkOn) {
                    Image arrL = getImage(0);
                    g.drawImage(arrL,
                                rowBgX - arrowOffset - 0,
                                (rowBg.getHeight() >> 1) + 0,
                                Graphics.VCENTER | Graphics.RIGHT);
                    Image arrR = getImage(1);
                    g.drawImage(arrR,
                                rowBgX + arrowOffset + 0 + rowBg.getWidth(),
                                (rowBg.getHeight() >> 1) + 0,
                                Graphics.VCENTER | Graphics.LEFT);
                }

                // Row title
                int rowTitleX = rowBgX + (rowBg.getWidth() >> 1);
                int rowTitleY = (rowBg.getHeight() - font.getFrameCount())
                                / 2 + 0;
                font.drawText(g,
                              itemNames[selectedWorld],
                              0, itemNames[selectedWorld].length,
                              rowTitleX, rowTitleY,
                              Graphics.TOP | Graphics.HCENTER);

                // Levels inside the row
                int ry = rowBg.getHeight();
                Image noLevel = getImage(10);
                for (int col = 0; col < 6; col++) {
                    Image cellImg;
                    // Row 5 of an uncleared world shows a counter instead: with 2 levels
                    // completed, 5 − 2 = 3 remain and choiceTexts[0] is used.
                    if (col >= 5
                        && !isWorldCleared(selectedWorld)) {
                        int ax = (super.width - titleImg.getWidth()) >> 1;
                        g.drawImage(titleImg, ax, ry,
                                    Graphics.LEFT | Graphics.TOP);
                        int lx = GameScreen.fixedToInt(
                            GameScreen.mulFixed(204, GameScreen.toFixed(titleImg.getWidth())))
                                 + ax;
                        g.drawImage(getImage(3),
                                    lx, ry,
                                    Graphics.LEFT | Graphics.TOP);
                        int remaining = 5 - countCompletedInWorld(selectedWorld);
                        char[] big = formatText(font,
                                               choiceTexts[remaining <= 1 ? 1 : 0],
                                               super.width,
                                               new char[][] {Integer.toString(remaining)
                                                          .toCharArray()
                                               })[0];
                        font.drawText(g, big, 0, big.length,
                                      ax + titleImg.getWidth()
                                      - GameScreen.fixedToInt(GameScreen.mulFixed(
                                      GameScreen.toFixed(titleImg.getWidth()),
                                      409)),
                                      ry + ((titleImg.getHeight()
                                             - font.getFrameCount()) >> 1),
                                      Graphics.RIGHT | Graphics.TOP);
                        ry += titleImg.getHeight();
                        continue;
                    }
                    // The selected row uses image 10, the others image 9.
                    if (levelInWorld != col) {
                        cellImg = getImage(9);
                    } else {
                        cellImg = noLevel;
                    }
                    int cellLevel = selectedWorld * 6 + col;
                    int cellX = (super.width - cellImg.getWidth()) >> 1;
                    g.drawImage(cellImg, cellX, ry,
                                Graphics.LEFT | Graphics.TOP);
                    boolean lastInRow = (col + 1) % 6 == 0;
                    // Locked rows show no name or stars, except level 0 and each world's sixth
                    // row.
                    if (!isLevelUnlocked(selectedWorld * 6 + col)
                        && !lastInRow && selectedWorld * 6 + col != 0) {
                        ry += cellImg.getHeight();
                        continue;
                    }
                    int textX = cellX + GameScreen.fixedToInt(
                        GameScreen.mulFixed(204, GameScreen.toFixed(cellImg.getWidth())));
                    int reserved = textX - cellX;
                    int rightPad = cellImg.getWidth() - reserved
                                   - getImage(4).getWidth() * 5;
                    int textW = font.measureChars(
                        worldLevelNames[col], 0, worldLevelNames[col].length);
                    // rightPad is the room for the name left of the five stars. A long name on
                    // another row is cut to what fits; on the selected row it scrolls by
                    // nameScrollTime until maxScrollPx, where nameScrollDone starts the pause.
                    int maxScrollPx = textW - rightPad + 0;
                    if (levelInWorld != col) {
                        if (textW > rightPad) {
                            int mw = 0;
                            int ac = 0;
                            // Counts characters until their width passes rightPad; truncate then
                            // keeps one fewer.
                            for (int ci = 0; ci < worldLevelNames[col].length; ci++) {
                                mw += font.measureChars(worldLevelNames[col], ci, 1);
                                ac++;
                                if (mw > rightPad) {
                                    break;
                                }
                            }
                            char[] clipped = instance.truncate(
                                worldLevelNames[col], ac - 1);
                            font.drawText(g, clipped, 0,
                                          clipped.length, textX,
                                          ry + ((cellImg.getHeight()
                                                 - font.getFrameCount()) >> 1),
                                          Graphics.LEFT | Graphics.TOP);
                        } else {
                            font.drawText(g, worldLevelNames[col], 0,
                                          worldLevelNames[col].length, textX,
                                          ry + ((cellImg.getHeight()
                                                 - font.getFrameCount()) >> 1),
                                          Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (textW > rightPad) {
                        // scroll the selected name until its end is shown
                        g.setClip(textX, ry, rightPad, cellImg.getHeight());
                        int scroll = nameScrollTime / 100;
                        if (scroll > maxScrollPx) {
                            nameScrollDone = true;
                            scroll = maxScrollPx;
                        }
                        font.drawText(g, worldLevelNames[col], 0, worldLevelNames[col].length,
                                      textX + scroll * -1,
                                      ry + ((cellImg.getHeight()
                                             - font.getFrameCount()) >> 1),
                                      Graphics.LEFT | Graphics.TOP);
                        g.setClip(0, ry, super.width, super.height);
                    } else {
                        font.drawText(g, worldLevelNames[col], 0, worldLevelNames[col].length,
                                      textX,
                                      ry + ((cellImg.getHeight()
                                             - font.getFrameCount()) >> 1),
                                      Graphics.LEFT | Graphics.TOP);
                    }

                    int starX = cellX + (cellImg.getWidth() - 1);
                    int starCount = 5;
                    // Stars are drawn right to left in this order: perfect, red lines reaching
                    // countRedLines, a best time within the medal seconds (0 meaning none),
                    // completed and a best score reaching the medal score.
                    boolean[] starOK = new boolean[starCount];
                    starOK[0] = isLevelPerfect(cellLevel);
                    starOK[1] = getBestRedLines(cellLevel)
                                >= countRedLines(cellLevel);
                    starOK[2] = getBestTime(cellLevel)
                                <= getMedalSeconds(cellLevel) * 1000
                                && getBestTime(cellLevel) > 0;
                    starOK[3] = isLevelCompleted(cellLevel);
                    starOK[4] = getBestScore(cellLevel)
                                >= getMedalScore(cellLevel);
                    for (int s = 0; s < starCount; s++) {
                        // Earned stars use image 6; missing ones image 4, or 5 on the selected
                        // row.
                        Image medalImg = !starOK[s]
                            ? (levelInWorld != col
                               ? getImage(4)
                               : getImage(5))
                            : getImage(6);
                        starX -= medalImg.getWidth()
                                 - 1;
                        g.drawImage(medalImg, starX,
                                    ry + (cellImg.getHeight() >> 1),
                                    Graphics.LEFT | Graphics.VCENTER);
                    }
                    ry += cellImg.getHeight();
                }

                Object leftLabel = null;
                Object rightLabel = (char[]) getBackLabel();
                boolean lastOfRow = (curLevel + 1) % 6 == 0;
                // While a message or options box is up the keys are Yes and nothing; otherwise
                // Select appears only for a selectable level.
                if (messageShown || optionsShown) {
                    leftLabel = (char[]) getYesLabel();
                    rightLabel = null;
                } else if (isLevelUnlocked(curLevel) || curLevel == 0
                           || lastOfRow) {
                    leftLabel = (char[]) getSelectLabel();
                }
                drawSoftKeys(g, (char[]) leftLabel, (char[]) rightLabel);

                // Separator below the level list
                g.drawImage(rowFullImg,
                            super.width >> 1, ry,
                            Graphics.TOP | Graphics.HCENTER);

                int sectionY = ry + rowFullImg.getHeight();
                int sectionX = super.width - noLevel.getWidth() >> 1;
                int timeX = GameScreen.fixedToInt(GameScreen.mulFixed(204,
                                                       GameScreen.toFixed(noLevel.getWidth())));
                int px = noLevel.getHeight() - font.getFrameCount() >> 1;

                // Record panel rows: 0 best score, 2 best time as m:ss, 3 best red lines, 1
                // completed and 4 perfect as hintText or noticeText; values appear only for a
                // selectable level.
                for (int f = 0; f < infoTexts.length; f++) {
                    char[] fb = infoTexts[f];
                    g.drawImage(noLevel, sectionX, sectionY,
                                Graphics.LEFT | Graphics.TOP);
                    font.drawText(g, fb, 0, fb.length,
                                  sectionX + timeX,
                                  sectionY + px,
                                  Graphics.LEFT | Graphics.TOP);

                    if (isLevelUnlocked(curLevel) || curLevel == 0 || lastOfRow) {
                        if (f != 1) {
                            if (f != 4) {
                                if (f == 0) {
                                    String sp = ""
                                                + getBestScore(curLevel);
                                    fb = sp.toCharArray();
                                    font.drawText(g,
                                                  fb, 0, fb.length,
                                                  sectionX + noLevel.getWidth()
                                                  - timeX,
                                                  sectionY + px,
                                                  Graphics.RIGHT | Graphics.TOP);
                                } else if (f == 2) {
                                    // Example: 125000 ms gives 125 s, shown as 2:05.
                                    int sec = getBestTime(curLevel)
                                              / 1000;
                                    int min = sec / 60;
                                    sec %= 60;
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(sec);
                                    while (sb.length() < 2) {
                                        sb.insert(0, '0');
                                    }
                                    sb.insert(0, ':');
                                    sb.insert(0, min);
                                    fb = sb.toString().toCharArray();
                                    font.drawText(
                                        g, fb, 0, fb.length,
                                        sectionX + noLevel.getWidth()
                                        - timeX,
                                        sectionY + px,
                                        Graphics.RIGHT | Graphics.TOP);
                                } else if (f == 3) {
                                    String sp = ""
                                                + getBestRedLines(curLevel);
                                    fb = sp.toCharArray();
                                    font.drawText(
                                        g, fb, 0, fb.length,
                                        sectionX + noLevel.getWidth()
                                        - timeX,
                                        sectionY + px,
                                        Graphics.RIGHT | Graphics.TOP);
                                }
                            } else {
                                fb = isLevelPerfect(curLevel)
                                     ? hintText : noticeText;
                                font.drawText(
                                    g, fb, 0, fb.length,
                                    sectionX + noLevel.getWidth()
                                    - timeX,
                                    sectionY + px,
                                    Graphics.RIGHT | Graphics.TOP);
                            }
                        } else {
                            fb = isLevelCompleted(curLevel)
                                 ? hintText : noticeText;
                            font.drawText(
                                g, fb, 0, fb.length,
                                sectionX + noLevel.getWidth()
                                - timeX,
                                sectionY + px,
                                Graphics.RIGHT | Graphics.TOP);
                        }
                    }

                    sectionY += noLevel.getHeight();
                }

                // Footer image
                g.drawImage(getImage(12), super.width >> 1, sectionY,
                            Graphics.TOP | Graphics.HCENTER);

                // The message box comes first; the options box is drawn only when no message is
                // showing.
                if (messageShown) {
                    scrollOffset = instance.drawMessageBox(g,
                                     messageBoxWidth,
                                     detailLines,
                                     new char[][][] {
                                         messageLines
                                     },
                                     -15,
                                     scrollOffset);
                }

                if (!optionsShown || messageShown) {
                    return;
                }

                dialogScroll = instance.drawMessageBox(g,
                                 messageBoxWidth,
                                 null,
                                 new char[][][] {
                                     dialogLines
                                 },
                                 -15,
                                 dialogScroll);
            }
        } catch (Throwable t) {
            // errors while drawing are ignored
        }
    }

    /**
     * Repaints only when dirty is set, then clears it and sets needsRedraw; otherwise it only
     * clears needsRedraw, so list code can tell whether this frame started from a repainted
     * background. backgroundStyle picks a page with the menu board (1), a gradient band (2) or the
     * centred splash image (0).
     */
    public final void paintBackground(Graphics g, boolean showLowerBorder, boolean showMenuHeader) {
        if (dirty) {
            needsRedraw = true;
            dirty = false;

            int dynamicYOffset = 0;
            // In state 5 the board follows the slide-in offset.
            switch (stateId) {
                case 5:
                    int bounds[] = new int[2];
                    getSlidePosition(bounds, 0);
                    dynamicYOffset = bounds[1];
                    break;
            }
            switch (backgroundStyle) {
                case 1:
                    Image pageImage = getImage(24);
                    for (int i = 0; i < width / pageImage.getWidth(); i++)
                        g.drawImage(pageImage, i * pageImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
                    if (pageImage.getHeight() < height) {
                        // Background white
                        g.setColor(16777215);
                        g.fillRect(0, pageImage.getHeight(), width, height - pageImage.getHeight());
                    }
                    // The menu board and borders are left out in the pause state and on the listed
                    // screens.
                    if (MenuScreen.instance.currentState() != 7)
                        switch(stateId) {
                            case 8:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 17:
                            case 24:
                            case 45:
                                break;
                            default:
                                Image pageHeaderImage = this.getImage(26);
                                g.drawImage(pageHeaderImage, 0, pageImage.getHeight() - pageHeaderImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                                g.drawImage(getImage(25), 0, 0, Graphics.LEFT | Graphics.TOP);

                                Image menuBoard = getImage(23);
                                int menuBoardX = (width - menuBoard.getWidth()) / 2, menuBoardY = panelMargin + dynamicYOffset, menuBoardHeight = menuBoard.getHeight();
                                g.drawImage(menuBoard, menuBoardX, menuBoardY, Graphics.LEFT | Graphics.TOP);

                                if (showMenuHeader) {
                                    Image menuHeader = getImage(13);
                                    g.drawImage(menuHeader, (width - menuHeader.getWidth()) / 2, GameScreen.fixedToInt(GameScreen.mulFixed(204, GameScreen.toFixed(width))), Graphics.LEFT | Graphics.TOP);
                                }
                                Image borderTop = this.getImage(11);
                                Image borderBottom = this.getImage(12);
                                int borderTopY = menuBoardY + menuBoardHeight,
                                        borderTopX = menuBoardX + (menuBoard.getWidth() - borderTop.getWidth()) / 2;
                                g.drawImage(borderTop, borderTopX, borderTopY, Graphics.LEFT | Graphics.TOP);
                                // The lower image and its markers are drawn only on request
                                if (showLowerBorder) {
                                    // The lower border sits one row image below the upper border
                                    // for each text item of the current screen.
                                    int borderBottomX = menuBoardX + (menuBoard.getWidth() - borderBottom.getWidth()) / 2,
                                            borderBottomY = borderTopY + borderTop.getHeight() + this.getImage(9).getHeight() * currentScreen.getTexts().length;
                                    g.drawImage(borderBottom, borderBottomX, borderBottomY, Graphics.LEFT | Graphics.TOP);

                                    Image butterfly = this.getImage(7 + (flashOn ? 1 : 0));
                                    g.drawImage(butterfly, menuBoardX + menuBoard.getWidth() - butterfly.getWidth(), menuBoardY, Graphics.LEFT | Graphics.TOP);
                                    g.drawImage(butterfly, menuBoardX + (menuBoard.getWidth() >> 1), borderBottomY, Graphics.TOP | Graphics.HCENTER);
                                }
                                break;
                        }
                    break;
                case 2:
                    // The gradient leaves an eleventh of the height above and below.
                    GameScreen.drawGradientBackground(g, height / 11, height / 11, height - (height / 11 * 2));
                    break;
                case 0:
                    g.drawImage(centerImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
                    break;
            }
        } else
            needsRedraw = false;
    }

    /**
     * Builds screen state over the stack state and sets what drawing needs: bottomY, the text
     * animation window and the redraw flags. States 1, 3, 5, 14, 15 and 17 and the board states 4
     * and 6 use createScreen(int); state 12 shows the pause text; states 7 and 9 build pause
     * screens 44, 45, 46, 12 and 13; any other state gives null.
     */
    public final GameScreen createScreen(int state, int previous) {
        GameScreen screen;
        int layerBelow = currentState();
        int previousStyle = super.currentScreen.getCount();
        switch (layerBelow) {
            default:
                screen = null;
                break;
            case 4:
            case 6:
                screen = createScreen(state);
                break;
            case 12:
                beginScreen(2, -3, getText(342, strings, 10),
                        -3, -3, null, null);
                addPendingText(2, 0, getText(369, strings, 10), null, -1);
                screen = buildScreen();
                break;
            case 7:
            case 9:
                try {
                    dirty = true;
                    screen = super.currentScreen;
                    // Inside the pause menu the background is repainted only when both the
                    // previous screen and the new one differ from stateId.
                    instance.dirty = ((previousState != stateId) && (state != stateId));
                    switch (state) {
                        default:
                            instance.dirty = false;
                            break;
                        case 44:
                            beginScreen(44, -14, getText(342, strings, 10),
                                    -2, -1, getSelectLabel(),
                                    getBackLabel());
                            addPendingText(44, 116, getText(339, strings, 10), null, -1);
                            addPendingText(44, 119, getText(!soundOn ? 359 : 358, strings, 10), null,
                                    -1);
                            addPendingText(44, 120, getText(356, strings, 10), null, 46);
                            addPendingText(44, 121, getText(341, strings, 10), null, 45);
                            screen = buildScreen();
                            break;
                        case 13:
                        case 12:
                            screen = buildHelpMenu(state, 46);
                            break;
                        case 46:
                            screen = buildHelpMenu(state, 44);
                            break;
                        case 45:
                            beginScreen(45, -3, null, -1, 44,
                                    getYesLabel(), getNoLabel());
                            addPendingText(45, 0, getText(340, strings, 10), null, -4);
                            screen = buildScreen();
                            break;
                    }
                } catch (Throwable t) {
                    screen = null;
                    t.printStackTrace();
                }
                break;
            case 1:
            case 3:
            case 5:
            case 14:
            case 15:
            case 17:
                screen = createScreen(state);
                switch (state) {
                    default:
                        break;
                    case 4: {
                        // Center the short row and the long row of letter images
                        int startX = (width - (letterImages[7].getWidth() + letterImages[3].getWidth()
                                + letterImages[2].getWidth() * 2)) / 2;
                        int rowWidth = letterImages[8].getWidth() * 3
                                + letterImages[5].getWidth() * 3
                                + letterImages[2].getWidth() * 2
                                + letterImages[4].getWidth() * 2
                                + letterImages[7].getWidth()
                                + letterImages[1].getWidth()
                                + letterImages[6].getWidth()
                                + letterImages[3].getWidth()
                                + letterImages[0].getWidth()
                                + letterImages[9].getWidth()
                                + letterImages[10].getWidth();
                        int rowX = (width - rowWidth) / 2;
                        int happyOffset = letterImages[7].getWidth()
                                + letterImages[8].getWidth() + letterImages[5].getWidth()
                                + letterImages[1].getWidth() + letterImages[6].getWidth();
                        int funOffset = happyOffset + letterImages[3].getWidth() + letterImages[0].getWidth()
                                + letterImages[5].getWidth() * 2
                                + letterImages[9].getWidth();
                        int secondFunX = rowX + (funOffset + letterImages[2].getWidth()
                                + letterImages[8].getWidth() + letterImages[4].getWidth());

                        // Each of the four leading letters slides for 750 ms from its place in the
                        // short centred row to its place in the full row.
                        addSlideSegment(startX, 0, rowX, 0, 750, 0);
                        addSlideSegment(startX + letterImages[7].getWidth(), 0, rowX + happyOffset, 0, 750, 1);
                        addSlideSegment(startX + letterImages[7].getWidth()
                                + letterImages[3].getWidth(), 0, rowX + funOffset, 0, 750, 2);
                        addSlideSegment(startX + letterImages[7].getWidth()
                                + letterImages[3].getWidth() + letterImages[2].getWidth(), 0, secondFunX, 0, 750, 3);
                        break;
                    }
                    case 5: {
                        // The menu slides down from above by its own height plus the margin,
                        // overshoots to 5 pixels in 550 ms, holds 50 ms and settles at 0 in 100
                        // ms.
                        int slideInHeight = GameScreen.fixedToInt(GameScreen.mulFixed(696, GameScreen.toFixed(width)))
                                + (getImage(9).getHeight() * currentScreen.getTexts().length + getImage(11).getHeight()
                                + getImage(12).getHeight() + getImage(23).getHeight());
                        addSlideSegment(0, slideInHeight * -1, 0, 5, 550, 0);
                        addSlideSegment(0, 5, 0, 5, 50, 0);
                        addSlideSegment(0, 5, 0, 0, 100, 0);
                        break;
                    }
                }
                // Leaving screen 4 or 5 pauses the running screens.
                switch (previous) {
                    case 4:
                    case 5:
                        pauseScreens();
                }
                break;
        }
        messageBoxDirty = true;
        marqueeIndex = -1;
        marqueeOffset = 0;
        if (previousState != stateId)
            dirty = true;

        focusIndex = -1;

        if (screen != null) {
            Image downArrow = getImage(27);
            Image rowImage = getImage(9);
            switch (screen.getCount()) {
                default:
                    break;
                // Text pages and lists keep one font line at the bottom for the soft keys.
                case -10:
                    bottomY = height - 1 * this.font
                            .getFrameCount();
                    break;
                case -9:
                case -8:
                case -5:
                case -4:
                case -3:
                case -2:
                    bottomY = height - this.font.getFrameCount();
                    break;
            }
            // prevAnim runs unless the previous screen had one of the plain list styles.
            if ((previousStyle != -1) && (previousStyle != -2) && (previousStyle != -4)
                    && (previousStyle != -5)) {
                prevAnim();
            }
            // Other styles get a scrolling window: bottomY minus two arrow heights, in rows of the
            // row image or a font line plus 3.
            if ((screen.getCount() != -1) && (screen.getCount() != -2)
                    && (screen.getCount() != -4)
                    && (screen.getCount() != -5)) {
                int arrowsHeight = 2 * (this.font.getFrameCount() + 1);

                int rowHeight = this.font.getFrameCount() + 1 + 2;
                if (rowImage != null)
                    rowHeight = rowImage.getHeight();
                if (downArrow != null)
                    arrowsHeight = 2 * (downArrow.getHeight() + 1);
                if ((screen.getCount() == -9)
                        || (screen.getCount() == -8))
                // These lists sit above the bar images
                {
                    int listBottom = (bottomY
                            - (this.font.getFrameCount()));
                    Image menuBoardImage = getImage(23);
                    Image borderTopImage = getImage(11);
                    if ((menuBoardImage != null)
                            || (borderTopImage != null))
                        listBottom -= panelMargin;
                    if (menuBoardImage != null)
                        listBottom -= menuBoardImage.getHeight();
                    if (borderTopImage != null)
                        listBottom -= borderTopImage.getHeight();
                    // Example: bottomY 300, font 12, margin 20, board 60 and border 10 give a list
                    // bottom of 300 − 12 − 20 − 60 − 10 = 198.
                    setAnim(listBottom - arrowsHeight,
                            screen.getTotalHeight(),
                            rowHeight, 0, false);
                    bottomY = listBottom;
                    return screen;
                }
                setAnim(bottomY - arrowsHeight,
                        screen.getTotalHeight(),
                        rowHeight, 0, false);
            }
        }

        return screen;
    }

    /** Sets the row and level that the level selection shows when it opens next. */
    public final void setTarget(int row, int column) {
        pendingWorld = row;
        pendingLevel = column;
        hasTarget = true;
    }

    public final void requestRedraw() {
        dirty = true;
        messageBoxDirty = true;
    }

    /**
     * Opens the level selection: applies a target set by setTarget, recomputes the message box
     * width and builds an empty -12 screen whose keys are OK alone while a box is showing, or
     * Select and Back otherwise.
     */
    public final void resetMenu() {
        if (hasTarget) {
            selectedWorld = pendingWorld;
            levelInWorld = pendingLevel;
            hasTarget = false;
        }
        messageBoxWidth = GameScreen.fixedToInt(GameScreen.mulFixed(3072,
                GameScreen.toFixed(width)));
        if ((messageShown) || (optionsShown)) {
            beginScreen(22, -12, "".toCharArray(), -2,
                    -4, getOkLabel(), null);
            addPendingText(22, 0, "".toCharArray(), null, -4);
            GameScreen next = buildScreen();
            next.setRightKey(null, -4);
            pendingBack = null;
            next.setLeftKey(getOkLabel(), -2);
            pendingObject = (getOkLabel());
        } else {
            beginScreen(22, -12, "".toCharArray(), -2,
                    -4, getSelectLabel(),
                    getBackLabel());
            addPendingText(22, 0, "".toCharArray(), null, -4);
            GameScreen next = buildScreen();
            next.setRightKey(getBackLabel(), -4);
            pendingBack = (getBackLabel());
            next.setLeftKey(getSelectLabel(), -2);
            pendingObject = (getSelectLabel());
        }
        blinkTimer = 0;
    }

    /**
     * Runs each frame: first works off queued load events, then steps the stack state. Loading
     * states wait for getLoadProgress to report -4096 and then replace themselves; 13 runs the
     * help grid and 14 the level selection. Exceptions are printed and swallowed, so one failing
     * frame does not stop the loop.
     */
    public final void updateFrame(int delta) {
        try {
            if (this.queueCount > 0) {
                // queued load events are processed for at most 100 ms per call
                long startTime = System.currentTimeMillis();
                while (true) {
                    boolean success = true;
                    // The event at eventHead is removed only after it has been handled, so an
                    // event that throws stays at the head and is tried again on the next frame.
                    switch (this.eventQueue[this.eventHead]) {
                        case 0: {
                            this.strings = this.loadTextPage(10);
                            break;
                        }
                        // Event 1 sets up the engine: splash and logo images, two app properties,
                        // the codes processCommand recognises, cleared navigation targets, the
                        // text font and the high-score table.
                        case 1: {
                            this.centerImage = GameScreen.loadImage("/splash.png");
                            this.backImage = GameScreen.loadImage("/iplay.png");
                            this.getAppProp("UNITYDEMOMODE");
                            this.getAppProp("OPERATORCOMMUNITY");
                            this.initScreen();
                            this.catalogUrl = new char[0];
                            this.addCode("#3000");
                            this.addCode("#0713");
                            this.addCode("#1138");
                            this.addCode("#1224");
                            this.addCode("#0971");
                            this.addCode("#0179");
                            this.addCode("#4260");
                            this.addCode("#1999");
                            this.addCode("#6660");
                            this.addCode("#1313");
                            this.addCode("#1317");
                            this.addCode("#1318");
                            this.addCode("#1319");
                            this.addCode("#1428");
                            this.addCode("#2273");
                            this.addCode("#1309");
                            this.addCode("#0666");
                            this.addCode("#1976");
                            this.addCode("#8675309");
                            this.addCode("#376478667");
                            this.addCode("#2274");
                            super.navTarget = -1;
                            super.queuedNav = -1;
                            this.initText();
                            super.altMaxLength = 8;
                            this.font = GameScreen.textFont;
                            this.highScoreNames = new char[10][];
                            this.highScores = new int[10];
                            // A fresh table counts 0, so the ten defaults from 100000 down to 1000
                            // are inserted; saved scores replace them when event 7 reads progress.
                            if (this.getHighScoreCount() != 0) break;
                            this.insertHighScore("ACE".toCharArray(), 100000);
                            this.insertHighScore("ZIP".toCharArray(), 90000);
                            this.insertHighScore("JET".toCharArray(), 80000);
                            this.insertHighScore("FOX".toCharArray(), 70000);
                            this.insertHighScore("SKY".toCharArray(), 60000);
                            this.insertHighScore("ORB".toCharArray(), 40000);
                            this.insertHighScore("GEM".toCharArray(), 20000);
                            this.insertHighScore("ICE".toCharArray(), 10000);
                            this.insertHighScore("OAK".toCharArray(), 5000);
                            this.insertHighScore("RAY".toCharArray(), 1000);
                            break;
                        }
                        // Events 2 and 4 pass their own id to loadResources as the mode; 2 also
                        // loads the splash letters.
                        case 2: 
                        case 4: {
                            success = this.loadResources(this.eventQueue[this.eventHead]);
                            break;
                        }
                        // Event 3 registers sound sources from soundFiles, which holds pairs of
                        // strings, one slot per pair; slots already active are left alone.
                        case 3: {
                            int i = 0;
                            this.initSources(GameScreen.soundFiles.length / 2);
                            while (i < GameScreen.soundFiles.length) {
                                String lStr = GameScreen.soundFiles[i];
                                int slot = i >> 1;
                                if (lStr != "" && !this.isActive(slot)) {
                                    this.setSource(lStr, GameScreen.soundFiles[i + 1], slot);
                                }
                                i += 2;
                            }
                            break;
                        }
                        case 5: {
                            this.gameBoard = new GameScreen(this);
                            this.gameBoard.restartGame();
                            success = true;
                            break;
                        }
                        // Event 7 loads the saved progress and marks it loaded for writeProgress.
                        case 7: {
                            this.loadProgress();
                            this.loadingDone = true;
                            break;
                        }
                        // Event 9 fills the eleven command labels and the two scroll texts from
                        // text page 10, so event 0 must run before it, as state 1 queues them.
                        case 9: {
                            this.commandLabels[0] = this.getText(349, this.strings, 10);
                            this.commandLabels[1] = this.getText(350, this.strings, 10);
                            this.commandLabels[2] = this.getText(353, this.strings, 10);
                            this.commandLabels[3] = this.getText(347, this.strings, 10);
                            this.commandLabels[4] = this.getText(348, this.strings, 10);
                            this.commandLabels[5] = this.getText(351, this.strings, 10);
                            this.commandLabels[6] = this.getText(354, this.strings, 10);
                            this.commandLabels[7] = this.getText(352, this.strings, 10);
                            this.commandLabels[8] = this.getText(355, this.strings, 10);
                            this.commandLabels[9] = this.getText(357, this.strings, 10);
                            this.commandLabels[10] = this.getText(376, this.strings, 10);
                            this.scrollUpText = this.getText(366, this.strings, 10);
                            this.scrollDownText = this.getText(367, this.strings, 10);
                            break;
                        }
                        // Event 10 loads the font strips and creates the fonts in the GameScreen
                        // statics; font 4 was already loaded in state 0.
                        case 10: {
                            GameScreen.loadFontAndImage(new int[]{0}, "/numbersblack_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{1}, "/numberssmall_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{2}, "/numberssmallgray_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{5}, "/numbersgold_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{6}, "/numbersyellow_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{7}, "/largefontstripyellow_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{8}, "/gilliganfont_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{9}, "/gilliganfontyellow_enfritdees");
                            GameScreen.blackNumberFont = new GameScreen(0, false);
                            GameScreen.smallNumberFont = new GameScreen(1, false);
                            GameScreen.grayNumberFont = new GameScreen(2, false);
                            GameScreen.textFont = new GameScreen(4, false);
                            GameScreen.goldNumberFont = new GameScreen(5, false);
                            GameScreen.yellowNumberFont = new GameScreen(6, false);
                            GameScreen.yellowTextFont = new GameScreen(7, false);
                            GameScreen.headingFont = new GameScreen(8, false);
                            GameScreen.yellowHeadingFont = new GameScreen(9, false);
                            super.textLayer = GameScreen.textFont;
                            this.highlightFont = GameScreen.yellowTextFont;
                            break;
                        }
                        // Event 11 reloads resources in mode 11 and drops the board.
                        case 11: {
                            success = this.loadResources(this.eventQueue[this.eventHead]);
                            this.resetGame();
                            break;
                        }
                        // Event 12 caches the menu, board and token images by key and then reads
                        // /data.
                        case 12: {
                            this.cacheImage(0, "/menuarrowl.png");
                            this.cacheImage(1, "/menuarrowr.png");
                            this.cacheImage(2, "/bgmenuheader.png");
                            this.cacheImage(3, "/bgbonusheader.png");
                            this.cacheImage(5, "/menustarhl.png");
                            this.cacheImage(4, "/menustarbase.png");
                            this.cacheImage(6, "/menustarrainbow.png");
                            this.cacheImage(128, "/menustarrainbowdim.png");
                            this.cacheImage(126, "/bgwinscreen.png");
                            this.cacheImage(9, "/menuboard03.png");
                            this.cacheImage(10, "/menuboard02.png");
                            this.cacheImage(11, "/menubordertop.png");
                            this.cacheImage(12, "/menuborderbottom.png");
                            this.cacheImage(13, "/menuheader.png");
                            this.cacheImage(14, "/stamp03.png");
                            this.cacheImage(15, "/stamp01.png");
                            this.cacheImage(16, "/stamp04.png");
                            this.cacheImage(17, "/stamp08.png");
                            this.cacheImage(18, "/stamp02.png");
                            this.cacheImage(19, "/stamp05.png");
                            this.cacheImage(20, "/stamp09.png");
                            this.cacheImage(21, "/stamp06.png");
                            this.cacheImage(22, "/stamp10.png");
                            this.cacheImage(114, "/stamp03dimmed.png");
                            this.cacheImage(115, "/stamp01dimmed.png");
                            this.cacheImage(116, "/stamp04dimmed.png");
                            this.cacheImage(117, "/stamp08dimmed.png");
                            this.cacheImage(118, "/stamp02dimmed.png");
                            this.cacheImage(119, "/stamp05dimmed.png");
                            this.cacheImage(120, "/stamp09dimmed.png");
                            this.cacheImage(121, "/stamp06dimmed.png");
                            this.cacheImage(122, "/stamp10dimmed.png");
                            this.cacheImage(23, "/menuboard01.png");
                            this.cacheImage(24, "/menubg.png");
                            this.cacheImage(25, "/pagecorner01.png");
                            this.cacheImage(26, "/pagecorner02.png");
                            this.cacheImage(130, "/menustarhldark.png");
                            this.cacheImage(131, "/menustarbasedark.png");
                            this.cacheImage(37, "/bgsky.png");
                            this.cacheImage(38, "/bgisland01.png");
                            this.cacheImage(39, "/wave.png");
                            this.cacheImage(40, "/bgpirate.png");
                            this.cacheImage(123, "/bubbles.png");
                            this.cacheImage(41, "/bgboardtile.png");
                            this.cacheImage(43, "/star01.png");
                            this.cacheImage(42, "/boardtilered.png");
                            this.cacheImage(44, "/star02.png");
                            this.cacheImage(45, "/boardtilegoldcoin.png");
                            this.cacheImage(46, "/boardtilesupjoker.png");
                            this.cacheImage(47, "/boardtiledevil.png");
                            this.cacheImage(48, "/boardtilecherub.png");
                            this.cacheImage(49, "/boardtile2x.png");
                            this.cacheImage(50, "/boardtile2xred.png");
                            this.cacheImage(51, "/boardtile3x.png");
                            this.cacheImage(52, "/boardtile3xred.png");
                            this.cacheImage(53, "/boardtile5x.png");
                            this.cacheImage(54, "/boardtile5xred.png");
                            this.cacheImage(55, "/boardtileslingovision.png");
                            this.cacheImage(56, "/boardtilefreespin.png");
                            this.cacheImage(58, "/treasurechest01.png");
                            this.cacheImage(59, "/treasurechest02.png");
                            this.cacheImage(60, "/treasurechest03.png");
                            this.cacheImage(100, "/pirateicon.png");
                            this.cacheImage(61, "/boardtilekey.png");
                            this.cacheImage(64, "/star05.png");
                            this.cacheImage(62, "/star03.png");
                            this.cacheImage(63, "/star04.png");
                            this.cacheImage(99, "/bgscoreboard01.png");
                            this.cacheImage(98, "/bgscoreboard02.png");
                            this.cacheImage(66, "/boardborder01.png");
                            this.cacheImage(65, "/boardborder02.png");
                            this.cacheImage(68, "/reelgreyedout.png");
                            this.cacheImage(70, "/reeljokergray.png");
                            this.cacheImage(72, "/reelsupjokergray.png");
                            this.cacheImage(74, "/reelgoldcoingray.png");
                            this.cacheImage(76, "/reel2xgray.png");
                            this.cacheImage(78, "/reel3xgray.png");
                            this.cacheImage(80, "/reel5xgray.png");
                            this.cacheImage(82, "/reelslingovisiongray.png");
                            this.cacheImage(84, "/reelfreespingray.png");
                            this.cacheImage(86, "/reeldevilgray.png");
                            this.cacheImage(88, "/reelcherubgray.png");
                            this.cacheImage(90, "/reelcherubgray.png");
                            this.cacheImage(67, "/reel.png");
                            this.cacheImage(69, "/reeljoker.png");
                            this.cacheImage(71, "/reelsupjoker.png");
                            this.cacheImage(73, "/reelgoldcoin.png");
                            this.cacheImage(75, "/reel2x.png");
                            this.cacheImage(77, "/reel3x.png");
                            this.cacheImage(79, "/reel5x.png");
                            this.cacheImage(81, "/reelslingovision.png");
                            this.cacheImage(83, "/reelfreespin.png");
                            this.cacheImage(85, "/reeldevil.png");
                            this.cacheImage(87, "/reelcherub.png");
                            this.cacheImage(89, "/reelcherub.png");
                            this.cacheImage(91, "/helpboxarrow.png");
                            this.cacheImage(93, "/helpboxarrowleft.png");
                            this.cacheImage(92, "/helpboxarrowright.png");
                            this.cacheImage(94, "/helpboxarrowup.png");
                            this.cacheImage(95, "/speechboxarrowdown.png");
                            this.cacheImage(96, "/frog.png");
                            this.cacheImage(124, "/speedbonusicon.png");
                            this.cacheImage(125, "/levelbg.png");
                            this.cacheImage(101, "/tokenangel.png");
                            this.cacheImage(102, "/tokenfreespin.png");
                            this.cacheImage(103, "/tokengoldcoin.png");
                            this.cacheImage(104, "/tokenjoker.png");
                            this.cacheImage(105, "/tokenslingovision.png");
                            this.cacheImage(106, "/tokenspinsfree.png");
                            this.cacheImage(107, "/tokensupjoker.png");
                            this.cacheImage(127, "/tokenmultiplier.png");
                            this.cacheImage(129, "/tokenbounce.png");
                            this.cacheImage(108, "/reelblur01.png");
                            this.cacheImage(109, "/reelblur02.png");
                            try {
                                InputStream in = this.getClass().getResourceAsStream("/data");
                                DataInputStream dataInputStream = new DataInputStream(in);
                                try {
                                    // each of the 60 entries packs its fields into two ints and a byte
                                    int entry = 0;
                                    while (entry < 60) {
                                        // First int: bits 0 to 6 flags, the rest bonus. Second
                                        // int: bit 0 duel, bits 1 to 5 target, 6 to 17 medal
                                        // score, 18 up mask. Byte: bits 0 to 2 goal, 3 up mode. A
                                        // first int of 0x285, for example, gives flags 5 and bonus
                                        // 5.
                                        int packed = dataInputStream.readInt();
                                        this.levelKinds[entry] = (byte)(packed & 127);
                                        this.levelBonuses[entry] = packed >> 7;
                                        packed = dataInputStream.readInt();
                                        this.levelSkipped[entry] = (packed & 1) == 1;
                                        this.levelTargets[entry] = (byte)(packed >> 1 & 31);
                                        this.medalScores[entry] = (short)(packed >> 6 & 4095);
                                        this.levelMasks[entry] = (short)(packed >> 18);
                                        int bits = dataInputStream.readUnsignedByte();
                                        this.levelGoals[entry] = (byte)(bits & 7);
                                        this.levelModes[entry] = (byte)(bits >> 3);
                                        ++entry;
                                    }
                                    entry = 0;
                                    while (entry < 60) {
                                        // Then each level's layout: a length byte and that many
                                        // bytes, where a length of 0 stores null.
                                        int length = dataInputStream.readUnsignedByte();
                                        byte[] byArray = null;
                                        if (0 < length) {
                                            byArray = new byte[length];
                                            for (int i = 0; i < length; ++i) {
                                                byArray[i] = (byte)dataInputStream.readUnsignedByte();
                                            }
                                        }
                                        this.levelLayouts[entry] = byArray;
                                        ++entry;
                                    }
                                    entry = 0;
                                    // Then a count byte giving the number of ints in gradeTable,
                                    // filled three at a time from one packed int as 6 bits, 5 bits
                                    // and the rest.
                                    int length = dataInputStream.readUnsignedByte();
                                    this.gradeTable = new int[length];
                                    while (entry < length) {
                                        int packed = dataInputStream.readInt();
                                        this.gradeTable[entry] = packed & 63;
                                        this.gradeTable[entry + 1] = packed >> 6 & 31;
                                        this.gradeTable[entry + 2] = packed >> 11;
                                        entry += 3;
                                    }
                                }
                                finally {
                                    // The stream is closed even when reading fails.
                                    dataInputStream.close();
                                }
                            }
                            catch (Throwable ex) {
                                // a missing or truncated data file leaves the tables partly filled
                            }
                            // The animation sheet is loaded after /data whether or not reading
                            // succeeded.
                            GameScreen.setCounter(0);
                            GameScreen.allocShorts(673);
                            animationSheet = GameScreen.loadSheet("/animations.uspac", "/bucketbase.png,/bucketrope.png,/cherubbody.png,/cherubhead.png,/piratebody.png,/piratehead.png,/pullrope.png,/pullropehl.png,/pullropehlflash.png,/cherubmale.png", null, null, false, false);
                            this.highlightFont = GameScreen.yellowTextFont;
                            break;
                        }
                        // Event 6, queued first in state 1 when an operator community is set, sets
                        // up the navigator.
                        default: {
                            if (this.eventQueue[this.eventHead] == 6) {
                                this.ensureNavigator();
                            }
                        }
                    }
                    // An event that reports failure ends the batch with an exception and stays at
                    // the head.
                    if (!success) {
                        throw new IllegalArgumentException(new StringBuffer().append("Unable to load event id = ").append(this.eventQueue[this.eventHead]).toString());
                    }
                    // Advance the ring; when it empties the array is dropped, otherwise further
                    // events run until 100 ms have passed since this call began.
                    this.eventHead = (this.eventHead + 1) % this.eventQueue.length;
                    --this.queueCount;
                    if (this.queueCount <= 0) {
                        this.queueCount = 0;
                        this.eventQueue = null;
                        break;
                    }
                    if (System.currentTimeMillis() - startTime < 100L) continue;
                    break;
                }
            } else {
                // An empty queue zeroes queueTotal, which turns getLoadProgress to -4096 for the
                // state checks below in this same call.
                this.queueTotal = 0;
            }
            switch (this.currentState()) {
                // State 0 is the initial stack value: it seeds blinkRandom, loads options, the box
                // images and the title font, sets the loading title and replaces itself with state
                // 1, whose entry queues the main load events.
                case 0: {
                    this.blinkRandom = new Random(System.currentTimeMillis());
                    this.setLanguage(-1);
                    this.loadOptions();
                    if (this.fontSheets == null) {
                        this.fontSheets = this.loadTextPage(2);
                    }
                    this.cacheImage(7, "/butterfly.png");
                    this.cacheImage(8, "/butterflyflap.png");
                    this.cacheImage(28, "/menuboxbg.png");
                    this.cacheImage(29, "/menuboxverical.png");
                    this.cacheImage(30, "/menuboxhorizontal.png");
                    this.cacheImage(31, "/menuboxlashing01.png");
                    this.cacheImage(32, "/menuboxendcap01.png");
                    this.cacheImage(33, "/menuboxendcap03.png");
                    this.cacheImage(34, "/menuboxendcap02.png");
                    this.cacheImage(35, "/menuboxendcap04.png");
                    this.cacheImage(36, "/cherubmale.png");
                    this.cacheImage(27, "/menuarrowd.png");
                    this.cacheImage(111, "/menuarrowu.png");
                    GameScreen.loadFontAndImage(new int[]{4}, "/largefontstrip_enfritdees");
                    this.font = new GameScreen(4, false);
                    if (this.font != null && this.fontSheets != null) {
                        this.titleText = this.getText(211, this.fontSheets, 2);
                        this.setTitle(this.titleText);
                    }
                    this.replaceState(1);
                    break;
                }
                // State 1 keeps the butterfly blinking and moves to 2 once loading is done.
                case 1: {
                    this.updateBlink(delta);
                    if (this.getLoadProgress() != -4096) break;
                    this.replaceState(2);
                    break;
                }
                // State 2 shows the boot logo until loading is done and more than 2000 ms of frame
                // time have passed, then enters state 5.
                case 2: {
                    this.elapsedTime += delta;
                    if (this.getLoadProgress() != -4096 || this.elapsedTime <= 2000) break;
                    this.replaceState(5);
                    break;
                }
                case 3: 
                case 10: {
                    this.updateBlink(delta);
                    if (this.getLoadProgress() != -4096) break;
                    this.replaceState(5);
                    break;
                }
                case 4: {
                    if (this.getLoadProgress() != -4096) break;
                    this.replaceState(6);
                    break;
                }
                case 5: 
                case 6: 
                case 7: 
                case 12: {
                    this.tick(delta);
                    break;
                }
                case 9: {
                    if (this.getLoadProgress() != -4096) break;
                    this.replaceState(8);
                    break;
                }
                case 11: {
                    if (this.getLoadProgress() != -4096) break;
                    this.replaceState(5);
                    break;
                }
                // State 8 updates the board only in phase 1; key 22 opens the pause menu while the
                // board is busy and no box is open.
                case 8: {
                    switch (this.selectedButton) {
                        case 1: {
                            this.gameBoard.update();
                            if (this.gameBoard.boxOpen || !this.gameBoard.busy || !this.checkKey(22)) break;
                            this.openPauseMenu();
                        }
                    }
                    break;
                }
                // State 13, the help grid: key 22 closes an open popup or returns to the main
                // menu, the popup size follows popupTimer over 500 ms, arrows move the cursor with
                // wrap-around while the popup is not fully open, and keys 5, 14 or 21 (21 only
                // while closed) reverse the popup.
                case 13: {
                    if (this.checkKey(22) && super.pendingBack != null) {
                        if (this.popupSize == this.dialogWidth) {
                            this.popupClosing = true;
                            this.popupTimer = 0;
                            break;
                        }
                        this.resetScreens();
                        this.replaceState(5);
                        this.setState(5);
                    }
                    this.popupTimer += delta;
                    if (this.popupClosing && this.popupSize != 0) {
                        // Closing: the size is dialogWidth × (1 − t/500), so half remains after
                        // 250 ms, and it never goes below 0.
                        int fixed = GameScreen.divFixed(GameScreen.toFixed(this.popupTimer), GameScreen.toFixed(500));
                        fixed = GameScreen.mulFixed(0x1000 - fixed, GameScreen.toFixed(this.dialogWidth));
                        this.popupSize = GameScreen.fixedToInt(fixed);
                        if (this.popupSize < 0) {
                            this.popupSize = 0;
                        }
                    } else if (!this.popupClosing && this.popupSize != this.dialogWidth) {
                        int fixed = GameScreen.divFixed(GameScreen.toFixed(this.popupTimer), GameScreen.toFixed(500));
                        this.popupSize = GameScreen.fixedToInt(fixed = GameScreen.mulFixed(fixed, GameScreen.toFixed(this.dialogWidth)));
                        if (this.popupSize > this.dialogWidth) {
                            this.popupSize = this.dialogWidth;
                        }
                    }
                    if (this.checkKey(17)) {
                        if (this.popupSize == this.dialogWidth) break;
                        --this.boardColumn;
                        if (this.boardColumn < 0) {
                            this.boardColumn = this.boardWidth - 1;
                        }
                        // These wrap loops need at least one cell in the row or column with a
                        // cached image.
                        while (this.getImage(this.boardSlots[this.boardRow * this.boardWidth + this.boardColumn]) == null) {
                            --this.boardColumn;
                            if (this.boardColumn >= 0) continue;
                            this.boardColumn = this.boardWidth - 1;
                        }
                    }
                    if (this.checkKey(18)) {
                        if (this.popupSize == this.dialogWidth) break;
                        ++this.boardColumn;
                        if (this.boardColumn >= this.boardWidth) {
                            this.boardColumn = 0;
                        }
                        while (this.getImage(this.boardSlots[this.boardRow * this.boardWidth + this.boardColumn]) == null) {
                            ++this.boardColumn;
                            if (this.boardColumn < this.boardWidth) continue;
                            this.boardColumn = 0;
                        }
                    }
                    if (this.checkKey(15)) {
                        if (this.popupSize == this.dialogWidth) break;
                        --this.boardRow;
                        if (this.boardRow < 0) {
                            this.boardRow = this.boardHeight - 1;
                        }
                        while (this.getImage(this.boardSlots[this.boardRow * this.boardWidth + this.boardColumn]) == null) {
                            --this.boardRow;
                            if (this.boardRow >= 0) continue;
                            this.boardRow = this.boardHeight - 1;
                        }
                    }
                    if (this.checkKey(16)) {
                        if (this.popupSize == this.dialogWidth) break;
                        ++this.boardRow;
                        if (this.boardRow >= this.boardHeight) {
                            this.boardRow = 0;
                        }
                        while (this.getImage(this.boardSlots[this.boardRow * this.boardWidth + this.boardColumn]) == null) {
                            ++this.boardRow;
                            if (this.boardRow < this.boardHeight) continue;
                            this.boardRow = 0;
                        }
                    }
                    if (!this.checkKey(5) && !this.checkKey(14) && (!this.checkKey(21) || this.popupSize > 0)) break;
                    this.popupTimer = 0;
                    if (this.popupClosing) {
                        this.popupClosing = false;
                        break;
                    }
                    this.popupClosing = true;
                    break;
                }
                // State 14, the level selection.
                case 14: {
                    int index = this.selectedWorld * 6 + this.levelInWorld;
                    this.blinkTimer += (long)delta;
                    // After the name has scrolled to its end it holds for 1000 ms and starts
                    // again.
                    if (this.nameScrollDone) {
                        this.nameScrollPause += delta;
                        if (this.nameScrollPause >= 1000) {
                            this.nameScrollPause = 0;
                            this.nameScrollTime = 0;
                            this.nameScrollDone = false;
                        }
                    } else {
                        this.nameScrollTime += delta;
                    }
                    if (this.blinkTimer > 500L) {
                        this.blinkTimer = 0L;
                        this.blinkOn = !this.blinkOn;
                    }
                    boolean lastInRow = (index + 1) % 6 == 0;
                    // Locked levels other than level 0 and each world's sixth level get no Select
                    // key.
                    if (!this.isLevelUnlocked(index) && index != 0 && !lastInRow) {
                        super.pendingBack = this.getBackLabel();
                        super.pendingObject = null;
                    } else {
                        super.pendingBack = this.getBackLabel();
                        super.pendingObject = this.getSelectLabel();
                    }
                    // While a message or options box is open, only keys 14 and 21 act: they close
                    // it and restore the Select and Back keys.
                    if (this.messageShown) {
                        if (!this.checkKey(14) && !this.checkKey(21)) break;
                        this.messageShown = false;
                        this.beginScreen(22, -12, "".toCharArray(), -2, -4, this.getSelectLabel(), this.getBackLabel());
                        this.addPendingText(22, 0, "".toCharArray(), null, -4);
                        GameScreen buildScreen = this.buildScreen();
                        buildScreen.setRightKey(this.getBackLabel(), -4);
                        super.pendingBack = this.getBackLabel();
                        buildScreen.setLeftKey(this.getSelectLabel(), -2);
                        super.pendingObject = this.getSelectLabel();
                        break;
                    }
                    if (this.optionsShown) {
                        if (!this.checkKey(14) && !this.checkKey(21)) break;
                        this.optionsShown = false;
                        this.beginScreen(22, -12, "".toCharArray(), -2, -4, this.getSelectLabel(), this.getBackLabel());
                        this.addPendingText(22, 0, "".toCharArray(), null, -4);
                        GameScreen buildScreen = this.buildScreen();
                        buildScreen.setRightKey(this.getBackLabel(), -4);
                        super.pendingBack = this.getBackLabel();
                        buildScreen.setLeftKey(this.getSelectLabel(), -2);
                        super.pendingObject = this.getSelectLabel();
                        break;
                    }
                    if (this.checkKey(22)) {
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        if (super.pendingBack != null) {
                            this.resetScreens();
                            this.replaceState(5);
                            this.setState(5);
                        }
                    }
                    // Select enters state 9 only for a selectable level.
                    if (this.checkKey(21) || this.checkKey(14)) {
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        if (super.pendingObject != null) {
                            this.resetScreens();
                            if (this.isLevelUnlocked(index) || index == 0 || lastInRow) {
                                this.replaceState(9);
                            }
                        }
                    }
                    // Right and left change the world with wrap-around between 9 and 0 and reset
                    // the row; down and up move among 5 rows, or 6 once the world is cleared.
                    if (this.checkKey(18)) {
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        this.levelInWorld = 0;
                        ++this.selectedWorld;
                        if (this.selectedWorld == 10) {
                            this.selectedWorld = 0;
                        }
                    } else if (this.checkKey(17)) {
                        this.levelInWorld = 0;
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        --this.selectedWorld;
                        if (this.selectedWorld < 0) {
                            this.selectedWorld = 9;
                        }
                    } else if (this.checkKey(16)) {
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        ++this.levelInWorld;
                        // In an uncleared world, row 4 plus one wraps to 0.
                        if (this.levelInWorld == 6 - (this.isWorldCleared(this.selectedWorld) ? 0 : 1)) {
                            this.levelInWorld = 0;
                        }
                    } else if (this.checkKey(15)) {
                        this.nameScrollPause = 0;
                        this.nameScrollTime = 0;
                        this.nameScrollDone = false;
                        int stepCount = 6 - (this.isWorldCleared(this.selectedWorld) ? 0 : 1);
                        --this.levelInWorld;
                        if (this.levelInWorld < 0) {
                            this.levelInWorld = stepCount - 1;
                        }
                    }
                    // Level names are reloaded only when the world changed since the last frame.
                    if (this.selectedWorld != this.loadedWorld) {
                        this.worldLevelNames = null;
                        System.gc();
                        char[][] labels = this.labelTable != null ? this.labelTable : this.loadTextPage(0);
                        this.worldLevelNames = this.getSectionTexts(labels);
                    }
                    this.loadedWorld = this.selectedWorld;
                    break;
                }
                // State 15 waits for loading, then opens the level selection with fresh texts.
                case 15: {
                    this.updateBlink(delta);
                    if (this.getLoadProgress() != -4096) break;
                    this.initTexts();
                    this.resetMenu();
                    this.replaceState(14);
                    break;
                }
                // State 17 waits for loading, then goes to state 5 with an operator community or
                // to 16 otherwise, which replaces itself with 5.
                case 17: {
                    this.updateBlink(delta);
                    if (this.getLoadProgress() != -4096) break;
                    if (this.hasOperatorCommunity()) {
                        this.replaceState(5);
                        break;
                    }
                    this.replaceState(16);
                    break;
                }
            }
            return;
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            return;
        }
    }

    /** Starts a fresh session: the level progress is wiped and no game counts as saved until one is played. */
    public final void resetSession() {
        reset();
        catalogUrl = new char[0];
    }

    /** Continues the saved session with its records, unlocks and player name. */
    public final void restoreSession() {
        loadProgress();
        promptText = catalogUrl;
    }

    public final void setPhase(int phase) {
        selectedButton = phase;
    }

    /** Lets the board run; from now on the session counts as a saved game. */
    public final void enterGame() {
        selectedButton = 1;
        catalogUrl = promptText;
    }

    public final void resetGame() {
        gameBoard = null;
    }

    public final void selectCommand(int target) {
        super.navTarget = target;
    }

    public final void selectSlot(int target) {
        super.queuedNav = target;
    }

    /**
     * Called after every stack change with the old and new top state; it queues load events,
     * clears soft-key labels and opens the first screen of the new state. The events run in order
     * in updateFrame, and states that wait on getLoadProgress move on only after all of them.
     */
    private void onStateChanged(int oldState, int newState)
    {
        switch (newState)
        {
        // Entering state 1 queues fonts (10), setup (1), text page 10 (0) and labels (9), with the
        // navigator (6) first when an operator community is set; the labels come after the text
        // they read.
        case 1:
            if (hasOperatorCommunity())
                pushQueue(6);
            pushQueue(10);
            pushQueue(1);
            pushQueue(0);
            pushQueue(9);
            return;

        case 2:
            pendingObject = null;
            pendingBack = null;
            break;

        // Returning to state 3 from the game or pause states resets the screens first; then
        // resources reload in mode 4.
        case 3:
            if (oldState == 7 || oldState == 8 || oldState == 9)
                resetScreens();
            pendingObject = null;
            pendingBack = null;
            pushQueue(4);
            return;

        case 4:
            setState(41);
            return;

        // Arriving at state 5, the old state picks the first screen: from 16 sound 0 plays and
        // screen 4 opens; from 6 or 3 screen 5; from 2 the language list when no language is set,
        // else the sound prompt counting from 10; from 10 screen 6; from 11 screen 25; from 12 the
        // remembered screen; from 17 the operator account steps or state 16.
        case 5:
            if (oldState != 16)
            {
                if (oldState == 6)
                {
                    setState(5);
                    return;
                }
                if (oldState == 3)
                {
                    setState(5);
                    return;
                }
                if (oldState != 2)
                {
                    if (oldState == 10)
                    {
                        setState(6);
                        return;
                    }
                    if (oldState == 11)
                    {
                        setState(25);
                        return;
                    }
                    if (oldState == 12)
                    {
                        setState(nextState);
                        return;
                    }
                    if (oldState == 17)
                    {
                        // A known display name goes to screen 28; without one the account check
                        // runs behind the waiting screen.
                        if (hasOperatorCommunity())
                        {
                            char[] name = getDisplayText(false);
                            if (name != null && name.length != 0)
                            {
                                setState(28);
                                return;
                            }
                            showResult(28, 33);
                            navigator.checkAccount(this);
                            return;
                        }
                        replaceState(16);
                        return;
                    }
                    break;
                }
                backImage = null;
                if (langIndex == -1)
                {
                    setState(0);
                    return;
                }
                soundPromptTexts = loadTextPage(9);
                soundCountdown = 10;
                setState(1);
                return;
            }
            playSound(0, 0);
            setState(4);
            return;

        // labelTable may have been dropped by state 9, so it is read again. Without an operator
        // community screen 10 opens; otherwise the navigation request runs behind the waiting
        // screen, with confirmation screen 47 first for one operator value.
        case 6:
            if (labelTable == null)
                labelTable = loadTextPage(0);
            if (!hasOperatorCommunity())
            {
                setState(10);
                return;
            }
            if (getOperatorCommunity().equals("IPC"))
            {
                setState(47);
                return;
            }
            showResult(47, 48);
            requestNavigation(navigateTarget);
            return;

        // The pause state 7 over the game (8 or 9) opens pause screen 44, saving progress first
        // when coming from 8.
        case 7:
            if (oldState != 8 && oldState != 9)
                break;
            if (oldState == 8)
                saveProgress(-1);
            setState(44);
            return;

        // Entering state 8: the right key is Close when the active dialog has one, otherwise
        // Select on the left. From 9 the board starts running, from 7 it goes through phase 0 to
        // 1, and from anything else an active dialog is restored.
        case 8:
            if (GameScreen.activeDialog != null && GameScreen.activeDialog.hasCloseKey)
            {
                pendingBack = getCloseLabel();
                pendingObject = null;
            } else
            {
                pendingBack = null;
                pendingObject = getSelectLabel();
            }
            if (oldState == 9)
            {
                enterGame();
                return;
            }
            if (oldState != 7)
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

        // State 9 prepares a game: unless returning from pause, the screens are reset and board
        // creation (event 5) is queued, and coming from the menus their texts and images are
        // dropped first to free memory.
        case 9:
            if (oldState != 7)
            {
                resetScreens();
                prevAnim();
                if (oldState == 5 || oldState == 14)
                {
                    // Leaving the menu: drop its texts and images before the game loads
                    labelTable = null;
                    formattedLines = null;
                    headImage = null;
                    for (int i = 0; i < letterImages.length; i++)
                        letterImages[i] = null;
                    releaseScoreData();
                    releaseMenuText();
                    pauseScreens();
                    resetScreens();
                    System.gc();
                }
                pushQueue(5);
            }
            setPhase(0);
            pendingObject = null;
            pendingBack = null;
            return;

        // States 10 and 11 drop the menu data and reload text page 10, resources and labels.
        case 10:
        case 11:
            releaseMenuText();
            releaseScoreData();
            pushQueue(0);
            pushQueue(4);
            pushQueue(9);
            return;

        // State 12 shows pause screen 2.
        case 12:
            setState(2);
            return;

        case 15:
            pendingObject = null;
            pendingBack = null;
            pushQueue(11);
            return;

        case 16:
            replaceState(5);
            return;

        // State 17 queues images and /data (12), sounds (3), saved progress (7) and resources in
        // mode 2.
        case 17:
            pendingObject = null;
            pendingBack = null;
            pushQueue(12);
            pushQueue(3);
            pushQueue(7);
            pushQueue(2);
            return;

        default:
            break;
        }
    }

    /**
     * Handles a soft-key command on screen screenId for states 5 and 6; commands are compared with
     * the label objects by identity.
     */
    public final void handleSoftKey(GameScreen screen, int screenId, Object command)
    {
        switch (screenId)
        {
        case 0:
            // Language items have values 76 to 80, giving indexes 0 to 4; after saving, state 11
            // reloads the texts.
            setLanguage(screen.getCurrentValue() - 76);
            saveOptions(-1);
            replaceState(11);
            return;

        // Yes turns sound on, No off and any other command keeps it; a failed save shows screen 20
        // instead of going on to load.
        case 1:
            soundPromptTexts = null;
            if (command != getYesLabel())
            {
                if (command == getNoLabel())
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
            replaceState(17);
            return;

        case 7:
            setState(6);
            return;

        // Yes saves options and progress before opening the catalog URL.
        case 8:
            if (command == getYesLabel())
            {
                saveOptions(-1);
                saveProgress(-1);
                GameEngine.openUrl(GameMidlet.getInstance().getAppProperty("UNITYGAMECATALOGURL"));
                setState(5);
                return;
            }
            break;

        // Page keys step the text animation until it is finished.
        case 9:
        case 12:
        case 13:
        case 14:
            if (!animFinished())
                stepAnim();
            break;

        case 15:
            if (command == getYesLabel())
            {
                saveOptions(-1);
                saveProgress(-1);
                GameMidlet.getInstance().destroyApp(true);
                return;
            }
            break;

        // Yes shows screen 24, resets the progress and saves the cleared progress.
        case 17:
            if (command == getYesLabel())
            {
                setState(24);
                reset();
                saveProgress(-1);
                return;
            }
            break;

        // New game over a saved session: Yes wipes the session, names it after the display text or
        // P1 and opens the level selection; No returns to the menu.
        case 18:
            if (command == getYesLabel())
            {
                resetSession();
                if (hasOperatorCommunity() && !textPending)
                    promptText = getDisplayText(false);
                else
                    promptText = "P1".toCharArray();
                pauseScreens();
                initTexts();
                replaceState(14);
                return;
            }
            if (command == getNoLabel())
            {
                setState(5);
                return;
            }
            break;

        // Name entry: OK with text restores the session under the typed name, Delete removes a
        // character and Back returns to the menu.
        case 19:
            if (command == getOkLabel())
            {
                if (inputText.length > 0)
                {
                    initTexts();
                    pauseScreens();
                    restoreSession();
                    promptText = inputText;
                    replaceState(14);
                    return;
                }
                break;
            }
            if (command != getDeleteLabel())
            {
                if (command == getBackLabel())
                {
                    setState(5);
                    return;
                }
                break;
            }
            deleteChar();
            return;

        case 25:
            if (command == getOkLabel())
            {
                soundPromptTexts = loadTextPage(9);
                soundCountdown = 10;
                setState(1);
                return;
            }
            break;

        default:
            if (hasOperatorCommunity())
            {
                switch (screenId)
                {
                // Cancel on the waiting screen stops the navigator and returns to the screen saved
                // by showResult.
                case 27:
                    if (command == getCancelLabel())
                    {
                        resetNavigator();
                        setState(resultExtra);
                        return;
                    }
                    break;

                case 28:
                {
                    int value = screen.getCurrentValue();
                    if (value == 94)
                    {
                        textPending = false;
                        replaceState(16);
                        return;
                    }
                    if (value == 95)
                    {
                        textPending = true;
                        replaceState(16);
                        return;
                    }
                    break;
                }

                case 29:
                    if (command == getSelectLabel())
                    {
                        if (screen.getCurrentValue() == 92)
                        {
                            setState(30);
                            return;
                        }
                        textPending = true;
                        replaceState(16);
                        return;
                    }
                    break;

                // OK logs in with the name alone, except for the three operator values that also
                // need a number in state 31.
                case 30:
                    if (command == getOkLabel())
                    {
                        // These operators ask for a number as well
                        if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                                && !getOperatorCommunity().equals("NXT"))
                        {
                            navigator.logIn(new String(inputText), null, this);
                            showResult(30, 30);
                            return;
                        }
                        setState(31);
                        return;
                    }
                    if (command != getDeleteLabel())
                    {
                        if (command == getBackLabel())
                        {
                            setState(29);
                            return;
                        }
                        break;
                    }
                    deleteChar();
                    return;

                case 31:
                    if (command == getOkLabel())
                    {
                        navigator.logIn(new String(inputText), new String(altInputText), this);
                        showResult(31, 31);
                        return;
                    }
                    if (command != getDeleteLabel())
                    {
                        if (command == getBackLabel())
                        {
                            setState(30);
                            return;
                        }
                        break;
                    }
                    deleteAltChar();
                    return;

                // Select requests the leaderboard for the chosen item, whose values start at 101;
                // any other command returns to screen 40.
                case 35:
                {
                    if (command != getSelectLabel())
                    {
                        setState(40);
                        return;
                    }
                    int rank = screen.getCurrentValue() - 101;
                    navigator.requestLeaderboard(rank, null, this);
                    showResult(35, 35);
                    return;
                }

                // Yes starts the navigation behind the waiting screen; anything else pops the
                // state.
                case 47:
                    if (command == getYesLabel())
                    {
                        showResult(47, 48);
                        requestNavigation(navigateTarget);
                        return;
                    }
                    popState();
                    return;

                default:
                    break;
                }
            }
            break;
        }
    }

    /**
     * Handles the select action on screen screenId: state 5 runs the main menus, 7 the pause menu,
     * and 12 or 6 simply pop.
     */
    public final void enterScreen(GameScreen screen, int screenId)
    {
        int current = currentState();
        inputReceived = true;
        if (current == 5)
        {
            int value = screen.getCurrentValue();
            switch (screenId)
            {
            case 0:
                setLanguage(value - 76);
                saveOptions(-1);
                replaceState(11);
                return;

            case 1:
                handleSoftKey(screen, screenId, getYesLabel());
                return;

            case 3:
                setState(5);
                return;

            // Main menu items: 50 continues the saved session, 52 starts a new one and 51 opens
            // the help grid; other values do nothing here.
            case 5:
                if (value != 50)
                {
                    if (value != 52)
                    {
                        if (value == 51)
                        {
                            // The help grid is 3 × 3; its tables are built once and kept until
                            // releaseScoreData, the texts coming in pairs of title and description
                            // ids from page 7.
                            gridMode = 1;
                            gridCursor = 0;
                            gridText = loadTextPage(7);
                            if (boardSlots == null)
                                boardSlots = new int[] {14, 15, 16, 17, 18, 19, 20, 21, 22};
                            if (altImageIds == null)
                                altImageIds = new int[] {114, 115, 116, 117, 118, 119, 120, 121, 122};
                            if (gridTitles == null)
                            {
                                char[][] target = null;
                                gridTitles = new char[][][] {
                                    GameEngine.formatText(font, getText(320, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(312, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(322, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(326, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(314, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(318, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(328, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(316, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(324, gridText, 7), dialogWidth, target)};
                            }
                            if (cellGlyphs == null)
                            {
                                char[][] target = null;
                                cellGlyphs = new char[][][] {
                                    GameEngine.formatText(font, getText(321, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(313, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(323, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(327, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(315, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(319, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(329, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(317, gridText, 7), dialogWidth, target),
                                    GameEngine.formatText(font, getText(325, gridText, 7), dialogWidth, target)};
                            }
                            if (indexMap == null)
                                indexMap = new int[] {4, 0, 5, 7, 1, 3, 8, 2, 6};
                            boardWidth = 3;
                            boardHeight = 3;
                            pauseScreens();
                            beginScreen(21, -11, null, -1, 5, getSelectLabel(), getBackLabel());
                            addPendingText(21, 0, "".toCharArray(), null, -4);
                            gridScreen = buildScreen();
                            gridScreen.setRightKey(getBackLabel(), -4);
                            pendingBack = getBackLabel();
                            gridScreen.setLeftKey(getSelectLabel(), -2);
                            pendingObject = getSelectLabel();
                            // With popupClosing set and popupSize 0 the popup stays shut when
                            // state 13 starts.
                            popupClosing = true;
                            replaceState(13);
                            return;
                        }
                        return;
                    }
                    // A new session is named after the display text when an operator community is
                    // set and no text is pending, otherwise P1.
                    if (hasOperatorCommunity() && !textPending)
                        promptText = getDisplayText(false);
                    else
                        promptText = "P1".toCharArray();
                    resetSession();
                    initTexts();
                    pauseScreens();
                    replaceState(14);
                    return;
                }
                initTexts();
                pauseScreens();
                restoreSession();
                replaceState(14);
                return;

            case 6:
                // Options: 71 opens the language list, 72 toggles sound and 75 opens the reset
                // confirmation.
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
                    // Rebuilding the options screen would reset the selection, so the index is
                    // kept and put back.
                    int index = currentScreen.getCurrentIndex();
                    setState(6);
                    currentScreen.setCurrentIndex(index);
                    return;
                }
                if (value == 75)
                {
                    setState(17);
                    return;
                }
                return;

            // A finished page does nothing; an unfinished one falls through to the stepAnim after
            // the switch.
            case 9:
            case 12:
            case 13:
            case 14:
                if (animFinished())
                    return;
                break;

            // The high-score page returns to the menu once fully shown.
            case 10:
                if (animFinished())
                {
                    navigateTarget = -1;
                    setState(5);
                    return;
                }
                break;

            // A language chosen from options goes to state 10, which reloads the texts.
            case 16:
                setLanguage(value - 76);
                replaceState(10);
                saveOptions(-1);
                return;

            case 20:
                replaceState(17);
                return;

            case 25:
                handleSoftKey(screen, screenId, getOkLabel());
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
                                textPending = true;
                                replaceState(16);
                                return;
                            }
                            return;
                        }
                        textPending = false;
                        replaceState(16);
                        return;

                    case 29:
                        if (value != 92)
                        {
                            replaceState(16);
                            textPending = true;
                            return;
                        }
                        setState(30);
                        return;

                    case 30:
                        if (inputText.length > 0)
                        {
                            if (!getOperatorCommunity().equals("CNG") && !getOperatorCommunity().equals("SPR")
                                    && !getOperatorCommunity().equals("NXT"))
                            {
                                navigator.logIn(new String(inputText), null, this);
                                showResult(30, 30);
                                return;
                            }
                            setState(31);
                            return;
                        }
                        return;

                    case 31:
                        if (altInputText.length > 0 && inputText.length > 0)
                        {
                            navigator.logIn(new String(inputText), new String(altInputText), this);
                            showResult(31, 31);
                            return;
                        }
                        return;

                    case 32:
                    case 33:
                    case 34:
                        replaceState(16);
                        return;

                    case 35:
                        listIndex = value - 101;
                        navigator.requestLeaderboard(value - 101, null, this);
                        showResult(35, 35);
                        return;

                    case 36:
                    case 37:
                    case 38:
                    case 42:
                        setState(40);
                        return;

                    // Online menu: 86 opens the leaderboards (35), 85 submits the score, 88
                    // requests the profile for three operator values and 87 opens an address built
                    // from two app properties for two of them.
                    case 40:
                        if (value != 86)
                        {
                            if (value != 85)
                            {
                                if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("CNG")
                                        && !getOperatorCommunity().equals("NXT") || value != 88)
                                {
                                    if (!getOperatorCommunity().equals("SPR") && !getOperatorCommunity().equals("NXT")
                                            || value != 87)
                                    {
                                        return;
                                    }
                                    StringBuffer url = new StringBuffer();
                                    url.append(GameMidlet.getInstance().getAppProperty("PCS-Game-Lobby-URI"));
                                    url.append(GameMidlet.getInstance().getAppProperty("PCS-Game-Main"));
                                    GameEngine.openUrl(url.toString());
                                    return;
                                }
                                navigator.requestProfile(this);
                                showResult(88, 40);
                                return;
                            }
                            navigator.submitScore(new String(getDisplayText(false)), attempts, this);
                            showResult(39, 40);
                            return;
                        }
                        setState(35);
                        return;

                    case 48:
                    case 49:
                        if (animFinished())
                        {
                            replaceState(5);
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
            // Screens that leave the switch, such as unfinished pages, step their text.
            stepAnim();
            return;
        }
        if (current == 7)
        {
            int value = screen.getCurrentValue();
            switch (screenId)
            {
            // Pause pages step their text until finished.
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

            // Pause menu: 116 resumes by popping, 119 toggles sound and rebuilds while keeping the
            // selection.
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
                        int index = currentScreen.getCurrentIndex();
                        setState(44);
                        currentScreen.setCurrentIndex(index);
                        return;
                    }
                    break;
                }
                popState();
                return;

            default:
                break;
            }
        } else if (current == 12 || current == 6)
        {
            popState();
            return;
        }
    }
}
