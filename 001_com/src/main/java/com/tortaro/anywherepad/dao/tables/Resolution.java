/*
 * Maps one row of the RESOLUTION table and writes a Meeting into it together with its child
 * tables. saveResolution copies the Meeting's fields into this row and saves it. It then upserts
 * voters, organisers and company links, and either saves the watermark setting or calls
 * removeWatermark. saveAll separately writes document items, files and file revisions, carrying
 * each file's unread and signature-sync state from the stored rows to the incoming ones. Child
 * rows take CREATE_BY and SERVER_ID from this row, and their resolution id from the Meeting's
 * getId() or from this row's RESOLN_ID. deleteWithClause handles each matching row's child tables,
 * read-status records and watermark before calling the inherited delete.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSettings;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;

/**
 * Database access class for table "RESOLUTION".
 *
 */
public class Resolution extends ResolutionBase {

    /**
     * Used only by saveFileHistory, to warn about empty revision lists.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Resolution.class);

    public Resolution () {
    }

    /**
     * Sets the key column and the owner columns CREATE_BY and SERVER_ID from the given user; those
     * owner values are what every child save and delete in this class reads back through
     * getCreateBy, getServerId or getStringValue. A null useraccount throws NullPointerException.
     */
    public Resolution (String resolutionId, User useraccount) {
        setValue("RESOLN_ID", resolutionId);
        setValue("CREATE_BY", useraccount.getUserId());
        setValue("SERVER_ID", useraccount.getServerId());
    }

    @Override
    public String getTableName () {
        return "RESOLUTION";
    }

    public static final String MEETING_ID_COLUMN = "MEETING_ID";
    public static final String LAST_MOD_DT_COLUMN = "LAST_MOD_DT";
    public static final String REL_COMPANY_ID_COLUMN = "REL_COMPANY_ID";
    public static final String SUBJ_COLUMN = "SUBJ";
    public static final String DUE_DT_COLUMN = "DUE_DT";
    public static final String TIMEZONE_COLUMN = "TIMEZONE";
    public static final String NOTES_TO_VOTER_COLUMN = "NOTES_TO_VOTER";
    public static final String STATUS_COLUMN = "STATUS";
    public static final String CIRCULATED_DT_COLUMN = "CIRCULATED_DT";
    public static final String DECISION_COLUMN = "DECISION";
    public static final String RESOLN_TYPE_COLUMN = "RESOLN_TYPE";
    public static final String DECISION_DT_COLUMN = "DECISION_DT";
    public static final String DECISION_REMARKS_COLUMN = "DECISION_REMARKS";
    public static final String PROPOSED_BY_COLUMN = "PROPOSED_BY";
    public static final String SECONDED_BY_COLUMN = "SECONDED_BY";
    public static final String RETENTION_POLICY_COLUMN = "RETENTION_POLICY";
    public static final String RETENTION_END_DT_COLUMN = "RETENTION_END_DT";
    public static final String RESOLN_DETAILS_COLUMN = "RESOLN_DETAILS";
    public static final String ANNOT_VER_COLUMN = "ANNOT_VER";
    public static final String AGENDA_COVER_SHEET_COLUMN = "AGENDA_COVER_SHEET";
    public static final String LAST_VIEW_DT_COLUMN = "LAST_VIEW_DT";
    public static final String PREVIOUS_MEETING_COVER_TEMPLATE_PATH_COLUMN = "PREVIOUS_MEETING_COVER_TEMPLATE_PATH";
    public static final String PREVIOUS_AGENDA_COVER_TEMPLATE_PATH_COLUMN = "PREVIOUS_AGENDA_COVER_TEMPLATE_PATH";
    public static final String MINIMUM_APP_VERSION_REQUIRED_COLUMN = "MINIMUM_APP_VERSION_REQUIRED";
    public static final String SUBJ_LAST_MOD_DT_COLUMN = "SUBJ_LAST_MOD_DT";
    public static final String DUE_DT_LAST_MOD_DT_COLUMN = "DUE_DT_LAST_MOD_DT";
    public static final String UPDATE_FLAG_COLUMN = "UPDATE_FLAG";
    public static final String READ_FLAG_COLUMN = "READ_FLAG";
    public static final String SHOW_ABSTAIN_COLUMN = "SHOW_ABSTAIN";
    public static final String MANDATORY_NOTE_COLUMN = "MANDATORY_NOTE";
    public static final String ALLOW_CHANGE_VOTE_COLUMN = "ALLOW_CHANGE_VOTE";
    public static final String ENABLE_SHOW_VOTING_TIME_SOH_COLUMN = "ENABLE_SHOW_VOTING_TIME_SOH";
    public static final String CREATE_DATE_COLUMN = "CREATE_DATE";
    public static final String COMPANY_DISPLAY_TYPE_COLUMN = "COMPANY_DISPLAY_TYPE";
    public static final String PRIMARY_WORKSPACE_COLUMN = "PRIMARY_WORKSPACE";
    public static final String PRECOMPUTED_WORKSPACE_COLUMN = "PRECOMPUTED_WORKSPACE";
    public static final String DECISION_NO_COLUMN = "DECISION_NO";

