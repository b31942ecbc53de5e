/*
 * Moves the node by speedX and speedY per second. It never finishes; at speedX 120, 16 ms moves it
 * 1.92 units.
 */
package com.valritor.nuts;

public class MoveAction extends Action {
    @Override
    protected boolean isDone(Node node, int timeElapsed) {
        return false;
    }

    @Override
    protected void step(Node node, int timeElapsed) {
        float secondsElapsed = timeElapsed / 1000f;
        node.setPosition(node.getX() + node.speedX * secondsElapsed, node.getY() + node.speedY * secondsElapsed);
    }
}
