/*
 * Turns the getAccountList response stream into a SyncPayload. The outer XML is first digested
 * into an AccountList. If a key is present, the encrypted users text is decrypted with the login
 * user's user and server ids, unzipped to XML and digested again directly into the payload.
 * Otherwise the plain user list is taken over, and the sync date is copied in either case.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.security.CryptoCodec;
import com.tortaro.security.UploadKeyPair;

public class AccountListParser {

    private final CryptoCodec decrypter;
    private final ZipTextReader zipReader;

    public AccountListParser() {
        this(new CryptoCodec(), new ZipTextReader());
    }

    public AccountListParser(CryptoCodec decrypter, ZipTextReader zipReader) {
        this.decrypter = decrypter;
        this.zipReader = zipReader;
    }

    public SyncPayload parseAccountList(InputStream is, User u) throws IOException, SAXException {
        AccountListDigester digester = new AccountListDigester();
        AccountList accountList = digester.parse(is);

        SyncPayload payload = new SyncPayload();
        payload.setSyncDate(accountList.getSyncDate());

        // A non-empty key selects the encrypted path, and any plain users parsed from the outer
        // XML are then ignored.
        if (StringUtils.isNotEmpty(accountList.getKey())) {
            String key = accountList.getKey();
            String enc = accountList.getEncryptedUsers();
            UploadKeyPair keyPair = new UploadKeyPair(enc, key, u.getUserId(), u.getServerId());
            byte[] decrypted = decrypter.decrypt(keyPair);
            // The decrypted byte count only sizes the text buffer initially; it does not limit how
            // much is read.
            String xml = zipReader.readZippedText(new ByteArrayInputStream(decrypted), decrypted.length);
            UsersDigester udigester = new UsersDigester(payload);
            // The payload is pushed as the digester root, so parsing fills it in place and the
            // return value is not needed.
            udigester.parse(new StringReader(xml));
        } else {
            payload.setUsers(accountList.getUsers());
        }

        return payload;

    }
}
