import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: message boxes, dialogue pages, intro pages, curtain fades,
// the board screen and the work-ended box.
public class GameCanvas extends FullCanvas implements Runnable {

	private static final int BLACK_BAR_HEIGHT = 20;

	public static final int BORDER_WIDTH = 4;
	public static final int MONTH_COUNT = 12;
	public static final int CODE_SCENE = 113;
	public static final int MAX_SCORE = 200;

	private int state;
	private int stage;
	private int countdown;
	private int centerX;
	private int centerY;

	private int screenWidth;
	private int screenHeight;
	private String label;

	// board tiles, 6 per row; -1 is an empty cell
	int[] boardTiles = new int[48];
	int[] cardBuffer = new int[10];

	Image backBuffer;
	Graphics backGraphics;
	Graphics screenGraphics;
	public Image backImage;
	public Image[] badakImages;
	public Image[] tileImages;
	public Image[] buttonImages3;
	public Image[] buttonImages;
	public Image[] digitImages;
	public Image[] leftIcons;
	public Image[] barImages;
	public Image[] openingImages;
	public Image[] dialogImages; // right-side portraits
	public Image[] badgeImages;
	public Image[] helpImages;
	public Image[] bridgeImages;

	int fadeStep = 0;
	int fadeTarget = 0;
	int cursorCol = 3;
	int cursorRow = 3;
	int selectedIndex = -1;
	int frameReady = -1;
	int frame, stepCounter;
	int dialogState;
	int gameState = 1;
	int mealsServed, idleCount, lives, coins, levelIndex, animTick;
	int frameStep = 0;
	int lastLevel = -1;
	int animStep, counter, colCount;
	private boolean dirty2 = false;

	public boolean keyHeld = false;
	public boolean fireHeld = false;

