/*
 * Adapts the reminder combo to the post-it's look: no outer margins, the post-it background when
 * disabled, the post-it line color when active, and the text-field text color.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.actionitem.ui2.NthDaysReminderCombo;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PostItBarComposite extends NthDaysReminderCombo
{

    public PostItBarComposite(Composite parent)
    {
        super(parent, true);

        // Relies on the superclass having set a GridLayout; any other layout type makes this cast
        // throw.
        GridLayout layout = (GridLayout) getLayout();
        layout.marginWidth = layout.marginHeight = 0;
    }

    @Override
    protected ColorResource getContainerColor()
    {
        if (!isEnabled())
        {
            return PostItDialog.BG_COLOR;
        }
        return super.getContainerColor();
    }

    @Override
    protected ColorResource getActiveBackground()
    {
        return PostItDialog.LINE_COLOR;
    }

    @Override
    protected ColorResource getTextColor()
    {
        return Theme.textFieldTextColor;
    }

}
