package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import com.tortaro.anywherepad.dao.tables.ActionItemCompanyTable;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.ActionItemUpload;
import com.tortaro.anywherepad.dao.tables.ActionMeetingLangTable;
import com.tortaro.anywherepad.dao.tables.Announcement;
import com.tortaro.anywherepad.dao.tables.AnnotationHistory;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.dao.tables.CodeLabelLanguage;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.dao.tables.DirectoryListingTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.DocumentLink;
import com.tortaro.anywherepad.dao.tables.FileAdapter;
import com.tortaro.anywherepad.dao.tables.FilePhotoInfo;
import com.tortaro.anywherepad.dao.tables.FileSysObj;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.LastMeetingMinutesMessage;
import com.tortaro.anywherepad.dao.tables.Meeting;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaFileDel;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.database.tables.MeetingLangDetails;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dao.tables.RankInfo;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.anywherepad.dao.tables.UploadDocReadStatus;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.dao.tables.UserAppSetting;
import com.tortaro.anywherepad.dao.tables.UserLogin;
import com.tortaro.anywherepad.dao.tables.UserServiceTable;
import com.tortaro.anywherepad.database.tables.UserSettingTable;
import com.tortaro.anywherepad.dao.tables.UserViewedVersion;
import com.tortaro.anywherepad.database.tables.communication.Attachment;
import com.tortaro.anywherepad.database.tables.communication.AttachmentMetadata;
import com.tortaro.anywherepad.database.tables.communication.Conversation;
import com.tortaro.anywherepad.database.tables.communication.ConversationLink;
import com.tortaro.anywherepad.database.tables.communication.ConversationParticipant;
import com.tortaro.anywherepad.database.tables.communication.Memo;
import com.tortaro.anywherepad.i18n.TextKey;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.query.MaxProxyIdQuery;
import com.tortaro.common.dao.survey.MultiChoiceOptionRecord;
import com.tortaro.common.dao.survey.MultiChoiceRecord;
import com.tortaro.common.dao.survey.OrganiserRecord;
import com.tortaro.common.survey.tables.ParticipantRecord;
import com.tortaro.common.dao.survey.SurveyAnswerRecord;
import com.tortaro.common.dao.survey.SurveyCompanyRecord;
import com.tortaro.common.dao.survey.SurveyRecord;
import com.tortaro.common.dao.survey.SurveyResponseRecord;
import com.tortaro.common.dao.survey.SurveyRowRecord;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the local database; each public method opens its own connection, except the
 * ones that take a Connection, which leave commit and rollback to the caller.
 */
public class ServerDataUtils {

	/**
	 * The %s placeholders are, in order: meeting id, creator, server id.
	 */
	private static final String SELECT_UPLOADED_AGENDA_IDS = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
	public static final String INSERT_FLAG = "I";
	private final RecordHelper recordHelper;

	private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

	/**
	 * Returns the largest proxy id plus one, so a maximum of 4 gives 5. Returns 0 when the query
	 * fails.
	 */
	public static int nextId() {
		MaxProxyIdQuery query = new MaxProxyIdQuery();
		try {
			return ((Integer) query.execute()).intValue() + 1;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return 0;
		}
	}

