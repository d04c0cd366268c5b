package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ActionItemAssignee;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.CompanyTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.table.MeetingAgendaDetailsTable;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.PdfTemplate;
import com.tortaro.anywherepad.dao.tables.UserServiceTable;
import com.tortaro.anywherepad.help.HelpKey;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.calendar.view.ItemFilter;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database helpers for meetings, agendas, templates, action items and user data.
 */
public class ServerDataUtils {
	
	private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);
	
	public static final String ACTION_INSERT = "I";

	/**
	 * Takes three parameters in the order MEETING_ID, CREATE_BY, SERVER_ID. Any caller that embeds
	 * this as a subquery must append those three values after its own clause parameters, in that
	 * order.
	 */
	private static final String agendaIdQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES " +
		"where MEETING_ID = ? and CREATE_BY = ? and SERVER_ID = ?";

	private final ServerDataHelper dataHelper;

    private static ArrayList<Participant> loadAttendees(final Connection db, final String meetingId, final String userId,
			final String serverId, boolean anywherePad) {

		final MeetingSchedAttendeeTable table = new MeetingSchedAttendeeTable();
		table.clearPKFields();
		table.addPKField("MEETING_ID");
		table.setValue("CREATE_BY", userId);
		table.setValue("SERVER_ID", serverId);
		table.setValue("MEETING_ID", meetingId);

		List<MeetingSchedAttendeeTable> allByFields = null;
		if (anywherePad) {
			// guests only
			table.setValue("IS_GUEST", "Y");
			allByFields = MeetingSchedAttendeeTable.findAllByFields(db, table, "MEETING_ID", "CREATE_BY", "SERVER_ID", "IS_GUEST");
		} else {
			allByFields = MeetingSchedAttendeeTable.findAllByFields(db, table, "MEETING_ID", "CREATE_BY", "SERVER_ID");
		}

		final ArrayList<Participant> ret = new ArrayList<>();
		for (final MeetingSchedAttendeeTable u : allByFields) {
			ret.add(toAttendee(u));
		}
		return ret;
	}

	private static Participant toAttendee(final MeetingSchedAttendeeTable attendeeTable) {
		final Participant attendee = new Participant();
		attendee.setItemNo(attendeeTable.getStringValue("ITEM_NO"));
		attendee.setEmail(attendeeTable.getStringValue("EMAIL"));
		attendee.setName(attendeeTable.getStringValue("NAME"));
		attendee.setUserId(attendeeTable.getStringValue("USER_ID"));
		attendee.setLoginId(attendeeTable.getStringValue("LOGIN_ID"));
		attendee.setGroup(attendeeTable.getStringValue("USER_GROUP"));
		attendee.setRole(attendeeTable.getStringValue("USER_ROLE"));
		attendee.setMeetingRoleId(attendeeTable.getStringValue("MEETING_ROLE_ID"));
		attendee.setReviewStatus(attendeeTable.getStringValue("REVIEW_STATUS"));
		attendee.setGst(attendeeTable.getStringValue("IS_GUEST"));
		attendee.setPost(attendeeTable.getStringValue("TITLE"));
		attendee.setAtd(attendeeTable.getStringValue("ATTENDANCE"));
		attendee.setCanSign(attendeeTable.getStringValue("CAN_SIGN"));
		return attendee;
	}


	/**
     * Returns the action items created by the currently logged in user that have private notes.
     *
     * @return a list of AgendaItem instances
     */
    public static List<AgendaItem> listActionItemsForCurrentUser() {
        final User loginUser = AppContext.getLoginUser();
        return listActionItems(loginUser.getServerId(), loginUser.getUserId());
    }

    public static List<AgendaItem> listActionItems(final String serverId, final String userId) {
        // Items are added as they are read, so an exception part way through still returns the
        // items collected so far; the error is only logged.
        final List<AgendaItem> actionItems = new ArrayList<>();
        try (Connection db = Database.connect(true)) {
            final ActionItemTable itemTable = new ActionItemTable();
            itemTable.setValue("SERVER_ID", serverId);
            itemTable.setValue("CREATE_BY", userId);

            final List<ActionItemTable> actionItemTables = ActionItemTable.findAllByFields(db, itemTable, "SERVER_ID", "CREATE_BY");
            for (final ActionItemTable actionItemTable : actionItemTables) {
                final AgendaItem actionItem = ActionItemTable.toActionItem(actionItemTable);
                actionItem.setAssignees(ActionItemAssignee.findAssignees(db, actionItemTable.getStringValue("ACTION_ITEM_ID"), serverId, userId));
                actionItem.setCompanies(actionItemTable.loadWorkspaceInfo(db));
                ActionItemHelper.loadActionItemDetails(db, actionItem, serverId, userId);
                // Only action items with non-blank private notes are returned, even though every
                // matching item is loaded with its assignees and details.
                if (!StringUtils.isBlank(actionItem.getPrivateNotes())) {
                    actionItems.add(actionItem);
                }
            }
        } catch (Exception e) {
            log.error("Error while retrieving agenda action items ", e);
        }
        return actionItems;
    }

	public static String getTemplateFilePath(Connection db, String templId) {
		final User user = AppContext.getLoginUser();
		return getTemplateFilePathFor(db, templId, user.getUserId(), user.getServerId());
	}
	
	public static String getTemplateFilePathFor(Connection db, String templId, String userId, String serverId) {
		// Gives "" rather than null when there is no template id or no template record.
		final PdfTemplate templateRecord = findTemplate(db, templId, userId, serverId);  
		if (templateRecord != null) {
			return templateRecord.getStringValue("TEMPLATE_FILE_PATH");
		}
		
		return "";

	}
	
	private static PdfTemplate findCoverTemplate(Connection db, CompanyTable company, String coverType, String userId, String serverId) {
		
		String templateId = "";
		
		if (company != null) {
			templateId = company.getStringValue(coverType);
		} else {
			if (coverType.equals("MEETING_COVER_TEMPLATE_ID")) {
				templateId = AppContext.getDefaultMeetingCoverTemplateId();
			} else {
				templateId = AppContext.getDefaultAgendaCoverTemplateId();
			}
		}
				
		return findTemplate(db, templateId, userId, serverId);
	}
	
	public static CompanyTable findCompany(Connection db, String companyId, String userId, String serverId) {
		final CompanyTable companyRecord = new CompanyTable();
		companyRecord.clearPKFields();
		companyRecord.addPKFields("COMPANY_ID", "CREATE_BY", "SERVER_ID");
		companyRecord.setValue("COMPANY_ID", companyId);
		companyRecord.setValue("CREATE_BY", userId);
		companyRecord.setValue("SERVER_ID", serverId);
		
		try {
			final List<CompanyTable> companyRecords = CompanyTable.findAllByFields(db, companyRecord, "COMPANY_ID", "CREATE_BY", "SERVER_ID");
			// Returns the first record matching company, creator and server, or null when none
			// match or the query fails.
			if (companyRecords.size() > 0) {
				return companyRecords.get(0);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	public static PdfTemplate findTemplate(Connection db, String templId, String userId, String serverId) {
		
		// A blank id returns null without touching the database.
		if (StringUtils.isBlank(templId)) {
			return null;
		}
		
		final PdfTemplate templateRecord = new PdfTemplate();
		templateRecord.clearPKFields();
		templateRecord.addPKFields("TEMPLATE_ID", "CREATE_BY", "SERVER_ID");
		templateRecord.setValue("TEMPLATE_ID", templId);
		templateRecord.setValue("CREATE_BY", userId);
		templateRecord.setValue("SERVER_ID", serverId);
		
		try {
			final List<PdfTemplate> templateRecords = PdfTemplate.findAllByFields(db, templateRecord, "TEMPLATE_ID");
			// Returns the first match or null; query errors are logged and also give null.
			if (templateRecords.size() > 0) {
				return templateRecords.get(0);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}

    public static RemoteMeetingDetails findMeetingForCurrentUser(Connection db, String meetingId) {
        final User user = AppContext.getLoginUser();
        // Without a logged-in user this gives null instead of querying.
        if (user != null) {
            return findMeetingRecord2(db, meetingId, user.getUserId(), user.getServerId());
        }
        return null;
    }

    public static RemoteMeetingDetails findMeetingByHelpKey(Connection db, HelpKey key) {
        // The help key's string form is used as the meeting id, and the lookup runs as the help
        // user.
        return findMeetingForSharedUser(db, key.toString());
    }

    public static RemoteMeetingDetails findMeetingForSharedUser(Connection db, String meetingId) {
        User loginUser = HelpManager.helpUserInfo;
        return findMeetingRecord2(db, meetingId, loginUser.getUserId(), loginUser.getServerId());
    }

    public static RemoteMeetingDetails findMeetingRecord2(Connection db, String meetingId, String userId, String serverId) {
		final MeetingSchedTable record = new MeetingSchedTable();
		record.clearPKFields();
		record.addPKField("MEETING_ID");
		record.setValue("MEETING_ID", meetingId);

		record.addPKField("CREATE_BY");
		record.setValue("CREATE_BY", userId);

		record.addPKField("SERVER_ID");
		record.setValue("SERVER_ID", serverId);

		return loadMeeting(db, record, meetingId, userId, serverId);
	}

	public static RemoteMeetingDetails findMeetingById(String meetingId) {
		RemoteMeetingDetails details = null;
		// Null is returned both when no meeting matches and when connecting or loading fails.
		try (Connection db = Database.connect(true)) {
			details = findMeetingForCurrentUser(db, meetingId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return details;
	}

    /**
     * @return the last matching meeting, or null if there are no meetings.
     */
    static RemoteMeetingDetails loadMeeting(Connection db, MeetingSchedTable record, String meetingId, String userId, String serverId) {
        List<MeetingSchedTable> records = MeetingSchedTable.findAllByFields(db, record, "MEETING_ID", "CREATE_BY", "SERVER_ID");

        RemoteMeetingDetails meetingRecord = null;

        for (final MeetingSchedTable record2 : records) {
            meetingRecord = buildMeeting(db, meetingId, record2, userId, serverId, ItemFilter.ALL);


            // Cover template ids come from the meeting's company; a blank id leaves that cover
            // path unset, and an id with no template record sets it to "".
            final Company company = CompanyCache.getInstance().getCompany(meetingRecord.getCompanyId());
            String meetingCoverTemplateId = AppContext.getMeetingCoverTemplateId(company);

            String agendaCoverTemplate = AppContext.getAgendaCoverTemplateId(company);

            if (!StringUtils.isBlank(meetingCoverTemplateId)) {
                meetingRecord.setMeetingCoverTemplateFilePath(getTemplateFilePathFor(db, meetingCoverTemplateId, userId, serverId));
            }

            if (!StringUtils.isBlank(agendaCoverTemplate)) {
                meetingRecord.setAgendaCoverTemplateFilePath(getTemplateFilePathFor(db, agendaCoverTemplate, userId, serverId));
            }
        }
        return meetingRecord;
    }

	public static void deleteDocumentsForMeeting(Connection db, String meetingId, String userId, String serverId) {
		// Only the local folders are removed; the agenda file records stay in the database.
		final List<MeetingSchedAgendaFile> fileRecords = findFileRecords(db, userId, serverId, meetingId);
		for (final MeetingSchedAgendaFile fileRecord : fileRecords) {
			String docId = (String)fileRecord.getValue("DOC_ID");
			deleteMeetingFolder(docId, userId, serverId);
		}
	}
	
	public static void deleteMeetingFolder(String docId, String userId, String serverId) {
		// The folder is <deviceId>/<serverId>/<userId>/<docId>; for serverId "s1", userId "u1" and
		// docId "d9", that is <deviceId>/s1/u1/d9, removed with all its contents.
		final File meetingFolder = AppFiles.joinPath(
            	new File(AppContext.getDeviceId()),
                new String[] {
                	serverId,
                	userId,
                	docId
            });
		
		AppFiles.deleteRecursively(meetingFolder);
	}

	public static void deleteMeetingData(final Connection db, final String userId, final String serverId,
            final String meetingId, final boolean isCreator) {
        final String userServerPart = "CREATE_BY = ? and SERVER_ID = ?";
		final List<Object> params = new ArrayList<>();
		params.add(userId);
		params.add(serverId);
		String clause = userServerPart;
		// A null meetingId widens the delete to all of this user's meetings on this server,
		// leaving out the 'HELP' meeting.
		if (null != meetingId){
            clause += " and MEETING_ID = ?";
            params.add(meetingId);
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}

		final MeetingSchedAttendeeTable attendeeRecord = new MeetingSchedAttendeeTable();
		final MeetingSchedOrganiserTable organiserRecord = new MeetingSchedOrganiserTable();
		final MeetingSchedScheduleTable scheduleRecord = new MeetingSchedScheduleTable();
		
		final MeetingCompany meetingCompanyRecord = new MeetingCompany();
		final MeetingAgendaDetailsTable agendaDetailsTable = new MeetingAgendaDetailsTable();

		final MeetingSchedTable meSchedTable = new MeetingSchedTable();
		// Meeting rows are matched on creator, server and meeting; with a null meetingId, every
		// meeting except 'HELP' is matched.
		final List<MeetingSchedTable> meetingSchedTables = TableRecord.findAllWithClause(db, meSchedTable, clause, params);
        for (final MeetingSchedTable meeting : meetingSchedTables) {
        	// Only the creator removes the meeting row itself; the attendee, organiser, schedule,
        	// company and agenda-detail rows below are deleted for any caller.
        	if (isCreator) {
        		meeting.deleteByPk(db);
            }
        }
		
		// Every delete reuses the same clause and parameter list, so the list must keep the
		// userId, serverId[, meetingId] order that the clause's placeholders expect.
		attendeeRecord.deleteWithClause(db, clause, params);
		organiserRecord.deleteWithClause(db, clause, params);
		scheduleRecord.deleteWithClause(db, clause, params);
		meetingCompanyRecord.deleteWithClause(db, clause, params);
		agendaDetailsTable.deleteWithClause(db, clause, params);
	}

	public static List<MeetingAgendaItem> removeAgendaItems(final Connection db, final String userId, final String serverId,
            final String meetingId) {
        final String query = agendaIdQuery;
        final MeetingAgendaItem item = new MeetingAgendaItem();
        item.clearPKFields();
        item.addPKField("MEETING_ID");
        item.addPKField("CREATE_BY");
        item.addPKField("SERVER_ID");
        item.setValue("MEETING_ID", meetingId);
        item.setValue("CREATE_BY", userId);
        item.setValue("SERVER_ID", serverId);
        // This snapshot is taken before the delete below, so callers get back the agenda items as
        // they were, including the ones about to be removed.
        final List<MeetingAgendaItem> existingItems = MeetingAgendaItem.findAllUsingFields(db, item, item.getPKFields());

        final MeetingAgendaItem itemTable = new MeetingAgendaItem();
		final List<Object> params = new ArrayList<>();
		String clause = "CREATE_BY = ?";
		params.add(userId);
        if (null != meetingId) {
            clause += " and MEETING_ID = ?";
            params.add(meetingId);
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}
		// keep agenda items that have uploaded minutes
		clause += " and MTG_AGENDA_ID not in (" + query + ")";
		params.add(meetingId);
		params.add(userId);
		params.add(serverId);
		itemTable.deleteWithClause(db, clause, params);
        deleteMeetingLinks(db, userId, serverId, meetingId);
        return existingItems;
    }

    private static Map<String, MeetingAgendaItem> indexAgendaById(final List<MeetingAgendaItem> items) {
        final Map<String, MeetingAgendaItem> existingItemMap = new HashMap<>(items.size());
        for (final MeetingAgendaItem existingItem : items) {
            existingItemMap.put(existingItem.getMtgAgendaId(), existingItem);
        }
        return existingItemMap;
    }
	
	public static void deleteMeetingDocuments(Connection db, String userId, String meetingId) {
		final MeetingSchedAgendaFile agendaFileTable = new MeetingSchedAgendaFile();
		final List<Object> params = new ArrayList<>();
        String clause = "CREATE_BY = ?";
        params.add(userId);
        // A null meetingId removes this user's agenda files for every meeting except 'HELP'.
        if (null != meetingId) {
            clause += " and MEETING_ID = ?";
            params.add(meetingId);
        } else {
			clause += " and MEETING_ID <> 'HELP'";
		}
		agendaFileTable.deleteWithClause(db, clause, (Collection)params);
	}
	
	public static void deleteMeetingLinks(Connection db, String userId, String serverId, String meetingId) {
		final MeetingAgendaLang agendaLangTable = new MeetingAgendaLang();
		// The key leaves out MTG_AGENDA_ID, so language rows are matched on meeting, creator and
		// server only, across all agenda items of the meeting.
		agendaLangTable.clearPKFields();
		agendaLangTable.setPKValue("MEETING_ID", meetingId);
		agendaLangTable.setPKValue("CREATE_BY", userId);
		agendaLangTable.setPKValue("SERVER_ID", serverId);
		
		agendaLangTable.deleteByPk(db);
	}

	private static void saveAgendaItem(Connection db, String userId, String serverId, final String agendaItemIdentifier,
                                       final String meetingId, final LocalizedDetails<LocalizedText> localizedDetails) {
        final MeetingAgendaLang langTable = new MeetingAgendaLang();
        langTable.clearPKFields();
        langTable.setPKValue("MEETING_ID", meetingId);
        langTable.setPKValue("CREATE_BY", userId);
        langTable.setPKValue("SERVER_ID", serverId);
        langTable.setPKValue("MTG_AGENDA_ID", agendaItemIdentifier);
        // remove earlier multilanguage entries for the agenda item
        langTable.deleteByPk(db);

        if (null != localizedDetails && localizedDetails.hasItems()) {
            for (final LocalizedText text : localizedDetails.getLocalizedFieldList()) {
                final MeetingAgendaLang agendaLang = new MeetingAgendaLang();
                agendaLang.setValue("SERVER_ID", serverId);
                agendaLang.setValue("CREATE_BY", userId);
                agendaLang.setValue("MEETING_ID", meetingId);
                agendaLang.setValue("MTG_AGENDA_ID", agendaItemIdentifier);
                agendaLang.setValue("LANG", text.getLang());
                agendaLang.setValue("TITLE", text.getTitle());
                agendaLang.save(db);
            }
        } else {
            log.debug(String.format("No localized details for agenda %s of meeting %s", agendaItemIdentifier, meetingId));
        }
    }


    public static void deleteAgendaFile(Connection db, String userId, String serverId, String docId, String meetingId) {
        final MeetingSchedAgendaFilePerm agendaFileTable = new MeetingSchedAgendaFilePerm();
        // The file record is identified by the four key fields set below; docId is matched against
        // MEETING_SCHED_AGENDA_FILE_ID.
        agendaFileTable.clearPKFields();
        agendaFileTable.addPKField("MEETING_ID");
        agendaFileTable.addPKField("CREATE_BY");
        agendaFileTable.addPKField("SERVER_ID");
        agendaFileTable.addPKField("MEETING_SCHED_AGENDA_FILE_ID");

        agendaFileTable.setValue("MEETING_ID", meetingId);
        agendaFileTable.setValue("CREATE_BY", userId);
        agendaFileTable.setValue("SERVER_ID", serverId);
        agendaFileTable.setValue("MEETING_SCHED_AGENDA_FILE_ID", docId);

        agendaFileTable.deleteByPk(db);
    }

	public static void deleteAgendaSchedule(Connection db, String userId, String serverId, String agendaId, String meetingId) {
		final MeetingSchedAgendaPerm agendaTable = new MeetingSchedAgendaPerm();
		// The key is meeting, creator, server and agendaId as MEETING_SCHED_AGENDA_ID.
		agendaTable.clearPKFields();
		agendaTable.addPKField("MEETING_ID");
		agendaTable.addPKField("CREATE_BY");
		agendaTable.addPKField("SERVER_ID");
        agendaTable.addPKField("MEETING_SCHED_AGENDA_ID");
		
		agendaTable.setValue("MEETING_ID", meetingId);
		agendaTable.setValue("CREATE_BY", userId);
		agendaTable.setValue("SERVER_ID", serverId);
        agendaTable.setValue("MEETING_SCHED_AGENDA_ID", agendaId);
		
		agendaTable.deleteByPk(db);
	}
	
	public static void deleteAgendaItemRecord(Connection db, String userId, String serverId, String agendaId, String meetingId) {
		final MeetingSchedAgendaPresenter agendaPresTable = new MeetingSchedAgendaPresenter();
		// This removes the presenter row keyed by meeting, creator, server and AGENDA_ID.
		agendaPresTable.clearPKFields();
		agendaPresTable.addPKField("MEETING_ID");
		agendaPresTable.addPKField("CREATE_BY");
		agendaPresTable.addPKField("SERVER_ID");
		agendaPresTable.addPKField("AGENDA_ID");
		
		agendaPresTable.setValue("MEETING_ID", meetingId);
		agendaPresTable.setValue("CREATE_BY", userId);
		agendaPresTable.setValue("SERVER_ID", serverId);
		agendaPresTable.setValue("AGENDA_ID", agendaId);
		
		agendaPresTable.deleteByPk(db);
	}
	
	public static void markNotificationRead(String notificationId) {
        try (Connection db = Database.connect(false)) {
            // This method commits on its own; on failure it rolls back and rethrows, so the outer
            // catch logs the error and nothing escapes to the caller.
            try {
                final DmsUserTable user = new DmsUserTable();
                user.setUserId(AppContext.getUserIdValue());
                user.setServerId(AppContext.getLoginUser().getServerId());

                user.setValue("NOTIF_ID", notificationId);
                user.setValue("NOTIF_READ_DT", Calendar.getInstance().getTime());
                // Only the notification id and read time are written; other user columns keep
                // their stored values.
                user.setUpdateFields("NOTIF_ID", "NOTIF_READ_DT");
                user.update(db);
                db.commit();
            } catch (Exception e) {
                db.rollback();
                throw e;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
	}

    public static void saveResolutionDeltaId(Connection db, String deltaToken) {
        saveDeltaIdField(db, deltaToken, "RESOLUTION_DELTA_ID", AppContext.getLoginUser());
	}
	
	public static void saveDeltaIdByFlag(Connection db, String deltaToken, boolean reviewRoom, User passedInLoginUser) {
        // Review-room tokens go to REVIEW_RM_DELTA_ID, all others to DELTA_ID.
        saveDeltaIdField(db, deltaToken, reviewRoom ? "REVIEW_RM_DELTA_ID" : "DELTA_ID", passedInLoginUser);
	}

    public static void saveDeltaIdField(Connection db, String deltaToken, String field, User loginUser) {
        // A null user or a blank token ends the method without writing, so an existing stored
        // token is never overwritten with a blank one.
        if (loginUser == null) {
            log.warn(String.format("Unable to save deltaId for %s since loginUser is null.", field));
            return;
        }
        log.info("Saving delta Id " + deltaToken + " for " + field);
        if (StringUtils.isBlank(deltaToken)) {
            log.warn("Trying to save a blank deltaId. Not proceeding.");
            return;
        }

        final DmsUserTable user = new DmsUserTable();
        user.setUserId(loginUser.getUserId());
        user.setServerId(loginUser.getServerId());

        user.setValue(field, deltaToken);
		
        // Restricting the update to this one column leaves the other delta ids in the user row as
        // they are.
        user.setUpdateFields(field);
        user.update(db);
    }


    public static String getDeltaId() {
        try (Connection db = Database.connect(true)) {
            final DmsUserTable user = new DmsUserTable();
            user.setUserId(AppContext.getUserIdValue());
            user.setServerId(AppContext.getLoginUser().getServerId());
            
            user.retrieveByPk(db);

            return user.getNotifId();
            
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        
        // "" is returned only when connecting or loading fails.
        return "";
    }

	public String getServiceUrl(String userId, String serviceId) {
		try (Connection db = Database.connect(true)) {
			UserServiceTable userService = new UserServiceTable();
			userService.setServiceUrl(serviceId);
			userService.setLoginId(userId);
			userService.retrieveByFields(db, "LOGIN_ID", "SERVICE_URL");
            return userService.getServiceId();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

    public static Integer getEncryptionEnabled(String userId, String serviceURL) {
        try (Connection db = Database.connect(true)) {
            UserServiceTable userService = new UserServiceTable();
            userService.setServiceUrl(serviceURL);
            userService.setLoginId(userId);
            userService.clearPKFields();
            // The lookup key is replaced by login id plus service URL before retrieving.
            userService.addPKFields("LOGIN_ID", "SERVICE_URL");
            userService.retrieveByPk(db);
            Integer b = (Integer) userService.getValue("ENCRYPTION_ENABLED");
            return b;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // When connecting or loading fails, 0 is returned in place of the stored value.
        return 0;
    }
}
