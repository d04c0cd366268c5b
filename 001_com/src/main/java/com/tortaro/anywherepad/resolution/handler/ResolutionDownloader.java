/*
 * Downloads everything a resolution needs in four gated steps, then publishes it. Files are
 * fetched by worker threads that pumpDownloads starts, polls every 200 ms, retries and throttles;
 * then come the agenda cover template, digital signatures and annotations. Each step runs only
 * while the shared continue flag is set and ResolutionRegistry reports ready, so any step can skip
 * the rest by clearing the flag. The concurrency fields, retry budget and active-thread map are
 * touched only by the thread running handleEvent. On success the resolution is stored, registered
 * and passed to the viewer with the progress semaphore; otherwise the semaphore is released here.
 */
package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DigitalSignatureTable;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.resolution.handler2.DownloadResult;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDataEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionProgressEvent;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.CoverTemplates;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.meetingcalendar.company.CompanyCache;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.signature.sync.DocumentSignatureDownloader;
import com.tortaro.signature.sync.SyncDateIndex;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The handler used when the download resolution event is raised. It runs
 * all steps to download the details of a resolution: its files, agenda
 * template, signatures and annotations.
 * 
 */
public class ResolutionDownloader extends LogicEventHandler {
	private static final Logger logger = LoggerFactory.getLogger(ResolutionDownloader.class);

	/** The default number of concurrent downloads. */
	private final int defaultConcurrency = 2;
	
	/** The current number of concurrent downloads. */
	private int currentConcurrency = defaultConcurrency;
	
	/** The lowest number of concurrent downloads kept when downloads fail. */
	private int maxConcurrency;

	/** The maximum number of failed files to redownload. */
	private int retryBudget = 10;

	/** The currently downloaded files. */
	private Map<Thread, ResolutionFileTask> activeDownloads = new HashMap<Thread, ResolutionFileTask>();
	
	/**
	 * Suspends the idle session timer for the whole download. A RuntimeException releases the
	 * progress semaphore before propagating, so a thread waiting on it is not left blocked; on
	 * normal completion runDownload releases it or hands it on.
	 */
	@Override
	public void handleEvent(final LogicEvent event) {
		final ResolutionDownloadEvent resolutionDownloadEvent = (ResolutionDownloadEvent) event.getEventData();
		
		IdleSessionTimer.suspendIdleTimer();
		try {
			runDownload(resolutionDownloadEvent);
		} catch (RuntimeException e) {
			final Semaphore semaphore = resolutionDownloadEvent.getProgressSemaphore();
			if (semaphore != null) {
				semaphore.release();
			}
			throw e;
		} finally {
			IdleSessionTimer.resumeIdleTimerKeepAwake();
		}
	}

	private void runDownload(ResolutionDownloadEvent downloadEvent) {
		final Meeting resolution = downloadEvent.getResolution();
		final AtomicBoolean downloadFlag = downloadEvent.getContinueDownloadFlag();
		final User user = downloadEvent.getLoginUser();

		// The download action decides which files are fetched; the concurrent queue also takes
		// back failed files for retry.
		List<MeetingFile> files = downloadEvent.getDownloadAction().resolveFiles(resolution, user);
		Queue<MeetingFile> fileQueue = new ConcurrentLinkedQueue<MeetingFile>(files);

		ResolutionRegistry.setFirstTimeLoadDefault(true);

		// Initialize progress of the download.
		initProgress(files);
		
		// Stays 0 without a user; this raw value is later given to the annotation step, where 0 or
		// less means 2 threads.
		int concurrency = 0;

		if (user != null) {
			concurrency = user.getMaxConcurrentDownloadRemote();
			// Only a positive per-user limit replaces the worker count.
			if (concurrency > 0) {
				currentConcurrency = concurrency;
			}
		}
		// maxConcurrency is the floor for throttling. Without the thread-reduction setting it
		// equals the starting count, so failures never lower it. Example: user limit 4 and minimum
		// 2 start four workers, and each retried file drops the count by one down to 2.
		maxConcurrency = currentConcurrency;

		if (SysPar.ENABLE_DL_THREAD_REDUCTION.isEnabled() && SysPar.MIN_CONCURRENT_DOWNLOAD_REMOTE.hasValue()) {
			// A non-numeric setting throws NumberFormatException, which handleEvent answers by
			// releasing the semaphore and rethrowing.
			int minConcurrentDownload = Integer.parseInt(SysPar.MIN_CONCURRENT_DOWNLOAD_REMOTE.getValue());

			if (minConcurrentDownload > 0) {
				maxConcurrency = minConcurrentDownload;
			}
		}

		// *******************************************************************
		// Download all the files from the portal
		// *******************************************************************
		if (downloadFlag.get() && ResolutionRegistry.isReady()) {
			// Every step re-checks the flag and registry, because an earlier step may have cleared
			// the flag.
			pumpDownloads(downloadFlag, fileQueue, resolution, downloadEvent);
		}
		
		// *******************************************************************
		// Download agenda template if defined
		// *******************************************************************
		if (downloadFlag.get() && ResolutionRegistry.isReady()) {
			downloadAgendaTemplate(resolution, downloadFlag);
		}

		// *******************************************************************
		// Sign all the files if necessary
		// *******************************************************************
		if (downloadFlag.get() && ResolutionRegistry.isReady()) {
			signResolutionFiles(resolution);
		}
		
		// *******************************************************************
		// Download annotations
		// *******************************************************************
		if (downloadFlag.get() && ResolutionRegistry.isReady()) {
			// Passing true makes annotation tasks report IOException failures, but on a fresh
			// flag, so they stop only their own batch and leave downloadFlag set.
			downloadFiles(concurrency, resolution, true);
		}
		
		final Semaphore semaphore = downloadEvent.getProgressSemaphore();
		// An interrupt restored by runFileDownloads is seen here and prevents publishing.
		if (downloadFlag.get() && ResolutionRegistry.isReady() && !Thread.currentThread().isInterrupted()) {
			publishResolution(resolution, user, semaphore, downloadEvent.getDownloadTarget());
		} else if (semaphore != null) {
			// Without publishing, the semaphore is released here; publishResolution instead passes
			// it on in the viewer event.
			semaphore.release();
		}
	}

