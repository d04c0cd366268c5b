package com.tortaro.anywherepad.resolution.service;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.dao.tables.ResolutionCompany;
import com.tortaro.anywherepad.dao.tables.ResolutionDocumentItem;
import com.tortaro.anywherepad.dao.tables.ResolutionFile;
import com.tortaro.anywherepad.dao.tables.ResolutionFileRevision;
import com.tortaro.anywherepad.dao.tables.ResolutionOrganiser;
import com.tortaro.anywherepad.dao.tables.ResolutionVoter;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.ReadStatus;
import com.tortaro.anywherepad.meeting2.TimestampParser;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.query.resolution.RetrieveResolutionsQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Repository to parse and query resolution details.
 * </p>
 */
public class ResolutionRepository {

	private static final Logger logger = LoggerFactory.getLogger(ResolutionRepository.class);
				
	/**
	 * Loads all or a single resolution details along with references.
	 * Uses an open {@link Connection} for querying.
	 * 
	 * @param connection the connection
	 * @param resolutionId the resolution id, empty if all records to be retrieved
	 * @return the resolutions
	 */
	@SneakyThrows
	public static List<Meeting> loadResolutions(Connection connection, String resolutionId) {
		User user = AppContext.getLoginUser();
		// An empty resolutionId makes the query return every resolution visible to the logged-in
		// user. Each returned resolution then costs six further lookups below.
		List<Meeting> resolutions = (List<Meeting>) new RetrieveResolutionsQuery(resolutionId, user).executeOn(connection);
		for (Meeting resolution : resolutions) {
			// use resolutionId from resolution object to support retrieval of all resolutions
			String id = resolution.getId();
			resolution.setOrganisers(loadOrganisers(connection, id, user));
			resolution.getCompanies().setCompanyList(loadCompanies(connection, id, user));
			resolution.setVoters(loadVoters(connection, id, user));
			resolution.setFiles(loadFiles(connection, id, user));
			resolution.setAgendas(loadAgendas(connection, id, user));
			resolution.setFileHistoryList(loadFileHistory(connection, id, user));
		}
		return resolutions;
	}

	/**
	 * Loads all resolution details along with references.
	 * 
	 * @param connection the connection
	 * @return the resolutions
	 */
	public static List<Meeting> loadAllResolutions(Connection connection) {
		// The empty id is what selects all records in loadResolutions.
		return loadResolutions(connection, "");
	}
	
	/**
	 * Loads all organisers for a given resolution id.
	 */
	public static List<Organiser> loadOrganisers(Connection connection, String resolutionId, User user) {
		List<Organiser> organisers = new ArrayList<Organiser>();
		List<ResolutionOrganiser> data = new ResolutionOrganiser().findOrganisers(connection, resolutionId, user);
		// A null or empty result gives an empty list, so callers never receive null.
		if (data != null && !data.isEmpty()) {
			data.forEach(rec -> organisers.add(rec.toOrganiserDetails()));
		}
		return organisers;
	}
	
	/**
	 * Loads all companies for a given resolution id.
	 */
	public static List<CompanyEntry> loadCompanies(Connection connection, String resolutionId, User user) {
		List<CompanyEntry> companies = new ArrayList<CompanyEntry>();
		ResolutionCompany resolutionCompany = new ResolutionCompany();
		// The default key is replaced so that the lookup matches on server, creator and resolution
		// id together, returning every company row for that resolution.
		resolutionCompany.clearPKFields();
		resolutionCompany.addPKFields("SERVER_ID");
		resolutionCompany.addPKFields("CREATE_BY");
		resolutionCompany.addPKFields("RESOLN_ID");
		resolutionCompany.setResolutionId(resolutionId);
		resolutionCompany.setServerUser(user);
		List<ResolutionCompany> data = ResolutionCompany.findAllByPk(connection, resolutionCompany);
		for(ResolutionCompany company: data) {
			companies.add(company.toEntityRef());
		}
		return companies;
	}
	
	/**
	 * Loads all voter details for a given resolution id.
	 */
	private static List<Voter2> loadVoters(Connection connection, String resolutionId, User user) {
		List<Voter2> voters = new ArrayList<Voter2>();
		List<ResolutionVoter> data = new ResolutionVoter().findVoters(connection, resolutionId, user);
		if (data != null && !data.isEmpty()) {
			data.forEach(rec -> voters.add(rec.toVoterDetails()));
		}
		// Voters are put in Voter2's natural order; the other lists here keep the order the query
		// returned.
		Collections.sort(voters);
		return voters;
	}
	
