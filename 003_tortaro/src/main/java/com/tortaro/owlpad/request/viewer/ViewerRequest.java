/*
 * Adds to a request the three facts a viewer queue sorts on: the mode it targets, its kind, and
 * the notice bar mode that shows it. Each subclass returns fixed constants for all three.
 */
package com.tortaro.owlpad.request.viewer;

import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.request.Request;

public abstract class ViewerRequest<T> extends Request<T>
{
    public enum For
    {
        LOCAL,
        SHARED,
        BOTH;

        /**
         * BOTH counts as local and as shared, so a BOTH request is found by searches for either
         * mode.
         */
        public boolean local()
        {
            return LOCAL.equals(this) || both();
        }

        public boolean shared()
        {
            return SHARED.equals(this) || both();
        }

        public boolean both()
        {
            return BOTH.equals(this);
        }
    }

    public enum Type
    {
        REQUEST_CONTROL,
        CONTROL,
        FOCUS;

        public boolean isRequestControl()
        {
            return REQUEST_CONTROL.equals(this);
        }

        public boolean isControl()
        {
            return CONTROL.equals(this);
        }

        public boolean isFocus()
        {
            return FOCUS.equals(this);
        }
    }

    public ViewerRequest(T requestInfo)
    {
        super(requestInfo);
    }

    public abstract For getFor();

    public abstract Type getType();

    public abstract NoticeBarMode getRelatedNoticeBarMode();

}
