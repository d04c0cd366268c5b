/*
 * Base class for annotation tool buttons: subclasses name their ToolType and supply three images,
 * and buildImage picks one from the selection, the enabled state and whether the controller allows
 * tools. Clicks are handled by the action from createHandler, an AnnotationAction for the tool
 * unless a subclass overrides it.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.actions.AnnotationAction;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public abstract class ModeButton extends ToolbarButton {

	public ModeButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
	}

	protected ControlAction createHandler() {
		return new AnnotationAction(this, getToolType());
	}

	public abstract ToolType getToolType();

	@Override
	public boolean isToggleable() {
		return false;
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return createSelectedImage();
		} else {
			// For example, an enabled, unselected button whose controller reports isToolsLocked
			// gets createActiveImage, and so does any disabled one.
			return ((isEnabled() && !isToolsDisabled()) ? createNormalImage() : createActiveImage());
		}
	}

	private boolean isToolsDisabled() {
		// Tools count as disabled if the controller either cannot use tools or has them locked.
		return !getController().canUseTools() || getController().isToolsLocked();
	}

	protected abstract Image createNormalImage();

	protected abstract Image createActiveImage();

	protected abstract Image createSelectedImage();

	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}

}
