/*
 * Library node class of DEFAULT_NODE, whose getParent always returns ROOT_NODE regardless of
 * setParent.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.ui.theme.binding.StringSupplier;

final class DefaultLibraryNode extends LibraryNode {

    DefaultLibraryNode(String id, StringSupplier nameSupplier, int flags) {
        super(id, nameSupplier, flags);
    }

    @Override
    public final LibraryNode getParent() {
        return ROOT_NODE;
    }

}
