/*
 * Drives the activity through Play and Harness from launch to the main menu and its buttons,
 * checking which scene Director holds after each input. Exits are caught as statuses through
 * exitStatus. The sound test reads SoundFactory's private player by reflection to see that
 * playMusic after cleanup builds a new one.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Menu;

import com.valritor.nuts.Director;
import com.valritor.nuts.SoundFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class ArchipelagoActivityTest extends Harness {

    @Test
    public void splashStaysFourSecondsThenShowsTheMenu() throws Exception {
        activity = Play.launch();
        assertTrue(scene() instanceof SplashScreen);
        // Each pass idles the looper 100 ms after 20 ms of real sleep, so 38 rounds move 3.8 s,
        // just short of the four seconds the splash should stay.
        for (int i = 0; i < 38; i++) {
            Play.pass(100, 100, 20);
        }
        assertTrue(scene() instanceof SplashScreen);
        toMenu();
    }

    @Test
    public void backOnTheSplashExits() {
        activity = Play.launch();
        assertEquals(Integer.valueOf(0), exitStatus(Play::back));
    }

    @Test
    public void backOnTheMenuExitsAndStopsTicking() throws Exception {
        menu();
        // The wake lock held on the menu and the tick handler's queued message 0 are what backing
        // out must release and clear.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Integer.valueOf(0), exitStatus(Play::back));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(((Handler) field(Director.sharedInstance, Director.class, "tickHandler")).hasMessages(0));
    }

    @Test
    public void campaignButtonStartsACampaignBattle() throws Exception {
        menu();
        Play.tap(MENU_X, CAMPAIGN_Y);
        assertTrue(scene() instanceof BattleScene);
        assertEquals(GameData.GAME_CAMPAIGN, GameData.gameType);
    }

    @Test
    public void singleGameButtonOpensTheSetup() throws Exception {
        menu();
        Play.tap(MENU_X, SINGLE_Y);
        assertTrue(scene() instanceof SetupScene);
    }

    @Test
    public void tutorialButtonStartsATutorialBattle() throws Exception {
        menu();
        Play.tap(MENU_X, TUTORIAL_Y);
        assertTrue(scene() instanceof BattleScene);
        assertEquals(GameData.GAME_TUTORIAL, GameData.gameType);
    }

    @Test
    public void exitButtonEndsTheProcess() throws Exception {
        menu();
        assertEquals(Integer.valueOf(0), exitStatus(() -> Play.tap(MENU_X, EXIT_Y)));
    }

    @Test
    public void soundItemIsSavedAndItsTitleFlips() throws Exception {
        menu();
        Menu menu = Play.openMenu();
        assertEquals("Disable sounds", menu.findItem(0).getTitle());
        Play.pick(0);
        // A default of true makes this fail unless a false was written; the check after the second
        // pick uses a default of false for the same reason the other way round.
        assertFalse(prefs().getBoolean("soundEnabled", true));
        assertEquals("Enable sounds", Play.openMenu().findItem(0).getTitle());
        Play.pick(0);
        assertTrue(prefs().getBoolean("soundEnabled", false));

        // After cleanup, playMusic must build a fresh MediaPlayer rather than reuse the released
        // one, and that new one must be playing.
        SoundFactory.playMusic();
        Object released = field(null, SoundFactory.class, "mediaPlayer");
        SoundFactory.cleanup();
        SoundFactory.playMusic();
        MediaPlayer player = (MediaPlayer) field(null, SoundFactory.class, "mediaPlayer");
        assertNotSame(released, player);
        assertTrue(player.isPlaying());
    }
}
