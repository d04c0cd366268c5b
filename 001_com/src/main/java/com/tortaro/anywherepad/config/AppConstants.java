/*
 * Collects the app's shared constants: server request paths (each starting with a slash), query
 * parameter and action names, settings and JSON keys, one-letter codes, flags, message codes and
 * sizing values. No logic runs here except the field initializers. The UiText fields point at
 * existing enum constants, and the Version field is parsed when the class is first initialized.
 * Java copies String and primitive fields with constant initializers into every class that reads
 * them, so changing one of those values means rebuilding the reading classes too. The UiText,
 * Integer, Long and Version fields are read at run time instead.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.anywherepad.version.Version;

public final class AppConstants
{
    /**
     * Together with the final modifier, this sole private constructor leaves no way to create or
     * subclass the class, so members are always reached as AppConstants.NAME.
     */
    private AppConstants()
    {
        // utility class - no instantiation
    }

    public static final String USER_ROLE_KEY = "USER_ROLE";

    // Text tokens placed between or after words; each is the label of its UiText constant.
    public static final UiText WHITESPACE_TOKEN = UiText.WHITESPACE;
    public static final UiText ELLIPSIS_TOKEN = UiText.ELLIPSIS;
    public static final UiText PERIOD_TOKEN = UiText.PERIOD;
    public static final UiText COMMA_TOKEN = UiText.COMMA;
    public static final UiText HYPHEN_TOKEN = UiText.HYPHEN;

    // Platform identifiers
    public static final String PLATFORM_WINDOWS = "Windows";
    public static final String PLATFORM_MAC = "Mac";

    // Document types
    public static final String MEETING_COVER_TYPE = "MEETING_COVER";
    public static final String COVER_TYPE = "COVER";
    public static final String RESTRICTED_TYPE = "RESTRICTED";
    public static final String HELP_TYPE = "HELP";
    public static final String RESOLUTION_TYPE = "RESOLUTION";

    /**
     * 5000 ms is 5 seconds. SESSION_TIMEOUT_MS below is 120000 ms, i.e. 120 × 1000 = 2 minutes,
     * which is 24 times this value.
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * A count of attempts, not a duration, although it sits among the timeouts.
     */
    public static final int MAX_RETRIES = 3;
    public static final int SESSION_TIMEOUT_MS = 120000;

    // API path constants
    public static final String DOWNLOAD_PATH = "/download.dms";
    /**
     * Servlet paths take the form /jsp/<area>/servlet/<name>, and the area segment varies between
     * entries (dm, ge, mt, rr, an), so a new path needs the right area as well as the name.
     */
    public static final String GET_CONTENTS_PATH = "/jsp/dm/servlet/getContents";
    public static final String LOGIN_PATH = "/jsp/dm/servlet/hqhh/login";
    public static final String LOGOUT_PATH = "/jsp/dm/servlet/logout";
    public static final String ANNOT_DOWNLOAD_PATH = "/jsp/dm/servlet/annotDownload";
    public static final String ANNOT_UPLOAD_PATH = "/jsp/dm/servlet/annotUpload";
    /**
     * Holds the same string as ANNOT_UPLOAD_V1_PATH_ALT further down and equals ANNOT_UPLOAD_PATH
     * plus /v1, but each is written out on its own, so editing one leaves the others as they were.
     */
    public static final String ANNOT_UPLOAD_V1_PATH = "/jsp/dm/servlet/annotUpload/v1";
    public static final String KEEP_ALIVE_PATH = "/jsp/dm/servlet/keepAlive";
    public static final String ADHOC_FILE_UPLOAD_PATH = "/jsp/dm/servlet/adhocFileUpload";
    public static final String FILE_UPLOAD_CHECK_PATH = "/jsp/dm/servlet/fileUploadCheck";
    public static final String ACTION_ITEM_DOWNLOAD_PATH = "/jsp/dm/servlet/actionItemDownload";
    public static final String UPLOAD_DELTA_PATH = "/jsp/dm/servlet/uploadDelta";

    public static final String GET_SURVEYS_PATH = "/jsp/dm/servlet/getSurveys";
    public static final String UPLOAD_SURVEY_RESPONSES_PATH = "/jsp/dm/servlet/uploadSurveyResponses";

    public static final String HELP_FILE_PATH = "/jsp/dm/servlet/retrieveLocalizedHelpFile";
    public static final String UPLOAD_LOG_FILES_PATH = "/jsp/ge/servlet/uploadLogFiles";

    public static final String GET_DOC_UPDATES_PATH = "/jsp/dm/servlet/getDocUpdates";
    /**
     * Unlike the servlet paths, this one and BUILD_MODE_PATH sit directly below the root, without
     * the /jsp prefix.
     */
    public static final String MEETING_SERVER_PATH = "/MeetingServer";

    public static final String GET_FILE_INFO_PATH = "/jsp/dm/servlet/getFileInfo";
    public static final String GET_PAD_SYS_PARS_PATH = "/jsp/dm/servlet/getPadSysPars";
    public static final String GET_LICENSE_PATH = "/jsp/ge/servlet/getLicense";
    public static final String FILE_ADAPTER_SERVICE_PATH = "/jsp/dm/servlet/fileAdapterService";

    // Query parameters
    public static final String ACTION_PARAM = "ACTION";
    /**
     * ADAPTER_NAME_PARAM and USER_ID_PARAM hold the same strings as ADAPTER_NAME_FIELD and
     * USER_ID_FIELD below; they are separate constants, so a change to one side does not carry
     * over to the other.
     */
    public static final String ADAPTER_NAME_PARAM = "ADAPTER_NAME";
    public static final String URL_PARAM = "URL";
    public static final String USER_ID_PARAM = "USER_ID";
    public static final String USERNAME_PARAM = "USERNAME";
    /**
     * Same value as PWD_FIELD, again held as a separate constant.
     */
    public static final String PWD_PARAM = "PWD";

    // File adapter service actions
    public static final String RETRIEVE_ADAPTERS_ACTION = "RETRIEVE_ADAPTERS";
    public static final String REGISTER_ADAPTER_ACTION = "REGISTER_ADAPTER";
    public static final String GET_SIGN_UP_METHOD_ACTION = "GET_SIGN_UP_METHOD";
    public static final String GET_FILE_ACTION = "GET_FILE";
    public static final String GET_FILE_LIST_ACTION = "GET_FILE_LIST";
    public static final String ADAPTER_NAME_FIELD = "ADAPTER_NAME";
    public static final String USER_ID_FIELD = "USER_ID";

    public static final String OBJ_ID_PARAM = "OBJ_ID";
    public static final String FORCED_PARAM = "FORCED";


    public static final String GET_WIPE_REQUESTS_ACTION = "GET_WIPE_REQUESTS";
    public static final String MARK_REMOTE_WIPE_DONE_ACTION = "MARK_REMOTE_WIPE_DONE";
    public static final String SYNCH_OFFLINE_ACCOUNTS_ACTION = "SYNCH_OFFLINE_ACCOUNTS";

    // Registration and Login paths
    public static final String SIGNUP_PATH = "/jsp/dm/servlet/signup";
    public static final String ACCOUNT_UTIL_PATH = "/jsp/dm/servlet/accountUtil";
    public static final String LOGGED_IN_ACCOUNT_UTIL_PATH = "/jsp/dm/servlet/loggedInAccountUtil";
    public static final String GET_ORG_UTILS_PATH = "/jsp/dm/servlet/hqhh/getOrgUtils";
    public static final String BUILD_MODE_PATH = "/buildMode";

    public static final String CHANGE_PASSWORD_PATH = "/jsp/dm/servlet/changePassword";
    public static final String PUBLIC_VISIBILITY = "PUBLIC";
    public static final String GET_ONLINE_MEETINGS_FROM_DATE_PATH = "/jsp/dm/servlet/getOnlineMeetingsFromDate";
    public static final String GET_ONLINE_MEETINGS_FROM_DELTA_PATH = "/jsp/dm/servlet/getOnlineMeetingsFromDelta";
    public static final String GET_ONLINE_MEETINGS_PATH = "/jsp/dm/servlet/getOnlineMeetings";
    public static final String MEETING_UTIL_PATH = "/jsp/mt/servlet/meetingUtil";
    public static final String GET_UPDATED_ONLINE_MEETINGS_PATH = "/jsp/dm/servlet/getUpdatedOnlineMeetings";
    public static final String UPDATE_REVIEW_STATUS_PATH = "/jsp/rr/servlet/updateReviewStatus";
    /**
     * Already a full name=value pair, so it is added to a query string as it stands, unlike the
     * *_PARAM names, which still need a value.
     */
    public static final String INCLUDE_REVIEW_ROOM_QUERY = "INCL_REVIEW_RM=Y";

    public static final String NOTIFY_REVIEW_ROOM_ORGANISERS_PATH = "/jsp/rr/servlet/notifyReviewRoomOrganisers";

    public static final String HOST_REMOTE_MEETING_PATH = "/jsp/dm/servlet/hostRemoteMeeting";
    public static final String JOIN_REMOTE_MEETING_PATH = "/jsp/dm/servlet/joinRemoteMeeting";
    public static final String LIST_REMOTE_MEETING_PATH = "/jsp/dm/servlet/listRemoteMeeting";
    public static final String BROADCAST_MESSAGE_PATH = "/jsp/dm/servlet/broadcastMessage";
    public static final String MEET_NOW_PATH = "/jsp/dm/servlet/meetnow";
    public static final String REMOTE_MEETING_UTIL_PATH = "/jsp/dm/servlet/remoteMeetingUtil";
    public static final String ADD_VOTE_ITEM_PATH = "/jsp/rr/servlet/addVoteItemToMeeting";
    public static final String UPDATE_VOTE_ITEM_PATH = "/jsp/rr/servlet/updateVoteItemOfMeeting";
    public static final String RESOLUTION_UTIL_PATH = "/jsp/rr/servlet/resolutionUtil";
    public static final String UPDATE_DECISION_PATH = "/jsp/rr/servlet/updateDecision";
    public static final String UPDATE_RESOLUTION_STATUS_PATH = "/jsp/rr/servlet/updateResolutionStatus";
    public static final String GET_UPDATED_RESOLUTIONS_PATH = "/jsp/rr/servlet/getUpdatedResolutions";
    public static final String GET_RESOLUTIONS_FROM_DATE_PATH = "/jsp/rr/servlet/getResolutionsFromDate";
    public static final String GET_RESOLUTIONS_FROM_DELTA_PATH = "/jsp/rr/servlet/getResolutionsFromDelta";
    public static final String GET_ANNOUNCEMENTS_PATH = "/jsp/an/servlet/getAnnouncements";
    public static final String CHECK_UPDATES_PATH = "/jsp/dm/servlet/checkUpdates";
    public static final String DOWNLOAD_COVER_TEMPLATES_PATH = "/jsp/ge/servlet/DownloadCoverTemplatesServlet";
    public static final String GET_JETTY_SETTINGS_PATH = "/jsp/ge/servlet/getJettySettings";
    public static final String GEN_UTILS_PATH = "/jsp/dm/servlet/genUtils";
    public static final String GET_ACCOUNT_LIST_PATH = "/jsp/dm/servlet/getAccountList";

    public static final String ACTION_ITEM_TRACKER_PATH = "/jsp/dm/servlet/actionItemTracker";

    public static final String SAVE_MEETING_PATH = "/jsp/dm/servlet/saveMeeting";
    public static final String LOCK_MINUTES_PATH = "/jsp/dm/servlet/lockMinutes";
    public static final String AD0201_MOB_PAGE = "/jsp/ad/ad0201_mob.jsp";
    public static final String CREATE_REVIEW_ROOM_PATH = "/jsp/dm/servlet/createReviewRoom";
    public static final String ESIG_PATH = "/jsp/dm/servlet/esig";
    public static final String GE01_PAGE = "/jsp/ge/ge01.jsp";
    public static final String DATE_TIME_PATTERN = "yyyy-dd-MM HH:mm:ss";
    public static final String VALUE_ONE = "1";
    public static final String NOTIFY_MEETING_STARTED_PATH = "/jsp/dm/servlet/notifyMeetingStarted";
    public static final String GET_PUBLIC_SETTINGS_PATH = "/jsp/ge/servlet/getPublicSettings";
    public static final String EMPTY_STRING = "";
    public static final String DMS_FULL_URL_KEY = "dms_full_url";
    public static final String DMS_COMPLETE_URL_KEY = "dms_complete_url";
    public static final String DMS_SHORT_URL_KEY = "dms_short_url";
    public static final String MILESTONE_NUMBER_KEY = "MILESTONE_NUMBER";
    public static final String APP_URL_KEY = "APP_URL";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String C4C_APP_VERSION_KEY = "c4c_app_version";
    public static final String APP_BUILD_KEY = "app_build";
    public static final String INSTALL_URL_KEY = "install_url";
    public static final String INSTALL_MAC_URL_KEY = "install_mac_url";
    public static final String WEB_VIEW_HOME_KEY = "web_view_home";
    public static final String LIKE_URL_KEY = "like_url";
    public static final String FOLLOW_URL_KEY = "follow_url";
    public static final String SUPPORT_EMAIL_KEY = "support_email";
    public static final String ENTERPRISE_SIGNUP_KEY = "enterprise_signup";
    public static final String LOG_PASSWORD_KEY = "log_password";
    /**
     * "UTF-8" is the standard charset name accepted by Charset.forName and
     * String.getBytes(String); StandardCharsets.UTF_8 names the same charset without the checked
     * UnsupportedEncodingException of the String overload.
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Bare file names with no directory part; the two database files are distinct, and DATA_SUFFIX
     * includes its leading dot.
     */
    public static final String PAD_DATA_DB_FILE = "paddata.sqlite";
    public static final String APP_DATA_DB_FILE = "appdata.sqlite";
    public static final String DATA_SUFFIX = ".data";

    public static final String LOGIN_ID_PARAM = "LOGIN_ID";
    public static final String PWD_FIELD = "PWD";
    public static final String VALUE_ONE_FLAG = "1";
    /**
     * Several one-letter codes repeat a letter: PAGE_CODE_P and PERSON_CODE_P are both P, and
     * ACTION_CODE_A and ROLE_CODE_A are both A. A code value alone therefore cannot tell those
     * apart; the field it came from decides.
     */
    public static final String DOCUMENT_CODE_D = "D";
    public static final String FILE_CODE_F = "F";
    public static final String PAGE_CODE_P = "P";
    public static final String ACTION_CODE_A = "A";
    public static final String PERSON_CODE_P = "P";
    public static final String HIGHLIGHT_CODE_H = "H";
    public static final String PDF_TYPE = "PDF";
    public static final String YES_FLAG = "Y";
    public static final String NO_FLAG = "N";
    /**
     * Flags are one-character Strings, so compare them with equals, as in
     * ENABLED_FLAG.equals(value), since == on Strings tests identity; ENABLED_FLAG, VALUE_ONE and
     * VALUE_ONE_FLAG all hold "1".
     */
    public static final String ENABLED_FLAG = "1";
    public static final String DISABLED_FLAG = "0";

    // Error codes
    public static final int ERROR_CODE_550 = 550;
    public static final int ERROR_CODE_552 = 552;
    public static final int ERROR_CODE_553 = 553;

    /**
     * Same text as HELP_TYPE, so a value equal to one equals the other.
     */
    public static final String HELP_TYPE_KEY = "HELP";
    public static final String GET_NOTIFICATION_PATH = "/jsp/dm/servlet/getNotification";
    public static final String LOOK_UP_REGION_PATH = "/jsp/dm/servlet/lookUpRegion";
    public static final String GET_SERVER_ID_PATH = "/jsp/dm/servlet/getServerID";
    /**
     * Standard PEM armor lines around a public key. With both lines and the line breaks removed,
     * what remains is the Base64 body that decodes to the key bytes.
     */
    public static final String PUBLIC_KEY_BEGIN_MARKER = "-----BEGIN PUBLIC KEY-----";
    public static final String PUBLIC_KEY_END_MARKER = "-----END PUBLIC KEY-----";
    public static final String MSG_CODE_M0102 = "M0102";
    public static final String MSG_CODE_M0106 = "M0106";
    public static final String MSG_CODE_M0108 = "M0108";
    public static final String MSG_CODE_M0115 = "M0115";
    public static final String MSG_CODE_M0113 = "M0113";
    public static final String MSG_CODE_M0119 = "M0119";
    public static final String MSG_CODE_M0120 = "M0120";
    public static final String MSG_CODE_M0114 = "M0114";
    public static final String MSG_CODE_V0101 = "V0101";
    public static final String MSG_CODE_M0121 = "M0121";
    public static final String MSG_CODE_M0112 = "M0112";
    public static final String MSG_CODE_M0126 = "M0126";
    public static final String MSG_CODE_M0122 = "M0122";
    public static final String MSG_CODE_M0123 = "M0123";
    public static final String MSG_CODE_M0124 = "M0124";

    public static final String USER_ID_JSON_KEY = "userId";
    /**
     * The four-letter text null, which String.valueOf returns for a null reference; it is an
     * ordinary String, so a check against it is separate from a null check.
     */
    public static final String NULL_STRING = "null";
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    /**
     * FLAG_4, FLAG_2 and FLAG_1 are distinct single bits and FLAG_0 has none, so they combine with
     * |: FLAG_4 | FLAG_1 is 5, and 5 & FLAG_2 is 0, which shows FLAG_2 is unset.
     */
    public static final int FLAG_4 = 4;
    public static final int FLAG_2 = 2;
    public static final int FLAG_1 = 1;
    public static final int FLAG_0 = 0;

    // Cloud Storage Adapter constants
    public static final String SHAREPOINT_NAME = "Sharepoint";
    public static final String SHAREPOINT_ONLINE_DISPLAY_NAME = "Sharepoint Online";
    public static final String SHAREPOINT_ONLINE_ID = "SharepointOnline";
    /**
     * Scheme names without the trailing colon, the form java.net.URI.getScheme returns, so they
     * compare directly against that result.
     */
    public static final String MAILTO_SCHEME = "mailto";
    public static final String FILE_SCHEME = "file";

    public static final String CHECK_DEV_REG_PATH = "/jsp/dm/servlet/checkDevReg";
    public static final String UPDATE_DEV_REG_PATH = "/jsp/dm/servlet/updateDevReg";
    public static final String GET_PENDING_DEV_REG_PATH = "/jsp/dm/servlet/getPendingDevReg";

    public static final String USER_DEVICE_SETTINGS_V1_PATH = "/jsp/dm/servlet/userDeviceSettings/v1";

    // Device registration parameter constants
    public static final String DEVICE_ID_PARAM = "DEVICE_ID";
    public static final String APUID_PARAM = "APUID";
    public static final String DEVICE_MODEL_PARAM = "DEVICE_MODEL";
    public static final String NON_PRIMARY_DEVICE_ID_PARAM = "NON_PRIMARY_DEVICE_ID";
    public static final String KEY_CODE_K = "K";
    public static final String ROLE_CODE_A = "A";
    public static final String ROLE_CODE_R = "R";

    // Separators
    public static final UiText PERIOD_SEPARATOR = UiText.PERIOD;
    /**
     * These separators are the same UiText enum constants as the *_TOKEN fields near the top, so
     * both names refer to one object and == between them holds.
     */
    public static final UiText ELLIPSIS_SEPARATOR = UiText.ELLIPSIS;
    public static final UiText WHITESPACE_SEPARATOR = UiText.WHITESPACE;
    public static final UiText COMMA_SEPARATOR = UiText.COMMA;
    public static final UiText HYPHEN_SEPARATOR = UiText.HYPHEN;
    /**
     * U+2013, the en dash, is not the ASCII hyphen-minus U+002D, so a search for one does not
     * match the other.
     */
    public static final String EN_DASH = "\u2013";
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";
    public static final String COLON = ":";
    public static final String NEW_LINE = "\n";
    public static final int COUNT_10 = 10;

    public static final String VERIFY_ACCOUNT_PATH = "/verifyAccount";
    public static final String SEND_ACTIVATION_LINK_PATH = "/jsp/ge/servlet/sendActivationLink";
    public static final String TOGGLE_INVITE_QUICK_TOUR_PATH = "/jsp/ge/servlet/toggleInviteQuickTour";
    public static final String TOKEN_PARAM = "TOKEN";
    public static final String RUN_URI_ACTION_THREAD_NAME = "Run URI action thread";
    public static final String PASSWORD_KEY = "password";
    public static final String PAGE_NO_PARAM = "PAGE_NO";
    public static final String PATH_PARAM = "PATH";
    public static final String ALL_PATHS_PARAM = "ALL_PATHS";
    public static final String BAIDU_URL = "http://www.baidu.com";

    // Document search
    public static final String DOC_SEARCH_PATH = "/docsearch";
    public static final String SEARCH_PARAM = "search";
    public static final String CONTENT_PARAM = "content";
    public static final String FILENAME_PARAM = "filename";
    public static final String DOC_ID_PARAM = "doc_id";
    public static final String SORT_PARAM = "sort";
    public static final String MEETING_DATE_SORT = "meeting_date";
    public static final String DOCUMENT_SORT = "document";
    public static final String SORT_DIR_PARAM = "sort_dir";
    /**
     * Lower-case values; String comparison is case-sensitive, so "ASC" would not equal SORT_ASC.
     */
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";
    public static final String NEW_SEARCH_PARAM = "newsearch";

    public static final String RUN_KEY = "run";
    public static final String RUN_AID_KEY = "runAid";
    public static final String AID_KEY = "aid";
    public static final String DUR_KEY = "dur";
    public static final String EPS_KEY = "eps";
    public static final String AGENDA_TIMERS_KEY = "agdTmrs";
    /**
     * 1024 bytes, i.e. 1 KiB. DEFAULT_NOTES_UPLOAD_BYTES_LIMIT further down is 1024 × 1024 =
     * 1048576 bytes, which is 1024 of these buffers.
     */
    public static final int BUFFER_SIZE = 1024;
    public static final int COUNT_6 = 6;

    public static final String ID_KEY = "id";
    public static final String MEETING_ID_KEY = "meetingId";
    public static final String REF_MEETING_ID_KEY = "refMeetingId";
    public static final String AGENDA_ID_KEY = "agendaId";
    public static final String CREATE_BY_KEY = "createBy";
    public static final String ANNOT_DT_KEY = "annotDt";
    public static final String ASSIGN_TO_KEY = "assignTo";
    public static final String ASSIGN_USER_ID_KEY = "assignUserId";
    public static final String ASSIGN_EMAIL_KEY = "assignEmail";
    public static final String DUE_DT_KEY = "dueDt";
    public static final String COMPL_DT_KEY = "complDt";
    public static final String TEXT_KEY = "text";
    public static final String STATUS_KEY = "status";
    public static final String SEQ_KEY = "seq";
    public static final String LAST_MOD_BY_KEY = "lastModBy";
    public static final String CHANGE_COUNT_KEY = "changeCount";
    public static final String PNOTES_KEY = "pnotes";
    public static final String AGENDA_TITLE_KEY = "agendaTitle";
    public static final String ATTACH_TYPE_KEY = "attachType";
    public static final String HAS_CF_KEY = "hasCF";
    public static final String COMPANY_ID_KEY = "companyId";
    public static final String MTG_SCHED_KEY = "mtgSched";
    public static final String MTG_TITLE_KEY = "mtgTitle";
    public static final String MTG_TYPE_KEY = "mtgType";
    public static final String AR_FR_AGENDA_TITLE_KEY = "arFrAgendaTitle";
    public static final String AR_FR_MEETING_TITLE_KEY = "arFrMeetingTitle";
    public static final String AR_FR_MEETING_SCHEDULE_KEY = "arFrMeetingSchedule";
    public static final String MTG_STATUS_KEY = "mtgStatus";
    public static final String REMINDER_DAYS_KEY = "reminderDays";
    /**
     * Same string as ASSIGN_EMAIL_KEY, so both name one key; putting both into the same map leaves
     * only the value written last.
     */
    public static final String ASSIGNEE_EMAIL_KEY = "assignEmail";
    public static final String ASSIGN_PROMPTED_KEY = "assignPrompted";
    public static final String ASSIGN_NOTIF_DT_KEY = "assignNotifDt";
    public static final String FOREGROUND_COLOR_KEY = "AzForegroundColor";
    public static final int COUNT_99 = 99;

    public static final String SMS_SEND_PATH = "/jsp/auth/sms/servlet/send";
    public static final String SMS_RESEND_PATH = "/jsp/auth/sms/servlet/resend";
    public static final String SMS_VERIFY_PATH = "/jsp/auth/sms/servlet/verify";
    public static final String GET_ACCOUNT_PHOTO_PATH = "/jsp/dm/servlet/getAccountPhoto";
    /**
     * A boxed Integer rather than an int, so it is not a constant expression, and it unboxes
     * automatically where an int is needed. Because 3 lies in the Integer cache range of -128 to
     * 127, autoboxing yields the shared cached instance.
     */
    public static final Integer COUNT_3_BOXED = 3;
    public static final String DSIG_SIGN_PATH = "/jsp/dms/dsig/sign";
    public static final String DSIG_LIST_PATH = "/jsp/dms/dsig/list";

    /**
     * 1.5F appears three times (FLOAT_1_5, FLOAT_1_5_ALT, FLOAT_1_5_ALT2) and 60.0F twice
     * (FLOAT_60, FLOAT_60_ALT), each as a separate constant, so changing one leaves the others at
     * the old value.
     */
    public static final float FLOAT_1_5 = 1.5F;
    public static final float FLOAT_53 = 53.0F;
    public static final float FLOAT_1_5_ALT = 1.5F;
    public static final float FLOAT_0_8 = 0.8F;
    public static final float FLOAT_60 = 60.0F;
    public static final float FLOAT_1_5_ALT2 = 1.5F;
    public static final float FLOAT_32 = 32.0F;
    public static final float FLOAT_0_1 = 0.1F;
    public static final float FLOAT_1 = 1.0F;
    public static final float FLOAT_20 = 20.0F;
    public static final float FLOAT_60_ALT = 60.0F;
    public static final float FLOAT_16 = 16.0F;

    /**
     * Six hex digits in RRGGBB order with no # prefix: red FF = 255, green 00, blue 00;
     * Integer.parseInt(RED_HEX_COLOR, 16) gives 16711680.
     */
    public static final String RED_HEX_COLOR = "FF0000";
    /**
     * Differs from the standard HTTP Accept-Language header name by its prefix, so a lookup under
     * Accept-Language will not find it.
     */
    public static final String ACCEPT_LANGUAGE_HEADER = "XAC-Accept-Language";
    public static final String MY_DOCUMENTS_FOLDER = "My Documents";
    public static final String INSTALL_WINDOWS_URL = "https://downloads.example/s/installwindows";
    public static final String INSTALL_MAC_URL = "https://downloads.example/s/installmac";
    public static final String NOTIFY_ASSIGNEES_PATH = "/jsp/dm/servlet/notifyAssignees";
    public static final int COUNT_10_ALT = 10;
    /**
     * O is the localized zone offset of java.time.format.DateTimeFormatter, which prints an offset
     * of +08:00 as GMT+8 and zero as GMT. java.text.SimpleDateFormat has no O letter and throws
     * IllegalArgumentException for this pattern.
     */
    public static final String DATE_TIME_ZONE_PATTERN = "yyyy-MM-dd, HH:mm O";
    public static final long ZERO_LONG = 0L;
    public static final String UPLOAD_SIGNATURE_PATH = "/jsp/ad/servlet/uploadSignature";
    public static final String CODE_17039 = "17039";
    public static final String CODE_17038 = "17038";
    public static final String CODE_10059 = "10059";
    public static final String ANNOT_UPLOAD_V1_PATH_ALT = "/jsp/dm/servlet/annotUpload/v1";
    public static final String SAVE_MEETING_V1_PATH = "/jsp/dm/servlet/saveMeeting/v1";
    public static final String MEETING_NOTES_UPLOAD_V0_PATH = "/jsp/dm/servlet/meetingNotesUpload/v0";
    // Soft limit of one minutes upload batch when the NOTES_UPLOAD_BYTES_SOFT_LIMIT parameter is unset.
    public static final long DEFAULT_NOTES_UPLOAD_BYTES_LIMIT = 1024 * 1024;
    public static final Long LONG_5000 = 5000L;
    public static final int COUNT_10_ALT2 = 10;
    public static final int COUNT_100 = 100;
    /**
     * 5000000 is 1000 × LONG_5000. Both are Long objects, and Long.valueOf caches only -128 to
     * 127, so compare them with equals or after unboxing, not with ==.
     */
    public static final Long LONG_5000000 = 5000000L;
    /**
     * Parsed once, when AppConstants is first initialized, and shared by every reader; an
     * unchecked exception from Version.parse would surface as ExceptionInInitializerError at that
     * first use.
     */
    public static final Version VERSION_5_6_300000 = Version.parse("5.6.300000");
}
