package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.junit.After;
import org.junit.Test;

/**
 * The document search's results (SearchResultsComposite, as MeetingSearchPanel shows them) are headed by the searched
 * words in bold, as they were typed.
 */
public class SearchResultsHeaderTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
    }

    @Test
    public void searchedWordsWithAnAmpersandHeadTheResultsInBold() {
        TestDevice.openMainWindow();

        SearchResultsComposite results = new SearchResultsComposite(SwtUtils.mainComposite, SWT.NONE, new ArrayList<>(),
                "R&D budget");

        HintTextEditor header = TestDevice.find(results, HintTextEditor.class).get(0);
        String text = header.getText();
        assertEquals(text, "R&D budget", text.substring(text.length() - "R&D budget".length()));
        StyleRange bold = header.getStyleRanges()[0];
        assertEquals("R&D budget", text.substring(bold.start, bold.start + bold.length));
    }
}
