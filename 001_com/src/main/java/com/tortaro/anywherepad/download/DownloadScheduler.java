/*
 * Runs a meeting's file downloads on worker threads and reports their progress. run starts a
 * FileDownloader thread for each pending file up to a thread cap and polls them every 200 ms. It
 * requeues failed files while a retry budget remains and stops when nothing is pending or running.
 * Each downloader adds its own result to the shared DataBatch, so this class only tracks byte
 * counts. After run returns, callers read isFailed, getError and getFailedFile; the progress
 * getters can be polled while it runs.
 */
package com.tortaro.anywherepad.download;

import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.MeetingManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadScheduler implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(DownloadScheduler.class);

    private final boolean ignoreMissing;
    private RemoteMeetingDetails meeting;
    private List<MeetingFile> pending;
    /**
     * Live worker threads mapped to their tasks. An entry is removed once its thread has finished,
     * or has failed and been requeued, or has been skipped as missing.
     */
    private Map<Thread, FileDownloader> threads = new HashMap<>();
    private int maxThreads = 2;
    private int minThreads = 0;
    /**
     * One budget shared by all files, not one per file: ten failed attempts in total across the
     * whole batch.
     */
    private int retriesLeft = 10;
    private int completedSize = 0;
    private int activeSize = 0;
    private int totalSize = 0;
    private boolean failed = false;
    private Exception error = null;
    private MeetingFile failedFile = null;
    private DataBatch batch;

    public DownloadScheduler(DataBatch batch, RemoteMeetingDetails meeting, List<MeetingFile> files, boolean ignoreMissing) {
        this.batch = batch;
        this.meeting = meeting;
        this.pending = new LinkedList<>(files);
        this.totalSize = computeTotalSize(files);
        this.ignoreMissing = ignoreMissing;
        // The thread cap is 2 unless the user's setting is positive. minThreads starts equal to
        // the cap, so without the reduction flag failures never lower it. With the flag set and a
        // minimum of 1, a cap of 4 drops to 3, then 2, then 1, and stays there.
        int maxThreadConfig = AppContext.getLoginUser().getMaxConcurrentDownloadRemote();
        if(maxThreadConfig > 0) {
            maxThreads = maxThreadConfig;
        }
        minThreads = maxThreads;
        if(SysPar.ENABLE_DL_THREAD_REDUCTION.isEnabled() && SysPar.MIN_CONCURRENT_DOWNLOAD_REMOTE.hasValue()) {
            int minThreadConfig = Integer.parseInt(SysPar.MIN_CONCURRENT_DOWNLOAD_REMOTE.getValue());
            if(minThreadConfig > 0) {
                minThreads = minThreadConfig;
            }
        }
    }

    private int computeTotalSize(List<MeetingFile> files) {
        int size = 0;
        for(MeetingFile f : files) {
            size += MeetingManager.parseFirstNonZero(f.getConvertedSize(), f.getSize());
        }
        return size;
    }

    @Override
    public void run() {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        Map<String, Integer> downloadingSizeMap = new HashMap<>();
        try {
            do {
                Thread thread;
                Iterator<Thread> iterator = threads.keySet().iterator();
                while (iterator.hasNext()) {
                    thread = iterator.next();
                    FileDownloader task = threads.get(thread);
                    if (task.isFailed()) {
                        this.failedFile = task.getFile();
                        if (retriesLeft > 0) {
                            --retriesLeft;
                            iterator.remove();
                            // Requeued at the front so the failed file restarts before any
                            // untouched one. Its entry in downloadingSizeMap stays, so reported
                            // bytes do not drop while it restarts.
                            pending.add(0, failedFile);
                            if (maxThreads > minThreads) {
                                --maxThreads;
                            }
                            log.info(String.format("An error occurred while downloading file: %s, docId: %s. Remaining retry count: %s, Maximum concurrent threads: %s", LogUploader.maskString(failedFile.getName()), failedFile.getDocId(), retriesLeft, maxThreads));
                        }
                        else if (ignoreMissing && (task.getError() instanceof MissingFileException)) {
                            // still failed but will continue with the rest of the files
                            log.info("File {} is missing. Ignoring error.", this.failedFile.getDocId());
                            // Reached only once retriesLeft is zero, so a missing file is retried
                            // like any other until the shared budget is gone. Then its size leaves
                            // the total so progress can still reach 100.
                            this.totalSize -= MeetingManager.parseFirstNonZero(this.failedFile.getConvertedSize(), this.failedFile.getSize());
                            this.activeSize -= task.getDownloaded();
                            downloadingSizeMap.remove(this.failedFile.getDocId());
                            iterator.remove();
                        }
                        else {
                            // Any other failure after the budget is spent ends run; the catch
                            // below interrupts the remaining threads.
                            throw task.getError();
                        }
                    }
                    else {
                        String docId = task.getFile().getDocId();
                        // A finished thread without a failure counts as complete: its final byte
                        // count moves from the in-progress map to completedSize.
                        if (!thread.isAlive() && !task.isFailed()) {
                            completedSize += task.getDownloaded();
                            downloadingSizeMap.remove(docId);
                            iterator.remove();
                        }
                        else {
                            // mergeMax keeps the larger of the stored and current counts. After a
                            // retry, the restarted task's smaller count does not lower progress
                            // until it passes the earlier one.
                            downloadingSizeMap.merge(docId, task.getDownloaded(), this::mergeMax);
                        }
                    }
                }
                this.activeSize = downloadingSizeMap.values().stream().reduce(0, Integer::sum);
                log.info(String.format("Attempting to start new file downloader thread. Remaining files for download: %s, Total thread size: %s", pending.size(), threads.size()));
                while (threads.size() < maxThreads && !pending.isEmpty()) {
                    startThread(pending.remove(0));
                }
                if (pending.isEmpty() && threads.isEmpty()) {
                    stopWatch.stop();
                    log.info(String.format("Downloading of files is completed. Total time: %s", stopWatch.getTime()));
                    break;
                }
                log.info(String.format("[Elapsed time: %s] Remaining files for download: %s, Total thread size: %s", stopWatch.getTime(), pending.size(), threads.size()));
                Thread.sleep(200);
                // Thread.interrupted clears the flag. An interrupt here, or one during sleep,
                // lands in the catch and stops every worker.
                if (!Thread.interrupted()) continue;
                throw new InterruptedException("Download Interrupted");
            }
            while (true);
        } catch (Exception e) {
            for(Map.Entry<Thread, FileDownloader> entry : threads.entrySet()) {
                FileDownloader task = entry.getValue();
                entry.getKey().interrupt();
                // If no failed file was recorded, the file of the first task visited is reported;
                // HashMap order makes that choice arbitrary.
                if(failedFile == null) {
                    failedFile = task.getFile();
                }
            }
            this.failed = true;
            this.error = e;
            stopWatch.stop();
        }
    }

    private int mergeMax(Integer i1, Integer i2) {
        if(i1 == null) return i2;
        if(i2 == null) return i1;
        return Math.max(i1, i2);
    }

    private void startThread(MeetingFile file)  {
        FileDownloader task = new FileDownloader(batch, meeting, file);
        Thread thread = new Thread(task, "Downloader Thread-" + file.getDocId());
        threads.put(thread, task);
        thread.start();
    }

    public int getProgress() {
        // Float division avoids integer truncation before the percentage: 300 completed plus 200
        // active out of 1000 gives 50. A zero total with nothing downloaded gives NaN, which casts
        // to 0. A zero total with bytes downloaded gives Infinity, which casts to
        // Integer.MAX_VALUE and is clamped to 100.
        int progress = (int) ((completedSize + activeSize) / (float)totalSize * 100);
        return progress > 100 ? 100 : progress;
    }

    public int getDownloadedSize() {
        return completedSize + activeSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public Exception getError() {
        return error;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Interrupts the workers only. Each FileDownloader checks its interrupt flag after the info
     * lookup and after every buffer it writes.
     */
    public void interruptAll() {
        for(Thread thread : threads.keySet()) {
            thread.interrupt();
        }
    }

    public MeetingFile getFailedFile() {
        return failedFile;
    }
}
