package com.tortaro.annotation.event.text.style;

import com.tortaro.annotation.event.text.TextListener;

/**
 * TextStyleListener instances are interested in TextStyle events.
 */
public interface TextStyleListener extends TextListener {

}
