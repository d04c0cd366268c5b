/*
 * BaseFigure of kind SIDE, with event codes from 480 to 497, that adds a toggled flag and a locked
 * flag. New figures start toggled and unlocked. toggle and setToggled report changes in different
 * ways, and only setToggled keeps locked tied to toggled.
 */
package com.tortaro.pad.figure;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

public class ToggleFigure extends BaseFigure {
    private boolean toggled;
    private boolean locked = false;

    public ToggleFigure(DocumentViewerData session, EventDispatcher eventBus) {
        super(session, eventBus);
        this.locked = false;
        this.toggled = true;
    }

    /**
     * Copies both flags after the BaseFigure constructor has copied position, size and visibility.
     */
    protected ToggleFigure(ToggleFigure toClone) {
        super(toClone);
        this.toggled = toClone.toggled;
        this.locked = toClone.locked;
    }

    /**
     * Flips toggled without touching locked. Unlike setToggled, it sends code 1026 straight to
     * eventBus.dispatchDataChange, with zero as both values rather than the old and new states.
     */
    public void toggle() {
        toggled = !toggled;
        eventBus.dispatchDataChange(
                new CodedEvent(this, 1026, Integer.valueOf(0), Integer.valueOf(0)));
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean b) {
        boolean oldVal = toggled;
        toggled = b;
        // Switching off always clears locked; switching on keeps locked as it was.
        if (!toggled) {
            setLocked(false);
        }
        dispatchEvent(498, oldVal, toggled);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Sends no event and does not check toggled, so a call after setToggled(false) can leave a
     * figure locked but not toggled.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected int xEventId() {
        return 480;
    }

    @Override
    protected int yEventId() {
        return 481;
    }

    @Override
    protected int positionEventId() {
        return 482;
    }

    @Override
    protected int sizeEventId() {
        return 483;
    }

    @Override
    protected int minSizeEventId() {
        return 484;
    }

    @Override
    protected int widthEventId() {
        return 485;
    }

    @Override
    protected int minWidthEventId() {
        return 487;
    }

    @Override
    protected int minHeightEventId() {
        return 488;
    }

    @Override
    protected int minSizeChangeId() {
        return 489;
    }

    @Override
    protected int visibleEventId() {
        return 491;
    }

    @Override
    protected int widthChangeId() {
        return 495;
    }

    @Override
    protected int heightChangeId() {
        return 496;
    }

    @Override
    protected int sizeChangeId() {
        return 497;
    }

    @Override
    public FigureKind getKind() {
        return FigureKind.SIDE;
    }

    /**
     * Clone for copy.
     *
     * @return Clone.
     */
    public ToggleFigure copy() {
        return new ToggleFigure(this);
    }

    /**
     * Returns a ToggleFigure built by copy(), without going through Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
