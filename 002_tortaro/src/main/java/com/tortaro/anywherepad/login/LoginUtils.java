/*
 * Handles sign-in, account creation and logout against the DMS server, and shows the result to the
 * user through SWTUtils dialogs and screen switches. loginUser runs a LoginThread under a progress
 * bar and then acts on its status. verifyLogin posts the credentials to the login servlet and, on
 * success, doLoginSuccess fills the shared AnywherePadEngine session state; when the server gives
 * no usable answer, it can fall back to doOfflineLogin against locally stored user records.
 * doLoginFail counts failed attempts in UserLoginRecord rows, and resetFailedCount clears the
 * count. The static disableOnFail flag carries a pending account-disable request from one login
 * attempt into the next.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.DBAdapter;
import com.tortaro.anywherepad.db.record.AnywherePadStateRecord;
import com.tortaro.anywherepad.db.record.DMSUserRecord;
import com.tortaro.anywherepad.db.record.SysParRecord;
import com.tortaro.anywherepad.db.record.UserLoginRecord;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.client.utils.ErrorDigester;
import com.tortaro.anywherepad.dms.login.LoginResult;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.dms.login.LoginUserDigester;
import com.tortaro.anywherepad.dms.login.ServerInfo;
import com.tortaro.anywherepad.dms.login.ServerInfoDigester;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.ui.screen.LoginScreen;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.BCCryptoUtil;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.DMSUtils.DMS_REQUEST_STATUS;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.anywherepad.utils.KeychainUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.SecurityUtils;
import com.tortaro.owlpad.config.AppConfig;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.Key;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginUtils {

	private static final String USER_INCORRECT_DETAILS_1 = "10006";
	private static final String USER_INCORRECT_DETAILS_2 = "10000";

	/**
	 * Outcomes of one login attempt. The REMOTE_* values come from a server answer, the LOCAL_*
	 * values from the stored-record check, and SERVER_FAILED means no stored service record exists
	 * for the URL and login id.
	 */
	public static enum LOGIN_STATUS { REMOTE_LOGIN_SUCCESS, LOCAL_LOGIN_SUCCESS, REMOTE_LOGIN_FAILED, LOCAL_LOGIN_FAILED, SERVER_FAILED, USER_DISABLED, PROXY_AUTH }
	public static enum LOGOUT_STATUS { LOGOUT_SUCCESS, LOGOUT_FAILED }
	private static final Log log = LogFactory.getLog(LoginUtils.class);
	
	public static String SYS_PAR_LOGIN_RETRY_LIMIT = "LOGIN_RETRY_LIMIT";
	
	/**
	 * Each ERR_ and PROGRESS_ constant is a message key resolved through ResourceUtils or the
	 * SWTUtils display-by-key helpers, not literal text.
	 */
	public static final String ERR_SERVER_UNREACHABLE = "error.server_unreachable";
	public static final String ERR_MANDATORY = "error.mandatory";
	public static final String ERR_GEN_LOGIN = "error.gen_login";
	public static final String ERR_PROXY_AUTH = "error.proxy_auth";
	public static final String ERR_FAIL_ENTERPRISE = "error.login_fail_enterprise";
	public static final String ERR_NOT_EXIST = "error.email_not_exist";
	public static final String ERR_LOGIN_TITLE = "error.login_title";
	public static final String ERR_EMAIL_MANDATORY = "error.email_mandatory";
	public static final String ERR_EMAIL_USERNAME_MANDATORY = "error.username_mandatory";
	public static final String ERR_EMAIL_INVALID = "error.email_invalid";
	public static final String ERR_EMAIL_INVALID_TITLE = "error.email_invalid_title";
	public static final String ERR_PWD_MANDATORY = "error.password_mandatory";
	public static final String ERR_PWD_NOT_MATCH = "error.password_not_match";
	public static final String ERR_PWD_TITLE = "error.password_title";	
	public static final String ERR_LOGIN_FAIL = "error.login_fail";
	public static final String ERR_LOGIN_FAIL_WARNING = "error.login_fail_warning";
	public static final String ERR_LOGIN_FAIL_3 = "error.login_fail_3";
	public static final String ERR_LOGIN_LOCAL_DISABLED = "error.login_local_disabled";
	
	public static final String PROGRESS_ENTER_MAIL = "progressbar.enter_email";
	public static final String PROGRESS_SIGNING_IN = "progressbar.enter_password";
	public static final String PROGRESS_NEW_ACCOUNT = "progressbar.new_account";

	private static final Object DOWN_SERVER = "19205";

	/**
	 * Shared across calls. Once set, the next verifyLogin sends DISABLE_ON_FAIL=Y. loginUser sets
	 * it when one or fewer tries remain, and resetFailedCount or the USER_DISABLED branch clears
	 * it.
	 */
	public static boolean disableOnFail = false;

	
    /**
     * isEnterprise compares the lowercased DMS URL against these entries. It also covers the
     * engine's two default URLs and the empty string, so an empty server URL counts as
     * non-enterprise.
     */
    private static final String[] enterpriseUrls = new String[] {
         "https://hub.vendorsite.example"
        ,"https://hub.vendorsite.example/"
        ,"http://hub.vendorsite.example"
        ,"http://hub.vendorsite.example/"
        ,"https://www.hub.vendorsite.example"
        ,"https://www.hub.vendorsite.example/"
        ,"http://www.hub.vendorsite.example"
        ,"http://www.hub.vendorsite.example/"
        ,"hub.vendorsite.example"
        ,"hub.vendorsite.example/"
        ,"www.hub.vendorsite.example"
        ,"www.hub.vendorsite.example/"
        ,"https://hub.vendorsite.example/newui"
        ,"https://www.clientsite.example"
        ,"https://www.clientsite.example/"
        ,"http://www.clientsite.example"
        ,"http://www.clientsite.example/"
        ,"www.clientsite.example"
        ,AnywherePadEngine.getDefaultDmsUrl()
        ,AnywherePadEngine.getDefaultCompleteDmsUrl()
        ,""
    };
	
	/**
	 * Exact-match list for isDefaultUrl. The slash and scheme variants are spelled out because no
	 * normalisation is applied before the match.
	 */
	private static final String[] defaultUrls = new String[] {
	     "https://hub.vendorsite.example"
	    ,"https://hub.vendorsite.example/"
	    ,"http://hub.vendorsite.example"
	    ,"http://hub.vendorsite.example/"
	    ,"https://www.hub.vendorsite.example"
	    ,"https://www.hub.vendorsite.example/"
	    ,"http://www.hub.vendorsite.example"
	    ,"http://www.hub.vendorsite.example/"
	    ,"hub.vendorsite.example"
	    ,"hub.vendorsite.example/"
	    ,"www.hub.vendorsite.example"
	    ,"www.hub.vendorsite.example/"
	    ,AnywherePadEngine.getDefaultDmsUrl()
	    ,AnywherePadEngine.getDefaultCompleteDmsUrl()
	};
		
	
    /**
     * Checks an entered email with the server before the password step. The email is stored as the
     * current and previous user even when the check fails. Returns true for ADFS organisations
     * without asking the server, and otherwise only on SUCCESS. Any other status shows its own
     * dialog and returns false.
     */
    public static boolean handleInputEmail(String emailAdd) {
    	
    	try {
    		
    		AnywherePadEngine.setEmailAddress(emailAdd);
    		setDMSPreviousUser();
    		
    		//No email check for ADFS-enabled organizations
    		if(AnywherePadEngine.getOrgProfileRecord().isADFSEnabled()){
    			return true;
    		}
			
    		// The status is read as soon as launch returns, so the check must already be finished
    		// by then. The second argument is passed as true here.
    		CheckEmailThread cet = new CheckEmailThread(emailAdd, true);
    		AnywherePadProgressBar.launch(cet, ResourceUtils.getMessage(PROGRESS_ENTER_MAIL));
			DMS_REQUEST_STATUS status = cet.getStatus();
			
			if(DMS_REQUEST_STATUS.SUCCESS == status) {
				return true;
			} else {
				
				if(DMS_REQUEST_STATUS.FAIL == status) {
					SWTUtils.displayErrorMsgByKey(ERR_NOT_EXIST,ERR_EMAIL_INVALID_TITLE,emailAdd);
				} else if(DMS_REQUEST_STATUS.DISABLED == status) {
					SWTUtils.displayErrorMsgByKey(ERR_FAIL_ENTERPRISE,ERR_EMAIL_INVALID_TITLE,emailAdd);
				} else if(DMS_REQUEST_STATUS.PROXY_AUTH == status){
					SWTUtils.displayErrorMsgByKey(ERR_PROXY_AUTH,ERR_LOGIN_TITLE);
				} else {
					SWTUtils.displayErrorMsgByKey(ERR_GEN_LOGIN,ERR_LOGIN_TITLE);
				}
				
			}
    		
		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			SWTUtils.displayErrorMsgByKey(ERR_GEN_LOGIN,ERR_LOGIN_TITLE);
		}
    	
    	return false;
    	
    } 
    
	
    /** validate fields. returns true if OK **/
	public static boolean validateFields(Text txtEmailAddress, Text txtPassword, boolean validateEmail) {

		if(StringUtils.isEmpty(txtEmailAddress.getText().trim())) {
			String msg = isEnterprise() ? ERR_EMAIL_USERNAME_MANDATORY : ERR_EMAIL_MANDATORY;
			SWTUtils.displayErrorMsgByKey(msg, ERR_LOGIN_TITLE);
			SWTUtils.focus(txtEmailAddress);
			return false;
		} else if(StringUtils.isEmpty(txtPassword.getText())) {
			SWTUtils.displayErrorMsgByKey(ERR_PWD_MANDATORY, ERR_LOGIN_TITLE);
			SWTUtils.focus(txtPassword);
			return false;
    	} else if(validateEmail &&  !isValidEmail(txtEmailAddress.getText())) {
    		SWTUtils.displayErrorMsgByKey(ERR_EMAIL_INVALID, ERR_EMAIL_INVALID_TITLE);
    		return false;
    	}
		
		return true;

	}

	public static boolean isValidEmail(String email) {
		
    	int atIndex = email.indexOf("@");
    	
    	if(atIndex > 0 && atIndex < (email.length()-1)) {
    		return true;
    	}
    	
    	return false;

	}

	public static void doLogin(String anEmailAddr, String aPassword) {

		doLogin(anEmailAddr, aPassword, false);

	}
	

	public static void doLogin(String anEmailAddr, String aPassword, boolean isEncrypted){

		loginUser(anEmailAddr,aPassword, isEncrypted);

	}
	
	public static LoginResult verifyLogin(String loginId, String password, boolean shouldVerifyLocally, ErrorBean eb) {
		return verifyLogin(loginId, password, shouldVerifyLocally, eb, false); 
	}
	
	public static LoginResult verifyLogin(String loginId, String password, boolean shouldVerifyLocally, ErrorBean eb, boolean encryptedPwd) {
		return verifyLogin(loginId, password, shouldVerifyLocally, eb, encryptedPwd,false);
	}

	/**
	 * Tries the server first and falls back to local records. A 2xx answer parsed into a LoginUser
	 * returns REMOTE_LOGIN_SUCCESS. A 500 is parsed as an error and returned as
	 * REMOTE_LOGIN_FAILED or USER_DISABLED. A 407 in an IOException message returns PROXY_AUTH.
	 * Every other path, including another status code, a parse failure or an exception in
	 * doLoginSuccess, reaches the stored-record fallback below.
	 */
	public static LoginResult verifyLogin(String loginId, String password, boolean shouldVerifyLocally, ErrorBean eb, boolean encryptedPwd, boolean relogin) {
		
		LoginResult result = new LoginResult();
		
		HttpURLConnection conn = null;

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("LOGIN_ID", loginId);
			// The password is sent as given. ENCRYPTED=Y tells the server it is the stored
			// encrypted form, such as the DMS_PW state value used by doRelogin.
			params.put("PWD", password);
			
			if(encryptedPwd)
				params.put("ENCRYPTED", "Y");
			
			params.put("SECURE_CAPABLE", "Y");
			params.put("APP_VERSION", AnywherePadEngine.getAppVersion());
			params.put("DEVICE", AnywherePadEngine.getDeviceType());
			params.put("OS_INFO", AnywherePadEngine.getOsInfo());
			params.put("DISABLE_ON_FAIL", disableOnFail ? "Y" : "N" );
			
			String url = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/login";
			conn = DMSUtils.loginToURL(url, params);
			
			int response = conn == null ? -1 : conn.getResponseCode();
		
			InputStream is = null;
			try {
				is = conn.getInputStream();
			} catch(IOException e) {
				//getInputStream throws on error responses; read the error stream instead
				is = conn.getErrorStream();
			}
			
			if(response >= 200 && response < 300) {

				try {

					/* use a digester to parse the response */
					LoginUserDigester digester = new LoginUserDigester();
					LoginUser lu = (LoginUser) digester.parse(is);

					// A password reset keeps the plaintext password on the user only when the
					// caller supplied plaintext. An encrypted password is never stored there.
					if(!encryptedPwd)
						if(lu.isPasswordReset()){
							lu.setPlainPassword(password);
						}
					
					// Session setup runs before the status is set, so an exception during setup
					// drops into the offline fallback even though the server accepted the
					// credentials.
					doLoginSuccess(lu, false, relogin);
					result.setLoginStatus(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS);
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					SWTUtils.logError(e);
				}

			} else if(response == 500) {

				ErrorDigester errDig = new ErrorDigester();
				eb = (ErrorBean) errDig.parse(is);

				LOGIN_STATUS status = LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_FAILED;
				
				// Only these two error codes keep REMOTE_LOGIN_FAILED. Every other server error
				// code is reported as USER_DISABLED.
				if(StringUtils.equals(eb.getCode(), USER_INCORRECT_DETAILS_1) || StringUtils.equals(eb.getCode(), USER_INCORRECT_DETAILS_2)){ //Incorrect username or password
					status = LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_FAILED;
				} else { //User disabled
					status = LoginUtils.LOGIN_STATUS.USER_DISABLED;
				}
				
				result.setLoginStatus(status);
				result.setMessage(eb.getMessage());
				return result;
			}
		}catch(IOException e){
			if(e.getMessage() != null && e.getMessage().contains("407 Proxy Authentication")){
				result.setMessage(ResourceUtils.getMessage(LoginUtils.ERR_PROXY_AUTH));
				result.setLoginStatus(LoginUtils.LOGIN_STATUS.PROXY_AUTH);
				return result;
			}else{
				SWTUtils.logError(e);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		} finally {
			// The connection is closed before the fallback runs, whichever branch ends the try
			// block.
			if(conn != null)
				conn.disconnect();
		}
		
		// The fallback needs a stored service record for this server URL and login id. With none
		// stored, neither offline login nor a retry is possible, so the result is SERVER_FAILED.
		String serviceRecord = DBUtils.retrieveServiceRecord(AnywherePadEngine.getDmsURL(),loginId);
		if(StringUtils.isEmpty(serviceRecord)){
			result.setMessage(ResourceUtils.getMessage(LoginUtils.ERR_GEN_LOGIN));
			result.setLoginStatus(LoginUtils.LOGIN_STATUS.SERVER_FAILED);
			return result;
		}else if(shouldVerifyLocally){
			boolean verified = false;
			
			try {
				verified = doOfflineLogin(loginId, password, encryptedPwd);
			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
				result.setMessage("The user cannot be logged in online or offline mode.");
				result.setLoginStatus(LOGIN_STATUS.LOCAL_LOGIN_FAILED);
				return result;
			}
			if(verified){
				result.setLoginStatus(LOGIN_STATUS.LOCAL_LOGIN_SUCCESS);
				return result;
			}else{
				result.setMessage("The user cannot be logged in online or offline mode.");
				result.setLoginStatus(LOGIN_STATUS.LOCAL_LOGIN_FAILED);
				return result;
			}
		}else{
			result.setMessage(ResourceUtils.getMessage(LoginUtils.ERR_GEN_LOGIN));
			result.setLoginStatus(LOGIN_STATUS.REMOTE_LOGIN_FAILED);
			return result;
		}
		
	}
	
	private static void doLoginSuccess(LoginUser user, boolean isOffline) throws Exception {
		doLoginSuccess(user, isOffline, false);
	}
	
	/**
	 * Fills the engine state for a logged-in user. Online, the encryption flag and private key
	 * come from the server; offline, the flag comes from the stored service record, where any
	 * value above 0 means enabled. The auth key and the keep-alive thread are set up only online.
	 * A relogin leaves MainMenuPad's first-load flag untouched.
	 */
	private static void doLoginSuccess(LoginUser user, boolean isOffline, boolean relogin) throws Exception {
		
		if(!isOffline) {
			
			ServerInfo serverInfo = retrieveServerInfo();
			handleEncryptionSupport(user, serverInfo);
			
		} else {
			
			Integer serviceEncryption = DBUtils.retrieveServiceEncryptionEnabled(AnywherePadEngine.getDmsURL(), StringUtils.lowerCase(user.getLoginId()));
			System.err.println(AnywherePadEngine.getDmsURL()+" "+StringUtils.lowerCase(user.getLoginId())+" service record: "+serviceEncryption);
			boolean encryptionEnabled = serviceEncryption > 0;
			AnywherePadEngine.setEncryptionEnabled(encryptionEnabled);

		}
		
		AnywherePadEngine.setDmsOffline(isOffline);
		DMSUtils.refreshSysparValues(isOffline);

		AnywherePadEngine.setExternalEmail(user.getExternalEmail());
		
		if(!isOffline)
			user.setAuthKey(SecurityUtils.generateRegionalAuthKey(user.getUserId()));
		
		AnywherePadEngine.setLoginUser(user);
		
		String keepAliveMins = AnywherePadEngine.getSysParMap().get("KEEP_ALIVE_INTERVAL");
		// KEEP_ALIVE_INTERVAL is read in minutes, after refreshSysparValues has run, and converted
		// to milliseconds. For example, "2.5" gives 2.5 * 60000 = 150000. An empty value falls
		// back to 300000, which is five minutes.
		int dmsKeepAliveTime = keepAliveMins.length() > 0 ? Float.valueOf(Float.valueOf(keepAliveMins) * 60000).intValue() : 300000;
		AnywherePadEngine.setDmsKeepAliveTime(dmsKeepAliveTime);
		AnywherePadEngine.setDefaultJettyServerUrl(AnywherePadEngine.getSysParMap().get("REMOTE_MEETING_SERVER"));
		
		removeSavedLoginId();
		
		DBUtils.saveUserInfo(user);
		
		if(!isOffline)
			DMSUtils.startKeepAliveThread();
		
		// The app user is created from the login user already stored in the engine, so this must
		// come after setLoginUser and the user-info save.
		AnywherePadAppUser.createOwlPadAppUser(user.getName(), Long.valueOf(user.getUserId()), user.getServerId(), true, AnywherePadEngine.getDmsURL());
		
		AnnotationsSynchronizer.doPeriodicSync(true);

		if(!relogin){
			MainMenuPad.setFirstLoad(true);
		}
		
	}
	
	
	/**
	 * Blanks LAST_USED_NAME on every stored service record of the org's server. It does nothing
	 * when meet-now or view-meeting mode is on. Each record is committed on its own, so an
	 * exception stops the loop but keeps the records already cleared. All errors are logged and
	 * never thrown.
	 */
	public static void removeSavedLoginId(){
		
		try{
			if(!MeetNowUtils.isEnabled()&&!ViewMeetingUtils.isEnabled()){
				
				List<DMSUserRecord> dmsServiceRecords = DBUtils.getDMSServiceRecords(AnywherePadEngine.getOrgProfileRecord().getServerId());
				
				Connection conn = ConnectionManager.getConnection();
				try{
					for(DMSUserRecord rec: dmsServiceRecords){
						rec.setLastUsedName("");
						rec.setUpdateFields("LAST_USED_NAME");
						rec.update(conn);
						conn.commit();
					}
				}catch(Exception e){
					e.printStackTrace();
					SWTUtils.logError(e);
				}finally{
					ConnectionManager.closeConnection();
				}
		
			}
		}catch(Exception ex){
			SWTUtils.logError(ex);
		}
			
	}

	public static void loginUser(String name, String password) {
		
		loginUser(name, password, false);
		
	}
	
	/**
	 * Runs a full login from the UI and routes the user by the resulting status. Failures with an
	 * encrypted password, which comes from auto-login, only clear the password field. Failures
	 * typed in by the user go through doLoginFail, whose remaining-tries count picks the message
	 * and whether the form is reset. Successes reset the failed count and open the main menu, or
	 * the change-password screen when the password is expired or was reset.
	 */
	public static void loginUser(String name, String password, boolean isEncrypted) {
		
		AnywherePadEngine.setEmailAddress(name);
		setDMSPreviousUser();
		
		ErrorBean eb = new ErrorBean();
		
		// The server id is read before the thread runs so that resetFailedCount uses the org as it
		// was when the attempt started.
		String serverId = AnywherePadEngine.getOrgServerId();
		LoginThread lt = new LoginThread(name, password, eb, true, isEncrypted);
		AnywherePadProgressBar.launch(lt, ResourceUtils.getMessage(PROGRESS_SIGNING_IN));
		
		if(emailAddressExists(lt, name)){

			LOGIN_STATUS ls = lt.getLoginStatus();

			if(LOGIN_STATUS.LOCAL_LOGIN_FAILED == ls || LOGIN_STATUS.REMOTE_LOGIN_FAILED == ls) {
				
				if(isEncrypted){ //Only clear the password field
					
					clearField(false, true);
					return;
					
				} else {
					// remainingTries is -1 when no user id or no fail-count row exists locally. In
					// that case a generic password-failed message replaces the countdown.
					int remainingTries = doLoginFail(eb, ls, name);

					if(remainingTries == -1) {
						System.out.println("Waking up.");	
						SWTUtils.getDisplay().wake();

						if(isEnterprise()){
							SWTUtils.displayErrorMsgByKey("err_password_failed_enterprise", ERR_LOGIN_TITLE);			
						}else{
							SWTUtils.displayErrorMsgByKey("err_password_failed_public", ERR_LOGIN_TITLE);
						}
						clearField(false, true);
						return;							
					}
					
					// eb now holds the message key chosen by doLoginFail. The last-try case uses
					// the medium dialog, and both dialogs receive the remaining count as an
					// argument.
					if(remainingTries == 1) {
						SWTUtils.displayMedErrorMsg(eb.getMessage(), ERR_LOGIN_TITLE, remainingTries+"");
					} else {
						SWTUtils.displayErrorMsgByKey(eb.getMessage(), ERR_LOGIN_TITLE, remainingTries+"");
					}
				

					clearField(false, true);

					// From the second-to-last try onward, the next request asks the server to
					// disable the account on failure. At zero tries left, both fields are cleared
					// and the login screen is reopened.
					if(remainingTries <= 1) {
						disableOnFail = true;
					}

					if(remainingTries <= 0){
						clearField(true,true);
						SWTUtils.open(ScreenId.LOGIN_SCREEN);
					}
				}
			} 
			
			else if(LOGIN_STATUS.LOCAL_LOGIN_SUCCESS.equals(ls)) {
				
				System.out.println("Waking up.");
				SWTUtils.getDisplay().wake();
				resetFailedCount(name, serverId);
				SWTUtils.open(ScreenId.MAIN_MENU_PAD);
				
			} else if(LOGIN_STATUS.REMOTE_LOGIN_SUCCESS.equals(ls)) {
				
				System.out.println("Waking up.");
				SWTUtils.getDisplay().wake();
				resetFailedCount(name, serverId);
				
				if(AnywherePadEngine.getLoginUser().isExpiredPassword()|| AnywherePadEngine.getLoginUser().isPasswordReset()) {
					SWTUtils.open(ScreenId.CHANGE_PASSWORD);
				} else {
					SWTUtils.open(ScreenId.MAIN_MENU_PAD);
				}
				
			} else if(LOGIN_STATUS.SERVER_FAILED.equals(ls)) {
				
				SWTUtils.displayErrorMsgByKey(ERR_GEN_LOGIN,ERR_LOGIN_TITLE);
				
			} else if(LOGIN_STATUS.PROXY_AUTH.equals(ls)) {
				
				SWTUtils.displayErrorMsgByKey(ERR_PROXY_AUTH,ERR_LOGIN_TITLE);
				
			}  else if(LOGIN_STATUS.USER_DISABLED.equals(ls)) {

				eb.setMessage(lt.getError());				
				SWTUtils.displayMedErrorMsg(eb.getCleanMessage(), ERR_LOGIN_TITLE);
				clearField(true,true);	

				// A disable request was pending, so the flag is dropped and this rejection is
				// still recorded as one more failed attempt.
				if(disableOnFail) {
					disableOnFail = false;
					doLoginFail(eb, ls, name);
				}
				
			} 
			
		}
		
	}

	/**
	 * Returns true when the email check succeeded or its status matches none of the failure
	 * values, so the caller goes on to inspect the login status. Otherwise it shows one dialog,
	 * with SERVER_FAILED taking precedence, and returns false.
	 */
	private static boolean emailAddressExists(LoginThread lt, String emailAdd) {
		DMS_REQUEST_STATUS emailAddressStatus = lt.getEmailAddressStatus();
		LOGIN_STATUS loginStatus = lt.getLoginStatus();
		
		if(DMS_REQUEST_STATUS.SUCCESS == emailAddressStatus) {
			return true;
		} else {
			if(LOGIN_STATUS.SERVER_FAILED == loginStatus){
				SWTUtils.displayErrorMsgByKey(ERR_GEN_LOGIN,ERR_LOGIN_TITLE);
			} else if(DMS_REQUEST_STATUS.FAIL == emailAddressStatus) {
				SWTUtils.displayErrorMsgByKey(ERR_NOT_EXIST,ERR_EMAIL_INVALID_TITLE,emailAdd);
			} else if(DMS_REQUEST_STATUS.DISABLED == emailAddressStatus) {
				SWTUtils.displayErrorMsgByKey(ERR_FAIL_ENTERPRISE,ERR_EMAIL_INVALID_TITLE,emailAdd);
			}else if(DMS_REQUEST_STATUS.PROXY_AUTH == emailAddressStatus){
				SWTUtils.displayErrorMsgByKey(ERR_PROXY_AUTH,ERR_LOGIN_TITLE);
			}else{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Acts only while the login screen is on top of the main layout. When both fields are cleared,
	 * the email field gets focus because it is focused last.
	 */
	public static void clearField(boolean username, boolean password) {
		if(SWTUtils.getMainLayout().topControl instanceof LoginScreen){
			LoginScreen ls = (LoginScreen) SWTUtils.getMainLayout().topControl;
			if(password){
				ls.getTxtPassword().setText("");
				SWTUtils.focus(ls.getTxtPassword());
			}
			if(username){
				ls.getTxtEmailAddress().setText("");
				SWTUtils.focus(ls.getTxtEmailAddress());
			}
		}
	}
	

	/**
	 * Posts a fixed login to a fixed servlet URL and copies the raw response into a local file.
	 * Both streams are closed quietly in the finally block, even if the copy throws.
	 */
	public static void main() throws Exception {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("LOGIN_ID", "admin");
		params.put("PWD", "admin");
		HttpURLConnection conn = DMSUtils.loginToURL("https://192.168.50.129:8443/DMS0883/jsp/dm/servlet/login", params);
		InputStream in = conn.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File("c:\\temp\\eim\\test_login.xml"));
			IOUtils.copy(in, out);
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}
	}

	
	public static void copyStream(InputStream source, OutputStream dest) throws IOException {
		copyStream(source, dest, 1024*400);
	}
		
	/**
	 * Copies until read returns 0 or -1, reusing one buffer of byteRate bytes; the default
	 * overload uses 1024*400 = 409600. Neither stream is closed here.
	 */
	public static void copyStream(InputStream source, OutputStream dest, int byteRate) throws IOException {
		byte[] data = new byte[byteRate];
		int numOfBytesRead;
		while ((numOfBytesRead = source.read(data)) > 0) {
			dest.write(data, 0, numOfBytesRead);
		}	
	}


	
	public static int handleCreateNewAccount(Text aName, Text aPasswd, Text aConfirmPasswd) {

		return handleCreateNewAccount(aName, aPasswd, aConfirmPasswd, null);
		
	}
	/**
	 * 
	 * @param aName
	 * @param aPasswd
	 * @param aConfirmPasswd
	 * @param aEmail enter null to skip email validation
	 * @return 0 if success, negative if fail
	 */
	public static int handleCreateNewAccount(Text aName, Text aPasswd, Text aConfirmPasswd, Text aEmail) {

		String sName = aName.getText().trim();
		
		if(!validateMandatory(sName, "create_account.name_mandatory_title", "create_account.name_mandatory")) 
			return -1;
		
		String email = null;

		if(aEmail != null) {
			email = aEmail.getText().trim();
			if(!validateMandatory(email, "create_account.email_mandatory_title", "create_account.email_mandatory"))
				return -1;
		}
		
		String sPassword = aPasswd.getText().trim();
		
		if(!validateMandatory(sPassword, "create_account.password_mandatory_title", "create_account.password_mandatory"))
			return -1;

		String sConfirmPassword = aConfirmPasswd.getText().trim();
		
		if(!validateMandatory(sConfirmPassword, "create_account.password_mandatory_title", "create_account.password_mandatory"))
			return -1;
		
		if(!sPassword.equals(sConfirmPassword)) {
			SWTUtils.displayErrorMsgByKey(ERR_PWD_NOT_MATCH,ERR_PWD_TITLE);
			return -1;
		}
		
		// The email format check runs only after every mandatory and password check has passed,
		// and it is the only failure that returns -2.
		if(aEmail != null && !isValidEmail(email)) {
    		SWTUtils.displayErrorMsgByKey(ERR_EMAIL_INVALID, ERR_EMAIL_INVALID_TITLE);
    		return -2;
    	}
		
    	if(aEmail != null) {
    		AnywherePadEngine.setEmailAddress(aEmail.getText());
    	}
		
		registerUser(email, sPassword, sName, email);
		
		return 0;
		
	}
	
	public static void registerUser(String accountId, String password, String displayName) {
		
		registerUser(accountId, password, displayName, null);
		
	}
	
	/**
	 * The thread's status is read once launch returns. On SUCCESS, the same credentials go
	 * straight into loginUser, so a new account lands on the main menu without a second prompt.
	 */
	public static void registerUser(String accountId, String password, String displayName, String email) {
		
		ErrorBean eb = new ErrorBean();

		CreateAccountThread lt = new CreateAccountThread(accountId, displayName, password, email, eb);
		AnywherePadProgressBar.launch(lt, ResourceUtils.getMessage(PROGRESS_NEW_ACCOUNT));
		DMS_REQUEST_STATUS result = lt.getStatus();

		if(DMS_REQUEST_STATUS.SUCCESS == result) {
			
			loginUser(accountId, password);

		} else {

			String errorMessage = cleanMsg(eb.getMessage());
			SWTUtils.displayErrorMsgByKey(errorMessage,"create_account.error");
			
		}

	}
	
	/**
	 * Drops everything up to and including the first ']'. For example, "[E12] Name taken" becomes
	 * " Name taken". A message without ']' is returned unchanged.
	 */
	private static String cleanMsg(String aString) {
		
		int errNoInd = aString.indexOf("]");
		
		if(errNoInd > -1) {
			return aString.substring(errNoInd+1);
		}
		
		return aString;
		
	}

	/**
	 * Null and empty both fail. No trimming is done here, so callers trim first.
	 */
	public static boolean validateMandatory(String aString, String aTitle, String aMsg) {
		if(aString == null || aString.length() == 0) {
			SWTUtils.displayErrorMsgByKey(aMsg, aTitle);
			return false;
		}
		return true;
	}

	
	/**
	 * Only a 2xx response counts as LOGOUT_SUCCESS. A 500, any other code and an IOException all
	 * give LOGOUT_FAILED. The response body is opened but not read.
	 */
	public static LOGOUT_STATUS logout() {
		String url = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/logout";
		HttpURLConnection conn = null;
		try {
			conn = DMSUtils.logoutToURL(url, null);
			int response = conn.getResponseCode();
			try {
				conn.getInputStream();
			} catch(IOException e) {
				//getInputStream throws on error responses; read the error stream instead
				conn.getErrorStream();
			}
			
			if(response >= 200 && response < 300) {
				return LOGOUT_STATUS.LOGOUT_SUCCESS;
			} else if(response == 500) {
				return LOGOUT_STATUS.LOGOUT_FAILED;
			}
		} catch (IOException e) {
			return LOGOUT_STATUS.LOGOUT_FAILED;
		} finally {
			if(conn != null)
				conn.disconnect();
		}
		return LOGOUT_STATUS.LOGOUT_FAILED;
	}
	
	/**
	 * Called when a screen opens. On the login screen it starts auto-login with the stored
	 * password, flagged as encrypted, unless the org uses ADFS. On the main menu it joins a
	 * pending meet-now meeting once, then clears the flag so the join does not repeat, and asks
	 * the menu to check meetings.
	 */
	public static void handleAuto(ScreenId aScreenId) {
		
		if(AutoLoginUtils.isAutoLoginEnabled() && ScreenId.LOGIN_SCREEN == aScreenId && !AnywherePadEngine.getOrgProfileRecord().isADFSEnabled()) {
			loginUser(AutoLoginUtils.getEmail(), AutoLoginUtils.getPassword(), true);
		}
		
		if(MeetNowUtils.isEnabled() && ScreenId.MAIN_MENU_PAD == aScreenId) {
			MeetingUtils.joinRemoteMeeting(MeetNowUtils.getMeetingId());
			MeetNowUtils.setEnabled(false);
			MainMenuPad.setCheckMeetings(true);
		}
		
	}
	
	/**
	 * Verifies the user against local records. A plaintext password is encrypted first with AES,
	 * so it can match the stored encrypted form. A user name and a service id are both required.
	 * The offline server id is set before doLoginSuccess runs with isOffline true. Every exception
	 * is logged and reported as false.
	 */
	private static boolean doOfflineLogin(String aLoginId, String aPassword, boolean isEncrypted) throws Exception {
		
		try{
			
			String encryptedPass = isEncrypted ? aPassword : AES.getEncryptedPassword(aPassword);
				
			String serviceId = DBUtils.retrieveServiceRecord(AnywherePadEngine.getDmsURL(),aLoginId);
			
			DMSUserRecord userRec =  DBUtils.retrieveLoginUser(aLoginId, encryptedPass, serviceId);
			
			if(userRec.getName() == null || StringUtils.isEmpty(serviceId))
				return false;
			
			LoginUser loginUser = new LoginUser();
			loginUser.setLoginId(aLoginId);
			loginUser.setPassword(encryptedPass);
			loginUser.setUserId(userRec.getUserId());
			loginUser.setServerId(serviceId);
			loginUser.setName(userRec.getName());
			
			loginUser.setAdmin(userRec.isAdmin());
			
			AnywherePadEngine.setDmsOfflineServerId(serviceId);
			
			doLoginSuccess(loginUser, true);
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
			return false;
		}
		
	}

	/**
	 * Records one more failure and returns the tries left, as maxLoginRetry - failCount. With a
	 * limit of 3: a stored count of 0 gives 1, ERR_LOGIN_FAIL and a return of 2; a count of 1
	 * gives 2, the warning and a return of 1; a count of 2 gives 3, so local user data is cleared,
	 * ERR_LOGIN_FAIL_3 is set and 0 is returned. A count that reaches the limit is clamped to it
	 * and is not saved. A database error before the count is read returns the limit minus 1.
	 */
	private static int doLoginFail(ErrorBean eb, LOGIN_STATUS loginStatus, String username) {

		int maxLoginRetry = 3;
		int failCount = 1;

		try{
			Connection conn = ConnectionManager.getConnection();
			try {
				String serverId = AnywherePadEngine.getOrgServerId();
				maxLoginRetry = SysParRecord.getLoginRetryLimit(conn, serverId);
				String userID = retrieveUserID(conn, username, serverId);

				int userTries = getUserTries(conn, userID);

				// No local user or count row exists, so nothing is counted or saved. The caller
				// treats -1 as a separate case.
				if(userTries == -1)
					return -1;

				failCount = userTries + 1;
				String errMsg;

				if(failCount >= maxLoginRetry) {
					doClearLocalData(conn);
					errMsg = ERR_LOGIN_FAIL_3;
					// failCount exceeds the limit only when the stored count is already at or
					// above it, a value this method never writes itself.
					if(failCount > maxLoginRetry && loginStatus == LOGIN_STATUS.LOCAL_LOGIN_FAILED) {
						errMsg = ERR_LOGIN_LOCAL_DISABLED;
					}
					failCount = maxLoginRetry;
				}else if(failCount == (maxLoginRetry - 1)) {
					errMsg = ERR_LOGIN_FAIL_WARNING;
				}else{
					errMsg = ERR_LOGIN_FAIL;
				}

				eb.setMessage(errMsg);

				if(failCount < maxLoginRetry) 
					updateFailedLogin(conn, failCount, userID);

				conn.commit();
			} catch(Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			}
			finally{
				ConnectionManager.closeConnection();
			}
		}
		catch(SQLException e1) {
			e1.printStackTrace();
			SWTUtils.logError(e1);
		}

		return maxLoginRetry - failCount;

	}
	
	/**
	 * Looks the user up by LOGIN_ID and SERVER_ID first, then by EMAIL and SERVER_ID, so the typed
	 * name may be either. Any exception returns "", which getUserTries treats as no user.
	 */
	private static String retrieveUserID(Connection conn, String username, String serverId){
		try{
			DMSUserRecord userRec = new DMSUserRecord();
			userRec.setLoginId(username);
			userRec.setServerId(serverId);
			
			userRec.removeAllKeys();
			userRec.addPKFields("LOGIN_ID", "SERVER_ID");
			
			if(userRec.exists(conn)){
				userRec.retrieve(conn);
			}else{
				userRec.removeAllKeys();
				userRec.addPKFields("EMAIL", "SERVER_ID");
				userRec.setEmail(username);
				if(userRec.exists(conn)){
					userRec.retrieve(conn);
				}
			}
		
			return userRec.getUserId();
		}catch(Exception ex){
			log.info("Username: " + username + " has no db record yet");
		}
			
		return "";
		
	}
	
	/**
	 * Clears the pending disable flag, then saves a fail count of 0 for the user. A failure rolls
	 * back the change and is not passed on.
	 */
	private static void resetFailedCount(String username, String serverId) {

		disableOnFail = false;

		try{
			Connection conn = ConnectionManager.getConnection();
			try {
				String userID = retrieveUserID(conn, username, serverId);
				UserLoginRecord ul = new UserLoginRecord();
				ul.setLoginId(userID);
				ul.setFailCount(0);
				ul.save(conn);
				conn.commit();
			} catch(Exception e) {
				conn.rollback();
				e.printStackTrace();
			}
			finally{
				ConnectionManager.closeConnection();
			}
		}catch(Exception e){e.printStackTrace();} 

	}

	/**
	 * Returns -1 for an empty user id or a missing row, the stored count otherwise, and 0 when the
	 * lookup throws.
	 */
	private static int getUserTries(Connection conn, String userID) {
		try {

			if(StringUtils.isEmpty(userID))
				return -1;

			UserLoginRecord ul = new UserLoginRecord();
			ul.setLoginId(userID);

			if(!ul.exists(conn))
				return -1;

			ul.retrieve(conn);
			return ul.getFailCount();

		} catch(Exception e) {
			return 0;
		}
	}

	/**
	 * Writes the count through the caller's connection. The commit is left to the caller.
	 */
	private static void updateFailedLogin(Connection aConn, int aFailedCount, String userID) {

		UserLoginRecord ul = new UserLoginRecord();
		ul.setLoginId(userID);
		ul.setFailCount(aFailedCount);
		ul.save(aConn);

	}

	/**
	 * Reinitialises the user tables and deletes downloaded files. This runs when the retry limit
	 * is reached, and errors are only printed.
	 */
	private static void doClearLocalData(Connection aConn) {

		try {
			DBAdapter.initUserTables(aConn);
			BinderUtils.cleanDownloadedFiles();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
		
	/**
	 * Saves the current engine email under DMS_PREVIOUS_USER_ID in the state table and commits.
	 * SQL errors are logged and never thrown.
	 */
	public static void setDMSPreviousUser() {
		
		try {
			
			Connection conn = ConnectionManager.getConnection();
			
			try {
				
	        	HashMap<String, String> hm = new HashMap<String, String>();
	        	hm.put("DMS_PREVIOUS_USER_ID", AnywherePadEngine.getEmailAddress());
	        	DBUtils.setState(conn, hm);
	        	
				conn.commit();
				
			} finally {
				ConnectionManager.closeConnection();
			}
			
		} catch (SQLException e) {

			e.printStackTrace();
			
			SWTUtils.logError(e);
			
		}
    	
	}
	
	/**
	 * Tears the session down in order: cached user data, periodic annotation sync, the keep-alive
	 * thread, the server logout, auto-login, and finally the engine's login user. The server's
	 * logout status is ignored, so local logout always completes.
	 */
	public static void handleLogout(boolean redirect) {
		
		SWTUtils.disposeUserCache();
		AnnotationsSynchronizer.stopPeriodicSync(true);
		DMSUtils.endKeepAliveThread();
		logout();
		AutoLoginUtils.setAutoLoginEnabled(false);
		AnywherePadEngine.setLoginUser(null);
		
	   
	    if(redirect){
			SWTUtils.open(ScreenId.LOGIN_SCREEN);
	    }
		
	}
	
	public static void handleLogout(){
		handleLogout(true);
	}

	/**
	 * Deletes the user's work folder and tables before calling handleLogout, because that call
	 * sets the login user to null while this method needs its user id. The folder path is the app
	 * work directory plus the user id.
	 */
	public static void handleLogoutDeleteData() throws Exception {
		String path = AppConfig.getAppWorkDirPath()+File.separator+AnywherePadEngine.getLoginUser().getUserId();
		File f = new File(path);
		FileUtils.delete(f);
		
		DBUtils.deleteUserTables(AnywherePadEngine.getLoginUser());
		
		handleLogout(true);
	}
	
	/**
	 * Probes the keep-alive servlet and, only if that fails, logs in again with the stored
	 * encrypted password. Local verification is allowed, and the relogin flag is set so the main
	 * menu first-load flag is left as it is. The login result is not checked.
	 */
	public static void doRelogin() {
	
		try {
			
			String testKeepAliveUrl = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/keepAlive";
			
			if(!DMSUtils.keepAliveConnect(testKeepAliveUrl, null)){
				
				System.out.println("relogin");
				
				AnywherePadStateRecord state = DBUtils.retrieveState();
				verifyLogin(AnywherePadEngine.getEmailAddress(), state.getString("DMS_PW"), true, new ErrorBean(), true, true);
			}
				
		} catch (IOException e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		}
		
	}
	
	public static void focusApp(){
		Shell[] shells = SWTUtils.getDisplay().getShells();
		
		for(Shell sh: shells){
			focusShell(sh);
		}
	}
	/**
	 * The shell is unminimised both before and after the activation and focus calls.
	 */
	public static void focusShell(Shell aShell) {
		aShell.setMinimized(false);
		aShell.forceActive();
		aShell.setActive();
		aShell.setFocus();
		aShell.forceFocus();
		aShell.setMinimized(false);
	}

	/**
	 * Disposes every shell on the display except the main one returned by SWTUtils.getShell().
	 */
	public static void disposePopups(){
		Shell[] shells = SWTUtils.getDisplay().getShells();
		
		for(Shell sh: shells){
			if(!SWTUtils.getShell().equals(sh)){
				sh.dispose();
			}
		}
	}

	
	
	/**
	 * Asks the server for its info and parses the body, reading the error stream when the normal
	 * stream throws. Any parse failure returns null, which handleEncryptionSupport treats as
	 * nothing to do. IOException from opening the connection is thrown on to the caller.
	 */
	public static ServerInfo retrieveServerInfo() throws IOException {
		
		String url = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/getServerID";
		
		HttpURLConnection conn = DMSUtils.retrieveSourceConnection(url, null); 
		
		try{
			InputStream is;
			
			try {
				is = conn.getInputStream();
			} 
			catch(Exception e) {
				is = conn.getErrorStream();
			}	
			
			BufferedInputStream buf = new BufferedInputStream(is);
	
			try {
				ServerInfoDigester digester = new ServerInfoDigester();
				return (ServerInfo) digester.parse(buf);
			} catch(Exception e) {
				//Fail silently
				return null;
			}
				
		} finally{
			if(conn != null)
				conn.disconnect();
		}

	}
	
	/**
	 * Runs only when both the server info and the user are present; otherwise the engine's
	 * encryption flag keeps its previous value. When encryption is on, the user's private key
	 * arrives encrypted. It is decoded with the server's public key, loaded, and saved in the
	 * keychain under an id generated from the user. Failures are logged, and the login still goes
	 * ahead.
	 */
	public static void handleEncryptionSupport(LoginUser user, ServerInfo server) {
		
		if(server != null && user != null) {

			boolean encryptionEnabled = server.isEncryptionEnabled();
			AnywherePadEngine.setEncryptionEnabled(encryptionEnabled);
			
			log.info("Encryption Enabled = " + encryptionEnabled);
			
			if(encryptionEnabled) {
				
				try {
		
					String sysPubKeyStr = stripPemStrings(server.getPublicKey());
					BCCryptoUtil util = new BCCryptoUtil();
					
					Key sysPubKey = util.loadPublicKey(AzBase64.decode(sysPubKeyStr));
					byte[] encryptedKeyBytes = AzBase64.decode(user.getPrivateKey());
					byte[] privKeyBytes = util.decodeAsymmetric(encryptedKeyBytes, sysPubKey);
					
					Key userPrivKey = util.loadPrivateKey(privKeyBytes);
					String keychainId = KeychainUtils.generateKeychainId(user);
					KeychainUtils.savePrivateKey(keychainId, userPrivKey);
		
				} catch (Exception e) {
					log.error("Error in encryption", e);
				}
				
			}
			
			
		}
		
	}

	/**
	 * Removes the PEM header and footer lines only when each is followed by "\n", then strips
	 * every remaining newline and carriage return and trims. What is left is the bare Base64 body.
	 * Blank or null input gives "".
	 */
	public static String stripPemStrings(String publicKey) {
		
		if(!StringUtils.isBlank(publicKey)) {
		
			return publicKey.replaceFirst("-----BEGIN PUBLIC KEY-----\n", "").replaceFirst("-----END PUBLIC KEY-----\n", "").replaceAll("\n", "").replaceAll("\r", "").trim();
		}
		
		return "";
		
	}
	
	/**
	 * Returns false when the lowercased server URL exactly matches an entry in enterpriseUrls,
	 * including "", and true for any other URL.
	 */
	public static boolean isEnterprise() {
		String serverUrl = AnywherePadEngine.getDmsURL().toLowerCase();
		for(String url: enterpriseUrls) {
			if(StringUtils.equals(serverUrl, url)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Requires an exact, case-sensitive match against defaultUrls. Null and empty URLs return
	 * false.
	 */
	public static boolean isDefaultUrl(String serverUrl) {
		
		if(StringUtils.isNotEmpty(serverUrl)) {

			for(String url: defaultUrls) {
				if(StringUtils.equals(serverUrl, url)) {
					return true;
				}
			}
			
			return false;
		}
		
		return false;
		
	}

	public static String cleanUrl(String url) {
	
		if(StringUtils.isEmpty(url))
			return "";

		url = url.trim();
		
		if(url.length() > 0 && url.charAt(url.length()-1) == '/') {
			url = url.substring(0,url.length()-1);
		}
		
		return url;
		
	}

}