	private void pumpDownloads(AtomicBoolean downloadFlag, Queue<MeetingFile> fileQueue, Meeting resolution, ResolutionDownloadEvent downloadEvent) {
		try {
			// Loops until queue and active map are both empty; if the registry stops being ready
			// the loop ends without a failure notice.
			while (ResolutionRegistry.isReady()) {
				// Check Downloads Status, remove completed downloads, retry failed downloads
				Iterator<Thread> syncIter = activeDownloads.keySet().iterator();
				while (syncIter.hasNext()) {
					Thread t = syncIter.next();
					ResolutionFileTask task = activeDownloads.get(t);
					DownloadResult downloadResult = task.getStatus();

					// A still-running task whose status has not failed also passes here and stays
					// in the map until its thread ends.
					if (downloadResult.isSuccess()) {
						// Download was successful.
						if (!t.isAlive()) {
							syncIter.remove();
						}
						continue;
					}

					MeetingFile file = task.getFile();
					// With the budget spent, the first failure seen stops the whole download and
					// reports its result.
					if (retryBudget <= 0) {
						// Download is retried too many times.
						downloadFlag.set(false);
						downloadResult.reportResult();
						return;
					}
					// Retry the file.
					retryBudget--;
					
					// Retrying the file.
					syncIter.remove();
					// The failed file goes back on the queue and its slot is freed; each retry
					// also lowers the worker count by one while it is above maxConcurrency.
					fileQueue.add(file);
					
					// Fail-over in case of failure.
					if (currentConcurrency > maxConcurrency) {
						currentConcurrency--;
					}
				}
				// Update Progress
				DownloadProgressData progressData = new DownloadProgressData(ResolutionRegistry.getLastSyncTime(), ResolutionRegistry.getSequence());
				Application.raiseEvent(Events
						.newLogicEvent(VotingEvent.UPDATE_PROGRESS, progressData, null).build());
				// Start available downloads
				while (activeDownloads.size() < currentConcurrency && !fileQueue.isEmpty()) {
					// Tops up workers to currentConcurrency; a lowered count takes effect only as
					// threads leave the map.
					startDownloadThread(resolution, fileQueue.poll(), downloadEvent);
				}
				// Wait and continue download
				if (fileQueue.isEmpty() && activeDownloads.isEmpty()) {
					break;
				}
				Thread.sleep(200);
				// Thread.interrupted clears the interrupt status; this interrupt, like one thrown
				// from sleep, lands in the catch below.
				if (Thread.interrupted()) {
					throw new InterruptedException("Download Interrupted");
				}
			}
		} catch (Exception e) {
			// Any exception, an interrupt included, signals all workers, clears the shared flag so
			// later steps are skipped, and raises the failure notice.
			interruptDownloads();
			downloadFlag.set(false);
			logger.error("Exception during download.", e);
			DownloadFailureNotifier.raiseDownloadFailed(resolution.getId());
		} 
	}

	private void interruptDownloads() {
		// Only signals the threads; they stay in the map and are not joined.
		activeDownloads.keySet().forEach(Thread::interrupt);
	}

