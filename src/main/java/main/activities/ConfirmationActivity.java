/*
 * The final registration step collects the verification code and registers with it, choosing the
 * registration call from the mode, PAN and PIN passed in. Each request is wrapped in a Runnable
 * kept as lastRequest, so an error alert can retry it. The resend and call-me buttons send a new
 * code and then stay disabled for a fixed delay. One Handler drives that delay, and its callbacks
 * are cleared on each new wait and on destroy. A static instance and the onConfirmationScreen flag
 * expose the live screen, and both are cleared together.
 */
package main.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.enums.RegMode;
import main.tasks.APICallTask;
import main.tasks.LoginTask;
import main.tasks.ObtainPromoCreditTask;
import main.tasks.RegisterCardTask;
import main.utils.AdjustHelper;
import main.utils.PulsateUtil;

import org.json.JSONObject;

/**
 * The last step of registration: the user types the verification code that the server sent to
 * the number, and the card is registered with it in the mode of the extra "registerMode" (with
 * the extras "pan" and "pin" where the mode needs them). The code can be sent again, by SMS or by
 * a call, after RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS. MainActivity closes this screen once
 * the login has opened it.
 */
public class ConfirmationActivity extends BaseActivity {

	/**
	 * True while this screen is on.
	 */
	public static boolean onConfirmationScreen = false;

	/**
	 * Cleared, together with onConfirmationScreen, only while it still points at this screen.
	 */
	private static ConfirmationActivity instance;

	private RegMode registerMode;
	private String pan;
	private String pin;

