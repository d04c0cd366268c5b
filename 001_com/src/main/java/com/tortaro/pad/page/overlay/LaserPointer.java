/*
 * Laser-pointer overlay whose width and height come from one image loaded once for the class. It
 * is placed either by the position setters or by a PageMetrics target, whose left and top become
 * its position. Position changes fire codes 412, 413 and 414 through OverlayItem. followTarget
 * scales the position by the viewer's zoom level and moves the viewer there with
 * OverlayItem.navigateTo, and copies keep the position but not the label or target.
 */
package com.tortaro.pad.page.overlay;

import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.awt.Image;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LaserPointer extends OverlayItem {

    public LaserPointer(DocumentViewerData doc, EventDispatcher eventBus, String label) {
        super(doc, eventBus);
        this.label = label;
    }

    private LaserPointer(LaserPointer laserPtr) {
        super(laserPtr);
    }

    @Override
    public int getPositionEventId() {
        return 414;
    }

    @Override
    public int getXEventId() {
        return 412;
    }

    @Override
    public int getYEventId() {
        return 413;
    }

    @Override
    public int getWidth() {
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    public LaserPointer copy() {
        return new LaserPointer(this);
    }

    /**
     * Treats the position as the top-left corner, unlike OverlayItem.getBounds, which centres the
     * box on it.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(getPosX(), getPosY(), getWidth(), getHeight());
    }

    /**
     * Does nothing while the position is unset. The argument supplies both the zoom level and the
     * navigator.
     */
    public void followTarget(DocumentViewerData documentView) {
    	
        if (getPosition() != null) {
            Point destPos = ZoomScale.scalePoint(getPosition(), documentView.getZoomLevel());
            navigateTo(documentView, destPos);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PageMetrics getTarget() {
        return target;
    }

    /**
     * A null target clears the position, while otherwise the target's left and top are truncated
     * to int. Both paths fire the position event.
     */
    public void setTarget(PageMetrics target) {
        this.target = target;
        if (target == null) {
            setPosition((Point) null);
        } else {
            int posX = (int) target.getLeft();
            int posY = (int) target.getTop();
            setPosition(posX, posY);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

    private String label;
    private PageMetrics target;
    /**
     * Loaded at class initialisation. The two sizes below are read from it, so every pointer has
     * the same size.
     */
    private static final Image image = SwtUiUtils.loadImage("gen_laserPtr.png");
    private static final int imageWidth = image.getWidth(null);
    private static final int imageHeight = image.getHeight(null);
}
