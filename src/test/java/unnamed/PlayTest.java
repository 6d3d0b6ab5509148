/*
 * Plays whole sessions with key presses and checks what the level selection, the board and the
 * stored progress show afterwards. The static helpers are shared: MenusTest calls startLevel.
 * startLevel expects the level selection to be open, and quitLevel expects a running level.
 * Between presses the helpers wait on the board's mode or the game's state, since the MIDlet runs
 * its frames by itself, so each key lands on the screen it is meant for. Some tests set progress
 * directly on MenuScreen or on the board to reach later levels quickly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game as a player plays it, with key presses: new game, level selection, a level to its end, pause, saving. */
public class PlayTest {
    /** A first start to the main menu, with the game's dice seeded. */
    static MenuScreen firstStart() throws Exception {
        MenuScreen game = Emulator.firstStart();
        // Seeding the static random with 1 makes its draws repeat from run to run, so the spins
        // and daubs these tests follow come out the same each time.
        MenuScreen.random.setSeed(1);
        return game;
    }

    /** Starts the selected level and closes its intro. */
    static GameScreen startLevel() throws Exception {
        Emulator.press(Emulator.FIRE);
        // FIRE on the level selection starts the selected level, shown at state 8.
        Emulator.waitForState(8, -1);
        Emulator.waitFor("the level to start", new Emulator.Condition() {
            public boolean holds() {
                GameScreen board = MenuScreen.instance.gameBoard;
                // && binds tighter than ||, so this reads: the board exists and either shows mode
                // 3 with an empty queue, or is already at mode 0.
                return board != null && (board.mode == 3 && board.queue.isEmpty() || board.mode == 0);
            }
        });
        final GameScreen board = MenuScreen.instance.gameBoard;
        // A level waiting at mode 3 needs FIRE to close its intro; one already at mode 0 skips the
        // press.
        if (board.mode == 3) {
            Emulator.press(Emulator.FIRE);
        }
        // Returns only at mode 0, where the callers press FIRE to spin, so a spin can follow at
        // once.
        Emulator.waitFor("the first spin", new Emulator.Condition() {
            public boolean holds() {
                return board.mode == 0;
            }
        });
        return board;
    }

