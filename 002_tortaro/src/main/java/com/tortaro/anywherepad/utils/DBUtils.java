/*
 * Moves login, settings, company, meeting and server-profile data between in-memory objects and
 * the local database records. Most public methods follow one pattern: take a connection from
 * ConnectionManager, call an overload that accepts a Connection, commit, roll back or just log on
 * failure, and call closeConnection in finally. The overloads that take a Connection never commit,
 * so callers can chain several of them in one transaction, as saveUserInfo and saveMtgListToDb do.
 * Meeting rows are keyed by meeting id plus CREATE_BY, the logged-in user's id. They are rewritten
 * by deleting that user's rows and saving fresh ones. When no meeting id is given, the clean
 * methods spare the HELP meeting.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;
import com.tortaro.anywherepad.db.record.AnnotationHistoryRecord;
import com.tortaro.anywherepad.db.record.AnywherePadStateRecord;
import com.tortaro.anywherepad.db.record.CompanyRecord;
import com.tortaro.anywherepad.db.record.DMSUserRecord;
import com.tortaro.anywherepad.db.record.DirectoryListingRecord;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.FileAdapterRecord;
import com.tortaro.anywherepad.db.record.FilePhotoInfoRecord;
import com.tortaro.anywherepad.db.record.FileSysObjRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAgendaFilePermRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAgendaFileRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAgendaRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAttendeeRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedOrganiserRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedRecord;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.db.record.PDFTemplateRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.db.record.ServiceRecord;
import com.tortaro.anywherepad.db.record.SysParRecord;
import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.db.record.UserLoginRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.CompanyDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.OrganiserDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.LoginScreen;
import com.tortaro.anywherepad.ui.screen.ServerUrlMaint;
import com.tortaro.anywherepad.ui.utils.UiUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DBUtils {

	/**
	 * Action codes compared against RemoteMeetingDetails.getActionType(). saveMeetingToDb clears
	 * stored rows for U and D, and inserts for every value except D, so I, null or any other code
	 * all lead to an insert.
	 */
	public static final String ACTION_TYPE_INS = "I";
	public static final String ACTION_TYPE_UPD = "U";
	public static final String ACTION_TYPE_DEL = "D";

	/**
	 * Saves a freshly logged-in user in one transaction. A failure is printed, logged and rolled
	 * back but not rethrown, so this method returns normally either way. Only a SQLException from
	 * getConnection or from rollback escapes.
	 */
	public static void saveUserInfo(LoginUser loginUser) throws SQLException {

		Connection conn = ConnectionManager.getConnection();

		try {

			saveUserInfo(conn, loginUser);
			conn.commit();

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			conn.rollback();
		} finally {

			ConnectionManager.closeConnection();

		}
	}

	/**
	 * All four writes share conn and are committed together by the caller. saveUserList also
	 * passes the stored NOTIF_ID to AnywherePadEngine. Exceptions propagate, and the caller
	 * decides whether to roll back.
	 */
	public static void saveUserInfo(Connection conn, LoginUser loginUser) throws Exception {

		String serverId = loginUser.getServerId();
		saveServiceInfo(conn, serverId);
		saveUserList(conn, serverId, loginUser);
		saveAutoLoginDetails(conn, loginUser.getLoginId(), loginUser.getPassword());
		clearUserLogin(conn, loginUser.getLoginId());
	}

	/**
	 * Deletes the UserLoginRecord keyed by this login id. deleteUserTables removes the same row
	 * through its LOGIN_ID field when a user's data is wiped.
	 */
	private static void clearUserLogin(Connection conn, String aLoginId) {
		UserLoginRecord ul = new UserLoginRecord();
		ul.setLoginId(aLoginId);
		ul.delete(conn);
	}

	/**
	 * save service info (i.e. dms url) of the current login
	 * @param conn
	 * @param serverId
	 */
	private static void saveServiceInfo(Connection conn, String serverId) {

		// Login id and password come from AnywherePadEngine's current user, not from a parameter,
		// so the engine must already hold the logged-in user. SSL is always stored as off and the
		// service type as DMS.
		ServiceRecord serviceRecord = new ServiceRecord();

		serviceRecord.setEnableSSL(false);
		serviceRecord.setLoginId(AnywherePadEngine.getEmailAddress());
		serviceRecord.setPassword(AnywherePadEngine.getLoginUser().getPassword());
		serviceRecord.setServiceId(serverId);
		serviceRecord.setServiceType("DMS");
		serviceRecord.setServiceName("");
		serviceRecord.setServiceURL(AnywherePadEngine.getDmsURL());
		serviceRecord.setEncryptionEnabled(AnywherePadEngine.isEncryptionEnabled());

		serviceRecord.save(conn);

	}

	/**
	 * Returns every DMSUserRecord for the server id. The id passes through escapeSql, which
	 * doubles single quotes, so a'b is spliced in as 'a''b'. Returns null, not an empty list, when
	 * the query fails.
	 */
	public static List<DMSUserRecord> getDMSServiceRecords(String serverId) throws Exception {

		Connection conn = ConnectionManager.getConnection();

		try {

			List<DMSUserRecord> retrieveAll = OwlpadDBRecord.retrieveListByWhereClause(conn,
					new DMSUserRecord(), "SERVER_ID = '" + StringEscapeUtils.escapeSql(serverId) + "'", null);

			return retrieveAll;

		} catch (Exception e) {

			e.printStackTrace();
			SWTUtils.logError(e);
		} finally {

			ConnectionManager.closeConnection();

		}

		return null;

	}

	/**
	 * Writes the user's DMS row, then re-reads it with retrieve. NOTIF_ID is not in the field list
	 * written by save, so the value handed to AnywherePadEngine.setLastNotifId is whatever was
	 * already stored for that row.
	 */
	private static void saveUserList(Connection conn, String serverId, LoginUser user) {

		DMSUserRecord userRecord = new DMSUserRecord();

		userRecord.setServerId(serverId);
		userRecord.setLoginId(user.getLoginId());
		userRecord.setUserId(String.valueOf(user.getUserId()));
		userRecord.setName(user.getName());
		userRecord.setPassword(user.getPassword());
		userRecord.setServerId(serverId);
		userRecord.setAdmin(user.isAdmin());
		userRecord.setEmail(user.getExternalEmail());
		userRecord.setAuthType(user.getAuthType());
		userRecord.setLastUsedName(AnywherePadEngine.getEmailAddress());

		// This field list controls which columns the save writes.
		userRecord.setUpdateFields("SERVER_ID", "LOGIN_ID", "USER_ID", "FULL_NAME", "LAST_USED_NAME", "PASSWORD",
				"SERVER_ID", "IS_ADMIN", "EMAIL", "AUTH_TYPE");

		userRecord.save(conn);

		userRecord.retrieve(conn);

		// This read must follow save and retrieve, otherwise NOTIF_ID would not have been loaded
		// into the record.
		AnywherePadEngine.setLastNotifId(userRecord.getString("NOTIF_ID"));

	}

	/**
	 * Updates the single state row, SEQ_NO 1, with the DMS login and password; only the fields
	 * named in setUpdateFields are written. DMS_PREVIOUS_USER_ID is written only for a non-empty
	 * login id. Passing null or an empty id therefore clears DMS_USER and DMS_PW but keeps the
	 * previous user id. It uses update, so the row is expected to exist already, as created by
	 * initAnywherePadState.
	 */
	public static void saveAutoLoginDetails(Connection conn, String aLoginId, String aPasswd) {

		AnywherePadStateRecord apState = new AnywherePadStateRecord();

		// This is the default update list; it is widened just below when a login id is present.
		apState.setUpdateFields("DMS_USER", "DMS_PW");
		apState.setField("DMS_USER", aLoginId);
		if (!StringUtils.isEmpty(aLoginId)) {
			apState.setField("DMS_PREVIOUS_USER_ID", aLoginId);
			apState.setUpdateFields("DMS_USER", "DMS_PW", "DMS_PREVIOUS_USER_ID");
		}
		apState.setField("DMS_PW", aPasswd);
		// SEQ_NO 1 identifies the one state row that stateExists, retrieveState and setState also
		// use.
		apState.setField("SEQ_NO", "1");
		apState.update(conn);

	}

	/**
	 * Variant that runs in its own transaction. Every failure is printed and logged, never thrown.
	 */
	public static void saveAutoLoginDetails(String aLoginId, String aPasswd) {

		Connection conn;
		try {

			conn = ConnectionManager.getConnection();

			try {

				saveAutoLoginDetails(conn, aLoginId, aPasswd);

				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

	}

	/**
	 * Unlike most wrappers here, this one rethrows after rolling back, so the caller sees a failed
	 * system-parameter save.
	 */
	public static void saveSysPar(HashMap<String, String> sysparMap) throws Exception {

		Connection conn = ConnectionManager.getConnection();

		try {

			saveSysPar(conn, sysparMap);
			conn.commit();

		} catch (Exception e) {

			e.printStackTrace();
			SWTUtils.logError(e);
			conn.rollback();
			// The rethrow happens after rollback, and the finally block still closes the
			// connection.
			throw e;

		} finally {

			ConnectionManager.closeConnection();

		}

	}

	/**
	 * One SysParRecord is reused for every entry. The server id stays fixed, while code and value
	 * are overwritten before each save. A map with three codes therefore produces three saves
	 * under the organisation's server id. A null map saves nothing.
	 */
	private static void saveSysPar(Connection conn, HashMap<String, String> sysparMap) {

		SysParRecord sysparRecord = new SysParRecord();

		sysparRecord.setServerId(AnywherePadEngine.getOrgServerId());
		if (sysparMap != null) {
			Set<String> keySet = sysparMap.keySet();
			for (String code : keySet) {
				sysparRecord.setCode(code);
				sysparRecord.setValue(sysparMap.get(code));
				sysparRecord.save(conn);
			}
		}

	}

	/**
	 * Replaces the whole company table. deleteAll and the inserts run in one transaction, so a
	 * failure rolls back to the previous companies. The failure is logged and not rethrown; only
	 * connection-level SQLExceptions escape.
	 */
	public static void saveCompanyDetailsToDb(ArrayList<CompanyDetails> companies) throws Exception {

		Connection conn = ConnectionManager.getConnection();

		try {

			CompanyRecord rec = new CompanyRecord();
			// Running deleteAll on the same uncommitted connection ties the clearing to the
			// inserts that follow.
			rec.deleteAll(conn);

			saveCompanyDetailsToDb(conn, companies);
			conn.commit();

		} catch (Exception e) {

			e.printStackTrace();
			SWTUtils.logError(e);
			conn.rollback();

		} finally {
			ConnectionManager.closeConnection();
		}

	}

	private static void saveCompanyDetailsToDb(Connection conn, ArrayList<CompanyDetails> companies) {

		if (companies != null) {

			for (CompanyDetails companyDetails : companies) {

				CompanyRecord companyRec = new CompanyRecord();

				companyRec.setField("COMPANY_ID", companyDetails.getId());
				companyRec.setField("COMPANY_NAME", companyDetails.getName());

				String coverTemplateId = companyDetails.getMeetingCoverTemplateId();
				// Template ids equal to the four-character text "null" are skipped, so the column
				// stays unset. A Java null does not equal that text and is passed to setField as
				// is.
				if (!"null".equals(coverTemplateId)) {
					companyRec.setField("MEETING_COVER_TEMPLATE_ID", coverTemplateId);
				}

				String agendaTemplateId = companyDetails.getAgendaCoverTemplateId();
				if (!"null".equals(agendaTemplateId)) {
					companyRec.setField("AGENDA_COVER_TEMPLATE_ID", companyDetails.getAgendaCoverTemplateId());
				}
				companyRec.save(conn);

			}

		}

	}

	/**
	 * Looks up a stored user by login, password and server id together. The record is returned as
	 * filled by retrieve. Errors are rethrown after logging, and the connection is closed in every
	 * case.
	 */
	public static DMSUserRecord retrieveLoginUser(String aLoginId, String aPassword, String serverId) throws Exception {

		DMSUserRecord user = new DMSUserRecord();

		Connection conn = ConnectionManager.getConnection();

		try {

			user.setLoginId(aLoginId);
			user.setPassword(aPassword);
			user.setServerId(serverId);

			// Login, password and server id together act as the lookup key.
			user.removeAllKeys();
			user.addPKFields("LOGIN_ID", "PASSWORD", "SERVER_ID");
			user.retrieve(conn);

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			throw e;
		} finally {

			ConnectionManager.closeConnection();

		}

		return user;
	}

	/**
	 * Collects the USER_ID of every stored DMS user across all servers. On failure, the ids
	 * gathered so far are returned, possibly none.
	 */
	public static ArrayList<String> retrieveAllLoginUsers() throws Exception {
		ArrayList<String> userIds = new ArrayList<String>();

		Connection conn = ConnectionManager.getConnection();

		try {

			List<DMSUserRecord> retrieveAll = OwlpadDBRecord.retrieveAll(conn, new DMSUserRecord());
			if (null != retrieveAll) {

				for (DMSUserRecord record : retrieveAll) {
					userIds.add(record.getUserId());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		} finally {

			ConnectionManager.closeConnection();

		}

		return userIds;
	}

	/**
	 * The where clause also carries GROUP BY and HAVING, so the result has one row per DOCUMENT_ID
	 * that has exactly one non-null CREATE_BY. The like '%%' term matches every non-null id.
	 * Returns null on failure.
	 */
	public static List<DocumentRecord> retrieveAllUniqueDocuments() throws Exception {

		Connection conn = ConnectionManager.getConnection();

		try {

			List<DocumentRecord> retrieveAll = OwlpadDBRecord.retrieveListByWhereClause(
					conn, new DocumentRecord(), "document_id like '%%' group by document_id having count(create_by)==1",
					Arrays.asList("DOCUMENT_ID", "CREATE_BY"));

			return retrieveAll;

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		} finally {

			ConnectionManager.closeConnection();

		}

		return null;
	}

	/**
	 * Looks up a user by login id and server id only, and never throws. On any failure the
	 * returned record holds just the two key values set here.
	 */
	public static DMSUserRecord retrieveLoginUser(String aLoginId, String serverId) {

		DMSUserRecord user = new DMSUserRecord();

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				user.setLoginId(aLoginId);
				user.setServerId(serverId);

				user.removeAllKeys();
				user.addPKFields("LOGIN_ID", "SERVER_ID");
				user.retrieve(conn);

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return user;
	}

	/**
	 * Loads every system parameter for the organisation's server id into a map from code to value.
	 * The cast expects retrieveList to return a LinkedList. Any failure, including that cast, is
	 * logged, and the map is returned empty or partly filled.
	 */
	public static HashMap<String, String> retrieveSysparValues() {

		HashMap<String, String> hmSyspar = new HashMap<String, String>();

		SysParRecord syspar = new SysParRecord();

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				syspar.removeAllKeys();
				syspar.addPKField("SERVER_ID");
				syspar.setField("SERVER_ID", AnywherePadEngine.getOrgServerId());

				LinkedList<SysParRecord> list = (LinkedList<SysParRecord>) SysParRecord.retrieveList(conn, syspar);

				for (SysParRecord sp : list) {
					hmSyspar.put(sp.getCode(), sp.getValue());
				}

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return hmSyspar;
	}

	/**
	 * Rebuilds CompanyDetails from every stored company row, reversing saveCompanyDetailsToDb.
	 * Returns an empty list when the read fails.
	 */
	public static ArrayList<CompanyDetails> retrieveCompanyDetails() {
		ArrayList<CompanyDetails> companyDetails = new ArrayList<CompanyDetails>();

		Connection conn = null;

		try {
			conn = ConnectionManager.getConnection();

			try {

				CompanyRecord companyRec = new CompanyRecord();
				List<CompanyRecord> list = CompanyRecord.retrieveList(conn, companyRec);

				for (CompanyRecord rec : list) {
					CompanyDetails company = new CompanyDetails();

					company.setId(rec.getString("COMPANY_ID"));
					company.setName(rec.getString("COMPANY_NAME"));
					company.setCoverTemplateId(rec.getString("MEETING_COVER_TEMPLATE_ID"));
					company.setAgendaTemplateId(rec.getString("AGENDA_COVER_TEMPLATE_ID"));

					companyDetails.add(company);
				}

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return companyDetails;
	}

	// ---- login user and state related functions

	/**
	 * Initializes the DB with AnywherePad default state record
	 */
	public static void initAnywherePadState() {

		// Creates the single state row, SEQ_NO 1, with default values, but only when stateExists
		// finds none, and then commits. An existing row is left untouched, so repeated calls do
		// not reset saved state.
		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				if (!stateExists(conn)) {

					AnywherePadStateRecord stateRec = new AnywherePadStateRecord();

					stateRec.setField("SEQ_NO", "1");
					stateRec.setField("IS_HOSTING", "N");
					stateRec.setField("HOSTING_MID", "");
					stateRec.setField("JOINED_MID", "");
					stateRec.setField("SHOWTIPS", "Y");
					stateRec.setField("SHARING", "N");
					stateRec.setField("DEVICE_ID", "");
					stateRec.setField("HOSTING_PW", "");
					stateRec.setField("DMS_URL", "");

					stateRec.insert(conn);
					conn.commit();
				}

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

	}

	/**
	 * Checks if the AnywherePad state record exist
	 *
	 * @param aConn the connection.
	 * @return true is state is already initialised else false
	 */
	public static boolean stateExists(Connection aConn) {

		// Any exception from retrieve, whether from a missing row or a database error, is read as
		// "no state row".
		try {
			AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
			stateRec.setField("SEQ_NO", "1");
			stateRec.retrieve(aConn);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the SEQ_NO 1 state row. On failure the returned record holds only SEQ_NO.
	 */
	public static AnywherePadStateRecord retrieveState() {
		AnywherePadStateRecord stateRec = new AnywherePadStateRecord();

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				stateRec.setField("SEQ_NO", "1");
				stateRec.retrieve(conn);

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return stateRec;

	}

	/**
	 * Set specific fields within app state
	 *
	 * @param aConn
	 * @param keyValue
	 */
	public static void setState(Connection aConn, HashMap<String, String> keyValue) {
		// Writes only the map's keys, because the update list is exactly the key set; SEQ_NO 1
		// picks the state row. Uses the caller's connection and never commits.
		AnywherePadStateRecord stateRec = new AnywherePadStateRecord();

		for (String key : keyValue.keySet()) {
			stateRec.setField(key, keyValue.get(key));
		}

		stateRec.setUpdateFields(keyValue.keySet());
		stateRec.setField("SEQ_NO", "1");
		stateRec.save(aConn);

	}

	/**
	 * Passing null selects the Map overload below, because keyValue is typed as Map. That overload
	 * opens, commits and closes its own connection.
	 */
	public static void setState(Map<String, String> keyValue) {
		setState(null, keyValue);
	}

	/**
	 * Set specific fields within app state
	 *
	 * @param conn
	 * @param keyValue
	 */
	public static void setState(Connection conn, Map<String, String> keyValue) {

		Connection aConn;

		try {

			// With a null connection a new one is opened, committed and closed here. A caller's
			// connection is left to the caller, and a rollback never happens on failure.
			if (conn == null) {
				aConn = ConnectionManager.getConnection();
			} else {
				aConn = conn;
			}

			try {

				AnywherePadStateRecord stateRec = new AnywherePadStateRecord();

				for (String key : keyValue.keySet()) {
					stateRec.setField(key, keyValue.get(key));
				}

				stateRec.setUpdateFields(keyValue.keySet());
				stateRec.setField("SEQ_NO", "1");
				stateRec.save(aConn);
				if (conn == null) {
					aConn.commit();
				}

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				if (conn == null) {
					ConnectionManager.closeConnection();
				}

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

	}

	// ---- meeting related functions

	public static void saveMtgListToDb(MeetingList mtgList) {

		// Merges a server meeting list into the local tables for the current user in one
		// transaction, then stores the list's delta id. Long.parseLong requires a numeric user id.
		// A non-numeric id throws NumberFormatException before any connection is opened, and
		// nothing here catches it.
		String currUserId = AnywherePadEngine.getLoginUser().getUserId();
		long createBy = Long.parseLong(currUserId);

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				int readStatus, status;

				// Read flag rules. A stored 4 becomes 1. Otherwise a server flag of 4 is kept, and
				// the update flag stays as received. Otherwise the file status is computed: a
				// status of 1 becomes 2 when the meeting reads as 2, and any read status other
				// than 2 becomes 0. Example: a meeting not yet stored reads as 2, no update flag
				// is stored (-1), and none of its files are downloaded. Status is then 2 and the
				// read flag stays 2.
				for (RemoteMeetingDetails meeting : mtgList.getMeetings()) {
					readStatus = getMeetingReadStatus(conn, meeting.getId(), currUserId);

					if (readStatus == 4) {
						readStatus = 1;
					} else if (meeting.getReadFlag() == 4) {
						readStatus = meeting.getReadFlag();
					} else {
						status = getMeetingFileStatus(conn, mtgList.getServerId(), meeting, createBy);

						if (status == 1 && readStatus == 2) {
							status = 2;
						} else if (readStatus != 2) {
							readStatus = 0;
						}

						meeting.setUpdateFlag(status);
					}

					meeting.setReadFlag(readStatus);

					saveMeetingToDb(conn, meeting, meeting.getId(), currUserId);

					// Agenda rows are rewritten only when the update flag is 0, so meetings
					// flagged 1 or 2 keep the agenda rows already stored.
					if (meeting.getUpdateFlag() == 0) {
						saveAgendaDetails(conn, meeting, meeting.getId(), currUserId);
					}

				}

				// update delta id
				saveDeltaId(conn, mtgList.getDeltaId());

				// A failure anywhere in the loop skips this commit and is only logged.
				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

	}

	/**
	 * Returns the read flag of the specified meeting and user
	 *
	 * @param conn
	 * @param meetingId
	 * @param createBy
	 * @return integer value of the read (or unread) status
	 */
	public static int getMeetingReadStatus(Connection conn, String meetingId, String createBy) {

		// Replaces the record's default keys with MEETING_ID and CREATE_BY before retrieving. A
		// stored null READ_FLAG reads as 2, which saveMtgListToDb treats specially.
		try {

			MeetingSchedRecord rec = new MeetingSchedRecord();

			rec.removeAllKeys();
			rec.addPKField("MEETING_ID");
			rec.addPKField("CREATE_BY");
			rec.setField("MEETING_ID", meetingId);
			rec.setField("CREATE_BY", createBy);

			rec.retrieve(conn);

			Integer readFlag = rec.getInteger("READ_FLAG");
			if (readFlag == null) {
				return 2;
			} else {
				return readFlag;
			}

		} catch (Exception e) {
			// same default as a missing read flag for any error from db
			return 2;
		}

	}

	/**
	 * Opens its own connection. Returns false if the connection or the lookup fails, which looks
	 * the same as a file not yet downloaded.
	 */
	public static boolean isFileDownloaded(String aServerId, RemoteMeetingDetails mtgDet, long createBy) {

		Connection conn = null;
		try {

			conn = ConnectionManager.getConnection();

			try {

				return isFileDownloaded(conn, aServerId, mtgDet, createBy);

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return false;

	}

	/**
	 * True only when every file of the meeting is recorded as downloaded from the DMS for this
	 * server and user. A null or empty file list counts as fully downloaded. The loop stops at the
	 * first missing file.
	 */
	public static boolean isFileDownloaded(Connection conn, String aServerId, RemoteMeetingDetails mtgDet, long createBy) {

		if (mtgDet.getFiles() == null) {
			return true;
		}

		for (FileDetails file : mtgDet.getFiles()) {
			if (!DocumentRecord.isDownloadedFromDMS(conn, file.getDocId(), aServerId, createBy)) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Returns the update status of the specified meeting and user, based on the stored update flag and on how
	 * many of the meeting's files have been downloaded.
	 *
	 * @param conn
	 * @param aServerId
	 * @param mtgDet
	 * @param createBy
	 * @return status of the meeting.
	 */
	public static int getMeetingFileStatus(Connection conn, String aServerId, RemoteMeetingDetails mtgDet, long createBy) {

		// A stored flag of 2 is returned before any file is checked. Otherwise: no files gives 0;
		// none downloaded with no stored flag gives 2; some but not all downloaded gives 1; all
		// downloaded gives 0. Example: with 3 files, 1 downloaded and stored flag 0, the result is
		// 1. With 0 downloaded and stored flag 0 the result is also 1, because only a missing flag
		// (-1) yields 2.
		int updateFlag = getUpdateFlag(conn, mtgDet.getId());
		if (updateFlag == 2) {
			return updateFlag;
		}

		if (mtgDet.getFiles() == null) {
			return 0;
		}

		int numDownloaded = 0;
		for (FileDetails file : mtgDet.getFiles()) {
			if (DocumentRecord.isDownloadedFromDMS(conn, file.getDocId(), aServerId, createBy)) {
				numDownloaded++;
			}
		}
		if (mtgDet.getFiles().size() > 0) {

			// -1 means no update flag is stored for the meeting
			if (numDownloaded == 0 && updateFlag == -1) {

				return 2;

			} else if (numDownloaded < mtgDet.getFiles().size()) {

				return 1;

			}
		}
		return 0;
	}

	/**
	 * Saves the meeting to the DB.
	 *
	 * @param aConn
	 * @param meeting meeting details
	 * @param meetingId
	 * @param createBy
	 */
	public static void saveMeetingToDb(Connection aConn, RemoteMeetingDetails meeting, String meetingId,
			String createBy) {

		// For U and D, the user's stored schedule, attendee and organiser rows for this meeting
		// are deleted first. An update is thus a delete followed by a fresh insert, and a delete
		// leaves nothing. Agenda, agenda file and permission rows are not touched here.
		String actionType = meeting.getActionType();

		if (DBUtils.ACTION_TYPE_UPD.equals(actionType) || DBUtils.ACTION_TYPE_DEL.equals(actionType)) {
			// clean up previous transfer
			cleanMtgSchedRecords(aConn, createBy, meetingId);
		}

		if (!DBUtils.ACTION_TYPE_DEL.equals(actionType)) {
			insertMeeting(aConn, meeting, meetingId, createBy);
		}

	}

	/**
	 * Saves one schedule row, then one row per attendee and one per organiser. A single attendee
	 * record and a single organiser record are reused across iterations. Each pass sets the same
	 * columns again, so no value carries over from one person to the next.
	 */
	private static void insertMeeting(Connection aConn, RemoteMeetingDetails meeting, String meetingId,
			String createBy) {

		MeetingSchedRecord schedRec = new MeetingSchedRecord();
		MeetingSchedAttendeeRecord attendeeRec = new MeetingSchedAttendeeRecord();
		MeetingSchedOrganiserRecord organiserRec = new MeetingSchedOrganiserRecord();

		// saving meeting sched rec
		schedRec.setField("MEETING_ID", meetingId);
		schedRec.setField("SCHEDULE", meeting.getSchedule());
		schedRec.setField("FORMATTED_SCHEDULE", meeting.getFormattedSchedule());
		schedRec.setField("TZ_LOCATION", meeting.getTzLocation());
		schedRec.setField("TIMEZONE", meeting.getTimezone());
		schedRec.setField("AGENDA_COVER_SHEET", meeting.getAgendaCoverSheet());
		schedRec.setField("MEETING_TYPE", meeting.getMeetingType());
		schedRec.setField("DURATION", meeting.getDuration());
		schedRec.setField("PURPOSE", meeting.getPurpose());
		schedRec.setField("COMMENTARY", meeting.getCommentary());
		schedRec.setField("COMPANY_ID", meeting.getCompanyId());
		schedRec.setField("COMPANY_GROUP", meeting.getCompanyGroup());
		schedRec.setField("TITLE", meeting.getTitle());
		schedRec.setField("VENUE", meeting.getVenue());
		schedRec.setField("IS_PRIVATE", meeting.getPrivateInd());
		schedRec.setField("CREATE_BY", createBy);
		schedRec.setField("PREP_BY", meeting.getPreparedBy());
		schedRec.setField("STATUS", meeting.getStatus());
		schedRec.setField("UPDATE_FLAG", meeting.getUpdateFlag());
		schedRec.setField("READ_FLAG", meeting.getReadFlag());
		schedRec.save(aConn);

		// saving attendee details
		for (AttendeeDetails attendee : meeting.getAttendees()) {
			attendeeRec.setField("MEETING_ID", meetingId);
			attendeeRec.setField("ITEM_NO", attendee.getItemNo());
			attendeeRec.setField("EMAIL", attendee.getEmail());
			attendeeRec.setField("NAME", attendee.getName());
			attendeeRec.setField("CREATE_BY", createBy);
			attendeeRec.setField("USER_ID", attendee.getUserId());
			attendeeRec.setField("LOGIN_ID", attendee.getLoginId());
			attendeeRec.setField("USER_GROUP", attendee.getGroup());
			attendeeRec.setField("USER_ROLE", attendee.getRole());
			attendeeRec.setField("MEETING_ROLE_ID", attendee.getMeetingRoleId());

			attendeeRec.save(aConn);
		}

		// saving organiser details
		for (OrganiserDetails org : meeting.getOrganisers()) {
			organiserRec.setField("MEETING_ID", meetingId);
			organiserRec.setField("USER_ID", org.getUserId());
			organiserRec.setField("NAME", org.getName());
			organiserRec.setField("POST", org.getPost());
			organiserRec.setField("LOGIN_ID", org.getLoginId());
			organiserRec.setField("EMAIL", org.getEmail());
			organiserRec.setField("TITLE", org.getTitle());
			organiserRec.setField("ITEM_NO", org.getItemNo());
			organiserRec.setField("CREATE_BY", createBy);

			organiserRec.save(aConn);
		}

	}

	/**
	 * Matches on meeting id and creator. Errors are logged and reported as false, the same as "no
	 * row".
	 */
	public static boolean hasMeetingRecordInDb(Connection conn, String meetingId, String createBy) {

		try {

			MeetingSchedRecord meetingRec = new MeetingSchedRecord();
			meetingRec.setField("MEETING_ID", meetingId);
			meetingRec.setField("CREATE_BY", createBy);
			return meetingRec.exists(conn);

		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		return false;
	}

	/**
	 * Wrapper that runs in its own transaction. Failures are logged but neither printed nor
	 * rethrown.
	 */
	public static void saveAgendaDetails(RemoteMeetingDetails meeting, String meetingId, String createBy) {

		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			try {

				saveAgendaDetails(conn, meeting, meetingId, createBy);
				conn.commit();

			} catch (Exception e) {
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException se) {
			SWTUtils.logError(se);
		}

	}

	/**
	 * Deletes all of the user's agenda rows for this meeting before saving the new ones, so
	 * agendas removed on the server disappear locally. With a null agenda list, the meeting ends
	 * up with no agenda rows.
	 */
	public static void saveAgendaDetails(Connection aConn, RemoteMeetingDetails meeting, String meetingId,
			String createBy) {

		cleanAgendaDetails(aConn, createBy, meetingId);

		if (meeting.getAgendas() == null) {
			return;
		}

		// saving agenda details
		for (AgendaDetails agenda : meeting.getAgendas()) {
			String agendaNo = agenda.getItemNo();
			saveAgendaDetails(aConn, meetingId, agendaNo, agenda.getDisplayedItemNo(), agenda.getIndentLevel(),
					agenda.getTitle(), agenda.getDuration(), agenda.getLeadPresenterId(), createBy);

		}
	}

	/**
	 * Wrapper for a single agenda item that commits on its own connection.
	 */
	public static void saveAgendaDetails(String meetingId, String itemNo, String displayNo, String indentLevel,
			String title, String duration, String leadPresenter, String createBy) {

		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			try {

				saveAgendaDetails(conn, meetingId, itemNo, displayNo, indentLevel, title, duration, leadPresenter,
						createBy);
				conn.commit();

			} catch (Exception e) {
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException se) {
			SWTUtils.logError(se);
		}

	}

	/**
	 * Writes one agenda row. Callers that replace a whole agenda list must delete the old rows
	 * first, as the meeting-level overload does.
	 */
	public static void saveAgendaDetails(Connection conn, String meetingId, String itemNo, String displayNo,
			String indentLevel, String title, String duration, String leadPresenter, String createBy) {

		MeetingSchedAgendaRecord agendaRec = new MeetingSchedAgendaRecord();

		agendaRec.setField("MEETING_ID", meetingId);
		agendaRec.setField("ITEM_NO", itemNo);
		agendaRec.setField("DISPLAY_NO", displayNo);
		agendaRec.setField("INDENT_LEVEL", indentLevel);
		agendaRec.setField("TITLE", title);
		agendaRec.setField("CREATE_BY", createBy);
		agendaRec.setField("DURATION", duration);
		agendaRec.setField("LEAD_PRESENTER_ID", leadPresenter);

		agendaRec.save(conn);

	}

	/**
	 * Wrapper for a single file that commits on its own connection, around the overload below.
	 */
	public static void saveAgendaFileDetails(String meetingId, String agendaNo, String fileNo, String docId, String name,
			String createBy, String numPages, String restrictInd, String objId) {

		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			try {

				saveAgendaFileDetails(conn, meetingId, agendaNo, fileNo, docId, name, createBy, numPages, restrictInd,
						objId);
				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException se) {
			SWTUtils.logError(se);
		}

	}

	/**
	 * Writes one agenda file row. OBJ_ID is the value that permission rows store as
	 * MEETING_SCHED_AGENDA_FILE_ID.
	 */
	public static void saveAgendaFileDetails(Connection conn, String meetingId, String agendaNo, String fileNo,
			String docId, String name, String createBy, String numPages, String restrictInd, String objId) {

		MeetingSchedAgendaFileRecord agendaFileRec = new MeetingSchedAgendaFileRecord();

		agendaFileRec.setField("MEETING_ID", meetingId);
		agendaFileRec.setField("AGENDA_NO", agendaNo);
		agendaFileRec.setField("FILE_NO", fileNo);
		agendaFileRec.setField("DOC_ID", docId);
		agendaFileRec.setField("NAME", name);
		agendaFileRec.setField("CREATE_BY", createBy);
		agendaFileRec.setField("NUM_PAGES", numPages);
		agendaFileRec.setField("RESTRICTED_IND", restrictInd);
		agendaFileRec.setField("OBJ_ID", objId);

		agendaFileRec.save(conn);

	}

	/**
	 * Meeting-level wrapper that commits all agenda file and permission changes together.
	 */
	public static void saveAgendaFileDetails(RemoteMeetingDetails meeting, String meetingId, String createBy) {

		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			try {

				saveAgendaFileDetails(conn, meeting, meetingId, createBy);
				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException se) {
			se.printStackTrace();
			SWTUtils.logError(se);
		}

	}

	/**
	 * Replaces all agenda file rows of the meeting. For each file it then replaces the permission
	 * rows: the old permissions for that OBJ_ID are deleted, and one row is saved per permitted
	 * user id. Agendas, files and permission users are iterated without null checks, so every one
	 * of these lists must be non-null.
	 */
	public static void saveAgendaFileDetails(Connection aConn, RemoteMeetingDetails meeting, String meetingId,
			String createBy) {

		cleanAgendaFileDetails(aConn, createBy, meetingId);

		for (AgendaDetails agenda : meeting.getAgendas()) {
			String agendaNo = agenda.getItemNo();
			for (FileDetails file : agenda.getFiles()) {
				saveAgendaFileDetails(aConn, meetingId, agendaNo, file.getItemNo(), file.getDocId(), file.getName(),
						createBy, file.getPageCount(), file.getRestricted(), file.getObjId());

				// Permissions are cleared for each file just before that file's users are saved,
				// keyed by meeting, creator and file object id.
				cleanAgendaFilePermDetails(aConn, createBy, file.getObjId(), meetingId);

				for (String user : file.getPermUsers()) {
					MeetingSchedAgendaFilePermRecord permRec = new MeetingSchedAgendaFilePermRecord();

					permRec.setField("MEETING_ID", meetingId);
					permRec.setField("MEETING_SCHED_AGENDA_FILE_ID", file.getObjId());
					permRec.setField("USER_ID", user);
					permRec.setField("CREATE_BY", createBy);

					permRec.save(aConn);
				}
			}

		}

	}

	/**
	 * Delete the previous meeting record in DB and replace with the new one.
	 *
	 * @param meeting meeting details
	 * @param aMeetingId
	 */
	public static void saveMeetingToDb(RemoteMeetingDetails meeting, String aMeetingId) {

		String userId = AnywherePadEngine.getLoginUser().getUserId();

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				cleanMtgSchedRecords(conn, userId, aMeetingId);
				saveMeetingToDb(conn, meeting, aMeetingId, AnywherePadEngine.getLoginUser().getUserId());

				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

	}

	/**
	 * Re-reads the meeting, sets its update flag to 0 and writes it back through the replacing
	 * save. Does nothing if the meeting is not stored. Agenda rows are not rewritten.
	 */
	public static void resetMeetingUpdateFlag(String meetingId) {
		RemoteMeetingDetails meeting = retrieveMeetingFromDb(meetingId);
		if (meeting != null) {
			meeting.setUpdateFlag(0);
			saveMeetingToDb(meeting, meetingId);
		}
	}

	/**
	 * Returns the stored update flag of the meeting for the current user.
	 *
	 * @param conn
	 * @param meetingId
	 * @return UpdateFlag
	 */
	private static int getUpdateFlag(Connection conn, String meetingId) {

		// Keyed by meeting id and the current login user. Unboxing a null UPDATE_FLAG into int
		// throws NullPointerException, so a stored null also ends in the -1 below.
		try {

			MeetingSchedRecord rec = new MeetingSchedRecord();

			rec.removeAllKeys();
			rec.addPKField("MEETING_ID");
			rec.addPKField("CREATE_BY");
			rec.setField("MEETING_ID", meetingId);
			rec.setField("CREATE_BY", AnywherePadEngine.getLoginUser().getUserId());

			rec.retrieve(conn);

			return rec.getInteger("UPDATE_FLAG");

		} catch (Exception e) {
			// return -1 for any error from db
			return -1;
		}

	}

	/**
	 * Re-constructs all the meeting list from db
	 */
	public static MeetingList retrieveMtgListFromDb() {

		// The rebuilt list is tagged with the offline server id.
		MeetingList mtgList = new MeetingList();
		mtgList.setServerId(AnywherePadEngine.getDmsOfflineServerId());

		String currUserId = AnywherePadEngine.getLoginUser().getUserId();

		// Only CREATE_BY filters the query, so every stored meeting of the current user is read.
		// Each is then expanded by retieveMtgDetailsFromDb on the same connection.
		MeetingSchedRecord pkSchedRec = new MeetingSchedRecord();
		pkSchedRec.removeAllKeys();
		pkSchedRec.addPKField("CREATE_BY");

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {
				pkSchedRec.setField("CREATE_BY", currUserId);
				List<MeetingSchedRecord> mtgSchedList = MeetingSchedRecord.retrieveListByFields(conn, pkSchedRec,
						"CREATE_BY");
				for (MeetingSchedRecord sched : mtgSchedList) {
					String meetingId = sched.getString("MEETING_ID");
					RemoteMeetingDetails meetingDtl;

					// The HELP meeting is left out of the rebuilt list.
					if ("HELP".equals(meetingId)) {
						continue;
					} else {
						meetingDtl = retieveMtgDetailsFromDb(conn, meetingId, sched, currUserId);
					}

					mtgList.addRemoteMeeting(meetingDtl);
				}

				// The commit only ends the transaction; this method and retieveMtgDetailsFromDb
				// perform reads only.
				conn.commit();

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return mtgList;
	}

	/**
	 * Re-constructs the meeting details from db, using conn
	 */
	public static RemoteMeetingDetails retieveMtgDetailsFromDb(Connection aConn, String meetingId,
			MeetingSchedRecord sched, String createBy) {

		String agendaNo;

		// These template records act as query filters. retrieveListByFields matches on the named
		// fields, so MEETING_ID, plus AGENDA_NO or MEETING_SCHED_AGENDA_FILE_ID where needed, is
		// filled in before each query, while CREATE_BY stays fixed to the given user.
		MeetingSchedAttendeeRecord pkAttendeeRec = new MeetingSchedAttendeeRecord();
		pkAttendeeRec.removeAllKeys();
		pkAttendeeRec.addPKField("MEETING_ID");
		pkAttendeeRec.setField("CREATE_BY", createBy);

		MeetingSchedAgendaRecord pkAgendaRec = new MeetingSchedAgendaRecord();
		pkAgendaRec.removeAllKeys();
		pkAgendaRec.addPKField("MEETING_ID");
		pkAgendaRec.setField("CREATE_BY", createBy);

		MeetingSchedAgendaFileRecord pkAgendaFileRec = new MeetingSchedAgendaFileRecord();
		pkAgendaFileRec.removeAllKeys();
		pkAgendaFileRec.addPKFields("MEETING_ID", "AGENDA_NO");
		pkAgendaFileRec.setField("CREATE_BY", createBy);

		MeetingSchedAgendaFilePermRecord pkAgendaFilePermRec = new MeetingSchedAgendaFilePermRecord();
		pkAgendaFilePermRec.removeAllKeys();
		pkAgendaFilePermRec.addPKFields("MEETING_ID", "MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY");
		pkAgendaFilePermRec.setField("MEETING_ID", meetingId);
		pkAgendaFilePermRec.setField("CREATE_BY", createBy);

		RemoteMeetingDetails meetingDtl = new RemoteMeetingDetails();
		meetingDtl.setId(sched.getString("MEETING_ID"));
		meetingDtl.setSchedule(sched.getString("SCHEDULE"));
		meetingDtl.setFormattedSchedule(sched.getString("FORMATTED_SCHEDULE"));
		meetingDtl.setTzLocation(sched.getString("TZ_LOCATION"));
		meetingDtl.setTimezone(sched.getString("TIMEZONE"));
		meetingDtl.setAgendaCoverSheet(sched.getString("AGENDA_COVER_SHEET"));
		meetingDtl.setMeetingType(sched.getString("MEETING_TYPE"));
		meetingDtl.setDuration(sched.getString("DURATION"));
		meetingDtl.setPurpose(sched.getString("PURPOSE"));
		meetingDtl.setCommentary(sched.getString("COMMENTARY"));
		meetingDtl.setCompanyId(sched.getString("COMPANY_ID"));
		meetingDtl.setCompanyGroup(sched.getString("COMPANY_GROUP"));
		meetingDtl.setTitle(sched.getString("TITLE"));
		meetingDtl.setPrivateInd(sched.getString("IS_PRIVATE"));
		meetingDtl.setPreparedBy(sched.getString("PREP_BY"));
		meetingDtl.setVenue(sched.getString("VENUE"));
		meetingDtl.setStatus(sched.getString("STATUS"));

		// Null flags default to 0 here, whereas getMeetingReadStatus reports a missing read flag
		// as 2.
		Integer updateFlag = sched.getInteger("UPDATE_FLAG");
		if (updateFlag == null) {
			updateFlag = 0;
		}
		meetingDtl.setUpdateFlag(updateFlag);
		Integer readFlag = sched.getInteger("READ_FLAG");
		if (readFlag == null) {
			readFlag = 0;
		}

		meetingDtl.setReadFlag(readFlag);

		// Cover templates come from the meeting's company. If that company is not stored, the
		// system-parameter template ids are used instead. A template without a non-blank file path
		// leaves the meeting's path unset.
		CompanyRecord companyRec = retrieveCompanyRecordFromDb(aConn, meetingDtl.getCompanyId());

		PDFTemplateRecord meetingCover = getPDFTemplateRecordFromDB(aConn, companyRec,
				"MEETING_COVER_TEMPLATE_ID");

		PDFTemplateRecord agendaCover = getPDFTemplateRecordFromDB(aConn, companyRec,
				"AGENDA_COVER_TEMPLATE_ID");

		if (meetingCover != null && !StringUtils.isBlank(meetingCover.getString(PDFTemplateRecord.TEMPLATE_FILE_PATH))) {
			meetingDtl.setMeetingCoverTemplateFilePath(meetingCover.getString(PDFTemplateRecord.TEMPLATE_FILE_PATH));
		}
		if (agendaCover != null && !StringUtils.isBlank(agendaCover.getString(PDFTemplateRecord.TEMPLATE_FILE_PATH))) {
			meetingDtl.setAgendaCoverTemplateFilePath(agendaCover.getString(PDFTemplateRecord.TEMPLATE_FILE_PATH));
		}

		FileDetails fileDtl;
		// Every file is added both to its agenda's list and to this flat list, which becomes the
		// meeting's file list returned by getFiles.
		ArrayList<FileDetails> meetingFiles = new ArrayList<FileDetails>();

		pkAttendeeRec.setField("MEETING_ID", meetingId);
		ArrayList<AttendeeDetails> attendeeDtlList = new ArrayList<AttendeeDetails>();
		List<MeetingSchedAttendeeRecord> mtgAttendeeList = MeetingSchedAttendeeRecord.retrieveListByFields(aConn,
				pkAttendeeRec, "MEETING_ID", "CREATE_BY");
		for (MeetingSchedAttendeeRecord attendee : mtgAttendeeList) {
			AttendeeDetails attendeeDetails = new AttendeeDetails();
			attendeeDetails.setItemNo(attendee.getString("ITEM_NO"));
			attendeeDetails.setEmail(attendee.getString("EMAIL"));
			attendeeDetails.setName(attendee.getString("NAME"));
			attendeeDetails.setUserId(attendee.getString("USER_ID"));
			attendeeDetails.setLoginId(attendee.getString("LOGIN_ID"));
			attendeeDetails.setGroup(attendee.getString("USER_GROUP"));
			attendeeDetails.setRole(attendee.getString("USER_ROLE"));
			attendeeDetails.setMeetingRoleId(attendee.getString("MEETING_ROLE_ID"));
			attendeeDtlList.add(attendeeDetails);
		}

		meetingDtl.setAttendees(attendeeDtlList);

		pkAgendaRec.setField("MEETING_ID", meetingId);

		List<MeetingSchedAgendaRecord> mtgAgendaList = MeetingSchedAgendaRecord.retrieveListByFields(aConn, pkAgendaRec,
				"MEETING_ID", "CREATE_BY");
		ArrayList<AgendaDetails> agendaDtlList = new ArrayList<AgendaDetails>();
		for (MeetingSchedAgendaRecord agenda : mtgAgendaList) {
			AgendaDetails agendaDtls = new AgendaDetails();

			agendaNo = agenda.getString("ITEM_NO");
			agendaDtls.setItemNo(agendaNo);
			agendaDtls.setDisplayedItemNo(agenda.getString("DISPLAY_NO"));
			agendaDtls.setIndentLevel(agenda.getString("INDENT_LEVEL"));
			agendaDtls.setTitle(agenda.getString("TITLE"));
			agendaDtls.setDuration(agenda.getString("DURATION"));
			agendaDtls.setLeadPresenterId(agenda.getString("LEAD_PRESENTER_ID"));

			pkAgendaFileRec.setField("AGENDA_NO", agendaNo);
			pkAgendaFileRec.setField("MEETING_ID", meetingId);
			List<MeetingSchedAgendaFileRecord> mtgAgendaFileList = MeetingSchedAgendaFileRecord.retrieveListByFields(
					aConn, pkAgendaFileRec, "AGENDA_NO", "MEETING_ID", "CREATE_BY");
			ArrayList<FileDetails> fileDtlList = new ArrayList<FileDetails>();
			for (MeetingSchedAgendaFileRecord agendaFile : mtgAgendaFileList) {
				fileDtl = new FileDetails();
				fileDtl.setDocId(agendaFile.getString("DOC_ID"));
				fileDtl.setItemNo(agendaFile.getString("FILE_NO"));
				fileDtl.setName(agendaFile.getString("NAME"));
				fileDtl.setPageCount(agendaFile.getString("NUM_PAGES"));
				fileDtl.setRestricted(agendaFile.getString("RESTRICTED_IND"));
				fileDtl.setObjId(agendaFile.getString("OBJ_ID"));

				// The same permission filter is reused for each file; only the file object id
				// changes between queries.
				pkAgendaFilePermRec.setField("MEETING_SCHED_AGENDA_FILE_ID", fileDtl.getObjId());
				List<MeetingSchedAgendaFilePermRecord> filePermList = MeetingSchedAgendaFilePermRecord
						.retrieveListByFields(aConn, pkAgendaFilePermRec, "MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY",
								"MEETING_ID");
				for (MeetingSchedAgendaFilePermRecord filePerm : filePermList) {
					fileDtl.addPermUser(filePerm.getString("USER_ID"));
				}

				fileDtlList.add(fileDtl);
				meetingFiles.add(fileDtl);
			}

			agendaDtls.setFiles(fileDtlList);
			agendaDtlList.add(agendaDtls);
		}

		meetingDtl.setAgendas(agendaDtlList);
		meetingDtl.setFiles(meetingFiles);

		// Organisers are read after agendas with their own filter on meeting id and creator.
		MeetingSchedOrganiserRecord pkOrganiserRec = new MeetingSchedOrganiserRecord();
		pkOrganiserRec.removeAllKeys();
		pkOrganiserRec.addPKField("MEETING_ID");
		pkOrganiserRec.setField("CREATE_BY", createBy);
		pkOrganiserRec.setField("MEETING_ID", meetingId);

		List<MeetingSchedOrganiserRecord> orgRecList = MeetingSchedOrganiserRecord.retrieveListByFields(aConn,
				pkOrganiserRec, "MEETING_ID", "CREATE_BY");
		ArrayList<OrganiserDetails> orgList = new ArrayList<OrganiserDetails>();
		for (MeetingSchedOrganiserRecord orgRec : orgRecList) {
			OrganiserDetails org = new OrganiserDetails();

			org.setUserId(orgRec.getString("USER_ID"));
			org.setName(orgRec.getString("NAME"));
			org.setPost(orgRec.getString("POST"));
			org.setLoginId(orgRec.getString("LOGIN_ID"));
			org.setEmail(orgRec.getString("EMAIL"));
			org.setTitle(orgRec.getString("TITLE"));
			org.setItemNo(orgRec.getString("ITEM_NO"));
			orgList.add(org);
		}

		meetingDtl.setOrganisers(orgList);

		return meetingDtl;
	}

	/**
	 * Returns the template's file path, or an empty string when the id is blank, no template
	 * matches or the lookup fails.
	 */
	public static String getPDFTemplateFilePathFromDB(Connection aConn, String templateId) {

		PDFTemplateRecord record = retrievePDFTemplateRecordFromDb(aConn, templateId);

		if (record != null) {
			return record.getString(PDFTemplateRecord.TEMPLATE_FILE_PATH);
		} else {
			return "";
		}

	}

	/**
	 * If the company row exists, its template column is used even when blank, which yields no
	 * template. The system-parameter fallback applies only when no company row was found. Any type
	 * other than MEETING_COVER_TEMPLATE_ID falls back to the agenda cover id.
	 */
	private static PDFTemplateRecord getPDFTemplateRecordFromDB(Connection aConn, CompanyRecord companyRec,
			String templateType) {

		String templateId = "";

		if (companyRec != null) {

			templateId = companyRec.getString(templateType);

		} else {

			if (templateType.equals("MEETING_COVER_TEMPLATE_ID")) {
				templateId = AnywherePadEngine.getSysParMeetingCoverTemplateId();
			} else {
				templateId = AnywherePadEngine.getSysParAgendaCoverTemplateId();
			}

		}

		return retrievePDFTemplateRecordFromDb(aConn, templateId);

	}

	/**
	 * Returns the first company row with this id, or null when none matches or the query fails.
	 */
	public static CompanyRecord retrieveCompanyRecordFromDb(Connection conn, String companyId) {

		CompanyRecord pkCompRec = new CompanyRecord();
		pkCompRec.removeAllKeys();
		pkCompRec.addPKField("COMPANY_ID");
		pkCompRec.setField("COMPANY_ID", companyId);

		try {

			List<CompanyRecord> record = CompanyRecord.retrieveListByFields(conn, pkCompRec, "COMPANY_ID");

			if (record.size() > 0) {
				return record.get(0);
			} else {
				return null;
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}

	}

	/**
	 * A blank id returns null without running a query. Otherwise returns the first matching
	 * template, or null when none matches or the query fails.
	 */
	public static PDFTemplateRecord retrievePDFTemplateRecordFromDb(Connection conn, String templateId) {

		if (StringUtils.isBlank(templateId)) {
			return null;
		}

		PDFTemplateRecord pkPdfRec = new PDFTemplateRecord();
		pkPdfRec.removeAllKeys();
		pkPdfRec.addPKField(PDFTemplateRecord.TEMPLATE_ID);
		pkPdfRec.setField(PDFTemplateRecord.TEMPLATE_ID, templateId);

		try {

			List<PDFTemplateRecord> record = PDFTemplateRecord.retrieveListByFields(conn, pkPdfRec,
					PDFTemplateRecord.TEMPLATE_ID);

			if (record.size() > 0) {
				return record.get(0);
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			return null;
		}

	}

	/**
	 * Re-constructs the meeting details from db
	 */
	public static RemoteMeetingDetails retrieveMeetingFromDb(String meetingId) {

		// Looks up the schedule row for this meeting and the current user. If the query returns
		// nothing, the result stays null; if it returns several rows, the last one processed is
		// kept.
		String createBy = AnywherePadEngine.getLoginUser().getUserId();

		MeetingSchedRecord pkSchedRec = new MeetingSchedRecord();
		pkSchedRec.removeAllKeys();
		pkSchedRec.addPKField("MEETING_ID");
		pkSchedRec.setField("MEETING_ID", meetingId);
		pkSchedRec.addPKField("CREATE_BY");
		pkSchedRec.setField("CREATE_BY", createBy);

		RemoteMeetingDetails meetingDtl = null;

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {
				List<MeetingSchedRecord> mtgSchedList = MeetingSchedRecord.retrieveListByFields(conn, pkSchedRec,
						"MEETING_ID", "CREATE_BY");
				for (MeetingSchedRecord sched : mtgSchedList) {
					meetingDtl = retieveMtgDetailsFromDb(conn, meetingId, sched, createBy);
				}

			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {

				ConnectionManager.closeConnection();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}

		return meetingDtl;
	}

	/**
	 * Delete all meetings with the specified userId
	 *
	 * @param userId
	 */
	public static void cleanMtgSchedRecords(Connection conn, String aUserId) {
		// A null meeting id removes every meeting of the user except HELP.
		cleanMtgSchedRecords(conn, aUserId, null);
	}

	/**
	 * Builds one delete condition and applies it to the schedule, attendee and organiser tables;
	 * agenda tables have their own clean methods. Example: user 7 and meeting M1 give CREATE_BY =
	 * '7' and MEETING_ID = 'M1'. Values pass through escapeSql, so a quote inside an id is
	 * doubled.
	 */
	public static void cleanMtgSchedRecords(Connection conn, String aUserId, String meetingId) {

		String deleteCond = "CREATE_BY = '" + StringEscapeUtils.escapeSql(aUserId) + "'";

		MeetingSchedRecord msr = new MeetingSchedRecord();
		MeetingSchedAttendeeRecord msar = new MeetingSchedAttendeeRecord();
		MeetingSchedOrganiserRecord msor = new MeetingSchedOrganiserRecord();
		if (meetingId != null) {
			deleteCond += " and MEETING_ID = '" + StringEscapeUtils.escapeSql(meetingId) + "'";
		} else {
			deleteCond += " and MEETING_ID <> 'HELP'";
		}

		msr.deleteByWhereClause(conn, deleteCond, null);
		msar.deleteByWhereClause(conn, deleteCond, null);
		msor.deleteByWhereClause(conn, deleteCond, null);

	}

	/**
	 * Uses the same condition as cleanMtgSchedRecords, applied only to agenda rows.
	 */
	public static void cleanAgendaDetails(Connection conn, String aUserId, String meetingId) {
		MeetingSchedAgendaRecord msagr = new MeetingSchedAgendaRecord();

		String deleteCond = "CREATE_BY = '" + StringEscapeUtils.escapeSql(aUserId) + "'";
		if (meetingId != null) {
			deleteCond += " and MEETING_ID = '" + StringEscapeUtils.escapeSql(meetingId) + "'";
		} else {
			deleteCond += " and MEETING_ID <> 'HELP'";
		}

		msagr.deleteByWhereClause(conn, deleteCond, null);

	}

	/**
	 * Uses the same condition, applied only to agenda file rows. Permission rows are removed file
	 * by file through cleanAgendaFilePermDetails.
	 */
	public static void cleanAgendaFileDetails(Connection conn, String aUserId, String meetingId) {
		MeetingSchedAgendaFileRecord msafr = new MeetingSchedAgendaFileRecord();

		String deleteCond = "CREATE_BY = '" + StringEscapeUtils.escapeSql(aUserId) + "'";
		if (meetingId != null) {
			deleteCond += " and MEETING_ID = '" + StringEscapeUtils.escapeSql(meetingId) + "'";
		} else {
			deleteCond += " and MEETING_ID <> 'HELP'";
		}

		msafr.deleteByWhereClause(conn, deleteCond, null);

	}

	/**
	 * Replaces the record's default keys with meeting, creator and file object id, so delete
	 * matches on exactly these three fields.
	 */
	public static void cleanAgendaFilePermDetails(Connection conn, String createBy, String fileId, String meetingId) {

		MeetingSchedAgendaFilePermRecord filePermRec = new MeetingSchedAgendaFilePermRecord();
		filePermRec.removeAllKeys();
		filePermRec.addPKField("MEETING_ID");
		filePermRec.addPKField("CREATE_BY");
		filePermRec.addPKField("MEETING_SCHED_AGENDA_FILE_ID");

		filePermRec.setField("MEETING_ID", meetingId);
		filePermRec.setField("CREATE_BY", createBy);
		filePermRec.setField("MEETING_SCHED_AGENDA_FILE_ID", fileId);

		filePermRec.delete(conn);

	}

	/**
	 * Updates only NOTIF_ID on the current user's DMS row, found by internal user id and server
	 * id. Any failure, including a failed commit, is logged and not rethrown.
	 */
	public static void saveLastNotifId(String aNotifId) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				DMSUserRecord user = new DMSUserRecord();

				user.setUserId(AnywherePadEngine.getDmsInternalUserId());
				user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
				user.setField("NOTIF_ID", aNotifId);
				user.setUpdateFields("NOTIF_ID");
				user.update(conn);

				conn.commit();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * Targets the same row as saveLastNotifId but writes DELTA_ID on the caller's connection
	 * without committing. saveMtgListToDb commits it together with the meetings.
	 */
	public static void saveDeltaId(Connection conn, String deltaId) {

		DMSUserRecord user = new DMSUserRecord();

		user.setUserId(AnywherePadEngine.getDmsInternalUserId());
		user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
		user.setField("DELTA_ID", deltaId);
		user.setUpdateFields("DELTA_ID");
		user.update(conn);

	}

	/**
	 * Reads NOTIF_ID from the current user's row. Returns an empty string when anything fails.
	 */
	public static String getLastNotifId() {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				DMSUserRecord user = new DMSUserRecord();

				user.setUserId(AnywherePadEngine.getDmsInternalUserId());
				user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
				user.retrieve(conn);

				return user.getNotifId();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return "";
		}

	}

	/**
	 * Reads DELTA_ID from the same row. Returns an empty string on failure.
	 */
	public static String getDeltaId() {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				DMSUserRecord user = new DMSUserRecord();

				user.setUserId(AnywherePadEngine.getDmsInternalUserId());
				user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
				user.retrieve(conn);

				return user.getDeltaId();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return "";
		}

	}

	/**
	 * Finds the service id stored for this login and URL by matching those two fields. Returns
	 * null on failure.
	 */
	public static String retrieveServiceRecord(String aUrl, String aUserId) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				ServiceRecord service = new ServiceRecord();
				service.setLoginId(aUserId);
				service.setServiceURL(aUrl);
				service.retrieveByFields(conn, "LOGIN_ID", "SERVICE_URL");

				return service.getServiceId();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}

	}

	/**
	 * Re-keys the service record on login and URL, then reads ENCRYPTION_ENABLED. The field is
	 * cast to Integer, and any failure, including a ClassCastException from that cast, returns 0.
	 */
	public static Integer retrieveServiceEncryptionEnabled(String aUrl, String aUserId) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				ServiceRecord service = new ServiceRecord();
				service.setLoginId(aUserId);
				service.setServiceURL(aUrl);
				service.removeAllKeys();
				service.addPKFields("LOGIN_ID", "SERVICE_URL");
				service.retrieve(conn);
				return (Integer) service.getField("ENCRYPTION_ENABLED");

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return 0;
		}
	}

	/**
	 * Returns one more than the number of stored proxy rows; for example, 3 rows give 4. Returns 0
	 * if counting fails.
	 */
	public static int generateProxyId() {
		Connection conn;

		try {
			conn = ConnectionManager.getConnection();

			try {

				return ProxyRecord.retrieveAll(conn, new ProxyRecord()).size() + 1;

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
			return 0;
		}

	}

	/**
	 * Refreshes the organisation details offline for the profile's URL in one transaction. A
	 * failure inside is rolled back without being logged. Only failures to open the connection or
	 * to roll back reach the class logger.
	 */
	public static void changeServerSetting(OrgProfileRecord orgRec) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				ServerUrlMaint.doOfflineRefreshOrgDetails(conn, orgRec.getUrl());
				conn.commit();

			} catch (Exception e) {
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			log.error(e);
		}

	}

	/**
	 * Refreshes online through the profile's proxy. Returns true only when the refresh commits,
	 * and false when it is rolled back or the connection fails.
	 */
	public static boolean refreshServerSetting(OrgProfileRecord orgRec) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				ServerUrlMaint.refreshOrgDetails(conn, orgRec.getUrl(), orgRec.getProxyRecId());
				conn.commit();

			} catch (Exception e) {
				conn.rollback();
				return false;
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}


	/**
	 * Deletes the org profile with this URL. A failure is rolled back and not logged.
	 */
	public static void deleteServerSetting(String url) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				OrgProfileRecord orgRec = new OrgProfileRecord();
				orgRec.setUrl(url);
				orgRec.delete(conn);
				conn.commit();

			} catch (Exception e) {
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * Deletes the proxy row with this record id. A failure is rolled back and not logged.
	 */
	public static void deleteProxySetting(int recId) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				ProxyRecord rec = new ProxyRecord();
				rec.setRecId(recId);
				rec.delete(conn);
				conn.commit();

			} catch (Exception e) {
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * Deletes every stored document whose DOCUMENT_ID is not in the given list. Each deletion is
	 * committed on its own, so a later failure rolls back only uncommitted work and earlier
	 * deletions stay. contains compares the raw field value, so the list must hold values equal to
	 * what getField returns.
	 */
	public static void deleteDocumentsNotInList(ArrayList<String> documentsTransferred) {

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				List<DocumentRecord> retrieveAll = OwlpadDBRecord.retrieveAll(conn, new DocumentRecord());

				for (DocumentRecord docRec : retrieveAll) {

					if (!documentsTransferred.contains(docRec.getField("DOCUMENT_ID"))) {
						docRec.delete(conn);
						conn.commit();
					}
				}

			} catch (Exception e) {
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * Re-saves a known URL's stored profile through ServerUrlMaint. An unknown URL gets a default
	 * proxy record under a newly generated id, and its details are then fetched. A failure skips
	 * the commit and is logged.
	 */
	public static void saveOrgProfile(String server) {

		Connection conn;
		// This call comes before getConnection because generateProxyId opens and closes a
		// connection of its own.
		int proxyId = generateProxyId();

		try {
			conn = ConnectionManager.getConnection();

			try {

				OrgProfileRecord rec = new OrgProfileRecord();
				rec.setUrl(server);

				if (rec.exists(conn)) {

					rec.retrieve(conn);
					ServerUrlMaint.saveOrgRecord(conn, rec, rec.getUrl());

				} else {

					ProxyRecord.retrieveDefaultProxyRecord(conn, proxyId);
					ServerUrlMaint.refreshOrgDetails(conn, server, proxyId);

				}

				conn.commit();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	public static List<OrgProfileRecord> retrieveOrgProfiles() {
		// Starts as an empty list, so a failure before the query still returns a list rather than
		// null.
		List<OrgProfileRecord> orgProfiles = new ArrayList<OrgProfileRecord>();


		try {
			Connection conn = ConnectionManager.getConnection();

			try {
				orgProfiles = OwlpadDBRecord.retrieveAll(conn, new OrgProfileRecord());
				if (orgProfiles.size() == 0
						|| ((orgProfiles.size() > 0)
								&& (orgProfiles.get(0).getShortName().equals(LoginScreen.OLD_SHORT_NAME)
										|| orgProfiles.get(0).getShortName().equals(LoginScreen.OLD_SHORT_NAME_2)))) {

					// no profile yet, or the first one has an old short name:
					// replace it with the default profile, keeping its proxy

					OrgProfileRecord publicRecord = getDefaultOrgProfileRecord();

					// The default profile keeps the proxy id of the profile it replaces.
					if (orgProfiles.size() > 0) {
						int proxyRecId = orgProfiles.get(0).getProxyRecId();
						publicRecord.setProxyRecId(proxyRecId);

						// remove(0) returns the old profile, so it leaves the list and is deleted
						// from the table in one step.
						orgProfiles.remove(0).delete(conn);
					}
					orgProfiles.add(publicRecord);

					publicRecord.save(conn);
					conn.commit();

				}

			} catch (Exception e) {
				e.printStackTrace();
				conn.rollback();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// place default url as first selection
		for (int i = 0; i < orgProfiles.size(); i++) {
			// Moves the head to the tail until the default URL is first, at most once per profile.
			// Example: [A, B, D] with D as the default becomes [B, D, A], then [D, A, B], and
			// stops. With no default URL, the list ends in its original order.
			if (!LoginUtils.isDefaultUrl(orgProfiles.get(0).getUrl())) {
				orgProfiles.add(orgProfiles.remove(0));
			} else {
				break;
			}
		}

		return orgProfiles;
	}

	/**
	 * Builds the built-in default profile in memory only; callers save it. Proxy record id 1 is
	 * the default, and retrieveOrgProfiles overwrites it when replacing an existing profile.
	 */
	public static OrgProfileRecord getDefaultOrgProfileRecord() {

		OrgProfileRecord publicRecord = new OrgProfileRecord();
		publicRecord.setUrl(AnywherePadEngine.getDefaultDmsUrl());
		publicRecord.setProxyRecId(1);
		publicRecord.setOrgName("Convene");
		publicRecord.setShortName("Convene Personal");
		publicRecord.setLogo(UiUtils.getDefaultLogo());
		publicRecord.setDescription("Mobile Meetings and Collaboration");
		publicRecord.setAllowFreeAccount(true);
		publicRecord.setADFSEnabled(false);
		publicRecord.setSuppPhone(AnywherePadEngine.getSupportPhone());
		publicRecord.setSuppEmail(AnywherePadEngine.getSupportEmail());
		return publicRecord;
	}

	/**
	 * Stores the value returned by AES.getEncryptedPassword, updating only PASSWORD on the current
	 * user's row. Failures are logged, not rethrown.
	 */
	public static void saveNewPassword(String aNewPassword) {
		Connection conn;
		try {
			conn = ConnectionManager.getConnection();

			try {

				DMSUserRecord user = new DMSUserRecord();

				user.setUserId(AnywherePadEngine.getDmsInternalUserId());
				user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
				user.setField("PASSWORD", AES.getEncryptedPassword(aNewPassword));
				user.setUpdateFields("PASSWORD");
				user.update(conn);

				conn.commit();

			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	/**
	 * @return an instance each of the application's own table records, required
	 *         for reference and deletion from the database.
	 */
	public static ArrayList<ActiveSQLiteRecord> getUserTables() {

		// Creates fresh instances on each call, so callers may set fields on them.
		// deleteUserTables walks this list from the end, so the last entry is processed first.
		ArrayList<ActiveSQLiteRecord> records = new ArrayList<ActiveSQLiteRecord>();
		records.add(new DocumentRecord());
		records.add(new MeetingRecord());
		records.add(new FreehandAnnotationRecord());
		records.add(new HighlightAnnotationRecord());
		records.add(new PostItAnnotationRecord());
		records.add(new AnnotationHistoryRecord());
		records.add(new UploadDocumentAnnotationRecord());
		records.add(new DMSUserRecord());
		records.add(new MeetingSchedAgendaRecord());
		records.add(new MeetingSchedAgendaFileRecord());
		records.add(new MeetingSchedAgendaFilePermRecord());
		records.add(new MeetingSchedAttendeeRecord());
		records.add(new MeetingSchedOrganiserRecord());
		records.add(new MeetingSchedRecord());
		records.add(new FileAdapterRecord());
		records.add(new DirectoryListingRecord());
		records.add(new FileSysObjRecord());
		records.add(new FilePhotoInfoRecord());
		records.add(new ServiceRecord());

		return records;
	}

	/**
	 * Class logger used by changeServerSetting and deleteUserTables; most other methods log
	 * through SWTUtils.logError.
	 */
	private static final Logger log = Logger.getLogger(DBUtils.class);


	/**
	 * Deletes the user data from tables owned by the application.
	 *
	 * @param user
	 *            the user whose records are to be deleted
	 * @throws Exception
	 */
	public static void deleteUserTables(LoginUser user) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			// The user id must be numeric. A NumberFormatException is caught below, rolled back
			// and rethrown like any other failure.
			int userId = Integer.parseInt(user.getUserId());
			ArrayList<ActiveSQLiteRecord> records = getUserTables();

			/*
			 * If the table has a "CREATE_BY" or "USER_ID" column, its rows are linked to a
			 * user and the user's rows are deleted. Other tables are left untouched.
			 */
			for (int i = records.size() - 1; i >= 0; i--) {
				ActiveSQLiteRecord record = records.get(i);
				HashMap<String, Integer> fields = record.getFields();

				if (fields.containsKey("CREATE_BY") || fields.containsKey("USER_ID")) {

					// When a table has both columns, CREATE_BY is used.
					String field = record.getFields().containsKey("CREATE_BY") ? "CREATE_BY" : "USER_ID";
					// Removing entries while walking backwards keeps the remaining indexes valid.
					records.remove(i);
					// The template record now carries the user id in the chosen column and acts as
					// the filter for the query that follows.
					record.setField(field, userId);

					// retrieve the user's rows and delete each by the user field
					List<ActiveSQLiteRecord> list = ActiveSQLiteRecord.retrieveListByFields(conn, record, field);
					for (ActiveSQLiteRecord r : list) {
						r.deleteByFields(conn, field);
					}
				}
			}

			// delete the user's last login parameter
			UserLoginRecord userLoginRec = new UserLoginRecord();
			// The login id is stored under LOGIN_ID, as in clearUserLogin.
			userLoginRec.setField("LOGIN_ID", user.getLoginId());
			userLoginRec.deleteByFields(conn, "LOGIN_ID");

			// All deletions are committed together. On failure everything is rolled back and the
			// exception is rethrown to the caller.
			conn.commit();
		} catch (Exception e) {
			log.error(e);
			conn.rollback();
			throw e;
		} finally {
			ConnectionManager.closeConnection();
		}
	}
}
