/*
 * Launches ArchipelagoActivity through a Robolectric ActivityController and feeds it input: touch
 * events to the game view, back key events, options menu calls and looper time, plus a bitmap of
 * the drawn view. The controller and the cached menu are static, so the Harness tests share them
 * with the play test, and launch must run before any other method. The play test reads
 * comma-separated steps from a system property, runs each one, idles the looper and prints the
 * scene Director then holds.
 */
package com.valritor.archipelago;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valritor.nuts.Director;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game in its host, Robolectric, as the launcher does, and carries out the steps given
 * in -Dsteps="..." (see README.md), printing the scene that runs after each one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * Set by launch; every other method goes through the activity it holds.
     */
    static ActivityController<ArchipelagoActivity> controller;
    /**
     * Kept between openMenu calls and dropped on each launch, because it belongs to the activity
     * that created it.
     */
    private static Menu menu;

    /**
     * Launches the activity as the launcher does; Robolectric decodes no audio, so MediaPlayer
     * gets its media info here.
     */
    static ArchipelagoActivity launch() {
        // Every data source reports 1000 ms of duration and no preparation delay, so players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        menu = null;
        controller = Robolectric.buildActivity(ArchipelagoActivity.class).setup();
        return controller.get();
    }

    static View gameView() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Touches and screenshots go to this first child of the content frame rather than to the
        // activity.
        return content.getChildAt(0);
    }

    /**
     * Moves the main looper by ms, each step also giving other threads real time.
     */
    static void pass(long ms, long step, long sleep) throws InterruptedException {
        // The last step is clipped to what remains, so pass(250, 100, 0) idles 100, 100 and 50 ms.
        // The sleep comes before each step, so other threads get real time before the looper
        // moves.
        for (long done = 0; done < ms; done += step) {
            Thread.sleep(sleep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
        }
    }

    static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; the view receives the event
        // directly.
        gameView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    static void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // A single move straight to the end point forms the box; no points in between are sent.
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    static void back() {
        // Both down and up are sent, as a real key press gives both.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Opens the options menu as the system does: created once, prepared each time it opens.
     */
    static Menu openMenu() {
        ArchipelagoActivity activity = controller.get();
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        }
        // Preparing on every open lets titles follow the current state, such as the sound item
        // flipping between enable and disable.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static void pick(int id) {
        // Going through openMenu creates and prepares the menu first, so the item exists with its
        // current title.
        controller.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, openMenu().findItem(id));
    }

    static Bitmap shot() {
        View view = gameView();
        // The bitmap takes the view's laid-out size; Bitmap.createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void play() throws Exception {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Any dialog shown at launch has its message printed before the steps run.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        System.out.println("start: " + Director.getScene().getClass().getSimpleName());

        // An unset property yields one empty step, which the empty case skips; "wait 500, tap 160
        // 176" runs as two steps.
        for (String step : System.getProperty("steps", "").split(",")) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
                case "":
                    continue;
                case "wait":
                    // Wait moves 16 ms at a time with 16 ms of real sleep, so threads get about as
                    // much real time as the looper moves.
                    pass(Long.parseLong(word[1]), 16, 16);
                    break;
                case "tap":
                    tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    break;
                case "drag":
                    drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]), Float.parseFloat(word[4]));
                    break;
                case "back":
                    back();
                    break;
                case "menu":
                    if (word.length > 1) {
                        pick(Integer.parseInt(word[1]));
                    } else {
                        Menu options = openMenu();
                        for (int i = 0; i < options.size(); i++) {
                            MenuItem item = options.getItem(i);
                            System.out.println("  menu " + item.getItemId() + ": " + item.getTitle());
                        }
                    }
                    break;
                case "pause":
                    controller.pause().stop();
                    break;
                case "resume":
                    controller.restart().resume();
                    break;
                case "shot":
                    // The screenshot is written as a PNG to the path given as the step's second
                    // word.
                    try (FileOutputStream out = new FileOutputStream(word[1])) {
                        shot().compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // Idling runs the work the step posted before the scene is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(step.trim() + ": " + Director.getScene().getClass().getSimpleName());
        }
    }
}
