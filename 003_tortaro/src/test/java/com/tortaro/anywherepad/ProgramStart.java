package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.SWTException;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Test helper for the older client's screens: the program's state before its first screen as AnywherePadMain sets it,
 * against the DMS stand-in, and the widgets a screen shows.
 */
public final class ProgramStart {

	private ProgramStart() {
	}

	/**
	 * The stand-in, then the proxies (AnywherePadMain.initApp), the main shell's DPI and fonts (initDisplay) and the
	 * window icons (launch); returns the stand-in's URL.
	 */
	public static String start() throws Exception {
		String server = StandInDms.start();
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		Shell main = SWTUtils.getShell();
		SWTUtils.setDeviceDPI(main.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		AnywherePadMain.icons = new Image[] { SWTResourceManager.getImage(AnywherePadMain.class, "/images/64x64_v2.png") };
		return server;
	}

	/** The screens' frame, set up as AnywherePadMain does before the first SWTUtils.open. */
	public static StackLayout screenFrame() {
		SWTUtils.padFrame = new Composite(SWTUtils.getShell(), SWT.NONE);
		SWTUtils.mainLayout = new StackLayout();
		SWTUtils.padFrame.setLayout(SWTUtils.mainLayout);
		return SWTUtils.mainLayout;
	}

	/** A shell on the program's display with room for a screen, which fills it. */
	public static Shell screenShell() {
		Shell shell = new Shell(SWTUtils.getDisplay());
		shell.setLayout(new FillLayout());
		shell.setSize(1400, 900);
		return shell;
	}

	/** alice signs in with the stand-in. */
	public static void signIn() {
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	/** A window other than the main shell (an error dialog) is closed after 30 s, so that a test fails instead of waiting. */
	public static Runnable closeOtherWindowsLater() {
		Shell main = SWTUtils.getShell();
		Runnable closeOthers = () -> {
			for (Shell other : main.getDisplay().getShells()) {
				if (other != main) {
					other.close();
				}
			}
		};
		main.getDisplay().timerExec(30000, closeOthers);
		return closeOthers;
	}

	/** The stand-in's organisation, added and then chosen on the login screen (LoginScreen sets it so). */
	public static void chooseOrganisation(String server) throws Exception {
		DBUtils.saveOrgProfile(server);
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			if (server.equals(org.getUrl())) {
				AnywherePadEngine.setOrgProfileRecord(org);
			}
		}
	}

	/** The stand-in's organisation goes again, so that later tests find only the profiles of a first start. */
	public static void forgetOrganisation(String server) throws Exception {
		for (OrgProfileRecord org : DBUtils.retrieveOrgProfiles()) {
			if (server.equals(org.getUrl())) {
				Connection conn = ConnectionManager.getConnection();
				try {
					org.delete(conn);
					conn.commit();
				} finally {
					ConnectionManager.closeConnection();
				}
			}
		}
	}

	/** The controls of a type below a parent (the parent too), in the order they stand. */
	public static <T> List<T> find(Control parent, Class<T> type) {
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

	/** The texts of the labels and styled texts below a control, in the order they stand. */
	public static List<String> texts(Control control) {
		List<String> found = new ArrayList<String>();
		for (Control c : find(control, Control.class)) {
			if (c instanceof Label) {
				found.add(((Label) c).getText());
			} else if (c instanceof CLabel) {
				found.add(((CLabel) c).getText());
			} else if (c instanceof StyledText) {
				found.add(((StyledText) c).getText());
			}
		}
		return found;
	}

	/** The meeting as the schedule list fetches it on a device that has not fetched its list yet (delta id kept). */
	public static RemoteMeetingDetails boardMeeting() throws Exception {
		String delta = DBUtils.getDeltaId();
		setDeltaId("");
		try {
			for (RemoteMeetingDetails m : DMSUtils.retrieveScheduledMeetings().getMeetings()) {
				if ("Quarterly Board Meeting".equals(m.getTitle())) {
					return m;
				}
			}
			return null;
		} finally {
			setDeltaId(delta);
		}
	}

	private static void setDeltaId(String delta) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			DBUtils.saveDeltaId(conn, delta);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}

	/** Runs what earlier screens left queued on the display, so that a left-over error does not end this test's waits. */
	public static void settle(Display display) {
		for (int i = 0; i < 1000; i++) {
			try {
				if (!display.readAndDispatch()) {
					return;
				}
			} catch (SWTException leftOver) {
				// not this test's
			}
		}
	}

	/** Runs the display until done holds or the time end has passed, then asserts done. */
	public static void waitFor(Display display, BooleanSupplier done, long end) throws Exception {
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
