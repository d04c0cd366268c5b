/*
 * Streams an HTTP GET response body into the caller's OutputStream in buffer-sized chunks and
 * reports each chunk's byte count to the WriteCallback. The outcome reaches the caller only
 * through resultFuture, which completes with null on success or exceptionally with whatever was
 * thrown.
 */
package com.tortaro.conversations.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

public class AttachmentDownloadCall implements Callable<Void> {

	private final HttpURLConnection conn;
	private final OutputStream outputStream;
	private final byte[] buffer;
	private final WriteCallback writeCallback;
	private final ConversationsRpcFutureImpl<Void> resultFuture;

	public AttachmentDownloadCall(HttpURLConnection conn, OutputStream outputStream, int bufferSize,
			WriteCallback writeCallback, ConversationsRpcFutureImpl<Void> resultFuture) {
		this.conn = conn;
		this.outputStream = outputStream;
		buffer = new byte[bufferSize];
		this.writeCallback = writeCallback;
		this.resultFuture = resultFuture;
	}

	@Override
	public Void call() throws Exception {
		boolean hasException = false;
		try {
			conn.setRequestMethod("GET");
			conn.connect();
			try {
				conn.getResponseCode(); //ensures that the streams are active
				InputStream downloadStream = conn.getInputStream();
				
				try {
					int bytesDownloaded = downloadStream.read(buffer);
					// Stops early once resultFuture is complete, so completing it elsewhere halts
					// the copy after the current chunk.
					while (bytesDownloaded != -1 && resultFuture.isComplete() == false) {
						outputStream.write(buffer, 0, bytesDownloaded);
						writeCallback.onSendBytes(bytesDownloaded);
						
						bytesDownloaded = downloadStream.read(buffer);
					}
					outputStream.flush();
				} finally {
					downloadStream.close();
				}
			} finally {
				// The output stream is closed even when reading the response fails, provided the
				// connection itself was made.
				outputStream.close();
			}
		} catch (Exception e) {
			hasException = true;
			resultFuture.completeExceptionally(e);
		}
		
		if (hasException == false) {
			resultFuture.complete(null); //call success!
		}
		
		return null;
	}
}
