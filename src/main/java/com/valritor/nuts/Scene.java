/*
 * Scene is a root node sized to the full screen that runs timed events. addScheduledEvent stores
 * an interval in milliseconds and a start time for each event id. visit, given the current time,
 * calls receiveEvent for each event whose interval has passed and then records that time. pause
 * and resume together move the recorded times past the paused span. scheduleEvents registers the
 * step event, and receiveEvent turns it into step calls with the elapsed milliseconds.
 */
package com.valritor.nuts;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Hashtable;

public class Scene extends Node {
	
	/**
	 * Event id that receiveEvent maps to step().
	 */
	private static final int STEP_EVENT = -100;	

	Hashtable<Integer, Integer> scheduledEvents = new Hashtable<Integer, Integer>();
	Hashtable<Integer, Long> lastEventTime = new Hashtable<Integer, Long>();
	boolean paused = false;
	long pausedTime;

	public Scene() {
		super();
		setSize(ScreenManager.screenWidth, ScreenManager.screenHeight);
		setPosition(0, 0);
		setAnchorPoint(0, 0);
	}
	
	/**
	 * Adding an id that already exists replaces its interval and restarts its timer from now.
	 */
	protected void addScheduledEvent(int ev, int limit) {
		scheduledEvents.put(ev, limit);
		lastEventTime.put(ev, System.currentTimeMillis());
	}
	
	void clearScheduledEvents() {
		scheduledEvents.clear();
		lastEventTime.clear();
	}

	protected boolean isPaused() {
		return paused;
	}

	protected boolean onKeyDown(int keyCode, final KeyEvent event) {
		return false;
	}

	boolean onKeyRepeat(int keyCode) {
		return false;
	}

	protected boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	void pause() {
		paused = true;
		pausedTime = System.currentTimeMillis();
	}

	protected void receiveEvent(int eventType, long lastTime, long now) {
		if (eventType == STEP_EVENT) {
			step((int) (now - lastTime));
		}
	}
	
	protected void removeScheduledEvent(int ev) {
		scheduledEvents.remove(Integer.valueOf(ev));
		lastEventTime.remove(Integer.valueOf(ev));
	}


	/**
	 * Adding the pause length to each last time stops the events from all firing at once on
	 * resume; e.g. a 33 ms event last fired at 1000 and paused for 5000 ms next fires at 6033 or
	 * later.
	 */
	void resume() {
		long elapsedT = System.currentTimeMillis() - pausedTime;
		for (Enumeration<Integer> e = lastEventTime.keys(); e.hasMoreElements();) {
			Integer ev = e.nextElement();
			long last = lastEventTime.get(ev).longValue();
			lastEventTime.put(ev, new Long(last + elapsedT));
		}
		paused = false;
	}

	protected void scheduleEvents() {
		// At 30 fps the interval is 33 ms, because the cast truncates 33.3.
		addScheduledEvent(STEP_EVENT, (int) (1000f / Director.getNormalFPS())); // Call the step method at the normal frame rate
	}
	
	void visit (long now) {
		for (Enumeration<Integer> e = scheduledEvents.keys(); e.hasMoreElements();) {
			Integer evInt = e.nextElement();
			Integer intervalInt = scheduledEvents.get(evInt);
			if (intervalInt != null) {
				int interval = intervalInt.intValue();
				long last = lastEventTime.get(evInt).longValue();
				if (now >= (last + interval)) {					
					// Passing last lets step get the real elapsed time, which can be longer than
					// the interval when visit runs late.
					receiveEvent(evInt.intValue(), last, now);
					if (lastEventTime.get(evInt) != null)	// Check if it was removed while in receiveEvent
						lastEventTime.put(evInt, new Long(now));
				}
			}
		}
	}

}
