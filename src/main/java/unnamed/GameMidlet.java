package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Abstract MIDlet entry point for applications using the GameEngine framework. Encapsulates
 * initialization of the display and lifecycle event handling.
 */
public abstract class GameMidlet extends MIDlet {
	/** Singleton instance. */
	private static GameMidlet instance;

	/** The engine running the application. */
	private static GameEngine screen;

	/**
	 * Null until a subclass constructor has run.
	 */
	public static GameEngine getScreen() {
		return screen;
	}

	/**
	 * Provide access to the MIDlet singleton instance.
	 *
	 * @return MIDlet singleton instance.
	 */
	public static GameMidlet getInstance() {
		return instance;
	}

	/**
	 * Constructor for {@link GameMidlet} subclasses.
	 *
	 * @param screen The GameEngine subclass associated with the MIDlet.
	 */
	public GameMidlet(GameEngine screen) {
		// Each construction overwrites both static fields, so the last MIDlet built wins.
		GameMidlet.instance = this;
		GameMidlet.screen = screen;

		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * @see MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		screen.stopGame();
	}

	/**
	 * @see MIDlet#pauseApp()
	 */
	public void pauseApp() {
		screen.pauseThread();
	}

	/**
	 * @see MIDlet#startApp()
	 */
	public void startApp() {
		// The platform calls startApp again on resume after pauseApp, so start may run more than
		// once.
		screen.start();
	}
}
