package com.tortaro.anywherepad.handler.conversation;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.event.conversation.MemoEvent;
import com.tortaro.anywherepad.persistence.tables.conversation.Attachment;
import com.tortaro.anywherepad.persistence.tables.conversation.AttachmentMetadata;
import com.tortaro.anywherepad.persistence.tables.conversation.Memo;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * A memo another member sent with a voice clip is stored with the clip's metadata (its duration and encoding),
 * as the sender stores its own, so the clip's length is read from it (the conversation list, the player) and not
 * probed from the file.
 */
public class ReceivedClipMetadataTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-C1R", Memo.TABLE_NAME, Attachment.TABLE_NAME,
                AttachmentMetadata.TABLE_NAME);
        TestDevice.signOut();
    }

    @Test
    public void aReceivedClipIsStoredWithItsMetadata() throws Exception {
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("8", "S-C1R");
        Map<String, String> metadata = new HashMap<>();
        metadata.put("duration", "8000");
        metadata.put("encoding", "amr");
        MemoNotification memo = new MemoNotification("C-R1", "M-R1", 1L, 1700000000000L, 7L, "",
                Collections.singletonList(new AttachmentNotification("A-R1", "audio/amr", "1700000000000.amr", 128008,
                        metadata)));

        new MemoSaveDbHandler().handleEvent((DatabaseEvent) Events.newDatabaseEvent(
                ConversationEvent.INSERT_CONVERSATION_MEMO_TO_DB, new MemoEvent(memo, null, false, true)).build());

        assertEquals(metadata,
                ConversationStore.retrieveMemoWithAttachments("C-R1", "M-R1").getAttachments().get(0).getAttributes());
    }
}
