package com.obvora.external.pulsate.listener;

/**
 * Listener for a request that returns a value
 *
 * @param <T> type of the value
 */

public interface IPulsateValueListener<T> {

    /**
     * Fired with the value when the request succeeded
     *
     * @param value the value
     */
    void onSuccess(T value);

    /**
     * Fired when the request failed
     *
     * @param e the failure
     */
    void onError(Throwable e);
}
