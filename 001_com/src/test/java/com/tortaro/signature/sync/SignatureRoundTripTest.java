package com.tortaro.signature.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.markup.signature.DocPageRequest;
import com.tortaro.anywherepad.ui.markup.signature.SignatureResponse;
import com.tortaro.anywherepad.ui.markup.signature.SignatureSignService;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * Digital signing against the DMS stand-in: a page signed through the sign request of DigitalSignDialog.signDocument
 * (SignatureSignService: dms/dsig/sign) is in the signatures that its completion (SignCompletionListener) then
 * downloads for the document (DocumentSignatureDownloader, SignatureListService: dms/dsig/list, SignatureSyncTask)
 * and reads back from the device (DigitalSignatureTable.findByCert), as signed by Alice.
 */
public class SignatureRoundTripTest {

    @After
    public void cleanUp() throws Exception {
        StandInDms.stop();
        TestDevice.deleteRows("DOCUMENT_ID = ?", "D-2001", "DIGITAL_SIGNATURE");
    }

    @Test
    public void aSignedDocumentComesBackInItsSignatures() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();

        @SuppressWarnings("unchecked")
        ResponseEnvelope<SignatureResponse> signed = (ResponseEnvelope<SignatureResponse>) new SignatureSignService()
                .sendRequest(AppContext.getDmsUrl(), new DocPageRequest("D-2001", "1")).get();
        assertTrue("signed", signed.getParams().getValue().isErrorCodeEmpty());
        new DocumentSignatureDownloader("D-2001", "D-2001").downloadSignatures();

        List<String> signers = DigitalSignatureTable.findByCert("D-2001").stream().map(SyncEntry::getUser)
                .collect(Collectors.toList());
        assertEquals(List.of("1001"), signers);
    }
}
