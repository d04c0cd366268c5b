/*
 * Receives PairEvent instances through the single onPair callback.
 */
package com.tortaro.viewer.pair;

import com.tortaro.annotation.event.marker.MarkerListener;

public interface PairListener extends MarkerListener {
    void onPair(PairEvent event);
}
