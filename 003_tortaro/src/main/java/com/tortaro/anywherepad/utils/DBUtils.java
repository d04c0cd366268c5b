/*
 * Stores and reads back local client data: the signed-in user and its service entry, system
 * parameters, a single application-state row keyed by SEQ_NO 1, and cached meeting schedules with
 * their attendees, agendas and agenda files. Each public method without a Connection parameter
 * gets a connection from ConnectionManager, calls a Connection-taking overload or record methods,
 * commits on success, and releases the connection through ConnectionManager.closeConnection in a
 * finally block once one was obtained. Only saveUserInfo, saveAutoLoginDetails and saveSysPar roll
 * back on failure. Most wrappers log and swallow errors, so callers get empty, partly filled or
 * null results instead of exceptions. Meeting rows are tagged with the creating user's id, and the
 * meeting id "HELP" is left out of bulk deletes and list reads.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.AnywherePadStateRecord;
import com.tortaro.anywherepad.db.record.DMSUserRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAgendaFileRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAgendaRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedAttendeeRecord;
import com.tortaro.anywherepad.db.record.MeetingSchedRecord;
import com.tortaro.anywherepad.db.record.ServiceRecord;
import com.tortaro.anywherepad.db.record.SysParRecord;
import com.tortaro.anywherepad.db.record.UserLoginRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.FileDetails;
import com.tortaro.anywherepad.premeeting.MeetingList;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Stateless holder of static methods; the Connection-taking methods never commit, so callers that
 * pass their own connection own the transaction.
 */
public class DBUtils {
	
	/**
	 * save user information
	 * 
	 * @param loginUser
	 * @throws SQLException
	 */
	public static void saveUserInfo(LoginUser loginUser) throws SQLException {
		// getConnection sits outside the try, so a failure to connect propagates as SQLException;
		// failures inside the save are logged and rolled back but not rethrown, so the caller
		// cannot tell that the user was not saved.
		Connection conn = ConnectionManager.getConnection();
		try {
			saveUserInfo(conn, loginUser);
			conn.commit();
		}
		catch(Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			conn.rollback();
		}
		finally {
			ConnectionManager.closeConnection();
		}
	}

	/**
	 * Order of steps: service entry, user row (which also loads the stored NOTIF_ID into the
	 * engine), login id and password on the state row, then removal of the user-login record for
	 * the same login id; any exception escapes so the caller can roll back all four.
	 */
	public static void saveUserInfo(Connection conn, LoginUser loginUser)
			throws Exception {
		String serverId = loginUser.getServerId();
		saveServiceInfo(conn, serverId);
		saveUserList(conn, serverId, loginUser);
		saveAutoLoginDetails(conn, loginUser.getLoginId(), loginUser
				.getPassword());
		clearUserLogin(conn, loginUser.getLoginId());
		
	}
	
	/**
	 * Only the login id is set before delete, so the record chosen for deletion is the one
	 * identified by that id.
	 */
	private static void clearUserLogin(Connection conn, String aLoginId) {
		UserLoginRecord ul = new UserLoginRecord();
		ul.setLoginId(aLoginId);
		ul.delete(conn);
	}

	/**
	 * Login id and password come from the engine's current email address and login user, not from
	 * the LoginUser handed to saveUserInfo; service type is fixed to "DMS", SSL is off and the
	 * name is empty.
	 */
	private static void saveServiceInfo(Connection conn, String serverId) {
		ServiceRecord serviceRecord = new ServiceRecord();
		serviceRecord.setEnableSSL(false);
		serviceRecord.setLoginId(AnywherePadEngine.getEmailAddress());
		serviceRecord
				.setPassword(AnywherePadEngine.getLoginUser().getPassword());
		serviceRecord.setServiceId(serverId);
		serviceRecord.setServiceType("DMS");
		serviceRecord.setServiceName("");
		serviceRecord.setServiceURL(AnywherePadEngine.getDmsURL());
		serviceRecord
				.setEncryptionEnabled(AnywherePadEngine.isEncryptionEnabled());
		serviceRecord.save(conn);
	}

