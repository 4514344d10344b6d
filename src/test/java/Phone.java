import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the game's Midlet in MicroEmulator without a window, as the host starts it, and plays it
 * with the phone's keys. One emulator a JVM: the emulator keeps static state.
 */
class Phone {

    static final long WAIT = 60000;

    static Midlet midlet;
    static GameCanvas canvas;

    static void start() throws Exception {
        start("memory");
    }

    /** Starts the host with its record stores in memory or, with "file", under user.home. */
    static void start(final String rms) throws Exception {
        Thread host = new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "Midlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        waitFor("the Midlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet, WAIT);
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the canvas", () -> Display.getDisplay(midlet).getCurrent() instanceof GameCanvas, WAIT);
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Starts the game and plays the title and the loading bar through to the main menu. */
    static void startToMenu() throws Exception {
        start();
        toMenu();
    }

    static void toMenu() throws Exception {
        waitFor("the title's last frame", () -> get("animFrame") >= 30, WAIT);
        press("SELECT");
        waitFor("the main menu", () -> get("state") == 1, WAIT);
    }

    /** From play, the pause menu's row 4: back to the main menu. */
    static void quitToMenu() throws Exception {
        press("SOFT1");
        press("4");
        waitFor("the main menu", () -> get("state") == 1, WAIT);
    }

    /** Presses and releases a key of the phone (SOFT1, SOFT2, UP, SELECT, 0..9, ASTERISK, POUND). */
    static void press(String key) throws Exception {
        down(key);
        up(key);
    }

    static void down(String key) throws Exception {
        input().buttonPressed(button(key), '\0');
        settle();
    }

    static void up(String key) throws Exception {
        input().buttonReleased(button(key), '\0');
        // The emulator sends the release from its own timer 50 ms later; a task queued behind it
        // there tells when it has been sent.
        final CountDownLatch sent = new CountDownLatch(1);
        try {
            Field timer = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(input())).schedule(new TimerTask() {
                public void run() {
                    sent.countDown();
                }
            }, 60);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the key's release", () -> sent.getCount() == 0, WAIT);
        settle();
    }

    /**
     * Waits until the game thread has finished its last tick and has nothing to do, so that a key
     * that sets dirty is not undone by the tick's own "dirty = false".
     */
    static void idle() throws Exception {
        waitFor("the game thread to be idle", () -> !is("dirty") && get("frameCounter") > 0, WAIT);
    }

    /** Presses Fire once the dialogue takes it again (keyPressed wants finished and inputReady). */
    static void fire() throws Exception {
        waitFor("the dialogue to take Fire", () -> is("finished") && is("inputReady"), WAIT);
        press("SELECT");
    }

    /** Presses Fire through the dialogue until dialogState reaches the step. */
    static void fireUntil(int step) throws Exception {
        for (int i = 0; i < 200; i++) {
            waitFor("the dialogue to take Fire or reach " + step,
                    () -> get("dialogState") == step || is("finished") && is("inputReady"), WAIT);
            if (get("dialogState") == step) {
                return;
            }
            press("SELECT");
        }
        throw new AssertionError("dialogue stuck at " + get("dialogState") + ", not " + step);
    }

    /** Waits until the key events sent so far have been handled by the canvas. */
    static void settle() throws Exception {
        if (currentMIDlet() != midlet) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        waitFor("the key to be handled", () -> done.getCount() == 0 || currentMIDlet() != midlet, WAIT);
    }

    static int get(String name) {
        Object value = field(name);
        return value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : ((Number) value).intValue();
    }

    static boolean is(String name) {
        return ((Boolean) field(name)).booleanValue();
    }

    static Object field(String name) {
        return field(canvas, name);
    }

    static Object field(GameCanvas c, String name) {
        try {
            return declared(name).get(c);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int get(GameCanvas c, String name) {
        return ((Number) field(c, name)).intValue();
    }

    static void set(GameCanvas c, String name, int value) {
        try {
            Field f = declared(name);
            if (f.getType() == byte.class) {
                f.setByte(c, (byte) value);
            } else {
                f.setInt(c, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(String name) throws NoSuchFieldException {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls one of the canvas's methods that take no arguments, private ones too. */
    static void call(GameCanvas c, String method) {
        try {
            java.lang.reflect.Method m = GameCanvas.class.getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(c);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A second GameCanvas, never shown, for calling the game's rules directly; its thread ends. */
    static GameCanvas scratch() throws Exception {
        if (midlet == null) {
            start();
        }
        GameCanvas c = new GameCanvas(midlet);
        c.stopThread();
        call(c, "loadMenuImages");
        call(c, "loadPlayImages");
        return c;
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + get("state")
                        + ", dialogState " + get("dialogState") + ", stepCounter " + get("stepCounter") + ")");
            }
            Thread.sleep(20);
        }
    }

    static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    static J2SEButton button(String name) {
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getName().equals(name)) {
                return (J2SEButton) b;
            }
        }
        throw new IllegalArgumentException(name);
    }

    static MIDlet currentMIDlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Writes record 1 of store "DB" as saveGame lays it out: the stored options, then nine ints. */
    static void record(int state, int stage, int reputation, int stageDays, int salesLeft, int dayNumber) {
        int[] ints = {state, stage, 0, 30, reputation, 0, stageDays, salesLeft, dayNumber};
        byte[] data = RecordStoreHelper.getRecord(1);
        for (int i = 0; i < ints.length; i++) {
            for (int b = 0; b < 4; b++) {
                data[3 + i * 4 + b] = (byte) (ints[i] >> (8 * b));
            }
        }
        RecordStoreHelper.updateRecord(1, data);
    }

    /** From the main menu, a day of the given stage through Continue, the day plan and Fire. */
    static void playDay(int stage, int reputation, int salesLeft) throws Exception {
        record(123, stage, reputation, 1, salesLeft, 1);
        press("2");
        waitFor("the day plan", () -> get("state") == 123 && is("inputReady"), WAIT);
        idle();
        press("SELECT");
        waitFor("the board", () -> get("state") == 12, WAIT);
    }
}
