package com.tortaro.anywherepad.link;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingViewState;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * On a meeting's cover page a link (a hit with a page and no category, as the cover painter makes them) to a
 * page of the meeting's file takes the viewer there (LinkNavigator, as the cover's mouse handler calls it), while a
 * link whose page is still a cover page tells the user that there is no related file.
 */
public class CoverPageLinkTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();
    private int prompts;
    private boolean watching;

    @After
    public void cleanUp() throws Exception {
        // the prompt watcher stops first: its last look runs in closeMainWindow, not in a later test
        watching = false;
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V6C", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        AppContext.setSysParMap(sysPars);
        TestDevice.signOut();
    }

    @Test
    public void aCoverLinkToAFilePageNavigatesAndOneToACoverPageSaysNoRelatedFile() throws Exception {
        // as AnywherePadMain starts
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        // the system parameters a sign-in loads (none set here)
        AppContext.setSysParMap(new HashMap<>());
        User user = TestDevice.signIn("7", "S-V6C");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(new File(AppFiles.getServerDir("D-V6C"), "D-V6C").getPath());
        }
        MeetingFile file = new MeetingFile();
        file.setDocId("D-V6C");
        file.setName("Minutes.pdf");
        file.setPageCount("2");
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId("M-V6C");
        meeting.setTitle("Board");
        AgendaItem2 agenda = new AgendaItem2();
        agenda.setMtgAgendaId("A1");
        agenda.setTitle("Minutes");
        agenda.setItemNo("1");
        agenda.setIndentLevel("0");
        agenda.setFiles(new ArrayList<>(Arrays.asList(file)));
        meeting.setAgendas(new ArrayList<>(Arrays.asList(agenda)));
        MeetingList list = new MeetingList();
        list.addMeeting(meeting);
        ServerDataUtils.saveMeetings(list, false, false, user);
        // the viewer opened on it as MeetingManager opens it
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        Display display = SwtUtils.getDisplay();
        settle(display);
        assertEquals("one cover page", 1, viewer.getCoverPageCount());
        assertEquals(0, viewer.getCurrentPage());
        PageView cover = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(0);
        LinkNavigator links = new LinkNavigator(viewer, cover);
        // a prompt that shows is counted and closed, so that the test does not wait on it
        watching = true;
        watchPrompts(display);

        links.handleLink(new SearchHit(10, 10, 100, 12, 0));
        // the prompt is shown from the display's queue
        long end = System.currentTimeMillis() + 10000;
        while (prompts == 0 && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        assertEquals("a link to the cover page itself: no related file", 1, prompts);

        links.handleLink(new SearchHit(10, 30, 100, 12, 1));
        settle(display);
        assertEquals("a link to the file's page: no prompt", 1, prompts);
        assertEquals("the viewer is on the file's page", 1, viewer.getCurrentPage());
    }

    /**
     * In a shared meeting the presenter's click on a cover link to a file's page takes the followers along, as
     * the wheel and the thumbnail click do: the page index (503), then its display page (502); a follower's click
     * sends nothing.
     */
    @Test
    public void thePresentersCoverLinkSendsThePageAndAFollowersDoesNot() throws Exception {
        // the user presents a joined meeting's file
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        DocumentViewerData viewer = TestDevice.openAsPresenter("S-V6C", "M-V6D", "D-V6D", 2, sent);
        LinkNavigator links = new LinkNavigator(viewer, SwtUtils.getViewer().getScreen().getMainViewerController().getPage(0));

        links.handleLink(new SearchHit(10, 30, 100, 12, 1));
        TestDevice.runQueued();

        assertEquals("the viewer is on the file's page", 1, viewer.getCurrentPage());
        assertEquals(List.of("503:1", "502:" + viewer.toDisplayPage(1)),
                sent.stream().map(m -> m.getCode() + ":" + m.getPayload()).collect(Collectors.toList()));

        // another participant presents now
        viewer.setPresenterId("S-V6C/9");
        sent.clear();
        links.handleLink(new SearchHit(10, 30, 100, 12, 2));
        TestDevice.runQueued();
        assertEquals("a follower's click sends nothing", List.of(), sent);
    }

    private void watchPrompts(Display display) {
        for (Shell shell : display.getShells()) {
            if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
                prompts++;
                shell.close();
            }
        }
        if (watching) {
            display.timerExec(50, () -> watchPrompts(display));
        }
    }

    private static void settle(Display display) {
        while (display.readAndDispatch()) {
            // what opening queued
        }
    }
}
