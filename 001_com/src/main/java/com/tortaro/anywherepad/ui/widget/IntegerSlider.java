/*
 * Integer setting edited with an SWT Scale that counts in hundredths: the bounds and the default
 * are multiplied by 100, and SliderSelectionAdapter divides the selection back. Focus that lands
 * on the scale is handed to the shell.
 */
package com.tortaro.anywherepad.ui.widget;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

public class IntegerSlider extends ValueComposite<Integer> {

  final Scale scale;

  public IntegerSlider(Composite parent, int style, int defaultValue, int min, int max) {
    super(parent, style, defaultValue);
    setLayout(
        AppContext.isMacOs()
            ? new GridLayout()
            : SwtUiUtils.createSpacedGridLayout(1));
    this.scale = new Scale(this, SWT.NONE);
    scale.addFocusListener(new ShellFocusAdapter(this));
    final int SCALE_FACTOR = 100; // scale units per integer value
    scale.setMaximum(max * SCALE_FACTOR);
    scale.setMinimum(min * SCALE_FACTOR);
    // The page step is a quarter of the range: min 0 and max 10 give 0 to 1000 with a page step of
    // 250.
    scale.setPageIncrement((scale.getMaximum() - scale.getMinimum()) / 4);
    scale.setSelection(defaultValue * SCALE_FACTOR);
    scale.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    scale.addSelectionListener(new SliderSelectionAdapter(this));
  }
}
