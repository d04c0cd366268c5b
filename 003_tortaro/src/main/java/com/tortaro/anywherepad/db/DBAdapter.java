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
 * Bridge between other classes and the db
 * Contains methods to initialize and upgrade the db
 */
public class DBAdapter {
    private static final Log logger = LogFactory.getLog(DBAdapter.class);
    
    private static final String SYSPAR_CREATE = "CREATE TABLE IF NOT EXISTS \"SYS_PAR\" (\"CODE\" VARCHAR PRIMARY KEY  NOT NULL , \"VALUE\" VARCHAR)";
    /**
     * DOCUMENT is keyed on DOCUMENT_ID, SERVER_ID and CREATE_BY together, so the same document id
     * can appear once per server and per creating user.
     */
    private static final String DOCUMENT_CREATE = "CREATE TABLE IF NOT EXISTS "
            + "\"DOCUMENT\" (\"DOCUMENT_ID\" VARCHAR NOT NULL ," + "\"SERVER_ID\" VARCHAR NOT NULL ,"
            + "\"CREATE_BY\" INTEGER NOT NULL ," + "\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,"
            + "\"TITLE\" VARCHAR," + "\"FILE_TYPE\" VARCHAR NOT NULL ," + "\"FILE_NAME\" VARCHAR NOT NULL ,"
            + "\"FILE_SIZE\" LONG NOT NULL ," + "\"FILE_DESC\" VARCHAR," + "\"FILE_VERSION\" VARCHAR NOT NULL ,"
            + "\"ANNOTATION_VERSION\" VARCHAR NOT NULL ," + "\"LAST_ANNOTATED_DATE\" TIMESTAMP,"
            + "\"LAST_ANNOTATED_BY\" VARCHAR," + "\"UPLOAD_DATE\" TIMESTAMP NOT NULL ," + "\"UPLOAD_BY\" VARCHAR NOT NULL ,"
            + "\"BEING_EDITED_BY\" VARCHAR," + "\"MIGRATED_TO_DMS\" VARCHAR," + "\"SERVER_NAME\" VARCHAR,"
            + "\"LAST_REFRESH_DATE\" TIMESTAMP," + "\"OBJ_ID\" INTEGER," + "\"CONVERTED_FILE_SIZE\" LONG, \"SERVER_URL\" VARCHAR, \"UNREAD\" INTEGER, "
            + "\"FILE_KEY\" VARCHAR, " + "PRIMARY KEY (\"DOCUMENT_ID\",\"SERVER_ID\",\"CREATE_BY\") )";
    private static final String SERVICE_CREATE = "CREATE TABLE IF NOT EXISTS \"SERVICE\" (\"ENABLE_SSL\" INTEGER NOT NULL ,\"SERVICE_ID\" VARCHAR PRIMARY KEY  NOT NULL ,"
            + "\"SERVICE_NAME\" VARCHAR NOT NULL ,\"SERVICE_TYPE\" VARCHAR NOT NULL ,\"SERVICE_URL\" VARCHAR NOT NULL ,"
            + "\"LOGIN_ID\" VARCHAR,\"PASSWORD\" VARCHAR, \"IS_ADMIN\" INTEGER NOT NULL  DEFAULT 0)";

