package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.annotation.state.AnnotationVisibility;

import com.tortaro.ui.theme.CursorFactory;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a customized {@link Composite} with toggle functionality. It consists of three
 * {@link CLabel}s: an icon of the current {@link AnnotationVisibility}, its title and an arrow.
 * Pressing any of them toggles the pop-up.
 * <p>
 * If the arrow is hidden, the pop-up shows only the current selection.
 * </p>
 * <p>
 * If displayed the popup is positioned below this dropdown composite, so that its left border
 * is aligned with the left border of this composite.
 * </p>
 */
public abstract class DropdownComposite extends Composite {

    private final AuthorCellProvider theme;

    private CLabel iconLabel;

    private CLabel textLabel;

    private CLabel arrowLabel;

    private AnnotationVisibility selection;

    private boolean arrowHidden;

    private ItemPopup popup;

    /**
     * Constructor sets up all the basic configuration and layout.
     *
     * @param parent super's parent
     * @param style super's style
     * @param theme the drop down composite's theme
     */
    public DropdownComposite(Composite parent, int style, AuthorCellProvider theme) {
        // createLabels ends by calling createPopup. That abstract call runs inside this
        // constructor, before any subclass field initializers.
        super(parent, style);
        this.theme = theme;
        initLayout();
        createLabels();
    }

    private void initLayout() {
        setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // Three columns: icon, text and arrow.
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(3);
        layout.horizontalSpacing = 0;
        // The vertical margin equals the theme spacing. togglePopup subtracts the same spacing, so
        // the popup overlaps this bottom margin.
        layout.marginHeight = getTheme().getSpacing();
        setLayout(layout);
    }

    /**
     * Creates the pop-up appearing when one of the labels is pressed.
     *
     * @param shell a given shell
     */
    protected abstract ItemPopup createPopup(Shell shell);

    private void createLabels() {
        // Each label is an OwnedLabel and so a PopupMarker. ItemPopup never treats a press on it
        // as an outside click, and the toggle listener alone decides.
        iconLabel = new OwnedLabel(this, this, SWT.NONE);
        GridData iconLayoutData = SwtUiUtils.createGridData(0, 0, false, false);
        iconLayoutData.verticalAlignment = SWT.CENTER;
        iconLayoutData.horizontalAlignment = SWT.CENTER;
        iconLabel.setMargins(0, 0, 0, 0);
        iconLabel.setLayoutData(iconLayoutData);
        iconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        textLabel = new OwnedLabel(this, this, SWT.NONE);
        GridData labelLayoutData = SwtUiUtils.createGridData(0, 0, false, false);
        labelLayoutData.verticalAlignment = SWT.CENTER;
        labelLayoutData.horizontalAlignment = SWT.LEFT;
        textLabel.setLayoutData(labelLayoutData);
        textLabel.setForeground(getTheme().getTextColor());
        textLabel.setFont(getTheme().getTitleFont());
        textLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        arrowLabel = new OwnedLabel(this, this, SWT.NONE);
        GridData arrowLayoutData = SwtUiUtils.createGridData(0, 0, false, false);
        arrowLayoutData.verticalAlignment = SWT.CENTER;
        arrowLayoutData.horizontalAlignment = SWT.LEFT;
        arrowLayoutData.verticalIndent = 2;
        arrowLabel.setLayoutData(arrowLayoutData);
        arrowLabel.setImage(getTheme().getPlaceholderImage());
        arrowLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));

        addToggleListeners(iconLabel, textLabel, arrowLabel);
        popup = createPopup(getShell());
    }

    /**
     * Assigns current selection. The current selection's icon and title are assigned to the
     * respective labels.
     *
     * @param selection current selection
     */
    public void setSelection(AnnotationVisibility selection) {
        // Null is rejected before any label changes.
        this.selection = Objects.requireNonNull(selection);
        updateLabels();
    }

    private void updateLabels() {
        iconLabel.setImage(getTheme().getAuthorImage(selection));
        textLabel.setText(getLabelText(selection));
        // The composite is packed again so its size follows the new title and icon.
        pack();
        layout();
    }

    /**
     * @return the current selection
     */
    public AnnotationVisibility getSelection() {
        return selection;
    }

    /**
     * Populates the pop-up. It is called each time before the pop-up is shown. The population
     * is up to the children.
     */
    protected abstract void populatePopup();

    /**
     * Toggles the pop-up. If the pop-up is open it is closed and vice versa.
     */
    private void togglePopup() {
        // Closing needs no positioning. Opening populates first, then applies single mode, then
        // shows and places the popup.
        if (popup.isVisible()) {
            popup.hide();
        } else {
            populatePopup();
            popup.setSingleMode(arrowHidden);
            popup.show();

            // The bounds are in parent coordinates, so the origin is mapped to the shell. For
            // example, a mapped y of 10, a height of 30 and a spacing of 4 put the popup top at
            // 36.
            Rectangle bounds = getBounds();
            Point point = getDisplay().map(getParent(), getShell(), bounds.x, bounds.y);
            int x = point.x;
            int y = point.y + bounds.height - getTheme().getSpacing();
            popup.setLocation(x, y);
        }
    }

    /**
     * Adds the toggle listener to every {@link Control}.
     *
     * @param controls an arbitrary amount of controls that toggle the pop-up when pressed
     */
    private void addToggleListeners(Control... controls) {
        for (Control control : controls) {
            // Every press toggles, so pressing any label while the popup is open closes it.
            control.addListener(SWT.MouseDown, event -> togglePopup());
        }
    }

    /**
     * Should the arrow be hidden? If <code>false</code> the arrow is rendered separately.
     * Otherwise it is invisible and the pop-up contains only the current selection.
     *
     * @param arrowHidden hide arrow boolean?
     */
    public void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
        updateArrow();
    }

    private void updateArrow() {
        // Only visibility changes; in a GridLayout the hidden arrow still keeps its cell.
        arrowLabel.setVisible(!arrowHidden);
    }

    protected AuthorCellProvider getTheme() {
        return theme;
    }

    protected String getLabelText(AnnotationVisibility type) {
        return type.getName();
    }

}
