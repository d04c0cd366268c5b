package com.tortaro.anywherepad.conversation.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.L.widgets.ConversationNavigator;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.PanelMode;
import com.tortaro.anywherepad.lists.sidepanel.SidebarEntry;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.utils.SwtUtils;


import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

/**
 * The conversation members view that the viewer's side panel builds (ListsSidePanel.createMembersPanel) shows its
 * header's participants, delete, previous, next and close controls, as its set*Visible(true) calls ask.
 */
public class MembersHeaderButtonsTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theMembersHeaderShowsItsFiveControls() throws Exception {
        // as AnywherePadMain starts, then a meeting file opened as MeetingManager opens it
        TestDevice.startSignedIn("S-C1H");
        TestDevice.openMeetingFile("M-C1H", "D-C1H", 1);

        ConversationMembersView members = TestDevice.find(SwtUtils.mainComposite, ConversationMembersView.class).get(0);
        ConversationNavigator header = TestDevice.find(members, ConversationNavigator.class).get(0);
        // back button, title, then the controls: participants, delete, previous, next, close
        Control[] controls = ((Composite) header.getChildren()[2]).getChildren();
        assertEquals(5, controls.length);
        for (Control control : controls) {
            assertTrue("shown: " + control, control.getVisible());
        }
    }

    @Test
    public void theMembersOfANewConversationKeepThePanelShownBefore() throws Exception {
        TestDevice.startSignedIn("S-C1H");
        TestDevice.openMeetingFile("M-C1H", "D-C1H", 1);
        ListsSidePanel side = TestDevice.find(SwtUtils.mainComposite, ListsSidePanel.class).get(0);
        side.getState().setLastPanelSettings(PanelMode.LISTS, new SidebarEntry(SidebarTab.CONVERSATIONS, null));

        // a conversation with no memo yet is not remembered (ListsSidePanel.showPanelContent)
        side.showMembers(new Conversation(DraftState.DRAFT));

        assertEquals(PanelMode.LISTS, side.getState().getLastPanelSettings().getTab());
    }
}
