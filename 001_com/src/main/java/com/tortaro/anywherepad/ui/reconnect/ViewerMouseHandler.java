/*
 * Mouse handling for the viewer. Each event is converted in place to content coordinates and
 * forwarded to the model's presenter, and unless the presenter consumes it the handler adds its
 * own behaviour: a hand cursor over search hits, following a hit's link when press and release
 * land on the same hit without moving, a zoom toggle on double-click in markup mode, and a delayed
 * single click. A Swing timer set to the platform double-click interval delays handleSingleClick
 * so that a double-click can cancel it. A separate thread clears clickCount 500 ms after the first
 * press of a sequence. pressed and lastEvent track the press in progress so forceRelease can
 * replay a release.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.ui.agenda.CoverPage;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.LinkNavigator;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.kinetic.ToolModelHolder;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.ViewportInfo;
import com.tortaro.anywherepad.utils.ViewportUtils;

import javax.swing.Timer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.SwtMouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewerMouseHandler extends ToolModelHolder<ResolutionDisplayer>
{

    public static final Logger LOG =
            LoggerFactory.getLogger(ViewerMouseHandler.class);

    /**
     * Set once the pointer moves more than 10 px from the drag start on either axis; a press that
     * has moved gives no click.
     */
    private boolean dragMoved = false;

    /**
     * The hit under a left press in markup mode; any movement during the drag clears it.
     */
    private SearchHit pressedItem = null;

    /**
     * Whether markup mode was on at the first press of the sequence; the double-click zoom
     * requires it.
     */
    private boolean clickArmed = false;

    /**
     * 0 or 1; a double-click and the reset thread set it back to 0.
     */
    private int clickCount = 0;

    private Thread resetThread;

    /**
     * Whether interaction was locked at press time, so the release knows to end pan and touch
     * hold.
     */
    private boolean lockedOnPress = false;

    /**
     * A javax.swing.Timer fires on the AWT event thread, so its action posts the click to the SWT
     * UI thread.
     */
    private Timer singleClickTimer;
    
    private final LinkNavigator toolHandler;

    private boolean pressed;

    /**
     * Raw-coordinate copy of the last press or drag event, replayed by forceRelease.
     */
    private MouseEvent lastEvent;

    public ViewerMouseHandler(ResolutionDisplayer viewer)
    {
        super(viewer);
        toolHandler = new LinkNavigator(getToolFigure(), getModel());
        initClickTimer();
    }

    private void initClickTimer()
    {
        int interval = SwtUtils.getDoubleClickInterval();
        // Lock and pan state are checked when the timer fires, not when the click happened.
        singleClickTimer = new Timer(interval, (e) -> {
            if (!getToolFigure().isInteractionLocked() &&
                    !getToolFigure().isPanActive()) {

                SwtUtils.runOnUi((Runnable) getToolFigure()::handleSingleClick, true);
            }
        });
        singleClickTimer.setRepeats(false);
    }

    @Override
    public void mouseDoubleClicked(final MouseEvent me)
    {
        // Cancels the pending single click, so a double-click never also produces one.
        singleClickTimer.stop();

        // Keep the location before it is converted to viewer coordinates
        Point location = me.getLocation();

        toViewerCoordinates(me);
        getModel().getPresenter().onDoubleClick(me);
        if (me.isConsumed()) {
            return;
        }

        if (getToolFigure().isMarkupMode() && clickArmed &&
                !getToolFigure().isReadOnlyMode() &&
                !getToolFigure().isInteractionLocked()) {

            // The unconverted location is tested against the viewport rectangle, so the toggle
            // only happens for double-clicks inside the viewport.
            ViewportInfo viewport = ViewportUtils.computeViewportInfo();
            Rectangle searchBounds =
                    new Rectangle(viewport.getRectX(), viewport.getRectY(),
                            viewport.getRectWidth(), viewport.getRectHeight());

            if (searchBounds.contains(location)) {
                if (getToolFigure().isZoomedIn()) {
                    ZoomScale.zoomOut(getToolFigure());
                } else {
                    ZoomScale.zoomIn(getToolFigure());
                }
            }
        }
        // Lets the next press start a new click sequence.
        clickCount = 0;
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {
        toViewerCoordinates(me);
        getToolFigure().refreshView();
        getModel().getPresenter().onMove(me);

        Cursor cursor = getToolFigure().getCursor();
        if (!me.isConsumed() && getToolFigure().isMarkupMode()) {
            // Viewer coordinates
            Point c = new Point(me.x, me.y);

            java.awt.Rectangle awtBounds = CoverPage.tempBounds.getBounds();
            Rectangle bounds = new Rectangle(awtBounds.x, awtBounds.y, awtBounds.width, awtBounds.height);
            ZoomScale.scaledBounds(bounds, getToolFigure().getContentBounds());

            // Hand cursor over a search hit; otherwise the viewer's cursor is used.
            if (findItemAt(c) != null) {
                cursor = org.eclipse.wb.swt.SWTResourceManager.getCursor(SWT.CURSOR_HAND);
            }
        }
        getModel().setCursor(cursor);
    }

    @Override
    public void onMouseDragged(MouseEvent me, Point start)
    {
        // Drags without a preceding press are logged and dropped.
        if (!pressed) {
            LOG.info("Unexpected mouse drag when mouse hasn't been captured yet. Ignoring.");
            return;
        }
        // Copied before conversion, so the replay in forceRelease is converted only once.
        lastEvent = copyEvent(me);
        // Any movement at all drops the pressed hit, so a link needs press and release on the same
        // spot.
        if (pressedItem != null && (me.x != start.x || me.y != start.y)) {
            pressedItem = null;
        }

        // For example, moving 8 px right and 11 px down sets dragMoved, while 8 and 9 does not.
        if (!dragMoved &&
                (Math.abs(me.x - start.x) > 10 || Math.abs(me.y - start.y) > 10)) {
            dragMoved = true;
        }
        toViewerCoordinates(me);
        getToolFigure().refreshView();
        getModel().getPresenter().onDrag(me);
        getModel().setCursor(getToolFigure().getCursor());

    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        super.mousePressed(me);
        pressed = true;
        lastEvent = copyEvent(me);
        getToolFigure().refreshView();
        // Only the first press of a sequence arms the click and starts the reset window: a press
        // at 0 ms sets the count to 1, a second press at 300 ms leaves it as it is, and the reset
        // thread clears it at about 500 ms.
        if (clickCount == 0) {
            clickArmed = getToolFigure().isMarkupMode();
            clickCount++;
            restartClickWindow();
        }
        lockedOnPress = getToolFigure().isInteractionLocked();
        dragMoved = false;
        toViewerCoordinates(me);
        getModel().getPresenter().onPress(me);
        // Button 1 is the left button in SWT; the hit is looked up in content coordinates, after
        // the conversion.
        if (me.button == 1 && getToolFigure().isMarkupMode()) {
            pressedItem = findItemAt(new Point(me.x, me.y));
        }
        getModel().setCursor(getToolFigure().getCursor());

    }

    private void restartClickWindow()
    {
        if (resetThread != null) {
            resetThread.interrupt();
        }
        // Clears clickCount about 500 ms after the first press of a sequence.
        resetThread = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {}
            clickCount = 0;
        });
        resetThread.start();
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        // Also guards forceRelease: a release without a press is logged and ignored.
        if (!pressed) {
            LOG.info("Unexpected mouse release when mouse hasn't been captured yet. Ignoring.");
            return;
        }
        pressed = false;
        // Cleared before dispatch, so a later forceRelease does not replay this press.
        lastEvent = null;
        toViewerCoordinates(me);
        getToolFigure().refreshView();

        getModel().getPresenter().onRelease(me);
        // A click requires a press that stayed within the 10 px threshold and a release the
        // presenter did not consume.
        if (!dragMoved && !me.isConsumed()) {
            getModel().getPresenter().onClick(me);
            if (me.button == 1) {
                boolean clickPending = getToolFigure().isClickPending();
                
                if (getToolFigure().isMarkupMode() && pressedItem != null) {
                    
                    SearchHit item = findItemAt(new Point(me.x, me.y));

                    if (item != null) {
                        // Hits are compared by identity, so press and release have to land on the
                        // same object.
                        if (pressedItem == item) {
                            toolHandler.handleLink(item);
                            // Following a link replaces the delayed single click.
                            clickPending = false;
                        }
                    }
                }
                // A press held past the reset window gets no single click: press, hold 700 ms,
                // release, and clickCount is already 0.
                if (clickPending && clickCount > 0) {
                    singleClickTimer.start();
                } 
            }
        }
        dragMoved = false;
        
        Cursor cursor = getToolFigure().getCursor();
        if (getToolFigure().isMarkupMode()) {
            if (cursor == null) {
                // In markup mode, when there is no viewer cursor, the pan-waiting cursor is used
                // unless zoomed in.
                cursor = getToolFigure().isZoomedIn() ? null : Theme.focusPanWaitingCursor;
            }
            pressedItem = null;
        }
        getModel().setCursor(cursor);
        // A press that began while locked ends pan and touch hold on release, whatever happened in
        // between.
        if (lockedOnPress) {
            getToolFigure().setPanActive(false);
            getToolFigure().setTouchHeld(false);
        }
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {
        // Consumed before it reaches the presenter.
        me.consume();
        toViewerCoordinates(me);
        getModel().getPresenter().onEnter(me);
    }

    @Override
    public void mouseExited(MouseEvent me)
    {
        toViewerCoordinates(me);
        getModel().getPresenter().onExit(me);

    }

    public void forceRelease()
    {
        if (pressed) {
            // Replays the raw-coordinate copy through the normal release path, which converts it.
            mouseReleased(lastEvent);
            LOG.info("Mouse is forcefully released.");
        }
    }

    private SearchHit findItemAt(Point p)
    {
        // Returns the first hit in list order whose scaled bounds contain p, or null if there is
        // none.
        for (SearchHit item : getModel().getViewElements()) {
            if (ZoomScale.scaledBounds(item.getBounds(),
                    getToolFigure().getContentBounds()).contains(p)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Converts the mouse event's coordinates to content relative coordinates
     * and sets them back as mouse parameters.
     */
    private void toViewerCoordinates(MouseEvent me)
    {
        // Changes the event in place, so each event is converted exactly once; a second call would
        // shift it twice.
        Point point = toContentPoint(me.getLocation());
        me.x = point.x;
        me.y = point.y;
    }

    /**
     * @param pointIn a point relative to the viewer
     * @return the passed point converted to content relative coordinates,
     *         taking the scroll position into account
     */
    public Point toContentPoint(Point pointIn)
    {

        Point pointOut = new Point(pointIn.x, pointIn.y);
        Rectangle contentBounds = getModel().getAnnotationLayer().getBounds();
        // Example: with annotation layer x of 20 and a horizontal scroll value of 100, a viewer x
        // of 50 becomes 50 - (20 - 100) = 130.
        pointOut.x -= contentBounds.x -
                getModel().getHorizontalScrollBar().getValue();
        pointOut.y -= contentBounds.y -
                getModel().getVerticalScrollBar().getValue();

        return pointOut;
    }

    private MouseEvent copyEvent(MouseEvent me)
    {
        // Position, source, button and state go into a new event, so the later in-place conversion
        // of me leaves the copy unchanged.
        return new SwtMouseEvent(me.x, me.y, null, (IFigure) me.getSource(),
                me.button, me.getState());
    }
}
