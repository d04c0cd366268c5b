/*
 * Restyles one menu section on each UI refresh: text from the supplier, icon from the image
 * source, and normal, selected and badge colours and fonts from the current theme.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ImageSource;
import com.tortaro.theme.ThemeManager;
import com.tortaro.theme.ThemeSource;
import com.tortaro.ui.section.CollapsibleSection;

import java.util.function.Supplier;

class StyledItemRefresher implements Refreshable {
    final MainMenuPad owner;
    final CollapsibleSection label;
    final Supplier textSupplier;
    final ImageSource styleSource;

    StyledItemRefresher(MainMenuPad owner, CollapsibleSection label, Supplier textSupplier, ImageSource styleSource) {
        this.owner = owner;
        this.label = label;
        this.textSupplier = textSupplier;
        this.styleSource = styleSource;
    }

    @Override
    public void refreshUI() {
        ThemeSource theme = ThemeManager.getInstance().getTheme();
        // Every setter runs between suspending and resuming updates on the section; a new setter
        // belongs inside this window too.
        label.setUpdatesSuspended(true);
        label.setFont(SwtUiUtils.getDefaultFont());
        // The supplier is raw-typed, so a supplier returning anything but a String fails this cast
        // with a ClassCastException.
        label.setText((String) textSupplier.get());
        label.setIcon(styleSource.getImage());
        label.setIconColor(theme.getQuaternaryColor());
        // Selected state uses the tertiary colour as background and the quaternary as text, the
        // same quaternary colour used for the icon.
        label.setSelectedBackground(theme.getTertiaryColor());
        label.setSelectedForeground(theme.getQuaternaryColor());
        label.setNormalForeground(Theme.labelColor.getColor());
        label.setBadgeForeground(Theme.numberBadgeTextColor.getColor());
        label.setBadgeFont(SwtUiUtils.getDefaultFont());
        label.setUpdatesSuspended(false);
    }
}