	/**
	 * Loads all resolution document files for a given resolution id.
	 */
	public static List<MeetingFile> loadFiles(Connection connection, String resolutionId, User user) {
		List<MeetingFile> files = new ArrayList<MeetingFile>();
		List<ResolutionFile> data = new ResolutionFile().findFiles(connection, resolutionId, user);
		if (data != null && !data.isEmpty()) {
			for (ResolutionFile res : data) {
				MeetingFile file = res.toDocumentFile();
				DocReadStatus docReadStatus = new DocReadStatus();
				docReadStatus.setIdentity(user.getServerId(), user.getUserId(), EntityType.RESOLUTION.getCode(), resolutionId, file.getDocId());
				if (docReadStatus.retrieveIfExists(connection)) {
					file.setReadStatus(docReadStatus.getReadStatus());
					file.setReadTimestamp(docReadStatus.getReadTimestamp());
				}
				files.add(file);
			}
		}
		return files;
	}
	
	/**
	 * Loads all resolution items for a given resolution id.
	 */
	public static List<MeetingItem> loadAgendas(Connection connection, String resolutionId, User user) {
		List<MeetingItem> agendas = new ArrayList<MeetingItem>();
		List<ResolutionDocumentItem> data = new ResolutionDocumentItem().findItems(connection, resolutionId, user);
			
		if (data != null && !data.isEmpty()) {
			for (ResolutionDocumentItem item : data) {
				MeetingItem agenda = item.toDocumentItem();
				// Each agenda item runs its own file query, plus one read-status lookup per file.
				agenda.setFiles(loadAgendaFiles(connection, resolutionId, agenda.getResolnDocId(), user));
				agendas.add(agenda);
			}
		}		
		return agendas;
	}

	/**
	 * Loads the files of one resolution document for the user. Read status is still keyed on the
	 * resolution id, not on resnDocId.
	 */
	private static List<MeetingFile> loadAgendaFiles(Connection connection, String resolutionId, String resolnDocId, User user) {
		List<MeetingFile> meetingFiles = new ArrayList<MeetingFile>();
		List<ResolutionFile> resolutionFiles = new ResolutionFile().findFilesForUser(connection, resolutionId, resolnDocId, user);	
		if (resolutionFiles != null && !resolutionFiles.isEmpty()) {
			for (ResolutionFile res : resolutionFiles) {
				MeetingFile file = res.toDocumentFile();
				DocReadStatus docReadStatus = new DocReadStatus();
				docReadStatus.setIdentity(user.getServerId(), user.getUserId(), EntityType.RESOLUTION.getCode(), resolutionId, file.getDocId());
				if (docReadStatus.retrieveIfExists(connection)) {
					file.setReadStatus(docReadStatus.getReadStatus());
					file.setReadTimestamp(docReadStatus.getReadTimestamp());
				}
				meetingFiles.add(file);
			}
		}
		return meetingFiles;
	}
			 
	/**
	 * Loads all file revision details for a given resolution id.
	 */
	public static List<FileHistory> loadFileHistory(Connection connection, String resolutionId, User user) {
		List<FileHistory> historyList = new ArrayList<FileHistory>();
		List<ResolutionFileRevision> data = new ResolutionFileRevision().findRevisions(connection, resolutionId, user);
		if (data != null && !data.isEmpty()) {
			for (ResolutionFileRevision rev : data) {
				FileHistory history = new FileHistory();
				// Revisions are grouped into one FileHistory per OBJ_ID, in first-seen order. The
				// contains and indexOf lookups depend on FileHistory equality matching on objId.
				history.setObjId(rev.getStringValue("OBJ_ID"));
				if (historyList.contains(history)) {
					history = historyList.get(historyList.indexOf(history));
				} else {
					historyList.add(history);
				}
				history.add(rev.toRevision());
			}
		}
		return historyList;
	}
	
	/**
	 * <p>
	 * Checks if a document file is downloaded and also has a corresponding document record.
	 * </p>
	 *
	 * @param documentFile Document file
	 * @param currentUser User that accesses the document
	 * @return True if the file is downloaded and corresponding record exists
	 */
	public static boolean hasFileRecord(final MeetingFile documentFile, final User currentUser) {
		// Database.callSql supplies the connection and routes any failure to the logging handler.
		return (boolean) Database.callSql((connection) ->
			hasFileRecord(connection, documentFile, currentUser),
			(error) -> logger.error("An error occurred while checking if file and record exists for resolution file {}.", documentFile.getDocId())
		);
	}
	
	/**
	 * <p>
	 * Checks if a document file is downloaded and also has a corresponding document record.
	 * </p>
	 *
	 * @param connection The connection.
	 * @param documentFile Document file
	 * @param currentUser User that accesses the document
	 * @return True if the file is downloaded and corresponding record exists
	 */
	public static boolean hasFileRecord(Connection connection, final MeetingFile documentFile, final User currentUser) {
		if (connection == null) {
			// With no connection, this goes through the overload that gets its own connection from
			// Database.callSql.
			return hasFileRecord(documentFile, currentUser);
		}

		return checkDocumentRecord(connection, documentFile.getDocId(), documentFile.getName(), documentFile.getConvertedSize(), documentFile.getSize(), currentUser);
	}

