/*
 * Builds a small overlay listing the reviewer statuses for the document's review-room purpose,
 * marking the selected participant's current status. ViewerDataListener handles a coded viewer
 * event and calls setVisible; off the UI thread the change is re-posted through
 * VisibilityRunnable. Each showing rebuilds the content, places it just below the zoom-scaled
 * click area with scrolling taken into account, and installs OutsideClickListener as a display
 * MouseDown filter. Hiding removes that filter, and so does disposal. The offset field, which
 * ViewerDataListener updates, is added to the horizontal position.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.review.ReviewerStatus;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.ui.agenda.ReviewSummaryLayout;
import com.tortaro.anywherepad.ui.overlay.OverlayCanvas;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

public class StatusPopup extends OverlayCanvas
{
    /**
     * Package-private so that OutsideClickListener and ViewerDataListener can read and update the
     * shared document state.
     */
    DocumentViewerData context;
    private EventDispatcher viewer;
    private static final ColorResource colorSource = Theme.popupMenuDefaultBgColor;
    private Listener clickListener;
    /**
     * Horizontal shift added to every clamped x. It starts at the side-viewer width, and
     * ViewerDataListener sets it to that width or 0.
     */
    int offset = NewViewerScreen.sideViewerWidthKey.getValue();

    public StatusPopup(Composite parent, DocumentViewerData context, EventDispatcher viewer)
    {
        super (parent, new Object());
        this.context = context;
        this.viewer = viewer;
        // registerListener also adds a dispose listener that removes the viewer listener, so the
        // subscription lasts exactly as long as the popup.
        registerListener (this.viewer, createListener());

        attach (parent);
        pack (true);
        layout (true);
        // Must run before the first setVisible(true), because installFilter adds clickListener,
        // which is null until initListeners assigns it.
        initListeners();
    }

    @Override
    public void setVisible (boolean visible)
    {
        // Display.getCurrent() is null off the UI thread. In that case the change is handed to
        // SwtUtils.runOnUi, wrapped in a VisibilityRunnable that calls applyVisibility there.
        if (Display.getCurrent() == null)
            SwtUtils.runOnUi (new VisibilityRunnable(this, visible), true);
        else
            applyVisibility(visible);
    }

    void applyVisibility(boolean visible)
    {
        // Content and position are rebuilt and the filter is added before super.setVisible, so the
        // popup appears already laid out at its new place.
        if (visible)
        {
            positionPopup();
            installFilter();
        }
        else
            uninstallFilter();

        super.setVisible(visible);
    }

    private void installFilter()
    {
        getDisplay().addFilter(SWT.MouseDown, clickListener);
    }

    private void uninstallFilter()
    {
        getDisplay().removeFilter(SWT.MouseDown, clickListener);
    }

    @Override
    public void attach (Composite parent)
    {
        super.attach(parent);
        RowLayout rowLayout = new RowLayout();
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        rowLayout.marginTop = 0;
        rowLayout.marginBottom = 0;
        setLayout (rowLayout);

        // Each attach resets the context's status-popup flag to false.
        context.setStatusPopupShown (false);
    }

    private void initListeners()
    {
        // Any earlier listener is replaced. removeFilter matches the exact object, so
        // uninstallFilter only ever removes the current instance.
        if (clickListener != null)
            clickListener = null;

        clickListener = new OutsideClickListener(this);

        // Disposal removes the display filter; otherwise the display would keep delivering
        // mouse-downs to a disposed popup's listener.
        addDisposeListener(event -> uninstallFilter());
    }

    private void positionPopup()
    {
        // The click area from ReviewSummaryLayout is scaled by the current zoom, so the popup
        // follows the zoomed page.
        Rectangle clickArea = ZoomScale.scaleRect(ReviewSummaryLayout.clickArea, context.getZoomLevel());
        PageViewer viewer = SwtUtils.getCurrentViewer().getScreen().getMainViewerController();
        ResolutionDisplayer displayer = viewer.getCenteredX();
        Rectangle displayerBounds = displayer.getTarget().getBounds();
        Rectangle targetBounds = viewer.getViewport().getClientArea();

        // x is the click area's left edge plus the horizontal scroll adjustment. y sits 3 pixels
        // under the click area's bottom, minus the vertical scroll, e.g. y=100, height=20, scroll
        // 50 gives 100+20+3-50 = 73.
        int xFinal = clickArea.x + scrollOffsetX (displayerBounds, targetBounds, displayer);
        int yFinal = clickArea.y + clickArea.height + 3 - displayer.getVerticalScrollBar().getValue();

        // Every showing starts over: the layout becomes a vertical FillLayout with a 1-pixel
        // margin, and all previous children are disposed before a new canvas is created.
        setLayout (createFillLayout());
        disposeChildren();

        Canvas canvas = new Canvas (this, SWT.NONE);
        canvas.setBackground (colorSource.getColor());
        canvas.setLayout (createGridLayout());

        addStatusLabel (canvas);
        addStatusItems (canvas, reviewStatus());

        canvas.addPaintListener (createPaintListener(canvas));

        // pack must come before setLocation, because clampX and clampY read getBounds() for the
        // popup's new size.
        pack (true);
        layout (true);
        setLocation (clampX (xFinal, targetBounds), clampY (yFinal, targetBounds));
    }

    /**
     * Moves x left by any overflow past the right edge of bounds, raises it to at least
     * Theme.presenterWindowMargin, then adds offset. E.g. width 800, popup 200 wide and x=700 give
     * offsetX = 800-700-200 = -100, so x becomes 600 before the margin check.
     */
    private int clampX (int x, Rectangle bounds)
    {
        int newX = x;
        int offsetX = bounds.width - newX - getBounds().width;
        if (offsetX < 0)
            newX += offsetX;
        if (newX < Theme.presenterWindowMargin)
            newX = Theme.presenterWindowMargin;

        return newX + offset;
    }

    /**
     * Pulls y up by any overflow past the bottom of bounds, with no lower limit, then adds the
     * toolbar height from ToolbarPanel.computeHeight.
     */
    private int clampY (int y, Rectangle bounds)
    {
        int newY = y;
        int offsetY = bounds.height - newY - getBounds().height;
        if (offsetY < 0)
            newY += offsetY;

        return newY + ToolbarPanel.computeHeight(context);
    }

    /**
     * Content narrower than the viewport is not scrolled horizontally, so its own x is used.
     * Otherwise the negated horizontal scroll value keeps the popup over the scrolled content.
     */
    private int scrollOffsetX (Rectangle displayerBounds, Rectangle targetBounds, PageView viewer)
    {
        if (displayerBounds.width < targetBounds.width)
            return displayerBounds.x;
        else
            return -viewer.getHorizontalScrollBar().getValue();
    }

    /**
     * Null when no participant is selected; addStatusItems then marks no item as selected.
     */
    private ReviewerStatus reviewStatus()
    {
        Participant user = context.getDocumentInfo().getSelectedParticipant();
        return (user != null) ? ReviewerStatus.fromCode (user.getReviewStatus()) : null;
    }

    private void addStatusLabel (Canvas canvas)
    {
        CLabel title = new CLabel (canvas, SWT.NONE);
        title.setText (UiText.REVIEW_ROOM_STATUS.getText());
        title.setFont (SwtUiUtils.getBodyFont());
        title.setLayoutData (SwtUiUtils.createGridData (-1, -1, true, false));
        title.setAlignment (SWT.CENTER);
    }

    private void addStatusItems (Canvas parent, ReviewerStatus selected)
    {
        ReviewPurpose purpose = ReviewPurpose.fromCode (context.getDocumentInfo().getReviewRoomPurpose());

        // A purpose code that fromCode maps to null yields an empty list, leaving only the title.
        // Each item is marked selected by identity comparison with the participant's status.
        for (ReviewerStatus status : (purpose == null) ? Collections.<ReviewerStatus>emptyList() : purpose.getReviewerStatuses())
            createItem (status, parent, (selected == status));

        // Sizes the popup to its preferred size now; the later pack(true) in positionPopup
        // recomputes it.
        layout();
        Point computedSize = computeSize (SWT.DEFAULT, SWT.DEFAULT);
        setSize (computedSize);
    }

    /**
     * These two codes are used both to add and to remove the viewer listener. They equal the event
     * types ViewerDataListener switches on.
     */
    private int[] defaultSize()
    {
        return new int[] {498, 428};
    }

    private void registerListener(EventDispatcher viewer, CodedListener listener)
    {
        viewer.addListener (listener, defaultSize());
        // A fresh array with equal codes is passed on removal.
        addDisposeListener(event -> viewer.removeListener (listener, defaultSize()));
    }

    private CodedListener createListener()
    {
        return new ViewerDataListener(this);
    }

    private ReviewStatusControl createItem (ReviewerStatus reviewer, Canvas parent, boolean select)
    {
        return new ReviewStatusControl (parent, context, reviewer, select);
    }

    /**
     * The popup itself paints nothing; its visible outline comes from BorderPainter on the child
     * canvas.
     */
    @Override
    public void paint (GC gc)
    {
    }

    private FillLayout createFillLayout()
    {
        FillLayout fillLayout = new FillLayout (SWT.VERTICAL);
        fillLayout.marginWidth = 1;
        fillLayout.marginHeight = 1;
        fillLayout.spacing = 0;

        return fillLayout;
    }

    private GridLayout createGridLayout()
    {
        return new GridLayout (1, true);
    }

    private void disposeChildren()
    {
        // getChildren returns a new array, so disposing children inside the loop does not disturb
        // the iteration.
        if (getChildren() != null)
            for (Control child : getChildren())
                child.dispose();
    }

    private PaintListener createPaintListener(Canvas canvas)
    {
        return new BorderPainter(this, canvas);
    }
}
