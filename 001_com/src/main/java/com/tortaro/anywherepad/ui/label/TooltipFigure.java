package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

public class TooltipFigure extends FlowPage {

	private TextFlow textFlow;
	private final Border border;
	private int maxWidth;

	public TooltipFigure(String text) {

		border = new MarginBorder(0, Messages.getIntValue("tooltip.left_margin"),
				Messages.getIntValue("tooltip.bottom_margin"), Messages.getIntValue("tooltip.right_margin"));
		maxWidth = LayoutDimension.TOOLTIP_MAX_WIDTH.getDimension();

		textFlow = new TextFlow(text);
		textFlow.setFont(SwtUiUtils.getLabelFont());
		setOpaque(true);
		setBorder(border);
		add(textFlow);
	}

	/**
	 * Get the preferred layout size of the tooltip, and enforce a maximum width.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		
		// The hints are ignored. The first measurement is unconstrained, so short text keeps its
		// natural single-line width.
		Dimension preferredSize = super.getPreferredSize(-1, -1);
		
		// The layout is redone with maxWidth as the width hint only when the natural width exceeds
		// it. This lets the flow wrap and grow taller instead.
		if (preferredSize.width > maxWidth) {
			preferredSize = super.getPreferredSize(maxWidth, -1);
		}
		
		return preferredSize;
	}

	/**
	 * Set the maximum allowed width of the tooltip.
	 * 
	 * @param maxWidth
	 *            The maximum allowed width in pixels.
	 */
	public void setMaxWidth(int maxWidth) {
		// Read on every getPreferredSize call, so a change applies from the next layout on.
		this.maxWidth = maxWidth;
	}
}
