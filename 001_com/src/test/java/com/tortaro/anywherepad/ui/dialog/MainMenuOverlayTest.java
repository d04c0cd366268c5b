package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.preferences.UserPreference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * With keep-expanded on, the menu expanded from collapsed (a header click after the collapse tip) dims the content
 * with its overlay; a click on the dimmed content collapses the menu again and takes the overlay away.
 */
public class MainMenuOverlayTest {

    private final String home = System.getProperty("user.home");
    private Point windowSize;

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        UserPreference.KEEP_MAIN_MENU_EXPANDED.setBoolean(true);
        if (windowSize != null) {
            SwtUtils.getMainShell().setSize(windowSize);
        }
        TestDevice.signOut();
    }

    @Test
    public void aClickOnTheDimmedContentCollapsesTheMenu() throws Exception {
        MainMenuPad pad = openDimmedMenu();
        List<Shell> dimmed = dimShells();

        Event down = new Event();
        down.button = 1;
        dimmed.get(0).notifyListeners(SWT.MouseDown, down);
        dimmed.get(0).notifyListeners(SWT.MouseUp, new Event());
        TestDevice.runQueued();

        assertTrue(pad.getViewPanel().isCollapsed());
        assertTrue(dimShells().isEmpty());
    }

    /**
     * The overlay dims the content only while the main menu is on screen and expanded over it: it goes when
     * another screen (the viewer) shows and with a collapse while the tips still run (the collapse tip's "Got it"),
     * and stays off while a resize of the window expands the menu behind the viewer (MainMenuListener).
     */
    @Test
    public void theOverlayDimsOnlyTheShownMenuExpandedOverTheContent() throws Exception {
        MainMenuPad pad = openDimmedMenu();
        // the viewer, as SwtUtils.openViewer shows it on a join from the invitation popup
        Composite viewer = new Composite(SwtUtils.mainComposite, SWT.NONE);
        SwtUtils.showComposite(viewer);
        TestDevice.runQueued();
        assertTrue(dimShells().isEmpty());

        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        expandFromCollapsed(pad);
        assertEquals(1, dimShells().size());
        AppContext.setShowCollapseMenuHint(true);
        pad.getTooltips().queueMainMenuTooltips();
        pad.getTooltips().scheduleNext();
        TestDevice.runQueued();
        for (Shell tip : SwtUtils.getMainShell().getShells()) {
            for (CLabel action : TestDevice.find(tip, CLabel.class)) {
                if (UiText.MAIN_MENU_COLLAPSE_GOT_IT.getText().equals(action.getText())) {
                    action.notifyListeners(SWT.MouseDown, new Event());
                }
            }
        }
        TestDevice.runQueued();
        assertTrue(pad.getViewPanel().isCollapsed());
        assertTrue(dimShells().isEmpty());

        SwtUtils.showComposite(viewer);
        SwtUtils.getMainShell().setSize(1300, 820);
        TestDevice.runQueued();
        assertFalse(pad.getViewPanel().isCollapsed());
        assertTrue(dimShells().isEmpty());
    }

    /**
     * A resize while the meeting's viewer shows (its full screen) expands the collapsed menu behind it; back on
     * the main menu, the content lies beside the menu within the window, as after a sign-in, not at its collapsed width.
     */
    @Test
    public void theMenuExpandedBehindTheViewerLeavesTheContentInTheWindow() throws Exception {
        MainMenuPad pad = openDimmedMenu();
        pad.setMenuCollapsed(true);
        SwtUtils.showComposite(new Composite(SwtUtils.mainComposite, SWT.NONE));
        SwtUtils.getMainShell().setSize(1300, 820);
        TestDevice.runQueued();
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();

        assertFalse(pad.getViewPanel().isCollapsed());
        Rectangle content = SwtUtils.getDisplay().map(MainMenuPad.screenComposite.getParent(), SwtUtils.getMainShell(),
                MainMenuPad.screenComposite.getBounds());
        assertTrue(content.x + content.width <= SwtUtils.getMainShell().getClientArea().width);
    }

    /**
     * The overlay, a shell above the main window's controls, gives way while the user menu opened on the user's
     * name shows, so a click on its item reaches the item instead of collapsing the menu; it dims the content again after.
     */
    @Test
    public void theOverlayGivesWayToTheUserMenu() throws Exception {
        MainMenuPad pad = openDimmedMenu();
        for (Label name : TestDevice.find(pad.getHeader().getControl().getParent(), Label.class)) {
            if ("Ann Lee".equals(name.getText())) {
                Event up = new Event();
                up.widget = name.getParent();
                new MenuPopupConsumer(pad).accept(new MouseEvent(up));
            }
        }
        TestDevice.runQueued();
        assertTrue(pad.popupMenu.getVisible());
        assertTrue(dimShells().isEmpty());

        pad.popupMenu.hide();
        TestDevice.runQueued();
        assertEquals(1, dimShells().size());
    }

    /**
     * With keep-expanded off, a click on an entry of the expanded menu opens it, as with keep-expanded on; only a
     * press on the header row (the main bar) or the content collapses the menu (MenuBarAutoCloseListener).
     */
    @Test
    public void anEntryOfTheExpandedMenuOpensWithKeepExpandedOff() throws Exception {
        MainMenuPad pad = openDimmedMenu();
        UserPreference.KEEP_MAIN_MENU_EXPANDED.setBoolean(false);
        // expanded as a pick from the collapsed icons leaves it (PremeetingMenuClickListener)
        pad.getViewPanel().setCollapsed(false);
        for (Label entry : TestDevice.find(pad.getViewPanel().getRoot(), Label.class)) {
            if (UiText.MY_ACCOUNT.getText().equals(entry.getText())) {
                entry.notifyListeners(SWT.MouseDown, new Event());
                entry.notifyListeners(SWT.MouseUp, new Event());
            }
        }
        TestDevice.runQueued();
        assertEquals("myprofile", pad.getViewPanel().getSelectedModuleKey());
        assertFalse(pad.getViewPanel().isCollapsed());

        MainMenuPad.screenComposite.notifyListeners(SWT.MouseDown, new Event());
        assertTrue(pad.getViewPanel().isCollapsed());
    }

    /** The main menu opened in a landscape window and expanded from collapsed, its content dimmed by the overlay. */
    private MainMenuPad openDimmedMenu() {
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
        expandFromCollapsed(pad);
        assertEquals(1, dimShells().size());
        return pad;
    }

    /** The menu as the tip's close leaves it; a header click then expands it (MenuToggleClickListener). */
    private static void expandFromCollapsed(MainMenuPad pad) {
        pad.setMenuCollapsed(true);
        TestDevice.runQueued();
        new MenuToggleClickListener(pad).onClick();
        TestDevice.runQueued();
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
