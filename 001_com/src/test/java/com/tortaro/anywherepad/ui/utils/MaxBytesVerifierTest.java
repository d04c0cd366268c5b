package com.tortaro.anywherepad.ui.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.widgets.HintTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A post-it's text field, limited to 4000 bytes as PostItDialog limits it. In a full note, a word typed over a
 * selected word of the same size (the edit replaces the selected range) takes its place.
 */
public class MaxBytesVerifierTest {

    @Test
    public void aWordTypedOverASelectionInAFullNoteReplacesIt() {
        Shell shell = new Shell(Display.getDefault());
        try {
            HintTextEditor textArea = new HintTextEditor(shell, SWT.WRAP | SWT.V_SCROLL);
            textArea.addVerifyListener(new MaxBytesVerifier(textArea, 4000));
            String start = "a".repeat(3995) + " ";
            textArea.setText(start + "word");
            textArea.replaceTextRange(3996, 4, "note");
            assertEquals(start + "note", textArea.getText());
        } finally {
            shell.dispose();
        }
    }
}
