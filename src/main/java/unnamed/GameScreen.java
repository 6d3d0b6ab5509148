/*
 * Holds the game's shared helpers and its Slingo board together in one type. Static helpers do
 * fixed-point arithmetic with 12 fractional bits, load images and resources, paint a sky gradient
 * and fill ten device-font slots. An instance takes one of several roles, each with its own
 * fields: a screen container whose int header lives in section 0, a slide track, a font, a
 * leaderboard result, an animation sheet over a shared short pool, or the board. The board keeps a
 * priority-ordered queue of GameEvents. Each frame update() ages effects, runs queued events until
 * one blocks, then reads keys; paint() draws the whole card, reels, effects and any open box.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class plays several roles: fixed-point, resource and drawing helpers; the screen
 * container that GameEngine builds and draws; a slide track; a font; a leaderboard result; the animation sheet; and
 * the Slingo board that GameEvent drives, one event at a time.
 */
public class GameScreen {
    /**
     * Static font holders that the board's drawing reads: black for card numbers, gold and gray
     * for unused and used reel numbers, small and yellow for score labels and values, heading and
     * yellow text for boxes.
     */
    public static GameScreen blackNumberFont;
    public static GameScreen smallNumberFont;
    public static GameScreen grayNumberFont;
    public static GameScreen textFont;
    public static GameScreen goldNumberFont;
    public static GameScreen yellowNumberFont;
    public static GameScreen yellowTextFont;
    public static GameScreen headingFont;
    public static GameScreen yellowHeadingFont;
    /** The font that the game-complete text is wrapped with. */
    public static GameScreen endingFont;
    /** The board of the running game. */
    public static GameScreen current;
    /** The board whose dialog waits while a menu is shown over the game. */
    public static GameScreen activeDialog;
    /** Pairs of sound file and type, one pair for each sound index. */
    public static String[] soundFiles = {"/title.mid", "audio/midi", "/coin.mid", "audio/midi", "", "", "", "",
            "/levelend.mid", "audio/midi", "/daub.mid", "audio/midi", "", "", "", "", "", "", "", "", "", "", "", "",
            "/slingo.mid", "audio/midi"};
    /** The twelve Slingo lines of the 5x5 card: rows, columns, then the two diagonals. */
    public static int[][] slingoLines = {{0, 1, 2, 3, 4}, {5, 6, 7, 8, 9}, {10, 11, 12, 13, 14}, {15, 16, 17, 18, 19},
            {20, 21, 22, 23, 24}, {0, 5, 10, 15, 20}, {1, 6, 11, 16, 21}, {2, 7, 12, 17, 22}, {3, 8, 13, 18, 23},
            {4, 9, 14, 19, 24}, {0, 6, 12, 18, 24}, {4, 8, 12, 16, 20}};
    /**
     * Set together with language by init().
     */
    public static GameMidlet midlet;
    public static String language;
    /**
     * Ten font slots, filled by loadFontAndImage and read by the font constructor; a slot id must
     * lie in 0..9.
     */
    private static Font[] slotFaces = new Font[10];
    private static int[] slotColors = new int[10];
    /**
     * One pool shared by every animation sheet: each sheet keeps its start offset in animBase, and
     * animCount is the next free index.
     */
    private static short[] animShorts;
    private static int animCount;

    // the screen container and GameEvent keep their data in sections
    private Object[] sections;
    /**
     * Container content: a title, then per-item text lines and values kept in parallel by index.
     */
    private char[][] title;
    private char[][][] texts;
    private int[] values;
    private Object data;

    // font
    private Font face;
    /**
     * The RGB colour that drawText sets before each draw.
     */
    private int fontColor;

    // slide track: segments of five ints (from x, from y, to x, to y, duration)
    private int[] segments;
    private int segmentCount;
    /**
     * The sum of all segment durations; seekTime is the last time passed to seekFrame.
     */
    public int totalTime;
    public int seekTime;

    // leaderboard result
    public int rowCount;
    public String[] rowNames;
    public int[] rowScores;
    public int playerRank;

    // animation sheet
    private Image[] parts;
    private int animBase;

