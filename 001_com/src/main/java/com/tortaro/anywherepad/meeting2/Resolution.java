/*
 * Holds a resolution as the resolution list shows it: key, text, parties, display flags, sort keys
 * and an optional link to its meeting and company configuration. Name fields are stored as
 * `StringSupplier`s and resolved on each getter call, and a null supplier yields null.
 * `compareResolutions` defines the list order from sequence number, year and text, with
 * `sortCategory` switching directions. Agendas, voters and the primary company id are read through
 * the linked `Meeting`, so `setMeeting` must be called before those getters.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.meetingcalendar.company.UserCompanies;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.ibm.icu.util.Calendar;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Domain class of a resolution.
 */
public class Resolution implements UserCompanies, Serializable, Comparable {

  private static final long serialVersionUID = -6064193388897385755L;
  private String resolutionKey;
  private StringSupplier proposer;
  private StringSupplier seconder;
  private StringSupplier voterNames;
  private String resolutionText;
  private StringSupplier approver;
  private boolean visible;
  boolean pinnedAnnotation;
  /**
   * Defaults to 0, which `compareResolutions` places last when the sort category is "D".
   */
  private long sequenceNo = 0;
  /**
   * Read only from the instance that `compareResolutions` is called on: "C" reverses every
   * comparison, and "D" forces zero sequence numbers to the bottom.
   */
  private String sortCategory;
  private boolean pinned;
  private String notes;
  private boolean archived;
  private long year;
  private boolean confidential;
  private boolean flagged;
  private boolean hidden;
  private Meeting meeting;
  private CompanyConfig companyDetails;
  private String sourceCode;
  private StringSupplier result;
  /** The list row's due date-time text and its dates, as the list shows them. */
  private StringSupplier dueDateTimeText;
  private long dueDateMillis;
  private long circulatedDateMillis;
  private boolean overdue;
  private boolean voteClosed;
  private StringSupplier documentCountMessage;
  private String companyDisplayType;
  private String companyId;
  private boolean newOrUnread;

  public Resolution() {
    this.visible = false;
  }

  public String getResolutionKey() {
    return this.resolutionKey;
  }

  public void setResolutionKey(final String resolutionKey) {
    this.resolutionKey = resolutionKey;
  }

  public String getProposer() {
    // The supplier is evaluated on each call rather than once, so the returned text reflects the
    // supplier's current output.
    return (this.proposer == null) ? null : this.proposer.get();
  }

  public void setProposer(final StringSupplier proposer) {
    this.proposer = proposer;
  }

  public String getSeconder() {
    return (this.seconder == null) ? null : this.seconder.get();
  }

  public void setSeconder(final StringSupplier seconder) {
    this.seconder = seconder;
  }

  public String getResolutionText() {
    return this.resolutionText;
  }

  public void setResolutionText(final String resolutionText) {
    this.resolutionText = resolutionText;
  }

  /** The resolution's subject is its text, which the list shows and sorts by. */
  public void setSubject(final String subject) {
    this.resolutionText = subject;
  }

  public String getApprover() {
    return (this.approver == null) ? null : this.approver.get();
  }

