/*
 * Literal string key constants for resolution, voter, meeting and agenda fields, decision data,
 * and progress and refresh flags. Each constant's value is the key itself, so anything matching on
 * these keys needs the exact string, including case and spelling. No two constants here share a
 * value, but some values repeat those in ResolutionDetailKeys.
 */
package com.tortaro.anywherepad.resolution;

public class ResolutionKeys {
  
  public static final String RESOLUTION_ID = "resolutionId";
  public static final String USER_ID = "userId";
  public static final String NAME = "name";
  public static final String VOTE = "vote";
  public static final String NOTES = "notes";
  public static final String STATUS = "status";
  public static final String RESOLUTION = "resolution";
  public static final String RESOLUTIONS = "resolutions";
  public static final String DOWNLOAD_ACTION = "downloadAction";
  public static final String ACTION = "action";
  public static final String VOTER = "voter";
  public static final String VOTERS = "voters";
  public static final String MEETING_ID = "meetingId";
  public static final String AGENDAS = "agendas";
  public static final String AGENDA_MODE = "agendaMode";
  public static final String AGENDA_ID = "agendaId";
  public static final String SUBJECT = "subject";
  public static final String MEETING = "meeting";
  public static final String VOTE_METHOD = "voteMethod";
  /**
   * The four vote outcomes yes, no, abstain and pending are lowercase strings, like the field keys
   * around them.
   */
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String ABSTAIN = "abstain";
  public static final String PENDING = "pending";
  public static final String DECISION = "decision";
  public static final String DECISION_DATE = "decisionDate";
  public static final String DECISION_NO = "decisionNo";
  public static final String DECISION_REMARKS = "decisionRemarks";
  /**
   * Spelled with an s here and in ORGANISER, unlike "isOrganizer" in ResolutionDetailKeys, so the
   * two spellings are distinct keys.
   */
  public static final String IS_ORGANISER = "isOrganiser";
  public static final String IS_VOTER = "isVoter";
  public static final String RES_LAST_MOD_DT = "resLastModDt";
  public static final String VOTER_LAST_MOD_DT = "voterLastModDt";
  public static final String ORGANISER = "organiser";
  public static final String PARTICIPANT_INFO = "participantInfo";
  public static final String DELTA_ID = "deltaId";
  public static final String ACTION_TYPE = "actionType";
  public static final String LOGIN_USER = "loginUser";
  public static final String RESOLUTION_ROW = "resolutionRow";
  public static final String MEETING_TYPE = "meetingType";
  public static final String INITIAL_LOAD = "initialLoad";
  /**
   * The extra spaces before the equals sign on these lines have no effect on the values.
   */
  public static final String SELECTED_COMPANY  = "selectedCompany";
  public static final String DEFAULT_AGENDA  = "defaultAgenda";
  public static final String CLOSE_WAIT_WINDOW  = "closeWaitWindow";
  public static final String LOCATION  = "location";
  public static final String COMPANY_IDS = "companyIds";
  public static final String UPDATE_AVAILABLE = "updateAvailable";
  public static final String PROGRESS_MESSAGE = "progressMessage";
  public static final String PROGRESS_VALUE = "progressValue";
  public static final String OPEN_RESOLUTION_VIEWER = "openResolutionViewer";
  public static final String CLEAN_DB = "cleanDB";
  /**
   * Unlike the camel-case keys above, this value starts with a capital, and the next two are upper
   * case with underscores, so the stored string does not follow one pattern from the constant
   * name.
   */
  public static final String PROGRESS_SEMAPHORE = "ProgressSemaphore";
  public static final String MANUAL_REFRESH = "MANUAL_REFRESH";
  public static final String DOWNLOAD_OTHER_DATA_FIRST = "DOWNLOAD_OTHER_DATA_FIRST";
}
