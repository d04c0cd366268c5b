package com.tortaro.annotation.event.marker;

import com.tortaro.annotation.event.AppEventListener;

/**
 * Defines which events can be handled by a MarkerListener.
 */
public interface MarkerListener extends AppEventListener {

}