	private static void saveUserList(Connection conn, String serverId,
			LoginUser user) {
		// NOTIF_ID is not among the listed update fields; the save is followed by a retrieve so
		// the record carries the stored NOTIF_ID, which becomes the engine's last notification id.
		DMSUserRecord userRecord = new DMSUserRecord();
		userRecord.setServerId(serverId);
		userRecord.setLoginId(user.getLoginId());
		userRecord.setUserId(String.valueOf(user.getUserId()));
		userRecord.setName(user.getName());
		userRecord.setPassword(user.getPassword());
		userRecord.setServerId(serverId);
		userRecord.setAdmin(user.isAdmin());
		userRecord.setUpdateFields("SERVER_ID", "LOGIN_ID", "USER_ID",
				"FULL_NAME", "PASSWORD", "SERVER_ID", "IS_ADMIN");
		userRecord.save(conn);
		userRecord.retrieve(conn);
		AnywherePadEngine.setLastNotifId(userRecord.getString("NOTIF_ID"));
	}

	/**
	 * Save login id and password to the state record
	 * 
	 * @param aLoginId
	 */
	public static void saveAutoLoginDetails(Connection conn, String aLoginId,
			String aPasswd) {
		// Writes to the state row with SEQ_NO 1 through update. DMS_PREVIOUS_USER_ID is added only
		// for a non-empty login id, so clearing the credentials keeps the previous user; for
		// example aLoginId "" writes DMS_USER "" and DMS_PW and leaves DMS_PREVIOUS_USER_ID as
		// stored. StringUtils.isEmpty treats null the same as "".
		AnywherePadStateRecord apState = new AnywherePadStateRecord();
		apState.setUpdateFields("DMS_USER", "DMS_PW");
		apState.setField("DMS_USER", aLoginId);
		if (!StringUtils.isEmpty(aLoginId)) {
			apState.setField("DMS_PREVIOUS_USER_ID", aLoginId);
			apState.setUpdateFields("DMS_USER", "DMS_PW", "DMS_PREVIOUS_USER_ID");
		}
		apState.setField("DMS_PW", aPasswd);
		apState.setField("SEQ_NO", "1");
		apState.update(conn);
	}

	public static void saveAutoLoginDetails(String aLoginId, String aPasswd) {
		// Never throws: connect failures and save failures are both logged, and the latter also
		// trigger a rollback.
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				saveAutoLoginDetails(conn, aLoginId, aPasswd);
				conn.commit();
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
				conn.rollback();
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
	}

	/**
	 * save system parameter values
	 * 
	 * @param sysparMap
	 * 
	 * @throws Exception
	 */
	public static void saveSysPar(HashMap<String, String> sysparMap)
			throws Exception {
		// Unlike the other wrappers, a failure is logged, rolled back and then rethrown to the
		// caller.
		Connection conn = ConnectionManager.getConnection();
		try {
			saveSysPar(conn, sysparMap);
			conn.commit();
		}
		catch(Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			conn.rollback();
			throw e;
		}
		finally {
			ConnectionManager.closeConnection();
		}
	}

	private static void saveSysPar(Connection conn,
			HashMap<String, String> sysparMap) {
		// One record is reused for every entry, with code and value overwritten before each save;
		// a null map writes nothing and an empty map saves no rows.
		SysParRecord sysparRecord = new SysParRecord();
		if (sysparMap != null) {
			for (String code : sysparMap.keySet()) {
				sysparRecord.setCode(code);
				sysparRecord.setValue(sysparMap.get(code));
				sysparRecord.save(conn);
			}
		}
	}

	public static DMSUserRecord retrieveLoginUser(String aLoginId,
			String aPassword) throws Exception {
		// The default keys are replaced by LOGIN_ID and PASSWORD, so the lookup must match both;
		// errors are logged and rethrown, and the connection is closed in either case.
		DMSUserRecord user = new DMSUserRecord();
		Connection conn = ConnectionManager.getConnection();
		try {
			user.setLoginId(aLoginId);
			user.setPassword(aPassword);
			user.removeAllKeys();
			user.addPKFields("LOGIN_ID", "PASSWORD");
			user.retrieve(conn);
		}
		catch(Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			throw e;
		}
		finally {
			ConnectionManager.closeConnection();
		}
		return user;
	}
	
	public static DMSUserRecord retrieveLoginUser(String aLoginId) {
		// Looks up by LOGIN_ID alone; on any failure the returned record still holds only the
		// login id that was set, so callers get a record rather than null.
		DMSUserRecord user = new DMSUserRecord();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				user.setLoginId(aLoginId);
				user.removeAllKeys();
				user.addPKFields("LOGIN_ID");
				user.retrieve(conn);
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return user;
	}
	

