/*
 * Runs account flows through main.Phone, which presses and types on screen by label. Before each
 * test, backend, payment and messaging servers start on free ports, and Phone.configure points the
 * app at them. A user is then registered with welcome credit, and the Account page is opened. Each
 * test acts from there. The After method closes the app first, then the three servers.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Html;

import com.galsalio.galsalio.SDKPublicMethods;
import com.tesco.callingcard.R;

import main.activities.CallConfirmationActivity;
import main.activities.TopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.messaging.MessagingServer;
import stubs.payment.PaymentServer;

/**
 * The account page of a user whom the first run has registered, against the backend, payment and
 * messaging stand-ins, the payment service crediting the backend's card as the real one does:
 * adding credit by e-voucher and by card, and a change of number from the settings.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone(null);
	private BackendServer backend;
	private PaymentServer payment;
	private MessagingServer messaging;

	@Before
	public void aRegisteredUser() throws Exception {
		backend = new BackendServer(0);
		payment = new PaymentServer(0);
		messaging = Phone.messagingStandIn(0);
		backend.start();
		payment.start();
		messaging.start();
		Phone.configure(backend, payment, messaging);
		// Links the payment server to the backend so an approved payment raises the balance that
		// the app reads back.
		payment.creditCardsOf(backend);
		phone.firstRunWithWelcomeCredit(backend);
		phone.press("Account");
		phone.waitFor("Add credit");
	}

	@After
	public void stopTheStandIns() {
		phone.closeApp();
		backend.close();
		payment.close();
		messaging.close();
	}

	@Test
	public void theEVoucherNumberIsCalledAfterThePrePermissionScreenTheFirstTimeAndAtOnceTheNext() {
		phone.press("Add credit");
		phone.press("With an e-voucher");
		// The first pass goes through the permission screen; the second, after Cancel, reaches the
		// call confirmation with no prompt.
		phone.press("Allow access");
		phone.waitFor("+442079460102");
		phone.press("Cancel");
		phone.press("Add credit");
		phone.press("With an e-voucher");
		phone.waitFor("+442079460102");
		assertEquals(CallConfirmationActivity.class, phone.activity().getClass());
	}

	@Test
	public void aStoredCardsTopUpWithAPromoCodeAddsThePromoToTheBalance() throws Exception {
		payment.approvePayments(true);
		payment.addPromoCode("PLUS10", 0, 10, 0);
		// A card stored by an earlier £5 payment, and the token that the app kept from it.
		String token = SDKPublicMethods.GetAuthenticationToken(payment.serviceUrl(), Settings.getPAN(), "", Settings.getVarientMiPayMerchantId(), "", "").AuthenticationToken;
		// The amount is 500 in pence, so £5; the card stays stored against the token, and the
		// top-up screen later offers it as 1111.
		SDKPublicMethods.Payment(payment.serviceUrl(), Settings.getPAN(), token, Settings.getVarientMiPayMerchantId(), "4111111111111111", "30", "12", "123", "500", "", "", "", "AB1 2CD", "", true, "", "", "", "");
		Settings.setMiPayToken(token);
		TopupActivity.MIPAY_URL = payment.serviceUrl();

		phone.press("Add credit");
		phone.press("By debit or credit card");
		phone.press("£10");
		phone.press("Promo code");
		phone.type("Promo code", "PLUS10");
		phone.press("Apply");
		phone.press("1111");
		phone.type("Security code", "123");
		phone.press("Add credit");
		// The success string has % replaced by the amount credited and is compared as plain text
		// once its HTML is stripped.
		phone.waitFor(Html.fromHtml(application.getString(R.string.topup_payment_success).replace("%", "£11.0")).toString());
		phone.press("OK");
		// Worked balance: the £1.00 from the first run, plus the earlier £5 payment, plus £11 from
		// this top-up with its promo, gives £17.00.
		phone.waitFor("£17.00");
	}

	@Test
	public void autoTopUpTickedOnAFirstPaymentIsSetUpForTheNewCard() throws Exception {
		payment.approvePayments(true);
		TopupActivity.MIPAY_URL = payment.serviceUrl();

		phone.press("Add credit");
		phone.press("By debit or credit card");
		phone.press("Automatic top-up");
		phone.press("Confirm");
		phone.type("Card number", "4111111111111111");
		phone.type("Expiry (MM/YY)", "12/30");
		phone.type("Security code", "123");
		phone.type("Postcode", "AB1 2CD");
		phone.press("Add credit");
		phone.waitFor("Thank you");
		// Polls the payment server's record of the customer until it holds exactly one low-balance
		// entry for the new card.
		AppState.runUntil("no automatic top-up was set", () -> SDKPublicMethods.GetCustomer(payment.serviceUrl(), Settings.getPAN(),
				Settings.getMiPayToken(), Settings.getVarientMiPayMerchantId(), "").Customer.LowBalance.length == 1);
	}

	@Test
	public void aChangeOfNumberFromSettingsRegistersTheNewNumber() {
		phone.press("Calls through the access number");
		phone.press("Change number");
		// The country code shows once the number list has loaded; the field stays empty.
		phone.waitFor("+44");
		assertTrue(phone.texts().contains("[Add number]"));
		phone.type("Add number", "07700900456");
		phone.press("Change my number");
		phone.press("OK");
		// The backend keeps the code under the number in international form without the plus sign.
		phone.type("Verification code", backend.verificationCode("447700900456"));
		phone.press("Continue");
		phone.press("OK");
		phone.waitFor("£1.00");
		phone.press("Calls through the access number");
		phone.waitFor("07700900456");
		// Settings stores the new number with a leading plus.
		assertEquals("+447700900456", Settings.getCLI());
	}
}
