/*
 * Reapplies the company profile entry's font, display name, theme icon and colours to its
 * collapsible section whenever the UI refreshes.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.theme.ThemeManager;
import com.tortaro.theme.ThemeSource;
import com.tortaro.ui.section.CollapsibleSection;

class ProfileRefresher implements Refreshable {
    final MainMenuPad owner;
    final CollapsibleSection label;
    final Company profile;
    final ImageProvider nameFormatter;

    ProfileRefresher(MainMenuPad owner, CollapsibleSection label, Company profile, ImageProvider nameFormatter) {
        this.owner = owner;
        this.label = label;
        this.profile = profile;
        this.nameFormatter = nameFormatter;
    }

    @Override
    public void refreshUI() {
        ThemeSource theme = ThemeManager.getInstance().getTheme();
        // Every setter runs between suspending and resuming updates on the section; a new setter
        // belongs inside this window too.
        label.setUpdatesSuspended(true);
        label.setFont(SwtUiUtils.getDefaultFont());
        label.setText(profile.getNameToDisplay());
        // The icon comes from the image provider for the app context's theme, while the icon
        // colour comes from ThemeManager's current theme.
        label.setIcon(nameFormatter.getImage(AppContext.getTheme()));
        label.setIconColor(theme.getQuaternaryColor());
        label.setNormalForeground(Theme.labelColor.getColor());
        label.setUpdatesSuspended(false);
    }
}
