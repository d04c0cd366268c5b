/*
 * Builds a scrollable list of resolutions grouped into draft, for-voting, in-progress and past
 * sections from the lists that ResolutionRegistry returns. A ResolutionFilter query chooses
 * between the current-items view (up to three sections) and the past-items view, and every render
 * starts by clearing the figure and the shared row lists. Each section keeps only the resolutions
 * the owning view accepts, then drops unmarked rows when marked-only is set and rows the company
 * filter rejects. Rendered rows are recorded in per-section maps keyed by resolution id, which
 * later width changes and item updates go through. The in-progress and past sections are paged by
 * maxRows, and a show-more label continues them through ShowMoreListener.
 */
package com.tortaro.resolution.list;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.ResolutionStatus;
import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionActionEvent;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchMarker;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.figure.click.DownloadOrViewClickHandler;
import com.tortaro.meetingcalendar.company.CompanyFilter;
import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Panel that lists resolutions in draft, for voting, in progress and past
 * sections
 *
 */
public class ResolutionListPanel extends PreMeetingList {
	/**
	 * Per-section maps from resolution id to rendered row, filled by createItemRow and read by
	 * findItem and adjustToWidth.
	 */
	private Map<String, ResolutionListItem> forVotingItems;
	private Map<String, ResolutionListItem> inProgressItems;
	private Map<String, ResolutionListItem> draftItems;
	private Map<String, ResolutionListItem> pastItems;

	private ResolutionsView view;

	/**
	 * Spacing value read from the Messages configuration when the class loads.
	 */
	protected final static int PREHEADER_SPACER = Messages.getIntValue("meeting_schedule_list.preheader_spacer");

	public ResolutionListPanel(FigureCanvas figureCanvas, ResolutionsView view) {
		super(figureCanvas);

		this.view = view;
		installPaintListener();
	}

	@Override
	protected boolean renderRow(Figure section, Object metaInfo, List filteredRows, List hiddenRows) {
		// The cast assumes the row metadata is a ResolutionSection; in this class acceptsSection
		// answers false for every section.
		return acceptsSection(section, (ResolutionSection) metaInfo, filteredRows, hiddenRows);
	}

	protected boolean acceptsSection(Figure section, ResolutionSection metaInfo, List<Resolution> filteredRows,
			List<Resolution> hiddenRows) {
		return false;
	}

	/**
	 * Must run before any populate call: it creates the four item maps and a default filter
	 * showing current items for all companies.
	 */
	private void installPaintListener() {
		forVotingItems = new HashMap<String, ResolutionListItem>();
		inProgressItems = new HashMap<String, ResolutionListItem>();
		draftItems = new HashMap<String, ResolutionListItem>();
		pastItems = new HashMap<String, ResolutionListItem>();
		listPanel = new ResolutionFilter();
		((ResolutionFilter) listPanel).setDisplayType("CURR_ITEMS");
		((ResolutionFilter) listPanel).setCompanyFilter(CompanyFilter.ALL_COMPANIES);
	}

	public void showQuery(ResolutionFilter query) {
		populateSections(query,1);
	}

	/**
	 * Resets the panel, drops every figure and row and sets page back to 1, then renders according
	 * to the display type; a display type other than CURR_ITEMS or PAST_ITEMS leaves the panel
	 * empty.
	 */
	public void populateSections(ResolutionFilter query,int pageNumber) {
		this.listPanel = query;
		removeAll();
		allRows.clear();
		filteredRows.clear();
		page = 1;
		String displayType = query.getDisplayType();
		if ("CURR_ITEMS".equals(displayType))
			populateSections(query.getCompanyFilter(),pageNumber);
		else if ("PAST_ITEMS".equals(displayType))
			populatePastItems(query.getCompanyFilter(),pageNumber);
	}

