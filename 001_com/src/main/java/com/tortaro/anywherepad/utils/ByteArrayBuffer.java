package com.tortaro.anywherepad.utils;

/**
 * Wrapper for byte array.
 * 
 */
public class ByteArrayBuffer extends ResizableBuffer<byte[]> {

	/**
	 * Creates an empty wrapper with a buffer with the default size.
	 * 
	 * @see ResizableBuffer#ResizableBuffer()
	 */
	public ByteArrayBuffer() {
		super();
	}

	/**
	 * Creates an empty wrapper with a buffer with the given size.
	 * 
	 * @param size the initial size of the buffer. Must be greater than 0.
	 */
	public ByteArrayBuffer(int size) {
		super(size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	byte[] allocate(int size) {
		// The length is the rounded size, so it may exceed the request. For example, 20 gives 32.
		return new byte[size];
	}

}