    /**
     * MEETING has a single-column key on MEETING_ID; DOCUMENT_ID, SERVER_ID and CREATE_BY are
     * plain columns here, not part of the key.
     */
    private static final String MEETING_CREATE = "CREATE TABLE IF NOT EXISTS \"MEETING\" (\"MEETING_ID\" VARCHAR PRIMARY KEY  NOT NULL ,"
            + "\"SEQUENCE_NO\" INTEGER NOT NULL ,\"MEETING_TYPE\" VARCHAR NOT NULL ,\"DOCUMENT_ID\" VARCHAR NOT NULL ,\"SCHEDULE\" TIMESTAMP,"
            + "\"TITLE\" VARCHAR,\"BROADCAST_TYPE\" VARCHAR,\"HOST_ID\" VARCHAR,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) , "
            + "\"ANNOT_VERSION\" INTEGER, \"CREATE_BY\" INTEGER, \"SERVER_ID\" VARCHAR)";
    /**
     * FREEHAND, HIGHLIGHT and POST_IT share the same four-column key (ANNOTATION_ID, SERVER_ID,
     * CREATE_BY, DOCUMENT_ID), and each carries a CHANGE_COUNT that defaults to 0 when an insert
     * omits it.
     */
    private static final String FREEHAND_CREATE = "CREATE TABLE IF NOT EXISTS \"FREEHAND\" (\"ANNOTATION_ID\" VARCHAR NOT NULL , \"SERVER_ID\" VARCHAR NOT NULL, "
            + "\"CREATE_BY\" INTEGER NOT NULL, \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,\"SEQUENCE_NO\" INTEGER NOT NULL ,"
            + "\"COLOR\" INTEGER NOT NULL ,\"PRIVATE\" INTEGER NOT NULL ,\"ERASE\" INTEGER NOT NULL ,\"POINTS\" VARCHAR NOT NULL ,"
            + "\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,"
            + "\"MEETING_ID\" VARCHAR, \"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, " + "PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", "
            + "\"CREATE_BY\", \"DOCUMENT_ID\"))";
    private static final String HIGHLIGHT_CREATE = "CREATE TABLE IF NOT EXISTS \"HIGHLIGHT\" (\"ANNOTATION_ID\" VARCHAR NOT NULL , "
            + "\"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER NOT NULL, \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,"
            + "\"POST_IT_ID\" INTEGER,\"PRIVATE\" INTEGER NOT NULL ," + "\"HIGHLIGHT_RECTS\" VARCHAR NOT NULL ,\"COLOR\" INTEGER NOT NULL ,"
            + "\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,"
            + "\"MEETING_ID\" VARCHAR, \"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, "
            + "PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", \"CREATE_BY\", \"DOCUMENT_ID\"))";
    private static final String POST_IT_CREATE = "CREATE TABLE IF NOT EXISTS \"POST_IT\" (\"ANNOTATION_ID\" VARCHAR NOT NULL ,"
            + "\"SERVER_ID\" VARCHAR NOT NULL, \"CREATE_BY\" INTEGER NOT NULL, \"DOCUMENT_ID\" VARCHAR NOT NULL ,\"PAGE_NO\" INTEGER NOT NULL ,"
            + "\"PRIVATE\" INTEGER NOT NULL ,\"LOCATION\" VARCHAR,\"MESSAGE\" VARCHAR NOT NULL ,\"AUTHOR_ID\" INTEGER, \"AUTHOR_NAME\" VARCHAR,"
            + "\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ,\"HIGHLIGHT_ID\" VARCHAR,\"MEETING_ID\" VARCHAR, "
            + "\"CHANGE_COUNT\" INTEGER NOT NULL  DEFAULT 0, \"IMPORTANT_IND\" INTEGER NOT NULL  DEFAULT 0, " 
            + "PRIMARY KEY(\"ANNOTATION_ID\", \"SERVER_ID\", \"CREATE_BY\", \"DOCUMENT_ID\"))";
    /**
     * ANNOTATION_HISTORY is keyed per annotation, VERSION, meeting and document, so one annotation
     * can hold one row per version within a meeting.
     */
    private static final String ANNOTATION_HISTORY_CREATE = "CREATE TABLE IF NOT EXISTS \"ANNOTATION_HISTORY\" ("
            + "\"LAST_ACTION\" VARCHAR NOT NULL ," + "\"ANNOTATION_ID\" VARCHAR NOT NULL ," + "\"ANNOTATION_TYPE\" VARCHAR NOT NULL ,"
            + "\"VERSION\" INTEGER NOT NULL ," + "\"MEETING_ID\" VARCHAR NOT NULL ," + "\"DOCUMENT_ID\" VARCHAR NOT NULL ,"
            + "\"CREATE_BY\" INTEGER, " + "\"SERVER_ID\" VARCHAR, " + "PRIMARY KEY (\"ANNOTATION_ID\",\"VERSION\",\"MEETING_ID\",\"DOCUMENT_ID\") )";
    private static final String UPLOAD_DOCUMENT_ANNOTATION_CREATE = "CREATE TABLE IF NOT EXISTS \"UPLOAD_DOCUMENT_ANNOTATION\" ("
            + "\"ANNOTATION_ID\" VARCHAR NOT NULL ," + "\"DOCUMENT_ID\" VARCHAR NOT NULL," + "\"SERVER_ID\" VARCHAR NOT NULL, "
            + "\"CREATE_BY\" INTEGER NOT NULL, " + "\"ANNOTATION_TYPE\" VARCHAR NOT NULL , " + "\"LAST_ACTION\" VARCHAR NOT NULL ,"
            + "\"CREATE_DATE\" TIMESTAMP NOT NULL  DEFAULT (CURRENT_TIMESTAMP) ," + "\"PAGE_NO\" INTEGER NOT NULL ,"
            + "\"CHANGE_COUNT\" INTEGER, " + "\"AUTHOR_ID\" INTEGER, " + "\"AUTHOR_NAME\" VARCHAR," + "\"VERSION\" INTEGER, "
            + "\"MEETING_ID\" VARCHAR, " + "PRIMARY KEY (\"ANNOTATION_ID\",\"DOCUMENT_ID\",\"CREATE_BY\",\"SERVER_ID\") )";

