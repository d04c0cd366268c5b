package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.After;
import org.junit.Test;

/**
 * An organisation without a logo of its own gets the default logo in the main menu, fitted to the logo size.
 */
public class MainMenuLogoTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theDefaultLogoFitsTheLogoSize() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        // the organisation's profile holds no logo
        TestDevice.signIn("7", "S-M1H").setName("Ann Lee");
        MainMenuPad pad = new MainMenuPad(SwtUtils.mainComposite, SWT.NONE);
        TestDevice.runQueued();

        Image logo = pad.getLogoImage();
        Rectangle bounds = logo.getBounds();
        logo.dispose();
        assertTrue(bounds.toString(), bounds.width <= Theme.logoX && bounds.height <= Theme.logoY);
    }
}
