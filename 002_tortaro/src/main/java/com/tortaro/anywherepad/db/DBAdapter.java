package com.tortaro.anywherepad.db;

import com.tortaro.anywherepad.client.AnywherePadEngine;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sqlite.SQLiteErrorCode;

/**
 * Class that takes care of Database
 */
public class DBAdapter
{
    /**
     * Shared by every method. Caught alterscript failures are written here at info level, and the
     * upgrade carries on after them.
     */
    private static final Log logger = LogFactory.getLog(DBAdapter.class);

    /**
     * SYS_PAR rows are keyed by the pair of server id and code, so one code can hold a different
     * value for each server. Both createDB and the version-35 alterscript drop the table before
     * running this statement, so its rows are lost in either case.
     */
    private static final String SYSPAR_CREATE = "CREATE TABLE IF NOT EXISTS \"SYS_PAR\" (\"SERVER_ID\" VARCHAR NOT NULL ,\"CODE\" VARCHAR NOT NULL , \"VALUE\" VARCHAR ," +
            "PRIMARY KEY (\"SERVER_ID\",\"CODE\") )";

    /**
     * DOCUMENT rows are keyed by the triple of document id, server id and creator, so the same
     * document id can appear once per server and per creating user. CREATE_DATE fills itself from
     * CURRENT_TIMESTAMP when an insert leaves it out.
     */
    private static final String DOCUMENT_CREATE = "CREATE TABLE IF NOT EXISTS \"DOCUMENT\" (\"DOCUMENT_ID\" VARCHAR NOT NULL ,\"SERVER_ID\" VARCHAR NOT NULL ,\"CREATE_BY\" INTEGER NOT" +
            " NULL ,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,\"TITLE\" VARCHAR,\"FILE_TYPE\" VARCHAR NOT NULL ,\"FILE_NAME\" VARCHAR NOT NULL ,\"FILE_SIZE\" LONG NOT NULL ," +
            "\"FILE_DESC\" VARCHAR,\"FILE_VERSION\" VARCHAR NOT NULL ," +
            "\"ANNOTATION_VERSION\" VARCHAR NOT NULL ,\"LAST_ANNOTATED_DATE\" TIMESTAMP,\"LAST_ANNOTATED_BY\" VARCHAR,\"UPLOAD_DATE\" TIMESTAMP NOT NULL ,\"UPLOAD_BY\" VARCHAR NOT NULL" +
            " ,\"BEING_EDITED_BY\" VARCHAR,\"MIGRATED_TO_DMS\" VARCHAR,\"SERVER_NAME\" VARCHAR,\"LAST_REFRESH_DATE\" TIMESTAMP,\"OBJ_ID\" INTEGER," +
            "\"CONVERTED_FILE_SIZE\" LONG, \"SERVER_URL\" VARCHAR, \"UNREAD\" INTEGER, \"FILE_KEY\" VARCHAR, PRIMARY KEY (\"DOCUMENT_ID\",\"SERVER_ID\",\"CREATE_BY\") )";

    /**
     * SERVICE has a single-column key on SERVICE_ID, unlike USER_SERVICE, whose key pairs
     * SERVICE_ID with LOGIN_ID.
     */
    private static final String SERVICE_CREATE = "CREATE TABLE IF NOT EXISTS \"SERVICE\" (\"ENABLE_SSL\" INTEGER NOT NULL ,\"SERVICE_ID\" VARCHAR PRIMARY KEY  NOT NULL ,\"SERVICE_NAME\" " +
            "VARCHAR NOT NULL ,\"SERVICE_TYPE\" VARCHAR NOT NULL ,\"SERVICE_URL\" VARCHAR NOT NULL ,\"LOGIN_ID\" VARCHAR,\"PASSWORD\" VARCHAR, \"IS_ADMIN\" INTEGER NOT NULL  DEFAULT 0)";

    /**
     * MEETING is keyed by MEETING_ID alone, and CREATE_DATE defaults to CURRENT_TIMESTAMP.
     */
    private static final String MEETING_CREATE = "CREATE TABLE IF NOT EXISTS \"MEETING\" (\"MEETING_ID\" VARCHAR PRIMARY KEY  NOT NULL ,\"SEQUENCE_NO\" INTEGER NOT NULL ," +
            "\"MEETING_TYPE\" VARCHAR NOT NULL ,\"DOCUMENT_ID\" VARCHAR NOT NULL ,\"SCHEDULE\" TIMESTAMP,\"TITLE\" VARCHAR,\"BROADCAST_TYPE\" VARCHAR,"
            + "\"HOST_ID\" VARCHAR,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) , \"ANNOT_VERSION\" INTEGER, \"CREATE_BY\" INTEGER, \"SERVER_ID\" VARCHAR)";

    /**
     * FREEHAND, HIGHLIGHT and POST_IT share the four-column key of annotation id, server id,
     * creator and document id. Each of them sets CHANGE_COUNT to 0 when an insert omits it.
     */
    private static final String FREEHAND_CREATE = "CREATE TABLE IF NOT EXISTS \"FREEHAND\" (\"ANNOTATION_ID\" VARCHAR NOT NULL , \"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER NOT" +
            " NULL, \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,\"SEQUENCE_NO\" INTEGER NOT NULL ,\"COLOR\" INTEGER NOT NULL ,\"PRIVATE\" INTEGER NOT NULL" +
            " ,\"ERASE\" INTEGER NOT NULL ,\"POINTS\" VARCHAR NOT NULL ,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP)" +
            " ,\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,\"MEETING_ID\" VARCHAR, " +
            "\"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", \"CREATE_BY\", \"DOCUMENT_ID\"))";

    private static final String HIGHLIGHT_CREATE = "CREATE TABLE IF NOT EXISTS \"HIGHLIGHT\" (\"ANNOTATION_ID\" VARCHAR NOT NULL , \"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER" +
            " NOT NULL, \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,\"POST_IT_ID\" INTEGER,\"PRIVATE\" INTEGER NOT NULL" +
            " ,\"HIGHLIGHT_RECTS\" VARCHAR NOT NULL ,\"COLOR\" INTEGER NOT NULL ,\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT" +
            " (CURRENT_TIMESTAMP) ,\"MEETING_ID\" VARCHAR, \"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", \"CREATE_BY\", \"DOCUMENT_ID\"))";

    /**
     * POST_IT is dropped and rebuilt by the alterscripts for stored versions below 7, below 28 and
     * exactly 29, and its rows are discarded each time. A column added here reaches an upgraded
     * database only through such a rebuild or through an ALTER.
     */
    private static final String POST_IT_CREATE = "CREATE TABLE IF NOT EXISTS \"POST_IT\" (\"ANNOTATION_ID\" VARCHAR NOT NULL ,\"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER NOT NULL" +
            ", \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,\"PRIVATE\" INTEGER NOT NULL ,\"LOCATION\" VARCHAR,\"MESSAGE\" TEXT NOT NULL ,\"AUTHOR_ID\" INTEGER," +
            " \"AUTHOR_NAME\" VARCHAR,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,\"HIGHLIGHT_ID\" VARCHAR,\"MEETING_ID\" VARCHAR," +
            " \"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, \"IMPORTANT_IND\" INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", \"CREATE_BY\", \"DOCUMENT_ID\"))";

    /**
     * The key includes VERSION together with meeting and document, so an annotation keeps one
     * history row per version within each meeting and document.
     */
    private static final String ANNOTATION_HISTORY_CREATE = "CREATE TABLE IF NOT EXISTS \"ANNOTATION_HISTORY\" (\"LAST_ACTION\" VARCHAR NOT NULL ,\"ANNOTATION_ID\" VARCHAR NOT NULL " +
            ",\"ANNOTATION_TYPE\" VARCHAR NOT NULL ,\"VERSION\" INTEGER NOT NULL ," +
            "\"MEETING_ID\" VARCHAR NOT NULL ,\"DOCUMENT_ID\" VARCHAR NOT NULL ,\"CREATE_BY\" INTEGER, \"SERVER_ID\" VARCHAR, PRIMARY KEY (\"ANNOTATION_ID\",\"VERSION\",\"MEETING_ID\",\"DOCUMENT_ID\") )";

