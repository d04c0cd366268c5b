package com.tortaro.anywherepad.handler.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.event.conversation.ConversationFetchEvent;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.conversations.net.ConnectionEvent;
import com.tortaro.conversations.net.ConversationsRpcFuture;
import com.tortaro.conversations.net.ConversationsRpcFutureImpl;
import com.tortaro.conversations.net.ConversationsSession;
import com.tortaro.conversations.net.WriteCallback;
import com.tortaro.conversations.net.rpc.api.AttachmentDefinition;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;
import com.tortaro.voice.VoiceCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * A recorded voice clip goes out with its memo: the memo sender uploads the clip (stored encrypted with the
 * device id, as the recorder writes it) and sends the memo with the clip under the upload token, its mime type,
 * file name and duration, as the presenter made the clip.
 */
public class VoiceClipSendTest {

    private static final byte[] CLIP = "#!AMR\n pcm of a two second clip".getBytes();

    @Test
    public void theRecordedClipIsUploadedAndSentWithItsMemo() throws Exception {
        String previousDevice = AppContext.getApuid();
        AppContext.setApuid("D1E2V3I4C5E6I7D8-chat");
        File file = Files.createTempFile("clip", ".amr").toFile();
        try (OutputStream out = VoiceCipher.encrypt(new FileOutputStream(file), AppContext.getApuid())) {
            out.write(CLIP);
        }
        CompletableFuture<byte[]> uploaded = new CompletableFuture<>();
        CompletableFuture<ConversationMemoSendParams> sent = new CompletableFuture<>();
        // the conversation server's side of the session: an upload hands back its token, a memo is answered
        ConversationsSession server = new ConversationsSession(7L, "client-7", "S-C1") {
            @Override
            public ConnectionEvent getLatestConnEvent() {
                return ConnectionEvent.CONNECTED;
            }

            @Override
            public ConversationsRpcFuture<String> uploadBytes(String uploadToken, InputStream inputStream,
                    int bufferSize, WriteCallback writeCallback) {
                ConversationsRpcFutureImpl<String> token = new ConversationsRpcFutureImpl<>("upload");
                try {
                    uploaded.complete(IOUtils.toByteArray(inputStream));
                } catch (Exception e) {
                    uploaded.completeExceptionally(e);
                }
                token.complete("T-" + uploadToken);
                return token;
            }

            @Override
            public ConversationsRpcFuture<ConversationMemoSendResponseData> conversationMemoSend(
                    ConversationMemoSendParams params) {
                sent.complete(params);
                ConversationsRpcFutureImpl<ConversationMemoSendResponseData> reply = new ConversationsRpcFutureImpl<>("send");
                reply.complete(new ConversationMemoSendResponseData(params.conv_id, 2L));
                return reply;
            }
        };
        Field session = ConversationManager.class.getDeclaredField("session");
        session.setAccessible(true);
        Object previousSession = session.get(ConversationManager.getInstance());
        session.set(ConversationManager.getInstance(), server);
        try {
            Conversation conversation = new Conversation(DraftState.COMPLETED);
            conversation.setConversationId("C-VOICE");
            Memo memo = new Memo();
            memo.setConversationId("C-VOICE");
            memo.setMemoId("MM-VOICE");
            memo.setText("");
            // as VoiceRecordFinishListener hands the clip to the presenter: name "audio/amr", path its file name
            VoiceClip clip = new VoiceClip();
            clip.setName("audio/amr");
            clip.setPath("1700000000000.amr");
            clip.setAttributes(ConversationSessions.mediaMetadata(2000, "amr"));
            memo.addAttachment(clip);

            new MemoSendLogicHandler().handleEvent((LogicEvent) Events.newLogicEvent(ConversationEvent.SEND_MEMO_TO_SERVER,
                    new ConversationFetchEvent(conversation, Collections.singletonList(memo),
                            Collections.singletonMap("MM-VOICE", file), "alice"), null).build());

            assertArrayEquals(CLIP, uploaded.get(10, TimeUnit.SECONDS));
            ConversationMemoSendParams memoSent = sent.get(10, TimeUnit.SECONDS);
            assertEquals("MM-VOICE", memoSent.memo_id);
            assertEquals(1, memoSent.attachments.size());
            AttachmentDefinition attachment = memoSent.attachments.get(0);
            assertEquals("T-1700000000000.amr", attachment.upload_token);
            assertEquals("audio/amr", attachment.mime_type);
            assertEquals("1700000000000.amr", attachment.filename);
            assertEquals("2000", attachment.metadata.get("duration"));
        } finally {
            session.set(ConversationManager.getInstance(), previousSession);
            AppContext.setApuid(previousDevice);
            file.delete();
        }
    }
}
