/*
 * Runs the account screen: a card showing phone, card number, balance and expiry read from
 * `Settings`, with add-credit, barcode and invite actions and a horizontal Pulsate card feed.
 * `onCreateView` records the static instance, may open the add-credit dialog once, starts the feed
 * and turns the home button into a help icon. `onActivityCreated` wires the buttons. `onResume`
 * fills the card, registers for balance-change broadcasts and sends one; `onPause` unregisters.
 * The add-credit dialog routes a choice, by row position, to a card top-up screen, an e-voucher
 * call over VoIP or the phone line, a voucher purchase started for a result, or a barcode modal.
 */
package main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.tesco.callingcard.R;

import java.util.ArrayList;

import main.Constants;
import main.Settings;
import main.TescoApplication;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.PrePermissionActivity;
import main.activities.PurchaseVoucherActivity;
import main.activities.SelectMultiplePhoneNumsActivity;
import main.activities.SettingsActivity;
import main.activities.TopupActivity;
import main.adapters.PulsateCardAdapter;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;
import main.utils.PulsateUtil;
import main.utils.TimeUtil;
import main.widgets.Card;

public class AccountsFragment extends BaseFragment{

	private Card card;
	/**
	 * Item id given to the settings icon in `onCreateOptionsMenu` and matched in
	 * `onOptionsItemSelected`.
	 */
	final int SETTINGS_ID = 999;
	private static final int PURCHASE_VOUCHER_REQUEST = 1001;
	final int HELP_N_SUPP = 939;
	/**
	 * Kept as a field so the row listener in `addCredit` can dismiss the dialog that was built
	 * there; it is assigned before `show`, so it is set when a row is tapped.
	 */
	AlertDialog addCreditAlert;
	/**
	 * Set in each `onCreateView`, so `getInstance` returns the most recently created fragment, or
	 * null before any has been created.
	 */
	private static AccountsFragment instance;
	/**
	 * Registered in `onResume` and removed in `onPause`; each balance-change broadcast reloads all
	 * four card fields.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initializeAccountActivity();
		}
	};

	RecyclerView pulsateFeed;



	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		instance = this;
        this.hasOptionsMenu();
        
		// The flag is cleared before the dialog opens, so one request shows the dialog only once.
		if (Settings.showTopupOnAccountScreen())
		{
			Settings.setShowTopupOnAccountScreen(false);
			addCredit();
		}
		fetchPulsate();
		// A host that is not `MainActivity`, or one with no action bar, throws here; the error is
		// logged and the screen still loads.
		try
		{
			setActionBar();
		}catch (Exception ex){
			Log.e("ACC",ex.toString());
		}
        return rootView;
	}

	private void setActionBar() {
		((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((MainActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_help_white);
	}

	private void fetchPulsate() {
		pulsateFeed = rootView.findViewById(R.id.rcv_pulsate_cards);
		// Each emitted list replaces the adapter and sets a horizontal layout; the empty error
		// handler in `subscribe` keeps a failed fetch from being thrown out of the RxJava chain.
		PulsateUtil.getInstance().getFeed()
				.doOnNext(pulsateCards -> {
					PulsateCardAdapter pulsateCardAdapter = new PulsateCardAdapter(pulsateCards);
					pulsateFeed.setAdapter(pulsateCardAdapter);
					pulsateFeed.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
				})
				.doOnError(e->{

				})
				.subscribe(pulsateCards -> {}, e -> {});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clearing first leaves the settings icon as the only item, even if other items were added
		// earlier.
		menu.clear();
		menu.add(0, SETTINGS_ID, 1, "").setIcon(R.drawable.nav_icon_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case SETTINGS_ID:
				this.startActivity(new Intent(this.getActivity(), SettingsActivity.class));
				break;
			// `setActionBar` turned the home button into a help icon, so it opens help instead of
			// navigating up.
			case android.R.id.home:
				startHelp();
				break;

		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);


		initializeView();
	}


	public static AccountsFragment newInstance()
	{
		AccountsFragment account = new AccountsFragment();
		return account;
	}

	private void initializeView()
	{
		// `initializeAccountActivity` and `setCardExpiry` use this field later; `onResume` runs
		// after `onActivityCreated`, so it is set by then.
		card = (Card)rootView.findViewById(R.id.card_view);
		Button addCredit = (Button)rootView.findViewById(R.id.addCreditButton);
		addCredit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable())
				{
					addCredit();
				}
				else
				{
					showTurnWiFi();
				}
			}
		});

		ImageView barcodeScan = (ImageView)card.findViewById(R.id.barcodeScan);
		// The barcode icon is shown only when `Settings.HAS_BARCODE` is true, which matches the
		// extra barcode row in `addCredit`.
		barcodeScan.setVisibility(Settings.HAS_BARCODE ? View.VISIBLE : View.GONE);
		barcodeScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showBarcodeTopup();
			}
		});

		Button inviteAndEarnCredit = (Button)rootView.findViewById(R.id.inviteAndEarnCredit);
		inviteAndEarnCredit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Once the user has ticked "do not show again", the explanation modal is skipped
				// and contacts are picked straight away.
				if (Settings.getDismissInviteExplainationModal())
				{

					showSelectInvite();
				}
				else
				{

					LayoutInflater layoutInflater
							= (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View popupView = layoutInflater.inflate(R.layout.invite_explaination_modal, null);

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setView(popupView);
					final String referralOfferText = Settings.getReferralOfferText();

					// Set dialog message
					TextView body = (TextView) popupView.findViewById(com.obvora.R.id.message);
					body.setText(referralOfferText);
					final AlertDialog dialog = alertDialog.create();
					// A transparent window background lets the modal layout's own shape show.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.show();


					CheckBox doNoShowAgain =(CheckBox)popupView.findViewById(R.id.doNoShowAgain);
					doNoShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// The choice is saved as soon as the box changes, and unticking clears
							// it; the user still has to press continue.
							Settings.setDismissInviteExplainationModal(isChecked);
						}
					});
					Button continueButton = (Button)popupView.findViewById(R.id.continueButton);
					continueButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							showSelectInvite();
						}
					});

				}

			}
		});
	}

	private void showSelectInvite()
	{
		Intent intent = new Intent(getActivity(), SelectMultiplePhoneNumsActivity.class);
		startActivity(intent);
	}

	private void showTurnWiFi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(getContext().getString(com.obvora.R.string.app_name));
		builder.setMessage(getContext().getString(R.string.dialog_turn_wifi_credit));

		builder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int whichButton) {
				dialog.dismiss();
			}
		});

		builder.show();

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// `getActiveNetworkInfo` returns null when no network is active, which counts as
		// unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	private void startHelp(){
		// The title comes from `generateHelpTitle`, giving the help text plus a space and the
		// account title; the message is the `help_my_card` string.
		Intent intent = new CustomerSupportActivity.IntentBuilder(getActivity())
				.withTitle(generateHelpTitle())
				.withMessage(getHelpMessage())
				.build();

		startActivity(intent);
	}
	public void addCredit()
	{
		// The row order is a contract: the listener maps `which` 0 to 3 onto actions, and
		// `getView` picks icons by the same positions. Row 3, the barcode row, exists only when
		// `HAS_BARCODE` is true.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.topup_by_credit_card));
		list.add(getString(R.string.topup_by_e_voucher));
		list.add(getString(R.string.purchase_mins));
		if (Settings.HAS_BARCODE)
		{
			list.add(getString(R.string.by_barcode_at_till));
		}

		// Binds rows to the `topup_alert_row` layout; `getView` sets each row's text and chooses
		// its icon by position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), R.layout.topup_alert_row, androidx.room.R.id.title, list)
		{
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);

				TextView title = (TextView)view.findViewById(androidx.room.R.id.title);
				title.setText(getItem(position));

				ImageView icon = (ImageView)view.findViewById(R.id.phoneIcon);
				// Every row from position 3 onward gets the barcode icon.
				if (position == 0)
				{
					icon.setImageResource(R.drawable.topup_debit_credit);
				}
				else if (position <= 2)
				{
					icon.setImageResource(R.drawable.topup_e_voucher);
				}
				else
				{
					icon.setImageResource(R.drawable.topup_barcode);
				}

				return view;
			}

		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(getString(R.string.add_credit));

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				// The dialog closes before routing, so the network-off alert or the next screen
				// never sits under it.
				addCreditAlert.dismiss();
				if (isNetworkAvailable())
				{
					if (which == 0)
					{
						Intent topupIntent = new Intent(getActivity(), TopupActivity.class);
						startActivity(topupIntent);
					}
					else if (which == 1)
					{
						// With Wi-Fi preferred, the raw number goes to a VoIP call; otherwise it
						// is normalised and dialled over the phone line.
						if(Settings.getPreferWifi()) {
							initVoIPTopup(Settings.getDDIEVoucherTopUp());
						}
						else {
							String number = ensureVoipTopupNumberFormat(Settings.getDDIEVoucherTopUp());
							// If pre-permission 4 was shown before, the number is dialled at once
							// without starting pre-permission. Otherwise `StartPrePermissionCalls`
							// runs: false means dial now, true leaves dialling to
							// `onActivityResult` with `CallsResultCode`.
							if (Settings.hasShownPrePermission(4) || !PrePermissionActivity.StartPrePermissionCalls(AccountsFragment.this)) {
								TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(number, number, CallFrom.TOPUP, ""));
							}
						}
					}
					else if (which == 2)
					{
						// Started for a result so `onActivityResult` can match
						// `PURCHASE_VOUCHER_REQUEST`.
						startActivityForResult(new Intent(getActivity(), PurchaseVoucherActivity.class), PURCHASE_VOUCHER_REQUEST);
					}
					else
					{
						// Reached only for `which` 3, the barcode row.
						showBarcodeTopup();
					}
				}
				else
				{
					showTurnWiFi();
				}
			}
		};

		builder.setAdapter(adapter, listener);

		addCreditAlert = builder.create();
		addCreditAlert.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The pre-permission calls request and the web purchase are handled here. If the user agreed,
		// the e-voucher top-up number is dialled. Other request codes go to the base class.
		if (requestCode == PrePermissionActivity.CallsResultCode)
		{
			// Only an agree result dials; any other result does nothing.
			if (resultCode == PrePermissionActivity.ResultCodeAgree)
			{
				String number = ensureVoipTopupNumberFormat(Settings.getDDIEVoucherTopUp());
				TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(number, number, CallFrom.TOPUP, ""));
			}
		}
		else if (requestCode == PURCHASE_VOUCHER_REQUEST)
		{
			// Credit bought on the web shows after the login that the main screen makes on its return.
			if (resultCode == Activity.RESULT_OK)
			{
				Settings.setLoginForBalanceUpdate(true);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void initVoIPTopup(String edit_number) {
		// Uses `MainActivity.getInstance()`, not this fragment's activity, as the call context.
		CallDirectionHelper cdh = new CallDirectionHelper(MainActivity.getInstance());
		cdh.setDestination(edit_number).setCallType(CallType.VOIP).setCallFrom(CallFrom.TOPUP).makeCall();
	}

	/**
	 * Needs a non-null number. For example "02071234567" becomes "+442071234567", "442071234567"
	 * becomes "+442071234567", a number starting with "+" is unchanged, and "" becomes "+".
	 */
	private String ensureVoipTopupNumberFormat(String number)
	{
		if(number.startsWith("0")) {
			number = "+44" + number.substring(1);
		}
		else if(!number.startsWith("+")) {
			number = "+" + number;
		}
		return number;
	}
	private void initializeAccountActivity()
	{
		// Reloads phone, formatted card number and balance, then the expiry.
		card.setPhone(Settings.getCLI());
		card.setCard(Settings.getFormatedPAN());
		card.setCredit(Settings.getBalance());
		setCardExpiry();

	}