    /**
     * Keyed like the annotation tables, but ordered annotation, document, creator, server. The
     * result is one pending row per annotation for each document, user and server.
     */
    private static final String UPLOAD_DOCUMENT_ANNOTATION_CREATE = "CREATE TABLE IF NOT EXISTS \"UPLOAD_DOCUMENT_ANNOTATION\" (\"ANNOTATION_ID\" VARCHAR NOT NULL ,\"DOCUMENT_ID\" VARCHAR " +
            "NOT NULL,\"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER NOT NULL, \"ANNOTATION_TYPE\" VARCHAR NOT NULL , \"LAST_ACTION\" VARCHAR NOT NULL ,\"CREATE_DATE\" TIMESTAMP" +
            " NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,\"PAGE_NO\" INTEGER NOT NULL ,\"CHANGE_COUNT\" INTEGER, " +
            "\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,\"VERSION\" INTEGER, \"MEETING_ID\" VARCHAR, PRIMARY KEY (\"ANNOTATION_ID\",\"DOCUMENT_ID\",\"CREATE_BY\",\"SERVER_ID\") )";


    /**
     * Every column of ANYWHEREPAD_STATE is declared TEXT, including the page numbers and colours,
     * so callers store and read all of them as strings. SEQ_NO is the only key.
     */
    private static final String ANYWHEREPAD_STATE_CREATE = "CREATE TABLE IF NOT EXISTS \"ANYWHEREPAD_STATE\" (\"SEQ_NO\" TEXT PRIMARY KEY  NOT NULL ,\"IS_HOSTING\" TEXT,\"HOSTING_MID\" TEXT," +
            "\"HOSTING_PW\" TEXT,\"USER_PW\" TEXT,\"HOSTING_PW_PROTECT\" TEXT,\"JOINED_MID\" TEXT,\"USERNAME\" TEXT,\"SHOWTIPS\" TEXT,\"SHARING\" TEXT,\"HOSTED_SPEAKER\" TEXT,"
            + "\"JOINED_SPEAKER\" TEXT,\"LOCAL_PAGENUM\" TEXT,\"SHARED_PAGENUM\" TEXT,\"LOCAL_COLOR\" TEXT,\"SHARED_COLOR\" TEXT,\"DEVICE_ID\" TEXT,"
            + "\"DMS_USER\" TEXT,\"DMS_PW\" TEXT,\"DMS_ENC_PWD\" TEXT,\"DMS_URL\" TEXT,\"DMS_DISPLAY\" TEXT,\"DMS_SERVER_ID\" TEXT,\"DMS_PREVIOUS_SERVER_ID\" TEXT,\"DMS_PREVIOUS_USER_ID\" TEXT,\"IS_GALLERY_OPEN\" TEXT)";

    /**
     * Added on Alterscript 19_20:
     * AUTH_TYPE
     */
    private static final String DMS_USER_CREATE = "CREATE TABLE IF NOT EXISTS \"DMS_USER\" (\"USER_ID\" INTEGER NOT NULL ,\"SERVER_ID\" VARCHAR NOT NULL ,\"FULL_NAME\" VARCHAR NOT " +
            "NULL ,\"LOGIN_ID\" VARCHAR NOT NULL ,\"EMAIL\" VARCHAR NOT NULL ,\"PASSWORD\" VARCHAR NOT NULL ,\"LAST_USED_NAME\" VARCHAR,\"IS_ADMIN\" INTEGER NOT NULL  DEFAULT (0) , " +
            "\"NOTIF_ID\" VARCHAR, \"DELTA_ID\" VARCHAR, \"AUTH_TYPE\" VARCHAR, PRIMARY KEY (\"USER_ID\",\"SERVER_ID\") )";

    /**
     * One FAIL_COUNT per LOGIN_ID. initUserTables drops and recreates this table, which resets
     * every count.
     */
    private static final String USER_LOGIN_CREATE = "CREATE TABLE IF NOT EXISTS \"USER_LOGIN\" (\"LOGIN_ID\" TEXT PRIMARY KEY  NOT NULL ,\"FAIL_COUNT\" INTEGER NOT NULL )";


    /**
     * Unlike most statements above, MEETING_SCHED and the statements after it have no IF NOT
     * EXISTS, so they throw if the table is already there. initUserTables avoids this by dropping
     * first. Most alterscript blocks catch and log the error, but the version-2 and version-3
     * blocks do not. This statement already holds every column that the ALTER_MEETING_SCHED_*
     * statements add for older files.
     */
    private static final String MEETING_SCHED_CREATE = "CREATE TABLE \"MEETING_SCHED\" (\"MEETING_ID\" VARCHAR NOT NULL , \"CREATE_BY\" VARCHAR NOT NULL , \"TITLE\" VARCHAR," +
            " \"VENUE\" VARCHAR, \"IS_PRIVATE\" VARCHAR, \"SCHEDULE\" VARCHAR, \"FORMATTED_SCHEDULE\" VARCHAR, \"TZ_LOCATION\" VARCHAR," +
            " \"TIMEZONE\" VARCHAR,\"AGENDA_COVER_SHEET\" VARCHAR, \"MEETING_TYPE\" VARCHAR, \"DURATION\" VARCHAR, \"PURPOSE\" VARCHAR," +
            " \"COMMENTARY\" VARCHAR, \"COMPANY_ID\" VARCHAR, \"COMPANY_GROUP\" VARCHAR, \"PREP_BY\" VARCHAR,  \"STATUS\" VARCHAR," +
            "  \"UPDATE_FLAG\" INTEGER, \"READ_FLAG\" INTEGER, PRIMARY KEY (\"MEETING_ID\",\"CREATE_BY\"))";

    private static final String MEETING_SCHED_AGENDA_CREATE = "CREATE TABLE \"MEETING_SCHED_AGENDA\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"ITEM_NO\" VARCHAR NOT NULL ," +
            "\"DISPLAY_NO\" VARCHAR NOT NULL ,\"INDENT_LEVEL\" VARCHAR NOT NULL ,\"TITLE\" VARCHAR NOT NULL ,\"DURATION\" VARCHAR ,\"LEAD_PRESENTER_ID\" VARCHAR ,\"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"MEETING_ID\",\"ITEM_NO\",\"CREATE_BY\") )";

    private static final String MEETING_SCHED_AGENDA_FILE_CREATE = "CREATE TABLE \"MEETING_SCHED_AGENDA_FILE\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"AGENDA_NO\" VARCHAR NOT NULL ," +
            "\"FILE_NO\" VARCHAR NOT NULL ,\"NAME\" VARCHAR,\"DOC_ID\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , " +
            "\"OBJ_ID\" VARCHAR,\"NUM_PAGES\" INTEGER ,\"RESTRICTED_IND\" VARCHAR ,PRIMARY KEY (\"MEETING_ID\",\"AGENDA_NO\",\"FILE_NO\",\"CREATE_BY\") )";

    /**
     * Attendees are keyed by meeting, item number and creator. USER_ID, LOGIN_ID, MEETING_ROLE_ID,
     * USER_GROUP and USER_ROLE are also added by ALTERs for older files.
     */
    private static final String MEETING_SCHED_ATTENDEE_CREATE = "CREATE TABLE \"MEETING_SCHED_ATTENDEE\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"ITEM_NO\" VARCHAR NOT NULL ,\"NAME\" VARCHAR,\"EMAIL\" VARCHAR,\"USER_ID\" VARCHAR,\"LOGIN_ID\" VARCHAR,\"USER_GROUP\" VARCHAR," +
            "\"USER_ROLE\" VARCHAR,\"MEETING_ROLE_ID\" VARCHAR, \"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"MEETING_ID\",\"ITEM_NO\",\"CREATE_BY\") )";

