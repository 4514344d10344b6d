/*
 * Exercises the board's rules by calling them directly on a GameCanvas that is never shown, and
 * sets its fields by reflection through Phone. Each test picks a state and a stage, writes or
 * deals boardTiles, then calls fillGrid, findMatch, or scanForMatches and dropTiles, and checks
 * the board, state and scores that result. The board has 48 cells in rows of six, so a cell is row
 * * 6 + col. BoardTest.hasRun is the shared check for a run of three. All tests share one canvas,
 * so each one sets the state it needs before calling a rule.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The board's rules: dealing, the move search, clearing runs and refilling. */
class BoardRulesTest {

    /**
     * Created by Phone.scratch with its game thread stopped, so its fields change only through the
     * calls made here and by the other tests of the class.
     */
    static GameCanvas c;

    @BeforeAll
    static void canvas() throws Exception {
        c = Phone.scratch();
        // Loads these images on top of the menu and play images that scratch already loads, and
        // creates the back buffer, so that dropTiles has what it draws with.
        Phone.call(c, "loadBadakImages");
        c.createBackBuffer();
    }

    @Test
    void dealsHaveNoRunAndTheStagesFoods() {
        // Each stage is paired with the number of tile kinds it may deal. For example, stage 140
        // may use tiles 0..5 and stage 146 tiles 0..7.
        int[] kinds = {140, 6, 143, 7, 146, 8};
        for (int k = 0; k < kinds.length; k += 2) {
            Phone.set(c, "state", 12);
            Phone.set(c, "stage", kinds[k]);
            // Deals are random, so each stage is dealt 200 times to catch a run, or an
            // out-of-range tile, that shows up only now and then.
            for (int deal = 0; deal < 200; deal++) {
                c.fillGrid();
                assertFalse(BoardTest.hasRun(c.boardTiles), "stage " + kinds[k]);
                for (int tile : c.boardTiles) {
                    assertTrue(tile >= 0 && tile < kinds[k + 1], "stage " + kinds[k] + " tile " + tile);
                }
            }
        }
        // State 3, the tutorial, deals a fixed board rather than a random one, so exact cells can
        // be checked.
        Phone.set(c, "state", 3);
        c.fillGrid();
        assertEquals(0, c.boardTiles[15] + c.boardTiles[19] + c.boardTiles[20], "the tutorial's fixed board");
        assertEquals(2, c.boardTiles[21]);
        // randomInRange(max, min) gives min up to but not including max, so every one of 1000
        // draws of (5, 2) is 2, 3 or 4.
        for (int i = 0; i < 1000; i++) {
            int r = c.randomInRange(5, 2);
            assertTrue(r >= 2 && r < 5);
        }
        assertEquals(0, c.randomInRange(0, 1));
    }

