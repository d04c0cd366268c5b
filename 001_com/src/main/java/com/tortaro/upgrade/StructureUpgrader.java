package com.tortaro.upgrade;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ApplicationInternalVersion;
import com.tortaro.app.AppRuntimeException;
import com.tortaro.app.ScopeType;
import com.tortaro.cache.ImageCache;
import com.tortaro.conversation.attachments.ApuidInserter;
import com.tortaro.conversation.attachments.ConversationAttachmentMover;
import com.tortaro.conversation.attachments.ConversationReencryptor;
import com.tortaro.conversation.attachments.DocumentFileRenamer;
import com.tortaro.conversation.attachments.ExtraDocumentDeleter;
import com.tortaro.conversation.attachments.ResolutionRestructurer;

import java.sql.Connection;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the registered structure changes that lie between the stored structure version and
 * targetStructureVersion, then stores the target.
 */
public class StructureUpgrader {
	
	private static final Logger logger = LoggerFactory.getLogger(StructureUpgrader.class);
	
	//change this value with every incr/decr in the number of structure changes
	private static int targetStructureVersion = 11;
	
	/**
	 * Keys are change numbers, each mapped to the step that brings the structure to that version.
	 * A number with no entry is skipped during an upgrade.
	 */
	private static final HashMap<Integer, Runnable> structureChanges = new HashMap<>();
	
	static {
		structureChanges.put(1, new ConversationAttachmentMover());
		structureChanges.put(2, ImageCache::loadSpecs);
		structureChanges.put(3, new ResolutionRestructurer());
		structureChanges.put(4, ImageCache::loadSpecs);
		structureChanges.put(5, new ConversationReencryptor());
		structureChanges.put(6, () -> {
			ImageCache.loadSpecs();
			new DocumentFileRenamer().run();
		});
		structureChanges.put(7, ImageCache::loadSpecs);
		structureChanges.put(8, ImageCache::loadSpecs);
		structureChanges.put(9, new ApuidInserter());
		// Renaming must come first, because the deleter removes every file not named after its
		// folder. Swapping the two would delete the documents before they get their new names.
		structureChanges.put(10, () -> {
			new DocumentFileRenamer().run();
			new ExtraDocumentDeleter(AppContext.getDeviceId(), "conversation", "HELP", "logs").run();
		});
		structureChanges.put(11, ImageCache::loadSpecs);
	}

	/**
	 * Perform the changes required to upgrade the application structure to the current target. This includes calling the Runnable that
	 * applies the change itself.
	 * After each upgrade, the new version is added to the database.
	 */
	public void upgrade() {
		final int currentVersion = getStructureVersion();
		logger.info("Current application structure version: {}", currentVersion);

		logger.info("Target structure version: {}", targetStructureVersion);
		if (currentVersion < targetStructureVersion) {
			// Steps run in ascending order, from the one after the stored version up to the
			// target. For example, stored 8 with target 11 runs 9, 10 and 11; stored -1 runs every
			// step from 1.
			for (int changeNumber = currentVersion + 1; changeNumber <= targetStructureVersion; ++changeNumber) {
				if (structureChanges.containsKey(changeNumber)) {
					applyChange(changeNumber);
				}
			}
		} else if (currentVersion > targetStructureVersion) {
			// downgrade scenario
			// apply all structure changes
			for (Integer changeNumber : structureChanges.keySet()) {
				applyChange(changeNumber);
			}
		}

		// Saved even when no step ran, so a stored version above the target is lowered to it. A
		// step that throws skips this save, and the next upgrade starts again from the old stored
		// version.
		saveStructureVersion(targetStructureVersion);
	}

	void applyChange(int changeNumber) {
		logger.info("Processing structure-change number {}", changeNumber);
		Runnable change = structureChanges.get(changeNumber);
		change.run();
	}

	void saveStructureVersion(int targetVersion) {
		ApplicationInternalVersion version = new ApplicationInternalVersion();
		// readStructureVersion sets the same STRUCTURE key, so the saved and read version refer to
		// one record.
		version.setScope(ScopeType.STRUCTURE.name());
		version.setVersion(targetVersion);
		
		try {
			Database.execute(version::save);
		} catch (Exception e) {
			throw new AppRuntimeException("Unable to update structure version", e);
		}

	}
	
	public int readStructureVersion(Connection connection) {
		ApplicationInternalVersion version = new ApplicationInternalVersion();
		version.setScope(ScopeType.STRUCTURE.name());
		
		if (version.retrieveIfExists(connection)) {
			return version.getVersion();
		} else {
			// -1 means no version was ever saved, which makes upgrade() run every change from 1.
			return -1;
		}
	}
	
	/**
	 * Retrieve the current application structure version from the database. This value will be:
	 * <ul>
	 * <li>-1 if the value has never been persisted</li>
	 * <li>The previously persisted value if data error did not occur</li>
	 * </ul>
	 * @return current structure version
	 */
	public int getStructureVersion() {
		final int version;
		
		try {
			version = Database.query(connection -> readStructureVersion(connection));
		} catch (Exception e) {
			throw new AppRuntimeException("Unable to get structure version", e);
		}

		return version;
	}

	/**
	 * Changes the target for every instance, and upgrade() reads it on each call.
	 */
	@Deprecated
	static void setTargetVersion(int targetVersion) {
		StructureUpgrader.targetStructureVersion = targetVersion;
	}
	
	@Deprecated
	static int getTargetVersion() {
		return targetStructureVersion;
	}
}
