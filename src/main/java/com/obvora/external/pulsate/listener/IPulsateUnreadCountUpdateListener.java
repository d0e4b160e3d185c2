package com.obvora.external.pulsate.listener;

/**
 * Listener to listen to changes of the unread count of the inbox
 */

public interface IPulsateUnreadCountUpdateListener {

    /**
     * Fired whenever the unread count is fetched
     *
     * @param unreadCount number of unread inbox items
     */
    void onUnreadCountUpdate(int unreadCount);
}
