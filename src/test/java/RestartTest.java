/*
 * Checks that options and a saved game persist across two emulator runs. The test launches the
 * nested Child class twice, each time as its own JVM, and both runs share one temporary user.home,
 * where the file-backed record stores are kept. The "before" run changes settings and writes a
 * save. The "after" run, which depends on it, reads them back. Each child reports through its exit
 * code, and its merged output becomes the failure message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * New game, Continue and the settings across a restart of the emulator, its record stores kept in
 * files.
 */
class RestartTest {

    @Test
    void settingsAndTheSavedGameSurviveARestart(@TempDir Path home) throws Exception {
        // Order matters: the after phase can only pass on the files the before phase leaves under
        // home.
        run(home, "before");
        run(home, "after");
    }

    private static void run(Path home, String phase) throws Exception {
        File log = home.resolve(phase + ".log").toFile();
        // Uses the same java binary and classpath as the test. Headless mode keeps the emulator
        // windowless, and the user.home override gives both runs the same home directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                Child.class.getName(), phase).redirectErrorStream(true).redirectOutput(log).start();
        int exit = p.waitFor();
        assertEquals(0, exit, phase + ":\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    /** One run of the emulator. */
    public static class Child {
        public static void main(String[] args) {
            try {
                Phone.start("file");
                if (args[0].equals("before")) {
                    Phone.toMenu();
                    Phone.press("4");
                    Phone.press("SELECT");
                    Phone.press("SOFT2");
                    Phone.record(4, 141, 50, 0, 300000, 2);
                } else {
                    // The before phase's keys must have switched sound off and stored it, since
                    // nothing else sets it in this run.
                    assertEquals(0, Phone.get("soundOn"), "sound stays off");
                    Phone.toMenu();
                    Phone.press("2");
                    Phone.waitFor("the saved stage's dialogue", () -> Phone.get("state") == 4, Phone.WAIT);
                    assertEquals(141, Phone.get("stage"));
                    Phone.quitToMenu();
                    Phone.press("1");
                    assertEquals(7, Phone.get("state"), "New game warns of the saved game");
                }
                System.exit(0);
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(1);
            }
        }
    }
}
