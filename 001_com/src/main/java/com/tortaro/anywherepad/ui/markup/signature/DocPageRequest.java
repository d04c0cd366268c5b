/*
 * Request parameters holding a document id and a page under two fixed keys, with package-private
 * getters that read them from getValues().
 */
package com.tortaro.anywherepad.ui.markup.signature;

import com.tortaro.anywherepad.network.RequestParams;

import org.apache.commons.lang3.StringUtils;

public class DocPageRequest extends RequestParams
{
    private static final String KEY_DOC_ID = "d";
    private static final String KEY_PAGE = "p";

    public DocPageRequest(String docId, String page)
    {
        // Rejects both null and empty ids; page is stored without any check.
        if (StringUtils.isEmpty(docId))
        {
            throw new IllegalArgumentException("docId must not be null.");
        }

        setValue(KEY_DOC_ID, docId);
        setValue(KEY_PAGE, page);
    }

    String getDocId()
    {
        return (String) getValues().get(KEY_DOC_ID);
    }

    String getPage()
    {
        return (String) getValues().get(KEY_PAGE);
    }
}
