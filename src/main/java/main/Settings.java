/*
 * Keeps the app's configuration and user state in one private SharedPreferences file, read and
 * written through static accessors built on a few typed helpers. init must run first, because it
 * stores the Context and opens the preferences file that every accessor uses; before that the
 * static fields are null. On first run, on an API version change, or when the stored app or code
 * version differs, init reloads default_configuration.json into the file through editPreferences.
 * It also loads default_rates.json into CallingCardData on a background thread. After that,
 * callers read and write single keys; each setter commits at once, and a few also broadcast an
 * intent so listeners can refresh.
 */
package main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import main.data.CallingCardData;
import main.enums.NavigationPage;
import main.utils.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and methods, and the private constructor keeps it from being
 * instantiated, so there is exactly one preferences handle per process, shared by all callers.
 */
public class Settings {

  public static boolean HAS_BARCODE = false;
  /**
   * Configuration file
   */
  private static final String PREFNAME = "config_file";

  /**
   * Null until init runs; every getter and setter dereferences it, so any call made before init
   * throws NullPointerException.
   */
  private static SharedPreferences sharedPreferences;
  /**
   * Set by init and used later for asset access in the default loaders and for the broadcasts sent
   * by setBalance, setCardExpiry and setTravelModeEnabled.
   */
  private static Context context;

  private Settings() {
  }

  /**
   * Returns false only when the preferences file was empty, meaning nothing had been stored yet;
   * an API version mismatch still returns true, because existing keys such as CLI and PAN are only
   * overwritten where the default file has the same key.
   */
  public static boolean init(Context context) {
    Settings.context = context;
    boolean isRegistered = true;
    boolean firstRun = false;
    try {
      // Must be assigned before getRegisteredApiVersion on the next line, which reads through this
      // handle.
      sharedPreferences = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
      // Missing or empty values come back as "0.0", so a file with no recorded version is treated
      // as a version mismatch unless API.VERSION is itself "0.0".
      String configVersion = getRegisteredApiVersion();

      // An empty file means a fresh install or cleared data; otherwise a stored API version that
      // differs from API.VERSION, compared without case, also forces a reload of defaults, but the
      // user is still counted as registered.
      if (sharedPreferences.getAll().isEmpty()) { // Checking if preference file is empty
        firstRun = true;
        isRegistered = false;
      } else if (!API.VERSION.equalsIgnoreCase(configVersion)) { // Registered api version differs from the application's, reload the defaults
        firstRun = true;
      }

      if (firstRun) {
        // Writes the defaults before the API version is recorded, so if loading the defaults
        // throws, the old version stays stored and the next init tries again.
        updateDefaults();
        setRegisteredApiVersion(API.VERSION);
      } else if (!getRatesForceUpdated()) {
        // Runs when the rates have never been loaded with the forced flag: it reloads them in the
        // background and resets the rate table version to "1.0"; because the loader then sets
        // ratesForceUpdated, this branch fires at most once after a successful load.
        getDefaultRates(context, true);
      }

      // Runs on every init, including first run, so defaults can be loaded twice at start-up
      // whenever the package versionCode differs from the value last stored with saveVersionCode,
      // which reads as 0 if none has been saved.
      checkNewUpdate(context);
      // Receives firstRun so it does not load the defaults a second time when init has already
      // done so above.
      checkAppVersionCode(firstRun);
    } catch (Exception e) {
      // Any failure during start-up, including a missing asset or bad JSON, is rethrown as an
      // unchecked Error, so init never returns normally after a failed load.
      throw new Error(e);
    }

    return isRegistered;
  }

  /**
   * Runs when the stored CodeVersion, which reads as 0 if missing, differs from API.CODE_VERSION:
   * it clears the two contact image and name flags, sets DoNoUpdateConfigAfterUpdate and records
   * the new code, so this block runs once per code version change.
   */
  private static void checkAppVersionCode(boolean firstRun) {
    if (API.CODE_VERSION != getCodeVersion()) {
      setTescoContactImageUpdated(false);
      setTescoContactNameUpdated(false);
      setDoNoUpdateConfigAfterUpdate(true);
      setCodeVersion(API.CODE_VERSION);

      // On first run init has already loaded the defaults, so only an upgrade of an existing
      // install triggers another load here.
      if (!firstRun) {
        updateDefaults();
      }
    }
  }

