import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    private int state;
    private int stage;           //인게임 화면에서 사용되는 스테이지 번호
    public static final int DIR_UP = 3;
    public static final int BORDER_WIDTH = 4;
    public static final int CODE_SCENE = 113;
    public static final int SCREEN_Y = 120;
    public static final int MID_DIFFICULTY = 124;
    public static final int MAX_SCORE = 200;

    private int centerX;
    private int centerY;

    private int screenWidth;
    private int screenHeight;

    /**
     * The 48 cells form a 6 by 8 board indexed row*6 + col. A tile of -1 means an empty cell, and
     * a timer of -1 marks a cell cleared by a match.
     */
    int[] boardTiles = new int[48];
    int[] tableTimers = new int[48];
    int[] tableItems = new int[48];
    int[] swapIndices = new int[48];
    int pendingCount;

    int[] cardBuffer = new int[10];
    int[][] bestScores = new int[3][6];
    int[][] cellKinds = new int[3][6];
    int[][] cellTimers = new int[3][6];

    int menuIndex;
    int keyCheck;
    Random random;
    Image backBuffer;
    Graphics screenGraphics;

    public Image[] badakImages;
    public Image[] tileImages;
    public Image[] buttonImages3;
    public Image[] buttonImages;
    public Image[] countImages;
    public Image[] gridImages;
    public Image[] itemIcons;
    public Image[] cookingImages;
    public Image[] boardImages;
    public Image[] arrowImages3;
    public Image[] decorImages;

    int cursorCol = 3;
    int cursorRow = 3;
    int selectedIndex = -1;
    int frame;
    int offsetX;
    int matchFound;
    int dragX;
    int animFrame2;
    int stepCounter;
    int dialogState;
    int choiceIndex;
    int[] attackTypes = new int[5];
    int[][] heroMoves = new int[5][5];
    int[][] menuPrices = new int[5][5];
    int[] menuLevels = new int[5];
    int[] coinSlots = new int[5];
    int bubbleTimer;
    int frameTick;
    int customerLimit;
    int mealsServed;
    int bonusScore;
    int dailyIncome;
    int coins;
    int gaugeCap;
    int combo;
    int activeRow;
    int animTick;
    int frameStep = 0;
    int animStep;
    private byte difficulty2 = 1;

    public boolean canvasShown = false;
    private boolean dirty;
    private boolean bonusFlag;
    public boolean fireHeld = false;
    public boolean introShown = false;
    public boolean bonusActive = false;

    void collectRewards() {
        int eligible = 0;
        int income = 0;
        int count = this.menuLevels[0];
        // Every item in the front order must be covered by cards. On the first shortfall the loop
        // ends (s = 100) and both results reset, so nothing is paid and no cards are taken.
        for (int s = 0; s < count; ++s) {
            int kind = this.heroMoves[0][s];
            int amount = this.menuPrices[0][s];

            if (this.cardBuffer[kind] >= amount) {
                eligible = 1;
                if (kind == 0) {
                    // Income is amount times a per-kind price, e.g. kind 1 with amount 3 gives
                    // 6000.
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
                eligible = 0;
                income = 0;
                s = 100; //루프 종료
            }
        }

        if (eligible == 1) {

            // bubbleTimer is set to 20 or 30 here, and drawQueue turns that into cookingImages
            // index 0 or 1.
            if (this.bubbleTimer < 3) {
                this.bubbleTimer = 20;
                if (this.attackTypes[0] == 0) {
                    if (this.stage < 141) {
                        this.coins += 6;
                    } else if (this.stage < 144) {
                        this.coins += 5;
                    } else if (this.stage < 147) {
                        this.coins += 4;
                    } else {
                        this.coins += 3;
                    }
                } else if (this.attackTypes[0] == 1) {
                    if (this.stage < 141) {
                        this.coins += 4;
                    } else if (this.stage < 144) {
                        this.coins += 3;
                    } else {
                        this.coins += 2;
                    }
                } else if (this.attackTypes[0] == 2) {
                    if (this.stage < 141) {
                        this.coins += 5;
                    } else if (this.stage < 147) {
                        this.coins += 4;
                    } else {
                        this.coins += 3;
                    }
                } else if (this.attackTypes[0] == 3) {
                    if (this.stage < 144) {
                        this.coins += 7;
                    } else if (this.stage < 147) {
                        this.coins += 6;
                    } else {
                        this.coins += 5;
                    }
                } else if (this.attackTypes[0] == 4) {
                    if (this.stage < 141) {
                        this.coins += 5;
                    } else {
                        this.coins += 3;
                    }
                }
            } else {
                this.bubbleTimer = 30;
                if (this.attackTypes[0] == 0) {
                    if (this.stage < 141) {
                        this.coins += 4;
                    } else if (this.stage < 144) {
                        this.coins += 3;
                    } else {
                        this.coins += 2;
                    }
                } else if (this.attackTypes[0] == 1) {
                    if (this.stage < 141) {
                        this.coins += 2;
                    } else if (this.stage < 147) {
                        ++this.coins;
                    } else {
                        this.coins += 0;
                    }
                } else if (this.attackTypes[0] == 2) {
                    if (this.stage < 141) {
                        this.coins += 5;
                    } else if (this.stage < 144) {
                        this.coins += 4;
                    } else {
                        this.coins += 3;
                    }
                } else if (this.attackTypes[0] == 3) {
                    if (this.stage < 141) {
                        this.coins += 5;
                    } else if (this.stage < 147) {
                        this.coins += 3;
                    } else {
                        this.coins += 2;
                    }
                } else if (this.attackTypes[0] == 4) {
                    if (this.stage < 141) {
                        this.coins += 5;
                    } else if (this.stage < 147) {
                        this.coins += 3;
                    } else {
                        this.coins += 2;
                    }
                }
            }

            this.frameTick = 0;
            this.dailyIncome += income;
            // Coins are capped at 100, and reaching the cap also fills gaugeCap.
            if (this.coins > 100) {
                this.coins = 100;
                this.gaugeCap = 100;
            }

            // Cards are only taken after the whole order is known to be covered, so a failed check
            // never uses up cards.
            for (int s = 0; s < count; ++s) {
                int kind = this.heroMoves[0][s];
                int amount = this.menuPrices[0][s];
                this.cardBuffer[kind] -= amount;
            }

            this.spawnTile(this.attackTypes[0]);
            this.menuLevels[0] = 0;
        }
    }


    void startLevel() {
        dropFrontHero();
        keyCheck = 1;
        repaintNow();


    }

    void spawnTile(int kind) {
        int rows = 1;
        int row = 0;
        int placed = 0;
        boolean hasEmpty = false;
        // Later stages open more rows: stage 141 to 146 uses 2 rows and 147 and up uses 3. The
        // free-cell check and the row choice below both use these ranges.
        if (this.stage > 146) {
            rows = 3;
        } else if (this.stage > 140) {
            rows = 2;
        }

        for (int c = 0; c < 6; ++c) {
            for (int r = 0; r < rows; ++r) {
                if (this.bestScores[r][c] == 0) { //빈 칸을 찾으면 루프 종료
                    c = 10;
                    r = 100;
                    hasEmpty = true;
                }
            }
        }

        if (hasEmpty) { //카드꽂이가 다 안차있으면
            // A failed try sets n to 0, which the loop increments back to 1, so it keeps retrying
            // until a free cell is found. A success sets n to 3, which ends the loop.
            for (int n = 0; n < 2; ++n) {
                int column = this.randomInRange(0, 6);
                if (this.stage > 146) {
                    row = this.randomInRange(0, 3);
                } else if (this.stage > 140) {
                    row = this.randomInRange(0, 2);
                }

                if (this.cellKinds[row][column] <= 0 && this.bestScores[row][column] <= 0) {
                    int kind2 = kind;
                    // cellKinds stores kind + 1 so 0 can mean empty. The timer per kind 0 to 4 is
                    // 4, 8, 5, 9, 3.
                    this.cellKinds[row][column] = kind2 + 1;
                    if (kind2 == 0) {
                        this.cellTimers[row][column] = 4;
                    } else if (kind2 == 1) {
                        this.cellTimers[row][column] = 8;
                    } else if (kind2 == 2) {
                        this.cellTimers[row][column] = 5;
                    } else if (kind2 == 3) {
                        this.cellTimers[row][column] = 9;
                    } else if (kind2 == 4) {
                        this.cellTimers[row][column] = 3;
                    }

                    if (this.bestScores[row][column] < 1) {
                        this.bestScores[row][column] = 1;
                    }

                    n = 3;
                    placed = 1;
                } else {
                    n = 0; //빈 칸을 찾을 때까지 다시 시도
                }
            }
        } else { //카드꽂이가 다 차있으면
            // With no free cell, the penalty costs 5 coins. Going below zero clamps coins to 0 and
            // moves to state 20.
            this.bubbleTimer = 50;
            this.coins -= 5;
            if (this.coins < 0) {
                this.coins = 0;
                this.state = 20;
                this.stepCounter = 0;
            }
        }

        if (placed == 1 && this.mealsServed == 2 && this.customerLimit == 0) {
            this.drawBattlefield(this.screenGraphics);
        }

    }

    void refillQueue() {
        int count;
        // The tutorial (state 3) always asks for one item of kind 0 at amount 3.
        if (this.state == 3) { //튜토일 경우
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

        this.menuLevels[this.choiceIndex] = count;
        // Slots past count are left at -1, so no kind from an earlier order stays in them.
        for (int s = 0; s < 5; ++s) {
            this.heroMoves[this.choiceIndex][s] = -1;
        }

        for (int s = 0; s < count; ++s) {
            int kind;
            if (this.state == 3) { //튜토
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

            // A kind already in this order cancels the coming ++s through --s, so the same slot is
            // drawn again and kinds stay distinct.
            for (int m = 0; m < s; ++m) {
                if (this.heroMoves[this.choiceIndex][m] == kind) {
                    dup = 100; //중복값이면 다시 뽑음
                    m = 100;
                    --s;
                }
            }

            if (dup == 0) { //중복값이 안들어있으면
                this.heroMoves[this.choiceIndex][s] = kind;
                if (this.state == 3) { //튜토면
                    this.menuPrices[this.choiceIndex][s] = 3;
                } else if (this.stage == 140) {
                    this.menuPrices[this.choiceIndex][s] = this.randomInRange(1, 5);
                } else if (this.stage == 141) {
                    this.menuPrices[this.choiceIndex][s] = this.randomInRange(1, 6);
                } else if (this.stage == 142) {
                    this.menuPrices[this.choiceIndex][s] = this.randomInRange(1, 6);
                } else if (this.stage > 148) {
                    this.menuPrices[this.choiceIndex][s] = this.randomInRange(1, 8);
                } else if (this.stage > 142) {
                    this.menuPrices[this.choiceIndex][s] = this.randomInRange(1, 7);
                }



                this.coinSlots[this.choiceIndex] = this.randomInRange(10, 14);
            }
        }

    }

    void paintStatus(Graphics g) {

        g.drawImage(badakImages[6], centerX, screenHeight, 33);
        if (!this.canvasShown && !this.introShown && !this.fireHeld && !this.bonusActive) {
            g.drawImage(buttonImages[7], 1, screenHeight - 33, 20);
            g.drawImage(buttonImages[8], screenWidth - 1, screenHeight - 33, 24);
        }


        if (this.frameStep < 2) {
            g.drawImage(arrowImages3[1], this.centerX - 4, this.screenHeight - 2, 33);
        } else if (this.frameStep > 7) {
            g.drawImage(arrowImages3[0], this.centerX - 4, this.screenHeight - 2, 33);
        }

        if (this.mealsServed == 2 && this.state == 12 && !this.bonusFlag) {
            if ((this.stage > 140 && this.activeRow == 0 || this.stage >= 147 && this.activeRow < 2) && this.animTick % 3 != 1) {
                g.drawImage(decorImages[3], this.centerX + 30, this.centerY - 21, 1 | 2);
            }

            if (this.activeRow > 0 && this.animTick % 3 != 1) {
                g.drawImage(decorImages[4], this.centerX + 20, this.centerY - 28, 1 | 2);
            }

            // animTick cycles 0 to 3, and the markers are hidden only when it is 1, so they blink.
            if (this.animTick < 3) {
                ++this.animTick;
            } else {
                this.animTick = 0;
            }
        }

        for (int slot = 0; slot < this.choiceIndex; ++slot) {
            int idx;
            // A negative type falls back to icon 0 so the array index stays valid.
            if ((idx = this.attackTypes[slot]) < 0) {
                idx = 0;
            }

            g.drawImage(this.itemIcons[idx], 61 + slot * 18, this.screenHeight, 33);
        }

        // The queue is only drawn while no reward or penalty bubble is showing (bubbleTimer below
        // 2 or above 19).
        if (this.choiceIndex > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        } else if (this.choiceIndex > 0) {
            g.drawImage(this.decorImages[0], 61, this.screenHeight - 21, 33);

            int bar;
            // The timer bar has at most 13 segments, 1 px apart, e.g. coinSlots 11 draws 10
            // segments.
            if (this.coinSlots[0] > 13) {
                bar = 13;
            } else {
                bar = this.coinSlots[0] - 1;
            }

            for (int b = 0; b < bar; ++b) {
                g.drawImage(this.decorImages[1], 55 + b, this.screenHeight - 23, 33);
            }
        }

        // The clip goes back to the full screen so later drawing is not limited by an earlier
        // clip.
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    void drawQueue(Graphics g) {
        g.drawImage(this.gridImages[0], 41, this.screenHeight - 20, 36);
        if (this.bubbleTimer > 49) {
            g.drawImage(this.boardImages[2], 52, this.screenHeight - 27, 33);
            g.drawImage(this.cookingImages[2], 72, this.screenHeight - 27, 33);
        } else if (this.bubbleTimer > 19) {
            // 20 to 29 gives index 0 and 30 to 39 gives index 1. Values above 49 show the
            // full-table pair instead.
            int tier = this.bubbleTimer / 10 - 2;
            g.drawImage(this.cookingImages[tier], 62, this.screenHeight - 27, 33);
        } else {
            int count = this.menuLevels[0];

            for (int j = 0; j < count; ++j) {
                int tile = this.heroMoves[0][j];
                g.drawImage(this.tileImages[tile], 46 + j * 12, this.screenHeight - 28, 36);
                int cnt = this.menuPrices[0][j];
                g.drawImage(this.countImages[cnt], 53 + j * 12, this.screenHeight - 28, 36);
            }
        }

    }

    void checkMove(Graphics g) {
        this.combo = 0;
        if (this.selectedIndex >= 0) { //플레이어가 카드 1개를 선택했을때
            this.dirty = true;
            this.animFrame2 = 0;
            // Only a swap from normal play, or at tutorial step 39, starts the move state 13.
            if (this.state == 12 || this.dialogState == 39 && this.state == 3) { //인게임or튜토리얼
                this.state = 13;
                System.out.println("state_1 = BLOCK_MOVE;");
            }

            this.swapIndices[0] = this.selectedIndex;
            // The board is 6 wide, so the cursor cell index is row*6 + col, e.g. row 3, col 3
            // gives 21.
            this.swapIndices[1] = this.cursorRow * 6 + this.cursorCol;

        } else if (this.mealsServed == 0) {
            this.refreshScreen(g);
        }

        System.out.println("*****Move_Check_Function*****");
        System.out.println("*******state_1 = " + this.state);
        System.out.println("*******Tuto_Count2 = " + this.dialogState);
    }

    void enterFixState() {
        this.animFrame2 = 0;
        this.state = 14;
        this.dirty = true;
    }

    void swapTiles(int other) {
        int selected = this.selectedIndex;
        int tmp = this.boardTiles[selected];
        this.boardTiles[selected] = this.boardTiles[other];
        this.boardTiles[other] = tmp;
        // The new layout is only checked for matches during normal play (state 12). In other
        // states the tiles are swapped without a check.
        if (this.state == 12) {
            this.dragX = 0;
            this.scanForMatches();
        }

    }

    void scanForMatches() {
        this.matchFound = 0;

        // frame holds the start cell and offsetX holds the last comparison result (0 means same
        // tile), because compareWithTile reports through these fields.
        for (int idx = 0; idx < 47; ++idx) {
            int j = idx;
            this.frame = idx;
            this.offsetX = 0;
            int run = 1;

            while (this.offsetX == 0) {
                ++j;
                this.offsetX = 1;
                // j stops one past the last matching cell, either at the first different tile or
                // at the start of the next row. The idx/6 == j/6 test keeps a run from wrapping
                // onto the next row, so cells 0 to 2 plus matching cells 3 to 5 make a run of 6
                // and clearColumnRun receives end 6.
                if (idx / 6 == j / 6 && idx < 47 && j < 48) { //수평방향 비교
                    this.compareWithTile(j);
                    if (this.offsetX == 0) {
                        ++run;
                    }
                }
            }

            if (run > 2) {
                this.clearColumnRun(this.frame, j);
            }

            int m = idx;
            this.offsetX = 0;
            int verticalRun = 1;

            while (this.offsetX == 0) {
                m += 6;
                this.offsetX = 1;
                // Only starts in rows 0 to 6 (idx < 42) can have a cell below them. m ends one row
                // past the run, and clearRowRun steps by 6 up to that row without including it.
                if (idx % 6 == m % 6 && idx < 42 && m < 48) { //수직방향 비교
                    this.compareWithTile(m);
                    if (this.offsetX == 0) {
                        ++verticalRun;
                    }
                }
            }

            if (verticalRun > 2) {
                this.clearRowRun(this.frame, m);
            }
        }

        // Any cleared run sends the board to state 15 for the clear animation and counts one more
        // combo step. With no match, dragX tells a player swap (0, set in swapTiles) from a refill
        // cascade (10, set in dropTiles). A swap with no match goes to state 14.
        if (this.matchFound == 1) {
            this.dirty = true;
            this.animFrame2 = 0;
            ++this.combo;
            this.state = 15;
            return;
        }
        if (this.dragX == 0) {
            this.enterFixState();
            return;
        }
        this.state = 12;
        System.out.println("Food_Fix_Check()");
        this.findMatch();

    }

    void compareWithTile(int index) {
        if (this.boardTiles[this.frame] == this.boardTiles[index]) {
            this.offsetX = 0;  //일치하면 진행
        } else {
            this.offsetX = 1;
        }

    }

    void clearColumnRun(int start, int end) {
        for (int pos = start; pos < end; ++pos) {
            int tile;
            if ((tile = this.boardTiles[pos]) > -1) {
                // A cell already marked -1 by an earlier run is not counted again, so a cell in
                // two crossing runs adds only one card.
                if (this.tableTimers[pos] > -1) {
                    ++this.cardBuffer[tile];
                }

                this.tableTimers[pos] = -1;
            }
        }

        this.matchFound = 1;
    }

    void clearRowRun(int start, int end) {
        for (int pos = start; pos < end; pos += 6) {
            int tile;
            if ((tile = this.boardTiles[pos]) > -1) {
                // bonusScore is only added here, along vertical runs, and only for cells no
                // horizontal run has already cleared in this pass.
                if (this.tableTimers[pos] > -1) {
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

                this.tableTimers[pos] = -1;
            }
        }

        this.matchFound = 1;
    }

    void dropTiles(Graphics g) {
        int moved = 0;

        // Going from the bottom cell upward lets each cleared cell pull down the closest tile
        // above it before cells higher up are handled.
        for (int pos = 47; pos >= 0; --pos) {
            if (this.tableTimers[pos] < 0) {
                this.boardTiles[pos] = -1;

                // src starts at the cleared cell itself, which is skipped because its timer is
                // negative. The nearest uncleared tile above in the same column moves down, and
                // its old cell is marked cleared so a later pass fills it.
                for (int src = pos; src > -1; src -= 6) {
                    if (this.tableTimers[src] > -1 && src >= 0) {
                        this.boardTiles[pos] = this.boardTiles[src];
                        this.boardTiles[src] = -1; //음식없음을 대입
                        this.tableTimers[src] = -1;
                        src = -1; //루프 종료
                        ++moved;
                    }
                }
            }
        }

        this.selectedIndex = -1;
        this.pendingCount = 0;
        this.dragX = 10;
        this.matchFound = 0;
        this.fillBoard(g);

    }

    void fillBoard(Graphics g) {
        int filled = 0;

        // Every timer resets to 0 here, which removes the -1 clear marks. tableItems 1 marks a
        // newly dropped tile so drawBoard draws it 7 px higher.
        for (int idx = 0; idx < 48; ++idx) {
            this.tableItems[idx] = 0;
            this.tableTimers[idx] = 0;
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

                this.tableItems[idx] = 1;
                ++filled;
            }
        }

        this.drawBoard(g);
    }

    void drawBoard(Graphics g) {
        // The clip covers the 6x8 cell area, 120 by 160 px, starting at 50, 4.
        g.setClip(50, 4, 121, 160);
        g.drawImage(this.backBuffer, 0, 0, 0);

        for (int idx = 0; idx < 48; ++idx) {
            if (this.boardTiles[idx] > -1) {
                int tile = this.boardTiles[idx];
                if (this.tableItems[idx] == 1) {
                    // A cell centre is at 60 + col*20, 14 + row*20 (anchor HCENTER|VCENTER), e.g.
                    // index 14 gives col 2, row 2 and a centre of 100, 54.
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20 - 7, 1 | 2);
                } else {
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                }

                g.setColor(0, 255, 255);
            }
        }

        if (this.choiceIndex > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        }

        this.refreshScreen(g);
        // Redrawing then rescanning makes the refill cascade. New tiles that line up are cleared
        // again until no run is left.
        this.scanForMatches();
    }

    void drawAnimatedBoard(Graphics g) {

        int y;
        int x;
        int width = 20;
        int height = 20;
        g.setClip(50, 4, 121, 160);
        if (this.state == 15) {
            g.setClip(50, 4, 121, 160);
        } else {
            // The clip is the union of the two swapped cells, with the smaller index as its
            // origin. An index gap above 1 means a vertical neighbour (gap 6), giving 20x40, and
            // otherwise the clip is 40x20.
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
        if (this.state == 15) {

            for (int idx = 0; idx < 48; ++idx) {
                tile = this.boardTiles[idx];
                if (this.tableTimers[idx] < 0) {
                    // In the clear animation animFrame2 must be at least 1, because frame 1 picks
                    // image 0.
                    g.drawImage(this.buttonImages3[this.animFrame2 - 1], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                } else {
                    g.drawImage(this.tileImages[tile], 60 + idx % 6 * 20, 14 + idx / 6 * 20, 1 | 2);
                }
            }
        } else {
            int pos0 = this.swapIndices[0];
            if (this.swapIndices[0] == pos0) {
                tile = this.boardTiles[this.swapIndices[0]];
                if (this.menuIndex == 2) {
                    // menuIndex 2 to 5 picks the swap direction. Each animFrame2 step shifts both
                    // tiles 5 px in opposite directions, so step 4 covers a full 20 px cell.
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20 - this.animFrame2 * 5, 14 + pos0 / 6 * 20, 1 | 2);
                } else if (this.menuIndex == 3) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20 + this.animFrame2 * 5, 14 + pos0 / 6 * 20, 1 | 2);
                } else if (this.menuIndex == 4) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20, 14 + pos0 / 6 * 20 - this.animFrame2 * 5, 1 | 2);
                } else if (this.menuIndex == 5) {
                    g.drawImage(this.tileImages[tile], 60 + pos0 % 6 * 20, 14 + pos0 / 6 * 20 + this.animFrame2 * 5, 1 | 2);
                }
            }

            int pos1 = this.swapIndices[1];
            if (this.swapIndices[1] == pos1) {
                tile = this.boardTiles[this.swapIndices[1]];
                if (this.menuIndex == 2) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20 + this.animFrame2 * 5, 14 + pos1 / 6 * 20, 1 | 2);
                } else if (this.menuIndex == 3) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20 - this.animFrame2 * 5, 14 + pos1 / 6 * 20, 1 | 2);
                } else if (this.menuIndex == 4) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20, 14 + pos1 / 6 * 20 + this.animFrame2 * 5, 1 | 2);
                } else if (this.menuIndex == 5) {
                    g.drawImage(this.tileImages[tile], 60 + pos1 % 6 * 20, 14 + pos1 / 6 * 20 - this.animFrame2 * 5, 1 | 2);
                }
            }
        }

        if (this.choiceIndex > 0 && (this.bubbleTimer < 2 || this.bubbleTimer > 19)) {
            this.drawQueue(g);
        }

    }


}
