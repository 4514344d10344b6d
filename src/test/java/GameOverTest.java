import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Reputation below zero ends the game; the right soft key goes back to the menu. */
class GameOverTest {

    @Test
    void reputationBelowZeroIsGameOver() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 0, 100000);
        Phone.waitFor("an expired order to end the game", () -> Phone.get("state") == 20, 120000);
        assertEquals(0, Phone.get("reputation"));
        Phone.waitFor("the game over picture", () -> Phone.field("overImage") != null, Phone.WAIT);
        Phone.waitFor("the key to be taken", () -> Phone.get("stepCounter") > 5, Phone.WAIT);
        Phone.press("SOFT2");
        Phone.waitFor("the main menu", () -> Phone.get("state") == 1, Phone.WAIT);
    }
}
