/*
 * Builds and runs the right-click menu for one text annotation in a textbox editor. setAnnotation
 * must be called before the menu is populated, because populate, the color and font-size submenus
 * and onAction all read the stored annotation. Color and font-size choices commit an edited copy
 * of the annotation through the editor, while the other items are sent through onAction to editor
 * calls.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.menu.ColorMenus;
import com.tortaro.anywherepad.ui.annotation.menu.ContextMenu;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerColor;
import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextBoxContextMenu extends ContextMenu<TextBoxMenuItem> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TextBoxContextMenu.class);
	
	final TextboxTool editor;
	/**
	 * Package-private and read directly by FontSizeListener; in the code here it is set only by
	 * setAnnotation.
	 */
	TextAnnotation annotation;
	
	public TextBoxContextMenu(TextboxTool editor) {
		this.editor = editor;
	}
	
	/**
	 * Sets the current textbox annotation that will be affected by this context menu.
	 *
	 * <p>All actions performed through this menu apply exclusively to the annotation
	 * set by this method. This must be called before the context menu is opened.</p>
	 *
	 * @param annotation the {@link TextAnnotation} to apply changes to; must not be {@code null}
	 * @throws IllegalArgumentException if {@code annotation} is {@code null}
	 */
	public void setAnnotation(TextAnnotation annotation) {
		if (annotation == null) {
			throw new IllegalArgumentException("TextBoxAnnotation must not be null. Cannot open context menu.");
		}
		this.annotation = annotation;
	}

	void logAction(String text) {
		LOGGER.info(String.format("[Textbox Context Menu] User selected %s", text));
	}

	private Menu createColorMenu(MenuItem parent) {
		return ColorMenus.createColorMenu(parent, style -> {
			Color color = style.getColor();
			logAction(String.format("%s - %s", parent.getText(), color));
			// Edits a copy rather than the stored annotation, so the change reaches the annotation
			// only through commitAnnotation.
			TextAnnotation anno = annotation.copy();
			anno.setColor(color);
			editor.setTextColor(color);
			editor.commitAnnotation(anno);
			editor.clearFocus();
		}, MarkerColor.values());
	}
	
	private Menu createFontSizeMenu(MenuItem parent) {
		Menu menu = new Menu(parent);
		// A missing font size counts as 16 when choosing which entry to check, and a fractional
		// size such as 16.5 is cut to 16 by intValue.
		final int fontSize = annotation.getFontSize() == null ? 16 : annotation.getFontSize().intValue();
		
		for(FontSize size : FontSize.values()) {
			MenuItem item = new MenuItem(menu, SWT.CHECK);
			item.setText(size.toString());
			// Only an entry whose size equals the current size is checked, so if none match, no
			// entry shows a check.
			item.setSelection(fontSize == size.getSize());
			// The cascade item is passed rather than the new entry, so the log line pairs the
			// parent label with the chosen size.
			item.addSelectionListener(new FontSizeListener(this, parent, size));
		}
		
		return menu;
	}

	@Override
	protected void populate() {
		addItem(menu, TextBoxMenuItem.EDIT);
		addSeparator(menu);
		MenuItem color = addItemWithStyle(menu, SWT.CASCADE, TextBoxMenuItem.COLOR);
		color.setMenu(createColorMenu(color));
		MenuItem fontSize = addItemWithStyle(menu, SWT.CASCADE, TextBoxMenuItem.FONT_SIZE);
		fontSize.setMenu(createFontSizeMenu(fontSize));

		// Sharing items are hidden while the quick meeting help hint is on; otherwise exactly one
		// of Share or Privatize appears, depending on whether the annotation is private.
		if(!AppContext.isShowQuickMeetingHelpHint()) {
		  addSeparator(menu);
		  if(AnnotationVisibility.PRIVATE.equals(annotation.getVisibility()))  addItem(menu, TextBoxMenuItem.SHARE);
		  else addItem(menu, TextBoxMenuItem.PRIVATIZE);
		}
		
		addSeparator(menu);
		addItem(menu, TextBoxMenuItem.REMOVE);
	}

	@Override
	protected void onAction(TextBoxMenuItem key) {
		logAction(key.getLabel());
		editor.clearFocus();
		// COLOR and FONT_SIZE only open submenus, so nothing happens here for them; their changes
		// come from the submenu listeners.
		switch (key) {
		case COLOR:
		case FONT_SIZE:
			break;
		case EDIT:
			editor.showEditor(annotation);
			break;
		case SHARE:
			editor.updateAnnotation(annotation, AnnotationVisibility.SHARED);
			break;
		case PRIVATIZE:
			editor.updateAnnotation(annotation, AnnotationVisibility.PRIVATE);
			break;
		case REMOVE:
			editor.clearAnnotationText(annotation);
			break;
		default:
			LOGGER.warn(String.format("Encountered unexpected case %s", key), new Exception());
			break;
		}
	}

}
