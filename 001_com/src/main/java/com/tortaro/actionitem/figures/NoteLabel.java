package com.tortaro.actionitem.figures;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Font;

/**
 * Label with wrapped text; when collapsed, its details figure is removed from the container.
 */
public class NoteLabel extends GradientLabel implements Selectable, Insettable {

    /**
     * Used to build the details figure, which is what gets removed when the note collapses.
     */
    private final static int MARGIN_BOTTOM = Messages.getIntValue("action_item_list.content.action_item_notes.margin_bottom");
    
    private String text;
    private int width;
    private boolean collapsed;
    private boolean hideDetailsWhenCollapsed;
    private Figure container;
    private Figure detailsFigure;

    /**
     * Constructs the truncated text label.
     * @param container
     * @param fromItem
     * @param gradientColor
     * @param text
     * @param font
     * @param width
     * @param hideDetailsWhenCollapsed Whether this label is also removed from the container when collapsed
     */
    public NoteLabel(final Figure container, final ColorResource fromItem, final ColorResource gradientColor, final String text, final Font font, int width, boolean hideDetailsWhenCollapsed) {
        super(fromItem, gradientColor, font);
        this.container = container;
        this.text = text;
        this.width = width;
        this.hideDetailsWhenCollapsed = hideDetailsWhenCollapsed;
        // The constructor does not add the details figure to the container. setSelected(false)
        // adds it only after a collapse.
        setDetailsFigure(FigureUtils.createSpacedFigure(MARGIN_BOTTOM, false));
    }

    /** {@inheritDoc}
     * @see com.tortaro.actionitem.figures.Selectable#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected) {
        // Selected means collapsed here. The gradient shows only while collapsed.
        setGradientEnabled(selected);
        // Changes the container only on a real state change, so repeated calls never remove a
        // child twice or add it twice.
        if (this.collapsed != selected) {
            // Remove the details when collapsing, add them back when expanding.
            if (container != null) {
                if (selected) {
                    container.remove(getDetailsFigure());
                    if (hideDetailsWhenCollapsed) {
                        container.remove(this);
                    }
                } else {
                    // The label is added before its details, so the details follow it in the
                    // container's child order.
                    if (hideDetailsWhenCollapsed) {
                        container.add(this);
                    }
                    container.add(getDetailsFigure());
                }
            }
        }
        this.collapsed = selected;
        // Force update of wrapping text:
        setText(text);
    }

    /** {@inheritDoc}
     * @see com.tortaro.actionitem.figures.Selectable#isSelected()
     */
    @Override
    public boolean isSelected() {
        return collapsed;
    }

    /** {@inheritDoc}
     * @see com.tortaro.actionitem.figures.Insettable#setHorizontalInset(int)
     */
    @Override
    public void setHorizontalInset(int value) {
        // The value is used as the wrap width, not as an inset.
        this.width = value;
        // Force update of wrapping text:
        setText(text);
    }

    /** {@inheritDoc}
     * @see com.tortaro.actionitem.figures.Insettable#setVerticalInset(int)
     */
    @Override
    public void setVerticalInset(int value) {
        
    }

    /** {@inheritDoc}
     * @see org.eclipse.draw2d.Label#setText(java.lang.String)
     */
    @Override
    public void setText(String string) {
        // The argument is ignored. The text given to the constructor is always re-wrapped at the
        // current width. Collapsed notes are limited to one line.
        if (collapsed) {
            super.setText(TextWrapper.wrapLimitedText(true, 1, getFont(), text, width));
        } else {
            super.setText(TextWrapper.wrapLimitedText(false, 0, getFont(), text, width));
        }
    }

    /**
     * @return the detailsFigure
     */
    public Figure getDetailsFigure() {
        return detailsFigure;
    }

    /**
     * @param detailsFigure the detailsFigure to set
     */
    public void setDetailsFigure(Figure detailsFigure) {
        this.detailsFigure = detailsFigure;
    }

}
