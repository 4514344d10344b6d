import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas for the game: a 48-cell board stored row by row with six cells per row, plus
 * the loading screen and the saved record.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	
	private int centerX;
	private int centerY;
	private int screenWidth;
	private int screenHeight;
	
	public Image background = null;
	public Image[] hudImages;
	public Image[] loadingImages;
	public Image[] badakImages;

	public static final int BORDER_WIDTH = 4;
	
	private int state;
	private int stage;
	private int countdown;
	private byte soundOn = 1;
	private byte savedSoundOn = 1;
	private byte touchEnabled = 0;
	private byte savedTouchEnabled = 0;
	private byte graphicsOption = 1;
	private byte savedGraphicsOption = 1;
	private boolean dirty;
	private boolean commandPending;
	
	public static final int BASE_DIFFICULTY = 147;
	public static final int MID_DIFFICULTY = 124;
	public static final int MAX_SCORE = 200;
	public static final int MIN_OFFSET = -8;

	int cursorCol = BORDER_WIDTH - 1;
	int cursorRow = BORDER_WIDTH - 1;
	
	int[] card = new int[48];
	int[] reserveTable = new int[48];
	int[] tempTable = new int[10];
	int[] resumePosition = new int[2];
	int dialogState; 

	int i;
	int gold;
	int coins;
	int experience;
	int bestScore;
	int budget;
	int dayNumber;
	int lives;
	int comboCount;
	int frame = 0;
	int animFrame2;
	int stepCounter;
	int animStep;
	int nextState;
	int cursorCol2;
	
	int menuIndex;
	int idleCount;
	
	Random random;
	Graphics g;
	
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    
	int speedLevel = 2;
	int animFrame = 0;

	// Looks for a possible move on the 6-column board; the found cell goes to idleCount,
	// otherwise the "no moves" screen is shown.
	void findMatch(){
		idleCount = -1;
		// This local i shadows the field i. Setting it to 50 ends the loop after the first pass
		// that finds a move, and within that pass the last matching check wins.
		for (int i = 0; i < 48; i++) {
			// Only columns 0 to 3, so i + 1 and i + 2 stay below 48.
			if (i % 6 < 4) {
				if (card[i] == card[i + 1]) {
					if (i / 6 == (i + 3) / 6 && i + 3 < 48 && card[i] == card[i + 3])
						idleCount = i + 3;
					if (i + 8 < 48 && card[i] == card[i + 8])
						idleCount = i + 8;
					if (i > 5 && card[i] == card[i - 4])
						idleCount = i - 4;
					if (i - 7 >= 0 && i % 6 > 0 && card[i] == card[i - 7])
						idleCount = i - 7;
					if (i + 5 < 48 && i / 6 != (i + 5) / 6 && card[i] == card[i + 5])
						idleCount = i + 5;
				}
				if (card[i] == card[i + 2] && i / 6 == (i + 2) / 6) {
					if (i / 6 == (i + 3) / 6 && i + 3 < 48 && card[i] == card[i + 3])
						idleCount = i;
					if (i + 7 < 48 && card[i] == card[i + 7])
						idleCount = i + 7;
					if (i > 5 && card[i] == card[i - 5])
						idleCount = i - 5;
				}
			}
			if (idleCount < 0) {
				if (i + 6 < 48 && card[i] == card[i + 6]) {
					if (i % 6 > (i + 11) % 6 && i + 11 < 48 && card[i] == card[i + 11])
						idleCount = i + 11;
					if (i % 6 < (i + 13) % 6 && i + 11 < 48 && card[i] == card[i + 13])
						idleCount = i + 13;
					if (i + 18 < 48 && card[i] == card[i + 18])
						idleCount = i + 18;
				}
				if (i + 12 < 48 && card[i] == card[i + 12]) {
					if (i % 6 > (i + 5) % 6 && i + 5 < 48 && card[i] == card[i + 5])
						idleCount = i + 5;
					if (i % 6 < (i + 7) % 6 && i + 7 < 48 && card[i] == card[i + 7])
						idleCount = i + 7;
					if (i + 18 < 48 && card[i] == card[i + 18])
						idleCount = i;
				}
				if (i + 7 < 48 && card[i] == card[i + 7] && i % 6 < 5
						&& i + 13 < 48 && card[i] == card[i + 13])
					idleCount = i;
				if (i + 5 < 48 && card[i] == card[i + 5] && i % 6 > 0
						&& i + 11 < 48 && card[i] == card[i + 11])
					idleCount = i;
			}
			if (idleCount >= 0)
				i = 50; // stop searching
		}
		if (idleCount < 0) {
			loadNoMoveImage();
			state = 21;
			repaintNow();
		}
	}
	
	void drawBackground(Graphics g) {
		g.drawImage(background, centerX + 20, centerY, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Fills all 48 cells and rerolls any cell that matches the two cells before it or the two
	 * cells above it. A reroll rewrites the same index, so reserveTable ends up a copy of the
	 * final board.
	 */
	void fillGrid() {
		for (int index = 0; index < 48; index++) {
			// State 3 gets a fixed pattern. index % 5 + 1 gives 1 to 5 (index 7 gives 3), and
			// cells 15, 19 and 20 get randomInRange(0, 1), which is always 0.
			if (state == 3 && (index == 19 || index == 20 || index == 15)) {
				card[index] = randomInRange(0, 1);
			} else if (state == 3) {
				card[index] = index % (BORDER_WIDTH + 1) + 1;
			} else if (stage <= 141) {
				card[index] = randomInRange(0, 6);
			} else if (stage < 145) {
				card[index] = randomInRange(0, 7);
			} else if (stage <= 147) {
				card[index] = randomInRange(0, 8);
			} else if (stage >= 148) {
				card[index] = randomInRange(0, 8);
			}

			reserveTable[index] = card[index];

			int count = 0;
			if (index > 1) {
				if (card[index] == card[index - 1]) {
					if (card[index] / 6 == card[index - 1] / 6) {
						count++;
					}
				}
				if (count > 0 && card[index] == card[index - 2]) {
					if (card[index] / 6 == card[index - 2] / 6) {
						count++;
					}
				}
			}
			// A horizontal pair on its own counts as nothing, so the vertical check still runs.
			if (count < 2) {
				count = 0;
			}

			if (index > 5 && count == 0) {
				if (card[index] == card[index - 6]) {
					if (card[index] % 6 == card[index - 6] % 6) {
						count++;
					}
				}

				if (index > 11 && count > 0) {
					if (card[index] == card[index - 12]) {
						if (card[index] % 6 == card[index - 12] % 6) {
							count++;
						}
					}
				}
			}

			// three in a line: roll this cell again
			if (count > 1) {
				// Stepping back makes the loop increment land on the same index, so this cell is
				// drawn again.
				index--;
			}
		}
		
	}

	/**
	 * Returns min up to max - 1, with the arguments in either order; (0, 6) gives 0 to 5. min and
	 * max must differ, or the modulo divides by zero.
	 */
	public int randomInRange(int min, int max) {
		if (min > max) {
			int i = min;
			min = max;
			max = i;
		}
		// nextInt() % n lies between -(n-1) and n-1, and abs folds that into 0..n-1.
		return Math.abs(random.nextInt() % (max - min)) + min;
	}
	
	/**
	 * States 12, 4 and 3 are parked in cursorCol2 and replaced by 115 while the canvas is hidden.
	 */
	public void hideNotify() {
		stopTrack();
		if (state == 0){
			speedLevel = 1;
		}
		if (state == 12 || state == 4 || state == 3) {
			cursorCol2 = state;
			state = 115;
		}
		dirty = false;
	}
	
	public void showNotify() {
		if (countdown == 200){
			animStep = -1;
			drawScreen(g);
			dirty = true;
			return;
		}else if (state == 0){
			// animFrame2 is cleared only while speedLevel is still 2. hideNotify in state 0 sets
			// it to 1.
			if(speedLevel == 2){
				animFrame2 = 0;
			}
			speedLevel = 0;
			dirty = true;
			return;
		}else if (state == 12) {
			menuIndex = 0;
			commandPending = true;
			dirty = true;
			return;
		}else if(state == 3 || state == 4 || state == 5){
			stepCounter = resumePosition[0];
			dialogState = resumePosition[1];
			repaintNow();
			return;
		}
		dirty = true;
	}
	
	/**
	 * Reads images from "/name.dat"; each entry is a 5-character length followed by the image bytes.
	 * Only entries listed in ids (all if ids is null) are created, and only if not loaded yet.
	 */
	public void loadImages(Image[] images, String fileName, int from, int to, byte[] ids) {
		try {			
			InputStream input = this.getClass().getResourceAsStream("/" + fileName + ".dat");
			// The file's first entry is numbered from, so images needs room up to index to.
			for (int index = from; index <= to; index++) {
				boolean wanted = false;
				if (ids != null) {
					int j = 0;
					// A negative id ends the list early.
					while (j < ids.length && ids[j] >= 0) {
						if (ids[j] == index)
							wanted = true;
						j++;
					}
				} else if (ids == null)
					wanted = true;
		
				// Every entry in the range is read, wanted or not, so the stream stays at the next
				// header. A header of "01234" means 1234 bytes follow.
				byte[] sizeBytes = new byte[5];
				input.read(sizeBytes);
				int size;
				byte[] data = new byte[size = Integer.parseInt(new String(sizeBytes))];
				input.read(data, 0, size);		
				if (wanted && images[index] == null) {
					images[index] = Image.createImage(data, 0, size);
				}

			}
			input.close();
			frame = 0;
			System.gc();
		} catch (Throwable thrown) {
			// Any failure, including a missing resource or a non-numeric header, is rethrown
			// unchecked.
			throw rethrowUnchecked(thrown);
		}

	}

		/**
		 * An animStep of -1 clears the screen and draws the 96-pixel panel. Any other value is
		 * progress in percent and redraws only the spinner and the bar.
		 */
		public void drawScreen(Graphics graphics) {
			stopTrack();
			int left = centerX - 48;
			int top = centerY - 24;
			int progress = 0;
			if ((progress = animStep) == -1) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				animFrame = 0;
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				
				for (int x = 0; x < 13; x++) {
					graphics.drawImage(hudImages[0], left + x * 7, top, Graphics.LEFT | Graphics.TOP);
				}
				
				graphics.drawImage(hudImages[1], left, top, Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hudImages[2], left + 96 - 7, top,
						Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hudImages[3], left + 7, top + 4,
						Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hudImages[4], left + 85, top + 4,
						Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hudImages[5], left + 8, top + 18,
						Graphics.LEFT | Graphics.TOP);
				graphics.drawImage(hudImages[6], left + 75, top + 18,
						Graphics.LEFT | Graphics.TOP);
			
			} else {
				// Progress 100 gives 20 segments and progress 50 gives 10. Segments sit 4 pixels
				// apart and are 3 wide, so a full bar ends at left + 86.
				int barCount = 20 * progress / 100;
				
				graphics.setColor(182, 182, 170);
				// Erases the last spinner position before drawing one of three.
				graphics.fillRect(left + 29, top + 13, 42, 12);
				switch (animFrame % 3) {
					case 0:
						graphics.drawImage(hudImages[7], left + 29, top + 14,
								Graphics.LEFT | Graphics.TOP);
						break;

					case 1:
						graphics.drawImage(hudImages[7], left + 45, top + 13,
								Graphics.LEFT | Graphics.TOP);
						break;

					case 2:
						graphics.drawImage(hudImages[7], left + 62, top + 15,
								Graphics.LEFT | Graphics.TOP);
						break;
				}

				// progress bar segments
				for (int bar = 0; bar < barCount; bar++) {
					graphics.setColor(0, 0, 170);
					graphics.fillRect(left + 8 + (bar << 2), top + 36, 3, 5);
				}

			}

			animFrame++;

			// Reaching 100 hands over to nextState.
			if (progress == 100) {
				state = nextState;
			}
		}
	
	// 3 option bytes followed by nine little-endian ints
	byte[] saveData = new byte[12 * 3 + 3];

	/**
	 * Reads record 1. Bytes 0 to 2 are the options, then nine ints, low byte first: state, stage,
	 * countdown, gold, coins, experience, bestScore, budget, dayNumber. With no record, resetGame
	 * writes one.
	 */
	public void loadGame() {
		if (RecordStoreHelper.getRecordCount() != 0) {
			saveData = RecordStoreHelper.getRecord2(1);
			soundOn = saveData[0];
			touchEnabled = saveData[1];
			graphicsOption = saveData[2];
			// lives is not stored and restarts at 3.
			lives = 3;
			state = 0;
			int i = 3;
			state |= (saveData[i++] & 0xFF);
			state |= ((saveData[i++] & 0xFF) << 8);
			state |= ((saveData[i++] & 0xFF) << 16);
			state |= ((saveData[i++] & 0xFF) << 24);
			System.out.println("state1 = " + state);
			// Only state is cleared first. The fields from here on are ORed into their current
			// values, so they must be 0 on entry to come out as stored.
			stage |= (saveData[i++] & 0xFF);
			stage |= ((saveData[i++] & 0xFF) << 8);
			stage |= ((saveData[i++] & 0xFF) << 16);
			stage |= ((saveData[i++] & 0xFF) << 24);
			countdown |= (saveData[i++] & 0xFF);
			countdown |= ((saveData[i++] & 0xFF) << 8);
			countdown |= ((saveData[i++] & 0xFF) << 16);
			countdown |= ((saveData[i++] & 0xFF) << 24);
			gold |= (saveData[i++] & 0xFF);
			gold |= ((saveData[i++] & 0xFF) << 8);
			gold |= ((saveData[i++] & 0xFF) << 16);
			gold |= ((saveData[i++] & 0xFF) << 24);
			coins |= (saveData[i++] & 0xFF);
			coins |= ((saveData[i++] & 0xFF) << 8);
			coins |= ((saveData[i++] & 0xFF) << 16);
			coins |= ((saveData[i++] & 0xFF) << 24);
			experience |= (saveData[i++] & 0xFF);
			experience |= ((saveData[i++] & 0xFF) << 8);
			experience |= ((saveData[i++] & 0xFF) << 16);
			experience |= ((saveData[i++] & 0xFF) << 24);
			bestScore |= (saveData[i++] & 0xFF);
			bestScore |= ((saveData[i++] & 0xFF) << 8);
			bestScore |= ((saveData[i++] & 0xFF) << 16);
			bestScore |= ((saveData[i++] & 0xFF) << 24);
			budget |= (saveData[i++] & 0xFF);
			budget |= ((saveData[i++] & 0xFF) << 8);
			budget |= ((saveData[i++] & 0xFF) << 16);
			budget |= ((saveData[i++] & 0xFF) << 24);
			dayNumber |= (saveData[i++] & 0xFF);
			dayNumber |= ((saveData[i++] & 0xFF) << 8);
			dayNumber |= ((saveData[i++] & 0xFF) << 16);
			dayNumber |= ((saveData[i++] & 0xFF) << 24);
			return;
		}
		resetGame();
	}

	/**
	 * Resets progress to defaults and writes it out. The options and bestScore are kept because
	 * this method never changes them. It adds the record when the store is empty and otherwise
	 * overwrites record 1.
	 */
	public void resetGame() {
		savedSoundOn = soundOn;
		savedTouchEnabled = touchEnabled;
		savedGraphicsOption = graphicsOption;
		soundOn = savedSoundOn;
		touchEnabled = savedTouchEnabled;
		graphicsOption = savedGraphicsOption;
		state = 0;
		stage = 0;
		countdown = 0;
		gold = 30;
		coins = 50;
		experience = 0;
		budget = 0;
		lives = 3;
		cursorCol = BORDER_WIDTH - 1;
		cursorRow = BORDER_WIDTH - 1;
		comboCount = 0;

		int i = 0;
		dayNumber = 0;
		saveData[i++] = savedSoundOn;
		saveData[i++] = savedTouchEnabled;
		saveData[i++] = savedGraphicsOption;

		saveData[i++] = (byte) (state & 0xFF);
		saveData[i++] = (byte) ((state & 0xFF00) >> 8);
		saveData[i++] = (byte) ((state & 0xFF0000) >> 16);
		// >>> keeps the top byte right for negative values. An int of 300 is stored as 44, 1, 0,
		// 0.
		saveData[i++] = (byte) ((state & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (stage & 0xFF);
		saveData[i++] = (byte) ((stage & 0xFF00) >> 8);
		saveData[i++] = (byte) ((stage & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((stage & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (countdown & 0xFF);
		saveData[i++] = (byte) ((countdown & 0xFF00) >> 8);
		saveData[i++] = (byte) ((countdown & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((countdown & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (gold & 0xFF);
		saveData[i++] = (byte) ((gold & 0xFF00) >> 8);
		saveData[i++] = (byte) ((gold & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((gold & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (coins & 0xFF);
		saveData[i++] = (byte) ((coins & 0xFF00) >> 8);
		saveData[i++] = (byte) ((coins & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((coins & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (experience & 0xFF);
		saveData[i++] = (byte) ((experience & 0xFF00) >> 8);
		saveData[i++] = (byte) ((experience & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((experience & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (bestScore & 0xFF);
		saveData[i++] = (byte) ((bestScore & 0xFF00) >> 8);
		saveData[i++] = (byte) ((bestScore & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((bestScore & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (budget & 0xFF);
		saveData[i++] = (byte) ((budget & 0xFF00) >> 8);
		saveData[i++] = (byte) ((budget & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((budget & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (dayNumber & 0xFF);
		saveData[i++] = (byte) ((dayNumber & 0xFF00) >> 8);
		saveData[i++] = (byte) ((dayNumber & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((dayNumber & 0xFF000000) >>> 24);

		if (RecordStoreHelper.getRecordCount() == 0) {
			RecordStoreHelper.addRecord2(saveData);
			return;
		}

		storeSaveRecord();
	}

	/**
	 * Same layout and field order as resetGame and loadGame. All three must change together.
	 */
	public void saveGame() {
		int i = 0;
		saveData[i++] = soundOn;
		saveData[i++] = touchEnabled;
		saveData[i++] = graphicsOption;

		saveData[i++] = (byte) (state & 0xFF);
		saveData[i++] = (byte) ((state & 0xFF00) >> 8);
		saveData[i++] = (byte) ((state & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((state & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (stage & 0xFF);
		saveData[i++] = (byte) ((stage & 0xFF00) >> 8);
		saveData[i++] = (byte) ((stage & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((stage & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (countdown & 0xFF);
		saveData[i++] = (byte) ((countdown & 0xFF00) >> 8);
		saveData[i++] = (byte) ((countdown & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((countdown & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (gold & 0xFF);
		saveData[i++] = (byte) ((gold & 0xFF00) >> 8);
		saveData[i++] = (byte) ((gold & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((gold & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (coins & 0xFF);
		saveData[i++] = (byte) ((coins & 0xFF00) >> 8);
		saveData[i++] = (byte) ((coins & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((coins & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (experience & 0xFF);
		saveData[i++] = (byte) ((experience & 0xFF00) >> 8);
		saveData[i++] = (byte) ((experience & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((experience & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (bestScore & 0xFF);
		saveData[i++] = (byte) ((bestScore & 0xFF00) >> 8);
		saveData[i++] = (byte) ((bestScore & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((bestScore & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (budget & 0xFF);
		saveData[i++] = (byte) ((budget & 0xFF00) >> 8);
		saveData[i++] = (byte) ((budget & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((budget & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (dayNumber & 0xFF);
		saveData[i++] = (byte) ((dayNumber & 0xFF00) >> 8);
		saveData[i++] = (byte) ((dayNumber & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((dayNumber & 0xFF000000) >>> 24);

		storeSaveRecord();
	}

	private void storeSaveRecord() {
		RecordStoreHelper.updateRecord(1, saveData);
	}

	/**
	 * Throws thrown unchanged. T is inferred as RuntimeException at the call site, so checked
	 * exceptions need no throws clause. The return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
	      throw (T) thrown;
	   }
}
