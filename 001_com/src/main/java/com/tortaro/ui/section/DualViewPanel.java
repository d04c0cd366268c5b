/*
 * Hosts two alternative menus in one vertically scrolling area, a module menu (MenuPanel) and a
 * company menu (SectionGroup); at any time only one of them is visible and set as the scroller's
 * content. Most setters just pass their values on to both menus. The view, the collapsed flag and
 * a suspend counter drive relayout, which sizes the visible content and sets the scroller's width
 * hint; while layout is suspended, requests are remembered and run once the count falls back.
 * Collapsing forces the module view and asking for the company view expands first. Collapse
 * listeners run before (viewA) and after (viewB) each change, and view listeners run after every
 * view switch.
 */
package com.tortaro.ui.section;

import static com.tortaro.ui.section.ViewMode.COMPANY;
import static com.tortaro.ui.section.ViewMode.MODULE;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import com.tortaro.DragScroller;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.pagefit.FontFitter;
import com.tortaro.a.H.listener.ClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DualViewPanel {
    /**
     * Called with the new collapsed flag before applyCollapsed changes any widget.
     */
    private final List<Consumer<Boolean>> viewA = new ArrayList<>();
    /**
     * Called with the new collapsed flag after applyCollapsed has laid out and redrawn.
     */
    private final List<Consumer<Boolean>> viewB = new ArrayList<>();
    private final List<Consumer<ViewMode>> viewListeners = new ArrayList<>();
    private final Composite root;
    private final MenuPanel moduleMenu;
    private final SectionGroup companyMenu;
    /**
     * Package-visible so FocusOnEnterListener can give it focus.
     */
    final ScrolledComposite scroller;
    /**
     * Each relayout overwrites its widthHint with the computed content width.
     */
    private final GridData scrollData;
    private final DragScroller moduleScrollGuard;
    private final DragScroller companyScrollGuard;
    /**
     * Package-visible so PanelComposite can ignore width hints while the panel is collapsed.
     */
    boolean collapsed;
    private ViewMode view;
    private int menuMargin;
    private Image image;
    /**
     * The number of outstanding setLayoutSuspended(true) calls; relayout only does its work while
     * this is zero or less.
     */
    private int suspendCount;
    /**
     * Set when relayout was requested while suspended, and cleared once the deferred layout has
     * run.
     */
    private boolean pendingLayout;

    public DualViewPanel(Composite parent) {
        // A PanelComposite, so its preferred width ignores the parent's width hint while
        // collapsed.
        root = new PanelComposite(this, parent, SWT.NONE);
        final GridLayout rootLayout = new GridLayout(1, false);
        rootLayout.marginWidth = 0;
        rootLayout.marginHeight = 0;
        root.setLayout(rootLayout);
        root.setBackgroundMode(SWT.INHERIT_FORCE);

        scroller = new ScrolledComposite(root, SWT.V_SCROLL | SWT.MULTI);
        scrollData = new GridData(SWT.FILL, SWT.FILL, true, true);
        scroller.setLayoutData(scrollData);
        scroller.setExpandHorizontal(true);
        scroller.addMouseTrackListener(new FocusOnEnterListener(this));

        this.moduleMenu = new MenuPanel(scroller);
        moduleMenu.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scroller.setContent(moduleMenu.getRoot());
        // Each menu gets its own DragScroller on the shared scroller, so setEnabledState can
        // switch both together.
        moduleScrollGuard = new DragScroller(scroller);
        moduleScrollGuard.attach(moduleMenu.getRoot());
        EventForwarder.forwardAll(moduleMenu.getRoot(), scroller);

        // Also a child of the scroller but not yet its content; showView swaps the content when
        // the view changes.
        this.companyMenu = new SectionGroup(scroller);
        companyMenu.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        companyScrollGuard = new DragScroller(scroller);
        companyScrollGuard.attach(companyMenu.getContainer());
        EventForwarder.forwardAll(companyMenu.getContainer(), scroller);

        // init
        setLayoutSuspended(true);
        // applyCollapsed is called directly because setCollapsed(false) would return early,
        // collapsed already being false.
        applyCollapsed(false);
        setView(MODULE);
        setLayoutSuspended(false);
    }

    public Composite getRoot() {
        return root;
    }

    public CollapsibleSection getModuleItem(final String name) {
        return moduleMenu.addMenuItem(name);
    }

    public CollapsibleSection getCompanyItem(final String id) {
        return companyMenu.addSection(id);
    }

    /**
     * Suspends or resumes layout updates by increasing or reducing the suspend count. The relayout is only done once
     * setLayoutSuspended(false) was called the same amount of times as setLayoutSuspended(true)
     *
     * @param suspended true to suspend layout updates, false to resume them
     */
    public void setLayoutSuspended(boolean suspended) {
        if (suspended) {
            suspendCount++;
        } else {
            suspendCount--;
        }
        // Example: true, true, false leaves the count at 1 and nothing runs; a second false brings
        // it to 0 and performs the pending relayout. If no relayout was requested during the
        // suspension, nothing is laid out.
        if (suspendCount <= 0 && pendingLayout) {
            relayout();
            pendingLayout = false;
        }
    }

    /**
     * Sizes the visible menu to one content width and makes the scroller ask for that width. The
     * width starts at the module menu's preferred width and, when expanded and the root has
     * GridData, grows to its minimumWidth: 180 preferred and 240 minimum give 240, and with a
     * 16-pixel scroll bar the module header gets a maximum width of 224.
     */
    public void relayout() {
        // Deferred; setLayoutSuspended(false) runs it once the count is back at zero.
        if (suspendCount > 0) {
            pendingLayout = true;
            return;
        }
        final int scrollBarWidth = scroller.getVerticalBar().getSize().x;
        // Redraw is switched off while the sizes change, so the in-between states are not painted.
        root.setRedraw(false);
        final Point minSize = moduleMenu.getRoot().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int contentWidth = minSize.x;
        if (!collapsed) {
            final Object layoutData = root.getLayoutData();
            if (layoutData instanceof GridData) {
                final GridData gridData = (GridData) layoutData;
                contentWidth = Math.max(minSize.x, gridData.minimumWidth);
            }
        }
        if (MODULE.equals(view)) {
            moduleMenu.setMaxWidth(contentWidth - scrollBarWidth);
            // The content size is set explicitly: the scroller only expands horizontally, so this
            // height decides the vertical scroll range.
            final Point moduleSize = moduleMenu.getRoot().computeSize(contentWidth, SWT.DEFAULT);
            moduleMenu.getRoot().setSize(moduleSize);
        }
        if (!collapsed) {
            // The company width is only pushed while expanded.
            companyMenu.setWidth(contentWidth - scrollBarWidth);
        }
        // The company container is resized in both views and in both states.
        final Point companySize = companyMenu.getContainer().computeSize(contentWidth, SWT.DEFAULT);
        companyMenu.getContainer().setSize(companySize);
        scrollData.widthHint = contentWidth;
        root.setRedraw(true);
    }

    public void setImage(Image image) {
        this.image = image;
        moduleMenu.setImage(image);
        companyMenu.setImage(image);
    }

    public Image getImage() {
        return image;
    }

    public void setImageFunction(final BiFunction<Image, Point, Image> imageFunction) {
        moduleMenu.setIconFunction(imageFunction);
        companyMenu.setImageFunction(imageFunction);
    }

    public void setImageSize(final int width, final int height) {
        moduleMenu.setIconSize(width, height);
        companyMenu.setImageSize(width, height);
    }

    public void setModuleFooterIconSize(final int width, final int height) {
        moduleMenu.setFooterIconSize(width, height);
    }

    /**
     * New text can change the preferred widths, hence the relayout.
     */
    public void setItemText(String text) {
        moduleMenu.setText(text);
        companyMenu.setTitle(text);
        relayout();
    }

    public void setLayoutData(Object layoutData) {
        root.setLayoutData(layoutData);
    }

    public void setForeground(final Color foreground) {
        moduleMenu.setForeground(foreground);
        companyMenu.setForeground(foreground);
    }

    public void setBackground(final Color background) {
        root.setBackground(background);
    }

    public void setDividerColor(final Color dividerColor) {
        moduleMenu.setSeparatorColor(dividerColor);
        companyMenu.setDividerColor(dividerColor);
    }

    /**
     * Returns early on an unchanged value, so the collapse listeners and the relayout do not run
     * without a change.
     */
    public void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) {
            return;
        }
        applyCollapsed(collapsed);
    }

    private void applyCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        for (final Consumer<Boolean> l : viewA) {
            l.accept(collapsed);
        }
        root.setRedraw(false);
        updateMenuMargin();
        moduleMenu.setCollapsed(collapsed);
        // The company view cannot stay visible while collapsed, so the panel switches to the
        // module view; showView is used instead of setView because a relayout follows anyway.
        if (collapsed && !MODULE.equals(view)) {
            showView(MODULE);
        }
        relayout();
        // requestLayout lets the parent pick up the new preferred width reported by
        // PanelComposite.
        root.requestLayout();
        root.setRedraw(true);
        for (final Consumer<Boolean> l : viewB) {
            l.accept(collapsed);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Unlike showView, this follows the switch with a relayout, which is deferred while suspended.
     */
    public void setView(ViewMode view) {
        showView(view);
        relayout();
    }

    private void showView(ViewMode view) {
        // A null view throws before any state changes.
        this.view = Objects.requireNonNull(view, "View must not be null");
        if (MODULE.equals(view)) {
            moduleMenu.getRoot().setVisible(true);
            companyMenu.getContainer().setVisible(false);
            scroller.setContent(moduleMenu.getRoot());
            moduleMenu.getRoot().requestLayout();
        } else if (COMPANY.equals(view)) {
            // The company view needs the expanded state, so setCollapsed runs the whole expand
            // first, including both listener groups. this.view is already COMPANY at that point,
            // so applyCollapsed does not switch back to the module view.
            if (collapsed) {
                setCollapsed(false);
            }
            moduleMenu.getRoot().setVisible(false);
            companyMenu.getContainer().setVisible(true);
            scroller.setContent(companyMenu.getContainer());
        }
        // View listeners run on every call, even when the view was already the same.
        for (final Consumer<ViewMode> l : viewListeners) {
            l.accept(view);
        }
    }

    public ViewMode getView() {
        return view;
    }

    public String getModuleText() {
        return moduleMenu.getSelectedId();
    }

    public void selectModuleItem(String id) {
        moduleMenu.selectMenuItem(id);
    }

    public String getCompanyText() {
        return companyMenu.getSelectedId();
    }

    public void selectCompanySection(String item) {
        companyMenu.selectSection(item);
    }

    public void setVerticalSpacing(int spacing) {
        moduleMenu.setVerticalSpacing(spacing);
    }

    public void addModuleClickListener(ClickListener listener) {
        moduleMenu.addFooterClickListener(listener);
    }

    public void setFontFitter(FontFitter fontFitter) {
        moduleMenu.setFontFitter(fontFitter);
        companyMenu.setTextFitter(fontFitter);
    }

    public void setFonts(Font... fonts) {
        moduleMenu.setFonts(fonts);
        companyMenu.setFonts(fonts);
    }

    public void setIcons(Image moduleImage, Image companyImage) {
        moduleMenu.setValueImage(moduleImage);
        companyMenu.setHeaderIcon(companyImage);
    }

    /**
     * Company sections get the full margin in both states; only the module menu adjusts for the
     * scroll bar. No relayout is done here.
     */
    public void setMenuMargin(int margin) {
        this.menuMargin = margin;
        updateMenuMargin();
        companyMenu.setSectionMarginWidth(margin);
    }

    /**
     * While collapsed, half the scroll bar width is taken off the margin and the result is clamped
     * at zero: margin 10 with a 16-pixel bar gives 2, and margin 6 gives 0.
     */
    private void updateMenuMargin() {
        if (collapsed) { // consider scroller scrollbar
            final int rightMargin = menuMargin - (scroller.getVerticalBar().getSize().x / 2);
            moduleMenu.setHorizontalMargin(Math.max(0, rightMargin));
        } else {
            moduleMenu.setHorizontalMargin(menuMargin);
        }
    }

    /**
     * The module menu divides this further between its header, footer and items; company sections
     * get it as given.
     */
    public void setMarginHeight(int marginHeight) {
        moduleMenu.setVerticalMargin(marginHeight);
        companyMenu.setSectionMarginHeight(marginHeight);
    }

    /** Sets the horizontal spacing around the menus' content: the menu margin. */
    public void setOverallHorizontalSpacing(int spacing) {
        setMenuMargin(spacing);
    }

    /** Sets the vertical spacing around the menus' content: their margin height. */
    public void setOverallVerticalSpacing(int spacing) {
        setMarginHeight(spacing);
    }

    /**
     * In the module view the listener goes to the module header's icon, in the company view to the
     * company title.
     */
    public void addViewClickListener(ViewMode view, ClickListener listener) {
        if (view.isModule()) {
            moduleMenu.addIconClickListener(listener);
        } else if (view.isCompany()) {
            companyMenu.addTitleClickListener(listener);
        } else {
            throw new IllegalArgumentException("Unsupported listener for the given view " + view);
        }
    }

    public void removeViewClickListener(ViewMode view, ClickListener listener) {
        if (view.isModule()) {
            moduleMenu.addDetailClickListener(listener);
        } else if (view.isCompany()) {
            companyMenu.addDetailClickListener(listener);
        } else {
            throw new IllegalArgumentException("Unsupported listener for the given view " + view);
        }
    }

    public void setModuleValueVisible(boolean visible) {
        moduleMenu.setValueVisible(visible);
    }

    public void setIconColorFunction(BiFunction<Image, Color, Image> imageFunction) {
        moduleMenu.setIconColorFunction(imageFunction);
        companyMenu.setHeaderIconFunction(imageFunction);
    }

    public void setModuleTitleVisible(boolean visible) {
        moduleMenu.setFooterTextVisible(visible);
    }

    public void setModuleFont(Font font) {
        moduleMenu.setFooterFont(font);
    }

    public void setModuleFooterForeground(Color color) {
        moduleMenu.setFooterForeground(color);
    }

    public void setTitleImage(final Image image) {
        moduleMenu.setTitleImage(image);
        companyMenu.setBackgroundImage(image);
    }

    public void setItemVisible(boolean visible) {
        moduleMenu.setTitleVisible(visible);
        companyMenu.setSecondaryVisible(visible);
    }

    public void removeMenuClickListener(ClickListener listener) {
        moduleMenu.addTitleClickListener(listener);
        companyMenu.addHeaderClickListener(listener);
    }

    public void addViewRootClickListener(ViewMode view, ClickListener listener) {
        if (view.isModule()) {
            moduleMenu.addRootClickListener(listener);
        } else if (view.isCompany()) {
            companyMenu.addHeaderRightClickListener(listener);
        } else {
            throw new IllegalArgumentException("Unsupported listener for the given view " + view);
        }
    }

    public CollapsibleSection getModuleSection() {
        return moduleMenu.getFooter();
    }

    /** The control where the user chooses the workspace: the module section's root. */
    public Composite getWorkspaceSelector() {
        return getModuleSection().getRoot();
    }

    /**
     * Any view other than the company view returns the module menu's header content area.
     */
    public Composite getViewComposite(ViewMode view) {
        if (view.isCompany()) {
            return companyMenu.getHeaderArea();
        } else {
            return moduleMenu.getContent();
        }
    }

    public Composite getCompanyComposite() {
        return companyMenu.getContentArea();
    }

    /**
     * A null listener is rejected when it is added; removing a listener that was never added has
     * no effect.
     */
    public void addViewListener(Consumer<ViewMode> listener) {
        viewListeners.add(Objects.requireNonNull(listener));
    }

    public void removeViewListener(Consumer<ViewMode> listener) {
        viewListeners.remove(listener);
    }

    public void addViewAListener(Consumer<Boolean> listener) {
        viewA.add(Objects.requireNonNull(listener));
    }

    public void removeViewAListener(Consumer<Boolean> listener) {
        viewA.remove(listener);
    }

    public void addViewBListener(Consumer<Boolean> listener) {
        viewB.add(Objects.requireNonNull(listener));
    }

    public void removeViewBListener(Consumer<Boolean> listener) {
        viewB.remove(listener);
    }

    /** Shows the given view (setView). */
    public void setViewMode(ViewMode view) {
        setView(view);
    }

    /** The spacing between menu entries (setVerticalSpacing). */
    public void setEntrySpacing(int spacing) {
        setVerticalSpacing(spacing);
    }

    /** The icon size of the collapsed menu (setImageSize). */
    public void setCollapsedSize(int width, int height) {
        setImageSize(width, height);
    }

    /** The icon size of the expanded menu (setModuleFooterIconSize). */
    public void setExpandedSize(int width, int height) {
        setModuleFooterIconSize(width, height);
    }

    /** How the company image is fitted (setImageFunction). */
    public void setImageTransform(BiFunction<Image, Point, Image> imageFunction) {
        setImageFunction(imageFunction);
    }

    /** Shows or hides the company header parts (setItemVisible). */
    public void setCompanyVisible(boolean visible) {
        setItemVisible(visible);
    }

    /** The click on the company title and header (removeMenuClickListener, which adds it). */
    public void setCompanyClickListener(ClickListener listener) {
        removeMenuClickListener(listener);
    }

    /** The click on a view's root (addViewRootClickListener). */
    public void setViewClickListener(ViewMode view, ClickListener listener) {
        addViewRootClickListener(view, listener);
    }

    /** The module font (setModuleFont). */
    public void setFont(Font font) {
        setModuleFont(font);
    }

    /** The module footer's foreground (setModuleFooterForeground). */
    public void setSelectedForeground(Color color) {
        setModuleFooterForeground(color);
    }

    /** The globe image of the title (setTitleImage). */
    public void setGlobeImage(Image image) {
        setTitleImage(image);
    }

    /** The company image (getImage). */
    public Image getCompanyImage() {
        return getImage();
    }

    /** Shows or hides the help icon, the module footer text (setModuleTitleVisible). */
    public void setHelpIconVisible(boolean visible) {
        setModuleTitleVisible(visible);
    }

    public void addViewModeListener(Consumer<ViewMode> listener) {
        addViewListener(listener);
    }

    public void removeViewModeListener(Consumer<ViewMode> listener) {
        removeViewListener(listener);
    }

    /** Removes a listener told when the menu collapses or expands (the viewA listeners). */
    public void removeCollapseListener(Consumer<Boolean> listener) {
        removeViewAListener(listener);
    }

    /** The key of the selected module (getModuleText). */
    public String getSelectedModuleKey() {
        return getModuleText();
    }

    /** Selects the module of the key (selectModuleItem). */
    public void selectModule(String id) {
        selectModuleItem(id);
    }

    /**
     * Scrolls the current content back to its top-left corner.
     */
    public void resetScroll() {
        scroller.setOrigin(0, 0);
    }

    /**
     * Turns the vertical scroll bar and both drag scrollers on or off together.
     */
    public void setEnabledState(boolean filled) {
        scroller.getVerticalBar().setEnabled(filled);
        companyScrollGuard.setEnabled(filled);
        moduleScrollGuard.setEnabled(filled);
    }
}
