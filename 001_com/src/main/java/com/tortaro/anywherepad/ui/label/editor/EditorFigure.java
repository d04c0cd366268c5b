/*
 * Builds a bordered text-editing figure out of nested figures: a ScrollPane holds a margin panel,
 * which holds a ContentPanel, which holds a FlowPage containing the EditableTextFlow. Most public
 * methods forward to that text flow, so enablement, focus, key listeners and text changes act on
 * it rather than on this panel. The WrapMode passed in decides three things: scroll bar
 * visibility, the fixed horizontal range for single-line use, and how getPreferredSize grows.
 * ContentPanel reads options, flowPage and scrollPane directly to size the content. setParent runs
 * on each reparent so the drag listener follows the new root figure.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.ui.label.FigureMouseListener;
import com.tortaro.anywherepad.ui.label.FigureMouseMotionListener;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Display;

public class EditorFigure extends Panel {

    /**
     * Created once when the class loads, on the default display, and shared by every instance.
     */
    private static final Color BACKGROUND_COLOR = new Color(Display.getDefault(), 255, 255, 255);

    private static final int DEFAULT_MULTI_LINE_COUNT = 3;
    private static final int SINGLE_LINE_COUNT = 1;
    private static final int DEFAULT_BORDER_WIDTH = 1;
    private static final int MARGIN_WIDTH = 5;
    /**
     * Package-private so that ContentPanel can read the mode and these figures when it computes
     * its own preferred size.
     */
    final WrapMode options;
    final FlowPage flowPage;
    private final EditableTextFlow textField;
    final ScrollPane scrollPane;
    private final FigureMouseListener clickHandler;
    private final FigureMouseMotionListener dragHandler;
    /**
     * The root figure the drag handler is currently registered on, kept so setParent can
     * unregister it before attaching elsewhere.
     */
    private IFigure dragRoot;
    /**
     * -1 means getMinHeight uses its default line count; any other value is a number of whole
     * lines.
     */
    private int minLineCount = -1;

    public EditorFigure(Caret caret, WrapMode options, boolean acceptFocusTraversal) {
        this.options = options;
        // Calls the superclass because this class's own setLayoutManager ignores its argument.
        super.setLayoutManager(new StackLayout());
        setBackgroundColor(BACKGROUND_COLOR);
        setBorder(new LineBorder(null, DEFAULT_BORDER_WIDTH));

        scrollPane = new ScrollPane();
        scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
        // A vertically expanding editor grows to fit its text, so it never shows a vertical scroll
        // bar.
        if (options.isVerticallyExpanding()) {
            scrollPane.setVerticalScrollBarVisibility(ScrollPane.NEVER);
        }
        add(scrollPane);

        // For single-line text the horizontal maximum is pinned to Integer.MAX_VALUE, because
        // FixedRangeModel replaces any maximum the viewport sets with its own.
        if (options.isFixedSingleLine()) {
            FixedRangeModel rangeModel = new FixedRangeModel(Integer.MAX_VALUE);
            scrollPane.getViewport().setHorizontalRangeModel(rangeModel);
        }

        flowPage = new FlowPage();

        textField = new EditableTextFlow(options.isFixedSingleLine(), caret);
        textField.addCaretListener(new ScrollPaneRevealer(scrollPane));
        // Scrolls by whole text lines: with a 15-pixel font and event.button of 3, the view moves
        // up by 45 pixels, and a negative value moves it down. Nothing happens while the vertical
        // bar is disabled; otherwise the event is consumed.
        textField.addWheelListener(event -> {
            if (!scrollPane.getVerticalScrollBar().isEnabled()) return;
            int delta = FigureUtilities.getFontMetrics(getFont()).getHeight() * event.button;
            Point location = scrollPane.getViewport().getViewLocation();
            location.y -= delta;
            scrollPane.getViewport().setViewLocation(location);
            event.consume();
        });

        clickHandler = new FigureMouseListener(textField, true);
        dragHandler = new FigureMouseMotionListener(textField, true);
        textField.setScrollPane(scrollPane);
        flowPage.add(textField);
        // Rechecks the caret each time the viewport's view location changes.
        scrollPane.getViewport().addPropertyChangeListener("viewLocation",
                new CaretVisibilityListener(caret, scrollPane, textField));

        Panel container = new Panel();
        container.setLayoutManager(new StackLayout());
        container.setBorder(new MarginBorder(0, MARGIN_WIDTH, 0, MARGIN_WIDTH));
        scrollPane.setContents(container);

        ContentPanel contentPanel = new ContentPanel(this);
        contentPanel.setLayoutManager(new StackLayout());
        contentPanel.add(flowPage);
        container.add(contentPanel);

        addMouseListener(clickHandler);
        addMouseMotionListener(dragHandler);
        addAncestorListener(new ViewportAncestorListener(this, textField));

        textField.setFocusTraversable(acceptFocusTraversal);

        // The scroll bars show an arrow cursor, while the rest of the editor shows an I-beam.
        scrollPane.getHorizontalScrollBar().setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
        scrollPane.getVerticalScrollBar().setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
        this.setCursor(CursorFactory.getCursor(SWT.CURSOR_IBEAM));
    }

    public void applyColorScheme(ColorResource colorResource) {
        setBorder(new LineBorder(colorResource.getColor(), DEFAULT_BORDER_WIDTH));
    }

    public void addTextKeyListener(KeyListener keyboard) {
        textField.addKeyListener(keyboard);
    }

    @Override
    public void setParent(IFigure parent) {
        // Detaches from the previous root first, so the handler is not left behind on an old tree.
        if (dragRoot != null) {
            dragRoot.removeMouseMotionListener(dragHandler);
            dragRoot = null;
        }
        super.setParent(parent);

        if (parent == null) { return; }
        // Walks up to the topmost ancestor, so that mouse motion anywhere in that tree reaches the
        // drag handler, including drags that leave this figure.
        IFigure top = parent;
        IFigure ancestor = top.getParent();
        while (ancestor != null) {
            top = ancestor;
            ancestor = top.getParent();
        }
        // Listen for mouse motion on the root figure as well
        top.addMouseMotionListener(dragHandler);
        dragRoot = top;
    }

    @Override
    @Deprecated
    public void setLayoutManager(LayoutManager manager) {
        // The stack layout set in the constructor is kept
    }

    /**
     * @param minLineCount The minimum line while this component is displayed.
     */
    public void setMinLineCount(int minLineCount) {
        // Accepts -1 (the default) and any value of 0 or more; -2 throws. With 0 the minimum
        // height is only the border insets.
        if (minLineCount < 0 && minLineCount != -1) {
            throw new IllegalArgumentException("Minimum linecount display should be greater than 0, or default.");
        }
        this.minLineCount = minLineCount;
    }

    /**
     * Sets the vertical scroll bar width.
     *
     * @param width scroll bar width
     */
    public void setVerticalScrollBarWidth(int width) {
        // Only the width changes; the preferred height is taken from the bar's current size.
        ScrollBar scrollBar = scrollPane.getVerticalScrollBar();
        scrollBar.setPreferredSize(width, scrollBar.getSize().height);
    }

    /**
     * If no prefSize is set, the current size is copied. A width hint other than -1 replaces its
     * width, and its height is raised to getMinHeight. A vertically expanding editor then asks the
     * FlowPage for its size at that width minus 10 and adds 10 to both dimensions: at width 200, a
     * FlowPage answer of 190 by 60 gives 200 by 70. The local prefSize shadows the Figure field
     * and leaves that field unchanged.
     */
    @Override
    public Dimension getPreferredSize(int widthHint, int heightHint) {
        Dimension dimension = prefSize;
        if (dimension == null) {
            dimension = getSize().getCopy();

            if (widthHint != -1) {
                dimension.width = widthHint;
            }

            dimension.height = Math.max(dimension.height, getMinHeight());
        }

        if (options.isVerticallyExpanding()) {
            int padding = 10;
            Dimension prefSize = flowPage.getPreferredSize(dimension.width - padding, dimension.height);
            dimension = new Dimension(prefSize.width + padding, prefSize.height + padding);
        }

        return dimension;
    }

    /**
     * Example: a 15-pixel font in a multi-line editor with the default count gives 45. The
     * border's top and bottom insets are added, 2 for the 1-pixel LineBorder, for a total of 47.
     */
    private int getMinHeight() {
        int fontHeight = FigureUtilities.getFontMetrics(getFont()).getHeight();

        int minimumHeight;
        if (minLineCount == -1) {
            if (options.isFixedSingleLine()) {
                minimumHeight = (fontHeight * SINGLE_LINE_COUNT);
            } else {
                minimumHeight = (fontHeight * DEFAULT_MULTI_LINE_COUNT);
            }
        } else {
            minimumHeight = (fontHeight * minLineCount);
        }

        if (getBorder() != null) {
            minimumHeight += getBorder().getInsets(this).getHeight();
        }

        return minimumHeight;
    }

    public void appendText(String string) {
        textField.setPlaceholder(string);
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setMaxLength(int maxLength) {
        textField.setTextLimit(maxLength);
    }

    public String getPlaceholder() {
        return null;
    }

    public String getText() {
        return textField.getTextForCopy();
    }

    public void setOnCommit(Runnable onCommit) {
        textField.setPopupCallback(onCommit);
    }

    /**
     * Reports enabled only when both this panel and the text flow are enabled.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && textField.isEnabled();
    }

    /**
     * Disabling also makes the text read-only, and enabling makes it editable again.
     */
    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        textField.setEnabled(value);
        textField.setEditable(value);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus() || textField.hasFocus();
    }

    /**
     * Listeners are added to the text flow only, not to this panel.
     */
    public void addFocusListener(FocusListener listener) {
        textField.addFocusListener(listener);
    }

    /**
     * Unlike focus listeners, key listeners are registered on both this panel and the text flow.
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        super.addKeyListener(listener);
        textField.addKeyListener(listener);
    }

    /**
     * Focus given to this panel itself is passed on to the text flow; focus events for any other
     * gainer are forwarded unchanged.
     */
    @Override
    public void handleFocusGained(FocusEvent event) {
        if (event.gainer == this) {
            textField.requestFocus();
        } else {
            textField.handleFocusGained(event);
        }
    }

    @Override
    public void handleFocusLost(FocusEvent event) {
        textField.handleFocusLost(event);
    }

    /**
     * Adds a listener on each call; earlier listeners stay registered.
     */
    public void setChangeListener(StringPairListener listener) {
        textField.addTextChangeListener(listener);
    }

}
