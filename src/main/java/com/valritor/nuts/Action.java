/*
 * Per-node behaviour: Node.step drops an action once isDone is true, otherwise steps it.
 */
package com.valritor.nuts;

public abstract class Action {
    protected abstract boolean isDone(Node node, int timeDelta);
    protected abstract void step(Node node, int timeDelta);
}
