import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas, from the Nokia UI API, draws over the whole screen with no softkey labels. Runnable
 * lets this canvas serve as the body of gameThread.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	
	public static final int MIN_OFFSET = -8;

	public static final int KEY_SOFT_LEFT = -6;
    public static final int NO_KEY = -7;
	

	/**
	 * Special keys use negative codes, which cannot clash with the positive character codes below.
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
     * Character codes of '0' to '9'. These equal MIDP's Canvas.KEY_NUM0 to KEY_NUM9, so number
     * keys arrive with these codes.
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
    private Thread gameThread;

    private int state;
    private int stage;
    private int countdown;
    private int savedState;
    
    public static int activeInstance;
    public static final int STATE_MENU = 1;
    public static final int STATE_PLAY = 2;
    /**
     * DIR_UP and BORDER_WIDTH take the values 3 and 4 between the state codes. No STATE_ constant
     * uses 3, 4, 6 or 9.
     */
    public static final int DIR_UP = 3;
    public static final int BORDER_WIDTH = 4;
    
    public static final int STATE_OPTIONS = 5;

    public static final int STATE_HELP = 7;
    public static final int STATE_SAVE = 8;

    public static final int STATE_OVER = 10;
    public static final int STATE_INTRO = 11;

    public static final int MONTH_COUNT = 12;
    public static final int STATE_ABOUT = 13;
    public static final int STATE_SHOP = 14;
    
    public static final int STATE_BOARD = 15;


    public static final int LEVEL_LIMIT = 20;
    public static final int STAGE_LIMIT = 21;
    public static final int EVENT_START = 100;
    public static final int EVENT_A = 101;
    public static final int EVENT_B = 102;
    public static final int EVENT_C = 103;
    /**
     * The values do not follow declaration order: EVENT_D is 119, while EVENT_C is 103 and EVENT_E
     * is 110.
     */
    public static final int EVENT_D = 119;
    public static final int EVENT_E = 110;
    public static final int EVENT_F = 111;
    public static final int EVENT_G = 112;
    public static final int CODE_SCENE = 113;
    public static final int STATE_RESULT = 115;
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
    public static final int EVENT_Q = 121;
    public static final int EVENT_R = 122;
    public static final int EVENT_S = 123;
    public static final int MID_DIFFICULTY = 124;
    public static final int MAX_SCORE = 200;
    public static final int LIMIT_MAX = 222;
    
    private int centerX;
    private int centerY;
    
    private int screenWidth;
    private int screenHeight;
    private String label;

    /**
     * boardTiles, tableTimers, tableItems and swapIndices all hold 48 entries, so an index that is
     * valid in one is valid in all four.
     */
    int[] boardTiles = new int[48];

    int[] tableTimers = new int[48];
    int[] tableItems = new int[48];
    int[] swapIndices = new int[48];
    
    int pendingCount;
    int[] cardBuffer = new int[10];
    /**
     * Same 3 by 6 shape as scores, cellKinds and cellTimers, so the same row and column pair
     * addresses all four.
     */
    int[][] bestScores = new int[3][6];
    int[][] scores = new int[3][6];
    int[][] cellKinds = new int[3][6];


    int[][] cellTimers = new int[3][6];

    int menuIndex;
    int keyCheck;
    
    Random random;
    Image backBuffer;
    Graphics backGraphics;
    Graphics screenGraphics;

    private boolean active2 = false;
    
    public Image backgroundImage;
    public Image confirmImage;
    public Image backImage;
    public Image[] badakImages;
    public Image[] tileImages;
    public Image[] food2Images;
    public Image[] buttonImages3;

    public Image[] dishImages;
    public Image[] buttonImages;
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
    public Image[] optionIcons;
 
    public Image[] decorImages;

    public Image overImage = null;
    public Image background = null;
    public Image[] hudImages;

    public Image aboutImage = null;
    int fadeStep = 0;
    int fadeTarget = 0;

    int fadeCounter = 0;

    long[] timeSlots = new long[2];

    long[] timeSlotsPrev = new long[2];
    /**
     * Fixed 39-byte buffer; whatever is packed into it has to fit in exactly this length.
     */
    byte[] saveData = new byte[39];
    /**
     * The cursor starts at column 3, row 3.
     */
    int cursorCol = 3;
    int cursorRow = 3;
    /**
     * -1 lies outside every array index, so it cannot be taken for a real selection.
     */
    int selectedIndex = -1;

    /**
     * Starts at -1, like selectedIndex and lastLevel.
     */
    int frameReady = -1;
    int frame;
    int offsetX;
    int matchFound;

    int dragX;

    int animFrame2;
    int stepCounter;
    int dialogState;
    int[] savedPosition = new int[2];
    /**
     * The game starts in the menu state.
     */
    int gameState = STATE_MENU;
    
    int choiceIndex;
    int[] attackTypes = new int[5];
    int[][] heroMoves = new int[5][5];
    int[][] menuPrices = new int[5][5];
    int[] menuLevels = new int[5];

    int[] coinSlots = new int[5];
    int bubbleTimer;

    int frameTick;
    int dayCount;
    int comboCount;
    int customerCount;
    int customerLimit;
    int mealsServed;
    int idleCount;
    int lives;

    int bonusScore;
    int dailyIncome;
    int experience;

    int budget;
    int coins;

    int gaugeCap;

    int gold;

    int combo;
    int hintCount;
    int dayNumber;

    int levelIndex;
    int activeRow;

    int pendingAction = 0;

    int pausedFlag = 0;
    
    int musicOn;
    int frameSkip = 0;

    int animTick;
    int speedLevel = 2;

    int frameStep = 0;
    int lastLevel = -1;

    int animStep;
    int cursorCol2;
    int counter;
    int colCount;
    
    private byte soundOn = 1;
    private byte difficulty2 = 1;
    private byte keyLocked = 0;
    private byte touchEnabled = 0;
    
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
     * Every line but the last ends in three digits joined straight onto the text; the closing goal
     * line has none. Lines are picked by position, so inserting or removing one shifts every later
     * index.
     */
    String[] endingLines2 = {"...102", "欢迎光临。012", "可怜啊..102", "什么?022",
            "管理真差。还有食物上的怎么这么慢..102",
            "知道了，我会尽快处理，请稍等。012",
            "这～这，仔细看看..今天开始我就是这里的店长。102",
            "什么?那原来的店长..?022",
            "他要住院一段时间。现在没有时间玩了?总店来消息了。今天开始销售额达到目标之前进入紧急状态..102",
            "是..(晕头转向..)022",
            "完成100,000元的销售额目标。"};

}
