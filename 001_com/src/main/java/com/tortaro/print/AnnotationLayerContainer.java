/*
 * Builds an annotation pane for printing. It takes its zoom from the given page view's scale and
 * stacks five layers in a fixed order. The caller sets the base size that annotations are scaled
 * from.
 */
package com.tortaro.print;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AnnotationLayeredPane;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;

public class AnnotationLayerContainer extends AnnotationLayeredPane {

	public AnnotationLayerContainer(PageView view, AnnotationRenderer provider) {
		super(view, provider);
		setZoom(view.getScale());
	}

	@Override
	protected void initLayers() {
		add(createAnnotationLayer());
		add(createHighlightLayer());
		add(createFreehandLayer());
		add(createNoteLayer());
		add(createSelectionLayer());
	}

	/** The page's rendered size, which the annotations are scaled from (the base size). */
	public void setRenderSize(final int width, final int height) {
		setBaseSize(width, height);
	}

}
