/*
 * Plays the match-3 board with emulated key presses and reads the canvas's fields to check the
 * result. After Phone.playDay opens a day of stage 140, findSwap picks a swap from the live
 * boardTiles by trying it on a copy with hasRun. moveTo and swap turn that swap into key presses,
 * and each press waits until the field it changes has moved. Cells are row * 6 + col on a board of
 * six columns and eight rows.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The match-3 board: cursor, selection, swaps that clear or swap back, the hint. */
class BoardTest {

    @Test
    void cursorSelectionSwapsAndHint() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 100, 100000);

        // From the top-left cell, Left wraps to column 5 and Up wraps to row 7, which is cell 47.
        moveTo(0, 0);
        Phone.press("LEFT");
        Phone.waitFor("the cursor to wrap", () -> Phone.get("cursorCol") == 5, Phone.WAIT);
        Phone.press("UP");
        Phone.waitFor("the cursor to wrap", () -> Phone.get("cursorRow") == 7, Phone.WAIT);
        // Fire on the same cell twice selects it and then drops the selection.
        Phone.press("SELECT");
        Phone.waitFor("a selection", () -> Phone.get("selectedIndex") == 47, Phone.WAIT);
        Phone.press("SELECT");
        Phone.waitFor("no selection", () -> Phone.get("selectedIndex") == -1, Phone.WAIT);

        // The counts are copied because the field's array keeps changing after the swap.
        int[] cards = ((int[]) Phone.field("cardBuffer")).clone();
        int[] swap = findSwap(true);
        swap(swap);
        Phone.waitFor("the clear and refill", () -> Phone.get("state") == 12 && Phone.get("selectedIndex") == -1,
                Phone.WAIT);
        int[] after = (int[]) Phone.field("cardBuffer");
        int gained = 0;
        // Card gains are summed over the first ten entries. A run of three or more adds at least
        // three cards.
        for (int k = 0; k < 10; k++) {
            gained += after[k] - cards[k];
        }
        assertTrue(gained >= 3, "a run of three or more made cards, got " + gained);
        for (int tile : (int[]) Phone.field("boardTiles")) {
            assertTrue(tile >= 0 && tile < 6, "refilled with stage 140's six foods");
        }

        // A swap that makes no run must swap back, leaving boardTiles exactly as it was.
        swap = findSwap(false);
        int[] before = ((int[]) Phone.field("boardTiles")).clone();
        swap(swap);
        Phone.waitFor("the swap back", () -> Phone.get("state") == 12 && Phone.get("selectedIndex") == -1,
                Phone.WAIT);
        assertArrayEquals(before, (int[]) Phone.field("boardTiles"));

        // Key 8 asks for a hint and costs a life. The wait is for lives to fall to 2, after which
        // idleCount holds the hinted cell.
        Phone.press("8");
        Phone.waitFor("the hint", () -> Phone.get("lives") == 2, Phone.WAIT);
        assertTrue(Phone.get("idleCount") >= 0, "a possible move is shown");
        Phone.waitFor("the hint's animation to end", () -> Phone.get("countdown") == 0, Phone.WAIT);
    }

    /** Moves the cursor to row, column; with nothing selected it wraps. */
    static void moveTo(int row, int col) throws Exception {
        // Columns are reached first, then rows. Each press waits for the value to change before it
        // is read again, so one step is never pressed twice.
        while (Phone.get("cursorCol") != col) {
            int from = Phone.get("cursorCol");
            Phone.press(from < col ? "RIGHT" : "LEFT");
            Phone.waitFor("the cursor", () -> Phone.get("cursorCol") != from, Phone.WAIT);
        }
        while (Phone.get("cursorRow") != row) {
            int from = Phone.get("cursorRow");
            Phone.press(from < row ? "DOWN" : "UP");
            Phone.waitFor("the cursor", () -> Phone.get("cursorRow") != from, Phone.WAIT);
        }
    }

    /** Selects cell swap[0] and moves to its right (swap[1] 0) or lower (1) neighbour. */
    static void swap(int[] swap) throws Exception {
        moveTo(swap[0] / 6, swap[0] % 6);
        Phone.press("SELECT");
        Phone.waitFor("a selection", () -> Phone.get("selectedIndex") == swap[0], Phone.WAIT);
        // A direction key pressed while a cell is selected makes the swap. The caller waits for
        // its outcome.
        Phone.press(swap[1] == 0 ? "RIGHT" : "DOWN");
    }

    /** A cell and direction (0 right, 1 down) whose swap makes a run of three, or makes none. */
    static int[] findSwap(boolean run) {
        int[] board = (int[]) Phone.field("boardTiles");
        for (int i = 0; i < 48; i++) {
            for (int dir = 0; dir < 2; dir++) {
                int j = dir == 0 ? i + 1 : i + 6;
                // && binds before ||, so a right swap is skipped from column 5, where cell i + 1
                // would be the next row's first cell, and any swap past cell 47 is skipped.
                if (dir == 0 && i % 6 == 5 || j > 47) {
                    continue;
                }
                int[] b = board.clone();
                b[i] = board[j];
                b[j] = board[i];
                // The first swap in cell order whose outcome matches run is returned.
                // AssertionError is thrown when no swap matches.
                if (hasRun(b) == run) {
                    return new int[] {i, dir};
                }
            }
        }
        throw new AssertionError("no such swap");
    }

    static boolean hasRun(int[] b) {
        for (int i = 0; i < 48; i++) {
            // Row runs start only in columns 0..3, so i + 2 stays on the same row. Column runs
            // start only below cell 36, so i + 12 is at most 47.
            if (i % 6 < 4 && b[i] == b[i + 1] && b[i] == b[i + 2]) {
                return true;
            }
            if (i < 36 && b[i] == b[i + 6] && b[i] == b[i + 12]) {
                return true;
            }
        }
        return false;
    }
}
