package com.tortaro.anywherepad.signature2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.security.CryptoCodec;
import com.tortaro.security.UploadKeyPair;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in (ad/servlet): a signature saved for later (SignatureUploader.uploadSignature:
 * SignatureUploadHandler, uploadSignature) is kept as the stand-in returns it, no longer waiting for upload, and the
 * signature window's next load (LatestSignatureQuery) decrypts the strokes with the key the stand-in echoed.
 */
public class SavedSignatureRoundTripTest {

    @After
    public void cleanUp() throws Exception {
        StandInDms.stop();
        TestDevice.deleteRows("SERVER_ID = ?", "S-STANDIN-01", "SAVED_SIGNATURE");
    }

    @Test
    public void aSignatureSavedAtTheStandInLoadsBack() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        TestDevice.openDatabaseAndQueries();
        User alice = AppContext.getLoginUser();
        String strokes = "[M 1.0 2.0 L 30.0 4.0]";

        assertTrue("the DMS took the signature", new SignatureUploader().uploadSignature(strokes, alice).get());

        SavedSignature saved = (SavedSignature) new LatestSignatureQuery("1001", "S-STANDIN-01").execute();
        assertFalse("no longer waiting for upload", saved.isForUpload());
        byte[] loaded = new CryptoCodec().decrypt(new UploadKeyPair(saved.getPoints(), saved.getKey(), "1001", "S-STANDIN-01"));
        assertEquals(strokes, new String(loaded, StandardCharsets.UTF_8));
    }
}
