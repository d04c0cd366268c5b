package com.tortaro.annotation.event.text.group;

import com.tortaro.annotation.event.text.TextListener;

/**
 Listener for text group events.
 */
public interface TextGroupListener extends TextListener {

}
