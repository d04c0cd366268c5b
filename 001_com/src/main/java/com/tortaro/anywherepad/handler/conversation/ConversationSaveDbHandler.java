package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.persistence.tables.conversation.ConversationRecord;
import com.tortaro.anywherepad.persistence.tables.conversation.ParticipantRecord;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * INSERT_OR_UPDATE_CONVERSATION_TO_DB: stores the notified conversations (row, link and, for
 * private ones, the participants) for the login user, then wakes the raiser waiting on the tracker.
 */
public class ConversationSaveDbHandler extends DatabaseEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ConversationSaveDbHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData data = event.getEventData();
        Integer tracker = (Integer) data.get("tracker");
        try {
            @SuppressWarnings("unchecked")
            List<ConversationCrudNotification> notifs = (List<ConversationCrudNotification>) data.get("crudNotifs");
            User user = AppContext.getLoginUser();
            if (user != null && notifs != null) {
                save(notifs, user.getServerId(), Long.valueOf(user.getUserId()));
            }
        } catch (Exception e) {
            logger.error("Unable to store the conversation notifications.", e);
        } finally {
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }

    private void save(List<ConversationCrudNotification> notifs, String serverId, Long userId) throws Exception {
        List<ConversationRecord> records = new ArrayList<>();
        for (ConversationCrudNotification n : notifs) {
            records.add(ConversationStore.buildConversationRecord(n, serverId, userId));
            records.add(ConversationStore.buildDeleteRecord(n, serverId, userId));
        }
        ConversationStore.saveRecords(records);
        // Participants are kept only for private conversations, replacing the stored list.
        try (Connection connection = Database.getConnection(false)) {
            for (ConversationCrudNotification n : notifs) {
                if (n.participants == null
                        || !StringUtils.equals(n.visibility, ConversationVisibility.private_visibility.rpcValue)) {
                    continue;
                }
                new ParticipantRecord().populate(n.conv_id, serverId, userId).persistKeys(connection);
                for (Long participant : n.participants) {
                    ParticipantRecord part = new ParticipantRecord();
                    part.clearUpdateFields();
                    part.populate(n.conv_id, serverId, userId);
                    part.setValueTracked(ParticipantRecord.PARTICIPANT_ID, String.valueOf(participant), true);
                    part.save(connection);
                }
            }
            connection.commit();
        }
    }
}
