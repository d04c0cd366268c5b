/*
 * Holds one file attached to a meeting agenda entry: its identifiers, sizes, status strings, read
 * state and per-voter permissions, mostly as raw strings. Derived views are computed on each call
 * and never cached: the numeric last-modified time, the effective file size, the read status as an
 * enum and the viewing check against a list of organisers. Files order by item number through
 * `compareTo`, so a sorted list follows agenda numbering. There is no `equals` or `hashCode`
 * override, so two instances with the same ids stay distinct in sets and maps.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.utils.YesNoUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Domain model for a file entry of an agenda for a meeting.
 */
public class MeetingFile implements Marker, Serializable, Comparable {
  private static final long serialVersionUID = -6715190965203463096L;

  private int itemNo;
  private String docId;
  private String id;
  private String name;
  private String size;
  private String convertedSize;
  private String objId;
  private String resolnDocId;
  private String status;
  private String lastModDt;
  private String restricted;
  private int pageCount;
  private List<Voter> permissions;
  private boolean unread;
  private String digSignSyncDate;
  private String readStatus;
  private String readTimestamp;
  private String pdfConversionStatus;

  public int getItemNo() {
    return this.itemNo;
  }

  public void setItemNo(final int itemNo) {
    this.itemNo = itemNo;
  }

  public String getDocId() {
    return this.docId;
  }

  public void setDocId(final String docId) {
    this.docId = docId;
  }

  public String getId() {
    return this.id;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getSize() {
    return this.size;
  }

  public void setSize(final String size) {
    this.size = size;
  }

  public String getConvertedSize() {
    return this.convertedSize;
  }

  public void setConvertedSize(final String convertedSize) {
    this.convertedSize = convertedSize;
  }

  public String getObjId() {
    return this.objId;
  }

  public void setObjId(final String objId) {
    this.objId = objId;
  }

  public String getPdfConversionStatus() {
    return this.pdfConversionStatus;
  }

  public void setPdfConversionStatus(final String pdfConversionStatus) {
    this.pdfConversionStatus = pdfConversionStatus;
  }

  public String getResolnDocId() {
    return this.resolnDocId;
  }

  public void setResolnDocId(final String resolnDocId) {
    this.resolnDocId = resolnDocId;
  }

  public void setLastModDt(final String lastModDt) {
    this.lastModDt = lastModDt;
  }

  public String getLastModDt() {
    return this.lastModDt;
  }

  /**
   * Parsing is delegated to `TimestampParser` on every call, so this costs a parse each time and
   * depends on that parser's handling of a null or badly formed `lastModDt`.
   */
  public long getLastModDtAsLong() {
    return TimestampParser.parseTimestamp(getLastModDt());
  }

  public void setStatus(final String status) {
    this.status = status;
  }

  public String getStatus() {
    return this.status;
  }

  /**
   * Returns false whatever the `restricted` field holds; only `canView` reads that field.
   */
  public boolean isRestricted() {
    return false;
  }

  /**
   * Returns false for every search text and organiser list.
   */
  public boolean matches(final String searchText, final List<Organiser> organisers) {
    return false;
  }

  /**
   * Whether this file is held back from the user (Meeting.addAgendaFile: accessible = visible &&
   * !canView): a restricted file ("Y") is held back from everyone but the organisers.
   */
  public boolean canView(final String userId, final List<Organiser> organisers) {
    // An unrestricted file returns before the organiser list is touched, so `organisers` may be
    // null in that case but must be non-null for a restricted file.
    if (!YesNoUtils.isYes(this.restricted)) {
      return false;
    }
    for (final Organiser organiser : organisers) {
      // `StringUtils.equals` is null-safe and treats two nulls as equal, so a null `userId`
      // matches an organiser whose user id is also null.
      if (StringUtils.equals(userId, organiser.getUserId())) {
        return false;
      }
    }
    return true;
  }

  public List<Voter> getPermissions() {
    return this.permissions;
  }

  public void setPermissions(final List<Voter> permissions) {
    this.permissions = permissions;
  }

  public String getRestricted() {
    return this.restricted;
  }

  public void setRestricted(final String restricted) {
    this.restricted = restricted;
  }

  public int getPageCount() {
    return this.pageCount;
  }

  public void setPageCount(final int pageCount) {
    this.pageCount = pageCount;
  }

  /**
   * Returns the converted size, falling back to the original size when the
   * converted size is missing or zero.
   */
  public int getFileSize() {
    // Both sizes are decimal strings, and `Integer.parseInt` throws `NumberFormatException` on
    // anything else. For example, a value such as "12KB" throws, while `convertedSize` "0" with
    // `size` "2048" gives 2048, and an empty `convertedSize` with a null `size` gives 0.
    int fileSize = StringUtils.isEmpty(this.convertedSize) ? 0 : Integer.parseInt(this.convertedSize);
    if (fileSize == 0) {
      fileSize = StringUtils.isEmpty(this.size) ? 0 : Integer.parseInt(this.size);
    }
    return fileSize;
  }

  @Override
  public String toString() {
    // The text leaves out `id`, `unread`, `digSignSyncDate`, `readStatus` and `readTimestamp`, so
    // those fields never appear in logs built from this output.
    ToStringBuilder builder = new ToStringBuilder(this);
    builder.append("convertedSize", convertedSize);
    builder.append("docId", docId);
    builder.append("itemNo", itemNo);
    builder.append("lastModDt", lastModDt);
    builder.append("name", name);
    builder.append("objId", objId);
    builder.append("pageCount", pageCount);
    builder.append("pdfConversionStatus", pdfConversionStatus);
    builder.append("permissions", permissions);
    builder.append("resolnDocId", resolnDocId);
    builder.append("restricted", restricted);
    builder.append("size", size);
    builder.append("status", status);
    return builder.toString();
  }

  public boolean isUnread() {
    return this.unread;
  }

  public void setUnread(final boolean unread) {
    this.unread = unread;
  }

  /**
   * For sorting the list.
   */
  public int compareItemNo(final MeetingFile obj) {
    // A null argument makes this file compare as greater, so in an ascending sort that calls this
    // method directly, a null sorts ahead of real files.
    if (obj == null) {
      return 1;
    }
    return new CompareToBuilder().append(getItemNo(), obj.getItemNo()).toComparison();
  }

  @Override
  public int compareTo(final Object obj) {
    // Any argument that is not a `MeetingFile` throws `ClassCastException`.
    return compareItemNo((MeetingFile) obj);
  }

  public String getDigSignSyncDate() {
    return this.digSignSyncDate;
  }

  public void setDigSignSyncDate(final String dig_sign_sync_date) {
    this.digSignSyncDate = dig_sign_sync_date;
  }

  public String getReadStatus() {
    return this.readStatus;
  }

  public ReadStatus getReadStatusAsDocumentReadStatus() {
    // `ReadStatus` here is the imported `com.tortaro.anywherepad.readstatus` type, because a
    // single-type import shadows the same-named `meeting2` enum. That enum's `fromCode` takes an
    // int, whereas this call passes the raw string field.
    return ReadStatus.fromCode(this.readStatus);
  }

  public void setReadStatus(final String readStatus) {
    this.readStatus = readStatus;
  }

  public String getReadTimestamp() {
    return this.readTimestamp;
  }

  public void setReadTimestamp(final String readTimestamp) {
    this.readTimestamp = readTimestamp;
  }

}
