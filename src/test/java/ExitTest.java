import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Exit on the main menu stops the music and ends the Midlet. */
class ExitTest {

    @Test
    void exitEndsTheMidlet() throws Exception {
        Phone.startToMenu();
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("DOWN");
        assertEquals(5, Phone.get("animFrame"));
        Phone.press("SELECT");
        Phone.waitFor("the Midlet to end", () -> Phone.currentMIDlet() != Phone.midlet, Phone.WAIT);
        assertEquals(-1, Phone.get("currentTrack"));
    }
}
