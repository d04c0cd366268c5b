/*
 * Renders one selectable text entry of a menu as a label inside a padded composite, and switches
 * between normal and selected colours. A mouse release on the composite, or on the label since its
 * events are forwarded, calls setSelected(true). That runs every registered click action in order
 * and then repaints. Deselecting runs no actions, and each colour setter repaints at once with the
 * pair that matches the current state.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Item of the search section menu */
public class MenuItem2
{
    private final Composite container;
    private final Label label;
    /**
     * Run in registration order each time the item is selected, even when it already was.
     */
    private final List<ClickListener> clickActions = new ArrayList<>();

    private boolean selected;
    private Color normalForeground;
    private Color selectedForeground;
    private Color normalBackground;
    private Color selectedBackground;

    public MenuItem2(Composite parent)
    {
        container = new Composite(parent, SWT.NONE);
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.horizontalSpacing = 0;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        container.setLayout(layout);
        container.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        container.addMouseListener(new MenuItemMouseAdapter(this));

        label = new Label(container, SWT.NONE);
        label.setLayoutData(
                new GridData(SWT.FILL,
                        SWT.CENTER, false, true));
        label.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        label.setFont(SwtUiUtils.getDefaultFont());

        // Label events are forwarded to the container, so the mouse adapter also sees releases on
        // the text.
        EventForwarder.forwardAll(label, container);
    }

    public void setLayoutData(Object layoutData)
    {
        container.setLayoutData(layoutData);
    }

    public void setNormalForeground(Color color)
    {
        normalForeground = color;
        refreshColors();
    }

    public void setSelectedForeground(Color color)
    {
        selectedForeground = color;
        refreshColors();
    }

    public void setNormalBackground(Color color)
    {
        normalBackground = color;
        refreshColors();
    }

    public void setSelectedBackground(Color color)
    {
        selectedBackground = color;
        refreshColors();
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        // Actions run before recolouring, so while MenuPanel's action deselects the other items,
        // this item still shows its previous colours.
        if (selected)
        {
            for (ClickListener it : clickActions)
            {
                it.onClick();
            }
        }
        refreshColors();
    }

    public void addClickAction(ClickListener listener)
    {
        // Null is rejected here, so the loop in setSelected never meets one.
        clickActions.add(Objects.requireNonNull(listener));
    }

    private void refreshColors()
    {
        if (selected)
        {
            // A null selected foreground leaves the label colour as it was, while the selected
            // background is applied even when it is null.
            if (selectedForeground != null) label.setForeground(selectedForeground);
            container.setBackground(selectedBackground);
        }
        else
        {
            label.setForeground(normalForeground);
            container.setBackground(normalBackground);
        }
    }

    public void setText(String text)
    {
        label.setText(text);
    }
}
