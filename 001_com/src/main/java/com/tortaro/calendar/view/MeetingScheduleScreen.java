/*
 * Meeting schedule screen built on FilterCalloutPanel, with current and previous meeting tabs, a
 * calendar tab when FTR_TOGGLE_CALENDAR is enabled, and a meeting type drop-down beside the
 * inherited filters. showData hands a MeetingStore to loadInBackground, whose MeetingLoadTask runs
 * on one shared loader thread, caches the store, files a category-filtered copy under each tab key
 * and calls showItems; createList builds the selected tab's figure through createTabScreen. The
 * invitation and legacy callbacks share the ready and subscription flags that shouldAutoRefresh
 * reads before reloading from MeetingListDownloader on the UI thread. Static fields keep
 * downloaded online meeting ids and the first-load flag for all instances.
 */
package com.tortaro.calendar.view;

import com.tortaro.meetingcalendar.FilterCalloutPanel;
import com.tortaro.meetingcalendar.FilterMenuBar;
import com.tortaro.meetingcalendar.MenuType;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchCategory2;
import com.tortaro.meetingcalendar.SearchCriteria;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.calendar.month.CalendarCanvas;
import com.tortaro.calendar.month.CalendarModel;
import com.tortaro.a.E.b.a.search.scope.SearchScope;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.meeting.selection.BulkDownloadRunner;
import com.tortaro.meeting.selection.MeetingSelector;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.a.H.function.ThrowingSupplier;
import com.tortaro.anywherepad.meeting.InvitationCallback;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.help.HelpLauncher;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.controls.ActionHandler;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.dialog.LegacyCallback;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.dialog.QuickMeetingPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.widgets.StateLabel;
import com.tortaro.text.wrap.TextWrapper2;

