package com.tortaro.autocomplete;

import org.eclipse.swt.graphics.Point;

/**
 * Supplies the items and the placement of a {@link SuggestionList}.
 * 
 * @param <E> The item type
 */
public interface SuggestionLayout <E> extends ItemPresenter<E> {

/**
 * @return location at which the suggestion list is placed
 */
  Point getSize();
  
  
  /**
   * @return location whose y coordinate is the bottom edge of the list when
   *         there is not enough room below {@link #getSize()}
   */
  default Point getMinSize() {
    // With this default, a list moved up ends exactly at the y of getSize().
    return getSize();
  }
  
  /**
   * @return width hint used to compute the size of the items
   */
  int getColumnWidth();
  
}
