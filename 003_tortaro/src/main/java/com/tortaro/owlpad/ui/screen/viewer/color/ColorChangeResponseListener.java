/*
 * Handles a color message from the client connection: the integer is turned into a Color, then
 * applied to the viewer data and the toolbar button icon in shared mode, or only to the
 * picture-in-picture viewer info otherwise.
 */
package com.tortaro.owlpad.ui.screen.viewer.color;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadToggleButton;
import com.tortaro.owlpad.ui.screen.viewer.color.utils.ColorIconGenerator;

import java.awt.Color;

public class ColorChangeResponseListener extends ResponseEventAdapter {
	private ViewerData data;
	private PadToggleButton toolbarButton;
	
	public ColorChangeResponseListener(ViewerData data,
			PadToggleButton toolbarButton) {
		super();
		this.data = data;
		this.toolbarButton = toolbarButton;
	}
	
	@Override
	public void processColor(OutgoingClientConnection client, int colorInt) {
		Color color = PadAnnotationColor.convertIntegerToColor(colorInt);
		if (data.isSharedMode()) {
			// in shared mode we alter the current instance of the data
			data.setColor(color);
			// The icon is regenerated only in shared mode, so in unshared mode the button keeps
			// showing the shared color.
			toolbarButton.setIcon(ColorIconGenerator.generateIcon(color));
		} else {
			// in unshared mode we alter the pip viewer info only
			data.getPIPViewerInfo().setColor(color);
		}
	}
}
