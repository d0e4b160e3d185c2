/*
 * Posts sample notifications that show how NotificationCompat's BigTextStyle and BigPictureStyle
 * lay out titles, subtitles, summaries, HTML-colored text and images on the Pulsate notification
 * channel. Each private variant decodes its own bitmap and builds its own empty content intent and
 * builder. Each one posts under the shared tag "PULSATE" with its own fixed ID, so the variants
 * sit side by side and re-posting one replaces only its earlier copy. The only state they share is
 * the application context, which the constructor takes from the Dagger component.
 * showNotifications chooses which variants run.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvora.R;
import com.obvora.internal.Pulsate;

/**
 * Every call rebuilds everything from scratch, so calling showNotifications twice re-posts the
 * same IDs and replaces the first copies.
 */
public class PulsateDebugNotification {

  private final Context mContext;

  public PulsateDebugNotification() {
    // Pulsate.mPulsateDaggerComponent must be initialized before construction, because every
    // method relies on the context read from it here.
    mContext = Pulsate.mPulsateDaggerComponent.application();
  }

  /**
   * Posts the third big-text variant and the third big-picture variant. To try another variant,
   * call its method here; the IDs already differ, so variants never overwrite each other.
   */
  public void showNotifications(){
    showBigTextNotification3();
    showBigPictureNotification3();
  }

  /**
   * Baseline big-text layout: a plain title, the message as both content text and big text, and
   * "Subtitle" as both the sub text and the expanded summary.
   */
  private void showBigTextNotification1(){
    String title = "Title";
    String message = "Message";
    String summary = "Subtitle";
    // Together with the "PULSATE" tag, this ID keys the notification. The big-text variants use
    // 441786870 to 441786873 and the big-picture variants use 1455101355 to 1455101358, one per
    // variant.
    int notificationID = 441786870;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    // The ID doubles as the request code, so each variant gets its own PendingIntent.
    // FLAG_CANCEL_CURRENT cancels any earlier one with that code before the new one is created.
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    // BigTextStyle values replace the builder's title and text only in the expanded view. The
    // collapsed view still uses setContentTitle, setSubText and setContentText below.
    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().setBigContentTitle(title).setSummaryText(summary).bigText(message);

    // The vibration pattern {1000, 1000} waits one second and then vibrates for one second.
    // PRIORITY_HIGH matters on devices before Android 8, which have no channels; later versions
    // take importance from the channel.
    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setSubText(summary)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    // Posting with an existing tag and ID replaces that notification instead of adding a second
    // one.
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Same as the first variant, except the title carries an embedded newline to show how each view
   * handles a line break in the title.
   */
  private void showBigTextNotification2(){
    String title = "Title \n Subtitle";
    String message = "Message";
    String summary = "Subtitle";
    int notificationID = 441786871;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().setBigContentTitle(title).setSummaryText(summary).bigText(message);

    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setSubText(summary)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Builds a title of plain text followed by a colored span and passes it through Html.fromHtml
   * for both the collapsed and the expanded title. This variant sets no sub text or summary.
   */
  private void showBigTextNotification3(){
    // ContextCompat.getColor returns the color as an int, and string concatenation writes that int
    // in decimal inside the font tag's color attribute.
    String coloredSubtitle = "<font color='" + ContextCompat.getColor(mContext, R.color.pulsate_thread_card_admin_bubble_date_color) + "'>" + "This is a very very very longer Subtitle" + "</font>";
    String nonColoredTitle = "This is a longer Title - ";
    String title = nonColoredTitle + coloredSubtitle;
    String message = "Message";
    int notificationID = 441786872;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().setBigContentTitle(Html.fromHtml(title)).bigText(message);

    // setColor tints the small icon and header accent with colorPrimary. Among these variants,
    // only this one and the fourth big-text variant set it.
    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(Html.fromHtml(title))
                    .setContentText(message)
                    .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Each value is the name of the setter it is passed to, so the rendered notification shows where
   * every value lands.
   */
  private void showBigTextNotification4(){
    int notificationID = 441786873;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    // setStyle is called twice. The second call replaces the first, so the posted notification
    // uses the "bigText2" style with its summary, and "bigText1" never appears.
    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle("setContentTitle")
                    .setSubText("setSubText")
                    .setContentText("setContentText")
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("bigText1"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("bigText2").setSummaryText("setSummaryText"));
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Baseline big-picture layout: the large icon resource serves as the large icon, the expanded
   * picture and the expanded large icon.
   */
  private void showBigPictureNotification1(){
    String title = "Title";
    String message = "Message";
    String summary = "Subtitle";
    int notificationID = 1455101355;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    // In BigPictureStyle the summary text is the message, while the collapsed view shows
    // "Subtitle" as sub text.
    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(largeIcon).bigLargeIcon(largeIcon);

    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setSubText(summary)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Big-picture counterpart of the second variant, with a newline inside the title.
   */
  private void showBigPictureNotification2(){
    String title = "Title \n Subtitle";
    String message = "Message";
    String summary = "Subtitle";
    int notificationID = 1455101356;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(largeIcon).bigLargeIcon(largeIcon);

    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setSubText(summary)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Big-picture counterpart of the third big-text variant, with a shorter title and a color taken
   * from a different resource.
   */
  private void showBigPictureNotification3(){
    String coloredSubtitle = "<font color='" + ContextCompat.getColor(mContext, R.color.pulsate_thread_message_hint_color) + "'>" + "Subtitle" + "</font>";
    String title = "Title - " + coloredSubtitle;
    String message = "Message";
    int notificationID = 1455101357;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(Html.fromHtml(title)).setSummaryText(message).bigPicture(largeIcon).bigLargeIcon(largeIcon);

    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(Html.fromHtml(title))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }

  /**
   * Each value is the name of the setter it is passed to, so the screen shows which of title,
   * content text, summary and sub text appears in each view.
   */
  private void showBigPictureNotification4(){
    String title = "setBigContentTitle";
    String message = "setContentText";
    String summary = "setSummaryText";
    int notificationID = 1455101358;
    int smallIcon = R.drawable.ic_notification;
    Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large);
    Intent intent = new Intent();
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(summary).bigPicture(largeIcon).bigLargeIcon(largeIcon);

    NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext, mContext.getString(R.string.pulsate_notification_channel_id))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setSubText("setSubText")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(style);
    NotificationManagerCompat.from(mContext).notify("PULSATE", notificationID, builder.build());
  }
}