    /**
     * Every column of ANYWHEREPAD_STATE, including its key SEQ_NO, is declared TEXT, so flags,
     * page numbers and colours are all stored as text.
     */
    private static final String ANYWHEREPAD_STATE_CREATE = "CREATE TABLE IF NOT EXISTS \"ANYWHEREPAD_STATE\" (\"SEQ_NO\" TEXT PRIMARY KEY  NOT NULL ,"
            + "\"IS_HOSTING\" TEXT," + "\"HOSTING_MID\" TEXT," + "\"HOSTING_PW\" TEXT," + "\"USER_PW\" TEXT,"
            + "\"HOSTING_PW_PROTECT\" TEXT," + "\"JOINED_MID\" TEXT," + "\"USERNAME\" TEXT," + "\"SHOWTIPS\" TEXT,"
            + "\"SHARING\" TEXT," + "\"HOSTED_SPEAKER\" TEXT," + "\"JOINED_SPEAKER\" TEXT," + "\"LOCAL_PAGENUM\" TEXT,"
            + "\"SHARED_PAGENUM\" TEXT," + "\"LOCAL_COLOR\" TEXT," + "\"SHARED_COLOR\" TEXT," + "\"DEVICE_ID\" TEXT,"
            + "\"DMS_USER\" TEXT," + "\"DMS_PW\" TEXT," + "\"DMS_ENC_PWD\" TEXT," + "\"DMS_URL\" TEXT," + "\"DMS_DISPLAY\" TEXT,"
            + "\"DMS_SERVER_ID\" TEXT," + "\"DMS_PREVIOUS_SERVER_ID\" TEXT," + "\"DMS_PREVIOUS_USER_ID\" TEXT,"
            + "\"IS_GALLERY_OPEN\" TEXT)";
    /**
     * AGENDA_ITEM and AGENDA_FILE use INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns their
     * ids and does not reuse ids of deleted rows.
     */
    private static final String AGENDA_ITEM_CREATE = "CREATE TABLE IF NOT EXISTS \"AGENDA_ITEM\" (\"AGENDA_ITEM_ID\" INTEGER "
            + "PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"MEETING_ID\" VARCHAR NOT NULL , " + "\"AGENDA_TITLE\" VARCHAR, \"ITEM_NO\" INTEGER NOT NULL )";
    private static final String AGENDA_FILE_CREATE = "CREATE TABLE IF NOT EXISTS \"AGENDA_FILE\" (\"AGENDA_FILE_ID\" INTEGER "
            + "PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"AGENDA_ITEM_ID\" INTEGER NOT NULL , \"DOCUMENT_ID\" VARCHAR NOT NULL , "
            + "\"ITEM_NO\" INTEGER NOT NULL )";
    private static final String DMS_USER_CREATE = "CREATE TABLE IF NOT EXISTS \"DMS_USER\" (\"USER_ID\" INTEGER NOT NULL ,"
            + "\"SERVER_ID\" VARCHAR NOT NULL ," + "\"FULL_NAME\" VARCHAR NOT NULL ," + "\"LOGIN_ID\" VARCHAR NOT NULL ,"
            + "\"PASSWORD\" VARCHAR NOT NULL ," + "\"LAST_USED_NAME\" VARCHAR,"
            + "\"IS_ADMIN\" INTEGER NOT NULL  DEFAULT (0) , \"NOTIF_ID\" VARCHAR, " + "PRIMARY KEY (\"USER_ID\",\"SERVER_ID\") )";

    private static final String USER_LOGIN_CREATE = "CREATE TABLE IF NOT EXISTS \"USER_LOGIN\" (" + "\"LOGIN_ID\" TEXT PRIMARY KEY  NOT NULL ,"
            + "\"FAIL_COUNT\" INTEGER NOT NULL )";

    /**
     * The MEETING_SCHED tables, FILEADAPTER, DIRECTORY_LISTING, FILE_SYS_OBJ, FILE_PHOTO_INFO and
     * USER_SERVICE are created without IF NOT EXISTS, so running their statement while the table
     * already exists throws SQLException.
     */
    private static final String MEETING_SCHED_CREATE = "CREATE TABLE \"MEETING_SCHED\" (\"MEETING_ID\" VARCHAR NOT NULL , \"CREATE_BY\" VARCHAR NOT NULL , "
            + "\"TITLE\" VARCHAR, \"VENUE\" VARCHAR, \"IS_PRIVATE\" VARCHAR, \"SCHEDULE\" VARCHAR, \"PREP_BY\" VARCHAR, "
            + " PRIMARY KEY (\"MEETING_ID\",\"CREATE_BY\"))";

    private static final String MEETING_SCHED_AGENDA_CREATE = "CREATE TABLE \"MEETING_SCHED_AGENDA\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"ITEM_NO\" VARCHAR NOT NULL ,"
            + "\"TITLE\" VARCHAR NOT NULL ,\"CREATE_BY\" VARCHAR NOT NULL , " + "PRIMARY KEY (\"MEETING_ID\",\"ITEM_NO\",\"CREATE_BY\") )";

    private static final String MEETING_SCHED_AGENDA_FILE_CREATE = "CREATE TABLE \"MEETING_SCHED_AGENDA_FILE\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"AGENDA_NO\" VARCHAR NOT NULL ,"
            + "\"FILE_NO\" VARCHAR NOT NULL ,\"NAME\" VARCHAR," + "\"DOC_ID\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , "
            + "PRIMARY KEY (\"MEETING_ID\",\"AGENDA_NO\",\"FILE_NO\",\"CREATE_BY\") )";

    private static final String MEETING_SCHED_ATTENDEE_CREATE = "CREATE TABLE \"MEETING_SCHED_ATTENDEE\" (\"MEETING_ID\" VARCHAR NOT NULL ,\"ITEM_NO\" VARCHAR NOT NULL ,"
            + "\"NAME\" VARCHAR,\"EMAIL\" VARCHAR," + "\"CREATE_BY\" VARCHAR NOT NULL , " + "PRIMARY KEY (\"MEETING_ID\",\"ITEM_NO\",\"CREATE_BY\") )";

