/*
 * Container for the side page list, its up and down arrow buttons, an optional page and document
 * navigator and a one-pixel divider, laid out as two grid columns. It reacts to coded events from
 * an EventDispatcher and shows itself in one of two ways. When docked it takes a column in its
 * parent's GridLayout; when floating it is excluded from that layout and animated in from a
 * negative x position. The open, floating, attached and pinned flags live in the shared
 * DocumentViewerData. createViewer must run after construction before getViewer returns a view or
 * a navigation listener takes effect.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.link.SideNavigationButton;
import com.tortaro.anywherepad.link.ArrowDirection;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.widgets.viewer.ContainerBase;
import com.tortaro.anywherepad.ui.utils.PointTask;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.SizeAnimator;
import com.tortaro.anywherepad.ui.utils.TargetedTiming;
import com.tortaro.anywherepad.ui.utils.LocationAnimator;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.annotation.state.PageRegistry;
import com.tortaro.pad.page.index.NavigationStep;
import com.tortaro.pad.page.index.Page;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SideViewerPanel extends ContainerBase implements CodedListener {
    private ContainerBase contentPanel;
    private SidePageListView viewer;
    /**
     * Package-private so SideViewerFocusFilter can read and change the open state.
     */
    DocumentViewerData document;
    private EventDispatcher dataSource;
    private Composite spacer;
    private GridData layoutData;
    private Listener eventFilter;
    private LocationAnimator<PointTask> fadeAnimator;
    /**
     * Package-private so SideViewerFocusFilter can stop a running slide before closing the panel.
     */
    SizeAnimator slideAnimator;
    /**
     * Recomputed on each get, so the hidden x always equals minus the current side viewer width,
     * e.g. -200 for a width of 200.
     */
    private static final IntegerSupplier negativeWidth = () -> -NewViewerScreen.sideViewerWidthKey.getValue();
    /**
     * Y offset last computed by slideTo: the search toolbar height when that toolbar shows,
     * otherwise 0; setVisible reads it for the slide-in target.
     */
    private int topOffset = 0;
    private ThumbnailNavPanel navigator;
    private CodedListener dataListener;

    private final NewViewerScreen settings;

    /**
     * Order matters: layoutData and both animators must exist before setPanelShown, which stops
     * the animators and may change the exclusion flag.
     */
    public SideViewerPanel(Composite parent, DocumentViewerData document, final EventDispatcher dataSource,
                           NewViewerScreen settings) {
        super(parent, SWT.NONE);
        this.document = document;
        this.dataSource = dataSource;
        this.settings = settings;

        final GridLayout layout = SwtUiUtils.createGridLayout(2, 0, 0, 0, 0, 0, 0);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);

        layoutData = new GridData(GridData.FILL_VERTICAL);
        layoutData.widthHint = NewViewerScreen.sideViewerWidthKey.getValue();
        setLayoutData(layoutData);
        
        registerEvents(dataSource);
        createAnimators();

        setPanelShown(this.document.isSideViewerFloating());
    }

    private void createAnimators() {
        fadeAnimator = new LocationAnimator<>(this);
        slideAnimator = new SizeAnimator(this);
    }

    /** Create the side viewer UI. */
    public void createViewer(AnnotationRenderer annotationRenderer) {
        // The content column is one pixel narrower than the panel so that it and the one-pixel
        // divider fill the width hint, e.g. 199 + 1 for a width of 200.
        contentPanel = new ContainerBase(this, SWT.NONE);

        GridData contentData = SwtUiUtils.createGridData(NewViewerScreen.sideViewerWidthKey.getValue()-1,
                0, false, true);
        contentPanel.setLayoutData(contentData);
        final GridLayout layout = SwtUiUtils.createGridLayout(1, 0, 0, 0, 0, 0, 0);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        contentPanel.setLayout(layout);

        viewer = new SidePageListView(contentPanel, document, dataSource,
                settings, annotationRenderer);
        addDisposeListener(e -> viewer.dispose());

        // @formatter:off
        SideNavigationButton upArrowButton = new SideNavigationButton(contentPanel,
                SWT.NONE, viewer, ArrowDirection.UP, dataSource);
        // Moving the up button above the list gives the column order up button, list, down button,
        // then navigator.
        upArrowButton.moveAbove(viewer);
        SideNavigationButton downArrowButton = new SideNavigationButton(contentPanel,
                SWT.NONE, viewer, ArrowDirection.DOWN, dataSource);
        // @formatter:on

        createNavigator(contentPanel);

        spacer = new Composite(this, SWT.NONE);
        spacer.setBackground(Theme.viewerToolbarDividerColor.getColor());
        GridData spacerData = SwtUiUtils.createGridData(1, 0, false, true);
        spacer.setLayoutData(spacerData);
    }

    public void setNavigationListener(NavigationListener listener) {
        if (navigator != null) {
            navigator.setListener(listener);
        }
    }

    /**
     * Without the system parameter the navigator stays null, no data listener is registered and
     * setNavigationListener does nothing.
     */
    private final void createNavigator(Composite parent) {
        if (!SysPar.ENABLE_NEXT_PREV_PAGE_DOC.isEnabled()) {
            return;
        }

        navigator = ThumbnailNavPanel.create(parent);
        GridData navData = SwtUiUtils.createGridData(
                SWT.DEFAULT, DisplayScale.scale(50), true, false);
        navigator.setLayoutData(navData);

        dataListener = event -> {
            int type = event.getType();
            if (type == 300 || type == 1900) {
                // The refresh is posted to the UI thread and skipped if the panel was disposed
                // before it ran.
                SwtUtils.runOnUi(() -> {
                    if (!isDisposed()) {
                        refreshNavigator();
                    }
                }, false);
            }
        };

        dataSource.addListener(dataListener, 300, 1900);

        addDisposeListener(e -> dataSource.removeListener(dataListener, 300, 1900));
    }

    /**
     * Asks the page registry whether each of the four steps is possible from the current page,
     * passing the answers in the prev page, next page, prev doc, next doc order that
     * setButtonsEnabled expects.
     */
    private void refreshNavigator() {
        Page currentPage = document.getCurrentPageInfo();
        PageRegistry pageReg = document.getPageList();
        navigator.setButtonsEnabled(
                pageReg.canMove(currentPage, NavigationStep.PREV_PAGE),
                pageReg.canMove(currentPage, NavigationStep.NEXT_PAGE),
                pageReg.canMove(currentPage, NavigationStep.PREV_DOC),
                pageReg.canMove(currentPage, NavigationStep.NEXT_DOC));
    }

    public SidePageListView getViewer() {
        return this.viewer;
    }

    /**
     * Update whether the viewer is excluded from its parent's layout.
     * @param excluded whether the viewer is excluded
     */
    private void setPanelExcluded(boolean excluded) {
        // The column count changes only when the flag actually flips, so repeated calls cannot add
        // or remove a column twice; e.g. false to true removes one column and a second true
        // changes nothing.
        if (!isDisposed()) {
            boolean changed = layoutData.exclude != excluded;
            layoutData.exclude = excluded;
            if (changed) {
                adjustColumns(!excluded);
            }
        }
    }
    
    /**
     * If stopping the fade animator returns true, the slide animator is not stopped, because of
     * the short-circuit. If either stop returns true, the layout is left alone. Otherwise a true
     * argument, as passed with the floating flag, excludes the panel from its parent's layout.
     */
    public void setPanelShown(boolean shown) {
        if (fadeAnimator.stop() || slideAnimator.stop()) {
            return;
        }
        setPanelExcluded(shown);
    }

    /**
     * Show or hide the panel, with or without the slide animation.
     * @param animate set if you want the animation.
     * @param targetX the position you want to animate to.
     */
    private void slideTo(boolean animate, int targetX) {
        // Example: width 200, client height 800 and a visible toolbar of height 40 give a size of
        // (200, 760) at (targetX, 40). Sliding to the hidden x removes the filters at the start
        // and hides the panel at completion through super.setVisible. The last callback re-derives
        // exclusion from the floating flag.
        Shell shell = getShell();
        if (shell == null || shell.isDisposed()) {
            return;
        }
        Rectangle shellArea = shell.getClientArea();
        topOffset = document.isSearchToolbarVisible() ? AbstractSearchToolbar.toolbarHeight : 0;
        Point finalSize = new Point(NewViewerScreen.sideViewerWidthKey.getValue(),
                shellArea.height - topOffset);
        Point startLoc = new Point(targetX, topOffset);
        if (animate) {
            Runnable startAction = null;
            Runnable completeAction = null;
            if (targetX == negativeWidth.get()) {
                startAction = this::removeFilters;
                completeAction = () -> super.setVisible(false);
            }
            slideAnimator.start(new TargetedTiming(startAction, completeAction,
                    () -> setPanelExcluded(document.isSideViewerFloating()), startLoc, finalSize));
        } else {
            setSize(finalSize);
            setLocation(startLoc);
        }
    }

    /**
     * Asks the document for the opposite of the widget's current visibility rather than changing
     * the widget here.
     */
    private void toggleVisibility() {
        document.setSideViewerOpen(!isVisible());
    }

    /**
     * When not floating, the panel is excluded from the layout while hidden, so its column
     * disappears, and is included again when shown.
     */
    public void applyVisibility(boolean visible) {
        setVisible(visible);
        if (!document.isSideViewerFloating()) {
            setPanelExcluded(!visible);
        }
    }

    /**
     * Shows or hides the viewer panel. If hiding, applies the appropriate animation to move
     * it out of view.
     */
    @Override
    public void setVisible(boolean visible) {
        // A panel that is not floating only toggles visibility and drops the mouse filters. A
        // floating panel updates the document and passes the opposite of visible to
        // SwtUtils.setViewerEnabled before animating.
        if (!document.isSideViewerFloating()) {
            super.setVisible(visible);
            removeFilters();
            return;
        }
        updateDocumentState(visible);
        SwtUtils.setViewerEnabled(!visible);
        // Showing first jumps to the hidden x without animation, which also refreshes topOffset.
        // The fade animator then moves the panel to (0, topOffset), making it visible, installing
        // the mouse filters and re-deriving exclusion.
        if (visible) {
            // move the panel to its hidden location before sliding it in
            slideTo(false, negativeWidth.get());
            // super.setVisible is used in these callbacks so this override and its document
            // updates are not re-entered.
            Runnable startAction = () -> super.setVisible(true);
            Runnable endAction = () -> setPanelExcluded(document.isSideViewerFloating());
            Point targetLoc = new Point(0, topOffset);
            fadeAnimator.start(new PointTask(startAction,
                    this::installFilters, endAction, targetLoc));
        } else if (getLocation().y == AbstractSearchToolbar.toolbarHeight && !document.isSearchToolbarVisible()) {
            // panel is still offset below the search toolbar, so slide it out of view.
            slideTo(true, negativeWidth.get());
        } else {
            // Otherwise the panel fades to (minus the width, topOffset), removing the filters,
            // hiding and re-deriving exclusion.
            Runnable startAction = this::removeFilters;
            Runnable endAction = () -> super.setVisible(false);
            Runnable fadeEndAction = () -> setPanelExcluded(document.isSideViewerFloating());
            Point hideLocation = new Point(negativeWidth.get(), topOffset);
            fadeAnimator.start(new PointTask(startAction,
                    endAction, fadeEndAction, hideLocation));
        }
    }

    /**
     * Update the document when the side viewer opens and closes.
     */
    private void updateDocumentState(boolean visible) {
        // Opening attaches this panel only if no side viewer is attached and always clears the
        // pinned flag; closing both detaches and releases this panel.
        if (visible) {
            if (!document.isSideViewerAttached()) {
                document.attachSideViewer(this);
            }
            document.setSideViewerPinned(false);
        } else {
            document.detachSideViewer(this);
            document.releaseSideViewer(this);
        }
    }

    /**
     * Change the number of columns in the parent's layout.
     */
    public void adjustColumns(boolean forDisplay) {
        // adjust the number of columns
        Composite parent = getParent();
        // Requires the parent to use a GridLayout, otherwise the cast throws; the layout is set
        // again and laid out so the new column count takes effect.
        GridLayout layout = (GridLayout) parent.getLayout();
        layout.numColumns += forDisplay ? 1 : -1;
        parent.setLayout(layout);
        parent.layout();
    }

    /**
     * Register for the side viewer events.
     * @param dataSource data source for the events.
     */
    private void registerEvents(EventDispatcher dataSource) {
        // The dispose listener removes exactly the four codes registered here.
        dataSource.addListener(this, 1026, 498, 1022, 1023);
        addDisposeListener(e -> dataSource.removeListener(this, 1026, 498, 1022, 1023));
    }

    /**
     * Update the panel when one of the registered events is raised.
     */
    @Override
    public void viewerDataChange(CodedEvent event) {
        // 1026 flips the open state, 498 applies the boolean carried as the event's extra value,
        // and 1022 re-applies exclusion from the floating flag. 1023 acts only while floating: an
        // open viewer slides to x 0, while a closed one whose fade is still running has the fade
        // stopped and slides out instead.
        final int eventType = event.getType();
        if (eventType == 1026) {
            toggleVisibility();
        } else if (eventType == 498) {
            applyVisibility((boolean)event.getExtra());
        } else if (eventType == 1022) {
            setPanelShown(document.isSideViewerFloating());
        } else if (eventType == 1023 &&
                document.isSideViewerFloating()) {
            if (document.isSideViewerOpen()) {
                slideTo(true, 0);
            } else if (fadeAnimator.isRunning()) {
                fadeAnimator.stop();
                slideTo(true, negativeWidth.get());
            }
        }
    }

    /**
     * Where the side viewer can be open and the user clicks back into the document,
     * close the viewer. This should work wherever items are focusable, except for
     * widgets marked with {@link ExcludedWidget}.
     */
    private void installFilters() {
        // The filter and its dispose hook are created once and reused; each call adds the filter
        // to the default Display for MouseUp and MouseMove, so it sees events from every widget on
        // that display.
        if (eventFilter == null) {
            eventFilter = new SideViewerFocusFilter(this);
            addDisposeListener(e -> removeFilters());
        }
        Display.getDefault().addFilter(SWT.MouseUp, eventFilter);
        Display.getDefault().addFilter(SWT.MouseMove, eventFilter);
    }

    /**
     * Does nothing until installFilters has created the filter.
     */
    private void removeFilters() {
        if (eventFilter != null) {
            Display.getDefault().removeFilter(SWT.MouseUp, eventFilter);
            Display.getDefault().removeFilter(SWT.MouseMove, eventFilter);
        }
    }
}
