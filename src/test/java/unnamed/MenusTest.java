/*
 * Drives the menu screens of the running MIDlet through the Emulator helper with key presses, then
 * checks item labels, state ids, saved fields and screenshots. Most tests begin with firstStart,
 * which walks a fresh store through the start screens to the main menu. Several stop the Emulator
 * and start it again to prove that a setting, a score or a wipe survived the restart. Changes the
 * board would make are injected through inFrame under the engine's paint lock. catchErrors and
 * stopAndCheckErrors bracket every test: they redirect System.err and fail on any stack trace that
 * runs through the game's package.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.choose;
import static unnamed.Emulator.field;
import static unnamed.Emulator.FIRE;
import static unnamed.Emulator.SOFT_LEFT;
import static unnamed.Emulator.SOFT_RIGHT;
import static unnamed.Emulator.DOWN;
import static unnamed.Emulator.UP;
import static unnamed.Emulator.RIGHT;
import static unnamed.Emulator.items;
import static unnamed.Emulator.press;
import static unnamed.Emulator.waitForState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The menu jobs, played with key presses on the running MIDlet; each test starts on a phone where it never ran. */
public class MenusTest {
    /**
     * Collects everything written to System.err during one test; JUnit 4 builds a new MenusTest
     * for each test method, so the buffer starts empty every time.
     */
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    /**
     * The stream System.err held before catchErrors swapped it, restored in stopAndCheckErrors
     * even when the test failed.
     */
    private PrintStream err;
    /**
     * Reassigned after each restart, so assertions read the game of the current run rather than
     * the stopped one.
     */
    private MenuScreen game;

    @Before
    public void catchErrors() throws Exception {
        err = System.err;
        // The PrintStream autoflushes into the buffer, so traces printed by the game's own threads
        // are in the buffer when the check reads it.
        System.setErr(new PrintStream(errors, true));
    }

