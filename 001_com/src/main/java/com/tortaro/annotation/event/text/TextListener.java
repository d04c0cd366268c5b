package com.tortaro.annotation.event.text;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Base interface for Text related EventListeners.
 */
public interface TextListener extends AppEventListener {

}
