package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Base class for side panel content that shows a secondary header with
 * different tabs, so that the user can switch between them.
 */
public abstract class SidePanelTabBar extends AbstractTabContent {

    /**
     * The composite holding the secondary header. This contains the different
     * "tabs" that are shown to the user.
     */
    private Composite tabsComposite;
    
    /**
     * The grid layout for the {@link #tabsComposite}.
     */
    private GridLayout tabsLayout;

    /** Draw a divider at the bottom of the side panel content. */
    private Composite bottomDivider;

    /**
     * The indent/index of the currently-selected tab. This is initialized to
     * the default selected tab.
     */
    int selectedIndex = 0;

    /**
     * Tabs keyed by indent, which acts as the tab id. Entries are added only by addTab, never by
     * createTab.
     */
    private HashMap<Integer, TitledComposite> tabsById;

    /** Width of the border that appears below an unselected tab. */
    private static final int borderLineWidth = Messages
            .getIntValue("lists.tab_content.tab.border_line_width");

    /** Width of the border that appears above the selected tab. */
    private static final int selectedBorderLineWidth = Messages
            .getIntValue("lists.tab_content.tab.border_line_width.selected");

    /** Height of the spacer above the tabs. */
    private static final int tabsMarginTop = Messages
            .getIntValue("lists.tab_content.tabs.margin_top");

    /** Height of the divider below the tabs. */
    private static final int dividerHeight = Messages
            .getIntValue("lists.tab_content.tabs.bottom_divider.height");

    public SidePanelTabBar(Composite parent,
            DocumentViewerData model, EventDispatcher dispatcher) {
        super(parent, model, dispatcher);
    }

    @Override
    protected void initContent() {
        // Created before createTabs() runs, because createTab, addTab and selectTab all use the
        // map.
        tabsById = new HashMap<>();

        Composite spacer = new Composite(this, SWT.NONE);
        spacer.setLayoutData(SwtUiUtils.createGridData(0, tabsMarginTop, true, false));
        spacer.setBackground(Theme.toolbarDropdownSectionBgColor.getColor());
        
        tabsComposite = new Composite(this, SWT.NONE);
        // Starts with zero columns. Each createTab call adds one, so all tabs sit in a single row.
        tabsLayout = SwtUiUtils.createSpacedGridLayout(0);
        tabsLayout.horizontalSpacing = 0;

        int width = 0;
        // The spacer and the tabs row together fill the toolbar height. For example, a toolbar
        // height of 40 with a top margin of 6 leaves 34 for the tabs.
        int height = AbstractSearchToolbar.toolbarHeight - tabsMarginTop;
        tabsComposite.setLayoutData(SwtUiUtils.createGridData(width, height, true, false));
        tabsComposite.setLayout(tabsLayout);

        createTabs();

        bottomDivider = new Composite(this, SWT.NONE);
        bottomDivider.setLayoutData(SwtUiUtils.createGridData(0, dividerHeight, true, false));
        bottomDivider.setBackground(CursorFactory.getSystemColor(SWT.COLOR_WHITE));

        // The base content is built after spacer, tabs and divider, so it lies below them. The
        // body starts hidden until hideTabs() shows it.
        super.initContent();
        setBodyVisible(false);
    }

    /**
     * Hides the {@link #tabsComposite tab header} and the divider below it,
     * and shows the body.
     */
    protected void hideTabs() {
        ((GridData) tabsComposite.getLayoutData()).exclude = true;
        // exclude takes the header out of the layout; setVisible alone would leave an empty gap
        // where it was.
        tabsComposite.setVisible(false);

        GridData dividerLayoutData = (GridData) bottomDivider.getLayoutData();
        dividerLayoutData.exclude = true;
        
        bottomDivider.setVisible(false);
        setBodyVisible(true);
    }

    protected Composite getTabsComposite() {
        return tabsComposite;
    }

    protected GridLayout getTabsLayout() {
        return tabsLayout;
    }

    /**
     * Registers a tab under its indent. A later tab with the same indent replaces the earlier one
     * in the map.
     */
    protected TitledComposite addTab(TitledComposite composite) {
        tabsById.put(composite.getIndent(), composite);
        return composite;
    }

