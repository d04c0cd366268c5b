package com.tortaro.anywherepad.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.kinetic.AnnotationToolHandler;
import java.sql.Connection;
import java.sql.PreparedStatement;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.event.MemoListEvent;
import com.tortaro.anywherepad.event.SidePanelRecreateEvent;
import com.tortaro.anywherepad.conversation.list.ConversationListPanel;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * Showing a conversation's thread in the open viewer (a meeting file opened as MeetingManager opens it; the
 * thread panel is the one the viewer's side panel builds, registered as the container view). A press and release on
 * a stored conversation's point, with the hand (pan) tool and with the conversation tool, shows that conversation's
 * thread (the conversation opener sits in both dispatchers of AnnotationToolHandler, after the conversation mover),
 * not a new draft. A conversation's full memo list, raised as DISPLAY_BATCH_MEMOS as MemoManager raises it when a
 * thread is opened (MemoListHandler of ConversationHandlerRegistry), leaves exactly the list's memos in the thread,
 * not the memos of the thread shown before. The side panel's conversation list, open, reloads a conversation the
 * subscription brings in when the list's refresh (DISPLAY_CONVERSATIONS_LIST) comes, and closes when its tab is chosen
 * again (the toolbar's list button pressed a second time). The conversation server's
 * version and overview are put where opening the conversations session and its subscription leave them (private
 * members, by reflection; a live server otherwise).
 */
public class ConversationThreadShowTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        AppContext.setSysParMap(sysPars);
        TestDevice.deleteRows("SERVER_ID = ?", "S-C1T", ConversationRow.TABLE_NAME, ConversationLink.TABLE_NAME);
        setOverview(null);
        java.lang.reflect.Field version = ConversationManager.class.getDeclaredField("serverVersion");
        version.setAccessible(true);
        version.set(ConversationManager.getInstance(), null);
        TestDevice.signOut();
    }

    private static void setOverview(ConversationList overview) throws Exception {
        java.lang.reflect.Method set = ConversationManager.class.getDeclaredMethod("setOverview", ConversationList.class);
        set.setAccessible(true);
        set.invoke(ConversationManager.getInstance(), overview);
    }

    private static ConversationThreadPanel3 threadPanel(DocumentViewerData viewer) {
        return (ConversationThreadPanel3) Application.getLiaison().getViewManager()
                .getViewById(ContainerViewType.fromFileSource(viewer.getPermissions()).getName()).getNativeView();
    }

    /** A primary-button event at the view point that the viewer's zoom turns back into the page point (x, y). */
    private static MouseEventWrapper at(DocumentViewerData viewer, int x, int y) throws Exception {
        java.lang.reflect.Constructor<MouseEvent> make = MouseEvent.class.getDeclaredConstructor(int.class, int.class,
                org.eclipse.draw2d.EventDispatcher.class, IFigure.class, int.class, int.class);
        make.setAccessible(true);
        float zoom = viewer.getZoom();
        int vx = (int) (x * zoom);
        int vy = (int) (y * zoom);
        while (MouseEventWrapper.of(make.newInstance(vx, vy, null, new Figure(), 1, 0), zoom).getSwtLocation().x < x) {
            vx++;
        }
        while (MouseEventWrapper.of(make.newInstance(vx, vy, null, new Figure(), 1, 0), zoom).getSwtLocation().y < y) {
            vy++;
        }
        return MouseEventWrapper.of(make.newInstance(vx, vy, null, new Figure(), 1, 0), zoom);
    }

    private static String shownIn(ConversationThreadPanel3 thread, String convId) throws InterruptedException {
        for (int i = 0; i < 100 && (thread.getConversation() == null
                || !convId.equals(thread.getConversation().getConversationId())); i++) {
            settle();
            Thread.sleep(50);
        }
        return thread.getConversation() == null ? null : thread.getConversation().getConversationId();
    }

    @Test
    public void aClickOnAStoredConversationsPointShowsThatThreadWithPanAndWithTheConversationTool() throws Exception {
        DocumentViewerData viewer = openViewer("C-7", "C-8");
        viewer.setPageIndex(viewer.getPageNumberInDocument("D-C1T", 0));
        settle();
        // the overview the conversation subscription leaves: the two conversations of the page
        ConversationList overview = new ConversationList();
        for (String id : new String[] { "C-7", "C-8" }) {
            Conversation conversation = new Conversation(DraftState.COMPLETED);
            conversation.setConversationId(id);
            conversation.setSubject("Budget " + id);
            overview.addConversation(conversation);
        }
        setOverview(overview);
        AnnotationManager page = viewer.getPageInfo(viewer.getActivePageIndex()).getContent().getLinkDao();
        for (int i = 0; i < 100 && page.getGroups().size() < 2; i++) {
            settle();
            Thread.sleep(50);
        }
        assertEquals("the page's stored conversations", 2, page.getGroups().size());
        ConversationThreadPanel3 thread = threadPanel(viewer);
        // the viewer's tool handler as its MouseHandler builds it; a press and its release as MouseHandler hands them on
        AnnotationToolHandler tools = new AnnotationToolHandler(viewer, SwtUtils.getCurrentViewer().getController());

        viewer.setActiveTool(ToolType.PAN);
        tools.onHoldStart(at(viewer, 100, 200));
        tools.onHoldEnd(at(viewer, 100, 200));
        assertEquals("with the hand (pan) tool", "C-7", shownIn(thread, "C-7"));

        viewer.setActiveTool(ToolType.CONVERSATION);
        tools.onHoldStart(at(viewer, 100, 400));
        tools.onHoldEnd(at(viewer, 100, 400));
        assertEquals("with the conversation tool: that thread, no new draft", "C-8", shownIn(thread, "C-8"));
    }

    private DocumentViewerData openViewer(String... storedConversations) throws Exception {
        // as AnywherePadMain starts
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        new ConversationHandlerRegistry().execute();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-C1T");
        SessionInfo.create("Ann", 7L, "S-C1T", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        // conversations stored for the file's first page (a stored point each), as a sync leaves them
        try (Connection conn = Database.getConnection(false)) {
            for (int i = 0; i < storedConversations.length; i++) {
                try (PreparedStatement row = conn.prepareStatement("insert into CONVERSATION (CONV_ID, SERVER_ID, CREATE_BY, "
                        + "TITLE, VISIBILITY, CREATOR, STATUS, CREATE_TIMESTAMP) values (?, 'S-C1T', 7, 'Budget', 'MTG', '7', 'C', "
                        + "1700000000000)");
                        PreparedStatement link = conn.prepareStatement("insert into CONVERSATION_LINK (CONV_ID, SERVER_ID, "
                        + "CREATE_BY, MEETING_ID, DOC_ID, FILE_PAGE_NUMBER, CONV_X_LOCATION, CONV_Y_LOCATION) values (?, 'S-C1T', 7, "
                        + "'M-C1T', 'D-C1T', 0, ?, ?)")) {
                    row.setString(1, storedConversations[i]);
                    row.executeUpdate();
                    link.setString(1, storedConversations[i]);
                    link.setInt(2, 100);
                    link.setInt(3, 200 + 200 * i);
                    link.executeUpdate();
                }
            }
            conn.commit();
        }
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-C1T", TestDevice.file("D-C1T", 1));
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        // the viewer laid out in the window (its zoom fits the page)
        SwtUtils.mainComposite.setBounds(0, 0, 1000, 800);
        SwtUtils.mainComposite.layout(true, true);
        settle();
        // the conversation server's version, as opening the conversations session loads it
        java.lang.reflect.Method version = ConversationManager.class.getDeclaredMethod("loadServerVersion");
        version.setAccessible(true);
        version.invoke(ConversationManager.getInstance());
        return viewer;
    }

    private static void settle() {
        Display display = SwtUtils.getDisplay();
        while (display.readAndDispatch()) {
            // what was queued
        }
    }

    private static Memo memo(String convId, String id, long number, String text) {
        Memo memo = new Memo();
        memo.setConversationId(convId);
        memo.setMemoId(id);
        memo.setMemoNumber(number);
        memo.setSequence(number);
        memo.setText(text);
        memo.setSenderId(9L);
        memo.setSentTimestamp(1700000000000L + number);
        memo.setAnnotation(com.tortaro.anywherepad.status.SendStatus.SENT);
        return memo;
    }

    @Test
    public void aThreadsMemoListReplacesTheMemosShownBefore() throws Exception {
        DocumentViewerData viewer = openViewer();
        // the thread panel the viewer's side panel built (ListsSidePanel), found as MemoListHandler finds it
        ConversationThreadPanel3 thread = (ConversationThreadPanel3) Application.getLiaison().getViewManager()
                .getViewById(ContainerViewType.fromFileSource(viewer.getPermissions()).getName()).getNativeView();
        Conversation conversation = new Conversation(DraftState.COMPLETED);
        conversation.setConversationId("C-1");
        conversation.setSubject("Budget");
        conversation.setLatestTimestamp(2L);
        thread.showConversation(conversation, true);
        // the thread shown before: one memo of it still in the panel
        thread.addMemo(memo("C-0", "X-1", 1, "earlier thread"));

        Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_BATCH_MEMOS,
                new MemoListEvent("C-1", new ArrayList<>(Collections.singletonList(memo("C-1", "M-2", 2, "hello")))),
                IModel.class).build());
        for (int i = 0; i < 100 && !"M-2".equals(idOf(oldest(thread))); i++) {
            settle();
            Thread.sleep(50);
        }
        assertEquals("the list's memo is the thread's oldest", "M-2", idOf(oldest(thread)));
        assertEquals("and its newest", "M-2", idOf(newest(thread)));
    }

    @Test
    public void theOpenConversationListShowsAConversationTheSubscriptionBringsIn() throws Exception {
        AppContext.setSysParMap(Collections.singletonMap("ENABLE_CONVERSATION", "Y"));
        openViewer();
        setOverview(new ConversationList());
        // the viewer's side panel opened on its conversation list, as the toolbar's list button opens it
        ListsSidePanel side = TestDevice.find(SwtUtils.mainComposite, ListsSidePanel.class).get(0);
        side.showSidePanelContent(SidebarTab.CONVERSATIONS);
        settle();
        ConversationListPanel list = TestDevice.find(side, ConversationListPanel.class).get(0);
        Conversation conversation = new Conversation(DraftState.COMPLETED);
        conversation.setConversationId("C-9");
        conversation.setSubject("Budget");
        conversation.setDocumentName("Board pack");
        conversation.setFileName("Board Pack.pdf");
        ConversationList overview = new ConversationList();
        overview.addConversation(conversation);
        setOverview(overview);
        // the list's refresh as DisplayConversationsHandler raises it once the subscription is updated
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.DISPLAY_CONVERSATIONS_LIST,
                new SidePanelRecreateEvent(true), IModel.class).build());
        for (int i = 0; i < 100 && list.getConversationList() == null; i++) {
            settle();
            Thread.sleep(50);
        }
        assertEquals("the new conversation is listed", 1,
                list.getConversationList() == null ? 0 : list.getConversationList().getConversations().size());
    }

    @Test
    public void theListButtonPressedAgainClosesTheSidePanel() throws Exception {
        AppContext.setSysParMap(Collections.singletonMap("ENABLE_CONVERSATION", "Y"));
        openViewer();
        setOverview(new ConversationList());
        // the window shown, as the program shows it
        SwtUtils.getMainShell().open();
        // the toolbar's list button pressed twice: the side panel opens on the conversation list, then the same tab
        ListsSidePanel side = TestDevice.find(SwtUtils.mainComposite, ListsSidePanel.class).get(0);
        side.showSidePanelContent(SidebarTab.CONVERSATIONS);
        // and its slide-in done
        for (int i = 0; i < 100 && (!side.getVisible() || side.getState().isSidePanelAnimating()); i++) {
            settle();
            Thread.sleep(50);
        }
        assertTrue("the first press opens the panel", side.getVisible());
        side.showSidePanelContent(SidebarTab.CONVERSATIONS);
        for (int i = 0; i < 100 && side.getVisible(); i++) {
            settle();
            Thread.sleep(50);
        }
        assertFalse("the second press closes it", side.getVisible());
    }

    private static String idOf(Memo memo) {
        return memo == null ? null : memo.getMemoId();
    }

    private static Memo oldest(ConversationThreadPanel3 thread) throws Exception {
        return figure(thread).getOldestMessage();
    }

    private static Memo newest(ConversationThreadPanel3 thread) throws Exception {
        return figure(thread).getNewestMessage();
    }

    private static com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel2 figure(ConversationThreadPanel3 thread) throws Exception {
        java.lang.reflect.Field f = ConversationThreadPanel3.class.getDeclaredField("threadFigure");
        f.setAccessible(true);
        return (com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel2) f.get(thread);
    }
}
