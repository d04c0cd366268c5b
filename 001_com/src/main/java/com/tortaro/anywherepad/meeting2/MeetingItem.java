/*
 * Models one agenda entry of a meeting: its numbering, title, type, indent level and the ordered
 * list of files attached to it. Files are addressed by 1-based number through `getFileByNumber`
 * and appended with `addFile`. The entry's latest modification time combines its own timestamp
 * with the newest of its files. `toDisplayItem` copies the display fields into a new
 * `AgendaSection`, substituting defaults for a missing displayed number and indent level.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Domain model for an agenda of a meeting.
 */
public class MeetingItem implements Marker, Serializable {
  private static final Logger logger = LoggerFactory.getLogger(MeetingItem.class);
  private static final long serialVersionUID = 1103014690093383999L;

  private int itemNo;
  private String displayedItemNo;
  private String title;
  private String type;
  private String indentLevel;
  private String resolnDocId;
  /**
   * Starts as an empty list so `addFile` works on a new instance. `setFiles` replaces it with the
   * caller's list reference, and after `setFiles(null)` a call to `addFile` throws
   * `NullPointerException`.
   */
  private List<MeetingFile> files = new ArrayList<>();
  private String lastModDt;
  private String createDt;

  public int getItemNo() {
    return this.itemNo;
  }

  public void setItemNo(final int itemNo) {
    this.itemNo = itemNo;
  }

  public String getDisplayedItemNo() {
    // Falls back to the numeric item number. For example, `itemNo` 3 with `displayedItemNo` "" or
    // null yields "3", so the result is never empty.
    return StringUtils.isEmpty(this.displayedItemNo) ? new Integer(this.itemNo)
        .toString() : this.displayedItemNo;
  }

  public void setDisplayedItemNo(final String displayedItemNo) {
    this.displayedItemNo = displayedItemNo;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getType() {
    return this.type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public String getIndentLevel() {
    // A null indent level reads as "1", so `toDisplayItem` can parse it without a null check.
    return this.indentLevel == null ? "1" : this.indentLevel;
  }

  public void setIndentLevel(final String indentLevel) {
    this.indentLevel = indentLevel;
  }

  public String getResolnDocId() {
    return this.resolnDocId;
  }

  public void setResolnDocId(final String resolnDocId) {
    this.resolnDocId = resolnDocId;
  }

  public List<MeetingFile> getFiles() {
    return this.files;
  }

  public void setFiles(final List<MeetingFile> files) {
    this.files = files;
  }

  public MeetingFile getFileByNumber(final String number) {
    try {
      // `number` is 1-based, so "2" selects index 1. An input of "0" gives index -1 and throws
      // `IndexOutOfBoundsException`, while "abc" or null throws `NumberFormatException`; both are
      // caught below and turned into a logged null.
      final var index = Integer.parseInt(number) - 1;
      final var files = this.getFiles();
      if (files == null) {
        return null;
      }
      return files.get(index);
    }
    catch (final NumberFormatException | IndexOutOfBoundsException e) {
      logger.error("Meeting invalid File Item Number: " + number);
      return null;
    }
  }

  public void addFile(final MeetingFile file) {
    this.getFiles().add(file);
  }

  public void setLastModDt(final String lastModDt) {
    this.lastModDt = lastModDt;
  }

  public String getLastModDt() {
    return this.lastModDt;
  }

  public long getLastModDtAsLong() {
    return TimestampParser.parseTimestamp(getLastModDt());
  }

  private long getResolutionLatestModDtAsLong() {
    final var files = getFiles();
    // Starting at -1 means an entry with no files yields -1, which loses to any real timestamp in
    // `getLatestModDtAsLong`.
    long latestModDt = -1L;
    for (final MeetingFile file : files) {
      final var fileModDt = file.getLastModDtAsLong();
      if (latestModDt < fileModDt) {
        latestModDt = fileModDt;
      }
    }
    return latestModDt;
  }

  public long getLatestModDtAsLong() {
    // Picks whichever is newer, the entry's own timestamp or its newest file's. For example, an
    // own time of 100 with file times 90 and 150 returns 150.
    return Math.max(getLastModDtAsLong(), getResolutionLatestModDtAsLong());
  }

  public void setCreateDt(final String createDt) {
    this.createDt = createDt;
  }

  public String getCreateDt() {
    return this.createDt;
  }

  public long getCreateDtAsLong() {
    return TimeUtils.parseLongSafe(getCreateDt());
  }

  public boolean matches(final String searchText, final List<Organiser> organisers) {
    return false;
  }

  /**
   * Whether this agenda is held back from the user (Meeting.addAgendaItems: visible = !canView).
   * A resolution's agenda document carries no restriction of its own, so it is never held back.
   */
  public boolean canView(final String userId, final List<Organiser> organisers) {
    return false;
  }

  public List<MeetingFile> getItems() {
    return this.getFiles();
  }

  public AgendaSection toDisplayItem(final boolean isRestrictedAgenda) {
    final var item = new AgendaSection();
    item.setResolnDocId(this.getResolnDocId());
    item.setItemNo(this.getItemNo());
    item.setTitle(this.getTitle());
    item.setDisplayedItemNo(StringUtils.defaultIfEmpty(this.getDisplayedItemNo(), ""));
    // `getIndentLevel` never returns null, but a non-numeric value such as "x" still throws
    // `NumberFormatException` here.
    item.setIndentLevel(Integer.parseInt(this.getIndentLevel()));
    item.setRestricted(isRestrictedAgenda);
    return item;
  }

}
