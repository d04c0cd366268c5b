package com.tortaro.anywherepad.handler.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationHandlerRegistry;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.event.conversation.ConversationCrudEvent;
import com.tortaro.anywherepad.event.conversation.MemoEvent;
import com.tortaro.anywherepad.events.data.SubscriptionEventData;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.memo.download.MemoManager;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRow;
import com.tortaro.anywherepad.persistence.tables.conversation.Memo;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the conversation server pushes, raised as ConversationSessions' session raises it and handled by the
 * handlers ConversationHandlerRegistry registers. The server's conversation_inserted turns this device's draft into
 * a live conversation and gives a conversation started elsewhere its point on the page (the link's location, which
 * the page's annotation load reads) and its sender's agenda item; a pushed memo is stored and its handler returns.
 */
public class ConversationNotificationTest {

    private static final String SERVER = "S-C1N";

    private static final Gson BASE = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson SESSION = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(ConversationCrudNotification.class, ConversationCrudNotification.newDeserializer(BASE))
            .registerTypeAdapter(MemoNotification.class, MemoNotification.newDeserializer(BASE)).create();

    @BeforeClass
    public static void registerHandlers() {
        TestDevice.openDatabaseAndQueries();
        Application.initialize(new ApplicationData.Builder().build());
        new ConversationHandlerRegistry().execute();
    }

    @Before
    public void screens() {
        // the screens' stack as AnywherePadMain sets it: the list and badge refreshes the handlers queue on the
        // display read it
        SwtUtils.setScreenStack(new ControlStackLayout());
    }

    @After
    public void cleanUp() throws Exception {
        // what the handlers queued on the display runs now, not inside a later test
        TestDevice.runQueued();
        SwtUtils.setScreenStack(null);
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, ConversationRow.TABLE_NAME, ConversationLink.TABLE_NAME,
                Memo.TABLE_NAME, "MEETING_SCHED_AGENDA");
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    private static ConversationCrudNotification inserted(String convId) {
        return SESSION.fromJson("{\"conv_id\":\"" + convId + "\",\"title\":\"Page 2\",\"visibility\":\"MTG\","
                + "\"meeting_id\":\"M-7\",\"meeting_type\":\"MTG\",\"doc_id\":\"D-7\",\"page_no\":1,"
                + "\"annotation_location\":[{\"x\":120,\"y\":300,\"width\":40,\"height\":20}],\"creator\":9,"
                + "\"create_timestamp\":1700000000000,\"update_timestamp\":1700000000000}", ConversationCrudNotification.class);
    }

    private static void push(ConversationCrudNotification notification) {
        Application.raiseEvent(Events.newLogicEvent(ConversationEvent.CONVERSATION_CRUD_NOTIFICATION,
                new ConversationCrudEvent(ServerNotificationType.conversation_inserted, notification, null, false), null).build());
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static ConversationLink link(String convId) throws Exception {
        ConversationLink link = new ConversationLink();
        link.populate(convId, SERVER, 7L);
        try (Connection conn = Database.getConnection(true)) {
            link.retrieveByPk(conn);
        }
        return link;
    }

    @Test
    public void theServersInsertTurnsTheDraftOfThisDeviceLive() throws Exception {
        TestDevice.signIn("7", SERVER);
        Conversation draft = new Conversation(DraftState.DRAFT);
        draft.setConversationId("C-DRAFT");
        draft.setSubject("MTG");
        draft.setDocId("D-7");
        draft.setPageNo(1);
        draft.setAnnotations(Collections.singletonList(new AnnotationRectangle(120, 310, 0, 0)));
        Application.raiseSyncEvent(Events.newDatabaseEvent(ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB,
                new SubscriptionEventData(draft, SubscriptionType.MEETING, "M-7")).build());
        assertEquals("stored as a draft first", "D", ConversationStore.retrieveConversation("C-DRAFT").getStatus());

        push(inserted("C-DRAFT"));

        await("the stored conversation is no longer a draft",
                () -> "C".equals(ConversationStore.retrieveConversation("C-DRAFT").getStatus()));
    }

    @Test
    public void aConversationFromElsewhereGetsItsPointOnThePage() throws Exception {
        TestDevice.signIn("7", SERVER);

        push(inserted("C-OTHER"));

        await("the conversation is stored", () -> ConversationStore.retrieveConversation("C-OTHER") != null);
        await("the link is stored", () -> {
            try {
                return "D-7".equals(link("C-OTHER").getStringValue("DOC_ID"));
            } catch (Exception e) {
                return false;
            }
        });
        ConversationLink link = link("C-OTHER");
        assertEquals(Integer.valueOf(120), link.getInteger(ConversationLink.CONV_X_LOCATION));
        assertEquals(Integer.valueOf(310), link.getInteger(ConversationLink.CONV_Y_LOCATION));
    }

    @Test
    public void aConversationFromElsewhereTakesTheSendersAgendaItem() throws Exception {
        TestDevice.signIn("7", SERVER);
        AppContext.setUserPrefs(new LicenseSettings());
        try (Connection conn = Database.getConnection(false);
                PreparedStatement agenda = conn.prepareStatement("insert into MEETING_SCHED_AGENDA (MEETING_ID, "
                        + "MTG_AGENDA_ID, ITEM_NO, TITLE, CREATE_BY, SERVER_ID) values ('M-7', 'A-2', '2', 'Board pack', '7', ?)")) {
            agenda.setString(1, SERVER);
            agenda.executeUpdate();
            conn.commit();
        }
        // the sender's new conversation on a page of the agenda item, as its thread panel fills it, inserted by the
        // memo send in the meeting's subscription
        Conversation sent = new Conversation(DraftState.DRAFT);
        sent.setConversationId("C-AGENDA");
        sent.setAgendaId("A-2");
        sent.setDefaultTitle("Board pack");
        sent.setDocId("D-7");
        sent.setAnnotations(Collections.singletonList(new AnnotationRectangle(120, 310, 0, 0)));
        Field subscription = ConversationManager.class.getDeclaredField("subscriptionParams");
        subscription.setAccessible(true);
        subscription.set(ConversationManager.getInstance(), new SubscriptionStartParams(SubscriptionType.MEETING, "M-7"));
        Method toInsert = MemoSendLogicHandler.class.getDeclaredMethod("toInsertParams", Conversation.class,
                ConversationMemoSendParams.class, ConversationManager.class);
        toInsert.setAccessible(true);
        ConversationInsertParams insert;
        try {
            insert = (ConversationInsertParams) toInsert.invoke(null, sent, null, ConversationManager.getInstance());
        } finally {
            subscription.set(ConversationManager.getInstance(), null);
        }
        // the server's conversation_inserted: the inserted conversation, its metadata among its own properties
        JsonObject pushed = BASE.toJsonTree(insert).getAsJsonObject();
        JsonObject metadata = (JsonObject) pushed.remove("metadata");
        if (metadata != null) {
            metadata.entrySet().forEach(e -> pushed.add(e.getKey(), e.getValue()));
        }
        pushed.addProperty("creator", 9);

        push(SESSION.fromJson(pushed, ConversationCrudNotification.class));

        await("the conversation is stored", () -> ConversationStore.retrieveConversation("C-AGENDA") != null);
        Conversation received = ConversationStore.retrieveConversationsForSubscription(
                new SubscriptionStartParams(SubscriptionType.MEETING, "M-7"), SERVER, "7").getConversationById("C-AGENDA");
        assertEquals("its agenda item", "A-2", received.getAgendaId());
        assertEquals("the title its thread and list show", "Board pack", received.getTitle());
    }

    @Test
    public void aPushedMemoIsStoredAndItsHandlerReturns() throws Exception {
        TestDevice.signIn("7", SERVER);
        // the memo manager a conversation subscription starts (ConversationManager.subscribe -> startMemoManager)
        Field memoManager = ConversationManager.class.getDeclaredField("memoManager");
        memoManager.setAccessible(true);
        memoManager.set(ConversationManager.getInstance(), new MemoManager(false));
        try {
            MemoNotification memo = SESSION.fromJson("{\"conv_id\":\"C-MEMO\",\"memo_id\":\"MM-1\",\"memo_number\":1,"
                    + "\"sent_timestamp\":1700000000000,\"sender_id\":9,\"memo_text\":\"Bob live\",\"page_no\":1}",
                    MemoNotification.class);

            // raised as the memo manager raises fetched memos with pagination (MemoManager.handleMemoNotifications):
            // on the caller's thread, the views left to the memo fetch
            CompletableFuture<Void> handled = CompletableFuture.runAsync(() -> Application.raiseSyncEvent(
                    Events.newLogicEvent(ConversationEvent.MEMO_NOTIFICATION, new MemoEvent(memo, null, false, false), null).build()));

            handled.get(10, TimeUnit.SECONDS);
            assertTrue("the memo is stored", ConversationStore.isMemoInDb("C-MEMO", "MM-1", SERVER, 7L));
        } finally {
            ((MemoManager) memoManager.get(ConversationManager.getInstance())).stop();
            memoManager.set(ConversationManager.getInstance(), null);
        }
    }
}
