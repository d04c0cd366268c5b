/*
 * Static point helpers built on MathUtil.
 */
package com.tortaro.ui.gesture;

import com.tortaro.anywherepad.utils.MathUtil;

import org.eclipse.draw2d.geometry.Point;

public class PointUtils
{

    private PointUtils()
    {
    }


    public static double preciseDistance( final Point a, final Point b )
    {
        return MathUtil.angleBetween( a.x, a.y, b.x, b.y );
    }


    public static int distance( final Point a, final Point b )
    {
        // The distance is cast to int, which truncates, so 3.9 becomes 3.
        return (int)MathUtil.distance( a.x, a.y, b.x, b.y );
    }
}
