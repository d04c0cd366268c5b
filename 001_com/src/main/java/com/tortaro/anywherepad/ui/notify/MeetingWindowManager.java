package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.notify.leave.LeavePromptFactory;
import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.Label2;
import com.tortaro.viewer.event.CodedEvent;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toolbar action that shows the leave prompt. It also keeps a static registry of open meeting
 * dialogs keyed by their title text.
 */
public class MeetingWindowManager extends ControlAction {
    private static final Logger log = LoggerFactory.getLogger(MeetingWindowManager.class);

    /** Map of string key to the open meeting window. */
    private static ConcurrentMap<String, MessageDialog> openMeetings = new ConcurrentHashMap<String, MessageDialog>();

    /**
     * One shared leaver serves the static wrappers below.
     */
    private static final MeetingLeaver leaver = new MeetingLeaver();
    private final LeavePromptFactory notifier;

    public MeetingWindowManager(Control control) {
        super(control);
        this.notifier = new LeavePromptFactory(this.getController());
    }

    /**
     * Disables the button and flushes paints first, so the disabled state shows before the prompt
     * appears.
     */
    @Override
    public void perform() {
        ((ToolbarButton)getControl()).setEnabled(false);

        Display display = SwtUtils.getDisplay();

        if (display != null) {
            display.update();
        }

        notifier.createPrompt().perform();

        // The prompt comes up on the UI thread after this returns, and holds the viewer while it is open; queued behind
        // it, the button takes clicks again, so a cancelled prompt leaves it usable (leaving disposes it).
        SwtUtils.runOnUi(() -> {
            if (!getControl().isDisposed()) {
                ((ToolbarButton) getControl()).setEnabled(true);
            }
        }, true);

        // Reset the minutes window state.
        MeetingMinutesManager.resetWindowState();
    }

    /**
     * Wraps {@link MeetingLeaver#leaveMeeting(boolean, boolean)}.
     */
    @Deprecated
    public static void leaveMeeting(final boolean redirect, final boolean savePosition) {
        leaver.leaveMeeting(redirect, savePosition);
    }

    /**
     * Wraps {@link MeetingWindowManager#leaveMeeting(boolean, boolean)}.
     */
    @Deprecated
    public static void leave(final boolean redirect) {
        leaveMeeting(redirect, false);
    }

    @Override
    public void viewerDataChange(CodedEvent e) {

    }

    public static void openMeetingWindow(Label2 messageTag,
    		Label2 bodyMessageTag, List<DialogButton> buttonTags, int systemImage) {

    	// The dialog is built and opened on the UI thread.
    	SwtUtils.runOnUi(() -> {
    		//Construct the dialog and invoke it immediately.
    		final MessageDialog[] self = new MessageDialog[1];
    		MessageDialog md = DialogFactory.createBuilderDefault(
    				SwtUtils.getMainShell(), buttonTags, messageTag,
    				bodyMessageTag)
    				.setImage(DialogFactory.getSystemImage(systemImage))
    				.addCloseListener(() -> {
    					// Removes by title, but only while this dialog is the one registered
    					// under that title.
    					openMeetings.remove(messageTag.getText(), self[0]);
    				}).build();
    		self[0] = md;

    		//Only add if another dialog with the same key is not already open.
    		if (!openMeetings.containsKey(messageTag.getText())) {
    			// A dialog whose title is already registered still opens, but closeMeetingWindow
    			// cannot reach it.
    			openMeetings.put(messageTag.getText(), md);
    		}

    		md.open();
    	}, false);

    }

    /**
     * Unknown keys are ignored. Removing after close does no harm if the close callback already
     * removed the entry.
     */
    public static void closeMeetingWindow(String key) {
    	if (openMeetings.containsKey(key)) {
    		openMeetings.get(key).close();
    		openMeetings.remove(key);
    	}

    }

    public static void closeAllMeetingWindows() {
    	// A ConcurrentHashMap key set allows removal while iterating without
    	// ConcurrentModificationException.
    	for (String key : openMeetings.keySet()) {
    		closeMeetingWindow(key);
    	}
    }
}
