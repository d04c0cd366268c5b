package com.tortaro.search.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder that may have a parent folder.
 */
public interface FolderNode {
    String getId();

    String getTitle();

    FolderNode getParent();

    /**
     * @return the chain of folders from the topmost parent down to this folder
     */
    default List<FolderNode> getLineage() {
        // Each node is inserted at the front, so the list runs from the topmost parent down to
        // this node. It is never empty. A cycle of parents would loop forever.
        List<FolderNode> nodes = new ArrayList<>();
        FolderNode current = this;
        do {
            nodes.add(0, current);
            current = current.getParent();
        } while (current != null);

        return nodes;
    }
}
