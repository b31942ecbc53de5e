/*
 * Checks GameData's island generation. Twenty random campaign setups must fit on screen without
 * overlaps and give each owner its expected capacity and starting troops. Single games must give
 * the human bonus islands, and the computers a slower move frequency, when several computers share
 * a team.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritor.nuts.ScreenManager;

import org.junit.Test;

public class GameDataTest extends Harness {

    @Test
    public void campaignIslandsFitTheScreenApartWithTheirStartingTroops() throws Exception {
        menu();
        for (int run = 0; run < 20; run++) {
            GameData.initCampaignGame();
            int count = GameData.islands.size();
            assertTrue(count >= 2 * GameData.players.size() && count <= GameData.MAX_ISLANDS);
            assertEquals(count, GameData.islandsData.size());
            for (int i = 0; i < count; i++) {
                Island island = island(i);
                // An island's circle must lie fully on screen, so its centre stays at least one
                // radius from each edge.
                assertTrue(island.getX() >= island.radius && island.getX() <= ScreenManager.screenWidth - island.radius);
                assertTrue(island.getY() >= island.radius && island.getY() <= ScreenManager.screenHeight - island.radius);
                for (int j = 0; j < i; j++) {
                    // Each island is checked only against earlier ones, which covers every pair
                    // once.
                    assertFalse(island(j).intersectsCircle(island.getX(), island.getY(), island.radius));
                }
                int population = island.maxTroops;
                if (island.player.type == GameData.PLAYER_NEUTRAL) {
                    assertTrue(population >= 20 && population < 100);
                    // Neutral islands start at a quarter of capacity, truncated: 50 gives 12.
                    assertEquals((int) (0.25 * population), island.troopCount());
                } else {
                    // 30 is a bonus island against a team of computers.
                    assertTrue(population == (island.player == human() ? 60 : 70) || population == 30 && island.player == human());
                    // Owned islands start at 80%, truncated: 60 gives 48, 70 gives 56 and 30 gives
                    // 24.
                    assertEquals((int) (0.8 * population), island.troopCount());
                }
                // islandsData must record the same starting troops, with one entry per island in
                // the same order.
                assertEquals(island.troopCount(), GameData.islandsData.get(i).troops);
            }
        }
    }

    /**
     * Returns how many islands the human starts with against computers on the given teams.
     */
    static int humanIslands(int humanTeam, int... computerTeams) {
        GameData.resetPlayers();
        GameData.players.add(new Player(GameData.PLAYER_HUMAN, humanTeam, 1));
        GameData.humanPlayerIndex = 1;
        for (int i = 0; i < computerTeams.length; i++) {
            GameData.players.add(new Player(GameData.PLAYER_AI, computerTeams[i], i + 2));
        }
        GameData.initSingleGame();
        int count = 0;
        for (Island island : GameData.islands) {
            if (island.player == human()) {
                count++;
                // The first human island is the 60-capacity one with 48 troops; each bonus island
                // has capacity 30 and 24 troops.
                assertEquals(count == 1 ? 48 : 24, island.troopCount());
            }
        }
        return count;
    }

    @Test
    public void bonusIslandsAndSlowerComputersAgainstATeamOfComputers() throws Exception {
        menu();
        assertEquals(1, humanIslands(0, 0, 0, 0));
        assertEquals(0, GameData.frequencyBonus);
        // Sharing team 1 with two computers gives the human no bonus.
        assertEquals(1, humanIslands(1, 1, 1, 2));
        assertEquals(0, GameData.frequencyBonus);
        // Two computers together on team 1 against a lone human give one bonus island and 4000;
        // three together give two bonus islands and 8000.
        assertEquals(2, humanIslands(0, 1, 1, 2));
        assertEquals(4000, GameData.frequencyBonus);
        assertEquals(3, humanIslands(2, 1, 1, 1));
        assertEquals(8000, GameData.frequencyBonus);
    }
}
