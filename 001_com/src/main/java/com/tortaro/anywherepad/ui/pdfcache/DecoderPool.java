/*
 * Keeps at most capacity open JPedal decoders, each tied to one document id and wrapped in a
 * lockable DecoderHandle. acquire returns a handle already locked by the caller: the decoder
 * mapped to the id, a newly created one while there is room, or else the least recently used
 * unlocked decoder reopened on the new file. The map object is both the lock for every compound
 * step and the monitor that waiters sleep on, and DecoderHandle.close notifies that same monitor.
 * Callers must close each handle to release it, and after dispose every acquire throws
 * DecoderDisposedException.
 */
package com.tortaro.anywherepad.ui.pdfcache;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.jpedal.PdfDecoderServer;
import org.jpedal.exception.PdfException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecoderPool
{
	private static final Logger log = LoggerFactory.getLogger(DecoderPool.class);

	/**
	 * Paired with an initial capacity equal to the pool capacity, so the map holds capacity
	 * entries before any resize.
	 */
	private static final float LOAD_FACTOR = 0.75f;

    private final int capacity;
    /**
     * Access-ordered and wrapped by Collections.synchronizedMap, whose mutex is the wrapper
     * itself, so synchronized(decoderMap) blocks shares the map's own lock; iteration starts at
     * the least recently accessed id.
     */
    private final Map<String, DecoderHandle> decoderMap;

    private final Supplier<PdfDecoderServer> decoderFactory;

    private volatile boolean disposed;

    public DecoderPool(int capacity) {
        this(capacity, PdfDecoderServer::new);
    }

    /**
     * Takes the decoder factory as a parameter so a different decoder supplier can be used; a null
     * factory throws NullPointerException here rather than at the first open.
     */
    DecoderPool(int capacity, Supplier<PdfDecoderServer> decoderFactory) {
        this.capacity = capacity;
        this.decoderFactory = Objects.requireNonNull(decoderFactory);

        this.decoderMap = Collections.synchronizedMap(new LinkedHashMap<>(capacity, LOAD_FACTOR, true));
    }

    public static DecoderPool createDefault() {
        // Sizes the pool by processor count, so a 4-core machine allows 4 decoders open at once.
        int cores = Runtime.getRuntime().availableProcessors();
        return new DecoderPool(cores);
    }

	/**
	 * A null id, file or password throws NullPointerException before any locking; the caller owns
	 * the returned lock until it closes the handle.
	 */
	public DecoderHandle acquire(String id, File file, String password)
	{
		Objects.requireNonNull(id);
		Objects.requireNonNull(file);
		Objects.requireNonNull(password);

		return openDecoder(id, file, password);
    }

	private Map.Entry<String, DecoderHandle> findFreeEntry()
	{
		synchronized (decoderMap)
		{
			checkNotDisposed();

			// Iterates in access order, so the first lock that can be taken belongs to the least
			// recently used decoder; the iteration needs the surrounding synchronized block.
			for (Map.Entry<String, DecoderHandle> entry : decoderMap.entrySet())
			{
				// do not cancel any active pdf pages
				boolean lockedByCurrentThread = entry.getValue().isLockedByCurrentThread();
				// A ReentrantLock lets its holder lock it again, so without this check a thread
				// that already holds a handle (as renderWorkaround does inside renderHiRes) could
				// take that same decoder and close its document under itself; a successful
				// tryAcquire leaves the returned entry locked.
				if (!lockedByCurrentThread && entry.getValue().tryAcquire())
				{
					// found an free and unlocked entry by current thread
					return entry;
				}
			}
			return null;
		}
    }

    private DecoderHandle openDecoder(String id, File file, String password) {
		synchronized (decoderMap)
		{
	        checkNotDisposed();

			// Check if there is an existing decoder
            DecoderHandle decoder = decoderMap.get(id);
			if (decoder != null)
			{
				boolean interrupted = false;

				// hold the lock and return the decoder
				while (!decoder.tryAcquire())
				{
					interrupted |= awaitMonitor(decoderMap);
					// Another thread may have removed or reassigned this handle during the wait
					// (failed reopen, reuse for another id, dispose), so the whole lookup
					// restarts; after dispose the restart throws DecoderDisposedException.
					if (decoderMap.get(id) != decoder)
					{
						try {
							return openDecoder(id, file, password);
						} finally {
							if (interrupted) Thread.currentThread().interrupt();
						}
					}
				}

				if (interrupted)
				{
					Thread.currentThread().interrupt();
				}
	            return decoder;
	        }

			// Check if there is an empty space
			// create a new decoder and return it
            if (decoderMap.size() < capacity) {
                // Opening happens under the map lock, so a slow open blocks every other acquire
                // until it finishes.
                PdfDecoderServer decoderServer = decoderFactory.get();
                try {
                    decoderServer.openPdfFile(file.getAbsolutePath(), password);
                } catch (PdfException e) {
                    decoderServer.dispose();
                    throw new DecoderOpenException("Failed to open file " + id, e);
                }

                DecoderHandle handle = new DecoderHandle(decoderServer, decoderMap);
                decoderMap.put(id, handle);
				// Locking after put is still atomic for other threads because the map lock is held
				// throughout.
				handle.acquireLock();
				return handle;
			}

			// No empty space, reuse an existing decoder and return it
			Map.Entry<String, DecoderHandle> entry = findFreeEntry();

			boolean interrupted = false;

			while (entry == null)
			{
				// no free and unlocked element by other thread was found.
				log.info("No free decoders available. Waiting...");
				// Woken by any handle close or by dispose; an interrupt does not stop the wait and
				// is only remembered.
				interrupted |= awaitMonitor(decoderMap);
				entry = findFreeEntry();
			}

			if (interrupted)
			{
				Thread.currentThread().interrupt();
			}

			DecoderHandle oldHandle = entry.getValue();
			PdfDecoderServer decoderServer = oldHandle.getDecoder();
			// The previous document is closed before the new one is opened on the same decoder
			// object.
			decoderServer.closePdfFile();

			try {
				decoderServer.openPdfFile(file.getAbsolutePath(), password);
			} catch (PdfException e) {
				// On failure the entry leaves the pool and its handle is marked disposed, so a
				// later close on it throws; notifyAll wakes waiters so they rescan the smaller
				// map.
				decoderMap.remove(entry.getKey());
				decoderServer.dispose();
				oldHandle.markDisposed();
				decoderMap.notifyAll();
				throw new DecoderOpenException("Failed to open file " + id, e);
			}
			// Re-keys the reused handle; put appends the new id at the most recently used end.
			decoderMap.remove(entry.getKey());
			decoderMap.put(id, oldHandle);
			return oldHandle;
		}
    }

	/**
	 * Caller must hold the monitor, since wait releases it and takes it back before returning;
	 * true means the wait was interrupted so the caller can restore the flag later.
	 */
	private boolean awaitMonitor(Object monitor)
	{
		try
		{
			monitor.wait();
			return false;
		}
		catch (InterruptedException e)
		{
			log.warn("Wait has been interrupted. However, thread would still continue to wait. "
					+ "Interrupted status would be set again once done.");
			return true;
		}
	}

	private void checkNotDisposed()
	{
		if (disposed)
		{
			throw new DecoderDisposedException("Decoders have been disposed already.");
		}
	}

    /**
     * Closes and disposes every decoder, marks each handle so its eventual close throws, and sets
     * disposed before notifying so woken waiters fail in checkNotDisposed.
     */
    public void dispose() {
        log.info("Disposing decoders.");

        synchronized (decoderMap) {
            for (DecoderHandle handle : decoderMap.values()) {
                PdfDecoderServer decoder = handle.getDecoder();
                decoder.closePdfFile();
                decoder.dispose();
                handle.markDisposed();
            }
            decoderMap.clear();
			disposed = true;

			// Notify everyone waiting
			decoderMap.notifyAll();
		}
    }
}
