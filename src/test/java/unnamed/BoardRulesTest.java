/*
 * Checks the board's scoring and spin rules on GameScreen boards built over one shared MenuScreen
 * game, started once and left idling at its main menu. Each test builds a board through board(),
 * which seeds MenuScreen.random with the level number, lets event 0 deal the card and then clears
 * every square's code. reels() and daub() stage a spin and a daub. runEvents() drives update()
 * frame by frame until the queue drains or a box or help screen waits for a key. The game is
 * static, so records and flags written by one test stay in place for the tests after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the board rests on, run through GameEvent on a board of the running game while its menu idles: the
 * board here is made as the game makes it and its events run as the game runs them, a frame at a time.
 */
public class BoardRulesTest {
    /**
     * Shared by every test and by each board made on it; set once in startTheGame.
     */
    private static MenuScreen game;

    @BeforeClass
    public static void startTheGame() throws Exception {
        // firstStart begins with a new record store and walks to the main menu, so each board is
        // made over the game's idle menu.
        game = Emulator.firstStart();
        game.promptText = "P1".toCharArray();
        // Ten entries of 1000000, above any score these tests reach.
        for (int i = 0; i < 10; i++) {
            game.insertHighScore("ACE".toCharArray(), 1000000);
        }
        // Sets flags 1 to 8 and leaves flag 0 clear, so aDaubWithAJokerEarnsItsStamp can see a
        // joker daub set it.
        for (int stamp = 1; stamp < 9; stamp++) {
            game.setIndexFlag(stamp);
        }
    }

    /** A board on the given level, dealt by event 0, with the reels blank. */
    private static GameScreen board(int level) throws Exception {
        // Seeding with the level makes a given level deal the same card on every run.
        MenuScreen.random.setSeed(level);
        game.setLevel(level);
        GameScreen board = new GameScreen(game);
        board.ensureChild();
        board.enqueueAction(GameEvent.create(0));
        runEvents(board);
        // All 25 square codes become -1, the same value reels() uses for a blank reel; the chest
        // test then writes its own code on square 0.
        for (int cell = 0; cell < 25; cell++) {
            board.cellCodes[cell] = -1;
        }
        return board;
    }

    /** Runs the board's frames until no event is waiting, or one waits for the player. */
    private static void runEvents(GameScreen board) throws Exception {
        // One update always runs, even when the queue is already empty.
        board.update();
        // At most 300 more frames, about 3 s of sleeps; it stops early once the result box or help
        // screen opens, because those wait for a key.
        for (int i = 0; i < 300 && !board.queue.isEmpty() && !board.boxOpen && !board.helpOpen; i++) {
            Thread.sleep(10);
            board.update();
        }
    }

    /** Shows the given values on the reels of a fresh spin. */
    private static void reels(GameScreen board, int... values) {
        // resetState starts a fresh spin, and computeMoveMask then derives moveMask with one bit
        // per square, bit = row * 5 + column.
        board.resetState();
        for (int reel = 0; reel < 5; reel++) {
            board.setValueAt(reel, values[reel]);
        }
        board.computeMoveMask();
    }

    /** Daubs the square with its reel, the only daub of a spin early in the level. */
    private static void daub(GameScreen board, int cell) throws Exception {
        board.spinsUsed = 0;
        int[] values = {-1, -1, -1, -1, -1};
        // Only the reel over the square's column shows its number; cell 7, for example, puts
        // numbers[7] on reel 2 and is daubed at row 1, column 2.
        values[cell % 5] = board.numbers[cell];
        reels(board, values);
        board.tryDaub(cell / 5, cell % 5);
        runEvents(board);
    }

