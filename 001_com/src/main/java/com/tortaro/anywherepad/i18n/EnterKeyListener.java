/*
 * Re-sends arrow-up and arrow-down key releases on a language list as a mouse-down event, so the
 * list's mouse-down listeners also run for those keys; other keys are ignored.
 */
package com.tortaro.anywherepad.i18n;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

class EnterKeyListener  extends KeyAdapter {
  final LanguageList list;
  
  EnterKeyListener(LanguageList list) {
    this.list = list;
  }
  
  @Override
  public void keyReleased(KeyEvent e) {
    if(e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
      list.notifyListeners(SWT.MouseDown, new Event());
    }
  }
}
