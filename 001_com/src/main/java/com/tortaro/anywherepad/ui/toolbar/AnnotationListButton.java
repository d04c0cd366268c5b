/*
 * Toolbar button that opens the annotation list panel through an AnnotationsPanelAction. It acts
 * as a ListTab, is never toggleable, and its image follows selection: the selected annotation-list
 * icon while selected, the plain one otherwise.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.AnnotationsPanelAction;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.lists.sidepanel.ListTab;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class AnnotationListButton extends ToolbarButton implements ListTab {

	public AnnotationListButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.ANNOTATION_LIST.tooltip(data));
	}

	@Override
	protected BaseAction initListeners() {
		return new AnnotationsPanelAction(this);
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return ViewerToolbarIcons.annotationListSelectedIcon.getImage();
		} else {
			return ViewerToolbarIcons.annotationListIcon.getImage();
		}
	}

	@Override
	protected void onShow() {
		// Clearing the selection first means the icon built after showing is the unselected one
		// until another call selects the button.
		setSelected(false);
		super.onShow();
	}

	@Override
	public boolean isToggleable() {
		return false;
	}
}
