/*
 * Builds the scrollable meeting schedule panel. The constructor fetches meetings from the server
 * when online, saves them to the local DB and reads them back from the DB. It then applies the
 * company and meeting-type filters and splits the meetings into in-progress, upcoming and previous
 * lists. It renders either the current view (in progress plus upcoming) or the previous view,
 * through addMeetingList, groupMeetingsByDate, addDateCell, addContentCell and addMeetingCell: one
 * date cell per day and one row per meeting. Each row's button and title open, download or join a
 * meeting through viewSchedList or joinMeeting. Cells, labels and buttons also get
 * addScrollListeners, whose shared mouse fields tell clicks apart from drags that pan the
 * enclosing ScrolledComposite.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.MeetingScheduleListFilter;
import com.tortaro.anywherepad.premeeting.MeetingScheduleListFilter.SORT_ORDER;
import com.tortaro.anywherepad.premeeting.MeetingScheduleThread;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.controls.AnywherePadSolidButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Composite holding one column of headers, separators, date cells and messages; drag panning needs
 * its parent to be a ScrolledComposite, because the move listener casts getParent().
 */
public class MeetingScheduleList extends Composite {
	/**
	 * Resource key given to ResourceUtils.getMessage for the progress bar text while the list
	 * loads.
	 */
	private static final String RETRIEVE_PROGRESS = "progressbar.retrieve_mtg_list";
	/**
	 * Meetings actually rendered, in display order: ongoing then upcoming for the current tab, or
	 * previous meetings otherwise; returned by getMeetingsList.
	 */
	private List<RemoteMeetingDetails> shownMeetingList = new ArrayList<RemoteMeetingDetails>();
	/**
	 * Meetings per category without the company and type filters; the constructor fills only the
	 * entry keyed by selectedMtgCat, and adds meetings to it only for "CURR_MEETINGS" or
	 * "PREV_MEETINGS".
	 */
	private Map<String, List<RemoteMeetingDetails>> unfilteredMeetingList;
	/**
	 * Tab category from the filter; "CURR_MEETINGS" selects the current view, and any other value
	 * selects the previous view.
	 */
	private String selectedMtgCat;
	private String selectedMtgType;
	private String selectedCompany;
	
	/**
	 * Width of the whole list and of header separators; content separators use the narrower width
	 * below.
	 */
	private static final int SEPARATOR_WIDTH_HEADER = 750;
	private static final int SEPARATOR_WIDTH_CONTENT = 705;

