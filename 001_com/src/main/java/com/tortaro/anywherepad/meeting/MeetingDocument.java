/*
 * Data object that Gson fills from JSON using the keys given in SerializedName, with every value,
 * sizes and flags included, kept as a String. DocumentComparator sorts these objects by filename
 * or meetingDate text, and getMeetingDateTime combines meetingDate with timezone into a
 * ZonedDateTime.
 */
package com.tortaro.anywherepad.meeting;

import com.google.gson.annotations.SerializedName;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Every field is private and reached through plain getters and setters; none of them checks its
 * input.
 */
public class MeetingDocument {

  @SerializedName("doc_id")
  private String docId;

  @SerializedName("obj_id")
  private String objId;

  @SerializedName("file_version")
  private String fileVersion;

  @SerializedName("filename")
  private String filename;

  @SerializedName("filesize")
  private String filesize;

  @SerializedName("meeting")
  private String meeting;

  @SerializedName("meeting_title")
  private String meetingTitle;

  @SerializedName("agenda")
  private String agenda;

  @SerializedName("agenda_title")
  private String agendaTitle;

  @SerializedName("minutes")
  private String minutes;

  /**
   * Raw date-time text; DocumentComparator orders it as text, so that order matches time order
   * only when all entries share one format and offset.
   */
  @SerializedName("meeting_date")
  private String meetingDate;

  /**
   * Zone ID passed to ZoneId.of in getMeetingDateTime, e.g. "Europe/Paris"; null or an unknown ID
   * makes that call throw.
   */
  @SerializedName("timezone")
  private String timezone;

  @SerializedName("current")
  private String current;

  @SerializedName("source")
  private String source;

  public String getDocId() {
    return docId;
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }

  public String getObjId() {
    return objId;
  }

  public void setObjId(String objId) {
    this.objId = objId;
  }

  public String getFileVersion() {
    return fileVersion;
  }

  public void setFileVersion(String fileVersion) {
    this.fileVersion = fileVersion;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getFilesize() {
    return filesize;
  }

  public void setFilesize(String filesize) {
    this.filesize = filesize;
  }

  public String getMeeting() {
    return meeting;
  }

  public void setMeeting(String meeting) {
    this.meeting = meeting;
  }

  public String getMeetingTitle() {
    return meetingTitle;
  }

  public void setMeetingTitle(String meetingTitle) {
    this.meetingTitle = meetingTitle;
  }

  public String getAgenda() {
    return agenda;
  }

  public void setAgenda(String agenda) {
    this.agenda = agenda;
  }

  public String getAgendaTitle() {
    return agendaTitle;
  }

  public void setAgendaTitle(String agendaTitle) {
    this.agendaTitle = agendaTitle;
  }

  public String getMinutes() {
    return minutes;
  }

  public void setMinutes(String minutes) {
    this.minutes = minutes;
  }

  public String getMeetingDate() {
    return meetingDate;
  }

  public void setMeetingDate(String meetingDate) {
    this.meetingDate = meetingDate;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public String getCurrent() {
    return current;
  }

  public void setCurrent(String current) {
    this.current = current;
  }

  public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

  /**
   * Parses meetingDate as ISO date-time text, using timezone as the formatter's override zone, so
   * local date-time text with no offset or zone is read as a time in that zone. Text that is not
   * ISO date-time throws DateTimeParseException.
   */
  public ZonedDateTime getMeetingDateTime() {
    return ZonedDateTime.from(DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of(getTimezone()))
        .parse(getMeetingDate()));
  }
}
