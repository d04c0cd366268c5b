/*
 * Maps the single-column SSL_CERTIFICATE table, where the hashed certificate text is both the only
 * column and the key, so a record does no more than mark that a given hash is stored.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * Database access for "SSL_CERTIFICATE" table.
 * 
 */
public class SslCertificate extends TableRecord {

    private final static String SSL_CERTIFICATE_TABLE_NAME = "SSL_CERTIFICATE";
    public static final String HASHED_CERTIFICATE_COLUMN = "HASHED_CERTIFICATE";

    public SslCertificate () {
    }

    @Override
    public void defineFields () {
        setFieldType(HASHED_CERTIFICATE_COLUMN, Types.VARCHAR);
        addPKField(HASHED_CERTIFICATE_COLUMN);
    }

    @Override
    public String getTableName () {
        return SSL_CERTIFICATE_TABLE_NAME;
    }

    /**
     * Sets the only column, which is also the key.
     */
    public void setHashedCertificate (String hashedCertificate) {
        setValue(HASHED_CERTIFICATE_COLUMN, hashedCertificate);
    }

    public String getHashedCertificate () {
        return getStringValue(HASHED_CERTIFICATE_COLUMN);
    }
}
