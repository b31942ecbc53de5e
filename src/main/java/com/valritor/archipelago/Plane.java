package com.valritor.archipelago;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valritor.nuts.ScreenManager;
import com.valritor.nuts.Utilities;

public class Plane extends CircularActor
{
    // A Plane is a CircularActor.
    // Each Plane moves in a straight line from the source to the target island.
    
    static final float SPEED = 19 * ScreenManager.avgScale; // speed scaled by the average of the X and Y scale factors
    
    private static final float MIN_PLANE_RADIUS = 10 * ScreenManager.scaleFactor; // the smallest size of the planes
    private static final float MAX_PLANE_RADIUS = 30 * ScreenManager.scaleFactor; // the largest size of the planes
    
    /**
     * One instance is shared by every plane.
     */
    private static final FlightAction flightAction = new FlightAction();
    
    boolean reachedDestination = false; // whether the plane has reached its destination island
    float Vx, Vy; // the velocity of the plane
    Island destination; // the destination island

    // package-private constructor
    Plane(float x, float y, int troops, Player player, Island destination)
    {
	setPosition(x,y);
	this.destination = destination;

	// The start point must differ from the destination. A zero distance would make the velocity
	// divide by zero.
	float dist = distanceToPoint(destination.getX(), destination.getY());

	// calculate the normalized velocity
	Vx = (destination.getX() - x) / dist * SPEED;
	Vy = (destination.getY() - y) / dist * SPEED;

	// Must follow the velocity setup, because the bitmap is rotated using Vx and Vy.
	setTroops(troops); // setting the number of troops will create a new Bitmap
	setPlayer(player);
	addAction(flightAction);
    }

    private Bitmap makePlaneBitmap(float troops)
    {
	radius = (float)Math.sqrt(troops) * GameData.RADIUS_MULTIPLIER;
	// The radius grows with the square root of the troops and stays within 10 to 30 scaled units.
	radius = Utilities.clampf(radius, MIN_PLANE_RADIUS, MAX_PLANE_RADIUS);
	
	int radiusClip = Utilities.round(radius * 2);

	Bitmap bmp = Bitmap.createBitmap(radiusClip, radiusClip, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bmp);
	
	// rotate the plane image to face its direction of travel
	canvas.rotate((float)Math.toDegrees(Math.atan2(Vy, Vx)), radius, radius);
	
	// The plane drawable is shared, so its bounds are reset before each draw.
	ImageFactory.plane.setBounds(0, 0, radiusClip, radiusClip);
	ImageFactory.plane.draw(canvas);

	return bmp;
    }
    
    @Override
    void setTroops(float troops)
    {	// the radius must be reset if the number of troops change
	Bitmap bmp = makePlaneBitmap(troops);
	setBitmap(bmp);
	super.setTroops(troops);
    }
}
