/*
 * Static game state and setup. It holds the players, where index 0 is the neutral player after
 * resetPlayers, the islands, and a saved snapshot of each island's troops and owner. Each init
 * method sets gameType, builds islands and saves the snapshot that restoreIslands later writes
 * back to replay a map. initSingleGame keeps whatever players are already in the list, so they
 * must be set up before it is called. Random placement keeps drawing positions until a circle
 * overlaps no island placed so far.
 */
package com.valritor.archipelago;

import android.graphics.Color;

import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Utilities;

import java.util.ArrayList;

public class GameData {

	static final int NO_TEAM = 0;
	static final int MAX_TEAM = 4;
	static final int PLAYER_NEUTRAL = 0;
	static final int PLAYER_HUMAN = 1;
	static final int PLAYER_AI = 2;
	
	static final int COLOR_WHITE = 0;
	static final int COLOR_BLUE = 1;
	static final int COLOR_RED = 2;
	static final int COLOR_GREEN = 3;
	static final int COLOR_YELLOW = 4;
	static final int COLOR_ORANGE = 5;
	static final int COLOR_BLACK = 6;
	static final int COLOR_PURPLE = 7;
	
	static final int MAX_AI_MOVE_FREQ = 30000; // 30 seconds
	static final int MIN_AI_MOVE_FREQ = 8000; // 8 seconds
	
	static final int MAX_POPULATION = 100;
    static final int MIN_POPULATION = 20;

    static final float RADIUS_MULTIPLIER = 4 * ScreenManager.scaleFactor;
    static final float TOUCH_PRECISION = 20 * ScreenManager.scaleFactor;
    /**
     * This is the radius that createIsland's formula gives for a population of 50.
     */
    static final float AVERAGE_ISLAND_RADIUS = RADIUS_MULTIPLIER * (float) Math.sqrt(50);
    static final float FIELD_DIAGONAL = (float) Math.sqrt(ScreenManager.screenWidth * ScreenManager.screenWidth
                                                    + ScreenManager.screenHeight * ScreenManager.screenHeight);
    static final int MAX_ISLANDS = 18;
    
    static final float SIZE_WEIGHT = 40f;
	static final float DISTANCE_WEIGHT = 30f;
	static final float DEFENSE_WEIGHT = 30f;
    
    static final int RANK_STEP = 5;
    static final int TUTORIAL_COUNT = 4;
    
    static final int GAME_CAMPAIGN = 0;
    static final int GAME_SINGLE = 1;
    static final int GAME_TUTORIAL = 2;
    
    static int gameType;
    /**
     * Grows by 4000 for each extra island granted to the human when an opposing team is large, and
     * is reset on every createIslands call.
     */
    static int frequencyBonus = 0;
    static int humanPlayerIndex;
    static ArrayList<Player> players = new ArrayList<Player>();
    static ArrayList<Island> islands = new ArrayList<Island>();
    static ArrayList<IslandData> islandsData = new ArrayList<IslandData>();
    
    /**
     * Indexed by the COLOR_* IDs, so COLOR_WHITE (0) draws as gray.
     */
    static final int[] PLAYER_COLOR = { 
    	Color.GRAY, 
    	Color.BLUE, 
    	Color.RED, 
    	Color.GREEN, 
    	Color.YELLOW, 
    	Color.rgb(247, 147, 30), 
    	Color.BLACK,
    	Color.rgb(147, 39, 143)
    };

	static void clearIslands() {
		islands.clear();
		islandsData.clear();
	}
	