	void drawText(Graphics g) {
		// Four edge images frame the 100 x 96 white message box centred on the screen.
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
		if (dialogState == 75) {
			for (int zhe = 0; zhe < 4; zhe++) {
				// State 75 shows lines 75 to 78; state 76 shows lines 79 to 82 because 3 more is
				// added to the index.
				g.drawString(dialogLines[(dialogState + zhe)], centerX, centerY
						- 35 + zhe * 15, Graphics.TOP | Graphics.HCENTER);
				keyHeld = false;
			}
		} else if (dialogState == 76) {
			for (int zhe = 0; zhe < 4; zhe++) {
				g.drawString(dialogLines[(dialogState + zhe + 3)], centerX,
						centerY - 35 + zhe * 15, Graphics.TOP
								| Graphics.HCENTER);
				keyHeld = false;
			}
		} else if (dialogState == 36 || dialogState == 44 || dialogState == 57
				|| dialogState == 61) {
			// These lines are split into two rows of seven characters, so each must hold at least
			// 14 characters.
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
		// Each call shows one message and moves to the next state; stepCounter restarts at -2.
		dialogState = (dialogState + 1);
		stepCounter = -2;
	}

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
		// Stages 140, 141 and 142 keep dialogue until states 10, 19 and 15. After that the goal
		// box is drawn and dialogState moves on each call.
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
				// For stages after 143 the pages run replyLines, then challengeLines, then the
				// goal box.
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
				dialogState++;
			}
		}
		g.setColor(0, 0, 0x52);
		// The bottom 13 px bar holds images at both corners and in the centre.
		g.fillRect(0, screenHeight - 13, screenWidth, 13);
		g.drawImage(buttonImages[7], 0, screenHeight, Graphics.LEFT
				| Graphics.BOTTOM);
		g.drawImage(buttonImages[8], screenWidth, screenHeight, Graphics.RIGHT
				| Graphics.BOTTOM);
		g.drawImage(buttonImages[9], centerX, screenHeight - 1, Graphics.HCENTER
				| Graphics.BOTTOM);
		dirty2 = true;
	}

	/**
	 * type 0 pages dialogue with portraits, type 1 draws a goal box and type 2 a two-line box for
	 * stages 147 and 149. side picks the bar and pointer images. An id1 of 9 or more hides the
	 * left portrait and an id2 of 9 hides the right one.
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
					s1 = dialogueOwner[dialogState + 16];
				} else {
					if (dialogState == 2 && stepCounter == 0) {
						levelIndex = randomInRange(0, 5);
					} else if (dialogState >= 3 && stepCounter == 0) {
						levelIndex = randomInRange(0, 4);
					}
				}
			} else {
				// The line index is picked only on the first step, so the same random line stays
				// in place while it is paged.
				if (side == 0 && stepCounter == 0) {
					levelIndex = randomInRange(0, 5);
				} else if (side == 1 && stepCounter == 0) {
					levelIndex = randomInRange(0, 4);
				}
			}
			// State 5 overrides every other choice of line.
			if (state == 5) {
				s1 = farewellLines[dialogState];
			} else if (stage == 147 && dialogState < 1) {
				s1 = endingLines[0];

			} else if (stage == 149 && dialogState < 1) {
				s1 = endingLines[1];

			} else {
				if ((dialogState == 2 && stage == 143)
						|| (dialogState == 1 && stage > 143)
						|| (dialogState == 2 && stage == 147)
						|| (dialogState == 2 && stage == 149)) {
					s1 = challengeLines[levelIndex];
				} else if (dialogState == 0 && stage > 143) {
					s1 = replyLines[levelIndex];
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
			// characters and stepCounter must be zero or more, or substring throws.
			g.drawString(s1.substring(p, q), centerX - 76, screenHeight - 35,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(s1.substring(r, o), centerX - 76, screenHeight
					- 17, Graphics.BOTTOM | Graphics.LEFT);

			// Once the last line has shown, the next call starts on the next dialogue state;
			// stages 147 and 149 stay on this page instead.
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

	void drawIntro(Graphics g) {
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
		dirty2 = true;

	}

	void animateForward() {
		// Repaints once per step with colCount running 1 to 8 and counter set to 1.
		counter = 1;
		colCount = 1;
		repaintNow();
		colCount = 2;
		repaintNow();
		colCount = 3;
		repaintNow();
		colCount = 4;
		repaintNow();
		colCount = 5;
		repaintNow();
		colCount = 6;
		repaintNow();
		colCount = 7;
		repaintNow();
		colCount = 8;
		repaintNow();
	}

	void drawTopCurtain(Graphics g, int count) {
		g.setColor(0);
		if (count < 7) {
			// Each band grows by a twelfth of the height from the top and from the bottom. Integer
			// division can leave a gap where they meet: at height 208 the step is 17 and six steps
			// cover 204 px, so from count 7 on the whole screen is filled.
			g.fillRect(0, 0, screenWidth, count * (screenHeight / 12));
			g.fillRect(0, screenHeight - count * (screenHeight / 12),
					screenWidth, screenHeight);
		} else {
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
	}

	void animateBackward() {
		// Runs the steps the other way, 0 and then 6 down to 1, with counter set to 2.
		counter = 2;
		colCount = 0;
		repaintNow();
		colCount = 6;
		repaintNow();
		colCount = 5;
		repaintNow();
		colCount = 4;
		repaintNow();
		colCount = 3;
		repaintNow();
		colCount = 2;
		repaintNow();
		colCount = 1;
		repaintNow();
	}

	/**
	 * Here stage is the curtain step and hides the field of that name; step 0 gives a fully black
	 * screen.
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

	void drawBoardScene(Graphics g) {
		if (backBuffer == null) {
			System.out.println("offImg = null");
		}
		if (backBuffer != null) {
			g.drawImage(backBuffer, 0, 0, 0);
		}
		// The clip keeps the animated images inside the 41 x 41 box.
		g.setClip(4, 5, 41, 41);
		if (frameStep < 2) {
			g.drawImage(badakImages[8], 4, 5, Graphics.TOP
					| Graphics.LEFT);
		} else if (frameStep > 7) {
			g.drawImage(badakImages[9], 4, 5, Graphics.TOP
					| Graphics.LEFT);
		}
		if (frameStep < 5) {
			// The image rises 6 px per step up to frameStep 4 and falls back after that. Steps 4
			// and 5 both sit at y 6, and step 9 returns to y 30.
			g.drawImage(badakImages[5], -1 + frameStep * 3, 30 - frameStep * 6,
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(badakImages[5], -1 + frameStep * 3, 30 - (9 - frameStep)
					* 6, Graphics.TOP | Graphics.LEFT);
		}
		g.drawImage(badakImages[10], 4, 34, Graphics.TOP | Graphics.LEFT);

		g.setClip(0, 0, screenWidth, screenHeight);

		for (int i = 0; i < 48; i++) {
			if (boardTiles[i] > -1) {
				int r = boardTiles[i];
				// Six cells per row, 20 px apart. Cell 13 is column 1, row 2, centred at (80, 54).
				int x = 60 + i % 6 * 20;
				int y = 14 + i / 6 * 20;
				g.drawImage(tileImages[r], x, y, Graphics.VCENTER
						| Graphics.HCENTER);
			}
		}
		// Stage 140 maps to 1 and 141 to 2; anything lower is held at 1.
		gameState = stage - 140 + 1;
		if (gameState <= 0) {
			gameState = 1;
		}

		// cursor frame
		g.setColor(167, 0, 167);
		// The cursor frame changes colour while a tile is selected.
		if (selectedIndex >= 0) {
			g.setColor(0, 255, 255);

		}
		// The cursor frame uses the same 20 px pitch from the board corner (50, 4) and is 19 px
		// wide, so it stays inside one cell.
		g.drawRect(50 + cursorCol * 20, 4 + cursorRow * 20, 19, 19);
		// digitImages is indexed by digit value, so lives must stay between 0 and 99.
		if (lives < 10) {
			g.drawImage(digitImages[lives], 23, 99, Graphics.TOP
					| Graphics.HCENTER);
		} else {
			g.drawImage(digitImages[lives / 10], 20, centerY + 10,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(digitImages[lives % 10], 27, centerY + 10,
					Graphics.TOP | Graphics.HCENTER);
		}
		// The bar is 34 px long at 100 coins; 50 coins give 17 px.
		int barLength = coins * 34 / 100;
		for (int i = 0; i < barLength; i++) {
			g.drawImage(badakImages[7], 7 + i, 68, Graphics.VCENTER
					| Graphics.LEFT);
		}
		if (state == 3) {
			// Skipped on one frame in four, so the image blinks.
			if (dialogState == 38 && stepCounter % 4 != 2) {
				g.drawImage(backImage, centerX + 20, centerY - 40,
						Graphics.VCENTER | Graphics.HCENTER);
			} else if (dialogState == 39 && stepCounter % 4 != 2) {
				g.drawImage(badgeImages[1], centerX + 20, centerY - 40,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			if (dialogState == 46 || dialogState == 52) {
				g.drawImage(bridgeImages[0], centerX - 33, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(bridgeImages[7], centerX + 33, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				for (int i = 0; i < 62; i++) {
					g.drawImage(bridgeImages[8], centerX - 31 + i,
							centerY - 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			if (dialogState == 46) {
				g.drawImage(bridgeImages[0], centerX - 33, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(bridgeImages[7], centerX + 33, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
				for (int i = 0; i < 62; i++) {
					g.drawImage(bridgeImages[8], centerX - 31 + i,
							centerY + 20, Graphics.VCENTER | Graphics.HCENTER);
				}
				g.drawImage(bridgeImages[4], centerX, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(bridgeImages[5], centerX, centerY + 20,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			if (dialogState == 52) {
				g.drawImage(bridgeImages[6], centerX, centerY - 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		// A tile step is drawn only while countdown holds 120; drawTileStep sets it back to 0 when
		// done.
		if (countdown == 120) {
			drawTileStep(g);
		}
		if (state != 3) {
			paintStatus(g);
		} else {
			// In state 3 the status panel is left out for some dialogue states, for example 47 to
			// 49 and 54 to 56.
			if (dialogState < 47
					|| (dialogState > 49 && dialogState < 54)
					|| dialogState == 57 || dialogState == 61
					|| dialogState == 62 || dialogState == 76
					|| dialogState == 75) {
				paintStatus(g);
			}
		}
		// Set last, once the whole frame has been drawn.
		frameReady = 1;
	}

	void drawTileStep(Graphics g) {
		int n, px, py;
		n = idleCount;
		// stepCounter 1 to 4 picks helpImages 0 to 3. A value of 0 would index -1.
		if (stepCounter < 5) {
			px = 60 + n % 6 * 20;
			py = 13 + n / 6 * 20;
			g.drawImage(helpImages[stepCounter - 1], px, py, Graphics.VCENTER
					| Graphics.HCENTER);
			return;
		}
		// After the fourth frame, state 3 skips the dialogue ahead two states and restarts the
		// step counter.
		if (stepCounter >= 5) {
			if (state == 3) {
				dialogState = dialogState + 2;
				stepCounter = 0;
			}
			countdown = 0;
		}
	}

	void createBackBuffer() {
		backBuffer = Image.createImage(screenWidth, screenHeight);
		backGraphics = backBuffer.getGraphics();
		backGraphics.setColor(109, 146, 255);
		backGraphics.fillRect(0, 0, screenWidth, screenHeight);
		// draw board background
		backGraphics.setColor(0, 0, 0xAA);
		// The outline sits one pixel outside the 121 x 160 white area, which holds 6 x 20 by 8 x
		// 20 px of cells.
		backGraphics.drawRect(49, 3, 122, 161);
		backGraphics.setColor(255, 255, 255);
		backGraphics.fillRect(50, 4, 121, 160);
		// Cells whose row and column parity differ get the shaded image, which gives a
		// checkerboard. Cell 0 has equal parity, so starting at 1 leaves nothing out.
		for (int i = 1; i < 48; i++) {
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
		fireHeld = true;
		animTick = 1;
		// mealsServed 2 redraws the battlefield and 0 redraws the board. Any other value draws the
		// box over whatever is already on screen.
		if (mealsServed == 2) {
			drawBattlefield(g);
		} else {
			if (mealsServed == 0) {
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

		lastLevel = -1;
		lastLevel = 0;

	}

}