    private static final String MEETING_SCHED_ORGANISER_CREATE = "CREATE TABLE \"MEETING_SCHED_ORGANISER\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"USER_ID\" VARCHAR NOT NULL ," +
            "\"POST\" VARCHAR,\"LOGIN_ID\" VARCHAR,\"NAME\" VARCHAR,\"EMAIL\" VARCHAR,\"TITLE\" VARCHAR,\"ITEM_NO\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"MEETING_ID\",\"USER_ID\",\"CREATE_BY\") )";

    /**
     * FILEADAPTER, DIRECTORY_LISTING and FILE_SYS_OBJ each add CREATE_BY to their key, so every
     * user keeps a separate copy of the same adapter, folder or object.
     */
    private static final String FILEADAPTER = "CREATE TABLE \"FILEADAPTER\" (\"NAME\" VARCHAR NOT NULL ,\"DESCRIPTION\" VARCHAR ,\"ICON\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"NAME\",\"CREATE_BY\") )";

    private static final String DIRECTORY_LISTING = "CREATE TABLE \"DIRECTORY_LISTING\" (\"OBJECT_ID\" VARCHAR NOT NULL ,\"PARENT_FOLDER_ID\" VARCHAR ,\"ADAPTER_NAME\" VARCHAR,\"FOLDER_NAME\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"OBJECT_ID\",\"CREATE_BY\") )";

    /**
     * Every descriptive value here is VARCHAR, including sizes and counts. SEQ, CHECKSUM,
     * OBJ_STATUS, FOLDER_COUNT and FILE_COUNT also reach older files through the version-22 and
     * version-25 ALTERs.
     */
    private static final String FILE_SYS_OBJ = "CREATE TABLE \"FILE_SYS_OBJ\" (\"OBJ_ID\" VARCHAR NOT NULL ,\"PARENT_FOLDER_ID\" VARCHAR ,\"FILE_NAME\" VARCHAR,\"DOC_ID\" VARCHAR,\"NAME\" VARCHAR," +
            "\"OBJ_TYPE\" VARCHAR,\"FILE_ADAPTER_NM\" VARCHAR,\"PATH\" VARCHAR,\"FILE_SIZE_INFO\" VARCHAR,\"FILE_VERSION\" VARCHAR,\"LAST_MOD\" VARCHAR," +
            "\"LAST_MOD_BY_USER\" VARCHAR,\"UPLOAD\" VARCHAR,\"UPLOAD_BY_USER\" VARCHAR,\"FILE_SIZE\" VARCHAR,\"CONVERTED_FILE_SIZE\" VARCHAR," +
            "\"FILE_TYPE\" VARCHAR," +
            "\"SEQ\" VARCHAR," +
            "\"CHECKSUM\" VARCHAR," +
            "\"OBJ_STATUS\" VARCHAR," +
            "\"FOLDER_COUNT\" VARCHAR," +
            "\"FILE_COUNT\" VARCHAR," +
            "\"CREATE_BY\" VARCHAR NOT NULL , PRIMARY KEY (\"OBJ_ID\",\"CREATE_BY\") )";

    /**
     * Keyed by user and file path. FILE_SIZE, LAST_MOD and UPLOAD_DT use NUMERIC columns, while
     * CHECKSUM is required text.
     */
    private static final String FILE_PHOTO_INFO = "CREATE TABLE \"FILE_PHOTO_INFO\" (\"FILE_PATH\" VARCHAR NOT NULL,\"FILE_SIZE\" NUMERIC NOT NULL,\"LAST_MOD\" NUMERIC NOT NULL"
            + ",\"CHECKSUM\" VARCHAR NOT NULL,\"DOC_ID\" VARCHAR, \"USER_ID\" VARCHAR, \"UPLOAD_DT\" NUMERIC, PRIMARY KEY (\"USER_ID\", \"FILE_PATH\") )";

    /**
     * Keyed by LOGIN_ID and SERVICE_ID, so the same service can be stored once for each login.
     * ENCRYPTION_ENABLED reaches older files through ALTERSCRIPT_8_1.
     */
    private static final String USER_SERVICE_CREATE = "CREATE TABLE \"USER_SERVICE\" (  \"ENABLE_SSL\" INTEGER NOT NULL ,  \"SERVICE_ID\" VARCHAR NOT NULL ,  \"SERVICE_NAME\""
            + " VARCHAR NOT NULL ,  \"SERVICE_TYPE\" VARCHAR NOT NULL ,  \"SERVICE_URL\" VARCHAR NOT NULL ,  \"LOGIN_ID\" VARCHAR NOT NULL,  \"PASSWORD\" VARCHAR,"
            + "  \"IS_ADMIN\" INTEGER NOT NULL DEFAULT 0, \"ENCRYPTION_ENABLED\" INTEGER, PRIMARY KEY (\"LOGIN_ID\",\"SERVICE_ID\"))";

    /**
     * Added on Alterscript 7_8
     */
    private static final String KEYCHAIN_CREATE = "CREATE TABLE IF NOT EXISTS \"KEYCHAIN\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"DATA\" BLOB NOT NULL )";

    /**
     * Added on Alterscript 9_10:
     * BASIC_URL
     * BASIC_PORT
     * SAME_PROXY_FOR_ALL
     * AUTH_ENABLED_HTTPS
     * USERNAME_HTTPS
     * PASSWORD_HTTPS
     * AUTH_ENABLED_SOCKS
     * USERNAME_SOCKS
     * PASSWORD_SOCKS
     * HTTP_ENABLED
     * HTTPS_ENABLED
     * SOCKS_ENABLED
     */
    private static final String PROXY_CREATE = "CREATE TABLE IF NOT EXISTS \"PROXY\" ( \"REC_ID\" INTEGER, \"PROXY_ENABLED\" INTEGER, \"HTTP_URL\" VARCHAR, \"HTTP_PORT\" " +
            "INTEGER, \"HTTPS_URL\" VARCHAR, \"HTTPS_PORT\" INTEGER, \"SOCKS_URL\" VARCHAR, \"SOCKS_PORT\" INTEGER, \"BASIC_URL\" VARCHAR, \"BASIC_PORT\" INTEGER, " +
            "\"SAME_PROXY_FOR_ALL\" INTEGER, \"AUTH_ENABLED_HTTPS\" INTEGER, \"USERNAME_HTTPS\" VARCHAR, \"PASSWORD_HTTPS\" VARCHAR," +
            " \"AUTH_ENABLED_SOCKS\" INTEGER, \"USERNAME_SOCKS\" VARCHAR, \"PASSWORD_SOCKS\" VARCHAR, \"AUTH_ENABLED\" INTEGER, \"HTTP_ENABLED\" INTEGER, " +
            "\"HTTPS_ENABLED\" INTEGER, \"SOCKS_ENABLED\" INTEGER, \"USERNAME\" VARCHAR, \"PASSWORD\" VARCHAR )";

    /**
     * One profile row per URL. PROXY_REC_ID, ORG_NAME, SHORT_NAME and LOGO are required. The
     * statement has no IF NOT EXISTS, which is why createDB drops the table first.
     */
    private static final String ORG_PROFILE_CREATE = "CREATE TABLE \"ORG_PROFILE\" (\"URL\" VARCHAR NOT NULL ,\"PROXY_REC_ID\" INTEGER NOT NULL ," +
            "\"ORG_NAME\" VARCHAR NOT NULL ,\"SHORT_NAME\" VARCHAR NOT NULL,\"LOGO\" VARCHAR NOT NULL,\"DESCRIPTION\" VARCHAR, \"SUPPORT_PHONE\" VARCHAR, " +
            "\"SUPPORT_EMAIL\" VARCHAR, \"SERVER_ID\" VARCHAR, \"ALLOW_FREE_ACCOUNT\" VARCHAR, \"ADFS_ENABLED\" VARCHAR, " +
            "\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,PRIMARY KEY (\"URL\") )";