	/**
	 * Indexed by Calendar.MONTH, which is zero-based, so index 0 is JAN; both the keys from
	 * groupMeetingsByDate and the today check in addDateCell rely on this.
	 */
	private static final String MONTHS[] = { "JAN", "FEB", "MAR", "APR", "MAY",
			"JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	/**
	 * Position of the last left-button press, in the pressed control's coordinates; every control
	 * with scroll listeners shares these fields, so only one gesture is tracked at a time.
	 */
	private int mouseX = 0;
	private int mouseY = 0;
	/**
	 * True between a left-button press and its release.
	 */
	private boolean mouseDown = false;
	/**
	 * Set once a move passes the click threshold; click handlers check it to ignore the release
	 * that ends a pan, and the scroll mouseUp clears it.
	 */
	private boolean mouseDrag = false;

	/**
	 * Built once when the class loads, with its hotspot at 16,16, so a display must exist by then;
	 * shown only while panning content taller than the viewport.
	 */
	private static final Cursor PAN_CURSOR = new Cursor(
			SWTUtils.getDisplay(),
			SWTResourceManager.getImage(MeetingScheduleList.class,
					"/images/focus/pan_dragging.png").getImageData(), 16, 16);

	/**
	 * Diameter in pixels of the unread dot drawn by IndicatorPaintListener.
	 */
	private static final int INDICATOR_SIZE = 7;

	/**
	 * Pointer travel in pixels allowed before a press turns into a pan; the move listener compares
	 * it squared.
	 */
	private static final int MOUSE_CLICK_MOVE_THRESHOLD = 10;

	/**
	 * Does all loading and rendering at construction; the filter supplies tab, type and company,
	 * and this constructor calls setSortOrder on it before each sort.
	 */
	public MeetingScheduleList(final Composite parent, final int style, MeetingScheduleListFilter listFilter) {
		super(parent, SWT.NONE);

		// Children inherit the background, so labels and cells blend with the pane colour.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(UiUtils.RIGHTPANE_BG_COLOR);

		selectedMtgCat = listFilter.getTabFilter();
		selectedMtgType = listFilter.getMeetingTypeFilter();
		selectedCompany = listFilter.getCompanyFilter();

		setLayoutData(UiUtils.createGridData(SEPARATOR_WIDTH_HEADER,
				0, false, true));
		unfilteredMeetingList = new HashMap<String, List<RemoteMeetingDetails>>();
		// One-column grid that stacks every header, separator, spacer and cell added below.
		initRevampLayout();
		// The panel itself also pans, so a drag on empty space scrolls the list.
		addScrollListeners(this, false);

		int meetingCount = 0;
		// Does the network fetch when online and then the DB read; it may wait behind a progress
		// bar.
		MeetingList list = retrieveMeetingSchedList();
		if(list != null) {
			meetingCount = list.getMeetings().size();
		
			Date currentDate = MeetingUtils.truncateDate(new Date());
			ArrayList<RemoteMeetingDetails> meetings = list.getMeetings();
			List<RemoteMeetingDetails> upcomingMeetings = new ArrayList<RemoteMeetingDetails>();
			List<RemoteMeetingDetails> previousMeetings = new ArrayList<RemoteMeetingDetails>();
			List<RemoteMeetingDetails> ongoingMeetings = new ArrayList<RemoteMeetingDetails>();
			// Walks the list from last to first, so each bucket receives meetings in reverse of
			// the DB order before any sorting.
			for (int i = meetingCount - 1; i > -1; i--) {
				RemoteMeetingDetails meeting = meetings.get(i);
				// In view-meeting login mode the matching meeting opens at once, and the
				// constructor returns without building, packing or laying out anything else; the
				// flag stays set for viewSchedList to clear.
				if (ViewMeetingUtils.isEnabled()) {
					if (meeting.getId().equals(ViewMeetingUtils.getMeetingId())) {
						viewSchedList(meeting, true);
						/*
						 * terminate everything if meeting from view meeting login found
						 */
						return;
					}
				}
	            
	            // A meeting passes the company filter when the filter is "All Meetings", when it
	            // is "No Company" and the meeting has an empty company id, or when the ids match;
	            // the type filter uses the same three cases with "No Meeting Type".
	            Date meetingDt = meeting.getLocalTimezoneSchedule();
	            //filter for meeting company tab
	            if ("All Meetings".equals(selectedCompany) || 
	            	("No Company".equals(selectedCompany) && StringUtils.isEmpty(meeting.getCompanyId())) ||
	            	(selectedCompany != null && selectedCompany.equals(meeting.getCompanyId())) ) {
	            	//filter for meeting type tab
		            if ("All Meetings".equals(selectedMtgType) || 
		            	("No Meeting Type".equals(selectedMtgType) && StringUtils.isEmpty(meeting.getMeetingType())) ||
		            	(selectedMtgType != null && selectedMtgType.equals(meeting.getMeetingType())) ) {
						//filter for upcoming and previous meetings
						if (isRemoteMeeting(meeting)) {
							// Remote meetings go to ongoing, and also to previous when their
							// schedule is not after the truncated current date, so one meeting can
							// sit in two lists.
							ongoingMeetings.add(meeting); // add to any category
	            			
							if (!currentDate.before(meetingDt))
								previousMeetings.add(meeting); // only add to previous that are before current date (completed)
						}
						else if (currentDate.before(meetingDt)) {
							// A non-remote meeting strictly after the truncated current date is
							// upcoming; one whose schedule equals that date fails before() and
							// lands in previous.
							upcomingMeetings.add(meeting);
	
						} else {
							previousMeetings.add(meeting);
						}
					} 
				}
				// collect the unfiltered meetings of the selected category
				if(!unfilteredMeetingList.containsKey(selectedMtgCat))
					unfilteredMeetingList.put(selectedMtgCat, new ArrayList<RemoteMeetingDetails>());
				
				// The unfiltered map ignores the company and type filters: the current tab keeps
				// remote or future meetings, the previous tab keeps any meeting not after the
				// current date, and other categories get an empty list.
				if("CURR_MEETINGS".equals(selectedMtgCat) && (isRemoteMeeting(meeting) || currentDate.before(meetingDt))) {
					unfilteredMeetingList.get("CURR_MEETINGS").add(meeting);
				}
				else if("PREV_MEETINGS".equals(selectedMtgCat) && !currentDate.before(meetingDt)) {
					unfilteredMeetingList.get("PREV_MEETINGS").add(meeting);
				}
			}	
			
			if ("CURR_MEETINGS".equals(selectedMtgCat)) {
				// sort and display upcoming meetings
				listFilter.setSortOrder(SORT_ORDER.ASC);
				// Upcoming is sorted ascending and ongoing descending; setSortOrder changes the
				// caller's filter just before each getSorting call, so the order of these calls
				// matters.
				Collections.sort(upcomingMeetings, listFilter.getSorting());
				
				// sort and display ongoing meetings in reverse order 
				listFilter.setSortOrder(SORT_ORDER.DESC);
				Collections.sort(ongoingMeetings, listFilter.getSorting());
				
				// Spacers of 18 and 32 pixels frame the in-progress section above the upcoming
				// one.
				addSpacer(18);
				initInProgress();
				processInProgress(ongoingMeetings, list.getServerId());
				addSpacer(32);

				initUpcoming();
				processUpComing(upcomingMeetings, list.getServerId());
				
				// Mirrors the display order, with all ongoing meetings before upcoming ones.
				shownMeetingList.addAll(ongoingMeetings);
				shownMeetingList.addAll(upcomingMeetings);
				
			} else {
				// Previous tab: the list is sorted descending when non-empty; otherwise a message
				// is shown that depends on whether DMS is offline.
				if(previousMeetings.size() > 0) {
					// sort and display past meetings in reverse order 
					listFilter.setSortOrder(SORT_ORDER.DESC);
					Collections.sort(previousMeetings, listFilter.getSorting());
				
					processPastMeetings(previousMeetings, list.getServerId());
				}
				else if (AnywherePadEngine.isDmsOffline())
					addLabelCell(this, ResourceUtils.getLabel("meeting_schedule.offline_previous_mtgs"));	
				else
					addLabelCell(this, ResourceUtils.getLabel("meeting_schedule.no_previous_mtgs"));

				shownMeetingList.addAll(previousMeetings);
			} 
		}
		
		// Reaching here still enabled means the early return never happened, so the view-meeting
		// id was not found; the mode is switched off and an error is shown.
		if (ViewMeetingUtils.isEnabled()) {
			ViewMeetingUtils.setEnabled(false);
			SWTUtils.displaySWTError("err_meeting_sched_not_found", "meeting_sched");
		}

		// pack and layout size this composite to its children, which the ScrolledComposite's
		// sizing and origin depend on.
		pack();
		layout();
	}

	/**
	 * True when the meeting's id is a key of onlineMeetingIds; only an online
	 * retrieveMeetingSchedList fills that map, so after an offline load every meeting gives false.
	 */
	private boolean isRemoteMeeting(RemoteMeetingDetails meeting) {
		if(onlineMeetingIds == null)
			return false;
		if (onlineMeetingIds != null && onlineMeetingIds.containsKey(meeting.getId()))
			return true;
		else
			return false;
	}
	
	/**
	 * Opens the meeting detail screen: a progress bar thread runs the UI work through
	 * SWTUtils.execute; when update is true the meeting is first refreshed from the portal, and
	 * the screen is not shown if that returns false.
	 */
	public void viewSchedList(final RemoteMeetingDetails rm, final boolean update){
		AnywherePadProgressBar.launch(new Thread() {
			public void run() {
				SWTUtils.execute(new Runnable() {
					public void run() {

						if(update) {
							// Offline with update requested only shows an error; the portal update
							// is still attempted and decides whether to go on.
							if (AnywherePadEngine.isDmsOffline())
								SWTUtils.displayErrorMsgByKey("offline_mode.download_error", "offline_mode.title");

							if (!MeetingUtils.updateMeetingFromPortal(rm.getId())) {
								return;
							}
						}

						// The caller category is this list's tab, while group and company are set
						// to "All Meetings" whatever filters this list used.
						MeetingScheduleDetailCont mtgSched = new MeetingScheduleDetailCont(rm, MainMenuPad.getMenuContent(), SWT.NONE);
						mtgSched.setCallerMtgCat(MeetingScheduleList.this.selectedMtgCat);
						mtgSched.setCallerMtgGrp("All Meetings");
						mtgSched.setCallerMtgCompany("All Meetings");
						mtgSched.initControl();
						
						MeetingUtils.setPromptForMeetingUpdate(update);
						
						// Showing the screen means making it the top control of the main menu's
						// stack layout and laying out the content area again.
						MainMenuPad.getMenuLayout().topControl = mtgSched;
						MainMenuPad.getMenuContent().layout();
						
						mtgSched.getScrolledComp().forceFocus();
						System.out.println("Waking up.");
						// wake() rouses the UI thread in case it is sleeping in the event loop.
						SWTUtils.getDisplay().wake();
						// In view-meeting mode, opening the detail screen also opens its
						// documents, and the mode is cleared so this happens once.
						if (ViewMeetingUtils.isEnabled()) {
							ViewMeetingUtils.setEnabled(false);
							MeetingUtils.openMeetingDocs(mtgSched.getCurrentDetails());
						}
					}
				}, false);
			};
		}, ResourceUtils.getMessage("progressbar.retrieve_mtg_info"));
		
	}

	/**
	 * Looks up onlineMeetingIds by the meeting's id and passes the mapped value to
	 * MeetingUtils.joinRemoteMeeting; HashMap.get gives null when the id is not a key.
	 */
	public void joinMeeting(RemoteMeetingDetails rm) {
		MeetingUtils.joinRemoteMeeting(onlineMeetingIds.get(rm.getId()));
	}
	
	/**
	 * Filled from the remote meeting list with getOnlineMeetingId as key and getId as value; field
	 * initializers run before the constructor body, so it is non-null when the constructor uses
	 * it.
	 */
	private Map<String, String> onlineMeetingIds = new HashMap<String, String>();
	/**
	 * Last list read from the DB, also the return value of retrieveMeetingSchedList.
	 */
	MeetingList mtgList;
	/**
	 * When online, fetches the schedule and remote meetings through MeetingScheduleThread behind a
	 * progress bar, rebuilds onlineMeetingIds and saves the schedule to the DB. Any exception
	 * there is logged and the method falls through. The result comes from the DB in both cases, so
	 * offline mode shows the last saved list.
	 */
	private MeetingList retrieveMeetingSchedList() {
		String serverId = null;
		try {
			if(!AnywherePadEngine.isDmsOffline()) {
				MeetingScheduleThread mst = new MeetingScheduleThread();
				AnywherePadProgressBar.launch(mst, ResourceUtils.getMessage(RETRIEVE_PROGRESS));
				mtgList = mst.getMtgSchedule();
				// The server id of a fresh fetch wins; otherwise the organisation's server id is
				// used further down.
				serverId = mtgList != null ? mtgList.getServerId() : null;
				//retrieve all online meeting data
				MeetingList remoteMeetings = mst.getRemoteMeetingList();
				// Cleared just before refilling, so a fresh fetch replaces old entries; if
				// getRemoteMeetingList returns null the map stays empty.
				onlineMeetingIds.clear();
		        if(remoteMeetings != null) {
		        	for(RemoteMeetingDetails meeting : remoteMeetings.getMeetings()) {
		        		onlineMeetingIds.put(meeting.getOnlineMeetingId(), meeting.getId());
		        	}
		        }
				/*
				 * store meeting list data into DB
				 */
				if(mtgList != null)
					DBUtils.saveMtgListToDb(mtgList);
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
			e.printStackTrace();
			SWTUtils.logInfo("Offline retrieve meeting list");
		}

		/*
		 * get meeting schedule list from DB
		 */
		mtgList = DBUtils.retrieveMtgListFromDb();
		mtgList.setServerId(serverId != null ? serverId : AnywherePadEngine.getOrgServerId());
		
		return mtgList;
	}
	
	public List<RemoteMeetingDetails> getMeetingsList() {
		return shownMeetingList;
	}

	/**
	 * Static factory for a rounded solid button with an inner height margin of 1, one less than
	 * the row buttons made by addButtonCell.
	 */
	public static AnywherePadButton getMeetingButton(Composite parent) {
		final AnywherePadSolidButton button = new AnywherePadSolidButton(parent, SWT.TRANSPARENT);
		button.setInnerMarginHeight(1);
		button.setInnerMarginWidth(10);
		button.setRoundedCorners(true);
		button.setBorderWidth(1);
		button.setFont(UiUtils.getRegButtonFont());
		return button;
	}
	
	/**
	 * FillLayout with no margins, so the single label fills its wrapper composite.
	 */
	private FillLayout getFillLayout() {
		FillLayout fl = new FillLayout();
		fl.marginHeight = 0;
		fl.marginWidth = 0;
		
		return fl;
	}
	
	/**
	 * Maps a schedule id to its online meeting id through onlineMeetingIds; gives false when no
	 * mapping exists, and otherwise MeetingUtils decides.
	 */
	private boolean hasJoined(String meetingSchedId) {
		String remoteMeetingId = onlineMeetingIds.get(meetingSchedId);
		if(remoteMeetingId == null) return false;
		return MeetingUtils.hasJoined(remoteMeetingId);
	}

	/*
	 * get an unfiltered list of current and previous meetings
	 */
	public Map<String, List<RemoteMeetingDetails>> getUnfilteredMeetingList() {
		// Returns the field itself, so callers see and share the live map; it holds at most one
		// key, the selected category.
		return unfilteredMeetingList;
	}

	// -------------------------------------------------------
	// In Progress Details
	private void initInProgress() {
		// ----------------------
		// In Progress Area
		addHeader("In Progress");
		// Header separators use the full list width.
		addSeparator(this, true);
	}

	// -------------------------------------------------------
	// Upcoming Details
	private void initUpcoming() {

		// ----------------------
		// Upcoming Area
		addHeader("Today && Upcoming");
		addSeparator(this, true);
	}

	/**
	 * Adds a full-width, 25-pixel-high, bold white section title with a 13-pixel left margin.
	 */
	private void addHeader(String label) {
		CLabel clabel = new CLabel(this, SWT.NONE);
		clabel.setText(label);
		clabel.setLayoutData(UiUtils.createGridData(0, 25, true,
				false));
		clabel.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(14), SWT.BOLD));
		clabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clabel.setLeftMargin(13);
	}

