/*
 * Gathers a snapshot of registration, handset, app, OS, carrier and device details when
 * constructed, and compares it with the copy last stored in Settings. Construction fills the
 * in-memory fields from Settings, Build, the package manager and the telephony service.
 * checkForChanges starts an UpdateUpsertInformationTask when any field differs from its stored
 * value. saveCurrentUpsertInformation writes the snapshot into Settings so that later checks
 * compare against it.
 */
package main.objects;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import main.Settings;
import main.TescoApplication;
import main.tasks.UpdateUpsertInformationTask;

public class UpsertInfo {


    /**
     * Each field starts as an empty string and keeps that value if its lookup below throws, so a
     * failed lookup is compared as "" against the stored value.
     */
    private String currentRegistrationId = "";
    private String currentHandsetId = "";
    private String currentApplicationVersion = "";
    private String currentApplicationBuildNumber = "";
    private String currentOsVersion = "";
    private String currentOsBuildNumber = "";
    private String currentCarrier = "";
    private String currentDeviceManufacturer = "";
    private String currentDeviceModel = "";
    private boolean currentRooted = false;


    /**
     * Used only while the constructor gathers the snapshot, to reach the package manager and the
     * telephony service.
     */
    Context context;



    /**
     * The snapshot is taken once, here. Later changes to Settings or the device are not seen by
     * this instance.
     */
    public UpsertInfo(Context context){
        this.context = context;
        getCurrentUpsertInformation();
    }



    /*
     * Updates the in memory versions of the upsert data.
     */
    private void getCurrentUpsertInformation(){

        currentRegistrationId = Settings.getRegistrationId();
        currentHandsetId = TescoApplication.getSavedHandsetId();

        // The release string gets a fixed prefix, so a release of "13" is stored as "Android 13".
        currentOsVersion = "Android " + android.os.Build.VERSION.RELEASE;
        currentOsBuildNumber = android.os.Build.VERSION.INCREMENTAL;

        currentDeviceManufacturer = android.os.Build.MANUFACTURER;
        currentDeviceModel = android.os.Build.MODEL;

        try { // get the version / build number of the app
            // Flags of 0 request only the basic package fields. The integer versionCode is turned
            // into text, so 42 becomes "42". If the lookup throws, both values stay "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentApplicationVersion = info.versionName;
            currentApplicationBuildNumber = "" + info.versionCode;
        } catch (Exception e) {}

        try { // get the current carrier
            // If getting the service or the operator name throws, the carrier stays "".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            currentCarrier = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {}

        currentRooted = false;



    }


    /*
     * Sets the currently used upsert data to the settings
     */
    public void saveCurrentUpsertInformation(){
        // These stored values become the baseline for every later checkForChanges call. Until this
        // runs, the comparison uses whatever was stored before.
        Settings.setUpsertRegistrationId(currentRegistrationId);
        Settings.setUpsertHandsetId(currentHandsetId);
        Settings.setUpsertApplicationVersion(currentApplicationVersion);
        Settings.setUpsertApplicationBuildNumber(currentApplicationBuildNumber);
        Settings.setUpsertOsVersion(currentOsVersion);
        Settings.setUpsertOsBuildNumber(currentOsBuildNumber);
        Settings.setUpsertCarrier(currentCarrier);
        Settings.setUpsertDeviceManufacturer(currentDeviceManufacturer);
        Settings.setUpsertDeviceModel(currentDeviceModel);
        Settings.setUpsertRooted(currentRooted);
    }







    /*
     * Compares the in memory values with the ones saved in the settings.
     */
    public void checkForChanges(){


        // equalsIgnoreCase returns false for a null argument, so a value never stored counts as a
        // change. A difference only in letter case, such as "Pixel" against "PIXEL", does not
        // count. Because of ||, the Settings getters after the first difference are not called.
        boolean updated = (!currentRegistrationId.equalsIgnoreCase(Settings.getUpsertRegistrationId()));
        updated = updated || (!currentHandsetId.equalsIgnoreCase(Settings.getUpsertHandsetId()));
        updated = updated || (!currentApplicationVersion.equalsIgnoreCase(Settings.getUpsertApplicationVersion()));
        updated = updated || (!currentApplicationBuildNumber.equalsIgnoreCase(Settings.getUpsertAppliationBuildNumber()));
        updated = updated || (!currentOsVersion.equalsIgnoreCase(Settings.getUpsertOsVersion()));
        updated = updated || (!currentOsBuildNumber.equalsIgnoreCase(Settings.getUpsertOsBuildNumber()));
        updated = updated || (!currentCarrier.equalsIgnoreCase(Settings.getUpsertCarrier()));
        updated = updated || (!currentDeviceManufacturer.equalsIgnoreCase(Settings.getUpsertDeviceManufacturer()));
        updated = updated || (!currentDeviceModel.equalsIgnoreCase(Settings.getUpsertDeviceModel()));
        // The rooted flag is the only value compared exactly, not as text.
        updated = updated || (!(currentRooted == Settings.getUpsertRooted()));

        // if changes have occurred, report it to the server
        if(updated){
            // checkForChanges writes nothing to Settings, so it keeps finding a difference until
            // saveCurrentUpsertInformation stores the new values.
            updateUpsertValuesOnServer();
        }

    }


    /*
     * Creates the task that will make a call to update the upsert data
     * on the server.
     */
    private void updateUpsertValuesOnServer(){
        // Passes this instance, whose getters expose the snapshot, and runs the task through its
        // execute call.
        new UpdateUpsertInformationTask(this).execute();
    }






    //Getters

    public String getCurrentRegistrationId(){
        return currentRegistrationId;
    }

    public String getCurrentHandsetId(){
        return currentHandsetId;
    }

    public String getCurrentApplicationVersion(){
        return currentApplicationVersion;
    }

    public String getCurrentApplicationBuildNumber(){
        return currentApplicationBuildNumber;
    }

    public String getCurrentOsVersion(){
        return currentOsVersion;
    }

    public String getCurrentOsBuildNumber(){
        return currentOsBuildNumber;
    }

    public String getCurrentCarrier(){
        return currentCarrier;
    }

    public String getCurrentDeviceManufacturer(){
        return currentDeviceManufacturer;
    }

    public String getCurrentDeviceModel(){
        return currentDeviceModel;
    }

    public boolean getCurrentRooted(){
        return currentRooted;
    }













}
