/*
 * Builds the single-match setup screen as four rows, each with a color, player-type and team
 * button. Rows are filled from GameData.players of the previous game, or with a human-against-AI
 * default. Taps cycle a row's player type (at most one human), its team, or its color (skipping
 * colors held by other rows), and each player or team change re-evaluates whether play is enabled.
 * Play copies the occupied rows into GameData.players and starts a BattleScene.
 */
package com.valritor.archipelago;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Button;
import com.valritor.nuts.Director;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

public class SetupScene extends Scene {

	/**
	 * The three arrays run in parallel, and index i is the same player slot in each.
	 */
	private PlayerButton[] playerButton = new PlayerButton[4];
	private TeamButton[] teamButton = new TeamButton[4];
	private ColorButton[] colorButton = new ColorButton[4];
	private Button play;
	
	public SetupScene() {
		
		Sprite ocean = new Sprite(ImageFactory.ocean);
		ocean.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
		addChild(ocean);
		
		float end = ScreenManager.screenWidth - 20 * ScreenManager.scaleFactor;
		float interval = 2 * ScreenManager.scaleFactor;
		
		//BACKGROUND IMAGE
		Sprite setup = new Sprite(ImageFactory.setup);
		setup.setAnchorPoint(1.0f, 0.5f);
		setup.setPosition(end, 55 * ScreenManager.scaleY);
		addChild(setup);
		
		float starty = 100 * ScreenManager.scaleY;
		
		//HEADERS
		Sprite team = new Sprite(ImageFactory.hdrTeam);
		team.setAnchorPoint(1.0f, 0.5f);
		team.setPosition(end, starty);
		addChild(team);
		
		Sprite player = new Sprite(ImageFactory.hdrPlayer);
		player.setAnchorPoint(1.0f, 0.5f);
		player.setPosition(end - team.getWidth() - interval, starty);
		addChild(player);
		
		//SETUP TABLE
		starty = 140 * ScreenManager.scaleY;
		
		float lineInc = 70 * ScreenManager.scaleFactor;
		int playerCount = GameData.players.size();
		
		for(int i = 0; i < 4; i++) {
			Player rowPlayer = null;
			
			//reuse the players of the previous game, else use a default setup
			if(i < playerCount - 1) {
				// Row i takes player i + 1, so with 3 previous players rows 0 and 1 get players 1
				// and 2 and rows 2 and 3 are empty.
				rowPlayer = GameData.players.get(i + 1);
			}
			else {
				// With one or no previous player, rows 0 and 1 get a blue human and a red AI and
				// the remaining rows are empty.
				if(playerCount <= 1) {
					if(i == 0)
						rowPlayer = new Player(GameData.PLAYER_HUMAN, GameData.NO_TEAM, GameData.COLOR_BLUE);
					if(i == 1) rowPlayer = new Player(GameData.PLAYER_AI, GameData.NO_TEAM, GameData.COLOR_RED);
					if(i > 1)  rowPlayer = new Player(0, 0, 0);
				}
				else //empty slot
					rowPlayer = new Player(0, 0, 0);
			}
			
			makeTableLine(i, end, starty, interval, rowPlayer);
			
			starty += lineInc;
		}
		
		play = new Button(ImageFactory.start);
		play.setAnchorPoint(1.0f, 0.5f);
		play.setPosition(end, ScreenManager.screenHeight - 60 * ScreenManager.scaleY);
		addChild(play);
	}
	
