package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.persistence.tables.conversation.Attachment;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRecord;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT_CONVERSATION_MEMO_TO_DB: stores the notified memos, their attachments and the attachments'
 * metadata for the login user, then wakes the raiser waiting on the tracker.
 */
public class MemoSaveDbHandler extends DatabaseEventHandler {

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData data = event.getEventData();
        Integer tracker = (Integer) data.get("tracker");
        try {
            @SuppressWarnings("unchecked")
            List<MemoNotification> notifs = (List<MemoNotification>) data.get("memoNotifs");
            User user = AppContext.getLoginUser();
            if (user != null && notifs != null) {
                save(notifs, user.getServerId(), Long.valueOf(user.getUserId()));
            }
        } finally {
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }

    private void save(List<MemoNotification> notifs, String serverId, Long userId) {
        List<ConversationRecord> records = new ArrayList<>();
        for (MemoNotification n : notifs) {
            records.add(ConversationStore.buildMemoRecord(n, serverId, userId));
            if (n.attachments != null) {
                for (AttachmentNotification a : n.attachments) {
                    Attachment attachment = ConversationStore.buildAttachmentRecord(a);
                    attachment.populate(n.conv_id, serverId, userId);
                    attachment.setValue(Attachment.MEMO_ID, n.memo_id);
                    records.add(attachment);
                    // the clip's metadata (its duration and encoding), as the sender's UnsentMemoSaveHandler stores it
                    if (a.metadata != null) {
                        records.addAll(ConversationStore.buildMetadataRecords(a.metadata, n.conv_id, a.attachment_id,
                                serverId, userId));
                    }
                }
            }
        }
        ConversationStore.saveRecords(records);
    }
}