	private void startDownloadThread(Meeting resolution, MeetingFile file, ResolutionDownloadEvent downloadEvent) {
		ResolutionFileTask task = new ResolutionFileTask(resolution, file, downloadEvent);
		
		Thread downloader = new Thread(task, "Downloader Thread: "+ file.getName());
		// Registered before start so the next poll sees it; workers themselves never touch this
		// map.
		activeDownloads.put(downloader, task);
		
		downloader.start();
	}

	/**
	 * Downloads the digital signatures of the resolution files.
	 * 
	 * @param resolution The resolution.
	 */
	public void signResolutionFiles(Meeting resolution) {
		if (!SysPar.ENABLE_DIG_SIG.isEnabled()) {
			return;
		}
		DigitalSignatureTable.deleteOrphanSignatures();
		List<String> docIds = new ArrayList<>();
		for (MeetingFile file : resolution.getFiles()) {
			String docId = file.getDocId();
			if (StringUtils.isNotBlank(docId)) {
				docIds.add(docId);
			}
		}
		
		String meetingId = resolution.getId();
		SyncDateIndex dateIndex = new SyncDateIndex("", meetingId, docIds);
		dateIndex.loadRecords();
		
		// Documents are grouped by sync date, and one DocumentSignatureDownloader runs per date,
		// each also given the index's latest sync date.
		Map<String, List<String>> docIdsByDate = dateIndex.getDocIdsByDate();
		for (String syncDate : docIdsByDate.keySet()) {
			new DocumentSignatureDownloader(syncDate, docIdsByDate.get(syncDate), meetingId, dateIndex.getLatestSyncDate()).downloadSignatures();
		}
	}

	private void initProgress(List<MeetingFile> files) {
		int fileSize = 0;
		for (MeetingFile file : files) {
			// Sums per-file sizes as an int; files of 1000 and 3000 give 4000. The total is stored
			// as the registry's last sync time with the sequence reset to 0, and pumpDownloads
			// reads both back for progress.
			fileSize += MeetingManager.parseFirstNonZero(file.getConvertedSize(), file.getSize());
		}
		ResolutionRegistry.setSequence(0);
		ResolutionRegistry.setLastSyncTime(fileSize);
	}

	private void publishResolution(Meeting resolution, User user, Semaphore semaphore, MeetingTask docInfo) {
		// Download is finished, so the files need no further update.
		resolution.setUpdateFlag(FileUpdateMode.NO_FILE_UPDATE);

		// Store resolution in database.
		ResolutionDataEvent rde = new ResolutionDataEvent(resolution, user);
		// The database write is raised as an event; the in-memory registry is updated directly
		// below.
		Application.raiseEvent(Events
				.newDatabaseEvent(VotingEvent.INSERT_OR_UPDATE_RESOLUTION_TO_DEVICE_DB, rde).build());

		String resolutionID = resolution.getId();
		ResolutionRegistry.putResolution(resolutionID, resolution);

		// Notify the UI that the download of the resolution is finished.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.DOWNLOAD_OK_UI, new EventData(), IModel.class)
				.build());

