package com.tortaro.anywherepad.agendavote.dialogs;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Transparent figure with a fixed margin border. Each time the bounds change, it passes the width
 * left inside the margins to layoutContent.
 */
public class MarginFigure extends Figure {
	protected int marginTop;
	protected int marginLeft;
	protected int marginRight;
	protected int marginBottom;

	public MarginFigure(int marginTop, int marginLeft, int marginRight,
			int marginBottom) {
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;

		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		setLayoutManager(new StackLayout());

		applyMargins();
	}

	public MarginFigure() {
		this(ResolutionUi.SECTION_MARGIN_TOP,
				ResolutionUi.SECTION_MARGIN_LEFT,
				ResolutionUi.SECTION_MARGIN_RIGHT,
				ResolutionUi.SECTION_MARGIN_BOTTOM);
	}

	private void applyMargins() {
		setOpaque(false);
		// MarginBorder takes top, left, bottom, right, so bottom and right are passed in the
		// opposite order from this constructor's parameters.
		setBorder(
				new MarginBorder(marginTop, marginLeft, marginBottom,
						marginRight));
	}

	/**
	 * A hook method returning the figure of this margin figure.
	 * 
	 * @return the figure of this marginfigure
	 */
	protected Figure getFigure() {
		return this;
	}
	
	/**
     * Set the border of this figure. If border is null only the margins are
     * applied; otherwise a compound border is created from the given border
     * and the margins.
     * 
     * @param innerBorder the border for this figure, or null.
     */
    public void setInnerBorder(Border innerBorder) {
	    if (innerBorder == null) {
			setBorder(new MarginBorder(marginTop, marginLeft, marginBottom, marginRight));
	    }
	    else {
			// CompoundBorder puts its first argument outside, so the given border is drawn around
			// the margins.
			setBorder(new CompoundBorder(innerBorder, new MarginBorder(marginTop, marginLeft, marginBottom, marginRight)));
	    }
    }
    
    @Override
    public void setBounds(Rectangle rect) {
        super.setBounds(rect);
        updateContentWidth();
    }
    
    public void updateContentWidth() {
        // The bounds are copied so that reducing the width does not change this figure's own
        // bounds.
        Rectangle rect = getBounds().getCopy();
        int width = rect.width;

        // Margins are subtracted only when the figure is wider than both together. Width 100 with
        // margins 8+8 gives 84, but width 10 stays 10.
        if (width > (marginLeft + marginRight)) {
            width -= marginLeft + marginRight;
        }
        rect.width = width;

        // Only the width is reduced; x, y and height are the figure's own bounds.
        layoutContent(rect);
    }

    /**
     * Template method used to layout whatever is inside the margins.
     * It is called from updateContentWidth() whenever the bounds
     * of this figure are set.
     * 
     * @param rect the recalculated available rectangle inside the margins.
     */
    protected void layoutContent(Rectangle rect) {
    }
}
