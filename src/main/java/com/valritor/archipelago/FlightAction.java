/*
 * Moves a Plane each frame by its per-second velocity Vx, Vy scaled by dt in milliseconds, and
 * flags it as arrived once its circle touches the destination island's circle, which ends the
 * action.
 */
package com.valritor.archipelago;

import com.valritor.nuts.Action;
import com.valritor.nuts.Node;

public class FlightAction extends Action {
	
	@Override
	protected boolean isDone(Node actor, int dt) {
		Plane plane = (Plane) actor;
		return plane.reachedDestination;
	}

	@Override
	protected void step(Node actor, int dt) {
		Plane plane = (Plane) actor;
		float dX = plane.Vx * dt / 1000f;
		float dY = plane.Vy * dt / 1000f;
		plane.setPosition(plane.getX() + dX, plane.getY() + dY);
		Island dest = plane.destination;
		if (plane.intersectsCircle(dest.getX(), dest.getY(), dest.radius)) {
			plane.reachedDestination = true;
		}
	}
}
