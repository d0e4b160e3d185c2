package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.StubServer;

/**
 * Stand-in: the calling-card web service that main.API posts to (the setting URLWebServices). The
 * real service can't be had here. Every request is one JSON object naming its ReqService; every
 * reply carries RespCode (0 is success) and, on failure, RespErrMsg. It keeps cards, registered
 * numbers, balances, calls, messages and codes in memory and does the work behind each service:
 * cards issued and registered, PINs, promo codes and vouchers credited, calls and SMS charged
 * from the rate table. Its rate table is the app's own src/main/assets/default_rates.json.
 *
 * What only the outside world could do is done through this stand-in's own calls, as Java methods
 * for tests and under /admin/ for runs: the verification code and the PIN that an SMS would carry
 * are read back, promo codes and vouchers are set up, a call's end and its length are reported as
 * the telephone network would, and payments (card and app-store purchases, which it answers
 * unpaid) are switched to pay.
 */
public class BackendServer extends StubServer {

	public static final int DEFAULT_PORT = 18081;
	public static final String CONFIG_VERSION = "2.0";
	public static final String RATE_TABLE_VERSION = "2.0";
	/** The access number that call-through calls dial, as the app dials it after "44" becomes "0". */
	public static final String ACCESS_NUMBER = "442079460100";
	static final int MESSAGES_PER_PAGE = 20;

	static final int NOT_MOBILE = 1, CLI_NOT_FOUND = 2, INCORRECT_PIN = 4, INVALID_REGISTRATION = 6, INVALID_CODE = 7,
			CODE_EXPIRED = 8, CODE_USED = 9, INSUFFICIENT_BALANCE = 11, NO_RATE = 12, NOT_PAID = 13, UNKNOWN = 99;

	private static final DateTimeFormatter API_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

	private final JsonArray rates;
	private final Random random = new Random();
	private final Map<String, Account> cards = new HashMap<>();
	private final Map<String, Account> numbers = new HashMap<>();
	private final Map<String, String> verificationCodes = new HashMap<>();
	private final Map<String, Credit> codes = new HashMap<>();
	private final Set<String> paidPurchases = new HashSet<>();
	private final Map<String, Call> calls = new HashMap<>();
	private final List<Message> messages = new ArrayList<>();
	/** The texts the service would send by SMS (codes, PINs, SMS, invites), and the debug logs the app sent. */
	private final List<String> outbox = new ArrayList<>(), debugLog = new ArrayList<>();
	private BigDecimal purchaseCredit;
	private int nextCall = 1000;

	static final class Account {
		String pan, pin, cli, registrationId, expiry;
		BigDecimal balance = BigDecimal.ZERO.setScale(2);
		final Map<String, String> details = new HashMap<>();
		final Set<String> contacts = new HashSet<>();
	}

	/** A promo code (each card may use it once) or an eVoucher (single use). */
	static final class Credit {
		final BigDecimal amount;
		final boolean expired, voucher;
		final Set<String> usedBy = new HashSet<>();

		Credit(BigDecimal amount, boolean expired, boolean voucher) {
			this.amount = amount;
			this.expired = expired;
			this.voucher = voucher;
		}
	}

	static final class Call {
		String identifier, pan, destination, created;
		BigDecimal rate;
		Long seconds;
		BigDecimal charges = BigDecimal.ZERO.setScale(2);
		boolean deleted;
	}

	static final class Message {
		long id;
		String from, to, type, content, created, status = "New";
		final Set<String> deletedBy = new HashSet<>();
	}

	public BackendServer(int port) throws IOException {
		super(port);
		rates = JsonParser.parseString(Files.readString(Path.of("src/main/assets/default_rates.json"))).getAsJsonObject().getAsJsonArray("Rates");
		route("/admin/", this::admin);
		route("/", exchange -> reply(exchange, 200, "application/json", serve(body(exchange)).toString()));
	}

