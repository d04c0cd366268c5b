/*
 * Turns a finished voice recording into an AMR attachment on the thread view's current
 * conversation, or cancels the recording when it is missing or too short.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation.callbacks.RecordFinishListener;

import java.io.File;
import java.util.Map;

class VoiceRecordFinishListener
    implements RecordFinishListener
{
    final ConversationThreadPresenter owner;

    VoiceRecordFinishListener(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onRecordFinish(File file)
    {
        // The encode step returns the duration, which is compared with MIN_AMR_DURATION_MS. A
        // duration exactly equal to the minimum is still dropped.
        int duration = owner.encodeAmrFile(file);
        // missing or too short recordings are dropped
        if(file == null || duration <= ConversationThreadPresenter.MIN_AMR_DURATION_MS)
        {
        	owner.threadView.cancelVoiceRecording();
            return;
        }
        Conversation conversation = owner.threadView.getConversation();
        // The attachment name is the current time in milliseconds plus the AMR extension, so a
        // clock reading of 12345 yields "12345" followed by the extension.
        String fileName = (new StringBuilder()).append(System.currentTimeMillis()).append(ConversationThreadPresenter.AMR_EXTENSION).toString();
        Map metadata = ConversationSessions.mediaMetadata(duration, ConversationThreadPresenter.AMR_FORMAT);
        // Sent with empty text; the metadata carries the encoded duration and the AMR format.
        owner.sendAttachment(conversation, "", file, ConversationThreadPresenter.AMR_MIME_TYPE, fileName, metadata);
    }
}
