/*
 * Dropdown-style filter header for one MenuType: a title label and an arrow icon in a row, both
 * toggling a PopupMenu passed in through setDropdown. The title is read from currentTitle through
 * a CLabelBinder, and refreshUI replays the binders so text, font, color and image follow the
 * theme. A separate titleSource and valueMap let findMappedValue turn the selected text back into
 * a mapped value. clearDropdown disposes the popup and drops all mappings.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

public class FilterMenuBar extends Composite implements Refreshable {
    private final static int FILTER_ICON_Y = Messages.getIntValue("meeting_schedule.filter_icon_y");
    private final static int FILTER_ICON_WIDTH = Messages.getIntValue("meeting_schedule.filter_icon_width");
    private final static int FILTER_ICON_HEIGHT = Messages.getIntValue("meeting_schedule.filter_icon_height");
    private final static int FILTER_ICON_TOP = Messages.getIntValue("meeting_schedule.filter_icon_top");

    private final static int DROPDOWN_ICON_LAYOUT_WIDTH = Messages.getIntValue("meeting_schedule.dropdown_icon_layout_width");
    private final static int DROPDOWN_ICON_X_OFFSET = Messages.getIntValue("meeting_schedule.dropdown_icon_x_offset");

    private static final ImageResource dropdownArrowIcon =
            new ImageResource("gen_dropdownArrow.png");

    private final List<Refreshable> refreshables = new ArrayList<>();

    private StringSupplier titleSource;
    private MenuType menuType;
    private final Map<StringSupplier, StringSupplier> valueMap = new HashMap<>();

    private CLabel menuLabel;
    /**
     * Starts as an empty-text supplier so the binder has something to read before setTitle is
     * called.
     */
    private StringSupplier currentTitle = () -> "";

    /**
     * Package-private so MenuMouseListener can pass it to toggleDropdown.
     */
    PopupMenu dropdown;

    public FilterMenuBar(MenuType menuType, final Composite parent, final int style) {
        super(parent, style);

        this.menuType = menuType;

        setLayout(createRowLayout());

        menuLabel = createLabel(this, SWT.NONE);
        // The data source is this::currentTitle, not the supplier itself, so the next refreshUI
        // picks up a supplier swapped in later by setTitle.
        new CLabelBinder().setTarget(menuLabel).withFont(SwtUiUtils::getDefaultFont).withDataSource(this::currentTitle)
                .withForeground(Theme.linkDefaultColor)
                .addToList(this.refreshables);
        menuLabel.setTopMargin(3);
        menuLabel.setRightMargin(0);
        menuLabel.setLayoutData(new RowData(SWT.DEFAULT, WorkspaceAwarePanel.ROW_HEIGHT));

        Composite dropdownHolder = createComposite(this, SWT.NONE);
        // The holder reserves a fixed width and the row height. The arrow inside is placed with
        // setBounds, since the holder gets no layout.
        dropdownHolder.setLayoutData(new RowData(DROPDOWN_ICON_LAYOUT_WIDTH, WorkspaceAwarePanel.ROW_HEIGHT));

        CLabel dropdownArrow = createLabel(dropdownHolder, SWT.NONE);
        new CLabelBinder().setImage(dropdownArrowIcon).setTarget(dropdownArrow)
                .addToList(this.refreshables);
        dropdownArrow.setBounds(DROPDOWN_ICON_X_OFFSET, FILTER_ICON_Y, FILTER_ICON_WIDTH, FILTER_ICON_HEIGHT);
        dropdownArrow.setTopMargin(FILTER_ICON_TOP);
        dropdownArrow.setLeftMargin(0);
        dropdownArrow.setRightMargin(0);

        // Label and arrow share one listener, so a press on either toggles the same dropdown.
        MenuMouseListener dropdownToggler = new MenuMouseListener(this);

        menuLabel.addMouseListener(dropdownToggler);
        menuLabel.setData("menu-name", menuType.getKey());
        dropdownArrow.addMouseListener(dropdownToggler);
        dropdownArrow.setData("menu-name", menuType.getKey());

        // Hovering the label, the holder or the arrow each drives the label's hover color.
        SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, menuLabel, menuLabel);
        SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, dropdownHolder, menuLabel);
        SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, dropdownArrow, menuLabel);
    }

    private String currentTitle() {
        return currentTitle.get();
    }

    protected Composite createComposite(final Composite parent,  final int style) {
        return new Composite(parent, style);
    }

    protected CLabel createLabel(final Composite parent,  final int style) {
        return new CLabel(parent, style);
    }

    /**
     * Hides a visible popup; otherwise places it at the bar's bottom-left corner in shell
     * coordinates and shows it. A null or disposed popup is ignored, including one already
     * disposed by clearDropdown.
     */
    public void toggleDropdown(PopupMenu dropdown) {
        if ((dropdown != null) && !dropdown.isDisposed()) {
            if (dropdown.isVisible()) {
                dropdown.hide();
            }
            else {
                Point menuSize = dropdown.getSize();
                Rectangle menuBounds = getBounds();

                // translate the panel's origin into the shell's coordinate system
                Display panelToggleDisplay = this.getDisplay();
                Shell panelToggleShell = this.getShell();

                // Example: if the bar's origin maps to (120, 40) in the shell and the bar is 24
                // high, the menu's top-left lands at (120, 64). Only x and y of the rectangle
                // reach setLocation.
                Point containerPosition = panelToggleDisplay.map(this, panelToggleShell, 0, 0);
                Point toggleCorner = new Point(containerPosition.x, containerPosition.y + menuBounds.height);

                // place the menu right below the panel
                Rectangle menuOnFilterButton = new Rectangle(toggleCorner.x, toggleCorner.y, menuSize.x, menuSize.y);
                dropdown.setLocation(menuOnFilterButton.x, menuOnFilterButton.y);
                dropdown.show();
            }
        }
    }

    /**
     * Sets the text at once; the stored supplier serves later refreshes.
     */
    public void setTitle(final StringSupplier title) {
        currentTitle = title;
        menuLabel.setText(title.get());
    }

    public void setTitleSource(StringSupplier titleSource) {
        this.titleSource = titleSource;
    }

    public StringSupplier getTitleSource() {
        return titleSource;
    }

    public String getSelectedText() {
        return titleSource.get();
    }

    public void mapValue(final StringSupplier key, final StringSupplier label) {
        valueMap.put(key, label);
    }

    public CLabel getLabel() {
        return menuLabel;
    }

    public PopupMenu getDropdown() {
        return dropdown;
    }

    public void setDropdown(PopupMenu dropdown) {
        this.dropdown = dropdown;
    }

    public void clearDropdown() {
        if (dropdown != null) {
            dropdown.dispose();
        }
        valueMap.clear();
    }

    public MenuType getMenuType() {
        return menuType;
    }

    /**
     * Compares each key's current text with titleSource's text and returns the matching label's
     * text. It returns null when nothing matches or the map is empty. If several keys yield the
     * same text, HashMap iteration order decides. titleSource must be set.
     */
    public String findMappedValue() {
        StringSupplier key = valueMap.keySet()
                .stream()
                .filter(it -> titleSource.get().equals(it.get()))
                .findFirst()
                .orElse(null);
        if (key != null) {
            return valueMap.get(key).get();
        } else {
            return null;
        }
    }

    /**
     * Horizontal row with vertical centering and every margin at zero around the label and the
     * arrow holder.
     */
    private Layout createRowLayout() {
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.center = true;

        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;

        return layout;
    }

    @Override
    public void refreshUI() {
        for (Refreshable refreshable : refreshables) {
            refreshable.refreshUI();
        }
    }
}
