/*
 * Drives the keypad screen. The dial field is filled from the dialpad, a long press on zero, the
 * last-call key, a "phoneNumber" intent extra, or setDestination. Every text change looks up a
 * matching contact at once, and after a short pause looks up the per-minute rate on a timer
 * thread. The call button records a call-type label through a utility singleton, then places the
 * call through CallDirectionHelper, either directly or from onActivityResult once the user agrees
 * on the pre-permission screen. Views are looked up in onActivityCreated, and a static field keeps
 * the most recently created instance for getInstance.
 */
package main.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import main.Settings;
import main.TescoApplication;
import main.activities.MainActivity;
import main.activities.PrePermissionActivity;
import main.activities.SelectSMSMessageRecipientActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.objects.RateInformationBundle;
import main.tasks.GetCallDetailsTask;
import main.utils.CallDirectionHelper;
import main.utils.ContactUtils;
import main.utils.PulsateUtil;
import main.utils.RateUtils;
import main.widgets.AutoResizeTextBehavior;
import main.widgets.DialpadView;
import main.widgets.EditTextExtended;
import main.widgets.Key;

public class DialerFragment extends BaseFragment {

    // Maximum number of characters kept in the dial field.
    static final int PHONE_NUMBER_LENGTH = 15 + 6;
    private EditTextExtended dialText;
    private TextView contactName, contactType, destinationRate;
    private DialpadView dialpad;
    private Key plusKey, deleteKey, onLastCall;
    private static DialerFragment instance;
    private AutoResizeTextBehavior artb;
    /**
     * Number applied once on the next onResume, then cleared.
     */
    private String destinationHack;


