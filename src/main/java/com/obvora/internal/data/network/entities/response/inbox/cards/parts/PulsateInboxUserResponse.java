/*
 * Holds the user's avatar and full name for a conversation entry; both default to empty strings,
 * so missing keys do not leave them null.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxUserResponse {

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    public PulsateInboxUserResponse(){
        avatar = "";
        fullname = "";
    }

}
