/*
 * Panel that shows action items in a My tab and an All tab, with status and sort filter menus and
 * a help-hint popover in the header. Items arrive through showData, which queues an
 * ActionItemsLoader on a shared single-thread executor. The loader fills itemsByTab and
 * earliestItem, then calls showItems, after which createList builds the list for the selected tab
 * from the sorter that buildState assembles. Choosing a filter entry runs a SelectionUpdater,
 * which retitles the selectors and starts a refresh. refresh() and requestItems raise application
 * events that start the loading animation and fetch or redisplay items.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.account2.UserAppSettings;
import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.refresh.RefreshEvent;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.ui.button.PopoverManager;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.dialog.ScreenLifecycle;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.a.tabs.LabelTab;
import com.tortaro.a.tabs.LabelTabFactory;
import com.tortaro.meetingcalendar.FilterMenuBar;
import com.tortaro.meetingcalendar.MeetingCategoryPanel;
import com.tortaro.meetingcalendar.MenuType;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchToolbar;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;
import com.tortaro.meetingcalendar.company.CompanyFilter;
import com.tortaro.a.E.b.a.widgets.CompositeWidget;
import com.tortaro.a.E.b.a.widgets.ConfigurableWidget;
import com.tortaro.a.E.b.a.widgets.FigureCanvasWidget;
import com.tortaro.a.E.b.a.widgets.PadWidget;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.widgets.StateLabel;
import com.tortaro.text.TextWrapper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ActionItemsView
		extends WorkspaceAwarePanel
		implements ScreenLifecycle {

	public static final UiText STATUS_FILTER_ALL      = UiText.ACTION_ITEM_STATUS_ALL;
	public static final UiText SORT_DUE_DATE          = UiText.ACTIONS_SORT_DUE_DATE;
	public static final UiText SORT_DATE_ON_HOLD      = UiText.ACTIONS_SORT_DATE_ON_HOLD;
	public static final UiText SORT_COMPLETION_DATE   = UiText.ACTIONS_SORT_COMPLETION_DATE;
	public static final UiText SORT_CANCELLATION_DATE = UiText.ACTIONS_SORT_CANCELLATION_DATE;
	public static final UiText SORT_DATE_ADDED        = UiText.ACTIONS_SORT_DATE_ADDED;

	public static final UiText TITLE_FILTER           = UiText.ACTION_ITEMS_TITLE;

	public static final String MY_ACTIONS_TAB  = "MY_ACTIONS";
	public static final String ALL_ACTIONS_TAB = "ALL_ACTIONS";

	/**
	 * True until the first refresh(); while it is set, refresh renders the held items once and
	 * onResume may open the help popover by itself.
	 */
	private boolean initialLoad = true;

	protected FilterMenuBar statusSelector;
	protected FilterMenuBar sortSelector;

	StateLabel helpHintLabel;
	/**
	 * Outstanding past item with the smallest sort date among the My-tab items; it is reset and
	 * recomputed by each ActionItemsLoader run and passed to MyActionItemListView.
	 */
	AgendaItem earliestItem;

	private UserAppSettings appSetting;

	private PopoverManager filterPopup;

	/**
	 * Set by markRefreshPending. onShow calls refreshView while it is set, and refreshView forces
	 * both flags to true and then clears it.
	 */
	private boolean refreshPending;

	/**
	 * Static, so every instance shares one worker thread and loader runs execute one after another
	 * in submission order.
	 */
	private static ExecutorService filterExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Action item filter screen"));

	static final ImageResource HELP_HINT_ICON = new ImageResource("main_menu_help_hint.png");

	static final ImageResource HELP_HINT_HIGHLIGHTED_ICON = new ImageResource("main_menu_help_hint_highlighted.png");

	/**
	 * Registered as the view for ActionItemModel, which the refresh events raised below name as
	 * their target.
	 */
	public ActionItemsView(Composite parent, int style) {
		super(parent, style);
		Application.registerView(ActionItemModel.class, this);
		menuTabs.selectTab(MY_ACTIONS_TAB);
		reload(false);
	}

	@Override
	protected void createContents() {
		super.createContents();
		addHelpHintLabel();
	}

	/**
	 * Adds one header grid column holding a centred, fixed-size parent for the help-hint label,
	 * then lays the header out again so the column takes space.
	 */
	private void addHelpHintLabel() {
		((GridLayout)headerComposite.getLayout()).numColumns += 1;

		Composite helpHintParent = new Composite(headerComposite, SWT.NONE);

		GridData helpHintData = SwtUiUtils.createGridData(0, 0, false, false);
		helpHintData.verticalAlignment = SWT.CENTER;
		helpHintData.horizontalAlignment = SWT.CENTER;
		helpHintParent.setLayoutData(helpHintData);

		GridLayout helpHintContainerLayout = SwtUiUtils.createSpacedGridLayout(1);
		helpHintParent.setLayout(helpHintContainerLayout);

		helpHintLabel = new HelpHintLabel(this, helpHintParent, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);

		headerComposite.layout();
	}

	protected MeetingCategoryPanel createHeaderBar(Composite parent) {
		return new MeetingCategoryPanel(parent, this);
	}

	public void addTab(String key, StringSupplier label) {
		LabelTabFactory factory = new LabelTabFactory();
		LabelTab tab = menuTabs.addTab(key, factory);
		// The tab starts without text; the FilterRefresher kept in refreshables sets its text,
		// colours and font each time updateHeader runs.
		refreshables.add(new FilterRefresher(this, tab, label));
	}

	@Override
	public void addTabs() {
		addTab(MY_ACTIONS_TAB, UiText.ACTION_ITEMS_TAB_MY_ACTIONS);
		addTab(ALL_ACTIONS_TAB, UiText.ACTION_ITEMS_TAB_ALL_ACTIONS);
		initTabs();
	}

	/** The tabs just added get their text, colours and font (their FilterRefresher). */
	private void initTabs() {
		updateHeader();
	}

	/** Reapplies the tabs' text, colours and font (the refreshables) and lays the header out again. */
	private void updateHeader() {
		for (Refreshable r : refreshables) {
			r.refreshUI();
		}
		refreshHeader();
	}

	@Override
	protected void onTabChanged(String oldTab, String newTab) {
		// The All tab shows the fixed All title on the status menu and hides the sort menu, while
		// the My tab shows the outstanding status letter. On either tab the sort title is put back
		// to due date if it differs, and the base class handles the switch only after both
		// selectors hold their new titles.
		boolean allTabSelected = ALL_ACTIONS_TAB.equals(newTab);

		if (allTabSelected) {
			statusSelector.setTitleSource(STATUS_FILTER_ALL);
		} else {
			statusSelector.setTitleSource(ActionItemStatus.OUTSTANDING::getLetter);
		}
		statusSelector.requestLayout();

		sortSelector.setVisible(!allTabSelected);
		sortSelector.requestLayout();
		if (!StringUtils.equals(sortSelector.getSelectedText(), SORT_DUE_DATE.getText())) {
			sortSelector.setTitleSource(SORT_DUE_DATE);
			sortSelector.requestLayout();
		}

		super.onTabChanged(oldTab, newTab);
	}

	@Override
	public String getTitle() {
		return TITLE_FILTER.getText();
	}

	@Override
	public void refresh() {
		beginRefresh();
		updateHeader();
		// Only the first refresh renders the items already held, before the portal fetch raised
		// below.
		if (initialLoad) {
			refreshView(true, true);
			initialLoad = false;
		}
		// Starts the loading animation, then asks the portal for items with a RefreshEvent built
		// without the true flag that requestItems passes.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, ActionItemModel.class).build());
		Application.raiseEvent(Events.newNetworkEvent(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL, new RefreshEvent()).build());
	}

	@Override
	protected void prepareFilter(FilterMenuBar selector) {
		MenuType type = selector.getMenuType();
		// Status menus open on the outstanding label and sort menus on due date; other menu types
		// get the base class default.
		if (type.isStatus()) {
			selector.setTitle(ActionItemStatus.OUTSTANDING::getLabel);
		} else if (type.isSort()) {
			selector.setTitle(SORT_DUE_DATE);
		} else {
			super.prepareFilter(selector);
		}
	}

	@Override
	protected void clearSelection() {
		super.clearSelection();
		// After the base reset, both selectors return to the outstanding status letter and the
		// due-date sort.
		statusSelector.setTitleSource(ActionItemStatus.OUTSTANDING::getLetter);
		sortSelector.setTitleSource(SORT_DUE_DATE);
	}

	@Override
	protected void onFilterAdded(MenuType type, StringSupplier labelSupplier, StringSupplier valueSupplier) {
		if (type.isStatus()) {
			statusSelector.mapValue(labelSupplier, valueSupplier);
		} else if (type.isSort()) {
			sortSelector.mapValue(labelSupplier, valueSupplier);
		} else {
			super.onFilterAdded(type, labelSupplier, valueSupplier);
		}
	}

	@Override
	protected void onFilterRemoved(MenuType type, StringSupplier labelSupplier, StringSupplier valueSupplier) {
		if (type.isStatus()) {
			// SelectionUpdater calls this with the picked value, which becomes the selector's
			// title source.
			statusSelector.setTitleSource(labelSupplier);
		} else if (type.isSort()) {
			sortSelector.setTitleSource(labelSupplier);
		} else {
			super.onFilterRemoved(type, labelSupplier, valueSupplier);
		}
	}

	@Override
	protected void createFilterControl() {
		super.createFilterControl();
		statusSelector = createSelector(MenuType.STATUS, subHeaderBar, 64);
		// Start on the values clearSelection resets to: the first tab selection (onTabChanged) already
		// reads the sort value.
		statusSelector.setTitleSource(ActionItemStatus.OUTSTANDING::getLetter);
		// Both selectors join filterMenus after the base filter controls exist.
		filterMenus.add(statusSelector);
		sortSelector = createSelector(MenuType.SORT, subHeaderBar, 64);
		sortSelector.setTitleSource(SORT_DUE_DATE);
		filterMenus.add(sortSelector);
	}

	@Override
	protected void updateFilterLabel() {
		// Nothing is retitled before the view is initialized.
		if (!isInitialized()) {
			return;
		}

		// Recomputed on each get: the mapped value, or the label text if there is none, with
		// ampersands escaped. If it is wider than the compact or regular minimum, it is cut in the
		// middle to one line; for example, a minimum of 80 and a width of 100 give a shortage of
		// -20, so the title is truncated to 80.
		Supplier<String> statusTitle = () -> {
			String mapped = statusSelector.findMappedValue();
			CLabel label = statusSelector.getLabel();
			String title = SwtUiUtils.escapeAmpersand(StringUtils.isEmpty(mapped) ? label.getText() : mapped);
			int min = (compact ? compactWidth : regularWidth).getValue();
			Font font = label.getFont();
			int width = SwtUiUtils.measureTextWidth(title, font);
			int shortage = min - width;
			if (shortage < 0) {
				title = TextWrapper.wrapAndTruncate(1, font, title, min, true, TruncationMode.TRUNCATE_MIDDLE);
			}
			return title;
		};
		statusSelector.setTitle(statusTitle::get);
		// Unlike the status title, the mapped sort value is read once here and reused by the
		// supplier; only the label text is read on each get.
		String mappedSortLabel = sortSelector.findMappedValue();
		CLabel sortLabel = sortSelector.getLabel();
		StringSupplier sortTitle = () -> SwtUiUtils.escapeAmpersand(StringUtils.isEmpty(mappedSortLabel) ? sortLabel.getText() : mappedSortLabel);
		sortSelector.setTitle(sortTitle);
		super.updateFilterLabel();
	}

	/**
	 * Runs the base screen-ready step, then fills the status menu with every ActionItemStatus plus
	 * All, each entry with a SelectionUpdater, and the sort menu with one date option matching the
	 * selected status, plus date added.
	 */
	protected void buildFilterItems(ActionItemListPanel panel) {
		super.onScreenReady(panel);

		MenuType status = statusSelector.getMenuType();
		PopupMenu statusMenu = statusSelector.getDropdown();

		for (ActionItemStatus st : ActionItemStatus.values()) {
			addFilterItem(statusMenu, st::getLabel, st::getLetter, status);
		}
		addFilterItem(statusMenu, STATUS_FILTER_ALL, STATUS_FILTER_ALL, status);

		MenuType sort = sortSelector.getMenuType();
		PopupMenu sortMenu = sortSelector.getDropdown();

		// The date option follows the selected status letter: completion, on-hold or cancellation
		// date, else due date.
		ActionItemStatus selectedStatus = ActionItemStatus.fromLetter(statusSelector.getSelectedText());
		if (selectedStatus.isCompleted()) {
			addFilterOption(sortMenu, SORT_COMPLETION_DATE, SORT_COMPLETION_DATE, sort);
		} else if (selectedStatus.isOnHold()) {
			addFilterOption(sortMenu, SORT_DATE_ON_HOLD, SORT_DATE_ON_HOLD, sort);
		} else if (selectedStatus.isCancelled()) {
			addFilterOption(sortMenu, SORT_CANCELLATION_DATE, SORT_CANCELLATION_DATE, sort);
		} else {
			addFilterOption(sortMenu, SORT_DUE_DATE, SORT_DUE_DATE, sort);
		}
		addFilterOption(sortMenu, SORT_DATE_ADDED, SORT_DATE_ADDED, sort);
	}

	private void addFilterItem(PopupMenu listView, StringSupplier label, StringSupplier value,
	                           MenuType type) {
		// The SelectionUpdater runs when this entry is chosen; it receives the value before the
		// label.
		addFilterOption(listView, label, value, type, new SelectionUpdater(this, listView, type, value, label));
	}

	@Override
	public void refreshView(boolean isLaunching, boolean isLanding) {
		// A pending refresh turns both flags on for this call and is then cleared.
		showItems(ServerDataUtils.listActionItemsForCurrentUser(), isLaunching || refreshPending, isLanding || refreshPending);
		refreshPending = false;
	}

	/**
	 * The sorter is built from the current search query, status and sort selections, tab key,
	 * company and search category.
	 */
	protected ActionItemSorter buildState() {
		ActionItemSorter sorter = new ActionItemSorter();
		sorter.setTitleFilter(searchQuery);
		sorter.setOwner(statusSelector.getSelectedText());
		sorter.setSearchText(sortSelector.getSelectedText());
		sorter.setTabKey(menuTabs.getSelectedId());
		// When no company is selected, the all-companies filter is used.
		sorter.setSortOrder(getCompany() == null ? CompanyFilter.ALL_COMPANIES : new CompanyFilter(getCompany()));
		sorter.setValue(searchCategory);
		return sorter;
	}

	protected ActionItemListPanel createListView(FigureCanvas canvas, List<AgendaItem> items, ActionItemSorter state, int style) {
		// Only the My tab list receives earliestItem.
		if (MY_ACTIONS_TAB.equals(state.getTabKey())) {
			return new MyActionItemListView(canvas, items, state, style, earliestItem);
		}
		return new ActionItemListView(canvas, items, state, style);
	}

	/**
	 * Queues the split on filterExecutor and returns at once; the loader calls showItems when it
	 * finishes.
	 */
	protected void loadItemsAsync(List<AgendaItem> items, boolean isLaunching) {
		// Compute all the filtered lists
		filterExecutor.execute(new ActionItemsLoader(this, items, isLaunching));
	}

	/**
	 * Keeps the outstanding, past item with the earliest sort date, and ties keep the item seen
	 * first. For example, if the current earliest is dated the 5th, an item dated the 3rd replaces
	 * it and another dated the 5th does not.
	 */
	protected void trackEarliestItem(AgendaItem item) {
		ActionItemStatus status = ActionItemStatus.fromLetter(item.getStatusCode());
		if (status.isOutstanding() && item.isPast()) {
			if (earliestItem == null) {
				earliestItem = item;
			} else if (item.getSortDate().compareTo(earliestItem.getSortDate()) < 0) {
				earliestItem = item;
			}
		}
	}

	@Override
	protected void adjustScroll(Point scrollPoint) {
		// For the My list with computed layout sizes, its row width becomes the vertical scroll
		// position before the base class applies it.
		if (list instanceof MyActionItemListView) {
			if (((MyActionItemListView)list).computeLayoutSizes() != null) {
				scrollPoint.y = ((MyActionItemListView)list).computeRowWidth();
			}
		}
		super.adjustScroll(scrollPoint);
	}

	protected void onResume() {
		// The help popover can open by itself only before the first refresh completes.
		if (initialLoad) {
			showFilterPopupOnce();
		}
	}

	private void showFilterPopupOnce() {
		showFilterPopup(false);
	}

	void showFilterPopup(boolean isToggleAction) {
		// Any earlier popover is disposed, so at most one exists.
		if (filterPopup != null) {
			filterPopup.dispose();
		}

		// Settings are read once from the login user and then cached.
		if (appSetting == null) {
			appSetting = AppContext.getLoginUser().getAppSetting();
		}
		boolean showFilterPopup = appSetting.isShowActionItemHelpHint();
		// A toggle always shows the popover; otherwise the help-hint setting must be on and the
		// list must have rendered rows.
		if (isToggleAction || showFilterPopup && ((ActionItemListPanel)getPreMeetingList()).hasRenderedRows()) {
			filterPopup = new PopoverManager(SwtUtils.getMainShell(), helpHintLabel, canvas);
			// The popover is told whether the My tab is selected.
			filterPopup.show(MY_ACTIONS_TAB.equals(menuTabs.getSelectedId()));
			if (!isToggleAction) {
				// Reaching this point without a toggle means the setting was true, so it is saved
				// as false and the popover does not open by itself again.
				appSetting.setShowActionItemHelpHint(!showFilterPopup, AppContext.getLoginUser());
			}
		}
	}

	final void hideFilterPopup() {
		if (filterPopup != null) {
			filterPopup.hide();
		}
	}

	@Override
	protected void forceRefresh() {
		// A forced refresh goes to the portal rather than to cached items.
		requestItems(false);
	}

	/**
	 * Starts the loading animation, then either redisplays the cached items or fetches from the
	 * portal.
	 */
	public void requestItems(boolean displayCached) {
		Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, ActionItemModel.class).build());
		if (displayCached) {
			Application.raiseEvent(Events.newUIEvent(ActionItemEvent.DISPLAY_ACTION_ITEMS, ActionItemModel.class).build());
		} else {
			Application.raiseEvent(Events.newNetworkEvent(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL, new RefreshEvent(true)).build());
		}
	}

	@Override
	protected FigureCanvas createCanvas(Composite contentPanel, int style) {
		return new FigureCanvasWidget(contentPanel, style);
	}

	@Override
	protected SpinnerWidget createFooter(Composite panel, int style) {
		return new PadWidget(panel, style);
	}

	@Override
	protected Composite createPanelContainer(Composite contentPanel, int style) {
		return new CompositeWidget(contentPanel, style);
	}

	@Override
	protected FilterMenuBar createSelector(MenuType type, Composite parent, int style) {
		return new ConfigurableWidget(type, parent, style);
	}

	@Override
	public void reload(boolean forced) {
		super.reload(forced);
		// Filter titles are recomputed after each reload.
		updateFilterLabel();
	}

	/**
	 * Lets a caller ask for a re-render the next time the view is shown or refreshed.
	 */
	public void markRefreshPending() {
		this.refreshPending = true;
	}

	@Override
	public void onShow() {
		// If a refresh was marked, the held items are rendered as launching and landing before the
		// first-show help popover is handled.
		if (refreshPending) {
			refreshView(true, true);
		}
		onResume();
	}

	@Override
	public void onHide() {
		// Do nothing
	}

	@Override
	protected PreMeetingList createList(FigureCanvas canvas, Object items, SortableItem sort, int style) {
		// The base class passes an untyped list and sorter; this view expects a list of AgendaItem
		// and the ActionItemSorter built by newModel.
		return createListView(canvas, (List<AgendaItem>)items, (ActionItemSorter)sort, style);
	}

	@Override
	protected void showData(Object items, boolean launching) {
		// Items are split on the filter thread rather than here.
		loadItemsAsync((List<AgendaItem>)items, launching);
	}

	@Override
	protected SortableItem newModel() {
		return buildState();
	}

	@Override
	protected SearchToolbar createSearchToolbar(Composite panel) {
		return createHeaderBar(panel);
	}

	@Override
	protected void onScreenReady(PreMeetingList view) {
		buildFilterItems((ActionItemListPanel)view);
	}

	/** START_REFRESH_ANIMATION (ActionRefreshHandler): the list shows that it is loading. */
	public void refreshContent() {
		setLoading(true);
	}

	/** STOP_REFRESH_ANIMATION (ActionCloseHandler): the loading indicator goes away. */
	public void closeView() {
		setLoading(false);
	}
}
