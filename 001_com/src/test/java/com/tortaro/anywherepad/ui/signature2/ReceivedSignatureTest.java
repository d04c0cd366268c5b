package com.tortaro.anywherepad.ui.signature2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.meeting.actions.AnnotationHandler2;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

/**
 * A signature another member makes in a live meeting (670, without its image) is drawn on the member's open page
 * once its image is downloaded (SignatureDownloadThread's 2051), and is stored on the member's device with its
 * signer and without an upload row, so his client does not upload it as his own.
 */
public class ReceivedSignatureTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();
    private HttpServer server;

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        SwtUtils.getMainShell().setVisible(false);
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V7R", "ANNOT_SIG", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aReceivedSignatureIsDrawnOnTheOpenPage() throws Exception {
        int index = receive();
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index);
        long end = System.currentTimeMillis() + 10000;
        while (shownInk(page) == 0 && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue("the signature shows on the page", shownInk(page) > 0);
    }

    @Test
    public void aReceivedSignatureKeepsItsSignerAndIsNotQueuedForUpload() throws Exception {
        receive();
        TestDevice.awaitDatabaseQueue();
        assertEquals("8 7", query("select AUTHOR_ID, CREATE_BY from ANNOT_SIG where SIG_ID = 'SIG-V7R'"));
        assertEquals(null, query("select LAST_ACTION from UPLOAD_DOCUMENT_ANNOTATION where DOCUMENT_ID = 'D-V7R'"));
    }

    /** Ann (7) in a joined meeting on the file's page; Alice's (8) signature reaches her as 670: the page's index. */
    private int receive() throws Exception {
        server = TestDms.serve("/jsp/ad/servlet/downloadSignature", body -> signatureImage());
        TestDevice.startInFullWindow("S-V7R");
        // the main window shown, as the program shows it, so that its figures paint as they ask
        SwtUtils.getMainShell().open();
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        ServerConnection connection = TestDevice.joinedConnection(new ArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-V7R", TestDevice.file("D-V7R", 1)), connection);
        TestDevice.runQueued();
        int index = viewer.getPageNumberInDocument("D-V7R", 0);
        viewer.setCurrentPage(index);
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();

        Map<String, Object> signature = new HashMap<>();
        signature.put("id", "SIG-V7R");
        signature.put("docId", "D-V7R");
        signature.put("meetingId", "M-V7R");
        signature.put("pageNo", 0);
        signature.put("createBy", "8");
        signature.put("createByName", "Alice Tan");
        signature.put("x", 100);
        signature.put("y", 100);
        signature.put("w", 80);
        signature.put("h", 40);
        new AnnotationHandler2(670, signature, connection).run();
        TestDevice.runQueued();
        return index;
    }

    /** A signature's image as the DMS hands it out: a black 80x40 PNG, in base64. */
    private static String signatureImage() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        SwtUtils.getDisplay().syncExec(() -> {
            Image image = new Image(SwtUtils.getDisplay(), 80, 40);
            GC gc = new GC(image);
            gc.setBackground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_BLACK));
            gc.fillRectangle(0, 0, 80, 40);
            gc.dispose();
            ImageLoader loader = new ImageLoader();
            loader.data = new ImageData[] { image.getImageData() };
            loader.save(png, SWT.IMAGE_PNG);
            image.dispose();
        });
        return Base642.encode(png.toByteArray());
    }

    /** The black pixels the viewer shows in the middle of the signature's place on the page (110,110)-(170,130). */
    private static int shownInk(PageView page) {
        Control viewer = page.getControl();
        org.eclipse.draw2d.geometry.Rectangle layer = page.getAnnotationLayer().getBounds();
        float zoom = page.getViewerData().getZoom();
        int x = Math.round(110 * zoom) + layer.x - page.getHorizontalScrollBar().getValue();
        int y = Math.round(110 * zoom) + layer.y - page.getVerticalScrollBar().getValue();
        Image shot = new Image(SwtUtils.getDisplay(), Math.round(60 * zoom), Math.round(20 * zoom));
        GC gc = new GC(viewer);
        gc.copyArea(shot, x, y);
        gc.dispose();
        ImageData data = shot.getImageData();
        shot.dispose();
        int black = 0;
        for (int i = 0; i < data.width; i++) {
            for (int j = 0; j < data.height; j++) {
                black += data.getPixel(i, j) == data.palette.getPixel(new RGB(0, 0, 0)) ? 1 : 0;
            }
        }
        return black;
    }

    private static String query(String sql) throws Exception {
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement(sql);
                ResultSet rs = st.executeQuery()) {
            return rs.next() ? rs.getString(1) + (rs.getMetaData().getColumnCount() > 1 ? " " + rs.getString(2) : "") : null;
        }
    }
}