    private static final String FILEADAPTER = "CREATE TABLE \"FILEADAPTER\" (\"NAME\" VARCHAR NOT NULL ,\"DESCRIPTION\" VARCHAR ,"
            + "\"ICON\" VARCHAR," + "\"CREATE_BY\" VARCHAR NOT NULL , " + "PRIMARY KEY (\"NAME\",\"CREATE_BY\") )";

    private static final String DIRECTORY_LISTING = "CREATE TABLE \"DIRECTORY_LISTING\" (\"OBJECT_ID\" VARCHAR NOT NULL ,\"PARENT_FOLDER_ID\" VARCHAR ,"
            + "\"ADAPTER_NAME\" VARCHAR," + "\"FOLDER_NAME\" VARCHAR,\"CREATE_BY\" VARCHAR NOT NULL , " + "PRIMARY KEY (\"OBJECT_ID\",\"CREATE_BY\") )";

    private static final String FILE_SYS_OBJ = "CREATE TABLE \"FILE_SYS_OBJ\" (\"OBJ_ID\" VARCHAR NOT NULL ,\"PARENT_FOLDER_ID\" VARCHAR ,"
            + "\"FILE_NAME\" VARCHAR," + "\"DOC_ID\" VARCHAR," + "\"NAME\" VARCHAR," + "\"OBJ_TYPE\" VARCHAR,"
            + "\"FILE_ADAPTER_NM\" VARCHAR," + "\"PATH\" VARCHAR," + "\"FILE_SIZE_INFO\" VARCHAR," + "\"FILE_VERSION\" VARCHAR,"
            + "\"LAST_MOD\" VARCHAR," + "\"LAST_MOD_BY_USER\" VARCHAR," + "\"UPLOAD\" VARCHAR," + "\"UPLOAD_BY_USER\" VARCHAR,"
            + "\"FILE_SIZE\" VARCHAR," + "\"CONVERTED_FILE_SIZE\" VARCHAR," + "\"FILE_TYPE\" VARCHAR,"
            + "\"CREATE_BY\" VARCHAR NOT NULL , " + "PRIMARY KEY (\"OBJ_ID\",\"CREATE_BY\") )";

    /**
     * FILE_PHOTO_INFO is keyed on USER_ID and FILE_PATH, so each user holds at most one row per
     * file path.
     */
    private static final String FILE_PHOTO_INFO = "CREATE TABLE \"FILE_PHOTO_INFO\" (\"FILE_PATH\" VARCHAR NOT NULL,"
            + "\"FILE_SIZE\" NUMERIC NOT NULL," + "\"LAST_MOD\" NUMERIC NOT NULL," + "\"CHECKSUM\" VARCHAR NOT NULL,"
            + "\"DOC_ID\" VARCHAR, " + "\"USER_ID\" VARCHAR, " + "\"UPLOAD_DT\" NUMERIC, " + "PRIMARY KEY (\"USER_ID\", \"FILE_PATH\") )";

    private static final String USER_SERVICE_CREATE = "CREATE TABLE \"USER_SERVICE\" (  " + "\"ENABLE_SSL\" INTEGER NOT NULL ,  "
            + "\"SERVICE_ID\" VARCHAR NOT NULL ,  " + "\"SERVICE_NAME\" VARCHAR NOT NULL ,  " + "\"SERVICE_TYPE\" VARCHAR NOT NULL ,  "
            + "\"SERVICE_URL\" VARCHAR NOT NULL ,  " + "\"LOGIN_ID\" VARCHAR NOT NULL,  " + "\"PASSWORD\" VARCHAR,  "
            + "\"IS_ADMIN\" INTEGER NOT NULL DEFAULT 0, \"ENCRYPTION_ENABLED\" INTEGER, PRIMARY KEY (\"LOGIN_ID\",\"SERVICE_ID\"))";

    /**
     * KEYCHAIN maps a text KEY to a BLOB, and neither column may be null.
     */
    private static final String KEYCHAIN_CREATE = "CREATE TABLE IF NOT EXISTS \"KEYCHAIN\" (" + "\"KEY\" TEXT PRIMARY KEY NOT NULL ,"
            + "\"DATA\" BLOB NOT NULL )";
    
