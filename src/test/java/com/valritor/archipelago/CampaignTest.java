/*
 * Checks the random setup of a campaign battle and how each result rewrites the rank, the wins to
 * the next rank and the computer's move frequency in shared preferences, reaching the score screen
 * through Harness.finish.
 */
package com.valritor.archipelago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignTest extends Harness {
    /**
     * Centre of the score screen's new game button, the same point ScoreSceneTest uses.
     */
    static final float NEW_GAME_X = 228.5f, NEW_GAME_Y = 244.8f;

    @Test
    public void battleAgainstOneToThreeComputersOnRandomIslands() throws Exception {
        menu();
        Play.tap(MENU_X, CAMPAIGN_Y);
        assertTrue(scene() instanceof BattleScene);
        // Index 0 and the human at index 1 are not computers, hence the minus two.
        int computers = GameData.players.size() - 2;
        assertTrue(computers >= 1 && computers <= 3);
        assertEquals(GameData.PLAYER_HUMAN, human().type);
        for (int i = 1; i < GameData.players.size(); i++) {
            Player player = GameData.players.get(i);
            assertEquals(i == 1 ? GameData.PLAYER_HUMAN : GameData.PLAYER_AI, player.type);
            boolean owns = false;
            for (Island island : GameData.islands) {
                // Every player from index 1 on must start owning at least one island.
                owns |= island.player == player;
            }
            assertTrue(owns);
        }
    }

    @Test
    public void winsCountDownToTheNextRankAndSpeedUpTheComputer() throws Exception {
        menu();
        prefs().edit().putInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, 2).commit();
        Play.tap(MENU_X, CAMPAIGN_Y);
        // With two wins to go, one win leaves one, keeps rank 0 and lowers the move frequency to
        // 19000.
        finish(true);
        assertEquals(1, prefs().getInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, -1));
        assertEquals(0, prefs().getInt(ArchipelagoActivity.KEY_CURRENT_RANK, -1));
        assertEquals(19000, prefs().getInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, -1));

        Play.tap(NEW_GAME_X, NEW_GAME_Y);
        assertTrue(scene() instanceof BattleScene);
        // The second win reaches rank 1 and restarts the countdown at 5, with the frequency down
        // another 1000 to 18000.
        finish(true);
        assertEquals(1, prefs().getInt(ArchipelagoActivity.KEY_CURRENT_RANK, -1));
        assertEquals(5, prefs().getInt(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK, -1));
        assertEquals(18000, prefs().getInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, -1));
    }

    @Test
    public void lossSlowsTheComputerAndKeepsTheRank() throws Exception {
        menu();
        Play.tap(MENU_X, CAMPAIGN_Y);
        finish(false);
        // From the same fresh start, a loss gives 21000 instead of 19000 and writes neither rank
        // key.
        assertEquals(21000, prefs().getInt(ArchipelagoActivity.KEY_AI_MOVE_FREQUENCY, -1));
        assertFalse(prefs().contains(ArchipelagoActivity.KEY_WINS_TO_NEXT_RANK));
        assertFalse(prefs().contains(ArchipelagoActivity.KEY_CURRENT_RANK));
    }
}