  public void setApprover(final StringSupplier approver) {
    this.approver = approver;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void setVisible(final boolean visible) {
    this.visible = visible;
  }

  public StringSupplier getResult() {
    return this.result;
  }

  public void setResult(final StringSupplier result) {
    this.result = result;
  }

  public void setCompanyDetails(final CompanyConfig companyDetails) {
    this.companyDetails = companyDetails;
  }

  public CompanyConfig getCompanyDetails() {
    return this.companyDetails;
  }

  /** The resolution's companies: the company config that getCompanyIds reads. */
  public void setCompanies(final CompanyConfig companies) {
    this.companyDetails = companies;
  }

  public void setSourceCode(final String sourceCode) {
    this.sourceCode = sourceCode;
  }

  public String getSourceCode() {
    return this.sourceCode;
  }

  public boolean isSelected() {
    return this.pinnedAnnotation;
  }

  public void setSelected(final boolean selected) {
    this.pinnedAnnotation = selected;
  }

  public long getSequenceNo() {
    return this.sequenceNo;
  }

  public void setSequenceNo(final long sequenceNo) {
    this.sequenceNo = sequenceNo;
  }

  public String getSortCategory() {
    return this.sortCategory;
  }

  public void setDueDateText(final StringSupplier dueDateText) {
    this.proposer = dueDateText;
  }

  public void setDueMonthText(final StringSupplier dueMonthText) {
    this.seconder = dueMonthText;
  }

  public void setDueYearText(final StringSupplier dueYearText) {
    this.voterNames = dueYearText;
  }

  public void setDueDateTimeText(final StringSupplier dueDateTimeText) {
    this.dueDateTimeText = dueDateTimeText;
  }

  public void setDueDateMillis(final long dueDateMillis) {
    this.dueDateMillis = dueDateMillis;
  }

  public void setCirculatedDateMillis(final long circulatedDateMillis) {
    this.circulatedDateMillis = circulatedDateMillis;
  }

  public void setOverdue(final boolean overdue) {
    this.overdue = overdue;
  }

  public void setVoteClosed(final boolean voteClosed) {
    this.voteClosed = voteClosed;
  }

  public void setDocumentCountMessage(final StringSupplier documentCountMessage) {
    this.documentCountMessage = documentCountMessage;
  }

  public void setCompanyDisplayType(final String companyDisplayType) {
    this.companyDisplayType = companyDisplayType;
  }

  public void setCompanyId(final String companyId) {
    this.companyId = companyId;
  }

  public void setNewOrUnread(final boolean newOrUnread) {
    this.newOrUnread = newOrUnread;
  }

  public void setFilesDownloaded(final boolean filesDownloaded) {
    this.flagged = filesDownloaded;
  }

  public void setForFileUpdate(final boolean forFileUpdate) {
    this.pinnedAnnotation = forFileUpdate;
  }

  public void setHasFiles(final boolean hasFiles) {
    this.hidden = hasFiles;
  }

  public void setSortCategory(final String sortCategory) {
    this.sortCategory = sortCategory;
  }

  // Sort by sequence no, if sequence is the same,
  // It would be by year, then by resolution text
  public int compareResolutions(final Resolution details) {
    // With equal sequence numbers and equal years the order falls to text, so a null
    // `resolutionText` on either side then throws `NullPointerException`. A null `details` throws
    // in every case.
    if (details.getSequenceNo() == this.getSequenceNo()) {
      if (details.getYear() == this.getYear()) {
        if ("C".equalsIgnoreCase(this.getSortCategory())) {
          return details.getResolutionText().compareTo(this.getResolutionText());
        }
        return this.getResolutionText().compareTo(details.getResolutionText());
      } else {
        if ("C".equalsIgnoreCase(this.getSortCategory())) {
          // Under "C" the years compare in descending order, so year 4 sorts before year 3, while
          // any other category puts year 3 first.
          return new Long(details.getYear()).compareTo(new Long(this.getYear()));
        }
        return new Long(this.getYear()).compareTo(new Long(details.getYear()));
      }
    }
    // non-zero different sequenceNo takes precedence
    if ("D".equalsIgnoreCase(this.getSortCategory())) {
      // Reversing here sends zero after any positive number. For example, with this = 0 and
      // details = 4, `Long(4).compareTo(0)` is 1, so this sorts after.
      if ( (this.getSequenceNo() == 0) || (details.getSequenceNo() == 0)) {
        // a zero sequence always sorts at the bottom
        return new Long(details.getSequenceNo()).compareTo(new Long(this.getSequenceNo()));
      }
    }
    if ("C".equalsIgnoreCase(this.getSortCategory())) {
      // Sequence numbers compare descending under "C" and ascending otherwise. For example, 2
      // against 5 gives 1 under "C" and -1 otherwise.
      return new Long(details.getSequenceNo()).compareTo(new Long(this.getSequenceNo()));
    }
    return new Long(this.getSequenceNo()).compareTo(new Long(details.getSequenceNo()));
  }

  public String getVoterNames() {
    return (this.voterNames == null) ? null : this.voterNames.get();
  }

  public void setVoterNames(final StringSupplier voterNames) {
    this.voterNames = voterNames;
  }

  public boolean isPinned() {
    return this.pinned;
  }

  public void setPinned(final boolean pinned) {
    this.pinned = pinned;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setNotes(final String notes) {
    this.notes = notes;
  }

  public boolean isFlagged() {
    return this.flagged;
  }

  /** Marked for the "marked only" list filter: the flagged state. */
  public boolean isMarked() {
    return isFlagged();
  }

  public void setFlagged(final boolean flagged) {
    this.flagged = flagged;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  public void setHidden(final boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isDifferentYear() {
    final var calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    return !new Integer(calendar.get(Calendar.YEAR)).toString().equalsIgnoreCase(getVoterNames());
  }

  public boolean isArchived() {
    return this.archived;
  }

  public void setArchived(final boolean archived) {
    this.archived = archived;
  }

  public void setYear(final long year) {
    this.year = year;
  }

  public long getYear() {
    return this.year;
  }

  public void setConfidential(final boolean confidential) {
    this.confidential = confidential;
  }

  public boolean isConfidential() {
    return this.confidential;
  }

  public boolean isSubscribed() {
    return ConversationUtils.hasUnreadConversations(SubscriptionType.RESOLUTION, this.getResolutionKey());
  }

  public void setMeeting(final Meeting meeting) {
    this.meeting = meeting;
  }

  public Meeting getMeeting() {
    return this.meeting;
  }

  public List<MeetingItem> getAgendas() {
    // Throws `NullPointerException` if no meeting has been linked; the same holds for `getVoters`
    // and `getPrimaryCompanyId`.
    return getMeeting().getAgendas();
  }

  public List<Voter2> getVoters() {
    return getMeeting().getVoters();
  }

  @Override
  public List<String> getCompanyIds() {
    // With no company configuration this returns an empty list. Otherwise it returns a new list of
    // each entry's id in the configuration's order.
    if (this.companyDetails == null) {
      return Collections.<String>emptyList();
    }
    return this.companyDetails.getCompanyList().stream().map(CompanyEntry::getId).collect(Collectors.toList());
  }

  @Override
  public String getPrimaryCompanyId() {
    return getMeeting().getPrimaryCompanyId();
  }

  @Override
  public int compareTo(final Object other) {
    // Any argument that is not a `Resolution` throws `ClassCastException`.
    return compareResolutions((Resolution) other);
  }

}
