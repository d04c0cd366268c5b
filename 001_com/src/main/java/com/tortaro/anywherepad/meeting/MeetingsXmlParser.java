/*
 * Builds a MeetingList from a meetings XML response by handling SAX callbacks. startElement
 * creates each record from its attributes and points shared "current" fields (meeting, agenda,
 * file, organiser, target interfaces) at it. endElement attaches the finished record to its parent
 * and moves those fields back to the enclosing level. characters fills a text buffer only between
 * startText and endText, which run on the open and close tags of text-bearing elements. Nested
 * elements must close after their parent has opened, because each parent's list or holder is
 * created on its start tag; the result is read through getContent or getMeetingsInfo once parsing
 * ends.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedDetailsAware;
import com.tortaro.anywherepad.i18n.LocalizedItem;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.network.ResponseContentHandler;
import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps all parse progress in instance fields and never clears them, so each instance tracks one
 * document; the user given at construction is only passed on to watermark parsing.
 */
public class MeetingsXmlParser extends DefaultHandler implements ResponseContentHandler {
    private static final Logger LOG = LoggerFactory.getLogger(MeetingsXmlParser.class);

    /**
     * Root of the result, created when a "meetings" element starts; stays null if the document has
     * none, for example an error-only response.
     */
    private MeetingList meetingsInfo;
    /**
     * Meeting or review room currently being read; each "meeting" or "reviewroom" start replaces
     * it, and the previous one is already stored in meetingsInfo by then.
     */
    private RemoteMeetingDetails meeting;

    /**
     * While true, characters appends every chunk to textBuffer; startText sets it and endText
     * clears it.
     */
    private boolean collectingText;
    private StringBuilder textBuffer;
    /**
     * Open files list; set to null on "/files" so a "file" element closed outside any list is not
     * stored.
     */
    private FileList fileList;
    private MeetingFile currentFile;
    private PresenterDetails currentPresenter;
    private List<AgendaItem2> agendaList;
    private AgendaItem2 currentAgenda;
    /**
     * Owner that receives the files list on "/files": the current meeting, or the current agenda
     * while one is open.
     */
    private FilesListSetter itemContainer;
    /**
     * Receives "user" permission ids; points at the file, resolution or agenda read most recently,
     * and is null after an agenda closes.
     */
    private PermUserWriter currentPermissionTarget;
    /**
     * Receives the text of an "infoClassNote" element; follows the same file, resolution or agenda
     * as currentPermissionTarget.
     */
    private NoteTarget currentInfoClassTarget;
    /**
     * Receives "pr" presenter records; set only while an agenda is open, so presenters outside an
     * agenda are dropped.
     */
    private PresenterDetailsListener currentAgendaPresenter;

    private List<Organiser> organisers;
    /**
     * Collected separately from organisers, but both lists are filled through the single
     * currentOrganiser field.
     */
    private List<Organiser> tmpOrganisers;
    private Organiser currentOrganiser;
    private List<Participant> attendees;
    private Participant currentAttendee;
    private List<FileHistory> meetingFileVersions;
    private FileHistory fileHistory;
    private FileRevision fileRevision;
    private ScheduleDataContainer schedule;
    private ScheduleData scheduleDay;
    private CompanyConfig companyListHolder;
    private List<CompanyEntry> companies;
    private CompanyEntry company;
    /**
     * Set only when an "ERROR" element is read; otherwise getError returns null.
     */
    private ErrorResponse error = null;
    private WatermarkSettingRecord watermarkSetting;
    private User sessionContext;
    /**
     * Whether the open record came from "meeting" or "reviewroom"; passed to watermark parsing
     * together with the user and meeting id.
     */
    private ScopeType meetingKind;
    private WatermarkSettingParser watermarkFactory;
    /**
     * Owner that receives the localized details on "/i18ns"; readLocalizedAttributes compares it
     * by identity with the meeting and current agenda to pick the record type.
     */
    private LocalizedDetailsAware localizationTarget;
    private LocalizedDetails localizedDetails;
    /**
     * Single localized record being read; reset to null each time an "i18n" closes.
     */
    private LocalizedItem localizedDetail;

    /**
     * The user is kept only to hand to WatermarkSettingParser when a "wm" element is met.
     */
    public MeetingsXmlParser(User user) {
        this.sessionContext = user;
        this.watermarkFactory = new WatermarkSettingParser();
    }
    
