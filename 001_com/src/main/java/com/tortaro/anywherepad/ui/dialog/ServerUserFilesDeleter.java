/*
 * Wipes server data one item at a time on a background thread, in the order schedule received
 * them. Callers enqueue a server identifier; a single worker drains the queue and clears the
 * worker field when it finds the queue empty, and the next schedule call starts a fresh one.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.security.ServerDataWiper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ServerUserFilesDeleter {

    private static Thread worker = null;
    private static Queue<String> pendingFiles = new ConcurrentLinkedQueue<String>();

    private ServerUserFilesDeleter() {
    }

    // Starts a worker thread that drains the queue, unless one is still running.
    private static synchronized Thread ensureWorkerRunning() {
        if (worker == null || !worker.isAlive()) {
            ServerMaintenanceDialog.logger.info("Initializing new ServerUserFilesDeleter instance");
            worker = new Thread(() -> {
                while (true) {
                    String file;
                    // Polling and clearing worker under the class lock, the same lock
                    // ensureWorkerRunning holds, stops an item queued just as the worker exits
                    // from being left unprocessed.
                    synchronized (ServerUserFilesDeleter.class) {
                        file = pendingFiles.poll();
                        if (file == null) {
                            worker = null;
                            return;
                        }
                    }
                    // Deletion runs outside the lock, so schedule callers never wait on a wipe in
                    // progress.
                    deleteFile(file);
                }
            });
            worker.start();
        }
        return worker;
    }

    public static void schedule(String file) {
        // A null file makes ConcurrentLinkedQueue throw NullPointerException.
        pendingFiles.add(file);
        ensureWorkerRunning();
    }

    private static void deleteFile(String file) {
        ServerDataWiper deleter = new ServerDataWiper();
        deleter.wipeServerData(file);
    }
}
