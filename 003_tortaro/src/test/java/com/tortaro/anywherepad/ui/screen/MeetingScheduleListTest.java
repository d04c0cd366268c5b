package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.Test;

/**
 * B13: the meeting schedule (the main menu's MeetingSchedule screen, its initControl as MenuLabel.menuSelect calls it)
 * fetches the user's meetings from the DMS (MeetingScheduleThread), keeps them on the device and lists them: the
 * current-meetings tab it opens on shows the coming meeting and not the one held last week.
 */
public class MeetingScheduleListTest {

	@Test
	public void theCurrentTabListsTheComingMeeting() throws Exception {
		StandInDms.start();
		// as AnywherePadMain.initApp, launch and initDisplay do before the first screen
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		Shell main = SWTUtils.getShell();
		SWTUtils.setDeviceDPI(main.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		AnywherePadMain.icons = new Image[] { SWTResourceManager.getImage(AnywherePadMain.class, "/images/64x64_v2.png") };
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		// an error dialog is closed after a while, so that the test fails instead of waiting
		main.getDisplay().timerExec(30000, () -> {
			for (Shell other : main.getDisplay().getShells()) {
				if (other != main) {
					other.close();
				}
			}
		});
		Shell shell = new Shell(main.getDisplay());
		try {
			shell.setLayout(new FillLayout());
			shell.setSize(1400, 900);
			MeetingSchedule screen = new MeetingSchedule(shell, SWT.NONE);
			shell.layout(true, true);

			screen.initControl();

			List<String> shown = texts(screen);
			assertTrue(shown.toString(), shown.contains("Quarterly Board Meeting"));
			assertFalse(shown.toString(), shown.contains("Management Review"));
		} finally {
			shell.dispose();
		}
	}

	private static List<String> texts(Control control) {
		List<String> found = new ArrayList<String>();
		if (control instanceof Label) {
			found.add(((Label) control).getText());
		} else if (control instanceof CLabel) {
			found.add(((CLabel) control).getText());
		} else if (control instanceof StyledText) {
			found.add(((StyledText) control).getText());
		}
		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) {
				found.addAll(texts(c));
			}
		}
		return found;
	}
}
