package com.tortaro.anywherepad.utils;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaFileDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.database.table.MeetingLocalizedDetailsTable;
import com.tortaro.anywherepad.dao.tables.MeetingPreviousVersion;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that copy remote meeting data into local tables. Rows are keyed by meeting ID
 * together with CREATE_BY and SERVER_ID, so the same meeting from another user or server is a
 * separate row.
 */
public class ServerDataUtils {
	private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

    private static final String agendaIdQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
    
    public static final String ACTION_INSERT = "I";
    
    private final CryptoProvider connectionHolder;

	/**
	 * Loads the stored row by its key first, then writes back only the flag columns, leaving every
	 * other column as stored.
	 */
	public static void updateMeetingFlags(Connection db, String createBy, String serverId, RemoteMeetingDetails details) {
		MeetingSchedTable mst = new MeetingSchedTable();
        mst.setValue("MEETING_ID", details.getActualOnlineMeetingId());
        mst.setValue("CREATE_BY", createBy);
        mst.setValue("SERVER_ID", serverId);
        mst.retrieveByPk(db);
        mst.setValue("UPDATE_FLAG", details.getUpdateFlag());
        mst.setValue("READ_FLAG", details.getReadFlag());

        long lastOpenedDate = details.getLastOpenedDate();
        // A last opened date of zero or less is not written, so an unset value never clears the
        // stored date.
        if(lastOpenedDate > 0) {
        	mst.setUpdateFields("UPDATE_FLAG", "READ_FLAG", "LAST_OPENED_DT");
        	mst.setLastOpenedDt(Long.valueOf(lastOpenedDate));
        }else {
        	mst.setUpdateFields("UPDATE_FLAG", "READ_FLAG");
        }
        
        mst.update(db);
    }