	private void setCardExpiry()
	{
		try
		{
			// A null expiry clears the display; a null from `getTimeForCard` leaves the previous
			// expiry as it was; any exception clears it.
			if (Settings.getCardExpiry() != null)
			{
				String expiryOldFormat = TimeUtil.getTimeForCard(Settings.getCardExpiry());
				if (expiryOldFormat != null)
				{
					card.setExpiry(expiryOldFormat, TimeUtil.getTimestampFromCardString(Settings.getCardExpiry()));
				}
			}
			else
			{
				card.setExpiry(null, 0);
			}
		}
		catch (Exception e)
		{
			card.setExpiry(null, 0);
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		initializeAccountActivity();
		// This registration must stay paired with the unregister in `onPause`; unregistering a
		// receiver that is not registered throws `IllegalArgumentException`.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.BALANCE_CHANGED_INTENT);
		this.getActivity().registerReceiver(receiver, intentFilter);

		// Broadcast a balance change so the card display is refreshed.
		this.getActivity().sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
	}

	/**
	 * Shows the card number as text and as a 300x120 CODE_128 barcode in a modal that keeps the
	 * screen on at full brightness while it is open.
	 */
	private void showBarcodeTopup(){

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.barcode_topup_modal, null);


		ImageView barcodeImage = (ImageView)popupView.findViewById(R.id.barcode);

        TextView panText = (TextView)popupView.findViewById(R.id.panText);
        panText.setText(Settings.getPAN());

		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		try {
			// If encoding throws `WriterException`, no dialog is shown; a toast reports the error
			// instead.
			BitMatrix bitMatrix = multiFormatWriter.encode(Settings.getPAN(), BarcodeFormat.CODE_128, 300, 120);
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
			barcodeImage.setImageBitmap(bitmap);


			AlertDialog.Builder alertDialog= new AlertDialog.Builder(getActivity());
			alertDialog.setView(popupView);

			final AlertDialog dialog = alertDialog.create();


			ImageView close = (ImageView)popupView.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			// 1f is the maximum brightness and applies only while this dialog's window is shown.
			attributes.screenBrightness = 1f;
			dialog.getWindow().setAttributes(attributes);
			dialog.show();
		} catch (WriterException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error creating barcode", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes only credit and expiry on a broadcast; phone and card number stay as they were.
	 */
	public class BalanceChangedListener extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			card.setCredit(Settings.getBalance());
			setCardExpiry();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in `onResume`.
		this.getActivity().unregisterReceiver(receiver);
	}


	public static AccountsFragment getInstance(){return instance;}

	@Override
	protected int getLayoutId() {
		return R.layout.account;
	}

	@Override
	protected int getTitleResourceId() {
		// Also used as the suffix of the help title.
		return R.string.account;
	}

	@Override
	protected int getHelpMessage() {
		return R.string.help_my_card;
	}

}
