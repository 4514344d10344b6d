/*
 * Starts the emulator without going to the menu and checks the title state and its three players.
 * It then presses SELECT after the title reaches frame 30 and checks the fully loaded main menu.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The host starts the Midlet; title, loading bar, main menu. */
class StartTest {

    @Test
    void titleThenLoadingBarThenMainMenu() throws Exception {
        Phone.start();
        assertEquals(0, Phone.get("state"));
        Object[] players = (Object[]) Phone.field("players");
        for (int i = 0; i < 3; i++) {
            assertNotNull(players[i], "player " + i);
        }
        Phone.waitFor("the title's last frame", () -> Phone.get("animFrame") >= 30, Phone.WAIT);
        Phone.press("SELECT");
        Phone.waitFor("the main menu", () -> Phone.get("state") == 1, Phone.WAIT);
        assertEquals(100, Phone.get("loadProgress"));
        // In the menu, animFrame is read as the highlighted entry.
        assertEquals(1, Phone.get("animFrame"), "Continue is highlighted with nothing saved");
    }
}
