package com.tortaro.anywherepad.annotation.upload;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.Signature;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.i18n.LocaleManager;
import com.sun.net.httpserver.HttpServer;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A drawn signature is stored and uploaded with its signer: AnnotationTask names the signer (setTitle) before it
 * passes the meeting (setAuthorName), so the signature's row keeps the signer's name (AUTHOR_NAME), and the upload
 * sends it (createBy, createByName), which a member's download reads back (DocumentDigester, AnnotationSignatureTable).
 * A deleted signature reaches the DMS as deleted: SignatureRecord.delete queues its upload row with 'D', which
 * AnnotationXmlBuilder passes on as the signature's action, and the upload sends it (action), which the DMS and a
 * member's download read back (Signature.saveToDatabase deletes on 'D').
 */
public class SignerUploadTest {

    private HttpServer server;

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V7U", "ANNOT_SIG", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aSignatureIsUploadedWithItsSigner() throws Exception {
        Signature back = upload(false);
        assertEquals("Ann", back.getCreateByName());
        assertEquals(7L, back.getCreateBy());
    }

    @Test
    public void aDeletedSignatureIsUploadedAsDeleted() throws Exception {
        Signature back = upload(true);
        assertEquals("D", back.getAction());
    }

    private Signature upload(final boolean deleted) throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabase();
        AppContext.applyLocale(LocaleManager.getCurrent());
        User user = TestDevice.signIn("7", "S-V7U");
        SessionInfo.create("Ann", 7L, "S-V7U", false, null);
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/annotUpload", body -> {
            sent.add(body);
            return "<eim><status>1</status><message>SUCCESS</message></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        // as AnnotationTask.createAnnotation makes it, on a page whose store keys it by the server
        SignatureRecord signature = new SignatureRecord();
        signature.setDocumentId("D-V7U");
        signature.setMeetingId("S-V7U");
        signature.setAuthorId(7L);
        signature.setTitle("Ann");
        signature.setCreatedAt(7L);
        signature.setCreateDate(LocalDateTime.now());
        signature.setAuthorName(null);
        signature.setWidth(20);
        signature.setHeight(10);
        signature.setSignatureImage("iVBORw0KGgo=");
        Database.run((SqlAction) signature::insert);
        if (deleted) {
            Database.run((SqlAction) signature::delete);
        }

        new AnnotationSyncer(new HttpAnnotationUploader()).syncAnnotations(user, "D-V7U");

        String body = URLDecoder.decode(sent.get(0), StandardCharsets.UTF_8);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(body.substring(body.indexOf("<?xml"))));
        Signature back = ((Document2) digester.getRoot()).getPages().get(0).getSignatures().get(0);
        assertEquals(signature.getTitle(), back.getGuid());
        return back;
    }
}
