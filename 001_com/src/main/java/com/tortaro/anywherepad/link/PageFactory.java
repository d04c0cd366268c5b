package com.tortaro.anywherepad.link;

/**
 * Factory for creating {@link PageView}s.
 */
public interface PageFactory<T extends PageView> {

  /**
   * Creates a {@link PageView} for the given page index.
   * 
   * @param index Page number. Page numbers start from zero.
   * @return The created page view.
   */
  public abstract T create(int index);
}
