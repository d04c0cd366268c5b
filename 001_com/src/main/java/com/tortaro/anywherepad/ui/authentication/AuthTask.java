/*
 * Runs one multifactor action against the server behind a "please wait" task builder and reports
 * the outcome through four listener lists. start switches to the UI thread to launch the task,
 * which runs onResult in a LoggingThread. onResult builds the request, lets request listeners add
 * parameters, waits for the answer and routes it to exactly one outcome: response listeners on
 * success, error listeners on a server error, or finish listeners when no response was obtained.
 * Listeners are called from the thread running onResult, so callers move UI work onto the UI
 * thread themselves; register all listeners before calling start.
 */
package com.tortaro.anywherepad.ui.authentication;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.auth.multifactor.AuthContext;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorRequest;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.auth.multifactor.MultifactorWebService;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoggingThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthTask
{
   private static final Logger logger = LoggerFactory.getLogger(AuthTask.class);

   /**
    * Each AuthTask owns its own web-service client.
    */
   private final MultifactorWebService dispatcher = new MultifactorWebService();

   private final MultifactorAction action;
   private final AuthContext context;

   private final List<Consumer<MultifactorRequest>> preListeners;
   private final List<Consumer<MultifactorResponse>> resultListeners;
   private final List<Consumer<ServerError>> errorListeners;
   private final List<Runnable> finishListeners;

   public AuthTask(MultifactorAction action, AuthContext context)
   {
      this.action = action;
      this.context = context;

      preListeners = new ArrayList<>();
      resultListeners = new ArrayList<>();
      errorListeners = new ArrayList<>();
      finishListeners = new ArrayList<>();
   }

   public void start()
   {
      SwtUtils.runOnUi(() -> {
         String message = MessageKey.GEN_PLS_WAIT.getText();
         // The thread is named after the action, and the wait message is shown through the task
         // builder.
         BuilderFactory.newTaskBuilder(message).runThread(new LoggingThread(this::onResult, action.name()));
      }, false);
   }

   /**
    * A null result (an exception, a failed cast, or no answer) goes only to the finish listeners.
    * An unsuccessful result goes only to the error listeners, and anything else goes only to the
    * response listeners.
    */
   private void onResult()
   {
      MultifactorResponse result = runAuthentication();
      if (result == null)
      {
         logger.error("A null result was returned while doing action {}. Possibly offline.", action);
         finish();
         return;
      }

      if (!result.isSuccess())
      {
         ServerError error = result.getError();
         logger.error("An error was returned while authenticating {}. Error code: {} Message: {}", //
               action, error.getCode(), error.getMessage());
         dispatchError(error);
         return;
      }

      dispatchResponse(result);
   }

   private MultifactorResponse runAuthentication()
   {
      try
      {
         MultifactorRequest request = new MultifactorRequest(action, context);
         // Request listeners run before the request is sent, so they can add parameters such as
         // the password or the SMS code.
         dispatchRequest(request);
         // Blocks until the web service answers. Any exception, including a ClassCastException
         // when the answer is of another type, is logged and turned into null.
         return (MultifactorResponse) dispatcher.request(request).get();
      }
      catch (Exception ex)
      {
         logger.error("Error while authenticating {}.", action, ex);
         return null;
      }
   }

   public final void addRequestListener(Consumer<MultifactorRequest> listener)
   {
      preListeners.add(Objects.requireNonNull(listener));
   }

   private void notifyRequest(MultifactorRequest request)
   {
      preListeners.forEach(listener -> listener.accept(request));
   }

   public final void addResponseListener(Consumer<MultifactorResponse> listener)
   {
      resultListeners.add(Objects.requireNonNull(listener));
   }

   private void notifyResponse(MultifactorResponse response)
   {
      for (Consumer<MultifactorResponse> listener : resultListeners)
         listener.accept(response);
   }

   public final void addErrorListener(Consumer<ServerError> listener)
   {
      errorListeners.add(Objects.requireNonNull(listener));
   }

   private void notifyError(ServerError error)
   {
      for (Consumer<ServerError> listener : errorListeners)
         listener.accept(error);
   }

   public final void addFinishListener(Runnable listener)
   {
      finishListeners.add(Objects.requireNonNull(listener));
   }

   private void notifyFinished()
   {
      finishListeners.forEach(listener -> listener.run());
   }

   private void dispatchRequest(MultifactorRequest request)
   {
      notifyRequest(request);
   }

   /**
    * Runs only on the no-result path; the success and error paths never call it.
    */
   private void finish()
   {
      notifyFinished();
   }

   private void dispatchError(ServerError error)
   {
      notifyError(error);
   }

   private void dispatchResponse(MultifactorResponse response)
   {
      notifyResponse(response);
   }
}
