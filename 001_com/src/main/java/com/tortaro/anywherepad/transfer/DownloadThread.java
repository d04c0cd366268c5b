/*
 * Streams one local file to a FileClient on its own thread. It sends the file info first, then the
 * content in 4096-byte reads, then an end marker unless the transfer was cancelled. cancel sets a
 * volatile flag that is checked after each read. When the owner's current user has a protocol name
 * equal to the session id, cancel also asks the owner to refresh. A missing file or an I/O error
 * disconnects the client ungracefully.
 */
package com.tortaro.anywherepad.transfer;

import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadThread extends Thread {
	private FileClient client;
	private volatile boolean cancelled = false;
	private final Logger logger;
	/**
	 * With 4096-byte reads, twelve chunks make 49152 bytes, which is below the threshold; the
	 * thirteenth brings the total to 53248, so a collection is requested and the counter restarts
	 * at zero.
	 */
	private static final int gcThreshold = 50*1000;
	private String sessionId;
	private File file;
	
	public DownloadThread(FileClient remoteClient, String sessionId, File selectedFile) {
		super("DOWNLOAD THREAD");
		this.client = remoteClient;
		this.sessionId = sessionId;
		this.file = selectedFile;
		logger = LoggerFactory.getLogger(getClass());
	}

	public void run() {
		try {
			FileInputStream is=null;
			try{
				is=new FileInputStream(file);
				try {
					client.sendFileInfo(sessionId, file.getName(), file.length());
					byte[] buffer=new byte[4096];
					int count=0;
					int byte_count = 0;
					while(!cancelled || !client.isClosing()) {
						count=is.read(buffer);
						// Checked after each read, so a cancel or close stops the stream before
						// the next chunk is queued; a return of -1 marks end of file.
						if(cancelled || client.isClosing() || count==-1) {
							break;
						} else {
							byte_count += count;
							client.sendFileChunk(buffer, 0, count);
							// request a collection after every batch of sent bytes
							if (byte_count >= gcThreshold) {
								System.gc();
								byte_count = 0;
							}
						}
					}
					// A break caused by the client closing, without a cancel, still sends the end
					// marker.
					if(!cancelled) {
						client.sendFileEnd(sessionId, file.getName());
					}
				} finally{
					// The stream is closed even when a send throws, so the file handle is not held
					// after the thread ends.
					is.close();
					System.gc();
				}
			} catch(FileNotFoundException e){
				client.disconnect(false);
				logger.info("File not found", e);
			}catch(IOException ioe){
				client.disconnect(false);
				logger.info("IO Error in file download", ioe);
			}			
		}
		catch (RuntimeException e) {
			logger.info("Error closing file client", e);
		}
	}

	public void cancel() {
		cancelled = true;
		// Reaches the owner through client, acceptor and server; owner is null when the FileServer
		// was built from a ServerManager, and then no refresh is sent.
		ServerConnection owner = client.startThreads().getServer().getOwner();
		if (owner != null) {
			MeetingDetails mc = owner.getUser();
			if (mc != null && mc.getProtocolName().equals(sessionId)) {
				owner.sendRefresh();
			}
		}
	}
	
	public boolean isCancelled() {
		return cancelled;
	}	
}
