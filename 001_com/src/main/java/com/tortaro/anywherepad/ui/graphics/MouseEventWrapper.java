package com.tortaro.anywherepad.ui.graphics;

import org.eclipse.draw2d.MouseEvent;

/**
 * Wrapper around a draw2d mouse event, as we need to transform scaled mouse coordinates into real ones.
 *
 */
public class MouseEventWrapper {

    private MouseEvent event;
    private float scale;
    private boolean consumed;

    public MouseEventWrapper(MouseEvent event, float scale) {
        this.event = event;
        this.scale = scale;
        consumed = false;
    }

    /**
     * @param scale
     *            the scale to set
     */
    public void setScale(float scale) {

        this.scale = scale;
    }

    /**
     * @return the scale
     */
    public float getScale() {

        return scale;
    }

    /**
     * @param event
     *            the event to set
     */
    public void setEvent(MouseEvent event) {

        this.event = event;
    }

    /**
     * @return the event
     */
    public MouseEvent getEvent() {

        return event;
    }

    /**
     * Turns the event's scaled coordinates back into unscaled ones using this wrapper's scale,
     * creating a new point on every call.
     */
    public org.eclipse.draw2d.geometry.Point getLocation() {
        org.eclipse.draw2d.geometry.Point derivedPoint = new org.eclipse.draw2d.geometry.Point(event.x, event.y);
        return ZoomScale.unscale(derivedPoint, scale);
    }

    public org.eclipse.swt.graphics.Point getSwtLocation() {
        // Calls getLocation twice, so the conversion runs twice.
        return new org.eclipse.swt.graphics.Point(getLocation().x, getLocation().y);
    }

    public int getButton() {
        return event.button;
    }

    public static MouseEventWrapper of(MouseEvent e, float scale) {

        return new MouseEventWrapper(e, scale);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        // Also consumes the draw2d event; isConsumed reflects only calls made through this
        // wrapper.
        event.consume();
        consumed = true;
    }
}
