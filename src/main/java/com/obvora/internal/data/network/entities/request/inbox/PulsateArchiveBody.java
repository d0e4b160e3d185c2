package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents an archive body for Pulsate SDK.
 * It contains a guid, alias, talks and campaigns.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateArchiveBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("talks_guids")
    @Expose
    public List<String> talks_guids = new ArrayList<>();
    @SerializedName("campaigns_guids")
    @Expose
    public List<String> campaigns_guids = new ArrayList<>();

    /**
     * Despite its name, the talks_guids parameter can carry a campaign guid too. Whichever list it
     * joins, the other list stays empty.
     */
    public PulsateArchiveBody(String guid, String alias, String talks_guids, String type) {
        this.guid = guid;
        this.alias = alias;
        // Only the exact type "talk" goes to talks_guids. Any other value puts the guid into
        // campaigns_guids, and a null type throws.
        if (type.equals("talk")) {
            this.talks_guids.add(talks_guids);
        } else {
            this.campaigns_guids.add(talks_guids);
        }
    }
}
