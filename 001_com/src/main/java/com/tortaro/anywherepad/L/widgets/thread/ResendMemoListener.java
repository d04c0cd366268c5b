/*
 * Resends a failed memo when SaveCallback fires. It locates the voice clip file of the first
 * attachment, marks the memo SENDING and pending, updates the stored memo through a separate
 * executor, and queues the resend through the presenter with addToOverview set to true.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.event.conversation.ConversationMemoEvent;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationsMemoLogicHandler;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.conversation.callbacks.SaveCallback;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.io.File;

class ResendMemoListener implements SaveCallback {

    final ConversationThreadPresenter owner;

    ResendMemoListener(final ConversationThreadPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSaved(final Memo memo) {
        File audioFile = null;
        if (memo.hasAttachments()) {
            // Only the first attachment is considered. Its path is passed to getConversationFile,
            // together with the conversation and memo ids, to locate the clip file.
            final VoiceClip clip = (VoiceClip)memo.getAttachments().get(0);
            audioFile = AppFiles.getConversationFile(memo.getConversationId(), memo.getMemoId(), clip.getPath());
        }

        memo.setAnnotation(SendStatus.SENDING);

        ConversationManager.getInstance().addPendingId(memo.getMemoId());

        // The memo update event is raised synchronously, but on
        // UpdateConversationsMemoLogicHandler.executor, so this callback does not wait for it.
        UpdateConversationsMemoLogicHandler.executor.execute(() -> Application.raiseSyncEvent(
                Events.newLogicEvent(ConversationEvent.UPDATE_CONVERSATIONS_MEMO, new ConversationMemoEvent(memo, false), null).build()));

        // The resend goes to the view's current conversation, not to one looked up from the memo's
        // conversation id.
        owner.resendMemo(owner.threadView.getConversation(), memo, audioFile, true);
    }
}
