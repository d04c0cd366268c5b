package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Remove in an organisation's maintenance dialog (ServerMaintenanceDialog, as the login screen's organisation list
 * opens it with the stored organisations) asks first; once the user confirms, that organisation's profile and its
 * proxy record leave the device and the dialog closes, while the other organisation stays.
 */
public class OrganisationRemoveTest {

    private static final String KEPT = "http://127.0.0.1:9/p2-kept";
    private static final String REMOVED = "http://127.0.0.1:9/p2-removed";

    private final List<Integer> proxies = new ArrayList<>();

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-P2K", "ORG_PROFILE");
        TestDevice.deleteRows("SERVER_ID = ?", "S-P2R", "ORG_PROFILE");
        for (Integer id : proxies) {
            TestDevice.deleteRows("REC_ID = ?", String.valueOf(id), "PROXY");
        }
        SwtUtils.setScreenStack(null);
    }

    @Test
    public void aConfirmedRemovalDeletesOnlyThatOrganisation() throws Exception {
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        // the screens' stack as AnywherePadMain sets it before the first screen
        SwtUtils.setScreenStack(new ControlStackLayout());
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        OrgProfile kept = organisation(KEPT, "S-P2K", "Kept");
        OrgProfile removed = organisation(REMOVED, "S-P2R", "Removed");

        Display display = SwtUtils.getDisplay();
        // Remove is pressed once the dialog shows, then Delete in the question it asks; after 30 s the dialog is
        // closed, so that the test fails instead of waiting
        AtomicBoolean removing = new AtomicBoolean();
        AtomicBoolean asked = new AtomicBoolean();
        long end = System.currentTimeMillis() + 30000;
        Runnable[] press = new Runnable[1];
        press[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
                    for (Button button : TestDevice.find(shell, Button.class)) {
                        if (UiText.BUTTON_DELETE.getText().equals(button.getText())) {
                            asked.set(true);
                            button.notifyListeners(SWT.Selection, new Event());
                            return;
                        }
                    }
                }
            }
            Shell dialog = ServerMaintenanceDialog.getShell();
            if (!removing.get() && dialog != null && !dialog.isDisposed() && dialog.isVisible()) {
                removing.set(true);
                // the bar's buttons stand last: Remove, Save, Cancel
                List<StyledButton> buttons = TestDevice.find(dialog, StyledButton.class);
                Event enter = new Event();
                enter.character = SWT.CR;
                display.asyncExec(() -> buttons.get(buttons.size() - 3).notifyListeners(SWT.KeyDown, enter));
            }
            if (System.currentTimeMillis() < end) {
                display.timerExec(100, press[0]);
            } else if (dialog != null && !dialog.isDisposed()) {
                dialog.close();
            }
        };
        display.timerExec(100, press[0]);
        ServerMaintenanceDialog.showWithCallback(null, removed, false, List.of(kept, removed));

        assertTrue("the user is asked first", asked.get());
        try (Connection conn = Database.getConnection(true)) {
            assertFalse("the removed organisation is gone", organisation(REMOVED).exists(conn));
            assertTrue("the other organisation stays", organisation(KEPT).exists(conn));
            assertFalse("its proxy record is gone", proxy(removed.getProxyRecId()).exists(conn));
            assertTrue("the other's proxy record stays", proxy(kept.getProxyRecId()).exists(conn));
        }
    }

    /** An organisation with its proxy record, stored as adding it leaves them. */
    private OrgProfile organisation(String url, String serverId, String name) throws Exception {
        int id = ServerDataUtils.nextId();
        proxies.add(id);
        ProxySettings proxy = proxy(id);
        OrgProfile org = organisation(url);
        org.setServerId(serverId);
        org.setOrgName(name);
        org.setShortName(name);
        org.setProxyRecId(id);
        try (Connection conn = Database.getConnection(false)) {
            proxy.save(conn);
            org.save(conn);
            conn.commit();
        }
        return org;
    }

    private static OrgProfile organisation(String url) {
        OrgProfile org = new OrgProfile();
        org.setUrl(url);
        return org;
    }

    private static ProxySettings proxy(int id) {
        ProxySettings proxy = new ProxySettings();
        proxy.setRecId(id);
        return proxy;
    }
}
