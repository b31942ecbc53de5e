/*
 * Holds a player's type, team and colour ID, as set by the constructor.
 */
package com.valritor.archipelago;

public class Player
{
    int type; // player type
    int team; // team id
    int colorID;
    
    Player(int type, int team, int colorID)
    {
	this.type = type;
	this.colorID = colorID;
	this.team = team;
    }
}
