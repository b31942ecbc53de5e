/*
 * A hidden-by-default node that, when visible, fills its bounds with translucent white using the
 * shared ScreenManager paint and then resets that paint's alpha to 255.
 */
package com.valritor.archipelago;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valritor.nuts.Node;
import com.valritor.nuts.ScreenManager;

public class Selection extends Node {
	
	Selection() {
		setAnchorPoint(0.0f, 0.0f);
		visible = false;
	}

	@Override
	public void draw(Canvas canvas) {
		if(visible) {
			final Paint p = ScreenManager.paint;
			p.setColor(0x55ffffff);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(sceneX, sceneY, sceneX + getWidth(), sceneY + getHeight(), p);
			p.setAlpha(255);
		}
	}

}