    /**
     * Dispatches on the qualified name alone, ignoring uri and localName; unknown element names
     * are skipped without error.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Guarding the call keeps the string concatenation from running when trace logging is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace("Starting " + qName);
        }
        switch (qName) {
        case "meetings":
            readMeetingsAttributes(attributes);
            break;
        // meetingKind is set before the attributes are read so any later "wm" in this record sees
        // the right scope.
        case "meeting":
            this.meetingKind = ScopeType.MEETING;
            readMeetingAttributes(attributes);
            break;
        case "reviewroom":
            this.meetingKind = ScopeType.REVIEW_ROOM;
            readMeetingAttributes(attributes);
            break;
        // These elements carry their value as body text, which endElement reads back through
        // endText.
        case "purpose":
        case "commentary":
        case "subj":
        case "mnts":
            startText();
            break;
        // A new list per "files" element; the closing tag hands it to whichever owner
        // itemContainer names at that moment.
        case "files":
            this.fileList = new FileList();
            break;
        case "file":
            readFileAttributes(attributes);
            break;
        case "pr":
            readPresenterAttributes(attributes);
            break;
        case "resolution":
            readResolutionAttributes(attributes);
            break;
        case "agendas":
            this.agendaList = new ArrayList<AgendaItem2>();
            break;
        case "agenda":
            readAgendaAttributes(attributes);
            break;
        // Adds the id to whatever file, resolution or agenda was opened most recently; a user with
        // no id or no open target is skipped.
        case "user":
            String permUserId = attributes.getValue("id");
            if (permUserId != null && currentPermissionTarget != null) {
                currentPermissionTarget.addPermUser(permUserId);
            }
            break;
        // "organisers" and "tmp_org" each start their own list, and their children "organiser" and
        // "org" are read by the same method with the temporary flag false or true.
        case "organisers":
            this.organisers = new ArrayList<Organiser>();
            break;
        case "organiser":
            readOrganiserAttributes(attributes, false);
            break;
        case "tmp_org":
            this.tmpOrganisers = new ArrayList<Organiser>();
            break;
        case "org":
            readOrganiserAttributes(attributes, true);
            break;
        case "attendees":
            this.attendees = new ArrayList<Participant>();
            break;
        case "attendee":
            readAttendeeAttributes(attributes);
            break;
        case "meetingFileVersions":
            this.meetingFileVersions = new ArrayList<FileHistory>();
            break;
        case "fileHistory":
            readFileHistoryAttributes(attributes);
            break;
        case "fileRevision":
            readFileRevisionAttributes(attributes);
            break;
        case "sched":
            readScheduleAttributes(attributes);
            break;
        case "day":
            readDayAttributes(attributes);
            break;
        case "cmps":
            readCompanyListAttributes(attributes);
            break;
        case "cmp":
            readCompanyAttributes(attributes);
            break;
        // The i18n children are added to this holder, which reaches its owner only on "/i18ns".
        case "i18ns":
            this.localizedDetails = new LocalizedDetails<>();
            break;
        case "i18n":
            readLocalizedAttributes(attributes);
            break;
        // The error code comes from the attribute and the message from the element body, so text
        // collection starts here as well.
        case "ERROR":
            readErrorAttributes(attributes);
            startText();
            break;
        // Needs a meeting already open, since applyWatermark reads its id and stores the setting
        // on it.
        case "wm":
            applyWatermark(attributes);
            break;
        // Both carry body text; "t" fills the watermark setting, "infoClassNote" the current file,
        // resolution or agenda.
        case "t": // watermark text
        case "infoClassNote":
            startText();
            break;
        // A grouping element with no data of its own; each "pr" inside it is handled separately.
        case "prs":
            break;
        default:
            break;
        }

    }

    /**
     * Attaches each finished record to its parent, relying on the parent's container having been
     * created by its own start tag, and restores the shared targets on leaving files, resolutions
     * and agendas.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Ending " + qName);
        }
        switch (qName) {
        // Appends to the list made by "attendees"; an "attendee" outside that element has no list
        // to go into.
        case "attendee":
            this.attendees.add(this.currentAttendee);
            break;
        case "attendees":
            // The cast holds because the list was created as an ArrayList in startElement; the
            // same holds for the organiser, agenda and file history lists below.
            this.meeting.setAttendees((ArrayList<Participant>) this.attendees);
            break;
        case "organiser":
            this.organisers.add(this.currentOrganiser);
            break;
        case "organisers":
            this.meeting.setOrganisers((ArrayList<Organiser>) this.organisers);
            break;
        case "org":
            this.tmpOrganisers.add(this.currentOrganiser);
            break;
        case "tmp_org":
            this.meeting.setTmpOrganisers((ArrayList<Organiser>) this.tmpOrganisers);
            break;
        // Unlike "file", this adds to the files list without checking it, so a resolution is
        // expected inside "files"; afterwards the targets fall back to the current agenda, which
        // is null at meeting level.
        case "resolution":
            this.fileList.addFile(this.currentFile);
            this.currentPermissionTarget = this.currentAgenda;
            this.currentInfoClassTarget = this.currentAgenda;
            break;
        // Leaving an agenda returns files and localized details to the meeting and clears the
        // agenda-only targets, so a later "user", "pr" or "infoClassNote" at meeting level is not
        // attached to this agenda.
        case "agenda":
            this.agendaList.add(this.currentAgenda);
            this.itemContainer = this.meeting;
            this.currentPermissionTarget = null;
            this.currentInfoClassTarget = null;
            this.localizationTarget = this.meeting;
            this.currentAgendaPresenter = null;
            this.currentAgenda = null;
            break;
        case "agendas":
            this.meeting.setAgendas((ArrayList<AgendaItem2>) agendaList);
            break;
        // The file is kept only while a files list is open; the permission and note targets then
        // return to the enclosing agenda, or to null outside one.
        case "file":
            if (fileList != null) {
                this.fileList.addFile(currentFile);
            }
            this.currentPermissionTarget = this.currentAgenda;
            this.currentInfoClassTarget = this.currentAgenda;
            break;
        // Hands the list to the meeting or agenda, then drops the reference so the next "files"
        // starts clean.
        case "files":
            this.itemContainer.setFilesList(this.fileList);
            this.fileList = null;
            break;
        // Presenters are stored only inside an agenda; elsewhere the parsed record is discarded.
        case "pr":
            if (this.currentAgendaPresenter != null) {
                this.currentAgendaPresenter.addPresenterDetails(this.currentPresenter);
            }
            break;
        case "commentary":
            this.meeting.setCommentary(endText());
            break;
        case "purpose":
            this.meeting.setPurpose(endText());
            break;
        // The subject text replaces any name already taken from the file's attributes.
        case "subj":
            this.currentFile.setName(endText());
            break;
        // Minutes are stored only while an agenda is open.
        case "mnts":
            if (this.currentAgenda != null) {
                this.currentAgenda.setMinutes(endText());
            }
            break;
        // Each closed "meeting" or "reviewroom" adds one record and one increment, so two meeting
        // elements give two calls to incrementRecordsReturned.
        case "meeting":
        case "reviewroom":
            this.meetingsInfo.incrementRecordsReturned();
            this.meetingsInfo.addMeeting(this.meeting);
            break;
        // A revision goes into the file history opened by the enclosing "fileHistory", and each
        // history into the list from "meetingFileVersions".
        case "fileRevision":
            this.fileHistory.add(this.fileRevision);
            break;
        case "fileHistory":
            this.meetingFileVersions.add(this.fileHistory);
            break;
        case "meetingFileVersions":
            this.meeting.setFileHistory((ArrayList<FileHistory>) this.meetingFileVersions);
            break;
        // The schedule container, filled with one entry per "day", is attached to the meeting only
        // when "sched" closes.
        case "sched":
            this.meeting.setScheduleListData(this.schedule);
            break;
        case "day":
            schedule.add(scheduleDay);
            break;
        // The companies list is stored in the holder first, then the holder is attached to the
        // meeting.
        case "cmps":
            companyListHolder.setCompanyList(this.companies);
            meeting.setCompanies(companyListHolder);
            break;
        case "cmp":
            companies.add(company);
            break;
        // After attaching, the holder is cleared so an "i18n" outside any "i18ns" is not added
        // anywhere.
        case "i18ns":
            this.localizationTarget.setLocalizedDetails(this.localizedDetails);
            this.localizedDetails = null;
            break;
        // The detail is cleared in every case so a stale record is never reused by the next
        // "i18n".
        case "i18n":
            if (this.localizedDetails != null) {
                this.localizedDetails.add(this.localizedDetail);
            }
            this.localizedDetail = null;
            break;
        case "ERROR":
            this.error.setMessage(endText());
            break;
        // Sets the text on the setting produced by the most recent "wm", so "t" must follow a
        // "wm".
        case "t": // watermark text
            this.watermarkSetting.setText(endText());
            break;
        // The note goes to the file, resolution or agenda opened most recently, so an
        // "infoClassNote" needs one of those open.
        case "infoClassNote":
            this.currentInfoClassTarget.setInfoClassNote(endText());
            break;
        case "prs":
            break;
        default:
            break;
        }
    }

    /**
     * A SAX parser may split one text node into several calls, so every chunk is appended rather
     * than replacing the buffer.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (collectingText) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Returns null until a "meetings" element has started.
     */
    public MeetingList getMeetingsInfo() {
        return meetingsInfo;
    }

