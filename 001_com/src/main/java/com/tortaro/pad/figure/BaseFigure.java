/*
 * Abstract figure state: integer position, size and minimum size plus a visibility flag. Most
 * setters store the new value and then report the old and new values through the inherited
 * dispatchEvent. setAnchorY only stores, and moveTo and setBounds only report. Subclasses pick the
 * event codes by implementing the abstract id methods, so one setter emits different codes for
 * different figure types. The compound setters setPosition, setMinSize and setSize change two
 * fields and report them as one Point or Dimension. setY and setPosition keep the y being replaced
 * in anchorY.
 */
package com.tortaro.pad.figure;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.BaseState;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class BaseFigure extends BaseState implements Cloneable {

    private int minWidth;
    private int width;
    private int anchorY;
    private int y;
    private int minHeight;
    private int height;
    private int x;
    private boolean visible;

    /**
     * Classic constructor.
     *
     * @param session  Associated session.
     * @param eventBus Event dispatcher.
     */
    public BaseFigure(DocumentViewerData session, EventDispatcher eventBus) {
        super(session, eventBus);
    }

    /**
     * Clone constructor.
     *
     * @param toClone Other instance.
     */
    protected BaseFigure(BaseFigure toClone) {
        // The copy keeps the source's session but is given a null event dispatcher instead of the
        // source's; all eight figure fields are copied.
        super(toClone.session, null);
        this.minWidth = toClone.minWidth;
        this.anchorY = toClone.anchorY;
        this.x = toClone.x;
        this.y = toClone.y;
        this.minHeight = toClone.minHeight;
        this.height = toClone.height;
        this.width = toClone.width;
        this.visible = toClone.visible;
    }

    /**
     * @return the x
     */
    public int getX() {
        return x;
    }

    /**
     * @param toChange the x to set
     */
    public void setX(int toChange) {
        int oldValue = x;
        x = toChange;
        dispatchEvent(xEventId(), oldValue, x);
    }

    protected abstract int xEventId();

    /**
     * @return the anchorY
     */
    public int getAnchorY() {
        return anchorY;
    }

    /**
     * @param anchorY the anchorY to set
     */
    public void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * @return the y
     */
    public int getY() {
        return y;
    }

    /**
     * @param toChange the y to set
     */
    public void setY(int toChange) {
        // anchorY takes the y being replaced. With y at 10, setY(25) leaves anchorY 10 and y 25,
        // and the event reports 10 then 25. A value set directly through setAnchorY is overwritten
        // by the next setY.
        anchorY = y;
        y = toChange;
        dispatchEvent(yEventId(), anchorY, y);
    }

    protected abstract int yEventId();

    public Point getPosition() {
        return new Point(x, y);
    }

    public void setPosition(int toSetX, int toSetY) {
        setPosition(new Point(toSetX, toSetY));
    }

    public void setPosition(Point toSet) {
        Point oldVal = getPosition();
        // The event's old value is a fresh Point from getPosition, while its new value is the
        // caller's Point itself.
        anchorY = oldVal.y;
        x = toSet.x;
        y = toSet.y;
        dispatchEvent(positionEventId(), oldVal, toSet);
    }

    public void moveTo(Point toMove) {
        // Leaves x and y unchanged. Event 478 carries the argument as both old and new value, and
        // every subclass uses this same code.
        dispatchEvent(478, toMove, toMove);
    }

    public void setBounds(Rectangle newBounds) {
        // As with moveTo, no field changes, and code 479 is shared by all subclasses.
        dispatchEvent(479, newBounds, newBounds);
    }

    protected abstract int positionEventId();

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    /**
     * Used only by setWidth.
     */
    protected abstract int sizeEventId();

    /**
     * Used only by setHeight; setMinSize reports under minSizeChangeId instead.
     */
    protected abstract int minSizeEventId();

    /**
     * Used only by the second event of setSize; setWidth reports under widthChangeId and
     * sizeEventId.
     */
    protected abstract int widthEventId();

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * @return the minWidth
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * @param minWidth the minWidth to set
     */
    public void setMinWidth(int minWidth) {
        int oldValue = this.minWidth;
        this.minWidth = minWidth;
        dispatchEvent(minWidthEventId(), oldValue, this.minWidth);
    }

    protected abstract int minWidthEventId();

    /**
     * @return the minHeight
     */
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * @param minHeight the minHeight to set
     */
    public void setMinHeight(int minHeight) {
        int oldValue = this.minHeight;
        this.minHeight = minHeight;
        dispatchEvent(minHeightEventId(), oldValue, this.minHeight);
    }

    protected abstract int minHeightEventId();

    public Dimension getMinSize() {
        return new Dimension(minWidth, minHeight);
    }

    public void setMinSize(int toSetX, int toSetY) {
        setMinSize(new Dimension(toSetX, toSetY));
    }

    public void setMinSize(Dimension toSet) {
        Dimension oldVal = getMinSize();
        minWidth = toSet.width;
        minHeight = toSet.height;
        dispatchEvent(minSizeChangeId(), oldVal, toSet);
    }

    protected abstract int minSizeChangeId();

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        boolean oldValue = this.visible;
        this.visible = visible;
        dispatchEvent(visibleEventId(), oldValue, this.visible);
    }

    protected abstract int visibleEventId();

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        int oldValue = this.width;
        this.width = width;
        dispatchEvent(widthChangeId(), oldValue, this.width);
        // Listeners on sizeEventId therefore receive bare width ints here, whereas setSize reports
        // whole Dimensions under sizeChangeId.
        dispatchEvent(sizeEventId(), oldValue, this.width);
    }

    protected abstract int widthChangeId();

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        int oldValue = this.height;
        this.height = height;
        dispatchEvent(heightChangeId(), oldValue, this.height);
        // The second event goes out under minSizeEventId with the height values; minWidth and
        // minHeight stay as they are.
        dispatchEvent(minSizeEventId(), oldValue, this.height);
    }

    protected abstract int heightChangeId();


    /**
     * Gives the same result as getSize; setSize uses it to capture the old size.
     */
    public Dimension getSizeValue() {
        return new Dimension(width, height);
    }

    public void setSize(int toSetWidth, int toSetHeight) {
        setSize(new Dimension(toSetWidth, toSetHeight));
    }

    public void setSize(Dimension toSet) {
        Dimension oldVal = getSizeValue();
        width = toSet.width;
        height = toSet.height;
        dispatchEvent(sizeChangeId(), oldVal, toSet);
        // This event pairs the old Dimension with the new width alone, so its two values differ in
        // type.
        dispatchEvent(widthEventId(), oldVal, width);
    }

    protected abstract int sizeChangeId();

    public abstract FigureKind getKind();
}
