/*
 * Firebase messaging service that logs each callback and hands the work to PulsateFcmHandler.
 * getFcmToken turns the Play Services instance-id task into an RxJava Single.
 */
package com.obvora.internal.messaging.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

public class PulsateFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * A new instance-id request starts for each subscription. Success emits the token, while cancel
   * or failure emits "", and first("") also gives "" if nothing is emitted, so subscribers never
   * get an error.
   */
  public static Single<String> getFcmToken() {

    return Observable.create((ObservableOnSubscribe<String>) emitter
        -> FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCanceledListener(() -> {
          emitter.onNext("");
          emitter.onComplete();
        })
        .addOnFailureListener(exception -> {
          exception.printStackTrace();
          emitter.onNext("");
          emitter.onComplete();
        })
        .addOnSuccessListener(instanceIdResult -> {
          emitter.onNext(instanceIdResult.getToken());
          emitter.onComplete();
        })
    ).first("");
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM,"FCM Refreshed token");
    PulsateFcmHandler.onNewToken(token);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM,"FCM From: " + remoteMessage.getFrom());
    // The handler's boolean result is ignored, so messages it turns down are dropped.
    PulsateFcmHandler.onMessageReceived(remoteMessage);
  }
}
