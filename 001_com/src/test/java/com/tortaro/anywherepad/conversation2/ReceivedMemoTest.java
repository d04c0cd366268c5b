package com.tortaro.anywherepad.conversation2;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * A chat message the conversation server pushes is read with the session's Gson (the
 * MemoNotification deserializer, as ConversationsSessionBuilder registers it), kept as a memo record
 * and shown from that record.
 */
public class ReceivedMemoTest {

    @Test
    public void pushedMemoIsStoredAndShownWithItsTextSenderAndTime() {
        Gson base = new GsonBuilder().disableHtmlEscaping().create();
        Gson session = new GsonBuilder().disableHtmlEscaping()
                .registerTypeAdapter(MemoNotification.class, MemoNotification.newDeserializer(base)).create();
        MemoNotification pushed = session.fromJson("{\"conv_id\":\"C-1\",\"memo_id\":\"MM-4\",\"memo_number\":4,"
                + "\"sent_timestamp\":1700000000000,\"sender_id\":9,\"memo_text\":\"See page 3 <draft>\",\"page_no\":3}",
                MemoNotification.class);

        Memo shown = ConversationStore.toMemoModel(ConversationStore.buildMemoRecord(pushed, "S-1", 7L));

        assertEquals("C-1", shown.getConversationId());
        assertEquals("MM-4", shown.getMemoId());
        assertEquals("See page 3 <draft>", shown.getText());
        assertEquals(Long.valueOf(9), shown.getSenderId());
        assertEquals(Long.valueOf(1700000000000L), shown.getSentTimestamp());
    }
}
