package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A clickable tab header whose image reflects its selection state.
 */

public class ListTabHeader extends Composite {

    private AbstractTabContent content;
    private ImageResource selectedImage;
    private ImageResource normalImage;
    private boolean selected;
    private CLabel label;
    private SidebarTab panel;
    private GridData gridData;

    private static final LayoutDimension tabWidth = LayoutDimension.LISTS_PANEL_TAB_WIDTH;
    private static final int tabHeight = Messages.getIntValue("lists_panel.tab.height");

    /**
     * Creates a new <code>ListTabHeader</code> with the given parameters.
     */
    public ListTabHeader(Composite parent, int style, AbstractTabContent content, ImageResource normalImage,
                         ImageResource selectedImage) {
        super(parent, style);
        this.content = content;
        this.selectedImage = selectedImage;
        this.normalImage = normalImage;
        initLayout();
    }

    private void initLayout() {
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        // The grid data is kept in a field so growHeight and growWidth can change its hints later.
        this.gridData = SwtUiUtils.createGridData(tabWidth.getDimension(), tabHeight, false, true);
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.verticalAlignment = SWT.CENTER;
        setLayoutData(gridData);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.horizontalSpacing = 0;

        setLayout(layout);

        label = new CLabel(this, SWT.NONE);
        // A new header starts unselected and shows the normal image until setSelected is called.
        label.setImage(normalImage.getImage());
        label.setAlignment(SWT.CENTER);
        label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    }

    public AbstractTabContent getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
        label.setImage(value ? selectedImage.getImage() : normalImage.getImage());
        // A selected tab gets the default cursor (null); an unselected tab shows a hand cursor to
        // mark it clickable.
        label.setCursor(value ? null : CursorFactory.getCursor(SWT.CURSOR_HAND));
    }

    public SidebarTab getPanel() {
        return panel;
    }

    public void setPanel(SidebarTab panel) {
        this.panel = panel;
    }

    @Override
    public void addMouseListener(MouseListener listener) {
        // The label fills the header, so the listener goes on both the composite and the label;
        // otherwise clicks on the label would not reach it.
        super.addMouseListener(listener);
        label.addMouseListener(listener);
    }

    @Override
    public void addPaintListener(PaintListener listener) {
        // Paint listeners go only to the label and never to the composite, so they see only what
        // the label paints.
        label.addPaintListener(listener);
    }

    @Override
    public void setData(String key, Object value) {
        // Data is copied onto the label so a listener whose event source is the label can read the
        // same keys.
        super.setData(key, value);
        label.setData(key, value);
    }

    @Override
    public void redraw() {
        super.redraw();
        label.redraw();
    }

    /**
     * Grows the tab height by the given amount, moving the label's image down by the same amount.
     * 
     * @param deltaHeight
     *            the amount to add to the height hint
     */
    public void growHeight(int deltaHeight) {
        // The height hint adds up over calls, but the top margin is replaced each time. Two calls
        // of 4 give a hint 8 larger and a top margin of 4. No layout is requested here, so the
        // parent must lay out again before the change shows.
        gridData.heightHint += deltaHeight;
        label.setTopMargin(deltaHeight);
    }

    /**
     * Grows the tab width by the given amount, adding the same amount as right margin to the label.
     * 
     * @param deltaWidth
     *            the amount to add to the width hint
     */
    public void growWidth(int deltaWidth) {
        gridData.widthHint += deltaWidth;
        label.setRightMargin(deltaWidth);
    }
}
