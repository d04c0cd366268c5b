package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.graphics.Image;
import org.junit.After;
import org.junit.Test;

/**
 * A user the DMS invites to the quick tour (inviteQuickTour Y, ENABLE_QUICK_TOUR V) is offered it once after
 * sign-in (MainMenuPad: WelcomeModal.shouldShowQuickTour, then WelcomeModal.show): the welcome window opens, the DMS
 * is told the invitation was used (toggleInviteQuickTour), and the tour is not offered again.
 */
public class WelcomeTourOfferTest {

    private HttpServer server;
    private Map<String, String> sysPars;

    @After
    public void cleanUp() {
        server.stop(0);
        AppContext.setSysParMap(sysPars);
        AppContext.setLoginUser(null, true, "test end");
    }

    @Test
    public void theInvitedUserIsOfferedTheTourOnce() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/ge/servlet/toggleInviteQuickTour", body -> {
            sent.add(body);
            return "<eim><status>1</status></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        AppContext.applyLocale(LocaleManager.getCurrent());
        // as AnywherePadMain sets them up
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        sysPars = AppContext.getSysParMap();
        AppContext.setSysParMap(Map.of("ENABLE_QUICK_TOUR", "V"));
        User user = new User();
        user.setUserId("7");
        user.setInviteQuickTour("Y");
        AppContext.setLoginUser(user);
        assertTrue("offered to the invited user", WelcomeModal.shouldShowQuickTour());

        AtomicBoolean shown = new AtomicBoolean();
        SwtUtils.getDisplay().asyncExec(() -> {
            shown.set(WelcomeModal.getInstance().isShowing());
            WelcomeModal.getInstance().close();
        });
        WelcomeModal.show();

        assertTrue("the welcome window was shown", shown.get());
        long end = System.currentTimeMillis() + 5000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("the DMS is told once", 1, sent.size());
        assertFalse("not offered again", WelcomeModal.shouldShowQuickTour());
    }
}
