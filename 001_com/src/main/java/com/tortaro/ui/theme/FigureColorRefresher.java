/*
 * Reapplies colors to a draw2d figure whenever refreshUI runs, reading each color resource at that
 * moment so the figure takes its current color; a null figure makes refreshUI a no-op.
 */
package com.tortaro.ui.theme;

import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;

public class FigureColorRefresher implements Refreshable {

	private Figure figure;

	private ColorResource foregroundColor;

	private ColorResource backgroundColor;

	public FigureColorRefresher(Figure figure, ColorResource foregroundColor) {
		// A null background makes refreshUI leave the figure's background untouched, so only the
		// foreground follows the theme.
		this(figure, foregroundColor, null);
	}

	public FigureColorRefresher(Figure figure, ColorResource foregroundColor, ColorResource backgroundColor) {
		this.figure = figure;
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void refreshUI() {
		if (figure != null) {
			if (foregroundColor != null)
				figure.setForegroundColor(foregroundColor.getColor());

			if (backgroundColor != null)
				figure.setBackgroundColor(backgroundColor.getColor());
		}
	}
}
