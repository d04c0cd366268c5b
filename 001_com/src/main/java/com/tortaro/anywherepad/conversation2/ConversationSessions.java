package com.tortaro.anywherepad.conversation2;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.AttributeKeys;
import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.ConversationListMap;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation.widgets.MemberRole;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.event.conversation.ConversationCrudEvent;
import com.tortaro.anywherepad.event.conversation.FetchedConversationUpdatesEvent;
import com.tortaro.anywherepad.event.conversation.FetchedMemosReadEvent;
import com.tortaro.anywherepad.event.conversation.MemoEvent;
import com.tortaro.anywherepad.L.widgets.thread.DownloadState;
import com.tortaro.anywherepad.lists.sidepanel.ListTabHeader;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.conversations.net.ConversationLogger;
import com.tortaro.conversations.net.ConversationsSession;
import com.tortaro.conversations.net.ConversationsSessionBuilder;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

/**
 * The conversation service's helpers: building the session to the conversation server, the
 * default response callbacks, request params, conversions between server, database and view
 * forms, and the conversation dialogs.
 */
public final class ConversationSessions
{
    static final Logger LOGGER = LoggerFactory.getLogger(ConversationSessions.class);

    /** One rectangle as stored: "{{x, y}, {w, h}}", the format of the highlight rectangles. */
    private static final Pattern RECT = Pattern.compile("\\{\\{(-?[\\d.]+), (-?[\\d.]+)\\}, \\{(-?[\\d.]+), (-?[\\d.]+)\\}\\}");

    private ConversationSessions() {
    }

    // ---- session ----

