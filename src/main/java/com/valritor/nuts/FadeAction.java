/*
 * Moves opacity by opacityStep per second, clamped to 0–255, until it passes finalOpacity in the
 * step's direction. With a step of -255, 16 ms lowers opacity by 4.08.
 */
package com.valritor.nuts;

public class FadeAction extends Action {
    private float opacityStep;
    private float finalOpacity;

    public FadeAction(float change, float destination) {
        opacityStep = change;
        finalOpacity = destination;
    }

    @Override
    public boolean isDone(Node node, int timeDelta) {
        // A step of zero is checked as rising, so it ends only when opacity already reaches the
        // destination.
        return (opacityStep < 0 ? node.opacity <= finalOpacity : node.opacity >= finalOpacity);
    }

    @Override
    protected void step(Node node, int timeDelta) {
        node.opacity = Utilities.clampf(node.opacity + timeDelta / 1000f * opacityStep, 0, 255);
    }
}
