/*
 * Button whose centred label shows a player-type name, chosen by index from a string array
 * resource.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.valritor.nuts.Button;
import com.valritor.nuts.Label;
import com.valritor.nuts.ScreenManager;

public class PlayerButton extends Button
{
    /**
     * Starts at -1 so the constructor's first setPlayer call with a valid index sees a change and
     * builds the label.
     */
    int playerID = -1;
    private static final String[] text;
    private Label playerLabel;
    
    static
    {
	// Runs when the class is first initialised, so ArchipelagoActivity.sharedInstance must already
	// be set by then.
	text = ArchipelagoActivity.sharedInstance.getResources().getStringArray(R.array.player_type);
    }

    public PlayerButton(float x, float y, Bitmap img, int playerID)
    {
	super(x, y, img);
	setPlayer(playerID);
    }
    
    void setPlayer(int playerID)
    {
	// Repeating the same index does nothing. Otherwise the label is built only once and afterwards
	// just has its text replaced.
	if (this.playerID != playerID)
	{
	    this.playerID = playerID;
	    if (playerLabel == null)
	    {
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
		playerLabel = new Label(text[playerID], tf, Math.round(16 * ScreenManager.scaleFactor), Color.BLACK);
		playerLabel.setPosition(getWidth()/2.0f, getHeight()/2.0f);
		addChild(playerLabel);
	    }
	    else
		playerLabel.setString(text[playerID]);
	}
    }
}
