/*
 * Timer task polled every 100 ms during playback. It rewrites the duration label as "position /
 * total" at most once per second. It stops playback once the player reports not playing.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.voice.VoiceUtils;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
  int elapsedMs = 0;
  final AudioPlayerView owner;

  ProgressTask(AudioPlayerView owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.player.isPlaying()) {
      long position = owner.player.getPosition();
      if (position < elapsedMs) {
        // Only update once per second of playback.
        return;
      }
      SwtUtils.runOnUi((Runnable) () -> {
        owner.durationLabel
            .setText(VoiceUtils.formatDuration(position) + " / " + owner.durationText);
      }, true);
      // For example, position 0 with elapsedMs 0 writes the label, then elapsedMs becomes 1000.
      // Positions 100 through 900 are skipped, and 1000 writes again.
      elapsedMs += 1000;
    } else {
      owner.stopPlayback();
    }
  }
}
