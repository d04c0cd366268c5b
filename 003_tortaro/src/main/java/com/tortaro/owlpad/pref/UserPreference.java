package com.tortaro.owlpad.pref;

import com.tortaro.anywherepad.client.AnywherePadEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import lombok.Getter;
import lombok.Setter;

/**
 * The user's meeting preferences that outlive a run: the meeting being hosted or joined (so the
 * client can rejoin or rehost after a restart) and the page to go back to. Kept in a properties
 * file in the work directory; savePref writes it.
 */
@Getter
@Setter
public class UserPreference {
	private static final Log log = LogFactory.getLog(UserPreference.class);
	private static final String FILE_NAME = "user_pref.properties";
	private static UserPreference instance;

	private String savedHostedMeetingId;
	private String savedHostedMeetingTitle;
	private String savedHostedMeetingPassword;
	private String savedHostedDocumentId;
	private String savedHostedMeetingFile;
	private String savedHostedMeetingBroadcastType;
	private long savedHostedMeetingSchedule;
	private String savedJoinedMeetingId;
	private String savedJoinedMeetingTitle;
	private int savedJoinedPage;
	private String toBeHostedMeetingId;
	private String toBeRejoinedMeetingId;
	private String toBeRejoinedMeetingTitle;
	private boolean joinedNotExit;
	private boolean willNotRejoinOrRehost;
	private boolean willGoToSavedPage;

	public static synchronized UserPreference getInstance() {
		if (instance == null) {
			instance = new UserPreference();
			instance.load();
		}
		return instance;
	}

	/** The DMS servlet the documents come from: the current DMS URL. */
	public String getServletUrl() {
		return AnywherePadEngine.getDmsURL();
	}

	/** The name the documents' server is recorded under: the current organisation's server id. */
	public String getServletName() {
		return AnywherePadEngine.getOrgServerId();
	}

	private static File getFile() {
		return new File(AnywherePadEngine.getWorkDirPath(), FILE_NAME);
	}

	private void load() {
		File f = getFile();
		if (!f.exists()) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
			log.error("Could not read " + f, e);
			return;
		}
		savedHostedMeetingId = p.getProperty("savedHostedMeetingId");
		savedHostedMeetingTitle = p.getProperty("savedHostedMeetingTitle");
		savedHostedMeetingPassword = p.getProperty("savedHostedMeetingPassword");
		savedHostedDocumentId = p.getProperty("savedHostedDocumentId");
		savedHostedMeetingFile = p.getProperty("savedHostedMeetingFile");
		savedHostedMeetingBroadcastType = p.getProperty("savedHostedMeetingBroadcastType");
		savedHostedMeetingSchedule = Long.parseLong(p.getProperty("savedHostedMeetingSchedule", "0"));
		savedJoinedMeetingId = p.getProperty("savedJoinedMeetingId");
		savedJoinedMeetingTitle = p.getProperty("savedJoinedMeetingTitle");
		savedJoinedPage = Integer.parseInt(p.getProperty("savedJoinedPage", "0"));
		toBeHostedMeetingId = p.getProperty("toBeHostedMeetingId");
		toBeRejoinedMeetingId = p.getProperty("toBeRejoinedMeetingId");
		toBeRejoinedMeetingTitle = p.getProperty("toBeRejoinedMeetingTitle");
		joinedNotExit = Boolean.parseBoolean(p.getProperty("joinedNotExit"));
		willNotRejoinOrRehost = Boolean.parseBoolean(p.getProperty("willNotRejoinOrRehost"));
		willGoToSavedPage = Boolean.parseBoolean(p.getProperty("willGoToSavedPage"));
	}

	private static void put(Properties p, String key, Object value) {
		if (value != null) {
			p.setProperty(key, String.valueOf(value));
		}
	}

	/** Writes the preferences to the work directory. */
	public synchronized void savePref() {
		Properties p = new Properties();
		put(p, "savedHostedMeetingId", savedHostedMeetingId);
		put(p, "savedHostedMeetingTitle", savedHostedMeetingTitle);
		put(p, "savedHostedMeetingPassword", savedHostedMeetingPassword);
		put(p, "savedHostedDocumentId", savedHostedDocumentId);
		put(p, "savedHostedMeetingFile", savedHostedMeetingFile);
		put(p, "savedHostedMeetingBroadcastType", savedHostedMeetingBroadcastType);
		put(p, "savedHostedMeetingSchedule", savedHostedMeetingSchedule);
		put(p, "savedJoinedMeetingId", savedJoinedMeetingId);
		put(p, "savedJoinedMeetingTitle", savedJoinedMeetingTitle);
		put(p, "savedJoinedPage", savedJoinedPage);
		put(p, "toBeHostedMeetingId", toBeHostedMeetingId);
		put(p, "toBeRejoinedMeetingId", toBeRejoinedMeetingId);
		put(p, "toBeRejoinedMeetingTitle", toBeRejoinedMeetingTitle);
		put(p, "joinedNotExit", joinedNotExit);
		put(p, "willNotRejoinOrRehost", willNotRejoinOrRehost);
		put(p, "willGoToSavedPage", willGoToSavedPage);
		try (OutputStream out = new FileOutputStream(getFile())) {
			p.store(out, null);
		} catch (IOException e) {
			log.error("Could not write " + getFile(), e);
		}
	}
}
