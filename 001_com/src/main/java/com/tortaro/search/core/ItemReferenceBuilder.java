package com.tortaro.search.core;

/** Builds item references using a discrete path. */
public class ItemReferenceBuilder {

  private ItemReference reference;

  /**
   * Each call nests the new item under the previous one. build returns null before any append.
   */
  public ItemReferenceBuilder append(String id, String name) {
    this.reference = new ItemReference(reference, id, name);
    return this;
  }

  public ItemReference build() {
    return reference;
  }
}
