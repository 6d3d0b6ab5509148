package unnamed;

import static unnamed.Emulator.choose;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.microemu.MIDletBridge;

/** Plays the operator's community with the stand-in service; each test starts on a phone with nothing stored. */
public abstract class CommunityTest {
    MenuScreen game;

    /** Starts the MIDlet as a new VM does (GameEngine reads OPERATORCOMMUNITY once per VM). */
    MenuScreen start(String... jad) throws Exception {
        // communityRead is static and is reset so this start reads the JAD again, as a new VM
        // would.
        Field read = GameEngine.class.getDeclaredField("communityRead");
        read.setAccessible(true);
        read.set(null, false);
        return game = Emulator.start(jad);
    }

    @After
    public void emptyThePhone() throws Exception {
        // The MIDlet is stopped before its record stores are deleted.
        Emulator.stop();
        // listRecordStores gives null when there are none.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** The first start's questions (English, sound off); the community's sign-in follows the loading. */
    void firstStart(String... jad) throws Exception {
        start(jad);
        Emulator.waitForState(5, 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 25);
        Emulator.press(Emulator.FIRE);
        nextStart();
    }

    /** Answers a later start's sound question (off). */
    void nextStart() throws Exception {
        Emulator.waitForState(5, 1);
        Emulator.press(Emulator.SOFT_RIGHT);
    }

    /** Chooses "Log in" on screen 29 and types the name and, if given, the number. */
    void logIn(String name, String number) throws Exception {
        Emulator.waitForState(5, 29);
        choose("Log in");
        Emulator.waitForState(5, 30);
        Emulator.type(name);
        Emulator.press(Emulator.FIRE);
        // With null the number screen is not filled in, and any number is left to the caller.
        if (number != null) {
            Emulator.waitForState(5, 31);
            Emulator.type(number);
            Emulator.press(Emulator.FIRE);
        }
    }

    /** From the screen that ends the sign-in, past the logos, to the main menu. */
    void toMainMenu() throws Exception {
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForState(5, 5);
    }

    /** Makes the request with this key (0: it is being made) while the service stays silent, past the 60 s wait. */
    void unanswered(int key) throws Exception {
        if (key != 0) {
            // The key goes straight to the display, without press's frame wait, and the wait
            // screen is looked for at once.
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        }
        Emulator.waitFor("the wait screen", () -> game.stateId == 27);
        game.navigator.clear();
        Emulator.waitFor("the wait to time out", () -> {
            // Set on every poll, so the 60 s wait ends without a real minute passing.
            game.stateElapsed = 60000;
            return game.stateId != 27;
        });
    }
}
