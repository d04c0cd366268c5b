package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.UiText;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Test;

/**
 * The main menu (MainMenuPad, as SwtUtils opens MAIN_MENU_PAD after a sign-in) lists the tabs the organisation's
 * licence enables (here resolutions, not surveys) with files &amp; photos, my account and help; a guest gets only the
 * meetings.
 */
public class MainMenuTabsTest {

    @After
    public void signOut() {
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    @Test
    public void theTabsFollowTheLicenceAndAGuestGetsOnlyTheMeetings() throws Exception {
        // as AnywherePadMain starts
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        LicenseSettings licence = new LicenseSettings();
        licence.setResolutionEnabled("Y");
        licence.setSurvey("N");
        AppContext.setUserPrefs(licence);
        User member = TestDevice.signIn("7", "S-M1");
        member.setName("Ann Lee");

        List<String> tabs = tabs();
        assertTrue(tabs.toString(), tabs.contains(UiText.MEETING_SCHEDULE.get()));
        assertTrue(tabs.toString(), tabs.contains(UiText.RESOLUTIONS_TITLE.get()));
        assertTrue(tabs.toString(), tabs.contains(UiText.MY_ACCOUNT.get()));
        assertTrue(tabs.toString(), tabs.contains(UiText.HELP_AND_SUPPORT.get()));
        assertFalse(tabs.toString(), tabs.contains(UiText.SURVEYS_TITLE.get()));

        member.setIsGuest("Y");
        tabs = tabs();
        assertTrue(tabs.toString(), tabs.contains(UiText.MEETING_SCHEDULE.get()));
        assertFalse(tabs.toString(), tabs.contains(UiText.RESOLUTIONS_TITLE.get()));
        assertFalse(tabs.toString(), tabs.contains(UiText.MY_ACCOUNT.get()));
    }

    /** The tab titles of a main menu built for the signed-in user. */
    private static List<String> tabs() {
        MainMenuPad pad = new MainMenuPad(SwtUtils.getMainShell(), SWT.NONE);
        try {
            return labels(pad);
        } finally {
            // what the pad queued on the UI thread runs before it goes, as it would in the program
            while (SwtUtils.getDisplay().readAndDispatch()) {
                // next
            }
            pad.dispose();
        }
    }

    private static List<String> labels(Control control) {
        List<String> found = new ArrayList<>();
        if (control instanceof Label) {
            found.add(((Label) control).getText());
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(labels(child));
            }
        }
        return found;
    }
}
