/*
 * Starts one emulator for every test of the class. Each test must end back at the main menu, state
 * 1, which atMenu checks before the next test. On the main menu animFrame is the highlighted row,
 * 0 to 5; on Help it is the page. Digit keys 3, 4 and 5 open Help (100), Settings (101) and About
 * (102) directly, and SOFT2 returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main menu and the help, settings and about screens it opens. */
class MenuScreensTest {

    @BeforeAll
    static void start() throws Exception {
        Phone.startToMenu();
    }

    @BeforeEach
    void atMenu() {
        assertEquals(1, Phone.get("state"));
    }

    @Test
    void mainMenuHighlightWrapsAndOpensRows() throws Exception {
        // Up is pressed animFrame + 1 times, one more than it takes to reach row 0, so the last
        // press wraps. For example, from row 2 the presses give 1, 0, 5.
        for (int row = Phone.get("animFrame"); row >= 0; row--) {
            Phone.press("UP");
        }
        assertEquals(5, Phone.get("animFrame"), "Up wraps from the first row to the last");
        Phone.press("DOWN");
        assertEquals(0, Phone.get("animFrame"), "Down wraps from the last row to the first");
        // Four Downs from row 0 reach animFrame 4, the fifth row.
        for (int i = 0; i < 4; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SOFT1");
        assertEquals(102, Phone.get("state"), "row 5 is About");
        Phone.press("SOFT2");
        assertEquals(1, Phone.get("state"));
        Phone.press("3");
        assertEquals(100, Phone.get("state"), "'3' opens Help directly");
        Phone.press("SOFT2");
    }

    @Test
    void helpHasSixteenPages() throws Exception {
        Phone.press("3");
        assertEquals(100, Phone.get("state"));
        // Twenty presses are more than the sixteen pages, so Right must stop at page 15.
        for (int i = 0; i < 20; i++) {
            Phone.press("RIGHT");
        }
        assertEquals(15, Phone.get("animFrame"), "Right stops at the last page");
        Phone.press("LEFT");
        assertEquals(14, Phone.get("animFrame"));
        Phone.press("SOFT2");
        assertEquals(1, Phone.get("state"));
        assertEquals(2, Phone.get("animFrame"), "back on the Help row");
    }

    @Test
    void settingsToggleAndAreStored() throws Exception {
        Phone.press("4");
        assertEquals(101, Phone.get("state"));
        // Fire on the first row turns sound off. Down and Right on the second row set
        // graphicsOption to 0.
        Phone.press("SELECT");
        assertEquals(0, Phone.get("soundOn"));
        Phone.press("DOWN");
        Phone.press("RIGHT");
        assertEquals(0, Phone.get("graphicsOption"));
        Phone.press("SOFT2");
        assertEquals(1, Phone.get("state"));
        // Leaving Settings writes record 1: byte 0 is sound and byte 2 the option the message
        // calls speed. Left on each row sets them back to 1.
        byte[] stored = RecordStoreHelper.getRecord(1);
        assertEquals(0, stored[0], "sound");
        assertEquals(0, stored[2], "speed");
        Phone.press("4");
        Phone.press("LEFT");
        Phone.press("DOWN");
        Phone.press("LEFT");
        Phone.press("SOFT2");
        stored = RecordStoreHelper.getRecord(1);
        assertEquals(1, stored[0]);
        assertEquals(1, stored[2]);
    }

    @Test
    void aboutBox() throws Exception {
        Phone.press("5");
        assertEquals(102, Phone.get("state"));
        Phone.waitFor("the about picture", () -> Phone.field("aboutImage") != null, Phone.WAIT);
        Phone.press("SOFT2");
        // Leaving About puts the highlight back on its row, animFrame 4.
        assertEquals(4, Phone.get("animFrame"));
    }
}
