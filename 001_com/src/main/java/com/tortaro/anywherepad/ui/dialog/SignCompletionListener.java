/*
 * Handles the server reply to a sign request from a DigitalSignDialog. notify casts the reply to a
 * ResponseEnvelope and passes it to handleSignResult. An empty error code counts as success: the
 * signatures for the certificate are downloaded, a success message with the certificate alias is
 * shown, and the document's signatures are then reloaded from the local table. Any error code is
 * shown in an unable-to-sign error dialog instead.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.ui.markup.signature.SignatureResponse;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.signature.sync.DocumentSignatureDownloader;
import com.tortaro.signature.sync.MeetingSignatureDownloader;

import java.util.List;

import org.eclipse.swt.SWT;

class SignCompletionListener implements ResponseListener {
    final DigitalSignDialog owner;

    SignCompletionListener(DigitalSignDialog owner) {
        this.owner = owner;
    }

    @SuppressWarnings({"rawtypes"})
    public void handleSignResult(ResponseEnvelope<SignatureResponse> re) {

        SignatureResponse signatureResponse = re.getParams().getValue();

        // Success is decided only by the error code in the response parameters being empty.
        if (signatureResponse.isErrorCodeEmpty()) {
            boolean isDocument = owner.document.isDocument();
            String docId = owner.document.getDocumentId();

            // Documents and meetings use separate downloaders, each given the certificate path and
            // the document id.
            if (isDocument) {
                new DocumentSignatureDownloader(owner.certPath, docId).downloadSignatures();
            } else {
                new MeetingSignatureDownloader(owner.certPath, docId).downloadSignatures();
            }

            // display success message
            Label2 completeMsg = MessageKey.SIGNED_SUCCESSFULLY.bind(owner.certAlias);
            DialogFactory
                .createBuilderDefault(SwtUtils.getMainShell(), DialogFactory.defaultButtons(), completeMsg, BareText.EMPTY)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
                .show();

            // refresh the document's digital signature data
            List signatures = DigitalSignatureTable.findByCert(owner.certPath);
            // Loads the signatures stored for this certificate path and hands them to the
            // document; this runs after the download step above.
            owner.document.setSignatures(owner.certPath, signatures);

        } else {
            DialogFactory.showErrorDialog(MessageKey.UNABLE_TO_SIGN_DOCUMENT, signatureResponse.toServiceError());
        }
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void notify(Object o) {
        // Raw cast; an argument of any other type throws ClassCastException.
        handleSignResult((ResponseEnvelope) o);
    }
}
