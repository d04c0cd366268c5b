package com.tortaro.anywherepad.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;
import org.junit.After;
import org.junit.Test;

/**
 * The photo of a user whom the account list marks as having one (SERVER_USER_ACCNT.AV = Y), as
 * AvatarColors.getAvatar gives it to the account and author views: fetched from getAccountPhoto, kept in the device
 * database for the signed-in user, and then shown from there as an image.
 */
public class AccountPhotoTest {

    /** A 2 x 1 pixel BMP whose bytes are all below 0x80, so the loopback DMS can send it as text. */
    private static final String PHOTO = "BM>\0\0\0\0\0\0\0006\0\0\0(\0\0\0\2\0\0\0\1\0\0\0\1\0\30\0\0\0\0\0\10\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\177\0\177\0\0\0";

    private HttpServer server;

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.deleteRows("SERVER_ID = ?", "S-L7", "USER_AVATAR", "SERVER_USER_ACCNT");
        TestDevice.signOut();
    }

    @Test
    public void aUsersPhotoIsFetchedKeptAndShown() throws Exception {
        SwtUtils.getDisplay(); // the program sets up its display on the main thread first
        TestDevice.openDatabaseAndQueries();
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/getAccountPhoto", body -> {
            sent.add(body);
            return PHOTO;
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        TestDevice.signIn("7", "S-L7");
        ServerUserAccntTable account = new ServerUserAccntTable("S-L7", "7", "42");
        account.setValue(ServerUserAccntTable.avColumn, "Y");
        Database.execute(account::insert);

        assertNull("not on the device yet", AvatarColors.getAvatar(42));
        AvatarColors.requestAvatar("42", PhotoSize.Small).get();

        Image photo = AvatarColors.getAvatar(42);
        assertNotNull("shown once fetched", photo);
        assertEquals(2, photo.getBounds().width);
        assertEquals("fetched once", 1, sent.size());
        assertEquals(Set.of("u=42", "s=S"), Set.of(sent.get(0).split("&")));
    }
}
