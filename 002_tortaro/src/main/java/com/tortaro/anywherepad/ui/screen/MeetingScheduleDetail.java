/*
 * Builds a read-only, scrollable-style summary panel for one scheduled meeting: title, date,
 * duration, venue, company and type, status, description, organisers, commentary, grouped
 * attendees and a timed agenda with linked files. The constructor appends every row to a
 * single-column TableWrapLayout in a fixed order, so the order of the add calls is the visual
 * order. The small add helpers each create one child row, while addAgendaSection and
 * addFilesSection build three-column grid rows inside a row canvas. Clicking a viewable file may
 * first offer to refresh the meeting from the portal, then opens the document for its agenda item.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.FileIconUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingScheduleDetail extends Composite {

	/**
	 * Prefix for the privacy label key; the meeting's private indicator is appended to it to
	 * choose which resource label to show.
	 */
	private static final String MEETING_TYPE = "meeting_schedule.type_";
	
	/**
	 * Row height passed by the no-argument createCanvas used for organiser, attendee and agenda
	 * rows.
	 */
	private final int CANVAS_HEIGHT = 18;
	private final int SMALL_SPACING_HEIGHT = 6;
	private final int BIG_SPACING_HEIGHT = 24;
	private final int FONT_SIZE_TITLE = 16;
	private final int FONT_SIZE_HEADER = 14;
	private final int FONT_SIZE_CONTENT = 12;
	private final int TABLE_INDENT = 15;
	
	/**
	 * Upper and lower bounds, in pixels, for the agenda item-number column; see
	 * getAgendaItemWidth.
	 */
	private static final int MAX_AGENDA_DISPLAY_ITEM_WIDTH = 100;
	private static final int MIN_AGENDA_DISPLAY_ITEM_WIDTH = 30;
	
	/**
	 * The style argument is not passed on; the composite is always created with SWT.NONE, and all
	 * content is built eagerly from the given details here.
	 */
	public MeetingScheduleDetail(Composite parent, int style, final RemoteMeetingDetails details) {
		super(parent, SWT.NONE);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		setLayoutData(UiUtils.createGridData(0, 0, true, true));

		// TableWrapLayout defaults to one column, so every label, canvas and spacer below takes a
		// full-width row of its own.
		TableWrapLayout twlMain = new TableWrapLayout();
		twlMain.leftMargin = 60;
		twlMain.verticalSpacing = 2;
		setLayout(twlMain);

		Label header = addTitle(details.getTitle());
		header.setForeground(SWTUtils.getSelectedColor());
		
		String sched = MeetingUtils.getFormattedDate(details,true);
		addTextSection(this, sched);
		if(!StringUtils.isEmpty(details.getFormattedDuration()))
			addTextSection(this, ResourceUtils.getLabel("meeting_schedule.duration") + details.getFormattedDuration());

		// Falls back to the no-venue label when the escaped venue is empty.
		addTextSection(this, StringUtils.defaultIfEmpty(UiUtils.escapeDisp(details.getVenue()), ResourceUtils.getLabel("meeting_schedule.no_venue")));
		
		// Company and type form one line: "company - type" when both exist, the company alone, or
		// the type alone. The company lookup runs even without an id, but its result is only used
		// when the id is non-empty.
		boolean hasCompany = !StringUtils.isEmpty(details.getCompanyId());
		boolean hasType = !StringUtils.isEmpty(details.getMeetingType());
		CompanyDetails company = AnywherePadEngine.getSysparCompanyDetailsByCompanyId(details.getCompanyId());
		if(company != null && hasCompany && hasType) {
			addTextSection(this, UiUtils.escapeDisp(company.getName()+" - "+ details.getMeetingType()));
		} else if(company != null && hasCompany) {
			addTextSection(this, UiUtils.escapeDisp(company.getName()));
		} else if(hasType) {
			addTextSection(this, UiUtils.escapeDisp(details.getMeetingType()));
		}
		addTextSection(this, ResourceUtils.getLabel(MEETING_TYPE+details.getPrivateInd()));
		
		addBigSpacing();
		
		// Unpublished meetings get an extra green status line and its own spacer.
		if (RemoteMeetingDetails.STATUS_UNPUBLISHED.equals(details.getStatus())) {
			Label lUnpub = addTextSection(this, ResourceUtils.getLabel("meeting_schedule.unpublished"));
			lUnpub.setForeground(SWTResourceManager.getColor(99, 198, 51));
			
			addBigSpacing();
		}
			
		if(!StringUtils.isEmpty(details.getPurpose())){
			
			addHeader(ResourceUtils.getLabel("viewer.agenda.description"));
			
			addTextSection(this, UiUtils.escapeDisp(details.getPurpose()));
		
			addBigSpacing();
		}
		
		addHeader(Labels.meeting_schedule_organisers.getLabel());
	
		// A null or empty organiser list shows the no-organisers label instead.
		if(details.getOrganisers() != null && details.getOrganisers().size() > 0){
			// Sorts by numeric item number. If the first item number is null, or either value
			// fails to parse, the pair compares as equal and the error is only printed.
			Collections.sort(details.getOrganisers(),new Comparator<OrganiserDetails>() {
				@Override
				public int compare(OrganiserDetails o1, OrganiserDetails o2) {
					int result = 0;
					if(o1.getItemNo()!=null){
						try{
							Integer itemNo1 = Integer.valueOf(o1.getItemNo());
							Integer itemNo2 = Integer.valueOf(o2.getItemNo());
							result = itemNo1.compareTo(itemNo2);
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					return result;
				}
			});	
			
			for(OrganiserDetails organiser : details.getOrganisers()){
				addOrganiserSection(this, organiser);
			}
		}else{
			addTextSection(this, Labels.meeting_schedule_no_organisers.getLabel());
		}
		
		addBigSpacing();
		
		if(!StringUtils.isEmpty(details.getCommentary())){
			
			addHeader(ResourceUtils.getLabel("viewer.agenda.commentary"));
		
			addTextSection(this, UiUtils.escapeDisp(details.getCommentary()));
		
			addBigSpacing();
		}
		
		// Starts as the empty group, so attendees with no group at the head of the sorted list get
		// no sub-header.
		String oldGroup = "";
		
		addHeader(Labels.meeting_schedule_attendees.getLabel());
		if(details.getAttendees().size() >0){
		
			// Unlike the organiser sort, this comparator expects every item number to parse as an
			// integer; a null or non-numeric value makes Integer.valueOf throw out of the sort.
			Collections.sort(details.getAttendees(),new Comparator<AttendeeDetails>() {
				public int compare(AttendeeDetails o1, AttendeeDetails o2) {					
					return Integer.valueOf(o1.getItemNo()).compareTo(Integer.valueOf(o2.getItemNo()));										
				}
			});
		
			boolean hasGroups = false;
			for(AttendeeDetails attendee : details.getAttendees()){
				String newGroup = attendee.getGroup();
				// To separate attendees with no groups from those with groups
				newGroup = newGroup == null? "" : newGroup ;
				
				// A sub-header is added only where the group changes. Example: groups null,
				// "Board", "Board", null give no header for the first, a "Board" header for the
				// next two, and an other-participants header for the last, because hasGroups is by
				// then true.
				if(!StringUtils.equals(oldGroup, newGroup)){
					addSmallSpacing();	
					if(hasGroups && StringUtils.isBlank(newGroup))
						addSubHeader(Labels.meeting_schedule_other_participants.getLabel());
					else
						addSubHeader(attendee.getGroup());
					hasGroups = true;
				}
					oldGroup = newGroup;
					
					addAttendeeSection(this, attendee);
			}
		}else{
			addTextSection(this, Labels.meeting_schedule_no_attendees.getLabel());
		}
		
		addBigSpacing();
		
		addHeader(Labels.meeting_schedule_agenda.getLabel());
		
		// Agendas are sorted before the times are computed, because each start time depends on the
		// durations of the items before it.
		if(details.getAgendas().size() >0){
						
			Collections.sort(details.getAgendas(),new Comparator<AgendaDetails>() {
				public int compare(AgendaDetails o1, AgendaDetails o2) {					
					return Integer.valueOf(o1.getItemNo()).compareTo(Integer.valueOf(o2.getItemNo()));										
				}
			});
			
			// Running clock that starts at the meeting's local-time schedule.
			Calendar cal = Calendar.getInstance();	
			cal.setTime(details.getLocalTimezoneSchedule());
			// Computed once so every agenda row uses the same item-number column width and the
			// columns line up.
			int agendaItemWidth = getAgendaItemWidth(details.getAgendas());
			
			
			for(AgendaDetails agenda : details.getAgendas()){
				
				String startTime = "";
				
				// Only items with a duration show a start time and move the clock on. Example: a
				// meeting at 9:00 with durations of 30 and 15 minutes shows 9:00 and 9:30; an item
				// without a duration in between shows no time and leaves the clock at 9:30.
				if(!StringUtils.isBlank(agenda.getDuration())) {
					startTime = OwlPadMiscUtils.getTimeString(cal.getTime());
					cal = OwlPadMiscUtils.addDurationToCalendar(agenda.getDuration(), cal);
				}
								
				addAgendaSection(this, agenda, details, startTime, agendaItemWidth);
			}		
		}else{
			addTextSection(this, Labels.meeting_schedule_no_agenda.getLabel());
		}		
	}
	
	/**
	 * Largest bold white line at the top. It returns the label so the caller can recolour it.
	 */
	private Label addTitle(String title) {
			
		Label lblTitle = new Label(this, SWT.WRAP);
		lblTitle.setText(UiUtils.escapeDisp(title));
		lblTitle.setFont(UiUtils.getFont(FONT_SIZE_TITLE, SWT.BOLD));
		lblTitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		lblTitle.setLayoutData(twdHeader);
		
		return lblTitle;		
	}
	
	/**
	 * Bold white section heading, one size below the title.
	 */
	private Label addHeader(String title) {
		
		Label lblHeader = new Label(this, SWT.WRAP);
		lblHeader.setText(UiUtils.escapeDisp(title));
		lblHeader.setFont(UiUtils.getFont(FONT_SIZE_HEADER, SWT.BOLD));
		lblHeader.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		lblHeader.setLayoutData(twdHeader);
		
		return lblHeader;		
	}	
	
	/**
	 * Bold white group heading at content size, used for attendee groups. The title is escaped
	 * here, so callers pass raw group names.
	 */
	private Label addSubHeader(String title) {
		
		Label lblSubHeader = new Label(this, SWT.WRAP);
		lblSubHeader.setText(UiUtils.escapeDisp(title));
		lblSubHeader.setFont(UiUtils.getFont(FONT_SIZE_CONTENT, SWT.BOLD));
		lblSubHeader.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		lblSubHeader.setLayoutData(twdHeader);
		
		return lblSubHeader;		
	}	
	
	/**
	 * Each call appends a new full-width canvas row to this composite; callers give it a layout
	 * and fill it with their own labels.
	 */
	private Canvas createCanvas() {
		return createCanvas(CANVAS_HEIGHT);
	}
	
	private Canvas createCanvas(int height) {
		Canvas canvas = new Canvas(this, SWT.WRAP);
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		canvas.setLayoutData(twdHeader);
		return canvas;
	}
	
	/**
	 * Small gap used between attendee groups.
	 */
	private void addSmallSpacing() {
		addSpacing(SMALL_SPACING_HEIGHT);
	}
	
	private void addBigSpacing() {
		addSpacing(BIG_SPACING_HEIGHT);
	}
	
	/**
	 * Empty canvas whose only role is to reserve vertical space through its height hint.
	 */
	private void addSpacing(int spacingHeight) {
		Canvas spacingCanvas = new Canvas(this,SWT.NONE);
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		twdHeader.heightHint = spacingHeight;
		spacingCanvas.setLayoutData(twdHeader);
	}
	
	/**
	 * The parent argument is unused; the row is always added to this composite. A name stored as
	 * the literal text "null" is replaced by the login id.
	 */
	private void addOrganiserSection(Composite parent, OrganiserDetails organiser) {
		Canvas cont = createCanvas();
		cont.setLayout(new FillLayout());
		Label itemNo = new Label(cont, SWT.WRAP);
		itemNo.setText(UiUtils.escapeDisp("null".equals(organiser.getName())?organiser.getLoginId():organiser.getName()));
		itemNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		itemNo.setFont(UiUtils.getRegFont());
	}	
	
	/**
	 * Shows the display name followed by the role suffix from getDisplayRole, for example "Name
	 * (Chair)".
	 */
	private void addAttendeeSection(Composite parent, AttendeeDetails attendee){
		Canvas cont = createCanvas();
		cont.setLayout(new FillLayout());
		Label name = new Label(cont, SWT.WRAP);
		String text = MeetingUtils.getDisplayName(attendee) + getDisplayRole(attendee.getRole());
		name.setText(text);
		name.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		name.setFont(UiUtils.getRegFont());
	}
	
	/**
	 * Blank roles and the default "Participant" role add nothing; any other role is escaped and
	 * wrapped in parentheses with a leading space.
	 */
	private String getDisplayRole(String role){
		String result = "";
		if(!StringUtils.isBlank(role) && !StringUtils.equals(role, "Participant")){
			result = " (" + UiUtils.escapeDisp(role) + ")";
		}
		return result;
	}
	
	/**
	 * Builds a three-column grid: item number, then title with optional presenter, then start
	 * time. Each file of the agenda then adds one more row of three cells in the same grid.
	 */
	private void addAgendaSection(Composite parent, AgendaDetails agenda, final RemoteMeetingDetails details, String startTime, int agendaItemWidth) {
		Canvas cont = createCanvas();
		GridLayout gLayout = UiUtils.createGridLayout(3);
		gLayout.marginHeight = 10;
		cont.setLayout(gLayout);
		Label itemNo = new Label(cont, SWT.NONE);
		itemNo.setFont(UiUtils.getRegFont());
		
		//Perform truncation of the agenda item number if required.
		GC gc = new GC(itemNo);
		String displayedItemNo = agenda.getDisplayedItemNo();

		// Only numbers wider than the shared column are cut from the right. The column gets 5
		// extra pixels so an untruncated number of exactly that width still fits.
		if(UiUtils.getStringWidth(displayedItemNo, UiUtils.getRegFont()) > agendaItemWidth)
			displayedItemNo = UiUtils.truncateString(displayedItemNo, gc, agendaItemWidth, UiUtils.TruncateDirection.TRUNCATE_RIGHT);
		gc.dispose();
			
		GridData gdItemNo = UiUtils.createGridData(agendaItemWidth + 5, 0, false, false);
		
		itemNo.setText(displayedItemNo);
		itemNo.setLayoutData(gdItemNo);
		itemNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		Composite title = new Composite(cont, SWT.NONE);
		GridLayout gLayoutTitle = UiUtils.createGridLayout(1);
		title.setLayout(gLayoutTitle);
		GridData gdTitle = UiUtils.createGridData(0, 0, true, true);
		title.setLayoutData(gdTitle);
		
		GridData gdName = UiUtils.createGridData(0, 0, true, true);
		Label name = new Label(title, SWT.WRAP);
		name.setText(UiUtils.escapeDisp(agenda.getTitle()));
		name.setFont(UiUtils.getRegFont());
		name.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		name.setLayoutData(gdName);
		
		// The presenter is found by lead presenter id among the meeting's attendees. The
		// "presented by" line appears only when a non-blank name comes back.
		String agendaPresenterName = UiUtils.escapeDisp(ViewMeetingUtils.getAgendaPresenterName(agenda.getLeadPresenterId(), details.getAttendees()));
		if(!StringUtils.isBlank(agendaPresenterName)) {
			GridData gdPresenter = UiUtils.createGridData(0, 0, true, true);
		
			Label presenter = new Label(title, SWT.WRAP);
			presenter.setText(Labels.presented_by.getLabel()+ agendaPresenterName );
			presenter.setFont(UiUtils.getRegFont());
			presenter.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
			presenter.setLayoutData(gdPresenter);
		}
		
		// Fixed 80-pixel centred column. It stays blank for items without a duration, because
		// startTime is then empty.
		GridData gdTime = UiUtils.createGridData(80, 0, false, false);
		Label timeLabel = new Label(cont, SWT.WRAP);
		timeLabel.setLayoutData(gdTime);
		
		timeLabel.setAlignment(SWT.CENTER);		
		timeLabel.setText(startTime);		
		timeLabel.setFont(UiUtils.getRegFont());
		timeLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				
		for(final FileDetails file : agenda.getFiles()) {
			addFilesSection(cont, file, details, agenda);
		}				
	}
	
	/**
	 * Adds three cells to the agenda grid: a 40-pixel blank spacer, an icon and name pair, and an
	 * 80-pixel blank end cell. Each cell is indented so the file rows sit below the agenda title
	 * row.
	 */
	private void addFilesSection(Composite parent, final FileDetails file, final RemoteMeetingDetails details, final AgendaDetails agenda) {
		Label startContainer = new Label(parent, SWT.NONE);
		GridData gdStart = UiUtils.createGridData(40, 0, false, false);
		gdStart.verticalIndent = TABLE_INDENT;
		startContainer.setText("");
		startContainer.setLayoutData(gdStart);
			
		Composite title = new Composite(parent, SWT.NONE);
		GridLayout gLayoutTitle = UiUtils.createGridLayout(2);
		title.setLayout(gLayoutTitle);
		GridData gdTitle = UiUtils.createGridData(0, 0, true, true);
		gdTitle.verticalIndent = TABLE_INDENT;
		title.setLayoutData(gdTitle);
		
		GridData gdIcon = UiUtils.createGridData(20, 20, false, false);
		Label icon = new Label(title, SWT.WRAP);
		
		String docName = UiUtils.escapeDisp(file.getName());
		Color color = SWTUtils.getSelectedColor();				
		
		// The icon is chosen from the escaped file name at 20x20. The leading slash makes the
		// resource path start at the class-path root, not at this class's package.
		String fileIconPath = FileIconUtils.getFileIconPath(docName, "inMeeting", 20, 20);
		
		icon.setImage(SWTResourceManager.getImage(MeetingScheduleDetail.class, "/"+fileIconPath));
		icon.setLayoutData(gdIcon);		
			
		// File permission control: restricted files are shown without a link.
		boolean canViewFile = file.currentUserCanViewFile(details.getOrganisers());
		
		// Restricted files show only the restricted label in white. They get no hand cursor and no
		// click handler, so the name is never revealed or opened.
		if(!canViewFile) {
			docName = ResourceUtils.getLabel("viewer.agenda.restricted_paren");
			color = SWTResourceManager.getColor(SWT.COLOR_WHITE);				
		}
		
		GridData gdName = UiUtils.createGridData(0, 0, true, true);
		Label name = new Label(title, SWT.WRAP);		
		name.setText(docName);
		name.setFont(UiUtils.getRegFont());
		name.setLayoutData(gdName);
		name.setForeground(color);
			
		if(canViewFile) {
			name.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
			
			name.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseUp(MouseEvent e) {					
				}
				
				@Override
				public void mouseDown(MouseEvent e) {
					RemoteMeetingDetails mtgDetails = details;					
					if (MeetingUtils.checkForMeetingUpdatesFromPortal(details.getId()) && MeetingUtils.shouldPromptForMeetingUpdate()) {
						
						// 1: update later, 2: update now
						int update = MeetingUtils.showUpdateMeetingDialog();
					   
						// Choosing "update later" closes the dialog without opening the document.
						if (update == 1)	{
							return;
						} else if (update == 2) {
							// The document opens only if the update succeeds, and then from the
							// meeting just reloaded from the database. Any other dialog result
							// opens the details this screen was built with.
							if (MeetingUtils.updateMeetingFromPortal(details.getId())) {								
								mtgDetails = DBUtils.retrieveMeetingFromDb(details.getId());					
								MeetingUtils.openMeetingDocs(mtgDetails, file.getDocId(), Integer.parseInt(agenda.getItemNo()));
							}
						} else {
							MeetingUtils.openMeetingDocs(mtgDetails, file.getDocId(), Integer.parseInt(agenda.getItemNo()));
						}
					} else {
						// With no pending update, the meeting is still reloaded from the database
						// before opening. Every path parses the agenda item number as an integer.
						mtgDetails = DBUtils.retrieveMeetingFromDb(details.getId());
						MeetingUtils.openMeetingDocs(mtgDetails, file.getDocId(), Integer.parseInt(agenda.getItemNo()));						
					}				
				}
					
				@Override
				public void mouseDoubleClick(MouseEvent e) {					
				}
			});
		}			
			
		GridData gdEnd = UiUtils.createGridData(80, 0, false, false);
		gdEnd.verticalIndent = TABLE_INDENT;
		Label endContainer = new Label(parent, SWT.WRAP);
		endContainer.setLayoutData(gdEnd);
		endContainer.setAlignment(SWT.RIGHT);
	}

	/**
	 * Plain white wrapping line. The text is set as given, so callers escape user-entered values
	 * before passing them.
	 */
	private Label addTextSection(Composite parent, String text) {
		Label blankLabel = new Label(parent, SWT.WRAP);
		blankLabel.setFont(UiUtils.getRegFont());
		blankLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		blankLabel.setText(text);
		TableWrapData twdHeader = new TableWrapData(TableWrapData.FILL_GRAB);
		blankLabel.setLayoutData(twdHeader);
		return blankLabel;
	}
	
	/**
	 * Calculates the max pixel width of agenda item numbers. It caps the agenda
	 * item number width to a maximum value. 
	 * If the longest displayed agenda item's number is wider than the maximum set width,
	 * then the agenda item numbers will be truncated to fit the maximum width. Otherwise,
	 * they will not be truncated. 
	 * @param	agendas	Agendas array.
	 * @return	Maximum agenda item number width (pixels)
	 */
	private int getAgendaItemWidth(ArrayList<AgendaDetails> agendas) {
		// Start at the 30-pixel minimum and widen to the widest item number found, up to the cap.
		// Example: widths 25 and 48 give 48, while widths 48 and 130 give 100, returned as soon as
		// 130 is measured.
		int agendaItemWidth = MIN_AGENDA_DISPLAY_ITEM_WIDTH; //The minimum width for the agenda's display item number.
		String displayNum;
		int stringWidth;
		
		GC gc = new GC(this);
		gc.setFont(UiUtils.getRegFont());
		
		for(AgendaDetails agendaItem: agendas) {
			displayNum = agendaItem.getDisplayedItemNo();
			stringWidth	= UiUtils.getStringWidth(displayNum, gc);
			if(stringWidth > agendaItemWidth) {
				
				//If the default truncation width is exceeded, the string should be truncated.
				//So just return the maximum item string width.
				if(stringWidth > MAX_AGENDA_DISPLAY_ITEM_WIDTH) {
					// The GC is disposed before the early return too, so no path leaves the native
					// resource allocated.
					gc.dispose();
					return MAX_AGENDA_DISPLAY_ITEM_WIDTH;
				}
					
				agendaItemWidth = stringWidth;
			}
		}
		gc.dispose();
		
		return agendaItemWidth;
	}
}