    /**
     * Added on Alterscript 28_29
     */
    private static final String PDF_TEMPLATE_CREATE = "CREATE TABLE \"PDF_TEMPLATE\" (\"TEMPLATE_ID\" VARCHAR PRIMARY KEY NOT NULL ,\"TEMPLATE_FILE_PATH\" VARCHAR " +
            "NOT NULL ,\"TEMPLATE_TYPE\" VARCHAR NOT NULL ,\"CREATE_DATE\" TIMESTAMP NOT NULL DEFAULT (CURRENT_TIMESTAMP) ,\"CREATE_BY\" VARCHAR NOT NULL ," +
            "\"LAST_MOD\" VARCHAR ,\"LAST_MOD_BY_USER\" VARCHAR )";

    /**
     * Added on Alterscript 28_29
     */
    private static final String COMPANY_CREATE = "CREATE TABLE \"COMPANY\" (\"COMPANY_ID\" VARCHAR PRIMARY KEY NOT NULL ,\"COMPANY_NAME\" VARCHAR ," +
            "\"MEETING_COVER_TEMPLATE_ID\" VARCHAR ,\"AGENDA_COVER_TEMPLATE_ID\" VARCHAR )";

    /**
     * Added on Alterscript 32_33
     */
    private static final String MEETING_SCHED_AGENDA_FILE_PERM_CREATE = "CREATE TABLE \"MEETING_SCHED_AGENDA_FILE_PERM\" (\"MEETING_SCHED_AGENDA_FILE_ID\" VARCHAR NOT NULL " +
            ",\"MEETING_ID\" VARCHAR ,\"USER_ID\" VARCHAR NOT NULL ,\"CREATE_BY\" VARCHAR NOT NULL)";

    /**
     * The twelve PROXY ALTERs from here on bring a table built from ALTER_9_1_PROXY_CREATE up to
     * the column set of PROXY_CREATE. They run inside one try block at version 10, so once one of
     * them throws, for example because the column already exists, the rest are skipped.
     */
    private static final String ALTER_PROXY_ADD_AUTH_ENABLED_HTTPS = "ALTER TABLE \"PROXY\" ADD COLUMN \"AUTH_ENABLED_HTTPS\" INTEGER";

    private static final String ALTER_PROXY_ADD_USERNAME_HTTPS = "ALTER TABLE \"PROXY\" ADD COLUMN \"USERNAME_HTTPS\" VARCHAR";

    private static final String ALTER_PROXY_ADD_PASSWORD_HTTPS = "ALTER TABLE \"PROXY\" ADD COLUMN \"PASSWORD_HTTPS\" VARCHAR";

    private static final String ALTER_PROXY_ADD_AUTH_ENABLED_SOCKS = "ALTER TABLE \"PROXY\" ADD COLUMN \"AUTH_ENABLED_SOCKS\" INTEGER";

    private static final String ALTER_PROXY_ADD_USERNAME_SOCKS = "ALTER TABLE \"PROXY\" ADD COLUMN \"USERNAME_SOCKS\" VARCHAR";

    private static final String ALTER_PROXY_ADD_PASSWORD_SOCKS = "ALTER TABLE \"PROXY\" ADD COLUMN \"PASSWORD_SOCKS\" VARCHAR";

    private static final String ALTER_PROXY_ADD_AME_PROXY_FOR_ALL = "ALTER TABLE \"PROXY\" ADD COLUMN \"SAME_PROXY_FOR_ALL\" INTEGER";

    private static final String ALTER_PROXY_ADD_BASIC_URL = "ALTER TABLE \"PROXY\" ADD COLUMN \"BASIC_URL\" VARCHAR";

    private static final String ALTER_PROXY_ADD_BASIC_PORT = "ALTER TABLE \"PROXY\" ADD COLUMN \"BASIC_PORT\" INTEGER";

    private static final String ALTER_PROXY_ADD_HTTP_ENABLED = "ALTER TABLE \"PROXY\" ADD COLUMN \"HTTP_ENABLED\" INTEGER";

    private static final String ALTER_PROXY_ADD_HTTPS_ENABLED = "ALTER TABLE \"PROXY\" ADD COLUMN \"HTTPS_ENABLED\" INTEGER";

    private static final String ALTER_PROXY_ADD_SOCKS_ENABLED = "ALTER TABLE \"PROXY\" ADD COLUMN \"SOCKS_ENABLED\" INTEGER";

    /**
     * NOTIF_ID, DELTA_ID and AUTH_TYPE already appear in DMS_USER_CREATE. These ALTERs therefore
     * succeed only on a DMS_USER table built from an older shape.
     */
    private static final String ALTER_USER_NOTIF_ID = "ALTER TABLE \"DMS_USER\" ADD COLUMN \"NOTIF_ID\" VARCHAR";

    private static final String ALTER_USER_DELTA_ID = "ALTER TABLE \"DMS_USER\" ADD COLUMN \"DELTA_ID\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_TIMEZONE = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"TIMEZONE\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_AGENDA_COVER = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"AGENDA_COVER_SHEET\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_MEETING_TYPE = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"MEETING_TYPE\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_DURATION = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"DURATION\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_PURPOSE = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"PURPOSE\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_COMMENTARY = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"COMMENTARY\" VARCHAR";

    private static final String ALTER_MEETING_SCHED_ADD_COMPANY_GROUP = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"COMPANY_GROUP\" VARCHAR";

    private static final String ALTER_MEETING_ATTENDEE_ADD_USER_ID = "ALTER TABLE \"MEETING_SCHED_ATTENDEE\" ADD COLUMN \"USER_ID\" VARCHAR";

    private static final String ALTER_MEETING_ATTENDEE_ADD_LOGIN_ID = "ALTER TABLE \"MEETING_SCHED_ATTENDEE\" ADD COLUMN \"LOGIN_ID\" VARCHAR";