	/**
	 * Single column with no vertical spacing, so separators and cells touch; margins are 3 pixels
	 * left, top and bottom.
	 */
	private void initRevampLayout() {
		GridLayout layout = UiUtils.createGridLayout(1);
		layout.marginLeft = 3;
		layout.marginTop = 3;
		layout.marginBottom = 3;
		layout.verticalSpacing = 0;
		setLayout(layout);
	}

	/**
	 * Upcoming rows list dates ascending and show unread dots; past and in-progress rows list
	 * dates descending with no dots.
	 */
	private void processUpComing(List<RemoteMeetingDetails> details, String serverId) {
		if (details.isEmpty()) {
			addLabelCell(this, "You have no upcoming meetings");
		} else {
			addMeetingList(details, serverId, true, true);
		}
	}

	private void processPastMeetings(List<RemoteMeetingDetails> details, String serverId) {
		if (details.isEmpty()) {
			addLabelCell(this, "You have no past meetings");
		} else {
			addMeetingList(details, serverId, false, false);
		}
	}

	private void processInProgress(List<RemoteMeetingDetails> details, String serverId) {
		
		// Offline is checked before emptiness, so in that mode the in-progress section shows only
		// the offline message.
		if (AnywherePadEngine.isDmsOffline()) {
			addLabelCell(this, ResourceUtils.getLabel("meeting_schedule.offline_current_mtgs"));
		} else if (details.isEmpty()) {
			addLabelCell(this, "You have no ongoing meetings");
		} else {
			
			addMeetingList(details, serverId, false, false);
		}
	}

