/*
 * SearchHit that reports itself as expandable. It is built through the deprecated four-argument
 * constructor, so its page is -1 and its action null.
 */
package com.tortaro.anywherepad.ui.search.hit.expandable;

import com.tortaro.anywherepad.ui.search.hit.SearchHit;

public class ExpandableSearchHit extends SearchHit
{

    public ExpandableSearchHit(int left, int top, int width, int height)
    {
        super(left, top, width, height);
    }

    @Override
    public boolean isExpandable()
    {
        return true;
    }

}
