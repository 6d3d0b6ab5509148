package unnamed;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine
    implements PlayerListener, Runnable {

    private int scrollOffset;
    private int boardCount;
    public int lives;
    public int attempts;
    public int betLevel;
    public int comboCount;
    public int boardWidth;
    public int boardHeight;
    private char[] noticeText;
    private int idleTimer;
    private int idleTimeout;
    private boolean blinkOn;
    public GameScreen currentScreen2;
    public static MenuScreen instance;
    private Hashtable imageCache;
    public char[] title;
    public boolean blinkOn2;
    public int boxWidth;
    public int boxHeight;
    public int boxX;
    public int boxY;
    public int bonusStep;
    public byte[] bonusFlags;
    public boolean isOver;
    public boolean isPlaying;
    public boolean confirmPending;
    public int rowSlot;
    public int cavalcadeRow;
    private int[] indexMap;
    private byte[] byteBuffer;
    private byte[] buffer;
    private int flagMask;
    public GameScreen font;
    private short[] reelHeights;
    public int arrowOffset;
    private Image backImage;
    public char[][] strings;
    private int[] boardSlots;
    private int[] altImageIds;
    private char[][] countTexts;
    private char[] hintText;
    private int boardColumn;
    private char[][] labels;
    public char[][][] cellGlyphs;
    public int popupMaxSize;
    public int popupSize;
    private int boardRow;
    private char[][] descriptions;
    private char[][] detailLines;
    private char[][] messageLines;
    private char[][] boardCells;
    private int cursor3;
    private char[][] cachedNames;
    private char[][] items;
    public char[][] labelTable;
    private int itemIds[];
    private byte[] flags;
    private int tickCount;

    public final void drawFrame(Graphics g) {
        try {
            int sid = peekStack();

            if (sid == 1 || sid == 2 || sid == 3 || sid == 9
                       || sid == 10 || sid == 11
                       || sid == 15 || sid == 17) {
                if (sid != 2) {
                    // Framed screens
                    if (strings != null && font != null) {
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
                    drawBox(g, width, height, 0, 0, false);
                    drawBox(g, boxWidth, boxHeight, boxY, boxX, true);

                    // Centred title
                    if (title != null && font != null) {
                        font.drawText(g, title, 0, title.length,
                                      width >> 1,
                                      boxX + ((boxHeight - font.getFrameCount()) >> 1),
                                      Graphics.TOP | Graphics.HCENTER);
                    }

                    // Indicator icon, its image chosen by blinkOn2
                    int iconIdx = !blinkOn2 ? 7 : 8;
                    Image lockImg = getImage(iconIdx);
                    if (lockImg != null) {
                        g.drawImage(lockImg,
                                    boxY + GameScreen.fixedToInt(
                                        GameScreen.mulFixed(GameScreen.toFixed(boxWidth), 819)),
                                    boxX,
                                    Graphics.VCENTER | Graphics.HCENTER);
                    }

                    // Icon at three quarters of the box width, above the box
                    Image pauseImg = getImage(36);
                    if (pauseImg != null) {
                        int px = boxY + GameScreen.fixedToInt(
                            GameScreen.mulFixed(GameScreen.toFixed(boxWidth), 3072));
                        int py = boxX - GameScreen.fixedToInt(
                            GameScreen.mulFixed(GameScreen.toFixed(pauseImg.getHeight()), 3768));
                        g.drawImage(pauseImg, px, py,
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
                int progress = computeTimerFraction();
                if (progress != -4096) {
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
                paintScreen2(g);
                super.paintScreen(g);
                return;
            } else if (sid == 8) {
                paintScreen2(g);
                return;
            } else if (sid == 5 || sid == 7 || sid == 12) {
                // game top-bar indicators
                super.paintScreen(g);

                if (sid != 7) {
                    return;
                }

                if (super.stateId == 44 || super.stateId == 46) {
                    int iconSz = GameScreen.fixedToInt(
                        GameScreen.mulFixed(0x999, GameScreen.toFixed(super.width)));
                    int startX = (super.width - iconSz) / 2;
                    int startY = (super.height - iconSz) / 2 + iconSz
                                 + GameScreen.fixedToInt(
                                     GameScreen.mulFixed(0, GameScreen.toFixed(super.width)));

                    int cx = startX;
                    int cy = startY;

                    Image crossImg = getImage(101);
                    boolean hasCross = false;
                    if (GameScreen.current.isEnabled(0)) {
                        hasCross = true;
                    }
                    if (hasCross) {
                        g.drawImage(crossImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += crossImg.getWidth();
                    }

                    int jokerType = GameScreen.current.getIndexAt(0);
                    int jokerCount = GameScreen.current.getOffset(0);
                    if (jokerCount > 1) {
                        Image mImg = getImage(127);
                        g.drawImage(mImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        String mStr = Integer.toString(jokerCount) + 'x';
                        char[] mChars = mStr.toCharArray();
                        font.drawText(g, mChars, 0, mChars.length,
                                      cx + mImg.getWidth() / 2,
                                      cy + (mImg.getHeight()
                                            - font.getFrameCount()) / 2,
                                      Graphics.TOP | Graphics.HCENTER);
                        cx += mImg.getWidth();
                    }
                    if (jokerType > 0) {
                        Image bImg = getImage(102);
                        for (int i = 0; i < jokerType; i++) {
                            g.drawImage(bImg, cx, cy,
                                        Graphics.LEFT | Graphics.TOP);
                            cx += bImg.getWidth() / 3;
                        }
                        cx += bImg.getWidth();
                    }
                    if (GameScreen.current.cooldown > 0) {
                        Image wrImg = getImage(105);
                        g.drawImage(wrImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += wrImg.getWidth();
                    }
                    if (hasFlag(bonusStep, 6)) {
                        Image eImg = getImage(129);
                        g.drawImage(eImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += eImg.getWidth();
                    }
                    if (hasFlag(bonusStep, 0)) {
                        Image kImg = getImage(106);
                        g.drawImage(kImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                        cx += kImg.getWidth();
                    }
                    if (hasFlag(bonusStep, 13)) {
                        Image dImg = getImage(107);
                        g.drawImage(dImg, cx, cy,
                                    Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else if (sid == 13) {
                // Stats panel and item board
                Image bg = getImage(24);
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
                GameScreen.aboutScreen.drawText(g, aiTitle, 0, aiTitle.length,
                                     aiX + (aiImg.getWidth() >> 1),
                                     GameScreen.fixedToInt(
                                         GameScreen.mulFixed(81, GameScreen.toFixed(width)))
                                     + ((aiImg.getHeight()
                                         - GameScreen.aboutScreen.getFrameCount()) >> 1),
                                     Graphics.BASELINE | Graphics.HCENTER);

                // Stats panel left
                Image cellImg = getImage(10);
                int panelX = aiX + ((aiImg.getWidth() - cellImg.getWidth()) >> 1);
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
                        int glyph = !hasFlagBit(indexMap[idx])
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
                    g.setColor(255, 255, 255);
                    int popX = (width - popupSize) / 2;
                    int popY = (height - popupSize) / 2;
                    g.fillRect(popX, popY, popupSize, popupSize);
                    if (popupSize == popupMaxSize) {
                        int cellIdx = boardRow * uiBoardW + boardColumn;
                        drawLines(g, font, cellGlyphs[cellIdx],
                                  popX,
                                  popY + (popupMaxSize
                                           - cellGlyphs[boardRow * uiBoardW
                                                        + boardColumn].length
                                           * font.getFrameCount()) / 2,
                                  popupMaxSize, 0,
                                  popupMaxSize / font.getFrameCount(), true);
                        // Draw glyph overlay
                        Image glyphImg = getImage(boardSlots[cellIdx]);
                        g.drawImage(glyphImg,
                                    popX + (popupSize - gw) / 2,
                                    popY + 20,
                                    Graphics.LEFT | Graphics.TOP);
                    }
                    super.g_softKeyLPressed = getSlotOneObject();
                    super.g_softKeyRPressed = null;
                    drawCaptions(g, null, (char[]) getSlotOneObject());
                    return;
                } else {
                    super.g_softKeyLPressed = getSlotOneObject();
                    super.g_softKeyRPressed = getSlotTwoObject();
                    drawCaptions(g,
                                 (char[]) getSlotTwoObject(),
                                 (char[]) getSlotOneObject());
                    return;
                }
            } else if (sid == 14) {
                // Level selection
                int curLevel = cavalcadeRow * 6 + rowSlot;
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
                              items[cavalcadeRow],
                              0, items[cavalcadeRow].length,
                              rowTitleX, rowTitleY,
                              Graphics.TOP | Graphics.HCENTER);

                // Levels inside the row
                int ry = rowBg.getHeight();
                Image noLevel = getImage(10);
                for (int col = 0; col < 6; col++) {
                    Image cellImg;
                    if (col >= 5
                        && !isFullRow(cavalcadeRow)) {
                        int ax = (super.width - titleImg.getWidth()) >> 1;
                        g.drawImage(titleImg, ax, ry,
                                    Graphics.LEFT | Graphics.TOP);
                        int lx = GameScreen.fixedToInt(
                            GameScreen.mulFixed(204, GameScreen.toFixed(titleImg.getWidth())))
                                 + ax;
                        g.drawImage(getImage(3),
                                    lx, ry,
                                    Graphics.LEFT | Graphics.TOP);
                        int remaining = 5 - countSolved(cavalcadeRow);
                        char[] big = formatText(font,
                                               countTexts[remaining <= 1 ? 1 : 0],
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
                    if (rowSlot != col) {
                        cellImg = getImage(9);
                    } else {
                        cellImg = noLevel;
                    }
                    int cellLevel = cavalcadeRow * 6 + col;
                    int cellX = (super.width - cellImg.getWidth()) >> 1;
                    g.drawImage(cellImg, cellX, ry,
                                Graphics.LEFT | Graphics.TOP);
                    boolean lastInRow = (col + 1) % 6 == 0;
                    if (!isVisited(cavalcadeRow * 6 + col)
                        && !lastInRow && cavalcadeRow * 6 + col != 0) {
                        ry += cellImg.getHeight();
                        continue;
                    }
                    int textX = cellX + GameScreen.fixedToInt(
                        GameScreen.mulFixed(204, GameScreen.toFixed(cellImg.getWidth())));
                    int reserved = textX - cellX;
                    int rightPad = cellImg.getWidth() - reserved
                                   - getImage(4).getWidth() * 5;
                    int textW = font.measureChars(
                        boardCells[col], 0, boardCells[col].length);
                    int maxScrollPx = textW - rightPad + 0;
                    if (rowSlot != col) {
                        if (textW > rightPad) {
                            int mw = 0;
                            int ac = 0;
                            for (int ci = 0; ci < boardCells[col].length; ci++) {
                                mw += font.measureChars(boardCells[col], ci, 1);
                                ac++;
                                if (mw > rightPad) {
                                    break;
                                }
                            }
                            char[] clipped = instance.truncateText(
                                boardCells[col], ac - 1);
                            font.drawText(g, clipped, 0,
                                          clipped.length, textX,
                                          ry + ((cellImg.getHeight()
                                                 - font.getFrameCount()) >> 1),
                                          Graphics.LEFT | Graphics.TOP);
                        } else {
                            font.drawText(g, boardCells[col], 0,
                                          boardCells[col].length, textX,
                                          ry + ((cellImg.getHeight()
                                                 - font.getFrameCount()) >> 1),
                                          Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (textW > rightPad) {
                        // scroll the selected name until its end is shown
                        g.setClip(textX, ry, rightPad, cellImg.getHeight());
                        int scroll = idleTimer / 100;
                        if (scroll > maxScrollPx) {
                            isOver = true;
                            scroll = maxScrollPx;
                        }
                        font.drawText(g, boardCells[col], 0, boardCells[col].length,
                                      textX + scroll * -1,
                                      ry + ((cellImg.getHeight()
                                             - font.getFrameCount()) >> 1),
                                      Graphics.LEFT | Graphics.TOP);
                        g.setClip(0, ry, super.width, super.height);
                    } else {
                        font.drawText(g, boardCells[col], 0, boardCells[col].length,
                                      textX,
                                      ry + ((cellImg.getHeight()
                                             - font.getFrameCount()) >> 1),
                                      Graphics.LEFT | Graphics.TOP);
                    }

                    int starX = cellX + (cellImg.getWidth() - 1);
                    int starCount = 5;
                    boolean[] starOK = new boolean[starCount];
                    starOK[0] = isLocked(cellLevel);
                    starOK[1] = getLevelTime(cellLevel)
                                >= countBits(cellLevel);
                    starOK[2] = getHitCount(cellLevel)
                                <= speedFor(cellLevel) * 1000
                                && getHitCount(cellLevel) > 0;
                    starOK[3] = isSolved(cellLevel);
                    starOK[4] = getRating(cellLevel)
                                >= levelScore(cellLevel);
                    for (int s = 0; s < starCount; s++) {
                        Image medalImg = !starOK[s]
                            ? (rowSlot != col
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

                Object scratch1 = null;
                Object scratch2 = (char[]) getSlotOneObject();
                boolean lastOfRow = (curLevel + 1) % 6 == 0;
                if (isPlaying || confirmPending) {
                    scratch1 = (char[]) getSlotThreeObject();
                    scratch2 = null;
                } else if (isVisited(curLevel) || curLevel == 0
                           || lastOfRow) {
                    scratch1 = (char[]) getSlotTwoObject();
                }
                drawCaptions(g, (char[]) scratch1, (char[]) scratch2);

                // Separator below the level list
                g.drawImage(rowFullImg,
                            super.width >> 1, ry,
                            Graphics.TOP | Graphics.HCENTER);

                int sectionY = ry + rowFullImg.getHeight();
                int sectionX = super.width - noLevel.getWidth() >> 1;
                int timeX = GameScreen.fixedToInt(GameScreen.mulFixed(204,
                                                       GameScreen.toFixed(noLevel.getWidth())));
                int px = noLevel.getHeight() - font.getFrameCount() >> 1;

                for (int f = 0; f < descriptions.length; f++) {
                    char[] fb = descriptions[f];
                    g.drawImage(noLevel, sectionX, sectionY,
                                Graphics.LEFT | Graphics.TOP);
                    font.drawText(g, fb, 0, fb.length,
                                  sectionX + timeX,
                                  sectionY + px,
                                  Graphics.LEFT | Graphics.TOP);

                    if (isVisited(curLevel) || curLevel == 0 || lastOfRow) {
                        if (f != 1) {
                            if (f != 4) {
                                if (f == 0) {
                                    String sp = ""
                                                + getRating(curLevel);
                                    fb = sp.toCharArray();
                                    font.drawText(g,
                                                  fb, 0, fb.length,
                                                  sectionX + noLevel.getWidth()
                                                  - timeX,
                                                  sectionY + px,
                                                  Graphics.RIGHT | Graphics.TOP);
                                } else if (f == 2) {
                                    int sec = getHitCount(curLevel)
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
                                                + getLevelTime(curLevel);
                                    fb = sp.toCharArray();
                                    font.drawText(
                                        g, fb, 0, fb.length,
                                        sectionX + noLevel.getWidth()
                                        - timeX,
                                        sectionY + px,
                                        Graphics.RIGHT | Graphics.TOP);
                                }
                            } else {
                                fb = isLocked(curLevel)
                                     ? hintText : noticeText;
                                font.drawText(
                                    g, fb, 0, fb.length,
                                    sectionX + noLevel.getWidth()
                                    - timeX,
                                    sectionY + px,
                                    Graphics.RIGHT | Graphics.TOP);
                            }
                        } else {
                            fb = isSolved(curLevel)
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

                if (isPlaying) {
                    scrollOffset = instance.drawMessageBox(g,
                                     flagMask,
                                     detailLines,
                                     new char[][][] {
                                         messageLines
                                     },
                                     -15,
                                     scrollOffset);
                }

                if (!confirmPending || isPlaying) {
                    return;
                }

                boardCount = instance.drawMessageBox(g,
                                 flagMask,
                                 null,
                                 new char[][][] {
                                     cachedNames
                                 },
                                 -15,
                                 boardCount);
            }
        } catch (Throwable t) {
            // errors while drawing are ignored
        }
    }
}
