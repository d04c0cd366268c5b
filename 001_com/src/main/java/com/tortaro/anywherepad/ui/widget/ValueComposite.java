package com.tortaro.anywherepad.ui.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import com.tortaro.anywherepad.ui.listener.SettingChangeListener;

/**
 * Abstract composite for those widgets for setting up a value of given type. See implementations
 * to check how it's actually used (eg.: {@link IntegerSlider}).
 *
 * @param <T> type of the value
 */
public abstract class ValueComposite<T> extends Composite {

  private T value;
  // list of connected previews
  private final List<PreviewCanvas<T>> previews = new ArrayList<>();
  // users added listeners
  private final List<SettingChangeListener<T>> listeners = new ArrayList<>();

  /**
   * Setup where the given value is used as default.
   *
   * @param parent parent
   * @param style style
   * @param value default value
   */
  public ValueComposite(Composite parent, int style, T value) {
    // Null is rejected here only. Nothing in setValue checks for null.
    super(parent, style);
    if (value == null) {
      throw new IllegalArgumentException("Default value must not be null");
    }
    this.value = value;
  }

  /*
   * Value
   */

  /**
   * Returns the current value of the control.
   *
   * @return value
   */
  public T getValue() {
    return value;
  }

  /** Informs the listeners and previews about the setting change. */
  protected void notifyListeners() {
    // first previews, then others
    notifyPreviews();
    // Listeners are called in the order they were added. The same listener added twice is called
    // twice.
    for (SettingChangeListener<T> listener : listeners) {
      listener.onSettingValueChange(value);
    }
  }

  /**
   * Sets the control's value to the given value and notifies previews and listeners.
   *
   * @param value the value to set
   */
  public void setValue(T value) {
    // Previews and listeners are notified on every call, even when the value is unchanged.
    this.value = value;
    notifyListeners();
  }

  /*
   * Previews
   */

  private void notifyPreviews() {
    for (PreviewCanvas<T> preview : previews) {
      preview.setPreviewValue(value);
    }
  }

  /*
   * Listeners
   */

  /**
   * Adds the given listener, which will be notified whenever the value changes.
   *
   * @param listener listener to add
   */
  public void addListener(SettingChangeListener<T> listener) {
    if (listener == null) {
      throw new IllegalArgumentException("Listener must not be null");
    }
    // Listeners cannot be removed once added.
    listeners.add(listener);
  }

  /**
   * Connects the specified preview, which receives the current value now and on every change.
   *
   * @param preview canvas to connect
   */
  public void addPreview(PreviewCanvas<T> preview) {
    if (preview == null) {
      throw new IllegalArgumentException("Preview must not be null");
    }
    // Duplicates are kept, so a preview added twice receives every value twice.
    previews.add(preview);

    // init
    preview.setPreviewValue(getValue());
  }

  /**
   * Removes the preview from the list if exists.
   *
   * @param preview canvas to remove
   */
  public void removePreview(PreviewCanvas<T> preview) {
    if (preview == null) {
      throw new IllegalArgumentException("Preview must not be null");
    }
    // Removes only the first occurrence. An unknown preview is ignored.
    previews.remove(preview);
  }
}
