/*
 * Mutable holder for one scheduled meeting, received as strings plus lists of files, agendas,
 * attendees, ad hoc files, organisers and file history. Most string fields start empty;
 * remoteMeetingId, status and every list start as null until set. Besides plain accessors, it
 * derives display values: a readable duration and schedule or host dates parsed in a GMT offset or
 * a named zone. It also holds sync and read-state flags, whose meanings the flag methods encode.
 * The local-time schedule is cached on first request and is not recomputed when the schedule
 * fields change.
 */
package com.tortaro.anywherepad.premeeting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class RemoteMeetingDetails {

	/**
	 * Empty defaults let getters return "" rather than null unless a setter is given null.
	 */
	private String id = "";
	private String title = "";	
	private String schedule = "";
	private String isPrivate = "";
	private String passcode = "";
	private String preparedBy = "";
	private String meetingType = "";
	private String hostName = "";
	private String onlineMeetingId = "";
	private String formattedSchedule = "";
	private String tzLocation = "";
	private String alternativeName = "";
	private String email = "";
	private String isHost = "";
	private String hostDate = "";
	private String venue = "";
	private String privateInd = "";
	private String minVersion = "";
	private String region = "";
	private String timezone = "";
	private String duration = "";
	private String purpose ="";
	private String commentary ="";
	private String companyId = "";
	private String companyGroup = "";
	private String actionType = "";
	private String titleLastModDt = "";
	private String venueLastModDt = "";
	private String scheduleLastModDt = "";
	private String durationLastModDt = ""; 
	private long lastUpdatedDate = 0; 
	/**
	 * No default, so status may be null; isMeetingClosed handles that by calling equals on the
	 * constant.
	 */
	private String remoteMeetingId;
	private String status;
	private int updateFlag = 0; // 0-NONE, 1-FOR UPDATE, 2-FOR DOWNLOAD
	private int readFlag = 2; //  0-unread, 1-read, 2-new
	private String agendaCoverTemplateFilePath = "";
	private String meetingCoverTemplateFilePath = "";
	
	private boolean isMeeting = false;
	
	/**
	 * Status code compared against status by isMeetingClosed.
	 */
	public static String STATUS_UNPUBLISHED = "U";
	public static String STATUS_CLOSED = "C";
	
	/**
	 * All lists stay null until set; hasRestrictedFile and code that reads agendas expect them to
	 * be populated first.
	 */
	private ArrayList<FileDetails> files;
	private ArrayList<AgendaDetails> agendas;
	private ArrayList<AttendeeDetails> attendees;
	private ArrayList<AdhocFileDetails> adhocFiles;
	private ArrayList<OrganiserDetails> organisers;
	private ArrayList<FileHistory> fileHistory;
	
	private String agendaCoverSheet = "";
	
	public ArrayList<AttendeeDetails> getAttendees() {
		return attendees;
	}
	public void setAttendees(ArrayList<AttendeeDetails> attendees) {
		this.attendees = attendees;
	}
	public ArrayList<AgendaDetails> getAgendas() {
		return agendas;
	}
	public void setAgendas(ArrayList<AgendaDetails> agendas) {
		this.agendas = agendas;
	}	
	public ArrayList<FileDetails> getFiles() {
		return files;
	}
	public void setFiles(ArrayList<FileDetails> files) {
		this.files = files;
	}
	public ArrayList<AdhocFileDetails> getAdhocFiles() {
		return adhocFiles;
	}
	public void setAdhocFiles(ArrayList<AdhocFileDetails> adhocFiles) {
		this.adhocFiles = adhocFiles;
	}	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getVenue()
	{
		return venue;
	}
	
	/**
	 * Null or empty venue is shown as "-".
	 */
	public String getVenueString(){
		return StringUtils.isEmpty(venue)? "-": venue;
	}
	
	public void setPrivateInd(String privateInd) {
		this.privateInd = privateInd;
	}
	public String getPrivateInd()
	{
		return privateInd;
	}	
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public String getMinVersion()
	{
		return minVersion;
	}
	public void setMeeting(boolean isMeeting) {
		this.isMeeting = isMeeting;
	}
	public boolean isMeeting()
	{
		return isMeeting;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getRegion()
	{
		return region;
	}
	public String getAgendaCoverSheet() {
		return agendaCoverSheet;
	}
	public void setAgendaCoverSheet(String agendaCoverSheet) {
		this.agendaCoverSheet = agendaCoverSheet;
	}
	public ArrayList<OrganiserDetails> getOrganisers() {
		return organisers;
	}
	public void setOrganisers(ArrayList<OrganiserDetails> organisers) {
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
	 * duration is read as whole minutes; a non-numeric, zero or negative value yields "". Example:
	 * 125 gives 2 hours and 5 minutes, "2 hours and 5 mins"; 60 gives "1 hour"; 1 gives "1 min".
	 */
	public String getFormattedDuration(){
		int durationVal = 0;
		try{
			durationVal = Integer.parseInt(duration);
		}catch(Exception e){}
		String formattedDuration = "";
		if(durationVal > 0){
			int hour = durationVal / 60;
			int min = durationVal % 60;
			if(hour > 0){
				formattedDuration += hour+" hour";
				if(hour != 1){
					formattedDuration += "s";
				}
				if(min > 0){
					formattedDuration += " and ";
				}
			}
			if(min > 0){
				formattedDuration += min+" min";
				if(min > 1){
					formattedDuration += "s";
				}
			}
		}
		return formattedDuration;
	}
	
	public Date getFormattedDateSchedule()
	{
		// With no timezone, schedule is taken as epoch milliseconds; a non-numeric schedule throws
		// NumberFormatException here.
		if(StringUtils.isEmpty(getTimezone()))
			return new Date(Long.parseLong(getSchedule()));
		
		
		// The pattern puts day before month, so "2024-05-03 10:00:00" is read as 5 March.
		java.text.DateFormat gmtFormat = new java.text.SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
		// timezone is an offset appended to "GMT", e.g. "+08:00" gives "GMT+08:00"; TimeZone falls
		// back to GMT for an id it does not recognise.
		TimeZone gmtTime = TimeZone.getTimeZone("GMT"+getTimezone());
		gmtFormat.setTimeZone(gmtTime);		
		
		try {
			return gmtFormat.parse(formattedSchedule);
		} catch (Exception e) {
			// On any parse failure it falls back to schedule as epoch milliseconds, which can
			// itself throw if schedule is not numeric.
			return new Date(Long.parseLong(getSchedule()));
		}
	}
	
	/**
	 * Parses hostDate with the same day-before-month pattern and GMT offset zone; an empty
	 * timezone means plain GMT, and unparsable text gives null.
	 */
	public Date getHostDateAsDate()
	{
		java.text.DateFormat gmtFormat = new java.text.SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
		TimeZone gmtTime = TimeZone.getTimeZone("GMT"+getTimezone());
		gmtFormat.setTimeZone(gmtTime);
		
		try {
			return gmtFormat.parse(hostDate);
		} catch (ParseException e) {
			return null;
		}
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
	 * Lazily filled by getLocalTimezoneSchedule or set directly; once non-null it is never
	 * recomputed.
	 */
	private Date localTimezoneSchedule;
	public Date getLocalTimezoneSchedule()
	{
		if(localTimezoneSchedule == null)
			localTimezoneSchedule = convertDateToLocalTime();
		
		return localTimezoneSchedule;
	}
	
	/**
	 * The schedule text is first parsed in the JVM default zone, falling back to schedule as epoch
	 * milliseconds.
	 */
	private Date convertDateToLocalTime(){		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");				
		Date localDate;
		try {
			localDate = sdf.parse(getFormattedSchedule());
		} catch (Exception e) {
			localDate = new Date(Long.parseLong(getSchedule()));
		}			
		DateTime dt = new DateTime(localDate);
		
		if(!StringUtils.isEmpty(getTzLocation())){
			// withZoneRetainFields keeps the wall-clock fields but places them in tzLocation, so
			// 10:00 becomes 10:00 in that zone and the instant shifts; DateTimeZone.forID throws
			// on an unknown id.
			dt = dt.withZoneRetainFields(DateTimeZone.forID(getTzLocation()));
		}
		
		// The instant is turned into wall-clock fields in the default zone and back into a Date
		// for display in local time.
		return new LocalDateTime(dt.toDateTime(), DateTimeZone.getDefault()).toDate();		
		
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
	public String getDurationLastModDt() {
		return durationLastModDt;
	}
	public void setDurationLastModDt(String durationLastModDt) {
		this.durationLastModDt = durationLastModDt;
	}
	public void setLocalTimezoneSchedule(Date localTimezoneSchedule) {
		this.localTimezoneSchedule = localTimezoneSchedule;
	}
	public long getLastUpdatedDate() {
		return lastUpdatedDate;
	}
	public void setLastUpdatedDate(long lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}
	
	
	public String getRemoteMeetingId() {
		return remoteMeetingId;
	}
	public void setRemoteMeetingId(String remoteMeetingId) {
		this.remoteMeetingId = remoteMeetingId;
	}	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}	
	
	public ArrayList<FileHistory> getFileHistory() {
		return fileHistory;
	}
	public void setFileHistory(ArrayList<FileHistory> fileHistory) {
		this.fileHistory = fileHistory;
	}
	
	/**
	 * Set update flag of remote meeting for syncing
	 * @param updateFlag, 0-NONE, 1-FOR UPDATE, 2-FOR DOWNLOAD
	 */
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	/**
	 * Get if updateFlag is for download
	 */
	public boolean isForDownload(){
		if(updateFlag == 2){
			return true;
		}
		return false;
	}
		
	/**
	 * Get if updateFlag is for update
	 */
	public boolean isForUpdate(){
		if(updateFlag == 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Get update flag
	 * @return updateFlag, 0-NONE, 1-FOR UPDATE, 2-FOR DOWNLOAD
	 */
	public int getUpdateFlag(){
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
	
	/**
	 * Set read flag
	 * @param readFlag, 0-unread, 1-read, 2-new
	 * 
	 */
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	
	/**
	 * Get readflag
	 * @return readFlag, 0-unread, 1-read, 2-new
	 * 
	 */
	public int getReadFlag() {
		return readFlag;
	}
	
	/**
	 * Check if item is new
	 */
	public boolean isNew(){
		if(readFlag == 2){
			return true;
		}
		return false;
	}
	
	/**
	 * Check if item is read
	 */
	public boolean isRead(){
		if(readFlag == 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Check if item is unread
	 */
	public boolean isUnread(){
		if(readFlag == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Mark item as new, set read flag to 2
	 */
	public void markAsNew() {
		setReadFlag(2);
	}
	
	/**
	 * Mark item as read, set read flag to 1
	 */
	public void markAsRead(){
		setReadFlag(1);
	}
	
	/**
	 * Mark item as unread, set read flag to 0
	 */
	public void markAsUnread(){
		setReadFlag(0);
	}

	public boolean isMeetingClosed() {
		// Null-safe: a null or unset status counts as not closed.
		return STATUS_CLOSED.equals(status);
	}
	
	/**
	 * Does meeting have restricted file
	 * @return true if yes
	 */
	public boolean hasRestrictedFile(){
		// Stops at the first restricted file; with no agendas, or agendas without files, it
		// returns false. agendas and each agenda's file list must be non-null.
		for(AgendaDetails agenda: getAgendas()){
			for(FileDetails fileDetail: agenda.getFiles()){
				if(fileDetail.isFileRestricted()){
					return true;
				}
			}
		}
		return false;
	}

	
}
