package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Icon;

/**
 * <p>
 * <code>Toolbar</code> defines a panel which contains the buttons and other components of a
 * toolbar, laid out in rows that wrap when the width runs out.
 */
public abstract class Toolbar extends PadPanel {
    private static final long serialVersionUID = -870304314933646404L;

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     */
    public Toolbar() {
        super();

        // Calls the abstract getToolbarHeight during construction, so subclasses must not depend
        // on their own fields being set when it is called.
        this.setLayout(new ToolbarLayout(getToolbarHeight()));
    }

    /** {@inheritDoc} */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        LayoutManager layout = this.getLayout();
        if (layout instanceof ToolbarLayout) {
            // The row count is the one left by the last preferred size calculation.
            drawToolbarBackground(g, ((ToolbarLayout) layout).noOfRows);
        }
    }

    private void drawToolbarBackground(Graphics g, int noOfRows) {
        for (int i = 0; i < noOfRows; i++) {
            // Each row image starts 2 px higher and is 2 px taller, so rows overlap and leave no
            // seam.
            g.drawImage(getBGImage(), 0, (i * getToolbarHeight()) - 2, this.getWidth(), getToolbarHeight() + 2, null);
        }
    }

    /**
     * <p>
     * Adds a toolbar separator to this toolbar.
     * </p>
     *
     * @param height
     * @param icon
     */
    protected void addDivider(int height, Icon icon) {
        this.add(ToolbarUtils.createToolbarSeparator(height, icon));
    }

    /**
     *
     * @param height
     * @param icon
     * @return the created toolbar separator
     */
    protected PadLabel createToolbarSeparator(int height, Icon icon) {
        return ToolbarUtils.createToolbarSeparator(height, icon);
    }

    /**
     * <p>
     * Returns the background image drawn on each toolbar row.
     * </p>
     *
     * @return the background image
     */
    protected abstract Image getBGImage();

    /**
     * <p>
     * Returns the toolbar row height.
     * </p>
     *
     * @return the height of each rows in the layout
     */
    protected abstract int getToolbarHeight();

    /**
     * <p>
     * <code>ToolbarLayout</code>.
     * </p>
     *
     */
    private class ToolbarLayout implements LayoutManager {
        private ToolbarLayout(int rowHeight) {
            this(rowHeight, 5);
        }

        /**
         * Updated by preferredLayoutSize and read while painting; starts at 1 before the first
         * layout pass.
         */
        private int noOfRows = 1;

        private final int rowHeight;

        private final int hgap;

        private ToolbarLayout(int rowHeight, int hgap) {
            super();

            this.rowHeight = rowHeight;
            this.hgap = hgap;
        }

        /**
         * {@inheritDoc}
         */
        public Dimension preferredLayoutSize(Container parent) {
            // get the parent dimension and the parent components
            Insets insets = parent.getInsets();
            Dimension parentSize = parent.getSize();
            Component[] components = parent.getComponents();

            // gets the width of all components plus the horizontal gap.
            int totalWidth = insets.left + insets.right + hgap;
            for (Component component : components) {
                totalWidth += component.getPreferredSize().width + hgap;
            }

            // calculate the number of rows needed based on the total width; a zero width before
            // the first layout counts as a single row
            noOfRows = (parentSize.width > 0) ? (int) (Math.ceil((float) totalWidth / parentSize.width)) : 1;
            // Width 0 leaves the width to the parent; only the height follows the row count.
            return new Dimension(0, rowHeight * noOfRows);
        }

        /**
         * {@inheritDoc}
         */
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        /**
         * {@inheritDoc}
         */
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Dimension parentSize = parent.getSize();
            Component[] components = parent.getComponents();

            int availableWidth = parentSize.width - insets.left - insets.right;
            int availableHeight = rowHeight - insets.top - insets.bottom;
            int rowNo = 0;
            int x = insets.left + hgap, y;

            for (Component component : components) {
                Dimension preferredSize = component.getPreferredSize();

                // if this will reach the point where the width
                // will be larger than the availabel width, proceed
                // to the next row
                if ((x + preferredSize.width + hgap) > availableWidth) {
                    x = insets.left + hgap;
                    rowNo++;
                }

                // Centres vertically within a row, but never above the top inset.
                int computedY = (availableHeight - preferredSize.height) / 2;
                y = (rowNo * rowHeight) + ((computedY > insets.top) ? computedY : insets.top);

                component.setSize(preferredSize);
                component.setLocation(x, y);

                x += preferredSize.width + hgap;
            }
        }

        /**
         * {@inheritDoc}
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * {@inheritDoc}
         */
        public void removeLayoutComponent(Component comp) {
        }
    }

}
