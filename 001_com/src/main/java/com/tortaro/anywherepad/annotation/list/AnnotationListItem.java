package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.gesture.FigureUtils;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.GridLayout;

/**
 * Represents annotation list menu item.
 * 
 */
public class AnnotationListItem extends InteractivePanel {

	// margin height of an annotation list menu item
	private static final int MARGIN_HEIGHT = Messages
			.getIntValue("notes_list_menu_item.margin_height");

	private final Annotation annotation;
	private final DocumentViewerData dataSource;
	private final boolean ownOnly;

	/**
	 * Construct a {@code AnnotationListItem} instance.
	 * 
	 * @param annotation
	 *            Annotation retrieved from DB
	 * @param dataSource
	 *            Data source of viewer
	 * @param ownOnly
	 *            {@code true} for {@code Own} or {@code false} for {@code All}
	 */
	AnnotationListItem(final Annotation annotation,
			final DocumentViewerData dataSource, final boolean ownOnly) {
		this.annotation = annotation;
		this.dataSource = dataSource;
		this.ownOnly = ownOnly;
		// Called last, once all fields are set, because buildContents reads them. It is protected,
		// so a subclass override would run before that subclass's own fields are initialized.
		buildContents();
	}

	/**
	 * Build contents for the annotation item, which consists of the
	 * annotation figure.
	 */
	protected void buildContents() {
		// One-column grid. Row spacing is 3 scaled for the display, and the margin height comes
		// from Messages.
		final GridLayout layout = FigureUtils.createGridLayout(1);
		layout.verticalSpacing = DisplayScale.scale(3);
		layout.marginHeight = MARGIN_HEIGHT;
		setLayoutManager(layout);
		final AnnotationFigure figure = new AnnotationFigure(annotation,
				dataSource, ownOnly);
		add(figure, FigureUtils.createGridData(-1, -1, true, true));
		// Register the figure for interactivity.
		registerFigure(figure);
	}

	/**
	 * Retrieves annotation of this list item.
	 * 
	 * @return annotation of this list item
	 */
	public Annotation getAnnotation() {
		return annotation;
	}
}
