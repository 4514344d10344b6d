import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that holds the game state and draws each screen. Several draw methods
 * also change that state, so paint order matters.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    private int state;
    private int stage;
    private int countdown;
    public static final int BORDER_WIDTH = 4;
    public static final int MAX_SCORE = 200;
    private int centerX;
    private int centerY;
    private int screenWidth;
    private int screenHeight;
    private String label;
    /**
     * One count per card type. Only the first 6 to 8 entries are drawn, depending on the stage.
     */
    int[] cardBuffer = new int[10];
    int[][] bestScores = new int[3][6];
    int[][] scores = new int[3][6];
    int[][] cellKinds = new int[3][6];
    int[][] cellTimers = new int[3][6];
    int keyCheck;
    Random random;
    public Image[] tileImages;
    public Image[] food2Images;
    public Image[] spriteImages;
    public Image[] buttonImages;
    public Image[] countImages;
    public Image[] buttonImages2;
    public Image[] gridImages;
    public Image[] iconImages;
    public Image[] boardImages;
    public Image[] bridgeImages;
    public Image[] arrowImages2;
    public Image[] effectImages;
    public Image[] badakBlImages;
    public Image[] accImages;
    public Image[] decorImages;
    public Image overImage = null;
    int cursor;
    int stepCounter;
    int dialogState;
    int gameState = 1;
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
    int mealsServed;
    int lives;
    int bonusScore;
    int dailyIncome;
    int experience;
    int budget;
    int coins;
    int gaugeCap;
    int stageProgress;
    int dayNumber;
    int activeRow;
    int pendingAction = 0;
    int animTick;
    int frameStep = 0;
    int lastLevel = -1;
    int waitTicks;
    int counter;
    private byte difficulty2 = 1;
    public int difficulty = 2;
    private boolean dirty;
    private boolean commandPending;
    private boolean suspended = false;
    public boolean introShown = false;
    public boolean bonusActive = false;

    void drawSummary(Graphics graphics) {
        this.introShown = true;
        this.animTick = 1;
        if (this.mealsServed == 2) {
            this.drawBattlefield(graphics);
        } else if (this.mealsServed == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Anchor 3 centers each image on its point.
        graphics.drawImage(this.buttonImages[0], this.centerX - 56, this.centerY, 3);
        graphics.drawImage(this.buttonImages[1], this.centerX + 57, this.centerY, 3);
        graphics.drawImage(this.buttonImages[2], this.centerX + 1, this.centerY - 51, 3);
        graphics.drawImage(this.buttonImages[3], this.centerX + 1, this.centerY + 51, 3);
        // 16777215 is 0xFFFFFF, white, for the panel behind the figures.
        graphics.setColor(16777215);
        graphics.fillRect(this.centerX - 50, this.centerY - 47, 100, 96);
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
        // Anchor 24 right-aligns the figures at centerX + 43.
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 43, 24);
        this.label = Integer.toString(this.bonusScore);
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 30, 24);
        this.label = Integer.toString(this.dailyIncome - this.bonusScore);
        graphics.drawString(this.label, this.centerX + 43, this.centerY - 16, 24);
        // Drawing this screen also changes state. Each call adds dailyIncome to experience again
        // and subtracts the day's net from budget again, so the number of paints per summary
        // decides the totals.
        this.experience += this.dailyIncome;
        this.label = Integer.toString(this.experience);
        graphics.drawString(this.label, this.centerX + 43, this.centerY + 2, 24);
        if (this.stage == 140 || this.stage == 142 || this.stage == 143 || this.stage == 145 || this.stage == 146 || this.stage == 149) {
            // The target shown here is a fixed string per stage, not derived from budget.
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
            // budget can go negative. Only the display is floored at "0", and advanceStage treats
            // any value at or below zero as done.
            this.budget -= this.dailyIncome - this.bonusScore;
            if (this.budget >= 0) {
                this.label = Integer.toString(this.budget);
            } else {
                this.label = "0";
            }

            graphics.drawString(this.label, this.centerX + 43, this.centerY + 31, 24);
        }

    }

    void drawSaveProgress(Graphics graphics) {
        this.animTick = 1;
        if (this.mealsServed == 2) {
            this.drawBattlefield(graphics);
        } else if (this.mealsServed == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.drawImage(this.bridgeImages[0], this.centerX - 33, this.centerY, 3);
        graphics.drawImage(this.bridgeImages[7], this.centerX + 33, this.centerY, 3);

        // Fills the bar between the two end caps one pixel at a time, 62 steps from centerX - 31
        // to centerX + 30.
        for(int offset = 0; offset < 62; ++offset) {
            graphics.drawImage(this.bridgeImages[8], this.centerX - 31 + offset, this.centerY, 3);
        }

        graphics.setColor(0);
        this.label = "进度保存 ";
        graphics.drawString(this.label, this.centerX, this.centerY - 8, 17);
    }

    void drawDayPlan(Graphics graphics) {
        // Sets bonusActive as a side effect of drawing this screen.
        this.bonusActive = true;
        this.drawBoardScene(graphics);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.buttonImages[0], this.centerX - 56, this.centerY, 3);
        graphics.drawImage(this.buttonImages[1], this.centerX + 57, this.centerY, 3);
        graphics.drawImage(this.buttonImages[2], this.centerX + 1, this.centerY - 51, 3);
        graphics.drawImage(this.buttonImages[3], this.centerX + 1, this.centerY + 51, 3);
        graphics.setColor(16777215);
        graphics.fillRect(this.centerX - 50, this.centerY - 47, 100, 96);
        graphics.setColor(0);
        this.label = new StringBuffer().append(Integer.toString(this.dayNumber)).append("日的日程").toString();
        graphics.drawString(this.label, this.centerX, this.centerY - 20, 17);
        this.label = "开始     ";
        graphics.drawString(this.label, this.centerX + 10, this.centerY, 17);
    }

    void drawPage(Graphics graphics) {
        this.animTick = 1;
        if (this.mealsServed == 2) {
            this.drawBattlefield(graphics);
        } else if (this.mealsServed == 0) {
            this.drawBoardScene(graphics);
        }

        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        this.loadOverImage();
        graphics.drawImage(this.overImage, this.centerX, this.centerY, 3);
        // Anchor 40 pins the image's bottom-right corner to the screen corner.
        graphics.drawImage(this.buttonImages[6], this.screenWidth - 1, this.screenHeight - 1, 40);
    }

    /**
     * Stages 140 to 149 run in a fixed chain. Budget stages advance once budget is at or below
     * zero, and gauge stages advance once gaugeCap reaches 100. For example, stage 141 with
     * gaugeCap 100 moves to 142 with budget 300000 and 50 coins. Stage 149 ends the chain in state
     * 5 at stage 0.
     */
    void advanceStage() {
        boolean advanced = false;
        if (this.stage == 140 && this.budget <= 0) {
            this.state = 4;
            this.stage = 141;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 141 && this.gaugeCap >= 100) {
            this.state = 4;
            this.stage = 142;
            this.budget = 300000;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 142 && this.budget <= 0) {
            this.state = 4;
            this.stage = 143;
            this.budget = 500000;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 143 && this.budget <= 0) {
            this.state = 4;
            this.stage = 144;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 144 && this.gaugeCap >= 100) {
            this.state = 4;
            this.stage = 145;
            this.budget = 700000;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 145 && this.budget <= 0) {
            this.state = 4;
            this.stage = 146;
            this.budget = 1000000;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 146 && this.budget <= 0) {
            this.state = 4;
            this.stage = 147;
            this.coins = 40;
            advanced = true;
        } else if (this.stage == 147 && this.gaugeCap >= 100) {
            this.state = 4;
            this.stage = 148;
            this.coins = 40;
            advanced = true;
        } else if (this.stage == 148 && this.gaugeCap >= 100) {
            this.state = 4;
            this.stage = 149;
            this.budget = 3000000;
            this.coins = 50;
            advanced = true;
        } else if (this.stage == 149 && this.budget <= 0) {
            this.state = 5;
            this.stage = 0;
            this.coins = 50;
            advanced = true;
        }

        // gaugeCap is cleared on every call, whether or not the stage advanced. A gauge stage
        // needs 100 within one round.
        this.gaugeCap = 0;
        if (advanced) {
            this.stepCounter = 0;
            this.dialogState = 0;
            ++this.gameState;
            this.stageProgress = 0;
            this.loadSinaImages();
        }

        // The round is reset on every call, so calling this also ends the current round when the
        // stage does not change.
        this.resetRound();
    }

    void resetRound() {
        this.comboCount = 0;
        this.frameTick = 0;
        this.dayCount = 0;
        this.customerCount = 0;
        this.bubbleTimer = 0;
        this.choiceIndex = 0;
        this.dailyIncome = 0;
        this.bonusScore = 0;
        this.lives = 3;
        this.lastLevel = -1;
        this.lastLevel = 0;

        int slot;
        for(slot = 0; slot < 5; ++slot) {
            this.coinSlots[slot] = 0;
            this.attackTypes[slot] = -1;
            // Only row 0 of heroMoves and menuPrices is cleared here.
            this.heroMoves[0][slot] = 0;
            this.menuPrices[0][slot] = 0;
            this.menuLevels[slot] = 0;
        }

        for(slot = 0; slot < 6; ++slot) {
            for(int row = 0; row < 3; ++row) {
                this.cellKinds[row][slot] = -1;
                this.cellTimers[row][slot] = 0;
                this.scores[row][slot] = 0;
                this.bestScores[row][slot] = 0;
            }
        }

        for(slot = 0; slot < 10; ++slot) {
            // Card counts start at 0 in state 3 and at 5 otherwise. The state must be set before
            // calling this.
            if (this.state == 3) {
                this.cardBuffer[slot] = 0;
            } else {
                this.cardBuffer[slot] = 5;
            }
        }

    }

    void drawHeroes(Graphics graphics) {
        // Tiles the background in 20 columns of 6-pixel cells. 540 tiles make 27 rows, covering x
        // 51 to 165 and y 4 to 160.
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

        for(int slot = 0; slot < typeCount; ++slot) {
            int amount = this.cardBuffer[slot];
            // Cards sit in rows of four 25 pixels apart. For example, slot 5 is column 1, row 1,
            // offset by (25, 25).
            graphics.drawImage(this.tileImages[slot], this.centerX - 20 + slot % 4 * 25, this.centerY - 43 + slot / 4 * 25, 3);
            graphics.drawImage(this.food2Images[slot], this.centerX - 20 + slot % 4 * 25, this.centerY - 43 + slot / 4 * 25, 3);
            // Counts are clamped to two digits and drawn one digit image each. countImages only
            // needs indices 0 to 9.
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

        if (this.choiceIndex > 0) {
            int itemCount = this.menuLevels[0];

            for(int slot = 0; slot < itemCount; ++slot) {
                int dish = this.heroMoves[0][slot];
                graphics.drawImage(this.tileImages[dish], this.centerX - 20 + slot * 18, this.centerY + 30, 20);
                int price = this.menuPrices[0][slot];
                // The price indexes countImages directly, so it must be a single digit from 0 to
                // 9.
                graphics.drawImage(this.countImages[price], this.centerX - 10 + slot * 18, this.centerY + 40, 20);
            }
        }

        this.paintStatus(graphics);
    }

    void drawBattlefield(Graphics graphics) {
        for(int row = 0; row < 16; ++row) {
            graphics.drawImage(this.boardImages[1], this.centerX, 109 + row * 6, 17);
        }

        graphics.drawImage(this.boardImages[0], this.centerX, 0, 17);
        if (this.activeRow == 0) {
            graphics.drawImage(this.badakBlImages[0], this.centerX + 20, this.centerY - 46, 3);
        } else if (this.activeRow == 1) {
            graphics.drawImage(this.badakBlImages[1], this.centerX + 20, this.centerY - 46, 3);
            graphics.drawImage(this.badakBlImages[3], this.centerX - 29, this.centerY - 34, 3);
            if (this.stage < 147) {
                graphics.drawImage(this.badakBlImages[2], this.centerX + 28, this.centerY - 28, 3);
            }
        } else if (this.activeRow == 2) {
            graphics.drawImage(this.badakBlImages[1], this.centerX + 20, this.centerY - 46, 3);
            graphics.drawImage(this.badakBlImages[4], this.centerX - 29, this.centerY - 34, 3);
            graphics.drawImage(this.badakBlImages[2], this.centerX + 28, this.centerY - 28, 3);
        }

        // frameStep below 2 shows one arrow and above 7 the other. Steps 2 to 7 show none.
        if (this.frameStep < 2) {
            graphics.drawImage(this.arrowImages2[1], this.centerX + 64, this.centerY - 25, 3);
        } else if (this.frameStep > 7) {
            graphics.drawImage(this.arrowImages2[0], this.centerX + 64, this.centerY - 25, 3);
        }

        for(int cell = 0; cell < 6; ++cell) {
            int timer = this.cellTimers[this.activeRow][cell];
            // cellKinds holds -1 for an empty cell, so kind is one less than the stored value.
            // Icons are drawn only while the cell's timer is positive.
            int kind = this.cellKinds[this.activeRow][cell] - 1;
            graphics.drawImage(this.boardImages[2], this.centerX - 57 + cell % 3 * 40, this.centerY - 5 + 10 + cell / 3 * 35, 3);
            if (timer > 0 && kind < 5) {
                graphics.drawImage(this.iconImages[kind], this.centerX - 56 + cell % 3 * 40, this.centerY - 8 + 10 + cell / 3 * 35, 3);
            } else if (timer > 0 && kind == 5) {
                graphics.drawImage(this.iconImages[4], this.centerX - 56 + cell % 3 * 40, this.centerY - 8 + 10 + cell / 3 * 35, 3);
            }

            // pendingAction is a cell number plus one, and 0 means none. It is cleared at the end
            // of every draw, so the marker shows for a single paint.
            if (this.pendingAction > 0 && this.pendingAction - 1 == cell) {
                graphics.drawImage(this.decorImages[2], this.centerX - 56 + cell % 3 * 40, this.centerY - 20 + 10 + cell / 3 * 35, 3);
            }

            graphics.drawImage(this.boardImages[4], this.centerX - 45 + cell % 3 * 40, this.centerY + 10 + cell / 3 * 35, 3);
            graphics.drawImage(this.buttonImages2[cell], this.centerX - 45 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            graphics.drawImage(this.boardImages[3], this.centerX - 35 + cell % 3 * 40, this.centerY + 3 + 10 + cell / 3 * 35, 3);
            if (timer > 0 && kind == 5) {
                graphics.drawImage(this.iconImages[5], this.centerX - 36 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            }

            // One, two or three marks stack up according to bestScores, and values above 3 still
            // show three.
            if (this.bestScores[this.activeRow][cell] > 0) {
                graphics.drawImage(this.boardImages[5], this.centerX - 45 + cell % 3 * 40, this.centerY - 4 + 10 + cell / 3 * 35, 3);
            }

            if (this.bestScores[this.activeRow][cell] > 1) {
                graphics.drawImage(this.boardImages[5], this.centerX - 42 + cell % 3 * 40, this.centerY - 3 + 10 + cell / 3 * 35, 3);
            }

            if (this.bestScores[this.activeRow][cell] > 2) {
                graphics.drawImage(this.boardImages[5], this.centerX - 43 + cell % 3 * 40, this.centerY - 6 + 10 + cell / 3 * 35, 3);
            }
        }

        if (this.dialogState != 24 && this.state != 5 && this.state != 4) {
            this.paintStatus(graphics);
        } else {
            graphics.setColor(0, 0, 82);
            graphics.fillRect(0, this.screenHeight - 13, this.screenWidth, 13);
            // The soft-key images are hidden once drawSummary has set introShown.
            if (!this.introShown) {
                // Anchors 36 and 40 put these images at the bottom-left and bottom-right corners.
                graphics.drawImage(this.buttonImages[7], 0, this.screenHeight, 36);
                graphics.drawImage(this.buttonImages[8], this.screenWidth, this.screenHeight, 40);
            }
        }

        this.pendingAction = 0;
    }

    /**
     * Runs one frame. Every 10 frames make one step, and the step counters customerCount and
     * comboCount advance only then. bubbleTimer grows one per step while orders are queued. Once
     * it reaches 20, queueExpired is set each step, so startLevel fires at 21 and 31, and
     * dropFrontHero fires at 41.
     */
    void tick() {
        boolean queueExpired = false;
        boolean needsRepaint = false;
        ++this.frameTick;
        if (this.frameTick >= 10) {
            this.frameTick = 0;
            ++this.customerCount;
            ++this.comboCount;
            this.updateCells();
            if (this.choiceIndex > 0) {
                ++this.bubbleTimer;
            }

            if (this.bubbleTimer < 20 && this.choiceIndex > 0) {
                this.coinSlots[0]--;
                needsRepaint = true;
                if (this.coinSlots[0] < 1) {
                    queueExpired = true;
                    // Forcing 40 here means the next step raises it to 41, and the expired front
                    // order is then dropped one step later.
                    this.bubbleTimer = 40;
                    // penalty depends on the front order's type and the current stage
                    if (this.attackTypes[0] == 0) {
                        if (this.stage < 141) {
                            this.coins -= 3;
                        } else if (this.stage < 144) {
                            this.coins -= 5;
                        } else {
                            this.coins -= 6;
                        }
                    } else if (this.attackTypes[0] == 1) {
                        if (this.stage < 141) {
                            this.coins -= 3;
                        } else if (this.stage < 144) {
                            this.coins -= 5;
                        } else {
                            this.coins -= 6;
                        }
                    } else if (this.attackTypes[0] == 2) {
                        if (this.stage < 141) {
                            this.coins -= 2;
                        } else if (this.stage < 144) {
                            this.coins -= 3;
                        } else if (this.stage < 147) {
                            this.coins -= 4;
                        } else {
                            this.coins -= 5;
                        }
                    } else if (this.attackTypes[0] == 3) {
                        if (this.stage < 141) {
                            this.coins -= 5;
                        } else if (this.stage < 144) {
                            this.coins -= 7;
                        } else {
                            this.coins -= 8;
                        }
                    } else if (this.attackTypes[0] == 4) {
                        // At early stages this order type costs nothing when it expires.
                        if (this.stage < 141) {
                            this.coins -= 0;
                        } else if (this.stage < 144) {
                            this.coins -= 1;
                        } else if (this.stage < 147) {
                            this.coins -= 2;
                        } else {
                            this.coins -= 3;
                        }
                    }

                    // coins never stays negative. Hitting the floor switches to state 20 with a
                    // fresh stepCounter.
                    if (this.coins < 0) {
                        this.coins = 0;
                        this.state = 20;
                        this.stepCounter = 0;
                    }
                }
            } else {
                queueExpired = true;
            }
        }

        // Only values ending in 1 act, so each action happens once per 10-value band. For example,
        // 21 and 31 restart and 41 drops the front order.
        if (queueExpired && this.bubbleTimer > 19 && this.bubbleTimer % 10 == 1) {
            if (this.bubbleTimer > 40) {
                this.dropFrontHero();
            } else {
                this.startLevel();
            }

            needsRepaint = true;
        }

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

        // A new order arrives every 8 steps before stage 141. Stage 141 uses 7, 142 uses 6, and
        // later stages use 5. The queue holds at most 4, although the arrays have 5 slots.
        if (this.customerCount >= spawnInterval) {
            this.customerCount = 0;
            if (this.choiceIndex < 4 && this.stage != 3) {
                this.attackTypes[this.choiceIndex] = this.randomInRange(0, 5);
                this.refillQueue();
                ++this.choiceIndex;
                needsRepaint = true;
            }
        }

        // The timer conditions check frameTick == 1 so that the repaint happens once, on the first
        // frame after the step, not on all ten frames.
        if (needsRepaint || this.bubbleTimer == 3 && this.frameTick == 1 || this.bubbleTimer > 19 && this.bubbleTimer % 10 == 0 && this.frameTick == 1) {
            this.keyCheck = 1;
            this.repaintNow();
        }

        if (this.stage == 140) {
            // For example, at stage 140, comboCount 40 gives frameStep 2, which hides the arrow in
            // drawBattlefield.
            this.frameStep = this.comboCount / 16;
        } else {
            this.frameStep = this.comboCount / 20;
        }

        if (this.lastLevel != this.frameStep && this.mealsServed == 0) {
            this.lastLevel = this.frameStep;
        }

        if ((this.comboCount > 200 || this.comboCount % 30 == 0) && this.stage == 3) {
            if (this.comboCount > 200) {
                this.state = 3;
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

                if (index >= 10) {
                    this.dialogState = 70;
                }

                this.dirty = true;
                return;
            }

            int fullCount = 0;

            // The loop stops at the first count below 7. fullCount therefore reaches 6 only when
            // every one of the six counts is 7 or more.
            for(int index = 0; index < 6; ++index) {
                if (this.cardBuffer[index] < 7) {
                    index = 10;
                } else if (this.cardBuffer[index] >= 7) {
                    ++fullCount;
                }
            }

            if (fullCount == 6) {
                this.dirty = true;
                this.state = 3;
                this.stage = 0;
                this.countdown = 0;
                this.dialogState = 63;
                this.stepCounter = 0;
                return;
            }

            return;
        }

        // Round time limit in steps: more than 150 at stage 140 and more than 180 from 141 on.
        if (this.stage == 140 && this.comboCount > 150 || this.stage >= 141 && this.comboCount > 180) {
            this.state = 121;
            this.countdown = 0;
            this.dirty = true;
            this.commandPending = false;
        }
    }

    /**
     * Shifts every queued order one slot to the front and drops slot 0. It expects at least one
     * queued order. Only the first menuLevels[slot] moves are copied, and the old last slot keeps
     * its values but lies past choiceIndex.
     */
    void dropFrontHero() {
        this.bubbleTimer = 0;
        this.frameTick = 0;

        for(int slot = 1; slot < this.choiceIndex; ++slot) {
            this.attackTypes[slot - 1] = this.attackTypes[slot];
            int moveCount = this.menuLevels[slot];
            this.menuLevels[slot - 1] = this.menuLevels[slot];

            for(int move = 0; move < moveCount; ++move) {
                this.heroMoves[slot - 1][move] = this.heroMoves[slot][move];
                this.menuPrices[slot - 1][move] = this.menuPrices[slot][move];
            }

            this.coinSlots[slot - 1] = this.coinSlots[slot];
        }

        --this.choiceIndex;
    }
}
