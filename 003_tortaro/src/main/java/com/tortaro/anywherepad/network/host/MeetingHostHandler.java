/*
 * Runs as a thread that accepts TCP connections on the host's shared server socket and wraps each
 * one in an IncomingClientConnection added to the host's client list. After each accepted
 * connection it starts the speaker ping and file download coordinator threads if they are not
 * already alive. When accept fails, for example because stopBroadcast closed the socket, it
 * interrupts both helper threads and stops the host's broadcast.
 */
package com.tortaro.anywherepad.network.host;

import com.tortaro.anywherepad.network.conn.TCPSocketConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handle incoming host connections and pass them to the corresponding networking classes
 * in order to handle concurrent connections
 * 
 */


public class MeetingHostHandler extends Thread
{
	private final Log logger;
	
	private final MeetingHost meetingHost;
	
	private FileDownloadCoordinator fileDownloadCoordinatorThread;
	
	private SpeakerPingThread speakerPingThread;
	
	private ServerSocket serverSocket;
	
	private final List<IncomingClientConnection> clients;
	
	public MeetingHostHandler(MeetingHost meetingHost)
	{
		super("MEETING_HOST_HANDLER");
		this.meetingHost = meetingHost;
		// This is the host's own list object, so clients added here are the ones stopBroadcast
		// later sends the end-meeting message to.
		clients = this.meetingHost.getClients();
		logger = LogFactory.getLog(getClass());
	}
	
	@Override
	public void run()
	{
		try
		{
			// The socket is read once and kept so that stopHosting can tell whether the host has
			// since switched to a different socket.
			serverSocket = meetingHost.getServerSocket();
			while (true)
			{
				// Wait for the next client connection
				Socket socket = serverSocket.accept();
				try
				{
					clients.add(createClient(socket));
				}
				catch (IOException e)
				{
					logger.info("could not create client connection", e);
					try
					{
						socket.close();
					}
					catch (IOException closeException)
					{
						logger.info("could not close client socket", closeException);
					}
					// A connection that failed to set up does not start the helper threads; the
					// loop simply waits for the next client.
					continue;
				}
				
				// start ping speaker thread
				if(speakerPingThread == null || !speakerPingThread.isAlive())
				{
					speakerPingThread = createSpeakerPingThread();
					speakerPingThread.start();
				}
				
				// start download file thread
				if(fileDownloadCoordinatorThread == null || !fileDownloadCoordinatorThread.isAlive())
				{
					fileDownloadCoordinatorThread = createFileDownloadCoordinator();
					fileDownloadCoordinatorThread.start();
				}
			}
		}
		catch (SocketException e)
		{
			logger.info("Server socket is closed", e);
		}
		catch (IOException e)
		{
			logger.info("IO exception in host", e);
		}
		finally
		{
			stopHosting();
		}
	}
	
	/**
	 * Stop the host
	 */
	private void stopHosting()
	{
		if(speakerPingThread != null)
		{
			speakerPingThread.interrupt();
		}
		
		if(fileDownloadCoordinatorThread != null)
		{
			fileDownloadCoordinatorThread.interrupt();
		}
		
		try
		{
			// Only stop the broadcast this handler was serving
			if(serverSocket == null || meetingHost.getServerSocket() == serverSocket)
			{
				// A null socket means run never got one, so the broadcast is stopped anyway. If
				// the host now holds a different socket, this call is skipped, because
				// stopBroadcast would close that other socket.
				meetingHost.stopBroadcast();
			}
		}
		catch (IOException e)
		{
			logger.debug("IO exception stopping broadcast of host", e);
		}
	}
	
	// Return a new IncomingClientconnection 
	private IncomingClientConnection createClient(Socket socket) throws IOException
	{
		return  new IncomingClientConnection (new TCPSocketConnection(socket), this);
	}
	
	private SpeakerPingThread createSpeakerPingThread()
	{
		return new SpeakerPingThread(meetingHost);
	}
	
	private FileDownloadCoordinator createFileDownloadCoordinator()
	{
		return new FileDownloadCoordinator(meetingHost);
	}
	
	public final MeetingHost getMeetingHost()
	{
		return meetingHost;
	}
}
