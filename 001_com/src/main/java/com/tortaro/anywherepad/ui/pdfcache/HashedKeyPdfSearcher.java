/*
 * Builds PDF search documents whose password is derived rather than taken from the caller. Both
 * createDocument and openDocument ignore the password and key arguments. The derived value is
 * handed to PdfDocumentSearch together with getStorage() as the decoder pool. A failed hash yields
 * a null document instead of an exception.
 */
package com.tortaro.anywherepad.ui.pdfcache;

import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.agenda.ExportOptions;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.annotation.state.FileSource;
import com.google.common.io.Files;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashedKeyPdfSearcher extends PdfSearcher
{
    private static final Logger log = LoggerFactory.getLogger(HashedKeyPdfSearcher.class);

    public HashedKeyPdfSearcher(String id, String password, String[] ids, ExportOptions[] options,
            MeetingSchedule storage, FileSource source)
    {
        super(id, password, ids, options, storage, source);
    }

    @Override
    protected PdfDocumentSearch createDocument(String id, ExportOptions exportOptions, String password, Key key)
    {
        // the document password is the upper-case hex SHA-256 of the id and the file name
        String simpleId = id + Files.getNameWithoutExtension(exportOptions.getTitle());
        String extractedPassword;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(simpleId.getBytes("UTF-8"));
            final byte[] mdBytes = digest.digest();
            extractedPassword = new String(Hex.encodeHex(mdBytes));

        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e1)
        {
            log.error("Failed to decode password.", e1);
            // Callers of createDocument or openDocument receive null here and must cope with a
            // missing document.
            return null;
        }
        // Hex.encodeHex yields lower-case digits, so upper-casing is needed for the derived value
        // to be used as the password.
        String principal = extractedPassword.toUpperCase();
        return new PdfDocumentSearch(id, exportOptions, principal, getStorage());
    }

    @Override
    protected Document2 openDocument(String id, ExportOptions options, String password, Key key)
    {
        return createDocument(id, options, password, key);
    }
}
