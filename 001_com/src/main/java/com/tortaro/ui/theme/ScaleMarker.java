package com.tortaro.ui.theme;

/**
 * Marker interface for controls that are not scaled by {@link DisplayScale#scale(int)}.
 */
public interface ScaleMarker {
}