	public void populateSections(CompanyFilter companyFilter,int pageNumber) {
		// The registry's closed list feeds the in-progress section; all three lists go into
		// allRows before any filtering.
		List<Resolution> forVotingResolutions = ResolutionRegistry.getActiveResolutions();
		List<Resolution> inProgressResolutions = ResolutionRegistry.getClosedResolutions();
		List<Resolution> draftResolutions = ResolutionRegistry.getDraftResolutions();

		allRows.addAll(forVotingResolutions);
		allRows.addAll(inProgressResolutions);
		allRows.addAll(draftResolutions);

		// Drafts are rendered first, so a resolution also present in a later list is shown only
		// under drafts, because filteredRows is shared as the already-displayed list.
		if (ResolutionRegistry.showsDrafts((ResolutionFilter) listPanel))
			addSection(ResolutionSection.DRAFTS, draftResolutions, draftItems, null, false,companyFilter,false,1);

		// For-voting always renders page 1 and is the only section with its own empty message;
		// drafts and in-progress appear only when the registry says the current filter shows them.
		addSection(ResolutionSection.FOR_VOTING, forVotingResolutions, forVotingItems,
				UiText.RESOLUTIONS_NO_FOR_VOTING_ITEMS, false, companyFilter,false,1);

		if (ResolutionRegistry.showsInProgress((ResolutionFilter) listPanel))
			addSection(ResolutionSection.IN_PROGRESS, inProgressResolutions, inProgressItems, null, false,
					companyFilter, false, pageNumber);
	}

	public void populatePastItems(CompanyFilter companyFilter,int pageNumber) {
		allRows.addAll(ResolutionRegistry.getArchivedResolutions());
		addSection(ResolutionSection.PAST, ResolutionRegistry.getArchivedResolutions(), pastItems, null,
				false, companyFilter, true, pageNumber);
	}

	/**
	 * Adds a header (not for PAST), then either the offline label, the rows, or an empty message.
	 */
	private void addSection(ResolutionSection section, List<Resolution> visibleResolutions,
			Map<String, ResolutionListItem> items, StringSupplier emptyMessage, boolean dmsOffline,
			CompanyFilter companyFilter,boolean isPastTab, int pageNumber) {
		List<Resolution> visibleItems = filterVisible(visibleResolutions);
		boolean emptyList = visibleItems.isEmpty();

		if (!section.isPast()) {
			addSectionHeader(this, section);
		}

		// The offline label replaces rows only when the app context reports the DMS offline and
		// the caller asked for that check.
		if (AppContext.isDmsOffline() && dmsOffline) {
			addLabel(this, UiText.RESOLUTION_OFFLINE);
			return;
		}

		// An empty list with an emptyMessage shows that message. Otherwise rows are attempted, and
		// if none pass the marked and company filters, the generic no-items or no-past-items text
		// is shown. For example, a non-empty for-voting list whose rows all belong to a
		// filtered-out company shows RESOLUTIONS_NO_ITEMS, not the for-voting text.
		if (!emptyList || emptyMessage == null) {
			if (emptyList || !addResolutionRows(section, filteredRows, visibleItems, items,companyFilter,pageNumber)) {
				showEmptyMessage(isPastTab);
			}

		} else {
			addLabel(this, emptyMessage);
		}

	}

	/**
	 * Returns the rows that pass the view's current filter
	 *
	 * @param allRows
	 *            rows to check
	 * @return the rows that should be visible
	 */
	private List<Resolution> filterVisible(List<Resolution> allRows) {
		// Keeps the input order and copies into a new list, so the caller's list is never changed.
		List<Resolution> visibleRows = new ArrayList<>();

		for (Iterator<Resolution> iterator = allRows.iterator(); iterator.hasNext();) {
			Resolution resolution = iterator.next();
			if (view.passesFilter(resolution))
				visibleRows.add(resolution);
		}

		return visibleRows;
	}

