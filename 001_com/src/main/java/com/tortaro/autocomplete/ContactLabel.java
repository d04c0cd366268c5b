/*
 * Paints an attendee's name in bold on the first line and the email in the body font below it, on
 * a Canvas whose preferred height is measured once in the constructor. Colors come from the
 * Themeable methods. resetColors gives the name the GC's default foreground and the email the
 * theme sublabel color, while setColors uses one foreground for both lines.
 */
package com.tortaro.autocomplete;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows a name and an email address as one composed label, which is only
 * as tall as required to show the name and the email.
 */
class ContactLabel extends Canvas implements Themeable {

  private final String name;
  private final String email;
  private final int contentHeight;
  private final Font nameFont;
  private final Font emailFont;
  private Color foreground;
  private Color emailForeground;

  ContactLabel(Composite parent, Attendee contact) {
    super(parent, SWT.NONE);

    name = contact.getName();
    email = contact.getEmail();
    nameFont = SwtUiUtils.getDefaultBoldFont();
    emailFont = SwtUiUtils.getBodyFont();
    resetColors();
    
    GC gc = new GC(this);
    try {
      // Only non-blank parts count. A name and an email give the sum of both font heights, a
      // single blank part gives just the other's height, and both blank give 0.
      int height = 0;
      if (StringUtils.isNotBlank(name)) {
        gc.setFont(nameFont);
        FontMetrics metrics = gc.getFontMetrics();
        height += metrics.getHeight();
      }
      if (StringUtils.isNotBlank(email)) {
        gc.setFont(emailFont);
        FontMetrics metrics = gc.getFontMetrics();
        height += metrics.getHeight();
      }
      contentHeight = height;
    } finally {
      // The GC is made only for measuring and is disposed in finally so the OS resource is freed
      // even if measuring throws.
      gc.dispose();
    }

    addPaintListener(this::paintContent);
  }

  private void paintContent(PaintEvent event) {
    Rectangle bounds = this.getClientArea();
    int wrappingWidth = bounds.width;
    GC gc = event.gc;

    gc.setFont(nameFont);
    // The name is wrapped against the client width so a long name stays inside the label.
    String wrappedName = TextWrapper.wrapLimitedText(true, 1, gc.getFont(), name, wrappingWidth);
    if (foreground != null) {
      gc.setForeground(foreground);
    }
    gc.drawText(wrappedName, 0, 0, false);

    // The email line starts one name-font line height down, whether or not the name is blank.
    int lineHeight = gc.getFontMetrics().getHeight();

    gc.setFont(emailFont);
    gc.setForeground(emailForeground);
    gc.drawText(email, 0, lineHeight, false);
  }

  @Override
  public Point computeSize( int wHint, int hHint, boolean changed ) {
    // Width follows the caller's hint; height is always the measured contentHeight.
    return new Point(wHint, contentHeight);
  }

  @Override
  public void setColors(Color foreground, Color background) {
    this.foreground = foreground;
    this.emailForeground = foreground;
  }

  @Override
  public void resetColors() {
    this.foreground = null;
    this.emailForeground = Theme.sublabelColor.getColor();
  }
}
