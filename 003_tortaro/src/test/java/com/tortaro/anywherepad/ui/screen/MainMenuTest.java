package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.EnterEmailCheckTest;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.MenuLabel;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.Test;

/**
 * B10 and B12: after a sign-in the main menu (MAIN_MENU_PAD, opened through SWTUtils.open as LoginUtils.loginUser
 * opens it) offers the entries of this build's milestone (app_config MILESTONE_NUMBER 5): join a meeting, the meeting
 * schedule, files &amp; photos and a new meeting to start; on its first load it shows the DMS's general notice
 * (NewNotificationModal.tryLaunch, getNotification) once.
 */
public class MainMenuTest {

	@Test
	public void theMainMenuOffersItsEntriesAfterASignIn() throws Exception {
		String server = StandInDms.start();
		// as AnywherePadMain.initApp, launch and initDisplay do before the first screen
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		Shell shell = SWTUtils.getShell();
		SWTUtils.setDeviceDPI(shell.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		AnywherePadMain.icons = new Image[] { SWTResourceManager.getImage(AnywherePadMain.class, "/images/64x64_v2.png") };
		Composite padFrame = new Composite(shell, SWT.NONE);
		StackLayout stack = new StackLayout();
		padFrame.setLayout(stack);
		SWTUtils.padFrame = padFrame;
		SWTUtils.mainLayout = stack;
		// the notification window the menu opens is read and closed as its user would; any other window is closed after
		// 30 s, so that the test fails instead of waiting
		List<String> notified = new CopyOnWriteArrayList<String>();
		long end = System.currentTimeMillis() + 30000;
		shell.getDisplay().timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell other : shell.getDisplay().getShells()) {
					List<Label> texts = find(other, Label.class);
					if (other != shell && (!texts.isEmpty() || System.currentTimeMillis() > end)) {
						for (Label text : texts) {
							notified.add(text.getText().trim());
						}
						other.close();
					}
				}
				if (notified.isEmpty() && System.currentTimeMillis() < end + 1000) {
					shell.getDisplay().timerExec(200, this);
				}
			}
		});
		// the stand-in's organisation, added and then chosen on the login screen (LoginScreen sets it so)
		DBUtils.saveOrgProfile(server);
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			if (server.equals(org.getUrl())) {
				AnywherePadEngine.setOrgProfileRecord(org);
			}
		}
		try {
			AnywherePadEngine.setEmailAddress("alice@example.org");
			assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
					LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());

			SWTUtils.open(ScreenId.MAIN_MENU_PAD, false);

			assertTrue(stack.topControl instanceof MainMenuPad);
			List<String> entries = new ArrayList<String>();
			for (MenuLabel entry : find(stack.topControl, MenuLabel.class)) {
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
			padFrame.dispose();
			EnterEmailCheckTest.forgetOrganisation(server);
		}
	}

	private static <T> List<T> find(Control parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(parent)) {
			found.add(type.cast(parent));
		}
		if (parent instanceof Composite) {
			for (Control c : ((Composite) parent).getChildren()) {
				found.addAll(find(c, type));
			}
		}
		return found;
	}
}
