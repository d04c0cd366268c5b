/*
 * Sums the byte counts the network layer reports as it writes, and logs running progress against a
 * total fixed at construction.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.WriteCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressWriteCallback implements WriteCallback {
  private static final Logger LOGGER = LoggerFactory.getLogger(ProgressWriteCallback.class);

  /**
   * Never reset, so one instance tracks one transfer; with totalBytes 500, counts 100 then 150 log
   * "100/500 sent." then "250/500 sent.".
   */
  private int sentBytes = 0;
  private final int totalBytes;

  public ProgressWriteCallback(int totalBytes) {
    this.totalBytes = totalBytes;
  }

  @Override
  public void onSendBytes(int count) {
    sentBytes += count;
    LOGGER.info(getSentBytes() + "/" + totalBytes + " sent.");
  }

  public int getSentBytes() {
    return sentBytes;
  }
}
