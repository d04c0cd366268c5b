package com.tortaro.anywherepad.database;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.database.cipher.NoOpCipher;
import com.tortaro.anywherepad.database.cipher.SqlCipherCipher;
import com.tortaro.anywherepad.login.OfflineLogin;
import com.tortaro.anywherepad.utils.SingleInstanceLock;
import com.tortaro.util.MiscUtils;
import com.tortaro.app.ResourceLister;
import com.tortaro.query.QueryRegistry;
import com.tortaro.query.QueryType;
import com.tortaro.security.UserPathTracker;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.sqlite.SQLiteErrorCode;

/**
 * DBAdapter is the abstraction to the SQLite database.
 */
public class DBAdapter {

    /**
     * Set once through setEncryptionKey; while empty, prepareDb picks NoOpCipher instead of
     * SqlCipherCipher. This key and initVector are passed to every alter-script read.
     */
    private static String encryptionKey;
    private static String initVector;

    //Tables whose rows are kept when the user tables are cleared.
    private static final List<String> TABLES_TO_KEEP =
            Arrays.asList("SYS_PAR", "PROXY", "ORG_PROFILE", "SSO", "LICENSE", new OfflineLogin().getTableName(), "APPLICATION_CONSTANT", "APPLICATION_INTERNAL_VERSION");
    /**
     * Version start-up brings the file to: scripts numbered above it are skipped, and a file whose
     * user_version is higher is moved aside and recreated.
     */
    public static final int CURRENT_DB_VERSION = 140;
    private static final String DELETE_TABLE_SQL = "DELETE FROM \"%1$s\"";
    private static final String USER_VERSION_PRAGMA = "PRAGMA USER_VERSION";
    /**
     * Floor for the user_version written after a fresh schema build: a target of 20 still records
     * 39, while 140 records 140.
     */
    private static final int MIN_DB_VERSION = 39;
    private static String databasePath;
    private static String appDataPath;

    /**
     * Computed on first call and cached, so a later change of device id does not move it;
     * openOrCreateDb only uses it to find a file to move.
     */
    public static final String getDatabasePath() {
        if (databasePath == null) {
            databasePath = FilenameUtils.normalize(AppContext.getDeviceId() + "/" + "WindowsAnywherePad" + ".sqlite");
        }
        return databasePath;
    }

    /**
     * Path of the file actually opened; also cached after the first call.
     */
    public static final String getAppDataPath() {
        if (appDataPath == null) {
            appDataPath = FilenameUtils.normalize(AppContext.getDeviceId() + "/" + "appdata.sqlite");
        }
        return appDataPath;
    }

    private static final String versionPragma(int version) {
        return "PRAGMA USER_VERSION = " + version;
    }

    /**
     * Initialize the database -  create the tables
     */
    public static void initializeSchema(Connection connection) {
        createSchema(connection, CURRENT_DB_VERSION);
    }

    static void createSchema(Connection connection, int targetVersion) {
        DbLogHolder.LOG.info("Starting with a clean DB...");
        applyAlterScripts(connection, 0, targetVersion);
        executeScript(connection, versionPragma(Math.max(MIN_DB_VERSION, targetVersion)));
    }

    private static void logMigrationRange(int from, int to) {
        DbLogHolder.LOG.error(String.format("Applying alterscripts from %d to %d.", from, to));
    }

    private static void migrate(Connection connection, int fromVersion, int toVersion) {
        logMigrationRange(fromVersion, toVersion);
        applyAlterScripts(connection, fromVersion, toVersion);
    }

