/*
 * Handles a press on one protocol row of ProxySettingsDialog. It saves the fields of the
 * previously selected protocol, highlights this row, then updates the title and loads this
 * protocol's fields. Presses are ignored while the same-proxy button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Click listener for each protocol item of the proxy settings dialog.
 */
class SelectItemListener extends MouseAdapter {
    
    private int index;
    final ProxySettingsDialog owner;
    
    public SelectItemListener(ProxySettingsDialog owner, int index) {
        super();
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (owner.sameProxyButton.getSelection()) {
            return;
        }
        
        // This must run before selectedIndex changes, so the edits are stored under the old
        // protocol.
        owner.saveProtocolFields(owner.selectedIndex);
        
        for (int i = 0; i < owner.protocolButtons.length; i++) {
            // Every row is recoloured, which clears the old highlight while setting the new one.
            Color bg = i == index ? CursorFactory.getColor(26) : ProxySettingsDialog.backgroundColor;
            owner.protocolButtons[i].setBackground(bg);
            owner.protocolLabels[i].setBackground(bg);
            owner.protocolRowCanvases[i].setBackground(bg);
        }
        
        // This is updated before the title text and the field load that follow.
        owner.selectedIndex = index;
        owner.titleLabel.setText(owner.getCurrentProtocol() + AppConstants.WHITESPACE_TOKEN + UiText.PROXY_CONFIG.getText());
        owner.loadProtocolFields();
    }
}
