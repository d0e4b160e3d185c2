/*
 * Declares the user data operations: the current user, user data keyed by alias, recorded actions
 * filterable by alias and action type, and pending updates. Reads return RxJava Single values that
 * callers can schedule. Writes and deletes return nothing, so a caller that must keep them off the
 * main thread wraps them itself, as the settings manager does with Completable.fromAction.
 */
package com.obvora.internal.data.room.user;

import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateUserDao {

    /* CURRENT USER */
    void insertCurrentUser(PulsateCurrentUserDBO currentUserDBO);

    Single<PulsateCurrentUserDBO> getCurrentUser();


    /* USER DATA */
    void insertUserData(PulsateUserDataDBO userDataDBO);

    void insertUserData(List<PulsateUserDataDBO> userDataDBO);

    Single<PulsateUserDataDBO> getUserDataForAlias(String alias);

    void deleteUserDataForAlias(String alias);

    void deleteAllUserData();


    /* ACTIONS */

    Single<List<PulsateUserActionDBO>> getUserActions();

    Single<List<PulsateUserActionDBO>> getUserAction(String alias, String actionType);

    void deleteAllUserActions();

    void insertUserAction(PulsateUserActionDBO dbo);


    /* UPDATE */
    void deleteAllUserUpdates();

    void insertUserUpdate(PulsateUserUpdateDBO dbo);

    Single<List<PulsateUserUpdateDBO>> getUserUpdates();
}
