/*
 * Base state for overlay items placed on a page. It holds an x and y position, with
 * Integer.MIN_VALUE in either one meaning no position, and fires subclass-chosen event codes with
 * old and new values on every position change. Subclasses supply the size and event codes, and
 * getBounds centres a box of that size on the position. navigateTo moves a viewer's navigator
 * while the viewer is marked as in an application-driven transition.
 */
package com.tortaro.pad.page.overlay;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.BaseState;
import com.tortaro.annotation.state.TransitionState;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class OverlayItem extends BaseState implements Cloneable {

	/**
	 * Copies only the position, and passes a null dispatcher to BaseState.
	 */
	protected OverlayItem(OverlayItem item) {
        super(item.session, null);
        posX = item.posX;
        posY = item.posY;
    }

    /**
     * Starts at (-1, -1), which getPosition reports as a real point rather than as unset.
     */
    public OverlayItem(DocumentViewerData session, EventDispatcher events) {
        super(session, events);
        posX = -1;
        posY = -1;
    }

    public int getPosX() {
        return posX;
    }

    public abstract int getPositionEventId();

    public abstract int getXEventId();

    public abstract int getYEventId();

    public void setPosX(int posX) {
        int oldPosX = this.posX;
        this.posX = posX;
        dispatchEvent(getXEventId(), Integer.valueOf(oldPosX), Integer.valueOf(this.posX));
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        int oldPosY = this.posY;
        this.posY = posY;
        dispatchEvent(getYEventId(), Integer.valueOf(oldPosY), Integer.valueOf(this.posY));
    }

    /**
     * Returns null when either coordinate holds the Integer.MIN_VALUE sentinel that
     * setPosition(null) stores.
     */
    public Point getPosition() {
        if (posX != -2147483648 && posY != -2147483648) {
            return new Point(posX, posY);
        } else {
            return null;
        }
    }

    public void setPosition(int posX, int posY) {
        setPosition(new Point(posX, posY));
    }

    /**
     * Reads the old position first so the event carries it. A null point sets both coordinates to
     * the sentinel and is sent as the new value.
     */
    public void setPosition(Point point) {
        Point oldPos = getPosition();
        boolean nullPos = point == null;
        posX = nullPos ? -2147483648 : point.x;
        posY = nullPos ? -2147483648 : point.y;
        dispatchEvent(getPositionEventId(), oldPos, point);
    }

    public Dimension getSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public Rectangle getBounds() {
        return new Rectangle(posX - getWidth() / 2, posY - getHeight() / 2, getWidth(), getHeight());
    }

    /**
     * Sets the transition state before moveTo and resets it afterwards. If moveTo throws, the
     * state stays DOING_GO_TO_PAGE_BY_APPLICATION.
     */
    public static void navigateTo(DocumentViewerData doc, Point posRel) {
        doc.setTransitionState(TransitionState.DOING_GO_TO_PAGE_BY_APPLICATION);
        doc.getPageNavigator().moveTo(new Point(posRel.x, posRel.y));
        doc.setTransitionState(TransitionState.NOT_IN_TRANSITION);
    }

    private int posX;
    private int posY;
    
}
