/*
 * Checks the pause screen, reached by back or by leaving the foreground. The battle stops while
 * paused and comes back as the same scene. Restart builds a new BattleScene from the starting
 * islands, and exit returns to the main menu.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valritor.nuts.Scene;

import org.junit.Test;

public class PauseSceneTest extends Harness {
    // Centres of the pause screen's buttons.
    static final float X = 212.3f, RESUME_Y = 195.8f, RESTART_Y = 269.2f, EXIT_Y = 342.6f;

    @Test
    public void backPausesTheBattleAndBackReturnsToIt() throws Exception {
        menu();
        tutorial(0);
        Scene battle = scene();
        Play.back();
        assertTrue(scene() instanceof PauseScene);
        pass(5000);
        // Tutorial stage 0 starts island 0 at 42, and five paused seconds add nothing.
        assertEquals(42, island(0).troopCount());
        Play.back();
        assertSame(battle, scene());
        pass(5000);
        assertTrue(island(0).troopCount() > 42);
    }

    @Test
    public void leavingTheForegroundPausesAndResumeReturns() throws Exception {
        menu();
        tutorial(0);
        Scene battle = scene();
        Play.controller.pause().stop();
        assertTrue(scene() instanceof PauseScene);
        // Coming back to the foreground keeps the pause screen; only the resume button returns to
        // the battle.
        Play.controller.restart().resume();
        assertTrue(scene() instanceof PauseScene);
        Play.tap(X, RESUME_Y);
        assertSame(battle, scene());
    }

    @Test
    public void restartRestoresTheIslands() throws Exception {
        menu();
        tutorial(0);
        Scene battle = scene();
        tap(island(0));
        tap(island(1));
        pass(1000);
        Play.back();
        Play.tap(X, RESTART_Y);
        assertTrue(scene() instanceof BattleScene);
        assertNotSame(battle, scene());
        assertTrue(planes().isEmpty());
        assertEquals(42, island(0).troopCount());
        // What the taps before the restart left on island 1 must be gone, so it carries no
        // Crosshair child.
        assertTrue(children(island(1)).stream().noneMatch(node -> node instanceof Crosshair));
    }

    @Test
    public void exitGoesToTheMenu() throws Exception {
        menu();
        tutorial(0);
        Play.back();
        Play.tap(X, EXIT_Y);
        assertTrue(scene() instanceof MainMenuScene);
    }
}