	/**
	 * alreadyDisplayedResolutions is the panel-wide filteredRows, so a resolution is drawn at most
	 * once across all sections and all pages. Returns true once any row passes the marked and
	 * company filters, even if that row had already been drawn.
	 */
	protected boolean addResolutionRows(final ResolutionSection section, List<Resolution> alreadyDisplayedResolutions,
			final List<Resolution> filteredItems, Map<String, ResolutionListItem> settings,
			CompanyFilter companyFilter, int pageNumber) {
		int size = filteredItems.size();
		boolean atLeastOne = false;

		boolean divider = true;
		// Proposer, seconder and voter text of the previous row, used to group consecutive rows;
		// starting at "" means a first row with all three null or empty counts as the same group,
		// but no divider is drawn since dateRowPanel is still null.
		String actualSeconder = "";
		String actualProposer = "";
		String actualVoters = "";
		boolean addDivider = true;
		// addedCount, maxRows and page are inherited paging state; the count restarts on every
		// call, including recursive and show-more calls.
		addedCount= 0;
		Panel dateRowPanel = null ;
		for (int i = 0; i < size; i++) {
			Resolution resolution = filteredItems.get(i);

			if (((ResolutionFilter) listPanel).isMarkedOnly() && resolution.isMarked() == false)
				continue;

			if (!companyFilter.accepts(resolution))
				continue;
			atLeastOne = true;
			StringSupplier seconder = resolution::getSeconder;
			StringSupplier proposer = resolution::getProposer;
			StringSupplier voters = resolution::getVoterNames;

			if (!alreadyDisplayedResolutions.contains(resolution)) {

				boolean differentInfo = false;

				// rows with the same proposer, seconder and voters as the previous row are grouped under it
				if (actualSeconder.equals(StringUtils.defaultString(seconder.get()))
						&& actualProposer.equals(StringUtils.defaultString(proposer.get()))
						&& actualVoters.equals(StringUtils.defaultString(voters.get()))) {
					if(dateRowPanel!= null){
						FigureUtils.addDivider(dateRowPanel, this.scrolledContainer,false);
					}
				} else {
					differentInfo = true;
					// divider stays true until the first row has been processed, so no divider is
					// drawn above the first new group.
					if (!divider)
						FigureUtils.addDivider(this, this.scrolledContainer,false);
				}

				Panel dateWrapper = new Panel();
				dateWrapper.setLayoutManager(FigureUtils.createGridLayout(3));
				add(dateWrapper, FigureUtils.createGridData(true));

				Panel datePanel = new Panel();
				GridLayout datePanelLayout = FigureUtils.createTightGridLayout();
				datePanelLayout.marginHeight = ROW_MARGIN_HEIGHT;
				datePanel.setLayoutManager(datePanelLayout);
				dateWrapper.add(datePanel, new GridData(SWT.FILL, SWT.FILL, false, false));

				// addDateLabels receives whether this row's proposer, seconder or voters differ
				// from the previous row.
				addDateLabels(createDatePanel(datePanel), proposer, seconder, voters, differentInfo);

				dateRowPanel = new Panel();
				dateRowPanel.setLayoutManager(FigureUtils.createTightGridLayout());
				dateWrapper.add(dateRowPanel, new GridData(SWT.FILL, SWT.FILL, true, true));

				Panel rowPanel = new Panel();
				GridLayout rowPanelLayout = FigureUtils.createTightGridLayout();
				rowPanelLayout.marginHeight = ROW_MARGIN_HEIGHT;
				rowPanel.setLayoutManager(rowPanelLayout);
				dateRowPanel.add(rowPanel, new GridData(SWT.FILL, SWT.FILL, true, true));

				ResolutionListItem item = createItemRow(rowPanel, resolution, settings);

				// The whole row wrapper, not only the label, responds to clicks and shows a hand
				// cursor.
				new DownloadOrViewClickHandler(dateWrapper,this, resolution.getResolutionKey(), true,
						item.getResolutionLabel());
				dateWrapper.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
				// Recording the row here makes later pages and later sections skip it.
				alreadyDisplayedResolutions.add(resolution);

				// in progress and past sections are paged
				if ((section.isInProgress() || section.isPast())) {
					addedCount++;
					// Once a page is full, the method either recurses for the next page or adds a
					// show-more label. Example: maxRows 10 and pageNumber 3 → 10 rows, page goes 1
					// to 2, recurse; 10 more, page 2 to 3, recurse; 10 more, page equals
					// pageNumber, so a show-more label follows 30 rows.
					if (addedCount >= maxRows) {
						if (pageNumber > page) {
							page++;
							addResolutionRows(section, alreadyDisplayedResolutions, filteredItems, settings,
									companyFilter, pageNumber);
						} else {
							// The show-more label takes the place of the closing divider.
							addDivider = false;
							addShowMoreListener(this, alreadyDisplayedResolutions, section, filteredItems,
									settings, companyFilter, pageNumber);
						}
						break;
					}
				}

			}
			// Updated for already-drawn rows too, but not for rows skipped by the marked or
			// company filters, so grouping compares with the last row that passed those filters.
			actualSeconder = seconder.get() != null ? seconder.get() : "";
			actualProposer = proposer.get() != null ? proposer.get() : "";
			actualVoters = voters.get() != null ? voters.get() : "";
			divider = false;
		}
		if (addDivider)
			FigureUtils.addDivider(this, this.scrolledContainer,false);

		return atLeastOne;
	}

