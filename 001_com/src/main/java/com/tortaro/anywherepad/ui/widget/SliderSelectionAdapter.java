/*
 * Divides the scale position by 100, the slider's units per integer, truncating so 349 gives 3,
 * and sets it, which notifies previews and listeners.
 */
package com.tortaro.anywherepad.ui.widget;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SliderSelectionAdapter extends SelectionAdapter {

  final IntegerSlider owner;

  SliderSelectionAdapter(IntegerSlider slider) {
    this.owner = slider;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.setValue(owner.scale.getSelection() / 100);
  }
}
