/*
 * Keeps three listener lists, for success, completion and errors, and notifies each list in the
 * order its listeners were added. Fail listeners are stored as completion listeners and exception
 * listeners as error listeners, so each of these pairs of methods shares one list. A listener that
 * throws an Exception is logged and the remaining listeners still run.
 */
package com.tortaro.anywherepad.network;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic response notifier implementation.
 *
 * @param <V> the value type
 */
public class Notifier<V> {

    private static final Logger logger = LoggerFactory.getLogger(ResponseListeners.class);

    private final Collection<Callback<Exception>> errorListeners = new ArrayList<>();

    /**
     * ArrayList allows the same callback twice, in which case it is notified twice and each remove
     * drops only the first occurrence.
     */
    private final Collection<Callback<V>> successListeners = new ArrayList<>();

    private final Collection<Callback<V>> completeListeners = new ArrayList<>();

    /**
     * Package-private, so only classes in this package, such as ResponseListeners, can create or
     * extend instances.
     */
    Notifier() {
    }

    private <T> void notifyListeners(Collection<Callback<T>> listeners, T data) {
        for (Callback<T> listener : listeners) {
            // Catching per listener keeps one failing callback from stopping delivery to the rest
            // or from propagating to the caller of notifySuccess, notifyComplete or notifyError.
            try {
                listener.notify(data);
            }
            catch (Exception e) {
                logger.error("Notif handler failed", e);
            }
        }
    }

    void addSuccessListener(Callback<V> onSuccess) {
        this.successListeners.add(onSuccess);
    }

    void removeSuccessListener(Callback<V> onSuccess) {
        this.successListeners.remove(onSuccess);
    }

    void addCompleteListener(Callback<V> onSuccess) {
        this.completeListeners.add(onSuccess);
    }

    void removeCompleteListener(Callback<V> onSuccess) {
        this.completeListeners.remove(onSuccess);
    }

    /** A failed response (non-success code) goes to the complete listeners (notifyComplete). */
    void addFailListener(Callback<V> onFail) {
        addCompleteListener(onFail);
    }

    void removeFailListener(Callback<V> onFail) {
        removeCompleteListener(onFail);
    }

    /** An exception during the request goes to the error listeners (notifyError). */
    void addExceptionListener(Callback<Exception> onException) {
        addErrorListener(onException);
    }

    void removeExceptionListener(Callback<Exception> onException) {
        removeErrorListener(onException);
    }

    void addErrorListener(Callback<Exception> onError) {
        this.errorListeners.add(onError);
    }

    void removeErrorListener(Callback<Exception> onError) {
        this.errorListeners.remove(onError);
    }

    void notifySuccess(V data) {
        notifyListeners(this.successListeners, data);
    }

    void notifyComplete(V data) {
        notifyListeners(this.completeListeners, data);
    }

    void notifyError(Exception e) {
        notifyListeners(this.errorListeners, e);
    }

}
