package com.tortaro.voice;

/**
 * Stops the voice recording a viewer's conversation panel has running (StartMeetingHandler stops
 * it before the meeting switches viewers).
 */
@FunctionalInterface
public interface RecorderControl {

	void stop();
}
