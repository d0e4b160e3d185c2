/*
 * Runs a card top-up through TopupActivity against a local PaymentServer, created with port 0
 * before each test and closed after it. Setup points the screen's static MIPAY_URL at that server
 * and prepares a registered user. The test fills the new-card form, sees the first payment
 * declined, switches the server to approve, pays again, and finally reads the stored card back
 * through GetCustomer. nextDialog and textOf find the latest result dialog and its text, skipping
 * the progress dialog.
 */
package main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tesco.callingcard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.galsalio.galsalio.SDKPublicMethods;
import com.galsalio.galsalio.SDKUtilities;

import main.AppState;
import main.AppTestRunner;
import main.Settings;
import stubs.payment.PaymentServer;

/** A card top-up on the top-up screen, against the stand-in payment service. */
@RunWith(AppTestRunner.class)
public class TopupActivityTest {

	private PaymentServer server;

	@Before
	public void pointTheScreenAtTheStandIn() throws Exception {
		server = new PaymentServer(0);
		server.start();
		// As the screen's class does when it loads, from the setting URLMiPayServices.
		TopupActivity.MIPAY_URL = server.serviceUrl();
		AppState.registeredUser();
	}

	@After
	public void stopTheStandIn() {
		server.close();
	}

	@Test
	public void aNewCardsTopUpIsDeclinedUntilTheServicePaysThenStoresTheCard() throws Exception {
		TopupActivity screen = Robolectric.buildActivity(TopupActivity.class).setup().get();
		// The service has no customer for this account: the screen offers the new-card form.
		AppState.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Waiting for the latest dialog to close first means the screen has finished asking the
		// service for the customer before the form's visibility is checked.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cardNumber).getVisibility());
		((EditText) screen.findViewById(R.id.cardNumber)).setText("4111111111111111");
		((EditText) screen.findViewById(R.id.expiry)).setText("12/30");
		((EditText) screen.findViewById(R.id.cvv)).setText("123");
		((EditText) screen.findViewById(R.id.postalCode)).setText("AB1 2CD");
		// tabFive selects the amount; the success text checked below expects it as £5.0.
		screen.findViewById(R.id.tabFive).performClick();

		// Before approvePayments(true) the server's answer leads to the topup_unknown_error
		// dialog, which is dismissed with its positive button so the retry starts from the same
		// form.
		screen.findViewById(R.id.confirmTopup).performClick();
		AlertDialog declined = nextDialog();
		assertEquals(screen.getString(R.string.topup_unknown_error), textOf(declined));
		declined.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		server.approvePayments(true);
		screen.findViewById(R.id.confirmTopup).performClick();
		AlertDialog paid = nextDialog();
		// The success string carries a % that the screen fills with the amount; replacing it with
		// "£5.0" and rendering it through Html.fromHtml gives the plain text the dialog's own view
		// shows.
		assertEquals(Html.fromHtml(screen.getString(R.string.topup_payment_success).replace("%", "£5.0")).toString(), textOf(paid));
		paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the OK button posted; only then is the screen finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		// The card was stored for the account with the payment.
		SDKUtilities.GetCustomerResponseData customer = SDKPublicMethods.GetCustomer(server.serviceUrl(), Settings.getPAN(),
				Settings.getMiPayToken(), Settings.getVarientMiPayMerchantId(), "127.0.0.1");
		// The last four characters of the first stored card's masked number must be "1111", those
		// of the number typed into the form.
		assertEquals("1111", customer.Customer.Cards[0].MaskedCardNumber.substring(customer.Customer.Cards[0].MaskedCardNumber.length() - 4));
	}

	/**
	 * Polls until the latest AlertDialog is showing and is not the ProgressDialog the screen uses
	 * while it works.
	 */
	private static AlertDialog nextDialog() throws InterruptedException {
		// The screen's "Processing" dialog is an AlertDialog too.
		AppState.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the shadow's record means the next call can't return this same dialog again and
		// must wait for a new one.
		ShadowAlertDialog.reset();
		return dialog;
	}

	private static String textOf(AlertDialog dialog) {
		// A success has a view of its own; an error the dialog's message.
		TextView message = dialog.findViewById(R.id.paymentSuccessMessage);
		// If neither view exists, the call fails with a NullPointerException.
		if (message == null) {
			message = dialog.findViewById(android.R.id.message);
		}
		return message.getText().toString();
	}
}
