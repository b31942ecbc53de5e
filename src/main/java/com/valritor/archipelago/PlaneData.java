/*
 * Records a player's troop count and the distance for one entry, and sorts entries so the nearest
 * comes first.
 */
package com.valritor.archipelago;

public final class PlaneData implements Comparable<PlaneData>
{
    int troops;
    float distance;
    Player player;
    
    PlaneData(Player player, int troops, float distance)
    {
	this.player = player;
	this.troops = troops;
	this.distance = distance;
    }
    
    @Override
    public int compareTo(PlaneData obj)
    {	// Order by distance, nearest first
	float d2 = distance - obj.distance;
	// Returns the sign of the float difference, so gaps smaller than 1 still give a nonzero
	// result.
	return (d2 < 0) ? -1 : (d2 > 0) ? 1 : 0;
    }
}
