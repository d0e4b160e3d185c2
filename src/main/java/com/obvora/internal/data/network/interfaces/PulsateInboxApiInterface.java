package com.obvora.internal.data.network.interfaces;

import com.obvora.internal.data.network.entities.request.inbox.PulsateArchiveBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateCreateNewThreadBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateSendMessageBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * Inbox endpoints. Paths come from PulsateUrl, and every call returns an RxJava Observable, so no
 * request is sent until something subscribes.
 */
@SuppressWarnings("JavadocBlankLines")
public interface PulsateInboxApiInterface {

    /**
     * @param pulsateGetInboxParams Map of supported params associated with inbox
     * @return PulsateInboxResponse object filled with inbox data from server
     */
    @GET(PulsateUrl.GET_INBOX)
    Observable<PulsateInboxResponse> getInbox(
            @QueryMap Map<String, String> pulsateGetInboxParams
    );

    /**
     * @param getInboxItemParams query params of the request
     * @return the requested inbox item
     */
    @GET(PulsateUrl.GET_INBOX_ITEM)
    Observable<PulsateInboxItem> getInboxItem(
            @QueryMap Map<String, String> getInboxItemParams
    );

    /**
     * @param getMessagesParams query params of the request
     * @return messages of the thread
     */
    @GET(PulsateUrl.GET_MESSAGES)
    Observable<PulsateGetMessageResponse> getThreadMessages(
            @QueryMap Map<String, String> getMessagesParams
    );

    /**
     * Posts a reply to an existing thread and returns the message the server created.
     */
    @POST(PulsateUrl.CREATE_MESSAGE)
    Observable<PulsateMessageResponse> sendMessage(@Body PulsateSendMessageBody pulsateSendMessageBody);

    /**
     * Opens a new talk and returns its thread details.
     */
    @POST(PulsateUrl.CREATE_TALK)
    Observable<PulsateCreateThreadResponse> sendNewThread(@Body PulsateCreateNewThreadBody pulsateCreateNewThreadBody);

    /**
     * @param body item to archive
     * @return archive status
     */
    @PUT(PulsateUrl.ARCHIVE)
    Observable<Object> archiveInboxItem(
            @Body PulsateArchiveBody body
    );

}