import com.tortaro.ui.theme.CursorFactory;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingScheduleScreen extends FilterCalloutPanel implements InvitationCallback, LegacyCallback {

	private static final Logger LOG = LoggerFactory.getLogger(MeetingScheduleScreen.class);

	private static final ImageResource helpIcon = new ImageResource("menu_help_prepare_meetings.png");
	private static final ImageResource downloadIcon = new ImageResource("menu_download_upcoming_meetings.png");
	private static final ImageResource newMeetingIcon =
			new ImageResource("main_menu_new_meeting.png");
	private static final ImageResource newMeetingHighlightedIcon = new ImageResource(
			"main_menu_new_meeting_highlighted.png");
	private static final ImageResource moreOptionsIcon = new ImageResource(
			"toolbar_viewer_iconMoreOptions_selected.png");

	private static final String MORE_OPTION_MENU_NAME = "MoreOptionPopupMenu";

	/**
	 * Tab ids, used as keys of menuTabs, refreshedTabs and tabStores and switched on in
	 * createTabScreen and isFilterEnabled.
	 */
	public static final String TAB_CURRENT = "CURR_MEETINGS";
	public static final String TAB_PREVIOUS = "PREV_MEETINGS";
	public static final String TAB_CALENDAR = "CALENDAR";

	/**
	 * Figure last built by createTabScreen; the calendar branch reuses its CalendarModel when it
	 * is a CalendarCanvas, so the month shown survives a rebuild of the tab.
	 */
	private MeetingSection currentTab;
	/**
	 * Static, so shared by every instance: unsubscribe resets the filters only while it is true
	 * and clears it afterwards, and setFirstLoad can arm it again.
	 */
	private static boolean firstLoad = true;

	public static final StringSupplier ALL_MEETING_FILTER = UiText.ALL_MEETING;
	public static final StringSupplier ANY_MEETING_TYPE_FILTER = UiText.ANY_MEETING_TYPE;
	public static final StringSupplier NO_MEETING_TYPE_FILTER = UiText.NO_MEETING_TYPE_SPECIFIED;
	/** Subtitle of a meeting's detail view opened from this screen. */
	public static final StringSupplier DEFAULT_SUBTITLE = UiText.MEETING_SCHEDULE_TITLE;

	/**
	 * Tab id to a stale flag. markAllTabsStale sets every flag true, and refreshView reads and
	 * clears the selected tab's flag, so one stale mark forces the reset argument of showItems
	 * once per tab.
	 */
	private Map<String, Boolean> refreshedTabs = new HashMap<>();
	/**
	 * Per tab key, the tab's meetings, set by MeetingLoadTask: the list of the selected tab is built from them (they
	 * are the screen's itemsByTab, as the other list screens keep theirs) and they decide the tab's unread icon.
	 */
	@SuppressWarnings("unchecked")
	final Map<String, MeetingStore> tabStores = itemsByTab;
	/**
	 * Starts true; onJoinClicked sets it false, and only while it is false can isPreviousTabStale
	 * report a stale previous tab.
	 */
	private boolean ready = true;
	/**
	 * Snapshot of hasSubscribedMeeting taken in onJoinClicked; either flag counts as a
	 * subscription change in hasSubscriptionChange.
	 */
	private boolean subscribedOnLeave = false;
	/**
	 * Set in onDismissed from isFilterEnabled for the selected tab, that is, whether a filtered
	 * session of that tab has unread meeting conversation messages.
	 */
	private boolean hasSubscribedMeeting;

	protected FilterMenuBar filterMenu;
	/**
	 * Online meeting ids used as both key and value, filled by markDownloaded and read by
	 * isDownloaded; Hashtable methods are synchronized, so calls from different threads do not
	 * interleave.
	 */
	private static Hashtable<String, String> downloadedMeetingIds = new Hashtable<>();
	/**
	 * Monitor for the lazy creation of cachedMeetings in getMeetingList.
	 */
	private final Object lock = new Object();
	/**
	 * Written by MeetingLoadTask on the loader thread and read on the UI thread; volatile, so the
	 * double-checked creation in getMeetingList sees a fully built store.
	 */
	volatile MeetingStore cachedMeetings;

	private QuickMeetingPanel meetingPickerWindow;
	private StateLabel quickMeetingButton;
	/**
	 * Package-visible so MoreOptionsMouseListener can create, show and hide it; the dispose
	 * listener and handle dispose it, and MeetingActionPopup disposes itself when hidden.
	 */
	PopupMenu moreOptionsPopup;

	/**
	 * One static thread for all screens, so load tasks run one at a time in the order they were
	 * submitted.
	 */
	private static ExecutorService meetingLoadExecutor =
			Executors.newSingleThreadExecutor(new NamedThreadFactory("Meeting filter screen"));

	/**
	 * Selects the current tab before onShow, so the first load targets that tab.
	 */
	public MeetingScheduleScreen(Composite parent, int style) {
		super(parent, style);

		menuTabs.selectTab(TAB_CURRENT);
		// The quick meeting panel is parented to MainMenuPad's screen composite rather than to
		// this screen, so disposing this screen does not reach it; it and the popup are disposed
		// here explicitly.
		addDisposeListener(event -> {
			if (moreOptionsPopup != null) {
				moreOptionsPopup.dispose();
			}

			if (meetingPickerWindow != null) {
				meetingPickerWindow.dispose();
			}
		});

		onShow();
	}

	@Override
	public String getTitle() {
		return UiText.MEETING_SCHEDULE_TITLE.getText();
	}

	@Override
	public void addTabs() {
		addFilter(TAB_CURRENT, UiText.MEETING_SCHEDULE_CURRENT_MEETINGS);
		addFilter(TAB_PREVIOUS, UiText.MEETING_SCHEDULE_PREVIOUS_MEETINGS);
		// Without the enabled toggle no calendar tab is added, so TAB_CALENDAR is then never the
		// selected id.
		if (SysPar.FTR_TOGGLE_CALENDAR.isEnabled()) {
			addFilter(TAB_CALENDAR, UiText.CALENDAR);
		}
		menuTabs.refreshLayout();
	}

	@Override
	protected void onTabChanged(String oldItem, String newItem) {
		// Updates the label and shows or hides the meeting type bar before the base class handles
		// the change, so the bar state is already set when super runs.
		boolean isCalendar = TAB_CALENDAR.equals(newItem);
		updateFilterLabel();
		// the meeting type filter does not apply to the calendar
		filterMenu.setVisible(!isCalendar);
		filterMenu.requestLayout();
		super.onTabChanged(oldItem, newItem);
	}

	@Override
	protected void prepareFilter(FilterMenuBar filter) {
		// The meeting type bar gets the 'any meeting type' title and skips the base preparation;
		// every other bar is prepared by the base class.
		if (filter.getMenuType().isMeetingType()) {
			filter.setTitle(ANY_MEETING_TYPE_FILTER);
			// The value shown under that title (the first drop-down option pairs them; resetFilters sets it).
			filter.setTitleSource(ALL_MEETING_FILTER);
			return;
		}
		super.prepareFilter(filter);
	}

	@Override
	protected void onMeetingTypeChanged(StringSupplier s) {
		super.onMeetingTypeChanged(s);
		// After the base handling, the value shown under the title is put back to the 'all
		// meetings' entry.
		filterMenu.setTitleSource(ALL_MEETING_FILTER);
	}

	@Override
	protected void onFilterAdded(MenuType type, StringSupplier title, StringSupplier key) {
		// A meeting type filter is only recorded as a title-to-key mapping on the bar, which
		// computeLabelText later reads through findMappedValue; other types go to the base class.
		if (type.isMeetingType()) {
			filterMenu.mapValue(title, key);
		} else {
			super.onFilterAdded(type, title, key);
		}
	}

	@Override
	protected void onFilterRemoved(MenuType type, StringSupplier title, StringSupplier key) {
		if (type.isMeetingType()) {
			// Removing a meeting type filter makes the removed entry's title the value shown on
			// the bar.
			filterMenu.setTitleSource(title);
		} else {
			super.onFilterRemoved(type, title, key);
		}
	}

	@Override
	protected void createFilterControl() {
		super.createFilterControl();
		// Created after the base filter controls in subHeaderBar and added to filterMenus, so it
		// is handled together with the inherited bars.
		filterMenu = new FilterMenuBar(MenuType.MEETING_TYPE, subHeaderBar, SWT.WRAP);
		filterMenus.add(filterMenu);
	}

	@Override
	protected void updateFilterLabel() {
		// Returns early until the screen is initialized, since computeLabelText reads the bar's
		// label and mapped value.
		if (!isInitialized()) {
			return;
		}
		String labelText = computeLabelText();
		filterMenu.setTitle(() -> labelText);
		super.updateFilterLabel();
	}

	/**
	 * Takes the mapped value of the selection, or the label's own text when that is empty, and
	 * escapes '&' so SWT does not turn it into a mnemonic underline.
	 */
	private String computeLabelText() {
		String text;
		CLabel label = filterMenu.getLabel();
		String filterText = filterMenu.findMappedValue();
		text = SwtUiUtils.escapeAmpersand(StringUtils.isEmpty(filterText) ? label.getText() : filterText);

		// The width limit depends on the compact flag. A text measuring 180 px against a 150 px
		// limit gives overflow -30 and is wrapped to one line truncated in the middle; at exactly
		// 150 px the overflow is 0 and the text is kept as is.
		int maxWidth = compact ? compactWidth.get() : regularWidth.get();
		Font font = label.getFont();
		int overflow = maxWidth - SwtUiUtils.measureTextWidth(text, font);
		if (overflow < 0) {
			text = TextWrapper2.createSWT(font, maxWidth).maxLines(1)
					.truncation(TruncationMode.TRUNCATE_MIDDLE).build().wrap(text);
		}
		return text;
	}

	/**
	 * Runs the base onScreenReady, then fills the drop-down: 'any meeting type' first, one option
	 * per distinct type found in the tab's sessions, then 'no meeting type specified', and finally
	 * reattaches the list.
	 */
	protected void populateFilters(MeetingSection tab) {
		super.onScreenReady(tab);
		PopupMenu popup = filterMenu.getDropdown();
		MenuType filterType = filterMenu.getMenuType();
		addFilterOption(popup, ANY_MEETING_TYPE_FILTER, ALL_MEETING_FILTER, filterType);
		addMeetingTypeOptions(popup, filterType, tab);

		addFilterOption(popup, UiText.NO_MEETING_TYPE_SPECIFIED, NO_MEETING_TYPE_FILTER, filterType);
		refreshLayout();
	}

	protected void refreshLayout() {
		// Disposes each Canvas directly under listContainer before attaching the current list, so
		// the figure of a previous tab does not stay beside the new one; nested canvases are not
		// searched.
		disposeCanvases(listContainer);
		((MeetingSection) list).attachTo(listContainer);
		contentArea.layout();
	}

	private void disposeCanvases(Composite top) {
		for (Control child : top.getChildren()) {
			if (child instanceof Canvas) {
				child.dispose();
			}
		}
	}

	private void addMeetingTypeOptions(PopupMenu popup, MenuType filterType, MeetingSection tab) {
		// With no tab, or a tab without a source, only the fixed options surround the empty type
		// section.
		if (tab == null || tab.getSource() == null) {
			return;
		}

		List<String> types = new ArrayList<>();
		for (MeetingOccurrence occurrence : tab.getSource().getAllSessions()) {
			RemoteMeetingDetails meeting = occurrence.getMeeting();
			// The type code is preferred, and the type name is used when the code is null or
			// empty; for example code "" with name "Board" gives "Board".
			String meetingType = StringUtils.defaultIfEmpty(meeting.getMeetingTypeCode(), meeting.getMeetingType());
			// Each type is added once, in order of first occurrence, and blank types are skipped;
			// the option's title is read from the meeting when shown, while its key is the fixed
			// type string.
			if (!types.contains(meetingType) && !StringUtils.isBlank(meetingType)) {
				addFilterOption(popup, meeting::getMeetingTypeBasedOnCurrentAppSetting, () -> meetingType, filterType);
				types.add(meetingType);
			}
		}
	}

	/**
	 * Captures the current company sort order, selected type text, selected tab id, search
	 * category, search text and toggle state in a new SearchCriteria; each call builds a new one,
	 * so a model taken earlier does not follow later changes.
	 */
	protected SearchCriteria buildFilterModel() {
		SearchCriteria filter = new SearchCriteria();
		filter.setSortOrderByName(getCompany());
		filter.setMeetingType(filterMenu.getSelectedText());
		filter.setCode(menuTabs.getSelectedId());
		filter.setValue((SearchCategory2) searchCategory);
		filter.setSearchText(searchQuery);
		filter.setSelectable(filterToggle.isSelected());
		return filter;
	}

	@Override
	protected void onScreenReady(PreMeetingList tab) {
		populateFilters((MeetingSection) tab);
	}

	protected void updateMeetings(MeetingList meetings) {
		// Computed from the downloader's list before the new meetings are shown. The third
		// showItems argument is false only when that list already had meetings and the tab is
		// filtered; a first download with an empty list gives true even when filtered.
		boolean wasEmpty = MeetingListDownloader.getMeetingList() == null
				|| MeetingListDownloader.getMeetingList().getMeetings().isEmpty();
		boolean hasFilter = list != null && ((MeetingSection) list).isFiltered();
		MeetingStore store = new MeetingStore();
		// A null meeting list leaves the store empty, so the screen shows no meetings rather than
		// failing.
		if (meetings != null) {
			store.addMeetings(meetings.getMeetings());
		}
		showItems(store, false, !wasEmpty || !hasFilter);
	}

	@Override
	protected void refreshView(boolean applyFilters, boolean resetFilters) {
		// Always reloads from the downloader's ongoing meetings; a null list gives an empty store.
		MeetingStore store = new MeetingStore();
		MeetingList meetings = MeetingListDownloader.getOngoingMeetings();
		if (meetings != null) {
			store.addMeetings(meetings.getMeetings());
		}
		String filterName = menuTabs.getSelectedId();
		// Reads and clears the stale flag of the selected tab in one step, so a tab marked by
		// markAllTabsStale forces the reset argument exactly once.
		boolean currentFilter = Boolean.TRUE.equals(refreshedTabs.get(filterName));
		refreshedTabs.put(filterName, Boolean.FALSE);

		showItems(store, applyFilters, resetFilters || currentFilter);
	}

	@Override
	protected SearchScope getViewType() {
		return SearchScope.Meetings;
	}

	@Override
	public void unsubscribe() {
		super.unsubscribe();
		// Filters are reset only on the first call across all instances; afterwards firstLoad
		// stays false until setFirstLoad sets it.
		if (firstLoad) {
			resetFilters();
		}
		clearSelection();
		refreshHeader();
		// Shows the cached store when one exists, otherwise the store getMeetingList builds from
		// the downloader.
		showItems(getMeetingList(), true, true);
		firstLoad = false;
	}

	private void resetFilters() {
		// Puts the type bar back to 'all meetings' and clears the search category and text, which
		// buildFilterModel reads next.
		filterMenu.setTitleSource(ALL_MEETING_FILTER);
		searchCategory = null;
		searchQuery = "";
	}

	public static void setFirstLoad(boolean b) {
		firstLoad = b;
	}

	@Override
	public void onDismissed() {
		// Recorded before the refresh check, because shouldAutoRefresh reads this flag through
		// hasSubscriptionChange.
		hasSubscribedMeeting = isFilterEnabled(menuTabs.getSelectedId());
		if (shouldAutoRefresh()) {
			SwtUtils.runOnUi(() -> {
				// beginRefresh runs whenever the refresh goes ahead, while the meetings are
				// reloaded only if MainMenuPad is active at that moment.
				beginRefresh();
				if (MainMenuPad.isActive()) {
					updateMeetings(MeetingListDownloader.getOngoingMeetings());
				}
			}, true);
		}
	}

	@Override
	public void onJoinClicked() {
		// Ends the refresh on the UI thread, clears ready so the previous tab can count as stale,
		// and keeps the current subscription state for hasSubscriptionChange.
		SwtUtils.runOnUi(this::endRefresh, true);
		ready = false;
		subscribedOnLeave = hasSubscribedMeeting;
	}

	@Override
	public void onPopupShown() {
		if (shouldAutoRefresh()) {
			SwtUtils.runOnUi(() -> {
				// Marks every tab stale first, so the next refreshView of each tab passes a forced
				// reset to showItems.
				markAllTabsStale();
				LOG.trace("Refreshing meeting list using db values");
				updateMeetings(MeetingListDownloader.getOngoingMeetings());
			}, true);
		}
	}

	public void markAllTabsStale() {
		for (String tab : menuTabs.getTabIds()) {
			refreshedTabs.put(tab, Boolean.TRUE);
		}
	}

	/**
	 * Auto-refresh happens only for meeting or review room lists while the main menu shows. It
	 * is skipped on a stale previous tab unless the subscription state changed.
	 */
	private boolean shouldAutoRefresh() {
		// For example, on the previous tab after a join, with no forced download and neither
		// subscription flag set, the previous tab counts as stale and no refresh happens.
		return (MeetingType2.MEETING == MeetingListDownloader.getMeetingType()
				|| MeetingType2.REVIEW_ROOM == MeetingListDownloader.getMeetingType()) && MainMenuPad.isShown()
				&& (!isPreviousTabStale() || hasSubscriptionChange());
	}

	public boolean isPreviousTabStale() {
		// True only on the previous tab, when the downloader is not forcing a download and
		// onJoinClicked has cleared ready.
		return TAB_PREVIOUS.equals(menuTabs.getSelectedId()) && !MeetingListDownloader.isForceDownload() && !ready;
	}

	public boolean hasSubscriptionChange() {
		return hasSubscribedMeeting || subscribedOnLeave;
	}

	@Override
	public MeetingType2 getViewModel() {
		return MeetingType2.MEETING;
	}

	protected void loadInBackground(MeetingStore list, boolean resetFilters) {
		// Queued behind any earlier load on the shared loader thread; the task itself calls
		// showItems from that thread.
		meetingLoadExecutor.execute(new MeetingLoadTask(this, list, resetFilters));
	}

	/**
	 * True when the map contains the meeting's id or online meeting id and neither mapped value
	 * has been marked downloaded; a null map gives false. With a map of id to X, the result is
	 * false once X is downloaded and true before that; a missing online id maps to null, which
	 * never counts as downloaded.
	 */
	public static boolean isSubscribedMeeting(RemoteMeetingDetails meeting, Map<String, String> meetingIdMap) {
		return meetingIdMap != null && (meetingIdMap.containsKey(meeting.getId())
				|| meetingIdMap.containsKey(meeting.getOnlineMeetingId()))
				&& !isDownloaded(lookupMeetingId(meeting.getId(), meetingIdMap))
				&& !isDownloaded(
						lookupMeetingId(meeting.getOnlineMeetingId(), meetingIdMap));
	}

	public static String lookupMeetingId(String meetingId, Map<String, String> meetingIdMap) {
		if (meetingIdMap == null) {
			return null;
		}
		return meetingIdMap.get(meetingId);
	}

	public static boolean isDownloaded(String onlineMeetingId) {
		// Null or empty ids count as not downloaded.
		if (StringUtils.isEmpty(onlineMeetingId)) {
			return false;
		}

		return downloadedMeetingIds.containsKey(onlineMeetingId);
	}

	public static void markDownloaded(String onlineMeetingId) {
		// Hashtable rejects null keys and values, so a null id throws NullPointerException here.
		downloadedMeetingIds.put(onlineMeetingId, onlineMeetingId);
	}

	protected MeetingSection createTabScreen(FigureCanvas parent, MeetingStore list,
			SearchCriteria filter, int lastIndex) {
		// The tab gets the live meetings (none while offline) and the list of its own meetings
		// passed in.
		MeetingStore source = getMeetingList();
		// While offline the tab gets an empty source instead of the live meetings.
		if (AppContext.isDmsOffline()) {
			source = new MeetingStore();
		}
		// Current → MeetingListFigure, previous → PastMeetingsScreen, calendar → CalendarCanvas
		// or, with a category selected, PastMeetingsScreen.
		switch (menuTabs.getSelectedId()) {
		case TAB_CURRENT:
			currentTab = new MeetingListFigure(parent, source, list, filter, lastIndex);
			break;
		case TAB_PREVIOUS:
			currentTab = new PastMeetingsScreen(parent, source, list, filter, lastIndex);
			break;
		case TAB_CALENDAR:
			// with a category selected the calendar tab lists meetings instead
			if (searchCategory != null) {
				currentTab = new PastMeetingsScreen(parent, source, list, filter, lastIndex);
			} else {
				CalendarModel model;
				// Reusing the previous calendar's model keeps the month shown; otherwise the
				// calendar opens on the current month.
				if (currentTab instanceof CalendarCanvas) {
					model = ((CalendarCanvas) currentTab).getModel();
				} else {
					model = new CalendarModel(YearMonth.now());
				}
				currentTab = new CalendarCanvas(parent, source, list, filter, model);
			}
			break;
		}
		if (currentTab == null) {
			throw new RuntimeException("Unknown tab: " + menuTabs.getSelectedId());
		}
		currentTab.setPendingAction((Runnable) this::refreshScreen);
		return currentTab;
	}

	/**
	 * Returns true at the first session that passes the current sort order filter and has unread
	 * meeting conversation messages; a null set or no such session gives false. The filter model
	 * is rebuilt for each session.
	 */
	private boolean hasActiveSubscription(NavigableSet<MeetingOccurrence> meetings) {
		if (meetings == null) {
			return false;
		}

		for (MeetingOccurrence session : meetings) {
			if (!buildFilterModel().getSortOrder().accepts(session.getMeeting())) {
				continue;
			}

			String id = session.getMeeting().getActualOnlineMeetingId();
			if (ConversationUtils.unreadCount(SubscriptionType.MEETING, id) > 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected SubscriptionType getSubscriptionType() {
		return SubscriptionType.MEETING;
	}

	@Override
	protected boolean isFilterEnabled(String key) {
		// A tab without a store yet gives false. Only the current and previous tabs can be true,
		// checked on future and past sessions respectively; the calendar tab and unknown keys give
		// false.
		MeetingStore list = tabStores.get(key);
		if (list == null) {
			return false;
		}

		switch (key) {
		case TAB_CURRENT:
			return hasActiveSubscription(list.getFutureSessions());
		case TAB_PREVIOUS:
			return hasActiveSubscription(list.getPastSessions());
		}
		return false;
	}

	public void selectTab(String tabName) {
		menuTabs.selectTab(tabName);
	}

	@Override
	protected void createTopBar() {
		// The quick meeting container is created before the base top bar and the more options
		// container after it, which sets their order among headerComposite's children.
		addQuickMeetingArea();
		super.createTopBar();
		addMoreOptionsButton();
	}

	private void addQuickMeetingArea() {
		((GridLayout) headerComposite.getLayout()).numColumns++;
		Composite container = new Composite(headerComposite, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(0, 0, false, false);
		gridData.verticalAlignment = SWT.CENTER;
		gridData.horizontalAlignment = SWT.CENTER;
		container.setLayoutData(gridData);
		container.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		addQuickMeetingButton(container);
	}

	private void addMoreOptionsButton() {
		((GridLayout) headerComposite.getLayout()).numColumns++;
		Composite container = new Composite(headerComposite, SWT.NONE);
		GridData gridData = SwtUiUtils.createGridData(0, 0, false, false);
		gridData.verticalAlignment = SWT.CENTER;
		gridData.horizontalAlignment = SWT.CENTER;
		container.setLayoutData(gridData);

		container.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		StateLabel moreOptionsLabel = new StateLabel(container, SWT.TRANSPARENT);
		moreOptionsLabel.setImages(moreOptionsIcon, null, null);
		moreOptionsLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		moreOptionsLabel.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
		moreOptionsLabel.setAlignment(SWT.RIGHT);

		moreOptionsLabel.setLayoutData(SwtUiUtils.createGridData(-1, -1, true, true));
		moreOptionsLabel.setData("menu-name", MORE_OPTION_MENU_NAME);
		moreOptionsLabel.addMouseListener(new MoreOptionsMouseListener(this, moreOptionsLabel));
	}

	/**
	 * Bulk download is offered only when supportsBulkDownload is true; help is always present.
	 * Each item hides the menu before acting.
	 */
	MeetingActionPopup createMoreOptionsMenu(String menuName, boolean supportsBulkDownload) {
		MeetingActionPopup menu = new MeetingActionPopup(getShell(), menuName);
		if (supportsBulkDownload) {
			ComboBoxItem item = new ComboBoxItem(UiText.BULK_DOWNLOAD_DOWNLOAD_ALL_UPCOMING_MEETINGS);
			item.setIcon(downloadIcon.getImage());
			item.setLabelAction((ActionHandler) () -> {
				menu.hide();
				// Passed unevaluated, so waiting for a running reload and reading the upcoming
				// meetings happen when BulkDownloadRunner calls it, not when the item is clicked.
				ThrowingSupplier<Collection<RemoteMeetingDetails>> source = () -> {
					LOG.info("Checking if reload is in progress.");
					MeetingListDownloader.getInstance().waitWhileBusy();
					LOG.info("Retrieving upcoming meetings to download.");
					return new MeetingSelector(0)
							.filter(MeetingListDownloader.getMeetingList().getMeetings());
				};
				// Returning null makes the lambda a Callable; the download runs on
				// AppContext.heavyExecutor rather than on the UI thread.
				AppContext.heavyExecutor.submit(() -> {
					new BulkDownloadRunner().runWithProgress(source, 0);
					return null;
				});
			});
			menu.addCustomItem(item, 0);
		}
		ComboBoxItem helpItem = new ComboBoxItem(UiText.SCHEDULE_MEETING_HELP);
		helpItem.setIcon(helpIcon.getImage());
		helpItem.setLabelAction((ActionHandler) () -> {
			menu.hide();
			new HelpLauncher().openHelp("PREP_SCHED_MEETING");
		});
		menu.addCustomItem(helpItem, 0);
		return menu;
	}

	private void addQuickMeetingButton(Composite container) {
		SysPar enableQuickMeetingPar = SysPar.ENABLE_QUICK_MTG;
		// The button is skipped only when ENABLE_QUICK_MTG has a value and that value is disabled;
		// then quickMeetingButton stays null and getQuickMeetingButton returns null.
		if (enableQuickMeetingPar.hasValue() && enableQuickMeetingPar.isDisabled()) {
			LOG.info("ENABLE_QUICK_MTG is disabled. Will not create the Quick meeting icon.");
			return;
		}
		quickMeetingButton = new StateLabel(container, SWT.TRANSPARENT);
		quickMeetingButton.setImages(newMeetingIcon, null, newMeetingHighlightedIcon);
		quickMeetingButton.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		quickMeetingButton.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
		quickMeetingButton.setAlignment(SWT.RIGHT);

		quickMeetingButton.setLayoutData(SwtUiUtils.createGridData(-1, -1, true, true));
		quickMeetingButton.addMouseListener(new QuickMeetingMouseListener(this));
	}

	public StateLabel getQuickMeetingButton() {
		return quickMeetingButton;
	}

	final void showQuickMeetingDialog() {
		// Reuses the panel unless none was made yet or it was disposed, then shows it in
		// MainMenuPad's screen composite and lays that composite out.
		if (meetingPickerWindow == null || meetingPickerWindow.isDisposed()) {
			meetingPickerWindow = new QuickMeetingPanel(MainMenuPad.getScreenComposite(), SWT.NONE, this);
		}
		MainMenuPad.showControl(meetingPickerWindow);
		MainMenuPad.getScreenComposite().layout();
	}

	/**
	 * A store set by MeetingLoadTask is returned as is; otherwise one is built once from the
	 * downloader's ongoing meetings, and the second check inside the lock keeps two threads from
	 * both building it.
	 */
	private MeetingStore getMeetingList() {
		if (cachedMeetings == null) {
			synchronized (lock) {
				if (cachedMeetings == null) {
					MeetingStore store = new MeetingStore();
					MeetingList meetings = MeetingListDownloader.getOngoingMeetings();

					if (meetings != null) {
						store.addMeetings(meetings.getMeetings());
					}
					cachedMeetings = store;
				}
			}
		}
		return cachedMeetings;
	}

	@Override
	public void handle() {
		// Disposes any open more-options popup, then resumes the downloader's bulk download.
		if (moreOptionsPopup != null) {
			moreOptionsPopup.dispose();
		}
		MeetingListDownloader.getInstance().resumeBulkDownload();

	}

	@Override
	protected PreMeetingList createList(FigureCanvas parent, Object list, SortableItem model, int lastIndex) {
		// Casts the base class's untyped list and model to the store and criteria this screen
		// uses.
		return createTabScreen(parent, (MeetingStore) list, (SearchCriteria) model, lastIndex);
	}

	@Override
	protected void showData(Object list, boolean showLoadingScreen) {
		// The showLoadingScreen flag becomes the load task's reload flag, which the task passes to
		// showItems.
		loadInBackground((MeetingStore) list, showLoadingScreen);
	}

	@Override
	protected SortableItem newModel() {
		return buildFilterModel();
	}

}
