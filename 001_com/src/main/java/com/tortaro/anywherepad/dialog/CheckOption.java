/*
 * Holds one labelled checkbox choice for a dialog, along with its current state. createButton
 * builds an SWT check button that starts in that state. A CheckSelectionListener writes each
 * toggle back into the selected flag, so isSelected still answers after the dialog's widgets are
 * gone.
 */
package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckOption {
    private final StringSupplier label;
    /**
     * Package-private so CheckSelectionListener can update it; atomic so a read on another thread
     * sees the latest toggle.
     */
    final AtomicBoolean selected;

    public CheckOption(StringSupplier label) {
        this(label, false);
    }

    public CheckOption(StringSupplier label, boolean initialState) {
        this.label = label;
        this.selected = new AtomicBoolean(initialState);
    }

    public Button createButton(final Composite parent) {
        final Button button = new Button(parent, SWT.CHECK);
        // The supplier is read only here, when the button is built.
        button.setText(label.get());
        button.setFont(SwtUiUtils.getBodyFont());
        button.setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, true, false));
        button.setSelection(selected.get());
        button.addSelectionListener(new CheckSelectionListener(this, button));
        return button;
    }

    public boolean isSelected() {
        return selected.get();
    }
}
