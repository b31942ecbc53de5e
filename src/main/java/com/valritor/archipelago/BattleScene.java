/*
 * Runs one battle in which planes carry troops between the islands held in GameData, drawn over
 * ocean, grid and compass sprites. Scheduled events drive play: the update event grows islands and
 * resolves arriving planes and mid-air collisions. The score event ends the battle once the human
 * or the opposing AI side has no troops. Per-player AI events pick a target and launch planes, and
 * the offload event moves troops off full large islands; neither is scheduled in tutorials. Touch
 * input selects human islands by tap or drag rectangle and sends half their troops to a tapped
 * island. All fights use processFight, which the AI also runs on IslandData and PlaneData copies
 * to predict outcomes before acting.
 */
package com.valritor.archipelago;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valritor.nuts.Director;
import com.valritor.nuts.Label;
import com.valritor.nuts.Scene;
import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.SoundFactory;
import com.valritor.nuts.Sprite;
import com.valritor.nuts.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class BattleScene extends Scene {
	// Event types
	private static final int UPDATE_EVENT = 100;
	/**
	 * These ids sit above any player index, which receiveEvent uses as the AI event id, so the two
	 * kinds stay apart while there are fewer than 100 players.
	 */
	private static final int OFFLOAD_EVENT = 101;
	private static final int SCORE_EVENT = 102;
	private static final int MUSIC_FADE_EVENT = 106;
	// AI brains have event ids between 0 and players.size();

	private ArrayList<Island> islands = GameData.islands;
	/**
	 * islands and players are the same list objects GameData holds, so changes made here are seen
	 * there; planes belongs to this scene alone.
	 */
	private ArrayList<Player> players = GameData.players;
	private ArrayList<Plane> planes = new ArrayList<Plane>();
	/**
	 * Delay passed to addScheduledEvent between one AI player's attacks; higher means a slower AI.
	 */
	private int aiMoveFrequency;
	private Selection selection = new Selection();
	/**
	 * Point of the last ACTION_DOWN, which anchors the drag rectangle.
	 */
	private float downX;
	private float downY;
	
	public BattleScene() {
		// Higher values mean slower AI.
		aiMoveFrequency = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, 20000); 
		// The stored value (default 20000) is clamped to GameData's range first and the difficulty
		// bonus added afterwards, so the final delay can lie outside that range.
		aiMoveFrequency = Utilities.clamp(aiMoveFrequency, GameData.MIN_AI_MOVE_FREQ, GameData.MAX_AI_MOVE_FREQ);	
		
		// Adds difficulty bonus as defined in GameData.java
		aiMoveFrequency += GameData.frequencyBonus;
		
		Sprite background = new Sprite(ImageFactory.ocean);
		background.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
		addChild(background, 0);
		
		Sprite grid = new Sprite(ImageFactory.grid);
		grid.setPosition(ScreenManager.screenWidth / 2, ScreenManager.screenHeight / 2);
		addChild(grid, 2);
		
		Sprite compass = new Sprite(ImageFactory.compass);
		compass.setAnchorPoint(1, 1);
		// Anchor (1,1) puts the compass's far corner 15 scaled pixels in from the right and bottom
		// edges.
		compass.setPosition(ScreenManager.screenWidth - 15 * ScreenManager.scaleX, ScreenManager.screenHeight - 15 * ScreenManager.scaleY);
		addChild(compass, 0);
		
		// Z orders: background and compass 0, islands 1, grid 2, subtitle and planes 3, selection
		// 4, so the drag rectangle draws over everything.
		addChild(selection, 4);
		
		for (int i = 0; i < islands.size(); i++) {
			addChild(islands.get(i), 1);
		}
		
		// Add subtitle for tutorial
		if(GameData.gameType == GameData.GAME_TUTORIAL) {
			// The stored tutorial index indexes tutorial_text directly, so it has to lie within
			// that array.
			int tutorialIndex = ArchipelagoActivity.sharedPreferences.getInt(ArchipelagoActivity.KEY_LAST_TUTORIAL, 0);

			String[] strings = ArchipelagoActivity.sharedInstance.getResources().getStringArray(R.array.tutorial_text);
			Label subtitle = new Label(strings[tutorialIndex], Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), Math.round(12 * ScreenManager.scaleFactor), Color.YELLOW, Color.BLACK, 0.8f * ScreenManager.screenWidth, Paint.Align.CENTER);
			subtitle.setPosition(ScreenManager.screenWidth / 2, 0.65f * ScreenManager.screenHeight);
			addChild(subtitle, 3);
		}
	}
	
	private IslandData adjustForIncomingPlanes(Island island) {
		return adjustForIncomingPlanes(island, getIncomingPlanes(island));
	}
	
	/**
	 * Predicts who holds the island, and with how many troops, after every listed plane lands. The
	 * list is sorted in place by PlaneData's ordering, and arrival time is distance / Plane.SPEED;
	 * elapsed is the gap since the previous arrival, so planes arriving at times 2 and 5 give gaps
	 * of 2 and 3. Before each fight a non-neutral owner below capacity grows for that gap, and
	 * processFight then applies the plane, so ownership can change mid-list and later growth
	 * follows the new owner.
	 */
	private IslandData adjustForIncomingPlanes(Island island, ArrayList<PlaneData> incomingPlanes) {
		Collections.sort(incomingPlanes);
		float totalElapsed = 0;
		float elapsed;
		
		PlaneData planeData;
		IslandData islandData = new IslandData(island.troopCount(), island.player);
		
		for (int i = 0; i < incomingPlanes.size(); i++) {
			planeData = incomingPlanes.get(i);
			elapsed = planeData.distance / Plane.SPEED - totalElapsed;
			totalElapsed = totalElapsed + elapsed;
			
			if (islandData.player.type != GameData.PLAYER_NEUTRAL && islandData.troops < island.maxTroops) {
				// Growth of the island's troops until the plane arrives
				float troopsAdded = elapsed / Island.SEC_TO_FILL * island.maxTroops;
				// The gain is truncated to an int and clamped to 0..maxTroops, so a 3.7-troop gain
				// on 10 troops gives 13.
				islandData.troops = Utilities.clamp((int) (islandData.troops + troopsAdded), 0, island.maxTroops);
			}
			
			islandData = processFight(planeData, islandData);
		}
		
		return islandData;
	}
	
	private void fightInTheAir() {		
		// Each unordered pair of planes is tested once, with j running from i + 1.
		for (int i = 0; i < planes.size() - 1; i++) {
			Plane plane = planes.get(i);
			
			for (int j = i + 1; j < planes.size(); j++) {
				Plane plane2 = planes.get(j);
				
				if (plane.intersectsCircle(plane2.getX(), plane2.getY(), plane2.radius)) {
					processPlaneFight(plane, plane2);
					
					// After removing plane j, j-- makes the inner loop test the plane that shifted
					// into slot j.
					if (plane2.troopCount() == 0) {
						planes.remove(j);
						removeChild(plane2);
						j--;
					}
					
					// Once plane i is gone, its remaining pairs cannot fight, so the inner loop
					// stops; i-- makes the outer loop revisit the plane that shifted into slot i.
					if (plane.troopCount() == 0) {
						planes.remove(i);
						removeChild(plane);
						i--;
						
						break;
					}
				}
			}
		}
	}
		
	/**
	 * Resolves a landed plane against the island's current state, with distance 0, writes owner
	 * and troops back to the island, then removes the plane from the list and the scene.
	 */
	private void fightOnArrival(Plane plane) {
		Island island = plane.destination;
		IslandData islandData = new IslandData(island.troopCount(), island.player);
		islandData = processFight(plane, islandData);
		island.setPlayer(islandData.player);
		island.setTroops(islandData.troops);
	 	
		planes.remove(plane);
		removeChild(plane);
	}
	
	private int getAvailableTroops(Island island) {
		return getAvailableTroops(island, island.adjustedForIncoming);
	}
	
	/**
	 * Troops an island can send without being lost: predicted troops minus one, zero if the
	 * prediction shows another owner, and never more than half the current garrison. With 30
	 * predicted and 40 present, min(29, 20) = 20; with 1 predicted, 0.
	 */
	private int getAvailableTroops(Island island, IslandData islandData) {
		// At least 1 troop remains on each island
		int availableTroops = islandData.troops - 1;
		availableTroops = availableTroops < 0 ? 0 : availableTroops;
		if (islandData.player != island.player) availableTroops = 0;
		availableTroops = Math.min(availableTroops, island.troopCount() / 2);
		
		return availableTroops;
	}
	
	/**
	 * Needs island.adjustedForIncoming to be fresh, which startAIAttack ensures. Skips the
	 * player's own islands and those of team-mates, and any island whose predicted garrison times
	 * 1.25 exceeds the player's total spare troops (with 40 spare, anything above 32 is skipped).
	 * The rest are scored by size, weakness and closeness to the player's troop-weighted centre.
	 * highScore starts at 0, so only a positive score wins, and null means no target.
	 */
	private Island getBestAITarget(Player player) {
		Island bestTarget = null;
		int maxAttackForce = getMaxAttackForce(player);
		PointF centerOfMass = getCenterOfMass(player);
		float score;
		float highScore = 0;
		Island island;
		IslandData adjustedForIncoming;
		
		for (int i = 0; i < islands.size(); i++) {
			island = islands.get(i);
			adjustedForIncoming = island.adjustedForIncoming;
			
			// For NO_TEAM players only their own islands are skipped, so other NO_TEAM players'
			// islands stay candidates.
			if (adjustedForIncoming.player.team == player.team && (player.team != GameData.NO_TEAM || adjustedForIncoming.player == player)) continue;
			if (adjustedForIncoming.troops * 1.25f > maxAttackForce) continue; // AI shouldn't choose islands it can't handle
			
			score = GameData.SIZE_WEIGHT * island.maxTroops / 100
					+ GameData.DEFENSE_WEIGHT * (1 - adjustedForIncoming.troops / 100f)
					+ GameData.DISTANCE_WEIGHT * (1 - island.distanceToPoint(centerOfMass.x, centerOfMass.y) / GameData.FIELD_DIAGONAL);
			if(score > highScore) {
				bestTarget = island;
				highScore = score;
			}
		}
		
		return bestTarget;
	}
	
	/**
	 * Troop-weighted mean position of the player's islands: 10 troops at x=100 and 30 at x=200
	 * give x=175. With no troops it returns (0,0).
	 */
	private PointF getCenterOfMass(Player player) {
		PointF centerOfMass = new PointF();
		int mass = 0;
		
		for (int i = 0; i < islands.size(); i++) {
			Island island = islands.get(i);
			
			if (island.player == player) {
				centerOfMass.x = centerOfMass.x + island.getX() * island.troopCount();
				centerOfMass.y = centerOfMass.y + island.getY() * island.troopCount();
				mass = mass + island.troopCount();
			}
		}
		
		if (mass > 0) {
			centerOfMass.x = centerOfMass.x / mass;
			centerOfMass.y = centerOfMass.y / mass;
		}
		
		return centerOfMass;
	}
	
	private ArrayList<PlaneData> getIncomingPlanes(Island island) {
		PlaneData planeData;
		ArrayList<PlaneData> incomingPlanes = new ArrayList<PlaneData>();
		
		for (int i = 0; i < planes.size(); i++) {
			Plane plane = planes.get(i);
			if (plane.destination == island) {
				// Stores on the plane the edge-to-edge gap to the island rather than the centre
				// distance, and copies it into the PlaneData used for arrival timing.
				plane.distance = plane.distanceToPoint(island.getX(), island.getY()) - plane.radius - island.radius;
				planeData = new PlaneData(plane.player, plane.troopCount(), plane.distance);
				incomingPlanes.add(planeData);
			}
		}
		
		return incomingPlanes;
	}
	
	private int getMaxAttackForce(Player player) {
		Island island;
		int maxAttackTroops = 0;
		
		for (int i = 0; i < islands.size(); i++) {
			island = islands.get(i);
			// Uses getAvailableTroops on adjustedForIncoming, so it depends on the predictions
			// startAIAttack just computed.
			if (island.player == player) maxAttackTroops += getAvailableTroops(island);
		}
		
		return maxAttackTroops;
	}
	
	private void launchPlane(Island origin, Island destination, int troops) {
		// Troops leave the origin at once, and the plane starts at the origin's centre.
		origin.setTroops(origin.troopCount() - troops);
		Plane plane = new Plane(origin.getX(), origin.getY(), troops, origin.player, destination);
		planes.add(plane);
		addChild(plane, 3);
	}
	
	/**
	 * Launches at most one plane per call. Candidates are the player's islands with maxTroops
	 * above 60 that are full now and still owned and full after predicted arrivals. For each
	 * candidate in turn, the nearest smaller island that is the player's own or neutral and within
	 * a quarter of the field diagonal gets the available troops, and the method returns after the
	 * first such launch.
	 */
	private void offloadAITroops(Player player) {
		float maxDistance = GameData.FIELD_DIAGONAL * 0.25f;
		Island island1, island2, bestDestination;
		IslandData islandData;
		float distance, minDistance;	
		ArrayList<Island> offloadCandidates = new ArrayList<Island>();
		ArrayList<IslandData> offloadCandidatesData = new ArrayList<IslandData>();
		
		// Check the player's large islands for full capacity
		for (int i = 0; i < islands.size(); i++) {
			island1 = islands.get(i);
			if(island1.player == player && island1.troops >= island1.maxTroops && island1.maxTroops > 60) {
				islandData = adjustForIncomingPlanes(island1);
				if(islandData.player == player && islandData.troops >= island1.maxTroops) {
					offloadCandidates.add(island1);
					offloadCandidatesData.add(islandData);
				}
			}
		}
		
		// If some islands reached full capacity, find a new destination for the troops
		if(offloadCandidates.size() > 0) {
			// Find the closest possible island
			minDistance = GameData.FIELD_DIAGONAL;
			for(int i = 0; i < offloadCandidates.size(); i++) {
				bestDestination = null;
				island1 = offloadCandidates.get(i);
				
				for (int j = 0; j < islands.size(); j++) {
					island2 = islands.get(j);
					if(island2 != offloadCandidates.get(i)) {
						if(island2.player == player || island2.player.type == GameData.PLAYER_NEUTRAL) {
							if(island2.maxTroops < island1.maxTroops) {
								distance = island2.distanceToPoint(island1.getX(), island1.getY());
								if(distance < maxDistance && distance < minDistance) {
									minDistance = distance;
									bestDestination = island2;
								}
							}
						}
					}
				}
				
				if(bestDestination != null) {
					launchPlane(island1, bestDestination, getAvailableTroops(island1, offloadCandidatesData.get(offloadCandidates.indexOf(island1))));
					return;
				}
			}
		}
	}
	
	private IslandData processFight(Plane plane, IslandData islandData) {
		return processFight(new PlaneData(plane.player, plane.troopCount(), 0), islandData);
	}
	
	/**
	 * Shared fight rule. Owner or team-mate: troops add and the island keeps its owner. Enemy: the
	 * difference decides, so 10 defenders against 15 attackers leaves the attacker holding 5. A
	 * tie leaves 0 troops and hands the island to players.get(0).
	 */
	private IslandData processFight(PlaneData planeData, IslandData islandData) {
		int fightResult;
		
		if (planeData.player == islandData.player) {
			islandData.troops = islandData.troops + planeData.troops;
		} else if (planeData.player.team == islandData.player.team && planeData.player.team != GameData.NO_TEAM) {
			islandData.troops = islandData.troops + planeData.troops;
		} else {
			// Opponent's troops
			fightResult = islandData.troops - planeData.troops;

			if (fightResult < 0) { // Planes won
				islandData.troops = -fightResult;
				islandData.player = planeData.player;
			} else { // Island won
				islandData.troops = fightResult;
			}
			
			// A draw leaves the island to the neutral player
			if (fightResult == 0) islandData.player = players.get(0); 
		}
		
		return islandData;
	}
	
	/**
	 * Same player and same destination: the planes merge into the larger one, and on equal counts
	 * into plane2; same player with different destinations, or team-mates, pass through each
	 * other. Otherwise the counts subtract, so 12 against 7 leaves plane1 with 5 and plane2 with
	 * 0, and a tie empties both; fightInTheAir then removes empty planes.
	 */
	private void processPlaneFight(Plane plane1, Plane plane2) {
		int fightResult;
		
		if (plane1.player == plane2.player) {
			if (plane1.destination == plane2.destination) { // No friendly fire
				// Merge into the plane with more troops
				if (plane1.troopCount() > plane2.troopCount()) {
					plane1.setTroops(plane1.troopCount() + plane2.troopCount());
					plane2.setTroops(0);
				} else {
					plane2.setTroops(plane1.troopCount() + plane2.troopCount());
					plane1.setTroops(0);
				}
			}
		} else if (plane1.player.team != plane2.player.team || plane1.player.team == GameData.NO_TEAM) {
			fightResult = plane1.troopCount() - plane2.troopCount();

			if (fightResult < 0) { // Plane2 won
				plane1.setTroops(0);
				plane2.setTroops(-fightResult);
			} else if (fightResult > 0) { // Plane1 won
				plane1.setTroops(fightResult);
				plane2.setTroops(0);
			} else { // Both planes destroyed
				plane1.setTroops(0);
				plane2.setTroops(0);
			} 
		}
	}
	
	/**
	 * Any drag makes the rectangle visible, so a small jitter also ends up here; rectangles within
	 * TOUCH_PRECISION on both sides are treated as a tap at their centre.
	 */
	private void processSelection() {
		// Tiny rectangular areas trigger single touch event
		if (selection.getWidth() <= GameData.TOUCH_PRECISION && selection.getHeight() <= GameData.TOUCH_PRECISION) {
			processTouch(selection.getX() + selection.getWidth() / 2, selection.getY() + selection.getHeight() / 2);
			return;
		}
		
		unselectAll();
		
		for (int i = 0; i < islands.size(); i++) {
			RectF rect = new RectF(selection.getX(), selection.getY(), selection.getX() + selection.getWidth(), selection.getY() + selection.getHeight());
			Island island = islands.get(i);
			
			// Selects human-owned islands whose centre lies in the rectangle, after clearing any
			// earlier selection.
			if (rect.contains(island.getX(), island.getY()) && island.player.type == GameData.PLAYER_HUMAN) {
				island.select();
			}
		}
	}
	
	/**
	 * Picks the first island within AVERAGE_ISLAND_RADIUS of the touch. If something is selected,
	 * the touched island is unselected so it does not send to itself, troops go to it, and the
	 * selection is cleared; otherwise a human island becomes selected.
	 */
	private void processTouch(float touchX, float touchY) {
		Island touchedIsland = null;
		
		for (int i = 0; i < islands.size(); i++) {
			if (islands.get(i).distanceToPoint(touchX, touchY) < GameData.AVERAGE_ISLAND_RADIUS) {
				touchedIsland = islands.get(i);
				break;
			}
		}
		
		if (touchedIsland == null) return;
		
		if (someIslandsSelected()) {
			touchedIsland.unselect();
			sendHumanTroopsTo(touchedIsland);
			unselectAll();
			SoundFactory.playSound(ArchipelagoActivity.SOUND_TAP);
		} else if (touchedIsland.player.type == GameData.PLAYER_HUMAN) {
			touchedIsland.select();
		}
	}
	
	private void sendAITroopsTo(Player player, Island destination) {
		ArrayList<Island> origins = new ArrayList<Island>();
		ArrayList<PlaneData> incomingPlanes;
		boolean potentialCaptureFound = false;
		int potentialCaptureIndex = -1;
		PlaneData planeData;
		
		for (int i = 0; i < islands.size(); i++) {
			Island origin = islands.get(i);
			// Origins are the player's other islands with spare troops; the distance field set
			// here is what the sort below uses.
			if (origin == destination || origin.player != player || getAvailableTroops(origin) <= 0) continue;
			
			origin.distance = origin.distanceToPoint(destination.getX(), destination.getY());
			origins.add(origin);
		}
		
		Collections.sort(origins);
		incomingPlanes = getIncomingPlanes(destination);
		
		// Adds origins nearest first to the predicted arrivals until the prediction shows the
		// player owning the target, and only then launches from every origin up to that one. If no
		// prefix captures it, nothing is sent; each pass re-sorts the growing list inside
		// adjustForIncomingPlanes.
		for (int i = 0; i < origins.size(); i++) {
			Island origin = origins.get(i);
			int availableTroops = getAvailableTroops(origin);
			float distance = origin.distanceToPoint(destination.getX(), destination.getY());
			planeData = new PlaneData(player, availableTroops, distance);
			incomingPlanes.add(planeData);
			IslandData islandData = adjustForIncomingPlanes(destination, incomingPlanes);
			
			if (islandData.player == player) {
				potentialCaptureFound = true;
				potentialCaptureIndex = i;
				
				break;
			}
		}
		
		if (potentialCaptureFound) {
			for (int i = 0; i <= potentialCaptureIndex; i++) {
				Island origin = origins.get(i);
				launchPlane(origin, destination, getAvailableTroops(origin));
			}
			
			float crosshairRadius = destination.radius * 1.2f;
			destination.addChild(new Crosshair(destination.getWidth() / 2, destination.getHeight() / 2, crosshairRadius, GameData.PLAYER_COLOR[player.colorID]));
		}
	}
	
	private void sendHumanTroopsTo(Island destination) {
		int troopsSent = 0;
		
		for (int i = 0; i < islands.size(); i++) {
			Island origin = islands.get(i);
			
			if (origin != destination && origin.isSelected() && origin.player.type == GameData.PLAYER_HUMAN) {
				// Integer half of the garrison, so an island with 1 troop sends nothing.
				int sendTroops = origin.troopCount() / 2;
				
				if (sendTroops > 0) {
					launchPlane(origin, destination, sendTroops);
					troopsSent = troopsSent + sendTroops;
				}
			}
		}
		
		// The crosshair appears only when at least one plane left, in the human player's colour.
		if (troopsSent > 0) {
			float crosshairRadius = destination.radius * 1.2f;
			destination.addChild(new Crosshair(destination.getWidth() / 2, destination.getHeight() / 2, crosshairRadius, GameData.PLAYER_COLOR[players.get(GameData.humanPlayerIndex).colorID]));
		}
	}
	
	private boolean someIslandsSelected() {
		for (int i = 0; i < islands.size(); i++) {
			if (islands.get(i).isSelected()) return true;
		}
		
		return false;
	}
	
	private void startAIAttack(Player player) {
		for (int i = 0; i < islands.size(); i++) {
			Island island = islands.get(i);
			island.adjustedForIncoming = adjustForIncomingPlanes(island);
		}
		
		Island target = getBestAITarget(player);
		
		if (target != null) {
			sendAITroopsTo(player, target);
		}
	}
		
	private void unselectAll() {
		for (int i = 0; i < islands.size(); i++) {
			islands.get(i).unselect();
		}
	}
	
	@Override protected boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back opens the pause scene over the battle; other keys go unhandled.
				Director.pushScene(new PauseScene());
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}
	
	@Override protected boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		float touchX = event.getX();
		float touchY = event.getY();
	
		switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				downX = touchX;
				downY = touchY;
				break;
			case MotionEvent.ACTION_UP:
				if (selection.visible) {
					selection.visible = false;
					processSelection();
				} else {
					processTouch(touchX, touchY);
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Logic allowing players to initiate selection anywhere on the screen
				float upLeftX = Math.min(touchX, downX);
				float upLeftY = Math.min(touchY, downY);
				float bottomRightX = Math.max(touchX, downX);
				float bottomRightY = Math.max(touchY, downY);
				float width = bottomRightX - upLeftX;
				float height = bottomRightY - upLeftY;
				selection.setPosition(upLeftX, upLeftY);
				selection.setSize(width, height);
				selection.visible = true;
				break;
			default:
		}
		
		return true;
	}
	
	@Override protected void receiveEvent(int eventId, long lastTimestamp, long currentTimestamp) {
		super.receiveEvent(eventId, lastTimestamp, currentTimestamp);
		
		// The gap since this event last fired, passed to grow so that island growth follows real
		// time.
		int elapsedTime = (int) (currentTimestamp - lastTimestamp);
		Player player;
		
		if (eventId == UPDATE_EVENT) {
			for (int i = 0; i < islands.size(); i++) {
				islands.get(i).grow(elapsedTime);
			}
			
			for (int i = 0; i < planes.size(); i++) {
				if (planes.get(i).reachedDestination) fightOnArrival(planes.get(i));	
			}
			
			fightInTheAir();
			// The update event returns here, so it never reaches the checks below.
			return;
		} else if (eventId == SCORE_EVENT) {
			// Counts the human's troops, and those of AI opponents (AI on another team or
			// NO_TEAM), on islands and in planes; neutral troops count for neither side. When
			// either total is zero, ScoreScene gets true if the human still has troops.
			player = players.get(GameData.humanPlayerIndex);
			int playerTeam = player.team;
			int playerTroops = 0;
			int otherTroops = 0;
			
			for (int i = 0; i < islands.size(); i++) {
				Island island = islands.get(i);
				if (island.player == player) playerTroops = playerTroops + island.troopCount();
				else if (island.player.type == GameData.PLAYER_AI && (island.player.team != playerTeam || island.player.team == GameData.NO_TEAM)) otherTroops = otherTroops + island.troopCount();
			}
			
			for (int i = 0; i < planes.size(); i++) {
				Plane plane = planes.get(i);
				if (plane.player == player) playerTroops = playerTroops + plane.troopCount();
				else if (plane.player.type == GameData.PLAYER_AI  && (plane.player.team != playerTeam || plane.player.team == GameData.NO_TEAM)) otherTroops = otherTroops + plane.troopCount();	
			}
			
			if (playerTroops <= 0 || otherTroops <= 0) Director.replaceScene(new ScoreScene(playerTroops > 0));
		}
		
		if (eventId == OFFLOAD_EVENT) {
			for (int i = 0; i < players.size(); i++) {
				if(players.get(i).type == GameData.PLAYER_AI) offloadAITroops(players.get(i));
			}
		} else if (eventId == MUSIC_FADE_EVENT) {
			float vol = SoundFactory.getMusicVolume();
			// Each event lowers the volume by 0.05, so from 1.0 about 20 events pass before the
			// music stops and the event removes itself.
			if(vol > 0) SoundFactory.setMusicVolume(vol - 0.05f);
			else {
				removeScheduledEvent(MUSIC_FADE_EVENT);
				SoundFactory.stopMusic();
			}
		} else if (eventId >= 0 && eventId < players.size()) {
			// The first attack uses the staggered delay from scheduleEvents (player 2 starts at
			// 5000 + 2 * 2000 = 9000); it is then rescheduled with aiMoveFrequency.
			removeScheduledEvent(eventId);
			player = players.get(eventId);	
			startAIAttack(player);
			addScheduledEvent(eventId, aiMoveFrequency);
		}		
	}
	
	@Override protected void scheduleEvents() {
		super.scheduleEvents();
		
		addScheduledEvent(UPDATE_EVENT, 100);
				
		// Tutorials get no AI attacks or offloading, leaving the islands to grow and the human to
		// act.
		if(GameData.gameType != GameData.GAME_TUTORIAL) {
			addScheduledEvent(OFFLOAD_EVENT, 10500);
			for (int i = 0; i < players.size(); i++) {
				if(players.get(i).type == GameData.PLAYER_AI) addScheduledEvent(i, 5000 + i * 2000);
			}
		}
		
		addScheduledEvent(SCORE_EVENT, 1000);
		addScheduledEvent(MUSIC_FADE_EVENT, 450);
	}
}
