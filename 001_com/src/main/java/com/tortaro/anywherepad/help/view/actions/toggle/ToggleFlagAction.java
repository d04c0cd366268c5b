/*
 * Flips the shown flag of the object returned by getDisplay() each time the action is performed,
 * and ignores every viewer data change event.
 */
package com.tortaro.anywherepad.help.view.actions.toggle;

import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

public class ToggleFlagAction extends ControlAction {

    public ToggleFlagAction(Control control) {
        super(control);
    }

    @Override
    public void viewerDataChange(CodedEvent event) {}

    @Override
    public void perform() {
        getDisplay().setShown(!getDisplay().isShown());
    }

}
