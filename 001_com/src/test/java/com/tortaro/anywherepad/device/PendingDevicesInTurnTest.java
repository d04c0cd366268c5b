package com.tortaro.anywherepad.device;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Of two pending device registrations each gets its dialog, one after the other: the checker, run off the UI
 * thread as its callers run it, waits until a device's dialog closes before it opens the next one's.
 */
public class PendingDevicesInTurnTest {

    @Test
    public void eachPendingDeviceGetsItsDialogInTurn() throws Exception {
        TestDevice.openMainWindow();
        DeviceList pending = new DeviceList();
        for (String id : new String[] { "PHONE7781", "BROWS5523" }) {
            Device2 device = new Device2();
            device.setDeviceId(id);
            device.setDeviceModel("Model " + id);
            pending.addDevice(device);
        }
        Display display = SwtUtils.getDisplay();
        Thread checker = new Thread(() -> new DeviceRegistrationChecker().checkRequests(new DeviceListProvider() {
            @Override
            public DeviceList getDeviceList() {
                return pending;
            }
        }));
        checker.setDaemon(true);
        checker.start();

        // each dialog is answered with Decide later half a second after it shows, time enough for the checker to
        // go on to the next device if it did not wait (the answer runs from inside a blocking dialog's event loop too)
        Set<Shell> answered = new HashSet<>();
        long[] end = { System.currentTimeMillis() + 10000 };
        Runnable[] answer = new Runnable[1];
        answer[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getData() instanceof MessageDialog && shell.isVisible() && answered.add(shell)) {
                    for (Button button : TestDevice.find(shell, Button.class)) {
                        if (UiText.AUTHENTICATION_DECIDE_LATER.getText().equals(button.getText())) {
                            display.timerExec(500, () -> button.notifyListeners(SWT.Selection, new Event()));
                        }
                    }
                }
            }
            if (System.currentTimeMillis() < end[0]) {
                display.timerExec(100, answer[0]);
            }
        };
        display.timerExec(100, answer[0]);
        while (checker.isAlive() && System.currentTimeMillis() < end[0]) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        end[0] = System.currentTimeMillis() + 1000;

        TestDevice.closeMainWindow(System.getProperty("user.home"));

        assertEquals("a dialog for each pending device", 2, answered.size());
    }
}
