package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
    private int pendingState;
    private short[] counts;
    private byte[] byteBuffer;
    public static MenuScreen instance;
    private char[][] labels;
    private int cursor2;
    private int flagBits;
    public boolean needsRedraw;
    public int focusIndex;
    public int hoverIndex;
    public int focusIndex2;
    public int bottomY;
    public boolean muted;
    public Image headImage;
    public Image[] digitImages;
    public int[] iconX;
    public int[] iconY;
    public int[] iconW;
    public int[] iconH;
    public boolean hasUrl;
    public char[][] bodyText;
    public char[][] strings;
    public GameScreen font;
    public char[] bonusImage;
    public char[] bonusLabel;

    public final void drawScreen(Graphics g, GameScreen gs) {
        Image headerImage = getImage(23);
        Image subHeaderImage = getImage(11);
        g.setClip(0, 0, super.width, super.height);
        switch (gs.getCount()) {
            case -15:
            case -14:
                {
                    if (instance.peekStack() != 4 && instance.peekStack() != 6) {
                        paintScreen(g, true, false);
                    }
                    int boxWidth = GameScreen.fixedToInt(GameScreen.mulFixed(2457, GameScreen.toFixed(super.width)));
                    char[][] lines = gs.getLines();
                    char[][][] texts = gs.getTexts();
                    int count = gs.getCount();
                    int selection;
                    if (gs.getCount() != -14) {
                        selection = super.stepCount;
                    } else {
                        selection = gs.getCurrentIndex();
                    }
                    super.stepCount = drawMessageBox(g, boxWidth, lines, texts, count, selection);
                    drawCaptions(g, (char[]) super.captionTop, (char[]) super.pendingBack);
                    return;
                }
            case -10:
            case -3:
                {
                    paintScreen(g, false, false);
                    int topY = 0;
                    if (gs.getLines() != null) {
                        topY = gs.getLines().length * (font.getFrameCount() + 1) + 1;
                    }
                    int textHeight;
                    if (gs.getTexts()[0].length <= getAnimSecond()) {
                        textHeight = gs.getTexts()[0].length * (font.getFrameCount() + 1) - 1;
                    } else {
                        textHeight = getAnimSecond() * (font.getFrameCount() + 1) - 1;
                    }
                    int textY = (bottomY - textHeight) / 2;
                    drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), getAnimSecond(), true);
                    int arrowWidth = font.measureChars(bonusImage, 0, bonusImage.length);
                    int arrowX = super.width - arrowWidth;
                    int downArrowY = bottomY - font.getFrameCount() + topY + 5;
                    if (!animAtStart()) {
                        font.drawText(g, bonusImage, 0, bonusImage.length, arrowX, topY, 20);
                    }
                    if (!animFinished()) {
                        font.drawText(g, bonusLabel, 0, bonusLabel.length, arrowX, downArrowY, 20);
                    }
                    drawCaptions(g, (char[]) super.captionTop, (char[]) super.pendingBack);
                    return;
                }
            case -9:
            case -8:
            case -5:
            case -4:
            case -2:
                {
                    if (super.stateId != 5) {
                        if (gs.getCount() != -9 && gs.getCount() != -8) {
                            paintScreen(g, true, false);
                        } else {
                            paintScreen(g, false, false);
                        }
                    } else {
                        paintScreen(g, false, true);
                    }
                    int y = 0;
                    if (super.stateId != 5) {
                        if (gs.getLines() != null) {
                            if (headerImage != null) {
                                int linesHeight = (gs.getLines().length - 1) * 1
                                        + gs.getLines().length * GameScreen.aboutScreen.getFrameCount();
                                y = pendingState + (headerImage.getHeight() - linesHeight) / 2;
                            }
                            for (int line = 0; line < gs.getLines().length; line++) {
                                GameScreen.aboutScreen.drawText(g, gs.getLines()[line], 0, gs.getLines()[line].length,
                                        super.width / 2, y, 17);
                                y += GameScreen.aboutScreen.getFrameCount();
                            }
                        }
                        if (headerImage != null) {
                            y = pendingState + headerImage.getHeight() + subHeaderImage.getHeight();
                        }
                    }
                    if (instance.layoutMode == 1) {
                        y = pendingState + headerImage.getHeight() + subHeaderImage.getHeight();
                    }
                    if ((gs.getCount() == -9 || gs.getCount() == -8) && headerImage != null) {
                        y = pendingState + headerImage.getHeight();
                        if (subHeaderImage != null) {
                            y += subHeaderImage.getHeight();
                        }
                    }
                    int[] offset = new int[2];
                    int listHeight = bottomY - y;
                    if (gs.getCount() == -9 || gs.getCount() == -8) {
                        listHeight = bottomY;
                    }
                    if (gs.getTexts() != null) {
                        if (super.stateId == 5) {
                            setScreenData(offset, 0);
                            y += offset[1];
                        }
                        boolean showUpArrow = false;
                        int listWidth = super.width;
                        Image downArrowImage = getImage(27);
                        Image upArrowImage = getImage(111);
                        Image itemImage = getImage(9);
                        boolean showDownArrow = false;
                        int rowHeight;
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
                        if (showDownArrow && focusIndex != gs.getCurrentIndex()) {
                            focusIndex = -1;
                        }
                        g.clipRect(0, listY, listWidth, listHeight);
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
                            if (focusIndex != -1 && !needsRedraw && item != focusIndex && item != gs.getCurrentIndex()) {
                                if (selectedImage != null && itemImage != null) {
                                    listY += itemImage.getHeight();
                                } else {
                                    listY += gs.getTexts()[item].length * (font.getFrameCount() + 1 + 2);
                                }
                            } else {
                                if (gs.getCount() == -8 || gs.getCount() == -9) {
                                    selected = item == 0 - 1;
                                }
                                int maxLineWidth = 0;
                                int itemWidth = 0;
                                for (int line = 0; line < gs.getTexts()[item].length; line++) {
                                    maxLineWidth = Math.max(maxLineWidth,
                                            font.measureChars(gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length));
                                }
                                if (selected) {
                                    if (selectedImage != null && itemImage != null) {
                                        g.drawImage(selectedImage, (super.width - selectedImage.getWidth()) / 2, listY, 20);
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
                                    g.drawImage(itemImage, (super.width - itemImage.getWidth()) / 2, listY, 20);
                                    itemWidth = itemImage.getWidth();
                                }
                                int textColor;
                                if (!selected) {
                                    textColor = 16777215;
                                } else {
                                    textColor = 0;
                                }
                                g.setColor(textColor);
                                int itemType = gs.getValueAt(item);
                                int textY = listY - 0;
                                if (itemImage != null && (itemType == 83 || itemType == 98 || itemType == 100)) {
                                    textY += (itemImage.getHeight() - font.getFrameCount() * gs.getTexts()[item].length) / 2;
                                }
                                GameScreen itemFont;
                                if (selected) {
                                    itemFont = GameScreen.footerView;
                                } else {
                                    itemFont = GameScreen.aboutScreen;
                                }
                                int lineY = textY + 1;
                                if (itemType != 83 && itemType != 98 && itemType != 100) {
                                    if (gs.getTexts()[item].length > 1) {
                                        int clipX = g.getClipX();
                                        int clipY = g.getClipY();
                                        int clipWidth = g.getClipWidth();
                                        int clipHeight = g.getClipHeight();
                                        StringBuffer buffer = new StringBuffer();
                                        for (int part = 0; part < gs.getTexts()[item].length; part++) {
                                            if (0 < part) {
                                                buffer.append(' ');
                                            }
                                            buffer.append(gs.getTexts()[item][part]);
                                        }
                                        char[] joined = buffer.toString().toCharArray();
                                        int joinedWidth = itemFont.measureChars(joined, 0, joined.length);
                                        int textX = (super.width - itemWidth >> 1) + 15;
                                        if (!selected) {
                                            int length;
                                            for (length = joined.length; itemFont.measureChars(joined, 0, length) > itemWidth - 30; length--) {}
                                            if (length != joined.length && !selected) {
                                                joined = truncateText(joined, length);
                                                textX = super.width - itemFont.measureChars(joined, 0, joined.length) >> 1;
                                            }
                                        } else {
                                            // the selected entry scrolls sideways when it is too wide
                                            if (hoverIndex == item) {
                                                if ((int) super.totalTime > 100 && super.totalTime > 0L) {
                                                    super.totalTime = 0L;
                                                    if (!muted) {
                                                        focusIndex2 -= 3;
                                                    } else {
                                                        focusIndex2 = 0;
                                                        muted = false;
                                                        super.totalTime = -500;
                                                    }
                                                }
                                            } else {
                                                focusIndex2 = 0;
                                                super.totalTime = -500;
                                            }
                                            g.setClip((super.width - itemWidth >> 1) + 15, clipY, itemWidth - 30, clipHeight);
                                            textX += focusIndex2;
                                            if (!muted && textX + joinedWidth <= super.width - (super.width - itemWidth >> 1) - 15) {
                                                muted = true;
                                                super.totalTime = -500;
                                            }
                                        }
                                        itemFont.drawText(g, joined, 0, joined.length, textX, lineY, 68);
                                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                                    } else {
                                        itemFont.drawText(g, gs.getTexts()[item][0], 0, gs.getTexts()[item][0].length,
                                                super.width / 2, lineY - 0, 65);
                                    }
                                } else {
                                    for (int line = 0; line < gs.getTexts()[item].length; line++) {
                                        if (line == gs.getTexts()[item].length - 1 && !isInputFull()) {
                                            int inputWidth = font.measureChars(gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length - 1)
                                                    + font.measureChars(new char[]{'_'}, 0, 1);
                                            itemFont.drawText(g, gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length,
                                                    super.width - inputWidth >> 1, lineY, 20);
                                            lineY += itemFont.getFrameCount();
                                        } else {
                                            itemFont.drawText(g, gs.getTexts()[item][line], 0, gs.getTexts()[item][line].length,
                                                    super.width / 2, lineY, 65);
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
                                    hoverIndex = item;
                                }
                            }
                        }
                        focusIndex = gs.getCurrentIndex();
                        g.setClip(0, 0, super.width, super.height);
                        g.setColor(0);
                        if (showUpArrow) {
                            int arrowX = 0 + listWidth - font.measureChars(bonusImage, 0, bonusImage.length);
                            if (upArrowImage == null) {
                                font.drawText(g, bonusImage, 0, bonusImage.length, arrowX, y, 20);
                            } else {
                                g.drawImage(upArrowImage, super.width >> 1, y, 17);
                            }
                        }
                        if (showDownArrow) {
                            int arrowX = 0 + listWidth - font.measureChars(bonusLabel, 0, bonusLabel.length);
                            int arrowHeight;
                            if (downArrowImage == null) {
                                arrowHeight = font.getFrameCount();
                            } else {
                                arrowHeight = upArrowImage.getHeight();
                            }
                            int arrowY = y + arrowHeight + listHeight + 2;
                            if (downArrowImage == null) {
                                font.drawText(g, bonusLabel, 0, bonusLabel.length, arrowX, arrowY, 20);
                            } else {
                                g.drawImage(downArrowImage, super.width >> 1, arrowY, 17);
                            }
                        }
                    }
                    if (gs.getCount() == -9) {
                        System.out.println("rendering high score text");
                        int scoreY = super.height - font.getFrameCount() - 0;
                        for (int line = 0; line < bodyText.length; line++) {
                            font.drawText(g, bodyText[line], 0, bodyText[line].length, super.width / 2, scoreY, 289);
                            scoreY += font.getFrameCount() + 1;
                        }
                    }
                    drawCaptions(g, (char[]) super.captionTop, (char[]) super.pendingBack);
                    return;
                }
            case -7:
                {
                    g.setColor(12444);
                    g.fillRect(0, 0, super.width, super.height);
                    int logoY = super.height / 2 - headImage.getHeight() / 2;
                    g.drawImage(headImage, super.width / 2 - headImage.getWidth() / 2, logoY, 20);
                    if (hasUrl) {
                        int textY = super.height - font.getFrameCount() * gs.getTexts()[0].length - 0;
                        drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), gs.getTexts()[0].length, true);
                    }
                    int barY = GameScreen.fixedToInt(GameScreen.mulFixed(3072, GameScreen.toFixed(super.height)));
                    Image spinnerImage = getImage(123);
                    if (spinnerImage != null) {
                        int spinnerX = (super.width - 20) / 2;
                        g.setClip(spinnerX, logoY - spinnerImage.getHeight(), 20, spinnerImage.getHeight());
                        g.drawImage(spinnerImage, spinnerX - (int) super.stateElapsed / 100 % 3 * 20,
                                logoY - spinnerImage.getHeight(), 20);
                    }
                    g.setClip(0, 0, super.width, super.height);
                    setScreenData(iconX, 0);
                    g.drawImage(digitImages[7], iconX[0], barY, 20);
                    setScreenData(iconY, 1);
                    g.drawImage(digitImages[3], iconY[0], barY, 20);
                    setScreenData(iconW, 2);
                    g.drawImage(digitImages[2], iconW[0], barY, 20);
                    setScreenData(iconH, 3);
                    g.drawImage(digitImages[2], iconH[0], barY, 20);
                    if (getScreenValue(0) > getScreenItems(0)) {
                        // reveal further pieces as loading progresses
                        int progress = getScreenValue(0) - getScreenItems(0);
                        int x = iconX[0];
                        if (progress > 75) {
                            x += digitImages[7].getWidth();
                            g.drawImage(digitImages[8], x, barY, 20);
                        }
                        if (progress > 150) {
                            x += digitImages[8].getWidth();
                            g.drawImage(digitImages[5], x, barY, 20);
                        }
                        if (progress > 225) {
                            x += digitImages[5].getWidth();
                            g.drawImage(digitImages[1], x, barY, 20);
                        }
                        if (progress > 300) {
                            x += digitImages[1].getWidth();
                            g.drawImage(digitImages[6], x, barY, 20);
                        }
                        if (progress > 375) {
                            x = iconY[0] + digitImages[3].getWidth();
                            g.drawImage(digitImages[0], x, barY, 20);
                        }
                        if (progress > 450) {
                            x += digitImages[0].getWidth();
                            g.drawImage(digitImages[5], x, barY, 20);
                        }
                        if (progress > 525) {
                            x += digitImages[5].getWidth();
                            g.drawImage(digitImages[5], x, barY, 20);
                        }
                        if (progress > 600) {
                            x += digitImages[5].getWidth();
                            g.drawImage(digitImages[9], x, barY, 20);
                        }
                        if (progress > 675) {
                            x = iconW[0] + digitImages[2].getWidth();
                            g.drawImage(digitImages[8], x, barY, 20);
                        }
                        if (progress > 750) {
                            x += digitImages[8].getWidth();
                            g.drawImage(digitImages[4], x, barY, 20);
                        }
                        if (progress > 825) {
                            x = iconH[0] + digitImages[2].getWidth();
                            g.drawImage(digitImages[8], x, barY, 20);
                        }
                        if (progress > 900) {
                            x += digitImages[8].getWidth();
                            g.drawImage(digitImages[4], x, barY, 20);
                        }
                        if (progress > 975) {
                            int lastX = x + digitImages[4].getWidth();
                            g.drawImage(digitImages[10], lastX, barY, 20);
                        }
                    }
                    drawCaptions(g, (char[]) super.captionTop, (char[]) super.pendingBack);
                    break;
                }
            case -6:
                paintScreen(g, true, false);
                if (hasUrl) {
                    int textY = super.height - font.getFrameCount() * gs.getTexts()[0].length - 0;
                    drawLines(g, font, gs.getTexts()[0], 0, textY, super.width, getAnimValue(), gs.getTexts()[0].length, true);
                }
                drawCaptions(g, (char[]) super.captionTop, (char[]) super.pendingBack);
                return;
            default:
                break;
        }
    }
}
