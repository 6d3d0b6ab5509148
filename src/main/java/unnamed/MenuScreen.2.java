package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {

    public int anchor;
    /** 对话框的文字 */
    private char[][] dialogLines;
    /** 文字框的宽度 */
    private int flagMask;
    /** 游戏菜单选项卡 */
    private char[][] menuItems;
    /** 当前选择的选项卡 */
    private int cursor2;
    private char[][] itemNames;
    /** 按关卡序号取出的文字 */
    private char[][] sectionTexts;
    private char[][] infoTexts;
    private char[][] choiceTexts;
    private char[] noticeText;
    private char[] hintText;
    private char[] footerText;
    /** 提示信息的详细文字 */
    private char[][] detailLines;
    /** 提示信息的文字 */
    private char[][] messageLines;
    /** itemNames 中最宽一项的宽度 */
    private int maxItemWidth;
    // 闪烁标志的状态
    private boolean blinkOn;
    // 闪烁时间的计时器
    private long blinkTimer;
    public boolean inputReceived;
    public int cursor;
    public char[] title;
    public int boxWidth;
    public int boxHeight;
    public int boxX;
    public int boxY;
    public int arrowOffset;
    // 转移状态
    public boolean keepState;
    /** 提示信息已设置 */
    public boolean isPlaying;
    public boolean confirmPending;
    /** 玩家分数 */
    public int[] scoreValues;
    /** 玩家名称 */
    public char[][] names;
    /** 文字表 */
    public char[][] textTable;
    public int lives;
    public int attempts;
    public int bonus;
    public char[][] strings;
    // 字库
    public GameScreen font;

    // 在指定的范围内绘制文字
    public final int drawLines(Graphics graphics, GameScreen screen, char[][] lines, int x, int y, int width, int index, int maxLines, boolean centered) {
        int length = lines.length;
        for (int line = 0; index < length && line < maxLines; line++) {
            int lineX;
            if (centered) {
                lineX = x + (width - screen.measureChars(lines[index], 0, lines[index].length) >> 1);
            } else {
                lineX = x;
            }
            screen.drawText(graphics, lines[index], 0, lines[index].length, lineX, y, 20);
            index++;
            y += screen.getFrameCount() + 1 + 2;
        }
        return y;
    }

    // 绘制菜单软键的文字
    public final void drawSoftKeys(Graphics graphics, char[] left, char[] right) {
        int lineHeight = ((MenuScreen) this).font.getFrameCount();
        int baseY = super.height - lineHeight;
        if (left != null) {
            ((MenuScreen) this).font.drawText(graphics, left, 0, left.length, 1, baseY, 20);
        }
        if (right != null) {
            ((MenuScreen) this).font.drawText(graphics, right, 0, right.length, super.width - ((MenuScreen) this).font.measureChars(right, 0, right.length) - 1, baseY, 20);
        }
    }

    /** 设置文字信息 */
    public final void setTitle(char[] title) {
        if (title != null) {
            ((MenuScreen) this).title = title;
            Image image = getImage(29);
            Image image1 = getImage(30);
            if (image1 == null || image == null) {
                ((MenuScreen) this).boxWidth = ((MenuScreen) this).font.measureChars(title, 0, title.length) + (((MenuScreen) this).font.getFrameCount() << 1);
                ((MenuScreen) this).boxHeight = ((MenuScreen) this).font.getFrameCount() * 3;
                ((MenuScreen) this).boxX = super.height - ((MenuScreen) this).boxHeight >> 1;
                ((MenuScreen) this).boxY = super.width - ((MenuScreen) this).boxWidth >> 1;
                return;
            }
            ((MenuScreen) this).boxWidth = ((MenuScreen) this).font.measureChars(title, 0, title.length) + (((MenuScreen) this).font.getFrameCount() << 1) + (image.getWidth() << 1);
            ((MenuScreen) this).boxHeight = ((MenuScreen) this).font.getFrameCount() * 3 + (image1.getHeight() << 1);
            ((MenuScreen) this).boxX = GameScreen.fixedToInt(GameScreen.mulFixed(2048, GameScreen.toFixed(super.height)));
            ((MenuScreen) this).boxY = super.width - ((MenuScreen) this).boxWidth >> 1;
        }
    }

    /** 设置提示信息，按文字框的宽度折行 */
    public final void setMessage(char[] message, char[] details) {
        if (flagMask <= 0) {
            flagMask = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.width)));
        }
        Image image = getImage(29);
        GameScreen font = ((MenuScreen) this).font;
        int x = flagMask;
        int inset;
        if (image != null) {
            inset = image.getWidth() << 1;
        } else {
            inset = 1;
        }
        messageLines = GameEngine.formatText(font, message, x - inset, (char[][]) null);
        if (detailLines != null) {
            GameScreen font2 = ((MenuScreen) this).font;
            int x2 = flagMask;
            int inset2;
            if (image != null) {
                inset2 = image.getWidth() << 1;
            } else {
                inset2 = 1;
            }
            detailLines = GameEngine.formatText(font2, details, x2 - inset2, (char[][]) null);
        } else {
            detailLines = (char[][]) null;
        }
        isPlaying = true;
    }

    public final void setDialog(char[][] options, char[] text) {
        if (flagMask <= 0) {
            flagMask = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.width)));
        }
        confirmPending = true;
        getImage(29);
        dialogLines = options;
    }

    // 按关卡序号取出六行文字
    private char[][] getSectionTexts(char[][] texts) {
        switch (bonus) {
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
                return (char[][]) null;
        }
    }

    /** 载入菜单用到的文字 */
    public final void initTexts() {
        blinkOn = true;
        if (!keepState) {
            bonus = 0;
            arrowOffset = 0;
        }
        blinkTimer = 0L;
        keepState = false;
        cursor2 = 0;
        char[][] texts;
        if (textTable == null) {
            texts = loadTextTable(0);
        } else {
            texts = textTable;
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
        sectionTexts = getSectionTexts(texts);
        System.gc();
    }

    public final void handleEvent(GameScreen screen, int event, Object command) {
        int state = getState();
        inputReceived = true;
        if (state != 5 && state != 6) {
            if (state == 7) {
                switch (event) {
                    case 12:
                    case 13:
                    case 14:
                        if (!isMenuActive()) {
                            showMenu();
                            return;
                        }
                        break;
                    case 44:
                        if (command == getBackCommand()) {
                            popPage();
                            return;
                        }
                        break;
                    case 45:
                        {
                            if (command != getConfirmCommand()) {
                                closePage(44);
                                return;
                            }
                            clearPages();
                            resetGame();
                            popPage();
                            setState(3);
                            return;
                        }
                    default:
                        break;
                }
            }
        } else {
            handleMenuEvent(screen, event, command);
        }
    }

    public final GameScreen createTextPage(int pageId, int parentId, char[][] texts, int offset, int textId, char[][] lines, int flags, boolean withOk) {
        Object command;
        if (withOk) {
            command = getOkCommand();
        } else {
            command = getMenuCommand();
        }
        openPage(pageId, parentId, null, -1, flags, command, getBackCommand());
        addEntry(pageId, 0, getText(textId, texts, offset), lines, -1);
        return buildPage();
    }

    public final GameScreen createHighScorePage(int pageId, Object command, int flags, Object backCommand, int extra) {
        int index = 0;
        System.out.println("createHighScorePage");
        openPage(pageId, -8, getText(9, textTable, 0), flags, extra, command, backCommand);
        int count = getScoreCount();
        for (; index < count; index++) {
            addEntry(pageId, index + 1, formatScoreLine(index + 1, names[index], scoreValues[index]), (char[][]) null, -1);
        }
        return buildPage();
    }
}
