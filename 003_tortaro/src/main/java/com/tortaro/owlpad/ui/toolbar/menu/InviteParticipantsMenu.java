/*
 * Shows a popup with five email boxes and a send button. Pressing the button gathers the trimmed,
 * non-empty addresses. It stops with an error dialog at the first duplicate or malformed one, or
 * when none are entered. Otherwise it posts all addresses and the meeting id in one HTTP request
 * to a servlet under the DMS URL and reports success or the error in a dialog. The boxes are
 * rebuilt on every showing, so earlier input is discarded.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadFrame;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuButton;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuTextBox;
import com.tortaro.owlpad.ui.toolbar.viewer.InviteParticipantsToggleButton;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class InviteParticipantsMenu extends ToolbarPopupMenu {
    private static final long serialVersionUID = 7503986025291907694L;

    private final ViewerData data;
    /**
     * onButtonSelect reads menu items 0 to 4 by index and casts them to text boxes, so the send
     * button must stay after these rows.
     */
    private final int PARTICIPANT_COUNT = 5;

    private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.invite.";

    public InviteParticipantsMenu(final ViewerData data, final ViewerEventManager eventManager,
            final InviteParticipantsToggleButton button) {
        super(data, eventManager, button);
        this.data = data;
    }

    @Override
    protected void onButtonSelect() {
        // The TreeSet detects exact duplicates and also fixes the sorted order in which addresses
        // are listed and sent; addresses differing only in case count as distinct.
        final Set<String> invitesNeeded = new TreeSet<String>();
        for (int i = 0; i < PARTICIPANT_COUNT; i++) {
            final ToolbarPopupMenuTextBox text = (ToolbarPopupMenuTextBox) this.getMenuItem(i);
            // Boxes whose style is 2 are skipped entirely.
            if (text.getStyle() != 2) {
                final String email = text.getTextBox().getText().trim();
                if (this.isNonBlank(email)) {
                    // Checks stop at the first failing box with a single dialog, and nothing is
                    // sent; a duplicate is only reachable after its first copy has passed
                    // validation.
                    if (invitesNeeded.contains(email)) {
                        JOptionPane.showMessageDialog(PadFrame.getFrame(),
                                ResourceUtils.getMessage(RESOURCE_PREFIX + "duplicate_email", "\n" + email),
                                ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    invitesNeeded.add(email);
                    if (!this.validateEmail(email)) {
                        JOptionPane.showMessageDialog(PadFrame.getFrame(),
                                ResourceUtils.getMessage(RESOURCE_PREFIX + "invalid_email", "\n" + email),
                                ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }

        System.out.println("Emails to be invited: " + invitesNeeded.size());
        // Reached when every box is blank or skipped.
        if (invitesNeeded.size() == 0) {
            JOptionPane.showMessageDialog(PadFrame.getFrame(),
                    ResourceUtils.getMessage(RESOURCE_PREFIX + "error_no_email"),
                    ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        String invited = "";
        final String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
        final List<String> listInvite = new ArrayList<String>();
        System.out.println("meetingId: " + meetingId);
        for (final String email : invitesNeeded) {
            listInvite.add(email);
            invited += "\n- " + email;
        }

        final String title = ResourceUtils.getLabel(RESOURCE_PREFIX + "header");
        try {
            // Any exception from sending, including a non-2xx status, lands in the catch and shows
            // its message; the boolean result is not used.
            sendMeetingInvite(meetingId, listInvite.toArray(new String[listInvite.size()]));
            final String message = ResourceUtils.getMessage(RESOURCE_PREFIX + "confirm_success", invited);
            JOptionPane.showMessageDialog(PadFrame.getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(PadFrame.getFrame(),
                    ResourceUtils.getMessage(RESOURCE_PREFIX + "confirm_error", "\n" + e.getMessage()), title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void onItemSelect(final int selectedItem) {
    }

    private boolean isNonBlank(final String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        return true;
    }

    private boolean validateEmail(final String email) {
        if (email == null) {
            return false;
        }
        final String regex = "^\\w+(?:[\\.-]\\w+)*@\\w+(?:[\\.-]\\w+)*\\.\\w{2,}$";
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(email);

        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the meeting id and action as single parameters and EMAIL as a multi-valued one. It
     * returns true on any 2xx status and otherwise throws the server-unreachable message. The
     * connection is disconnected in both cases, and errors from opening it propagate to the
     * caller.
     */
    private boolean sendMeetingInvite(final String meetingId, final String[] attendeeEmail) throws Exception {
        final String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("SESSION_MEETING_ID", meetingId);
        params.put("ACTION", "ADD_ADHOC_REMOTE_MTG_ATTENDEE");

        final HashMap<String, String[]> multiParams = new HashMap<String, String[]>();
        multiParams.put("EMAIL", attendeeEmail);

        final HttpURLConnection sourceConnection = DMSUtils.retrieveSourceConnection(url, params, multiParams);

        try {
            if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {
                return true;
            } else {
                throw new Exception(ResourceUtils.getMessage("error.server_unreachable"));
            }
        } finally {
            sourceConnection.disconnect();
        }
    }

    @Override
    protected void onShowMenu() {
        // Header and rows are set again on each showing.
        setHeader(ResourceUtils.getLabel(RESOURCE_PREFIX + "header"));

        setMenuItems();
    }

    @Override
    protected void setMenuItems() {
        removeMenuItems();
        // Creates one 240x25 box per invite slot.
        for (int i = 0; i < PARTICIPANT_COUNT; i++) {
            final ToolbarPopupMenuTextBox item = createMenuTextBox(ResourceUtils.getLabel(RESOURCE_PREFIX + "email"));
            item.getTextBox().setSize(240, 25);
            addMenuItem(item);
        }

        final ToolbarPopupMenuButton button = createMenuButton(ResourceUtils.getLabel(RESOURCE_PREFIX + "button"));
        button.getButton().setSize(120, 20);
        // The menu button calls onButtonSelect directly.
        button.getButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                onButtonSelect();
            }
        });
        addMenuItem(button);
        // Six rows: the five boxes plus the send button.
        setItemRows(6);
    }

    /**
     * Uses the pending shared-mode request for public modes or the pending local-mode request
     * otherwise. With none pending, public modes map to speaker or viewer, and private modes to
     * PRIVATE when a speaker exists, else NONE.
     */
    private NoticeBarMode getNoticeBarMode(final ViewerMode viewerMode) {
        final ViewerRequest<?> lastRequest = viewerMode.isPublic() ? this.getData().getPendingSharedModeRequest() : this
                .getData().getPendingLocalModeRequest();
        if (lastRequest != null) {
            return lastRequest.getRelatedNoticeBarMode();
        }
        return viewerMode.isPublic() ? this.getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER
                : NoticeBarMode.PUBLIC_VIEWER : this.getData().hasSpeaker() ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE;
    }
}
