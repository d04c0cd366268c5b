package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;


import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * A participant following the presenter in a shared meeting opens the shared browser when the presenter's
 * browser opens (1100), shows the address the presenter sends (1107) and goes back to the viewer when the presenter
 * closes it (1105), through the meeting connection's handlers as IncomingResponseProcessor maps them.
 */
public class WebBrowserFollowTest {

	@Test
	public void followerBrowsesWithThePresenter() throws Exception {
		String server = ProgramStart.start();
		Shell shell = SWTUtils.getShell();
		Display display = shell.getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 30000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		try {
			// the meeting's viewer, shared and following the presenter as a joined participant's
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(board, "D-2001", 2);
			ProgramStart.waitFor(display, () -> stack.topControl instanceof ViewerPanel, end);
			viewer = SWTUtils.getViewer();
			// the viewer's first page settles before the meeting state is set
			ProgramStart.settle(display);
			viewer.getData().setMode(ViewerMode.SHARED);
			viewer.getData().setFollowing(true);
			OutgoingClientConnection client = OutgoingClientConnection.getClient();
			String home = server + "/buildMode";
			String url = server + "/jsp/dm/servlet/getOrgUtils?ACTION=RETRIEVE_ORGANISATION";

			new WebBrowserOpenHandler(1100, home, client).processMessage(1100, home);
			ProgramStart.waitFor(display, () -> stack.topControl instanceof WebBrowser, end);
			Text address = ProgramStart.find(stack.topControl, Text.class).get(0);
			new WebBrowserSpeakerUrlHandler(1107, url, client).processMessage(1107, url);
			ProgramStart.waitFor(display, () -> url.equals(address.getText()), end);

			new WebBrowserExitHandler(1105, "", client).processMessage(1105, "");
			ProgramStart.waitFor(display, () -> stack.topControl instanceof ViewerPanel, end);
		} finally {
			BrowserUtils.disposeBrowser();
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}
}
