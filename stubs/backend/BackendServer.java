/*
 * Stand-in for the app's own backend (server-3.example: users, coins, referrals, coupons,
 * notifications; server-9.example: shop refresh, stickers, overlays, pack downloads; packs.example:
 * camera effect packs), which can't be had here. A small HTTP server on 127.0.0.1 that answers
 * every endpoint the app calls from what it is sent: it keeps the users it registers (each with a
 * referral code and a coin balance) and works from the catalogue in this folder (catalogue.json,
 * the pack trees under packs/, which it zips on request, and the images under images/).
 * Run it with:  java -cp <classes> backend.BackendServer [folder] [port]
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** A registered user. */
	static class User {
		String email, referralCode, referredCode;
		int coins, referredCount;
		boolean adsRemoved;
		final List<String> packs = new ArrayList<String>();
		final Set<String> coupons = new HashSet<String>();
	}

	private static final SimpleDateFormat SHOP_DATE = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	private static final SimpleDateFormat NOTIFICATION_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);

	private final File folder;
	private final JsonObject catalogue;
	private final HttpServer http;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Gson gson = new Gson();

	private BackendServer(File folder, int port) throws IOException {
		this.folder = folder;
		try (Reader reader = new InputStreamReader(Files.newInputStream(new File(folder, "catalogue.json").toPath()), StandardCharsets.UTF_8)) {
			catalogue = JsonParser.parseReader(reader).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static BackendServer start(File folder, int port) throws IOException {
		return new BackendServer(folder, port);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/backend"), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			boolean post = exchange.getRequestMethod().equals("POST");
			if (path.startsWith("/packs/")) {
				sendPack(exchange, path.substring("/packs/".length()));
				return;
			}
			if (path.startsWith("/images/")) {
				File image = new File(folder, path.substring(1));
				if (image.isFile())
					send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()), null);
				else
					send(exchange, 404, "text/plain", new byte[0], null);
				return;
			}
			JsonObject answer;
			switch (path) {
			case "/register": answer = register(request); break;
			case "/profile": answer = profile(user(query.get("id"))); break;
			case "/updateProfile": answer = updateProfile(user(query.get("id")), request); break;
			case "/removeAdd": answer = removeAds(request); break;
			case "/getReferralDetails": answer = referral(user(query.get("email"))); break;
			case "/applyReferralCode": answer = applyReferral(user(query.get("email")), query.get("code")); break;
			case "/applyCoupon": answer = applyCoupon(request); break;
			case "/getNotifications": answer = notifications(request); break;
			case "/shopRefresh": answer = shopRefresh(request); break;
			case "/getStickers": answer = post ? stickers(request) : overlays(); break;
			default:
				send(exchange, 404, "text/plain", new byte[0], null);
				return;
			}
			send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (headers != null)
			for (Map.Entry<String, String> header : headers.entrySet())
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject status(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("statusCode", code);
		answer.addProperty("statusMessage", message);
		return answer;
	}

	private User user(String email) {
		return email == null ? null : users.get(email.toLowerCase(Locale.US));
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	// ---- users, coins, referrals, coupons ----

	private JsonObject register(JsonObject request) {
		String email = text(request, "email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return status("401", "A valid e-mail is needed");
		User user = users.get(email.toLowerCase(Locale.US));
		if (user == null) {
			user = new User();
			user.email = email;
			user.referralCode = referralCode(email);
			users.put(email.toLowerCase(Locale.US), user);
		}
		return status("201", "Registered");
	}

	/** Five letters and digits from the e-mail, made unique among the users. */
	private String referralCode(String email) {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		for (int attempt = 0;; attempt++) {
			long hash = Integer.toUnsignedLong((email + "#" + attempt).hashCode());
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 5; i++, hash /= alphabet.length())
				code.append(alphabet.charAt((int) (hash % alphabet.length())));
			boolean taken = false;
			for (User other : users.values())
				taken |= other.referralCode.equals(code.toString());
			if (!taken)
				return code.toString();
		}
	}

	private JsonObject profile(User user) {
		if (user == null)
			return status("400", "No such user");
		JsonObject answer = status("200", "OK");
		JsonObject profile = new JsonObject();
		profile.addProperty("coinBalance", user.coins);
		JsonArray packs = new JsonArray();
		for (String packId : user.packs) {
			JsonObject transaction = new JsonObject();
			transaction.addProperty("packId", packId);
			packs.add(transaction);
		}
		profile.add("packTransactions", packs);
		answer.add("profile", profile);
		return answer;
	}

	/** A coin transaction: coins added (negative: spent on the item). "202" when the balance can't cover it. */
	private JsonObject updateProfile(User user, JsonObject transaction) {
		if (user == null)
			return status("202", "No such user");
		int coins = transaction.has("numCoins") ? transaction.get("numCoins").getAsInt() : 0;
		if (user.coins + coins < 0) {
			JsonObject answer = profile(user);
			answer.addProperty("statusCode", "202");
			answer.addProperty("statusMessage", "Not enough coins");
			return answer;
		}
		user.coins += coins;
		String item = text(transaction, "itemName");
		if (coins < 0 && item != null && !user.packs.contains(item))
			user.packs.add(item);
		return profile(user);
	}

	private JsonObject removeAds(JsonObject request) {
		User user = user(text(request, "email"));
		if (user == null)
			return status("400", "No such user");
		user.adsRemoved = true;
		return status("200", "Ads removed");
	}

	private JsonObject referral(User user) {
		if (user == null)
			return status("400", "No such user");
		JsonObject answer = status("200", "OK");
		answer.addProperty("myReferralCode", user.referralCode);
		answer.addProperty("referredCode", user.referredCode);
		answer.addProperty("referredCount", user.referredCount);
		return answer;
	}

	/** "400" for an unknown user, "204" for an unknown or own code, "205" when the user applied one before; else both gain coins and the new count comes back. */
	private JsonObject applyReferral(User user, String code) {
		User owner = null;
		for (User other : users.values())
			if (code != null && other.referralCode.equalsIgnoreCase(code))
				owner = other;
		if (user == null)
			return status("400", "No such user");
		if (owner == null || owner == user)
			return status("204", "Invalid code");
		if (user.referredCode != null)
			return status("205", "Already used a code");
		int bonus = catalogue.get("referralCoins").getAsInt();
		user.referredCode = owner.referralCode;
		user.coins += bonus;
		owner.coins += bonus;
		owner.referredCount++;
		return status("200", String.valueOf(user.referredCount));
	}

	/** "300" unknown, "301" expired or used, "302" applied: coins named in the descriptor ("..._<n>coins") are added. */
	private JsonObject applyCoupon(JsonObject request) {
		User user = user(text(request, "email"));
		String code = text(request, "code");
		JsonObject coupon = code == null ? null : catalogue.getAsJsonObject("coupons").getAsJsonObject(code.toUpperCase(Locale.US));
		if (user == null || coupon == null)
			return status("300", "No such coupon");
		try {
			if (user.coupons.contains(code.toUpperCase(Locale.US)) || new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text(coupon, "expires")).before(new Date()))
				return status("301", "This coupon has expired");
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		user.coupons.add(code.toUpperCase(Locale.US));
		String descriptor = text(coupon, "descriptor");
		Matcher coins = Pattern.compile("_(\\d+)coins").matcher(descriptor);
		if (coins.find())
			user.coins += Integer.parseInt(coins.group(1));
		if (descriptor.contains("adRemover"))
			user.adsRemoved = true;
		JsonObject answer = status("302", "Applied");
		answer.addProperty("descriptor", descriptor);
		answer.addProperty("message", text(coupon, "message"));
		return answer;
	}

	// ---- catalogue ----

	private static Date date(SimpleDateFormat format, String value) {
		try {
			return value == null || value.isEmpty() ? new Date(0) : format.parse(value);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/** The notifications newer than the date sent, and the newest date. */
	private JsonObject notifications(JsonObject request) {
		Date since = date(NOTIFICATION_DATE, text(request, "lastNotificationDate"));
		Date latest = since;
		JsonArray list = new JsonArray();
		for (JsonElement element : catalogue.getAsJsonArray("notifications")) {
			JsonObject notification = element.getAsJsonObject();
			Date when = date(NOTIFICATION_DATE, text(notification, "date"));
			if (when.after(since)) {
				list.add(notification);
				if (when.after(latest))
					latest = when;
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("notificationList", list);
		answer.addProperty("latestDate", NOTIFICATION_DATE.format(latest));
		return answer;
	}

	/** The packs the app doesn't know, or knows by an older modified date. */
	private JsonObject shopRefresh(JsonObject request) {
		Map<String, Date> known = new HashMap<String, Date>();
		JsonArray ids = request.getAsJsonArray("packIds"), dates = request.getAsJsonArray("modifiedDates");
		for (int i = 0; ids != null && i < ids.size(); i++)
			known.put(ids.get(i).getAsString(), date(SHOP_DATE, dates != null && i < dates.size() ? dates.get(i).getAsString() : null));
		JsonArray entities = new JsonArray();
		for (JsonElement element : catalogue.getAsJsonArray("packs")) {
			JsonObject pack = element.getAsJsonObject();
			String id = text(pack, "packId");
			if (!known.containsKey(id) || date(SHOP_DATE, text(pack, "modifiedDate")).after(known.get(id)))
				entities.add(pack);
		}
		JsonObject answer = new JsonObject();
		answer.add("entities", entities);
		return answer;
	}

	/** The sticker categories of the type asked that the app doesn't know yet. */
	private JsonObject stickers(JsonObject request) {
		Set<String> known = new HashSet<String>();
		if (request.has("knownNames"))
			for (JsonElement name : request.getAsJsonArray("knownNames"))
				known.add(name.getAsString());
		JsonArray list = new JsonArray();
		JsonArray ofType = catalogue.getAsJsonObject("stickers").getAsJsonArray(text(request, "type"));
		for (int i = 0; ofType != null && i < ofType.size(); i++)
			if (!known.contains(text(ofType.get(i).getAsJsonObject(), "name")))
				list.add(ofType.get(i));
		JsonObject answer = new JsonObject();
		answer.add("stickerCategoryList", list);
		return answer;
	}

	private JsonObject overlays() {
		JsonObject answer = new JsonObject();
		answer.add("dynamicOverlayList", catalogue.getAsJsonArray("overlays"));
		return answer;
	}

	/** packs/<name>.zip: the tree packs/<name>/ zipped, folders first, named by the FileName header. */
	private void sendPack(HttpExchange exchange, String name) throws IOException {
		String packName = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
		File tree = new File(folder, "packs/" + packName);
		if (!tree.isDirectory() || packName.contains("..")) {
			send(exchange, 404, "text/plain", new byte[0], null);
			return;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			addTree(zip, tree, "");
		}
		Map<String, String> headers = new HashMap<String, String>();
		String fileName = packName.replaceFirst("_sample$", "") + ".zip";
		headers.put("FileName", fileName);
		headers.put("FileSize", String.valueOf(zipped.size()));
		send(exchange, 200, "application/zip", zipped.toByteArray(), headers);
	}

	private static void addTree(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] children = dir.listFiles();
		java.util.Arrays.sort(children);
		for (File child : children)
			if (child.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
				zip.closeEntry();
			}
		for (File child : children)
			if (child.isFile()) {
				zip.putNextEntry(new ZipEntry(prefix + child.getName()));
				zip.write(Files.readAllBytes(child.toPath()));
				zip.closeEntry();
			}
		for (File child : children)
			if (child.isDirectory())
				addTree(zip, child, prefix + child.getName() + "/");
	}
}
