package unnamed;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine
        implements PlayerListener, Runnable {
    public static MenuScreen instance;
    public GameScreen screen;
    private int flagMask;
    public int frame;
    private int cursor;
    private int cursor2;
    private int cursor3;
    public int boardCount;
    public boolean dirty, needsRedraw;
    public boolean dirty2;
    private long blinkTimer;
    public int hoverIndex;
    public int lives;
    public int focusIndex;
    public int bonus;
    public int pendingMode;
    public int pendingSubMode;
    public Image[] digitImages;
    private char[][] labels;
    public char[][] strings;
    public int bottomY;
    private Image centerImage;
    public Image headImage;
    public boolean isPlaying;
    public boolean confirmPending, hasTarget;
    public int focusIndex2;
    private Hashtable imageCache;
    private int[] itemIds;
    private int pendingState;
    private byte[] buffer;

    public final void paintScreen(Graphics g, boolean showDynamic, boolean notFocused) {
        if (dirty) {
            needsRedraw = true;
            dirty = false;

            int dynamicYOffset = 0;
            switch (stateId) {
                case 5:
                    int bounds[] = new int[2];
                    setScreenData(bounds, 0);
                    dynamicYOffset = bounds[1];
                    break;
            }
            switch (frame) {
                case 1:
                    Image pageImage = getImage(24);
                    for (int i = 0; i < width / pageImage.getWidth(); i++)
                        g.drawImage(pageImage, i * pageImage.getWidth(), 0, 20);
                    if (pageImage.getHeight() < height) {
                        // Background white
                        g.setColor(16777215);
                        g.fillRect(0, pageImage.getHeight(), width, height - pageImage.getHeight());
                    }
                    if (MenuScreen.instance.peekStack() != 7)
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
                                g.drawImage(pageHeaderImage, 0, pageImage.getHeight() - pageHeaderImage.getHeight(), 20);
                                g.drawImage(getImage(25), 0, 0, 20);

                                Image searchBar = getImage(23);
                                int searchBarTX = (width - searchBar.getWidth()) / 2, searchBarTY = pendingState + dynamicYOffset, searchBarHeight = searchBar.getHeight();
                                g.drawImage(searchBar, searchBarTX, searchBarTY, 20);

                                if (notFocused) {
                                    Image hideDecor = getImage(13);
                                    g.drawImage(hideDecor, (width - hideDecor.getWidth()) / 2, GameScreen.fixedToInt(GameScreen.mulFixed(204, GameScreen.toFixed(width))), 20);
                                }
                                Image menu2s = this.getImage(11);
                                Image keyboard = this.getImage(12);
                                int searchTY = searchBarTY + searchBarHeight,
                                        searchTX = searchBarTX + (searchBar.getWidth() - menu2s.getWidth()) / 2;
                                g.drawImage(menu2s, searchTX, searchTY, 20);
                                // The lower image and its markers are drawn only on request
                                if (showDynamic) {
                                    int searchButtonTX = searchBarTX + (searchBar.getWidth() - keyboard.getWidth()) / 2,
                                            searchButtonTY = searchTY + menu2s.getHeight() + this.getImage(9).getHeight() * currentScreen.getTexts().length;
                                    g.drawImage(keyboard, searchButtonTX, searchButtonTY, 20);

                                    Image clearter = this.getImage(7 + (flashOn ? 1 : 0));
                                    g.drawImage(clearter, searchBarTX + searchBar.getWidth() - clearter.getWidth(), searchBarTY, 20);
                                    g.drawImage(clearter, searchBarTX + (searchBar.getWidth() >> 1), searchButtonTY, 17);
                                }
                                break;
                        }
                    break;
                case 2:
                    GameScreen.drawGradientBackground(g, height / 11, height / 11, height - (height / 11 * 2));
                    break;
                case 0:
                    g.drawImage(centerImage, width / 2, height / 2, 3 /* centered */);
                    break;
            }
        } else
            needsRedraw = false;
    }

    public final GameScreen createScreen(int state, int slot) {
        GameScreen screen;
        int layerBelow = peekStack();
        int current_1 = super.currentScreen.getCount();
        switch (layerBelow) {
            default:
                screen = null;
                break;
            case 4:
            case 6:
                screen = createStateScreen(state);
                break;
            case 12:
                openMenu(2, -3, getText(342, strings, 10),
                        -3, -3, null, null);
                queueText(2, 0, getText(369, strings, 10), null, -1);
                screen = buildScreen();
                break;
            case 7:
            case 9:
                try {
                    dirty = true;
                    screen = super.currentScreen;
                    instance.dirty = ((previousState != stateId) && (state != stateId));
                    switch (state) {
                        default:
                            instance.dirty = false;
                            break;
                        case 44:
                            openMenu(44, -14, getText(342, strings, 10),
                                    -2, -1, getSlotTwoObject(),
                                    getSlotOneObject());
                            queueText(44, 116, getText(339, strings, 10), null, -1);
                            queueText(44, 119, getText(!soundOn ? 359 : 358, strings, 10), null,
                                    -1);
                            queueText(44, 120, getText(356, strings, 10), null, 46);
                            queueText(44, 121, getText(341, strings, 10), null, 45);
                            screen = buildScreen();
                            break;
                        case 13:
                        case 12:
                            screen = buildMenu2(state, 46);
                            break;
                        case 46:
                            screen = buildMenu2(state, 44);
                            break;
                        case 45:
                            openMenu(45, -3, null, -1, 44,
                                    getSlotThreeObject(), getSlotFourObject());
                            queueText(45, 0, getText(340, strings, 10), null, -4);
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
                screen = createStateScreen(state);
                switch (state) {
                    default:
                        break;
                    case 4: {
                        // Center the short row and the long row of digit images
                        int startX = (width - (digitImages[7].getWidth() + digitImages[3].getWidth()
                                + digitImages[2].getWidth() * 2)) / 2;
                        int rowWidth = digitImages[8].getWidth() * 3
                                + digitImages[5].getWidth() * 3
                                + digitImages[2].getWidth() * 2
                                + digitImages[4].getWidth() * 2
                                + digitImages[7].getWidth()
                                + digitImages[1].getWidth()
                                + digitImages[6].getWidth()
                                + digitImages[3].getWidth()
                                + digitImages[0].getWidth()
                                + digitImages[9].getWidth()
                                + digitImages[10].getWidth();
                        int w = (width - rowWidth) / 2;
                        int offset1 = digitImages[7].getWidth()
                                + digitImages[8].getWidth() + digitImages[5].getWidth()
                                + digitImages[1].getWidth() + digitImages[6].getWidth();
                        int offset2 = offset1 + digitImages[3].getWidth() + digitImages[0].getWidth()
                                + digitImages[5].getWidth() * 2
                                + digitImages[9].getWidth();
                        int lastX = w + (offset2 + digitImages[2].getWidth()
                                + digitImages[8].getWidth() + digitImages[4].getWidth());

                        queueSlide(startX, 0, w, 0, 750, 0);
                        queueSlide(startX + digitImages[7].getWidth(), 0, w + offset1, 0, 750, 1);
                        queueSlide(startX + digitImages[7].getWidth()
                                + digitImages[3].getWidth(), 0, w + offset2, 0, 750, 2);
                        queueSlide(startX + digitImages[7].getWidth()
                                + digitImages[3].getWidth() + digitImages[2].getWidth(), 0, lastX, 0, 750, 3);
                        break;
                    }
                    case 5: {
                        int toTopUtilFirstItemOffset = GameScreen.fixedToInt(GameScreen.mulFixed(696, GameScreen.toFixed(width)))
                                + (getImage(9).getHeight() * currentScreen.getTexts().length + getImage(11).getHeight()
                                + getImage(12).getHeight() + getImage(23).getHeight());
                        queueSlide(0, toTopUtilFirstItemOffset * -1, 0, 5, 550, 0);
                        queueSlide(0, 5, 0, 5, 50, 0);
                        queueSlide(0, 5, 0, 0, 100, 0);
                        break;
                    }
                }
                switch (slot) {
                    case 4:
                    case 5:
                        pauseScreens();
                }
                break;
        }
        dirty2 = true;
        hoverIndex = -1;
        focusIndex2 = 0;
        if (previousState != stateId)
            dirty = true;

        focusIndex = -1;

        if (screen != null) {
            Image downArrow = getImage(27);
            Image targetImage = getImage(9);
            switch (screen.getCount()) {
                default:
                    break;
                case -10:
                    bottomY = height - 1 * this.screen
                            .getFrameCount();
                    break;
                case -9:
                case -8:
                case -5:
                case -4:
                case -3:
                case -2:
                    bottomY = height - this.screen.getFrameCount();
                    break;
            }
            if ((current_1 != -1) && (current_1 != -2) && (current_1 != -4)
                    && (current_1 != -5)) {
                prevAnim();
            }
            if ((screen.getCount() != -1) && (screen.getCount() != -2)
                    && (screen.getCount() != -4)
                    && (screen.getCount() != -5)) {
                int nextAnim = 2 * (this.screen.getFrameCount() + 1);

                int nextAnim2 = this.screen.getFrameCount() + 1 + 2;
                if (targetImage != null)
                    nextAnim2 = targetImage.getHeight();
                if (downArrow != null)
                    nextAnim = 2 * (downArrow.getHeight() + 1);
                if ((screen.getCount() == -9)
                        || (screen.getCount() == -8))
                // These lists sit above the bar images
                {
                    int newAnim_1 = (bottomY
                            - (this.screen.getFrameCount()));
                    Image bgImageSearch = getImage(23);
                    Image animSearchText = getImage(11);
                    if ((bgImageSearch != null)
                            || (animSearchText != null))
                        newAnim_1 -= pendingState;
                    if (bgImageSearch != null)
                        newAnim_1 -= bgImageSearch.getHeight();
                    if (animSearchText != null)
                        newAnim_1 -= animSearchText.getHeight();
                    setAnim(newAnim_1 - nextAnim,
                            screen.getTotalHeight(),
                            nextAnim2, 0, false);
                    bottomY = newAnim_1;
                    return screen;
                }
                setAnim(bottomY - nextAnim,
                        screen.getTotalHeight(),
                        nextAnim2, 0, false);
            }
        }

        return screen;
    }

    public final void resetMenu() {
        if (hasTarget) {
            bonus = pendingMode;
            lives = pendingSubMode;
            hasTarget = false;
        }
        flagMask = GameScreen.fixedToInt(GameScreen.mulFixed(3072,
                GameScreen.toFixed(width)));
        if ((isPlaying) || (confirmPending)) {
            openMenu(22, -12, "".toCharArray(), -2,
                    -4, getSlotFiveObject(), null);
            queueText(22, 0, "".toCharArray(), null, -4);
            GameScreen next = buildScreen();
            next.queueLoadB(null, -4);
            pendingBack = null;
            next.queueLoad(getSlotFiveObject(), -2);
            pendingFront = (getSlotFiveObject());
        } else {
            openMenu(22, -12, "".toCharArray(), -2,
                    -4, getSlotTwoObject(),
                    getSlotOneObject());
            queueText(22, 0, "".toCharArray(), null, -4);
            GameScreen next = buildScreen();
            next.queueLoadB(getSlotOneObject(), -4);
            pendingBack = (getSlotOneObject());
            next.queueLoad(getSlotTwoObject(), -2);
            pendingFront = (getSlotTwoObject());
        }
        blinkTimer = 0;
    }
}