    private static final String ALTER_MEETING_ATTENDEE_ADD_MEETING_ROLE_ID = "ALTER TABLE \"MEETING_SCHED_ATTENDEE\" ADD COLUMN \"MEETING_ROLE_ID\" VARCHAR";
    /**
     * Like the other MEETING_SCHED ALTERs, these duplicate columns present in
     * MEETING_SCHED_CREATE. On a table created from that statement they throw, and the enclosing
     * block logs the error.
     */
    private static final String ALTER_MEETING_SCHED_ADD_FORMATTED_SCHEDULE = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"FORMATTED_SCHEDULE\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ADD_TZ_LOCATION = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"TZ_LOCATION\" VARCHAR";
    private static final String ALTER_DMS_USER_ADD_AUTH_TYPE = "ALTER TABLE \"DMS_USER\" ADD COLUMN \"AUTH_TYPE\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ORGANISER_ADD_ITEM_NO = "ALTER TABLE \"MEETING_SCHED_ORGANISER\" ADD COLUMN \"ITEM_NO\" VARCHAR";
    private static final String ALTER_FILE_SYS_OBJ_ADD_SEQ = "ALTER TABLE \"FILE_SYS_OBJ\" ADD COLUMN \"SEQ\" VARCHAR";
    private static final String ALTER_FILE_SYS_OBJ_ADD_CHECKSUM = "ALTER TABLE \"FILE_SYS_OBJ\" ADD COLUMN \"CHECKSUM\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ADD_STATUS = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"STATUS\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ADD_COMPANY_ID = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"COMPANY_ID\" VARCHAR";
    private static final String ALTER_FILE_SYS_OBJ_ADD_OBJ_STATUS = "ALTER TABLE \"FILE_SYS_OBJ\" ADD COLUMN \"OBJ_STATUS\" VARCHAR";
    private static final String ALTER_FILE_SYS_OBJ_ADD_FOLDER_COUNT = "ALTER TABLE \"FILE_SYS_OBJ\" ADD COLUMN \"FOLDER_COUNT\" VARCHAR";
    private static final String ALTER_FILE_SYS_OBJ_ADD_FILE_COUNT = "ALTER TABLE \"FILE_SYS_OBJ\" ADD COLUMN \"FILE_COUNT\" VARCHAR";
    private static final String ALTER_MEETING_ATTENDEE_USER_GROUP = "ALTER TABLE \"MEETING_SCHED_ATTENDEE\" ADD COLUMN \"USER_GROUP\" VARCHAR";
    private static final String ALTER_MEETING_ATTENDEE_USER_ROLE = "ALTER TABLE \"MEETING_SCHED_ATTENDEE\" ADD COLUMN \"USER_ROLE\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ADD_IS_UPDATED = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"UPDATE_FLAG\" INTEGER";
    private static final String ALTER_MEETING_SCHED_AGENDA_DURATION = "ALTER TABLE \"MEETING_SCHED_AGENDA\" ADD COLUMN \"DURATION\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_AGENDA_LEAD_PRESENTER_ID = "ALTER TABLE \"MEETING_SCHED_AGENDA\" ADD COLUMN \"LEAD_PRESENTER_ID\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_ADD_READ_FLAG = "ALTER TABLE \"MEETING_SCHED\" ADD COLUMN \"READ_FLAG\" INTEGER";
    private static final String ALTER_MEETING_SCHED_AGENDA_FILE_RESTRICTED_IND = "ALTER TABLE \"MEETING_SCHED_AGENDA_FILE\" ADD COLUMN \"RESTRICTED_IND\" VARCHAR";
    private static final String ALTER_MEETING_SCHED_AGENDA_FILE_NUM_PAGES = "ALTER TABLE \"MEETING_SCHED_AGENDA_FILE\" ADD COLUMN \"NUM_PAGES\" INTEGER";
    private static final String ALTER_MEETING_SCHED_AGENDA_FILE_OBJ_ID = "ALTER TABLE \"MEETING_SCHED_AGENDA_FILE\" ADD COLUMN \"OBJ_ID\" INTEGER";
    private static final String ALTER_MEETING_SCHED_AGENDA_FILE_PERM_MEETING_ID = "ALTER TABLE \"MEETING_SCHED_AGENDA_FILE_PERM\" ADD COLUMN \"MEETING_ID\" VARCHAR";

    /**
     * Update this if DB is altered
     */
    public static final int DB_VERSION = 35;

    /**
     * Filled in by getDropTableSql. Because of IF EXISTS, dropping a table that is not there does
     * nothing instead of failing.
     */
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS \"%1$s\"";

    private static final String SET_DB_VERSION = "PRAGMA USER_VERSION = " + DB_VERSION;

    /**
     * Reads the integer SQLite keeps in the file header. A file that was never stamped reports 0,
     * which makes upgradeDB run every alterscript block.
     */
    private static final String GET_DB_VERSION = "PRAGMA USER_VERSION";

    /**
     * Runs only when the stored version is below 1. It removes a table under an older name that
     * nothing else here creates.
     */
    private static final String ALTERSCRIPT_0_1 = "DROP TABLE IF EXISTS OWLPAD_STATE";

    private static final String ALTERSCRIPT_8_1 = "ALTER TABLE \"USER_SERVICE\" ADD COLUMN \"ENCRYPTION_ENABLED\" INTEGER";

    private static final String ALTERSCRIPT_8_2 = "ALTER TABLE \"DOCUMENT\" ADD COLUMN \"FILE_KEY\" VARCHAR";

    /**
     * The smaller, older PROXY shape. IF NOT EXISTS leaves an existing PROXY table untouched;
     * otherwise the table is made without the columns that the version-10 ALTERs then add.
     */
    private static final String ALTER_9_1_PROXY_CREATE = "CREATE TABLE IF NOT EXISTS \"PROXY\" ( \"REC_ID\" INTEGER, \"PROXY_ENABLED\" INTEGER, \"HTTP_URL\" VARCHAR, \"HTTP_PORT\" " +
            "INTEGER, \"HTTPS_URL\" VARCHAR, \"HTTPS_PORT\" INTEGER, \"SOCKS_URL\" VARCHAR, \"SOCKS_PORT\" INTEGER, \"AUTH_ENABLED\" INTEGER, \"USERNAME\" VARCHAR, \"PASSWORD\" VARCHAR )";


    /**
     * DISPLAY_NO and INDENT_LEVEL are added by the version-11 block and again, when missing, by
     * the version-17 probe.
     */
    private static final String ALTER_10_11_1 = "ALTER TABLE \"MEETING_SCHED_AGENDA\" ADD COLUMN \"DISPLAY_NO\" VARCHAR";

    private static final String ALTER_10_11_2 = "ALTER TABLE \"MEETING_SCHED_AGENDA\" ADD COLUMN \"INDENT_LEVEL\" VARCHAR";



    /**
     * Previous database path i.e., the work directory + "/WindowsAnywherePad.sqlite".
     */
    public static final String OLD_DB_PATH = FilenameUtils.normalize(AnywherePadEngine.getWorkDirPath() + "/WindowsAnywherePad.sqlite");

    /**
     * Database path i.e., the work directory + "/WindowsConvene.sqlite".
     */
    public static final String DB_PATH = FilenameUtils.normalize(AnywherePadEngine.getWorkDirPath() + "/" + "WindowsConvene.sqlite");

    /**
     * create all required tables
     *
     * @param conn
     * @throws java.sql.SQLException
     */
    public static void createDB(Connection conn) throws SQLException
    {
        // createDB wipes every table it knows about, so it must run only on a new file or where
        // losing all rows is intended.
        logger.info("Starting with a clean DB...");

        // Drops and rebuilds the twenty user-data tables first. The six tables below are handled
        // separately.
        initUserTables(conn);

        // Drops come before creates so that ORG_PROFILE, PDF_TEMPLATE and COMPANY, whose
        // statements lack IF NOT EXISTS, can be created. It also means all six tables start empty.
        execSQL(conn, getDropTableSql("SYS_PAR"));
        execSQL(conn, getDropTableSql("ANYWHEREPAD_STATE"));
        execSQL(conn, getDropTableSql("PROXY"));
        execSQL(conn, getDropTableSql("ORG_PROFILE"));
        execSQL(conn, getDropTableSql("PDF_TEMPLATE"));
        execSQL(conn, getDropTableSql("COMPANY"));

        execSQL(conn, SYSPAR_CREATE);
        execSQL(conn, ANYWHEREPAD_STATE_CREATE);
        execSQL(conn, PROXY_CREATE);
        execSQL(conn, ORG_PROFILE_CREATE);
        execSQL(conn, PDF_TEMPLATE_CREATE);
        execSQL(conn, COMPANY_CREATE);

        // This table is created with no prior drop and no IF NOT EXISTS, so it succeeds only when
        // the table is absent, as in a new file. If it throws, the version below is never stamped.
        execSQL(conn, MEETING_SCHED_AGENDA_FILE_PERM_CREATE);

        // Reached only when every statement above has succeeded. upgradeDB relies on this when it
        // takes the negative-version branch and does not stamp the version itself.
        execSQL(conn, SET_DB_VERSION);
    }

