package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A start the DMS refuses (bob is no organiser of the board meeting) leaves no "meeting started" e-mail to offer
 * when he later joins a meeting; the Start meeting button sets the offer before the start.
 */
public class RefusedStartTest {

	@Test
	public void aRefusedStartLeavesNoMeetingStartedEmailToOffer() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		ProgramStart.screenFrame();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("bob@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		// the start's error dialog is closed once shown
		String errorTitle = ResourceUtils.getMessage("meeting_schedule.start_meeting_error.title");
		Runnable closeError = new Runnable() {
			@Override
			public void run() {
				for (Shell other : display.getShells()) {
					if (errorTitle.equals(other.getText())) {
						other.close();
					}
				}
				display.timerExec(200, this);
			}
		};
		display.timerExec(200, closeError);
		MeetingScheduleDetailCont detail = new MeetingScheduleDetailCont(board, SWTUtils.padFrame, SWT.NONE);
		try {
			MeetingUtils.setMeetingStartedSendEmail(true);
			Method start = MeetingScheduleDetailCont.class.getDeclaredMethod("startRemoteMeeting", RemoteMeetingDetails.class);
			start.setAccessible(true);
			start.invoke(detail, board);
			Field offer = MeetingUtils.class.getDeclaredField("meetingStartedSendEmail");
			offer.setAccessible(true);
			assertFalse(offer.getBoolean(null));
		} finally {
			display.timerExec(-1, closeError);
			SWTUtils.padFrame.dispose();
			DMSUtils.endKeepAliveThread();
		}
	}
}
