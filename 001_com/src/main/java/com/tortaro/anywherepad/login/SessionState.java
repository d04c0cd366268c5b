package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.action.UriDetails;
import com.tortaro.anywherepad.utils.action.UriHandler;

import java.sql.Connection;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State of a session that a launch URI drives: whether it is active, paused for an unknown
 * account, and the credentials the URI carried.
 */
public final class SessionState {

	private static final Logger LOG = LoggerFactory.getLogger(SessionState.class);

	/** URI actions a screen reacts to on its own. */
	public enum MeetingAction {
		OPEN_MEETING, QUICK_MEETING, OPEN_REVIEW_ROOM, OPEN_RESOLUTION, OPEN_ACTION_ITEMS
	}

	private static volatile boolean active;
	private static volatile boolean paused;
	private static volatile String userName;
	private static volatile String password;

	private SessionState() {
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static void setPaused(boolean value) {
		paused = value;
	}

	public static void setCredentials(String user, String pass) {
		userName = user;
		password = pass;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getPassword() {
		return password;
	}

	/** The action of the pending URI, or null when none is pending or it is another kind. */
	public static MeetingAction getMeetingAction() {
		UriDetails details = UriHandler.getCurrentDetails();
		return details == null ? null : EnumUtils.getEnum(MeetingAction.class, details.getAction());
	}

	/** Makes the organisation of the saved DMS URL the current session again. */
	public static void restoreDmsSession() {
		String dmsUrl = AppContext.getDmsUrl();
		if (StringUtils.isEmpty(dmsUrl)) {
			return;
		}
		try (Connection conn = Database.getConnection(false)) {
			ServerSetup.reloadOrg(conn, dmsUrl);
			conn.commit();
		} catch (Exception e) {
			LOG.warn("Could not restore the session of " + dmsUrl, e);
		}
	}
}
