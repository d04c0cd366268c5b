package com.tortaro.anywherepad.zoom;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.sharing.Direction;

import org.eclipse.draw2d.geometry.Point;
import org.junit.Test;

/**
 * In fit-page mode a swipe's direction, not its length, picks the page move.
 */
public class SwipeDirectionTest {

    @Test
    public void theSwipesAngleFindsItsBand() {
        Point start = new Point(400, 400);
        assertEquals(Direction.DOWN, ZoomMode.FIT_PAGE.directionFor(0, start, new Point(400, 500)));
        assertEquals(Direction.UP, ZoomMode.FIT_PAGE.directionFor(0, start, new Point(400, 300)));
        // sideways lies in neither band
        assertEquals(Direction.NONE, ZoomMode.FIT_PAGE.directionFor(0, start, new Point(300, 400)));
    }
}
