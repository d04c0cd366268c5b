package com.tortaro.anywherepad.ui.notify;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.toolbar.ExitButton;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting the exit button (MeetingWindowManager) is disabled as its leave prompt comes up; a cancelled
 * prompt leaves the viewer open, and the button takes clicks again.
 */
public class CancelledExitTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theExitButtonTakesClicksAfterACancelledPrompt() throws Exception {
        TestDevice.startSignedIn("S-V6X");
        // the signed-in user organises the live meeting, so leaving it is prompted (LeaveMeetingPrompt.shouldPrompt)
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V6X", TestDevice.file("D-V6X", 1));
        Organiser ann = new Organiser();
        ann.setUserId("7");
        meeting.setOrganisers(new ArrayList<>(List.of(ann)));
        TestDevice.openViewer(meeting, TestDevice.joinedConnection(new CopyOnWriteArrayList<>()));
        TestDevice.runQueued();
        ExitButton exit = TestDevice.find(SwtUtils.mainComposite, ExitButton.class).get(0);

        new MeetingWindowManager(exit).perform();
        // the prompt comes up, then Cancel (no action) closes it
        SwtUtils.getDisplay().asyncExec(() -> DialogRegistry.getInstance().getDialogs().forEach(Dialog::close));
        TestDevice.runQueued();

        assertTrue(exit.isEnabled());
    }
}
