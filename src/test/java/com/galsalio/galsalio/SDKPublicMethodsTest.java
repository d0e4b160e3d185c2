package com.galsalio.galsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import stubs.payment.PaymentServer;

/** The payment client against the stand-in payment service, over HTTP on this machine. */
@RunWith(RobolectricTestRunner.class)
// main.TescoApplication, which the manifest names, comes with the app package.
@Config(application = Application.class)
public class SDKPublicMethodsTest {

	private static final String ACCOUNT = "8944000012345678";
	private static final String MERCHANT = "merchant-1";
	private static final String IP = "10.0.2.15";
	private static final String MSISDN = "447700900123";
	private static final String CARD = "4111111111111111";

	private PaymentServer server;
	private String url;

	@Before
	public void startTheService() throws Exception {
		server = new PaymentServer(0);
		server.start();
		url = server.serviceUrl();
	}

	@After
	public void stopTheService() {
		server.close();
	}

	private String signIn(String pin) {
		return SDKPublicMethods.GetAuthenticationToken(url, ACCOUNT, pin, MERCHANT, MSISDN, IP).AuthenticationToken;
	}

	/** A first card, stored as the app does when it holds no token: a card replacement that pays. */
	private SDKUtilities.TopupResponseData storeCard() {
		return SDKPublicMethods.UpdateCreditCard(url, ACCOUNT, "", MERCHANT, CARD, "29", "07", "123", "500", "", "", IP, MSISDN, "AB1 2CD", "", "", "");
	}

	private SDKUtilities.TopupResponseData registerAndPay(String token) {
		return SDKPublicMethods.Payment(url, ACCOUNT, token, MERCHANT, CARD, "29", "07", "123", "500", "", "", MSISDN, "AB1 2CD", IP, true, "", "", "", "");
	}

	private SDKUtilities.CustomerDetails customer(String token) {
		SDKUtilities.GetCustomerResponseData response = SDKPublicMethods.GetCustomer(url, ACCOUNT, token, MERCHANT, IP);
		assertEquals(ErrorCodes.Success, response.Response.ResponseCode);
		return response.Customer;
	}

	@Test
	public void tellsWhetherTheCustomerIsRegistered() {
		assertEquals("300001", SDKPublicMethods.IsCustomerRegistered(url, ACCOUNT, MERCHANT, IP).Response.ResponseCode);

		server.approvePayments(true);
		assertEquals(ErrorCodes.Success, storeCard().Response.ResponseCode);

		assertEquals(ErrorCodes.Success, SDKPublicMethods.IsCustomerRegistered(url, ACCOUNT, MERCHANT, IP).Response.ResponseCode);
	}

	@Test
	public void givesATokenForTheLastFourDigitsOfTheStoredCardOnly() {
		server.approvePayments(true);
		storeCard();

		SDKUtilities.AuthenticationTokenResponseData signedIn = SDKPublicMethods.GetAuthenticationToken(url, ACCOUNT, "1111", MERCHANT, MSISDN, IP);
		assertEquals(ErrorCodes.Success, signedIn.Response.ResponseCode);
		assertFalse(signedIn.AuthenticationToken.isEmpty());

		assertEquals("800002", SDKPublicMethods.GetAuthenticationToken(url, ACCOUNT, "2222", MERCHANT, MSISDN, IP).Response.ResponseCode);
	}

	@Test
	public void readsBackTheCardThatAFirstPaymentStored() {
		server.approvePayments(true);
		String token = signIn("");
		SDKUtilities.TopupResponseData paid = registerAndPay(token);
		assertEquals(ErrorCodes.Success, paid.Response.ResponseCode);
		assertEquals("500", paid.TopupAmount);

		SDKUtilities.CustomerDetails customer = customer(token);
		assertEquals(1, customer.Cards.length);
		assertTrue(customer.Cards[0].MaskedCardNumber.endsWith("1111"));
		assertFalse(customer.Cards[0].MaskedCardNumber.contains(CARD));
		assertEquals("07", customer.Cards[0].ExpiryMonth);
		assertEquals("29", customer.Cards[0].ExpiryYear);
		assertNull(customer.LowBalance);

		// A registering payment for a customer who already exists is refused by the SDK.
		assertEquals("900001", registerAndPay(token).Response.ResponseCode);
	}