	public static void main(String[] args) throws Exception {
		serveForever(new BackendServer(portArgument(args, DEFAULT_PORT)), "Calling-card backend stand-in");
	}

	// ---- The stand-in's own calls ----

	/** The last verification code made for a number, which an SMS would have carried. */
	public synchronized String verificationCode(String cli) {
		return verificationCodes.get(normalized(cli));
	}

	/** The PIN of a card, which SendPIN would have sent by SMS. */
	public synchronized String pin(String pan) {
		Account account = cards.get(pan);
		return account == null ? null : account.pin;
	}

	public synchronized void addPromoCode(String code, String amount, boolean expired) {
		codes.put(code, new Credit(money(amount), expired, false));
	}

	public synchronized void addVoucher(String code, String amount) {
		codes.put(code, new Credit(money(amount), false, true));
	}

	/** Makes card and app-store purchases pay the given amount each; null makes them unpaid again. */
	public synchronized void payPurchases(String amount) {
		purchaseCredit = amount == null ? null : money(amount);
	}

	/** Adds a paid top-up (minor units) to a card's balance, as the card-payment service does. */
	public synchronized void topUp(String pan, long amount) {
		Account account = cards.get(pan);
		if (account != null)
			account.balance = account.balance.add(BigDecimal.valueOf(amount, 2));
	}

	/** Ends a call as the telephone network reports it: its length, and its cost charged to the balance. */
	public synchronized void endCall(String identifier, long seconds) {
		Call call = calls.get(identifier);
		if (call == null || call.seconds != null)
			return;
		Account account = cards.get(call.pan);
		BigDecimal cost = call.rate.multiply(BigDecimal.valueOf((seconds + 59) / 60)).setScale(2, RoundingMode.HALF_UP);
		call.seconds = seconds;
		call.charges = cost.min(account.balance);
		account.balance = account.balance.subtract(call.charges);
	}

	private void admin(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String answer = "ok";
		switch (exchange.getRequestURI().getPath().substring("/admin/".length())) {
			case "verification-code" -> answer = verificationCode(query.get("cli"));
			case "pin" -> answer = pin(query.get("pan"));
			case "promo-code" -> addPromoCode(query.get("code"), query.get("amount"), "true".equals(query.get("expired")));
			case "voucher" -> addVoucher(query.get("code"), query.get("amount"));
			case "pay-purchases" -> payPurchases(query.get("amount"));
			case "end-call" -> endCall(query.get("id"), Long.parseLong(query.get("seconds")));
			default -> {
				reply(exchange, 404, "text/plain", "unknown admin call");
				return;
			}
		}
		reply(exchange, answer == null ? 404 : 200, "text/plain", String.valueOf(answer));
	}

	// ---- The web service ----

