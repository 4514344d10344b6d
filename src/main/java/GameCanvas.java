/*
 * Runs a tile-matching and shop-management game on a fixed 176 by 208 canvas as a state machine
 * keyed on the state field. A thread in run calls tick2 on each pass while dirty is set. tick2
 * advances the current state and calls repaintNow, and paint switches on the same state to pick a
 * draw method, some of which also change game data. keyPressed and keyReleased react per state,
 * mostly by setting dirty, command and commandPending for the next tick. Images are decoded from
 * packed .dat resources by loadImages, progress lives in record 1 through loadGame, saveGame and
 * resetGame, and a board swap passes through states 13, 15 and 14 before findMatch checks that a
 * move remains.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Extends the Nokia FullCanvas, which covers the whole display including the soft-key area, and is
 * its own Runnable so run can serve as the game loop. The loop thread and the paint and key
 * callbacks read and write the same fields with no locking, so the order of assignments around
 * repaintNow calls matters throughout the class.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	
	public static final int MIN_OFFSET = -8;

	/**
	 * Special keys reach keyPressed as negative codes and are compared here directly rather than
	 * through getGameAction. The left soft key is -6 and the right soft key is -7.
	 */
	public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
	

	/**
	 * Arrow and Fire codes, compared raw in keyPressed. Fire usually confirms, and the arrows move
	 * cursors, highlights or help pages.
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_DOWN = -2;
	public static final int KEY_FIRE = -5;
    public static final int KEY_MENU = -10;
    public static final int KEY_END = -11;
    public static final int KEY_BACK = -13;
    public static final int KEY_CHAR = -14;
    
    /**
     * The digit constants equal the characters '0' to '9', so keyCode - KEY_NUM1 gives a
     * zero-based slot and keyCode - KEY_NUM0 a one-based number. For example, '3' (51) gives 2 and
     * 3 respectively.
     */
    public static final int KEY_NUM0 = 0x30;
    public static final int KEY_NUM1 = 0x31;
    public static final int KEY_NUM2 = 0x32;
    public static final int KEY_NUM3 = 0x33;
    public static final int KEY_NUM4 = 0x34;
    public static final int KEY_NUM5 = 0x35;
    public static final int KEY_NUM6 = 0x36;
    public static final int KEY_NUM7 = 0x37;
    public static final int KEY_NUM8 = 0x38;
    public static final int KEY_NUM9 = 0x39;
    public static final int KEY_STAR = 0x2A; // '*'
    public static final int KEY_POUND = 0x23; // '#'

    private Display display;
    /**
     * run loops only while this field holds its own thread. Storing a new thread in startThread,
     * or null in stopThread, ends any earlier loop after its current pass.
     */
    private Thread gameThread;

    /**
     * Current screen. paint, tick2 and keyPressed each switch on it, and 0 is the intro animation
     * shown before the menu. Several methods set it briefly to another value around a synchronous
     * repaint and then restore it.
     */
    private int state;
    /**
     * The values used are 0 outside a story, 3 for the tutorial's practice round, and 140 to 149
     * for the story stages that advanceStage walks through in order.
     */
    private int stage;           //인게임 화면에서 사용되는 스테이지 번호
    /**
     * Holds HOLD_DELAY while a hint animation runs, and goes back to 0 when drawHint finishes. It
     * is also one of the nine values written to the save record.
     */
    private int countdown;
    /**
     * State to return to after the loading screen; drawScreen restores it once progress reaches
     * 100. The constructor copies the saved state here, and tick2 uses it to carry a state across
     * forced repaints.
     */
    private int savedState;
    
    public static int activeInstance;
    /**
     * State codes. The pause versions 110 to 112 share draw and key code with 100 to 102 and
     * differ only in where the right soft key leads back. 121 to 124 are the end-of-day sequence
     * and 200 is the loading screen.
     */
    public static final int STATE_MENU = 1;
    public static final int STATE_STORY = 2;
    public static final int STATE_TUTORIAL = 3;
    public static final int STATE_DIALOGUE = 4;
    
    public static final int STATE_ENDING = 5;

    public static final int STATE_OVERWRITE = 7;
    public static final int STATE_NO_SAVE = 8;

    public static final int STATE_DAY_START = 10;
    public static final int STATE_INTRO = 11;

    public static final int STATE_PLAYING = 12;
    public static final int STATE_SWAP = 13;
    public static final int STATE_SWAP_BACK = 14;
    
    public static final int STATE_CLEAR = 15;


    public static final int STATE_GAME_OVER = 20;
    public static final int STATE_NO_MOVE = 21;
    public static final int STATE_HELP = 100;
    public static final int STATE_OPTIONS = 101;
    public static final int STATE_ABOUT = 102;
    public static final int EVENT_C = 103;
    public static final int STATE_PAUSE_MENU = 119;
    public static final int STATE_PAUSE_HELP = 110;
    public static final int STATE_PAUSE_OPTIONS = 111;
    public static final int STATE_PAUSE_ABOUT = 112;
    public static final int CODE_SCENE = 113;
    public static final int STATE_PAUSED = 115;
    public static final int SCREEN_Y = 120;
    public static final int EVENT_H = 140;
    public static final int EVENT_I = 141;
    public static final int EVENT_J = 142;
    public static final int EVENT_K = 143;
    public static final int EVENT_L = 144;
    public static final int EVENT_M = 145;
    public static final int EVENT_N = 146;
    public static final int BASE_DIFFICULTY = 147;
    public static final int EVENT_O = 148;
    public static final int EVENT_P = 149;
    public static final int STATE_WORK_ENDED = 121;
    public static final int STATE_SUMMARY = 122;
    public static final int STATE_DAY_PLAN = 123;
    public static final int STATE_SAVING = 124;
    public static final int MAX_SCORE = 200;
    public static final int STATE_NOTICE = 222;
    
    /**
     * Half of the fixed screen size set in the constructor, 88 and 104. Nearly every draw call
     * places its images relative to these two values.
     */
    private int centerX;
    private int centerY;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Scratch text reused by the end-of-day screens before each drawString.
     */
    private String label;

    /**
     * boardTiles, clearMarks, newTiles and swapIndices all hold 48 entries, so an index that is
     * valid in one is valid in all four.
     * The 48 cells form a 6 by 8 board indexed row*6 + col. A tile of -1 means an empty cell, and
     * a timer of -1 marks a cell cleared by a match.
     */
    // board tiles, 6 per row; -1 is an empty cell
    int[] boardTiles = new int[48];

    /**
     * -1 marks a cell cleared by a run, and fillBoard puts every entry back to 0. clearColumnRun
     * and clearRowRun add stock only for cells not already at -1, so a tile shared by a horizontal
     * and a vertical run is counted once.
     */
    int[] clearMarks = new int[48];
    int[] newTiles = new int[48];
    /**
     * Only entries 0 and 1 are used. checkMove sets them to the selected cell and the cell under
     * the cursor, and drawAnimatedBoard reads them to clip and slide the two tiles.
     */
    int[] swapIndices = new int[48];
    
    int pendingCount;
    /**
     * Stock count per food kind, indexed by tile value. Each newly cleared tile adds one, a
     * completed sale subtracts the ordered amounts, and resetRound starts a day with 5 of each
     * kind (0 in the tutorial). There are ten entries, while the stock screen shows at most eight.
     */
    int[] cardBuffer = new int[10];
    /**
     * Same 3 by 6 shape as dirtTimers, tableGuests and guestTimers, so the same row and column pair
     * addresses all four.
     */
    // Per-row counters for the six side slots
    // Per-cell state of the 3x6 board
    int[][] tableDirt = new int[3][6];
    /**
     * 0 while idle. updateCells sets it to 1 when a guest leaves and then raises it on each hall
     * step. Cleaning a table down to zero dirt resets it.
     */
    int[][] dirtTimers = new int[3][6];
    /**
     * Stores a guest kind plus one, so 0 or less means no guest. spawnTile seats served customers
     * here, and updateCells writes -1 when a guest leaves.
     */
    int[][] tableGuests = new int[3][6];


    /**
     * Hall steps left before the guest at that cell leaves. updateCells decrements it only while
     * the cell is occupied and acts when it reaches 0.
     */
    int[][] guestTimers = new int[3][6];

    /**
     * Action code for the board: 0 redraw, 1 toggle hall, 2 to 5 left, right, up and down, 6
     * select, 7 stock, 8 sell, 9 hint, and the digit codes 49 to 54 for tables. tick2 applies it
     * when commandPending is set, and paint in state 12 redraws according to the same value.
     */
    int command;
    /**
     * Set to 1 so that the next state-12 paint redraws the current view instead of acting on
     * command. paint clears it before drawing.
     */
    int redrawView;
    
    Random random;
    // Back buffer holding the cached background
    Image backBuffer;
    Graphics backGraphics;
    Graphics screenGraphics;

    private boolean active2 = false;
    
    // Image shown at the start of the introductory scene
    public Image logoImage;
    public Image confirmImage;
    public Image backImage;
    /**
     * loadImages fills each image array from a .dat pack, so each array's length must exceed the
     * highest index loaded into it. Arrays are recreated and dropped as screens change, and each
     * draw method expects the arrays it uses to be loaded already.
     */
    public Image[] badakImages;
    public Image[] tileImages;
    public Image[] food2Images;
    public Image[] clearImages;

    // Images used for the introductory scene and its animations
    public Image[] introImages;
    public Image[] buttonImages;
    public Image[] countImages;
    public Image[] digitImages;

    public Image[] tableNumberImages;
    public Image[] gridImages;
    public Image[] itemIcons;

    public Image[] iconImages;
    public Image[] cookingImages;
    public Image[] hallImages;

    public Image[] leftIcons;
    public Image[] barImages;
    public Image[] openingImages;

    public Image[] dialogImages; // right-side portraits
    public Image[] badgeImages;
    public Image[] helpImages;

    public Image[] arrowImages;
    public Image[] tutorialImages;
    public Image[] arrowImages2;

    public Image[] arrowImages3;

    public Image[] badakBlImages;
    public Image[] accImages;
    public Image[] optionIcons;
 
    public Image[] decorImages;

    public Image overImage = null;
    public Image noMoveImage = null;
    public Image[] hudImages;

    public Image aboutImage = null;
    int fadeStep = 0;
    int fadeTarget = 0;

    int fadeCounter = 0;

    long[] timeSlots = new long[2];

    long[] timeSlotsPrev = new long[2];
    /**
     * Fixed 39-byte buffer; whatever is packed into it has to fit in exactly this length.
     * Bytes 0 to 2 hold soundOn, keyLocked and graphicsOption, in that order, written just before
     * storeSaveRecord.
     */
    // 3 option bytes followed by nine little-endian ints
    byte[] saveData = new byte[39];
    /**
     * The cursor starts at column 3, row 3.
     */
    // Board cursor column (0 to 5)
    int cursorCol = 3;
    // Board cursor row (0 to 7)
    int cursorRow = 3;
    /**
     * -1 lies outside every array index, so it cannot be taken for a real selection.
     */
    // Selected cell index (row * 6 + col), -1 = none
    int selectedIndex = -1;

    /**
     * Starts at -1, like selectedIndex and lastDayPhase.
     */
    int frameReady = -1;
    /**
     * Used in two ways. drawStory keeps the first visible story line here, and scanForMatches
     * stores a run's start cell here for compareWithTile. loadImages also resets it to 0.
     */
    int frame;
    int tileMismatch;
    /**
     * Becomes 1 once a run has been marked in the current scan. scanForMatches uses it to choose
     * between clearing and swapping back.
     */
    int matchFound;

    int refillPass;

    /**
     * Shared frame or selection index whose meaning depends on state: the intro frame, story
     * scroll, highlighted menu entry, help page or option row, and the step of the swap and clear
     * animations.
     */
    int animFrame;
    /**
     * Serves as the page index for dialog text (negative while a finished line waits for Fire),
     * the hint frame index, and a tick counter on the game-over screen.
     */
    int stepCounter;
    /**
     * Current tutorial or dialogue step. In the tutorial it indexes dialogLines directly, and
     * several draw methods advance it themselves.
     */
    int dialogState;
    /**
     * Holds stepCounter and dialogState as of the last dialog tick. Leaving pause, and showNotify,
     * copy them back.
     */
    int[] savedPosition = new int[2];
    /**
     * drawBoardScene recomputes it on every paint as stage - 139, with a floor of 1.
     */
    int stageNumber = 1;
    
    /**
     * Number of queued orders, 0 to 4. tick adds one at a time while it is below 4, and
     * dropFrontOrder removes the front one.
     */
    int orderCount;
    /**
     * Kind of each queued order: 0 to 4 from tick, or -1 after resetRound. It sets the reputation
     * change when the order is served or expires.
     */
    int[] orderTypes = new int[5];
    /**
     * Up to five food kinds per order. makeOrder fills the unused entries with -1.
     */
    int[][] orderFoods = new int[5][5];
    /**
     * Amount of each ordered food, which collectRewards checks against cardBuffer.
     */
    int[][] orderAmounts = new int[5][5];
    /**
     * Number of foods in each order. A front value of 0 means the order was served and nothing is
     * left to draw or sell.
     */
    int[] orderSizes = new int[5];

    /**
     * Steps left before the front order expires. makeOrder gives each new order 10 to 13.
     */
    int[] orderTimers = new int[5];
    /**
     * Phase counter for the front order. It counts steps up from 0 while the order waits; a sale
     * sets it to 20 or 30, an expiry to 40 and a full hall to 50. tick and drawQueue read these
     * bands of ten.
     */
    int bubbleTimer;

    /**
     * Frames within the current step, 0 to 9. tick starts a new step on every tenth frame.
     */
    int frameTick;
    /**
     * Frame counter for the tutorial hall, stepped by advanceTick.
     */
    int hallTick;
    /**
     * Steps since the day began. tick derives dayPhase from it and ends the day once it passes the
     * stage's limit.
     */
    int daySteps;
    /**
     * Steps since the last order spawn attempt.
     */
    int orderSteps;
    /**
     * 1 while the stock screen is up. updateCells and spawnTile skip their hall repaint while it
     * is set.
     */
    int stockShown;
    // View mode (0 = board, 2 = hall)
    int viewMode;
    /**
     * Reused counter. findMatch stores the hint cell here (or -1), the no-move screen counts ticks
     * in it, and the save screen counts its ticks on from whatever value it holds.
     */
    int idleCount;
    /**
     * Hint uses left, drawn on the board screen. '8' spends one, and resetRound and the day start
     * set it back to 3.
     */
    int lives;

    /**
     * Bonus from vertical runs, added in clearRowRun. The summary shows dailyIncome minus this
     * value as the day's net.
     */
    int bonusScore;
    /**
     * Sales income of the current day. collectRewards adds to it and resetRound clears it.
     */
    int dailyIncome;
    /**
     * Income across the whole game. The summary's first paint adds the day's income to it.
     */
    int totalIncome;

    /**
     * Remaining sales target. advanceStage sets it per stage, the summary reduces it, and
     * advanceStage moves on once it is at or below 0.
     */
    int salesLeft;
    /**
     * Shop rating from 0 to 100, drawn as the bar on the board screen. Falling below 0 ends the
     * game, and exceeding 100 fills gaugeCap.
     */
    int reputation;

    /**
     * collectRewards sets it to 100 when reputation reaches its cap. advanceStage reads it for the
     * gauge stages and clears it after every day.
     */
    int gaugeCap;

    /**
     * Starts at 30 and is saved and restored with the other record values.
     */
    int gold;

    int combo;
    int hintCount;
    /**
     * Day counter shown on the day plan. The save screen raises it by one.
     */
    int dayNumber;

    /**
     * Random index into challengeLines or replyLines. It is drawn at the start of a page, so the
     * remaining pages show the same line.
     */
    int lineIndex;
    /**
     * Hall floor on screen, 0 to 2. It is also the row used in tableDirt, tableGuests and the two
     * timer arrays.
     */
    int hallFloor;

    int busyTable = 0;

    int pausedFlag = 0;
    
    /**
     * State that a pause returns to.
     */
    int pausedState;
    int frameSkip = 0;

    /**
     * Blink counter for the hall arrows in paintStatus, cycling 0 to 3 while the hall is shown in
     * play. The overlay screens set it to 1.
     */
    int animTick;
    int speedLevel = 2;

    /**
     * Time-of-day index taken from daySteps, divided by 16 at stage 140 and by 20 otherwise.
     * Values below 2 and above 7 select different clock and arrow images.
     */
    int dayPhase = 0;
    int lastDayPhase = -1;

    int animStep;
    int cursorCol2;
    /**
     * Tutorial drawing mode read by paint: 0 normal scene, 1 closing curtain, 2 opening curtain
     * over the back buffer, 3 hall view.
     */
    int sceneMode;
    /**
     * Curtain size used in modes 1 and 2, counted in twelfths of the screen height at each edge.
     */
    int curtainStep;
    
    /**
     * Sound option, 1 for on and 0 for off. The options screen toggles it, it is saved as byte 0,
     * and music starts only while it is positive.
     */
    private byte soundOn = 1;
    private byte difficulty2 = 1;
    /**
     * Written to save byte 1 when leaving the options screen, and loadGame reads that byte into
     * touchEnabled. While it is 0, pressing '1' to '6' on a busy table in the tutorial hall
     * repaints at once.
     */
    private byte keyLocked = 0;
    private byte touchEnabled = 0;
    
    /**
     * Frame pacing option: 1 sleeps 50 ms per loop pass and 0 sleeps 80 ms. It is saved as byte 2.
     */
    private byte graphicsOption = 1;
    private byte hintEnabledBackup = 1;

    
    String[] tutorialLines = null;

    // <DIALOG 数据>
    String[] dialogLines = {"你好，我叫李雅，请多关照。010",
            "请多关照。最近露特汉堡的生意不是很好。幸好我们这里没有其它竞争对手，还过得去吧。只是客人太少，无法提高销售额。100",
            "那也是，只要我们提高饮食味道和服务，露特汉堡也会在其它城市出名。000",
            "呵呵，不错。那我们开始工作吧!100",
            "哇..快餐店真干净啊。020",
            "好吧，从打扫卫生开始!100", "是！010",
            "噢，正好。客人吃完剩的还没有收拾呢..根据各桌子的顺序号码收拾吧.如果是一号桌子，按数字键1就能收拾桌子了。100",
            "1键：清理1号桌", "", "",
            "不错，根据桌面的脏乱情况需要按几次键盘，记好了。现在我们上二楼!100",
            "7键：返回上层", "", "",
            "这里是二层，不过2,3层已经卖了,后天开始不能使用。有可能其它快餐店在这里营业。好了，现在我们下楼。100",
            "9键：返回下层", "", "",
            "哈哈，李雅学得不错吗。不过，你要记住客人在的时候请不要收拾桌面，那样客人会不高兴。今天就学到这儿。100",
            "是，很有意思..明天见。010", "", "您好。010",
            "今天也要高高兴兴地工作，今天我们学习快餐店的管理。先整理一下，我负责饮食和服务。100",
            "嘿嘿，不用担心。我会看好柜台。010",
            "虽然不算完美，但是还不错。辛苦了。明天见..100",
            "明天也是我负责柜台吧。000", "", "你好。010", "哦..100",
            "怎么了？店长，哪儿不舒服吗？020",
            "昨天伤了手..今天教你怎么做快餐。李雅，想不想自己亲自试一试？100", "哇..我现在可以做吗？010",
            "没什么难的，好好学习。先去洗手再来。100", "",
            "来，很简单的。就是把3个相同的材料横竖排列就可以了。诀窍就是那些方块，移动它们按规定好的顺序排好，来，你来做3个汉堡包试试吧。100",
            "练习制作食物              ", "", "", "", "",
            "容易吧？看见画面下面的收款台了吗?客人订餐后。按照客人的要求制作并销售就可以了。100", "", "",
            "0:库存/订购 *:销售        ", "", "",
            "对了，那样就行。有空的时候多准备材料，不过记住材料过一天就会自动消失。很心疼吧？所以要适当的做出来才行。100",
            "那找不到合适的材料怎么办啊？000", "嗯..一天就教你3个。不过，干的好可能还会多教你啊！100",
            "8号键: 提示", "", "", "", "",
            "没有准备好材料，进行销售会降低快餐店的知名度，你一定要注意,呵，又过了一天。今天学到这儿，明天你不用卖了，自己做一做订购的快餐。我去医院...100",
            "是，店长您休息吧。我会努力！000",
            "已制作的材料作废            ", "", "",
            "今天就我自己，要加油啊。009",
            "每种食品各做7份            ",
            "呼~，忙了一天        009",
            "你好，我之前在你们这里订购的东西都做好了吗？ 101",
            "做好了，请您拿好011",
            "噢，做的真不错..以后我还要101",
            "好的，请慢走011", "", "", "",
            "这怎么办，还没有做完呢029",
            "你好，我要的都做完了吗101",
            "没..没有..还没有..021",
            "这..那我拿已经做好的吧..下次可别再忘了。101",
            "谢谢..021", "1~6:清理桌面", "7号键:返回上层",
            "9号键:返回下层", "0号键:物品/订购",
            "*号键:销售", "#号键:回快餐店", "8键:材料提示",
            ""};

    /**
     * Stage 140 dialogue. As in dialogLines, a line drawn by drawDialog ends in three digits for
     * the bubble side, the left portrait and the right portrait, and the text before them is paged
     * ten characters per row. drawDialog reads only entries 0 to 9 of this array.
     */
    String[] stage140Lines = {"...102", "欢迎光临。012", "可怜啊..102", "什么?022",
            "管理真差。还有食物上的怎么这么慢..102",
            "知道了，我会尽快处理，请稍等。012",
            "这～这，仔细看看..今天开始我就是这里的店长。102",
            "什么?那原来的店长..?022",
            "他要住院一段时间。现在没有时间玩了?总店来消息了。今天开始销售额达到目标之前进入紧急状态..102",
            "是..(晕头转向..)022",
            "完成100,000元的销售额目标。"};

  /**
   * Loop passes since run last requested a collection. paint and unloadImages zero it, so frequent
   * painting postpones the periodic collection.
   */
  int frameCounter = 0;
  /**
   * Stage 141 dialogue in the same three-digit suffix format, read while dialogState is below 19.
   * The scene change at step 1 is done in keyPressed.
   */
  String[] stage141Lines = {"\u54fc\uff0c\u4e0d\u5bb9\u6613\u554a\u3002\u4e0d\u8fc7\u8fd8\u5dee\u5f97\u8fdc\u5462\uff0c\u7ee7\u7eed\u52aa\u529b102",
      "", "\u674e\u96c5\u606d\u559c\u4f60\u4e86102", "\u600e\u4e48?022",
      "\u603b\u90e8\u8fdb\u884c\u4eba\u4e8b\u53d8\u52a8\u3002\u4f60\u88ab\u603b\u90e8\u63d0\u62d4\u4e86\uff0c\u53bb'\u5c0f\u57ce\u5e02\u5e97'\u505a\u5e97\u957f\u3002\u6211\u4eec\u5c31\u8981\u8bf4\u518d\u89c1\u4e86\u3002102",
      "...012",
      "\u5475\u5475..\u7b11\u4e86..\u4f60\u53ef\u8981\u5c0f\u5fc3\u3002\u4e0d\u4e45\uff0c\u6211\u4e5f\u4f1a\u642c\u5230\u57ce\u91cc\u53bb.. \u563f\u563f..102",
      "\u4e0d\u662f\uff0c\u4e0d\u662f\u56e0\u4e3a\u5e97\u957f\u3002\u6211\u505a\u4e86\u5e97\u957f\u6240\u4ee5\u592a\u9ad8\u5174\u4e86\u3002\u563f\u563f002",
      "\u4f60\u53ef\u505a\u597d\u51c6\u5907\uff0c\u57ce\u5e02\u6bd4\u8fd9\u91cc\u66f4\u5fd9\u3002\u8f9b\u82e6\u554a..\u4e0b\u6b21\u518d\u89c1..102",
      "\u77e5\u9053\u4e86\uff0c\u6211\u4f1a\u52aa\u529b\u3002012",
      "\u8fd9\u4e48\u77ed\u65f6\u95f4\u5185\u505a\u4e86\u5e97\u957f.. \u662f\u4e0d\u662f\u9732\u7279\u6c49\u5821\u8d8a\u6765\u8d8a\u4e0d\u884c\u4e86? \u653e\u5fc3\uff0c\u6211\u4f1a\u8ba9\u9732\u7279\u6c49\u5821\u6210\u4e3a\u5feb\u9910\u4e1a\u4e2d\u7684\u4f7c\u4f7c\u8005\u3002009",
      "\u554a\u54b3!103", "\u554a..\u6b22\u8fce\u5149\u4e34!013",
      "\u6211\u4e0d\u662f\u5ba2\u4eba\uff0c\u4f60\u662f\u5e97\u957f\u5417?103",
      "\u5bf9\u554a\uff0c\u6211\u5c31\u662f..013",
      "\u6211\u662f\u9732\u7279\u6c49\u5821\u7684\u8001\u677f\u9732\u7279103",
      "\u554a\uff0c\u8001\u677f\u60a8\u597d!\u60a8\u6709\u4ec0\u4e48\u4e8b\u5417?003",
      "\u8fd9\u4e2a\u5e97\u7684\u4f4d\u7f6e\u4e0d\u662f\u5f88\u597d\uff0c\u9644\u8fd1\u7684\u5feb\u9910\u4e1a\u90fd\u88ab'\u5de8\u4eba\u6c49\u5821'\u5784\u65ad\uff0c\u5e0c\u671b\u4f60\u91cd\u70b9\u63d0\u9ad8\u6211\u4eec\u5e97\u77e5\u540d\u5ea6\u3002103",
      "\u660e\u767d\u4e86\uff0c\u8fd9\u662f\u6211\u7684\u4e13\u9879\u3002\u8bf7\u60a8\u653e\u5fc3\u3002003",
      "\u6211\u76f8\u4fe1\u674e\u96c5\u5c0f\u59d0\u3002103", "\u63d0\u9ad8\u77e5\u540d\u5ea6100%"};
  /**
   * Entries 0 to 14 are stage 142 dialogue read by drawDialog. drawDialogPage shows entries 16 and
   * 17 as the first two pages of stage 143, and these have no code suffix because drawDialogPage
   * takes its portraits from arguments.
   */
  String[] stage142Lines = {"\u6211\u4e00\u76f4\u5728\u89c2\u5bdf\uff0c\u4f60\u5f88\u6709\u7ecf\u8425\u7684\u5929\u8d4b\u3002103",
      "\u60ed\u6127..\u6211\u53ea\u662f\u505a\u4e86\u5206\u5185\u7684\u5de5\u4f5c..013",
      "\u7ee7\u7eed\u52aa\u529b103", "\u5475\u5475\u5475..104", "\u60a8\u8981\u4ec0\u4e48\u3002004",
      "\u4e0d\uff0c\u4e0d\uff0c\u542c\u8bf4\u6700\u8fd1\u8fd9\u91cc\u5f88\u6709\u540d\uff0c\u6211\u53ea\u662f\u8fc7\u6765\u770b\u770b..104",
      "\u5475\u5475..014",
      "\u5475\u5475\uff0c\u4e5f\u4e0d\u8fc7\u5982\u6b64\u3002\u77e5\u540d\u5ea6\u518d\u9ad8\u6709\u4ec0\u4e48\u7528\uff0c\u9500\u552e\u4e1a\u7ee9\u8fd9\u4e48\u4f4e\u3002104",
      "???004",
      "\u518d\u89c1..\u770b\u6765\u9732\u7279\u6c49\u5821\u8fd8\u4e0d\u662f\u6211\u7684\u5bf9\u624b\u3002104",
      "\u4ec0\u4e48..103", "\u4e3a\u4ec0\u4e48?003",
      "\u521a\u51fa\u53bb\u7684\u90a3\u4eba\u5c31\u662f'\u6bd4\u683c\u5feb\u9910'\u7684\u8001\u677f\u3002103",
      "\u4ec0\u4e48?\u4e0d\u4f1a\u662f...023",
      "\u5bfb\u6211\u5f00\u5fc3\u554a\u3002\u6c14\u6b7b\u6211\u4e86\u3002\u597d\u5427\uff0c\u6211\u4e00\u5b9a\u4f1a\u8ba9\u9732\u7279\u6c49\u5821\u7684\u9500\u552e\u989d\u8d85\u8fc7\u6bd4\u683c\u5feb\u9910\u7684...033",
      "\u5b8c\u6210400,000\u5143\u7684\u9500\u552e\u989d",
      "\u54c8\u54c8!\u600e\u4e48\u6837\uff0c\u770b\u89c1\u4e86\u5427?\u5bf9\u6211\u674e\u96c5\u6765\u8bf4\u8fd9\u53ea\u4e0d\u8fc7\u662f\u5c0f\u4e8b\u4e00\u6869..     ",
      "\u4eca\u540e\u4f1a\u6709\u5f88\u591a\u4f01\u4e1a\u6765\u6311\u6218\u6211\u4eec\u9732\u7279\u6c49\u5821?\u770b\u6765\u65f6\u65f6\u523b\u523b\u8981\u6ce8\u610f\u624d\u884c "};
  /**
   * Challenge lines, one picked by lineIndex. drawDialogPage slices them into 10-character rows,
   * and the trailing spaces count as characters in that slicing.
   */
  String[] challengeLines = {"\u5475\u5475\uff0c\u5c0f\u59d1\u5a18\u4f60\u633a\u5389\u5bb3\u7684\u561b!\u8981\u4e0d\u8981\u4e5f\u8ddf\u6211\u4eec\u6bd4\u4e00\u6bd4\u554a?       ",
      "\u674e\u96c5\uff0c\u548c\u6211\u4eec\u516c\u53f8\u8fdb\u884c\u6bd4\u8d5b?\u6211\u4eec\u4e00\u5b9a\u4f1a\u6253\u57ae\u4f60\u4eec\u7684\u3002      ",
      "\u770b\u4f60\u4eec\u6700\u8fd1\u7684\u751f\u610f\u4e0d\u9519\u561b\uff0c\u8981\u4e0d\u8981\u8ddf\u6211\u4eec\u7ade\u8d5b\uff0c\u770b\u770b\u8c01\u6bd4\u8f83\u5389\u5bb3   ",
      "\u5582\uff0c\u770b\u6765\u4f60\u662f\u4e2a\u65b0\u624b\u80fd\u8d62\u6211\u4eec\u7684\u5feb\u9910\u5e97\u5417?\u54b1\u4eec\u6765\u6bd4\u4e00\u6bd4\u5427      ",
      "\u9732\u7279\u6c49\u5821\u80fd\u6253\u8d25\u6211\u4eec\u516c\u53f8\u5417?\u5bb3\u6015\u5c31\u7b97\u4e86..\u54c8\u54c8\u54c8..              "};
  /**
   * Reply lines shown at step 0 of stages after 143, also chosen by lineIndex.
   */
  String[] replyLines = {"\u54c8\u54c8\uff0c\u5176\u5b9e\u6211\u4e5f\u53ea\u7528\u4e8610%\u7684\u80fd\u529b\u800c\u4ee5\u554a\uff0c\u5389\u5bb3\u5427\u3002        ",
      "\u8001\u677f\u4f60\u8fd9\u4e48\u5feb\u5c31\u653e\u5f03\u4e86?\u90a3\u7b97\u662f\u6211\u4eec\u9732\u7279\u6c49\u5821\u8d62\u4e86\u3002         ",
      "\u522b\u5c0f\u77a7\u9732\u7279\u6c49\u5821\uff0c\u53ea\u8981\u6709\u6211\u674e\u96c5\u5728\uff0c\u9732\u7279\u6c49\u5821\u5c31\u4e00\u5b9a\u4f1a\u6210\u529f\u3002        ",
      "\u5440\u547c!\u770b\u89c1\u4e86\u5427?\u8fd9\u5bf9\u6211\u674e\u96c5\u6765\u8bf4\u662f\u8f7b\u800c\u6613\u4e3e\u7684\u4e8b\u60c5..         ",
      "\u5ba2\u4eba\u90fd\u77e5\u9053\uff0c\u6211\u53ea\u4e0d\u8fc7\u662f\u5e2e\u5fd9\u800c\u5df2\uff0c\u563b\u563b\u3002"};
  /**
   * Entry 0 opens stage 147 and entry 1 opens stage 149, at dialogState 0.
   */
  String[] rivalDefeatLines = {"\u4ec0\u4e48?\u6211\u4eec\u516c\u53f8\u7684\u5360\u6709\u7387\u662f0%?\u5929\u554a!\u7834\u4ea7\u4e86!                 ",
      "\u770b\u6765\u8d62\u4e0d\u4e86\u554a\uff0c\u96be\u9053\u771f\u7684\u5c31\u8fd9\u4e48\u7ed3\u675f\u4e86\u5417\uff1f\u5509\uff0c\u8fd8\u662f\u56de\u4e61\u4e0b\u517b\u9e21\u8fc7\u4e0b\u534a\u751f\u5427      ",
      "\u8fd9\uff0c\u4ec0\u4e48\uff0c\u8ba9\u6211\u7684\u540d\u8a89\u626b\u5730\u4e86\u3002\u6211\u4eec\u7684\u5bb6\u65cf\u7b97\u662f\u5b8c\u4e86\u3002\u554a..            "};
  String[] greetingLines = {"\u6765\u4fe1\u4e86~! ", "\u4ec0\u4e48\uff0c\u54ea\u6765\u7684\u4fe1?  ", "...",
      "\u8ba9\u6211\u505a\u4e2d\u57ce\u5e02\u5e97\u7684\u5e97\u957f?\u54c7\u554a~!       ",
      "\u52a0\u6cb9!!!\u8981\u52aa\u529b\u554a..        ", "\u55e4\uff5e\u5530\uff5e",
      "\u6765\u4f20\u771f\u4e86..      ",
      "\u795d\u8d3a\u60a8\u5f53\u4e0a\u5927\u57ce\u5e02\u5e97\u7684\u5e97\u957f\u3002  \t\t\t\t\t",
      "\u7ec8\u4e8e\u5b9e\u73b0\u6211\u7684\u613f\u671b\u4e86\u3002\u4ee5\u540e\u7684\u76ee\u6807\u662f\u8ba9\u9732\u7279\u6c49\u5821\u6210\u4e3a\u97e9\u56fd\u9876\u7ea7\u7684\u5feb\u9910\u5e97!\t\t\t\t\t\t\t  "};
  /**
   * Read by index dialogState while state is STATE_ENDING, so drawEnding's steps 0 to 9 use these
   * ten entries in order.
   */
  String[] farewellLines = {"\u674e\u96c5~!       ", "\u4ec0\u4e48?        ",
      "\u9732\u7279\u6c49\u5821\u7ec8\u4e8e\u6446\u8131\u79cd\u79cd\u8270\u8f9b\uff0c\u5b9e\u73b0\u5feb\u9910\u4e1a\u7b2c\u4e00\u7684\u76ee\u6807!             ",
      "\u54c7\uff5e\u554a!       ",
      "\u6211\u51c6\u5907\u9000\u4e0b\u6765\uff0c\u7ecf\u8fc7\u4f60\u8fd9\u6bb5\u65f6\u95f4\u7684\u52aa\u529b\uff0c\u6211\u5e0c\u671b\u4f60\u7ee7\u627f\u6211\u7684\u4f4d\u7f6e\u3002      ",
      "\u53ef\u6211\u6ca1\u505a\u4ec0\u4e48\u554a..      ",
      "\u4e0d\uff0c\u56e0\u4e3a\u4f60\uff0c\u9732\u7279\u6c49\u5821\u624d\u4f1a\u73b0\u5728\u53d1\u5c55\u58ee\u5927\u3002",
      "\u5bf9\u4e0d\u8d77\uff0c\u6211\u66f4\u559c\u6b22\u73b0\u5728\u505a\u7684\u4e8b\u3002\u4eca\u540e\u6211\u4f1a\u66f4\u52a0\u52aa\u529b                 ",
      "\u55ef..\u90a3\u6ca1\u529e\u6cd5..\u6211\u77e5\u9053\u4e86..\u90a3\u4eca\u540e\u8fd8\u8981\u591a\u8d39\u5fc3\u4e86!        ",
      "\u662f!!        "};
  RecordStoreHelper stats = new RecordStoreHelper();
  PageReader pageReader = new PageReader();
  /**
   * Owning MIDlet. It is used to end the application and to ask the platform to open a page.
   */
  Midlet midlet;
  // Set to false once the cached background has been rebuilt
  public boolean needsRedraw = false;
  public boolean inHall = false;
  /**
   * Lets STATE_GAME_OVER start its track only once. It is set again when leaving the game-over
   * screen.
   */
  public boolean active = true;
  public boolean soundEnabled = true;
  /**
   * Indexes into players for the story, game and game-over music. loadMusic fills slots 0 to 2
   * from /0.mid to /2.mid.
   */
  public int storyTrack = 0;
  public int gameTrack = 1;
  public int overTrack = 2;
  /**
   * Set while the game-over screen is up. paintStatus hides the soft-key images while this flag or
   * any of the three screen flags below is set.
   */
  public boolean gameOverShown = false;
  /**
   * run sets it once 200 ms have passed since elapsedStart in states 3 and 4. Fire in those states
   * acts only while it is set and then clears it along with elapsedStart, so confirmations are at
   * least 200 ms apart.
   */
  public boolean finished = false;
  private int pauseTime = 10;
  /**
   * While true, run calls tick2 on each pass. Input handlers set it to get another tick, and
   * screens with no animation clear it after drawing, so they repaint only on input.
   */
  private boolean dirty;
  /**
   * Set by input so that the next state-12 tick runs command. tick2 clears it before acting, and
   * only the hint command re-arms it.
   */
  private boolean commandPending;
  /**
   * Input gate. Several states ignore keys until it is set, and handlers clear it when they start
   * something that must finish first.
   */
  private boolean inputReady = false;
  /**
   * While set, paint shows the stock screen in place of the board, both in play and at tutorial
   * step 46, and the tutorial's board steps stop counting.
   */
  private boolean stockHeld;
  boolean inputLocked = false;
  /**
   * -1 means the clock is not running, and the next getElapsedMillis call starts it. Fire in the
   * dialog states sets it back to -1.
   */
  public static long elapsedStart = -1L;
  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  /**
   * Five slots, of which loadMusic fills 0 to 2.
   */
  private Player[] players = new Player[5];
  /**
   * Index of the playing track, or -1 when nothing plays. Callers compare against it to avoid
   * restarting a track that is already playing.
   */
  public int currentTrack = -1;
  public boolean keyHeld = false;
  /**
   * Each flag is set by its screen's draw method and cleared when Fire leaves that screen.
   * paintStatus hides the soft-key images while any of them is set.
   */
  public boolean workEndedShown = false;
  public boolean summaryShown = false;
  public boolean dayPlanShown = false;
  /**
   * Loading-spinner position. drawScreen places the spinner image at one of three spots by this
   * value modulo 3 and increments it on each paint.
   */
  int spinnerFrame = 0;

  /**
   * Sets a 176 by 208 logical screen regardless of the device, loads the loading and menu images
   * and the music, and reads the save. loadGame leaves the saved state in state, and savedState
   * keeps it so that the intro's key handler can preselect 'start' or 'continue'. state is then
   * set to 0 for the intro, and the game thread is started last.
   */
  public GameCanvas(Midlet midlet) {
    this.midlet = midlet;
    random = new Random();
    screenWidth = 176;
    screenHeight = 208;
    centerX = screenWidth / 2;
    centerY = screenHeight / 2;
    loadMusic();
    loadImages();
    loadMusic();
    loadGame();
    savedState = state;
    // Must run after loadImages, because it draws introImages 0 and 1 and uses centerX and
    // centerY.
    buildMenuBackground();
    state = 0;
    startThread();
  }

  /**
   * The new Thread replaces any earlier one in gameThread, so an older loop stops at its next
   * check. dirty is set so the first pass calls tick2.
   */
  public void startThread() {
    gameThread = new Thread(this);
    dirty = true;
    gameThread.start();
  }

  /**
   * Clearing gameThread makes run leave its loop after the current pass. Nothing here waits for
   * that to happen.
   */
  public void stopThread() {
    if (gameThread != null) {
      dirty = false;
      gameThread = null;
      frameCounter = 0;
      System.gc();
    }
  }

  /**
   * Game loop at maximum priority. Each pass calls tick2 when dirty is set, then sleeps 150 ms in
   * the intro and otherwise 50 or 80 ms by graphicsOption, counts passes toward a periodic
   * collection, and handles the dialog input gating. Any exception prints the state and ends the
   * thread, after which nothing ticks until startThread is called again.
   */
  public void run() {
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    try {
      // The loop ends once stopThread clears gameThread or startThread hands it to a new thread.
      while (gameThread == Thread.currentThread()) {
        // Clearing dirty stops the loop calling tick2.
        if (dirty) {
          tick2();
        }
        if (state == 0) {
          Thread.sleep(150L);
        } else if (graphicsOption == 1) {
          Thread.sleep(50L);
        } else {
          Thread.sleep(80L);
        }
        // After 26 passes with no paint, the counter wraps and a collection is requested. Because
        // paint zeroes the counter, frequent painting delays this.
        frameCounter++;
        if (frameCounter > 25) {
          frameCounter = 0;
          System.gc();
        }
        // frameCounter only takes values 0 to 25, so this fires on 0, 5, 10, 15, 20 and 25, which
        // is six times in each 26-tick cycle. It only sets inputReady and never clears it.
        if (frameCounter % 5 == 0 && (state == STATE_DIALOGUE || state == STATE_TUTORIAL || stage == 3 || state == STATE_DAY_PLAN) && !inputReady) {
          inputReady = true;
        }
        // States other than 3 and 4 go on to the next pass here. In those two states, finished is
        // set once more than 200 ms have passed since the clock last restarted.
        if (state != STATE_TUTORIAL && state != STATE_DIALOGUE || getElapsedMillis() <= 200) {
          continue;
        }
        finished = true;
      }
    } catch (Exception e) {
      System.out.println("RUN state:" + state + " msg:" + e.toString());
      return;
    }
  }

  // Milliseconds since the first call.
  public static int getElapsedMillis() {
    if (elapsedStart < 0L) {
      elapsedStart = System.currentTimeMillis();
    }
    // The int cast holds differences of up to about 24 days in milliseconds.
    return (int) (System.currentTimeMillis() - elapsedStart);
  }

  /**
   * Loads what the intro and menu need before the thread starts: the loading-screen pieces, only
   * entries 10 and 11 of the menu buttons, the intro frames, and the logo, confirm and back
   * images. The first exception silently skips everything after it.
   */
  private void loadImages() {
    hudImages = new Image[8];
    buttonImages = new Image[12];
    introImages = new Image[9];
    try {
      loadImages(hudImages, "LODING_IMG", 0, 7, null);
      // The byte list limits decoding to entries 10 and 11. The other entries are read past and
      // stay null until loadMenuImages.
      loadImages(buttonImages, "MENU_B_IMG", 0, 11, new byte[] {10, 11});
      loadImages(introImages, "INTRO_IMG", 0, 8, null);
      if (logoImage == null) {
        logoImage = Image.createImage("/logo.png");
      }
      if (confirmImage == null) {
        confirmImage = Image.createImage("/confirm.png");
      }
      if (backImage == null) {
        backImage = Image.createImage("/back.png");
      }
      return;
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Creates and realizes one MIDI player per track. The first exception abandons the remaining
   * tracks and leaves their slots as they were.
   */
  private void loadMusic() {
    try {
      for (int i = 0; i < 3; i++) {
        InputStream resourceAsStream = getClass().getResourceAsStream("/" + i + ".mid");
        // A player from an earlier call is closed before its slot is filled again.
        if (players[i] != null) players[i].close();
        players[i] = Manager.createPlayer(resourceAsStream, "audio/midi");
        players[i].realize();
      }
      return;
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Runs when a key leaves the intro. It frees the intro-only frames, shows the loading screen
   * with state parked in savedState, and loads all menu buttons, the option icons and the two
   * intro frames that the menu background uses.
   */
  private void loadMenuImages() {
    // Nulling these two makes loadImages decode them again, since it fills only null slots.
    buttonImages[10] = null;
    buttonImages[11] = null;
    introImages = null;
    optionIcons = new Image[13];
    // introImages is rebuilt with only two slots, and INTRO_IMG 0 to 1 fills both.
    introImages = new Image[2];
    try {
      // The current state is kept in savedState because state is overwritten with 200 while
      // loading.
      savedState = state;
      state = STATE_LOAD;
      // loadProgress works as a progress value that runs -1, 30, 50, 70 and then 100. repaintNow after
      // each step lets the screen show it between the loads.
      loadProgress = -1;
      repaintNow();
      loadImages(buttonImages, "MENU_B_IMG", 0, 11, null);
      loadProgress = 30;
      repaintNow();
      loadProgress = 50;
      repaintNow();
      loadProgress = 70;
      repaintNow();
      loadImages(optionIcons, "OPTION_IMG", 0, 12, null);
      loadImages(introImages, "INTRO_IMG", 0, 1, null);
      loadProgress = 100;
      repaintNow();
    } catch (Exception e) {
    }
    // state is back at 0 only if the 100 percent repaint ran and drawScreen restored savedState.
    // If a load threw before that, state stays at STATE_LOAD and the menu is not entered here.
    if (state == 0) {
      state = STATE_MENU;
      inputReady = true;
      dirty = true;
    }
  }

  /**
   * Loads entries 0 and 1. drawStory draws entry 0 as its header, and buildBackground uses entry 1
   * for the first dialog steps of stage 140.
   */
  private void loadOpeningImages() {
    openingImages = new Image[3];
    try {
      loadImages(openingImages, "OPENING_IMG", 0, 1, null);
      return;
    } catch (Exception e) {
      return;
    }
  }
	// Frames since the last cursor or mode command
	private int holdTimer;
	/**
	 * In updateState it only copies state for the comparisons that follow.
	 */
	private int previousState;

	// ================================================================
	// Game states
	// ================================================================
	public static final int HOLD_DELAY = 120;
	public static final int STATE_LOAD = 200;
	/**
	 * Set once a day has been saved in this session. Starting a new game then asks before
	 * overwriting.
	 */
	private boolean saved = false;
	int[] lastPosition = new int[2];
	/**
	 * Days played in the current stage. 0 means the stage has not had a day yet, so continuing
	 * goes to its dialogue instead of the day plan.
	 */
	int stageDays;
	// Loading progress in percent, shown on the loading screen
	int loadProgress;

	/**
	 * Allocates every gameplay image array and fills each from its pack while the loading bar
	 * advances. state must already be the target state, because it picks the tutorial-only arrays
	 * before switching to STATE_LOAD and reads savedState afterwards. An exception skips the
	 * remaining packs and leaves state at STATE_LOAD.
	 */
	private void loadPlayImages() {
		// openingImages[0] is the story header and is not drawn in the tutorial. This step expects
		// openingImages to have been allocated on the way into the tutorial.
		if (state == STATE_TUTORIAL) openingImages[0] = null;

		tileImages = new Image[8];
		food2Images = new Image[8];
		clearImages = new Image[2];
		countImages = new Image[10];
		digitImages = new Image[10];
		tableNumberImages = new Image[6];
		gridImages = new Image[4];
		itemIcons = new Image[5];
		iconImages = new Image[6];
		cookingImages = new Image[3];
		hallImages = new Image[6];
		leftIcons = new Image[4];
		barImages = new Image[8];
		dialogImages = new Image[7];
		helpImages = new Image[4];
		arrowImages = new Image[2];
		if (state == STATE_TUTORIAL) {
			tutorialImages = new Image[9];
			badgeImages = new Image[2];
		}
		arrowImages2 = new Image[2];
		arrowImages3 = new Image[2];
		badakBlImages = new Image[5];
		decorImages = new Image[5];

		try {
			savedState = state;
			// The previous state is kept in savedState and state is left at STATE_LOAD, so the
			// loading screen is painted on each repaintNow. drawScreen restores it at 100.
			state = STATE_LOAD;
			loadProgress = -1;
			repaintNow();
			loadImages(arrowImages, "POPUP_IMG", 0, 1, null);
			loadProgress = 10;
			repaintNow();
			loadImages(leftIcons, "OPEN_CHR_IMG", 0, 3, null);
			loadProgress = 15;
			repaintNow();
			if (savedState == STATE_TUTORIAL) loadImages(dialogImages, "SINA_CHR_IMG", 0, 0, null);
			loadProgress = 20;
			repaintNow();
			loadImages(barImages, "OPEN_TB_IMG", 0, 7, null);
			loadProgress = 25;
			repaintNow();
			loadImages(hallImages, "SHOP_B_IMG", 0, 5, null);
			loadProgress = 30;
			repaintNow();
			loadImages(tableNumberImages, "SU3_IMG", 0, 5, null);
			loadProgress = 35;
			repaintNow();
			loadImages(tileImages, "FOOD_IMG", 0, 7, null);
			loadProgress = 40;
			repaintNow();
			loadImages(iconImages, "SON2_IMG", 0, 5, null);
			loadProgress = 45;
			repaintNow();
			if (savedState == STATE_TUTORIAL) loadImages(badgeImages, "BUTTON_IMG", 0, 1, null);
			loadProgress = 50;
			repaintNow();
			loadImages(food2Images, "FOOD2_IMG", 0, 7, null);
			loadProgress = 60;
			repaintNow();
			loadImages(clearImages, "DEL_IMG", 0, 1, null);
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
			if (savedState == STATE_TUTORIAL) loadImages(tutorialImages, "TUTO_T_IMG", 0, 8, null);
			loadImages(badakBlImages, "BADAK_BL_IMG", 0, 4, null);
			loadProgress = 100;
			// This 100 percent repaint is the one that makes drawScreen restore state from
			// savedState.
			repaintNow();
		}
		catch (Exception e) {}
	}

	/**
	 * Loads the dialog character frames for the current scene. dialogImages must already be
	 * allocated by loadPlayImages, and for stage 141 openingImages is recreated with 3 slots first.
	 */
	private void loadSinaImages() {
		if (state == STATE_TUTORIAL) dialogImages[0] = null;
		if (state == STATE_DIALOGUE && stage == 141) openingImages = new Image[3];
		try {
			if (state == STATE_TUTORIAL) {
				// The byte lists choose which pack entries are decoded. Entries already loaded are
				// kept, and the others are read past.
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 1, new byte[] {1});
			}
			else if (state == STATE_DIALOGUE && stage == 140) {
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 2, new byte[] {2});
			}
			else if (state == STATE_DIALOGUE && stage == 141) {
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 3, new byte[] {2, 3});
				loadImages(openingImages, "OPENING_IMG", 0, 2, new byte[] {2});
			}
			else {
				loadImages(dialogImages, "SINA_CHR_IMG", 0, 6, new byte[] {3, 4, 5, 6});
			}
		} catch (Exception e) {}
	}

	/**
	 * Board-screen frames and the small arrows of the status strip. createBackBuffer,
	 * drawBoardScene and paintStatus draw from these arrays, so this must run before them.
	 */
	private void loadBadakImages() {
		badakImages = new Image[11];
		try {
			loadImages(badakImages, "BADAK_IMG", 0, 10, null);
			loadImages(arrowImages3, "SHOP_BS_IMG", 0, 1, null);
		} catch (Exception e) {}
	}

	/**
	 * Reloads tutorialImages with only entries 0, 7 and 8, the bar pieces that drawSaveProgress
	 * draws, alongside the summary icons.
	 */
	private void loadSummaryImages() {
		tutorialImages = null;
		tutorialImages = new Image[9];
		accImages = new Image[3];
		try {
			loadImages(accImages, "ACC_IMG", 0, 2, null);
			loadImages(tutorialImages, "TUTO_T_IMG", 0, 8, new byte[] {0, 7, 8});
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
			if (noMoveImage == null) {
				noMoveImage = Image.createImage("/NO_MOVE.png");
			}
		} catch (Exception e) {}
	}

	/**
	 * Drops every gameplay image reference while the loading bar steps through its stages. The 100
	 * percent repaint sets state back to savedState, so callers must set the next state themselves
	 * afterwards.
	 */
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
		hallImages = null;
		tableNumberImages = null;
		loadProgress = 30;
		repaintNow();
		tileImages = null;
		iconImages = null;
		badgeImages = null;
		badakImages = null;
		food2Images = null;
		clearImages = null;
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
		tutorialImages = null;
		loadProgress = 90;
		repaintNow();
		badakBlImages = null;
		decorImages = null;
		loadProgress = 100;
		repaintNow();
		frameCounter = 0;
		// Requested after all image references are dropped. overImage is cleared here but
		// noMoveImage is not.
		Runtime.getRuntime().gc();
	}

	// ================================================================
	// Drawing
	// ================================================================

	public void paint(Graphics graphics) {

		graphics.setFont(font);

		// Dispatches on state to the draw method for the current screen. It runs only through
		// repaint, and repaintNow makes that synchronous, so callers can change state, repaint,
		// and change state back. Some branches also change game data, for example selling on
		// command 8 or dropping tiles in state 15.
		switch (state) {
			case 0:
				drawIntroScene(graphics);
				break;

			case STATE_MENU:
				drawMainMenu(graphics);
				break;

			case STATE_STORY:
				drawStory(graphics);
				break;

			case STATE_TUTORIAL:
				if (sceneMode == 0) {
					// Board steps of the tutorial. The board is drawn, or the stock screen is
					// drawn while '0' is held at step 46.
					if (dialogState == 37 || dialogState == 38
							|| dialogState == 39
							|| dialogState == 42
							|| dialogState == 46
							|| dialogState == 52
							|| dialogState == 53)
					{
						if (!stockHeld) drawBoardScene(graphics);
						if (dialogState == 46 && stockHeld) drawStock(graphics);
					} else if (dialogState == 24) {
						drawBattlefield(graphics);
					} else if (dialogState == 39) {
						drawScene(graphics);
					} else {
						// The board stays under the dialog at steps 35, 41 and any step past 46.
						// drawScene adds the dialog on top at every step except 34.
						if (dialogState > 46 || dialogState == 41 || dialogState == 35)
							drawBoardScene(graphics);
						if (dialogState != 34)
							drawScene(graphics);
					}
				}
				else if (sceneMode == 1)
					drawTopCurtain(graphics, curtainStep);
				else if (sceneMode == 2)
					drawCurtainOverImage(graphics, curtainStep);
				else if (sceneMode == 3)
					drawBattlefield(graphics);
				break;

			case STATE_DIALOGUE:
				drawAchievement(graphics);
				break;

			case STATE_ENDING:
				drawEnding(graphics);
				break;

			case STATE_OVERWRITE:
				drawSaveDialog(graphics, 0);
				break;

			case STATE_NO_SAVE:
				drawSaveDialog(graphics, 1);
				break;

			// This paint comes from tick2's repaint before tick2 switches to STATE_PLAYING. The
			// back buffer is rebuilt again here before the board is drawn.
			case STATE_DAY_START:
				createBackBuffer();
				drawBoardScene(graphics);
				break;

			case STATE_PLAYING:
			{
				System.out.println("KEY_Check2 = " + redrawView);

				// redrawView 1 asks for one redraw of the current view. It is cleared here, before
				// command is looked at.
				if (redrawView == 1) {
					redrawView = 0;
					if (viewMode == 2)
						drawBattlefield(graphics);
					else if (viewMode == 0)
						drawBoardScene(graphics);
				} else switch (command) {
					// Commands 0 and 1 only redraw. For command 1, tick2 has already switched
					// viewMode.
					case 0:
						if (viewMode == 2)
							drawBattlefield(graphics);
						else if (viewMode == 0)
							drawBoardScene(graphics);
						break;
					case 1:
						if (viewMode == 2)
							drawBattlefield(graphics);
						else if (viewMode == 0)
							drawBoardScene(graphics);
						break;
					// Arrow commands go through checkMove. With a cell selected, it starts the
					// swap toward the cell the cursor moved onto; otherwise it redraws the board.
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
						if (stockHeld) drawStock(graphics);
						break;
					// Selling happens inside this paint. collectRewards changes stock, income and
					// reputation and draws nothing, which is why tick2 only calls repaintNow for
					// command 8.
					case 8:
						collectRewards();
						break;
					case 9:
						drawBoardScene(graphics);
						break;
					// Table commands repaint the hall to show the cleaned or busy table.
					case KEY_NUM1:
					case KEY_NUM2:
					case KEY_NUM3:
					case KEY_NUM4:
					case KEY_NUM5:
					case KEY_NUM6:
						drawBattlefield(graphics);
						break;
					default:
						break;
				}
			}
			break;

			case STATE_SWAP:
				// animFrame rises by 2 per tick in states 13 and 14, so 4 is reached on the second
				// tick.
				if (animFrame >= 4) drawBoardScene(graphics);
				else
					drawAnimatedBoard(graphics);
				break;
			case STATE_SWAP_BACK:
				if (animFrame >= 4) drawBoardScene(graphics);
				else
					drawAnimatedBoard(graphics);
				break;
			// The first two ticks draw the clear frames. From the third tick on, dropTiles
			// collapses and refills the board and scans it again, all inside this paint.
			case STATE_CLEAR:
				if (animFrame >= 3)
					dropTiles(graphics);
				else
					drawAnimatedBoard(graphics);
				break;

			case STATE_GAME_OVER:
				gameOverShown = true;
				drawGameOver(graphics);
				break;
			// findMatch enters this state with idleCount at -1. tick2 counts it up without
			// painting and refills the grid at 5, so that repaint shows the new board.
			case STATE_NO_MOVE:
				if (idleCount < 5) drawNoMove(graphics);
				else drawBoardScene(graphics);
				break;

			case STATE_HELP:
			case STATE_PAUSE_HELP:
				drawHelpText(graphics);
				break;

			case STATE_OPTIONS:
			case STATE_PAUSE_OPTIONS:
				drawOptionsMenu(graphics);
				break;
			case STATE_ABOUT:
			case STATE_PAUSE_ABOUT:
				drawAbout(graphics);
				break;
			case STATE_PAUSED:
				drawPauseScreen(graphics);
				break;

			case STATE_PAUSE_MENU:
				drawPauseMenu(graphics);
				break;

			case STATE_WORK_ENDED:
				drawWorkEnded(graphics);
				break;
			case STATE_SUMMARY:
				drawSummary(graphics);
				break;

			// Painting the day plan itself stops ticking and opens input, so the screen waits for
			// Fire.
			case STATE_DAY_PLAN:
				drawDayPlan(graphics);
				dirty = false;
				inputReady = true;
				break;
			case STATE_SAVING:
				drawSaveProgress(graphics);
				break;
			case STATE_LOAD:
				drawScreen(graphics);
				break;
			case STATE_NOTICE:
				drawNotice(graphics);
				break;
			default:
				break;
		}
		// Every paint restarts run's collection count and also requests a collection itself.
		frameCounter = 0;
		Runtime.getRuntime().gc();
	}

	// Runs the selected main menu entry
	void updateState() {
		// In this method animFrame holds the chosen main menu entry.
		inputReady = false;
		// Entry 0: loadGame refreshes state from the record. A saved state below 4, with nothing
		// saved this session, goes straight to the story; otherwise the overwrite prompt appears
		// first.
		if (animFrame == 0)
		{
			loadGame();
			previousState = state;
			state = previousState;
			if (previousState < STATE_DIALOGUE && !saved)
			{
				animFrame = 0;
				loadOpeningImages();
				state = STATE_STORY;
				dirty = true;
			}
			else
			{
				System.out.println("saved = " + saved);
				state = STATE_OVERWRITE;
				dirty = true;
			}
		} else if (animFrame == 1)
		{
			// Entry 1: a saved state below 4 means the game never reached the stage dialogues, so
			// the no-save notice is shown.
			loadGame();
			previousState = state;
			state = previousState;
			if (previousState < STATE_DIALOGUE)
			{
				state = STATE_NO_SAVE;
				dirty = true;
			} else {
				// With stageDays 0, play resumes at the stage dialogue in the saved state;
				// otherwise it resumes at the day plan with the board images and back buffer
				// ready. loadPlayImages runs while state still equals the saved state.
				if (stageDays == 0) {
					// loadPlayImages must run before loadSinaImages, which writes into the
					// dialogImages array that loadPlayImages allocates.
					loadPlayImages();
					loadSinaImages();
					daySteps = 0;
					stepCounter = 0;
					dialogState = 0;
					// Only stage 140 fills the grid here. The day start fills it again for every
					// stage.
					if (stage == 140) fillGrid();
					repaintNow();
				}
				else
				{
					state = STATE_DAY_PLAN;
					resetRound();
					loadPlayImages();
					loadBadakImages();
					createBackBuffer();
					dirty = true;
				}
			}
		} else if (animFrame == 2)
		{
			animFrame = 0;
			state = STATE_HELP;
			dirty = true;
		} else if (animFrame == 3)
		{
			animFrame = 0;
			state = STATE_OPTIONS;
			dirty = true;
		} else if (animFrame == 4)
		{
			state = STATE_ABOUT;
			dirty = true;
		} else if (animFrame == 5)
		{
			stopTrack();
			midlet.notifyDestroyed();
			dirty = true;
		}
	}

	// Advances the current state by one frame
	void tick2() {
		// run calls this only while dirty is set. Many cases repaint once and clear dirty, so
		// static screens stop ticking until input sets it again, while animated states leave it
		// set.
		switch (state) {
			case 0:
				animFrame++;
				// After reaching 32, animFrame drops back to 30. From then on ticks alternate
				// between drawing at 31 and skipping at 32.
				if (animFrame < 32) {
					repaintNow();
				} else {
					animFrame = 30;
					dirty = false;
				}
				// Keys are accepted from the intro's second frame on.
				if (animFrame == 2) inputReady = true;
				break;

			case STATE_MENU:
				repaintNow();
				dirty = false;
				break;

			case STATE_STORY:
				// Two steps per tick, so the story runs 66 ticks before animFrame exceeds 130.
				animFrame += 2;
				if (animFrame > 130)
				{
					// Same new-game setup as the right soft key in keyPressed, done here when the
					// story finishes on its own.
					inputReady = false;
					animFrame = 0;
					reputation = 50;
					salesLeft = 100000;
					dialogState = 0;
					stepCounter = 0;
					lives = 3;
					sceneMode = 0;
					daySteps = 0;
					cursorCol = 3;
					cursorRow = 3;
					savedPosition[0] = 0;
					savedPosition[1] = 0;
					state = STATE_TUTORIAL;
					stage = 3;
					// state must be 3 before loadPlayImages runs, because only then does it
					// allocate and load the tutorial and badge image arrays.
					loadPlayImages();
					buildBackground();
				} else repaintNow();
				break;

			case STATE_TUTORIAL:
				inHall = false;
				// storyTrack is passed as the track number. The track is started only when it
				// differs from currentTrack.
				if (soundOn > 0 && currentTrack != storyTrack) playTrack(storyTrack);

				// Recorded on every tick so that a pause or showNotify can restore the dialog
				// position.
				savedPosition[0] = stepCounter;
				savedPosition[1] = dialogState;

				// Step 24 is the hall practice. advanceTick runs its guests and timers and moves
				// to step 25 after enough steps.
				if (dialogState == 24)
					advanceTick();
				else if (dialogState == 37 || dialogState == 38
						|| dialogState == 39
						|| dialogState == 46
						|| dialogState == 52
						|| dialogState == 53)
				{
					// On board steps the counter keeps running, and drawBoardScene uses it to
					// blink its prompt. It stops while the stock screen is held.
					if (!stockHeld) {
						stepCounter++;
						repaintNow();
					}
				}
				else if (dialogState == 43)
				{
					// Step 43 moves on to 44 by itself once stepCounter passes 5.
					stepCounter++;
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
			case STATE_DIALOGUE:
				inHall = false;
				if (soundOn > 0 && currentTrack != storyTrack) playTrack(storyTrack);

				savedPosition[0] = stepCounter;
				savedPosition[1] = dialogState;

				repaintNow();
				dirty = false;
				break;
			case STATE_ENDING:
				savedPosition[0] = stepCounter;
				savedPosition[1] = dialogState;

				// The ending pages are redrawn until step 10. After that, the game returns to the
				// menu.
				if (dialogState < 10)
				{
					repaintNow();
				} else
				{
					// Images are released before the menu images load. state is set to 1
					// afterwards because unloadImages hands back to state 5.
					unloadImages();
					buildMenuBackground();
					animFrame = 0;
					stepCounter = 0;
					state = STATE_MENU;
					repaintNow();
					inputReady = true;
				}
				dirty = false;
				break;

			case STATE_OVERWRITE:
				repaintNow();
				dirty = false;
				break;

			case STATE_NO_SAVE:
				repaintNow();
				dirty = false;
				break;

			// Starts a day: resets the round, sets three hints, builds the board background and
			// grid, and selects the board view. The repaint happens while state is still 10.
			case STATE_DAY_START:
				resetRound();
				lives = 3;
				createBackBuffer();
				fillGrid();
				viewMode = 0;
				repaintNow();
				state = STATE_PLAYING;
				System.out.println("case GAME_READY:");
				break;
			case STATE_PLAYING:
				// In-game music, except during these scripted scenes
				if (soundOn > 0 && currentTrack != gameTrack
						&& dialogState != 37 && dialogState != 38
						&& dialogState != 39
						&& dialogState != 40
						&& dialogState != 41)
					playTrack(gameTrack);
				// tick runs the day clock, orders and hall before the pending command. It may
				// change state itself, for example to game over or work ended.
				tick();

				if (commandPending)
				{
					commandPending = false;

					switch (command)
					{
						case 0:
							if (viewMode == 2)
								repaintNow();
							else if (viewMode == 0)
								repaintNow();
							break;
						case 1:
							// Toggle between board and hall
							if (viewMode == 0) {
								viewMode = 2;
								holdTimer = 0;
								repaintNow();
							}
							else if (viewMode == 2)
							{
								viewMode = 0;
								repaintNow();
							}
							break;
						case 2:
							// Left moves within the row. With nothing selected it wraps from
							// column 0 to column 5; with a cell selected at the edge, the command
							// does nothing. Right, up and down below follow the same rule at their
							// own edges.
							if (viewMode == 0 && (selectedIndex < 0 || cursorCol > 0))
							{
								// When a cell is selected, this cursor move is followed by
								// checkMove in paint, which swaps the selected cell with the cell
								// the cursor has just moved onto.
								if (cursorCol > 0) cursorCol--;
								else if (selectedIndex < 0) cursorCol = 5;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 3:
							if (viewMode == 0 && (selectedIndex < 0 || cursorCol < 5))
							{
								if (cursorCol < 5) cursorCol++;
								else if (selectedIndex < 0) cursorCol = 0;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 4:
							if (viewMode == 0 && (selectedIndex < 0 || cursorRow > 0))
							{
								if (cursorRow > 0) cursorRow--;
								else if (selectedIndex < 0) cursorRow = 7;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 5:
							if (viewMode == 0 && (selectedIndex < 0 || cursorRow < 7))
							{
								if (cursorRow < 7) cursorRow++;
								else if (selectedIndex < 0) cursorRow = 0;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 6:
							// Select or deselect the cell under the cursor
							if (viewMode == 0)
							{
								if (selectedIndex < 0)
									selectedIndex = cursorRow * 6 + cursorCol;
								else selectedIndex = -1;
								holdTimer = 0;
								repaintNow();
							}
							break;
						case 7:
							if (stockHeld)
							{
								stockShown = 1;
								repaintNow();
								dirty = false;
							}
							break;
						case 8:
							// The repaint runs collectRewards in paint. Zeroing orderSizes[0]
							// afterwards also empties the front order when collectRewards found
							// too little stock.
							if (orderTimers[0] > 0 && orderCount > 0 && orderSizes[0] > 0) {
								repaintNow();
								orderSizes[0] = 0;
							}
							break;
						case 9:
							// keyPressed zeroes stepCounter, so the first repaint shows
							// helpImages[0] and the fifth ends the hint in drawHint.
							stepCounter++;
							repaintNow();
							// Re-arming commandPending makes this command run again on a later
							// tick.
							if (countdown == HOLD_DELAY)
							{
								commandPending = true;
							}
							break;
						case KEY_NUM1:
						case KEY_NUM2:
						case KEY_NUM3:
						case KEY_NUM4:
						case KEY_NUM5:
						case KEY_NUM6:
							// command 49 to 54 map to slots 0 to 5 of row hallFloor, so
							// hallFloor must stay within 0 to 2. A positive count with no kind is
							// decremented, and its dirt timer is cleared once the count reaches 0.
							if (tableDirt[hallFloor][command - KEY_NUM1] > 0
									&& tableGuests[hallFloor][command - KEY_NUM1] <= 0)
							{
								tableDirt[hallFloor][command - KEY_NUM1]--;
								if (tableDirt[hallFloor][command - KEY_NUM1] <= 0)
									dirtTimers[hallFloor][command - KEY_NUM1] = 0;
								repaintNow();
							} else if (tableGuests[hallFloor][command - KEY_NUM1] > 0) {
								// Gives 1 to 6, with command 49 giving 1, so the value never
								// equals the initial 0.
								busyTable = command - KEY_NUM0;
								repaintNow();
							} else {
								dirtTimers[hallFloor][command - KEY_NUM1] = 0;
								repaintNow();
							}
							break;
						default:
							break;
					}
				}
				break;

			case STATE_SWAP:
				animFrame += 2;
				if (animFrame >= 4)
				{
					state = STATE_PLAYING;
					System.out.println("case BLOCK_MOVE:");
					animFrame = 0;
					// swapTiles runs with state 12, so scanForMatches leaves state at 15 for a
					// clear or at 14 for a swap back. savedState carries that result across the
					// repaint.
					swapTiles(cursorRow * 6 + cursorCol);
					// state is set to 13 only around this repaintNow and then put back to
					// STATE_PLAYING. Paint takes the state 13 path while the next tick
					// runs state 12.
					savedState = state;
					state = STATE_SWAP;
					repaintNow();
					state = savedState;
				} else repaintNow();
				break;
			case STATE_SWAP_BACK:
				animFrame += 2;
				if (animFrame >= 4)
				{
					// state is still 14 here, so swapTiles only puts the tiles back and does not
					// scan.
					swapTiles(cursorRow * 6 + cursorCol);
					matchFound = 0;
					savedState = state;
					state = STATE_SWAP_BACK;
					repaintNow();
					animFrame = 0;
					state = STATE_PLAYING;
					System.out.println("case RETURN_MOVE:");
					selectedIndex = -1;
					findMatch();
				} else repaintNow();
				break;
			case STATE_CLEAR:
				animFrame++;
				if (animFrame >= 3)
				{
					repaintNow();
					animFrame = 0;
					// At tutorial step 39, the first clear returns to the dialog at step 41.
					if (dialogState == 39) {
						dialogState = 41;
						stepCounter = 0;
						state = STATE_TUTORIAL;
					}
				}
				else repaintNow();
				break;

			case STATE_GAME_OVER:
				// resumeTrack starts the game-over track without rewinding, and active stops it
				// from being started again on every tick.
				if (active && soundOn > 0 && currentTrack != overTrack)
				{
					resumeTrack(overTrack);
					active = false;
				}
				// Counts ticks on this screen. The right soft key leaves the screen only after
				// more than five.
				stepCounter++;
				repaintNow();
				break;
			case STATE_NO_MOVE:
				idleCount++;
				if (idleCount >= 5)
				{
					fillGrid();
					repaintNow();
					state = STATE_PLAYING;
					System.out.println("case GAME_NOMOVE:");
					// The no-move image is released once the board is refilled, and
					// loadNoMoveImage loads it again next time.
					noMoveImage = null;
				}
				break;
			case STATE_HELP:
			case STATE_PAUSE_HELP:
				repaintNow();
				dirty = false;
				inputReady = true;
				break;

			case STATE_OPTIONS:
			case STATE_PAUSE_OPTIONS:
				repaintNow();
				dirty = false;
				break;
			case STATE_ABOUT:
			case STATE_PAUSE_ABOUT:
				repaintNow();
				dirty = false;
				break;
			case STATE_PAUSED:
				stopTrack();
				repaintNow();
				dirty = false;
				break;

			case STATE_PAUSE_MENU:
				stopTrack();
				repaintNow();
				dirty = false;
				break;

			case STATE_WORK_ENDED:
				repaintNow();
				dirty = false;
				break;
			case STATE_SUMMARY:
				repaintNow();
				dirty = false;
				break;

			case STATE_DAY_PLAN:
				inHall = false;
				repaintNow();
				dirty = false;
				inputReady = true;
				break;
			case STATE_SAVING:
				// The day is committed once idleCount passes 10. The count continues from whatever
				// value idleCount held on entry to this state.
				idleCount++;
				repaintNow();
				if (idleCount > 10) {
					stageDays++;
					dayNumber++;
					accImages = null;
					advanceStage();
					// stageDays was just incremented, so this holds unless advanceStage cleared it
					// for a new stage, whose dialogue (state 4) or ending (state 5) then follows.
					if (stageDays > 0) state = STATE_DAY_PLAN;
					// Saving after the state change stores the screen that follows the day, so the
					// record reflects where play continues.
					saveGame();
					saved = true;
					inputReady = true;
					dirty = true;
				}
				break;

			case STATE_NOTICE:
				repaintNow();
				dirty = false;
				break;
			default:
				break;
		}
	}

	int hallFloorChanged;

	/**
	 * Handles a key according to state. Most branches only set dirty, command, commandPending or
	 * animFrame for tick2 to act on. Some load images, repaint, save or exit directly on the
	 * calling thread.
	 */
	protected void keyPressed(int keyCode)
	{		
		switch (state) 
		{
		case 0:
			if (inputReady)
			{
				// The right soft key skips the intro to frame 30. Once the intro is at frame 30 or
				// later, any key opens the menu.
				if (animFrame < 30 && keyCode == KEY_SOFT_RIGHT) {
					animFrame = 30;
					return;
				}
				if (animFrame >= 30) {
					state = 0;
					inputReady = false;
					dirty = false;
					// Preselects 'start' when the saved state is 1 to 3, and 'continue' otherwise.
					if (savedState >= STATE_MENU && savedState < STATE_DIALOGUE) {
						animFrame = 0;
					} else {
						animFrame = 1;
					}
					
					loadMenuImages();
					return;
				}
			}
			break;
		case STATE_MENU:
			if (inputReady)
			{
				switch (keyCode)
				{
				// The left soft key and Fire run the highlighted entry.
				case KEY_SOFT_LEFT:
				case KEY_FIRE:
					inputReady = false;
					command = keyCode;
					updateState();
					return;
				// Down and Up wrap around the six entries 0 to 5.
				case KEY_DOWN:
					if (animFrame < 5) {
						animFrame++;
						dirty = true;
						return;
					}
					animFrame = 0;
					dirty = true;
					return;
				case KEY_UP:
					if (animFrame > 0) {
						animFrame--;
						dirty = true;
						return;
					}
					animFrame = 5;
					dirty = true;
					return;
				case KEY_NUM1:
				case KEY_NUM2:
				case KEY_NUM3:
				case KEY_NUM4:
				case KEY_NUM5:
				case KEY_NUM6:
					inputReady = false;
					// Digits '1' to '6' select rows 0 to 5; for example '3' (51) gives row 2.
					// command keeps the raw key code.
					animFrame = keyCode - KEY_NUM1;
					command = keyCode;
					updateState();
					break;
				default:
					break;
				}
				return;
			}
			break;
		case STATE_STORY:
			switch (keyCode)
			{
			case KEY_SOFT_RIGHT:
				// A new game can start only once animFrame is past 3. It begins with reputation
				// 50, 100000 sales to make and 3 lives.
				if (animFrame > 3)
				{
					dirty = false;
					inputReady = false;
					animFrame = 0;
					reputation = 50;
					salesLeft = 100000;
					lives = 3;
					sceneMode = 0;
					stepCounter = 0;
					dialogState = 0;
					daySteps = 0;
					cursorCol = 3;
                    cursorRow = 3;
					savedPosition[0] = 0;
					savedPosition[1] = 0;
					state = STATE_TUTORIAL;
					stage = 3;
					
					loadPlayImages();
					buildBackground();
					
					dirty = true;
				}
				break;
			default:
				break;
			}	
			return;
		case STATE_TUTORIAL:
			switch (keyCode)
			{
			// The right soft key opens the plain pause screen and the left soft key opens the
			// pause menu. Both remember the state to resume.
			case KEY_SOFT_RIGHT:
				pausedFlag = 1;
				dirty = false;
				pausedState = state;
				state = STATE_PAUSED;
				dirty = true;
				return;
			case KEY_SOFT_LEFT:
				pausedState = state;
				animFrame = 0;
				state = STATE_PAUSE_MENU;
				dirty = true;
				break;
			// Fire moves the tutorial on only after run has set finished and input is ready. Steps
			// 9, 13, 17, 45 and 51 just count up; every other step either has its own action below
			// or pages the current line.
			case KEY_FIRE:
				if (finished && inputReady)
				{
					if (dialogState != 9 && dialogState != 13 && dialogState != 17 && dialogState != 45 && dialogState != 51)
					{
						// Step 37 starts the board practice at step 38.
						if (dialogState == 37)
						{
							stepCounter = 0;
							dialogState++;
							repaintNow();
							dirty = true;
						}
						else if (dialogState == 38)
						{
							// Step 38 preselects cell 21, at row 3, column 3, for the swap
							// practice.
							selectedIndex = 21;
							repaintNow();
							dialogState++;
						}
						else if (dialogState == 62)
						{
							// Step 62 ends the script and starts the stage 3 practice round on a
							// fresh grid in state 12.
							inputReady = false;
							loadSinaImages();
							state = STATE_PLAYING;
							stage = 3;
							daySteps = 0;
							stepCounter = 0;
							resetRound();
							fillGrid();
							command = 0;
							repaintNow();
							dirty = true;
						}
						else if (dialogState == 58)
						{
							// Step 58 moves past 59 to step 60 behind a curtain close and open.
							inputReady = false;
							dialogState++;
							
							if (dialogState == 59) {
								dialogState++;
							}
							
							stepCounter = 0;
							animateForward();
							animateBackward();
							sceneMode = 0;
							dirty = true;
						}
						else if (dialogState == 77)
						{
							// Step 77 saves with stage 140 and stageDays 0, then plays the curtain
							// with state briefly set back to 3, because paint draws the curtain
							// only in its tutorial branch.
							inputReady = false;
							state = STATE_DIALOGUE;
							stage = 140;
							loadSinaImages();
							dialogImages[1] = null;
							stageDays = 0;
							saveGame();
							active2 = true;
							daySteps = 0;
							
							state = STATE_TUTORIAL;
							animateForward();
							animateBackward();
							state = STATE_DIALOGUE;
							
							stepCounter = 0;
							dialogState = 0;
							sceneMode = 0;
							resetRound();
							fillGrid();
							dirty = true;
						}
						else if (dialogState == 76)
						{
							// Step 76 is a message box; here Fire only counts stepCounter.
							stepCounter++;
							dirty = true;
						}
						else if (dialogState != 21 && dialogState != 27)
						{
							// Step 24 switches the scene to the hall view for the cleaning
							// practice.
							if (dialogState == 24)
							{
								inputReady = false;
								sceneMode = 3;
								repaintNow();
								dirty = true;
							}
							else if (dialogState == 34)
							{
								// Step 34 loads the board images, builds the board background and
								// grid, and moves on to step 35.
								inputReady = false;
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
								inputReady = false;
								repaintNow();
							}
							else if (dialogState == 42)
							{
								// Step 42 queues the practice order, which in the tutorial is
								// always three of kind 0, and jumps to step 46.
								inputReady = false;
								badgeImages = null;
								repaintNow();
								bubbleTimer = 1;
								makeOrder();
								orderCount = 1;
								repaintNow();
								stepCounter = 0;
								dialogState = 46;
								dirty = true;
							}
							else if (dialogState != 9 && dialogState != 13 && dialogState != 17 && dialogState != 45 && dialogState != 51 && dialogState != 76
									&& dialogState != 10 && dialogState != 14 && dialogState != 18 && dialogState != 46 && dialogState != 52)
							{
								inputReady = false;
								// A negative stepCounter at step 4 means its text has finished.
								// openingImages[1] is then released and the background is rebuilt
								// without it.
								if (dialogState == 4 && stepCounter < 0)
								{
									openingImages[1] = null;
									buildBackground();
								}
								// Together with drawScene's own increment after each paint, every
								// Fire moves stepCounter by two, which is one 20-character page. A
								// finished line leaves -2, drawScene makes it -1, and this Fire
								// makes it 0, the first page of the next line.
								stepCounter++;
								dirty = true;
							}
						}
						else
						{
							// Steps 21 and 27 move to the next step behind a curtain close and
							// open.
							inputReady = false;
							dialogState++;
							stepCounter = 0;
							animateForward();
							animateBackward();
							sceneMode = 0;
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
				
				// These are reset after every Fire, even one that did nothing, so the next Fire
				// again waits 200 ms.
				finished = false;
				elapsedStart = -1L;
				return;
			case KEY_UP:
				// Up is the only move allowed at step 39. It queues command 4 in state 12, so with
				// the cursor at row 3, column 3, the selected cell 21 swaps with cell 15 above it.
				if (dialogState == 39) {
					inputReady = false;
					state = STATE_PLAYING; 
					System.out.println("case KEY_UP:");
					animFrame = 0; 
					command = 4;
					commandPending = true;
					return;
				}
				return;
			case KEY_STAR:
				// '*' at step 46 clears the queued practice order and moves on.
				if (dialogState == 46)
				{
					orderCount = 0;
					stepCounter = 0;
					dialogState++;    
					dirty = true;
					return;
				}
				return;
			case KEY_NUM0:
				// '0' at step 46 shows the stock screen for as long as it is held.
				if (dialogState == 46)
				{
					stockHeld = true;
					repaintNow();
					dirty = true;
					return;
				}
				return;
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
				if (dialogState == 24)
				{
					// In step 24, the digits '1' to '6' address row 0, columns 0 to 5.
					// busyTable is one-based, so '2' (50) addresses column 1 and sets
					// busyTable to 2.
					if (tableDirt[0][keyCode - KEY_NUM1] > 0 && tableGuests[0][keyCode - KEY_NUM1] <= 0)
					{ 
						tableDirt[0][keyCode - KEY_NUM1]--;
						repaintNow();
						return;
					}
					if (tableGuests[0][keyCode - KEY_NUM1] > 0)
					{
						busyTable = keyCode - KEY_NUM0;
						if (keyLocked == 0) {
							repaintNow();
							return;
						}
					}
					return;
				}
				// At step 10, only '1' moves the script on.
				if (dialogState == 10 && keyCode == KEY_NUM1)
				{
					dialogState++;					
					dirty = true;
					return;
				}	
				return;
			case KEY_NUM7:
				// '7' at step 14 switches to floor 1, which drawScene then shows.
				if (dialogState == 14)
				{
					hallFloor = 1;
					inputReady = false;
					dialogState++;
					dirty = true;
					return;
				}
				return;
			case KEY_NUM8:
				// '8' at step 52 starts the hint demo. findMatch picks the cell, and countdown
				// makes drawBoardScene call drawHint.
				if (dialogState == 52)
				{
					inputReady = false;
					findMatch();
					countdown = HOLD_DELAY;
					stepCounter = 0;
					dialogState++;
					dirty = true;
					return;
				}				
				return;
			case KEY_NUM9:
				if (dialogState == 18)
				{
					hallFloor = 0;
					inputReady = false;
					dialogState++;
					dirty = true;
					return;
				}
				return;
			default:
				break;
			}
			return;
		case STATE_DIALOGUE:
			switch (keyCode)
			{
			case KEY_SOFT_RIGHT:
				pausedFlag = 1;
				dirty = false;
				pausedState = state;
				state = STATE_PAUSED;
				dirty = true;
				return;
			case KEY_SOFT_LEFT:
				pausedState = state;
				animFrame = 0;
				state = STATE_PAUSE_MENU;
				dirty = true;
				break;
			case KEY_FIRE:
				// Stage dialogues also wait for finished. The conditions below list, per stage,
				// the step at which the dialogue is over and the day begins, and the steps that
				// only page text.
				if (finished)
				{
					if (inputReady)
					{
						// Stages 147 and 149 show a company box at step 1, which Fire passes.
						if (dialogState == 1 && (stage == 147 || stage == 149))
						{
							dialogState++;
							stepCounter = 0;
							dirty = true;
						}
						else if (dialogState >= 11 && stage == 140 || dialogState >= 20 && stage == 141 || dialogState >= 16 && stage == 142
								|| dialogState == 4 && stage == 143 || dialogState == 3 && stage > 143 && stage < 147
								|| dialogState == 3 && stage == 148 || dialogState == 4 && (stage == 147 || stage == 149))
						{
							// The goal box of stages 140 to 142 moves dialogState on at each paint, so
							// any step past it starts the day.
							saveGame();
							active2 = true;
							openingImages = null;
							loadBadakImages();
							state = STATE_DAY_START;
							dirty = true;
						}
						else if (dialogState == -1)
						{
							// -1 is a waiting step that the next Fire turns into 0.
							dialogState++;
							dirty = true;
						}
						else if (stage == 141 && dialogState == 1)
						{
							// At stage 141 step 1, the scene changes behind a curtain. state is
							// set to 3 only for the curtain repaints.
							inputReady = false;
							stepCounter = 0;
							dialogState++;
							buildBackground();
							state = STATE_TUTORIAL;
							animateForward();
							animateBackward();
							state = STATE_DIALOGUE;
							sceneMode = 0;
							fillGrid();
							dirty = true;
						}
						else if (dialogState < 11 && stage == 140 || dialogState < 20 && stage == 141 || dialogState < 16 && stage == 142
								|| dialogState < 4 && stage == 143 || dialogState < 3 && stage > 143 && stage < 147 || dialogState < 3 && stage == 148
								|| (dialogState == 0 || dialogState == 2) && (stage == 147 || stage == 149))
						{
							// drawAchievement does not step stepCounter, so each Fire adds two for
							// one 20-character page. A negative value means the line has finished,
							// and the next line starts at 0.
							inputReady = false;
							if (stepCounter < 0) {
								stepCounter = 0;
							} else {
								stepCounter += 2;
							}
							// At stages 147 and 149 drawDialogPage does not advance the step, so
							// paging does it here once stepCounter passes 2.
							if (stepCounter > 2 && (stage == 147 || stage == 149)) {
								dialogState++;
							}
							dirty = true;
						}
					}
					finished = false;
					elapsedStart = -1L;
					return;
				}
				break;
			default:
				break;
			}
			return;
		case STATE_ENDING:
			switch (keyCode)
			{
			case KEY_SOFT_RIGHT:
				pausedFlag = 1;
				dirty = false;
				pausedState = state;
				state = STATE_PAUSED;
				repaintNow();
				break;
			case KEY_SOFT_LEFT:
				pausedState = state;
				animFrame = 0;
				state = STATE_PAUSE_MENU;
				dirty = true;
				return;
			case KEY_FIRE:
				// Fire pages the farewell text until step 10. After that it saves, and the next
				// tick2 frees the images and returns to the menu.
				if (dialogState < 10) {
					inputReady = false;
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
				inputReady = false;
				dirty = true;
				return;
			default:
				break;
			}
			break;
		case STATE_OVERWRITE:			
			 switch (keyCode)
			 {
			 case KEY_SOFT_RIGHT:
				inputReady = true;
				state = STATE_MENU;
				dirty = true;
				return;
			 // '1' confirms. resetGame writes a fresh record, stock and orders are cleared, and
			 // the story begins.
			 case KEY_NUM1:
	            resetGame();
	            animFrame = 0;
	            resetGame();
			    storeSaveRecord();
				loadOpeningImages();
				state = STATE_STORY;
				dirty = true;
				active2 = false;
				orderCount = 0;	
				hallFloorChanged = 0;
				for (int i = 0; i < 6; i++) {
					cardBuffer[i] = 0;
				}
				break;
			 default:
				break;
			 }
			 return;
		case STATE_NO_SAVE:
			 switch (keyCode)
			 {
			 case KEY_SOFT_RIGHT:
				inputReady = true;
				animFrame = 1; 
				state = STATE_MENU; 
				dirty = true;
				break;
			 default:
				break;
			 }
			 return;
		case STATE_PLAYING:
			 switch (keyCode)
			 {
			 case KEY_SOFT_RIGHT:
				pausedFlag = 1;
				dirty = false;				
				pausedState = state;
				state = STATE_PAUSED;
				dirty = true;
				return;
			 case KEY_SOFT_LEFT:
				pausedState = state;
				animFrame = 0;
				state = STATE_PAUSE_MENU;
				dirty = true;
				return;
			 // Directions and Fire only set command; tick2 applies it on its next pass.
			 case KEY_FIRE:
				command = 6;
				commandPending = true;
				return;
			 case KEY_RIGHT:
				command = 3; 
				commandPending = true;
				return;
			 case KEY_LEFT:
				command = 2;
				commandPending = true;
				return;
			 case KEY_DOWN:
				command = 5;	
				commandPending = true;
				return;	
			 case KEY_UP:
				command = 4;	
				commandPending = true;
				return;	
			 case KEY_POUND:
				// '#' toggles the hall, except when countdown is 3 or stage is 3.
				if (countdown != 3 && stage != 3)
				{
					inHall = !inHall;
					command = 1;
					commandPending = true;
					return;
				}
				break;
			 // '*' sells the front order, but only while the board rather than the hall is shown.
			 case KEY_STAR:
				if (!inHall)
				{
					command = 8;
					commandPending = true;
					return;
				}
				break;
			 // '0' shows the stock screen for as long as it is held, and keyReleased ends it.
			 case KEY_NUM0:
				 command = 7;				 
				 animTick = 1;
				 stockHeld = true;
				 repaintNow();
				 commandPending = true;
				 return;
			 // Digits 1 to 6 act on tables only in the hall view, where they become commands 49 to
			 // 54.
			 case KEY_NUM1:
			 case KEY_NUM2:
			 case KEY_NUM3:
			 case KEY_NUM4:
			 case KEY_NUM6:
				 if (viewMode == 2)
				 {
					 command = keyCode;	 
					 commandPending = true;
				 }
				 break;
			 case KEY_NUM5:
				 if (viewMode == 2)
				 {
					 command = keyCode;	 
					 commandPending = true;
					 return;
				 }
				 break;
			 case KEY_NUM7:
				// '7' raises hallFloor: up to 2 from stage 147 on, otherwise only to 1 and only
				// past stage 140. '9' lowers it toward 0.
				if (viewMode == 2)
				{
					if (stage >= 147 && hallFloor < 2)
					{
						hallFloor++;							
						hallFloorChanged = 1;
						repaintNow();
						return;
					}
					if (stage > 140 && hallFloor < 1)
					{
						hallFloor = 1;
						hallFloorChanged = 1;
						repaintNow();
						return;
					}
				}
				break;
			 case KEY_NUM8:
				 // '8' costs a life. It works only while lives remain and viewMode is 0, and it
				 // restarts countdown at HOLD_DELAY.
				 if (lives > 0 && viewMode == 0)
				 {
					 command = 9;	 
					 lives--;
					 findMatch();  
					 stepCounter = 0;
					 countdown = HOLD_DELAY;
					 commandPending = true;
					 return;
				 }
				 break;
			 // '9' lowers the floor toward 0 in the hall view.
			 case KEY_NUM9:
				if (viewMode == 2 && hallFloor > 0)
				{
					hallFloor--;
					hallFloorChanged = 1;
					repaintNow();
					return;
				}
				break;
			 default:
				break;
			 }
			 return;
		case STATE_GAME_OVER:
			 // After more than five ticks, the right soft key frees the images and returns to the
			 // menu with 'continue' highlighted.
			 if (stepCounter > 5 && keyCode == KEY_SOFT_RIGHT) {
				 dirty = false;
				 unloadImages();
				 buildMenuBackground(); 
				 animFrame = 1;
				 stepCounter = 0;
				 state = STATE_MENU;
				 dirty = true;
				 inputReady = true;
				 active = true;
				 gameOverShown = false;
				 orderCount = 0;
				 stage = 0;
				 countdown = 0;	
				 hallFloorChanged = 0;
				 for (int i = 0; i < 6; i++) {
					 cardBuffer[i] = 0;
				 }
				 return;
		      }	
			  break;
		// 100 returns to menu state 1 with highlight 2. 110 returns to state 119. Left and Right
		// page animFrame through 0 to 15.
		case STATE_HELP:
		case STATE_PAUSE_HELP:
			 switch (keyCode)
			 {
			 case KEY_SOFT_RIGHT:
				command = 0;
				if (state == STATE_HELP) {
					animFrame = 2;
					inputReady = true;
					state = STATE_MENU;
					dirty = true;
					return;
				}
				animFrame = 1;
				state = STATE_PAUSE_MENU;
				dirty = true;
				break;
			 case KEY_RIGHT:
				 if (animFrame < 15) {
					 animFrame++;
					 dirty = true;
					 return;
				 }
				 break;
			 case KEY_LEFT:
				 if (animFrame > 0) {
					 animFrame--;
				 }
				 dirty = true; 
				 return;
			 default:
				 break;
			 }
			 return;
		case STATE_OPTIONS:
		case STATE_PAUSE_OPTIONS:
			 switch (keyCode)
			 {
			 case KEY_SOFT_RIGHT:
				command = 0;
				// The settings are copied into saveData before storeSaveRecord, so the stored values
				// match what is on screen.
				saveData[0] = soundOn;
				saveData[1] = keyLocked;
				saveData[2] = graphicsOption;
				storeSaveRecord();
				if (state == STATE_OPTIONS) {
					animFrame = 3;
					inputReady = true;
					state = STATE_MENU;
					inputReady = true;
					dirty = true;
					return;
				}
				animFrame = 2;
				state = STATE_PAUSE_MENU;
				dirty = true;
				break;
			 // The box has two rows: animFrame 0 for sound and 2 for frame pacing. Fire and Right
			 // toggle the highlighted value between 0 and 1, and Left does the same in the other
			 // direction.
			 case KEY_FIRE:
			 case KEY_RIGHT:
				if (animFrame == 0) {
					if (soundOn < 1) {
						soundOn++;
					} else {
						soundOn = 0;
					}
					dirty = true;
					return;
				}
				if (animFrame == 2) {
					if (graphicsOption < 1) {
						graphicsOption++;
					} else {
						graphicsOption = 0;
					}
					dirty = true;
					return;
				}
				break;
			 case KEY_LEFT:
				if (animFrame == 0) {
					if (soundOn > 0) {
						soundOn--;
					} else {
						soundOn = 1;
					}
					dirty = true;
					return;
				}
				if (animFrame == 2) {
					if (graphicsOption > 0) {
						graphicsOption--;
					} else {
						graphicsOption = 1;
					}
					dirty = true;
					return;
				}
				break;
			 case KEY_DOWN:
				if (animFrame < 2) {
					animFrame += 2;
					dirty = true;
					return;
				}
				animFrame = 0;
				dirty = true;
				return;
			 case KEY_UP:
				if (animFrame > 0) {
					animFrame -= 2;
					dirty = true;
					return;
				}
				animFrame = 2;
				dirty = true;
				return;
			 default:
				break;
			 }
			 return;
		case STATE_ABOUT:
		case STATE_PAUSE_ABOUT:
			 switch (keyCode)
			 {
			 // Returns to the main menu with 'about' highlighted, or to the pause menu with entry
			 // 2 highlighted.
			 case KEY_SOFT_RIGHT:
				command = 0;
				if (state == STATE_ABOUT) {
					animFrame = 4;
					inputReady = true;
					state = STATE_MENU;
					inputReady = true;
					dirty = true;
					return;
				}
				animFrame = 2;
				state = STATE_PAUSE_MENU;
				dirty = true;
				break;
			 default:
				break;
			 }
			 return;
		// Resumes the state saved in pausedState when pause began. stepCounter and dialogState come
		// back from savedPosition.
		case STATE_PAUSED:
			 switch (keyCode) {
			 case KEY_SOFT_RIGHT:
				pausedFlag = 0;
				state = pausedState;
				stepCounter = savedPosition[0];
				dialogState = savedPosition[1];
				dirty = true;			
				command = 0;
				commandPending = true;
				break;
			 default:
				break;
		    }
			return;
		case STATE_PAUSE_MENU:
			 // Entries 0 to 4 are resume, help, options, main menu and exit. The right soft key
			 // and '1' resume at once, and '2' to '5' pick entries 1 to 4 directly.
			 switch (keyCode) {
			 case KEY_SOFT_RIGHT:
			 case KEY_NUM1:
			    pausedFlag = 0;	
				state = pausedState;
				stepCounter = savedPosition[0];
				dialogState = savedPosition[1];
				dirty = true;		
				command = 0;
				commandPending = true;
				return;
			 case KEY_SOFT_LEFT:
			 case KEY_FIRE:
			    if (animFrame == 0) {
			    	pausedFlag = 0;	
					state = pausedState;
					stepCounter = savedPosition[0];
					dialogState = savedPosition[1];	
					
					// Music restarts on resume only when sound is on and viewMode is 2.
					if (soundOn > 0 && viewMode == 2) {
						playTrack(gameTrack);
					}
					dirty = true;
					command = 0;
					commandPending = true;					
		            return;
		         }
			    
		         if (animFrame == 1) {
		            animFrame = 0;
		            state = STATE_PAUSE_HELP;
		            dirty = true;
		            return;
		         }
		         
		         if (animFrame == 2) {
		            animFrame = 0;
		            state = STATE_PAUSE_OPTIONS;
		            dirty = true;
		            return;
		         }
		         
		         // Going back to the main menu drops the dialog position and the images. The game
		         // is left as of its last save, which loadGame reads again from the menu.
		         if (animFrame == 3) {
					savedPosition[0] = 0;
					savedPosition[1] = 0;
					orderCount = 0;
		            inputReady = false;
		            dirty = false;
		            unloadImages();
		            buildMenuBackground();
		            animFrame = 0;
		            state = STATE_MENU;
		            dirty = true;
		            inputReady = true;
		            stage = 0;
		            countdown = 0;
		            hallFloorChanged = 0;
		            return;
		         }
		         
		         if (animFrame == 4) {
		            midlet.notifyDestroyed();
		            dirty = true;
		            return;
		         }
				 break;
			 case KEY_DOWN:
		         if (animFrame < 4) {
		            animFrame++;
		            dirty = true;
		            return;
		         }
		         animFrame = 0;
		         dirty = true;
		         return;
			 case KEY_UP:
		         if (animFrame > 0) {
		            animFrame--;
		            dirty = true;
		            return;
		         }
		         animFrame = 4;
		         dirty = true;
		         break;
			 case KEY_NUM2:
				 animFrame = 0;
				 state = STATE_PAUSE_HELP;
				 dirty = true;
				 return;
			 case KEY_NUM3:
				 animFrame = 0;
				 state = STATE_PAUSE_OPTIONS;
				 dirty = true;
				 return;
			 case KEY_NUM4:
				 savedPosition[0] = 0;
				 savedPosition[1] = 0;
				 orderCount = 0;
				 inputReady = false;
				 dirty = false;
				 unloadImages();
				 buildMenuBackground();
				 animFrame = 0;
				 state = STATE_MENU;
				 dirty = true;
				 inputReady = true;
				 stage = 0;
				 countdown = 0;
				 hallFloorChanged = 0;
				 return;
			 case KEY_NUM5:
				 // The thread is stopped before the MIDlet is asked to end.
				 stopThread();
				 midlet.notifyDestroyed();
				 dirty = true;
				 return;
			 default:
				 break;
		      }	
			 return;
		case STATE_WORK_ENDED:
			 switch (keyCode) {
			 // Fire loads the summary images and moves to the summary.
			 case KEY_FIRE:
				 loadSummaryImages();
				 state = STATE_SUMMARY;
				 dirty = true;
				 workEndedShown = false;
				 break;
			 default:
				 break;
			 }
			 return;
		case STATE_SUMMARY:
			 switch (keyCode) {
			 // Fire starts the save screen; any other key stops ticking.
			 case KEY_FIRE:
				 state = STATE_SAVING;
				 inputReady = false;
				 dirty = true;
				 summaryShown = false;
				 return;
			 default:
				 dirty = false;
				 return;
			 }
		case STATE_DAY_PLAN:
			 switch (keyCode) {
			 case KEY_FIRE:
				 if (inputReady) {
					 state = STATE_DAY_START;
					 dirty = true;
					 dayPlanShown = false;
				 }
				 break;
			 default:
				 break;
			 }
			 return;
		case STATE_NOTICE:
			 switch (keyCode) {
			 case KEY_SOFT_RIGHT:
				 if (state == STATE_NOTICE) {
					 animFrame = 5;
					 inputReady = true;
					 state = STATE_MENU;
					 inputReady = true;
					 dirty = true;
					 return;
				 }
				 break;
			 // '1' asks the platform to open a fixed web page, and a failure is ignored.
			 case KEY_NUM1:
				 try {
					 midlet.platformRequest("http://games.example:9081/recommend/index.jsp?game_id=143");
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
		// Cleared on every release, so stockHeld stays set only while '0' is held down.
		stockHeld = false;
		switch (state)
		{
		case STATE_TUTORIAL:
			switch (keyCode)
		    {
		     case KEY_NUM0:
		    	 if (dialogState == 46) {
		    		 repaintNow();
		    	 }
		    	 break;
		     default:
		    	 break;
		    }
			return;
		case STATE_PLAYING:
			switch (keyCode)
		    {
		     case KEY_NUM0:
		    	 // Releasing '0' in state 12 ends the hold started in keyPressed: it resets
		    	 // stockShown, command and animTick.
		    	 stockShown = 0;
		    	 command = 0;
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

	int currentLevel = 0;

	// Repaints the canvas and waits until the paint has finished
	void repaintNow() {
		// serviceRepaints blocks until paint returns, so paint sees the values set just before
		// this call. The state switches made around repaintNow calls rely on this.
		repaint();
		serviceRepaints();
	}

	/**
	 * Stops the current track, sets the new one to loop without end and restarts it from the
	 * beginning. On an error, currentTrack stays at the -1 that stopTrack left.
	 */
	public void playTrack(int track) {
		try {
			stopTrack();
			players[track].setLoopCount(-1);
			if (players[track].getMediaTime() > 0) {
				players[track].setMediaTime(0);
			}
			players[track].start();
			currentTrack = track;
		} catch (Exception e) {
		}
	}

	/**
	 * Like playTrack, but without rewinding or setting a loop count, so playback continues from
	 * where the player stopped.
	 */
	public void resumeTrack(int track) {
		stopTrack();
		try {
			players[track].start();
			currentTrack = track;
		} catch (Exception e) {
		}
	}

	/**
	 * Stops only the tracked player. If stop throws, currentTrack keeps its value.
	 */
	private void stopTrack() {
		try {
			if (currentTrack > -1) {
				players[currentTrack].stop();
				currentTrack = -1;
			}
		} catch (Exception e) {
		}
	}

	// Builds the cached background used by the introductory scene
	// and the menu screens
	void buildMenuBackground() {

		// Do clear
		backBuffer = null;

		// Now we create the back buffer, on which we will draw the
		// background and the images.
		backBuffer = Image.createImage(screenWidth, screenHeight);

		// Get a reference to the Graphics object so we can draw on it
		final Graphics g = backGraphics = backBuffer.getGraphics();

		// Fill the screen with a nice daylight blue
		g.setColor( 107, 182, 255 );
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Six copies of intro frame 0 and one copy of frame 1 are placed around the center, so
		// introImages must hold both before this runs.
		g.drawImage(introImages[0], centerX - 90, centerY - 84, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[0], centerX + 2, centerY - 74, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[0], centerX - 70, centerY - 12, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[0], centerX + 25, centerY - 13, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[0], centerX - 50, centerY + 40, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[0], centerX + 12, centerY + 35, Graphics.LEFT | Graphics.TOP);
		g.drawImage(introImages[1], centerX - 12, centerY + 10, Graphics.LEFT | Graphics.TOP);

		// Do post-build work
		needsRedraw = false;
	}

	/**
	 * animFrame is the intro frame counter; each element checks its own frame range.
	 */
	void drawIntroScene(Graphics g) {
		// Draws intro frame animFrame over the cached menu background. scroll runs from 0 to 8 and
		// moves the background and pictures up 12 px per step.
		int scroll = 0;

		// From frame 19 on the scene scrolls up, 12 pixels per frame, up to 8 steps
		if(animFrame>18&&animFrame<27){
			// Frame 19 gives scroll 1, a 12 px shift; frame 26 gives 8, a 96 px shift. The shift
			// then stays at 96.
			scroll=animFrame-18;
		}else if(animFrame>=27){
			scroll=8;
		}

		g.setColor( 107, 182, 255 );
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage( backBuffer, 0, 18-scroll*12,0);
		g.drawImage(introImages[4], centerX, screenHeight+2-scroll*12, Graphics.TOP | Graphics.HCENTER);

		if( animFrame<30 ){
		g.drawImage(buttonImages[10],screenWidth-1, screenHeight-1, Graphics.RIGHT | Graphics.BOTTOM);
		}

		// The logo shows for frames 0 to 2. At frame 2 this paint holds the caller of repaintNow
		// for three seconds.
		if (animFrame<3) {
			g.drawImage(logoImage,25, 25, 0);
			if(animFrame==2){
				try{Thread.sleep( 3000 );}catch(Exception e){}
			}
		}
		// Frames 2 to 11 slide one picture left 20 px per frame, and frames 13 to 18 raise another
		// picture 20 px per frame. From frame 19 on, that picture moves with the scroll.
		if( animFrame>1&&animFrame<12 ){
			g.drawImage(introImages[2], centerX+49-animFrame*20, centerY-50, Graphics.LEFT | Graphics.TOP);
		}else if( animFrame<19&&animFrame>12){
			g.drawImage(introImages[3], centerX, centerY+70-((animFrame-12)*20), Graphics.TOP | Graphics.HCENTER);
		}else if(animFrame>18){
			g.drawImage(introImages[3], centerX, centerY-50-scroll*12, Graphics.TOP | Graphics.HCENTER);
		}
		if( animFrame == 27 ){
			g.drawImage(introImages[5], centerX+60, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if( animFrame >=28){
			g.drawImage(introImages[5], centerX, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if( animFrame == 29||animFrame == 30){
			g.drawImage(introImages[7], centerX, 0, Graphics.TOP | Graphics.HCENTER);
		}
		if( animFrame >=30){
			g.drawImage(introImages[6], centerX, 15, Graphics.TOP | Graphics.HCENTER);
		}
		// Frame 31 is the last one painted and shows the start prompt. tick2 then parks animFrame
		// at 30 and stops ticking.
		if( animFrame == 31 ){
			g.drawImage(buttonImages[11], centerX, centerY+70, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(introImages[8], centerX, screenHeight-3, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Screen shown while the game is paused
	 * 
	 * @param g
	 */
	void drawPauseScreen(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(0xffffffff);
		g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

		// draw the centered text
		g.drawString("暂停", centerX, centerY-5, Graphics.TOP | Graphics.HCENTER);
	}

	// draw the main menu,choose the start game or exit game
	void drawMainMenu(Graphics g) {

		// Draw the cached background
		g.drawImage(backBuffer, 0, 0, 0);

		int mps = 60;

		g.setColor(32, 81, 126);
		g.drawString("1.开始游戏", centerX-36, centerY-mps+0, 0);
		g.drawString("2.继续游戏", centerX-36, centerY-mps+18, 0);
		g.drawString("3.游戏方法", centerX-36, centerY-mps+18*2, 0);
		g.drawString("4.游戏设置", centerX-36, centerY-mps+18*3, 0);
		g.drawString("5.关于我们", centerX-36, centerY-mps+18*4, 0);
		g.drawString("6.结束游戏", centerX-36, centerY-mps+18*5, 0);

		g.setColor(255, 0, 0);
		// animFrame is the selected item, 0..5. The chosen line is redrawn in red over the blue
		// one; any other value leaves all items blue.
		if (animFrame == 0) {
			g.drawString("1.开始游戏", centerX-36, centerY-mps+0, 0);
		}
		if (animFrame == 1) {
			g.drawString("2.继续游戏", centerX-36, centerY-mps+18, 0);
		}
		if (animFrame == 2) {
			g.drawString("3.游戏方法", centerX-36, centerY-mps+18*2, 0);
		}
		if (animFrame == 3) {
			g.drawString("4.游戏设置", centerX-36, centerY-mps+18*3, 0);
		}
		if (animFrame == 4) {
			g.drawString("5.关于我们", centerX-36, centerY-mps+18*4, 0);
		}
		if (animFrame == 5) {
			g.drawString("6.结束游戏", centerX-36, centerY-mps+18*5, 0);
		}
	}

	// deal with the saves existed
	void drawSaveDialog(Graphics g, int type) {
		// Draw the cached background
		g.drawImage(backBuffer, 0, 0, 0);

		// The four button images frame a white 100 by 96 panel, the same layout used by help,
		// about, options and the other message boxes. type 0 is the overwrite warning, and any
		// other value is the no-save notice.
		g.drawImage(buttonImages[0],centerX-56,centerY, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[1],centerX+57,centerY, Graphics.VCENTER|Graphics.HCENTER );

		g.drawImage(buttonImages[2],centerX+1,centerY-51, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[3],centerX+1,centerY+51, Graphics.VCENTER|Graphics.HCENTER );
		g.setColor(255,255,255);
		g.fillRect(centerX-50,centerY-47,100,96);

		g.drawImage(buttonImages[6],screenWidth-1, screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);
		
		g.setColor(0, 0, 0);
		if (type == 0) {
			g.drawString("已有存档的游戏，", centerX-56, centerY-42+0, 0);
			g.drawString("选择重新开始，", centerX-56, centerY-42+20, 0);
			g.drawString("数据将被删除。", centerX-56, centerY-42+40, 0);
			g.drawString("重新开始请按1.", centerX-56, centerY-42+60, 0);
		} else {
			g.drawString("没有已存档的游", centerX-56, centerY-42+0, 0);
			g.drawString("戏。", centerX-56, centerY-42+20, 0);
		}
	}

	// help
	void drawHelpText(Graphics g) {
		// Draw the cached background
		g.drawImage(backBuffer, 0, 0, 0);

		g.drawImage(buttonImages[0],centerX-56,centerY, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[1],centerX+57,centerY, Graphics.VCENTER|Graphics.HCENTER );

		g.drawImage(buttonImages[2],centerX+1,centerY-51, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[3],centerX+1,centerY+51, Graphics.VCENTER|Graphics.HCENTER );

		g.setColor(255,255,255);
		g.fillRect(centerX-50,centerY-47,100,96);
		g.drawImage(buttonImages[6],screenWidth-1, screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);

		g.setColor(0,0,0);
		// animFrame is the help page, 0..15, five lines 17 px apart per page. Any other value
		// draws the frame with no text.
		switch (animFrame) {
		case 0:
			g.drawString("1.故事背景", centerX - 53, centerY-45+0, 0);
			g.drawString("主人公李雅", centerX - 53, centerY-45+17, 0);
			g.drawString("开始在露特汉堡 ", centerX - 53, centerY-45+17*2, 0);
			g.drawString("上班。不过，她", centerX - 53, centerY-45+17*3, 0);
			g.drawString("的上级派她去干", centerX - 53, centerY-45+17*4, 0);
			break;
		case 1:
			g.drawString("一些粗活，其它", centerX - 53, centerY-45+0, 0);
			g.drawString("竞争对手也不断", centerX - 53, centerY-45+17, 0);
			g.drawString("的和露特汉堡展", centerX - 53, centerY-45+17*2, 0);
			g.drawString("开竞争。李雅是", centerX - 53, centerY-45+17*3, 0);
			g.drawString("否能突破这些阻", centerX - 53, centerY-45+17*4, 0);
			break;
		case 2:
			g.drawString("碍让露特汉堡成", centerX - 53, centerY-45+0, 0);
			g.drawString("为世界顶级的快", centerX - 53, centerY-45+17, 0);
			g.drawString("餐店呢？", centerX - 53, centerY-45+17*2, 0);
			g.drawString("", centerX - 53, centerY-45+17*3, 0);
			g.drawString("", centerX - 53, centerY-45+17*4, 0);
			
			break;
		case 3:
			g.drawString("2. 拼块模式", centerX - 53, centerY-45+0, 0);
			g.drawString("用户使用光标移", centerX - 53, centerY-45+17, 0);
			g.drawString("动物品，使3个", centerX - 53, centerY-45+17*2, 0);
			g.drawString("物品进行排列获", centerX - 53, centerY-45+17*3, 0);
			g.drawString("得食物。", centerX - 53, centerY-45+17*4, 0);
			break;
		case 4:
			g.drawString("3. 销售", centerX - 53, centerY-45+0, 0);
			g.drawString("利用拼块制作物", centerX - 53, centerY-45+17, 0);
			g.drawString("品后，放在画面", centerX - 53, centerY-45+17*2, 0);
			g.drawString("下面的柜台开始", centerX - 53, centerY-45+17*3, 0);
			g.drawString("销售。销售的关", centerX - 53, centerY-45+17*4, 0);
			break;
		case 5:
			g.drawString("键是快速的制作", centerX - 53, centerY-45+0, 0);
			g.drawString("和及时向顾客提", centerX - 53, centerY-45+17, 0);
			g.drawString("供物品，避免有", centerX - 53, centerY-45+17*2, 0);
			g.drawString("顾客等候的情况", centerX - 53, centerY-45+17*3, 0);
			g.drawString("", centerX - 53, centerY-45+17*4, 0);
			break;
		case 6:
			g.drawString("4. 大厅", centerX - 53, centerY-45+0, 0);
			g.drawString("按#号键进入柜", centerX - 53, centerY-45+17, 0);
			g.drawString("台看到顾客使用", centerX - 53, centerY-45+17*2, 0);
			g.drawString("后脏乱的桌面。", centerX - 53, centerY-45+17*3, 0);
			g.drawString("按1~6号键清理", centerX - 53, centerY-45+17*4, 0);
			break;
		case 7:
			g.drawString("桌面。如快餐店", centerX - 53, centerY-45+0, 0);
			g.drawString("的生意好可以把", centerX - 53, centerY-45+17, 0);
			g.drawString("店面扩大到楼上", centerX - 53, centerY-45+17*2, 0);
			g.drawString("2～3楼。", centerX - 53, centerY-45+17*3, 0);
			g.drawString("", centerX - 53, centerY-45+17*4, 0);
			break;
		case 8:
			g.drawString("5. 竞争", centerX - 53, centerY-45+0, 0);
			g.drawString("销售中与其它快", centerX - 53, centerY-45+17, 0);
			g.drawString("餐店老板进行竞", centerX - 53, centerY-45+17*2, 0);
			g.drawString("争，如获胜会提", centerX - 53, centerY-45+17*3, 0);
			g.drawString("高露特汉堡的市", centerX - 53, centerY-45+17*4, 0);
			break;
		case 9:
			g.drawString("场占有率。", centerX - 53, centerY-45+0, 0);
			g.drawString("本款游戏的最终", centerX - 53, centerY-45+17, 0);
			g.drawString("的目标就是击败", centerX - 53, centerY-45+17*2, 0);
			g.drawString("其它的竞争对手", centerX - 53, centerY-45+17*3, 0);
			g.drawString("保持100%的市场。", centerX - 53, centerY-45+17*4, 0);
			break;
		case 10:
			g.drawString("6. 按键说明", centerX - 53, centerY-45+0, 0);
			g.drawString("[拼块模式]", centerX - 53, centerY-45+17, 0);
			g.drawString("方向键：移动光", centerX - 53, centerY-45+17*2, 0);
			g.drawString("标。", centerX - 53, centerY-45+17*3, 0);
			g.drawString("确认键：选定", centerX - 53, centerY-45+17*4, 0);
			break;
		case 11:
			g.drawString("#号键:切换柜台", centerX - 53, centerY-45+0, 0);
			g.drawString("和大厅。", centerX - 53, centerY-45+17, 0);
			g.drawString("8键:获得帮助", centerX - 53, centerY-45+17*2, 0);
			g.drawString("*键:销售", centerX - 53, centerY-45+17*3, 0);
			g.drawString("0键：查看库存", centerX - 53, centerY-45+17*4, 0);
			break;
		case 12:
			g.drawString("[大厅]", centerX - 53, centerY-45+0, 0);
			g.drawString("1~6号键:清", centerX - 53, centerY-45+17*1, 0);
			g.drawString("理桌面", centerX - 53, centerY-45+17*2, 0);
			g.drawString("7号键:去上层", centerX - 53, centerY-45+17*3, 0);
			g.drawString("9号键:去下层", centerX - 53, centerY-45+17*4, 0);
			break;
		case 13:
			g.drawString("7. 注意事项", centerX - 53, centerY-45+0, 0);
			g.drawString("游戏中如果不及", centerX - 53, centerY-45+17, 0);
			g.drawString("时清理桌面会减", centerX - 53, centerY-45+17*2, 0);
			g.drawString("少知名度。当客", centerX - 53, centerY-45+17*3, 0);
			g.drawString("人订餐时，玩家", centerX - 53, centerY-45+17*4, 0);
			break;
		case 14:
			g.drawString("应先按0键查询", centerX - 53, centerY-45+0, 0);
			g.drawString("订餐明细，确认", centerX - 53, centerY-45+17, 0);
			g.drawString("有足够的食物后", centerX - 53, centerY-45+17*2, 0);
			g.drawString("再进行销售，否", centerX - 53, centerY-45+17*3, 0);
			g.drawString("则将不能出售食", centerX - 53, centerY-45+17*4, 0);
			break;
		case 15:
			g.drawString("物，同时也会降", centerX - 53, centerY-45+0, 0);
			g.drawString("低知名度。", centerX - 53, centerY-45+17, 0);
			g.drawString("", centerX - 53, centerY-45+17*2, 0);
			g.drawString("", centerX - 53, centerY-45+17*3, 0);
			g.drawString("", centerX - 53, centerY-45+17*4, 0);
			break;
		default:
			break;
		}

		// The paging arrows show only when there is a page before or after the current one.
		if( animFrame >0){
			g.drawImage(buttonImages[4],centerX-52, centerY+44, Graphics.VCENTER | Graphics.LEFT);
		}
		if(animFrame<15){
			g.drawImage(buttonImages[5],centerX+53, centerY+44, Graphics.VCENTER | Graphics.RIGHT);
		}

	}
		
	private boolean active1 = false;
	
	//Gameplay Statistic
	int pauseDrawn, tick;
	/**
	 * Graphics of the back buffer, set by buildBackground. showNotify also hands it to drawScreen.
	 */
	Graphics g;
	
	 
	/**
	 * Loads the about picture on first use and keeps it, then draws it inside the same framed
	 * panel as the help screen.
	 */
	void drawAbout(Graphics g) {
		try {
			if (aboutImage == null) {
				aboutImage = Image.createImage("/about.png");
			}
		} catch (Exception e) {}
		g.drawImage(backBuffer, 0, 0, 0);
		
		g.drawImage(buttonImages[0], centerX - 56, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[1], centerX + 57, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.fillRect(centerX - 50, centerY - 47, 100, 96);
		
		g.drawImage(buttonImages[6], screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(aboutImage, centerX - 47, centerY - 42, 0);
	}
	
	/**
	 * Fixed notice text inside the framed panel. Pressing '1' on this screen opens the page in
	 * keyPressed.
	 */
	void drawNotice(Graphics g) {
		g.drawImage(backBuffer, 0, 0, 0);
		
		g.drawImage(buttonImages[0], centerX - 56, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[1], centerX + 57, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.fillRect(centerX - 50, centerY - 47, 100, 96);
		
		g.setColor(0x000000);
		g.drawString("查看星云互娱提", centerX - 53, centerY - 45 + 0, 0);
		g.drawString("供的手机游戏。", centerX - 53, centerY - 45 + 18, 0);
		g.drawString("查看只收GPRS流", centerX - 53, centerY - 45 + 36, 0);
		g.drawString("量费，连接请按", centerX - 53, centerY - 45 + 54, 0);
		g.drawString("1键", centerX - 53, centerY - 45 + 72, 0);
		
		g.drawImage(buttonImages[6], screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	void drawOptionsMenu(Graphics g) {
		g.drawImage(backBuffer, 0, 0, 0);
		
		g.drawImage(buttonImages[0], centerX - 56, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[1], centerX + 57, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.fillRect(centerX - 50, centerY - 47, 100, 96);
		g.drawImage(buttonImages[6], screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
		
		//Highlight
		g.setColor(219, 219, 255);
		// The option rows are 40 px apart, at centerY - 20 and centerY + 20; animFrame is 0 or 2
		// here, so 20 px per step reaches both.
		g.fillRect(centerX - 53, centerY - 27 + 20*animFrame, 108, 15);
		
		//Left and top bars
		g.fillRect(centerX - 55, centerY - 50, 2, 100);
		g.fillRect(centerX - 53, centerY - 50, 108, 2);
				
		//Selection marker
		g.drawImage(optionIcons[0], centerX - 40, centerY - 20 + 20*animFrame, Graphics.HCENTER | Graphics.VCENTER);
		
		g.drawImage(optionIcons[1], centerX - 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[2], centerX - 30, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[3], centerX -  5, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[9], centerX -  5, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[5], centerX + 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[5], centerX + 30, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
		// optionIcons 7 or 6 shows the sound setting, and 10 or 11 shows the pacing setting.
		if (soundOn > 0) {
			g.setColor(0x00);
			g.drawImage(optionIcons[7], centerX + 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawImage(optionIcons[6], centerX + 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);

		}

		if (graphicsOption == 0) {
			g.drawImage(optionIcons[10], centerX + 30, centerY + 25, Graphics.BOTTOM | Graphics.HCENTER);

		} else {
			g.drawImage(optionIcons[11], centerX + 30, centerY + 25, Graphics.BOTTOM | Graphics.HCENTER); 

		}
	}
	
	/**
	 * Pause menu over black, with five entries 18 px apart and the back and confirm images in the
	 * bottom corners. animFrame picks the highlighted entry.
	 */
	void drawPauseMenu(Graphics g) {
	    pauseDrawn = 1;
	    g.setClip(0, 0, screenWidth, screenHeight);
		// With pausedState at 12, state ends as 119 and redrawView is set. The intermediate value
		// 12 is overwritten before the method returns.
		if (pausedState == STATE_PLAYING) {
			state = STATE_PLAYING;
			redrawView = 1;
			g.setClip(0, 0, screenWidth, screenHeight);
		    g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			state = STATE_PAUSE_MENU;
		} else {
			g.setClip(0, 0, screenWidth, screenHeight);
		    g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffffff);
		g.fillRect(centerX - 36, centerY - 50, 75, 100);
		
		g.drawImage(buttonImages[0], centerX - 45, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[1], centerX + 45, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51, Graphics.HCENTER | Graphics.VCENTER);
		
			//Highlight
			g.setColor(219, 219, 255);
			// Menu rows are 18 px apart. animFrame must be 0 to 4 to land on one of the five
			// entries.
			g.fillRect(centerX - 40, centerY - 40 + 18*animFrame, 80, 13);
	 
		g.setColor(0x000000);
			g.drawString("1.继续游戏", centerX - 36, centerY - 42 + 0, 0);
			g.drawString("2.游戏方法", centerX - 36, centerY - 42 + 18, 0); 
			g.drawString("3.游戏设置", centerX - 36, centerY - 42 + 36, 0); 
			g.drawString("4.回主菜单", centerX - 36, centerY - 42 + 54, 0); 
			g.drawString("5.结束游戏", centerX - 36, centerY - 42 + 72, 0);
			
	        	g.setColor(0x0000ff);
        	if (animFrame == 0) {
        		g.drawString("1.继续游戏", centerX - 36, centerY - 42 + 0, 0);
        	}
        	if (animFrame == 1) {
        		g.drawString("2.游戏方法", centerX - 36, centerY - 42 + 18, 0);
        	}
        	if (animFrame == 2) {
        		g.drawString("3.游戏设置", centerX - 36, centerY - 42 + 36, 0);
        	}
        	if (animFrame == 3) {
        		g.drawString("4.回主菜单", centerX - 36, centerY - 42 + 54, 0);
        	}
        	if (animFrame == 4) {
        		g.drawString("5.结束游戏", centerX - 36, centerY - 42 + 72, 0);
        	}
			g.drawImage(backImage, 1, screenHeight - 13, 0);
			g.drawImage(confirmImage, screenWidth - 27, screenHeight - 13, 0);
	}
	
	/**
	 * Scrolls the story text up 3 px per animFrame while drawing an 8-line window of the 22 lines.
	 * The window start, frame, stays 0 until animFrame 30, then rises by one on each paint where
	 * animFrame is a multiple of 4, and is fixed at 13 past 83. Because tick2 adds 2 per tick, the
	 * window moves every other tick.
	 */
	void drawStory(Graphics g) {
		int a, b;	//indexes for looping
		a = b = 0;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		if (animFrame < 30) {
			frame = 0;
		} else if (animFrame > 83) {
			frame = 13;
		} else if (animFrame % 4 == 0) {
			frame++;
		}
		
		a = frame;
		b = frame + 8;
		
		g.setColor(0xffffff);
		String story[] = new String[22];
		story[0] = "79年开始，步入快餐";
		story[1] = "业的露特汉堡经过";
		story[2] = "艰苦的努力逐渐发展";
		story[3] = "壮大。2005年，终于";
		story[4] = "战胜强大的三个竞争";
		story[5] = "对手登上快餐业的第";
		story[6] = "一宝座。";
		story[7] = "";
		story[8] = "不过，这是暂时的开";
		story[9] = "始，因为其它三个竞";
		story[10] = "争对手共同联合起来";
		story[11] = "对付露特汉堡，看来";
		story[12] = "露特汉堡前景并不明";
		story[13] = "朗...";
		story[14] = "有一天，露特汉堡";
		story[15] = "的一个分店来了一位";
		story[16] = "可爱的少女。";
		story[17] = "";
		story[18] = "";
		story[19] = "";
		story[20] = "";
		story[21] = "";
		for (int i = a; i < b; i++) {
			// Text rises 3 px per animFrame and lines sit 17 px apart. Each line drawn pauses the
			// caller for 20 ms.
			g.drawString(story[i], centerX - 70, 50 + centerY - 3*animFrame + 17*i, 0);
			try {
				Thread.sleep(20);
			} catch (Exception e) { }
		}
		
		// The header strip is cleared and drawn last, so scrolled text never shows in the top 52
		// px. The clip is left set to that strip.
		g.setColor(0x000000);
		g.setClip(0, 0, screenWidth, 52);
		g.fillRect(0, 0, screenWidth, 52);
		g.drawImage(openingImages[0], centerX, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(buttonImages[10], 147, 50, Graphics.BOTTOM | Graphics.RIGHT);
	}	
	
	/**
	 * hallTick runs from 1 to 11. On the eleventh call it resets, bumps daySteps and runs one
	 * hall step. Once daySteps passes 24 in a scene, every call moves the dialog on one state
	 * and restarts its text paging.
	 */
	void advanceTick() {
		
		hallTick++;
		if ( hallTick > 10 ) {
			daySteps++;
			//Update sprites, timers.
			updateCells();
			hallTick = 0;
		}
		//Advance the dialog state
		if ( daySteps > 24
				&& state == STATE_TUTORIAL) {
			dialogState ++;
			sceneMode = 0;
			stepCounter=0;
		}
	}
	
	/**
	 * This is one hall step, run on every eleventh advanceTick. Columns are the outer loop and
	 * rows the inner one. occupied ends as the number of cells still occupied, and changed flags
	 * that a customer left or arrived.
	 */
	void updateCells() {
		//update sprites and timers!
		int occupied = 0;
		int changed = 0;
		int dirt = 0;
		for (int z = 0; z < 6; z++) {				//X-coordinate... Fully updates each column
			for (int y = 0; y < 3; y++) {
				if( tableGuests[y][z] > 0) {		//Check if cell is still occupied
					guestTimers[y][z] --;			//Decrement timer
					occupied ++;
				}
				// A positive dirt timer climbs by one each step. On reaching 8 it drops back to 4
				// (stages 140 and 141), 5 (other stages up to 145) or 6 (above 145) and costs one
				// point of reputation, so lingering dirt keeps draining it.
				if ( dirtTimers[y][z] > 0 ) {
					dirtTimers[y][z] ++;				//For correct score indication
					if( stage == 140) {
						if( dirtTimers[y][z] == 8) {
							dirtTimers[y][z] = 4;
							reputation --;
						}
					} else if ( stage == 141) {
						if( dirtTimers[y][z] == 8) {
							dirtTimers[y][z] = 4;
							reputation --;
						}
					} else if ( stage <= 145) {
						if( dirtTimers[y][z] == 8) {
							dirtTimers[y][z] = 5;
							reputation --;
						}
					} else if ( stage > 145) {
						if( dirtTimers[y][z] == 8) {
							dirtTimers[y][z] = 6;
							reputation --;
						}
					}
					// Reputation never stays negative: the first drop below zero clamps it to 0 and
					// switches to STATE_GAME_OVER.
					if( reputation < 0 ) {
						reputation = 0;
						state = STATE_GAME_OVER;
					}
				}
				// A guest whose timer has run out leaves. The mess it leaves is random, in a range
				// set by the guest kind; dirt never drops here, and the table's dirt timer starts
				// at 1.
				if( guestTimers[y][z] == 0 && tableGuests[y][z] > 0) {	//Check if has elapsed correct time
					int kind = tableGuests[y][z];
					if( kind == 1) {
						dirt = randomInRange(0, 4);
					} else if ( kind == 2) {
						dirt = randomInRange(1, 4);
					} else if ( kind == 3) {
						dirt = randomInRange(0, 4);
					} else if ( kind == 4) {
						dirt = randomInRange(0, 3);
					} else if ( kind == 5) {
						dirt = randomInRange(1, 4);
					}
					tableGuests[y][z] = -1;
					// tableDirt only ever rises.
					if( tableDirt[y][z] <= dirt) {
						tableDirt[y][z] = dirt;
					}
					dirtTimers[y][z] = 1;
					occupied --;
					changed = 1;
				}
			}
		}
		// Only the tutorial seats guests here, on row 0, with one chance in three per step.
		if( state == STATE_TUTORIAL) {
			int roll = randomInRange(0, 3);
			if( occupied != 6 && roll == 1) {	//Only attempt if the board filled below max cells
				// Setting m to 0 on a busy table makes the loop retry, and setting it to 3 ends
				// the loop once a guest is seated. The new guest's timer depends on its kind.
				for( int m = 0; m < 2; m++) {
					int table = randomInRange(0, 6);
					if ( tableGuests[0][table] > 0) {	//Cell occupied: try again
						m = 0;
					} else {	//Create a new customer here.
						int guest = randomInRange(1, 6);
						tableGuests[0][table] = guest;
						if( guest == 1) {
							guestTimers[0][table] = 2;
						} else if ( guest == 2) {
							guestTimers[0][table] = 4;
						} else if ( guest == 3) {
							guestTimers[0][table] = 3;
						} else if ( guest == 4) {
							guestTimers[0][table] = 5;
						} else if ( guest == 5) {
							guestTimers[0][table] = 1;
						}
						
						if( tableDirt[0][table] < 1) {
							tableDirt[0][table] = 1;	
						}
						m = 3;
						changed = 1;
					}
				}
			}
		}
		// Repaints after any change while the hall is shown and the stock screen is not, and on
		// every step while in the tutorial.
		if ((changed == 1 && viewMode == 2 && stockShown == 0) || state == STATE_TUTORIAL) {
			repaintNow();
		}
	}

	/**
	 * Draws the hall backdrop and its six tables into a fresh back buffer and leaves the field g
	 * pointing at it. The first two steps of stage 140 use the opening picture instead.
	 */
	void buildBackground() {
		// Build scene background
		backBuffer = Image.createImage(screenWidth, screenHeight);
		g = backBuffer.getGraphics();

		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (dialogState < 2 && stage == 140) {
			g.drawImage(openingImages[1], centerX, centerY + 38,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {

			// Background
			for (int y = 0; y < 16; y++) {
				g.drawImage(hallImages[1], centerX, 109 + y * 6,
						Graphics.TOP | Graphics.HCENTER);
			}

			g
					.drawImage(hallImages[0], centerX, 0, Graphics.TOP
							| Graphics.HCENTER);

			g.drawImage(badakBlImages[0], centerX + 20, centerY - 46, Graphics.HCENTER
					| Graphics.VCENTER);

			// Draw 6 Bonus boxes
			for (int y = 0; y < 6; y++) {
				// The tables form a 3 by 2 grid, 40 px apart in x by y % 3 and 35 px apart in y by
				// y / 3. For example, table 4 lands at centerX - 17, centerY + 40.
				g.drawImage(hallImages[2], centerX - 57 + y % 3 * 40, centerY - 5
						+ 10 + (y / 3) * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(hallImages[4], centerX - 45 + y % 3 * 40, centerY + 10
						+ y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(tableNumberImages[y], centerX - 45 + y % 3 * 40, centerY - 4
						+ 10 + y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(hallImages[3], centerX - 35 + y % 3 * 40, centerY + 3
						+ 10 + y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);

			}
		}
	}
	
	/**
	 * Draws one tutorial frame: the backdrop up to step 34, floor extras, the key prompts at steps
	 * 10, 14 and 18, and then either a speaking line or a message box. It steps stepCounter once
	 * per paint, which the text paging counts on.
	 */
	void drawScene(Graphics g) {
		
		// Draw scene (rulers and dialogs)
		g.setClip(0, 0, screenWidth, screenHeight);
		// From step 35 on, paint has already drawn the board underneath, so the backdrop is not
		// drawn over it.
		if (dialogState < 35) {
			g.drawImage(backBuffer, 0, 0, 0);

		}
		
		// *****SPRITE AND IMAGE DRAWING GOES HERE
		if ( hallFloor == 1) {
			g.drawImage(badakBlImages[3], centerX - 29, centerY
					- 34, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(badakBlImages[1], centerX + 20, centerY
					- 46, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Draw items on dialog states 5 and 6.
		if (dialogState == 5 || dialogState == 6) {
			g.drawImage(iconImages[0], centerX - 56, centerY - 8
					+ 10, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(hallImages[4], centerX - 45, centerY
					+ 10 , Graphics.HCENTER | Graphics.VCENTER);

		}

		if (dialogState >= 5 && dialogState <= 10) {
				g.drawImage(hallImages[5], centerX - 45, centerY
					- 4 + 10, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Draw certain bridges
		if (dialogState == 10 || dialogState == 14 || dialogState == 18) {
			g
					.drawImage(tutorialImages[0], centerX - 33, centerY
							+ 80, Graphics.HCENTER | Graphics.VCENTER);
			g
					.drawImage(tutorialImages[7], centerX + 33, centerY
							+ 80, Graphics.HCENTER | Graphics.VCENTER);

			// Sixty-two one-pixel copies stretch the bar between its two end caps.
			for (int y = 0; y < 62; y++) {
				g.drawImage(tutorialImages[8],
						centerX - 31 + y, centerY + 80,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		if (dialogState == 10) {
			g.drawImage(tutorialImages[1], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (dialogState == 14) {
			g.drawImage(tutorialImages[2], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (dialogState == 18) {
			g.drawImage(tutorialImages[3], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		// These steps show only a key prompt or a message box, so no speaking line is drawn.
		g.setColor(0xffffff);
		if (dialogState == 8 || dialogState == 10 || dialogState == 12
				|| dialogState == 14 || dialogState == 16|| dialogState == 18
				|| dialogState == 36 || dialogState == 44 || dialogState == 45 || dialogState == 46
				|| dialogState == 50 || dialogState == 57|| dialogState == 61|| dialogState == 76|| dialogState == 75) {
			// No dialog box for these states
		} else {
			drawDialog(g);
		}

		if (dialogState == 8 || dialogState == 12 || dialogState == 16
				|| dialogState == 36 || dialogState == 44 || dialogState == 50 || dialogState == 57
				|| dialogState == 61 || dialogState == 76|| dialogState == 75) {

			drawText(g);
		}
		
		stepCounter++;
		g.setColor(0, 0, 82);
		g.fillRect(0, screenHeight - 13, screenWidth, 13);
		if (dialogState < 34) {
			g.drawImage(buttonImages[7], 0, screenHeight,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(buttonImages[8], screenWidth, screenHeight,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
		g.drawImage(buttonImages[9], centerX, screenHeight - 1,
				Graphics.BOTTOM | Graphics.HCENTER);
		
		inputReady = true;
	}

	/**
	 * Draws one page of the scripted line for the current step: two rows of ten characters
	 * starting at stepCounter * 10, with the three code digits left out. When the text runs out,
	 * it advances the step and leaves stepCounter at -2.
	 */
	void drawDialog(Graphics g) {
		// A finished line leaves stepCounter negative until Fire; a repaint meanwhile draws no
		// dialog box and keeps stepCounter at -2, or -1 after drawScene's step.
		if (stepCounter < 0) {
			stepCounter = -2;
			return;
		}
		String line = "";
		if (state == STATE_TUTORIAL) {
			line = dialogLines[dialogState];
		} else if (state == STATE_DIALOGUE && stage == 140) {
			line = stage140Lines[dialogState];
		} else if (state == STATE_DIALOGUE && stage == 141) {
			line = stage141Lines[dialogState];
		} else if (state == STATE_DIALOGUE && stage == 142) {
			line = stage142Lines[dialogState];
		}

		int lineLength = line.length();

		// The last three characters of a line are codes: background side, left icon, face
		int code = Integer.parseInt(line.substring(lineLength - 2,
				lineLength - 1));
		g.drawImage(leftIcons[code], centerX - 43, screenHeight - 33
				- 20, Graphics.HCENTER | Graphics.BOTTOM);

		int code2 = Integer.parseInt(line
				.substring(lineLength - 1, lineLength));

		// Step 60 and code 9 leave out the right portrait.
		if (dialogState == 60 || code2 == 9) {		//Hide face
			// Do nothing
		} else {
			g.drawImage(dialogImages[code2], centerX + 43, screenHeight
					- 33 - 20, Graphics.HCENTER | Graphics.BOTTOM);

		}

		int code3 = Integer.parseInt(line
				.substring(lineLength - 3, lineLength - 2));
		// The first code digit chooses between the two bubble bar sets and the side of the pointer
		// piece.
		if (code3 == 0) {
			// Left Background
			g.drawImage(barImages[0], centerX - 60, screenHeight - 14,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(barImages[1], centerX + 60, screenHeight - 14,
					Graphics.BOTTOM | Graphics.RIGHT);
			for (int m = 0; m < 180; m++) {
				g
						.drawImage(barImages[3], centerX - 90 + m,
								screenHeight - 14, Graphics.HCENTER
										| Graphics.BOTTOM);
			}

			g.drawImage(barImages[2], centerX - 28,
					screenHeight - 32 - 20, Graphics.HCENTER | Graphics.BOTTOM);
		} else {
			// Right Background
			g.drawImage(barImages[4], centerX - 60, screenHeight - 14,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(barImages[5], centerX + 60, screenHeight - 14,
					Graphics.BOTTOM | Graphics.RIGHT);
			for (int m = 0; m < 180; m++) {
				g.drawImage(barImages[7], centerX - 90 + m,
						screenHeight - 14, Graphics.HCENTER | Graphics.BOTTOM);
			}

			g.drawImage(barImages[6], centerX + 28, screenHeight - 32 - 20,
					Graphics.HCENTER | Graphics.BOTTOM);

		}

		// For stepCounter 2, the rows are characters 20 to 29 and 30 to 39.
		int k1 = stepCounter * 10;
		int k2 = stepCounter * 10 + 10;
		int m1 = k1 + 10;
		int m2 = k2 + 10;

		int check = 0;

		System.out.println("k1 = " + k1);
		System.out.println("k2 = " + k2);
		System.out.println("m1 = " + m1);
		System.out.println("m2 = " + m2);
		System.out.println("");
		
		// Example: a 25-character line holds 22 text characters. With stepCounter 2, m1 = 30
		// passes 22, so only characters 20 and 21 print and the line ends. If only the second row
		// runs out, both rows print and the line still ends.
		if (m1 >= lineLength - 3) {
			// no more next line, show first line.
			m1 = lineLength -3;
			check = 1;
			k2 = 0;
			m2 = 0;

		} else if (m2 >= lineLength - 3) {
			// no more
			m2 = lineLength -3;
			check = 2;

		}

		g.setColor(0xffffff);
		g.drawString(line.substring(k1, m1), centerX - 76, screenHeight
				- 35, Graphics.BOTTOM | Graphics.LEFT);
		keyHeld = true;
		if (check != 1) {
			g.drawString(line.substring(k2, m2), centerX - 76, screenHeight
					- 17, Graphics.BOTTOM | Graphics.LEFT);
			keyHeld = true;
		}
		
		if (check > 0) {
			dialogState++;

			// Finishing step 66 jumps to step 75, past indexes 67 to 74.
			if (dialogState == 67) {
				dialogState = dialogState + 8;
			}
			stepCounter = -2;
		}
	}

// Game canvas: message boxes, dialogue pages, intro pages, curtain fades,
// the board screen and the work-ended box.


	private static final int BLACK_BAR_HEIGHT = 20;

	/**
	 * Message box for steps that show a fixed text instead of a speaking line. It always advances
	 * dialogState by one and leaves stepCounter at -2.
	 */
	void drawText(Graphics g) {
		g.drawImage(buttonImages[0], centerX - 56, centerY, Graphics.VCENTER
				| Graphics.HCENTER);
		g.drawImage(buttonImages[1], centerX + 57, centerY, Graphics.VCENTER
				| Graphics.HCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51,
				Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51,
				Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0xffFFFF);
		g.fillRect(centerX - 50, centerY - 47, 100, 96);
		g.setColor(0);
		// Step 75 shows the four key hints at indexes 75 to 78, and step 76 shows the four at 79
		// to 82.
		if (dialogState == 75) {
			for (int row = 0; row < 4; row++) {
				g.drawString(dialogLines[(dialogState + row)], centerX, centerY
						- 35 + row * 15, Graphics.TOP | Graphics.HCENTER);
				keyHeld = false;
			}
		} else if (dialogState == 76) {
			for (int row = 0; row < 4; row++) {
				g.drawString(dialogLines[(dialogState + row + 3)], centerX,
						centerY - 35 + row * 15, Graphics.TOP
								| Graphics.HCENTER);
				keyHeld = false;
			}
		} else if (dialogState == 36 || dialogState == 44 || dialogState == 57
				|| dialogState == 61) {
			// These lines are split into two 7-character rows, so each must be at least 14
			// characters long.
			g.drawString(dialogLines[dialogState].substring(0, 7), centerX,
					centerY - 20, Graphics.TOP | Graphics.HCENTER);
			g.drawString(dialogLines[dialogState].substring(7, 14),
					centerX, centerY + 10, Graphics.TOP
							| Graphics.HCENTER);
			keyHeld = false;
		} else {
			g.drawString(dialogLines[dialogState], centerX, centerY - 10,
					Graphics.TOP | Graphics.HCENTER);
			keyHeld = false;
		}
		dialogState = (dialogState + 1);
		stepCounter = -2;
	}

	/**
	 * Stage dialogue screen: the hall or opening background, then drawDialog for the scripted
	 * lines of stages 140 to 142 or drawDialogPage for later stages, then the soft-key bar.
	 */
	void drawAchievement(Graphics g) {
		int logoID = 0;
		String desc = "";
		g.setClip(0, 0, screenWidth, screenHeight);
		if (stage == 140 || (stage == 141 && dialogState < 10)
				|| stage >= 142) {
			drawBattlefield(g);
		} else {
			if (stage == 141 && dialogState >= 10) {
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(openingImages[2], centerX, centerY + 57,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffFFFF);
		if ((dialogState < 10 && stage == 140)
				|| (stage == 141 && dialogState < 19)
				|| (dialogState < 15 && stage == 142)) {
			drawDialog(g);
		} else {
			if (stage == 143) {
				if (dialogState == 0) {
					drawDialogPage(g, 1, 9, 0, 0);
				} else if (dialogState == 1) {
					drawDialogPage(g, 0, 9, 0, 0);
				} else if (dialogState == 2) {
					drawDialogPage(g, 2, 4, 0, 1);
				} else if (dialogState == 3) {
					drawDialogPage(g, 0, 0, 1, 0);
				}
			} else if (stage == 147) {
				if (dialogState == 0) {
					drawDialogPage(g, 9, 5, 0, 1);
				} else if (dialogState == 1) {
					drawDialogPage(g, 9, 5, 2, 1);
				} else if (dialogState == 2) {
					drawDialogPage(g, 0, 4, 0, 1);
				} else if (dialogState == 3) {
					drawDialogPage(g, 1, 4, 1, 1);
				}
			} else if (stage == 149) {
				if (dialogState == 0) {
					drawDialogPage(g, 9, 6, 0, 1);
				} else if (dialogState == 1) {
					drawDialogPage(g, 0, 6, 2, 1);
				} else if (dialogState == 2) {
					drawDialogPage(g, 0, 4, 0, 1);
				} else if (dialogState == 3) {
					drawDialogPage(g, 1, 4, 1, 1);
				}
			} else if (stage > 143) {
				if (stage == 144) {
					logoID = 5;
				} else if (stage == 145) {
					logoID = 6;
				} else if (stage == 146) {
					logoID = 5;
				} else if (stage == 147) {
					logoID = 4;
				} else if (stage == 148) {
					logoID = 6;
				} else if (stage == 149) {
					logoID = 4;
				}
				if (dialogState == 0) {
					drawDialogPage(g, 1, logoID, 0, 0);
				} else if (dialogState == 1) {
					drawDialogPage(g, 0, logoID, 0, 1);
				} else if (dialogState == 2) {
					drawDialogPage(g, 0, 0, 1, 0);
				}
			} else {
				// Draw four buttons at their respective coordinates
				g.drawImage(buttonImages[0], centerX - 56, centerY,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(buttonImages[1], centerX + 57, centerY,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(buttonImages[2], centerX + 1, centerY - 51,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(buttonImages[3], centerX + 1, centerY + 51,
						Graphics.VCENTER | Graphics.HCENTER);
				g.setColor(0xffFFFF);
				g.fillRect(centerX - 50, centerY - 47, 100, 96);
				g.setColor(0);
				String title1 = "";
				if (stage == 140) {
					title1 = "销售额达到";
					desc = "100,000元 ";
				} else if (stage == 141) {
					title1 = "使知名度";
					desc = "达到100%";
				} else if (stage == 142) {
					title1 = "销售额达到";
					desc = "300,000元 ";
				}
				g.drawString(title1, centerX, centerY - 25, Graphics.TOP
						| Graphics.HCENTER);
				g
						.drawString(desc, centerX, centerY - 10,
								Graphics.TOP | Graphics.HCENTER);
				g.drawString("     ", centerX, centerY + 5, Graphics.TOP
						| Graphics.HCENTER);
				// This goal box moves the step on at every paint, which the Fire handler's
				// end-of-dialogue test expects.
				dialogState++;
			}
		}
		g.setColor(0, 0, 0x52);
		g.fillRect(0, screenHeight - 13, screenWidth, 13);
		g.drawImage(buttonImages[7], 0, screenHeight, Graphics.LEFT
				| Graphics.BOTTOM);
		g.drawImage(buttonImages[8], screenWidth, screenHeight, Graphics.RIGHT
				| Graphics.BOTTOM);
		g.drawImage(buttonImages[9], centerX, screenHeight - 1, Graphics.HCENTER
				| Graphics.BOTTOM);
		inputReady = true;
	}

	/**
	 * type 0 draws portraits (id1 on the left, id2 on the right, 9 hides one) and a page of text
	 * chosen by stage and step. type 1 draws the stage goal box, and type 2 the box for a beaten
	 * company. side picks which bubble bar is drawn.
	 */
	void drawDialogPage(Graphics g, int id1, int id2, int type, int side) {
		String s1 = "";
		int part = 0, length, p, q, r, o;
		if (type == 0) { // dialogue with portraits
			if (id1 < 9)
				g.drawImage(leftIcons[id1], centerX - 43, screenHeight - 33
						- BLACK_BAR_HEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
			if (id2 != 9)
				g.drawImage(dialogImages[id2], centerX + 43, screenHeight - 33
						- BLACK_BAR_HEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
			if (stage == 143) {
				if (dialogState < 2) {
					s1 = stage142Lines[dialogState + 16];
				} else {
					// A new random line is picked only at the start of a page, when stepCounter is
					// 0, so later pages keep the same text.
					if (dialogState == 2 && stepCounter == 0) {
						lineIndex = randomInRange(0, 5);
					} else if (dialogState >= 3 && stepCounter == 0) {
						lineIndex = randomInRange(0, 4);
					}
				}
			} else {
				if (side == 0 && stepCounter == 0) {
					lineIndex = randomInRange(0, 5);
				} else if (side == 1 && stepCounter == 0) {
					lineIndex = randomInRange(0, 4);
				}
			}
			if (state == STATE_ENDING) {
				s1 = farewellLines[dialogState];
			} else if (stage == 147 && dialogState < 1) {
				s1 = rivalDefeatLines[0];

			} else if (stage == 149 && dialogState < 1) {
				s1 = rivalDefeatLines[1];

			} else {
				if ((dialogState == 2 && stage == 143)
						|| (dialogState == 1 && stage > 143)
						|| (dialogState == 2 && stage == 147)
						|| (dialogState == 2 && stage == 149)) {
					s1 = challengeLines[lineIndex];
				} else if (dialogState == 0 && stage > 143) {
					s1 = replyLines[lineIndex];
				}
			}
			if (side == 0) {
				g.drawImage(barImages[0], centerX - 60, screenHeight
						- 14, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(barImages[1], centerX + 60, screenHeight
						- 14, Graphics.BOTTOM | Graphics.RIGHT);
				for (int i = 0; i < 180; i++) {
					g.drawImage(barImages[3], centerX - 90 + i, screenHeight
							- 14, Graphics.BOTTOM | Graphics.HCENTER);
				}
				g.drawImage(barImages[2], centerX - 28, screenHeight - 32
						- BLACK_BAR_HEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.drawImage(barImages[4], centerX - 60, screenHeight
						- 14, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(barImages[5], centerX + 60, screenHeight
						- 14, Graphics.BOTTOM | Graphics.RIGHT);
				for (int i = 0; i < 180; i++) {
					g.drawImage(barImages[7], centerX - 90 + i, screenHeight
							- 14, Graphics.BOTTOM | Graphics.HCENTER);
				}
				g.drawImage(barImages[6], centerX + 28, screenHeight - 32
						- BLACK_BAR_HEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
			}

			// A finished page leaves stepCounter negative until Fire; a repaint meanwhile draws no
			// text.
			if (stepCounter < 0) return;

			// two lines of ten characters per page
			length = s1.length();
			p = stepCounter * 10;
			q = p + 10;
			r = stepCounter * 10 + 10;
			o = r + 10;
			if (o > length) {
				o = length;
				part = 1;
			}
			// Only the second line is clamped, so s1 must hold at least stepCounter*10+10
			// characters, or substring throws.
			g.drawString(s1.substring(p, q), centerX - 76, screenHeight - 35,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(s1.substring(r, o), centerX - 76, screenHeight
					- 17, Graphics.BOTTOM | Graphics.LEFT);

			// The page that runs out of text advances the step, except at stages 147 and 149,
			// where the Fire handler advances it instead.
			if (part > 0 && stage != 147 && stage != 149) {

				dialogState = dialogState + 1;
				stepCounter = -2;
				return;
			}
		} else if (type == 1) { // goal box
			// Draw four buttons at their respective coordinates
			g.drawImage(buttonImages[0], centerX - 56, centerY,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[1], centerX + 57, centerY,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[2], centerX + 1, centerY - 51,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[3], centerX + 1, centerY + 51,
					Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(0xffFFFF);
			g.fillRect(centerX - 50, centerY - 47, 100, 96);
			g.setColor(0);
			String title1 = "";
			String title2 = "";
			if (stage == 143) {
				title1 = "销售额达到";
				title2 = "600,000元 ";
			} else if (stage == 144) {
				title1 = " 知名度达到100% ";
				title2 = "";
			} else if (stage == 145) {
				title1 = "销售额达到";
				title2 = "800,000元 ";
			} else if (stage == 146) {
				title1 = "销售额达到";
				title2 = "1,000,000元 ";
			} else if (stage == 147) {
				title1 = " 知名度达到100% ";
				title2 = "";
			} else if (stage == 148) {
				title1 = " 知名度达到100% ";
				title2 = "";
			} else if (stage == 149) {
				title1 = "销售额达到";
				title2 = "3,000,000元 ";
			}
			g.drawString(title1, centerX, centerY - 25, Graphics.TOP
					| Graphics.HCENTER);
			g
					.drawString(title2, centerX, centerY - 10,
							Graphics.TOP | Graphics.HCENTER);
			g.drawString("     ", centerX, centerY + 5, Graphics.TOP
					| Graphics.HCENTER);
			// Like drawAchievement's box, this advances the step at every paint.
			dialogState++;
		} else if (type == 2) {
			// Draw four buttons at their respective coordinates
			g.drawImage(buttonImages[0], centerX - 56, centerY,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[1], centerX + 57, centerY,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[2], centerX + 1, centerY - 51,
					Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(buttonImages[3], centerX + 1, centerY + 51,
					Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(0xffFFFF);
			g.fillRect(centerX - 50, centerY - 47, 100, 96);
			g.setColor(0);
			String title1 = "";
			if (stage == 147) {
				title1 = "企业 马克那德 ";
			} else if (stage == 149) {
				title1 = "巨人汉堡企业 ";
			}
			g.drawString(title1, centerX, centerY - 25, Graphics.TOP
					| Graphics.HCENTER);
			g
					.drawString("倒闭了    ", centerX, centerY + 5,
							Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Ten ending pages over the hall, alternating bubble sides. The text is
	 * farewellLines[dialogState], and the right portrait stays 3.
	 */
	void drawEnding(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		drawBattlefield(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xffFFFF);
		if (dialogState == 0) {
			drawDialogPage(g, 0, 3, 0, 1);
		} else if (dialogState == 1) {
			drawDialogPage(g, 0, 3, 0, 0);
		} else if (dialogState == 2) {
			drawDialogPage(g, 0, 3, 0, 1);
		} else if (dialogState == 3) {
			drawDialogPage(g, 1, 3, 0, 0);
		} else if (dialogState == 4) {
			drawDialogPage(g, 0, 3, 0, 1);
		} else if (dialogState == 5) {
			drawDialogPage(g, 0, 3, 0, 0);
		} else if (dialogState == 6) {
			drawDialogPage(g, 0, 3, 0, 1);
		} else if (dialogState == 7) {
			drawDialogPage(g, 3, 3, 0, 0);
		} else if (dialogState == 8) {
			drawDialogPage(g, 0, 3, 0, 1);
		} else if (dialogState == 9) {
			drawDialogPage(g, 1, 3, 0, 0);
		}
		inputReady = true;

	}

	/**
	 * Each repaint is synchronous, so the whole close runs within this call. paint draws the
	 * curtain only in its tutorial branch, which is why callers set state to 3 around this call.
	 */
	void animateForward() {
		// Repaints once per step with curtainStep running 1 to 8 and sceneMode set to 1.
		sceneMode = 1;
		curtainStep = 1;
		repaintNow();
		curtainStep = 2;
		repaintNow();
		curtainStep = 3;
		repaintNow();
		curtainStep = 4;
		repaintNow();
		curtainStep = 5;
		repaintNow();
		curtainStep = 6;
		repaintNow();
		curtainStep = 7;
		repaintNow();
		curtainStep = 8;
		repaintNow();
	}

	/**
	 * Black bars grow from the top and bottom by screenHeight / 12, which is 17 px, per step. Step
	 * 6 covers 102 px at each edge, and from step 7 on the screen is all black.
	 */
	void drawTopCurtain(Graphics g, int count) {
		g.setColor(0);
		if (count < 7) {
			g.fillRect(0, 0, screenWidth, count * (screenHeight / 12));
			g.fillRect(0, screenHeight - count * (screenHeight / 12),
					screenWidth, screenHeight);
		} else {
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
	}

	void animateBackward() {
		// Runs the steps the other way, 0 and then 6 down to 1, with sceneMode set to 2.
		sceneMode = 2;
		curtainStep = 0;
		repaintNow();
		curtainStep = 6;
		repaintNow();
		curtainStep = 5;
		repaintNow();
		curtainStep = 4;
		repaintNow();
		curtainStep = 3;
		repaintNow();
		curtainStep = 2;
		repaintNow();
		curtainStep = 1;
		repaintNow();
	}

	/**
	 * Draws the same bars over the back buffer, with 0 meaning all black. The parameter shadows
	 * the stage field.
	 */
	void drawCurtainOverImage(Graphics g, int stage) {
		g.setColor(0);
		if (stage == 0) {
			g.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			g.drawImage(backBuffer, 0, 0, 0);
			g.fillRect(0, 0, screenWidth, stage * (screenHeight / 12));
			g.fillRect(0, screenHeight - stage * (screenHeight / 12),
					screenWidth, screenHeight);
		}
	}

	void drawCoordinates() {
		String coordsX, coordsY;
		screenGraphics.setColor(0xffFFFF);
		screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
		screenGraphics.setColor(0);
		coordsX = Integer.toString(centerX);
		screenGraphics.drawString(coordsX, centerX, centerY,
				Graphics.TOP | Graphics.HCENTER);
		coordsY = Integer.toString(centerY);
		screenGraphics.drawString(coordsY, centerX, centerY + 20,
				Graphics.TOP | Graphics.HCENTER);
		repaintNow();
	}

	/**
	 * Board screen: the cached background, the clock in the top-left corner, the 48 tiles, the
	 * cursor, the hint count, the reputation bar, tutorial prompts, a hint step, and the status
	 * strip.
	 */
	void drawBoardScene(Graphics g) {
		if (backBuffer == null) {
			System.out.println("offImg = null");
		}
		if (backBuffer != null) {
			g.drawImage(backBuffer, 0, 0, 0);
		}
		g.setClip(4, 5, 41, 41);
		// Phases below 2 and above 7 draw a different corner picture. The moving image then
		// travels 3 px right per phase, rising and falling as described below.
		if (dayPhase < 2) {
			g.drawImage(badakImages[8], 4, 5, Graphics.TOP
					| Graphics.LEFT);
		} else if (dayPhase > 7) {
			g.drawImage(badakImages[9], 4, 5, Graphics.TOP
					| Graphics.LEFT);
		}
		if (dayPhase < 5) {
			// The image rises 6 px per step up to dayPhase 4 and falls back after that. Steps 4
			// and 5 both sit at y 6, and step 9 returns to y 30.
			g.drawImage(badakImages[5], -1 + dayPhase * 3, 30 - dayPhase * 6,
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(badakImages[5], -1 + dayPhase * 3, 30 - (9 - dayPhase)
					* 6, Graphics.TOP | Graphics.LEFT);
		}
		g.drawImage(badakImages[10], 4, 34, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, screenWidth, screenHeight);

		// Tile centers lie 20 px apart starting from (60, 14). For example, cell 13, at row 2,
		// column 1, sits at (80, 54).
		for (int i = 0; i < 48; i++) {
			if (boardTiles[i] > -1) {
				int r = boardTiles[i];
				int x = 60 + i % 6 * 20;
				int y = 14 + i / 6 * 20;
				g.drawImage(tileImages[r], x, y, Graphics.VCENTER
						| Graphics.HCENTER);
			}
		}
		stageNumber = stage - 140 + 1;
		if (stageNumber <= 0) {
			stageNumber = 1;
		}

		// cursor frame
		g.setColor(167, 0, 167);
		// The cursor color changes while a cell is selected.
		if (selectedIndex >= 0) {
			g.setColor(0, 255, 255);

		}
		g.drawRect(50 + cursorCol * 20, 4 + cursorRow * 20, 19, 19);
		// From 10 up, the hint count uses two digits at a different height.
		if (lives < 10) {
			g.drawImage(digitImages[lives], 23, 99, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			g.drawImage(digitImages[lives / 10], 20, centerY + 10,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(digitImages[lives % 10], 27, centerY + 10,
					Graphics.TOP | Graphics.HCENTER);
		}
		// The bar is 34 px long at reputation 100; 50 gives 17 px.
		int barLength = reputation * 34 / 100;
		for (int i = 0; i < barLength; i++) {
			g.drawImage(badakImages[7], 7 + i, 68, Graphics.VCENTER
					| Graphics.LEFT);
		}
		// Tutorial prompts: steps 38 and 39 blink a marker on three of every four counts, and
		// steps 46 and 52 draw instruction bars across the board.
		if (state == STATE_TUTORIAL) {
			if (dialogState == 38 && stepCounter % 4 != 2) {
				g.drawImage(backImage, centerX + 20, centerY - 40,
						Graphics.VCENTER | Graphics.HCENTER);
			} else if (dialogState == 39 && stepCounter % 4 != 2) {
				g.drawImage(badgeImages[1], centerX + 20, centerY - 40,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			if (dialogState == 46 || dialogState == 52) {
				g.drawImage(tutorialImages[0], centerX - 33, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(tutorialImages[7], centerX + 33, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				for (int i = 0; i < 62; i++) {
					g.drawImage(tutorialImages[8], centerX - 31 + i,
							centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (dialogState == 46) {
				g.drawImage(tutorialImages[0], centerX - 33, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(tutorialImages[7], centerX + 33, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
				for (int i = 0; i < 62; i++) {
					g.drawImage(tutorialImages[8], centerX - 31 + i,
							centerY + 20, Graphics.VCENTER | Graphics.HCENTER);
				}
				g.drawImage(tutorialImages[4], centerX, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(tutorialImages[5], centerX, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			if (dialogState == 52) {
				g.drawImage(tutorialImages[6], centerX, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// A hint step is drawn only while countdown holds HOLD_DELAY; drawHint sets it back to 0
		// when done.
		if (countdown == HOLD_DELAY) {
			drawHint(g);
		}
		if (state != STATE_TUTORIAL) {
			paintStatus(g);
		} else {
			if (dialogState < 47
					|| (dialogState > 49 && dialogState < 54)
					|| dialogState == 57 || dialogState == 61
					|| dialogState == 62 || dialogState == 76
					|| dialogState == 75) {
				paintStatus(g);
			}
		}
		frameReady = 1;
	}

	/**
	 * Shows the hint animation on the cell that findMatch stored in idleCount. stepCounter 1 to 4
	 * picks helpImages 0 to 3; at 5 the hint ends, and in the tutorial the step moves on by two.
	 */
	void drawHint(Graphics g) {
		int n, px, py;
		n = idleCount;
		if (stepCounter < 5) {
			px = 60 + n % 6 * 20;
			py = 13 + n / 6 * 20;
			g.drawImage(helpImages[stepCounter - 1], px, py, Graphics.VCENTER
					| Graphics.HCENTER);
			return;
		}
		if (stepCounter >= 5) {
			if (state == STATE_TUTORIAL) {
				dialogState = dialogState + 2;
				stepCounter = 0;
			}
			countdown = 0;
		}
	}

	/**
	 * Board background: a blue fill, a white 121 by 160 board, a checker of badakImages[0]
	 * squares, and the side panels. badakImages must be loaded first.
	 */
	void createBackBuffer() {
		backBuffer = Image.createImage(screenWidth, screenHeight);
		backGraphics = backBuffer.getGraphics();
		backGraphics.setColor(109, 146, 255);
		backGraphics.fillRect(0, 0, screenWidth, screenHeight);
		// draw board background
		backGraphics.setColor(0, 0, 0xAA);
		backGraphics.drawRect(49, 3, 122, 161);
		backGraphics.setColor(255, 255, 255);
		backGraphics.fillRect(50, 4, 121, 160);
		for (int i = 1; i < 48; i++) {
			// The test keeps cells whose row and column parity differ, such as cell 1 (row 0,
			// column 1) and cell 6 (row 1, column 0). Cell 0 never qualifies, so starting at 1
			// skips nothing.
			if (i / 6 % 2 == 0 && i % 2 == 1 || i / 6 % 2 == 1 && i % 2 == 0) {
				backGraphics.drawImage(badakImages[0], 51 + i % 6 * 20,
						4 + i / 6 * 20, Graphics.TOP | Graphics.LEFT);
			}
		}
		backGraphics.drawImage(badakImages[2], 2, 3, Graphics.TOP
				| Graphics.LEFT);
		backGraphics.drawImage(badakImages[1], 0, 52, Graphics.TOP
				| Graphics.LEFT);

	}

	void drawWorkEnded(Graphics g) {
		workEndedShown = true;
		animTick = 1;
		// viewMode 2 redraws the hall and 0 redraws the board. Any other value draws the
		// box over whatever is already on screen.
		if (viewMode == 2) {
			drawBattlefield(g);
		} else {
			if (viewMode == 0) {
				drawBoardScene(g);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(buttonImages[0], centerX - 56, centerY, Graphics.VCENTER
				| Graphics.HCENTER);
		g.drawImage(buttonImages[1], centerX + 57, centerY, Graphics.VCENTER
				| Graphics.HCENTER);
		g.drawImage(buttonImages[2], centerX + 1, centerY - 51,
				Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(buttonImages[3], centerX + 1, centerY + 51,
				Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0xffFFFF);
		g.fillRect(centerX - 50, centerY - 47, 100, 96);
		g.setColor(0);

		label = "工作结束   ";
		g.drawString(label, centerX, centerY - 10, Graphics.TOP
				| Graphics.HCENTER);

		lastDayPhase = -1;
		lastDayPhase = 0;

	}

    public Image[] spriteImages;
    public Image[] effectImages;
    int cursor;
    int stageProgress;
    int waitTicks;
    private boolean suspended = false;

    /**
     * Day summary over the current view: the day's income, the bonus, their difference and the
     * running total, plus the target and the amount left for sales stages.
     */
    void drawSummary(Graphics graphics) {
        // summaryShown stays set until Fire leaves the summary, so only its first paint adds the
        // day.
        boolean firstPaint = !this.summaryShown;
        this.summaryShown = true;
        this.animTick = 1;
        if (this.viewMode == 2) {
            this.drawBattlefield(graphics);
        } else if (this.viewMode == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.buttonImages[0], this.centerX - 56, this.centerY, 3);
        graphics.drawImage(this.buttonImages[1], this.centerX + 57, this.centerY, 3);
        graphics.drawImage(this.buttonImages[2], this.centerX + 1, this.centerY - 51, 3);
        graphics.drawImage(this.buttonImages[3], this.centerX + 1, this.centerY + 51, 3);
        graphics.setColor(16777215);
        graphics.fillRect(this.centerX - 50, this.centerY - 47, 100, 96);
        // Six marker images run down the right side of the panel, one beside each figure row.
        graphics.drawImage(this.accImages[0], this.centerX - 30, this.centerY, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY - 37, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY - 24, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY - 10, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY + 8, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY + 23, 3);
        graphics.drawImage(this.accImages[2], this.centerX + 48, this.centerY + 37, 3);
        graphics.drawImage(this.buttonImages[9], this.centerX, this.centerY + 58, 3);
        graphics.setColor(0);
        this.label = Integer.toString(this.dailyIncome);
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 43, 24);
        this.label = Integer.toString(this.bonusScore);
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 30, 24);
        this.label = Integer.toString(this.dailyIncome - this.bonusScore);
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 16, 24);
        // The first paint of the summary adds dailyIncome to totalIncome and subtracts the day's
        // net from salesLeft; later paints only draw the totals.
        if (firstPaint) this.totalIncome += this.dailyIncome;
        this.label = Integer.toString(this.totalIncome);
        graphics.drawString(this.label, this.centerX + 43, this.centerY + 2, 24);
        if (this.stage == 140 || this.stage == 142 || this.stage == 143 || this.stage == 145 || this.stage == 146 || this.stage == 149) {
            // The target shown here is a fixed string per stage, not derived from salesLeft.
            if (this.stage == 140) {
                this.label = "100000";
            } else if (this.stage == 142) {
                this.label = "300000";
            } else if (this.stage == 143) {
                this.label = "600000";
            } else if (this.stage == 145) {
                this.label = "800000";
            } else if (this.stage == 146) {
                this.label = "1000000";
            } else if (this.stage == 149) {
                this.label = "3000000";
            }

            graphics.drawString(this.label, this.centerX + 43, this.centerY + 17, 24);
            // salesLeft can go negative. Only the display is floored at "0", and advanceStage
            // treats any value at or below zero as done.
            if (firstPaint) this.salesLeft -= this.dailyIncome - this.bonusScore;
            if (this.salesLeft >= 0) {
                this.label = Integer.toString(this.salesLeft);
            } else {
                this.label = "0";
            }

            graphics.drawString(this.label, this.centerX + 43, this.centerY + 31, 24);
        }

    }

    /**
     * Save screen over the current view. tick2 holds it while counting toward committing the day.
     */
    void drawSaveProgress(Graphics graphics) {
        this.animTick = 1;
        if (this.viewMode == 2) {
            this.drawBattlefield(graphics);
        } else if (this.viewMode == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.drawImage(this.tutorialImages[0], this.centerX - 33, this.centerY, 3);
        graphics.drawImage(this.tutorialImages[7], this.centerX + 33, this.centerY, 3);

        for(int offset = 0; offset < 62; ++offset) {
            graphics.drawImage(this.tutorialImages[8], this.centerX - 31 + offset, this.centerY, 3);
        }

        graphics.setColor(0);
        this.label = "进度保存 ";
        graphics.drawString(this.label, this.centerX, this.centerY - 8, 17);
    }

    void drawDayPlan(Graphics graphics) {
        // Sets dayPlanShown as a side effect of drawing this screen.
        this.dayPlanShown = true;
        this.drawBoardScene(graphics);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.buttonImages[0], this.centerX - 56, this.centerY, 3);
        graphics.drawImage(this.buttonImages[1], this.centerX + 57, this.centerY, 3);
        graphics.drawImage(this.buttonImages[2], this.centerX + 1, this.centerY - 51, 3);
        graphics.drawImage(this.buttonImages[3], this.centerX + 1, this.centerY + 51, 3);
        graphics.setColor(16777215);
        graphics.fillRect(this.centerX - 50, this.centerY - 47, 100, 96);
        graphics.setColor(0);
        this.label = Integer.toString(this.dayNumber) + "日的日程";
        graphics.drawString(this.label, this.centerX, this.centerY - 20, 17);
        this.label = "开始     ";
        graphics.drawString(this.label, this.centerX + 10, this.centerY, 17);
    }

    /**
     * Draws the game-over picture over the current view, loading it on first use.
     */
    void drawGameOver(Graphics graphics) {
        this.animTick = 1;
        if (this.viewMode == 2) {
            this.drawBattlefield(graphics);
        } else if (this.viewMode == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        this.loadOverImage();
        graphics.drawImage(this.overImage, this.centerX, this.centerY, 3);
        graphics.drawImage(this.buttonImages[6], this.screenWidth - 1, this.screenHeight - 1, 40);
    }

    /**
     * Stages 140 to 149 run in a fixed chain. Sales stages advance once salesLeft is at or below
     * zero, and gauge stages advance once gaugeCap reaches 100. For example, stage 141 with
     * gaugeCap 100 moves to 142 with salesLeft 300000 and reputation 50. Stage 149 ends the chain
     * in state 5 at stage 0.
     */
    void advanceStage() {
        boolean advanced = false;
        if (this.stage == 140 && this.salesLeft <= 0) {
            this.state = STATE_DIALOGUE;
            this.stage = 141;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 141 && this.gaugeCap >= 100) {
            this.state = STATE_DIALOGUE;
            this.stage = 142;
            this.salesLeft = 300000;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 142 && this.salesLeft <= 0) {
            this.state = STATE_DIALOGUE;
            this.stage = 143;
            this.salesLeft = 600000;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 143 && this.salesLeft <= 0) {
            this.state = STATE_DIALOGUE;
            this.stage = 144;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 144 && this.gaugeCap >= 100) {
            this.state = STATE_DIALOGUE;
            this.stage = 145;
            this.salesLeft = 800000;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 145 && this.salesLeft <= 0) {
            this.state = STATE_DIALOGUE;
            this.stage = 146;
            this.salesLeft = 1000000;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 146 && this.salesLeft <= 0) {
            this.state = STATE_DIALOGUE;
            this.stage = 147;
            this.reputation = 40;
            advanced = true;
        } else if (this.stage == 147 && this.gaugeCap >= 100) {
            this.state = STATE_DIALOGUE;
            this.stage = 148;
            this.reputation = 40;
            advanced = true;
        } else if (this.stage == 148 && this.gaugeCap >= 100) {
            this.state = STATE_DIALOGUE;
            this.stage = 149;
            this.salesLeft = 3000000;
            this.reputation = 50;
            advanced = true;
        } else if (this.stage == 149 && this.salesLeft <= 0) {
            this.state = STATE_ENDING;
            this.stage = 0;
            this.reputation = 50;
            advanced = true;
        }

        // gaugeCap is cleared after every saved day whether or not the stage changed, so a gauge
        // stage needs reputation to reach 100 within a single day.
        this.gaugeCap = 0;
        if (advanced) {
            this.stepCounter = 0;
            this.dialogState = 0;
            ++this.stageNumber;
            this.stageDays = 0;
            // loadSinaImages reads the new state and stage to pick the portraits.
            this.loadSinaImages();
        }

        this.resetRound();
    }

    /**
     * Clears one day's timers, orders and hall tables, and refills stock with 5 of each kind (0 in
     * the tutorial).
     */
    void resetRound() {
        this.daySteps = 0;
        this.frameTick = 0;
        this.hallTick = 0;
        this.orderSteps = 0;
        this.bubbleTimer = 0;
        this.orderCount = 0;
        this.dailyIncome = 0;
        this.bonusScore = 0;
        this.lives = 3;
        this.lastDayPhase = -1;
        this.lastDayPhase = 0;

        int slot;
        for(slot = 0; slot < 5; ++slot) {
            this.orderTimers[slot] = 0;
            this.orderTypes[slot] = -1;
            // Only row 0 of orderFoods and orderAmounts is cleared here.
            this.orderFoods[0][slot] = 0;
            this.orderAmounts[0][slot] = 0;
            this.orderSizes[slot] = 0;
        }

        for(slot = 0; slot < 6; ++slot) {
            for(int row = 0; row < 3; ++row) {
                this.tableGuests[row][slot] = -1;
                this.guestTimers[row][slot] = 0;
                this.dirtTimers[row][slot] = 0;
                this.tableDirt[row][slot] = 0;
            }
        }

        for(slot = 0; slot < 10; ++slot) {
            if (this.state == STATE_TUTORIAL) {
                this.cardBuffer[slot] = 0;
            } else {
                this.cardBuffer[slot] = 5;
            }
        }

    }

    /**
     * Stock screen drawn over the board: a 20 by 27 grid of 6 px tiles (540 in all), the count of
     * each food kind, and the front order's items with their amounts.
     */
    void drawStock(Graphics graphics) {
        for(int tile = 0; tile < 540; ++tile) {
            graphics.drawImage(this.gridImages[1], 51 + tile % 20 * 6, 4 + tile / 20 * 6, 20);
        }

        graphics.setColor(109, 146, 255);
        graphics.drawLine(50, 4, 50, 163);
        graphics.setColor(0, 0, 170);
        graphics.drawRect(56, 32, 107, 122);
        graphics.drawLine(49, 164, 171, 164);
        graphics.setColor(182, 219, 255);
        graphics.fillRect(57, 33, 106, 70);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(57, 104, 106, 50);
        graphics.setColor(36, 182, 255);
        graphics.drawRect(57, 33, 105, 120);
        graphics.setColor(219, 255, 255);
        graphics.drawLine(57, 33, 162, 33);
        graphics.drawLine(57, 33, 57, 152);
        graphics.setColor(36, 182, 255);
        graphics.drawLine(57, 103, 162, 103);
        graphics.setColor(0, 0, 170);
        graphics.drawLine(57, 104, 162, 104);
        graphics.drawImage(this.gridImages[2], 65, 14, 20);
        graphics.drawImage(this.gridImages[3], 72, 113, 20);
        // number of card types available at the current stage
        int typeCount;
        if (this.stage <= 141) {
            typeCount = 6;
        } else if (this.stage < 145) {
            typeCount = 7;
        } else if (this.stage <= 147) {
            typeCount = 8;
        } else {
            typeCount = 8;
        }

        // Kinds sit in rows of four, 25 px apart. For example, kind 5 is at column 1, row 1.
        for(int slot = 0; slot < typeCount; ++slot) {
            int amount = this.cardBuffer[slot];
            graphics.drawImage(this.tileImages[slot], this.centerX - 20 + slot % 4 * 25, this.centerY - 43 + slot / 4 * 25, 3);
            graphics.drawImage(this.food2Images[slot], this.centerX - 20 + slot % 4 * 25, this.centerY - 43 + slot / 4 * 25, 3);
            // countImages has 10 entries, so counts are drawn digit by digit and capped at 99.
            if (amount > 99) {
                amount = 99;
            }

            if (amount < 10) {
                graphics.drawImage(this.countImages[amount], this.centerX - 13 + slot % 4 * 25, this.centerY - 45 + slot / 4 * 25, 20);
            } else if (amount < 100) {
                graphics.drawImage(this.countImages[amount / 10], this.centerX - 15 + slot % 4 * 25, this.centerY - 45 + slot / 4 * 25, 20);
                graphics.drawImage(this.countImages[amount % 10], this.centerX - 10 + slot % 4 * 25, this.centerY - 45 + slot / 4 * 25, 20);
            }
        }

        if (this.orderCount > 0) {
            int itemCount = this.orderSizes[0];

            for(int slot = 0; slot < itemCount; ++slot) {
                int dish = this.orderFoods[0][slot];
                graphics.drawImage(this.tileImages[dish], this.centerX - 20 + slot * 18, this.centerY + 30, 20);
                int price = this.orderAmounts[0][slot];
                graphics.drawImage(this.countImages[price], this.centerX - 10 + slot * 18, this.centerY + 40, 20);
            }
        }

        this.paintStatus(graphics);
    }

    /**
     * Hall view of the current floor: tables with guests, the busy marker, dirt stacks, and either
     * the status strip or a plain bar in the dialog scenes.
     */
    void drawBattlefield(Graphics graphics) {
        for(int row = 0; row < 16; ++row) {
            graphics.drawImage(this.hallImages[1], this.centerX, 109 + row * 6, 17);
        }

        graphics.drawImage(this.hallImages[0], this.centerX, 0, 17);
        if (this.hallFloor == 0) {
            graphics.drawImage(this.badakBlImages[0], this.centerX + 20, this.centerY - 46, 3);
        } else if (this.hallFloor == 1) {
            graphics.drawImage(this.badakBlImages[1], this.centerX + 20, this.centerY - 46, 3);
            graphics.drawImage(this.badakBlImages[3], this.centerX - 29, this.centerY - 34, 3);
            if (this.stage < 147) {
                graphics.drawImage(this.badakBlImages[2], this.centerX + 28, this.centerY - 28, 3);
            }
        } else if (this.hallFloor == 2) {
            graphics.drawImage(this.badakBlImages[1], this.centerX + 20, this.centerY - 46, 3);
            graphics.drawImage(this.badakBlImages[4], this.centerX - 29, this.centerY - 34, 3);
            graphics.drawImage(this.badakBlImages[2], this.centerX + 28, this.centerY - 28, 3);
        }

        // dayPhase below 2 shows one arrow and above 7 the other. Steps 2 to 7 show none.
        if (this.dayPhase < 2) {
            graphics.drawImage(this.arrowImages2[1], this.centerX + 64, this.centerY - 25, 3);
        } else if (this.dayPhase > 7) {
            graphics.drawImage(this.arrowImages2[0], this.centerX + 64, this.centerY - 25, 3);
        }

        for(int cell = 0; cell < 6; ++cell) {
            int timer = this.guestTimers[this.hallFloor][cell];
            // tableGuests holds -1 for an empty cell, so kind is one less than the stored value.
            // Icons are drawn only while the cell's timer is positive.
            int kind = this.tableGuests[this.hallFloor][cell] - 1;
            graphics.drawImage(this.hallImages[2], this.centerX - 57 + cell % 3 * 40, this.centerY - 5 + 10 + cell / 3 * 35, 3);
            // Kinds 0 to 4 each have their own guest icon. Kind 5 uses icon 4, with icon 5 added
            // beside the table.
            if (timer > 0 && kind < 5) {
                graphics.drawImage(this.iconImages[kind], this.centerX - 56 + cell % 3 * 40, this.centerY - 8 + 10 + cell / 3 * 35, 3);
            } else if (timer > 0 && kind == 5) {
                graphics.drawImage(this.iconImages[4], this.centerX - 56 + cell % 3 * 40, this.centerY - 8 + 10 + cell / 3 * 35, 3);
            }

            // busyTable is a cell number plus one, and 0 means none. It is cleared at the end
            // of every draw, so the marker shows for a single paint.
            if (this.busyTable > 0 && this.busyTable - 1 == cell) {
                graphics.drawImage(this.decorImages[2], this.centerX - 56 + cell % 3 * 40, this.centerY - 20 + 10 + cell / 3 * 35, 3);
            }

            graphics.drawImage(this.hallImages[4], this.centerX - 45 + cell % 3 * 40, this.centerY + 10 + cell / 3 * 35, 3);
            graphics.drawImage(this.tableNumberImages[cell], this.centerX - 45 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            graphics.drawImage(this.hallImages[3], this.centerX - 35 + cell % 3 * 40, this.centerY + 3 + 10 + cell / 3 * 35, 3);
            if (timer > 0 && kind == 5) {
                graphics.drawImage(this.iconImages[5], this.centerX - 36 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            }

            // One, two or three marks stack up according to tableDirt, and values above 3 still
            // show three.
            if (this.tableDirt[this.hallFloor][cell] > 0) {
                graphics.drawImage(this.hallImages[5], this.centerX - 45 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            }

            if (this.tableDirt[this.hallFloor][cell] > 1) {
                graphics.drawImage(this.hallImages[5], this.centerX - 42 + cell % 3 * 40, this.centerY - 3 + 10 + cell / 3 * 35, 3);
            }

            if (this.tableDirt[this.hallFloor][cell] > 2) {
                graphics.drawImage(this.hallImages[5], this.centerX - 43 + cell % 3 * 40, this.centerY - 6 + 10 + cell / 3 * 35, 3);
            }
        }

        // The status strip is skipped at tutorial step 24 and in the ending and dialogue scenes,
        // which draw a plain bar with soft keys instead.
        if (this.dialogState != 24 && this.state != STATE_ENDING && this.state != STATE_DIALOGUE) {
            this.paintStatus(graphics);
        } else {
            graphics.setColor(0, 0, 82);
            graphics.fillRect(0, this.screenHeight - 13, this.screenWidth, 13);
            // The soft-key images are hidden once drawSummary has set summaryShown.
            if (!this.summaryShown) {
                graphics.drawImage(this.buttonImages[7], 0, this.screenHeight, 36);
                graphics.drawImage(this.buttonImages[8], this.screenWidth, this.screenHeight, 40);
            }
        }

        this.busyTable = 0;
    }

    /**
     * Runs one frame. Every 10 frames make one step, and the step counters orderSteps and
     * daySteps advance only then. bubbleTimer grows one per step while orders are queued. Once
     * it reaches 20, queueExpired is set each step, so showNextOrder fires at 21 and 31, and
     * dropFrontOrder fires at 41.
     */
    void tick() {
        boolean queueExpired = false;
        boolean needsRepaint = false;
        ++this.frameTick;
        if (this.frameTick >= 10) {
            this.frameTick = 0;
            ++this.orderSteps;
            ++this.daySteps;
            this.updateCells();
            if (this.orderCount > 0) {
                ++this.bubbleTimer;
            }

            // While the front order waits, its timer drops each step. At 0 it expires with a
            // penalty set by order type and stage, and bubbleTimer jumps to 40.
            if (this.bubbleTimer < 20 && this.orderCount > 0) {
                this.orderTimers[0]--;
                needsRepaint = true;
                if (this.orderTimers[0] < 1) {
                    queueExpired = true;
                    this.bubbleTimer = 40;
                    // penalty depends on the front order's type and the current stage
                    if (this.orderTypes[0] == 0) {
                        if (this.stage < 141) {
                            this.reputation -= 3;
                        } else if (this.stage < 144) {
                            this.reputation -= 5;
                        } else {
                            this.reputation -= 6;
                        }
                    } else if (this.orderTypes[0] == 1) {
                        if (this.stage < 141) {
                            this.reputation -= 3;
                        } else if (this.stage < 144) {
                            this.reputation -= 5;
                        } else {
                            this.reputation -= 6;
                        }
                    } else if (this.orderTypes[0] == 2) {
                        if (this.stage < 141) {
                            this.reputation -= 2;
                        } else if (this.stage < 144) {
                            this.reputation -= 3;
                        } else if (this.stage < 147) {
                            this.reputation -= 4;
                        } else {
                            this.reputation -= 5;
                        }
                    } else if (this.orderTypes[0] == 3) {
                        if (this.stage < 141) {
                            this.reputation -= 5;
                        } else if (this.stage < 144) {
                            this.reputation -= 7;
                        } else {
                            this.reputation -= 8;
                        }
                    } else if (this.orderTypes[0] == 4) {
                        if (this.stage < 141) {
                            this.reputation -= 0;
                        } else if (this.stage < 144) {
                            this.reputation -= 1;
                        } else if (this.stage < 147) {
                            this.reputation -= 2;
                        } else {
                            this.reputation -= 3;
                        }
                    }

                    // reputation never stays negative. Hitting the floor switches to state 20 with
                    // a fresh stepCounter.
                    if (this.reputation < 0) {
                        this.reputation = 0;
                        this.state = STATE_GAME_OVER;
                        this.stepCounter = 0;
                    }
                }
            } else {
                queueExpired = true;
            }
        }

        if (queueExpired && this.bubbleTimer > 19 && this.bubbleTimer % 10 == 1) {
            if (this.bubbleTimer > 40) {
                this.dropFrontOrder();
            } else {
                this.showNextOrder();
            }

            needsRepaint = true;
        }

        // A new order is tried every spawnInterval steps: 7 at stage 141, 6 at 142, 5 after that,
        // and 8 otherwise. Stage 3 spawns none.
        int spawnInterval;
        if (this.stage == 141) {
            spawnInterval = 7;
        } else if (this.stage == 142) {
            spawnInterval = 6;
        } else if (this.stage > 142) {
            spawnInterval = 5;
        } else {
            spawnInterval = 8;
        }

        if (this.orderSteps >= spawnInterval) {
            this.orderSteps = 0;
            if (this.orderCount < 4 && this.stage != 3) {
                // orderTypes gets 0 to 4, because randomInRange excludes its upper bound.
                this.orderTypes[this.orderCount] = this.randomInRange(0, 5);
                this.makeOrder();
                ++this.orderCount;
                needsRepaint = true;
            }
        }

        if (needsRepaint || this.bubbleTimer == 3 && this.frameTick == 1 || this.bubbleTimer > 19 && this.bubbleTimer % 10 == 0 && this.frameTick == 1) {
            this.redrawView = 1;
            this.repaintNow();
        }

        if (this.stage == 140) {
            // For example, at stage 140, daySteps 40 gives dayPhase 2, which hides the arrow in
            // drawBattlefield.
            this.dayPhase = this.daySteps / 16;
        } else {
            this.dayPhase = this.daySteps / 20;
        }

        if (this.lastDayPhase != this.dayPhase && this.viewMode == 0) {
            this.lastDayPhase = this.dayPhase;
        }

        // Stage 3 practice round: every 30 steps it checks whether each of the first six kinds has
        // 7 in stock. If all six do, the tutorial goes to step 63; if any is short once 200 steps
        // have passed, it goes to step 70.
        if ((this.daySteps > 200 || this.daySteps % 30 == 0) && this.stage == 3) {
            if (this.daySteps > 200) {
                this.state = STATE_TUTORIAL;
                this.stage = 0;
                this.countdown = 0;
                this.stepCounter = 0;

                // index jumps past 10 as soon as a card count below 7 is found
                int index;
                for(index = 0; index < 6; ++index) {
                    if (this.cardBuffer[index] < 7) {
                        index = 10;
                    }
                }

                // index reaches 10 only when a short kind was found. Otherwise the loop ends at 6
                // and dialogState keeps its value.
                if (index >= 10) {
                    this.dialogState = 70;
                }

                this.dirty = true;
                return;
            }

            // fullCount counts kinds at 7 or more until the first short one, so it reaches 6 only
            // when all six are stocked.
            int fullCount = 0;

            for(int index = 0; index < 6; ++index) {
                if (this.cardBuffer[index] < 7) {
                    index = 10;
                } else if (this.cardBuffer[index] >= 7) {
                    ++fullCount;
                }
            }

            if (fullCount == 6) {
                this.dirty = true;
                this.state = STATE_TUTORIAL;
                this.stage = 0;
                this.countdown = 0;
                this.dialogState = 63;
                this.stepCounter = 0;
                return;
            }

            return;
        }

        // The day ends after 150 steps at stage 140 and after 180 steps at later stages.
        if (this.stage == 140 && this.daySteps > 150 || this.stage >= 141 && this.daySteps > 180) {
            this.state = STATE_WORK_ENDED;
            this.countdown = 0;
            this.dirty = true;
            this.commandPending = false;
        }
    }

    /**
     * Shifts every queued order one slot to the front and drops slot 0. It expects at least one
     * queued order. Only the first orderSizes[slot] items are copied, and the old last slot keeps
     * its values but lies past orderCount.
     */
    void dropFrontOrder() {
        this.bubbleTimer = 0;
        this.frameTick = 0;

        for(int slot = 1; slot < this.orderCount; ++slot) {
            this.orderTypes[slot - 1] = this.orderTypes[slot];
            int itemCount = this.orderSizes[slot];
            this.orderSizes[slot - 1] = this.orderSizes[slot];

            for(int item = 0; item < itemCount; ++item) {
                this.orderFoods[slot - 1][item] = this.orderFoods[slot][item];
                this.orderAmounts[slot - 1][item] = this.orderAmounts[slot][item];
            }

            this.orderTimers[slot - 1] = this.orderTimers[slot];
        }

        --this.orderCount;
    }

    /**
     * Sells the front order if stock covers every item. Income is each amount times a price per
     * kind; for example, two of kind 1 and three of kind 4 earn 2*2000 + 3*800 = 6400. A sale
     * while bubbleTimer is under 3 sets it to 20 and gives the larger reputation gain, and a later
     * sale sets it to 30.
     */
    void collectRewards() {
        int eligible = 0;
        int income = 0;
        int count = this.orderSizes[0];
        for (int s = 0; s < count; ++s) {
            int kind = this.orderFoods[0][s];
            int amount = this.orderAmounts[0][s];

            if (this.cardBuffer[kind] >= amount) {
                eligible = 1;
                if (kind == 0) {
                    income += amount * 1600;
                } else if (kind == 1) {
                    income += amount * 2000;
                } else if (kind == 2) {
                    income += amount * 1500;
                } else if (kind == 3) {
                    income += amount * 2000;
                } else if (kind == 4) {
                    income += amount * 800;
                } else if (kind == 5) {
                    income += amount * 2400;
                } else if (kind == 6) {
                    income += amount * 800;
                } else if (kind == 7) {
                    income += amount * 1200;
                } else if (kind == 8) {
                    income += amount * 800;
                }
            } else {
                // One short item cancels the whole sale, and the loop stops with s = 100.
                eligible = 0;
                income = 0;
                s = 100; //루프 종료
            }
        }

        if (eligible == 1) {

            if (this.bubbleTimer < 3) {
                this.bubbleTimer = 20;
                if (this.orderTypes[0] == 0) {
                    if (this.stage < 141) {
                        this.reputation += 6;
                    } else if (this.stage < 144) {
                        this.reputation += 5;
                    } else if (this.stage < 147) {
                        this.reputation += 4;
                    } else {
                        this.reputation += 3;
                    }
                } else if (this.orderTypes[0] == 1) {
                    if (this.stage < 141) {
                        this.reputation += 4;
                    } else if (this.stage < 144) {
                        this.reputation += 3;
                    } else {
                        this.reputation += 2;
                    }
                } else if (this.orderTypes[0] == 2) {
                    if (this.stage < 141) {
                        this.reputation += 5;
                    } else if (this.stage < 147) {
                        this.reputation += 4;
                    } else {
                        this.reputation += 3;
                    }
                } else if (this.orderTypes[0] == 3) {
                    if (this.stage < 144) {
                        this.reputation += 7;
                    } else if (this.stage < 147) {
                        this.reputation += 6;
                    } else {
                        this.reputation += 5;
                    }
                } else if (this.orderTypes[0] == 4) {
                    if (this.stage < 141) {
                        this.reputation += 5;
                    } else {
                        this.reputation += 3;
                    }
                }
            } else {
                this.bubbleTimer = 30;
                if (this.orderTypes[0] == 0) {
                    if (this.stage < 141) {
                        this.reputation += 4;
                    } else if (this.stage < 144) {
                        this.reputation += 3;
                    } else {
                        this.reputation += 2;
                    }
                } else if (this.orderTypes[0] == 1) {
                    if (this.stage < 141) {
                        this.reputation += 2;
                    } else if (this.stage < 147) {
                        ++this.reputation;
                    } else {
                        this.reputation += 0;
                    }
                } else if (this.orderTypes[0] == 2) {
                    if (this.stage < 141) {
                        this.reputation += 5;
                    } else if (this.stage < 144) {
                        this.reputation += 4;
                    } else {
                        this.reputation += 3;
                    }
                } else if (this.orderTypes[0] == 3) {
                    if (this.stage < 141) {
                        this.reputation += 5;
                    } else if (this.stage < 147) {
                        this.reputation += 3;
                    } else {
                        this.reputation += 2;
                    }
                } else if (this.orderTypes[0] == 4) {
                    if (this.stage < 141) {
                        this.reputation += 5;
                    } else if (this.stage < 147) {
                        this.reputation += 3;
                    } else {
                        this.reputation += 2;
                    }
                }
            }

            this.frameTick = 0;
            this.dailyIncome += income;
            // Reputation is capped at 100, and reaching the cap also fills gaugeCap.
            if (this.reputation > 100) {
                this.reputation = 100;
                this.gaugeCap = 100;
            }

            // Stock is taken only after every item has been confirmed.
            for (int s = 0; s < count; ++s) {
                int kind = this.orderFoods[0][s];
                int amount = this.orderAmounts[0][s];
                this.cardBuffer[kind] -= amount;
            }

            // The served customer then takes a table in the hall, and the front order is emptied.
            this.spawnTile(this.orderTypes[0]);
            this.orderSizes[0] = 0;
        }
    }


    /**
     * Drops the front order and repaints at once with the view redraw flag set.
     */
    void showNextOrder() {
        dropFrontOrder();
        redrawView = 1;
        repaintNow();


    }

    /**
     * Seats the served customer at a random clean, empty table on the floors open at this stage:
     * row 0 up to stage 140, rows 0 and 1 up to 146, and all three after that. If no table is
     * clean, the shop is full and reputation drops.
     */
    void spawnTile(int kind) {
        int rows = 1;
        int row = 0;
        int placed = 0;
        boolean hasEmpty = false;
        if (this.stage > 146) {
            rows = 3;
        } else if (this.stage > 140) {
            rows = 2;
        }

        // The loop stops at the first table with no dirt, which shows that a seat exists.
        for (int c = 0; c < 6; ++c) {
            for (int r = 0; r < rows; ++r) {
                if (this.tableDirt[r][c] == 0) { //빈 칸을 찾으면 루프 종료
                    c = 10;
                    r = 100;
                    hasEmpty = true;
                }
            }
        }

        if (hasEmpty) { //카드꽂이가 다 안차있으면
            for (int n = 0; n < 2; ++n) {
                int column = this.randomInRange(0, 6);
                if (this.stage > 146) {
                    row = this.randomInRange(0, 3);
                } else if (this.stage > 140) {
                    row = this.randomInRange(0, 2);
                }

                if (this.tableGuests[row][column] <= 0 && this.tableDirt[row][column] <= 0) {
                    // tableGuests stores kind + 1 so 0 can mean empty. The timer per kind 0 to 4 is
                    // 4, 8, 5, 9, 3.
                    this.tableGuests[row][column] = kind + 1;
                    if (kind == 0) {
                        this.guestTimers[row][column] = 4;
                    } else if (kind == 1) {
                        this.guestTimers[row][column] = 8;
                    } else if (kind == 2) {
                        this.guestTimers[row][column] = 5;
                    } else if (kind == 3) {
                        this.guestTimers[row][column] = 9;
                    } else if (kind == 4) {
                        this.guestTimers[row][column] = 3;
                    }

                    // A seated table counts one dirt, so it is not taken again until it is
                    // cleaned.
                    if (this.tableDirt[row][column] < 1) {
                        this.tableDirt[row][column] = 1;
                    }

                    n = 3;
                    placed = 1;
                } else {
                    n = 0; //빈 칸을 찾을 때까지 다시 시도
                }
            }
        } else { //카드꽂이가 다 차있으면
            // With no free cell, the penalty costs 5 reputation. Going below zero clamps it to 0
            // and moves to state 20.
            this.bubbleTimer = 50;
            // The 50 set just above overrides the 20 or 30 that collectRewards set, so tick drops
            // the order at 51 and drawQueue shows the full-shop pictures meanwhile.
            this.reputation -= 5;
            if (this.reputation < 0) {
                this.reputation = 0;
                this.state = STATE_GAME_OVER;
                this.stepCounter = 0;
            }
        }

        if (placed == 1 && this.viewMode == 2 && this.stockShown == 0) {
            this.drawBattlefield(this.screenGraphics);
        }

    }

    /**
     * Fills queue slot orderCount with 1 or 2 distinct foods (up to 3 from stage 148) and a timer
     * of 10 to 13 steps. Amounts are 1 to 4 at stage 140, 1 to 5 at 141 and 142, 1 to 6 at 143 to
     * 148, and 1 to 7 at 149; the tutorial always asks for three of kind 0.
     */
    void makeOrder() {
        int count;
        if (this.state == STATE_TUTORIAL) { //튜토일 경우
            count = 1;
        } else {
            if (this.stage <= 141) {
                count = randomInRange(1, 3);
            } else if (this.stage >= 148) {
                count = randomInRange(1, 4);
            } else if (this.stage >= 142) {
                count = randomInRange(1, 3);
            } else {
                count = randomInRange(1, 3);
            }
        }

        this.orderSizes[this.orderCount] = count;
        for (int s = 0; s < 5; ++s) {
            this.orderFoods[this.orderCount][s] = -1;
        }

        for (int s = 0; s < count; ++s) {
            int kind;
            if (this.state == STATE_TUTORIAL) { //튜토
                kind = 0;
            } else {
                kind = 0;
                if (this.stage <= 141) {
                    kind = this.randomInRange(0, 6);
                } else if (this.stage < 145) {
                    kind = this.randomInRange(0, 7);
                } else if (this.stage <= 147) {
                    kind = this.randomInRange(0, 8);
                } else if (this.stage >= 148) {
                    kind = this.randomInRange(0, 8);
                }
            }

            int dup = 0;

            for (int m = 0; m < s; ++m) {
                if (this.orderFoods[this.orderCount][m] == kind) {
                    dup = 100; //중복값이면 다시 뽑음
                    m = 100;
                    // --s makes the outer loop draw again for this slot.
                    --s;
                }
            }

            if (dup == 0) { //중복값이 안들어있으면
                this.orderFoods[this.orderCount][s] = kind;
                if (this.state == STATE_TUTORIAL) { //튜토면
                    this.orderAmounts[this.orderCount][s] = 3;
                } else if (this.stage == 140) {
                    this.orderAmounts[this.orderCount][s] = this.randomInRange(1, 5);
                } else if (this.stage == 141) {
                    this.orderAmounts[this.orderCount][s] = this.randomInRange(1, 6);
                } else if (this.stage == 142) {
                    this.orderAmounts[this.orderCount][s] = this.randomInRange(1, 6);
                } else if (this.stage > 148) {
                    this.orderAmounts[this.orderCount][s] = this.randomInRange(1, 8);
                } else if (this.stage > 142) {
                    this.orderAmounts[this.orderCount][s] = this.randomInRange(1, 7);
                }



                // Each accepted food redraws the timer, so the value drawn for the last food is
                // the one kept.
                this.orderTimers[this.orderCount] = this.randomInRange(10, 14);
            }
        }

    }

    /**
     * Bottom status strip: the clock arrow, the blinking floor arrows in the hall, the queued
     * orders' icons, and either the front order's bubble or its timer bar.
     */
    void paintStatus(Graphics g) {

        g.drawImage(badakImages[6], centerX, screenHeight, 33);
        if (!this.gameOverShown && !this.summaryShown && !this.workEndedShown && !this.dayPlanShown) {
            g.drawImage(buttonImages[7], 1, screenHeight - 33, 20);
            g.drawImage(buttonImages[8], screenWidth - 1, screenHeight - 33, 24);
        }


        if (this.dayPhase < 2) {
            g.drawImage(arrowImages3[1], this.centerX - 4, this.screenHeight - 2, 33);
        } else if (this.dayPhase > 7) {
            g.drawImage(arrowImages3[0], this.centerX - 4, this.screenHeight - 2, 33);
        }

        if (this.viewMode == 2 && this.state == STATE_PLAYING && !this.stockHeld) {
            if ((this.stage > 140 && this.hallFloor == 0 || this.stage >= 147 && this.hallFloor < 2) && this.animTick % 3 != 1) {
                g.drawImage(decorImages[3], this.centerX + 30, this.centerY - 21, 1 | 2);
            }

            if (this.hallFloor > 0 && this.animTick % 3 != 1) {
                g.drawImage(decorImages[4], this.centerX + 20, this.centerY - 28, 1 | 2);
            }

            if (this.animTick < 3) {
                ++this.animTick;
            } else {
                this.animTick = 0;
            }
        }

        for (int slot = 0; slot < this.orderCount; ++slot) {
            int idx;
            if ((idx = this.orderTypes[slot]) < 0) {
                idx = 0;
            }

            g.drawImage(this.itemIcons[idx], 61 + slot * 18, this.screenHeight, 33);
        }

        // The bubble shows while bubbleTimer is under 2 or is 20 or above. In between, the front
        // order's timer bar is drawn instead.
        if (this.orderCount > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        } else if (this.orderCount > 0) {
            g.drawImage(this.decorImages[0], 61, this.screenHeight - 21, 33);

            int bar;
            // The timer bar has at most 13 segments, 1 px apart, e.g. orderTimers 11 draws 10
            // segments.
            if (this.orderTimers[0] > 13) {
                bar = 13;
            } else {
                bar = this.orderTimers[0] - 1;
            }

            for (int b = 0; b < bar; ++b) {
                g.drawImage(this.decorImages[1], 55 + b, this.screenHeight - 23, 33);
            }
        }

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Draws the front bubble by bubbleTimer band: below 20 the ordered foods and amounts; in the
     * 20s, 30s and 40s, cookingImages 0, 1 and 2; at 50 and up, the full-shop pictures.
     */
    void drawQueue(Graphics g) {
        g.drawImage(this.gridImages[0], 41, this.screenHeight - 20, 36);
        if (this.bubbleTimer > 49) {
            g.drawImage(this.hallImages[2], 52, this.screenHeight - 27, 33);
            g.drawImage(this.cookingImages[2], 72, this.screenHeight - 27, 33);
        } else if (this.bubbleTimer > 19) {
            int tier = this.bubbleTimer / 10 - 2;
            g.drawImage(this.cookingImages[tier], 62, this.screenHeight - 27, 33);
        } else {
            int count = this.orderSizes[0];

            for (int j = 0; j < count; ++j) {
                int tile = this.orderFoods[0][j];
                g.drawImage(this.tileImages[tile], 46 + j * 12, this.screenHeight - 28, 36);
                int cnt = this.orderAmounts[0][j];
                g.drawImage(this.countImages[cnt], 53 + j * 12, this.screenHeight - 28, 36);
            }
        }

    }

    /**
     * Called from paint for arrow commands. With a cell selected, it records the selected cell and
     * the cell under the cursor and switches to the swap animation; otherwise it only redraws the
     * board.
     */
    void checkMove(Graphics g) {
        this.combo = 0;
        if (this.selectedIndex >= 0) { //플레이어가 카드 1개를 선택했을때
            this.dirty = true;
            this.animFrame = 0;
            // The tutorial's swap at step 39 uses the same animation as normal play.
            if (this.state == STATE_PLAYING || this.dialogState == 39 && this.state == STATE_TUTORIAL) { //인게임or튜토리얼
                this.state = STATE_SWAP;
                System.out.println("state_1 = BLOCK_MOVE;");
            }

            this.swapIndices[0] = this.selectedIndex;
            this.swapIndices[1] = this.cursorRow * 6 + this.cursorCol;

        } else if (this.viewMode == 0) {
            this.drawBoardScene(g);
        }

        System.out.println("*****Move_Check_Function*****");
        System.out.println("*******state_1 = " + this.state);
        System.out.println("*******Tuto_Count2 = " + this.dialogState);
    }

    /**
     * Starts the swap-back animation; tick2 undoes the swap after two ticks.
     */
    void startSwapBack() {
        this.animFrame = 0;
        this.state = STATE_SWAP_BACK;
        this.dirty = true;
    }

    /**
     * Swaps the selected cell with other. Only in state 12 does it then scan for runs; state 14
     * calls it to undo a swap.
     */
    void swapTiles(int other) {
        int selected = this.selectedIndex;
        int tmp = this.boardTiles[selected];
        this.boardTiles[selected] = this.boardTiles[other];
        this.boardTiles[other] = tmp;
        if (this.state == STATE_PLAYING) {
            this.refillPass = 0;
            this.scanForMatches();
        }

    }

    /**
     * Checks every cell as the start of a horizontal run and a vertical run of three or more equal
     * tiles, and marks any it finds. Example: if cells 12, 13 and 14 hold the same tile and 15
     * differs, idx 12 gives a run of 3 and clearColumnRun marks cells 12 to 14.
     */
    void scanForMatches() {
        this.matchFound = 0;

        // frame holds the start cell and tileMismatch holds the last comparison result (0 means
        // same tile), because compareWithTile reports through these fields.
        for (int idx = 0; idx < 47; ++idx) {
            int j = idx;
            this.frame = idx;
            this.tileMismatch = 0;
            int run = 1;

            while (this.tileMismatch == 0) {
                ++j;
                this.tileMismatch = 1;
                // The row test keeps j in idx's row, so reaching 48 or a new row ends the run.
                if (idx / 6 == j / 6 && idx < 47 && j < 48) { //수평방향 비교
                    this.compareWithTile(j);
                    if (this.tileMismatch == 0) {
                        ++run;
                    }
                }
            }

            // A run of three or more is marked from the start cell up to, but not including, the
            // first different cell.
            if (run > 2) {
                this.clearColumnRun(this.frame, j);
            }

            int m = idx;
            this.tileMismatch = 0;
            int verticalRun = 1;

            while (this.tileMismatch == 0) {
                m += 6;
                this.tileMismatch = 1;
                // Steps of 6 stay in idx's column, and only cells above the last row can start a
                // vertical run.
                if (idx % 6 == m % 6 && idx < 42 && m < 48) { //수직방향 비교
                    this.compareWithTile(m);
                    if (this.tileMismatch == 0) {
                        ++verticalRun;
                    }
                }
            }

            if (verticalRun > 2) {
                this.clearRowRun(this.frame, m);
            }
        }

        // Any cleared run sends the board to state 15 for the clear animation and counts one more
        // combo step. With no match, refillPass tells a player swap (0, set in swapTiles) from a
        // refill cascade (10, set in dropTiles). A swap with no match goes to state 14.
        if (this.matchFound == 1) {
            this.dirty = true;
            this.animFrame = 0;
            ++this.combo;
            this.state = STATE_CLEAR;
            return;
        }
        if (this.refillPass == 0) {
            this.startSwapBack();
            return;
        }
        this.state = STATE_PLAYING;
        System.out.println("Food_Fix_Check()");
        this.findMatch();

    }

    void compareWithTile(int index) {
        if (this.boardTiles[this.frame] == this.boardTiles[index]) {
            this.tileMismatch = 0;  //일치하면 진행
        } else {
            this.tileMismatch = 1;
        }

    }

    /**
     * Marks cells start to end - 1 of a horizontal run. Each newly marked tile adds one to its
     * kind's stock.
     */
    void clearColumnRun(int start, int end) {
        for (int pos = start; pos < end; ++pos) {
            int tile;
            if ((tile = this.boardTiles[pos]) > -1) {
                if (this.clearMarks[pos] > -1) {
                    ++this.cardBuffer[tile];
                }

                this.clearMarks[pos] = -1;
            }
        }

        this.matchFound = 1;
    }

    /**
     * Vertical counterpart, stepping by 6. Newly marked tiles also add a bonus per kind; for
     * example, three kind 5 tiles add 3 * 600 = 1800.
     */
    void clearRowRun(int start, int end) {
        for (int pos = start; pos < end; pos += 6) {
            int tile;
            if ((tile = this.boardTiles[pos]) > -1) {
                if (this.clearMarks[pos] > -1) {
                    ++this.cardBuffer[tile];
                    if (tile == 0) {
                        this.bonusScore += 400;
                    } else if (tile == 1) {
                        this.bonusScore += 500;
                    } else if (tile == 2) {
                        this.bonusScore += 300;
                    } else if (tile == 3) {
                        this.bonusScore += 500;
                    } else if (tile == 4) {
                        this.bonusScore += 200;
                    } else if (tile == 5) {
                        this.bonusScore += 600;
                    } else if (tile == 6) {
                        this.bonusScore += 200;
                    } else if (tile == 7) {
                        this.bonusScore += 300;
                    } else if (tile == 8) {
                        this.bonusScore += 200;
                    }
                }

                this.clearMarks[pos] = -1;
            }
        }

        this.matchFound = 1;
    }

    /**
     * Lets tiles fall. Working from the bottom cell up, each cleared cell takes the nearest
     * unmarked tile above it in its column, and that source becomes a cleared, empty cell. For
     * example, clearing rows 5 to 7 of column 0 moves cell 24 into 42, 18 into 36 and 12 into 30.
     * The board is then refilled, with refillPass 10 marking the next scan as a cascade.
     */
    void dropTiles(Graphics g) {
        int moved = 0;

        for (int pos = 47; pos >= 0; --pos) {
            // Cells are visited from the bottom up, so each gap is filled from the nearest tile
            // above before the cells above it are handled.
            if (this.clearMarks[pos] < 0) {
                this.boardTiles[pos] = -1;

                for (int src = pos; src > -1; src -= 6) {
                    if (this.clearMarks[src] > -1 && src >= 0) {
                        this.boardTiles[pos] = this.boardTiles[src];
                        this.boardTiles[src] = -1; //음식없음을 대입
                        this.clearMarks[src] = -1;
                        src = -1; //루프 종료
                        ++moved;
                    }
                }
            }
        }

        this.selectedIndex = -1;
        this.pendingCount = 0;
        this.refillPass = 10;
        this.matchFound = 0;
        this.fillBoard(g);

    }

    /**
     * Gives every empty cell a random tile from the stage's range: six kinds up to stage 141,
     * seven up to 144 and eight after that. It then redraws and rescans through drawBoard, so
     * cascades repeat until no run is left.
     */
    void fillBoard(Graphics g) {
        int filled = 0;

        // Every clear mark resets to 0 here, which removes the -1 marks. newTiles 1 marks a
        // newly dropped tile so drawBoard draws it 7 px higher.
        for (int idx = 0; idx < 48; ++idx) {
            this.newTiles[idx] = 0;
            this.clearMarks[idx] = 0;
            if (this.boardTiles[idx] < 0) {
                if (this.stage <= 141) {
                    this.boardTiles[idx] = this.randomInRange(0, 6);
                } else if (this.stage < 145) {
                    this.boardTiles[idx] = this.randomInRange(0, 7);
                } else if (this.stage <= 147) {
                    this.boardTiles[idx] = this.randomInRange(0, 8);
                } else if (this.stage >= 148) {
                    this.boardTiles[idx] = this.randomInRange(0, 8);
                }

                this.newTiles[idx] = 1;
                ++filled;
            }
        }

        this.drawBoard(g);
    }

    /**
     * Redraws the board area with the new tiles raised, then the full board screen, and finally
     * rescans. With refillPass at 10, a scan that finds no runs ends the cascade in state 12
     * through findMatch.
     */
    void drawBoard(Graphics g) {
        g.setClip(50, 4, 121, 160);
        g.drawImage(this.backBuffer, 0, 0, 0);

        for (int idx = 0; idx < 48; ++idx) {
            if (this.boardTiles[idx] > -1) {
                int tile = this.boardTiles[idx];
                if (this.newTiles[idx] == 1) {
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20 - 7, 1 | 2);
                } else {
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                }

                g.setColor(0, 255, 255);
            }
        }

        if (this.orderCount > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        }

        this.drawBoardScene(g);
        this.scanForMatches();
    }

    /**
     * Draws clear and swap frames. For a swap, the clip covers only the two cells: 40 by 20 for
     * neighbors in a row, and 20 by 40 when the indexes differ by more than one. For example,
     * cells 15 and 21 give a 20 by 40 clip at (110, 44).
     */
    void drawAnimatedBoard(Graphics g) {

        int y;
        int x;
        int width = 20;
        int height = 20;
        g.setClip(50, 4, 121, 160);
        if (this.state == STATE_CLEAR) {
            g.setClip(50, 4, 121, 160);
        } else {
            // The clip starts at the smaller of the two indexes.
            if (this.swapIndices[0] > this.swapIndices[1]) {
                x = 50 + this.swapIndices[1] % 6 * 20;
                y = 4 + this.swapIndices[1] / 6 * 20;
                if (this.swapIndices[0] - 1 > this.swapIndices[1]) {
                    height = 40;
                } else {
                    width = 40;
                }
            } else {
                x = 50 + this.swapIndices[0] % 6 * 20;
                y = 4 + this.swapIndices[0] / 6 * 20;
                if (this.swapIndices[1] - 1 > this.swapIndices[0]) {
                    height = 40;
                } else {
                    width = 40;
                }
            }

            g.setClip(x, y, width, height);
        }

        g.drawImage(this.backBuffer, 0, 0, 0);
        int tile;
        if (this.state == STATE_CLEAR) {

            for (int idx = 0; idx < 48; ++idx) {
                tile = this.boardTiles[idx];
                if (this.clearMarks[idx] < 0) {
                    // In the clear animation animFrame must be at least 1, because frame 1 picks
                    // image 0.
                    g.drawImage(this.clearImages[this.animFrame - 1], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                } else {
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                }
            }
        } else {
            int pos0 = this.swapIndices[0];
            if (this.swapIndices[0] == pos0) {
                tile = this.boardTiles[this.swapIndices[0]];
                if (this.command == 2) {
                    // command 2 to 5 picks the swap direction. Each animFrame step shifts both
                    // tiles 5 px in opposite directions, so step 4 covers a full 20 px cell.
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20 - this.animFrame * 5, 14 + pos0 / 6 * 20, 1 | 2);
                } else if (this.command == 3) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20 + this.animFrame * 5, 14 + pos0 / 6 * 20, 1 | 2);
                } else if (this.command == 4) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20, 14 + pos0 / 6 * 20 - this.animFrame * 5, 1 | 2);
                } else if (this.command == 5) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20, 14 + pos0 / 6 * 20 + this.animFrame * 5, 1 | 2);
                }
            }

            int pos1 = this.swapIndices[1];
            if (this.swapIndices[1] == pos1) {
                tile = this.boardTiles[this.swapIndices[1]];
                if (this.command == 2) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20 + this.animFrame * 5, 14 + pos1 / 6 * 20, 1 | 2);
                } else if (this.command == 3) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20 - this.animFrame * 5, 14 + pos1 / 6 * 20, 1 | 2);
                } else if (this.command == 4) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20, 14 + pos1 / 6 * 20 + this.animFrame * 5, 1 | 2);
                } else if (this.command == 5) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20, 14 + pos1 / 6 * 20 - this.animFrame * 5, 1 | 2);
                }
            }
        }

        if (this.orderCount > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        }

    }

	public Image[] loadingImages;
	/**
	 * Copies that resetGame uses to carry the options into the fresh record.
	 */
	private byte savedSoundOn = 1;
	private byte savedTouchEnabled = 0;
	private byte savedGraphicsOption = 1;
	
	int[] card = new int[48];
	int[] reserveTable = new int[48];
	int[] tempTable = new int[10];
	int[] resumePosition = new int[2];
	int i;
	int nextState;

	// Looks for a possible move on the 6-column board; the found cell goes to idleCount,
	// otherwise the "no moves" screen is shown.
	void findMatch(){
		idleCount = -1;
		for (int i = 0; i < 48; i++) {
			// Looks at pairs and split pairs in columns 0 to 3, and at the cells that a single
			// swap could bring into line with them.
			if (i % 6 < 4) {
				if (boardTiles[i] == boardTiles[i + 1]) {
					if (i / 6 == (i + 3) / 6 && i + 3 < 48 && boardTiles[i] == boardTiles[i + 3])
						idleCount = i + 3;
					if (i + 8 < 48 && boardTiles[i] == boardTiles[i + 8])
						idleCount = i + 8;
					if (i > 5 && boardTiles[i] == boardTiles[i - 4])
						idleCount = i - 4;
					if (i - 7 >= 0 && i % 6 > 0 && boardTiles[i] == boardTiles[i - 7])
						idleCount = i - 7;
					if (i + 5 < 48 && i / 6 != (i + 5) / 6 && boardTiles[i] == boardTiles[i + 5])
						idleCount = i + 5;
				}
				if (boardTiles[i] == boardTiles[i + 2] && i / 6 == (i + 2) / 6) {
					if (i / 6 == (i + 3) / 6 && i + 3 < 48 && boardTiles[i] == boardTiles[i + 3])
						idleCount = i;
					if (i + 7 < 48 && boardTiles[i] == boardTiles[i + 7])
						idleCount = i + 7;
					if (i > 5 && boardTiles[i] == boardTiles[i - 5])
						idleCount = i - 5;
				}
			}
			// Vertical patterns are tried only when no horizontal move was found for this cell.
			if (idleCount < 0) {
				if (i + 6 < 48 && boardTiles[i] == boardTiles[i + 6]) {
					if (i % 6 > (i + 11) % 6 && i + 11 < 48 && boardTiles[i] == boardTiles[i + 11])
						idleCount = i + 11;
					if (i % 6 < (i + 13) % 6 && i + 13 < 48 && boardTiles[i] == boardTiles[i + 13])
						idleCount = i + 13;
					if (i + 18 < 48 && boardTiles[i] == boardTiles[i + 18])
						idleCount = i + 18;
				}
				if (i + 12 < 48 && boardTiles[i] == boardTiles[i + 12]) {
					if (i % 6 > (i + 5) % 6 && i + 5 < 48 && boardTiles[i] == boardTiles[i + 5])
						idleCount = i + 5;
					if (i % 6 < (i + 7) % 6 && i + 7 < 48 && boardTiles[i] == boardTiles[i + 7])
						idleCount = i + 7;
					if (i + 18 < 48 && boardTiles[i] == boardTiles[i + 18])
						idleCount = i;
				}
				if (i + 7 < 48 && boardTiles[i] == boardTiles[i + 7] && i % 6 < 5
						&& i + 13 < 48 && boardTiles[i] == boardTiles[i + 13])
					idleCount = i;
				if (i + 5 < 48 && boardTiles[i] == boardTiles[i + 5] && i % 6 > 0
						&& i + 11 < 48 && boardTiles[i] == boardTiles[i + 11])
					idleCount = i;
			}
			if (idleCount >= 0)
				i = 50; // stop searching
		}
		// With no move left, the no-move screen refills the grid after five ticks.
		if (idleCount < 0) {
			loadNoMoveImage();
			state = STATE_NO_MOVE;
			repaintNow();
		}
	}
	
	void drawNoMove(Graphics g) {
		g.drawImage(noMoveImage, centerX + 20, centerY, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Fills all 48 cells for a round, rolling a cell again whenever the checks see three equal
	 * tiles in a line. The tutorial uses the fixed pattern index % 5 + 1, with a random 0 or 1 at
	 * cells 15, 19 and 20.
	 */
	void fillGrid() {
		for (int index = 0; index < 48; index++) {
			if (state == STATE_TUTORIAL && (index == 19 || index == 20 || index == 15)) {
				boardTiles[index] = randomInRange(0, 1);
			} else if (state == STATE_TUTORIAL) {
				boardTiles[index] = index % 5 + 1;
			} else if (stage <= 141) {
				boardTiles[index] = randomInRange(0, 6);
			} else if (stage < 145) {
				boardTiles[index] = randomInRange(0, 7);
			} else if (stage <= 147) {
				boardTiles[index] = randomInRange(0, 8);
			} else if (stage >= 148) {
				boardTiles[index] = randomInRange(0, 8);
			}

			reserveTable[index] = boardTiles[index];

			int count = 0;
			// count reaches 2 only when the two cells to the left, or the two cells above, hold
			// the same tile, and only then is the cell rolled again.
			if (index > 1) {
				if (boardTiles[index] == boardTiles[index - 1]) {
					if (boardTiles[index] / 6 == boardTiles[index - 1] / 6) {
						count++;
					}
				}
				if (count > 0 && boardTiles[index] == boardTiles[index - 2]) {
					if (boardTiles[index] / 6 == boardTiles[index - 2] / 6) {
						count++;
					}
				}
			}
			if (count < 2) {
				count = 0;
			}

			if (index > 5 && count == 0) {
				if (boardTiles[index] == boardTiles[index - 6]) {
					if (boardTiles[index] % 6 == boardTiles[index - 6] % 6) {
						count++;
					}
				}

				if (index > 11 && count > 0) {
					if (boardTiles[index] == boardTiles[index - 12]) {
						if (boardTiles[index] % 6 == boardTiles[index - 12] % 6) {
							count++;
						}
					}
				}
			}

			// three in a line: roll this cell again
			if (count > 1) {
				index--;
			}
		}
		
	}

	/**
	 * Returns a value from min to max - 1, swapping the arguments if they are given in reverse;
	 * for example, randomInRange(0, 6) gives 0 to 5. Equal arguments make the modulus zero, which
	 * throws ArithmeticException.
	 */
	public int randomInRange(int min, int max) {
		if (min > max) {
			int i = min;
			min = max;
			max = i;
		}
		return Math.abs(random.nextInt() % (max - min)) + min;
	}
	
	/**
	 * States 12, 4 and 3 are parked in pausedState and replaced by 115 while the canvas is hidden.
	 */
	public void hideNotify() {
		stopTrack();
		if (state == 0){
			speedLevel = 1;
		}
		if (state == STATE_PLAYING || state == STATE_DIALOGUE || state == STATE_TUTORIAL) {
			pausedState = state;
			state = STATE_PAUSED;
		}
		// Ticking stops until a key or showNotify sets dirty again.
		dirty = false;
	}
	
	public void showNotify() {
		if (countdown == 200){
			loadProgress = -1;
			drawScreen(g);
			dirty = true;
			return;
		}else if (state == 0){
			// animFrame is cleared only while speedLevel is still 2. hideNotify in state 0 sets
			// it to 1.
			if(speedLevel == 2){
				animFrame = 0;
			}
			speedLevel = 0;
			dirty = true;
			return;
		}else if (state == STATE_PLAYING) {
			command = 0;
			commandPending = true;
			dirty = true;
			return;
		}else if(state == STATE_TUTORIAL || state == STATE_DIALOGUE || state == STATE_ENDING){
			stepCounter = savedPosition[0];
			dialogState = savedPosition[1];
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
			DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream("/" + fileName + ".dat"));
			for (int index = from; index <= to; index++) {
				boolean wanted = false;
				if (ids != null) {
					int j = 0;
					while (j < ids.length && ids[j] >= 0) {
						if (ids[j] == index)
							wanted = true;
						j++;
					}
				} else if (ids == null)
					wanted = true;
		
				byte[] sizeBytes = new byte[5];
				input.readFully(sizeBytes);
				int size;
				byte[] data = new byte[size = Integer.parseInt(new String(sizeBytes))];
				input.readFully(data, 0, size);		
				if (wanted && images[index] == null) {
					images[index] = Image.createImage(data, 0, size);
				}

			}
			input.close();
			frame = 0;
			System.gc();
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}

	}

		/**
		 * A loadProgress of -1 clears the screen and draws the 96-pixel panel. Any other value is
		 * progress in percent and redraws only the spinner and the bar.
		 */
		public void drawScreen(Graphics graphics) {
			stopTrack();
			int left = centerX - 48;
			int top = centerY - 24;
			int progress = 0;
			if ((progress = loadProgress) == -1) {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				spinnerFrame = 0;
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
				int barCount = 20 * progress / 100;
				
				graphics.setColor(182, 182, 170);
				graphics.fillRect(left + 29, top + 13, 42, 12);
				switch (spinnerFrame % 3) {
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

			spinnerFrame++;

			// Reaching 100 hands over to savedState.
			if (progress == 100) {
				state = savedState;
			}
		}

	/**
	 * Reads record 1. Bytes 0 to 2 are the options, then nine ints, low byte first: state, stage,
	 * countdown, gold, reputation, totalIncome, stageDays, salesLeft, dayNumber. With no record,
	 * resetGame writes one.
	 */
	public void loadGame() {
		if (RecordStoreHelper.getRecordCount() != 0) {
			saveData = RecordStoreHelper.getRecord(1);
			soundOn = saveData[0];
			touchEnabled = saveData[1];
			graphicsOption = saveData[2];
			lives = 3;
			state = 0;
			int i = 3;
			state |= (saveData[i++] & 0xFF);
			state |= ((saveData[i++] & 0xFF) << 8);
			state |= ((saveData[i++] & 0xFF) << 16);
			state |= ((saveData[i++] & 0xFF) << 24);
			System.out.println("state1 = " + state);
			// The fields are cleared first, so that ORing their bytes in gives the stored values.
			stage = countdown = gold = reputation = totalIncome = stageDays = salesLeft = dayNumber = 0;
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
			reputation |= (saveData[i++] & 0xFF);
			reputation |= ((saveData[i++] & 0xFF) << 8);
			reputation |= ((saveData[i++] & 0xFF) << 16);
			reputation |= ((saveData[i++] & 0xFF) << 24);
			totalIncome |= (saveData[i++] & 0xFF);
			totalIncome |= ((saveData[i++] & 0xFF) << 8);
			totalIncome |= ((saveData[i++] & 0xFF) << 16);
			totalIncome |= ((saveData[i++] & 0xFF) << 24);
			stageDays |= (saveData[i++] & 0xFF);
			stageDays |= ((saveData[i++] & 0xFF) << 8);
			stageDays |= ((saveData[i++] & 0xFF) << 16);
			stageDays |= ((saveData[i++] & 0xFF) << 24);
			salesLeft |= (saveData[i++] & 0xFF);
			salesLeft |= ((saveData[i++] & 0xFF) << 8);
			salesLeft |= ((saveData[i++] & 0xFF) << 16);
			salesLeft |= ((saveData[i++] & 0xFF) << 24);
			dayNumber |= (saveData[i++] & 0xFF);
			dayNumber |= ((saveData[i++] & 0xFF) << 8);
			dayNumber |= ((saveData[i++] & 0xFF) << 16);
			dayNumber |= ((saveData[i++] & 0xFF) << 24);
			return;
		}
		resetGame();
	}

	/**
	 * Resets progress to defaults and writes it out. The options and stageDays are kept because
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
		reputation = 50;
		totalIncome = 0;
		salesLeft = 0;
		lives = 3;
		cursorCol = 3;
		cursorRow = 3;
		daySteps = 0;

		int i = 0;
		dayNumber = 0;
		saveData[i++] = savedSoundOn;
		saveData[i++] = savedTouchEnabled;
		saveData[i++] = savedGraphicsOption;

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

		saveData[i++] = (byte) (reputation & 0xFF);
		saveData[i++] = (byte) ((reputation & 0xFF00) >> 8);
		saveData[i++] = (byte) ((reputation & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((reputation & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (totalIncome & 0xFF);
		saveData[i++] = (byte) ((totalIncome & 0xFF00) >> 8);
		saveData[i++] = (byte) ((totalIncome & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((totalIncome & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (stageDays & 0xFF);
		saveData[i++] = (byte) ((stageDays & 0xFF00) >> 8);
		saveData[i++] = (byte) ((stageDays & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((stageDays & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (salesLeft & 0xFF);
		saveData[i++] = (byte) ((salesLeft & 0xFF00) >> 8);
		saveData[i++] = (byte) ((salesLeft & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((salesLeft & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (dayNumber & 0xFF);
		saveData[i++] = (byte) ((dayNumber & 0xFF00) >> 8);
		saveData[i++] = (byte) ((dayNumber & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((dayNumber & 0xFF000000) >>> 24);

		if (RecordStoreHelper.getRecordCount() == 0) {
			RecordStoreHelper.addRecord(saveData);
			return;
		}

		storeSaveRecord();
	}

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

		saveData[i++] = (byte) (reputation & 0xFF);
		saveData[i++] = (byte) ((reputation & 0xFF00) >> 8);
		saveData[i++] = (byte) ((reputation & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((reputation & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (totalIncome & 0xFF);
		saveData[i++] = (byte) ((totalIncome & 0xFF00) >> 8);
		saveData[i++] = (byte) ((totalIncome & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((totalIncome & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (stageDays & 0xFF);
		saveData[i++] = (byte) ((stageDays & 0xFF00) >> 8);
		saveData[i++] = (byte) ((stageDays & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((stageDays & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (salesLeft & 0xFF);
		saveData[i++] = (byte) ((salesLeft & 0xFF00) >> 8);
		saveData[i++] = (byte) ((salesLeft & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((salesLeft & 0xFF000000) >>> 24);

		saveData[i++] = (byte) (dayNumber & 0xFF);
		saveData[i++] = (byte) ((dayNumber & 0xFF00) >> 8);
		saveData[i++] = (byte) ((dayNumber & 0xFF0000) >> 16);
		saveData[i++] = (byte) ((dayNumber & 0xFF000000) >>> 24);

		storeSaveRecord();
	}

	private void storeSaveRecord() {
		RecordStoreHelper.updateRecord(1, saveData);
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
	      throw (T) thrown;
	   }
}
