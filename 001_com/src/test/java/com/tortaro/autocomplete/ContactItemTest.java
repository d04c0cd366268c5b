package com.tortaro.autocomplete;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A contact suggestion row (invite, assignee and post-it owner suggestions) shows the contact's avatar in the
 * colour AvatarColors gives the contact's id.
 */
public class ContactItemTest {

    @Test
    public void aSuggestionRowShowsTheContactsAvatarColour() {
        Display display = SwtUtils.getDisplay();
        Shell shell = new Shell(display);
        try {
            shell.setLayout(new FillLayout());
            ContactItem row = new ContactItem(shell, new Attendee("3", "Ann"));
            shell.setSize(300, 80);
            shell.open();
            TestDevice.runQueued();
            Control avatar = row.getChildren()[0];
            Image shot = new Image(display, 1, 1);
            GC gc = new GC(avatar);
            gc.copyArea(shot, 0, 0); // a corner outside the initials' circle
            gc.dispose();
            ImageData data = shot.getImageData();
            shot.dispose();
            assertEquals(AvatarColors.getColor(3).getRGB(), data.palette.getRGB(data.getPixel(0, 0)));
        } finally {
            shell.dispose();
        }
    }
}
