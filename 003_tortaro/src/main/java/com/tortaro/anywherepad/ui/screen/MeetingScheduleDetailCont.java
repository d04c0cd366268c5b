/*
 * Shows one scheduled meeting's details in a vertical scroll area, with buttons to go back to the
 * schedule list, open the meeting's documents, or start the meeting. Starting first asks the user
 * for a meeting type. The remote path asks the server for a meeting id behind a progress dialog
 * and then joins that meeting. The Wi-Fi path builds a MeetingHost, fills it from the details,
 * saves its info to user preferences, and joins as host. Button work is passed to
 * SWTUtils.execute, and setMeetingDetails depends on meetingHost having been assigned by
 * startWifiMeeting first.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.client.utils.StatusBean;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.MeetingTypeModal.MEETING_TYPE;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Meeting Schedule
 * 
 */

public class MeetingScheduleDetailCont extends MenuControlComposite {

	/**
	 * Holds the detail panel; it is also registered through setScrolledComp so MeetingScheduleList
	 * can give it focus after switching screens.
	 */
	private ScrolledComposite sc;
	private MeetingScheduleDetail detail;
	    
	/**
	 * Null until a Wi-Fi start creates a fresh host; each start replaces the previous one.
	 */
	private MeetingHost meetingHost;
	private UserPreference userPref = UserPreference.getInstance();
	
