package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Test;

/**
 * A click on a tab of the main menu (its section in the menu panel expands, PremeetingMenuClickListener) opens the
 * tab and the pad's header shows that tab's title. An organisation without a logo of its own gets the default logo,
 * fitted to the logo size.
 */
public class MainMenuHeaderTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theHeaderShowsTheTitleOfTheClickedTab() throws Exception {
        MainMenuPad pad = openMainMenu();

        // the my account tab's section in the menu panel expands, as a click on it does (CollapsibleSection:106)
        pad.getViewPanel().selectModuleItem("myprofile");
        TestDevice.runQueued();

        List<String> header = new ArrayList<>();
        for (Label label : TestDevice.find(pad.getHeader().getControl().getParent(), Label.class)) {
            header.add(label.getText());
        }
        assertTrue(header.toString(), header.contains(UiText.MY_ACCOUNT.get()));
    }

    @Test
    public void theDefaultLogoFitsTheLogoSize() throws Exception {
        // the organisation's profile holds no logo
        MainMenuPad pad = openMainMenu();

        Image logo = pad.getLogoImage();
        Rectangle bounds = logo.getBounds();
        logo.dispose();
        assertTrue(bounds.toString(), bounds.width <= Theme.logoX && bounds.height <= Theme.logoY);
    }

    /** As AnywherePadMain starts, then the main menu as SwtUtils opens MAIN_MENU_PAD after a sign-in. */
    private MainMenuPad openMainMenu() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-M1H").setName("Ann Lee");
        MainMenuPad pad = new MainMenuPad(SwtUtils.mainComposite, SWT.NONE);
        TestDevice.runQueued();
        return pad;
    }
}