    @Test
    public void aReelMatchesItsOwnColumnAJokerAnyNumberOfItsColumnASuperJokerAnySquare() throws Exception {
        GameScreen board = board(6);
        // numbers[5] is row 1, column 0, so reel 0 allows bit 5 alone.
        reels(board, board.numbers[5], -1, -1, -1, -1);
        assertEquals(1 << 5, board.moveMask);
        reels(board, board.numbers[1], -1, -1, -1, -1);
        assertEquals("a number of column 1 on reel 0", 0, board.moveMask);
        // A joker on reel 2 allows every row of column 2: bits 2, 7, 12, 17 and 22.
        reels(board, -1, -1, 100, -1, -1);
        assertEquals(1 << 2 | 1 << 7 | 1 << 12 | 1 << 17 | 1 << 22, board.moveMask);
        // The super joker allows all 25 squares, 0x1FFFFFF.
        reels(board, -1, 102, -1, -1, -1);
        assertEquals(0x1FFFFFF, board.moveMask);
        // With index 1 set, the super joker's reel counts as used, and the recomputed mask offers
        // no square.
        board.setCurrentIndex(1);
        board.computeMoveMask();
        assertFalse("a used reel", board.hasDaubTargets());
    }

    @Test
    public void aDaubThatNoReelAllowsIsRefused() throws Exception {
        GameScreen board = board(6);
        reels(board, board.numbers[0], -1, -1, -1, -1);
        // Square (1,0) shares reel 0's column but holds another number, so the daub is refused and
        // no points are added.
        board.tryDaub(1, 0);
        runEvents(board);
        assertEquals(0, board.daubMask);
        assertEquals(0, board.getScore(0));
        // The allowed daub sets bit 0 and pays 100.
        board.tryDaub(0, 0);
        runEvents(board);
        assertEquals(1, board.daubMask);
        assertEquals(100, board.getScore(0));
    }

    @Test
    public void aCompletedLineScoresASlingoAndARedLineScoresDoubleAndCountsForItsMedal() throws Exception {
        GameScreen board = board(6);
        board.redMask = 0;
        for (int cell = 0; cell < 4; cell++) {
            daub(board, cell);
        }
        assertEquals(400, board.getScore(0));
        daub(board, 4);
        // The fifth daub completes row 0: 400 + 100 for the square + 1000 for the Slingo = 1500.
        assertEquals("the fifth daub and the Slingo", 400 + 100 + 1000, board.getScore(0));

        // Marks the line through squares 0, 5, 10, 15 and 20 as red, so its four new daubs pay 200
        // each and its Slingo pays 2000.
        board.redMask = 1 << 5;
        for (int row = 1; row < 5; row++) {
            daub(board, row * 5);
        }
        assertEquals("four daubs on the red line and the red Slingo", 1500 + 4 * 200 + 2000, board.getScore(0));
        // The finished red line is counted, and its bit is cleared.
        assertEquals(1, board.redLinesDone);
        assertEquals(0, board.redMask);
    }

    @Test
    public void aFullCardEndsTheLevelWithItsBonusAndItsMedal() throws Exception {
        GameScreen board = board(7);
        // Daubs squares 0 to 23; the lines these complete add their Slingos to the score.
        for (int cell = 0; cell < 24; cell++) {
            daub(board, cell);
        }
        int before = board.getScore(0);
        assertFalse(board.isCardFull());
        reels(board, -1, -1, -1, -1, board.numbers[24]);
        // 12 spins used leaves 8 of the 20, so the full-card bonus is at least 10000 + 8 * 2500 =
        // 30000.
        board.spinsUsed = 12;
        board.tryDaub(4, 4);
        runEvents(board);
        assertTrue(board.isCardFull());
        // The bound is checked with >= because the last daub's own points and its Slingos also add
        // to the difference.
        assertTrue(board.getScore(0) - before >= 10000 + 2500 * (20 - 12));
        assertTrue("the result is open", board.boxOpen);
        // The full card marks level 7 perfect in the shared game.
        assertTrue(game.isLevelPerfect(7));
    }