    /** Pauses the level and quits it, confirmed with yes, back to the main menu. */
    static void quitLevel() throws Exception {
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(7, 44);
        // Three DOWN presses move from Resume to Quit level, the fourth pause item; FIRE asks at
        // (7, 45), and SOFT_LEFT answers yes.
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 45);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(5, 5);
    }

    /** Moves the cursor with the arrow keys to the first square the reels allow, and daubs it. */
    static void daubByKeys(GameScreen board) throws Exception {
        // The target is a cell index on a grid five cells wide: cell 12 is column 12 % 5 = 2, row
        // 12 / 5 = 2.
        int cell = board.firstDaubTarget();
        while (board.cursorX != cell % 5) {
            Emulator.press(Emulator.RIGHT);
        }
        while (board.cursorY != cell / 5) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** Spins and daubs until the level's result opens; extra spins are declined, stamps and high scores closed. */
    static void playToTheResult(final MenuScreen game, final GameScreen board) throws Exception {
        // Ends after 600 turns, or once the result box is open with no count pending and the game
        // on state 8; each turn presses at most one key, tried in the order below.
        for (int turn = 0; turn < 600 && !(board.boxOpen && !board.hasCount() && game.currentState() == 8); turn++) {
            // A state 6 screen, which shows the high scores in MenusTest, or the board's help is
            // closed with FIRE.
            if (game.currentState() == 6 || board.helpOpen) {
                Emulator.press(Emulator.FIRE);
            } else if (board.hasCount()) {
                // A pending count is answered with SOFT_RIGHT, which declines the extra spins.
                Emulator.press(Emulator.SOFT_RIGHT);
            } else if (board.mode == 0 && game.activePlayer == 0) {
                Emulator.press(Emulator.FIRE);
            } else if (board.mode == 1 && board.hasDaubTargets()) {
                daubByKeys(board);
            } else {
                // Otherwise two frames run, for example while the reels turn or the other side
                // plays.
                Emulator.frames(2);
            }
        }
        // If the 600 turns run out first, this wait still holds the test until the result box is
        // open at state 8.
        Emulator.waitFor("the result", new Emulator.Condition() {
            public boolean holds() {
                return board.boxOpen && game.currentState() == 8;
            }
        });
    }

    @Test
    public void playsTheFirstLevelToItsEndOpensTheSecondAndContinuesItAfterARestart() throws Exception {
        MenuScreen game = firstStart();
        // Continue is absent before any session is saved.
        assertFalse(Emulator.items().contains("Continue"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        final GameScreen board = startLevel();
        assertEquals(0, game.levelIndex);

        // After the first spin the board is either at mode 1, waiting for a daub, or back at mode
        // 0 with one spin used.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the reels to stop", new Emulator.Condition() {
            public boolean holds() {
                return board.mode == 1 || board.mode == 0 && board.spinsUsed == 1;
            }
        });
        if (board.mode == 1) {
            // refused is the lowest cell whose moveMask bit is clear; moveMask 0b0111 gives cell
            // 3, at column 3 of row 0.
            int refused = 0;
            while ((board.moveMask >> refused & 1) != 0) {
                refused++;
            }
            board.cursorX = refused % 5;
            board.cursorY = refused / 5;
            Emulator.press(Emulator.FIRE);
            // FIRE on that cell must leave its daubMask bit clear.
            assertEquals("a square the spin does not allow", 0, board.daubMask >> refused & 1);
        }
        playToTheResult(game, board);
        // Finishing the first level completes index 0, unlocks index 1 and stores the board's
        // score as the best score.
        assertTrue(game.isLevelCompleted(0));
        assertTrue(game.isLevelUnlocked(1));
        assertEquals(game.getBestScore(0), board.getScore(0));

        // FIRE on the result goes on to level index 1.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("level 2", new Emulator.Condition() {
            public boolean holds() {
                return MenuScreen.instance.levelIndex == 1 && board.mode == 0;
            }
        });
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(7, 44);
        // FIRE on Resume returns to the level before quitLevel pauses again.
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(8, -1);
        quitLevel();
        // Quitting a level with a session saved makes the first menu item Continue.
        assertEquals("Continue", Emulator.items().get(0));

        Emulator.stop();
        game = Emulator.start();
        Emulator.toMainMenu();
        // Continue is still there after the restart, so the session was stored.
        assertEquals("Continue", Emulator.items().get(0));
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        assertTrue(game.isLevelCompleted(0));
        // DOWN from the first level selects the second, which is open now, and it starts.
        Emulator.press(Emulator.DOWN);
        startLevel();
        assertEquals(1, game.levelIndex);
    }

    @Test
    public void newGameAsksBeforeItWipesASavedSessionAndTheLevelSelectionOpensOnlyOpenLevels() throws Exception {
        MenuScreen game = firstStart();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        Emulator.press(Emulator.DOWN);
        assertEquals(1, game.levelInWorld);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(3);
        // The second level is locked on a fresh start, so FIRE leaves the game at state 14.
        assertEquals("level 2 is not open", 14, game.currentState());
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        // Two UP presses from index 1 wrap from 0 round to 4.
        assertEquals("the bonus level stays closed until five levels are solved", 4, game.levelInWorld);
        // RIGHT moves to world 1 at its first level; two LEFT presses wrap from world 0 round to
        // world 9, and RIGHT brings it back to world 0.
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, game.selectedWorld);
        assertEquals(0, game.levelInWorld);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        assertEquals(9, game.selectedWorld);
        Emulator.press(Emulator.RIGHT);
        startLevel();
        quitLevel();

        // Unlocking level 3 directly gives New game stored progress to ask about.
        game.setLevelUnlocked(3, true);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        // New game with progress stored asks first at (5, 18); SOFT_RIGHT answers no and keeps
        // level 3 open.
        Emulator.waitForState(5, 18);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(5, 5);
        assertTrue(game.isLevelUnlocked(3));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 18);
        // SOFT_LEFT answers yes: the progress is wiped, and the level selection opens.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(14, -1);
        assertFalse(game.isLevelUnlocked(3));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(5, 5);
        // With nothing saved, the first item reads New game again.
        assertEquals("New game", Emulator.items().get(0));

        // setState(19) jumps straight to the name screen; the name typed as "ann" is stored as
        // "ANN".
        game.setState(19);
        Emulator.waitForState(5, 19);
        Emulator.type("ann");
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(14, -1);
        assertEquals("the name typed on the name screen", "ANN", new String(game.promptText));
    }

    @Test
    public void thePauseMenuTogglesSoundShowsHelpQuitsOnlyAfterYesAndHidingTheGamePausesIt() throws Exception {
        MenuScreen game = firstStart();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        startLevel();
        // Hiding and showing during a level opens the pause menu (7, 44).
        game.hideNotify();
        game.showNotify();
        Emulator.waitForState(7, 44);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(game.soundOn);
        Emulator.waitForState(7, 44);
        // Help in the pause menu opens its own list at (7, 46); its two pages are (7, 12) and (7,
        // 13), and SOFT_RIGHT returns to the list from each.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 46);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 12);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(7, 46);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 13);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(7, 46);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 44);
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(7, 45);
        // Quit level asks at (7, 45); SOFT_RIGHT answers no and returns to the pause menu, and
        // FIRE on Resume returns to the level.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(7, 44);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(8, -1);
    }

    @Test
    public void theMapShowsTheMessagesThatTheLevelLeft() throws Exception {
        final MenuScreen game = firstStart();
        // Ten entries of 1000000 fill the high score table.
        for (int i = 0; i < 10; i++) {
            game.insertHighScore("ACE".toCharArray(), 1000000);
        }
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        // With levels 0 to 3 completed and level 4 unlocked, UP from index 0 wraps to 4.
        for (int level = 0; level < 4; level++) {
            game.setLevelCompleted(level, true);
        }
        game.setLevelUnlocked(4, true);
        Emulator.press(Emulator.UP);
        final GameScreen board = startLevel();
        assertEquals(4, game.levelIndex);
        // Adding the goal score as progress and queueing GameEvent.create(1) bring up the result
        // without playing the level.
        board.addProgress(0, game.getGoalScore(4));
        board.enqueueAction(GameEvent.create(1));
        Emulator.waitFor("the result", new Emulator.Condition() {
            public boolean holds() {
                return board.boxOpen;
            }
        });
        // Two UP presses set resultChoice to 0, the map.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        assertEquals("the map", 0, board.resultChoice);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        // Back on the level selection two messages are showing; each FIRE closes one in turn, and
        // level 6 is open.
        assertTrue("bonus level unlocked", game.messageShown);
        assertTrue("new world unlocked", game.optionsShown);
        Emulator.press(Emulator.FIRE);
        assertFalse(game.messageShown);
        Emulator.press(Emulator.FIRE);
        assertFalse(game.optionsShown);
        assertTrue(game.isLevelUnlocked(6));

        // setMessage keeps its second text as the first entry of detailLines, which is read by
        // reflection.
        game.setMessage("Ahoy!".toCharArray(), "Details".toCharArray());
        assertEquals("Details", new String(((char[][]) Emulator.field(MenuScreen.class, game, "detailLines"))[0]));
    }

    @Test
    public void theBonusLevelIsADuelInWhichThePirateTakesItsTurns() throws Exception {
        final MenuScreen game = firstStart();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        // #0713 opens every level, so the five DOWN presses can reach a level that isDuelLevel
        // reports as a duel.
        Emulator.type("#0713");
        for (int i = 0; i < 5; i++) {
            Emulator.press(Emulator.DOWN);
        }
        final GameScreen board = startLevel();
        assertTrue(game.isDuelLevel(game.levelIndex));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the pirate's turn", new Emulator.Condition() {
            public boolean holds() throws Exception {
                // The condition also daubs whenever the board waits for one, so the player's turn
                // can end while waiting.
                if (board.mode == 1) {
                    daubByKeys(board);
                }
                return game.activePlayer == 1 || board.hasCount();
            }
        });
        // A pending count is declined so the turn passes.
        if (board.hasCount()) {
            Emulator.press(Emulator.SOFT_RIGHT);
        }
        Emulator.waitFor("the pirate's spin", new Emulator.Condition() {
            public boolean holds() {
                // spinsUsed reaching 2 with no further key from the test shows the pirate spun by
                // itself.
                return board.spinsUsed >= 2;
            }
        });
    }
}
