package com.tortaro.anywherepad;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingViewState;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.query.QueryRegistry;
import com.tortaro.anywherepad.annotation.list.AnnotationListPanel;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AbstractAnnotationImageFigure;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.LockSupport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.SwtMouseEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Test support: opens the device database the way the program does at its start, with the device folder
 * under target/test-home instead of the user's home, signs a user in and out, and deletes a test's rows.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void openDatabase() {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        try {
            DBAdapter.initDb();
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** The device database, then the queries that AnywherePadMain loads after it. */
    public static void openDatabaseAndQueries() {
        openDatabase();
        QueryRegistry.getInstance().loadQueries();
    }

    /** The main window as AnywherePadMain sets it up: the locale, the screens' frame, the icons and the user's settings. */
    public static void openMainWindow() {
        AppContext.applyLocale(LocaleManager.getCurrent());
        ControlStackLayout stack = new ControlStackLayout();
        SwtUtils.mainComposite = new Composite(SwtUtils.getMainShell(), SWT.NONE);
        SwtUtils.mainComposite.setLayout(stack);
        SwtUtils.setScreenStack(stack);
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        AppContext.setUserPrefs(new LicenseSettings());
    }

    /**
     * Runs what is queued on the display until it is quiet for a second (at most ten); a left-over runnable that throws
     * on a disposed widget counts as work done.
     */
    public static void runQueued() {
        Display display = SwtUtils.getDisplay();
        long quiet = System.currentTimeMillis();
        long end = quiet + 10000;
        while (System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end) {
            try {
                if (display.readAndDispatch()) {
                    quiet = System.currentTimeMillis();
                } else {
                    Thread.sleep(20);
                }
            } catch (SWTException leftOver) {
                quiet = System.currentTimeMillis();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Waits until what the device database's queue holds has run: a page's stored annotations load there on a store's
     * first get (DaoFactory), and that load replaces what the store held.
     */
    public static void awaitDatabaseQueue() throws Exception {
        Database.runAsync(conn -> { }, e -> { }).get();
    }

    /**
     * Closes the viewer and the main window; what they left queued on the display runs now (until it is quiet for a
     * second), not inside a later test. The user's home is the given one again.
     */
    public static void closeMainWindow(String home) {
        // a side panel still sliding in installs its display filters when the slide ends: it ends before the panel goes
        for (ListsSidePanel side : find(SwtUtils.mainComposite, ListsSidePanel.class)) {
            long end = System.currentTimeMillis() + 10000;
            while (side.getState().isSidePanelAnimating() && System.currentTimeMillis() < end) {
                if (!SwtUtils.getDisplay().readAndDispatch()) {
                    LockSupport.parkNanos(20000000L);
                }
            }
        }
        SwtUtils.closeViewer();
        SwtUtils.mainComposite.dispose();
        runQueued();
        System.setProperty("user.home", home);
        SwtUtils.setScreenStack(null);
        AppContext.setUserPrefs(null);
    }

    /**
     * As AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file (openViewer on
     * joinedConnection(sent)), the user presenting as the accepted request leaves the viewer (notifyAccepted); what
     * opening sent is cleared.
     */
    public static DocumentViewerData openAsPresenter(String serverId, String meetingId, String docId, int pages,
            List<NetMessage> sent) throws Exception {
        startSignedIn(serverId);
        ServerConnection connection = joinedConnection(sent);
        connection.setLocalName(AppContext.getServerUserId());
        DocumentViewerData viewer = openViewer(boardMeeting(meetingId, file(docId, pages)), connection);
        runQueued();
        connection.sendFollowPage(viewer.getCurrentPageNo());
        viewer.setPresenterId(AppContext.getServerUserId());
        viewer.setFileSource(FileSource.SHARED);
        sent.clear();
        return viewer;
    }

    /** Opens the viewer on the meeting's documents as MeetingManager opens a downloaded meeting (its own copy). */
    public static DocumentViewerData openViewer(RemoteMeetingDetails meeting) {
        return openViewer(meeting, new ServerConnection());
    }

    /** Opens the viewer on the meeting's documents as MeetingManager opens a meeting, on the given connection. */
    public static DocumentViewerData openViewer(RemoteMeetingDetails meeting, ServerConnection connection) {
        MeetingDetails details = new MeetingDetails();
        details.setMeetingId(meeting.getId());
        connection.setUser(details);
        EventDispatcher dispatcher = new EventDispatcher();
        DocumentViewerData viewer = new DocumentViewerData(
                new MeetingViewState(meeting, new AgendaRenderer().renderMeetingAgenda(meeting, FileSource.LOCAL)),
                dispatcher, FileSource.LOCAL, connection);
        SwtUtils.openViewer(viewer, dispatcher);
        return viewer;
    }

    /** A joined meeting's connection (its socket connection is in screen-share mode); what it hands to its sender is kept. */
    public static ServerConnection joinedConnection(List<NetMessage> sent) {
        ServerConnection connection = new ServerConnection() {
            @Override
            public void enqueueReceive(NetMessage message) {
                sent.add(message);
            }
        };
        connection.setScreenShareMode();
        return connection;
    }

    /** A meeting "Board" of one agenda "Budget" (A1, item 1) that holds the given files. */
    public static RemoteMeetingDetails boardMeeting(String meetingId, MeetingFile... files) {
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId(meetingId);
        meeting.setTitle("Board");
        AgendaItem2 agenda = new AgendaItem2();
        agenda.setMtgAgendaId("A1");
        agenda.setTitle("Budget");
        agenda.setItemNo("1");
        agenda.setIndentLevel("0");
        agenda.setFiles(new ArrayList<>(Arrays.asList(files)));
        meeting.setAgendas(new ArrayList<>(Arrays.asList(agenda)));
        return meeting;
    }

    /**
     * Opens the viewer (as openViewer) on a meeting "Board" of one agenda "Budget" that holds the file of the given
     * pages; what opening queued runs now.
     */
    public static DocumentViewerData openMeetingFile(String meetingId, String docId, int pages) throws Exception {
        DocumentViewerData viewer = openViewer(boardMeeting(meetingId, file(docId, pages)));
        Display display = SwtUtils.getDisplay();
        while (display.readAndDispatch()) {
            // what opening queued
        }
        return viewer;
    }

    /**
     * As AnywherePadMain starts (the application, the database and its queries, the main window), then Ann (user 7) of
     * the organisation signed in with her session, and the test home as the user's home.
     */
    public static void startSignedIn(String serverId) {
        Application.initialize(new ApplicationData.Builder().build());
        openDatabaseAndQueries();
        openMainWindow();
        signIn("7", serverId);
        SessionInfo.create("Ann", 7L, serverId, false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
    }

    /** Signs the user of the organisation in, as a sign-in leaves the program: its user and its organisation's session. */
    public static User signIn(String userId, String serverId) {
        User user = new User();
        user.setUserId(userId);
        user.setServerId(serverId);
        AppContext.setLoginUser(user);
        OrgProfile org = new OrgProfile();
        org.setServerId(serverId);
        AppContext.setCurrentSession(org);
        return user;
    }

    /** Signs the user out again as a test ends: no user, no organisation's session. */
    public static void signOut() {
        AppContext.setLoginUser(null, true, "test end");
        AppContext.setCurrentSession(null);
    }

    /** Deletes a test's rows from the device database: the rows of each table that meet the condition for the value. */
    public static void deleteRows(String condition, String value, String... tables) throws SQLException {
        try (Connection conn = Database.getConnection(false)) {
            for (String table : tables) {
                try (PreparedStatement st = conn.prepareStatement("delete from " + table + " where " + condition)) {
                    st.setString(1, value);
                    st.executeUpdate();
                }
            }
            conn.commit();
        }
    }

    /**
     * A meeting's file of the given pages as a download leaves it: a blank pdf in the device folder under the current
     * user.home, and its agenda entry.
     */
    public static MeetingFile file(String docId, int pages) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                pdf.addPage(new PDPage());
            }
            pdf.save(new File(AppFiles.getServerDir(docId), docId).getPath());
        }
        MeetingFile file = new MeetingFile();
        file.setDocId(docId);
        file.setName(docId + ".pdf");
        file.setPageCount(String.valueOf(pages));
        return file;
    }

    /**
     * A meeting's one-page file as a download leaves it (see {@link #file}), the page holding one line of text, "The
     * budget for next year", 24 points high at 72, 650.
     */
    public static MeetingFile textFile(String docId) throws Exception {
        MeetingFile file = file(docId, 1);
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            PDPageContentStream text = new PDPageContentStream(pdf, page);
            text.beginText();
            text.setFont(PDType1Font.HELVETICA, 24);
            text.moveTextPositionByAmount(72, 650);
            text.drawString("The budget for next year");
            text.endText();
            text.close();
            pdf.save(new File(AppFiles.getServerDir(docId), docId).getPath());
        }
        return file;
    }

    /**
     * A downloaded resolution ("Approve the budget for next year") of one agenda item ("Financial report") with one
     * file ("Financial Report.pdf", blank pages), an agenda cover sheet and no cover template, opened as the resolution
     * list opens it (MeetingManager.openResolutionAsync): its viewer.
     */
    public static DocumentViewerData openResolution(String resolutionId, String docId, int pages) throws Exception {
        file(docId, pages);
        com.tortaro.anywherepad.meeting2.MeetingFile file = new com.tortaro.anywherepad.meeting2.MeetingFile();
        file.setDocId(docId);
        file.setName("Financial Report.pdf");
        file.setPageCount(pages);
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Financial report");
        agenda.setIndentLevel("0");
        agenda.addFile(file);
        Meeting resolution = new Meeting();
        resolution.setId(resolutionId);
        resolution.setTitle("Approve the budget for next year");
        resolution.addAgenda(agenda);
        resolution.setAgendaCoverSheetOption("2");
        resolution.setPreviousAgendaCoverTemplatePath("");

        Future<Void> opened = MeetingManager.openResolutionAsync(resolutionId, resolution, null);
        long end = System.currentTimeMillis() + 10000;
        while (!opened.isDone() && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        opened.get();
        runQueued();
        return SwtUtils.getCurrentViewer().getViewerData();
    }

    /** The figures of the type under the parent, the parent itself included, in the order the tree holds them. */
    public static <T> List<T> find(IFigure parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(parent)) {
            found.add(type.cast(parent));
        }
        for (Object c : parent.getChildren()) {
            found.addAll(find((IFigure) c, type));
        }
        return found;
    }

    /** A primary-button mouse event on the page at the point, as draw2d hands it to the page's tool. */
    public static MouseEventWrapper pageMouse(int x, int y) throws Exception {
        Constructor<MouseEvent> make = MouseEvent.class.getDeclaredConstructor(int.class, int.class,
                org.eclipse.draw2d.EventDispatcher.class, IFigure.class, int.class, int.class);
        make.setAccessible(true);
        return MouseEventWrapper.of(make.newInstance(x, y, null, new Figure(), 1, 0), 1f);
    }

    /**
     * A primary-button event at the page point (x, y) as the viewer's forwarders hand it to the page view
     * (ResolutionDisplayer.handleMouse*): in the view's coordinates, at the viewer's zoom.
     */
    public static MouseEvent pageViewMouse(PageView page, int x, int y) {
        org.eclipse.draw2d.geometry.Rectangle layer = page.getAnnotationLayer().getBounds();
        float zoom = page.getViewerData().getZoom();
        return new SwtMouseEvent(Math.round(x * zoom) + layer.x - page.getHorizontalScrollBar().getValue(),
                Math.round(y * zoom) + layer.y - page.getVerticalScrollBar().getValue(), null, page, 1, 0);
    }

    /** As AnywherePadMain starts signed in (startSignedIn), the main window at its full size. */
    public static void startInFullWindow(String serverId) {
        startSignedIn(serverId);
        SwtUtils.getMainShell().setSize(1286, 889);
        SwtUtils.mainComposite.setBounds(SwtUtils.getMainShell().getClientArea());
    }

    /**
     * The viewer on the first page of a meeting's file, in the main window at its size (as AnywherePadMain starts and
     * MeetingManager opens a meeting's file), the page's stored strokes loaded as its first paint asks for them: the
     * page's index.
     */
    public static int openFirstPage(String serverId, String meetingId, String docId) throws Exception {
        startInFullWindow(serverId);
        DocumentViewerData viewer = openMeetingFile(meetingId, docId, 1);
        int index = viewer.getPageNumberInDocument(docId, 0);
        viewer.setCurrentPage(index);
        runQueued();
        SwtUtils.getCurrentViewer().getController().getPanel().getMenu().getCurrentItem();
        awaitDatabaseQueue();
        return index;
    }

    /**
     * The page's annotation layer painted as the page's paint asks it: the number of its pixels in the page box
     * (x1, y1)-(x2, y2) that show ink (not white, not see-through).
     */
    public static int inkedPixels(int index, int x1, int y1, int x2, int y2) {
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index);
        AbstractAnnotationImageFigure layer = find(page, AbstractAnnotationImageFigure.class).get(0);
        Image canvas = new Image(SwtUtils.getDisplay(), layer.getBounds().right() + 1, layer.getBounds().bottom() + 1);
        GC gc = new GC(canvas);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setClip(layer.getBounds());
        layer.paint(graphics);
        graphics.dispose();
        gc.dispose();
        canvas.dispose();
        ImageData image = layer.getImage().getImageData();
        float scale = (float) image.width / page.getViewerData().getPageInfo(index).getWidth();
        int white = image.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
        int count = 0;
        for (int x = (int) (x1 * scale); x <= (int) (x2 * scale) && x < image.width; x++) {
            for (int y = (int) (y1 * scale); y <= (int) (y2 * scale) && y < image.height; y++) {
                if (image.getPixel(x, y) != white && (image.alphaData == null || image.getAlpha(x, y) != 0)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The side panel's annotations tab as DISPLAY_SIDE_PANEL_TAB shows it: the canvas of its list. */
    public static FigureCanvas showAnnotationList() {
        ListsSidePanel side = find(SwtUtils.mainComposite, ListsSidePanel.class).get(0);
        side.showSidePanelContent(SidebarTab.ANNOTATIONS);
        runQueued();
        AnnotationListPanel panel = find(side, AnnotationListPanel.class).get(0);
        return find(panel, FigureCanvas.class).get(0);
    }

    /** The controls of the type under the parent, the parent itself included, in the order the tree holds them. */
    public static <T> List<T> find(Control parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(parent)) {
            found.add(type.cast(parent));
        }
        if (parent instanceof Composite) {
            for (Control c : ((Composite) parent).getChildren()) {
                found.addAll(find(c, type));
            }
        }
        return found;
    }
}
