package com.tortaro.anywherepad.ui.annotation.markup.region;

/**
 * Picks the strategy for a selection: one box on the start line while the end stays on that line,
 * else one box for every line the selection crosses.
 */
public class RegionBuilderFactory implements HighlightStrategyFactory {

	private final ShapeHolder shapeHandler;

	public RegionBuilderFactory(ShapeHolder shapeHandler) {
		this.shapeHandler = shapeHandler;
	}

	@Override
	public HighlightStrategy create(Selection context) {
		if (context.isInsideClip()) {
			return new DelegatingHighlighter(context, shapeHandler);
		}
		return new SegmentHighlighter(context, shapeHandler);
	}
}