    /**
     * PROXY_CREATE already contains every column that the ALTER_PROXY_ADD statements add, so a
     * table built from it has the full column set without running them.
     */
    private static final String PROXY_CREATE =  "CREATE TABLE IF NOT EXISTS \"PROXY\" ( \"REC_ID\" INTEGER, \"PROXY_ENABLED\" INTEGER, \"HTTP_URL\" VARCHAR, "
            + "\"HTTP_PORT\" INTEGER, \"HTTPS_URL\" VARCHAR, \"HTTPS_PORT\" INTEGER, \"SOCKS_URL\" VARCHAR, \"SOCKS_PORT\" INTEGER, "
            + "\"BASIC_URL\" VARCHAR, \"BASIC_PORT\" INTEGER, \"SAME_PROXY_FOR_ALL\" INTEGER, \"AUTH_ENABLED_HTTPS\" INTEGER, "
            + "\"USERNAME_HTTPS\" VARCHAR, \"PASSWORD_HTTPS\" VARCHAR, \"AUTH_ENABLED_SOCKS\" INTEGER, \"USERNAME_SOCKS\" VARCHAR, "
            + "\"PASSWORD_SOCKS\" VARCHAR, \"AUTH_ENABLED\" INTEGER, \"HTTP_ENABLED\" INTEGER, \"HTTPS_ENABLED\" INTEGER, \"SOCKS_ENABLED\" INTEGER, \"USERNAME\" VARCHAR, "
            + "\"PASSWORD\" VARCHAR )";
    /**
     * Each of these statements adds one column to an existing PROXY table; applyAlterscript runs
     * them only in the step that takes a version below 10 up to 10.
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
    private static final String ALTER_PROXY_ADD_HTTPS_ENABLED= "ALTER TABLE \"PROXY\" ADD COLUMN \"HTTPS_ENABLED\" INTEGER";
    private static final String ALTER_PROXY_ADD_SOCKS_ENABLED= "ALTER TABLE \"PROXY\" ADD COLUMN \"SOCKS_ENABLED\" INTEGER";
    /**
     * DMS_USER_CREATE already declares NOTIF_ID; this statement is for DMS_USER tables created
     * before that column existed, and it fails on a table that already has it.
     */
    private static final String ALTER_USER_NOTIF_ID = "ALTER TABLE \"DMS_USER\" ADD COLUMN \"NOTIF_ID\" VARCHAR";
    
    
    /**
     * Current version of the db schema.
     */
    public static final int DB_VERSION = 10;

    /**
     * The %1$s placeholder is filled with the table name, which ends up in double quotes; for
     * example, DOCUMENT gives DROP TABLE IF EXISTS "DOCUMENT".
     */
    private static final String TABLE_DROP = "DROP TABLE IF EXISTS \"%1$s\"";
    private static final String SET_DB_VERSION = "PRAGMA USER_VERSION = "+DB_VERSION; 
    /**
     * Reading USER_VERSION returns one row with one integer; SQLite reports 0 for a database whose
     * version was never set.
     */
    private static final String GET_DB_VERSION = "PRAGMA USER_VERSION";  
    
    private static final String ALTERSCRIPT_0_1 = "DROP TABLE IF EXISTS OWLPAD_STATE";
    private static final String ALTERSCRIPT_8_1 = "ALTER TABLE \"USER_SERVICE\" ADD COLUMN \"ENCRYPTION_ENABLED\" INTEGER";
    private static final String ALTERSCRIPT_8_2 = "ALTER TABLE \"DOCUMENT\" ADD COLUMN \"FILE_KEY\" VARCHAR";
    /**
     * This older PROXY layout lacks the HTTPS, SOCKS, BASIC and per-protocol enable columns; the
     * version-10 step then adds them with the ALTER_PROXY_ADD statements.
     */
    private static final String ALTER_9_1_PROXY_CREATE = "CREATE TABLE IF NOT EXISTS \"PROXY\" ( \"REC_ID\" INTEGER, \"PROXY_ENABLED\" INTEGER, \"HTTP_URL\" VARCHAR, "
            + "\"HTTP_PORT\" INTEGER, \"HTTPS_URL\" VARCHAR, \"HTTPS_PORT\" INTEGER, \"SOCKS_URL\" VARCHAR, \"SOCKS_PORT\" INTEGER, "
            + "\"AUTH_ENABLED\" INTEGER, \"USERNAME\" VARCHAR, " + "\"PASSWORD\" VARCHAR )";
 
    /**
     * Built once when the class is loaded, from the work directory plus the file name;
     * FilenameUtils.normalize removes "." and ".." segments and uses the system separator.
     */
    public static final String DB_PATH = FilenameUtils.normalize(AnywherePadEngine.getWorkDirPath() + '/' + "WindowsAnywherePad.sqlite");

    /**
     * Creates the db tables
     * 
     * @param conn
     *            current connection
     * @throws SQLException
     */
    public static void createDB(Connection conn) throws SQLException {
        // Every table is dropped before it is created, so running this on an existing file erases
        // all its data; the caller must commit afterwards.
        logger.info("Starting with a clean DB...");

       // must initialize user tables first
        initUserTables(conn);
   
        // can re-execute drop tables before creation in order to make sure we are starting with a clean slate
        execSQL(conn, getDropTableSql("SYS_PAR"));
        // These four tables are not handled by initUserTables, so they are dropped here, after the
        // user tables have been rebuilt.
        execSQL(conn, getDropTableSql("ANYWHEREPAD_STATE"));
        execSQL(conn, getDropTableSql("USER_LOGIN"));
        execSQL(conn, getDropTableSql("PROXY"));    


        // The creates follow all the drops, so each table starts empty; PROXY gets its full
        // current column set here rather than through the version-10 ALTER steps.
        execSQL(conn, SYSPAR_CREATE);
        execSQL(conn, ANYWHEREPAD_STATE_CREATE);
        execSQL(conn, USER_LOGIN_CREATE);
        execSQL(conn, PROXY_CREATE);
        
        // finally, set the db version
        execSQL(conn, SET_DB_VERSION);
    }
    
