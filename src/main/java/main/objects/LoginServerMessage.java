/*
 * Carries a title, a body and a kind from a login response, and shows them in a MessageBox on the
 * given activity. The alert kind shows the text alone. The rate and invite kinds each add three
 * buttons: the positive one opens the store page or the invite screen, the neutral one only closes
 * the box, and both the positive and negative ones save the current app version as the dismiss
 * version in Settings. The box is shown after the switch for every kind.
 */
package main.objects;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tesco.callingcard.R;

import java.io.Serializable;

import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.activities.SelectMultiplePhoneNumsActivity;

/*
    Object to carry message data from a login response from the server.

    Three possible types -- Alert, Rate and Invite.
    Alert is shown as a simple message.
    Rate and Invite given their own buttons for different handling.

 */

public class LoginServerMessage implements Serializable {

    private static final long serialVersionUID = 1l;

    private String title = "";
    private String messageBody = "";
    private LoginServerMessageType loginServerMessageType = LoginServerMessageType.ALERT;

    public enum LoginServerMessageType {ALERT, RATE, INVITE};

    public LoginServerMessage(String title, String body, LoginServerMessageType messageType){
        this.title = title;
        this.messageBody = body;
        this.loginServerMessageType = messageType;
    }

    public void showMessage(final Activity activity){
        MessageBox mb = new MessageBox(activity).withMessage(messageBody).setTitle(title);

        switch(loginServerMessageType){
            case RATE:
                mb.setPositiveButton(activity.getString(R.string.rate_now_button), new Runnable() {
                    @Override
                    public void run() {
                        final String appPackageName = activity.getPackageName();
                        try {
                            // The market URI is tried first; if no app can handle it, the same
                            // package id is opened as a web link instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // save dismiss version after going to the store
                        Settings.setRateAlertDismissVersion(TescoApplication.appVersion());
                    }
                });
                // Later saves no dismiss version, unlike the other two buttons, so the prompt is
                // not marked as dismissed.
                mb.setNeutralButton(activity.getString(R.string.rate_later_button), new Runnable() {
                    @Override
                    public void run() {
                        // close box only
                    }
                });
                // Never saves the same value that the positive button does; the two differ only in
                // whether the store opens.
                mb.setNegativeButton(activity.getString(R.string.rate_never_button), new Runnable() {
                    @Override
                    public void run() {
                        // save dismiss version 'never'
                        Settings.setRateAlertDismissVersion(TescoApplication.appVersion());
                    }
                });
                break;

            case INVITE:
                mb.setPositiveButton(activity.getString(R.string.invite_now_button), new Runnable() {
                    @Override
                    public void run() {
                        // Explicit intent to the multi-number picker, carrying no extras.
                        Intent intent = new Intent(activity,SelectMultiplePhoneNumsActivity.class);
                        activity.startActivity(intent);
                        // save dismiss version after opening invites screen
                        Settings.setInviteAlertDismissVersion(TescoApplication.appVersion());
                    }
                });
                mb.setNeutralButton(activity.getString(R.string.invite_later_button), new Runnable() {
                    @Override
                    public void run() {
                        // close box only
                    }
                });
                // Follows the same three-button pattern as the rate case, but writes the invite
                // dismiss version instead.
                mb.setNegativeButton(activity.getString(R.string.invite_never_button), new Runnable() {
                    @Override
                    public void run() {
                        // save dismiss version 'never'
                        Settings.setInviteAlertDismissVersion(TescoApplication.appVersion());
                    }
                });
                break;

            // The alert kind and any other kind get no buttons added here.
            case ALERT: // drop through to default
            default:
                // show simple version only.
                break;
        }
        mb.show();
    }
}