  /**
   * Compares the installed package's versionCode with the value kept under savedVerionCode; this
   * method only reads that value and never stores it, so the comparison stays true until
   * saveVersionCode is called elsewhere.
   */
  private static void checkNewUpdate(Context context) {
    PackageInfo pInfo = null;
    try {
      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (pInfo.versionCode != Settings.getSavedVersionCode())
      updateDefaults();
  }

  /**
   * Depends on the static context set by init. The settings are written synchronously, while the
   * rates load on a new thread with forceUpdate false, so the rate table version is left
   * unchanged.
   */
  private static void updateDefaults() {
    Settings.getDefaultSettings(context);
    Settings.getDefaultRates(context, false);
  }

/*
   * Update Shared Preferences file
   */

  /*
   * FUNCTION: Store every key of the json object as a string preference, descending into "Configuration"
   */
  private static void editPreferences(JSONObject configFile) throws JSONException {

    // enter into the preferences folder and change to edit-mode
    SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

    // Each JSON value is stored as a string
    Iterator<?> configTxtIterator = configFile.keys();
    // Keys are read through the raw Iterator from JSONObject.keys, so each one is cast to String.
    String key;

    // Read Preference Array into Preference File
    while (configTxtIterator.hasNext()) {
      // Every value is stored through putString whatever its JSON type, so the number 30 becomes
      // "30" and true becomes "true". That is why numeric accessors such as
      // getWebServicesTimeoutSeconds parse strings; reading one of these keys with getInt or
      // getBoolean would throw ClassCastException.
      key = (String) configTxtIterator.next();
      // The nested "Configuration" object is not stored as text; it is flattened by the recursive
      // call below, whatever case its name is given in.
      if (!key.equalsIgnoreCase("Configuration")) {
        // Nested objects other than Configuration are stored as their JSON text, which getJSON can
        // later parse back, for example under HackedDevicesList.
        preferencesEditor.putString(key, configFile.get(key).toString());
      }
    }

    // commit the changes to the preferences
    preferencesEditor.commit();

    // Recursion is keyed by the exact name "Configuration" and goes one level per nested object,
    // so a Configuration inside a Configuration is flattened as well.
    if (configFile.has("Configuration"))
      editPreferences(configFile.getJSONObject("Configuration"));
  }

  /*
   * FUNCTION: Update/Create the default local configurations
   */
  private static void getDefaultSettings(Context context) {

    try {
      // Reads the bundled asset; the stream is handed to StreamUtils and not closed here.
      InputStream istr = context.getAssets().open("default_configuration.json");
      editPreferences(new JSONObject(StreamUtils.convertStreamToString(istr)));
    } catch (Exception e) {
      // Asset or parse failures become an Error, which reaches init's catch and is wrapped again
      // there.
      throw new Error(e);
    }
  }

  /*
   * FUNCTION: Load the default rates into the calling card data
   */
  public static void getDefaultRates(final Context context, final boolean forceUpdate) {
    (new Thread(new Runnable() {
      // Runs on a new unnamed thread, so the caller returns before the rates are loaded, and
      // anything that reads rates straight after init may not see them yet.
      public void run() {
        try {
          InputStream ratesStream = context.getAssets().open("default_rates.json");
          JSONObject destinations = new JSONObject(StreamUtils.convertStreamToString(ratesStream));
          // Creates a fresh CallingCardData from the saved context and hands it the whole parsed
          // rates object.
          CallingCardData callingCardData = new CallingCardData(context);
          callingCardData.addDestinations(destinations);
          // Only the forced path resets the rate table version to "1.0"; the default load that
          // updateDefaults starts leaves the stored version as it is.
          if (forceUpdate)
            setRateTableVersion("1.0");
          // Set after a successful load on either path, which is what stops init from forcing the
          // reload again.
          setRatesForceUpdated(true);
        } catch (Exception e) {
          // Thrown on the worker thread, so the failure never reaches the caller of
          // getDefaultRates, and ratesForceUpdated stays false so init forces the reload again
          // next time.
          throw new Error(e);
        }
      }
    })).start();
  }

  /*
   * FUNCTION: Update configuration file from a json object
   */
  public static void updateConfigFile(JSONObject jsonArray) {
    // Despite the parameter name this takes a JSONObject and merges its keys into the stored
    // settings with the same flattening rules as the default load; existing keys not in the object
    // are kept.
    try {
      // Write object to local preferences
      editPreferences(jsonArray);
    } catch (Exception e) {
      throw new Error(e);
    }
  }

/*
   * Convenience Methods
	 */

  public static void setPrePermission(int permissionKey) {
    // One flag per permission code, so code 3 is kept under "PrePerm3" and an unknown code reads
    // as false.
    setBoolean("PrePerm" + permissionKey, true);
  }

  public static boolean hasShownPrePermission(int permissionKey) {
    return getBoolean("PrePerm" + permissionKey);
  }

  /*
   * FUNCTION: Check if a phone number (CLI) is stored
   */
  public static boolean hasUserPhoneNumber() {
    // Relies on null meaning absent: setCLI(null) removes the key, because putString with a null
    // value acts as a remove, so this turns false after clearRegistration.
    return getCLI() != null;
  }

  /*
   * FUNCTION: Check if a card number (PAN) is stored
   */
  public static boolean hasCardRegistered() {
    // Same null rule as hasUserPhoneNumber, checked against the stored PAN.
    return getPAN() != null;
  }

/*
   * Semi-Static Config Data
	 */

  /**
   * @return the cliFormat
   */
  public static String getCLIFormat() {
    return getString("CLIFormat");
  }

  /**
   * @return the panFormat
   */
  public static String getPANFormat() {
    return getString("PANFormat");
  }

  /*
   * Semi-Static Preferences
	 */

  public static String getFirstRunFlag() {
    return getString("FirstRun");
  }

  public static void setFirstRunFlag(String notFirstRun) {
    setString("FirstRun", notFirstRun);
  }

  public static void setSipProxy(String sipProxy) {
    setString("SipProxy", sipProxy);
  }

  public static String getSipProxy() {
    // The check compares the JVM's os.arch property exactly; on any other architecture the stored
    // SipProxy value is ignored and a fixed address is returned.
    if (!System.getProperty("os.arch").equals("aarch64")) {
      // fixed sip proxy for devices that aren't aarch64
      return "203.0.113.10:5060";
    }
    // Only aarch64 devices reach the configured value, which is null if no default or update
    // supplied it.
    return getString("SipProxy");
  }

  public static String getURLWebServices() {
    return getString("URLWebServices");
  }

  public static String getURLMiPayServices() {
    return getString("URLMiPayServices");
  }

  public static String getURLClubCard() {
    return getString("URLClubCard");
  }

  public static String getURLPulsate() {
    return getString("URLPulsate");
  }

  public static int getWebServicesTimeoutSeconds() {
    // The value is kept as a string by editPreferences, so it is parsed here; a missing or
    // non-numeric value throws NumberFormatException.
    return Integer.valueOf(getString("WebServicesTimeoutSeconds"));
  }

  public static String getURLWebPurchase() {
    return getString("URLCreditCardTopUp");
  }

  public static int getSipRegistrationRefresh() {
    // Same parsing rule and NumberFormatException on a missing or bad value as the timeout above.
    return Integer.parseInt(getString("SipRegistrationRefresh"));
  }

  public static String getSipTLSEnabled() {
    // The same architecture test as getSipProxy: any non-aarch64 device gets "0" whatever is
    // stored.
    if (!System.getProperty("os.arch").equals("aarch64")) {
      return "0";
    }
    return getString("SipTLSEnabled");
  }

  public static void setSipTLSEnabled(String flag) {
    setString("SipTLSEnabled", flag);
  }

  public static String getSipRealm() {
    return getString("SipRealm");
  }

  public static void setSipRealm(String sipRealm) {
    setString("SipRealm", sipRealm);
  }

  public static String getSipRegistrar() {
    return getString("SipRegistrar");
  }

  public static void setSipRegistrar(String registrar) {
    setString("SipRegistrar", registrar);
  }

  public static List<String> getSipCodecPriority() {
    // Splits on commas and trims the spaces around them, so "opus , PCMU,PCMA" gives [opus, PCMU,
    // PCMA]. The result is a fixed-size list backed by the array, and a missing key throws
    // NullPointerException on split.
    return Arrays.asList(getString("SipCodecPriority").split("\\s*,\\s*"));
  }

  /*
   * Dynamic Configuration Preferences
	 */

  /* FUNCTIONS: Account Preference Accessors */
  public static String getCLI() {
    return getString("CLI");
  }

  public static String getPAN() {
    return getString("PAN");
  }

  public static String getRegistrationId() {
    return getString("RegistrationID");
  }

  public static String getConfigFileVersion() {
    return getString("CurrentConfigVersion");
  }

  public static String getRateTableVersion() {
    return getString("CurrentRateSheetVersion");
  }

  /**
   * @return the balance
   */
  public static String getBalance() {
    // A missing balance returns null rather than a bare currency symbol.
    String balance = getString("Balance");
    if (balance == null)
      return null;

    // Prefixes the stored currency symbol to the raw text, so a currency of "$" and a balance of
    // "5.00" gives "$5.00".
    return getVarientCurrency() + balance;
  }

  /**
   * @return the balance as a number
   */
  public static Double getBalanceDouble() {
    // Parses the raw stored text without the currency prefix; a missing balance makes
    // Double.valueOf throw NullPointerException.
    return Double.valueOf(getString("Balance"));
  }

  public static String getTescoClubCard() {
    return getString("TescoClubCard");
  }

  public static String getCardExpiry() {
    return getString("CardExpiry");
  }

  public static void setCLI(String cli) {
    setString("CLI", cli);
  }

  public static void setPAN(String pan) {
    setString("PAN", pan);
  }

  /**
   * @param creditAmount
   * the promo credit amount to set
   */
  public static void setCreditAmount(String creditAmount) {
    setString("PromoCreditAmount", creditAmount);
  }

  public static void setBalance(String balance) {
    // A null balance is ignored: nothing is stored and no broadcast is sent, so the last balance
    // stays in place.
    if (balance != null) {
      setString("Balance", balance);
      // Sent only after the commit, so a receiver that reads getBalance sees the new value.
      context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
    }
  }

  public static void setCardExpiry(String expiry) {
    setString("CardExpiry", expiry);
    // Unlike setBalance, this always stores, null included, and always broadcasts the balance
    // intent.
    context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
  }

  public static void setTescoClubCard(String clubCard) {
    setString("TescoClubCard", clubCard);
  }

  public static void setRegistrationId(String registrationId) {
    setString("RegistrationID", registrationId);
  }

  public static void setConfigFileVersion(String version) {
    setString("CurrentConfigVersion", version);
  }

  public static void setRateTableVersion(String version) {
    setString("CurrentRateSheetVersion", version);
  }

  public static String getRegistrationPromoCode() {
    return getString("RegistrationPromoCode");
  }

  public static String getSupportEmail() {
    return getString("CustomerServicesEmail");
  }

  public static String getSupportPhone() {
    return getString("DDICustomerServices");
  }

  public static String getInviteMessage() {
    return getString("InviteMessage");
  }

  public static String getInviteLink() {
    return getString("InviteLink");
  }

  public static String getSupportHours() {
    return getString("CustomerServicesHoursOfOperation");
  }

  public static JSONObject getHackedDevices() {
    return getJSON("HackedDevicesList");
  }

  /* FUNCTIONS: Dynamic Configuration */
  public static String getConfigDDIAccessNumber() {
    return getString("DDIAccess");
  }

  public static void setLoginDDIAccessNumber(String DDI) {
    setString("LoginDDIAccessNumber", DDI);
  }

  public static String getDDICreditCardTopUp() {
    return getString("DDICreditCardTopUp");
  }

  public static String getDDIEVoucherTopUp() {
    return getString("DDIEVoucherTopUp");
  }

  private static String getLoginDDIAccessNumber() {
    return getString("LoginDDIAccessNumber");
  }

  public static String getConnectionFee() {
    return getString("ConnectionFee");
  }

  public static String getTescoContactUri() {
    return getString("TescoContactUri");
  }

  public static String getMessagesPerPage() {
    return getString("MessagesPerPage");
  }

  public static void setTescoContactUri(String uri) {
    setString("TescoContactUri", uri);
  }

/*
   * Local functions
	 */

  /* * FUNCTIONS: Getters and Setters for preference values */

  private static String getString(String key) {
    // Every string getter in this class goes through here, so an absent key always gives null, and
    // callers use that null to mean "not set".
    return sharedPreferences.getString(key, null);
  }

  public static int getInt(String key) {
    // Missing int keys read as 0, which getScreenToShowOnStartup, getSavedVersionCode and
    // getCodeVersion all rely on.
    return sharedPreferences.getInt(key, 0);
  }

  public static Float getFloat(String key) {
    return sharedPreferences.getFloat(key, 000);
  }

  public static Float getFloat(String key, Float defaultValue) {
    return sharedPreferences.getFloat(key, defaultValue);
  }

  public static void setFloat(String key, float value) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putFloat(key, value);
    // commit writes to disk synchronously and returns only when it is done, so every setter here
    // does a blocking write; a batch such as clearRegistration makes one write per value.
    sp.commit();
  }

