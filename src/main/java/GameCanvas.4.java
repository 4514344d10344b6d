import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas-based state machine. keyPressed dispatches on state and, within the dialogue states, on
 * dialogState. Nearly every change ends by setting dirty.
 */
public class GameCanvas 
		extends FullCanvas 
		implements Runnable 
{
	// ---------- fields ----------
	private int state;
	private int stage;
	private int countdown;
	private int savedState;
	public static final int BORDER_WIDTH = 4;
	public static final int MONTH_COUNT = 12;	
	public static final int CODE_SCENE = 113;
    public static final int SCREEN_Y = 120;
    public static final int MID_DIFFICULTY = 124;
	int[] cardBuffer = new int[10];
	int[][] bestScores = new int[3][6];
	int[][] scores = new int[3][6];
	int[][] cellKinds = new int[3][6];
	int menuIndex;
	int activeRowChanged;

	private boolean active2 = false;

	public Image[] badakImages;
	public Image[] buttonImages3;
	public Image[] openingImages;
	public Image[] dialogImages;
	public Image[] badgeImages;
	public Image[] arrowImages2;
	public Image[] arrowImages3;
	public Image background = null;
	
	/**
	 * Bytes 0 to 2 hold soundOn, keyLocked and graphicsOption, in that order, written just before
	 * saveSettings.
	 */
	byte[] saveData = new byte[39];
	
    int cursorCol = 3;
    int cursorRow = 3;
	int selectedIndex = -1;
	int frame;
	int animFrame2;
	int stepCounter;
    int dialogState;
    int[] savedPosition = new int[2];
    int choiceIndex;
	int bubbleTimer;
	int comboCount;
    int customerLimit;
	int mealsServed;
    int idleCount;
	int lives;
	int budget;
	int coins;
	int bestScore;
    int activeRow;	
	int pendingAction = 0;		
	int pausedFlag = 0;	
	int musicOn;
	int animTick;
	int animStep;
    int counter;
	private byte soundOn = 1;
	private byte keyLocked = 0;		
	private byte graphicsOption = 1;
	
	Midlet midlet;
	
    public boolean paused = false;
	public boolean active = true;
	public int defaultTarget = 1;	
    public boolean canvasShown = false;
	public boolean finished = false;
	private boolean dirty;
	private boolean commandPending;
    private boolean dirty2 = false;
	private boolean bonusFlag;
    /**
     * Reset to -1 after every fire press handled in states 3 and 4.
     */
    public static long lastEventId = -1L;
	public boolean fireHeld = false;
	public boolean introShown = false;
	public boolean bonusActive = false;

	/**
	 * Key codes follow FullCanvas: -1 to -4 are the directions, -5 is fire, -6 and -7 are the soft
	 * keys. 48 to 57 are the digits '0' to '9', 42 is '*' and 35 is '#'. Keys a state does not
	 * list change nothing.
	 */
	protected void keyPressed(int keyCode)
	{		
		switch (state) 
		{
		case 0:
			if (dirty2)
			{
				// The right soft key skips straight to frame 30. After that, any key leaves
				// through the branch below.
				if (animFrame2 < 30 && keyCode == -7) {
					animFrame2 = 30;
					return;
				}
				if (animFrame2 >= 30) {
					state = 0;
					dirty2 = false;
					dirty = false;
					// Sets the starting menu highlight: 0 when savedState is 1 to 3, otherwise 1.
					if (savedState >= 1 && savedState < 4) {
						animFrame2 = 0;
					} else {
						animFrame2 = 1;
					}
					
					loadOptionScreen();
					return;
				}
			}
			break;
		case 1:
			if (dirty2)
			{
				switch (keyCode)
				{
				case -6:
				case -5:
					dirty2 = false;
					menuIndex = keyCode;
					updateState();
					return;
				// The menu has six rows, 0 to 5, and Down and Up wrap around at either end.
				case -2: //Down
					if (animFrame2 < 5) {
						animFrame2++;
						dirty = true;
						return;
					}
					animFrame2 = 0;
					dirty = true;
					return;
				case -1: //Up
					if (animFrame2 > 0) {
						animFrame2--;
						dirty = true;
						return;
					}
					animFrame2 = 5;
					dirty = true;
					return;
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
					dirty2 = false;
					// Digits '1' to '6' select rows 0 to 5; for example '3' (51) gives row 2.
					// menuIndex keeps the raw key code.
					animFrame2 = keyCode - 49;
					menuIndex = keyCode;
					updateState();
					break;
				default:
					break;
				}
				return;
			}
			break;
		case 2:
			switch (keyCode)
			{
			case -7:
				// A new game can start only once animFrame2 is past 3. It begins with 50 coins, a
				// budget of 100000 and 3 lives.
				if (animFrame2 > 3)
				{
					dirty = false;
					dirty2 = false;
					animFrame2 = 0;
					coins = 50;
					budget = 100000;
					lives = 3;
					counter = 0;
					stepCounter = 0;
					dialogState = 0;
					comboCount = 0;
					cursorCol = 3;
                    cursorRow = 3;
					savedPosition[0] = 0;
					savedPosition[1] = 0;
					state = 3;
					stage = 3;
					
					loadImages2();
					buildBackground();
					
					dirty = true;
				}
				break;
			default:
				break;
			}	
			return;
		case 3:
			switch (keyCode)
			{
			case -7:
				pausedFlag = 1;
				dirty = false;
				musicOn = state;
				state = 115;
				dirty = true;
				return;
			case -6:
				musicOn = state;
				animFrame2 = 0;
				state = 119;
				dirty = true;
				break;
			case -5: 
				if (finished && dirty2)
				{
					// Dialogue steps 9, 13, 17, 45 and 51 only advance on fire. The steps after
					// them wait for a digit: 10 for '1', 14 for '7', 18 for '9', 46 for '*' or
					// '0', and 52 for '8'. That is why fire is excluded for those steps further
					// down.
					if (dialogState != 9 && dialogState != 13 && dialogState != 17 && dialogState != 45 && dialogState != 51)
					{
						if (dialogState == 37)
						{
							stepCounter = 0;
							dialogState++;
							repaintNow();
							dirty = true;
						}
						else if (dialogState == 38)
						{
							selectedIndex = 21;
							repaintNow();
							dialogState++;
						}
						else if (dialogState == 62)
						{
							dirty2 = false;
							loadStageImages();
							state = 12;
							stage = 3;
							comboCount = 0;
							stepCounter = 0;
							resetRound();
							fillGrid();
							menuIndex = 0;
							repaintNow();
							dirty = true;
						}
						else if (dialogState == 58)
						{
							dirty2 = false;
							dialogState++;
							
							// Always true here, so step 59 is skipped and the dialogue goes
							// straight to 60.
							if (dialogState == 59) {
								dialogState++;
							}
							
							stepCounter = 0;
							animateForward();
							animateBackward();
							counter = 0;
							dirty = true;
						}
						else if (dialogState == 77)
						{
							dirty2 = false;
							state = 4;
							stage = 140;
							loadStageImages();
							dialogImages[1] = null;
							bestScore = 0;
							saveGame();
							active2 = true;
							comboCount = 0;
							
							// state is switched to 3 only for the two animate calls, so they run
							// with state 3. It is then set back to 4.
							state = 3;
							animateForward();
							animateBackward();
							state = 4;
							
							stepCounter = 0;
							dialogState = 0;
							counter = 0;
							resetRound();
							fillGrid();
							dirty = true;
						}
						else if (dialogState == 76)
						{
							stepCounter++;
							dirty = true;
						}
						else if (dialogState != 21 && dialogState != 27)
						{
							if (dialogState == 24)
							{
								dirty2 = false;
								counter = 3;
								repaintNow();
								dirty = true;
							}
							else if (dialogState == 34)
							{
								dirty2 = false;
								dirty = false;
								loadBadakImages();
								createBackBuffer();
								fillGrid();
								repaintNow();
								stepCounter = 0;
								dialogState++;
								repaintNow();
							}
							else if (dialogState == 36)
							{
								dirty2 = false;
								repaintNow();
							}
							else if (dialogState == 42)
							{
								dirty2 = false;
								badgeImages = null;
								repaintNow();
								bubbleTimer = 1;
								refillQueue();
								choiceIndex = 1;
								repaintNow();
								stepCounter = 0;
								dialogState = 46;
								dirty = true;
							}
							else if (dialogState != 9 && dialogState != 13 && dialogState != 17 && dialogState != 45 && dialogState != 51 && dialogState != 76
									&& dialogState != 10 && dialogState != 14 && dialogState != 18 && dialogState != 46 && dialogState != 52)
							{
								dirty2 = false;
								if (dialogState == 4 && stepCounter < 0)
								{
									openingImages[1] = null;
									buildBackground();
								}
								stepCounter++;
								dirty = true;
							}
						}
						else
						{
							dirty2 = false;
							dialogState++;
							stepCounter = 0;
							animateForward();
							animateBackward();
							counter = 0;
							dirty = true;
						}
					}
					else
					{
						dialogState++;
						
						if (dialogState != 51) {
							dirty = true;
						}
					}
				}
				
				// Cleared whether or not the press advanced the dialogue.
				finished = false;
				lastEventId = -1L;
				return;
			case -1: //Up
				if (dialogState == 39) {
					dirty2 = false;
					state = 12; 
					System.out.println("case KEY_UP:");
					animFrame2 = 0; 
					menuIndex = 4;
					commandPending = true;
					return;
				}
				return;
			case 42:
				if (dialogState == 46)
				{
					choiceIndex = 0;
					stepCounter = 0;
					dialogState++;    
					dirty = true;
					return;
				}
				return;
			case 48:
				if (dialogState == 46)
				{
					bonusFlag = true;
					repaintNow();
					dirty = true;
					return;
				}
				return;
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
				if (dialogState == 24)
				{
					// In step 24, the digits '1' to '6' address row 0, columns 0 to 5.
					// pendingAction is one-based, so '2' (50) addresses column 1 and sets
					// pendingAction to 2.
					if (bestScores[0][keyCode - 49] > 0 && cellKinds[0][keyCode - 49] <= 0)
					{ 
						bestScores[0][keyCode - 49]--;
						repaintNow();
						return;
					}
					if (cellKinds[0][keyCode - 49] > 0)
					{
						pendingAction = keyCode - 48;
						if (keyLocked == 0) {
							repaintNow();
							return;
						}
					}
					return;
				}
				if (dialogState == 10 && keyCode == 49)
				{
					dialogState++;					
					dirty = true;
					return;
				}	
				return;
			case 55:
				if (dialogState == 14)
				{
					activeRow = 1;
					dirty2 = false;
					dialogState++;
					dirty = true;
					return;
				}
				return;
			case 56:
				if (dialogState == 52)
				{
					dirty2 = false;
					findMatch();
					countdown = 120;
					stepCounter = 0;
					dialogState++;
					dirty = true;
					return;
				}				
				return;
			case 57:
				if (dialogState == 18)
				{
					activeRow = 0;
					dirty2 = false;
					dialogState++;
					dirty = true;
					return;
				}
				return;
			default:
				break;
			}
			return;
		case 4:
			switch (keyCode)
			{
			case -7:
				pausedFlag = 1;
				dirty = false;
				musicOn = state;
				state = 115;
				dirty = true;
				return;
			case -6:
				musicOn = state;
				animFrame2 = 0;
				state = 119;
				dirty = true;
				break;
			case -5:
				if (finished)
				{
					if (dirty2)
					{
						// Stages 147 and 149 also move on from step 1. The other stages wait for
						// the step count to rise instead.
						if (dialogState == 1 && (stage == 147 || stage == 149))
						{
							dialogState++;
							stepCounter = 0;
							dirty = true;
						}
						else if (dialogState == 11 && stage == 140 || dialogState == 20 && stage == 141 || dialogState == 16 && stage == 142
								|| dialogState == 4 && stage == 143 || dialogState == 3 && stage > 143 && stage < 147
								|| dialogState == 3 && stage == 148 || dialogState == 4 && (stage == 147 || stage == 149))
						{
							saveGame();
							active2 = true;
							openingImages = null;
							loadBadakImages();
							state = 10;
							dirty = true;
						}
						else if (dialogState == -1)
						{
							dialogState++;
							dirty = true;
						}
						else if (stage == 141 && dialogState == 1)
						{
							dirty2 = false;
							stepCounter = 0;
							dialogState++;
							buildBackground();
							state = 3;
							animateForward();
							animateBackward();
							state = 4;
							counter = 0;
							fillGrid();
							dirty = true;
						}
						else if (dialogState < 11 && stage == 140 || dialogState < 20 && stage == 141 || dialogState < 16 && stage == 142
								|| dialogState < 4 && stage == 143 || dialogState < 3 && stage > 143 && stage < 147 || dialogState < 3 && stage == 148
								|| (dialogState == 0 || dialogState == 2) && (stage == 147 || stage == 149))
						{
							dirty2 = false;
							// A negative stepCounter snaps to 0; otherwise it moves on by 2.
							if (stepCounter < 0) {
								stepCounter = 0;
							} else {
								stepCounter += 2;
							}
							// Stages 147 and 149 also advance dialogState once stepCounter passes
							// 2.
							if (stepCounter > 2 && (stage == 147 || stage == 149)) {
								dialogState++;
							}
							dirty = true;
						}
					}
					finished = false;
					lastEventId = -1L;
					return;
				}
				break;
			default:
				break;
			}
			return;
		case 5:
			switch (keyCode)
			{
			case -7:
				pausedFlag = 1;
				dirty = false;
				musicOn = state;
				state = 115;
				repaintNow();
				break;
			case -6:
				musicOn = state;
				animFrame2 = 0;
				state = 119;
				dirty = true;
				return;
			case -5:
				// Below step 10, fire advances the steps; from step 10 on, fire saves the game.
				if (dialogState < 10) {
					dirty2 = false;
					if (stepCounter < 0) {
						stepCounter = 0;
					} else {
						stepCounter += 2;
					}
					dirty = true;
					return;
				}
				saveGame();
				active2 = true;
				dirty2 = false;
				dirty = true;
				return;
			default:
				break;
			}
			break;
		case 7:			
			 switch (keyCode)
			 {
			 case -7:
				dirty2 = true;
				state = 1;
				dirty = true;
				return;
			 case 49:		     
	            resetGame();
	            animFrame2 = 0;
	            resetGame();
			    storeSaveRecord();
				state = 2;
				dirty = true;
				active2 = false;
				choiceIndex = 0;	
				activeRowChanged = 0;
				// Only the first six of cardBuffer's ten entries are cleared.
				for (int i = 0; i < 6; i++) {
					cardBuffer[i] = 0;
				}
				break;
			 default:
				break;
			 }
			 return;
		case 8:
			 switch (keyCode)
			 {
			 case -7:
				dirty2 = true;
				animFrame2 = 1; 
				state = 1; 
				dirty = true;
				break;
			 default:
				break;
			 }
			 return;
		case 12:
			 switch (keyCode)
			 {
			 case -7:
				pausedFlag = 1;
				dirty = false;				
				musicOn = state;
				state = 115;
				dirty = true;
				return;
			 case -6:
				musicOn = state;
				animFrame2 = 0;
				state = 119;
				dirty = true;
				return;
			 case -5:
				menuIndex = 6;
				commandPending = true;
				return;
			 case -4:
				menuIndex = 3; 
				commandPending = true;
				return;
			 case -3:
				menuIndex = 2;
				commandPending = true;
				return;
			 case -2:
				menuIndex = 5;	
				commandPending = true;
				return;	
			 case -1:	
				menuIndex = 4;	
				commandPending = true;
				return;	
			 case 35: 
				// '#' toggles pause, except when countdown is 3 or stage is 3.
				if (countdown != 3 && stage != 3)
				{
					paused = !paused;
					menuIndex = 1;
					commandPending = true;
					return;
				}
				break;
			 case 42: 
				if (!paused)
				{
					menuIndex = 8;
					commandPending = true;
					return;
				}
				break;
			 case 48: 
				 menuIndex = 7;				 
				 animTick = 1;
				 bonusFlag = true;
				 repaintNow();
				 commandPending = true;
				 return;
			 case 49:
			 case 50:
			 case 51:
			 case 52:
			 case 54:
				 if (mealsServed == 2)
				 {
					 menuIndex = keyCode;	 
					 commandPending = true;
				 }
				 break;
			 case 53: 
				 if (mealsServed == 2)
				 {
					 menuIndex = keyCode;	 
					 commandPending = true;
					 return;
				 }
				 break;
			 case 55: 
				// '7' raises activeRow: up to 2 from stage 147 on, otherwise only to 1 and only
				// past stage 140. '9' lowers it toward 0.
				if (mealsServed == 2)
				{
					if (stage >= 147 && activeRow < 2)
					{
						activeRow++;							
						activeRowChanged = 1;
						repaintNow();
						return;
					}
					if (stage > 140 && activeRow < 1)
					{
						activeRow = 1;
						activeRowChanged = 1;
						repaintNow();
						return;
					}
				}
				break;
			 case 56: 
				 // '8' costs a life. It works only while lives remain and mealsServed is 0, and it
				 // restarts countdown at 120.
				 if (lives > 0 && mealsServed == 0)
				 {
					 menuIndex = 9;	 
					 lives--;
					 findMatch();  
					 stepCounter = 0;
					 countdown = 120;
					 commandPending = true;
					 return;
				 }
				 break;
			 case 57:
				if (mealsServed == 2 && activeRow > 0)
				{
					activeRow--;
					activeRowChanged = 1;
					repaintNow();
					return;
				}
				break;
			 default:
				break;
			 }
			 return;
		case 20:
			 // The right soft key here needs stepCounter past 5 before it returns to the menu in
			 // state 1.
			 if (stepCounter > 5 && keyCode == -7) {
				 dirty = false;
				 unloadImages();
				 buildBackground2(); 
				 animFrame2 = 1;
				 stepCounter = 0;
				 state = 1;
				 dirty = true;
				 dirty2 = true;
				 active = true;
				 canvasShown = false;
				 choiceIndex = 0;
				 stage = 0;
				 countdown = 0;	
				 activeRowChanged = 0;
				 for (int i = 0; i < 6; i++) {
					 cardBuffer[i] = 0;
				 }
				 return;
		      }	
			  break;
		// 100 returns to menu state 1 with highlight 2. 110 returns to state 119. Left and Right
		// page animFrame2 through 0 to 15.
		case 100:
		case 110:
			 switch (keyCode)
			 {
			 case -7:
				menuIndex = 0;
				if (state == 100) {
					animFrame2 = 2;
					dirty2 = true;
					state = 1;
					dirty = true;
					return;
				}
				animFrame2 = 1;
				state = 119;
				dirty = true;
				break;
			 case -4:
				 if (animFrame2 < 15) {
					 animFrame2++;
					 dirty = true;
					 return;
				 }
				 break;
			 case -3:
				 if (animFrame2 > 0) {
					 animFrame2--;
				 }
				 dirty = true; 
				 return;
			 default:
				 break;
			 }
			 return;
		case 101:
		case 111:
			 switch (keyCode)
			 {
			 case -7:
				menuIndex = 0;
				// The settings are copied into saveData before saveSettings, so the stored values
				// match what is on screen.
				saveData[0] = soundOn;
				saveData[1] = keyLocked;
				saveData[2] = graphicsOption;
				saveSettings();
				if (state == 101) {
					animFrame2 = 3;
					dirty2 = true;
					state = 1;
					dirty2 = true;
					dirty = true;
					return;
				}
				animFrame2 = 2;
				state = 119;
				dirty = true;
				break;
			 case -5:
			 case -4:
				// The settings screen has only rows 0 and 2, which is why Up and Down step by 2
				// and wrap. soundOn and graphicsOption each toggle between 0 and 1.
				if (animFrame2 == 0) {
					if (soundOn < 1) {
						soundOn++;
					} else {
						soundOn = 0;
					}
					dirty = true;
					return;
				}
				if (animFrame2 == 2) {
					if (graphicsOption < 1) {
						graphicsOption++;
					} else {
						graphicsOption = 0;
					}
					dirty = true;
					return;
				}
				break;
			 case -3:
				if (animFrame2 == 0) {
					if (soundOn > 0) {
						soundOn--;
					} else {
						soundOn = 1;
					}
					dirty = true;
					return;
				}
				if (animFrame2 == 2) {
					if (graphicsOption > 0) {
						graphicsOption--;
					} else {
						graphicsOption = 1;
					}
					dirty = true;
					return;
				}
				break;
			 case -2: // DOWN
				if (animFrame2 < 2) {
					animFrame2 += 2;
					dirty = true;
					return;
				}
				animFrame2 = 0;
				dirty = true;
				return;
			 case -1: // UP
				if (animFrame2 > 0) {
					animFrame2 -= 2;
					dirty = true;
					return;
				}
				animFrame2 = 2;
				dirty = true;
				return;
			 default:
				break;
			 }
			 return;
		case 102:
		case 112:
			 switch (keyCode)
			 {
			 case -7:
				menuIndex = 0;
				if (state == 102) {
					animFrame2 = 4;
					dirty2 = true;
					state = 1;
					dirty2 = true;
					dirty = true;
					return;
				}
				animFrame2 = 2;
				state = 119;
				dirty = true;
				break;
			 default:
				break;
			 }
			 return;
		// Resumes the state saved in musicOn when pause began. stepCounter and dialogState come
		// back from savedPosition.
		case 115:
			 switch (keyCode) {
			 case -7:
				pausedFlag = 0;
				state = musicOn;
				stepCounter = savedPosition[0];
				dialogState = savedPosition[1];
				dirty = true;			
				menuIndex = 0;
				commandPending = true;
				break;
			 default:
				break;
		    }
			return;
		// The menu has rows 0 to 4: resume, screens 110 and 111, back to the title, and exit. '1'
		// to '5' are shortcuts for the same rows.
		case 119:
			 switch (keyCode) {
			 case -7:
			 case 49:
			    pausedFlag = 0;	
				state = musicOn;
				stepCounter = savedPosition[0];
				dialogState = savedPosition[1];
				dirty = true;		
				menuIndex = 0;
				commandPending = true;
				return;
			 case -6:
			 case -5:
			    if (animFrame2 == 0) {
			    	pausedFlag = 0;	
					state = musicOn;
					stepCounter = savedPosition[0];
					dialogState = savedPosition[1];	
					
					// Music restarts on resume only when sound is on and mealsServed is 2.
					if (soundOn > 0 && mealsServed == 2) {
						playTrack(defaultTarget);
					}
					dirty = true;
					menuIndex = 0;
					commandPending = true;					
		            return;
		         }
			    
		         if (animFrame2 == 1) {
		            animFrame2 = 0;
		            state = 110;
		            dirty = true;
		            return;
		         }
		         
		         if (animFrame2 == 2) {
		            animFrame2 = 0;
		            state = 111;
		            dirty = true;
		            return;
		         }
		         
		         if (animFrame2 == 3) {
					savedPosition[0] = 0;
					savedPosition[1] = 0;
					choiceIndex = 0;
		            dirty2 = false;
		            dirty = false;
		            unloadImages();
		            buildBackground2();
		            animFrame2 = 0;
		            state = 1;
		            dirty = true;
		            dirty2 = true;
		            stage = 0;
		            countdown = 0;
		            activeRowChanged = 0;
		            return;
		         }
		         
		         if (animFrame2 == 4) {
		            ((MIDlet) midlet).notifyDestroyed();
		            dirty = true;
		            return;
		         }
				 break;
			 case -2: // DOWN
		         if (animFrame2 < 4) {
		            animFrame2++;
		            dirty = true;
		            return;
		         }
		         animFrame2 = 0;
		         dirty = true;
		         return;
			 case -1: // UP
		         if (animFrame2 > 0) {
		            animFrame2--;
		            dirty = true;
		            return;
		         }
		         animFrame2 = 4;
		         dirty = true;
		         break;
			 case 50:
				 animFrame2 = 0;
				 state = 110;
				 dirty = true;
				 return;
			 case 51:
				 animFrame2 = 0;
				 state = 111;
				 dirty = true;
				 return;
			 case 52:
				 savedPosition[0] = 0;
				 savedPosition[1] = 0;
				 choiceIndex = 0;
				 dirty2 = false;
				 dirty = false;
				 unloadImages();
				 buildBackground2();
				 animFrame2 = 0;
				 state = 1;
				 dirty = true;
				 dirty2 = true;
				 stage = 0;
				 countdown = 0;
				 activeRowChanged = 0;
				 return;
			 case 53:
				 cleanUp();
				 ((MIDlet) midlet).notifyDestroyed();
				 dirty = true;
				 return;
			 default:
				 break;
		      }	
			 return;
		case 121:
			 switch (keyCode) {
			 case -5:
				 prepareIntro();
				 state = 122;
				 dirty = true;
				 fireHeld = false;
				 break;
			 default:
				 break;
			 }
			 return;
		case 122:
			 switch (keyCode) {
			 case -5:
				 state = 124;
				 dirty2 = false;
				 dirty = true;
				 introShown = false;
				 return;
			 default:
				 dirty = false;
				 return;
			 }
		case 123:
			 switch (keyCode) {
			 case -5:
				 if (dirty2) {
					 state = 10;
					 dirty = true;
					 bonusActive = false;
				 }
				 break;
			 default:
				 break;
			 }
			 return;
		case 222:
			 switch (keyCode) {
			 case -7:
				 if (state == 222) {
					 animFrame2 = 5;
					 dirty2 = true;
					 state = 1;
					 dirty2 = true;
					 dirty = true;
					 return;
				 }
				 break;
			 case 49:
				 // If the platform request throws, the key is ignored and the state stays 222.
				 try {
					 ((MIDlet) midlet).platformRequest("http://games.example:9081/recommend/index.jsp?game_id=143");
					 return;
				 } catch (Exception e) {
					 break;
				 }
			 default:
				 break;
			 }
			 return;
		default:
			break;
		}
	}

	public void keyReleased(int keyCode)
	{
		// Cleared on every release, so bonusFlag stays set only while '0' is held down.
		bonusFlag = false;
		switch (state)
		{
		case 3:
			switch (keyCode)
		    {
		     case 48:
		    	 if (dialogState == 46) {
		    		 repaintNow();
		    	 }
		    	 break;
		     default:
		    	 break;
		    }
			return;
		case 12:
			switch (keyCode)
		    {
		     case 48:
		    	 // Releasing '0' in state 12 ends the hold started in keyPressed: it resets
		    	 // customerLimit, menuIndex and animTick.
		    	 customerLimit = 0;
		    	 menuIndex = 0;
		    	 repaintNow();
		    	 animTick = 0;
		    	 dirty = true;
		    	 return;
		     default:
		    	 return;
		    }
		default:
			break;
		}
	}
}
