package com.tortaro.anywherepad.agenda.figures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.survey.form.SignatureImage;
import com.tortaro.survey.form.SignatureRow;
import com.tortaro.survey.model.Row;
import com.tortaro.ui.gesture.FigureUtils;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Texts the newer client formats with the values their callers pass: the signer and date of a survey signature,
 * a certificate's name in the digital signature prompt, an agenda item's presenter and the count of
 * a calendar day's further meetings.
 */
public class FormattedTextsTest {

    @After
    public void cleanUp() {
        SwtUtils.setScreenStack(null);
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    @Test
    public void signatureRowShowsItsSignerAndDate() throws Exception {
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-TXT").setName("Ann Lee");
        Instant signed = Instant.parse("2026-03-10T09:30:00Z");
        SignatureRow row = new SignatureRow(null, new Row(), null);
        row.setSignature(SignatureImage.create(png(), "0", "0", signed));

        // the dialog the row opens is read and closed once it shows
        Display display = SwtUtils.getDisplay();
        List<String> shown = new ArrayList<>();
        display.timerExec(300, () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getData() instanceof MessageDialog) {
                    texts(shell, shown);
                    shell.close();
                }
            }
        });
        row.showSignedBy();
        TestDevice.runQueued();

        String date = PredefinedDateFormat.GENERAL_DATE.format(signed);
        assertTrue("signer and date in " + shown, shown.stream().anyMatch(t -> t.contains("Ann Lee") && t.contains(date)));
    }

    @Test
    public void certificatePromptNamesTheCertificate() {
        // as DigitalSignDialog fills its prompt with the certificate's alias
        String prompt = UiText.DIGITAL_SIGNATURE_ENTER_CERT_PASSWORD.format("board-cert");
        assertTrue(prompt, prompt.contains("board-cert"));
    }

    @Test
    public void agendaItemShowsItsPresenter() {
        Figure list = new Figure();
        list.setLayoutManager(FigureUtils.createTightGridLayout(1));
        AgendaFigure item = new AgendaFigure(false);
        item.setForegroundColor(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_BLACK));
        list.add(item);
        item.setTitle("2");
        item.setLabel("Board pack");
        item.setAgendaText(null, "Alice Tan");

        Image image = new Image(SwtUtils.getDisplay(), 400, 200);
        GC gc = new GC(image);
        List<String> drawn = new ArrayList<>();
        SWTGraphics graphics = new SWTGraphics(gc) {
            @Override
            public void drawText(String s, int x, int y) {
                drawn.add(s);
                super.drawText(s, x, y);
            }
        };
        item.setBounds(new Rectangle(0, 0, 400, 200));
        item.paint(graphics);
        graphics.dispose();
        gc.dispose();
        image.dispose();

        assertTrue("presenter in " + drawn, drawn.stream().anyMatch(t -> t.contains("Alice Tan")));
    }

    @Test
    public void calendarDayCountsItsFurtherMeetings() {
        // as DayCell writes the link under a day's first meeting
        String more = UiText.NUMBER_OF_CALENDAR_EVENTS.format(String.valueOf(3));
        assertTrue(more, more.contains("3"));
        assertEquals(-1, more.indexOf('{'));
    }

    /** A small signature picture as the DMS hands it back (base64 PNG). */
    private static String png() {
        Image image = new Image(SwtUtils.getDisplay(), 40, 20);
        GC gc = new GC(image);
        gc.drawLine(2, 10, 38, 10);
        gc.dispose();
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        loader.save(out, SWT.IMAGE_PNG);
        image.dispose();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void texts(Control control, List<String> into) {
        if (control instanceof Label) {
            into.add(((Label) control).getText());
        }
        if (control instanceof org.eclipse.swt.custom.StyledText) {
            into.add(((org.eclipse.swt.custom.StyledText) control).getText());
        }
        if (control instanceof org.eclipse.swt.widgets.Composite) {
            for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
                texts(child, into);
            }
        }
    }
}
