package com.tortaro.annotation.event.text.delete;

import com.tortaro.annotation.event.text.TextListener;

/**
 Receives events for text deletion.
 */
public interface TextDeleteListener extends TextListener {

}
