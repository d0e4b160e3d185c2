/*
 * Runs a top-up screen where the user picks one of four fixed amounts, enters a new payment card
 * or confirms a stored one, can apply a promo code, and can switch automatic low-balance top-up on
 * or off. Every remote call goes through MiPayApiTask. It shows a progress dialog, calls the
 * SDKPublicMethods operation chosen by an MiPayCallType on a background thread, and passes the
 * response to a matching process method on the UI thread. Those handlers start the next call, so
 * the flow runs from a registration check in onCreate through the auth token, customer lookup,
 * payment or card update, and a low-balance add, update or delete. The activity's fields are state
 * shared by the background calls and the handlers: the auth token, card PIN, promo code, amount in
 * hundredths and the loaded customerDetails. Header taps, focus changes and validation open and
 * close four collapsible sections (amount, card, promo, details), and each closed header shows a
 * short summary.
 */
package main.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalio.galsalio.SDKPublicMethods;
import com.galsalio.galsalio.SDKUtilities;
import com.tesco.callingcard.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import main.API;
import main.Settings;
import main.enums.MiPayCallType;
import main.enums.MiPayResponse;
import main.utils.PulsateUtil;

public class TopupActivity extends BaseActivity {
	
	/**
	 * Assigned once when the class initialises; every SDK call in MiPayApiTask passes this same
	 * base URL.
	 */
	public static String MIPAY_URL = Settings.getURLMiPayServices();
	
	private Button confirmTopup;
	private Button useDifferentCard;
	private Button enterPromoCode;
	
	private EditText cardNumber;
	private TextView maskedCardNumber; 
	private EditText cvv; 
	private EditText expiry;
	private TextView maskedExpiry;
	private CheckBox autoLoad;
	private EditText postalCode;
	private EditText emailAddress;
	private LinearLayout cvvHolder;
	private EditText promoCode;
	private Button addPromoCode;
	
	private TextView topUpLabel;
	TextView cardDetailLabel;
	
	private RelativeLayout amountHeader;
	private LinearLayout amountHolder;
	private RelativeLayout cardHeader;
	private LinearLayout cardHolder;
	private RelativeLayout promoHeader;
	private LinearLayout promoHolder;
	private RelativeLayout detailsHeader;
	private LinearLayout detailsHolder;
	
	private LinearLayout myDetailsHolder;
	
	private ImageView amountAccordian;
	private ImageView cardAccordian;
	private ImageView promoAccordian;
	private ImageView detailsAccordian;
	
	private TextView tabThree;
	private TextView tabFive;
	private TextView tabTen;
	private TextView tabTwenty;
	
	/**
	 * Holds only the most recently started task. executeMiApiTask overwrites it on each call, so
	 * onPause cancels that latest task and not an earlier one that is still running.
	 */
	private MiPayApiTask mipayApiTask;
	
	/**
	 * Customer record from the last successful GET_CUSTOMER response, or null until one arrives.
	 * Its first card, Cards[0], is used for existing-card payments and for adding or updating auto
	 * top-up. A non-empty LowBalance array means auto top-up is already set up on the server.
	 */
	private SDKUtilities.CustomerDetails customerDetails;
	
	/**
	 * Filled from Settings in onCreate before the first task starts, and sent with every SDK call.
	 */
	private String MERCHANT_ID = "";

	// State
	private String userAuthenticationToken = "";
	/**
	 * Holds the digits entered in the verify-card dialog or, after a first-time card update, the
	 * last four characters of the card number field. A non-empty value tells processGetAuthToken
	 * to go on and load the customer.
	 */
	private String cardPin = "";
	/**
	 * Promo code the user last submitted. It is sent with payments and card updates, and reset to
	 * empty when the promo lookup fails.
	 */
	private String userPromoCode = "";
	/**
	 * Selected amount in hundredths of the currency unit, since formatCurrency divides it by 100.
	 * It is one of "300", "500", "1000" or "2000", and setupTopupTabs makes "500" the default.
	 */
	private String topupAmount = "";
	/**
	 * Card number text as of the previous afterTextChanged call, so the watcher can tell whether
	 * the text grew.
	 */
	private String cardNumberString = "";
	/**
	 * Expiry text as of the previous afterTextChanged call. Whether it ended with "/" tells the
	 * watcher that a deletion has just removed the slash.
	 */
	private String expiryString = "";
	/**
	 * Formatted promo value shown in the promo header when that section is closed; empty when no
	 * valid promo code has been applied.
	 */
	private String promoLabelAmount = "";
	/**
	 * Last four digits shown in the card header when that section is closed. They come from a
	 * complete typed number or from the stored card's masked number.
	 */
	private String cardNumberLabelString = "";
	
	private boolean dialogOpen = false;
	/**
	 * True while the new-card entry fields are shown, false while the stored card is shown masked.
	 * The auto top-up confirmation dialogs only call the server when this is false.
	 */
	private boolean entryFieldsShown = true;
	/**
	 * Set when a low-balance add, update or delete must wait until customerDetails has been
	 * reloaded. processGetCustomer or processCheckRegistrationResponse clears it and runs
	 * checkLowBalance once.
	 */
	private boolean lowBalanceCheckNeeded = false;
	
	private boolean DEBUG_MODE = false;
	
	/**
	 * Currency string plus the whole amount of the selected tab, for example the currency followed
	 * by "5" for the default tab. It is shown in the closed amount header and inserted into the
	 * auto top-up message.
	 */
	private String currentTopupLabel = "";
	
