package com.tortaro.ui.theme;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.ThemeResources;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.pad.prefs.UserPrefs;

import java.util.HashMap;

import org.eclipse.draw2d.FigureCanvas;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Choosing a theme (AppContext.setTheme, which then raises THEME_CHANGE for ThemeChangeHandler)
 * makes the screens' colours come from that theme's file and keeps the choice for the next start (AnywherePadMain reads it back through getSavedThemeKey).
 */
public class ThemeSwitchTest {

    private final String home = System.getProperty("user.home");
    private Theme before;

    /**
     * The event bus the start sets up (THEME_CHANGE is raised on it); the preferences file is kept
     * under target/ when this is the first test to load it.
     */
    @BeforeClass
    public static void startEventBus() {
        Application.initialize(new ApplicationData.Builder().build());
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new java.io.File("target/test-home").getAbsolutePath());
        try {
            UserPrefs.getInstance();
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @After
    public void restore() {
        if (before != null) {
            AppContext.setTheme(before);
        }
        if (SwtUtils.mainComposite != null && !SwtUtils.mainComposite.isDisposed()) {
            TestDevice.closeMainWindow(home);
            TestDevice.signOut();
        }
    }

    @Test
    public void coloursFollowTheChosenThemeAndTheChoiceIsKept() {
        before = Theme.fromName(UserPrefs.getInstance().getSavedThemeKey());

        AppContext.setTheme(Theme.DARK);
        assertEquals("#EEEEEE", ThemeResources.getThemeValue("combo_box.fg_color"));
        assertEquals(Theme.DARK, Theme.fromName(UserPrefs.getInstance().getSavedThemeKey()));

        AppContext.setTheme(Theme.LIGHT);
        assertEquals("#333333", ThemeResources.getThemeValue("combo_box.fg_color"));
        assertEquals(Theme.LIGHT, Theme.fromName(UserPrefs.getInstance().getSavedThemeKey()));
    }

    /** A meeting list made before the switch takes the new theme's background (WorkspaceAwarePanel.refresh). */
    @Test
    public void aListMadeBeforeTheSwitchTakesTheNewBackground() {
        TestDevice.startSignedIn("S-P4");
        new UiHandlerInitializer().execute();
        AppContext.getLoginUser().setName("Ann Lee");
        before = Theme.fromName(UserPrefs.getInstance().getSavedThemeKey());
        AppContext.setTheme(Theme.LIGHT);
        AppContext.setSysParMap(new HashMap<>());
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();
        MeetingScheduleScreen screen = TestDevice.find(SwtUtils.mainComposite, MeetingScheduleScreen.class).get(0);

        AppContext.setTheme(Theme.DARK);
        TestDevice.runQueued();
        FigureCanvas canvas = TestDevice.find(screen, FigureCanvas.class).get(0);
        assertEquals(com.tortaro.anywherepad.config.Theme.mainBgColor.getColor().getRGB(), canvas.getBackground().getRGB());
    }
}
