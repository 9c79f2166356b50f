/*
 * Stand-in for the Twitter API (a small working replacement, loopback only): the OAuth 1.0a
 * sign-in (request token, authorize, access token) and statuses/update that twitter4j calls.
 * It knows one app (the consumer key and secret it is made with) and one player, who approves
 * every authorization. It checks each request's HMAC-SHA1 signature and tokens, and keeps every
 * status it was sent in `statuses`. point() sets twitter4j's own settings (system properties,
 * read when twitter4j builds its configuration) at it.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterApiServer implements HttpHandler {
	public final List<String> statuses = new CopyOnWriteArrayList<>();
	private final String consumerKey;
	private final String consumerSecret;
	private final Map<String, String> secrets = new ConcurrentHashMap<>();   // token -> its secret
	private final Map<String, String> callbacks = new ConcurrentHashMap<>(); // request token -> callback
	private final Map<String, String> verifiers = new ConcurrentHashMap<>(); // request token -> verifier
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	public TwitterApiServer(String consumerKey, String consumerSecret) throws IOException {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void point() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		List<String[]> signed = new ArrayList<>(); // encoded name and value of each signed parameter
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!pair.isEmpty()) {
				String[] nv = pair.split("=", 2);
				put(params, signed, decode(nv[0]), nv.length > 1 ? decode(nv[1]) : "");
			}
		}
		String signature = null;
		String authorization = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
		while (m.find()) {
			if (m.group(1).equals("oauth_signature")) {
				signature = decode(m.group(2));
			} else {
				put(params, signed, m.group(1), decode(m.group(2)));
			}
		}
		String path = ex.getRequestURI().getPath();
		String token = params.get("oauth_token");
		if (path.equals("/oauth/authorize")) {
			// The player approves: back to the app's callback with a verifier.
			String callback = token == null ? null : callbacks.get(token);
			if (callback == null) {
				reply(ex, 404, "Unknown request token");
				return;
			}
			String verifier = newToken();
			verifiers.put(token, verifier);
			// An oauth_callback of oob is redirected to as if it were a URL here; Twitter would
			// show the player a PIN to type in instead.
			ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
			reply(ex, 302, "");
			return;
		}
		// Only the signature, consumer key and token secret are checked here; oauth_timestamp and
		// oauth_nonce are never examined, whereas Twitter refuses a request whose timestamp is far
		// from its clock.
		if (!signatureValid(ex, signed, signature, params.get("oauth_consumer_key"), token)) {
			reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
			return;
		}
		if (path.equals("/oauth/request_token") && token == null && params.containsKey("oauth_callback")) {
			String requestToken = newToken();
			secrets.put(requestToken, newToken());
			callbacks.put(requestToken, params.get("oauth_callback"));
			reply(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + secrets.get(requestToken)
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/access_token") && token != null && callbacks.containsKey(token)) {
			String verifier = verifiers.remove(token);
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				reply(ex, 401, "Invalid oauth_verifier");
				return;
			}
			callbacks.remove(token);
			secrets.remove(token);
			String accessToken = "1-" + newToken();
			secrets.put(accessToken, newToken());
			accessTokens.add(accessToken);
			reply(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secrets.get(accessToken)
					+ "&user_id=1&screen_name=player");
		} else if (path.equals("/1.1/statuses/update.json") && accessTokens.contains(token) && params.containsKey("status")) {
			// Every status is stored and accepted here, whatever its length and even when
			// repeated; Twitter refuses an identical repeat with error 187 and refuses over-long
			// text too.
			statuses.add(params.get("status"));
			String date = "\"created_at\":\"Mon Jan 01 00:00:00 +0000 2024\"";
			// Tweet ids here count up from 1 as statuses are stored, created_at is one fixed
			// value, and the author is always user 1, screen name player.
			reply(ex, 200, "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\"," + date
					+ ",\"text\":\"" + json(params.get("status")) + "\",\"user\":{\"id\":1,\"id_str\":\"1\","
					+ "\"name\":\"Player\",\"screen_name\":\"player\"," + date + "}}");
		} else {
			// Every other path or request gets this 403 here; Twitter answers a page that does not
			// exist with 404 and error 34.
			reply(ex, 403, "{\"errors\":[{\"code\":220,\"message\":\"Your credentials do not allow access to this resource.\"}]}");
		}
	}

	private boolean signatureValid(HttpExchange ex, List<String[]> signed, String signature, String key, String token) {
		String tokenSecret = token == null ? "" : secrets.get(token);
		if (signature == null || tokenSecret == null || !consumerKey.equals(key)) {
			return false;
		}
		signed.sort(Comparator.comparing((String[] p) -> p[0]).thenComparing(p -> p[1]));
		StringBuilder normal = new StringBuilder();
		for (String[] p : signed) {
			normal.append(normal.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		String base = ex.getRequestMethod() + "&" + encode("http://" + ex.getRequestHeaders().getFirst("Host")
				+ ex.getRequestURI().getPath()) + "&" + encode(normal.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(signature);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	private static void put(Map<String, String> params, List<String[]> signed, String name, String value) {
		params.put(name, value);
		signed.add(new String[] { encode(name), encode(value) });
	}

	private String newToken() {
		return new BigInteger(160, random).toString(36);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// RFC 3986 percent-encoding, as OAuth signs.
	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String json(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			out.append(c < 0x20 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.toString();
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