	private synchronized JsonObject serve(String body) {
		JsonObject req;
		try {
			req = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			return error(UNKNOWN, "Malformed request");
		}
		String service = str(req, "ReqService");
		String cli = req.has("CLI") ? normalized(str(req, "CLI")) : null;
		switch (service == null ? "" : service) {
			case "CLICheck": return cliCheck(cli);
			case "SendCLIVerificationCode": return sendVerificationCode(cli);
			case "Register": return register(req, cli);
			case "GetProductVariants": return variants();
			case "UpsertVersionDetails": return upsert(req);
		}
		Account account = numbers.get(cli);
		if (account == null || !account.registrationId.equals(str(req, "RegistrationID"))
				|| (req.has("PAN") && !account.pan.equals(str(req, "PAN"))))
			return error(INVALID_REGISTRATION, "Invalid registration details");
		switch (service) {
			case "Login": return login(account);
			case "GetConfigSettings_v2": return config();
			case "GetRates_v2": return ok().add("Rates", rates.deepCopy()).put("RateTableVersion", RATE_TABLE_VERSION).json;
			case "SendPIN": return sendText(cli, "Your PIN is " + account.pin);
			case "credit": return credit(req, account);
			case "StartCall": return startCall(req, account);
			case "GetCallDetails": return callDetails(calls.get(str(req, "Identifier")), account).json;
			case "GetCallsStatus": return callsStatus(req, account);
			case "GetCalls": return callHistory(req, account);
			case "UpdateCall": return updateCall(req, account);
			case "AddMessage": return addMessage(req, account);
			case "GetMessages": return getMessages(req, account);
			case "GetMessagesStatus": return messagesStatus(req, account);
			case "UpdateMessage": return updateMessage(req, account);
			case "SendSms": return sendSms(req, account);
			case "ReferFriend": return refer(strings(req, "ReferredCLIs"), str(req, "Message"));
			case "SendMessage": return refer(List.of(str(req, "CLITo")), "Invite from " + cli);
			case "SyncContacts": return syncContacts(req, account);
			case "GetPresence": return presence(account);
			case "StoreUserSettings": account.details.put("MarketingOptInFlag", str(req, "MarketingOptInFlag")); return ok().json;
			case "Debug": debugLog.add(str(req, "LogIndex") + " " + new String(Base64.getMimeDecoder().decode(str(req, "LogData")), StandardCharsets.UTF_8)); return ok().json;
			default: return error(UNKNOWN, "Unknown service " + service);
		}
	}

	/**
	 * A number that no SMS reaches (a landline, by the rate table) is refused: the code that
	 * registers a number comes by SMS. "Add later" sends the handset id, which is no number.
	 */
	private JsonObject cliCheck(String cli) {
		if (cli != null && cli.matches("\\d+") && rate(cli, "SMS") == null)
			return error(NOT_MOBILE, "Only a mobile number can be registered: the code comes by SMS");
		Account account = numbers.get(cli);
		if (account == null)
			return error(CLI_NOT_FOUND, "CLI not found");
		return ok().put("PAN", account.pan).put("Balance", account.balance.toPlainString()).json;
	}

	private JsonObject sendVerificationCode(String cli) {
		String code = String.format("%04d", random.nextInt(10000));
		verificationCodes.put(cli, code);
		return sendText(cli, "Your verification code is " + code);
	}

	private JsonObject sendText(String cli, String text) {
		outbox.add(cli + ": " + text);
		return ok().json;
	}

	private JsonObject register(JsonObject req, String cli) {
		if (req.has("VerificationCode")) {
			if (!str(req, "VerificationCode").equals(verificationCodes.get(cli)))
				return error(INCORRECT_PIN, "The verification code is incorrect");
			verificationCodes.remove(cli);
		}
		String type = String.valueOf(str(req, "RegistrationType"));
		Account account = type.equals("New") ? newCard() : cards.get(str(req, "PAN"));
		switch (type) {
			case "New":
				break;
			case "CLIMatched", "CLIVerified":
				if (account == null || !cli.equals(account.cli))
					return error(INVALID_REGISTRATION, "The card is not registered to this number");
				break;
			case "Existing":
				if (account == null || !account.pin.equals(str(req, "PIN")))
					return error(INCORRECT_PIN, "The card number or PIN is incorrect");
				break;
			default:
				return error(UNKNOWN, "Unknown registration type " + type);
		}
		Account previous = numbers.put(cli, account);
		if (previous != null && previous != account)
			previous.cli = null;
		if (account.cli != null && !account.cli.equals(cli))
			numbers.remove(account.cli);
		account.cli = cli;
		account.registrationId = UUID.randomUUID().toString();
		account.details.put("HandsetID", str(req, "HandsetID"));
		account.details.put("NotificationID", str(req, "NotificationID"));
		return ok().put("PAN", account.pan).put("RegistrationID", account.registrationId).json;
	}

