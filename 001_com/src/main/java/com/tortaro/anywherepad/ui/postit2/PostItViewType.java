/*
 * Chooses the view name that the post-it controller registers under, based on the session's file
 * source.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.ui.postit.model.PostItModel;

public enum PostItViewType
{
    TEMP_POST_IT_VIEW("TEMP_POST_IT_VIEW"), TEMP_REV_ROOM_POST_IT_VIEW("TEMP_REV_ROOM_POST_IT_VIEW"),
    /**
     * The name is PostItModel's Class.toString(), which is "class " followed by the fully
     * qualified class name.
     */
    POST_IT_VIEW(PostItModel.class.toString());

    String viewName;

    private PostItViewType(String viewName)
    {
        this.viewName = viewName;
    }

    public String getViewName()
    {
        return viewName;
    }

    /**
     * The checks run in order, so a source that is both previous-or-document and temp review maps
     * to TEMP_POST_IT_VIEW.
     */
    public static PostItViewType fromSession(FileSource session)
    {
        if (session.isPreviousOrDocument())
        {
            return TEMP_POST_IT_VIEW;
        }
        else if (session.isTempReview())
        {
            return TEMP_REV_ROOM_POST_IT_VIEW;
        }
        else
        {
            return POST_IT_VIEW;
        }
    }
}
