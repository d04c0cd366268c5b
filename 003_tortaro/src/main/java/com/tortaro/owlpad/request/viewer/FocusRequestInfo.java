/*
 * Holds the final details of a focus request: whether it came from this device, the device and
 * user, a star point, a page number and a visible frame. Instances are built only by
 * convertResponseToFocusRequest, which parses the point and the frame from text. The getters
 * return the raw fields or assemble AWT Point, Dimension and Rectangle values from them. equals
 * compares every field, so a queue can find and remove a matching request that was built later
 * from the same values.
 */
package com.tortaro.owlpad.request.viewer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.apache.commons.lang.StringUtils;

public class FocusRequestInfo
{
    /**
     * True for requests made on this device; the queue's shared-focus cleanup keeps these and
     * removes the rest.
     */
    private final boolean fromLocal;
    private final String deviceId;
    /**
     * Both star coordinates are -1 when no star location was given.
     */
    private final int starLocX;
    private final int starLocY;

    private final int pageNo;

    private final int visibleFrameX;
    private final int visibleFrameY;
    private final int visibleFrameWidth;
    private final int visibleFrameHeight;

    private final String username;

    private FocusRequestInfo(boolean isFromLocal, String deviceId,
                             int starLocX, int starLocY,
                             int pageNo,
                             int visibleFrameX, int visibleFrameY, int visibleFrameWidth, int visibleFrameHeight,
                             String username)
    {
        this.fromLocal = isFromLocal;

        this.deviceId = deviceId;
        this.starLocX = starLocX;
        this.starLocY = starLocY;

        this.pageNo = pageNo;

        this.visibleFrameX = visibleFrameX;
        this.visibleFrameY = visibleFrameY;
        this.visibleFrameWidth = visibleFrameWidth;
        this.visibleFrameHeight = visibleFrameHeight;

        this.username = username;
    }

    public final boolean isFromLocal()
    {
        return this.fromLocal;
    }

    public final String getDeviceId()
    {
        return this.deviceId;
    }

    public final int getStarLocX()
    {
        return this.starLocX;
    }

    public final int getStarLocY()
    {
        return this.starLocY;
    }

    public final Point getStarLoc()
    {
        // A negative coordinate on either axis means there is no star point, so callers get null
        // instead of a Point.
        if(getStarLocX() >= 0 && getStarLocY() >= 0)
        {
            return new Point(getStarLocX(), getStarLocY());
        }

        return null;
    }

    public final int getPageNo()
    {
        return this.pageNo;
    }

    public int getVisibleFrameX()
    {
        return this.visibleFrameX;
    }

    public int getVisibleFrameY()
    {
        return this.visibleFrameY;
    }

    public int getVisibleFrameWidth()
    {
        return visibleFrameWidth;
    }

    public int getVisibleFrameHeight()
    {
        return visibleFrameHeight;
    }

    public Dimension getVisibleFrameSize()
    {
        return new Dimension(getVisibleFrameWidth(), getVisibleFrameHeight());
    }

    public final Rectangle getVisibleFrame()
    {
        return new Rectangle(getVisibleFrameX(), getVisibleFrameY(), getVisibleFrameWidth(), getVisibleFrameHeight());
    }

    public final String getUsername()
    {
        return this.username;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof FocusRequestInfo))
        {
            return false;
        }

        FocusRequestInfo friObj = (FocusRequestInfo) obj;
        if(this.isFromLocal() != friObj.isFromLocal())
        {
            return false;
        }

        // Device id and username must be non-null on this side, because their equals is called
        // directly.
        if(!this.getDeviceId().equals(friObj.getDeviceId()))
        {
            return false;
        }

        if(this.getStarLocX() != friObj.getStarLocX())
        {
            return false;
        }

        if(this.getStarLocY() != friObj.getStarLocY())
        {
            return false;
        }

        if(this.getPageNo() != friObj.getPageNo())
        {
            return false;
        }

        if(this.getVisibleFrameX() != friObj.getVisibleFrameX())
        {
            return false;
        }

        if(this.getVisibleFrameY() != friObj.getVisibleFrameY())
        {
            return false;
        }

        if(this.getVisibleFrameWidth() != friObj.getVisibleFrameWidth())
        {
            return false;
        }

        if(this.getVisibleFrameHeight() != friObj.getVisibleFrameHeight())
        {
            return false;
        }

        if(!this.getUsername().equals(friObj.getUsername()))
        {
            return false;
        }

        return true;
    }

    public static FocusRequestInfo convertResponseToFocusRequest(boolean isFromLocal,
                                                                 String focusDeviceId,
                                                                 String focusStarLoc,
                                                                 int pageNo,
                                                                 String focusVisibleFrame,
                                                                 String focusUserName)
    {
        boolean isPointStrEmpty = StringUtils.isEmpty(focusStarLoc);
        // Drops the first and last characters and splits on comma-space, so "{12.5, 40.7}" gives
        // ["12.5", "40.7"].
        String[] pointStrArr = isPointStrEmpty ? null : focusStarLoc.substring(1, focusStarLoc.length() - 1).split(", ");
        // Parsing as double and casting truncates toward zero, so that example yields x 12 and y
        // 40; a null or empty string yields -1 for both.
        int starLocX = isPointStrEmpty ? -1 : (int) Double.parseDouble(pointStrArr[0]);
        int starLocY = isPointStrEmpty ? -1 : (int) Double.parseDouble(pointStrArr[1]);

        // Removes every brace before splitting, so a nested form like "{{0, 0}, {800, 600}}"
        // flattens to four fields: x 0, y 0, width 800, height 600. Unlike the star point, this
        // string has no empty case and must be present.
        String[] rectStringArr = focusVisibleFrame.replaceAll("[\\{\\}]", "").split(", ");
        int visibleFrameX = (int) Double.parseDouble(rectStringArr[0]);
        int visibleFrameY = (int) Double.parseDouble(rectStringArr[1]);
        int visibleFrameWidth = (int) Double.parseDouble(rectStringArr[2]);
        int visibleFrameHeight = (int) Double.parseDouble(rectStringArr[3]);

        return new FocusRequestInfo(isFromLocal,
                focusDeviceId,
                starLocX,
                starLocY,
                pageNo,
                visibleFrameX, visibleFrameY, visibleFrameWidth, visibleFrameHeight,
                focusUserName);
    }
}
