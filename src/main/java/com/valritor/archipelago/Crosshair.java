/*
 * A dashed-circle marker that shrinks, then fades out and removes itself. Each step cuts the
 * radius by 20% of the starting radius per second. After 800 ms the step adds the fade action, and
 * once that action reports done the crosshair detaches from its parent. draw strokes the ring and
 * four short inward ticks with the shared paint.
 */
package com.valritor.archipelago;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valritor.nuts.FadeAction;
import com.valritor.nuts.Node;
import com.valritor.nuts.ScreenManager;

public class Crosshair extends Node {

	private float radius;
	private int color;
	private float shrinkRate;
	private int elapsedTime = 0;
	private static final float stroke = 2 * ScreenManager.scaleFactor;
	private static final float dash = 8 * ScreenManager.scaleFactor;
	private static final FadeAction fadeAction = new FadeAction(-100, 0);
	private boolean fadeAdded = false;

	public Crosshair(float x, float y, float radius, int color) {
		setPosition(x, y);
		this.radius = radius;
		// For example, a starting radius of 50 shrinks by 10 per second, so it is 42 when the fade
		// begins at 800 ms.
		shrinkRate = 0.2f * radius;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		Paint p = ScreenManager.paint;
		p.setColor(color);
		p.setAlpha((int) (opacity));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(stroke);
		canvas.drawCircle(sceneX, sceneY, radius, p);
		canvas.drawLine(sceneX - radius, sceneY, sceneX - radius + dash, sceneY, p);
		canvas.drawLine(sceneX + radius - dash, sceneY, sceneX + radius, sceneY, p);
		canvas.drawLine(sceneX, sceneY - radius, sceneX, sceneY - radius + dash, p);
		canvas.drawLine(sceneX, sceneY + radius - dash, sceneX, sceneY + radius, p);
		// The paint is shared, so alpha and stroke width go back to their defaults for whoever
		// draws next.
		p.setAlpha(255);
		p.setStrokeWidth(1);
	}

	@Override
	public void step(int dt) {
		elapsedTime += dt;
		radius -= shrinkRate * dt / 1000f;
		// The fade starts after 800 ms. fadeAdded limits this to a single add.
		if (elapsedTime > 800 && !fadeAdded) {
			addAction(fadeAction);
			fadeAdded = true;
		}
		boolean done = fadeAction.isDone(this, dt);
		super.step(dt);
		// Removal comes after super.step, so the action and the node are dropped only once this
		// frame's update has run.
		if (done) {
			removeAction(fadeAction);
			parent.removeChild(this);
		}
	}
}
