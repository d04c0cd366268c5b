package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.context.AppContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The DMS login reply decides the sign-in. A reply with a session signs the account in; a
 * rejected one carries the error code that decides the status and the message shown.
 */
public class LoginReplyTest {

	private static InputStream reply(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void replyWithSessionSignsTheAccountIn() {
		SessionUser result = LoginManager.parseLoginStream(reply("<eim><status>1</status><params>"
				+ "<USER USER_ID=\"7\" LOGIN_ID=\"ann@example.org\" NAME=\"Ann\" SERVER_ID=\"S1\" SESSION_ID=\"s-42\"/>"
				+ "</params></eim>"), new SessionUser(), "ann@example.org", false, true, null, null, null);

		assertEquals(LoginStatus.REMOTE_LOGIN_SUCCESS, result.getStatus());
		assertEquals("s-42", result.getToken());
		assertEquals("7", AppContext.getLoginUser().getUserId());
		assertEquals("S1", AppContext.getLoginUser().getServerId());
	}

	@Test
	public void rejectedReplyGivesTheStatusOfItsCode() {
		SessionUser wrongPassword = LoginManager.parseLoginResponse(reply("<eim><status>0</status>"
				+ "<message code=\"10000\">Invalid login id or password.</message></eim>"), new SessionUser());
		SessionUser disabled = LoginManager.parseLoginResponse(reply("<eim><status>0</status>"
				+ "<message code=\"10004\">This account is disabled.</message></eim>"), new SessionUser());

		assertEquals(LoginStatus.REMOTE_LOGIN_FAILED, wrongPassword.getStatus());
		assertEquals(LoginErrorCode.INVALID_LOGIN_COMBINATION, wrongPassword.getParsedEndpoint());
		assertEquals(LoginStatus.REMOTE_LOGIN_FAILED, disabled.getStatus());
		assertEquals(LoginErrorCode.USER_DISABLED, disabled.getParsedEndpoint());
	}

	@Test
	public void unreadableReplyIsAServerFailure() {
		SessionUser result = LoginManager.parseLoginStream(reply("not xml"), new SessionUser(), "ann", false, true, null, null, null);

		assertEquals(LoginStatus.SERVER_FAILED, result.getStatus());
	}
}
