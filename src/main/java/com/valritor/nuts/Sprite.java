package com.valritor.nuts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Lowest level visual element of a scene
 * 
 */
public class Sprite extends Node {

	private Bitmap bitmap;

	public Sprite() {
	}

	public Sprite(final Bitmap bmp) {
		setBitmap(bmp);
	}

	@Override
	public void draw(final Canvas c) {
		// An invisible sprite skips its children too.
		if (visible) {
			// The shared paint's alpha is changed for this draw and restored afterwards, so other
			// users keep their alpha.
			Paint p = ScreenManager.paint;

			// Save the paint alpha value
			int alpha = p.getAlpha();

			// Draw the bitmap
			p.setAlpha(Utilities.round(opacity));
			// The anchor is a fraction of the bitmap size; for example, 0.5 centres it on sceneX
			// and sceneY.
			float x = sceneX - anchorX*bitmap.getWidth();
			float y = sceneY - anchorY*bitmap.getHeight();
			c.drawBitmap(bitmap, x, y, p);
			super.draw(c); // Draw the children

			// Restore the paint's alpha value
			p.setAlpha(alpha);
		}
	}

	public void setBitmap(final Bitmap bmp) {
		// Replace the older bitmap under its lock if one is set
		if (bitmap != null) {
			synchronized (bitmap) {
				bitmap = bmp;
			}
		} else {
			bitmap = bmp; 
		}

		// Always set the size equal to the bitmap size
		setSize(bmp.getWidth(), bmp.getHeight());
	}

}
