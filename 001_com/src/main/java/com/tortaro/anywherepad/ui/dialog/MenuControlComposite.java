/*
 * Base panel laid out as a one-column grid, with a title bar (left panel holding a bold title
 * label, right panel aligned right) above a content composite that fills the rest. The constructor
 * runs the overridable buildLayout chain before creating innerComposite, so subclass overrides of
 * createTitleBar, createTitle or addRightPanel run during superclass construction, before the
 * subclass's own fields are initialized. The title text comes from a StringSupplier that is read
 * again on every refresh, which also reapplies theme colors, runs the registered Refreshables and
 * relays out child composites.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.binder.LabelBinder;
import com.tortaro.ui.theme.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.config.Theme;

/**
 * Base composite with a title bar above a content area.
 * <ul>
 * <li>title bar - holds a left panel with the title label and a right
 * panel</li>
 * <li>content area - the inner composite below the title bar</li>
 * </ul>
 */
public abstract class MenuControlComposite extends Composite implements UiUpdatable {

    public static final int topOffset = Messages.getIntValue("menu_control_composite.top_offset");
    public static final int titleHeight = Messages.getIntValue("menu_control_composite.title_height");
    /**
     * Sum of three configured values, read once at class load; with 10, 30 and 5 it is 45. It is
     * passed to createGridData for both the title bar and its left panel.
     */
    public static final int contentOffset = topOffset + titleHeight
            + Messages.getIntValue("menu_control_composite.content_additional_offset");

    private static final int titleBarMarginWidth = Messages.getIntValue("menu_control_composite.title_bar.right_panel.margin_width");
    private static final int titleFontSize = Messages.getIntValue("menu_control_composite.title_font_size");

    /**
     * The title label
     */
    protected Label titleLabel;

    /**
     * The content area below the title bar
     */
    public Composite innerComposite;

    /**
     * The scrolled composite set through setScrolledComposite().
     */
    protected ScrolledComposite scrolledComposite = null;

    /**
     * The title bar
     */
    public Composite titleBar;

    /**
     * The left panel of the title bar
     */
    public Composite titleLeftPanel;

    /**
     * The right panel of the title bar
     */
    protected Composite titleRightPanel;
    protected Canvas decorationCanvas;
    /**
     * Defaults to an empty-string supplier so the label binder and refresh have text before
     * setTitleSupplier is called.
     */
    private StringSupplier titleSupplier = () -> "";

    /**
     * Filled by createTitleLabel with the title binder; refresh calls refreshUI on each entry, so
     * anything a subclass adds here is refreshed too.
     */
    protected final List<Refreshable> refreshables = new ArrayList<>();
    
    /**
     * Creates an instance of the MenuControlComposite class
     *
     * @param parent the composite in which this composite will be set
     * @param style the style to use
     */
    public MenuControlComposite(final Composite parent, final int style) {
        super(parent, style);
        GridLayout layout = new GridLayout();
        // getMarginLeft is overridable and runs during construction, so an override must not
        // depend on subclass fields.
        layout.marginLeft = getMarginLeft();
        layout.numColumns = 1;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);
        // Children with no background of their own take this composite's background.
        this.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // The title bar is created before innerComposite so it becomes the first row of the
        // one-column grid.
        this.buildLayout();

        this.innerComposite = new Composite(this, SWT.NONE);
        this.innerComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