	private EditText codeField;
	private Button resendButton;
	private Button callMeButton;
	/**
	 * Runs only the timer that re-enables the resend buttons; its queue is emptied before each new
	 * wait.
	 */
	private final Handler handler = new Handler();
	/**
	 * The last request, which the retry of a connection error repeats.
	 */
	private Runnable lastRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation);
		setActionBar(R.string.confirmation_title, 0, true, -1);
		instance = this;
		onConfirmationScreen = true;

		registerMode = (RegMode) getIntent().getSerializableExtra("registerMode");
		pan = getIntent().getStringExtra("pan");
		pin = getIntent().getStringExtra("pin");

		((TextView) findViewById(R.id.confirmationInfo)).setText(getString(R.string.confirmation_code_sent, Settings.getCLI()));
		codeField = (EditText) findViewById(R.id.confirmationCode);
		findViewById(R.id.confirmationSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
		resendButton = (Button) findViewById(R.id.confirmationResend);
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode(false);
			}
		});
		callMeButton = (Button) findViewById(R.id.confirmationCallMe);
		callMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode(true);
			}
		});

		// A new number comes here straight from the setup screen, which sent no code.
		if (savedInstanceState == null && registerMode == RegMode.REGISTER_MODE_NEW_NUMBER) {
			sendCode(false);
		} else {
			// Also reached on recreation, where savedInstanceState is non-null, so rotating the
			// screen sends no second code and only restarts the wait.
			waitBeforeResend();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending re-enable callbacks are dropped so none of them runs against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
			onConfirmationScreen = false;
		}
		super.onDestroy();
	}

	public static ConfirmationActivity getInstance() {
		return instance;
	}

	public void finishActivity() {
		instance = null;
		onConfirmationScreen = false;
		finish();
	}

	/**
	 * Shows an error of this screen; with retry, it offers to repeat the last request.
	 */
	public void showErrorAlert(String message, boolean retry) {
		MessageBox messageBox = new MessageBox(this).withMessage(message);
		if (retry && lastRequest != null) {
			// Copied to a final local so the retry button runs the request that failed, even if
			// lastRequest changes before the button is pressed. Without retry, or before any
			// request, the box shows only the message.
			final Runnable request = lastRequest;
			messageBox.setPositiveButton(getString(R.string.retry), request);
			messageBox.setNegativeButton(getString(R.string.cancel), null);
		}
		messageBox.show();
	}

	private void submitCode() {
		// Only emptiness is checked here. A wrong code comes back from the server and is handled
		// in RegisterWithCodeTask.
		final String code = codeField.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			new MessageBox(this).withMessage(R.string.confirmation_code_missing).show();
			return;
		}
		// Stored before running, so a connection error can repeat the same code submission.
		lastRequest = new Runnable() {
			@Override
			public void run() {
				new RegisterWithCodeTask(ConfirmationActivity.this, code).execute();
			}
		};
		lastRequest.run();
	}

	private void sendCode(final boolean byCall) {
		lastRequest = new Runnable() {
			@Override
			public void run() {
				new SendCodeTask(ConfirmationActivity.this, byCall).execute();
			}
		};
		lastRequest.run();
		// The wait starts after the request is launched. A retry through lastRequest runs the task
		// again without restarting the wait.
		waitBeforeResend();
	}

	private void waitBeforeResend() {
		resendButton.setEnabled(false);
		callMeButton.setEnabled(false);
		// Drops any earlier timer, so the buttons come back exactly one delay after the latest
		// send.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resendButton.setEnabled(true);
				callMeButton.setEnabled(true);
			}
		}, Constants.RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS);
	}

	/**
	 * Sends the verification code again, by SMS or by a call.
	 */
	private static class SendCodeTask extends APICallTask {

		private final boolean byCall;

		SendCodeTask(Activity activity, boolean byCall) {
			super(activity);
			this.byCall = byCall;
		}

		@Override
		protected JSONObject doWork() throws TimeoutException {
			return API.sendCLIVerification(Settings.getCLI(), byCall, handsetId, Settings.getVarientClientIdWithVersionCode());
		}

		@Override
		protected void handleResult(JSONObject result) {
			// Any response code other than success is treated as a failed send.
			if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				new MessageBox(getActivity()).withMessage(R.string.confirmation_code_resent).show();
			} else {
				new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.confirmation_code_not_sent).show();
			}
		}
	}

	/**
	 * Registers with the verification code; the failures that every registration has are shown
	 * by RegisterCardTask, a wrong code here. On success the credentials are saved and the user is
	 * logged in, as the other registration tasks do.
	 */
	private class RegisterWithCodeTask extends RegisterCardTask {

		private final String code;

		RegisterWithCodeTask(Activity activity, String code) {
			super(activity);
			this.code = code;
		}

		/**
		 * RegisterWithCodeTask is an inner class rather than a static one, so it reads the
		 * screen's registerMode, pan and pin at the moment it runs.
		 */
		@Override
		protected JSONObject doWork() throws TimeoutException {
			String cli = Settings.getCLI();
			String appVersion = Settings.getVarientClientIdWithVersionCode();
			JSONObject result;
			// Existing-card mode sends the PAN and PIN. New-card mode, or any mode without a PAN,
			// validates without card details. The remaining case, a PAN in another mode, validates
			// the matched card. For example, REGISTER_MODE_NEW_NUMBER with a null pan takes the
			// second branch.
			if (registerMode == RegMode.REGISTER_MODE_EXISTING_CARD) {
				result = API.regiserValidationExistingCard(cli, pan, pin, handsetId, appVersion, code);
			} else if (registerMode == RegMode.REGISTER_MODE_NEW_CARD || pan == null) {
				result = API.registerValidationNew(cli, handsetId, appVersion, code);
			} else {
				result = API.registerValidationMatchedCard(cli, pan, handsetId, appVersion, code);
			}
			// The credentials are stored here, before the result reaches handleResult, so the
			// promo or login task started there can use them.
			if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				Settings.setPAN(APIResult.pan(result));
				Settings.setRegistrationId(APIResult.registrationId(result));
				Settings.setActivationFlag(true);
				PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
			}
			return result;
		}

		@Override
		protected void handleResult(JSONObject result) {
			// The base class first handles the failures common to all registration tasks; the
			// switch then adds this screen's own handling.
			super.handleResult(result);
			switch (APIResult.respCode(result)) {
				case Constants.API_RESPONSE_CODE_SUCCESS:
					AdjustHelper.trackEventFromPulsateUtils(AdjustHelper.ADJUST_TOKEN_REGISTER);
					// With promotions enabled the promo credit task runs, otherwise LoginTask
					// runs; this code starts only one of them.
					if (Settings.getSendPromotions())
						new ObtainPromoCreditTask(getActivity()).execute();
					else
						new LoginTask(getActivity()).execute();
					break;
				case 3:
				case 4:
				case 5:
				case 99:
					// Shown by RegisterCardTask.
					break;
				// Any other code, for example 7, is treated as a wrong verification code.
				default:
					new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.confirmation_code_incorrect).show();
			}
		}
	}
}
