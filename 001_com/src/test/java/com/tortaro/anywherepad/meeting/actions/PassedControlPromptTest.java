package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.junit.After;
import org.junit.Test;

/**
 * A member the presenter passes control to (305, SetIntValueAction) is told once that he presents now: one new
 * presenter prompt, which he closes.
 */
public class PassedControlPromptTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void thePassedControlIsPromptedOnce() throws Exception {
        TestDevice.startSignedIn("S-M8P");
        ServerConnection connection = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        connection.setLocalName(AppContext.getServerUserId());
        TestDevice.openViewer(TestDevice.boardMeeting("M-M8P", TestDevice.file("D-M8P", 2)), connection);
        TestDevice.runQueued();
        // each prompt that comes up is closed with OK
        List<Dialog> prompts = new ArrayList<>();
        Runnable ok = new Runnable() {
            @Override
            public void run() {
                for (Dialog d : DialogRegistry.getInstance().getDialogs()) {
                    prompts.add(d);
                    d.close();
                }
                SwtUtils.getDisplay().timerExec(100, this);
            }
        };
        SwtUtils.getDisplay().timerExec(100, ok);

        new SetIntValueAction(305, "1", connection).run();
        TestDevice.runQueued();
        SwtUtils.getDisplay().timerExec(-1, ok);

        assertEquals(1, prompts.size());
    }
}