    /**
     * The conversation server's websocket address for a server URL: http becomes ws and https
     * wss; host, port and path stay.
     */
    public static URI toWebSocketUri(String url) {
        URI uri = URI.create(url.trim());
        String scheme = uri.getScheme();
        if ("https".equalsIgnoreCase(scheme)) {
            scheme = "wss";
        } else if ("http".equalsIgnoreCase(scheme)) {
            scheme = "ws";
        }
        try {
            return new URI(scheme, uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(), null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    /**
     * A session to the conversation server whose notifications are raised as conversation logic
     * events, for the handlers of ConversationHandlerRegistry.
     */
    public static ConversationsSession createSession(Long userId, String deviceId, String serverId, URI uri,
                                                     ScheduledExecutorService executor) {
        return new ConversationsSessionBuilder()
                .setConversationCrudConsumer((type, notif) -> raise(ConversationEvent.CONVERSATION_CRUD_NOTIFICATION,
                        new ConversationCrudEvent(type, notif, null, false)))
                .setMemoNotificationConsumer(notif -> raise(ConversationEvent.MEMO_NOTIFICATION,
                        new MemoEvent(notif, null, false, true)))
                .setFetchedConversationUpdatesConsumer(updates -> raise(ConversationEvent.FETCHED_CONVERSATION_NOTIFICATION,
                        new FetchedConversationUpdatesEvent(updates, null)))
                .setMemosReadConsumer(notif -> raise(ConversationEvent.FETCHED_MEMOS_READ_NOTIFICATION,
                        new FetchedMemosReadEvent(notif)))
                .setSocketSupplier(SocketConnection.newConnectionSupplier(uri, userId, deviceId, serverId))
                .setHttpFunction(url -> (HttpURLConnection) url.openConnection())
                .setAuthSupplier(new SessionAuthSupplier())
                .setBackgroundExecutor(executor)
                .setConversationLogger(new Slf4jConversationLogger())
                .newSession();
    }

    private static void raise(ConversationEvent code, com.tortaro.azelf.event.data.EventData data) {
        Application.raiseEvent(Events.newLogicEvent(code, data, null).build());
    }

    /** Writes a session's log to this client's log. */
    private static final class Slf4jConversationLogger implements ConversationLogger {
        private static final Logger LOGGER = LoggerFactory.getLogger(ConversationsSession.class);

        @Override
        public boolean isDebugEnabled() {
            return LOGGER.isDebugEnabled();
        }

        @Override
        public void debug(String message) {
            LOGGER.debug(message);
        }

        @Override
        public void debug(String message, Exception e) {
            LOGGER.debug(message, e);
        }

        @Override
        public void info(String message) {
            LOGGER.info(message);
        }

        @Override
        public void warn(String message) {
            LOGGER.warn(message);
        }

        @Override
        public void error(String message) {
            LOGGER.error(message);
        }

        @Override
        public void error(String message, Exception e) {
            LOGGER.error(message, e);
        }
    }

    // ---- default callbacks ----

    public static ResponseCallback<ConversationInsertResponseData> insertResponseHandler() {
        return new DefaultInsertConversationCallback();
    }

    public static ResponseCallback<ConversationMemoSendResponseData> memoSendResponseHandler() {
        return new DefaultMemoSendCallback();
    }

    public static ResponseCallback<?> newVoidResponseHandler() {
        return new DefaultConversationCallback();
    }

    public static MemosReadUpdateCallback memosReadRequest(MemosReadUpdateParams params) {
        return new MemosReadUpdateCallback(params);
    }

    // ---- params ----

    public static SubscriptionStartParams subscriptionStartParams(SubscriptionType type, String id) {
        return new SubscriptionStartParams(type, id);
    }

    public static ConversationDeleteParams deleteParams(String conversationId) {
        return new ConversationDeleteParams(conversationId);
    }

    /**
     * The request's subject carries the conversation id and its notify flag the resolved state;
     * fields left unset are not changed.
     */
    public static ConversationUpdateParams toUpdateParams(ConversationRequestBuilder request) {
        return new ConversationUpdateParams(request.getSubject(), null, request.getVisibility(),
                request.getRecipientIds(), null, request.getMeetingType(), request.getFileId(),
                request.getPageNumber(), request.getAnnotations(), null, request.getNotify(), null, null);
    }

    // ---- lists ----

    /**
     * The overview: the stored conversations of the subscription types marked true. The grouped
     * lists become the conversation manager's provider.
     */
    public static ConversationList fetchConversationFilter(Map<SubscriptionType, Boolean> subscribedTypes) {
        User user = AppContext.getLoginUser();
        ConversationList result = new ConversationList();
        if (user == null || subscribedTypes == null) {
            return result;
        }
        ConversationListMap map = ConversationStore.retrieveConversationsOverview(user.getServerId(), user.getUserId(), subscribedTypes);
        ConversationManager.getInstance().setConversationProvider(map);
        for (Map.Entry<SubscriptionType, Boolean> entry : subscribedTypes.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                for (Conversation c : map.getConversationList(entry.getKey()).getConversations()) {
                    result.addConversation(c);
                }
            }
        }
        return result;
    }

    /**
     * The stored conversations of one subscription (a meeting, review room or resolution).
     */
    public static ConversationList fetchConversationList(SubscriptionStartParams params) {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return new ConversationList();
        }
        return ConversationStore.retrieveConversationsForSubscription(params, user.getServerId(), user.getUserId());
    }

    /**
     * Unread memos over the overview: for each conversation, the memos numbered after the last
     * one seen.
     */
    public static long totalUnreadCount() {
        ConversationManager manager = ConversationManager.getInstance();
        ConversationList overview = manager != null ? manager.getOverview() : null;
        long total = 0;
        if (overview != null) {
            for (Conversation c : overview.getConversations()) {
                if (c.hasUnseenUpdates()) {
                    total += c.getLatestTimestamp() - c.getLastSeenTimestamp();
                }
            }
        }
        return total;
    }

    /**
     * Stores the unread count on the tab (cleared to 0 when asked) under "unreadValue", for its
     * UnreadIndicatorPainter, with the event codes that change it, and repaints it.
     */
    public static void updateUnreadBadge(org.eclipse.swt.widgets.Control tab, long count, List<Integer> eventCodes, boolean clear) {
        tab.setData("unreadValue", Long.valueOf(clear ? 0L : count));
        tab.setData("unreadEventCodes", eventCodes);
        tab.redraw();
    }

    // ---- conversations ----

    public static ConversationVisibility visibilityOf(String rpcValue) {
        return ConversationVisibility.getConversationVisibilityOf(rpcValue);
    }

    /**
     * A meeting conversation is visible to all of the meeting; its subject holds the visibility.
     */
    public static boolean isMeetingConversation(Conversation conversation) {
        return conversation != null && ConversationVisibility.meeting == visibilityOf(conversation.getSubject());
    }

    /**
     * The label naming everyone the form's conversations go to (all participants, reviewers …).
     */
    public static String toContextText(DocumentViewerData model) {
        return MemberRole.forForm(model).getLabel();
    }

    /**
     * The conversation's members, with the current user added when missing.
     */
    public static List<Contact> collectParticipants(Conversation conversation, DocumentViewerData model) {
        List<Contact> participants = collectMeetingParticipants(conversation, model);
        addContact(participants, AppContext.getUserIdValue());
        return participants;
    }

    /**
     * A copy of the conversation's members.
     */
    public static List<Contact> collectMeetingParticipants(Conversation conversation, DocumentViewerData model) {
        List<Contact> participants = new ArrayList<Contact>();
        if (conversation != null && conversation.getMembers() != null) {
            participants.addAll(conversation.getMembers());
        }
        return participants;
    }

    /**
     * Adds the conversation's creator when missing.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void addParticipantFromRoster(List participants, Conversation conversation, DocumentViewerData model) {
        if (conversation != null) {
            addContact(participants, conversation.getCreatorId());
        }
    }

    private static void addContact(List<Contact> participants, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        for (Contact c : participants) {
            if (StringUtils.equals(c.getId(), userId)) {
                return;
            }
        }
        Contact contact = new Contact();
        contact.setId(userId);
        contact.setActive(true);
        participants.add(contact);
    }

    // ---- memos ----

    /**
     * A memo as the server sent it, marked sent, with its attachments as not yet downloaded clips.
     */
    public static Memo toMemo(MemoNotification notification) {
        Memo memo = new Memo();
        memo.setConversationId(notification.conv_id);
        memo.setMemoId(notification.memo_id);
        memo.setMemoNumber(notification.memo_number);
        memo.setSequence(0L);
        memo.setText(notification.memo_text);
        if (notification.sender_id != null) {
            memo.setSenderId(notification.sender_id.longValue());
        }
        if (notification.sent_timestamp != null) {
            memo.setSentTimestamp(notification.sent_timestamp.longValue());
        }
        memo.setAnnotation(SendStatus.SENT);
        if (notification.attachments != null) {
            for (AttachmentNotification a : notification.attachments) {
                // Stored as the database keeps clips: the MIME type in the name, the file name in
                // the path and the size as the duration.
                VoiceClip clip = new VoiceClip(a.attachment_id, a.mime_type, a.filename, a.size_bytes);
                clip.setAttributes(a.metadata);
                clip.setFormat(DownloadState.DOWNLOADING);
                memo.addAttachment(clip);
            }
        }
        return memo;
    }

    /**
     * The attributes of a recorded voice clip.
     */
    public static Map<String, String> mediaMetadata(int duration, String encoding) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(AttributeKeys.DURATION, String.valueOf(duration));
        map.put(AttributeKeys.ENCODING, encoding);
        return map;
    }

