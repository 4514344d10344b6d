import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas extends FullCanvas implements Runnable {
  public static final int NO_KEY = -7;
  private Display display;
  private Thread gameThread;
  private int state;
  private int stage;
  private int savedState;
  public static final int BORDER_WIDTH = 4;
  public static final int STATE_RESULT = 115;
  public static final int SCREEN_Y = 120;
  public static final int MAX_SCORE = 200;
  private int centerX;
  private int centerY;
  private int screenWidth;
  private int screenHeight;
  int[][] scores = new int[3][6];
  Random random;
  private boolean active2 = false;
  public Image backgroundImage;
  public Image confirmImage;
  public Image backImage;
  public Image[] dishImages;
  public Image[] buttonImages;
  public Image[] openingImages;
  public Image[] optionIcons;
  public Image[] hudImages;
  int frame;
  int[] savedPosition = new int[2];
  int frameCounter = 0;
  int animStep;
  int cursorCol2;
  private byte graphicsOption = 1;
  String[] dialogueRound = {"\u54fc\uff0c\u4e0d\u5bb9\u6613\u554a\u3002\u4e0d\u8fc7\u8fd8\u5dee\u5f97\u8fdc\u5462\uff0c\u7ee7\u7eed\u52aa\u529b102",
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
  String[] dialogueOwner = {"\u6211\u4e00\u76f4\u5728\u89c2\u5bdf\uff0c\u4f60\u5f88\u6709\u7ecf\u8425\u7684\u5929\u8d4b\u3002103",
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
  String[] challengeLines = {"\u5475\u5475\uff0c\u5c0f\u59d1\u5a18\u4f60\u633a\u5389\u5bb3\u7684\u561b!\u8981\u4e0d\u8981\u4e5f\u8ddf\u6211\u4eec\u6bd4\u4e00\u6bd4\u554a?       ",
      "\u674e\u96c5\uff0c\u548c\u6211\u4eec\u516c\u53f8\u8fdb\u884c\u6bd4\u8d5b?\u6211\u4eec\u4e00\u5b9a\u4f1a\u6253\u57ae\u4f60\u4eec\u7684\u3002      ",
      "\u770b\u4f60\u4eec\u6700\u8fd1\u7684\u751f\u610f\u4e0d\u9519\u561b\uff0c\u8981\u4e0d\u8981\u8ddf\u6211\u4eec\u7ade\u8d5b\uff0c\u770b\u770b\u8c01\u6bd4\u8f83\u5389\u5bb3   ",
      "\u5582\uff0c\u770b\u6765\u4f60\u662f\u4e2a\u65b0\u624b\u80fd\u8d62\u6211\u4eec\u7684\u5feb\u9910\u5e97\u5417?\u54b1\u4eec\u6765\u6bd4\u4e00\u6bd4\u5427      ",
      "\u9732\u7279\u6c49\u5821\u80fd\u6253\u8d25\u6211\u4eec\u516c\u53f8\u5417?\u5bb3\u6015\u5c31\u7b97\u4e86..\u54c8\u54c8\u54c8..              "};
  String[] replyLines = {"\u54c8\u54c8\uff0c\u5176\u5b9e\u6211\u4e5f\u53ea\u7528\u4e8610%\u7684\u80fd\u529b\u800c\u4ee5\u554a\uff0c\u5389\u5bb3\u5427\u3002        ",
      "\u8001\u677f\u4f60\u8fd9\u4e48\u5feb\u5c31\u653e\u5f03\u4e86?\u90a3\u7b97\u662f\u6211\u4eec\u9732\u7279\u6c49\u5821\u8d62\u4e86\u3002         ",
      "\u522b\u5c0f\u77a7\u9732\u7279\u6c49\u5821\uff0c\u53ea\u8981\u6709\u6211\u674e\u96c5\u5728\uff0c\u9732\u7279\u6c49\u5821\u5c31\u4e00\u5b9a\u4f1a\u6210\u529f\u3002        ",
      "\u5440\u547c!\u770b\u89c1\u4e86\u5427?\u8fd9\u5bf9\u6211\u674e\u96c5\u6765\u8bf4\u662f\u8f7b\u800c\u6613\u4e3e\u7684\u4e8b\u60c5..         ",
      "\u5ba2\u4eba\u90fd\u77e5\u9053\uff0c\u6211\u53ea\u4e0d\u8fc7\u662f\u5e2e\u5fd9\u800c\u5df2\uff0c\u563b\u563b\u3002"};
  String[] endingLines = {"\u4ec0\u4e48?\u6211\u4eec\u516c\u53f8\u7684\u5360\u6709\u7387\u662f0%?\u5929\u554a!\u7834\u4ea7\u4e86!                 ",
      "\u770b\u6765\u8d62\u4e0d\u4e86\u554a\uff0c\u96be\u9053\u771f\u7684\u5c31\u8fd9\u4e48\u7ed3\u675f\u4e86\u5417\uff1f\u5509\uff0c\u8fd8\u662f\u56de\u4e61\u4e0b\u517b\u9e21\u8fc7\u4e0b\u534a\u751f\u5427      ",
      "\u8fd9\uff0c\u4ec0\u4e48\uff0c\u8ba9\u6211\u7684\u540d\u8a89\u626b\u5730\u4e86\u3002\u6211\u4eec\u7684\u5bb6\u65cf\u7b97\u662f\u5b8c\u4e86\u3002\u554a..            "};
  String[] greetingLines = {"\u6765\u4fe1\u4e86~! ", "\u4ec0\u4e48\uff0c\u54ea\u6765\u7684\u4fe1?  ", "...",
      "\u8ba9\u6211\u505a\u4e2d\u57ce\u5e02\u5e97\u7684\u5e97\u957f?\u54c7\u554a~!       ",
      "\u52a0\u6cb9!!!\u8981\u52aa\u529b\u554a..        ", "\u55e4\uff5e\u5530\uff5e",
      "\u6765\u4f20\u771f\u4e86..      ",
      "\u795d\u8d3a\u60a8\u5f53\u4e0a\u5927\u57ce\u5e02\u5e97\u7684\u5e97\u957f\u3002  \t\t\t\t\t",
      "\u7ec8\u4e8e\u5b9e\u73b0\u6211\u7684\u613f\u671b\u4e86\u3002\u4ee5\u540e\u7684\u76ee\u6807\u662f\u8ba9\u9732\u7279\u6c49\u5821\u6210\u4e3a\u97e9\u56fd\u9876\u7ea7\u7684\u5feb\u9910\u5e97!\t\t\t\t\t\t\t  "};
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
  Midlet midlet;
  public boolean needsRedraw = false;
  public boolean paused = false;
  public boolean active = true;
  public boolean soundEnabled = true;
  public int score = 0;
  public int defaultTarget = 1;
  public int difficulty = 2;
  public boolean canvasShown = false;
  public boolean finished = false;
  private int pauseTime = 10;
  private boolean dirty;
  private boolean commandPending;
  private boolean dirty2 = false;
  private boolean bonusFlag;
  boolean inputLocked = false;
  public static long lastEventId = -1L;
  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  private Player[] players = new Player[5];
  public int currentTrack = -1;
  public boolean keyHeld = false;
  public boolean fireHeld = false;
  public boolean introShown = false;
  public boolean bonusActive = false;
  int animFrame = 0;

  public GameCanvas(Midlet midlet) {
    display = display;
    this.midlet = midlet;
    random = new Random();
    // The screen size is fixed rather than read from the canvas, which puts the centre at 88, 104.
    screenWidth = 176;
    screenHeight = 208;
    centerX = screenWidth / 2;
    centerY = screenHeight / 2;
    loadMusic();
    loadImages();
    loadMusic();
    loadGame();
    // This keeps the state that loadGame left, before state is forced to 0 for the first screen.
    savedState = state;
    buildBackground2();
    state = 0;
    startThread();
  }

  public void startThread() {
    gameThread = new Thread(this);
    dirty = true;
    gameThread.start();
  }

  public void stopThread() {
    if (gameThread != null) {
      dirty = false;
      gameThread = null;
      frameCounter = 0;
      System.gc();
    }
  }

  public void run() {
    // Priority 10 is Thread.MAX_PRIORITY.
    Thread.currentThread().setPriority(10);
    try {
      while (true) {
        // Clearing dirty, as stopThread does, keeps the loop sleeping and counting but stops it
        // calling tick2.
        if (dirty) {
          tick2();
        }
        // State 0 ticks at 150 ms. Other states tick at 50 ms when graphicsOption is 1 and at 80
        // ms otherwise.
        if (state == 0) {
          Thread.sleep(150L);
        } else if (graphicsOption == 1) {
          Thread.sleep(50L);
        } else {
          Thread.sleep(80L);
        }
        frameCounter++;
        // The counter is reset after reaching 26, so a collection runs every 26 ticks. In the 50
        // ms mode that is roughly every 1.3 s plus the time tick2 takes.
        if (frameCounter > 25) {
          frameCounter = 0;
          System.gc();
        }
        // frameCounter only takes values 0 to 25, so this fires on 0, 5, 10, 15, 20 and 25, which
        // is six times in each 26-tick cycle. It only sets dirty2 and never clears it.
        if (frameCounter % 5 == 0 && (state == 4 || state == 3 || stage == 3 || state == 123) && !dirty2) {
          dirty2 = true;
        }
        // Every state except 3 and 4 skips ahead. In those two states, finished is set on every
        // tick once more than 200 ms have passed since the first getElapsedMillis call.
        if (state != 3 && state != 4 || getElapsedMillis() <= 200) {
          continue;
        }
        finished = true;
      }
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("RUN state:").append(state).append(" msg:").append(e.toString())
          .toString());
      return;
    }
  }

  // Milliseconds since the first call.
  public static int getElapsedMillis() {
    // The start time is static, so it is shared by every instance and is stamped only on the first
    // call. The int cast wraps after 2^31 ms, about 24.8 days.
    if (lastEventId < 0L) {
      lastEventId = System.currentTimeMillis();
    }
    return (int) (System.currentTimeMillis() - lastEventId);
  }

  private void loadImages() {
    hudImages = new Image[8];
    buttonImages = new Image[12];
    dishImages = new Image[9];
    // All loads share one try. If one throws, every load after it is skipped and those fields stay
    // null or keep their earlier values.
    try {
      // The index range is inclusive, so 0 to 7 fills all 8 slots of hudImages.
      loadImages(hudImages, "LODING_IMG", 0, 7, null);
      byte[] bs1 = {10, 11};
      loadImages(buttonImages, "MENU_B_IMG", 0, 11, bs1);
      loadImages(dishImages, "INTRO_IMG", 0, 8, null);
      // An image that is already set is kept and not loaded again.
      if (backgroundImage == null) {
        backgroundImage = Image.createImage("/logo.png");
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

  private void loadMusic() {
    try {
      // Only slots 0 to 2 of the five-element players array are filled, from /0.mid to /2.mid.
      for (int i = 0; i < 3; i++) {
        InputStream resourceAsStream = ((Object) this).getClass()
            .getResourceAsStream(new StringBuffer().append("/").append(i).append(".mid").toString());
        players[i] = Manager.createPlayer(resourceAsStream, "audio/midi");
        // Realizing at load time means the first playback does not pay that cost. A failure leaves
        // that slot and all later ones null.
        players[i].realize();
      }
      return;
    } catch (Exception e) {
      return;
    }
  }

  private void loadOptionScreen() {
    // These references are dropped before the option images are created, so the old images can be
    // collected first.
    buttonImages[10] = null;
    buttonImages[11] = null;
    dishImages = null;
    optionIcons = new Image[13];
    // dishImages is rebuilt with only two slots, and INTRO_IMG 0 to 1 fills both.
    dishImages = new Image[2];
    try {
      // The current state is kept in cursorCol2 because state is overwritten with 200 while
      // loading.
      cursorCol2 = state;
      state = 200;
      // animStep works as a progress value that runs -1, 30, 50, 70 and then 100. repaintNow after
      // each step lets the screen show it between the loads.
      animStep = -1;
      repaintNow();
      // All 12 button images are reloaded here, including slots 10 and 11, which were cleared
      // above.
      loadImages(buttonImages, "MENU_B_IMG", 0, 11, null);
      animStep = 30;
      repaintNow();
      animStep = 50;
      repaintNow();
      animStep = 70;
      repaintNow();
      loadImages(optionIcons, "OPTION_IMG", 0, 12, null);
      loadImages(dishImages, "INTRO_IMG", 0, 1, null);
      animStep = 100;
      repaintNow();
    } catch (Exception e) {
    }
    // After the loads state is 200 unless something during repaintNow changed it. Only a state of
    // 0 is moved to 1, and both redraw flags are then set.
    if (state == 0) {
      state = 1;
      dirty2 = true;
      dirty = true;
    }
  }

  private void loadOpeningImages() {
    // Three slots are allocated, but only indices 0 and 1 are loaded here.
    openingImages = new Image[3];
    try {
      loadImages(openingImages, "OPENING_IMG", 0, 1, null);
      return;
    } catch (Exception e) {
      return;
    }
  }
}
