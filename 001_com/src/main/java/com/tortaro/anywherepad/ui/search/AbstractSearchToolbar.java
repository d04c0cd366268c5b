/*
 * Base for the viewer toolbar. The constructor builds a root holding a content area and a divider,
 * lets subclasses fill a west side area and an east button row, then listens for event codes 1023
 * and 1022. Code 1023 shows or hides the root, sliding it in with a LocationAnimator when floating
 * and sliding it out on every hide. Code 1022 relays out and may drop the listeners. While a
 * floating toolbar is open, a mouse-move filter and a shell resize listener are registered; they
 * are removed on hide, on deactivation and when the root is disposed.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.utils.LocationAnimator;
import com.tortaro.anywherepad.ui.utils.PointTask;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

/**
 * Base class for the viewer toolbar. Creates a content area holding a side
 * area on the left and a button row on the right, and shows or hides the
 * toolbar with an animation.
 */
public abstract class AbstractSearchToolbar implements ViewerToolbar, CodedListener {

    /**
     * Height in pixels of the toolbar band. It is also the pointer band ShellMouseFilter tests and
     * the distance used by hiddenOffset.
     */
    public static final int toolbarHeight = Messages.getIntValue("viewer_toolbar.toolbar_height");
    public static final int dividerHeight = Messages.getIntValue("viewer_toolbar.divider_height");
    public static final ColorResource backgroundColor
            = Theme.viewerToolbarBgColor;
    public static final int topMargin
            = Messages.getIntValue("viewer_toolbar.top_margin");
    public static final int horizontalSpacing
            = Messages.getIntValue("viewer_toolbar.toolbar_horizontal_spacing");
    public static final int leftMargin
            = Messages.getIntValue("viewer_toolbar.left_margin");
    public static final int defaultFlag = 1;

    protected Composite  root;
    protected Composite  contentArea;
    private Composite    buttonRow;
    private GridLayout   buttonRowLayout;
    private Composite    sideArea;

    private GridData     rootLayoutData;
    DocumentViewerData     context;

    private Listener      filter;
    private ControlListener resizeListener;
    private LocationAnimator<PointTask> animator;
    /**
     * Must stay declared after toolbarHeight, since static fields initialize in textual order.
     * With a height of 40 it is (0, -40), one full toolbar height above (0, 0).
     */
    private static final Point  hiddenOffset = new Point(0, - toolbarHeight);


    public AbstractSearchToolbar(Composite parent, DocumentViewerData context, EventDispatcher dispatcher){
        this.context = context;
        root = new Composite(parent, SWT.NONE);

        root.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        // A floating toolbar is excluded from the parent's grid so it takes no room there, which
        // is also why heightFor returns 0 for it.
        rootLayoutData = SwtUiUtils.createGridData(0, toolbarHeight, true, false);
        rootLayoutData.exclude = getContext().isToolbarFloating();
        root.setLayoutData(rootLayoutData);
        contentArea = new Composite(root, SWT.NONE);
        contentArea.setBackground(backgroundColor.getColor());
        contentArea.setLayout(new BorderLayout(0, 0));
        contentArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

        Composite divider = new Composite(root, SWT.NONE);
        divider.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        divider.setBackground(Theme.viewerToolbarDividerColor.getColor());

        // Order matters: the side area is moved above the button row, so the row must exist first.
        // The dispatcher listener is added last, so event handling finds the animator and both
        // areas already built.
        createAnimator();
        buildButtonRow(dispatcher, context);
        buildSideArea(dispatcher, context);
        registerViewer(dispatcher);
    }

    private void createAnimator(){
        animator = new LocationAnimator<>(root);
    }

    /**
     * The filter and resize listener are created once each, and the dispose hook is added only
     * with the first filter, so disposing the root removes both. Each call then adds them to the
     * display and the main shell.
     */
    protected void register() {
        if(filter == null) {
            filter = createFilter();
            root.addDisposeListener((e) -> unregister());
        }
        if(resizeListener == null)
            resizeListener = createResizeListener();
        Display.getDefault().addFilter(SWT.MouseMove, filter);
        SwtUtils.getMainShell().addControlListener(resizeListener);
    }

    /**
     * The listener objects are kept after removal, so a later register reuses them.
     */
    protected void unregister() {
        if(filter != null)
            Display.getDefault().removeFilter(SWT.MouseMove, filter);
        if(resizeListener != null)
            SwtUtils.getMainShell().removeControlListener(resizeListener);
    }

    private ControlListener createResizeListener() {
        return new ResizeAdapter(this);
    }

    /**
     * Does nothing if the main shell is missing or disposed.
     */
    void fitToShell() {
        Shell shell = SwtUtils.getMainShell();
        if(shell == null || shell.isDisposed())
            return;
        Rectangle bounds = shell.getClientArea();
        root.setSize(bounds.width, toolbarHeight);
    }