    /** Stops the MIDlet and fails on a stack trace from the game (the emulator's own MIDI complaint aside). */
    @After
    public void stopAndCheckErrors() throws Exception {
        // Tests that end the MIDlet themselves, by Exit, More games or a wipe code, have already
        // stopped it, so only a MIDlet still running is stopped here.
        if (MenuScreen.instance != null && MenuScreen.instance.running) {
            Emulator.stop();
        }
        // Restored before scanning, so the AssertionError thrown below and later tests write to
        // the real stream.
        System.setErr(err);
        // Remembers the last line that is not a stack frame, which is the exception line that the
        // following frames belong to.
        String header = "";
        for (String line : errors.toString().split("\n")) {
            if (!line.trim().startsWith("at ") && !line.trim().startsWith("...")) {
                header = line;
            } else if (line.contains("unnamed.") && !header.contains("Midi") && !header.contains("SourceDataLine")) {
                // The whole captured output goes into the message, so the failing trace can be
                // read in the test report.
                throw new AssertionError(errors.toString());
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String text(char[][] lines) {
        StringBuilder text = new StringBuilder();
        for (char[] line : lines) {
            // Puts one space between wrapped lines and none before the first; the lines "Win a"
            // and "chip." give "Win a chip.".
            text.append(text.length() > 0 ? " " : "").append(line);
        }
        return text.toString();
    }

    /** Runs the change between two frames of the game, as the game's own code would. */
    private void inFrame(Runnable change) throws Exception {
        // field reads GameEngine's private paintLock by reflection. While the change holds it, no
        // frame can run between its steps, so, for example, completing level 0 and unlocking level
        // 1 arrive together.
        synchronized (field(GameEngine.class, game, "paintLock")) {
            change.run();
        }
    }

    /** A first start: the language list (index), the welcome, the sound question (answer), logo, splash, menu. */
    private void firstStart(int language, int soundAnswer, String... properties) throws Exception {
        // startAfresh begins on an empty store, which is what brings up the language list at (5,
        // 0).
        game = Emulator.startAfresh(properties);
        // Each wait pins the screen before the next key, so a press is never taken by the screen
        // before it.
        waitForState(5, 0);
        // language counts DOWN presses from the first entry: 0 keeps the first language, 1 selects
        // the second.
        for (int i = 0; i < language; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForState(5, 25);
        press(FIRE);
        waitForState(5, 1);
        // soundAnswer is the key itself: the tests pass SOFT_LEFT for yes, after which soundOn is
        // true, and SOFT_RIGHT for no.
        press(soundAnswer);
        toMenu();
    }

    /**
     * Used after the sound question has been answered, both on a first start and after a restart:
     * it waits for (5, 3), presses FIRE past it and waits for the main menu at (5, 5).
     */
    private void toMenu() throws Exception {
        waitForState(5, 3);
        press(FIRE);
        waitForState(5, 5);
    }

    /** Waits until the MIDlet has ended and saved. */
    private void ended() throws Exception {
        Emulator.waitFor("the MIDlet to end", () -> !game.running);
        // The extra frames give the saving on the way out time to finish before a restart reads
        // the store.
        Emulator.frames(5);
    }

    private static String selected() {
        // Reads MenuScreen.instance rather than game, so it follows the instance of the current
        // run.
        return items().get(MenuScreen.instance.currentScreen.getCurrentIndex());
    }

    /** Waits until the selected item reads this label, as the tests wait for a screen. */
    private static void waitForSelected(String label) throws Exception {
        // Used after a toggle, where the label changes in place while the state id stays the same,
        // so waitForState could not see the change.
        Emulator.waitFor("the label " + label, () -> label.equals(selected()));
    }

    /** New game on a fresh store, level 1, past its intro. */
    private void startLevel() throws Exception {
        // On a fresh store the first main menu item is New game; with a saved session PlayTest
        // finds Continue there instead.
        choose(items().get(0));
        waitForState(14, -1);
        // PlayTest.startLevel presses FIRE on the selected level and waits past its intro until
        // the first spin can be made.
        PlayTest.startLevel();
    }

    private void pauseLevel() throws Exception {
        press(SOFT_RIGHT);
        // (7, 44) is the pause menu, whose items the tests read as Resume, Sound, Help and Quit
        // level.
        waitForState(7, 44);
    }

    private static BufferedImage screen(String name) throws Exception {
        // Four frames let the last key take effect on screen before the shot; the PNG the Emulator
        // writes under target/screens is read back.
        Emulator.frames(4);
        Emulator.screenshot(name);
        return ImageIO.read(new File("target/screens/" + name + ".png"));
    }

    private static int count(BufferedImage image, String resource) throws Exception {
        BufferedImage art = ImageIO.read(MenusTest.class.getResource(resource));
        // The centre pixel of the stamp art serves as its signature colour. A count above zero
        // means that art is on screen, and zero means it is absent, so the normal and dimmed art
        // must differ at their centres.
        int colour = art.getRGB(art.getWidth() / 2, art.getHeight() / 2);
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // An exact ARGB match, alpha included.
                count += image.getRGB(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }

    /** The left edge of the cursor's yellow frame on the stamps grid. */
    private static int cursorX(BufferedImage image) {
        // Scanning column by column from the left makes the first pure yellow pixel the frame's
        // left edge; the mask ignores alpha, and -1 means no yellow on screen.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0xFFFF00) {
                    return x;
                }
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- language

    @Test
    public void languageOfTheFirstStartAndOfOptionsIsSavedAndEveryScreenUsesIt() throws Exception {
        // Calls startAfresh directly instead of firstStart, so the language list can be checked
        // before any choice is made.
        game = Emulator.startAfresh();
        waitForState(5, 0);
        // The right soft key does not leave the language list: five frames later stateId is still
        // 0.
        press(SOFT_RIGHT);
        Emulator.frames(5);
        assertEquals(0, game.stateId);
        // Three DOWN presses pick the fourth entry, whose index 3 is asserted after the restart.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(5, 25);
        assertEquals(Arrays.asList("Willkommen bei Slingo Quest! Ahoi, Schatzsucher!"), items());
        press(FIRE);
        waitForState(5, 1);
        // SOFT_RIGHT answers the sound question with no.
        press(SOFT_RIGHT);
        toMenu();
        assertEquals(Arrays.asList("Neues Spiel", "Stempel", "Optionen", "Hilfe", "Info", "Beenden"), items());
        Emulator.stop();

        game = Emulator.start();
        // The restart goes straight to the sound question (5, 1), skipping the language list,
        // because a language is now stored.
        waitForState(5, 1);
        assertEquals(3, game.langIndex);
        press(SOFT_RIGHT);
        toMenu();
        choose("Stempel");
        waitForState(13, -1);
        // The stamp texts, the level names and the pause menu are each checked in the chosen
        // language, so every screen reads the saved value.
        assertEquals("Gewinne einen Freidreh-Chip.", text(game.cellGlyphs[0]));
        press(SOFT_RIGHT);
        waitForState(5, 5);
        choose("Neues Spiel");
        waitForState(14, -1);
        press(SOFT_RIGHT);
        waitForState(5, 5);
        choose("Optionen");
        waitForState(5, 6);
        choose("Sprache");
        waitForState(5, 16);
        // Choosing a language returns to the options (5, 6), whose labels are already in French.
        choose("Français");
        waitForState(5, 6);
        assertEquals(Arrays.asList("Langue", "Son : non", "Retour"), items());
        press(SOFT_RIGHT);
        waitForState(5, 5);
        choose("Tampons");
        waitForState(13, -1);
        assertEquals("Gagnez un jeton de tour gratuit.", text(game.cellGlyphs[0]));
        press(SOFT_RIGHT);
        waitForState(5, 5);
        choose("Nouvelle partie");
        waitForState(14, -1);
        // itemNames, private to MenuScreen, is read by reflection; its first entry is the first
        // level's name.
        assertEquals("Baie Perroquet", new String(((char[][]) field(MenuScreen.class, game, "itemNames"))[0]));
        PlayTest.startLevel();
        pauseLevel();
        assertEquals(Arrays.asList("Reprendre", "Son : non", "Aide", "Quitter le niveau"), items());
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        // langIndex 1 after the next restart shows the language chosen in Options was saved as
        // well.
        assertEquals(1, game.langIndex);
    }

    // ---------------------------------------------------------------- sound

    @Test
    public void soundYesPlaysTheTitleTuneAndIsKeptWhenTheCountdownRunsOutOnTheNextStart() throws Exception {
        // SOFT_LEFT answers yes, and the title tune then plays at playingIndex 0.
        firstStart(0, SOFT_LEFT);
        assertTrue(game.soundOn);
        assertEquals(0, game.playingIndex);
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        assertEquals(Arrays.asList("Play with sound? If you do not choose, sound stays on in 10 seconds."), items());
        // DOWN and UP do not answer the question: stateId stays 1.
        press(DOWN);
        press(UP);
        assertEquals(1, game.stateId);
        // No answer key is pressed, so toMenu waits while the countdown runs out; soundOn is still
        // true from the saved yes.
        toMenu();
        assertTrue(game.soundOn);
    }

    @Test
    public void soundNoStaysSilentAndTheOptionsAndPauseMenuToggleItAndSaveIt() throws Exception {
        firstStart(0, SOFT_RIGHT);
        assertFalse(game.soundOn);
        // With no as the answer no player exists and playingIndex is -1.
        assertNull(game.player);
        assertEquals(-1, game.playingIndex);
        choose("Options");
        waitForState(5, 6);
        choose("Sound: Off");
        // Each toggle creates or drops the player: it is non-null while sound is on and null again
        // once sound is off.
        waitForSelected("Sound: On");
        assertTrue(game.soundOn);
        assertNotNull(game.player);
        choose("Sound: On");
        waitForSelected("Sound: Off");
        assertNull(game.player);
        press(SOFT_RIGHT);
        waitForState(5, 5);
        startLevel();
        pauseLevel();
        choose("Sound: Off");
        waitForSelected("Sound: On");
        assertEquals(Arrays.asList("Resume", "Sound: On", "Help", "Quit level"), items());
        // Turning sound on from the pause menu sets playingIndex to 5 rather than the title's 0.
        assertEquals(5, game.playingIndex);
        // SOFT_RIGHT leaves the pause menu back to the level at state 8.
        press(SOFT_RIGHT);
        waitForState(8, -1);
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        // soundOn true after the restart shows the toggle made in the pause menu was saved.
        assertTrue(game.soundOn);
    }

    // ---------------------------------------------------------------- options

    @Test
    public void resetProgressShowsOnlyWithProgressAsksAndWipesTheLevelsButKeepsTheOptions() throws Exception {
        firstStart(0, SOFT_LEFT);
        choose("Options");
        waitForState(5, 6);
        // With no progress stored, Reset progress is not among the options.
        assertEquals(Arrays.asList("Language", "Sound: On", "Back"), items());
        press(SOFT_RIGHT);
        waitForState(5, 5);
        // what the board records after level 1
        inFrame(() -> {
            game.setLevelCompleted(0, true);
            game.setLevelUnlocked(1, true);
            game.addMaskFlags(1);
        });
        choose("Options");
        waitForState(5, 6);
        choose("Reset progress");
        waitForState(5, 17);
        assertEquals(Arrays.asList("Erase all progress?"), items());
        // SOFT_RIGHT on the question answers no, and level 0 stays completed.
        press(SOFT_RIGHT);
        waitForState(5, 6);
        assertTrue(game.isLevelCompleted(0));
        choose("Reset progress");
        waitForState(5, 17);
        // SOFT_LEFT answers yes and leads to the confirmation at (5, 24).
        press(SOFT_LEFT);
        waitForState(5, 24);
        assertEquals(Arrays.asList("All progress has been erased."), items());
        press(SOFT_RIGHT);
        waitForState(5, 6);
        // After the wipe the entry is gone again, so its presence follows the stored progress.
        assertEquals(Arrays.asList("Language", "Sound: On", "Back"), items());
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        // Sound and language survive the restart, while the completion, the unlock and mask flag 1
        // are all cleared.
        assertTrue(game.soundOn);
        assertEquals(0, game.langIndex);
        press(SOFT_LEFT);
        toMenu();
        assertFalse(game.isLevelCompleted(0));
        assertFalse(game.isLevelUnlocked(1));
        assertFalse(game.hasMaskFlags(1));
    }

    // ---------------------------------------------------------------- help, about

    @Test
    public void helpShowsTheRulesAndControlsPagesScrolledWithUpAndDownAndBackReturns() throws Exception {
        firstStart(0, SOFT_RIGHT);
        choose("Help");
        waitForState(5, 11);
        assertEquals(Arrays.asList("How to play", "Controls", "Back"), items());
        choose("How to play");
        waitForState(5, 12);
        assertTrue(items().get(0).startsWith("Press Fire to spin the five reels."));
        // getAnimValue follows the page's scroll position: UP at the top stays 0, two DOWN presses
        // give 2, and one UP gives 1.
        press(UP);
        assertEquals(0, game.getAnimValue());
        press(DOWN);
        press(DOWN);
        assertEquals(2, game.getAnimValue());
        press(UP);
        assertEquals(1, game.getAnimValue());
        // SOFT_RIGHT steps back one screen each time: from a page to the help list (5, 11), then
        // to the main menu.
        press(SOFT_RIGHT);
        waitForState(5, 11);
        choose("Controls");
        waitForState(5, 13);
        assertTrue(items().get(0).endsWith("Menu (right soft key): game menu."));
        press(SOFT_RIGHT);
        waitForState(5, 11);
        press(SOFT_RIGHT);
        waitForState(5, 5);
    }

    @Test
    public void aboutShowsNameVersionAndVendorOfTheMidlet() throws Exception {
        firstStart(0, SOFT_RIGHT);
        choose("About");
        waitForState(5, 14);
        assertEquals(Arrays.asList("Slingo Quest Version 1.0.0 Ixtatec"), items());
        // FIRE and SOFT_LEFT leave the about screen open at state 14; only SOFT_RIGHT returns to
        // the menu.
        press(FIRE);
        press(SOFT_LEFT);
        assertEquals(14, game.stateId);
        press(SOFT_RIGHT);
        waitForState(5, 5);
    }

    // ---------------------------------------------------------------- stamps

    @Test
    public void stampsShowTheGridDimmedUntilEarnedTheCursorMovesAndFireOpensTheDescription() throws Exception {
        firstStart(0, SOFT_RIGHT);
        // the board earns stamp 0 (Joker, shown as stamp01); stamp 4 (Free Spin, stamp03, top left) is not earned
        inFrame(() -> game.setIndexFlag(0));
        choose("Stamps");
        waitForState(13, -1);
        BufferedImage grid = screen("stamps");
        // popupSize 0 means no description is open when the grid first shows.
        assertEquals(0, game.popupSize);
        assertTrue(count(grid, "/stamp01.png") > 0);
        assertEquals(0, count(grid, "/stamp01dimmed.png"));
        assertEquals(0, count(grid, "/stamp03.png"));
        assertTrue(count(grid, "/stamp03dimmed.png") > 0);
        // Three RIGHT presses bring the cursor back to the same left edge, so moving right wraps
        // around the row.
        int left = cursorX(grid);
        press(RIGHT);
        assertTrue(cursorX(screen("stamps_right")) > left);
        press(RIGHT);
        press(RIGHT);
        assertEquals(left, cursorX(screen("stamps_round")));
        // fire on the dimmed stamp opens its description; back closes it, then leaves the grid
        press(FIRE);
        // The description grows over several frames until popupSize reaches dialogWidth, so the
        // wait is on that size and not on a state.
        Emulator.waitFor("the description to open", () -> game.popupSize == game.dialogWidth);
        screen("stamp_popup");
        press(SOFT_RIGHT);
        Emulator.waitFor("the description to close", () -> game.popupSize == 0);
        // Closing the description stays on the grid at state 13.
        assertEquals(13, game.currentState());
        press(SOFT_RIGHT);
        waitForState(5, 5);
    }

    // ---------------------------------------------------------------- high scores

    @Test
    public void highScoresStartWithTenDefaultsAndKeepANewScoreInItsPlace() throws Exception {
        firstStart(0, SOFT_RIGHT);
        startLevel();
        // a score below the ten defaults stays out; one that enters is shown over the game as the board does
        int[] rank = new int[2];
        inFrame(() -> {
            rank[0] = game.insertHighScore("LOW".toCharArray(), 999);
            rank[1] = game.insertHighScore("NEW".toCharArray(), 65000);
            // pushState(4) opens the table over the running level, and it shows as (6, 10).
            game.pushState(4);
        });
        assertArrayEquals(new int[] {-1, 5}, rank);
        waitForState(6, 10);
        assertEquals(Arrays.asList("1. ACE - 100000", "2. ZIP - 90000", "3. JET - 80000", "4. FOX - 70000",
                "5. NEW - 65000", "6. SKY - 60000", "7. ORB - 40000", "8. GEM - 20000", "9. ICE - 10000",
                "10. OAK - 5000"), items());
        screen("highscores");
        // FIRE closes the table back to the level at state 8.
        press(FIRE);
        waitForState(8, -1);
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        press(SOFT_RIGHT);
        toMenu();
        // After the restart NEW sits at index 4 and the tenth score is 5000, so the list was saved
        // with the new entry in place.
        assertEquals("NEW", new String(game.highScoreNames[4]));
        assertEquals(5000, game.highScores[9]);
    }

    // ---------------------------------------------------------------- exit, more games

    @Test
    public void exitAsksNoReturnsAndYesSavesAndEnds() throws Exception {
        firstStart(0, SOFT_RIGHT);
        choose("Exit");
        waitForState(5, 15);
        assertEquals(Arrays.asList("Exit Slingo Quest?"), items());
        // SOFT_RIGHT answers no and returns to the menu.
        press(SOFT_RIGHT);
        waitForState(5, 5);
        // A score inserted after the no lets the restart show that the later yes saved: 95000
        // lands behind ACE's 100000, at index 1.
        inFrame(() -> game.insertHighScore("BYE".toCharArray(), 95000));
        // SOFT_RIGHT on the main menu also opens the exit question.
        press(SOFT_RIGHT);
        waitForState(5, 15);
        press(SOFT_LEFT);
        ended();

        game = Emulator.start();
        waitForState(5, 1);
        press(SOFT_RIGHT);
        toMenu();
        assertEquals("BYE", new String(game.highScoreNames[1]));
    }

    @Test
    public void moreGamesIsOfferedWithACatalogAddressAndYesSavesAndOpensIt() throws Exception {
        // requests collects each address the MIDlet asks the platform to open, and clearing it
        // keeps earlier tests out of the check.
        Emulator.requests.clear();
        // With the catalog property set, More games appears between Options and Help; without it
        // the menu has six items, as in the last test.
        firstStart(0, SOFT_RIGHT, "UNITYGAMECATALOGURL: http://games.example/slingo");
        assertEquals(Arrays.asList("New game", "Stamps", "Options", "More games", "Help", "About", "Exit"), items());
        choose("More games");
        waitForState(5, 8);
        // SOFT_RIGHT declines, so the menu returns and nothing is requested.
        press(SOFT_RIGHT);
        waitForState(5, 5);
        assertTrue(Emulator.requests.isEmpty());
        inFrame(() -> game.insertHighScore("WEB".toCharArray(), 95000));
        choose("More games");
        waitForState(5, 8);
        // SOFT_LEFT accepts: the MIDlet ends, and the only request is the catalog address.
        press(SOFT_LEFT);
        ended();
        assertEquals(Arrays.asList("http://games.example/slingo"), Emulator.requests);

        game = Emulator.start();
        waitForState(5, 1);
        press(SOFT_RIGHT);
        toMenu();
        // WEB at index 1 after the restart shows the yes saved before ending.
        assertEquals("WEB", new String(game.highScoreNames[1]));
    }

    // ---------------------------------------------------------------- pausing

    @Test
    public void hidingTheMidletOnTheLoadingSplashOrTheSoundQuestionPausesItUntilFire() throws Exception {
        game = Emulator.startAfresh();
        // Waits for state 2 so the hide lands on the loading splash.
        waitForState(2, -1);
        game.hideNotify();
        game.showNotify();
        // Hiding and showing moves to the pause screen (12, 2).
        waitForState(12, 2);
        // Forty frames later it is still paused; nothing advances until FIRE.
        Emulator.frames(40);
        assertEquals(12, game.currentState());
        press(FIRE);
        // FIRE resumes into the language list, the screen that follows the splash on a fresh
        // store.
        waitForState(5, 0);
        press(FIRE);
        waitForState(5, 25);
        press(FIRE);
        waitForState(5, 1);
        game.hideNotify();
        Emulator.frames(5);
        game.showNotify();
        waitForState(12, 2);
        // The countdown is sampled while paused. After 25 frames and a SOFT_LEFT it is unchanged,
        // and the screen is still 12, so both the countdown and the answer key wait on the pause.
        int count = game.soundCountdown;
        Emulator.frames(25);
        press(SOFT_LEFT);
        assertEquals(12, game.currentState());
        assertEquals(count, game.soundCountdown);
        press(FIRE);
        waitForState(5, 1);
        assertEquals(count, game.soundCountdown);
        // SOFT_RIGHT answers no.
        press(SOFT_RIGHT);
        toMenu();
    }

    // ---------------------------------------------------------------- typed codes

    @Test
    public void codesShowFrameRateAndMemoryAndOpenEveryLevelOnlyOnTheLevelSelection() throws Exception {
        firstStart(0, SOFT_RIGHT);
        // lineHeight is the textLayer's frame count plus one; the probes at y = lineHeight + 1 and
        // 2 * lineHeight + 1 test the second and third overlay lines.
        int lineHeight = game.textLayer.getFrameCount() + 1;
        BufferedImage plain = screen("hud_none");
        // #2005 and #2006 each toggle an overlay: typed once they show it, typed again they hide
        // it.
        Emulator.type("#2005");
        BufferedImage fps = screen("hud_fps");
        Emulator.type("#2006");
        BufferedImage memory = screen("hud_memory");
        Emulator.type("#2005");
        Emulator.type("#2006");
        choose("Options");
        waitForState(5, 6);
        BufferedImage none = screen("hud_off");
        // With the frame rate alone only the first line is white at x = 1; adding memory whitens
        // the next two lines; after both codes are typed again nothing is white there.
        assertTrue((plain.getRGB(1, 1) & 0xFFFFFF) != 0xFFFFFF);
        assertEquals(0xFFFFFF, fps.getRGB(1, 1) & 0xFFFFFF);
        assertTrue((fps.getRGB(1, lineHeight + 1) & 0xFFFFFF) != 0xFFFFFF);
        assertEquals(0xFFFFFF, memory.getRGB(1, lineHeight + 1) & 0xFFFFFF);
        assertEquals(0xFFFFFF, memory.getRGB(1, 2 * lineHeight + 1) & 0xFFFFFF);
        assertTrue((none.getRGB(1, 1) & 0xFFFFFF) != 0xFFFFFF);
        press(SOFT_RIGHT);
        waitForState(5, 5);

        // On the main menu #0713 opens nothing: level 30 stays locked.
        Emulator.type("#0713");
        Emulator.frames(3);
        assertFalse(game.isLevelUnlocked(30));
        choose("New game");
        waitForState(14, -1);
        press(DOWN);
        // A closed level selected with DOWN leaves pendingObject null.
        Emulator.waitFor("no choice on a closed level", () -> game.pendingObject == null);
        Emulator.type("#0713");
        // Typed on the level selection, the same code unlocks level 30, and the selected level
        // then has a pending choice.
        Emulator.waitFor("every level to open", () -> game.isLevelUnlocked(30) && game.pendingObject != null);
    }

    @Test
    public void code8675309WipesEverythingAndEndsAndCode3000ForgetsTheAccount() throws Exception {
        // Language index 1 and sound yes, so the wipe can be seen returning both to a first start.
        firstStart(1, SOFT_LEFT);
        // An account name, navTarget 3, progress, a mask flag and a top score give #3000 and the
        // wipe something to clear.
        inFrame(() -> {
            game.setInputText("JOE");
            game.navTarget = 3;
            game.setLevelCompleted(0, true);
            game.addMaskFlags(1);
            game.insertHighScore("TOP".toCharArray(), 200000);
        });
        Emulator.type("#3000");
        // #3000 sets navTarget to -1 and empties the display text.
        Emulator.waitFor("the account to be forgotten", () -> game.navTarget == -1);
        assertEquals("", new String(game.getDisplayText(false)));
        inFrame(() -> {
            game.setInputText("JOE");
            // setInputText(null) after "JOE" empties the text rather than keeping "JOE".
            game.setInputText(null);
        });
        assertEquals("", new String(game.getDisplayText(false)));
        Emulator.stop();

        game = Emulator.start();
        waitForState(5, 1);
        press(SOFT_LEFT);
        toMenu();
        assertEquals("", new String(game.getDisplayText(false)));
        // After the restart the name stays forgotten while level 0 is still completed, so #3000
        // left the progress alone.
        assertTrue(game.isLevelCompleted(0));
        // #8675309 ends the MIDlet by itself, with no confirmation.
        Emulator.type("#8675309");
        ended();

        game = Emulator.start();
        // The next start opens the language list with sound off, as a fresh store does.
        waitForState(5, 0);
        assertFalse(game.soundOn);
        press(FIRE);
        waitForState(5, 25);
        press(FIRE);
        waitForState(5, 1);
        press(SOFT_RIGHT);
        toMenu();
        assertFalse(game.isLevelCompleted(0));
        assertFalse(game.hasMaskFlags(1));
        // TOP is gone: ACE leads again, there are ten scores, and without the catalog property
        // More games is not in the menu.
        assertEquals("ACE", new String(game.highScoreNames[0]));
        assertEquals(10, game.getHighScoreCount());
        assertEquals(Arrays.asList("New game", "Stamps", "Options", "Help", "About", "Exit"), items());
    }
}
