package com.tortaro.resolution.list;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.meeting.InvitationCallback;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.meetingcalendar.FilterCalloutPanel;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.company.CompanyFilter;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Resolutions tab of the main menu: the current (drafts, for voting, in progress) and past
 * resolutions in a ResolutionListPanel, filtered by company, search text and the unread toggle.
 * The list is read from ResolutionRegistry; the resolution events reach it through AgendaModel.
 */
public class ResolutionsView extends FilterCalloutPanel implements InvitationCallback {

	/** Serializes resolution list fetches. */
	public static final Object LOCK = new Object();
	public static final String CURR_ITEMS = "CURR_ITEMS";
	public static final String PAST_ITEMS = "PAST_ITEMS";

	/** Notes status matching any resolution. */
	public static final NotesStatus ALL = new NotesStatus("ALL");
	/** Notes status matching resolutions without notes. */
	public static final NotesStatus NONE = new NotesStatus("NONE");

	private static boolean reopenPending;
	private static String pendingFilter;

	public ResolutionsView(final Composite parent, final int style) {
		super(parent, style);
		Application.registerView(AgendaModel.class, this);
	}

	/** Set when a resolution document is left, so the tab reopens on that resolution. */
	public static void setReopenPending(boolean pending) {
		reopenPending = pending;
	}

	public static void setPendingFilter(String resolutionId) {
		pendingFilter = resolutionId;
	}

	@Override
	public String getTitle() {
		return UiText.RESOLUTIONS_TITLE.getText();
	}

	@Override
	public void addTabs() {
		addFilter(CURR_ITEMS, UiText.RESOLUTIONS_TAB_CURRENT);
		addFilter(PAST_ITEMS, UiText.RESOLUTIONS_TAB_PAST);
		menuTabs.selectTab(CURR_ITEMS);
	}

	@Override
	protected void setup() {
		if (reopenPending) {
			reopenPending = false;
		} else {
			pendingFilter = null;
		}
		requestResolutions(false);
		refreshFilters();
	}

	@Override
	protected void onTabChanged(String oldTab, String newTab) {
		pendingFilter = null;
		super.onTabChanged(oldTab, newTab);
	}

	@Override
	protected void forceRefresh() {
		requestResolutions(true);
	}

	/** Starts the refresh animation and asks for the resolutions (device db, then the DMS). */
	protected void requestResolutions(boolean manual) {
		Application.raiseEvent(
				Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, new EventData(), AgendaModel.class).build());
		EventData data = new EventData();
		data.set("MANUAL_REFRESH", manual);
		Application.raiseEvent(Events.newLogicEvent(VotingEvent.CLICK_RESOLUTION_MENU_EVENT, data, IModel.class).build());
	}

	@Override
	protected void refreshView(boolean reloadFilter, boolean animate) {
		showItems(ResolutionRegistry.getResolutionsByReference(), reloadFilter, animate);
	}

	/** New resolutions were stored: the list is rebuilt. */
	public void refreshView(boolean reloadFilter) {
		refreshView(reloadFilter, false);
	}

	/** The resolutions were fetched again: the list is rebuilt with the current filters. */
	public void reloadAll() {
		refreshFilters();
	}

	/** Refresh animation start: the list shows the busy cursor until performAction. */
	public void repaint() {
		setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_WAIT));
	}

	/** Refresh animation stop: the busy cursor goes and the list shows what was fetched. */
	public void performAction() {
		setCursor(null);
		refreshFilters();
	}

	/** One resolution changed: its row is updated in place. */
	public void applyResolutionUpdate(String resolutionId, Resolution resolution, String type) {
		if (list != null) {
			((ResolutionListPanel) list).updateItem(resolutionId, resolution, type);
		}
	}

	/**
	 * True when the resolution passes the reopen filter (only the resolution that was left) and the
	 * search text, matched case-insensitively against its text, proposer, seconder and voters.
	 */
	public boolean passesFilter(Resolution resolution) {
		if (StringUtils.isNotEmpty(pendingFilter) && !pendingFilter.equals(resolution.getResolutionKey())) {
			return false;
		}
		if (StringUtils.isBlank(searchQuery)) {
			return true;
		}
		for (String text : new String[] { resolution.getResolutionText(), resolution.getProposer(),
				resolution.getSeconder(), resolution.getVoterNames() }) {
			if (StringUtils.containsIgnoreCase(text, searchQuery)) {
				return true;
			}
		}
		return false;
	}

	protected ResolutionFilter createFilter() {
		ResolutionFilter filter = new ResolutionFilter();
		String tab = menuTabs.getSelectedId();
		filter.setDisplayType(tab == null ? CURR_ITEMS : tab);
		filter.setCompanyFilter(getCompany() == null ? CompanyFilter.ALL_COMPANIES : new CompanyFilter(getCompany()));
		filter.setSubscribedOnly(filterToggle != null && filterToggle.isSelected());
		return filter;
	}

	@Override
	protected SortableItem newModel() {
		return createFilter();
	}

	@Override
	protected PreMeetingList createList(FigureCanvas canvas, Object data, SortableItem filter, int page) {
		ResolutionListPanel panel = new ResolutionListPanel(canvas, this);
		panel.populateSections((ResolutionFilter) filter, Math.max(1, page));
		return panel;
	}

	@Override
	protected SubscriptionType getSubscriptionType() {
		return SubscriptionType.RESOLUTION;
	}

	/** The unread toggle is offered on a tab whose resolutions have unread conversations. */
	@Override
	protected boolean isFilterEnabled(String menuName) {
		List<Resolution> resolutions = new ArrayList<>();
		if (PAST_ITEMS.equals(menuName)) {
			resolutions.addAll(ResolutionRegistry.getArchivedResolutions());
		} else {
			resolutions.addAll(ResolutionRegistry.getActiveResolutions());
			resolutions.addAll(ResolutionRegistry.getClosedResolutions());
			resolutions.addAll(ResolutionRegistry.getDraftResolutions());
		}
		for (Resolution resolution : resolutions) {
			if (ConversationUtils.hasUnreadConversations(SubscriptionType.RESOLUTION, resolution.getResolutionKey())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDismissed() {
		refreshOnUi();
	}

	@Override
	public void onPopupShown() {
		refreshOnUi();
	}

	@Override
	public void onJoinClicked() {
		refreshOnUi();
	}

	private void refreshOnUi() {
		if (!isDisposed()) {
			getDisplay().asyncExec(() -> {
				if (!isDisposed()) {
					refreshView(false);
				}
			});
		}
	}

	@Override
	public MeetingType2 getViewModel() {
		return MeetingType2.RESOLUTION;
	}

	/** A notes status: get() and getValue() give its code. */
	public static final class NotesStatus implements StringSupplier {
		private final String value;

		NotesStatus(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String get() {
			return value;
		}
	}
}
