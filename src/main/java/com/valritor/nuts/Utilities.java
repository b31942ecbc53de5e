/*
 * Static helpers used across the engine: clamping and rounding, shallow Vector copies and joins,
 * and loading resource bitmaps and scaling them by ScreenManager.scaleFactor or to a given size.
 * It also layers bitmaps, offers small string tools, and splits text into lines that fit a width
 * when drawn with a given typeface and size. No member holds state except the shared Random.
 */
package com.valritor.nuts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class Utilities {

	public static Random random = new Random();

	public static int clamp(int value, int min, int max) {
		// min is tested first, so if min is greater than max the result is min.
		return value < min ? min : (value > max ? max : value);
	}

	public static float clampf(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	public static Vector copy(Vector v) {
		// Shallow copy: the result holds the same element references.
		Vector result = new Vector();
		for (int i = 0; i < v.size(); i++)
			result.addElement(v.elementAt(i));
		return result;
	}

	public static Bitmap copyBitmap(Bitmap b) {
		Bitmap.Config c = b.getConfig();
		// getConfig can return null for some bitmap formats, and ARGB_8888 is used then. The copy
		// is mutable so a Canvas can draw on it, as mergeBitmaps does.
		if (c == null)
			c = Bitmap.Config.ARGB_8888;
		return b.copy(c, true);
	}

	public static float distanceBetween(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt(dx*dx + dy*dy);
	}

	// Public methods
	public static Bitmap getScaledBitmap(int resource) {
		return getScaledBitmap(resource, ScreenManager.scaleFactor, ScreenManager.scaleFactor);
	}

	/**
	 * Obtain the correctly-scaled bitmap given the scale factors
	 * 
	 * @param resource Resource Id of the bitmap
	 * @param scaleX Horizontal scale factor (1 = keep same scale) 
	 * @param scaleY Vertical scale factor (1 = keep same scale)
	 * @return The scaled bitmap
	 */
	public static Bitmap getScaledBitmap(int resource, float scaleX, float scaleY) {
		Bitmap unscaled = NoDensityLoader.decodeFromResource(MainActivity.context.getResources(), resource);
		// e.g. 100x40 at 1.5 becomes 150x60; when both factors are 1 the decoded bitmap is
		// returned as is.
		if (scaleX != 1f || scaleY != 1f) {
			int w = round(unscaled.getWidth() * scaleX);
			int h = round(unscaled.getHeight() * scaleY);
			return getScaledBitmap(unscaled, w, h);
		} else {
			return unscaled;
		}
	}

	/**
	 * Obtain the correctly-scaled bitmap given the desired size
	 * 
	 * @param resource Resource Id of the bitmap
	 * @param width Desired width
	 * @param height Desired height 
	 * @return The scaled bitmap
	 */
	public static Bitmap getScaledBitmap(int resource, int width, int height) {
		// First load the original bitmap from the resource
		Bitmap unscaled = NoDensityLoader.decodeFromResource(MainActivity.context.getResources(), resource);
		return getScaledBitmap(unscaled, width, height);
	}

	/**
	 * Obtain the correctly-scaled bitmap given an already-decoded bitmap and the desired size
	 * 
	 * @param unscaled Unscaled bitmap
	 * @param width Desired width
	 * @param height Desired height 
	 * @return The scaled bitmap
	 */
	public static Bitmap getScaledBitmap(Bitmap unscaled, int width, int height) {
		int w = unscaled.getWidth();
		int h = unscaled.getHeight();

		// Returns the same object when the size already matches, so callers may not get a new
		// bitmap.
		if (width != w || height != h) {
			return Bitmap.createScaledBitmap(unscaled, width, height, true);
		} else {
			return unscaled;
		}

	}

	public static int incWithWrap(int value, int resetValue, int maxValue) {
		// e.g. (5, 0, 5) gives 0 and (3, 0, 5) gives 4.
		int result = value + 1;
		if (result > maxValue) {
			result = resetValue;
		}
		return result;
	}

	public static boolean isAnagram(String word1, String word2) {
		int len = word1.length();
		if (len == word2.length()) {
			int firstWord[] = new int[len];
			int secondWord[] = new int[len];
			for (int i = 0; i < len; i++) {
				firstWord[i] = word1.charAt(i);
				secondWord[i] = word2.charAt(i);
			}
			// The sorted character codes match only when both strings hold the same characters the
			// same number of times. Case and spaces count, so "Listen" and "silent" differ.
			Arrays.sort(firstWord, 0, len);
			Arrays.sort(secondWord, 0, len);
			for (int i = 0; i < len; i++) {
				if (firstWord[i] != secondWord[i]) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static Vector merge(Vector v1, Vector v2) {
		Vector result = new Vector();
		for (int i = 0; i < v1.size(); i++)
			result.addElement(v1.elementAt(i));
		for (int i = 0; i < v2.size(); i++)
			result.addElement(v2.elementAt(i));		
		return result;
	}

	public static Bitmap mergeBitmaps(Bitmap front, Bitmap back) {
		// The result has the size of back, with front drawn at its top-left corner; neither input
		// changes.
		Bitmap merged = copyBitmap(back);
		Canvas c = new Canvas(merged);
		c.drawBitmap(front, 0, 0, null);
		return merged;
	}

	public static String onlyDigits(String s) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Character.isDigit also accepts non-ASCII Unicode digits.
			if (Character.isDigit(ch))
				result.append(ch);
		}
		return result.toString();
	}

	public static String replacePattern(String s, String pattern, String replacement) {
		// An empty pattern would match at every position without moving pos forward, so s is
		// returned unchanged.
		if (!"".equals(pattern)) {
			int pos = 0;
			StringBuffer buf = new StringBuffer();
			int n;	    
			// Matches are replaced from left to right without overlap: "aaa" with pattern "aa" and
			// replacement "X" gives "Xa".
			while ((n = s.indexOf(pattern, pos)) >= 0) {
				buf.append(s.substring(pos, n));
				buf.append(replacement);
				pos = n + pattern.length();
			}
			buf.append(s.substring(pos));
			return buf.toString();
		} else {
			return s;
		}
	}

	public static int rgb(int red, int green, int blue) {
		// Packs channels of 0..255 into 0xRRGGBB with zero alpha bits; e.g. (255, 128, 0) gives
		// 0xFF8000.
		return ((red << 16) | (green << 8) | blue);
	}

	public static int round(float number) {
		// Adds 0.5 and then truncates toward zero: 2.5 gives 3, 2.4 gives 2, and -2.7 gives -2.
		return (int) (number + 0.5f);
	}

	static Vector<String> wrapText(String text, Typeface tf, float fontSize, float maxWidth) {
		Paint p = new Paint();
		p.setTypeface(tf);
		p.setTextSize(fontSize);
		// split drops trailing empty strings, so trailing newlines add no blank lines.
		String[] paragraphs = text.split("\n");
		Vector<String> wrappedText = new Vector<String>();
		for (int i = 0; i < paragraphs.length; i++) {
			// Keep blank lines
			if (paragraphs[i].length() == 0) 
				wrappedText.add("");
			while (paragraphs[i].length() > 0) {
				// breakText counts how many leading characters fit in maxWidth.
				int len = p.breakText(paragraphs[i], true, maxWidth, null);
				if (len < paragraphs[i].length()) {
					// When the paragraph doesn't fit, this backs up to the last space inside the
					// prefix that fits and cuts after it, leaving the space on the line. With no
					// space the cut falls at len, in the middle of a word. E.g. "hello world"
					// where 8 characters fit gives "hello " and then "world".
					int j = len - 1;
					while (j >= 0 && paragraphs[i].charAt(j) != ' ')
						j--;
					if (j >= 0)
						len = j + 1;
				}
				wrappedText.add(paragraphs[i].substring(0, len));
				paragraphs[i] = paragraphs[i].substring(len);
			}
		}
		return wrappedText;
	}

}
