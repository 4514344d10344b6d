/*
 * Saves a game with known values and checks the raw bytes of record 1. It then reloads over
 * overwritten fields, and finally resets and checks what resetGame writes back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Record 1 of store "DB": three option bytes and nine little-endian ints. */
class SaveRulesTest {

    /**
     * Order of the ints in the record: int k starts at byte 3 + 4*k.
     */
    static final String[] INTS = {"state", "stage", "countdown", "gold", "reputation", "totalIncome", "stageDays",
        "salesLeft", "dayNumber"};

    @Test
    void whatIsSavedIsLoadedAndNewGameResets() throws Exception {
        GameCanvas c = Phone.scratch();
        int[] values = {123, 146, 0, 30, 77, 1234567, 3, -4000, 12};
        for (int k = 0; k < INTS.length; k++) {
            Phone.set(c, INTS[k], values[k]);
        }
        Phone.set(c, "soundOn", 0);
        Phone.set(c, "graphicsOption", 0);
        c.saveGame();
        byte[] stored = RecordStoreHelper.getRecord(1);
        // 3 option bytes plus 9 ints of 4 bytes each: 3 + 36 = 39.
        assertEquals(39, stored.length);
        assertEquals(0, stored[0]);
        assertEquals(0, stored[2]);
        assertEquals(123, stored[3] & 0xFF);
        // salesLeft is int 7, at bytes 31 to 34. -4000 is 0xFFFFF060, stored low byte first as 60
        // F0 FF FF, so byte 34 is 0xFF.
        assertEquals(0xFF, stored[3 + 4 * 7 + 3] & 0xFF, "salesLeft's top byte, negative");

        for (int k = 0; k < INTS.length; k++) {
            Phone.set(c, INTS[k], 5);
        }
        Phone.set(c, "soundOn", 1);
        c.loadGame();
        for (int k = 0; k < INTS.length; k++) {
            assertEquals(values[k], Phone.get(c, INTS[k]), INTS[k]);
        }
        assertEquals(0, Phone.get(c, "soundOn"));
        // lives is not in the record, yet loading sets it to 3.
        assertEquals(3, Phone.get(c, "lives"));

        c.resetGame();
        stored = RecordStoreHelper.getRecord(1);
        assertEquals(0, stored[3], "state");
        assertEquals(0, stored[7], "stage");
        assertEquals(50, stored[19], "reputation");
        assertEquals(0, stored[31], "salesLeft");
        assertEquals(0, stored[0], "the options stay");
        assertEquals(3, stored[27], "and the days of the stage");
    }
}