	public static void updateServerSetting(OrgProfile orgProfile) {
		try (Connection connection = Database.getConnection(false)) {
			// Rolls back before rethrowing, so the outer catch only logs. Callers never see the
			// failure. The same pattern is used by the other writers below.
			try {
				ServerSetup.reloadOrg(connection, orgProfile.getName());
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error("Failed to change server setting", e);
		}
	}

	public static List<String> getServerUserIds(String serverId) {
		List<String> serverUserIds = new ArrayList<>();

		final DmsUserTable tTbl = new DmsUserTable();
		// Clears the key so that the lookup matches on SERVER_ID alone, and reads only USER_ID.
		// Returns an empty list when there are no rows or on SQLException.
		tTbl.clearPKFields();
		tTbl.setServerId(serverId);
		tTbl.setRetrieveFields("USER_ID");

		try (Connection connection = Database.getConnection(true)) {
			List<DmsUserTable> dbTblList = DmsUserTable.findAllByFields(connection, tTbl, "SERVER_ID");
			if (dbTblList != null) {
				for (DmsUserTable dbTbl : dbTblList) {
					serverUserIds.add(dbTbl.getStringValue("USER_ID"));
				}
			}
		} catch (SQLException e) {
			log.error("Failed to retrieve Server user ids.", e);
		}
		return serverUserIds;
	}

	public static void deleteOrgProfile(String orgUrl) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				OrgProfile orgProfile = new OrgProfile();
				orgProfile.setUrl(orgUrl);
				orgProfile.deleteByPk(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	public static void removeRecordById(int recId) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				ProxySettings ps = new ProxySettings();
				ps.setRecId(recId);
				ps.deleteByPk(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * This is to delete unlisted documents
	 */
	public static void deleteUnlistedDocuments(ArrayList<String> dDocumentIds) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				List<Document2> documentList = AutoFieldEntity.findAll(connection, new Document2());
				for (Document2 doc : documentList) {
					if (!dDocumentIds.contains(doc.getValue("DOCUMENT_ID"))) {
						doc.deleteByPk(connection);
						// Commits after each deletion, so a later failure rolls back only the
						// uncommitted delete and earlier ones stay.
						connection.commit();
					}
				}
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns true only when a profile with this url exists and its settings were saved. Returns
	 * false when it is absent or on any error.
	 */
	public static boolean removeServerProfile(String orgUrl) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				OrgProfile orgProfile = new OrgProfile();
				orgProfile.setUrl(orgUrl);

				if (orgProfile.exists(connection)) {
					orgProfile.retrieveByPk(connection);
					ServerSetup.saveOrgSettings(connection, orgProfile, orgProfile.getName());
					connection.commit();

					return true;
				}
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return false;
	}

	public static OrgProfile getOrgProfile(String url) {
		OrgProfile orgProfile = new OrgProfile();
		orgProfile.setUrl(url);
		// Returns null only when an exception is thrown.
		try (Connection conn = Database.getConnection(true)) {
			orgProfile.retrieveByPk(conn);
			return orgProfile;
		} catch (Exception e) {
			log.error("Failed to retrieve orgProfile using url: " + url, e);
			return null;
		}
	}

	public static List<OrgProfile> getAllOrgProfiles() {
		List<OrgProfile> orgProfileList = new ArrayList<>();
		try (Connection conn = Database.getConnection(true)) {
			orgProfileList = AutoFieldEntity.findAll(conn, new OrgProfile());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		//always has Standard Portal as default
		int size = orgProfileList.size();
		for (int i = 0; i < size && !LoginManager.isStandardPortal(orgProfileList.get(0).getName()); i++) {
			orgProfileList.add(orgProfileList.remove(0));
		}
		return orgProfileList;
	}

	public static OrgProfile createDefaultOrgProfile() {
		OrgProfile orgProfile = new OrgProfile();
		orgProfile.setUrl(AppContext.getDmsFullUrl());
		orgProfile.setProxyRecId(1);
		orgProfile.setName(TextKey.DEFAULT_ORG_NAME.getText());
		orgProfile.setShortName(TextKey.DEFAULT_ORG_SHORT_NAME.getText());
		orgProfile.setLogo(SwtUiUtils.encodeDefaultLogo());
		orgProfile.setDescription(TextKey.DEFAULT_ORG_DESCRIPTION.getText());
		orgProfile.setAllowFreeAccount(true);
		orgProfile.setAdfsEnabled(false);
		orgProfile.setSupportPhone(AppContext.getSupportPhoneNumber());
		orgProfile.setSupportEmail(AppContext.getSupportEmail());
		orgProfile.setLogoUrl("");
		return orgProfile;
	}

	public static void updatePassword(String password) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				DmsUserTable cTbl = new DmsUserTable();
				// Writes only the PASSWORD column of the logged-in user's row on that user's
				// server.
				cTbl.setUserId(AppContext.getUserIdValue());
				cTbl.setServerId(AppContext.getLoginUser().getServerId());
				cTbl.setValue("PASSWORD", password);
				cTbl.setUpdateFields("PASSWORD");
				cTbl.update(connection);
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				throw e;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	// template records of the tables that may hold user-owned data
	private static ArrayList<TableRecord> createRecordTemplates() {
		// Keep the order in mind: deleteUserRecords walks this list from the end, so entries added
		// later are deleted earlier.
		ArrayList<TableRecord> tables = new ArrayList<>();
		tables.add(new Document2());
		tables.add(new Meeting());
		tables.add(new Freehand());
		tables.add(new Highlight());
		tables.add(new PostIt());
		tables.add(new AnnotationSignatureTable());
		tables.add(new TextAnnotation());
		tables.add(new AnnotationHistory());
		tables.add(new UploadedAnnotation());
		tables.add(new DmsUserTable());
		tables.add(new MeetingAgendaItem());
		tables.add(new MeetingSchedAgendaFile());
		tables.add(new MeetingSchedAgendaFilePerm());
		tables.add(new MeetingSchedAttendeeTable());
		tables.add(new MeetingSchedOrganiserTable());
		tables.add(new MeetingSchedTable());
		tables.add(new FileAdapter());
		tables.add(new DirectoryListingTable());
		tables.add(new FileSysObj());
		tables.add(new FilePhotoInfo());
		tables.add(new UserServiceTable());
		tables.add(new UserViewedVersion());
		tables.add(new Resolution());
		tables.add(new ActionItemTable());
		tables.add(new ActionItemAssignee());
		tables.add(new UserAppSetting());
		tables.add(new ServerUserAccntTable());
		tables.add(new UserLogin());
		tables.add(new UploadMeetingMinutes());
		tables.add(new ActionItemUpload());
		tables.add(new LastMeetingMinutesMessage());

		//communication module tables
		tables.add(new Conversation());
		tables.add(new ConversationParticipant());
		tables.add(new Attachment());
		tables.add(new AttachmentMetadata());
		tables.add(new ConversationLink());
		tables.add(new Memo());

		tables.add(new DigitalSignatureTable());

		tables.add(new Announcement());

		//survey module tables
		tables.add(new SurveyRecord());
		tables.add(new SurveyAnswerRecord());
		tables.add(new MultiChoiceOptionRecord());
		tables.add(new OrganiserRecord());
		tables.add(new ParticipantRecord());
		tables.add(new SurveyRowRecord());
		tables.add(new MultiChoiceRecord());
		tables.add(new SurveyResponseRecord());

		tables.add(new MeetingAgendaDel());
		tables.add(new MeetingAgendaFileDel());

		tables.add(new MeetingSchedAgendaPresenter());
		tables.add(new MeetingSchedScheduleTable());

		tables.add(new MeetingCompany());

		tables.add(new ActionItemCompanyTable());

		tables.add(new SurveyCompanyRecord());

		tables.add(new DocReadStatus());
		tables.add(new UploadDocReadStatus());
		tables.add(new DocumentLink());
		tables.add(new RankInfo());

		tables.add(new CodeLabelLanguage());
		tables.add(new MeetingLangDetails());
		tables.add(new MeetingAgendaLang());
		tables.add(new ActionMeetingLangTable());

		return tables;
	}

	/**
	 * Deletes every row the user owns in each template table, on one caller-owned connection that
	 * is never committed here. A non-numeric owner throws NumberFormatException before anything is
	 * deleted.
	 */
	public static void deleteUserRecords(Connection conn, String owner, String serverId) {
		int user = Integer.parseInt(owner);
		ArrayList<TableRecord> types = createRecordTemplates();

		// for all tables
		for (int i = types.size() - 1; i >= 0; i--) {
			TableRecord rec = types.get(i);
			HashMap<?, ?> fields = rec.getFields();
			if (fields.containsKey("CREATE_BY") || fields.containsKey("USER_ID") || fields.containsKey("LOGIN_ID")) {
				// When a table has more than one owner column, CREATE_BY wins over USER_ID, and
				// USER_ID over LOGIN_ID.
				String userField = rec.getFields().containsKey("CREATE_BY") ? "CREATE_BY" : rec.getFields().containsKey("USER_ID") ? "USER_ID" : "LOGIN_ID";

				boolean serverField = rec.getFields().containsKey("SERVER_ID");
				types.remove(i);
				rec.setValue(userField, user);
				if (serverField) {
					// delete the user's records on the given server
					rec.setValue("SERVER_ID", serverId);
					rec.deleteByFields(conn, userField, "SERVER_ID");
				} else {
					// Tables without SERVER_ID lose the user's rows for every server.
					rec.deleteByFields(conn, userField);
				}
			}
		}
	}

	/**
	 * SneakyThrows lets connection open and close failures escape unchecked. Errors inside the
	 * transaction are logged, not thrown.
	 */
	@SneakyThrows
	public static void updateUserFirstView(String serverId, User user, String firstViewInd) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				DmsUserTable dmsUsers = new DmsUserTable();
				dmsUsers.setServerId(serverId);
				dmsUsers.setUserId(String.valueOf(user.getUserId()));
				dmsUsers.setFirstViewInd(firstViewInd);
				dmsUsers.setUpdateFields("FIRST_VIEW_IND");
				dmsUsers.save(connection);
				// The in-memory flag is set before the commit. Blank, or "Y" in any case, counts
				// as a first view.
				AppContext.setFirstView(StringUtils.isBlank(firstViewInd) || StringUtils.equalsIgnoreCase(firstViewInd, "Y"));
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				log.error("Unable to update user first view", e);
			}
		}
	}

