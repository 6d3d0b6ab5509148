package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
    private byte[] flags;
    private Hashtable imageCache;
    private byte[] buffer;
    private short[] counts;
    private byte[] dataM;
    private boolean[] boolStates;
    private byte[] byteBuffer;
    private short[] reelHeights;
    private int[] intCounts;
    private byte[][] attributes;
    public int stateValue;
    public static GameScreen animationSheet;
    private char[][] pageLines;
    private char[][] menuLines;
    private int boardRow;
    private int cursor2;
    private int auxCounter;
    private int auxValue;
    private char[][] extraButtonPoints;
    private int[] boardSlots;
    private int boardColumn;
    private int[] itemIds;
    private boolean blinkOn;
    private long blinkTimer;
    private int idleTimer;
    private int idleTimeout;
    private int pendingEvents;
    private GameScreen highlightFont;
    private Image anchor;
    private int elapsedTime;
    private Image splashImage;
    private boolean loadingDone;
    private int[] eventQueue;
    private int eventHead;
    private int elapsed;
    public int selectedButton;
    public GameScreen screen4;
    public char[][] fontSheets;
    public char[] titleText;
    public int secondaryIndex;
    public int secondaryCount;
    public byte[] secondaryData;
    public int bonusStep;
    public boolean isPlaying;
    public boolean confirmPending;
    public boolean isOver;
    public int[] highScores;
    public char[][] abBufOffset;
    public char[][] labelTable;
    public int selectionValue;
    public int selectionOffset;
    public int selectionLimit;
    public int[] slotValues;
    public int[] slotTargets;
    public boolean[] slotFlags;
    public int bonus;
    public int boardWidth;
    public int boardHeight;
    public int popupSize;
    public int popupMaxSize;
    public int popupTimer;
    public boolean popupClosing;
    public char[][] strings;
    public GameScreen textLayer;
    public Object[] itemValues;
    public char[] bonusImage;
    public char[] bonusLabel;
    public char[] catalogUrl;
    public Random random;

    public final void update(int delta) {
        try {
            if (this.elapsed > 0) {
                // queued load events are processed for at most 100 ms per call
                long startTime = System.currentTimeMillis();
                while (true) {
                    boolean success = true;
                    switch (this.eventQueue[this.eventHead]) {
                        case 0: {
                            this.strings = this.loadTextPage(10);
                            break;
                        }
                        case 1: {
                            this.splashImage = GameScreen.loadImage("/splash.png");
                            this.anchor = GameScreen.loadImage("/iplay.png");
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
                            super.activeIndex = -1;
                            super.pendingIndex = -1;
                            this.initText();
                            super.menuStyle = 8;
                            this.textLayer = GameScreen.currentScreen;
                            this.abBufOffset = new char[10][];
                            this.highScores = new int[10];
                            if (this.countSortNames() != 0) break;
                            this.insertSorted("ACE".toCharArray(), 100000);
                            this.insertSorted("ZIP".toCharArray(), 90000);
                            this.insertSorted("JET".toCharArray(), 80000);
                            this.insertSorted("FOX".toCharArray(), 70000);
                            this.insertSorted("SKY".toCharArray(), 60000);
                            this.insertSorted("ORB".toCharArray(), 40000);
                            this.insertSorted("GEM".toCharArray(), 20000);
                            this.insertSorted("ICE".toCharArray(), 10000);
                            this.insertSorted("OAK".toCharArray(), 5000);
                            this.insertSorted("RAY".toCharArray(), 1000);
                            break;
                        }
                        case 2: 
                        case 4: {
                            success = this.loadScreen(this.eventQueue[this.eventHead]);
                            break;
                        }
                        case 3: {
                            int i = 0;
                            this.setSourceCount(GameScreen.labels.length / 2);
                            while (i < GameScreen.labels.length) {
                                String lStr = GameScreen.labels[i];
                                int slot = i >> 1;
                                if (lStr != "" && !this.hasSource(slot)) {
                                    this.setSource(lStr, GameScreen.labels[i + 1], slot);
                                }
                                i += 2;
                            }
                            break;
                        }
                        case 5: {
                            this.screen4 = new GameScreen(this);
                            this.screen4.restartGame();
                            success = true;
                            break;
                        }
                        case 7: {
                            this.loadCommonData();
                            this.loadingDone = true;
                            break;
                        }
                        case 9: {
                            Object object = this.getText((int)349, this.strings, 10);
                            this.itemValues[0] = object;
                            object = this.getText((int)350, this.strings, 10);
                            this.itemValues[1] = object;
                            object = this.getText((int)353, this.strings, 10);
                            this.itemValues[2] = object;
                            object = this.getText((int)347, this.strings, 10);
                            this.itemValues[3] = object;
                            object = this.getText((int)348, this.strings, 10);
                            this.itemValues[4] = object;
                            object = this.getText((int)351, this.strings, 10);
                            this.itemValues[5] = object;
                            object = this.getText((int)354, this.strings, 10);
                            this.itemValues[6] = object;
                            object = this.getText((int)352, this.strings, 10);
                            this.itemValues[7] = object;
                            object = this.getText((int)355, this.strings, 10);
                            this.itemValues[8] = object;
                            object = this.getText((int)357, this.strings, 10);
                            this.itemValues[9] = object;
                            object = this.getText((int)376, this.strings, 10);
                            this.itemValues[10] = object;
                            this.bonusImage = this.getText(366, this.strings, 10);
                            this.bonusLabel = this.getText(367, this.strings, 10);
                            break;
                        }
                        case 10: {
                            GameScreen.loadFontAndImage(new int[]{0}, "/numbersblack_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{1}, "/numberssmall_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{2}, "/numberssmallgray_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{5}, "/numbersgold_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{6}, "/numbersyellow_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{7}, "/largefontstripyellow_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{8}, "/gilliganfont_enfritdees");
                            GameScreen.loadFontAndImage(new int[]{9}, "/gilliganfontyellow_enfritdees");
                            GameScreen.background3 = new GameScreen(0, false);
                            GameScreen.aboutMenu = new GameScreen(1, false);
                            GameScreen.cursorBoard = new GameScreen(2, false);
                            GameScreen.currentScreen = new GameScreen(4, false);
                            GameScreen.bottomView = new GameScreen(5, false);
                            GameScreen.hardLevel = new GameScreen(6, false);
                            GameScreen.expertLevel = new GameScreen(7, false);
                            GameScreen.aboutScreen = new GameScreen(8, false);
                            GameScreen.footerView = new GameScreen(9, false);
                            super.menuFont = GameScreen.currentScreen;
                            this.highlightFont = GameScreen.expertLevel;
                            break;
                        }
                        case 11: {
                            success = this.loadScreen(this.eventQueue[this.eventHead]);
                            this.applyTheme();
                            break;
                        }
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
                                        int packed = dataInputStream.readInt();
                                        this.flags[entry] = (byte)(packed & 127);
                                        this.intCounts[entry] = packed >> 7;
                                        packed = dataInputStream.readInt();
                                        this.boolStates[entry] = (packed & 1) == 1;
                                        this.byteBuffer[entry] = (byte)(packed >> 1 & 31);
                                        this.counts[entry] = (short)(packed >> 6 & 4095);
                                        this.reelHeights[entry] = (short)(packed >> 18);
                                        int bits = dataInputStream.readUnsignedByte();
                                        this.buffer[entry] = (byte)(bits & 7);
                                        this.dataM[entry] = (byte)(bits >> 3);
                                        ++entry;
                                    }
                                    entry = 0;
                                    while (entry < 60) {
                                        int length = dataInputStream.readUnsignedByte();
                                        byte[] byArray = null;
                                        if (0 < length) {
                                            byArray = new byte[length];
                                            for (int i = 0; i < length; ++i) {
                                                byArray[i] = (byte)dataInputStream.readUnsignedByte();
                                            }
                                        }
                                        this.attributes[entry] = byArray;
                                        ++entry;
                                    }
                                    entry = 0;
                                    int length = dataInputStream.readUnsignedByte();
                                    this.itemIds = new int[length];
                                    while (entry < length) {
                                        int packed = dataInputStream.readInt();
                                        this.itemIds[entry] = packed & 63;
                                        this.itemIds[entry + 1] = packed >> 6 & 31;
                                        this.itemIds[entry + 2] = packed >> 11;
                                        entry += 3;
                                    }
                                }
                                finally {
                                    dataInputStream.close();
                                }
                            }
                            catch (Throwable ex) {
                                // a missing or truncated data file leaves the tables partly filled
                            }
                            GameScreen.setCounter(0);
                            GameScreen.allocShorts(673);
                            animationSheet = GameScreen.loadSheet("/animations.uspac", "/bucketbase.png,/bucketrope.png,/cherubbody.png,/cherubhead.png,/piratebody.png,/piratehead.png,/pullrope.png,/pullropehl.png,/pullropehlflash.png,/cherubmale.png", null, null, false, false);
                            this.highlightFont = GameScreen.expertLevel;
                            break;
                        }
                        default: {
                            if (this.eventQueue[this.eventHead] == 6) {
                                this.runDeferredLoad();
                            }
                        }
                    }
                    if (!success) {
                        throw new IllegalArgumentException(new StringBuffer().append("Unable to load event id = ").append(this.eventQueue[this.eventHead]).toString());
                    }
                    this.eventHead = (this.eventHead + 1) % this.eventQueue.length;
                    --this.elapsed;
                    if (this.elapsed <= 0) {
                        this.elapsed = 0;
                        this.eventQueue = null;
                        break;
                    }
                    if (System.currentTimeMillis() - startTime < 100L) continue;
                    break;
                }
            } else {
                this.pendingEvents = 0;
            }
            switch (this.peekStack()) {
                case 0: {
                    this.random = new Random(System.currentTimeMillis());
                    this.setLanguageWithCountCheck(-1);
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
                    this.textLayer = new GameScreen(4, false);
                    if (this.textLayer != null && this.fontSheets != null) {
                        this.titleText = this.getText(211, this.fontSheets, 2);
                        this.setTitle(this.titleText);
                    }
                    this.replaceTop(1);
                    break;
                }
                case 1: {
                    this.advanceTimer(delta);
                    if (this.computeTimerFraction() != -4096) break;
                    this.replaceTop(2);
                    break;
                }
                case 2: {
                    this.elapsedTime += delta;
                    if (this.computeTimerFraction() != -4096 || this.elapsedTime <= 2000) break;
                    this.replaceTop(5);
                    break;
                }
                case 3: 
                case 10: {
                    this.advanceTimer(delta);
                    if (this.computeTimerFraction() != -4096) break;
                    this.replaceTop(5);
                    break;
                }
                case 4: {
                    if (this.computeTimerFraction() != -4096) break;
                    this.replaceTop(6);
                    break;
                }
                case 5: 
                case 6: 
                case 7: 
                case 12: {
                    this.updateGameState(delta);
                    break;
                }
                case 9: {
                    if (this.computeTimerFraction() != -4096) break;
                    this.replaceTop(8);
                    break;
                }
                case 11: {
                    if (this.computeTimerFraction() != -4096) break;
                    this.replaceTop(5);
                    break;
                }
                case 8: {
                    switch (this.selectedButton) {
                        case 1: {
                            this.screen4.update();
                            if (this.screen4.blinking || !this.screen4.busy || !this.checkKey(22)) break;
                            this.pushDefaultState();
                        }
                    }
                    break;
                }
                case 13: {
                    if (this.checkKey(22) && super.pendingBack != null) {
                        if (this.popupSize == this.popupMaxSize) {
                            this.popupClosing = true;
                            this.popupTimer = 0;
                            break;
                        }
                        this.resetScreens();
                        this.replaceTop(5);
                        this.setState(5);
                    }
                    this.popupTimer += delta;
                    if (this.popupClosing && this.popupSize != 0) {
                        int fixed = GameScreen.divFixed(GameScreen.toFixed(this.popupTimer), GameScreen.toFixed(500));
                        fixed = GameScreen.mulFixed(0x1000 - fixed, GameScreen.toFixed(this.popupMaxSize));
                        this.popupSize = GameScreen.fixedToInt(fixed);
                        if (this.popupSize < 0) {
                            this.popupSize = 0;
                        }
                    } else if (!this.popupClosing && this.popupSize != this.popupMaxSize) {
                        int fixed = GameScreen.divFixed(GameScreen.toFixed(this.popupTimer), GameScreen.toFixed(500));
                        this.popupSize = GameScreen.fixedToInt(fixed = GameScreen.mulFixed(fixed, GameScreen.toFixed(this.popupMaxSize)));
                        if (this.popupSize > this.popupMaxSize) {
                            this.popupSize = this.popupMaxSize;
                        }
                    }
                    if (this.checkKey(17)) {
                        if (this.popupSize == this.popupMaxSize) break;
                        --this.boardColumn;
                        if (this.boardColumn < 0) {
                            this.boardColumn = this.boardWidth - 1;
                        }
                        while (this.getImage(this.boardSlots[this.boardRow * this.boardWidth + this.boardColumn]) == null) {
                            --this.boardColumn;
                            if (this.boardColumn >= 0) continue;
                            this.boardColumn = this.boardWidth - 1;
                        }
                    }
                    if (this.checkKey(18)) {
                        if (this.popupSize == this.popupMaxSize) break;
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
                        if (this.popupSize == this.popupMaxSize) break;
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
                        if (this.popupSize == this.popupMaxSize) break;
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
                case 14: {
                    int index = this.bonus * 6 + this.bonusStep;
                    this.blinkTimer += (long)delta;
                    if (this.isOver) {
                        this.idleTimeout += delta;
                        if (this.idleTimeout >= 1000) {
                            this.idleTimeout = 0;
                            this.idleTimer = 0;
                            this.isOver = false;
                        }
                    } else {
                        this.idleTimer += delta;
                    }
                    if (this.blinkTimer > 500L) {
                        this.blinkTimer = 0L;
                        this.blinkOn = !this.blinkOn;
                    }
                    boolean lastInRow = (index + 1) % 6 == 0;
                    if (!this.isVisited(index) && index != 0 && !lastInRow) {
                        super.pendingBack = this.getSlotOneObject();
                        super.pendingForward = null;
                    } else {
                        super.pendingBack = this.getSlotOneObject();
                        super.pendingForward = this.getSlotTwoObject();
                    }
                    if (this.isPlaying) {
                        if (!this.checkKey(14) && !this.checkKey(21)) break;
                        this.isPlaying = false;
                        this.beginScreen(22, -12, "".toCharArray(), -2, -4, this.getSlotTwoObject(), this.getSlotOneObject());
                        this.addPendingText(22, 0, "".toCharArray(), (char[][]) null, -4);
                        GameScreen buildScreen = this.buildScreen();
                        buildScreen.queueLoadB(this.getSlotOneObject(), -4);
                        super.pendingBack = this.getSlotOneObject();
                        buildScreen.queueLoad(this.getSlotTwoObject(), -2);
                        super.pendingForward = this.getSlotTwoObject();
                        break;
                    }
                    if (this.confirmPending) {
                        if (!this.checkKey(14) && !this.checkKey(21)) break;
                        this.confirmPending = false;
                        this.beginScreen(22, -12, "".toCharArray(), -2, -4, this.getSlotTwoObject(), this.getSlotOneObject());
                        this.addPendingText(22, 0, "".toCharArray(), (char[][]) null, -4);
                        GameScreen buildScreen = this.buildScreen();
                        buildScreen.queueLoadB(this.getSlotOneObject(), -4);
                        super.pendingBack = this.getSlotOneObject();
                        buildScreen.queueLoad(this.getSlotTwoObject(), -2);
                        super.pendingForward = this.getSlotTwoObject();
                        break;
                    }
                    if (this.checkKey(22)) {
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        if (super.pendingBack != null) {
                            this.resetScreens();
                            this.replaceTop(5);
                            this.setState(5);
                        }
                    }
                    if (this.checkKey(21) || this.checkKey(14)) {
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        if (super.pendingForward != null) {
                            this.resetScreens();
                            if (this.isVisited(index) || index == 0 || lastInRow) {
                                this.replaceTop(9);
                            }
                        }
                    }
                    if (this.checkKey(18)) {
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        this.bonusStep = 0;
                        ++this.bonus;
                        if (this.bonus == 10) {
                            this.bonus = 0;
                        }
                    } else if (this.checkKey(17)) {
                        this.bonusStep = 0;
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        --this.bonus;
                        if (this.bonus < 0) {
                            this.bonus = 9;
                        }
                    } else if (this.checkKey(16)) {
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        ++this.bonusStep;
                        if (this.bonusStep == 6 - (this.isFullRow(this.bonus) ? 0 : 1)) {
                            this.bonusStep = 0;
                        }
                    } else if (this.checkKey(15)) {
                        this.idleTimeout = 0;
                        this.idleTimer = 0;
                        this.isOver = false;
                        int stepCount = 6 - (this.isFullRow(this.bonus) ? 0 : 1);
                        --this.bonusStep;
                        if (this.bonusStep < 0) {
                            this.bonusStep = stepCount - 1;
                        }
                    }
                    if (this.bonus != this.cursor2) {
                        this.extraButtonPoints = null;
                        System.gc();
                        char[][] labels = this.labelTable != null ? this.labelTable : this.loadTextPage(0);
                        this.extraButtonPoints = this.buildButtonLabels(labels);
                    }
                    this.cursor2 = this.bonus;
                    break;
                }
                case 15: {
                    this.advanceTimer(delta);
                    if (this.computeTimerFraction() != -4096) break;
                    this.finishTransition();
                    this.prepareSelection();
                    this.replaceTop(14);
                    break;
                }
                case 17: {
                    this.advanceTimer(delta);
                    if (this.computeTimerFraction() != -4096) break;
                    if (this.hasOperatorCommunity()) {
                        this.replaceTop(5);
                        break;
                    }
                    this.replaceTop(16);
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
}
