package com.tortaro.anywherepad.ui.widget;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas for previewing a setting value. The value is pushed by the {@link ValueComposite} the
 * canvas was connected to with {@link ValueComposite#addPreview(PreviewCanvas)}.
 *
 * @param <T> type of the setting and its preview
 */
public abstract class PreviewCanvas<T> extends Canvas {

  // contained preview value
  private T value;

  /**
   * Base for canvases that draw a preview of a value pushed in by a ValueComposite.
   */
  public PreviewCanvas(Composite parent, int style) {
    super(parent, style);
    // defaultValue() runs inside the superclass constructor, before the subclass's own field
    // initializers. It must not rely on subclass fields.
    final T def = defaultValue();
    if (def == null) {
      throw new IllegalStateException("Default value must not be null");
    }
    this.value = def;
  }

  /**
   * Sets the preview value, then redraws and updates the canvas.
   *
   * @param value set new value and redraws
   */
  protected final void setPreviewValue(T value) {
    this.value = value;
    // redraw() only marks the canvas dirty. update() then paints it right away, so the preview
    // follows the value without waiting for the event loop.
    redraw();
    update();
  }

  public T getValue() {
    return value;
  }

  protected abstract T defaultValue();
}
