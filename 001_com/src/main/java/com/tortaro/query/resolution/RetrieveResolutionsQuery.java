/*
 * Reads resolution rows for a login user and maps each into a Meeting with nested voting options,
 * company workspace settings and, when one is stored, a resolution-scoped watermark setting. The
 * constructor binds user and server IDs, adds RESOLN_ID only when an ID is given, then calls
 * registerDefaults. mapResult passes the result set to extractResolutions, which calls
 * mapResolution per row. The watermark lookup uses the result set's own connection, so it runs
 * while that result set is still open.
 */
package com.tortaro.query.resolution;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ReadStatus;
import com.tortaro.anywherepad.meeting2.VotingOptions;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RetrieveResolutionsQuery extends ReadQuery
{
    /**
     * Kept from the login user so mapResolution can build watermark records later.
     */
    private String serverId;
    private String userId;

    public RetrieveResolutionsQuery(String resolnId, User loginUser)
    {
        serverId = loginUser.getServerId();
        userId = loginUser.getUserId();
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        // With a null or empty ID, RESOLN_ID is left unbound rather than bound to an empty value.
        if (!StringUtils.isEmpty(resolnId)){
            addNamedParam(new NamedParam("RESOLN_ID", resolnId, Types.VARCHAR));
        }  
        registerDefaults();
    }

    @Override
    protected QueryName queryName()
    {
        return ResolutionQueryType.RETRIEVE_RESOLUTIONS;
    }

    protected List<Meeting> extractResolutions(ResultSet rsResolutions) throws SQLException
    {
        List<Meeting> resolutions = new ArrayList<>();

        // Each row becomes one Meeting in result-set order; an empty result gives an empty list.
        while (rsResolutions.next())
        {
            Meeting resolution = mapResolution(rsResolutions);
            resolutions.add(resolution);
        }

        return resolutions;
    }

    /**
     * Reads only the current row, so the caller must already have advanced the cursor with next.
     * Every column named here must be in the result set, or the getter throws SQLException.
     */
    private Meeting mapResolution(ResultSet rsResolution) throws SQLException
    {
        Meeting resolution = new Meeting();
        resolution.setId(rsResolution.getString("RESOLN_ID"));
        resolution.setMeetingId(rsResolution.getString("MEETING_ID"));
        resolution.setLastModDt(rsResolution.getString("LAST_MOD_DT"));
        resolution.setCompanyId(rsResolution.getString("REL_COMPANY_ID"));
        resolution.setCompanyDisplayType(rsResolution.getString("COMPANY_DISPLAY_TYPE"));
        resolution.setSubject(rsResolution.getString("SUBJ"));
        resolution.setDueDate(rsResolution.getString("DUE_DT"));
        resolution.setTimezone(rsResolution.getString("TIMEZONE"));
        resolution.setNotesToVoter(rsResolution.getString("NOTES_TO_VOTER"));
        resolution.setStatus(rsResolution.getString("STATUS"));
        resolution.setCirculatedDt(rsResolution.getString("CIRCULATED_DT"));
        resolution.setDecision(rsResolution.getString("DECISION"));
        resolution.setResolnType(rsResolution.getString("RESOLN_TYPE"));
        resolution.setDecisionDate(rsResolution.getString("DECISION_DT"));
        resolution.setDecisionRemarks(rsResolution.getString("DECISION_REMARKS"));
        resolution.setProposedBy(rsResolution.getString("PROPOSED_BY"));
        resolution.setSecondedBy(rsResolution.getString("SECONDED_BY"));
        resolution.setRetentionPolicy(rsResolution.getString("RETENTION_POLICY"));
        resolution.setRetentionEndDt(rsResolution.getString("RETENTION_END_DT"));
        resolution.setResolnDetails(rsResolution.getString("RESOLN_DETAILS"));
        // getInt returns 0 for SQL NULL, so a missing annotation version reads as 0.
        resolution.setAnnotVersion(rsResolution.getInt("ANNOT_VER"));
        resolution.setAgendaCoverSheetOption(rsResolution.getString("AGENDA_COVER_SHEET"));
        resolution.setLastViewDt(rsResolution.getString("LAST_VIEW_DT"));
        resolution.setPreviousMeetingCoverTemplatePath(rsResolution.getString("PREVIOUS_MEETING_COVER_TEMPLATE_PATH"));   
        resolution.setPreviousAgendaCoverTemplatePath(rsResolution.getString("PREVIOUS_AGENDA_COVER_TEMPLATE_PATH"));   
        resolution.setMinVersion(rsResolution.getString("MINIMUM_APP_VERSION_REQUIRED"));

        resolution.setCreateDt(rsResolution.getString("CREATE_DATE"));
        resolution.setSubjectLastModDt(rsResolution.getString("SUBJ_LAST_MOD_DT"));
        resolution.setDueDateLastModDt(rsResolution.getString("DUE_DT_LAST_MOD_DT"));
        // Both flags are stored as integer codes; a NULL reads as 0 and is passed to fromCode as
        // 0.
        resolution.setUpdateFlag(FileUpdateMode.fromCode(rsResolution.getInt("UPDATE_FLAG")));
        resolution.setReadFlag(ReadStatus.fromCode(rsResolution.getInt("READ_FLAG")));
        resolution.setVoteAuth(rsResolution.getString("REQ_VOTE_AUTH"));
        resolution.setSignAuth(rsResolution.getString("SIGN_AUTH"));
        resolution.setLegalStmt(rsResolution.getString("LEGAL_STMT"));
        resolution.setDecisionNo(rsResolution.getString("DECISION_NO"));

        // Voting options and workspace settings come from the same row and are new objects for
        // each Meeting.
        VotingOptions voteOptions = new VotingOptions();
        voteOptions.setShowAbstain(rsResolution.getString("SHOW_ABSTAIN"));
        voteOptions.setMandatoryNote(rsResolution.getString("MANDATORY_NOTE"));
        voteOptions.setAllowChangeVote(rsResolution.getString("ALLOW_CHANGE_VOTE"));
        voteOptions.setEnableShowTimeSOH(rsResolution.getString("ENABLE_SHOW_VOTING_TIME_SOH"));
        resolution.setVoteOptions(voteOptions);

        CompanyConfig companyConfig = new CompanyConfig();
        companyConfig.setPre(rsResolution.getString("PRECOMPUTED_WORKSPACE"));
        companyConfig.setPrim(rsResolution.getString("PRIMARY_WORKSPACE"));
        resolution.setCompanies(companyConfig);
        
        // The watermark record is keyed on this resolution's ID, so setId must run earlier;
        // retrieveIfExists is given the result set's connection and reports whether a stored
        // setting was found.
        WatermarkSettingRecord resolutionWatermarkSettingRecord = new WatermarkSettingRecord(serverId, userId, ScopeType.RESOLUTION, resolution.getId());
        // Without a stored setting the watermark stays unset; this makes one lookup per row.
        if (resolutionWatermarkSettingRecord.retrieveIfExists(rsResolution.getStatement().getConnection())){
            resolution.setWatermarkSetting(resolutionWatermarkSettingRecord);
        }

        return resolution;
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException
    {
        // The value is a List<Meeting>, typed as Object to match ReadQuery's mapResult.
        return extractResolutions(rs);
    }
}
