package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class MenuPanelResizeAdapter extends ControlAdapter
{
    final MenuPanel panel;


    MenuPanelResizeAdapter(MenuPanel panel)
    {
        this.panel = panel;
    }

    /** Limits the company selector's text to a third of the panel width */
    @Override
    public void controlResized(ControlEvent event)
    {
        // Example: a 900 px wide panel limits the text to 300 px.
        if (panel.selector != null)
        {
            panel.selector.setMaxTextWidth(panel.container.getSize().x / 3);
            panel.container.layout();
        }
    }
}
