/*
 * Builds a popup panel of freehand stroke settings: a path preview stacked above a settings editor
 * that starts from the context's stored freehand opacity, size and colour. Each colour choice in
 * the editor goes at once to applyColor and to onColorChanged, which stores it in the context.
 * When the panel hides while still visible, the editor's full value (colour, size and opacity) is
 * written to the per-document context and to the global AppContext. The toolbar button image is
 * built from the context's current freehand colour.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand.FreehandHighlighter;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingsComposite;
import com.tortaro.anywherepad.ui.freehand2.PathPreview;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The freehand settings panel.
 * 
 */
public class FreehandSettingsPanel extends HighlightColorTool
{


	private static final LayoutDimension settingsWidth = LayoutDimension.FREEHAND_SETTINGS_WIDTH;
	
	private FreehandSettingsComposite editor;

	public FreehandSettingsPanel(Shell parent, DocumentViewerData pageContext, EventDispatcher dispatcher, PopupBase statusBar)
	{
		super(parent, pageContext, dispatcher, statusBar);
	}

	@Override
	protected void populate(Composite composite)
	{

		PathPreview preview = new PathPreview(composite, SWT.DOUBLE_BUFFERED);
		// The preview and the editor both take their width from the same settingsWidth dimension,
		// so the two line up in the panel's grid.
		GridData layoutData = SwtUiUtils.createGridData(settingsWidth.getDimension(), 0, true, false);
		preview.setLayoutData(layoutData);

		// The highlighter is seeded from the context so the editor opens on the last saved
		// opacity, size and colour rather than on defaults.
		FreehandHighlighter freehandHighlighter = new FreehandHighlighter();
		freehandHighlighter.setOpacity(getContext().getFreehandOpacity());
		freehandHighlighter.setSize(getContext().getFreehandSize());
		freehandHighlighter.setColorChoice(getContext().getFreehandColor());
		editor = new FreehandSettingsComposite(composite, 0, freehandHighlighter);
		layoutData = SwtUiUtils.createGridData(settingsWidth.getDimension(), 0, true, false);
		editor.setLayoutData(layoutData);
		// The preview is handed to the editor so the editor holds a reference to the preview it
		// was built with.
		editor.addPreview(preview);
		// The listener reads only the colour choice; size and opacity changes are not stored until
		// onHide.
		editor.addListener(h ->
		{
			HighlightColor color = h.getColorChoice();
			applyColor(color);
			onColorChanged(color);
		});
	}
	
	@Override
	protected void onColorChanged(HighlightColor color)
	{
		getContext().setFreehandColor(color);
	}

	/** Return a suitable image for the select toolbar button */
	@Override
	protected Image createContent()
	{
		return createColorImage(getSettingsColor());
	}

	/** Return current default freehand color */
	@Override
	protected HighlightColor getSettingsColor()
	{
		return getContext().getFreehandColor();
	}

	@Override
	protected void onHide()
	{
		
		// The editor is null until populate has run and may already be disposed, so both cases are
		// skipped; nothing is saved unless the panel is still visible at this point.
		if (isVisible() && editor != null && !editor.isDisposed())
		{
			// Reads from copy() of the editor's value rather than from getValue() directly.
			FreehandSettingData data = editor.getValue().copy();
			
			getContext().setFreehandColor(data.getColorChoice());
			getContext().setFreehandSize(data.getSize());
			getContext().setFreehandOpacity(data.getOpacity());

			// AppContext takes opacity and size boxed as Float and the colour as its index, in
			// addition to the context's own setters above.
			AppContext.setFreehandHighlighterOpacity(Float.valueOf(data.getOpacity()));
			AppContext.setFreehandHighlighterSize(Float.valueOf(data.getSize()));
			AppContext.setFreehandHighlighterColor(data.getColorChoice().getIndex());
		}
		
		// Runs after the settings are saved, and also when the save was skipped.
		super.onHide();
	}
	
}
