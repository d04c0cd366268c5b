/*
 * On every resize, places the resized composite at the origin, sized to the shell's bounds minus 8
 * pixels of width and 34 pixels of height, whatever size the composite had.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ResizeListener extends ControlAdapter {

    @Override
    public void controlResized(ControlEvent e) {
        Composite composite = ((Composite) e.widget);
        Rectangle shellRect = SWTUtils.getShell().getBounds();
        // Example: a 1024 by 768 shell gives a 1016 by 734 composite.
        composite.setBounds(0, 0, shellRect.width - 8, shellRect.height - 34);
    }

}
