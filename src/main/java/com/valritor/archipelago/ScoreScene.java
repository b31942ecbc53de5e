/*
 * Records the result of the game that just ended and shows a results screen for it. The
 * constructor first reads the stored scores from shared preferences, then copies them into the
 * rollback fields, then applies the result and commits it; that order is what makes the rollback
 * copy hold the pre-game values. It then builds a screen with two label/value rows and a progress
 * bar whose contents depend on GameData.gameType: campaign rank, single-match totals, or tutorial
 * progress. Button 0 starts the next game, button 1 writes the rollback copy back and replays, and
 * button 2 or the back key returns to the main menu.
 */
package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Button;
import com.valritor.nuts.Director;
import com.valritor.nuts.Label;
import com.valritor.nuts.ProgressBar;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class ScoreScene extends Scene {

	//score
	private int gamesPlayed, gamesWon, aiMoveFrequency;
	/**
	 * Tutorial index, advanced by Utilities.incWithWrap with bounds 0 and 3 after each tutorial
	 * game.
	 */
	private int lastTutorial;
	/**
	 * Campaign wins still needed before currentRank rises; it defaults to GameData.RANK_STEP when
	 * nothing is stored.
	 */
	private int winsToNextRank;
	/**
	 * Index into ranks, kept within 0 to ranks.length - 1 on promotion.
	 */
	private int currentRank;
	
	//rollbacks
	private int gamesPlayedRollback, gamesWonRollback, lastTutorialRollback;
	/**
	 * Pre-game copies used by rollSettingsBack and zeroed by resetScore; aiMoveFrequency has no
	 * copy, so a replay keeps its committed change.
	 */
	private int winsToNextRankRollback, currentRankRollback;
	
	/**
	 * Rank names in rank order, indexed by currentRank.
	 */
	private String[] ranks = ArchipelagoActivity.sharedInstance.getResources().getStringArray(R.array.ranks);
	/**
	 * Static, so it is read when the class is first initialised, and
	 * ArchipelagoActivity.sharedInstance must already be set by then.
	 */
	private static final String WINS_TO_NEXT = ArchipelagoActivity.sharedInstance.getResources().getString(R.string.next_rank);
	/**
	 * Row i has a yellow label in label[i] that is left-aligned and a white value in text[i] that
	 * is right-aligned.
	 */
	private Label[] label = new Label[2];
	private Label[] text = new Label[2];
	/**
	 * The indices follow btnImg: 0 is new game, 1 is replay and 2 is exit.
	 */
	private Button[] button = new Button[3];
	private ProgressBar progressBar;
	
	
	public ScoreScene(boolean flagPlayerWon) {
		loadSettings();
		createRollbackPoint();
		updateSettings(flagPlayerWon);
		
		Sprite ocean = new Sprite(ImageFactory.ocean);
		ocean.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
		addChild(ocean);
		
		Sprite grid = new Sprite(ImageFactory.grid);
		grid.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
		addChild(grid);
		
		Sprite header = new Sprite(flagPlayerWon ? ImageFactory.youWon : ImageFactory.youLost);
		header.setPosition(ScreenManager.screenWidth / 2, 60 * ScreenManager.scaleY);
		addChild(header);
		
		Bitmap[] btnImg = {ImageFactory.newGame, ImageFactory.replay, ImageFactory.exitScore};
		
		// Because the buttons are anchored at (1, 0.5), their right edges line up at this x.
		float btnX = header.getX() + header.getWidth()/2;
		float btnY = ScreenManager.screenHeight - 90 * ScreenManager.scaleY;
		float inc = 70 * ScreenManager.scaleY;
		
		// Filled from the last index so that button[2] sits lowest and each earlier button goes
		// inc higher; with a height of 480 and scaleY 1, the buttons sit at y = 390, 320 and 250.
		for(int i = button.length - 1; i >= 0; i--) {
			button[i] = new Button(btnX, btnY, btnImg[i]);
			button[i].setAnchorPoint(1.0f, 0.5f);
			addChild(button[i]);
			btnY -= inc;
		}
		
		// The rows and bar are centred in the gap between the header's bottom and the top of
		// button[0].
		float headerBottom = header.getY() + header.getHeight()/2;
		float buttonsTop = button[0].getY() - button[0].getHeight()/2;
		
		Typeface labelTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		Typeface textTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		int stringHeight = Utilities.round(14 * ScreenManager.scaleFactor);
		
		for(int i = 0; i < 2; i++) {
			label[i] = new Label("", labelTypeface, stringHeight, Color.YELLOW, Color.BLACK);
			text[i] = new Label("", textTypeface, stringHeight, Color.WHITE, Color.BLACK);
		}
		
		//score
		int value = 0;
		// value and max become the progress bar's current and maximum values.
		int max = 0;
		
		switch(GameData.gameType) {
		
		//CAMPAIGN SCORE
		case GameData.GAME_CAMPAIGN:
			label[0].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.your_rank));

			// Runs after updateSettings, so it shows the rank after any promotion from this game.
			text[0].setString(ranks[currentRank]);
			
			// On the top rank there is no next rank, so text[1] stays empty.
			if( currentRank < ranks.length - 1) {
				
				label[1].setString(WINS_TO_NEXT);
				// Picks the singular word only when exactly 1 win remains, giving e.g. "1 " plus
				// the victory string.
				text[1].setString(winsToNextRank + " " +
					(winsToNextRank == 1 ? ArchipelagoActivity.sharedInstance.getResources().getString(R.string.victory) : ArchipelagoActivity.sharedInstance.getResources().getString(R.string.victories))
				);
			}
			else {
				label[1].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.highest_rank));
			}
			
			value = currentRank;
			max = ranks.length - 1;
			
			break;
		//SINGLE MATCH SCORE
		case GameData.GAME_SINGLE:
			label[0].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.battles_fought));
			label[1].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.battles_won));

			text[0].setString(gamesPlayed + "");
			text[1].setString(gamesWon + "");
			
			value = gamesWon;
			max = gamesPlayed;
			
			break;
		//TUTORIAL SCORE
		case GameData.GAME_TUTORIAL:
			// Uses the pre-increment index plus one, so it counts the tutorial just played from 1;
			// for a rollback value of 0 the row shows 1 out of TUTORIAL_COUNT.
			value = lastTutorialRollback + 1;
			max = GameData.TUTORIAL_COUNT;
			
			label[0].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.tutorials_played));
			label[1].setString(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.out_of));
			
			text[0].setString(value + "");
			text[1].setString(max + "");
			
			break;
		}
		
		// The widest label-plus-value pair sets the block width, so both rows share the same left
		// and right edges.
		float widthNeeded = Math.max(
			label[0].getWidth() + text[0].getWidth(),
			label[1].getWidth() + text[1].getWidth()
		);
		
		// The block is centred horizontally; for a width of 800 and widthNeeded of 300, labels
		// start at 250 and values end at 550.
		float xBase = (ScreenManager.screenWidth - widthNeeded) / 2;
		float xMax = ScreenManager.screenWidth - xBase;
		float stringInc = label[0].getHeight();
		// Rows sit at y and y + stringInc and the bar at y + 2.5 * stringInc, so starting 1.5 rows
		// above the gap's midpoint keeps the block centred on it.
		float y = (headerBottom + buttonsTop)/2 - 1.5f * stringInc;
		
		for(int i = 0; i < 2; i++) {
			//labels
			label[i].setAnchorPoint(0.0f, 0.5f);
			label[i].setPosition(xBase, y + i * stringInc);
			addChild(label[i]);
			
			//text
			text[i].setAnchorPoint(1.0f, 0.5f);
			text[i].setPosition(xMax, y + i * stringInc);
			addChild(text[i]);
		}
		
		float progW = 0.8f * header.getWidth();
		progressBar = new ProgressBar(value, 0, max, progW, 18 * ScreenManager.scaleFactor, Color.WHITE, Color.GREEN, 172);
		progressBar.setPercentageLabel(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD), 10 * ScreenManager.scaleFactor, Color.BLACK);
		progressBar.setPosition(ScreenManager.screenWidth / 2, y + 2.5f * stringInc);
		addChild(progressBar);
		
		Typeface serifItalic = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		Label resetScore = new Label(ArchipelagoActivity.sharedInstance.getResources().getString(R.string.reset_score_hint), serifItalic, Math.round(10 * ScreenManager.scaleFactor), Color.WHITE);
		resetScore.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight - 20 * ScreenManager.scaleFactor);
		addChild(resetScore);
	}
	
	/**
	 * Must run after loadSettings and before updateSettings so that it holds the values as they
	 * were before this game.
	 */
	private void createRollbackPoint() {
		gamesPlayedRollback = gamesPlayed;
		gamesWonRollback = gamesWon;
		lastTutorialRollback = lastTutorial;
		winsToNextRankRollback = winsToNextRank;
		currentRankRollback = currentRank;
	}
	
	private void loadSettings() {
		gamesPlayed = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_GAMES_PLAYED, 0);
		gamesWon = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_GAMES_WON, 0);
		lastTutorial = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, 0);
		// Falls back to 20000 when nothing is stored, and the next line clamps any stored value
		// into the GameData range.
		aiMoveFrequency = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, 20000);
		aiMoveFrequency = Utilities.clamp(aiMoveFrequency, GameData.MIN_AI_MOVE_FREQ, GameData.MAX_AI_MOVE_FREQ);
		winsToNextRank = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, GameData.RANK_STEP);
		currentRank = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_CURRENT_RANK, 0);
	}
	
	/**
	 * Writes back only the five snapshot values and commits them, undoing this game's score
	 * changes.
	 */
	private void rollSettingsBack() {
		ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_PLAYED, gamesPlayedRollback);
		ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_WON, gamesWonRollback);
		ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, lastTutorialRollback);
		ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, winsToNextRankRollback);
		ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_CURRENT_RANK, currentRankRollback);
		ArchipelagoActivity.prefEditor.commit();
	}
	
	/**
	 * Every put is buffered in prefEditor and committed once at the end.
	 */
	private void updateSettings(boolean flagPlayerWon) {
		//aiMoveFrequency shorter is better. Player won: make it shorter
		//non-tutorial games
		if(GameData.gameType != GameData.GAME_TUTORIAL) {
			// Each game changes the value by 1000, e.g. 20000 becomes 19000 after a win, and it is
			// then clamped to the allowed range.
			aiMoveFrequency += (flagPlayerWon ? -1000 : +1000);
			aiMoveFrequency = Utilities.clamp(aiMoveFrequency, GameData.MIN_AI_MOVE_FREQ, GameData.MAX_AI_MOVE_FREQ);
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, aiMoveFrequency);
		}
		else {
			lastTutorial = Utilities.incWithWrap(lastTutorial, 0, 3);
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, lastTutorial);
		}
		
		if(GameData.gameType == GameData.GAME_CAMPAIGN) {
			if(flagPlayerWon) {
				// A campaign loss changes nothing. On reaching 0 the rank rises, clamped at the
				// top rank, and the counter becomes RANK_STEP + currentRank / 2 with integer
				// division, so reaching rank 3 needs RANK_STEP + 1 wins.
				winsToNextRank--;
				if(winsToNextRank <= 0) {
					currentRank = Utilities.clamp(currentRank + 1, 0, ranks.length - 1);
					winsToNextRank = GameData.RANK_STEP + (currentRank / 2);
				}
				ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_CURRENT_RANK, currentRank);
				ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, winsToNextRank);
			}
		}
		if(GameData.gameType == GameData.GAME_SINGLE) {
			// Single matches count every game played but only wins in gamesWon.
			gamesPlayed++;
			if(flagPlayerWon) {
				gamesWon++;
			}
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_PLAYED, gamesPlayed);
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_WON, gamesWon);
		}
		ArchipelagoActivity.prefEditor.commit();
	}
	
	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Director.replaceScene(new MainMenuScene());
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean onTouchEvent(MotionEvent e) {
		int event = e.getAction();
		
		// Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
		int x = (int) (e.getX() + 0.5);
		int y = (int) (e.getY() + 0.5);
		
		switch(event) {
		
		case MotionEvent.ACTION_DOWN:
			// Stops at the first button that accepts the down event.
			for(int i = 0; i < button.length; i++) {
				if(button[i].receivedDownEventAt(x, y)) {
					break;
				}
			}
			break;
			
			
		case MotionEvent.ACTION_UP: {			
			// Buttons are tested in index order and only the first match acts.
			if(button[0].receivedUpEventAt(x, y)) {
				switch(GameData.gameType) {
				case GameData.GAME_CAMPAIGN:
					GameData.initCampaignGame();
					Director.replaceScene(new BattleScene());
					break;
				case GameData.GAME_SINGLE:
					Director.replaceScene(new SetupScene());
					break;
				case GameData.GAME_TUTORIAL:
					//every time a tutorial is completed, lastTutorial is incremented
					if(lastTutorialRollback == 3) {
						Director.replaceScene(new MainMenuScene());
						break;
					}
					GameData.initTutorialGame(lastTutorial);
					Director.replaceScene(new BattleScene());
					break;
				}
				
			}
			else if(button[1].receivedUpEventAt(x, y)) {
				// Restores the pre-game scores before replaying, so the repeated match is counted
				// only once.
				rollSettingsBack();
				GameData.restoreIslands();
				Director.replaceScene(new BattleScene());
				
			}
			else if(button[2].receivedUpEventAt(x, y)) {
				Director.replaceScene(new MainMenuScene());
				
			}
			
		} break;
		
		}
		// Every touch is reported as handled.
		return true;
	}
	
	/**
	 * Resets the stored campaign or single-match score and also the rollback fields, so a later
	 * replay cannot bring back the old values; the shown text and the bar are updated in place.
	 * For a tutorial it only commits.
	 */
	void resetScore() {		
		if(GameData.gameType == GameData.GAME_CAMPAIGN) {
			winsToNextRankRollback = GameData.RANK_STEP;
			currentRankRollback = 0;
			
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, winsToNextRankRollback);
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_CURRENT_RANK, currentRankRollback);
			
			text[0].setString(ranks[0]);
			label[1].setString(WINS_TO_NEXT);
			text[1].setString("5 " + ArchipelagoActivity.sharedInstance.getResources().getString(R.string.victories));
			
			progressBar.setValue(0);
		}
		
		if(GameData.gameType == GameData.GAME_SINGLE) {
			gamesPlayedRollback = 0;
			gamesWonRollback = 0;
			
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_PLAYED, gamesPlayedRollback);
			ArchipelagoActivity.prefEditor.putInt(ArchipelagoActivity.KEY_GAMES_WON, gamesWonRollback);
			
			text[0].setString("0");
			text[1].setString("0");
			
			progressBar.setValue(0);
		}
		
		ArchipelagoActivity.prefEditor.commit();
	}
}
