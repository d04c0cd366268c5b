package com.tortaro.autocomplete;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Class in charge of showing the list of suggestions, and respond to selection
 *
 * @param <E> The item type
 */
public interface ItemPresenter <E> {

  /** Called to load the items */
  List<E> getItems();

  /** Call when an item is selected */
  void select(E value);

  /**
   * Gets the UI component.
   *
   * @param item item for the view
   * @param parent parent of the created view
   * @return The UI component. Must NEVER be the parent
   */
  Composite createView(E item, Composite parent);

}