    /**
     * When set, the next onResume empties the dial field and resets this flag.
     */
    public boolean clearDest = false;
    public int showStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.dialer;
    }

    @Override
    protected int getTitleResourceId() {
        return com.obvora.R.string.app_name;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        contactName = (TextView) rootView.findViewById(R.id.contactName);
        contactType = (TextView) rootView.findViewById(R.id.contactType);
        destinationRate = (TextView) rootView.findViewById(R.id.destinationRate);
        dialText = (EditTextExtended) rootView.findViewById(R.id.dialText);
        // Input comes from the dialpad, so the soft keyboard is never shown on focus. With number
        // editing on, the text is also selectable and takes text input so the cursor can be placed
        // by touch.
        dialText.setClickable(TescoApplication.WITH_NUMBER_EDITING);
        dialText.setShowSoftInputOnFocus(false);
        if (TescoApplication.WITH_NUMBER_EDITING) {
            dialText.setTextIsSelectable(true);
            dialText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }

        dialpad = (DialpadView) rootView.findViewById(R.id.dialpad);
        dialpad.setTargetActivity(getActivity());
        dialpad.enableTones();
        dialText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On Honeycomb and later, a touch shows the cursor and returns false so normal
                // touch handling still moves it; on older releases the touch is consumed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dialText.setCursorVisible(true);
                    return false;
                }
                return true;
            }
        });

        dialText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the pending rate lookup and scheduling a new one restarts a 750 ms
                // countdown on every change, so getRate only runs once typing pauses. A new Timer
                // is needed because a cancelled Timer can't schedule more tasks.
                rateCheckDelay.cancel();
                rateCheckDelay = new Timer();
                // The old rate is cleared straight away so a stale price never shows next to a
                // changed number.
                destinationRate.setText(null);
                int length = getDestination().length();
                deleteKey.setVisibility(length > 0 ? View.VISIBLE : View.INVISIBLE);
                findContact();
                rateCheckDelay.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        getRate();
                    }
                }, 750);

                // Once the field is empty the cursor is hidden and delete auto-repeat stops, so
                // holding delete ends cleanly.
                if (length==0)
                {
                    dialText.setCursorVisible(false);
                    deleteKey.stopAutorepeat();
                }

                // Adding a contact only makes sense for a non-empty number, so the plus key's
                // enabled state and icon follow the text length.
                if(s.length()>0)
                {
                    plusKey.setEnabled(true);
                    plusKey.setIcon(R.drawable.keypad_icon_add_contact);
                }
                else
                {
                    plusKey.setEnabled(false);
                    plusKey.setIcon(R.drawable.keypad_icon_add_contact_disabled);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        plusKey = (Key) rootView.findViewById(R.id.keyPlus);
        plusKey.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = getDestination();
                if (!TextUtils.isEmpty(number)) {
                    // Opens the system insert-or-edit contact screen with the number prefilled.
                    final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(Insert.PHONE, number);
                    // Above API 14 the extra asks the contacts app to return here after saving.
                    if (Integer.valueOf(Build.VERSION.SDK)> 14){
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                    }
                    startActivity(intent);
                    //in case that contact is created, sync again
                    Settings.setContactsNeedsSync(true);
                }
            }
        }));

        // The initial disabled state matches the empty field.
        plusKey.setEnabled(false);
        plusKey.setIcon(R.drawable.keypad_icon_add_contact_disabled);

        Key key = (Key)rootView.findViewById(R.id.keyZero);
        key.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Replaces the character just before the cursor with "+"; with the cursor at the
                // start the whole field becomes "+". For example "0" with the cursor after it
                // becomes "+".
                int start = dialText.getSelectionEnd();
                if(start > 0) {
                    dialText.getText().replace(start-1, start, "+");
                } else {
                    dialText.setText("+");
                }
                return true;
            }
        });

        deleteKey = (Key) rootView.findViewById(R.id.delete_key);

        onLastCall = (Key) rootView.findViewById(R.id.keyLastCall);
        onLastCall.setTargetActivity(getActivity());
        onLastCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLastCall();
            }
        });


        setStatusLiseteners();

        View margin = rootView.findViewById(R.id.leftMargin);

        // The left margin consumes every touch so it doesn't pass through to views underneath.
        margin.setOnTouchListener (new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                return true;
            }
        });


        // The returned behaviour is kept so onDestroyView can detach it from the same view.
        artb = AutoResizeTextBehavior.attach(dialText);
	}

    public static DialerFragment newInstance() {
		// Stores the new fragment in the static field before returning it; getInstance returns
		// null until this has been called.
		return instance = new DialerFragment();
	}

	public static DialerFragment getInstance() {
		return instance;
	}

    /**
     * Replaced on every text change and cancelled in onPause.
     */
    private Timer rateCheckDelay = new Timer();

	@Override
	public void onResume() {

        deleteKey.setTargetActivity(getActivity());

        if (TescoApplication.WITH_NUMBER_EDITING)
        {
            // The keyboard is suppressed twice: through the window's soft input mode, and by an
            // explicit hide posted 200 ms later on the dial field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(dialText.getWindowToken(), 0);
                    }
                    catch (Exception e) {

                    }
                }
            },200);
        }
        // Runs before super.onResume and before any incoming number is applied, so a number passed
        // in the intent still lands in the cleared field.
        if (clearDest) {
            dialText.setText(null);
            clearDest = false;
        }

        super.onResume();

        //handle mobile intent
        String number=getActivity().getIntent().getStringExtra("phoneNumber");
        if(number!=null){
            setDestination(number);
        }
        getActivity().getIntent().removeExtra("phoneNumber");


        if(!TextUtils.isEmpty(destinationHack)) {
            setDestination(destinationHack);
            destinationHack = null;
        }

        // Refreshes the contact labels for whatever the field now holds.
        findContact();


        //Handle recent calls
        if(Settings.getCurrentPSTNCallIdentifier()!=null && Settings.getCurrentPSTNCallDestination()!=null){
            GetCallDetailsTask getCallDetaisTask=new GetCallDetailsTask(getActivity(), Settings.getCurrentPSTNCallIdentifier(),Settings.getCurrentPSTNCallDestination());
            getCallDetaisTask.execute();
            Settings.setCurrentPSTNCallIdentifier(null);
            Settings.setCurrentPSTNCallDestination(null);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops a pending rate lookup from running while the screen is paused; the next
		// text change installs a fresh Timer.
		if (rateCheckDelay != null) {
			rateCheckDelay.cancel();
			rateCheckDelay.purge();
		}
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Pairs with the attach in onActivityCreated.
        artb.dettach(dialText);
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item so this screen shows an empty options menu even though
        // setHasOptionsMenu is true.
        menu.clear();
	}

	/**
	 * Returns true only when the contact lookup finds a match. An empty field or no match clears
	 * both labels and returns false; a match puts entry 0 in the name label and entry 1 in the
	 * type label.
	 */
	private boolean findContact() {
        String number = getDestination();
        if(number == null || number.length() <= 0) {
            contactName.setText(null);
            contactType.setText(null);
            return false;
        }
        CharSequence[] details = ContactUtils.lookupContact(getActivity(), number);
        if (details != null) {
            contactName.setText(details[0]);
            contactType.setText(details[1]);
        } else {
            contactName.setText(null);
            contactType.setText(null);
            return false;
        }
        return true;
	}

    /**
     * Looks up the per-minute rate for the current destination and shows it
     * on the UI thread.
     */
    private void getRate() {
        // Runs on the Timer's thread, so both label updates below are posted to the UI thread.
        final String destination = getDestination();

        // A blank or whitespace-only field leaves the label as the text watcher left it, already
        // cleared.
        if (destination.trim().length() == 0) {
            return;
        }
        final RateInformationBundle rates = RateUtils.getPerMinuteRateForCli(getActivity(), destination);

        if (rates != null) {
            final String rate = rates.getCallRate();
            if (rate.length() > 0) {
                try {
                    // The rate is multiplied by 100 and formatted with at most two decimals plus
                    // "p". For example "0.125" shows "12.5p/min" and "0.1" shows "10p/min". A
                    // value that fails to parse is only logged, so the label stays empty.
                    Double v = Double.parseDouble(rate);
                    DecimalFormat df = new DecimalFormat("0.##'p'");
                    final String text = df.format(v*100) + "/min";

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            destinationRate.setText(text);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        destinationRate.setText(null);
                    }
                });
            }
        }
    }

    public void setDestination(String number) {
        // Keeps at most PHONE_NUMBER_LENGTH (21) characters, so a 25-character number keeps its
        // first 21. The cursor is then moved to the end, and nothing happens while the dial field
        // hasn't been looked up yet.
        if (number.length() > PHONE_NUMBER_LENGTH) {
            number = number.substring(0, PHONE_NUMBER_LENGTH);
        }
        if (dialText != null) {
            dialText.setText(number);
            dialText.setSelection(number.length());
        }
    }

    private String getDestination() {
        return dialText.getText().toString();
    }

    private String getFormattedDestination()
    {
        // Strips every character other than digits, '+' and '^'. For example "+1 (555) 010-9999"
        // becomes "+15550109999".
        String number = dialText.getText().toString();
        if(number!=null && number.length()>0)
            number=number.replaceAll("[^+^\\d]", "");

        return number;
    }

    public void onLastCall() {
        // The last call destination comes from CallingCardData; when there is none, the field is
        // left unchanged.
        CallingCardData ccd=new CallingCardData(getActivity());
        String dest=ccd.getLastCallDestination();
        if(dest!=null)
            setDestination(dest);
    }

    private void setStatusLiseteners() {
        Button makeCallButton=(Button) rootView.findViewById(R.id.makeCall);
        makeCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call-type label is chosen by first match: mobile data allowed, then travel
                // mode, then Wi-Fi preferred, otherwise "PSTN".
                if (Settings.isAllowMobileData()) {
                    PulsateUtil.getInstance().attrCallType("WiFi-Data");
                } else if (Settings.isTravelModeEnabled()) {
                    PulsateUtil.getInstance().attrCallType("WiFi-Travel");
                } else if (Settings.getPreferWifi()) {
                    PulsateUtil.getInstance().attrCallType("WiFi");
                } else PulsateUtil.getInstance().attrCallType("PSTN");
                // Dials at once when the pre-permission screen has already been shown or Wi-Fi is
                // preferred. Otherwise StartPrePermissionCalls either launches that screen (the
                // call then follows in onActivityResult) or returns false, and the call is made
                // here.
                if (Settings.hasShownPrePermission(4) || Settings.getPreferWifi()) {
                    CallDirectionHelper helper = new CallDirectionHelper(MainActivity.getInstance());
                    helper.setDestination(getFormattedDestination()).setCallFrom(CallFrom.KEYPAD).makeCall();
                    // The field is emptied only after the formatted number has been handed to the
                    // helper.
                    dialText.setText("");
                }
                else if(!PrePermissionActivity.StartPrePermissionCalls(DialerFragment.this)) {
                    CallDirectionHelper helper = new CallDirectionHelper(MainActivity.getInstance());
                    helper.setDestination(getFormattedDestination()).setCallFrom(CallFrom.KEYPAD).makeCall();
                    dialText.setText("");
                }

            }
        });

        RelativeLayout createSmsView=(RelativeLayout) rootView.findViewById(R.id.createSMS);
        createSmsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens recipient selection for a new SMS; nothing from the dial field is passed
                // along.
                Intent smsIntent = new Intent(getActivity(), SelectSMSMessageRecipientActivity.class);

                getActivity().startActivity(smsIntent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An agree result from the pre-permission screen places the deferred call with the number
        // still in the field, then clears it. Other results for that request are ignored, and
        // other request codes go to the base class.
        if ( requestCode == PrePermissionActivity.CallsResultCode) {
            if (resultCode == PrePermissionActivity.ResultCodeAgree) {
                CallDirectionHelper helper = new CallDirectionHelper(MainActivity.getInstance());
                helper.setDestination(getFormattedDestination()).setCallFrom(CallFrom.KEYPAD).makeCall();
                dialText.setText("");
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