    /**
     * Drops 20 data tables and then recreates them empty on the given connection, without
     * committing. Doing all drops first means the CREATE statements that lack IF NOT EXISTS never
     * meet an existing table.
     */
    public static void initUserTables(Connection conn) throws SQLException {

        // Statements run one by one with no transaction handling here; if one throws, the tables
        // dropped before it stay dropped on this connection until the caller commits or rolls
        // back.
        execSQL(conn, getDropTableSql("DOCUMENT"));
        execSQL(conn, getDropTableSql("MEETING"));
        execSQL(conn, getDropTableSql("FREEHAND"));
        execSQL(conn, getDropTableSql("HIGHLIGHT"));
        execSQL(conn, getDropTableSql("POST_IT"));
        execSQL(conn, getDropTableSql("ANNOTATION_HISTORY"));
        execSQL(conn, getDropTableSql("UPLOAD_DOCUMENT_ANNOTATION"));
        execSQL(conn, getDropTableSql("AGENDA_ITEM"));
        execSQL(conn, getDropTableSql("AGENDA_FILE"));
        execSQL(conn, getDropTableSql("DMS_USER"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_AGENDA"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_AGENDA_FILE"));
        execSQL(conn, getDropTableSql("MEETING_SCHED_ATTENDEE"));
        execSQL(conn, getDropTableSql("MEETING_SCHED"));
        execSQL(conn, getDropTableSql("FILEADAPTER"));
        execSQL(conn, getDropTableSql("DIRECTORY_LISTING"));
        execSQL(conn, getDropTableSql("FILE_SYS_OBJ"));
        execSQL(conn, getDropTableSql("FILE_PHOTO_INFO")); 
        execSQL(conn, getDropTableSql("USER_SERVICE"));  
        execSQL(conn, getDropTableSql("KEYCHAIN"));   


        // The order of creation does not matter to SQLite, since no foreign keys are declared
        // between these tables.
        execSQL(conn, DOCUMENT_CREATE);
        execSQL(conn, MEETING_CREATE);
        execSQL(conn, FREEHAND_CREATE);
        execSQL(conn, HIGHLIGHT_CREATE);
        execSQL(conn, POST_IT_CREATE);
        execSQL(conn, ANNOTATION_HISTORY_CREATE);
        execSQL(conn, UPLOAD_DOCUMENT_ANNOTATION_CREATE);
        execSQL(conn, AGENDA_ITEM_CREATE);
        execSQL(conn, AGENDA_FILE_CREATE);
        execSQL(conn, DMS_USER_CREATE);
        execSQL(conn, MEETING_SCHED_AGENDA_CREATE);
        execSQL(conn, MEETING_SCHED_AGENDA_FILE_CREATE);
        execSQL(conn, MEETING_SCHED_ATTENDEE_CREATE);
        execSQL(conn, MEETING_SCHED_CREATE);
        execSQL(conn, FILEADAPTER);
        execSQL(conn, DIRECTORY_LISTING);
        execSQL(conn, FILE_SYS_OBJ);
        execSQL(conn, FILE_PHOTO_INFO);
        execSQL(conn, USER_SERVICE_CREATE);
        // KEYCHAIN uses IF NOT EXISTS, but it was dropped above, so it is still recreated empty.
        execSQL(conn,KEYCHAIN_CREATE);
    }