	/**
	 * Searches the colors after currColor, then wraps to 1 up to currColor - 1, skipping any color
	 * held by any row, and returns 0 if none is free. For example, with 5 colors and rows holding
	 * 1, 2 and 3, calling it with currColor 2 returns 4.
	 */
	private int getFirstAvailableColor(int currColor) {
		int nextColor, k, i;
		boolean taken;
		
		nextColor = currColor + 1;
		
		//look for a free color after currColor
		for(i = nextColor; i < GameData.PLAYER_COLOR.length; i++) {
			taken = false;
			for(k = 0; k < colorButton.length; k++) {
				if(colorButton[k].colorID == i) {
					taken = true;
					break;
				}
			}
			
			if(taken == false) {
				return i;
			}
		}
		
		//there's no color left after currColor
		for(i = 1; i < currColor; i++) {
			taken = false;
			for(k = 0; k < colorButton.length; k++) {
				if(colorButton[k].colorID == i) {
					taken = true;
					break;
				}
			}
			
			if(taken == false) {
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the human's team only when exactly one row is human; for zero humans or several it
	 * returns -1.
	 */
	private int getHumanTeam() {
		int count = 0;
		int teamID = 0;
		
		for(int i = 0; i < playerButton.length; i++) {
			if(playerButton[i].playerID == GameData.PLAYER_HUMAN) {
				count++;
				teamID = teamButton[i].teamID;
			}
		}
		return count != 1 ? -1 : teamID;
	}
	
	/**
	 * True only with exactly one human and at least one AI that has no team or a team different
	 * from the human's.
	 */
	private boolean isValidCombination() {
		int count = 0;
		int humanTeam = getHumanTeam();
		
		if(humanTeam >= 0) {
			for(int i = 0; i < playerButton.length; i++) {
				if(playerButton[i].playerID == GameData.PLAYER_AI && (teamButton[i].teamID == GameData.NO_TEAM || teamButton[i].teamID != humanTeam)) {
					count++;
				}
			}
			if(count != 0) return true;
		}
		
		return false;
	}
	
	/**
	 * Lays out a row from right to left: the team button at startx, the player button one width
	 * plus interval to its left, then the color button.
	 */
	private void makeTableLine(int line, float startx, float starty, float interval, Player player) {
		float x, y;
		
		x = startx;
		y = starty;
		
		teamButton[line] = new TeamButton(x, y, ImageFactory.btnTeam, player.team);
		teamButton[line].setAnchorPoint(1.0f, 0.5f);
		addChild(teamButton[line]);
		
		x -= (teamButton[line].getWidth() + interval);
		playerButton[line] = new PlayerButton(x, y, ImageFactory.btnPlayer, player.type);
		playerButton[line].setAnchorPoint(1.0f, 0.5f);
		addChild(playerButton[line]);
		
		x = playerButton[line].getX() - playerButton[line].getWidth() * 0.985f;
		colorButton[line] = new ColorButton(x, y, ImageFactory.btnColor, player.colorID);
		colorButton[line].setAnchorPoint(1.0f, 0.5f);
		addChild(colorButton[line]);
	}
	
	private void setPlayers() {
		int max, i;
		
		// Rebuilds the player list from the rows; empty rows are skipped, and humanPlayerIndex is
		// the human's position in the new list.
		GameData.resetPlayers();
		
		max = playerButton.length;
		for(i = 0; i < max; i++) {
			if(playerButton[i].playerID > 0) {
				GameData.players.add(new Player(playerButton[i].playerID, teamButton[i].teamID, colorButton[i].colorID));
				if(playerButton[i].playerID == GameData.PLAYER_HUMAN) {
					GameData.humanPlayerIndex = GameData.players.size() - 1;
				}
			}
		}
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
		
		int x = (int) (e.getX() + 0.5);
		int y = (int) (e.getY() + 0.5);
		
		// The label lets break touch leave the whole switch, so one button handles each event.
		touch: switch(event) {
			case MotionEvent.ACTION_DOWN:
				for(int i = 0; i < colorButton.length; i++) {
					if(colorButton[i].receivedDownEventAt(x, y)) {
						break touch;
					}
				}
				for(int i = 0; i < playerButton.length; i++) {
					if(playerButton[i].receivedDownEventAt(x, y)) {
						break touch;
					}
				}
				for(int i = 0; i < teamButton.length; i++) {
					if(teamButton[i].receivedDownEventAt(x, y)) {
						break touch;
					}
				}
				play.receivedDownEventAt(x, y);
				
				break;
				
		case MotionEvent.ACTION_UP:
				
				for(int i = 0; i < colorButton.length; i++) {
					if(colorButton[i].receivedUpEventAt(x, y)) {
						//don't change color if there's no one in the slot
						if(playerButton[i].playerID > 0) {
							// An empty row keeps its color, which stays 0.
							colorButton[i].setColor( getFirstAvailableColor(colorButton[i].colorID) );
						}
																	
						break touch;
					}
				}
				for(int i = 0; i < playerButton.length; i++) {
					if(playerButton[i].receivedUpEventAt(x, y)) {
						int inc;
						
						//get next player
						inc = Utilities.incWithWrap(playerButton[i].playerID, 0, 2);
						
						//if someone is inserting a human player, check the number of humans (NO MORE THAN 1!)
						if(inc == 1 && getHumanTeam() >= 0) {
							inc = Utilities.incWithWrap(inc, 0, 2);
						}
						
						//now set
						playerButton[i].setPlayer(inc);
						
						//setting an empty player means no color, no team
						if(playerButton[i].playerID == 0) {
							// Emptying a row clears its color and team, so they no longer block
							// other rows.
							colorButton[i].setColor(0);
							teamButton[i].setTeam(GameData.NO_TEAM);
						}
						else {
							//inserted first player
							if(colorButton[i].colorID == 0) {
								// A newly filled row takes the first free color.
								colorButton[i].setColor( getFirstAvailableColor(0) );
							}
						}
						
						//human and AI players are set on valid teams
						play.setEnabled( isValidCombination() );
						
						break touch;
					}
				}
				for(int i = 0; i < teamButton.length; i++) {
					if(teamButton[i].receivedUpEventAt(x, y)) {
						if(playerButton[i].playerID > 0) {
							// Teams only cycle on occupied rows.
							teamButton[i].setTeam( Utilities.incWithWrap(teamButton[i].teamID, 0, 4) );
						}
						
						play.setEnabled( isValidCombination() );
						
						break touch;
					}
				}
				if(play.receivedUpEventAt(x, y)) {
					setPlayers();

					GameData.initSingleGame();
					Director.replaceScene(new BattleScene());
												
				}
				
				break;
		}
		return true;
	}
}