		// The semaphore travels with the viewer event and is not released in this method.
		ResolutionProgressEvent resolutionProgressEvent = new ResolutionProgressEvent(resolutionID, semaphore);
		resolutionProgressEvent.setProgressInfo(docInfo);
		// Open the resolution viewer.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.OPEN_RESOLUTION_VIEWER,
				resolutionProgressEvent, IModel.class).build());
	}

	public void downloadFiles(int n, Meeting resolution, boolean isUpdatedOrNot) {
		// A fresh flag means failures inside this batch never clear a caller's download flag.
		runFileDownloads(n, resolution, isUpdatedOrNot, new AtomicBoolean(true));
	}

	/***
	 * Runs the file download in separate threads for given resolution annotations
	 * 
	 * @param n Number of threads to be used.
	 * @param resolution    resolution for which the file has to be downloaded
	 * @param isUpdatedOrNot boolean indication to check updated or not
	 */
	public static void runFileDownloads(int n, Meeting resolution, boolean isUpdatedOrNot,
			AtomicBoolean continueDownload) {
		// Zero or a negative count falls back to 2 pool threads.
		int numberOfThreads = n > 0 ? n : 2;
		ExecutorService executorService = Executors.newFixedThreadPool(numberOfThreads);
		List<Pair<com.tortaro.anywherepad.meeting.MeetingFile, String>> files = new ArrayList<>();
		
		for (MeetingFile resolutionFile : resolution.getFiles()) {
			String convertedSize = resolutionFile.getConvertedSize();
			String size = resolutionFile.getSize();
			
			// Copies the fields the annotation task needs into the other MeetingFile type; the
			// item number becomes a string.
			com.tortaro.anywherepad.meeting.MeetingFile meetingFile = new com.tortaro.anywherepad.meeting.MeetingFile();
			meetingFile.setDocId(resolutionFile.getDocId());
			meetingFile.setObjId(resolutionFile.getObjId());
			meetingFile.setItemNo(Integer.toString(resolutionFile.getItemNo()));
			meetingFile.setName(resolutionFile.getName());
			meetingFile.setConvertedSize(convertedSize);
			meetingFile.setSize(size);
			
			// Use the converted size, or the original size when no converted size is given.
			int expectedSize = StringUtils.isBlank(convertedSize) ? 0 : Integer.parseInt(convertedSize);
			// Example: converted size "" or "0" with size "2048" gives 2048. A blank or
			// non-numeric size here throws NumberFormatException and ends the whole call.
			if (expectedSize == 0) {
				expectedSize = Integer.parseInt(size);
			}
			// Only files already present locally with the expected size get an annotation task;
			// the rest are skipped.
			if (AppFiles.hasDocFileOfSize(resolutionFile.getDocId(), resolutionFile.getDocId(), expectedSize)) {
				// When updating, the pair's second value is null; otherwise it is the file's last
				// refresh time.
				files.add(ImmutablePair.of(meetingFile, isUpdatedOrNot ? null : DocumentAnnotations.fetchLastRefreshTime(resolutionFile.getDocId())));
			}
		}

		for (Pair<com.tortaro.anywherepad.meeting.MeetingFile, String> file: files) {
			// The pair's second value becomes the task's docId argument, and isUpdatedOrNot
			// becomes its reportErrors setting.
			executorService.execute(
					createFileTask(file.getLeft(), isUpdatedOrNot, continueDownload, resolution.getId(), file.getRight()));
		}
		executorService.shutdown();
		try {
			// Wait for all threads to complete, check for cancellation periodically.
			while (!executorService.awaitTermination(1000L, TimeUnit.MILLISECONDS)) {
				// Polled once per second; on cancel, shutdownNow interrupts running tasks and the
				// method returns without waiting for them.
				if (ProgressBarDialog.isCancelled()) {
					// Stop immediate if operation has been canceled.
					executorService.shutdownNow();
					break;
				}
			}
		} catch (InterruptedException e1) {
			logger.error("Resolution Annotation Downloader has been stopped.");
			continueDownload.set(false);
			executorService.shutdownNow();
			// Restores the interrupt status so the isInterrupted check in runDownload blocks
			// publishing.
			Thread.currentThread().interrupt();
		}
	}

	private static Runnable createFileTask(com.tortaro.anywherepad.meeting.MeetingFile file, boolean isUpdatedOrNot, AtomicBoolean continueDownload,
			String meetingId, String lastRefreshTime) {
		// The argument order differs from this method's: lastRefreshTime goes second.
		return new DocumentDownloadTask(file, lastRefreshTime, isUpdatedOrNot, continueDownload, meetingId);
	}
	
	/**
	 * Downloads the agenda template defined for company if defined.
	 * 
	 * @param resolution Resolution Meeting instance.
	 */
	private static void downloadAgendaTemplate(Meeting resolution, AtomicBoolean downloadFlag) {
		// Looks up the company's agenda cover template id; a blank id or the literal string "null"
		// skips the template and leaves the path empty.
		String templateId = AppContext.getAgendaCoverTemplateId(CompanyCache.getInstance().getCompany(resolution.getCompanyId()));
		
		String templateFilePath = StringUtils.EMPTY;
		if (StringUtils.isNotBlank(templateId) && !"null".equals(templateId)) {
			try (Connection connection = Database.getConnection(false)) {
				// A PDF template already known to the database is reused; otherwise it is
				// downloaded, recorded and committed in one transaction.
				if (MeetingManager.hasPdfTemplate(connection, templateId)) {
					templateFilePath = ServerDataUtils.getTemplateFilePath(connection, templateId);
				} else {
					try {
						templateFilePath = CoverTemplates.downloadTemplateFile(templateId);
						CoverTemplates.saveTemplateRecord(templateId, "A", templateFilePath,
								connection);
						connection.commit();
					} catch (Exception e) {
						// Only an IOException (passed on unchecked by the download) stops the whole
						// download. Other failures roll back, get logged, and the download goes on
						// with an empty path.
						connection.rollback();
						if (e instanceof IOException) {
							// Abandon download anyhow
							downloadFlag.set(false);
							DownloadFailureNotifier.raiseDownloadFailed(resolution.getId());
						}
						// Rethrown to the outer catch, which logs it; the download continues
						// unless the flag was cleared above.
						throw e;
					}
				}
			} catch (Exception e) {
				logger.error("Exception during the download of Agenda Template.", e);
			}
		}
		// Set on every call, including the skipped and failed cases.
		resolution.setPreviousAgendaCoverTemplatePath(templateFilePath);
	}
}
