import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	public static final int MIN_OFFSET = -8;
	private int state;
	private int stage;
	// Frames since the last cursor or mode command
	private int holdTimer;
	private int previousState;

	// ================================================================
	// Game states
	// ================================================================
	public static final int STATE_SHOP_APPEAR = 4;
	public static final int GAME_LEVELUP_TUTORIAL = 12;
	public static final int STATE_RESULT = 115;
	public static final int HOLD_DELAY = 120;
	public static final int MID_DIFFICULTY = 124;
	public static final int STATE_LOAD = 200;

	int[] cardBuffer = new int[10];

	// Per-row counters for the six side slots
	int[][] bestScores = new int[3][6];
	int[][] scores = new int[3][6];
	int[][] cellKinds = new int[3][6];

	int menuIndex;
	int keyCheck;

	private boolean saved = false;

	// ================================================================
	// Images
	// ================================================================
	public Image[] badakImages;
	public Image[] tileImages;
	public Image[] food2Images;
	public Image[] buttonImages3;
	public Image[] countImages;
	public Image[] digitImages;
	public Image[] buttonImages2;
	public Image[] gridImages;
	public Image[] itemIcons;
	public Image[] iconImages;
	public Image[] cookingImages;
	public Image[] boardImages;
	public Image[] leftIcons;
	public Image[] barImages;
	public Image[] openingImages;
	public Image[] dialogImages;
	public Image[] badgeImages;
	public Image[] helpImages;
	public Image[] arrowImages;
	public Image[] bridgeImages;
	public Image[] arrowImages2;
	public Image[] arrowImages3;
	public Image[] badakBlImages;
	public Image[] accImages;
	public Image[] decorImages;
	public Image overImage = null;
	public Image background = null;

	int fadeTarget = 0;
	// Board cursor column (0 to 5)
	int cursorCol = 3;
	// Board cursor row (0 to 7)
	int cursorRow = 3;
	// Selected cell index (row * 6 + col), -1 = none
	int selectedIndex = -1;
	int frame;
	int matchFound;
	int animStep;
	int stepCounter;
	int dialogState;
	/**
	 * [0] holds stepCounter and [1] dialogState, written each tick in states 3, 4 and 5.
	 */
	int[] lastPosition = new int[2];
	int choiceIndex;
	int[] menuLevels = new int[5];
	int[] coinSlots = new int[5];
	int comboCount;
	int customerLimit;
	// Board view mode (0 = board, 2 = side panel)
	int mealsServed;
	int idleCount;
	int lives;
	int coins;
	int budget;
	int gaugeCap;
	int bestScore;
	int dayNumber;
	int activeRow;
	int pendingAction = 0;
	int frameCounter = 0;
	// Loading progress in percent, shown on the loading screen
	int loadProgress;
	int savedState;
	int counter;
	int colCount;

	private byte soundOn = 1;
	private byte difficulty2 = 1;

	Midlet midlet;
	public boolean paused = false;
	public boolean active = true;
	public int score = 0;
	public int defaultTarget = 1;
	public int difficulty = 2;
	public boolean canvasShown = false;
	private boolean dirty;
	private boolean commandPending;
	private boolean dirty2 = false;
	private boolean bonusFlag;
	private Font font = Font.getFont(0, 0, 16);
	public int currentTrack = -1;

	private void loadImages2() {
		// In state 3 the first opening image is released before the in-game images are loaded.
		if (state == 3) openingImages[0] = null;

		tileImages = new Image[8];
		food2Images = new Image[8];
		buttonImages3 = new Image[2];
		countImages = new Image[10];
		digitImages = new Image[10];
		buttonImages2 = new Image[6];
		gridImages = new Image[4];
		itemIcons = new Image[5];
		iconImages = new Image[6];
		cookingImages = new Image[3];
		boardImages = new Image[6];
		leftIcons = new Image[4];
		barImages = new Image[8];
		dialogImages = new Image[7];
		helpImages = new Image[4];
		arrowImages = new Image[2];
		if (state == 3) {
			bridgeImages = new Image[9];
			badgeImages = new Image[2];
		}
		arrowImages2 = new Image[2];
		arrowImages3 = new Image[2];
		badakBlImages = new Image[5];
		decorImages = new Image[5];

		// Any exception ends the whole sequence. Later arrays stay allocated with null entries,
		// and loadProgress keeps the last value reached.
		try {
			savedState = state;
			// The previous state is kept in savedState and state is left at STATE_LOAD, so the
			// loading screen is painted on each repaintNow. This method does not restore it.
			state = STATE_LOAD;
			loadProgress = -1;
			repaintNow();
			// Each call passes the index range 0 to array length - 1. For example, arrowImages has
			// 2 slots and loads 0 to 1. Resizing an array means changing its upper index too.
			loadImages(arrowImages, "POPUP_IMG", 0, 1, null);
			loadProgress = 10;
			repaintNow();
			loadImages(leftIcons, "OPEN_CHR_IMG", 0, 3, null);
			loadProgress = 15;
			repaintNow();
			// state already holds STATE_LOAD here, so the story-state test reads savedState. The
			// same holds for the badge and tutorial loads below.
			if (savedState == 3) loadImages(dialogImages, "SINA_CHR_IMG", 0, 0, null);
			loadProgress = 20;
			repaintNow();
			loadImages(barImages, "OPEN_TB_IMG", 0, 7, null);
			loadProgress = 25;
			repaintNow();
			loadImages(boardImages, "SHOP_B_IMG", 0, 5, null);
			loadProgress = 30;
			repaintNow();
			loadImages(buttonImages2, "SU3_IMG", 0, 5, null);
			loadProgress = 35;
			repaintNow();
			loadImages(tileImages, "FOOD_IMG", 0, 7, null);
			loadProgress = 40;
			repaintNow();
			loadImages(iconImages, "SON2_IMG", 0, 5, null);
			loadProgress = 45;
			repaintNow();
			if (savedState == 3) loadImages(badgeImages, "BUTTON_IMG", 0, 1, null);
			loadProgress = 50;
			repaintNow();
			loadImages(food2Images, "FOOD2_IMG", 0, 7, null);
			loadProgress = 60;
			repaintNow();
			loadImages(buttonImages3, "DEL_IMG", 0, 1, null);
			loadProgress = 65;
			repaintNow();
			loadImages(countImages, "SU_IMG", 0, 9, null);
			loadProgress = 70;
			repaintNow();
			loadImages(digitImages, "SU2_IMG", 0, 9, null);
			loadProgress = 75;
			repaintNow();
			loadImages(gridImages, "SON_TB_IMG", 0, 3, null);
			loadProgress = 80;
			repaintNow();
			loadImages(itemIcons, "SON_IMG", 0, 4, null);
			loadProgress = 85;
			repaintNow();
			loadImages(arrowImages2, "SHOP_BL_IMG", 0, 1, null);
			loadImages(cookingImages, "ICON_IMG", 0, 2, null);
			loadProgress = 90;
			repaintNow();
			loadImages(decorImages, "SON_G_IMG", 0, 4, null);
			loadImages(helpImages, "HELP_IMG", 0, 3, null);
			loadProgress = 95;
			repaintNow();
			if (savedState == 3) loadImages(bridgeImages, "TUTO_T_IMG", 0, 8, null);
			loadImages(badakBlImages, "BADAK_BL_IMG", 0, 4, null);
			loadProgress = 100;
			repaintNow();
		}
		catch (Exception e) {}
	}

	/**
	 * Loads the dialog character frames for the current scene. dialogImages must already be
	 * allocated by loadImages2, and for stage 141 openingImages is recreated with 3 slots first.
	 */
	private void loadSinaImages() {
		if (state == 3) dialogImages[0] = null;
		if (state == STATE_SHOP_APPEAR && stage == 141) openingImages = new Image[3];
		try {
			if (state == 3) {
				byte[] spellIds = {1};
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 1, spellIds);
			}
			else if (state == STATE_SHOP_APPEAR && stage == 140) {
				byte[] spellIds = {2};
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 2, spellIds);
			}
			else if (state == STATE_SHOP_APPEAR && stage == 141) {
				byte[] spellIds = {2, 3};
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 3, spellIds);
				byte[] spellIds2 = {2};
				loadImages(openingImages, "OPENING_IMG", 0, 2, spellIds2);
			}
			else {
				byte[] specialIds = {3, 4, 5, 6};
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 6, specialIds);
			}
		} catch (Exception e) {}
	}

	private void loadBadakImages() {
		badakImages = new Image[11];
		try {
			loadImages(badakImages, "BADAK_IMG", 0, 10, null);
			loadImages(arrowImages3, "SHOP_BS_IMG", 0, 1, null);
		} catch (Exception e) {}
	}

	private void loadTutorialImages() {
		bridgeImages = null;
		bridgeImages = new Image[9];
		accImages = new Image[3];
		try {
			loadImages(accImages, "ACC_IMG", 0, 2, null);
			byte[] tutorialIds = {0, 7, 8};
			loadImages(bridgeImages, "TUTO_T_IMG", 0, 8, tutorialIds);
		} catch (Exception e) {}
	}

	private void loadOverImage() {
		try {
			if (overImage == null) {
				overImage = Image.createImage("/OVER_IMG.png");
			}
		} catch (Exception e) {}
	}

	private void loadNoMoveImage() {
		try {
			if (background == null) {
				background = Image.createImage("/NO_MOVE.png");
			}
		} catch (Exception e) {}
	}

	private void unloadImages() {
		savedState = state;
		state = STATE_LOAD;
		loadProgress = -1;
		repaintNow();
		overImage = null;
		arrowImages = null;
		openingImages = null;
		leftIcons = null;
		loadProgress = 10;
		repaintNow();
		dialogImages = null;
		barImages = null;
		boardImages = null;
		buttonImages2 = null;
		loadProgress = 30;
		repaintNow();
		tileImages = null;
		iconImages = null;
		badgeImages = null;
		badakImages = null;
		food2Images = null;
		buttonImages3 = null;
		loadProgress = 50;
		repaintNow();
		countImages = null;
		digitImages = null;
		gridImages = null;
		itemIcons = null;
		accImages = null;
		loadProgress = 70;
		repaintNow();
		cookingImages = null;
		arrowImages3 = null;
		helpImages = null;
		arrowImages2 = null;
		bridgeImages = null;
		loadProgress = 90;
		repaintNow();
		badakBlImages = null;
		decorImages = null;
		loadProgress = 100;
		repaintNow();
		frameCounter = 0;
		// Requested after all image references are dropped. overImage is cleared here but
		// background is not.
		Runtime.getRuntime().gc();
	}

	// ================================================================
	// Drawing
	// ================================================================

	public void paint(Graphics graphics) {

		graphics.setFont(font);

		switch (state) {
			case 0:
				drawIntroScene(graphics);
				break;

			case 1:
				drawMainMenu(graphics);
				break;

			case 2:
				drawStory(graphics);
				break;

			case 3:
				if (counter == 0) {
					if (dialogState == 37 || dialogState == 38
							|| dialogState == 39
							|| dialogState == 42
							|| dialogState == 46
							|| dialogState == 52
							|| dialogState == 53)
					{
						if (!bonusFlag) drawBoardScene(graphics);
						if (dialogState == 46 && bonusFlag) drawHeroes(graphics);
					} else if (dialogState == 24) {
						drawBattlefield(graphics);
					} else if (dialogState == 39) {
						drawScene(graphics);
					} else {
						if (dialogState > 46 || dialogState == 41 || dialogState == 35)
							drawBoardScene(graphics);
						if (dialogState != 34)
							drawScene(graphics);
					}
				}
				else if (counter == 1)
					drawTopCurtain(graphics, colCount);
				else if (counter == 2)
					drawCurtainOverImage(graphics, colCount);
				else if (counter == 3)
					drawBattlefield(graphics);
				break;

			case STATE_SHOP_APPEAR:
				drawAchievement(graphics);
				break;

			case 5:
				drawIntro(graphics);
				break;

			case 7:
				drawSaveDialog(graphics, 0);
				break;

			case 8:
				drawSaveDialog(graphics, 1);
				break;

			case 10:
				createBackBuffer();
				drawBoardScene(graphics);
				break;

			case GAME_LEVELUP_TUTORIAL:
			{
				System.out.println("KEY_Check2 = " + keyCheck);

				// keyCheck 1 asks for one redraw of the current view. It is cleared here, before
				// menuIndex is looked at.
				if (keyCheck == 1) {
					keyCheck = 0;
					if (mealsServed == 2)
						drawBattlefield(graphics);
					else if (mealsServed == 0)
						drawBoardScene(graphics);
				} else switch (menuIndex) {
					case 0:
						if (mealsServed == 2)
							drawBattlefield(graphics);
						else if (mealsServed == 0)
							drawBoardScene(graphics);
						break;
					case 1:
						if (mealsServed == 2)
							drawBattlefield(graphics);
						else if (mealsServed == 0)
							drawBoardScene(graphics);
						break;
					case 2:
						checkMove(graphics);
						break;
					case 3:
						checkMove(graphics);
						break;
					case 4:
						checkMove(graphics);
						break;
					case 5:
						checkMove(graphics);
						break;
					case 6:
						drawBoardScene(graphics);
						break;
					case 7:
						if (bonusFlag) drawHeroes(graphics);
						break;
					case 8:
						collectRewards();
						break;
					case 9:
						drawBoardScene(graphics);
						break;
					case 49:
					case 50:
					case 51:
					case 52:
					case 53:
					case 54:
						drawBattlefield(graphics);
						break;
					default:
						break;
				}
			}
			break;

			case 13:
				// animStep rises by 2 per tick in states 13 and 14, so 4 is reached on the second
				// tick.
				if (animStep >= 4) drawBoardScene(graphics);
				else
					drawAnimatedBoard(graphics);
				break;
			case 14:
				if (animStep >= 4) drawBoardScene(graphics);
				else
					drawAnimatedBoard(graphics);
				break;
			case 15:
				if (animStep >= 3)
					dropTiles(graphics);
				else
					drawAnimatedBoard(graphics);
				break;

			case 20:
				canvasShown = true;
				drawPage(graphics);
				break;
			case 21:
				if (idleCount < 5) drawBackground(graphics);
				else drawBoardScene(graphics);
				break;

			case 100:
			case 110:
				drawHelpText(graphics);
				break;

			case 101:
			case 111:
				drawOptionsMenu(graphics);
				break;
			case 102:
			case 112:
				drawAbout(graphics);
				break;
			case STATE_RESULT:
				drawPauseScreen(graphics);
				break;

			case 119:
				drawPauseMenu(graphics);
				break;

			case 121:
				drawWorkEnded(graphics);
				break;
			case 122:
				drawSummary(graphics);
				break;

			case 123:
				drawDayPlan(graphics);
				dirty = false;
				dirty2 = true;
				break;
			case MID_DIFFICULTY:
				drawSaveProgress(graphics);
				break;
			case STATE_LOAD:
				drawLoading(graphics);
				break;
			case 222:
				drawNotice(graphics);
				break;
			default:
				break;
		}
		frameCounter = 0;
		// A garbage collection is requested after every frame.
		Runtime.getRuntime().gc();
	}

	// Runs the selected main menu entry
	void updateState() {
		// In this method animStep holds the chosen main menu entry.
		dirty2 = false;
		if (animStep == 0)
		{
			loadGame();
			previousState = state;
			state = previousState;
			// These checks see the state loadGame left, copied into previousState. Once saved is
			// true, entry 0 goes to state 7, drawSaveDialog with 0, instead of the story.
			if (previousState < 4 && !saved)
			{
				animStep = 0;
				loadOpeningImages();
				state = 2;
				dirty = true;
			}
			else
			{
				System.out.println("saved = " + saved);
				state = 7;
				dirty = true;
			}
		} else if (animStep == 1)
		{
			loadGame();
			previousState = state;
			state = previousState;
			if (previousState < 4)
			{
				state = 8;
				dirty = true;
			} else {
				if (bestScore == 0) {
					// loadImages2 must run before loadSinaImages, which writes into the
					// dialogImages array that loadImages2 allocates.
					loadImages2();
					loadSinaImages();
					comboCount = 0;
					stepCounter = 0;
					dialogState = 0;
					if (stage == 140) fillGrid();
					repaintNow();
				}
				else
				{
					state = 123;
					resetRound();
					loadImages2();
					loadBadakImages();
					createBackBuffer();
					dirty = true;
				}
			}
		} else if (animStep == 2)
		{
			// Entries 2, 3 and 4 open states 100, 101 and 102. Entry 5 stops the music and ends
			// the MIDlet.
			animStep = 0;
			state = 100;
			dirty = true;
		} else if (animStep == 3)
		{
			animStep = 0;
			state = 101;
			dirty = true;
		} else if (animStep == 4)
		{
			state = 102;
			dirty = true;
		} else if (animStep == 5)
		{
			stopTrack();
			midlet.notifyDestroyed();
			dirty = true;
		}
	}

	// Advances the current state by one frame
	void tick2() {
		switch (state) {
			case 0:
				animStep++;
				// After reaching 32, animStep drops back to 30. From then on ticks alternate
				// between drawing at 31 and skipping at 32.
				if (animStep < 32) {
					repaintNow();
				} else {
					animStep = 30;
					dirty = false;
				}
				if (animStep == 2) dirty2 = true;
				break;

			case 1:
				repaintNow();
				dirty = false;
				break;

			case 2:
				// Two steps per tick, so the story runs 66 ticks before animStep exceeds 130.
				animStep += 2;
				if (animStep > 130)
				{
					dirty2 = false;
					animStep = 0;
					budget = 50;
					coins = 100000;
					dialogState = 0;
					stepCounter = 0;
					lives = 3;
					counter = 0;
					comboCount = 0;
					cursorCol = 3;
					cursorRow = 3;
					lastPosition[0] = 0;
					lastPosition[1] = 0;
					state = 3;
					stage = 3;
					// state must be 3 before loadImages2 runs, because only then does it allocate
					// and load the bridge and badge image arrays.
					loadImages2();
					buildBackground();
				} else repaintNow();
				break;

			case 3:
				paused = false;
				// score is passed as the track number. The track is started only when it differs
				// from currentTrack.
				if (soundOn > 0 && currentTrack != score) playTrack(score);

				lastPosition[0] = stepCounter;
				lastPosition[1] = dialogState;

				if (dialogState == 24)
					advanceTick();
				else if (dialogState == 37 || dialogState == 38
						|| dialogState == 39
						|| dialogState == 46
						|| dialogState == 52
						|| dialogState == 53)
				{
					if (!bonusFlag) {
						stepCounter++;
						repaintNow();
					}
				}
				else if (dialogState == 43)
				{
					stepCounter++;
					// Holds dialogState 43 for 6 ticks, stepCounter 1 to 6, before moving to 44.
					if (stepCounter > 5)
					{
						dialogState++;
						stepCounter = 0;
						repaintNow();
					}
				}
				else if (dialogState == 39) {
					repaintNow();
					dirty = false;
				} else {
					repaintNow();
					dirty = false;
				}
				break;
			case STATE_SHOP_APPEAR:
				paused = false;
				if (soundOn > 0 && currentTrack != score) playTrack(score);

				lastPosition[0] = stepCounter;
				lastPosition[1] = dialogState;

				repaintNow();
				dirty = false;
				break;
			case 5:
				lastPosition[0] = stepCounter;
				lastPosition[1] = dialogState;

				if (dialogState < 10)
				{
					repaintNow();
				} else
				{
					// Images are released before the menu images load. state is set to 1
					// afterwards because unloadImages leaves it at STATE_LOAD.
					unloadImages();
					loadMenuImages();
					animStep = 0;
					stepCounter = 0;
					state = 1;
					repaintNow();
					dirty2 = true;
				}
				dirty = false;
				break;

			case 7:
				repaintNow();
				dirty = false;
				break;

			case 8:
				repaintNow();
				dirty = false;
				break;

			case 10:
				// Resets the round, then switches to play state 12 after the first repaint.
				resetRound();
				lives = 3;
				createBackBuffer();
				fillGrid();
				mealsServed = 0;
				repaintNow();
				state = GAME_LEVELUP_TUTORIAL;
				System.out.println("case GAME_READY:");
				break;
			case GAME_LEVELUP_TUTORIAL:
				// In-game music, except during these scripted scenes
				if (soundOn > 0 && currentTrack != defaultTarget
						&& dialogState != 37 && dialogState != 38
						&& dialogState != 39
						&& dialogState != 40
						&& dialogState != 41)
					playTrack(defaultTarget);
				// commandPending is cleared as soon as it is read, so at most one command is
				// handled per tick.
				tick();

				if (commandPending)
				{
					commandPending = false;

					switch (menuIndex)
					{
						case 0:
							if (mealsServed == 2)
								repaintNow();
							else if (mealsServed == 0)
								repaintNow();
							break;
						case 1:
							// Toggle between board and side panel
							if (mealsServed == 0) {
								mealsServed = 2;
								holdTimer = 0;
								repaintNow();
							}
							else if (mealsServed == 2)
							{
								mealsServed = 0;
								repaintNow();
							}
							break;
						case 2:
							// With nothing selected the cursor wraps: column 0 moves to 5. With a
							// cell selected it stops at the edge and no repaint happens. Rows
							// behave the same on 0 to 7.
							if (mealsServed == 0 && (selectedIndex < 0 || cursorCol > 0))
							{
								if (cursorCol > 0) cursorCol--;
								else if (selectedIndex < 0) cursorCol = 5;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 3:
							if (mealsServed == 0 && (selectedIndex < 0 || cursorCol < 5))
							{
								if (cursorCol < 5) cursorCol++;
								else if (selectedIndex < 0) cursorCol = 0;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 4:
							if (mealsServed == 0 && (selectedIndex < 0 || cursorRow > 0))
							{
								if (cursorRow > 0) cursorRow--;
								else if (selectedIndex < 0) cursorRow = 7;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 5:
							if (mealsServed == 0 && (selectedIndex < 0 || cursorRow < 7))
							{
								if (cursorRow < 7) cursorRow++;
								else if (selectedIndex < 0) cursorRow = 0;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 6:
							// Select or deselect the cell under the cursor
							if (mealsServed == 0)
							{
								// Example: cursorRow 7 and cursorCol 5 give 47, the last of the 48
								// cells. Pressing again clears the selection.
								if (selectedIndex < 0)
									selectedIndex = cursorRow * 6 + cursorCol;
								else selectedIndex = -1;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 7:
							if (bonusFlag)
							{
								customerLimit = 1;
								repaintNow();
								dirty = false;
							}
							break;
						case 8:
							if (coinSlots[0] > 0 && choiceIndex > 0 && menuLevels[0] > 0) {
								repaintNow();
								menuLevels[0] = 0;
							}
							break;
						case 9:
							stepCounter++;
							repaintNow();
							// 120 equals HOLD_DELAY. Re-arming commandPending makes this command
							// run again on a later tick.
							if (holdTimer == 120)
							{
								commandPending = true;
							}
							break;
						case 49:
						case 50:
						case 51:
						case 52:
						case 53:
						case 54:
							// menuIndex 49 to 54 map to slots 0 to 5 of row activeRow, so
							// activeRow must stay within 0 to 2. A positive count with no kind is
							// decremented, and its score is cleared once the count reaches 0.
							if (bestScores[activeRow][menuIndex - 49] > 0
									&& cellKinds[activeRow][menuIndex - 49] <= 0)
							{
								bestScores[activeRow][menuIndex - 49]--;
								if (bestScores[activeRow][menuIndex - 49] <= 0)
									scores[activeRow][menuIndex - 49] = 0;
								repaintNow();
							} else if (cellKinds[activeRow][menuIndex - 49] > 0) {
								// Gives 1 to 6, with menuIndex 49 giving 1, so the value never
								// equals the initial 0.
								pendingAction = menuIndex - 48;
								repaintNow();
							} else {
								scores[activeRow][menuIndex - 49] = 0;
								repaintNow();
							}
							break;
						default:
							break;
					}
				}
				break;

			case 13:
				animStep += 2;
				if (animStep >= 4)
				{
					state = GAME_LEVELUP_TUTORIAL;
					System.out.println("case BLOCK_MOVE:");
					animStep = 0;
					swapTiles(cursorRow * 6 + cursorCol);
					// state is set to 13 only around this repaintNow and then put back to
					// GAME_LEVELUP_TUTORIAL. Paint takes the state 13 path while the next tick
					// runs state 12.
					savedState = state;
					state = 13;
					repaintNow();
					state = savedState;
				} else repaintNow();
				break;
			case 14:
				animStep += 2;
				if (animStep >= 4)
				{
					swapTiles(cursorRow * 6 + cursorCol);
					matchFound = 0;
					savedState = state;
					state = 14;
					repaintNow();
					animStep = 0;
					state = GAME_LEVELUP_TUTORIAL;
					System.out.println("case RETURN_MOVE:");
					selectedIndex = -1;
					findMatch();
				} else repaintNow();
				break;
			case 15:
				animStep++;
				if (animStep >= 3)
				{
					repaintNow();
					animStep = 0;
					// After the drop in scripted scene 39, control returns to state 3 with
					// dialogState 41.
					if (dialogState == 39) {
						dialogState = 41;
						stepCounter = 0;
						state = 3;
					}
				}
				else repaintNow();
				break;

			case 20:
				if (active && soundOn > 0 && currentTrack != difficulty)
				{
					resumeTrack(difficulty);
					// Cleared so the track is resumed only once while this page is shown.
					active = false;
				}
				stepCounter++;
				repaintNow();
				break;
			case 21:
				idleCount++;
				// Matches the idleCount < 5 test in paint, so paint switches to the board at the
				// same count this state is left.
				if (idleCount >= 5)
				{
					fillGrid();
					repaintNow();
					state = GAME_LEVELUP_TUTORIAL;
					System.out.println("case GAME_NOMOVE:");
					// Released so loadNoMoveImage creates it again the next time there is no move.
					background = null;
				}
				break;
			case 100:
			case 110:
				repaintNow();
				dirty = false;
				dirty2 = true;
				break;

			case 101:
			case 111:
				repaintNow();
				dirty = false;
				break;
			case 102:
			case 112:
				repaintNow();
				dirty = false;
				break;
			case STATE_RESULT:
				stopTrack();
				repaintNow();
				dirty = false;
				break;

			case 119:
				stopTrack();
				repaintNow();
				dirty = false;
				break;

			case 121:
				repaintNow();
				dirty = false;
				break;
			case 122:
				repaintNow();
				dirty = false;
				break;

			case 123:
				paused = false;
				repaintNow();
				dirty = false;
				dirty2 = true;
				break;
			case MID_DIFFICULTY:
				idleCount++;
				repaintNow();
				// Acts only once idleCount passes 10. It counts ticks spent in this state.
				if (idleCount > 10) {
					bestScore++;
					dayNumber++;
					accImages = null;
					advanceStage();
					// bestScore was just incremented, so this holds whenever it was 0 or more
					// before.
					if (bestScore > 0) state = 123;
					saveGame();
					// From here on, main menu entry 0 leads to state 7 rather than straight to the
					// story.
					saved = true;
					dirty2 = true;
					dirty = true;
				}
				break;

			case 222:
				repaintNow();
				dirty = false;
				break;
			default:
				break;
		}
	}

}
