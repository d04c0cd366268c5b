/*
 * Holds one meeting or resolution record and derives its voting state, dates, retention status and
 * agenda export from it. Most fields are raw strings: status codes feed the voting-state
 * predicates, date strings are parsed in the meeting's timezone, and modification stamps go
 * through TimestampParser. Voters sit in a synchronized list that every voter iteration here locks
 * explicitly. buildAgendaDetails walks the agendas and their files into a MeetingScheduleBuilder,
 * adding one entry to both caller-supplied lists, docIds and exportOptions, per cover sheet or
 * file.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.CoverInsertMode;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.retention.ResolutionRetention;
import com.tortaro.anywherepad.retention.RetentionPurger;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.anywherepad.meeting.VotingMode;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.decision.ui.DecisionType;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.ui.agenda.MeetingScheduleBuilder;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSource;
import com.tortaro.company.config.CompanyConfig;
import com.surelogic.NonNull;

import java.io.File;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * compareTo casts its argument to Meeting and orders by numeric creation timestamp, so sorting a
 * list of meetings runs from oldest to newest; a non-Meeting argument throws ClassCastException.
 */
public class Meeting implements WatermarkSource, Marker, Serializable, Comparable {
   private static final long serialVersionUID = -9099620349051995890L;
   private static final Logger LOGGER = LoggerFactory.getLogger(Meeting.class);
   private String id;
   private String meetingId;
   private String lastModDt;
   private String companyId;
   private String companyDisplayType;
   private String title;
   private String dueDate;
   private String timezone;
   private String notesToVoter;
   private String status;
   private String circulatedDt;
   private String decision;
   private String resolnType;
   private String decisionDate;
   private String decisionDateAsLong;
   private String decisionRemarks;
   private String decisionNo;
   private String proposedBy;
   private String secondedBy;
   private String retentionPolicy;
   private String retentionEndDt;
   private String resolnDetails;
   private int annotVersion;
   private String agendaCoverSheetOption;
   private String lastViewDt;
   private String minVersion;
   private String createDt;
   private String subjectLastModDt;
   private String dueDateLastModDt;
   private String previousMeetingCoverTemplatePath;
   private String previousAgendaCoverTemplatePath;
   private String voteAuth;
   private String signAuth;
   private String legalStmt;
   /**
    * Starts as NO_FILE_UPDATE, so getUpdateFlag returns a mode rather than null unless a caller
    * sets null.
    */
   private FileUpdateMode updateFlag = FileUpdateMode.NO_FILE_UPDATE;
   private ReadStatus readFlag;
   private List<Organiser> organisers;
   private List<MeetingFile> files;
   private List<MeetingItem> agendas;
   /**
    * Final and wrapped in a synchronized list, so every method locks the same object; setVoters
    * refills this list instead of replacing it, which keeps that lock object stable.
    */
   private final List<Voter2> voters;
   /**
    * Also read and written by getMeetingFileVersions and setMeetingFileVersions, so both accessor
    * pairs share one list.
    */
   private List<FileHistory> fileHistoryList = new ArrayList<>();
   private boolean userVoter;
   private boolean userOrganiser;
   private boolean firstTimeLoad = true;
   private String actionType;
   private VotingOptions voteOptions;
   private CompanyConfig companies;
   private WatermarkSettingRecord watermarkSetting;

   /**
    * Lists start empty so the add methods work on a new instance; the setters for organisers,
    * files and agendas can still swap in other lists, including null.
    */
   public Meeting() {
      this.readFlag = ReadStatus.READ;
      this.organisers = new ArrayList<>();
      this.files = new ArrayList<>();
      this.agendas = new ArrayList<>();
      this.voters = Collections.synchronizedList(new ArrayList<>());
   }

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getDueDate() {
      return this.dueDate;
   }

   /**
    * Both strings must be non-empty; parseInTimezone needs the timezone whenever a date string is
    * present.
    */
   public boolean hasDueDateAndTimezone() {
      return StringUtils.isNoneEmpty(new CharSequence[]{this.getDueDate(), this.getTimezone()});
   }

   /**
    * Writes dueDate, the same field setDueDate writes.
    */
   public void setSchedule(String schedule) {
      this.dueDate = schedule;
   }

   public String getTimezone() {
      return this.timezone;
   }

   /**
    * ZoneId.of throws for a null or unknown zone id, so every date getter below needs a valid
    * timezone once its date string is non-null.
    */
   private ZoneId getTimezoneAsZoneId() {
      return ZoneId.of(this.getTimezone());
   }

   public void setTimezone(String timezone) {
      this.timezone = timezone;
   }

   public String getCompanyId() {
      return this.companyId;
   }

