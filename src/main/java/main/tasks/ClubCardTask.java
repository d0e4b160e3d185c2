package main.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tesco.callingcard.R;

import main.MessageBox;
import main.Settings;
import main.activities.ClubCardActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
    Takes the club card and reports it back to
    the server
 */
public class ClubCardTask extends AsyncTask<Void, String, String> {

    /**
     * Sends the stored card number and club card number to the club card URL, then treats a
     * trimmed reply of "r" or "u", in any case, as success. Any other reply shows an error box
     * that offers to reopen ClubCardActivity or clear the stored club card.
     */
    protected Activity activity;

    public ClubCardTask(Activity activity){
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params){
        String reply = "";
        // A new client is built for each run.
        OkHttpClient client = new OkHttpClient();

        // The body is semicolon-terminated key,value pairs, for example
        // "UniqueIDValue,123;LoyaltyCardNumber,456;", sent with no media type.
        String requestBody = "UniqueIDValue," + Settings.getPAN() + ";";
        requestBody += "LoyaltyCardNumber," + Settings.getTescoClubCard() + ";";

        String url = Settings.getURLClubCard();
        RequestBody body = RequestBody.create(null, requestBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // On any network or read error the reply stays "", which onPostExecute treats as an
            // error.
            reply = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public void onPostExecute(String result){

        // The registered flag is set before the reply is checked, so it is set on failure as well.
        Settings.setIsClubCardRegistered(true);

        // Trimming lets a reply such as "R\n" match as success.
        result = result.trim();

        if(result.equalsIgnoreCase("r") || result.equalsIgnoreCase("u")){
            // r or u means it was a success
            onSuccess();
        } else {
            // any other responce is an error
            onError();
        }

    }


    protected void onError(){
        // The activity reference is held from construction, and the message is shown only if it is
        // not null.
        if(activity != null) { // check to see if there is still an activity to show the message on

            MessageBox messageBox = new MessageBox(activity).withMessage(R.string.club_card_request_error);
            messageBox.setPositiveButton(activity.getString(R.string.change_number_button), new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(activity, ClubCardActivity.class);
                    activity.startActivity(intent);

                }
            });
            messageBox.setNegativeButton(activity.getString(R.string.dont_change_number_button), new Runnable() {
                @Override
                public void run() {

                    // clear the saved club card
                    Settings.setTescoClubCard(null);

                }
            });
            messageBox.show();

        }
    }

    /**
     * Empty by default; subclasses override it to react to success.
     */
    protected void onSuccess(){

    }
}