  public static void setInt(String key, int value) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putInt(key, value);
    sp.commit();
  }

  private static void setString(String key, String value) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putString(key, value);
    // A null value removes the key, which the null-based checks such as hasUserPhoneNumber and
    // hasAgreedTermsAndConditions depend on.
    sp.commit();
  }

  private static void setLong(String key, long value) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putLong(key, value);
    sp.commit();
  }

  public static long getLong(String key) {
    return sharedPreferences.getLong(key, 0);
  }

  public static boolean getBoolean(String key) {
    return sharedPreferences.getBoolean(key, false);
  }

  public static void setBoolean(String key, boolean value) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putBoolean(key, value);
    sp.commit();
  }

  /* * FUNCTIONS: Getters and Setters for JSON Objects */

  public static JSONObject getJSON(String key) {
    try {
      // Parses the stored JSON text, which editPreferences keeps for nested objects; text that is
      // not valid JSON falls back to an empty object.
      return new JSONObject(getString(key));
    } catch (JSONException e) {
      return new JSONObject();
    }
  }

  public static String getFormatedPAN() {
    // A null PAN makes the StringBuilder constructor throw NullPointerException, and the inserts
    // below need at least 16 characters or they throw StringIndexOutOfBoundsException.
    StringBuilder sb = new StringBuilder(getPAN());
    // Each offset counts the spaces already inserted. For "1234567890123456" the steps give
    // "123456 78 9012 3456 ", groups of 6, 2, 4 and 4; for exactly 16 digits the last insert lands
    // at the end and adds a trailing space.
    sb.insert(6, " ");
    sb.insert(9, " ");
    sb.insert(14, " ");
    sb.insert(19, " ");
    return sb.toString();
  }

  public static void clearRegistration() {
    // Each call commits on its own, so an interruption part-way leaves some values cleared; the
    // setBalance call stores nothing because null is ignored there.
    setBalance(null);
    setCLI(null);
    setCreditAmount(null);
    setPAN(null);
    setActivationFlag(false);
    setLatestMessageTimestamp(0L);
    setRegistrationId(null);
    setIsClubCardRegistered(false);
  }

  public static void resetConfigs() {
    // Putting both versions at "0.0" makes the stored config and rate versions read as older than
    // any real version.
    setConfigFileVersion("0.0");
    setRateTableVersion("0.0");
  }

  /**
   * Picks the first value that is not null: the server's DDI, then the one saved at login, then
   * the configured DDIAccess. With a null argument and no login DDI stored, the configured number
   * is returned, and that may also be null.
   */
  public static String getResolvedDDIAccessNumber(String serverResponseDDI) {
    String resolvedAccessNumber;
    if (serverResponseDDI != null) {
      resolvedAccessNumber = serverResponseDDI;
    } else {
      String loginDDI = getLoginDDIAccessNumber();
      if (loginDDI != null) {
        resolvedAccessNumber = loginDDI;
      } else {
        resolvedAccessNumber = getConfigDDIAccessNumber();
      }
    }
    return resolvedAccessNumber;
  }

  public static void setConfigUpdated(boolean configUpdated) {
    SharedPreferences.Editor sp = sharedPreferences.edit();
    sp.putBoolean("configUpdated", configUpdated);
    sp.commit();
  }

  public static boolean isConfigUpdated() {
    // Written and read directly through the preferences handle but with the same default of false
    // as getBoolean.
    return sharedPreferences.getBoolean("configUpdated", false);
  }

  public static void setRegisteredApiVersion(String version) {
    setString("RegisteredApiVersion", version);
  }

  public static String getRegisteredApiVersion() {
    String result = getString("RegisteredApiVersion");
    // TextUtils.isEmpty treats null and "" alike, so either becomes "0.0".
    if (TextUtils.isEmpty(result)) {
      result = "0.0";
    }
    return result;
  }

  public static void setCodeVersion(int value) {
    setInt("CodeVersion", value);
  }

  public static int getCodeVersion() {
    return getInt("CodeVersion");
  }

  public static boolean getActivationFlag() {
    return getBoolean("ActivationFlag");
  }

  public static void setActivationFlag(boolean registered) {
    setBoolean("ActivationFlag", registered);
  }

  public static String getCountry() {
    return getString("country");
  }

  public static String getCountryCode() {
    return getString("countryCode");
  }

  public static void setCountry(String country) {
    setString("country", country);
  }

  public static void setCountryCode(String countryCode) {
    setString("countryCode", countryCode);
  }

  public static void setDebuggingEnabled(String value) {
    setString("DebuggingEnabled", value);
  }

  public static boolean getDebuggingEnabled() {
    // Expects the stored string to be "1" for true; "0" or any other number gives false, and a
    // missing or non-numeric value throws NumberFormatException.
    return Integer.valueOf(getString("DebuggingEnabled")) == 1;
  }

  public static boolean getRatesForceUpdated() {
    return getBoolean("ratesForceUpdated");
  }

  public static void setRatesForceUpdated(final boolean ratesForceUpdated) {
    setBoolean("ratesForceUpdated", ratesForceUpdated);
  }

  public static void setAgreedTermsAndConditions() {
    setString("AgreedTermsAndConditions", "true");
  }

  public static void resetAgreedTermsAndConditions() {
    // Stores null, which removes the key, so hasAgreedTermsAndConditions becomes false again.
    setString("AgreedTermsAndConditions", null);
  }

  public static boolean hasAgreedTermsAndConditions() {
    // Only presence matters: any stored text counts as agreed, since the setter always writes
    // "true".
    return getString("AgreedTermsAndConditions") != null;
  }

  public static void setSendPromotions(boolean sendPromotions) {
    setBoolean("sendPromotions", sendPromotions);
  }

  public static boolean getSendPromotions() {
    return getBoolean("sendPromotions");
  }

  public static void setShowAddNumberButton(boolean showAddNumber) {
    setBoolean("showAddNumber", showAddNumber);
  }

  public static boolean getShowAddNumberButton() {
    return getBoolean("showAddNumber");
  }

  public static void setNeedVerifyCLI(boolean needVerifyCLI) {
    setBoolean("needVerifyCLI", needVerifyCLI);
  }

  public static boolean getNeedVerifyCLI() {
    return getBoolean("needVerifyCLI");
  }

  public static void setSkippedSettings(boolean skippedSettings) {
    setBoolean("skippedSettings", skippedSettings);
  }

  public static boolean getSkippedSettings() {
    return getBoolean("skippedSettings");
  }

  public static void setContactsSynced(boolean contactsSynced) {
    setBoolean("contactsSynced", contactsSynced);
  }

  public static boolean isContactsSynced() {
    return getBoolean("contactsSynced");
  }

  public static void setDeviceWithoutSim(boolean deviceWithoutSim) {
    setBoolean("deviceWithoutSim", deviceWithoutSim);
  }

  public static boolean isDeviceWithoutSim() {
    return getBoolean("deviceWithoutSim");
  }

  public static void setScreenToShowOnStartup(NavigationPage pageToShow) {
    // Stores the page's numeric code and not the enum name, so the stored value depends on
    // NavigationPage's numbering.
    setInt("ScreenToShowOnStartUp", pageToShow.getNumericType());
  }

  public static NavigationPage getScreenToShowOnStartup() {
    // An unset key reads as 0 and is passed to getTypeForInt like any other code.
    return NavigationPage.getTypeForInt(getInt("ScreenToShowOnStartUp"));
  }

  public static void setGCMRegistrationId(String gcmId) {
    setString("gcmRegistrationId", gcmId);
  }

  public static String getGCMRegistrationId() {
    return getString("gcmRegistrationId");
  }

  public static void setGCMSavedAppVersion(String appVerion) {
    setString("gcmSavedAppVersion", appVerion);
  }

  public static String getGCMSavedAppVersion() {
    return getString("gcmSavedAppVersion");
  }

  public static void setGCMIdSaved(boolean idIsSaved) {
    setBoolean("gcmIdSaved", idIsSaved);
  }

  public static boolean getGCMIdSaved() {
    return getBoolean("gcmIdSaved");
  }

  public static void setShowCallConfirmation(boolean showCallConfirmation) {
    // Kept as the text "true" or "false" instead of a boolean preference, so an unset value can be
    // told apart from false.
    Settings.setString("ShowCallConfirmation", Boolean.toString(showCallConfirmation));
  }

  public static boolean showCallConfirmation() {
    String value = Settings.getString("ShowCallConfirmation");
    if (value == null) {
      // An unset preference means the confirmation is shown by default.
      return true;
    } else {
      return Boolean.parseBoolean(value);
    }
  }

  public static void setPreferWifi(boolean b) {
    Settings.setBoolean("PreferWifi", b);
  }

  public static boolean getPreferWifi() {
    return Settings.getBoolean("PreferWifi");
  }

  public static void setTravelModeEnabled(boolean enabled) {
    Settings.setBoolean("travelMode", enabled);
    // Turning travel mode on also forces PreferWifi on; turning it off leaves PreferWifi as it
    // was.
    if (enabled) {
      Settings.setBoolean("PreferWifi", enabled);
    }
    Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
    // Broadcast on every call, whether travel mode was turned on or off and even if the value did
    // not change.
    context.sendBroadcast(intent);
  }

  public static boolean isTravelModeEnabled() {
    return Settings.getBoolean("travelMode");
  }

  public static void setIsAllowMobileData(boolean allowData) {
    Settings.setBoolean("allowMobileData", allowData);
  }

  public static boolean isAllowMobileData() {
    return Settings.getBoolean("allowMobileData");
  }

  public static void setIsShowNotification(boolean showNotification) {
    Settings.setBoolean("showNotifications", showNotification);
  }

  public static boolean isShowNotifications() {
    return Settings.getBoolean("showNotifications");
  }

  public static void setLatestMessageTimestamp(long timestamp) {
    Settings.setLong("LatestMessageTimestamp", timestamp);
  }

  public static long getLatestMessageTimestamp() {
    return Settings.getLong("LatestMessageTimestamp");
  }

  public static void setRecentsNeedSync(boolean recentsNeedSync) {
    Settings.setBoolean("recentsNeedSync", recentsNeedSync);
  }

  public static boolean getRecentsNeedSync() {
    return Settings.getBoolean("recentsNeedSync");
  }

  public static void setContactsNeedsSync(boolean needsSync) {
    Settings.setBoolean("contactsNeedSync", needsSync);
  }

  public static boolean getContactsNeedsSync() {
    return Settings.getBoolean("contactsNeedSync");
  }

  public static void setHeartbeatInterval(String value) {
    Settings.setString("HeartbeatIntervalSeconds", value);
  }

  public static String getHeartbeatInterval() {
    return Settings.getString("HeartbeatIntervalSeconds");
  }

  public static String getFacebookShareMessage() {
    return Settings.getString("FacebookShareMessage");
  }

  public static String getTwitterShareMessage() {
    return Settings.getString("TwitterShareMessage");
  }

  public static void setAdXCalLTracked(boolean isAdXCallTracked) {
    Settings.setBoolean("isAdXCallTracked", isAdXCallTracked);
  }

  public static boolean isAdXCallTracked() {
    return Settings.getBoolean("isAdXCallTracked");
  }

  public static void setTescoContactImageUpdated(boolean value) {
    Settings.setBoolean("TescoContactImageUpdated", value);
  }

  public static void setTescoContactNameUpdated(boolean value) {
    Settings.setBoolean("TescoContactNameUpdated", value);
  }

  public static boolean isTescoContactImageUpdated() {
    return Settings.getBoolean("TescoContactImageUpdated");
  }

  public static boolean isTescoContactNameUpdated() {
    return Settings.getBoolean("TescoContactNameUpdated");
  }

  public static void setWalkthroughShown() {
    Settings.setBoolean("WalkthroughShown", true);
  }

  public static boolean isWalkthroughShown() {
    return Settings.getBoolean("WalkthroughShown");
  }

  public static void setRateAlertDismissVersion(String version) {
    setString("RateAlertDismissVersion", version);
  }

  public static String getRateAlertDismissVersion() {
    return getString("RateAlertDismissVersion");
  }

  public static void setInviteAlertDismissVersion(String version) {
    setString("InviteAlertDismissVersion", version);
  }

  public static String getInviteAlertDismissVersion() {
    return getString("InviteAlertDismissVersion");
  }

  public static void setFullSyncNeededOnNextLogin(boolean b) {
    Settings.setBoolean("FullSyncNeededOnNextLogin", b);
  }

  public static boolean getFullSyncNeededOnNextLogin() {
    return Settings.getBoolean("FullSyncNeededOnNextLogin");
  }

  public static String getReferralOfferText() {
    return getString("ReferralOfferText");
  }

  public static void setLoginForBalanceUpdate(boolean loginForBalance) {
    Settings.setBoolean("LoginForBalanceUpdate", loginForBalance);
  }

  public static boolean getLoginForBalanceUpdate() {
    return Settings.getBoolean("LoginForBalanceUpdate");
  }

  public static void setIsClubCardRegistered(boolean registered) {
    Settings.setBoolean("IsClubCardRegistered", registered);
  }

  public static boolean isClubCardRegistered() {
    return Settings.getBoolean("IsClubCardRegistered");
  }

  public static void setFavoritesNeedsSync(boolean needsSync) {
    Settings.setBoolean("favoritesNeedsSync", needsSync);
  }

  public static boolean getFavoritesNeedsSync() {
    return Settings.getBoolean("favoritesNeedsSync");
  }

  public static void setClubCardEntryShown() {
    Settings.setBoolean("ClubCardEntryShown", true);
  }

  public static boolean isClubCardEntryShown() {
    return Settings.getBoolean("ClubCardEntryShown");
  }

  public static void setDoNoUpdateConfigAfterUpdate(boolean doNoUpdateConfigAfterUpdate) {
    Settings.setBoolean("DoNoUpdateConfigAfterUpdate", doNoUpdateConfigAfterUpdate);
  }

  public static boolean getDoNoUpdateConfigAfterUpdate() {
    return Settings.getBoolean("DoNoUpdateConfigAfterUpdate");
  }

  public static void setClubCardRegistrationError(boolean isClubCardRegistrationError) {
    Settings.setBoolean("ClubCardRegistrationError", isClubCardRegistrationError);
  }

  public static boolean isClubCardRegistrationError() {
    return Settings.getBoolean("ClubCardRegistrationError");
  }

  public static void setUpsertRegistrationId(String registrationId) {
    Settings.setString("UpsertRegistrationId", registrationId);
  }

  public static String getUpsertRegistrationId() {
    return Settings.getString("UpsertRegistrationId");
  }

  public static void setUpsertHandsetId(String handsetId) {
    Settings.setString("UpsertHandsetId", handsetId);
  }

  public static String getUpsertHandsetId() {
    return Settings.getString("UpsertHandsetId");
  }

  public static void setUpsertApplicationVersion(String value) {
    Settings.setString("UpsertApplicationVersion", value);
  }

  public static String getUpsertApplicationVersion() {
    return Settings.getString("UpsertApplicationVersion");
  }

  public static void setUpsertApplicationBuildNumber(String value) {
    Settings.setString("UpsertApplicationBuildNumber", value);
  }

  public static String getUpsertAppliationBuildNumber() {
    return Settings.getString("UpsertApplicationBuildNumber");
  }

  public static void setUpsertOsVersion(String value) {
    Settings.setString("UpsertOsVersion", value);
  }

  public static String getUpsertOsVersion() {
    return Settings.getString("UpsertOsVersion");
  }

  public static void setUpsertOsBuildNumber(String value) {
    Settings.setString("UpsertOsBuildNumber", value);
  }

  public static String getUpsertOsBuildNumber() {
    return Settings.getString("UpsertOsBuildNumber");
  }

  public static void setUpsertCarrier(String value) {
    Settings.setString("UpsertCarrier", value);
  }

  public static String getUpsertCarrier() {
    return Settings.getString("UpsertCarrier");
  }

  public static void setUpsertDeviceManufacturer(String value) {
    Settings.setString("UpsertDeviceManufacturer", value);
  }

  /**
   * Shows or hides the topup button on the account screen.
   *
   * @param value
   */
  public static void setShowTopupOnAccountScreen(boolean value) {
    Settings.setBoolean("ShowTopupOnAccountScreen", value);
  }

  /**
   * Shows or hides the offer button on the rates screen.
   *
   * @param s
   */
  public static void setShowOffersOnRatesScreen(boolean s) {
    Settings.setBoolean("ShowOffersOnRatesScreen", s);
  }

  public static String getUpsertDeviceManufacturer() {
    return Settings.getString("UpsertDeviceManufacturer");
  }

  public static void setUpsertDeviceModel(String value) {
    Settings.setString("UpsertDeviceModel", value);
  }

  public static String getUpsertDeviceModel() {
    return Settings.getString("UpsertDeviceModel");
  }

  public static void setUpsertRooted(boolean value) {
    Settings.setBoolean("UpsertRooted", value);
  }

  public static boolean getUpsertRooted() {
    return Settings.getBoolean("UpsertRooted");
  }

  public static void setLatestCallIdentifier(int callId) {
    Settings.setInt("LatestCallIdentifier", callId);
  }

  public static int getLatestCallIdentifier() {
    return Settings.getInt("LatestCallIdentifier");
  }

  public static void setSMSInboxConfirmationViewed() {
    Settings.setBoolean("SMSInboxConfirmationViewed", true);
  }

  public static boolean getSMSInboxConfirmationViewed() {
    return Settings.getBoolean("SMSInboxConfirmationViewed");
  }

  public static String getDDIFailover() {
    return getString("DDIFailOver");
  }

  public static void setCurrentPSTNCallIdentifier(String identifier) {
    setString("CurrentPSTNCallIdentifier", identifier);
  }

  public static void setCurrentPSTNCallDestination(String destination) {
    setString("currentPSTNCallDestination", destination);
  }

  public static String getCurrentPSTNCallIdentifier() {
    return getString("CurrentPSTNCallIdentifier");
  }

  public static String getCurrentPSTNCallDestination() {
    return getString("currentPSTNCallDestination");
  }

  public static boolean showTopupOnAccountScreen() {
    return getBoolean("ShowTopupOnAccountScreen");
  }

  public static boolean getShowOffersOnRatesScreen() {
    return getBoolean("ShowOffersOnRatesScreen");
  }

  public static void setMiPayToken(String token) {
    setString("miPayToken", token);
  }

  public static String getMiPayToken() {
    return getString("miPayToken");
  }

  public static int getContactImageVersion() {
    return Settings.getInt("contactImageVersion");
  }

  public static void setContactImageVersion(int version) {
    Settings.setInt("contactImageVersion", version);
  }

  public static void setMaxRoutingCodeLength(int length) {
    Settings.setInt("MaxRoutingCodeLength", length);
  }

  public static int getMaxRoutingCodeLength() {
    return Settings.getInt("MaxRoutingCodeLength");
  }

  public static int getSavedVersionCode() {
    // The key spelling "savedVerionCode" is shared with saveVersionCode and is what checkNewUpdate
    // compares against, so both must keep the same text.
    return Settings.getInt("savedVerionCode");
  }

  public static void saveVersionCode(int highestAppUpgradeVersion) {
    Settings.setInt("savedVerionCode", highestAppUpgradeVersion);
  }

  public static void setProductVarientsJsonString(String productVarientsJsonString) {
    Settings.setString("productVarientsJsonString", productVarientsJsonString);
  }

  public static String getProductVarientsJsonString() {
    return Settings.getString("productVarientsJsonString");
  }

  public static String getVarientClientIdWithVersionCode() {
    String varient = getVarientClientIdVersion();
    String result = API.VERSION;
    // With no variant client id stored the plain API.VERSION is returned; with one, for example
    // "ABC", the result is "ABC" followed by API.VERSION_VARIANT_CODE, and API.VERSION is not
    // included.
    if (varient != null) {
      result = varient + API.VERSION_VARIANT_CODE;
    }

    return result;
  }

  public static String getVarientClientIdVersion() {
    return Settings.getString("VarientClientIdVersion");
  }

  public static String getVarientCountryCode() {
    return Settings.getString("VarientCountryCode");
  }

  public static String getVarientCurrencyCode() {
    return Settings.getString("CurrencyCode");
  }

  public static String getVarientDialingCode() {
    return Settings.getString("VarientDialingCode");
  }

  public static String getVarientCurrency() {
    return Settings.getString("VarientCurrency");
  }

  public static String getVarientMiPayMerchantId() {
    return Settings.getString("VarientMiPayMerchantId");
  }

  public static boolean getVarientPhoneNumberMayStartWithDiallingCode() {
    // Its companion IsSet flag is kept under a separate key, so callers can tell an explicit false
    // from a value that was never set.
    return Settings.getBoolean("PhoneNumbersMayStartWithDiallingCode");
  }

  public static boolean getVarientPhoneNumberMayStartWithDiallingCodeIsSet() {
    return Settings.getBoolean("PhoneNumbersMayStartWithDiallingCodeIsSet");
  }

  public static void setVarientClientIdVersion(String clientIdVersion) {
    Settings.setString("VarientClientIdVersion", clientIdVersion);
  }

  public static void setVarientCountryCode(String countryCode) {
    Settings.setString("VarientCountryCode", countryCode);
  }

  public static void setVarientDialingCode(String dialingCode) {
    Settings.setString("VarientDialingCode", dialingCode);
  }

  public static void setVarientCurrency(String currency) {
    Settings.setString("VarientCurrency", currency);
  }

  public static void setVarientCurrencyCode(String currencyCode) {
    Settings.setString("CurrencyCode", currencyCode);
  }

  public static void setVarientCLIValidationRegEx(String cliValidationRegEx) {
    Settings.setString("CLIValidationRegEx", cliValidationRegEx);
  }

  public static void setVarientPhoneNumbersMayStartWithDiallingCode(boolean mayStartWithDiallingCode) {
    Settings.setBoolean("PhoneNumbersMayStartWithDiallingCode", mayStartWithDiallingCode);
  }

  public static void setVarientMiPayMerchantId(String varientMiPayMerchantId) {
    Settings.setString("VarientMiPayMerchantId", varientMiPayMerchantId);
  }

  public static void setVarientPhoneNumbersMayStartWithDiallingCodeIsSet() {
    Settings.setBoolean("PhoneNumbersMayStartWithDiallingCodeIsSet", true);
  }

  public static String getVarientLowestDenomination() {
    return Settings.getString("VarientLowestDenomination");
  }

  public static void setVarientLowestDenomination(String denomination) {
    Settings.setString("VarientLowestDenomination", denomination);
  }

  public static void setShowCallTypeScreen(boolean value) {
    Settings.setBoolean("ShowCallTypeScreen", value);
  }

  public static boolean getShowCallTypeScreen() {
    return Settings.getBoolean("ShowCallTypeScreen");
  }

  public static void setDefaultCallType(String defaultCallType) {
    Settings.setString("DefaultCallType", defaultCallType);
  }

  public static String getDefaultCallType() {
    return Settings.getString("DefaultCallType");
  }

  public static void setAllowsIMTU(boolean allowsIMTU) {
    Settings.setBoolean("IMTUAllowed", allowsIMTU);
  }

  public static void setIMTUVariantValueSet() {
    Settings.setBoolean("IMTUVariantValueSet", true);
  }

  public static boolean getIMTUVariantValueSet() {
    return Settings.getBoolean("IMTUVariantValueSet");
  }

  public static void setMarketingOptIn(boolean optIn) {
    Settings.setBoolean("marketingOptIn", optIn);
  }

  public static boolean getMarketingOptIn() {
    return Settings.getBoolean("marketingOptIn");
  }

  public static void userSettingsNeedSyncing(boolean needSync) {
    Settings.setBoolean("userSettingsNeedSyncing", needSync);
  }

  public static boolean getUserSettingsNeedSyncing() {
    return Settings.getBoolean("userSettingsNeedSyncing");
  }

  public static String getTermsAndConditionsUrl() {
    return Settings.getString("TermsLink");
  }

  public static String getPrivacyUrl() {
    return Settings.getString("PrivacyLink");
  }

  public static void setAppRated(final boolean isAppRated) {
    Settings.setBoolean("isAppRated", isAppRated);
  }

  public static boolean isAppRated() {
    // Reads the handle directly with false as default, the same result getBoolean would give.
    return Settings.sharedPreferences.getBoolean("isAppRated", false);
  }

  public static void setLastAppRateDate(String appRatelastDateShown) {
    Settings.setString("appRatelastDateShown", appRatelastDateShown);
  }

  public static String getLastAppRateDateShown() {
    // Unlike the other string getters this defaults to an empty string, not null, when nothing is
    // stored.
    return Settings.sharedPreferences.getString("appRatelastDateShown", "");
  }

  public static void setLastCallIdCheckedForRateDialog(long lastCallIdCheckedForRateDialog) {
    Settings.setLong("lastCallIdCheckedForRateDialog", lastCallIdCheckedForRateDialog);
  }

  public static long getLastCallIdCheckedForRateDialog() {
    return Settings.getLong("lastCallIdCheckedForRateDialog");
  }

  public static void increaseAppRateCallsByOne() {
    // Reads the current count, which starts at 0, and writes back one more, so the first call
    // stores 1.
    Settings.setInt("appRateCalls", getNumberOfAppRateCalls() + 1);
  }

  public static int getNumberOfAppRateCalls() {
    return Settings.sharedPreferences.getInt("appRateCalls", 0);
  }

  public static void setDismissInviteExplainationModal(boolean dismissInviteExplainationmodal) {
    Settings.setBoolean("dismissInviteExplainationModal", dismissInviteExplainationmodal);
  }

  public static boolean getDismissInviteExplainationModal() {
    return Settings.getBoolean("dismissInviteExplainationModal");
  }
}
