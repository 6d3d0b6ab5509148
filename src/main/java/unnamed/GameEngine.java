/*
 * Runs a MIDP game canvas whose thread, started by start(), loops in run(): it snapshots key
 * state, calls the subclass's updateFrame under a paint lock, repaints, then sleeps to hold
 * getFrameDelay() per frame, while hideNotify and showNotify pause and resume that loop through a
 * shared pauseState. Key events from the platform are mapped by handleKey into a 51-entry bit
 * array that checkKey reads, and tick() turns those checks into menu selection, text entry,
 * animation stepping and state timeouts. Screens come from setState through the abstract
 * createScreen, or are assembled with beginScreen, the addPending methods and buildScreen. The
 * class also loads per-language text pages, plays sounds through MMAPI players and keeps options
 * and progress in two record stores.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses supply screens, drawing and persistence through the abstract hooks; before play they
 * must call initScreen, initText and, for sound, initSources, because those allocate the arrays
 * that setAnim, tick and playSound index.
 */
public abstract class GameEngine extends GameCanvas implements Runnable, PlayerListener {
   /**
    * 0 means running, 1 a pause has been asked for, 2 the loop is waiting, 3 a resume arrived
    * before the loop took the pause; the event thread writes it through pauseThread and
    * resumeThread while the game thread reads it.
    */
   private volatile int pauseState;
   /**
    * Cleared by stopGame; run() checks it once per frame and, once it is false, leaves the loop
    * and asks the midlet to destroy itself.
    */
   public volatile boolean running;
   /**
    * Held by run() around updateFrame and by paint(), so a frame is never drawn while its state is
    * being updated.
    */
   private Object paintLock;
   /**
    * Four slide tracks built by addSlideSegment and sampled against stateElapsed.
    */
   private GameScreen[] slides;
   public int width;
   public int height;
   /**
    * Set after the first lookup of each application property, so getAppProp asks the midlet at
    * most once even when the property is absent.
    */
   private static boolean communityRead = false;
   private static boolean demoModeRead = false;
   /**
    * Start and end line pairs for each page of the last text file read; getText uses them to turn
    * an absolute line id into an index within a loaded page.
    */
   private int[] pageOffsets;
   /**
    * Five slots of eight shorts, the active slot chosen by animIndex: 0 position, 1 step, 2 limit
    * for single moves, 3 step count, 4 item count, 5 previous position, 6 mode where 1 selects
    * vertical keys, 7 skippable flag.
    */
   private short[] animParams;
   private Object keyLock;
   private Thread thread;
   /**
    * Typed codes registered by addCode; the index of a matching code becomes pendingCode.
    */
   private Vector inputCodes;
   /**
    * -1 until setAnim is first called, then between 0 and 4.
    */
   private int animIndex;
   /**
    * False until loadOptions or loadProgress has run; both save methods return false before then,
    * so stored records are not replaced before they have been read.
    */
   private boolean loaded;
   /**
    * Per-key bits written by handleKey and the run loop: 1 pressed, 2 released, 4 already seen by
    * a frame.
    */
   private int[] keyState;
   private long lastFrameTime;
   /**
    * Copy of keyState taken at the start of each frame; checkKey reads it by default, so every
    * check within one frame sees the same input.
    */
   private int[] prevKeyState;
   /**
    * Three debug lines drawn by paint: 0 frames per second, 1 free memory, 2 total memory; a null
    * entry hides that line.
    */
   private char[][] hudText;
   /**
    * Index into inputCodes set by keyPressed on the event thread and consumed, then reset to -1,
    * by the next frame of run().
    */
   private int pendingCode;
   /**
    * Characters typed since the last '#', or null when no code entry is in progress.
    */
   private StringBuffer typedBuffer;
   /**
    * Length of the longest registered code; once the buffer reaches it, further digits end the
    * entry.
    */
   private int maxCodeLength;
   /**
    * Accumulates tick deltas; each time it passes 500 it restarts and blinkPhase flips.
    */
   private int blinkTimer;
   private int framesTotal;
   /**
    * Screen under construction between beginScreen and buildScreen.
    */
   private GameScreen pendingScreen;
   /**
    * Time in the current state compared with entry 6 of section 0; in menu state 1 it grows by
    * wall-clock time rather than by the frame delta.
    */
   private long stateTime;
   private String operatorCommunity;
   /**
    * Wall-clock reading from the previous tick in menu state 1, or 0 when the next tick should
    * start counting afresh.
    */
   private long lastTick;
   private String demoMode;
   public GameScreen currentScreen;
   public int stateId;
   public int altMaxLength;
   public int maxLength;
   /**
    * digitChars[i] is typed by key index i and letterChars[i] by key index 23 + i, matching the
    * numbering in handleKey.
    */
   public char[] digitChars;
   public char[] letterChars;
   public char[] inputText;
   public char[] altInputText;
   public boolean blinkPhase;
   public Object pendingObject;
   public Object pendingBack;
   public boolean soundOn;
   /**
    * Holds the priority passed to playSound for the current sound, -1 when none.
    */
   public int playerRepeats;
   /**
    * Source index of the current player, or -1.
    */
   public int playingIndex;
   /**
    * Parallel arrays sized by initSources and filled by setSource: name, MIME type and the bytes a
    * player is built from.
    */
   public String[] sourceNames;
   public String[] sourceTypes;
   public byte[][] sourceData;
   public Player player;
   public int previousState;
   /**
    * Counted up by key 16 and down by key 15 on screens whose count is -15; setState resets it.
    */
   public int stepCount;
   /**
    * Milliseconds since entering the state by frame deltas; drives the primary timeout and slide
    * positions.
    */
   public long stateElapsed;
   public long marqueeTimer;
   /**
    * Alternating entries: a char[][] of lines, then an int[] holding frame and spacing;
    * buildScreen reads them in pairs.
    */
   public Vector pendingLayers;
   public boolean flashOn;
   public char[] currentText;
   public boolean textPending;
   public Navigator navigator;
   public char[] messageText;
   public int messageLevel;
   public GameScreen nextScreen;
   /**
    * -1 when no navigation is running; otherwise the target handed to the navigator.
    */
   public int navTarget;
   public int queuedNav;
   /**
    * -1 means no language chosen; loadTextPage then reads the first file.
    */
   public int langIndex;
   public GameScreen textLayer;

   /**
    * Called by setState with the new and previous state ids; the returned screen must provide
    * int[] sections 0 and 3 and the soft-key actions in sections 4 and 5, because tick and
    * advanceState read them.
    */
   public abstract GameScreen createScreen(int state, int previous);

   public abstract int getDefaultState();

   /**
    * Called once per frame by run() under paintLock, with getFrameDelay() as the delta rather than
    * the measured elapsed time.
    */
   public abstract void updateFrame(int delta);

   /**
    * Target frame length in milliseconds; run() sleeps toward it and getFrameTime multiplies it by
    * the frame count.
    */
   public abstract int getFrameDelay();

   /**
    * Called by advanceState when the selected entry of section 3 is -1, so the screen handles the
    * choice itself instead of changing state.
    */
   public abstract void enterScreen(GameScreen screen, int state);

   /**
    * Called from tick when a soft-key action's target is -1, passing that action.
    */
   public abstract void enterScreenWith(GameScreen screen, int state, Object action);

   public abstract void drawScreen(Graphics graphics, GameScreen screen);

   public abstract void onLeft();

   public abstract void onRight();

   public abstract void toggleBlink();

   /**
    * Called by tick on text-entry screens each frame and after every deletion, so derived state
    * can follow the typed text.
    */
   public abstract void updateLogic();

   public abstract void drawFrame(Graphics graphics);

   public abstract char[][] parseText(char[] text, char[][] args);

   /**
    * Called on the game thread when the loop takes a pause request, before it waits, and also when
    * a resume overtook the pause.
    */
   public abstract void onPauseRequest();

   public abstract void onStateTimeout(int state);

   public abstract void onAltTimeout(int state);

   /**
    * Called by checkKey when a key is not pressed; the returned key index, or -1 for none, is
    * checked in its place, so one action can answer to two keys.
    */
   public abstract int getFallbackIndex(int index);