	/**
	 * Updates just the named column of the user's setting row. Failures go to the error handler
	 * and are logged with the column and value.
	 */
	public static void updateUserAppSetting(String userRecId, String serverId, String column, String value) {
		UserSettingTable userSetting = new UserSettingTable();
		userSetting.setUserRecId(userRecId);
		userSetting.setServerId(serverId);
		userSetting.setValue(column, value);
		userSetting.setUpdateFields(column);
		Database.execute((SqlAction) userSetting::save, e -> log.error(String.format("An error occurred while updating user app setting %s to %s", column, value), e));
	}

	/**
	 * Same as updateUserAppSetting, but writes the UserAppSetting table.
	 */
	public static void updateUserAppPreference(String userRecId, String serverId, String column, String value) {
		UserAppSetting userSetting = new UserAppSetting();
		userSetting.setUserRecId(userRecId);
		userSetting.setServerId(serverId);
		userSetting.setValue(column, value);
		userSetting.setUpdateFields(column);
		Database.execute((SqlAction) userSetting::save, e -> log.error(String.format("An error occurred while updating user app setting %s to %s", column, value), e));
	}

	@SneakyThrows
	public static boolean isFirstView(String loginId, String password, String serverId) {
		DmsUserTable cTbl = new DmsUserTable();
		try (Connection connection = Database.getConnection(false)) {
			try {
				// The key is replaced with login id, password and server id, and only
				// FIRST_VIEW_IND is read.
				cTbl.setLoginId(loginId);
				cTbl.setPassword(password);
				cTbl.setServerId(serverId);
				cTbl.clearPKFields();
				cTbl.addPKFields("LOGIN_ID", "PASSWORD", "SERVER_ID");
				cTbl.setRetrieveFields("FIRST_VIEW_IND");
				if (cTbl.exists(connection)) {
					cTbl.retrieveByPk(connection);
				}
				else {
					//if retrieve fails, it means is first view
					return true;
				}
			} catch (Exception e) {
				// After a retrieval error, the result falls through to the check below using
				// whatever indicator the record holds.
				log.error("Failed to retrieve user view indicator", e);
			}
		}
		// Empty, or exactly "Y", means first view. Unlike updateUserFirstView, this check is
		// case-sensitive and does not treat whitespace as blank.
		return StringUtils.isEmpty(cTbl.getFirstViewInd()) || "Y".equals(cTbl.getFirstViewInd());
	}

