/*
 * Builds a pause screen with the ocean, grid and compass backgrounds, a right-aligned "paused"
 * header and a column of three buttons for resume, restart and exit. Background music stops as
 * soon as the scene is built. The back key and the resume button both pop this scene. Restart
 * calls GameData.restoreIslands and exit goes to the main menu; both pop this scene first and only
 * then call replaceScene. Touch down marks a pressed button, and the button is acted on only when
 * a matching up event arrives.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Button;
import com.valritor.nuts.Director;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.SoundFactory;
import com.valritor.nuts.Sprite;

public class PauseScene extends Scene
{	// android back button resumes game
    private Button button[] = new Button[3];
    
    public PauseScene()
    {
	Sprite background;
	Sprite compass;
	Sprite header;
	
	background = new Sprite(ImageFactory.ocean);
	background.setPosition(ScreenManager.screenWidth/2, ScreenManager.screenHeight/2);
	addChild(background);
	
	background = new Sprite(ImageFactory.grid);
	background.setPosition(ScreenManager.screenWidth/2, ScreenManager.screenHeight/2);
	addChild(background);
	compass = new Sprite(ImageFactory.compass);
	compass.setAnchorPoint(1, 1);
	compass.setPosition(ScreenManager.screenWidth - ScreenManager.scaleX * 15, ScreenManager.screenHeight - ScreenManager.scaleY * 15);
	addChild(compass);
	
	// add header
	header = new Sprite(ImageFactory.paused);
	header.setAnchorPoint(1, 0.5f);
	// Anchor (1, 0.5) makes this point the header's right edge and vertical centre, so the header
	// sits 20 scaled units from the right edge of the screen.
	header.setPosition(ScreenManager.screenWidth - 20 * ScreenManager.scaleFactor, 100 * ScreenManager.scaleY);
	addChild(header);
	
	Bitmap images[] = { ImageFactory.resume, ImageFactory.restart, ImageFactory.exitPaused };
	
	// Buttons share the header's right-anchored column. With a scale of 1 the header centre is at
	// y=100 and the buttons at y=200, 275 and 350.
	float x = ScreenManager.screenWidth - 35 * ScreenManager.scaleFactor;
	float y = header.getY() + 100 * ScreenManager.scaleY;
	float yStep = 75 * ScreenManager.scaleFactor;
	for(int i=0; i<button.length; ++i)
	{
	    button[i] = new Button(x, y, images[i]);
	    // Right-anchoring lines every button's right edge up at x, whatever the width of its
	    // image.
	    button[i].setAnchorPoint(1, 0.5f);
	    addChild(button[i]);
	    
	    y += yStep;
	}
	// Runs once, when the scene is built; nothing in this scene starts the music again.
	SoundFactory.stopMusic();
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent msg)
    {	// Android back button resumes game
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
	    Director.popScene();
	    return true;
	}	
	return false;
    }
    
    @Override
    protected boolean onTouchEvent(MotionEvent evt)
    {
	int action = evt.getAction();
	int touchX, touchY;
	// Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel, so 12.6
	// becomes 13.
	touchX = (int)(evt.getX()+0.5);
	touchY = (int)(evt.getY()+0.5);
	switch (action)
	{
	case MotionEvent.ACTION_DOWN:
	    // Stops at the first button that accepts the press, so one touch marks at most one button.
	    for(int i=0; i<button.length; ++i)
	    {
		if (button[i].receivedDownEventAt(touchX, touchY))
		    break;
	    }
	    break;
	case MotionEvent.ACTION_UP:
	    // Buttons are tested in the order resume, restart, exit, and only the first one that
	    // accepts the release acts.
	    if (button[0].receivedUpEventAt(touchX, touchY))
	    { // the player pressed the "resume" button
		Director.popScene();
	    }
	    else if (button[1].receivedUpEventAt(touchX, touchY))
	    { // the player pressed the "restart" button
		GameData.restoreIslands(); // resets the islands
		Director.popScene(); // removes the pause scene
		Director.replaceScene(new BattleScene()); // replaces BattleScene with a fresh copy
	    }
	    else if ((button[2].receivedUpEventAt(touchX, touchY)))
	    { // the players presses the "exit" button
		Director.popScene();
		Director.replaceScene(new MainMenuScene());
	    }
	    break;
	default:
	    break;
	}
	// Every touch action returns true, including unhandled ones, so this scene consumes all touch
	// events.
	return true;
    }
}
