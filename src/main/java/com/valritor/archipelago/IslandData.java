/*
 * A snapshot of one island's whole troop count and owner, used to reset a map.
 */
package com.valritor.archipelago;

public final class IslandData {

	int troops;
	Player player;
	
	IslandData(int troops, Player player) {
		this.troops = troops;
		this.player = player;
	}
}
