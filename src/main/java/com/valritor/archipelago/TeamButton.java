/*
 * A Button that draws a black team label over its bitmap, placed slightly left of centre. setTeam
 * creates the label on its first call and afterwards only replaces its text, and it does nothing
 * when the team is unchanged.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.valritor.nuts.Button;
import com.valritor.nuts.Label;
import com.valritor.nuts.ScreenManager;

public class TeamButton extends Button {
    /**
     * Indexed by team number: 0 shows "-", and 1 to 4 show digits. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] text = {"-", "1", "2", "3", "4"};

    private Label teamLabel;
    /**
     * Starting at -1 makes the constructor's setTeam call always differ, so the label is created.
     */
    int teamID = -1;

    public TeamButton(float x, float y, Bitmap bitmap, int value) {
        super(x, y, bitmap);
        setTeam(value);
    }

    void setTeam(int team) {
        if (teamID != team) {
            teamID = team;

            if (teamLabel == null) {
                Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
                teamLabel = new Label(text[team], tf, Math.round(16 * ScreenManager.scaleFactor), Color.BLACK);
                teamLabel.setPosition(getWidth() * 0.45f, getHeight() / 2);
                addChild(teamLabel);
            } else {
                teamLabel.setString(text[team]);
            }
        }
    }
}
