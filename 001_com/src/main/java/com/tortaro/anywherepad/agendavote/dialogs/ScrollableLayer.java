/*
 * Transparent draw2d layer that wraps a ScrollPane around a plain content figure and scrolls
 * vertically only. Its ViewportControl methods work on the vertical scroll bar and the vertical
 * range model.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.anywherepad.watermark.ViewportControl;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Point;

public class ScrollableLayer extends Layer implements ViewportControl{
	private ScrollPane scrollPane;
	private Figure content;

	public ScrollableLayer() {
		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		// StackLayout gives the single scroll pane child the layer's full client area.
		setLayoutManager(new StackLayout());

		this.createScrollPane();
		this.configureTransparency();
	}
	
	private void createScrollPane() {
		scrollPane = new TransparentScrollPane();
		content = new Figure();
		scrollPane.setContents(content);
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
		add(scrollPane);
	}
	
	private void configureTransparency() {
		setOpaque(false);
		content.setOpaque(false);
	}
	
	

	public Figure getContent() {
		return content;
	}

	@Override
	public ScrollPane getScrollPane() {
		return scrollPane;
	}
	
	@Override
	public void scrollBy(int x, int y) {
		// Scrolls relative to the current vertical position; x is ignored and the horizontal
		// target is always 0, so a value of 120 with y of -40 scrolls to 80.
		Point p = new Point(0, (y + scrollPane.getVerticalScrollBar().getValue()));
		this.scrollToPoint(p);
	}

	
	@Override
	public boolean isFitWidth() {
		// True once scrolled to the end, when value plus extent reaches the maximum; for example,
		// value 200, extent 300 and maximum 500.
		RangeModel model = this.scrollPane.getViewport().getVerticalRangeModel();
		int bottom = model.getExtent()+model.getValue();
		return bottom  == model.getMaximum();
	}
	
	@Override
	public boolean isFitPage() {
		RangeModel model = this.scrollPane.getViewport().getVerticalRangeModel();
		// True when the vertical value sits at the range minimum, that is, at the top.
		int value = model.getValue();
		return value == model.getMinimum();
	}

	
	public void scrollToPoint(Point p) {
		this.scrollPane.scrollTo(p);
	}
	
	public boolean isScrollBarVisible() {
		return scrollPane.getVerticalScrollBar().isVisible();
	}
	
	public ScrollBar getVerticalScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}
	
	public ScrollBar getHorizontalScrollBar() {
		return scrollPane.getHorizontalScrollBar();
	}
}
