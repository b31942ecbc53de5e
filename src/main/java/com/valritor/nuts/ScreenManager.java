/*
 * The current scene is hosted in this Android view: onDraw draws it, and key and touch events go
 * to it first, falling back to the default View handling when it returns false. onSizeChanged sets
 * the shared static screen size, scale factors and margins that other classes read, then tells the
 * main activity the screen is ready. sharedInstance points to the most recently constructed view.
 */
package com.valritor.nuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class ScreenManager extends View {

	// Static members
	private static final boolean SHOW_FPS = false;

	// Public static members
	public static Paint paint = new Paint();

	public static float scaleFactor = 1.0f;
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	public static float avgScale = 1.0f;

	public static int sideMargin = 0;
	public static int verticalMargin = 0;

	public static int screenWidth;
	public static int screenHeight;

	static Scene scene;

	static ScreenManager sharedInstance;

	long old_now;
	long renderingTime = 0;


	private int fpsIndex = 0;
	/**
	 * Ring of the last ten per-frame FPS samples, averaged for the on-screen counter.
	 */
	private int[] fpsHistory = new int[10];

	public ScreenManager(Context context) {
		super(context);
		sharedInstance = this;
		setFocusableInTouchMode(true);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas c) {

		long now = System.currentTimeMillis();

		if (scene != null) {
			scene.draw(c);
		}

		if (SHOW_FPS) {
			// FPS code
			fpsIndex++;
			if (fpsIndex >= fpsHistory.length)
				fpsIndex = 0;

			// e.g. 40 ms between frames gives a sample of 25.
			fpsHistory[fpsIndex] = (int) (1000f/((float)(now - old_now)));
			int fps = 0;
			for (int i = 0; i < fpsHistory.length; i++) {
				fps += fpsHistory[i];
			}
			fps /= fpsHistory.length;
			c.drawText("" + fps, 10, 10, paint);
		}
		renderingTime = System.currentTimeMillis() - now;
		// old_now marks when this frame's drawing finished, so the next sample is measured from
		// then.
		old_now = now + renderingTime;
	}


	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		if (scene != null && scene.onKeyDown(keyCode, event))
			return true;	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boolean landscape = w > h;

		// The design size is 480x320 in landscape and 320x480 in portrait.
		float desiredWidth = landscape ? 480f : 320f;
		float desiredHeight = landscape ? 320f : 480f;

		screenWidth = w;
		screenHeight = h;

		scaleX = screenWidth / desiredWidth;
		scaleY = screenHeight / desiredHeight;
		// e.g. 800x480 in landscape gives scaleX 1.667, scaleY 1.5, scaleFactor 1.5 and avgScale
		// 1.583.
		scaleFactor = Math.min(scaleX, scaleY);
		avgScale = (scaleX + scaleY)/2;
		// The margins center the uniformly scaled design area; for 800x480, sideMargin is (800 -
		// 720) / 2 = 40 and verticalMargin is 0.
		sideMargin = (int) ((screenWidth - desiredWidth*scaleFactor) / 2);
		verticalMargin = (int) ((screenHeight - desiredHeight*scaleFactor) / 2);

		// Notify main activity that screen characteristics are set
		MainActivity.sharedInstance.onScreenReady();
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if (scene != null && scene.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}
}
