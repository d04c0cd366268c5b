package com.tortaro.anywherepad.premeeting;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The invitation popup the main menu shows an invitee (InvitationPopup.launch for the DMS's latest hosted meeting)
 * takes the packaged image's size and shape, so its close area (x 490..524, y 5..39 of the image) lies on the popup,
 * and a left mouse-up there closes it.
 */
public class InvitationPopupCloseTest {

	@Test
	public void theCloseAreaIsOnThePopupAndClosesIt() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "Popup check", null,
				new String[] { "bob@example.org" }, new ErrorBean());
		// bob (user 1002 of the stand-in's data) is offered it, as the main menu's invitation check finds it
		Map<String, LatestMeeting> offered = new HashMap<String, LatestMeeting>();
		assertTrue(DMSUtils.getUserLatestHostedMeeting("1002", offered));
		Shell main = SWTUtils.getShell();
		ProgramStart.settle(main.getDisplay());
		Shell[] popup = new Shell[1];
		boolean[] onIt = new boolean[1];
		boolean[] closed = new boolean[1];
		main.getDisplay().asyncExec(() -> {
			for (Shell other : main.getShells()) {
				// the popup is the one shown: an earlier test may leave hidden windows of the main shell
				if (other.isVisible()) {
					popup[0] = other;
				}
			}
			onIt[0] = popup[0].getSize().x > 524 && popup[0].getRegion().contains(507, 22);
			Event up = new Event();
			up.type = SWT.MouseUp;
			up.widget = popup[0];
			up.button = 1;
			up.x = 507;
			up.y = 22;
			// to the popup's own mouse-up listener (not to display filters an earlier test may have left)
			for (Listener listener : popup[0].getListeners(SWT.MouseUp)) {
				listener.handleEvent(up);
			}
			closed[0] = popup[0].isDisposed();
			if (!closed[0]) {
				popup[0].close();
			}
		});

		// returns when the popup is closed
		new InvitationPopup(offered.get("1002")).launch();

		assertTrue("the close area lies on the popup", onIt[0]);
		assertTrue("a mouse-up there closed it", closed[0]);
	}
}
