/*
 * Plain holder for one user action row, with an empty constructor and one that sets the guid,
 * action and times.
 */
package com.obvora.internal.data.room.user.models;

import java.util.List;

/**
 * Row of the pulsate_user_action table: one action on one campaign or talk guid, with the time of
 * each occurrence (epoch seconds as text). A new row has no uid, so the database assigns one.
 */
public class PulsateUserActionDBO {

    public Long uid;
    public String guid;
    public String action;
    public List<String> occurredAtList;

    public PulsateUserActionDBO() {
    }

    public PulsateUserActionDBO(String guid, String action, List<String> occurredAtList) {
        this.guid = guid;
        this.action = action;
        // The list is stored as given, so later changes the caller makes to it show up in this
        // row.
        this.occurredAtList = occurredAtList;
    }
}
