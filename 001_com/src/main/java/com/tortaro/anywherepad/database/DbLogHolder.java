/*
 * Shared logger for the database package, registered under DBAdapter's class name.
 */
package com.tortaro.anywherepad.database;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DbLogHolder {
    static final Logger LOG = LoggerFactory.getLogger(DBAdapter.class);

    private DbLogHolder() {
    }
}
