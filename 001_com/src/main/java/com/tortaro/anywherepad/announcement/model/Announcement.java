/*
 * Holds one announcement, either parsed from XML through Simple XML annotations or built from a
 * database row, plus client-side read state. Its status comes from comparing readDt with
 * publishDt: a null readDt means new, and a readDt earlier than publishDt means updated. Ordering
 * compares publish dates, with null treated as 0. Company membership is exposed through
 * UserCompanies as at most one id.
 */
package com.tortaro.anywherepad.announcement.model;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.meetingcalendar.company.UserCompanies;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "announcement", strict = false)
public class Announcement implements UserCompanies, Serializable, Comparable {

  private static final long serialVersionUID = -9099620349051995890L;

  /**
   * Every XML attribute and element is optional, and a missing one leaves the field null.
   */
  @Attribute(name = "id", required = false)
  private String id;
  @Attribute(name = "publishDt", required = false)
  private Long publishDt;
  @Attribute(name = "action", required = false)
  private String action;
  @Attribute(name = "companyId", required = false)
  private String companyId; // can be empty

  @Element(name = "subject", required = false)
  private String subject;
  @Element(name = "message", required = false)
  private String message;
  @ElementList(name = "files", required = false)
  private List<AnnouncementFile> files;
  
  // This attribute is not part of XML.
  // For client application, this shows if the message is read(true) or not(false)
  private boolean read = true;
  private Long readDt = null; // the date when the message is read
  
  private boolean active = true;
  
  /**
   * Builds the announcement from the row's columns only. Files are added afterwards through
   * loadFile, and action stays null.
   */
  public Announcement(com.tortaro.anywherepad.dao.tables.Announcement record) {
    loadFromRecord(record);
  }
  
  public Announcement() {
    
  }
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * A null publish date is replaced by 0 in the field itself, so the field is never null after the
   * first call.
   */
  public Long getPublishDt() {
    if (publishDt == null) {
      publishDt = 0l;
    }
    return publishDt;
  }

  public void setPublishDt(Long publishDt) {
    this.publishDt = publishDt;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getCompanyId() {
    return companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * The list is created lazily and returned live, so callers that add to it change this
   * announcement.
   */
  public List<AnnouncementFile> getFiles() {
    if (files == null) {
      files = new ArrayList<AnnouncementFile>();
    }
    return files;
  }

  public void setFiles(List<AnnouncementFile> files) {
    this.files = files;
  }
  
  /**
   * A null publish date on either side compares as 0.
   */
  public int compareByPublishDt(Announcement another) {
    return (new Long(getPublishDt())).compareTo(new Long(another.getPublishDt()));
  }
  
  public void loadFile(com.tortaro.anywherepad.dao.tables.AnnouncementFile record) {
    AnnouncementFile file = new AnnouncementFile();
    file.setDocId(record.getStringValue("DOC_ID"));
    file.setName(record.getStringValue("FILENAME"));
    
    file.setSeq(record.getInteger("SEQ"));
    file.setSize(record.getInteger("FILESIZE"));
    file.setConvertedSize(record.getInteger("CONVERTED_FILESIZE"));
    
    addFile(file);
  }
  
  public void loadFromRecord(com.tortaro.anywherepad.dao.tables.Announcement record) {
    
    setId(record.getStringValue("ANNOUNCEMENT_ID"));
    setSubject(record.getStringValue("SUBJECT"));
    setMessage(record.getStringValue("MESSAGE"));
    // A null READ_DT makes the announcement count as new.
    setReadDt(record.getLong("READ_DT"));
    setPublishDt(record.getLong("PUBLISH_DT"));
    setCompanyId(record.getStringValue("COMPANY_ID"));
  }
  
  private void addFile(AnnouncementFile file) {
    getFiles().add(file);
  }

  public boolean isActive() {
    return active;
  }
  
  
  public void setActive(boolean active) {
    this.active = active;
  }

  public Long getReadDt() {
    return readDt;
  }

  public void setReadDt(Long readDt) {
    this.readDt = readDt;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  public boolean isNew() {
    return readDt == null;
  }
  
  /**
   * With readDt 100 and publishDt 200 this is true. With readDt 200 it is false. A null publish
   * date counts as 0.
   */
  public boolean isUpdated() { 
    return readDt != null && readDt < getPublishDt(); 
  }
  
  /**
   * New takes precedence over updated. A null return means no tag is shown.
   */
  public String getTag() {
    if (isNew()) {
      return UiText.ANNOUNCEMENT_TAG_NEW.getText();
    } else if (isUpdated()) {
      return UiText.ANNOUNCEMENT_TAG_UPDATED.getText();
    } else {
      return null;
    }
  }

  @Override
  public String getPrimaryCompanyId() {
    return getCompanyId();
  }

  @Override
  public List<String> getCompanyIds() {
    // A blank id such as " " gives an empty list rather than a list holding the blank string.
    return StringUtils.isBlank(companyId) 
        ? Collections.emptyList() 
        : Collections.singletonList(companyId);
  }

  @Override
  public int compareTo(Object obj) {
    // Comparing with anything other than an Announcement throws ClassCastException.
    Announcement another = (Announcement) obj;
    return compareByPublishDt(another);
  }
}
