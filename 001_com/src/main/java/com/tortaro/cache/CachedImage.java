package com.tortaro.cache;

import com.tortaro.anywherepad.crypto.AesCipher;
import com.google.common.base.Preconditions;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class sets and gets the image to/from raw data
 *
 * This class has methods to store the image data as
 * a byte array and as an AWT image
 *
 */
public class CachedImage extends CacheData {

	/**
	 * Holds one page image in memory: decrypted PNG bytes, or an AWT image waiting to be encoded.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CachedImage.class);

	protected static final String DEFAULT_KEY = "DEFAULT_ENCRYPTION_KEY_PLACEHOLDER";
	/**
	 * Supplies both the log path and the encryption key used for this entry.
	 */
	private final CacheKey2 key;
	private Image image;
	/**
	 * Plain (decrypted) encoded bytes. Empty means nothing has been encoded or decrypted yet.
	 * setPlainData never stores null here.
	 */
	private byte[] plainData = new byte[0];

	public CachedImage(final CacheKey2 key) {
		Preconditions.checkNotNull(key, "Cache key should not be null");
		this.key = key;
	}

	@Override
	public void setData(final byte[] data) {
		if (data == null) {
			LOG.error("Unable to save null data");
			return;
		}
		// Decrypts a copy, so the caller's array is never handed to the cipher.
		final byte copy[] = Arrays.copyOf(data, data.length);
		this.decrypt(copy);
	}

	/**
	 * Uses DEFAULT_KEY when the cache key is not valid, the same rule getData uses to encrypt, so
	 * both directions agree. Empty input or a cipher failure stores an empty array and replaces
	 * the previous data and hash.
	 */
	private synchronized void decrypt(final byte[] data) {
		String encryptionKey = DEFAULT_KEY;
		if (key.isValid()) {
			encryptionKey = key.getKey();
		} else {
			LOG.debug("Using default encryption key to decrypt the image: " + key.getPath());
		}

		// Ensure that we will not be saving null.
		byte[] newData = new byte[]{};
		try {
			if (data.length > 0) {
				newData = AesCipher.decryptWithKey(encryptionKey, data);
			} else {
				LOG.error("No data to decrypt: " + key.getPath());
			}
		} catch (final Exception e) {
			LOG.error("Error while decrypting the image data", e);
		}
		this.setPlainData(newData);
	}

	/**
	 * The hash is recomputed before the bytes are stored, so hash and data always describe the
	 * same array. A null argument leaves both unchanged.
	 */
	public synchronized void setPlainData(final byte[] data) {
		if (data == null) {
			LOG.error("Unable to save null data");
			return;
		}
		super.hash = this.computeHash(data);
		this.plainData = data;
	}

	/**
	 * Encodes any pending image first, then encrypts a fresh ciphertext on every call. Returns
	 * null if encryption fails.
	 */
	@Override
	public byte[] getData() {
		encodeImage();
		final Path path = key.getPath();
		String encryptionKey = DEFAULT_KEY;
		if (key.isValid()) {
			encryptionKey = key.getKey();
		} else {
			LOG.debug("Using default encryption key to encrypt the image: " + path);
		}
		try {
			return AesCipher.encryptWithKey(encryptionKey, plainData);
		} catch (final Exception e) {
			LOG.error("Error while encrypting image data");
			return null;
		}
	}

	@Override
	protected byte[] getDataRef() {
		return this.getData();
	}

	/**
	 * Returns the internal plain bytes, not a copy; callers must not modify them.
	 */
	protected byte[] createDigest() {
		encodeImage();
		return plainData;
	}

	/**
	 * Reports the plain encoded length, not the encrypted length. Calling it also encodes a
	 * pending image.
	 */
	@Override
	public int getLength() {
		encodeImage();
		if (plainData != null) {
			return plainData.length;
		}
		LOG.error("Cache data has no weight");
		return 0;
	}

	/**
	 * Set the data from an AWT Image
	 *
	 * The pending image is written as PNG data
	 */
	private synchronized void encodeImage() {
		if (plainData.length == 0 && image != null) {
			final Path path = key.getPath();
			if (!(image instanceof RenderedImage)) {
				return;
			}
			final ByteArrayOutputStream stream = new RawByteArrayStream();
			try {
				ImageIO.write((RenderedImage) image, "PNG", stream);
			} catch (final IOException e) {
				LOG.error("Error while getting data from image: " + path, e);
			}
			this.setPlainData(stream.toByteArray());
		}
		image = null; // Cleanup
	}

	/**
	 * Get the image from raw data
	 *
	 * @return an AWT Image object
	 */
	public synchronized Image getImage() {
		// Attempt to load data from readily available image
		if (image != null) {
			return image;
		}
		try {
			return ImageIO.read(new ByteArrayInputStream(this.createDigest()));
		} catch (final IOException e) {
			LOG.error("Error while converting data to image", e);
			return null;
		}
	}

	/**
	 * Instantiate the SWT image from a byte array
	 *
	 * @return an SWT Image object
	 */
	public synchronized org.eclipse.swt.graphics.Image getSwtImage() {
		encodeImage();
		final byte[] buffer = createDigest();
		if (buffer != null && buffer.length > 0) {
			final InputStream in = new ByteArrayInputStream(buffer);
			return new org.eclipse.swt.graphics.Image(Display.getDefault(), new ImageData(in));
		}
		LOG.error("No decrypted input to convert to SWT image");
		return null;
	}

	/**
	 * Build a CachedImage instance from an AWT Image
	 *
	 * @param image to initialize the CachedImage
	 * @param cacheKey to set the encryption key
	 * @return a new instance of a CachedImage
	 */
	public static CachedImage create(final Image image, final CacheKey2 cacheKey) {
		Preconditions.checkNotNull(image, "Image should not be null");
		Preconditions.checkNotNull(cacheKey, "Cache key should not be null");
		final CachedImage cachedImage = new CachedImage(cacheKey);
		cachedImage.image = image;
		cachedImage.encodeImage();
		return cachedImage;
	}
}
