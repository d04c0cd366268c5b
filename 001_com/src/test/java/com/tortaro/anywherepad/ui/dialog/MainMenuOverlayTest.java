package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * M1: with keep-expanded on, the menu expanded from collapsed (a header click after the collapse tip) dims the content
 * with its overlay; a click on the dimmed content collapses the menu again and takes the overlay away.
 */
public class MainMenuOverlayTest {

    private final String home = System.getProperty("user.home");
    private Point windowSize;

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        if (windowSize != null) {
            SwtUtils.getMainShell().setSize(windowSize);
        }
        TestDevice.signOut();
    }

    @Test
    public void aClickOnTheDimmedContentCollapsesTheMenu() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-M1O").setName("Ann Lee");
        // the collapse tip was seen at an earlier sign-in: its close left the menu collapsed (MainMenuCollapseTooltip)
        AppContext.setShowCollapseMenuHint(false);
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();
        MainMenuPad pad = MainMenuPad.getInstance();
        // the stacked composite fills a landscape window, as AnywherePadMain lays it out, so the content has a size to dim
        windowSize = SwtUtils.getMainShell().getSize();
        SwtUtils.getMainShell().setSize(1280, 800);
        SwtUtils.mainComposite.setBounds(SwtUtils.getMainShell().getClientArea());
        SwtUtils.mainComposite.layout(true, true);
        // the menu as the tip's close left it; a header click then expands it (MenuToggleClickListener)
        pad.setMenuCollapsed(true);
        TestDevice.runQueued();
        new MenuToggleClickListener(pad).onClick();
        TestDevice.runQueued();
        List<Shell> dimmed = dimShells();
        assertEquals(1, dimmed.size());

        Event down = new Event();
        down.button = 1;
        dimmed.get(0).notifyListeners(SWT.MouseDown, down);
        dimmed.get(0).notifyListeners(SWT.MouseUp, new Event());
        TestDevice.runQueued();

        assertTrue(pad.getViewPanel().isCollapsed());
        assertTrue(dimShells().isEmpty());
    }

    private static List<Shell> dimShells() {
        List<Shell> found = new ArrayList<>();
        for (Shell shell : SwtUtils.mainComposite.getShell().getShells()) {
            if ("DIM SHELL".equals(shell.getData(SwtUiUtils.traceShellDataKey)) && shell.isVisible()) {
                found.add(shell);
            }
        }
        return found;
    }
}