	private void addShowMoreListener(Figure section, List<Resolution> alreadyDisplayedResolutions,
			ResolutionSection resolutionSection, List<Resolution> filteredItems,
			Map<String, ResolutionListItem> settings, CompanyFilter companyFilter, int pageNumber) {
		Label showMoreLabel = showMoreButton(section, alreadyDisplayedResolutions);
		if (showMoreLabel != null) {
			showMoreLabel.addMouseListener(new ShowMoreListener(this, section, alreadyDisplayedResolutions,
					resolutionSection, filteredItems, settings, companyFilter, pageNumber));
		}
	}

	/**
	 * Called from ShowMoreListener: removes the current show-more panel, draws the next batch,
	 * which may add a new show-more label, then advances page.
	 */
	final void showMore(Figure section, List<Resolution> alreadyDisplayedResolutions,
			ResolutionSection resolutionSection, List<Resolution> filteredItems,
			Map<String, ResolutionListItem> settings, CompanyFilter companyFilter, int pageNumber) {
		remove(showMorePanel);
		addResolutionRows(resolutionSection, alreadyDisplayedResolutions, filteredItems, settings, companyFilter,
				pageNumber);
		page++;
	}

	protected ResolutionListItem createItemRow(Figure rowPanel, Resolution resolution,
			Map<String, ResolutionListItem> settings) {
		// The width supplier is read lazily, so the row follows later panel width changes; a
		// duplicate resolution id replaces the earlier map entry.
		ResolutionListItem item = new ResolutionListItem(rowPanel, resolution, this, () -> getAvailableWidth());
		settings.put(item.getResolutionId(), item);
		return item;
	}

	protected void addSectionHeader(Figure parent, ResolutionSection section) {
		// PAST has no header text and keeps the empty supplier.
		StringSupplier header = () -> "";
		if (section.isDraft()) {
			header = UiText.RESOLUTIONS_DRAFT;
		} else if (section.isForVoting()) {
			header = UiText.RESOLUTIONS_FOR_VOTING;
		} else if (section.isInProgress()) {
			header = UiText.RESOLUTIONS_IN_PROGRESS;
		}
		Panel rowPanel = addPanel(parent);
		Label clickLabel = new Label();
		// The binder supplies the label's text, bold font and header color and is registered on
		// the scrolled container; the label itself goes into the row panel.
		scrolledContainer.add(new DrawLabelBinder().setTarget(clickLabel).setDataSource(header)
				.setFont((FontSupplier) SwtUiUtils::getDefaultBoldFontAlt).setForeground(Theme.headerLabelColor).build());
		rowPanel.add(clickLabel, FigureUtils.createGridData());
	}

