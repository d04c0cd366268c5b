/*
 * Limits the UTF-8 size of a Text or StyledText: on each edit it works out how many bytes remain
 * once the replaced range is taken out and cuts the inserted text to that budget with
 * TextWrapper.truncateUtf8. The constructor rejects any other widget with
 * IllegalArgumentException.
 */
package com.tortaro.anywherepad.ui.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import com.tortaro.text.TextWrapper;

/**
 * Verifier for SWT widget that ensures a total number of bytes does not go over a specified amount.
 * The current byte size is calculated at each verification event.
 */
public class MaxBytesVerifier implements VerifyListener {

  private final int maxBytes;
  private final Widget widget;

  public MaxBytesVerifier(Widget widget, int maxBytes) {
    checkWidget(widget);

    this.widget = widget;
    this.maxBytes = maxBytes;
  }

  public void verifyText(VerifyEvent e) {
    String text = StringUtils.defaultString(currentText());
    // e.start and e.end index characters of the current text. Example: maxBytes 10 and 8 ASCII
    // characters, replacing 2 of them, leaves 6 bytes, so 4 bytes may be inserted.
    int currentSize = text.getBytes(StandardCharsets.UTF_8).length
        - text.substring(e.start, e.end).getBytes(StandardCharsets.UTF_8).length;
    int allowedBytes = maxBytes - currentSize;
    e.text = TextWrapper.truncateUtf8(e.text, allowedBytes);
  }

  private void checkWidget(final Widget widget) {
    boolean valid = (widget instanceof Text) | (widget instanceof StyledText);

    if (!valid) {
      throw new IllegalArgumentException("Supplied widget is not valid nor supported.");
    }
  }

  private String currentText() {
    if (widget instanceof Text) {
      return ((Text) widget).getText();
    } else if (widget instanceof StyledText) {
      return ((StyledText) widget).getText();
    } else {
      return StringUtils.EMPTY;
    }
  }
}
