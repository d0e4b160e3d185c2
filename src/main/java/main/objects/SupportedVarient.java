/*
 * Holds one product variant's country and payment settings, and builds a list of variants from the
 * variants JSON saved in Settings. parseSupportedVarients walks the "Variants" array and copies
 * each key that is present into a new object through its setters. It fills the country name and
 * dialling code from the rate data for the variant's country code. Missing keys keep the field
 * defaults, and the two 0/1 flags are turned into booleans. A parse error stops the loop, and the
 * variants read up to that point are returned.
 */
package main.objects;

import android.content.Context;

import java.util.ArrayList;

import main.Settings;
import main.data.CallingCardData;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 Object to represent an individual product varient.
 Each varient is associated with a country and then a set of additional data.

 */

public class SupportedVarient{

    /**
     * Strings start empty and booleans start false, so a key missing from the JSON gives that
     * default rather than null.
     */
    String clientIdVersion = "";
    String countryName = "";
    String defaultCurrency = "";
    String lowestDenomination = "";
    String dialingCode = "";
    String cliValidationRegEx = "";
    String countryCode = "";
    String currencyCode = "";
    String  flagURL = "";
    String miPayMerchantId = "";
    /**
     * Filled from a "true"/"false" string, unlike the two flags below it, which the parser reads
     * from 0/1 strings.
     */
    boolean phoneNumbersMayStartWithDiallingCode = false;
    boolean showCallTypeScreen = false;
    String defaultCallType = "";
    /**
     * Read back through getAllowsIMTUTopup.
     */
    boolean allowsIMTU = false;

    public SupportedVarient(){

    }

    /**
     * Leaves miPayMerchantId and allowsIMTU at their defaults; those two can be set only through
     * their setters.
     */
    public SupportedVarient(String clientIdVersion, String countryName, String defaultCurrency,
                            String lowestDenomination, String dialingCode, String cliValidationRegEx,
                            String countryCode, String currencyCode, String flagURL,
                            boolean phoneNumbersMayStartWithDiallingCode, boolean showCallTypeScreen,
                            String defaultCallType){

        this.clientIdVersion = clientIdVersion;
        this.countryName = countryName;
        this.defaultCurrency = defaultCurrency;
        this.lowestDenomination = lowestDenomination;
        this.dialingCode = dialingCode;
        this.countryCode = countryCode;
        this.currencyCode = currencyCode;
        this.cliValidationRegEx = cliValidationRegEx;
        this.flagURL = flagURL;
        this.phoneNumbersMayStartWithDiallingCode = phoneNumbersMayStartWithDiallingCode;
        this.showCallTypeScreen = showCallTypeScreen;
        this.defaultCallType = defaultCallType;
    }

    public void setClientIdVersion(String id){ this.clientIdVersion = id; };

    public void setCountryName(String name){ this.countryName = name; };

    public void setDefaultCurrency(String currencySymbol){ this.defaultCurrency = currencySymbol; };

    public void setDialingCode(String code){ this.dialingCode = code; };

    public void setCliValidationRegEx( String regex ){ this.cliValidationRegEx = regex; };

    public void setCurrencyCode( String code ){ this.currencyCode = code; };

    public void setLowestDenomination( String denomination ){ this.lowestDenomination = denomination; }

    public void setCountryCode( String code ){ this.countryCode = code; };

    public void setFlagURL( String url ){ this.flagURL = url; };

    public void setPhoneNumbersMayStartWithDiallingCode(boolean phoneNumbersStartWithDiallingCode) { this.phoneNumbersMayStartWithDiallingCode = phoneNumbersStartWithDiallingCode; }

    public void setShowCallTypeScreen(boolean showCallTypeScreen) { this.showCallTypeScreen = showCallTypeScreen; }

    public void setDefaultCallType(String defaultCallType) { this.defaultCallType = defaultCallType; }

    public void setMiPayMerchantId(String miPayMerchantId) { this.miPayMerchantId = miPayMerchantId; }

    public void setAllowsIMTU(boolean allowsIMTU) { this.allowsIMTU = allowsIMTU; }

    public String getClientIdVersion(){ return clientIdVersion; };

    public String getCountryName(){ return countryName; };

    public String getDefaultCurrency(){ return defaultCurrency; };

    public String getLowestDenomination(){ return lowestDenomination; }

    public String getDialingCode(){ return dialingCode; };

    public String getCliValidationRegEx(){ return cliValidationRegEx; };

    public String getCurrencyCode(){ return currencyCode; };

    public String getCountryCode(){ return countryCode; };

    public String getFlagURL(){ return flagURL; };

    public String getMiPayMerchantId(){ return miPayMerchantId; };

    public boolean getPhoneNumbersMayStartWithDiallingCode(){ return phoneNumbersMayStartWithDiallingCode; };

    public boolean getShowCallTypeScreen(){ return showCallTypeScreen; };

    public String getDefaultCallType(){ return defaultCallType; };

    public boolean getAllowsIMTUTopup(){ return allowsIMTU; };