        this.addListener(SWT.Activate, new ScrollFocusListener(this));
        this.registerForUpdates();
    }

    /**
     * Subclasses return false to stop ScrollFocusListener from moving focus to the scrolled
     * composite on activation.
     */
    protected boolean isFocusEnabled() {
        return true;
    }

    protected int getMarginLeft() {
        return Theme.menuControlLeftMargin;
    }

    public abstract void populate();

    protected void buildLayout() {
        if (this.isDisposed()) {
            return;
        }

        // Order matters: createTitle adds the label to titleLeftPanel, and addRightPanel changes
        // titleBar's layout, so both need createTitleBar to have run first.
        this.createTitleBar();
        this.createTitle();
        this.addRightPanel();
    }

    protected void createTitleBar() {
        titleBar = new Composite(this, SWT.NONE);
        titleBar.setLayoutData(SwtUiUtils.createGridData(0, contentOffset, true, false));
        titleBar.setLayout(createTitleBarLayout());

        titleLeftPanel = new Composite(titleBar, SWT.NONE);
        titleLeftPanel.setLayoutData(SwtUiUtils.createGridData(0, contentOffset, false, false));
        // Two columns, so a subclass can place a widget beside the title label.
        titleLeftPanel.setLayout(SwtUiUtils.createSpacedGridLayout(2));
    }

    protected GridLayout createTitleBarLayout() {
        // Starts at one column; addRightPanel adds the second.
        return SwtUiUtils.createSpacedGridLayout(1);
    }

    protected void createTitle() {
        this.createTitleLabel(titleLeftPanel);
    }

    protected void createTitleLabel(Composite parent) {
        titleLabel = new Label(parent, SWT.NONE);
        // The binder reads the title through getTitleText and a bold scaled font; adding it to
        // refreshables lets refresh reapply both.
        new LabelBinder()
                .setTarget(titleLabel)
                .withDataSource(this::getTitleText)
                .withFont(() -> SwtUiUtils.getScaledFontStyled(titleFontSize, SWT.BOLD))
                .addToList(refreshables);

        GridData titleLayoutData = SwtUiUtils.createGridData(0, 0, true, true);
        titleLayoutData.verticalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(titleLayoutData);
    }
    
    protected void addRightPanel() {
        ((GridLayout) titleBar.getLayout()).numColumns += 1;
        titleRightPanel = new Composite(titleBar, SWT.NONE);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.marginWidth = titleBarMarginWidth;
        layout.horizontalSpacing = DisplayScale.scale(5);
        titleRightPanel.setLayout(layout);
        GridData gData = SwtUiUtils.createGridData(0, 0, true, false);
        gData.verticalAlignment = SWT.CENTER;
        gData.horizontalAlignment = SWT.RIGHT;
        titleRightPanel.setLayoutData(gData);
    }

    /**
     * @param scrolledComposite the scrolledComposite to set
     */
    public void setScrolledComposite(ScrolledComposite scrolledComposite) {
        this.scrolledComposite = scrolledComposite;
        // The vertical bar is null when the scrolled composite was created without a vertical
        // scroll style; otherwise the step grows threefold, for example from 10 to 30.
        if (this.scrolledComposite.getVerticalBar() != null) {

            this.scrolledComposite.getVerticalBar().setIncrement(
                    scrolledComposite.getVerticalBar().getIncrement() * 3);
        }
    }

    /**
     * @return the scrolledComposite
     */
    public ScrolledComposite getScrolledComposite() {
        return scrolledComposite;
    }

    public void setTitleSupplier(StringSupplier supplier) {
        this.titleSupplier = supplier;
        // Needs titleLabel to exist, so call it only after construction; the text is applied at
        // once rather than waiting for the next refresh.
        titleLabel.setText(supplier.get());
    }
    
    private String getTitleText() {
        return titleSupplier.get();
    }

    public Label getTitleLabel() {
        return titleLabel;
    }
    
    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
        // Removes the entry once the widget is disposed, so later registry refreshes no longer
        // reach it.
        this.addDisposeListener(e -> WidgetRefreshRegistry.unregister(MenuControlComposite.this));
    }

    @Override
    public void refresh() {
        this.setBackground(Theme.mainBgColor.getColor());
        if (this.titleLabel != null && !this.titleLabel.isDisposed()) {
            this.titleLabel.setForeground(Theme.headerLabelColor.getColor());
            if (titleSupplier != null){
                titleLabel.setText(this.titleSupplier.get());
            }
        }
        for (Refreshable refreshable : refreshables) {
            refreshable.refreshUI();
        }
        // Refresh all child composite layouts.
        for (Control child : this.getChildren()) {
            // Relayouts each live child composite so size changes from new fonts or text take
            // effect.
            if (!child.isDisposed() && child instanceof Composite) {
                ((Composite) child).layout();
            }
        }
    }
}
