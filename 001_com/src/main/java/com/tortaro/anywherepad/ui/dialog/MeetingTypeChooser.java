/*
 * Fills a dialog canvas with two columns, WIFI on the left and ANYWHERE on the right, split by a
 * vertical separator. Each column has a header icon and text, a diagram, a wrapped description and
 * a button. Pressing a button hands this chooser to a listener that stores the matching
 * MeetingType2 and closes the shell. Callers read the selection afterwards; it stays null if the
 * shell closes any other way. The static default, ANYWHERE, does not depend on what was picked.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.MeetingTypeDialog;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.ui.theme.ImageLoader2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;

@Deprecated
public class MeetingTypeChooser extends MeetingTypeDialog {

    /**
     * Null until a column button is pressed, and set back to null on each populateCanvas.
     */
    private MeetingType2 selectedType;

    @Override
    public void populateCanvas(Canvas canvas) {
        // Clearing first means a reopened dialog does not report the choice from an earlier run.
        setSelectedType(null); // Unset selected type
        CLabel wifiColumnHeaderIcon;
        CLabel wifiColumnHeaderLabel;
        CLabel wifiColumnImage;
        Label wifiColumnDesc;
        StyledButton wifiColumnButton;
        Label columnSeparator;
        CLabel anywhereColumnHeaderIcon;
        CLabel anywhereColumnHeaderLabel;
        CLabel anywhereColumnImage;
        Label anywhereColumnDesc;
        StyledButton anywhereColumnButton;

        // Every widget uses absolute bounds in canvas pixels. The left column spans about x 38 to
        // 269, the right one x 345 to 576, and the separator sits at x 307.
        wifiColumnHeaderIcon = new CLabel(canvas, SWT.NONE);
        wifiColumnHeaderIcon.setImage(
                ImageLoader2.getImage(MeetingTypeChooser.class, "gen_iconWifi_white.png"));
        wifiColumnHeaderIcon.setBounds(83, 16, 30, 30);
        wifiColumnHeaderIcon.setText("");
        wifiColumnHeaderIcon.setBackground(background.getColor());

        wifiColumnHeaderLabel = new CLabel(canvas, SWT.NONE);
        wifiColumnHeaderLabel.setBounds(114, 21, 117, 19);
        wifiColumnHeaderLabel.setBackground(background.getColor());
        wifiColumnHeaderLabel.setText(UiText.MEETING_TYPE_LOCAL.getText());
        wifiColumnHeaderLabel.setFont(CursorFactory.createFont("Arial", 12, SWT.BOLD));
        wifiColumnHeaderLabel.setForeground(Theme.labelColor.getColor());

        wifiColumnImage = new CLabel(canvas, SWT.CENTER);
        wifiColumnImage.setImage(
                ImageLoader2.getImage(MeetingTypeChooser.class, "gen_sameLocDiagram.png"));
        wifiColumnImage.setBounds(41, 102, 228, 61);
        wifiColumnImage.setBackgroundMode(SWT.INHERIT_DEFAULT);
        wifiColumnImage.setBackground(background.getColor());
        wifiColumnImage.setText("");

        wifiColumnDesc = new Label(canvas, SWT.WRAP);
        wifiColumnDesc.setBounds(41, 169, 228, 120);
        wifiColumnDesc.setBackground(background.getColor());
        wifiColumnDesc.setText(UiText.MEETING_TYPE_LOCAL_DESC.getText());
        wifiColumnDesc.setFont(CursorFactory.createFont("Arial", 10, SWT.NORMAL));
        wifiColumnDesc.setForeground(Theme.labelColor.getColor());

        wifiColumnButton = createButton(canvas,UiText.MEETING_TYPE_LOCAL_BUTTON.getText());
        wifiColumnButton.setLocation(38, 325);
        wifiColumnButton.setPadding(36);
        // The listener receives this chooser so that it can record WIFI before closing the shell.
        wifiColumnButton.addSelectionListener(new WifiSelectionListener(this));

        columnSeparator = new Label(canvas, SWT.SEPARATOR | SWT.VERTICAL);
        // The separator is 2 pixels wide and 300 tall, running from y 36 to y 336 between the
        // columns.
        columnSeparator.setBounds(307, 36, 2, 300);

        anywhereColumnHeaderIcon = new CLabel(canvas, SWT.NONE);
        anywhereColumnHeaderIcon.setBounds(370, 16, 32, 32);
        anywhereColumnHeaderIcon.setImage(
                ImageLoader2.getImage(MeetingTypeChooser.class, "gen_world_white_blue.png"));
        anywhereColumnHeaderIcon.setText("");
        anywhereColumnHeaderIcon.setBackground(background.getColor());

        anywhereColumnHeaderLabel = new CLabel(canvas, SWT.NONE);
        anywhereColumnHeaderLabel.setBounds(405, 21, 148, 19);
        anywhereColumnHeaderLabel.setBackground(background.getColor());
        anywhereColumnHeaderLabel.setText(UiText.MEETING_TYPE_ANYWHERE.getText());
        anywhereColumnHeaderLabel.setFont(CursorFactory.createFont("Arial", 12, SWT.BOLD));
        anywhereColumnHeaderLabel.setForeground(Theme.labelColor.getColor());

        anywhereColumnImage = new CLabel(canvas, SWT.CENTER);
        // This image is taller than the left one (99 against 61 pixels) and starts at y 64, so
        // both diagrams end at y 163, just above the descriptions at y 169.
        anywhereColumnImage.setBounds(348, 64, 228, 99);
        anywhereColumnImage.setImage(
                ImageLoader2.getImage(MeetingTypeChooser.class, "gen_multiLocDiagram.png"));
        anywhereColumnImage.setText("");
        anywhereColumnImage.setBackground(background.getColor());

        anywhereColumnDesc = new Label(canvas, SWT.WRAP);
        // This description is 10 pixels narrower than the left one: it starts at x 358 but still
        // ends at x 576, like the image above it.
        anywhereColumnDesc.setBounds(358, 169, 218, 120);
        anywhereColumnDesc.setBackground(background.getColor());
        anywhereColumnDesc.setText(UiText.MEETING_TYPE_ANYWHERE_DESC.getText());
        anywhereColumnDesc.setFont(CursorFactory.createFont("Arial", 10, SWT.NORMAL));
        anywhereColumnDesc.setForeground(Theme.labelColor.getColor());

        anywhereColumnButton = createButton(canvas,UiText.MEETING_TYPE_ANYWHERE_BUTTON.getText());
        // Both buttons sit at y 325, below the descriptions, which end at y 289 (169 + 120).
        anywhereColumnButton.setLocation(345, 325);
        anywhereColumnButton.setPadding(20);
        anywhereColumnButton.addSelectionListener(new AnywhereSelectionListener(this));
    }

    /**
     * Static, so it does not depend on any selection made in a dialog instance.
     */
    public static MeetingType2 defaultType() {
        return MeetingType2.ANYWHERE;
    }

    public void setSelectedType(MeetingType2 type) {
        this.selectedType = type;
    }

    /**
     * Returns null when no button was pressed since the last populateCanvas.
     */
    public MeetingType2 getSelectedType() {
        return selectedType;
    }
}
