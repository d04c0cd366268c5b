package com.tortaro.annotation.event.text.edit;

import com.tortaro.annotation.event.text.TextListener;

/**
 Receives events for text edition.
 */
public interface TextEditListener extends TextListener {

}
