/*
 * Applies a drawing color announced over the network connection to the local viewer state.
 */
package com.tortaro.owlpad.ui.screen.viewer.color;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadToggleButton;

import java.awt.Color;

public class ColorChangeResponseListener extends ResponseEventAdapter {
    private ViewerData data;
    private PadToggleButton toolbarButton;

    public ColorChangeResponseListener(ViewerData data, PadToggleButton toolbarButton) {
        this.data = data;
        this.toolbarButton = toolbarButton;
    }

    /**
     * The int is decoded with PadAnnotationColor, mirroring convertColorToInteger in
     * ColorToolbarMenu's send. Only the shared color in data is set, not the freehand or highlight
     * color.
     */
    @Override
    public void processColor(OutgoingClientConnection client, int colorInt) {
        Color color = PadAnnotationColor.convertIntegerToColor(colorInt);
        data.setColor(color);
    }
}
