package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.controls.KineticScrollListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A tab panel that displays its items in a scrollable draw2d canvas.
 * <p>
 * Clients will implement {@link #populate(Panel)} to add respective contents to the contents panel.
 * <p>
 * An optional header with a row of buttons can be created with {@link #createHeader()} and filled with
 * {@link #addButton(String)}.
 * 
 * @param <T>
 *            the list data being operated upon.
 */
public abstract class AbstractTabContent<T extends TabState> extends SidePanelBase {

    public DocumentViewerData model;
    protected EventDispatcher eventDispatcher;

    /** Background color. */
    public static final ColorResource BACKGROUND = Theme.toolbarDropdownContentBgColor;
    private static final int BUTTON_HEIGHT_OFFSET = LayoutDimension.LISTS_PANEL_BUTTON_HEIGHT_OFFSET.getDimension();
    private static final int BUTTON_MARGIN_WIDTH = LayoutDimension.LISTS_PANEL_BUTTON_MARGIN_WIDTH.getDimension();
    /**
     * Used as the button margin when addButton is called with addMarginWidth set to true.
     */
    private static final int FIT_MARGIN_WIDTH = Messages.getIntValue("lists.tab_content.button.fit.margin_width");

    protected FigureCanvas canvas;
    /** Content panel. */
    protected Panel contents;

    private Composite header;
    private Composite buttonRow;
    private Composite body;
    private MouseMotionListener.Stub hoverListener;

    /**
     * Creates a new <code>AbstractTabContent</code> with the given parameters.
     */
    public AbstractTabContent(Composite parent, DocumentViewerData model, EventDispatcher eventDispatcher) {
        super(parent);
        this.model = model;
        this.eventDispatcher = eventDispatcher;
        // The background is set up before initContent creates the child widgets. hoverListener is
        // assigned after initContent, so an override of initContent must not call refreshContents.
        setupBackground();
        initContent();
        hoverListener = new TabFocusMotionListener(this);
    }

    private void setupBackground() {
        setBackground(BACKGROUND.getColor());
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        setLayout(SwtUiUtils.createSpacedGridLayout(1));
    }

    protected void initContent() {
        // The body has a fixed height of dropdownSeparatorHeight above the canvas; setBodyVisible
        // can drop it from the layout.
        body = SwtUiUtils.createPanel(this);
        body.setLayoutData(SwtUiUtils.createGridData(0, Theme.dropdownSeparatorHeight, true, false));

        canvas = new FigureCanvas(this, SWT.DOUBLE_BUFFERED);
        // With no horizontal scrollbar and the contents tracking the viewport width, items fit the
        // visible width and only scroll vertically.
        canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
        canvas.getViewport().setContentsTracksWidth(true);
        canvas.setBackground(getSelectedBackgroundColor());
        canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
        canvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        canvas.addMouseTrackListener(new TabFocusTrackAdapter(this));
        new KineticScrollListener(canvas);

        contents = new Panel();
        contents.setLayoutManager(FigureUtils.createGridLayout(1));

        canvas.setContents(contents);
    }

    public DocumentViewerData getModel() {
        return model;
    }

    /** The tab panels name the model also getViewerData. */
    public DocumentViewerData getViewerData() {
        return model;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public void focusCanvas() {
        canvas.setBackground(getBackground());
        canvas.setFocus();
    }

    protected void refreshContents() {
        // The scroll position is saved first so the list does not jump back to the top after it is
        // rebuilt.
        Point viewLocation = canvas.getViewport().getViewLocation();
        // Redraw stays off while the panel is emptied and refilled, so the empty state is never
        // painted.
        canvas.setRedraw(false);
        clearContents();
        populate(contents);
        // The layout is forced before scrolling so the new contents have a size; without it,
        // scrollTo would be limited by the old extent.
        canvas.getViewport().getUpdateManager().performUpdate();
        canvas.scrollTo(viewLocation.x, viewLocation.y);
        canvas.setRedraw(true);

        // The listener is added after populate so newly created figures get it; removed figures
        // are discarded by removeAll. The contents panel itself is kept, so its earlier copy is
        // removed first.
        contents.removeMouseMotionListener(hoverListener);
        FigureUtils.addMouseMotionListenerRecursive(contents, hoverListener);
    }

    public void clearContents() {
        contents.removeAll();
    }

    /**
     * Shows or hides the header and its button row, if a header was created.
     * 
     * @param visible
     *            whether the header is shown
     */
    public void setHeaderVisible(boolean visible) {
        // Does nothing until createHeader has been called.
        if (header == null) {
            return;
        }

        ((GridData) header.getLayoutData()).exclude = !visible;
        GridLayout layout = (GridLayout) header.getLayout();
        // When hidden, the margins drop to 0 so no empty band is left; when shown, they return to
        // the values set by createHeader.
        layout.marginBottom = visible ? BUTTON_MARGIN_WIDTH : 0;
        layout.marginTop = visible ? BUTTON_MARGIN_WIDTH : 0;

        ((GridData) buttonRow.getLayoutData()).exclude = !visible;
        // layout(false) lays out the parent again without flushing cached child sizes.
        header.getParent().layout(false);
    }

    /**
     * Enables or disables the header's button row, if a header was created.
     */
    public void setToolbarEnabled(boolean enabled) {
        if (buttonRow != null && !buttonRow.isDisposed()) {
            buttonRow.setEnabled(enabled);
        }
    }

    protected Composite getHeader() {
        return header;
    }

    protected void createHeader() {

        // A repeat call does nothing while the header is alive; a disposed header is created
        // again.
        if (header != null && !header.isDisposed()) {
            return;
        }

        // This panel and the header are appended after body and canvas, so they come after them in
        // this composite's one-column layout.
        SwtUiUtils.createPanel(canvas.getParent());

        header = new Composite(canvas.getParent(), SWT.NONE);

        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginTop = layout.marginBottom = BUTTON_MARGIN_WIDTH;
        layout.marginLeft = layout.marginRight = BUTTON_MARGIN_WIDTH;
        layout.horizontalSpacing = 0;
        layout.makeColumnsEqualWidth = false;
        // The header height is one button height plus BUTTON_HEIGHT_OFFSET.
        header.setLayoutData(SwtUiUtils.createGridData(0,
                                                       Theme.buttonHeight + BUTTON_HEIGHT_OFFSET,
                                                       true,
                                                       false));
        header.setLayout(layout);
        header.setBackground(Theme.toolbarDropdownContentBgColor.getColor());
        // The button row starts with zero columns; each addButton adds one column so all buttons
        // stay on a single row.
        layout = SwtUiUtils.createSpacedGridLayout(0);
        layout.horizontalSpacing = 10;
        layout.marginTop = layout.marginBottom = layout.marginRight = layout.marginLeft = 0;
        layout.makeColumnsEqualWidth = false;
        this.buttonRow = new Composite(header, SWT.NONE);
        GridData layoutData = SwtUiUtils.createGridData(0, Theme.buttonHeight, true, false);
        // Buttons are aligned to the right end of the header.
        layoutData.horizontalAlignment = SWT.END;
        buttonRow.setLayoutData(layoutData);
        buttonRow.setLayout(layout);
    }

    protected StyledButton addButton(String text) {
        return addButton(text, null);
    }

    protected StyledButton addButton(String text, Image image) {
        return addButton(text, image, false);
    }

    protected StyledButton addButton(String text, Image image, boolean addMarginWidth) {
        return addButton(text, image, addMarginWidth ? FIT_MARGIN_WIDTH : 0);
    }

    protected StyledButton addButton(String text, Image image, int marginWidth) {
        ((GridLayout) buttonRow.getLayout()).numColumns++;
        StyledButton button = SwtUtils.createImageButton(buttonRow, text, image);
        // A zero or negative margin leaves the button's default margin in place.
        if (marginWidth > 0) {
            button.setMarginWidth(marginWidth);
        }
        button.setFont(SwtUiUtils.getDefaultFont());
        button.useDefaultColors();
        // The width hint is the button's preferred width measured after the font and margin are
        // set. Text changed later does not resize the button.
        button.setLayoutData(SwtUiUtils.createGridData(button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 0, false, true));
        buttonRow.layout();
        return button;
    }

    protected Panel getContents() {
        return contents;
    }

    /**
     * Clears selection from the displayed list.
     */
    public void clearSelection() {
        getModel().setSelected(false);
    }

    protected void setBodyVisible(boolean visible) {
        ((GridData) body.getLayoutData()).exclude = !visible;
        body.setVisible(visible);
    }

    /**
     * Clients will implement this method in order to populate the contents panel with appropriate items.
     */
    protected abstract void populate(Panel contents);

    /**
     * Does nothing by default. Clients can override this to process model-related logic if necessary.
     */
    public void onActivate() {
    }

    /**
     * Sets the list data for this tab.
     * 
     * @param data
     *            the list data
     */
    public abstract void setItem(T data);

    /**
     * Returns a new list-data item that will be used by this tab.
     * 
     * @return a new item.
     */
    public abstract T createItem();

    /**
     * Does nothing by default. Clients can override and implement handling private to the list (such as resets).
     */
    public void onHide() {
    }

}
