package com.valritor.nuts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Sprite used as a button. It hit-tests down and up events, shifts while pressed and can play a
 * sound when pressed.
 */
public class Button extends Sprite {
    public static final int NO_SOUND = -1;
    /**
     * Pixels the button moves right and down while held.
     */
    private static final float pressOffset = 2;

    private static int DEFAULT_SOUND = NO_SOUND;

    private Paint paint;
    private boolean enabled = true;
    private boolean pressed = false;
    private float padding = 0;
    /**
     * Copied from the default when the button is built, so a later setDefaultSound does not affect
     * existing buttons.
     */
    private int sound = DEFAULT_SOUND;

    public Button(float x, float y, Bitmap bitmap) {
        this(bitmap);
        setPosition(x, y);
    }

    public Button(float x, float y, String string, Typeface typeface, int size, int color) {
        this(string, typeface, size, color);
        setPosition(x, y);
    }

    public Button(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Button(String string, Typeface typeface, int size, int color) {
        if (paint == null) {
            paint = new Paint();
        }

        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setAntiAlias(true);

        setString(string);
    }

    private boolean isTouched(float x, float y) {
        // Hidden or disabled buttons never register a touch. Padding widens the hit box on every
        // side.
        return visible && enabled && containsPoint(x, y, padding);
    }

    /**
     *
     * @param sound The ID for the sound effect to play when the button is pressed
     */
    public static void setDefaultSound(int sound) {
        DEFAULT_SOUND = sound;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     *
     * @param x The x-coordinate of the event
     * @param y The y-coordinate of the event
     * @return Returns TRUE if the event was received and consumed
     */
    public boolean receivedDownEventAt(float x, float y) {
        // A down event outside the button also clears any pressed state.
        boolean handled = isTouched(x, y);
        setPressed(handled);
        return handled;
    }

    /**
     *
     * @param x The x-coordinate of the event
     * @param y The y-coordinate of the event
     * @return Returns TRUE if the event was received, consumed, and the button was actually pressed,
     * that is, an down event was received and this method returned TRUE for the same button before
     */
    public boolean receivedUpEventAt(float x, float y) {
        // Activation needs an accepted down event and an up event inside the button. Pressed state
        // is cleared either way, so sliding off before release cancels the press.
        boolean activated = pressed && isTouched(x, y);

        if (pressed) {
            setPressed(false);
        }

        return activated;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabled buttons are drawn at half opacity.
        opacity = (enabled ? 255 : 127);
    }

    public void setPressed(boolean value) {
        // The guard keeps the offset from stacking: each press shift is undone by exactly one
        // release. The sound plays only on the press transition.
        if (pressed != value) {
            if (value && sound != NO_SOUND) {
                SoundFactory.playSound(sound);
            }

            pressed = value;

            float offset = (value ? pressOffset : -pressOffset);
            // For example, a button at (100, 50) moves to (102, 52) when pressed and back when
            // released.
            setPosition(x + offset, y + offset);
        }
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setString(String string) {
        int width = (int)paint.measureText(string);
        int height = (int)(paint.descent() - paint.ascent());

        // The bitmap is one pixel wider and taller than the measured text. Drawing at -ascent puts
        // the tallest glyph's top at row 0.
        Bitmap bitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(string, 0, -paint.ascent(), paint);

        setBitmap(bitmap);
    }

    public void setTouchPadding(float padding) {
        this.padding = padding;
    }
}
