/*
 * Runs the NXT community in the emulator: leaderboards and score submission for a signed-in
 * player, and the screen each request reaches when the service never answers. signedIn() starts
 * with nothing stored, logs in with a name and a number and opens the Online menu, screen 40.
 * footer() joins the body text, so a player's place can be matched in it.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.choose;

import org.junit.Test;

/** Nextel's community: the leaderboards, the score submission, and what each request falls back to unanswered. */
public class CommunityNxtTest extends CommunityTest {
    static final String JAD = "OPERATORCOMMUNITY: NXT";

    private void signedIn(String name) throws Exception {
        firstStart(JAD);
        logIn(name, "5550");
        Emulator.waitForState(5, 34);
        toMainMenu();
        choose("Online");
        Emulator.waitForState(5, 40);
    }

    /**
     * Lines are joined with spaces, so a place number stays a separate word for the \b match.
     */
    private String footer() {
        StringBuilder text = new StringBuilder();
        for (char[] line : game.bodyText) {
            text.append(line).append(' ');
        }
        return text.toString();
    }

    @Test
    public void aSubmittedScoreShowsOnTheBoardsOnceWithThePlayersPlace() throws Exception {
        signedIn("NINA");
        choose("Leaderboards");
        Emulator.waitForState(5, 35);
        assertEquals(asList("All time", "This year", "This month", "This week", "Today", "Yesterday", "Last week",
                "Last month", "Friends", "Newcomers"), Emulator.items());
        choose("Today");
        Emulator.waitForState(5, 39);
        assertEquals(asList("No scores yet."), Emulator.items());
        // With no scores, the footer holds no digit at all, so no place is shown.
        assertFalse(footer(), footer().matches(".*\\d.*"));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(5, 40);
        // Submitting 700 twice still lists a single entry, and the footer shows place 1.
        for (int i = 0; i < 2; i++) {
            game.attempts = 700;
            choose("Submit score");
            Emulator.waitForState(5, 39);
            assertEquals(asList("1. NINA - 700"), Emulator.items());
            assertTrue(footer(), footer().matches(".*\\b1\\b.*"));
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitForState(5, 40);
        }
    }

    @Test
    public void anUnansweredRequestFallsBackAfterTheWaitByItsKind() throws Exception {
        firstStart(JAD);
        // The sign-in goes unanswered. Screen 33 reports the error, and the main menu then lacks
        // Online.
        unanswered(0);
        Emulator.waitForState(5, 33);
        assertEquals(asList("Connection error. Please try again later."), Emulator.items());
        toMainMenu();
        assertFalse(Emulator.items().contains("Online"));

        // Stop and start keep the record store, and start() resets the community flag for the new
        // run.
        Emulator.stop();
        start(JAD);
        nextStart();
        logIn("NED", "1");
        Emulator.waitForState(5, 34);
        toMainMenu();
        choose("Online");
        Emulator.waitForState(5, 40);
        choose("Leaderboards");
        Emulator.waitForState(5, 35);
        // Each request that times out lands on its own screen. The first list from screen 35 goes
        // to 37, the Online menu's first item to 38, and its third to 43. A key then returns to
        // screen 40.
        unanswered(Emulator.FIRE);
        assertEquals(37, game.stateId);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 40);
        unanswered(Emulator.FIRE);
        assertEquals(38, game.stateId);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 40);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        unanswered(Emulator.FIRE);
        assertEquals(43, game.stateId);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(5, 40);
        // A score for the table whose request times out ends on screen 48, and fire leads to the
        // main menu.
        game.pushState(4);
        unanswered(0);
        Emulator.waitForState(6, 48);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 5);
    }
}
