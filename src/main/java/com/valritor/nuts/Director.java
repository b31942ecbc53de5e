/*
 * Drives the frame loop through a Handler on the calling thread. tick visits the current scene
 * unless it is paused, invalidates the ScreenManager view, then reposts itself so frames are
 * spaced about TICK_DELAY milliseconds apart after subtracting the rendering time. The Director
 * holds the current scene plus a stack used by pushScene and popScene. Each scene change stops the
 * pending tick, installs the new scene in ScreenManager and starts ticking again. pause and resume
 * switch between 4 fps and the normal rate and release or acquire the wake lock. initWithScene
 * must run first, because the other methods use sharedInstance.
 */
package com.valritor.nuts;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public class Director {
    static final boolean DEBUG_MODE = false;
    /**
     * At 4 fps, TICK_DELAY becomes 1000 / 4 = 250 ms.
     */
    static private final int PAUSED_FPS = 4;
    static private int NORMAL_FPS = 60;
    static public Director sharedInstance;
    static Scene scene;

    static Vector<Scene> sceneStack = new Vector<Scene>();

    static private long lastTickTime;
    /**
     * Milliseconds between frames. 60 fps gives 1000 / 60 = 16 by integer division.
     */
    static private int TICK_DELAY;


    public static int getNormalFPS() {
        return NORMAL_FPS;
    }

    public static Scene getScene() {
        return scene;
    }

    public static void initWithScene(Scene scene) {
        if (sharedInstance == null) {
            sharedInstance = new Director();
            // The rate is set before the first scene, so the first tick already uses the normal
            // delay.
            setFPS(NORMAL_FPS);
            replaceScene(scene);
            sharedInstance.startTickThread();
        }
    }

    /**
     * Pausing does not stop ticking. Frames are still rendered at the slower rate, but the scene's
     * logic is skipped.
     */
    public static void pause() {
        if (MainActivity.wakeLock.isHeld()) {
            MainActivity.wakeLock.release();
        }

        if (scene != null) {
            scene.pause();
        }

        setFPS(PAUSED_FPS);
    }

    /**
     * Restores the most recently pushed scene and resumes it. Its events are not scheduled again.
     * An empty stack leaves everything unchanged.
     */
    public static void popScene() {
        int size = sceneStack.size();
        if (size > 0) {
            Scene lastScene = sceneStack.elementAt(size - 1);

            if (sharedInstance.tickHandler != null) {
                sharedInstance.tickHandler.stop();
            }

            scene = lastScene;
            ScreenManager.scene = scene;
            sceneStack.removeElementAt(size - 1);
            scene.resume();

            sharedInstance.startTickThread();
        }
    }

    /**
     * Needs a current scene: that scene is paused and kept on the stack so popScene can return to
     * it.
     */
    public static void pushScene(Scene scene) {
        Director.scene.pause();
        sceneStack.addElement(Director.scene);
        replaceScene(scene);
    }

    /**
     * Clears the queued tick, then startTickThread calls tick directly on the new scene. That call
     * only renders if TICK_DELAY has passed since the last frame; otherwise it just queues the
     * next one.
     */
    public static void replaceScene(Scene newScene) {
        if (sharedInstance.tickHandler != null) {
            sharedInstance.tickHandler.stop();
        }

        scene = newScene;
        scene.scheduleEvents();
        ScreenManager.scene = scene;

        sharedInstance.startTickThread();
    }

    public static void resume() {
        if (scene != null && scene.paused) {
            if (!MainActivity.wakeLock.isHeld()) {
                MainActivity.wakeLock.acquire();
            }

            scene.resume();
            setFPS(NORMAL_FPS);
        }
    }

    /**
     * Integer division: fps 0 throws ArithmeticException, and rates above 1000 give a zero delay.
     */
    public static void setFPS(int fps) {
        TICK_DELAY = 1000 / fps;
    }

    public static void setNormalFPS(int fps) {
        NORMAL_FPS = fps;

        // While paused, the new rate is only stored; resume applies it.
        if (scene == null || !scene.paused) {
            setFPS(NORMAL_FPS);
        }
    }

    TickHandler tickHandler;

    void startTickThread() {
        if (!MainActivity.wakeLock.isHeld()) {
            MainActivity.wakeLock.acquire();
        }

        if (tickHandler == null) {
            tickHandler = new TickHandler();
        }

        tick();
    }

    public void stopTickThread() {
        if (MainActivity.wakeLock.isHeld()) {
            MainActivity.wakeLock.release();
        }

        if (tickHandler != null) {
            tickHandler.stop();
        }
    }

    /**
     * Example with TICK_DELAY 16: if visiting and invalidating take 3 ms and renderingTime is 5,
     * the next tick is queued in 8 ms. An early call with 10 ms elapsed renders nothing and waits
     * 6 ms. Negative waits become 0.
     */
    public void tick() {
        long now, sleepTime;

        if (scene != null) {
            now = System.currentTimeMillis();

            long elapsedTime = now - lastTickTime;

            if (elapsedTime >= TICK_DELAY) {
                lastTickTime = now;

                // only update logic if the game is not paused
                // always render the current frame
                if (!scene.paused) {
                    scene.visit(now);
                }

                // always render
                ScreenManager.sharedInstance.invalidate();

                now = System.currentTimeMillis();
                sleepTime = TICK_DELAY - ScreenManager.sharedInstance.renderingTime - (now - lastTickTime);
            } else {
                sleepTime = TICK_DELAY - elapsedTime;
            }

            if (sleepTime > 0) {
                tickHandler.sleep(sleepTime);
            } else {
                tickHandler.sleep(0);
            }
        }
    }

    /**
     * Uses one message code, 0. sleep removes any queued tick before posting a new one, so at most
     * one tick is pending.
     */
    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            tick();
        }

        public void sleep(long delay) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }

        public void stop() {
            removeMessages(0);
        }
    }
}
