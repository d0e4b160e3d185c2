/*
 * Fetches a given config file version from the server, using the stored CLI and registration id,
 * with no progress shown. On success it saves the config, marks it updated, records the new
 * version and broadcasts a config-updated action. Invalid registration shows an expiry message;
 * when that box is dismissed, the app re-runs application setup, forces a login on next start and
 * restarts whichever of SplashActivity and MainActivity have an instance. Code 5 reports an
 * invalid version, and code 99 opens customer support.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;

import org.json.JSONObject;

public class UpdateConfigFileTask extends APICallTask {

    /**
     * The version requested from the server, stored as the current config version only after a
     * success reply.
     */
    private final String newVersion;

    public UpdateConfigFileTask(Activity activity, String newVersion) {
        super(activity);
        this.newVersion = newVersion;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.getConfig(Settings.getCLI(), newVersion, Settings.getRegistrationId());
    }

    /**
     * Both progress hooks have empty bodies, so nothing is shown or hidden around this call.
     */
    @Override
    protected void showProgress() {
    }

    @Override
    protected void hideProgress() {
    }

    @Override
    protected void handleResult(JSONObject responseJSON) {
        switch (APIResult.respCode(responseJSON)) {
            case Constants.API_RESPONSE_CODE_SUCCESS:
                Settings.updateConfigFile(responseJSON);
                Settings.setConfigUpdated(true);
                // The version is recorded after the config contents are saved, so it changes only
                // once the new file has been stored.
                Settings.setConfigFileVersion(newVersion);
                // tell SplashActivity that the config has been updated
                Intent intent = new Intent("com.tesco.callingcard.activities.SplashActivity.GONFIG_UPDATED");
                getActivity().sendBroadcast(intent);
                break;
            case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS: // invalid registration
                new MessageBox(getActivity())
                        .withMessage(APIResult.errorMessage(responseJSON), R.string.registration_expired)
                        .then(new Runnable() {
                            @Override
                            public void run() {
                                final TescoApplication app = TescoApplication.getInstance();
                                // Calls onCreate on the application instance directly to rebuild
                                // its setup before a login is forced on the next start.
                                app.onCreate();
                                TescoApplication.from(getActivity()).forceLoginOnNextStart();
                                // Each restart is in its own try, so a missing SplashActivity
                                // instance, which causes a NullPointerException here, does not
                                // stop the MainActivity restart.
                                try {
                                    SplashActivity.getInstance().restartApp();
                                } catch (NullPointerException ignore) {
                                    ignore.printStackTrace();
                                }
                                try {
                                    MainActivity.getInstance().restartApp();

                                } catch (NullPointerException ignore) {
                                    ignore.printStackTrace();
                                }
                            }
                        }).show();
                break;
            // Code 5 shows the server's error text together with an invalid-version message
            // resource.
            case 5: // invalid version
                new MessageBox(getActivity())
                        .withMessage(APIResult.errorMessage(responseJSON), R.string.invalid_version_message).show();
                break;
            case 99:
                getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
                        .withTitle(R.string.unknown_failure)
                        .withMessage(APIResult.errorMessage(responseJSON), R.string.unknown_failure_default_error)
                        .withErrorCode(APIResult.respCode(responseJSON))
                        .build());
                break;
        }
    }
}
