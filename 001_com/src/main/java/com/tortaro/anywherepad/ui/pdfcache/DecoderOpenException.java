/*
 * Unchecked exception wrapping a failure to open a PDF file in a pooled decoder, with the original
 * cause kept.
 */
package com.tortaro.anywherepad.ui.pdfcache;

public class DecoderOpenException extends RuntimeException {
    private static final long serialVersionUID = 8254031468767807015L;

	public DecoderOpenException(String message, Throwable cause)
	{
        super(message, cause);
    }
}
