package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.MenuLabel;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * After a sign-in the main menu (MAIN_MENU_PAD, opened through SWTUtils.open as LoginUtils.loginUser
 * opens it) offers the entries of this build's milestone (app_config MILESTONE_NUMBER 5): join a meeting, the meeting
 * schedule, files &amp; photos and a new meeting to start; on its first load it shows the DMS's general notice
 * (NewNotificationModal.tryLaunch, getNotification) once.
 */
public class MainMenuTest {

	@Test
	public void theMainMenuOffersItsEntriesAfterASignIn() throws Exception {
		String server = ProgramStart.start();
		Shell shell = SWTUtils.getShell();
		StackLayout stack = ProgramStart.screenFrame();
		// the notification window the menu opens is read and closed as its user would; any other window is closed after
		// 30 s, so that the test fails instead of waiting
		List<String> notified = new CopyOnWriteArrayList<String>();
		long end = System.currentTimeMillis() + 30000;
		shell.getDisplay().timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell other : shell.getDisplay().getShells()) {
					List<Label> texts = ProgramStart.find(other, Label.class);
					if (other != shell && (!texts.isEmpty() || System.currentTimeMillis() > end)) {
						for (Label text : texts) {
							notified.add(text.getText().trim());
						}
						// closed from the display's queue, not from inside the window's own open (GTK runs timers there)
						shell.getDisplay().asyncExec(other::close);
					}
				}
				if (notified.isEmpty() && System.currentTimeMillis() < end + 1000) {
					shell.getDisplay().timerExec(200, this);
				}
			}
		});
		ProgramStart.chooseOrganisation(server);
		try {
			AnywherePadEngine.setEmailAddress("alice@example.org");
			ProgramStart.signIn();

			ProgramStart.settle(shell.getDisplay());
			SWTUtils.open(ScreenId.MAIN_MENU_PAD, false);
			// the notice opens from the display's queue (MainMenuPad queues NewNotificationModal.tryLaunch), which the
			// meeting list's progress loop runs only while the list is still being fetched
			while (notified.isEmpty() && System.currentTimeMillis() < end) {
				if (!shell.getDisplay().readAndDispatch()) {
					Thread.sleep(20);
				}
			}

			assertTrue(stack.topControl instanceof MainMenuPad);
			List<String> entries = new ArrayList<String>();
			for (MenuLabel entry : ProgramStart.find(stack.topControl, MenuLabel.class)) {
				entries.add(entry.getText());
			}
			List<String> expected = new ArrayList<String>();
			expected.add(Labels.join_meeting.getLabel());
			expected.add(Labels.meeting_schedule.getLabel());
			expected.add(Labels.files_photos.getLabel());
			expected.add(Labels.new_start_meeting.getLabel());
			assertEquals(expected, entries);
			assertEquals("the DMS's notice was shown", Arrays.asList("Welcome", "The stand-in DMS is running."), notified);
			assertEquals("and is not shown again", "1", DBUtils.getLastNotifId());
		} finally {
			DMSUtils.endKeepAliveThread();
			SWTUtils.padFrame.dispose();
			ProgramStart.forgetOrganisation(server);
		}
	}
}
