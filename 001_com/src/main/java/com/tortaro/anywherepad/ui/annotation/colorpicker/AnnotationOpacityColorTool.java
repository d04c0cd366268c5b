/*
 * Freehand color selector that, when the size/opacity system parameter is enabled, replaces the
 * inherited color panel with a settings composite and a path preview; otherwise it falls back to
 * the parent's color list. The settings start from the per-view context's freehand color, size and
 * opacity. Color changes flow back through ColorChangeListener. When the panel hides, the final
 * color, size and opacity are written both to the per-view context and to the global AppContext.
 * The toolbar image is chosen from the current freehand color.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingsComposite;
import com.tortaro.anywherepad.ui.freehand2.PathPreview;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Color selector for the freehand tool, with size and opacity settings when enabled.
 */
public class AnnotationOpacityColorTool extends ColorSelectorPanel {

	/**
	 * Width hint shared by the preview and the settings composite.
	 */
	private static final LayoutDimension sizeSetting = LayoutDimension.FREEHAND_SETTINGS_WIDTH;
	/**
	 * Stays null when the size/opacity parameter is disabled, so onHide then skips saving.
	 */
	private FreehandSettingsComposite settingsComposite;

	public AnnotationOpacityColorTool(Shell mainShell, DocumentViewerData viewData, EventDispatcher dispatcher, PopupBase parentTool) {
		super(mainShell, viewData, dispatcher, parentTool);
	}

	@Override
	protected void onColorChanged(HighlightColor color) {
		getContext().setFreehandColor(color);
	}



	@Override
	protected void populate(Composite parent) {
		if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled()) {
			PathPreview preview = new PathPreview(parent, SWT.DOUBLE_BUFFERED);
			// Width hint comes from sizeSetting, height hint is 0, and only horizontal space is
			// grabbed.
			preview.setLayoutData(SwtUiUtils.createGridData(sizeSetting.getDimension().intValue(), 0, true, false));
			FreehandSettingData settingData = new FreehandSettingData();
			settingData.setOpacity(getContext().getFreehandOpacity());
			settingData.setSize(getContext().getFreehandSize());
			settingData.setColorChoice(getContext().getFreehandColor());
			settingsComposite = new FreehandSettingsComposite(parent, SWT.NONE, settingData);
			settingsComposite
					.setLayoutData(SwtUiUtils.createGridData(sizeSetting.getDimension().intValue(), 0, true, false));
			settingsComposite.addPreview(preview);
			// The listener forwards only the chosen color to this panel; size and opacity are read
			// back later, in onHide.
			settingsComposite.addListener(new ColorChangeListener(this));
		} else {
			super.populate(parent);
		}
	}

	@Override
	protected void onHide() {
		// Saves only while the panel is showing and the composite still exists, and works from a
		// copy of the composite's value.
		if (isVisible() && settingsComposite != null && !settingsComposite.isDisposed()) {
			FreehandSettingData value = (FreehandSettingData) settingsComposite.getValue().copy();
			getContext().setFreehandColor(value.getColorChoice());
			getContext().setFreehandSize(value.getSize());
			getContext().setFreehandOpacity(value.getOpacity());
			// AppContext receives the color as its index, while the per-view context keeps the
			// enum.
			AppContext.setFreehandOpacity(value.getOpacity());
			AppContext.setFreehandSize(value.getSize());
			AppContext.setFreehandColor(value.getColorChoice().getIndex());
		}
		super.onHide();
	}

	@Override
	protected Image createColorImage(HighlightColor color) {
		switch (color) {
		case GREEN:
			return ViewerToolbarIcons.freehandGreenIcon.getImage();
		case YELLOW:
			return ViewerToolbarIcons.freehandYellowIcon.getImage();
		case RED:
			return ViewerToolbarIcons.freehandRedIcon.getImage();
		case BLUE:
			return ViewerToolbarIcons.freehandBlueIcon.getImage();
		case BLACK:
			return ViewerToolbarIcons.freehandBlackIcon.getImage();
		// Any color without a dedicated freehand icon falls through to the generic freehand icon.
		default:
		}
		return ViewerToolbarIcons.freehandIcon.getImage();
	}

	@Override
	protected Image createContent() {
		return createColorImage(getContext().getFreehandColor());
	}

	@Override
	protected HighlightColor getSettingsColor() {
		return getContext().getFreehandColor();
	}
}
