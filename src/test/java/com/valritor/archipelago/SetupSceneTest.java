/*
 * Drives the single-player setup screen by tapping fixed screen points and reads back what the row
 * buttons hold through the scene's fields. Each test opens the menu, then enters setup through the
 * single-player entry. It then taps the colour, player and team buttons of the rows, or Start or
 * Back, and checks the values the buttons hold, which scene is current, and what GameData holds
 * once a battle starts. The color, type and team helpers index rows the same way ROW_Y does.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritor.nuts.Button;

import org.junit.Test;

public class SetupSceneTest extends Harness {
    // Centres of the table's buttons and of Start.
    static final float COLOR_X = 98.7f, PLAYER_X = 180.5f, TEAM_X = 270.9f, START_X = 231.9f, START_Y = 411.3f;
    /**
     * Tap heights of the rows from top to bottom, about 68.5 apart; index i here is row i in the
     * helpers below.
     */
    static final float[] ROW_Y = {137.1f, 205.6f, 274.2f, 342.7f};

    /**
     * Reads the colour id that the colour button of the given row holds, from the scene's
     * colorButton array.
     */
    static int color(int row) throws Exception {
        return ((ColorButton[]) field(scene(), SetupScene.class, "colorButton"))[row].colorID;
    }

    static int type(int row) throws Exception {
        return ((PlayerButton[]) field(scene(), SetupScene.class, "playerButton"))[row].playerID;
    }

    static int team(int row) throws Exception {
        return ((TeamButton[]) field(scene(), SetupScene.class, "teamButton"))[row].teamID;
    }

    /**
     * Lets a test tell a refused Start from one that would begin a battle.
     */
    static boolean startEnabled() throws Exception {
        return ((Button) field(scene(), SetupScene.class, "play")).isEnabled();
    }

    @Test
    public void buttonsCycleAsTheRulesSay() throws Exception {
        menu();
        Play.tap(MENU_X, SINGLE_Y);
        // Opening layout: row 0 holds type 1, row 1 holds type 2 and row 2 is empty (type 0); the
        // third test ties type 1 to the human.
        assertEquals(1, type(0));
        assertEquals(2, type(1));
        assertEquals(0, type(2));

        // Colours: only free ones; none for an empty row.
        Play.tap(COLOR_X, ROW_Y[0]);
        // One tap moves row 0's colour to 3, while the empty row 2 keeps colour 0.
        assertEquals(3, color(0));
        Play.tap(COLOR_X, ROW_Y[2]);
        assertEquals(0, color(2));

        // Players: never a second human; a new player gets a free colour.
        Play.tap(PLAYER_X, ROW_Y[2]);
        // The empty row becomes type 2, not 1, because row 0 already holds type 1, and it gets
        // colour 1.
        assertEquals(2, type(2));
        assertEquals(1, color(2));
        Play.tap(PLAYER_X, ROW_Y[1]);
        // Row 1 cycles from 2 to 0, which empties it and sets its colour back to 0.
        assertEquals(0, type(1));
        assertEquals(0, color(1));

        // Teams: only for occupied rows, wrapping after 4.
        Play.tap(TEAM_X, ROW_Y[1]);
        // Row 1 is now empty, so its team stays at 0.
        assertEquals(0, team(1));
        // Five taps from team 0 bring row 2 back to 0, so the team value cycles through five
        // values.
        for (int i = 0; i < 5; i++) {
            Play.tap(TEAM_X, ROW_Y[2]);
        }
        assertEquals(0, team(2));
    }

    @Test
    public void startNeedsAnOpponentAndStartsTheChosenBattle() throws Exception {
        menu();
        Play.tap(MENU_X, SINGLE_Y);
        // One tap each puts rows 0 and 1 on team 1, so both players are on the same side.
        Play.tap(TEAM_X, ROW_Y[0]);
        Play.tap(TEAM_X, ROW_Y[1]);
        // With no opponent, Start is disabled and tapping it leaves the setup scene current.
        assertFalse(startEnabled());
        Play.tap(START_X, START_Y);
        assertTrue(scene() instanceof SetupScene);

        // A second tap moves row 1 to team 2, which gives the human an opponent.
        Play.tap(TEAM_X, ROW_Y[1]);
        assertTrue(startEnabled());
        Play.tap(START_X, START_Y);
        assertTrue(scene() instanceof BattleScene);
        assertEquals(GameData.GAME_SINGLE, GameData.gameType);
        // There are three entries although only rows 0 and 1 are occupied; the checks pin the
        // human to team 1 and entry 2 to team 2 and colour 2.
        assertEquals(3, GameData.players.size());
        assertEquals(1, human().team);
        assertEquals(2, GameData.players.get(2).team);
        assertEquals(2, GameData.players.get(2).colorID);
    }

    @Test
    public void aHumanBelowAnEmptyRowIsStillTheHuman() throws Exception {
        menu();
        Play.tap(MENU_X, SINGLE_Y);
        // Two taps cycle row 0 from 1 through 2 to empty, so no human is left, and the empty row 2
        // then takes type 1.
        Play.tap(PLAYER_X, ROW_Y[0]);
        Play.tap(PLAYER_X, ROW_Y[0]);
        Play.tap(PLAYER_X, ROW_Y[2]);
        assertEquals(1, type(2));
        Play.tap(START_X, START_Y);
        // The human is still found and typed as human even though the row above it is empty.
        assertEquals(3, GameData.players.size());
        assertEquals(GameData.PLAYER_HUMAN, human().type);
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        menu();
        Play.tap(MENU_X, SINGLE_Y);
        Play.back();
        assertTrue(scene() instanceof MainMenuScene);
    }
}
