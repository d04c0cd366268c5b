/*
 * A control resize listener whose handler ignores every resize event it gets.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class ResizeListener extends ControlAdapter {

    @Override
    public void controlResized( ControlEvent e ) {
    }
}
