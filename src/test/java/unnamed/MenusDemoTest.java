package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** In demo mode (UNITYDEMOMODE, cached once per JVM, so a class of its own) the level code opens nothing. */
public class MenusDemoTest {
    @Test
    public void code0713OpensNoLevelInDemoMode() throws Exception {
        MenuScreen game = Emulator.firstStart("UNITYDEMOMODE: true");
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(14, -1);
        Emulator.press(Emulator.DOWN);
        // Outside demo mode this code opens every level on the selection; here level 30 stays
        // locked and no choice is pending.
        Emulator.type("#0713");
        Emulator.frames(3);
        assertFalse(game.isLevelUnlocked(30));
        assertNull(game.pendingObject);
        Emulator.stop();
    }
}