	/**
	 * Checks if file revision exists in database and is downloaded.
	 *
	 * @param connection Open connection to the database
	 * @param fileRevision Resolution file revision to be checked
	 * @return True if file revision exists in database, false otherwise
	 */
	public static boolean hasFileRevisionRecord(Connection connection, FileRevision fileRevision, final User currentUser) {
		return checkDocumentRecord(connection, fileRevision.getDocId(), fileRevision.getName(), fileRevision.getConvertedSize(), fileRevision.getSize(), currentUser);
	}

	/** Whether the file is downloaded and its record exists (hasFileRecord). */
	public static boolean checkFileRecord(Connection connection, final MeetingFile documentFile, final User currentUser) {
		return hasFileRecord(connection, documentFile, currentUser);
	}

	/** Whether the file revision is downloaded and its record exists (hasFileRevisionRecord). */
	public static boolean checkFileRevision(Connection connection, FileRevision fileRevision, final User currentUser) {
		return hasFileRevisionRecord(connection, fileRevision, currentUser);
	}

	private static boolean checkDocumentRecord(Connection connection, String docId, String fileName, String convertedSize, String size, final User currentUser) {
		Document2 document = new Document2();
		document.clearPKFields();
		document.addPKFields("DOCUMENT_ID", "FILE_NAME", "CREATE_BY", "SERVER_ID");
		document.setValue("DOCUMENT_ID", docId);
		document.setValue("FILE_NAME", fileName);
		document.setValue("CREATE_BY", currentUser.getUserId());
		document.setValue("SERVER_ID", currentUser.getServerId());

		try {
			// True only when the local file passes AppFiles.checkDocFile and the document record
			// is refreshed. The size given to the check is MeetingManager.parseFirstNonZero of the
			// converted size, then the original size. A user id that Long.valueOf cannot parse,
			// like any other exception, is logged and counted as no record.
			return AppFiles.checkDocFile(docId, docId, MeetingManager.parseFirstNonZero(convertedSize, size), false, currentUser)
				&& Document2.isRefreshed(connection, docId, currentUser.getServerId(), Long.valueOf(currentUser.getUserId()));
		} catch (Exception e) {
			logger.error("An error occurred while retrieving document record for DOCUMENT_ID " + docId, e);
			return false;
		}
	}

	/**
	 * <p>
	 * Retrieves and applies resolution and read status to a resolution object.
	 * </p>
	 *
	 * @param connection Open connection
	 * @param resolutions The resolution to apply status to
	 * @param resolution The resolution matching the resolution object
	 * @param user Current user
	 */
	public static void syncResolutionRecord(Connection connection, final Meeting resolutions,
	                                   final Resolution resolution, final User user) {

		// Defaults apply when the resolution exists locally and has been viewed. A missing row, or
		// a LAST_VIEW_DT that parses to zero or less, makes it NEW instead.
		ReadStatus readStatus = ReadStatus.READ;
		FileUpdateMode fileUpdateFlag = FileUpdateMode.NO_FILE_UPDATE;
		boolean isNew = true;

		if (resolutionExists(connection, resolution)) {
			// Only the two fields needed for the status are read from the row.
			retrieveResolutionFields(connection, resolution, "UPDATE_FLAG", "LAST_VIEW_DT");

			long timeViewed = TimestampParser.parseTimestamp(resolution.getStringValue("LAST_VIEW_DT"));
			if (timeViewed > 0) {
				isNew = false;
				// The resolution is UNREAD when it was last viewed before its latest computed
				// detail change. For example, a view at 1000 against a change at 1500 gives
				// UNREAD.
				if (timeViewed < resolutions.getComputedLatestDetsModDt()) {
					readStatus = ReadStatus.UNREAD;
				}
				fileUpdateFlag = resolveUpdateMode(connection, resolutions, resolution, user);
			}
		}

		if (isNew) {
			readStatus = ReadStatus.NEW;
			// A new resolution needs a download only if it has files.
			fileUpdateFlag = resolutions.hasFiles() ? FileUpdateMode.FOR_FILE_DOWNLOAD : FileUpdateMode.NO_FILE_UPDATE;
		}

		resolutions.setReadFlag(readStatus);
		resolutions.setUpdateFlag(fileUpdateFlag);
	}

	@SneakyThrows
	private static boolean resolutionExists(Connection connection, Resolution resolution) {
		if (connection == null) {
			// A null connection makes Database.evaluate run the check on a connection of its own.
			return (boolean) Database.evaluate(resolution::exists);
		}
		return resolution.exists(connection);
	}

