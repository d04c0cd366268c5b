package com.tortaro.anywherepad.net.message;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.net.socket.Callback;
import com.tortaro.anywherepad.net.socket.Connection2;

import flexjson.JSONDeserializer;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSocketReader implements Runnable {
	
	protected final Logger logger;
	private Connection2 stream;
	private JSONDeserializer<Map<String,Object>> deserializer;
	
	/**
	 * Constructor.
	 * @param stream The stream to use for input.
	 */
	public AbstractSocketReader(Connection2 stream) {
		this.stream = stream;
		this.logger = LoggerFactory.getLogger(this.getClass());
		this.deserializer = new JSONDeserializer<>();
	}
	
	/**
	 * Retrieve this reader's logger.
	 * @return a {@code Logger} for this reader's class.
	 */
	public final Logger getLogger() {
		return this.logger;
	}
	
	@Override
	public void run() {
		try {
			NetMessage message = null;
			do {
				byte[] raw = this.readBytes(this.stream);
				if (raw != null) {
					message = NetMessage.deserialize(raw, this.deserializer);
					this.onMessage(message);
				} else {
					Thread.sleep(50);
				}
			} while (this.shouldContinue());
			this.logger.error("No more ping reply. "+describeConnection());
		} catch (InterruptedException ie) {
			// thread was interrupted, no need to log the error.
		} catch (Exception e) {
			// any other type of error is unexpected.
			this.logger.error("Error encountered during socket input processing. "+describeConnection(), e);
		} finally {
			this.close();
		}
	}
	
	/**
	 * Hand the given {@code Callback} to the connection stream, if it is still open.
	 * 
	 * @param callback Object that implements the {@code Callback} interface.
	 */
	protected void send(Callback callback) {
		if (this.stream != null) {
			this.stream.setListener(callback);
		}
	}
	
	protected abstract boolean shouldContinue();
	protected abstract void onMessage(NetMessage message);
	protected abstract SymmetricCipher getDestination();
	protected abstract String describeConnection();
	
	protected byte[] readBytes(Connection2 stream) {
		return stream.receive(this.getDestination());
	}
	
	/**
	 * Close this object's connection stream if it hasn't already been destroyed.
	 */
	public void close() {
		try {
			if (this.stream != null) {
				this.stream.close();
			}
		} catch (Exception ioe) {
			this.logger.error("Error in closing stream.", ioe);
		} finally {
			this.stream = null;
			this.deserializer = null;
		}
	}
}
