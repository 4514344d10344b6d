/*
 * From play, SOFT2 opens the pause screen, state 115, and SOFT2 again resumes. SOFT1 opens the
 * pause menu, state 119, whose rows give resume, help (110), settings (111), the main menu and
 * exit. Exiting with key 5 ends the MIDlet, stops the music and ends the game thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The pause screen, the pause menu's rows and its exit. */
class PauseTest {

    @Test
    void pauseScreenAndPauseMenu() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 100, 100000);
        Phone.press("SOFT2");
        assertEquals(115, Phone.get("state"), "the pause screen");
        Phone.idle();
        Phone.press("SOFT2");
        assertEquals(12, Phone.get("state"));

        Phone.press("SOFT1");
        assertEquals(119, Phone.get("state"), "the pause menu");
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertEquals(110, Phone.get("state"), "row 2: help");
        Phone.press("SOFT2");
        assertEquals(119, Phone.get("state"));
        Phone.press("3");
        assertEquals(111, Phone.get("state"), "'3': settings");
        Phone.press("SOFT2");
        // Leaving settings highlights its row, animFrame 2, so two Ups reach row 0, resume.
        assertEquals(2, Phone.get("animFrame"));
        Phone.press("UP");
        Phone.press("UP");
        Phone.idle();
        Phone.press("SELECT");
        assertEquals(12, Phone.get("state"), "row 1: resume");

        Phone.quitToMenu();
        Phone.playDay(140, 100, 100000);
        // The game thread is fetched before exiting, so the test can check afterwards that it has
        // ended.
        Thread loop = (Thread) Phone.field("gameThread");
        Phone.press("SOFT1");
        Phone.press("5");
        Phone.waitFor("the Midlet to end", () -> Phone.currentMIDlet() != Phone.midlet, Phone.WAIT);
        assertEquals(-1, Phone.get("currentTrack"), "no music");
        Phone.waitFor("stopThread to end the game thread", () -> !loop.isAlive(), Phone.WAIT);
    }
}
