import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen canvas that draws the intro animation, menus, pause, save and help screens, and
 * switches looping background tracks.
 */
public class GameCanvas extends FullCanvas implements Runnable {

	public static final int BORDER_WIDTH = 4;

	public static final int MAX_SCORE = 200;

	private int centerX;

	private int centerY;

	private int screenWidth;

	private int screenHeight;

	int[][] scores = new int[3][6];

	// Back buffer holding the cached background
	Image backBuffer;

	Graphics backGraphics;

	// Image shown at the start of the introductory scene
	public Image backgroundImage;

	public Image[] badakImages;

	// Images used for the introductory scene and its animations
	public Image[] dishImages;

	public Image[] buttonImages;

	int animFrame2;

	int gameState;

	int currentLevel = 0;

	int animStep;

	// Set to false once the cached background has been rebuilt
	public boolean needsRedraw = false;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);

	private Player[] players = new Player[5];
	/**
	 * Index into players of the track now playing, or -1 when none is playing.
	 */
	public int currentTrack = -1;

	// Repaints the canvas and waits until the paint has finished
	void forceRepaint() {
		repaint();
		// Blocks until the pending paint has run, so state changes after this call do not land in
		// the frame just requested.
		serviceRepaints();
	}

	public void playTrack(int track) {
		try {
			// Stops the current track first; MMAPI rejects setLoopCount on a started player, so
			// the order matters.
			stopTrack();
			// -1 loops the track without end.
			players[track].setLoopCount(-1);
			// Rewinds a track that was played before, so a replay starts from the beginning.
			if (players[track].getMediaTime() > 0) {
				players[track].setMediaTime(0);
			}
			players[track].start();
			// Set only after start succeeds. Any failure, including a track outside 0..4, is
			// swallowed and leaves currentTrack at -1.
			currentTrack = track;
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike playTrack, this does not rewind, so the track continues from where it was stopped.
	 */
	public void resumeTrack(int track) {
		stopTrack();
		try {
			players[track].start();
			currentTrack = track;
		} catch (Exception e) {
		}
	}

	private void stopTrack() {
		try {
			if (currentTrack > -1) {
				// If stop throws, currentTrack keeps its value and a later call tries again.
				players[currentTrack].stop();
				currentTrack = -1;
			}
		} catch (Exception e) {
		}
	}

	// Builds the cached background used by the introductory scene
	// and the menu screens
	void buildBackground2() {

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

		// Dish layout is in offsets from the centre, so the picture stays centred on any screen
		// size.
		g.drawImage(dishImages[0], centerX - 90, centerY - 84, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[0], centerX + 2, centerY - 74, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[0], centerX - 70, centerY - 12, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[0], centerX + 25, centerY - 13, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[0], centerX - 50, centerY + 40, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[0], centerX + 12, centerY + 35, Graphics.LEFT | Graphics.TOP);
		g.drawImage(dishImages[1], centerX - 12, centerY + 10, Graphics.LEFT | Graphics.TOP);

		// Do post-build work
		needsRedraw = false;
	}

	/**
	 * animFrame2 is the intro frame counter; each element checks its own frame range.
	 */
	void drawIntroScene(Graphics g) {
		int loopi = 0;

		// From frame 19 on the scene scrolls up, 12 pixels per frame, up to 8 steps
		if(animFrame2>18&&animFrame2<27){
			// Frame 19 gives loopi 1, a 12 px shift; frame 26 gives 8, a 96 px shift. The shift
			// then stays at 96.
			loopi=animFrame2-18;
		}else if(animFrame2>=27){
			loopi=8;
		}

		g.setColor( 107, 182, 255 );
		g.fillRect(0, 0, screenWidth, screenHeight);

		// The cached background starts 18 px down and moves up with the scroll; from frame 26 it
		// sits at 18 - 96 = -78.
		g.drawImage( backBuffer, 0, 18-loopi*12,0);
		g.drawImage(dishImages[4], centerX, screenHeight+2-loopi*12, Graphics.TOP | Graphics.HCENTER);

		if( animFrame2<30 ){
		// Shown on frames 0 to 29 only.
		g.drawImage(buttonImages[10],screenWidth-1, screenHeight-1, Graphics.RIGHT | Graphics.BOTTOM);
		}

		if (animFrame2<3) {
			g.drawImage(backgroundImage,25, 25, 0);
			if(animFrame2==2){
				// Holds frame 2 for three seconds; paint does not return until the sleep ends.
				try{Thread.sleep( 3000 );}catch(Exception e){}
			}
		}
		if( animFrame2>1&&animFrame2<12 ){
			// Slides left 20 px per frame, from centerX + 9 at frame 2 to centerX - 171 at frame
			// 11. Frame 12 draws neither dish.
			g.drawImage(dishImages[2], centerX+49-animFrame2*20, centerY-50, Graphics.LEFT | Graphics.TOP);
		}else if( animFrame2<19&&animFrame2>12){
			// Rises 20 px per frame, from centerY + 50 at frame 13 to centerY - 50 at frame 18.
			g.drawImage(dishImages[3], centerX, centerY+70-((animFrame2-12)*20), Graphics.TOP | Graphics.HCENTER);
		}else if(animFrame2>18){
			// From frame 19 on it follows the 12 px scroll. At frame 18 both formulas give centerY
			// - 50, so there is no jump.
			g.drawImage(dishImages[3], centerX, centerY-50-loopi*12, Graphics.TOP | Graphics.HCENTER);
		}
		if( animFrame2 == 27 ){
			g.drawImage(dishImages[5], centerX+60, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if( animFrame2 >=28){
			g.drawImage(dishImages[5], centerX, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if( animFrame2 == 29||animFrame2 == 30){
			g.drawImage(dishImages[7], centerX, 0, Graphics.TOP | Graphics.HCENTER);
		}
		if( animFrame2 >=30){
			g.drawImage(dishImages[6], centerX, 15, Graphics.TOP | Graphics.HCENTER);
		}
		if( animFrame2 == 31 ){
			g.drawImage(buttonImages[11], centerX, centerY+70, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(dishImages[8], centerX, screenHeight-3, Graphics.BOTTOM | Graphics.HCENTER);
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

		// MIDP ignores the high byte here, so this is plain white.
		g.setColor(0xffffffff);
		g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);

		// draw the centered text
		g.drawString("暂停", centerX, centerY-5, Graphics.TOP | Graphics.HCENTER);
	}

	// draw the main menu,choose the start game or exit game
	void drawMainMenu(Graphics g) {

		// Draw the cached background
		g.drawImage(backBuffer, 0, 0, 0);

		// Six items 18 px apart, running from centerY - 60 to centerY + 30.
		int mps = 60;

		g.setColor(32, 81, 126);
		g.drawString("1.开始游戏", centerX-36, centerY-mps+0, 0);
		g.drawString("2.继续游戏", centerX-36, centerY-mps+18, 0);
		g.drawString("3.游戏方法", centerX-36, centerY-mps+18*2, 0);
		g.drawString("4.游戏设置", centerX-36, centerY-mps+18*3, 0);
		g.drawString("5.关于我们", centerX-36, centerY-mps+18*4, 0);
		g.drawString("6.结束游戏", centerX-36, centerY-mps+18*5, 0);

		g.setColor(255, 0, 0);
		// animFrame2 is the selected item, 0..5. The chosen line is redrawn in red over the blue
		// one; any other value leaves all items blue.
		if (animFrame2 == 0) {
			g.drawString("1.开始游戏", centerX-36, centerY-mps+0, 0);
		}
		if (animFrame2 == 1) {
			g.drawString("2.继续游戏", centerX-36, centerY-mps+18, 0);
		}
		if (animFrame2 == 2) {
			g.drawString("3.游戏方法", centerX-36, centerY-mps+18*2, 0);
		}
		if (animFrame2 == 3) {
			g.drawString("4.游戏设置", centerX-36, centerY-mps+18*3, 0);
		}
		if (animFrame2 == 4) {
			g.drawString("5.关于我们", centerX-36, centerY-mps+18*4, 0);
		}
		if (animFrame2 == 5) {
			g.drawString("6.结束游戏", centerX-36, centerY-mps+18*5, 0);
		}
	}

	// deal with the saves existed
	void drawSaveDialog(Graphics g, int type) {
		// Draw the cached background
		g.drawImage(backBuffer, 0, 0, 0);

		g.drawImage(buttonImages[0],centerX-56,centerY, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[1],centerX+57,centerY, Graphics.VCENTER|Graphics.HCENTER );

		g.drawImage(buttonImages[2],centerX+1,centerY-51, Graphics.VCENTER|Graphics.HCENTER );
		g.drawImage(buttonImages[3],centerX+1,centerY+51, Graphics.VCENTER|Graphics.HCENTER );
		g.setColor(255,255,255);
		// White panel over the area framed by the four button images; the text below is drawn on
		// it.
		g.fillRect(centerX-50,centerY-47,100,96);

		g.drawImage(buttonImages[6],screenWidth-1, screenHeight-1, Graphics.BOTTOM | Graphics.RIGHT);
		
		g.setColor(0, 0, 0);
		// 0 shows the overwrite warning; any other value shows the no-save message.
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
		// animFrame2 is the help page, 0..15, five lines 17 px apart per page. Any other value
		// draws the frame with no text.
		switch (animFrame2) {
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

		// Previous-page marker, shown on pages after the first.
		if( animFrame2 >0){
			g.drawImage(buttonImages[4],centerX-52, centerY+44, Graphics.VCENTER | Graphics.LEFT);
		}
		// Next-page marker, shown on pages before the last (15).
		if(animFrame2<15){
			g.drawImage(buttonImages[5],centerX+53, centerY+44, Graphics.VCENTER | Graphics.RIGHT);
		}

	}
}
