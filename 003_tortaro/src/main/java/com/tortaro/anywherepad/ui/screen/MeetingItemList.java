/*
 * Builds the vertical list of joinable meetings shown on the join screen. The constructor runs a
 * thread through AnywherePadProgressBar that fetches the remote meeting list from DMS and stores
 * it in a field. For milestone 2 or higher, the thread also stores the services found on the local
 * network. The constructor then adds one 50-pixel row per meeting, or a single message label when
 * there are none. Each row's Join button calls the remote or Wi-Fi join helper, depending on the
 * type of object the row was built from.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.service.OwlPadService;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingItemList extends Composite {
	
	/**
	 * Filled by the retrieval thread; stays null when the DMS call throws.
	 */
	private MeetingList list;
	/**
	 * Maps a key to each discovered local-network service; fetched only when the milestone number
	 * is 2 or more.
	 */
	private Map<String, OwlPadService> wifiMeetings;
	
	private static final Image REMOTE_IMG = SWTResourceManager.getImage(MeetingItemList.class, "/images/world-internet.png");
	private static final Image WIFI_IMG = SWTResourceManager.getImage(MeetingItemList.class, "/images/wifi.png");
	
	public MeetingItemList(Composite parent, int style) {
		super(parent, SWT.NONE);
		
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
				
		setBounds(1, 1, 300, 200);
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
		
		final int milestoneNumber= AnywherePadEngine.getMilestoneNumber();
		
		int meetingCount = 0;
		
		// The counts and rows below are built from the list and wifiMeetings fields that this
		// thread assigns.
		AnywherePadProgressBar.launch  ( new Thread() {
			public void run(){
				list = null;
				try {
					list = DMSUtils.getRemoteMeetingList();
				} catch(Exception e) {
					SWTUtils.logError(e);
				}
				
				if (milestoneNumber >= 2) {
					wifiMeetings = SWTUtils.wifiMeetings.getServices();
				}
			}
		}, Labels.retrieve_meeting_list.getLabel());
		
		// Example: 3 remote meetings and 2 Wi-Fi services give a count of 5 and five rows; zero of
		// each shows the no-meeting label instead.
		if (list != null) {
			meetingCount = list.getMeetings().size();
		}
		
		if (milestoneNumber >= 2) {
			meetingCount += wifiMeetings.size();
		}
		
		if(meetingCount == 0) {
			Label lblNoMeeting = new Label(this, SWT.NONE);
			lblNoMeeting.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblNoMeeting.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
			GridData gdNoMeeting = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gdNoMeeting.widthHint = 339;
			lblNoMeeting.setLayoutData(gdNoMeeting);
			lblNoMeeting.setText(Labels.join_meeting_no_meeting.getLabel());
		} else {
			
			if(list != null) {
				ArrayList<RemoteMeetingDetails> meetings = list.getMeetings();

				// Walked from the last index down, so the final remote meeting in the list appears
				// at the top.
				for(int i = meetings.size() - 1; i >= 0; i--) {
					addMeetingItemCanvas(this, meetings.get(i), null, REMOTE_IMG);
				}
			}

			if (milestoneNumber >= 2) {
				// Wi-Fi rows follow the remote ones, in the map's iteration order.
				for (Map.Entry<String, OwlPadService> en : wifiMeetings.entrySet()) {
					OwlPadServiceMeetingInfo info = en.getValue().getMeetingInfo();
					addMeetingItemCanvas(this, info, en.getValue(), WIFI_IMG);
				}
			}

			// A 1-pixel canvas with the separator image closes the list under the last row.
			Canvas canvas = new Canvas(this, SWT.NONE);
			canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingItemList.class, "/images/meeting_item_sep.png"));
			GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_canvas.heightHint = 1;
			gd_canvas.widthHint = 335;
			canvas.setLayoutData(gd_canvas);
		}
	}
	
	/**
	 * meetingInfo must be a RemoteMeetingDetails or an OwlPadServiceMeetingInfo; any other type
	 * fails at the cast. service is used only for Wi-Fi rows and is null for remote ones.
	 */
	private void addMeetingItemCanvas(Composite parent, final Object meetingInfo, final OwlPadService service, Image meetingIcon) {
		String title;
		String schedule;
		
		if (meetingInfo instanceof RemoteMeetingDetails) {
			final RemoteMeetingDetails rm = (RemoteMeetingDetails) meetingInfo;
		
			title = rm.getTitle();
		
			try {
				// The remote schedule string is parsed with a year-day-month pattern. If it does
				// not parse, the raw string is shown instead of the friendly date.
				schedule = getDateSubTitle(new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").parse(rm.getFormattedSchedule()))  + " by " + rm.getAlternativeName();
			
			} catch (ParseException e1) {
				schedule =  rm.getFormattedSchedule() + " by " + rm.getAlternativeName();
			}
		} else {
			OwlPadServiceMeetingInfo info = (OwlPadServiceMeetingInfo)meetingInfo;
			title = info.getMeetingTitle();
			schedule =  getDateSubTitle(info.getMeetingSchedule()) + " by " + info.getDeviceUserName();
		}
		
		// The row uses absolute bounds: the icon at the left, the title and subtitle from x 37,
		// and the Join button from x 260.
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingItemList.class, "/images/meeting_item_sep.png"));
		GridData gd_canvas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_canvas.heightHint = 50;
		gd_canvas.widthHint = 335;
		canvas.setLayoutData(gd_canvas);
		canvas.setBackground(SWTUtils.getBackgroundColor());
		
		CLabel lblMeetingIcon = new CLabel(canvas, SWT.NONE);
		lblMeetingIcon.setImage(meetingIcon);
		lblMeetingIcon.setBounds(0, 6, 37, 34);
		lblMeetingIcon.setText("");
		
		CLabel lblDescription = new CLabel(canvas, SWT.NONE);
		lblDescription.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
		lblDescription.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblDescription.setBounds(37, 6, 220, 16);
		lblDescription.setText(UiUtils.escapeDisp(title));
		
		CLabel lblDateHosted = new CLabel(canvas, SWT.NONE);
		lblDateHosted.setForeground(SWTResourceManager.getColor(66, 88, 105));
		lblDateHosted.setBounds(37, 22, 220, 13);
		lblDateHosted.setText(UiUtils.escapeDisp(schedule));
		
		final AnywherePadButton btnJoin = SWTUtils.getImageButton(canvas);
		btnJoin.setBackgroundImage(SWTResourceManager.getImage(this.getClass(),
				ResourceUtils.getLabel("image.join")));
		btnJoin.setBackgroundImageStyle(SquareButton.BG_IMAGE_CENTER);
		btnJoin.setText("");
		btnJoin.setToolTipText(Labels.join_meeting_join.getLabel());
		btnJoin.setBounds(260, 7, 68, 39);
		// The listener captures meetingInfo and service and checks the type again at click time to
		// choose the join path.
		btnJoin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				if (meetingInfo instanceof RemoteMeetingDetails) {
					handleJoinRemoteMeeting((RemoteMeetingDetails)meetingInfo);
				} else {
					handleJoinWifiMeeting((OwlPadServiceMeetingInfo)meetingInfo, service);	
				}
			}
		});
	}
	
	/**
	 * Both dates are cut to midnight with the deprecated Date constructor, so only the calendar
	 * day is compared. A time today gives, for example, "Today, 3:05 PM". Another day in the same
	 * year shows the month name, the day and the time. A different year adds the year after a
	 * comma.
	 */
	private String getDateSubTitle(Date schedDate) {
		String subTitlePrefix = "";
		SimpleDateFormat sdf;
		Date dateNow = new Date();
		dateNow = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate());
		Date schedDateWithOutTime = new Date(schedDate.getYear(), schedDate.getMonth(), schedDate.getDate());
		
		if(dateNow.compareTo(schedDateWithOutTime) == 0) { // same date
			subTitlePrefix = "Today, ";
			sdf = new SimpleDateFormat("h:mm a");
		} else {
			if(dateNow.getYear() == schedDate.getYear()) { // different date but same year
				sdf = new SimpleDateFormat("MMMMM d h:mm a");
			} else { //different year
				sdf = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
			}
		}
		
		return subTitlePrefix + sdf.format(schedDate);
	}
	
	private void handleJoinRemoteMeeting(RemoteMeetingDetails rm) {
		MeetingUtils.joinRemoteMeeting(rm.getId());
	}
	
	private void handleJoinWifiMeeting(final OwlPadServiceMeetingInfo info, final OwlPadService service) {
		String onlineMeetingId = info.getOnlineMeetingId();
		RemoteMeetingDetails meetingDetails = null;
		
		// With an online meeting id, its schedule details must be retrieved first, and a null
		// result stops the join. With a null or empty id, the Wi-Fi meeting is joined with null
		// details.
		if(!StringUtils.isEmpty(onlineMeetingId)) {
			meetingDetails = MeetingUtils.retrieveMeetingSchedDetails(onlineMeetingId);										
			if(meetingDetails == null) {
				return;
			}
		}

		// Connects using the address and port that the discovered service reports.
		MeetingUtils.joinWifiMeeting(info, service.getIpAddress(), service.getPort(), meetingDetails, false, null);
	}

}