    /**
     * Creates a fresh MeetingList on each call, so a second "meetings" element would replace the
     * first one along with the meetings already added to it.
     */
    private void readMeetingsAttributes(Attributes attributes) {
        this.meetingsInfo = new MeetingList();

        String serverId = attributes.getValue("serverId");
        if (serverId != null) {
            meetingsInfo.setServerId(serverId);
        }
        String deltaId = attributes.getValue("deltaId");
        if (deltaId != null) {
            meetingsInfo.setDeltaId(deltaId);
        }
        // An empty or missing value leaves the default; a non-numeric value throws
        // NumberFormatException out of the SAX callback.
        Integer maxRecords = parseInteger(attributes, "maxRecords");
        if (maxRecords != null) {
            meetingsInfo.setMaxRecords(maxRecords);
        }
    }

    /**
     * Starts a new meeting record and copies each attribute only when present, so absent
     * attributes keep the record's defaults while an empty one is stored as an empty string.
     */
    private void readMeetingAttributes(Attributes attributes) {
        this.meeting = new RemoteMeetingDetails();

        String id = attributes.getValue("id");
        if (id != null) {
            meeting.setId(id);
        }
        String title = attributes.getValue("title");
        if (title != null) {
            meeting.setTitle(title);
        }
        String schedule = attributes.getValue("schedule");
        if (schedule != null) {
            meeting.setSchedule(schedule);
        }
        String isPrivate = attributes.getValue("isPrivate");
        if (isPrivate != null) {
            meeting.setIsPrivate(isPrivate);
        }
        String passcode = attributes.getValue("passcode");
        if (passcode != null) {
            meeting.setPasscode(passcode);
        }
        String preparedBy = attributes.getValue("preparedBy");
        if (preparedBy != null) {
            meeting.setPreparedBy(preparedBy);
        }
        String meetingType = attributes.getValue("meetingType");
        if (meetingType != null) {
            meeting.setMeetingType(meetingType);
        }
        String meetingTypeCode = attributes.getValue("meetingTypeCode");
        if (meetingTypeCode != null) {
            meeting.setMeetingTypeCode(meetingTypeCode);
        }
        String venue = attributes.getValue("venue");
        if (venue != null) {
            meeting.setVenue(venue);
        }
        // Some attribute names differ from the setters they feed, for example "map_url",
        // "relCompanyId", "private", "mnts_mod_dt" and "cmpDisp".
        String mapUrl = attributes.getValue("map_url");
        if (mapUrl != null) {
            meeting.setMapUrl(mapUrl);
        }
        String hostName = attributes.getValue("hostName");
        if (hostName != null) {
            meeting.setHostName(hostName);
        }
        String onlineMeetingId = attributes.getValue("onlineMeetingId");
        if (onlineMeetingId != null) {
            meeting.setOnlineMeetingId(onlineMeetingId);
        }
        // Numeric attributes go through parseInteger, so an empty value is skipped here instead of
        // being stored as it would be for a string.
        Integer updateFlag = parseInteger(attributes, "updateFlag");
        if (updateFlag != null) {
            meeting.setUpdateFlag(updateFlag);
        }
        Integer readFlag = parseInteger(attributes, "readFlag");
        if (readFlag != null) {
            meeting.setReadFlag(readFlag);
        }
        String agendaCoverTemplateFilePath = attributes.getValue("agendaCoverTemplateFilePath");
        if (agendaCoverTemplateFilePath != null) {
            meeting.setAgendaCoverTemplateFilePath(agendaCoverTemplateFilePath);
        }
        String meetingCoverTemplateFilePath = attributes.getValue("meetingCoverTemplateFilePath");
        if (meetingCoverTemplateFilePath != null) {
            meeting.setMeetingCoverTemplateFilePath(meetingCoverTemplateFilePath);
        }
        // Uses Boolean.valueOf, so "true" in any letter case sets true and any other non-empty
        // text sets false.
        Boolean meetingFlag = parseBoolean(attributes, "meeting");
        if (meetingFlag != null) {
            meeting.setMeeting(meetingFlag);
        }
        String formattedSchedule = attributes.getValue("formattedSchedule");
        if (formattedSchedule != null) {
            meeting.setFormattedSchedule(formattedSchedule);
        }
        String tzLocation = attributes.getValue("tzLocation");
        if (tzLocation != null) {
            meeting.setTzLocation(tzLocation);
        }
        String alternativeName = attributes.getValue("alternativeName");
        if (alternativeName != null) {
            meeting.setAlternativeName(alternativeName);
        }
        String email = attributes.getValue("email");
        if (email != null) {
            meeting.setEmail(email);
        }
        String isHost = attributes.getValue("isHost");
        if (isHost != null) {
            meeting.setIsHost(isHost);
        }
        String hostDate = attributes.getValue("hostDate");
        if (hostDate != null) {
            meeting.setHostDate(hostDate);
        }
        String privateInd = attributes.getValue("private");
        if (privateInd != null) {
            meeting.setPrivateInd(privateInd);
        }
        String minVersion = attributes.getValue("minVersion");
        if (minVersion != null) {
            meeting.setMinVersion(minVersion);
        }
        String region = attributes.getValue("region");
        if (region != null) {
            meeting.setRegion(region);
        }
        String timezone = attributes.getValue("timezone");
        if (timezone != null) {
            meeting.setTimezone(timezone);
        }
        String duration = attributes.getValue("duration");
        if (duration != null) {
            meeting.setDuration(duration);
        }
        String companyId = attributes.getValue("relCompanyId");
        if (companyId != null) {
            meeting.setCompanyId(companyId);
        }
        String companyGroup = attributes.getValue("companyGroup");
        if (companyGroup != null) {
            meeting.setCompanyGroup(companyGroup);
        }
        String actionType = attributes.getValue("actionType");
        if (actionType != null) {
            meeting.setActionType(actionType);
        }
        String status = attributes.getValue("status");
        if (status != null) {
            meeting.setStatus(status);
        }
        String titleLastModDt = attributes.getValue("titleLastModDt");
        if (titleLastModDt != null) {
            meeting.setTitleLastModDt(titleLastModDt);
        }
        String venueLastModDt = attributes.getValue("venueLastModDt");
        if (venueLastModDt != null) {
            meeting.setVenueLastModDt(venueLastModDt);
        }
        String scheduleLastModDt = attributes.getValue("scheduleLastModDt");
        if (scheduleLastModDt != null) {
            meeting.setScheduleLastModDt(scheduleLastModDt);
        }
        String lastUpdated = attributes.getValue("lastUpdated");
        if (lastUpdated != null) {
            meeting.setLastUpdated(lastUpdated);
        }
        String lastFileUpdated = attributes.getValue("lastFileUpdated");
        if (lastFileUpdated != null) {
            meeting.setLastFileUpdated(lastFileUpdated);
        }
        String reviewRoomPurpose = attributes.getValue("reviewRoomPurpose");
        if (reviewRoomPurpose != null) {
            meeting.setReviewRoomPurpose(reviewRoomPurpose);
        }
        String retentionPolicy = attributes.getValue("retentionPolicy");
        if (retentionPolicy != null) {
            meeting.setRetentionPolicy(retentionPolicy);
        }
        String archiveStatus = attributes.getValue("archiveStatus");
        if (archiveStatus != null) {
            meeting.setArchiveStatus(archiveStatus);
        }
        // createDt and publishDt are parsed as longs; retentionEndDt and the other date fields are
        // kept as text.
        Long createDt = parseLong(attributes, "createDt");
        if (createDt != null) {
            meeting.setCreateDt(createDt);
        }
        String retentionEndDt = attributes.getValue("retentionEndDt");
        if (retentionEndDt != null) {
            meeting.setRetentionEndDt(retentionEndDt);
        }
        Long publishDt = parseLong(attributes, "publishDt");
        if (publishDt != null) {
            meeting.setPublishDt(publishDt);
        }
        String durationLastModDt = attributes.getValue("durationLastModDt");
        if (durationLastModDt != null) {
            meeting.setDurationLastModDt(durationLastModDt);
        }
        String minutesLastModDt = attributes.getValue("mnts_mod_dt");
        if (minutesLastModDt != null) {
            meeting.setMinutesLastModDt(minutesLastModDt);
        }
        String remoteMeetingId = attributes.getValue("remoteMeetingId");
        if (remoteMeetingId != null) {
            meeting.setRemoteMeetingId(remoteMeetingId);
        }
        String agendaCoverSheet = attributes.getValue("agendaCoverSheet");
        if (agendaCoverSheet != null) {
            meeting.setAgendaCoverSheet(agendaCoverSheet);
        }
        String companyDisplayType = attributes.getValue("cmpDisp");
        if (companyDisplayType != null) {
            meeting.setCompanyDisplayType(companyDisplayType);
        }
        String voteAuth = attributes.getValue("voteAuth");
        if (voteAuth != null) {
            meeting.setVoteAuth(voteAuth);
        }
        String signAuth = attributes.getValue("signAuth");
        if (signAuth != null) {
            meeting.setSignAuth(signAuth);
        }
        String primLang = attributes.getValue("primLang");
        if (primLang != null) {
            meeting.setPrimLang(primLang);
        }
        // Files and localized details met before any agenda belong to this meeting, so both
        // targets are pointed at it here.
        this.itemContainer = this.meeting;
        this.localizationTarget = this.meeting;
    }

