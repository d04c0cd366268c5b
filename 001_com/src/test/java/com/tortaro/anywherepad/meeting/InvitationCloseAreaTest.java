package com.tortaro.anywherepad.meeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.response.RemoteMeetingResponse;
import com.tortaro.i18n.LocaleManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The invitation popup, shown as MeetingInviteHandler shows it, closes with its dimming overlay on a left
 * mouse-up inside its close area (the letter's top-right corner, invitation_popup.close_button_* of the display
 * settings), the one spot of that area the heading label leaves to the popup itself.
 */
public class InvitationCloseAreaTest {

    @After
    public void closeLeftOver() {
        InvitationPopup.hide();
        while (Display.getDefault().readAndDispatch()) {
            // what the closing queued
        }
    }

    @Test
    public void aMouseUpInTheCloseAreaClosesThePopupAndItsOverlay() {
        AppContext.applyLocale(LocaleManager.getCurrent());
        RemoteMeetingDetails details = new RemoteMeetingDetails();
        details.setId("M-M5C");
        details.setTitle("Board");
        details.setHostName("Alice Tan");
        details.setEmail("alice@example.org");
        RemoteMeetingResponse model = new RemoteMeetingResponse();
        model.setMeetingDetails(details);
        boolean[] released = { false };
        InvitationPopup popup = new InvitationPopup(model);
        popup.addDisposeCallback(() -> released[0] = true);
        popup.show();
        Shell letter = popup.popupShell;
        Shell overlay = letter.getParent().getShell();
        assertTrue(InvitationPopup.isShowing());

        Event up = new Event();
        up.type = SWT.MouseUp;
        up.widget = letter;
        up.button = 1;
        up.x = 507;
        up.y = 6;
        // to the popup's own mouse-up listeners (a display filter a viewer of an earlier test left is not asked)
        for (Listener listener : letter.getListeners(SWT.MouseUp)) {
            listener.handleEvent(up);
        }

        assertTrue("the popup is closed", letter.isDisposed());
        assertTrue("its overlay is closed", overlay.isDisposed());
        assertFalse(InvitationPopup.isShowing());
        assertTrue("the next invitation may show", released[0]);
    }
}