    /**
     * Drops and recreates twenty tables, which empties them. It does not stamp a version, and it
     * leaves SYS_PAR, ANYWHEREPAD_STATE, PROXY, ORG_PROFILE, PDF_TEMPLATE, COMPANY and
     * MEETING_SCHED_AGENDA_FILE_PERM untouched. Every drop runs before any create, because ten of
     * these create statements have no IF NOT EXISTS.
     */
    public static void initUserTables(Connection conn) throws SQLException
    {
        //drop old tables
        execSQL(conn, getDropTableSql("DOCUMENT"));
        execSQL(conn, getDropTableSql("MEETING"));
        execSQL(conn, getDropTableSql("FREEHAND"));
        execSQL(conn, getDropTableSql("HIGHLIGHT"));
        execSQL(conn, getDropTableSql("POST_IT"));

        execSQL(conn, getDropTableSql("ANNOTATION_HISTORY"));
        execSQL(conn, getDropTableSql("UPLOAD_DOCUMENT_ANNOTATION"));

        execSQL(conn, getDropTableSql("DMS_USER"));

        execSQL(conn, getDropTableSql("MEETING_SCHED_AGENDA"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_AGENDA_FILE"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_ATTENDEE"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_ORGANISER"));
        execSQL(conn, getDropTableSql("MEETING_SCHED"));

        execSQL(conn, getDropTableSql("FILEADAPTER"));
        execSQL(conn, getDropTableSql("DIRECTORY_LISTING"));
        execSQL(conn, getDropTableSql("FILE_SYS_OBJ"));
        execSQL(conn, getDropTableSql("FILE_PHOTO_INFO"));

        execSQL(conn, getDropTableSql("USER_SERVICE"));
        execSQL(conn, getDropTableSql("KEYCHAIN"));
        execSQL(conn, getDropTableSql("USER_LOGIN"));

        //create new tables
        execSQL(conn, DOCUMENT_CREATE);
        // Each table created here starts empty, and its shape is the current full statement, which
        // already holds every column the alterscripts add.
        execSQL(conn, MEETING_CREATE);
        execSQL(conn, FREEHAND_CREATE);
        execSQL(conn, HIGHLIGHT_CREATE);
        execSQL(conn, POST_IT_CREATE);

        execSQL(conn, ANNOTATION_HISTORY_CREATE);
        execSQL(conn, UPLOAD_DOCUMENT_ANNOTATION_CREATE);
        execSQL(conn, DMS_USER_CREATE);

        execSQL(conn, MEETING_SCHED_AGENDA_CREATE);
        execSQL(conn, MEETING_SCHED_AGENDA_FILE_CREATE);
        execSQL(conn, MEETING_SCHED_ATTENDEE_CREATE);
        execSQL(conn, MEETING_SCHED_ORGANISER_CREATE);
        execSQL(conn, MEETING_SCHED_CREATE);

        execSQL(conn, FILEADAPTER);
        execSQL(conn, DIRECTORY_LISTING);
        execSQL(conn, FILE_SYS_OBJ);
        execSQL(conn, FILE_PHOTO_INFO);

        execSQL(conn, USER_SERVICE_CREATE);
        execSQL(conn, KEYCHAIN_CREATE);
        execSQL(conn, USER_LOGIN_CREATE);
    }


    /**
     * updates the DB alters
     *
     * @param lastVersion
     * @param currentVersion
     * @throws java.sql.SQLException
     */
    private static void applyAlterscript(Connection conn, int lastVersion, int currentVersion) throws SQLException
    {
        // Every block tests only lastVersion, so the blocks are cumulative. With lastVersion 26,
        // the blocks gated on below 27, below 28, both below-29 blocks, and below 31, 32, 33, 34
        // and 35 run, while the exactly-29 block is skipped. Order matters, because later blocks
        // assume the tables made by earlier ones.
        logger.info("Applying alterscripts...");
        //until 0_1
        if (lastVersion < 1)
        {
            // The first three blocks have no try, so a failure here leaves applyAlterscript. No
            // version is stamped, no commit is made, and the exception reaches the caller of
            // upgradeDB.
            execSQL(conn, ALTERSCRIPT_0_1);
        }
        //until 1_2
        if (lastVersion < 2)
        {
            // These four statements lack IF NOT EXISTS, so if any of the tables already exists the
            // whole upgrade aborts. MEETING_SCHED_ORGANISER is not created here; the version-15
            // and version-17 blocks add it.
            execSQL(conn, MEETING_SCHED_AGENDA_CREATE);
            execSQL(conn, MEETING_SCHED_AGENDA_FILE_CREATE);
            execSQL(conn, MEETING_SCHED_ATTENDEE_CREATE);
            execSQL(conn, MEETING_SCHED_CREATE);
        }
        //2_3
        if (lastVersion < 3)
        {
            execSQL(conn, FILEADAPTER);
            execSQL(conn, DIRECTORY_LISTING);
            execSQL(conn, FILE_SYS_OBJ);
        }
        //3_4
        if (lastVersion < 4)
        {
            // From here on, each block catches any Exception and only logs it. A failed step never
            // stops later blocks, and upgradeDB still stamps DB_VERSION afterwards.
            try
            {
                execSQL(conn, FILE_PHOTO_INFO);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        //4_5
        if (lastVersion < 5)
        {
            try
            {
                execSQL(conn, ALTER_USER_NOTIF_ID);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        //5_6
        if (lastVersion < 6)
        {
            try
            {
                // The SERVICE table and its rows are dropped and an empty USER_SERVICE is created.
                // No rows are carried across.
                execSQL(conn, getDropTableSql("SERVICE"));
                execSQL(conn, USER_SERVICE_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        //6_7
        if (lastVersion < 7)
        {
            try
            {
                execSQL(conn, getDropTableSql("POST_IT"));
                execSQL(conn, POST_IT_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        //7_8
        if (lastVersion < 8)
        {
            // Two separate try blocks, so a failure adding ENCRYPTION_ENABLED does not stop
            // FILE_KEY and KEYCHAIN. Within the second block, a failing FILE_KEY ALTER does skip
            // the KEYCHAIN creation.
            try
            {
                execSQL(conn, ALTERSCRIPT_8_1);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
            try
            {
                execSQL(conn, ALTERSCRIPT_8_2);
                execSQL(conn, KEYCHAIN_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        //8_9
        if (lastVersion < 9)
        {
            try
            {
                // Creates PROXY only if it is missing, using the older column set. The version-10
                // block then widens it.
                execSQL(conn, ALTER_9_1_PROXY_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }

        }

        //9_10
        if (lastVersion < 10)
        {
            // Because one try block wraps all twelve statements, the first ALTER that throws ends
            // the block. A PROXY table already created from PROXY_CREATE fails on the first
            // statement, since it has every column.
            try
            {
                execSQL(conn, ALTER_PROXY_ADD_AUTH_ENABLED_HTTPS);
                execSQL(conn, ALTER_PROXY_ADD_USERNAME_HTTPS);
                execSQL(conn, ALTER_PROXY_ADD_PASSWORD_HTTPS);
                execSQL(conn, ALTER_PROXY_ADD_AUTH_ENABLED_SOCKS);
                execSQL(conn, ALTER_PROXY_ADD_USERNAME_SOCKS);
                execSQL(conn, ALTER_PROXY_ADD_PASSWORD_SOCKS);
                execSQL(conn, ALTER_PROXY_ADD_AME_PROXY_FOR_ALL);
                execSQL(conn, ALTER_PROXY_ADD_BASIC_URL);
                execSQL(conn, ALTER_PROXY_ADD_BASIC_PORT);

                execSQL(conn, ALTER_PROXY_ADD_HTTP_ENABLED);
                execSQL(conn, ALTER_PROXY_ADD_HTTPS_ENABLED);
                execSQL(conn, ALTER_PROXY_ADD_SOCKS_ENABLED);

            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }

        }
        //10_11
        if (lastVersion < 11)
        {
            try
            {
                execSQL(conn, ALTER_10_11_1);
                execSQL(conn, ALTER_10_11_2);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }

        }
        //11_12
        if (lastVersion < 12)
        {
            try
            {
                // DMS_USER rows are dropped here, and for stored versions below 14 the table is
                // dropped again in the version-14 block. The rebuilt table has the full current
                // column set.
                execSQL(conn, getDropTableSql("DMS_USER"));
                execSQL(conn, DMS_USER_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }

        }
        //12_13
        if (lastVersion < 13)
        {
            try
            {
                // This statement has no IF NOT EXISTS, so it throws when ORG_PROFILE already
                // exists. The error is only logged.
                execSQL(conn, ORG_PROFILE_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }

        }
        // Versions before 14 recreate the DMS_USER and ORG_PROFILE tables
        if (lastVersion < 14)
        {
            // For any stored version below 14, both tables are rebuilt from the current statements
            // and lose their rows. The new DMS_USER already holds DELTA_ID and AUTH_TYPE.
            try
            {
                execSQL(conn, getDropTableSql("DMS_USER"));
                execSQL(conn, DMS_USER_CREATE);

                execSQL(conn, getDropTableSql("ORG_PROFILE"));
                execSQL(conn, ORG_PROFILE_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        if (lastVersion < 15)
        {
            try
            {
                // Tracing lastVersion 13: DMS_USER was just rebuilt with DELTA_ID, so this ALTER
                // throws and the TIMEZONE column and organiser table in this block are skipped.
                // The version-17 probes then add them.
                execSQL(conn, ALTER_USER_DELTA_ID);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_TIMEZONE);

                execSQL(conn, MEETING_SCHED_ORGANISER_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        if (lastVersion < 16)
        {
            try
            {
                // All nine ALTERs share one try block, so a column that already exists stops the
                // remaining ones, including the three attendee columns.
                execSQL(conn, ALTER_MEETING_SCHED_ADD_AGENDA_COVER);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_MEETING_TYPE);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_DURATION);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_PURPOSE);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_COMMENTARY);
                execSQL(conn, ALTER_MEETING_SCHED_ADD_COMPANY_GROUP);

                execSQL(conn, ALTER_MEETING_ATTENDEE_ADD_USER_ID);
                execSQL(conn, ALTER_MEETING_ATTENDEE_ADD_LOGIN_ID);
                execSQL(conn, ALTER_MEETING_ATTENDEE_ADD_MEETING_ROLE_ID);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        if (lastVersion < 17)
        {
            // Set only when a probe finds something missing and the statement that adds it
            // succeeds. Only then is every user's DELTA_ID cleared.
            boolean needSyncAgain = false;
            try
            {
                // execSQL is used as a probe here. Any exception is taken to mean the column or
                // table is absent, and the ALTER or CREATE in the catch is attempted. A failure of
                // that attempt is only logged.
                execSQL(conn, "SELECT TIMEZONE FROM MEETING_SCHED");
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
                logger.info("Adding column Timezone");
                try
                {
                    execSQL(conn, ALTER_MEETING_SCHED_ADD_TIMEZONE);
                    needSyncAgain = true;
                }
                catch (Exception e1)
                {
                    logger.info(e1.getMessage());
                }

            }

            try
            {
                // Probes for the organiser table as a whole and, if it seems absent, creates it
                // with the full statement, including ITEM_NO.
                execSQL(conn, "SELECT MEETING_ID FROM MEETING_SCHED_ORGANISER");
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
                logger.info("Adding Organiser Field");
                try
                {
                    execSQL(conn, MEETING_SCHED_ORGANISER_CREATE);
                    needSyncAgain = true;
                }
                catch (Exception e1)
                {
                    logger.info(e1.getMessage());
                }
            }
            try
            {
                // Both columns are probed together, and the two ALTERs run in order. If DISPLAY_NO
                // already exists, the first ALTER throws and INDENT_LEVEL is not added.
                execSQL(conn, "SELECT INDENT_LEVEL,DISPLAY_NO FROM MEETING_SCHED_AGENDA");
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
                logger.info("Adding displayNo, IndentLevel column");
                try
                {
                    execSQL(conn, ALTER_10_11_1);
                    execSQL(conn, ALTER_10_11_2);
                    needSyncAgain = true;
                }
                catch (Exception e1)
                {
                    logger.info(e1.getMessage());
                }
            }
            // Clears DELTA_ID only when at least one of the three repairs above took effect, so an
            // intact schema keeps its stored values.
            if (needSyncAgain)
            {
                clearUserDelta(conn);
            }
        }
        // From this block on, clearUserDelta usually sits at the end of the same try. It therefore
        // runs only when the schema statements before it in that block succeed.
        if (lastVersion < 18)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_FORMATTED_SCHEDULE);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        if (lastVersion < 19)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_TZ_LOCATION);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 20)
        {
            try
            {
                execSQL(conn, ALTER_DMS_USER_ADD_AUTH_TYPE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 21)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ORGANISER_ADD_ITEM_NO);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 22)
        {
            try
            {
                execSQL(conn, ALTER_FILE_SYS_OBJ_ADD_SEQ);
                execSQL(conn, ALTER_FILE_SYS_OBJ_ADD_CHECKSUM);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 23)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_STATUS);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 24)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_COMPANY_ID);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 25)
        {
            try
            {
                execSQL(conn, ALTER_FILE_SYS_OBJ_ADD_OBJ_STATUS);
                execSQL(conn, ALTER_FILE_SYS_OBJ_ADD_FOLDER_COUNT);
                execSQL(conn, ALTER_FILE_SYS_OBJ_ADD_FILE_COUNT);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 26)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_ATTENDEE_USER_GROUP);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 27)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_ATTENDEE_USER_ROLE);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        // Rebuilding POST_IT discards all of its rows. The new table has IMPORTANT_IND and the
        // other current columns.
        if (lastVersion < 28)
        {
            try
            {
                execSQL(conn, getDropTableSql("POST_IT"));
                execSQL(conn, POST_IT_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        // This block and the next are both gated on below 29 and run one after the other. Keeping
        // them as separate try blocks means a failed UPDATE_FLAG ALTER does not prevent the agenda
        // columns and the PDF_TEMPLATE and COMPANY tables.
        if (lastVersion < 29)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_IS_UPDATED);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 29)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_DURATION);
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_LEAD_PRESENTER_ID);

                // PDF_TEMPLATE and COMPANY have no IF NOT EXISTS. If either already exists, the
                // error skips the clearUserDelta call at the end of this block.
                execSQL(conn, PDF_TEMPLATE_CREATE);
                execSQL(conn, COMPANY_CREATE);

                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        // Runs only when the stored version is exactly 29. A file below 29 already rebuilt POST_IT
        // in the version-28 block, so no upgrade goes through both rebuilds in this range.
        if (lastVersion == 29)
        {
            try
            {
                execSQL(conn, getDropTableSql("POST_IT"));
                execSQL(conn, POST_IT_CREATE);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 31)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_ADD_READ_FLAG);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        // No schema change at this version; only DELTA_ID is reset on every DMS_USER row.
        if (lastVersion < 32)
        {
            try
            {
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 33)
        {
            try
            {
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_FILE_NUM_PAGES);
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_FILE_RESTRICTED_IND);

                // This statement has no IF NOT EXISTS. If the table is already present, the OBJ_ID
                // ALTER and clearUserDelta after it in this block are skipped.
                execSQL(conn, MEETING_SCHED_AGENDA_FILE_PERM_CREATE);
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_FILE_OBJ_ID);

                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }

        if (lastVersion < 34)
        {
            try
            {
                // MEETING_SCHED_AGENDA_FILE_PERM_CREATE already declares MEETING_ID. When the
                // version-33 block has just created the table, this ALTER throws and the
                // clearUserDelta here is skipped, but the version-35 block clears it anyway.
                execSQL(conn, ALTER_MEETING_SCHED_AGENDA_FILE_PERM_MEETING_ID);
                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
        if (lastVersion < 35)
        {
            try
            {
                // Every file stored below version 35 loses its SYS_PAR rows here, because the
                // table is dropped and rebuilt with the server-and-code key.
                execSQL(conn, getDropTableSql("SYS_PAR"));
                execSQL(conn, SYSPAR_CREATE);

                clearUserDelta(conn);
            }
            catch (Exception e)
            {
                logger.info(e.getMessage());
            }
        }
    }

    /**
     * Sets DELTA_ID to 0 on every DMS_USER row. Because DELTA_ID is VARCHAR, SQLite stores the
     * value as the text '0'. It catches its own exceptions, so a missing table or column is only
     * logged and never reaches the caller.
     */
    private static void clearUserDelta(Connection conn)
    {
        try
        {
            execSQL(conn, "UPDATE DMS_USER SET DELTA_ID = 0");
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
    }

    /**
     * do the initialization, called at the beginning of the program
     *
     * @throws java.io.IOException
     * @throws java.sql.SQLException
     */
    public static void initDB() throws IOException, SQLException
    {
        initDB(true);
    }

    /**
     * With upgrade false, an existing file is never opened; only a missing file is created. With
     * true, the stored version decides between upgrading, doing nothing and recreating.
     */
    public static void initDB(boolean upgrade) throws IOException, SQLException
    {
        File dbFile = new File(DB_PATH);
        File oldDb = new File(OLD_DB_PATH);
        // File.renameTo reports failure by returning false rather than throwing. That result is
        // not consulted here, so the rest of the method depends only on whether DB_PATH now
        // exists.
        if (oldDb.exists())
        {
            oldDb.renameTo(dbFile);
        }
        try
        {
            // A missing file gets a brand-new schema stamped with DB_VERSION, and no alterscripts
            // run.
            if (!dbFile.exists())
            {
                createDBFile(dbFile);
            }
            else if (upgrade)
            {
                // getDBVersion opens and closes its own connection, so the file is not held open
                // by this class when a rename is attempted below.
                int currVersion = getDBVersion();

                // A file stamped by newer code, for example version 40 against DB_VERSION 35, is
                // not downgraded. It is renamed aside and an empty database at version 35 is
                // created, and its contents are not copied.
                if (DB_VERSION < currVersion)
                {
                    logger.info("Attempting to use old DB version on new DB version...");

                    if (!renameExistingFile(dbFile))
                    {
                        throw new RuntimeException("Cannot rename/delete existing non-db file. Cannot recreate db file.");
                    }

                    createDBFile(dbFile);
                }
                else
                {
                    // upgradeDB returns at once when the versions are equal, creates the full
                    // schema when the version is negative, and otherwise applies the alterscripts.
                    upgradeDB(currVersion, DB_VERSION);
                }
            }
        }
        catch (SQLException e)
        {
            // The SQLException may come from getDBVersion, upgradeDB or createDBFile. Only
            // SQLite's not-a-database error is handled here; any other error is rethrown
            // unchanged.
            if (!isNotSQLDBFile(e))
            {
                throw e;
            }

            logger.info("File exists but is not a valid DB file.", e);

            if (!renameExistingFile(dbFile))
            {
                throw new RuntimeException("Cannot rename/delete existing non-db file. Cannot recreate db file.");
            }

            // Same recovery as the newer-version branch: once the unreadable file has been moved
            // aside, a fresh file with the full schema takes its place.
            createDBFile(dbFile);
        }
    }

    /**
     * Renames the existing DB file so that DB file can be recreated.
     * File name will be renamed in the format of <existing path>.old#<random UUID>
     *
     * @return true if renaming succeeded, false otherwise
     */
    private static boolean renameExistingFile(File f)
    {
        // Only failed renames use up the ten tries. A candidate name that already exists is
        // skipped without counting, and a fresh UUID is drawn. For example,
        // /work/WindowsConvene.sqlite becomes /work/WindowsConvene.sqlite.old#<uuid>. The method
        // returns false after ten failed renames.
        boolean renamed = false;
        int tries = 10; // number of failed rename attempts allowed
        while (!renamed && tries > 0)
        {
            File temp = new File(f.getAbsolutePath() + ".old#" + UUID.randomUUID().toString());

            if (temp.exists())
            {
                continue;
            }

            if (f.renameTo(temp))
            {
                renamed = true;
            }
            else
            {
                tries--;
            }
        }

        return renamed;
    }

    private static void createDBFile(File f) throws IOException, SQLException
    {
        // createNewFile returns false when something already exists at the path. In that case
        // nothing is created or committed and no error is raised, which is why every caller first
        // checks for or moves away an existing file.
        boolean dbFileCreated = f.createNewFile();

        if (dbFileCreated)
        {
            // If createDB throws, the commit is skipped, the connection is still closed in the
            // finally block, and the newly created file stays on disk.
            Connection conn = ConnectionManager.getConnection();
            try
            {
                createDB(conn);
                conn.commit();
            }
            finally
            {
                ConnectionManager.closeConnection();
            }
        }
    }

    private static boolean isNotSQLDBFile(SQLException e)
    {
        // Detection relies on the error text containing the message that the SQLite JDBC driver
        // attaches to SQLITE_NOTADB. A null message yields false, so the caller rethrows.
        String message = e.getLocalizedMessage();
        return message != null && message.contains(SQLiteErrorCode.SQLITE_NOTADB.message);
    }

    private static String getDropTableSql(String tableName)
    {
        // For example, getDropTableSql("POST_IT") yields DROP TABLE IF EXISTS "POST_IT".
        return String.format(TABLE_DROP, tableName);
    }

    private static void execSQL(Connection conn, String sql) throws SQLException
    {
        PreparedStatement statement = conn.prepareStatement(sql);
        try
        {
            // The statement is closed in the finally block even when execution throws, and the
            // exception then propagates to the caller.
            statement.executeUpdate();
        }
        finally
        {
            statement.close();
        }
    }

    private static int getDBVersion() throws SQLException
    {
        Connection conn = ConnectionManager.getConnection();
        try
        {
            PreparedStatement statement = conn.prepareStatement(GET_DB_VERSION);
            try
            {
                ResultSet resultSet = statement.executeQuery();
                try
                {
                    // Returns the first column of the first row. The value is read before the
                    // finally blocks close the result set, statement and connection.
                    if (resultSet.next())
                    {
                        return resultSet.getInt(1);
                    }
                }
                finally
                {
                    resultSet.close();
                }
            }
            finally
            {
                statement.close();
            }

            return -1;
        }
        finally
        {
            ConnectionManager.closeConnection();
        }
    }

    /**
     * Perform DB upgrade on the tables given the specified currVersion and newVersion
     *
     * @param currVersion current version of DB
     * @param newVersion  new version of DB that the current DB will be upgraded to
     * @throws java.sql.SQLException
     */
    public static void upgradeDB(int currVersion, int newVersion) throws SQLException
    {
        logger.info("Checking db upgrade, currVersion:" + currVersion + ", newVersion:" + newVersion);
        Connection conn = ConnectionManager.getConnection();

        try
        {
            // When the versions match, the method returns before any commit, but the finally block
            // still closes the connection opened above.
            if (currVersion == newVersion)
            {
                // Do nothing
                return;
            }

            // A negative version means no usable version was read. createDB drops and recreates
            // every table and stamps the version itself, so this branch does not run
            // SET_DB_VERSION.
            if (currVersion < 0)
            {
                DBAdapter.createDB(conn);
            }
            else
            {
                DBAdapter.applyAlterscript(conn, currVersion, newVersion);
                // Stamps DB_VERSION, not the newVersion argument. initDB passes DB_VERSION as
                // newVersion, so the two agree there. The stamp is written even when some
                // alterscript blocks only logged errors.
                execSQL(conn, SET_DB_VERSION);
            }

            // One commit covers every alterscript statement and the version stamp. If anything
            // above throws, this is skipped, and the connection is closed without it.
            conn.commit();
        }
        finally
        {
            ConnectionManager.closeConnection();
        }
    }
}