    /**
     * Parses the stored product varients json to create a list of varients.
     */
    public static ArrayList<SupportedVarient> parseSupportedVarients(Context context) {

        // A null stored string skips parsing and returns an empty list.
        String productVarientsJsonString = Settings.getProductVarientsJsonString();

        ArrayList<SupportedVarient> supportedVarients = new ArrayList<SupportedVarient>();
        if (productVarientsJsonString != null) {
            try {

                //main JSONObject from retrieved data
                JSONObject productVarientsJsonObject  = new JSONObject(productVarientsJsonString);

                // Varients (product packages) array comes under this label.
                if(productVarientsJsonObject.has("Variants")){
                    // Reached only when the Variants key exists, otherwise the list stays empty.
                    // getJSONArray throws if the value is not an array, and that ends parsing
                    // through the catch below.
                    JSONArray variantJsonObject = productVarientsJsonObject.getJSONArray("Variants");

                    // Loop through all countries and process their data
                    for (int i = 0; i < variantJsonObject.length(); i++) {

                        JSONObject countryData = variantJsonObject.getJSONObject(i);
                        // A new object for each element, so keys missing from this element keep
                        // their defaults instead of values from the element before.
                        SupportedVarient supportedVarient = new SupportedVarient();

                        if(countryData.has("ProductVariantID")){
                            supportedVarient.setClientIdVersion(countryData.getString("ProductVariantID"));
                        }

                        if(countryData.has("CountryCode")){
                            supportedVarient.setCountryCode(countryData.getString("CountryCode"));
                            // Built once for each variant that has a country code, and then used
                            // to look up that code's rate data.
                            CallingCardData ccD = new CallingCardData(context);
                            String [] countryInfoForCountryCode = ccD.getRateInfoForCountryCode(supportedVarient.getCountryCode());
                            
                            // On a match, entry 0 becomes the country name and entry 1 the
                            // dialling code; with no match both stay empty.
                            if(countryInfoForCountryCode != null){
                                supportedVarient.setCountryName(countryInfoForCountryCode[0]);
                                supportedVarient.setDialingCode(countryInfoForCountryCode[1]);
                            }
                        }

                        if(countryData.has("FlagURL")){
                            supportedVarient.setFlagURL(countryData.getString("FlagURL"));
                        }

                        if(countryData.has("CurrencySymbol")){
                            supportedVarient.setDefaultCurrency(countryData.getString("CurrencySymbol"));
                        }

                        if(countryData.has("LowestDenomination")){
                            supportedVarient.setLowestDenomination(countryData.getString("LowestDenomination"));
                        }

                        if(countryData.has("CurrencyCode")){
                            supportedVarient.setCurrencyCode(countryData.getString("CurrencyCode"));
                        }

                        if(countryData.has("CLIValidationRegEx")){
                            supportedVarient.setCliValidationRegEx(countryData.getString("CLIValidationRegEx"));
                        }

                        if(countryData.has("PhoneNumbersMayStartWithDiallingCode")){
                            // Records in Settings that at least one variant carried this key, even
                            // when its value is false.
                            Settings.setVarientPhoneNumbersMayStartWithDiallingCodeIsSet();
                            // Only the text "true" in any case gives true; a value such as "1"
                            // gives false.
                            supportedVarient.setPhoneNumbersMayStartWithDiallingCode(countryData.getString("PhoneNumbersMayStartWithDiallingCode").equalsIgnoreCase("true"));
                        }

                        // If display call type screen field not present store as false.
                        if(countryData.has("ShowCallTypeScreen")){
                            // Stored as a string (1/0) represent true / false
                            if(countryData.getString("ShowCallTypeScreen").equalsIgnoreCase("0")){
                                // Only the string "0" turns this off. Any other value, even
                                // "false" or an empty string, takes the else branch and turns it
                                // on.
                                supportedVarient.setShowCallTypeScreen(false);
                            }
                            else {
                                supportedVarient.setShowCallTypeScreen(true);
                            }
                        }
                        else{
                            // An absent key is set to false explicitly, matching the field
                            // default.
                            supportedVarient.setShowCallTypeScreen(false);
                        }

                        if(countryData.has("DefaultCallType")){
                            supportedVarient.setDefaultCallType(countryData.getString("DefaultCallType"));
                        }

                        if(countryData.has("MiPayMerchantID")){
                            supportedVarient.setMiPayMerchantId(countryData.getString("MiPayMerchantID"));
                        }

                        // Country allows the use of IMTU voucher topups.
                        if(countryData.has("IMTUAllowed")){
                            // Stored as a string (1/0) represent true / false
                            if(countryData.getString("IMTUAllowed").equalsIgnoreCase("0")){
                                // Same rule as ShowCallTypeScreen: "0" gives false and any other
                                // value gives true.
                                supportedVarient.setAllowsIMTU(false);
                            }
                            else {
                                supportedVarient.setAllowsIMTU(true);
                            }
                        }
                        else{
                            // An absent key means top-ups are not allowed.
                            supportedVarient.setAllowsIMTU(false);
                        }

                        // Added only after every key has been read, so an element that throws
                        // partway is left out.
                        supportedVarients.add(supportedVarient);
                    }
                }
            }
            catch(Exception e) {
                // The error is printed and swallowed, so callers get whatever variants were added
                // before it.
                e.printStackTrace();
            }

        }
        // Never null: the list is empty when nothing is stored, when the Variants key is missing,
        // or when the first element fails.
        return supportedVarients;
    }
}