    @SneakyThrows
    private static void applyAlterScripts(Connection connection, int fromVersion, int toVersion) {
        try {
            Iterable<AlterScript> alterScripts = loadAlterScripts();
            if (DbLogHolder.LOG.isDebugEnabled()) {
                DbLogHolder.LOG.debug("Alter scripts found: " + alterScripts);
            }
            for (AlterScript alterScript : alterScripts) {
                if (DbLogHolder.LOG.isDebugEnabled()) {
                    DbLogHolder.LOG.debug("Processing alter-script number " + alterScript.version);
                }
                if (alterScript.version <= fromVersion) {
                    DbLogHolder.LOG.warn("Skipping current alter-script because earlier than or same as source DB version.");
                } else if (toVersion < alterScript.version) {
                    DbLogHolder.LOG.warn("Skipping current and any remaining alter-scripts because target DB version reached.");
                    // Stopping at the first script above toVersion is correct only because
                    // loadAlterScripts sorts ascending.
                    break;
                } else {
                    for (String statement : alterScript.readStatements(encryptionKey, initVector)) {
                        try {
                            executeStatement(connection, statement);
                        } catch (Exception ex) {
                            // executeStatement throws SQLException without declaring it
                            if (ex instanceof SQLException) {
                                // Only SQL failures log the version and statement; others, such as
                                // a failed decryption, are rethrown without that detail.
                                DbLogHolder.LOG.error(
                                        "Failed to upgrade db to version " + alterScript.version
                                                + " during execution of statement: " + statement
                                );
                            }
                            throw ex;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new SQLException("Failed to apply migration scripts.", e);
        }
    }

    private static Iterable<AlterScript> loadAlterScripts() {
        // Every entry listed under alter-scripts must be a valid script name, or the AlterScript
        // constructor throws.
        Iterable<String> scriptPaths = ResourceLister.listResources(DBAdapter.class, "alter-scripts");
        List<AlterScript> alterScripts = new ArrayList<>();
        for (String scriptPath : scriptPaths) {
            alterScripts.add(new AlterScript(scriptPath));
        }
        // Sorts by the parsed number, not the file name, so V9 runs before V10.
        Collections.sort(alterScripts);
        return alterScripts;
    }

    public static void initDb() {
        final SingleInstanceLock lock = new SingleInstanceLock("DBAdapter.initDb.lock");
        try {
            // Waits in 500 ms steps while notifyIfAlreadyRunning reports another holder; the
            // finally block releases the lock even when opening fails.
            while (lock.notifyIfAlreadyRunning(new String[0], null)) {
                MiscUtils.sleepMillis(500L);
            }
            openOrCreateDb(true);
            if (Platform.isWindows()) {
                // User directory tracking runs only on Windows, after the database is ready.
                new UserPathTracker().trackUserDirectory();
            }
        } finally {
            lock.release();
        }
    }

    public static File getDbFile() {
        return new File(getAppDataPath());
    }

    @SneakyThrows
    private static void openOrCreateDb(final boolean migrateExisting) {
        File file = getDbFile();
        File oldFile = new File(getDatabasePath());
        // Moves a database left under the older file name to the app-data name, so its data is
        // opened instead of a new empty file.
        if (oldFile.exists()) {
            oldFile.renameTo(file);
        }
        try {
            if (!file.exists()) {
                createDb(file);
            } else if (migrateExisting) {
                prepareDb(file);
                final int userVersion = readUserVersion();
                // A file with user_version above 140 is not downgraded: the database is locked,
                // the file goes to a .old# name and a fresh one is built.
                if (CURRENT_DB_VERSION < userVersion) {
                    Database.lock();
                    DbLogHolder.LOG.info("Attempting to use old DB version on new DB version...");
                    if (!renameToOld(file)) {
                        throw new RuntimeException("Cannot rename/delete existing non-db file. " +
                                "Cannot recreate db file.");
                    }
                    createDb(file);
                } else {
                    upgradeDb(userVersion, CURRENT_DB_VERSION);
                }
            }
        } catch (SQLException e) {
            // Only SQLite's not-a-database error is recovered by moving the file aside and
            // recreating it; any other SQL error propagates.
            if (isNotDbFile(e)) {
                DbLogHolder.LOG.info("File exists but is not a valid DB file.", e);
                if (renameToOld(file)) {
                    createDb(file);
                } else {
                    throw new RuntimeException("Cannot rename/delete existing non-db file. " +
                            "Cannot recreate db file.");
                }
            } else {
                throw e;
            }
        } finally {
            // Runs on every exit path, including those where Database.lock was never called.
            Database.unlock();
        }
    }

    /**
     * Tries up to 10 renames to <path>.old#<random UUID> and reports whether one worked; a target
     * that already exists is retried without using up an attempt.
     */
    private static boolean renameToOld(File file) {
        boolean renamed = false;
        int count = 10;
        while (!renamed && count > 0) {
            final File target = new File(file.getAbsolutePath() + ".old#" + UUID.randomUUID().toString());
            if (!target.exists()) {
                if (file.renameTo(target)) {
                    renamed = true;
                }
            } else {
                continue;
            }
            count--;
        }
        return renamed;
    }

    @SneakyThrows
    private static void createDb(File file) throws SQLException {
        // createNewFile returns false when the file already exists, and then nothing is prepared
        // or built.
        if (file.createNewFile()) {
            prepareDb(file);
            try (final Connection connection = Database.getConnection(false)) {
                try {
                    // The whole schema build is committed once at the end, or rolled back on
                    // SQLException so no half-built schema is kept.
                    initializeSchema(connection);
                    connection.commit();
                } catch (SQLException e) {
                    connection.rollback();
                    throw e;
                }
            }
        }
    }


    private static boolean isNotDbFile(SQLException e) {
        final String msg = e.getLocalizedMessage();
        // Recognises the error by matching SQLITE_NOTADB's message text within the localized
        // message, not by error code.
        return msg != null && msg.contains(SQLiteErrorCode.SQLITE_NOTADB.message);
    }

    private static String deleteAllRowsSql(final String tableName) {
        return String.format(DELETE_TABLE_SQL, tableName);
    }

    static void executeScript(Connection connection, String statements) {
        for (String statement : statements.split(";\\s*")) {
            executeStatement(connection, statement);
        }
    }

    @SneakyThrows
    static void executeStatement(Connection connection, String statement) {
        try (PreparedStatement preparedStatement = connection.prepareStatement(statement)) {
            // A result set, if any, is closed with the statement; for updates only the row count
            // is logged, at debug level.
            if (preparedStatement.execute()) {
                // Result set is ignored, we do not do a query.
            } else {
                int updateCount = preparedStatement.getUpdateCount();
                if (DbLogHolder.LOG.isDebugEnabled()) {
                    DbLogHolder.LOG.debug(String.format("Migrated %d rows.", updateCount));
                }
            }
        }
    }


    @SneakyThrows
    private static int readUserVersion() {
        // Reads SQLite's user_version header through its own connection; -1 means no row came
        // back.
        try (final Connection connection = Database.getConnection(false);
             PreparedStatement statement = connection.prepareStatement(USER_VERSION_PRAGMA);
             ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                return resultSet.getInt(1);
            } else {
                return -1;
            }
        }
    }


    @SneakyThrows
    public static void upgradeDb(int currVersion, int newVersion) {
        DbLogHolder.LOG.info("Checking db upgrade, currVersion:" + currVersion + ", newVersion:" + newVersion);
        try {
            try (Connection conn = Database.getConnection(false)) {
                upgradeFrom(currVersion, newVersion, conn);
                conn.commit();
            }
        } catch (SQLException ex) {
            DbLogHolder.LOG.error("SQL Error", ex);
            throw ex;
        }
    }

    /**
     * Returns at once when the versions match. A negative oldVersion builds the full schema up to
     * newVersion; otherwise only scripts in (oldVersion, newVersion] run, e.g. 120 to 140 runs
     * V121 to V140 and then sets user_version to 140.
     */
    static void upgradeFrom(int oldVersion, int newVersion, Connection connection) {
        if (oldVersion == newVersion) {
            return;
        }
        boolean empty = oldVersion < 0;
        if (empty) {
            createSchema(connection, newVersion);
        } else {
            migrate(connection, oldVersion, newVersion);
            // Unlike createSchema, no MIN_DB_VERSION floor applies here.
            executeScript(connection, versionPragma(newVersion));
        }
    }

    /**
     * Deletes every row of each table the LIST_OF_TABLES query returns in its tbl_name column,
     * except those in TABLES_TO_KEEP; tables stay and nothing is committed here. SQL errors are
     * logged and not rethrown, so the caller is not told of a partial clear.
     */
    public static void clearUserTables(Connection connection) {
        try {
            DbLogHolder.LOG.info("Clearing user tables");
            try (final PreparedStatement getListOfTablesQuery = connection.prepareStatement(QueryRegistry.getInstance().getQuery(QueryType.LIST_OF_TABLES).getText());
                 final ResultSet tableNameResults = getListOfTablesQuery.executeQuery()) {
                while (tableNameResults.next()) {
                    final String tableName = tableNameResults.getString("tbl_name");
                    if (!TABLES_TO_KEEP.contains(tableName)) {
                        // DELETE_TABLE_SQL puts the table name in double quotes.
                        executeScript(connection, deleteAllRowsSql(tableName));
                    }
                }
            }
        } catch (SQLException e) {
            DbLogHolder.LOG.error("Error while delete user tables ", e);
        }
    }

    /**
     * Succeeds only while the current value is null or empty, so setting an empty value leaves it
     * settable again; otherwise it throws.
     */
    public static synchronized void setEncryptionKey(String encryptionKey) {
        if (StringUtils.isEmpty(DBAdapter.encryptionKey)) {
            DBAdapter.encryptionKey = encryptionKey;
        } else {
            throw new RuntimeException("Encryption key already set.");
        }
    }

    /**
     * Same set-once rule as setEncryptionKey.
     */
    public static synchronized void setInitVector(String initVector) {
        if (StringUtils.isEmpty(DBAdapter.initVector)) {
            DBAdapter.initVector = initVector;
        } else {
            throw new RuntimeException("Init vector already set.");
        }
    }

    @SneakyThrows
    private static void prepareDb(File file) {
        MigrationStrategy migrationStrategy = chooseMigrationStrategy();
        if (!migrationStrategy.isCurrent(file)) {
            try (Connection connection = Database.getConnection(true)) {
                migrationStrategy.migrate(connection);
            }
        }
        if (migrationStrategy instanceof PostMigrationHook) {
            Database.registerPostMigrationHook((PostMigrationHook) migrationStrategy);
        }
        try (Connection connection = Database.getConnection(false);
             Statement statement = connection.createStatement()) {
            connection.setAutoCommit(true);
            statement.execute("PRAGMA journal_mode=WAL");
        }
    }

    /**
     * An unset or empty key means an unencrypted file, so the key needs to be set before initDb
     * for SqlCipherCipher to be chosen.
     */
    private static MigrationStrategy chooseMigrationStrategy() {
        if (StringUtils.isEmpty(encryptionKey)) {
            return new NoOpCipher();
        }
        return new SqlCipherCipher();
    }

}
