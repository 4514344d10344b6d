/*
 * Drives one shared GameCanvas directly: day() opens a fresh shop day, order() places a single
 * order in slot 0, and step() runs ten ticks. Each test sets a counter just short of a threshold,
 * then steps once or calls the game method, and checks the rule.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The shop's rules: selling, orders running out, the day's end, the hall, the stage goals. */
class ShopRulesTest {

    static GameCanvas c;

    @BeforeAll
    static void canvas() throws Exception {
        c = Phone.scratch();
    }

    /**
     * State 12 is the shop day. After resetRound, food 1 holds five cards, which the first test
     * relies on.
     */
    private static void day(int stage, int reputation) {
        Phone.set(c, "state", 12);
        Phone.set(c, "stage", stage);
        Phone.set(c, "reputation", reputation);
        Phone.set(c, "viewMode", 0);
        c.resetRound();
    }

    /**
     * Overwrites slot 0 only and gives it 12 steps on its timer. kinds and amounts must be the
     * same length.
     */
    private static void order(int type, int[] kinds, int[] amounts) {
        Phone.set(c, "orderCount", 1);
        c.orderTypes[0] = type;
        c.orderSizes[0] = kinds.length;
        c.orderTimers[0] = 12;
        for (int s = 0; s < kinds.length; s++) {
            c.orderFoods[0][s] = kinds[s];
            c.orderAmounts[0][s] = amounts[s];
        }
    }

    @Test
    void aSalePaysOnlyAFullyCoveredOrder() {
        day(140, 50);
        // Food 3 starts with 5 cards (5 - 4 = 1 below), so asking for 6 is one short.
        order(0, new int[] {1, 3}, new int[] {2, 6});
        c.collectRewards();
        assertEquals(0, Phone.get(c, "dailyIncome"), "one food short: nothing paid");
        assertEquals(5, c.cardBuffer[1], "and no card used");
        assertEquals(50, Phone.get(c, "reputation"));
        assertEquals(2, c.orderSizes[0]);

        c.orderAmounts[0][1] = 4;
        c.collectRewards();
        // 2 + 4 cards at 2000 each make 12000, and the cards drop from 5 to 3 and from 5 to 1.
        assertEquals(2 * 2000 + 4 * 2000, Phone.get(c, "dailyIncome"));
        assertEquals(3, c.cardBuffer[1]);
        assertEquals(1, c.cardBuffer[3]);
        assertEquals(56, Phone.get(c, "reputation"), "a quick burger sale at stage 140 adds 6");
        assertEquals(0, c.orderSizes[0]);
        assertEquals(20, Phone.get(c, "bubbleTimer"));
        int seated = 0;
        for (int kind : c.tableGuests[0]) {
            seated += kind == 1 ? 1 : 0;
        }
        assertEquals(1, seated, "a customer of the order's type sits on floor 1");

        // 98 plus the sale's gain would pass 100, so the reputation is held at 100 and gaugeCap
        // reads 100 too.
        day(140, 98);
        order(3, new int[] {0}, new int[] {1});
        c.collectRewards();
        assertEquals(100, Phone.get(c, "reputation"), "reputation stops at 100");
        assertEquals(100, Phone.get(c, "gaugeCap"));
    }

    @Test
    void ordersRunOutTheDayEndsAndThePracticeEnds() {
        day(141, 50);
        order(3, new int[] {0}, new int[] {1});
        c.orderTimers[0] = 1;
        step();
        assertEquals(43, Phone.get(c, "reputation"), "type 3 running out at stage 141 costs 7");
        step();
        assertEquals(0, Phone.get(c, "orderCount"), "the order is gone a step later");
        // With orderSteps at 6, the next step is the seventh, and a new order comes then.
        Phone.set(c, "orderSteps", 6);
        step();
        assertEquals(1, Phone.get(c, "orderCount"), "a new order every 7 steps at stage 141");
        Phone.set(c, "orderCount", 4);
        Phone.set(c, "orderSteps", 6);
        step();
        assertEquals(4, Phone.get(c, "orderCount"), "four at most");

        // 3 - 7 falls below zero, so reputation stops at 0 and the game is over (state 20).
        day(141, 3);
        order(3, new int[] {0}, new int[] {1});
        c.orderTimers[0] = 1;
        step();
        assertEquals(0, Phone.get(c, "reputation"));
        assertEquals(20, Phone.get(c, "state"), "game over");

        day(140, 50);
        // From 149, the first step keeps the day going and the second ends it with state 121.
        Phone.set(c, "daySteps", 149);
        step();
        assertEquals(12, Phone.get(c, "state"));
        step();
        assertEquals(121, Phone.get(c, "state"), "stage 140's day is 150 steps");
        day(141, 50);
        Phone.set(c, "daySteps", 180);
        step();
        assertEquals(121, Phone.get(c, "state"), "later days are 180");

        // Stage 3 is the practice. Seven cards of every food end it at once with dialogState 63,
        // while one food at 6 past the time limit gives 70.
        day(3, 50);
        Arrays.fill(c.cardBuffer, 7);
        Phone.set(c, "daySteps", 29);
        step();
        assertEquals(3, Phone.get(c, "state"));
        assertEquals(63, Phone.get(c, "dialogState"), "seven of each food");
        day(3, 50);
        Arrays.fill(c.cardBuffer, 7);
        c.cardBuffer[5] = 6;
        Phone.set(c, "daySteps", 200);
        step();
        assertEquals(70, Phone.get(c, "dialogState"), "time ran out");
    }