	private Account newCard() {
		Account account = new Account();
		do {
			account.pan = "633" + String.format("%013d", Math.floorMod(random.nextLong(), 10_000_000_000_000L));
		} while (cards.containsKey(account.pan));
		account.pin = String.format("%04d", random.nextInt(10000));
		account.expiry = LocalDate.now(ZoneOffset.UTC).plusYears(1).format(API_DATE);
		cards.put(account.pan, account);
		return account;
	}

	private JsonObject login(Account account) {
		return ok().put("DDI", ACCESS_NUMBER).put("CardExpiryDate", account.expiry).put("Balance", account.balance.toPlainString())
				.put("UpdatedRateTableVersion", RATE_TABLE_VERSION).put("UpdatedConfigFileVersion", CONFIG_VERSION).json;
	}

	private JsonObject upsert(JsonObject req) {
		String registrationId = str(req, "RegistrationID");
		for (Account account : cards.values()) {
			if (account.registrationId != null && account.registrationId.equals(registrationId)) {
				req.entrySet().forEach(e -> account.details.put(e.getKey(), e.getValue().getAsString()));
				return ok().json;
			}
		}
		return error(INVALID_REGISTRATION, "Invalid registration details");
	}

	/** The configuration, with its version, that the app stores as its settings: only keys it reads as text. */
	private JsonObject config() {
		JsonObject configuration = new JsonObject();
		configuration.addProperty("CurrentConfigVersion", CONFIG_VERSION);
		configuration.addProperty("URLWebServices", url());
		configuration.addProperty("DDIAccess", ACCESS_NUMBER);
		configuration.addProperty("MessagesPerPage", String.valueOf(MESSAGES_PER_PAGE));
		return ok().add("Configuration", configuration).json;
	}

	/** The product variants: one for each country of the rate table that the service sells in. */
	private JsonObject variants() {
		JsonArray variants = new JsonArray();
		variants.add(variant("GB", "TICC-2.0", "£", "p", "GBP", "44\\d{10}"));
		variants.add(variant("IE", "TICC-IE-2.0", "€", "c", "EUR", "353\\d{9}"));
		return ok().add("Variants", variants).json;
	}

	/** The number is checked as the app checks it: in international form, with no "+". */
	private static JsonObject variant(String country, String id, String symbol, String cents, String currency, String regex) {
		JsonObject variant = new JsonObject();
		variant.addProperty("ProductVariantID", id);
		variant.addProperty("CountryCode", country);
		variant.addProperty("FlagURL", "");
		variant.addProperty("CurrencySymbol", symbol);
		variant.addProperty("LowestDenomination", cents);
		variant.addProperty("CurrencyCode", currency);
		variant.addProperty("CLIValidationRegEx", regex);
		variant.addProperty("PhoneNumbersMayStartWithDiallingCode", "true");
		variant.addProperty("ShowCallTypeScreen", "0");
		variant.addProperty("DefaultCallType", "CallThrough");
		variant.addProperty("MiPayMerchantID", "MERCHANT-" + country);
		variant.addProperty("IMTUAllowed", "0");
		return variant;
	}

	private JsonObject credit(JsonObject req, Account account) {
		String type = String.valueOf(str(req, "CreditType")), data = str(req, "CreditTypeData");
		BigDecimal amount;
		if (type.equals("AndroidInApp") || type.equals("CreditCard")) {
			if (purchaseCredit == null)
				return error(NOT_PAID, "The payment was not received");
			if (!paidPurchases.add(data))
				return error(CODE_USED, "This purchase has already been credited");
			amount = purchaseCredit;
		} else if (type.equals("Promotion") || type.equals("eVoucher")) {
			Credit code = data == null ? null : codes.get(data);
			if (code == null || code.voucher != type.equals("eVoucher"))
				return error(INVALID_CODE, "The code is not valid");
			if (code.expired)
				return error(CODE_EXPIRED, "The code has expired");
			if (code.voucher ? !code.usedBy.isEmpty() : code.usedBy.contains(account.pan))
				return error(CODE_USED, "The code has already been used");
			code.usedBy.add(account.pan);
			amount = code.amount;
		} else {
			return error(UNKNOWN, "Unknown credit type " + type);
		}
		account.balance = account.balance.add(amount);
		return ok().put("CreditAmount", amount.toPlainString()).put("Balance", account.balance.toPlainString()).json;
	}

