/*
 * Tests the Director's scene stack, its tick loop with the wake lock, and a scene's timed events,
 * all under Robolectric. Before each test, engine() clears the engine statics with Reset, gives
 * MainActivity a wake lock and creates a ScreenManager. Ticks only run when idle advances the main
 * looper's clock, so each test controls time exactly. The timed-event test calls visit with
 * explicit times taken from the shadow clock.
 */
package com.valritor.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DirectorTest {

    /**
     * Counts its timed events and tells which last fired.
     */
    static class Counting extends Scene {
        /**
         * Number of timed events received so far.
         */
        int events;
        /**
         * Event type of the most recent event, used to check which one fired.
         */
        int lastEvent;

        @Override
        protected void receiveEvent(int eventType, long lastTime, long now) {
            events++;
            lastEvent = eventType;
        }
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs whatever comes due, which is how
        // Director ticks reach the scene.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void engine() throws Exception {
        Reset.engine();
        Context context = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The tick test checks that the Director holds this lock while running and releases it on
        // pause.
        MainActivity.wakeLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "test");
        new ScreenManager(context);
    }

    @Test
    public void scenesStackAndReplace() {
        Scene first = new Counting(), second = new Counting(), third = new Counting();
        Director.initWithScene(first);
        // A second initWithScene leaves the first scene current, so only the first call after a
        // reset takes effect.
        Director.initWithScene(second);
        assertSame(first, Director.getScene());

        Director.pushScene(second);
        assertSame(second, Director.getScene());
        assertTrue(first.isPaused());
        Director.popScene();
        assertSame(first, Director.getScene());
        assertFalse(first.isPaused());
        // Popping when only the first scene remains keeps it current rather than leaving no scene.
        Director.popScene();
        assertSame(first, Director.getScene());

        Director.replaceScene(third);
        assertSame(third, Director.getScene());
        // replaceScene also hands the new scene to ScreenManager.
        assertSame(third, ScreenManager.scene);
    }

    @Test
    public void ticksStopWhilePausedAndGoOnAfterResume() {
        Counting scene = new Counting();
        Director.initWithScene(scene);
        idle(1000);
        // At least 25 events in one second means a tick every 40 ms or less; the >= allows for
        // extra ticks.
        assertTrue(scene.events >= 25);
        assertTrue(MainActivity.wakeLock.isHeld());

        Director.pause();
        assertFalse(MainActivity.wakeLock.isHeld());
        // Events counted at pause, so the check after idling can prove that no tick ran in
        // between.
        int events = scene.events;
        idle(1000);
        assertEquals(events, scene.events);

        Director.resume();
        assertTrue(MainActivity.wakeLock.isHeld());
        idle(1000);
        // After resume, ticks resume at the same rate.
        assertTrue(scene.events >= events + 25);
    }

    @Test
    public void timedEventsFireOncePerVisitAndShiftOnResume() {
        Counting scene = new Counting();
        long start = ShadowSystem.currentTimeMillis();
        // Event 1 every 100 ms, counted from the shadow clock's start so that the visit times
        // below line up.
        scene.addScheduledEvent(1, 100);
        scene.visit(start + 99);
        assertEquals(0, scene.events);
        // At 250 two periods have passed, but the event fires once, and its next due time counts
        // from this visit: 300 is too soon, 350 fires.
        scene.visit(start + 250);
        assertEquals(1, scene.events);
        scene.visit(start + 300);
        assertEquals(1, scene.events);
        scene.visit(start + 350);
        assertEquals(2, scene.events);
        assertEquals(1, scene.lastEvent);

        // The last event fired at 350, so it is next due at 450; a 500 ms pause moves that to 950,
        // so 800 does nothing and 950 fires.
        scene.pause();
        idle(500);
        scene.resume();
        scene.visit(start + 800);
        assertEquals(2, scene.events);
        scene.visit(start + 950);
        assertEquals(3, scene.events);

        // Once removed, the event no longer fires, even after a long gap.
        scene.removeScheduledEvent(1);
        scene.visit(start + 2000);
        assertEquals(3, scene.events);
    }
}
