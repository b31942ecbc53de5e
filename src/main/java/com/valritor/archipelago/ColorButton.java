/*
 * A button that shows a colored bubble from ImageFactory.bubble at its center; the bubble sprite
 * is created once and only its bitmap is swapped when the color ID changes.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;

import com.valritor.nuts.Button;
import com.valritor.nuts.Sprite;

public class ColorButton extends Button {

	private Sprite bubble;
	int colorID = -1;

	public ColorButton(float x, float y, Bitmap bitmap, int color) {
		super(x, y, bitmap);
		setColor(color);
	}

	void setColor(int color) {
		if (colorID != color) {
			colorID = color;
			if (bubble == null) {
				bubble = new Sprite(ImageFactory.bubble[colorID]);
				bubble.setPosition(getWidth() / 2, getHeight() / 2);
				addChild(bubble);
			} else
				bubble.setBitmap(ImageFactory.bubble[colorID]);
		}
	}
}
