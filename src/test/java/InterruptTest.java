/*
 * Hides the canvas by making a Form current, which sends it hideNotify. The game then moves to the
 * pause screen, state 115, and stops the music. Showing the canvas again keeps it paused until
 * SOFT2, which returns to the state that was hidden. That is play in the first case and stage
 * 143's dialogue in the second, with dialogState kept.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.jupiter.api.Test;

/** Another screen hides the game (hideNotify) and gives it back (showNotify). */
class InterruptTest {

    @Test
    void hiddenPlayWaitsOnThePauseScreen() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 100, 100000);
        Phone.waitFor("the play music", () -> Phone.get("currentTrack") == 1, Phone.WAIT);
        Display display = Display.getDisplay(Phone.midlet);
        display.setCurrent(new Form("call"));
        Phone.waitFor("the game to be hidden", () -> Phone.get("state") == 115, Phone.WAIT);
        assertEquals(-1, Phone.get("currentTrack"));
        display.setCurrent(Phone.canvas);
        Phone.waitFor("the game to be shown", () -> Phone.canvas.isShown(), Phone.WAIT);
        // Waiting for settle and idle lets showNotify and the following tick finish before the
        // state is read.
        Phone.settle();
        Phone.idle();
        assertEquals(115, Phone.get("state"), "the pause screen");
        Phone.press("SOFT2");
        assertEquals(12, Phone.get("state"));

        Phone.quitToMenu();
        Phone.record(4, 143, 50, 0, 500000, 1);
        Phone.press("2");
        Phone.waitFor("stage 143's dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
        // Fire is pressed until dialogState reaches 2, so the game is hidden mid-dialogue.
        Phone.fireUntil(2);
        display.setCurrent(new Form("call"));
        Phone.waitFor("the game to be hidden", () -> Phone.get("state") == 115, Phone.WAIT);
        display.setCurrent(Phone.canvas);
        Phone.waitFor("the game to be shown", () -> Phone.canvas.isShown(), Phone.WAIT);
        Phone.settle();
        Phone.idle();
        assertEquals(115, Phone.get("state"));
        Phone.press("SOFT2");
        assertEquals(4, Phone.get("state"));
        assertTrue(Phone.get("dialogState") >= 1, "the dialogue resumes where it was");
        Phone.idle();
        // After resuming, the test walks the rest of the dialogue to step 4 and presses one more
        // Fire to start the day.
        Phone.fireUntil(4);
        Phone.fire();
        Phone.waitFor("stage 143's day", () -> Phone.get("state") == 12, Phone.WAIT);
    }
}
