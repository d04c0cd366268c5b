/*
 * Library node class of ROOT_NODE; getParent always returns null, marking the top of the tree.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.ui.theme.binding.StringSupplier;

final class RootNode extends LibraryNode {

    RootNode(String id, StringSupplier nameSupplier, int flags) {
        super(id, nameSupplier, flags);
    }

    @Override
    public final LibraryNode getParent() {
        return null;
    }

}
