/*
 * A round game object drawn as a sprite, with a translucent disc in its owner's color and a yellow
 * whole-number troop label added as children. Hit tests measure straight-line distance from its
 * position against its radius, and instances sort by the distance field. setPlayer rebuilds the
 * disc only when the owner's color ID changes, and setTroops rewrites the label only when the
 * whole-number troop count changes.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.valritor.nuts.Label;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class CircularActor extends Sprite implements Comparable<CircularActor> {

	float radius;
	Player player;
	float distance;

	private final float CIRCLE_SIZE = 25 * ScreenManager.scaleFactor;
	private static final Typeface numberFont = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private static final int fontSize = Utilities.round(12 * ScreenManager.scaleFactor);
    private Sprite colorCircle;
    private Label troopLabel;
    private int labelNumber = -1;
    protected float troops;

	@Override
	public int compareTo(CircularActor anotherActor) {
		// The float difference is mapped to -1, 0 or 1 instead of being cast, so a gap of 0.4
		// still orders the two actors rather than truncating to 0.
		float diff = this.distance - anotherActor.distance;
		return diff < 0 ? -1 : diff > 0 ? 1 : 0;
	}

	@Override
	public boolean containsPoint(float x, float y) {
		return distanceToPoint(x, y) <= radius;
	}

	float distanceToPoint(float x, float y) {
		return (float) Math.sqrt((this.x - x) * (this.x - x) + (this.y - y) * (this.y - y));
	}

	boolean intersectsCircle(float x, float y, float r) {
		return distanceToPoint(x, y) <= radius + r;
	}

	void setPlayer(Player player) {
		// -1 stands for "no previous owner", so the first call with a real color ID builds the
		// disc.
		int prevColor = this.player == null ? -1 : this.player.colorID;
		this.player = player;
		if (prevColor != this.player.colorID) {
			if (colorCircle != null)
				removeChild(colorCircle);
			Bitmap b = Bitmap.createBitmap(Utilities.round(CIRCLE_SIZE), Utilities.round(CIRCLE_SIZE), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The Paint is shared through ScreenManager, so any alpha changed here must be
			// restored before returning.
			Paint p = ScreenManager.paint;
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setColor(GameData.PLAYER_COLOR[this.player.colorID]);
			// An alpha of 102 out of 255 gives about 40% opacity, so the island shows through the
			// colored disc.
			p.setAlpha(102);
			c.drawCircle(CIRCLE_SIZE / 2, CIRCLE_SIZE / 2, CIRCLE_SIZE / 2, p);
			p.setAlpha(255);
			colorCircle = new Sprite(b);
			colorCircle.setPosition(getWidth() / 2, getHeight() / 2);
			addChild(colorCircle, 1);
		}
	}

	void setTroops(float troops) {
		this.troops = troops;
		// The cast truncates, so 12.9 troops shows as 12, and labelNumber starting at -1 makes the
		// first call create the label.
		int wholeTroops = (int) troops;
		if (labelNumber != wholeTroops) {
			labelNumber = wholeTroops;
			if (troopLabel == null) {
				troopLabel = new Label(String.valueOf(labelNumber), numberFont, fontSize, Color.YELLOW);
				troopLabel.setPosition(getWidth() / 2, getHeight() / 2);
				addChild(troopLabel, 2);
			} else
				troopLabel.setString(String.valueOf(labelNumber));
		}
	}

	int troopCount() {
		return (int) troops;
	}

}
