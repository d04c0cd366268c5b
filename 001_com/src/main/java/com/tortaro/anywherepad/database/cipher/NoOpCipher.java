/*
 * Migration strategy that changes nothing: migrate does nothing, and both checkConnection and
 * isCurrent answer false whatever connection or file they get.
 */
package com.tortaro.anywherepad.database.cipher;

import com.tortaro.anywherepad.database.MigrationStrategy;

import java.io.File;
import java.sql.Connection;

/**
 * Strategy that leaves the database as it is.
 */
public class NoOpCipher implements MigrationStrategy {

    @Override
    public void migrate(Connection con) {
        
    }

    @Override
    public boolean checkConnection(Connection con) {
        return false;
    }

    @Override
    public boolean isCurrent(File f) {
        return false;
    }
    
}
