package com.obvora.external.pulsate.listener;

/**
 * Listener to listen to actions an unauthorized user can't take
 */

public interface IPulsateUserUnauthorizedListener {

    /**
     * Fired when an unauthorized user opens the inbox
     */
    void onUnauthorizedAction();
}
