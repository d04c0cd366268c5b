package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting.details.MeetingDetails;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingSchedule;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.config.MinimumVersion;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.dao.tables.MeetingTypeTable;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedDetailsAware;
import com.tortaro.anywherepad.retention.MeetingRetention;
import com.tortaro.anywherepad.retention.RetentionPurger;
import com.tortaro.anywherepad.retention.RetentionRecord;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.MeetingScheduleBuilder;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.ui.dialog.ReminderQueue;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ReadStatusUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSource;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.meetingcalendar.company.UserCompanies;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most String fields default to "" so getters return empty rather than null. status,
 * remoteMeetingId, voteAuth, signAuth and primLang start as null, and archiveStatus starts as "N".
 */
public class RemoteMeetingDetails implements UserCompanies, FilesListSetter, WatermarkSource, Marker, LocalizedDetailsAware<MeetingDetails>, Serializable{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteMeetingDetails.class);
	private static final long serialVersionUID = -7978653781496092945L;
	private String id = "";
	private String title = "";
	private String schedule = "";
	private String isPrivate = "";
	private String passcode = "";
	private String preparedBy = "";
	private String meetingType = "";
	private String meetingTypeCode = "";
	private String venue = "";
	private String mapUrl = "";
	private String formattedSchedule = "";
	private String actionType = "";
	private String status;
	private String timezone = "";
	private String duration = "";
	private String companyId = "";
	private String companyGroup = "";
	private long createDt = 0;
	private String retentionEndDt = "";
	private long publishDt = 0;
	private String tzLocation = "";
	private String alternativeName = "";
	private String email = "";
	private String isHost = "";
	private String hostDate = "";
	private String privateInd = "";
	private String minVersion = "";
	private String region = "";
	private String purpose = "";
	private String commentary = "";
	private long updateTimestamp = 0;
	private String titleLastModDt = "";
	private String venueLastModDt = "";
	private String scheduleLastModDt = "";
	private String minutesLastModDt = "";
	private String durationLastModDt = "";
	private String lastUpdated = "";
	private String lastFileUpdated = "";
	private String remoteMeetingId;
	private String hostName = "";
	private String onlineMeetingId = "";
	private String reviewRoomPurpose = "";
	private String retentionPolicy = "";
	private String archiveStatus = "N";
	private int updateFlag = 2;
	private int readFlag = 2;	
	private String agendaCoverTemplateFilePath = "";
	private String meetingCoverTemplateFilePath = "";
	private boolean meeting = false;
	private String agendaMode = "";
	private long lastOpenedDate;
	private AnnotationVisibility lastAnnotMode = null;
	public static final String STATUS_UNPUBLISHED ="U";
	public static final String STATUS_CLOSED ="C";
	public static final String STATUS_PUBLISHED = "P";
	private FileList filesList;
	private ArrayList<MeetingFile> files = new ArrayList<MeetingFile>();
	private ArrayList<AgendaItem2> agendas = new ArrayList<AgendaItem2>();
	private ArrayList<Participant> attendees = new ArrayList<Participant>();
	private ArrayList<MeetingFileEntry> adhocFiles = new ArrayList<MeetingFileEntry>();
	private ArrayList<Organiser> organisers = new ArrayList<Organiser>();
	private ArrayList<Organiser> tmpOrganisers = new ArrayList<Organiser>();
	private ArrayList<FileHistory> fileHistory = new ArrayList<FileHistory>();
	private CompanyConfig companies;
	private String companyDisplayType = "";
	private MeetingSchedule meetingSchedule;
	private String agendaCoverSheet = "";
	private String voteAuth;
	private String signAuth;
	private WatermarkSettingRecord watermarkSetting;
	private String primLang;
	private LocalizedDetails<MeetingDetails> localizedDetails;
	private static final Comparator<Participant> ATTENDEE_ORDER = new AgendaItemComparator();
	private LocalDateTime localTimezoneSchedule;
	private LocalDateTime localTimezonePublishDate;
	private boolean invalidate;

	/**
	 * userId must not be null. The first attendee with a matching ID is returned, and null if none
	 * matches.
	 */
	public Participant findAttendeeByUserId(String userId) {
		for (int i=0;i<attendees.size();i++) {
			Participant attendee = attendees.get(i);
			if (userId.equals(attendee.getUserId())) {
				return attendee;
			}
		}
		return null;
	}
	
	public ArrayList<Participant> getAttendees() {
		return attendees;
	}
	
	/**
	 * Sorts the caller's list in place before storing it. Entries added later through
	 * getAttendees() are not re-sorted. The list must not be null.
	 */
	public void setAttendees(ArrayList<Participant> attendees) {
		Collections.sort(attendees, ATTENDEE_ORDER);
		this.attendees = attendees;
	}
	
	public AgendaItem2 findAgendaById(String mtgAgendaId) {
		if (agendas != null) {
			for (int i=0;i<agendas.size();i++) {
				AgendaItem2 agendaItem = agendas.get(i);
				if (mtgAgendaId.equals(agendaItem.getMtgAgendaId())) {
					return agendaItem;
				}
			}
		}
		return null;
	}
	
	public ArrayList<AgendaItem2> getAgendas() {
		return agendas;
	}
	
	public void setAgendas(ArrayList<AgendaItem2> agendas) {
		this.agendas = agendas;
	}
	
	public ArrayList<MeetingFile> getFiles() {
		return files;
	}
	
	public void setFiles(ArrayList<MeetingFile> files) {
		this.files = files;
	}
	
	public ArrayList<MeetingFileEntry> getAdhocFiles() {
		return adhocFiles;
	}
	
	public void setAdhocFiles(ArrayList<MeetingFileEntry> adhocFiles) {
		this.adhocFiles = adhocFiles;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Takes the primary-language entry even if its title is empty. The plain title is used only
	 * when there are no localized details or no entry for primLang.
	 */
	public String getPrimaryLanguageTitle() {
		if (localizedDetails != null) {
			MeetingDetails details = localizedDetails.findByNames(primLang);
			if (details != null) {
				return details.getTitle();
			}
		}
		return getTitle();
	}
	
	public String getDisplayedTitle() {
		if (localizedDetails == null) {
			return getTitle();
		}
		// Picks the first localized entry with a non-empty title. If there is none, the plain
		// title is used.
		MeetingDetails details = localizedDetails.findByLocaleFiltered((entry) -> StringUtils.isNotEmpty(entry.getTitle()), primLang);
		return details == null ? getTitle() : details.getTitle();
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSchedule() {
		return schedule;
	}
	
	/**
	 * Returns 0 and logs when the schedule is empty, null or not numeric, so callers cannot tell a
	 * bad schedule from the epoch.
	 */
	public long getScheduleAsLong() {
		try {
			return Long.valueOf(schedule);
		} catch (NumberFormatException ex) {
			LOGGER.info(String.format("Encountered number format exception on meeting schedule. Meeting id: %s, Schedule: %s", getActualOnlineMeetingId(), schedule));
		}
		return 0;
	}
	
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	
	public String getIsPrivate() {
		return isPrivate;
	}
	
	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	public String getPasscode() {
		return passcode;
	}
	
	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}
	
	public String getPreparedBy() {
		return preparedBy;
	}
	
	public void setPreparedBy(String preparedBy) {
		this.preparedBy = preparedBy;
	}
	
	public String getMeetingType() {
		return meetingType;
	}
	
	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}
	
	public String getMeetingTypeCode() {
		return meetingTypeCode;
	}
	
	/**
	 * Returns the localized type name for the stored code. It falls back to the stored type name
	 * when there is no code, the lookup is empty, or the lookup fails.
	 */
	public String getMeetingTypeBasedOnCurrentAppSetting() {
		if (StringUtils.isEmpty(getMeetingTypeCode())) {
			return getMeetingType();
		} else {
			try {
				return StringUtils.defaultIfEmpty(MeetingTypeTable.getLocalizedValue(getMeetingTypeCode()), getMeetingType()); 
			} catch (RuntimeException ex) {
				LOGGER.error(String.format("Failed to retrieve meeting type for meeting %s. Defaulting to stored meeting type.", getActualOnlineMeetingId()), ex);
				return getMeetingType();
			}
		}
	}
	
	public void setMeetingTypeCode(String meetingTypeCode) {
		this.meetingTypeCode = meetingTypeCode;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public String getOnlineMeetingId() {
		return onlineMeetingId;
	}
	
	public void setOnlineMeetingId(String onlineMeetingId) {
		this.onlineMeetingId = onlineMeetingId;
	}
	
	public String getFormattedSchedule() {
		return formattedSchedule;
	}
	
	public void setFormattedSchedule(String formattedSchedule) {
		this.formattedSchedule = formattedSchedule;
	}
	
	public String getTzLocation() {
		return tzLocation;
	}
	
	public void setTzLocation(String tzLocation) {
		this.tzLocation = tzLocation;
	}
	
	public String getAlternativeName() {
		return alternativeName;
	}
	
	public void setAlternativeName(String alternativeName) {
		this.alternativeName = alternativeName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getIsHost() {
		return isHost;
	}
	
	public void setIsHost(String isHost) {
		this.isHost = isHost;
	}
	
	public String getHostDate() {
		return hostDate;
	}
	
	public void setHostDate(String hostDate) {
		this.hostDate = hostDate;
	}
	
	public void setVenue(String venue) {
		this.venue = venue;
	}
	
	public String getVenue() {
		return venue;
	}
	
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
	
	public String getMapUrl() {
		return mapUrl;
	}
	
	public void setPrivateInd(String privateInd) {
		this.privateInd = privateInd;
	}
	
	public String getPrivateInd() {
		return privateInd;
	}
	
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}
	
	/**
	 * Picks the floor version by priority: a customised cover first, then restricted items, then
	 * resolutions, then the default. A stored minVersion replaces the floor only when it is at
	 * least that floor; otherwise the floor is returned.
	 */
	public String getRemoteMeetingMinVersion() {
		String minimumVersion = "";
		if (isCustomisedAgendaCover()) {
			minimumVersion = MinimumVersion.CUSTOMISED_AGENDA_MIN_VERSION.getVersion();
		} else if (hasRestrictedItems()) {
			minimumVersion = MinimumVersion.RESTRICTED_ITEMS_MIN_VERSION.getVersion();
		} else if (hasResolution()) {
			minimumVersion = MinimumVersion.VOTE_ITEMS_MIN_VERSION.getVersion();
		} else {
			minimumVersion = MinimumVersion.DEFAULT_MIN_VERSION.getVersion();
		}
		return !StringUtils.isEmpty(getMinVersion()) && Version.parse(getMinVersion()).isAtLeast(minimumVersion) ? getMinVersion() : minimumVersion;
	}
	
	public void setMeeting(boolean meeting) {
		this.meeting = meeting;
	}
	
	public boolean isMeeting() {
		return this.meeting;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getRegion() {
		return this.region;
	}

	public String getAgendaCoverSheet() {
		return agendaCoverSheet;
	}

	public void setAgendaCoverSheet(String agendaCoverSheet) {
		this.agendaCoverSheet = agendaCoverSheet;
	}
	
	public boolean isCustomisedAgendaCover() {
		final CoverInsertMode mode = CoverInsertMode.fromString(getAgendaCoverSheet());
	    return CoverInsertMode.CUSTOMISED == mode;
	}

	public ArrayList<Organiser> getTmpOrganisers() {
		return tmpOrganisers;
	}

	/**
	 * Marks every passed organiser as temporary ("Y") before storing, which changes the caller's
	 * objects. The list must not be null.
	 */
	public void setTmpOrganisers(ArrayList<Organiser> tmpOrganisers) {
		for (Organiser orgnaiser : tmpOrganisers) {
			orgnaiser.setTemporary("Y");
		}
		this.tmpOrganisers = tmpOrganisers;
	}

	/**
	 * Temporary organisers are included only while the temp-organisers system parameter is
	 * enabled. The returned list is new, so editing it does not change this meeting.
	 */
	public ArrayList<Organiser> getOrganisers() {
		return getAllOrganisers(SysPar.ENABLE_TEMP_ORGANISERS.isEnabled());
	}
	
	/**
	 * Return all organisers and optionally, temporary organisers.
	 */
	public ArrayList<Organiser> getAllOrganisers(boolean includeTempOrg) {
		ArrayList<Organiser> allOrganisers = new ArrayList<Organiser>();
		if (this.organisers != null) {
			allOrganisers.addAll(this.organisers);
		}
		if (includeTempOrg && this.tmpOrganisers != null) {
			allOrganisers.addAll(this.tmpOrganisers);
		}
		return allOrganisers;
	}
	
	public void setOrganisers(ArrayList<Organiser> organisers) {
		this.organisers = organisers;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	/**
	 * Any parse failure, including an empty duration, gives 0 minutes.
	 */
	public int getDurationIntValue() {
		try {
			return Integer.parseInt(getDuration());
		} catch (Exception ex) {
			return 0;
		}
	}

	public String getFormattedDuration() {
		return SwtUiUtils.formatAgendaMinutes(duration);
	}
	
	/**
	 * Without a timezone, the raw epoch schedule is used. With one, the preformatted string is
	 * parsed, falling back to the epoch schedule if that parse fails.
	 */
	public LocalDateTime getFormattedDateSchedule() {
		if (StringUtils.isEmpty(getTimezone())) {
			return getParsedSchedule();
		} else {
			try {
				return DateTimeUtil.parseDateTime(formattedSchedule);
			} catch (Exception ex) {
				return getParsedSchedule();
			}
		}
	}
	
	/**
	 * Review rooms parse the schedule strictly, so a bad value returns null. Other meetings go
	 * through getScheduleAsLong, so a bad value yields the epoch instead.
	 */
	private LocalDateTime getParsedSchedule() {
		try {
			if (isReviewRoom()) {
				return DateTimeUtil.fromEpochMillis(Long.parseLong(getSchedule()));
			} else {
				return DateTimeUtil.fromEpochMillis(getScheduleAsLong());
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public Date getHostDateAsDate() {
		// The pattern puts the day field before the month field. The zone ID is "GMT" followed by
		// the stored timezone, so "+08:00" gives "GMT+08:00" and an empty timezone gives plain
		// GMT. A parse failure returns null.
		DateFormat format = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"+getTimezone()));
		try {
			return format.parse(hostDate);
		} catch (ParseException e){
			return null;
		}
	}
	
	public String getDisplayedPurpose() {
		if (localizedDetails == null) {
			return getPurpose();
		}
		// Unlike the title, the primary-language entry is accepted even when its purpose is empty.
		// An empty primary purpose is therefore shown rather than another language's text.
		MeetingDetails details = localizedDetails.findByLocaleFiltered((entry) -> entry.getLang().equals(primLang) || StringUtils.isNotEmpty(entry.getPurpose()), primLang);
		return details == null ? getPurpose() : details.getPurpose();
	}
	
	public String getPurpose() {
		return purpose;
	}
	
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public String getCommentary() {
		return commentary;
	}
	
	public String getDisplayedCommentary() {
		if (localizedDetails == null) {
			return getCommentary();
		}
		// Same rule as purpose: the primary-language entry wins even with empty commentary.
		MeetingDetails details = localizedDetails.findByLocaleFiltered((entry) -> entry.getLang().equals(primLang) || StringUtils.isNotEmpty(entry.getCommentary()), primLang);
		return details == null ? getCommentary() : details.getCommentary();
	}
	
	public void setCommentary(String commentary) {
		this.commentary = commentary;
	}
	
	public String getCompanyId() {
		return companyId;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyGroup() {
		return companyGroup;
	}

	public void setCompanyGroup(String companyGroup) {
		this.companyGroup = companyGroup;
	}
	
	public String getActionType() {
		return actionType;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Computed on first call and cached. Later schedule or timezone changes are not reflected
	 * until setLocalTimezoneSchedule(null) clears the cache.
	 */
	@Deprecated
	public LocalDateTime getLocalTimezoneSchedule() {
		if (this.localTimezoneSchedule == null) {
			localTimezoneSchedule = this.getFormattedDateSchedule();
		}
		return localTimezoneSchedule;
	}
	
	public String getTitleLastModDt() {
		return titleLastModDt;
	}

	public void setTitleLastModDt(String titleLastModDt) {
		this.titleLastModDt = titleLastModDt;
	}

	public String getVenueLastModDt() {
		return venueLastModDt;
	}

	public void setVenueLastModDt(String venueLastModDt) {
		this.venueLastModDt = venueLastModDt;
	}


	public String getScheduleLastModDt() {
		return scheduleLastModDt;
	}


	public void setScheduleLastModDt(String scheduleLastModDt) {
		this.scheduleLastModDt = scheduleLastModDt;
	}


	public String getMinutesLastModDt() {
		return minutesLastModDt;
	}


	public void setMinutesLastModDt(String minutesLastModDt) {
		this.minutesLastModDt = minutesLastModDt;
	}


	public String getDurationLastModDt() {
		return durationLastModDt;
	}


	public void setDurationLastModDt(String durationLastModDt) {
		this.durationLastModDt = durationLastModDt;
	}

	public void setLocalTimezoneSchedule(LocalDateTime localTimezoneSchedule) {
		this.localTimezoneSchedule = localTimezoneSchedule;
	}

	public String getRemoteMeetingId() {
		return remoteMeetingId;
	}

	public void setRemoteMeetingId(String remoteMeetingId) {
		this.remoteMeetingId = remoteMeetingId;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getLastFileUpdated() {
		return lastFileUpdated;
	}

	public void setLastFileUpdated(String lastFileUpdated) {
		this.lastFileUpdated = lastFileUpdated;
	}

	public String getReviewRoomPurpose() {
		return reviewRoomPurpose;
	}

	public void setReviewRoomPurpose(String reviewRoomPurpose) {
		this.reviewRoomPurpose = reviewRoomPurpose;
	}

	public String getRetentionPolicy() {
		return retentionPolicy;
	}

	public void setRetentionPolicy(String retentionPolicy) {
		this.retentionPolicy = retentionPolicy;
	}

	public String getArchiveStatus() {
		return archiveStatus;
	}

	public void setArchiveStatus(String archiveStatus) {
		this.archiveStatus = archiveStatus;
	}

	public long getCreateDt() {
		return createDt;
	}

	public void setCreateDt(long createDt) {
		this.createDt = createDt;
	}
	
	public String getRetentionEndDt() {
		return retentionEndDt;
	}

	public void setRetentionEndDt(String retentionEndDt) {
		this.retentionEndDt = retentionEndDt;
	}

	public long getPublishDt() {
		return publishDt;
	}

	/**
	 * Review rooms always get MeetingSchedule.EMPTY, which is never cached. Otherwise the schedule
	 * is built once from the schedule and duration (in minutes) and cached. Later changes to
	 * either field do not affect it unless setScheduleListData replaces it.
	 */
	public MeetingSchedule getMeetingSchedule() {
		if (isReviewRoom()) {
			return MeetingSchedule.EMPTY;
		} else if (meetingSchedule == null) {
			TimeInterval timeInterval = new TimeInterval(getScheduleAsLong(), getDurationIntValue(), ChronoUnit.MINUTES);
			this.meetingSchedule = new MeetingSchedule(false, timeInterval);
		}
		return meetingSchedule;
	}
	
	/**
	 * Returns null for review rooms, not an empty set. The TreeSet orders occurrences by
	 * MeetingOccurrence's ordering and keeps only one of any occurrences that compare as equal.
	 */
	public SortedSet<MeetingOccurrence> getMeetingSessions() {
		if (isReviewRoom()) {
			return null;
		} else {
			Set<MeetingOccurrence> output = new LinkedHashSet<MeetingOccurrence>();
			for (TimeInterval period : getMeetingSchedule().getIntervals()) {
				output.add(new MeetingOccurrence(this, period));
			}
			return new TreeSet<MeetingOccurrence>(output);
		}
	}
	
	/**
	 * A null or empty container keeps the current schedule. The zone is set only when
	 * computeSpan() returns true, and tzLocation takes precedence over timezone.
	 */
	public void setScheduleListData(ScheduleDataContainer scheduleDataContainer) {
		if (scheduleDataContainer == null || scheduleDataContainer.getScheduleDataList().isEmpty()) {
			return;
		} else {
			this.meetingSchedule = new MeetingSchedule(scheduleDataContainer);
			if (this.meetingSchedule.computeSpan()) {
				this.meetingSchedule.setZone(StringUtils.defaultIfEmpty(getTzLocation(), getTimezone()));
			}
		}
	}
	
	/**
	 * Cached on first call; setPublishDt does not clear it. A publishDt of 0 yields the epoch.
	 */
	public LocalDateTime getLocalTimezonePublishDate() {
		if (localTimezonePublishDate == null) {
			localTimezonePublishDate = computePublishDate();
		}
		return localTimezonePublishDate;
	}
	
	private LocalDateTime computePublishDate() {
		return DateTimeUtil.toLocalDateTime(Instant.ofEpochMilli(getPublishDt()));
	}
	
	public void setPublishDt(long publishDt) {
		this.publishDt = publishDt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public FileList getFilesList() {
		return filesList;
	}
	
	/**
	 * Agenda files are checked first, then the file list. A null agendas field or a null file list
	 * counts as having none.
	 */
	public boolean hasResolution() {
		if (agendas != null) {
			for (AgendaItem2 agenda : agendas) {
				if (agenda.getFiles() != null) {
					for (MeetingFile file : agenda.getFiles()) {
						if (file.isResolution()) {
						  return true;	
						}
					}
				}
			}
		}
		return getFilesList() != null && getFilesList().containsResolution();
	}
	
	public boolean hasFiles() {
		if (agendas != null) {
			for (AgendaItem2 agenda : agendas) {
				ArrayList<MeetingFile> files = agenda.getFiles();
				if (files != null && !files.isEmpty()) {
				  return true;	
				}
			}
		}
		return getFilesList() != null && getFilesList().hasFiles();
	}
	
	/**
	 * A non-null list also replaces files with its contents. A null list clears filesList but
	 * leaves files unchanged.
	 */
	@Override
	public void setFilesList(FileList filesList) {
		if (filesList != null) {
			setFiles(filesList.getFiles());
		}
		this.filesList = filesList;
	}
	
	public ArrayList<FileHistory> getFileHistory() {
		return fileHistory;
	}

	public void setFileHistory(ArrayList<FileHistory> fileHistory) {
		this.fileHistory = fileHistory;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	
	/**
	 * updateFlag values: 2 means download (the default), 1 update, 4 delete. Any other value makes
	 * all three checks false.
	 */
	public boolean isForDownload() {
		return this.updateFlag == 2;
	}
	
	public boolean isForUpdate() {
		return this.updateFlag == 1;
	}
	
	public boolean isForDelete() {
		return this.updateFlag == 4;
	}
	
	public int getUpdateFlag() {
		return updateFlag;
	}
	
	public String getAgendaCoverTemplateFilePath() {
		return agendaCoverTemplateFilePath;
	}

	public void setAgendaCoverTemplateFilePath(String agendaCoverTemplateFilePath) {
		this.agendaCoverTemplateFilePath = agendaCoverTemplateFilePath;
	}
	
	public String getMeetingCoverTemplateFilePath() {
		return meetingCoverTemplateFilePath;
	}

	public void setMeetingCoverTemplateFilePath(String meetingCoverTemplateFilePath) {
		this.meetingCoverTemplateFilePath = meetingCoverTemplateFilePath;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	
	public int getReadFlag() {
		return readFlag;
	}
	
	/**
	 * readFlag values: 2 means new (the default), 1 read, 0 unread.
	 */
	public boolean isNew() {
		return this.readFlag == 2;
	}
	
	public boolean isRead() {
		return this.readFlag == 1;
	}
	
	/**
	 * A meeting marked for update counts as unread even when readFlag is 1.
	 */
	public boolean isEventUnread() {
		return isUnread() || isNew() || isForUpdate();
	}
	
	public boolean isUnread() {
		return this.readFlag == 0;
	}
	
	public void markAsNew() {
		this.setReadFlag(2);
	}
	
	public void markAsRead() {
		this.setReadFlag(1);
	}
	
	public void markAsUnread() {
		this.setReadFlag(0);
	}
	
	/**
	 * Status C always means closed. Closing by time applies only to meetings that are not review
	 * rooms, and only while the portal closed-meeting feature is unavailable. In every other case
	 * the result is false.
	 */
	public boolean isMeetingClosed() {
		if (RemoteMeetingDetails.STATUS_CLOSED.equals(status)) {
			return true;
		} else if (!isReviewRoom() && !FeatureFlag.PORTAL_WITH_CLOSED_MEETING_HANDLING.isAvailable()) {
			final long startOfMeeting = getMeetingSchedule().getStart().toEpochMilli();
			final long expiryMinutes = AppContext.getMeetingExpiry();
			// diffMills is expiryMinutes times 3,600,000. A configured value of 2 therefore closes
			// the meeting 7,200,000 ms (two hours) after its start.
			final long diffMills = expiryMinutes * 60 * 60 * 1000;
			boolean isAfterExpiryDt = false;
			// An expiry setting of zero, or a start at or before the epoch, leaves the meeting
			// open.
			if (expiryMinutes != 0 && startOfMeeting > 0) {
				isAfterExpiryDt = (startOfMeeting + diffMills) <= System.currentTimeMillis();
			}
			// Unpublished meetings are never closed by time, only by status C.
			return !STATUS_UNPUBLISHED.equals(status) && isAfterExpiryDt;
		} else {
			return false;
		}
	}
	
	/**
	 * Decided by publishDt alone, independently of status.
	 */
	public boolean isPublished() {
		return getPublishDt() != 0;
	}
	
	public boolean hasRestrictedItems() {
		for (AgendaItem2 agendaItem : getAgendas()) {
			if (agendaItem.isAgendaRestricted()) {
				return true;
			} else {
				ArrayList<MeetingFile> files = agendaItem.getFiles();
				for (MeetingFile file : files) {
					if (file.isFileRestricted()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public String getAgendaMode() {
		return agendaMode;
	}
	
	/**
	 * Where the meeting's agenda comes from: its agenda mode (smart or uploaded agenda).
	 */
	public String getAgendaSource() {
		return getAgendaMode();
	}

	public void setAgendaMode(String agendaMode) {
		this.agendaMode = agendaMode;
	}
	
	public boolean hasSchedule() {
		return !StringUtils.isEmpty(getSchedule());
	}
	
	/**
	 * Compares now against the schedule read as epoch millis. An empty or non-numeric schedule
	 * throws NumberFormatException, so check hasSchedule first.
	 */
	public boolean isOverdue() {
		Date currentDate = new Date();
		return currentDate.getTime() > Long.valueOf(getSchedule());
	}
	
	public boolean isReviewRoom() {
		return StringUtils.isNotEmpty(getReviewRoomPurpose());
	}
	
	public void setLastOpenedDate(long lastOpenedDate) {
		this.lastOpenedDate = lastOpenedDate;
	}
	
	public long getLastOpenedDate() {
		return this.lastOpenedDate;
	}
	
	public void setInvalidate(boolean invalidate) {
		this.invalidate = invalidate;
	}
	
	public boolean isInvalidate() {
		return invalidate;
	}
	
	/**
	 * Prefers the online meeting ID, falling back to the local id when it is empty; getMeetingId
	 * returns the same value.
	 */
	public String getActualOnlineMeetingId() {
		return StringUtils.defaultIfEmpty(getOnlineMeetingId(), getId());
	}
	
	public boolean isPastRetention() {
		return checkRetention(true);
	}
	
	/**
	 * Ignore ownership check and determine if the meeting has already passed its retention date.
	 * 
	 * @return true if the meeting has already passed its retention date. False, otherwise.
	 */
	public boolean isPastRetentionIgnoreOwnership() {
		return MeetingRetention.purgeIfDue(getActualOnlineMeetingId(), true);
	}
	
	/**
	 * With checkOwnership true, the decision is delegated by meeting ID. With false, it is decided
	 * from this object's policy, end date and whether the login user is an organiser.
	 */
	public boolean checkRetention(boolean checkOwnership) {
		if (checkOwnership) {
			return MeetingRetention.isRetentionDue(getActualOnlineMeetingId());
		} else {
			return RetentionPurger.isPastRetention(getRetentionDetails());
		}
	}
	
	public boolean isDisposedAllAnnots() {
		return MeetingRetention.isRetentionPassed(getActualOnlineMeetingId());
	}
	
	/**
	 * Returns a String representation of this meeting.
	 * The String representation only includes the id, title, remoteMeetingId, onlineMeetingId and watermarkSetting fields
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("RemoteMeetingDetails [id=");
		builder.append(id);
		builder.append(", title=");
		builder.append(title);
		builder.append(", remoteMeetingId=");
		builder.append(remoteMeetingId);
		builder.append(", onlineMeetingId=");
		builder.append(onlineMeetingId);
		builder.append(", watermarkSetting=");
		builder.append(watermarkSetting);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Covers only agenda files, in agenda order. Ad hoc files and cover entries are not included.
	 */
	public List<String> getDocIds() {
		List<String> docIds = new ArrayList<String>();
		for (AgendaItem2 agenda : getAgendas()) {
			for (MeetingFile file : agenda.getFiles()) {
				docIds.add(file.getDocId());
			}
		}
		return docIds;
	}
	
	/**
	 * Calling this can build and cache the meeting schedule as a side effect.
	 */
	public boolean isAllDay() {
		return !isReviewRoom() && getMeetingSchedule().computeSpan();
	}
	
	/**
	 * The docIds list is passed in as dialog. Ad hoc files are added before agenda items, so their
	 * sections precede agenda sections.
	 */
	public com.tortaro.anywherepad.ui.agenda.MeetingSchedule buildAgendaView(FileSource fileSource, List<String> dialog, List<ExportOptions> options) {
		final MeetingScheduleBuilder builder = new MeetingScheduleBuilder()
				.withName(getDisplayedTitle())
				.withHostName(getHostName())
				.withMeetingClosed(isMeetingClosed())
				.withVenue(getVenue())
				.withOrganisers(getOrganisers())
				.withAttendees(getAttendees())
				.withTimezone(getTimezone())
				.withPurpose(getDisplayedPurpose())
				.withCommentary(getDisplayedCommentary())
				.withAgendaCoverSheet(getAgendaCoverSheet())
				.withMeetingCoverTemplatePath(getMeetingCoverTemplateFilePath())
				.withAgendaCoverTemplatePath(getAgendaCoverTemplateFilePath())
				.withMeetingType(getMeetingTypeBasedOnCurrentAppSetting())
				.withDuration(getFormattedDuration())
				.withSchedule(getMeetingSchedule())
				.withReviewRoomPurpose(getReviewRoomPurpose())
				.withId(getId())
				.withOnlineMeetingId(getOnlineMeetingId())
				.withStatus(getStatus())
				.withAgendaMode(getAgendaMode())
				.withClosed(hasResolution())
				.withPrimaryLanguageTitle(getPrimaryLanguageTitle())
				;
		addPrintFlags(builder, fileSource);
		addCompanyToAgendaBuilder(builder);
		addAttendeeToAgendaBuilder(builder);
		addAdhocFilesToAgendaBuilder(builder);
		addAgendaItemsToBuilder(builder, dialog, options);
		return builder.build();
	}
	
	/**
	 * The include-agenda-page flag is set only for library and local or shared sources. Other
	 * sources, including null, leave the builder's default.
	 */
	private void addPrintFlags(final MeetingScheduleBuilder builder, final FileSource fileSource) {
		if (fileSource != null && (fileSource.isLibrary() || fileSource.isLocalOrShared())) {
			builder.withEnabled(AppContext.isInclAgendaPage());
		}
	}
	
	private void addCompanyToAgendaBuilder(MeetingScheduleBuilder builder) {
		builder.withCompany(RecipientGroup.resolve(companies, companyId));
		builder.withCompanyDisplayType(ScopeLevel.fromCode(companyDisplayType, isReviewRoom()));
		// The finalized flag is set only when company config exists.
		if (companies != null) {
			builder.withFinalized(YesNoUtils.isYes(companies.getPre()));
		}
	}
	
	private void addAttendeeToAgendaBuilder(MeetingScheduleBuilder builder) {
		if (attendees == null) {
			return;
		} else {
			// The login user is matched by user ID, or by session key against email or login ID,
			// all case-insensitively. Only the first matching attendee sets the room. With no
			// login user, the user ID is compared as "".
			String aliasLower = AppContext.getSessionKey();
			final User user = AppContext.getLoginUser();
			String userId = user != null ? user.getUserId() : ""; 
			for (Participant attendee : attendees) {
				if (userId.equalsIgnoreCase(attendee.getUserId()) || aliasLower.equalsIgnoreCase(attendee.getEmail()) || aliasLower.equalsIgnoreCase(attendee.getLoginId())) {
					builder.withMeetingRoleId(attendee.getMeetingRoleId());
					return;
				}
			}
		}
	}
	
	/**
	 * Each ad hoc file becomes its own section, added before any agenda section. seq must be an
	 * integer string or the view build fails; it is used as both index and item number. These
	 * files add nothing to docIds or options.
	 */
	private void addAdhocFilesToAgendaBuilder(MeetingScheduleBuilder builder) {
		if (adhocFiles == null) {
			return;
		} else {
			for (MeetingFileEntry adhocFile : adhocFiles) {
				final AgendaSection section = new AgendaSection();
				section.setIndex(Integer.parseInt(adhocFile.getSeq()));
				section.setTitle(adhocFile.getFilename());
				section.addItem(null, adhocFile.getFilename(), adhocFile.getSeq(), "");
				builder.addItem(section);
			}
		}
	}
	
	public String getMeetingId() {
		return StringUtils.defaultIfEmpty(getOnlineMeetingId(), getId());
	}
	
	/**
	 * Sorts the agendas field in place, so getAgendas() returns the sorted order after a view has
	 * been built. For every section, each docIds entry is added together with one options entry.
	 * This keeps the two lists index-aligned for the caller.
	 */
	private void addAgendaItemsToBuilder(final MeetingScheduleBuilder builder, final List<String> docIds, final List<ExportOptions> options) {		
		Collections.sort(agendas);
		int agendaCounter = 0;

		ReminderQueue dialog = new ReminderQueue();
		dialog.setItems(getMeetingSchedule().getIntervals());
		
		// Action items are loaded once for the whole meeting and then handed out to sections by
		// heading.
		final List<AgendaItem> actions = ActionItemTable.queryAgendaItems(getMeetingId());
		for (AgendaItem2 agenda : agendas) {
			boolean showMinutes = agenda.isVisibleTo(this, getOrganisers());
			AgendaSection section = agenda.toUiItem(showMinutes, dialog, primLang);
			// Add relevant action items to agenda item.
			final List<AgendaItem> addedActions = new ArrayList<AgendaItem>();
			// An action goes to the first section whose heading matches. It is then removed from
			// the pool, so a later section with the same heading never gets it. Actions whose
			// heading matches no section are not added anywhere.
			for (AgendaItem action : actions) {
				if (section.getHeading().equals(action.getAgendaId())) {
					section.addAction(action);
					addedActions.add(action);
				}
			}
			// Action items of a section are listed in the order they were noted.
			section.getActions().sort(Comparator.comparing(AgendaItem::getAnnotDt, Comparator.nullsLast(Comparator.naturalOrder())));
			actions.removeAll(addedActions);
			builder.addItem(section);
			// The counter is incremented before use, so the first agenda's cover key is "COVER" +
			// id + hyphen token + "1".
			agendaCounter++;
			
			CoverInsertMode coverSheetMode = CoverInsertMode.fromString(getAgendaCoverSheet());
			// INSERT_COVER_ALL adds a cover to every agenda item. INSERT_COVER_WO adds one only to
			// items with no files.
			boolean processFlag = coverSheetMode == CoverInsertMode.INSERT_COVER_ALL ||
					(coverSheetMode == CoverInsertMode.INSERT_COVER_WO && agenda.getFiles().isEmpty());
			
			// In CUSTOMISED mode, a cover is added only to agenda items whose separator is "Y".
			boolean cacheFlag = coverSheetMode == CoverInsertMode.CUSTOMISED
					&& "Y".equals(agenda.getSeparator());
						
			if (processFlag || cacheFlag) {
				String dockey = "COVER" + getId() + AppConstants.HYPHEN_TOKEN + agendaCounter;
				ExportOptions printOptions = AgendaRenderer.createDefaultDocument();
				printOptions.setColorScheme(section.getStyle());
				printOptions.setComment(section.getExtraNotes());
				
				options.add(printOptions);
				docIds.add(dockey);
				section.addItem(dockey, agenda.getLocalizedTitle(primLang) + ".pdf", "", !showMinutes, null, "");
			}
			
			// Past retention drops only the agenda's files; the section and any cover entry are
			// still added. isPastRetention is evaluated again for each agenda item.
			if (isPastRetention()) {
				LOGGER.info("Meeting is past retention. Ignoring agenda files.");
			} else {
				agenda.getFiles().forEach((file) -> addAgendaFileToBuilder(section, file, showMinutes, docIds, options));
			}	
		}
	}
	
	/**
	 * An unparsable minVersion is logged and treated as not requiring restricted organisers.
	 */
	public boolean requiresRestrictedOrganisers() {
		 try {
			 return Version.parse(getMinVersion()).isAtLeast(AppConstants.VERSION_5_6_300000);
		} catch (IllegalArgumentException ex) {
			LOGGER.warn(("Unable to determine if meeting version requires organisers to be restricted."), ex);
			return false;
		}
	}
	
	/**
	 * Adds one docId and one ExportOptions entry per file, in that order, to keep the two lists
	 * aligned.
	 */
	private void addAgendaFileToBuilder(AgendaSection section, MeetingFile file, boolean showMinutes, List<String> docIds, List<ExportOptions> options) {
		FileHistory fileHistory = null;
		ExportOptions printOptions = new ExportOptions();
		printOptions.setColorScheme(file.getInfoClassAsObject());
		printOptions.setComment(file.getInfoClassNote());
		// A resolution stays visible whenever its agenda item is visible, even if the file's own
		// visibility check fails. A hidden agenda item hides all of its files.
		showMinutes = showMinutes && (file.isVisibleTo(this, getOrganisers()) || file.isResolution());
		String docId;
		
		if (showMinutes) {
			if(!file.isResolution()) {
				// Visible ordinary files point at the local server copy and keep their own docId.
				printOptions.setFile(new File(AppFiles.getServerDir(file.getDocId()), file.getDocId()));
				printOptions.setTitle(file.getName());
				docId = file.getDocId();
			} else {
				printOptions = AgendaRenderer.fromFileInfo(file);
				printOptions.setColorScheme(section.getStyle());
				printOptions.setStartPage(960);
				printOptions.setEndPage(680);
				// Visible resolutions are keyed by resId, as "RESOLUTION" + hyphen token + resId,
				// not by docId.
				docId = "RESOLUTION" + AppConstants.HYPHEN_TOKEN + file.getResId();
			}
			// File history is attached only to visible files. Restricted entries always get null.
			fileHistory = findFileHistoryByObjId(file.getObjId());
		} else {
			// Hidden files use a "RESTRICTED" + hyphen token prefix, so their docIds never equal
			// the docId of the visible form.
			printOptions = AgendaRenderer.fromFileInfo(file);
			if (file.isResolution()) {
				docId = "RESTRICTED" + AppConstants.HYPHEN_TOKEN + "RESOLUTION" + AppConstants.HYPHEN_TOKEN + file.getResId();
			} else {
				docId = "RESTRICTED" + AppConstants.HYPHEN_TOKEN + file.getDocId();
			}
		}
		docIds.add(docId);
		ReadStatus status = ReadStatus.READ;
		
		// Resolutions always count as read. Only other files are looked up, under the review-room
		// or meeting entity type.
		if (!file.isResolution()) {
			// An item without a read status counts as unread
			status = ReadStatusUtils.getReadStatus(isReviewRoom() ? EntityType.REVIEW_ROOM : EntityType.MEETING, getMeetingId(), docId);
		}
		
		String unread = YesNoUtils.toYesNo(status == null || status.isUnread());
		List signatures = DigitalSignatureTable.getDocumentSigners(docId);
		section.addItem(docId, file.getName(), file.getItemNo(), !showMinutes, fileHistory, file.getResId(), unread, signatures);
		options.add(printOptions);
	}
	
	private FileHistory findFileHistoryByObjId(String objId) {
		if (fileHistory != null) {
			for (FileHistory file : fileHistory) {
				if (StringUtils.equals(file.getObjId(), objId)) {
					return file;
				}
			}
		}
		return null;
	}
	
	private RetentionRecord getRetentionDetails() {
		return new RetentionRecord(id, retentionPolicy, retentionEndDt, isLoginUserOrganiser());
	}
	
	/**
	 * Checks only the permanent organisers, never the temporary ones. It returns false when nobody
	 * is logged in.
	 */
	private boolean isLoginUserOrganiser() {
		User user = AppContext.getLoginUser();
		if (user == null) {
			return false;
		}
		
		String userId = user.getUserId();
		for (Organiser organiser : organisers) {
			if (StringUtils.equals(userId, organiser.getUserId())) {
				return true;
			}
		}
		return false;
	}
	
	public void setLastAnnotMode(AnnotationVisibility lastAnnotMode) {
		this.lastAnnotMode = lastAnnotMode;
	}
	
	public AnnotationVisibility getLastAnnotMode() {
		return lastAnnotMode;
	}
	
	/**
	 * Falls back to the meeting's own companyId when the company config is missing or empty.
	 */
	@Override
	public String getPrimaryCompanyId() {
		return companies == null || companies.isEmpty() ? companyId : companies.getPrim();
	}

	public CompanyConfig getCompanies() {
		return companies;
	}

	public void setCompanies(CompanyConfig companies) {
		this.companies = companies;
	}

	public String getCompanyDisplayType() {
		return companyDisplayType;
	}

	public void setCompanyDisplayType(String companyDisplayType) {
		this.companyDisplayType = companyDisplayType;
	}

	/**
	 * Returns an empty list rather than null when there is no company config.
	 */
	@Override
	public List<String> getCompanyIds() {
		if (companies == null) {
			return Collections.emptyList();
		} else {
			return companies.getCompanyList().stream().map(CompanyEntry::getId).collect(Collectors.toList());
		}
	}
	
	public boolean isCompanyPrecomputed() {
		if (companies == null) {
			return false;
		} else {
			return YesNoUtils.isYes(companies.getPre());
		}
	}

	public String getVoteAuth() {
		return voteAuth;
	}

	public void setVoteAuth(String voteAuth) {
		this.voteAuth = voteAuth;
	}

	public String getSignAuth() {
		return signAuth;
	}

	public void setSignAuth(String signAuth) {
		this.signAuth = signAuth;
	}

	public String getPrimLang() {
		return primLang;
	}

	public void setPrimLang(String primLang) {
		this.primLang = primLang;
	}

	public LocalizedDetails<MeetingDetails> getLocalizedDetails() {
		return localizedDetails;
	}

	@Override
	public void setLocalizedDetails(LocalizedDetails<MeetingDetails> localizedDetails) {
		this.localizedDetails = localizedDetails;
	}

	@Override
	public WatermarkSettingRecord getWatermarkSetting() {
		return watermarkSetting;
	}

	public void setWatermarkSetting(WatermarkSettingRecord watermarkSetting) {
		this.watermarkSetting = watermarkSetting;
	}
}
