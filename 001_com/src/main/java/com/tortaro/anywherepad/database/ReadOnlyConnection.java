/*
 * Connection wrapper that still lets commit through but logs an error with a fresh exception's
 * stack trace, so callers who commit on a read connection can be found.
 */
package com.tortaro.anywherepad.database;

import java.sql.Connection;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ConnectionWrapper;

class ReadOnlyConnection extends ConnectionWrapper {
    private static final Logger LOG = LoggerFactory.getLogger(ReadOnlyConnection.class);

    ReadOnlyConnection(Connection realConnection) {
        super(realConnection);
    }

    @Override
    @SneakyThrows
    public void commit() {
        // Commit runs first, so the error appears only after a successful commit.
        super.commit();
        LOG.error("Will allow commit on ReadConnection, but please use WriteConnection instead.",
                new RuntimeException());
    }
}
