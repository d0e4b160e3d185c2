/*
 * Plain holder for the single current user row, with a text form for debugging.
 */
package com.obvora.internal.data.room.user.models;

/**
 * Row of the pulsate_current_user table: the alias of the user the SDK acts for. The id is fixed
 * at 1, as in PulsateSettingsDBO, so each insert replaces the single row; an empty alias means no
 * user.
 */
public class PulsateCurrentUserDBO {

    public Long uid;
    public String alias;

    public PulsateCurrentUserDBO() {
        this("");
    }

    public PulsateCurrentUserDBO(String alias) {
        // Setting the id to 1 in every constructor is what makes each insert replace the existing
        // row.
        uid = 1L;
        this.alias = alias;
    }

    @Override
    public String toString() {
        // A multi-line text form that shows both the id and the alias.
        return "PulsateCurrentUserDBO { " +
                "\nUID: " + uid +
                "\nALIAS: " + alias +
                "\n}";
    }
}