	public static boolean syncFiles(String createBy, RemoteMeetingDetails details, long lastSyncTime) {
		// The connection is closed on exit. An SQLException is logged and reported as "not
		// synced".
		try (Connection con = Database.getConnection(true)) {
			boolean allSynced = allFilesSynced(con, createBy, details, lastSyncTime);
			return allSynced;
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	public static boolean allFilesSynced(Connection con, String createBy, RemoteMeetingDetails details, long lastSyncTime) {
		// A meeting with no file list counts as fully synced. Otherwise the loop stops at the
		// first file that is not refreshed.
		if (details.getFiles() == null)
			return true;

		for (MeetingFile f : details.getFiles()) {
		
			boolean synced = Document2.isRefreshed(con, f.getDocId(), createBy, lastSyncTime);

			if (!synced)
				return false;
		}

		return true;
	}

	/**
	 * Returns a status code, not a count. It is 2 when the stored update flag is already 2, 0 when
	 * everything visible is refreshed or nothing is visible, and 1 when only some files are
	 * refreshed.
	 */
	public static int countUnsyncedFiles(Connection con, String createBy, RemoteMeetingDetails details,
			long lastSyncTime) {
		int updateFlag = getUpdateFlag(con, details.getId());
		
		if(updateFlag == 2) {
			return updateFlag;
		}

		if (details.getFiles() == null)
			return 0;

		int dataUpdated = 0;
		
		// Only files that are not resolutions count, and only when both the agenda and the file
		// pass a(details, organisers).
		List<MeetingFile> visibleFiles = new ArrayList<MeetingFile>();
		for(AgendaItem2 ai: details.getAgendas()) {
			if(ai.a(details, details.getOrganisers())) {
				for(MeetingFile f: ai.getFiles()) {
					if(f.isResolution()) {
						continue;
					}
					
					if(f.a(details, details.getOrganisers())) {
						visibleFiles.add(f);
					}
				}
			}
		}

		for (MeetingFile f : visibleFiles) {
			boolean synced = Document2.isRefreshed(con, f.getDocId(), createBy, lastSyncTime);

			if (!synced) {
				
			}else {
				dataUpdated = dataUpdated + 1;
			}
		}
		
		if(visibleFiles.size() > 0) {
			//Check if there are remaining unsynced files to be retrieved.
			if( (dataUpdated == 0) && (updateFlag == -1) ) {
				return 2;
			}
			
			if( dataUpdated < visibleFiles.size()) {
				return 1;
			}
		}
		return 0;
	}

	public static boolean hasCompanyFolders(RemoteMeetingDetails details) {
		Company company = CompanyCache.getInstance().getCompany(details.getCompanyId());
		String meetingCoverFolder = AppContext.getMeetingCoverTemplateId(company);
		String agendaCoverFolder = AppContext.getAgendaCoverTemplateId(company);

		return isFolderAccessible(meetingCoverFolder) && isFolderAccessible(agendaCoverFolder);
	}

	public static boolean isFolderAccessible(String folderId) {
		// No configured folder counts as accessible. Any failure while checking counts as not
		// accessible.
		if (StringUtils.isEmpty(folderId)) {
			return true;
		}
		try (Connection db = Database.getConnection(true)) {
			return MeetingManager.hasPdfTemplate(db, folderId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return false;
	}

	public static void saveMeeting(Connection db, RemoteMeetingDetails details, String meetingId, String createBy,
			String serverId) {
		String actionType = details.getActionType();
		// Help server meetings skip the merge with stored state.
		boolean helpMeeting = HelpManager.isHelpServerId(serverId);
		if (!helpMeeting) {
			// Must run before the meeting is deleted and reinserted, because it reads the stored
			// row to carry its values over.
			syncLastOpenedState(db, details, createBy, serverId);
		}

		boolean removeMeeting = "D".equals(actionType);
		if (removeMeeting) {
			deleteDocumentsForMeeting(db, meetingId, createBy, serverId);
		} else {
			// Documents that are stored but missing from the incoming list lose their folder. A
			// "D" action removes all of the meeting's documents instead.
			removeDeletedDocs(db, meetingId, createBy, serverId, details);
		}
		
		// Both updates and deletions clear the existing meeting data first, so the insert below
		// starts from empty tables for this key.
		boolean updateMeeting ="U".equals(actionType) || removeMeeting;
		if(updateMeeting) {
			deleteMeetingData(db, createBy, serverId, meetingId, removeMeeting);
		}
		
		// Every action other than "D", including ACTION_INSERT, ends in a fresh insert.
		if (!removeMeeting) {
			insertMeetingDetails(db, details, meetingId, createBy, serverId);
		} else {
			isWatermarkEnabled(db, details, serverId, createBy);
		}
	}
	
	public static void removeDeletedDocs(Connection db, String meetingId, String createBy, String serverId,
			RemoteMeetingDetails details) {
		//remove deleted docs/files
		List<String> savedDocs = getDocIdsOfMeeting(db, meetingId, createBy, serverId);
		List<String> currentDocs = details.getDocIds();
		// savedDocs is a new list built here, so removeAll changes only this copy. It removes
		// every occurrence of each current ID.
		savedDocs.removeAll(currentDocs);
		for (String removeDoc : savedDocs) {
			deleteMeetingFolder(removeDoc, createBy, serverId);	
		}

	}

	private static List<String> getDocIdsOfMeeting(Connection db, String meetingId, String createBy,
			String serverId) {
		List<String> docIds = new ArrayList<>();
		for (MeetingSchedAgendaFile f : findFileRecords(db, createBy, serverId, meetingId)) {
			docIds.add((String) f.getValue("DOC_ID"));
		}
		return docIds;
	}

	public static void syncLastOpenedState(Connection db, RemoteMeetingDetails details, String createBy,
			String serverId) {
		log.debug("Meeting ID: " + details.getId());
		RemoteMeetingDetails existingDetails = ServerDataUtils.findMeetingRecord2(db,
				details.getActualOnlineMeetingId(), createBy, serverId);
		log.debug("Details: " + existingDetails);

		if (existingDetails != null) {
			// Must not revert the last opened date to an earlier time
			long oldLastOpenedDate = existingDetails.getLastOpenedDate();
			long newLastOpenedDate = details.getLastOpenedDate();
			log.debug("Old last opened date: " + oldLastOpenedDate);
			log.debug("New last opened date: " + newLastOpenedDate);

			if (oldLastOpenedDate > newLastOpenedDate) {
				log.trace("Setting last opened date to " + oldLastOpenedDate);
				details.setLastOpenedDate(oldLastOpenedDate);
			}

			// Keep the stored last minutes modification date
			String oldLastMinutesModDate = existingDetails.getMinutesLastModDt();
			String newLastMinutesModDate = details.getMinutesLastModDt();
			log.debug("Old last minutes mod date: " + oldLastMinutesModDate);
			log.debug("New last minutes mod date: " + newLastMinutesModDate);

			log.trace("Setting last minutes mod date to " + oldLastMinutesModDate);
			details.setMinutesLastModDt(oldLastMinutesModDate);

			// The stored annotation mode always replaces the incoming one, even when the stored
			// value is null.
			AnnotationVisibility oldLastAnnotMode = existingDetails.getLastAnnotMode();
			AnnotationVisibility newLastAnnotMode = details.getLastAnnotMode();
			log.debug("Old last annotation mode: " + oldLastAnnotMode);
			log.debug("New last annotation mode: " + newLastAnnotMode);

			log.trace("Setting last annotation mode to " + oldLastAnnotMode);
			details.setLastAnnotMode(oldLastAnnotMode);
		}
	}

	static void insertMeetingDetails(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId) {
		MeetingSchedTable mst = new MeetingSchedTable();
		MeetingSchedAttendeeTable msat = new MeetingSchedAttendeeTable();
		MeetingSchedOrganiserTable msot = new MeetingSchedOrganiserTable();
		MeetingSchedScheduleTable msst = new MeetingSchedScheduleTable();

		mst.setValue("MEETING_ID", meetingId);
		mst.setValue("SCHEDULE", details.getSchedule());
		mst.setValue("FORMATTED_SCHEDULE", details.getFormattedSchedule());
		mst.setValue("TZ_LOCATION", details.getTzLocation());
		mst.setValue("TIMEZONE", details.getTimezone());
		mst.setValue("AGENDA_COVER_SHEET", details.getAgendaCoverSheet());
		mst.setValue("MEETING_TYPE", details.getMeetingType());
		mst.setValue("MEETING_TYPE_CODE", details.getMeetingTypeCode());
		mst.setValue("DURATION", details.getDuration());
		mst.setValue("PURPOSE", details.getPurpose());
		mst.setValue("COMMENTARY", details.getCommentary());
		mst.setValue("COMPANY_ID", details.getCompanyId());
		mst.setValue("COMPANY_GROUP", details.getCompanyGroup());
		mst.setValue("TITLE", details.getTitle());
		mst.setValue("VENUE", details.getVenue());
		mst.setValue("MAP_URL", details.getMapUrl());
		mst.setValue("IS_PRIVATE", details.getPrivateInd());
		mst.setValue("CREATE_BY", createBy);
		mst.setValue("SERVER_ID", serverId);
		mst.setValue("PREP_BY", details.getPreparedBy());
		mst.setValue("STATUS", details.getStatus());
		mst.setValue("UPDATE_FLAG", details.getUpdateFlag());
		mst.setValue("READ_FLAG", details.getReadFlag());
		mst.setValue("RETENTION_END_DT", details.getRetentionEndDt());
		mst.setValue("RETENTION_POLICY", details.getRetentionPolicy());
		mst.setValue("REVIEW_ROOM_PURPOSE", details.getReviewRoomPurpose());
		mst.setValue("PUBLISH_DT", details.getPublishDt());
		mst.setLastOpenedDt(details.getLastOpenedDate());
		mst.setValue("LAST_FILE_UPDATED", details.getLastFileUpdated());
		mst.setValue("LAST_UPDATED", details.getLastUpdated());
		mst.setValue("TITLE_LAST_UPD_DT", details.getTitleLastModDt());
		mst.setValue("VENUE_LAST_UPD_DT", details.getVenueLastModDt());
		mst.setValue("DURATION_LAST_UPD_DT", details.getDurationLastModDt());
		mst.setValue("SCHEDULE_LAST_UPD_DT", details.getScheduleLastModDt());
		mst.setValue("MNTS_MOD_DT", details.getMinutesLastModDt());

		mst.setValues(details.getCompanyDisplayType());

		CompanyConfig companyConfig = details.getCompanies();
		if (companyConfig != null) {
			mst.setWorkspacePrefix(companyConfig.getPre());
			mst.setPrimaryWorkspace(companyConfig.getPrim());
		}

		mst.setValue("AGENDA_MODE", details.getAgendaMode());
		// Review rooms have no schedule here: ALL_DAY is not set and no intervals are saved below.
		if(!details.isReviewRoom()) {
			mst.setValue("ALL_DAY", details.getMeetingSchedule().isAllDay());
		}
		
		long createDt = details.getCreateDt();
		// createDt is epoch milliseconds. A value of 0 is saved as the epoch itself.
		Timestamp createDtTS = new Timestamp(createDt);
		if(log.isDebugEnabled()) {
			log.debug(String.format("Saving portal-side create date %d as %s.", createDt, createDtTS));
		}
		mst.setCreateDt(createDtTS);
		
		mst.setInvalidate(details.isInvalidate());
		mst.isBooleanField(details.getMinVersion());
		mst.setLastAnnotMode(details.getLastAnnotMode());

		// MINUTES_LOCKED is kept out of the fields that save writes, so a resave does not change
		// the stored lock.
		mst.setUpdateFieldsExcept("MINUTES_LOCKED");
		mst.setValue("REQ_VOTE_AUTH", details.getVoteAuth());
		mst.setValue("SIGN_AUTH", details.getSignAuth());
		mst.setValue("PRIMARY_LANG", details.getPrimLang());

		mst.save(db);
		
		List<Participant> participants = details.getAttendees();
		// One table object is reused for every attendee row. Each pass sets all the columns it
		// writes before saving.
		for (Participant p : participants) {
			msat.setValue("MEETING_ID", meetingId);
			msat.setValue("ITEM_NO", p.getItemNo());
			msat.setValue("EMAIL", p.getEmail());
			msat.setValue("NAME", p.getName());
			msat.setValue("CREATE_BY", createBy);
			msat.setValue("SERVER_ID", serverId);
			msat.setValue("USER_ID", p.getUserId());
			msat.setValue("LOGIN_ID", p.getLoginId());
			msat.setValue("USER_GROUP", p.getGroup());
			msat.setValue("USER_ROLE", p.getRole());

			msat.setValue("MEETING_ROLE_ID", p.getMeetingRoleId());
			msat.setValue("REVIEW_STATUS", p.getReviewStatus());
			msat.setValue("IS_GUEST", p.getGst());
			msat.setValue("TITLE", p.getPost());
			msat.setValue("ATTENDANCE", p.getAtd());
			msat.setValue("CAN_SIGN", p.getCanSign());
			msat.save(db);
		}

		if(!details.isReviewRoom()) {
			for (TimeInterval ti : details.getMeetingSchedule().getIntervals()) {
				msst.setValue("MEETING_ID", meetingId);
				msst.setValue("CREATE_BY", createBy);
				msst.setValue("SERVER_ID", serverId);
				msst.setStartDtTime(ti.getStart());
				msst.setEndDtTime(ti.getEnd());
				msst.save(db);
			}
		}
		
		List<Organiser> organisers = details.getAllOrganisers(true);
		
		for (Organiser o : organisers) {
			insertAttendee(db, msot, o, meetingId, createBy, serverId);
		}

		CompanyConfig companies = details.getCompanies();
		if (companies != null) {
			// The key is server, user, meeting and company. exists is checked before insert, so a
			// company listed twice, or one already stored, gets only one row.
			MeetingCompany mc = new MeetingCompany();
			mc.clearPKFields();
			mc.addPKField("SERVER_ID");
			mc.addPKField("CREATE_BY");
			mc.addPKField("MEETING_ID");
			mc.addPKField("COMPANY_ID");

			List<CompanyEntry> entries = companies.getCompanyList();
			for (CompanyEntry entry : entries) {
				mc.setServerAndUser(serverId, createBy);
				mc.setMeetingId(meetingId);

				mc.buildMaxSql(entry.getId());
				if (!mc.exists(db)) {
					mc.insert(db);
				}
			}
		}
		saveWatermarkSetting(db, details, serverId, createBy);
		insertLocalizedDetails(db, details.getLocalizedDetails(), meetingId, createBy, serverId);
	}

	private static void insertLocalizedDetails(Connection db, LocalizedDetails<MeetingDetails> lds, String meetingId, String createBy, String serverId) {
		// Nothing is written when there are no localized details. Each language gets its own new
		// table object.
		if(lds == null || !lds.hasLocalizedFields()) {
			log.debug(String.format("No localized details for meeting %s", meetingId));
			return;
		}
		
		List<MeetingDetails> mds = lds.getLocalizedFieldList();
		
		for(MeetingDetails md: mds) {
			MeetingLocalizedDetailsTable mdt = new MeetingLocalizedDetailsTable();
			mdt.setValue("SERVER_ID", serverId);
			mdt.setValue("CREATE_BY", createBy);
			mdt.setValue("MEETING_ID", meetingId);
			
			mdt.setValue("LANG", md.getLang());
			mdt.setValue("TITLE", md.getTitle());
			mdt.setValue("PURPOSE", md.getPurpose());
			mdt.setValue("COMMENTARY", md.getCommentary());
			
			mdt.save(db);
		}
	}

	private static void insertAttendee(Connection db, MeetingSchedOrganiserTable msot, Organiser o, String meetingId, String createBy, String serverId) {
		msot.setValue("MEETING_ID", meetingId);
		msot.setValue("USER_ID", o.getUserId());
		msot.setValue("NAME", o.getName());
		msot.setValue("POST", o.getPost());
		msot.setValue("LOGIN_ID", o.getLoginId());
		msot.setValue("EMAIL", o.getEmail());
		msot.setValue("TITLE", o.getTitle());
		msot.setValue("ITEM_NO", o.getItemNo());
		msot.setValue("CREATE_BY", createBy);
		msot.setValue("SERVER_ID", serverId);
		msot.setValue("IS_PRIMARY", o.getPrimary());
		msot.setValue("IS_TEMPORARY", o.getTemporary());
		msot.save(db);
	}

	public static void updateAgendaTimer(Connection db, String meetingId, String mtgAgendaId, long timerDuration,
			long elapsedTime, String createBy, String serverId) {
		MeetingAgendaItem mai = new MeetingAgendaItem();
		// The key is meeting, agenda, user and server. Only the two timer columns are written.
		mai.clearPKFields();
		mai.addPKField("MEETING_ID");
		mai.addPKField("MTG_AGENDA_ID");
		mai.addPKField("CREATE_BY");
		mai.addPKField("SERVER_ID");
		mai.setValue("MEETING_ID", meetingId);
		mai.setValue("MTG_AGENDA_ID", mtgAgendaId);
		mai.setValue("CREATE_BY", createBy);
		mai.setValue("SERVER_ID", serverId);
		mai.setUpdateFields("TIMER_DURATION", "TIMER_ELAPSED_TIME");
		mai.setValue("TIMER_DURATION", timerDuration);
		mai.setValue("TIMER_ELAPSED_TIME", elapsedTime);

		// A missing agenda is only logged. No row is inserted.
		if(mai.exists(db)) {
			mai.update(db);
		}else {
			log.info("Agenda does not exist. Unable to update timer details for agenda: " + mai.getMtgAgendaId());
		}		
	}

	public static void saveAgendas(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId) {
		saveAgendasWithTimers(db, details, meetingId, createBy, serverId, true);
	}

	public static void saveAgendasWithTimers(Connection db, RemoteMeetingDetails details, String meetingId, String createBy, String serverId, boolean maintainTimers) {
		boolean helpMeeting = HelpManager.isHelpServerId(serverId);
		if (!helpMeeting) {
			// Must run before removeAgendaItems, because it compares the incoming restriction with
			// the one still stored.
			unrestrictAgendas(db, details, meetingId, createBy);
		}
		
		// The removed rows are kept because they carry the old timers and minutes restored below.
		List<MeetingAgendaItem> timerValues = removeAgendaItems(db, createBy, serverId, meetingId);

		List<AgendaItem2> agendas = details.getAgendas();
		// With no agenda list the method stops here. The old agenda rows are already gone, and
		// schedule and file history are left untouched.
		if(agendas == null) return;
		
		// Stored minutes replace incoming ones only while the meeting's minutes are locked.
		if(!helpMeeting && !agendas.isEmpty() && MeetingMinutesManager.queryMinutesLocked(db, meetingId)) {
			applyAgendaMinutes(timerValues, agendas);
		}

		for (AgendaItem2 agenda : agendas) {
			saveAgenda(db, meetingId, agenda, createBy, serverId);
		}
		
		// Old timers are written back only onto agendas that still exist after the save. Timers of
		// removed agendas are dropped. With maintainTimers false, the incoming timer values stand.
		if(maintainTimers) {
			for (MeetingAgendaItem ai : timerValues) {
				ai.clearPKFields();
				ai.addPKField("MEETING_ID");
				ai.addPKField("MTG_AGENDA_ID");
				ai.addPKField("CREATE_BY");
				ai.addPKField("SERVER_ID");
				
				if(ai.exists(db)) {
					if(log.isDebugEnabled()) log.debug(String.format("Retaining agenda timers of meeting %s", meetingId));
					ai.setUpdateFields("TIMER_DURATION", "TIMER_ELAPSED_TIME");
					ai.update(db);
				}
			}
		}

		removeMeetingSchedule(db, createBy, serverId, meetingId);

		if(details.getFileHistory() != null) {
			// One table object is reused for every revision. Null histories and null revision
			// lists are skipped.
			MeetingPreviousVersion mpv = new MeetingPreviousVersion();
			
			for(FileHistory fh: details.getFileHistory()) {
				if(fh == null) continue;
				if(fh.getFileRevisions() == null) continue;
				for(FileRevision fr: fh.getFileRevisions()) {
					mpv.isBooleanField(meetingId);
					mpv.buildMaxSql(fh.getObjId());
					mpv.buildDeleteSql(fr.getDocId());
					
					mpv.setFileSize(fr.getSize());
					mpv.setConvertedFileSize(fr.getConvertedSize());
					mpv.setFileName(fr.getName());
					mpv.setVersion(fr.getVersion());
					mpv.setTimestamp(fr.getTimestamp());
					mpv.setServerId(serverId);
					mpv.setCreateBy(createBy);
					
					mpv.save(db);
				}
			}
		}
	}

	/**
	 * Copies the minutes of the cached agenda items onto the
	 * retrieved agenda items, matched by agenda ID. Retrieved
	 * items without a cached counterpart get empty minutes.
	 * 
	 * @param mts - cached agenda items
	 * @param ais - retrieved agenda items
	 */
	private static void applyAgendaMinutes(List<MeetingAgendaItem> mts, List<AgendaItem2> ais) {
		// If there are no cached items, the retrieved minutes are left as they are rather than
		// emptied.
		if(ais.isEmpty() || mts.isEmpty()) return;

		Map<String, MeetingAgendaItem> agendaMap = indexAgendaById(mts);
		
		for(AgendaItem2 a: ais) {
			MeetingAgendaItem mai = agendaMap.get(a.getMtgAgendaId());
			a.setMinutes(mai == null ? "" : mai.getMinutes());
		}
	}

	private static void unrestrictAgendas(Connection db, RemoteMeetingDetails details, String meetingId, String createBy) {
		for (AgendaItem2 ai : details.getAgendas()) {
			String mtgAgendaId = ai.getMtgAgendaId();
			boolean wasRestricted = isUserRestrictedOnAgendaDb(db, meetingId, mtgAgendaId, createBy);
			boolean isRestricted = YesNoUtils.isYes(ai.getRestricted());
			
			// Only an agenda that was restricted and now is not needs work. Newly restricted or
			// unchanged agendas are skipped.
			if(isRestricted || !wasRestricted) {
				continue;
			}

			log.info("Agenda " + mtgAgendaId + " has been unrestricted.");
			List<MeetingSchedAgendaFile> files = MeetingSchedAgendaFile.findAgendaFiles(db, meetingId, mtgAgendaId);
			for (MeetingSchedAgendaFile f : files) {
				Document2 doc = new Document2(f.getName2());
				// The epoch is earlier than any real refresh time, so each file of the newly
				// visible agenda counts as not refreshed.
				doc.setLastRefreshDate(new Date(0));
				doc.setUpdateFields("LAST_REFRESH_DATE");
				doc.update(db);
			}
			
		}
	}
	
	private static void updateMeetingDates(Connection db, RemoteMeetingDetails info, String meetingId, String createBy) {
		// For a deletion the cut-off is the parsed last updated time. Otherwise it is the last
		// opened date. Deletion records up to that time are purged for both agendas and agenda
		// files.
		long lastUpdated = "D".equals(info.getActionType()) ? TimeUtils.parseLongSafe(info.getLastUpdated()) : info.getLastOpenedDate(); 
		String onlineId = info.getActualOnlineMeetingId();
		MeetingType2 meetingType = info.isReviewRoom() ? MeetingType2.REVIEW_ROOM : MeetingType2.MEETING;
		MeetingAgendaDel md = new MeetingAgendaDel(onlineId, meetingType, meetingId, createBy);
		md.purgeUpTo(db, lastUpdated);
		
		MeetingAgendaFileDel fd = new MeetingAgendaFileDel(onlineId, meetingType, meetingId, createBy);
		fd.purgeUpTo(db, lastUpdated);
	}
	
	private static void refreshMeetingState(Connection db, RemoteMeetingDetails info, String meetingId, String createBy) {
		// New meetings have no stored deletion records or agendas to compare against.
		if(info.isNew()) return;
		
		updateMeetingDates(db, info, meetingId, createBy);
		
		// After a deletion only the purge applies. Agenda comparison is skipped.
		if("D".equals(info.getActionType())) return;
		
		RemoteMeetingDetails meetingDetails = ServerDataUtils.findMeetingRecord2(db, info.getActualOnlineMeetingId(), createBy, meetingId);
		
		if(meetingDetails == null) return;	
		
		ArrayList<AgendaItem2> ais = meetingDetails.getAgendas();
		
		if(ais == null) return;
		
		removeDeletedAgendaItems(db, meetingDetails, info, ais, meetingId, createBy);
	}
	
}