	// ---- Calls ----

	private JsonObject startCall(JsonObject req, Account account) {
		String destination = international(str(req, "DestinationNumber"), account.cli);
		BigDecimal rate = rate(destination, "Mobile", "Landline");
		if (rate == null)
			return error(NO_RATE, "Calls to this number are not supported");
		if (account.balance.compareTo(rate) < 0 || account.balance.signum() == 0)
			return error(INSUFFICIENT_BALANCE, "Your balance is too low for this call");
		Call call = new Call();
		call.identifier = String.valueOf(nextCall++);
		call.pan = account.pan;
		call.destination = destination;
		call.rate = rate;
		call.created = API_TIME.format(ZonedDateTime.now());
		calls.put(call.identifier, call);
		return ok().put("DDI", ACCESS_NUMBER).put("MessageID", call.identifier).json;
	}

	/** A call's length and charges; an unknown call has no record, a call still going has no length yet. */
	private Reply callDetails(Call call, Account account) {
		if (call == null || !call.pan.equals(account.pan))
			return ok().put("RecordExists", "0");
		return ok().put("Identifier", call.identifier).put("RecordExists", "1").put("ToCLI", call.destination)
				.put("CallDuration", call.seconds == null ? "" : call.seconds.toString())
				.put("CallCharges", call.charges.toPlainString()).put("Timestamp", call.created);
	}

	private JsonObject callsStatus(JsonObject req, Account account) {
		JsonArray statuses = new JsonArray();
		for (String id : strings(req, "Identifier"))
			statuses.add(removeCode(callDetails(calls.get(id), account).put("Identifier", id).json));
		return ok().add("CallsStatus", statuses).json;
	}

	/** The ended calls of the card, newest first, before or after the given identifier. */
	private JsonObject callHistory(JsonObject req, Account account) {
		String from = str(req, "Identifier");
		boolean after = "after".equalsIgnoreCase(str(req, "CallFilter"));
		JsonArray details = new JsonArray();
		calls.values().stream()
				.filter(c -> c.pan.equals(account.pan) && !c.deleted && c.seconds != null)
				.filter(c -> from == null || (after ? id(c) > Long.parseLong(from) : id(c) < Long.parseLong(from)))
				.sorted(Comparator.comparingLong(BackendServer::id).reversed())
				.limit(count(req.get("CallCount")))
				.forEach(c -> details.add(removeCode(callDetails(c, account).json)));
		return ok().add("CallDetails", details).json;
	}

	private JsonObject updateCall(JsonObject req, Account account) {
		Call call = calls.get(str(req, req.has("Identifier") ? "Identifier" : "identifier"));
		if (call == null || !call.pan.equals(account.pan))
			return error(UNKNOWN, "No such call");
		call.deleted |= "Deleted".equalsIgnoreCase(str(req, req.has("Action") ? "Action" : "action"));
		return ok().json;
	}

	// ---- Messages ----

	private JsonObject addMessage(JsonObject req, Account account) {
		String to = normalized(str(req, "ToCLI"));
		if (!numbers.containsKey(to))
			return error(CLI_NOT_FOUND, "The recipient is not registered");
		Message message = new Message();
		message.id = messages.size() + 1;
		message.from = account.cli;
		message.to = to;
		message.type = str(req, "AddMessageType");
		message.content = str(req, "Content");
		String created = str(req, "MessageCreated");
		message.created = created != null && created.matches("\\d{17}") ? created : API_TIME.format(ZonedDateTime.now());
		messages.add(message);
		return ok().put("MessageID", String.valueOf(message.id)).json;
	}