	public static HashMap<String, String> retrieveSysparValues() {
		// Keys are cleared on the template record before retrieveList; each stored code maps to
		// its value, and a repeated code keeps the value read last. The result is cast to
		// LinkedList, so any failure, including a different list type, leaves the map empty or
		// partly filled.
		HashMap<String, String> hmSyspar = new HashMap<String, String>();
		SysParRecord syspar = new SysParRecord();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				syspar.removeAllKeys();
				LinkedList<SysParRecord> list = (LinkedList<SysParRecord>) SysParRecord
						.retrieveList(conn, syspar);
				for (SysParRecord sp : list) {
					hmSyspar.put(sp.getCode(), sp.getValue());
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return hmSyspar;
	}
	
	public static void initAnywherePadState() {
		try {
			// Inserts the default state row only when stateExists reports it missing, with hosting
			// and sharing off, tips on and the default DMS URL; commit happens only after that
			// insert, and failures are logged without rollback.
			Connection conn = ConnectionManager.getConnection();
			try {
				if(!stateExists(conn)) {
					AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
					stateRec.setField("SEQ_NO", "1");
					stateRec.setField("IS_HOSTING", "N");
					stateRec.setField("HOSTING_MID", "");
					stateRec.setField("JOINED_MID", "");
					stateRec.setField("SHOWTIPS", "Y");
					stateRec.setField("SHARING", "N");
					stateRec.setField("DEVICE_ID", "");
					stateRec.setField("HOSTING_PW", "");
					stateRec.setField("DMS_URL", AnywherePadEngine.getDefaultDmsUrl());
					stateRec.insert(conn);
					conn.commit();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * Any exception from retrieve, not only a missing row, makes this return false, so an
	 * unrelated read error also leads initAnywherePadState to attempt an insert.
	 */
	public static boolean stateExists(Connection aConn) {
		try {
			AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
			stateRec.setField("SEQ_NO", "1");
			// retrieve fails when the state row is missing
			stateRec.retrieve(aConn);
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	public static AnywherePadStateRecord retrieveState() {
		// On failure the returned record holds whatever was set before the error, at most SEQ_NO
		// "1", instead of null.
		AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				stateRec.setField("SEQ_NO", "1");
				stateRec.retrieve(conn);
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return stateRec;
	}
	
	/**
	 * Each map entry becomes a field, and the map's keys become the update fields; SEQ_NO is set
	 * after that so it identifies the row. For example {"IS_HOSTING": "Y"} writes IS_HOSTING on
	 * row 1. A null map throws, and nothing is committed here.
	 */
	public static void setState(Connection aConn, HashMap<String, String> keyValue) {
		AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
		for(String key : keyValue.keySet()) {
			stateRec.setField(key, keyValue.get(key));
		}
		stateRec.setUpdateFields(keyValue.keySet());
		stateRec.setField("SEQ_NO", "1");
		stateRec.save(aConn);
	}
	
	/**
	 * Same steps as the Connection overload but on its own connection with a commit; a failure is
	 * logged and the connection closed without a rollback.
	 */
	public static void setState(Map<String, String> keyValue) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				AnywherePadStateRecord stateRec = new AnywherePadStateRecord();
				for(String key : keyValue.keySet()) {
					stateRec.setField(key, keyValue.get(key));
				}
				stateRec.setUpdateFields(keyValue.keySet());
				stateRec.setField("SEQ_NO", "1");
				stateRec.save(conn);
				conn.commit();
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
	}
	
	public static void saveMtgListToDb(MeetingList mtgList) {
		// The user id is read before connecting; all of the user's meetings except "HELP" are
		// deleted, each meeting in the list is saved under its own id, and a single commit at the
		// end covers the deletes and every insert.
		String currUserId = AnywherePadEngine.getLoginUser().getUserId();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				cleanMtgSchedRecords(conn, currUserId);
		
				for (RemoteMeetingDetails meeting: mtgList.getMeetings()) {
					saveMeetingToDb(conn, meeting, meeting.getId(), currUserId);
				}
				
				conn.commit();
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}	
	}
	
	/**
	 * One record per table is reused and overwritten for each row. The meeting id is passed in
	 * separately rather than taken from the meeting, and every row is tagged with createBy. Agenda
	 * files are stored under the agenda's item number, so AGENDA_NO links them back to their
	 * agenda; nothing is committed here.
	 */
	public static void saveMeetingToDb(Connection aConn, RemoteMeetingDetails meeting, String meetingId, String createBy) {
		MeetingSchedRecord schedRec = new MeetingSchedRecord();
		MeetingSchedAttendeeRecord attendeeRec = new MeetingSchedAttendeeRecord();
		MeetingSchedAgendaRecord agendaRec = new MeetingSchedAgendaRecord();
		MeetingSchedAgendaFileRecord agendaFileRec = new MeetingSchedAgendaFileRecord();
		
		schedRec.setField("MEETING_ID", meetingId);
		schedRec.setField("SCHEDULE", meeting
				.getSchedule());
		schedRec.setField("TITLE", meeting.getTitle());
		schedRec.setField("VENUE", meeting.getVenue());
		schedRec.setField("IS_PRIVATE", meeting
				.getPrivateInd());
		schedRec.setField("CREATE_BY", createBy);
		schedRec.setField("PREP_BY", meeting
				.getPreparedBy());
		schedRec.save(aConn);
		
		for (AttendeeDetails attendee : meeting
				.getAttendees()) {
			attendeeRec.setField("MEETING_ID", meetingId);
			attendeeRec.setField("ITEM_NO", attendee.getItemNo());
			attendeeRec.setField("EMAIL", attendee.getEmail());
			attendeeRec.setField("NAME", attendee.getName());
			attendeeRec.setField("CREATE_BY", createBy);
			attendeeRec.save(aConn);
		}
		
		for (AgendaDetails agenda : meeting
				.getAgendas()) {
			String agendaNo = agenda.getItemNo();
			agendaRec.setField("MEETING_ID", meetingId);
			agendaRec.setField("ITEM_NO", agendaNo);
			agendaRec.setField("TITLE", agenda.getTitle());
			agendaRec.setField("CREATE_BY", createBy);
			agendaRec.save(aConn);
			for (FileDetails file : agenda.getFiles()) {
				agendaFileRec.setField("MEETING_ID", meetingId);
				agendaFileRec.setField("AGENDA_NO", agendaNo);
				agendaFileRec.setField("FILE_NO", file.getItemNo());
				agendaFileRec.setField("DOC_ID", file.getDocId());
				agendaFileRec.setField("NAME", file.getName());
				agendaFileRec.setField("CREATE_BY", createBy);
				agendaFileRec.save(aConn);
			}
		}		
	}
	
	/**
	 * save RemoteMeetingDetails to DB
	 * @param meeting
	 * @param aMeetingId
	 */
	public static void saveMeetingToDb(RemoteMeetingDetails meeting, String aMeetingId) {
		
		// Only this user's rows for this one meeting id are cleared before it is rewritten, so
		// other cached meetings remain unchanged.
		String userId = AnywherePadEngine.getLoginUser().getUserId();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				cleanMtgSchedRecords(conn, userId, aMeetingId);
				
				saveMeetingToDb(conn, meeting, aMeetingId, AnywherePadEngine.getLoginUser().getUserId());
				conn.commit();
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}	
	}
	
	/**
	 * retrieve stored meeting list from DB
	 * @return the stored meetings of the current user
	 */
	public static MeetingList retrieveMtgListFromDb() {
		// The list's server id is the engine's offline server id. Schedules are read by CREATE_BY
		// for the current user, the "HELP" meeting is skipped, and each remaining schedule is
		// expanded with its attendees, agendas and files on the same connection.
		MeetingList mtgList = new MeetingList();
		mtgList.setServerId(AnywherePadEngine.getDmsOfflineServerId());
		String currUserId = AnywherePadEngine.getLoginUser().getUserId();
		
		MeetingSchedRecord pkSchedRec = new MeetingSchedRecord();
		pkSchedRec.removeAllKeys();
		pkSchedRec.addPKField("CREATE_BY");
		
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				
				pkSchedRec.setField("CREATE_BY", currUserId);
				List<MeetingSchedRecord> mtgSchedList = MeetingSchedRecord.retrieveListByFields(conn, pkSchedRec, "CREATE_BY");
				
				for (MeetingSchedRecord sched: mtgSchedList) {
					String meetingId = sched.getString("MEETING_ID");
					if ("HELP".equals(meetingId))
						continue;
					
					RemoteMeetingDetails meetingDtl = retieveMtgDetailsFromDb(conn, meetingId, sched, currUserId);
					mtgList.addRemoteMeeting(meetingDtl);
				}
				conn.commit();
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return mtgList;
	}
	
	public static RemoteMeetingDetails retieveMtgDetailsFromDb(Connection aConn, String meetingId, MeetingSchedRecord sched, String createBy) {
		// Attendee, agenda and agenda-file rows are read by the named fields, which include
		// CREATE_BY, so only this creator's rows are used. Each agenda file goes both into its
		// agenda's list and into the meeting-wide meetingFiles list; for example agenda 1 with two
		// files and agenda 2 with one file gives a meeting file list of three. The file key record
		// is reused, with AGENDA_NO and MEETING_ID reset for each agenda.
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
		
		RemoteMeetingDetails meetingDtl = new RemoteMeetingDetails();
		meetingDtl.setId(sched.getString("MEETING_ID"));
		meetingDtl.setSchedule(sched.getString("SCHEDULE"));
		meetingDtl.setTitle(sched.getString("TITLE"));
		meetingDtl.setPrivateInd(sched.getString("IS_PRIVATE"));
		meetingDtl.setPreparedBy(sched.getString("PREP_BY"));
		meetingDtl.setVenue(sched.getString("VENUE"));
		ArrayList<FileDetails> meetingFiles = new ArrayList<FileDetails>();
		
		pkAttendeeRec.setField("MEETING_ID", meetingId);
		ArrayList<AttendeeDetails> attendeeDtlList = new ArrayList<AttendeeDetails>();
		List<MeetingSchedAttendeeRecord> mtgAttendeeList = (List<MeetingSchedAttendeeRecord>) MeetingSchedAttendeeRecord
				.retrieveListByFields(aConn, pkAttendeeRec, "MEETING_ID", "CREATE_BY");
		
		for (MeetingSchedAttendeeRecord attendee: mtgAttendeeList) {
			AttendeeDetails attendeeDetails = new AttendeeDetails();
			attendeeDetails.setItemNo(attendee.getString("ITEM_NO"));
			attendeeDetails.setEmail(attendee.getString("EMAIL"));
			attendeeDetails.setName(attendee.getString("NAME"));
			attendeeDtlList.add(attendeeDetails);
		}
		meetingDtl.setAttendees(attendeeDtlList);
		
		pkAgendaRec.setField("MEETING_ID", meetingId);
		List<MeetingSchedAgendaRecord> mtgAgendaList = (List<MeetingSchedAgendaRecord>) MeetingSchedAgendaRecord
				.retrieveListByFields(aConn, pkAgendaRec, "MEETING_ID", "CREATE_BY");
		ArrayList<AgendaDetails> agendaDtlList = new ArrayList<AgendaDetails>();
		for (MeetingSchedAgendaRecord agenda: mtgAgendaList) {
			AgendaDetails agendaDtls = new AgendaDetails();
			String agendaNo = agenda.getString("ITEM_NO");
			agendaDtls.setItemNo(agendaNo);
			agendaDtls.setTitle(agenda.getString("TITLE"));
			
			pkAgendaFileRec.setField("AGENDA_NO", agendaNo);
			pkAgendaFileRec.setField("MEETING_ID", meetingId);
			List<MeetingSchedAgendaFileRecord> mtgAgendaFileList = (List<MeetingSchedAgendaFileRecord>) MeetingSchedAgendaFileRecord
					.retrieveListByFields(aConn, pkAgendaFileRec, "AGENDA_NO", "MEETING_ID", "CREATE_BY");
			ArrayList<FileDetails> fileDtlList = new ArrayList<FileDetails>();
			for (MeetingSchedAgendaFileRecord agendaFile: mtgAgendaFileList) {
				FileDetails fileDtl = new FileDetails();
				fileDtl.setDocId(agendaFile.getString("DOC_ID"));
				fileDtl.setItemNo(agendaFile.getString("FILE_NO"));
				fileDtl.setName(agendaFile.getString("NAME"));
				fileDtlList.add(fileDtl);
				meetingFiles.add(fileDtl);
			}			
			agendaDtls.setFiles(fileDtlList);
			agendaDtlList.add(agendaDtls);
		}
		meetingDtl.setAgendas(agendaDtlList);
		meetingDtl.setFiles(meetingFiles);
		return meetingDtl;
	}
	
	public static RemoteMeetingDetails retrieveMeetingFromDb(String meetingId) {
		
		String createBy = AnywherePadEngine.getLoginUser().getUserId();
		// Matches both MEETING_ID and CREATE_BY; returns null when no schedule row matches or on
		// failure, and if several rows match, the details of the last one are kept.
		MeetingSchedRecord pkSchedRec = new MeetingSchedRecord();
		pkSchedRec.removeAllKeys();
		pkSchedRec.addPKField("MEETING_ID");
		pkSchedRec.setField("MEETING_ID", meetingId);
		pkSchedRec.addPKField("CREATE_BY");
		pkSchedRec.setField("CREATE_BY", createBy);
		RemoteMeetingDetails meetingDtl = null;
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				List<MeetingSchedRecord> mtgSchedList = MeetingSchedRecord.retrieveListByFields(conn, pkSchedRec, "MEETING_ID", "CREATE_BY");
				for (MeetingSchedRecord sched: mtgSchedList) {
					
					meetingDtl = retieveMtgDetailsFromDb(conn, meetingId, sched, createBy);
				}
					
				
			}
			catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		return meetingDtl;
	}
	
	public static void cleanMtgSchedRecords(Connection conn, String aUserId) {
		// A null meeting id makes the delete cover all of the user's meetings except "HELP".
		cleanMtgSchedRecords(conn, aUserId, null);
	}
	
	/**
	 * Builds one WHERE clause and applies it to the schedule, attendee, agenda and agenda-file
	 * tables. For example user "7" and meeting "M1" give "CREATE_BY = '7' and MEETING_ID = 'M1'",
	 * while a null meeting gives "CREATE_BY = '7' and MEETING_ID <> 'HELP'". Nothing is committed
	 * here.
	 */
	public static void cleanMtgSchedRecords(Connection conn, String aUserId, String meetingId) {
		// single quotes are doubled so the values stay inside their SQL literals
		String deleteCond = new StringBuilder("CREATE_BY = '").append(StringUtils.replace(aUserId, "'", "''"))
				.append("'").toString();
		
		MeetingSchedRecord msr = new MeetingSchedRecord();
		MeetingSchedAttendeeRecord msar = new MeetingSchedAttendeeRecord();
		MeetingSchedAgendaRecord msagr = new MeetingSchedAgendaRecord();
		MeetingSchedAgendaFileRecord msafr = new MeetingSchedAgendaFileRecord();
		
		
		if (meetingId != null) {
			deleteCond = new StringBuilder(deleteCond).append(" and MEETING_ID = '").append(meetingId.replace("'", "''"))
			.append("'").toString();
		}
		else {
			deleteCond = new StringBuilder(deleteCond).append(" and MEETING_ID <> 'HELP'").toString();
		}
		
		msr.deleteByWhereClause(conn, deleteCond, null);
		msar.deleteByWhereClause(conn, deleteCond, null);
		msagr.deleteByWhereClause(conn, deleteCond, null);
		msafr.deleteByWhereClause(conn, deleteCond, null);
	}
	
	
	/**
	 * Updates only NOTIF_ID on the user row identified by the engine's internal user id and the
	 * login user's server id. Any failure, including a failure to connect, is only logged, and no
	 * rollback is issued.
	 */
	public static void saveLastNotifId(final String aNotifId) {
		try {
			
			Connection conn = ConnectionManager.getConnection();
			try {
				DMSUserRecord user = new DMSUserRecord();
				user.setUserId(AnywherePadEngine.getDmsInternalUserId());
				user.setServerId(AnywherePadEngine.getLoginUser().getServerId());
				user.setField("NOTIF_ID", aNotifId);
				user.setUpdateFields("NOTIF_ID");
				user.update(conn);
				conn.commit();
			}
			finally {
				ConnectionManager.closeConnection();
			}
		}catch (Exception e){
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * Looks up a service by LOGIN_ID and SERVICE_URL and returns its service id; the finally block
	 * still closes the connection after the return, and any exception yields null.
	 */
	public static String retrieveServiceRecord(final String aUrl, final String aUserId) {
		
		try {
			
			Connection conn = ConnectionManager.getConnection();
				try {
					ServiceRecord service = new ServiceRecord();
					service.setLoginId(aUserId);
					service.setServiceURL(aUrl);
					service.retrieveByFields(conn, "LOGIN_ID", "SERVICE_URL");
					return service.getServiceId();
				}
				finally {
					ConnectionManager.closeConnection();
				}
			
		} catch (Exception e) {
			SWTUtils.logError(e);
			return null;
		}
		
	}

}