    // ---- annotations ----

    /**
     * Reads rectangles stored as "{{x, y}, {w, h}}" each; null or empty text gives an empty list.
     */
    public static List<AnnotationRectangle> parseAnnotationRectangles(String text) {
        List<AnnotationRectangle> rects = new ArrayList<AnnotationRectangle>();
        if (text != null) {
            Matcher m = RECT.matcher(text);
            while (m.find()) {
                rects.add(new AnnotationRectangle((int) Double.parseDouble(m.group(1)), (int) Double.parseDouble(m.group(2)),
                        (int) Double.parseDouble(m.group(3)), (int) Double.parseDouble(m.group(4))));
            }
        }
        return rects;
    }

    /**
     * A conversation's rectangles as highlight rectangles of the viewer; null gives an empty list.
     */
    public static List<HighlightRect> parseAnnotationRectangles(List<AnnotationRectangle> rectangles) {
        List<HighlightRect> rects = new ArrayList<HighlightRect>();
        if (rectangles != null) {
            for (AnnotationRectangle r : rectangles) {
                rects.add(new HighlightRect(r.x, r.y, r.width, r.height));
            }
        }
        return rects;
    }

    public static List<AnnotationRectangle> toAnnotationRectangles(List<HighlightRect> rects) {
        List<AnnotationRectangle> result = new ArrayList<AnnotationRectangle>();
        if (rects != null) {
            for (HighlightRect r : rects) {
                result.add(new AnnotationRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
            }
        }
        return result;
    }

    // ---- dialogs ----

    /**
     * Asks before deleting: several conversations, a highlighted one, or a note. True on OK.
     */
    public static boolean confirmDeleteDialog(boolean positioned, boolean plural) {
        Label2 message = plural ? MessageKey.CONVERSATION_CONFIRM_DELETE_PLURAL
                : positioned ? MessageKey.CONVERSATION_CONFIRM_DELETE_HL : MessageKey.CONVERSATION_ANNOTATION_CONFIRM_DELETE;
        return DialogFactory.askOkCancel(message, BareText.EMPTY, false).open() == 0;
    }

    public static void showCannotChangeHighlightError() {
        showConversationError(MessageKey.CONVERSATION_UNABLE_TO_CHANGE_HIGHLIGHT);
    }

    public static void showCannotRemoveHighlightError() {
        showConversationError(MessageKey.CONVERSATION_UNABLE_TO_REMOVE_HIGHLIGHT);
    }

    public static void showConversationError(Label2 message) {
        DialogFactory.showError(message);
    }
}
