package com.valritor.nuts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmap resources at the image file's own pixel size. Android would otherwise scale them
 * by the screen density; Utilities scales them by ScreenManager's factors instead.
 */
public class NoDensityLoader {

	public static Bitmap decodeFromResource(Resources resources, int resource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(resources, resource, options);
	}
}
