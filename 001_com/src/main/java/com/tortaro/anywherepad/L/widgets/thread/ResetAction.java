/*
 * UI-thread reset used by stopPlayback: restores the PLAY icon and recomputes the total duration
 * text.
 */
package com.tortaro.anywherepad.L.widgets.thread;

class ResetAction implements Runnable {
  final AudioPlayerView owner;

  ResetAction(AudioPlayerView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.playButton.setState(ButtonIcon.PLAY);
    owner.updateDuration();
  }
}
