/*
 * Shows one scheduled meeting's details in a scrolling panel, with back and refresh controls in
 * the title bar and a bottom bar offering join, start or open-documents actions. initControl
 * drives each load: initData picks the working record and whether a remote meeting is linked,
 * addButtons rebuilds the bar from that state, displayDetails swaps in a fresh detail widget, and
 * markMeetingAsRead saves the read flag. Starting a meeting asks for a meeting type, then either
 * has the DMS start a remote meeting or builds a local MeetingHost for Wi-Fi and saves preferences
 * for session restoration. The caller's category, group and company fields are handed back to the
 * list screen on return.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.client.utils.StatusBean;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.AccessRoleUtils;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;
import com.snapps.swt.SquareButton;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingScheduleDetailCont extends MenuControlComposite {
    private ScrolledComposite sc;
    /**
     * Current detail widget inside the scrolled composite; displayDetails disposes it and replaces
     * it on every load.
     */
    private MeetingScheduleDetail detail;
    /**
     * Created only in startWifiMeeting, which must run before setMeetingDetails because that
     * method writes into it without a null check.
     */
    private MeetingHost meetingHost;
    private UserPreference userPref = UserPreference.getInstance();

    /**
     * Remote meeting id found for this schedule in the meeting list by initData; null means no
     * remote meeting is linked.
     */
    private String remoteMeetingId;
    private String meetingSchedId;
    private boolean hasJoined;
    /**
     * True only when initData found a remote meeting id; addButtons then offers Join instead of
     * Start.
     */
    private boolean isRemoteMeeting;
    /**
     * True until the first displayDetails call, which sizes the scroll area from compContent
     * instead of the new detail widget.
     */
    private boolean onFirstLoad;

    /**
     * Working record read by every button handler and by refresh; rebuilt by initData from the
     * database copy and replaced after a portal update. It is null until initControl has run.
     */
    private RemoteMeetingDetails currDetails;
    /**
     * Record passed to the constructor; initData uses its id for every lookup and falls back to it
     * when no database copy can be read.
     */
    private RemoteMeetingDetails details;

    /*
     * Caller's meeting category and group selected, used to restore back to the same one when return back to caller 
     */
    private String callerMtgCat;
    private String callerMtgGrp;
    private String callerMtgCompany;

    // control definitions
    private Composite cmpButtonStartMeeting;
    private Composite cmpButtonViewMeeting;
    private Composite cmpButtonBar;
    private Composite cmpButtonBarDummy;

    /**
     * Builds the layout only; nothing is loaded until initControl is called, and handleRefresh
     * needs currDetails, which initControl sets.
     */
    public MeetingScheduleDetailCont(RemoteMeetingDetails details, Composite parent, int style) {
        super(parent, style);
        this.details = details;
        onFirstLoad = true;

        compContent.setLayout(UiUtils.createGridLayout(1));

        Composite cmpSep = new Composite(compContent, SWT.NONE);
        cmpSep.setLayoutData(UiUtils.createGridData(0, 1, true, false));
        cmpSep.setBackground(SWTResourceManager.getColor(49, 67, 81));
        cmpSep.setForeground(SWTResourceManager.getColor(49, 67, 81));

        sc = new ScrolledComposite(compContent, SWT.V_SCROLL);
        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        sc.setLayoutData(UiUtils.createGridData(0, 0, true, true));
        sc.setLayout(UiUtils.createGridLayout(1));
        SWTUtils.addRedrawListenerToScrollComposite(sc);
        this.setScrolledComp(sc);

        // Parented to this composite rather than compContent, so the button bar stays outside the
        // scrolled area and does not scroll with the details.
        cmpButtonBar = new Composite(this, SWT.NONE);
        cmpButtonBar.setLayoutData(UiUtils.createGridData(0, 40, true, false));
        cmpButtonBar.setLayout(UiUtils.createGridLayout(3));

        // Recomputes the minimum size at the current client width so the vertical scrollbar
        // matches the content height after each resize.
        sc.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent event) {
                Rectangle r = sc.getClientArea();
                sc.setMinSize(compContent.computeSize(r.width, SWT.DEFAULT));
            }
        });
        
        // Refreshes on F5 with no modifier keys, on key release; the listener fires only while sc
        // has focus, which initControl requests after each load.
        sc.addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.keyCode == SWT.F5 && e.stateMask == SWT.NONE) {
                    handleRefresh();
                }
            }
            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }

    @Override
    protected void renderTitleBar() {
        super.renderTitleBar();

        AnywherePadButton btnBackToList = SWTUtils.getRegButton(cmpTitleContent);
        btnBackToList.setToolTipText(Labels.meeting_schedule_back_to_list.getLabel());
        btnBackToList.setText("");
        btnBackToList.setBorderWidth(0);
        btnBackToList.setBackgroundImage(SWTResourceManager.getImage(this.getClass(), "/images/btn_back.png"));
        btnBackToList.setBounds(10, 5, 36, 36);
        btnBackToList.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                viewSchedList();
            }
        });
        btnBackToList.setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_HAND));
        // Raises the back button above the title in z-order, since the title is moved to x=60 next
        // to the 36-pixel button placed at x=10.
        btnBackToList.moveAbove(title);

        this.setTitle(ResourceUtils.getLabel("meeting_info"));
        this.getTitleControl().setLocation(60, 5);
        this.getTitleControl().setAlignment(SWT.LEFT);
        // The refresh button in the title bar follows the same path as F5.
        addRefreshButton(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                handleRefresh();
            }
        });
    }
    
    /**
     * With no portal update pending it just reloads. With one, the dialog result 1 cancels the
     * whole refresh, 2 pulls the update and then reloads, and any other value reloads without
     * updating. Prompting is turned off afterwards, overriding the true that initControl sets, so
     * the open-documents button will not prompt again after a refresh.
     */
    private void handleRefresh() {
        if (MeetingUtils.checkForMeetingUpdatesFromPortal(currDetails.getId())) {
            int update = MeetingUtils.showUpdateMeetingDialog();
            if (update == 1) {
                return;
            }
            if (update == 2) {
                updateCurrentMeeting();
            }
        }
        initControl();
        MeetingUtils.setPromptForMeetingUpdate(false);
    }

    /**
     * Add 'button' at bottom of the screen, currently using SquareButton
     * 
     * @param parent
     * @param label
     * @param leftOffset
     * @param bgColor
     * @param focusColor
     * @param fontColor
     * @param handler
     * @return
     */
    private SquareButton addButtonAtBottom(Composite parent, String label, int leftOffset, Color bgColor,
            Color focusColor, Color fontColor, SelectionAdapter handler) {
        // All five colour states use bgColor except hover, which uses focusColor; each state's
        // third colour is the button's own background. The button always sits at 0,0 and is
        // 200x30, matching the 200x30 cell it is placed in.
        SquareButton btn = SWTUtils.getLoginButton(parent);
        btn.setText(label);
        btn.setToolTipText(label);
        btn.setBounds(0, 0, 200, 30);
        btn.setDefaultColors(bgColor, bgColor, btn.getBackground(), fontColor);
        btn.setHoverColors(focusColor, focusColor, btn.getBackground(), fontColor);
        btn.setSelectedColors(bgColor, bgColor, btn.getBackground(), fontColor);
        btn.setClickedColors(bgColor, bgColor, btn.getBackground(), fontColor);
        btn.setInactiveColors(bgColor, bgColor, btn.getBackground(), fontColor);
        btn.addSelectionListener(handler);
        btn.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        return btn;
    }

    /**
     * Organisers are checked first and any match grants the right to start. Attendees are then
     * checked, and the first matching attendee's role decides the result.
     */
    private boolean canStartMeeting(RemoteMeetingDetails details) {
        String loginEmail = AnywherePadEngine.getEmailAddress().toLowerCase();
        // With no logged-in user the id is empty; equalsIgnoreCase and equals both return false
        // against null, so an empty id matches only an empty stored id.
        String userId = (AnywherePadEngine.getLoginUser() == null) ? "" : AnywherePadEngine.getLoginUser().getUserId();
        userId = userId.toLowerCase();
        if (details.getOrganisers() != null) {
            for (OrganiserDetails organiser : details.getOrganisers()) {
                // Organiser fields are compared with the lower-cased login ignoring case; a null
                // login id, email or user id on an organiser never matches.
                if (StringUtils.equalsIgnoreCase(organiser.getLoginId(), loginEmail)
                        || StringUtils.equalsIgnoreCase(organiser.getEmail(), loginEmail)
                        || StringUtils.equalsIgnoreCase(organiser.getUserId(), userId)) {
                    return true;
                }
            }
        }
        if (details.getAttendees() != null) {
            // Returns at the first matching attendee, so a later entry for the same user is never
            // examined.
            for (AttendeeDetails attendee : details.getAttendees()) {
                if (StringUtils.equals(attendee.getLoginId(), loginEmail)
                        || StringUtils.equals(attendee.getEmail(), loginEmail)
                        || StringUtils.equals(attendee.getUserId(), userId)) {

                    if (AccessRoleUtils.canStartMeeting(attendee.getMeetingRoleId())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The old detail widget is disposed before the new one is created in sc, so only one content
     * child exists when setContent runs.
     */
    private void displayDetails(RemoteMeetingDetails meetingSched) {
        if (detail != null && !detail.isDisposed()) {
            detail.dispose();
        }
        detail = new MeetingScheduleDetail(sc, SWT.NONE, meetingSched);
        // The first load sizes from compContent, the composite that holds sc. Later loads size
        // from the new detail widget at the same client width.
        if (onFirstLoad) {
            Rectangle r = sc.getClientArea();
            sc.setMinSize(compContent.computeSize(r.width, SWT.DEFAULT));
            sc.setContent(detail);

            onFirstLoad = false;
        } else {
            Rectangle r = sc.getClientArea();
            sc.setMinSize(detail.computeSize(r.width, SWT.DEFAULT));
            sc.setContent(detail);
        }
    }

    /**
     * Builds a new list screen in the main menu content with the saved caller category, company
     * and group, makes it the top control, then loads it. setResetData(false) is called before
     * initControl so it applies to that load.
     */
    public void viewSchedList() {
        SWTUtils.execute(new Runnable() {
            @Override
            public void run() {
                MeetingSchedule mtgSched = new MeetingSchedule(MainMenuPad.getMenuContent(), SWT.NONE, callerMtgCat, getCallerMtgCompany(), callerMtgGrp);
                MainMenuPad.getMenuLayout().topControl = mtgSched;
                MainMenuPad.getMenuContent().layout();

                MeetingSchedule.setResetData(false);
                mtgSched.initControl();
                mtgSched.layout();
            }
        }, false);
    }

    /**
     * Only the two listed meeting types start anything; any other result from the modal does
     * nothing. The remote path is refused while the DMS is offline.
     */
    private void startMeeting(RemoteMeetingDetails rm) {
        MeetingTypeModal.MEETING_TYPE meetingType = MeetingTypeModal.select();
        if (MeetingTypeModal.MEETING_TYPE.ANYWHERE == meetingType) {
            if (AnywherePadEngine.isDmsOffline()) {
                SWTUtils.displayErrorMsgByKey("offline_mode.start_remote_meeting", "offline_mode.title");
                return;
            }
            startRemoteMeeting(rm);
        } else if (MeetingTypeModal.MEETING_TYPE.WIFI == meetingType) {
            startWifiMeeting(rm);
        }
    }

    /**
     * The hosted meeting id comes from the pending preference when one is set; otherwise a random
     * id is generated. Only the first attached file becomes the meeting document, and the password
     * is always cleared.
     */
    private void setMeetingDetails(RemoteMeetingDetails meetingSchedDetails) {
        UserPreference userPref = UserPreference.getInstance();
        meetingHost.setHostUserName(AnywherePadAppUser.getInstance().getFullName());

        if (userPref.getToBeHostedMeetingId() == null) {
            meetingHost.setRandomMeetingID();
        } else {
            meetingHost.setMeetingID(userPref.getToBeHostedMeetingId());
        }
        meetingHost.setMeetingSchedule(new Date());
        meetingHost.setMeetingType("H"); // Host
        meetingHost.setMeetingTitle(meetingSchedDetails.getTitle());
        meetingHost.setBroadcastType("WIFI");

        if (meetingSchedDetails.getFiles() != null && meetingSchedDetails.getFiles().size() > 0) {
            // get the 1st file only
            FileDetails file = meetingSchedDetails.getFiles().get(0);
            meetingHost.setMeetingFile(BinderUtils.getDownloadedDocumentfile(file.getDocId(), file.getName()));
            meetingHost.setDocumentID(file.getDocId());
        }

        meetingHost.setPassword(null);
    }

    /**
     * The DMS call runs as a FutureTask under the progress bar. A StatusBean result carries the
     * new meeting id in its status. Any other result is cast to ErrorBean and its code and message
     * are copied into eb, so the error dialog can show them.
     */
    private void startRemoteMeeting(final RemoteMeetingDetails details) {
        final ErrorBean eb = new ErrorBean();
        FutureTask<Object> startMeeting = new FutureTask<Object>(new Callable<Object>() {

            @Override
            public Object call() {
                return DMSUtils.startMeeting(details.getId(), eb);
            }
        });
        String meetingId = null;
        try {
            Object result = AnywherePadProgressBar.launch(startMeeting,
                    ResourceUtils.getMessage("meeting_schedule.host_meeting"));
            if (result != null && result instanceof StatusBean) {
                StatusBean res = (StatusBean) result;
                meetingId = res.getStatus();
            } else {
                ErrorBean resultError = (ErrorBean) result;
                eb.populateError(resultError.getCode(), resultError.getMessage());
                meetingId = null;
            }
        } catch (Exception e) {
            SWTUtils.logError(e);
        }

        // On failure the send-email flag set by the Start button is cleared. The generic message
        // is shown when no error code was captured, and the server's message is shown otherwise.
        if (StringUtils.isEmpty(meetingId)) {
            MeetingUtils.setMeetingStartedSendEmail(false);
            if (StringUtils.isEmpty(eb.getCode())) {
                SWTUtils.displayErrorMsgByKey("meeting_schedule.start_meeting_error",
                        "meeting_schedule.start_meeting_error.title");
            } else {
                SWTUtils.displayErrorMsg(eb.getCleanMessage(),
                        ResourceUtils.getMessage("meeting_schedule.start_meeting_error.title"));
            }
            return;
        }
        MeetingUtils.joinRemoteMeeting(meetingId);
    }

    /**
     * A new MeetingHost is made on every start. Its details are copied into preferences as both
     * the hosted and the joined meeting, with the joined page reset to 0.
     */
    private void startWifiMeeting(RemoteMeetingDetails rm) {
        meetingHost = new MeetingHost();
        this.setMeetingDetails(rm);

        userPref.setWillNotRejoinOrRehost(true);
        OwlPadServiceMeetingInfo meetingInfo = meetingHost.getMeetingInfo();
        userPref.setSavedHostedDocumentId(meetingInfo.getDocumentID());
        userPref.setSavedHostedMeetingId(meetingInfo.getMeetingId());
        userPref.setSavedHostedMeetingTitle(meetingInfo.getMeetingTitle());
        // Stored as epoch milliseconds taken from the Date that setMeetingDetails set to the
        // current time.
        userPref.setSavedHostedMeetingSchedule(meetingInfo.getMeetingSchedule().getTime());
        if (meetingInfo.getMeetingFile() != null) {
            userPref.setSavedHostedMeetingFile(meetingInfo.getMeetingFile().getAbsolutePath());
        }
        userPref.setSavedHostedMeetingBroadcastType(meetingInfo.getBroadcastType());

        userPref.setSavedHostedMeetingPassword(meetingHost.getPassword());
        userPref.setSavedJoinedMeetingId(userPref.getSavedHostedMeetingId());
        userPref.setSavedJoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
        // used for session restoration
        userPref.setToBeRejoinedMeetingId(userPref.getSavedHostedMeetingId());
        userPref.setToBeRejoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());

        userPref.setSavedJoinedPage(0);
        userPref.setJoinedNotExit(true);
        // Preferences are saved before the cancel check, so a cancelled progress bar still leaves
        // the hosted-meeting state saved and only skips the join.
        userPref.savePref();
        if (AnywherePadProgressBar.isCancelProgress()) {
            return;
        }
        MeetingUtils.joinWifiMeeting(meetingHost.getMeetingInfo(), meetingHost.getLocalAddress(),
                meetingHost.getLocalPort(), rm, true, meetingHost);
    }
    
    private void createMeeting(RemoteMeetingDetails rm) {
        startMeeting(rm);
    }

    /**
     * Resets the remote state each time, so a reload never keeps a remote id from an earlier load.
     * While offline no lookup is made and the constructor record is used.
     */
    private void initData(RemoteMeetingDetails details) {
        remoteMeetingId = null;
        hasJoined = false;
        isRemoteMeeting = false;
        meetingSchedId = details.getId();

        this.currDetails = null;

        if (!AnywherePadEngine.isDmsOffline()) {
            try {
                MeetingList currentMeetingList = MeetingUtils.retrieveMeetingList();
                // Matches the schedule id against the meeting list to find the linked remote
                // meeting id, stopping at the first match.
                for (RemoteMeetingDetails remoteDet : currentMeetingList.getMeetings()) {
                    if (meetingSchedId.equals(remoteDet.getId())) {
                        remoteMeetingId = remoteDet.getRemoteMeetingId();
                        break;
                    }
                }
                if (remoteMeetingId != null) {
                    isRemoteMeeting = true;
                    hasJoined = MeetingUtils.hasJoined(remoteMeetingId);
                }

                MeetingUtils.checkForMeetingUpdatesFromPortal(meetingSchedId);
                currDetails = DBUtils.retrieveMeetingFromDb(meetingSchedId);
                // The remote id from the list is copied onto the database copy, because addButtons
                // and the join handler read it from currDetails.
                currDetails.setRemoteMeetingId(remoteMeetingId);
            } catch (Exception e) {
            }
        }
        if (null == this.currDetails) {
            this.currDetails = details;
        }

    }

    private void handleJoinRemoteMeeting(RemoteMeetingDetails rm) {
        MeetingUtils.joinRemoteMeeting(rm.getRemoteMeetingId());
    }

    /**
     * Order matters: initData must run first, because addButtons reads isRemoteMeeting and
     * currDetails, and displayDetails and markMeetingAsRead read currDetails.
     */
    @Override
    public void initControl() {
        initData(details);
        addButtons(currDetails);
        displayDetails(currDetails);
        markMeetingAsRead(currDetails);
        // Prompting is turned on for the open-documents button; handleRefresh turns it off again
        // after its own reload.
        MeetingUtils.setPromptForMeetingUpdate(true);

        // Focus is requested for sc so the F5 key listener is active once the screen shows.
        SWTUtils.execute(new Runnable() {
            public void run() {
                sc.forceFocus();
            }
        }, true);

    }

    /**
     * Re-reads the stored copy rather than changing the passed record, then saves it under the
     * same id. Nothing happens when no stored copy exists.
     */
    private void markMeetingAsRead(RemoteMeetingDetails meeting) {
        RemoteMeetingDetails detail = DBUtils.retrieveMeetingFromDb(meeting.getId());
        if (detail != null) {
            detail.markAsRead();
            DBUtils.saveMeetingToDb(detail, meeting.getId());
        }
    }

    /**
     * The three cell composites from an earlier load are disposed first, so a refresh does not
     * stack duplicate buttons in the bar.
     */
    private void addButtons(RemoteMeetingDetails details) {
        if (cmpButtonBarDummy != null && !cmpButtonBarDummy.isDisposed()) {
            cmpButtonBarDummy.dispose();
        }
        if (cmpButtonStartMeeting != null && !cmpButtonStartMeeting.isDisposed()) {
            cmpButtonStartMeeting.dispose();
        }
        if (cmpButtonViewMeeting != null && !cmpButtonViewMeeting.isDisposed()) {
            cmpButtonViewMeeting.dispose();
        }

        // In the three-column grid this filler grabs the spare width, pushing the two 200-pixel
        // cells to the right edge.
        cmpButtonBarDummy = new Composite(cmpButtonBar, SWT.NONE);
        cmpButtonBarDummy.setLayoutData(UiUtils.createGridData(0, 30, true, false));

        /*******************************
         * START MEETING BUTTON
         ********************************/
        cmpButtonStartMeeting = new Composite(cmpButtonBar, SWT.NONE);
        cmpButtonStartMeeting.setLayoutData(UiUtils.createGridData(200, 30, false, false));
        // A linked remote meeting always gets Join, whatever the user's role, and the Start checks
        // are skipped.
        if (isRemoteMeeting) {
            this.addButtonAtBottom(cmpButtonStartMeeting, ResourceUtils.getLabel("meeting_schedule.join_meeting"),
                    this.getBounds().width - 240 * 2, SWTResourceManager.getColor(102, 153, 0),
                    SWTResourceManager.getColor(102, 153, 0), SWTResourceManager.getColor(SWT.COLOR_BLACK), new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            SWTUtils.execute(new Runnable() {
                                public void run() {
                                    handleJoinRemoteMeeting(currDetails);
                                }
                            }, false);
                        }
                    });
        } else {
            // Start appears only for meetings that are not closed and that canStartMeeting allows;
            // otherwise the cell stays empty.
            if (!details.isMeetingClosed() && canStartMeeting(currDetails)) {
                this.addButtonAtBottom(cmpButtonStartMeeting, Labels.meeting_schedule_start_meeting.getLabel(),
                        this.getBounds().width - 240 * 2, SWTUtils.getLoginButtonColor(),
                        SWTResourceManager.getColor(255, 133, 32),
                        SWTResourceManager.getColor(SWT.COLOR_BLACK), new SelectionAdapter() {
                            @Override
                            public void widgetSelected(SelectionEvent event) {
                                SWTUtils.execute(new Runnable() {
                                    public void run() {
                                        // Unpublished meetings need confirmation, with an extra
                                        // warning when a restricted file is attached. The meeting
                                        // starts only when the dialog returns 0.
                                        if (RemoteMeetingDetails.STATUS_UNPUBLISHED.equals(details.getStatus())) {
                                            StringBuilder message = new StringBuilder();
                                            message.append(Messages.start_unpublished_meeting_prompt.getMessage());
                                            if (currDetails.hasRestrictedFile()) {
                                                message.append("\n\n").
                                                        append(Messages.start_unpublished_meeting_prompt_has_restricted_file.getMessage());
                                            }
                                            int confirmation = SWTUtils.genConfirmSWT(message.toString(), Labels.meeting_schedule_unpublished.getLabel());
                                            if (confirmation == 0) {
                                                // Set before starting; startRemoteMeeting clears it
                                                // again if the DMS returns no meeting id.
                                                MeetingUtils.setMeetingStartedSendEmail(true);
                                                createMeeting(currDetails);
                                            }
                                        } else {
                                            MeetingUtils.setMeetingStartedSendEmail(true);
                                            createMeeting(currDetails);    
                                        }
                                    }
                                }, false);
                            }
                        });
            }
        }

        /*******************************
         * OPEN FILE BUTTON
         ********************************/
        cmpButtonViewMeeting = new Composite(cmpButtonBar, SWT.NONE);
        cmpButtonViewMeeting.setLayoutData(UiUtils.createGridData(200, 30, false, false));
        this.addButtonAtBottom(cmpButtonViewMeeting, Labels.meeting_schedule_open_docs.getLabel(), this.getBounds().width
                - 260, SWTResourceManager.getColor(204, 204, 204), SWTResourceManager.getColor(204, 204, 204),
                SWTResourceManager.getColor(SWT.COLOR_BLACK), new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        SWTUtils.execute(new Runnable() {
                            public void run() {
                                // The prompt is shown only when the portal has an update and
                                // prompting is still enabled. Return code 1 cancels, and 2 opens
                                // the documents only if the update succeeds. When no prompt is
                                // shown, the meeting is reloaded from the database, when a
                                // stored copy exists, so the documents come from that copy.
                                if (MeetingUtils.checkForMeetingUpdatesFromPortal(currDetails.getId())
                                        && MeetingUtils.shouldPromptForMeetingUpdate()) {
                                    int update = MeetingUtils.showUpdateMeetingDialog();
                                    if (update == 1) {
                                        return;
                                    }
                                    if (update == 2) {
                                        if (updateCurrentMeeting()) {
                                            MeetingUtils.openMeetingDocs(currDetails);
                                        }
                                    } else {
                                        MeetingUtils.openMeetingDocs(currDetails);
                                    }
                                } else {
                                    // When a stored copy exists it replaces currDetails before the
                                    // documents open.
                                    RemoteMeetingDetails stored = DBUtils.retrieveMeetingFromDb(currDetails.getId());
                                    if (stored != null) {
                                        currDetails = stored;
                                    }
                                    MeetingUtils.openMeetingDocs(currDetails);
                                }
                            }
                        }, false);
                    }
                });

        // The bar is re-laid out after its cells were replaced, and then the whole screen is laid
        // out.
        cmpButtonBar.pack();
        cmpButtonBar.layout();
        this.layout();
    }

    /**
     * Returns the working record: the database copy when the lookup succeeded, otherwise the
     * constructor record, and null before initControl has run.
     */
    public RemoteMeetingDetails getCurrentDetails() {
        return currDetails;
    }

    public String getCallerMtgGrp() {
        return callerMtgGrp;
    }

    public void setCallerMtgGrp(String callerMtgGrp) {
        this.callerMtgGrp = callerMtgGrp;
    }

    public String getCallerMtgCat() {
        return callerMtgCat;
    }

    public void setCallerMtgCat(String callerMtgCat) {
        this.callerMtgCat = callerMtgCat;
    }

    public String getCallerMtgCompany() {
        return callerMtgCompany;
    }

    public void setCallerMtgCompany(String callerMtgCompany) {
        this.callerMtgCompany = callerMtgCompany;
    }

    /**
     * Returns false only when a portal update exists but applying it fails. With no update it
     * returns true and leaves currDetails unchanged. After a successful update, currDetails is
     * re-read from the database.
     */
    private boolean updateCurrentMeeting() {
        String meetingId = currDetails.getId();

        boolean hasUpdate = MeetingUtils.checkForMeetingUpdatesFromPortal(meetingId);
        if (hasUpdate) {
            if (!MeetingUtils.updateMeetingFromPortal(meetingId)) {
                return false;
            } else {
                currDetails = DBUtils.retrieveMeetingFromDb(meetingId);
            }
        }
        return true;
    }
}
