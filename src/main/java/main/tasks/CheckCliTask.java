package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;

import org.json.JSONObject;

/**
 * Checks a CLI with the server and, whatever the reply, stores it as the default CLI and marks the
 * app activated. It then starts one of three registration tasks. A success reply that carries a
 * card number starts verification or matched-card registration; any other reply starts new-card
 * registration.
 */
public class CheckCliTask extends APICallTask {

    /**
     * Both flags default to false and are set through the chainable setters, which must be called
     * before execute.
     */
    private boolean verifyOnly;
    private boolean withoutNumber;

    private String cli;
    private String appVersion;

    public CheckCliTask(Activity context, String cli, String appVersion){
        super(context);
        this.cli = cli;
        this.appVersion = appVersion;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        // The last argument is always true for this task.
        return API.checkCli(cli, handsetId, appVersion, true);
    }

    @Override
    protected void handleResult(JSONObject result) {

        //Set default CLI
        Settings.setCLI(cli);

        // set activation flag
        Settings.setActivationFlag(true);

        //Show add number button if cli not provided earlier
        Settings.setShowAddNumberButton(withoutNumber);

        //Verify or register cli
        if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS && APIResult.pan(result) != null) {
            if (verifyOnly) {
                new RegisterCLIVerifyCardTask(getActivity(), APIResult.pan(result), appVersion).execute();
            } else {
                new RegisterMatchedCardTask(getActivity(), APIResult.pan(result), appVersion).execute();
            }
        } else {
            new RegisterNewCardTask(getActivity(), appVersion).execute();
        }
    }

    /**
     * Returns this so calls can be chained, for example new CheckCliTask(a, cli,
     * v).setWithoutNumber(true).execute().
     */
    public CheckCliTask setWithoutNumber(boolean value) {
        this.withoutNumber = value;
        return this;
    }

    public CheckCliTask setVerifyOnly(boolean value) {
        this.verifyOnly = value;
        return this;
    }
}
