/*
 * Generates one UUID and inserts it as an application-constant row whose code is the APUID
 * identifier type's name; any failure from the insert is rethrown as an unchecked
 * UpgradeException.
 */
package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ApplicationConstant;
import com.tortaro.app.IdentifierType;
import com.tortaro.a.ids.UuidGenerator;
import com.tortaro.upgrade.UpgradeException;

public class ApuidInserter implements Runnable {

	private final UuidGenerator apuidSource;

	public ApuidInserter() {
		this(new UuidGenerator());
	}

	/**
	 * Package-private constructor that lets code in the same package supply its own generator.
	 */
	ApuidInserter(UuidGenerator apuidSource) {
		this.apuidSource = apuidSource;
	}
	
	@Override
	public void run() {
		String apuid = apuidSource.generateUuid();
		
		ApplicationConstant appConstant = new ApplicationConstant();
		appConstant.setCode(IdentifierType.APUID.name());
		appConstant.setData(apuid);
		
		try {
			Database.execute(appConstant::insert);
		} catch (Exception e) {
			throw new UpgradeException("Unable to insert APUID to database", e);
		}
		
	}

}
