package com.tortaro.anywherepad.timer;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The live meeting's timer menu builds its hours picker as a NumberSpinner with max 24 and step 5
 * (TimerMenu.createHoursPicker); each quick click on its "+" moves the value by one, even when the shared
 * HoldThread wakes from its wait without a press in between (Object.wait may return without a notify): the released
 * press's held step (IncrementTask, the snap to the next multiple of 5) is not run.
 */
public class QuickClickStepTest {

    @Test
    public void twoQuickClicksAddTwoThoughTheHoldThreadWokeBetween() throws Exception {
        Display display = SwtUtils.getDisplay();
        Shell shell = new Shell(display);
        try {
            NumberSpinner hours = new NumberSpinner(shell, SWT.NONE) {
                @Override
                public void onVerify() {
                }

                @Override
                public void onTextChanged(String text) {
                }
            };
            hours.setValue("0");
            hours.setMax(24);
            hours.setStep(5);
            Button plus = (Button) ((Composite) hours.getChildren()[2]).getChildren()[0];
            HoldThread thread = HoldThread.getInstance();
            waitUntilWaiting(thread);

            click(plus);
            waitUntilWaiting(thread);
            // a wake-up that no press caused
            thread.interrupt();
            Thread.sleep(200);
            click(plus);
            pump(display, 800);

            assertEquals("2", hours.getValue());
        } finally {
            shell.dispose();
        }
    }

    // the button's own listeners, not the display's filters (an earlier viewer test may leave a side panel's filter)
    private static void click(Button button) {
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            for (Listener listener : button.getListeners(type)) {
                Event e = mouse();
                e.type = type;
                e.widget = button;
                listener.handleEvent(e);
            }
        }
    }

    private static Event mouse() {
        Event e = new Event();
        e.button = 1;
        return e;
    }

    private static void waitUntilWaiting(Thread thread) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static void pump(Display display, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