	public void publishUpdate(String resolutionKey) {
		// Looks up the current resolution by key and broadcasts it as an UPDATE so listeners can
		// refresh the list.
		ResolutionActionEvent event = new ResolutionActionEvent(SyncOperation.UPDATE,
				ResolutionRegistry.getResolution(resolutionKey));
		Application.raiseEvent(Events.newLogicEvent(VotingEvent.UPDATE_RESOLUTION_LIST, event, null).build());
	}

	@Override
	protected void renderEmptyState(Figure parent) {
	}

	private void showEmptyMessage(boolean isPastTab) {
		UiText emptyMsg = UiText.RESOLUTIONS_NO_ITEMS;
		if (isPastTab) {
			emptyMsg = UiText.RESOLUTIONS_NO_PAST_ITEMS;
		}
		addLabel(this, emptyMsg);
	}

	@Override
	protected void adjustToWidth() {
		// Each of the four maps gets the same width supplier and refreshes its unread indicators.
		for (ResolutionListItem item : forVotingItems.values()) {
			item.setUnreadCounter(() -> getAvailableWidth());
			item.refreshUnreadIndicators();
		}

		for (ResolutionListItem item : inProgressItems.values()) {
			item.setUnreadCounter(() -> getAvailableWidth());
			item.refreshUnreadIndicators();
		}

		for (ResolutionListItem item : draftItems.values()) {
			item.setUnreadCounter(() -> getAvailableWidth());
			item.refreshUnreadIndicators();
		}

		for (ResolutionListItem item : pastItems.values()) {
			item.setUnreadCounter(() -> getAvailableWidth());
			item.refreshUnreadIndicators();
		}
	}

	protected boolean isQueryChanged(ResolutionFilter query) {
		// Beyond the base check, a change of company filter or of the marked-only flag also counts
		// as a new query.
		return super.isFilterChanged(query)
				|| !((ResolutionFilter) listPanel).getCompanyFilter().equals(query.getCompanyFilter())
				|| ((ResolutionFilter) listPanel).isMarkedOnly() != query.isMarkedOnly();
	}

	public void updateItem(String oldResolutionId, Resolution resolution, String type) {
		ResolutionListItem item = findItem(oldResolutionId, type);
		if (item != null) {
			item.updateItem(resolution);
		}
	}

	public ResolutionListItem findItem(String resolutionId, String resolutionType) {
		ResolutionListItem item = null;
		// The status code picks the map: CLOSED reads pastItems. An unmatched status returns null,
		// so updateItem then does nothing.
		ResolutionStatus status = ResolutionStatus.fromCode(resolutionType);
		switch (status) {
		case CLOSED:
			item = pastItems.get(resolutionId);
			break;

		case DRAFT:
			item = draftItems.get(resolutionId);
			break;

		case IN_PROGRESS:
			item = inProgressItems.get(resolutionId);
			break;

		case FOR_VOTING:
			item = forVotingItems.get(resolutionId);
			break;
		default:
			break;
		}

		return item;
	}

	protected void openResolution(final Resolution resolution, final Runnable runnable) {
		// Rebuilds the popup with one entry that hides the popup before running the action; the
		// subscription is marked read while the menu is built, not when the entry is chosen.
		super.resetPopup();
		if (resolution != null) {

			popup.addItem(UiText.VIEW_RESOLUTION.getText(), () -> {
				popup.hide();
				runnable.run();
			});
			markSubscriptionAsRead(SubscriptionType.RESOLUTION, resolution.getResolutionKey());
		}
	}

	public void openResolution(int x, int y, Resolution resolution, Runnable runnable) {
		// With a null resolution, the reset popup is still shown at x, y but holds no entry.
		openResolution(resolution, runnable);
		showPopupAt(x, y);
	}

	@Override
	protected boolean isAvailable() {
		// The list is available only when the resolution delta id is non-blank.
		return StringUtils.isNotBlank(DeltaIdType.RESOLUTION.getDeltaId());
	}

	@Override
	protected boolean isFilterChanged(SortableItem query) {
		// Assumes every query given to this panel is a ResolutionFilter.
		return isQueryChanged((ResolutionFilter) query);
	}

}
