package com.tortaro.meetingcalendar;

import com.tortaro.a.E.b.a.search.scope.SearchScope;
import com.tortaro.a.tabs.TabBar;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.dialog.ScreenLifecycle;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Menu tab showing a PreMeetingList of the signed-in workspace: a header bar with the tabs, a
 * sub-header bar with the search field, and the scrolled list area. The list is rebuilt on the UI
 * thread whenever its data or its filter (search query, category, selected tab) changes.
 *
 * @param <S> search category
 * @param <P> filter the list is built with
 * @param <R> data the list is built from
 * @param <T> the list
 */
public abstract class WorkspaceAwarePanel<S extends SearchCategory, P extends SortableItem<S>, R, T extends PreMeetingList<?, ?, S, P>>
		extends MenuControlComposite implements ScreenLifecycle {

	public static final ImageResource INACTIVE_ICON = new ImageResource("conversation_filter_inactive.png");
	public static final ImageResource ACTIVE_ICON = new ImageResource("conversation_filter_active.png");
	private static final ImageResource SEARCH_ICON = new ImageResource("search_icon.png");
	public static final int ROW_HEIGHT = 30;

	protected Composite headerComposite;
	protected Composite subHeaderBar;
	protected Composite contentArea;
	/** Holds the extra controls of the shown list above its canvas (e.g. a calendar's header). */
	protected Composite listContainer;
	/** The drop-down filters of the sub-header bar, made by createFilterControl. */
	protected List<FilterMenuBar> filterMenus = new ArrayList<>();
	/** In compact mode a filter's title is cut to compactWidth, otherwise to regularWidth. */
	protected boolean compact;
	protected IntegerSupplier compactWidth = () -> 6 * ROW_HEIGHT;
	protected IntegerSupplier regularWidth = () -> 12 * ROW_HEIGHT;
	protected FigureCanvas canvas;
	/** Loading indicator below the list, shown by setLoading. */
	protected SpinnerWidget footer;
	public TabBar menuTabs;
	protected SearchToolbar<S> searchToolbar;
	protected Control focusTarget;
	protected String searchQuery;
	public S searchCategory;
	protected T list;
	protected R data;
	/** The data of each tab (or group) by its key; the list of the selected tab is built from its entry. */
	public final Map<String, R> itemsByTab = new HashMap<>();
	protected String workspaceId;
	protected boolean modified;
	private boolean rebuildPending;
	private boolean initialized;

	public WorkspaceAwarePanel(final Composite parent, final int style) {
		super(parent, style);
		createContents();
		initialized = true;
	}

	/** Builds the header bar (tabs and search icon), the sub-header bar (search field) and the list area. */
	protected void createContents() {
		innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));

		headerComposite = new Composite(innerComposite, SWT.NONE);
		headerComposite.setLayoutData(SwtUiUtils.createGridData(0, ROW_HEIGHT, true, false));
		headerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(0));
		headerComposite.addPaintListener(new BottomBorderPainter(this));
		createTopBar();
		headerComposite.setVisible(shouldShowHeader());
		((GridData) headerComposite.getLayoutData()).exclude = !shouldShowHeader();

		subHeaderBar = new Composite(innerComposite, SWT.NONE);
		subHeaderBar.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		subHeaderBar.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		subHeaderBar.addPaintListener(new SecondaryBottomBorderPainter(this));
		searchToolbar = createSearchToolbar(subHeaderBar);
		if (searchToolbar != null) {
			searchToolbar.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		}
		createFilterControl();
		for (FilterMenuBar filter : filterMenus) {
			prepareFilter(filter);
		}
		((GridLayout) subHeaderBar.getLayout()).numColumns = Math.max(1, subHeaderBar.getChildren().length);

		contentArea = new Composite(innerComposite, SWT.NONE);
		contentArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		contentArea.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		listContainer = createPanelContainer(contentArea, SWT.NONE);
		listContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		listContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		canvas = createCanvas(contentArea, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		canvas.setBackground(Theme.mainBgColor.getColor());
		canvas.addControlListener(new ResizeAdapter(this));
		canvas.addKeyListener(new KeyReleaseAdapter(this));
		canvas.addMouseTrackListener(new MouseEnterFocusAdapter(this));
		footer = createFooter(contentArea, SWT.TRANSPARENT);
		footer.setLayoutData(SwtUiUtils.createGridData(0, ROW_HEIGHT, true, false));
		footer.setAnimation("refresh_btnRefreshLoading.gif");
		setLoading(false);
		focusTarget = canvas;
		addListener(SWT.Show, new VisibleSearchListener(this));
	}

	/** Factories of the tab's parts; a screen may hand in its own kinds. */
	protected FigureCanvas createCanvas(Composite parent, int style) {
		return new FigureCanvas(parent, style);
	}

	protected Composite createPanelContainer(Composite parent, int style) {
		return new Composite(parent, style);
	}

	protected SpinnerWidget createFooter(Composite parent, int style) {
		return new SpinnerWidget(parent, style);
	}

	/** A drop-down filter of the sub-header bar, made in createFilterControl. */
	protected FilterMenuBar createSelector(MenuType type, Composite parent, int style) {
		return new FilterMenuBar(type, parent, style);
	}

	/** Shows or hides the loading indicator below the list. */
	public void setLoading(boolean loading) {
		if (footer != null && !footer.isDisposed()) {
			footer.setVisible(loading);
			((GridData) footer.getLayoutData()).exclude = !loading;
			contentArea.layout(true);
		}
	}

	/** The header bar: the tabs, then the search icon when there is a search scope. */
	protected void createTopBar() {
		GridLayout headerLayout = (GridLayout) headerComposite.getLayout();
		headerLayout.numColumns++;
		menuTabs = new TabBar(headerComposite);
		menuTabs.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		addTabs();
		menuTabs.addSelectionListener(this::onTabChanged);
		SearchScope scope = getViewType();
		if (scope != null) {
			headerLayout.numColumns++;
			CLabel searchLabel = new CLabel(headerComposite, SWT.NONE);
			searchLabel.setImage(SEARCH_ICON.getImage());
			searchLabel.addMouseListener(new SearchScreenOpener(this, scope));
		}
	}

	/** Adds the screen's drop-down filters to filterMenus, as children of subHeaderBar. */
	protected void createFilterControl() {
	}

	/** Gives a new filter its first selection: nothing chosen. */
	protected void prepareFilter(FilterMenuBar filter) {
		if (filter.getTitleSource() == null) {
			filter.setTitleSource(() -> "");
		}
	}

	/** Adds one option to a filter's drop-down; choosing it selects value and reloads the list. */
	protected void addFilterOption(PopupMenu popup, StringSupplier label, StringSupplier value, MenuType type) {
		addFilterOption(popup, label, value, type, () -> onFilterRemoved(type, value, label));
	}

	/** Adds one option to a filter's drop-down; choosing it runs onChoose, then shows the choice and reloads the list. */
	protected void addFilterOption(PopupMenu popup, StringSupplier label, StringSupplier value, MenuType type,
			Runnable onChoose) {
		onFilterAdded(type, value, label);
		popup.addLocalizedItem(label, () -> {
			onChoose.run();
			updateFilterLabel();
			reload(false);
		});
	}

	/** An option was added to the filter of the type: its value is shown under its label. */
	protected void onFilterAdded(MenuType type, StringSupplier value, StringSupplier label) {
		FilterMenuBar filter = findFilterMenu(type);
		if (filter != null) {
			filter.mapValue(value, label);
		}
	}

	/** The option with the value was chosen in the filter of the type. */
	protected void onFilterRemoved(MenuType type, StringSupplier value, StringSupplier label) {
		FilterMenuBar filter = findFilterMenu(type);
		if (filter != null) {
			filter.setTitleSource(value);
			filter.setTitle(label);
		}
	}

	/** The meeting type in force changed; a screen resets what depends on it. */
	protected void onMeetingTypeChanged(StringSupplier type) {
	}

	/** Lays the filter titles out again after a choice. */
	protected void updateFilterLabel() {
		if (!subHeaderBar.isDisposed()) {
			subHeaderBar.layout(true, true);
		}
	}

	/** A new list is shown: the filters' options are rebuilt for it. */
	protected void onScreenReady(PreMeetingList<?, ?, S, P> screen) {
		for (FilterMenuBar filter : filterMenus) {
			filter.clearDropdown();
			filter.setDropdown(new PopupMenu(getShell(), filter.getMenuType().getKey()));
		}
	}

	private FilterMenuBar findFilterMenu(MenuType type) {
		for (FilterMenuBar filter : filterMenus) {
			if (filter.getMenuType() == type) {
				return filter;
			}
		}
		return null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** Drops the search query and category. */
	protected void clearSelection() {
		searchQuery = null;
		searchCategory = null;
	}

	protected void refreshHeader() {
		if (!headerComposite.isDisposed()) {
			headerComposite.layout(true, true);
			headerComposite.redraw();
		}
	}

	/** New data is on its way: the list is rebuilt when it is shown, even with the same filter. */
	public void beginRefresh() {
		rebuildPending = true;
	}

	protected void endRefresh() {
		rebuildPending = false;
	}

	/** The list is left for another panel: it is reloaded when it is shown again. */
	protected void refreshScreen() {
		setModified(true);
	}

	@Override
	public void populate() {
		setup();
		// The tab is shown: the same step that RefreshSearchRunnable takes after
		// showControl when it brings the meeting screen back (meetings: first-load filters and list).
		unsubscribe();
	}

	/** Called when the tab is first populated. */
	protected void setup() {
		refreshFilters();
	}

	/** Re-applies the current filters to the list. */
	protected void refreshFilters() {
		reload(false);
	}

	public abstract String getTitle();

	/** Another header tab was selected: the list is rebuilt for it. */
	protected void onTabChanged(String oldTab, String newTab) {
		reload(false);
	}

	/** The tab became the visible menu tab. */
	public void onShow() {
	}

	public void onHide() {
	}

	/** Adds the header's tabs to menuTabs. */
	public void addTabs() {
	}

	protected boolean shouldShowHeader() {
		return true;
	}

	/** The search screen scope opened from the header, or null for no search icon. */
	protected SearchScope getViewType() {
		return null;
	}

	protected SearchToolbar<S> createSearchToolbar(Composite parent) {
		return null;
	}

	protected abstract T createList(FigureCanvas canvas, R data, P filter, int page);

	/** Builds the filter of the current tab, search query and category. */
	protected abstract P newModel();

	/** Fetches the data and hands it to showData. */
	protected abstract void refreshView(boolean forced, boolean animate);

	/**
	 * Shows data: the subclass loads what the list needs (showData, usually off the UI thread) and
	 * hands it back through showItems(data, alignToTop, notify, force). reloadFilter rebuilds the
	 * list even when its filter has not changed.
	 */
	public void showItems(R newData, boolean reloadFilter, boolean animate) {
		rebuildPending |= reloadFilter;
		showData(newData, animate);
	}

	/** Loads newData for the list and then calls showItems(data, alignToTop, notify, force). */
	protected void showData(R newData, boolean animate) {
		showItems(newData, animate, true, true);
	}

	/** Queues the loaded data so that the list is rebuilt on the UI thread; callable from any thread. */
	public void showItems(R newData, boolean alignToTop, boolean notify, boolean force) {
		if (!isDisposed()) {
			getDisplay().asyncExec(new DeferredUpdateTask(this, newData, alignToTop, notify || force));
		}
	}

	/**
	 * Rebuilds the list from value when the data is new (notify) or the filter has changed; keeps
	 * the scroll position unless selected (animate to the top) is set.
	 */
	@SuppressWarnings("unchecked")
	protected void applyDeferredUpdate(Object value, boolean selected, boolean notify) {
		if (isDisposed() || canvas.isDisposed()) {
			return;
		}
		data = (R) value;
		P filter = newModel();
		if (list != null && !notify && !rebuildPending && !list.isFilterChanged(filter)) {
			return;
		}
		rebuildPending = false;
		int page = list == null ? 0 : list.page;
		org.eclipse.draw2d.geometry.Point scroll = canvas.getViewport().getViewLocation();
		list = createList(canvas, getSelectedData(), filter, page);
		canvas.setContents(list);
		if (!selected) {
			adjustScroll(scroll);
		}
		list.flushPending();
		onScreenReady(list);
		refreshLayout();
	}

	/** Restores the list's scroll position after it was rebuilt. */
	protected void adjustScroll(org.eclipse.draw2d.geometry.Point scroll) {
		canvas.scrollTo(scroll.x, scroll.y);
	}

	/** The data of the selected tab when itemsByTab holds it, else all of the data. */
	protected R getSelectedData() {
		String tab = menuTabs == null ? null : menuTabs.getSelectedId();
		return itemsByTab.containsKey(tab) ? itemsByTab.get(tab) : data;
	}

	public T getPreMeetingList() {
		return list;
	}

	/** F5: reloads the data from the source. */
	public void refreshList() {
		forceRefresh();
	}

	protected void forceRefresh() {
		reload(true);
	}

	public void reload(boolean forced) {
		refreshView(forced, true);
	}

	/** Applies a query from the search field. */
	public void search(S category, String query) {
		searchCategory = category;
		searchQuery = query;
		reload(false);
	}

	public Control getDefaultFocusWidget() {
		return searchToolbar != null ? searchToolbar : focusTarget;
	}

	/** Shows the search field's current query again. */
	protected void updateView() {
		if (searchToolbar != null) {
			searchToolbar.refresh();
		}
	}

	protected void refreshLayout() {
		innerComposite.layout(true, true);
		if (list != null) {
			list.adjustToWidth();
		}
	}

	/** Reloads the list when it was modified while hidden. */
	protected void requestUpdate() {
		if (modified || list == null) {
			modified = false;
			reload(false);
		}
	}

	/** Runs when an entry of a filter menu is chosen. */
	protected void applySelection(MenuType type, StringSupplier label, StringSupplier value) {
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getCompany() {
		return workspaceId;
	}

	/** The selected workspace changed: the list is rebuilt for it. */
	public void reloadWorkspace() {
		reload(true);
	}

	/** Marks the tab's conversations as subscribed when it is left. */
	public void unsubscribe() {
	}

	@Override
	public void refresh() {
		super.refresh();
		for (Refreshable r : refreshables) {
			r.refreshUI();
		}
		if (!headerComposite.isDisposed()) {
			canvas.setBackground(Theme.mainBgColor.getColor());
			headerComposite.redraw();
			subHeaderBar.redraw();
		}
	}
}
