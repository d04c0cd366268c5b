/*
 * Receives CodedEvent instances through the single viewerDataChange callback.
 */
package com.tortaro.viewer.event;

import com.tortaro.annotation.event.marker.MarkerListener;

/**
 * @see CodedEvent
 * 
 */
public interface CodedListener extends MarkerListener {
    void viewerDataChange(CodedEvent event);
}
