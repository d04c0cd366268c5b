package com.tortaro.anywherepad.resolution.parse;

import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.WatermarkRuleSet;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.meeting2.VotingOptions;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.company.config.CompanyRuleSet;

import org.apache.commons.digester3.Digester;

@SuppressWarnings({"PMD.TooManyStaticImports", "PMD.ExcessiveImports", "PMD.ExcessiveClassLength"})
public class ResolutionDigester extends Digester {
    private static final String RESOLUTION_PATH = "resolutions/resolution";
    private static final String ORGANISER_PATH = RESOLUTION_PATH + "/organisers/organiser";
    private static final String CMPS_PATH = RESOLUTION_PATH + "/cmps";
    private static final String CMP_PATH = CMPS_PATH + "/cmp";
    private static final String VOTER_PATH = RESOLUTION_PATH + "/voters/voter";

    private static final String DOCUMENT_PATH = RESOLUTION_PATH + "/documents/document";
    private static final String FILE_PATH = RESOLUTION_PATH + "/files/file";
    private static final String DOCUMENT_VERSION_PATH = RESOLUTION_PATH + "/document_versions/document";
    private static final String DOCUMENT_VERSION_ITEM_PATH = DOCUMENT_VERSION_PATH + "/version";

    private static final String ERROR_PATH = "ERROR";

    public ResolutionDigester(User user) {
        this.setValidating(false);

        registerResolutionRules();
        registerOrganiserRules();
        registerCmpRules();
        registerVoterRules();

        registerFileRules(FILE_PATH);
        registerDocumentRules();
        registerDocumentVersionRules();

        registerErrorRules();

        registerResolutionRuleSet(user);
    }

    private void registerResolutionRules() {
        // <resolutions>
        addObjectCreate("resolutions", ResolutionDelta.class);
        addSetProperties("resolutions");
        // <resolution>
        addObjectCreate(RESOLUTION_PATH, Meeting.class);
        addSetProperties(RESOLUTION_PATH, new String[]{"dueDt", "relCompanyId", "decisionDt",
                "decisionNo", "retEndDt", "subjLastModDt", "dueDtLastModDt", "cmpDisp"},
                new String[]{"dueDate", "companyId", "decisionDate", "decisionNo",
                        "retentionEndDt", "subjectLastModDt", "dueDateLastModDt", "companyDisplayType"});
        final String resInfoPath = RESOLUTION_PATH + "/resInfo";
        addBeanPropertySetter(resInfoPath + "/subj", "subject");
        addBeanPropertySetter(resInfoPath + "/notes", "notesToVoter");
        addBeanPropertySetter(resInfoPath + "/decisionRemarks");
        addBeanPropertySetter(resInfoPath + "/legalStmt");

        final String voteOptionsPath = resInfoPath + "/voteOptions";
        addObjectCreate(voteOptionsPath, VotingOptions.class);
        addSetProperties(voteOptionsPath);
        addSetNext(voteOptionsPath, "setVoteOptions");

        addSetNext(RESOLUTION_PATH, "addResolution");
    }

    private void registerOrganiserRules() {
        // <organiser>
        addObjectCreate(ORGANISER_PATH, Organiser.class);
        addSetProperties(ORGANISER_PATH);
        addSetNext(ORGANISER_PATH, "addOrganiser");
    }

    private void registerCmpRules() {
        addRuleSet(new CompanyRuleSet(RESOLUTION_PATH + "/"));

    }

    private void registerVoterRules() {
        // <voter>
        addObjectCreate(VOTER_PATH, Voter2.class);
        addSetProperties(VOTER_PATH);
        addBeanPropertySetter(VOTER_PATH + "/voteNotes", "notes");
        addSetNext(VOTER_PATH, "addVoter");

    }

    private void registerFileRules(String patternName) {
        // <file>
        addObjectCreate(patternName, MeetingFile.class);
        addSetProperties(patternName);
        addSetNext(patternName, "addFile");
    }

    private void registerDocumentRules() {
        // <document>
        addObjectCreate(DOCUMENT_PATH, MeetingItem.class);
        addSetProperties(DOCUMENT_PATH);
        registerFileRules(DOCUMENT_PATH + "/files/file");
        addSetNext(DOCUMENT_PATH, "addAgenda");
    }

    private void registerDocumentVersionRules() {
        // <document_versions>
        // <document>
        addObjectCreate(DOCUMENT_VERSION_PATH, FileHistory.class);
        addSetProperties(DOCUMENT_VERSION_PATH);

        // <version>
        addObjectCreate(DOCUMENT_VERSION_ITEM_PATH, FileRevision.class);
        addSetProperties(DOCUMENT_VERSION_ITEM_PATH);
        addSetNext(DOCUMENT_VERSION_ITEM_PATH, "add");

        addSetNext(DOCUMENT_VERSION_PATH, "addMeetingFileVersions");
    }

    private void registerErrorRules() {
        // <ERROR>
        addObjectCreate(ERROR_PATH, ErrorResponse.class);
        addSetProperties(ERROR_PATH, "CODE", "code");
        addBeanPropertySetter(ERROR_PATH, "message");
    }

    private void registerResolutionRuleSet(User user) {
        addRuleSet(new WatermarkRuleSet<Meeting>(RESOLUTION_PATH, user, ScopeType.RESOLUTION, Meeting::getId));
    }
}
