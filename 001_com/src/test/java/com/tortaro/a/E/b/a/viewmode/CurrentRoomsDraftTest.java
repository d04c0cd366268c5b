package com.tortaro.a.E.b.a.viewmode;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.calendar.view.CalendarView;
import com.tortaro.i18n.LocaleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The review room tab's Current list (CurrentRoomsListing, as ReviewRoomScreen.createListing builds it) with a
 * draft room (no publish date, ReviewRoomScreen.classifyMeeting puts it under drafts) and a published one: both rooms
 * are listed, the draft without a date column and the published room with its day, month and year.
 */
public class CurrentRoomsDraftTest {

    private Shell shell;

    @After
    public void cleanUp() {
        if (shell != null) {
            shell.dispose();
        }
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    private static RemoteMeetingDetails room(String id, String title, long publishDt) {
        RemoteMeetingDetails room = new RemoteMeetingDetails();
        room.setId(id);
        room.setTitle(title);
        room.setStatus("A");
        room.setCreateDt(System.currentTimeMillis() - 3 * 86_400_000L);
        room.setPublishDt(publishDt);
        room.setSchedule(String.valueOf(System.currentTimeMillis() + 2 * 86_400_000L));
        return room;
    }

    @Test
    public void aDraftRoomIsListedWithoutADateBesideAPublishedOne() {
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("7", "S-RR1");
        // the locale, applied at start as AnywherePadMain.start does (the rooms' dates are formatted with it)
        AppContext.applyLocale(LocaleManager.getCurrent());
        // the organisation's licence, as the sign-in leaves it (LoginManager.refreshServerSettings)
        AppContext.setUserPrefs(new LicenseSettings());
        shell = new Shell(Display.getDefault());
        shell.setSize(1000, 800);
        FigureCanvas canvas = new FigureCanvas(shell);
        canvas.setBounds(0, 0, 1000, 800);
        RemoteMeetingDetails draft = room("3901", "Draft Board Pack", 0);
        RemoteMeetingDetails published = room("3902", "Budget Review Room", System.currentTimeMillis() - 86_400_000L);
        MeetingList current = new MeetingList();
        current.addDraftsRoom(draft);
        current.addForReviewRoom(published);
        ReviewRoomFilter filter = new ReviewRoomFilter();
        filter.setCode(ReviewRoomScreen.CURR_MEETINGS);

        CurrentRoomsListing listing = new CurrentRoomsListing(canvas, current, filter, Integer.MAX_VALUE);

        List<CalendarView> rows = new ArrayList<>();
        collect(listing, rows);
        List<String> titles = new ArrayList<>();
        List<Integer> dateLabels = new ArrayList<>();
        for (CalendarView row : rows) {
            titles.add(firstText(row.getContentPanel()));
            dateLabels.add(((IFigure) row.getHeaderPanel().getChildren().get(0)).getChildren().size());
        }
        assertEquals(Arrays.asList("Draft Board Pack", "Budget Review Room"), titles);
        assertEquals("date labels of the draft, then of the published room", Arrays.asList(0, 3), dateLabels);
    }

    private static void collect(IFigure figure, List<CalendarView> rows) {
        for (Object child : figure.getChildren()) {
            if (child instanceof CalendarView) {
                rows.add((CalendarView) child);
            } else {
                collect((IFigure) child, rows);
            }
        }
    }

    private static String firstText(IFigure figure) {
        if (figure instanceof Label && !((Label) figure).getText().isEmpty()) {
            return ((Label) figure).getText();
        }
        for (Object child : figure.getChildren()) {
            String text = firstText((IFigure) child);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
