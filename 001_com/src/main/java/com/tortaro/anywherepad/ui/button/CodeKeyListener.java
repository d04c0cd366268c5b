package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

class CodeKeyListener extends KeyAdapter {

  final Text text;

  final CodeEntry owner;

  CodeKeyListener(final CodeEntry owner, final Text cell) {
    super();
    this.owner = owner;
    text = cell;
  }

  /**
   * Backspace moves back only from an empty cell and then clears the previous one, while left
   * arrow always moves back. focusIndex changes before focusing so FocusIn sets the same value.
   */
  @Override
  public void keyPressed(final KeyEvent e) {
    // Focus the previous cell on back-space or left-cursor when
    // not first cell
    if (owner.focusIndex > 0
        && ((SWT.BS == e.keyCode && text.getText().isEmpty()) || SWT.ARROW_LEFT == e.keyCode)) {

      Text cell = owner.getCell(--owner.focusIndex);
      SwtUtils.focusWidget(cell);

      if (SWT.BS == e.keyCode) {
        cell.setText("");
      }
    // Focus the next cell on right-cursor when
    // not last cell
    } else if (SWT.ARROW_RIGHT == e.keyCode && owner.focusIndex < owner.cellCount - 1) {
      SwtUtils.focusWidget(owner.getCell(++owner.focusIndex));
    }

    // Always select all text
    owner.selectAllText(text);
  }
}
