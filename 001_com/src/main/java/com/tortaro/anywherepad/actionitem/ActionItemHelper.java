/*
 * Converts action items between the map form read from the service, the PostItData note and the
 * ActionItem record, and stores related rows for the logged-in user. populateActionItem and
 * parseOthers copy the map into a note, and buildActionItem reads the same note fields back into
 * an ActionItem. Company links and localized meeting texts are replaced by first deleting every
 * row for the server, creator and action item, then inserting the new set, so the delete must run
 * first. loadActionItemDetails always sets the context's meeting localization list, while
 * loadLocalizedTitles fills it only when it is still null.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.ActionItemCompanyTable;
import com.tortaro.anywherepad.dao.tables.ActionMeetingLangTable;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaLang;
import com.tortaro.anywherepad.dao.tables.MeetingLang;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionItemHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActionItemHelper.class);
    
    /**
     * Holds only static helpers and no state, so it is never instantiated.
     */
    private ActionItemHelper() {}

    /**
     * "reminderDays" is stored as the note's reminder, and assignPrompted is turned from
     * "1"/other into "Y"/"N".
     */
    public static void populateActionItem(Map<String, Object> entry, PostItData note) {
        // Several map keys land on note fields with other names: assignTo goes to the subject,
        // assignUserId to the body and assignEmail to the colour name; buildActionItem reads these
        // same fields back into the matching ActionItem setters.
        note.setStatus(CommonUtils.getString(entry, "status"));
        note.setSubject(CommonUtils.getString(entry, "assignTo"));
        note.setBody(CommonUtils.getString(entry, "assignUserId"));
        note.setDueDateText(CommonUtils.getString(entry, "dueDt"));
        note.setCompletedDate(CommonUtils.getString(entry, "complDt"));
        note.setLastModifiedBy(CommonUtils.getString(entry, "lastModBy"));
        note.setColourName(CommonUtils.getString(entry, "assignEmail"));
        note.setReminderMinutes(CommonUtils.getInteger(entry, "reminderDays"));
        note.setAssignee(toYesNo(CommonUtils.getString(entry, "assignPrompted")));
        // The assignNotifDts text is kept in the note's tag, which buildActionItem returns as the
        // assign notification date.
        note.setTag(CommonUtils.getString(entry, "assignNotifDts"));
    }

    /**
     * Replaces the note's attachments with the attendees parsed from the oth entry, or with an
     * empty list when there are none.
     */
    public static void populateOthers(Map<String, Object> entry, PostItData note) {
        note.setAttachments(parseOthers(entry));
    }

    /**
     * The oth map holds column names under keys and keys2, which are joined in that order, and one
     * row per attendee under values; each field is found by its column position. Example: keys
     * ["id","nm"], keys2 ["email"] and row ["7","Ann","e1"] give id "7", name "Ann", email "e1",
     * prompted "N" and a null date.
     */
    public static List<Attendee> parseOthers(Map<String, Object> entry) {
        List<Attendee> results = new ArrayList<>();

        // An empty list comes back when oth is absent or null, when neither key list is present,
        // or when values is null.
        if (!entry.containsKey("oth")) {
            return results;
        }

        Map<String, Object> othersMap = (Map<String, Object>) entry.get("oth");
        if (othersMap == null) {
            return results;
        }

        ArrayList<ArrayList<String>> values = (ArrayList<ArrayList<String>>) othersMap.get("values");

        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> keysOne = (ArrayList<String>) othersMap.get("keys");
        ArrayList<String> keysTwo = (ArrayList<String>) othersMap.get("keys2");
        if (keysOne != null) {
            keys.addAll(keysOne);
        }
        if (keysTwo != null) {
            keys.addAll(keysTwo);
        }
        if (keys.isEmpty()) {
            return results;
        }

        if (values == null) {
            return results;
        }

        // A key missing from the joined list gives index -1, which valueAt turns into null for
        // that field.
        int nameIndex = keys.indexOf("nm");
        int idIndex = keys.indexOf("id");
        int emailIndex = keys.indexOf("email");
        int promptedIndex = keys.indexOf("prompted");
        int dateIndex = keys.indexOf("notifDt");
        int itemTotal = values.size();
        for (int currentItemIndex = 0; currentItemIndex < itemTotal; currentItemIndex++) {
            ArrayList<String> setting = values.get(currentItemIndex);
            String name = valueAt(setting, nameIndex);
            String id = valueAt(setting, idIndex);
            String email = valueAt(setting, emailIndex);
            String prompt = valueAt(setting, promptedIndex);
            String date = valueAt(setting, dateIndex);
            // Only a prompted value of exactly "1" becomes "Y"; an absent column becomes "N".
            Attendee oneAttendee = new Attendee(id, name, email, toYesNo(prompt), date);
            results.add(oneAttendee);
        }
        return results;
    }

    /**
     * Only the exact text "1" maps to "Y"; null, "0", "true" and " 1" all map to "N".
     */
    public static String toYesNo(String intValue) {
        return "1".equals(intValue) ? "Y" : "N";
    }

    /**
     * This is the reverse of toYesNo: only an exact uppercase "Y" gives 1, so "y" or null give 0.
     */
    public static int toFlag(String yesNo) {
        return "Y".equals(yesNo) ? 1 : 0;
    }

    /**
     * Returns null for a negative index or an index past the row's end, so rows shorter than the
     * key list are accepted.
     */
    private static String valueAt(List<String> setting, int index) {
        String dataValue = null;
        if (index >= 0 && index < setting.size()) {
            dataValue = String.valueOf(setting.get(index));
        }
        return dataValue;
    }

    public static ActionItem buildActionItem(PostItData note) {
        // The note's owner name serves as the action item id.
        String actionItemId = note.getOwnerName();
        return buildActionItem(note, actionItemId);
    }

    public static ActionItem buildActionItem(PostItData note, String actionItemId) {
        ActionItem rec = new ActionItem();
        rec.setId(actionItemId);
        // When the note is not hidden, the record carries only its id; every other field is copied
        // only when isHidden is true.
        if (!note.isHidden()) {
            return rec;
        }
        rec.setAssignUserId(note.getBody());
        rec.setAssignTo(note.getSubject());
        rec.setAssignEmail(note.getColourName());
        rec.setCompletionDate(note.getRawText());
        rec.setDueDate(note.getDueDateText());
        rec.setStatus(note.getStatus());
        rec.setLastModifiedBy(note.getLastModifiedBy());

        rec.setOtherAssignees(note.getAttachments());

        // The archived state becomes the custom field flag as "Y" or "N".
        String customFieldFlag = note.isArchived() ? "Y" : "N";
        rec.setCustomFieldFlag(customFieldFlag);
        rec.setAssignPrompted(note.getAssignee());

        rec.setFlagged(note.isImportant());
        rec.setAssignNotifDate(note.getTag());

        // The reminder count becomes text: null gives "" and 3 gives "3".
        Integer intDays = note.getReminderMinutes();
        String stringDays = "";
        if (intDays != null) {
            stringDays = String.valueOf(intDays);
        }
        rec.setReminderDays(stringDays);
        return rec;
    }

    /**
     * Builds a Highlight keyed by the given id and the login user's id and server id, then fills
     * it from the database when a matching row exists.
     */
    public static Highlight loadHighlight(String highlightId) {
        User loginUser = AppContext.getLoginUser();
        Highlight highlight = new Highlight();
        highlight.setAnnotationId(highlightId);
        // The login user id must be numeric, or Long.parseLong throws NumberFormatException.
        highlight.setCreateBy(Long.parseLong(loginUser.getUserId()));
        highlight.setServerId(loginUser.getServerId());

        try (Connection con = Database.getConnection(true)) {
            // When no row exists, the returned object holds only the key fields set above.
            if (highlight.exists(con)) {
                highlight.retrieveByPk(con);
            }
        } catch (SQLException e) {
            // On an SQLException the error is logged and the partly filled object is still
            // returned, so callers cannot tell a failed read from a missing row.
            LOGGER.error("Error in retrieving Highlight Record with id " + highlightId, e);
        }
        return highlight;
    }

    /**
     * Removes every company link row matching this record's SERVER_ID, CREATE_BY and
     * ACTION_ITEM_ID; the caller owns the connection and any commit.
     */
    public static void deleteActionItem(Connection con, String actionItemId) {
        ActionItemCompanyTable dao = new ActionItemCompanyTable();
        dao.setActionItemId(actionItemId);
        dao.setServerUser(AppContext.getLoginUser());
        dao.deleteByFields(con, "SERVER_ID", "CREATE_BY", "ACTION_ITEM_ID");
    }

    public static void saveCompanies(Connection con, String actionItemId, CompanyConfig companyConfig) {
        // A null config returns before the delete, so existing links stay, while a config with an
        // empty company list removes them all.
        if (companyConfig == null) {
            return;
        }
        User loginUser = AppContext.getLoginUser();
        deleteActionItem(con, actionItemId);
        ActionItemCompanyTable dao = new ActionItemCompanyTable();
        // The key is redefined to include COMPANY_ID, so exists checks each company separately and
        // a company id listed twice is inserted once.
        dao.clearPKFields();
        dao.addPKField("SERVER_ID");
        dao.addPKField("CREATE_BY");
        dao.addPKField("ACTION_ITEM_ID");
        dao.addPKField("COMPANY_ID");
        for (CompanyEntry entry : companyConfig.getCompanyList()) {
            // One record object is reused, so its key values are set again on every pass.
            dao.setServerUser(loginUser);
            dao.setActionItemId(actionItemId);
            dao.setCompanyId(entry.getId());
            if (!dao.exists(con)) {
                dao.insert(con);
            }
        }
    }

    /**
     * Leaving COMPANY_ID out of the key makes findAllByPk return every company row for the action
     * item, each mapped to a CompanyEntry.
     */
    public static List<CompanyEntry> loadCompanies(Connection con, String actionItemId) {
        User loginUser = AppContext.getLoginUser();
        ActionItemCompanyTable dao = new ActionItemCompanyTable();
        dao.setActionItemId(actionItemId);
        dao.setServerUser(loginUser);
        dao.clearPKFields();
        dao.addPKFields("SERVER_ID", "ACTION_ITEM_ID", "CREATE_BY");
        List<ActionItemCompanyTable> results = TableRecord.findAllByPk(con, dao);
        return results.stream().map(ActionItemCompanyTable::toActionItem).collect(Collectors.toList());
    }

    public static void saveLocalizations(Connection con, String actionItemId, MeetingLocalizationList localMeetingList, ArFrLocalizationList localArFrList) {
        // Takes the server and user ids from the current login and delegates to the overload
        // below.
        User loginUser = AppContext.requireLoginUser();
        String serverId = loginUser.getServerId();
        String userId = loginUser.getUserId();
        saveLocalizations(con, actionItemId, localMeetingList, localArFrList, serverId, userId);
    }

    public static void saveLocalizations(Connection con, String actionItemId, MeetingLocalizationList localMeetingList, ArFrLocalizationList localArFrList,
            String serverId, String userId) {
        // Existing language rows are deleted before any are written, so passing two null or empty
        // lists clears the item's localizations.
        saveActionItemKey(con, actionItemId, serverId, userId);
        if (localMeetingList != null && localMeetingList.hasLocalizedFields()) {
            saveLocalizationList(con, actionItemId, localMeetingList.getLocalizedFieldList(), serverId, userId);
        }
        if (localArFrList != null && localArFrList.hasLocalizedFields()) {
            saveLocalizationList(con, actionItemId, localArFrList.getLocalizedFieldList(), serverId, userId);
        }
    }

    private static void saveLocalizationList(Connection con, String actionItemId, List<? extends LocalizationEntry> entrySet,
            String serverId, String userId) {
        // Each entry becomes its own language row, filled by writeLang with the key values and the
        // entry's fields.
        for (LocalizationEntry entry : entrySet) {
            ActionMeetingLangTable rec = new ActionMeetingLangTable();
            rec.writeLang(actionItemId, serverId, userId, entry);
            rec.save(con);
        }
    }

    /**
     * Only deletes the language rows for the current login's server and user; it writes no new
     * rows.
     */
    public static void saveActionItemLinks(Connection con, String actionItemId) {
        User loginUser = AppContext.requireLoginUser();
        saveActionItemKey(con, actionItemId, loginUser.getServerId(), loginUser.getUserId());
    }

    /**
     * Deletes every language row matching the server, creator and action item; the caller owns the
     * connection.
     */
    public static void saveActionItemKey(Connection con, String actionItemId, String serverId, String userId) {
        ActionMeetingLangTable rec = new ActionMeetingLangTable();
        rec.setValue("ACTION_ITEM_ID", actionItemId);
        rec.setValue("SERVER_ID", serverId);
        rec.setValue("CREATE_BY", userId);
        rec.deleteByFields(con, "SERVER_ID", "CREATE_BY", "ACTION_ITEM_ID");
    }

    /**
     * Both lists are always set on the context, empty when no rows exist, which makes any later
     * loadLocalizedTitles call return at once.
     */
    public static void loadActionItemDetails(Connection con, AgendaItem ctx, String serverId, String userId) {
        MeetingLocalizationList mainLocal = new MeetingLocalizationList();
        ArFrLocalizationList arFrLocal = new ArFrLocalizationList();
        fillMeetingDetails(con, ctx.getActionItemId(), mainLocal, arFrLocal, serverId, userId);
        ctx.setMeetingI18ns(mainLocal);
        ctx.setArFrI18ns(arFrLocal);
    }

    private static void fillMeetingDetails(Connection con, String actionItemId, MeetingLocalizationList meetingEntries,
            ArFrLocalizationList arFromList, String serverId, String userId) {
        ActionMeetingLangTable rec = new ActionMeetingLangTable();
        rec.clearPKFields();
        rec.setPKValue("ACTION_ITEM_ID", actionItemId);
        rec.setPKValue("SERVER_ID", serverId);
        rec.setPKValue("CREATE_BY", userId);
        List<ActionMeetingLangTable> results = TableRecord.findAllByPk(con, rec);
        results.forEach(entry -> {
            // Rows that YesNoUtils.isYes accepts go to the arising-from list; all others,
            // including rows with no flag, go to the meeting list.
            String isArise = entry.getStringValue("IS_ARISE_FROM_MEETING");
            if (YesNoUtils.isYes(isArise)) {
                ArFrLocalization oneLocal = new ArFrLocalization();
                entry.readLang(oneLocal);
                arFromList.addLocalization(oneLocal);
            } else {
                MeetingLocalization oneLocal = new MeetingLocalization();
                entry.readLang(oneLocal);
                meetingEntries.addLocalization(oneLocal);
            }
        });
    }

    public static void loadLocalizedTitles(AgendaItem ctx) {
        // The login user is required before the filled check, so this runs even when the method
        // then returns early.
        User localUser = AppContext.requireLoginUser();
        String serverId = localUser.getServerId();
        String userId = localUser.getUserId();
        // Any non-null list, even an empty one, counts as already filled.
        if (ctx.getMeetingI18ns() != null) {
            // already filled
            return;
        }

        String ctxMeetingId = ctx.getMeetingId();
        MeetingLocalizationList localList = new MeetingLocalizationList();
        // Without a meeting id the context still gets an empty list, and its titles are left
        // unchanged.
        if (StringUtils.isNotEmpty(ctxMeetingId)) {
            String displayTitle = MeetingManager.getMeetingTitle(ctxMeetingId, serverId, userId);
            ctx.setMeetingTitle(displayTitle);
            String lc = MeetingManager.getMeetingPrimaryLang(ctxMeetingId, serverId, userId);
            ctx.setMeetingPrimLang(lc);
            // Meeting title records are added before agenda title records, so the list holds them
            // in that order.
            addMeetingTitles(localList, ctxMeetingId, serverId, userId);

            String agendaId = ctx.getAgendaId();
            if (StringUtils.isNotEmpty(agendaId)) {
                String agendaTitle = MeetingManager.getAgendaTitleFromDb(ctxMeetingId, agendaId, serverId, userId);
                ctx.setAgendaTitle(agendaTitle);
                addAgendaTitles(localList, ctxMeetingId, agendaId, serverId, userId);
            }
        }
        ctx.setMeetingI18ns(localList);
    }

    private static void addMeetingTitles(MeetingLocalizationList localList, String ctxMeetingId, String serverId, String userId) {
        // Database.query runs the lookup with a connection and passes any error to the logging
        // handler; a null or empty result adds nothing.
        List<MeetingLang> agendaList = Database.query(con -> MeetingManager.queryMeetingRecords(con, ctxMeetingId, serverId, userId),
                e -> LOGGER.error("Unable to retrieve language records for meeting %s", ctxMeetingId, e));

        if (agendaList == null || agendaList.isEmpty()) {
            return;
        }

        for (MeetingLang mMtg : agendaList) {
            MeetingLocalization rec = new MeetingLocalization();
            // Each entry set here carries a language and a meeting title only.
            rec.setLang(mMtg.getStringValue("LANG"));
            rec.setMeetingTitle(mMtg.getStringValue("TITLE"));
            localList.addLocalization(rec);
        }
    }

    private static void addAgendaTitles(MeetingLocalizationList localList, String ctxMeetingId, String agendaId, String serverId, String userId) {
        List<MeetingAgendaLang> agendaTitles = Database.query(con -> MeetingManager.queryAgendaRecords(con, ctxMeetingId, agendaId, serverId, userId),
                e -> LOGGER.error("Unable to retrieve language records for agenda %s in meeting %s ", agendaId, ctxMeetingId, e));

        if (agendaTitles == null || agendaTitles.isEmpty()) {
            return;
        }

        for (MeetingAgendaLang mAgdTitle : agendaTitles) {
            MeetingLocalization rec = new MeetingLocalization();
            rec.setLang(mAgdTitle.getStringValue("LANG"));
            // Each entry set here carries a language and an agenda title only.
            rec.setAgendaTitle(mAgdTitle.getStringValue("TITLE"));
            localList.addLocalization(rec);
        }
    }
}