   /**
    * These four streams are the contents of record stores "a" (progress) and "b" (options).
    */
   public abstract void writeProgress(DataOutputStream stream);

   public abstract void writeOptions(DataOutputStream stream);

   public abstract void readOptions(DataInputStream stream);

   public abstract void readProgress(DataInputStream stream);

   /**
    * Receives the text of a typed code whose index is 2 or more; the first two codes are handled
    * inside run().
    */
   public abstract void processCommand(String command);

   /**
    * Makes the next tick in menu state 1 start measuring from its own time, so a gap since the
    * last reading is not counted.
    */
   public final void resetTimer() {
      this.lastTick = 0L;
   }

   /**
    * Creates the game thread only when none exists and running is true; any other call just
    * resumes a paused loop.
    */
   public final synchronized void start() {
      if (this.thread == null && this.running) {
         this.pauseState = 0;
         this.thread = new Thread(this);
         this.thread.start();
      } else {
         this.resumeThread();
      }
   }

   /**
    * Fixed state ids for the standard menu actions; each goes through setState, which rebuilds
    * currentScreen and resets the state timers.
    */
   public final void onBack() {
      this.setState(42);
   }

   public final void onSettings() {
      this.setState(38);
   }

   public final void onExit() {
      this.setState(43);
   }

   public final void onHelp() {
      this.setState(37);
   }

   public final void onOptions() {
      this.setState(36);
   }

   public final void onMenu() {
      this.setState(48);
   }

   /**
    * resumeThread wakes a loop waiting in pause so it can see running is false and exit; both
    * records are saved with level -1, which passes the level check once data has been loaded.
    */
   public final void stopGame() {
      this.running = false;
      this.resumeThread();
      this.saveProgress(-1);
      this.saveOptions(-1);
   }

   public final void run() {
      // Reallocating the key arrays here drops any presses recorded before the thread started.
      this.initBuffers();
      this.lastFrameTime = System.currentTimeMillis();
      int fpsFrames = 0;
      long fpsStart = System.currentTimeMillis();

      while(this.running) {
         // Codes are matched on the event thread but acted on here, so their effects happen
         // between frames.
         if (this.pendingCode != -1) {
            switch(this.pendingCode) {
            case 0:
               // toggles the frame rate display
               this.hudText[0] = this.hudText[0] != null ? null : "N/A".toCharArray();
               break;
            case 1:
               // toggles the memory display
               char[] memoryText = this.hudText[2] != null ? null : "N/A".toCharArray();
               this.hudText[1] = memoryText;
               this.hudText[2] = memoryText;
               break;
            default:
               // Codes beyond the first two are forwarded by their text.
               this.processCommand((String)this.inputCodes.elementAt(this.pendingCode));
            }

            this.pendingCode = -1;
         }

         // The snapshot is taken before aging: a key pressed and released within one frame (3)
         // still reads as pressed from prevKeyState and is then cleared; a fresh press (1) becomes
         // 5, so it is reported on one frame only; a held key that was released (7) is cleared.
         synchronized(this.keyLock) {
            System.arraycopy(this.keyState, 0, this.prevKeyState, 0, this.keyState.length);

            for(int key = 0; key < this.keyState.length; ++key) {
               if (this.keyState[key] != 7 && this.keyState[key] != 3) {
                  if (this.keyState[key] != 0) {
                     this.keyState[key] |= 4;
                  }
               } else {
                  this.keyState[key] = 0;
               }
            }
         }

         synchronized(this.paintLock) {
            this.updateFrame(this.getFrameDelay());
         }

         // serviceRepaints blocks until paint has run, so each update is drawn before the wait for
         // the next frame starts.
         this.repaint();
         this.serviceRepaints();
         ++this.framesTotal;
         boolean firstPass;
         // The pause handshake holds the canvas monitor, the one pauseThread and resumeThread
         // synchronize on; wait() releases it and resumeThread's notifyAll ends the wait.
         synchronized(this) {
            ++fpsFrames;
            if (this.pauseState == 1) {
               this.onPauseRequest();
               this.pauseState = 2;

               try {
                  this.wait();
               } catch (Exception e) {
               }
            } else if (this.pauseState == 3) {
               this.onPauseRequest();
               this.pauseState = 0;
            }
            firstPass = true;
         }

         // Example: with a 50 ms delay and a frame that took 45 ms, remaining is 5 but the first
         // pass sleeps 10; on the next pass elapsed is about 55, remaining is negative and the
         // loop ends, stamping lastFrameTime for the next frame.
         while(true) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.lastFrameTime;
            int remaining = (int)(this.getFrameDelay() - elapsed);
            if (firstPass) {
               // always yield for a moment after each frame
               firstPass = false;
               remaining = Math.max(10, remaining);
            }
            if (remaining <= 0) {
               this.lastFrameTime = now;
               char[][] hud = this.hudText;
               // Once more than a second has passed, the frames counted since fpsStart are shown,
               // so the figure covers slightly over one second.
               if (now - fpsStart > 1000L) {
                  if (hud[0] != null) {
                     hud[0] = Integer.toString(fpsFrames).toCharArray();
                  }

                  fpsStart = now;
                  fpsFrames = 0;
               }

               // Memory figures are refreshed every frame, but only while the memory display is
               // on.
               if (hud[2] != null) {
                  hud[2] = Integer.toString((int)Runtime.getRuntime().totalMemory()).toCharArray();
                  hud[1] = Integer.toString((int)Runtime.getRuntime().freeMemory()).toCharArray();
               }
               break;
            }

            try {
               Thread.sleep(remaining);
            } catch (Exception e) {
            }
         }
      }

