/*
 * Plays the tutorial from New game on the running emulator. fireUntil pages the dialogue to a
 * step, then the test presses the key that step teaches and checks its effect. The practice day is
 * then left to run out on its own, and play follows on to the first stage, where the test checks
 * the save written there.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The tutorial's dialogue, its key steps, the practice board and the first stage. */
class TutorialTest {

    @Test
    void tutorialToTheFirstStage() throws Exception {
        Phone.startToMenu();
        Phone.press("1");
        Phone.waitFor("the tutorial", () -> Phone.get("state") == 3, Phone.WAIT);
        Phone.fireUntil(10);
        // SELECT alone leaves step 10 where it is; only '1' moves it on.
        Phone.press("SELECT");
        assertEquals(10, Phone.get("dialogState"), "step 10 waits for '1'");
        Phone.press("1");
        assertEquals(11, Phone.get("dialogState"));
        Phone.fireUntil(14);
        Phone.press("7");
        assertEquals(1, Phone.get("hallFloor"), "'7' goes up");
        Phone.fireUntil(18);
        Phone.press("9");
        assertEquals(0, Phone.get("hallFloor"), "'9' goes down");

        Phone.fireUntil(24);
        Phone.fire();
        assertEquals(3, Phone.get("sceneMode"), "the hall is shown");
        Phone.waitFor("a dirty table", () -> dirtiest() >= 0, Phone.WAIT);
        int table = dirtiest();
        int dirt = ((int[][]) Phone.field("tableDirt"))[0][table];
        // Table keys are 1-based: table t is cleaned with key t + 1.
        Phone.press(Integer.toString(table + 1));
        assertEquals(dirt - 1, ((int[][]) Phone.field("tableDirt"))[0][table], "cleaned once");
        Phone.waitFor("the end of the cleaning lesson", () -> Phone.get("dialogState") > 24, Phone.WAIT);

        Phone.fireUntil(39);
        Phone.press("UP");
        // The swap and its clear take time, so the test waits for step 41 instead of checking at
        // once.
        Phone.waitFor("the first swap and its clear", () -> Phone.get("dialogState") == 41, Phone.WAIT);
        assertEquals(3, ((int[]) Phone.field("cardBuffer"))[0], "three burgers made");

        Phone.fireUntil(46);
        Phone.down("0");
        assertTrue(Phone.is("stockHeld"), "'0' shows the stock while held");
        Phone.up("0");
        Phone.press("ASTERISK");
        assertEquals(47, Phone.get("dialogState"));
        Phone.fireUntil(52);
        Phone.press("8");
        Phone.waitFor("the hint's animation", () -> Phone.get("dialogState") == 55, Phone.WAIT);

        Phone.fireUntil(62);
        Phone.fire();
        Phone.waitFor("the practice board", () -> Phone.get("state") == 12, Phone.WAIT);
        assertEquals(3, Phone.get("stage"));
        // A longer wait than WAIT, because the whole practice day has to pass.
        Phone.waitFor("the practice's end", () -> Phone.get("state") == 3, 150000);
        assertEquals(70, Phone.get("dialogState"), "time ran out before 7 of each food");
        Phone.fireUntil(77);
        Phone.fire();
        Phone.waitFor("the first stage", () -> Phone.get("state") == 4, Phone.WAIT);
        assertEquals(140, Phone.get("stage"));
        byte[] saved = RecordStoreHelper.getRecord(1);
        assertEquals(4, saved[3], "saved at the first stage");
        // Byte 3 is the state and byte 7 the stage's low byte. 140 is stored as the signed byte
        // -116, so & 0xFF reads it back as 140.
        assertEquals(140, saved[7] & 0xFF);
    }

    /** The first table of floor 1 with dirt and no customer, or -1. */
    private static int dirtiest() {
        // Looks only at floor 1 (index 0) and its six tables. A kind of 0 or below, such as -1
        // after a customer left, counts as free.
        int[][] dirt = (int[][]) Phone.field("tableDirt");
        int[][] kinds = (int[][]) Phone.field("tableGuests");
        for (int t = 0; t < 6; t++) {
            if (dirt[0][t] > 0 && kinds[0][t] <= 0) {
                return t;
            }
        }
        return -1;
    }
}
