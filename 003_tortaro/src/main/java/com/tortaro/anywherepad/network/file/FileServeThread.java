/*
 * Streams one file to a single connected file client on its own thread. It sends a start message
 * with the file name and length, then the bytes read chunk by chunk, then an end message. After
 * every read, the loop checks the volatile stop flag and the client's closed state, so a stop from
 * another thread ends the transfer at the next chunk. stopServing sets that flag and, when the
 * meeting client is on the same document, tells it the peer sending is done.
 */
package com.tortaro.anywherepad.network.file;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.constants.NetworkConstants;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileServeThread extends Thread {

	/**
	 * Bytes sent between garbage-collection requests; with reads of 20000 bytes, for example, the
	 * running total reaches 60000 after the third read, which triggers System.gc and resets the
	 * total to 0.
	 */
	private static final int CLEAN_BYTE = 50000;
	private final Log logger;

	private IncomingFileClientConnection fileClient;
	private File file;
	private String documentID;
	/**
	 * Volatile because stopServing is called on a different thread from run.
	 */
	private volatile boolean stop = false;

	public FileServeThread(IncomingFileClientConnection fileClient, String documentID, File file) {
		super("DOWNLOAD THREAD");
		this.fileClient = fileClient;
		this.documentID = documentID;
		this.file = file;
		this.logger = LogFactory.getLog(getClass());
	}

	@Override
	public void run() {

		try {
			try {
				FileInputStream fis = new FileInputStream(file);

				try {
					fileClient.sendFileSendStart(documentID, file.getName(), file.length());

					int thresholdBytesRead = 0;
					byte[] data = new byte[NetworkConstants.AZSEND_FILE_DATA_RATE];
					while (!stop || fileClient.isClosed() == false) {
						int numOfBytesRead = fis.read(data);

						// Checked after the read so that a stop or close during a blocking read
						// skips sending that chunk; -1 means the end of the file was reached.
						if (stop || fileClient.isClosed() || numOfBytesRead == -1) {
							break;
						}

						thresholdBytesRead += numOfBytesRead;
						fileClient.sendFileSendData(data, 0, numOfBytesRead);

						// periodically request garbage collection while streaming
						if (thresholdBytesRead >= CLEAN_BYTE) {
							System.gc();
							thresholdBytesRead = 0;
						}
					}

					// The end message is skipped only after stopServing; at end of file or on a
					// closed client it is still sent.
					if (!stop) {
						fileClient.sendFileSendEnd(documentID, file.getName());
					}

				} finally {
					fis.close();
					System.gc();
				}

			} catch (FileNotFoundException e) {
				// Closing the client can itself throw IOException, and that is caught by the outer
				// handler, which only logs it.
				fileClient.close(false);
				logger.info("File not found", e);
				// there is error in reading file, stop the serve
			} catch (IOException e) {
				fileClient.close(false);
				logger.info("IO Error in file download", e);
			}
		} catch (IOException e) {
			logger.info("Error closing file client", e);
		}
	}

	public void stopServing() {
		stop = true;

		FileServer fileServer = fileClient.getFileServerHandler().getFileServer();
		OutgoingClientConnection meetingClient = fileServer.getMeetingClient();

		if (meetingClient != null) {
			OwlPadServiceMeetingInfo meetingInfo = meetingClient.getMeetingInfo();
			// The meeting client is told only when its current document is the one this thread was
			// serving.
			if (meetingInfo != null && meetingInfo.getDocumentID().equals(documentID)) {
				meetingClient.sendP2PSendingDone();
			}
		}
	}

	public boolean isStopped() {
		return stop;
	}
}