    /**
     * Changes the db file structure from oldVersion to newVersion.
     * 
     * @param conn
     *            current connection
     * @param oldVersion
     *            old version of the db file
     * @param newVersion
     *            new version of the db file
     * @throws SQLException
     */
    private static void applyAlterscript(Connection conn, int oldVersion, int newVersion) throws SQLException {
        // Steps are chosen only by oldVersion: every block whose threshold is above it runs, in
        // rising order. For example, oldVersion 7 runs the blocks for below 8, 9 and 10;
        // oldVersion 0 runs all ten.
        logger.info("Applying alterscripts...");
        int currVersion = oldVersion;
        
        // Version 0 is what SQLite reports for a file whose version was never stamped, so such a
        // file goes through every step.
        if (currVersion < 1) { //from 0 to 1
            execSQL(conn, ALTERSCRIPT_0_1);
        }
        // This block has no try, so if any of the four MEETING_SCHED tables already exists, its
        // CREATE throws and the whole upgrade ends with that SQLException.
        if (currVersion < 2) {
            execSQL(conn, MEETING_SCHED_AGENDA_CREATE);
            execSQL(conn, MEETING_SCHED_AGENDA_FILE_CREATE);
            execSQL(conn, MEETING_SCHED_ATTENDEE_CREATE);
            execSQL(conn, MEETING_SCHED_CREATE);
        }
        // Also has no try; a failure in any of the three creates stops the upgrade and reaches
        // upgradeDB's caller.
        if(currVersion < 3) {
        	//from 2 to 3
        	execSQL(conn, FILEADAPTER);
        	execSQL(conn, DIRECTORY_LISTING);
        	execSQL(conn, FILE_SYS_OBJ);
        }
        if(currVersion < 4) {
        	//from 3 to 4
        	try {
        		// The error is caught and logged, so if FILE_PHOTO_INFO already exists the upgrade
        		// moves on to the next step.
        		execSQL(conn, FILE_PHOTO_INFO); 
        	} catch (Exception e) {
        		logger.info(e.getMessage());
        	}
        }
        if(currVersion < 5) {
	      // Adding a column that already exists throws a duplicate-column error, which is logged
	      // here so the following steps still run.
	      try {
	    	  //from 4 to 5
	          execSQL(conn, ALTER_USER_NOTIF_ID);
	      } catch (Exception e) {
	          logger.info(e.getMessage());
	      }
        }
        if(currVersion < 6) {
    		//from 5 to 6
        	try {
        		
        		// SERVICE is dropped with its rows, and USER_SERVICE is created in its place. Both
        		// statements share one try, so if the create fails, SERVICE is still gone.
        		execSQL(conn, getDropTableSql("SERVICE"));
        		execSQL(conn, USER_SERVICE_CREATE);
    		} catch (Exception e) {
    			logger.info(e.getMessage());
    		}
    	}
        if(currVersion < 7) {
        	// from 6 to 7
        	try {
        		// POST_IT is dropped and rebuilt with the current layout (including
        		// IMPORTANT_IND), so every existing note row is discarded.
        		execSQL(conn, getDropTableSql("POST_IT"));
        		execSQL(conn, POST_IT_CREATE);
    		} catch (Exception e) {
    			logger.info(e.getMessage());
    		}
        }
        // If ALTERSCRIPT_8_1 fails (for example, because the column already exists), FILE_KEY and
        // KEYCHAIN are still created by this block.
        if(currVersion < 8) {
        	// from 7 to 8
        	try {
        		// Caught on its own so that a failure here does not stop the FILE_KEY and KEYCHAIN
        		// statements below.
        		execSQL(conn,ALTERSCRIPT_8_1);
        	} catch (Exception e) {
    			logger.info(e.getMessage());
    		}
        	// These two share one try: if adding FILE_KEY throws, KEYCHAIN_CREATE is skipped for
        	// this run.
        	try {
        		execSQL(conn,ALTERSCRIPT_8_2);			
        		execSQL(conn,KEYCHAIN_CREATE);
        	} catch (Exception e) {
    			logger.info(e.getMessage());
    		}
        }
        if(currVersion < 9) {
        	//from 8 to 9
        	try {
        		// Uses IF NOT EXISTS, so an existing PROXY table is kept as it is.
        		execSQL(conn,ALTER_9_1_PROXY_CREATE);        		
        	} catch (Exception e) {
        		logger.info(e.getMessage());
               
        	}
        }
        if(currVersion < 10) {
            //from 9 to 10, add the new columns to the PROXY table
            try {
                // All twelve ALTERs share one try, so the first one that throws skips the rest.
                // For example, a PROXY table built by PROXY_CREATE already has AUTH_ENABLED_HTTPS,
                // so the first ALTER fails and none of the others run.
                execSQL(conn,ALTER_PROXY_ADD_AUTH_ENABLED_HTTPS);
                execSQL(conn,ALTER_PROXY_ADD_USERNAME_HTTPS);
                execSQL(conn,ALTER_PROXY_ADD_PASSWORD_HTTPS);
                execSQL(conn,ALTER_PROXY_ADD_AUTH_ENABLED_SOCKS);
                execSQL(conn,ALTER_PROXY_ADD_USERNAME_SOCKS);
                execSQL(conn,ALTER_PROXY_ADD_PASSWORD_SOCKS);
                execSQL(conn,ALTER_PROXY_ADD_AME_PROXY_FOR_ALL);
                execSQL(conn,ALTER_PROXY_ADD_BASIC_URL);
                execSQL(conn,ALTER_PROXY_ADD_BASIC_PORT);
                execSQL(conn,ALTER_PROXY_ADD_HTTP_ENABLED);
                execSQL(conn,ALTER_PROXY_ADD_HTTPS_ENABLED);
                execSQL(conn,ALTER_PROXY_ADD_SOCKS_ENABLED);
            } catch (Exception e) {
                logger.info(e.getMessage());
               
            }
         }
    }

    /**
     * Creates/upgrades the db. Automatically ensures that connection is closed properly once upgrade is finished. If
     * db file does not exist, create new db.
     * 
     * @throws IOException
     * @throws SQLException
     * @see DBAdapter#initDB(boolean)
     */
    public static void initDB() throws IOException, SQLException {
        // Same as initDB(true): an existing file also gets its version checked and upgraded.
        initDB(true);
    }

    /**
     * Creates/upgrades the db. Automatically ensures that connection is closed properly once upgrade is finished. If
     * db file does not exist, create new db.
     * 
     * @param upgrade
     *            if the DB version of an existing file should be checked and the db upgraded
     * @throws IOException
     * @throws SQLException
     */
    public static void initDB(boolean upgrade) throws IOException, SQLException {
        // The path is fixed by DB_PATH; if upgrade is false and the file exists, nothing below
        // runs.
        File f = new File(DB_PATH);

        try {
            // A missing file is created and built from scratch; createDBFile does nothing if
            // another process creates the file first.
            if (!f.exists()) {
                DBAdapter.createDBFile(f);
            } else if (upgrade) {

                // Opening and querying the file here is also what raises SQLITE_NOTADB for a file
                // that is not a database; the catch below handles that case.
                int oldVersion = getDBVersion();

                // A file stamped higher than DB_VERSION is not downgraded. For example, version 12
                // against DB_VERSION 10 is moved aside and a new empty database is built.
                if(DB_VERSION < oldVersion) {
                    logger.info("Attempting to use old DB version on new DB version...");
                    // The rename must succeed, because createDBFile only builds a database when
                    // createNewFile finds no file at the path.
                    if (!renameExistingFile(f)) {
                        throw new RuntimeException(
                                "Cannot rename/delete existing non-db file. Cannot recreate db file.");
                    }
                    DBAdapter.createDBFile(f);
                } else {
                    // Versions equal to DB_VERSION return at once inside upgradeDB; lower ones,
                    // including -1 for a missing version row, are handled there.
                    DBAdapter.upgradeDB(oldVersion, DB_VERSION);
                }
            }
            
        } catch (SQLException e) {
            // Only the not-a-database error is recovered from; every other SQLException is
            // rethrown unchanged.
            if (isNotSQLDBFile(e)) {
                logger.info("File exists but is not a valid DB file.", e);
                // The unreadable file is kept under a new name rather than deleted, and a fresh
                // database is built at the original path.
                if (!renameExistingFile(f)) {
                    throw new RuntimeException(
                            "Cannot rename/delete existing non-db file. Cannot recreate db file.");
                }
                DBAdapter.createDBFile(f);
            } else {
                throw e;
            }
        }
    }