    public static final String REQ_VOTE_AUTH_COLUMN = "REQ_VOTE_AUTH";
    public static final String SIGN_AUTH_COLUMN = "SIGN_AUTH";
    public static final String LEGAL_STMT_COLUMN = "LEGAL_STMT";

    @Override
    public void defineFields () {
        // The inherited columns are declared first. ANNOT_VER, UPDATE_FLAG and READ_FLAG are the
        // only INTEGER columns added here, and dates such as DUE_DT and DECISION_DT are kept as
        // VARCHAR text.
        super.defineFields();
        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(LAST_MOD_DT_COLUMN, Types.VARCHAR);
        setFieldType(REL_COMPANY_ID_COLUMN, Types.VARCHAR);
        setFieldType(COMPANY_DISPLAY_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(SUBJ_COLUMN, Types.VARCHAR);
        setFieldType(DUE_DT_COLUMN, Types.VARCHAR);
        setFieldType(TIMEZONE_COLUMN, Types.VARCHAR);
        setFieldType(NOTES_TO_VOTER_COLUMN, Types.VARCHAR);
        setFieldType(STATUS_COLUMN, Types.VARCHAR);
        setFieldType(CIRCULATED_DT_COLUMN, Types.VARCHAR);
        setFieldType(DECISION_COLUMN, Types.VARCHAR);
        setFieldType(RESOLN_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(DECISION_DT_COLUMN, Types.VARCHAR);
        setFieldType(DECISION_REMARKS_COLUMN, Types.VARCHAR);
        setFieldType(PROPOSED_BY_COLUMN, Types.VARCHAR);
        setFieldType(SECONDED_BY_COLUMN, Types.VARCHAR);
        setFieldType(RETENTION_POLICY_COLUMN, Types.VARCHAR);
        setFieldType(RETENTION_END_DT_COLUMN, Types.VARCHAR);
        setFieldType(RESOLN_DETAILS_COLUMN, Types.VARCHAR);
        setFieldType(ANNOT_VER_COLUMN, Types.INTEGER);
        setFieldType(AGENDA_COVER_SHEET_COLUMN, Types.VARCHAR);
        setFieldType(LAST_VIEW_DT_COLUMN, Types.VARCHAR);
        setFieldType(PREVIOUS_MEETING_COVER_TEMPLATE_PATH_COLUMN, Types.VARCHAR);
        setFieldType(PREVIOUS_AGENDA_COVER_TEMPLATE_PATH_COLUMN, Types.VARCHAR);
        setFieldType(MINIMUM_APP_VERSION_REQUIRED_COLUMN, Types.VARCHAR);

        setFieldType(CREATE_DATE_COLUMN, Types.VARCHAR);
        setFieldType(SUBJ_LAST_MOD_DT_COLUMN, Types.VARCHAR);
        setFieldType(DUE_DT_LAST_MOD_DT_COLUMN, Types.VARCHAR);

        setFieldType(UPDATE_FLAG_COLUMN, Types.INTEGER);
        setFieldType(READ_FLAG_COLUMN, Types.INTEGER);

        setFieldType(SHOW_ABSTAIN_COLUMN, Types.VARCHAR);
        setFieldType(MANDATORY_NOTE_COLUMN, Types.VARCHAR);
        setFieldType(ALLOW_CHANGE_VOTE_COLUMN, Types.VARCHAR);
        setFieldType(ENABLE_SHOW_VOTING_TIME_SOH_COLUMN, Types.VARCHAR);

        setFieldType(PRIMARY_WORKSPACE_COLUMN, Types.VARCHAR);
        setFieldType(PRECOMPUTED_WORKSPACE_COLUMN, Types.VARCHAR);

        setFieldType(REQ_VOTE_AUTH_COLUMN, Types.VARCHAR);
        setFieldType(SIGN_AUTH_COLUMN, Types.VARCHAR);
        setFieldType(LEGAL_STMT_COLUMN, Types.VARCHAR);

        setFieldType(DECISION_NO_COLUMN, Types.VARCHAR);
        // Only RESOLN_ID is added as a key column here, whereas the child tables key on RESOLN_ID
        // plus USER_ID, or on the four-column set built in saveCompanies.
        addPKFields(new String[] { "RESOLN_ID" });
    }

    /**
     * Stores the state's code rather than the enum; a null state throws NullPointerException.
     */
    public void setStatus (ResolutionPublishState status) {
        setValue(STATUS_COLUMN, status.getCode());
    }

    public void setDecision (String decision) {
        setValue(DECISION_COLUMN, decision);
    }

    public void setDecisionDate (String date) {
        setValue(DECISION_DT_COLUMN, date);
    }

    public void setDecisionRemarks (String remarks) {
        setValue(DECISION_REMARKS_COLUMN, remarks);
    }

    /**
     * Copies the Meeting's fields into the row values without touching the database;
     * saveResolution calls it before naming the columns to write. It never sets RESOLN_ID,
     * CREATE_BY, SERVER_ID, ANNOT_VER, AGENDA_COVER_SHEET, LAST_VIEW_DT or the two previous
     * template paths, which keep whatever this object already holds.
     */
    private void fillFromDetails (Meeting meeting) {
        setValue(MEETING_ID_COLUMN, meeting.getMeetingId());
        setValue(LAST_MOD_DT_COLUMN, meeting.getLastModDt());
        setValue(REL_COMPANY_ID_COLUMN, meeting.getCompanyId());
        setValue(COMPANY_DISPLAY_TYPE_COLUMN, meeting.getCompanyDisplayType());

        setValue(SUBJ_COLUMN, meeting.getSubject());
        setValue(DUE_DT_COLUMN, meeting.getDueDate());
        setValue(TIMEZONE_COLUMN, meeting.getTimezone());
        setValue(NOTES_TO_VOTER_COLUMN, meeting.getNotesToVoter());
        setValue(STATUS_COLUMN, meeting.getStatus());
        setValue(CIRCULATED_DT_COLUMN, meeting.getCirculatedDt());
        setValue(DECISION_COLUMN, meeting.getDecision());
        setValue(RESOLN_TYPE_COLUMN, meeting.getResolnType());
        setValue(DECISION_DT_COLUMN, meeting.getDecisionDate());
        setValue(DECISION_REMARKS_COLUMN, meeting.getDecisionRemarks());
        setValue(PROPOSED_BY_COLUMN, meeting.getProposedBy());
        setValue(SECONDED_BY_COLUMN, meeting.getSecondedBy());
        setValue(RETENTION_POLICY_COLUMN, meeting.getRetentionPolicy());
        setValue(RETENTION_END_DT_COLUMN, meeting.getRetentionEndDt());
        setValue(RESOLN_DETAILS_COLUMN, meeting.getResolnDetails());
        setValue(MINIMUM_APP_VERSION_REQUIRED_COLUMN, meeting.getMinVersion());

        setValue(CREATE_DATE_COLUMN, meeting.getCreateDt());
        setValue(SUBJ_LAST_MOD_DT_COLUMN, meeting.getSubjectLastModDt());
        setValue(DUE_DT_LAST_MOD_DT_COLUMN, meeting.getDueDateLastModDt());
        // The flags go in as their numeric codes to match the INTEGER columns; a null result from
        // getUpdateFlag, getReadFlag or getVoteOptions throws here.
        setValue(UPDATE_FLAG_COLUMN, meeting.getUpdateFlag().getCode());
        setValue(READ_FLAG_COLUMN, meeting.getReadFlag().getCode());
        setValue(SHOW_ABSTAIN_COLUMN, meeting.getVoteOptions().getShowAbstain());
        setValue(MANDATORY_NOTE_COLUMN, meeting.getVoteOptions().getMandatoryNote());
        setValue(ALLOW_CHANGE_VOTE_COLUMN, meeting.getVoteOptions().getAllowChangeVote());
        setValue(ENABLE_SHOW_VOTING_TIME_SOH_COLUMN, meeting.getVoteOptions().getEnableShowTimeSOH());

        // A null authorisation value becomes "N" and a null legal statement becomes an empty
        // string, so these three columns never receive null from this method.
        setValue(REQ_VOTE_AUTH_COLUMN, StringUtils.defaultString(meeting.getVoteAuth(), "N"));
        setValue(SIGN_AUTH_COLUMN, StringUtils.defaultString(meeting.getSignAuth(), "N"));
        setValue(LEGAL_STMT_COLUMN, StringUtils.defaultString(meeting.getLegalStmt()));

        setValue(DECISION_NO_COLUMN, meeting.getDecisionNo());

        // Set the workspace for the meeting
        final CompanyConfig companies = meeting.getCompanies();
        // Without a CompanyConfig the two workspace columns are not set here, yet they remain in
        // getUpdateFieldNames.
        if (companies != null) {
            setValue(PRIMARY_WORKSPACE_COLUMN, companies.getPrim());
            setValue(PRECOMPUTED_WORKSPACE_COLUMN, companies.getPre());
        }
    }

    /**
     * Names exactly the columns that fillFromDetails fills, and saveResolution writes only these.
     * The key, the owner columns, ANNOT_VER, AGENDA_COVER_SHEET, LAST_VIEW_DT and the two previous
     * template paths are left out, so a new Meeting-backed column needs an entry both here and in
     * fillFromDetails.
     */
    private List<String> getUpdateFieldNames () {
        List<String> updateFields = new ArrayList<String> ();
        updateFields.add(MEETING_ID_COLUMN);
        updateFields.add(LAST_MOD_DT_COLUMN);
        updateFields.add(REL_COMPANY_ID_COLUMN);
        updateFields.add(SUBJ_COLUMN);
        updateFields.add(DUE_DT_COLUMN);
        updateFields.add(TIMEZONE_COLUMN);
        updateFields.add(NOTES_TO_VOTER_COLUMN);
        updateFields.add(STATUS_COLUMN);
        updateFields.add(CIRCULATED_DT_COLUMN);
        updateFields.add(DECISION_COLUMN);
        updateFields.add(RESOLN_TYPE_COLUMN);
        updateFields.add(DECISION_DT_COLUMN);
        updateFields.add(DECISION_REMARKS_COLUMN);
        updateFields.add(PROPOSED_BY_COLUMN);
        updateFields.add(SECONDED_BY_COLUMN);
        updateFields.add(RETENTION_POLICY_COLUMN);
        updateFields.add(RETENTION_END_DT_COLUMN);
        updateFields.add(RESOLN_DETAILS_COLUMN);
        updateFields.add(MINIMUM_APP_VERSION_REQUIRED_COLUMN);

        updateFields.add(CREATE_DATE_COLUMN);
        updateFields.add(SUBJ_LAST_MOD_DT_COLUMN);
        updateFields.add(DUE_DT_LAST_MOD_DT_COLUMN);
        updateFields.add(UPDATE_FLAG_COLUMN);
        updateFields.add(READ_FLAG_COLUMN);
        updateFields.add(SHOW_ABSTAIN_COLUMN);
        updateFields.add(MANDATORY_NOTE_COLUMN);
        updateFields.add(ALLOW_CHANGE_VOTE_COLUMN);
        updateFields.add(ENABLE_SHOW_VOTING_TIME_SOH_COLUMN);

        updateFields.add(COMPANY_DISPLAY_TYPE_COLUMN);
        updateFields.add(PRIMARY_WORKSPACE_COLUMN);
        updateFields.add(PRECOMPUTED_WORKSPACE_COLUMN);

        updateFields.add(REQ_VOTE_AUTH_COLUMN);
        updateFields.add(SIGN_AUTH_COLUMN);
        updateFields.add(LEGAL_STMT_COLUMN);

        updateFields.add(DECISION_NO_COLUMN);
        return updateFields;
    }

    /**
     * Loads the stored row first, then overwrites only the update and read flags, plus
     * LAST_VIEW_DT when the Meeting reports a positive last-view time, and names just those
     * columns for the update. For example a last-view value of 0 gives an update of UPDATE_FLAG
     * and READ_FLAG alone, while any value above 0 adds LAST_VIEW_DT. No child tables are written.
     */
    public void saveWithServerUser (Connection conn, Meeting meeting) {
        retrieveByPk(conn);
        setValue(UPDATE_FLAG_COLUMN, meeting.getUpdateFlag().getCode());
        setValue(READ_FLAG_COLUMN, meeting.getReadFlag().getCode());
        long lastViewDt = meeting.getLastViewDtAsLong();
        if (lastViewDt > 0) {
            setUpdateFields(UPDATE_FLAG_COLUMN, READ_FLAG_COLUMN, LAST_VIEW_DT_COLUMN);
            setValue(LAST_VIEW_DT_COLUMN, lastViewDt);
        } else {
            setUpdateFields(UPDATE_FLAG_COLUMN, READ_FLAG_COLUMN);
        }

        update(conn);
    }

    /**
     * The row is saved before its children, and the children go in this order: voters, organisers,
     * company links, watermark. Each child write reads this row's CREATE_BY and SERVER_ID, so they
     * must already be set; documents and file history are written by saveAll, not here.
     */
    public void saveResolution (Connection connection, Meeting meeting) {
        fillFromDetails(meeting);
        setUpdateFields(getUpdateFieldNames());
        save(connection);
        saveVoters(connection, meeting);
        saveOrganisers(connection, meeting);
        saveCompanies(connection, meeting);
        saveWatermark(connection, meeting);
    }

    /**
     * Save the watermark settings
     * 
     * @param connection the {@link Connection}.
     * @param meeting the {@link Meeting}.
     */
    private void saveWatermark (Connection connection, Meeting meeting) {
        final WatermarkSettingRecord watermarkSetting = meeting.getWatermarkSetting();
        // A null setting sends this resolution to removeWatermark instead of a save.
        if (watermarkSetting != null) {
            watermarkSetting.save(connection);
        } else {
            removeWatermark(connection);
        }
    }

    private void saveVoters (Connection connection, Meeting meeting) {
        List<Voter2> voters = meeting.getVoters();
        // Iterates under a lock on the Meeting's own voter list, so other code synchronizing on
        // that list cannot change it mid-loop. Each voter is inserted or updated on its own, keyed
        // by the Meeting's id and the voter's user id; voters missing from the list are not
        // touched.
        synchronized (voters) {
            for (Voter2 voter : voters) {
                (new ResolutionVoter(meeting.getId(), voter)).saveWithOwner(connection, getCreateBy(), getServerId());
            }
        }
    }

    private void saveOrganisers (Connection conn, Meeting detail) {
        // Upserts one RESOLUTION_ORGANISER row per organiser through saveOrganiser; organisers
        // missing from the list are not touched.
        for (Organiser organiser : detail.getOrganisers()) {
            (new ResolutionOrganiser(detail.getId(), organiser)).saveOrganiser(conn, getCreateBy(), getServerId());
        }
    }

    /**
     * Reuses one ResolutionCompany for every entry and replaces its key with SERVER_ID, CREATE_BY,
     * RESOLN_ID and COMPANY_ID, so exists checks the whole combination. Only combinations not yet
     * stored are inserted, existing links are left as they are, and with no CompanyConfig nothing
     * is written.
     */
    void saveCompanies (Connection conn, Meeting meeting) {
        CompanyConfig companies = meeting.getCompanies();
        if (companies != null) {
            ResolutionCompany company = new ResolutionCompany();
            company.clearPKFields();
            company.addPKField("SERVER_ID");
            company.addPKField("CREATE_BY");
            company.addPKField("RESOLN_ID");
            company.addPKField("COMPANY_ID");
            company.setServerAndCreateBy(getServerId(), getCreateBy());
            company.setResolutionId(meeting.getId());
            for (CompanyEntry companyEntry : companies.getCompanyList()) {
                company.setCompanyId(companyEntry.getId());
                if (!company.exists(conn)) {
                    company.insert(conn);
                }
            }
        }
    }

    /**
     * Runs deleteChild for ResolutionDocumentItem, then saveAttachments, then saves each agenda
     * item and its files. It finishes by running deleteChild for ResolutionFileRevision and then
     * saveFileHistory for every revision in the Meeting's history list.
     */
    public void saveAll (Connection conn, Meeting meeting) {
        String meetingId = meeting.getId();
        deleteChild(conn, new ResolutionDocumentItem());
        // Must come before the file loop: it lists the stored ResolutionFile rows and deletes each
        // by key, so running it later would remove the files just saved. The unread flags it sets
        // land on the same MeetingFile objects the loop passes to saveFile.
        saveAttachments(conn, meetingId, meeting.getAgendas());

        for (MeetingItem agenda : meeting.getAgendas()) {
            ResolutionDocumentItem doc = new ResolutionDocumentItem();
            doc.saveItem(conn, meetingId, agenda, getCreateBy(), getServerId());

            for (MeetingFile file : agenda.getFiles()) {
                ResolutionFile meetingDocumentFile = new ResolutionFile(file.getId());
                meetingDocumentFile.saveFile(conn, meeting.getId(), file, getCreateBy(), getServerId());
            }
        }

        deleteChild(conn, new ResolutionFileRevision());
        saveFileHistory(conn, meeting);
    }

    /**
     * Builds a map from file id to incoming MeetingFile, marking each as unread by default, then
     * walks the files already stored for this resolution and owner. A stored file whose id is
     * still present passes its UNREAD and DIG_SIGN_SYNC_DATE on to the incoming file. A stored
     * file that is gone has its read status recorded through DocReadStatus and
     * UploadDocReadStatus. Either way the stored row is deleted by key. If two items share a file
     * id, the later one replaces the earlier in the map, and only it receives the carried-forward
     * state.
     */
    private void saveAttachments (Connection conn, String resolnId, List<MeetingItem> items) {
        Map<String, MeetingFile> newDocuments = new HashMap<String, MeetingFile>();
        if (items != null) {
            for (MeetingItem doc : items) {
                for (MeetingFile attachment : doc.getFiles()) {
                    attachment.setUnread(true);
                    newDocuments.put(attachment.getId(), attachment);
                }
            }
        }

        for (ResolutionFile document : new ResolutionFile().listFiles(conn, resolnId, getCreateBy(), getServerId())) {
            String docFileId = document.getStringValue("RESOLN_DOCUMENT_FILE_ID");
            if (newDocuments.containsKey(docFileId)) {
                // Carry forward unread and signature status
                MeetingFile attachment = newDocuments.get(docFileId);
                // A null or empty stored UNREAD counts as "Y" and so as unread, while "N" gives
                // false. BooleanUtils.toBoolean with explicit true and false strings throws
                // IllegalArgumentException for any other value, such as "y".
                attachment.setUnread(BooleanUtils.toBoolean(StringUtils.defaultIfEmpty(document.getStringValue("UNREAD"), "Y"), "Y", "N"));
                attachment.setDigSignSyncDate(document.getStringValue("DIG_SIGN_SYNC_DATE"));
            } else {
                String entityType = EntityType.RESOLUTION.getCode();
                String docId = document.getStringValue("DOC_ID");
                DocReadStatus.saveReadStatus(conn, getServerId(), getCreateBy(), entityType, resolnId, docId);
                UploadDocReadStatus.saveRecord(conn, getServerId(), getCreateBy(), entityType, resolnId, docId);
            }
            document.deleteByPk(conn);
        }
    }

    /**
     * Null history entries are skipped. An empty revision list is logged as a warning and saves
     * nothing rather than failing the save. Each revision is stored with the Meeting's id and the
     * history's object id.
     */
    private void saveFileHistory (Connection conn, Meeting meeting) {
        meeting.getFileHistoryList().forEach(history -> {
            if (history != null) {
                List<FileRevision> revisions = history.getFileRevisions();
                if (revisions.isEmpty()) {
                    LOG.warn(String.format(
                            "File revision list %s on resolution %s is empty, which is unexpected. Proceeding anyway.",
                            history.getObjId(), meeting.getId()));
                }
                for (FileRevision revision : revisions) {
                    new ResolutionFileRevision(meeting.getId(), history.getObjId(), revision).saveRevision(conn,
                            getCreateBy(), getServerId());
                }
            }
        });
    }

    /**
     * Does nothing when no row exists, leaving the Meeting unchanged. Otherwise it loads the row
     * and copies only the last-view date and the minimum app version into the Meeting; the agenda
     * cover sheet option is always set to the fixed value "2", whatever AGENDA_COVER_SHEET holds.
     */
    public void loadDetails (final Connection conn, final Meeting meeting) {
        if (exists(conn)) {
            retrieveByPk(conn);

            meeting.setAgendaCoverSheetOption("2");
            meeting.setLastViewDt(getStringValue(LAST_VIEW_DT_COLUMN));
            meeting.setMinVersion(getStringValue(MINIMUM_APP_VERSION_REQUIRED_COLUMN));
        }
    }

    /**
     * Runs deleteChild for six child tables, then DocReadStatus.saveEntityReadStatus,
     * UploadDocReadStatus.deleteRecord and removeWatermark for the resolution entity. All of them
     * are keyed by this row's RESOLN_ID and owner values, which is why deleteWithClause calls it
     * on each loaded record.
     */
    private void deleteChildRecords (Connection conn) {
        deleteChild(conn, new ResolutionOrganiser());
        deleteChild(conn, new ResolutionCompany());
        deleteChild(conn, new ResolutionVoter());
        deleteChild(conn, new ResolutionFileRevision());
        deleteChild(conn, new ResolutionFile());
        deleteChild(conn, new ResolutionDocumentItem());
        String entityType = EntityType.RESOLUTION.getCode();
        DocReadStatus.saveEntityReadStatus(conn, getServerId(), getCreateBy(), entityType,
                getStringValue("RESOLN_ID"));
        UploadDocReadStatus.deleteRecord(conn, getServerId(), getCreateBy(), entityType,
                getStringValue("RESOLN_ID"));
        removeWatermark(conn);
    }

    /**
     * The fresh instance only selects the child table; its saveForResolution receives this row's
     * RESOLN_ID, CREATE_BY and SERVER_ID.
     */
    private void deleteChild (Connection conn, ResolutionBase tableBase) {
        tableBase.saveForResolution(conn, getStringValue("RESOLN_ID"), getStringValue("CREATE_BY"), getStringValue("SERVER_ID"));
    }

    /**
     * Remove watermark settings for the resolution.
     * 
     * @param conn the {@link Connection}.
     */
    public void removeWatermark (Connection conn) {
        WatermarkSettings.save(conn, ScopeType.RESOLUTION, getResolutionId(), getStringValue("SERVER_ID"),
                getStringValue("CREATE_BY"));
    }

    /**
     * Get the watermark setting for this resolution.
     * 
     * @param conn the {@link Connection}.
     * 
     * @return the {@link WatermarkSettingRecord}.
     */
    public WatermarkSettingRecord getWatermarkSetting (Connection conn) {
        // Looks up by resolution scope and id only, without the SERVER_ID and CREATE_BY that
        // removeWatermark passes.
        return WatermarkSettings.find(conn, ScopeType.RESOLUTION, getResolutionId());
    }

    @Override
    public void deleteWithClause (Connection conn, String sql, Collection<String> params) {
        // Loads every row matching the clause and runs deleteChildRecords on each, and only then
        // calls the inherited deleteWithClause with the same clause. The cast relies on
        // findAllWithClause producing records of this class when given this as template.
        findAllWithClause(conn, this, sql, params).stream().forEach(x -> ((Resolution) x).deleteChildRecords(conn));

        super.deleteWithClause(conn, sql, params);
    }

    public void setDecisionNo (String autoDecNo) {
        setValue(DECISION_NO_COLUMN, autoDecNo);
    }
}
