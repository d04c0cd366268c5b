/*
 * Concrete BaseFigure of kind MAIN that maps each abstract event id to a fixed code between 460
 * and 477. Instances are copied through the protected copy constructor.
 */
package com.tortaro.pad.figure;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

public class ShapeFigure extends BaseFigure {

    public ShapeFigure(DocumentViewerData session, EventDispatcher eventBus) {
        super(session, eventBus);
    }

    /**
     * Follows the copy rules of BaseFigure: the fields and the session are copied, the event
     * dispatcher is not.
     */
    protected ShapeFigure(ShapeFigure toClone) {
        super(toClone);
    }

    @Override
    protected int xEventId() {
        return 460;
    }

    @Override
    protected int yEventId() {
        return 461;
    }

    @Override
    protected int positionEventId() {
        return 462;
    }

    @Override
    protected int sizeEventId() {
        return 463;
    }

    @Override
    protected int minSizeEventId() {
        return 464;
    }

    @Override
    protected int widthEventId() {
        return 465;
    }

    @Override
    protected int minWidthEventId() {
        return 467;
    }

    @Override
    protected int minHeightEventId() {
        return 468;
    }

    @Override
    protected int minSizeChangeId() {
        return 469;
    }

    @Override
    protected int visibleEventId() {
        return 471;
    }

    @Override
    protected int widthChangeId() {
        return 475;
    }

    @Override
    protected int heightChangeId() {
        return 476;
    }

    @Override
    protected int sizeChangeId() {
        return 477;
    }

    @Override
    public FigureKind getKind() {
        return FigureKind.MAIN;
    }

    /**
     * Clone for copy.
     *
     * @return Clone.
     */
    public ShapeFigure copy() {
        return new ShapeFigure(this);
    }

    /**
     * Returns copy() rather than calling Object.clone, so no CloneNotSupportedException can arise
     * and the result is always a ShapeFigure.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
