/*
 * Holds an immutable value and its java.sql.Types code for binding into a SQLite statement, with
 * subclasses adding the bind position or name. getBlobBytes loads BLOB-typed File or InputStream
 * values into a byte array through BlobUtils, passes a byte[] through unchanged, and yields null
 * for every other type or value.
 */
package com.tortaro.database;

import com.tortaro.database.util.BlobUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

abstract class BaseParam {
    private final Object value;
    private final int dataType;

    /**
     * @param value SQLite compliant object (including null)
     * @param dataType java.sql.Types
     */
    BaseParam(Object value, int dataType) {
        this.value = value;
        this.dataType = dataType;
    }

    public final Object getValue() {
        return value;
    }

    public final int getDataType() {
        return dataType;
    }

    /**
     * convert java.io.File or java.io.InputStream to byte[]
     *
     * @return byte[] or null
     */
    public final byte[] getBlobBytes() throws SQLException {
        try {
            if (dataType != java.sql.Types.BLOB) {
                return null;
            }
            // A File that does not exist comes back as null from BlobUtils.readFile.
            if (value instanceof File) {
                return BlobUtils.readFile((File) value);
            }
            if (value instanceof InputStream) {
                // The stream is read to its end but is not closed here.
                return BlobUtils.readStream((InputStream) value);
            }
            if (!(value instanceof byte[])) {
                return null;
            }
            return (byte[]) value;
        } catch (IOException ex) {
            // Wrapping the IOException lets callers handle a single SQLException type.
            throw new SQLException("error loading blob value", ex);
        }
    }
}
