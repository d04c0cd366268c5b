/*
 * Play-button callback. It asks every AudioPlayerModel view to stop, blocks until it is notified
 * that stopping is done, then starts this view's playback.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.ErrorEvent;
import com.tortaro.anywherepad.event.TrackerEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.theme.binding.StringSuppliers;

import java.util.concurrent.atomic.AtomicBoolean;

class PlayAction implements Runnable {
  final AudioPlayerView owner;

  PlayAction(AudioPlayerView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // The event's handler receives this object and is expected to notify it. Without that notify,
    // wait blocks forever.
    AtomicBoolean stopped = new AtomicBoolean();
    try {
      // Wait for a notification so we know the stop routine has been
      // executed.
      synchronized (stopped) {
        // The event is raised while the monitor is held, so a notify sent before wait starts
        // cannot slip through.
        Application.raiseEvent(//
            Events.newUIEvent(ConversationEvent.STOP_CONVERSATION_AUDIO_PLAYER,
                new TrackerEvent(stopped), AudioPlayerModel.class).build());
        stopped.wait();
      }

      owner.startPlayback();
    } catch (Exception exception) {
      // On any failure the registration is cleared, an error is shown, and the button and duration
      // label are reset, as ResetAction does.
      Application.registerView(AudioPlayerModel.class, null);
      Application.raiseEvent(Events.newUIEvent(
          ConversationEvent.DISPLAY_CONVERSATION_ERROR,
          new ErrorEvent(MessageKey.CONVERSATION_MEMO_ERROR_CALLBACK, StringSuppliers.EMPTY),
          IModel.class).build());
      owner.playButton.setState(ButtonIcon.PLAY);
      owner.updateDuration();
      owner.logger.error("Unable to play the voice message.", exception);
    }
  }
}
