/*
 * Toolbar button for leaving full screen: its listener action is a DisableAction, its tooltip
 * comes from the EXIT_FULLSCREEN help topic, and it shows the same exit-full-screen icon whatever
 * its selection or enabled state.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.DisableAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ExitFullscreenButton extends ToolbarButton {

	public ExitFullscreenButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		setToolTipText(HelpTopic.EXIT_FULLSCREEN.tooltip(data));
	}

	@Override
	protected BaseAction initListeners() {
		return new DisableAction(this);
	}

	@Override
	public Image buildImage() {
		return ViewerToolbarIcons.exitFullScreenIcon.getImage();
	}
}
