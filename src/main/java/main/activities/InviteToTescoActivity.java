/*
 * Sets up the invite screen, where the user edits a text message and sends it with the app's
 * invite link attached. The message field is capped so that the text, one space and the link
 * together fit one 160-character SMS. A live counter shows how many characters are left. The send
 * button passes the text with the link appended, and the optional number from the launching
 * intent, to ReferFriendTask.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;
import main.tasks.ReferFriendTask;
import main.widgets.CustomTextView;

public class InviteToTescoActivity extends BaseActivity {

    private EditText inviteMessage;
    private TextView getThisApp;
    private Button inviteButton;
    private TextView invitePromoText;
    private CustomTextView counter;
    private String inviteCLI;
    /**
     * Extra key shared by startInviteActivity, which writes the number, and onCreate, which reads
     * it; if the extra is absent, inviteCLI stays null and is passed on as null.
     */
    private static String INV_CLI = "inviteCLI";

    private final int SMS_SIZE_LIMIT = 160;
    /**
     * Holds the full 160 only until initViews subtracts the link length and separator.
     */
    int messageLimitWithInviteLink = SMS_SIZE_LIMIT;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_screen);
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra(INV_CLI)) {
                inviteCLI = this.getIntent().getStringExtra(INV_CLI);
            }
        }
        initViews();
        setActionBar(R.string.invite, 0, true, -1);
    }


    private void initViews() {
        inviteMessage = (EditText) this.findViewById(R.id.inviteMessage);
        getThisApp = (TextView) this.findViewById(R.id.getThisApp);
        inviteButton = (Button) this.findViewById(R.id.inviteButton);
        counter = (CustomTextView) this.findViewById(R.id.counter);

        getThisApp.setText(String.format("%s\n%s", getString(R.string.invite_info_link_title), Settings.getInviteLink()));

        // room left in one SMS after the invite link and its separating space
        messageLimitWithInviteLink = SMS_SIZE_LIMIT - (Settings.getInviteLink().length() + 1);

        // The watcher is attached before the preset text is set, so the counter already shows the
        // remaining count when the screen opens. With a 40-character link, a 20-character message
        // leaves 119 - 20 = 99.
        inviteMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(messageLimitWithInviteLink - s.toString().length() + "");
            }
        });
        InputFilter[] FilterArray = new InputFilter[1];
        // The cap is the same value the counter uses, so the counter cannot go below zero. With a
        // 40-character link, at most 119 characters can be typed, and 119 + 1 + 40 = 160.
        FilterArray[0] = new InputFilter.LengthFilter(messageLimitWithInviteLink);
        inviteMessage.setFilters(FilterArray);
        // The filter is already in place here, so a stored preset message longer than the cap is
        // cut to fit.
        inviteMessage.setText(Settings.getInviteMessage());
        // Puts the cursor after the preset text so typing appends to it.
        inviteMessage.setSelection(inviteMessage.getText().toString().length());

        invitePromoText = (TextView) this.findViewById(R.id.invitePromoText);
        // A literal "null" string is treated the same as no offer, so the layout's own text stays.
        if (Settings.getReferralOfferText() != null && !Settings.getReferralOfferText().equalsIgnoreCase("null")) {
            invitePromoText.setText(Settings.getReferralOfferText());
        }

        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
    }

    private void sendSMS() {
        // Adds the space and link counted in messageLimitWithInviteLink; the task builds a new
        // message on each tap.
        ReferFriendTask referFriendTask = new ReferFriendTask(this, inviteMessage.getText().toString() + " " + Settings.getInviteLink(), inviteCLI);
        referFriendTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slideup, R.anim.nothing);

    }

    @Override
    public void onBackPressed() {
        finish();
        // Finishes and plays the slide-down exit, pairing with the slide-up entry set in onResume.
        overridePendingTransition(0, R.anim.slidedown);
    }

    public static void startInviteActivity(Context context, String inviteCLI) {
        Intent inviteIntent = new Intent(context, InviteToTescoActivity.class);
        inviteIntent.putExtra(INV_CLI, inviteCLI);
        context.startActivity(inviteIntent);
    }
}
