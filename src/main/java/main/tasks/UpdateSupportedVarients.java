/*
 * Fetches the supported product variants for this handset. On success it saves the raw reply to
 * Settings, parses the variants with only the activity as input, and copies every setting of the
 * variant that matches the stored country code. The country code defaults to GB when none is
 * stored. onPreExecute is overridden with an empty body.
 */
package main.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.TescoApplication;
import main.objects.SupportedVarient;

import org.json.JSONObject;

public class UpdateSupportedVarients extends APICallTask {

    public UpdateSupportedVarients(Activity activity) {
        super(activity);
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // The second argument is the fixed string "2.0", sent with every request.
        return API.getProductVarients(TescoApplication.getSavedHandsetId(), "2.0");
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void handleResult(JSONObject responseJSON) {
        if (APIResult.respCode(responseJSON) == Constants.API_RESPONSE_CODE_SUCCESS) {
            // The reply is stored before parsing, because the parser receives only the activity
            // and not this JSON.
            Settings.setProductVarientsJsonString(responseJSON.toString());
            final ArrayList<SupportedVarient> supportedVarients = SupportedVarient.parseSupportedVarients(getActivity());

            if (Settings.getVarientCountryCode() ==null)
                Settings.setVarientCountryCode("GB"); //Set default country code to United Kingdom

            // The loop stops at the first variant whose country code matches, ignoring case, and
            // if none matches no variant setting changes. For example, a stored "gb" matches a
            // variant coded "GB" and is then rewritten as "GB".
            boolean countryNotFound = true;
            for (int i = 0; i < supportedVarients.size() && countryNotFound; i++) {
                SupportedVarient varient = supportedVarients.get(i);
                if (Settings.getVarientCountryCode().equalsIgnoreCase(varient.getCountryCode())) {
                    Settings.setVarientClientIdVersion(varient.getClientIdVersion());
                    Settings.setVarientCountryCode(varient.getCountryCode());
                    Settings.setVarientDialingCode(varient.getDialingCode());
                    Settings.setVarientCurrency(varient.getDefaultCurrency());
                    Settings.setVarientLowestDenomination(varient.getLowestDenomination());
                    Settings.setVarientCLIValidationRegEx(varient.getCliValidationRegEx());
                    Settings.setVarientCurrencyCode(varient.getCurrencyCode());
                    Settings.setVarientPhoneNumbersMayStartWithDiallingCode(varient.getPhoneNumbersMayStartWithDiallingCode());
                    Settings.setVarientMiPayMerchantId(varient.getMiPayMerchantId());
                    Settings.setAllowsIMTU(varient.getAllowsIMTUTopup());
                    // Runs after the IMTU flag has been stored.
                    Settings.setIMTUVariantValueSet();
                    countryNotFound = false;
                }
            }
        }
    }
}