    @Test
    public void twentySpinsThenExtraSpinsAtARisingPriceWhileThePlayerCanPay() throws Exception {
        GameScreen board = board(7);
        // 19 spins used means the last regular spin is still to come.
        board.spinsUsed = 19;
        assertTrue(board.canSpinAgain());
        assertFalse(board.regularSpinsUsed());
        // With a token, advance spends the token instead of a spin, so spinsUsed stays at 19.
        board.freeSpinTokens[0] = 1;
        board.advance();
        assertEquals("a free-spin token pays for the spin", 19, board.spinsUsed);
        assertEquals(0, board.freeSpinTokens[0]);
        // Without a token the spin is counted, which makes 20 regular spins used.
        board.advance();
        assertTrue(board.regularSpinsUsed());
        // The price comes from 20 - spinsUsed: 0 gives 1000 here and -1 gives 2000 below. A score
        // of 0 can't pay 1000 until 1500 is added.
        assertEquals(1000, board.getPriority(0, 20 - board.spinsUsed));
        assertFalse(board.canSpinAgain());
        board.addProgress(0, 1500);
        assertTrue(board.canSpinAgain());

        board.spinsUsed = 19;
        board.enqueueAction(GameEvent.create(3));
        runEvents(board);
        assertTrue("the extra spin is offered", board.hasCount());
        // Soft key 0 takes the offer and pays 1000 out of 1500, leaving 500.
        board.sendSoftKey(0);
        runEvents(board);
        assertEquals(500, board.getScore(0));
        assertEquals("a spin is due", 0, board.mode);
        board.spinsUsed = 21;
        assertEquals(2000, board.getPriority(0, 20 - board.spinsUsed));
        // 25 spins is twenty plus five extra, and no more spin is allowed even with 100000 added
        // to pay for it.
        board.spinsUsed = 25;
        board.addProgress(0, 100000);
        assertFalse("five extra spins at most", board.canSpinAgain());

        // On level 2 the price is 0.
        GameScreen free = board(2);
        assertEquals("the first levels give extra spins free", 0, free.getPriority(0, 0));
    }

    @Test
    public void theLevelIsSolvedWhenTheScoreReachesItsGoalAndADuelWhenThePlayerIsAhead() throws Exception {
        GameScreen board = board(8);
        int goal = game.getGoalScore(8);
        // won turns true only when the score reaches the goal: goal - 1 leaves it false, and one
        // more point sets it.
        board.addProgress(0, goal - 1);
        runEvents(board);
        assertFalse(board.won);
        board.addProgress(0, 1);
        runEvents(board);
        assertTrue(board.won);

        // No runEvents is called here, so addProgress itself sets won. Player 1's 500 is the score
        // to beat: 400 falls short and 600 passes it.
        GameScreen duel = board(11);
        duel.addProgress(1, 500);
        duel.addProgress(0, 400);
        assertFalse(duel.won);
        duel.addProgress(0, 200);
        assertTrue(duel.won);
    }

    @Test
    public void recordsAreKeptOnlyWhenBetter() throws Exception {
        // Stored records for level 9: 5000 points, time 30000 and 2 red lines.
        game.setBestScore(9, 5000);
        game.setBestTime(9, 30000);
        game.setBestRedLines(9, 2);
        GameScreen board = board(9);
        board.addProgress(0, 4000);
        board.timeTaken = 40000;
        board.redLinesDone = 1;
        // Event 1 compares the board with the records: a lower score, a longer time and fewer red
        // lines leave all three unchanged.
        board.enqueueAction(GameEvent.create(1));
        runEvents(board);
        assertEquals(5000, game.getBestScore(9));
        assertEquals(30000, game.getBestTime(9));
        assertEquals(2, game.getBestRedLines(9));

        // The second run beats each record, so each one is replaced; for time, lower wins (20000 <
        // 30000).
        board = board(9);
        board.addProgress(0, 6000);
        board.timeTaken = 20000;
        board.redLinesDone = 3;
        board.enqueueAction(GameEvent.create(1));
        runEvents(board);
        assertEquals(6000, game.getBestScore(9));
        assertEquals(20000, game.getBestTime(9));
        assertEquals(3, game.getBestRedLines(9));
    }

