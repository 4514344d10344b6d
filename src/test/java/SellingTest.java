/*
 * Plays a stage-140 day on the running emulator and checks that holding '0' pauses the board and
 * releasing it resumes play. It then sells the front order with '*' and checks the cards used, the
 * reputation and a seated customer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Orders arrive, '*' sells the front one, holding '0' shows the stock. */
class SellingTest {

    @Test
    void anOrderIsSoldAndTheStockShown() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 50, 100000);
        Phone.waitFor("an order", () -> Phone.get("orderCount") > 0, Phone.WAIT);

        Phone.down("0");
        assertTrue(Phone.is("stockHeld"), "the stock and the order are shown");
        Phone.waitFor("the day to stop while '0' is held", () -> !Phone.is("dirty"), Phone.WAIT);
        Phone.up("0");
        Phone.waitFor("the board again", () -> !Phone.is("stockHeld") && Phone.is("dirty"), Phone.WAIT);

        int[][] foods = (int[][]) Phone.field("orderFoods");
        int[][] amounts = (int[][]) Phone.field("orderAmounts");
        int items = ((int[]) Phone.field("orderSizes"))[0];
        // Cloned so the counts from before the sale survive if the game changes the array in
        // place.
        int[] cards = ((int[]) Phone.field("cardBuffer")).clone();
        int reputation = Phone.get("reputation");
        Phone.press("ASTERISK");
        Phone.waitFor("the sale", () -> Phone.get("dailyIncome") > 0, Phone.WAIT);
        for (int s = 0; s < items; s++) {
            int kind = foods[0][s];
            // Each ordered food costs as many cards of its kind as the order asked for.
            assertEquals(cards[kind] - amounts[0][s], ((int[]) Phone.field("cardBuffer"))[kind], "cards used");
        }
        assertTrue(Phone.get("reputation") > reputation, "reputation rises");
        int seated = 0;
        for (int kind : ((int[][]) Phone.field("tableGuests"))[0]) {
            // Only kinds above 0 count; a customer who left shows as -1.
            seated += kind > 0 ? 1 : 0;
        }
        assertEquals(1, seated, "a customer sits down in the hall");
    }
}
