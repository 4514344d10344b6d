import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	
	private int state, stage;
	
	// Logistical
	public static final int BORDER_WIDTH = 4;
	private int centerX, centerY;
	private int screenWidth, screenHeight;
		
	// States
	public static final int STATE_SCENE = 3, STATE_ENDING = 4, STATE_FAIL = 20;
	
	private boolean active1 = false;
	
	//Icons
	public  Image confirmImage, backImage;
	public  Image[] buttonImages, buttonImages2, iconImages, boardImages, leftIcons, openingImages, barImages;
	public   Image[] bridgeImages, badakBlImages, dialogImages, optionIcons;
	public Image aboutImage = null;	
		
	// Per-cell state of the 3x6 board
	int[][] bestScores = new int[3][6];
	int[][] scores = new int[3][6];
	int[][] cellKinds = new int[3][6];
	int[][] cellTimers = new int[3][6];
	
	//Animation
	int keyCheck, frame, fadeStep=0, animFrame2, stepCounter;
	
	//Scenes
	int dialogState;
	
	//Gameplay Statistic
	int dayCount, comboCount, customerLimit, coins, mealsServed, activeRow, musicOn, pauseDrawn, tick;
	
	int counter;
	
	Image backBuffer;
	Graphics g;
	
	private byte soundOn = 1;
	private byte graphicsOption = 1;
	
	private boolean dirty2 = false;
		 
	public boolean keyHeld = false;
	
	 
	void drawAbout(Graphics g) {
		// The image is loaded once and kept. A failed load is swallowed and leaves aboutImage
		// null, so the next call tries again.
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
		// Rows are 20 px apart, so only animFrame2 values 0 and 1 fall on the two option rows at
		// centerY - 20 and centerY + 20.
		g.fillRect(centerX - 53, centerY - 27 + 20*animFrame2, 108, 15);
		
		//Left and top bars
		g.fillRect(centerX - 55, centerY - 50, 2, 100);
		g.fillRect(centerX - 53, centerY - 50, 108, 2);
				
		//Selection marker
		g.drawImage(optionIcons[0], centerX - 40, centerY - 20 + 20*animFrame2, Graphics.HCENTER | Graphics.VCENTER);
		
		g.drawImage(optionIcons[1], centerX - 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[2], centerX - 30, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[3], centerX -  5, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[9], centerX -  5, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[5], centerX + 30, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(optionIcons[5], centerX + 30, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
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
	
	void drawPauseMenu(Graphics g) {
	    pauseDrawn = 1;
	    g.setClip(0, 0, screenWidth, screenHeight);
		// With musicOn at 12, state ends as 119 and keyCheck is set. The intermediate value 12 is
		// overwritten before the method returns.
		if (musicOn == 12) {
			state = 12;
			keyCheck = 1;
			g.setClip(0, 0, screenWidth, screenHeight);
		    g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			state = 119;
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
			// Menu rows are 18 px apart. animFrame2 must be 0 to 4 to land on one of the five
			// entries.
			g.fillRect(centerX - 40, centerY - 40 + 18*animFrame2, 80, 13);
	 
		g.setColor(0x000000);
			g.drawString("1.继续游戏", centerX - 36, centerY - 42 + 0, 0);
			g.drawString("2.游戏方法", centerX - 36, centerY - 42 + 18, 0); 
			g.drawString("3.游戏设置", centerX - 36, centerY - 42 + 36, 0); 
			g.drawString("4.回主菜单", centerX - 36, centerY - 42 + 54, 0); 
			g.drawString("5.结束游戏", centerX - 36, centerY - 42 + 72, 0);
			
	        	// The selected entry is drawn a second time in blue, over its black copy.
	        	g.setColor(0x0000ff);
        	if (animFrame2 == 0) {
        		g.drawString("1.继续游戏", centerX - 36, centerY - 42 + 0, 0);
        	}
        	if (animFrame2 == 1) {
        		g.drawString("2.游戏方法", centerX - 36, centerY - 42 + 18, 0);
        	}
        	if (animFrame2 == 2) {
        		g.drawString("3.游戏设置", centerX - 36, centerY - 42 + 36, 0);
        	}
        	if (animFrame2 == 3) {
        		g.drawString("4.回主菜单", centerX - 36, centerY - 42 + 54, 0);
        	}
        	if (animFrame2 == 4) {
        		g.drawString("5.结束游戏", centerX - 36, centerY - 42 + 72, 0);
        	}
			g.drawImage(backImage, 1, screenHeight - 13, 0);
			g.drawImage(confirmImage, screenWidth - 27, screenHeight - 13, 0);
	}
	
	void drawStory(Graphics g) {
		int a, b;	//indexes for looping
		a = b = 0;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		// frame stays 0 for the first 30 animation steps, then advances on multiples of 4. Past 83
		// it is pinned at 13, so the eight-line window frame..frame+7 stays inside the 22 entries
		// (13..20).
		if (animFrame2 < 30) {
			frame = 0;
		} else if (animFrame2 > 83) {
			frame = 13;
		} else if (animFrame2 % 4 == 0) {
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
			// Text rises 3 px per animFrame2 and lines sit 17 px apart. Each line drawn pauses the
			// caller for 20 ms.
			g.drawString(story[i], centerX - 70, 50 + centerY - 3*animFrame2 + 17*i, 0);
			try {
				Thread.sleep(20);
			} catch (Exception e) { }
		}
		
		g.setColor(0x000000);
		// The top 52 px are blacked out so that scrolled text vanishes under the title. The clip
		// is still set to this band when the method returns.
		g.setClip(0, 0, screenWidth, 52);
		g.fillRect(0, 0, screenWidth, 52);
		g.drawImage(openingImages[0], centerX, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(buttonImages[10], 147, 50, Graphics.BOTTOM | Graphics.RIGHT);
	}	
	
	/**
	 * dayCount runs from 1 to 11. On the eleventh call it resets, bumps comboCount and runs one
	 * board step. Once comboCount passes 24 in a scene, every call moves the dialog on one state
	 * and restarts its text paging.
	 */
	void advanceTick() {
		
		dayCount++;
		if ( dayCount > 10 ) {
			comboCount++;
			//Update sprites, timers.
			updateCells();
			dayCount = 0;
		}
		//Advance the dialog state
		if ( comboCount > 24
				&& state == STATE_SCENE) {
			dialogState ++;
			counter = 0;
			stepCounter=0;
		}
	}
	
	/**
	 * This is one board step, run on every eleventh advanceTick. Columns are the outer loop and
	 * rows the inner one. data1 ends as the number of cells still occupied, and fuck flags that a
	 * customer left or arrived.
	 */
	void updateCells() {
		//update sprites and timers!
		int data1 = 0;
		int fuck = 0;
		int data2 = 0;
		for (int z = 0; z < 6; z++) {				//X-coordinate... Fully updates each column
			for (int y = 0; y < 3; y++) {
				if( cellKinds[y][z] > 0) {		//Check if cell is still occupied
					cellTimers[y][z] --;			//Decrement timer
					data1 ++;
				}
				// A positive score climbs by one each step. On reaching 8 it drops back to 4
				// (stages 140 and 141), 5 (other stages up to 145) or 6 (above 145) and costs one
				// coin, so a lingering score keeps draining coins.
				if ( scores[y][z] > 0 ) {
					scores[y][z] ++;				//For correct score indication
					if( stage == 140) {
						if( scores[y][z] == 8) {
							scores[y][z] = 4;
							coins --;
						}
					} else if ( stage == 141) {
						if( scores[y][z] == 8) {
							scores[y][z] = 4;
							coins --;
						}
					} else if ( stage <= 145) {
						if( scores[y][z] == 8) {
							scores[y][z] = 5;
							coins --;
						}
					} else if ( stage > 145) {
						if( scores[y][z] == 8) {
							scores[y][z] = 6;
							coins --;
						}
					}
					// Coins never stay negative: the first drop below zero clamps them to 0 and
					// switches to STATE_FAIL.
					if( coins < 0 ) {
						coins = 0;
						state = STATE_FAIL;
					}
				}
				if( cellTimers[y][z] == 0 && cellKinds[y][z] > 0) {	//Check if has elapsed correct time
					int get = cellKinds[y][z];
					if( get == 1) {
						data2 = randomInRange(0, 4);
					} else if ( get == 2) {
						data2 = randomInRange(1, 4);
					} else if ( get == 3) {
						data2 = randomInRange(0, 4);
					} else if ( get == 4) {
						data2 = randomInRange(0, 3);
					} else if ( get == 5) {
						data2 = randomInRange(1, 4);
					}
					// A served cell is marked -1 rather than 0. It no longer counts as occupied,
					// its timer stops, and it can take a new customer.
					cellKinds[y][z] = -1;
					// bestScores only ever rises.
					int get2 = bestScores[y][z];
					if( get2 <= data2) {
						bestScores[y][z] = data2;
					}
					scores[y][z] = 1;
					data1 --;
					fuck = 1;
				}
			}
		}
		if( state == STATE_SCENE) {
			int stop = randomInRange(0, 3);
			// Spawning happens only in a scene, only when randomInRange(0, 3) gives 1, and not
			// when exactly six cells are occupied.
			if( data1 != 6 && stop == 1) {	//Only attempt if the board filled below max cells
				// New customers appear only in row 0. An occupied pick resets m, so the loop keeps
				// drawing columns until it finds a free one. Setting m = 3 ends it after one
				// placement.
				for( int m = 0; m < 2; m++) {
					int r1 = randomInRange(0, 6);
					if ( cellKinds[0][r1] > 0) {	//Cell occupied: try again
						m = 0;
					} else {	//Create a new customer here.
						int set = randomInRange(1, 6);
						cellKinds[0][r1] = set;
						// Wait time by kind: kind 1 waits 2 steps, 2 waits 4, 3 waits 3, 4 waits 5
						// and 5 waits 1. Any other kind keeps the old timer.
						if( set == 1) {
							cellTimers[0][r1] = 2;
						} else if ( set == 2) {
							cellTimers[0][r1] = 4;
						} else if ( set == 3) {
							cellTimers[0][r1] = 3;
						} else if ( set == 4) {
							cellTimers[0][r1] = 5;
						} else if ( set == 5) {
							cellTimers[0][r1] = 1;
						}
						
						int get3 = bestScores[0][r1];
						if( get3 < 1) {
							bestScores[0][r1] = 1;	
						}
						m = 3;
						fuck = 1;
					}
				}
			}
		}
		if ((fuck == 1 && mealsServed == 2 && customerLimit == 0) || state == STATE_SCENE) {
			repaintNow();
		}
	}

	/**
	 * Each call allocates a fresh buffer and points the field g at it. The drawing methods take
	 * their own Graphics parameter, which hides this field.
	 */
	void buildBackground() {
		// Build scene background
		backBuffer = Image.createImage(screenWidth, screenHeight);
		g = backBuffer.getGraphics();

		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Stage 140 shows a single picture instead of the board for its first two dialog states.
		if (dialogState < 2 && stage == 140) {
			g.drawImage(openingImages[1], centerX, centerY + 38,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {

			// Background
			for (int y = 0; y < 16; y++) {
				// Sixteen strips, 6 px apart, tile the area from y = 109 downward.
				g.drawImage(boardImages[1], centerX, 109 + y * 6,
						Graphics.TOP | Graphics.HCENTER);
			}

			g
					.drawImage(boardImages[0], centerX, 0, Graphics.TOP
							| Graphics.HCENTER);

			g.drawImage(badakBlImages[0], centerX + 20, centerY - 46, Graphics.HCENTER
					| Graphics.VCENTER);

			// Draw 6 Bonus boxes
			for (int y = 0; y < 6; y++) {
				// y % 3 picks the column (40 px apart) and y / 3 the row (35 px apart). Box 4 sits
				// at column 1, row 1, which is offset +40, +35.
				g.drawImage(boardImages[2], centerX - 57 + y % 3 * 40, centerY - 5
						+ 10 + (y / 3) * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(boardImages[4], centerX - 45 + y % 3 * 40, centerY + 10
						+ y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(buttonImages2[y], centerX - 45 + y % 3 * 40, centerY - 4
						+ 10 + y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(boardImages[3], centerX - 35 + y % 3 * 40, centerY + 3
						+ 10 + y / 3 * 35, Graphics.HCENTER | Graphics.VCENTER);

			}
		}
	}
	
	void drawScene(Graphics g) {
		
		// Draw scene (rulers and dialogs)
		g.setClip(0, 0, screenWidth, screenHeight);
		// From state 35 on the background is not redrawn, so later frames paint over the previous
		// one.
		if (dialogState < 35) {
			g.drawImage(backBuffer, 0, 0, 0);

		}
		
		// *****SPRITE AND IMAGE DRAWING GOES HERE
		if ( activeRow == 1) {
			g.drawImage(badakBlImages[3], centerX - 29, centerY
					- 34, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(badakBlImages[1], centerX + 20, centerY
					- 46, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Draw items on dialog states 5 and 6.
		if (dialogState == 5 || dialogState == 6) {
			g.drawImage(iconImages[0], centerX - 56, centerY - 8
					+ 10, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(boardImages[4], centerX - 45, centerY
					+ 10 , Graphics.HCENTER | Graphics.VCENTER);

		}

		if (dialogState >= 5 && dialogState <= 10) {
				g.drawImage(boardImages[5], centerX - 45, centerY
					- 4 + 10, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Draw certain bridges
		if (dialogState == 10 || dialogState == 14 || dialogState == 18) {
			g
					.drawImage(bridgeImages[0], centerX - 33, centerY
							+ 80, Graphics.HCENTER | Graphics.VCENTER);
			g
					.drawImage(bridgeImages[7], centerX + 33, centerY
							+ 80, Graphics.HCENTER | Graphics.VCENTER);

			// 62 one-pixel steps fill the span from centerX - 31 to centerX + 30 between the two
			// end pieces.
			for (int y = 0; y < 62; y++) {
				g.drawImage(bridgeImages[8],
						centerX - 31 + y, centerY + 80,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		if (dialogState == 10) {
			g.drawImage(bridgeImages[1], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (dialogState == 14) {
			g.drawImage(bridgeImages[2], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (dialogState == 18) {
			g.drawImage(bridgeImages[3], centerX, centerY + 80,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		g.setColor(0xffffff);
		if (dialogState == 8 || dialogState == 10 || dialogState == 12
				|| dialogState == 14 || dialogState == 16|| dialogState == 18
				|| dialogState == 36 || dialogState == 44 || dialogState == 45 || dialogState == 46
				|| dialogState == 50 || dialogState == 57|| dialogState == 61|| dialogState == 76|| dialogState == 75) {
			// No dialog box for these states
		} else {
			drawDialog(g);
		}

		// These states show text without the dialog box. The other box-less states show neither.
		if (dialogState == 8 || dialogState == 12 || dialogState == 16
				|| dialogState == 36 || dialogState == 44 || dialogState == 50 || dialogState == 57
				|| dialogState == 61 || dialogState == 76|| dialogState == 75) {

			drawText(g);
		}
		
		// This moves the dialog text window in drawDialog on by 10 characters each frame.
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
		
		dirty2 = true;
	}

	void drawDialog(Graphics g) {
		String line = "";
		// The caller must be in one of these state/stage pairs. Otherwise line stays empty and the
		// code parsing below cannot succeed.
		if (state == STATE_SCENE) {
			line = dialogLines[dialogState];
		} else if (state == STATE_ENDING && stage == 140) {
			line = endingLines2[dialogState];
		} else if (state == STATE_ENDING && stage == 141) {
			line = dialogueRound[dialogState];
		} else if (state == STATE_ENDING && stage == 142) {
			line = dialogueOwner[dialogState];
		}

		// The last three characters of every line are digit codes, not text. lineLength - 3 picks
		// the bar side (0 is left, anything else right), lineLength - 2 the left icon, and
		// lineLength - 1 the face (9 hides it). A line shorter than three characters, or with a
		// non-digit in those places, throws.
		int lineLength = line.length();

		// The last three characters of a line are codes: background side, left icon, face
		int code = Integer.parseInt(line.substring(lineLength - 2,
				lineLength - 1));
		g.drawImage(leftIcons[code], centerX - 43, screenHeight - 33
				- 20, Graphics.HCENTER | Graphics.BOTTOM);

		int code2 = Integer.parseInt(line
				.substring(lineLength - 1, lineLength));

		if (dialogState == 60 || code2 == 9) {		//Hide face
			// Do nothing
		} else {
			g.drawImage(dialogImages[code2], centerX + 43, screenHeight
					- 33 - 20, Graphics.HCENTER | Graphics.BOTTOM);

		}

		int code3 = Integer.parseInt(line
				.substring(lineLength - 3, lineLength - 2));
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

		// Each step shows two 10-character rows, and the second row starts where the first ends.
		// drawScene moves stepCounter on by one per frame. Example with 25 text characters (length
		// 28): step 0 shows 0-10 and 10-20. Step 1 shows 10-20 and 20-30; the second row is
		// clamped to 25, so check becomes 2.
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
		
		// If the first row already reaches the text end, only it is drawn (check 1). If only the
		// second row does, both are drawn (check 2). Either way the dialog then moves to the next
		// state.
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

			// States 68 to 74 are skipped, because reaching 67 jumps straight to 75.
			if (dialogState == 67) {
				dialogState = dialogState + 8;
			}
			stepCounter = -2;
		}
	}

}
