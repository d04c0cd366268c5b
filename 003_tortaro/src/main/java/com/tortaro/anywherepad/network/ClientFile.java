package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.utils.MeetingFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The meeting document a participant receives from the host in chunks: written into the
 * document's working directory as the chunks arrive.
 */
public class ClientFile {
	private final File file;
	private final long fileSize;
	private long downloadedFileSize;
	private OutputStream out; // opened at the first chunk: a file already in the work dir is only read

	public ClientFile(String documentId, String fileName, long fileSize) throws IOException {
		this.file = new File(MeetingFileUtils.getWorkingDirectory(documentId), new File(fileName).getName());
		this.fileSize = fileSize;
	}

	public synchronized void appendToFile(byte[] data) throws IOException {
		if (out == null) {
			out = new BufferedOutputStream(new FileOutputStream(file));
		}
		out.write(data);
		downloadedFileSize += data.length;
	}

	/** Writes out what is buffered and closes the file; called when the transfer ends. */
	public synchronized void flushFile() throws IOException {
		if (out != null) {
			out.close();
		}
	}

	public File getFile() {
		return file;
	}

	public long getFileSize() {
		return fileSize;
	}

	public synchronized long getDownloadedFileSize() {
		return downloadedFileSize;
	}
}
