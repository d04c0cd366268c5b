/*
 * Toolbar button that opens or closes the thumbnail pane through a ReviewAction. Its icon reflects
 * the shown flag.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.sidepage.ExcludedWidget;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ReviewAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ThumbnailToggleButton extends ToolbarButton implements ExcludedWidget {

	public ThumbnailToggleButton(Composite composite, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(composite, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.THUMBNAIL_TOGGLE.tooltip(dataModel));
	}

	@Override
	protected BaseAction initListeners() {
		// Built while the ToolbarButton constructor runs, before this constructor sets the
		// tooltip.
		return new ReviewAction(this, 498);
	}

	@Override
	public Image buildImage() {
		// The selected pane icon appears only while the button is shown; the image changes only
		// when buildImage is called again.
		if (isShown()) {
			return ViewerToolbarIcons.thumbnailPaneSelectedIcon.getImage();
		} else {
			return ViewerToolbarIcons.thumbnailPaneIcon.getImage();
		}
	}

}
