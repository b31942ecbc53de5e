package com.valritor.nuts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Sprite whose own bitmap is the contour; the fill bitmap is drawn over it, cropped from the left
 * to the value's share of its width.
 */
public class ProgressBar extends Sprite {

	private Rect			destRect;
	private Rect			srcRect;

	private Bitmap			bar;
	private Label	percentage;
	private float			minValue;
	private float			maxValue;
	private float			value;

	public ProgressBar(float value, float minValue, float maxValue, float width, float height, int strokeColor, int fillColor, int opacity) {
		// Draw bitmaps
		Paint paint = new Paint();
		// The contour is stroked 2 px wide. The fill below is inset 3 px on each side, so the
		// outline stays visible around it.
		Bitmap contour = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(contour);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setAlpha(opacity);
		c.drawRoundRect(new RectF(0, 0, width, height), 4*ScreenManager.scaleFactor, 4*ScreenManager.scaleFactor, paint);
		// The fill bitmap is the same size as the contour, so cropping it from the left shows the
		// filled share at full height.
		Bitmap fill = Bitmap.createBitmap(contour.getWidth(), contour.getHeight(), Bitmap.Config.ARGB_8888);
		c = new Canvas(fill);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		paint.setAlpha(opacity);
		c.drawRoundRect(new RectF(3, 3, width - 3, height - 3), 2*ScreenManager.scaleFactor, 2*ScreenManager.scaleFactor, paint);
		
		// Create progres bar
		initProgressBar(value, minValue, maxValue, contour, fill);
	}
	
	public ProgressBar(float value, float minValue, float maxValue, Bitmap contour, Bitmap bar) {
		// Create progres bar
		initProgressBar(value, minValue, maxValue, contour, bar);
	}

	private void initProgressBar(float value, float minValue, float maxValue, Bitmap contour, Bitmap bar) {
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		destRect = new Rect();
		srcRect = new Rect();
		setBitmap(contour);
		this.bar = bar;
		// Only srcRect.right ever changes after this; left, top and bottom stay fixed.
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.bottom = this.bar.getHeight();
		setDrawingRectangles();
	}

	// Updates the destRect & srcRect when either the value or the position of the bar change
	private void setDrawingRectangles() {
		destRect.left = Utilities.round(sceneX - anchorX*getWidth());
		destRect.top = Utilities.round(sceneY - anchorY*getHeight());
		// Example: value 25, range 0..100, bar 200 px wide gives delta 50, so the left 50 px of
		// the fill are drawn; value 75 in 50..150 gives the same.
		float delta = Utilities.round(((value - minValue) / (maxValue - minValue)) * bar.getWidth());
		destRect.right = (int) (destRect.left + delta);
		destRect.bottom = destRect.top + bar.getHeight();
		srcRect.right = (int) delta;
	}
	
	// Updates the percentage label
	private void setPercentageLabelText() {
		if (percentage != null) {
			float range = maxValue - minValue;
			// A zero range shows "0%" instead of dividing by zero.
			String str = (range == 0) ? "0%" : Math.round(((value - minValue) / range)*100) + "%";
			percentage.setString(str);
		}		
	}
	
	@Override
	public void draw(Canvas c) {
		super.draw(c);
		c.drawBitmap(bar, srcRect, destRect, null);
		if (percentage != null)
			percentage.draw(c);
	}

	// Steps the value of the progress measurement. Returns true if the bar is
	// full after the step (value == maxValue).
	public boolean filledAfterStep(float step) {
		value += step;
		// An overshooting step is clamped to maxValue and reports full; there is no lower clamp
		// here.
		if (value >= maxValue) {
			value = maxValue;
			setDrawingRectangles();
			setPercentageLabelText();
			return true;
		} else {
			setDrawingRectangles();
			setPercentageLabelText();
			return false;
		}
	}

	@Override
	public void setAnchorPoint(float ax, float ay) {
		super.setAnchorPoint(ax, ay);
		setDrawingRectangles();
		// destRect is refreshed first so the label centres on the new position.
		if (percentage != null)
			percentage.setPosition(destRect.left + getWidth()/2.0f, destRect.exactCenterY());
	}

	/**
	 * The label is positioned only by later setPosition or setAnchorPoint calls.
	 */
	public void setPercentageLabel(Typeface f, float size, int color) {
		percentage = new Label("", f, Math.round(size), color);
		setPercentageLabelText();
	}

	@Override
	public void setPosition (float x, float y) {
		super.setPosition(x, y);
		setDrawingRectangles();
		if (percentage != null)
			percentage.setPosition(destRect.left + getWidth()/2.0f, destRect.exactCenterY());
	}

	// Sets the value of the progress measurement (between minValue and maxValue).
	public void setValue(float val) {
		value = Utilities.clampf(val, minValue, maxValue);
		setDrawingRectangles();
		setPercentageLabelText();
	}

}