	/**
	 * The messages of a number, newest first: one page before or after MessageDate, of one type and
	 * optionally of one conversation. Messages fetched by their recipient become delivered.
	 */
	private JsonObject getMessages(JsonObject req, Account account) {
		String cli = account.cli, type = str(req, "GetMessageType"), date = str(req, "MessageDate");
		String other = req.has("ConversationCLI") ? normalized(str(req, "ConversationCLI")) : null;
		boolean after = "after".equalsIgnoreCase(str(req, "MessageFilter"));
		List<Message> page = messages.stream()
				.filter(m -> (m.from.equals(cli) || m.to.equals(cli)) && !m.deletedBy.contains(cli))
				.filter(m -> "All".equals(type) || Objects.equals(m.type, type))
				.filter(m -> other == null || other.equals(m.from.equals(cli) ? m.to : m.from))
				.filter(m -> date == null || (after ? m.created.compareTo(date) > 0 : m.created.compareTo(date) < 0))
				.sorted(Comparator.comparing((Message m) -> m.created).thenComparingLong(m -> m.id))
				.collect(Collectors.toList());
		int size = count(req.get("MessageCount"));
		page = after ? page.subList(0, Math.min(size, page.size())) : page.subList(Math.max(0, page.size() - size), page.size());
		JsonArray list = new JsonArray();
		for (int i = page.size() - 1; i >= 0; i--) {
			Message m = page.get(i);
			list.add(new Reply().put("MessageID", String.valueOf(m.id)).put("FromCLI", m.from).put("ToCLI", m.to)
					.put("Content", m.content).put("CreatedDate", m.created).put("Status", m.status).json);
			if (m.to.equals(cli))
				m.status = "Delivered";
		}
		return ok().add("Messages", list).json;
	}

	private JsonObject messagesStatus(JsonObject req, Account account) {
		JsonArray statuses = new JsonArray();
		for (String id : strings(req, "StatusUpdates")) {
			Message m = message(id, account);
			if (m != null)
				statuses.add(new Reply().put("MessageID", String.valueOf(m.id)).put("Status", m.status).json);
		}
		return ok().add("StatusUpdates", statuses).json;
	}

	private JsonObject updateMessage(JsonObject req, Account account) {
		Message m = message(str(req, "Identifier"), account);
		if (m == null)
			return error(UNKNOWN, "No such message");
		if ("Deleted".equalsIgnoreCase(str(req, "Action")))
			m.deletedBy.add(account.cli);
		return ok().json;
	}

	private Message message(String id, Account account) {
		for (Message m : messages)
			if (String.valueOf(m.id).equals(id) && (m.from.equals(account.cli) || m.to.equals(account.cli)))
				return m;
		return null;
	}

	/** An SMS, charged at the SMS rate of its destination for each part (160 characters, else 152 a part). */
	private JsonObject sendSms(JsonObject req, Account account) {
		String to = normalized(str(req, "ToCLI")), content = String.valueOf(str(req, "Content")).trim();
		BigDecimal rate = rate(to, "SMS");
		if (rate == null)
			return error(NO_RATE, "Texts to this number are not supported");
		int parts = content.length() <= 160 ? 1 : (content.length() + 151) / 152;
		BigDecimal cost = rate.multiply(BigDecimal.valueOf(parts)).setScale(2, RoundingMode.HALF_UP);
		if (account.balance.compareTo(cost) < 0)
			return error(INSUFFICIENT_BALANCE, "Your balance is too low for this text");
		account.balance = account.balance.subtract(cost);
		outbox.add(to + ": " + content);
		return ok().put("Balance", account.balance.toPlainString()).json;
	}

	/** Invites by SMS to the referred numbers. */
	private JsonObject refer(List<String> referred, String message) {
		referred.forEach(cli -> outbox.add(normalized(cli) + ": " + message));
		return ok().json;
	}

