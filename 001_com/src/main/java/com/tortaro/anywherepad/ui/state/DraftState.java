/*
 * Attribute map holding a single draft flag under DRAFT_KEY; setDraft returns this so calls can be
 * chained.
 */
package com.tortaro.anywherepad.ui.state;

import java.util.Map;

public class DraftState extends AbstractAttributeMap {
    public static final String DRAFT_KEY = "IS_DRAFT";

    public DraftState() {
        super();
    }

    public DraftState(Map<? extends String, ? extends Object> map) {
        super(map);
    }

    public DraftState setDraft(boolean isDraft) {
        setAttribute(DRAFT_KEY, isDraft);
        return this;
    }

    /**
     * Unless DRAFT_KEY was set, by setDraft or through the copied map, unboxing the null result
     * throws NullPointerException.
     */
    public boolean isDraft() {
        return (Boolean) getAttribute(DRAFT_KEY);
    }

}
