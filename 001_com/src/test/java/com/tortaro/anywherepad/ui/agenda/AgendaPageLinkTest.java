package com.tortaro.anywherepad.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.FontManager;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

/**
 * An agenda item's page, drawn as a page view draws it (AgendaRenderer.renderPage at twice its size), makes the
 * item's heading a link to its address where the heading is drawn, in the page's own units.
 */
public class AgendaPageLinkTest {

    @Test
    public void theHeadingLinkLiesOnTheHeadingOfThePage() {
        // the fonts AnywherePadMain loads
        FontManager.loadFonts();
        Map<String, String> sysPars = AppContext.getSysParMap();
        AppContext.setSysParMap(Map.of("ENABLE_AGENDA_URL", "Y"));
        try {
            AgendaSection item = new AgendaSection();
            item.setTitle("Budget");
            item.setUrl("https://example.org/budget");
            CoverPage page = new CoverPage(null, 0, null, 1, new ArrayList<>(), new ArrayList<>());

            BufferedImage drawn = AgendaRenderer.renderPage(page, item, 680, 960, null, 2, null);

            // the middle of the heading as drawn (in the link colour), in page units
            long sumX = 0;
            long sumY = 0;
            int count = 0;
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) {
                    if (drawn.getRGB(x, y) == AgendaCoverPainter.LINK_COLOR.getRGB()) {
                        sumX += x;
                        sumY += y;
                        count++;
                    }
                }
            }
            assertTrue("the heading is drawn", count > 0);
            assertEquals(1, page.getRows().size());
            SearchHit link = page.getRows().get(0);
            assertEquals("https://example.org/budget", link.getText());
            assertTrue("the link " + link.getBounds() + " covers the heading",
                    link.getBounds().contains((int) (sumX / count / 2), (int) (sumY / count / 2)));
        } finally {
            AppContext.setSysParMap(sysPars);
        }
    }
}
