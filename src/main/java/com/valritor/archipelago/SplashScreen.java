/*
 * Shows the title scene while sounds and images load on a separate thread. The constructor stacks
 * an ocean background, a compass, the logo and a half-transparent credit label. scheduleEvents
 * registers CB_LOADER with an interval argument of 100. The first receiveEvent call starts the
 * loader thread and records the start time. Later calls wait until the thread has set
 * loadingFinished and minDelay has passed, then unschedule the event and replace this scene with
 * the main menu. The Back key exits the app, and every touch is swallowed.
 */
package com.valritor.archipelago;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Director;
import com.valritor.nuts.Label;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.SoundFactory;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class SplashScreen extends Scene {
    private static final int CB_LOADER = 0;

    /**
     * Both flags are static, so they outlive this instance, and the loader thread starts at most
     * once per process. loadingFinished is volatile because the loader thread writes it while the
     * event thread reads it.
     */
    private static boolean loadingStarted = false;
    private static volatile boolean loadingFinished = false;
    private Label creditLabel;
    /**
     * Minimum time, in the units of the event timestamps, before the menu may appear. If the first
     * event arrives at now=1000, the switch happens at the first event after 5000, provided
     * loading is done by then.
     */
    private int minDelay = 4000;
    private static long startTime;

    public SplashScreen() {
        // background
        Sprite sprite = new Sprite(ImageFactory.ocean);
        sprite.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
        // Children are kept sorted by z and drawn in that order, so the background at z 0 is drawn
        // under the z 2 and z 3 layers.
        addChild(sprite, 0);

        // compass
        sprite = new Sprite(ImageFactory.compass);
        // An anchor of (1, 1) makes the position mark the sprite's right and bottom edges. The
        // compass therefore sits 15 scaled units inside the bottom-right corner.
        sprite.setAnchorPoint(1, 1);
        sprite.setPosition(ScreenManager.screenWidth - 15 * ScreenManager.scaleX, ScreenManager.screenHeight - 15 * ScreenManager.scaleY);
        addChild(sprite, 2);

        // logo
        sprite = new Sprite(ImageFactory.archipelago);
        sprite.setPosition(ScreenManager.screenWidth / 2, 0.45f * ScreenManager.screenHeight);
        addChild(sprite, 2);

        // music credit
        Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
        int fontSize = Utilities.round(12 * ScreenManager.scaleFactor);
        String credit = ArchipelagoActivity.sharedInstance.getResources().getString(R.string.music_by) + ArchipelagoActivity.sharedInstance.getResources().getString(R.string.kevin);
        creditLabel = new Label(credit, tf, fontSize, Color.WHITE);
        // The label's centre sits 1.75 font sizes above the bottom edge; with fontSize 24 that is
        // 42 units up.
        creditLabel.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight - fontSize * 1.75f);
        creditLabel.opacity = 127;
        addChild(creditLabel, 3);
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArchipelagoActivity.sharedInstance.onExit();
            handled = true;
        }

        return handled;
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        // eat all touch input while loading
        return true;
    }

    @Override
    protected void receiveEvent(int eventID, long lastTime, long now) {
        super.receiveEvent(eventID, lastTime, now);

        // receiveEvent does not check eventID, so whichever event arrives first starts loading.
        if (!loadingStarted) {
            loadingStarted = true;
            startTime = now;

            // load sounds and images in the background
            new Thread() {
                @Override
                public void run() {
                    // Order matters. The sound system is initialised before sounds load and music
                    // plays, and the finished flag is set only after images load, so the menu
                    // never starts without them.
                    SoundFactory.init();
                    ArchipelagoActivity.loadSounds();
                    SoundFactory.playMusic();
                    ImageFactory.loadImages();

                    loadingFinished = true;
                }
            }.start();
        } else if (loadingFinished && now > startTime + minDelay) {
            // Unscheduling first stops further loader events from reaching this scene once it is
            // replaced.
            removeScheduledEvent(CB_LOADER);

            Director.replaceScene(new MainMenuScene());
        }
    }

    @Override
    protected void scheduleEvents() {
        super.scheduleEvents();
        addScheduledEvent(CB_LOADER, 100);
    }
}
