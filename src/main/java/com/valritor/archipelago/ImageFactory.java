/*
 * Static holder for bitmaps decoded from drawable resources. init loads the ocean backdrop, sized
 * to the screen, plus the compass and title images; loadImages loads everything else. The plane
 * and island images are kept as BitmapDrawable so callers can set bounds and draw them at any size
 * with antialiasing. Each field stays null until its loader runs, so, for example, Island
 * construction needs loadImages to have run first.
 */
package com.valritor.archipelago;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.valritor.nuts.MainActivity;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Utilities;

public class ImageFactory {

	static Bitmap ocean;
	static Bitmap grid;
	static Bitmap start;
	static Bitmap paused;
	static Bitmap resume;
	static Bitmap restart;
	static Bitmap exitPaused;
	static Bitmap newGame;
	static Bitmap replay;
	static Bitmap exitScore;
	static Bitmap hdrPlayer;
	static Bitmap btnPlayer;
	static Bitmap hdrTeam;
	static Bitmap btnTeam;
	static Bitmap btnColor;
	static Bitmap photo;
	static Bitmap archipelago;
	static Bitmap campaign;
	static Bitmap singleGame;
	static Bitmap tutorial;
	static Bitmap compass;
	static Bitmap exit;
	static Bitmap youWon;
	static Bitmap youLost;
	static Bitmap setup;
	static BitmapDrawable plane;
	static BitmapDrawable island;
	/**
	 * Indexed by the GameData COLOR_* IDs 0 to 7, and loadImages fills the slots in that same
	 * order.
	 */
	static Bitmap[] bubble = new Bitmap[8];
	
	static void init() {
		// The width/height form of getScaledBitmap sizes the image to the full screen, while the
		// single-argument calls take no target size.
		ocean = Utilities.getScaledBitmap(R.drawable.ocean, ScreenManager.screenWidth, ScreenManager.screenHeight);
		compass = Utilities.getScaledBitmap(R.drawable.compass);
		archipelago = Utilities.getScaledBitmap(R.drawable.archipelago);
	}

	static void loadImages() {
		grid = Utilities.getScaledBitmap(R.drawable.grid, ScreenManager.screenWidth, ScreenManager.screenHeight);
		photo = Utilities.getScaledBitmap(R.drawable.photo);
		campaign = Utilities.getScaledBitmap(R.drawable.campaign);
		singleGame = Utilities.getScaledBitmap(R.drawable.single_game);
		tutorial = Utilities.getScaledBitmap(R.drawable.tutorial);
		exit = Utilities.getScaledBitmap(R.drawable.exit);
		// These two are fetched as Drawables rather than scaled bitmaps because Island sets their
		// bounds and draws them into its own bitmap.
		Resources res = MainActivity.context.getResources();
		// The cast assumes the resource decodes to a BitmapDrawable and would throw
		// ClassCastException otherwise.
		plane = (BitmapDrawable) res.getDrawable(R.drawable.plane);
		plane.setAntiAlias(true);
		island = (BitmapDrawable) res.getDrawable(R.drawable.island);
		island.setAntiAlias(true);
		youWon = Utilities.getScaledBitmap(R.drawable.you_won_header);
		youLost = Utilities.getScaledBitmap(R.drawable.you_lost_header);
		newGame = Utilities.getScaledBitmap(R.drawable.new_game_btn);
		replay = Utilities.getScaledBitmap(R.drawable.replay_btn);
		exitScore = Utilities.getScaledBitmap(R.drawable.exit_btn);
		bubble[0] = Utilities.getScaledBitmap(R.drawable.bubble_white);
		bubble[1] = Utilities.getScaledBitmap(R.drawable.bubble_blue);
		bubble[2] = Utilities.getScaledBitmap(R.drawable.bubble_red);
		bubble[3] = Utilities.getScaledBitmap(R.drawable.bubble_green);
		bubble[4] = Utilities.getScaledBitmap(R.drawable.bubble_yellow);
		bubble[5] = Utilities.getScaledBitmap(R.drawable.bubble_orange);
		bubble[6] = Utilities.getScaledBitmap(R.drawable.bubble_black);
		bubble[7] = Utilities.getScaledBitmap(R.drawable.bubble_purple);
		btnColor = Utilities.getScaledBitmap(R.drawable.setup_color_btn);
		btnPlayer = Utilities.getScaledBitmap(R.drawable.setup_player_btn);
		btnTeam = Utilities.getScaledBitmap(R.drawable.setup_team_btn);
		hdrPlayer = Utilities.getScaledBitmap(R.drawable.setup_player);
		hdrTeam = Utilities.getScaledBitmap(R.drawable.setup_team);
		setup = Utilities.getScaledBitmap(R.drawable.game_setup);
		start = Utilities.getScaledBitmap(R.drawable.setup_start_btn);
		paused = Utilities.getScaledBitmap(R.drawable.paused_header);
		resume = Utilities.getScaledBitmap(R.drawable.paused_resume_btn);
		restart = Utilities.getScaledBitmap(R.drawable.paused_restart_btn);
		exitPaused = Utilities.getScaledBitmap(R.drawable.paused_exit_btn);
	}
}
