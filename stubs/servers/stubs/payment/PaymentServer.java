package stubs.payment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import stubs.StubServer;
import stubs.backend.BackendServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card-payment web service that com.galsalio.galsalio.SDKPublicMethods calls (and
 * for the same provider's loyalty-card registration that main.tasks.ClubCardTask posts). The real
 * service, a billing service, can't be had here; this one lets the client run end to end over HTTP
 * on this machine. It speaks the client's protocol (see SDKUtil and ParameterData): it serves its
 * RSA public key, unwraps each wrapped call with its private key, and answers in JSON with the
 * response codes the client reads. Customers, their stored cards, low-balance settings, sign-in
 * tokens, transactions, promo codes and loyalty cards are kept in memory. No card is charged: a
 * payment is declined (unpaid) unless a test's own call to approvePayments switches approval on.
 *
 * Services: serviceUrl() followed by the service name; the loyalty-card call at clubCardUrl().
 * Started on its own (port 18082 unless an argument gives another):
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.payment.PaymentServer
 */
public class PaymentServer extends StubServer {

	public static final int DEFAULT_PORT = 18082;

	/** The code of a declined payment. */
	public static final String DECLINED = "500005";

	static final String SUCCESS = "0";
	static final String NOT_REGISTERED = "300001";
	static final String INVALID_PIN = "800002";
	static final String MISSING_TOKEN = "100084";
	static final String INVALID_TOKEN = "108192";
	static final String INVALID_CARD_TOKEN = "101024";
	static final String NO_LOW_BALANCE = "400000";
	/** A payment's data check: 100000 plus 8, the bit of an invalid amount. */
	static final String INVALID_AMOUNT = "100008";

	private final KeyPair keys;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Customer> customers = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> transactions = new HashMap<>();
	private final Map<String, double[]> promoCodes = new HashMap<>();
	private final Map<String, String> clubCards = new HashMap<>();
	private boolean approve;
	private int numbers;
	private BackendServer backend;

	private static class Customer {
		final List<Map<String, String>> cards = new ArrayList<>();
		Map<String, String> lowBalance;
	}

	public PaymentServer(int port) throws IOException, GeneralSecurityException {
		super(port);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		route("/Service.svc/", this::service);
		route("/XMLService/RegisterOrUpdate", this::registerClubCard);
	}

	public static void main(String[] args) throws Exception {
		serveForever(new PaymentServer(portArgument(args, DEFAULT_PORT)), "Payment service stand-in");
	}

	/** The base URL that the client is given (setting URLMiPayServices). */
	public String serviceUrl() {
		return url() + "/Service.svc/";
	}

	/** The loyalty-card registration URL (setting URLClubCard). */
	public String clubCardUrl() {
		return url() + "/XMLService/RegisterOrUpdate";
	}

	/** Switches payments to approved (true) or declined (false, the default). */
	public synchronized void approvePayments(boolean approved) {
		approve = approved;
	}

	/**
	 * Where both stand-ins run, the calling-card service whose card (the account identifier) each
	 * approved payment tops up, with its promo, as the real service does.
	 */
	public synchronized void creditCardsOf(BackendServer backend) {
		this.backend = backend;
	}

	/** Sets up a promo code: loyalty points, per cent and fixed amount (minor units) added. */
	public synchronized void addPromoCode(String code, int clubCardPoint, double percentageChange, int fixedAmountChange) {
		promoCodes.put(code, new double[] {clubCardPoint, percentageChange, fixedAmountChange});
	}

	/** The loyalty card recorded for an account, or null. */
	public synchronized String clubCard(String accountIdentifier) {
		return clubCards.get(accountIdentifier);
	}

	private synchronized void service(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = form(body(exchange));
		if (name.equals("GetPublicKey")) {
			reply(exchange, answer(SUCCESS, "PublicKey", publicKeyXml()));
		} else if (name.equals("GetAuthenticationToken")) {
			reply(exchange, authenticationToken(form));
		} else {
			Map<String, String> p;
			try {
				p = form(unwrap(form));
			} catch (GeneralSecurityException | RuntimeException e) {
				reply(exchange, 400, "text/plain", "The call could not be unwrapped: " + e);
				return;
			}
			Map<String, Object> answer = answer(p, name);
			if (answer == null) {
				reply(exchange, 404, "text/plain", "No service " + name);
			} else {
				reply(exchange, answer);
			}
		}
	}

	private Map<String, Object> answer(Map<String, String> p, String name) {
		String account = p.get("accountIdentifier");
		Customer customer = customers.get(account);
		boolean signedIn = account != null && account.equals(tokens.get(p.get("authenticationToken")));
		switch (name) {
			case "IsCustomerRegistered":
				return answer(customer != null ? SUCCESS : NOT_REGISTERED);
			case "GetCustomer":
				if (!signedIn) {
					return answer(INVALID_TOKEN);
				}
				return customer == null ? answer(NOT_REGISTERED, "Customer", null) : answer(SUCCESS, "Customer", customerJson(customer));
			case "SpecialReplaceCard":
				if (p.get("authenticationToken").isEmpty() ? customer != null : !signedIn) {
					return topup(p.get("authenticationToken").isEmpty() ? MISSING_TOKEN : INVALID_TOKEN, "", "");
				}
				String original = p.get("originalMethodOfPaymentIdentifier");
				if (!original.isEmpty() && card(customer, original) == null) {
					return topup(INVALID_CARD_TOKEN, "", "");
				}
				return pay(p, original);
			case "RegisterWithTopup":
				return signedIn ? pay(p, "") : topup(INVALID_TOKEN, "", "");
			case "Topup":
				if (!signedIn || customer == null) {
					return topup(signedIn ? NOT_REGISTERED : INVALID_TOKEN, "", "");
				}
				return card(customer, p.get("cardToken")) == null ? topup(INVALID_CARD_TOKEN, "", "") : pay(p, null);
			case "UnregTopup":
				return signedIn ? pay(p, null) : topup(INVALID_TOKEN, "", "");
			case "AddLowBalance":
			case "UpdateLowBalance":
			case "DeleteLowBalance":
				return lowBalance(name, p, signedIn, customer);
			case "GetTransactions":
				if (!signedIn) {
					return answer(INVALID_TOKEN);
				}
				List<Map<String, Object>> list = new ArrayList<>(transactions.getOrDefault(account, Collections.emptyList()));
				Collections.reverse(list);
				return answer(SUCCESS, "Transactions", list.subList(0, Math.min(list.size(), Integer.parseInt(p.get("numberOfTransactionsPerPage")))));
			case "IsPromoCodeValid":
				if (!signedIn) {
					return answer(INVALID_TOKEN, "PromoCodeIsValid", false);
				}
				boolean known = promoCodes.containsKey(p.get("promoCode"));
				return answer(known ? SUCCESS : NOT_REGISTERED, "PromoCodeIsValid", known);
			case "GetPromoCodeDetails":
				double[] promo = signedIn ? promoCodes.get(p.get("promoCode")) : null;
				Map<String, Object> details = answer(!signedIn ? INVALID_TOKEN : promo != null ? SUCCESS : NOT_REGISTERED);
				details.put("ClubCardPoint", promo == null ? 0 : (int) promo[0]);
				details.put("PercentageChange", promo == null ? 0 : promo[1]);
				details.put("FixedAmountChange", promo == null ? 0 : (int) promo[2]);
				return details;
			default:
				return null;
		}
	}

	/** Any PIN signs in a customer who isn't registered yet; a registered one gives a stored card's last four digits. */
	private Map<String, Object> authenticationToken(Map<String, String> p) {
		Customer customer = customers.get(p.get("accountIdentifier"));
		boolean pinMatches = customer == null || customer.cards.stream().anyMatch(card -> card.get("MaskedCardNumber").endsWith(p.get("PIN")) && p.get("PIN").length() == 4);
		if (!pinMatches) {
			return answer(INVALID_PIN, "AuthenticationToken", "");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, p.get("accountIdentifier"));
		return answer(SUCCESS, "AuthenticationToken", token);
	}

	/**
	 * Charges a payment: declined unless approved. An approved payment with a card number (when
	 * replacing is not null) stores the card, in place of the card with that token if one is given,
	 * and registers the customer.
	 */
	private Map<String, Object> pay(Map<String, String> p, String replacing) {
		String account = p.get("accountIdentifier");
		if (!p.get("paymentAmount").matches("[0-9]{1,9}")) {
			return topup(INVALID_AMOUNT, "", "");
		}
		long amount = Long.parseLong(p.get("paymentAmount"));
		String number = "T" + (++numbers);
		Map<String, Object> transaction = new LinkedHashMap<>();
		transaction.put("Amount", amount);
		transaction.put("PaymentAmount", String.valueOf(amount));
		transaction.put("TopupAmount", String.valueOf(topupAmount(amount, p.get("promoCode"))));
		transaction.put("Reference", number);
		transaction.put("Status", approve ? "Approved" : "Declined");
		transaction.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
		transactions.computeIfAbsent(account, a -> new ArrayList<>()).add(transaction);
		if (!approve) {
			return topup(DECLINED, "", "");
		}
		if (replacing != null) {
			Customer customer = customers.computeIfAbsent(account, a -> new Customer());
			customer.cards.remove(card(customer, replacing));
			String cardNumber = p.get("cardNumber");
			Map<String, String> card = new LinkedHashMap<>();
			card.put("MethodOfPaymentIdentifier", "card-" + UUID.randomUUID());
			card.put("MaskedCardNumber", "*".repeat(Math.max(0, cardNumber.length() - 4)) + cardNumber.substring(Math.max(0, cardNumber.length() - 4)));
			card.put("ExpiryMonth", p.get("expiryMonth"));
			card.put("ExpiryYear", p.get("expiryYear"));
			customer.cards.add(card);
		}
		if (backend != null) {
			backend.topUp(account, Long.parseLong((String) transaction.get("TopupAmount")));
		}
		return topup(SUCCESS, (String) transaction.get("TopupAmount"), number);
	}

	/** The payment with what a known promo code adds. */
	private long topupAmount(long amount, String promoCode) {
		double[] promo = promoCode == null ? null : promoCodes.get(promoCode);
		return promo == null ? amount : Math.round(amount + amount * promo[1] / 100 + promo[2]);
	}

	private Map<String, Object> lowBalance(String name, Map<String, String> p, boolean signedIn, Customer customer) {
		if (!signedIn || customer == null) {
			return answer(signedIn ? NOT_REGISTERED : INVALID_TOKEN);
		}
		if (!name.equals("AddLowBalance") && customer.lowBalance == null) {
			return answer(NO_LOW_BALANCE);
		}
		if (name.equals("DeleteLowBalance")) {
			customer.lowBalance = null;
			return answer(SUCCESS);
		}
		if (card(customer, p.get("cardToken")) == null) {
			return answer(INVALID_CARD_TOKEN);
		}
		customer.lowBalance = new LinkedHashMap<>();
		customer.lowBalance.put("MethodOfPaymentIdentifier", p.get("cardToken"));
		customer.lowBalance.put("TopupAmount", p.get("paymentAmount"));
		customer.lowBalance.put("ThresholdAmount", p.get("thresholdAmount"));
		customer.lowBalance.put("DestMsisdn", p.get("MSISDN"));
		return answer(SUCCESS);
	}

	/** ClubCardTask's body is "UniqueIDValue,<account>;LoyaltyCardNumber,<card>;"; "r" registered, "u" updated. */
	private synchronized void registerClubCard(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body(exchange).split(";")) {
			String[] field = pair.split(",", 2);
			fields.put(field[0].trim(), field.length > 1 ? field[1].trim() : "");
		}
		String account = fields.getOrDefault("UniqueIDValue", "");
		String card = fields.getOrDefault("LoyaltyCardNumber", "");
		if (account.isEmpty() || card.isEmpty() || card.equals("null")) {
			reply(exchange, 200, "text/plain", "e");
			return;
		}
		reply(exchange, 200, "text/plain", clubCards.put(account, card) == null ? "r" : "u");
	}

	private static Map<String, String> card(Customer customer, String token) {
		if (customer != null) {
			for (Map<String, String> card : customer.cards) {
				if (card.get("MethodOfPaymentIdentifier").equals(token)) {
					return card;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> customerJson(Customer customer) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("Cards", customer.cards);
		json.put("LowBalance", customer.lowBalance == null ? Collections.emptyList() : Collections.singletonList(customer.lowBalance));
		return json;
	}

	private static Map<String, Object> topup(String code, String topupAmount, String transactionNumber) {
		Map<String, Object> answer = answer(code, "TopupAmount", topupAmount);
		answer.put("TransactionNumber", transactionNumber);
		return answer;
	}

	private static Map<String, Object> answer(String code, Object... namesAndValues) {
		Map<String, Object> answer = new LinkedHashMap<>();
		Map<String, String> response = new LinkedHashMap<>();
		response.put("ResponseCode", code);
		response.put("ErrorFields", code.equals(SUCCESS) ? "" : "Error " + code);
		answer.put("Response", response);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			answer.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return answer;
	}

	private void reply(HttpExchange exchange, Map<String, Object> answer) throws IOException {
		reply(exchange, 200, "application/json", gson.toJson(answer));
	}

	/** The public key as <RSAKeyValue>, modulus and exponent as unsigned big-endian Base64. */
	private String publicKeyXml() {
		RSAPublicKey key = (RSAPublicKey) keys.getPublic();
		return "<RSAKeyValue><Modulus>" + unsigned(key.getModulus()) + "</Modulus><Exponent>" + unsigned(key.getPublicExponent()) + "</Exponent></RSAKeyValue>";
	}

	private static String unsigned(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes[0] == 0) {
			bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return Base64.getEncoder().encodeToString(bytes);
	}

	/** Decrypts a wrapped call's Data with the AES key and IV that its Key and IV hold. */
	private String unwrap(Map<String, String> form) throws GeneralSecurityException {
		byte[] key = Base64.getDecoder().decode(rsaDecrypt(form.get("Key")));
		byte[] iv = Base64.getDecoder().decode(rsaDecrypt(form.get("IV")));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return new String(aes.doFinal(Base64.getDecoder().decode(form.get("Data"))), StandardCharsets.UTF_8);
	}

	private String rsaDecrypt(String text) throws GeneralSecurityException {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return new String(rsa.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	/** Reads a form body, name=value pairs joined by '&' with URL-encoded values. */
	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] field = pair.split("=", 2);
				form.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}
}
