/*
 * Request parameters pairing a signature with one or more document ids; both constructors store
 * the ids under the same key.
 */
package com.tortaro.anywherepad.ui.markup.signature;

import com.tortaro.anywherepad.network.RequestParams;

import java.util.List;

public class SignatureListRequest extends RequestParams
{
    private static final String KEY_SIGNATURE = "sd";
    private static final String KEY_DOC_ID = "d";

    public SignatureListRequest(String signature, List<String> docIds)
    {
        // A null list throws NullPointerException here, and an empty one throws
        // IllegalArgumentException.
        if (docIds.isEmpty())
        {
            throw new IllegalArgumentException("doc id list is empty");
        }

        setValue(KEY_SIGNATURE, signature);
        setList(KEY_DOC_ID, docIds);
    }

    public SignatureListRequest(String signature, String docId)
    {
        // The single-id form stores the id with setValue and checks neither argument.
        setValue(KEY_SIGNATURE, signature);
        setValue(KEY_DOC_ID, docId);
    }
}
