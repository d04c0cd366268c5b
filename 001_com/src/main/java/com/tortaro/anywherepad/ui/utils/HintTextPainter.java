/*
 * Draws placeholder text over an empty StyledText or Text while it paints: it fills the control's
 * area with its background, then draws the hint in the theme's hint color and the chosen font.
 * Nothing is drawn once the control holds any text, and sources of other types are ignored.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

public class HintTextPainter implements PaintListener {

  private Font font;

  /** For storing hint text on {@link StyledText} */
  public static final String HINT_TEXT_KEY = "hintText";

  private static final ColorResource hintColor = Theme.textFieldHintColor;

  public HintTextPainter() {
    this.font = SwtUiUtils.getDefaultFont();
  }

  public HintTextPainter(Font font) {
    this.font = font;
  }

  @Override
  public void paintControl(PaintEvent e) {

    GC gc = e.gc;
    if (e.getSource() instanceof StyledText) {
      StyledText source = (StyledText) e.getSource();
      if (source.getText().length() == 0) {
        gc.setBackground(source.getBackground());
        Rectangle rect = source.getBounds();
        // Bounds are in parent coordinates, so the origin is moved back to the control's own area
        // and only width and height are kept.
        rect.x = -1;
        rect.y = 0;
        gc.fillRectangle(rect);
        gc.setFont(font);
        gc.setForeground(hintColor.getColor());
        // The hint comes from the HINT_TEXT_KEY data, which must be set, as GC.drawText rejects
        // null; it starts one pixel right of the caret.
        int caretX = source.getCaret() != null ? source.getCaret().getLocation().x : 0;
        gc.drawText(
            (String) source.getData(HINT_TEXT_KEY), caretX + 1, source.getTopMargin());
      }
    } else if (e.getSource() instanceof Text) {
      Text source = (Text) e.getSource();
      if (source.getText().length() == 0) {
        gc.setBackground(source.getBackground());
        Rectangle rect = source.getBounds();
        rect.x = -1;
        rect.y = 0;
        gc.fillRectangle(rect);
        gc.setFont(font);
        gc.setForeground(hintColor.getColor());
        // Text draws its own message, inset 2 pixels on macOS and 5 elsewhere.
        int xCoeff = AppContext.isMacOs() ? 2 : 5;
        gc.drawText(source.getMessage(), xCoeff, 0);
      }
    }
  }
}
