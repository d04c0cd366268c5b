/*
 * String constants that name keys for announcement, meeting, voting and progress data; the class
 * holds constants only and has no behaviour. The values are all distinct, and most are the
 * camelCase form of the constant name.
 */
package com.tortaro.anywherepad.announcement;

public class AnnouncementKeys 
{	
	/**
	 * Identity, vote and voter keys. Singular and plural pairs such as VOTER and VOTERS are
	 * separate keys.
	 */
	public static final String ANNOUNCEMENT_ID = "announcementId";
	public static final String USER_ID = "userId";
	public static final String NAME = "name";
	public static final String VOTE = "vote";
	public static final String NOTES = "notes";	
	public static final String STATUS = "status";
	public static final String ANNOUNCEMENT = "announcement";
	public static final String ANNOUNCEMENTS = "announcements";
	public static final String DOWNLOAD_ACTION = "downloadAction";
	public static final String ACTION = "action";
	public static final String VOTER = "voter";
	public static final String VOTERS = "voters";
	/**
	 * Meeting, agenda and decision keys; YES, NO, ABSTAIN and PENDING hold lowercase vote words.
	 */
	public static final String MEETING_ID = "meetingId";
	public static final String AGENDAS = "agendas";
	public static final String AGENDA_MODE = "agendaMode";
	public static final String AGENDA_ID = "agendaId";
	public static final String SUBJECT = "subject";
	public static final String MEETING = "meeting";
	public static final String VOTE_METHOD = "voteMethod";
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String ABSTAIN = "abstain";
	public static final String PENDING = "pending";
	public static final String DECISION = "decision";
	public static final String DECISION_DATE = "decisionDate";
	public static final String DECISION_REMARKS = "decisionRemarks";
	/**
	 * Role flags, the two last-modified keys (RES_LAST_MOD_DT, VOTER_LAST_MOD_DT), and
	 * participant, delta and action type keys.
	 */
	public static final String IS_ORGANISER = "isOrganiser";
	public static final String IS_VOTER = "isVoter";
	public static final String RES_LAST_MOD_DT = "resLastModDt";
	public static final String VOTER_LAST_MOD_DT = "voterLastModDt";
	public static final String ORGANISER = "organiser";
	public static final String PARTICIPANT_INFO = "participantInfo";
	public static final String DELTA_ID = "deltaId";
	public static final String ACTION_TYPE = "actionType";
	/**
	 * Keys for load, refresh and window flags.
	 */
	public static final String BACKGROUND_BOOLEAN = "backgroundBoolean";
	public static final String ANNOUNCEMENT_ROW = "announcementRow";
	public static final String MEETING_TYPE = "meetingType";
	public static final String INITIAL_LOAD = "initialLoad";
	public static final String MANUAL_REFRESH = "manualRefresh";
	/**
	 * Error display keys for the message, its title and its type.
	 */
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String ERROR_MESSAGE_TITLE = "errorMessageTitle";
	public static final String ERROR_TYPE = "errorType";
	public static final String SELECTED_COMPANY = "selectedCompany";
	public static final String DEFAULT_AGENDA = "defaultAgenda";
	public static final String CLOSE_WAIT_WINDOW = "closeWaitWindow";
	/**
	 * Location, company, update and progress keys.
	 */
	public static final String LOCATION = "location";
	public static final String COMPANY_IDS = "companyIds";
	public static final String UPDATE_AVAILABLE = "updateAvailable";
	public static final String PROGRESS_MESSAGE = "progressMessage";
	public static final String PROGRESS_VALUE = "progressValue";
	public static final String OPEN_ANNOUNCEMENT_VIEWER = "openAnnouncementViewer";
	/**
	 * CLEAN_DB maps to cleanDB with an uppercase DB, and PROGRESS_SEMAPHORE maps to
	 * ProgressSemaphore with a leading capital. String keys compare case-sensitively, so use these
	 * constants rather than retyped strings.
	 */
	public static final String CLEAN_DB = "cleanDB";
    public static final String PROGRESS_SEMAPHORE= "ProgressSemaphore";
}
