/*
 * Wraps the app's default SharedPreferences for SIP connection values, derived credentials and the
 * handset ID. setUserAndPass copies the proxy, realm, registrar and TLS flag from Settings and
 * builds the username and password from the handset ID, CLI and registration ID. The getters read
 * these keys back, with defaults for keys never written.
 */
package main.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import main.Settings;
import main.TescoApplication;

/*
    Used to get and set preference values
 */

public class TescoPrefs {

    /**
     * The key under which setHandsetId stores the ID and getHeadsetId reads it.
     */
    public static final String HANDSET_ID = "handset_id";
    private SharedPreferences prefs;

    public TescoPrefs(Context context){
        //Returns a handle to the app's default preference map.
        //This method uses the default filename (MyAPP + "_preferences")
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writes all SIP keys in one editor and commits them together, so readers see the whole set.
     */
    public void setUserAndPass(){

        SharedPreferences.Editor editor = prefs.edit();

        // TLS is enabled only when the setting is exactly "1". Any other text, such as "true",
        // turns it off.
        boolean tls = Settings.getSipTLSEnabled().equals("1");
        editor.putBoolean("tls", tls);
        editor.putString("proxy", Settings.getSipProxy());
        editor.putString("realm", Settings.getSipRealm());
        editor.putString("server", Settings.getSipRegistrar());

        String cli = Settings.getCLI();
        String reg = Settings.getRegistrationId();

        // strips all non alphanumeric chars
        cli = cli.replaceAll("\\W", "");
        // \W removes every character except letters, digits and underscore, so a CLI of "+44
        // 7700-900" becomes "447700900". The password is the registration ID stripped the same
        // way.
        String pass = reg;
        pass = pass.replaceAll("\\W", "");

        // The username joins the saved handset ID and the stripped CLI, so handset "abc" with that
        // CLI gives "abc_447700900".
        editor.putString("username", TescoApplication.getSavedHandsetId() + "_" + cli);
        editor.putString("pass", pass);

        // commit writes synchronously on the calling thread.
        editor.commit();
    }


    public void setHandsetId(String handsetID){
        updatePref(HANDSET_ID, handsetID);
    }

    public String getHeadsetId(){
        // Returns the string "false", not null, when no handset ID has been stored.
        return prefs.getString(HANDSET_ID, "false");
    }



    private void updatePref(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void updatePrefsDef(){
        setUserAndPass();
    }




    public String getUserName(){
        // These getters return null until setUserAndPass has run, while getUseTLS defaults to
        // true.
        return prefs.getString("username", null);
    }

    public String getPass(){
        return prefs.getString("pass", null);
    }

    public String getServer(){
        return prefs.getString("server", null);
    }

    public String getRealm(){
        return prefs.getString("realm", null);
    }

    public String getProxy(){
        return prefs.getString("proxy", null);
    }

    public boolean getUseTLS(){
        return prefs.getBoolean("tls", true);
    }


}
