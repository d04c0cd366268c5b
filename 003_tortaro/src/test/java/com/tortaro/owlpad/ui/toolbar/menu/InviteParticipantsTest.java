package com.tortaro.owlpad.ui.toolbar.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.snapps.swt.SquareButton;
import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.JoinStatusWrapper;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The attendee list's invite button opens NewInviteParticipantsMenu (AttendeeListMenu.onMoreButtonSelect); an
 * address typed there and sent with Invite is added to the live meeting on the DMS (ADD_ADHOC_REMOTE_MTG_ATTENDEE)
 * and the user is told whom the invitation went to.
 */
public class InviteParticipantsTest {

	@Test
	public void invitedAddressJoinsTheMeetingsAttendees() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		Shell shell = SWTUtils.getShell();
		Display display = shell.getDisplay();
		// alice's live quick meeting, as the meeting connection knows it
		MeetNowDetails made = DMSUtils.startMeetNow(AnywherePadEngine.getLoginUser().getLoginId(), "Invite test", new ErrorBean());
		OwlPadServiceMeetingInfo info = new OwlPadServiceMeetingInfo();
		info.setMeetingId(made.getRemoteMeetingId());
		new OutgoingClientConnection().setMeetingInfo(info);
		// the user types an address and presses Invite; the reply's message is read and closed; any other window is
		// closed after 30 s so that a fault fails instead of waiting
		List<String> told = new CopyOnWriteArrayList<String>();
		boolean[] sent = { false };
		long end = System.currentTimeMillis() + 30000;
		Runnable look = new Runnable() {
			@Override
			public void run() {
				if (told.isEmpty() && System.currentTimeMillis() < end + 1000) {
					// the next look is booked first: pressing Invite runs the reply's message window from here
					display.timerExec(200, this);
				}
				for (Shell other : display.getShells()) {
					if (other == shell || other.isDisposed()) {
						continue;
					}
					List<Text> fields = ProgramStart.find(other, Text.class);
					if (!sent[0] && fields.size() == 5) {
						sent[0] = true;
						fields.get(0).setText("carol@example.org");
						Event enter = new Event();
						enter.character = SWT.CR;
						ProgramStart.find(other, SquareButton.class).get(0).notifyListeners(SWT.KeyDown, enter);
						return;
					}
					if (sent[0] || System.currentTimeMillis() > end) {
						for (Label label : ProgramStart.find(other, Label.class)) {
							told.add(label.getText().trim());
						}
						other.close();
					}
				}
			}
		};
		display.timerExec(200, look);
		try {
			ProgramStart.settle(display);
			new NewInviteParticipantsMenu().show();
		} finally {
			// the look booked last would close a later test's windows
			display.timerExec(-1, look);
			DMSUtils.endKeepAliveThread();
		}

		assertTrue(told.toString(), told.contains("Invitation sent to carol@example.org."));
		List<String> attendees = new ArrayList<String>();
		for (AttendeeDetails a : DMSUtils.joinRemoteMeeting(made.getRemoteMeetingId(), new JoinStatusWrapper()).getAttendees()) {
			attendees.add(a.getEmail());
		}
		assertEquals(attendees.toString(), true, attendees.contains("carol@example.org"));
	}
}
