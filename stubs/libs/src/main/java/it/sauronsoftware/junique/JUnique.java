// Stand-in for the JUnique single-instance library (not served by any registry), written from its
// callers. A lock per id is an exclusive file lock in a per-user folder of the temp dir; the holder
// listens on a loopback port, written beside the lock file, for messages from later instances,
// answers them through its MessageHandler, and sendMessage delivers one message and returns the
// reply (null when no instance holds the lock or the message could not be delivered).
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class JUnique {

	private static final int TIMEOUT_MILLIS = 5000;

	private static final Map<String, Holder> HELD = new HashMap<>();

	private JUnique() {
	}

	private static final class Holder {
		RandomAccessFile file;
		FileLock lock;
		ServerSocket server;
		File portFile;
	}

	private static File dir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "junique-" + System.getProperty("user.name"));
		dir.mkdirs();
		return dir;
	}

	private static String fileName(String id) {
		return id.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static synchronized void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
		if (HELD.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		Holder holder = new Holder();
		try {
			holder.file = new RandomAccessFile(new File(dir(), fileName(id) + ".lock"), "rw");
			FileChannel channel = holder.file.getChannel();
			try {
				holder.lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				holder.lock = null;
			}
			if (holder.lock == null) {
				holder.file.close();
				throw new AlreadyLockedException(id);
			}
			holder.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			holder.portFile = new File(dir(), fileName(id) + ".port");
			Files.write(holder.portFile.toPath(),
					String.valueOf(holder.server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			close(holder);
			throw new IllegalStateException("Cannot take the lock " + id, e);
		}
		HELD.put(id, holder);
		Thread listener = new Thread(() -> serve(holder.server, handler), "JUnique-" + id);
		listener.setDaemon(true);
		listener.start();
	}

	private static void serve(ServerSocket server, MessageHandler handler) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(TIMEOUT_MILLIS);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				String message = in.readUTF();
				String reply = handler != null ? handler.handle(message) : null;
				out.writeBoolean(reply != null);
				if (reply != null) {
					out.writeUTF(reply);
				}
				out.flush();
			} catch (IOException | RuntimeException e) {
				// a broken exchange or a failing handler ends only that message
			}
		}
	}

	public static synchronized void releaseLock(String id) {
		Holder holder = HELD.remove(id);
		if (holder != null) {
			close(holder);
		}
	}

	private static void close(Holder holder) {
		try {
			if (holder.server != null) {
				holder.server.close();
			}
			if (holder.portFile != null) {
				holder.portFile.delete();
			}
			if (holder.lock != null) {
				holder.lock.release();
			}
			if (holder.file != null) {
				holder.file.close();
			}
		} catch (IOException e) {
			// nothing more to free
		}
	}

	/**
	 * Sends a message to the instance holding the lock of id and returns its reply, or null when no
	 * instance holds it or the delivery failed.
	 */
	public static String sendMessage(String id, String message) {
		if (!isLockedElsewhere(id)) {
			return null;
		}
		File portFile = new File(dir(), fileName(id) + ".port");
		try {
			int port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.US_ASCII).trim());
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				socket.setSoTimeout(TIMEOUT_MILLIS);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeUTF(message);
				out.flush();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				return in.readBoolean() ? in.readUTF() : "";
			}
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	/** True when the lock of id is held, by this or another process. */
	private static boolean isLockedElsewhere(String id) {
		synchronized (JUnique.class) {
			if (HELD.containsKey(id)) {
				return true;
			}
		}
		File lockFile = new File(dir(), fileName(id) + ".lock");
		if (!lockFile.exists()) {
			return false;
		}
		try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw")) {
			FileLock lock = file.getChannel().tryLock();
			if (lock == null) {
				return true;
			}
			lock.release();
			return false;
		} catch (OverlappingFileLockException e) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
