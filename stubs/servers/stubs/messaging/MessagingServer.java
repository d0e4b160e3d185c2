package stubs.messaging;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.StubServer;

/**
 * Stand-in: the messaging server of the in-app messaging SDK (com.obvora), which can't be had
 * here. It serves the endpoints that the SDK calls (PulsateUserApiInterface and
 * PulsateInboxApiInterface, paths in PulsateUrl, under /api/mobile/v2/), written from those
 * callers and the SDK's request and response entities, and keeps its state in memory: per user (by
 * alias, else by device guid) the device, profile, custom attributes, user actions, events,
 * flags, and an inbox of cards and talks with their messages. Every API request must carry
 * "Authorization: Token token=" + sha256(app id + app key) of the ids it was started with, else
 * it answers 401.
 * <p>
 * Its own calls, for tests and runs (no token; in the same process also through
 * {@link #admin}): POST /admin/cards (a card: front, back, allow_reply, expiry_at, and the alias it
 * is for, none for everyone), POST /admin/in_app_messages (an in-app message with the event it
 * answers, none for the next session start), POST /admin/geofences, POST /admin/beacons,
 * POST /admin/messages (an agent's reply: alias, talk_guid or campaign_guid, content, and the
 * agent, else the stand-in's own), POST /admin/users (sets fields of a user's record, such as
 * user_avatar_url), GET /admin/users?alias= (a user's record, as the server holds it).
 * <p>
 * Started on its own: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubs.messaging.MessagingServer [-Dexec.args="port appId appKey"]}.
 */
public class MessagingServer extends StubServer {

	public static final int DEFAULT_PORT = 18083;
	private static final String API = "/api/mobile/v2/";

	private final Gson gson = new Gson();
	private final String token;
	private final Map<String, User> users = new HashMap<>();
	private final List<JsonObject> broadcastCards = new ArrayList<>();
	private final List<JsonObject> inAppMessages = new ArrayList<>();
	private final JsonArray geofences = new JsonArray();
	private final JsonArray beacons = new JsonArray();

	/** A user's record (what it reports about itself) and its inbox. */
	private static class User {
		final JsonObject record = new JsonObject();
		final Map<String, Item> inbox = new LinkedHashMap<>();
	}

	/** A card or a talk: its JSON as the feed shows it, its thread, and whether it is archived. */
	private static class Item {
		final JsonObject data;
		final List<JsonObject> messages = new ArrayList<>();
		boolean archived;

		Item(JsonObject data) {
			this.data = data;
		}

		long last() {
			return data.get("last_interaction_at").getAsLong();
		}
	}

