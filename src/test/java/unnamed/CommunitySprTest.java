/*
 * Runs the SPR community through sign-in, a later start, offline play, the profile and the lobby;
 * its JAD lines also give a lobby address and a game name. A name accepted at sign-in is kept in
 * the record store, which survives Emulator.stop and start. So the next start offers that name,
 * and a new game uses it. Playing offline, or a sign-in that gets no answer, leaves the name P1
 * and no Online menu.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.choose;

import org.junit.Test;

/** Sprint's community: sign-in with a name and a number, the name on the next start, the profile and the lobby. */
public class CommunitySprTest extends CommunityTest {
    static final String[] JAD = {"OPERATORCOMMUNITY: SPR", "PCS-Game-Lobby-URI: http://lobby.example/", "PCS-Game-Main: slingo"};

    @Test
    public void aRefusedSignInIsTriedAgainAndTheAcceptedNameIsOfferedOnTheNextStart() throws Exception {
        firstStart(JAD);
        Emulator.waitForState(5, 29);
        assertEquals(asList("Log in", "Play offline"), Emulator.items());
        // The two-letter name is refused on screen 32. Fire goes back to the name field, where
        // typing C makes ABC, and fire on the number screen 31 sends it again.
        logIn("AB", "12");
        Emulator.waitForState(5, 32);
        assertEquals(asList("The name AB is too short."), Emulator.items());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 30);
        Emulator.type("C");
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 31);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 34);
        assertEquals(asList("Welcome, ABC!"), Emulator.items());
        toMainMenu();
        assertTrue(Emulator.items().contains("Online"));

        // After the restart, screen 28 offers to play as the accepted name.
        Emulator.stop();
        start(JAD);
        nextStart();
        Emulator.waitForState(5, 28);
        assertEquals(asList("Play as ABC", "Play offline"), Emulator.items());
        toMainMenu();
        assertTrue(Emulator.items().contains("Online"));
        choose("New game");
        Emulator.waitForState(14, -1);
        // The new game takes the signed-in name instead of P1.
        assertEquals("ABC", new String(game.promptText));
    }

    @Test
    public void offlineOrWithoutAnAnswerTheGameIsPlayedAsP1WithoutTheOnlineMenu() throws Exception {
        firstStart(JAD);
        Emulator.waitForState(5, 29);
        choose("Play offline");
        Emulator.waitForState(5, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 5);
        assertFalse(Emulator.items().contains("Online"));
        choose("New game");
        Emulator.waitForState(14, -1);
        assertEquals("P1", new String(game.promptText));

        Emulator.stop();
        start(JAD);
        nextStart();
        logIn("SUE", null);
        Emulator.waitForState(5, 31);
        // The number is typed and sent, and the service stays silent. The failure screen then
        // leads to a main menu without Online.
        Emulator.type("1");
        unanswered(Emulator.FIRE);
        Emulator.waitForState(5, 32);
        assertEquals(asList("Log in failed. Check your user name and password."), Emulator.items());
        toMainMenu();
        assertFalse(Emulator.items().contains("Online"));
        choose("New game");
        Emulator.waitForState(14, -1);
        assertEquals("P1", new String(game.promptText));
    }

    @Test
    public void theProfileIsUpdatedAndTheLobbyOpensTheOperatorsGamePage() throws Exception {
        firstStart(JAD);
        logIn("SAM", "42");
        Emulator.waitForState(5, 34);
        toMainMenu();
        choose("Online");
        Emulator.waitForState(5, 40);
        // Signed in, the Online menu lists five items.
        assertEquals(asList("Submit score", "Leaderboards", "My profile", "Game lobby", "Back"), Emulator.items());
        choose("My profile");
        Emulator.waitForState(5, 42);
        assertEquals(asList("Your profile has been updated."), Emulator.items());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 40);
        choose("Game lobby");
        // Game lobby asks the platform to open the lobby address joined with the game name, and
        // the game closes for the page.
        Emulator.waitFor("the game to close for the page", () -> !game.running);
        assertEquals(asList("http://lobby.example/slingo"), Emulator.requests);
    }
}