    /**
     * Tries to move the file to its own path plus ".old#" and a random UUID. Only a failed
     * renameTo uses up one of the 10 tries; a generated name that already exists is simply
     * replaced by a new UUID. Returns false after 10 failed renames.
     */
    private static boolean renameExistingFile(File f) {
        int tries = 10;
        boolean renamed = false;
        String fileName = null;
        while (!renamed && tries > 0) {
            fileName = f.getAbsolutePath() + ".old#" + UUID.randomUUID().toString();
            File temp = new File(fileName);
            if (!temp.exists()) {
                if (f.renameTo(temp)) {
                    renamed = true;
                } else {
                    tries--;
                }
            }
        }
        return renamed;
    }

    private static void createDBFile(File f) throws IOException, SQLException {
        // createNewFile is false when the file exists; then no connection is opened and nothing is
        // built.
        if (f.createNewFile()) {
            Connection conn = ConnectionManager.getConnection();
            try {
                DBAdapter.createDB(conn);
                // createDB does not commit, so this commit makes the new schema and version stamp
                // permanent before the connection is released.
                conn.commit();
            } finally {
                ConnectionManager.closeConnection();
            }
        }
    }

    /**
     * Matches by message text: returns true when the exception's localized message contains the
     * SQLite driver's text for SQLITE_NOTADB, and false for a null message or any other error.
     */
    private static boolean isNotSQLDBFile(SQLException e) {
        String message = e.getLocalizedMessage();
        if (message != null && message.contains(SQLiteErrorCode.SQLITE_NOTADB.message)) {
            return true;
        }
        return false;
    }

    /**
     * The table name is inserted directly into the SQL text, so only the fixed names in this class
     * are passed here.
     */
    private static String getDropTableSql(String tableName) {
        return String.format(TABLE_DROP, tableName);
    }

    private static void execSQL(Connection conn, String sql) throws SQLException {
        PreparedStatement s = conn.prepareStatement(sql);
        try {
            s.executeUpdate();
        } finally {
            s.close();
        }
    }
    
    private static int getDBVersion() throws SQLException {
    	Connection conn = ConnectionManager.getConnection();
    	try {
    		PreparedStatement s  = conn.prepareStatement(GET_DB_VERSION);
    		try {
    			ResultSet rs = s.executeQuery();
    			try {
    				if (rs.next()) {
    					// The return goes through both inner finally blocks and the outer one, so
    					// the result set, statement and connection are all closed.
    					return rs.getInt(1);
    				}
    			} finally {
    				rs.close();
    			}
    		} finally {
    			s.close();
    		}
    		return -1;
    	} finally {
    		ConnectionManager.closeConnection();
    	}
    }

    /**
     * Used for upgrading db when db version changes
     * 
     * @param oldVersion
     *            current version of db file (read via <b>PRAGMA USER_VERSION</b>)
     * @param newVersion
     *            new version of db file
     * @throws SQLException
     */
    public static void upgradeDB(int oldVersion, int newVersion) throws SQLException {
        // newVersion here is only used for this log line, the equality check and the branch
        // choice; the version stamped is always DB_VERSION, through SET_DB_VERSION.
        logger.info(new StringBuilder("Checking db upgrade, currVersion:").append(oldVersion).append(", newVersion:")
                .append(newVersion).toString());
        Connection conn = ConnectionManager.getConnection();
        try {

            // Returning here skips the commit, but the finally block still closes the connection.
            if (oldVersion == newVersion) {
                return;
            } else if (oldVersion < 0) {
                // A negative version (the -1 from getDBVersion) rebuilds every table from scratch,
                // erasing existing data, and createDB stamps the version itself.
                DBAdapter.createDB(conn);
            } else {
                // Failed steps are caught and logged inside applyAlterscript, so the version is
                // stamped as DB_VERSION even if some columns or tables were not added.
                DBAdapter.applyAlterscript(conn, oldVersion, newVersion);
                // set the db version after upgrading
                execSQL(conn, SET_DB_VERSION);
            }

            // Alterations and the new version stamp are committed together; if any step throws
            // before this line, the commit is skipped and the connection is still closed.
            conn.commit();         
        } finally {
            ConnectionManager.closeConnection();
        }
    }

}
