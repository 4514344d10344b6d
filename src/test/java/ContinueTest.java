/*
 * Checks Continue, key 2 on the main menu, in three cases. With nothing saved it shows state 8,
 * and SOFT2 returns to the menu. A save at the day plan, made through playDay, restores the stage,
 * reputation, salesLeft and day. A record written with state 4 resumes at the stage's dialogue,
 * which then takes Fire.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Continue with nothing saved, at a day plan, at a stage's dialogue. */
class ContinueTest {

    @Test
    void continueResumesWhatIsSaved() throws Exception {
        Phone.startToMenu();
        Phone.press("2");
        assertEquals(8, Phone.get("state"), "no saved game");
        Phone.press("SOFT2");
        assertEquals(1, Phone.get("state"));

        Phone.playDay(141, 60, 250000);
        assertEquals(141, Phone.get("stage"));
        assertEquals(60, Phone.get("reputation"));
        assertEquals(250000, Phone.get("salesLeft"));
        assertEquals(1, Phone.get("dayNumber"));

        Phone.quitToMenu();
        // The record is saved at the dialogue (state 4) of stage 142, with reputation 45, no stage
        // days, 300000 to sell, on day 5.
        Phone.record(4, 142, 45, 0, 300000, 5);
        Phone.press("2");
        Phone.waitFor("the stage's dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
        assertEquals(142, Phone.get("stage"));
        assertEquals(45, Phone.get("reputation"));
        assertEquals(5, Phone.get("dayNumber"));
        Phone.fire();
        Phone.waitFor("the dialogue to move on", () -> Phone.get("dialogState") > 0, Phone.WAIT);
    }
}
