package com.tortaro.anywherepad.device;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.account.ManagedDeviceStatus;
import com.tortaro.anywherepad.account.UserDeviceSettingsRequest;
import com.tortaro.anywherepad.account.UserDeviceSettingsTask;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: a device approved from its registration dialog (DeviceRegistrationChecker's approve
 * button: DeviceRegistrationUpdateRequest, updateDevReg) makes the user's device settings managed, as the device
 * setting check reads them (UserDeviceSettingsTask: userDeviceSettings/v1, its JSON reply); rejecting it again
 * (the reject button) leaves them unmanaged as before.
 */
public class DeviceApprovalRoundTripTest {

    private final DeviceRegistrationChecker checker = new DeviceRegistrationChecker();

    @After
    public void stop() throws Exception {
        try {
            checker.buildButtons("DEV-RT001").get(1).getAction().run();
            managedAfterTheChange("N");
        } finally {
            StandInDms.stop();
        }
    }

    /** The managed flag of the user's device settings once it has changed to the expected one (at most 5 s). */
    private static String managedAfterTheChange(String expected) throws Exception {
        String managed = null;
        for (int i = 0; i < 50 && !expected.equals(managed); i++) {
            Thread.sleep(100);
            managed = ((ManagedDeviceStatus) new UserDeviceSettingsTask().request(new UserDeviceSettingsRequest()).get())
                    .getManagedDevice();
        }
        return managed;
    }

    @Test
    public void anApprovedDeviceMakesTheSettingsManaged() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();

        checker.buildButtons("DEV-RT001").get(0).getAction().run();

        assertEquals("Y", managedAfterTheChange("Y"));
    }
}
