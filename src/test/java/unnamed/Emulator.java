package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the game's MIDlet in MicroEmulator's default 176x220 device, headless and in this JVM, presses its keys
 * through the emulator's display and waits for what the game does. The record store outlives a restart.
 */
final class Emulator {
    /**
     * Negative codes are the navigation and soft keys; type sends digits and # as their
     * characters.
     */
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    /** The addresses the game asked the platform to open. */
    static final Vector requests = new Vector();
    private static RecordStoreManager records;
    private static NoUiDisplayComponent display;

    private Emulator() {
    }

    /** Starts the MIDlet with the given JAD lines ("KEY: value") and waits until it runs its frames. */
    static MenuScreen start(String... properties) throws Exception {
        // A new JAD for each start, deleted when the JVM exits.
        File jad = File.createTempFile("slingoquest", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: Slingo Quest\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Ixtatec\n");
        for (String property : properties) {
            out.write(property + "\n");
        }
        out.close();
        display = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                requests.addElement(url);
                // Returning false tells the MIDlet it need not exit before the request is served.
                return false;
            }
        };
        Common common = new Common(context);
        List<String> arguments = new ArrayList<String>();
        arguments.add("--usesystemclassloader");
        // The record store is kept in memory; records below keeps it across starts.
        arguments.add("--rms");
        arguments.add("memory");
        arguments.add("--propertiesjad");
        arguments.add(jad.getPath());
        arguments.add("com.ixtatec.slingoquest.SlingoQuest");
        common.initParams(arguments, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // The first start keeps its manager and later starts reuse it, so saved data survives a
        // restart until startAfresh drops it.
        if (records == null) {
            records = common.getRecordStoreManager();
        } else {
            common.setRecordStoreManager(records);
        }
        // Cleared so the wait below only sees the instance of the MIDlet now starting.
        MenuScreen.instance = null;
        common.initMIDlet(true);
        waitFor("the MIDlet to start", new Condition() {
            public boolean holds() {
                return MenuScreen.instance != null && MenuScreen.instance.currentState() != 0;
            }
        });
        return MenuScreen.instance;
    }

    /** Starts the MIDlet as on a phone where it never ran: a running one is ended and the record store is new. */
    static MenuScreen startAfresh(String... properties) throws Exception {
        // A MIDlet that is not running is not stopped a second time.
        if (MenuScreen.instance != null && MenuScreen.instance.running) {
            stop();
        }
        records = null;
        return start(properties);
    }

    /** A first start: English, the welcome, no sound, past the logos to the main menu. */
    static MenuScreen firstStart(String... properties) throws Exception {
        MenuScreen game = startAfresh(properties);
        waitForState(5, 0);
        press(FIRE);
        waitForState(5, 25);
        press(FIRE);
        toMainMenu();
        return game;
    }

    /** From the sound question (answered no) past the logos to the main menu. */
    static void toMainMenu() throws Exception {
        waitForState(5, 1);
        press(SOFT_RIGHT);
        waitForState(5, 3);
        press(FIRE);
        waitForState(5, 5);
    }

    /** Moves down the list to the item with this text and selects it. */
    static void choose(String item) throws Exception {
        List<String> items = items();
        if (!items.contains(item)) {
            throw new AssertionError(item + " is not in " + items);
        }
        // The item was checked above, so pressing down ends on it as long as down moves through
        // every item.
        while (!items.get(MenuScreen.instance.currentScreen.getCurrentIndex()).equals(item)) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * Ends the MIDlet through its destroyApp, which saves the game, and waits for its thread, which then tells the
     * emulator that it has ended: the emulator's own destroyApp would end the same context at once from this thread.
     */
    static void stop() throws Exception {
        MenuScreen game = MenuScreen.instance;
        GameMidlet.getInstance().destroyApp(true);
        ((Thread) field(GameEngine.class, game, "thread")).join(20000);
    }

    /** Presses and releases a key as the emulator's keypad does, then lets the game see it. */
    static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        // Three frames let the game handle the press before the caller looks.
        frames(3);
    }

    /** Types a code such as "#2005" on the keypad. */
    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            // For digits, * and #, MIDP's key codes are the characters themselves.
            press(keys.charAt(i));
        }
    }

    /** Lets the game run this many frames, and no less than their time at 60 ms; a hidden or ended game runs none. */
    static void frames(int count) throws Exception {
        final MenuScreen game = MenuScreen.instance;
        // The frame count to reach, from the engine's own total.
        final int end = (Integer) field(GameEngine.class, game, "framesTotal") + count;
        // Sleeps first, so at least count * 60 ms pass even if frames run faster.
        Thread.sleep(count * 60L);
        waitFor(count + " frames", new Condition() {
            public boolean holds() throws Exception {
                // An ended game, or one whose pauseState is 2, runs no frames, so the wait ends on
                // those too.
                return (Integer) field(GameEngine.class, game, "framesTotal") >= end || !game.running
                        || (Integer) field(GameEngine.class, game, "pauseState") == 2;
            }
        });
    }

    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // A condition that does not hold within 20 s fails the test; it is checked every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the stack state and, unless it is -1, the screen built for it (the blank screen is not one). */
    static void waitForState(final int stackTop, final int screen) throws Exception {
        waitFor("state " + stackTop + "/" + screen, new Condition() {
            public boolean holds() {
                MenuScreen game = MenuScreen.instance;
                // screen -1 skips the screen check; a count of -1 is the blank screen, not yet
                // built.
                return game.currentState() == stackTop
                        && (screen < 0 || game.stateId == screen && game.currentScreen.getCount() != -1);
            }
        });
    }

    /** The texts of the items that the current screen lists. */
    static List<String> items() {
        List<String> items = new ArrayList<String>();
        char[][][] texts = MenuScreen.instance.currentScreen.getTexts();
        // No texts gives an empty list; the lines of one item are joined with spaces.
        for (int i = 0; texts != null && i < texts.length; i++) {
            StringBuilder item = new StringBuilder();
            for (int line = 0; texts[i] != null && line < texts[i].length; line++) {
                item.append(line > 0 ? " " : "").append(texts[i][line]);
            }
            items.add(item.toString());
        }
        return items;
    }

    /** Saves what the emulator's screen shows, for a look at it. */
    static void screenshot(String name) throws Exception {
        J2SEMutableImage image = (J2SEMutableImage) display.getDisplayImage();
        // Nothing is saved while the display has no image.
        if (image != null) {
            new File("target/screens").mkdirs();
            ImageIO.write((java.awt.image.BufferedImage) image.getImage(), "png", new File("target/screens/" + name + ".png"));
        }
    }
}
