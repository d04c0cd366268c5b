package com.tortaro.anywherepad.ui.pdfcache;

import java.util.concurrent.locks.ReentrantLock;

import org.jpedal.PdfDecoderServer;

/**
 * Lock over one pooled decoder. Obtain it from DecoderPool and close it from the same thread that
 * acquired it; each acquire needs one close.
 */
public class DecoderHandle implements AutoCloseable {
    private final PdfDecoderServer decoder;
    private final ReentrantLock lock;
	private final Object monitor;

    private volatile boolean disposed;

	DecoderHandle(PdfDecoderServer decoder, Object monitor)
	{
        this.decoder = decoder;
        this.lock = new ReentrantLock();
		this.monitor = monitor;
	}

    public PdfDecoderServer getDecoder()
	{
        return decoder;
    }

    boolean tryAcquire() {  // for now it is package-private. just to be safe.
        return lock.tryLock();
	}

	void acquireLock()
	{
		lock.lock();
	}

	boolean isLockedByCurrentThread()
	{
		return lock.isHeldByCurrentThread();
    }

    @Override
	public void close()
	{
        // Note that ReentrantLock can be locked multiple times by the same thread.
        lock.unlock();

		// Unlocking first means the lock is released even when the disposed check throws;
		// notifying wakes threads waiting for a free decoder.
		synchronized (monitor)
		{
			monitor.notifyAll();

			// After being unlocked. There may be chance that this decoder has been disposed.
			// Remember, this can only be accessed via synchronized.
			if (disposed)
			{
				throw new DecoderDisposedException("Resource has been disposed before closing.");
			}
		}
	}

	void markDisposed()
	{
        disposed = true;
    }
}
