/*
 * Shows meeting participants, grouped and sorted, in a toolbar popup with one action button whose
 * meaning depends on the sharing state. On each show, onShowMenu sets the count header, setMode
 * picks LOCAL, SHARE_SPEAKER or SHARE_ATTENDEE from ViewerData and role checks, and setMenuItems
 * rebuilds the rows. The button then takes or requests speakership, passes control to the selected
 * row, or requests control from the speaker. onItemSelect toggles the button's enabled state as
 * rows are clicked. Participants come from ViewerData, or from the outgoing client connection when
 * that is null.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.AccessRoleUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.action.PassControlItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.BoxLayout;

import org.apache.commons.lang.StringUtils;

public class AttendeeListMenu extends ToolbarPopupMenu {
	/**
	 * An immutable row model that sorts organisers first, then by ascending order. The constructor
	 * forces order to be positive, so the subtraction in compareTo cannot overflow.
	 */
	private class MeetingParticipant implements Comparable<MeetingParticipant> {
		private final String deviceId;
		private final String name;
		private final String role;
		private final String group;
		private final int order;
		private final boolean isOrganiser;

		public MeetingParticipant(String deviceId, String name, String role,
				String group, int order, boolean isOrganiser) {
			this.deviceId = deviceId;
			this.name = name;
			this.role = StringUtils.isEmpty(role) ? "Participant" : role;
			this.group = (group == null) ? "" : group;
			this.order = (order <= 0) ? Integer.MAX_VALUE : order;
			this.isOrganiser = isOrganiser;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getName() {
			return name;
		}

		public String getRole() {
			return role;
		}

		public String getGroup() {
			return group;
		}

		public int getOrder() {
			return order;
		}

		public boolean getIsOrganiser() {
			return isOrganiser;
		}

		public int compareTo(MeetingParticipant otherParticipant) {
			// sort organizers' before non-organisers'
			if (this.isOrganiser && !otherParticipant.isOrganiser)
				return -1;
			else if (!this.isOrganiser && otherParticipant.isOrganiser)
				return 1;
			else
				// compare their user orders otherwise
				return (this.order - otherParticipant.order);
		}
	}

	private static final long serialVersionUID = 8064091226219743541L;
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.attendees.";
	/**
	 * Holds the row that last enabled the button, or -1 for none, so a second click on the same
	 * row can disable it again.
	 */
	private int oldSelectedIndex = -1;
	private int mode;

	public static final int LOCAL_MODE = 0;
	public static final int SHARE_SPEAKER_MODE = 1;
	public static final int SHARE_ATTENDEE_MODE = 2;

	public AttendeeListMenu(ViewerData data,
			ViewerEventManager eventManager, AttendeeListToggleButton button) {
		super(data, eventManager, button);
		showButton(true);
	}

	protected void onButtonSelect() {
		switch (mode) {
		case LOCAL_MODE:
			hideMenu();
			startScreenShare();
			break;
		case SHARE_SPEAKER_MODE:
			// A row must be selected, and picking the current speaker is allowed only for a remote
			// meeting host.
			if (getSelectedItem() >= 0
					&& !(isSpeakerSelected() && !AnywherePadEngine
							.isRemoteMeetingHost())) {
				hideMenu();
				passScreenShare(getSelectedMenuItem());
				// The selection is cleared so the next opening starts with no pass target.
				setSelectedMenuItem(-1);
			}
			break;
		case SHARE_ATTENDEE_MODE:
			hideMenu();
			requestControl();
			break;
		}
	}

	protected void onItemSelect(int item) {
		// Clicking the speaker's own row, or clicking again the row that enabled the button,
		// disables the button. Any other row enables it. Example: click row 3 and the button is
		// enabled; click row 3 again and it is disabled, with the index reset to -1.
		if ((getSpeakerId() != null && getSpeakerId().equals(
				getMenuItem(item).getItemValue()))
				|| (oldSelectedIndex == item && isButtonEnabled())) {
			oldSelectedIndex = -1;
			setButtonEnabled(false);
		}else{
			oldSelectedIndex = item;
			setButtonEnabled(true);
		}
	}

	protected void onShowMenu() {
		setHeader(getAttendeeMenuResourceLabel("count", getAttendeeCount()));
		// setMode must run before setMenuItems because it sets the button visibility that
		// setItemRows uses to compute the height.
		setMode();
		setMenuItems();
	}

	protected void setMenuItems() {
		removeMenuItems();
		populateParticipants();
	}
	

	private void populateParticipants() {
		String speakerId = getData().getSpeakerDeviceId();
		ArrayList<MeetingParticipant> participants = getSortedParticipantList();
		if (participants != null) {
			int count = 0;
			int groupCount = 0;
			String oldGroup = "";
			boolean isOrganiser = true;
			for (MeetingParticipant participant : participants) {
				// A '/' in the device id is treated as online; ids without it get the "not yet
				// joined" note and a grey bullet.
				boolean isOnline = StringUtils.contains(participant.getDeviceId(), "/");

				String newGroup = participant.getGroup();
				newGroup = newGroup == null ? "" : newGroup;
				// A heading is added when the group changes, or when the organiser flag flips
				// while inside a named group. When every participant has an empty group, oldGroup
				// stays "" and no heading is ever added.
				if (!StringUtils.equals(oldGroup, newGroup)//different groups, add the group heading
						|| (participant.getIsOrganiser() != isOrganiser //different organisers... organisers list has ended and regular participants group is beginning
						&& !StringUtils.isBlank(oldGroup))) {					
					isOrganiser = participant.getIsOrganiser();
					if (StringUtils.isEmpty(newGroup)) {
						if (groupCount > 0) {//if any group exists, then other participants should be enlisted
							addMenuItem(createMenuLabel(Labels.meeting_schedule_other_participants
									.getLabel(), false, false, false, false));
						}
					} else {
						addMenuItem(createMenuLabel(newGroup, false, false,
								false, false));
					}
					groupCount++;
					// The rows so far are groupCount headings plus count attendees, so this index
					// points at the heading just added.
					ToolbarPopupMenuItem item = getMenuItem(groupCount
							+ count - 1);
					setLabelPreferredSize(item);
					oldGroup = newGroup;
				}
				count++;
				addAttendeeMenuItem(
						participant.getName(),
						participant.getRole(),
						participant.getDeviceId(),
						false,
						true,
						participant.getDeviceId().equals(speakerId),
						isOnline,
						!isOnline ? "not yet joined" : "", false);

				// After count++ the same sum minus one points at the attendee row just added.
				ToolbarPopupMenuItem item = getMenuItem(groupCount
						+ count - 1);
				setMenuItemPreferredSize(item);
				item.getCheckBox().setText("");
				item.getCheckBox().setIcon(
						UiUtils.getImageIcon("images/toolbar/menu/bullet_"
								+ (isOnline ? "green" : "grey") + ".gif"));
			}
			// The row total counts both headings and attendees, for example 2 + 5 = 7.
			setItemRows(groupCount + count);
		}
	}

	@Override
	protected void setItemRows(int size) {
		menuItemsPanel.setLayout(new BoxLayout(menuItemsPanel,
				BoxLayout.Y_AXIS));
		// Height is a 30 px base, plus 20 px per row, plus 45 px when the button panel shows. For
		// example, 7 rows with the button gives 30 + 140 + 45 = 215 px, at a fixed width of 400
		// px.
		setSize(new Dimension(400, 30 + 20 * size + ((buttonPanel != null && buttonPanel.isVisible()) ? 45 : 0)));
	}

	private void setMode() {
		boolean canAssignPresenter = getData().getAgenda()
		.isOrganiser()
		|| AccessRoleUtils.canAssignPresenter(getData().getAgenda()
				.getMeetingRoleId());
		showButton(true);
		prepareMoreButton();
		// Nobody is sharing, so the button offers to become presenter and is always enabled.
		if (isLocalMode()) {
			mode = LOCAL_MODE;
			showButton(true);
			setButtonEnabled(true);
			setStaticMode(true);
			setButtonText(ResourceUtils.getLabel("viewer.presenter.become"));
		} else if (!isSpeaker() && !AnywherePadEngine.isRemoteMeetingHost()
				&& !canAssignPresenter) {
			mode = SHARE_ATTENDEE_MODE;
			setStaticMode(true);
			if (getSpeakerName() != null) {
				setButtonEnabled(!getData().hasPendingRequestControlRequest());
				setButtonText(getAttendeeMenuResourceLabel("request_control_from", getSpeakerName()));
			} else {
				showButton(false);
			}
		} else {
			mode = SHARE_SPEAKER_MODE;
			showButton(true);
			setButtonEnabled(false);
			setStaticMode(false);
			setButtonText(getAttendeeMenuResourceLabel("pass_control", ""));
		}
	}
	
	/**
	 * The More button is shown and enabled only for organisers or roles allowed to invite
	 * participants.
	 */
	private void prepareMoreButton(){
		boolean canInviteParticipants = getData().getAgenda()
		.isOrganiser()
		|| AccessRoleUtils.canInvateParticipants(getData().getAgenda()
				.getMeetingRoleId());
		showMoreButton(canInviteParticipants);
		setMoreButtonEnabled(canInviteParticipants);
		setMoreButtonText(ResourceUtils.getLabel("viewer.toolbar.menu.invite.header"));
	}

	private ArrayList<MeetingParticipant> getSortedParticipantList() {
		ArrayList<MeetingParticipant> participants = new ArrayList<MeetingParticipant>();

		Map<String, MeetingParticipantInfo> participantsMap = getParticipants();
		// A null map makes populateParticipants add no rows at all, not even headings.
		if (participantsMap == null)
			return null;

		for (String deviceId : participantsMap.keySet()) {
			MeetingParticipantInfo participantInfo = participantsMap
					.get(deviceId);
			participants.add(new MeetingParticipant(deviceId,
					participantInfo.getUserName(),
					participantInfo.getUserRole(),
					participantInfo.getUserGroup(),
					participantInfo.getOrder() <= 0 ? participantsMap
							.keySet().size() + 1 : participantInfo.getOrder(),
					participantInfo.getIsOrganiser()));
		}

		Collections.sort(participants);
		return participants;
	}

	private Map<String, MeetingParticipantInfo> getParticipants() {
		Map<String, MeetingParticipantInfo> participantList = getData()
				.getParticipantList();
		if (participantList == null)
			participantList = OutgoingClientConnection.getClient()
					._getParticipantList();
		return participantList;
	}

	private void passScreenShare(String deviceId) {
		PassControlItemStateListener.passControl(getData(),deviceId);
	}

	private void startScreenShare() {

		// With no speaker, speakership is taken locally at once; otherwise a request to present goes,
		// through the host, to the presenter.
		if (StringUtils.isEmpty(getData().getSpeakerDeviceId())) {
			int localPageNo = getData().getConvertedLocalPageNo();
			OutgoingClientConnection.getClient().sendRequestSpeakership(
					localPageNo);

			// These writes follow the request on this side, making this device the speaker at its
			// local page in shared mode.
			getData().setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
			getData().setSpeakerPageNo(localPageNo);
			getData().setMode(ViewerMode.SHARED);
			getData().setNoticeBarMode(NoticeBarMode.PUBLIC_SPEAKER);
		} else {
			OutgoingClientConnection.getClient().sendRequestToBeSpeakerWhileInScreenSharing();
		}
	}

	 private void requestControl() {
		// This guard stops duplicate requests; addRequestControlRequest below marks one as
		// pending, which also keeps setMode's button disabled.
		if (getData().hasPendingRequestControlRequest())
			return;

		OutgoingClientConnection.getClient().sendRequestToBeSpeakerWhileInScreenSharing();
		
		getData().addRequestControlRequest();
		
		if (getData().isLocalMode())
			getData().setMode(ViewerMode.SHARED);
		
		// The notice bar follows a pending shared-mode request if there is one, otherwise this
		// device's speaker state.
		ViewerRequest<?> lastSharedRequest = getData()
				.getPendingSharedModeRequest();
		if (lastSharedRequest != null) {
			getData().setNoticeBarMode(
					lastSharedRequest.getRelatedNoticeBarMode());
		} else {
			getData().setNoticeBarMode(
					isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER
							: NoticeBarMode.PUBLIC_VIEWER);
		}
	}

	private String getAttendeeMenuResourceLabel(String key, Object... argument) {
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key,
				argument);
	}

	private int getAttendeeCount() {
		Map<String, MeetingParticipantInfo> participantList = getParticipants();
		if (participantList == null)
			return 0;
		return participantList.size();
	}

	private boolean isSharing() {
		return getData().hasSpeaker();
	}

	private boolean isSpeaker() {
		return getData().isSpeaker();
	}

	private boolean isSpeakerSelected() {
		// This expects a selected row; onButtonSelect checks getSelectedItem() >= 0 before calling
		// it.
		return getSelectedMenuItem().equals(getSpeakerId());
	}

	private boolean isLocalMode() {
		return !isSharing();
	}

	private String getSpeakerName() {
		return getData().getSpeakerName();
	}

	protected String getSpeakerId() {
		return getData().getSpeakerDeviceId();
	}

	@Override
	protected void onMoreButtonSelect() {	
		// The menu is hidden and the invite menu opened inside a Runnable handed to
		// SWTUtils.execute, and any exception is printed rather than thrown.
		SWTUtils.execute(new Runnable(){
			@Override
			public void run() {
				try{
					hideMenu();
					new NewInviteParticipantsMenu().show();	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		},true);
	}
}
