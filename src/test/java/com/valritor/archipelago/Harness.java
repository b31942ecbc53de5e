package com.valritor.archipelago;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.valritor.nuts.Director;
import com.valritor.nuts.Node;
import com.valritor.nuts.Reset;
import com.valritor.nuts.Scene;
import com.valritor.nuts.Sprite;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game as ArchipelagoActivity joins it, on the 320x470 view that Robolectric lays out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Harness {
    // Centres of the main menu's buttons.
    static final float MENU_X = 160, CAMPAIGN_Y = 176, SINGLE_Y = 235, TUTORIAL_Y = 294, EXIT_Y = 352;

    ArchipelagoActivity activity;

    @Before
    public void newProcess() throws Exception {
        Reset.engine();
        Field started = SplashScreen.class.getDeclaredField("loadingStarted");
        Field finished = SplashScreen.class.getDeclaredField("loadingFinished");
        started.setAccessible(true);
        finished.setAccessible(true);
        started.setBoolean(null, false);
        finished.setBoolean(null, false);
    }

    /**
     * Launches the game and lets time pass, with real time for the splash's loading thread, until
     * the main menu shows. GameData is first used then, as in the game, since its constants
     * follow the screen's size.
     */
    void menu() throws Exception {
        activity = Play.launch();
        toMenu();
        GameData.players.clear();
        GameData.clearIslands();
    }

    static void toMenu() throws Exception {
        for (int i = 0; i < 3000 && !(scene() instanceof MainMenuScene); i++) {
            Play.pass(100, 100, 10);
        }
        assertTrue(scene() instanceof MainMenuScene);
    }

    static Scene scene() {
        return Director.getScene();
    }

    static SharedPreferences prefs() {
        return ArchipelagoActivity.sharedPreferences;
    }

    static void pass(long ms) throws InterruptedException {
        Play.pass(ms, 100, 0);
    }

    /**
     * Starts the tutorial from the menu at the given stage.
     */
    void tutorial(int stage) {
        prefs().edit().putInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, stage).commit();
        Play.tap(MENU_X, TUTORIAL_Y);
    }

    static Island island(int index) {
        return GameData.islands.get(index);
    }

    static Player human() {
        return GameData.players.get(GameData.humanPlayerIndex);
    }

    /**
     * Gives every island to the human, or to player 2, and lets the score check end the battle.
     */
    static void finish(boolean won) throws Exception {
        Player owner = won ? human() : GameData.players.get(2);
        for (Island island : GameData.islands) {
            island.setPlayer(owner);
        }
        pass(1100);
        assertTrue(scene() instanceof ScoreScene);
    }

    static void tap(Node node) {
        Play.tap(node.getX(), node.getY());
    }

    static Object field(Object target, Class<?> type, String name) throws Exception {
        return Reset.field(target, type, name);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Plane> planes() throws Exception {
        return (ArrayList<Plane>) field(scene(), BattleScene.class, "planes");
    }

    @SuppressWarnings("unchecked")
    static List<Node> children(Node node) throws Exception {
        return (List<Node>) field(node, Node.class, "children");
    }

    /**
     * True when the sprite shows the same pixels as the expected one, such as a label built with
     * the text it should show.
     */
    static boolean shows(Sprite sprite, Sprite expected) throws Exception {
        return ((Bitmap) field(sprite, Sprite.class, "bitmap")).sameAs((Bitmap) field(expected, Sprite.class, "bitmap"));
    }

    static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * Not instrumented: Robolectric's hooks in its methods would call it again.
     */
    @DoNotInstrument
    static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }
    }

    /**
     * Runs the action with System.exit turned into an Exit; returns its status, or null when the
     * action did not exit.
     */
    static Integer exitStatus(Runnable action) {
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(null);
        }
    }
}
