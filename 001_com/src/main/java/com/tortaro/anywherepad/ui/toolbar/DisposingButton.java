/*
 * Mode button base class that disposes the color selector panel returned by getDisposable when the
 * button itself is disposed.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ColorSelectorPanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.widgets.Composite;

public abstract class DisposingButton extends ModeButton {

	public DisposingButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		addDisposeListener(event -> {
				// getDisposable is called at dispose time, so a null result is skipped rather than
				// dereferenced.
				if (getDisposable() != null) {
					getDisposable().dispose();
				}
			});
	}

	public abstract ColorSelectorPanel getDisposable();
}