	@SneakyThrows
	private static void retrieveResolutionFields(Connection connection, Resolution resolution, String ... fields) {
		resolution.setRetrieveFields(fields);
		if (connection == null) {
			Database.perform(resolution::retrieveByPk);
		} else {
			resolution.retrieveByPk(connection);
		}
	}

	private static FileUpdateMode resolveUpdateMode(Connection connection, final Meeting resolutions,
	                                                final Resolution resolution, final User user) {

		FileUpdateMode fileUpdateMode = FileUpdateMode.fromCode(resolution.getInteger("UPDATE_FLAG").intValue());

		// A stored FOR_FILE_DOWNLOAD is always kept. Any other stored mode is cleared when there
		// are no files or retention has passed for the user. It becomes FOR_FILE_UPDATE when any
		// file lacks its local copy or record; otherwise the stored mode stands.
		if (!FileUpdateMode.FOR_FILE_DOWNLOAD.equals(fileUpdateMode)) {
			if (!resolutions.hasFiles() || resolutions.isPastRetentionFor(user.getUserId())) {
				fileUpdateMode = FileUpdateMode.NO_FILE_UPDATE;
			} else if (hasMissingFiles(connection, resolutions, user)) {
				fileUpdateMode = FileUpdateMode.FOR_FILE_UPDATE;
			}
		}

		return fileUpdateMode;
	}

	/**
	 * Stops at the first file without a record. Each check touches both disk and database.
	 */
	private static boolean hasMissingFiles(Connection connection, Meeting resolution, User user) {
		if (resolution.hasFiles()) {
			for (MeetingFile documentFile : resolution.getFiles()) {
				if (!hasFileRecord(connection, documentFile, user)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Return true if AA resolution has been updated.
	 */
	public static boolean isAdditionalAccessResolutionUpdated() {
		// A database error is logged and reported as not updated.
		try (Connection connection = Database.getConnection(true)) {
			return queryAdditionalAccessResolutionUpdated(connection);
		} catch (SQLException e) {
			logger.error("Cannot check if the additional access resolution is updated in the local DB", e);
			return false;
		}
	}

	public static boolean queryAdditionalAccessResolutionUpdated(Connection connection) {
		DmsUserTable dmsUserinfo = new DmsUserTable();
		dmsUserinfo.setRetrieveFields("IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED");

		User user = AppContext.getLoginUser();
		dmsUserinfo.setValue("SERVER_ID", user.getServerId());
		dmsUserinfo.setValue("USER_ID", user.getUserId());
		dmsUserinfo.retrieveByPk(connection);

		return dmsUserinfo.isAdditionalAccessResolutionUpdated();
	}

	public static void markAdditionalAccessResolutionUpdated() {
		// Stores "Y" in the user's delta field. A failure is only logged, so the flag can stay
		// unset.
		Database.runSql(
			(connection) -> ServerDataUtils.saveDeltaIdField(connection, "Y", "IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED", AppContext.getLoginUser()),
			(error) -> logger.error("Cannot save Additional Access Resolution as updated")
		);
	}

	/**
	 * Returns if Authentication is required when Signing in Resolution.
	 *
	 * @param resolutionId the resolution id
	 * @return True if Authentication is required when Signing in Resolution.
	 */
	public static boolean isSignAuthRequired(final String resolutionId) {
		final Resolution resolution = new Resolution(resolutionId, AppContext.getLoginUser());
		resolution.setRetrieveFields("SIGN_AUTH");
		return Database.callSql(
			connection -> {
				resolution.retrieveByPk(connection);
				// The value is read through YesNoUtils.isYes, so anything it does not treat as yes
				// means no authentication.
				return YesNoUtils.isYes(resolution.getStringValue("SIGN_AUTH"));
			},
			error -> logger.error("Cannot check if Authentication is required when Signing in Resolution {}", resolutionId, error));
	}

	public Meeting loadResolution(String resolutionId) {
		try (Connection connection = Database.getConnection(true)) {
			// Throws IndexOutOfBoundsException when nothing matches the id. SQLException is
			// rethrown unchecked. An empty id loads every resolution and returns only the first.
			return loadResolutions(connection, resolutionId).get(0);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveDecisionNumber(String resolutionId, String decisionNo) {
		Resolution r = new Resolution(resolutionId, AppContext.requireLoginUser());
		r.setDecisionNo(decisionNo);
		r.setUpdateFields("DECISION_NO");
		// Only DECISION_NO is written. A resolution absent locally is never inserted; a warning is
		// logged instead.
		Database.runSql(conn -> {
			if (r.exists(conn)) {
				r.save(conn);
			} else {
				logger.warn("Cannot save decision number {} because resolution {} does not exist", decisionNo, resolutionId);
			}
		}, error -> logger.error("Cannot save decision number {} for resolution with id {}", decisionNo, resolutionId));
	}

}
