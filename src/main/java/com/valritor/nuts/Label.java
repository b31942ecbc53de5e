/*
 * A Sprite whose bitmap is rendered text. Each constructor stores its wrapping, alignment and
 * shadow options before makeLabel configures the shared Paint and calls setString. setString
 * splits the text into lines, sizes an ARGB bitmap to the widest line and the total height, draws
 * each line with its shadow first, and installs the bitmap. Calling setString later redraws new
 * text in the same style.
 */
package com.valritor.nuts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

public class Label extends Sprite {
    private boolean withShadow = false;
    /**
     * Only a positive value turns on wrapping; -1 keeps the whole string on one line.
     */
    private float maxWidth = -1;
    private Paint paint;
    private Paint.Align align;
    private int shadowColor;

    public Label(String text, Typeface typeface, int size, int color) {
        paint = new Paint();
        makeLabel(text, typeface, size, color);
    }

    public Label(String text, Typeface typeface, int size, int color, float maxWidth, Paint.Align align) {
        paint = new Paint();

        this.maxWidth = maxWidth;
        this.align = align;

        makeLabel(text, typeface, size, color);
    }

    public Label(String text, Typeface typeface, int size, int color, int shadowColor) {
        paint = new Paint();

        withShadow = true;
        this.shadowColor = shadowColor;

        makeLabel(text, typeface, size, color);
    }

    public Label(String text, Typeface typeface, int size, int color, int shadowColor, float maxWidth, Paint.Align align) {
        paint = new Paint();

        this.maxWidth = maxWidth;
        this.align = align;

        withShadow = true;
        this.shadowColor = shadowColor;

        makeLabel(text, typeface, size, color);
    }

    private void makeLabel(String text, Typeface typeface, int size, int color) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setAntiAlias(true);

        setString(text);
    }

    public void setString(String string) {
        int shadowOffset;
        float fontLineHeight;
        int fontHeight, fontWidth;

        Vector<String> lines;

        // Extra room added to every line's width and height: 2 × scaleFactor with a shadow (3 at
        // scale 1.5), or 1 without.
        shadowOffset = (withShadow ? (int)(2 * ScreenManager.scaleFactor) : 1);

        if (maxWidth > 0) {
            lines = Utilities.wrapText(string, paint.getTypeface(), paint.getTextSize(), maxWidth);
        } else {
            lines = new Vector<String>();
            lines.add(string);
        }

        // Line pitch is the font's ascent-to-descent span plus the shadow room.
        fontLineHeight = paint.descent() - paint.ascent() + shadowOffset;
        float maxLineWidth = 0;

        for (int i = 0; i < lines.size(); i++) {
            float lineWidth = paint.measureText(lines.get(i)) + shadowOffset;

            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }

        // Clamped to at least 1, because Bitmap.createBitmap rejects zero sizes.
        fontWidth = Math.max(1, (int) Math.ceil(maxLineWidth));
        fontHeight = Math.max(1, (int) Math.ceil(fontLineHeight * lines.size()));

        Bitmap bitmap = Bitmap.createBitmap(fontWidth, fontHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Placing the baseline at -ascent puts the top of the first line at the bitmap's top edge.
        float x = 0, y = -paint.ascent();

        // With an alignment set on the Paint, x becomes the anchor for each line. CENTER uses half
        // the bitmap width, rounded down by integer division, and RIGHT uses the last pixel
        // column. LEFT or no alignment keeps x at 0.
        if (align != null) {
            paint.setTextAlign(align);

            if (align.equals(Paint.Align.CENTER)) {
                x = fontWidth / 2;
            }

            if (align.equals(Paint.Align.RIGHT)) {
                x = fontWidth - 1;
            }
        }

        for (int i = 0; i < lines.size(); i++) {
            if (withShadow) {
                int color;

                // The text colour is saved and restored around the shadow, which is drawn one
                // pixel down and to the right.
                color = paint.getColor();
                paint.setColor(shadowColor);
                canvas.drawText(lines.get(i), x + 1, y + 1, paint);
                paint.setColor(color);
            }

            canvas.drawText(lines.get(i), x, y, paint);
            y += fontLineHeight;
        }

        setBitmap(bitmap);
    }
}
