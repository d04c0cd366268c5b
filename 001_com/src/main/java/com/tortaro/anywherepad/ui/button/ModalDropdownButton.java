package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A modal button with a dropdown arrow that is never narrower than its label and arrow.
 */
public class ModalDropdownButton extends ModalButtonBase {
  /**
   * Instantiates a new modal dropdown button.
   * 
   * @param parent the parent
   */
  public ModalDropdownButton(final Composite parent, final int style) {
    super(parent, style);
  }

  /**
   * Finishes setting up the dropdown once it is placed: a click on the content closes its list.
   */
  public void initialize() {
    bindDismissOnClick();
  }

  @Override
  protected ColorResource getActiveBackground() {
    return Theme.mainFieldBorderColor;
  }


  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    // SWT.DEFAULT is -1, so with no hint the width becomes exactly the computed minimum. A larger
    // hint is kept as given.
    return super.computeSize(Math.max(wHint, createContainer()), hHint, changed);
  }

  // Minimum width: margins on both sides, label, spacing and arrow image.
  private int createContainer() {
    final GridLayout initial = getGridLayout();
    final GridLayout actual = (GridLayout) this.getLayout();

    final int labelWidth = this.getPreferredWidth();
    final ImageResource image = getArrowImage();
    final int arrowWidth = image.getImage().getImageData().width;

    // Each margin counts on both sides. For example, text margin 4 (also the layout margin),
    // initial margin 2, label 60, spacing 5 and arrow 10 give 2*(4+4+2)+60+5+10 = 95.
    return 2 * (actual.marginWidth + registerEvents() + initial.marginWidth) + labelWidth + actual.horizontalSpacing + arrowWidth;

  }
}
