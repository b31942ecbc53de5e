/*
 * Tests text wrapping, Label sizing and ProgressBar fill and percentage text under Robolectric's
 * native graphics mode, so text is really measured and drawn. width measures monospace text at
 * size 20, the font the cases use, and limits are set from it. Percentage labels are checked by
 * comparing bitmaps pixel for pixel with freshly drawn labels.
 */
package com.valritor.nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valritor.nuts.Reset.field;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTest {

    static float width(String text) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(20);
        return paint.measureText(text);
    }

    @Test
    public void textWrapsAfterTheLastSpaceThatFitsAndKeepsBlankLines() {
        // One pixel wider than "aaa bbb " with its space, so that much fits on a line but adding
        // "ccc" does not.
        float maxWidth = width("aaa bbb ") + 1;
        // The break comes after the last space that fits, and the space stays on the first line.
        assertArrayEquals(new String[]{"aaa bbb ", "ccc"}, Utilities.wrapText("aaa bbb ccc", Typeface.MONOSPACE, 20, maxWidth).toArray());
        // Two newlines in a row give an empty line instead of being merged.
        assertArrayEquals(new String[]{"a", "", "b"}, Utilities.wrapText("a\n\nb", Typeface.MONOSPACE, 20, maxWidth).toArray());
        // A word with no space is cut where it stops fitting: in monospace "abcdefgh" is as wide
        // as "aaa bbb ", eight characters.
        assertArrayEquals(new String[]{"abcdefgh", "ij"}, Utilities.wrapText("abcdefghij", Typeface.MONOSPACE, 20, maxWidth).toArray());
    }

    @Test
    public void labelGrowsALineForEachWrappedLine() {
        Label line = new Label("aaa", Typeface.MONOSPACE, 20, Color.WHITE);
        Label wrapped = new Label("aaa bbb ccc", Typeface.MONOSPACE, 20, Color.WHITE, width("aaa bbb ") + 1, Paint.Align.LEFT);
        // Two wrapped lines make the label twice the one-line height, within one pixel for
        // rounding.
        assertEquals(2 * line.getHeight(), wrapped.getHeight(), 1);
        // The wrapped label is as wide as the limit rounded up, not as wide as its widest line.
        assertEquals(Math.ceil(width("aaa bbb ") + 1), wrapped.getWidth(), 0);
        // Empty text still gives a width of 1.
        assertEquals(1, new Label("", Typeface.MONOSPACE, 20, Color.WHITE).getWidth(), 0);
    }

    @Test
    public void progressBarFillsItsShareAndShowsItsPercentage() throws Exception {
        // Value 25 in range 0..100 on a bar 200 wide: 25% fills 50 px.
        ProgressBar bar = new ProgressBar(25, 0, 100, 200, 20, Color.WHITE, Color.GREEN, 255);
        bar.setPercentageLabel(Typeface.MONOSPACE, 10, Color.BLACK);
        bar.setPosition(100, 50);
        assertEquals(50, ((Rect) field(bar, ProgressBar.class, "srcRect")).right);
        // Placed at x 100 with width 200, destRect starts at 0, which is half the width left of
        // the position.
        assertEquals(0, ((Rect) field(bar, ProgressBar.class, "destRect")).left);
        assertTrue(shows(bar, "25%"));

        // 150 is above max 100, so the bar fills all 200 px and shows 100%.
        bar.setValue(150);
        assertEquals(200, ((Rect) field(bar, ProgressBar.class, "srcRect")).right);
        assertTrue(shows(bar, "100%"));

        bar.setValue(80);
        // From 80, a step of 10 reaches 90 and is not full; a step of 30 would pass 100, so it
        // reports full and shows 100%.
        assertFalse(bar.filledAfterStep(10));
        assertTrue(shows(bar, "90%"));
        assertTrue(bar.filledAfterStep(30));
        assertTrue(shows(bar, "100%"));

        // In range 50..150, value 75 is 25 of 100, so it again fills 50 px.
        ProgressBar offset = new ProgressBar(75, 50, 150, 200, 20, Color.WHITE, Color.GREEN, 255);
        offset.setPercentageLabel(Typeface.MONOSPACE, 10, Color.BLACK);
        assertEquals(50, ((Rect) field(offset, ProgressBar.class, "srcRect")).right);
        assertTrue(shows(offset, "25%"));

        // A range whose min equals its max shows 0%.
        ProgressBar empty = new ProgressBar(5, 5, 5, 200, 20, Color.WHITE, Color.GREEN, 255);
        empty.setPercentageLabel(Typeface.MONOSPACE, 10, Color.BLACK);
        assertTrue(shows(empty, "0%"));
    }

    /**
     * Compares the bar's percentage sprite with a new label in the same font, size and colour that
     * setPercentageLabel was given.
     */
    static boolean shows(ProgressBar bar, String percent) throws Exception {
        Bitmap shown = (Bitmap) field(field(bar, ProgressBar.class, "percentage"), Sprite.class, "bitmap");
        Bitmap expected = (Bitmap) field(new Label(percent, Typeface.MONOSPACE, 10, Color.BLACK), Sprite.class, "bitmap");
        return shown.sameAs(expected);
    }
}
