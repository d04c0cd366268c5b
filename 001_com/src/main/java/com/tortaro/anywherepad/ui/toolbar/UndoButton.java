/*
 * Text-only toolbar button labelled with the undo tooltip string. It has no image, and its state
 * shows through foreground colours. A RefreshAction handles input. On refresh it clears the shown
 * flag and re-enables only when the document is unlocked and the presenter is being followed.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.RefreshAction;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class UndoButton extends ToolbarButton {

	public UndoButton(Composite composite, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(composite, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.UNDO.tooltip(dataModel));
		setText(UiText.VIEWER_TOOLTIP_UNDO.getText());
		setFont(SwtUiUtils.getDefaultFont());
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Does nothing when the requested state equals getEnabled(); otherwise the colour is set
		// first and the base class then rebuilds the image and redraws.
		if (enabled != getEnabled()) {
			if (enabled) {
				setForeground(Theme.labelColor.getColor());
			} else {
				setForeground(Theme.labelDisabledColor.getColor());
			}
			super.setEnabled(enabled);
		}
	}

	@Override
	public void setShown(boolean shown) {
		// A disabled button keeps its disabled colour; only an enabled one switches between the
		// link colour (shown) and the label colour.
		if (isEnabled()) {
			if (shown) {
				setForeground(Theme.linkDefaultColor.getColor());
			} else {
				setForeground(Theme.labelColor.getColor());
			}
		}
		super.setShown(shown);
	}

	@Override
	public Image buildImage() {
		// No image; the text and its colour are all the button shows.
		return null;
	}

	@Override
	protected void refresh() {
		this.setShown(false);
		// For example, a locked document gives false and the button goes grey; a document that is
		// unlocked and followed gives true.
		this.setEnabled(!getController().getLockState().isLocked() && !getController().isPresenterNotFollowing());
		super.refresh();
	}

	protected ControlAction createAction() {
		return new RefreshAction(this);
	}

	@Override
	public boolean isToggleable() {
		return false;
	}

	@Override
	protected BaseAction initListeners() {
		return createAction();
	}
}
