/*
 * Collects the user's phone number, with a dialing code picked from server-supplied country
 * variants, plus an optional club card number, and registers them with the API. onCreate reads the
 * changeNumber extra, builds the views, prefills the number from the stored CLI and starts
 * GetProductFlavorsTask. When that task succeeds it fills supportedVarientsArray and preselects
 * the country whose dialing code starts the stored CLI. The Add button validates through
 * isInformationValid and then sendPhoneNumber, which saves settings and runs ActivationTask; that
 * task writes the chosen variant into Settings, calls checkCli and opens the next screen by
 * response code. A custom dialpad in a SlidingView replaces the soft keyboard: focusing a field
 * shows it, and focusing the container or pressing dismiss hides it.
 */
package main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.data.CallingCard;
import main.enums.NavigationPage;
import main.enums.RegMode;
import main.objects.SupportedVarient;
import main.tasks.APICallTask;
import main.utils.InputValidation;
import main.widgets.ClearableEditText;
import main.widgets.CustomTextView;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.SlidingView;

import org.json.JSONObject;

public class ActivationActivity extends BaseActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy and finishActivity, so getInstance returns null
	 * whenever no activation screen is alive.
	 */
	private static ActivationActivity instance;

	private CustomTextView phoneCode; 
	private ClearableEditText phoneNumber;
    private ClearableEditText tescoClubCard;
	private ImageView countryIcon;
	private Button addPhone;
	private Button addNumberLater;
	
	private SlidingView slider;
	/**
	 * Lets a back press close the dialpad first, and finish the activity only on a second press.
	 */
	private boolean dialpadVisible;

    private ScrollView scroll;
    private View editTextsContainer;

    /**
     * Null until GetProductFlavorsTask succeeds; every path that indexes it is reached only after
     * that, or is guarded by a null check.
     */
    ArrayList<SupportedVarient> supportedVarientsArray;
	/**
	 * Index into supportedVarientsArray; it stays 0 (the first variant) unless changeCountry(int)
	 * picks another.
	 */
	private int selectedCountryIndex = 0;
	AlertDialog changeCountryAlert;
	
	/**
	 * True only when launched with the "changeNumber" extra. It switches the button text, hides
	 * the skip button, makes sendPhoneNumber wipe local data and sends ActivationTask to the
	 * confirmation screen.
	 */
	private boolean changeNumber;
	
	GetProductFlavorsTask getProductFlavors;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);

        // The extra is removed once it is read, so a later read from this same Intent object gets
        // the default false.
        if (getIntent().getExtras() != null) {
            changeNumber = getIntent().getBooleanExtra("changeNumber", false);
            getIntent().removeExtra("changeNumber");
        }

		instance = this;	
		
		initializeView();
		// Prefills from the stored CLI with the +44 prefix stripped; checkSimForSupportedNumber
		// may overwrite this once the variants load.
		checkSIMForUKNumber();
		
		// In change mode the number prefilled just above is cleared and the saved club card is
		// shown instead; only a first-time setup gets the default network settings.
		if(changeNumber) {
			addPhone.setText(getString(R.string.change_my_num));
			addNumberLater.setVisibility(View.INVISIBLE);
			phoneNumber.setText("");
            tescoClubCard.setText(Settings.getTescoClubCard());
		} else {
            setDefaultUserSettings();
        }
		// The startup screen and the club-card-entry flag are written here, before any
		// registration result.
		Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);
        Settings.setClubCardEntryShown();
		// supportedVarientsArray stays null until this task succeeds. Until then, Add, Add later
		// and the country chooser do nothing.
		getProductFlavors = (GetProductFlavorsTask) new GetProductFlavorsTask(this).execute();
		
		setActionBar(changeNumber
		                ? R.string.change_number : R.string.setup,
				R.string.activation_help, false, -1);
	}
	
	@Override
	public void onNetworkAvailable() {	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
		// Runs on every resume and rebinds the dialpad listeners. The focus then moves to the
		// container, which has no dialpad listener, and the slider is hidden explicitly.
		setUpDialpad();
		editTextsContainer.requestFocus(); // hide dialpad
		slider.hide();

        showWalkthroughForNewUser();
	}
	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(dialpadVisible) {
			editTextsContainer.requestFocus(); // hide dialpad
			slider.hide();
			dialpadVisible = false;
		} else {
			finish();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears inherited items so that the menu holds only the always-visible help icon.
        menu.clear();
		menu.add(Menu.NONE, HELP_ID, 1, "")
		.setIcon(R.drawable.icon_help_white)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
	public static ActivationActivity getInstance() {
		return instance;
	}

	protected void initializeView() {
        scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a drag, focus moves off the text fields. Returning false leaves the touch to
                // the ScrollView so it still scrolls.
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    editTextsContainer.requestFocus();
                }
                return false;
            }
        });

        editTextsContainer = findViewById(R.id.container);

	    phoneCode = (CustomTextView) findViewById(R.id.phone_code);
		countryIcon = (ImageView) findViewById(R.id.countryIcon);

		phoneNumber = (ClearableEditText) findViewById(R.id.phone_number);
		phoneNumber.disableSoftKeyboard();

        tescoClubCard = (ClearableEditText) findViewById(R.id.club_card_number);
        tescoClubCard.disableSoftKeyboard();

		addNumberLater = (Button) findViewById(R.id.add_number_later);
		addNumberLater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSkipSetupDialog();
			}	
		});
		
		addPhone = (Button) findViewById(R.id.add_number);
		addPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Nothing can be validated without the variant list, because the regex and the
                // country name come from it.
                if(supportedVarientsArray == null)
                    return;
                String errorMessage = isInformationValid();
                // An empty string is the only signal that the input is valid.
                if(errorMessage.length() == 0) {
                    showSendPhoneNumberDialog();
                } else {
                    new MessageBox(instance).withMessage(errorMessage).show();
                }
			}	
		});
		
		OnClickListener changeCountryListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser opens only when there is more than one variant to choose from.
				if(supportedVarientsArray != null && supportedVarientsArray.size() > 1) {
					changeCountry();
				}
			}			
		};
		
		phoneCode.setOnClickListener(changeCountryListener);
		countryIcon.setOnClickListener(changeCountryListener);
	}

    /**
     * @return error message if the validation fails
     */
    private String isInformationValid() {
	    // The phone number is checked first. The club card is checked only when the phone is valid
	    // and the trimmed card text is not empty, so an empty card is accepted. The card must pass
	    // validLuhnCheck and be 16 to 20 characters long. For example, 15 digits fail even if the
	    // check passes. The "%" in the phone message is replaced by the selected country's name.
	    String errorMessage = "";
	    if(!validateNumber(getPhoneNumber())) {
            SupportedVarient supportedVarient = supportedVarientsArray.get(selectedCountryIndex);
            errorMessage = getString(R.string.invalid_cli_message).replace("%", supportedVarient.getCountryName());
        }
        if(errorMessage.length() == 0
            && tescoClubCard.getText().toString().trim().length() > 0
            && (!InputValidation.validLuhnCheck(tescoClubCard.getText().toString().trim())
                || tescoClubCard.getText().toString().trim().length() < 16
                || tescoClubCard.getText().toString().trim().length() > 20)) {
            errorMessage = getResources().getString(R.string.invalid_club_card);
        }

        return errorMessage;
    }

	private void setUpDialpad() {
		slider = (SlidingView) findViewById(R.id.slider);

		// Shows the slider and marks it visible on every focus change, whether focus is gained or
		// lost. Callers that want it hidden call slider.hide() after moving focus away.
		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				slider.show();
                dialpadVisible = true;
			}
		};

        OnFocusChangeListener clubCardFocus = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                slider.show();
                dialpadVisible = true;
                // After the slider's animation duration, focus is re-requested and the cursor is
                // put at the end of the club card text, once the slide-in has finished.
                if(hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tescoClubCard.requestFocus();
                            tescoClubCard.setSelection(tescoClubCard.getText().length());
                        }
                    }, slider.getAnimationDuration());
                }
            }
        };

        slider.setListener(new SlidingView.Listener() {
            @Override
            public void visibilityChanged(boolean isVisible) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                // While the dialpad is shown, the scroll view is anchored above it instead of the
                // parent bottom, so the fields are not covered. Passing 0 to addRule removes that
                // rule.
                if(isVisible) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.ABOVE, R.id.slider);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ABOVE, 0);
                }
                scroll.requestLayout();
            }
        });

		phoneNumber.setOnFocusChangeListener(focusChangeListener);
        tescoClubCard.setOnFocusChangeListener(clubCardFocus);
		DialpadView dialpadView = (DialpadView) findViewById(R.id.dialpad);
		dialpadView.setTargetActivity(this);

		Key dismissKey = (Key) findViewById(R.id.dismiss_key);
		dismissKey.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the Key still gets the touch for its own handling.
                editTextsContainer.requestFocus(); // hide dialpad
				slider.hide();
				dialpadVisible = false;
				return false;
			}
		});

		// On short screens the dialpad starts hidden with no animation. For example, with a
		// dialpad height of 400 and a display height of 700, 700 < 800, so it is hidden.
		if(getWindowManager().getDefaultDisplay().getHeight() < dialpadView.getHeigth() * 2) {
            editTextsContainer.requestFocus(); // hide dialpad
			slider.hideWithDuration(0);
		}

        Key clearKey = (Key) findViewById(R.id.clearKey);
        // A single clear key is shared by both fields.
        phoneNumber.addClearKey(clearKey);
        tescoClubCard.addClearKey(clearKey);
	}
	
	private void showSendPhoneNumberDialog() {
		// No dialog is shown; this goes straight to sending.
		sendPhoneNumber();
	}
	
	private void sendPhoneNumber() {
		// The registration is cleared before the new one is sent. A blank card field leaves any
		// previously stored club card untouched.
		Settings.setConfigUpdated(true);
		Settings.clearRegistration();

        if(tescoClubCard.getText().toString().trim().length() > 0) {
            Settings.setTescoClubCard(tescoClubCard.getText().toString().trim());
        }

		if(changeNumber) {
			// Changing the number resets the configs, finishes the main screen and deletes recent
			// calls and instant messages before the new number is checked.
			Settings.resetConfigs();
			MainActivity.getInstance().finish(); //finish the MainActivity
			getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
			getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, null, null);
		}
		
		slider.hide();
		String cli = getPhoneNumber();
		// True means that the number came from the user and a verification code should be sent.
		new ActivationTask(cli, true).execute();
	}
	
	private void showSkipSetupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.add_my_number_later_message));
        // "Add later" proceeds without a number; the other button returns to the phone field with
        // the cursor at the end.
        builder.setPositiveButton(getString(R.string.add_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                skipSetup();
            }
        });
        builder.setNegativeButton(getString(R.string.add_phone_number), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                phoneNumber.requestFocus();
                phoneNumber.setSelection(phoneNumber.getText().length());
            }
        });
        builder.show();
	}

    private void setDefaultUserSettings() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Wi-Fi is preferred when the SIM is absent or its state is unknown. Mobile data and
        // travel mode are turned off and notifications are turned on.
        if(manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || manager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            Settings.setPreferWifi(true);
        } else {
            Settings.setPreferWifi(false);
        }
        Settings.setIsAllowMobileData(false);
        Settings.setTravelModeEnabled(false);
        Settings.setIsShowNotification(true);
    }
	
	private void checkSIMForUKNumber() {
		if(Settings.getCLI() != null) {
			String cli = Settings.getCLI();
			// For example, "+447700900123" becomes "7700900123" and "447700900123" becomes
			// "7700900123"; any other stored CLI is shown unchanged.
			if(cli.startsWith("+44")) {
				cli = cli.substring(3);
			} else if(cli.startsWith("44")) {
				cli = cli.substring(2);
			}
			phoneNumber.setText(cli);
		}
	}
	
	private void skipSetup() {
		if(supportedVarientsArray == null)
			return;
		// The handset id stands in for the CLI with no verification code, and ActivationTask later
		// stores it as the CLI.
		new ActivationTask(TescoApplication.getSavedHandsetId(), false).execute();
	}
	
	private String getPhoneNumber() {
		String phoneNumber = this.phoneNumber.getText().toString();
		// Text already starting with "44" is returned as typed, without the dialing code.
		// Otherwise one leading "0" is dropped and the displayed code is prepended. For example,
		// "+44" with "07700900123" gives "+447700900123".
		if(phoneNumber.startsWith("44"))
			return phoneNumber;
		
		if(phoneNumber.startsWith("0"))
			phoneNumber = phoneNumber.substring(1);
		
		return phoneCode.getText() +  phoneNumber;
	}
	
	public void finishActivity() {
		// Clears the static reference right away instead of waiting for onDestroy.
		instance = null;
		finish();
	}
	
	private void startConfirmNewNumber() {
		Intent myIntent = new Intent(ActivationActivity.this, ConfirmationActivity.class);
		// Passes the new-number mode and the stored PAN to the confirmation screen.
		myIntent.putExtra("registerMode", RegMode.REGISTER_MODE_NEW_NUMBER);
		myIntent.putExtra("pan", Settings.getPAN());
		startActivity(myIntent); 
	}
	
    private void checkSimForSupportedNumber() {
	    if(Settings.getCLI() != null) {
            // All '+' signs are removed from both sides and the first variant whose code prefixes
            // the CLI wins, so list order matters. For example, "+447700900123" against "+44"
            // fills "7700900123", except in change mode. With no match the selection stays at
            // index 0.
            String cli = Settings.getCLI().replace("+", "");
            for(int i = 0; i < supportedVarientsArray.size(); i++) {
                String code = supportedVarientsArray.get(i).getDialingCode().replace("+", "");
                if(cli.startsWith(code)) {
                    if(!changeNumber) {
                        phoneNumber.setText(cli.substring(code.length()));
                    }
                    changeCountry(i);
                    return;
                }
            }
        }
    }

	private void changeCountry() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_country));
        ArrayAdapter<SupportedVarient> adapter = new ArrayAdapter<SupportedVarient>(this, R.layout.country_chooser_row, R.id.title, supportedVarientsArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.country_chooser_row, null);
                }
                SupportedVarient supportedVarient = supportedVarientsArray.get(position);

                ((TextView)convertView.findViewById(R.id.phone_code)).setText(supportedVarient.getDialingCode());

                ImageView flag = (ImageView)convertView.findViewById(R.id.countryIcon);
                String countryFlagName = "flag_" + supportedVarient.getCountryCode();
                countryFlagName = countryFlagName.toLowerCase();
                int resId = ActivationActivity.this.getResources().getIdentifier(countryFlagName, "drawable", ActivationActivity.this.getPackageName());
                if(resId > 0) {
                    flag.setVisibility(View.VISIBLE);
                    flag.setImageResource(resId);
                } else {
                    flag.setVisibility(View.INVISIBLE);
                }
                ((TextView)convertView.findViewById(R.id.countryName)).setText(supportedVarient.getCountryName());

                return convertView;
            }

            @Override
            public int getCount() {
                // The count is read from the live list rather than from the adapter's own copy.
                return supportedVarientsArray.size();
            }
        };
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeCountry(which);
            }
        });
        changeCountryAlert = builder.create();
        changeCountryAlert.show();
	}
	
	private void changeCountry(int selectedCountryIndex) {
		// Updates the index that validation and setSelectedCountry read, then the displayed code
		// and flag, using the same lookup by name as the chooser rows.
		this.selectedCountryIndex = selectedCountryIndex;
		phoneCode.setText(supportedVarientsArray.get(selectedCountryIndex).getDialingCode());
		
		String countryFlagName = "flag_" + supportedVarientsArray.get(selectedCountryIndex).getCountryCode();
		countryFlagName = countryFlagName.toLowerCase();
		int resId = getResources().getIdentifier(countryFlagName, "drawable", getPackageName());
		if(resId > 0) {
			countryIcon.setVisibility(View.VISIBLE);
			countryIcon.setImageResource(resId);
		} else {
			countryIcon.setVisibility(View.INVISIBLE);
		}
	}

	private void setSelectedCountry() {
		// Copies every field of the chosen variant into Settings. ActivationTask calls this before
		// checkCli, which reads the client id built from these values.
		SupportedVarient varient = supportedVarientsArray.get(selectedCountryIndex);
		Settings.setVarientClientIdVersion(varient.getClientIdVersion());
		Settings.setVarientCountryCode(varient.getCountryCode());
		Settings.setVarientDialingCode(varient.getDialingCode());
		Settings.setVarientCurrency(varient.getDefaultCurrency());
		Settings.setVarientLowestDenomination(varient.getLowestDenomination());
		Settings.setVarientCLIValidationRegEx(varient.getCliValidationRegEx());
		Settings.setVarientCurrencyCode(varient.getCurrencyCode());
		Settings.setVarientPhoneNumbersMayStartWithDiallingCode(varient.getPhoneNumbersMayStartWithDiallingCode());
		Settings.setVarientMiPayMerchantId(varient.getMiPayMerchantId());
		Settings.setShowCallTypeScreen(varient.getShowCallTypeScreen());
		Settings.setDefaultCallType(varient.getDefaultCallType());
		Settings.setAllowsIMTU(varient.getAllowsIMTUTopup());
		Settings.setIMTUVariantValueSet();
	}

	private boolean validateNumber(String number) {
		SupportedVarient varient = supportedVarientsArray.get(selectedCountryIndex);
		// matches() needs the whole number, with its '+' signs removed, to fit the variant's
		// regex; a partial match is rejected.
		number = number.replaceAll("\\+", "");
		Pattern pattern = Pattern.compile(varient.getCliValidationRegEx());
		Matcher matcher = pattern.matcher(number);
		if(!matcher.matches()) {
			return false;
		}
		return true;
	}

    private void showWalkthroughForNewUser() {
        // The flag is set as soon as the walkthrough starts, so it appears only once.
        if(!Settings.isWalkthroughShown()) {
            startActivity(new Intent(this, WalkthroughActivity.class));
            Settings.setWalkthroughShown();
        }
    }
	
	//Async task section
	
	private class GetProductFlavorsTask extends APICallTask {

		public GetProductFlavorsTask(Activity activity) {
				super(activity);
		}

		@Override
		protected JSONObject doWork() throws TimeoutException {
			return API.getProductVarients(TescoApplication.getSavedHandsetId(), "2.0");
		}

		@Override
		protected void handleResult(JSONObject result) {
			// On success the raw JSON is stored before parseSupportedVarients runs, and then the
			// country is preselected from the CLI. Any other code opens the support screen with an
			// error title and closes this one, so setup cannot go on without variants.
			if(APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				Settings.setProductVarientsJsonString(result.toString());
				supportedVarientsArray = SupportedVarient.parseSupportedVarients(getApplicationContext());
				 checkSimForSupportedNumber();
			} else {
				getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(getActivity())
						.withTitle(R.string.an_error_occurred).build());
				finish();
			}
		}

	}

	private class ActivationTask extends APICallTask {
		
		/**
		 * True from the Add button and false from skip; it is forwarded to the next screen and
		 * stored inverted as the skipped flag.
		 */
		private String cli;
		private boolean sendVerificationCode;

		public ActivationTask(String cli, boolean sendVerificationCode) {
			super(ActivationActivity.this);
			this.cli = cli;
			this.sendVerificationCode = sendVerificationCode;
		}

		@Override
		protected JSONObject doWork() throws TimeoutException {
			// The chosen variant must be in Settings before checkCli reads the client id with its
			// version code.
			setSelectedCountry();
			return API.checkCli(cli, TescoApplication.getSavedHandsetId(),
                    Settings.getVarientClientIdWithVersionCode(), false);
		}

		@Override
		protected void handleResult(JSONObject result) {
			// The CLI and the skipped flag are saved whatever the response code, error responses
			// included.
			Settings.setCLI(cli);
			Settings.setSkippedSettings(!sendVerificationCode);

			int responseCode = APIResult.respCode(result);
			// Success stores the balance. A first setup then opens CardFoundActivity with the
			// returned PAN, while change mode goes to confirmation.
			if(responseCode == Constants.API_RESPONSE_CODE_SUCCESS) {
				Settings.setBalance(APIResult.balance(result));

				if(!changeNumber) {
					Intent singlePaymentIntent = new Intent(ActivationActivity.this, CardFoundActivity.class);
					singlePaymentIntent.putExtra("PAN", APIResult.pan(result));
					singlePaymentIntent.putExtra("sendCLIVerificationCode", sendVerificationCode);
					startActivity(singlePaymentIntent);
				} else {
					startConfirmNewNumber();
				}
			} else if(responseCode == Constants.API_RESPONSE_CODE_CLI_NOT_FOUND) {
				if(!changeNumber) {
					Intent singlePaymentIntent = new Intent(ActivationActivity.this, AddCardActivity.class);
					singlePaymentIntent.putExtra("sendCLIVerificationCode", sendVerificationCode);
					startActivity(singlePaymentIntent);
				} else {
					startConfirmNewNumber();
				}
			} else {
				// Any other code shows the server's error text together with a fallback string
				// resource, and the user stays on this screen.
				new MessageBox(ActivationActivity.this)
						.withMessage(APIResult.errorMessage(result), R.string.add_phone_number_resp_error).show();
			}
		}
	}
}