    /**
     * Returns null for a missing or empty attribute and the parsed value otherwise; "25" gives 25,
     * "" gives null and "abc" throws NumberFormatException.
     */
    private Integer parseInteger(Attributes attributes, String name) {
        Integer parsed = null;
        String value = attributes.getValue(name);
        if (value != null && !value.isEmpty()) {
            parsed = Integer.valueOf(value);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("No %s to parse into an integer.", name));
            }
        }
        return parsed;
    }

    /**
     * Returns null for a missing or empty attribute; "TRUE" gives true and "yes" gives false.
     */
    private Boolean parseBoolean(Attributes attributes, String name) {
        Boolean parsed = null;
        String value = attributes.getValue(name);
        if (value != null && !value.isEmpty()) {
            parsed = Boolean.valueOf(value);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("No %s to parse into a boolean.", name));
            }
        }
        return parsed;
    }

    /**
     * Same contract as parseInteger but for long values; "1700000000000" fits, while a value
     * beyond the long range throws NumberFormatException.
     */
    private Long parseLong(Attributes attributes, String name) {
        Long parsed = null;
        String value = attributes.getValue(name);
        if (value != null && !value.isEmpty()) {
            parsed = Long.valueOf(value);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("No %s to parse into a long.", name));
            }
        }
        return parsed;
    }

    /**
     * A new buffer discards text from any earlier element, so only the body of the element being
     * opened is returned by endText.
     */
    private void startText() {
        this.collectingText = true;
        this.textBuffer = new StringBuilder();
    }

    /**
     * Relies on startText having run for the same element; before the first startText the buffer
     * is null.
     */
    private String endText() {
        this.collectingText = false;
        return this.textBuffer.toString();
    }

    /**
     * Starts a new file record; infoClass is set even when absent, which passes null, while the
     * other fields are set only when present.
     */
    private void readFileAttributes(Attributes attributes) {
        this.currentFile = new MeetingFile();

        String itemNo = attributes.getValue("itemNo");
        if (itemNo != null) {
            this.currentFile.setItemNo(itemNo);
        }
        String docId = attributes.getValue("docId");
        if (docId != null) {
            this.currentFile.setDocId(docId);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            this.currentFile.setName(name);
        }
        String size = attributes.getValue("size");
        if (size != null) {
            this.currentFile.setSize(size);
        }
        String objId = attributes.getValue("objId");
        if (objId != null) {
            this.currentFile.setObjId(objId);
        }
        String convertedSize = attributes.getValue("convertedSize");
        if (convertedSize != null) {
            this.currentFile.setConvertedSize(convertedSize);
        }
        String mtgAgendaId = attributes.getValue("mtgAgendaId");
        if (mtgAgendaId != null) {
            this.currentFile.setMtgAgendaId(mtgAgendaId);
        }
        String lastModDt = attributes.getValue("lastModDt");
        if (lastModDt != null) {
            this.currentFile.setLastModDt(lastModDt);
        }
        String pageCount = attributes.getValue("pageCount");
        if (pageCount != null) {
            this.currentFile.setPageCount(pageCount);
        }
        String restricted = attributes.getValue("restricted");
        if (restricted != null) {
            this.currentFile.setRestricted(restricted);
        }
        String readStatus = attributes.getValue("readStatus");
        if (readStatus != null) {
            this.currentFile.setReadStatus(readStatus);
        }
        String readTimestamp = attributes.getValue("readTimestamp");
        if (readTimestamp != null) {
            this.currentFile.setReadTimestamp(readTimestamp);
        }
        this.currentFile.setInfoClass(attributes.getValue("infoClass"));

        // Permission users and the info class note read until "/file" belong to this file.
        this.currentPermissionTarget = this.currentFile;
        this.currentInfoClassTarget = this.currentFile;
    }

    /**
     * Starts a new agenda record; "pp" feeds the purpose, "sep" the separator, and the presenter
     * attributes fill the lead presenter.
     */
    private void readAgendaAttributes(Attributes attributes) {
        this.currentAgenda = new AgendaItem2();

        String itemNo = attributes.getValue("itemNo");
        if (itemNo != null) {
            this.currentAgenda.setItemNo(itemNo);
        }
        String title = attributes.getValue("title");
        if (title != null) {
            this.currentAgenda.setTitle(title);
        }
        String duration = attributes.getValue("duration");
        if (duration != null) {
            this.currentAgenda.setDuration(duration);
        }
        String type = attributes.getValue("type");
        if (type != null) {
            this.currentAgenda.setType(type);
        }
        String displayedItemNo = attributes.getValue("displayedItemNo");
        if (displayedItemNo != null) {
            this.currentAgenda.setDisplayedItemNo(displayedItemNo);
        }
        String indentLevel = attributes.getValue("indentLevel");
        if (indentLevel != null) {
            this.currentAgenda.setIndentLevel(indentLevel);
        }
        String mtgAgendaId = attributes.getValue("mtgAgendaId");
        if (mtgAgendaId != null) {
            this.currentAgenda.setMtgAgendaId(mtgAgendaId);
        }
        String lastModDt = attributes.getValue("lastModDt");
        if (lastModDt != null) {
            this.currentAgenda.setLastModDt(lastModDt);
        }
        String presenterUserId = attributes.getValue("presenterUserId");
        if (presenterUserId != null) {
            this.currentAgenda.setLeadPresenterId(presenterUserId);
        }
        String presenterDisplay = attributes.getValue("presenterDisplay");
        if (presenterDisplay != null) {
            this.currentAgenda.setLeadPresenterDisplay(presenterDisplay);
        }
        String restricted = attributes.getValue("restricted");
        if (restricted != null) {
            this.currentAgenda.setRestricted(restricted);
        }
        String purpose = attributes.getValue("pp");
        if (purpose != null) {
            this.currentAgenda.setPurpose(purpose);
        }
        String separator = attributes.getValue("sep");
        if (separator != null) {
            this.currentAgenda.setSeparator(separator);
        }
        String createDt = attributes.getValue("createDt");
        if (createDt != null) {
            this.currentAgenda.setCreateDt(createDt);
        }
        String url = attributes.getValue("url");
        if (url != null) {
            this.currentAgenda.setUrl(url);
        }
        this.currentAgenda.setInfoClass(attributes.getValue("infoClass"));

        // Every target is pointed at this agenda, so files, users, notes, presenters and localized
        // details inside it attach here until "/agenda" restores the meeting-level targets.
        this.itemContainer = this.currentAgenda;
        this.currentPermissionTarget = this.currentAgenda;
        this.currentInfoClassTarget = this.currentAgenda;
        this.currentAgendaPresenter = this.currentAgenda;
        this.localizationTarget = this.currentAgenda;
    }

    /**
     * Reads both "organiser" and "org" records into currentOrganiser; the caller's flag marks
     * which list the record belongs to.
     */
    private void readOrganiserAttributes(Attributes attributes, boolean temporary) {
        this.currentOrganiser = new Organiser();

        String userId = attributes.getValue("userId");
        if (userId != null) {
            this.currentOrganiser.setUserId(userId);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            this.currentOrganiser.setName(name);
        }
        String post = attributes.getValue("post");
        if (post != null) {
            this.currentOrganiser.setPost(post);
        }
        String loginId = attributes.getValue("loginId");
        if (loginId != null) {
            this.currentOrganiser.setLoginId(loginId);
        }
        String email = attributes.getValue("email");
        if (email != null) {
            this.currentOrganiser.setEmail(email);
        }
        String title = attributes.getValue("title");
        if (title != null) {
            this.currentOrganiser.setTitle(title);
        }
        String itemNo = attributes.getValue("itemNo");
        if (itemNo != null) {
            this.currentOrganiser.setItemNo(itemNo);
        }
        String primary = attributes.getValue("prm");
        if (primary != null) {
            this.currentOrganiser.setPrimary(primary);
        }
        // The flag is stored as text, "Y" for a "tmp_org" entry and "N" for a regular organiser.
        this.currentOrganiser.setTemporary(temporary ? "Y" : "N");
    }

    /**
     * Copies only attributes that are present onto a new participant; endElement adds it to the
     * attendees list.
     */
    private void readAttendeeAttributes(Attributes attributes) {
        this.currentAttendee = new Participant();

        String itemNo = attributes.getValue("itemNo");
        if (itemNo != null) {
            this.currentAttendee.setItemNo(itemNo);
        }
        String userId = attributes.getValue("userId");
        if (userId != null) {
            this.currentAttendee.setUserId(userId);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            this.currentAttendee.setName(name);
        }
        String role = attributes.getValue("role");
        if (role != null) {
            this.currentAttendee.setRole(role);
        }
        String group = attributes.getValue("group");
        if (group != null) {
            this.currentAttendee.setGroup(group);
        }
        String loginId = attributes.getValue("loginId");
        if (loginId != null) {
            this.currentAttendee.setLoginId(loginId);
        }
        String email = attributes.getValue("email");
        if (email != null) {
            this.currentAttendee.setEmail(email);
        }
        String meetingRoleId = attributes.getValue("meetingRoleId");
        if (meetingRoleId != null) {
            this.currentAttendee.setMeetingRoleId(meetingRoleId);
        }
        String reviewStatus = attributes.getValue("reviewStatus");
        if (reviewStatus != null) {
            this.currentAttendee.setReviewStatus(reviewStatus);
        }
        String gst = attributes.getValue("gst");
        if (gst != null) {
            this.currentAttendee.setGst(gst);
        }
        String post = attributes.getValue("post");
        if (post != null) {
            this.currentAttendee.setPost(post);
        }
        String atd = attributes.getValue("atd");
        if (atd != null) {
            this.currentAttendee.setAtd(atd);
        }
    }

    /**
     * Builds one presenter record; endElement passes it to the current agenda, if any.
     */
    private void readPresenterAttributes(Attributes attributes) {
        this.currentPresenter = new PresenterDetails();

        String presenterUserId = attributes.getValue("presenterUserId");
        if (presenterUserId != null) {
            this.currentPresenter.setPresenterUserId(presenterUserId);
        }
        String presenterDisplay = attributes.getValue("presenterDisplay");
        if (presenterDisplay != null) {
            this.currentPresenter.setPresenterDisplay(presenterDisplay);
        }
        String seq = attributes.getValue("seq");
        if (seq != null) {
            this.currentPresenter.setSeq(seq);
        }
    }

    /**
     * Starts a history holding the revisions that follow; only its object id comes from
     * attributes.
     */
    private void readFileHistoryAttributes(Attributes attributes) {
        this.fileHistory = new FileHistory();

        String objId = attributes.getValue("objId");
        if (objId != null) {
            this.fileHistory.setObjId(objId);
        }
    }

    /**
     * One revision of a file; all values are kept as text.
     */
    private void readFileRevisionAttributes(Attributes attributes) {
        this.fileRevision = new FileRevision();

        String docId = attributes.getValue("docId");
        if (docId != null) {
            this.fileRevision.setDocId(docId);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            this.fileRevision.setName(name);
        }
        String version = attributes.getValue("version");
        if (version != null) {
            this.fileRevision.setVersion(version);
        }
        String size = attributes.getValue("size");
        if (size != null) {
            this.fileRevision.setSize(size);
        }
        String convertedSize = attributes.getValue("convertedSize");
        if (convertedSize != null) {
            this.fileRevision.setConvertedSize(convertedSize);
        }
        String timestamp = attributes.getValue("timestamp");
        if (timestamp != null) {
            this.fileRevision.setTimestamp(timestamp);
        }
    }

    /**
     * Starts the schedule container that collects the "day" entries; "ad" feeds the all-day
     * setting.
     */
    private void readScheduleAttributes(Attributes attributes) {
        this.schedule = new ScheduleDataContainer();

        String allDay = attributes.getValue("ad");
        if (allDay != null) {
            this.schedule.setAllDay(allDay);
        }
    }

    /**
     * Unlike parseLong, no empty check is made, so an empty or non-numeric "start" or "end" throws
     * NumberFormatException.
     */
    private void readDayAttributes(Attributes attributes) {
        this.scheduleDay = new ScheduleData();

        String start = attributes.getValue("start");
        if (start != null) {
            this.scheduleDay.setStart(Long.parseLong(start));
        }

        String end = attributes.getValue("end");
        if (end != null) {
            this.scheduleDay.setEnd(Long.parseLong(end));
        }
    }

    /**
     * A resolution is stored as a MeetingFile with a resolution id, added to the same files list
     * as ordinary files.
     */
    private void readResolutionAttributes(Attributes attributes) {
        this.currentFile = new MeetingFile();

        String itemNo = attributes.getValue("itemNo");
        if (itemNo != null) {
            this.currentFile.setItemNo(itemNo);
        }
        String resId = attributes.getValue("resId");
        if (resId != null) {
            this.currentFile.setResId(resId);
        }
        String name = attributes.getValue("name");
        if (name != null) {
            this.currentFile.setName(name);
        }
        String lastModDt = attributes.getValue("lastModDt");
        if (lastModDt != null) {
            this.currentFile.setLastModDt(lastModDt);
        }
        String restricted = attributes.getValue("restricted");
        if (restricted != null) {
            this.currentFile.setRestricted(restricted);
        }
        String createDt = attributes.getValue("createDt");
        if (createDt != null) {
            this.currentFile.setCreateDt(createDt);
        }
        // Every resolution is given a page count of "1" regardless of its attributes.
        this.currentFile.setPageCount("1");
        this.currentFile.setInfoClass(attributes.getValue("infoClass"));

        this.currentPermissionTarget = this.currentFile;
        this.currentInfoClassTarget = this.currentFile;
    }

    /**
     * Each "cmps" element gets a new holder and a new list; the list is placed in the holder only
     * on "/cmps".
     */
    private void readCompanyListAttributes(Attributes attributes) {
        this.companyListHolder = new CompanyConfig();
        this.companies = new ArrayList<CompanyEntry>();

        String prim = attributes.getValue("prim");
        if (prim != null) {
            this.companyListHolder.setPrim(prim);
        }
        String pre = attributes.getValue("pre");
        if (pre != null) {
            this.companyListHolder.setPre(pre);
        }
    }

    /**
     * Starts one company entry; endElement adds it to the list made by "cmps".
     */
    private void readCompanyAttributes(Attributes attributes) {
        this.company = new CompanyEntry();

        String id = attributes.getValue("id");
        if (id != null) {
            this.company.setId(id);
        }
    }

    /**
     * The code attribute is read in upper case, "CODE", matching the "ERROR" element name.
     */
    private void readErrorAttributes(Attributes attributes) {
        this.error = new ErrorResponse();

        String code = attributes.getValue("CODE");
        if (code != null) {
            this.error.setCode(code);
        }
    }

    /**
     * Chooses the record type by which owner is active: a MeetingDetails carrying lang, title,
     * purpose and commentary at meeting level, or a LocalizedText carrying lang and title inside
     * an agenda.
     */
    private void readLocalizedAttributes(Attributes attributes) {
        if (this.localizationTarget == this.meeting) {
            MeetingDetails meetingDetails = new MeetingDetails();
            String lang = attributes.getValue("lang");
            if (lang != null) {
                meetingDetails.setLang(lang);
            }
            String title = attributes.getValue("title");
            if (title != null) {
                meetingDetails.setTitle(title);
            }
            String purpose = attributes.getValue("purpose");
            if (purpose != null) {
                meetingDetails.setPurpose(purpose);
            }
            String commentary = attributes.getValue("commentary");
            if (commentary != null) {
                meetingDetails.setCommentary(commentary);
            }
            this.localizedDetail = meetingDetails;
        } else if (this.localizationTarget == this.currentAgenda) {
            LocalizedText localizedText = new LocalizedText();
            String lang = attributes.getValue("lang");
            if (lang != null) {
                localizedText.setLang(lang);
            }
            String title = attributes.getValue("title");
            if (title != null) {
                localizedText.setTitle(title);
            }
            this.localizedDetail = localizedText;
        }
    }

    /**
     * Null unless the response contained an "ERROR" element.
     */
    public ErrorResponse getError() {
        return this.error;
    }

    /**
     * Returns the same object as getMeetingsInfo.
     */
    public MeetingList getMeetingsInfoData() {
        return this.getMeetingsInfo();
    }

    /**
     * Requires an open meeting, since its id is read and the setting stored on it; the setting is
     * also kept in a field so a following "t" element can set its text.
     */
    public void applyWatermark(Attributes attributes) {
        watermarkSetting = watermarkFactory.parseSetting(attributes, sessionContext, meetingKind, meeting.getMeetingId());
        meeting.setWatermarkSetting(watermarkSetting);
    }

    /**
     * Satisfies ResponseContentHandler by returning the parsed MeetingList, which is null when no
     * "meetings" element was seen.
     */
    @Override
    public Object getContent() {
        return getMeetingsInfoData();
    }
}
