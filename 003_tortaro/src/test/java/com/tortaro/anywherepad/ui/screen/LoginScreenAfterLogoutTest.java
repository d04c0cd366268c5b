package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.Test;

/**
 * B4/B6/B7: the login screen (LOGIN_SCREEN, opened through SWTUtils.open as the program opens it) shows its links
 * ("Forgot password?", help) as plain hyperlinks, not embedded sockets that never paint; after a sign-in and a
 * logout (LoginUtils.handleLogout opens the kept screen again) its password field is empty.
 */
public class LoginScreenAfterLogoutTest {

	@Test
	public void theLoginScreenShownAfterALogoutHasItsLinksAndNoPassword() throws Exception {
		StandInDms.start();
		// the proxy settings are loaded at start, as AnywherePadMain.initApp does
		ProxyUtils.loadProxy();
		ProxyUtils.refreshProxySettings();
		Shell shell = SWTUtils.getShell();
		// as AnywherePadMain.initDisplay does for the main shell
		SWTUtils.setDeviceDPI(shell.getDisplay().getDPI());
		SWTUtils.setRegFontSizePt(SWTUtils.toPointY(14));
		SWTUtils.setButtonFontSizePt(SWTUtils.toPointY(12));
		// the screens' frame, set up as AnywherePadMain does before the first SWTUtils.open
		Composite padFrame = new Composite(shell, SWT.NONE);
		StackLayout stack = new StackLayout();
		padFrame.setLayout(stack);
		SWTUtils.padFrame = padFrame;
		SWTUtils.mainLayout = stack;
		try {
			SWTUtils.open(ScreenId.LOGIN_SCREEN, false);
			Control screen = stack.topControl;
			assertTrue(screen instanceof LoginScreen);
			List<Hyperlink> links = find(screen, Hyperlink.class);
			assertFalse(links.isEmpty());
			for (Hyperlink link : links) {
				assertEquals(link.getText(), 0, link.getStyle() & SWT.EMBEDDED);
			}
			Text password = passwordField(screen);
			password.setText("Welcome1");
			assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
					LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());

			LoginUtils.handleLogout();

			assertSame(screen, stack.topControl);
			assertEquals("", password.getText());
		} finally {
			padFrame.dispose();
		}
	}

	private static Text passwordField(Control screen) {
		for (Text text : find(screen, Text.class)) {
			if ((text.getStyle() & SWT.PASSWORD) != 0) {
				return text;
			}
		}
		throw new AssertionError("no password field");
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
