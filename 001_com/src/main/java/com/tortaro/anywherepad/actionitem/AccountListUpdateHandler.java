/*
 * Writes a downloaded account list into the local server-account tables in one transaction, then
 * refreshes caches. For each synced user it clears avatar records when needed, saves the account
 * row, and replaces the company links and upper-cased name tokens. When meeting details are given,
 * guest accounts for the meeting are rebuilt from attendees and suggested users, and suggested
 * users may be purged. The last sync date is stored before commit. Errors are logged and never
 * stop the session refresh.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntCompanyTable;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntNamesTable;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dao.tables.UserServiceTable;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountListUpdateHandler extends DatabaseEventHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountListUpdateHandler.class);
	private static final String COMMA = ",";
	private static final String SPACE = " ";

	/**
	 * Bound through runDeleteStatement with the server id and then the user id.
	 */
	private static final String DELETE_COMPANY_SQL = new StringBuilder()
			.append("delete from SERVER_USER_ACCNT_COMPANY where SERVER_ID = ? and USER_ID = ? ").toString();

	private static final String DELETE_NAMES_SQL = new StringBuilder()
			.append("delete from SERVER_USER_ACCNT_NAMES where SERVER_ID = ? and USER_ID = ? ").toString();

	/**
	 * Removes only guest rows (GUEST_MEETING_ID set) created by the login user, leaving synced
	 * accounts untouched.
	 */
	private static final String DELETE_ACCOUNT_SQL = new StringBuilder().append("delete from SERVER_USER_ACCNT where ")
			.append("SERVER_ID = ? and CREATE_BY = ? and GUEST_MEETING_ID is not null ").toString();

	/**
	 * Deletes name tokens on this server for users that the login user did not create. The first
	 * value bound is the server id and the second is the creator.
	 */
	private static final String DELETE_NAMES_NOT_CREATOR_SQL = new StringBuilder().append("delete from ")
			.append("SERVER_USER_ACCNT_NAMES where ").append("SERVER_ID = ? and USER_ID not in (")
			.append("select USER_ID from SERVER_USER_ACCNT where CREATE_BY = ?)").toString();

	/**
	 * Bound with the login user id and then the online meeting id. The second branch deletes every
	 * suggested user whose meeting differs from the given one.
	 */
	private static final String DELETE_SUGGESTED_SQL = new StringBuilder()
			.append(" delete from TEMP_SUGGESTED_USER where  ")
			.append(" exists (select 1 from MEETING_SCHED_ATTENDEE ma where ma.MEETING_ID = MEETING_ID and USER_ID = ma.USER_ID and ma.CREATE_BY = ?) or  ")
			.append(" MEETING_ID <>  ?  ").toString();

	/**
	 * Has five placeholders: the meeting id, then the server id and user id twice. It returns the
	 * meeting's attendees plus the suggested users, skipping any user the login user already
	 * created on this server. UNION also drops duplicate rows.
	 */
	private static final String SELECT_ATTENDEES_SQL = new StringBuilder().append("select USER_ID, NAME, EMAIL, TITLE ")
			.append("from MEETING_SCHED_ATTENDEE ").append(
					"where MEETING_ID = ? and USER_ID not in (select user_id from SERVER_USER_ACCNT where SERVER_ID = ? and CREATE_BY = ?) ")
			.append("union ").append("select USER_ID, NAME, EMAIL, TITLE ").append("from TEMP_SUGGESTED_USER ").append(
					"where USER_ID not in (select user_id from SERVER_USER_ACCNT where SERVER_ID = ? and CREATE_BY = ?) ")
			.toString();

	@Override
	public void handleEvent(DatabaseEvent event) {
		// The cast relies on events for this code carrying AccountListEventData, as
		// DownloadAccountListHandler builds them.
		AccountListEventData eventData = (AccountListEventData) event.getEventData();
		try {
			// Any failure, including one that caused a rollback, is logged here and swallowed so
			// the session refresh below still runs.
			saveAccountList(eventData.getUsers(), eventData.getRmDetails(), eventData.isDuringMeeting());
		} catch (Exception e) {
			LOGGER.error("Could not insert/update into Account List.", e);
		}

		refreshUserSession();
	}

	/**
	 * Reloads the login user's companies so the session sees the newly saved company links.
	 * Nothing happens when no one is logged in.
	 */
	private void refreshUserSession() {
		User u = AppContext.getLoginUser();
		if (u != null) {
			u.loadCompanies();
		}
	}

	private void saveAccountList(SyncPayload accountList, RemoteMeetingDetails rmDetails, boolean isDuringMeeting)
			throws SQLException {

		String loginUserId = AppContext.getLoginUser().getUserId();
		String loginServerId = AppContext.getLoginUser().getServerId();
		// These three table objects are reused for every user. Constant columns are set once here,
		// and the per-user columns are overwritten on each pass.
		final ServerUserAccntTable userAccntTable = new ServerUserAccntTable();
		final ServerUserAccntCompanyTable userAccntCompanyTable = new ServerUserAccntCompanyTable();
		final ServerUserAccntNamesTable userAccntNamesTable = new ServerUserAccntNamesTable();

		userAccntTable.setValue("SERVER_ID", loginServerId);
		userAccntTable.setValue("CREATE_BY", loginUserId);
		userAccntCompanyTable.setValue("SERVER_ID", loginServerId);
		userAccntNamesTable.setValue("SERVER_ID", loginServerId);

		// The connection is committed or rolled back explicitly below, so all users, guest rows
		// and the sync date succeed or fail together.
		try (Connection c = Database.getConnection(false)) {
			try {
				for (SyncUser u : accountList.getUsers()) {

					// Runs before the insert, so that users without the Y avatar flag have their
					// avatar records cleared first.
					removeUserAccountRecords(c, u, loginServerId, loginUserId);

					/*
					 * Save user account record
					 */
					insertUserRecord(c, userAccntTable, u);

					/*
					 * Save user companies
					 */
					saveUserCompanies(c, userAccntCompanyTable, u);

					/*
					 * Save user names
					 */
					saveUserNames(c, userAccntNamesTable, u);

				}

				/*
				 * Insert meeting attendees if any
				 */
				insertMeetingAttendees(c, loginServerId, loginUserId, userAccntTable, userAccntNamesTable, rmDetails);
				/*
				 * Delete suggested users when not during a meeting
				 */
				if (!isDuringMeeting && rmDetails != null && !StringUtils.isEmpty(rmDetails.getOnlineMeetingId())) {
					// The empty first argument is skipped by runStatementWithParams, so the user
					// id binds to placeholder 1 and the meeting id to placeholder 2.
					runStatementWithParams(c, DELETE_SUGGESTED_SQL, "", loginUserId, rmDetails.getOnlineMeetingId());
				}

				// Written inside the transaction, so a failed sync keeps the previous date.
				updateLastSyncDate(c, loginServerId, accountList.getSyncDate());

				c.commit();
				// Cleared only after a successful commit, so cached company data matches what was
				// saved.
				CompanyCache.getInstance().clear();
			} catch (SQLException e) {
				// Undoes every write made for this list, then rethrows so that handleEvent logs
				// the failure.
				c.rollback();
				LOGGER.error("Error inserting/updating Account List", e);
				throw e;
			}
		}

		/*
		 * Assign avatar colors and clear cached users
		 */
		for (SyncUser u : accountList.getUsers()) {
			// Users flagged Y get an avatar color assigned. Every user's cached entry is dropped
			// so later reads load the new data.
			if (StringUtils.equals("Y", u.getAv())) {
				AvatarColors.assignColor(u.getId(), loginServerId);
			}

			AssigneeService.removeCachedUser(loginServerId, u.getId());
		}

	}

	private void removeUserAccountRecords(Connection c, SyncUser u, String loginServerId, String loginUserId) {
		if (!StringUtils.equals("Y", u.getAv())) {
			// A non-numeric id throws NumberFormatException here, which propagates out to
			// handleEvent.
			int userId = Integer.valueOf(u.getId());
			AvatarColors.deleteUserRecords(c, userId, loginServerId, loginUserId);
		}
	}

	private void insertUserRecord(Connection c, ServerUserAccntTable userAccntTable, SyncUser u) {
		userAccntTable.setValue("USER_ID", u.getId());
		userAccntTable.setValue("NAME", u.getName());
		// UPPER_NAME stores the name upper-cased; for example, "Ann Lee" becomes "ANN LEE".
		userAccntTable.setValue("UPPER_NAME", u.getName().toUpperCase());
		userAccntTable.setValue("TITLE", u.getTitle());
		userAccntTable.setValue("EMAIL", u.getEmail());
		// Stored as booleans: only "Y" or "y" gives true, and any other value, including null,
		// gives false.
		userAccntTable.setValue("IS_DISABLED", "Y".equalsIgnoreCase(u.getDisabled()));
		userAccntTable.setValue("IS_ALL_COMPANY", "Y".equalsIgnoreCase(u.getAllCompanies()));
		userAccntTable.setValue("CHECK_DEVICE", u.getCheckDevice());
		userAccntTable.setValue("USER_2FA_TYPE", u.getUser2FAType());
		userAccntTable.setValue("AV", u.getAv());
		userAccntTable.setValue("INITIALS", u.getIni());
		userAccntTable.save(c);
	}

	private void saveUserCompanies(Connection c, ServerUserAccntCompanyTable userAccntCompanyTable, SyncUser u) {

		/*
		 * Delete existing records
		 */
		runDeleteStatement(c, DELETE_COMPANY_SQL, userAccntCompanyTable.getStringValue("SERVER_ID"),
				u.getId());

		String userCompaniesStr = u.getCompanies();
		if (StringUtils.isEmpty(userCompaniesStr)) {
			return;
		}

		userAccntCompanyTable.setValue("USER_ID", u.getId());

		// The value is split on commas, so "3,7" saves two rows, one with COMPANY_ID 3 and one
		// with COMPANY_ID 7.
		String[] comapnyIds = userCompaniesStr.split(COMMA);
		for (String cid : comapnyIds) {
			userAccntCompanyTable.setValue("COMPANY_ID", cid);
			userAccntCompanyTable.setUpdateFields("SERVER_ID", "USER_ID", "COMPANY_ID");
			userAccntCompanyTable.save(c);
		}
	}

	private void saveUserNames(Connection c, ServerUserAccntNamesTable userAccntNamesTable, SyncUser u) {
		// Existing tokens are removed first, so a renamed user loses the tokens of the old name.
		runDeleteStatement(c, DELETE_NAMES_SQL, userAccntNamesTable.getStringValue("SERVER_ID"),
				u.getId());

		String names = u.getName().toUpperCase();
		if (StringUtils.isEmpty(names)) {
			return;
		}
		userAccntNamesTable.setValue("USER_ID", u.getId());

		// Splits on single spaces, giving one row per token; for example, "Ann Lee" saves ANN and
		// LEE.
		String[] userNames = names.split(SPACE);
		for (String name : userNames) {
			userAccntNamesTable.setValue("NAME", name);
			userAccntNamesTable.setUpdateFields("SERVER_ID", "USER_ID", "NAME");
			userAccntNamesTable.save(c);
		}
	}

	private void updateLastSyncDate(Connection c, String loginServerId, long syncDate) {
		UserServiceTable uServTable = new UserServiceTable();
		uServTable.setLoginId(AppContext.getLoginUser().getUserId());
		uServTable.setServiceId(loginServerId);

		// Only an existing user-service row is updated; if there is none, the sync date is not
		// saved.
		if (uServTable.exists(c)) {
			uServTable.retrieveByPk(c);
			// The timestamp is stored in its decimal string form.
			uServTable.setValue("LAST_SERVER_ACCNT_SYNC", Long.toString(syncDate));
			uServTable.setUpdateFields("LAST_SERVER_ACCNT_SYNC");
			uServTable.update(c);
		}
	}

	private void runDeleteStatement(Connection c, String stmt, String serverId, String userId) {
		// Passes an empty third value, which is skipped, so only two placeholders are bound.
		runStatementWithParams(c, stmt, serverId, userId, "");

	}

	private void runStatementWithParams(Connection c, String stmt, String param1, String param2, String param3) {
		try (QueryStatement q = new QueryStatement(c)) {
			q.setSql(stmt);

			// Empty or null values are skipped and later values shift down, so placeholder indexes
			// count only the non-empty values. For example, ("", u, m) binds u to 1 and m to 2.
			int paramCounter = 0;
			ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();

			if (!StringUtils.isEmpty(param1)) {
				params.add(new IndexedParam(++paramCounter, param1, Types.VARCHAR));
			}

			if (!StringUtils.isEmpty(param2)) {
				params.add(new IndexedParam(++paramCounter, param2, Types.VARCHAR));
			}

			if (!StringUtils.isEmpty(param3)) {
				params.add(new IndexedParam(++paramCounter, param3, Types.VARCHAR));
			}

			q.setParams(params);
			// The row count is ignored, so deleting zero rows is not treated as an error.
			q.executeUpdate();
		}
	}

	private void insertMeetingAttendees(Connection c, String loginServerId, String loginUserId,
			ServerUserAccntTable userAccntTable, ServerUserAccntNamesTable userAccntNamesTable,
			RemoteMeetingDetails rmDetails) throws SQLException {

		// Without meeting details or a meeting id there is nothing to rebuild, and no guest rows
		// are deleted.
		if (rmDetails == null || StringUtils.isEmpty(rmDetails.getId())) {
			return;
		}

		// Prefers the online meeting id and falls back to the meeting id. The chosen value is
		// stamped as GUEST_MEETING_ID and also used as the meeting id in the attendee query.
		String onlineMeetingId = rmDetails.getOnlineMeetingId();
		if ((StringUtils.isEmpty(onlineMeetingId))) {
			onlineMeetingId = rmDetails.getId();
		}

		// Set after the synced users were saved, so only the guest rows inserted below carry it.
		userAccntTable.setValue("GUEST_MEETING_ID", onlineMeetingId);
		// Old guest rows and name tokens of non-created users are removed before re-inserting from
		// the query.
		runDeleteStatement(c, DELETE_ACCOUNT_SQL, loginServerId, loginUserId);
		runDeleteStatement(c, DELETE_NAMES_NOT_CREATOR_SQL, loginServerId, loginUserId);

		ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();
		params.add(new IndexedParam(1, onlineMeetingId, Types.VARCHAR));
		params.add(new IndexedParam(2, AppContext.getLoginUser().getServerId(), Types.VARCHAR));
		params.add(new IndexedParam(3, AppContext.getLoginUser().getUserId(), Types.VARCHAR));
		params.add(new IndexedParam(4, AppContext.getLoginUser().getServerId(), Types.VARCHAR));
		params.add(new IndexedParam(5, AppContext.getLoginUser().getUserId(), Types.VARCHAR));

		try (QueryStatement q = new QueryStatement(c)) {
			q.setSql(SELECT_ATTENDEES_SQL);
			q.setParams(params);

			try (ResultSet rs = q.executeQuery();) {
				while (rs.next()) {
					// Columns 1 to 4 are passed in select order: USER_ID, NAME, EMAIL, TITLE.
					SyncUser u = new SyncUser(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
					insertUserRecord(c, userAccntTable, u);
					// Guests get account and name rows but no company links.
					saveUserNames(c, userAccntNamesTable, u);
				}
			}
		}
	}

}
