/*
 * For each of stages 140 to 149, writes a save, continues it with '2' and presses Fire through the
 * stage dialogue until the day (state 12) starts. It also checks the step each dialogue ends on. A
 * last run at stage 140 repaints the goal box before its final Fire.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.Test;

/** Every stage's dialogue, resumed through Continue, pages through to its day, repaints too. */
class StageDialogueTest {

    @Test
    void eachStagesDialogueStartsItsDay() throws Exception {
        Phone.startToMenu();
        // The dialogState at which the dialogue of stage 140 + k hands over to the day.
        int[] lastStep = {11, 20, 16, 4, 3, 3, 3, 4, 3, 4};
        for (int stage = 140; stage <= 149; stage++) {
            Phone.record(4, stage, 50, 0, 100000, 1);
            Phone.press("2");
            Phone.waitFor("stage " + stage + "'s dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
            for (int presses = 0; Phone.get("state") == 4; presses++) {
                // Bounds the loop so that a dialogue that never ends fails instead of hanging.
                if (presses > 100) {
                    throw new AssertionError("stage " + stage + " stuck at " + Phone.get("dialogState"));
                }
                // && binds tighter than ||: the wait ends when the dialogue is left, or when the
                // text is finished and input is ready.
                Phone.waitFor("Fire", () -> Phone.get("state") != 4 || Phone.is("finished") && Phone.is("inputReady"),
                        Phone.WAIT);
                if (Phone.get("state") == 4) {
                    if (Phone.get("stepCounter") < 0) {
                        repaint(); // a finished line or page waits for Fire
                    }
                    Phone.press("SELECT");
                }
            }
            assertEquals(lastStep[stage - 140], Phone.get("dialogState"), "stage " + stage);
            Phone.waitFor("stage " + stage + "'s day", () -> Phone.get("state") == 12, Phone.WAIT);
            assertEquals(stage, Phone.get("stage"));
            Phone.quitToMenu();
        }

        Phone.record(4, 140, 50, 0, 100000, 1);
        Phone.press("2");
        Phone.waitFor("stage 140's dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
        Phone.fireUntil(11);
        Phone.idle();
        repaint(); // the goal box again
        Phone.fire();
        Phone.waitFor("the day after the goal box", () -> Phone.get("state") == 12, Phone.WAIT);
    }

    /** Paints the canvas once more, as the phone does when it asks for a repaint. */
    private static void repaint() throws Exception {
        Phone.idle();
        // Draws into an off-screen 176 by 208 image; only the painting matters, not the pixels.
        Phone.canvas.paint(Image.createImage(176, 208).getGraphics());
    }
}
