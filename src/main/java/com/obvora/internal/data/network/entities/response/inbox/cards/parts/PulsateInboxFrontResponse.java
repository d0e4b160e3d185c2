/*
 * Describes one section on the front of a card: its position, its type and a list of attributes
 * for that section. Only attrs gets a default, an empty list, so position and type stay null when
 * the JSON leaves them out.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxFrontResponse {

    @Expose
    @SerializedName("position")
    public Integer position;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("attrs")
    public List<PulsateInboxAttrFrontResponse> attrs;

    public PulsateInboxFrontResponse(){
        this.attrs = new ArrayList<>();
    }

}
