/*
 * Plain tooltip with BaseTooltip defaults that always accepts open() and so shows whenever asked.
 */
package com.tortaro.menu;

import com.tortaro.ui.theme.binding.StringSupplier;

import org.eclipse.swt.widgets.Shell;

public class SimpleTooltip extends BaseTooltip {

    public SimpleTooltip(Shell shell, StringSupplier textSource) {
        super(shell, textSource);
    }
    
    @Override
    public boolean open() {
        return true;
    }
}
