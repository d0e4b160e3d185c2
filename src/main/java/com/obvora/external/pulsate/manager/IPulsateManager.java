package com.obvora.external.pulsate.manager;

import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

/**
 * Public surface of the SDK. Getters take a listener instead of returning a value, so results
 * arrive through a callback rather than on return.
 */
public interface IPulsateManager {

    /**
     * Should be called before starting pulsate session
     */
    void setAuthorizationData(AuthorizationData authData);

    /**
     * Checks whether the user is authorized
     *
     * @param listener boolean return listener
     */
    void isUserAuthorized(IPulsateValueListener<Boolean> listener);

    /**
     * Sets whether the user is authorized
     */
    void setUserAuthorized(boolean userAuthorized);

    /**
     * Starts the pulsate session according to the previously logged in user
     *
     * @param requestListener request listener
     */
    void startPulsateSession(IPulsateRequestListener requestListener);

    /**
     * Creates a new pulsate session based on alias and logs out previous alias
     */
    void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener);

    /**
     * Logout current aliasID and clear out all data
     */
    void logoutCurrentAlias(IPulsateRequestListener listener);

    /**
     * Updates the FirstName of the user
     *
     * @param firstName first name of user
     */
    void updateFirstName(String firstName);

    /**
     * Updates the LastName of the user
     *
     * @param lastName last name of user
     */
    void updateLastName(String lastName);

    /**
     * Updates the Email of the user
     *
     * @param email email of user
     */
    void updateEmail(String email);

    /**
     * Updates the age of the user
     *
     * @param age age of user
     */
    void updateAge(String age);

    /**
     * Updates the gender of the user
     *
     * @param gender gender of user as a number
     */
    void updateGender(int gender);

    /**
     * Checks if pulsate is enabled to use InApp notifications
     *
     * @param listener boolean response listener
     */
    void isInAppNotificationEnabled(IPulsateValueListener<Boolean> listener);

    /**
     * Enables or disables in-app notifications
     */
    void setInAppNotificationEnabled(boolean setInAppNotifications);

    /**
     * Pushes a last small in app notification at the top of the screen
     */
    void showLastInAppNotification();

    /**
     * Sets the display duration of the small in app notification
     */
    void setSmallInAppNotificationDuration(int seconds);

    /**
     * Checks if pulsate is enabled to use Push notifications
     *
     * @param listener boolean response listener
     */
    void isPushNotificationEnabled(IPulsateValueListener<Boolean> listener);

    /**
     * Enables or disables push notifications
     */
    void setPushNotificationEnabled(boolean setPushNotifications);

    /**
     * Passes a new firebase token to Pulsate
     *
     * @param token String token returned from firebase
     */
    void onNewToken(String token);

    /**
     * Checks if pulsate is enabled to use new thread button
     *
     * @param listener boolean response listener
     */
    void isNewThreadButtonEnabled(IPulsateValueListener<Boolean> listener);

    /**
     * Sets the new thread button to enable/disable
     */
    void setNewThreadButtonEnabled(boolean setThreadButton);

    /**
     * Increment an atomic counter
     *
     * @param key the name of the counter
     * @param i   the amount to increment the counter by
     */
    void incrementCounter(String key, int i);

    /**
     * Decrement an atomic counter
     *
     * @param key the name of the counter
     * @param i   the amount to decrement the counter by
     */
    void decrementCounter(String key, int i);

    /**
     * Create an attribute with a float value
     *
     * @param key   the name of the attribute
     * @param value the value of the attribute
     */
    void createAttribute(String key, float value);

    /**
     * Create an attribute with a integer value
     *
     * @param key   the name of the attribute
     * @param value the value of the attribute
     */
    void createAttribute(String key, int value);

    /**
     * Create an attribute with a boolean value
     *
     * @param key   the name of the attribute
     * @param value the value of the attribute
     */
    void createAttribute(String key, boolean value);

    /**
     * Create an attribute with a string value
     *
     * @param key   the name of the attribute
     * @param value the value of the attribute
     */
    void createAttribute(String key, String value);

    /**
     * Create an attribute with a date value
     *
     * @param key   the name of the attribute
     * @param value the value of the attribute
     */
    void createAttribute(String key, Date value);

    /**
     * Will do a sync call with the server and update the attributes
     */
    void forceAttributeSync();

    /**
     * Creates an event for input event
     *
     * @param event event name
     */
    void createEvent(String event);

    /**
     * Send list of events to Pulsate
     */
    void createEvents(List<String> events);

    /**
     * Enable/disable microfencing triggers
     *
     * @param enableMicrofencing boolean flag for microfencing
     */
    void setMicrofencingEnabled(boolean enableMicrofencing);

    /**
     * Check if microfencing is enabled currently
     */
    void isMicrofencingEnabled(IPulsateValueListener<Boolean> listener);

    /**
     * Enable/disable location collection and updates to Pulsate servers
     *
     * @param enableLocationUpdates boolean flag for ability to send location updates
     */
    void setLocationUpdatesEnabled(boolean enableLocationUpdates);

    /**
     * Check if location updates are enabled currently
     */
    void isLocationUpdatesEnabled(IPulsateValueListener<Boolean> listener);

    /**
     * Tell Pulsate to send location along with beacon events
     */
    void sendLocationWithBeaconEvents(boolean isLocationRequired);

    /**
     * To check if Pulsate is sending Location alongside beacon events to the server
     *
     * @param listener is the callback listener for this boolean
     */
    void isLocationWithBeaconEvents(IPulsateValueListener<Boolean> listener);

    /**
     * Access the location manager to get the last known location
     */
    void getLastKnownLocation(IPulsateValueListener<Location> listener);

    /**
     * Listens to geofence events, enter and exit and dwelling
     *
     * @param geofenceListener {@link IPulsateGeofenceListener} is the callback for this listener
     */
    void setGeofenceListener(IPulsateGeofenceListener geofenceListener);

    /**
     * Used to set the master Listener to the Pulsate Beacon Service
     *
     * @param rangeNotifier {@link IPulsateBeaconRangeNotifierListener} is the callback for this listener
     */
    void setBeaconRangeNotifier(IPulsateBeaconRangeNotifierListener rangeNotifier);

    /**
     * This handles messages coming from Pulsate
     *
     * @param message the message received by the service
     * @return is the pulsate Message, if this is not a pulsate message, it will not be handled
     */
    boolean onMessageReceived(RemoteMessage message);

    /**
     * Set the privacy of user
     *
     * @param publicStatus integer privacy
     */
    void setPrivacy(int publicStatus);

    /**
     * Get the privacy of current user
     */
    void getPrivacy(IPulsateValueListener<Integer> listener);

    /**
     * set use of user initials to avatar
     *
     * @param useForUserAvatar boolean to set user initial icon
     */
    void useInitialsForUserAvatar(boolean useForUserAvatar);

    /**
     * get the newly updated feed with a page_number
     *
     * @param pageNumber          new page number to get the data from
     * @param pulsateFeedListener receives the {@link PulsateFeedState}
     */
    void getFeed(int pageNumber, IPulsateValueListener<PulsateFeedState> pulsateFeedListener);

    /**
     * Displays the last unauthorized message
     */
    void showLastUnauthorizedMessage();

    /**
     * Shows the feed
     */
    void showFeed();

    /**
     * Handle triggered notification clicks on feed items
     */
    void handleFeedClick(PulsateInboxItem pulsateInboxItem, int clickedPosition);

    /**
     * Sets the listener for when the user becomes unauthorized
     */
    void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener userUnauthorizedListener);

    /**
     * Used to apply listener to right button click on inbox view
     * @param rightButtonView view for the right button
     */
    void setOnInboxRightButtonClickListener(View.OnClickListener rightButtonView);

    /**
     * Sets a listener for when the unread message count changes
     */
    void setUnreadCountUpdateListener(IPulsateUnreadCountUpdateListener unreadCountUpdateListener);
}
