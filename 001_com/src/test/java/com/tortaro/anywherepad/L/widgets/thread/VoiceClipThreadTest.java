package com.tortaro.anywherepad.L.widgets.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.voice.VoiceRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The voice recorder of the thread panel the viewer's side panel builds (with its presenter). Done and send
 * while recording stops the recording and keeps it, so the recorder hands the clip on to be sent, and the clip sent
 * closes the recorder; Cancel drops a recording, also one the 30 seconds ended, and closes the recorder; a memo holding
 * a recorded clip and no text shows the clip's player, not the unsupported state.
 */
public class VoiceClipThreadTest {

    private final String home = System.getProperty("user.home");
    private Map<String, String> sysPars;

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        AppContext.setSysParMap(sysPars);
        TestDevice.signOut();
    }

    private ConversationThreadPanel3 openThread() throws Exception {
        TestDevice.startSignedIn("S-C1V");
        sysPars = AppContext.getSysParMap();
        AppContext.setSysParMap(Collections.singletonMap("ENABLE_CONV_VOICE_MSG", "Y"));
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-C1V", "D-C1V", 1);
        return (ConversationThreadPanel3) Application.getLiaison().getViewManager()
                .getViewById(ContainerViewType.fromFileSource(viewer.getPermissions()).getName()).getNativeView();
    }

    private static Object member(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void doneAndSendWhileRecordingStopsTheRecordingAndKeepsTheClip() throws Exception {
        VoiceRecorderPanel recorderPanel = (VoiceRecorderPanel) member(openThread(), "voiceRecorder");
        // a recording running: the recorder is told how it is stopped (notified: the clip goes to the finish listeners)
        List<Boolean> stops = new ArrayList<>();
        recorderPanel.recorder = new VoiceRecorder(null) {
            @Override
            public boolean isRecording() {
                return stops.isEmpty();
            }

            @Override
            public void stopRecording(boolean notify) {
                stops.add(notify);
            }
        };

        new RecorderDoneListener(recorderPanel).mouseUp(null);

        assertEquals("stopped once, kept and handed on", Collections.singletonList(true), stops);
    }

    @Test
    public void cancelAfterTheRecordingEndedClosesTheRecorder() throws Exception {
        VoiceRecorderPanel recorderPanel = (VoiceRecorderPanel) member(openThread(), "voiceRecorder");
        // the popup after its 30 seconds: the recording stopped and kept, Send offered (RecordingTimerTask)
        recorderPanel.show();
        recorderPanel.showSendingState();
        TestDevice.runQueued();

        new RecorderCancelListener(recorderPanel).mouseUp(null);
        TestDevice.runQueued();

        assertFalse("the recorder closed", recorderPanel.isVisible());
    }

    @Test
    public void aSentClipClosesTheRecorder() throws Exception {
        VoiceRecorderPanel recorderPanel = (VoiceRecorderPanel) member(openThread(), "voiceRecorder");
        recorderPanel.show();
        TestDevice.runQueued();
        // the recording kept and encoded long enough: the presenter's finish listener hands it on to be sent
        ConversationThreadPresenter presenter = ((VoiceRecordFinishListener) ((List<?>) member(recorderPanel,
                "finishListeners")).get(0)).owner;
        Conversation conversation = new Conversation(DraftState.COMPLETED);
        conversation.setConversationId("C-1");
        conversation.setLatestTimestamp(1L);
        File clip = AppFiles.getTempWavFile();
        Files.write(clip.toPath(), new byte[16]);

        presenter.sendAttachment(conversation, "", clip, "audio/amr", "1700000000000.amr",
                ConversationSessions.mediaMetadata(2000, "amr"));
        TestDevice.runQueued();

        assertFalse("the recorder closed", recorderPanel.isVisible());
    }

    /** The memo the presenter makes of a recorded clip: no text, the clip under its mime type, being sent. */
    private static Memo recordedClipMemo() {
        Memo memo = new Memo();
        memo.setConversationId("C-1");
        memo.setMemoId("M-1");
        memo.setMemoNumber(1L);
        memo.setSequence(1L);
        memo.setText("");
        memo.setSenderId(7L);
        memo.setSentTimestamp(1700000000000L);
        memo.setAnnotation(SendStatus.SENDING);
        VoiceClip clip = new VoiceClip();
        clip.setName("audio/amr");
        clip.setPath("1700000000000.amr");
        clip.setFormat(DownloadState.DOWNLOADED);
        memo.addAttachment(clip);
        return memo;
    }

    @Test
    public void aMemoOfARecordedClipShowsItsPlayer() throws Exception {
        ConversationThreadPanel3 thread = openThread();
        Memo memo = recordedClipMemo();
        ConversationThreadPanel shown = new ConversationThreadPanel(thread.getModel(), thread);

        shown.bindMessageWithOwner(memo, false);

        assertNotEquals("a player for the clip", 0, TestDevice.find(shown, AudioPlayerView.class).size());
    }

    @Test
    public void aMemoBoundAgainKeepsOnePlayerForItsClip() throws Exception {
        ConversationThreadPanel3 thread = openThread();
        ConversationThreadPanel shown = new ConversationThreadPanel(thread.getModel(), thread);
        Memo memo = recordedClipMemo();
        shown.bindMessageWithOwner(memo, false);
        // its send state changed, as the memo sender reports it
        memo.setAnnotation(SendStatus.SENT);

        shown.bindMessageWithOwner(memo, false);

        assertEquals("one player", 1, TestDevice.find(shown, AudioPlayerView.class).size());
    }
}
