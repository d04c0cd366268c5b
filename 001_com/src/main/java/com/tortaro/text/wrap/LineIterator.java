package com.tortaro.text.wrap;

/**
 * Iterates through a text broken into chunks.
 */
public interface LineIterator {

  /**
   * Starts the iteration over again.
   */
  public void reset();

  /**
   * Returns <code>true</code> if there are more chunks to iterate through; false otherwise.
   *
   * @return <code>true</code> if there are more chunks to iterate through; <code>false</code> otherwise.
   */
  public boolean hasNext();

  /**
   * Returns the next chunk of text.
   *
   * @return next chunk of text.
   */
  public String next();
}
