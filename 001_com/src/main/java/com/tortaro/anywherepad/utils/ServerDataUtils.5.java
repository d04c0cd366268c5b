package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.CompanyTable;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLangTable;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.dao.tables.MeetingPreviousVersion;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.PdfTemplate;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.meeting.Agenda;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.PresenterDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDataUtils {
	private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

	public static final String ACTION_INSERT = "I";

	/**
	 * Builds the full meeting before deciding whether to add it, so the organiser check sees the
	 * organisers loaded from the database.
	 */
	private static void addMeetingToList(Connection aConnection, MeetingList allMeetings, String meetingId,
			MeetingSchedTable meetingScheduleTable, String createBy, String serverId, ItemFilter filter) {

		RemoteMeetingDetails remoteMeetingDetails = buildMeeting(aConnection, meetingId, meetingScheduleTable,
				createBy, serverId, filter);

		boolean filterTempOrg = false;
		ArrayList<Organiser> organiserList = remoteMeetingDetails.getAllOrganisers(true);
		// A null organiser list drops the meeting without adding it.
		if (organiserList == null) {
			return;
		}
		for (Organiser organiser : organiserList) {
			if (StringUtils.equals(createBy, organiser.getUserId())) {
				// The meeting is dropped only when the creator's first matching organiser entry is
				// temporary while temporary organisers are disabled. A creator who is not listed
				// as an organiser keeps the meeting.
				if (SysPar.ENABLE_TEMP_ORGANISERS.isDisabled() && organiser.isTemporary()) {
					filterTempOrg = true;
				}
				break;
			}
		}
		if (!filterTempOrg) {
			allMeetings.addMeeting(remoteMeetingDetails);
		}
	}

	/**
	 * Header fields are copied directly from the schedule row. Companies, organisers, schedule
	 * slots, attendees, watermark and localized details are each queried separately, using the
	 * same meeting, creator and server key.
	 */
	private static RemoteMeetingDetails buildMeeting(Connection aConnection, String meetingId,
			MeetingSchedTable meetingScheduleTable, String createBy, String serverId, ItemFilter filter) {
		RemoteMeetingDetails remoteMeetingDetails = new RemoteMeetingDetails();
		remoteMeetingDetails.setId(meetingScheduleTable.getStringValue("MEETING_ID"));
		remoteMeetingDetails.setSchedule(meetingScheduleTable.getStringValue("SCHEDULE"));
		remoteMeetingDetails
				.setFormattedSchedule(meetingScheduleTable.getStringValue("FORMATTED_SCHEDULE"));
		remoteMeetingDetails.setTzLocation(meetingScheduleTable.getStringValue("TZ_LOCATION"));
		remoteMeetingDetails.setTimezone(meetingScheduleTable.getStringValue("TIMEZONE"));
		remoteMeetingDetails
				.setAgendaCoverSheet(meetingScheduleTable.getStringValue("AGENDA_COVER_SHEET"));
		remoteMeetingDetails.setMeetingType(meetingScheduleTable.getStringValue("MEETING_TYPE"));
		remoteMeetingDetails
				.setMeetingTypeCode(meetingScheduleTable.getStringValue("MEETING_TYPE_CODE"));
		remoteMeetingDetails.setDuration(meetingScheduleTable.getStringValue("DURATION"));
		remoteMeetingDetails.setPurpose(meetingScheduleTable.getStringValue("PURPOSE"));
		remoteMeetingDetails.setCommentary(meetingScheduleTable.getStringValue("COMMENTARY"));
		remoteMeetingDetails.setCompanyId(meetingScheduleTable.getStringValue("COMPANY_ID"));
		remoteMeetingDetails.setCompanyGroup(meetingScheduleTable.getStringValue("COMPANY_GROUP"));
		remoteMeetingDetails.setTitle(meetingScheduleTable.getStringValue("TITLE"));
		remoteMeetingDetails.setPrivateInd(meetingScheduleTable.getStringValue("IS_PRIVATE"));
		remoteMeetingDetails.setPreparedBy(meetingScheduleTable.getStringValue("PREP_BY"));
		remoteMeetingDetails.setVenue(meetingScheduleTable.getStringValue("VENUE"));
		remoteMeetingDetails.setMapUrl(meetingScheduleTable.getStringValue("MAP_URL"));
		remoteMeetingDetails.setStatus(meetingScheduleTable.getStringValue("STATUS"));
		remoteMeetingDetails
				.setRetentionEndDt(meetingScheduleTable.getStringValue("RETENTION_END_DT"));
		remoteMeetingDetails
				.setReviewRoomPurpose(meetingScheduleTable.getStringValue("REVIEW_ROOM_PURPOSE"));
		remoteMeetingDetails
				.setRetentionPolicy(meetingScheduleTable.getStringValue("RETENTION_POLICY"));
		remoteMeetingDetails
				.setLastFileUpdated(meetingScheduleTable.getStringValue("LAST_FILE_UPDATED"));
		remoteMeetingDetails.setLastUpdated(meetingScheduleTable.getStringValue("LAST_UPDATED"));
		remoteMeetingDetails
				.setTitleLastModDt(meetingScheduleTable.getStringValue("TITLE_LAST_UPD_DT"));
		remoteMeetingDetails
				.setVenueLastModDt(meetingScheduleTable.getStringValue("VENUE_LAST_UPD_DT"));
		remoteMeetingDetails
				.setDurationLastModDt(meetingScheduleTable.getStringValue("DURATION_LAST_UPD_DT"));
		remoteMeetingDetails
				.setScheduleLastModDt(meetingScheduleTable.getStringValue("SCHEDULE_LAST_UPD_DT"));
		remoteMeetingDetails.setMinutesLastModDt(meetingScheduleTable.getStringValue("MNTS_MOD_DT"));

		// The creation date is stored as epoch milliseconds. A null timestamp leaves it unset.
		Timestamp dtTimestamp = meetingScheduleTable.getTimestamp("CREATE_DT");
		if (dtTimestamp != null) {
			remoteMeetingDetails.setCreateDt(dtTimestamp.getTime());
		}

		String publishDt = meetingScheduleTable.getStringValue("PUBLISH_DT");
		if (publishDt != null && StringUtils.isNotBlank(publishDt)) {
			remoteMeetingDetails.setPublishDt(Long.valueOf(publishDt));
		}

		// A missing UPDATE_FLAG defaults to 2 and a missing READ_FLAG defaults to 0, so the
		// details never hold null for either.
		Integer updateFlag = meetingScheduleTable.getInteger("UPDATE_FLAG");
		if (updateFlag == null) {
			updateFlag = 2;
		}
		remoteMeetingDetails.setUpdateFlag(updateFlag);

		Integer readFlag = meetingScheduleTable.getInteger("READ_FLAG");
		if (readFlag == null) {
			readFlag = 0;
		}
		remoteMeetingDetails.setReadFlag(readFlag);

		remoteMeetingDetails.setVoteAuth(meetingScheduleTable.getStringValue("REQ_VOTE_AUTH"));
		remoteMeetingDetails.setSignAuth(meetingScheduleTable.getStringValue("SIGN_AUTH"));
		remoteMeetingDetails.setPrimLang(meetingScheduleTable.getStringValue("PRIMARY_LANG"));

		// A non-numeric value is logged and leaves the last-opened date unset rather than failing
		// the whole meeting.
		String lastOpenedDate = meetingScheduleTable.getStringValue("LAST_OPENED_DT");
		if (lastOpenedDate != null && StringUtils.isNotBlank(lastOpenedDate)) {
			try {
				remoteMeetingDetails.setLastOpenedDate(Long.valueOf(lastOpenedDate));
			} catch (NumberFormatException nfe) {
				log.error("Failed to format last opened date", nfe);
			}
		}

		CompanyConfig companyConfig = new CompanyConfig();
		companyConfig.setPre(meetingScheduleTable.getPrecomputedWorkspace());
		companyConfig.setPrim(meetingScheduleTable.getPrimaryWorkspace());

		List<CompanyEntry> companyEntries = loadCompanies(aConnection, meetingId, serverId, createBy);
		companyConfig.setCompanyList(companyEntries);

		remoteMeetingDetails.setCompanies(companyConfig);
		remoteMeetingDetails.setCompanyDisplayType(meetingScheduleTable.getCompanyDisplayType());
		remoteMeetingDetails.setAgendaMode(meetingScheduleTable.getStringValue("AGENDA_MODE"));

		remoteMeetingDetails.setInvalidate(meetingScheduleTable.getInvalidate());

		remoteMeetingDetails.setMinVersion(meetingScheduleTable.defineCreateDate());
		remoteMeetingDetails.setLastAnnotMode(meetingScheduleTable.getLastAnnotMode());

		MeetingSchedOrganiserTable organiserTable = new MeetingSchedOrganiserTable();
		// Only MEETING_ID is marked as key, yet the lookup filters on creator and server as well.
		organiserTable.clearPKFields();
		organiserTable.addPKField("MEETING_ID");
		organiserTable.setValue("CREATE_BY", createBy);
		organiserTable.setValue("SERVER_ID", serverId);
		organiserTable.setValue("MEETING_ID", meetingId);

		List<MeetingSchedOrganiserTable> organisers = MeetingSchedOrganiserTable.findAllByFields(aConnection,
				organiserTable, "MEETING_ID", "CREATE_BY", "SERVER_ID");

		ArrayList<Organiser> organiserList = new ArrayList<>();
		ArrayList<Organiser> tmpOrganisers = new ArrayList<>();
		for (MeetingSchedOrganiserTable meetingSchedOrganiserTable : organisers) {
			String isTemporary = meetingSchedOrganiserTable.getStringValue("IS_TEMPORARY");
			Organiser organiser = new Organiser();
			organiser.setUserId(meetingSchedOrganiserTable.getStringValue("USER_ID"));
			organiser.setName(meetingSchedOrganiserTable.getStringValue("NAME"));
			organiser.setPost(meetingSchedOrganiserTable.getStringValue("POST"));
			organiser.setLoginId(meetingSchedOrganiserTable.getStringValue("LOGIN_ID"));
			organiser.setEmail(meetingSchedOrganiserTable.getStringValue("EMAIL"));
			organiser.setTitle(meetingSchedOrganiserTable.getStringValue("TITLE"));
			organiser.setItemNo(meetingSchedOrganiserTable.getStringValue("ITEM_NO"));
			organiser.setPrimary(meetingSchedOrganiserTable.getStringValue("IS_PRIMARY"));
			organiser.setTemporary(isTemporary);
			// Only the exact value "Y" marks an organiser as temporary. Any other value, null
			// included, puts the organiser in the regular list. Both lists are then sorted by
			// Organiser's natural order.
			if (StringUtils.equals("Y", isTemporary)) {
				tmpOrganisers.add(organiser);
			} else {
				organiserList.add(organiser);
			}
		}
		Collections.sort(organiserList);
		remoteMeetingDetails.setOrganisers(organiserList);
		Collections.sort(tmpOrganisers);
		remoteMeetingDetails.setTmpOrganisers(tmpOrganisers);

		MeetingSchedScheduleTable scheduleTable = new MeetingSchedScheduleTable();
		scheduleTable.clearPKFields();
		scheduleTable.addPKFields("MEETING_ID", "SERVER_ID", "CREATE_BY");
		scheduleTable.setValue("CREATE_BY", createBy);
		scheduleTable.setValue("SERVER_ID", serverId);
		scheduleTable.setValue("MEETING_ID", meetingId);

		ScheduleDataContainer scheduleDataContainer = new ScheduleDataContainer();
		scheduleDataContainer.setAllDay(meetingScheduleTable.getStringValue("ALL_DAY"));

		List<MeetingSchedScheduleTable> scheduleList = MeetingSchedScheduleTable.findAllByPk(aConnection, scheduleTable);
		for (MeetingSchedScheduleTable schedule : scheduleList) {
			ScheduleData data = new ScheduleData();
			data.setStart(schedule.getLong("START_DT_TIME"));
			data.setEnd(schedule.getLong("END_DT_TIME"));
			scheduleDataContainer.add(data);
		}
		remoteMeetingDetails.setScheduleListData(scheduleDataContainer);

		// Set attendee list
		remoteMeetingDetails.setAttendees(queryAttendees(aConnection, meetingId, createBy, serverId));

		remoteMeetingDetails.setWatermarkSetting(meetingScheduleTable.getRoomInfo(aConnection));
		remoteMeetingDetails.setLocalizedDetails(getLocalizedDetails(aConnection, meetingId, serverId, createBy));
		// A tip filter returns only the header data. Agendas, files, action items and file history
		// are not loaded.
		if (filter.isTip()) {
			return remoteMeetingDetails;
		}
		return loadMeetingWithScope(aConnection, meetingId, createBy, serverId, remoteMeetingDetails, filter);
	}

	private static LocalizedDetails<MeetingDetails> getLocalizedDetails(Connection aConnection, String meetingId,
			String serverId, String createBy) {
		LocalizedDetails<MeetingDetails> localizedDetails = new LocalizedDetails<>();
		List<MeetingAgendaLangTable> records = MeetingManager.queryMeetingRecords(aConnection, meetingId, serverId,
				createBy);
		for (MeetingAgendaLangTable record : records) {
			localizedDetails.add(record.getDetails());
		}
		return localizedDetails;
	}

	/**
	 * Returns one entry per company row matching the meeting, server and creator. With no rows it
	 * returns an empty list.
	 */
	static List<CompanyEntry> loadCompanies(Connection aConnection, String meetingId, String serverId, String createBy) {
		List<CompanyEntry> temp = new ArrayList<>();
		MeetingCompany lookupTable = new MeetingCompany();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("SERVER_ID");
		lookupTable.addPKFields("CREATE_BY");
		lookupTable.addPKFields("MEETING_ID");

		lookupTable.setMeetingId(meetingId);
		lookupTable.setServerAndCreateBy(serverId, createBy);

		List<MeetingCompany> results = MeetingCompany.findAllByPk(aConnection, lookupTable);
		for (MeetingCompany meetingCompany : results) {
			temp.add(meetingCompany.toCompany());
		}
		return temp;
	}

	public static RemoteMeetingDetails loadFullMeeting(Connection aConnection, String meetingId, String createBy,
			String serverId, RemoteMeetingDetails remoteMeetingDetails) {
		return loadMeetingWithScope(aConnection, meetingId, createBy, serverId, remoteMeetingDetails, ItemFilter.ALL);
	}

	/**
	 * Fills in a meeting's details within the given scope.
	 *
	 * @param aConnection           the DB connection
	 * @param aMeetingId            the meeting id
	 * @param aCreateBy             the creator
	 * @param aServerId             the server id
	 * @param aRemoteMeetingDetails the remote meeting details
	 * @param itemScope             the items to load
	 * @return the given meeting details
	 */
	public static RemoteMeetingDetails loadMeetingWithScope(Connection aConnection, String aMeetingId, String aCreateBy,
			String aServerId, RemoteMeetingDetails aRemoteMeetingDetails, ItemFilter itemScope) {

		ArrayList<MeetingFile> meetingFiles = new ArrayList<>();
		List<ActionItem> actionItems = loadActionItems(aConnection, aMeetingId, itemScope, aCreateBy,
				aServerId);
		List<MeetingAgendaItem> agendas = loadMeetingAgendas(aConnection, aCreateBy, aServerId, aMeetingId);
		ArrayList<Agenda> agendaItems = new ArrayList<>();
		// The read-status key includes this entity code, so a review room and a meeting look up
		// different read records for the same document id.
		String entityCode = aRemoteMeetingDetails.isReviewRoom() ? EntityType.REVIEW_ROOM.getCode()
				: EntityType.MEETING.getCode();
		for (MeetingAgendaItem agenda : agendas) {
			Agenda agendaItem = new Agenda(agenda);
			List<MeetingSchedAgendaPresenter> presenters = loadAgendaPresenters(aConnection, aCreateBy, aServerId,
					aMeetingId, agendaItem.getMtgAgendaId());
			agendaItem.addPresenterDetailsList(presenters.stream().map(PresenterDetails::new).sorted()
					.collect(Collectors.toList()));
			List<MeetingSchedAgendaPerm> perms = loadAgendaPermissions(aConnection, aCreateBy, aServerId,
					aMeetingId, agendaItem);
			for (MeetingSchedAgendaPerm meetingSchedAgendaPermTable : perms) {
				agendaItem.addPermUser(meetingSchedAgendaPermTable.getStringValue("USER_ID"));
			}
			LocalizedDetails<LocalizedText> details = loadAgendaLocalizedDetails(aConnection, aMeetingId,
					agendaItem.getMtgAgendaId(), aServerId, aCreateBy);
			agendaItem.setLocalizedDetails(details);
			// Action items are attached only for the ALL scope. In any other scope loadActionItems
			// has already returned an empty list.
			if (itemScope.isAll()) {
				assignActionItems(agendaItem, actionItems);
			}

			List<MeetingSchedAgendaFile> files = loadAgendaItems(aConnection, aCreateBy, aServerId, aMeetingId,
					agendaItem.getItemNo());
			ArrayList<MeetingFile> filesList = new ArrayList<>();
			for (MeetingSchedAgendaFile file : files) {
				MeetingFile meetingFile = new MeetingFile(file);
				DocReadStatus docReadStatus = new DocReadStatus();
				docReadStatus.setIdentity(aServerId, aCreateBy, entityCode, aMeetingId, meetingFile.getDocId());
				// Resolution files never get a read status. Other files keep MeetingFile's own
				// values when no read record exists.
				if (!meetingFile.isResolution() && docReadStatus.retrieveIfExists(aConnection)) {
					meetingFile.setReadStatus(docReadStatus.getReadStatus());
					meetingFile.setReadTimestamp(docReadStatus.getReadTimestamp());
				}
				List<MeetingSchedAgendaFilePerm> permFiles = loadAgendaFiles(aConnection, aCreateBy, aServerId,
						aMeetingId, meetingFile);
				for (MeetingSchedAgendaFilePerm permFile : permFiles) {
					meetingFile.addPermUser(permFile.getStringValue("USER_ID"));
				}
				filesList.add(meetingFile);
				// meetingFiles gathers the files of every agenda in load order and is never
				// sorted. Only each agenda's filesList is sorted.
				meetingFiles.add(meetingFile);
			}
			Collections.sort(filesList);
			agendaItem.setFiles(filesList);
			agendaItems.add(agendaItem);
		}

		Collections.sort(agendaItems);
		aRemoteMeetingDetails.setAgendas(agendaItems);
		aRemoteMeetingDetails.setFiles(meetingFiles);
		MeetingManager.markRestrictedAgendaItems(aRemoteMeetingDetails);
		// Any scope other than ALL stops here, before the cover template paths and file history
		// are loaded.
		if (!itemScope.isAll()) {
			return aRemoteMeetingDetails;
		}
		CompanyTable company = findCompany(aConnection, aRemoteMeetingDetails.getCompanyId(), aCreateBy, aServerId);

		PdfTemplate meetingCoverTemplate = findCoverTemplate(aConnection, company, "MEETING_COVER_TEMPLATE_ID",
				aCreateBy, aServerId);
		PdfTemplate agendaCoverTemplate = findCoverTemplate(aConnection, company, "AGENDA_COVER_TEMPLATE_ID",
				aCreateBy, aServerId);
		// A cover path is set only when a template is found and its path is not blank. Otherwise
		// the details keep their previous value.
		if (meetingCoverTemplate != null && !StringUtils
				.isBlank(meetingCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"))) {
			aRemoteMeetingDetails
					.setMeetingCoverTemplateFilePath(meetingCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"));
		}

		if (agendaCoverTemplate != null
				&& !StringUtils.isBlank(agendaCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"))) {
			aRemoteMeetingDetails
					.setAgendaCoverTemplateFilePath(agendaCoverTemplate.getStringValue("TEMPLATE_FILE_PATH"));
		}
		// Set history list
		List<MeetingPreviousVersion> meetingPreviousVersions = loadFileVersions(aConnection,
				aMeetingId, aServerId, aCreateBy);
		Map<Object, FileHistory> fileRevMap = new HashMap<>();

		// Versions are grouped by object id into one FileHistory each. Within a history, revisions
		// keep the order the query returned them.
		for (MeetingPreviousVersion previousVer : meetingPreviousVersions) {
			FileHistory fileHistory = fileRevMap.get(previousVer.getObjId());
			if (fileHistory == null) {
				// create new and put
				fileHistory = new FileHistory();
				fileHistory.setObjId(previousVer.getObjId());
				fileRevMap.put(previousVer.getObjId(), fileHistory);
			}
			FileRevision fileRevision = new FileRevision();
			fileRevision.setDocId(previousVer.getDocId());
			fileRevision.setName(previousVer.getFileName());
			fileRevision.setSize(previousVer.getFileSize());
			fileRevision.setConvertedSize(previousVer.getConvertedFileSize());
			fileRevision.setVersion(previousVer.getVersion());
			fileRevision.setTimestamp(previousVer.getTimestamp());
			fileHistory.add(fileRevision);

		}

		ArrayList<FileHistory> fileRevList = new ArrayList<>();
		// Histories come out in HashMap iteration order, which does not follow the query order of
		// the versions.
		for (FileHistory fileHistory : fileRevMap.values()) {
			fileRevList.add(fileHistory);
		}

		aRemoteMeetingDetails.setFileHistory(fileRevList);
		return aRemoteMeetingDetails;
	}

	public static LocalizedDetails<LocalizedText> loadAgendaLocalizedDetails(Connection aConnection, String aMeetingId,
			String aAgendaId, String aServerId, String aCreateBy) {
		LocalizedDetails<LocalizedText> localizedDetails = new LocalizedDetails<>();
		List<MeetingAgendaLang> records = MeetingManager.queryAgendaRecords(aConnection, aMeetingId, aAgendaId,
				aServerId, aCreateBy);
		for (MeetingAgendaLang record : records) {
			localizedDetails.add(record.toTranslation());
		}
		return localizedDetails;
	}

	/**
	 * Loads agenda presenters.
	 *
	 * @param aConnection the DB connection
	 * @param aCreateBy   the creator
	 * @param aServerId   the server id
	 * @param aMeetingId  the meeting id
	 * @param aAgendaId   the agenda id
	 * @return the agenda presenters.
	 */
	private static List<MeetingSchedAgendaPresenter> loadAgendaPresenters(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, String aAgendaId) {
		MeetingSchedAgendaPresenter lookupTable = new MeetingSchedAgendaPresenter();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "AGENDA_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("AGENDA_ID", aAgendaId);
		List<MeetingSchedAgendaPresenter> presenters = MeetingSchedAgendaPresenter.findAllByFields(aConnection,
				lookupTable, "AGENDA_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return presenters;
	}

	/**
	 * Versions are returned across all files of the meeting and are grouped by object id by the
	 * caller.
	 */
	private static List<MeetingPreviousVersion> loadFileVersions(Connection aConnection, String aMeetingId,
			String aServerId, String aCreateBy) {
		MeetingPreviousVersion lookupTable = new MeetingPreviousVersion();
		return lookupTable.findByMeetingServerAndCreator(aConnection, aMeetingId, aServerId, aCreateBy);
	}

	private static List<MeetingSchedAgendaFilePerm> loadAgendaFiles(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, MeetingFile meetingFile) {
		MeetingSchedAgendaFilePerm lookupTable = new MeetingSchedAgendaFilePerm();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("MEETING_SCHED_AGENDA_FILE_ID", meetingFile.getObjId());
		List<MeetingSchedAgendaFilePerm> permFiles = MeetingSchedAgendaFilePerm.findAllByFields(aConnection, lookupTable,
				"MEETING_SCHED_AGENDA_FILE_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return permFiles;
	}

	private static List<MeetingSchedAgendaFile> loadAgendaItems(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, String itemNO) {
		MeetingSchedAgendaFile lookupTable = new MeetingSchedAgendaFile();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "AGENDA_NO", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("AGENDA_NO", itemNO);
		lookupTable.setValue("MEETING_ID", aMeetingId);

		List<MeetingSchedAgendaFile> files = MeetingSchedAgendaFile.findAllByFields(aConnection, lookupTable,
				"AGENDA_NO", "MEETING_ID", "CREATE_BY", "SERVER_ID");
		return files;
	}

	/**
	 * Each matching action item is attached to this agenda and then removed from the shared list,
	 * so an item goes to at most one agenda and later agendas scan fewer items. removeAll changes
	 * the caller's list in place.
	 */
	private static void assignActionItems(Agenda aAgendaItem, List<ActionItem> actionItems) {
		List<ActionItem> matchItems = new ArrayList<>();
		for (ActionItem actionItem : actionItems) {
			if (aAgendaItem.getMtgAgendaId().equals(actionItem.getAgendaId())) {
				aAgendaItem.addActionItem(actionItem);
				matchItems.add(actionItem);
			}
		}
		actionItems.removeAll(matchItems);
	}

	private static List<MeetingSchedAgendaPerm> loadAgendaPermissions(Connection aConnection, String aCreateBy,
			String aServerId, String aMeetingId, Agenda aAgendaItem) {
		MeetingSchedAgendaPerm lookupTable = new MeetingSchedAgendaPerm();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "MEETING_SCHED_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("MEETING_ID", aMeetingId);
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		// Permissions are matched on the agenda's item number, which is the same value
		// loadAgendaItems uses as AGENDA_NO. Presenters and localized text are matched on the
		// agenda id instead.
		lookupTable.setValue("MEETING_SCHED_AGENDA_ID", aAgendaItem.getItemNo());
		List<MeetingSchedAgendaPerm> perms = MeetingSchedAgendaPerm.findAllByFields(aConnection, lookupTable,
				"MEETING_SCHED_AGENDA_ID", "CREATE_BY", "SERVER_ID", "MEETING_ID");
		return perms;
	}

	private static List<MeetingAgendaItem> loadMeetingAgendas(Connection aConnection, String aCreateBy, String aServerId,
			String aMeetingId) {
		MeetingAgendaItem lookupTable = new MeetingAgendaItem();
		lookupTable.clearPKFields();
		lookupTable.addPKFields("MEETING_ID", "CREATE_BY", "SERVER_ID");
		lookupTable.setValue("CREATE_BY", aCreateBy);
		lookupTable.setValue("SERVER_ID", aServerId);
		lookupTable.setValue("MEETING_ID", aMeetingId);
		List<MeetingAgendaItem> temp = MeetingAgendaItem.findAllByFields(aConnection, lookupTable,
				"MEETING_ID", "CREATE_BY", "SERVER_ID");
		return temp;
	}

	private static List<ActionItem> loadActionItems(Connection aConnection, String aMeetingId,
			ItemFilter itemScope, String aCreateBy, String aServerId) {

		// Returns an empty list when the scope is not ALL, or when the query throws.
		List<ActionItem> actionItems = new ArrayList<>();

		if (itemScope.isAll()) {
			try {
				actionItems = ActionItemTable.listByMeeting(aConnection, aMeetingId, aCreateBy, aServerId);
			} catch (Exception ex) {
				// Failures are only logged; the meeting is loaded without action items.
				log.warn("Unable to retrieve agenda action items of " + aMeetingId, ex);
			}
		}

		return actionItems;
	}

	/**
	 * Uses the logged-in user as creator, along with that user's server id. If the connection or
	 * query fails, this returns an empty list. The connection is closed in either case.
	 */
	public static ArrayList<Participant> listAttendees(String aMeetingId) {
		ArrayList<Participant> emptyList = new ArrayList<>();
		try (Connection aConnection = Database.getConnection(true)) {
			return loadAttendees(aConnection, aMeetingId,
					AppContext.getUserIdVal(), 
					AppContext.getLoginUser().getServerId(),
					true);
		} catch (SQLException e) {
			log.error(String.format("Unable to retrieve attendee list of meeting '%s'", aMeetingId), e);
		}
		return emptyList;
	}

	private static ArrayList<Participant> queryAttendees(Connection aConnection, String aMeetingId, String aUserId,
			String aServerId) {
		return loadAttendees(aConnection, aMeetingId, aUserId, aServerId, false);
	}

	/**
	 * The lookup key is meeting, creator and user only; no server id is used. Returns null when
	 * the query fails.
	 */
	public static Participant findAttendee(String aMeetingId, String aUserId, String createBy) {
		try (Connection aConnection = Database.getConnection(true)) {
			MeetingSchedAttendeeTable attendeeTable = new MeetingSchedAttendeeTable();
			attendeeTable.clearPKFields();
			attendeeTable.addPKFields("MEETING_ID", "CREATE_BY", "USER_ID");
			attendeeTable.setValue("CREATE_BY", createBy);
			attendeeTable.setValue("MEETING_ID", aMeetingId);
			attendeeTable.setValue("USER_ID", aUserId);
			attendeeTable.retrieveByPk(aConnection);
			return toAttendee(attendeeTable);
		} catch (SQLException e) {
			log.error(String.format("Unable to retrieve meeting attendee %s", aUserId), e);
		}
		return null;
	}
}
