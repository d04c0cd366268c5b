/*
 * Immutable node with an id, a name and an optional parent, which is null for a top-level item.
 * Equality and hash cover all three. With ItemReference parents, the parent comparison recurses up
 * the chain, so two references match only when their whole ancestry matches too.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/** Represents a generic, possibly hierarchical item reference. */
public class ItemReference implements FolderNode {

  private final FolderNode parent;
  private final String id;
  private final String name;

  /**
   * id and name must be non-null; parent may be null.
   */
  public ItemReference(FolderNode parent, String id, String name) {
    this.parent = parent;
    this.id = Objects.requireNonNull(id);
    this.name = Objects.requireNonNull(name);
  }

  public ItemReference(String id, String name) {
    this(null, id, name);
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getTitle() {
    return name;
  }

  @Override
  public FolderNode getParent() {
    return parent;
  }

  /**
   * The parent is left out of the string form.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("name", name)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ItemReference)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    ItemReference other = (ItemReference) obj;
    return Objects.equals(id, other.id)
        && Objects.equals(name, other.name)
        && Objects.equals(parent, other.parent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, parent);
  }
}
