package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Test;

/**
 * The main menu (MainMenuPad, as SwtUtils opens MAIN_MENU_PAD after a sign-in) shows the signed-in user's name in
 * its header, cut at 36 characters.
 */
public class MainMenuUserNameTest {

    @After
    public void signOut() {
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    @Test
    public void theHeaderCutsALongUserNameAt36Characters() throws Exception {
        // as AnywherePadMain starts
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        AppContext.setUserPrefs(new LicenseSettings());
        String name = "Annabel Leonora Montgomery-Fitzwilliam";
        assertEquals(38, name.length());
        TestDevice.signIn("7", "S-M1N").setName(name);

        MainMenuPad pad = new MainMenuPad(SwtUtils.getMainShell(), SWT.NONE);
        List<String> labels = new ArrayList<>();
        try {
            for (Label label : TestDevice.find(pad, Label.class)) {
                labels.add(label.getText());
            }
        } finally {
            // what the pad queued on the UI thread runs before it goes, as it would in the program
            while (SwtUtils.getDisplay().readAndDispatch()) {
                // next
            }
            pad.dispose();
        }
        assertTrue(labels.toString(), labels.contains("Annabel Leonora Montgomery-Fitzwilli"));
    }
}