    /**
     * Builds a container with six sections and a preset header: style -1, first item selected,
     * both key targets -2 (the value getKeyTarget also returns for an unknown label), and both
     * timeouts -1 for none. The boolean arguments are not read.
     */
    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6,
            boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13,
            boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19,
            boolean flag20, boolean flag21, boolean flag22, boolean flag23) {
        sections = new Object[6];
        sections[0] = new int[]{-1, 0, -2, -2, 0, -1, -1};
    }

    /**
     * Creates no header, so an int array must be stored in section 0 with setSlot before any
     * header method is called.
     */
    public GameScreen(int sectionCount) {
        sections = new Object[sectionCount];
    }

    /**
     * Used by loadSheet; every field stays at its default value.
     */
    public GameScreen() {
    }

    /**
     * Copies the face and colour of slot fontId, so loadFontAndImage must fill that slot first, or
     * face stays null and drawing with it fails.
     */
    public GameScreen(int fontId, boolean flag) {
        face = slotFaces[fontId];
        fontColor = slotColors[fontId];
    }

    // ---------------------------------------------------------------- fixed point, 12 fractional bits

    public static int toFixed(int value) {
        // Example: 3 becomes 12288, which is 3 * 4096; values above 2^19 overflow an int.
        return value << 12;
    }

    public static int fixedToInt(int value) {
        // The arithmetic shift rounds toward negative infinity, so -2048 (minus one half) gives
        // -1, not 0.
        return value >> 12;
    }

    public static int mulFixed(int a, int b) {
        // The product is taken in a long so that it cannot overflow before the shift; 1.5 * 2
        // gives 6144 * 8192 >> 12 = 12288, which is 3.0.
        return (int) ((long) a * b >> 12);
    }

    public static int divFixed(int a, int b) {
        // The numerator is widened before the shift; 1.0 / 4 gives (4096 << 12) / 16384 = 1024,
        // which is 0.25. A zero b throws ArithmeticException.
        return (int) (((long) a << 12) / b);
    }

    /** Parses a decimal such as "0.85", dropping what does not fit in 12 fractional bits. */
    public static int parseFixed(String text) {
        // The sign is taken off first so that "-0.5" works: parsing "-0" alone yields 0 and would
        // lose the sign of the fraction.
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        int whole = Integer.parseInt(dot < 0 ? text : text.substring(0, dot));
        int fixed = whole << 12;
        // Text with no dot, or ending in a dot such as "2.", keeps only its whole part.
        if (dot >= 0 && dot + 1 < text.length()) {
            String digits = text.substring(dot + 1);
            // scale becomes 10 raised to the number of fraction digits, e.g. 100 for "85".
            long scale = 1;
            for (int i = 0; i < digits.length(); i++) {
                scale *= 10;
            }
            // Truncates: "0.85" adds (85 << 12) / 100 = 3481, a little under 0.85 * 4096. For
            // "-2.5" the whole part 8192 plus 2048 gives 10240, which is returned negated.
            fixed += (int) ((Long.parseLong(digits) << 12) / scale);
        }
        return negative ? -fixed : fixed;
    }

    // ---------------------------------------------------------------- resources

    public static Image loadImage(String path) {
        // Any failure, such as a missing file, yields null; drawAnimation skips null parts.
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static DataInputStream openResource(String path) throws IOException {
        // getResourceAsStream returns null for a missing resource; that is turned into an
        // IOException that carries the path.
        InputStream in = GameScreen.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        return new DataInputStream(in);
    }

    public static byte[] readBytes(String path) throws IOException {
        DataInputStream in = openResource(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Stops when read returns -1 at the end of the stream; the finally block closes the
            // stream on both success and failure.
            for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void init(GameMidlet owner, String languageCode) {
        midlet = owner;
        language = languageCode;
    }

    /**
     * Gives the MenuScreen singleton.
     */
    public static MenuScreen getInstance() {
        return MenuScreen.instance;
    }

    /** Fills the screen with a sky gradient over the h rows below the top margin; the margins take its end colours. */
    public static void drawGradientBackground(Graphics g, int top, int bottom, int h) {
        // For a row inside the gradient band, f runs from 0 to 255 in proportion to its distance
        // below top; rows above top get 0, the lightest colour (C8, E8, FF), and rows in the
        // bottom margin get 255, the darkest (38, 78, C8). Example: with h = 100, a row 50 below
        // top gets f = 127. Math.max(1, h) keeps a zero h from dividing by zero.
        MenuScreen screen = MenuScreen.instance;
        for (int row = 0; row < screen.height; row++) {
            int f = row >= screen.height - bottom ? 255 : Math.max(0, Math.min(h, row - top)) * 255 / Math.max(1, h);
            g.setColor(0xC8 - f * 0x90 / 255, 0xE8 - f * 0x70 / 255, 0xFF - f * 0x37 / 255);
            g.drawLine(0, row, screen.width - 1, row);
        }
    }

    /** A font slot draws with the device font, in the size and colour that its resource name says. */
    public static void loadFontAndImage(int[] ids, String name) {
        // Keywords in the name choose the font: "small" gives the small size, "gilligan" gives
        // bold, and the colour checks run gray, then gold, then yellow, so the first keyword found
        // wins. Every id in ids gets the same face and colour; no image is loaded.
        int size = name.indexOf("small") >= 0 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
        int style = name.indexOf("gilligan") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        int color = 0x000000;
        if (name.indexOf("gray") >= 0) {
            color = 0x808080;
        } else if (name.indexOf("gold") >= 0) {
            color = 0x9A6A00;
        } else if (name.indexOf("yellow") >= 0) {
            color = 0xC05800;
        }
        for (int i = 0; i < ids.length; i++) {
            slotFaces[ids[i]] = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
            slotColors[ids[i]] = color;
        }
    }

    // ---------------------------------------------------------------- animation sheet

    /** Sets how much of the animation pool is taken. */
    public static void setCounter(int count) {
        // loadSheet appends at animCount, so setting it back to 0 makes the next sheet overwrite
        // what is already in the pool.
        animCount = count;
    }

    /** Makes the animation pool; a long, so that GameEvent's own allocShorts(int) does not override it. */
    public static void allocShorts(long count) {
        // Replaces the pool without resetting animCount, so setCounter is needed to start filling
        // it from the beginning.
        animShorts = new short[(int) count];
    }

    /** Reads the animation table into the short pool and loads the part images named in the list. */
    public static GameScreen loadSheet(String dataPath, String imageList, Object unused1, Object unused2, boolean flag1,
            boolean flag2) {
        // Shorts are read until the pool is full or the stream runs out. EOFException is an
        // IOException, so both the end of the file and a missing file land in the empty catch, and
        // a missing file leaves the sheet with no table data.
        GameScreen sheet = new GameScreen();
        sheet.animBase = animCount;
        try {
            DataInputStream in = openResource(dataPath);
            try {
                // Anything the file holds past the end of the pool is not read.
                while (animCount < animShorts.length) {
                    animShorts[animCount] = in.readShort();
                    animCount++;
                }
            } finally {
                in.close();
            }
        } catch (IOException end) {
            // the table ends with the file
        }
        Vector names = new Vector();
        // Splits the list on commas: "a.png,b.png" gives two names, and a trailing comma adds no
        // empty name, because start then equals the length and the loop ends.
        for (int start = 0; start < imageList.length(); ) {
            int comma = imageList.indexOf(',', start);
            if (comma < 0) {
                comma = imageList.length();
            }
            names.addElement(imageList.substring(start, comma));
            start = comma + 1;
        }
        sheet.parts = new Image[names.size()];
        for (int i = 0; i < sheet.parts.length; i++) {
            sheet.parts[i] = loadImage((String) names.elementAt(i));
        }
        return sheet;
    }

    /** Draws the frame of animation anim that is due at the given time. */
    public final void drawAnimation(Graphics g, int anim, int x, int y, int time) {
        // The table starts with one short that is stepped over; each animation then holds a frame
        // count, and each frame holds a duration, a part count and one (part, dx, dy) triple per
        // part. The first loop walks over the earlier animations frame by frame to reach animation
        // anim.
        int pos = animBase + 1;
        for (int a = 0; a < anim; a++) {
            int frames = animShorts[pos++];
            for (int f = 0; f < frames; f++) {
                pos += 2 + animShorts[pos + 1] * 3;
            }
        }
        int frames = animShorts[pos++];
        int total = 0;
        // Adds up the frame durations to get one loop's length; p walks over a copy of the
        // position so that pos still points at frame 0.
        for (int f = 0, p = pos; f < frames; f++) {
            total += animShorts[p];
            p += 2 + animShorts[p + 1] * 3;
        }
        // Makes the animation loop; Math.max(1, total) prevents a modulo by zero when every
        // duration is 0.
        time %= Math.max(1, total);
        for (int f = 0; f < frames; f++) {
            int count = animShorts[pos + 1];
            // Picks the first frame whose duration exceeds the time that is left, and falls back
            // to the last frame. Example: with durations 100 and 200, a time of 350 becomes 50 and
            // shows frame 0, while 250 passes frame 0 with 150 left and shows frame 1.
            if (time < animShorts[pos] || f == frames - 1) {
                for (int i = 0; i < count; i++) {
                    Image part = parts[animShorts[pos + 2 + i * 3]];
                    if (part != null) {
                        g.drawImage(part, x + animShorts[pos + 3 + i * 3], y + animShorts[pos + 4 + i * 3], Graphics.LEFT | Graphics.TOP);
                    }
                }
                return;
            }
            time -= animShorts[pos];
            pos += 2 + count * 3;
        }
    }

    // ---------------------------------------------------------------- screen container

    public Object getSection(int index) {
        return sections[index];
    }

    public void setSlot(int index, Object value) {
        sections[index] = value;
    }

    /**
     * Every header accessor casts section 0, so it needs an int array there.
     */
    private int[] header() {
        return (int[]) sections[0];
    }

    /**
     * Writes the style into header slot 0; getCount reads the same slot back.
     */
    public void setCount(int style) {
        header()[0] = style;
    }

    public int getCount() {
        return header()[0];
    }

    public void setText(char[][] lines) {
        title = lines;
    }

    public char[][] getLines() {
        return title;
    }

    /**
     * The label is stored and later matched by reference in getKeyTarget, so a lookup must pass
     * the same object, not an equal copy.
     */
    public void setLeftKey(Object label, int action) {
        sections[4] = label;
        header()[2] = action;
    }

    public void setRightKey(Object label, int action) {
        sections[5] = label;
        header()[3] = action;
    }

    /**
     * Returns -2 when the label is neither stored key label, the same value the preset header uses
     * for no target.
     */
    public int getKeyTarget(Object label) {
        if (label == sections[4]) {
            return header()[2];
        }
        if (label == sections[5]) {
            return header()[3];
        }
        return -2;
    }

    /**
     * The label is cast to char[], so a label stored as some other type makes this throw.
     */
    public char[] getLeftLabel() {
        return (char[]) sections[4];
    }

    public char[] getRightLabel() {
        return (char[]) sections[5];
    }

    /** Sets the time in ms after which the state times out; -1 for none. */
    public void setMaxLength(int time) {
        header()[5] = time;
    }

    /** Sets the period in ms of the repeating alternate timeout; -1 for none. */
    public void setOffsetY(int time) {
        header()[6] = time;
    }

    /**
     * Selects the first item again.
     */
    public void reset() {
        header()[1] = 0;
    }

    public void setData(Object value) {
        data = value;
    }

    /**
     * Sizes texts, values and the item targets in section 3 together and drops any earlier items;
     * every item index passed later must be below count.
     */
    public void initArrays(int count) {
        texts = new char[count][][];
        values = new int[count];
        sections[3] = new int[count];
    }

    public void setItem(int index, char[][] lines, int value) {
        texts[index] = lines;
        values[index] = value;
    }

    public void setItemTarget(int index, int target) {
        ((int[]) sections[3])[index] = target;
    }

    public char[][][] getTexts() {
        return texts;
    }

    /**
     * Reads the selected index from header slot 1.
     */
    public int getCurrentIndex() {
        return header()[1];
    }

    /** The selected item of a menu; on the board, the reel that the daub used. */
    public void setCurrentIndex(int index) {
        // A board leaves sections null, so on the board the same call marks a reel as used instead
        // of moving a menu selection.
        if (sections == null) {
            reelUsed[index] = true;
        } else {
            header()[1] = index;
        }
    }

    public int getCurrentValue() {
        // Needs initArrays to have run and the selection to lie inside it.
        return values[header()[1]];
    }

    public int getValueAt(int index) {
        return values[index];
    }

    /** All lines of all items. */
    public int getTotalHeight() {
        // Example: items of 2, 1 and 3 lines give 6; a null item adds 0, and no items at all gives
        // 0.
        int lines = 0;
        for (int i = 0; texts != null && i < texts.length; i++) {
            lines += texts[i] == null ? 0 : texts[i].length;
        }
        return lines;
    }

    /** The lines above the selected item. */
    public int getPendingCount() {
        int lines = 0;
        // Example: with the third item selected (index 2) and items of 2 and 1 lines above it, the
        // result is 3.
        for (int i = 0; i < header()[1]; i++) {
            lines += texts[i] == null ? 0 : texts[i].length;
        }
        return lines;
    }

    public void selectNext() {
        if (texts != null && texts.length > 0) {
            // Wraps around: with 3 items, index 2 goes to 0. With no items the selection stays as
            // it is.
            header()[1] = (header()[1] + 1) % texts.length;
        }
    }

    public void selectPrevious() {
        if (texts != null && texts.length > 0) {
            // Adding texts.length - 1 keeps the sum from going negative: index 0 of 3 goes to (0 +
            // 2) % 3 = 2.
            header()[1] = (header()[1] + texts.length - 1) % texts.length;
        }
    }

    // ---------------------------------------------------------------- slide track

    /** Appends a slide from one point to another that takes the given time. */
    public void addEntry(int fromX, int fromY, int toX, int toY, int duration) {
        // Grows by 20 ints when the array is full, starting from 20, and copies only the used
        // part.
        if (segments == null || segments.length == segmentCount * 5) {
            int[] grown = new int[segmentCount * 5 + 20];
            if (segments != null) {
                System.arraycopy(segments, 0, grown, 0, segmentCount * 5);
            }
            segments = grown;
        }
        int base = segmentCount * 5;
        segments[base] = fromX;
        segments[base + 1] = fromY;
        segments[base + 2] = toX;
        segments[base + 3] = toY;
        segments[base + 4] = duration;
        segmentCount++;
        // totalTime keeps a running sum, so getStep never needs to walk the segments.
        totalTime += duration;
    }

    /** Writes the position at time t into out[0] (x) and, when there is room, out[1] (y). */
    public void seekFrame(int time, int[] out) {
        seekTime = time;
        // An empty track leaves out untouched.
        if (segmentCount == 0) {
            return;
        }
        int base = 0;
        int start = 0;
        // Walks past every segment that has fully elapsed but stops at the last one, so a time
        // beyond the end stays on the final segment. A zero-length segment is always passed unless
        // it is the last.
        while (base < (segmentCount - 1) * 5 && time >= start + segments[base + 4]) {
            start += segments[base + 4];
            base += 5;
        }
        int duration = segments[base + 4];
        // The time into the segment is clamped to 0..duration, so a negative time gives the start
        // point and a late time gives the end point. Example: with (0,0)->(100,0) over 200 ms
        // followed by (100,0)->(100,50) over 100 ms, time 250 lands in the second segment with
        // part 50, giving x 100 and y 25.
        int part = Math.max(0, Math.min(time - start, duration));
        // Integer interpolation; Math.max(1, duration) avoids dividing by zero for a zero-length
        // last segment, where part is 0 and the start point results.
        out[0] = segments[base] + (segments[base + 2] - segments[base]) * part / Math.max(1, duration);
        if (out.length > 1) {
            out[1] = segments[base + 1] + (segments[base + 3] - segments[base + 1]) * part / Math.max(1, duration);
        }
    }

    /** The length of the whole track in ms. */
    public int getStep() {
        return totalTime;
    }

    /**
     * The argument is not read; the segment array is kept and the next addEntry overwrites it from
     * the start.
     */
    public void reset(boolean clear) {
        segmentCount = 0;
        totalTime = 0;
        seekTime = 0;
    }

    // ---------------------------------------------------------------- font

    /** The line height. */
    public int getFrameCount() {
        // Uses the face's height, so the font slot must be set.
        return face.getHeight();
    }

    public int measureChars(char[] chars, int offset, int length) {
        // Clamps the length to the characters left after offset: 10 chars with offset 8 and length
        // 5 measure only 2, and a length of 0 or less measures 0.
        length = Math.min(length, chars.length - offset);
        return length <= 0 ? 0 : face.charsWidth(chars, offset, length);
    }

    /** Draws with the anchors of the bitmap fonts: a baseline anchor means the top of the line. */
    public void drawText(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor) {
        // MIDP drawChars rejects VCENTER, so a vertical centre is turned into a TOP anchor half a
        // line higher, and any other vertical anchor that is not BOTTOM, BASELINE included,
        // becomes TOP.
        anchor &= 0xFF;
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= face.getHeight() / 2;
        }
        int vertical = (anchor & Graphics.BOTTOM) != 0 ? Graphics.BOTTOM : Graphics.TOP;
        // With no horizontal anchor given, LEFT is used, since drawChars needs one.
        int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        g.setFont(face);
        g.setColor(fontColor);
        g.drawChars(chars, offset, length, x, y, vertical | (horizontal == 0 ? Graphics.LEFT : horizontal));
    }

    // ---------------------------------------------------------------- the Slingo board

    private static final int JOKER = 100;
    private static final int SPINS = 20;
    private static final int ENTRY_TIME = 600;
    private static final int LABEL_TIME = 800;
    private static final int PARTICLE_TIME = 500;
    private static final int TOAST_TIME = 1500;
    private static final int REEL_TIME = 400;
    private static final int INTRO_TIME = 500;

    /**
     * The menu screen that owns the board and provides images, texts, keys and level records.
     */
    private MenuScreen owner;
    /**
     * GameEvents kept in ascending order of getTotalHeight, their priority, by enqueueAction.
     */
    Vector queue;
    /**
     * The 25 card numbers in row-major order, so cell = row * 5 + column.
     */
    int[] numbers;
    /**
     * One bit per daubed cell; moveMask has a bit per cell daubable this spin, and moveReel holds
     * the reel that allows it, or -2 for a free daub.
     */
    int daubMask;
    int moveMask;
    private int[] moveReel;
    /**
     * One bit per entry of slingoLines already scored, so a line scores only once.
     */
    private int doneLines;
    /**
     * One bit per line that is still red; clearBit drops it when the line is done.
     */
    int redMask;
    /**
     * Per reel, a number from 1 to 75 or a special code from 100 up; reelUsed marks reels a daub
     * or special has consumed.
     */
    int[] reelValues;
    boolean[] reelUsed;
    /**
     * Index 0 is the player and index 1 the duel opponent; angels, freeSpinTokens and
     * squareMultipliers use the same indexing.
     */
    int[] scores;
    private boolean[] angels;
    /**
     * Image ids drawn as the token strip, itemCount of them used.
     */
    private int[] items;
    private int itemCount;
    /**
     * Set by tryDaub and cleared by markDaubed, so one daub must finish before the next is
     * accepted.
     */
    private boolean pending;
    private int pendingCell;
    private boolean spinEnabled;
    private int subMode;
    private boolean goalQueued;
    /**
     * One bit per stamp already queued this level, so each stamp event is queued only once.
     */
    private int stampsQueued;
    /**
     * lastUpdate gives the frame delta; clock always runs for animations, while playTime runs only
     * during live play.
     */
    private long lastUpdate;
    private int playTime;
    private int clock;
    private char[] helpTitle;
    private char[] helpText;
    private char[][] helpLines;
    private char[][] popupLines;
    private int[] popupOptions;
    private boolean popupOpen;
    private char[] leftCaption;
    private char[] rightCaption;
    private char[] toastText;
    private int toastAge;
    /**
     * The cells flashing after a score, or null for the whole card; entryAge counts up to
     * ENTRY_TIME.
     */
    private int[] entryCells;
    private int entryAge;
    /**
     * 48 particles of six ints each: x, y, x and y speed in pixels per second, RGB colour, and
     * age.
     */
    private int[] particles;
    private int particleCount;
    /**
     * Six rising point labels; labelPlaces holds x, y and age for each.
     */
    private char[][] labelTexts;
    private int[] labelPlaces;
    private int optionCount;

    public int mode;
    public boolean canDaub;
    public boolean boardReady;
    public boolean busy;
    public boolean boxOpen;
    public boolean dealing;
    public boolean reelsSpinning;
    public boolean won;
    public boolean noGoalScore;
    public boolean slingoOnLastSpin;
    public boolean helpOpen;
    public boolean helpDirty;
    public boolean confirmed;
    public boolean completedBefore;
    public boolean perfectBefore;
    public boolean cursorVisible;
    public boolean hasCloseKey;
    public int cursor;
    public int cursorX;
    public int cursorY;
    public int slingovisionSpins;
    public int redLinesDone;
    public int timeTaken;
    public int reelMultiplier;
    public int spinsUsed;
    public int hitCount;
    public int freeDaubs;
    public int reelFrame;
    public int stoppedReels;
    public int focusIndex;
    public int chestCount;
    public int resultChoice;
    public int bestScoreBefore;
    public int bestTimeBefore;
    public int bestRedLinesBefore;
    public int furthestLevelBefore;
    public int cardFrameHeight;
    public int flashColor;
    public int[] squareMultipliers;
    public int[] freeSpinTokens;
    public int[] cellCodes;
    public int[] chestCells;
    public boolean[] unlockedBefore;
    public Image helpPicture;
    public Image backgroundImage;
    public char[][] endingLines;
    public char[][] boardTexts;
    public char[][] stampTexts;

    /**
     * Registers itself as the running board and as the owner's active screen; mode -1 matches none
     * of the phases that handleKeys handles.
     */
    public GameScreen(MenuScreen owner) {
        this.owner = owner;
        current = this;
        owner.activeScreen = this;
        endingFont = owner.font;
        queue = new Vector();
        numbers = new int[25];
        moveReel = new int[25];
        cellCodes = new int[25];
        chestCells = new int[25];
        reelValues = new int[5];
        reelUsed = new boolean[5];
        scores = new int[2];
        angels = new boolean[2];
        freeSpinTokens = new int[2];
        squareMultipliers = new int[2];
        items = new int[8];
        particles = new int[48 * 6];
        labelTexts = new char[6][];
        labelPlaces = new int[6 * 3];
        // The height of the card frame image, used to place the reel row below the card.
        cardFrameHeight = owner.getImage(66).getHeight();
        flashColor = -1;
        mode = -1;
    }

    /** Starts the level chosen on the level selection, with its intro the first time. */
    public void restartGame() {
        // Six levels per world: world 2, level 3 gives index 15.
        owner.setLevel(owner.selectedWorld * 6 + owner.levelInWorld);
        ensureChild();
        // A level with a reward that is still locked opens with event 31 in mode 3; handleKeys
        // closes that intro and then queues event 0, the same start a level without one gets
        // straight away.
        if (MenuScreen.findReward(owner.levelIndex, null) && !owner.isRewardUnlocked(owner.levelIndex)) {
            enqueueAction(GameEvent.create(31));
            mode = 3;
        } else {
            enqueueAction(GameEvent.create(0));
        }
    }

    private char[] text(int id) {
        // Looks the id up in the board's text page 4, which ensureChild loads.
        return owner.getText(id, boardTexts, 4);
    }

    private boolean duel() {
        return owner.isDuelLevel(owner.levelIndex);
    }

    // ---------------------------------------------------------------- event queue

    /** Inserts the event after every event of the same or a lower priority. */
    public void enqueueAction(GameEvent event) {
        // Walks back past every event of a higher priority value, so events of equal priority stay
        // in arrival order. Example: priorities [1, 3, 3, 5] and a new 3 insert at index 3,
        // between the last 3 and the 5.
        int index = queue.size();
        while (index > 0 && ((GameEvent) queue.elementAt(index - 1)).getTotalHeight() > event.getTotalHeight()) {
            index--;
        }
        queue.insertElementAt(event, index);
    }

    /** Runs one frame: timers, the events up to the first blocking one that is not finished, then the keys. */
    public void update() {
        long now = System.currentTimeMillis();
        // The first frame gets a delta of 0, and a pause of more than 200 ms counts as only 200,
        // so timers never jump far.
        int delta = lastUpdate == 0 ? 0 : (int) Math.min(200, now - lastUpdate);
        lastUpdate = now;
        clock += delta;
        // Play time stops while a box, the level intro or help is open.
        if (busy && !boxOpen && mode != 3 && !helpOpen) {
            playTime += delta;
        }
        ageEffects(delta);
        int index = 0;
        while (index < queue.size()) {
            GameEvent event = (GameEvent) queue.elementAt(index);
            boolean done = event.execute(this, delta);
            // execute may queue new events ahead of this one, which shifts it, so its index is
            // found again before it is removed or passed.
            index = queue.indexOf(event);
            if (done) {
                queue.removeElementAt(index);
            } else if (event.isFlagged()) {
                break;
            } else {
                index++;
            }
        }
        // Keys are read after the events have run, so they see this frame's state.
        handleKeys();
        cursorVisible = canDaub && (mode == 1 || owner.activePlayer == 1) && !popupOpen && !helpOpen;
    }

    private void handleKeys() {
        // Each action accepts either of two key codes.
        boolean fire = owner.checkKey(14) || owner.checkKey(5);
        boolean left = owner.checkKey(17) || owner.checkKey(4);
        boolean right = owner.checkKey(18) || owner.checkKey(6);
        boolean up = owner.checkKey(15) || owner.checkKey(2);
        boolean down = owner.checkKey(16) || owner.checkKey(8);
        boolean softLeft = owner.checkKey(21);
        // The checks go from the most modal state down: help or intro, popup, result box, ending,
        // spin, then daub; only the first that matches takes the keys.
        if (helpOpen || mode == 3) {
            if (fire || softLeft) {
                helpTitle = null;
                helpPicture = null;
                if (helpOpen) {
                    helpOpen = false;
                } else {
                    mode = -1;
                    enqueueAction(GameEvent.create(0));
                }
            }
        } else if (popupOpen) {
            if (popupOptions != null && (left || right)) {
                // In a popup with answers, left and right toggle the cursor between its two
                // answers.
                cursor = 1 - cursor;
            }
            if (fire || softLeft || popupOptions != null && owner.checkKey(22)) {
                GameEvent choice = GameEvent.create(19);
                // Soft-left always picks answer 0, fire picks the answer under the cursor, and the
                // key checked as 22 picks answer 1.
                choice.setSlotIndex(softLeft ? 0 : fire ? cursor : 1);
                enqueueAction(choice);
            }
        } else if (boxOpen) {
            if (left || up) {
                // Wraps around: with 3 options, going left from 0 selects 2.
                resultChoice = (resultChoice + optionCount - 1) % optionCount;
            } else if (right || down) {
                resultChoice = (resultChoice + 1) % optionCount;
            }
            if (fire || softLeft) {
                confirmed = true;
            }
        } else if (mode == 2) {
            if (fire || softLeft) {
                owner.replaceState(15);
            }
        } else if (mode == 0 && spinEnabled && owner.activePlayer == 0) {
            if (fire || softLeft) {
                enqueueAction(GameEvent.create(6));
            }
        } else if (mode == 1) {
            if (left || right) {
                // Adding 4 modulo 5 moves one step back, so left from column 0 goes to column 4.
                cursorX = (cursorX + (left ? 4 : 1)) % 5;
            }
            if (up || down) {
                cursorY = (cursorY + (up ? 4 : 1)) % 5;
            }
            if (fire || softLeft) {
                tryDaub(cursorY, cursorX);
            }
        }
    }

    /** The board is drawn in full each frame; these note that a box's text must be laid out again. */
    public void markAllDirty() {
        // Both this and setFinished make paint wrap the help text again the next time help is
        // drawn.
        helpDirty = true;
    }

    public void setFinished() {
        helpDirty = true;
    }

    // ---------------------------------------------------------------- level start

    /** Loads the board's texts the first time they are needed. */
    public void ensureChild() {
        // Loads once per board; later levels reuse the pages.
        if (boardTexts == null) {
            boardTexts = owner.loadTextPage(4);
            stampTexts = owner.loadTextPage(7);
        }
    }

    public void setSpinEnabled(boolean enabled) {
        spinEnabled = enabled;
    }

    /** While the spin is turned and read the rope stays lit. */
    public void setSpinning(boolean spinning) {
        // true selects phase 1; false leaves the phase as it is.
        subMode = spinning ? 1 : subMode;
    }

    /** The phase that the rope shows: 0 spin, 1 spinning, 2 daubing. */
    public void setMode(int phase) {
        subMode = phase;
    }

    public void initProgress() {
        scores[0] = 0;
        scores[1] = 0;
        playTime = 0;
    }

    public void resetCounter() {
        freeSpinTokens[0] = 0;
        freeSpinTokens[1] = 0;
    }

    public void clearFlags() {
        won = false;
        slingoOnLastSpin = false;
        goalQueued = false;
        angels[0] = false;
        angels[1] = false;
        itemCount = 0;
    }

    public void resetToDefaults() {
        spinsUsed = 0;
        squareMultipliers[0] = 0;
        squareMultipliers[1] = 0;
        chestCount = 0;
        for (int i = 0; i < chestCells.length; i++) {
            chestCells[i] = -1;
        }
        focusIndex = -1;
        pending = false;
        // Clears the stamps queued, so each stamp can be queued again on a new level.
        stampsQueued = 0;
    }

    /** Notes the records that the level's result is compared with. */
    public void refreshBestScore() {
        bestScoreBefore = owner.getBestScore(owner.levelIndex);
    }

    /** The duel levels are played in front of the pirate's ship. */
    public void updateCursorSprite() {
        backgroundImage = owner.getImage(duel() ? 37 : 125);
    }

    /** Clears the card and places the level's special squares and red lines. */
    public void resetBoard() {
        // redMask keeps the low 12 bits of the level mask, one per entry of slingoLines.
        daubMask = 0;
        moveMask = 0;
        doneLines = 0;
        redMask = owner.getLevelMask(owner.levelIndex) & 0xFFF;
        for (int i = 0; i < 25; i++) {
            cellCodes[i] = -1;
        }
        byte[] layout = owner.levelLayout;
        // The layout is read as (cell, code) pairs; an odd trailing byte is ignored, and each cell
        // byte must lie in 0..24.
        for (int i = 0; layout != null && i + 1 < layout.length; i += 2) {
            cellCodes[layout[i]] = layout[i + 1];
        }
    }

    public void resetAll() {
        particleCount = 0;
        labelTexts = new char[6][];
        entryCells = null;
        entryAge = ENTRY_TIME;
        popupOpen = false;
        toastText = null;
        helpTitle = null;
        boxOpen = false;
    }

    /** Deals the card: each column c holds five different numbers of 15c+1 .. 15c+15. */
    public void randomizeValues() {
        for (int col = 0; col < 5; col++) {
            for (int row = 0; row < 5; row++) {
                int number;
                boolean taken;
                do {
                    // Column c draws from 15c+1 to 15c+15, e.g. 31..45 for column 2; a number
                    // already placed higher in the same column is drawn again, so each column
                    // holds five different numbers.
                    number = col * 15 + 1 + Math.abs(MenuScreen.random.nextInt()) % 15;
                    taken = false;
                    for (int r = 0; r < row; r++) {
                        taken |= numbers[r * 5 + col] == number;
                    }
                } while (taken);
                numbers[row * 5 + col] = number;
            }
        }
    }

    /** Puts the cursor back on the centre square. */
    public void centerCursor() {
        cursorX = 2;
        cursorY = 2;
    }

    public void startAnimation() {
        dealing = true;
    }

    /** The card is dealt: its numbers show when the deal is over. */
    public void advanceFrame(int time) {
        // Card numbers stay hidden for the first INTRO_TIME ms of the deal.
        dealing = time < INTRO_TIME;
    }

    // ---------------------------------------------------------------- spins

    public void clearAll() {
        moveMask = 0;
        focusIndex = -1;
        pending = false;
        subMode = 0;
    }

    public void resetState() {
        // Starts a spin: every reel turning, none stopped and none used.
        reelsSpinning = true;
        stoppedReels = 0;
        for (int i = 0; i < 5; i++) {
            reelUsed[i] = false;
        }
    }

    /** Rolls the five reels, as the level's script says or at random among the specials the level has. */
    public void assignActions() {
        int lvl = owner.levelIndex;
        int[] specials = new int[12];
        int count = 0;
        // The pool of random specials grows with the level: jokers from level 4, code 101 from
        // level 6, and the others by the level's flags.
        if (lvl >= 4) {
            specials[count++] = JOKER;
        }
        if (lvl >= 6) {
            specials[count++] = 101;
        }
        if (owner.hasFlag(lvl, 8)) {
            specials[count++] = 105;
            specials[count++] = 106;
            specials[count++] = 107;
        }
        if (owner.hasFlag(lvl, 9)) {
            specials[count++] = 103;
        }
        if (owner.hasFlag(lvl, 10)) {
            specials[count++] = 109;
        }
        if (owner.hasFlag(lvl, 11)) {
            specials[count++] = 108;
        }
        if (owner.hasFlag(lvl, 12)) {
            specials[count++] = 104;
        }
        if (owner.hasFlag(lvl, 13)) {
            specials[count++] = 102;
        }
        int[] scripted = {JOKER, 102, 101, 109, 105, 106, 107, 108, 103, 104};
        for (int reel = 0; reel < 5; reel++) {
            int grade = owner.lookupGrade(lvl, spinsUsed, reel);
            // A script grade 1..5 puts on the reel the card number at row grade - 1 of the reel's
            // own column, which is sure to match; a grade of 6 or more picks from scripted, e.g. 7
            // gives 102.
            if (grade >= 1 && grade <= 5) {
                reelValues[reel] = numbers[(grade - 1) * 5 + reel];
            } else if (grade >= 6) {
                reelValues[reel] = scripted[grade - 6];
            } else if (count > 0 && Math.abs(MenuScreen.random.nextInt()) % 100 < 20) {
                reelValues[reel] = specials[Math.abs(MenuScreen.random.nextInt()) % count];
            } else {
                reelValues[reel] = reel * 15 + 1 + Math.abs(MenuScreen.random.nextInt()) % 15;
            }
        }
    }

    /** Clears what the last spin left on screen. */
    public void clearSpinEffects() {
        labelTexts = new char[6][];
        toastText = null;
    }

    /** The event that a special sets off for the player, on a reel or on a square; null when it sets off none. */
    private GameEvent special(int code, int player) {
        // The stamps are awarded when the event is created, before it runs. Code 101 carries 500
        // points times the multiplier, and 105..107 pass their own code on to event 17.
        GameEvent event = null;
        switch (code) {
            case 101:
                event = GameEvent.create(9);
                event.addProgress(500, getMultiplier(player));
                awardStamp(2, player);
                break;
            case 105:
            case 106:
            case 107:
                event = GameEvent.create(17);
                event.addProgress(code, 0);
                awardStamp(3, player);
                break;
            case 109:
                event = GameEvent.create(22);
                awardStamp(4, player);
                break;
            case 108:
                event = GameEvent.create(18);
                event.setAuxValue(1);
                break;
            case 104:
                event = GameEvent.create(16);
                giveCherub(player);
                break;
            case 103:
                // A cherub held when code 103 comes up is spent: event 25 follows, and for the
                // player event 28 also carries 101, the item id that giveCherub puts on the strip.
                // Without a cherub, event 24 takes a quarter of the score, e.g. 308 of 1234.
                if (angels[player]) {
                    if (player == 0) {
                        GameEvent angel = GameEvent.create(28);
                        angel.removeSlot(101);
                        enqueueAction(angel);
                    }
                    angels[player] = false;
                    event = GameEvent.create(25);
                    awardStamp(8, player);
                } else {
                    event = GameEvent.create(24);
                    event.setAmount(scores[player] / 4);
                }
                break;
            default:
                break;
        }
        return event;
    }

    /** Queues what the reel specials do by themselves, reel by reel. */
    public void queueSlotActions() {
        int player = owner.activePlayer;
        for (int reel = 0; reel < 5; reel++) {
            // Reel events carry the reel in setSlotIndex and -1 in removeSlot, the reverse of
            // applyAction's square events; a reel that sets one off is marked used, so it cannot
            // also daub.
            GameEvent event = special(reelValues[reel], player);
            if (event != null) {
                reelUsed[reel] = true;
                event.setSlotIndex(reel);
                event.removeSlot(-1);
                event.setFrameDelay(player);
                enqueueAction(event);
            }
        }
    }

    /** The reels stop one after the other; stoppedReels counts the stopped ones, reelFrame turns the others. */
    public void onWidthChanged(int time) {
        stoppedReels = 0;
        // Reel i stops at 400 + 200i ms, so at 700 ms two reels have stopped and at 1200 ms all
        // five have.
        while (stoppedReels < 5 && time >= REEL_TIME + stoppedReels * REEL_TIME / 2) {
            stoppedReels++;
        }
        // The frame number steps every 100 ms; paint alternates the spinning reel image on it.
        reelFrame = time / 100;
        reelsSpinning = stoppedReels < 5;
    }

    public void setValueAt(int reel, int value) {
        reelValues[reel] = value;
    }

    /** Finds the squares that an unused reel lets the player daub: its number, a joker in the column, a super joker. */
    public void computeMoveMask() {
        moveMask = 0;
        for (int cell = 0; cell < 25; cell++) {
            if ((daubMask >> cell & 1) != 0) {
                continue;
            }
            int col = cell % 5;
            int reel = -1;
            // The reel under the square's own column is tried first, matching on its number or on
            // a joker; otherwise the lowest unused reel showing 102 may daub any square, and last
            // a free daub (-2) may.
            if (!reelUsed[col] && (reelValues[col] == numbers[cell] || reelValues[col] == JOKER)) {
                reel = col;
            }
            for (int i = 0; reel == -1 && i < 5; i++) {
                if (!reelUsed[i] && reelValues[i] == 102) {
                    reel = i;
                }
            }
            if (reel == -1 && freeDaubs > 0) {
                reel = -2;
            }
            if (reel != -1) {
                moveMask |= 1 << cell;
                moveReel[cell] = reel;
            }
        }
    }

    public boolean hasDaubTargets() {
        return moveMask != 0;
    }

    public int firstDaubTarget() {
        int cell = 0;
        // Returns the lowest daubable cell, but 24 when cells 0..23 are all clear, even if
        // moveMask is empty, so hasDaubTargets should be checked first.
        while (cell < 24 && (moveMask >> cell & 1) == 0) {
            cell++;
        }
        return cell;
    }

    /** Daubs the square if this spin allows it; a square not allowed is refused. */
    public void tryDaub(int row, int col) {
        int cell = row * 5 + col;
        // A square is refused while an earlier daub is pending or when no reel allows it this
        // spin.
        if (pending || (moveMask >> cell & 1) == 0) {
            return;
        }
        int player = owner.activePlayer;
        int reel = moveReel[cell];
        pending = true;
        pendingCell = cell;
        // A free daub is paid for at once; reel -2 is checked first so that reelValues is never
        // read at index -2.
        if (reel == -2) {
            freeDaubs--;
        }
        if (reel == -2 || reelValues[reel] == 102) {
            awardStamp(1, player);
        } else if (reelValues[reel] == JOKER) {
            awardStamp(0, player);
        }
        GameEvent daub = GameEvent.create(4);
        daub.removeSlot(cell);
        daub.setSlotIndex(reel);
        daub.setFrameDelay(player);
        // The daub event gets the cell, the reel (-2 for a free daub), the player and 100 points
        // times the multiplier.
        daub.addProgress(100, getMultiplier(player));
        enqueueAction(daub);
    }

    /** A daub on a square of a red line that is still open scores 100 more. */
    public int redLineBonus() {
        // Returns 100 just once, even when the square lies on two red lines.
        for (int line = 0; line < 12; line++) {
            if ((redMask >> line & 1) != 0 && onLine(line, pendingCell)) {
                return 100;
            }
        }
        return 0;
    }

    /** The pirate's choices are made by chance. */
    public static boolean pirateChooses() {
        return MenuScreen.randomBoolean();
    }

    /** The devil's square is scored before the devil takes his share. */
    public static boolean isDevilSquare(int cell) {
        // Reads the static running board, so it needs a board to exist.
        return current.cellCodes[cell] == 103;
    }

    /** Sets off the special of the daubed square; returns true when the square keeps its special. */
    public boolean applyAction(int cell, GameEvent daub) {
        int player = owner.activePlayer;
        int code = cellCodes[cell];
        GameEvent event;
        // A 102 square gives a free daub at once with no event; a chest square (110) sets off
        // event 36 in a duel, and otherwise is recorded in chestCells and sets off event 38.
        if (code == 102) {
            freeDaubs++;
            event = null;
        } else if (code == 110) {
            if (duel()) {
                event = GameEvent.create(36);
            } else {
                chestCells[chestCount++] = cell;
                event = GameEvent.create(38);
            }
        } else {
            event = special(code, player);
        }
        if (event != null) {
            event.setSlotIndex(-1);
            event.removeSlot(cell);
            event.setFrameDelay(player);
            enqueueAction(event);
        }
        // True for chest squares and for a devil square met while the player held a cherub, whose
        // event has type 25.
        return code == 110 || event != null && event.getType() == 25;
    }

    /** Marks the square daubed. */
    public void markDaubed(int cell) {
        // Clears pending, which lets tryDaub accept the next square.
        daubMask |= 1 << cell;
        moveMask &= ~(1 << cell);
        pending = false;
        focusIndex = -1;
    }

    private static boolean onLine(int line, int cell) {
        for (int i = 0; i < 5; i++) {
            if (slingoLines[line][i] == cell) {
                return true;
            }
        }
        return false;
    }

    private boolean lineComplete(int line) {
        for (int i = 0; i < 5; i++) {
            if ((daubMask >> slingoLines[line][i] & 1) == 0) {
                return false;
            }
        }
        return true;
    }

    /** Scores each line that the last daub completed, red lines double. */
    public void scoreNewLines() {
        int player = owner.activePlayer;
        for (int line = 0; line < 12; line++) {
            // Each line that is full and not yet scored queues one event; a daub that completes a
            // row and a column queues two. Red lines pay 2000 and plain ones 1000, times the
            // multiplier.
            if ((doneLines >> line & 1) == 0 && lineComplete(line)) {
                doneLines |= 1 << line;
                boolean red = (redMask >> line & 1) != 0;
                GameEvent event = GameEvent.create(red ? 35 : 5);
                event.setMode(line);
                event.removeSlot(pendingCell);
                event.setFrameDelay(player);
                event.addProgress(red ? 2000 : 1000, getMultiplier(player));
                enqueueAction(event);
                // Notes a line the player completes while spinsUsed is 19, the last regular spin.
                if (player == 0 && spinsUsed == SPINS - 1) {
                    slingoOnLastSpin = true;
                }
            }
        }
        // A full card fixes the time taken; in a normal level without a goal score it also queues
        // the goal event 15, once.
        if (isCardFull()) {
            updateTimer();
            if (!duel() && noGoalScore && !goalQueued) {
                goalQueued = true;
                enqueueAction(GameEvent.create(15));
            }
        }
    }

    public boolean isCardFull() {
        // 0x1FFFFFF has exactly 25 one-bits, one for each cell.
        return daubMask == 0x1FFFFFF;
    }

    /** A red line is done. */
    public void clearBit(int line) {
        redMask &= ~(1 << line);
        redLinesDone++;
    }

    /** The daubed squares. */
    public int[] getSelectedIndices() {
        // Counts the bits first to size the array; cells come out in ascending order.
        int count = 0;
        for (int cell = 0; cell < 25; cell++) {
            count += daubMask >> cell & 1;
        }
        int[] cells = new int[count];
        for (int cell = 0, i = 0; cell < 25; cell++) {
            if ((daubMask >> cell & 1) != 0) {
                cells[i++] = cell;
            }
        }
        return cells;
    }

    // ---------------------------------------------------------------- turns

    /** Counts the spin; in a normal level a free-spin token pays for it instead. */
    public void advance() {
        // In a normal level a free-spin token is spent in place of counting the spin, but only
        // while regular spins remain.
        if (!duel() && freeSpinTokens[0] > 0 && spinsUsed < SPINS) {
            freeSpinTokens[0]--;
        } else {
            spinsUsed++;
        }
        if (slingovisionSpins > 0) {
            slingovisionSpins--;
        }
    }

    public void updateTimer() {
        // Never 0, so a recorded time is always above zero.
        timeTaken = Math.max(1, playTime);
    }

    /** Another spin can be had: a regular one, or an extra one that the player can pay for. */
    public boolean canSpinAgain() {
        // Below 20 spins another spin is always allowed; after that up to 5 extra spins can be had
        // while the score covers the price.
        return spinsUsed < SPINS || spinsUsed < SPINS + 5 && scores[0] >= getPriority(0, SPINS - spinsUsed);
    }

    /** The regular spins are used up. */
    public boolean regularSpinsUsed() {
        return spinsUsed >= SPINS;
    }

    /** The price of the next extra spin. */
    public int getPriority(int player, int spinsLeft) {
        // Free when the level has flag 0; otherwise the price rises with each extra spin: 20 spins
        // used gives spinsLeft 0 and a price of 1000, 21 gives 2000, and 24 gives 5000.
        return owner.hasFlag(owner.levelIndex, 0) ? 0 : 1000 * (1 - spinsLeft);
    }

    /** Offers an extra spin for its price. */
    public void submitMove() {
        GameEvent offer = GameEvent.create(13);
        offer.setDirection(190);
        offer.balanceSelection(5);
        offer.setIntData(new int[]{191, 30, 192, 1});
        // The offer's title is the price of the spin, written as digits.
        offer.setTitle(Integer.toString(getPriority(0, SPINS - spinsUsed)).toCharArray());
        enqueueAction(offer);
    }

    public void addProgress(int player, int points) {
        // A score never drops below 0.
        scores[player] = Math.max(0, scores[player] + points);
        if (duel()) {
            // In a duel, winning means a strict lead; a tie is not a win.
            won = scores[0] > scores[1];
        } else if (!noGoalScore && scores[0] >= owner.getGoalScore(owner.levelIndex) && !goalQueued) {
            goalQueued = true;
            enqueueAction(GameEvent.create(15));
        }
    }

    public int getScore(int player) {
        return scores[player];
    }

    /** The player's multiplier: the squares' for the level times the reels' for this spin. */
    public int getMultiplier(int player) {
        // Each factor counts as at least 1 and the product is capped at 63: squares 3 and reels 4
        // give 12, while 8 and 8 give 63.
        return Math.min(63, Math.max(1, squareMultipliers[player]) * Math.max(1, reelMultiplier));
    }

    public int getFreeSpinTokens(int player) {
        return freeSpinTokens[player];
    }

    public boolean hasCherub(int player) {
        return angels[player];
    }

    private void giveCherub(int player) {
        angels[player] = true;
        // Only the player's cherub goes on the token strip, and only once.
        if (player == 0 && indexOf(101) < 0) {
            items[itemCount++] = 101;
        }
    }

    public int indexOf(int item) {
        for (int i = 0; i < itemCount; i++) {
            if (items[i] == item) {
                return i;
            }
        }
        return -1;
    }

    public void removeSlot(int index) {
        // A negative index does nothing, so removeSlot(indexOf(x)) leaves the strip as it is when
        // x is absent; later items shift left by one.
        if (index >= 0) {
            System.arraycopy(items, index + 1, items, index, itemCount - index - 1);
            itemCount--;
        }
    }

    private void awardStamp(int stamp, int player) {
        // Only the player earns stamps, and only those not yet owned or queued.
        if (player == 0 && !owner.isIndexFlagSet(stamp) && (stampsQueued >> stamp & 1) == 0) {
            stampsQueued |= 1 << stamp;
            GameEvent event = GameEvent.create(20);
            event.setMode(stamp);
            enqueueAction(event);
        }
    }

    /** Opens the levels that the solved level leads to; true when one was newly opened. */
    public boolean unlockNextLevel() {
        int lvl = owner.levelIndex;
        boolean opened = false;
        // Levels come six to a world; the last slot of a world (index % 6 == 5) opens nothing, and
        // the level before it skips it: level 3 opens 4, while level 4 opens 6.
        if (owner.isLevelCompleted(lvl) && lvl % 6 != 5) {
            int next = lvl + 1;
            if (next % 6 == 5) {
                next++;
            }
            if (next < 60) {
                // Reports true only when the next level was locked before.
                opened = !owner.isLevelUnlocked(next);
                owner.setLevelUnlocked(next, true);
                owner.furthestLevel = Math.max(owner.furthestLevel, next);
            }
        }
        // Called whether or not a level was opened.
        owner.addMaskFlags(1);
        return opened;
    }

    public boolean wasUnlocked(int level) {
        // Checks the bounds, so any level outside the recorded range counts as not unlocked.
        return unlockedBefore != null && level >= 0 && level < unlockedBefore.length && unlockedBefore[level];
    }

    // ---------------------------------------------------------------- dialogs

    public void addAnyPopup(int style, int textId, int priority, int[] options, char[] argument) {
        // The text is wrapped to the screen width less 28, with the argument filled in when there
        // is one.
        popupLines = GameEngine.formatText(owner.font, text(textId), owner.width - 28,
                argument == null ? null : new char[][]{argument});
        popupOptions = options;
        cursor = 0;
        popupOpen = true;
        // boxOpen is set as well, so the play timer stops while the popup is shown.
        boxOpen = true;
    }

    /** Puts the popup's answers on the soft keys. */
    public void sendKey(int style, int textId) {
        // Without answers the left key shows the OK label; with them the keys show the text ids at
        // positions 0 and 2 of the (text id, event) pairs.
        if (popupOptions == null) {
            leftCaption = (char[]) owner.getOkLabel();
            rightCaption = null;
        } else {
            leftCaption = text(popupOptions[0]);
            rightCaption = popupOptions.length > 2 ? text(popupOptions[2]) : null;
        }
    }

    public boolean hasCount() {
        return popupOpen;
    }

    /** Closes the popup with the chosen answer. */
    public void sendSoftKey(int choice) {
        popupOpen = false;
        boxOpen = false;
        // Answer n queues the event stored at popupOptions[2n + 1]: 0 gives entry 1 and 1 gives
        // entry 3. An answer without a pair queues nothing.
        if (popupOptions != null && choice * 2 + 1 < popupOptions.length) {
            enqueueAction(GameEvent.create(popupOptions[choice * 2 + 1]));
        }
    }

    public void addFrame(int style, int textId, int priority) {
        addText(style, textId, priority, null);
    }

    public void addText(int style, int textId, int priority, char[] argument) {
        // The width is unlimited, so the text stays on one line, which is the only line kept.
        toastText = GameEngine.formatText(owner.font, text(textId), Integer.MAX_VALUE,
                argument == null ? null : new char[][]{argument})[0];
        toastAge = 0;
    }

    public void setHelpText(char[] help) {
        helpText = help;
    }

    public void setTitle(char[] help) {
        helpTitle = help;
    }

    /** Opens the level's result: map, replay, and next when the level was solved. */
    public void openResult() {
        confirmed = false;
        boxOpen = true;
        mode = -1;
        // A solved level adds a third choice; the last choice starts out selected.
        optionCount = owner.isLevelCompleted(owner.levelIndex) ? 3 : 2;
        resultChoice = optionCount - 1;
        // A score that enters the high-score table pushes state 4 over the game and records this
        // board as the waiting dialog.
        if (owner.insertHighScore(owner.promptText, scores[0]) > 0) {
            activeDialog = this;
            hasCloseKey = false;
            owner.pushState(4);
        }
    }

    public void closeResult() {
        boxOpen = false;
    }

    /** Back to the game after a menu over it: the board is live again. */
    public void restore() {
        busy = true;
        boardReady = true;
        activeDialog = null;
    }

    public void handleCode(String code) {
        // no typed code changes the board
    }

    // ---------------------------------------------------------------- effects and layout

    private int cellSize() {
        // The plain tile's width gives the square size of every cell and reel.
        return owner.getImage(41).getWidth();
    }

    private int cardX() {
        // Centres the five columns on the screen.
        return (owner.width - 5 * cellSize()) / 2;
    }

    public int rowToY(int row) {
        // Rows start 4 pixels below the score board image; row 5 is the top of the card frame's
        // lower edge, above the reels.
        return owner.getImage(99).getHeight() + 4 + row * cellSize();
    }

    /** The centre of a column; a square's number also gives its column. */
    public int getCenterX(int column) {
        // Taking column % 5 lets a cell number stand for its column: cell 13 gives column 3.
        return cardX() + column % 5 * cellSize() + cellSize() / 2;
    }

    /** The centre of a card row; row 5 is the row of reels. */
    public int getCenterY(int row) {
        if (row < 5) {
            return rowToY(row) + cellSize() / 2;
        }
        // The reel row sits below the card frame, and its centre is half a reel image further
        // down.
        return rowToY(5) + cardFrameHeight + owner.getImage(67).getHeight() / 2;
    }

    /** The centre x of a line. */
    public int getLength(int line) {
        // The midpoint of the line's first and last cells; for the diagonal 0..24 it is the card's
        // centre.
        return (getCenterX(slingoLines[line][0]) + getCenterX(slingoLines[line][4])) / 2;
    }

    /** The centre y of a line. */
    public int getAnchor(int line) {
        return (getCenterY(slingoLines[line][0] / 5) + getCenterY(slingoLines[line][4] / 5)) / 2;
    }

    /** The x of item i of the token strip. */
    public int getColumnX(int index) {
        // Items are laid out one token-image width apart from the card's left edge.
        return cardX() + index * owner.getImage(101).getWidth() + owner.getImage(101).getWidth() / 2;
    }

    public int getRowY(int index) {
        // Every item shares one y, just below the reel row.
        return getCenterY(5) + owner.getImage(67).getHeight() / 2 + 2 + owner.getImage(101).getHeight() / 2;
    }

    public void spawnParticles(int kind, int x, int y, int argb) {
        // Kind 1 bursts 8 particles at speed 40 and any other kind 4 at speed 20; argb 0 means
        // gold. No particle is added once 48 are live.
        int count = kind == 1 ? 8 : 4;
        int rgb = argb == 0 ? 0xFFD700 : argb & 0xFFFFFF;
        for (int i = 0; i < count && particleCount < particles.length / 6; i++) {
            int base = particleCount++ * 6;
            particles[base] = x;
            particles[base + 1] = y;
            // i % 3 - 1 and i / 3 % 3 - 1 each run over -1, 0 and 1, spreading the particles in a
            // small grid of directions, with an extra upward drift of 10.
            particles[base + 2] = (i % 3 - 1) * (kind == 1 ? 40 : 20) + (i / 3 - 1) * 7;
            particles[base + 3] = (i / 3 % 3 - 1) * (kind == 1 ? 40 : 20) - 10;
            particles[base + 4] = rgb;
            particles[base + 5] = 0;
        }
    }

    /** Shows the points rising from a square, or from reel -(where+1). */
    public void addNumberLabel(int points, int multiplier, int where) {
        int slot = 0;
        // Takes the first slot that is empty or expired, and the last slot when all six are busy,
        // overwriting that label.
        while (slot < labelTexts.length - 1 && labelTexts[slot] != null && labelPlaces[slot * 3 + 2] < LABEL_TIME) {
            slot++;
        }
        labelTexts[slot] = ("+" + points).toCharArray();
        // A negative where names a reel: -1 is reel 0 and -5 is reel 4.
        labelPlaces[slot * 3] = where >= 0 ? getCenterX(where % 5) : getCenterX(-where - 1);
        labelPlaces[slot * 3 + 1] = where >= 0 ? getCenterY(where / 5) : getCenterY(5);
        labelPlaces[slot * 3 + 2] = 0;
    }

    /** Flashes a set of squares (the whole card when cells is null) and shows its points. */
    public void addEntry(int cell, int[] cells, int type, int points, int multiplier) {
        entryCells = cells;
        entryAge = 0;
        // Type 2 flashes purple; every other type flashes gold.
        flashColor = type == 2 ? 0x8A2BE2 : 0xFFD700;
        if (points > 0) {
            addNumberLabel(points, multiplier, cell);
        }
    }

    public boolean isFlashing() {
        return entryAge < ENTRY_TIME;
    }

    private void ageEffects(int delta) {
        entryAge += delta;
        toastAge += delta;
        for (int i = 0; i < labelTexts.length; i++) {
            labelPlaces[i * 3 + 2] += delta;
        }
        int kept = 0;
        // Ages each particle and compacts the survivors to the front of the array in place,
        // dropping those at PARTICLE_TIME or older.
        for (int i = 0; i < particleCount; i++) {
            particles[i * 6 + 5] += delta;
            if (particles[i * 6 + 5] < PARTICLE_TIME) {
                System.arraycopy(particles, i * 6, particles, kept++ * 6, 6);
            }
        }
        particleCount = kept;
    }

    // ---------------------------------------------------------------- drawing

    private static int tileImage(int code, boolean red) {
        // Special square codes map to their tile images; a few specials and plain squares have a
        // red variant for squares on a red line.
        switch (code) {
            case 100:
                return 61;
            case 101:
                return 45;
            case 102:
                return 46;
            case 103:
                return 47;
            case 104:
            case 111:
                return 48;
            case 105:
                return red ? 50 : 49;
            case 106:
                return red ? 52 : 51;
            case 107:
                return red ? 54 : 53;
            case 108:
                return 55;
            case 109:
                return 56;
            case 110:
                return 58;
            case 114:
                return 59;
            case 115:
                return 60;
            default:
                return red ? 42 : 41;
        }
    }

    private static int reelImage(int value, boolean used) {
        // Special number i uses image 69 + 2i, and the next image when used: 102 gives 71, or 72
        // once used. Plain numbers use 67, or 68 when used or negative.
        int[] codes = {JOKER, 102, 101, 105, 106, 107, 108, 109, 103, 104, 111};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == value) {
                return 69 + i * 2 + (used ? 1 : 0);
            }
        }
        return used || value < 0 ? 68 : 67;
    }

    private void drawNumber(Graphics g, GameScreen font, int number, int x, int y) {
        char[] digits = Integer.toString(number).toCharArray();
        // Shifts up half a line so that the number is centred on y.
        font.drawText(g, digits, 0, digits.length, x, y - font.getFrameCount() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the card, the reels, the scores and whatever box is open; the cursor is drawn by MenuScreen. While a menu
     * is shown over the game the board is not live: until the menu draws its own background it shows behind it without
     * its boxes and soft-key labels, then it leaves the screen to the menu.
     */
    public void paint(Graphics g) {
        // Draws nothing unless the board is live or the owner needs a redraw.
        if (!boardReady && !owner.dirty) {
            return;
        }
        int w = owner.width;
        int h = owner.height;
        GameScreen font = owner.font;
        g.setClip(0, 0, w, h);
        // Mode 2 is the ending screen: the wrapped game-complete text centred over the background,
        // with an OK key.
        if (mode == 2) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.drawImage(backgroundImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            int y = (h - endingLines.length * endingFont.getFrameCount()) / 2;
            for (int i = 0; i < endingLines.length; i++) {
                endingFont.drawText(g, endingLines[i], 0, endingLines[i].length, w / 2, y, Graphics.TOP | Graphics.HCENTER);
                y += endingFont.getFrameCount();
            }
            owner.drawSoftKeys(g, (char[]) owner.getOkLabel(), null);
            return;
        }
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        int lvl = owner.levelIndex;
        int cell = cellSize();
        int x0 = cardX();
        // scores
        Image board = owner.getImage(duel() ? 98 : 99);
        g.drawImage(board, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Shows 0 rather than a negative count during extra spins.
        int spinsLeft = Math.max(0, SPINS - spinsUsed);
        drawScore(g, w / 6, duel() ? owner.promptText : text(193), scores[0]);
        drawScore(g, w / 2, text(194), spinsLeft);
        if (duel()) {
            drawScore(g, w * 5 / 6, text(196), scores[1]);
            g.drawImage(owner.getImage(100), w - 1, 0, Graphics.TOP | Graphics.RIGHT);
        } else if (owner.getGoalScore(lvl) > 0) {
            drawScore(g, w * 5 / 6, text(195), owner.getGoalScore(lvl));
        }
        // the card
        Image frame = owner.getImage(66);
        g.drawImage(frame, x0 - frame.getWidth(), rowToY(0) - frame.getHeight(), Graphics.LEFT | Graphics.TOP);
        for (int c = 0; c < 25; c++) {
            int cx = x0 + c % 5 * cell;
            int cy = rowToY(c / 5);
            boolean red = false;
            for (int line = 0; line < 12; line++) {
                // A square is red when any still-red line passes through it.
                red |= (redMask >> line & 1) != 0 && onLine(line, c);
            }
            g.drawImage(owner.getImage(tileImage(cellCodes[c], red)), cx, cy, Graphics.LEFT | Graphics.TOP);
            // Numbers stay hidden while the card is being dealt.
            if (!dealing && numbers[c] > 0) {
                drawNumber(g, blackNumberFont, numbers[c], cx + cell / 2, cy + cell / 2);
            }
            if ((daubMask >> c & 1) != 0) {
                g.drawImage(owner.getImage(43), cx + cell / 2, cy + cell / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (canDaub && (moveMask >> c & 1) != 0) {
                g.setColor(0x00C000);
                g.drawRect(cx + 1, cy + 1, cell - 3, cell - 3);
            }
            // The flash blinks in 100 ms steps: it shows while the tenth of a second is even.
            if (entryAge < ENTRY_TIME && entryAge / 100 % 2 == 0 && (entryCells == null || inCells(c))) {
                g.setColor(flashColor);
                g.drawRect(cx, cy, cell - 1, cell - 1);
                g.drawRect(cx + 2, cy + 2, cell - 5, cell - 5);
            }
        }
        // While Slingovision lasts, each line missing exactly one square gets a marker on that
        // square.
        if (slingovisionSpins > 0) {
            for (int line = 0; line < 12; line++) {
                int open = -1;
                int missing = 0;
                for (int i = 0; i < 5; i++) {
                    if ((daubMask >> slingoLines[line][i] & 1) == 0) {
                        open = slingoLines[line][i];
                        missing++;
                    }
                }
                if (missing == 1) {
                    g.drawImage(owner.getImage(62), getCenterX(open), getCenterY(open / 5), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        // the reels
        int reelY = rowToY(5) + cardFrameHeight;
        for (int reel = 0; reel < 5; reel++) {
            int rx = x0 + reel * cell;
            // Reels not yet stopped show alternating spin images instead of their values.
            if (reelsSpinning && reel >= stoppedReels) {
                g.drawImage(owner.getImage(108 + reelFrame % 2), rx, reelY, Graphics.LEFT | Graphics.TOP);
                continue;
            }
            int value = reelValues[reel];
            g.drawImage(owner.getImage(reelImage(value, reelUsed[reel])), rx, reelY, Graphics.LEFT | Graphics.TOP);
            // Only plain numbers from 1 to 75 get digits; specials are shown by their image alone.
            if (value > 0 && value <= 75) {
                drawNumber(g, reelUsed[reel] ? grayNumberFont : goldNumberFont, value, rx + cell / 2, getCenterY(5));
            }
        }
        // tokens, the rope and the characters
        int tokenX = x0;
        int tokenY = getRowY(0) - owner.getImage(101).getHeight() / 2;
        for (int i = 0; i < itemCount; i++) {
            g.drawImage(owner.getImage(items[i]), getColumnX(i), tokenY, Graphics.TOP | Graphics.HCENTER);
            tokenX = getColumnX(i) + owner.getImage(items[i]).getWidth() / 2;
        }
        // Free-spin tokens overlap by half their width, each placed after the last strip item.
        for (int i = 0; i < freeSpinTokens[0]; i++) {
            g.drawImage(owner.getImage(102), tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
            tokenX += owner.getImage(102).getWidth() / 2;
        }
        if (getMultiplier(0) > 1) {
            tokenX += owner.getImage(102).getWidth() / 2;
            Image multiplier = owner.getImage(127);
            g.drawImage(multiplier, tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
            char[] times = (getMultiplier(0) + "x").toCharArray();
            smallNumberFont.drawText(g, times, 0, times.length, tokenX + multiplier.getWidth() / 2, tokenY, Graphics.TOP | Graphics.HCENTER);
            tokenX += multiplier.getWidth();
        }
        if (slingovisionSpins > 0) {
            g.drawImage(owner.getImage(105), tokenX, tokenY, Graphics.LEFT | Graphics.TOP);
        }
        GameScreen sheet = MenuScreen.animationSheet;
        // The rope plays animation 1 while a spin is offered or in progress, and 0 otherwise; the
        // side figure shows the opponent's animation on its turn in a duel, or the cherub's when
        // the player holds one.
        sheet.drawAnimation(g, spinEnabled && mode == 0 && owner.activePlayer == 0 || subMode == 1 ? 1 : 0, x0 + 5 * cell + 4, rowToY(2), clock);
        if (duel() && owner.activePlayer == 1) {
            sheet.drawAnimation(g, 2, 0, rowToY(3), clock);
        } else if (angels[0]) {
            sheet.drawAnimation(g, 3, 0, rowToY(3), clock);
        }
        // effects
        for (int i = 0; i < particleCount; i++) {
            int base = i * 6;
            int age = particles[base + 5];
            g.setColor(particles[base + 4]);
            // Speeds are in pixels per second: position = start + speed * age / 1000.
            g.fillRect(particles[base] + particles[base + 2] * age / 1000, particles[base + 1] + particles[base + 3] * age / 1000, 3, 3);
        }
        for (int i = 0; i < labelTexts.length; i++) {
            if (labelTexts[i] != null && labelPlaces[i * 3 + 2] < LABEL_TIME) {
                // Labels rise one pixel per 40 ms, 20 pixels over their 800 ms.
                smallNumberFont.drawText(g, labelTexts[i], 0, labelTexts[i].length, labelPlaces[i * 3],
                        labelPlaces[i * 3 + 1] - labelPlaces[i * 3 + 2] / 40, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        // A board that is not live stops here, before the toast, boxes and soft-key labels.
        if (!boardReady) {
            return;
        }
        if (toastText != null && toastAge < TOAST_TIME) {
            int tw = font.measureChars(toastText, 0, toastText.length) + 8;
            g.setColor(0xFFFFFF);
            g.fillRect((w - tw) / 2, rowToY(0), tw, font.getFrameCount() + 2);
            font.drawText(g, toastText, 0, toastText.length, w / 2, rowToY(0) + 1, Graphics.TOP | Graphics.HCENTER);
        }
        // boxes
        char[] left = null;
        if (popupOpen) {
            drawBox(g, null, popupLines, null, owner.font.getFrameCount() + 1);
            drawOptions(g, popupOptions == null ? 0 : popupOptions.length / 2, cursor, popupOptions, 0);
            left = leftCaption;
        } else if (mode == 3 && helpTitle != null || helpOpen) {
            if (helpDirty && helpText != null) {
                helpLines = GameEngine.formatText(font, helpText, w - 28, null);
                helpDirty = false;
            }
            drawBox(g, helpTitle, helpLines, helpPicture, 0);
            left = (char[]) owner.getOkLabel();
        } else if (boxOpen) {
            drawResult(g);
            left = (char[]) owner.getSelectLabel();
        } else if (mode == 0 && spinEnabled && owner.activePlayer == 0) {
            left = text(197);
        } else if (mode == 1) {
            left = text(198);
        }
        // The right key shows the popup's second answer, or else the menu label while play runs
        // with no box open.
        owner.drawSoftKeys(g, left, popupOpen ? rightCaption : busy && !boxOpen ? (char[]) owner.getMenuLabel() : null);
    }

    private boolean inCells(int cell) {
        for (int i = 0; i < entryCells.length; i++) {
            if (entryCells[i] == cell) {
                return true;
            }
        }
        return false;
    }

    private void drawScore(Graphics g, int x, char[] label, int value) {
        smallNumberFont.drawText(g, label, 0, label.length, x, 1, Graphics.TOP | Graphics.HCENTER);
        char[] digits = Integer.toString(value).toCharArray();
        yellowNumberFont.drawText(g, digits, 0, digits.length, x, 1 + smallNumberFont.getFrameCount(), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The y just below the last box drawn; drawOptions and drawResult continue from there.
     */
    private int boxBottom;

    /** A framed box in the middle of the screen with an optional title, text and picture, and room below them. */
    private void drawBox(Graphics g, char[] heading, char[][] lines, Image picture, int room) {
        int w = owner.width;
        int bw = w - 16;
        int lineH = owner.font.getFrameCount() + 1 + 2;
        // The height adds 12 of padding, the heading, the lines, the picture and the extra room
        // that the caller asks for below them.
        int bh = 12 + (heading == null ? 0 : headingFont.getFrameCount() + 2) + (lines == null ? 0 : lines.length * lineH)
                + (picture == null ? 0 : picture.getHeight() + 4) + room;
        int bx = (w - bw) / 2;
        // Centred vertically, but never above y = 2.
        int by = Math.max(2, (owner.height - bh) / 2);
        owner.drawFrame(g, bw, bh, bx, by, true);
        int y = by + 6;
        if (heading != null) {
            headingFont.drawText(g, heading, 0, heading.length, w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += headingFont.getFrameCount() + 2;
        }
        if (picture != null) {
            g.drawImage(picture, w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += picture.getHeight() + 4;
        }
        // The options start at the y that drawLines returns, less 2.
        y = owner.drawLines(g, owner.font, lines == null ? new char[0][] : lines, bx, y, bw, 0, 99, true) - 2;
        boxBottom = y;
    }

    /** The answers of a box, the chosen one highlighted. */
    private void drawOptions(Graphics g, int count, int chosen, int[] options, int start) {
        int y = boxBottom;
        for (int i = 0; i < count; i++) {
            char[] option = options != null ? text(options[i * 2]) : text(start + i);
            GameScreen font = i == chosen ? yellowTextFont : owner.font;
            // Two answers from an option list sit side by side at a quarter and three quarters of
            // the width; anything else is stacked and centred.
            int x = count == 2 && options != null ? owner.width * (1 + i * 2) / 4 : owner.width / 2;
            font.drawText(g, option, 0, option.length, x, y, Graphics.TOP | Graphics.HCENTER);
            if (count != 2 || options == null) {
                y += owner.font.getFrameCount() + 1;
            }
        }
    }

    /** Whether the medal was earned before this game, from the records that event 1 noted. */
    private boolean earnedBefore(int index) {
        // Medals 0..4 are: perfect, all red lines, time within the medal limit, completed, and
        // medal score; each is checked against the records that were noted before this game.
        int lvl = owner.levelIndex;
        switch (index) {
            case 0:
                return perfectBefore;
            case 1:
                return bestRedLinesBefore >= owner.countRedLines(lvl);
            case 2:
                return bestTimeBefore > 0 && bestTimeBefore <= MenuScreen.getMedalSeconds(lvl) * 1000;
            case 3:
                return completedBefore;
            default:
                return bestScoreBefore >= owner.getMedalScore(lvl);
        }
    }

    private boolean medal(int index) {
        int lvl = owner.levelIndex;
        switch (index) {
            case 0:
                return owner.isLevelPerfect(lvl);
            case 1:
                return owner.getBestRedLines(lvl) >= owner.countRedLines(lvl);
            case 2:
                return owner.getBestTime(lvl) > 0 && owner.getBestTime(lvl) <= MenuScreen.getMedalSeconds(lvl) * 1000;
            case 3:
                return owner.isLevelCompleted(lvl);
            default:
                return owner.getBestScore(lvl) >= owner.getMedalScore(lvl);
        }
    }

    /** The level's result: the score, the five medals, the time and the choices. */
    private void drawResult(Graphics g) {
        // Duel levels use titles 201 and 202, and normal levels 199 and 200, for a win and a loss.
        int title = duel() ? won ? 201 : 202 : won ? 199 : 200;
        char[] score = (new String(text(193)) + " " + scores[0]).toCharArray();
        int seconds = timeTaken / 1000;
        // Minutes and zero-padded seconds: 125000 ms shows as 2:05.
        char[] time = (new String(text(207)) + " " + seconds / 60 + ":" + seconds % 60 / 10 + seconds % 10).toCharArray();
        // The extra line (text 206) appears only when the score beats the best noted before the
        // game.
        char[][] lines = scores[0] > bestScoreBefore ? new char[][]{score, text(206), time} : new char[][]{score, time};
        Image medalImage = owner.getImage(6);
        drawBox(g, text(title), lines, null, medalImage.getHeight() + 2 + optionCount * (owner.font.getFrameCount() + 1));
        int mx = (owner.width - 5 * medalImage.getWidth()) / 2;
        for (int i = 0; i < 5; i++) {
            // Image 4 marks a medal not earned, 5 one earned in this game and 6 one held before.
            g.drawImage(owner.getImage(!medal(i) ? 4 : earnedBefore(i) ? 6 : 5), mx + i * medalImage.getWidth(), boxBottom, Graphics.LEFT | Graphics.TOP);
        }
        if (medal(2)) {
            g.drawImage(owner.getImage(124), mx + 5 * medalImage.getWidth(), boxBottom, Graphics.LEFT | Graphics.TOP);
        }
        boxBottom += medalImage.getHeight() + 2;
        // Without an option list the choice texts are 203 onward: 203 and 204, plus 205 when the
        // level was solved.
        drawOptions(g, optionCount, resultChoice, null, 203);
    }
}
