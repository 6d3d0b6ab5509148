/*
 * Models one queued step of game flow as an event whose type and parameters live in a ten-int
 * array in section 0, plus an optional int[] in section 1 and a char[] in section 2. create(type)
 * builds an event and sets its index-1 parameter and flag by type. The owner calls
 * execute(overlay, deltaTime) repeatedly until it returns true. Each call dispatches on the type,
 * changes the overlay and the shared GameScreen/MenuScreen singletons, and often enqueues
 * follow-up events to form chains such as 0→11→7→2→32→6→12→8→3→2 or 1. Elapsed time accumulates
 * only after the first call, and the started marker at index 4 separates one-off setup from later
 * polling.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Many accessors share array indexes: index 6 is read as current index, actor, primary or value,
 * index 7 as packed count/low bits or a raw int, index 8 as step or target, and index 9 as pending
 * count or aux level, so a setter's name does not limit which getters see its value.
 */
public final class GameEvent extends GameScreen {
	/**
	 * All ten ints start at 0, so a new event is fresh, unflagged, type 0 and has zero elapsed
	 * time until create or the setters change them.
	 */
	public GameEvent() {
		super(3);
		setSlot(0, new int[10]);
	}

	/**
	 * Writes index 5, the same slot getMode reads; execute uses it to pass a player or owner
	 * index, such as activePlayer in type 8 or 1/0 in type 36.
	 */
	public final void setFrameDelay(int value) {
		((int[]) this.getSection(0))[5] = value;
	}

	public final int getMode() {
		return ((int[]) this.getSection(0))[5];
	}

	/**
	 * Sum of the deltaTime values passed to execute after the first call; the thresholds 250, 500
	 * and 1000 in execute compare against it.
	 */
	private int getTime() {
		return ((int[]) this.getSection(0))[3];
	}

	// An event is fresh until its first execution has finished.
	private boolean isFresh() {
		return ((int[]) this.getSection(0))[4] == 0;
	}

	/**
	 * Index 1 is read back only through getTotalHeight and shown as "p" in toString.
	 */
	private void setParam(int value) {
		((int[]) this.getSection(0))[1] = value;
	}

	public final int getType() {
		return ((int[]) this.getSection(0))[0];
	}

	/**
	 * Stores the type at index 0 before the switch so later accessors see it. The switch chooses
	 * only the parameter and flag; types 15, 30 and 41 match no case and keep parameter 0,
	 * unflagged.
	 */
	public static GameEvent create(int type) {
		GameEvent event = new GameEvent();
		((int[]) event.getSection(0))[0] = type;

		switch (type) {
			// Type 4 gets parameter 32 but leaves the flag at its initial 0.
			case 4:
				event.setParam(32);
				break;
			// Type 19 is the only type that sets the flag false explicitly, with parameter 16.
			case 19:
				event.setParam(16);
				event.setFlagged(false);
				break;
			// Type 12 has no break, so it also runs the type 29 branch and ends flagged with
			// parameter 64, like type 29 except that 29 keeps the flag at 0.
			case 12:
				event.setFlagged(true);
			case 29:
				event.setParam(64);
				break;
			// Types 1, 3 and 21 share parameter 96 and the flag.
			case 1:
			case 3:
			case 21:
				event.setFlagged(true);
				event.setParam(96);
				break;
			case 0:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
			case 16:
			case 17:
			case 18:
			case 20:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 42:
				event.setFlagged(true);
				event.setParam(64);
		}

		return event;
	}

	/**
	 * Stored as 1 or 0 at index 2; isFlagged tests for exactly 1.
	 */
	private void setFlagged(boolean flagged) {
		((int[]) this.getSection(0))[2] = flagged ? 1 : 0;
	}

	public final boolean isFlagged() {
		return ((int[]) this.getSection(0))[2] == 1;
	}