	private static void createIsland(int population, Player player) {
		// The radius grows with the square root of population, so area is proportional to it;
		// population 100 gives 10 × RADIUS_MULTIPLIER.
		float radius = (float) (Math.sqrt(population) * RADIUS_MULTIPLIER);
		// Each coordinate is drawn from [radius, screen size - radius], so the whole circle stays
		// on screen.
		float x = radius + Utilities.random.nextFloat() * (ScreenManager.screenWidth - 2 * radius);
		float y = radius + Utilities.random.nextFloat() * (ScreenManager.screenHeight - 2 * radius);

		while (!isSeparate(x, y, radius)) {
			x = radius + Utilities.random.nextFloat() * (ScreenManager.screenWidth - 2 * radius);
			y = radius + Utilities.random.nextFloat() * (ScreenManager.screenHeight - 2 * radius);
		}

		// Neutral islands start at 25% of their population and owned islands at 80%; for
		// population 60 that is 15 or 48.
		int startingTroops = player.type == PLAYER_NEUTRAL ? (int) (0.25 * population) : (int) (0.8 * population);

		islands.add(new Island(x, y, radius, startingTroops, population, player));
	}
	
	private static void createIslands() {
		int playerCount = players.size();
		int minPlayerIslands = playerCount * 2;
		// The neutral player counts too, so with one human and one AI, minPlayerIslands is 6 and
		// targetCount falls in [6, 18].
		int targetCount = minPlayerIslands + Utilities.random.nextInt(MAX_ISLANDS - minPlayerIslands + 1);
		
		// Number of AI players per team opposing the human player
		int[] opposingTeamSizes = new int[MAX_TEAM + 1];
		
		// Index 0, the neutral player, is skipped; each human gets a population-60 island and each
		// AI a population-70 island.
		for (int i = 1; i < players.size(); i++) {
			Player p = players.get(i);
			float factor = p.type == PLAYER_HUMAN ? 0.6f : 0.7f;
			// Counts only AI players on a real team that differs from the human's team.
			if (p.type == PLAYER_AI && p.team != NO_TEAM && p.team != players.get(humanPlayerIndex).team)
				opposingTeamSizes[p.team]++;
			createIsland((int) (factor * MAX_POPULATION), p);
		}
		
		int largestOpposingTeam = 0; 
		frequencyBonus = 0;
		for (int i = 1; i < opposingTeamSizes.length; i++)
			largestOpposingTeam = Math.max(largestOpposingTeam, opposingTeamSizes[i]);
		// For example, an opposing team of three AIs gives the human two extra population-30
		// islands and a frequencyBonus of 8000.
		if (largestOpposingTeam >= 2) {
			createIsland(30, players.get(humanPlayerIndex));
			frequencyBonus += 4000;
		}
		if (largestOpposingTeam >= 3) {
			createIsland(30, players.get(humanPlayerIndex));
			frequencyBonus += 4000;
		}
		
		// The clamp keeps the count at 0 or more when player and bonus islands already reach the
		// target; with a target of 10 and 6 islands placed, this gives 4, split into 1 small and 3
		// big.
		int count = Utilities.clamp(targetCount - islands.size(), 0, targetCount);
		int smallCount = (int) (0.4 * count);
		int bigCount = count - smallCount;
		for (int i = 0; i < smallCount; i++) {
			// Small neutral islands have a population of 20 to 59, and big ones 60 to 99.
			createIsland(MIN_POPULATION + Utilities.random.nextInt(40), players.get(0));
		}
		for (int i = 0; i < bigCount; i++) {
			createIsland(MIN_POPULATION + 40 + Utilities.random.nextInt(40), players.get(0));
		}
		
		saveIslands();
	}

	private static void createRandomPlayers() {
		resetPlayers();
		// Add human player
		players.add(new Player(PLAYER_HUMAN, NO_TEAM, COLOR_BLUE));
		humanPlayerIndex = 1;
		// Add AI players
		int aiCount = Utilities.random.nextInt(3) + 1; // [1, 3]
		for (int i = 1; i <= aiCount; i++) {
			// Teams are drawn from [0, aiCount - 1], where 0 is NO_TEAM, and the AI color IDs run
			// from 2 up to aiCount + 1.
			int randomTeam = Utilities.random.nextInt(aiCount);
			players.add(new Player(PLAYER_AI, randomTeam, i + 1));
		}
	}
	
