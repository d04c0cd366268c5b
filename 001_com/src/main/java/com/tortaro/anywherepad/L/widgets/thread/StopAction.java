/*
 * Play-button stop callback; delegates to stopPlayback.
 */
package com.tortaro.anywherepad.L.widgets.thread;

class StopAction implements Runnable {
  final AudioPlayerView owner;

  StopAction(AudioPlayerView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.stopPlayback();
  }
}
