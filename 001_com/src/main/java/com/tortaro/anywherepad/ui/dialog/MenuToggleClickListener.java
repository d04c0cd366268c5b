/*
 * Flips the collapsed state of the shared static viewPanel on each click. The one exception is
 * KEEP_MAIN_MENU_EXPANDED set on a landscape screen, where a click only expands.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.preferences.UserPreference;

final class MenuToggleClickListener implements ClickListener {
    final MainMenuPad menuBar;

    MenuToggleClickListener(final MainMenuPad menuBarComposite) {
        this.menuBar = menuBarComposite;
    }

    @Override
    public void onClick() {
        // The preference is checked first, and screen orientation matters only when it is set.
        if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue()) {
            if (SwtUiUtils.isPortraitScreen()) {
                // Portrait mode: only toggle menu bar, but DO NOT change view.
                MainMenuPad.viewPanel.setCollapsed(!MainMenuPad.viewPanel.isCollapsed());
            } else {
                // Landscape mode: always show menu bar only.
                if (MainMenuPad.viewPanel.isCollapsed()) {
                    // A click on an already expanded landscape menu changes nothing, so the menu
                    // stays open.
                    MainMenuPad.viewPanel.setCollapsed(false);
                }
            }
        } else {
            MainMenuPad.viewPanel.setCollapsed(!MainMenuPad.viewPanel.isCollapsed());
        }
    }
}
