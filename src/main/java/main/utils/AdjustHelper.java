/*
 * Wraps the Adjust SDK. onCreate configures it for the production environment with verbose
 * logging, and onResume and onPause pass activity lifecycle calls to it.
 * trackEventFromPulsateUtils sends the registration token through trackRegistration, which
 * attaches CLI and PAN callback parameters read from Settings; every other token is sent as a
 * plain event.
 */
package main.utils;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import main.API;
import main.Settings;

public class AdjustHelper {

    private static String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static String ADJUST_TOKEN_REGISTER = "9mia1o";
    public static String ADJUST_TOKEN_SEND_SMS_SUCC = "a1is7v";
    public static String ADJUST_TOKEN_CALL_SUCC = "l0qs6z";
    public static String ADJUST_TOKEN_FREE_CRED_SUCC = "6qs9fw";
    public static String ADJUST_TOKEN_TOPUP = "p10ln5";
    public static String ADJUST_TOKEN_REF_FRIEND_SUCC = "wupvpc";


    public static void onCreate(Context context)
    {
        String appToken = ADJUST_APP_TOKEN;
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    public static void onResume()
    {
        Adjust.onResume();
    }

    public static void onPause()
    {
        Adjust.onPause();
    }

    /**
     * The token is compared with equals called on the argument, so a null token throws
     * NullPointerException before anything is tracked.
     */
    public static void trackEventFromPulsateUtils(String token) {

        if (token.equals(ADJUST_TOKEN_REGISTER)) {
            // track event with extra params CLI, PAN
            trackRegistration();
        } else {
            // track event without extra params
            Adjust.trackEvent(new AdjustEvent(token));
        }


    }

    private static void trackRegistration() {

        AdjustEvent registerEvent = new AdjustEvent(ADJUST_TOKEN_REGISTER);
        // The CLI is passed through API.normalizedCLI before it is attached, while the PAN is
        // attached exactly as Settings returns it.
        registerEvent.addCallbackParameter("CLI", API.normalizedCLI(Settings.getCLI()));
        registerEvent.addCallbackParameter("PAN", Settings.getPAN());
        Adjust.trackEvent(registerEvent);
    }

}