	/**
	 * Groups meetings by day, orders the day keys, and adds one date cell per day with a
	 * header-width separator between consecutive days and none before the first. Keys are
	 * year-month-day with the month and day zero-padded, so string order is date order; the
	 * comparator negates compareTo for descending.
	 */
	private void addMeetingList(List<RemoteMeetingDetails> meetings, String serverId, boolean sortAsc, boolean showIndicator) {
		Map<String, List<RemoteMeetingDetails>> map = groupMeetingsByDate(meetings);
		List<String> dates = new ArrayList<String>(map.keySet());
		if (sortAsc) {
			Collections.sort(dates);
		} else {
			Collections.sort(dates, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.compareTo(o2) * -1;
				}
			});
		}

		boolean line = false;
		for (String date : dates) {
			if (line) {
				addSeparator(this, true);
			}
			line = true;
			// Example: a meeting on the 5th of March gives key parts year, "02" and "05";
			// MONTHS[2] is "MAR", so the cell shows 05 above MAR.
			String[] split = date.split("-");
			addDateCell(MONTHS[Integer.parseInt(split[1])], split[2], split[0],
					map.get(date), serverId, showIndicator);
		}
	}

	/**
	 * Uses getFormattedDateSchedule in the default Calendar time zone; within a day, meetings keep
	 * the order of the input list. HashMap key order is arbitrary, hence the sort in
	 * addMeetingList.
	 */
	private Map<String, List<RemoteMeetingDetails>> groupMeetingsByDate(
			List<RemoteMeetingDetails> meetings) {
		Map<String, List<RemoteMeetingDetails>> meetingsByDate = new HashMap<String, List<RemoteMeetingDetails>>();
		for (RemoteMeetingDetails detail : meetings) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(detail.getFormattedDateSchedule().getTime());
			String dt = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
					.append(String.format("%02d", cal.get(Calendar.MONTH)))
					.append("-")
					.append(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)))
					.toString();

			if (!meetingsByDate.containsKey(dt)) {
				meetingsByDate.put(dt, new ArrayList<RemoteMeetingDetails>());
			}
			meetingsByDate.get(dt).add(detail);
		}
		return meetingsByDate;
	}

	/**
	 * Builds one day row: a 40-pixel date column with the day above the month, and a content
	 * column holding each meeting row, separated by content-width separators.
	 */
	private void addDateCell(String month, String day, String year,
			List<RemoteMeetingDetails> details, String serverId, boolean showIndicator) {
		Composite cell = new Composite(this, SWT.NONE);
		cell.setLayoutData(UiUtils.createGridData(0,
				0, true, false));
		cell.setLayout(UiUtils.createGridLayout(3));

		addScrollListeners(cell, false);

		Composite dateCell = new Composite(cell, SWT.NONE);
		dateCell.setLayoutData(UiUtils.createGridData(40, 0, false, false));
		GridLayout gl = UiUtils.createGridLayout(1);
		gl.verticalSpacing = 0;
		gl.marginTop = 3;
		dateCell.setLayout(gl);

		Calendar cal = Calendar.getInstance();
		String curMonth = MONTHS[cal.get(Calendar.MONTH)];
		String curDay = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
		String curYear = new StringBuilder().append(cal.get(Calendar.YEAR)).toString();

		// Compares against today's MONTHS name, zero-padded day and year, the same formats
		// groupMeetingsByDate produces, so the cell for today is coloured orange.
		boolean curDate = curMonth.equals(month) && curDay.equals(day) && curYear.equals(year);

		CLabel date = new CLabel(dateCell, SWT.NONE);
		date.setText(day);
		date.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(20), SWT.NONE));
		if (curDate) {
			date.setForeground(SWTResourceManager.getColor(229, 116, 1));
		} else {
			date.setForeground(SWTResourceManager
					.getColor(SWT.COLOR_WHITE));
		}
		date.setLayoutData(UiUtils.createGridData(0,
				0, true, false));
		date.setAlignment(SWT.RIGHT);
		date.setBottomMargin(0);

		addScrollListeners(date, false);

		CLabel mon = new CLabel(dateCell, SWT.NONE);
		mon.setText(month);
		mon.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(12), SWT.NONE));
		if (curDate) {
			mon.setForeground(SWTResourceManager.getColor(229, 116, 1));
		} else {
			mon.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}
		mon.setLayoutData(UiUtils.createGridData(0,
				0, true, false));
		mon.setAlignment(SWT.RIGHT);
		mon.setTopMargin(0);

		addScrollListeners(mon, false);

		Composite content = new Composite(cell, SWT.NONE);
		GridLayout layout = UiUtils.createGridLayout(1);
		content.setLayoutData(UiUtils.createGridData(0,
				0, true, false));
		content.setLayout(layout);

		boolean line = false;
		for (RemoteMeetingDetails detail : details) {
			if (line) {
				addSeparator(content, false);
			}
			line = true;
			addContentCell(content, detail, serverId, showIndicator);
		}
	}

	/**
	 * A 15-pixel-wide column that holds a label whether or not the dot is drawn, so rows line up.
	 */
	private void addIndicatorCell(Composite parent, boolean indicatorStatus) {
		Composite cmpIndicator = new Composite(parent, SWT.NONE);
		cmpIndicator.setLayoutData(UiUtils.createGridData(15,
				0, false, true));
		cmpIndicator.setLayout(UiUtils.createGridLayout(1));

		addIndicator(cmpIndicator, indicatorStatus);
	}
	
	/**
	 * One stateless listener instance shared by every indicator label.
	 */
	private IndicatorPaintListener indicatorPaintListener = new IndicatorPaintListener();
	private class IndicatorPaintListener implements PaintListener {
		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			gc.setAntialias(SWT.ON);
			gc
					.setBackground(SWTUtils
							.getSelectedColor());
			// Fills a 7-pixel circle at x 3, y 12 in the label's coordinates, in the selected
			// colour.
			gc.fillOval(3, 12, INDICATOR_SIZE, INDICATOR_SIZE);
		}
	}

	private void addIndicator(Composite parent, boolean indicatorStatus) {

		CLabel label = new CLabel(parent, SWT.NONE);
		label.setLayoutData(UiUtils.createGridData(0,
				0, true, true));

		// Without the listener the label stays blank.
		if(indicatorStatus) {
			label.addPaintListener(indicatorPaintListener);
		}
	}

	/**
	 * Each row is a three-column grid: indicator, meeting details, and the button that
	 * addMeetingCell adds to this same parent.
	 */
	private void addContentCell(Composite parent, final RemoteMeetingDetails detail, String serverId, boolean showIndicator) {

		Composite content = new Composite(parent, SWT.NONE);
		GridLayout layout = UiUtils.createGridLayout(3);
		layout.marginBottom = 2;
		layout.marginTop = 2;
		content.setLayoutData(UiUtils.createGridData(0,
				0, true, false));
		content.setLayout(layout);

		// The dot appears for unread, new or update-flagged meetings, and only when the caller
		// asks for indicators.
		boolean meetingUnread = detail.isUnread() || detail.isNew() || detail.isForUpdate();
		addIndicatorCell(content, meetingUnread && showIndicator);
		
		addMeetingCell(content, detail, serverId);
	}

	private void addMeetingCell(Composite parent, final RemoteMeetingDetails detail, String serverId) {
		
		Composite cont = new Composite(parent, SWT.NONE);
		GridLayout layout = UiUtils.createGridLayout(1);
		// Mac gets -1 spacing to tighten the text lines; other platforms get 1.
		layout.verticalSpacing = AnywherePadEngine.isMac()?-1:1;
		layout.marginTop = 5;
		layout.marginBottom = 6;
		cont.setLayout(layout);
		// A fixed 604-pixel width keeps the button column aligned across rows.
		cont.setLayoutData(UiUtils.createGridData(604, 0,
				false, false));

		addScrollListeners(cont, false);
		
		Composite cmpTitle = new Composite(cont, SWT.WRAP);
		cmpTitle.setLayout(getFillLayout());
		cmpTitle.setLayoutData(UiUtils.createGridData(0, 0, true, false));
		final Label meetingTitle = new Label(cmpTitle, SWT.WRAP);
		meetingTitle.setText(UiUtils.escapeDisp(detail.getTitle()));
		meetingTitle.setForeground(SWTUtils.getSelectedColor());
		meetingTitle.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(16), SWT.NONE));
		UiUtils.addClickableUi(meetingTitle, new Control[] { meetingTitle });

		Composite cmpDate = new Composite(cont, SWT.NONE);
		cmpDate.setLayout(getFillLayout());
		cmpDate.setLayoutData(UiUtils.createGridData(0, 0, true, false));
		Label date = new Label(cmpDate, SWT.NONE);
		date.setText(MeetingUtils.getFormattedDate(detail, false));
		date.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		date.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(14), SWT.NONE));
		
		addScrollListeners(date, false);
		
		Composite cmpVenue = new Composite(cont, SWT.WRAP);
		cmpVenue.setLayout(getFillLayout());
		cmpVenue.setLayoutData(UiUtils.createGridData(0, 0, true, false));
		Label venue = new Label(cmpVenue, SWT.WRAP);
		// An empty venue shows "No Venue" in the grid header colour; otherwise the escaped venue
		// text is shown in white.
		venue.setText(StringUtils.isEmpty(detail.getVenue()) ? "No Venue" : UiUtils.escapeDisp(detail.getVenue()));
		
		if(StringUtils.isEmpty(detail.getVenue())) {
			venue.setForeground(SWTUtils.getGridHeaderColor());
		}
		else {
			venue.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}
		venue.setFont(SWTResourceManager.getFont("Arial Helvetica",
				SWTUtils.toPointY(14), SWT.NONE));
		
		addScrollListeners(venue, false);

		// The unpublished notice is added only for that status.
		if(RemoteMeetingDetails.STATUS_UNPUBLISHED.equals(detail.getStatus())) {
			Composite cmpUnpublished = new Composite(cont, SWT.WRAP);
			cmpUnpublished.setLayout(getFillLayout());
			cmpUnpublished.setLayoutData(UiUtils.createGridData(0, 0, true, false));
			Label unpublished = new Label(cmpUnpublished, SWT.WRAP);
			unpublished.setText(ResourceUtils.getLabel("meeting_schedule.unpublished"));		
			unpublished.setFont(UiUtils.getRegFont());		
			unpublished.setForeground(SWTResourceManager.getColor(99, 198, 51));	
			addScrollListeners(unpublished, false);
		}
		
		boolean isRemoteMeeting = isRemoteMeeting(detail);
		// The update notice appears for flagged meetings only when they are not remote, whose rows
		// get a join button instead.
		if(detail.isForUpdate() && !isRemoteMeeting) {
			Composite cmpUpdate = new Composite(cont, SWT.WRAP);
			cmpUpdate.setLayout(getFillLayout());
			cmpUpdate.setLayoutData(UiUtils.createGridData(0, 0, true, false));
			Label update = new Label(cmpUpdate, SWT.WRAP);
			update.setText(ResourceUtils.getLabel("meeting_schedule.update_available"));	
			update.setFont(UiUtils.getRegFont());		
			update.setForeground(SWTResourceManager.getColor(229, 116, 1));	
			addScrollListeners(update, false);
		}
		
		// The button goes into the row's parent and becomes its third column, after this details
		// composite.
		final AnywherePadButton button = addButtonCell(parent);

		// Default View handler: online, it first asks the portal whether newer data exists; if so,
		// dialog answer 1 stays on the list, 2 opens with update, and anything else opens without.
		// With no new updates, online opens with update true and offline with update false.
		MouseAdapter clickHandler = new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// if mouse has been panned, don't process as a click
				if (mouseDrag)
					return;
				
				boolean update = !AnywherePadEngine.isDmsOffline();
				if(!AnywherePadEngine.isDmsOffline()) {
					boolean hasNewUpdates = MeetingUtils.checkForMeetingUpdatesFromPortal(detail.getId());
					if(hasNewUpdates) {
						int ans = MeetingUtils.showUpdateMeetingDialog();
						if(ans == 1) {
							return; //stay on the meeting list
						}
						else if(ans == 2) { 
							//open the meeting details and update
							update = true;
						}
						else { 
							//open the meeting details without updating
							update = false;
						}
					}
				}
				
				viewSchedList(detail, update);
			}
		};
		// Remote meetings get a green Join that calls joinMeeting, download-flagged meetings an
		// orange Download that opens with update, and all others a white View using the default
		// handler.
		if (isRemoteMeeting(detail)) {
			button.setColors(SWTResourceManager.getColor(102, 153, 0), 
					SWTResourceManager.getColor(SWT.COLOR_BLACK));
			button.setText(ResourceUtils.getLabel("meeting_schedule.join"));
			
			clickHandler = new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					// if mouse has been panned, don't process as a click
					if (mouseDrag)
						return;
					
					joinMeeting(detail);
				}
			};
		} else if (detail.isForDownload()) {
			button.setColors(SWTResourceManager.getColor(229, 116, 1), SWTResourceManager
					.getColor(SWT.COLOR_BLACK));
			button.setText(ResourceUtils.getLabel("meeting_schedule.download"));
			
			clickHandler = new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					// if mouse has been panned, don't process as a click
					if (mouseDrag)
						return;
					
					viewSchedList(detail, true);
				}
			};
		} else {
			button.setText(ResourceUtils.getLabel("meeting_schedule.view"));
			button.setColors(EIMConstants.WHITE,
					SWTResourceManager.getColor(SWT.COLOR_BLACK));
		}
		// The handler is added before addScrollListeners, so SWT runs it first and it sees
		// mouseDrag before the scroll mouseUp clears it.
		button.addMouseListener(clickHandler);
		button.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		addScrollListeners(button, true);
		
		// The title reacts to clicks the same way as the button.
		meetingTitle.addMouseListener(clickHandler);
		meetingTitle.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		addScrollListeners(meetingTitle, true);
	}

	/**
	 * Row button with a fixed 75 by 24 pixel size, centred in its cell.
	 */
	private AnywherePadButton addButtonCell(Composite parent) {
		final AnywherePadButton button = new AnywherePadSolidButton(parent,
				SWT.TRANSPARENT);
		
		button.setInnerMarginHeight(2);
		button.setInnerMarginWidth(10);
		button.setRoundedCorners(true);
		button.setBorderWidth(1);
		button.setFont(UiUtils.getRegButtonFont());
		
		GridData data = UiUtils.createGridData(75, 24, false, false);
		data.horizontalAlignment = SWT.CENTER;
		data.verticalAlignment = SWT.CENTER;
		
		button.setLayoutData(data);

		return button;
	}

	/**
	 * A 1-pixel-high coloured bar; header true uses the list width, false the narrower content
	 * width.
	 */
	private void addSeparator(Composite parent, boolean header) {
		Composite separator = new Composite(parent, SWT.NONE);
		separator.setBackground(SWTResourceManager.getColor(49, 67, 81));
		separator.setForeground(SWTResourceManager.getColor(49, 67, 81));
		separator.setLayoutData(UiUtils.createGridData(
				header ? SEPARATOR_WIDTH_HEADER : SEPARATOR_WIDTH_CONTENT, 1,
				false, false));
		addScrollListeners(separator, false);
	}

	/**
	 * Message line whose 13-pixel left margin matches the section headers.
	 */
	private void addLabelCell(Composite parent, String label) {
		CLabel clabel = new CLabel(parent, SWT.NONE);
		clabel.setFont(UiUtils.getRegFont());
		clabel.setText(label);
		clabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		clabel.setLeftMargin(13);
		clabel.setTopMargin(5);

		addScrollListeners(clabel, false);
	}

	/**
	 * Empty full-width strip of the given height that still pans on drag.
	 */
	private void addSpacer(int height) {
		Composite cmpDummy = new Composite(this, SWT.NONE);
		cmpDummy
				.setLayoutData(UiUtils.createGridData(0, height,
						true, false));

		addScrollListeners(cmpDummy, false);
	}

	// -------------------------------------------------------

	private void addScrollListeners(final Control c, final boolean clickable) {
		// Attaches press, release and move listeners to c that make drag panning work, using the
		// shared mouse fields.
		c.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Only the left button (1) starts tracking; other buttons clear mouseDown, so
				// their release does nothing here.
				mouseDown = (e.button == 1);
				if (mouseDown) {
					mouseX = e.x;
					mouseY = e.y;
				}
			}

			public void mouseUp(MouseEvent e) {
				// Release ends the gesture and restores the hand cursor for clickable controls, or
				// the default cursor for others.
				if (mouseDown) {
					mouseDown = false;
					mouseDrag = false;
					if (clickable) {
						c.setCursor(SWTResourceManager
								.getCursor(SWT.CURSOR_HAND));
					} else {
						c.setCursor(null);
					}
				}
			}
		});
		c.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(final MouseEvent e) {
				// The move is handled through SWTUtils.execute; e is final, so the runnable reads
				// this event's coordinates.
				SWTUtils.execute(new Runnable() {
					public void run() {
						if (mouseDown) {
							// The squared distance avoids a square root: with threshold 10 the
							// limit is 100, so a move of 6 by 8 (100) still counts as a click
							// while 7 by 8 (113) pans.
							int moveMagnitude = ((e.x - mouseX) * (e.x - mouseX))
									+ ((e.y - mouseY) * (e.y - mouseY));
							// small movements still count as a click,
							// larger ones start panning the list
							if (moveMagnitude <= (MOUSE_CLICK_MOVE_THRESHOLD * MOUSE_CLICK_MOVE_THRESHOLD))
								return;

							mouseDrag = true;
							// Needs the list's parent to be a ScrolledComposite; the cast fails
							// otherwise.
							ScrolledComposite parent = (ScrolledComposite) getParent();

							Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT);
							// The pan cursor appears only when the content is taller than the
							// visible area.
							if (size.y > parent.getClientArea().height) {
								c.setCursor(PAN_CURSOR);
							}
							Point p = parent.getOrigin();
							// Dragging up 20 pixels from the press point raises origin y by 20,
							// scrolling the content with the pointer; mouseY is not updated, so
							// the offset is measured from where the press began.
							p.y += mouseY - e.y;
							parent.setOrigin(p);
						}
					}
				}, true);
			}
		});
	}
}
