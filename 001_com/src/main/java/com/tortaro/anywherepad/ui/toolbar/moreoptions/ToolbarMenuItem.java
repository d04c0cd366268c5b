/*
 * Base row for the more-options panel: a three-column grid with a check mark, an
 * icon/title/shortcut block and a submenu arrow, built in the constructor before the title and
 * first icon are set. A click runs a RefreshTask, which hides the owning panel unless the arrow is
 * shown and then calls the subclass's execute. The icon is chosen again from the enabled, toggled
 * and hovered flags each time one of them changes, using the abstract image getters. Events of
 * type 300 become an EnableUpdateTask on the UI thread, which enables the row from its action
 * target or from the context's feature flag at the event's index.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.toolbar.ButtonAction;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.colorpicker.HighlightableComposite;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.ui.theme.resource.ImageResource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.CursorFactory;

/**
 * A toolbar menu option. Clicking it runs {@link #execute()}.
 * 
 */

public abstract class ToolbarMenuItem extends HighlightableComposite implements CodedListener {
    /**
     * setChecked always sets this plain check icon, even while the row is hovered; highlight and
     * unhighlight switch between this one and checkSelectedIcon.
     */
    private static final ImageResource checkIcon = new ImageResource("toolbar_menu_check.png");
    private static final ImageResource checkSelectedIcon = new ImageResource("toolbar_menu_check_selected.png");
    private static final ImageResource submenuArrowIcon = new ImageResource("more_options_submenu_arrow.png");

    /**
     * Read once at class load: iconWidth and iconHeight size the icon cell, iconMargin widens the
     * check column, and margin indents the check and pads the arrow column.
     */
    private static final int iconWidth = Messages.getIntValue("more_options_menu_item.icon_width");
    private static final int iconHeight = Messages.getIntValue("more_options_menu_item.icon_height");
    private static final int iconMargin = Messages.getIntValue("more_options_menu_item.icon_margin");
    private static final int margin = Messages.getIntValue("more_options_menu_item.margin");

    private Composite checkContainer;
    private Label checkLabel;
    private Composite iconContainer;
    private Label titleLabel;
    private Label iconLabel;
    private Label shortcutLabel;
    private Composite arrowContainer;
    private Label arrowLabel;
    private String title;
    private String altTitle;
    private String shortcut;

    /**
     * toggled chooses altTitle and the selected images, and rowHovered chooses the hover images.
     * Both start false.
     */
    private boolean toggled;
    private boolean rowHovered;
    private boolean checked;
    /**
     * Package-visible so RefreshTask can read it; when true, a click does not hide the panel.
     */
    boolean arrowVisible;
    protected DocumentViewerData context;

    /**
     * Optional. When it and its target are both present, EnableUpdateTask copies the target's
     * enabled state instead of using the feature flag.
     */
    private ButtonAction actionListener;

    private ToolbarPanel menuItemData;

