/*
 * Looks up, caches and updates the people who can be assigned to action items, and sends their
 * notifications. Assignee search picks one of several user queries from the search text, the
 * meeting's company and system parameters, then fills in each result's company and any guest email
 * from the local database. User names and initials are read through a static cache keyed by server
 * and user id, which is filled on lookup and cleared per user by removeCachedUser. Notification
 * runs an upload-readiness check in a background task, then marks the involved action items,
 * highlights and annotations as prompted and, on success, as notified. Most lookups use the
 * logged-in user from AppContext, so they expect a login user to be present.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ServerUserKey;
import com.tortaro.anywherepad.UserNameInfo;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitems.refresh.AssigneeNotificationData;
import com.tortaro.anywherepad.actionitems.refresh.NotifyAssigneesRequest;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dao.tables.UserServiceTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;
import com.tortaro.document.DocumentHandler;
import com.tortaro.meeting.actionitem.upload.AgendaItemSyncTask;
import com.tortaro.query.MultipleCompanyQuery;
import com.tortaro.query.retrieve.ActionItemAssigneesQuery;
import com.tortaro.query.retrieve.CompanyAccountsQuery;
import com.tortaro.query.retrieve.CompanyNameByIdQuery;
import com.tortaro.query.retrieve.CompanyNameQuery;
import com.tortaro.query.retrieve.ExternalUserEmailQuery;
import com.tortaro.query.retrieve.MeetingRoleAssigneesQuery;
import com.tortaro.query.retrieve.NonDefaultAccountsQuery;
import com.tortaro.query.retrieve.RelatedCompanyNameQuery;
import com.tortaro.query.retrieve.UnnotifiedAssigneesQuery;
import com.tortaro.query.retrieve.UnpromptedAssigneesQuery;
import com.tortaro.query.retrieve.UserAccountsQuery;
import com.tortaro.query.retrieve.UserSearchQuery;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.upload.sync.AnnotationUploader;
import com.tortaro.upload.sync.UploadSynchronizer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssigneeService {

	private static final Logger LOG = LoggerFactory.getLogger(AssigneeService.class);

	/**
	 * Shared NotifyAssigneesRequest used by uploadAndNotifyAssignees to send the built
	 * notification parameters.
	 */
	private static final NotifyAssigneesRequest annotationUploader = new NotifyAssigneesRequest();

	/**
	 * Cache of user name and initials.
	 * When needed to fetch multiple time. Store here for efficiency.
	 */
	private static final Map<ServerUserKey , UserNameInfo> userNameCache = new HashMap<>();

	/**
	 * Three positional parameters, in order: server id, the creating (login) user's id and the
	 * looked-up user id. Disabled accounts are skipped, and ordering by lower-cased NAME makes the
	 * first row the case-insensitively first name when several distinct names match.
	 */
	private static final String selectUserNameSql = new StringBuilder()
			.append("select distinct sa.NAME ")
			.append("from SERVER_USER_ACCNT sa ")
			.append("where sa.IS_DISABLED = 0 and ")
           .append("      sa.SERVER_ID = ? and ")
           .append("      sa.CREATE_BY = ? and ")
           .append("      sa.USER_ID = ? ")
           .append("order by lower(sa.NAME) ")
           .toString();

	/**
	 * Asks for an account-list download outside a meeting, raised asynchronously.
	 */
	public static void requestAccountList(RemoteMeetingDetails meeting) {
		requestAccountList(meeting, false);
	}

	public static void requestAccountList(RemoteMeetingDetails meeting, boolean duringMeeting) {
		raiseAccountListDownload(meeting, duringMeeting, false);
	}

	public static void requestAccountList(RemoteMeetingDetails meeting, boolean duringMeeting, boolean sync) {
		raiseAccountListDownload(meeting, duringMeeting, sync);
	}

	/**
	 * Instance method that asks for an asynchronous account-list download with no meeting
	 * attached.
	 */
	public void refreshAccountList() {
		requestAccountList((RemoteMeetingDetails) null);
	}

	public static void refreshAccountList(boolean sync) {
		requestAccountList(null, false, sync);
	}

	/**
	 * Wraps the meeting (null from the refresh methods) and the during-meeting flag in a
	 * DOWNLOAD_ACCOUNT_LIST network event. The sync flag selects Application.raiseSyncEvent
	 * instead of Application.raiseEvent.
	 */
	private static void raiseAccountListDownload(RemoteMeetingDetails meeting, boolean duringMeeting, boolean sync) {
		DownloadRequestEventData eventData = new DownloadRequestEventData(meeting, duringMeeting);
		IEvent evt = Events.newNetworkEvent(AppEventCode.DOWNLOAD_ACCOUNT_LIST, eventData).build();

		if (sync) {
			Application.raiseSyncEvent(evt);
		} else {
			Application.raiseEvent(evt);
		}
	}

	/**
	 * Reads LAST_SERVER_ACCNT_SYNC from the login user's USER_SERVICE row, keyed by login id and
	 * server id. Any failure is logged and an empty string is returned.
	 */
	public static String getLastAccountSyncTime() {
		try (Connection con = Database.getConnection(true)){
			UserServiceTable userService = new UserServiceTable();
			userService.setLoginId(AppContext.getLoginUser().getUserId());
			userService.setServiceId(AppContext.getLoginUser().getServerId());
			userService.retrieveByPk(con);

			return userService.getStringValue("LAST_SERVER_ACCNT_SYNC");
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * Delegates to the action-item tracking flag in AppContext.
	 */
	public static boolean isAccountSyncEnabled() {
		return AppContext.isTrackActionItemEnabled();
	}

	/**
	 * Delegates to the sticky action-item tracking flag in AppContext.
	 */
	public static boolean isMultiCompanySupported() {
		return AppContext.isTrackStickyAiEnabled();
	}

	public static List<Attendee> getAssigneesForAction(String meetingId, String searchText) throws SQLException {
		return getAssigneesForAction(meetingId, searchText, Collections.emptyList());
	}

	public static List<Attendee> getAssigneesForAction(String meetingId, String searchText, List<String> excludeIds)
			throws SQLException {
		return getAssigneesForAction(meetingId, searchText, excludeIds, false);
	}

	/**
	 * load assignees by search text while excluding those specified in excludeIds
	 *
	 * @param excludeIds list of user ids to exclude
	 * @return list of attendees that match search text
	 */
	public static List<Attendee> getAssigneesForAction(String meetingId, String searchText,
			List<String> excludeIds, boolean isLatestDataLocationSearch) throws SQLException {
		// Opens its own connection, closed by try-with-resources, for the connection-taking
		// overload below.
		try (Connection con = Database.getConnection(true)) {
			return getAssigneesForAction(con, meetingId, searchText, excludeIds, isLatestDataLocationSearch);
		}
	}

	/**
	 * Same search without the latest-data-location option.
	 */
	public static List<Attendee> getAssigneesForAction(
			Connection con, String meetingId, String searchText, List<String> excludeIds) {
		return getAssigneesForAction(con, meetingId, searchText, excludeIds, false);
	}
	/**
	 * load assignees by search text while excluding those specified in excludeIds
	 * @param con connection to work with
	 * @param excludeIds list of user ids to exclude (empty list for no exclusion)
	 * @return list of attendees that match search text
	 */
	public static List<Attendee> getAssigneesForAction(Connection con, String meetingId,
			String searchText, List<String> excludeIds, boolean isLatestDataLocationSearch) {

		// 0 when the meeting has no schedule row for this user or no company, which later turns
		// off the company-bound query and the company filter.
		int companyId = getCompanyIdForMeeting(con, meetingId);

		String userId = AppContext.getLoginUser().getUserId();
		// Restricted only when the restriction parameter is on and the login user resolves to a
		// non-empty related company name.
		boolean isMultiCompanyRestricted = SysPar.ENABLE_MULTI_CMPY_RESTRICT.isEnabled() &&
				!StringUtils.isEmpty(getCompanyNameForUser(con, userId));
		// searchText must be non-null because it is upper-cased before being handed to the query.
		searchText = searchText.toUpperCase();

		UserSearchQuery assigneeQuery;
		// Query choice, first match wins: empty search text plus a meeting id lists the meeting's
		// role holders; restriction on plus a meeting company lists that company's accounts; a
		// restricted user gets the user-accounts query; otherwise the non-default-accounts query.
		// The first branch does not take the latest-data-location flag.
		if (StringUtils.isEmpty(searchText) && !StringUtils.isBlank(meetingId)) {
			assigneeQuery = new MeetingRoleAssigneesQuery(searchText, excludeIds, meetingId);
		} else if (SysPar.ENABLE_MULTI_CMPY_RESTRICT.isEnabled() && companyId > 0) {
			assigneeQuery = new CompanyAccountsQuery(searchText, excludeIds,
					String.valueOf(companyId), isLatestDataLocationSearch);
		} else if (isMultiCompanyRestricted) {
			assigneeQuery = new UserAccountsQuery(searchText, excludeIds, isLatestDataLocationSearch);
		} else {
			assigneeQuery = new NonDefaultAccountsQuery(searchText, excludeIds, isLatestDataLocationSearch);
		}

		List<Attendee> assignees = loadAssignees(con, assigneeQuery, companyId, isMultiCompanyRestricted);
		// Guests get their email from the meeting's external-user records, matched by meeting id
		// and attendee name. A blank result leaves the attendee's email unchanged.
		for (Attendee attendee : assignees) {
			if (attendee.isGuest()) {
				String guestEmail = queryUserEmail(meetingId, attendee.getName(), con);
				if (StringUtils.isNotBlank(guestEmail)) {
					attendee.setEmail(guestEmail);
				}
			}
		}

		return assignees;
	}

	@SneakyThrows
	private static List<Attendee> loadAssignees(
			Connection con, UserSearchQuery assigneeQuery, int companyId, boolean isMultiCompanyRestricted) {

		// companies are set per attendee only when the query is not already bound to one company
		boolean skipCompany = false;

		// The company is only worked out when the preferences report more than one company and the
		// user either has several companies or cross-company access is allowed. Otherwise every
		// result keeps the company the query gave it.
		if (AppContext.getUserPrefs().getNoOfCompanies() > 1
				&& (hasMultipleCompanies(con) || SysPar.ALLOW_MULTI_CMPY_CROSS.isEnabled())) {
			// With a known meeting company whose name resolves, the query is bound to that company
			// and the per-attendee lookup is skipped. If the meeting has no company, or its name
			// is empty, each attendee is resolved below.
			if (companyId > 0) {
				String company = getCompanyName(con, companyId);

				if (!StringUtils.isEmpty(company)) {
					skipCompany = true;
					assigneeQuery.setCompany(company);
				}
			}
		} else {
			skipCompany = true;
		}

		// Fetched once before the loop, because every all-company attendee gets this same name.
		String companyNameForCurrentUser = getCompanyNameForCurrentUser(con);
		List<Attendee> assignees = (List<Attendee>) assigneeQuery.executeOn(con);
		// When skipCompany is true the loop leaves every attendee untouched.
		for (Attendee attendee : assignees) {
			if (skipCompany) {
				continue;
			}

			if (attendee.isAllCompany()) {
				attendee.setCompany(companyNameForCurrentUser);
			} else {
				// Other attendees get the company name found through RelatedCompanyNameQuery for
				// their own id, one query per attendee.
				attendee.setCompany(getCompanyNameForUser(con, attendee.getId(), isMultiCompanyRestricted));
			}
		}
		return assignees;
	}

	/**
	 * Looks up the schedule row by meeting id plus the login user's id and server id, fetching
	 * only COMPANY_ID. exists is checked first so a missing row gives 0 instead of a failed
	 * retrieve.
	 */
	public static int getCompanyIdForMeeting(Connection con, String meetingId) {
		MeetingSchedTable msvo = new MeetingSchedTable();
		msvo.setValue("MEETING_ID", meetingId);
		msvo.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
		msvo.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		msvo.setRetrieveFields("COMPANY_ID");

		int companyId = 0;

		if (msvo.exists(con)) {
			msvo.retrieveByPk(con);

			Integer cid = msvo.getInteger("COMPANY_ID");

			// A null COMPANY_ID column also maps to 0, so callers only have to test companyId > 0.
			companyId = (cid == null) ? 0 : cid.intValue();
		}
		return companyId;
	}

	@SneakyThrows
	private static String getCompanyName(Connection con, int companyId) {
		return (String) new CompanyNameByIdQuery(String.valueOf(companyId)).executeOn(con);
	}

	@SneakyThrows
	private static String getCompanyNameForCurrentUser(Connection conn) {
		CompanyNameQuery getCompanyName = new CompanyNameQuery();
		return (String) getCompanyName.executeOn(conn);
	}

	/**
	 * Resolves the related company of any user (not the login user) without the
	 * latest-data-location option.
	 */
	public static String getCompanyNameForUser(Connection conn, String userId) {
		return resolveCompanyName(conn, userId, 0, false, false);
	}

	public static String getCompanyNameForUser(Connection conn, String userId, boolean isLatestDataLocationSearch) {
		return resolveCompanyName(conn, userId, 0, false, isLatestDataLocationSearch);
	}

	/**
	 * Precedence: a positive companyId is looked up by id; otherwise isLoginUser selects the
	 * current user's company; otherwise the related-company query runs for userId. For example,
	 * companyId 7 with isLoginUser true still returns company 7's name.
	 */
	@SneakyThrows
	public static String resolveCompanyName(
			Connection conn, String userId, int companyId,
			boolean isLoginUser, boolean isLatestDataLocationSearch) {
		if (companyId > 0) {
			return getCompanyName(conn, companyId);
		}

		if (isLoginUser) {
			return getCompanyNameForCurrentUser(conn);
		} else {
			return (String) new RelatedCompanyNameQuery(userId, isLatestDataLocationSearch).executeOn(conn);
		}
	}

	/**
	 * Loads the people already assigned to one action item on a fresh connection.
	 */
	public static List<Attendee> getAssigneesForActionItem(String actionItemId, String meetingId)
			throws SQLException {
		try (Connection con = Database.getConnection(true)) {
			return getAssigneesForAction(con, actionItemId, meetingId);
		}
	}

	/**
	 * Unlike the four-argument search overload, the two strings here are actionItemId then
	 * meetingId. The meeting only supplies the company used to bind or fill in company names.
	 */
	public static List<Attendee> getAssigneesForAction(Connection con, String actionItemId, String meetingId) {

		String userId = AppContext.getLoginUser().getUserId();

		int companyId = getCompanyIdForMeeting(con, meetingId);

		boolean isMultiCompanyRestricted = SysPar.ENABLE_MULTI_CMPY_RESTRICT.isEnabled() &&
				!StringUtils.isEmpty(getCompanyNameForUser(con, userId));

		return loadAssignees(con, new ActionItemAssigneesQuery(actionItemId), companyId, isMultiCompanyRestricted);
	}


	/**
	 * Remove a user from actionitem's user name cache based on serverId and userId.
	 */
	public static void removeCachedUser(String serverId, String userId) {
		ServerUserKey key = new ServerUserKey(serverId, userId);
		userNameCache.remove(key);
	}


	/**
	 * @param userId The id of user that we want to retrieve his/her name
	 * @return The name of the specified user; empty string if no user found
	 */
	public static String getUserNameById(final String userId) {

		String returnValue = StringUtils.EMPTY;

		String serverId = AppContext.getLoginUser().getServerId();
		ServerUserKey serverUserKey = new ServerUserKey(serverId, userId);

		// A cached entry with an empty name is retried against the database, so an earlier lookup
		// that stored no name does not stick. If the retry finds no row the empty name is
		// returned.
		if (userNameCache.containsKey(serverUserKey)) {
			UserNameInfo userNameInfo = userNameCache.get(serverUserKey);
			returnValue = userNameInfo.getName();
			if (StringUtils.isEmpty(returnValue)) {
				userNameInfo = loadUserName(serverUserKey);
				if (userNameInfo != null) {
					returnValue = userNameInfo.getName();
				}
			}
		} else {
			UserNameInfo userNameInfo = loadUserName(serverUserKey);
			if (userNameInfo != null) {
				returnValue = userNameInfo.getName();
			}
		}
		return returnValue;
	}


	/**
	 * Unlike getUserNameById, a cached entry is returned as is, with no reload when its initials
	 * are empty. A user with no account row gives an empty string.
	 */
	public static String getUserInitialsById(final String userId) {
		String serverId = AppContext.getLoginUser().getServerId();
		ServerUserKey serverUserKey = new ServerUserKey(serverId, userId);

		if (userNameCache.containsKey(serverUserKey)) {
			UserNameInfo userNameInfo = userNameCache.get(serverUserKey);
			return userNameInfo.getInitials();
		} else {
			UserNameInfo userNameInfo = loadUserName(serverUserKey);
			if (userNameInfo != null) {
				return userNameInfo.getInitials();
			}
		}
		return StringUtils.EMPTY;
	}


	/**
	 * Returns null without caching when the account row is missing or the lookup fails, so the
	 * next call queries again.
	 */
	private static UserNameInfo loadUserName(ServerUserKey serverUserKey) {
		ServerUserAccntTable userTable = getUserDetails(serverUserKey.getUserId(), serverUserKey.getServerId());
		if (userTable == null) {
			return null;
		}

		String name = userTable.getStringValue("NAME");
		String email = userTable.getStringValue("EMAIL");
		// A blank NAME falls back to EMAIL, so the cached "name" can be an email address.
		String value = StringUtils.isBlank(name) ? email : name;

		String initials = userTable.getStringValue("INITIALS");

		UserNameInfo userNameInfo = new UserNameInfo(value, initials);

		// Update the cache
		userNameCache.put(serverUserKey, userNameInfo);

		return userNameInfo;
	}


	/**
	 * Opens a connection for queryUserName; SQL failures are logged and give an empty string.
	 */
	public static String getUserNameOnServer(final String userId) {
		try (Connection con = Database.getConnection(true)) {
			return queryUserName(con, userId);
		} catch (SQLException e) {
			LOG.error("Unable to retrieve name of user " + userId, e);
			return StringUtils.EMPTY;
		}
	}


	/**
	 * Queries the server_user_accnt table based on the given login user id and user id.
	 *
	 * (Uses SERVER_USER_ACCNT table)
	 */
	public static String queryUserName(Connection con, String userId) throws SQLException {

		// Empty unless the query returns a row; only the first row's NAME is used.
		String returnValue = StringUtils.EMPTY;

		String serverId = AppContext.getLoginUser().getServerId();
		String loginUserId = AppContext.getLoginUser().getUserId();

		ArrayList<IndexedParam> params = new ArrayList<IndexedParam>();

		QueryStatement statement = new QueryStatement(con);
		// The nested finally blocks close the result set and then the statement even when reading
		// fails, since neither is opened with try-with-resources.
		try {
			statement.setSql(selectUserNameSql);

			params.add(new IndexedParam(1, serverId , Types.VARCHAR));

			params.add(  new IndexedParam(2, loginUserId , Types.VARCHAR));

			params.add(  new IndexedParam(3, userId , Types.VARCHAR));

			statement.setParams(params);

			ResultSet rs = statement.executeQuery();
			try {
				if (rs.next()) {
					returnValue = rs.getString(1);
				}
			} finally {
				rs.close();
			}
		} finally {
			statement.close();
		}
		return returnValue;
	}

	/**
	 * True only when the account row exists and its AV field equals "Y" exactly. A missing row,
	 * any other value or a database error all give false.
	 */
	public static boolean hasUserAvatar(String userId) {
		User loginUser = AppContext.getLoginUser();
		if (loginUser == null) {
			// A fresh Exception is logged so the log shows the call stack that reached here
			// without a login user.
			LOG.error("LoginUser is null.", new Exception());
			return false;
		}

		String serverId = loginUser.getServerId();
		String loginUserId = loginUser.getUserId();

		ServerUserAccntTable userAccntTable = new ServerUserAccntTable(serverId, loginUserId, userId);
		userAccntTable.setRetrieveFields("AV");

		try (Connection con = Database.getConnection(true)) {
			if (userAccntTable.exists(con)) {
				userAccntTable.retrieveByPk(con);
				String fieldValue = userAccntTable.getStringValue("AV");
				return StringUtils.equals("Y", fieldValue);
			}

		} catch (Exception e) {
			LOG.error("Failed to check if user has avatar.", e);
		}

		return false;
	}

	/**
	 * Turns a database failure into an empty, modifiable list so callers such as
	 * updateUnnotifiedAssignees can keep going.
	 */
	public static List<Attendee> getCurrentlyAssignedPeople(String meetingId, String actionItemId) {
		try {
			return getAssigneesForActionItem(actionItemId, meetingId);
		} catch (SQLException e) {
			LOG.error("Can't retrieve currently assigned people from the database of action item id "
					+ actionItemId, e);
			return new ArrayList<>();
		}
	}

	/**
	 * Opens its own connection; a connection failure is logged and reported as false.
	 */
	public static boolean hasMultipleCompanies() {
		try (Connection con = Database.getConnection(true)) {
			return hasMultipleCompanies(con);
		} catch (SQLException e) {
			LOG.error("Unable to determine if user has multiple company.", e);
		}

		return false;
	}

	/**
	 * False when nobody is logged in or when MultipleCompanyQuery throws. The query's result is
	 * unboxed, so it must return a Boolean.
	 */
	public static boolean hasMultipleCompanies(Connection con) {
		User loginUser = AppContext.getLoginUser();

		if (loginUser != null) {
			String userId = loginUser.getUserId();
			String serverId = loginUser.getServerId();

			MultipleCompanyQuery countQuery = new MultipleCompanyQuery(userId, serverId);

			try {
				return (Boolean) countQuery.executeOn(con);
			} catch (SQLException e) {
				LOG.error("Unable to determine if user has multiple company.", e);
			}
		}

		return false;
	}

	/**
	 * Delegates the all-company access check to CompanyCache for the login user; false when nobody
	 * is logged in.
	 */
	public static boolean isCompanyAccessAllowed() {
		User loginUser = AppContext.getLoginUser();

		if (loginUser != null) {
			String userId = loginUser.getUserId();
			String serverId = loginUser.getServerId();

			return CompanyCache.getInstance().checkAllCompanyAccess(userId, serverId);
		}
		return false;
	}

	/**
	 * Same gate loadAssignees uses. The cross-company parameter is tested before
	 * hasMultipleCompanies, so the database is only queried when that parameter is off.
	 */
	public static boolean hasMultipleCompanyAccess() {
		return AppContext.getUserPrefs().getNoOfCompanies() > 1 &&
				(SysPar.ALLOW_MULTI_CMPY_CROSS.isEnabled() || hasMultipleCompanies());
	}

	/**
	 * Fetches only NAME, EMAIL and INITIALS from the account row seen by the login user. Returns
	 * null when the row is missing (logged as a warning) or on any error.
	 */
	public static ServerUserAccntTable getUserDetails(String userId, String serverId) {
		String loginUserId = AppContext.getLoginUser().getUserId();

		ServerUserAccntTable userAccnt = new ServerUserAccntTable(serverId, loginUserId, userId);
		userAccnt.setRetrieveFields(
				"NAME",
				"EMAIL",
				"INITIALS");

		try {
			return Database.queryWithConnection(con -> {
				if (userAccnt.exists(con)) {
					userAccnt.retrieveByPk(con);
					return userAccnt;
				}

				LOG.warn("Details of user " + userId + " on " + serverId + " does not exist");
				return null;
			});
		} catch (Exception e) {
			LOG.error("Unable to retrieve name of user " + userId, e);
		}

		return null;
	}

	/**
	 * Connection-managing wrapper around queryUserEmail; a SQL failure is logged and gives an
	 * empty string.
	 */
	public static String getUserEmailOnMeeting(String meetingId, String userName) {
		try {
			return Database.queryWithConnection(con -> queryUserEmail(meetingId, userName, con));
		} catch (SQLException e) {
			LOG.error(String.format("Failed to retrieve email of user on meeting %s", meetingId), e);
		}

		return StringUtils.EMPTY;
	}

	/**
	 * Looks up a guest's email by meeting id and display name within the login user's server and
	 * account.
	 */
	@SneakyThrows
	private static String queryUserEmail(String meetingId, String userName, Connection con) {
		User loginUser = AppContext.getLoginUser();
		String serverId = loginUser.getServerId();
		String userId = loginUser.getUserId();

		ExternalUserEmailQuery query = new ExternalUserEmailQuery(serverId, userId, meetingId, userName);
		return (String) query.executeOn(con);
	}

	/**
	 * Marks everything the given assignees point at as prompted and, when isFlagged is true, as
	 * notified. Collecting the ids into sets first means an item shared by several assignees is
	 * loaded and written only once.
	 */
	public static void updateUnnotifiedAssignees(Collection<Assignee> assigneesToUpdate, String meetingId,
			boolean isFlagged, boolean updateAnnotation) {

		try {
			User loginUser = AppContext.getLoginUser();

			Set<String> actionItemIds = new HashSet<>();
			Set<String> highlightIds = new HashSet<>();
			Set<String> annotationIds = new HashSet<>();
			for (Assignee assignee : assigneesToUpdate) {
				assignee.getActionItemIds().forEach(actionItemIds::add);
				assignee.getHighlightIds().forEach(highlightIds::add);
				assignee.getAnnotationIds().forEach(annotationIds::add);
			}

			// Each action item is reloaded, its current assignees are re-read from the database on
			// a separate connection, and the flags are set on those rows before AgendaActionItem
			// writes it back. Here the item is marked prompted even when updateAnnotation is
			// false.
			for (String actionId : actionItemIds) {
				AgendaItem actionItemVO = Database.queryWithConnection(con ->
						ActionItemTable.loadItem(con, actionId));
				actionItemVO.setAssignPrompted("Y");
				actionItemVO.setOtherAssignees(
						getCurrentlyAssignedPeople(actionItemVO.getMeetingId(), actionItemVO.getActionItemId()));
				for (Attendee newAssignee : actionItemVO.getOtherAssignees()) {
					if (updateAnnotation) {
						newAssignee.setPrompted("Y");
					}
					if (isFlagged) {
						newAssignee.setNotifyTriggered(true);
					}
				}
				actionItemVO.setOtherAssignees(actionItemVO.getOtherAssignees());
				new AgendaActionItem(actionItemVO).update();
			}
			for (String highlightId : highlightIds) {
				// The table's primary key is replaced with server, creator, meeting and highlight
				// id so retrieveByPk finds the note by its highlight id.
				final PostIt postIt = new PostIt();
				postIt.clearPKFields();
				postIt.addPKField("SERVER_ID");
				postIt.addPKField("CREATE_BY");
				postIt.addPKField("MEETING_ID");
				postIt.addPKField("HIGHLIGHT_ID");
				postIt.setValue("SERVER_ID", loginUser.getServerId());
				postIt.setValue("CREATE_BY", loginUser.getUserId());
				postIt.setValue("MEETING_ID", meetingId);
				postIt.setValue("HIGHLIGHT_ID", highlightId);
				Database.executeStatement(postIt::retrieveByPk);

				updateHighlightOrAnnotation(postIt, meetingId, isFlagged, updateAnnotation);
			}

			for (String annotationId : annotationIds) {
				// Same lookup as for highlights, but keyed by annotation id instead of highlight
				// id.
				final PostIt postIt = new PostIt();
				postIt.clearPKFields();
				postIt.addPKField("SERVER_ID");
				postIt.addPKField("CREATE_BY");
				postIt.addPKField("MEETING_ID");
				postIt.addPKField("ANNOTATION_ID");
				postIt.setValue("SERVER_ID", loginUser.getServerId());
				postIt.setValue("CREATE_BY", loginUser.getUserId());
				postIt.setValue("MEETING_ID", meetingId);
				postIt.setValue("ANNOTATION_ID", annotationId);
				Database.executeStatement(postIt::retrieveByPk);

				updateHighlightOrAnnotation(postIt, meetingId, isFlagged, updateAnnotation);
			}
		} catch (SQLException e) {
			LOG.error("Failed to update unnotified assignees.", e);
		}
	}

	/**
	 * Loads the action item attached to a highlight or annotation, applies the flags and writes it
	 * back inside the note.
	 */
	@SneakyThrows
	private static void updateHighlightOrAnnotation(
			PostIt postIt, String meetingId, boolean isFlagged, boolean updateAnnotation) {
		StickyNote highlight = AnnotationMapper.toHighlightAnnotation(postIt);

		// Retrieve and update action item
		ActionItem actionItemVO = Database.queryWithConnection(con ->
				highlight.loadActionItem(con, postIt.getActionItemId(), meetingId));
		// isFlagged marks the item and each of its assignees as notified; updateAnnotation marks
		// the item and each assignee as prompted. With both false nothing on the item changes,
		// though the note is still touched and saved.
		if (isFlagged) {
			actionItemVO.setFlagged(true);
		}
		if (updateAnnotation) {
			actionItemVO.setAssignPrompted("Y");
		}
		for (Attendee newAssignee : actionItemVO.getOtherAssignees()) {
			if (isFlagged) {
				newAssignee.setNotifyTriggered(true);
			}
			if (updateAnnotation) {
				newAssignee.setPrompted("Y");
			}
		}

		// Update the highlight annotation
		highlight.setActionItem(actionItemVO);
		// The note is touched before Database.executeSql runs its update.
		highlight.touch();
		Database.executeSql(highlight::update);
	}

	/**
	 * First attendee whose name equals the given name, case-sensitive. The Optional is empty when
	 * nothing matches.
	 */
	public static Optional<Attendee> findAssigneeByName(List<Attendee> assignees, String name) {
		Optional<Attendee> assignee = assignees.stream()
				.filter(attendee -> attendee.getName().equals(name))
				.findFirst();
		return assignee;
	}

	/**
	 * Uses UnpromptedAssigneesQuery for the login user and meeting; the third constructor argument
	 * is false.
	 */
	@SneakyThrows
	public static List<Assignee> getAssigneeAnnotations(String meetingId) {
		User loginUser = AppContext.getLoginUser();
		UnpromptedAssigneesQuery query = new UnpromptedAssigneesQuery(loginUser.getServerId(),
				loginUser.getUserId(), false, meetingId);
		return (List<Assignee>) query.execute();
	}

	/**
	 * Uses UnnotifiedAssigneesQuery for the login user and meeting; the third constructor argument
	 * is false.
	 */
	@SneakyThrows
	public static List<Assignee> getAssigneeHighlights(String meetingId) {
		User loginUser = AppContext.getLoginUser();
		UnnotifiedAssigneesQuery query = new UnnotifiedAssigneesQuery(loginUser.getServerId(),
				loginUser.getUserId(), false, meetingId);
		return (List<Assignee>) query.execute();
	}

	/**
	 * Uploads annotation and notifies the assignees.
	 */
	public static boolean uploadAndNotifyAssignees(Collection<Assignee> assignees, String meetingId) {

		// The task stops the upload synchronizer while both handlers are checked, then starts it
		// again. Notification is sent only when both report ready; otherwise an ExecutionException
		// makes the caller treat it as a failure.
		FutureTask<Void> uploadTask = new FutureTask<>(() -> {
			UploadSynchronizer.getInstance().stop();

			DocumentHandler documentHandler = new AgendaItemSyncTask();
			DocumentHandler anotationTask = new AnnotationUploader();

			boolean isReady = documentHandler.isReady();
			// The annotation uploader's isReady is not called when the agenda-item task is already
			// not ready.
			isReady = isReady && anotationTask.isReady();

			UploadSynchronizer.getInstance().start();

			if (isReady) {
				AssigneeNotificationData notificationData = new AssigneeNotificationData();
				// Each assignee adds its entries to one notification payload, which is then sent
				// as a single request.
				assignees.stream().forEach(notificationData::putAssigneesFrom);

				annotationUploader.send(notificationData.buildRequestParams());
			} else {
				throw new ExecutionException("Unable to upload annotations. Cannot proceed with notifying.", null);
			}

			return null;
		});

		try {
			// runTask runs the upload under a task labelled with the sending-notification text. An
			// interruption or ExecutionException from it goes to the failure branch.
			BuilderFactory.newTaskBuilder(UiText.NOTIFY_NEW_ASSIGNEES_SENDING_NOTIFICATION.getText()).runTask(uploadTask);

			// On success the items are marked both notified (isFlagged) and prompted.
			updateUnnotifiedAssignees(assignees, meetingId, true, true);

			return true;
		} catch (InterruptedException | ExecutionException e) {
			LOG.error("Failed to notify assignees", e);

			// On failure the items are still marked prompted, but not notified, so the same
			// assignees are not asked about again.
			updateUnnotifiedAssignees(assignees, meetingId, false, true);

			// "{{image1}}" in the dialog message is filled in with the mini more-options icon.
			Map<String, Image> imageContainerMap = new HashMap<String , Image>();
			imageContainerMap.put("{{image1}}", Theme.miniMoreOptionsIconImage.getImage());

			DialogFactory.showDialogWithImages(MessageKey.NOTIFY_NEW_ASSIGNEES_NOTIFY_ERROR_TITLE,
					new BareText(
							LocaleUtils2.wrapBetweenChars(
									MessageKey.NOTIFY_NEW_ASSIGNEES_NOTIFY_ERROR_MESSAGE.getText(),
									'(', ')')),
					imageContainerMap);

			return false;
		}
	}

	/**
	 * Returns true only when the MULTIPLE_ASSIGNEE feature flag is available. Otherwise it shows
	 * an error dialog naming the portal's major version, or only logs a warning when no version is
	 * known, and returns false. Callers get a side effect with every false result.
	 */
	public static boolean isMultipleAssigneeSupported() {
		if (FeatureFlag.MULTIPLE_ASSIGNEE.isAvailable()) {
			return true;
		}
		Version majorPortalVersion = AppContext.getPortalMajorBuildVersion();
		if (majorPortalVersion != null) {
			Label2 message = MessageKey.ACTION_ITEM_UNSUPPORTED_MULTIPLE_ASSIGNEE.bindLegacy(majorPortalVersion.toString());
			DialogFactory.createBuilderDefault(
					SwtUtils.getMainShell(),
					DialogFactory.defaultButtons(),
					message,
					BareText.EMPTY)
				.setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
				.show();
		} else {
			LOG.warn("No portal version is present while checking if multiple assignee is supported");
		}
		return false;
	}

	/**
	 * Carries the notify-triggered state from existing assignees over to matching new ones, using
	 * isSameAssignee and the first match. New assignees with no match keep their own value; an
	 * empty list on either side does nothing.
	 */
	public static void copyNotifyTriggered(List<Attendee> assigneesToUpdate, List<Attendee> existingAssignees) {
		if (assigneesToUpdate.isEmpty() || existingAssignees.isEmpty()) {
			return;
		}

		for (Attendee newAssignee : assigneesToUpdate) {
			Optional<Attendee> existingAssignee = existingAssignees.stream()
					.filter(oldAssignee -> isSameAssignee(newAssignee, oldAssignee))
					.findFirst();
			if (existingAssignee.isPresent()) {
				newAssignee.setNotifyTriggered(existingAssignee.get().isNotifyTriggered());
			}
		}
	}

	/**
	 * Two attendees count as guests only when both ids are empty; guests must then match on both
	 * name and email. Otherwise ids are compared, so an attendee with id "5" never matches one
	 * with no id, even when their names are equal.
	 */
	public static boolean isSameAssignee(Attendee assigneeA, Attendee assigneeB) {
		boolean isGuest = StringUtils.isEmpty(assigneeA.getId())
				&& StringUtils.isEmpty(assigneeB.getId());
		if (isGuest) {
			return StringUtils.equals(assigneeA.getName(), assigneeB.getName()) &&
					StringUtils.equals(assigneeA.getEmail(), assigneeB.getEmail());
		} else {
			return StringUtils.equals(assigneeA.getId(), assigneeB.getId());
		}
	}

	/** The assignees in the order the dialog lists them: each person once (removeDuplicateAssignees). */
	public static List<Attendee> orderAssignees(List<Attendee> assignees) {
		// No sorting happens here. The list keeps the input order, except that a blank-id entry
		// replaced by a same-name entry that has an id loses its place and the replacement is
		// added at the end.
		return removeDuplicateAssignees(assignees);
	}

	/**
	 * Matches on name only, against the first same-name entry already kept. A later entry with a
	 * blank id is dropped; one with an id replaces a blank-id match, or is kept beside a match
	 * that has an id. For example, [Ann(no id), Bob(2), Ann(1), Ann(no id)] gives [Bob(2),
	 * Ann(1)], while adding Ann(5) would keep both Ann(1) and Ann(5).
	 */
	public static List<Attendee> removeDuplicateAssignees(List<Attendee> assignees) {
		List<Attendee> deduplicatedAssignees = new ArrayList<>();
		for (Attendee assignee : assignees) {
			if (deduplicatedAssignees.isEmpty()) {
				deduplicatedAssignees.add(assignee);
				continue;
			}

			Optional<Attendee> duplicateAssignee = deduplicatedAssignees.stream()
					.filter(existing -> StringUtils.equals(assignee.getName(), existing.getName()))
					.findFirst();
			if (duplicateAssignee.isPresent()) {
				Attendee existingAssignee = duplicateAssignee.get();
				if (StringUtils.isNotBlank(assignee.getId())) {
					if (StringUtils.isBlank(existingAssignee.getId())) {
						deduplicatedAssignees.remove(existingAssignee);
						deduplicatedAssignees.add(assignee);
					} else {
						deduplicatedAssignees.add(assignee);
					}
				}
			} else {
				deduplicatedAssignees.add(assignee);
			}
		}
		return deduplicatedAssignees;
	}

	/**
	 * Same as isSameAssignee except that guests, meaning both ids are empty, are compared by name
	 * alone and email is ignored.
	 */
	public static boolean isSameAssigneeByName(Attendee assigneeA, Attendee assigneeB) {
		boolean isGuest = StringUtils.isEmpty(assigneeA.getId())
				&& StringUtils.isEmpty(assigneeB.getId());
		if (isGuest) {
			return StringUtils.equals(assigneeA.getName(), assigneeB.getName());
		} else {
			return StringUtils.equals(assigneeA.getId(), assigneeB.getId());
		}

	}
}