	/**
	 * Advances this event by one step and returns true once it is done; the caller keeps calling
	 * it while it returns false. On the first call no time is added, so the first step sees time
	 * 0. Setup guarded by isFresh therefore runs exactly once, and later calls only poll. The
	 * early returns in type 34 skip the started marker but report the event finished.
	 */
	public final boolean execute(GameScreen overlay, int deltaTime) {
		boolean finished = false;
		boolean typeInitialized;
		int duration;

		// Skipping the first call keeps time at 0 for the setup step. For example, deltas of 40,
		// 40, 40 give times 0, 40, 80 on successive calls.
		if (!this.isFresh()) {
			duration = this.getTime() + deltaTime;
			((int[]) this.getSection(0))[3] = duration;
		}

		switch (this.getType()) {
			// Resets the overlay and the shared state for a new round and queues type 11, which
			// waits for dealing to end. The event finishes in this one call.
			case 0:
				overlay.mode = -1;
				overlay.boardReady = true;
				GameScreen.current.busy = true;
				GameScreen.getInstance().activePlayer = 0;
				overlay.ensureChild();
				overlay.setSpinEnabled(false);
				overlay.canDaub = false;
				overlay.initProgress();
				overlay.resetCounter();
				overlay.clearFlags();
				overlay.resetToDefaults();
				overlay.refreshBestScore();
				overlay.updateCursorSprite();
				overlay.slingovisionSpins = 0;
				overlay.redLinesDone = 0;
				overlay.timeTaken = 0;
				// noGoalScore becomes true exactly when the level's goal score is 0.
				overlay.noGoalScore = GameScreen.getInstance().getGoalScore(GameScreen.getInstance().levelIndex) == 0;
				overlay.resetBoard();
				overlay.cursor = 0;
				overlay.resetAll();

				// Clears the five values to -1 before randomizeValues refills them.
				for (int i = 0; i < 5; ++i) {
					overlay.setValueAt(i, -1);
				}

				overlay.reelMultiplier = 0;
				overlay.randomizeValues();
				overlay.centerCursor();
				overlay.startAnimation();
				overlay.enqueueAction(create(11));
				finished = true;
				break;
			// End-of-level bookkeeping. It first copies the stored bests into the overlay's
			// ...Before fields and queues the type 34 result screen. It then updates each best and
			// increments comboCount when a threshold is crossed for the first time.
			case 1:
				GameScreen.getInstance().playSound(4, 0);
				// Queues a type 20 event with value 7 when index flag 7 is still clear and
				// slingoOnLastSpin is set.
				if (!MenuScreen.instance.isIndexFlagSet(7) && overlay.slingoOnLastSpin) {
					GameEvent codeAction = create(20);
					codeAction.setMode(7);
					overlay.enqueueAction(codeAction);
				}

				overlay.enqueueAction(create(34));
				overlay.completedBefore = MenuScreen.instance.isLevelCompleted(GameScreen.getInstance().levelIndex);
				overlay.bestScoreBefore = MenuScreen.instance.getBestScore(GameScreen.getInstance().levelIndex);
				overlay.bestTimeBefore = MenuScreen.instance.getBestTime(GameScreen.getInstance().levelIndex);
				overlay.bestRedLinesBefore = MenuScreen.instance.getBestRedLines(GameScreen.getInstance().levelIndex);
				overlay.perfectBefore = GameScreen.getInstance().isLevelPerfect(GameScreen.getInstance().levelIndex);

				// A higher score is always stored. comboCount rises only when the new score
				// reaches the medal score while the best reported by GameScreen was below it. With
				// a medal score of 5000, a best of 4000 and a score of 6000, it counts once and
				// stores 6000; with a best of 5500 it only stores.
				if (overlay.getScore(0) > MenuScreen.instance.getBestScore(GameScreen.getInstance().levelIndex)) {
					if (overlay.getScore(0) >= GameScreen.getInstance().getMedalScore(GameScreen.getInstance().levelIndex) && GameScreen.getInstance().getBestScore(GameScreen.getInstance().levelIndex) < GameScreen.getInstance().getMedalScore(GameScreen.getInstance().levelIndex)) {
						++GameScreen.getInstance().comboCount;
					}

					MenuScreen.instance.setBestScore(GameScreen.getInstance().levelIndex, overlay.getScore(0));
				}

				// Uses >=, so a tie with the best red-line count is written again. The combo bonus
				// needs the level's full red-line count where the previous best fell short.
				if (overlay.redLinesDone >= MenuScreen.instance.getBestRedLines(GameScreen.getInstance().levelIndex)) {
					if (overlay.redLinesDone >= GameScreen.getInstance().countRedLines(GameScreen.getInstance().levelIndex) && GameScreen.getInstance().getBestRedLines(GameScreen.getInstance().levelIndex) < GameScreen.getInstance().countRedLines(GameScreen.getInstance().levelIndex)) {
						++GameScreen.getInstance().comboCount;
					}

					MenuScreen.instance.setBestRedLines(GameScreen.getInstance().levelIndex, overlay.redLinesDone);
				}

				// For time, lower is better and a stored 0 means no time is recorded yet. Medal
				// seconds are scaled by 1000 to compare with timeTaken, so a 60-second medal
				// allows up to 60000.
				if (overlay.timeTaken < MenuScreen.instance.getBestTime(GameScreen.getInstance().levelIndex) || MenuScreen.instance.getBestTime(GameScreen.getInstance().levelIndex) == 0) {
					if (overlay.timeTaken <= MenuScreen.getMedalSeconds(GameScreen.getInstance().levelIndex) * 1000) {
						// If the previous best was already within the medal time, the new time is
						// only stored; otherwise this first medal-time finish adds to comboCount.
						// The store on the line after the inner ifs runs in either case.
						if (GameScreen.getInstance().getBestTime(GameScreen.getInstance().levelIndex) != 0 && GameScreen.getInstance().getBestTime(GameScreen.getInstance().levelIndex) <= MenuScreen.getMedalSeconds(GameScreen.getInstance().levelIndex) * 1000) {
							MenuScreen.instance.setBestTime(GameScreen.getInstance().levelIndex, overlay.timeTaken);
						} else {
							++GameScreen.getInstance().comboCount;
						}
					}

					MenuScreen.instance.setBestTime(GameScreen.getInstance().levelIndex, overlay.timeTaken);
				}

				// The perfect bonus is counted once, because a level already marked perfect fails
				// the test.
				if (overlay.isCardFull() && !GameScreen.getInstance().isLevelPerfect(GameScreen.getInstance().levelIndex)) {
					++GameScreen.getInstance().comboCount;
					MenuScreen.instance.setLevelPerfect(GameScreen.getInstance().levelIndex, true);
				}

				// Adds this round's score to MenuScreen.instance.attempts.
				MenuScreen.instance.attempts = MenuScreen.instance.attempts + overlay.getScore(0);
				// Only the first win of a level marks it completed and bumps betLevel and the
				// MenuScreen comboCount.
				if (!MenuScreen.instance.isLevelCompleted(GameScreen.getInstance().levelIndex) && overlay.won) {
					MenuScreen.instance.setLevelCompleted(GameScreen.getInstance().levelIndex, true);
					++MenuScreen.instance.betLevel;
					++MenuScreen.instance.comboCount;
				}

				// Snapshots furthestLevel and a copy of levelUnlocked before unlockNextLevel runs;
				// type 34 reads furthestLevelBefore and wasUnlocked afterwards. Progress is saved
				// on this path only.
				if (!GameScreen.getInstance().isUnityDemo()) {
					overlay.furthestLevelBefore = GameScreen.getInstance().furthestLevel;
					boolean[] slotFlags = new boolean[GameScreen.getInstance().levelUnlocked.length];
					// The copy keeps the prior unlock values even if the shared array changes
					// later.
					System.arraycopy(GameScreen.getInstance().levelUnlocked, 0, slotFlags, 0, slotFlags.length);
					overlay.unlockedBefore = slotFlags;
					GameScreen.current.unlockNextLevel();
					MenuScreen.instance.saveOptions(-1);
					MenuScreen.instance.saveProgress(-1);
				}

				finished = true;
				break;
			// Resets the per-spin state and re-enables spinning. When activePlayer is 1, it queues
			// type 32, which waits past 500 and then starts the spin via type 6 without input.
			case 2:
				overlay.canDaub = false;
				overlay.reelMultiplier = 0;
				overlay.freeDaubs = 0;
				overlay.reelFrame = 0;
				overlay.hitCount = 0;
				overlay.stoppedReels = -1;
				overlay.cursorX = 2;
				overlay.cursorY = 2;
				overlay.clearAll();
				overlay.setSpinEnabled(true);
				finished = true;
				overlay.mode = 0;
				if (GameScreen.getInstance().activePlayer == 1) {
					overlay.enqueueAction(create(32));
				}
				break;
			// Runs after a spin's daubing ends. If the card is not full and another spin is
			// allowed, the next turn is set up; otherwise type 1 ends the level. Duel levels
			// alternate activePlayer using the free spin tokens.
			case 3:
				overlay.advance();
				overlay.updateTimer();
				overlay.markAllDirty();
				if (!overlay.isCardFull() && overlay.canSpinAgain()) {
					if (GameScreen.getInstance().isDuelLevel(GameScreen.getInstance().levelIndex)) {
						if (!overlay.regularSpinsUsed()) {
							if (GameScreen.getInstance().activePlayer != 0) {
								// For player 1 with a token, pirateChooses decides between
								// spending the token and staying on (frame 300) or handing the
								// turn to player 0 (frame 301). With no token, the turn passes to
								// player 0. Either way, type 2 starts the next spin.
								if (overlay.freeSpinTokens[1] > 0) {
									if (GameScreen.pirateChooses()) {
										--overlay.freeSpinTokens[1];
										overlay.addFrame(6, 300, 0);
									} else {
										overlay.addFrame(6, 301, 0);
										GameScreen.getInstance().activePlayer = 0;
									}
								} else {
									GameScreen.getInstance().activePlayer = 0;
								}

								overlay.enqueueAction(create(2));
							} else if (overlay.freeSpinTokens[0] > 0) {
								int[] comboEntries = new int[]{188, 29, 189, 41};
								GameEvent comboAction = create(13);
								comboAction.setDirection(187);
								comboAction.balanceSelection(5);
								comboAction.setIntData(comboEntries);
								overlay.enqueueAction(comboAction);
							} else {
								GameScreen.getInstance().activePlayer = 1;
								overlay.enqueueAction(create(2));
							}
						} else if (GameScreen.getInstance().activePlayer != 0) {
							overlay.submitMove();
							GameScreen.getInstance().activePlayer = 0;
						} else {
							// When player 1 has no tokens left, player 1's progress is reduced by
							// getPriority over the remaining spins (20 - spinsUsed; 8 when 12 are
							// used); otherwise one of player 1's tokens is spent. Player 1 then
							// gets the next spin.
							if (overlay.freeSpinTokens[1] <= 0) {
								overlay.addProgress(1, -overlay.getPriority(1, 20 - overlay.spinsUsed));
							} else {
								--overlay.freeSpinTokens[1];
							}

							GameScreen.getInstance().activePlayer = 1;
							overlay.enqueueAction(create(2));
						}
					} else if (overlay.regularSpinsUsed()) {
						overlay.submitMove();
					} else {
						overlay.enqueueAction(create(2));
					}
				} else {
					overlay.enqueueAction(create(1));
				}

				finished = true;
				break;
			// Daubs the cell given by step (index 8). Cells are row-major with five columns, so
			// step 13 is column 3 (13 % 5), row 2 (13 / 5). Index 6 at -2 means no current index
			// is passed to the overlay.
			case 4:
				GameScreen.getInstance().playSound(5, 0);

				if(getCurrentIndex() != -2){
					overlay.setCurrentIndex(getCurrentIndex());
				}

				typeInitialized = false;
				duration = 0;

				// On a devil square, the score (getTileIndex plus redLineBonus) is added before
				// applyAction. typeInitialized stops the default branch from adding it a second
				// time.
				if(GameScreen.isDevilSquare(getStep())){
					typeInitialized = true;
					duration = this.getTileIndex() + overlay.redLineBonus();
					overlay.addProgress(getMode(), duration);
				}

				// When applyAction returns false, the cell code becomes -1 before the switch below
				// reads it.
				if(!overlay.applyAction(this.getStep(), this)){
					overlay.cellCodes[this.getStep()] = -1;
				}

				boolean centerBurst = false;
				int particleId = -1;

				// Code 110 only selects the centred burst and particle id 0, then falls through;
				// every code reaches the default branch.
				switch(overlay.cellCodes[this.getStep()]){
					case 110:
						centerBurst = true;
						particleId = 0;

					default:
						int cellX = overlay.getCenterX(this.getStep() % 5);
						int cellY = overlay.getCenterY(this.getStep() / 5);
						overlay.spawnParticles(centerBurst ? 1 : 0, cellX, cellY, particleId);

						if (!typeInitialized) {
							duration = this.getTileIndex() + overlay.redLineBonus();
							overlay.addProgress(getMode(), duration);
						}

						overlay.addNumberLabel(duration, clearSlots(), this.getStep());
						overlay.computeMoveMask();
						overlay.markDaubed(getStep());
						overlay.scoreNewLines();

						// A full card queues type 21 with the packed count 10000 + 2500 × (20 -
						// spinsUsed) and the multiplier in the low six bits. With 12 spins used
						// that is 30000, and type 21 then scores 30000 × multiplier.
						if (overlay.isCardFull()) {
							GameEvent gameOverEvent = create(21);
							gameOverEvent.addProgress(10000 + 2500 * (20 - overlay.spinsUsed), overlay.getMultiplier(GameScreen.getInstance().activePlayer));
							gameOverEvent.setFrameDelay(getMode());
							gameOverEvent.allocShorts(getStep());
							overlay.enqueueAction(gameOverEvent);
						} else if (overlay.hasDaubTargets()) {
							if (getMode() == 1) {
								overlay.enqueueAction(create(33));
							}
						} else {
							overlay.mode = -1;
							overlay.canDaub = false;
							overlay.enqueueAction(create(3));
						}

						overlay.setFinished();
						finished = true;
						break;
				}

				break;
			// The first call adds the line entry and its score; later calls wait until the flash
			// ends.
			case 5:
				if (isFresh()) {
					GameScreen.getInstance().playSound(12, 0);
					overlay.addEntry(this.getStep(), GameScreen.slingoLines[getPrimary()], 0, getTileIndex(), clearSlots());
					overlay.addProgress(getMode(), getTileIndex());
				}

				if (!overlay.isFlashing()) {
					finished = true;
				}
				break;
			// Starts a spin: it resets state, disables the spin input, queues type 12 to poll the
			// reels and marks the reels as spinning.
			case 6:
				overlay.setMode(0);
				overlay.resetState();
				overlay.assignActions();
				overlay.mode = -1;
				overlay.setSpinEnabled(false);
				overlay.clearSpinEffects();
				overlay.enqueueAction(create(12));
				overlay.queueSlotActions();
				overlay.setSpinning(true);
				finished = true;
				break;
			case 7:
				overlay.enqueueAction(create(2));
				finished = true;
				break;
			// Runs after the reels stop. With no daub targets, a type 37 event is queued while
			// spinsUsed < 19, then type 3. With targets, player 1 daubs via type 33 and player 0
			// gets input mode 1.
			case 8:
				overlay.setSpinning(false);
				overlay.computeMoveMask();
				if (!overlay.hasDaubTargets()) {
					if (overlay.spinsUsed < 19) {
						GameEvent helpEvent = create(37);
						helpEvent.setFrameDelay(GameScreen.getInstance().activePlayer);
						overlay.enqueueAction(helpEvent);
					}

					overlay.mode = -1;
					overlay.canDaub = false;
					overlay.enqueueAction(create(3));
				} else {
					overlay.canDaub = true;
					if (GameScreen.getInstance().activePlayer == 1) {
						overlay.enqueueAction(create(33));
					} else {
						overlay.mode = 1;
						overlay.setMode(2);
					}
				}

				overlay.setFinished();
				finished = true;
				break;
			// Awards its score once. Index 6 at -1 targets a board cell (step), and a step of -1
			// then skips the visuals. Any other index targets a reel column drawn at row 5,
			// labelled -(column + 1) so that column 0 becomes -1 and never collides with cell 0.
			// It finishes once time reaches 250.
			case 9:
				if (isFresh()) {
					GameScreen.getInstance().playSound(1, 0);
					overlay.addProgress(getMode(), getTileIndex());
					if (getCurrentIndex() == -1) {
						if (getStep() != -1) {
							overlay.spawnParticles(1, overlay.getCenterX(getStep() % 5), overlay.getCenterY(getStep() / 5), -256);
							overlay.addNumberLabel(getTileIndex(), clearSlots(), getStep());
						}
					} else {
						overlay.spawnParticles(1, overlay.getCenterX(getCurrentIndex()), overlay.getCenterY(5), -256);
						overlay.addNumberLabel(getTileIndex(), clearSlots(), -(getCurrentIndex() + 1));
					}
				}

				if (250 <= getTime()) {
					finished = true;
				}
				break;
			// Like type 9 but always at a reel column, finishing only when time exceeds 250.
			case 10:
				if (isFresh()) {
					overlay.addProgress(getMode(), getTileIndex());
					overlay.spawnParticles(1, overlay.getCenterX(getCurrentIndex()), overlay.getCenterY(5), 0);
					overlay.addNumberLabel(getTileIndex(), clearSlots(), -(getCurrentIndex() + 1));
				}

				if (250 < getTime()) {
					finished = true;
				}
				break;
			// Polls the dealing animation and hands over to type 7 once dealing ends.
			case 11:
				overlay.advanceFrame(getTime());
				if (!overlay.dealing) {
					overlay.enqueueAction(create(7));
					finished = true;
				}
				break;
			// Polls the reels and queues type 8 once they stop.
			case 12:
				overlay.onWidthChanged(getTime());
				if (!overlay.reelsSpinning) {
					overlay.enqueueAction(create(8));
					finished = true;
				}

				break;
			// The first call shows the popup from the index 6, 7 and 8 values and sections 1 and
			// 2, and disables daubing. Later calls finish once hasCount is false.
			case 13:
				if (this.isFresh()) {
					overlay.addAnyPopup(getActor(), getPacked(), ((int[]) this.getSection(0))[8], (int[]) this.getSection(1), (char[]) this.getSection(2));
					overlay.sendKey(getActor(), getPacked());
					overlay.canDaub = false;
				} else if (!overlay.hasCount()) {
					finished = true;
				}

				break;
			case 14:
				if (isFresh()) {
					GameScreen.current.addEntry(0, overlay.getSelectedIndices(), 3, getTileIndex(), clearSlots());
					overlay.addProgress(getMode(), getTileIndex());
				} else {
					finished = !overlay.isFlashing();
				}
				break;
			case 15:
				overlay.won = true;
				finished = true;
				break;
			// The particles sit below the reel row: rowToY(5) plus cardFrameHeight plus half the
			// height of image 67.
			case 16:
				if (getCurrentIndex() != -1) {
					if (isFresh()) {
						int displayIndex = getCurrentIndex();
						int rowY = GameScreen.current.rowToY(5);
						rowY = rowY + overlay.cardFrameHeight + GameScreen.getInstance().getImage(67).getHeight() / 2;
						int centerX = GameScreen.current.getCenterX(displayIndex);
						GameScreen.current.spawnParticles(1, centerX, rowY, 0);
					}
				}

				finished = true;
				break;
			// The high bits of index 7 select the bonus: 105, 106 and 107 give 2, 3 and 5, and any
			// other count gives 0. A reel column with step -1 raises reelMultiplier. Index -1
			// raises squareMultipliers[getMode()]. A reel column with a step set changes nothing.
			case 17:
				if (isFresh()) {
					int count = getCount();
					int delta;

					switch (count) {
						case 105:
							delta = 2;
							break;
						case 106:
							delta = 3;
							break;
						case 107:
							delta = 5;
							break;
						default:
							delta = 0;
					}

					if (getCurrentIndex() != -1) {
						if (getStep() == -1) {
							overlay.reelMultiplier += delta;
							overlay.spawnParticles(1, overlay.getCenterX(getCurrentIndex()), overlay.getCenterY(5), 0);
						}
					} else {
						int[] slotHeights = overlay.squareMultipliers;
						int slotIndex = getMode();
						slotHeights[slotIndex] += delta;
						overlay.spawnParticles(1, overlay.getCenterX(getStep()), overlay.getCenterY(5), 0);
					}
				}

				if (250 <= getTime()) {
					finished = true;
				}
				break;
			// Only when fresh with a pending count of exactly 1, it grants five slingovisionSpins
			// and shows particles at the cell or reel column.
			case 18:
				if (isFresh() && getPendingCount() == 1) {
					overlay.slingovisionSpins = 5;
					if (getCurrentIndex() == -1) {
						if (getStep() != -1) {
							overlay.spawnParticles(1, overlay.getCenterX(getStep() % 5), overlay.getCenterY(getStep() / 5), 0);
						}
					} else {
						overlay.spawnParticles(1, overlay.getCenterX(getCurrentIndex()), overlay.getCenterY(5), 0);
					}
				}

				overlay.setFinished();
				finished = true;
				break;
			// Re-enables daubing in input mode 1 or on player 1's turn, then forwards the actor at
			// index 6 as a soft key.
			case 19:
				if (overlay.mode == 1 || GameScreen.getInstance().activePlayer == 1) {
					overlay.canDaub = true;
				}

				overlay.sendSoftKey(getActor());
				finished = true;
				break;
			// Index 6 picks one of nine stamps by array position, so it must be 0..8 or the array
			// lookups throw. The event sets that flag, opens the help popup and finishes once the
			// popup is closed.
			case 20:
				if (isFresh()) {
					MenuScreen.instance.setIndexFlag(getCurrentValue());
					char[][] stampNames = new char[][]{
							GameScreen.getInstance().getText(312, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(314, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(316, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(318, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(320, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(322, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(324, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(326, overlay.stampTexts, 7),
							GameScreen.getInstance().getText(328, overlay.stampTexts, 7)
					};

					char[] stampName = stampNames[getCurrentValue()];
					Image stampImage;
					Image stampImages[] = new Image[]{
							GameScreen.getInstance().getImage(15),
							GameScreen.getInstance().getImage(18),
							GameScreen.getInstance().getImage(21),
							GameScreen.getInstance().getImage(19),
							GameScreen.getInstance().getImage(14),
							GameScreen.getInstance().getImage(16),
							GameScreen.getInstance().getImage(22),
							GameScreen.getInstance().getImage(17),
							GameScreen.getInstance().getImage(20)
					};

					stampImage = stampImages[getCurrentValue()];
					char[] earnedText = GameScreen.getInstance().getText(331, overlay.stampTexts, 7);
					// An unlimited width keeps the formatted text on one line, and only
					// formatted[0] is shown.
					char[][] formatted = GameEngine.formatText(GameScreen.getInstance().font, earnedText, Integer.MAX_VALUE, new char[][]{stampName});

					overlay.setHelpText(formatted[0]);
					overlay.setTitle(GameScreen.getInstance().getText(330, overlay.stampTexts, 7));
					overlay.helpDirty = true;
					overlay.helpPicture = stampImage;
					overlay.helpOpen = true;
					// When every flag 0..8 except 6 is set, a further type 20 event is queued for
					// flag 6; the outer check keeps this from repeating once flag 6 is set.
					if (!MenuScreen.instance.isIndexFlagSet(6)) {
						boolean allUnlocked = true;
						for (int i = 0; i < 9; ++i) {
							if (i != 6 && !MenuScreen.instance.isIndexFlagSet(i)) {
								allUnlocked = false;
								break;
							}
						}

						if (allUnlocked) {
							GameEvent nextHelp = create(20);
							nextHelp.setMode(6);
							overlay.enqueueAction(nextHelp);
						}
					}
				}

				if (!overlay.helpOpen) {
					finished = true;
				}
				break;
			// Scores the full-card bonus packed by type 4, labels it at target 12 and queues type
			// 1 to end the level. When player 0 fills the card with spinsUsed + 5 < 20 (at most 14
			// spins used), flag 5 is also queued via type 20.
			case 21:
				if (isFresh()) {
					overlay.addProgress(getMode(), getTileIndex());
					overlay.addNumberLabel(getTileIndex(), clearSlots(), 12);
					overlay.enqueueAction(create(1));
					overlay.addEntry(0, null, 4, 0, 0);
					if (!MenuScreen.instance.isIndexFlagSet(5) && GameScreen.getInstance().activePlayer == 0 && overlay.spinsUsed + 5 < 20) {
						GameEvent codeCompleteEvent = create(20);
						codeCompleteEvent.setMode(5);
						overlay.enqueueAction(codeCompleteEvent);
					}
				}

				if (!overlay.isFlashing()) {
					finished = true;
				}
				break;
			// Grants one token to the owner at index 5, capped at 4.
			case 22:
				if (isFresh()) {
					int counterIndex = getMode();
					if (overlay.freeSpinTokens[counterIndex] < 4) {
						++overlay.freeSpinTokens[counterIndex];
					}

					if (getCurrentIndex() == -1) {
						if (getStep() != -1) {
							overlay.spawnParticles(1, overlay.getCenterX(getStep() % 5), overlay.getCenterY(getStep() / 5), 0);
						}
					} else {
						overlay.spawnParticles(1, overlay.getCenterX(getCurrentIndex()), overlay.getCenterY(5), 0);
					}
				}

				if (250 > getTime()) {
					finished = false;
				} else {
					finished = true;
				}
				break;
			case 23:
				finished = true;
				break;
			// Subtracts the whole of index 7 as an unpacked value from the owner's progress.
			case 24:
				overlay.addProgress(getMode(), -getFrameCount());
				finished = true;
				break;
			// Writes code 111 to the board cell when index 6 is -1; otherwise it writes 111 to the
			// reel value at that column.
			case 25:
				if (getCurrentIndex() == -1) {
					overlay.cellCodes[getStep()] = 111;
					overlay.setFinished();
				} else {
					overlay.setValueAt(getCurrentIndex(), 111);
				}

				finished = true;
				break;
			// Does nothing when both index 6 and step are -1. Aux level 1 behaves like type 25;
			// any other level updates only board cells.
			case 26:
				if (getCurrentIndex() != -1 || getStep() != -1) {
					if (getAuxLevel() == 1) {
						if (getCurrentIndex() == -1) {
							overlay.cellCodes[getStep()] = 111;
							overlay.setFinished();
						} else {
							overlay.setValueAt(getCurrentIndex(), 111);
						}
					} else {
						if (getCurrentIndex() == -1) {
							overlay.cellCodes[getStep()] = 111;
							overlay.setFinished();
						}
					}
				}

				finished = true;
				break;
			// Adds the owner's current score to that owner's progress.
			case 27:
				overlay.addProgress(getMode(), overlay.getScore(getMode()));
				finished = true;
				break;
			case 28:
				// Converts step into a slot index, bursts particles at it in flashColor and
				// removes it.
				int rowIndex = overlay.indexOf(this.getStep());
				overlay.spawnParticles(0, overlay.getColumnX(rowIndex), overlay.getRowY(rowIndex), overlay.flashColor);
				overlay.removeSlot(rowIndex);
				finished = true;
				break;
			// Spends one of player 0's tokens and starts another spin.
			case 29:
				--overlay.freeSpinTokens[0];
				overlay.enqueueAction(create(2));
				finished = true;
				break;
			case 30:
				// Reduces player 0's progress by getPriority over the remaining spins and starts
				// another spin.
				overlay.addProgress(0, -overlay.getPriority(0, 20 - overlay.spinsUsed));
				overlay.enqueueAction(create(2));
				finished = true;
				break;
			// Shows the level's reward text and unlocks the reward when findReward fills codeInfo
			// with title and text ids.
			case 31:
				overlay.busy = true;
				overlay.boardReady = true;
				if (this.isFresh()) {
					overlay.updateCursorSprite();
					int[] codeInfo = new int[2];
					if (MenuScreen.findReward(GameScreen.getInstance().levelIndex, codeInfo)) {
						overlay.setHelpText(MenuScreen.instance.getText(codeInfo[1], overlay.boardTexts, 4));
						overlay.setTitle(MenuScreen.instance.getText(codeInfo[0], overlay.boardTexts, 4));
						overlay.helpDirty = true;
						MenuScreen.instance.unlockReward(GameScreen.getInstance().levelIndex);
					}
				}

				finished = true;
				break;
			// Waits until time exceeds 500, then starts the spin via type 6.
			case 32:
				if (500 < getTime()) {
					overlay.enqueueAction(create(6));
					finished = true;
				}
				break;
			// The first call daubs the first target at row slot / 5, column slot % 5 and moves the
			// cursor there (slot 13 gives row 2, column 3). Later calls finish once time exceeds
			// 1000.
			case 33:
				if (!isFresh()) {
					if (1000 < getTime()) {
						finished = true;
					}
				} else {
					int slotIndex = overlay.firstDaubTarget();
					overlay.tryDaub(slotIndex / 5, slotIndex % 5);
					overlay.cursorX = slotIndex % 5;
					overlay.cursorY = slotIndex / 5;
				}
				break;
			// The first call only opens the result screen, through the break that reaches
			// openResult. Later calls poll until the player confirms, then act on resultChoice: 0
			// leaves to state 15, 1 replays via type 0, and 2 advances a level. The other choices
			// fall through to the unlock, intro and trophy handling below.
			case 34:
				// The furthest level recorded by type 1 before unlockNextLevel.
				int fallbackIndex = overlay.furthestLevelBefore;
				if (!this.isFresh()) {
					if (overlay.confirmed) {
						overlay.closeResult();
						switch (overlay.resultChoice) {
							case 0:
								MenuScreen.instance.replaceState(15);
								break;
							case 1:
								overlay.enqueueAction(create(0));
								finished = true;
								break;
							case 2:
								MenuScreen.instance.requestRedraw();
								if (GameScreen.getInstance().nextLevel()) {
									boolean messageQueued = false;
									boolean onDifficultyOption = overlay.wasUnlocked(GameScreen.getInstance().levelIndex / 6 + 6);
									int previousIndex = GameScreen.getInstance().levelIndex - 1;
									boolean previousIsDuel = false;

									if (previousIndex > 0) {
										// A level counts as a duel when (index - 5) % 6 == 0, i.e.
										// 5, 11, 17 and so on, the last of each group of six.
										previousIsDuel = (previousIndex - 5) % 6 == 0;
									}

									boolean isDuel = (GameScreen.getInstance().levelIndex - 5) % 6 == 0;
									int preferredIndex;

									// Stays on the earlier furthest level when the new level is
									// not past it and the player is not moving into or out of a
									// duel. Otherwise, after a duel it jumps five levels ahead if
									// that level was unlocked before, or else returns to the menu
									// target. Entering a duel skips it with another nextLevel.
									if (GameScreen.getInstance().levelIndex <= fallbackIndex && !isDuel && (!GameScreen.getInstance().isWorldCleared(GameScreen.getInstance().levelIndex / 6) || onDifficultyOption) && !previousIsDuel) {
										preferredIndex = fallbackIndex;
									} else {
										preferredIndex = GameScreen.getInstance().levelIndex;
										if (previousIsDuel) {
											if (overlay.wasUnlocked(GameScreen.getInstance().levelIndex + 5)) {
												GameScreen.getInstance().setLevel(GameScreen.getInstance().levelIndex + 5);
											} else {
												MenuScreen.instance.setTarget(fallbackIndex / 6, fallbackIndex % 6);
												MenuScreen.instance.replaceState(15);
											}
										} else if (isDuel) {
											++preferredIndex;
											GameScreen.getInstance().nextLevel();
										}

										if (fallbackIndex >= preferredIndex || previousIsDuel) {
											preferredIndex = fallbackIndex;
										}
									}

									// A duel index is shifted back one before its world (index /
									// 6) is used to pick the intro message.
									int displayIndex = GameScreen.getInstance().levelIndex;

									if (isDuel) {
										--displayIndex;
									}

									if (GameScreen.getInstance().isWorldCleared(displayIndex / 6) && !previousIsDuel && !GameScreen.getInstance().isWorldIntroShown(displayIndex / 6)) {
										GameScreen.getInstance().setWorldIntroShown(displayIndex / 6);
										char[] rowMessage = MenuScreen.instance.getText(286, overlay.boardTexts, 4);
										messageQueued = true;
										char[][] rows = GameScreen.getInstance().loadTextPage(0);
										char[] rowName = null;
										switch (displayIndex / 6) {
											case 0:
												rowName = GameScreen.getInstance().getText(92, rows, 0);
												break;
											case 1:
												rowName = GameScreen.getInstance().getText(98, rows, 0);
												break;
											case 2:
												rowName = GameScreen.getInstance().getText(104, rows, 0);
												break;
											case 3:
												rowName = GameScreen.getInstance().getText(110, rows, 0);
												break;
											case 4:
												rowName = GameScreen.getInstance().getText(116, rows, 0);
												break;
											case 5:
												rowName = GameScreen.getInstance().getText(157, rows, 0);
												break;
											case 6:
												rowName = GameScreen.getInstance().getText(125, rows, 0);
												break;
											case 7:
												rowName = GameScreen.getInstance().getText(131, rows, 0);
												break;
											case 8:
												rowName = GameScreen.getInstance().getText(137, rows, 0);
												break;
											case 9:
												rowName = GameScreen.getInstance().getText(143, rows, 0);
												break;
										}

										System.gc();
										// The width is the sum of the two texts' widths, so the
										// formatted message should fit on one line, and only its
										// first line is shown.
										int rowNewsWidth = MenuScreen.instance.font.measureChars(rowName, 0, rowName.length) + MenuScreen.instance.font.measureChars(rowMessage, 0, rowMessage.length);
										char[][] wrappedRows = GameEngine.formatText(GameScreen.getInstance().font, rowMessage, rowNewsWidth, new char[][]{rowName});
										MenuScreen.instance.setMessage(wrappedRows[0], null);
									}

									// Reaching the first level of a group of six (preferredIndex %
									// 6 == 0) awards that group's trophy once and shows the unlock
									// dialog.
									if (preferredIndex % 6 == 0 && !GameScreen.getInstance().hasTrophy(preferredIndex / 6)) {
										messageQueued = true;

										char[] difficultyText = null;
										GameScreen.getInstance().awardTrophy(preferredIndex / 6);
										char[] unlockPrefix = MenuScreen.instance.getText(287, overlay.boardTexts, 4);
										char[][] difficulties = GameScreen.getInstance().loadTextPage(0);
										switch (preferredIndex / 6) {
											case 1:
												difficultyText = GameScreen.getInstance().getText(145, difficulties, 0);
												break;
											case 2:
												difficultyText = GameScreen.getInstance().getText(146, difficulties, 0);
												break;
											case 3:
												difficultyText = GameScreen.getInstance().getText(147, difficulties, 0);
												break;
											case 4:
												difficultyText = GameScreen.getInstance().getText(148, difficulties, 0);
												break;
											case 5:
												difficultyText = GameScreen.getInstance().getText(149, difficulties, 0);
												break;
											case 6:
												difficultyText = GameScreen.getInstance().getText(150, difficulties, 0);
												break;
											case 7:
												difficultyText = GameScreen.getInstance().getText(151, difficulties, 0);
												break;
											case 8:
												difficultyText = GameScreen.getInstance().getText(152, difficulties, 0);
												break;
											case 9:
												difficultyText = GameScreen.getInstance().getText(153, difficulties, 0);
												break;
										}

										System.gc();
										int unlockedWidth = GameScreen.getInstance().font.measureChars(unlockPrefix, 0, unlockPrefix.length) + GameScreen.getInstance().font.measureChars(difficultyText, 0, difficultyText.length);
										char[][] lines = GameEngine.formatText(GameScreen.getInstance().font, unlockPrefix, unlockedWidth, new char[][]{difficultyText});
										MenuScreen.instance.setDialog(lines, null);
										int lineCount = lines.length;
										// Writes the dialog's line count to standard output.
										System.out.println(lineCount);
										MenuScreen.instance.replaceState(15);
									}

									// With no message shown, the next level starts either with its
									// reward screen (type 31, mode 3) or directly via type 0.
									if (!messageQueued) {
										if (MenuScreen.findReward(GameScreen.getInstance().levelIndex, null) && !MenuScreen.instance.isRewardUnlocked(GameScreen.getInstance().levelIndex) && !previousIsDuel) {
											overlay.enqueueAction(create(31));
											overlay.mode = 3;
										} else {
											overlay.enqueueAction(create(0));
										}
									}

									MenuScreen.instance.saveOptions(-1);
									MenuScreen.instance.saveProgress(-1);
									// After a message, control passes to menu state 15 and the
									// event reports finished at once.
									if (messageQueued && !previousIsDuel) {
										MenuScreen.instance.replaceState(15);
										return true;
									}
								} else {
									// When nextLevel fails, the ending screen is set up with text
									// wrapped to the screen width. A duel ending also sends the
									// menu to target (9, 5).
									overlay.mode = 2;
									overlay.endingLines = GameEngine.formatText(GameScreen.endingFont, GameScreen.getInstance().getText(208, GameScreen.getInstance().loadTextPage(1), 1), GameScreen.getInstance().getScreenWidth(), null);
									overlay.backgroundImage = GameScreen.getInstance().getImage(126);
									boolean isDuel = (GameScreen.getInstance().levelIndex - 5) % 6 == 0;
									MenuScreen.instance.saveOptions(-1);
									MenuScreen.instance.saveProgress(-1);
									if (isDuel) {
										MenuScreen.instance.setTarget(9, 5);
										MenuScreen.instance.replaceState(15);
									}
								}
								return true;
							default:
								break;
						}

						// Choices 0 and 1, and any unlisted choice, reach this step; only choice 1
						// marks the event finished.
						MenuScreen.instance.requestRedraw();
						boolean newlyUnlocked = GameScreen.current.unlockNextLevel();
						int newRowIndex = GameScreen.getInstance().levelIndex;
						// When unlockNextLevel reports a new unlock, the index is taken one back
						// to choose the world for the intro message.
						if (newlyUnlocked) {
							--newRowIndex;
						}

						if (GameScreen.getInstance().isWorldCleared(newRowIndex / 6) && !GameScreen.getInstance().isWorldIntroShown(newRowIndex / 6)) {
							GameScreen.getInstance().setWorldIntroShown(newRowIndex / 6);
							char[] rowMessage = MenuScreen.instance.getText(286, overlay.boardTexts, 4);
							char[][] rows = GameScreen.getInstance().loadTextPage(0);
							char[] rowName = null;
							switch (newRowIndex / 6) {
								case 0:
									rowName = GameScreen.getInstance().getText(92, rows, 0);
									break;
								case 1:
									rowName = GameScreen.getInstance().getText(98, rows, 0);
									break;
								case 2:
									rowName = GameScreen.getInstance().getText(104, rows, 0);
									break;
								case 3:
									rowName = GameScreen.getInstance().getText(110, rows, 0);
									break;
								case 4:
									rowName = GameScreen.getInstance().getText(116, rows, 0);
									break;
								case 5:
									rowName = GameScreen.getInstance().getText(157, rows, 0);
									break;
								case 6:
									rowName = GameScreen.getInstance().getText(125, rows, 0);
									break;
								case 7:
									rowName = GameScreen.getInstance().getText(131, rows, 0);
									break;
								case 8:
									rowName = GameScreen.getInstance().getText(137, rows, 0);
									break;
								case 9:
									rowName = GameScreen.getInstance().getText(143, rows, 0);
							}

							System.gc();
							int availableWidth = MenuScreen.instance.font.measureChars(rowName, 0, rowName.length) + MenuScreen.instance.font.measureChars(rowMessage, 0, rowMessage.length);
							char[][] rowMessageLines = GameEngine.formatText(GameScreen.getInstance().font, rowMessage, availableWidth, new char[][]{rowName});
							MenuScreen.instance.setMessage(rowMessageLines[0], null);
						}

						int furthest = GameScreen.getInstance().furthestLevel;
						// Level 0 never earns a trophy here. A group above 9 falls to the default
						// text id 144.
						if (furthest % 6 == 0 && furthest != 0 && !GameScreen.getInstance().hasTrophy(furthest / 6)) {
							GameScreen.getInstance().awardTrophy(furthest / 6);
							char[] unlockPrefix = MenuScreen.instance.getText(287, overlay.boardTexts, 4);
							char[][] difficulties = GameScreen.getInstance().loadTextPage(0);
							char[] difficultyText;
							switch (furthest / 6) {
								case 1:
									difficultyText = GameScreen.getInstance().getText(145, difficulties, 0);
									break;
								case 2:
									difficultyText = GameScreen.getInstance().getText(146, difficulties, 0);
									break;
								case 3:
									difficultyText = GameScreen.getInstance().getText(147, difficulties, 0);
									break;
								case 4:
									difficultyText = GameScreen.getInstance().getText(148, difficulties, 0);
									break;
								case 5:
									difficultyText = GameScreen.getInstance().getText(149, difficulties, 0);
									break;
								case 6:
									difficultyText = GameScreen.getInstance().getText(150, difficulties, 0);
									break;
								case 7:
									difficultyText = GameScreen.getInstance().getText(151, difficulties, 0);
									break;
								case 8:
									difficultyText = GameScreen.getInstance().getText(152, difficulties, 0);
									break;
								case 9:
									difficultyText = GameScreen.getInstance().getText(153, difficulties, 0);
									break;
								default:
									difficultyText = GameScreen.getInstance().getText(144, difficulties, 0);
									break;
							}

							System.gc();
							int prefixWidth = GameScreen.getInstance().font.measureChars(unlockPrefix, 0, unlockPrefix.length) + GameScreen.getInstance().font.measureChars(difficultyText, 0, difficultyText.length);
							char[][] lines = GameEngine.formatText(GameScreen.getInstance().font, unlockPrefix, prefixWidth, new char[][]{difficultyText});
							MenuScreen.instance.setDialog(lines, null);
							MenuScreen.instance.replaceState(15);
						}

						MenuScreen.instance.saveOptions(-1);
						MenuScreen.instance.saveProgress(-1);
					}
					break;
				}
				// Reached only on the first call, so the result screen opens once.
				overlay.openResult();
				break;
			// The first call adds the line entry and score, stores the primary at index 8 and
			// bursts particles along that row. Later calls wait for the flash to end.
			case 35:
				if (isFresh()) {
					overlay.addEntry(this.getStep(), GameScreen.slingoLines[getPrimary()], 2, getTileIndex(), clearSlots());
					overlay.addProgress(getMode(), getTileIndex());
					overlay.clearBit(getPrimary());
					int clearedRow = ((int[]) this.getSection(0))[6];
					overlay.spawnParticles(0, overlay.getLength(clearedRow), overlay.getAnchor(clearedRow), -7722014);
				}

				if (!overlay.isFlashing()) {
					finished = true;
				}
				break;
			// Pushes step onto chestCells; type 40 pops it again. A non-zero owner resolves at
			// once through pirateChooses and a random doubling into type 40. Owner 0 gets a type
			// 13 confirmation popup.
			case 36:
				overlay.chestCells[overlay.chestCount++] = getStep();

				if (getMode() != 0) {
					boolean pirateOpens = GameScreen.pirateChooses();
					int textId;
					if (!pirateOpens) {
						textId = 303;
					} else {
						textId = 302;
					}

					// promptText is passed only when the pirate does not open the chest.
					char[] openerName = !pirateOpens ? GameScreen.getInstance().promptText : null;
					overlay.addText(6, textId, 0, openerName);
					GameEvent treasureResult = create(40);
					boolean doubled = MenuScreen.randomBoolean();
					treasureResult.setPacked(!doubled ? 0 : 1);
					treasureResult.setFrameDelay(pirateOpens ? 1 : 0);
					overlay.enqueueAction(treasureResult);
				} else {
					int[] confirmationEntries = new int[]{181, 38, 182, 39};
					GameEvent confirmationAction = create(13);
					confirmationAction.setDirection(180);
					confirmationAction.balanceSelection(5);
					confirmationAction.setIntData(confirmationEntries);
					overlay.enqueueAction(confirmationAction);
				}

				finished = true;
				break;
			// Queues a chest result for owner 0 with a random doubled flag.
			case 38:
				GameEvent myTreasureResult = create(40);
				boolean mineDoubled = MenuScreen.randomBoolean();
				myTreasureResult.setPacked(mineDoubled ? 1 : 0);
				myTreasureResult.setFrameDelay(0);
				overlay.enqueueAction(myTreasureResult);
				finished = true;
				break;
			// Queues a chest result for owner 1 with a random doubled flag.
			case 39:
				GameEvent piratesTreasureResult = create(40);
				boolean piratesDoubled = MenuScreen.randomBoolean();
				piratesTreasureResult.setPacked(piratesDoubled ? 1 : 0);
				piratesTreasureResult.setFrameDelay(1);
				overlay.enqueueAction(piratesTreasureResult);
				finished = true;
				break;
			// A packed value of 0 costs the owner half their score: treasure / -2 truncates toward
			// zero, so a score of 3001 becomes -1500, with cell code 115. A packed value of 1 adds
			// the full score, with cell code 114.
			case 40:
				int treasure = overlay.getScore(getMode());
				typeInitialized = getPacked() == 0;
				int messageId;
				int cellCode;
				int toastId;
				if (typeInitialized) {
					if (getMode() != 0) {
						toastId = 305;
						messageId = 184;
					} else {
						toastId = 307;
						messageId = 186;
					}

					cellCode = 115;
					treasure /= -2;
				} else {
					if (getMode() != 0) {
						toastId = 304;
						messageId = 183;
					} else {
						toastId = 306;
						messageId = 185;
					}

					cellCode = 114;
				}

				GameEvent resolutionEvent = create(13);
				resolutionEvent.setDirection(messageId);
				char[] resolutionMessage = getMode() == 0 ? GameScreen.getInstance().promptText : null;
				resolutionEvent.setTitle(resolutionMessage);
				resolutionEvent.balanceSelection(5);
				overlay.enqueueAction(resolutionEvent);
				overlay.addText(6, toastId, 0, null);
				overlay.addProgress(getMode(), treasure);
				// Pops the most recent chest cell pushed by type 36 (last in, first out), writes
				// its result code and clears the entry to -1.
				--overlay.chestCount;
				overlay.cellCodes[overlay.chestCells[overlay.chestCount]] = cellCode;
				overlay.chestCells[overlay.chestCount] = -1;
				overlay.setFinished();
				finished = true;
				break;
			// Swaps activePlayer between 0 and 1 and starts the next spin.
			case 41:
				GameScreen.getInstance().activePlayer = GameScreen.getInstance().activePlayer != 0 ? 0 : 1;
				overlay.enqueueAction(create(2));
				finished = true;
				break;
			// Acts only on board cells (index 6 at -1). The first call spends a free daub and
			// focuses step if any targets remain, finishing at once otherwise. Later calls finish
			// for owner 1 or once focusIndex returns to -1.
			case 42:
				if (getCurrentIndex() == -1) {
					if (!this.isFresh()) {
						finished = getMode() == 1 || overlay.focusIndex == -1;
					} else {
						overlay.setFinished();
						--overlay.freeDaubs;

						if (overlay.hasDaubTargets()) {
							overlay.focusIndex = getStep();
						} else {
							finished = true;
						}
					}
				}
				break;
			// Any type with no case, such as 37, finishes on its first call.
			default:
				finished = true;
		}

		// Mark the event as started once its first step has run.
		if (this.isFresh()) {
			((int[]) this.getSection(0))[4] = 1;
		}

		return finished;
	}

	/**
	 * Builds a debug string of type, parameter, flag and time; a fresh type 4 event prints
	 * event(t4,p32,bF,tm0).
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer("event(");
		sb.append("t").append(this.getType());
		sb.append(",");
		sb.append("p").append(this.getTotalHeight());
		sb.append(",");
		sb.append("b").append(this.isFlagged() ? "T" : "F");
		sb.append(",");
		sb.append("tm").append(this.getTime());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Multiplies the packed count by the low six bits. After addProgress(3, 4), index 7 holds 196,
	 * so the result is 3 × 4 = 12.
	 */
	public final int getTileIndex() {
		return getCount() * clearSlots();
	}

	// Slot 7 packs a count in the high bits and a 6-bit value in the low bits.
	public final int getCount() {
		return ((int[]) this.getSection(0))[7] >> 6;
	}

	/**
	 * Reads only the low six bits, so the result is always 0..63.
	 */
	public final int clearSlots() {
		return ((int[]) this.getSection(0))[7] & 63;
	}

	/**
	 * Raw index 7, whose value type 40 compares with 0 and type 13 passes on to the overlay.
	 */
	private int getPacked() {
		return ((int[]) this.getSection(0))[7];
	}

	/**
	 * Packs x above six bits and keeps y modulo 64, so a y of 70 is stored as 6. x must fit in 26
	 * bits. Because getCount shifts arithmetically, a negative x comes back intact: (-2, 5) stores
	 * -123, which reads back as -2 and 5.
	 */
	public final void addProgress(int x, int y) {
		((int[]) this.getSection(0))[7] = x << 6 | y & 63;
	}

	/**
	 * Returns the raw packed int rather than the count; type 24 subtracts all of it.
	 */
	public final int getFrameCount() {
		return ((int[]) this.getSection(0))[7];
	}

	/**
	 * A raw write replaces any packed pair, so getCount and clearSlots then read the value's high
	 * and low bits instead.
	 */
	public final void setAmount(int value) {
		((int[]) this.getSection(0))[7] = value;
	}

	/**
	 * Board cell index in row-major order with five columns; -1 means no cell.
	 */
	public final int getStep() {
		return ((int[]) this.getSection(0))[8];
	}

	public final int getTargetValue() {
		return ((int[]) this.getSection(0))[8];
	}

	/**
	 * Index 6 is read as current index, actor, primary or value; -1 selects board-cell handling in
	 * several types.
	 */
	public final int getCurrentIndex() {
		return ((int[]) this.getSection(0))[6];
	}

	private int getActor() {
		return ((int[]) this.getSection(0))[6];
	}

	private int getPrimary() {
		return ((int[]) this.getSection(0))[6];
	}

	public final int getCurrentValue() {
		return ((int[]) this.getSection(0))[6];
	}

	/**
	 * Index 9 is read as pending count by type 18 and as aux level by type 26.
	 */
	public final int getPendingCount() {
		return ((int[]) this.getSection(0))[9];
	}

	public final int getAuxLevel() {
		return ((int[]) this.getSection(0))[9];
	}

	public final int getTotalHeight() {
		return ((int[]) this.getSection(0))[1];
	}

	public final int getRaw() {
		return ((int[]) this.getSection(0))[7];
	}

	/**
	 * A raw write to index 7; type 13 passes it on as the popup's second argument.
	 */
	public final void setDirection(int value) {
		((int[]) this.getSection(0))[7] = value;
	}

	private void setPacked(int value) {
		((int[]) this.getSection(0))[7] = value;
	}

	public final void setRaw(int value) {
		((int[]) this.getSection(0))[7] = value;
	}

	public final void setAuxValue(int value) {
		((int[]) this.getSection(0))[9] = value;
	}

	public final void setOffsetY(int value) {
		((int[]) this.getSection(0))[9] = value;
	}

	public final void setMaxLength(int value) {
		((int[]) this.getSection(0))[6] = value;
	}

	/**
	 * This and the four setters after it all write index 6.
	 */
	public final void balanceSelection(int value) {
		((int[]) this.getSection(0))[6] = value;
	}

	public final void setMode(int value) {
		((int[]) this.getSection(0))[6] = value;
	}

	public final void setSlotIndex(int value) {
		((int[]) this.getSection(0))[6] = value;
	}

	public final void setCount(int value) {
		((int[]) this.getSection(0))[6] = value;
	}

	/**
	 * This and the next two setters all write index 8, the value read by getStep.
	 */
	public final void clearBit(int value) {
		((int[]) this.getSection(0))[8] = value;
	}

	public final void removeSlot(int value) {
		((int[]) this.getSection(0))[8] = value;
	}

	public final void allocShorts(int value) {
		((int[]) this.getSection(0))[8] = value;
	}

	/**
	 * Section 1 holds the int array that type 13 passes to addAnyPopup.
	 */
	public final void setIntData(int[] mapping) {
		this.setSlot(1, mapping);
	}

	/**
	 * Section 2 holds the char array that type 13 passes to addAnyPopup; type 40 stores promptText
	 * here for owner 0 and null otherwise.
	 */
	public final void setTitle(char[] value) {
		this.setSlot(2, value);
	}
}