    /**
     * Constructor for normal menu item, i.e. which displays only one title.
     */
    public ToolbarMenuItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData, String title) {
        // With an empty altTitle, getCurrentTitle always returns title; the empty shortcut leaves
        // the shortcut label blank.
        this(parent, context, menuItemData, title, "", "");
    }

    /**
     * Constructor for menu item with alternative title settings.
     */
    public ToolbarMenuItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData, String title, String altTitle, String shortcut) {
        super(parent);

        this.context = context;
        this.shortcut = shortcut;
        // context and the panel are assigned before initialize runs at the end of the constructor,
        // so overrides of initialize can use them.
        setMenuItemData(menuItemData);

        // The labels must exist before the lines below set their text and image.
        initMainLayout();
        this.title = title;
        this.altTitle = altTitle;

        // initialize elements
        toggled = false;
        rowHovered = false;
        titleLabel.setText(title);
        // This calls the abstract image getters from the base constructor, before subclass
        // instance fields are initialized; the subclasses here read only static resources, which
        // are already loaded.
        iconLabel.setImage(getCurrentImage());
        setLayoutData(SwtUiUtils.createGridData(0, Theme.buttonHeight, true, true));

        // The task is created once here, so overriding createRefreshTask changes what every click
        // does.
        setClickAction(createRefreshTask());

        // Called last, once every widget exists; in a subclass it runs before that subclass's own
        // field initializers and constructor body.
        initialize();
    }

    /**
     * To be invoked when this menu is initialized. Event handler should be registered here.
     */
    protected void initialize() {
    }

    protected DocumentViewerData getContext() {
        return context;
    }

    protected Runnable createRefreshTask() {
        return new RefreshTask(this);
    }

    private String getCurrentTitle() {
        // Example: with title Show and altTitle Hide, toggled true gives Hide; an empty altTitle
        // always falls back to title.
        if (!StringUtils.isEmpty(altTitle) && toggled) {
            return altTitle;
        } else {
            return title;
        }
    }

    /**
     * Disabled takes priority, then toggled (hover then picks selected-hover over selected), then
     * hover, then normal. For example, enabled, not toggled and hovered gives getHoverImage.
     */
    private Image getCurrentImage() {
        if (!isEnabled()) {
            return getDisabledImage();
        }
        if (toggled) {
            return getSelectedDisplayImage();
        } else if (rowHovered) {
            return getHoverImage();
        }
        return getNormalImage();
    }

    private Image getSelectedDisplayImage() {
        if (rowHovered) {
            return getSelectedHoverImage();
        }
        return getSelectedImage();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // A null image clears the check; highlight and unhighlight swap the image only when one is
        // set, so an unchecked row stays blank on hover.
        checkLabel.setImage(checked ? checkIcon.getImage() : null);
        redraw();
    }

    public boolean isChecked() {
        return checked;
    }

    protected void initMainLayout() {
        createMainLayout();
        createCheckColumn();
        createTextColumns();
        createArrowColumn();
    }

    private void createMainLayout() {
        // The three columns are check, icon/title/shortcut and arrow; with zero spacing, the
        // columns' own widths and margins are the only gaps.
        GridLayout mainLayout = SwtUiUtils.createSpacedGridLayout(3);
        mainLayout.makeColumnsEqualWidth = false;
        mainLayout.horizontalSpacing = 0;
        setLayout(mainLayout);
    }

    private void createCheckColumn() {
        // The check column is sized from the check image plus iconMargin, so the space is kept
        // even when no check is shown and the rows line up.
        int checkImageWidth = checkIcon.getImage().getBounds().width;
        checkContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        checkContainer.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        checkContainer.setLayoutData(SwtUiUtils.createGridData(checkImageWidth + iconMargin, 0, false, true));
        checkLabel = new Label(checkContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        GridData data = SwtUiUtils.createGridData(checkImageWidth, 0, true, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.CENTER;
        data.horizontalIndent = margin;
        checkLabel.setLayoutData(data);
        enableTouch(checkContainer);
        enableTouch(checkLabel);
    }

    private void createTextColumns() {
        // icon and text container
        iconContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        iconContainer.setLayout(SwtUiUtils.createSpacedGridLayout(3));
        iconContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        // icon label
        iconLabel = new Label(iconContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        GridData data = SwtUiUtils.createGridData(iconWidth, iconHeight, false, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.CENTER;
        iconLabel.setLayoutData(data);
        iconLabel.setAlignment(SWT.RIGHT);
        // text label
        titleLabel = new Label(iconContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        titleLabel.setFont(SwtUiUtils.getDefaultFont());
        titleLabel.setForeground(inactiveForeground.getColor());
        GridData titleData = SwtUiUtils.createGridData(0, 0, true, true);
        titleData.verticalAlignment = SWT.CENTER;
        titleData.horizontalAlignment = SWT.LEFT;
        titleLabel.setLayoutData(titleData);
        // shortcut key label
        shortcutLabel = new Label(iconContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        shortcutLabel.setFont(SwtUiUtils.getDefaultFont());
        shortcutLabel.setForeground(inactiveForeground.getColor());
        shortcutLabel.setText(shortcut);
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.verticalAlignment = SWT.CENTER;
        layoutData.horizontalAlignment = SWT.RIGHT;
        // The minimum width keeps space for the shortcut column even when its text is empty.
        layoutData.minimumWidth = LayoutDimension.MORE_OPTIONS_MENU_ITEM_SHORTCUT_KEY_MIN_WIDTH.getDimension();
        shortcutLabel.setLayoutData(layoutData);

        enableTouch(iconContainer);
        enableTouch(iconLabel);
        enableTouch(titleLabel);
        enableTouch(shortcutLabel);
    }

    private void createArrowColumn() {
        // The arrow column is sized from the arrow image whether or not the arrow is shown, so
        // rows with and without a submenu get the same column width.
        int imageWidth = submenuArrowIcon.getImage().getBounds().width;
        arrowContainer = new Composite(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        GridLayout arrowLayout = SwtUiUtils.createSpacedGridLayout(1);
        arrowLayout.marginRight = margin;
        arrowContainer.setLayout(arrowLayout);
        GridData arrowContainerLayoutData = SwtUiUtils.createGridData(imageWidth + margin, 0, false, true);
        arrowContainer.setLayoutData(arrowContainerLayoutData);
        arrowLabel = new Label(arrowContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED);
        GridData data = SwtUiUtils.createGridData(imageWidth, 0, true, true);
        data.verticalAlignment = SWT.CENTER;
        data.horizontalAlignment = SWT.CENTER;
        arrowLabel.setLayoutData(data);
        arrowLabel.setAlignment(SWT.RIGHT);
        enableTouch(arrowLabel);
        enableTouch(arrowContainer);
    }

    @Override
    protected void highlight() {
        super.highlight();
        rowHovered = true;
        // The image is swapped only when a check is shown, so hovering never adds a check to an
        // unchecked row.
        if (checkLabel.getImage() != null) {
            checkLabel.setImage(checkSelectedIcon.getImage());
        }
        iconLabel.setImage(getCurrentImage());
    }

    @Override
    protected void unhighlight() {
        super.unhighlight();
        rowHovered = false;
        if (checkLabel.getImage() != null) {
            checkLabel.setImage(checkIcon.getImage());
        }
        iconLabel.setImage(getCurrentImage());
    }

    /**
     * updateSelection assigns the same value again, so both writes agree.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        updateSelection(toggled);
    }

    /**
     * Flips the state and refreshes the title and icon; for example, false becomes true and
     * altTitle is shown if it is set.
     */
    public void toggleSelected() {
        updateSelection(!toggled);
    }

    private void updateSelection(boolean toggled) {
        this.toggled = toggled;
        titleLabel.setText(getCurrentTitle());
        iconLabel.setImage(getCurrentImage());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every child is first reset to the disabled look (no touch, arrow cursor, accent title
        // colour), and the enabled look is applied on top only when enabled is true.
        super.setEnabled(enabled);
        iconLabel.setEnabled(enabled);
        // The icon is recomputed after super.setEnabled, so getCurrentImage sees the new isEnabled
        // value and picks the disabled image when it is false.
        iconLabel.setImage(getCurrentImage());

        disableTouch(iconContainer);
        disableTouch(iconLabel);
        disableTouch(titleLabel);
        disableTouch(checkContainer);
        disableTouch(checkLabel);
        disableTouch(shortcutLabel);
        disableTouch(arrowLabel);
        disableTouch(arrowContainer);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
        titleLabel.setForeground(accentColor.getColor());

        if (enabled) {
            enableTouch(iconContainer);
            enableTouch(iconLabel);
            enableTouch(titleLabel);
            enableTouch(checkContainer);
            enableTouch(checkLabel);
            enableTouch(shortcutLabel);
            enableTouch(arrowLabel);
            enableTouch(arrowContainer);
            setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
            titleLabel.setForeground(inactiveForeground.getColor());
        }
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
        // The arrow also controls RefreshTask: with the arrow shown, a click leaves the panel
        // open.
        arrowLabel.setImage(arrowVisible ? submenuArrowIcon.getImage() : null);
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setActionListener(ButtonAction buttonAction) {
        this.actionListener = buttonAction;
    }

    public ButtonAction getActionListener() {
        return actionListener;
    }

    public boolean hasActionListener() {
        return this.actionListener != null;
    }

    public void fireAction() {
        // Throws a NullPointerException when no listener is set; check hasActionListener first.
        this.actionListener.perform();
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        // enable status update
        if (event.getType() == 300) {
            // The event's extra must be an Integer; EnableUpdateTask passes it to
            // isFeatureDisabled as the feature index.
            final int index = (Integer) event.getExtra();
            // Handed to SwtUtils.runOnUi so that the enabled-state update runs on the UI thread.
            SwtUtils.runOnUi(new EnableUpdateTask(this, index), true);
        }
    }

    /**
     * Specify what happens when this menu item is clicked.
     */
    protected abstract void execute();

    /**
     * Specify the image to be displayed on this menu item by default.
     */
    protected abstract Image getNormalImage();

    /**
     * Specify the image to be displayed when this menu item is mouseover.
     */
    protected abstract Image getHoverImage();

    /**
     * Specify the image to be displayed when this menu item is selected.
     */
    protected abstract Image getSelectedImage();

    /**
     * Specify the image to be displayed when this menu item is mouseover while selected.
     */
    protected abstract Image getSelectedHoverImage();

    /**
     * Specify the image to be displayed when this menu item is disabled.
     */
    protected abstract Image getDisabledImage();

    /**
     * The panel this row belongs to: RefreshTask hides it, and EnableUpdateTask skips its update
     * when the panel is null, disposed or not visible.
     */
    public ToolbarPanel getMenuItemData() {
        return menuItemData;
    }

    public void setMenuItemData(ToolbarPanel menuItemData) {
        this.menuItemData = menuItemData;
    }

    /**
     * Sets the width of the icon in the menu item.
     */
    void setIconWidthHint(int iconWidthHint) {
        // Does nothing once the icon label is disposed; otherwise it changes the existing GridData
        // in place, which takes effect at the next layout pass.
        if (iconLabel != null && !iconLabel.isDisposed()) {
            GridData gridData = (GridData) iconLabel.getLayoutData();
            gridData.widthHint = iconWidthHint;
        }
    }

    /**
     * Excludes this menu item from the layout.
     */
    public void setExcluded(boolean exclude) {
        // Hiding the row and excluding it from the layout together make the parent's GridLayout
        // skip it and close the gap once the parent is laid out again.
        setVisible(!exclude);
        ((GridData) this.getLayoutData()).exclude = exclude;
    }
}
