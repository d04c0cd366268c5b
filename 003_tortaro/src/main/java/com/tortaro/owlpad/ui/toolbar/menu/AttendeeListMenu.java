/*
 * Builds a popup listing the meeting's participants, sorted by name ignoring case, with a bullet
 * icon on each row and the current speaker's row flagged. Each showing sets a header with the
 * attendee count, picks one of three modes from the viewer state, and rebuilds the rows. The mode
 * decides what the menu's button does. In speaker mode it passes control to the selected
 * participant. In attendee mode it sends a request to become speaker. In local mode it is hidden.
 * Participants come from ViewerData, or from the connection client's list when ViewerData has
 * none.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.impl.MeetingParticipantInfo;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.action.PassControlItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Menu for displaying meeting attendee list
 */
public class AttendeeListMenu extends ToolbarPopupMenu {
	/**
	 * Pairs a device id with a display name so the list can be sorted by name; "alice" sorts
	 * before "Bob", and two names equal apart from case compare as 0.
	 */
	private class MeetingParticipant implements Comparable<MeetingParticipant> {
		private final String deviceId;
		private final String name;

		public MeetingParticipant(String deviceId, String name) {
			this.deviceId = deviceId;
			this.name = name;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getName() {
			return name;
		}

		@Override
		public int compareTo(MeetingParticipant otherParticipant) {
			return name.compareToIgnoreCase(otherParticipant.getName());
		}
	}

	private static final long serialVersionUID = 8064091226219743541L;
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.attendees.";

	/**
	 * Values stored in mode by setMode and switched on in onButtonSelect.
	 */
	public static final int LOCAL_MODE = 0;
	public static final int SHARE_SPEAKER_MODE = 1;
	public static final int SHARE_ATTENDEE_MODE = 2;

	/**
	 * Recomputed on every showing; until the first showing it holds 0, which is LOCAL_MODE.
	 */
	private int mode;

	public AttendeeListMenu(ViewerData data, ViewerEventManager eventManager, AttendeeListToggleButton button) {
		super(data, eventManager, button);
		showButton(true);
		setSize(300, getHeight());
	}

	@Override
	protected void onButtonSelect() {
		// LOCAL_MODE falls through to default and does nothing.
		switch (mode) {
			case SHARE_SPEAKER_MODE:
				// A row must be selected, and a non-host speaker cannot pass control to the
				// speaker's own row; afterwards the selection is reset to -1.
				if (getSelectedItem() >= 0) {
					if (!isSpeakerSelected() || AnywherePadEngine.isRemoteMeetingHost()) {
						hideMenu();
						passScreenShare(getSelectedMenuItem());
						setSelectedMenuItem(-1);
					}
				}
				break;
			case SHARE_ATTENDEE_MODE:
				hideMenu();
				requestControl();
				break;
			default:
		}
	}

	@Override
	protected void onItemSelect(int index) {
		// For the speaker or host, choosing the speaker's row disables the button so control is
		// not passed to the current speaker; other users leave the button state unchanged.
		if (isSpeaker() || AnywherePadEngine.isRemoteMeetingHost()) {
			if (getSpeakerId().equals(getMenuItem(index).getItemValue())) {
				setButtonEnabled(false);
			} else {
				setButtonEnabled(true);
			}
		}
	}

	@Override
	protected void onShowMenu() {
		// The count is read fresh each time, so the header follows joins and leaves between
		// showings.
		setHeader(getAttendeeMenuResourceLabel("count", getAttendeeCount()));
		setMode();
		setMenuItems();
		setSize(250, getHeight());
	}

	@Override
	protected void setMenuItems() {
		// Clearing first keeps repeated showings from stacking duplicate rows.
		removeMenuItems();

		populateParticipants();
	}

	private void populateParticipants() {
		// count is both the 1-based label given to addMenuItem and, minus one, the index used to
		// read back the row just added; the third participant gets label "3" and is fetched at
		// index 2.
		int count = 0;
		String speakerId = getData().getSpeakerDeviceId();
		ArrayList<MeetingParticipant> participants = getSortedParticipantList();
		if (participants != null) {
			for (MeetingParticipant participant : participants) {
				// isOnline is true here, so every row gets the green bullet and an empty status
				// text.
				boolean isOnline = true;
				count++;
				// The row value is the device id, which onItemSelect and passScreenShare read
				// back; the speaker flag comes from comparing it with speakerId.
				addMenuItem(Integer.toString(count), participant.getName(), participant.getDeviceId(), false, true,
						participant.getDeviceId().equals(speakerId), isOnline, !isOnline ? "not yet joined" : "", false);
				ToolbarPopupMenuItem item = getMenuItem(count - 1);
				// The checkbox text is emptied so only the bullet icon shows next to the name.
				item.getCheckBox().setText("");
				item.getCheckBox().setIcon(
						UiUtils.getImageIcon("images/toolbar/menu/bullet_" + (isOnline ? "green" : "grey") + ".gif"));
			}
		}
	}

