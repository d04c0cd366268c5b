/*
 * Toolbar button for the attendee list. Its click handler is a ReviewRoomAction, and it owns a
 * PresenterToolbar popup built on the main shell and registered as its panel. The icon switches
 * between the selected and normal attendee images with the selection state.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ReviewRoomAction;
import com.tortaro.anywherepad.ui.annotation.colorpicker.PresenterToolbar;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class AttendeeListButton extends ToolbarButton {

	/**
	 * Created once in the constructor and never replaced; getPopup hands out this same instance.
	 */
	private final PresenterToolbar popup;

	public AttendeeListButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.ATTENDEE_LIST.tooltip(data));
		// Built after the super call, since it takes this button's controller and model.
		popup = new PresenterToolbar(SwtUtils.getMainShell(), getController(), getModel(), this);
		setPanel(popup);
	}

	public PresenterToolbar getPopup() {
		return popup;
	}

	@Override
	public Image buildImage() {
		return isSelected() ? ViewerToolbarIcons.attendeesSelectedIcon.getImage()
		        : ViewerToolbarIcons.attendeesIcon.getImage();
	}

	@Override
	protected BaseAction initListeners() {
		return new ReviewRoomAction(this);
	}
}
