/*
 * Runnable that fires AudioPlayerView's listeners; the player view uses it as the download
 * callback.
 */
package com.tortaro.anywherepad.L.widgets.thread;

class ListenerNotifier implements Runnable {
  final AudioPlayerView owner;

  ListenerNotifier(AudioPlayerView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.notifyListeners();
  }
}
