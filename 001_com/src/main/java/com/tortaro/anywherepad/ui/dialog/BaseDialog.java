/*
 * Base for dialogs that build a Shell, optionally on top of a dim overlay shell, and hide it on
 * Escape or on a mouse click outside its bounds. The constructor creates the shells and runs the
 * subclass build hooks through init. show then positions the shell, installs the display-wide
 * click filter and opens the overlay before the dialog shell. Hiding goes through HideDialogTask,
 * which keeps both shells alive so they can be shown again, while disposing the dialog shell also
 * disposes the overlay through DialogDisposeListener. The package-private fields are read directly
 * by those listener and task classes.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public abstract class BaseDialog {

    /**
     * Free-form key/value store for callers; setData swaps in the caller's map rather than copying
     * entries, so later putData calls write into that map.
     */
    protected Map<String, Object> data = new HashMap<>();

    /**
     * Widgets listed here never count as an outside click, even when they lie outside the shell;
     * filled by ignoreWidget and never emptied.
     */
    private List<Widget> ignoredWidgets = new ArrayList<>();

    private Shell parentShell;
    /**
     * dimShell is non-null only when dimmed was true when the shells were created.
     */
    Shell dimShell, shell;
    boolean dimmed;
    private boolean solidDim;
    private int shellStyle;

    private Composite contentArea;

    boolean outsideClickClose;

    /**
     * Created lazily on the first show and reused, so the same instance is added to and removed
     * from the Display on every show and hide.
     */
    Listener outsideClickFilter;

    private static final int DEFAULT_STYLE = SWT.NONE;
    private static final boolean DEFAULT_AUTO_CLOSE = true;

    public BaseDialog(Shell parentShell) {
        this(parentShell, DEFAULT_STYLE);

    }

    public BaseDialog(Shell parentShell, boolean dimmed) {
        this(parentShell, DEFAULT_STYLE, dimmed);
    }

    /**
     * Passes DEFAULT_AUTO_CLOSE, which is true, as the dimmed flag, so dialogs built through this
     * constructor and the one-argument one get an overlay shell.
     */
    public BaseDialog(Shell parentShell, int shellStyle) {
        this(parentShell, shellStyle, DEFAULT_AUTO_CLOSE);
    }

    public BaseDialog(Shell parentShell, int shellStyle, boolean dimmed) {
        this(parentShell, shellStyle, dimmed, false);
    }

    public BaseDialog(Shell parentShell, int shellStyle, boolean dimmed, boolean solidDim) {
        this.parentShell = parentShell;
        this.shellStyle = shellStyle;
        this.dimmed = dimmed;
        this.solidDim = solidDim;

        // init runs from the constructor, so buildControls and buildContent overrides execute
        // before the subclass's own field initializers and constructor body.
        init();
        // Set after init, so outsideClickClose is true once construction ends, whatever the build
        // hooks set; change it with setOutsideClickClose afterwards.
        outsideClickClose = true;
    }

    /**
     * Order matters: shells first, then the layout, then the content area that both build hooks
     * receive, so controls exist before content is filled in.
     */
    public void init() {
        createShells();
        setShellLayout();
        createContentArea();
        buildControls(contentArea);
        buildContent(contentArea);
    }

    /**
     * positionShell runs before the shells open, so the dialog appears at its final place.
     */
    public void show() {
        positionShell();
        registerFilters();
        SwtUtils.runOnUi(this::openShells, false);
    }

    /**
     * Opens the overlay first so the dialog shell, its child, lands above it.
     */
    void openShells() {
        if (dimmed && dimShell != null && !dimShell.isDisposed()) dimShell.open();
        shell.open();
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public void relayout() {
        shell.layout();
    }

    private void createContentArea() {
        contentArea = new Composite(shell, SWT.NONE);
        contentArea.setBackgroundMode(SWT.INHERIT_DEFAULT);

        GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
        contentArea.setLayoutData(gd);
    }

    protected abstract void positionShell();

    /**
     * Use this method to set the content of the dialog.
     */
    protected abstract void buildContent(Composite parent);

    /**
     * Use this method to create and specify the general behavior of controls before setting data in them.
     */
    protected abstract void buildControls(Composite parent);

    /**
     * Use this method to clean up the resources (etc. thread, timers, listeners) taken by this dialog, whenever
     * user hides this dialog.
     */
    protected abstract void onHide();

    /**
     * Use this method to specific the actions to do before disposing the dialog.
     */
    protected void onDisposed() {
    }


    /**
     * This method returns true by default,use this method to override the behavior when the shell can't be closed.
     */
    protected boolean canClose() {
        return true;
    }

    /**
     * On a fresh dialog dimShell is still null, so the first branch applies only when createShells
     * runs again while an earlier overlay is alive; that overlay is then shown and reused instead
     * of a second one being built.
     */
    protected void createShells() {

        if (dimmed && dimShell != null && !dimShell.isDisposed()) {
            dimShell.setVisible(true);
        } else {
        	if (dimmed) {
                dimShell = SwtUiUtils.createOverlayShell(parentShell, solidDim);
                dimShell.setData("TRACE_SHELL_DATA", "DIM SHELL - " + this.getClass().getSimpleName());
            }
        	else {
                dimShell = null;
            }
            
        }
        
        // When dimmed, the dialog shell is parented to the overlay so it stays above it; otherwise
        // it is parented directly to the parent shell.
        Shell parent = dimmed ? dimShell : parentShell;
        shell = new Shell(parent, shellStyle);
        shell.setData("TRACE_SHELL_DATA", this.getClass().getSimpleName());
        shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        shell.addDisposeListener(new DialogDisposeListener(this));

        // intercept keyboard "escape" action
        shell.addListener(SWT.Traverse, new EscapeKeyListener(this));
    }

    /**
     * Checks the current dimmed flag as well as dimShell, so the overlay is disposed here only
     * while dimmed is true.
     */
    protected void disposeDimShell() {
        if (dimmed && dimShell != null) dimShell.dispose();
    }
    
    /**
     * Only changes the flag; shells already created keep their parent, and the flag decides
     * whether later open, hide and dispose steps touch the overlay.
     */
    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    protected void bringDimShellToFront() {
        if (dimmed && dimShell != null && !dimShell.isDisposed()) {
            SwtUiUtils.applyOverlayBackground(dimShell);
        }
    }

    protected void applyRegion(Region rg) {
        if (dimmed && dimShell != null && !dimShell.isDisposed()) {
            SwtUiUtils.clipShellToRegion(dimShell, rg);
        }
    }

    protected void setShellLayout() {
        shell.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }


    /**
     * Hides without disposing, so show can be called again later.
     */
    public void hide() {
        SwtUtils.runOnUi(new HideDialogTask(this), false);
    }

    private void registerFilters() {
        // handle click-off click to hide
        if (outsideClickFilter == null) outsideClickFilter = createOutsideClickFilter();
        // Each show adds the filter again and adds another FilterRemovalListener to the shell;
        // HideDialogTask takes the filter off on hide.
        if (outsideClickClose) {
        	Display.getDefault().addFilter(SWT.MouseDown, outsideClickFilter);
            shell.addDisposeListener(new FilterRemovalListener(this));
        }
    }

    protected boolean isControl(Widget widget) {
        return Control.class.isInstance(widget);
    }

    public void setLocation(Point location) {
        shell.setLocation(location);
    }

    public void setLocation(int x, int y) {
        shell.setLocation(x, y);
    }

    public void setSize(Point size) {
        shell.setSize(size);
    }

    public void setSize(int x, int y) {
        shell.setSize(x, y);
    }

    public Point getSize() {
        return shell.getSize();
    }

    public Point getLocation() {
        return shell.getLocation();
    }

    public Point getPreferredSize() {
        return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    public Shell getShell() {
        return shell;
    }

    public void setBackground(Color c) {
        shell.setBackground(c);
    }

    public Color getBackground() {
        return shell.getBackground();
    }

    /**
     * Disposes every child of the content area but keeps the area itself, so buildContent can fill
     * it again.
     */
    protected void clearContent() {
        Control[] children = contentArea.getChildren();
        for (Control c : children) {
            c.dispose();
        }
    }

    protected Shell getParentShell() {
        return parentShell;
    }

    public void setOutsideClickClose(boolean outsideClickClose) {
        this.outsideClickClose = outsideClickClose;
    }

    public boolean isOutsideClickClose() {
    	 return this.outsideClickClose;
    }

    public boolean isVisible() {
        return shell.isVisible();
    }

    protected void layoutAll() {
        contentArea.layout();
        shell.layout();
    }

    public void dispose() {
        shell.dispose();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    /**
     * The default filter does nothing while DialogRegistry reports any open dialog, so a click on
     * another dialog does not hide this one.
     */
    protected Listener createOutsideClickFilter() {
        return event -> {
            if (!DialogRegistry.getInstance().hasOpenDialogs() && isOutsideClick(event)) {
                hide();
            }
        };
    }

    /**
     * Example: a click at (5, 5) in a control whose display origin is (100, 50) maps to (105, 55);
     * with shell bounds (200, 200, 300, 200) that point is outside and the dialog hides.
     */
    private boolean isOutsideClick(Event event) {
        Widget clickedWidget = event.widget;

        if (isEligibleTarget(clickedWidget)) {
            Point lc = ((Control) clickedWidget).toDisplay(event.x, event.y);
            // Shell bounds are in display coordinates, the same space as the point from toDisplay.
            Rectangle rParent = shell.getBounds();

            if (!rParent.contains(lc)) return true;
        }
        return false;
    }

    /**
     * Null widgets, non-Control widgets, widgets implementing ClickExempt and ignored widgets are
     * never outside clicks.
     */
    private boolean isEligibleTarget(Widget widget) {
        return widget != null && isControl(widget) && !(widget instanceof ClickExempt) && !ignoredWidgets.contains(widget);
    }

    public void ignoreWidget(Widget widget) {
        ignoredWidgets.add(widget);
    }

}
