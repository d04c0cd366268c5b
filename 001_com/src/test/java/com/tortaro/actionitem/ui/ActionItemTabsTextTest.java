package com.tortaro.actionitem.ui;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.i18n.LocaleManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Test;

/**
 * The action items view, built as the main menu builds its tab, shows its two tabs' names ("my actions", "all
 * actions"), so either can be read and chosen.
 */
public class ActionItemTabsTextTest {

    private Composite screen;

    @After
    public void cleanUp() throws Exception {
        if (screen != null) {
            screen.dispose();
        }
        TestDevice.runQueued();
        SwtUtils.setScreenStack(null);
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    private static void texts(Control control, List<String> into) {
        if (control instanceof Label) {
            into.add(((Label) control).getText());
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                texts(child, into);
            }
        }
    }

    @Test
    public void bothTabsShowTheirNames() {
        // as AnywherePadMain starts and a sign-in leaves the device
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        SwtUtils.setScreenStack(new ControlStackLayout());
        AppContext.setUserPrefs(new LicenseSettings());
        TestDevice.signIn("7", "S-AI1");
        screen = new Composite(SwtUtils.getMainShell(), SWT.NONE);

        ActionItemsView view = new ActionItemsView(screen, SWT.NONE);

        List<String> shown = new ArrayList<>();
        texts(view, shown);
        String mine = UiText.ACTION_ITEMS_TAB_MY_ACTIONS.get();
        String all = UiText.ACTION_ITEMS_TAB_ALL_ACTIONS.get();
        assertTrue("the tab names are texts", !mine.isEmpty() && !all.isEmpty() && !mine.equals(all));
        assertTrue("my actions tab shows " + mine + " in " + shown, shown.contains(mine));
        assertTrue("all actions tab shows " + all + " in " + shown, shown.contains(all));
    }
}