      // Reached only after running has been cleared; the midlet is told it is destroyed, ending
      // the application.
      if (GameMidlet.getInstance() != null) {
         GameMidlet.getInstance().notifyDestroyed();
      }

   }

   /**
    * keyLock is created only once, so it stays the object handleKey already synchronizes on.
    */
   public final void initBuffers() {
      this.keyState = new int[51];
      this.prevKeyState = new int[51];
      if (this.keyLock == null) {
         this.keyLock = new Object();
      }
   }

   /**
    * The platform calls this when the canvas is hidden; the paired showNotify resumes.
    */
   public final void hideNotify() {
      this.pauseThread();
   }

   public final void showNotify() {
      this.resumeThread();
   }

   /**
    * Stops sound at once, then asks the loop to pause unless it already waits; the loop takes the
    * request at the end of its current frame.
    */
   public final synchronized void pauseThread() {
      this.stopPlayer();
      if (this.running && this.pauseState != 2) {
         this.pauseState = 1;
      }

   }

   /**
    * A pause not yet taken (1) becomes 3, so the loop calls onPauseRequest but keeps running; a
    * pending resume (3) is left alone; otherwise the state becomes 0 and a waiting loop is woken.
    */
   public final synchronized void resumeThread() {
      if (this.pauseState == 1) {
         this.pauseState = 3;
      } else if (this.pauseState != 3) {
         this.pauseState = 0;
         this.notifyAll();
      }

   }

   /**
    * Does nothing, so width and height keep the values read in the constructor.
    */
   public final void sizeChanged(int newWidth, int newHeight) {
   }

   /**
    * Stores the screen in nextScreen before switching to the subclass's default state, so
    * createScreen for that state can pick it up.
    */
   public final void setScreen(GameScreen screen) {
      this.nextScreen = screen;
      this.setState(this.getDefaultState());
   }

   /**
    * Clears the current and any pending screen back to no text, no soft keys and -1 counts, and
    * drops queued layers; stateId 0 is set directly, without setState, so no screen is created and
    * the timers are not reset.
    */
   public final void resetScreens() {
      this.pendingLayers = null;
      this.stateId = 0;
      this.currentScreen.setCount(-1);
      this.currentScreen.setText(null);
      this.currentScreen.setLeftKey(null, -3);
      this.currentScreen.setRightKey(null, -3);
      this.currentScreen.setMaxLength(-1);
      this.currentScreen.setOffsetY(-1);
      this.currentScreen.reset();
      if (this.pendingScreen != null) {
         this.pendingScreen.setCount(-1);
         this.pendingScreen.setText(null);
         this.pendingScreen.setLeftKey(null, -3);
         this.pendingScreen.setRightKey(null, -3);
         this.pendingScreen.setMaxLength(-1);
         this.pendingScreen.setOffsetY(-1);
         this.pendingScreen.reset();
      }

   }

   /**
    * Calls reset(true) on each slide track that exists; empty slots are skipped.
    */
   public final void pauseScreens() {
      for(int index = 0; index < this.slides.length; ++index) {
         if (this.slides[index] != null) {
            this.slides[index].reset(true);
         }
      }

   }

   /**
    * Maps platform key codes to indices 0 to 50: ASCII '0' to '9' give 0 to 9, '*' 10, '#' 11,
    * upper or lower case letters 23 to 48, '_' 49, code 8 gives 50 and the negative codes give 14
    * to 22. Example: 'c' (99) and 'C' (67) both give 25; unknown codes give -1 and are ignored.
    */
   private void handleKey(int keyCode, int action) {
      int key;
      switch(keyCode) {
      case -11:
         key = 20;
         break;
      case -8:
         key = 19;
         break;
      case -7:
         key = 22;
         break;
      case -6:
         key = 21;
         break;
      case -5:
         key = 14;
         break;
      case -4:
         key = 18;
         break;
      case -3:
         key = 17;
         break;
      case -2:
         key = 16;
         break;
      case -1:
         key = 15;
         break;
      case 8:
         key = 50;
         break;
      case 35:
         key = 11;
         break;
      case 42:
         key = 10;
         break;
      case 48:
         key = 0;
         break;
      case 49:
         key = 1;
         break;
      case 50:
         key = 2;
         break;
      case 51:
         key = 3;
         break;
      case 52:
         key = 4;
         break;
      case 53:
         key = 5;
         break;
      case 54:
         key = 6;
         break;
      case 55:
         key = 7;
         break;
      case 56:
         key = 8;
         break;
      case 57:
         key = 9;
         break;
      case 65:
      case 97:
         key = 23;
         break;
      case 66:
      case 98:
         key = 24;
         break;
      case 67:
      case 99:
         key = 25;
         break;
      case 68:
      case 100:
         key = 26;
         break;
      case 69:
      case 101:
         key = 27;
         break;
      case 70:
      case 102:
         key = 28;
         break;
      case 71:
      case 103:
         key = 29;
         break;
      case 72:
      case 104:
         key = 30;
         break;
      case 73:
      case 105:
         key = 31;
         break;
      case 74:
      case 106:
         key = 32;
         break;
      case 75:
      case 107:
         key = 33;
         break;
      case 76:
      case 108:
         key = 34;
         break;
      case 77:
      case 109:
         key = 35;
         break;
      case 78:
      case 110:
         key = 36;
         break;
      case 79:
      case 111:
         key = 37;
         break;
      case 80:
      case 112:
         key = 38;
         break;
      case 81:
      case 113:
         key = 39;
         break;
      case 82:
      case 114:
         key = 40;
         break;
      case 83:
      case 115:
         key = 41;
         break;
      case 84:
      case 116:
         key = 42;
         break;
      case 85:
      case 117:
         key = 43;
         break;
      case 86:
      case 118:
         key = 44;
         break;
      case 87:
      case 119:
         key = 45;
         break;
      case 88:
      case 120:
         key = 46;
         break;
      case 89:
      case 121:
         key = 47;
         break;
      case 90:
      case 122:
         key = 48;
         break;
      case 95:
         key = 49;
         break;
      default:
         key = -1;
         break;
      }

      synchronized(this.keyLock) {
         if (key != -1) {
            // A press overwrites the entry, so it starts from a clean state; a release is ORed in,
            // so the pressed bit stays until a frame has seen it. Example: press then release
            // before a frame gives 1 then 3.
            if (action == 1) {
               this.keyState[key] = action;
            } else {
               this.keyState[key] |= action;
            }
         }

      }
   }

   /**
    * A key reads as pressed when bit 1 is set and bit 4 is not, that is, pressed since the
    * previous snapshot. Example: a press gives a snapshot of 1, so the check is true on that
    * frame; the next snapshot is 5, so it is false.
    */
   public final boolean checkKey(int key) {
      // with bit 27 set the live key state is checked and the key is marked as handled
      boolean live = (key & 0x8000000) != 0;
      int index = key & 0xf7ffffff;
      int[] state = live ? this.keyState : this.prevKeyState;
      // A live check first consults the snapshot, so a key already reported this frame returns
      // true without touching keyState.
      if (live && this.checkKey(index)) {
         return true;
      } else {
         boolean pressed = (state[index] & 1) != 0 && (state[index] & 4) == 0;
         if (!pressed) {
            // The fallback is checked with the same live bit, and on success it is the fallback
            // key that gets marked.
            index = this.getFallbackIndex(index);
            if (index != -1) {
               pressed = this.checkKey(index | key & 0x8000000);
            }
         }

         if (live && pressed) {
            // Setting bit 2 makes the run loop treat the key as released and clear it at the next
            // frame.
            this.keyState[index] |= 2;
         }

         return pressed;
      }
   }

   /**
    * Creates the navigator on first use and flags text as pending on every call.
    */
   public final void ensureNavigator() {
      if (this.navigator == null) {
         this.navigator = new Navigator();
      }

      this.textPending = true;
   }

   /**
    * Requires an existing navigator; it is cleared before being replaced with a new one.
    */
   public final void resetNavigator() {
      this.navigator.clear();
      this.navigator = new Navigator();
   }

   /**
    * Saves both records with the new text before switching to state 28.
    */
   public final void showText(String text) {
      this.currentText = text.toCharArray();
      this.saveOptions(-1);
      this.saveProgress(-1);
      this.setState(28);
   }

   /**
    * Compares with the full stored text, so an equal string causes no save, while null always
    * clears the text and saves.
    */
   public final void setInputText(String text) {
      if (text == null || !(new String(this.getDisplayText(false))).equals(text)) {
         this.currentText = text != null ? text.toCharArray() : null;
         this.saveProgress(-1);
      }

   }

   /**
    * The typed input becomes the stored text before both records are saved; textPending is cleared
    * after setState so the new screen starts with it false.
    */
   public final void showMessage(String message) {
      this.currentText = this.inputText;
      this.saveOptions(-1);
      this.saveProgress(-1);
      this.messageText = message.toCharArray();
      this.setState(34);
      this.textPending = false;
   }

   /**
    * Never returns null: a missing text becomes empty. Example: "ABCDEFGHIJKLMNOP" shortened keeps
    * the first 12 chars and overwrites the last three, giving "ABCDEFGHI...".
    */
   public final char[] getDisplayText(boolean shortened) {
      if (this.currentText == null) {
         this.currentText = "".toCharArray();
      }

      char[] text = this.currentText;
      if (shortened && this.currentText.length > 12) {
         text = new char[12];
         System.arraycopy(this.currentText, 0, text, 0, 12);
         System.arraycopy("...".toCharArray(), 0, text, 9, 3);
      }

      return text;
   }

   /**
    * A null message is shown as empty text rather than leaving the previous message in place.
    */
   public final void showMessageAt(String message, int level) {
      this.messageLevel = level;
      if (message != null) {
         this.messageText = message.toCharArray();
      } else {
         this.messageText = "".toCharArray();
      }

      this.setState(32);
   }

   /**
    * With nothing queued, the current target is cleared and state 49 shows the message; with a
    * queued target, it becomes the current one and navigation starts toward it.
    */
   public final void queueNavigation(String message) {
      if (this.queuedNav == -1) {
         this.navTarget = -1;
         this.messageText = null;
         if (message != null) {
            this.messageText = message.toCharArray();
         } else {
            this.messageText = null;
         }

         this.setState(49);
      } else {
         this.navTarget = this.queuedNav;
         this.queuedNav = -1;
         this.navigator.navigateTo(this.navTarget, "", null, this);
      }

   }

   /**
    * When no navigation is running the target starts at once; otherwise it is queued, replacing
    * any earlier queued target, and the running target is requested again.
    */
   public final void requestNavigation(int target) {
      if (this.navTarget == -1) {
         this.navTarget = target;
         this.navigator.navigateTo(target, "", null, this);
      } else {
         this.queuedNav = target;
         this.navigator.navigateTo(this.navTarget, "", null, this);
      }

   }

   /**
    * Code -40 goes to state 29; every other code goes to state 33 and flags text as pending.
    */
   public final void onSoftKey(int code) {
      switch(code) {
      case -40:
         this.setState(29);
         break;
      default:
         this.setState(33);
         this.textPending = true;
      }

   }

   /**
    * Pushes a new slot, capped at slot 4, so a fifth push or later reuses the top slot. Example:
    * total 12, steps 4, count 10 gives step 3 and limit 7, with position and previous position at
    * 0.
    */
   public final void setAnim(int total, int count, int steps, int mode, boolean skippable) {
      int index = Math.min(this.animIndex + 1, 4);
      int base = index * 8;
      this.animIndex = index;
      if (steps != 0) {
         short step = (short)(total / steps);
         this.animParams[base + 1] = step;
         this.animParams[base + 2] = (short)(count - step);
      } else {
         this.animParams[base + 2] = 0;
         this.animParams[base + 1] = 0;
      }

      this.animParams[base + 3] = (short)steps;
      this.animParams[base + 4] = (short)count;
      this.animParams[base + 0] = 0;
      this.animParams[base + 5] = 0;
      this.animParams[base + 7] = (short)(skippable ? 1 : 0);
      this.animParams[base + 6] = (short)mode;
   }

   /**
    * Advances by one step without passing the last item. Example with step 3 and count 10: 0, 3,
    * 6, then 9; at 9 the position is no longer below 7 and stays.
    */
   public final void stepAnim() {
      int base = this.animIndex * 8;
      short position = this.animParams[base + 0];
      short count = this.animParams[base + 4];
      short step = this.animParams[base + 1];
      short next;
      if (position < count - step) {
         next = (short)Math.min(position + step, count - 1);
      } else {
         next = position;
      }

      this.animParams[base + 5] = position;
      this.animParams[base + 0] = next;
   }

   /**
    * Never returns to -1, so after any push animFinished and animAtStart keep checking slot 0.
    */
   public final void prevAnim() {
      this.animIndex = Math.max(this.animIndex - 1, 0);
   }

   /**
    * True when no slot exists or the position has reached count minus step; with step 3 and count
    * 10 that is any position from 7.
    */
   public final boolean animFinished() {
      if (this.animIndex != -1) {
         int base = this.animIndex * 8;
         if (this.animParams[base + 0] < this.animParams[base + 4] - this.animParams[base + 1]) {
            return false;
         }
      }

      return true;
   }

   public final boolean animAtStart() {
      return this.animIndex == -1 || this.animParams[this.animIndex * 8 + 0] == 0;
   }

   /**
    * Requires a slot to exist; with animIndex -1 the index is negative and the array access fails.
    */
   public final int getAnimValue() {
      int index = this.animIndex * 8 + 0;
      return this.animParams[index];
   }

   public final int getAnimSecond() {
      return this.animParams[this.animIndex * 8 + 1];
   }

   /**
    * Position times step count, e.g. position 3 with 4 steps gives 12.
    */
   public final int getAnimArea() {
      int base = this.animIndex * 8;
      return this.animParams[base + 0] * this.animParams[base + 3];
   }

   /**
    * The file starts with a short page count N and 2N ints giving each page's start and end line,
    * followed by one UTF string per line; only lines in the requested page's range are kept.
    * Returns null if the file cannot be opened or its header cannot be read.
    */
   public final char[][] loadTextPage(int page) {
      int lang = this.langIndex == -1 ? 0 : this.langIndex;
      char[][] result = null;
      // Each entry of the path list is 9 chars long; language 2 takes chars 18 to 27, "/IT.jutf8".
      String path = "/EN.jutf8/FR.jutf8/IT.jutf8/DE.jutf8/ES.jutf8".substring(lang * 9, lang * 9 + 9);
      DataInputStream stream;

      try {
         stream = GameScreen.openResource(path);
      } catch (Exception e) {
         return result;
      }

      try {
         try {
            this.pageOffsets = new int[stream.readShort() * 2];

            for(int index = 0; index < this.pageOffsets.length; ++index) {
               this.pageOffsets[index] = stream.readInt();
            }

            int count = 0;
            int line = 0;
            int start = this.pageOffsets[page * 2];
            int end = this.pageOffsets[page * 2 + 1];
            char[][] lines = new char[end - start][];

            // reading ends with the end of the stream
            while(true) {
               // result points at the array before each read, because DataInputStream.readUTF
               // throws at the end of the stream and the catch below returns whatever was filled.
               result = lines;
               String text = stream.readUTF();
               if (text == null) {
                  break;
               }

               if (line >= start && line < end) {
                  lines[count] = text.toCharArray();
                  ++count;
               }

               ++line;
            }
         } finally {
            stream.close();
         }
      } catch (Exception e) {
         return result;
      }

      return result;
   }

   public final char[] getText(int id, char[][] lines, int page) {
      char[] text = lines[id - this.pageOffsets[page * 2]];
      if (text.length == 0) {
         return "!MTF!".toCharArray();
      }

      return text;
   }

   public final boolean isActive(int index) {
      return this.hasSource(index);
   }

   /**
    * True only for an in-range index whose name has been set by a successful setSource.
    */
   private boolean hasSource(int index) {
      return index >= 0 && this.sourceNames != null && index < this.sourceNames.length && this.sourceNames[index] != null;
   }

   /**
    * The bytes are read first, so a failed read returns false and leaves that slot's name and type
    * unchanged.
    */
   public final boolean setSource(String name, String type, int index) {
      try {
         this.sourceData[index] = GameScreen.readBytes(name);
         this.sourceNames[index] = name;
         this.sourceTypes[index] = type;
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * The two-letter code starts one char into each 9-char entry; language 2 gives offset 19 and
    * "IT". -1 records no language and skips GameScreen.init.
    */
   public final void setLanguage(int language) {
      this.langIndex = language;
      if (language != -1) {
         int offset = language * 9 + 1;
         String code = "/EN.jutf8/FR.jutf8/IT.jutf8/DE.jutf8/ES.jutf8".substring(offset, offset + 2);
         GameScreen.init(GameMidlet.getInstance(), code);
      }

   }

   /**
    * Turning sound off closes the player at once; turning it on starts nothing until the next
    * playSound.
    */
   public final void setSoundOn(boolean on) {
      this.soundOn = on;
      if (!on) {
         this.stopPlayer();
      }

   }

   /**
    * Nothing plays while sound is off or the index has no source; any failure in player setup is
    * swallowed and leaves the sound silent.
    */
   public final void playSound(int index, int priority) {
      this.stopPlayer();
      if (this.soundOn && this.hasSource(index)) {
         try {
            if (this.playingIndex != -1) {
               if (this.player != null) {
                  // a started sound of higher priority keeps playing
                  if (this.playerRepeats > priority && this.player.getState() == Player.STARTED) {
                     return;
                  }

                  try {
                     this.player.close();

                     try {
                        Thread.sleep(100L);
                     } catch (Exception e) {
                     }
                  } catch (Exception e) {
                  } finally {
                     this.player = null;
                  }
               }

               this.playingIndex = -1;
               this.playerRepeats = -1;
            }

            // The player is realized before its VolumeControl is read, then set to 25 on MMAPI's 0
            // to 100 scale, prefetched and started; index and priority are recorded only after
            // start succeeds.
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.sourceData[index]), this.sourceTypes[index]);
            this.player.addPlayerListener(this);
            this.player.realize();
            ((VolumeControl)((Controllable)this.player).getControl("VolumeControl")).setLevel(25);
            this.player.prefetch();
            this.player.start();
            this.playingIndex = index;
            this.playerRepeats = priority;
         } catch (Exception e) {
         }

      }
   }

   /**
    * Closes the player only when it is playing the given index; otherwise the call does nothing.
    */
   public final void stopSound(int index) {
      if (this.player != null && index == this.playingIndex) {
         this.playingIndex = -1;
         this.playerRepeats = -1;

         try {
            this.player.close();
         } catch (Exception e) {
         } finally {
            this.player = null;
         }
      }

   }

   /**
    * Closes any player without resetting playingIndex or playerRepeats.
    */
   public final void stopPlayer() {
      if (this.player != null) {
         try {
            this.player.close();
         } catch (Exception e) {
         } finally {
            this.player = null;
         }
      }

   }

   /**
    * Closes a player once its media has ended, so finished sounds release their resources.
    */
   public void playerUpdate(Player source, String event, Object data) {
      if (event == PlayerListener.END_OF_MEDIA) {
         try {
            source.close();
         } catch (Exception e) {
         }
      }

   }

   /**
    * Records the old state, zeroes both state timers and stepCount, builds the new screen via
    * createScreen and caches its left and right soft-key actions from sections 4 and 5.
    * Synchronized on the canvas, so it cannot interleave with the pause handshake.
    */
   public final synchronized void setState(int state) {
      this.previousState = this.stateId;
      int previous = this.stateId;
      this.stateId = state;
      this.stateElapsed = 0L;
      this.stateTime = 0L;
      this.stepCount = 0;
      this.currentScreen = this.createScreen(state, previous);
      this.pendingObject = this.currentScreen.getSection(4);
      this.pendingBack = this.currentScreen.getSection(5);
   }

   /**
    * Called by the subclass once per frame with the elapsed delta; reads input through checkKey
    * and drives animation, text entry, selection, soft keys and both state timers.
    */
   public final void tick(int delta) {
      if (MenuScreen.instance.stateId == 0) {
         MenuScreen.instance.messageBoxDirty = true;
      }

      // Screens with count -2 or -14 do not move the active animation.
      if (this.currentScreen.getCount() != -2 && this.currentScreen.getCount() != -14 && this.animIndex != -1) {
         int base = this.animIndex * 8;
         boolean vertical = this.animParams[base + 6] == 1;
         short position = this.animParams[base + 0];
         short limit = this.animParams[base + 2];
         short previous = this.animParams[base + 5];
         short count = this.animParams[base + 4];
         short step = this.animParams[base + 1];
         boolean skippable = this.animParams[base + 7] == 1;
         short next;
         // In vertical mode keys 18 and 17 move forward and back, otherwise 16 and 15; single
         // moves stop at the limit. Example with limit 7: position 6 goes to 7, then stays.
         if (this.checkKey(vertical ? 18 : 16)) {
            if (position < limit) {
               next = (short)Math.min(position + 1, limit);
               MenuScreen.instance.focusIndex = -1;
            } else {
               next = position;
            }
         } else if (this.checkKey(vertical ? 17 : 15)) {
            next = (short)Math.max(position - 1, 0);
            MenuScreen.instance.focusIndex = -1;
         } else if (skippable && this.checkKey(14)) {
            if (position < count - step) {
               next = (short)Math.min(position + step, count - 1);
               MenuScreen.instance.focusIndex = -1;
            } else {
               next = position;
            }
         } else {
            // With no key, position and the stored previous position are written back unchanged,
            // so slot 5 keeps the position before the last move.
            next = position;
            position = previous;
         }

         this.animParams[base + 5] = position;
         this.animParams[base + 0] = next;
      }

      // Count -4 is letter and digit entry: the blink toggles every 500 ms, arrows go to onLeft
      // and onRight, keys 17 or 50 delete, and typed keys append up to maxLength.
      if (this.currentScreen.getCount() == -4) {
         this.blinkTimer += delta;
         if (this.blinkTimer > 500) {
            this.blinkTimer = 0;
            this.blinkPhase = !this.blinkPhase;
            this.toggleBlink();
         }

         if (this.checkKey(15)) {
            this.onRight();
         } else if (this.checkKey(16)) {
            this.onLeft();
         } else if (!this.checkKey(17) && !this.checkKey(50)) {
            // Example: 'q' maps to key 39, which is 23 + 16, so letterChars[16], 'Q', is appended.
            for(int index = 0; index < this.digitChars.length; ++index) {
               if (this.checkKey(0 + index) && this.inputText.length < this.maxLength) {
                  this.appendChar(this.digitChars[index]);
               }
            }

            for(int index = 0; index < this.letterChars.length; ++index) {
               if (this.checkKey(23 + index) && this.inputText.length < this.maxLength) {
                  this.appendChar(this.letterChars[index]);
               }
            }

            this.updateLogic();
         } else {
            this.deleteChar();
         }
      } else if (this.currentScreen.getCount() == -5) {
         this.blinkTimer += delta;
         if (this.blinkTimer > 500) {
            this.blinkTimer = 0;
            this.blinkPhase = !this.blinkPhase;
            this.toggleBlink();
         }

         if (this.checkKey(15)) {
            this.onRight();
         } else if (this.checkKey(16)) {
            this.onLeft();
         } else if (this.checkKey(17)) {
            this.deleteAltChar();
         } else {
            for(int index = 0; index < this.digitChars.length; ++index) {
               if (this.checkKey(0 + index)) {
                  char digit = this.digitChars[index];
                  if (this.altInputText.length < this.altMaxLength) {
                     char[] text = new char[this.altInputText.length + 1];
                     System.arraycopy(this.altInputText, 0, text, 0, this.altInputText.length);
                     text[this.altInputText.length] = digit;
                     this.altInputText = text;
                  }

                  this.updateLogic();
               }
            }
         }
      }

      if (this.currentScreen.getCount() == -15 && this.checkKey(16)) {
         ++this.stepCount;
      }

      if (this.currentScreen.getCount() == -15 && this.checkKey(15)) {
         --this.stepCount;
      }

      if (MenuScreen.instance.stateId == 39 && (this.checkKey(14) || this.checkKey(21) || this.checkKey(16) || this.checkKey(15))) {
         MenuScreen.instance.dirty = true;
      }

      if ((this.currentScreen.getCount() == -10 || this.currentScreen.getCount() == -3) && (this.checkKey(16) || this.checkKey(15) || this.checkKey(22) || this.checkKey(21))) {
         MenuScreen.instance.dirty = true;
      }

      // On screens other than text entry, keys 16 and 15 move the selection, in the same frame as
      // any animation move they caused.
      if (this.currentScreen.getCount() != -4 && this.currentScreen.getCount() != -5 && this.checkKey(16)) {
         MenuScreen.instance.messageBoxDirty = true;
         this.currentScreen.selectNext();
      }

      if (this.currentScreen.getCount() != -4 && this.currentScreen.getCount() != -5 && this.checkKey(15)) {
         MenuScreen.instance.messageBoxDirty = true;
         this.currentScreen.selectPrevious();
      }

      // While the animation is unfinished the left soft key shows MenuScreen's "more" label; once
      // finished it is removed. A change of the cached action, compared by reference, marks the
      // menu dirty.
      if (this.currentScreen.getCount() == -10) {
         Object label = this.pendingObject;
         if (this.currentScreen.getCount() == -10 && this.animFinished()) {
            this.pendingObject = null;
            this.currentScreen.setLeftKey(null, -1);
         } else if (this.currentScreen.getCount() == -10 && !this.animFinished()) {
            this.pendingObject = MenuScreen.instance.getMoreLabel();
            this.currentScreen.setLeftKey(MenuScreen.instance.getMoreLabel(), -1);
         }

         if (label != this.pendingObject) {
            MenuScreen.instance.dirty = true;
         }
      }

      // Key 14 confirms the selection except in menu states 27 and 47; confirm takes precedence
      // over both soft keys.
      if (this.checkKey(14)) {
         if (MenuScreen.instance.stateId != 27 && MenuScreen.instance.stateId != 47) {
            this.advanceState();
         }

         if (this.currentScreen.getCount() == -10 || this.currentScreen.getCount() == -3) {
            MenuScreen.instance.dirty = true;
         }
      } else if (this.checkKey(21)) {
         Object action = this.pendingObject;
         if (action != null) {
            int target = this.currentScreen.getKeyTarget(action);
            if (target != -2) {
               if (target == -1) {
                  this.enterScreenWith(this.currentScreen, this.stateId, action);
               } else {
                  this.setState(target);
               }
            } else {
               this.advanceState();
            }
         }
      } else if (this.checkKey(22)) {
         Object action = this.pendingBack;
         if (action != null) {
            int target = this.currentScreen.getKeyTarget(action);
            if (target != -2) {
               if (target == -1) {
                  this.enterScreenWith(this.currentScreen, this.stateId, action);
               } else {
                  this.setState(target);
               }
            } else {
               this.advanceState();
            }
         }
      }

      if (!this.flashOn) {
         if (!this.flashOn && 0 >= 2500) {
            this.flashOn = true;
         }
      } else if (0 >= 1000) {
         this.flashOn = false;
      }

      // Entry 5 of section 0 is a timeout on stateElapsed; -1 disables it, and stateElapsed
      // restarts after firing so the timeout repeats.
      this.stateElapsed += delta;
      int stateTimeout = ((int[])this.currentScreen.getSection(0))[5];
      if (stateTimeout != -1 && this.stateElapsed >= stateTimeout) {
         this.onStateTimeout(this.stateId);
         this.stateElapsed = 0L;
      }

      // In menu state 1 stateTime follows the wall clock, so it counts real time even when frames
      // run late.
      if (MenuScreen.instance.stateId == 1) {
         if (this.lastTick == 0L) {
            this.lastTick = System.currentTimeMillis();
         }

         long now = System.currentTimeMillis();
         this.stateTime = (long)((int)(now - this.lastTick)) + this.stateTime;
         this.lastTick = now;
      } else {
         this.stateTime += delta;
      }

      // Entry 6 of section 0 is a second timeout on stateTime, also repeating and disabled by -1.
      int altTimeout = ((int[])this.currentScreen.getSection(0))[6];
      if (altTimeout != -1 && this.stateTime >= altTimeout) {
         this.stateTime = 0L;
         this.onAltTimeout(this.stateId);
      }

      // In state 5 the menu is redrawn until slide 0's total time has passed; that slide must
      // exist in this state.
      if (this.stateId == 5 && this.stateElapsed <= this.slides[0].totalTime) {
         MenuScreen.instance.dirty = true;
      }

   }

   /**
    * Parses the text through the subclass, then queues it like addPendingStrings; entries go in
    * pairs, which buildScreen relies on.
    */
   public final void addPendingText(int id, int frame, char[] text, char[][] args, int spacing) {
      char[][] lines = this.parseText(text, args);
      if (this.pendingLayers == null) {
         this.pendingLayers = new Vector(2);
      }

      this.pendingLayers.addElement(lines);
      this.pendingLayers.addElement(new int[]{frame, spacing});
   }

   public final void addPendingStrings(int frame, char[][] lines, int spacing) {
      if (this.pendingLayers == null) {
         this.pendingLayers = new Vector(2);
      }

      this.pendingLayers.addElement(lines);
      this.pendingLayers.addElement(new int[]{frame, spacing});
   }

   /**
    * First replaces "$n" with args[n], then splits the result into lines no wider than maxWidth in
    * the given font. Example: "Hi $0!" with args {"Bob"} becomes "Hi Bob!"; a digit at or past
    * args.length leaves "$n" as it is.
    */
   public static char[][] formatText(GameScreen font, char[] text, int maxWidth, char[][] args) {
      // "$0".."$9" are replaced by the matching argument
      if (args != null && args.length > 0) {
         int copyStart = 0;
         boolean afterDollar = false;
         int length = text.length;
         StringBuffer buffer = new StringBuffer();

         for(int index = 0; index < length; ++index) {
            char c = text[index];
            if (c == '$') {
               afterDollar = true;
            } else if (afterDollar && c >= '0' && c <= '9' && c - 48 < args.length) {
               // Copies the text between the last copied position and the '$', then the argument.
               // In "Hi $0!" the '0' is at 4, so count is 3, giving "Hi ", and copying resumes at
               // 5.
               int count = index - 1 - copyStart;
               if (text.length != 0) {
                  buffer.append(text, copyStart, count);
               }

               char[] arg = args[c - 48];
               if (arg.length != 0) {
                  buffer.append(arg, 0, arg.length);
               }

               copyStart = index + 1;
               afterDollar = false;
            } else {
               afterDollar = false;
            }
         }

         int count = length - copyStart;
         if (text.length != 0) {
            buffer.append(text, copyStart, count);
         }

         text = new char[buffer.length()];
         if (buffer.length() != 0) {
            buffer.getChars(0, buffer.length(), text, 0);
         }
      }

      // Word wrap: buffer holds the current line; breakIndex and breakLength record the last space
      // where the line could end, with 0 meaning none yet.
      int length = text.length;
      Vector lines = new Vector(10);
      if (text.length != 0) {
         int breakLength = 0;
         int lineStart = 0;
         int breakIndex = 0;
         StringBuffer buffer = new StringBuffer();

         for(int index = 0; index < length; ++index) {
            char c = text[index];
            boolean endLine = false;
            // Newlines, break marks and soft hyphens are not copied into the line; they only guide
            // where it may break.
            if (c != '\n' && c != '\u0082' && c != '\u0082' && c != '\u00ad') {
               buffer.append(c);
            }

            // At a space, the last char or a newline, the line so far is measured without the
            // trailing space.
            if (c == ' ' || index == length - 1 || c == '\n') {
               int wordLength = buffer.length();
               if (c == ' ') {
                  --wordLength;
               }

               char[] chars = new char[wordLength];
               if (wordLength != 0) {
                  buffer.getChars(0, wordLength, chars, 0);
               }

               // An overflowing line with no earlier space is broken at a soft hyphen or break
               // mark found looking back, or failing that cut by width; with an earlier space, it
               // ends there.
               if (font.measureChars(chars, 0, wordLength) > maxWidth) {
                  if (breakIndex == 0) {
                     boolean broken = false;
                     int trailing = 0;

                     // look back for a soft hyphen or a break mark that fits
                     for(int back = 0; back < index - lineStart - breakIndex; ++back) {
                        if (text[index - back] != '\u0082' && text[index - back] != '\u0082' && text[index - back] != '\u00ad') {
                           ++trailing;
                        } else if (text[index - back] == '\u00ad') {
                           char[] hyphen = new char[]{'-'};
                           if (maxWidth - font.measureChars(hyphen, 0, hyphen.length) >= font.measureChars(chars, 0, buffer.length() - trailing)) {
                              buffer.delete(buffer.length() - trailing, buffer.length());
                              buffer.append('-');
                              index -= back;
                              broken = true;
                              break;
                           }
                        } else if (font.measureChars(chars, 0, buffer.length() - trailing) <= maxWidth) {
                           buffer.delete(buffer.length() - trailing, buffer.length());
                           index -= back;
                           broken = true;
                           break;
                        }
                     }

                     if (!broken) {
                        // With no usable mark, the line is cut where it first exceeds maxWidth and
                        // index is moved back so the cut chars are scanned again on the next line.
                        for(int cut = breakIndex; cut < buffer.length() - breakLength - 1; ++cut) {
                           if (font.measureChars(chars, 0, cut) > maxWidth) {
                              buffer.delete(cut - 1, index - lineStart + 1);
                              index = lineStart + (cut - 1) - 1;
                           }
                        }
                     }
                  } else {
                     // Example with ten fixed-width chars per line: "one two three" overflows at
                     // the end, index returns to the space at 7 and "one two" is emitted; "three"
                     // then becomes the next line.
                     index = breakIndex;
                     buffer.delete(breakLength, buffer.length());
                  }

                  endLine = true;
               } else if (index != length - 1 && c != '\n') {
                  // The line still fits, so this space becomes the latest break and breakLength
                  // excludes the space itself.
                  breakIndex = index;
                  breakLength = buffer.length() - 1;
               } else {
                  endLine = true;
               }
            }

            // Emits the buffer as one line and starts the next one after index.
            if (endLine) {
               int lineLength = buffer.length();
               char[] line = new char[lineLength];
               if (lineLength != 0) {
                  buffer.getChars(0, lineLength, line, 0);
               }

               buffer = new StringBuffer();
               breakLength = 0;
               lineStart = index + 1;
               breakIndex = 0;
               lines.addElement(line);
            }
         }
      } else {
         // Empty text yields a single empty line, never an empty array.
         lines.addElement(text);
      }

      char[][] result = new char[lines.size()][];

      for(int index = 0; index < lines.size(); ++index) {
         result[index] = (char[])lines.elementAt(index);
      }

      return result;
   }

   /**
    * Simpler wrap measuring char by char: on overflow the line ends at the last space, else before
    * the overflowing char. Example with width 1 per char and maxWidth 5: "ab cdef" overflows at
    * 'e', breaks at the space giving "ab", and restarts at 'c' giving "cdef".
    */
   public static char[][] wrapText(GameScreen font, char[] text, int maxWidth) {
      int width = 0;
      Vector lines = new Vector();
      StringBuffer buffer = new StringBuffer();
      int spaceLength = -1;
      int length = 0;
      int lastSpace = -1;

      for(int index = 0; index < text.length; ++index) {
         width += font.measureChars(text, index, 1);
         ++length;
         int space;
         if (text[index] != ' ') {
            space = lastSpace;
         } else {
            spaceLength = length;
            space = index;
         }

         if (width > maxWidth) {
            if (space == -1) {
               lastSpace = space;
               lines.addElement(buffer.toString().toCharArray());
               buffer.setLength(0);
               length = 1;
               buffer.append(text[index]);
               width = font.measureChars(text, index, 1);
            } else {
               lastSpace = -1;
               length = 0;
               width = 0;
               index = space;
               buffer.delete(spaceLength - 1, buffer.length());
               lines.addElement(buffer.toString().toCharArray());
               buffer.setLength(0);
               spaceLength = -1;
            }
         } else {
            buffer.append(text[index]);
            lastSpace = space;
         }
      }

      if (buffer.length() != 0) {
         lines.addElement(buffer.toString().toCharArray());
      }

      char[][] result = new char[lines.size()][];

      for(int index = 0; index < lines.size(); ++index) {
         result[index] = (char[])lines.elementAt(index);
      }

      return result;
   }

   /**
    * Starts a new pending screen; an action of -3 means no soft key and is stored as -2. Call
    * buildScreen afterward to make it current.
    */
   public final void beginScreen(int id, int count, char[] title, int leftAction, int rightAction, Object leftObject, Object rightObject) {
      this.pendingScreen = new GameScreen(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
      this.pendingScreen.setCount(count);
      char[][] lines;
      if (title == null) {
         lines = null;
      } else {
         lines = this.parseText(title, null);
      }

      this.pendingScreen.setText(lines);
      if (leftAction == -3) {
         this.pendingScreen.setLeftKey(null, -2);
      } else {
         this.pendingScreen.setLeftKey(leftObject, leftAction);
      }

      if (rightAction == -3) {
         this.pendingScreen.setRightKey(null, -2);
      } else {
         this.pendingScreen.setRightKey(rightObject, rightAction);
      }

      this.pendingScreen.setMaxLength(-1);
      this.pendingScreen.setOffsetY(-1);
      this.pendingScreen.reset();
      this.pendingScreen.setData(null);
   }

   /**
    * Creates the track on first use; index must be 0 to 3, the size of slides.
    */
   public final void addSlideSegment(int fromX, int fromY, int toX, int toY, int duration, int index) {
      if (this.slides[index] == null) {
         this.slides[index] = new GameScreen();
      }

      this.slides[index].addEntry(fromX, fromY, toX, toY, duration);
   }

   /**
    * Turns each pair of queued layers into one item with its frame and spacing, then makes the
    * pending screen current and clears the pending slot; beginScreen must have been called first.
    */
   public final GameScreen buildScreen() {
      if (this.pendingLayers != null) {
         this.pendingScreen.initArrays(this.pendingLayers.size() / 2);

         for(int index = 0; index < this.pendingLayers.size(); index += 2) {
            int[] values = (int[])this.pendingLayers.elementAt(index + 1);
            this.pendingScreen.setItem(index / 2, (char[][])this.pendingLayers.elementAt(index + 0), values[0]);
            this.pendingScreen.setItemTarget(index / 2, values[1]);
         }

         this.pendingLayers = null;
      }

      this.currentScreen = this.pendingScreen;
      this.pendingScreen = null;
      return this.currentScreen;
   }

   private void advanceState() {
      // Section 3 maps each selectable index to a target state: -1 lets the subclass handle it via
      // enterScreen, -4 does nothing, any other value switches state.
      int target = ((int[])this.currentScreen.getSection(3))[this.currentScreen.getCurrentIndex()];
      if (target != -1) {
         if (target == -4) {
            return;
         }

         this.setState(target);
      } else {
         this.enterScreen(this.currentScreen, this.stateId);
      }

   }

   /**
    * Positions are looked up by stateElapsed, so slide motion restarts whenever setState runs.
    */
   public final void getSlidePosition(int[] data, int index) {
      this.slides[index].seekFrame((int)this.stateElapsed, data);
   }

   public final int getSlideLength(int index) {
      return this.slides[index].getStep();
   }

   public final int getSlideTime(int index) {
      return this.slides[index].seekTime;
   }

   public final void paintScreen(Graphics graphics) {
      this.drawScreen(graphics, this.currentScreen);
   }

   public final boolean isInputFull() {
      return this.inputText != null && this.inputText.length >= this.maxLength;
   }

   /**
    * Grows the array by one char per append; chars past maxLength are dropped.
    */
   private void appendChar(char c) {
      if (this.inputText.length < this.maxLength) {
         char[] text = new char[this.inputText.length + 1];
         System.arraycopy(this.inputText, 0, text, 0, this.inputText.length);
         text[this.inputText.length] = c;
         this.inputText = text;
      }

   }

   /**
    * Removes the last typed char and informs the subclass; returns false when nothing was typed.
    */
   public final boolean deleteChar() {
      if (this.inputText.length != 0) {
         char[] text = new char[this.inputText.length - 1];
         System.arraycopy(this.inputText, 0, text, 0, this.inputText.length - 1);
         this.inputText = text;
         this.updateLogic();
         return true;
      } else {
         return false;
      }
   }

   public final boolean deleteAltChar() {
      if (this.altInputText.length != 0) {
         char[] text = new char[this.altInputText.length - 1];
         System.arraycopy(this.altInputText, 0, text, 0, this.altInputText.length - 1);
         this.altInputText = text;
         this.updateLogic();
         return true;
      } else {
         return false;
      }
   }

   /**
    * An operator community property counts only when no demo mode property is set.
    */
   public final boolean hasOperatorCommunity() {
      return this.getAppProp("OPERATORCOMMUNITY") != null && !this.isUnityDemo();
   }

   public final boolean isUnityDemo() {
      return this.getAppProp("UNITYDEMOMODE") != null;
   }

   public final String getOperatorCommunity() {
      return this.getAppProp("OPERATORCOMMUNITY");
   }

   /**
    * Nominal time from counted frames, not wall-clock time: 300 frames at 50 ms gives 15000.
    */
   public final int getFrameTime() {
      return this.framesTotal * this.getFrameDelay();
   }

   /**
    * Hands the URL to the platform, then destroys the midlet; any failure is ignored.
    */
   public static void openUrl(String url) {
      try {
         GameMidlet.getInstance().platformRequest(url);
         GameMidlet.getInstance().destroyApp(true);
      } catch (Exception e) {
      }

   }

   /**
    * Serializes options through writeOptions into store "b"; returns false for a level above 4,
    * before loading, or on any write error.
    */
   public final boolean saveOptions(int level) {
      if (level <= 4 && this.loaded) {
         boolean saved = false;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream stream = new DataOutputStream(bytes);

         try {
            try {
               this.writeOptions(stream);
               stream.flush();
               saved = writeRecord(bytes.toByteArray(), "b");
            } finally {
               stream.close();
            }
         } catch (Exception e) {
         }

         return saved;
      } else {
         return false;
      }
   }

   /**
    * Sets loaded even when the record is missing or fails to parse, which enables later saves.
    */
   public final void loadOptions() {
      byte[] data = readRecord("b");
      if (data != null) {
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream stream = new DataInputStream(bytes);

         try {
            this.readOptions(stream);
         } catch (Exception e) {
         } finally {
            try {
               stream.close();
            } catch (Exception e) {
            }

         }
      }

      this.loaded = true;
   }

   /**
    * Same pattern as saveOptions, writing progress into store "a".
    */
   public final boolean saveProgress(int level) {
      if (level <= 4 && this.loaded) {
         boolean saved = false;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream stream = new DataOutputStream(bytes);

         try {
            try {
               this.writeProgress(stream);
               stream.flush();
               saved = writeRecord(bytes.toByteArray(), "a");
            } finally {
               stream.close();
            }
         } catch (Exception e) {
         }

         return saved;
      } else {
         return false;
      }
   }

   public final void loadProgress() {
      byte[] data = readRecord("a");
      if (data != null) {
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream stream = new DataInputStream(bytes);

         try {
            this.readProgress(stream);
         } catch (Exception e) {
         } finally {
            try {
               stream.close();
            } catch (Exception e) {
            }

         }
      }

      this.loaded = true;
   }

   /**
    * The store is deleted and recreated each time, so it is empty and addRecord gives record id 1,
    * the one readRecord reads.
    */
   public static boolean writeRecord(byte[] data, String name) {
      RecordStore store;

      try {
         try {
            RecordStore.deleteRecordStore(name);
         } catch (Exception e) {
         }

         store = RecordStore.openRecordStore(name, true);
      } catch (Exception e) {
         return false;
      }

      try {
         try {
            if (store.getNumRecords() != 0) {
               store.setRecord(1, data, 0, data.length);
            } else {
               store.addRecord(data, 0, data.length);
            }
         } finally {
            store.closeRecordStore();
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Returns null when the store does not exist or record 1 cannot be read.
    */
   public static byte[] readRecord(String name) {
      RecordStore store;

      try {
         store = RecordStore.openRecordStore(name, false);
      } catch (Exception e) {
         return null;
      }

      try {
         byte[] record;
         try {
            record = store.getRecord(1);
         } finally {
            store.closeRecordStore();
         }

         return record;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * While a code is being typed each key extends the buffer; as soon as it equals a registered
    * code, that code's index is queued for the game loop. Example: "#2006" matches index 1 and
    * toggles the memory display at the next frame.
    */
   public final void keyPressed(int keyCode) {
      // "#" starts a typed code
      if (keyCode == 35) {
         this.typedBuffer = new StringBuffer();
      }

      if (this.typedBuffer != null) {
         // Digits are accepted only below maxCodeLength, while '*' and '#' are always appended;
         // any other key ends the entry.
         if (this.typedBuffer.length() < this.maxCodeLength && keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35) {
            this.typedBuffer.append((char)keyCode);
            int code = this.inputCodes.indexOf(this.typedBuffer.toString());
            if (code != -1) {
               this.typedBuffer = null;
               this.pendingCode = code;
            }
         } else {
            this.typedBuffer = null;
         }
      }

      this.handleKey(keyCode, 1);
   }

   /**
    * Only the two known property names are answered; any other key returns null.
    */
   public final String getAppProp(String key) {
      if (key.indexOf("OPERATORCOMMUNITY") < 0) {
         if (key.indexOf("UNITYDEMOMODE") >= 0) {
            if (this.demoMode == null && !demoModeRead) {
               demoModeRead = true;
               this.demoMode = GameMidlet.getInstance().getAppProperty("UNITYDEMOMODE");
            }

            return this.demoMode;
         } else {
            return null;
         }
      } else {
         if (this.operatorCommunity == null && !communityRead) {
            communityRead = true;
            this.operatorCommunity = GameMidlet.getInstance().getAppProperty("OPERATORCOMMUNITY");
         }

         return this.operatorCommunity;
      }
   }

   /**
    * Draws the frame under paintLock, then the enabled debug lines at the top left, each on a
    * white box sized by textLayer's measurement.
    */
   public final void paint(Graphics graphics) {
      synchronized(this.paintLock) {
         this.drawFrame(graphics);
         if ((this.hudText[0] != null || this.hudText[2] != null) && this.textLayer != null) {
            int line = 0;
            graphics.setClip(0, 0, this.width, this.height);
            // Row height is one more than textLayer.getFrameCount(), and all three rows keep their
            // slots even when one is hidden.
            int lineHeight = this.textLayer.getFrameCount() + 1;
            int y = 0;

            while(line < 3) {
               char[] text = this.hudText[line];
               if (text != null) {
                  int textWidth = this.textLayer.measureChars(text, 0, text.length);
                  graphics.setColor(0xFFFFFF);
                  graphics.fillRect(0, y, textWidth, lineHeight);
                  graphics.setColor(0);
                  graphics.drawChars(text, 0, text.length, 0, y, Graphics.LEFT | Graphics.TOP);
               }

               ++line;
               y += lineHeight;
            }
         }

      }
   }

   public static boolean isEmulator() {
      return false;
   }

   /**
    * Adds the released bit; the run loop clears the key once a frame has seen it.
    */
   public final void keyReleased(int keyCode) {
      this.handleKey(keyCode, 2);
   }

   /**
    * Every constructor ignores its boolean arguments and passes false along one chain ending at
    * super(false), so each entry point runs all the setup steps; this one prepares input, locks,
    * the debug lines and the two built-in codes, and marks the game as running.
    */
   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14) {
      this(false, false, false, false, false, false, false, false, false);
      this.pendingCode = -1;
      this.maxCodeLength = 0;
      this.inputCodes = new Vector();
      this.paintLock = new Object();
      this.hudText = new char[3][];
      this.initBuffers();
      // codes that toggle the frame rate and memory displays
      this.addCode("#2005");
      this.addCode("#2006");
      this.running = true;
   }

   public GameEngine(boolean flag1) {
      this(false, false);
      this.operatorCommunity = null;
      this.demoMode = null;
   }

   public GameEngine() {
      this(false);
   }

   public GameEngine(boolean flag1, boolean flag2) {
      this(false, false, false);
      this.previousState = -1;
      this.slides = new GameScreen[4];
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
      this(false, false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3) {
      this(false, false, false, false, false, false, false, false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
      this(false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7) {
      this(false, false, false, false, false, false, false, false, false, false, false);
      // Read after full screen mode has been set, so they give the full canvas size.
      this.width = this.getWidth();
      this.height = this.getHeight();
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
      this(false, false, false, false, false);
      this.pauseState = 0;
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10) {
      // GameCanvas with false keeps key events delivered to keyPressed and keyReleased, which feed
      // handleKey.
      super(false);
      this.setFullScreenMode(true);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11) {
      this(false, false, false, false, false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9) {
      this(false, false, false, false, false, false, false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12) {
      this(false, false, false, false);
      this.soundOn = false;
      this.playerRepeats = -1;
      this.playingIndex = -1;
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13) {
      this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
      this.blinkPhase = true;
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8) {
      this(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
   }

   public GameEngine(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15) {
      this(false, false, false, false, false, false, false, false);
   }

   /**
    * Resets typed input to empty with a limit of 15 letters and 10 digits; the character tables
    * match the key indices used by tick.
    */
   public final void initText() {
      this.digitChars = "0123456789".toCharArray();
      this.letterChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_".toCharArray();
      this.inputText = new char[0];
      this.altInputText = new char[0];
      this.altMaxLength = 10;
      this.maxLength = 15;
   }

   /**
    * Allocates count empty sound slots and clears the playing index and priority, without closing
    * any existing player.
    */
   public final void initSources(int count) {
      this.player = null;
      this.sourceNames = new String[count];
      this.sourceTypes = new String[count];
      this.sourceData = new byte[count][];
      this.playerRepeats = -1;
      this.playingIndex = -1;
   }

   /**
    * Must run before setAnim or tick, since it allocates the five animation slots and marks none
    * active.
    */
   public final void initScreen() {
      this.currentScreen = new GameScreen(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
      this.animIndex = -1;
      this.animParams = new short[40];
   }

   /**
    * Codes are matched by their index in registration order, so the first two registered are the
    * built-in display toggles; maxCodeLength grows to the longest code.
    */
   public final void addCode(String code) {
      this.inputCodes.addElement(code);
      this.maxCodeLength = Math.max(code.length(), this.maxCodeLength);
   }
}
