package com.tortaro.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TriState2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

/**
 * A meeting opened from the main menu's meeting list (MeetingSection.joinOrView, not fetched first) shows its
 * detail view in the menu's content area: made in the pad's screen stack, on top of it and visible.
 */
public class MeetingDetailStackTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();
    private final boolean offline = AppContext.isDmsOffline();
    private MainMenuPad pad;

    @After
    public void cleanUp() throws Exception {
        if (pad != null) {
            pad.dispose();
        }
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M1D", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        AppContext.setSysParMap(sysPars);
        AppContext.setDmsOffline(offline);
        TestDevice.signOut();
    }

    @Test
    public void aMeetingOpenedFromTheListShowsItsDetailInTheMenusContentStack() throws Exception {
        MeetingDetailView view = openDetail();

        Composite stack = MainMenuPad.getScreenComposite();
        assertSame("made in the content stack", stack, view.getParent());
        assertSame("on top of it", view, ((StackLayout) stack.getLayout()).topControl);
        assertTrue("shown", view.getVisible());
        assertEquals("over the content area", stack.getClientArea(), view.getBounds());
    }

    /** The detail's back arrow (closeMeeting) shows the meeting list it was opened from again. */
    @Test
    public void theBackArrowReturnsToTheMeetingList() throws Exception {
        MeetingDetailView view = openDetail();

        view.closeMeeting();
        TestDevice.runQueued();

        Control top = ((StackLayout) MainMenuPad.getScreenComposite().getLayout()).topControl;
        assertTrue("the meeting list is on top", top instanceof MeetingScheduleScreen);
        assertTrue("and shown", !top.isDisposed() && top.getVisible());
        assertTrue("the detail is gone", view.isDisposed());
    }

    /** Opens a meeting from the main menu's meeting list and gives its detail view, the only one made. */
    private MeetingDetailView openDetail() throws Exception {
        // as AnywherePadMain starts; a meeting as the meeting list download stores it
        TestDevice.startSignedIn("S-M1D");
        AppContext.getLoginUser().setName("Ann Lee");
        AppContext.getLoginUser().setLoginId("ann@example.org");
        // online, as a sign-in leaves it (the detail's start button then asks whether she may start it)
        AppContext.setDmsOffline(false);
        // the system parameters a sign-in loads (none set here)
        AppContext.setSysParMap(new HashMap<>());
        AppContext.setUserPrefs(new LicenseSettings());
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-M1D", TestDevice.file("D-M1D", 1));
        MeetingList list = new MeetingList();
        list.addMeeting(meeting);
        ServerDataUtils.saveMeetings(list, false, false, AppContext.getLoginUser());
        // the main menu as SwtUtils opens MAIN_MENU_PAD after a sign-in, on its meeting list
        pad = new MainMenuPad(SwtUtils.getMainShell(), SWT.NONE);
        TestDevice.runQueued();
        List<MeetingSection> sections = new ArrayList<>();
        for (FigureCanvas canvas : TestDevice.find(pad, FigureCanvas.class)) {
            if (canvas.getContents() != null) {
                sections.addAll(TestDevice.find(canvas.getContents(), MeetingSection.class));
            }
        }
        assertFalse("the meeting list is shown", sections.isEmpty());

        sections.get(0).joinOrView(meeting, TriState2.FALSE, false);
        TestDevice.runQueued();

        List<MeetingDetailView> views = TestDevice.find(pad, MeetingDetailView.class);
        assertEquals("one detail view", 1, views.size());
        return views.get(0);
    }
}