    @Test
    void hallCustomersLeaveDirtThatCostsReputation() throws Exception {
        day(140, 50);
        // A dirt timer of 7 costs one reputation point and leaves the timer at 4.
        c.dirtTimers[0][0] = 7;
        c.updateCells();
        assertEquals(4, c.dirtTimers[0][0]);
        assertEquals(49, Phone.get(c, "reputation"), "dirt left lying");
        // A kind-2 customer whose timer runs out leaves, marked -1, and the dirt at that table
        // starts its own timer at 1.
        c.tableGuests[0][1] = 2;
        c.guestTimers[0][1] = 1;
        c.tableDirt[0][1] = 1;
        c.updateCells();
        assertEquals(-1, c.tableGuests[0][1], "the customer left");
        assertTrue(c.tableDirt[0][1] >= 1);
        assertEquals(1, c.dirtTimers[0][1], "the dirt's timer starts");

        day(140, 0);
        c.dirtTimers[0][2] = 7;
        c.updateCells();
        assertEquals(0, Phone.get(c, "reputation"));
        assertEquals(20, Phone.get(c, "state"));

        int[] stages = {140, 141, 147};
        int[] floors = {1, 2, 3};
        // Keys 55 and 57 are '7' (up) and '9' (down). At stage 141 there are two floors, so three
        // presses go 0, 1, 1, 1 and one press down returns to 0.
        for (int k = 0; k < 3; k++) {
            day(stages[k], 50);
            Phone.set(c, "viewMode", 2);
            Phone.set(c, "hallFloor", 0);
            for (int i = 0; i < 3; i++) {
                c.keyPressed(55);
            }
            assertEquals(floors[k] - 1, Phone.get(c, "hallFloor"), "floors at stage " + stages[k]);
            c.keyPressed(57);
            assertEquals(Math.max(0, floors[k] - 2), Phone.get(c, "hallFloor"));
        }
    }

    @Test
    void stageGoals() {
        // Stages whose goal is the gauge at 100; the rest need salesLeft down to 0. The array is
        // sorted, as binarySearch needs.
        int[] gaugeStages = {141, 144, 147, 148};
        // Indexed by stage - 140. A nonzero entry is the salesLeft a stage starts with, e.g. stage
        // 142 starts at 300000.
        int[] startBudgets = {0, 0, 300000, 600000, 0, 800000, 1000000, 0, 0, 3000000};
        for (int stage = 140; stage <= 149; stage++) {
            boolean gauge = Arrays.binarySearch(gaugeStages, stage) >= 0;
            Phone.set(c, "state", 124);
            Phone.set(c, "stage", stage);
            Phone.set(c, "salesLeft", gauge ? 0 : 1);
            Phone.set(c, "gaugeCap", gauge ? 99 : 100);
            Phone.set(c, "stageDays", 4);
            // First call: the goal is missed, so the stage stays, but gaugeCap is still reset to
            // 0.
            c.advanceStage();
            assertEquals(stage, Phone.get(c, "stage"), "goal of stage " + stage + " not met");
            assertEquals(0, Phone.get(c, "gaugeCap"));

            Phone.set(c, "salesLeft", gauge ? 1 : 0);
            Phone.set(c, "gaugeCap", gauge ? 100 : 0);
            // Second call: the goal is met, so the stage's dialogue (state 4) follows, or after
            // 149 the ending (state 5) with the stage back to 0.
            c.advanceStage();
            assertEquals(stage == 149 ? 0 : stage + 1, Phone.get(c, "stage"), "goal of stage " + stage + " met");
            assertEquals(stage == 149 ? 5 : 4, Phone.get(c, "state"), "its dialogue, or the ending");
            assertEquals(0, Phone.get(c, "stageDays"), "the new stage starts at day 0");
            if (stage < 149 && startBudgets[stage + 1 - 140] > 0) {
                assertEquals(startBudgets[stage + 1 - 140], Phone.get(c, "salesLeft"), "sales goal of stage " + (stage + 1));
            }
        }
    }

    /** One step of the day: ten frames. */
    private static void step() {
        for (int frame = 0; frame < 10; frame++) {
            c.tick();
        }
    }
}