    @Test
    public void reelSpecialsPayMultiplyGiveTokensProtectAndTheDevilTakesAQuarter() throws Exception {
        GameScreen board = board(40);
        board.addProgress(0, 2000);
        // queueSlotActions and the frames after it settle the five reel specials into the effects
        // asserted below; the gold coin takes 2000 to 2500.
        reels(board, 101, 105, 109, 108, 104);
        board.queueSlotActions();
        runEvents(board);
        assertEquals("the gold coin", 2500, board.getScore(0));
        assertEquals("the 2x reel", 2, board.getMultiplier(0));
        assertEquals("the free spin", 1, board.freeSpinTokens[0]);
        assertEquals("Slingovision", 5, board.slingovisionSpins);
        assertTrue("the cherub", board.hasCherub(0));

        reels(board, 103, -1, -1, -1, -1);
        board.queueSlotActions();
        runEvents(board);
        assertFalse("the cherub sends the devil away", board.hasCherub(0));
        // The devil's reel shows 111 once the cherub has spent itself on it.
        assertEquals(111, board.reelValues[0]);
        assertEquals(2500, board.getScore(0));
        // Without a cherub the devil takes a quarter: 2500 / 4 = 625.
        reels(board, 103, -1, -1, -1, -1);
        board.queueSlotActions();
        runEvents(board);
        assertEquals("the devil takes a quarter", 2500 - 625, board.getScore(0));
    }

    @Test
    public void aChestSquareGamblesTheTreasure() throws Exception {
        GameScreen board = board(50);
        // Clearing redMask keeps the daub at its plain 100, so the card holds 1000 + 100 = 1100
        // before the gamble.
        board.redMask = 0;
        board.addProgress(0, 1000);
        board.cellCodes[0] = 110;
        daub(board, 0);
        assertTrue("the result is told", board.hasCount());
        // Soft key 0 takes the told result, which doubles 1100 to 2200 or halves it to 550. The
        // square's code then shows which: 114 or 115.
        board.sendSoftKey(0);
        runEvents(board);
        int treasure = board.getScore(0);
        assertTrue("doubled or halved: " + treasure, treasure == 2200 || treasure == 550);
        assertEquals(treasure == 2200 ? 114 : 115, board.cellCodes[0]);
    }

    @Test
    public void theLastLevelsNextLeadsToTheWinScreen() throws Exception {
        // Level 58 is marked completed before its board is made.
        game.setLevelCompleted(58, true);
        GameScreen board = board(58);
        // Event 34 brings up the level's result. Setting confirmed with resultChoice 2 then gives
        // mode 2 and background image 126.
        board.enqueueAction(GameEvent.create(34));
        runEvents(board);
        board.confirmed = true;
        board.resultChoice = 2;
        runEvents(board);
        assertEquals(2, board.mode);
        assertEquals(game.getImage(126), board.backgroundImage);
    }

    @Test
    public void replayDealsTheSameLevelAgain() throws Exception {
        GameScreen board = board(10);
        daub(board, 0);
        board.enqueueAction(GameEvent.create(34));
        runEvents(board);
        // resultChoice 1 replays the level: levelIndex stays 10, and the daub and the score are
        // cleared with a spin due.
        board.confirmed = true;
        board.resultChoice = 1;
        runEvents(board);
        assertEquals(10, game.levelIndex);
        assertEquals(0, board.mode);
        assertEquals(0, board.daubMask);
        assertEquals(0, board.getScore(0));
    }

    @Test
    public void aDaubWithAJokerEarnsItsStamp() throws Exception {
        GameScreen board = board(6);
        reels(board, -1, -1, 100, -1, -1);
        // Row 3, column 2 is under the joker on reel 2. The daub sets flag 0 and opens the help
        // screen, which stops runEvents.
        board.tryDaub(3, 2);
        runEvents(board);
        assertTrue(board.helpOpen);
        assertTrue(game.isIndexFlagSet(0));
    }
}