	private JsonObject syncContacts(JsonObject req, Account account) {
		if ("Full".equals(str(req, "SyncContactType")))
			account.contacts.clear();
		strings(req, "NewContacts").forEach(c -> account.contacts.add(normalized(c)));
		strings(req, "ExpiredContacts").forEach(c -> account.contacts.remove(normalized(c)));
		return ok().json;
	}

	/** Which of the synced contacts use the service. */
	private JsonObject presence(Account account) {
		JsonArray list = new JsonArray();
		account.contacts.stream().sorted().forEach(c -> list.add(new Reply().put("CLI", c)
				.put("Registered", numbers.containsKey(c) ? "1" : "0").json));
		return ok().add("Contacts", list).json;
	}

	// ---- Rates and numbers ----

	/** The rate of the longest routing code that starts the number, among rows with one of the flags. */
	private BigDecimal rate(String number, String... flags) {
		String best = null, rate = null;
		for (JsonElement element : rates) {
			JsonObject row = element.getAsJsonObject();
			List<String> rowFlags = Arrays.asList(String.valueOf(str(row, "Flags")).split(";"));
			if (Arrays.stream(flags).noneMatch(rowFlags::contains))
				continue;
			for (String code : str(row, "RoutingCodes").split(";"))
				if (!code.isEmpty() && number.startsWith(code) && (best == null || code.length() > best.length())) {
					best = code;
					rate = str(row, "Rate");
				}
		}
		return rate == null ? null : new BigDecimal(rate);
	}

	/** A dialled number in international form: a national number (trunk code 0) takes the caller's country code. */
	private String international(String dialled, String callerCli) {
		String digits = String.valueOf(dialled).replaceAll("[^+\\d]", "");
		if (digits.startsWith("+") || digits.startsWith("00"))
			return normalized(digits);
		if (!digits.startsWith("0"))
			return digits;
		String country = "";
		for (JsonElement element : rates) {
			String code = str(element.getAsJsonObject(), "DiallingCode").replace("+", "");
			if (callerCli.startsWith(code) && code.length() > country.length())
				country = code;
		}
		return country + digits.substring(1);
	}

	/** As main.API.normalizedCLI: no whitespace, and no leading "+" or "00". */
	static String normalized(String cli) {
		if (cli == null)
			return null;
		String clean = cli.replaceAll("\\s", "");
		return clean.startsWith("00") ? clean.substring(2) : clean.startsWith("+") ? clean.substring(1) : clean;
	}

	// ---- Replies ----

	static final class Reply {
		final JsonObject json = new JsonObject();

		Reply put(String key, String value) {
			json.addProperty(key, value);
			return this;
		}

		Reply add(String key, JsonElement value) {
			json.add(key, value);
			return this;
		}
	}

	private static Reply ok() {
		Reply reply = new Reply();
		reply.json.addProperty("RespCode", 0);
		return reply;
	}

	private static JsonObject error(int code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("RespCode", code);
		json.addProperty("RespErrMsg", message);
		return json;
	}

	private static JsonObject removeCode(JsonObject json) {
		json.remove("RespCode");
		return json;
	}

	private static String str(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** The strings of an array value (main.API sends "[\"a\",...]" values as arrays); nothing for any other value. */
	private static List<String> strings(JsonObject json, String key) {
		List<String> list = new ArrayList<>();
		if (json.get(key) instanceof JsonArray array)
			array.forEach(e -> list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
		return list;
	}

	/** A page size from the request, else the configured MessagesPerPage. */
	private static int count(JsonElement value) {
		try {
			return Integer.parseInt(value.getAsString());
		} catch (RuntimeException e) {
			return MESSAGES_PER_PAGE;
		}
	}

	private static long id(Call call) {
		return Long.parseLong(call.identifier);
	}

	private static BigDecimal money(String amount) {
		return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
	}
}
