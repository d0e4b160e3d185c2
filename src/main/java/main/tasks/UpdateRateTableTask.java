/*
 * Downloads the rate table for a given version inside doWork. On success it stores the
 * destinations through CallingCardData, records the version and recomputes the maximum mobile and
 * landline code lengths. A static running flag makes an overlapping call return an empty JSON
 * object instead of fetching again. handleResult broadcasts a rate-table-updated action whatever
 * the reply was.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;
import main.utils.RateUtils;

import org.json.JSONObject;

public class UpdateRateTableTask extends APICallTask {

    /**
     * Shared by all instances. It is set before the request and cleared in finally, so a thrown
     * exception does not leave it true.
     */
    private static boolean running;
    private String rateTableVersion;

    public UpdateRateTableTask(Activity activity, String newVersion) {
        super(activity);
        this.rateTableVersion = newVersion;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // The empty object is returned without storing anything, but handleResult still sends the
        // broadcast.
        if (running)
            return new JSONObject();

        running = true;
        try {
            JSONObject responseJSON = API.getRates(Settings.getCLI(), rateTableVersion, Settings.getRegistrationId());

            if (APIResult.respCode(responseJSON) == Constants.API_RESPONSE_CODE_SUCCESS) {
                CallingCardData cardData = new CallingCardData(getActivity());
                cardData.addDestinations(responseJSON);
                Settings.setRateTableVersion(rateTableVersion);

                RateUtils.calculatetMaxMobileAndLandlineCodeLength(getActivity());
            }

            return responseJSON;
        } finally {
            running = false;
        }
    }

    @Override
    protected void showProgress() {
    }

    @Override
    protected void hideProgress() {
    }

    @Override
    protected void handleResult(JSONObject responseJSON) {
        Intent intent = new Intent("com.tesco.callingcard.activities.SplashActivity.RATETABLE_UPDATED");
        getActivity().sendBroadcast(intent);
    }

}
