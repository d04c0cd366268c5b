/*
 * Re-applies a filter tab's theme-dependent look on each refreshUI call: the text from its
 * supplier, the inactive and active colors, the default font and the shared icons from
 * WorkspaceAwarePanel. FilterCalloutPanel.addFilter creates one for each tab.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.a.tabs.IconLabelTab;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;

class FilterStateRefresher implements Refreshable {

    final IconLabelTab filterState;
    final StringSupplier filterLabel;
    final FilterCalloutPanel owner;

    FilterStateRefresher(final FilterCalloutPanel owner, final IconLabelTab filterState, final StringSupplier filterLabel) {
        this.owner = owner;
        this.filterState = filterState;
        this.filterLabel = filterLabel;
    }

    @Override
    public void refreshUI() {
        // The text is re-read every time, so a changed supplier value shows after the next
        // refresh.
        filterState.setText(filterLabel.get());
        filterState.setInactiveColor(Theme.labelColor.getColor());
        filterState.setActiveColor(Theme.hoveredFgColor.getColor());
        filterState.setFont(SwtUiUtils.getDefaultFont());
        filterState.setInactiveImage(WorkspaceAwarePanel.INACTIVE_ICON.getImage());
        filterState.setActiveImage(WorkspaceAwarePanel.ACTIVE_ICON.getImage());
    }
}