   public void setCompanyId(String companyId) {
      this.companyId = companyId;
   }

   /**
    * Checks status for null before comparing, so a meeting with no status is neither unpublished
    * nor published.
    */
   public boolean isUnpublished() {
      return this.status != null && this.status.equals(ResolutionPublishState.UNPUBLISHED.getCode());
   }

   public boolean isPublished() {
      return this.status != null && ResolutionPublishState.PUBLISHED.getCode().equals(this.getStatus());
   }

   public String getStatus() {
      return this.status;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public void setReadFlag(ReadStatus readFlag) {
      this.readFlag = readFlag;
   }

   public ReadStatus getReadFlag() {
      return this.readFlag;
   }

   /**
    * Compares against the enum constant, so a null readFlag gives false here and in isNew.
    */
   public boolean isUnread() {
      return ReadStatus.UNREAD.equals(this.readFlag);
   }

   public boolean isNew() {
      return ReadStatus.NEW.equals(this.readFlag);
   }

   public void setUpdateFlag(FileUpdateMode updateFlag) {
      this.updateFlag = updateFlag;
   }

   public FileUpdateMode getUpdateFlag() {
      return this.updateFlag;
   }

   public List<MeetingFile> getFiles() {
      return this.files;
   }

   public void setFiles(List<MeetingFile> files) {
      this.files = files;
   }

   public List<MeetingItem> getAgendas() {
      return this.agendas;
   }

   public void setAgendas(List<MeetingItem> agendas) {
      this.agendas = agendas;
   }

   /**
    * Builds a new filtered list while holding the lock, so callers can iterate the result without
    * locking; getVoters, by contrast, returns the live list.
    */
   public List<Voter2> getVotersThatCanVote() {
      synchronized(this.voters) {
         return this.voters.stream().filter(Voter2::hasValidRole).collect(Collectors.toList());
      }
   }

   /**
    * Returns the live synchronized list; code that iterates it should synchronize on it the way
    * the methods in this class do.
    */
   public List<Voter2> getVoters() {
      return this.voters;
   }

   /**
    * Clears and refills under one lock so readers that lock the list see either the old voters or
    * the full new set. A null voterList throws NullPointerException after the list has already
    * been cleared.
    */
   public void setVoters(List<Voter2> voterList) {
      synchronized(this.voters) {
         this.voters.clear();
         Iterator iterator = voterList.iterator();

         while(iterator.hasNext()) {
            Voter2 voter = (Voter2)iterator.next();
            this.voters.add(voter);
         }
      }
   }

   public String getHostName() {
      return "";
   }

   public void setHostName(String hostName) {
   }

   /**
    * Parses the circulation date, not the due date, in the meeting's timezone.
    */
   public LocalDateTime getScheduleAsLocalDate() {
      return this.parseInTimezone(this.getCirculatedDt());
   }

   /**
    * Parses a date string in this meeting's timezone; returns null for a null string.
    */
   private LocalDateTime parseInTimezone(String dateString) {
      if (dateString == null) {
         return null;
      } else {
         // The zone is resolved only when a date string exists, so a null date with a null
         // timezone returns null without an exception.
         ZoneId zoneId = this.getTimezoneAsZoneId();
         return DateTimeUtil.convertZone(DateTimeUtil.parseDateTime(dateString, zoneId), zoneId);
      }
   }

   public LocalDateTime getDueDateAsLocalDate() {
      return this.parseInTimezone(this.getDueDate());
   }

   /**
    * Only a closed meeting is excluded; ended or recording-decision meetings can still report
    * overdue. A null due date is never overdue.
    */
   public boolean isOverdue() {
      if (this.isVoteClosed()) {
         return false;
      }

      LocalDateTime dueDate = this.getDueDateAsLocalDate();
      return dueDate != null && dueDate.isBefore(LocalDateTime.now());
   }

   /**
    * itemNo is one-based: "3" gives index 2, the third agenda. "0" gives index -1 and a
    * non-numeric value fails to parse; both are logged and return null.
    */
   public MeetingItem getAgendaByItemNo(String itemNo) {
      try {
         int index = Integer.parseInt(itemNo) - 1;
         List<MeetingItem> agendaList = this.getAgendas();
         return agendaList == null ? null : agendaList.get(index);
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
         LOGGER.error("Invalid agenda item number {} in meeting.", itemNo, e);
         return null;
      }
   }

   public int getAnnotVersion() {
      return this.annotVersion;
   }

   public void setAnnotVersion(int annotVersion) {
      this.annotVersion = annotVersion;
   }

   public List<Organiser> getOrganisers() {
      return this.organisers;
   }

   public void setOrganisers(List<Organiser> organisers) {
      this.organisers = organisers;
   }

   public CompanyConfig getCompanies() {
      return this.companies;
   }

   public void setCompanies(CompanyConfig companies) {
      this.companies = companies;
   }

   public String getRetentionPolicy() {
      return this.retentionPolicy;
   }

   public void setRetentionPolicy(String retentionPolicy) {
      this.retentionPolicy = retentionPolicy;
   }

   public List<FileHistory> getFileHistoryList() {
      return this.fileHistoryList;
   }

   public void setFileHistoryList(List<FileHistory> fileHistoryList) {
      this.fileHistoryList = fileHistoryList;
   }

   /**
    * Linear search that returns the first entry whose objId equals the argument, or null when the
    * list is null or nothing matches; every entry needs a non-null objId.
    */
   public FileHistory getFileHistoryByObjId(String objId) {
      FileHistory result = null;
      if (this.fileHistoryList != null) {
         Iterator iterator = this.fileHistoryList.iterator();

         while(iterator.hasNext()) {
            FileHistory fileHistory = (FileHistory)iterator.next();
            if (fileHistory.getObjId().equals(objId)) {
               result = fileHistory;
               break;
            }
         }
      }

      return result;
   }

   private String getPreviousMeetingCoverTemplatePath() {
      return this.previousMeetingCoverTemplatePath;
   }

   public void setPreviousMeetingCoverTemplatePath(String path) {
      this.previousMeetingCoverTemplatePath = path;
   }

   private String getPreviousAgendaCoverTemplatePath() {
      return this.previousAgendaCoverTemplatePath;
   }

   /**
    * Subject and title are one field; setSubject and setTitle overwrite each other.
    */
   public String getSubject() {
      return this.title;
   }

   public void setSubject(String subject) {
      this.title = subject;
   }

   public String getNotesToVoter() {
      return this.notesToVoter;
   }

   public void setNotesToVoter(String notesToVoter) {
      this.notesToVoter = notesToVoter;
   }

   public String getDecision() {
      return this.decision;
   }

   @NonNull
   public DecisionType getDecisionAsEnum() {
      return DecisionType.fromCode(this.decision);
   }

   public void setDecision(String decision) {
      this.decision = decision;
   }

   public String getDecisionDate() {
      return this.decisionDate;
   }

   /**
    * Falls back to the raw string if formatting throws. Parse failures never reach this catch,
    * because getDecisionDateAsLocalDate already returns the current time for them.
    */
   public String getFormattedDecisionDate() {
      try {
         return PredefinedDateFormat.GENERAL_DATE.format(this.getDecisionDateAsLocalDate());
      } catch (Exception e) {
         return this.decisionDate;
      }
   }

   /**
    * A null or unparseable decisionDate yields the current time instead of an exception, so
    * callers cannot tell a missing date from today.
    */
   public LocalDateTime getDecisionDateAsLocalDate() {
      try {
         return DateTimeUtil.parseDateTime(this.decisionDate);
      } catch (Exception e) {
         return LocalDateTime.now();
      }
   }

   public void setDecisionDate(String decisionDate) {
      this.decisionDate = decisionDate;
   }

   /**
    * Null and empty remarks both come back as an empty string.
    */
   public String getDecisionRemarks() {
      return StringUtils.isEmpty(this.decisionRemarks) ? "" : this.decisionRemarks;
   }

   public void setDecisionRemarks(String decisionRemarks) {
      this.decisionRemarks = decisionRemarks;
   }

   public String getProposedBy() {
      return this.proposedBy;
   }

   public void setProposedBy(String proposedBy) {
      this.proposedBy = proposedBy;
   }

   public String getSecondedBy() {
      return this.secondedBy;
   }

   public void setSecondedBy(String secondedBy) {
      this.secondedBy = secondedBy;
   }

   public List<FileHistory> getMeetingFileVersions() {
      return this.fileHistoryList;
   }

   public void setMeetingFileVersions(List<FileHistory> versions) {
      this.fileHistoryList = versions;
   }

   /**
    * A null or empty action type is returned as an empty string.
    */
   public String getActionType() {
      return StringUtils.defaultIfEmpty(this.actionType, "");
   }

   public void setActionType(String actionType) {
      this.actionType = actionType;
   }

   public void setDueDate(String dueDate) {
      this.dueDate = dueDate;
   }

   public String getCirculatedDt() {
      return this.circulatedDt;
   }

   public void setCirculatedDt(String circulatedDt) {
      this.circulatedDt = circulatedDt;
   }

   public String getResolnType() {
      return this.resolnType;
   }

   public void setResolnType(String resolnType) {
      this.resolnType = resolnType;
   }

   public String getRetentionEndDt() {
      return this.retentionEndDt;
   }

   /**
    * Returns the retention end date parsed in the meeting's timezone; both retention checks pass
    * this value to RetentionPurger.
    */
   private LocalDateTime getFormattedRetentionEndDt() {
      return this.parseInTimezone(this.getRetentionEndDt());
   }

   public void setRetentionEndDt(String retentionEndDt) {
      this.retentionEndDt = retentionEndDt;
   }

   private String getAgendaCoverSheetOption() {
      return this.agendaCoverSheetOption;
   }

   public void setAgendaCoverSheetOption(String agendaCoverSheetOption) {
      this.agendaCoverSheetOption = agendaCoverSheetOption;
   }

   public void setPreviousAgendaCoverTemplatePath(String path) {
      this.previousAgendaCoverTemplatePath = path;
   }

   public String getSubjectLastModDt() {
      return this.subjectLastModDt;
   }

   /**
    * TimestampParser keeps only the part before the first colon: "12000:15000" gives 12000, and a
    * null or empty stamp gives -1.
    */
   public long getSubjectLastModDtAsLong() {
      return TimestampParser.parseTimestamp(this.getSubjectLastModDt());
   }

   public void setSubjectLastModDt(String subjectLastModDt) {
      this.subjectLastModDt = subjectLastModDt;
   }

   public String getDueDateLastModDt() {
      return this.dueDateLastModDt;
   }

   public long getDueDateLastModDtAsLong() {
      return TimestampParser.parseTimestamp(this.getDueDateLastModDt());
   }

   public void setDueDateLastModDt(String dueDateLastModDt) {
      this.dueDateLastModDt = dueDateLastModDt;
   }

   /**
    * Each status predicate compares the fixed code first, so a null status makes them false.
    */
   public boolean isVoteEnded() {
      return ResolutionPublishState.ENDED.getCode().equals(this.getStatus());
   }

   public boolean isVoteClosed() {
      return ResolutionPublishState.CLOSED.getCode().equals(this.getStatus());
   }

   public boolean isRecordingDecision() {
      return ResolutionPublishState.RECORDING_DECISION.getCode().equals(this.getStatus());
   }

   public boolean isVoteEndedOrClosed() {
      return this.isVoteEnded() || this.isVoteClosed();
   }

   public boolean isVoteEndedOrClosedOrRecordingDecision() {
      return this.isVoteEndedOrClosed() || this.isRecordingDecision();
   }

   /**
    * && binds tighter than ||: voting is visible for a show-of-hands meeting that is not
    * unpublished, or for any meeting that has ended, closed or is recording a decision, whatever
    * its type.
    */
   public boolean isVotingVisible() {
      return this.isShowOfHands() && !ResolutionPublishState.UNPUBLISHED.getCode().equals(this.getStatus()) || this.isVoteEndedOrClosedOrRecordingDecision();
   }

   /**
    * Returns the first voter whose userId equals the argument under a null-safe comparison, so a
    * null argument matches a voter with a null id; returns null when none match. Holds the list
    * lock throughout.
    */
   public Voter2 getVoterByUserId(String userId) {
      synchronized(this.voters) {
         Iterator iterator = this.voters.iterator();

         Voter2 voter;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            voter = (Voter2)iterator.next();
         } while(!org.apache.commons.lang3.StringUtils.equals(voter.getUserId(), userId));

         return voter;
      }
   }

