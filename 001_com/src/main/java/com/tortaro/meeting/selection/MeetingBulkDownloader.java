/*
 * Coordinates one bulk download run on its own BulkDownloadThread. Callers give the meetings to
 * check, or skip the check, and the meetings to download; each is filtered by the processor and
 * handed to the thread once. The thread waits for those values, so they may be given before or
 * after start. Every flag is read and written while holding the worker object's lock, and cancel
 * interrupts the thread and sets a flag the thread polls through isCancelled.
 */
package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;

import java.util.Collection;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingBulkDownloader {

	static final Logger log = LoggerFactory.getLogger(MeetingBulkDownloader.class);
	
	private final MeetingProcessor processor;
	
	private final BulkDownloadThread worker;
	
	private volatile boolean checkRequested;
	
	private volatile boolean downloadRequested;
	
	private volatile boolean started;
	
	private volatile boolean cancelled;
	
	/**
	 * count and periodInSeconds set up the Throttle, and the meeting count sizes the
	 * MeetingSelector used as processor.
	 */
	public MeetingBulkDownloader(int nMeetings, int count, int periodInSeconds) {
		this(nMeetings, new Throttle(count, periodInSeconds), 
				new MeetingSelector(nMeetings), new BulkDownloadRunner());
	}
	
	MeetingBulkDownloader(int nMeetings, Throttle throttle, MeetingProcessor processor, BulkDownloadRunner runner) {
		this.processor = processor;
		this.worker = new BulkDownloadThread(this, nMeetings, throttle, runner);
	}

	public void process() {
		processor.process();
	}
	
	public void processMeeting(String meetingId) {
		processor.processMeeting(meetingId);
	}
	
	/**
	 * The interrupt wakes the thread out of its waits, and the flag stops its prompt loop from
	 * showing the confirmation.
	 */
	public void cancel() {
		synchronized(worker) {
			log.info("Bulk download cancelled.");
			worker.interrupt();
			cancelled = true;
		}
	}
	
	public boolean isCancelled() {
		synchronized(worker) {
			return cancelled;
		}
	}
	
	public void skipCheck() {
		synchronized (worker) {
			log.info("Skipping check of meetings.");
			worker.enqueueChecks(null);
			checkRequested = true;
		}
	}
	
	public void checkMeetings(Collection<RemoteMeetingDetails> meetings) {
		// Null is rejected here because skipCheck is the way to enqueue null, which makes the
		// thread skip the check.
		Objects.requireNonNull(meetings, "Please use skipCheck instead.");
		synchronized (worker) {
			log.info("Setting {} meetings to check.", meetings.size());
			worker.enqueueChecks(processor.filter(meetings));
			checkRequested = true;
		}
	}
	
	public boolean isCheckRequested() {
		synchronized (worker) {
			return checkRequested;
		}
	}
	
	public void downloadMeetings(Collection<RemoteMeetingDetails> meetings) {
		synchronized (worker) {
			log.info("Setting {} meetings to download.", meetings.size());
			worker.enqueueDownloads(processor.filter(meetings));
			downloadRequested = true;
		}
	}
	
	public boolean isDownloadRequested() {
		synchronized (worker) {
			return downloadRequested;
		}
	}
	
	/**
	 * A second call throws; if cancel came first, the thread is never launched but started is
	 * still set, so a later call throws too.
	 */
	public void start() {
		synchronized (worker) {
			log.info("Starting bulk download handler");
			if (started) {
				throw new IllegalStateException("Bulk Downloader already started.");
			} else if (cancelled) {
				log.info("Bulk download handler has been cancelled already when an attempt to start was made");
				started = true;
				return;
			}
			worker.start();
			started = true;
		}
	}
}
