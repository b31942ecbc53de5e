/*
 * Plays battles through real taps and looper time, checking how planes carry troops, capture,
 * reinforce and fight, and how the computer player picks its moves. Tutorial stages give fixed
 * island layouts. battle, players and island build a single game by hand, with one human at index
 * 1 and one computer at index 2. Plane lists are read from BattleScene's private field.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valritor.nuts.Director;

import org.junit.Test;

import java.lang.reflect.Method;

public class BattleSceneTest extends Harness {

    @Test
    public void planeWithHalfTheTroopsCapturesThenReinforces() throws Exception {
        menu();
        tutorial(1);
        Island home = island(0), neutral = island(2);
        tap(home);
        tap(neutral);
        assertEquals(1, planes().size());
        // Home starts with 42 here, so a tap pair sends half, 21, and keeps 21.
        assertEquals(21, planes().get(0).troopCount());
        assertEquals(21, home.troopCount());

        pass(3000);
        assertTrue(planes().isEmpty());
        assertSame(human(), neutral.player);
        // The neutral island held 5, so 21 arriving leaves 16; the range allows up to two more
        // from growth in the time left after landing.
        assertTrue(neutral.troopCount() >= 16 && neutral.troopCount() <= 18);

        // Half of the captured troops is counted before the taps because troops keep growing; home
        // must end with at least its old count plus that half.
        int before = home.troopCount(), sent = neutral.troopCount() / 2;
        tap(neutral);
        tap(home);
        pass(3000);
        assertTrue(home.troopCount() >= before + sent);
    }

    @Test
    public void drawLeavesTheIslandNeutral() throws Exception {
        menu();
        tutorial(0);
        Island home = island(0), enemy = island(1);
        enemy.setTroops(40);
        home.setTroops(80);
        tap(home);
        tap(enemy);
        // Half of 80 is 40, which exactly cancels the enemy's 40, leaving zero troops and the
        // island with player 0.
        pass(7000);
        assertSame(GameData.players.get(0), enemy.player);
        assertEquals(0, enemy.troopCount());
    }

    @Test
    public void draggingABoxSelectsTheIslandsInside() throws Exception {
        menu();
        tutorial(2);
        // The box from (30,60) to (160,190) covers islands 0 and 1 but not 2; tapping island 2
        // then sends half from both at once, one plane each.
        Play.drag(30, 60, 160, 190);
        assertTrue(island(0).isSelected() && island(1).isSelected());
        tap(island(2));
        assertEquals(13, island(0).troopCount());
        assertEquals(15, island(1).troopCount());
        assertEquals(2, planes().size());
    }

    @Test
    public void ownedIslandsGrowAndNeutralOnesDoNot() throws Exception {
        menu();
        tutorial(1);
        pass(10000);
        // From 42, an owned island reaches about 56 in 10 s, while the neutral one keeps its 5.
        assertTrue(Math.abs(island(0).troopCount() - 56) <= 1);
        assertEquals(5, island(2).troopCount());
    }

    @Test
    public void enemyPlanesFightInTheAir() throws Exception {
        menu();
        tutorial(0);
        Island home = island(0), enemy = island(1);
        // launchPlane is private, so reflection sends 10 enemy troops toward home before the human
        // answers.
        Method launch = BattleScene.class.getDeclaredMethod("launchPlane", Island.class, Island.class, int.class);
        launch.setAccessible(true);
        launch.invoke(scene(), enemy, home, 10);
        tap(home);
        tap(enemy);
        pass(4500);
        assertEquals(1, planes().size());
        assertSame(human(), planes().get(0).player);
        // The human's plane of 21 meets the enemy's 10 and survives with 21 - 10 = 11.
        assertEquals(11, planes().get(0).troopCount());
    }

    @Test
    public void planeToAnAllyReinforcesIt() throws Exception {
        menu();
        tutorial(3);
        Island ally = island(1);
        tap(island(0));
        tap(ally);
        pass(2500);
        assertTrue(planes().isEmpty());
        // Index 3 is the ally in tutorial stage 3; island 1 stays with it and grows by the plane
        // it receives.
        assertSame(GameData.players.get(3), ally.player);
        assertTrue(ally.troopCount() >= 51);
    }

    /**
     * A single game against one computer on islands placed here.
     */
    void battle(Island... islands) {
        GameData.gameType = GameData.GAME_SINGLE;
        GameData.clearIslands();
        for (Island island : islands) {
            GameData.islands.add(island);
        }
        Director.replaceScene(new BattleScene());
    }

    /**
     * Adds exactly one human and one computer after resetPlayers, which must leave a single entry
     * at index 0 so that humanPlayerIndex 1 points at the human.
     */
    void players() {
        GameData.resetPlayers();
        GameData.players.add(new Player(GameData.PLAYER_HUMAN, GameData.NO_TEAM, 1));
        GameData.players.add(new Player(GameData.PLAYER_AI, GameData.NO_TEAM, 2));
        GameData.humanPlayerIndex = 1;
    }

    static Island island(float x, float y, int troops, int maxTroops, Player player) {
        // Radius grows with the square root of capacity, so an 84-troop island has a radius of
        // about 9.17 times RADIUS_MULTIPLIER.
        return new Island(x, y, (float) Math.sqrt(maxTroops) * GameData.RADIUS_MULTIPLIER, troops, maxTroops, player);
    }

    @Test
    public void computerAttacksAWeakIslandItCanTake() throws Exception {
        menu();
        players();
        Island computer = island(240, 100, 60, 60, GameData.players.get(2));
        Island weak = island(200, 250, 5, 40, GameData.players.get(0));
        battle(computer, weak, island(60, 400, 80, 84, human()));
        // No plane by 8.9 s and one by 9.1 s places the computer's first move between those times;
        // it sends half of its 60, that is 30, to the weak neutral island.
        pass(8900);
        assertTrue(planes().isEmpty());
        pass(200);
        assertEquals(1, planes().size());
        assertSame(weak, planes().get(0).destination);
        assertEquals(30, planes().get(0).troopCount());
    }

    @Test
    public void computerLeavesIslandsItCannotTake() throws Exception {
        menu();
        players();
        // The only other island is the human's 80, which half of 60 cannot beat, so no plane goes
        // out by 9.2 s.
        battle(island(240, 100, 60, 60, GameData.players.get(2)), island(60, 400, 80, 84, human()));
        pass(9200);
        assertTrue(planes().isEmpty());
    }

    @Test
    public void computerOffloadsAFullIslandToASmallerOneNearby() throws Exception {
        menu();
        players();
        Island full = island(240, 100, 80, 80, GameData.players.get(2));
        Island small = island(240, 200, 33, 40, GameData.players.get(0));
        battle(full, small, island(60, 400, 80, 84, human()));
        // The full 80-troop island sends to the nearby small neutral one between 10.4 and 10.6 s,
        // keeping 40 of its 80.
        pass(10400);
        assertTrue(planes().isEmpty());
        pass(200);
        assertEquals(1, planes().size());
        assertSame(small, planes().get(0).destination);
        assertEquals(40, full.troopCount());
    }
}
