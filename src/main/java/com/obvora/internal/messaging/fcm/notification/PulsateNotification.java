/*
 * Turns a decoded push payload into a posted Android notification. Subclasses supply the title,
 * flags, image URLs and tap intent through the abstract getters, and the Gson-mapped fields hold
 * the shared payload values. createAndShow first asks the inbox manager whether to show anything,
 * then loads the large icon and the attachment with Glide and zips the two results into one image
 * holder. On the main thread it then builds the notification, posts a group summary when a group
 * is set, and adds the buttons and the reply action. Every notification is posted under the tag
 * "PULSATE".
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class PulsateNotification {

  public Context mContext;

  /**
   * When both GUIDs are set, the campaign GUID is checked first, so it identifies the
   * notification.
   */
  @Expose
  @SerializedName("cg")
  public String mCampaignGuid = "";
  @Expose
  @SerializedName("tg")
  public String mTalkGuid = "";
  @Expose
  @SerializedName("message")
  public String mMessage = "";
  /**
   * "default" picks the system notification sound; other values name a raw resource, as described
   * in getSoundUri.
   */
  @Expose
  @SerializedName("sound")
  public String mSound = "default";
  /**
   * Passed unchanged into each button's call-to-action intent.
   */
  @Expose
  @SerializedName("ea")
  public String mExpiry = "";
  /**
   * Group key read from "thread-id". An empty value means no group and no summary notification.
   */
  @Expose
  @SerializedName("thread-id")
  public String mGroup = "";
  /**
   * The button JSON array is kept as a string and parsed only when the notification is built.
   */
  @Expose
  @SerializedName("b")
  private String mButtons = "";

  /**
   * Subclass hooks. getAllowReply returns a string compared with "true", and getAttachmentType
   * returns one compared with "jpg" and "png". getLargeIconUrl, getAttachmentType and
   * getAllowReply must not return null, since isEmpty or equals is called on their results.
   */
  abstract String getTitle();
  abstract boolean isTalk();
  abstract boolean isSimplePush();
  abstract String getLargeIconUrl();
  abstract String getAttachmentUrl();
  abstract String getAttachmentType();
  abstract String getReplyTarget();
  abstract String getAllowReply();
  abstract PendingIntent getPendingIntent();

  private PulsateInboxManager mPulsateInboxManager;

  /**
   * Reads the context and the inbox manager from the static Dagger component, which must already
   * be initialized.
   */
  public PulsateNotification() {
    mContext = Pulsate.mPulsateDaggerComponent.application();
    mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
  }

  public void createAndShow(){
    // The inbox manager decides from the GUID and the two flags whether this notification is shown
    // at all. When it says no, nothing is loaded or posted.
    if (!mPulsateInboxManager.shouldShowNotification(getNotificationGUID(), isTalk(), isSimplePush())){
      return;
    }
    // Each source emits exactly one holder with only its own slot filled, so zip yields one
    // combined holder and the notification is built once. Subscribing on the main thread matters
    // because Glide's into() must run there. Glide load failures never reach onError, because both
    // sources fall back to defaults.
    Observable.zip(getLargeIcon(), getAttachmentImage(),
        (largeIconImage, attachmentImage) -> new PulsateNotificationImages(largeIconImage.mLargeIcon, attachmentImage.mAttachment))
    .subscribeOn(AndroidSchedulers.mainThread())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new Observer<PulsateNotificationImages>() {
      @Override
      public void onSubscribe(Disposable d) {}
      @Override
      public void onNext(PulsateNotificationImages images) {
        createNotification(images);
      }
      @Override
      public void onError(Throwable e) {
        // An error only prints its stack trace, and no notification is posted.
        e.printStackTrace();
      }
      @Override
      public void onComplete() {}
    });
  }

  /**
   * Starts from a big-text layout with the downloaded or default large icon. An attachment
   * switches the layout to big-picture.
   */
  private void createNotification(PulsateNotificationImages images){
    Uri soundUri = getSoundUri();
    String title = getTitle();
    int smallIcon = R.drawable.ic_notification;
    // The same GUID always yields the same ID, so a repeat push for a campaign or talk replaces
    // its earlier notification. For example, the GUID "abc" gives 96354.
    int id = getNotificationGUID().hashCode();
    PendingIntent pendingIntent = getPendingIntent();

    Bitmap largeIcon = images.mLargeIcon;
    NotificationCompat.Style style = new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(mMessage);
    // With an attachment, the attachment also becomes the collapsed large icon. bigLargeIcon(null)
    // hides the large icon in the expanded view, so the picture does not appear twice.
    if (images.mAttachment != null){
      largeIcon = images.mAttachment;
      style = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(mMessage).bigPicture(images.mAttachment).bigLargeIcon(null);
    }

    // The summary is re-posted before every child. Because it uses the same tag and ID, it
    // replaces the earlier summary instead of adding another.
    createSummaryGroup();

    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
            .setContentIntent(pendingIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(mMessage)
            .setAutoCancel(true)
            .setVibrate(new long[]{1000, 1000})
            .setPriority(Notification.PRIORITY_HIGH)
            .setSound(soundUri)
            .setGroup(mGroup)
            .setStyle(style);
    // Buttons are added before the reply action, so reply is always the last action.
    addButtonsToNotification(builder);
    NotificationManagerCompat.from(mContext).notify("PULSATE", id, builder.build());
  }

  /**
   * A summary is posted only for a non-empty group on Android 7.0 (N) and later. It shows the
   * group key as sub text and, as the group summary, bundles the children that share that key.
   */
  private void createSummaryGroup(){
    if (mGroup.isEmpty()){
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
      return;
    }
    Notification notification = new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
        .setSubText(mGroup)
        .setSmallIcon(R.drawable.ic_notification)
        .setGroup(mGroup)
        .setGroupSummary(true)
        .build();
    // Keyed by the hash of the group key under the same tag, so all notifications in a group share
    // one summary.
    NotificationManagerCompat.from(mContext).notify("PULSATE", mGroup.hashCode(), notification);
  }

  /**
   * The campaign GUID wins over the talk GUID; with neither set, the result is empty.
   */
  private String getNotificationGUID(){
    if (!mCampaignGuid.isEmpty()){
      return mCampaignGuid;
    }
    if (!mTalkGuid.isEmpty()){
      return mTalkGuid;
    }
    return "";
  }

  /**
   * Emits one holder containing the circle-cropped icon from getLargeIconUrl. It uses the bundled
   * large icon instead when the URL is empty, the load fails or the request is cleared.
   */
  private Observable<PulsateNotificationImages> getLargeIcon(){
    return Observable.create(new ObservableOnSubscribe<PulsateNotificationImages>() {
      @Override
      public void subscribe(final ObservableEmitter<PulsateNotificationImages> emitter) {
        if (!getLargeIconUrl().isEmpty()){
          // The listener only logs failures. Returning false from both callbacks lets Glide go on
          // to call the target, which does the emitting.
          Glide.with(mContext).asBitmap()
              .load(getLargeIconUrl())
              .apply(RequestOptions.circleCropTransform())
              .listener(new RequestListener<Bitmap>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                      if (e != null){
                          e.printStackTrace();
                      }
                      return false;
                  }
                  @Override
                  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                      return false;
                  }
              })
              .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  emitter.onNext(new PulsateNotificationImages(resource, null));
                  emitter.onComplete();
                }
                // A request cleared before any result arrives also falls back to the default icon,
                // so one holder is still emitted.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                  Bitmap defaultResource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
                  emitter.onNext(new PulsateNotificationImages(defaultResource, null));
                  emitter.onComplete();
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                  super.onLoadFailed(errorDrawable);
                  Bitmap defaultResource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
                  emitter.onNext(new PulsateNotificationImages(defaultResource, null));
                  emitter.onComplete();
                }
              });
        } else {
          Bitmap defaultResource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
          emitter.onNext(new PulsateNotificationImages(defaultResource, null));
          emitter.onComplete();
        }
      }
    });
  }

  /**
   * Emits a holder with a bitmap only when the attachment type is exactly "jpg" or "png". Other
   * types, failures and clears emit an empty holder, which keeps the big-text layout.
   */
  private Observable<PulsateNotificationImages> getAttachmentImage(){
    return Observable.create(new ObservableOnSubscribe<PulsateNotificationImages>() {
      @Override
      public void subscribe(final ObservableEmitter<PulsateNotificationImages> emitter) {
        if (getAttachmentType().equals("jpg") || getAttachmentType().equals("png")){
          // overrideOf(600, 300) sizes the decoded bitmap to a 600 by 300 target instead of the
          // source's full size.
          Glide.with(mContext).asBitmap()
              .load(getAttachmentUrl())
              .apply(RequestOptions.overrideOf(600, 300))
              .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                  if (e != null){
                    e.printStackTrace();
                  }
                  return false;
                }
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                  return false;
                }
              })
              .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                  emitter.onNext(new PulsateNotificationImages(null, resource));
                  emitter.onComplete();
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                  emitter.onNext(new PulsateNotificationImages(null, null));
                  emitter.onComplete();
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                  super.onLoadFailed(errorDrawable);
                  emitter.onNext(new PulsateNotificationImages(null, null));
                  emitter.onComplete();
                }
              });
        } else {
          emitter.onNext(new PulsateNotificationImages(null, null));
          emitter.onComplete();
        }
      }
    });
  }

  private Uri getSoundUri(){
    // "default" selects the system notification sound. Any other value names a raw resource with
    // its extension, for example "ping.mp3" becomes raw/ping. A name with no dot is used as it is.
    if (mSound.equals("default")){
      return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    String packageName = mContext.getPackageName();
    int extension = mSound.lastIndexOf('.');
    String soundName = extension < 0 ? mSound : mSound.substring(0, extension);
    return Uri.parse("android.resource://" + packageName + "/raw/" + soundName);
  }

  /**
   * Adds one action per parsed button, then a reply action when replies are allowed.
   */
  private void addButtonsToNotification(NotificationCompat.Builder builder){
    if (!mButtons.isEmpty()){
      // The TypeToken keeps the element type, so Gson builds PulsateNotificationButton objects
      // instead of maps.
      Type listType = new TypeToken<ArrayList<PulsateNotificationButton>>(){}.getType();
      List<PulsateNotificationButton> notificationButtons = new Gson().fromJson(mButtons, listType);

      for (PulsateNotificationButton button: notificationButtons){
        // The request code is the hash of the GUID plus the label, so differently labelled buttons
        // of one notification get separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the
        // extras when the same button is posted again.
        PendingIntent pendingIntent = PulsateUtils
            .createCallToActionPendingIntent(PulsateCallToActionActivity.CTAOrigin.NOTIFICATION_BUTTON,
                getNotificationGUID(), mExpiry, button.destination, button.destination_type, button.in_app_events,
                (getNotificationGUID() + button.label).hashCode(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Icon 0 makes a text-only action, and the known emoji tokens are swapped for emoji text.
        builder.addAction(new NotificationCompat.Action(0, changeLabelToEmoji(button.label), pendingIntent));
      }
    }
    // Only the exact string "true" enables the reply action.
    if (getAllowReply().equals("true")){
      // The typed text comes back under the RemoteInput key "key_text_reply", so the receiving
      // service must read it with that same key.
      String replyLabel = mContext.getString(R.string.pulsate_reply_button_label);
      //Define the RemoteInput
      RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply").setLabel(replyLabel).build();
      //Define the PendingIntent with getService
      Intent intent = PulsateUtils.getCallToActionService(mContext, getNotificationGUID(), getReplyTarget());
      // The request code is the hash of the GUID plus "reply", which keeps this PendingIntent
      // apart from the button intents of the same notification.
      PendingIntent replyPendingIntent = PendingIntent
          .getService(mContext, (getNotificationGUID() + "reply").hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // The RemoteInput label from resources is the hint inside the input field, while the action
      // button itself always shows "Reply".
      NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, "Reply", replyPendingIntent).addRemoteInput(remoteInput).build();
      builder.addAction(action);
    }
  }

  /**
   * Five fixed tokens each map to one emoji, written as a UTF-16 surrogate pair. Any other label
   * is returned unchanged.
   */
  private String changeLabelToEmoji(String label){
    if (label.equals("EmojiLike")){
      return "\uD83D\uDE00";
    }
    if (label.equals("EmojiNeutral")){
      return "\uD83D\uDE10";
    }
    if (label.equals("EmojiDislike")){
      return "\uD83D\uDE1E";
    }
    if (label.equals("EmojiUpvote")){
      return "\uD83D\uDC4D";
    }
    if (label.equals("EmojiDownvote")){
      return "\uD83D\uDC4E";
    }
    return label;
  }

  /**
   * Carries the two images through zip. Each source fills only its own field and leaves the other
   * null.
   */
  class PulsateNotificationImages {
    public Bitmap mLargeIcon;
    public Bitmap mAttachment;
    public PulsateNotificationImages(Bitmap largeIcon, Bitmap attachment){
      this.mLargeIcon = largeIcon;
      this.mAttachment = attachment;
    }
  }

  /**
   * labelRes is 0 when the manifest label is a literal string, which is then read from
   * nonLocalizedLabel; otherwise the localized string resource is loaded.
   */
  public String getApplicationName() {
    ApplicationInfo applicationInfo = mContext.getApplicationInfo();
    int stringId = applicationInfo.labelRes;
    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : mContext.getString(stringId);
  }

}
