/*
 * Echoes a response stream to standard output and hands back a stream the caller can still read
 * from the start. It wraps the input in a large marked buffer and reads every line, printing long
 * lines in 1000-character pieces. It then prints the joined text and rewinds the buffer to its
 * mark. Any exception, including a failed rewind, is printed and yields null.
 */
package com.tortaro.anywherepad;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class XMLResponseOutUtil {
	
	private static final String TAG = "XMLResponseOutUtil"; 

	private XMLResponseOutUtil() {}

	public static final InputStream outXmlResponse(final InputStream is) {

		try {
			// The mark limit equals the buffer size. A response longer than 9000000 bytes
			// invalidates the mark, so the reset fails and the method returns null.
			BufferedInputStream bis = new BufferedInputStream(is, 9000000);
			bis.mark(9000000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
			String resp = "";
			System.out.println("Response: ");
			StringBuilder sb = new StringBuilder();
			while ((resp = reader.readLine()) != null) {
				// long lines are printed in chunks of 1000 characters
				if (resp.length() > 1000) {
					int i = 0;
					int len = resp.length();
					// For a 2500-character line this prints 0–1000 and 1000–2000. With len then
					// 500, it prints substring(2000), and i jumps past the end.
					while (i < resp.length()) {
						if (len > 1000) {
							len -= 1000;
						  System.out.println(resp.substring(i, i + 1000));	
						  i += 1000;
						} else {
							System.out.println(resp.substring(i));
							i += len+1;
						}
					}
				} else {
					System.out.println(resp);
				}
				sb.append(resp);
			}
            System.out.println("Full Response: " + sb.toString());
			bis.reset();
			return bis;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	

}
