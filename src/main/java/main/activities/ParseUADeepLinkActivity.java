/*
 * Routes incoming links into the app's main screen. When the app is not activated, any link just
 * opens SplashActivity. Otherwise a tel: link has its number cut down to dialable characters and
 * is passed on as numberFromDialer. Any other link has its path mapped to one of a fixed set of
 * section strings, passed on as uaDeepLinkUri. After dispatching, the activity finishes itself.
 * handleDeeplink makes the same MainActivity hand-off for callers that already hold the full link
 * string.
 */
package main.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import main.Settings;

public class ParseUADeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launcherIntent = getIntent();

        if (launcherIntent == null || launcherIntent.getData() == null) finish();

        if (!Settings.getActivationFlag()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            try {
                String deeplink = launcherIntent.getData().toString();
                // Only the scheme prefix is checked here; parseDialedPhoneNumber reads and decodes
                // the intent data again by itself.
                if (deeplink != null && deeplink.startsWith("tel")) {
                    parseDialedPhoneNumber();
                } else {
                    openDeepLink(launcherIntent.getData());
                }
            } catch (Exception e) {
                // Any failure while dispatching is only logged, so control still reaches finish()
                // below without opening anything further.
                e.printStackTrace();
            }
        }

        finish();
    }

    private void openDeepLink(Uri uri) {
        // With notifications turned off in Settings the link is dropped and MainActivity is not
        // started.
        if  (!Settings.isShowNotifications()) return;

        String path = uri.getPath();
        String deepLinkString="";
        // Each section has a plain path and a /tofeeditem_ variant, and both map to the plain
        // form, e.g. /tofeeditem_topup becomes /topup. An unmatched path leaves deepLinkString
        // empty, yet MainActivity is still launched with hasUADeepLink true.
        if ("/invite".equals(path)||"/tofeeditem_invite".equals(path)) {
            deepLinkString = "/invite";
        } else if ("/contacts".equals(path)||"/tofeeditem_contacts".equals(path)) {
            deepLinkString = "/contacts";
        } else if ("/recents".equals(path)||"/tofeeditem_recents".equals(path)) {
            deepLinkString = "/recents";
        } else if ("/settings".equals(path)||"/tofeeditem_settings".equals(path)) {
            deepLinkString = "/settings";
        } else if ("/account".equals(path)||"/tofeeditem_account".equals(path)) {
            deepLinkString = "/account";
        } else if ("/promo_code".equals(path)||"/tofeeditem_promo_code".equals(path)) {
            deepLinkString = "/promo_code";
        } else if ("/keypad".equals(path)||"/tofeeditem_keypad".equals(path)) {
            deepLinkString = "/keypad";
        } else if ("/topup".equals(path)||"/tofeeditem_topup".equals(path)) {
            deepLinkString = "/topup";
        } else if ("/rates".equals(path)||"/tofeeditem_rates".equals(path)) {
            deepLinkString = "/rates";
        } else if ("/offers".equals(path)||"/tofeeditem_offers".equals(path)) {
            deepLinkString = "/offers";
        } else if ("/rate_app".equals(path)||"/tofeeditem_rate_app".equals(path)) {
            deepLinkString = "/rate_app";
        } else if ("/helpandsupport".equals(path)||"/tofeeditem_helpandsupport".equals(path)) {
            deepLinkString = "/helpandsupport";
        }

        Intent launcher = new Intent(this, MainActivity.class);
        launcher.putExtra("uaDeepLinkUri", deepLinkString);
        launcher.putExtra("hasUADeepLink", true);
        startActivity(launcher);
    }

    /**
     * The string must be at least 22 characters long or substring throws; whatever follows the
     * prefix is passed on unchanged.
     */
    public static void handleDeeplink(String deepLinkString, Context context){
        // Strip the fixed 22-character scheme/host prefix
        String deeplinkURI = deepLinkString.substring(22);
        Intent launcher = new Intent(context, MainActivity.class);
        launcher.putExtra("uaDeepLinkUri", deeplinkURI);
        launcher.putExtra("hasUADeepLink", true);
        context.startActivity(launcher);
    }

    private void parseDialedPhoneNumber()
    {
        String dataString = getIntent().getDataString();
        if(dataString != null)
        {
            // The data string is URL-decoded before parsing, so percent-encoded characters such as
            // %2B come through as a real '+' in the scheme-specific part.
            String decodedUri = Uri.decode(dataString);
            Uri uri = Uri.parse(decodedUri);
            String scheme = uri.getScheme();
            if(scheme.equals("tel"))
            {
                String ssp = uri.getSchemeSpecificPart();
                Intent launcher = new Intent(this, MainActivity.class);
                ssp = getFormattedDestination(ssp);
                launcher.putExtra("numberFromDialer", ssp);
                launcher.putExtra("hasPhoneFromDialer", true);
                startActivity(launcher);
            }
        }
    }

    private String getFormattedDestination(String destination)
    {
        if(destination != null && destination.length() > 0)
        {
            // Removes every character other than digits, '+' and '^'; for example "+1 (555)
            // 010-2000" becomes "+15550102000". Null or empty input is returned unchanged.
            return destination.replaceAll("[^+^\\d]", "");
        }
        return destination;
    }
}
