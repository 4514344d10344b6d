/*
 * Key 1 on the main menu starts a new game. The story, state 2, leads to the tutorial, state 3,
 * either by itself or sooner with SOFT2 once animFrame passes 3, and assertTutorialStart checks
 * the values it starts with. When a game is saved, key 1 first shows the overwrite warning, state
 * 7. SOFT2 declines it, while key 1 confirms and wipes the saved state.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** New game, the story (by itself or skipped), the overwrite warning. */
class NewGameTest {

    @Test
    void storyLeadsToTheTutorialAndSavedProgressAsksFirst() throws Exception {
        Phone.startToMenu();
        Phone.press("1");
        assertEquals(2, Phone.get("state"), "the story");
        Phone.waitFor("the tutorial", () -> Phone.get("state") == 3, Phone.WAIT);
        assertTutorialStart();

        Phone.quitToMenu();
        Phone.press("1");
        Phone.waitFor("the story to take the skip key", () -> Phone.get("animFrame") > 3, Phone.WAIT);
        Phone.press("SOFT2");
        Phone.waitFor("the tutorial", () -> Phone.get("state") == 3, Phone.WAIT);
        assertTutorialStart();

        Phone.quitToMenu();
        Phone.record(4, 140, 50, 0, 100000, 0);
        Phone.press("1");
        assertEquals(7, Phone.get("state"), "the overwrite warning");
        Phone.press("SOFT2");
        assertEquals(1, Phone.get("state"));
        // The first 1 opens the warning and the second confirms it. idle between them keeps the
        // second key from being lost to a tick.
        Phone.press("1");
        Phone.idle();
        Phone.press("1");
        assertEquals(0, RecordStoreHelper.getRecord(1)[3], "the saved state is wiped");
        Phone.waitFor("the tutorial", () -> Phone.get("state") == 3, Phone.WAIT);
        assertTutorialStart();
        int step = Phone.get("dialogState");
        Phone.fire();
        // Fire counts as taken if dialogState moves on or stepCounter reaches zero or above.
        Phone.waitFor("the next dialogue step", () -> Phone.get("dialogState") > step
                || Phone.get("stepCounter") >= 0, Phone.WAIT);
    }

    private static void assertTutorialStart() {
        assertEquals(3, Phone.get("stage"));
        assertEquals(50, Phone.get("reputation"), "reputation");
        assertEquals(100000, Phone.get("salesLeft"), "sales to make");
        assertEquals(3, Phone.get("lives"));
    }
}