	/**
	 * If no speaker exists, the menu is local and the button is hidden. If the user is speaker or
	 * remote host, the pass-control button starts disabled until onItemSelect enables it.
	 * Otherwise the button asks the named speaker for control; it is disabled while a request is
	 * pending and hidden when there is no speaker name.
	 */
	private void setMode() {
		if (isLocalMode()) {
			mode = LOCAL_MODE;
			showButton(false);
			setStaticMode(true);
		} else if (isSpeaker() || AnywherePadEngine.isRemoteMeetingHost()) {
			mode = SHARE_SPEAKER_MODE;
			showButton(true);
			setButtonEnabled(false);
			setStaticMode(false);
			setButtonText(getAttendeeMenuResourceLabel("pass_control", ""));
		} else {
			mode = SHARE_ATTENDEE_MODE;
			setStaticMode(true);
			if (getSpeakerName() != null) {
				showButton(true);
				setButtonEnabled(!getData().hasPendingRequestControlRequest());
				setButtonText(getAttendeeMenuResourceLabel("request_control_from", getSpeakerName()));
			} else {
				showButton(false);
			}
		}
	}

	/**
	 * Returns null when neither source has a map, and populateParticipants then adds no rows.
	 */
	private ArrayList<MeetingParticipant> getSortedParticipantList() {
		ArrayList<MeetingParticipant> participants = new ArrayList<MeetingParticipant>();
		Map<String, MeetingParticipantInfo> participantsMap = getParticipants();
		if (participantsMap == null) {
			return null;
		}
		for (String deviceId : participantsMap.keySet()) {
			participants.add(new MeetingParticipant(deviceId, participantsMap.get(deviceId).getUserName()));
		}

		Collections.sort(participants);

		return participants;
	}

	/**
	 * Prefers the ViewerData list and falls back to the connection client's list only when that is
	 * null.
	 */
	private Map<String, MeetingParticipantInfo> getParticipants() {
		Map<String, MeetingParticipantInfo> participantList = getData().getParticipantList();
		if (participantList == null) {
			participantList = OutgoingClientConnection.getClient()._getParticipantList();
		}
		return participantList;
	}

	private void passScreenShare(final String deviceId) {
		PassControlItemStateListener.passControl(getData(), deviceId);
	}

	/**
	 * Repeated clicks are ignored while a request is pending. Otherwise it sends this device's id
	 * and the meeting admins, records the pending request, and switches a local viewer to SHARED.
	 * The notice bar then comes from the pending shared-mode request, or from the public speaker
	 * or viewer mode.
	 */
	private void requestControl() {
		if (getData().hasPendingRequestControlRequest()) {
			return;
		}
		OutgoingClientConnection.getClient().addRequestMessage(
				NetMessageFactory.genRequestToBeSpeakerWhileInScreenSharingMessage(AnywherePadEngine.getDeviceId(),
						AnywherePadEngine.getMeetingAdmins(), null));
		getData().addRequestControlRequest();
		if (getData().isLocalMode()) {
			getData().setMode(ViewerMode.SHARED);
		}
		ViewerRequest<? > lastSharedRequest = getData().getPendingSharedModeRequest();
		if (lastSharedRequest != null)
			getData().setNoticeBarMode(lastSharedRequest.getRelatedNoticeBarMode());
		else
			getData().setNoticeBarMode(
					isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER);
	}

	private String getAttendeeMenuResourceLabel(String key, Object... arguments) {
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, arguments);
	}

	/**
	 * Gives 0 when neither source has a participant map.
	 */
	private int getAttendeeCount() {
		Map<String, MeetingParticipantInfo> participantList = getParticipants();
		if (participantList == null) {
			return 0;
		}
		return participantList.size();
	}

	private boolean isSharing() {
		return getData().hasSpeaker();
	}

	private boolean isSpeaker() {
		return getData().isSpeaker();
	}

	private boolean isSpeakerSelected() {
		return getSelectedMenuItem().equals(getSpeakerId());
	}

	/**
	 * Local means the data has no speaker.
	 */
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
	public Dimension getPreferredSize() {
		Dimension preferred = super.getPreferredSize();
		// Caps only the width at 300; a preferred width of 420 becomes 300, while 200 stays 200.
		preferred.width = (int) Math.min(preferred.getWidth(), 300);
		return preferred;
	}
}
