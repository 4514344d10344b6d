import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 12: orders arrive, '*' sells the front one, holding '0' shows the stock. */
class SellingTest {

    @Test
    void anOrderIsSoldAndTheStockShown() throws Exception {
        Phone.startToMenu();
        Phone.playDay(140, 50, 100000);
        Phone.waitFor("an order", () -> Phone.get("choiceIndex") > 0, Phone.WAIT);

        Phone.down("0");
        assertTrue(Phone.is("bonusFlag"), "the stock and the order are shown");
        Phone.waitFor("the day to stop while '0' is held", () -> !Phone.is("dirty"), Phone.WAIT);
        Phone.up("0");
        Phone.waitFor("the board again", () -> !Phone.is("bonusFlag") && Phone.is("dirty"), Phone.WAIT);

        int[][] moves = (int[][]) Phone.field("heroMoves");
        int[][] amounts = (int[][]) Phone.field("menuPrices");
        int items = ((int[]) Phone.field("menuLevels"))[0];
        int[] cards = ((int[]) Phone.field("cardBuffer")).clone();
        int coins = Phone.get("coins");
        Phone.press("ASTERISK");
        Phone.waitFor("the sale", () -> Phone.get("dailyIncome") > 0, Phone.WAIT);
        for (int s = 0; s < items; s++) {
            int kind = moves[0][s];
            assertEquals(cards[kind] - amounts[0][s], ((int[]) Phone.field("cardBuffer"))[kind], "cards used");
        }
        assertTrue(Phone.get("coins") > coins, "reputation rises");
        int seated = 0;
        for (int kind : ((int[][]) Phone.field("cellKinds"))[0]) {
            seated += kind > 0 ? 1 : 0;
        }
        assertEquals(1, seated, "a customer sits down in the hall");
    }
}
