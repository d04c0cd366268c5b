/*
 * Builds a clickable field from a right-aligned text label and an image label inside one
 * composite, and toggles a SearchOptionsPage popup beneath it. A mouse press anywhere in the
 * composite's control tree hides the popup if it is visible. Otherwise the popup is refreshed,
 * cleared of any selection, placed under the field and shown. The popup lives on the parent's
 * shell, shares the field's menu-name tag, is disposed with the container and gets its data source
 * through setSource.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Text with dropdown hint
 */
public class DropdownField
{
    private final Composite container;
    private CLabel label;
    private CLabel imageLabel;
    private SearchOptionsPage popup;

    public DropdownField(Composite parent)
    {
        container = new Composite(parent, SWT.NONE);
        // Two columns with no gap: the text label fills the first and takes spare width, and the
        // image label sits in the second.
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        container.setLayout(layout);
        // Forces the children to draw with the container's background.
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        container.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // The container, both labels and the popup all carry the same menu-name value from
        // getMenuName.
        container.setData("menu-name", getMenuName());
        label = new CLabel(container, SWT.NONE);
        label.setLayoutData(SwtUiUtils.createGridData(/*width*/0,
                /*height*/0,
                /*grabExcessHorizontalSpace*/true,
                /*grabExcessVerticalSpace*/true));
        label.setFont(SwtUiUtils.getDefaultFont());
        label.setAlignment(SWT.RIGHT);
        label.setToolTipText("");
        label.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        label.setData("menu-name", getMenuName());

        imageLabel = new CLabel(container, SWT.NONE);
        GridData dropdownImageLdata = SwtUiUtils.createGridData(/*width*/0,
                /*height*/0,
                /*grabExcessHorizontalSpace*/false,
                /*grabExcessVerticalSpace*/true);
        dropdownImageLdata.verticalAlignment = SWT.CENTER;
        imageLabel.setLayoutData(dropdownImageLdata);
        // Adds the integer stored under combo_dropdown_image.top_margin to the image label's
        // default top margin.
        imageLabel.setTopMargin(imageLabel.getTopMargin()
                + Messages.getIntValue("combo_dropdown_image.top_margin"));
        imageLabel.setText("");
        imageLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        imageLabel.setData("menu-name", getMenuName());

        popup = new SearchOptionsPage(parent.getShell(), getMenuName());
        popup.setAutoHide(true);

        EventForwarder.addListenerToTree(container, SWT.MouseDown, (Event evt) ->
        {
            if (popup.isVisible()) hidePopup();
            else showPopup();
        });

        // The popup is created on the shell rather than inside the container, so its disposal is
        // tied to the container here.
        container.addDisposeListener(evt -> popup.dispose());
    }

    public void setLayoutData(Object layoutData)
    {
        container.setLayoutData(layoutData);
    }

    public void setForeground(Color color)
    {
        label.setForeground(color);
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public void setImage(Image image)
    {
        imageLabel.setImage(image);
    }

    private String getMenuName()
    {
        // Uses this object's identity string, since the class does not override toString, which
        // gives each field instance its own tag.
        return toString();
    }

    /**
     * Refreshes the popup, places it below this field and shows it
     */
    private void showPopup()
    {
        // The refine choices are rebuilt from the current search options on every show.
        popup.installListeners();
        popup.refresh();
        // An index of -1 opens the popup with no entry selected.
        popup.setSelectedIndex(-1);
        updatePopupLocation();
        popup.show();
    }

    private void updatePopupLocation()
    {
        if (popup != null && !popup.isDisposed())
        {
            Rectangle bounds = container.getBounds();
            Point parentPos = getAbsoluteLocation();
            // Example: a parent at (100, 40) in the shell and container bounds x=10, y=5,
            // height=24 give (110, 69), the field's bottom-left corner.
            Point p = new Point(parentPos.x + bounds.x, parentPos.y + bounds.y + bounds.height);
            popup.setLocation(p);
        }
    }

    /**
     * Sums the parent's location with each ancestor's location up to, but not including, the
     * shell, which gives the parent's origin in the shell's coordinates.
     */
    private Point getAbsoluteLocation()
    {
        Composite parent = container.getParent();
        Point loc = parent.getLocation();
        while (true)
        {
            Composite grandpa = parent.getParent();
            if (grandpa == null || grandpa instanceof Shell) break;
            loc = SwtUtils.addPoints(loc, grandpa.getLocation());
            parent = grandpa;
        }
        return loc;
    }

    /**
     * Hide popup panel
     */
    private void hidePopup()
    {
        popup.hide();
    }

    public void setSource(SearchPresenter model)
    {
        popup.setSource(model);
    }
}
