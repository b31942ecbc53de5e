/*
 * An owned island. It builds its bitmap by drawing the shared island drawable at a random
 * rotation, refills troops over time when its owner is not neutral, and shows or hides a cached
 * yellow selection ring. removeCrosshair strips every Crosshair child.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class Island extends CircularActor {

    int maxTroops;
    /**
     * The number of seconds an owned island takes to go from empty to maxTroops.
     */
    static final int SEC_TO_FILL = 60;
    private Sprite selector;
    private boolean selected = false;
    IslandData adjustedForIncoming;
    
    /**
     * radius must be set before makeIslandBitmap, and the bitmap before setPlayer and setTroops,
     * which center their children using getWidth and getHeight.
     */
    Island(float x, float y, float radius, int troops, int maxTroops, Player player) {
        setPosition(x, y);
        this.radius = radius;
        this.maxTroops = maxTroops;
        setBitmap(makeIslandBitmap());
        setPlayer(player);
        setTroops(troops);
    }

    private Bitmap makeIslandBitmap() {
        int size = (int) (2 * radius);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.rotate((float) (Math.random() * 360), radius, radius);
        ImageFactory.island.setBounds(0, 0, size, size);
        ImageFactory.island.draw(c);
        return b;
    }
	
	void grow(int dt) {
		if (player.type != GameData.PLAYER_NEUTRAL && troops < maxTroops) {
			// With maxTroops 60 and dt 16, growth is 16 / 60 / 1000 × 60 = 0.016, which is one
			// troop per second; the clamp stops it at maxTroops.
			float growth = (dt / (float) SEC_TO_FILL / 1000) * maxTroops;
			setTroops(Utilities.clampf(troops + growth, 0, maxTroops));
		}
	}
	
	boolean isSelected() {
		return selected;
	}
	
	void removeCrosshair() {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof Crosshair) {
				removeChild(children.get(i));
				// Stepping back keeps the child that shifts into index i from being skipped.
				i--;
			}
		}
	}

	void select() {
		if (!selected) {
			if (selector == null) {
                float radiusOffset = 2 * ScreenManager.scaleFactor;
                // The bitmap is padded by radiusOffset on each side so the stroked ring at the
                // island's radius is not clipped.
                int bitmapSize = Utilities.round((radius + radiusOffset) * 2);				
				Bitmap b = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				Paint p = ScreenManager.paint;
				p.setColor(Color.YELLOW);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(radiusOffset);
				c.drawCircle(radius + radiusOffset, radius + radiusOffset, radius, p);
				p.setStrokeWidth(1);
				selector = new Sprite(b);
				// (radius, radius) is the center of the 2 × radius island bitmap.
				selector.setPosition(radius, radius);
			}
			addChild(selector);
			selected = true;
		}
	}
	
	void unselect() {
		if (selected) {
			removeChild(selector);
			selected = false;
		}
	}

}
