/*
 * Runs a paid SMS conversation screen on top of the shared conversation activity. It looks up the
 * per-message rate for the recipient when the screen is created, then updates the character count,
 * message-part count, send button state and cost label as the user types. Sending checks a
 * one-time inbox confirmation and the stored balance, adds the message to the list as SENDING, and
 * queues it in messagesToSend. SendSMSMessageTask instances take messages off that queue one at a
 * time, marking each SENT and saving it on success, then starting the next task while the queue is
 * non-empty.
 */
package main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.InstantMessageType;
import main.enums.MessageStatus;
import main.objects.RateInformationBundle;
import main.tasks.AddSMSMessageTask;
import main.utils.PulsateUtil;
import main.utils.RateUtils;

import org.json.JSONObject;

public class SMSConversationActivity extends ConversationActivity {

	/**
	 * Both cost fields hold the same parsed rate; cost feeds the balance check and costToDisplay
	 * feeds the label, which formatCurrency scales by 100.
	 */
	double cost = 0.0;
	double costToDisplay = 0.0;
	final int SMS_CHARACTER_COUNT = 160;

	TextView costLabel;
	TextView messageCount;
	TextView characterCount;
	TextView slash;
	TextView smsResponseTitle;
	TextView smsResponseInfo;
	SendSMSMessageTask sendSMSMessageTask;
	/**
	 * Kept as "GB" when no rate bundle is found, and passed to every send task.
	 */
	String cliCountryCode = "GB";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Writes to costLabel, so it relies on initializeView having assigned the label before
		// this point.
		fetchSMSCost();

	}

	/**
	 * The regex keeps only digits, '+' and '^', so "+44 (0) 12-34" becomes "+4401234" before the
	 * rate lookup.
	 */
	private void fetchSMSCost() {
		RateInformationBundle rateBundle = RateUtils.getPerMinuteRateForCli(
				this, cliToSendTo.replaceAll("[^+^\\d]", ""));
		String smsRate = null;
		if (rateBundle != null) {
			smsRate = rateBundle.getSmsRate();
			cliCountryCode = rateBundle.getCountryCode();
		}

		// A missing, empty or negative rate shows the invalid-number alert, whose button closes
		// the screen; the label then keeps its layout text.
		if (smsRate != null && smsRate.length() > 0
				&& Double.parseDouble(smsRate) >= 0.0) {

			this.costToDisplay = Double.parseDouble(smsRate);
			this.cost = Double.parseDouble(smsRate);
			this.costLabel.setText(getString(R.string.sms_cost_template)
					.replace("%", this.getMessageCostToDisplay(0)));

		} else {
			showInvalidNumberAlert();
		}
	}

	/**
	 * Multiplies by 100 and keeps at most two decimals, so "0.05" gives "5" and "0.125" gives
	 * "12.5".
	 */
	private String formatCurrency(String number) {
		String result = "";
		try {

			NumberFormat formatter = new DecimalFormat("0.##");
			result += formatter.format(Double.parseDouble(number) * 100);

		} catch (Exception e) {
			e.printStackTrace();
			result += (Double.parseDouble(number) * 100);
		}

		return result;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		this.costLabel = (TextView) findViewById(R.id.costLabel);
		this.messageCount = (TextView) findViewById(R.id.messageCountLabel);
		this.characterCount = (TextView) findViewById(R.id.characterCount);
		this.slash = (TextView) findViewById(R.id.slash);
		this.smsResponseTitle = (TextView) findViewById(R.id.smsResponseTitle);
		this.smsResponseInfo = (TextView) findViewById(R.id.smsResponseInfo);
		message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Counting trimmed text means leading and trailing spaces are ignored for both the
				// part count and the cost.
				int characterCountCalculation = s.toString().trim().length();
				int charactersLeft = (SMS_CHARACTER_COUNT - characterCountCalculation);
				int messageCountCalculation = 1;

				// Longer texts are split into parts of 152 characters, at most 3
				if (characterCountCalculation > SMS_CHARACTER_COUNT) {
					// (151 + n) / 152 rounds n / 152 up: 200 characters give 351 / 152 = 2 parts
					// and 304 - 200 = 104 left. 500 characters give 4, capped at 3, leaving 456 -
					// 500 = -44.
					messageCountCalculation = Math.min(
							3, (151 + characterCountCalculation) / 152);

					charactersLeft = (152 * messageCountCalculation)
							- characterCountCalculation;
				}

				characterCount.setText("" + (charactersLeft));

				// An empty box clears the part count and hides the slash, while the character
				// count still shows the full 160.
				if (characterCountCalculation > 0) {
					String extra = "";
					if (messageCountCalculation > 1) {
						extra = "s";
					}
					messageCount.setText(messageCountCalculation + " message"
							+ extra);
					slash.setVisibility(View.VISIBLE);
				} else {
	
					messageCount.setText("");
					slash.setVisibility(View.INVISIBLE);
				}

				// A negative remainder only occurs beyond the three-part limit (more than 456
				// characters), so that is when sending is blocked.
				if (charactersLeft < 0) {
					sendButton.setEnabled(false);
				} else {
					sendButton.setEnabled(true);
				}

				costLabel.setText(getString(R.string.sms_cost_template)
						.replace("%",
								getMessageCostToDisplay(characterCountCalculation)));

			}
		});

	}

	@Override
	protected void doOnMessageListScrollStateChange(int scrollState) {
		super.doOnMessageListScrollStateChange(scrollState);

		// On idle, the response hint is hidden while the last item is off screen. With 10 items
		// and the last visible position at 7, 7 < 9 hides it; an empty list always shows it.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if ((messageList.getLastVisiblePosition() < (messageList.getCount() - 1))
					&& (messageList.getCount() != 0)) {
				this.smsResponseTitle.setVisibility(View.GONE);
				this.smsResponseInfo.setVisibility(View.GONE);

			} else {
				this.smsResponseTitle.setVisibility(View.VISIBLE);
				this.smsResponseInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses the same part rule as the text watcher, so a 200-character text costs two rates, shown
	 * through formatCurrency.
	 */
	private String getMessageCostToDisplay(int numOfCharacters) {
		int messageCountCalculation = 1;
		if (numOfCharacters > SMS_CHARACTER_COUNT) {
			messageCountCalculation = Math.min(3,
					(151 + numOfCharacters) / 152);
		}

		return "" + formatCurrency(""+(costToDisplay * Math.max(1, messageCountCalculation)));
	}

	/**
	 * Returns the unscaled rate times parts as a string, which sendMessage parses back to compare
	 * with the balance.
	 */
	private String getMessageCost(int numOfCharacters) {
		int messageCountCalculation = 1;
		if (numOfCharacters > SMS_CHARACTER_COUNT) {
			messageCountCalculation = Math.min(3,
					(151 + numOfCharacters) / 152);
		}

		return "" + (cost * Math.max(1, messageCountCalculation));
	}

	@Override
	protected void fetchMessagesInitial() {

		// Loads only PAID messages for this contact and adds them in the reverse of the provider's
		// order. isFirstLoad is cleared only when at least one message exists.
		CallingCardData provider = new CallingCardData(this);
		ArrayList<InstantMessage> messages = provider
				.getConversationForCli(isInChatWith, InstantMessageType.PAID);

		if (messages.size() > 0) {

			smsResponseTitle.setVisibility(View.GONE);
			smsResponseInfo.setVisibility(View.GONE);

			Collections.reverse(messages);
			for (InstantMessage m : messages) {
				instantMessageAdapter.add(m);
			}
			instantMessageAdapter.notifyDataSetChanged();
			isFirstLoad = false;
		}
		smsResponseTitle.setVisibility(View.VISIBLE);
		smsResponseInfo.setVisibility(View.VISIBLE);
	}

	@Override
	protected void fetchMessagesBefore() {

	}

	@Override
	protected void fetchMessagesAfter() {

	}

	@Override
	protected void sendMessage() {

		// Until the confirmation flag is set, a dialog is shown instead. Its OK button sets the
		// flag and calls this method again, which then takes this branch.
		if(Settings.getSMSInboxConfirmationViewed()){
			// The balance is checked before the blank check, so too low a balance shows the credit
			// alert even for blank text.
			if (Settings.getBalanceDouble() < Double
					.parseDouble(getMessageCost(message.getText().toString()
							.trim().length()))) {
				showInsufficientCreditAlert();
			} else if (message.getText().toString().trim().length() > 0) {
				smsResponseTitle.setVisibility(View.GONE);
				smsResponseInfo.setVisibility(View.GONE);
	
				InstantMessage instantMessage = new InstantMessage();
				instantMessage.setCli(cliToSendTo);
				instantMessage.setTime("" + System.currentTimeMillis());
				instantMessage.setContent(message.getText().toString().trim());
				instantMessage.setDirection(Direction.OUTGOING);
				instantMessage.setMessageStatus(MessageStatus.SENDING);
				instantMessage.setInstantMessageType(InstantMessageType.PAID);
				instantMessage.setCost(getMessageCostToDisplay(message.length()));
	
				// The message joins the queue and the list at once; the task marks it SENT later
				// by looking it up in the adapter.
				messagesToSend.add(instantMessage);
				instantMessageAdapter.add(instantMessage);
				instantMessageAdapter.notifyDataSetChanged();

				scrollToLastMessage();
	
				// Only one task runs at a time. If one is still running, this message waits in
				// messagesToSend until handleResult starts the next task.
				if (sendSMSMessageTask == null
						|| sendSMSMessageTask.getStatus() == AsyncTask.Status.FINISHED) {
					sendSMSMessageTask = (SendSMSMessageTask) new SendSMSMessageTask(
							this).execute();
				}
			}
		}
		else{

            new AlertDialog.Builder(this).setTitle(
                    getString(R.string.outgoing_sms_title))
                    .setMessage(getString(R.string.sms_response_regular_inbox))
                    .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Settings.setSMSInboxConfirmationViewed();
							sendMessage();
						}
					}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Settings.setSMSInboxConfirmationViewed();
							dismissDialog();

						}
					}).show();
		}

	}

	/**
	 * Each task handles the message at the head of messagesToSend. The constructor reads index 0
	 * for its arguments before super runs, and the field initializer then removes that same entry,
	 * so this order must be kept.
	 */
	class SendSMSMessageTask extends AddSMSMessageTask {

		InstantMessage messageBeingSent = messagesToSend.remove(0);

		public SendSMSMessageTask(Activity activity) {
			super(activity, messagesToSend.get(0).getCli(), messagesToSend
					.get(0).getContent(), cliCountryCode);
		}

		@Override
		public void onPreExecute() {
			// Runs for every task, including chained ones, so any text typed meanwhile is cleared
			// when a queued send starts.
			message.setText("");
		}

		@Override
		protected void handleResult(JSONObject json) {
			if (APIResult.respCode(json) == Constants.API_RESPONSE_CODE_SUCCESS) {
				// Message sent ok
				try {

					// The adapter lookup matches the exact object queued in sendMessage, so the
					// list row and the task refer to the same message.
					int position = instantMessageAdapter
							.getPosition(messageBeingSent);
					
					// The current time in milliseconds becomes both the message id and the adapter
					// key.
					long messageIdToUse = System.currentTimeMillis();
					
					if (json.has("RespDate")) {
						json.has("RespTime");
					}
					
					String time = "" + System.currentTimeMillis();

					instantMessageAdapter.getItem(position).setTime(time);

					// The stored balance is replaced only when the response has a non-empty
					// Balance value.
					if (json.has("Balance")
							&& json.getString("Balance").length() > 0) {
						Settings.setBalance(json.getString("Balance"));
					}
					instantMessageAdapter.getItem(position).setMessageId(messageIdToUse);
            		instantMessageAdapter.getItem(position).setMessageStatus( MessageStatus.SENT );      
           	 		instantMessageAdapter.updateKeyset( messageIdToUse );
           	 		
					instantMessageAdapter.notifyDataSetChanged();

					ArrayList<InstantMessage> messages = new ArrayList<InstantMessage>();
					messages.add(instantMessageAdapter.getItem(position));
					// Only the successfully sent message is saved, so the initial load shows only
					// messages that reached SENT here.
					CallingCardData provider = new CallingCardData(getApplicationContext());
					provider.addMessages(messages);


				} catch (Exception e) {

					e.printStackTrace();
				}

                PulsateUtil.getInstance().eventSendSmsSuccess();
                PulsateUtil.getInstance().eventSendSmsSuccess(destination, SMSConversationActivity.this);
			} else {
                PulsateUtil.getInstance().eventSendSmsFail();
                PulsateUtil.getInstance().eventSendSmsFail(destination, SMSConversationActivity.this);
				new MessageBox(getActivity()).withMessage(
						R.string.message_send_failure).show();
			}
			
			// Chains the next queued message after each result, success or failure, until the
			// queue is empty.
			if(messagesToSend.size() > 0){
				new SendSMSMessageTask(getActivity()).execute();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sms_conversation_activity;
	}

	/**
	 * The OK button only closes the dialog; the message stays in the input box.
	 */
	private void showInsufficientCreditAlert() {

		new AlertDialog.Builder(this).setTitle(
				getString(R.string.insufficient_credit_title)).setMessage(
				getString(R.string.insufficient_credit_body)).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}

	private void showInvalidNumberAlert() {

		new AlertDialog.Builder(this).setTitle(
				getString(R.string.invalid_number_body)).setMessage(
				getString(R.string.invalid_number_body)).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SMSConversationActivity.this.finish();
					}
				}).show();
	}

}
