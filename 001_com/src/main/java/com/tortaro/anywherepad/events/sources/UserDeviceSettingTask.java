/*
 * Checks whether the login user's device settings changed and, if so, fetches the managed-device
 * status on a dedicated single worker thread. doExecute compares the current lastModDt with the
 * inherited name field and returns at once, leaving the fetch and its follow-up to the executor.
 * When the fetched value is not yes and differs from the stored one, the user's keys are wiped,
 * the session logged out and a dialog shown.
 */
package com.tortaro.anywherepad.events.sources;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.account2.UserDeviceInfo;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.anywherepad.account.ManagedDeviceStatus;
import com.tortaro.anywherepad.account.UserDeviceSettingsRequest;
import com.tortaro.anywherepad.account.UserDeviceSettingsTask;
import com.tortaro.security.UserKeyWiper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDeviceSettingTask extends BackgroundTask   {
	private static final Logger logger = LoggerFactory.getLogger(UserDeviceSettingTask.class);
	private final ExecutorService executor;
	private final UserDeviceSettingsTask client;
	private final UserKeyWiper keyWiper;
	private final LoginManager loginManager;
	private final DialogFactory messageDisplayer;
	
	public UserDeviceSettingTask() {
		this(Executors.newSingleThreadExecutor(new NamedThreadFactory("User Device Setting Handler")), 
		     new UserDeviceSettingsTask(),
		     new UserKeyWiper(),
		     new LoginManager(),
		     new DialogFactory());
	}
	
	UserDeviceSettingTask(ExecutorService executor,
	                                     UserDeviceSettingsTask client,
	                                     UserKeyWiper keyWiper,
	                                     LoginManager loginManager,
	                                     DialogFactory messageDisplayer) {
		this.executor = executor;
		this.client = client;
		this.keyWiper = keyWiper;
		this.loginManager = loginManager;
		this.messageDisplayer = messageDisplayer;
	}
	@Override
	public TaskType getType() {
		return TaskType.USER_DEVICE_SETTING;
	}

	@Override
	public boolean isRecurring() {
		return false;
	}

	@Override
	protected boolean doExecute() {
		User user = AppContext.getLoginUser();
		UserDeviceInfo userDeviceInfo = user.getUserDeviceInfo();
		String lastModDt = userDeviceInfo.getLastModDt();
		// When this is null and lastModDt is not, neither check below matches and a fetch starts.
		String previousLastModDt = this.getName();
		// StringUtils.equals treats two nulls as equal, so no values at all also returns here
		// without a request.
		if ( StringUtils.equals(lastModDt, previousLastModDt)) {
			userDeviceInfo.setLastModDt(previousLastModDt);
			return true;
		}
		else if (StringUtils.isNotEmpty(lastModDt) && StringUtils.isNotEmpty(previousLastModDt) && NumberUtils.toLong(lastModDt) >  NumberUtils.toLong(previousLastModDt)) {
			this.logger.warn("Current lastModDt is unexpectedly greater than the previous value.");
			return true;
		}
		// doExecute returns true before the fetch finishes, so execute never sees its failure.
		executor.execute(() -> {
			ManagedDeviceStatus deviceStatus;
			try {
				// Any failure, including the cast, is logged and ends the job with no state
				// changed.
				deviceStatus = (ManagedDeviceStatus) client.request(new UserDeviceSettingsRequest()).get();
			}
			catch (Exception e) {
				logger.error("Failed to retrieve user device info updates.", e);
				return;
			}
			userDeviceInfo.setLastModDt(previousLastModDt);
			String managedDevice = userDeviceInfo.getManagedDevice();
			String newManagedDevice = deviceStatus.getManagedDevice();
			// A value that is not yes but equals the stored one does nothing, so an unchanged
			// unmanaged setting causes no repeated wipe; keys are wiped before logout.
			if (!YesNoUtils.isYes(newManagedDevice) && !StringUtils.equals(managedDevice,newManagedDevice)) {
				keyWiper.wipe(user.getUserId(), user.getServerId());
				loginManager.logoutNow("Managed Device set to N");
				messageDisplayer.showDialog(MessageKey.LOGOUT_DEVICE_UNMANAGED_MESSAGE);
			}
		});
		return true;
	}

	@Override
	public boolean isFeatureEnabled() {
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		// This is the only place the worker executor is shut down.
		executor.shutdown();
		super.finalize();
	}
}
