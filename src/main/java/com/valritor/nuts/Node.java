/*
 * A scene-graph node holding a position relative to its parent, an anchor, a size, a z order,
 * opacity, speed, children and actions. sceneX and sceneY cache the absolute position. They are
 * recomputed on setPosition and addChild, and for children on anchor changes, and each recompute
 * spreads down the subtree. containsPoint hit-tests against that cache. Children stay sorted by
 * ascending z, so draw paints low z first. step runs this node's actions and then recurses into
 * its children.
 */
package com.valritor.nuts;

import android.graphics.Canvas;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Node {
    private static NodeComparator nodeComparator = new NodeComparator();

    protected float width, height;
    protected float x, y;
    /**
     * Absolute position on the scene, maintained by setPositionOnScene and read by containsPoint.
     */
    protected float sceneX, sceneY;

    protected float anchorX = 0.5f, anchorY = 0.5f;

    private int z = 0;

    public boolean visible = true;

    public float opacity = 255;
    public float speedX, speedY;

    protected Vector<Node> children = new Vector<Node>();
    Vector<Action> actions = new Vector<Action>();
    protected Node parent;

    /**
     * Adds each ancestor's top-left corner. Example: a parent at (100, 100), size 40x20, anchor
     * 0.5, puts a child at (5, 5) on (85, 95). The node's own children follow, and theirs.
     */
    private void setPositionOnScene() {
        Node ancestor = parent;
        sceneX = x;
        sceneY = y;

        for (; ancestor != null; ancestor = ancestor.parent) {
            sceneX += ancestor.x - ancestor.anchorX * ancestor.width;
            sceneY += ancestor.y - ancestor.anchorY * ancestor.height;
        }

        for (int i = 0; i < children.size(); i ++) {
            children.elementAt(i).setPositionOnScene();
        }
    }

    public void addAction(Action action) {
        actions.addElement(action);
    }

    public void addChild(Node node) {
        // The parent must be set before the scene position is computed so that ancestors are
        // included. Collections.sort is stable, so children with equal z keep their insertion
        // order.
        node.parent = this;
        node.setPositionOnScene();
        children.addElement(node);
        Collections.sort(children, nodeComparator);
    }

    public void addChild(Node node, int zOrder) {
        node.z = zOrder;
        addChild(node);
    }

    public boolean containsPoint(float x, float y) {
        return containsPoint(x, y, 0);
    }

    /**
     * Padding enlarges the box on every side. With sceneX 100, width 40, anchor 0.5 and padding 5,
     * x is accepted from 75 to 125.
     */
    public boolean containsPoint(float x, float y, float padding) {
        float minX = sceneX - anchorX * width - padding;
        float maxX = minX + width + padding * 2;
        float minY = sceneY - anchorY * height - padding;
        float maxY = minY + height + padding * 2;

        return (x >= minX && x <= maxX && y >= minY && y <= maxY);
    }

    /**
     * Draws children only, and a hidden node hides its whole subtree.
     */
    public void draw(Canvas canvas) {
        if (visible) {
            Node node;

            for (int i = 0; i < children.size(); i ++) {
                node = children.elementAt(i);
                node.draw(canvas);
            }
        }
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean hasAction(Action action) {
        return actions.contains(action);
    }

    public void removeAction(Action action) {
        actions.removeElement(action);
    }

    public void removeChild(Node node) {
        if (node != null) {
            // A null argument is tolerated. The removed node keeps its old scene coordinates.
            node.parent = null;
        }

        children.removeElement(node);
    }

    public void setAnchorPoint(float x, float y) {
        anchorX = x;
        anchorY = y;

        // Only the children are recomputed, because the node's own anchor does not move its own
        // scene position.
        for (int i = 0; i < children.size(); i ++) {
            children.elementAt(i).setPositionOnScene();
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;

        setPositionOnScene();
    }

    public void setSize(float newWidth, float newHeight) {
        Node child;

        // Children keep their relative placement: growing the width from 40 to 80 moves a child at
        // x 5 to x 10.
        float scaleX = newWidth / width;
        float scaleY = newHeight / height;

        width = newWidth;
        height = newHeight;

        for (int i = 0; i < children.size(); i ++) {
            child = children.elementAt(i);
            child.setPosition(child.getX() * scaleX, child.getY() * scaleY);
        }
    }

    public void setZOrder(int value) {
        if (z != value) {
            z = value;

            // The parent's list is re-sorted so draw order follows the new z.
            if (parent != null) {
                Collections.sort(parent.children, nodeComparator);
            }
        }
    }

    public void step(int timeElapsed) {
        Action action;

        for (int i = 0; i < actions.size(); i ++) {
            action = actions.elementAt(i);

            // A finished action is removed without a final step, and i is stepped back so the next
            // action is not skipped. Actions run before the children are stepped.
            if (action.isDone(this, timeElapsed)) {
                actions.removeElementAt(i);
                i --;
            } else {
                action.step(this, timeElapsed);
            }
        }

        for (int i = 0; i < children.size(); i ++) {
            children.elementAt(i).step(timeElapsed);
        }
    }

    private static class NodeComparator implements Comparator<Node> {
        public int compare(Node node1, Node node2) {
            // A negative result means node1 has the lower z and sorts first.
            return node1.z - node2.z;
        }
    }
}
