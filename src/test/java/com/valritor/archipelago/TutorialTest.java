/*
 * Plays tutorial stages from the menu and checks the islands and their owners, the subtitle label
 * and the stored last-tutorial stage. Finishing a stage with a win stores the next stage; after
 * the stage with index 3 it stores 0, and New Game then goes back to the menu. The last test
 * writes preferences before launch to check that forceTutorials resets the stage once.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.robolectric.RuntimeEnvironment;

import com.valritor.nuts.Label;
import com.valritor.nuts.Node;
import com.valritor.nuts.ScreenManager;

import org.junit.Test;

public class TutorialTest extends Harness {

    @Test
    public void playsTheSavedStageWithItsSubtitle() throws Exception {
        menu();
        tutorial(2);
        assertEquals(3, GameData.islands.size());
        assertSame(human(), island(0).player);
        assertSame(human(), island(1).player);
        assertSame(GameData.players.get(2), island(2).player);

        // Entry 2 of tutorial_text is the subtitle for stage 2; expected rebuilds the label with
        // the same serif bold-italic font, a size scaled by ScreenManager.scaleFactor, yellow on
        // black, 80% of the screen width and centred.
        String text = activity.getResources().getStringArray(R.array.tutorial_text)[2];
        Label expected = new Label(text, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), Math.round(12 * ScreenManager.scaleFactor),
                Color.YELLOW, Color.BLACK, 0.8f * ScreenManager.screenWidth, Paint.Align.CENTER);
        boolean shown = false;
        for (Node node : children(scene())) {
            // The |= keeps shown true once any child label draws the same as the expected one.
            shown |= node instanceof Label && shows((Label) node, expected);
        }
        assertTrue(shown);
    }

    @Test
    public void newGameLeadsToTheNextStageAndToTheMenuAfterTheFourth() throws Exception {
        menu();
        tutorial(2);
        finish(true);
        // Winning stage 2 stores 3, and New Game then opens that stage, which has four players.
        assertEquals(3, prefs().getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, -1));
        Play.tap(CampaignTest.NEW_GAME_X, CampaignTest.NEW_GAME_Y);
        assertTrue(scene() instanceof BattleScene);
        assertEquals(4, GameData.players.size());
        assertSame(GameData.players.get(3), island(1).player);

        finish(true);
        // After the win on stage 3 the stored stage wraps to 0, and New Game goes to the menu
        // instead of a battle.
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, -1));
        Play.tap(CampaignTest.NEW_GAME_X, CampaignTest.NEW_GAME_Y);
        assertTrue(scene() instanceof MainMenuScene);
    }

    @Test
    public void forceTutorialsResetsTheStageAtLaunch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before menu() launches the activity, so the launch sees forceTutorials set and a
        // stored stage of 2.
        context.getSharedPreferences("ArchipelagoActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("forceTutorials", true).putInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, 2).commit();
        menu();
        // Launch resets the stage to 0 and removes the flag, so the reset happens only once.
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, -1));
        assertFalse(prefs().contains("forceTutorials"));
    }
}