    @Test
    void findMatchHintsAMoveOrDealsAnew() {
        Phone.set(c, "state", 12);
        // The diagonal pattern (col + row) % 6 has neighbours that always differ by one, so it
        // holds no run. Setting cell 0 to 2 creates one move: swapping cell 1 (a 1) with cell 7 (a
        // 2) makes row 0 read 2, 2, 2.
        for (int i = 0; i < 48; i++) {
            c.boardTiles[i] = (i % 6 + i / 6) % 6;
        }
        c.boardTiles[0] = 2;
        // Finding a move leaves the state at 12 and stores a cell of that move in idleCount as the
        // hint.
        c.findMatch();
        assertEquals(12, Phone.get(c, "state"));
        int hint = c.idleCount;
        boolean onAMove = false;
        // The hint is checked by swapping it with each neighbour. A left or right neighbour counts
        // only on the same row, so cells 5 and 6 are not treated as adjacent.
        for (int other : new int[] {hint - 6, hint - 1, hint + 1, hint + 6}) {
            if (other >= 0 && other < 48 && (Math.abs(other - hint) == 6 || other / 6 == hint / 6)) {
                int[] b = c.boardTiles.clone();
                b[hint] = c.boardTiles[other];
                b[other] = c.boardTiles[hint];
                onAMove |= BoardTest.hasRun(b);
            }
        }
        assertTrue(onAMove, "cell " + hint + " is part of a move");

        // Putting cell 0 back to 0 restores the pattern with no move. findMatch then turns to
        // state 21 and loads noMoveImage.
        c.boardTiles[0] = 0;
        c.findMatch();
        assertEquals(21, Phone.get(c, "state"), "no move");
        assertNotNull(Phone.field(c, "noMoveImage"), "the no-move picture");
        // The scratch canvas's thread is stopped, so tick2 is driven by hand, up to ten times,
        // until state 21 gives way to play on a fresh deal.
        for (int tick = 0; Phone.get(c, "state") == 21 && tick < 10; tick++) {
            c.tick2();
        }
        assertEquals(12, Phone.get(c, "state"), "back to play");
        assertFalse(BoardTest.hasRun(c.boardTiles), "on a new deal");
        assertEquals(null, Phone.field(c, "noMoveImage"));
        // i % 2 * 3 + i / 6 % 2 alternates 0 and 3 along even rows and 1 and 4 along odd rows, so
        // there is no run. Cells 36 and 42 then stack two 7s at the foot of column 0. The final
        // findMatch has no assertion after it.
        for (int i = 0; i < 48; i++) {
            c.boardTiles[i] = i % 2 * 3 + i / 6 % 2;
        }
        c.boardTiles[36] = 7;
        c.boardTiles[42] = 7;
        Phone.set(c, "state", 12);
        c.findMatch();
    }

    @Test
    void runsCountEachCellOnceAndRefill() {
        Phone.set(c, "state", 12);
        Phone.set(c, "stage", 140);
        for (int i = 0; i < 48; i++) {
            c.boardTiles[i] = (i % 6 + i / 6) % 6;
            c.clearMarks[i] = 0;
        }
        // a row of four 1s (cells 6..9) crossing a column of three 1s (cells 7, 13, 19)
        int[] ones = {6, 7, 8, 9, 13, 19};
        for (int cell : ones) {
            c.boardTiles[cell] = 1;
        }
        // The cells around the 1s are rewritten so the runs go no further. For example, cell 1
        // would otherwise be a 1 above cell 7 and stretch the column to four. Cells 0 and 1 get
        // tiles that the drop is traced by.
        c.boardTiles[0] = 3;
        c.boardTiles[1] = 4;
        c.boardTiles[12] = 4;
        c.boardTiles[14] = 5;
        c.boardTiles[18] = 2;
        c.boardTiles[20] = 5;
        // cardBuffer and bonusScore are zeroed, so the counts asserted next come from this one
        // scan.
        java.util.Arrays.fill(c.cardBuffer, 0);
        Phone.set(c, "bonusScore", 0);
        Phone.set(c, "refillPass", 0);
        // Cell 7 is in both the row and the column but is counted once: 4 + 3 - 1 = 6 cards for
        // tile 1. The column's cells 13 and 19, which the row does not hold, earn 500 each.
        c.scanForMatches();
        assertEquals(15, Phone.get(c, "state"), "the clear animation");
        assertEquals(6, c.cardBuffer[1], "six cells, six cards");
        assertEquals(2 * 500, Phone.get(c, "bonusScore"), "bonus for the column's two cells of its own");

        // An off-screen 176 x 208 image gives dropTiles something to draw on.
        Graphics g = Image.createImage(176, 208).getGraphics();
        c.dropTiles(g);
        for (int i = 0; i < 48; i++) {
            assertTrue(c.boardTiles[i] >= 0, "refilled");
        }
        // Column 0 lost only cell 6, so cell 0's 3 falls one row. Column 1 lost cells 7, 13 and
        // 19, so cell 1's 4 falls three rows to cell 19.
        assertEquals(3, c.boardTiles[6], "cell 0's tile fell a row");
        assertEquals(4, c.boardTiles[19], "cell 1's tile fell three rows");
        assertEquals(-1, Phone.get(c, "selectedIndex"));
    }
}
