/*
 * Refreshable that puts an image resource on a Label or CLabel when refreshUI runs, and can join a
 * refresh list that drops it when the control is disposed.
 */
package com.tortaro.ui.theme.resource;

import com.tortaro.ui.theme.Refreshable;

import java.util.List;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelImageBinding implements Refreshable {

    private Control control;
    private ImageResource image;

    public LabelImageBinding(Control control, ImageResource image) {
        this.control = control;
        this.image = image;
    }

    @Override
    public void refreshUI() {
        if (control == null || control.isDisposed() || image == null) {
            return;
        }
        // Any other control type is left unchanged; getImage loads the image on first use.
        if (control instanceof Label) {
            ((Label)control).setImage(image.getImage());
        } else if (control instanceof CLabel) {
            ((CLabel)control).setImage(image.getImage());
        }
    }

    public void addToList(List<Refreshable> targetList) {
        targetList.add(this);
        control.addDisposeListener(event -> targetList.remove(this));
    }
}
