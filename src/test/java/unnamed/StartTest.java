/*
 * Drives the game through the Emulator as a player would, waiting on state numbers between key
 * presses. The first run picks the first language, gets through the following prompts and logos,
 * then checks the main menu items and that sound ended off. A second start must go straight to
 * state 1 with the language index kept at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/** The game starts as a player starts it: loading screens, first-run questions, logos, then the main menu. */
public class StartTest {
    @Test
    public void firstStartAsksLanguageAndSoundThenShowsTheMainMenuAndASecondStartSkipsThem() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush lets traces from the game's threads reach the buffer before the final check.
        System.setErr(new PrintStream(errors, true));
        try {
            MenuScreen game = Emulator.start();
            Emulator.waitForState(5, 0);
            assertEquals(Arrays.asList("English", "Français", "Italiano", "Deutsch", "Español"), Emulator.items());
            Emulator.press(Emulator.FIRE);
            Emulator.waitForState(5, 25);
            Emulator.press(Emulator.FIRE);
            Emulator.waitForState(5, 1);
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitForState(5, 4);
            Emulator.waitForState(5, 3);
            Emulator.press(Emulator.FIRE);
            Emulator.waitForState(5, 5);
            assertEquals(Arrays.asList("New game", "Stamps", "Options", "Help", "About", "Exit"), Emulator.items());
            assertFalse(game.soundOn);

            // The restart reuses whatever the first run stored, which is what lets the language
            // question be skipped.
            Emulator.stop();
            game = Emulator.start();
            Emulator.waitForState(5, 1);
            assertEquals(0, game.langIndex);
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitForState(5, 4);
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests writing into
            // this buffer.
            System.setErr(err);
        }
        // Any captured text naming a class of this package fails the test and is shown as its
        // message.
        assertFalse(errors.toString(), errors.toString().contains("unnamed."));
    }
}
