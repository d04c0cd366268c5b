package com.tortaro.anywherepad.resolution.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.ui.utils.blend.ImageBlender;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkType;

import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

/**
 * The viewer draws the watermark its document's owner carries; a resolution's
 * watermark settings come with the resolution list (the wm element, read by WatermarkRuleSet) and are
 * kept for the signed-in user; a watermark that includes user and timestamp (inc "UT", as WatermarkConfig
 * reads it) shows the viewer's name and the date.
 */
public class WatermarkSettingTest {

    @Test
    public void resolutionCarriesItsWatermarkForTheUser() throws Exception {
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-1");
        ResolutionDigester digester = new ResolutionDigester(user);

        digester.parse(new StringReader("<resolutions><resolution id=\"R-1\" createDt=\"1\">"
                + "<wm ena=\"Y\" vp=\"Y\" pp=\"N\" opa=\"30\" clr=\"#FF0000\" sz=\"40\" aln=\"C\"><t>CONFIDENTIAL</t></wm>"
                + "</resolution></resolutions>"));

        Meeting resolution = ((ResolutionDelta) digester.getRoot()).getResolutions().get(0);
        WatermarkSettingRecord watermark = resolution.getWatermarkSetting();
        assertTrue(watermark.getEnable());
        assertTrue(watermark.getShowApp());
        assertFalse(watermark.getPrintApp());
        assertEquals(Integer.valueOf(30), watermark.getOpacity());
        assertEquals("#FF0000", watermark.getColour());
        assertEquals(Integer.valueOf(40), watermark.getSize());
        assertEquals("CONFIDENTIAL", watermark.getText());
        assertEquals("R-1", watermark.getEntityId());
        assertEquals(ScopeType.RESOLUTION, watermark.getEntityType());
    }

    @Test
    public void userAndTimestampWatermarkShowsBoth() {
        String text = WatermarkType.fromCode("UT").formatWatermark("Alice Tan", "15 Dec 2026, 05:28", false);

        assertTrue(text, text.contains("Alice Tan") && text.contains("15 Dec 2026, 05:28"));
    }

    @Test
    public void watermarkTextKeepsItsColourOnThePageImage() {
        BufferedImage text = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        text.setRGB(0, 0, 0xFFFF0000);
        // a white page as SWT on Linux hands it over: 32 bits, red in the third byte
        ImageData data = new ImageData(2, 1, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.setPixel(0, 0, 0xFFFFFF);

        ImageBlender.screenBlender.blend(data, ImageConverter.toImageData(text));

        assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(0, 0)));
    }

    @Test
    public void watermarkImageKeepsItsPixelsWhenTheNextImageIsConverted() {
        BufferedImage red = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        red.setRGB(0, 0, 0xFFFF0000);
        BufferedImage blue = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        blue.setRGB(0, 0, 0xFF0000FF);
        ImageData watermark = ImageConverter.toImageData(red);
        // the page's next overlay of the same size, converted on the same thread
        ImageConverter.toImageData(blue);
        ImageData data = new ImageData(2, 1, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.setPixel(0, 0, 0xFFFFFF);

        ImageBlender.screenBlender.blend(data, watermark);

        assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(0, 0)));
    }
}
