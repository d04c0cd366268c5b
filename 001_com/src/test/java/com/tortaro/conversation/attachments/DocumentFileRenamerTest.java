package com.tortaro.conversation.attachments;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.context.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The structure upgrade names each downloaded document after its folder; a document that already has that name
 * keeps its content when its folder holds another file.
 */
public class DocumentFileRenamerTest {

    @Test
    public void aDocumentAlreadyNamedAfterItsFolderIsKept() throws Exception {
        String home = System.getProperty("user.home");
        File testHome = new File("target/renamer-home").getAbsoluteFile();
        System.setProperty("user.home", testHome.getPath());
        try {
            File folder = new File(AppContext.getDeviceId(), "S-R1" + File.separator + "U-R1" + File.separator + "D-R1");
            folder.mkdirs();
            File document = new File(folder, "D-R1");
            FileUtils.writeStringToFile(document, "the document", StandardCharsets.UTF_8);
            FileUtils.writeStringToFile(new File(folder, "D-R1.part"), "a leftover", StandardCharsets.UTF_8);

            new DocumentFileRenamer().run();

            assertEquals("the document", FileUtils.readFileToString(document, StandardCharsets.UTF_8));
        } finally {
            System.setProperty("user.home", home);
            FileUtils.deleteDirectory(testHome);
        }
    }
}
