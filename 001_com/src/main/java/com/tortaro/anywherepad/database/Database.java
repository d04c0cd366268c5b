package com.tortaro.anywherepad.database;

import com.tortaro.database.DatabaseManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import lombok.SneakyThrows;

/**
 * The gateway to the local SQLite database: hands out connections from {@link DatabaseManager}
 * and runs {@link SqlAction}s and {@link SqlFunction}s on a write connection, committing on
 * success and rolling back on failure. The forms without an error handler pass the
 * {@link SQLException} on (run and call without declaring it); the forms with one hand every
 * failure to it instead.
 */
public final class Database {

    /** Held while DBAdapter replaces the database file; connection requests of other threads wait. */
    private static final ReentrantLock FILE_LOCK = new ReentrantLock();

    private static final List<PostMigrationHook> POST_MIGRATION_HOOKS = new CopyOnWriteArrayList<>();

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "database-async");
        t.setDaemon(true);
        return t;
    });

    private Database() {
    }

    public static void lock() {
        FILE_LOCK.lock();
    }

    /** Releases the lock if this thread holds it; DBAdapter calls it whether or not it locked. */
    public static void unlock() {
        while (FILE_LOCK.isHeldByCurrentThread()) {
            FILE_LOCK.unlock();
        }
    }

    public static void registerPostMigrationHook(PostMigrationHook hook) {
        if (!POST_MIGRATION_HOOKS.contains(hook)) {
            POST_MIGRATION_HOOKS.add(hook);
        }
    }

    /**
     * A read connection refuses writes; a write connection is the single pooled one and records the
     * write lock until it is closed.
     */
    @SneakyThrows
    public static Connection getConnection(boolean readOnly) {
        FILE_LOCK.lock();
        try {
            Connection connection = DatabaseManager.getInstance().getConnection(readOnly);
            for (PostMigrationHook hook : POST_MIGRATION_HOOKS) {
                hook.afterMigrate(connection);
            }
            if (readOnly) {
                return new ReadOnlyConnection(connection);
            }
            WriteLockTracker.acquireWriteLock();
            return new LockTrackingConnection(connection);
        } finally {
            FILE_LOCK.unlock();
        }
    }

    public static Connection openConnection(boolean readOnly) {
        return getConnection(readOnly);
    }

    public static Connection connect(boolean readOnly) {
        return getConnection(readOnly);
    }

    public static Connection open(boolean readOnly) {
        return getConnection(readOnly);
    }

    // ---- actions and functions that pass the failure on

    public static void execute(SqlAction action) throws SQLException {
        execute((SqlFunction<Void>) connection -> {
            action.operate(connection);
            return null;
        });
    }

    public static <T> T execute(SqlFunction<T> function) throws SQLException {
        try (Connection connection = getConnection(false)) {
            try {
                T result = function.operate(connection);
                connection.commit();
                return result;
            } catch (SQLException | RuntimeException e) {
                connection.rollback();
                throw e;
            }
        }
    }

    public static <T> T query(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    public static <T> T withConnection(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    @SneakyThrows
    public static void run(SqlAction action) {
        execute(action);
    }

    public static void executeInTransaction(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void runInTransaction(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void executeWithConnection(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void executeStatement(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void executeSql(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void executeAction(SqlAction action) throws SQLException {
        execute(action);
    }

    public static void perform(SqlAction action) throws SQLException {
        execute(action);
    }

    @SneakyThrows
    public static <T> T call(SqlFunction<T> function) {
        return execute(function);
    }

    public static <T> T queryWithConnection(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    public static <T> T queryValue(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    public static <T> T executeFunction(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    public static <T> T evaluate(SqlFunction<T> function) throws SQLException {
        return execute(function);
    }

    // ---- actions and functions whose failure goes to an error handler

    public static void execute(SqlAction action, Consumer<? super Exception> onError) {
        try {
            execute(action);
        } catch (Exception e) {
            onError.accept(e);
        }
    }

    /** Returns null when the function fails. */
    public static <T> T execute(SqlFunction<T> function, Consumer<? super Exception> onError) {
        try {
            return execute(function);
        } catch (Exception e) {
            onError.accept(e);
            return null;
        }
    }

    public static <T> T query(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static void withConnection(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static <T> T withConnection(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static <T> T queryQuietly(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static <T> T callSql(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static <T> T queryWithErrorHandler(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static void executeWithErrorHandler(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void executeQuietly(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void executeTransaction(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void inTransaction(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void runInTransaction(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static <T> T queryValue(SqlFunction<T> function, Consumer<? super Exception> onError) {
        return execute(function, onError);
    }

    public static void run(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void runSql(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void runAction(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void runActionOnConnection(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    public static void runSafely(SqlAction action, Consumer<? super Exception> onError) {
        execute(action, onError);
    }

    /** Runs the action on the database thread; the future completes once it has run or failed. */
    public static Future<Void> executeAsync(SqlAction action, Consumer<? super Exception> onError) {
        return CompletableFuture.runAsync(() -> execute(action, onError), ASYNC);
    }

    public static Future<Void> runAsync(SqlAction action, Consumer<? super Exception> onError) {
        return executeAsync(action, onError);
    }
}