	private static void createTutorialIslands(int stage) {
		float w = ScreenManager.screenWidth;
		float h = ScreenManager.screenHeight;
		float radius;
		// The layouts are fixed fractions of the screen; index 2 is the red AI and index 3 the
		// green AI, which exists only in stage 3. Any other stage adds no islands.
		switch (stage) {
		case 0: 
			radius = (float) (Math.sqrt(84) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.25f * w, 0.25f * h, radius, 42, 84, players.get(humanPlayerIndex)));
			radius = (float) (Math.sqrt(40) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.75f * w, 0.25f * h, radius, 20, 40, players.get(2)));
			break;
		case 1:
			radius = (float) (Math.sqrt(84) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.2f * w, 0.2f * h, radius, 42, 84, players.get(humanPlayerIndex)));
			radius = (float) (Math.sqrt(40) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.75f * w, 0.25f * h, radius, 40, 40, players.get(2)));
			radius = (float) (Math.sqrt(84) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.375f * w, 0.375f * h, radius, 5, 84, players.get(0)));
			break;
		case 2:
			radius = (float) (Math.sqrt(52) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.2f * w, 0.2f * h, radius, 26, 52, players.get(humanPlayerIndex)));
			radius = (float) (Math.sqrt(60) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.375f * w, 0.325f * h, radius, 30, 60, players.get(humanPlayerIndex)));
			radius = (float) (Math.sqrt(60) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.75f * w, 0.25f * h, radius, 30, 60, players.get(2)));
			break;
		case 3:
			radius = (float) (Math.sqrt(84) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.2f * w, 0.2f * h, radius, 42, 84, players.get(humanPlayerIndex)));
			radius = (float) (Math.sqrt(60) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.375f * w, 0.325f * h, radius, 30, 60, players.get(3)));
			radius = (float) (Math.sqrt(60) * RADIUS_MULTIPLIER);
			islands.add(new Island(0.75f * w, 0.25f * h, radius, 30, 60, players.get(2)));
			break;
		}
		saveIslands();
	}
	
	private static void createTutorialPlayers(int stage) {
		resetPlayers();
		// Add human player
		players.add(new Player(PLAYER_HUMAN, 1, COLOR_BLUE));
		humanPlayerIndex = 1;
		// Add AI players
		players.add(new Player(PLAYER_AI, 2, COLOR_RED));
		if (stage == 3)
			players.add(new Player(PLAYER_AI, 1, COLOR_GREEN));
	}

	static void initCampaignGame() {
		gameType = GAME_CAMPAIGN;
		clearIslands();
		createRandomPlayers();
		createIslands();
	}
	
	static void initSingleGame() {
		gameType = GAME_SINGLE;
		clearIslands();
		createIslands();
	}
	
	static void initTutorialGame(int stage) {
		gameType = GAME_TUTORIAL;
		// Players are built first because every tutorial island takes a Player from the list.
		createTutorialPlayers(stage);
		clearIslands();
		createTutorialIslands(stage);
	}
	
	private static boolean isSeparate(float x, float y, float r) {
		for (int i = 0; i < islands.size(); i++) {
			Island island = islands.get(i);
			// Touching counts as overlapping, because intersectsCircle uses <=.
			if (island.intersectsCircle(x, y, r))
				return false;
		}
		return true;
	}
	
	static void resetPlayers() {
		players.clear();
		players.add(new Player(PLAYER_NEUTRAL, NO_TEAM, 0));
	}

	static void restoreIslands() {
		// This relies on islandsData being aligned by index with islands, in the order saveIslands
		// wrote them.
		for (int i = 0; i < islands.size(); i++) {
			Island island = islands.get(i);
			IslandData data = islandsData.get(i);
			island.setPlayer(data.player);
			island.setTroops(data.troops);
			island.removeCrosshair();
		}
	}
	
	private static void saveIslands() {
		islandsData.clear();
		for (int i = 0; i < islands.size(); i++) {
			Island island = islands.get(i);
			// troopCount truncates, so fractional growth is not kept in the snapshot.
			islandsData.add(new IslandData(island.troopCount(), island.player));
		}
	}
}
