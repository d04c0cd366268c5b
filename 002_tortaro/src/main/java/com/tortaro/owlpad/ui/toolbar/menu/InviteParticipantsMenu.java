/*
 * Builds a toolbar popup menu with five e-mail text boxes and a send button, and turns a button
 * press into one invite request for the current meeting. Each time onShowMenu runs, setMenuItems
 * rebuilds the items. On a press, onButtonSelect reads the boxes back by index. It stops with an
 * error dialog at a repeated or malformed address, or when no address was entered; otherwise it
 * passes the sorted addresses to sendMeetingInvite. That method posts the addresses over HTTP and
 * parses the status reply, and the outcome, or any thrown exception, is shown in a Swing dialog
 * over the pad frame.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusDigester;
import com.tortaro.anywherepad.dms.client.utils.DMSStatusResult;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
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

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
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
     * Number of e-mail boxes; onButtonSelect casts menu items 0 to PARTICIPANT_COUNT-1 to text
     * boxes, so this must match the boxes that setMenuItems adds before the button.
     */
    private final int PARTICIPANT_COUNT = 5;

    private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.invite.";

    public InviteParticipantsMenu(ViewerData data, ViewerEventManager eventManager, InviteParticipantsToggleButton button) {
        super(data, eventManager, button);
        this.data = data;
    }

    @Override
    protected void onShowMenu() {
        setHeader(ResourceUtils.getLabel(RESOURCE_PREFIX + "header"));
        // Items are rebuilt on every show, so boxes from an earlier opening are replaced by new
        // ones.
        setMenuItems();
    }

    @Override
    protected void onButtonSelect() {
        
        // A TreeSet keeps the addresses distinct and in natural String order, so the request and
        // the confirmation list are sorted (uppercase before lowercase) rather than following box
        // order.
        Set<String> invitesNeeded = new TreeSet<String>();
        //Validate Emails
        for(int i = 0; i < PARTICIPANT_COUNT; i++ ){
            ToolbarPopupMenuTextBox text = (ToolbarPopupMenuTextBox) getMenuItem(i);
            // A box whose style equals 2 is skipped entirely, so its text is neither checked nor
            // sent.
            if (text.getStyle() != 2) {
                // Trimming first makes a box holding only spaces count as blank, and it is then
                // ignored.
                String email = text.getTextBox().getText().trim();
                if(isNonBlank(email)){
                    
                    // Comparison is exact after trimming, so addresses that differ only in case
                    // count as distinct; the first repeat ends the whole send with an error naming
                    // that address.
                    if(invitesNeeded.contains(email)){
                        JOptionPane.showMessageDialog(PadFrame.getFrame(),  ResourceUtils.getMessage(RESOURCE_PREFIX + "duplicate_email", "\n" + email), ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    invitesNeeded.add(email);
                    // A single malformed address stops the send, and nothing is posted for the
                    // other addresses.
                    if(!validateEmail(email)) {
                        JOptionPane.showMessageDialog(PadFrame.getFrame(), ResourceUtils.getMessage(RESOURCE_PREFIX + "invalid_email", "\n" + email), ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }
        
        System.out.println("Emails to be invited: " + invitesNeeded.size());
        
        // If every box is blank or skipped, the set is empty, and this is reported instead of
        // sending an empty request.
        if(invitesNeeded.size() == 0){
            JOptionPane.showMessageDialog(PadFrame.getFrame(), ResourceUtils.getMessage(RESOURCE_PREFIX + "error_no_email"), ResourceUtils.getLabel(RESOURCE_PREFIX + "header"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        String invited = "";
        String meetingId = OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId();
        List<String> listInvite = new ArrayList<String>();
        System.out.println("meetingId: " + meetingId);
        for(String email : invitesNeeded){
            listInvite.add(email);
            invited += "\n- " + email;
        }

        String title = ResourceUtils.getLabel(RESOURCE_PREFIX + "header");
        try {
            // A false status shows the server's own message. Connection failures, non-2xx statuses
            // and parse failures all reach the catch below, which shows the exception message.
            DMSStatusResult result = sendMeetingInvite(meetingId, listInvite.toArray(new String[listInvite.size()]));
            if (result.getBooleanStatus()) {
                String message = ResourceUtils.getMessage(RESOURCE_PREFIX + "confirm_success" , invited);
                JOptionPane.showMessageDialog(PadFrame.getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(PadFrame.getFrame(), result.getMessage(), title, JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(PadFrame.getFrame(), ResourceUtils.getMessage(RESOURCE_PREFIX + "confirm_error", "\n" + e.getMessage()), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void onItemSelect(int selectedItem) {
    }
    
    /**
     * True only for a non-null, non-empty string; callers trim first, so whitespace alone counts
     * as blank.
     */
    private boolean isNonBlank(String email){
        if(email != null && !email.isEmpty())
            return true;
        else
            return false;
    }

    private boolean validateEmail(final String email) {
        
        if(email == null)
            return false;
        
        final String regex = "^\\w+([\\.-]\\w+)*@\\w+([\\.-]\\w+)*(\\.\\w{2,3})*$";
        
        Pattern pattern = Pattern.compile(regex) ;
        Matcher matcher = pattern.matcher(email);
        
        if(matcher.find())
            return true;
        else
            return false;
    }
    
    /**
     * Posts the emails to the DMS meeting utility under one meeting ID; throws if the HTTP status
     * is outside 200-299 or if the reply cannot be parsed.
     */
    private DMSStatusResult sendMeetingInvite( String meetingId, String[] attendeeEmail ) throws Exception{
        String url = AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/remoteMeetingUtil";

        HashMap<String, String> params = new HashMap<String, String>();
        // The meeting id and action go as single-valued parameters, while all addresses share the
        // one multi-valued EMAIL key, so one request adds every attendee.
        params.put("SESSION_MEETING_ID",meetingId);
        params.put("ACTION", "ADD_ADHOC_REMOTE_MTG_ATTENDEE");
        
        HashMap<String, String[]> multiParams = new HashMap<String, String[]>();
        multiParams.put("EMAIL", attendeeEmail);

        HttpURLConnection sourceConnection = DMSUtils.retrieveSourceConnection(url, params, multiParams);
        // Only a 2xx status reaches parsing; any other status disconnects and throws the
        // server-unreachable message.
        if (sourceConnection.getResponseCode() >= 200 && sourceConnection.getResponseCode() < 300) {

            InputStream inputStream = null;
            try {
                // If opening the body throws an IOException, the error stream is parsed instead;
                // that can be null, which is why the finally block checks before closing.
                inputStream = sourceConnection.getInputStream();
            } catch (IOException e) {
                inputStream = sourceConnection.getErrorStream();
            }
            try {

                DMSStatusDigester digester = new DMSStatusDigester();

                return (DMSStatusResult)digester.parse(inputStream);

            } catch (Exception e) {
                // The parse failure is logged and rethrown unchanged, so onButtonSelect shows its
                // message.
                e.printStackTrace();
                throw e;
            } finally {
                // Close errors are swallowed so they cannot replace the parse result or exception;
                // the connection is disconnected on both outcomes.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                    }
                }
                sourceConnection.disconnect();
            }

        } else{
            sourceConnection.disconnect();
            throw new Exception(ResourceUtils.getMessage("error.server_unreachable"));
        }
    }

    @Override
    protected void onMoreButtonSelect() {
    }

    /**
     * A pending request for the given mode (shared when public, local otherwise) decides the bar
     * mode. Without one, a public view gives PUBLIC_SPEAKER or PUBLIC_VIEWER depending on whether
     * this user is the speaker, and a private view gives PRIVATE when a speaker exists, else NONE.
     */
    private NoticeBarMode getNoticeBarMode(ViewerMode viewerMode) {

        ViewerRequest<?> lastRequest = viewerMode.isPublic() ? getData().getPendingSharedModeRequest() : getData().getPendingLocalModeRequest();
        if (lastRequest != null) {
            return lastRequest.getRelatedNoticeBarMode();
        } else {

            return viewerMode.isPublic() ? (getData().isSpeaker()) ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER : (getData().hasSpeaker()) ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE;
        }
    }

    @Override
    protected void setMenuItems() {
        // Old items are removed first, so repeated shows do not stack extra rows.
        removeMenuItems();

        for (int i = 0; i < PARTICIPANT_COUNT; i++) {
            ToolbarPopupMenuTextBox item = createMenuTextBox(ResourceUtils.getLabel(RESOURCE_PREFIX + "email"));
            item.getTextBox().setSize(240, 25);
            addMenuItem(item);
        }
        
        ToolbarPopupMenuButton button = createMenuButton(ResourceUtils.getLabel(RESOURCE_PREFIX + "button"));

        Color bgColor = new Color(61, 74, 83);
        button.getButton().setBackground(bgColor);
        button.setBackground(bgColor);
        button.getButton().setSize(120, 20);
        button.getButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The send button calls onButtonSelect directly rather than going through
                // onItemSelect.
                onButtonSelect();
            }
        });

        addMenuItem(button);

        // Six rows: the five e-mail boxes plus the send button.
        setItemRows(6);
    }
}
