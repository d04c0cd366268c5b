/*
 * Converts images, paths, colors and fonts between AWT and SWT. The main path, convertImage, turns
 * a BufferedImage into SWT ImageData. It splits the image into horizontal bands and hands them to
 * RasterImageDataTask instances on a shared pool of two daemon threads. The tasks write into pixel
 * and alpha buffers that each calling thread reuses through ThreadLocal fields, and these are
 * cloned before the result is returned. TYPE_3BYTE_BGR images skip that path and wrap their raster
 * bytes directly. toBufferedImage goes the other way, copying pixels one at a time.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.app.NamedThreadFactoryBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public final class ImageConverter 
{
	/**
	 * Each calling thread keeps its own arrays across calls, so threads never share a buffer,
	 * while successive conversions on one thread reuse the same one.
	 */
	private static ThreadLocal<IntArrayBuffer> intBuffers = new ThreadLocal<>();
	
	/**
	 * Used by allocatePixelBuffer and replaced whenever the required length changes.
	 */
	private static ThreadLocal<byte[]> byteBuffers = new ThreadLocal<>();
	
	/**
	 * Holds the alpha bytes for translucent conversions.
	 */
	private static ThreadLocal<ByteArrayBuffer> byteCaches = new ThreadLocal<>();
	
	public static BufferedImage toBufferedImage(Image image)
	{
		return toBufferedImage(image.getImageData());
	}

	/**
	 * Converts SWT ImageData to an AWT BufferedImage.
	 */
	public static BufferedImage toBufferedImage(ImageData data)
	{
		ColorModel cm = null;
		PaletteData palette = data.palette;
		WritableRaster writableRaster = null;

		// A direct palette always becomes 32-bit ARGB. Alpha comes from alphaData in this branch
		// and from transparentPixel in the other.
		if(palette.isDirect)
		{
			if(data.alphaData != null)
			{
				cm = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000);
				BufferedImage image = new BufferedImage(cm,
						cm.createCompatibleWritableRaster(data.width, data.height), false, null);
				writableRaster = image.getRaster();
				int[] pixelArray = new int[4];

				for(int y = 0; y < data.height; y++)
				{
					for(int x = 0; x < data.width; x++)
					{
						int pixel = data.getPixel(x, y);
						// palette.getRGB uses the palette's masks and shifts to extract the
						// channels from the raw pixel value.
						RGB rgb = palette.getRGB(pixel);
						pixelArray[0] = rgb.red;
						pixelArray[1] = rgb.green;
						pixelArray[2] = rgb.blue;
						pixelArray[3] = data.getAlpha(x, y);
						writableRaster.setPixels(x, y, 1, 1, pixelArray);
					}
				}
				return image;
				
			} else
			{
				cm = new DirectColorModel(32, 0xff0000, 0xff00, 0xff, 0xff000000);
				BufferedImage image = new BufferedImage(cm,
						cm.createCompatibleWritableRaster(data.width, data.height), false, null);
				writableRaster = image.getRaster();
				int[] pixelArray = new int[4];

				for(int y = 0; y < data.height; y++)
				{
					for(int x = 0; x < data.width; x++)
					{
						int pixel = data.getPixel(x, y);
						RGB rgb = palette.getRGB(pixel);
						pixelArray[0] = rgb.red;
						pixelArray[1] = rgb.green;
						pixelArray[2] = rgb.blue;
						// Only a pixel equal to transparentPixel becomes fully transparent; every
						// other pixel gets alpha 255.
						if(pixel == data.transparentPixel)
						{
							pixelArray[3] = 0;
						} else
						{
							pixelArray[3] = 255;
						}
						writableRaster.setPixels(x, y, 1, 1, pixelArray);
					}
				}
				return image;
			}

		} else
		{
			// An indexed palette is copied into byte arrays for an IndexColorModel. The raster
			// samples below are the palette indices, copied unchanged.
			RGB[] rgbs = palette.getRGBs();
			byte[] red = new byte[rgbs.length];
			byte[] green = new byte[rgbs.length];
			byte[] blue = new byte[rgbs.length];
			for(int i = 0; i < rgbs.length; i++)
			{
				RGB rgb = rgbs[i];
				red[i] = (byte) rgb.red;
				green[i] = (byte) rgb.green;
				blue[i] = (byte) rgb.blue;
			}
			// A transparentPixel of -1 means none; otherwise that index becomes transparent in the
			// model.
			if(data.transparentPixel != -1)
			{
				cm = new IndexColorModel(data.depth, rgbs.length, red, green, blue, data.transparentPixel);
			} else
			{
				cm = new IndexColorModel(data.depth, rgbs.length, red, green, blue);
			}
			BufferedImage image = new BufferedImage(cm,
					cm.createCompatibleWritableRaster(data.width, data.height), false, null);
			writableRaster = image.getRaster();
			int[] pixelArray = new int[1];
			for(int y = 0; y < data.height; y++)
			{
				for(int x = 0; x < data.width; x++)
				{
					int pixel = data.getPixel(x, y);
					pixelArray[0] = pixel;
					writableRaster.setPixel(x, y, pixelArray);
				}
			}
			return image;
		}
	}

	public static Path toPath(Shape shape, Device device)
	{
		ensureLoaded();
		// The identity transform passes coordinates through unchanged.
		return toPath(shape.getPathIterator(SwtGraphics.IDENTITY), device);
	}

	public static Path toPath(PathIterator pathIterator, Device device)
	{
		// Returns null for an empty shape, so callers must handle null. A non-null Path is an SWT
		// resource that the caller must dispose.
		if(pathIterator.isDone())
		{
			return null;
		}
		// Six floats hold the largest segment, a cubic with three points.
		float[] data = new float[6];
		Path path = new Path(device);
		while(!pathIterator.isDone())
		{
			int segment = pathIterator.currentSegment(data);
			switch(segment)
			{
			case PathIterator.SEG_CLOSE:
				path.close();
				break;
			case PathIterator.SEG_CUBICTO:
				path.cubicTo(data[0], data[1], data[2], data[3], data[4], data[5]);
				break;
			case PathIterator.SEG_LINETO:
				path.lineTo(data[0], data[1]);
				break;
			case PathIterator.SEG_MOVETO:
				path.moveTo(data[0], data[1]);
				break;
			case PathIterator.SEG_QUADTO:
				path.quadTo(data[0], data[1], data[2], data[3]);
				break;
			}
			pathIterator.next();
		}

		return path;
	}

	/**
	 * Creates a 24-bit direct image whose alpha bytes are all 0, so it is fully transparent, with
	 * no transparent pixel.
	 */
	public static Image createBlankImage(Device device, int width, int height)
	{
		ensureLoaded();
		ColorModel cm = null;
		int depth = 24;
		PaletteData data = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		ImageData imgData = new ImageData(width, height, depth, data);
		imgData.transparentPixel = -1;
		imgData.alpha = -1;
		// data.length is the padded 24-bit row length times the height, so it is at least
		// width*height alpha bytes.
		imgData.alphaData = new byte[imgData.data.length];
		for(int i = 0; i < imgData.alphaData.length; i++)
		{
			imgData.alphaData[i] = 0;
		}
		return new Image(device, imgData);
	}

	/**
	 * Java picks this overload at compile time when the argument's static type is Display. Here
	 * every alpha byte is -1 (0xFF, opaque) and transparentPixel is 0.
	 */
	public static Image createBlankImage(Display device, int width, int height)
	{
		ensureLoaded();
		ColorModel cm = null;
		int depth = 24;
		PaletteData data = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		ImageData imgData = new ImageData(width, height, depth, data);
		imgData.transparentPixel = 0;
		imgData.alpha = -1;
		imgData.alphaData = new byte[imgData.data.length];
		int value = 2;
		for(int i = 0; i < imgData.alphaData.length; i++)
		{
			imgData.alphaData[i] = -1;
		}
		return new Image(device, imgData);
	}

	public static BufferedImage createBufferedImage(int width, int height)
	{
		// Premultiplied alpha, four bytes per pixel.
		return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
	}

	public static Image toSwtImage(BufferedImage image, boolean convertTranslucent)
	{
		ensureLoaded();
		ImageData imageData;
		if(image instanceof BufferedImage)
		{
			imageData = toImageData(image);
		} else
		{
			imageData = toImageData(image, convertTranslucent);
		}
		return new Image(Display.getDefault(), imageData);
	}

	/**
	 * Runs a non-interruptible conversion, so the InterruptedException branch only wraps the
	 * checked exception.
	 */
	public static ImageData toImageData(BufferedImage bufferedImage, boolean hasTranslucentPixels)
	{
		try
		{
			return convertImage(bufferedImage, hasTranslucentPixels, false);
		} catch(InterruptedException e)
		{
			throw new RuntimeException("An unexpected error has occurred");
		}

	}

	/**
	 * Returns a buffer for the raw pixel data of an image with the given size,
	 * depth and scanline padding.
	 * 
	 * Reuses the byte[] across subsequent calls on the same thread.
	 */
	private static byte[] allocatePixelBuffer(int w, int h, int pixelbits, int padding)
	{
		// Each row is rounded up to whole bytes, then to a multiple of padding. Example: w=10 at
		// 24 bits gives 240 bits, which is 30 bytes, padded to 32; with h=5 that makes 160 bytes.
		int len = ((((pixelbits * w + 7) / 8) + (padding - 1)) / padding) * padding * h;
		byte[] buffer = byteBuffers.get();
		// Reused only when the length matches exactly, so alternating image sizes allocate a new
		// array each time.
		if(buffer == null || buffer.length != len)
		{
			byteBuffers.set(buffer = new byte[len]);
		}
		return buffer;
	}
	
	static int[] obtainIntBuffer(int w, int h, int samplesPerPixel) {
		// Example: 100x50 with 4 samples per pixel asks for 20000 ints from this thread's
		// IntArrayBuffer.
		int len = w * h * samplesPerPixel;
		
		IntArrayBuffer buffer = intBuffers.get();
		if(buffer == null) {
			intBuffers.set(buffer = new IntArrayBuffer(len));
		}
		return buffer.ensureCapacity(len);
	}
	
	private static byte[] obtainByteBuffer(int w, int h) {
		int len = w * h;
		
		ByteArrayBuffer buffer = byteCaches.get();
		if(buffer == null) {
			byteCaches.set(buffer = new ByteArrayBuffer(len));
		}
		return buffer.ensureCapacity(len);
	}
	
	/**
	 * The two daemon threads are shared by every conversion and do not keep the JVM alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2,
			new NamedThreadFactoryBuilder().setName("Image Converter").setDaemon(true).build());
	
	private static ImageData convertImage(BufferedImage bufferedImage, boolean hasTranslucentPixels, boolean interruptible) throws InterruptedException
	{
		ensureLoaded();
		// The red mask is 0xFF, green is 0xFF00 and blue is 0xFF0000.
		PaletteData pal = new PaletteData(0xFF, 0xFF00, 0xFF0000);
		Raster raster = bufferedImage.getRaster();
		int imageWidth = bufferedImage.getWidth();
		int imageHeight = bufferedImage.getHeight();
		int depth = 24;
		int scanlinePad = 4;
		int bandCount = raster.getNumBands();

		// The pixel array is this thread's reusable buffer. The tasks fill it, and it is cloned
		// before the result is returned.
		ImageData data = new ImageData(imageWidth, imageHeight, 24, pal, 4,
				allocatePixelBuffer(imageWidth, imageHeight, 24, 4));
		// Only four-band rasters flagged as translucent get alphaData. The rest have neither alpha
		// nor a transparent pixel, so they come out opaque.
		boolean useIntBuffer = bandCount == 4 && hasTranslucentPixels;
		
		/*
		 * Create the byte[] to store the transparent pixels into, if we have translucency.
		 */
		if(useIntBuffer)
		{
			data.alphaData = obtainByteBuffer(imageWidth, imageHeight);
		}
		data.transparentPixel = -1;
		
		// split the image into horizontal sections of about 2M samples each,
		// which are converted in parallel
		int memoryUsage = 1024 * 1024 * 2;
		// Despite its name, this is the image's total sample count.
		int bytePerLine = bufferedImage.getWidth() * bufferedImage.getHeight() * bandCount;
		
		// Example: a 2000x1500 image with 4 bands has 12,000,000 samples, which gives ceil(5.72)=6
		// sections, a section height of ceil(1500/6)=250 and 6 tasks.
		int sections = (int)Math.ceil(bytePerLine / (float)memoryUsage);
		int sectionHeight = (int)Math.ceil(imageHeight / (float)sections);
		int loopCount = (int)Math.ceil(imageHeight / (float)sectionHeight);  
		
		
		List<RasterImageDataTask> tasks = new ArrayList<RasterImageDataTask>();
		
		for(int i = 0; i < loopCount; i++) {
			int offset = i * sectionHeight;
			int targetHeight = sectionHeight;
			
			// The last band is clipped. For example, height 10 split into 4 sections gives a
			// section height of 3 and offsets 0, 3, 6 and 9, the last one a single row high.
			if((offset + sectionHeight ) > imageHeight) {
				targetHeight = imageHeight - offset;
			}
			
			// Each task gets the row range from offset to offset+targetHeight in the shared raster
			// and ImageData.
			tasks.add(new RasterImageDataTask(raster, data, useIntBuffer, imageWidth, offset, targetHeight, interruptible));
		}
		
		List<Future<?>> taskResults = new ArrayList<Future<?>>();
		
		
		for(RasterImageDataTask task : tasks) {
			taskResults.add(executor.submit(task));
		}
		
		try
		{
			// Waits in submit order. A task failure is wrapped in a RuntimeException; only the
			// interrupt branch cancels tasks.
			for(Future<?> taskResult : taskResults) {
				taskResult.get();
			}
			
		} catch(ExecutionException|CancellationException e)
		{
			throw new RuntimeException("Something went wrong while converting BufferedImage to Image", e);
		}catch(InterruptedException e) {
			for(Future<?> taskResult : taskResults) {
				// cancel(true) interrupts running tasks and drops those not yet started before the
				// InterruptedException is rethrown.
				taskResult.cancel(true);
			}
			throw e;
		}
		
		// The clones keep the returned data from aliasing this thread's buffers, which the next
		// conversion on the same thread overwrites.
		data.data = data.data.clone();
		if(data.alphaData != null)
		{
			data.alphaData = data.alphaData.clone();
		}
		return data;
	}
	
	public static ImageDescriptor toImageDescriptor(BufferedImage image, boolean convertTransparency)
	{
		ensureLoaded();
		return new BufferedImageDescriptor2(image, convertTransparency);
	}
	
	public static ImageDescriptor toImageDescriptor(BufferedImage image)
	{
		ensureLoaded();
		return new BufferedImageDescriptor2(image);
	}

	
	public static Image toSwtImage(BufferedImage image)
	{
		return toSwtImage(image, Display.getDefault());
	}
	/**
	 * Converts an AWT {@link BufferedImage} to an SWT {@link Image} object.
	 * <p>
	 * Note that the created Image has to be disposed again.
	 */
	public static Image toSwtImage(BufferedImage image, Device device)
	{
		ensureLoaded();
		ImageData data = toImageData(image);
		// The image is flushed only after a successful conversion; toSwtImageAndFlush flushes even
		// when the conversion fails.
		image.flush();
		return new Image(device, data);
	}


	/**
	 * Converts an AWT {@link BufferedImage} to an SWT {@link Image} object.
	 * <p>
	 * After conversion, the provided {@link BufferedImage} will be flushed.
	 * Note that the created Image has to be disposed again.
	 */
	public static Image toSwtImageAndFlush(BufferedImage image)
	{
		ensureLoaded();
		try
		{
			// The conversion is interruptible here, and the InterruptedException is rethrown
			// unchecked without restoring the interrupt flag. toImageData instead restores the
			// flag and wraps the exception.
			ImageData data = toRawImageData(image, true);
			return new Image(Display.getDefault(), data);
		} catch(InterruptedException e)
		{
			throw sneakyThrow(e);
		} finally
		{
			image.flush();
		}
	}
	
	public static ImageData toImageData(BufferedImage bufferedImage)
	{
		try
		{
			return toRawImageData(bufferedImage, false);
		} catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new RuntimeException("An unexpected error has occurred.", e);
		}
	}

	private static ImageData toRawImageData(BufferedImage bufferedImage, boolean interruptible) throws InterruptedException
	{
		ensureLoaded();
		ImageData data;
		// Every type except TYPE_3BYTE_BGR goes through the parallel conversion, with alpha only
		// when the image reports itself as non-opaque.
		if(bufferedImage.getType() != BufferedImage.TYPE_3BYTE_BGR)
		{
			boolean hasTransparentPixels = bufferedImage.getTransparency() != BufferedImage.OPAQUE;
			data =  convertImage(bufferedImage, hasTransparentPixels, interruptible);

		} else
		{
			int width = bufferedImage.getWidth();
			int height = bufferedImage.getHeight();
			int bytesPerPixel = bufferedImage.getColorModel().getColorSpace().getNumComponents();
			int depth = 24;
			// getData returns the raster's backing array, so the ImageData shares memory with the
			// BufferedImage and later drawing on the image shows up in it.
			byte[] pixels = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
			data = new ImageData(width, height, depth, new PaletteData(0xFF, 0xFF00, 0xFF0000), width * bytesPerPixel,
					pixels);
		}
		return data;
	}



	public static Image toSwtImage(RenderedImage image)
	{
		ensureLoaded();
		ImageData data = toImageData(image);
		return new Image(Display.getDefault(), data);
	}

	public static ImageData toImageData(RenderedImage image)
	{
		ensureLoaded();

		ImageData data;

		if(image instanceof BufferedImage)
		{
			data = toImageData((BufferedImage) image);
		} else
		{
			// A non-BufferedImage is read from tile (0,0) only, and its bytes are used directly. A
			// raster whose buffer is not a DataBufferByte makes the cast throw ClassCastException.
			int depth = 24;
			int w = image.getWidth();
			int h = image.getHeight();

			Raster raster = image.getTile(0, 0);
			byte[] bytes = ((DataBufferByte) raster.getDataBuffer()).getData();
			data = new ImageData(w, h, depth, new PaletteData(0xFF0000, 0xFF00, 0xFF), w, bytes);
		}
		return data;
	}


	public static Color toAwtColor(org.eclipse.swt.graphics.Color color) {
		// An alpha of 0xff makes the color opaque.
		return toAwtColor(color, 0xff);
	}

	public static Color toAwtColor(GC gc, org.eclipse.swt.graphics.Color color) {
		// The GC's current alpha, from 0 to 255, becomes the color's alpha.
		return toAwtColor(color, gc.getAlpha());
	}

	public static java.awt.Color toAwtColor(org.eclipse.swt.graphics.Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	// intentionally empty
	static void ensureLoaded()
	{
	}

	public static Font toAwtFont(FontData fontData)
	{
		// Bold and italic bits are combined, so SWT.BOLD|SWT.ITALIC gives Font.BOLD|Font.ITALIC.
		// The SWT height is used as the AWT point size.
		int fontStyle = Font.PLAIN;

		if((fontData.getStyle() & SWT.BOLD) == SWT.BOLD)
		{
			fontStyle = Font.BOLD;
		}
		if((fontData.getStyle() & SWT.ITALIC) == SWT.ITALIC)
		{
			fontStyle |= Font.ITALIC;
		}

		return new Font(fontData.getName(), fontStyle, fontData.getHeight());
	}

	public static org.eclipse.swt.graphics.Font toSwtFont(Font font, FontRegistry fontRegistry)
	{
		String name = font.getFontName();
		// The registry is keyed by font name, size and style.
		String key = name + "-" + font.getSize() + "-" + font.getStyle();
		// Example: a bold 12-point font named Arial gets the key "Arial-12-1", so a second call
		// with the same font returns the registered font.
		if(fontRegistry.hasValueFor(key))
		{
			return fontRegistry.get(key);
		}
		int fontStyle = SWT.NORMAL;

		if((font.getStyle() & Font.BOLD) == Font.BOLD)
		{
			fontStyle = SWT.BOLD;
		}
		if((font.getStyle() & Font.ITALIC) == Font.ITALIC)
		{
			fontStyle |= SWT.ITALIC;
		}
		FontData data = new FontData(name, font.getSize(), fontStyle);
		// On a miss the FontData is registered first and then fetched, so the registry creates the
		// font and keeps it.
		fontRegistry.put(key, new FontData[] { data });
		return fontRegistry.get(key);
	}

	public static int getSwtStyle(Font font)
	{
		// Uses the same mapping as toSwtFont; bold italic gives SWT.BOLD|SWT.ITALIC.
		int style = SWT.NORMAL;
		if(font.isItalic())
		{
			style |= SWT.ITALIC;
		}
		if(font.isBold())
		{
			style |= SWT.BOLD;
		}

		return style;
	}

	public static javax.swing.Icon toIcon(ImageDescriptor imageDescriptor)
	{
		return new ImageDescriptorIcon(imageDescriptor);
	}
	public static ImageDescriptor toImageDescriptor(javax.swing.Icon icon) {
		return new IconImageDescriptor(icon);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the compiler accepts the cast.
		// The declared return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
