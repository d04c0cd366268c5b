/*
 * Login result handler for a failed password or code check. It carries the cause to show and an
 * optional server error, and derives a numeric result code from that error's message. On a login
 * result it writes either the cause or the locked message into the message pair; isLocked lets
 * callers test that pair afterwards.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.login.LoginResultHandler;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.theme.ThemeColorPair;
import com.tortaro.richtext.Label2;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * An implementation of the {@link LoginResultHandler} interface that is notified on a failed login.
 */
public class LoginFailure implements LoginResultHandler
{
   private static final MessageKey LOCKED_ERROR = MessageKey.LOGIN_LOCKED_ERROR;

   private final Label2 cause;
   private final ServerError remoteError;

   public LoginFailure(final Label2 cause, final ServerError remoteError)
   {
      this.cause = Objects.requireNonNull(cause);
      this.remoteError = remoteError;
   }

   @Override
   public Integer getResultCode()
   {
      // The server error's message is read as the code: "42" gives 42, while blank, missing or
      // non-numeric text such as "abc" gives null.
      if (remoteError == null || StringUtils.isBlank(remoteError.getMessage()))
         return null;

      int errorCode;
      try
      {
         errorCode = Integer.parseInt(remoteError.getMessage());
      }
      catch (NumberFormatException e)
      {
         return null;
      }

      return errorCode;
   }

   @Override
   public void onLoginResult(ThemeColorPair message, final DmsUserTable dmsUser, final int failCount,
         final int maxTries, boolean disableOffline)
   {
      if (message == null)
         return;

      // The cause is written first and may then be replaced. With maxTries 5 and failCount 5,
      // remaining is 0 and the locked message wins. With failCount 3, remaining is 2, so the cause
      // stays, and the attempts-left secondary text is added only when offline login is disabled.
      message.setPrimary(cause);

      int remaining = maxTries - failCount;
      if (remaining <= 0)
         message.setPrimary(LOCKED_ERROR);
      else if (disableOffline)
         message.setSecondary(DeviceIds.getAuthIncorrectMessage(remaining));
   }

   @Override
   public LoginStatus getStatus()
   {
      // Any server error, even an empty one, counts as a remote failure.
      return remoteError != null ? LoginStatus.REMOTE_LOGIN_FAILED : LoginStatus.LOCAL_LOGIN_FAILED;
   }

   /**
    * Compares by equality with the locked key that onLoginResult writes when no tries remain.
    */
   public boolean isLocked(ThemeColorPair message)
   {
      return LOCKED_ERROR.equals(message.getPrimary());
   }
}