	public MessagingServer(int port, String appId, String appKey) throws IOException {
		super(port);
		token = "Token token=" + sha256(appId + appKey);
		route(API, exchange -> {
			if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				reply(exchange, 401, "application/json", "{\"error\":\"Unauthorized\"}");
				return;
			}
			answer(exchange, request(exchange), this::api);
		});
		route("/admin/", exchange -> answer(exchange, request(exchange), this::admin));
	}

	public static void main(String[] args) throws Exception {
		// By default the ids of the app's manifest (meta-data PulsateAppId, PulsateAppKey).
		String appId = args.length > 2 ? args[1] : "callingcard-messaging-application-id-for-the-stand-in-server-one";
		String appKey = args.length > 2 ? args[2] : "callingcard-messaging-application-key-of-the-stand-in-server-one";
		serveForever(new MessagingServer(portArgument(args, DEFAULT_PORT), appId, appKey), "Messaging server");
	}

	private interface Handler {
		JsonElement handle(String name, JsonObject in);
	}

	/** The request as one object: the query's parameters, then the JSON body's fields. */
	private static JsonObject request(HttpExchange exchange) throws IOException {
		JsonObject in = new JsonObject();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			in.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String body = body(exchange);
		if (!body.isBlank()) {
			JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
		}
		return in;
	}

	private void answer(HttpExchange exchange, JsonObject in, Handler handler) throws IOException {
		String name = exchange.getRequestURI().getPath().replaceFirst("^/(api/mobile/v2|admin)/", "");
		String out;
		synchronized (this) {
			JsonElement result = handler.handle(name, in);
			out = result == null ? null : gson.toJson(result);
		}
		if (out == null) {
			reply(exchange, 404, "application/json", "{\"error\":\"Not found\"}");
		} else {
			reply(exchange, 200, "application/json", out);
		}
	}

	private JsonElement api(String name, JsonObject in) {
		User user = user(in);
		JsonObject record = user.record;
		long now = now();
		JsonObject out = new JsonObject();
		JsonElement location = in.get("current_location");
		if (location != null && !location.isJsonNull()) {
			// get_data sends it in its query, as "[lat,lng]"
			record.add("current_location", location.isJsonPrimitive() ? JsonParser.parseString(location.getAsString()) : location);
		}
		switch (name) {
			case "general/start_session_and_get_data":
				record.add("device", in.get("device"));
				record.addProperty("sessions", record.get("sessions").getAsInt() + 1);
				record.addProperty("session_active", true);
				for (String flag : new String[]{"opted_out_of_push", "location_tracking_enabled", "user_avatar_url"}) {
					out.add(flag, record.get(flag));
				}
				JsonObject message = inAppMessage(user, null);
				if (message != null) {
					out.add("in_app_notification", message);
				}
				// fall through: the session's answer also holds the location data
			case "general/get_data":
				out.add("geofences", geofences);
				out.add("polygonal_geofences", new JsonArray());
				out.add("beacons", beacons);
				return out;
			case "general/end_session_and_update_data":
				record.addProperty("session_active", false);
				// fall through
			case "general/update_user":
				update(user, in);
				return out;
			case "general/privacy":
				record.add("privacy", in.get("type"));
				return out;
			case "general/update_location_tracking":
				record.add("location_tracking_enabled", in.get("location_tracking_enabled"));
				return out;
			case "general/update_push_preferences":
				record.add("opted_out_of_push", in.getAsJsonObject("push_preferences").get("opt_out"));
				return out;
			case "general/set_alias":
				return out;
			case "general/logout":
				record.addProperty("session_active", false);
				return out;
			case "general/send_beacon_event":
			case "general/send_geofence_event":
				in.addProperty("received_at", now);
				record.getAsJsonArray(name.endsWith("beacon_event") ? "beacon_events" : "geofence_events").add(in);
				return out;
			case "general/send_in_app_events":
				JsonObject answer = null;
				for (JsonElement event : in.getAsJsonArray("in_app_events")) {
					record.getAsJsonArray("events").add(event);
					String eventName = event.getAsJsonObject().get("name").getAsString();
					answer = answer != null ? answer : inAppMessage(user, eventName);
				}
				return answer != null ? answer : out;
			case "messages/get_inbox":
				List<Item> feed = new ArrayList<>();
				int unread = 0;
				for (Item item : user.inbox.values()) {
					long expiry = item.data.get("expiry_at").getAsLong();
					if (!item.archived && (expiry == 0 || expiry > now)) {
						feed.add(item);
						unread += item.data.get("user_messages_unread").getAsInt() + (isTrue(item.data, "is_campaign_unread") ? 1 : 0);
					}
				}
				feed.sort(Comparator.comparingLong(Item::last).reversed());
				int perPage = in.get("per_page").getAsInt();
				int from = Math.max(0, (in.get("page").getAsInt() - 1) * perPage);
				JsonArray items = new JsonArray();
				feed.subList(Math.min(from, feed.size()), Math.min(from + perPage, feed.size())).forEach(item -> items.add(item.data));
				out.addProperty("total_unread", unread);
				out.add("categories", new JsonArray());
				out.add("inbox_items", items);
				return out;
			case "messages/get_inbox_item":
				Item found = user.inbox.get(in.get("item[guid]").getAsString());
				return found == null ? null : found.data;
			case "messages/get_messages":
				Item thread = thread(user, in);
				if (thread == null) {
					return null;
				}
				JsonArray messages = new JsonArray();
				thread.messages.forEach(messages::add);
				out.add("messages", messages);
				out.add("user_messages_unread", thread.data.get("user_messages_unread"));
				out.add("subject", thread.data.get("subject"));
				out.add("talk_guid", thread.data.get("guid"));
				thread.data.addProperty("user_messages_unread", 0);
				return out;
			case "messages/create_message":
				Item replied = thread(user, in);
				return replied == null ? null : addMessage(replied, "user", in.get("content").getAsString(), userPart(record), null);
			case "messages/create_talk":
				JsonObject talkIn = in.getAsJsonObject("talk");
				JsonObject talk = item("talk");
				talk.add("category", talkIn.get("category"));
				talk.add("subject", talkIn.get("subject"));
				talk.add("user", userPart(record));
				talk.add("admin", agent());
				talk.add("last_messages", new JsonArray());
				Item created = new Item(talk);
				user.inbox.put(talk.get("guid").getAsString(), created);
				JsonObject first = addMessage(created, "user", talkIn.getAsJsonObject("message_attributes").get("content").getAsString(), userPart(record), null);
				out = talk.deepCopy();
				out.add("created_at", first.get("created_at"));
				out.add("last_message", first.get("content"));
				out.add("last_message_at", first.get("created_at"));
				out.add("last_message_id", first.get("id"));
				out.addProperty("last_message_sender", "user");
				out.addProperty("user_archived", false);
				return out;
			case "general/archive":
				for (String list : new String[]{"talks_guids", "campaigns_guids"}) {
					for (JsonElement guid : in.getAsJsonArray(list)) {
						Item archived = user.inbox.get(guid.getAsString());
						if (archived != null) {
							archived.archived = true;
						}
					}
				}
				return out;
			default:
				return null;
		}
	}

	public synchronized JsonElement admin(String name, JsonObject in) {
		String alias = in.has("alias") ? in.get("alias").getAsString() : "";
		in.remove("alias");
		switch (name) {
			case "cards":
				JsonObject card = item("card");
				in.entrySet().forEach(e -> card.add(e.getKey(), e.getValue()));
				card.addProperty("campaign_guid", card.get("guid").getAsString());
				card.addProperty("is_campaign_unread", true);
				card.addProperty("is_both_replied", false);
				card.addProperty("last_sender", "");
				if (alias.isEmpty()) {
					broadcastCards.add(card);
					users.values().forEach(user -> user.inbox.put(card.get("guid").getAsString(), new Item(card.deepCopy())));
				} else {
					user(alias).inbox.put(card.get("guid").getAsString(), new Item(card));
				}
				return card;
			case "in_app_messages":
				in.addProperty("guid", guid());
				in.addProperty("campaign_guid", guid());
				in.addProperty("created_at", now());
				inAppMessages.add(in);
				return in;
			case "geofences":
			case "beacons":
				if (!in.has("guid")) {
					in.addProperty("guid", guid());
				}
				(name.equals("beacons") ? beacons : geofences).add(in);
				return in;
			case "messages":
				Item thread = thread(user(alias), in);
				JsonObject agent = in.has("admin") ? in.getAsJsonObject("admin") : agent();
				return thread == null ? null : addMessage(thread, "admin", in.get("content").getAsString(), null, agent);
			case "users":
				User user = user(alias);
				in.entrySet().forEach(e -> user.record.add(e.getKey(), e.getValue()));
				return user.record;
			default:
				return null;
		}
	}

	/** The user that a request is for: its alias, else the device (guid) that sends it. */
	private User user(JsonObject in) {
		String alias = in.has("alias") && !in.get("alias").isJsonNull() ? in.get("alias").getAsString() : "";
		User user = user(alias.isEmpty() ? "device:" + in.get("guid").getAsString() : alias);
		user.record.add("guid", in.get("guid"));
		return user;
	}

	private User user(String key) {
		return users.computeIfAbsent(key, k -> {
			User user = new User();
			JsonObject record = user.record;
			record.addProperty("alias", k.startsWith("device:") ? "" : k);
			record.addProperty("opted_out_of_push", false);
			record.addProperty("location_tracking_enabled", true);
			record.addProperty("privacy", "subscribe");
			// A user without a picture of their own: the SDK tells it by "anony" in the URL.
			record.addProperty("user_avatar_url", "anonymous");
			record.addProperty("sessions", 0);
			record.addProperty("session_active", false);
			for (String list : new String[]{"events", "user_actions", "geofence_events", "beacon_events"}) {
				record.add(list, new JsonArray());
			}
			record.add("profile", new JsonObject());
			record.add("custom_attributes", new JsonObject());
			broadcastCards.forEach(card -> user.inbox.put(card.get("guid").getAsString(), new Item(card.deepCopy())));
			return user;
		});
	}

	/** Takes in a session's queued updates: the user's profile and device, attributes, actions. */
	private void update(User user, JsonObject in) {
		JsonObject record = user.record;
		JsonObject profile = record.getAsJsonObject("profile");
		if (in.has("user") && in.get("user").isJsonObject()) {
			in.getAsJsonObject("user").entrySet().stream().filter(e -> !e.getValue().isJsonNull())
					.forEach(e -> (e.getKey().equals("device") ? record : profile).add(e.getKey(), e.getValue()));
		}
		JsonObject attributes = record.getAsJsonObject("custom_attributes");
		for (JsonElement element : array(in, "custom_tags")) {
			JsonObject tag = element.getAsJsonObject();
			String key = tag.get("key").getAsString();
			String type = tag.get("type").getAsString();
			String value = tag.get("value").getAsString();
			String action = tag.get("action").getAsString();
			if (type.equals("string")) {
				// a profile field: firstName is the user's first_name
				profile.addProperty(key.replaceAll("([A-Z])", "_$1").toLowerCase(), value);
			} else if (action.equals("increment") || action.equals("decrement")) {
				long count = attributes.has(key) ? attributes.get(key).getAsLong() : 0;
				attributes.addProperty(key, count + (action.equals("increment") ? 1 : -1) * Long.parseLong(value));
			} else if (type.equals("Integer")) {
				attributes.addProperty(key, Long.parseLong(value));
			} else if (type.equals("Float")) {
				attributes.addProperty(key, Double.parseDouble(value));
			} else if (type.equals("Boolean")) {
				attributes.addProperty(key, Boolean.parseBoolean(value));
			} else {
				attributes.addProperty(key, value);
			}
		}
		for (JsonElement element : array(in, "user_actions")) {
			JsonObject action = element.getAsJsonObject();
			for (JsonElement at : array(action, "occurred_at_array")) {
				JsonObject done = new JsonObject();
				done.add("guid", action.get("guid"));
				done.add("action", action.get("action"));
				done.add("occurred_at", at);
				record.getAsJsonArray("user_actions").add(done);
			}
			// Opening a card (its front, or a call to action on it) reads it.
			Item card = user.inbox.get(action.get("guid").getAsString());
			if (card != null && card.data.has("campaign_guid") && !action.get("action").getAsString().endsWith("impression")) {
				card.data.addProperty("is_campaign_unread", false);
			}
		}
	}

	/** The first in-app message set up for the event (null: for a session start) not yet shown to the user. */
	private JsonObject inAppMessage(User user, String event) {
		JsonArray shown = user.record.has("in_app_shown") ? user.record.getAsJsonArray("in_app_shown") : new JsonArray();
		user.record.add("in_app_shown", shown);
		for (JsonObject message : inAppMessages) {
			String on = message.has("event") ? message.get("event").getAsString() : null;
			if ((event == null ? on == null : event.equals(on)) && !shown.contains(message.get("guid"))) {
				shown.add(message.get("guid"));
				return message;
			}
		}
		return null;
	}

	/** The card (campaign_guid) or talk (talk_guid) that a request names. */
	private static Item thread(User user, JsonObject in) {
		for (String key : new String[]{"talk_guid", "campaign_guid"}) {
			if (in.has(key) && !in.get(key).isJsonNull()) {
				return user.inbox.get(in.get(key).getAsString());
			}
		}
		return null;
	}

	private JsonObject addMessage(Item thread, String sender, String content, JsonObject userPart, JsonObject agent) {
		JsonObject message = new JsonObject();
		String guid = guid();
		message.addProperty("guid", guid);
		message.addProperty("id", guid);
		message.addProperty("type", "message");
		message.addProperty("sender", sender);
		message.addProperty("content", content);
		message.addProperty("created_at", now());
		if (userPart != null) {
			message.add("user", userPart);
		}
		if (agent != null) {
			message.add("admin", agent);
		}
		thread.messages.add(message);
		JsonObject data = thread.data;
		data.addProperty("last_interaction_at", now());
		boolean both = thread.messages.stream().map(m -> m.get("sender").getAsString()).distinct().count() > 1;
		data.addProperty(data.has("campaign_guid") ? "is_both_replied" : "both_replied", both);
		if (data.has("campaign_guid")) {
			data.addProperty("last_sender", sender);
		} else {
			JsonArray last = new JsonArray();
			for (int i = thread.messages.size() - 1; i >= Math.max(0, thread.messages.size() - 2); i--) {
				JsonObject peek = new JsonObject();
				for (String key : new String[]{"sender", "content", "created_at"}) {
					peek.add(key, thread.messages.get(i).get(key));
				}
				last.add(peek);
			}
			data.add("last_messages", last);
			if (agent != null) {
				data.add("admin", agent);
			}
		}
		if (sender.equals("admin")) {
			data.addProperty("user_messages_unread", data.get("user_messages_unread").getAsInt() + 1);
		}
		return message;
	}

	private JsonObject item(String type) {
		JsonObject item = new JsonObject();
		String guid = guid();
		item.addProperty("guid", guid);
		item.addProperty("inbox_item_guid", guid);
		item.addProperty("type", type);
		item.addProperty("last_interaction_at", now());
		item.addProperty("expiry_at", 0);
		item.addProperty("user_messages_unread", 0);
		return item;
	}

	/** The agent who answers the talks, with the fields that the SDK shows. */
	private static JsonObject agent() {
		JsonObject agent = new JsonObject();
		agent.addProperty("name", "Sam Support");
		agent.addProperty("job_title", "Customer support");
		agent.addProperty("avatar", "");
		agent.addProperty("username", "support");
		return agent;
	}

	private static JsonObject userPart(JsonObject record) {
		JsonObject profile = record.getAsJsonObject("profile");
		JsonObject user = new JsonObject();
		String name = (string(profile, "first_name") + " " + string(profile, "last_name")).trim();
		user.addProperty("fullname", name.isEmpty() ? record.get("alias").getAsString() : name);
		user.addProperty("avatar", string(record, "user_avatar_url"));
		return user;
	}

	private static String string(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static boolean isTrue(JsonObject object, String key) {
		return object.has(key) && object.get(key).getAsBoolean();
	}

	private static JsonArray array(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
	}

	private static String guid() {
		// The SDK splits a geofence's request id "guid.name" at dots: a guid holds none.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
