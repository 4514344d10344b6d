/*
 * Follows currentTrack and the players array through the game's states. Track 0 plays after the
 * story is skipped, track 1 during play and track 2 at game over. The pause screen stops the
 * music, leaving player 0 PREFETCHED. With sound turned off in Settings, play starts no track.
 * playing waits for a track index and checks that its Player is STARTED.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.media.Player;
import org.junit.jupiter.api.Test;

/** The story, play and game over tracks, stopped on pause, silent with sound off. */
class MusicTest {

    @Test
    void tracksFollowTheStatesWhileSoundIsOn() throws Exception {
        Phone.startToMenu();
        Phone.press("1");
        // The story takes the skip key only once animFrame passes 3.
        Phone.waitFor("the story to take the skip key", () -> Phone.get("animFrame") > 3, Phone.WAIT);
        Phone.press("SOFT2");
        playing(0);
        Phone.press("SOFT2");
        assertEquals(115, Phone.get("state"));
        Phone.waitFor("the music to stop", () -> Phone.get("currentTrack") == -1, Phone.WAIT);
        assertEquals(Player.PREFETCHED, ((Player[]) Phone.field("players"))[0].getState());
        Phone.idle();
        Phone.press("SOFT2");
        playing(0);

        Phone.quitToMenu();
        // Reputation 0 lets an expired order end the game, which brings state 20 and track 2.
        Phone.playDay(140, 0, 100000);
        playing(1);
        Phone.waitFor("game over", () -> Phone.get("state") == 20, 120000);
        playing(2);
        Phone.waitFor("the key to be taken", () -> Phone.get("stepCounter") > 5, Phone.WAIT);
        Phone.press("SOFT2");
        Phone.waitFor("the main menu", () -> Phone.get("state") == 1, Phone.WAIT);

        Phone.press("4");
        // Key 4 opens Settings, Fire turns sound off, and SOFT2 stores the change.
        Phone.press("SELECT");
        Phone.press("SOFT2");
        assertEquals(0, Phone.get("soundOn"));
        Phone.playDay(140, 100, 100000);
        Phone.waitFor("a few steps of play", () -> Phone.get("daySteps") >= 3, Phone.WAIT);
        assertEquals(-1, Phone.get("currentTrack"), "sound is off");
    }

    private static void playing(int track) throws Exception {
        Phone.waitFor("track " + track, () -> Phone.get("currentTrack") == track, Phone.WAIT);
        assertEquals(Player.STARTED, ((Player[]) Phone.field("players"))[track].getState());
    }
}
