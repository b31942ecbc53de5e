/*
 * Sets up the game's Android activity on top of the shared MainActivity base. It opens the
 * activity's private preferences, reads localized menu strings and passes lifecycle, result and
 * dialog calls to Kiwi as well as to the base class. Once the screen is ready it initializes
 * images, sets the frame rate and starts the director on the splash scene. The options menu shows
 * a reset entry only while a ScoreScene is current, and pausing during a battle pushes a pause
 * scene first.
 */
package com.valritor.archipelago;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.android.Kiwi;
import com.valritor.nuts.Button;
import com.valritor.nuts.Director;
import com.valritor.nuts.MainActivity;
import com.valritor.nuts.SoundFactory;

public class ArchipelagoActivity extends MainActivity {
	static final boolean DEBUG_MODE = false;
	static final boolean IS_DEMO = false;
	
	static public final String KEY_AI_MOVE_FREQUENCY = "aiStrength";
	static public final String KEY_CURRENT_RANK = "currentRank";
	static public final String KEY_GAMES_PLAYED = "gamesPlayed";
	static public final String KEY_GAMES_WON = "gamesWon";
	static public final String KEY_LAST_TUTORIAL = "lastTutorial";
	static public final String KEY_WINS_TO_NEXT_RANK = "winsToNextRank";
	
	static public String RESET_CAMPAIGN;
	static public String RESET_SCORE;
	static public final int SOUND_CLICK = 0;
	static public final int SOUND_TAP = 1;
	
	/**
	 * Registers the click sound under id 0 before making it the default for Button, then the tap
	 * sound and the background music; scenes such as BattleScene play these through the SOUND_
	 * constants.
	 */
	static void loadSounds() {
		SoundFactory.addSound(SOUND_CLICK, R.raw.click);
		Button.setDefaultSound(SOUND_CLICK);
		SoundFactory.addSound(SOUND_TAP, R.raw.click01);

		SoundFactory.setMusicResource(R.raw.achilles);
	}
	
	/**
	 * Writes only when the forceTutorials key exists: it removes the key and stores tutorial index
	 * 0, which BattleScene reads to pick its subtitle text.
	 */
	private void resetTutorials() {
		// Forces a restart of all the tutorials
		if(sharedPreferences.contains("forceTutorials")) {
			prefEditor.remove("forceTutorials");
            prefEditor.putInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, 0);
            prefEditor.commit();
		}
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Kiwi sees the result first; the base class gets it only when Kiwi returns false.
    	if(!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
	}
       
    @Override public void onCreate(Bundle savedInstanceState) {
    	// The game setup, including super.onCreate, runs before Kiwi.onCreate.
    	onCreateArchipelagoActivity(savedInstanceState);
    	
    	Kiwi.onCreate(this, true);
    }
    
    public void onCreateArchipelagoActivity(Bundle savedInstanceState) {
    	sharedInstance = this;
    	
    	super.onCreate(savedInstanceState);
    	
    	// resetTutorials uses sharedPreferences and prefEditor, so both must be opened before it
    	// is called.
    	sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();
        
        resetTutorials();
        
        // RESET_SCORE and RESET_CAMPAIGN stay null until this runs; onPrepareOptionsMenu uses them
        // as menu labels.
        RESET_SCORE = getResources().getString(R.string.reset_score);
        RESET_CAMPAIGN = getResources().getString(R.string.reset_campaign);
        ENABLE_SOUNDS = getResources().getString(R.string.enable_sounds);
        DISABLE_SOUNDS = getResources().getString(R.string.disable_sounds);
    }
       
    @Override public Dialog onCreateDialog(int id) {
    	// A non-null dialog from Kiwi wins; otherwise the id falls through to the base class.
    	Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
    	if(kiwiDialog != null) return kiwiDialog;
    	
    	return super.onCreateDialog(id);
    }
      
	@Override public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// The base class gets the first chance; id 1 is the reset item added in
		// onPrepareOptionsMenu, and it resets only when the current scene is a ScoreScene.
		if (super.onOptionsItemSelected(item)) {
			handled = true;
		} else if(item.getItemId() == 1) {
			if(Director.getScene() instanceof ScoreScene) {
				((ScoreScene) Director.getScene()).resetScore();
			}
			
			handled = true;
		} else {
			handled = false;
		}
		
		return handled;
	}
	
    @Override public void onPause() {
    	onPauseArchipelagoActivity();
    	
    	Kiwi.onPause(this);
    }
    
    protected void onPauseArchipelagoActivity() {
    	// Only a running BattleScene gets a PauseScene pushed, and that happens before the base
    	// class pause.
    	if (Director.getScene() instanceof BattleScene) {
    		Director.pushScene(new PauseScene());
    	}
    	
    	super.onPause();
    }
        
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
		// Removes the reset item each time before adding it back for the current scene
		menu.removeItem(1);

		// Item id 1 is chosen by game type: campaign games get RESET_CAMPAIGN, single games
		// RESET_SCORE, and other types get no reset item.
		if(Director.getScene() instanceof ScoreScene) {
	    	if(GameData.gameType == GameData.GAME_CAMPAIGN)
				menu.add(0, 1, 1, RESET_CAMPAIGN);
			if(GameData.gameType == GameData.GAME_SINGLE)
				menu.add(0, 1, 1, RESET_SCORE);
		}	
		
		return true;
	}
    
    @Override public void onResume() {
    	super.onResume();
    	Kiwi.onResume(this);
    }
	
	@Override public void onScreenReady() {
		// Images are initialized before SplashScreen is built, and the director runs at 30 frames
		// per second.
		ImageFactory.init();
		Director.setNormalFPS(30);
		Director.initWithScene(new SplashScreen());
	}
	
	@Override public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}
	
	@Override public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
