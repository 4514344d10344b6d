/*
 * Plays stage 140 with 500 still to sell through two days. endTheDay waits for the day's end,
 * opens the summary, checks that totalIncome grew by the day's income and that salesLeft fell by
 * that income less bonusScore, then presses on until the save is done. Day one makes no sale, so
 * the game saves at the next day's plan. Day two makes a sale, which meets the goal and moves to
 * stage 141's dialogue, where stageDays starts over.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The day's end, the summary, the save, the next day's plan, the next stage. */
class DayCycleTest {

    @Test
    void daysEndAreSavedAndTheGoalMovesToTheNextStage() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 100, 500);
        endTheDay();
        Phone.waitFor("the next day's plan", () -> Phone.get("state") == 123, Phone.WAIT);
        assertEquals(140, Phone.get("stage"), "500 still to sell");
        assertEquals(2, Phone.get("stageDays"));
        assertEquals(2, Phone.get("dayNumber"));
        // Phone.record lays the ints out low byte first from offset 3. So byte 3 is the saved
        // state, byte 7 the stage (3 + 4), and byte 35 the day (3 + 8 * 4).
        byte[] saved = RecordStoreHelper.getRecord(1);
        assertEquals(123, saved[3] & 0xFF, "saved at the day plan");
        assertEquals(2, saved[35], "day 2");

        Phone.waitFor("Fire", () -> Phone.is("inputReady"), Phone.WAIT);
        Phone.idle();
        Phone.press("SELECT");
        Phone.waitFor("the second day", () -> Phone.get("state") == 12, Phone.WAIT);
        assertEquals(0, Phone.get("daySteps"));
        Phone.waitFor("an order", () -> Phone.get("orderCount") > 0, Phone.WAIT);
        // ASTERISK, pressed once an order waits, makes the sale that shows up in dailyIncome.
        Phone.press("ASTERISK");
        Phone.waitFor("the sale", () -> Phone.get("dailyIncome") > 0, Phone.WAIT);
        endTheDay();
        Phone.waitFor("stage 141's dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
        assertEquals(141, Phone.get("stage"));
        assertEquals(0, Phone.get("stageDays"));
        saved = RecordStoreHelper.getRecord(1);
        assertEquals(4, saved[3], "saved at the new stage's dialogue");
        assertEquals(141, saved[7] & 0xFF);
    }

    private static void endTheDay() throws Exception {
        // The day runs on the game's own clock, so its end gets 120 s rather than WAIT.
        Phone.waitFor("the end of the day", () -> Phone.get("state") == 121, 120000);
        Phone.idle();
        int totalIncome = Phone.get("totalIncome");
        int salesLeft = Phone.get("salesLeft");
        Phone.press("SELECT");
        Phone.waitFor("the summary", () -> Phone.get("state") == 122, Phone.WAIT);
        Phone.waitFor("the summary's figures", () -> Phone.is("summaryShown"), Phone.WAIT);
        Phone.idle();
        // A repaint of the summary, as the phone may ask for, adds the day only once.
        Phone.canvas.repaint();
        Phone.canvas.serviceRepaints();
        int income = Phone.get("dailyIncome");
        assertEquals(totalIncome + income, Phone.get("totalIncome"));
        assertEquals(salesLeft - (income - Phone.get("bonusScore")), Phone.get("salesLeft"));
        assertTrue(Phone.get("salesLeft") <= 500);
        Phone.press("SELECT");
        // Pressing Fire leaves the summary and passes state 124. The wait ends only when the game
        // is past both and takes keys again.
        Phone.waitFor("the save", () -> Phone.get("state") != 124 && Phone.get("state") != 122 && Phone.is("inputReady"),
                Phone.WAIT);
    }
}