	@SneakyThrows
	public static boolean setAgendaUnread(String meetingId, String agendaId, boolean read) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				MeetingSchedAgendaFile mAgendFile = loadCurrentUserRecord(connection, meetingId, agendaId);
				// The stored flag is the inverse of the argument: read=true stores "N".
				String unreadStr = read ? "N" : "Y";

				mAgendFile.setUpdateFields("UNREAD");
				mAgendFile.setValue("UNREAD", unreadStr);
				mAgendFile.update(connection);
				connection.commit();
				return true;
			} catch (Exception e) {
				connection.rollback();
				log.error(e.getMessage(), e);
				return false;
			}
		}
	}

	@SneakyThrows
	public static boolean updateAgendaMinutes(String meetingId, String agendaId, String text) {
		try (Connection connection = Database.getConnection(false)) {
			try {
				// Keyed by meeting, agenda, the current user as CREATE_BY, and the user's server.
				MeetingAgendaItem agendaTbl = loadAgendaMinutesRecord(connection, meetingId, agendaId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
				agendaTbl.setMinutes(text);
				agendaTbl.save(connection);
				connection.commit();
				return true;
			} catch (Exception e) {
				connection.rollback();
				log.error(String.format("Error in updating agenda minutes, meetingId: '%s', agendaId: '%s'", meetingId, agendaId), e);
				return false;
			}
		}
	}

	public static String getAgendaMinutes(Connection conn, String meetingId, String agendaId, String userId, String serverId) {
		MeetingAgendaItem agendaItem = new MeetingAgendaItem();
		agendaItem.clearPKFields();
		// The four-column key replaces the default primary key, so each user's minutes are
		// separate per server. Only the minutes column is read.
		agendaItem.addPKFields("MEETING_ID", "MTG_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		agendaItem.setRetrieveFields("minutes");
		agendaItem.setValue("MEETING_ID", meetingId);
		agendaItem.setValue("MTG_AGENDA_ID", agendaId);
		agendaItem.setValue("CREATE_BY", userId);
		agendaItem.setValue("SERVER_ID", serverId);
		agendaItem.retrieveByPk(conn);
		return agendaItem.getMinutes();
	}

	public static MeetingAgendaItem loadAgendaMinutesRecord(Connection conn, String meetingId, String agendaId, String userId, String serverId) {
		MeetingAgendaItem agendaItem = new MeetingAgendaItem();
		agendaItem.clearPKFields();
		// Same four-column key as getAgendaMinutes, but all fields are loaded so that the record
		// can be saved back.
		agendaItem.addPKFields("MEETING_ID", "MTG_AGENDA_ID", "CREATE_BY", "SERVER_ID");
		agendaItem.setValue("MEETING_ID", meetingId);
		agendaItem.setValue("MTG_AGENDA_ID", agendaId);
		agendaItem.setValue("CREATE_BY", userId);
		agendaItem.setValue("SERVER_ID", serverId);
		agendaItem.retrieveByPk(conn);

		return agendaItem;
	}

	private static MeetingSchedAgendaFile loadCurrentUserRecord(Connection conn, String meetingId, String agendaId) {
		return newMeetingDoc(conn, AppContext.getLoginUser().getUserId(), AppContext.getLoginUser().getServerId(), meetingId, agendaId);
	}

}
