package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Button;
import com.valritor.nuts.Director;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class MainMenuScene extends Scene
{
    /**
     * Index order matches the images array and the branches in onTouchEvent: 0 campaign, 1 single
     * game, 2 tutorial, 3 exit.
     */
    private Button button[] = new Button[4]; // creates an array of 4 buttons
    
    public MainMenuScene()
    {
	Sprite background; // creates references to Sprites
	Sprite compass;
	Sprite photo;
	Sprite planes;
	background = new Sprite(ImageFactory.ocean);
	background.setPosition(ScreenManager.screenWidth/2, ScreenManager.screenHeight/2);
	addChild(background, 0); // add as layer 0
	
	background = new Sprite(ImageFactory.grid); // overlay grid tiles on ocean
	background.setPosition(ScreenManager.screenWidth/2, ScreenManager.screenHeight/2);
	addChild(background, 2); // add as layer 2
	
	compass = new Sprite(ImageFactory.compass); // add compass to bottom right
	compass.setAnchorPoint(1, 1);
	compass.setPosition(ScreenManager.screenWidth - ScreenManager.scaleX * 15, ScreenManager.screenHeight - ScreenManager.scaleY * 15);
	addChild(compass, 2);
	
	photo = new Sprite(ImageFactory.photo);
	photo.setPosition(ScreenManager.screenWidth/2, ScreenManager.screenHeight/2);
	addChild(photo, 3);
	
	// Scale factor for the planes picture. For example, a photo 600 pixels wide gives 600 * 0.95 /
	// 400 = 1.425.
	float scale = photo.getWidth() * 0.95f / 400;
	// scale the planes image
	Bitmap planesBitmap = Utilities.getScaledBitmap(R.drawable.planes, scale, scale);
	planes = new Sprite(planesBitmap);
	// The planes are added to the photo, so these coordinates are measured from the photo, not the
	// screen.
	planes.setPosition(photo.getWidth()/2.0f, photo.getHeight() * 0.1f);
	photo.addChild(planes);
	
	Bitmap images[] = { ImageFactory.campaign, ImageFactory.singleGame, ImageFactory.tutorial, ImageFactory.exit };
	
	float x = photo.getWidth()/2.0f;
	float y = photo.getHeight() * 0.35f;
	// The four buttons span 35% to 80% of the photo height, which is three gaps. For example,
	// height 500 puts the buttons at y = 175, 250, 325, 400.
	float yStep = (photo.getHeight() * 0.8f - y) / 3;
	for(int i=0; i<button.length; ++i)
	{
	    button[i] = new Button(x, y, images[i]);
	    photo.addChild(button[i]);
	    
	    y += yStep;
	}
    }
    
    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent msg)
    {	// Android back button quits program if pressed in main menu
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
	    ArchipelagoActivity.sharedInstance.onExit(); // quits program
	    return true;
	}
	
	return false;
    }
    
    @Override
    protected boolean onTouchEvent(MotionEvent evt)
    {
	int action = evt.getAction();
	int touchX, touchY;
	// Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel.
	touchX = (int)(evt.getX()+0.5);
	touchY = (int)(evt.getY()+0.5);
	switch (action)
	{
	case MotionEvent.ACTION_DOWN:
	    // Stop at the first button that accepts the press.
	    for(int i=0; i<button.length; ++i)
	    {
		if (button[i].receivedDownEventAt(touchX, touchY))
		    break;
	    }
	    break;
	case MotionEvent.ACTION_UP:
	    // Only the first button in this chain that accepts the release acts.
	    if (button[0].receivedUpEventAt(touchX, touchY))
	    { // the player pressed the "campaign" button
		// Campaign data must be set before BattleScene is constructed.
		GameData.initCampaignGame(); // initialize campaign game data
		Director.replaceScene(new BattleScene()); // replace the main menu with the battle scene
	    }
	    else if (button[1].receivedUpEventAt(touchX, touchY))
	    {
		Director.replaceScene(new SetupScene());
	    }
	    else if ((button[2].receivedUpEventAt(touchX, touchY)))
	    { // the players presses the "tutorial" button
		// tutorial number is loaded from shared preferences
		int tutorialNumber = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, 0);
		// play the tutorial stored in shared preferences
		GameData.initTutorialGame(tutorialNumber);
		Director.replaceScene(new BattleScene());
	    }
	    else if (button[3].receivedUpEventAt(touchX, touchY))
	    { // the players presses the "exit" button
		ArchipelagoActivity.sharedInstance.onExit();
	    }
	    break;
	default:
	    break;
	}
	// Every touch is consumed, even outside the buttons.
	return true;
    }
}
