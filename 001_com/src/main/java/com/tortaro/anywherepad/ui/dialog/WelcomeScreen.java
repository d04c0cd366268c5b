/*
 * First setup screen. It shows a heading and a subheading, then a filler, then a bottom block with
 * the manual-setup link (which opens the server screen), the support link and the language link.
 * refresh clears the canvas and rebuilds everything, and the constructor calls it, so the content
 * exists once construction finishes.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WelcomeScreen extends SetupScreenBase {

    public WelcomeScreen(Composite parent, Integer style) {
        // The style argument is ignored; SWT.NONE is always passed to the superclass.
        super(parent, SWT.NONE);
        refresh();
    }

    @Override
    protected String getSenderAddress() {
        return "";
    }

    @Override
    protected String getDescription() {
        return Screen.WELCOME_SCREEN.getTitle();
    }

    @Override
    protected void createContent() {
        //header heading
        Control header = createTextWithFont(canvas, UiText.WELCOME_HEADING.getText(),
                SwtUiUtils.getScaledFont(Messages.getIntValue("welcome_screen.font_size_header")));
        // The cast expects createTextWithFont to give the header GridData. The header is left- and
        // bottom-aligned, with a vertical indent read from Messages.
        GridData headerData = (GridData) header.getLayoutData();

        headerData.verticalIndent = Messages.getIntValue("welcome_screen.cmp_welcome_vertical_indent");
        headerData.horizontalAlignment = SWT.LEFT;
        headerData.verticalAlignment = SWT.BOTTOM;

        //subheading
        createTextWithFont(canvas, UiText.WELCOME_SUBHEADING.getText(), SwtUiUtils.getDefaultFont());

        // filler between the headings and the bottom links
        createFillComposite(canvas);

        //manual setup and other links
        Composite bottom = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        layout.verticalSpacing = Messages.getIntValue("welcome_screen.cmp_bottom_vertical_spacing");

        bottom.setLayout(layout);

        GridData bottomLayoutData = SwtUiUtils.createGridData(contentWidth.getDimension(), 0, true, false);
        bottomLayoutData.verticalAlignment = SWT.BOTTOM;
        bottom.setLayoutData(bottomLayoutData);

        //manual setup link
        Composite manualSetup = createTextWithListener(bottom, UiText.VIEW_CTRL_APP_INSTRUCT_MANUAL_SETUP, event -> {
            // Only MouseUp opens the server screen; any other event type that reaches this
            // listener is ignored.
            if (event.type == SWT.MouseUp) {
                SwtUtils.openScreen(Screen.SERVER_SCREEN);
            }
        });

        // Grabbing spare height with bottom alignment pushes the manual-setup link to the bottom
        // of its block, above the support and language links.
        GridData layoutData = (GridData) manualSetup.getLayoutData();
        layoutData.verticalAlignment = SWT.BOTTOM;
        layoutData.grabExcessVerticalSpace = true;

        createSupportLink(bottom);
        createLanguageLink(bottom);
        bottom.layout();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Skipped while canvas is null or disposed. Otherwise every child is disposed before
        // createContent runs, so repeated refreshes never duplicate the content.
        if (canvas != null && !canvas.isDisposed()) {
            for (Control child : canvas.getChildren()) {
                child.dispose();
            }

            createContent();
            canvas.layout();
        }
    }
}
