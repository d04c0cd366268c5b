/*
 * ToggleButton subclass whose createDropdown returns a SearchDialog built from the given shell,
 * text and refresh flag; it keeps its owning MenuPanel in a package-private field.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.ui.button.ToggleButton;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class MenuPanelSelector extends ToggleButton
{
    final MenuPanel panel;


    MenuPanelSelector(MenuPanel panel, Composite parent, int style)
    {
        super(parent, style);
        this.panel = panel;
    }

    @Override
    protected PopupMenu createDropdown(Shell shell, String text, boolean refresh)
    {
        return new SearchDialog(shell, text, refresh);
    }
}
