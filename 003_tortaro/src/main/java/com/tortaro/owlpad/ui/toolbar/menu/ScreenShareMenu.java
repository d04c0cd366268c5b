/*
 * Popup menu for the screen-share toolbar button, with one row that starts or stops screen sharing
 * and one that toggles author labels. Each time the menu opens, onShowMenu rebuilds both rows and
 * then sets the header, enabled state and check marks from the shared ViewerData. Choosing the
 * sharing row either sends a speakership request or a release through the outgoing client
 * connection. It then updates the same ViewerData: speaker device, pages, viewer mode, PIP viewer
 * and notice bar. Choosing the author row only flips a flag on that data.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import org.apache.commons.lang.StringUtils;

public class ScreenShareMenu extends ToolbarPopupMenu {

	private static final long serialVersionUID = 7503986025291907694L;

	/**
	 * The same ViewerData is also handed to the superclass; methods here read it through this
	 * field and through getData().
	 */
	private final ViewerData data;

    // menu item ids
    private final int TOGGLE_SHARE = 0;
    /**
     * Ids are positions: they must match the order in which setMenuItems adds rows, share_flow
     * first (0) and show_author_names second (1).
     */
    private final int SHOW_AUTHORS = 1;

    // resources
    private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.screenshare.";

    public ScreenShareMenu(ViewerData data, ViewerEventManager manager, ScreenShareToggleButton button) {
        super(data, manager, button);
        this.data = data;
    }

    @Override
    protected void onShowMenu() {
        setMenuItems();
        // Runs after setMenuItems because it sets enabled and checked state on the rows that call
        // has just rebuilt.
        setSharingState(canShare(), isSharingActive(), isSpeaker(), canRequestFocus());
    }

    private void setSharingStateHeader(String key) {
        setHeader(getScreenShareResourceLabel(key));
    }

    /**
     * The sharing row is enabled when this user may start sharing, or when a share is running and
     * this user is the speaker. Example: another device shares, so isSharing is true and isSpeaker
     * is false, while canShare is false because hasSpeaker is true; both terms fail and the row is
     * disabled.
     */
    private void setSharingState(boolean canShare, boolean isSharing, boolean isSpeaker, boolean canRequestFocus) {
        // update menu header
        setSharingStateHeader(isSharing ? "sharing_active" : "sharing_inactive");
        
        // update enabled menu items
        setEnabledScreenShareMenuItem(TOGGLE_SHARE, (canShare && (!isSharing)) || (isSharing && isSpeaker));
        
        // update menu item state
        clearCheckedMenuItems();
        // After clearing, each row is checked only when its flag holds; -1 is passed when no row
        // should be checked.
        setCheckedMenuItem(isSpeaker ? TOGGLE_SHARE : -1);
        setCheckedMenuItem(getData().isShowingAuthorLabels() ? SHOW_AUTHORS : -1);
    }

    private void toggleShowAuthorNames() {
        // Only the data flag changes here; the check mark follows from it the next time
        // setSharingState runs.
        getData().setShowingAuthorLabels(!getData().isShowingAuthorLabels());
    }

    private void toggleShowPrevMeetingAnnot() {
    }

    /**
     * The visual style follows the enabled flag: 0 for enabled, 1 for disabled.
     */
    private void setEnabledScreenShareMenuItem(int menuItem, boolean enabled) {
        setEnabledMenuItem(menuItem, enabled);
        setMenuItemStyle(menuItem, enabled ? 0 : 1);
    }

    @Override
    protected void setMenuItems() {
        // Rows are recreated on every show, so the old ones are removed first to keep exactly two
        // rows.
        removeMenuItems();
        addScreenShareMenuItem("share_flow");
        addScreenShareMenuItem("show_author_names");
        setItemRows(2);
    }

    private void addScreenShareMenuItem(String key) {
        addMenuItem(getScreenShareResourceLabel(key), true, false, false);
    }

    private String getScreenShareResourceLabel(String key) {
		// Labels come from the prefix plus the key, for example
		// "viewer.toolbar.menu.screenshare.share_flow", with an empty string as the fallback.
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, "");
    }

    @Override
    protected void onItemSelect(int selectedItem) {
        switch (selectedItem) {
        // toggle sharing
        case TOGGLE_SHARE:
            // The branch is chosen by canShare at click time. When this device is the speaker,
            // hasSpeaker is true, so canShare is false and the click releases speakership.
            if (canShare()) {
                startScreenShare();
            } else {
                stopScreenShare();
            }
            break;

        // author names
        case SHOW_AUTHORS:
            toggleShowAuthorNames();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onButtonSelect() {
    }

    private boolean canShare() {
        // All four must hold: not in library mode, no current speaker, delta dialog hidden, and
        // connected to the meeting.
        return (!data.isLibraryMode() && !data.hasSpeaker() && !data.isDeltaDialogVisible() && data
                .isConnectedToMeeting());
    }

    private boolean isSharingActive() {
        // Counts as active whenever any device is speaker, not only this one.
        return data.hasSpeaker();
    }

    private boolean isSpeaker() {
        return data.isSpeaker();
    }

    private boolean canRequestFocus() {
        // speaker can only request in shared page, and non-speaker can always request
        return (isSpeaker() && isInSharedView()) || !isInSharedView();
    }

    private boolean isInSharedView() {
        return getData().isSharedMode();
    }

    private void startScreenShare() {
        // An empty speaker device id (null or "") means no one is sharing, so this device requests
        // speakership. It then writes itself as speaker and moves the speaker page, PIP page and
        // mode to the current page and SHARED.
        if (StringUtils.isEmpty(getData().getSpeakerDeviceId())) {
            int localPageNo = getData().getPageNo();
            OutgoingClientConnection.getClient().sendRequestSpeakership(localPageNo);
            getData().setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
            getData().setSpeakerPageNo(localPageNo);
            getData().getPIPViewerInfo().setPageNo(localPageNo);
            getData().setMode(ViewerMode.SHARED);
        } else {
			// someone is already sharing: ask to become the speaker instead
			OutgoingClientConnection.getClient().addRequestMessage(
					NetMessageFactory.genRequestToBeSpeakerWhileInScreenSharingMessage(AnywherePadEngine.getDeviceId(),
							AnywherePadEngine.getMeetingAdmins(), null));
        }
    }

    private void stopScreenShare() {
        // The release is sent first, then the speaker id, pending control requests and shared-mode
        // undo history are cleared locally.
        OutgoingClientConnection.getClient().sendReleaseSpeakership();
        getData().setSpeakerDeviceId(null);

        getData().removeAllControlRequest();
        getData().getUndoTracker(ViewerMode.SHARED).resetUndo();

        // In shared view the viewer just switches back to local mode; otherwise the PIP viewer is
        // hidden and the notice bar is recomputed for the current mode.
        if (getData().isSharedMode()) {
            getData().setMode(ViewerMode.LOCAL);
        } else {
            // close the PIP viewer
            getData().getPIPViewerInfo().setPIPViewerVisible(false);
            getData().setNoticeBarMode(this.getNoticeBarMode(getData().getMode()));
        }
    }
    
    /**
     * A pending request for the mode's side (shared when the mode is public, local otherwise)
     * decides the bar. Without one, a public mode gives PUBLIC_SPEAKER or PUBLIC_VIEWER by speaker
     * role, and a private mode gives PRIVATE while any speaker exists, else NONE.
     */
    private NoticeBarMode getNoticeBarMode(ViewerMode viewerMode) {
		ViewerRequest<?> lastRequest = viewerMode.isPublic() ? 
				getData().getPendingSharedModeRequest() : 
					getData().getPendingLocalModeRequest();
		if (lastRequest != null) {
			return lastRequest.getRelatedNoticeBarMode();
		}
		return viewerMode.isPublic() ? 
				(getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER) :
					(getData().hasSpeaker() ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE);
    }
}
