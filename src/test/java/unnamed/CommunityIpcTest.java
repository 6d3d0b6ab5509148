/*
 * Plays the IPC community: sign-in with a name and no number, then a score for the table offered
 * from inside a level.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.choose;

import org.junit.Test;

/** IPC's community: sign-in with the name alone, and the community's page offered after a score for the table. */
public class CommunityIpcTest extends CommunityTest {
    @Test
    public void aScoreForTheTableOffersTheCommunityPageAndReturnsToTheLevel() throws Exception {
        firstStart("OPERATORCOMMUNITY: IPC");
        logIn("IVY", null);
        Emulator.waitForState(5, 34);
        toMainMenu();
        choose("New game");
        Emulator.waitForState(14, -1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(8, -1);

        // pushState(4) offers the score from the level (state 8). Soft right declines the
        // connection and returns to the level. Soft left connects and shows the community page on
        // screen 49, and fire returns to the level.
        game.pushState(4);
        Emulator.waitForState(6, 47);
        assertEquals(asList("Connect now to submit your score? Network charges may apply."), Emulator.items());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(8, -1);
        game.pushState(4);
        Emulator.waitForState(6, 47);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(6, 49);
        assertEquals(asList("Slingo Quest community page 0."), Emulator.items());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(8, -1);
    }
}
