/*
 * Lays out a bold label beside a DropdownField in a two-column row, and shows or hides the whole
 * row. setSource hands the presenter to the dropdown and keeps the presenter's SearchOptions,
 * which refreshVisibility reads, so setSource has to come before refreshVisibility. Hiding the row
 * also excludes it from its parent's GridLayout, so that no empty gap is left.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.E.b.a.search.SearchOptions;
import com.tortaro.a.E.b.a.search.SearchPresenter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Row for label + selector
 */
public class DropdownRow
{
    private final Composite container;
    private final Label label;
    private final DropdownField dropdown;
    /**
     * Options read by refreshVisibility; null until setSource is called.
     */
    private SearchOptions source;

    public DropdownRow(Composite parent)
    {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginLeft = 20;
        layout.marginRight = 10;
        layout.marginTop = 10;
        container.setLayout(layout);
        container.setBackgroundMode(SWT.INHERIT_FORCE);

        label = new Label(container, SWT.NONE);
        // The label grabs spare width, which pushes the END-aligned dropdown to the right edge.
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, true));
        label.setFont(SwtUiUtils.getDefaultBoldFont());

        dropdown = new DropdownField(container);
        dropdown.setLayoutData(new GridData(SWT.END, SWT.CENTER,
                false, true));
    }

    public void setLayoutData(Object layoutData)
    {
        container.setLayoutData(layoutData);
    }

    public void setLabelText(String text)
    {
        label.setText(text);
    }

    public void setLabelForeground(Color color)
    {
        label.setForeground(color);
    }

    public void setSource(SearchPresenter source)
    {
        dropdown.setSource(source);
        this.source = source.getOptions();
    }

    public void setDropdownText(String text)
    {
        dropdown.setText(text);
    }

    public void setDropdownForeground(Color color)
    {
        dropdown.setForeground(color);
    }

    public void setDropdownImage(Image image)
    {
        dropdown.setImage(image);
    }

    /**
     * Visible if the search text is not empty
     */
    public void refreshVisibility()
    {
        // A null or empty query hides the row; any other text, whitespace included, shows it.
        setVisible(StringUtils.isNotEmpty(source.getQuery()));
    }

    public void setVisible(boolean visible)
    {
        container.setVisible(visible);
        // Expects GridData to have been set earlier through setLayoutData; its exclude flag then
        // drops the hidden row from the parent's grid.
        GridData layoutData = (GridData) container.getLayoutData();
        layoutData.exclude = !visible;
        container.setLayoutData(layoutData);
        container.layout();
    }

}
