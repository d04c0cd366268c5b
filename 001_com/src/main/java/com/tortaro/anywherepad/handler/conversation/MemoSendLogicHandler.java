package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.event.conversation.ConversationFetchEvent;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationLink;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.conversations.net.rpc.api.AttachmentDefinition;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.MeetingType;
import com.tortaro.conversations.net.rpc.api.params.ConversationInsertParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the memos of a SEND_MEMO_TO_SERVER event (QueuedMemoSender) to the conversation server: a
 * conversation not yet on the server (a draft) is inserted with its first memo, and every memo of
 * an active conversation is sent on its own. The server's answers come back as notifications
 * (conversation_inserted, memo), which the notification handlers store; the default callbacks
 * log failures.
 */
public class MemoSendLogicHandler extends LogicEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(MemoSendLogicHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        final ConversationFetchEvent sendEvent = (ConversationFetchEvent) event.getEventData();
        final Conversation conversation = sendEvent.getConversation();
        final ConversationManager manager = ConversationManager.getInstance();
        try {
            for (Memo memo : sendEvent.getMemos()) {
                ConversationMemoSendParams memoParams = new ConversationMemoSendParams(
                        conversation.getConversationId(), memo.getMemoId(), memo.getText());
                // A memo's voice clip (its file keyed by memo id) is uploaded first and goes with the
                // memo under its upload token, named as the clip was made (name: mime type, path: file name).
                File clipFile = sendEvent.getFiles().get(memo.getMemoId());
                if (clipFile != null) {
                    VoiceClip clip = memo.getAttachments().get(0);
                    String uploadToken = manager.uploadFile(clipFile.getPath(), clip.getPath()).get();
                    memoParams.addAttachment(new AttachmentDefinition(uploadToken, clip.getName(), clip.getPath(),
                            clip.getAttributes()));
                }
                // isActive: the conversation is still a draft (its status isDraft), not yet on the server.
                if (conversation.isActive()) {
                    manager.insertConversation(toInsertParams(conversation, memoParams, manager), null);
                    // Once inserted, the next memos of this event go to the conversation.
                    conversation.markCompleted();
                } else {
                    manager.sendMemo(memoParams, null);
                }
            }
        } catch (ConversationException | ExecutionException | InterruptedException e) {
            logger.error("Unable to send memos of conversation {}.", conversation.getConversationId(), e);
        }
    }

    /**
     * The draft's id, title, visibility (stored as its subject, as AnnotationController reads it;
     * shared with the meeting when not set), participants, the meeting of the current
     * subscription, its document, page and highlight, and its agenda item (a metadata property).
     */
    private static ConversationInsertParams toInsertParams(Conversation conversation,
            ConversationMemoSendParams firstMemo, ConversationManager manager) {
        ConversationVisibility visibility = ConversationVisibility.getConversationVisibilityOf(conversation.getSubject());
        List<Long> participants = new ArrayList<>();
        for (Contact member : conversation.getMembers()) {
            participants.add(Long.valueOf(member.getUserId()));
        }
        ConversationInsertParams.ConversationInsertParamsBuilder builder = ConversationInsertParams.newBuilder()
                .setConvId(conversation.getConversationId())
                .setTitle(conversation.getTitle())
                .setVisibility(visibility != null ? visibility : ConversationVisibility.meeting)
                .setParticipants(participants)
                .setDocument(conversation.getDocId())
                .setPageNo(conversation.getPageNo())
                .setAnnotation(conversation.getAnnotations(), conversation.getColor())
                .setNewMemo(firstMemo);
        SubscriptionStartParams subscription = manager.getSubscriptionParams();
        if (subscription != null) {
            builder.setMeeting(subscription.id, MeetingType.getMeetingTypeOf(subscription.type));
        }
        if (conversation.getAgendaId() != null) {
            builder.setProp(ConversationLink.AGENDA_ID_PROP, conversation.getAgendaId());
        }
        return builder.build();
    }
}
