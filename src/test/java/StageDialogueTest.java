import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 10: every stage's dialogue, resumed through Continue, pages through to its day. */
class StageDialogueTest {

    @Test
    void eachStagesDialogueStartsItsDay() throws Exception {
        Phone.startToMenu();
        int[] lastStep = {11, 20, 16, 4, 3, 3, 3, 4, 3, 4};
        for (int stage = 140; stage <= 149; stage++) {
            Phone.record(4, stage, 50, 0, 100000, 1);
            Phone.press("2");
            Phone.waitFor("stage " + stage + "'s dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
            for (int presses = 0; Phone.get("state") == 4; presses++) {
                if (presses > 100) {
                    throw new AssertionError("stage " + stage + " stuck at " + Phone.get("dialogState"));
                }
                Phone.waitFor("Fire", () -> Phone.get("state") != 4 || Phone.is("finished") && Phone.is("dirty2"),
                        Phone.WAIT);
                if (Phone.get("state") == 4) {
                    Phone.press("SELECT");
                }
            }
            assertEquals(lastStep[stage - 140], Phone.get("dialogState"), "stage " + stage);
            Phone.waitFor("stage " + stage + "'s day", () -> Phone.get("state") == 12, Phone.WAIT);
            assertEquals(stage, Phone.get("stage"));
            Phone.quitToMenu();
        }
    }
}
