package com.tortaro.anywherepad.retention;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the retention purge (RetentionPurgeHandler's meeting, library and resolution purgers)
 * decides by: a permanently-deleted item goes once its end date is reached; under owner-access-retained
 * the organiser keeps it; delete-all-annotations removes the annotations, not the item; a missing end
 * date never purges.
 */
public class RetentionRulesTest {

    private static final String LONG_AGO = "1000";
    private static final String FAR_AHEAD = String.valueOf(32503680000000L); // year 3000

    @Test
    public void itemsArePurgedOnlyUnderTheirPolicyOnceTheEndIsReached() {
        assertTrue(RetentionPurger.isPastRetention("P", LONG_AGO, true));
        assertFalse(RetentionPurger.isPastRetention("P", FAR_AHEAD, false));

        assertTrue(RetentionPurger.isPastRetention("O", LONG_AGO, false));
        assertFalse(RetentionPurger.isPastRetention("O", LONG_AGO, true));

        assertFalse(RetentionPurger.isPastRetention("A", LONG_AGO, false));
        assertTrue(RetentionPurger.isRetentionEnded("A", LONG_AGO));
        assertFalse(RetentionPurger.isRetentionEnded("P", LONG_AGO));
        assertFalse(RetentionPurger.isRetentionEnded("A", FAR_AHEAD));

        assertFalse(RetentionPurger.isPastRetention("P", "", false));
        assertFalse(RetentionPurger.isRetentionEnded("A", ""));
        assertFalse(RetentionPurger.isPastRetention("P", "soon", false));
    }
}
