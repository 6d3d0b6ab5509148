package unnamed;

import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {
	private int pendingState;
	private byte rawData[];
	private byte byteBuffer[];
	public static MenuScreen instance;
	private char labels[][];
	private int itemOffset;
	private int cursor3;
	private int anchor;
	private int currentIndex;
	public boolean dirty;
	public int cursor;
	public char caption[];
	public char hint[];
	public char labelTable[][];
	public char countLabels[][];
	public int frame;
	public boolean hasUrl;
	public int boardCount;
	public int anchorY;
	public boolean enabled[];
	public boolean itemEnabled[];
	public int cursor2;
	public char bodyText[][];
	public char strings[][];
	public GameScreen font;
	public Object itemValues[];
	public char catalogUrl[];

	public final GameScreen createScreen(int i) {
		GameScreen gamescreen = super.currentScreen;
		frame = 1;
		switch (i) {
		case 0: {
			frame = 2;
			beginScreen(0, -14, null, -2, -3, getSlotTwoObject(), getSlotOneObject());
			char noArgs[][] = (char[][]) null;
			addPendingText(0, 76, getText(371, strings, 10), noArgs, -1);
			addPendingText(0, 77, getText(372, strings, 10), noArgs, -1);
			addPendingText(0, 78, getText(373, strings, 10), noArgs, -1);
			addPendingText(0, 79, getText(374, strings, 10), noArgs, -1);
			addPendingText(0, 80, getText(375, strings, 10), noArgs, -1);
			gamescreen = buildScreen();
			break;
		}

		case 1: {
			frame = 2;
			beginScreen(1, -15, null, -2, -1, getSlotThreeObject(), getSlotFourObject());
			char countArgs[][] = new char[1][];
			countArgs[0] = Integer.toString(boardCount).toCharArray();
			// singular or plural text, in one of two variants
			int textId;
			if (!super.soundOn) {
				if (boardCount == 1)
					textId = 333;
				else
					textId = 335;
			} else if (boardCount != 1) {
				textId = 336;
			} else {
				textId = 334;
			}
			addPendingText(1, 0, getText(textId, countLabels, 9), countArgs, -1);
			gamescreen = buildScreen();
			gamescreen.setOffsetY(1000);
			break;
		}

		case 3:
			frame = 0;
			beginScreen(3, -6, null, -3, -3, getSlotFiveObject(), getSlotOneObject());
			instance.dirty = true;
			if (hasUrl)
				addPendingText(3, 0, getText(369, strings, 10), (char[][]) null, -1);
			else
				addPendingText(3, 0, (new String("")).toCharArray(), (char[][]) null, -1);
			gamescreen = buildScreen();
			gamescreen.setOffsetY(600);
			gamescreen.setMaxLength(10000);
			break;

		case 4:
			beginScreen(4, -7, null, -3, -3, getSlotFiveObject(), getSlotOneObject());
			if (hasUrl)
				addPendingText(4, 0, getText(369, strings, 10), (char[][]) null, 3);
			else
				addPendingText(4, 0, (new String("")).toCharArray(), (char[][]) null, 3);
			gamescreen = buildScreen();
			gamescreen.setOffsetY(600);
			gamescreen.setMaxLength(2000);
			break;

		case 5: {
			frame = 1;
			beginScreen(5, -2, getText(11, labelTable, 0), -2, 15, getSlotTwoObject(), itemValues[5]);
			if (catalogUrl.length != 0)
				addPendingText(5, 50, getText(1, labelTable, 0), (char[][]) null, -1);
			if (catalogUrl.length != 0 && !super.textPending)
				addPendingText(5, 52, getText(2, labelTable, 0), (char[][]) null, 18);
			else if (super.textPending && catalogUrl.length != 0)
				;
			else
				addPendingText(5, 52, getText(2, labelTable, 0), (char[][]) null, -1);
			addPendingText(5, 51, getText(3, labelTable, 0), (char[][]) null, -1);
			if (hasOperatorCommunity() && !super.textPending) {
				if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")) {
					if (!getOperatorValue().equals("CNG"))
						addPendingText(5, 40, getText(56, labelTable, 0), (char[][]) null, 40);
					else
						addPendingText(5, 40, getText(25, labelTable, 0), (char[][]) null, 40);
				} else {
					addPendingText(5, 40, getText(26, labelTable, 0), (char[][]) null, 40);
				}
			}
			hasOperatorCommunity();
			addPendingText(5, 53, getText(4, labelTable, 0), (char[][]) null, 6);
			boolean hasCatalog = ((MIDlet) GameMidlet.getInstance()).getAppProperty("UNITYGAMECATALOGURL") != null;
			if (hasCatalog)
				addPendingText(5, 54, getText(6, labelTable, 0), (char[][]) null, 8);
			addPendingText(5, 56, getText(356, strings, 10), (char[][]) null, 11);
			addPendingText(5, 58, getText(0, labelTable, 0), (char[][]) null, 14);
			addPendingText(5, 59, getText(351, strings, 10), (char[][]) null, 15);
			gamescreen = buildScreen();
			break;
		}

		case 6: {
			beginScreen(6, -2, getText(4, labelTable, 0), -2, 5, getSlotTwoObject(), getSlotOneObject());
			char noArgs[][] = (char[][]) null;
			addPendingText(6, 71, getText(10, labelTable, 0), noArgs, -1);
			if (GameEngine.isEmulator())
				addPendingText(6, 74, getText(-1, labelTable, 0), noArgs, 7);
			char soundLabel[];
			if (super.soundOn)
				soundLabel = getText(358, strings, 10);
			else
				soundLabel = getText(359, strings, 10);
			addPendingText(6, 72, soundLabel, noArgs, -1);
			boolean showExtra = cursor3 != 0;
			if (showExtra)
				addPendingText(6, 75, getText(167, labelTable, 0), noArgs, -1);
			addPendingText(6, 73, getText(350, strings, 10), noArgs, 5);
			gamescreen = buildScreen();
			break;
		}

		case 7:
			break;

		case 8:
			beginScreen(8, -3, null, -1, 5, getSlotThreeObject(), getSlotFourObject());
			addPendingText(8, 0, getText(5, labelTable, 0), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		case 9:
			gamescreen = createHighScorePage(9, getSlotFiveObject(), -2, null, -3);
			break;

		case 10:
			gamescreen = createHighScorePage(10, getSlotFiveObject(), -2, null, -3);
			break;

		case 11:
			gamescreen = createInfoScreen(i, 5);
			break;

		case 12:
		case 13:
			gamescreen = createInfoScreen(i, 11);
			break;

		case 14: {
			char aboutArgs[][] = new char[3][];
			String property = ((MIDlet) GameMidlet.getInstance()).getAppProperty("MIDlet-Name");
			if (property == null)
				property = "??";
			aboutArgs[0] = property.toCharArray();
			property = ((MIDlet) GameMidlet.getInstance()).getAppProperty("MIDlet-Version");
			if (property == null)
				property = "?.?.?";
			aboutArgs[1] = property.toCharArray();
			property = ((MIDlet) GameMidlet.getInstance()).getAppProperty("MIDlet-Vendor");
			if (property == null)
				property = "??";
			aboutArgs[2] = property.toCharArray();
			gamescreen = createPage(14, -10, labels, 8, 332, aboutArgs, 5, true);
			break;
		}

		case 15:
			beginScreen(15, -3, null, -1, 5, getSlotThreeObject(), getSlotFourObject());
			addPendingText(15, 0, getText(13, labelTable, 0), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		case 16: {
			char noArgs[][] = (char[][]) null;
			beginScreen(16, -2, getText(10, labelTable, 0), -2, 6, getSlotTwoObject(), getSlotOneObject());
			addPendingText(16, 76, getText(371, strings, 10), noArgs, -1);
			addPendingText(16, 77, getText(372, strings, 10), noArgs, -1);
			addPendingText(16, 78, getText(373, strings, 10), noArgs, -1);
			addPendingText(16, 79, getText(374, strings, 10), noArgs, -1);
			addPendingText(16, 80, getText(375, strings, 10), noArgs, -1);
			addPendingText(16, 81, getText(350, strings, 10), noArgs, 6);
			gamescreen = buildScreen();
			break;
		}

		case 17:
			beginScreen(75, -3, null, -1, 6, getSlotThreeObject(), getSlotFourObject());
			addPendingText(75, 0, getText(170, labelTable, 0), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		case 18:
			hasOperatorCommunity();
			beginScreen(18, -3, null, -1, 5, getSlotThreeObject(), getSlotFourObject());
			addPendingText(18, 0, getText(8, labelTable, 0), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		case 19: {
			char input[] = super.inputText;
			if (!isInputFull()) {
				// append a blinking cursor character
				input = new char[input.length + 1];
				System.arraycopy(super.inputText, 0, input, 0, super.inputText.length);
				char cursorChar = !super.blinkPhase ? ' ' : '_';
				input[input.length - 1] = cursorChar;
			}
			int leftAction = super.inputText.length != 0 ? -1 : -3;
			Object leftObject = super.inputText.length != 0 ? getSlotFiveObject() : null;
			Object rightObject = super.inputText.length != 0 ? getSlotSevenObject() : getSlotOneObject();
			beginScreen(19, -4, null, leftAction, -1, leftObject, rightObject);
			addPendingText(19, 82, getText(7, labelTable, 0), (char[][]) null, -1);
			addPendingText(19, 83, input, (char[][]) null, -1);
			gamescreen = buildScreen();
			break;
		}

		case 20:
			beginScreen(20, -3, null, -2, -3, getSlotFiveObject(), getSlotOneObject());
			addPendingText(20, 0, getText(370, strings, 10), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		case 24:
			gamescreen = createPage(24, -10, labelTable, 0, 172, (char[][]) null, 6, true);
			break;

		case 25:
			frame = 2;
			beginScreen(25, -15, null, -2, -3, getSlotFiveObject(), null);
			addPendingText(25, 0, getText(377, strings, 10), (char[][]) null, -1);
			gamescreen = buildScreen();
			break;

		default:
			if (hasOperatorCommunity()) {
				switch (i) {
				case 27: {
					int rightAction = currentIndex != -1 ? -1 : -3;
					Object rightObject = currentIndex != -1 ? getSlotNineObject() : null;
					beginScreen(27, -15, null, -3, rightAction, null, rightObject);
					addPendingText(27, 90, getText(16, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					gamescreen.setMaxLength(60000);
					break;
				}

				case 28:
					beginScreen(28, -2, getText(42, labelTable, 0), -1, -3, getSlotTwoObject(), getSlotOneObject());
					addPendingText(28, 94, ((new String((new String(getText(17, labelTable, 0))).concat(" "))).concat(new String(getDisplayText(true)))).toCharArray(),
							(char[][]) null, -1);
					addPendingText(28, 95, getText(43, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 29:
					beginScreen(29, -2, getText(41, labelTable, 0), -1, -3, getSlotTwoObject(), getSlotOneObject());
					if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")) {
						if (getOperatorValue().equals("CNG"))
							addPendingText(29, 92, getText(18, labelTable, 0), (char[][]) null, -1);
						else
							addPendingText(29, 92, getText(57, labelTable, 0), (char[][]) null, -1);
					} else {
						addPendingText(29, 92, getText(19, labelTable, 0), (char[][]) null, -1);
					}
					addPendingText(29, 93, getText(43, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 30:
					if (getOperatorValue().equals("CNG") || getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT")) {
						char input[] = super.inputText;
						if (!isInputFull()) {
							char padded[] = new char[input.length + 1];
							int last = padded.length - 1;
							System.arraycopy(input, 0, padded, 0, input.length);
							input = padded;
							padded[last] = !super.blinkPhase ? ' ' : '_';
						}
						char number[] = super.altInputText;
						if (super.previousState == super.stateId) {
							Object leftObject = super.inputText.length != 0 ? getSlotFiveObject() : null;
							Object rightObject = super.inputText.length == 0 ? getSlotOneObject() : getSlotSevenObject();
							if (leftObject != caption || rightObject != hint) {
								instance.dirty = true;
								super.currentScreen.queueLoad(leftObject, -1);
								super.currentScreen.queueLoadB(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = input;
							caption = (char[]) leftObject;
							hint = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.inputText.length == 0 ? null : getSlotFiveObject();
							Object rightObject = super.inputText.length == 0 ? getSlotOneObject() : getSlotSevenObject();
							beginScreen(30, -4, title, -1, -1, leftObject, rightObject);
							char noArgs[][] = (char[][]) null;
							addPendingText(30, 97, getText(21, labelTable, 0), noArgs, -1);
							if (input.length == 0)
								addPendingText(30, 98, (new String("")).toCharArray(), noArgs, -1);
							else
								addPendingText(30, 98, input, noArgs, -1);
							addPendingText(30, 99, getText(22, labelTable, 0), noArgs, -1);
							if (number.length == 0)
								addPendingText(30, 100, (new String("")).toCharArray(), noArgs, -1);
							else
								addPendingText(30, 100, number, noArgs, -1);
							gamescreen = buildScreen();
						}
					} else {
						char input[] = super.inputText;
						char shown[];
						if (!isInputFull()) {
							shown = new char[input.length + 1];
							int last = shown.length - 1;
							System.arraycopy(input, 0, shown, 0, input.length);
							shown[last] = !super.blinkPhase ? ' ' : '_';
						} else {
							shown = input;
						}
						if (super.previousState == super.stateId) {
							Object leftObject = super.inputText.length != 0 ? getSlotFiveObject() : null;
							Object rightObject = super.inputText.length != 0 ? getSlotSevenObject() : getSlotOneObject();
							if (leftObject != caption || rightObject != hint) {
								instance.dirty = true;
								super.currentScreen.queueLoad(leftObject, -1);
								super.currentScreen.queueLoadB(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = shown;
							caption = (char[]) leftObject;
							hint = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.inputText.length != 0 ? getSlotFiveObject() : null;
							Object rightObject = super.inputText.length != 0 ? getSlotSevenObject() : getSlotOneObject();
							beginScreen(30, -4, title, -1, -1, leftObject, rightObject);
							addPendingText(30, 97, getText(21, labelTable, 0), (char[][]) null, -1);
							addPendingText(30, 98, shown, (char[][]) null, -1);
							gamescreen = buildScreen();
							caption = super.currentScreen.getChars();
							hint = super.currentScreen.getName();
						}
						gamescreen.setCurrentIndex(0);
					}
					break;

				case 31:
					System.out.println("MenuConstants.MENU_CONNECTED_ENTER_NUMBER");
					if (getOperatorValue().equals("CNG") || getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT")) {
						char number[] = super.altInputText;
						char shownNumber[] = new char[number.length + 1];
						int last = shownNumber.length - 1;
						System.arraycopy(number, 0, shownNumber, 0, number.length);
						shownNumber[last] = '_';
						char input[] = super.inputText;
						if (super.previousState == super.stateId) {
							Object leftObject = super.altInputText.length != 0 && input.length > 0 ? getSlotFiveObject() : null;
							Object rightObject = super.altInputText.length != 0 ? getSlotSevenObject() : getSlotOneObject();
							if (leftObject != caption || rightObject != hint) {
								instance.dirty = true;
								super.currentScreen.queueLoad(leftObject, -1);
								super.currentScreen.queueLoadB(rightObject, -1);
							}
							super.currentScreen.getTexts()[1][0] = input;
							super.currentScreen.getTexts()[3][0] = shownNumber;
							caption = (char[]) leftObject;
							hint = (char[]) rightObject;
						} else {
							char title[] = getText(20, labelTable, 0);
							Object leftObject = super.altInputText.length != 0 && input.length > 0 ? getSlotFiveObject() : null;
							Object rightObject = super.altInputText.length == 0 ? getSlotOneObject() : getSlotSevenObject();
							char noArgs[][] = (char[][]) null;
							beginScreen(31, -5, title, -1, -1, leftObject, rightObject);
							addPendingText(31, 97, getText(21, labelTable, 0), noArgs, -1);
							if (input.length == 0)
								addPendingText(31, 98, (new String("")).toCharArray(), noArgs, -1);
							else
								addPendingText(31, 98, input, noArgs, -1);
							addPendingText(31, 99, getText(22, labelTable, 0), noArgs, -1);
							if (shownNumber.length == 0)
								addPendingText(31, 100, (new String("")).toCharArray(), noArgs, -1);
							else
								addPendingText(31, 100, shownNumber, noArgs, -1);
							gamescreen = buildScreen();
							gamescreen.setCurrentIndex(3);
						}
					}
					break;

				case 32: {
					int action = 30;
					char message[] = super.messageText;
					if (super.messageLevel <= 0 && super.messageLevel > -40) {
						action = -1;
						if (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT"))
							message = getText(24, labelTable, 0);
						else if (getOperatorValue().equals("CNG"))
							message = getText(23, labelTable, 0);
						else
							message = getText(58, labelTable, 0);
					}
					beginScreen(32, -3, null, -2, -3, getSlotFiveObject(), null);
					addPendingText(32, 96, message, (char[][]) null, action);
					gamescreen = buildScreen();
					break;
				}

				case 33:
					beginScreen(33, -3, null, -2, -3, getSlotFiveObject(), null);
					if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")) {
						if (!getOperatorValue().equals("CNG")) {
							if (getOperatorValue().equals("IPC"))
								addPendingText(33, 96, getText(60, labelTable, 0), (char[][]) null, -1);
						} else {
							addPendingText(33, 96, getText(44, labelTable, 0), (char[][]) null, -1);
						}
					} else {
						addPendingText(33, 96, getText(45, labelTable, 0), (char[][]) null, -1);
					}
					gamescreen = buildScreen();
					break;

				case 34:
					beginScreen(34, -3, null, -2, -3, getSlotFiveObject(), getSlotOneObject());
					addPendingText(34, 0, super.messageText, (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 35:
					if (getOperatorValue().equals("IPC")) {
						char noArgs[][] = (char[][]) null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSlotTwoObject(), getSlotOneObject());
						addPendingText(35, 106, getText(61, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(62, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(63, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(64, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(65, labelTable, 0), noArgs, -1);
					} else if (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT")) {
						char noArgs[][] = (char[][]) null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSlotTwoObject(), getSlotOneObject());
						addPendingText(35, 111, getText(66, labelTable, 0), noArgs, -1);
						addPendingText(35, 110, getText(67, labelTable, 0), noArgs, -1);
						addPendingText(35, 109, getText(68, labelTable, 0), noArgs, -1);
						addPendingText(35, 108, getText(69, labelTable, 0), noArgs, -1);
						addPendingText(35, 107, getText(70, labelTable, 0), noArgs, -1);
						addPendingText(35, 106, getText(71, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(72, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(73, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(74, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(75, labelTable, 0), noArgs, -1);
					} else {
						char noArgs[][] = (char[][]) null;
						beginScreen(35, -2, getText(30, labelTable, 0), -2, 40, getSlotTwoObject(), getSlotOneObject());
						addPendingText(35, 111, getText(46, labelTable, 0), noArgs, -1);
						addPendingText(35, 110, getText(47, labelTable, 0), noArgs, -1);
						addPendingText(35, 109, getText(48, labelTable, 0), noArgs, -1);
						addPendingText(35, 108, getText(49, labelTable, 0), noArgs, -1);
						addPendingText(35, 107, getText(50, labelTable, 0), noArgs, -1);
						addPendingText(35, 106, getText(51, labelTable, 0), noArgs, -1);
						addPendingText(35, 105, getText(52, labelTable, 0), noArgs, -1);
						addPendingText(35, 104, getText(53, labelTable, 0), noArgs, -1);
						addPendingText(35, 103, getText(54, labelTable, 0), noArgs, -1);
						addPendingText(35, 102, getText(55, labelTable, 0), noArgs, -1);
					}
					gamescreen = buildScreen();
					if (getOperatorValue().equals("CNG"))
						gamescreen.setCurrentIndex(5);
					break;

				case 36: {
					int itemId = cursor2 + 101;
					if (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT")) {
						char choiceArgs[][] = new char[1][];
						switch (itemId) {
						case 106:
							choiceArgs[0] = getText(71, labelTable, 0);
							break;

						case 103:
							choiceArgs[0] = getText(74, labelTable, 0);
							break;

						case 104:
							choiceArgs[0] = getText(73, labelTable, 0);
							break;

						case 107:
							choiceArgs[0] = getText(70, labelTable, 0);
							break;

						case 102:
							choiceArgs[0] = getText(75, labelTable, 0);
							break;

						case 105:
							choiceArgs[0] = getText(72, labelTable, 0);
							break;

						case 110:
							choiceArgs[0] = getText(67, labelTable, 0);
							break;

						case 108:
							choiceArgs[0] = getText(69, labelTable, 0);
							break;

						case 111:
							choiceArgs[0] = getText(66, labelTable, 0);
							break;

						case 109:
							choiceArgs[0] = getText(68, labelTable, 0);
							break;
						}
						beginScreen(36, -3, null, -2, 35, getSlotEightObject(), getSlotOneObject());
						addPendingText(36, 0, getText(38, labelTable, 0), choiceArgs, -1);
						gamescreen = buildScreen();
					} else {
						if (getOperatorValue().equals("IPC")) {
							char choiceArgs[][] = new char[1][];
							switch (itemId) {
							case 106:
								choiceArgs[0] = getText(61, labelTable, 0);
								break;

							case 103:
								choiceArgs[0] = getText(64, labelTable, 0);
								break;

							case 104:
								choiceArgs[0] = getText(63, labelTable, 0);
								break;

							case 105:
								choiceArgs[0] = getText(62, labelTable, 0);
								break;

							case 102:
								choiceArgs[0] = getText(65, labelTable, 0);
								break;
							}
							beginScreen(36, -3, null, -2, 35, getSlotEightObject(), getSlotOneObject());
							addPendingText(36, 0, getText(59, labelTable, 0), choiceArgs, -1);
							gamescreen = buildScreen();
							break;
						}
						beginScreen(36, -3, null, -2, -3, getSlotEightObject(), null);
						addPendingText(36, 0, getText(37, labelTable, 0), (char[][]) null, -1);
						gamescreen = buildScreen();
					}
					break;
				}

				case 37:
					beginScreen(37, -3, null, -2, -3, getSlotEightObject(), getSlotOneObject());
					addPendingText(37, 0, getText(39, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 38:
					beginScreen(38, -3, null, -2, -3, getSlotFiveObject(), getSlotOneObject());
					addPendingText(38, 0, getText(33, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 39:
					if (!getOperatorValue().equals("IPC"))
						beginScreen(39, -9, getText(32, labelTable, 0), -2, 40, null, getSlotOneObject());
					else
						beginScreen(39, -9, getText(76, labelTable, 0), -2, 40, null, getSlotOneObject());
					if (super.nextScreen.originY != 0) {
						int entryCount = super.nextScreen.originY;
						for (int entry = 0; entry < entryCount; entry++)
							addPendingText(39, entry + 1,
									formatScoreLine(entry + 1, super.nextScreen.labelNames[entry].toCharArray(), super.nextScreen.colX[entry]), (char[][]) null, -1);
					} else {
						addPendingText(39, 0, getText(40, labelTable, 0), (char[][]) null, -1);
					}
					if (super.nextScreen.autoTimer != 0) {
						char timerArgs[][] = new char[1][];
						timerArgs[0] = (new StringBuffer()).append("").append(super.nextScreen.autoTimer).toString().toCharArray();
						bodyText = GameEngine.formatText(font, getText(77, labelTable, 0), super.width, timerArgs);
					} else {
						bodyText = GameEngine.formatText(font, getText(78, labelTable, 0), super.width, (char[][]) null);
					}
					gamescreen = buildScreen();
					break;

				case 40:
					if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")) {
						if (getOperatorValue().equals("CNG"))
							beginScreen(40, -2, getText(25, labelTable, 0), -2, 5, getSlotTwoObject(), getSlotOneObject());
						else
							beginScreen(40, -2, getText(56, labelTable, 0), -2, 5, getSlotTwoObject(), getSlotOneObject());
					} else {
						beginScreen(40, -2, getText(26, labelTable, 0), -2, 5, getSlotTwoObject(), getSlotOneObject());
					}
					if (!getOperatorValue().equals("IPC")
							&& (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT"))) {
						addPendingText(40, 85, getText(27, labelTable, 0), (char[][]) null, -1);
						addPendingText(40, 86, getText(30, labelTable, 0), (char[][]) null, -1);
					} else {
						addPendingText(40, 85, getText(27, labelTable, 0), (char[][]) null, -1);
						addPendingText(40, 86, getText(30, labelTable, 0), (char[][]) null, -1);
					}
					if (!getOperatorValue().equals("SPR") && !getOperatorValue().equals("NXT")) {
						if (getOperatorValue().equals("CNG"))
							addPendingText(40, 88, getText(28, labelTable, 0), (char[][]) null, -1);
					} else {
						addPendingText(40, 88, getText(29, labelTable, 0), (char[][]) null, -1);
						if (getOperatorValue().equals("SPR"))
							addPendingText(40, 87, getText(31, labelTable, 0), (char[][]) null, -1);
					}
					addPendingText(40, 89, getText(350, strings, 10), (char[][]) null, 5);
					gamescreen = buildScreen();
					break;

				case 41:
					beginScreen(26, -1, null, -2, -3, getSlotFiveObject(), null);
					addPendingStrings(0, (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 42:
					if (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT") || getOperatorValue().equals("CNG")) {
						beginScreen(42, -3, null, -2, -3, getSlotFiveObject(), getSlotOneObject());
						addPendingText(42, 0, getText(34, labelTable, 0), (char[][]) null, -1);
						gamescreen = buildScreen();
					}
					break;

				case 43:
					if (getOperatorValue().equals("SPR") || getOperatorValue().equals("NXT") || getOperatorValue().equals("CNG")) {
						beginScreen(43, -3, null, -3, 40, getSlotFiveObject(), getSlotOneObject());
						addPendingText(43, 0, getText(35, labelTable, 0), (char[][]) null, -1);
						gamescreen = buildScreen();
					}
					break;

				case 47:
					if (labelTable == null)
						labelTable = loadTextPage(0);
					beginScreen(47, -15, null, -1, -1, getSlotThreeObject(), getSlotFourObject());
					if (getOperatorValue().equals("CNG"))
						addPendingText(47, 0, getText(81, labelTable, 0), (char[][]) null, -1);
					else
						addPendingText(47, 0, getText(83, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 48:
					beginScreen(48, -15, null, -2, -3, getSlotFiveObject(), null);
					addPendingText(48, 0, getText(80, labelTable, 0), (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				case 49:
					beginScreen(49, -15, null, -2, -3, getSlotFiveObject(), null);
					if (super.messageText == null)
						addPendingText(49, 0, getText(82, labelTable, 0), (char[][]) null, -1);
					else
						addPendingText(49, 0, super.messageText, (char[][]) null, -1);
					gamescreen = buildScreen();
					break;

				default:
					break;
				}
			}
			break;
		}
		return gamescreen;
	}

}