	@Test
	public void keepsChangesAndDropsALowBalanceTopup() {
		server.approvePayments(true);
		storeCard();
		String token = signIn("1111");
		String card = customer(token).Cards[0].MethodOfPaymentIdentifier;

		assertEquals(ErrorCodes.Success, SDKPublicMethods.AddLowBalance(url, ACCOUNT, token, MERCHANT, "100", "1000", card, IP, MSISDN, "").Response.ResponseCode);
		SDKUtilities.LowBalanceDetails lowBalance = customer(token).LowBalance[0];
		assertEquals(card, lowBalance.MethodOfPaymentIdentifier);
		assertEquals("100", lowBalance.ThresholdAmount);
		assertEquals("1000", lowBalance.TopupAmount);

		assertEquals(ErrorCodes.Success, SDKPublicMethods.UpdateLowBalance(url, ACCOUNT, token, MERCHANT, "100", "2000", card, IP, MSISDN, "").Response.ResponseCode);
		assertEquals("2000", customer(token).LowBalance[0].TopupAmount);

		assertEquals(ErrorCodes.Success, SDKPublicMethods.DeleteLowBalance(url, ACCOUNT, token, MERCHANT, IP, MSISDN, "").Response.ResponseCode);
		assertNull(customer(token).LowBalance);
	}

	@Test
	public void aTopupComesBackDeclinedAndStoresNothing() {
		String token = signIn("");

		assertEquals(PaymentServer.DECLINED, registerAndPay(token).Response.ResponseCode);

		assertEquals("300001", SDKPublicMethods.IsCustomerRegistered(url, ACCOUNT, MERCHANT, IP).Response.ResponseCode);
	}

	@Test
	public void paysWithTheStoredCardOnceApprovedAndListsThePayment() {
		server.approvePayments(true);
		storeCard();
		String token = signIn("1111");
		String card = customer(token).Cards[0].MethodOfPaymentIdentifier;

		SDKUtilities.TopupResponseData paid = SDKPublicMethods.PaymentExisting(url, ACCOUNT, token, MERCHANT, card, "29", "07", "123", "1000", "", "AB1 2CD", MSISDN, IP);
		assertEquals(ErrorCodes.Success, paid.Response.ResponseCode);
		assertEquals("1000", paid.TopupAmount);
		assertFalse(paid.TransactionNumber.isEmpty());

		SDKUtilities.TransactionDetails latest = SDKPublicMethods.GetRecentTransactions(url, ACCOUNT, token, MERCHANT, 10, IP, "").Transactions[0];
		assertEquals(paid.TransactionNumber, latest.Reference);
		assertEquals("Successful", latest.Status);
		assertEquals("10", latest.PaymentAmount);
		assertTrue(latest.Date != null);
	}

	@Test
	public void anUnreadableOrMissingReplyGivesTheSdkErrorCode() throws Exception {
		try (StubServer broken = new StubServer(0) {
			{
				route("/", exchange -> reply(exchange, 200, "text/html", "<html>Service unavailable</html>"));
			}
		}) {
			broken.start();
			String brokenUrl = broken.url() + "/Service.svc/";
			assertEquals("800001", SDKPublicMethods.GetAuthenticationToken(brokenUrl, ACCOUNT, "", MERCHANT, MSISDN, IP).Response.ResponseCode);
			assertEquals("800001", SDKPublicMethods.IsCustomerRegistered(brokenUrl, ACCOUNT, MERCHANT, IP).Response.ResponseCode);
		}

		server.close();
		assertEquals("800001", SDKPublicMethods.GetCustomer(url, ACCOUNT, "token", MERCHANT, IP).Response.ResponseCode);
	}

	@Test
	public void aPromoCodeGivesItsTopupOrTheReasonItCannot() {
		server.addPromoCode("EXTRA20", 0, 20, 0);
		server.addPromoCode("POINTS", 50, 0, 0);
		String token = signIn("");

		SDKUtilities.PromoCodeInfo extra = SDKPublicMethods.GetPromoCodeInformation(url, ACCOUNT, token, MERCHANT, "EXTRA20", "500", "", IP);
		assertEquals(ErrorCodes.Success, extra.Response.ResponseCode);
		assertEquals(6.0, Double.parseDouble(extra.TopupAmount), 0.001);

		assertEquals("100083", SDKPublicMethods.GetPromoCodeInformation(url, ACCOUNT, token, MERCHANT, "", "500", "", IP).Response.ResponseCode);
		assertEquals("300001", SDKPublicMethods.GetPromoCodeInformation(url, ACCOUNT, token, MERCHANT, "NOSUCHCODE", "500", "", IP).Response.ResponseCode);
		assertEquals("100081", SDKPublicMethods.GetPromoCodeInformation(url, ACCOUNT, token, MERCHANT, "POINTS", "500", "", IP).Response.ResponseCode);
		assertEquals(ErrorCodes.Success, SDKPublicMethods.GetPromoCodeInformation(url, ACCOUNT, token, MERCHANT, "POINTS", "500", "634004", IP).Response.ResponseCode);
	}
}
