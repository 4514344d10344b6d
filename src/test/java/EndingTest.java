/*
 * With stage 149 and nothing left to sell, the day's end meets the last goal. After the summary
 * the game saves at state 5, the farewell. Fire is pressed until dialogState reaches 10, and a
 * farewell still unfinished after 60 presses fails the test. One more Fire then returns to the
 * main menu.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Stage 149's goal met at the day's end leads to the farewell and the main menu. */
class EndingTest {

    @Test
    void lastGoalLeadsToTheFarewell() throws Exception {
        Phone.startToMenu();
        Phone.playDay(149, 100, 0);
        Phone.waitFor("the end of the day", () -> Phone.get("state") == 121, 150000);
        Phone.idle();
        Phone.press("SELECT");
        Phone.waitFor("the summary", () -> Phone.get("state") == 122, Phone.WAIT);
        Phone.idle();
        Phone.press("SELECT");
        Phone.waitFor("the ending", () -> Phone.get("state") == 5 && Phone.is("inputReady"), Phone.WAIT);
        assertEquals(5, RecordStoreHelper.getRecord(1)[3], "saved at the ending");
        // Each press waits for idle first, so the key's dirty flag is not undone by a tick in
        // progress.
        for (int presses = 0; Phone.get("dialogState") < 10; presses++) {
            if (presses > 60) {
                throw new AssertionError("farewell stuck at " + Phone.get("dialogState"));
            }
            Phone.idle();
            Phone.press("SELECT");
        }
        Phone.idle();
        Phone.press("SELECT");
        Phone.waitFor("the main menu", () -> Phone.get("state") == 1, Phone.WAIT);
        // dialogState stays at 10 after the last press, which proves all ten lines were shown.
        assertEquals(10, Phone.get("dialogState"), "all ten farewell lines");
    }
}