	public MeetingScheduleDetailCont(final RemoteMeetingDetails details, Composite parent, int style) {
	    super(parent, style);

	    setBackgroundMode(SWT.INHERIT_DEFAULT);
	    setBackground(SWTUtils.getBackgroundColor());
	    // With no layout, every child is placed by the absolute setBounds values below.
	    setLayout(null);
	    
	    AnywherePadButton btnBackToList = SWTUtils.getRegButton(this);
		btnBackToList.setText(Labels.meeting_schedule_back_to_list.getLabel());
		btnBackToList.setToolTipText(Labels.meeting_schedule_back_to_list.getLabel());
		btnBackToList.setBounds(10, 10, 100, 33);
		btnBackToList.setInnerMarginWidth(35);
		btnBackToList.setRoundedCorners(false);
		btnBackToList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) { 
				viewSchedList();
			}
		});
		
	    // Only a vertical bar is requested; with both expand flags set, the content fills the
	    // 365x400 area and scrolls once its minimum height (set in displayDetails) is larger.
	    sc = new ScrolledComposite(this, SWT.V_SCROLL );
	    sc.setExpandVertical(true);
	    sc.setExpandHorizontal(true);
	    sc.setBounds(2, 61, 365, 400);
	    
	    setScrolledComp(sc);
	    
	    AnywherePadButton btnOpenDocs = SWTUtils.getRegButton(this);
	    btnOpenDocs.setText(Labels.meeting_schedule_open_docs.getLabel());
	    btnOpenDocs.setToolTipText(Labels.meeting_schedule_open_docs.getLabel());
	    btnOpenDocs.setBounds(47, 467, 242, 33);
	    btnOpenDocs.setInnerMarginWidth(19);
	    btnOpenDocs.addSelectionListener(new SelectionAdapter() {
	        @Override
	        public void widgetSelected(SelectionEvent event) { 
	            SWTUtils.execute(new Runnable() {
	                public void run() {
	                    MeetingUtils.openMeetingDocs(details);
	                }
	            }, false);
	        }
	    });
	    
	    AnywherePadButton btnStart = SWTUtils.getRegButton(this);
	    btnStart.setText(Labels.meeting_schedule_start_meeting.getLabel());
	    btnStart.setToolTipText(Labels.meeting_schedule_start_meeting.getLabel());
	    btnStart.setBounds(47, 516, 242, 33);
	    btnStart.setInnerMarginWidth(45);
	    btnStart.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) { 
                SWTUtils.execute(new Runnable() {
                    public void run() {
                        createMeeting(details);
                    }
                }, false);
            }
        });
	    
	    // Runs last because it needs sc to exist as the parent of the detail panel.
	    displayDetails(details);
	}
	
	private void displayDetails(RemoteMeetingDetails meetingSched) {
	    detail = new MeetingScheduleDetail(sc, 0, meetingSched);

	    // The minimum size is the panel's preferred size, so a panel 600 px tall in the 400 px
	    // area gets a scrollbar.
	    sc.setMinSize(detail.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        sc.setContent(detail);
	}

	/**
	 * Run in thread
	 */
	public void viewSchedList() {
        SWTUtils.execute(new Runnable() {
            public void run() {
                MeetingSchedule mtgSched = new MeetingSchedule(MainMenuPad.getMenuContent(), 0);
                mtgSched.initControl();
                MainMenuPad.getMenuLayout().topControl = mtgSched;
                MainMenuPad.getMenuContent().layout();
            }
        }, false);
	}

	private void startMeeting(RemoteMeetingDetails details) {	    
	    // Any result other than ANYWHERE or WIFI, such as a dismissed dialog, leaves the method
	    // with no action.
	    MEETING_TYPE meetingType = MeetingTypeModal.select();
	    if (MEETING_TYPE.ANYWHERE == meetingType) {
	        // The offline check applies only to remote meetings, because the Wi-Fi path needs no
	        // server call.
	        if (AnywherePadEngine.isDmsOffline()) {
                SWTUtils.displayErrorMsgByKey("offline_mode.start_remote_meeting", "offline_mode.title");
                return;  
	        }
	        startRemoteMeeting(details);
	    } else if (MEETING_TYPE.WIFI == meetingType) {
	        startWifiMeeting(details);
	    }
	}

    /**
     * Precondition: meetingHost is non-null. A stored to-be-hosted id is reused, otherwise a
     * random id is made. The time is now, and the password is always cleared.
     */
    private void setMeetingDetails(RemoteMeetingDetails meetingSchedDetails){
        UserPreference userPref = UserPreference.getInstance();
        meetingHost.setHostUserName(AnywherePadAppUser.getInstance().getFullName());
        if(userPref.getToBeHostedMeetingId() == null){
            meetingHost.setRandomMeetingID();
        }else{ //should-be-hosted meeting
            meetingHost.setMeetingID(userPref.getToBeHostedMeetingId());
        }
        meetingHost.setMeetingSchedule(new Date());
        meetingHost.setMeetingType("H");
        meetingHost.setMeetingTitle(meetingSchedDetails.getTitle());
        meetingHost.setBroadcastType("WIFI");
        // Only the first file is attached; a null or empty list leaves the file and document id
        // unset, which is why startWifiMeeting checks getMeetingFile for null.
        if (meetingSchedDetails.getFiles() != null && meetingSchedDetails.getFiles().size() > 0) {
            FileDetails file = meetingSchedDetails.getFiles().get(0);
            meetingHost.setMeetingFile(BinderUtils.getDownloadedDocumentfile(file.getDocId(), file.getName()));
            meetingHost.setDocumentID(file.getDocId());
        }
        meetingHost.setPassword(null);
    }

    private void startRemoteMeeting(RemoteMeetingDetails details) {
        ErrorBean eb = new ErrorBean();
        // The server call is wrapped in a FutureTask so the progress bar can run it; eb is handed
        // over to collect any error details.
        final FutureTask<Object> startMeeting = new FutureTask<Object>(new Callable<Object>() {
            public Object call() {
                return DMSUtils.startMeeting(details.getId(), eb);
            }

        });
        String meetingId = null;
        try {
            // A StatusBean result carries the new meeting id in its status field.
            Object temp = AnywherePadProgressBar.launch(startMeeting, ResourceUtils
                .getMessage("meeting_schedule.host_meeting"));
            if (temp != null && temp instanceof StatusBean) {
                StatusBean res = (StatusBean) temp;
                meetingId = res.getStatus();
            } else {
                // Any other result is treated as an ErrorBean, and its code and message are copied
                // into eb for the message shown below.
                ErrorBean eb2 = (ErrorBean) temp;
                eb.populateError(eb2.getCode(), eb2.getMessage());
                meetingId = null;
            }
        } catch (Exception e) {
            SWTUtils.logError(e);
        }

        // An empty id means failure, including after a logged exception. A generic message is
        // shown when eb has no code, otherwise the server's cleaned message.
        if (StringUtils.isEmpty(meetingId)) {
            if (StringUtils.isEmpty(eb.getCode())) {
                SWTUtils.displayErrorMsgByKey("meeting_schedule.start_meeting_error",
                    "meeting_schedule.start_meeting_error.title");
            } else {
                SWTUtils.displayErrorMsg(eb.getCleanMessage(), ResourceUtils
                    .getMessage("meeting_schedule.start_meeting_error.title"));
            }
            return;
        }
        MeetingUtils.joinRemoteMeeting(meetingId);
    }
	
    /**
     * Order matters: the host is created and filled, then its info is saved to preferences, and
     * only then is the meeting joined.
     */
    private void startWifiMeeting(RemoteMeetingDetails details) {
        meetingHost = new MeetingHost();
        setMeetingDetails(details);
        
        userPref.setWillNotRejoinOrRehost(true);
        OwlPadServiceMeetingInfo meetingInfo = meetingHost.getMeetingInfo();
        
        userPref.setSavedHostedDocumentId(meetingInfo.getDocumentID());
        userPref.setSavedHostedMeetingId(meetingInfo.getMeetingId());
        userPref.setSavedHostedMeetingTitle(meetingInfo.getMeetingTitle());
        userPref.setSavedHostedMeetingSchedule(meetingInfo.getMeetingSchedule().getTime());
        
        if (meetingInfo.getMeetingFile() != null){
            userPref.setSavedHostedMeetingFile(meetingInfo.getMeetingFile().getAbsolutePath());
        }
                    
        userPref.setSavedHostedMeetingBroadcastType(meetingInfo.getBroadcastType());
        userPref.setSavedHostedMeetingPassword(meetingHost.getPassword());
                    
        // The hosted id and title are also stored as the joined and to-be-rejoined meeting,
        // starting at page 0.
        userPref.setSavedJoinedMeetingId(userPref.getSavedHostedMeetingId());
        userPref.setSavedJoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
                    
        userPref.setToBeRejoinedMeetingId(userPref.getSavedHostedMeetingId());
        userPref.setToBeRejoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
                    
        userPref.setSavedJoinedPage(0);
                    
        userPref.setJoinedNotExit(true);
                    
        //Save userpreference before joining meeting
        userPref.savePref();        
        
        // Runs after preferences are saved, so a cancelled progress dialog skips the join but
        // keeps the saved values. Joining uses the host's local address and port, so the host must
        // be set up first.
        if (AnywherePadProgressBar.isCancelProgress()) {
            return;
        }
        //was hosted before joining since local info is needed
        MeetingUtils.joinWifiMeeting(meetingHost.getMeetingInfo(), meetingHost.getLocalAddress(),
            meetingHost.getLocalPort(), details, true, meetingHost);
    }

	/**
	 * Only delegates to startMeeting.
	 */
	private void createMeeting(RemoteMeetingDetails details) {
		startMeeting(details);
	}
}
