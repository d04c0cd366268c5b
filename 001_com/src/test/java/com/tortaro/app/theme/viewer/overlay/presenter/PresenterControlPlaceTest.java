package com.tortaro.app.theme.viewer.overlay.presenter;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.AutoHideHintFigure;
import com.tortaro.anywherepad.link.PresenterMenu;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/**
 * The presenter control that the meeting viewer anchors at the lower right of its page stays on the page when
 * its menu closes (PresenterMenu.onHide), as it does after a click or a drag.
 */
public class PresenterControlPlaceTest {

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.signOut();
    }

    @Test
    public void theControlStaysOnThePageWhenItsMenuCloses() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file
        TestDevice.startInFullWindow("S-M8P");
        TestDevice.openViewer(TestDevice.boardMeeting("M-M8P", TestDevice.file("D-M8P", 2)),
                TestDevice.joinedConnection(new ArrayList<>()));
        TestDevice.runQueued();
        PageViewer pages = TestDevice.find(SwtUtils.mainComposite, PageViewer.class).get(0);
        AutoHideHintFigure control = pages.getOverlayState();
        Rectangle page = control.getParent().getBounds();
        assertTrue("placed on the page " + control.getBounds() + " in " + page, page.contains(control.getBounds()));

        // the user clicks the control (its menu opens), then the menu closes
        Rectangle at = control.getBounds().getCopy();
        control.translateToAbsolute(at);
        mouse(pages, SWT.MouseDown, at.getCenter().x, at.getCenter().y);
        mouse(pages, SWT.MouseUp, at.getCenter().x, at.getCenter().y);
        TestDevice.runQueued();
        assertTrue("the menu opens", menu().getVisible());
        menu().hideMenu();
        TestDevice.runQueued();

        assertTrue("still on the page " + control.getBounds() + " in " + page, page.contains(control.getBounds()));
    }

    /** The control's menu: it lives on the main shell. */
    private static PresenterMenu menu() {
        List<PresenterMenu> menus = TestDevice.find(SwtUtils.getMainShell(), PresenterMenu.class);
        return menus.get(menus.size() - 1);
    }

    private static void mouse(PageViewer pages, int type, int x, int y) {
        Event event = new Event();
        event.button = 1;
        event.x = x;
        event.y = y;
        pages.notifyListeners(type, event);
    }
}
