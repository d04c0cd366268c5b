package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.meetingcalendar.company.CompanyCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The meeting roles: a sign-in at the DMS stand-in reads the organisation's system parameters, whose companies
 * become those the company switcher lists (CompanyCache) and whose role permissions become the meeting roles that
 * MeetingRoleChecker enforces, online from the reply and offline from the stored rows.
 */
public class SystemParametersSignInTest {

    @Before
    public void signIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
    }

    @After
    public void stopStandIn() {
        StandInDms.stop();
    }

    @Test
    public void theOrganisationsCompaniesAreKnown() {
        assertEquals(2, CompanyCache.getInstance().getCompanyCount());
        assertEquals("Stand-in Services", CompanyCache.getInstance().getCompany("2").getName());
    }

    @Test
    public void aMemberHasOnlyHisRoleRightsOnlineAndOffline() {
        assertFalse(MeetingRoleChecker.canPublishAndRestorePresentation(false, "2"));
        assertTrue(MeetingRoleChecker.canPublishAndRestorePresentation(true, "2"));

        AppContext.setMeetingList(null);
        LoginManager.refreshServerSettings(true);
        assertFalse(MeetingRoleChecker.canPublishAndRestorePresentation(false, "2"));
    }
}