	int count = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_activity);
        
        // Must be set before isCustomerRegistered below, because the background call reads
        // MERCHANT_ID when it runs.
        MERCHANT_ID = Settings.getVarientMiPayMerchantId();
        
        initView();
        
        count++;
        
		// Starts the chain with a CHECK_REGISTRATION task. Its handler chooses between the
		// stored-card view, the returning-customer dialog and the new-card view.
		isCustomerRegistered();
		
		setActionBar(R.string.topup, R.string.topup_help_message, true, -1);
		
		Settings.setLoginForBalanceUpdate(true);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears any items already in the menu, so the help item appears only once each time the
		// menu is built.
		menu.clear();
		MenuItem infoMenuItem = menu.add(Menu.NONE, HELP_ID, 1, "");
		infoMenuItem.setIcon(R.drawable.icon_help_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Cancelling with interruption keeps the response handler from running: AsyncTask calls
		// onCancelled instead of onPostExecute for a cancelled task, and onCancelled dismisses the
		// progress dialog.
		if (mipayApiTask != null && mipayApiTask.getStatus() != AsyncTask.Status.FINISHED) {
			mipayApiTask.cancel(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (dialogOpen) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	private void showAddTopupMessage() {
		
		// The message resource uses "%" as the slot for the amount label and "#" for the currency;
		// both are filled by plain text replacement.
		String alertMessage = getString(R.string.topup_auto_low_alert_message).replace("%", currentTopupLabel).replace("#", Settings.getVarientCurrency());
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_auto_low_alert_title));
		builder.setMessage(alertMessage);			
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// In the new-card view nothing is sent here. The tick stays on the checkbox and is
				// applied through checkLowBalance after a successful payment or card update.
				if (!entryFieldsShown) {
					
					PulsateUtil.getInstance().attrAutoTopup(true);
					
					// An existing auto top-up is updated with the current amount. Otherwise one is
					// added for the first stored card, which needs customerDetails to hold at
					// least one card.
					if (customerDetails != null && customerDetails.LowBalance != null && customerDetails.LowBalance.length > 0) {
						updateLowBalance();
					} else if (customerDetails != null && customerDetails.Cards.length > 0) {
						addLowBalance();
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is detached first, so the untick made in code does not fire
				// onCheckedChanged and open the remove dialog. It is reattached straight after.
				autoLoad.setOnCheckedChangeListener(null);
				autoLoad.setChecked(false);
				autoLoad.setOnCheckedChangeListener(autoLoadChangeListener);
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showRemoveTopupMessage() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_auto_low_alert_title));
		builder.setMessage(getString(R.string.topup_auto_low_alert_off_message));			
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!entryFieldsShown) {
					
					PulsateUtil.getInstance().attrAutoTopup(false);
					
					// Sends a delete only when the server already has an auto top-up; otherwise
					// the untick is simply kept.
					if (customerDetails != null && customerDetails.LowBalance != null && customerDetails.LowBalance.length > 0) {
						deleteLowBalance();
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Re-ticks the box with the listener detached, so the add dialog does not open in
				// response.
				autoLoad.setOnCheckedChangeListener(null);
				autoLoad.setChecked(true);
				autoLoad.setOnCheckedChangeListener(autoLoadChangeListener);
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Kept as a field so code that changes the checkbox itself can detach this listener and then
	 * reattach the same one.
	 */
	private OnCheckedChangeListener autoLoadChangeListener;
	
	private void initView() {
		
		myDetailsHolder = (LinearLayout)findViewById(R.id.myDetailsHolder);
		
		cardNumber = (EditText)findViewById(R.id.cardNumber);
		maskedCardNumber = (TextView)findViewById(R.id.maskedCardNumber);
		cvv = (EditText)findViewById(R.id.cvv);
		expiry = (EditText)findViewById(R.id.expiry);
		maskedExpiry = (TextView)findViewById(R.id.maskedExpiry);
		autoLoad = (CheckBox)findViewById(R.id.autoLoad);
		postalCode = (EditText)findViewById(R.id.postalCode);
		emailAddress = (EditText)findViewById(R.id.emailAddress);
		cvvHolder = (LinearLayout)findViewById(R.id.cvvHolder);
		
		topUpLabel = (TextView)findViewById(R.id.topUpLabel);
		cardDetailLabel = (TextView)findViewById(R.id.cardDetailLabel);
		
		promoLabel =(TextView)findViewById(R.id.promoLabel);
		
		enterPromoCode = (Button)findViewById(R.id.enterPromoCode);
		confirmTopup = (Button)findViewById(R.id.confirmTopup);
		useDifferentCard = (Button)findViewById(R.id.useDifferentCard);
		
		setupSections();
		setupTopupTabs();
		
		// Ticking opens the add confirmation and unticking opens the remove confirmation. The
		// server is only called from those dialogs' confirm buttons.
		autoLoadChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showAddTopupMessage();
				} else {
					showRemoveTopupMessage();
				}
			}};
			
		autoLoad.setOnCheckedChangeListener(autoLoadChangeListener);
			
		// onFocusChange fires both when the field gains focus and when it loses it, because
		// hasFocus is not checked, so the amount and promo sections collapse either way.
		postalCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeAmountTab();
				closePromoTab();
				
				// The card section collapses only once number, CVV and expiry all hold text, so an
				// unfinished card entry stays open.
				if (cardNumber.getText().length() > 0
					&& cvv.getText().length() > 0
					&& expiry.getText().length() > 0)
				{
					closeCardTab();
				}
			}
			
		});
		
		emailAddress.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeAmountTab();
				closePromoTab();
				
				if (cardNumber.getText().length() > 0
					&& cvv.getText().length() > 0
					&& expiry.getText().length() > 0)
				{
					closeCardTab();
				}
			}
			
		});
		
		promoCode = (EditText)findViewById(R.id.promo_code);
		// Looks up the same view id as enterPromoCode, so both fields refer to one button.
		addPromoCode = (Button)findViewById(R.id.enterPromoCode);
		
		addPromoCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Hides the soft keyboard that was opened for promoCode before the lookup starts.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(promoCode.getWindowToken(), 0);
			
				// The code is stored here and read later by the background GET_PROMO_CODE_INFO
				// call, together with the currently selected amount.
				userPromoCode = promoCode.getText().toString();
				getPromoCodeInfo();
			}
		});
			
		confirmTopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible card number field means the new-card view. Otherwise the stored card
				// is used and only the CVV is needed.
				if (cardNumber.getVisibility() == View.VISIBLE) {
					// A new card goes through UPDATE_CARD when the customer already has a stored
					// card, sending Cards[0]'s identifier, or when there is no auth token yet.
					// Only a customer who has a token and no stored card makes a plain
					// MAKE_PAYMENT.
					if ((customerDetails != null && customerDetails.Cards != null && customerDetails.Cards.length > 0)
						|| userAuthenticationToken.length() == 0) {
						if (validateFields()) {
							updateCard();
						} else {
							cardClicked(false, true);
							detailsClicked(false, true);
							showError(getString(R.string.topup_fill_all_fields), "", false);
						}
					} else {
						if (validateFields()) {
							confirmTopup();
						} else {
							showError(getString(R.string.topup_fill_all_fields), "", false);
						}
					}
				} else {
					// A stored-card payment needs only a non-empty CVV; the card token and expiry
					// come from customerDetails.
					if (cvv.getText().toString().length() > 0) {
						confirmTopupExisting();
					} else {
						cvv.setError(getString(R.string.topup_invalid_number));
						showError(getString(R.string.topup_fill_all_fields), "", false);
						cardClicked(false, true);
						detailsClicked(false, true);
					}
				}
			}
		});
		
		useDifferentCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateView(true);
			}
		});
		
		// Groups the digits into four blocks separated by spaces, giving 19 characters for 16
		// digits. Example: with "1234" already entered, typing 5 gives "12345" of length 5, so a
		// space goes in at index 4 to make "1234 5". The same happens at lengths 10 and 15.
		cardNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are added only when the text grew, so deleting back across a block
				// boundary does not put the space straight back. The insert calls this method
				// again with the longer text, which falls to the default case.
				if (cardNumberString.length() < s.length()) {
					switch (s.length()) {
					case 5:
						s.insert(4, " ");
						break;
					case 10:
						s.insert(9, " ");
						break;
					case 15:
						s.insert(14, " ");
						break;
					default:
						break;
					}
				}
				
				cardNumberString = s.toString();
				
				// A complete number such as "1234 5678 9012 3456" has 19 characters, and
				// substring(15) gives "3456" for the collapsed card header. Any other length
				// clears the label.
				if (cardNumberString.length() == 19) {
					cardNumberLabelString = cardNumberString.substring(15);
				} else {
					cardNumberLabelString = "";
				}
			}
		});
		
		// Collapses amount and promo when focus is gained or lost, and collapses the details
		// section once a postal code has been entered; the CVV and expiry fields below follow the
		// same rule.
		cardNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeAmountTab();
				closePromoTab();
				
				if (postalCode.getText().length() > 0) {
					closeDetailsTab();
				}
			}
		});
		
		cvv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeAmountTab();
				closePromoTab();
				
				if (postalCode.getText().length() > 0) {
					closeDetailsTab();
				}
			}
		});
		
		expiry.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeAmountTab();
				closePromoTab();
				
				if (postalCode.getText().length() > 0) {
					closeDetailsTab();
				}
			}
		});
	
		// Builds MM/YY as the user types. Each setText below calls this method again with the
		// rewritten text; those inner calls see lengths 3 or 4, match no branch, and leave
		// expiryString equal to the final text.
		expiry.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable e) {
				String expiryText = e.toString();				
				// Clears any earlier error, so an error shows again only if the completed date is
				// checked and fails.
				expiry.setError(null);
				
				// Handles two digits typed with no slash before them. A month of 12 or less gets a
				// slash appended, so "10" becomes "10/". A value above 12 is split, so "13"
				// becomes "01/3" with its second digit moved into the year.
				if (e.length() == 2 && !expiryString.endsWith("/")) {
					
					if (Integer.parseInt(expiryText) <= 12) {
						expiry.setText(expiry.getText().toString() + "/");
						expiry.setSelection(expiry.getText().toString().length());
					} else if (Integer.parseInt(expiryText) > 12) {
						expiry.setText("0" + expiry.getText().toString().charAt(0)+ "/" + expiry.getText().toString().charAt(1));
						expiry.setSelection(expiry.getText().toString().length());
					}
					
				} else if (e.length() == 2 && expiryString.endsWith("/")) {
					
					// Two characters after the previous text ended in "/" means the slash was just
					// deleted. For "03/" becoming "03", the month parses as 3 and the text is cut
					// to its first character, "0". A value above 12 clears the field and shows an
					// invalid-month toast.
					if (Integer.parseInt(expiryText) <= 12) {
						expiry.setText(expiry.getText().toString().substring(0, 1));
						expiry.setSelection(expiry.getText().toString().length());
					} else {
						expiry.setText("");
						expiry.setSelection(expiry.getText().toString().length());
						Toast.makeText(getApplicationContext(), getString(R.string.topup_invalid_month), Toast.LENGTH_LONG).show();
					}
					
				} else if (e.length() == 1) {
					// A single first digit from 2 to 9 can only be a one-digit month, so "3"
					// becomes "03/". The digits 0 and 1 wait for a second digit.
					if (Integer.parseInt(expiryText) > 1) {
						expiry.setText("0" + expiry.getText().toString() + "/");
						expiry.setSelection(expiry.getText().toString().length());
					}
				} else if(e.length() == 5) { 
                        // At five characters the full MM/YY is present and is checked against the
                        // current month. A past date only sets an error on the field here;
                        // validateFields blocks the payment later.
                        if(!checkValidDate()){
                                expiry.setError(getString(R.string.topup_invalid_date));
                        }
                }
				
				// Recorded after any rewrite, so the next call can tell whether the slash was
				// deleted.
				expiryString = expiry.getText().toString();
			}
		});
		
		// A second watcher on the same field, which clears the error set by validateFields as soon
		// as the user edits the number.
		cardNumber.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable e) {
				cardNumber.setError(null);
			}
		});
		
		cvv.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable e) {
				cvv.setError(null);
			}
		});
		
		postalCode.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable e) {
				postalCode.setError(null);
			}
		});
	}
	
    /**
     * Returns true when the expiry field parses as MM/YY and its month is the current month or
     * later. Text that cannot be parsed returns false. SimpleDateFormat places a two-digit year in
     * the window from 80 years before now to 20 years after. An earlier year fails, the same year
     * with an earlier month fails, and the current month passes.
     */
    @SuppressWarnings("deprecation")
    public boolean checkValidDate(){     
       // A fixed locale makes parsing independent of the device language; the pattern itself holds
       // only digits and a slash.
       SimpleDateFormat sdf = new SimpleDateFormat("MM/yy",Locale.GERMANY);
       Calendar cal1 = Calendar.getInstance();
    	
       try {
           Date date1 = sdf.parse(expiry.getText().toString());
           cal1.setTime(date1);
    	} catch(Exception e){
          return false;
        }
		// Calendar.getInstance() holds the current time, so the check compares only year and month
		// with today and ignores the day.
		Calendar cal2 = Calendar.getInstance();
  	
	    if ( cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR) ){
	    	return false;
	    } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){
	    	if ( cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH)){
	    		return false;
	    	}
    	}
        return true;
    }
	
	TextView promoLabel;
	
	/**
	 * Labels each amount tab from a string resource with "%" replaced by the currency, and wires
	 * each tab to its setTopup method.
	 */
	private void setupTopupTabs() {
		tabThree = (TextView)findViewById(R.id.tabThree);
		tabThree.setText(getString(R.string.topup_value_three).replace("%", Settings.getVarientCurrency()));
		tabThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTopupThree();
			}});
		
		tabFive = (TextView)findViewById(R.id.tabFive);
		tabFive.setText(getString(R.string.topup_value_five).replace("%", Settings.getVarientCurrency()));
		tabFive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTopupFive();
			}});
		
		tabTen = (TextView)findViewById(R.id.tabTen);
		tabTen.setText(getString(R.string.topup_value_ten).replace("%", Settings.getVarientCurrency()));
		tabTen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTopupTen();
			}});
		
		tabTwenty = (TextView)findViewById(R.id.tabTwenty);
		tabTwenty.setText(getString(R.string.topup_value_twenty).replace("%", Settings.getVarientCurrency()));
		tabTwenty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTopupTwenty();
			}});
		
		// Set as default
		setTopupFive();
	}
	
	/**
	 * Looks up the four section headers, bodies and arrow icons. Tapping a header toggles its own
	 * section and collapses the other three when the section opens.
	 */
	private void setupSections() {
		amountHeader = (RelativeLayout)findViewById(R.id.amountHeader);
		cardHeader = (RelativeLayout)findViewById(R.id.cardHeader);
		promoHeader = (RelativeLayout)findViewById(R.id.promoHeader);
		detailsHeader = (RelativeLayout)findViewById(R.id.detailsHeader);
		
		amountHolder = (LinearLayout)findViewById(R.id.amountContainer);
		cardHolder = (LinearLayout)findViewById(R.id.cardContainer);
		promoHolder = (LinearLayout)findViewById(R.id.promoContainer);
		detailsHolder = (LinearLayout)findViewById(R.id.myDetailsHolder);
		
		amountAccordian = (ImageView)findViewById(R.id.amountAccordian);
		cardAccordian = (ImageView)findViewById(R.id.cardAccordian);
		promoAccordian = (ImageView)findViewById(R.id.promoAccordian);
		detailsAccordian = (ImageView)findViewById(R.id.detailsAccordian);
		
		amountHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				amountClicked(true, false);
			}});
		
		cardHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cardClicked(true, false);
			}});
		
		promoHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promoClicked(true, false);
			}});
		
		detailsHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detailsClicked(true, false);
			}});
	}
	
	/**
	 * Toggles the amount section, or always opens it when forceOpen is set. closeOthers then
	 * collapses the rest, but only if the section ended up open. Header taps pass (true, false);
	 * validation and error handling pass (false, true), which opens sections without closing ones
	 * already open. The other three clicked methods follow the same rules.
	 */
	private void amountClicked(boolean closeOthers, boolean forceOpen) {
		if (amountHolder.getVisibility() == View.VISIBLE && !forceOpen) closeAmountTab(); else openAmountTab();
		
		if (amountHolder.getVisibility() == View.VISIBLE && closeOthers) {
			closeCardTab();
			closePromoTab();
			closeDetailsTab();
		}
	}
	
	private void promoClicked(boolean closeOthers, boolean forceOpen) {
		if (promoHolder.getVisibility() == View.VISIBLE && !forceOpen) closePromoTab(); else openPromoTab();
		
		if (promoHolder.getVisibility() == View.VISIBLE && closeOthers) {
			closeAmountTab();
			closeCardTab();
			closeDetailsTab();
		}
	}
	
	private void cardClicked(boolean closeOthers, boolean forceOpen) {
		if (cardHolder.getVisibility() == View.VISIBLE && !forceOpen) closeCardTab(); else openCardTab();
		
		if (cardHolder.getVisibility() == View.VISIBLE && closeOthers) {
			closeAmountTab();
			closePromoTab();
			closeDetailsTab();
		}
	}
	
	private void detailsClicked(boolean closeOthers, boolean forceOpen) {
		if (detailsHolder.getVisibility() == View.VISIBLE && !forceOpen) closeDetailsTab(); else openDetailsTab();
		
		if (detailsHolder.getVisibility() == View.VISIBLE && closeOthers) {
			closeAmountTab();
			closeCardTab();
			closePromoTab();
		}
	}
	
	/**
	 * Each section has an open and close pair. Opening shows the body with the opened arrow on a
	 * white header and blanks the header summary. Closing hides the body, shows the closed arrow
	 * on a grey header, and writes the summary back.
	 */
	private void openDetailsTab() {
		detailsHolder.setVisibility(View.VISIBLE);
		detailsAccordian.setImageResource(R.drawable.icon_accordion_opened);
		detailsHeader.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	private void closeDetailsTab() {
		detailsHolder.setVisibility(View.GONE);
		detailsAccordian.setImageResource(R.drawable.icon_accordion_closed);
		detailsHeader.setBackgroundColor(Color.parseColor("#E8E8E8"));
	}
	
	private void openPromoTab() {
		promoHolder.setVisibility(View.VISIBLE);
		promoAccordian.setImageResource(R.drawable.icon_accordion_opened);
		promoHeader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		promoLabel.setText("");
	}
	
	private void closePromoTab() {
		promoHolder.setVisibility(View.GONE);
		promoAccordian.setImageResource(R.drawable.icon_accordion_closed);
		promoHeader.setBackgroundColor(Color.parseColor("#E8E8E8"));
		
		// The summary for the promo section is promoLabelAmount, so it stays empty until a promo
		// lookup succeeds.
		promoLabel.setText(promoLabelAmount);
	}
	
	private void openAmountTab() {
		amountHolder.setVisibility(View.VISIBLE);
		amountAccordian.setImageResource(R.drawable.icon_accordion_opened);
		amountHeader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		topUpLabel.setText("");
	}
	
	private void closeAmountTab() {
		amountHolder.setVisibility(View.GONE);
		amountAccordian.setImageResource(R.drawable.icon_accordion_closed);
		amountHeader.setBackgroundColor(Color.parseColor("#E8E8E8"));
		// The summary for the amount section is currentTopupLabel, which reflects the tab selected
		// last.
		topUpLabel.setText(currentTopupLabel);
	}
	
	private void openCardTab() {
		cardHolder.setVisibility(View.VISIBLE);
		cardAccordian.setImageResource(R.drawable.icon_accordion_opened);
		cardHeader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		cardDetailLabel.setText("");
	}
	
	private void closeCardTab() {
		cardHolder.setVisibility(View.GONE);
		cardAccordian.setImageResource(R.drawable.icon_accordion_closed);
		cardHeader.setBackgroundColor(Color.parseColor("#E8E8E8"));
		
		// The summary for the card section is cardNumberLabelString: the last four digits, or
		// empty while the typed number is incomplete.
		cardDetailLabel.setText(cardNumberLabelString);
	}
	
	/**
	 * Each amount tab selects itself and deselects the other three, then sets topupAmount in
	 * hundredths and the header label in whole units. This one stores "300" with a label of the
	 * currency plus "3".
	 */
	private void setTopupThree() {
		tabThree.setSelected(true);
		tabFive.setSelected(false);
		tabTen.setSelected(false);
		tabTwenty.setSelected(false);
		topupAmount = "300";
		
		currentTopupLabel = Settings.getVarientCurrency() + "3";
	}
	
	private void setTopupFive() {
		tabThree.setSelected(false);
		tabFive.setSelected(true);
		tabTen.setSelected(false);
		tabTwenty.setSelected(false);
		topupAmount = "500";
		
		currentTopupLabel = Settings.getVarientCurrency() + "5";
	}
	
	private void setTopupTen() {
		tabThree.setSelected(false);
		tabFive.setSelected(false);
		tabTen.setSelected(true);
		tabTwenty.setSelected(false);
		topupAmount = "1000";
		
		currentTopupLabel = Settings.getVarientCurrency() + "10";
	}
	
	private void setTopupTwenty() {
		tabThree.setSelected(false);
		tabFive.setSelected(false);
		tabTen.setSelected(false);
		tabTwenty.setSelected(true);
		topupAmount = "2000";
		
		currentTopupLabel = Settings.getVarientCurrency() + "20";
	}
	
	/**
	 * Runs every check instead of stopping at the first, so every bad field gets its error and has
	 * its section opened in one pass. Returns false if any check fails. Spaces are removed before
	 * testing that the card number is not empty; the email field is not checked.
	 */
	private boolean validateFields() {
		boolean validFields = true;
		
		if (cardNumber.getText().toString().replace(" ", "").trim().length() == 0) {
			cardNumber.setError(getString(R.string.topup_invalid_number));
			cardClicked(false, true);
			validFields = false;
		}
		if (cvv.getText().toString().trim().length() == 0) {
			cvv.setError(getString(R.string.topup_invalid_number));
			cardClicked(false, true);
			validFields = false;
		}
		if (expiry.getText().toString().trim().length() == 0) {
			expiry.setError(getString(R.string.topup_invalid_number));
			cardClicked(false, true);
			validFields = false;
		}
		// A failing date opens the card section. The error text for a past date comes from the
		// expiry watcher, so a date that only fails here just opens the section.
		if (!checkValidDate()){
			cardClicked(false, true);
			validFields = false;
		}
		// The postal code sits in the details section, so that section is the one forced open.
		if (postalCode.getText().toString().trim().length() == 0) {
			postalCode.setError(getString(R.string.topup_invalid_number));
			detailsClicked(false, true);
			validFields = false;
		}
		
		return validFields;
	}
	
	/**
	 * Switches between the new-card view (true) and the masked stored-card view (false), setting
	 * entryFieldsShown to match. Both views keep the CVV field, the auto top-up checkbox and the
	 * confirm button visible.
	 */
	private void updateView(boolean newCardView) {
		if (newCardView) {
			entryFieldsShown = true;
			cardDetailLabel.setText("");
			
			// In the new-card view another field follows the CVV, so the keyboard shows Next. In
			// the stored-card view the CVV is the last input and gets Done.
			cvv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			
			cardNumber.setVisibility(View.VISIBLE);
			cvvHolder.setVisibility(View.VISIBLE);
			expiry.setVisibility(View.VISIBLE);
			autoLoad.setVisibility(View.VISIBLE);
			confirmTopup.setVisibility(View.VISIBLE);
			
			maskedExpiry.setVisibility(View.GONE);
			maskedCardNumber.setVisibility(View.GONE);
			useDifferentCard.setVisibility(View.GONE);
			
			// Forces the amount, details and card sections open without collapsing any, so every
			// entry field can be reached.
			amountClicked(false, true);
			detailsClicked(false, true);
			cardClicked(false, true);
			
			enterPromoCode.setVisibility(View.VISIBLE);
			
		} else {
			entryFieldsShown = false;
			
			maskedCardNumber.setVisibility(View.VISIBLE);
			cvvHolder.setVisibility(View.VISIBLE);
			maskedExpiry.setVisibility(View.VISIBLE);
			autoLoad.setVisibility(View.VISIBLE);
			useDifferentCard.setVisibility(View.VISIBLE);
			confirmTopup.setVisibility(View.VISIBLE);
			
			cvv.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
			topUpLabel.setText(currentTopupLabel);
			
			// The card section is opened before the number and expiry fields are hidden, so it
			// shows only the masked number, the masked expiry and the CVV.
			cardClicked(false, true);
			
			cardNumber.setVisibility(View.GONE);
			expiry.setVisibility(View.GONE);
			
			enterPromoCode.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empties every input. Each setText also runs the field's watchers, which see empty text and
	 * only reset the stored previous values and the card label.
	 */
	private void clearForm() {
		cardNumber.setText("");
		cvv.setText("");
		expiry.setText("");
		postalCode.setText("");
		emailAddress.setText("");
	}
	
	/**
	 * Makes one remote call per instance. whichCall picks the SDK method in doInBackground, the
	 * progress text and the handler in onPostExecute. Instances are created and started only
	 * through executeMiApiTask.
	 */
	private class MiPayApiTask extends AsyncTask<Object, Object, Object> {
		ProgressDialog progress;
		MiPayCallType whichCall;
		
		public MiPayApiTask(MiPayCallType whichCall) {
			this.whichCall = whichCall;
		}
		
		@Override 
		public void onPreExecute() {
			// The user cannot dismiss this progress dialog, so it stays until onPostExecute hides
			// it or onCancelled dismisses it.
			progress = new ProgressDialog(TopupActivity.this);
			progress.setTitle(getString(R.string.processing));
			progress.setMessage(getProgressMessage());
			progress.setCancelable(false);
			progress.show();
		}
		
		@Override
		protected void onCancelled() {
			if (progress != null) progress.dismiss();
		}
		
		private void isCustomerRegistered() {
			System.out.println("# Is Customer Registered");
			System.out.println("# PAN " + Settings.getPAN());
			System.out.println("# merchantId: " + MERCHANT_ID);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Object response = null;
			// Looked up for every call type, including those that do not send it.
			String ip = getLocalIpAddress();
			
			if (whichCall == MiPayCallType.GET_AUTH_TOKEN) {
				
				if (DEBUG_MODE) debugGetAuthTokenRequest();
				
				// Sends cardPin, so a returning customer must first enter it through showEnterPin.
				// For a customer who is not registered it is still empty at this point.
				response = SDKPublicMethods.GetAuthenticationToken(MIPAY_URL, Settings.getPAN(), cardPin, MERCHANT_ID, API.normalizedCLI(Settings.getCLI()), "");
				
			} else if (whichCall == MiPayCallType.GET_PROMO_CODE_INFO) {
				
				if (DEBUG_MODE) debugGetPromoCodeInformationRequest();
				
				// The lookup uses the amount selected when the button was tapped, so changing the
				// tab afterwards does not check the code again.
				response = SDKPublicMethods.GetPromoCodeInformation(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, userPromoCode, topupAmount, "", ip);
				
			} else if (whichCall == MiPayCallType.MAKE_PAYMENT) {
				
				if (DEBUG_MODE) debugPaymentRequest();
				
				// The card number is sent without its spaces. For MM/YY expiry text, substring(3,
				// 5) is the year and substring(0, 2) is the month, passed in that order. The final
				// true is the argument the debug output labels registerMe.
				response = SDKPublicMethods.Payment(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, cardNumber.getText().toString().replace(" ", ""), expiry.getText().toString().substring(3, 5), expiry.getText().toString().substring(0, 2), cvv.getText().toString(), topupAmount, "", userPromoCode, API.normalizedCLI(Settings.getCLI()), postalCode.getText().toString(), ip, true, "", "", "", "");

			} else if (whichCall == MiPayCallType.MAKE_PAYMENT_EXISTING) {
				
				if (DEBUG_MODE) debugExistingPaymentRequest();
				
				// Pays with the stored card. Its token and expiry come from Cards[0]; only the
				// CVV, amount, promo code and postal code come from the form.
				response = SDKPublicMethods.PaymentExisting(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, customerDetails.Cards[0].MethodOfPaymentIdentifier, customerDetails.Cards[0].ExpiryYear, customerDetails.Cards[0].ExpiryMonth, cvv.getText().toString(), topupAmount, userPromoCode, postalCode.getText().toString(), API.normalizedCLI(Settings.getCLI()), ip);
				
			} else if (whichCall == MiPayCallType.UPDATE_CARD) {
				
				if (DEBUG_MODE) debugUpdateCardRequest();
				
				// If updating, then we can assume there is only one card. Use its id.
				String id = "";
				
				// id stays empty when the customer has no stored card, and in that case the card
				// PIN is derived from the new number instead.
				if (customerDetails != null && customerDetails.Cards.length > 0) {
					id = customerDetails.Cards[0].MethodOfPaymentIdentifier;
				} else {
					// The last four characters of the field become cardPin, for example "3456"
					// from "1234 5678 9012 3456". Math.max keeps a shorter text from giving a
					// negative start. processGetAuthToken later finds this PIN non-empty and loads
					// the customer.
					cardPin = cardNumber.getText().toString().substring(Math.max(0, cardNumber.getText().toString().length() - 4));
				}
				
				// Sends the same card, expiry and amount fields as MAKE_PAYMENT, plus the stored
				// card identifier when there is one.
				response = SDKPublicMethods.UpdateCreditCard(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, cardNumber.getText().toString().replace(" ", ""), expiry.getText().toString().substring(3, 5), expiry.getText().toString().substring(0, 2), cvv.getText().toString(), topupAmount, id, userPromoCode, ip, API.normalizedCLI(Settings.getCLI()), postalCode.getText().toString(), "", "", "");
				
			} else if (whichCall == MiPayCallType.GET_CUSTOMER) {
				
				if (DEBUG_MODE) debugGetCustomer();
				
				response = SDKPublicMethods.GetCustomer(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, ip);
				
			} else if (whichCall == MiPayCallType.ADD_LOW_BALANCE) {
				
				if (DEBUG_MODE) System.out.println("# Adding Low Balance ");
				
				// Adds auto top-up for the selected amount against the first stored card, so
				// customerDetails must hold at least one card.
				response = SDKPublicMethods.AddLowBalance(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, "100", topupAmount, customerDetails.Cards[0].MethodOfPaymentIdentifier, ip, API.normalizedCLI(Settings.getCLI()), "");
				
			} else if (whichCall == MiPayCallType.UPDATE_LOW_BALANCE) {
				
				if (DEBUG_MODE) System.out.println("# Updating Low Balance ");
				
				response = SDKPublicMethods.UpdateLowBalance(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, "100", topupAmount, customerDetails.Cards[0].MethodOfPaymentIdentifier, ip, API.normalizedCLI(Settings.getCLI()), "");
				
			} else if (whichCall == MiPayCallType.DELETE_LOW_BALANCE) {
				
				if (DEBUG_MODE) System.out.println("# Deleting Low Balance ");
				
				// A delete sends no card or amount, only the customer and merchant identifiers.
				response = SDKPublicMethods.DeleteLowBalance(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, ip, API.normalizedCLI(Settings.getCLI()), "");

			} else if (whichCall == MiPayCallType.GET_RECENT_TRANSACTIONS) {
				
				if (DEBUG_MODE) System.out.println("# Getting Recent Transactions");
				
				response = SDKPublicMethods.GetRecentTransactions(MIPAY_URL, Settings.getPAN(), userAuthenticationToken, MERCHANT_ID, 10, ip, "");
				
			} else if (whichCall == MiPayCallType.CHECK_REGISTRATION) {
				
				// Apart from GET_AUTH_TOKEN, this is the only call that sends no auth token, which
				// is why the flow can start here.
				response = SDKPublicMethods.IsCustomerRegistered(MIPAY_URL, Settings.getPAN(), MERCHANT_ID, ip);
				
			}
			
			return response;
		}
		
		@Override
		public void onPostExecute(Object response) {
			// Hides the progress dialog and routes the response by whichCall. Each handler casts
			// the response to the type that call returns. GET_RECENT_TRANSACTIONS results have no
			// handler here.
			progress.hide();
			
			parseResponse(response);
			
			if (whichCall == MiPayCallType.CHECK_REGISTRATION) {
				processCheckRegistrationResponse((SDKUtilities.GenericResponseData)response);
			} else if (whichCall == MiPayCallType.GET_AUTH_TOKEN) {
				processGetAuthToken((SDKUtilities.AuthenticationTokenResponseData)response);
			} else if (whichCall == MiPayCallType.GET_PROMO_CODE_INFO) {
				processGetPromoCodeInfo((SDKUtilities.PromoCodeInfo)response);
			} else if (whichCall == MiPayCallType.MAKE_PAYMENT || whichCall == MiPayCallType.MAKE_PAYMENT_EXISTING) {
				processPayment((SDKUtilities.TopupResponseData)response);
			} else if (whichCall == MiPayCallType.UPDATE_CARD) {
				processUpdateCard((SDKUtilities.TopupResponseData)response);
			} else if (whichCall == MiPayCallType.GET_CUSTOMER) {
				processGetCustomer((SDKUtilities.GetCustomerResponseData)response);
			} else if (whichCall == MiPayCallType.ADD_LOW_BALANCE || whichCall== MiPayCallType.UPDATE_LOW_BALANCE || whichCall == MiPayCallType.DELETE_LOW_BALANCE) {
				processLowBalance((SDKUtilities.GenericResponseData)response);
			}
		}
		
		public void parseResponse(Object response) {
			if (DEBUG_MODE) {
				if (response instanceof SDKUtilities.GenericResponseData) {
					SDKUtilities.GenericResponseData r = (SDKUtilities.GenericResponseData)response;
					String code = r.Response.ResponseCode;
					String error = r.Response.ErrorFields;
				} else if (response instanceof SDKUtilities.AuthenticationTokenResponseData) {
					SDKUtilities.AuthenticationTokenResponseData r = (SDKUtilities.AuthenticationTokenResponseData)response;
					String code = r.Response.ResponseCode;
					String error = r.Response.ErrorFields;
				} else if (response instanceof SDKUtilities.PromoCodeInfo) {
					SDKUtilities.PromoCodeInfo r = (SDKUtilities.PromoCodeInfo)response;
					String code = r.Response.ResponseCode;
					String error = r.Response.ErrorFields;
				} else if (response instanceof SDKUtilities.TopupResponseData) {
					SDKUtilities.TopupResponseData r = (SDKUtilities.TopupResponseData)response;
					String code = r.Response.ResponseCode;
					String error = r.Response.ErrorFields;
				} else if (response instanceof SDKUtilities.GetCustomerResponseData) {
					SDKUtilities.GetCustomerResponseData r = (SDKUtilities.GetCustomerResponseData)response;
					String code = r.Response.ResponseCode;
					String error = r.Response.ErrorFields;
				}
			}
		}
		
		private void processCheckRegistrationResponse(SDKUtilities.GenericResponseData response) {
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			if (code.equalsIgnoreCase(MiPayResponse.CUSTOMER_REGISTERED)) {
				// A registered customer with no token saved in Settings is asked to choose between
				// verifying the stored card and using a new one. With a saved token the customer
				// is loaded straight away.
				if (Settings.getMiPayToken() == null) {
					showReturningCustomerMessage();
				} else {
					userAuthenticationToken = Settings.getMiPayToken();
					getCustomer();
					
					// Clears the flag first, so a deferred low-balance check still pending runs
					// only once.
					if (lowBalanceCheckNeeded) {
						lowBalanceCheckNeeded = false;
						checkLowBalance();
					}
				}
				
				// Shows the masked view at once. When a customer load follows, processGetCustomer
				// fills in the masked number and expiry, or switches back to the new-card view if
				// no card is stored.
				updateView(false);
			} else if (code.equalsIgnoreCase(MiPayResponse.CUSTOMER_NOT_REGISTERED)) {
				// Get an auth token and then ignore it until required
				getAuthToken();
				// The token is fetched here while cardPin is empty, so processGetAuthToken saves
				// it but does not load a customer.
				updateView(true);
			} else if (code.equalsIgnoreCase(MiPayResponse.CUSTOMER_SUSPENDED)) {
				// Account is suspended. Error and close the screen
				showError(getString(R.string.topup_error_account_suspended), code, true);
			} else if (code.equalsIgnoreCase(MiPayResponse.UNEXPECTED_ERROR)) {
				// Mi Pay generic error
				showError(getString(R.string.topup_mipay_error), code, true);
			} else if (code.startsWith(MiPayResponse.REG_ERROR_PREFIX)) {
				// Start validation error list
				
				int total = Integer.parseInt(code);
				// Decodes a combined validation code. The code is parsed as an integer and a fixed
				// base is subtracted. Each listed error value is then tested in turn: when what
				// remains is at least that value, its message is added and the value is
				// subtracted. One code can therefore report several errors, and the order of the
				// tests matters.
				String error = "";
			
				// Invalid merchant
				total -= 105000;
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_INVALID_MERCHANT)) {
					error += getString(R.string.topup_invalid_merchant) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_INVALID_MERCHANT);
				}
				
				// Invalid calling card number
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER)) {
					error += getString(R.string.topup_invalid_calling_card_number) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER);
				}
				
				// Invalid Channel
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL)) {
					error += getString(R.string.topup_invalid_channel) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL);
				}
				
				// Show
				showError(error, code, true);
			} else {
				showError(getString(R.string.topup_unknown_error), code, true);
			}
		}
		
		private void processGetAuthToken(SDKUtilities.AuthenticationTokenResponseData response) {
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			// The token is kept for this screen and also saved in Settings, so the next visit goes
			// straight to the customer lookup.
			if (code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
				userAuthenticationToken = response.AuthenticationToken;
				
				Settings.setMiPayToken(userAuthenticationToken);
				
				// A non-empty cardPin means the token came from card verification or from a
				// first-time card update, so the customer record is needed next. A token fetched
				// for a customer who is not registered is only stored.
				if (cardPin.length() > 0) {
					getCustomer();
				}				

			} else if (code.equalsIgnoreCase(MiPayResponse.INVALID_PIN)) {
				// A wrong PIN reopens the PIN dialog, which sets cardPin again and retries.
				showEnterPin();
			} else if (code.equalsIgnoreCase(MiPayResponse.AUTH_ERROR_CANT_FETCH)) {
				showError(getString(R.string.topup_error_fetching_auth_token), code, true);
			} else if (code.equalsIgnoreCase(MiPayResponse.UNEXPECTED_ERROR)) {
				showError(getString(R.string.topup_generic_error), code, true);
			} else {
				showError(getString(R.string.topup_unknown_error), code, true);
			}
		}
		
		private void processGetCustomer(SDKUtilities.GetCustomerResponseData response) {
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			if (code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
				
				// The customer may be null or have no cards; both cases lead to the new-card view.
				customerDetails = response.Customer;
				
				// Detached so the setChecked calls below show the server's state without opening
				// the confirmation dialogs. It is reattached at the end of this branch.
				autoLoad.setOnCheckedChangeListener(null);
				
				if (customerDetails != null && customerDetails.Cards != null && customerDetails.Cards.length > 0) {
				
					updateView(false);
					
					// Warns and offers the new-card view if the stored card has expired or its
					// expiry cannot be parsed.
					checkForCardExpiry();
					
					// Shows only the last four characters of the stored masked number behind a
					// fixed mask. The same four characters become the collapsed header label.
					maskedCardNumber.setText("**** **** **** " + customerDetails.Cards[0].MaskedCardNumber.substring(customerDetails.Cards[0].MaskedCardNumber.length() - 4, customerDetails.Cards[0].MaskedCardNumber.length()));
					cardNumberLabelString = customerDetails.Cards[0].MaskedCardNumber.substring(customerDetails.Cards[0].MaskedCardNumber.length() - 4, customerDetails.Cards[0].MaskedCardNumber.length());
					
					// The label is written now only when the card section is closed, since an open
					// section keeps its header blank.
					if (cardHolder.getVisibility() == View.GONE) {
						cardDetailLabel.setText(cardNumberLabelString);
					}
					
					maskedExpiry.setText(customerDetails.Cards[0].ExpiryMonth + "/" + customerDetails.Cards[0].ExpiryYear);
					
				} else {
					updateView(true);
				}
				
				// Set after a payment or a first-time card update. The check runs once, now that
				// customerDetails holds the new registration, with the tick kept as the user left
				// it; the checkbox shows the server's setting once processLowBalance reloads.
				if (lowBalanceCheckNeeded) {
					lowBalanceCheckNeeded = false;
					checkLowBalance();
				} else if (customerDetails != null && customerDetails.LowBalance != null && customerDetails.LowBalance.length > 0) {
					autoLoad.setChecked(true);
					
					PulsateUtil.getInstance().attrAutoTopup(true);
				} else {
					autoLoad.setChecked(false);
					
					PulsateUtil.getInstance().attrAutoTopup(false);
				}
				
				autoLoad.setOnCheckedChangeListener(autoLoadChangeListener);
				
			} else if (code.equalsIgnoreCase(MiPayResponse.AUTH_ERROR_REG_DIFFERENT_ERROR)) {
				showError(getString(R.string.topup_user_registered_with_other_network), code, false);
			} else if (code.startsWith(MiPayResponse.REG_ERROR_PREFIX)) {
				
				// Start validation error list
				
				int total = Integer.parseInt(code);
				String error = "";
				
				// Invalid calling card number
				total -= 105000;
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER)) {
					error += getString(R.string.topup_invalid_calling_card_number) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER);
				}
				
				// Invalid Channel
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL)) {
					error += getString(R.string.topup_invalid_channel) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL);
				}
				
				// Show
				showError(error, code, true);
					
			} else if (code.equalsIgnoreCase(MiPayResponse.AUTH_TOKEN_NOT_VALID)) {
				// Auth token wasn't valid, so quietly clear the token and check the registration again
				Settings.setMiPayToken(null);
				
				// Clearing the token first makes the registration handler take the no-token path,
				// which asks the customer to verify again.
				TopupActivity.this.isCustomerRegistered();
			} else if (code.equalsIgnoreCase(MiPayResponse.CUSTOMER_SUSPENDED)) {
				showError(getString(R.string.topup_customer_not_valid), code, true);
			} else if (code.equalsIgnoreCase(MiPayResponse.UNEXPECTED_ERROR)) {
				showError(getString(R.string.topup_generic_error), code, true);
			} else if (code.equalsIgnoreCase(MiPayResponse.CUSTOMER_NOT_REGISTERED)) {
				// Not registered: nothing to show
			} else {
				showError(getString(R.string.topup_unknown_error), code, false);
			}
		}

		private void processGetPromoCodeInfo(SDKUtilities.PromoCodeInfo response) {
			
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			// On success a formatted value is stored and the promo section collapses to show it.
			if (code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
				
				showPromoCodeInformation(response);
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_INVALID_MERCHANT)) {

				
				 // Each failure message is built as HTML and turned back into text with
				 // toString(), which drops the tags. The dialog therefore shows plain text
				 // followed by the error code.
				 showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_invalid_merchant) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + " (Error: " + code + ")").toString(), code, false);
				
				// With the code cleared, later payments are sent without a promo code and the
				// promo header shows nothing.
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_LOYALTY_CARD_MISSING)) {
				
				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_missing_loyalty_card) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_INVALID_AUTH_TOKEN)) {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_invalid_auth_token) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_INVALID_PROMO_CODE)) {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.invalid_promo_code) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_MISSING_CODE)) {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_missing_promo_code) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_INTERNAL_ERROR)) {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_internal_error) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_SQL_ERROR)) {
				
				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_sql_error) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else if (code.equalsIgnoreCase(MiPayResponse.PROMO_CODE_NOT_FOUND)) {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_promo_code_not_found) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			} else {

				showError(Html.fromHtml("<font color='#000'>" + getString(R.string.topup_unknown_error) + "</font>" + getString(R.string.topup_invalid_promo_cs_message) + "(Error: " + code + ")").toString(), code, false);
				
				userPromoCode = "";
				promoLabelAmount = "";
				
			}
		}
		
		private void processPayment(SDKUtilities.TopupResponseData response) {
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			if (code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
				// A tick is applied once the customer is loaded (a first payment has just registered
				// it): processGetCustomer runs the check.
				showPaymentSuccess(response);
				if (autoLoad.isChecked()) {
					lowBalanceCheckNeeded = true;
					getCustomer();
				} else {
					// When the box is unticked, checkLowBalance runs at once, because it can then
					// only delete an existing setting and needs no card from a fresh customer
					// record.
					checkLowBalance();
				}
			} else if (code.startsWith(MiPayResponse.PAYMENT_DATA_VALIDATION_PREFIX)) {
				// Start validation error list
				
				int total = Integer.parseInt(code);
				// Uses the same decoding scheme as the registration codes with a different base.
				// Each payment error found also opens the section where it can be corrected.
				String error = "";
				
				// Invalid auth token
				total -= 100000;
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN)) {
					error += getString(R.string.topup_invalid_auth_token) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN);
				}
				
				// Invalid Promo code
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_TRANS_DESC_PROMO_CODE)) {
					error += getString(R.string.invalid_promo_code) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_TRANS_DESC_PROMO_CODE);
					promoClicked(false, true);
				}
				
				// Invalid post code
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_POST_CODE)) {
					error += getString(R.string.invalid_post_code) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_POST_CODE);
					detailsClicked(false, true);
				}
				
				// Invalid card details
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_CARD_DETAILS)) {
					error += getString(R.string.invalid_card_details) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_CARD_DETAILS);
					cardClicked(false, true);
				}
				
				// Invalid amount
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AMOUNT_TOWN)) {
					error += getString(R.string.topup_invalid_amount) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AMOUNT_TOWN);
					amountClicked(false, true);
				}
				
				// Invalid PAN
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_PAN)) {
					error += getString(R.string.topup_invalid_pan) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_PAN);
				}
				
				// Invalid Channel
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_CHANNEL)) {
					error += getString(R.string.topup_invalid_channel) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_CHANNEL);
				}
				
				// Show
				showPaymentError(error, code, false);
			
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_INTERNAL)) {
				showPaymentError(getString(R.string.topup_internal_error), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_TIMEOUT)) {
				showPaymentError(getString(R.string.topup_timeout), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_FRAUD)) {
				showPaymentError(getString(R.string.topup_internal_error), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_FORMAT)) {
				showPaymentError(getString(R.string.topup_invalid_format), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_MERCHANT)) {
				showPaymentError(getString(R.string.topup_invalid_merchant), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_UNEXPECTED)) {
				showPaymentError(getString(R.string.topup_unexpected_error), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.PAYMENT_PROCESS_ERROR_ALREADY_REGISTERED)) {
				showPaymentError(getString(R.string.topup_customer_already_registered), code, false);
			} else {
				showPaymentError(getString(R.string.topup_unknown_error), code, false);
			}
		}
		
		private void processLowBalance(SDKUtilities.GenericResponseData response) {
			String code = response.Response.ResponseCode;
			
			// A failure only shows its message. Success or not, the customer is reloaded
			// afterwards, so customerDetails and the checkbox follow the server's current setting.
			if (!code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
			
				if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INVALID_MERCHANT)) {
					showError(getString(R.string.topup_invalid_merchant), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_SQL_ERROR)) {
					showError(getString(R.string.topup_sql_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INVALID_CUSTOMER_STATUS)) {
					showError(getString(R.string.topup_invalid_customer_status), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_TIMEOUT)) {
					showError(getString(R.string.topup_timeout), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INVALID_MSISDN)) {
					showError(getString(R.string.topup_invalid_msisdn), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_UNKNOWN_MSISDN)) {
					showError(getString(R.string.topup_unknown_msisdn), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INVALID_ACCOUNT_TYPE)) {
					showError(getString(R.string.topup_invalid_account_type), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INVALID_AMOUNT)) {
					showError(getString(R.string.topup_invalid_amount), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_SYSTEM_ERROR)) {
					showError(getString(R.string.topup_system_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_UNEXPECTED_ERROR)) {
					showError(getString(R.string.topup_unexpected_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_INTERNAL_ERROR)) {
					showError(getString(R.string.topup_internal_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_MIPAY_UNEXPECTED_ERROR)) {
					showError(getString(R.string.topup_mipay_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_DOESNT_EXIST)) {
					showError(getString(R.string.topup_low_balance_doesnt_exist), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.LOW_BALANCE_SQL_CONNECT_ERROR)) {
					showError(getString(R.string.topup_sql_error), code, false);
				} else if (code.equalsIgnoreCase(MiPayResponse.AUTH_ERROR_REG_DIFFERENT_ERROR)) {
					showError(getString(R.string.topup_user_registered_with_other_network), code, false);
				} else if (code.startsWith(MiPayResponse.REG_ERROR_PREFIX)) {
					// Start validation error list
					
					int total = Integer.parseInt(code);
					// The registration prefix is tested before the payment-validation prefix, so a
					// code that matches both is decoded as a registration error.
					String error = "";					
					
					// Invalid calling card number
					total -= 105000;
					if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER)) {
						error += getString(R.string.topup_invalid_calling_card_number) + "\n";
						total -= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER);
					}
					
					// Invalid Channel
					if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL)) {
						error += getString(R.string.topup_invalid_channel) + "\n";
						total -= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL);
					}
					
					// Show
					showError(error, code, false);
					
				} else if (code.startsWith(MiPayResponse.PAYMENT_DATA_VALIDATION_PREFIX)) {

					// Start validation error list
					
					int total = Integer.parseInt(code);
					// Low-balance validation codes add card token, method name, calling card
					// number and destination checks to the shared auth token, amount and channel
					// values.
					String error = "";
					
					// Invalid auth token
					total -= 100000;
					if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN)) {
						error += getString(R.string.topup_invalid_auth_token) + "\n";
						total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN);
					}

					// Invalid card token
					if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CARD_TOKEN)) {
						error += getString(R.string.topup_invalid_card_token) + "\n";
						total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CARD_TOKEN);
					}
					
					// Invalid method name
					if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_METHOD_NAME)) {
						error += getString(R.string.topup_invalid_method_name) + "\n";
						total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_METHOD_NAME);
					}
					
					// Invalid calling card number
					if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CALLING_CARD_NUMBER)) {
						error += getString(R.string.topup_invalid_calling_card_number) + "\n";
						total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CALLING_CARD_NUMBER);
					}
					
					// Invalid amount
					if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AMOUNT_TOWN)) {
						error += getString(R.string.topup_invalid_amount) + "\n";
						total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AMOUNT_TOWN);
					}
					
					// Invalid Channel
					if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_CHANNEL)) {
						error += getString(R.string.topup_invalid_channel) + "\n";
						total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_CHANNEL);
					}
					
					// Invalid destination MSISDN
					if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_DESTINATION_MSISDN)) {
						error += getString(R.string.topup_invalid_destination_msisdn) + "\n";
						total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_DESTINATION_MSISDN);
					}
					
					// Show
					showError(error, code, false);
					
				} else {
					showError(getString(R.string.topup_unknown_error), code, false);
				}
			}
			
			// Runs after every low-balance result, whether it succeeded or failed.
			getCustomer();
		}
		
		private void processUpdateCard(SDKUtilities.TopupResponseData response) {
			String code = response.Response.ResponseCode;
			
			if (DEBUG_MODE && response.Response.ErrorFields != null) System.out.println(response.Response.ErrorFields);
			
			if (code.equalsIgnoreCase(MiPayResponse.SUCCESS)) {
				
				// With a token, the low-balance change and the customer reload start now. Without
				// one, the check is deferred and a token is fetched using the cardPin set in
				// doInBackground. processGetAuthToken then loads the customer, and
				// processGetCustomer runs the check.
				if (userAuthenticationToken.length() > 0) {
					showPaymentSuccess(null);
					checkLowBalance();
					getCustomer();
				} else {
					lowBalanceCheckNeeded = true;
					showPaymentSuccess(null);
					getAuthToken();
				}
				
			} else if (code.equalsIgnoreCase(MiPayResponse.UPDATE_CARD_MISSING_TOKEN)) {
				showError(getString(R.string.topup_missing_auth_token), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.UPDATE_CARD_USER_REGISTERED_OTHER)) {
				showError(getString(R.string.topup_user_registered_with_other_network), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.UPDATE_CARD_INVALID_MERCHANT)) {
				showError(getString(R.string.topup_invalid_merchant), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.UPDATE_CARD_INVALID_CUSTOMER_STATUS)) {
				showError(getString(R.string.topup_invalid_customer_status), code, false);
			} else if (code.equalsIgnoreCase(MiPayResponse.UPDATE_CARD_MIPAY_ERROR)) {
				showError(getString(R.string.topup_mipay_error), code, false);
			} else if (code.startsWith(MiPayResponse.PAYMENT_DATA_VALIDATION_PREFIX) && !code.startsWith(MiPayResponse.REG_ERROR_PREFIX)) {
				// Start validation error list
				
				int total = Integer.parseInt(code);
				// Codes that also start with the registration prefix skip this branch and are
				// decoded by the registration branch below. Card-related errors here open the card
				// section.
				String error = "";
				
				// Invalid auth token
				total -= 100000;
				if (total >= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN)) {
					error += getString(R.string.topup_invalid_auth_token) + "\n";
					total -= Integer.parseInt(MiPayResponse.PAYMENT_DATA_ERROR_INVALID_AUTH_TOKEN);
					cardClicked(false, true);
				}
				
				// Invalid card token
				if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CARD_TOKEN)) {
					error += getString(R.string.topup_invalid_card_token) + "\n";
					total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CARD_TOKEN);
					cardClicked(false, true);
				}
				
				// Invalid calling card number
				if (total >= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CALLING_CARD_NUMBER)) {
					error += getString(R.string.topup_invalid_calling_card_number) + "\n";
					total -= Integer.parseInt(MiPayResponse.LOW_BALANCE_INVALID_CALLING_CARD_NUMBER);
					cardClicked(false, true);
				}
				
				// Invalid CVV
				if (total >= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_CVV)) {
					error += getString(R.string.topup_invalid_cvv) + "\n";
					total -= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_CVV);
					cardClicked(false, true);
				}
				
				// Invalid expiry year
				if (total >= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_EXPIRATION_YEAR)) {
					error += getString(R.string.topup_invalid_expiry_year) + "\n";
					total -= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_EXPIRATION_YEAR);
					cardClicked(false, true);
				}
				
				// Invalid expiry month
				if (total >= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_EXPIRATION_MONTH)) {
					error += getString(R.string.topup_invalid_expiry_month) + "\n";
					total -= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_EXPIRATION_MONTH);
					cardClicked(false, true);
				}
				
				// Invalid PAN
				if (total >= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_PAN)) {
					error += getString(R.string.topup_invalid_pan) + "\n";
					total -= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_PAN);
				}
				
				// Invalid Channel
				if (total >= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_CHANNEL)) {
					error += getString(R.string.topup_invalid_channel) + "\n";
					total -= Integer.parseInt(MiPayResponse.UPDATE_CARD_INVALID_CHANNEL);
				}
				
				// Show
				showPaymentError(error, code, false);
				
			} else if (code.startsWith(MiPayResponse.REG_ERROR_PREFIX)) {
				// Start validation error list
				
				int total = Integer.parseInt(code);
				String error = "";
			
				// Invalid merchant
				total -= 105000;
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_INVALID_MERCHANT)) {
					error += getString(R.string.topup_invalid_merchant) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_INVALID_MERCHANT);
				}
				
				// Invalid calling card number
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER)) {
					error += getString(R.string.topup_invalid_calling_card_number) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CALLING_CARD_NUMBER);
				}
				
				// Invalid Channel
				if (total >= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL)) {
					error += getString(R.string.topup_invalid_channel) + "\n";
					total -= Integer.parseInt(MiPayResponse.REG_ERROR_CHANNEL);
				}
				
				// Show
				showError(error, code, true);
				
			} else {
				showPaymentError(getString(R.string.topup_unknown_error), code, false);
			}
		}
		
		/**
		 * Maps the checkbox and the server state to one call. Ticked with an existing setting
		 * updates it, ticked without one adds it, unticked with one deletes it, and unticked
		 * without one does nothing.
		 */
		private void checkLowBalance() {		
			boolean checked = autoLoad.isChecked();
			boolean exists = (customerDetails != null && customerDetails.LowBalance != null && customerDetails.LowBalance.length > 0);

			if (checked) {				
				if (exists) {
					updateLowBalance();
				} else {
					addLowBalance();
				}
			} else {
				if (exists) {
					deleteLowBalance();
				}
			}
		}
		
		/**
		 * Gives the text for the progress dialog; a call type with no match gets an empty message.
		 */
		private String getProgressMessage() {
			if (whichCall == MiPayCallType.CHECK_REGISTRATION) {
				return getString(R.string.topup_checking_registration);
			} else if (whichCall == MiPayCallType.GET_AUTH_TOKEN) {
				return getString(R.string.topup_authenticating);
			} else if (whichCall == MiPayCallType.GET_PROMO_CODE_INFO) {
				return getString(R.string.topup_fetching_promo_code_info);
			} else if (whichCall == MiPayCallType.MAKE_PAYMENT) {
				return getString(R.string.topup_making_payment);
			} else if (whichCall == MiPayCallType.MAKE_PAYMENT_EXISTING) {
				return getString(R.string.topup_making_payment);
			} else if (whichCall == MiPayCallType.UPDATE_CARD) {
				return getString(R.string.topup_updating_and_payment);
			} else if (whichCall == MiPayCallType.ADD_LOW_BALANCE) {
				return getString(R.string.topup_adding_low_balance);
			} else if (whichCall == MiPayCallType.UPDATE_LOW_BALANCE) {
				return getString(R.string.topup_updating_low_balance_message);
			} else if (whichCall == MiPayCallType.DELETE_LOW_BALANCE) {
				return getString(R.string.topup_removing_low_balance);
			} else if (whichCall == MiPayCallType.GET_CUSTOMER) {
				return getString(R.string.topup_fetching_customer_info);
			} else if (whichCall == MiPayCallType.GET_RECENT_TRANSACTIONS) {
				return getString(R.string.topup_fetching_recent_trans);
			} else {
				return "";
			}
		}
	}
	
	/**
	 * Shown to a registered customer with no saved token. Verifying the card asks for the PIN and
	 * switches to the masked view, using a new card switches to the entry view, and cancelling
	 * closes the screen.
	 */
	private void showReturningCustomerMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_existing_account));
		builder.setMessage(getString(R.string.topup_choose_options));
		builder.setPositiveButton(getString(R.string.topup_verify_card), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showEnterPin();
				updateView(false);
			}
		});
		builder.setNegativeButton(getString(R.string.topup_use_new_card), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateView(true);
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
	
	private EditText cardPinBox;
	
	/**
	 * Asks for the card PIN in a numeric field. OK stores it in cardPin and fetches a token, which
	 * loads the customer on success or reopens this dialog on a wrong PIN.
	 */
	private void showEnterPin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_verify_card_title));
		builder.setMessage(getString(R.string.topup_confirm_card_digits));
		// Kept in a field so the OK listener can read the digits entered.
		cardPinBox = new EditText(getApplicationContext());
		cardPinBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(cardPinBox);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cardPin = cardPinBox.getText().toString();
				getAuthToken();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Cancel and back both return to the returning-customer choice; backing out of that choice
		// closes the screen.
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showReturningCustomerMessage();
			}
		});
		builder.show();
	}

	/**
	 * Formats the promo value, empties the input, and collapses the section so the header shows
	 * the value.
	 */
	@SuppressWarnings("deprecation")
	private void showPromoCodeInformation(SDKUtilities.PromoCodeInfo response) {
		promoLabelAmount = formatCurrencyForPromoCode(response.TopupAmount);
		
		promoCode.setText("");
		
		closePromoTab();
	}
	
	/**
	 * Shows the success dialog and clears the form. Tapping the message opens the terms page in
	 * BrowserActivity, and OK closes the screen.
	 */
	private void showPaymentSuccess(SDKUtilities.TopupResponseData response) {
		String promoMessage = getString(R.string.topup_payment_success);
		
		// "%" in the message is replaced by the formatted amount, taken from the response when it
		// carries one and otherwise from topupAmount. processUpdateCard passes null, so it always
		// shows the selected amount.
		promoMessage = promoMessage.replace("%", formatCurrency(response != null && response.TopupAmount != null ? response.TopupAmount : topupAmount));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_payment_success_title));
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.topup_success_alert, null);
		builder.setView(v);
		TextView message = ((TextView)v.findViewById(R.id.paymentSuccessMessage));
		message.setText(Html.fromHtml(promoMessage));
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopupActivity.this, BrowserActivity.class);
				intent.putExtra("url", getString(R.string.terms_url));
				intent.putExtra("title", getString(R.string.terms_of_use_title));
				startActivity(intent);		
			}
			
		});
		
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}});
		
		builder.show();
		
		// The form is cleared as soon as the dialog is shown, not when it is closed.
		clearForm();
	}
	
	/**
	 * Turns an amount in hundredths into currency text by dividing it by 100 as a double: "500"
	 * gives the currency followed by "5.0", and "1250" gives "12.5". Input that does not parse as
	 * a long is returned unchanged.
	 */
	private String formatCurrency(String input) {
		try {
			double amount = Long.parseLong(input);
			amount = amount / 100.00;
			String formattedAmount = "" + amount;
			return Settings.getVarientCurrency() + formattedAmount;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return input;
	}
	
	/**
	 * Parses the promo value as a decimal and formats it in the UK currency format with two
	 * decimal places, so "5" becomes "£5.00". Input that cannot be parsed is returned unchanged.
	 */
	private String formatCurrencyForPromoCode(String input) {
		try {
			double amount = Double.parseDouble(input);
			NumberFormat format = NumberFormat.getCurrencyInstance(Locale.UK);
			return format.format(amount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return input;
	}
	
	/**
	 * Error dialog with a single OK button; goBack makes OK close the screen. The code is appended
	 * only when DEBUG_MODE is on.
	 */
	private void showError(String message, String code, final boolean goBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_error));
		builder.setMessage(message + (DEBUG_MODE ? "(Error: " + code + ")" : ""));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (goBack) {
					finish();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Offers two ways on after a failed payment. Re-enter reopens the details and card sections
	 * and keeps the current input. The other button clears the form and switches to the new-card
	 * view.
	 */
	private void showPaymentError(String message, String code, final boolean goBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.topup_unsuccessful));
		builder.setMessage(message  + (DEBUG_MODE ? "(Error: " + code + ")" : ""));
		builder.setPositiveButton(getString(R.string.topup_reenter_details_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				detailsClicked(false, true);
				cardClicked(false, true);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.topup_use_new_card_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearForm();
				updateView(true);
			}
		});
		builder.show();
	}
	
	private void showUpdateLowBalance() {
		if ((customerDetails != null && customerDetails.LowBalance != null && customerDetails.LowBalance.length > 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.topup_update_low_balance));
			builder.setMessage(getString(R.string.topup_update_low_balance_message));
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateLowBalance();
				}
			});
			builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Parses the stored card's expiry as MM/yy and shows the expired-card dialog when it falls
	 * before the current month. allowCard becomes true only after a successful parse, so a stored
	 * expiry that cannot be parsed counts as expired. In that case cal1 still holds the current
	 * time, and the comparisons below do not change the result.
	 */
	private void checkForCardExpiry() {
		if (customerDetails != null && customerDetails.Cards != null && customerDetails.Cards.length > 0) {
			boolean allowCard = false;
			
	       	SimpleDateFormat sdf = new SimpleDateFormat("MM/yy",Locale.GERMANY);
	       			
	       Calendar cal1 = Calendar.getInstance();
	       
	       try {
	           Date date1 = sdf.parse(customerDetails.Cards[0].ExpiryMonth + "/" + customerDetails.Cards[0].ExpiryYear);
	           cal1.setTime(date1);
	           allowCard = true;
	    	} catch(Exception e){
	    		
	        }
			
			Calendar cal2 = Calendar.getInstance();
	       	
	        if ( cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR) ){
	        	allowCard = false;
	        } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){
	        	if ( cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH)){
	        		allowCard = false;
	        	}
	        }
	          
	
			if (!allowCard) {
				showExpiredCardMessage();
			}
		}
	}
	
	/**
	 * OK switches to the new-card view; cancelling with back closes the screen.
	 */
	private void showExpiredCardMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.oops));
		builder.setMessage(getString(R.string.topup_credit_card_expired));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateView(true);
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
				finish();
				
			}
		});
		builder.show();
	}
	
	/**
	 * One-line starters, one for each call type; each starts a new MiPayApiTask.
	 */
	private void getAuthToken() { executeMiApiTask(MiPayCallType.GET_AUTH_TOKEN); }
	private void getPromoCodeInfo() { executeMiApiTask(MiPayCallType.GET_PROMO_CODE_INFO); }
	private void confirmTopup() { executeMiApiTask(MiPayCallType.MAKE_PAYMENT); }
	private void confirmTopupExisting() { executeMiApiTask(MiPayCallType.MAKE_PAYMENT_EXISTING); }
	private void updateCard() { executeMiApiTask(MiPayCallType.UPDATE_CARD); }
	private void getCustomer() { executeMiApiTask(MiPayCallType.GET_CUSTOMER); }
	private void addLowBalance() { executeMiApiTask(MiPayCallType.ADD_LOW_BALANCE); }
	private void updateLowBalance() { executeMiApiTask(MiPayCallType.UPDATE_LOW_BALANCE); }
	private void deleteLowBalance() { executeMiApiTask(MiPayCallType.DELETE_LOW_BALANCE); }
	private void isCustomerRegistered() { executeMiApiTask(MiPayCallType.CHECK_REGISTRATION); }
	
	/**
	 * Replaces mipayApiTask with the new task. From Honeycomb on, plain execute() runs tasks one
	 * at a time on a shared serial executor, so the thread pool is used to let these calls run at
	 * the same time.
	 */
	private void executeMiApiTask(MiPayCallType type) {
		mipayApiTask = new MiPayApiTask(type);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mipayApiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mipayApiTask.execute();
		}
	}
	
	/**
	 * Returns the device's IPv4 address as text, or "" when none is found; most SDK calls send it.
	 */
	public String getLocalIpAddress() {
		
	    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	    // While Wi-Fi is enabled the Wi-Fi address is returned, and other interfaces are not
	    // tried.
	    if (wm.isWifiEnabled()) {
	    	
	    	int ipAddress = wm.getConnectionInfo().getIpAddress();
	    	// WifiInfo gives the address as an int with the first octet in its lowest byte, so the
	    	// bytes are printed from lowest to highest.
	    	return String.format("%d.%d.%d.%d",
	    	       (ipAddress & 0xff),
	    	       (ipAddress >> 8 & 0xff),
	    	       (ipAddress >> 16 & 0xff),
	    	       (ipAddress >> 24 & 0xff));
	    	
	    }
	    
	    try {
            // Otherwise returns the first non-loopback IPv4 address on any interface. Exceptions
            // during the scan are ignored and lead to "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) return inetAddress.getHostAddress();
                }
            }
        }
        catch (Exception ex) { }
	    
	    return "";
	}
	
	/**
	 * Debug output for the auth token request, printed only when DEBUG_MODE is on. The PIN is
	 * printed as asterisks, like the token, card number and CVV in the debug methods below.
	 */
	private void debugGetAuthTokenRequest() {
		System.out.println("MiPay: Getting Auth Token");
		System.out.println("# Get Auth Token url: " + MIPAY_URL);
		System.out.println("# PAN " +  Settings.getPAN());
		System.out.println("# cardPin: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
		System.out.println("# MSISDN: " + Settings.getCLI());
	}
	
	private void debugGetPromoCodeInformationRequest() {
		System.out.println("MiPay: Getting Promo Code");
		System.out.println("# Get Promo Code url: " + MIPAY_URL);
		System.out.println("# PAN " + Settings.getPAN());
		System.out.println("# User Auth Token: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
		System.out.println("# User promo code: " + userPromoCode);
		System.out.println("# Topup amount: " + topupAmount);
		System.out.println("# MSISDN: " + Settings.getCLI());
	}
	
	private void debugPaymentRequest() {
		System.out.println("# Making New Payment ");
		System.out.println("# Payment url: " + MIPAY_URL);
		System.out.println("# accountIdentifier: " + Settings.getPAN());
		System.out.println("# authenticationToken: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
		System.out.println("# cardNumber: ****");
		System.out.println("# expiryYear: " + expiry.getText().toString().substring(0, 2));
		System.out.println("# expireMonth: " + expiry.getText().toString().substring(3, 5));
		System.out.println("# cvv: ****");
		System.out.println("# paymentAmount: " + topupAmount);
		System.out.println("# postCode: " + postalCode.getText().toString());
		System.out.println("# emailAddress: " + emailAddress.getText().toString());
		System.out.println("# clubCard: ");
		System.out.println("# promoCode: " + userPromoCode);
		System.out.println("# registerMe: true");
		System.out.println("# MSISDN: " + Settings.getCLI());
		System.out.println("# transactionReferenceNumber: ");
		System.out.println("# productId: "); 
		System.out.println("# applicationId: ");
	}
	
	private void debugExistingPaymentRequest() {
		System.out.println("# Making Payment Existing");
		System.out.println("# Payment url: " + MIPAY_URL);
		System.out.println("# accountIdentifier: " + Settings.getPAN());
		System.out.println("# authenticationToken: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
		System.out.println("# cvv: ****");
		System.out.println("# paymentAmount: " + topupAmount);
		System.out.println("# clubCard: "); 
		System.out.println("# Card token: " + customerDetails.Cards[0].MethodOfPaymentIdentifier);
		System.out.println("# promoCode: " + userPromoCode);
		System.out.println("# MSISDN: " + API.normalizedCLI(Settings.getCLI()));
		System.out.println("# transactionReferenceNumber: "); 
		System.out.println("# productId: ");
		System.out.println("# applicationId: ");
	}
	
	private void debugUpdateCardRequest() {
		System.out.println("# Updating Card ");
		System.out.println("# Update Call url: " + MIPAY_URL);
		System.out.println("# accountIdentifier: " + Settings.getPAN());
		System.out.println("# authenticationToken: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
		System.out.println("# cardNumber: ****");
		System.out.println("# expiryYear: " + expiry.getText().toString().substring(0, 2));
		System.out.println("# expireMonth: " + expiry.getText().toString().substring(3, 5));
		System.out.println("# cvv: ****");
		System.out.println("# paymentAmount: " + topupAmount);
		System.out.println("# postCode: " + postalCode.getText().toString());
		System.out.println("# emailAddress: " + emailAddress.getText().toString());
		System.out.println("# clubCard: ");
		System.out.println("# promoCode: " + userPromoCode);
		System.out.println("# registerMe: true");
		System.out.println("# MSISDN: " + API.normalizedCLI(Settings.getCLI()));
		System.out.println("# transactionReferenceNumber: ");
		System.out.println("# productId: "); 
		System.out.println("# applicationId: ");
		System.out.println("# paymentIdentifier: ");
	}
	
	/**
	 * Debug output for the customer lookup, printed only when DEBUG_MODE is on; the token is
	 * printed as asterisks.
	 */
	private void debugGetCustomer() {
		System.out.println("# Getting Customer");
		System.out.println("# Get Customer url: " + MIPAY_URL);
		System.out.println("# PAN " + Settings.getPAN());
		System.out.println("# authenticationToken: ****");
		System.out.println("# merchantId: " + MERCHANT_ID);
	}
}
