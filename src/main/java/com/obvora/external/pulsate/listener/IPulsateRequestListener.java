package com.obvora.external.pulsate.listener;

/**
 * Listener for a request that returns no value
 */

public interface IPulsateRequestListener {

    /**
     * Fired when the request succeeded
     */
    void onSucess();

    /**
     * Fired when the request failed
     *
     * @param e the failure
     */
    void onError(Throwable e);
}
