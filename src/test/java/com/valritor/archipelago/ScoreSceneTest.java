/*
 * Checks the score screen after each game type: the figures its two text rows and progress bar
 * show, how wins and losses change the saved campaign rank and single-game counts, and what its
 * buttons, back and the options menu's reset item do. Shown text is checked by rendering an
 * expected Label with the same font, size and colours and comparing the bitmaps pixel for pixel.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;

import com.valritor.nuts.Label;
import com.valritor.nuts.ProgressBar;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Utilities;

import org.junit.Test;

public class ScoreSceneTest extends Harness {
    /**
     * Centres of the score screen's buttons.
     */
    static final float X = 228.5f, NEW_GAME_Y = 244.8f, REPLAY_Y = 313.3f, EXIT_Y = 381.9f;
    static final Typeface BOLD = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    /**
     * Checks what the two rows and the progress bar show.
     */
    static void assertFigures(String label1, String text0, String text1, float value, float max, String percent) throws Exception {
        // Row labels use 14 units scaled by the screen factor and rounded by Utilities.round; the
        // percentage uses 10 units with Math.round.
        int size = Utilities.round(14 * ScreenManager.scaleFactor);
        Label[] label = (Label[]) field(scene(), ScoreScene.class, "label");
        Label[] text = (Label[]) field(scene(), ScoreScene.class, "text");
        // label[1] is the yellow heading of the second row; text[0] and text[1] are the white
        // figures.
        assertTrue(shows(label[1], new Label(label1, BOLD, size, Color.YELLOW, Color.BLACK)));
        assertTrue(shows(text[0], new Label(text0, BOLD, size, Color.WHITE, Color.BLACK)));
        assertTrue(shows(text[1], new Label(text1, BOLD, size, Color.WHITE, Color.BLACK)));
        ProgressBar bar = (ProgressBar) field(scene(), ScoreScene.class, "progressBar");
        // A zero delta demands exact float values.
        assertEquals(value, (Float) field(bar, ProgressBar.class, "value"), 0);
        assertEquals(max, (Float) field(bar, ProgressBar.class, "maxValue"), 0);
        Label expected = new Label(percent, BOLD, Math.round(10 * ScreenManager.scaleFactor), Color.BLACK);
        assertTrue(shows((Label) field(bar, ProgressBar.class, "percentage"), expected));
    }

    String[] ranks() {
        return activity.getResources().getStringArray(R.array.ranks);
    }

    void single() {
        Play.tap(MENU_X, SINGLE_Y);
        // Start is pressed on the setup screen with its defaults, at SetupSceneTest's button
        // centre.
        Play.tap(SetupSceneTest.START_X, SetupSceneTest.START_Y);
    }

    @Test
    public void campaignShowsTheRankAndTheWinsToGo() throws Exception {
        menu();
        prefs().edit().putInt(ArchipelagoActivity.KEY_CURRENT_RANK, 2).putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, 3).commit();
        Play.tap(MENU_X, CAMPAIGN_Y);
        finish(true);
        // Three wins to go become two after this win, and the bar sits at rank 2 of 6, 33%.
        assertFigures("Next rank in:", ranks()[2], "2 victories", 2, 6, "33%");
        Play.tap(X, NEW_GAME_Y);
        finish(false);
        Play.tap(X, NEW_GAME_Y);
        finish(true);
        // A loss in between leaves the countdown at two, so the next win shows one, in the
        // singular.
        assertFigures("Next rank in:", ranks()[2], "1 victory", 2, 6, "33%");
    }

    @Test
    public void topRankStaysAndSaysSo() throws Exception {
        menu();
        prefs().edit().putInt(ArchipelagoActivity.KEY_CURRENT_RANK, 6).putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, 1).commit();
        Play.tap(MENU_X, CAMPAIGN_Y);
        finish(true);
        // At rank 6, the top of the bar's range of 6, a win keeps the rank, restarts the countdown
        // at 8 and leaves the second figure empty.
        assertEquals(6, prefs().getInt(ArchipelagoActivity.KEY_CURRENT_RANK, -1));
        assertEquals(8, prefs().getInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, -1));
        assertFigures("Highest rank reached", ranks()[6], "", 6, 6, "100%");
    }

    @Test
    public void singleGameShowsBattlesFoughtAndWon() throws Exception {
        menu();
        prefs().edit().putInt(ArchipelagoActivity.KEY_GAMES_PLAYED, 3).putInt(ArchipelagoActivity.KEY_GAMES_WON, 1).commit();
        single();
        finish(true);
        // Three played and one won become four and two after the win, a bar of 2 out of 4, 50%.
        assertFigures("Battles won:", "4", "2", 2, 4, "50%");
    }

    @Test
    public void tutorialShowsTutorialsPlayedOutOfFour() throws Exception {
        menu();
        tutorial(1);
        finish(false);
        // Finishing stage 1, even as a loss, counts as two of the four tutorials.
        assertFigures("Out of:", "2", "4", 2, 4, "50%");
    }

    @Test
    public void replayRollsTheScoreBackAndRestoresTheIslands() throws Exception {
        menu();
        single();
        // The starting data is read before finish gives every island to the winner.
        IslandData start = GameData.islandsData.get(1);
        finish(true);
        Play.tap(X, REPLAY_Y);
        assertTrue(scene() instanceof BattleScene);
        // Replay takes back the played and won counts that the finished game added, here back to
        // 0.
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_GAMES_PLAYED, -1));
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_GAMES_WON, -1));
        assertSame(start.player, island(1).player);
        assertEquals(start.troops, island(1).troopCount());
    }

    @Test
    public void exitAndBackGoToTheMenu() throws Exception {
        menu();
        tutorial(0);
        finish(true);
        Play.tap(X, EXIT_Y);
        assertTrue(scene() instanceof MainMenuScene);
        tutorial(0);
        finish(true);
        Play.back();
        assertTrue(scene() instanceof MainMenuScene);
    }

    @Test
    public void menuResetsTheCampaign() throws Exception {
        menu();
        // The main menu has no reset item; it appears once the score screen shows.
        assertNull(Play.openMenu().findItem(1));
        prefs().edit().putInt(ArchipelagoActivity.KEY_CURRENT_RANK, 3).commit();
        Play.tap(MENU_X, CAMPAIGN_Y);
        finish(true);
        assertEquals("Reset campaign", Play.openMenu().findItem(1).getTitle());
        Play.pick(1);
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_CURRENT_RANK, -1));
        assertEquals(5, prefs().getInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, -1));
        // The shown figures follow the reset at once: rank 0, five victories to go, a bar of 0 of
        // 6.
        assertFigures("Next rank in:", ranks()[0], "5 victories", 0, 6, "0%");
        Play.tap(X, REPLAY_Y);
        // Replaying after the reset leaves the rank at 0 rather than rolling back to the earlier
        // rank.
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_CURRENT_RANK, -1));
    }

    @Test
    public void menuResetsTheSingleGameScore() throws Exception {
        menu();
        single();
        finish(true);
        assertEquals("Reset score", Play.openMenu().findItem(1).getTitle());
        Play.pick(1);
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_GAMES_PLAYED, -1));
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_GAMES_WON, -1));
        // With no games played, the bar's maximum is 1 rather than 0, so it shows 0%.
        assertFigures("Battles won:", "0", "0", 0, 1, "0%");
    }
}
