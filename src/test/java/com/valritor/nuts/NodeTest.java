/*
 * Tests how nodes place children relative to a parent's corner, how they hit-test, keep z order,
 * run actions until done, and how a button handles a press and release. node() sets a node's size
 * fields directly and then its position. The default anchor is the centre, so the numbers below
 * are worked from half-sizes.
 */
package com.valritor.nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodeTest {

    static Node node(float x, float y, float width, float height) {
        Node node = new Node();
        node.width = width;
        node.height = height;
        node.setPosition(x, y);
        return node;
    }

    @Test
    public void childrenArePlacedFromTheirParentsCornerAndHitTested() {
        Node parent = node(100, 100, 40, 20);
        Node child = node(5, 5, 10, 10);
        parent.addChild(child);
        // The parent at 100,100, size 40x20 with centre anchor, has its corner at 80,90; the child
        // sits 5,5 from it, at 85,95.
        assertEquals(85, child.sceneX, 0);
        assertEquals(95, child.sceneY, 0);

        parent.setPosition(200, 100);
        assertEquals(185, child.sceneX, 0);
        parent.setAnchorPoint(0, 0);
        // With anchor 0,0 the corner is the position, 200,100, so the child moves to 205,105.
        assertEquals(205, child.sceneX, 0);
        assertEquals(105, child.sceneY, 0);

        // Hits include the edges, 200..240 by 100..120; padding 2 widens the box to 242.
        assertTrue(parent.containsPoint(200, 100));
        assertTrue(parent.containsPoint(240, 120));
        assertFalse(parent.containsPoint(241, 120));
        assertTrue(parent.containsPoint(242, 120, 2));

        Node grandchild = node(1, 1, 2, 2);
        child.addChild(grandchild);
        parent.setPosition(300, 100);
        // Parent corner 300, child at 305 with its own corner at 300, grandchild at 301; anchor
        // 1,0 moves the parent's corner to 260, giving 261.
        assertEquals(301, grandchild.sceneX, 0);
        parent.setAnchorPoint(1, 0);
        assertEquals(261, grandchild.sceneX, 0);

        // Doubling the parent's size doubles the child's offset from 5,5 to 10,10.
        parent.setSize(80, 40);
        assertEquals(10, child.getX(), 0);
        assertEquals(10, child.getY(), 0);
    }

    @Test
    public void childrenDrawInZOrderAndKeepTheirOrderOnTies() {
        Node parent = new Node(), a = new Node(), b = new Node(), c = new Node();
        // Lower z comes first, and equal z keeps the order of adding; a changed z sorts the child
        // again.
        parent.addChild(a, 2);
        parent.addChild(b, 1);
        parent.addChild(c, 2);
        assertSame(b, parent.children.get(0));
        assertSame(a, parent.children.get(1));
        assertSame(c, parent.children.get(2));
        b.setZOrder(3);
        assertSame(b, parent.children.get(2));
        parent.removeChild(b);
        assertEquals(2, parent.children.size());
    }

    @Test
    public void actionsRunUntilDoneThenLeave() {
        Node parent = new Node(), child = node(0, 0, 1, 1);
        parent.addChild(child);
        child.opacity = 255;
        // Fades at -255 opacity per second to a target of 0: 500 ms gives 127.5, and 600 more ms
        // stops at 0 instead of going below it.
        FadeAction fade = new FadeAction(-255, 0);
        child.addAction(fade);
        parent.step(500);
        assertEquals(127.5f, child.opacity, 0.01);
        parent.step(600);
        assertEquals(0, child.opacity, 0);
        // The action stays after reaching its target and is removed on the next step.
        assertTrue(child.hasAction(fade));
        parent.step(16);
        assertFalse(child.hasAction(fade));

        FadeAction fadeIn = new FadeAction(100, 200);
        child.opacity = 150;
        // A fade with target 200 is done only when opacity reaches 200.
        assertFalse(fadeIn.isDone(child, 0));
        child.opacity = 200;
        assertTrue(fadeIn.isDone(child, 0));

        child.speedX = 120;
        child.speedY = -60;
        MoveAction move = new MoveAction();
        child.addAction(move);
        child.step(500);
        // Speeds are per second: 120 and -60 over 500 ms move 60 and -30; the move action never
        // ends on its own.
        assertEquals(60, child.getX(), 0.001);
        assertEquals(-30, child.getY(), 0.001);
        assertTrue(child.hasAction(move));
    }

    @Test
    public void buttonActsOnAPressReleasedInsideIt() {
        // Centred at 50,50 and 20x10 in size, the button spans 40..60 by 45..55.
        Button button = new Button(50, 50, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        // Keeps the test from playing a sound on each press.
        button.setSound(Button.NO_SOUND);
        // A release with no press before it is not an action.
        assertFalse(button.receivedUpEventAt(50, 50));

        assertTrue(button.receivedDownEventAt(55, 52));
        // While pressed the button shifts 2 along x, and a release inside puts it back and acts.
        assertEquals(52, button.getX(), 0);
        assertTrue(button.receivedUpEventAt(53, 53));
        assertEquals(50, button.getX(), 0);

        button.receivedDownEventAt(50, 50);
        // A release outside does not act, and the button is back in place.
        assertFalse(button.receivedUpEventAt(90, 90));
        assertEquals(50, button.getY(), 0);

        // 62 lies past the right edge at 60; padding 3 reaches 63, so the press is taken.
        assertFalse(button.receivedDownEventAt(62, 50));
        button.setTouchPadding(3);
        assertTrue(button.receivedDownEventAt(62, 50));
        // Releases the press so that the later checks start unpressed.
        button.receivedUpEventAt(0, 0);

        button.setEnabled(false);
        // Disabling halves opacity to 127 and ignores presses; a hidden button ignores them too.
        assertEquals(127, button.opacity, 0);
        assertFalse(button.receivedDownEventAt(50, 50));
        button.setEnabled(true);
        button.visible = false;
        assertFalse(button.receivedDownEventAt(50, 50));
    }
}
