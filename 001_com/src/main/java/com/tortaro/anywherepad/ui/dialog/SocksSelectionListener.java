/*
 * Writes the SOCKS checkbox state as SOCKS_ENABLED and, when SOCKS is the selected row (index 2),
 * commits and reloads the visible fields so they follow the checkbox. Two static helpers expose
 * the content width held by ScreenPanel.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SocksSelectionListener extends SelectionAdapter {
    final ProxySettingsDialog owner;

    SocksSelectionListener(ProxySettingsDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * The width the setup screens share: their content width.
     */
    static Integer getWidth() {
        return ScreenPanel.contentWidth.getDimension();
    }

    /**
     * The shared width as a layout width hint.
     */
    static int getWidthHint() {
        // Unboxing throws NullPointerException if getWidth returns null.
        return getWidth().intValue();
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.settings.setValue("SOCKS_ENABLED",
                owner.socksButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
        if (owner.selectedIndex == 2) {
            owner.saveProtocolFields(2);
            owner.loadProtocolFields();
        }
    }
}
