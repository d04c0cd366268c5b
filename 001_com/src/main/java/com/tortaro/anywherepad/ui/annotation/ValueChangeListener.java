package com.tortaro.anywherepad.ui.annotation;

/** The listener interface for receiving valueChange events.
 *
 * The class that is interested in processing a valueChange
 * event implements this interface, and the object created with that
 * class is registered with a component using the component's
 * addValueChangeListener method. When the
 * valueChange event occurs, that object's appropriate
 * method is invoked.
 *
 * @param <T> the generic type */
@FunctionalInterface
public interface ValueChangeListener<T> {

  /** Value changed. */
  void onValueChanged(T value);
}
