/*
 * Checks the number, string, vector and bitmap helpers of Utilities with small worked inputs. The
 * resource case runs under an xhdpi configuration so that bitmaps load at a known pixel size
 * before scaling. The bitmap cases also check which inputs are left unchanged.
 */
package com.valritor.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valritor.archipelago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void numbers() {
        // Values outside the range are clamped to the nearer bound, and the bounds are inclusive.
        assertEquals(0, Utilities.clamp(-3, 0, 9));
        assertEquals(9, Utilities.clamp(12, 0, 9));
        assertEquals(0.5f, Utilities.clampf(0.5f, 0, 1), 0);
        // Stepping past the top bound 9 wraps to the bottom bound 0.
        assertEquals(0, Utilities.incWithWrap(9, 0, 9));
        assertEquals(4, Utilities.incWithWrap(3, 0, 9));
        assertEquals(3, Utilities.round(2.5f));
        assertEquals(-1, Utilities.round(-1.7f));
        // A 3-4-5 right triangle gives a distance of 5.
        assertEquals(5, Utilities.distanceBetween(0, 0, 3, 4), 0);
        // Components are packed into the low 24 bits, with no alpha byte set.
        assertEquals(0x123456, Utilities.rgb(0x12, 0x34, 0x56));
    }

    @Test
    public void strings() {
        // Anagrams are case-sensitive, two empty strings match, and different lengths never match.
        assertTrue(Utilities.isAnagram("listen", "silent"));
        assertTrue(Utilities.isAnagram("", ""));
        assertFalse(Utilities.isAnagram("Listen", "silent"));
        assertFalse(Utilities.isAnagram("ab", "abc"));
        // Matches are replaced left to right without overlap, so "aaa" becomes "b" plus the
        // leftover "a"; an empty pattern leaves the text unchanged.
        assertEquals("ba", Utilities.replacePattern("aaa", "aa", "b"));
        assertEquals("x-y-z", Utilities.replacePattern("x, y, z", ", ", "-"));
        assertEquals("abc", Utilities.replacePattern("abc", "", "-"));
        assertEquals("0123", Utilities.onlyDigits("a0-1 2b3"));
    }

    @Test
    public void vectors() {
        Vector<Integer> first = new Vector<>(Arrays.asList(1, 2));
        Vector<Integer> second = new Vector<>(Arrays.asList(3));
        // merge appends the second vector after the first.
        assertEquals(Arrays.asList(1, 2, 3), Utilities.merge(first, second));
        Vector copy = Utilities.copy(first);
        copy.add(9);
        // Adding to the copy leaves the source at two elements.
        assertEquals(2, first.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void resourcesLoadAtTheirOwnSizeThenScale() {
        MainActivity.context = RuntimeEnvironment.getApplication();
        Bitmap own = Utilities.getScaledBitmap(R.drawable.compass, 1f, 1f);
        assertEquals(56, own.getWidth());
        assertEquals(56, own.getHeight());
        Bitmap scaled = Utilities.getScaledBitmap(R.drawable.compass, 2f, 0.5f);
        assertEquals(112, scaled.getWidth());
        assertEquals(28, scaled.getHeight());
        Bitmap sized = Utilities.getScaledBitmap(R.drawable.ocean, 100, 150);
        assertEquals(100, sized.getWidth());
        assertEquals(150, sized.getHeight());
        // A bitmap already at the asked size comes back as the same object.
        assertSame(sized, Utilities.getScaledBitmap(sized, 100, 150));
    }

    @Test
    public void bitmapsCopyAndMerge() {
        Bitmap back = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.RED);
        Bitmap front = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        front.eraseColor(Color.BLUE);
        // The front is drawn over the back's top-left corner, and the back itself keeps its red
        // pixels.
        Bitmap merged = Utilities.mergeBitmaps(front, back);
        assertEquals(Color.BLUE, merged.getPixel(1, 1));
        assertEquals(Color.RED, merged.getPixel(3, 3));
        assertEquals(Color.RED, back.getPixel(1, 1));
        // The copy is mutable, so it can be drawn on.
        assertTrue(Utilities.copyBitmap(back).isMutable());
    }
}
