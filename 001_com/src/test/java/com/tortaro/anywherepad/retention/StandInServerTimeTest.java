package com.tortaro.anywherepad.retention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trip (/buildMode): the server time the retention purge compares end dates with (ServerTimeThread's
 * ServerTimeTask) is the DMS stand-in's clock, read from the Date header of its /buildMode reply: whole seconds, near
 * now, and not the device clock that a failed fetch falls back to.
 */
public class StandInServerTimeTest {

    @Before
    public void startStandIn() throws Exception {
        StandInDms.start();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    @Test
    public void theServerTimeIsTheStandInsClock() {
        long time = new ServerTimeTask(null).currentTime().getTime();

        assertEquals(0, time % 1000);
        assertTrue(String.valueOf(time), Math.abs(System.currentTimeMillis() - time) < 10000);
    }
}