    private Listener createFilter() {
        return new ShellMouseFilter(this);
    }

    /**
     * The row's position comes from getRowLayoutData, East unless a subclass overrides it.
     * marginTop adds 5 pixels on top of the topMargin used as marginHeight. The subclass hook runs
     * after the layout is set.
     */
    private void buildButtonRow(EventDispatcher dispatcher, DocumentViewerData context) {
        buttonRow = new Composite(contentArea, SWT.NONE);
        buttonRow.setLayoutData(getRowLayoutData());
        buttonRow.setBackground(ToolbarPanel.backgroundColor.getColor());
        buttonRowLayout = new GridLayout();
        buttonRowLayout.marginHeight = topMargin;
        buttonRowLayout.verticalSpacing = 0;
        buttonRowLayout.makeColumnsEqualWidth = false;
        buttonRowLayout.marginWidth = horizontalSpacing;
        buttonRowLayout.horizontalSpacing = horizontalSpacing;
        buttonRowLayout.marginTop = 5;
        buttonRow.setLayout(buttonRowLayout);
        populateButtonRow(buttonRow, dispatcher, context);
    }

    /**
     * The side area is placed West in the content area's BorderLayout and stacked before the
     * button row. leftMargin adds extra left space to its one-column grid.
     */
    private void buildSideArea(EventDispatcher dispatcher, DocumentViewerData context) {
        sideArea = new Composite(contentArea, SWT.NONE);
        sideArea.setLayoutData("West");
        sideArea.setBackground(Theme.viewerToolbarBgColor.getColor());
        sideArea.moveAbove(getButtonRow());
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginLeft = leftMargin;
        sideArea.setLayout(layout);
        populateSideArea(sideArea, dispatcher, context);
    }

    protected Object getRowLayoutData(){
        return "East";
    }

    protected abstract void populateButtonRow(Composite c, EventDispatcher dispatcher, DocumentViewerData context);
    protected abstract void populateSideArea(Composite c, EventDispatcher dispatcher, DocumentViewerData context);


    public abstract void update();

    public Composite getButtonRow() {
        return buttonRow;
    }

    public GridLayout getButtonRowLayout() {
        return buttonRowLayout;
    }

    public Composite getContentArea() {
        return contentArea;
    }

    /** The toolbar's control, its content area (popups anchor to it). */
    public Composite getControl() {
        return getContentArea();
    }

    public Composite getSideArea() {
        return sideArea;
    }

    private void registerViewer(EventDispatcher dispatcher) {
        dispatcher.addListener(this, 1023, 1022);
    }

    /**
     * Only codes 1023 and 1022 are acted on. The visibility flag is read for every event but used
     * only for 1023.
     */
    @Override
    public void viewerDataChange(CodedEvent evt) {
        DocumentViewerData context = this.context;
        boolean open = context.isToolbarVisible();
        switch (evt.getType()){
            case 1023:
                animateVisibility(open);
                break;
            case 1022:
                setActive(this.context.isToolbarFloating());
                break;
            default:
        }
    }

    /**
     * Updates the layout unless an animation is running and removes the
     * listeners when the toolbar becomes inactive.
     */
    public void setActive(boolean active){
        // Layout is skipped while an animation runs, because each animation task carries
        // updateLayout itself. Deactivating removes the listeners, but activating does not add
        // them; that happens when a floating toolbar opens.
        if(!animator.isRunning())
            updateLayout();
        if(!active)
            unregister();
    }

    /**
     * exclude is refreshed from the floating flag before the parent is laid out, so switching
     * between floating and docked frees or reclaims the toolbar row.
     */
    private void updateLayout(){
        if(root != null && !root.isDisposed()){
            rootLayoutData.exclude = getContext().isToolbarFloating();
            root.getParent().layout();
        }
    }

    /**
     * fitToShell runs first so the width matches the shell. Opening while docked just shows the
     * root, with no animation or listeners. Opening while floating animates toward (0, 0) with a
     * task that shows the root, registers the listeners and relays out. Closing is always animated
     * toward hiddenOffset, with a task that unregisters, hides the root and relays out.
     */
    private void animateVisibility(boolean open) {
        if(root.isDisposed())
            return;
        fitToShell();
        if(open) {
            if (context.isToolbarFloating()) {
                PointTask openTask
                        = new PointTask(() -> root.setVisible(true), this::register, this::updateLayout, new Point(0, 0));
                animator.start(openTask);
            } else
                root.setVisible(true);
        } else {
            PointTask closeTask
                    = new PointTask(this::unregister, () -> root.setVisible(false), this::updateLayout, hiddenOffset);
            animator.start(closeTask);
        }
    }

    public DocumentViewerData getContext() {
        return context;
    }

    public static int heightFor(DocumentViewerData context){
        return context.isToolbarFloating() ? 0 : toolbarHeight;
    }

}