   /**
    * Same first-match rule as getVoterByUserId, but without a lock; a null organiser list gives
    * null.
    */
   public Organiser getOrganiserByUserId(String userId) {
      Organiser result = null;
      if (this.organisers != null) {
         Iterator iterator = this.organisers.iterator();

         while(iterator.hasNext()) {
            Organiser organiser = (Organiser)iterator.next();
            if (org.apache.commons.lang3.StringUtils.equals(organiser.getUserId(), userId)) {
               result = organiser;
               break;
            }
         }
      }

      return result;
   }

   /**
    * Empty or null becomes "0" so compareByCreateDt always has a number to parse.
    */
   public String getCreateDt() {
      return StringUtils.isEmpty(this.createDt) ? "0" : this.createDt;
   }

   public void setCreateDt(String createDt) {
      this.createDt = createDt;
   }

   public String getLastModDt() {
      return this.lastModDt;
   }

   /**
    * Long.parseLong throws NumberFormatException for a null or non-numeric lastModDt;
    * getComputedLatestDetsModDt calls this first.
    */
   public Long getLastModDtLong() {
      return Long.parseLong(this.lastModDt);
   }

   public void setLastModDt(String lastModDt) {
      this.lastModDt = lastModDt;
   }

   public void setIsUserVoter(boolean userVoter) {
      this.userVoter = userVoter;
   }

