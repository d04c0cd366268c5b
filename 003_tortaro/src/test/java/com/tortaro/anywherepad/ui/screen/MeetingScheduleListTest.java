package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The meeting schedule (the main menu's MeetingSchedule screen, its initControl as MenuLabel.menuSelect calls it)
 * fetches the user's meetings from the DMS (MeetingScheduleThread), keeps them on the device and lists them: the
 * current-meetings tab it opens on shows the coming meeting and not the one held last week.
 */
public class MeetingScheduleListTest {

	@Test
	public void theCurrentTabListsTheComingMeeting() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Shell shell = ProgramStart.screenShell();
		try {
			MeetingSchedule screen = new MeetingSchedule(shell, SWT.NONE);
			shell.layout(true, true);

			screen.initControl();

			List<String> shown = ProgramStart.texts(screen);
			assertTrue(shown.toString(), shown.contains("Quarterly Board Meeting"));
			assertFalse(shown.toString(), shown.contains("Management Review"));
		} finally {
			shell.dispose();
			SWTUtils.getShell().getDisplay().timerExec(-1, closeOthers);
		}
	}
}
