/*
 * Serves an order on stage 141 and finds the first seated customer, then switches to the hall with
 * POUND. Keys 7 and 9 step between floors, and digits 1 to 6 act on a table of the floor shown.
 * After the customer leaves, the table is wiped with its key until both its dirt and its dirt
 * timer are zero. tableGuests, tableDirt and dirtTimers are [floor][table] arrays read live, so
 * their changes show without reading them again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The hall: floors, customers who eat and leave dirty tables, cleaning them. */
class HallTest {

    @Test
    void customersLeaveDirtThatIsCleaned() throws Exception {
        Phone.startToMenu();
        Phone.playDay(141, 80, 300000);
        Phone.waitFor("an order", () -> Phone.get("orderCount") > 0, Phone.WAIT);
        Phone.press("ASTERISK");
        Phone.waitFor("a customer", () -> customer() >= 0, Phone.WAIT);
        int cell = customer();
        // A cell is floor * 6 + table. For example, cell 8 is floor 1, table 2.
        int floor = cell / 6;
        int table = cell % 6;

        Phone.press("POUND");
        Phone.waitFor("the hall", () -> Phone.get("viewMode") == 2, Phone.WAIT);
        Phone.press("7");
        assertEquals(1, Phone.get("hallFloor"), "stage 141 has a second floor");
        Phone.press("7");
        assertEquals(1, Phone.get("hallFloor"), "but no third");
        Phone.press("9");
        assertEquals(0, Phone.get("hallFloor"));
        // Key 9 has brought the view back to floor 0, so a customer on floor 1 needs one more 7.
        if (floor == 1) {
            Phone.press("7");
        }
        Phone.press(Integer.toString(table + 1));
        // The wait also ends if the customer has already left before the key took effect.
        Phone.waitFor("the 'customer is eating' mark", () -> Phone.get("busyTable") == table + 1
                || ((int[][]) Phone.field("tableGuests"))[floor][table] <= 0, Phone.WAIT);

        Phone.waitFor("the customer to leave", () -> ((int[][]) Phone.field("tableGuests"))[floor][table] <= 0,
                Phone.WAIT);
        int[][] dirt = (int[][]) Phone.field("tableDirt");
        int[][] dirtTimer = (int[][]) Phone.field("dirtTimers");
        // Each wipe waits for the dirt to fall or the timer to reach zero. The loop ends only when
        // both are zero.
        while (dirt[floor][table] > 0 || dirtTimer[floor][table] > 0) {
            int before = dirt[floor][table];
            Phone.press(Integer.toString(table + 1));
            Phone.waitFor("one wipe", () -> dirt[floor][table] < before || dirtTimer[floor][table] == 0, Phone.WAIT);
        }
        Phone.press("POUND");
        Phone.waitFor("the board", () -> Phone.get("viewMode") == 0, Phone.WAIT);
    }

    /** The first seated customer as floor * 6 + table, or -1. */
    private static int customer() {
        int[][] kinds = (int[][]) Phone.field("tableGuests");
        // The 18 cells cover floors 0..2 with six tables each.
        for (int cell = 0; cell < 18; cell++) {
            if (kinds[cell / 6][cell % 6] > 0) {
                return cell;
            }
        }
        return -1;
    }
}
