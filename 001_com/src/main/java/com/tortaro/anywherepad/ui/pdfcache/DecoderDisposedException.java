/*
 * Unchecked exception signalling use of decoders after the pool disposed them.
 */
package com.tortaro.anywherepad.ui.pdfcache;

public class DecoderDisposedException extends RuntimeException {
    private static final long serialVersionUID = -6122443859059127701L;

	public DecoderDisposedException(String message)
	{
        super(message);
    }
}
