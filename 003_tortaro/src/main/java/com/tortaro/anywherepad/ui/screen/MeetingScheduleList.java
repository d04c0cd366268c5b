/*
 * Builds a one-column list of scheduled meetings when constructed. The list comes from the server
 * behind a progress dialog and is saved to the local database; when the server gives nothing or
 * throws, it is read back from that database. Meetings are walked from last to first, with a date
 * header inserted whenever the day changes from the previous row. Each row has a download icon if
 * the file is missing, plus the title, time and a view button. Clicking a row opens
 * MeetingScheduleDetailCont in the menu area. The ViewMeetingUtils flag can instead open one
 * meeting directly or report it as not found.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.MeetingScheduleThread;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.utils.ResourceUtils;
import com.snapps.swt.SquareButton;

import java.util.ArrayList;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Meeting Schedule List
 *
 */

public class MeetingScheduleList extends Composite {

	/**
	 * Resource key for the progress text shown while the schedule is fetched.
	 */
	private static final String RETRIEVE_PROGRESS = "progressbar.retrieve_mtg_sched";	
	    
	public MeetingScheduleList(Composite parent, int style) {
		// The style argument is not passed on; the composite is always created with SWT.NONE.
		super(parent, SWT.NONE);
		
		setBackgroundMode(SWT.INHERIT_DEFAULT);
    	setBackground(SWTUtils.getBackgroundColor());
    	
		setBounds(1, 1, 300, 200);
		
		// One equal-width column stacks headers, rows and the separator vertically.
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0; //to ensure its background image is aligned properly
		gridLayout.verticalSpacing = 0; //to ensure its background image is aligned properly
		gridLayout.horizontalSpacing = 0; //to ensure its background image is aligned properly
		setLayout(gridLayout);
		
		int meetingCount = 0;
		
		// A null list is counted as zero meetings, so the empty-list label is shown.
		MeetingList list = retrieveMeetingSchedList();
        
         // Create "No Meetings" indicator
		if (list != null)
            meetingCount = list.getMeetings().size();
        
		if (meetingCount == 0) { // if no meetings found		    
        	Label lblNoMeeting = new Label(this, SWT.NONE);
        	lblNoMeeting.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    		lblNoMeeting.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
    		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    		gd_lblNewLabel.widthHint = 339;
			lblNoMeeting.setLayoutData(gd_lblNewLabel);
        	lblNoMeeting.setText(Labels.meeting_schedule_no_meeting.getLabel());
        	
        } else {
            // Add each meeting item into the list
            if (list != null) {
                Date prevMeetingDate = null;
                Date currentDate = MeetingUtils.truncateDate(new Date());
                
                // The login user's id string is parsed as an Integer and widened to long; a
                // non-numeric id throws NumberFormatException.
                long currUserId = Integer.valueOf(AnywherePadEngine.getLoginUser().getUserId());
                
                ArrayList<RemoteMeetingDetails> meetings = list.getMeetings();
                
                // Walks from the last meeting to the first. A header appears only when the day
                // differs from the previous row, so days A, A, B give two headers, while A, B, A
                // give three.
                for (int i = meetingCount - 1; i > -1; i--) {
                    final RemoteMeetingDetails meeting = meetings.get(i);
                    
                    // When a particular meeting is requested and found, the flag is cleared so
                    // this happens once, its details open, and the constructor returns before
                    // adding more rows or the separator.
                    if (ViewMeetingUtils.isEnabled() && meeting.getId().equals(ViewMeetingUtils.getMeetingId())) {
                        ViewMeetingUtils.setEnabled(false);
                        viewSchedList(meeting);
                        return;
                    }
                    
                    // The schedule is an epoch-millisecond string; both the row time and the day
                    // comparison derive from it.
                    Date meetingDate = new Date(Long.parseLong(meeting.getSchedule()));
                    Date meetingDateTrunc = MeetingUtils.truncateDate(meetingDate);
                    //change in date, a new date header needs to be shown
                    if (prevMeetingDate == null || meetingDateTrunc.getTime() != prevMeetingDate.getTime()) {
                        addDateHeader(this, meetingDateTrunc, currentDate);
                    }
                    addMeetingItemCanvas(this, list.getServerId(), meeting, meetingDate, currUserId);
                    prevMeetingDate = meetingDateTrunc;
                }
            } 
            
            // A flag still set after the loop means the requested meeting was not in the list.
            if (ViewMeetingUtils.isEnabled()) {
                ViewMeetingUtils.setEnabled(false);
                SWTUtils.displaySWTError("err_meeting_sched_not_found", "meeting_sched");
            }
            
            // Add separator for last item
            Canvas canvas = new Canvas(this, SWT.NONE);
            // A 1 px image strip closes off the last row.
            canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));
            GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
            gd_canvas.heightHint = 1;
            gd_canvas.widthHint = 335;
        	canvas.setLayoutData(gd_canvas);
        }
	}

    /**
     * Builds one 335x50 row; its children use absolute bounds because the canvas has no layout.
     */
    private void addMeetingItemCanvas(Composite parent, String aServerId, RemoteMeetingDetails meetingInfo, Date meetingDate, long currUserId) {
        final RemoteMeetingDetails rm = meetingInfo;
        String title = rm.getTitle();
        

        Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));
		canvas.setBackground(SWTUtils.getBackgroundColor());
		GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_canvas.heightHint = 50;
		gd_canvas.widthHint = 335;
		canvas.setLayoutData(gd_canvas);
    	
        final CLabel lblNewLabel_1 = new CLabel(canvas, SWT.NONE);
    	// The download icon appears only when the meeting's file is not already downloaded for
    	// this server and user.
    	if (!MeetingUtils.isFileDownloaded(aServerId, meetingInfo, currUserId)) {
    		lblNewLabel_1.setImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/icon_download.png"));
    	}
    	lblNewLabel_1.setBounds(0, 2, 40, 45);
    	lblNewLabel_1.setText("");
    	
    	CLabel lblDescription = new CLabel(canvas, SWT.NONE);
    	lblDescription.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
    	lblDescription.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    	lblDescription.setBounds(43, 6, 225, 17);
    	lblDescription.setText(UiUtils.escapeDisp(title));
    	
    	String schedule = MeetingUtils.getFormattedDate(meetingDate, null, true);
    	
    	final Label lblDateHosted = new Label(canvas, SWT.NONE);
    	lblDateHosted.setForeground(SWTResourceManager.getColor(123, 140, 171));
    	lblDateHosted.setBounds(46, 25, 225, 13);
    	lblDateHosted.setText(schedule);
    	
        AnywherePadButton btnView = SWTUtils.getImageButton(canvas);
        btnView.setText("");
        // The image path comes from a resource label rather than a fixed path.
        btnView.setBackgroundImage(SWTResourceManager.getImage(this.getClass(), ResourceUtils.getLabel("image.view")));
        btnView.setBackgroundImageStyle(SquareButton.BG_IMAGE_CENTER);
        btnView.setBounds(270, 6, 65, 40);
        btnView.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                viewSchedList(rm);
            }
        });
        
        // Makes the icon, title and time clickable, not just the view button.
        addControlMouseListener(rm,canvas,lblNewLabel_1,lblDescription,lblDateHosted);
    }
    
    /**
     * Adds a 30 px day header; currentDate is passed so the formatted text can be relative to
     * today.
     */
    private void addDateHeader(Composite parent, Date meetingDate, Date currentDate) {
        Canvas canvas = new Canvas(parent, SWT.NONE);
        canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));
        GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_canvas.heightHint = 30;
        gd_canvas.widthHint = 335;
        canvas.setLayoutData(gd_canvas);

        Label lblDescription = new Label(canvas, SWT.NONE);
        lblDescription.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
        lblDescription.setForeground(SWTResourceManager.getColor(123, 140, 171));
        lblDescription.setBounds(2, 6, 335, 18);
        lblDescription.setText(MeetingUtils.getFormattedDate(meetingDate, currentDate, false));
    }
    
	/**
	 * Runs under a loading progress dialog on a new thread; the widget work inside goes through
	 * SWTUtils.execute. Focus is given to the new screen's scroll area.
	 */
	public void viewSchedList(final RemoteMeetingDetails rm) {
	    AnywherePadProgressBar.launch(new Thread(){
	        @Override
	        public void run() {
	            SWTUtils.execute(new Runnable() {
	                public void run() {
	                    MeetingScheduleDetailCont mtgSched = new MeetingScheduleDetailCont(rm, MainMenuPad.getMenuContent(), 0);
	                    MainMenuPad.getMenuLayout().topControl = mtgSched;
	                    MainMenuPad.getMenuContent().layout();
	                    mtgSched.getScrolledComp().forceFocus();
                    }
	            }, false);
	        }
	    }, Messages.gen_loading_title.getMessage());
    }

    /**
     * Null controls are skipped; a mouse-up on any remaining control opens the same meeting.
     */
    private void addControlMouseListener(final RemoteMeetingDetails rm, Control ... controls){
        for(Control c: controls){
            if(c!=null){
                c.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseUp(MouseEvent e) {
                        viewSchedList(rm);
                    }
                });
            }
        }
    }
    
    private MeetingList retrieveMeetingSchedList() {
        MeetingList mtgList = null;
        try {
            MeetingScheduleThread mst = new MeetingScheduleThread();
            // The thread runs under the progress dialog, and its result is read afterwards.
            AnywherePadProgressBar.launch(mst, ResourceUtils.getMessage(RETRIEVE_PROGRESS));
            mtgList = mst.getMtgSchedule();
            
            //no mtg list data, offline mode
            if (mtgList == null) {
                // A null result is treated as offline, so the cached database copy is used.
                mtgList = DBUtils.retrieveMtgListFromDb();
            } else {
                // A fresh list replaces the cached copy for later offline use.
                DBUtils.saveMtgListToDb(mtgList);
            }
        } catch (Exception e) {
            SWTUtils.logError(e);
            e.printStackTrace();
            
            SWTUtils.logInfo("Offline retrieve meeting list");
            // Any failure also falls back to the cached database copy.
            mtgList = DBUtils.retrieveMtgListFromDb();
        }
        return mtgList;
    }

}
