package com.tortaro.anywherepad.link;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The annotation context of a page's viewer; its text editor is the text-box tool, which F5
 * activates (ViewerKeyListener).
 */
public class PageAnnotationContext {

	private final DocumentViewerData document;

	public PageAnnotationContext(DocumentViewerData document) {
		this.document = document;
	}

	public TextEditor getTextEditor() {
		return new TextEditor();
	}

	/** Selects the text-box tool of the viewer. */
	public class TextEditor {

		public void activate() {
			document.setAnnotationTool(ToolType.TEXT_BOX);
		}
	}
}
