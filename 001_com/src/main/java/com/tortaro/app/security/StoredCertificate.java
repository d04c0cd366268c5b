package com.tortaro.app.security;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.Connection;

import org.apache.commons.codec.digest.DigestUtils;

import com.tortaro.anywherepad.dao.tables.SslCertificate;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;

/**
 * A server certificate the user chose to trust, known by the SHA-256 of its encoded form and
 * kept as a row of SSL_CERTIFICATE.
 */
@EqualsAndHashCode
public final class StoredCertificate {

    private final String hash;

    private StoredCertificate(String hash) {
        this.hash = hash;
    }

    @SneakyThrows(CertificateEncodingException.class)
    public static StoredCertificate create(X509Certificate certificate) {
        return new StoredCertificate(DigestUtils.sha256Hex(certificate.getEncoded()));
    }

    /** Whether the certificate is kept in the local database. */
    public boolean isUploaded(Connection connection) {
        return record().exists(connection);
    }

    /** Keeps the certificate in the local database. */
    public void upload(Connection connection) {
        record().save(connection);
    }

    private SslCertificate record() {
        SslCertificate record = new SslCertificate();
        record.setHashedCertificate(hash);
        return record;
    }
}