   public boolean isUserVoter() {
      return this.userVoter;
   }

   public void setIsUserOrganiser(boolean userOrganiser) {
      this.userOrganiser = userOrganiser;
   }

   public boolean isUserOrganiser() {
      return this.userOrganiser;
   }

   public boolean isFirstTimeLoad() {
      return this.firstTimeLoad;
   }

   public void setFirstTimeLoad(boolean firstTimeLoad) {
      this.firstTimeLoad = firstTimeLoad;
   }

   /**
    * Adds to the counters rather than resetting them, so callers pass zeroed MutableInts. Voters
    * without a valid role are skipped; a null vote or any option other than YES, NO or ABSTAIN
    * counts as no vote. Example: YES, YES, a null vote and an invalid-role NO give yes 2, no 0,
    * abstain 0, no vote 1.
    */
   public void countVotes(MutableInt yesCount, MutableInt noCount, MutableInt abstainCount, MutableInt noVoteCount) {
      synchronized(this.voters) {
         Iterator iterator = this.voters.iterator();

         // Both loops exit only through the return when the iterator runs out.
         while(true) {
            while(true) {
               if (!iterator.hasNext()) {
                  return;
               }

               Voter2 voter = (Voter2)iterator.next();
               if (voter.hasValidRole()) {
                  VoteOption vote = voter.getVoteAsEnum();
                  if (vote == null) {
                     noVoteCount.increment();
                  } else {
                     switch(vote) {
                     case YES:
                        yesCount.increment();
                        break;
                     case NO:
                        noCount.increment();
                        break;
                     case ABSTAIN:
                        abstainCount.increment();
                        break;
                     default:
                        noVoteCount.increment();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Steps run in order: status first, then the decision, where a blank value is stored as the
    * NO_DECISION code. The date is stored reformatted in DMS_DATE form while decisionDateAsLong
    * keeps the caller's raw string. If parsing the date throws, status and decision have already
    * changed.
    */
   public void recordDecision(ResolutionPublishState state, String decision, String decisionDate, String decisionNo, String remarks) {
      this.setStatus(state.getCode());
      if (StringUtils.isBlank(decision)) {
         this.setDecision(DecisionType.NO_DECISION.getCode());
      } else {
         this.setDecision(decision);
      }

      this.setDecisionDate(PredefinedDateFormat.DMS_DATE.format(DateTimeUtil.parseDateTime(decisionDate)));
      this.setDecisionRemarks(remarks);
      this.setDecisionDateAsLong(decisionDate);
      this.setDecisionNo(decisionNo);
   }

   /**
    * The add methods go through the getters, so they fail if a setter replaced the list with null
    * or a list that rejects additions.
    */
   public void addOrganiser(Organiser organiser) {
      this.getOrganisers().add(organiser);
   }

   public void addFile(MeetingFile file) {
      this.getFiles().add(file);
   }

   public void addAgenda(MeetingItem agenda) {
      this.getAgendas().add(agenda);
   }

   public void addVoter(Voter2 voter) {
      this.getVoters().add(voter);
   }

   public void addMeetingFileVersions(FileHistory fileHistory) {
      this.getFileHistoryList().add(fileHistory);
   }

   public String getMeetingId() {
      return this.meetingId;
   }

   public void setMeetingId(String meetingId) {
      this.meetingId = meetingId;
   }

   public String getResolnDetails() {
      return this.resolnDetails;
   }

   public void setResolnDetails(String resolnDetails) {
      this.resolnDetails = resolnDetails;
   }

   private String getLastViewDt() {
      return this.lastViewDt;
   }

   public long getLastViewDtAsLong() {
      return TimestampParser.parseTimestamp(this.getLastViewDt());
   }

   public void setLastViewDt(String lastViewDt) {
      this.lastViewDt = lastViewDt;
   }

   public String getDecisionDateAsLong() {
      return this.decisionDateAsLong;
   }

   public void setDecisionDateAsLong(String decisionDateAsLong) {
      this.decisionDateAsLong = decisionDateAsLong;
   }

   /**
    * Needs both a retention end date and a policy. The organiser flag passed to RetentionPurger
    * comes from the logged-in user through isOrganiser.
    */
   public boolean isPastRetention() {
      return !org.apache.commons.lang3.StringUtils.isEmpty(this.getRetentionEndDt()) && !org.apache.commons.lang3.StringUtils.isEmpty(this.getRetentionPolicy()) && RetentionPurger.isPastRetention(this.getRetentionPolicy(), this.getFormattedRetentionEndDt(), this.isOrganiser());
   }

   /**
    * Same check as isPastRetention, but the organiser flag is worked out for the given user id
    * instead of the login user.
    */
   public boolean isPastRetentionFor(String userId) {
      return !org.apache.commons.lang3.StringUtils.isEmpty(this.getRetentionEndDt()) && !org.apache.commons.lang3.StringUtils.isEmpty(this.getRetentionPolicy()) && RetentionPurger.isPastRetention(this.getRetentionPolicy(), this.getFormattedRetentionEndDt(), this.isOrganiserById(userId));
   }

   boolean isDisposedAllAnnots() {
      return ResolutionRetention.isRetentionDue(this.getId());
   }

   /**
    * Compares the logged-in user's id with each organiser id ignoring case and stops at the first
    * match.
    */
   public boolean isOrganiser() {
      boolean organiserFound = false;
      String userId = AppContext.getLoginUser().getUserId();
      if (this.getOrganisers() != null) {
         Iterator iterator = this.getOrganisers().iterator();

         while(iterator.hasNext()) {
            Organiser organiser = (Organiser)iterator.next();
            if (organiser.getUserId().equalsIgnoreCase(userId)) {
               organiserFound = true;
               break;
            }
         }
      }

      return organiserFound;
   }

   public boolean isOrganiserById(String userId) {
      if (this.getOrganisers() != null) {
         Iterator iterator = this.getOrganisers().iterator();

         while(iterator.hasNext()) {
            Organiser organiser = (Organiser)iterator.next();
            if (organiser.getUserId().equalsIgnoreCase(userId)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Compares creation timestamps numerically; an empty createDt counts as 0 and sorts first, and
    * a non-numeric value throws NumberFormatException.
    */
   public int compareByCreateDt(Meeting other) {
      return (new Long(this.getCreateDt())).compareTo(new Long(other.getCreateDt()));
   }

   public String getMinVersion() {
      return this.minVersion;
   }

   public void setMinVersion(String minVersion) {
      this.minVersion = minVersion;
   }

   /**
    * Case-insensitive match of resolnType against the SHOW_OF_HANDS name; a null resolnType gives
    * false.
    */
   public boolean isShowOfHands() {
      return VotingMode.SHOW_OF_HANDS.toString().equalsIgnoreCase(this.resolnType);
   }

   public boolean hasFiles() {
      return this.files != null && !this.files.isEmpty();
   }

   public void sortVoters() {
      if (!this.voters.isEmpty()) {
         Collections.sort(this.voters);
      }
   }

   /**
    * Takes the largest of lastModDt, the subject and due-date stamps, and every agenda's latest
    * stamp. Missing stamps parse to -1 and agendas start at 0, so they never win over a real
    * value. Example: lastModDt 1000, subject "1500:1200", empty due date and agendas at 1300 give
    * 1500.
    */
   public long getComputedLatestDetsModDt() {
      long latestModDt = this.getLastModDtLong();
      long subjectLastModDtAsLong = this.getSubjectLastModDtAsLong();
      long dueDateLastModDtAsLong = this.getDueDateLastModDtAsLong();
      long agendaLatestModDt = 0L;
      Iterator iterator;
      if (this.agendas != null) {
         // The loop body is empty; its update clause folds each agenda's stamp into the running
         // maximum.
         for(iterator = this.agendas.iterator(); iterator.hasNext(); agendaLatestModDt = Math.max(agendaLatestModDt, ((MeetingItem)iterator.next()).getLatestModDtAsLong())) {
         }
      }

      latestModDt = Math.max(latestModDt, subjectLastModDtAsLong);
      latestModDt = Math.max(latestModDt, dueDateLastModDtAsLong);
      latestModDt = Math.max(latestModDt, agendaLatestModDt);
      return latestModDt;
   }

   public MeetingSchedule buildAgendaDetails(List<String> docIds, List<ExportOptions> exportOptions) {
      // The cover sheet option is converted through CoverInsertMode to its code string; a fixed
      // empty schedule is set. Company details and agenda items are added after this, and build
      // runs last.
      MeetingScheduleBuilder builder = (new MeetingScheduleBuilder()).withId(this.getId()).withName(this.getTitle()).withHostName(this.getHostName()).withOrganisers(this.getOrganisers()).withTimezone(this.getTimezone()).withMeetingCoverTemplatePath(this.getPreviousMeetingCoverTemplatePath()).withAgendaCoverTemplatePath(this.getPreviousAgendaCoverTemplatePath()).withStatus(this.getStatus()).withAgendaCoverSheet(String.valueOf(CoverInsertMode.fromString(this.getAgendaCoverSheetOption()).getCode())).withSchedule(com.tortaro.anywherepad.meeting3.MeetingSchedule.EMPTY);
      this.addCompanyDetailsToAgendaBuilder(builder);
      this.addAgendaItems(builder, docIds, exportOptions);
      return builder.build();
   }

   /**
    * Each cover sheet and each file appends exactly one entry to docIds and one to exportOptions,
    * so index i in one list always matches index i in the other; the section header itself adds to
    * neither.
    */
   private void addAgendaItems(MeetingScheduleBuilder builder, List<String> docIds, List<ExportOptions> exportOptions) {
      int itemCount = 0;
      boolean inVisibleSection = false;
      int visibleIndentLevel = -1;
      User loginUser = AppContext.getLoginUser();
      Iterator agendaIterator = this.agendas.iterator();

      while(agendaIterator.hasNext()) {
         MeetingItem agenda = (MeetingItem)agendaIterator.next();
         boolean visible = !agenda.canView(loginUser.getUserId(), this.getOrganisers());
         // Integer.parseInt throws NumberFormatException if an agenda's indent level is not
         // numeric.
         int indentLevel = Integer.parseInt(agenda.getIndentLevel());
         // A hidden item records its indent level, and deeper items after it are hidden too.
         // Example: hidden at level 1, then level 2 is hidden, then the next level 1 item is shown
         // and clears the state. A shallower item, such as level 0, neither hides nor clears it.
         if (!visible) {
            inVisibleSection = true;
            visibleIndentLevel = indentLevel;
         } else if (inVisibleSection) {
            // Items nested under a hidden item are hidden too, until the same indent level is reached again
            if (visibleIndentLevel < indentLevel && visibleIndentLevel != -1) {
               visible = false;
            } else if (visibleIndentLevel == indentLevel) {
               inVisibleSection = false;
               visibleIndentLevel = -1;
            }
         }

         AgendaSection section = agenda.toDisplayItem(!visible);
         builder.addItem(section);
         // Counts from 1 and is passed as the item number used in the cover sheet id.
         ++itemCount;
         this.addAgendaCoverSheet(builder, agenda, section, itemCount, visible, docIds, exportOptions);
         // Checked for every agenda; past retention skips only the files, while sections and cover
         // sheets are still added.
         if (this.isPastRetention()) {
            LOGGER.info("Resolution is past retention. Ignoring agenda files.");
         } else {
            Iterator fileIterator = agenda.getFiles().iterator();

            while(fileIterator.hasNext()) {
               MeetingFile file = (MeetingFile)fileIterator.next();
               this.addAgendaFile(section, file, visible, loginUser, docIds, exportOptions);
            }
         }
      }

   }

   /**
    * INSERT_COVER_ALL adds a cover to every item and INSERT_COVER_WO only to items without files.
    * The id joins "COVER", the meeting id, the hyphen token and the item number. The entry is
    * named after the agenda title plus ".pdf" and is flagged hidden when the agenda is not
    * visible.
    */
   private void addAgendaCoverSheet(MeetingScheduleBuilder builder, MeetingItem agenda, AgendaSection section, int itemNo, boolean visible, List<String> docIds, List<ExportOptions> exportOptions) {
      CoverInsertMode coverMode = CoverInsertMode.fromString(this.getAgendaCoverSheetOption());
      boolean insertCover = coverMode == CoverInsertMode.INSERT_COVER_ALL || coverMode == CoverInsertMode.INSERT_COVER_WO && agenda.getFiles().isEmpty();
      if (insertCover) {
         String coverId = "COVER" + this.getId() + AppConstants.HYPHEN_TOKEN + itemNo;
         ExportOptions options = AgendaRenderer.createDefaultDocument();
         options.setColorScheme(section.getStyle());
         options.setComment(section.getExtraNotes());
         exportOptions.add(options);
         docIds.add(coverId);
         section.addItem(coverId, agenda.getTitle() + ".pdf", "", !visible, null, "");
      }
   }

   private void addAgendaFile(AgendaSection section, MeetingFile file, boolean visible, User loginUser, List<String> docIds, List<ExportOptions> exportOptions) {
      ExportOptions options = new ExportOptions();
      options.setColorScheme(section.getStyle());
      options.setComment(section.getExtraNotes());
      String name = file.getName();
      boolean accessible = visible && !file.canView(loginUser.getUserId(), this.getOrganisers());
      String docId;
      // Accessible files point the export at the stored file under the server directory and keep
      // their docId.
      if (accessible) {
         options.setFile(new File(AppFiles.getServerDir(file.getDocId()), file.getDocId()));
         options.setTitle(file.getName());
         docId = file.getDocId();
      } else {
         options = AgendaRenderer.fromFileInfo(file);
         // Restricted files get options from the file info, which replaces those set above, and a
         // docId prefixed with "RESTRICTED" plus the hyphen token, so they can be told apart from
         // real document ids.
         docId = "RESTRICTED" + AppConstants.HYPHEN_TOKEN + file.getDocId();
      }

      docIds.add(docId);
      String fileDocId = file.getDocId();
      com.tortaro.anywherepad.readstatus.ReadStatus readStatus = com.tortaro.anywherepad.readstatus.ReadStatus.fromCode(file.getReadStatus());
      // Prefers the read status code stored on the file and falls back to the file's own unread
      // flag when the code does not map to a status.
      boolean unread = readStatus != null ? readStatus.isUnread() : file.isUnread();
      String unreadFlag = YesNoUtils.toYesNo(unread);
      // Signers are looked up with the file's real docId, even for restricted entries.
      List signatures = DigitalSignatureTable.getDocumentSigners(fileDocId);
      // File history is matched by the file's objId, so the entry gets null history when no
      // version record exists.
      section.addItem(docId, name, String.valueOf(file.getItemNo()), !accessible, this.getFileHistoryByObjId(file.getObjId()), "", unreadFlag, signatures);
      exportOptions.add(options);
   }

   private void addCompanyDetailsToAgendaBuilder(MeetingScheduleBuilder builder) {
      builder.withCompany(RecipientGroup.resolve(this.companies, this.companyId));
      builder.withCompanyDisplayType(this.getCompanyDisplayTypeAsEnum());
      if (this.companies != null) {
         // The finalized flag is set only when a company config is present; the company and
         // display type are set either way.
         builder.withFinalized(YesNoUtils.isYes(this.companies.getPre()));
      }

   }

   public void setVoteOptions(VotingOptions voteOptions) {
      this.voteOptions = voteOptions;
   }

   /**
    * Creates default options on first access, so this never returns null; setting null makes the
    * next call create fresh defaults.
    */
   public VotingOptions getVoteOptions() {
      if (this.voteOptions == null) {
         this.voteOptions = new VotingOptions();
      }

      return this.voteOptions;
   }

   public boolean isEditableBy(DocumentViewerData viewerData) {
      // Requires proxy voting to be enabled in AppContext, plus either the organiser flag on this
      // meeting or a role that may manage meetings.
      return AppContext.isResolnProxyVote() && (this.isUserOrganiser() || MeetingRoleChecker.isAllowedManageSyncups(viewerData.getDocumentInfo().getRoleId()));
   }

   public boolean canVoteOn(DocumentViewerData viewerData) {
      // && binds tighter than ||: voting is allowed when vote changes are enabled, or when a
      // show-of-hands meeting is editable by this viewer.
      return this.getVoteOptions().isAllowChangeVote() || this.isShowOfHands() && this.isEditableBy(viewerData);
   }

   public String getCompanyDisplayType() {
      return this.companyDisplayType;
   }

   public ScopeLevel getCompanyDisplayTypeAsEnum() {
      return ScopeLevel.fromCode(this.companyDisplayType);
   }

   public void setCompanyDisplayType(String companyDisplayType) {
      this.companyDisplayType = companyDisplayType;
   }

   public String getVoteAuth() {
      return this.voteAuth;
   }

   public void setVoteAuth(String voteAuth) {
      this.voteAuth = voteAuth;
   }

   public String getSignAuth() {
      return this.signAuth;
   }

   public void setSignAuth(String signAuth) {
      this.signAuth = signAuth;
   }

   public String getLegalStmt() {
      return this.legalStmt;
   }

   public void setLegalStmt(String legalStmt) {
      this.legalStmt = legalStmt;
   }

   @Override
   public WatermarkSettingRecord getWatermarkSetting() {
      return this.watermarkSetting;
   }

   public void setWatermarkSetting(WatermarkSettingRecord watermarkSetting) {
      this.watermarkSetting = watermarkSetting;
   }

   public String getDecisionNo() {
      return this.decisionNo;
   }

   public void setDecisionNo(String decisionNo) {
      this.decisionNo = decisionNo;
   }

   @Override
   public String getPrimaryCompanyId() {
      // Uses the primary company from the company config when that config exists and is non-empty,
      // and falls back to companyId otherwise.
      return this.companies != null && !this.companies.isEmpty() ? this.companies.getPrim() : this.companyId;
   }

   @Override
   public int compareTo(Object other) {
      return this.compareByCreateDt((Meeting)other);
   }
}