    /**
     * Creates a header in the {@link #tabsComposite tab header}.
     * 
     * @param label
     *            The label shown on tab.
     * @param indent
     *            Unique id for the tab.
     */
    public TitledComposite createTab(String label, int indent) {
        // An indent already registered through addTab returns that tab and creates nothing. A tab
        // created here but never passed to addTab is not found by this check.
        if (tabsById.containsKey(indent)) {
            return tabsById.get(indent);
        }

        TitledComposite composite = new TitledComposite(tabsComposite,SWT.NONE, label);
        composite.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        composite.setIndent(indent);

        // One more column per tab keeps every tab on a single row.
        tabsLayout.numColumns++;

        GridData compositeData = SwtUiUtils.createGridData(0,Theme.tabHeight, true, false);
        compositeData.verticalAlignment = SWT.CENTER;
        composite.setLayoutData(compositeData);

        composite.addMouseListener(createTabClickListener(composite));
        composite.addPaintListener(createTabPaintListener(composite));
        
        return composite;
    }

    private MouseListener createTabClickListener(TitledComposite current) {
        return new TabClickListener(this, current);
    }

    /**
     * Selects a particular tab by the unique id.
     * 
     * @param indent
     *            The unique id of the tab
     */
    public void selectTab(int indent) {

        // Throws NullPointerException if no tab was registered under this indent through addTab.
        TitledComposite newSelected = tabsById.get(indent);
        newSelected.setFont(SwtUiUtils.getBaseFont());
        newSelected.setBackground(getTabBackground(true));

        // Every other tab gets the unselected background and the hand cursor back. It is also
        // redrawn so its border line moves to the bottom.
        for (TitledComposite current : tabsById.values()) {
            if (current.getIndent() == indent) {
                continue;
            }
            current.setFont(SwtUiUtils.getBaseFont());
            current.setBackground(getTabBackground(false));
            current.redraw();
            current.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        }

        tabsComposite.redraw();
        newSelected.redraw();
        // The selected tab shows no hand cursor, because clicking it again does nothing.
        newSelected.setCursor(null);

        // redraw() only queues a paint, so the paint listeners already read this new index.
        // onTabSelected also sees the updated value.
        selectedIndex = indent;
        onTabSelected(newSelected);
    }

    /**
     * Creates the {@link PaintListener} responsible for drawing the border
     * lines of a tab.
     */
    private PaintListener createTabPaintListener(TitledComposite composite) {
        return new TabPaintListener(this, composite);
    }

    private Color getTabBackground(boolean selected) {
        return selected ? getSelectedBackgroundColor() : getBackgroundColor();
    }

    protected Color getLineColor(boolean selected) {
        return selected ? Theme.toolbarDropdownTabSelectedBgColor.getColor()
                : Theme.toolbarDropdownLineDividerColor.getColor();
    }

    protected int getLineWidth(boolean selected) {
        return selected ? selectedBorderLineWidth : borderLineWidth;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Only stores the index. Tabs are not repainted and onTabSelected is not called; selectTab
     * does both.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * A null token keeps the current index. Only the index is restored, with no repaint and no
     * onTabSelected call.
     */
    public void restoreState(SelectedTabState token) {
        if (token != null) {
            selectedIndex = token.getIndex();
        }
    }

    /**
     * The returned state holds a reference to this tab bar as well as the index.
     */
    public SelectedTabState saveState() {
        return new SelectedTabState(this, selectedIndex);
    }

    /**
     * Creates the tabs for this tab content. Use
     * {@link #createTab(String, int)} to create a tab content.
     */
    protected abstract void createTabs();

    /**
     * Called when a tab has been selected.
     * 
     * @param selected
     *            The selected section header.
     */
    protected abstract void onTabSelected(TitledComposite selected);

    /**
     * The item saved for this content is its selected tab index.
     */
    @Override
    public TabState createItem() {
        return saveState();
    }

    /**
     * Layout is re-run on every focus request, before the base class handling.
     */
    @Override
    public void focusCanvas() {
        this.layout();

        super.focusCanvas();
    }

    @Override
    public void setItem(TabState item) {
        // Throws ClassCastException for any TabState other than SelectedTabState. A null item
        // restores nothing.
        restoreState((SelectedTabState) item);
    }

    /**
     * Hides the side panel that shows this tab, so the tab's action (a dialog, a tool on the page)
     * runs with the overlay closed.
     */
    public void dismiss() {
        for (Composite parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ListsSidePanel) {
                ((ListsSidePanel) parent).hide();
                return;
            }
        }
    }
}
