/*
 * Sends an input stream as an HTTP POST body and completes resultFuture with the given token once
 * the server answers with a 2xx status. An UploadFormatter frames the body: the default adds
 * nothing, while enableMultipartFormatter wraps the bytes in a single multipart/form-data part.
 * Progress is reported per chunk through the WriteCallback. Failures during the transfer complete
 * the future exceptionally instead of leaving call.
 */
package com.tortaro.conversations.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

class AttachmentUploadCall implements Callable<Void> {

	private final HttpURLConnection conn;
	private final InputStream uploadBytes;
	private final byte[] buffer;
	private final WriteCallback writeCallback;
	private final String token;
	private final ConversationsRpcFutureImpl<String> resultFuture;
	
	/**
	 * Read only when call runs, so enableMultipartFormatter must be called before the call is
	 * executed.
	 */
	private UploadFormatter formatter = LEGACY_FORMATTER;
	private static final UploadFormatter LEGACY_FORMATTER = new LegacyFormatter();
	
	public AttachmentUploadCall(HttpURLConnection conn, InputStream uploadBytes, int bufferSize,
			WriteCallback writeCallback, String token, ConversationsRpcFutureImpl<String> resultFuture) {
		this.conn = conn;
		this.uploadBytes = uploadBytes;
		buffer = new byte[bufferSize];
		this.writeCallback = writeCallback;
		this.token = token;
		this.resultFuture = resultFuture;
	}

	@Override
	public Void call() throws Exception {
		
		boolean hasException = false;
		
		// Errors from these setup calls are thrown out of call instead of being passed to
		// resultFuture.
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Headers are set before getOutputStream, because HttpURLConnection rejects request
		// properties once it is connected.
		formatter.setHeaders(conn);
		
		OutputStream uploadStream = null;
		try {
			uploadStream = conn.getOutputStream();
			formatter.setBodyPrefix(uploadStream);
			
			int bytesUploaded = uploadBytes.read(buffer);
			// Ends early if resultFuture is already complete; the suffix is still written and the
			// response code is still read.
			while (bytesUploaded != -1 && resultFuture.isComplete() == false) {
				uploadStream.write(buffer, 0, bytesUploaded);
	
				writeCallback.onSendBytes(bytesUploaded);
				bytesUploaded = uploadBytes.read(buffer);
			}
			formatter.setBodySuffix(uploadStream);
			uploadStream.flush();

			int responseCode = conn.getResponseCode(); //ensures that the streams are active
			// Any status outside 200 to 299 fails the upload; for example, 201 passes while 404
			// becomes an IOException.
			if (responseCode < 200 || responseCode >= 300) {
				throw new IOException("Upload failed with HTTP status " + responseCode);
			}
		} catch (Exception e) {
			hasException = true;
			resultFuture.completeExceptionally(e);
		} finally {
			if (uploadStream != null) {
				uploadStream.close();
			}
		}
		
		if (hasException == false) {
			resultFuture.complete(token);
		}
		
		return null;
	}

	public AttachmentUploadCall enableMultipartFormatter() {
		formatter = new MultipartFormatter();
		return this;
	}
	
	private static class LegacyFormatter implements UploadFormatter {

		@Override
		public void setHeaders(HttpURLConnection conn) {}

		@Override
		public void setBodyPrefix(OutputStream out) {}

		@Override
		public void setBodySuffix(OutputStream out) {}
	}
	
	private interface UploadFormatter {
		void setHeaders(HttpURLConnection conn);
		void setBodyPrefix(OutputStream out) throws IOException;
		void setBodySuffix(OutputStream out) throws IOException;
	}
	
	private static class MultipartFormatter implements UploadFormatter {

		/**
		 * The boundary is the current time in milliseconds between "xxx" markers, so 12345 gives
		 * "xxx12345xxx"; the same value appears in the Content-Type header and in both delimiters.
		 */
		private String boundary = new StringBuilder("xxx")
										.append(System.currentTimeMillis())
										.append("xxx")
										.toString();

		@Override
		public void setHeaders(HttpURLConnection conn) {
			conn.setRequestProperty("Content-Type", 
						new StringBuilder("multipart/form-data; boundary=")
								.append(boundary)
								.toString()
					);
		}

		@Override
		public void setBodyPrefix(OutputStream out) throws IOException {
			// Opens the single part named "attachment" with filename "na"; the empty line after
			// the part headers marks where the raw bytes begin.
			String prefix = new StringBuilder("--")
									.append(boundary)
									.append("\r\n")
									.append("Content-Disposition: form-data; name=\"attachment\"; filename=\"na\"")
									.append("\r\n")
									.append("Content-Type: application/octet-stream")
									.append("\r\n")
									.append("Content-Transfer-Encoding: binary")
									.append("\r\n")
									.append("\r\n")
									.toString();
			out.write(prefix.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void setBodySuffix(OutputStream out) throws IOException {
			// The leading CRLF ends the raw bytes, and the "--" after the boundary closes the
			// whole multipart body.
			String suffix = new StringBuilder("\r\n--")
									.append(boundary)
									.append("--")
									.append("\r\n")
									.toString();
			out.write(suffix.getBytes(StandardCharsets.UTF_8));
		}
	}
}
