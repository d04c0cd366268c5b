package com.tortaro.anywherepad.network.host;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ping the speaker periodically to verify that the speaker is alive (network connection)
 * 
 */

public class SpeakerPingThread extends Thread
{
	private final MeetingHost meetingHost;
	private final Log logger	= LogFactory.getLog(getClass());
	
	public SpeakerPingThread(MeetingHost meetingHost)
	{
		super("PING_SPEAKER");
		this.meetingHost = meetingHost;
	}
	
	@Override
	public void run()
	{
		try
		{
			while ( true ) {
				IncomingClientConnection speakerClient =  meetingHost.getSpeakerClient();
				if(speakerClient != null && !speakerClient.isClosed())
				{
					//Send ping message to speaker
					speakerClient.sendSpeakerDisconnected();
				    meetingHost.incSpeakerPingCounter();
					Thread.sleep(5000L);
					// check if speaker is alive
					if ( meetingHost.getSpeakerPingCounter() >= 3 ) {
						speakerClient.close(false);
					}
				}
				Thread.sleep(5000L);
			}
		}
		catch (Exception e)
		{
			logger.info("Thread is interrupted",e);
		}
	}
}
