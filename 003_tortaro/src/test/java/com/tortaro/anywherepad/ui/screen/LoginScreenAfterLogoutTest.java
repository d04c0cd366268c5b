package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.Test;

/**
 * The login screen (LOGIN_SCREEN, opened through SWTUtils.open as the program opens it) shows its links
 * ("Forgot password?", help) as plain hyperlinks, not embedded sockets that never paint; after a sign-in and a
 * logout (LoginUtils.handleLogout opens the kept screen again) its password field is empty.
 */
public class LoginScreenAfterLogoutTest {

	@Test
	public void theLoginScreenShownAfterALogoutHasItsLinksAndNoPassword() throws Exception {
		ProgramStart.start();
		StackLayout stack = ProgramStart.screenFrame();
		try {
			SWTUtils.open(ScreenId.LOGIN_SCREEN, false);
			Control screen = stack.topControl;
			assertTrue(screen instanceof LoginScreen);
			List<Hyperlink> links = ProgramStart.find(screen, Hyperlink.class);
			assertFalse(links.isEmpty());
			for (Hyperlink link : links) {
				assertEquals(link.getText(), 0, link.getStyle() & SWT.EMBEDDED);
			}
			Text password = passwordField(screen);
			password.setText("Welcome1");
			ProgramStart.signIn();

			LoginUtils.handleLogout();

			assertSame(screen, stack.topControl);
			assertEquals("", password.getText());
		} finally {
			SWTUtils.padFrame.dispose();
		}
	}

	private static Text passwordField(Control screen) {
		for (Text text : ProgramStart.find(screen, Text.class)) {
			if ((text.getStyle() & SWT.PASSWORD) != 0) {
				return text;
			}
		}
		throw new AssertionError("no password field");
	}
}
