/*
 * Applies SQLCipher settings read from AppConfig: migrate sets the license and rekeys the open
 * database with the configured key, while afterMigrate supplies key and license to a connection.
 * isCurrent checks the file's first bytes for the encrypted header, and checkConnection always
 * throws.
 */
package com.tortaro.anywherepad.database.cipher;

import com.tortaro.anywherepad.database.MigrationStrategy;
import com.tortaro.anywherepad.database.PostMigrationHook;
import com.tortaro.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Strategy that configures and initializes SQLCipher encryption on the database.
 */
public class SqlCipherCipher implements MigrationStrategy, PostMigrationHook {
    
    /**
     * Header used for identifying if the database file is
     * an encrypted SQLite database.
     */
    private static final String SQLITE_HEADER = "SQLitecryp";
    
    private final String key = AppConfig.lookup("db_key");
    private final String license = AppConfig.lookup("db_lic");
    
    @Override
    public void afterMigrate(Connection con) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.execute(String.format("PRAGMA key = '%s';", key));
            st.execute(String.format("PRAGMA lic = '%s';", license));
        }
    }

    @Override
    public void migrate(Connection con) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.execute(String.format("PRAGMA lic = '%s';", license));
            st.execute(String.format("PRAGMA rekey = '%s';", key));
        }
    }

    @Override
    @SneakyThrows
    public boolean isCurrent(File f) {
        // Anything that is not a regular file, or is shorter than 100 bytes, counts as not current
        // before the file is opened.
        if (!f.isFile()) {return false;}
        if (f.length() < 1_00) {return false;}
        try (InputStream in = new FileInputStream(f)) {
            // Reads as many bytes as the header constant has characters and compares them, decoded
            // with the platform charset, against it.
            byte[] headerBytes = new byte[SQLITE_HEADER.length()];
            in.read(headerBytes);
            return StringUtils.equals(SQLITE_HEADER, 
                    new String(headerBytes, Charset.defaultCharset()));
        }
    }

    @Override
    public boolean checkConnection(Connection con) {
        throw new UnsupportedOperationException("Not supported.");
    }
}
