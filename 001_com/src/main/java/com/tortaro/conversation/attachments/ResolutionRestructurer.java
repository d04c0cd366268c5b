/*
 * Reconciles stored resolution data with each resolution's own last-modified time. run() reads
 * every resolution row. loadResolution then builds a Meeting with its companies, organisers,
 * files, agendas and file history from ResolutionRepository. Next, saveResolution runs one
 * transaction: restructureResolution prunes file, revision and agenda-document rows, and then the
 * resolution record is synced and saved. A file row newer than its resolution is rewound to a
 * qualifying revision or deleted.
 */
package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.dao.tables.ResolutionDocumentItem;
import com.tortaro.anywherepad.dao.tables.ResolutionFile;
import com.tortaro.anywherepad.dao.tables.ResolutionFileRevision;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.VotingOptions;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.company.config.CompanyConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionRestructurer implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(ResolutionRestructurer.class);

	@Override
	public void run() {
		Resolution resolution = new Resolution();
		
		resolution.setRetrieveFields(
			"RESOLN_ID",
			"LAST_MOD_DT",
			"CREATE_BY",
			"SERVER_ID",
			"RETENTION_END_DT",
			"RETENTION_POLICY",
			"SUBJ_LAST_MOD_DT",
			"DUE_DT_LAST_MOD_DT",
			"LAST_VIEW_DT"
		);

		try {
			// An SQLException here, or one from loading any resolution in the loop, is logged and
			// ends the whole run.
			List<Resolution> resolns = Database.query(connection -> Resolution.findAll(connection, resolution));

			if (resolns == null || resolns.isEmpty()) {
				return;
			}
			
			for (Resolution matchingResolution : resolns) {			
				// CREATE_BY and SERVER_ID identify the owning user. Every repository lookup and
				// row key below is scoped to this user.
				User serverUser = new User();
				serverUser.setUserId(matchingResolution.getStringValue("CREATE_BY"));
				serverUser.setServerId(matchingResolution.getStringValue("SERVER_ID"));
				
				// Loading uses its own connection through Database.query, while the writes in
				// saveResolution use a separate connection.
				Meeting meeting = Database.query(connection -> loadResolution(connection, matchingResolution, serverUser));
				
				saveResolution(meeting, matchingResolution, serverUser);
			}
		} catch (SQLException e) {
			logger.error("An error occurred while retrieving resolution db records on restructure.", e);
		}
	}

	/**
	 * Reads column values from the row and loads per-resolution lists over the given connection;
	 * it writes nothing.
	 */
	private Meeting loadResolution(Connection connection, Resolution resolution,  User serverUser) {
		String resolutionId = resolution.getStringValue("RESOLN_ID");
		
		Meeting meeting = new Meeting();
		meeting.setId(resolutionId);
		meeting.setLastModDt(resolution.getStringValue("LAST_MOD_DT"));
		meeting.setSubjectLastModDt(resolution.getStringValue("SUBJ_LAST_MOD_DT"));
		meeting.setDueDateLastModDt(resolution.getStringValue("DUE_DT_LAST_MOD_DT"));
		meeting.setRetentionPolicy(resolution.getStringValue("RETENTION_POLICY"));
		meeting.setRetentionEndDt(resolution.getStringValue("RETENTION_END_DT"));
		meeting.setLastViewDt(resolution.getStringValue("LAST_VIEW_DT"));
		meeting.setDecisionNo(resolution.getStringValue("DECISION_NO"));
		
		VotingOptions votingOption = new VotingOptions();
		votingOption.setShowAbstain(resolution.getStringValue("SHOW_ABSTAIN"));
		votingOption.setMandatoryNote(resolution.getStringValue("MANDATORY_NOTE"));
		votingOption.setAllowChangeVote(resolution.getStringValue("ALLOW_CHANGE_VOTE"));
		votingOption.setEnableShowTimeSOH(resolution.getStringValue("ENABLE_SHOW_VOTING_TIME_SOH"));
		meeting.setVoteOptions(votingOption);
		
		CompanyConfig workspace = new CompanyConfig();
		workspace.setPre(resolution.getStringValue("PRECOMPUTED_WORKSPACE"));
		workspace.setPrim(resolution.getStringValue("PRIMARY_WORKSPACE"));
		workspace.setCompanyList(ResolutionRepository.loadCompanies(connection, resolutionId, serverUser));
		meeting.setCompanies(workspace);

		meeting.setOrganisers(ResolutionRepository.loadOrganisers(connection, resolutionId, serverUser));
		meeting.setFiles(ResolutionRepository.loadFiles(connection, resolutionId, serverUser));
		meeting.setAgendas(ResolutionRepository.loadAgendas(connection, resolutionId, serverUser));
		meeting.setFileHistoryList(ResolutionRepository.loadFileHistory(connection, resolutionId, serverUser));
		return meeting;
	}

	@SneakyThrows
	private void saveResolution(Meeting meeting, Resolution resolution, User serverUser) {
		// Passing false, together with the commit and rollback calls below, makes all changes for
		// one resolution a single unit.
		try (Connection connection = Database.getConnection(false)) {
			try {
				restructureResolution(connection, meeting, serverUser);
				
				ResolutionRepository.syncResolutionRecord(connection, meeting, resolution, serverUser);				
				resolution.saveWithServerUser(connection, meeting);
				// The commit happens only after the prune, the sync and the save have all
				// succeeded.
				connection.commit();
			} catch (SQLException e1) {
				// On an SQLException, all changes for this resolution are undone and the loop
				// moves on to the next resolution.
				connection.rollback();
				logger.error("An error occurred while updating resolution db records on restructure.", e1);
			}
		}
	}

	private void restructureResolution(Connection connection, Meeting meeting, User serverUser) {
		// A negative last-view value leaves this resolution's rows untouched, but the resolution
		// is still synced and saved afterwards.
		if (meeting.getLastViewDtAsLong() < 0) {
			return;
		}
		
		// Computed once per resolution for the current user and reused for every agenda.
		boolean isPastRetentionFor = meeting.isPastRetentionFor(serverUser.getUserId());
		
		for (MeetingItem meetingItem : meeting.getAgendas()) {
			restructureAgenda(connection, meeting, serverUser, meetingItem, isPastRetentionFor);
		}
	}

	private void restructureAgenda(Connection connection, Meeting meeting, User serverUser, MeetingItem meetingItem,
			boolean isPastRetentionFor) {
		boolean isFileFound = false;
		for (MeetingFile meetingFile : meetingItem.getFiles()) {
			if (restructureFile(connection, meeting, serverUser, meetingFile)) {
				isFileFound = true;
			}
		}
		
		// If every file in the agenda lost its row, the agenda's document row is removed. The row
		// is kept when the resolution is past retention for this user.
		if (!isFileFound && !isPastRetentionFor) {
			deleteAgendaDocument(connection, meetingItem, serverUser);
		}
	}

	/**
	 * Returns true when a usable file row remains, either the current row or one rewound to a
	 * revision. Returns false after the row and its revisions have been deleted.
	 */
	private boolean restructureFile(Connection connection, Meeting meeting, User serverUser,
			MeetingFile meetingFile) {
		// The current row is kept as it is when the file is no newer than the resolution and
		// checkFileRecord accepts it.
		if (meetingFile.getLastModDtAsLong() <= meeting.getLastModDtLong() 
				&& ResolutionRepository.checkFileRecord(connection, meetingFile, serverUser)) {
			return true;
		}
		
		FileHistory fileHistory = meeting.getFileHistoryByObjId(meetingFile.getObjId());
		if (fileHistory != null) {
			// Example: the resolution's last-mod is 100, the file's is 120, and the revisions are
			// listed with timestamps 120, 90 and 50. Revision 120 is skipped, and if
			// checkFileRevision accepts 90, the file row is rewritten to that revision.
			for (FileRevision revision : fileHistory.getDescendingFileRevisions()) {
				if (Long.valueOf(revision.getTimestamp()) <= meeting.getLastModDtLong() &&
						ResolutionRepository.checkFileRevision(connection, revision, serverUser)) {
					restructureFileRevision(connection, meeting, meetingFile, revision, serverUser);
					return true;
				}
			}
		}
		
		// When no acceptable row or revision is found, the file row and all of its revision rows
		// are deleted.
		restructureFileRecord(connection, meeting, meetingFile, serverUser);
		return false;
	}

	/**
	 * Deletes this user's document row for the agenda, but only when that row exists.
	 */
	private void deleteAgendaDocument(Connection connection, MeetingItem meetingItem, User serverUser) {
		ResolutionDocumentItem rdi = new ResolutionDocumentItem();
		rdi.setValue("RESOLN_DOC_ID", meetingItem.getResolnDocId());
		rdi.setValue("CREATE_BY", serverUser.getUserId());
		rdi.setValue("SERVER_ID", serverUser.getServerId());
		
		if (rdi.exists(connection)) {
			rdi.deleteByPk(connection);
		}
	}
	
	private void restructureFileRecord(Connection connection, Meeting meeting, MeetingFile meetingFile,
			User serverUser) {
		ResolutionFile resolnFile = new ResolutionFile();
		resolnFile.setValue("RESOLN_DOCUMENT_FILE_ID", meetingFile.getId());
		resolnFile.setValue("CREATE_BY", serverUser.getUserId());
		resolnFile.setValue("SERVER_ID", serverUser.getServerId());
		
		if (resolnFile.exists(connection)) {
			resolnFile.deleteByPk(connection);
		}

		// An empty exempt doc ID makes restructureFileRevisions delete every revision row for this
		// file.
		restructureFileRevisions(connection, meeting, serverUser, meetingFile.getObjId(), StringUtils.EMPTY);
	}

	/**
	 * Overwrites the file row's name, sizes, doc ID and timestamp with the chosen revision's
	 * values. It then deletes the revision rows listed before that revision.
	 */
	private void restructureFileRevision(Connection connection, Meeting meeting, MeetingFile meetingFile,
			FileRevision revision, User serverUser) {
		String jsonDocId = revision.getDocId();
		ResolutionFile resolnFile = new ResolutionFile();
		resolnFile.setValue("RESOLN_DOCUMENT_FILE_ID", meetingFile.getId());
		resolnFile.setValue("CREATE_BY", serverUser.getUserId());
		resolnFile.setValue("SERVER_ID", serverUser.getServerId());
		
		resolnFile.setValue("CONVERTED_FILESIZE", revision.getConvertedSize());
		resolnFile.setValue("DOC_ID", jsonDocId);
		resolnFile.setValue("LAST_MOD_DT", revision.getTimestamp());
		resolnFile.setValue("FILENAME", revision.getName());
		resolnFile.setValue("LAST_MOD_DT", revision.getTimestamp());
		resolnFile.setValue("FILESIZE", revision.getSize());
		resolnFile.setUpdateFields("CONVERTED_FILESIZE", "DOC_ID", "LAST_MOD_DT", "FILENAME", "LAST_MOD_DT", "FILESIZE");
		resolnFile.update(connection);
		
		// With the chosen doc ID as the exemption, the revisions listed from it onward are kept.
		// In the example above, the 120 row is deleted while the 90 and 50 rows stay.
		restructureFileRevisions(connection, meeting, serverUser, meetingFile.getObjId(), jsonDocId);
	}

	/**
	 * Deletes a file's revision rows in listed order until it reaches exemptDocId; an empty
	 * exemption deletes them all.
	 */
	private void restructureFileRevisions(Connection connection, Meeting meeting, User serverUser, String objId, String exemptDocId) {
		String resolnId = meeting.getId();
		String createBy = serverUser.getUserId();
		String serverId = serverUser.getServerId();
		
		FileHistory fileHistory = meeting.getFileHistoryByObjId(objId);
		// a file without history has no revision records to clean up
		if (fileHistory == null) {
			return;
		}
		for (FileRevision fileRevision : fileHistory.getDescendingFileRevisions()) {
			String docId = fileRevision.getDocId();
			// This uses break, not continue, so the exempt revision and every revision after it
			// are kept.
			if (!StringUtils.isEmpty(exemptDocId) && docId.equals(exemptDocId)) {
				break;
			}
			
			ResolutionFileRevision rfEntity = new ResolutionFileRevision();
			// Each revision row is keyed by resolution, object, doc, creator and server.
			rfEntity.setValue("RESOLN_ID", resolnId);
			rfEntity.setValue("OBJ_ID", objId);
			rfEntity.setValue("DOC_ID", docId);
			rfEntity.setValue("CREATE_BY", createBy);
			rfEntity.setValue("SERVER_ID", serverId);			
			
			if (rfEntity.exists(connection)) {
				rfEntity.deleteByPk(connection);
			}
		}		
	}
}
