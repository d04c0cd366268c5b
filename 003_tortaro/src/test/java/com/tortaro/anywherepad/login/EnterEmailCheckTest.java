package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.utils.SWTUtils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.utils.DBUtils;

import org.junit.Test;

/**
 * The e-mail typed on the enter-email screen (EnterEmail's button calls LoginUtils.handleInputEmail) is checked
 * with the DMS under the screen's progress window (CheckEmailThread); an account the DMS knows lets the sign-in go on,
 * and the address is kept as the previous user for the next start.
 */
public class EnterEmailCheckTest {

	@Test
	public void aKnownAddressPassesTheCheckAndIsKept() throws Exception {
		String server = ProgramStart.start();
		ProgramStart.chooseOrganisation(server);
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();

		try {
			assertTrue(LoginUtils.handleInputEmail("bob@example.org"));

			assertEquals("bob@example.org", DBUtils.retrieveState().getString("DMS_PREVIOUS_USER_ID"));
		} finally {
			ProgramStart.forgetOrganisation(server);
			SWTUtils.getShell().getDisplay().timerExec(-1, closeOthers);
		}
	}
}
