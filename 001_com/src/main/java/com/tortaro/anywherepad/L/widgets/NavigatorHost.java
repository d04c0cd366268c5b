/*
 * Declares what a host offers a navigator: its region, its bounds and its shell, plus relocate,
 * which takes two string suppliers.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.ui.theme.binding.StringSupplier;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Shell;

public interface NavigatorHost {

    Region getRegion();

    Rectangle getHostBounds();

    Shell getShell();

    void relocate(StringSupplier suppliedNewOrderId, StringSupplier suppliededNewParticipants);
}
