/*
 * Reads the text of the first zip entry and returns it as one string with line breaks removed.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

class ZipTextReader {

	
	public String readZippedText(InputStream is, int uncompressedSize) throws IOException {
		try (ZipInputStream admZipInputStream = new ZipInputStream(is)) {
		    // Positions the stream at the first entry; any later entries are never read.
		    admZipInputStream.getNextEntry();
		    try (BufferedReader admReader = new BufferedReader(new InputStreamReader(admZipInputStream))) {
		        String line;
		        StringBuilder sb = new StringBuilder(uncompressedSize);
		        // readLine strips line terminators and lines are appended directly, so "<a>\n<b>"
		        // becomes "<a><b>". Decoding uses the platform default charset.
		        while ((line = admReader.readLine()) != null) {
		            sb.append(line);
		        }
		        return sb.toString();
		    }
		}
	}
}
