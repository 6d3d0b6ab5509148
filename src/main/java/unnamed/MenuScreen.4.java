package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class MenuScreen extends GameEngine implements PlayerListener, Runnable {

	private int[] eventQueue;
	private int eventHead;
	private int elapsed;

	public boolean dirty2;

	public int hoverIndex;
	public int cursor;
	public int[] creditValues;
	public char[][] names;
	public char[][] countLabels;
	public boolean hasUrl;
	public int anchorX;
	public int anchorY;

	public int hitCount;
	public int missCount;
	public int attempts;
	public int betLevel;

	public int comboCount;
	public int anchor;
	public int[] countsA;
	public int[] countsB;
	public int[] countsC;
	public boolean[] enabled;
	public boolean[] locked;
	public boolean[] itemEnabled;
	public int[] pairIndex;
	public boolean[] found;
	public boolean[] cleared;

	public char[][] strings;
	public GameScreen font;
	public char[] catalogUrl;

	private byte[] flags;

	private short[] counts;

	private byte[][] attributes;
	private char[][] cachedNames;
	private char[][] labels;
	private int cursor2;
	private int cursor3;
	private int flagBits;
	public static MenuScreen instance;
	private int boardCount;
	private int[] itemIds;
	private int pendingEvents;
	private GameScreen bodyFont;

	private int nextState;
	private boolean loadingDone;

	public final GameScreen buildMenu2(int screenId, int returnTo) {
		char[][] noArgs = null;
		switch (screenId) {
			case 11:
			case 46:
				int style = -2;
				if (screenId == 46) {
					style = -14;
				}

				this.beginScreen(screenId, style, this.getText(356, this.strings, 10), -2, returnTo, this.getSlotTwoObject(), this.getSlotOneObject());
				this.addPendingText(screenId, 60, this.getText(344, this.strings, 10), noArgs, 12);
				this.addPendingText(screenId, 61, this.getText(343, this.strings, 10), noArgs, 13);
				this.addPendingText(screenId, 70, this.getText(350, this.strings, 10), noArgs, returnTo);
				return this.buildScreen();
			case 12:
				return this.createPage(screenId, -10, this.strings, 10, 345, noArgs, returnTo, true);
			case 13:
				char[][] args = new char[2][];
				args[0] = (char[]) (char[]) this.getSlotSixObject();
				GameScreen page = this.createPage(screenId, -10, this.strings, 10, 368, args, returnTo, true);
				return page;
		}

		return null;
	}

	// 环形队列入队，队满时扩容 10 项
	private void pushQueue(int value) {
		if (this.elapsed == 0) {
			this.eventQueue = new int[10];
			this.eventHead = 0;
			this.pendingEvents = 0;
		}

		int capacity = this.eventQueue.length;
		if (this.elapsed == capacity) {
			int tailLength = capacity - this.eventHead;
			int[] grown = new int[capacity + 10];
			System.arraycopy(this.eventQueue, this.eventHead, grown, 0, tailLength);
			System.arraycopy(this.eventQueue, 0, grown, tailLength, this.eventHead);
			this.eventQueue = grown;
			this.eventHead = 0;
			capacity += 10;
		}

		int slot = (this.eventHead + this.elapsed) % capacity;
		this.eventQueue[slot] = value;
		++this.elapsed;
		++this.pendingEvents;
	}

	public final void onAltTimeout(int code) {
		int top = this.peekStack();
		if (top == 5 || top == 6) {
			if (code == 4) {
				this.hasUrl = !this.hasUrl;
				this.createScreen(code);
				return;
			}

			if (code != 3) {
				if (code == 1) {
					--this.anchorY;
					if (this.anchorY > 0) {
						this.createScreen(code);
						return;
					}

					this.countLabels = null;
					if (this.saveOptions(-1)) {
						this.replaceTop(17);
						return;
					}

					this.setState(20);
					return;
				}
			} else {
				this.hasUrl = !this.hasUrl;
				this.createScreen(code);
			}

		}
	}

	public final void onStateTimeout(int code) {
		int top = this.peekStack();
		if (top == 5 || top == 6) {
			switch (code) {
				case 3:
					this.setState(5);
					return;
				case 4:
					this.setState(3);
					return;
				default:
					if (this.hasOperatorCommunity()) {
						switch (code) {
							case 27:
								this.resetNavigator();
								switch (this.anchorX) {
									case 28:
										this.onSoftKey(-1);
										return;
									case 30:
									case 31:
										this.showMessageAt((char[][]) null, -1);
										return;
									case 35:
										this.onHelp();
										return;
									case 39:
									case 85:
										this.onSettings();
										break;
									case 47:
										this.onMenu();
										return;
									case 88:
										this.onExit();
										return;
									default:
										break;
								}
								break;
							default:
								break;
						}
					}
					break;
			}
		}
	}

	public final int getFallbackIndex(int key) {
		int top = this.peekStack();
		if (top == 5 && super.stateId != 19 && super.stateId != 31 && super.stateId != 30 || top != 5) {
			switch (key) {
				case 1:
					return 40;
				case 3:
					return 47;
				case 7:
					return 44;
				case 9:
					return 36;
				case 14:
					return 29;
				case 15:
					return 42;
				case 16:
					return 24;
				case 17:
					return 28;
				case 18:
					return 30;
				default:
					break;
			}
		}

		return -1;
	}

	// 0-6 为位标志，7-13 在属性表中查找，其余看计数
	public final boolean hasFlag(int index, int flag) {
		if (0 <= flag && flag <= 6) {
			if ((this.flags[index] & 1 << flag) != 0) {
				return true;
			}
		} else if (7 <= flag && flag <= 13) {
			byte[] attrs = this.attributes[index];
			if (attrs != null) {
				for (int pos = 1; pos < attrs.length; pos += 2) {
					byte value = attrs[pos];
					if (flag == 7 && value == 100
							|| flag == 9 && (value == 103 || value == 111)
							|| flag == 11 && value == 108
							|| flag == 10 && value == 109
							|| flag == 8 && (value == 105 || value == 106 || value == 107)
							|| flag == 12 && value == 104
							|| flag == 13 && value == 102) {
						return true;
					}
				}

				return false;
			}
		} else if (0 < this.getFlagByte(index)) {
			return true;
		}

		return false;
	}

	public final void onPauseRequest() {
		int top = this.peekStack();
		instance.dirty = true;
		instance.dirty2 = true;
		if (top == 9 || top == 8) {
			this.pushDefaultState();
		} else if (top == 2 || top == 16 || top == 5 && (super.stateId == 4 || super.stateId == 3 || super.stateId == 1)) {
			this.nextState = super.stateId;
			this.pushState(12);
			this.pauseGame();
		}

		if (top == 17) {
			this.nextState = super.stateId;
			this.pushState(12);
		}

	}

	public final void reset() {
		this.flagBits = 0;
		this.cursor3 = 0;
		this.hitCount = 0;
		this.missCount = 0;
		this.attempts = 0;
		this.betLevel = 0;
		this.comboCount = 0;
		this.anchor = 0;

		int i;
		for (i = 0; i < this.countsA.length; ++i) {
			this.countsA[i] = 0;
		}

		for (i = 0; i < this.countsB.length; ++i) {
			this.countsB[i] = 0;
		}

		for (i = 0; i < this.countsC.length; ++i) {
			this.countsC[i] = 0;
		}

		for (i = 0; i < this.enabled.length; ++i) {
			this.enabled[i] = false;
		}

		for (i = 0; i < this.enabled.length; ++i) {
			this.enabled[i] = false;
		}

		for (i = 0; i < this.locked.length; ++i) {
			this.locked[i] = false;
		}

		for (i = 0; i < this.itemEnabled.length; ++i) {
			this.itemEnabled[i] = false;
		}

		for (i = 0; i < this.pairIndex.length; i += 2) {
			this.pairIndex[i + 1] = 0;
		}

		for (i = 0; i < this.found.length; ++i) {
			this.found[i] = false;
		}

		for (i = 0; i < this.cleared.length; ++i) {
			this.cleared[i] = false;
		}

	}

	public final void readProgress(DataInputStream stream) {
		try {
			int entry = 0;
			this.catalogUrl = stream.readUTF().toCharArray();
			int count = stream.readInt();
			this.names = new char[count][];
			this.creditValues = new int[count];

			for (; entry < count; ++entry) {
				this.names[entry] = stream.readUTF().toCharArray();
				this.creditValues[entry] = stream.readInt();
			}

			this.currentText = stream.readUTF().toCharArray();
			this.navTarget = stream.readInt();
			this.flagBits = stream.readInt();
			this.cursor3 = stream.readInt();
			this.hitCount = stream.readInt();
			this.missCount = stream.readInt();
			this.attempts = stream.readInt();
			this.betLevel = stream.readInt();
			this.comboCount = stream.readInt();
			this.anchor = stream.readInt();

			int i;
			for (i = 0; i < this.countsA.length; ++i) {
				this.countsA[i] = stream.readInt();
			}

			for (i = 0; i < this.countsB.length; ++i) {
				this.countsB[i] = stream.readInt();
			}

			for (i = 0; i < this.countsC.length; ++i) {
				this.countsC[i] = stream.readInt();
			}

			for (i = 0; i < this.enabled.length; ++i) {
				this.enabled[i] = stream.readBoolean();
			}

			for (i = 0; i < this.locked.length; ++i) {
				this.locked[i] = stream.readBoolean();
			}

			for (i = 0; i < this.itemEnabled.length; ++i) {
				this.itemEnabled[i] = stream.readBoolean();
			}

			for (i = 0; i < this.pairIndex.length; i += 2) {
				this.pairIndex[i + 1] = stream.readInt();
			}

			for (i = 0; i < this.found.length; ++i) {
				this.found[i] = stream.readBoolean();
			}

			for (i = 0; i < this.cleared.length; ++i) {
				this.cleared[i] = stream.readBoolean();
			}

		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final void writeProgress(DataOutputStream stream) {
		try {
			if (!this.loadingDone) {
				this.loadProgress();
			}

			stream.writeUTF((new String(this.catalogUrl)));
			int entry = 0;
			int count;
			if (this.creditValues != null) {
				count = this.creditValues.length;
			} else {
				count = 0;
			}

			stream.writeInt(count);

			while (true) {
				if (this.creditValues != null) {
					count = this.creditValues.length;
				} else {
					count = 0;
				}

				if (entry >= count) {
					stream.writeUTF((new String(this.getDisplayText(false))));
					stream.writeInt(super.navTarget);
					stream.writeInt(this.flagBits);
					stream.writeInt(this.cursor3);
					stream.writeInt(this.hitCount);
					stream.writeInt(this.missCount);
					stream.writeInt(this.attempts);
					stream.writeInt(this.betLevel);
					stream.writeInt(this.comboCount);
					stream.writeInt(this.anchor);

					int i;
					for (i = 0; i < this.countsA.length; ++i) {
						stream.writeInt(this.countsA[i]);
					}

					for (i = 0; i < this.countsB.length; ++i) {
						stream.writeInt(this.countsB[i]);
					}

					for (i = 0; i < this.countsC.length; ++i) {
						stream.writeInt(this.countsC[i]);
					}

					for (i = 0; i < this.enabled.length; ++i) {
						stream.writeBoolean((boolean) this.enabled[i]);
					}

					for (i = 0; i < this.locked.length; ++i) {
						stream.writeBoolean((boolean) this.locked[i]);
					}

					for (i = 0; i < this.itemEnabled.length; ++i) {
						stream.writeBoolean((boolean) this.itemEnabled[i]);
					}

					for (i = 0; i < this.pairIndex.length; i += 2) {
						stream.writeInt(this.pairIndex[i + 1]);
					}

					for (i = 0; i < this.found.length; ++i) {
						stream.writeBoolean((boolean) this.found[i]);
					}

					for (i = 0; i < this.cleared.length; ++i) {
						stream.writeBoolean((boolean) this.cleared[i]);
					}

					return;
				}

				stream.writeUTF((new String(this.names[entry])));
				stream.writeInt(this.creditValues[entry]);
				++entry;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final void drawFrame(Graphics graphics, int w, int h, int x, int y, boolean fill) {
		if (fill) {
			Image tile = this.getImage(28);
			if (tile != null) {
				int tileW = tile.getWidth();
				int tileH = tile.getHeight();

				int row;
				for (row = 0; row < h; row += tileH) {
					int drawY = y + row;
					if (row + tileH > h) {
						drawY -= row + tileH - h;
					}

					for (int col = 0; col < w; col += tileW) {
						int drawX = x + col;
						if (col + tileW > w) {
							drawX -= col + tileW - w;
						}

						graphics.drawImage(tile, drawX, drawY, 20);
					}
				}
			}
		}

		Image hEdge = this.getImage(30);
		if (hEdge != null) {
			int col = 0;
			int edgeW = hEdge.getWidth();

			while (col < w) {
				int drawX = x + col;
				if (col + edgeW > w) {
					drawX -= col + edgeW - w;
				}

				col += edgeW;
				graphics.drawImage(hEdge, drawX, y, 20);
				graphics.drawImage(hEdge, drawX, y + h, 36);
			}
		}

		Image vEdge = this.getImage(29);
		if (vEdge != null) {
			int edgeH = vEdge.getHeight();

			for (int row = 0; row < h; row += edgeH) {
				int drawY = y + row;
				if (row + edgeH > h) {
					drawY -= row + edgeH - h;
				}

				graphics.drawImage(vEdge, x, drawY, 20);
				graphics.drawImage(vEdge, x + w, drawY, 24);
			}
		}

		Image corner = this.getImage(31);
		if (corner != null) {
			int cornerDy = 0;
			if (hEdge != null) {
				cornerDy = corner.getHeight() - hEdge.getHeight() >> 1;
			}

			int cornerDx = 0;
			if (vEdge != null) {
				cornerDx = corner.getWidth() - vEdge.getWidth() >> 1;
			}

			graphics.drawImage(corner, x - cornerDx, y - cornerDy, 20);
			graphics.drawImage(corner, x + w + cornerDx, y - cornerDy, 24);
			graphics.drawImage(corner, x + w + cornerDx, y + h + cornerDy, 40);
			graphics.drawImage(corner, x - cornerDx, y + h + cornerDy, 36);
		}

		Image leftCap = this.getImage(32);
		if (leftCap != null) {
			graphics.drawImage(leftCap, x, y, 24);
			graphics.drawImage(leftCap, x, y + h, 40);
		}

		Image rightCap = this.getImage(33);
		if (rightCap != null) {
			graphics.drawImage(rightCap, x + w, y, 20);
			graphics.drawImage(rightCap, x + w, y + h, 36);
		}

		Image topCap = this.getImage(34);
		if (topCap != null) {
			graphics.drawImage(topCap, x, y, 36);
			graphics.drawImage(topCap, x + w, y, 40);
		}

		Image bottomCap = this.getImage(35);
		if (bottomCap != null) {
			graphics.drawImage(bottomCap, x, y + h, 20);
			graphics.drawImage(bottomCap, x + w, y + h, 24);
		}

	}

	// -14 为分项列表模式，-15 为可滚动的单段文本模式
	public final int drawMessageBox(Graphics graphics, int size, char[][] title, char[][][] items, int mode, int position) {
		if (mode == -14 && !this.dirty2) {
			return 0;
		} else {
			int boxX = (this.width - size) / 2;
			int boxY = (this.height - size) / 2 + GameScreen.fixedToInt(GameScreen.mulFixed(0, GameScreen.toFixed(this.width)));
			graphics.setClip(boxX - 5, boxY - 5, size + 10, size + 10);
			this.drawFrame(graphics, size, size, boxX, boxY, true);
			Image sideEdge = this.getImage(29);
			Image topEdge = this.getImage(30);
			int sideWidth = sideEdge.getWidth();
			int edgeHeight = topEdge.getHeight();
			GameScreen titleFont = GameScreen.aboutScreen;
			int scrolled = 0;
			String titleText = new String();
			int textWidth = size - (sideWidth << 1) - 4;
			int lineY = boxY + edgeHeight + 1;
			if (title != null) {
				for (int part = 0; part < title.length; ++part) {
					titleText = (new StringBuffer()).append(titleText).append(new String(title[part])).append(part >= title.length - 1 ? "" : " ").toString();
				}

				int line = 0;
				char[][] titleLines = GameEngine.formatText(titleFont, titleText.toCharArray(), textWidth, (char[][]) null);

				for (; line < titleLines.length; lineY += titleFont.getFrameCount()) {
					titleFont.drawText(graphics, titleLines[line], 0, titleLines[line].length, boxX + (size >> 1), lineY, 17);
					++line;
				}

				++lineY;
			}

			GameScreen itemFont = this.font;
			Image downArrow = this.getImage(27);
			Image upArrow = this.getImage(111);
			int available = size - edgeHeight * 2 - (lineY - boxY - edgeHeight);
			if (mode == -14) {
				char[][][] wrapped = new char[items.length][][];

				for (int item = 0; item < items.length; ++item) {
					String itemText = new String();

					for (int part = 0; part < items[item].length; ++part) {
						itemText = (new StringBuffer()).append(itemText).append(new String(items[item][part])).toString();
					}

					wrapped[item] = GameEngine.formatText(this.font, itemText.toCharArray(), textWidth, (char[][]) null);
				}

				int totalHeight = 0;
				boolean scrolling = false;

				for (int item = 0; item < wrapped.length; ++item) {
					totalHeight += wrapped[item].length * this.font.getFrameCount() + (wrapped[item].length - 1) * 1;
				}

				int viewHeight = 0;
				if (totalHeight + (wrapped.length - 1) * 1 > available) {
					scrolling = true;
					viewHeight = available - (downArrow.getHeight() + upArrow.getHeight());
				}

				if (scrolling) {
					lineY += upArrow.getHeight();
				}

				int viewBottom = lineY + viewHeight;
				int offset = 0;
				if (scrolling) {
					int selectedY = lineY;

					for (int item = 0; item < position; ++item) {
						selectedY += wrapped[item].length * this.font.getFrameCount() + (wrapped[item].length - 1) * 3;
					}

					int selectedBottom = selectedY + (wrapped[position].length * itemFont.getFrameCount() + (wrapped[position].length - 1) * 3) + (position - 1) * 3;
					if (selectedBottom >= viewBottom) {
						offset = viewBottom - selectedBottom - 1 - 2;
					}

					graphics.drawImage(upArrow, boxX + (size - upArrow.getWidth()) / 2, lineY - 2, 36);
					graphics.drawImage(downArrow, boxX + (size - downArrow.getWidth()) / 2, viewBottom, 20);
					lineY--;
					graphics.setClip(boxX, lineY, this.width, viewHeight);
				}

				int itemY = lineY;
				int visibleLines = 0;

				for (int item = 0; item < items.length; ++item) {
					int itemHeight = 3 + itemFont.getFrameCount() * wrapped[item].length + 3 * (wrapped[item].length - 1);
					if (!scrolling || viewBottom >= itemY + 1 + offset + itemHeight - 1 - 2 && viewBottom - viewHeight <= itemY + 1 + offset) {
						visibleLines += wrapped[item].length;
					}

					itemY += itemHeight;
				}

				if (visibleLines == 2) {
					offset -= 9;
				}

				for (int item = 0; item < items.length; ++item) {
					GameScreen lineFont = this.font;
					if (position == item) {
						lineFont = this.bodyFont;
					}

					int itemHeight = 3 + lineFont.getFrameCount() * wrapped[item].length + 3 * (wrapped[item].length - 1);
					if (!scrolling || viewBottom >= lineY + 1 + offset + itemHeight - 1 - 2 && viewBottom - viewHeight <= lineY + 1 + offset) {
						this.drawLines(graphics, lineFont, wrapped[item], (this.width - 0) / 2, lineY + offset, 0, 0, wrapped[item].length, true);
					}

					lineY += itemHeight;
				}
			} else if (mode == -15) {
				StringBuffer text = new StringBuffer();

				for (int word = 0; word < items[0].length; ++word) {
					if (0 < word) {
						text.append(' ');
					}

					text.append(items[0][word]);
				}

				int textX = boxX + sideWidth + 2;
				char[][] lines = GameEngine.wrapText(itemFont, text.toString().toCharArray(), textWidth);
				int textHeight = lines.length * itemFont.getFrameCount() + (lines.length - 1) * 1;
				if (textHeight > available) {
					int startY = lineY + upArrow.getHeight();
					int viewHeight = available - (downArrow.getHeight() + upArrow.getHeight());
					int clipHeight = (viewHeight + 1) / (this.font.getFrameCount() + 1) * (this.font.getFrameCount() + 1);
					int hiddenLines = (textHeight - viewHeight) / (itemFont.getFrameCount() + 1);
					if ((textHeight - viewHeight) % (itemFont.getFrameCount() + 1) != 0) {
						++hiddenLines;
					}

					if (position > 0) {
						startY -= Math.min(hiddenLines, position) * (itemFont.getFrameCount() + 1);
						scrolled = Math.min(hiddenLines, position);
					}

					if (scrolled != hiddenLines) {
						graphics.drawImage(downArrow, boxX + (size - downArrow.getWidth()) / 2, boxY + size - downArrow.getHeight() - edgeHeight, 20);
					}

					if (startY < lineY + upArrow.getHeight()) {
						graphics.drawImage(upArrow, boxX + (size - downArrow.getWidth()) / 2, lineY, 20);
					}

					graphics.setClip(0, lineY + upArrow.getHeight(), this.width, clipHeight);
					lineY = startY;
				}

				this.drawLines(graphics, itemFont, lines, textX, lineY, textWidth, 0, lines.length, true);
			}

			graphics.setClip(0, 0, this.width, this.height);
			this.dirty2 = false;
			return scrolled;
		}
	}

}
