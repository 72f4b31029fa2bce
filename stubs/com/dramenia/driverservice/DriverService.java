/*
 * Stands in for the driver service that core/RPC talks to: the RPCs under POST /api/driver/ (login,
 * orders, orderStatus, profile, profile/avatar, firebase) on 127.0.0.1, over the drivers and orders of
 * drivers.json beside this file. State is kept in memory; the file is only the initial data.
 */
package com.dramenia.driverservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverService
{
	// ------------------------------------------------------------------------
	//
	// Private data...
	//
	// ------------------------------------------------------------------------
	private final HttpServer mServer;
	private final JSONArray mDrivers;
	// Issued token -> driver object of mDrivers
	private final Map<String, JSONObject> mTokens = new HashMap<>();
	// Avatar file name -> {content type, bytes}
	private final Map<String, Object[]> mAvatars = new HashMap<>();

	/**
	 * Binds 127.0.0.1 at the port (0 = any free port); call start() to serve.
	 */
	public DriverService(int port) throws Exception {
		mDrivers = new JSONObject(new String(read(DriverService.class.getResourceAsStream("/com/dramenia/driverservice/drivers.json")), "UTF-8")).getJSONArray("drivers");
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/api/driver/", this::handleRpc);
		mServer.createContext("/avatars/", this::handleAvatar);
	}

	/**
	 * Creates and starts a server on the port (0 = any free port); getPort() tells the bound one.
	 */
	public static DriverService start(int port) throws Exception {
		DriverService service = new DriverService(port);
		service.start();
		return service;
	}

	public void start() {mServer.start();}
	public void stop() {mServer.stop(0);}
	public int getPort() {return mServer.getAddress().getPort();}
	public String getUrl() {return "http://127.0.0.1:" + getPort();}

	// ------------------------------------------------------------------------
	//
	// HTTP handlers
	//
	// ------------------------------------------------------------------------
	private synchronized void handleRpc(HttpExchange exchange) throws IOException {
		JSONObject result;
		try {
			final String rpc = exchange.getRequestURI().getPath().substring("/api/driver/".length());
			final byte[] body = read(exchange.getRequestBody());
			if( "login".equals(rpc) ) {
				result = login(json(body));
			} else {
				final JSONObject driver = mTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Toked-Auth")));
				if( null == driver ) {
					result = error("Authentication failed");
				} else if( "orders".equals(rpc) ) {
					result = new JSONObject().put("entries", driver.getJSONArray("orders"));
				} else if( "orderStatus".equals(rpc) ) {
					result = orderStatus(driver, json(body));
				} else if( "profile".equals(rpc) ) {
					result = profile(driver, json(body));
				} else if( "profile/avatar".equals(rpc) ) {
					result = avatar(driver, exchange.getRequestHeaders().getFirst("Content-Type"), body);
				} else if( "firebase".equals(rpc) ) {
					result = new JSONObject();
				} else {
					result = error("Unknown request: " + rpc);
				}
			}
		} catch(Exception e) {
			result = error("Invalid request");
		}
		// Errors come in a 200 answer as well: the client reads only 2xx bodies.
		send(exchange, 200, "application/json; charset=UTF-8", result.toString().getBytes("UTF-8"));
	}

	private synchronized void handleAvatar(HttpExchange exchange) throws IOException {
		read(exchange.getRequestBody());
		final Object[] avatar = mAvatars.get(exchange.getRequestURI().getPath().substring("/avatars/".length()));
		if( null == avatar ) {
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
		} else {
			send(exchange, 200, (String) avatar[0], (byte[]) avatar[1]);
		}
	}

	// ------------------------------------------------------------------------
	//
	// RPCs
	//
	// ------------------------------------------------------------------------
	private JSONObject login(JSONObject params) throws Exception {
		final JSONObject driver = findByEmail(params.optString("email"));
		if( null == driver || false == driver.getString("password").equals(params.optString("password")) ) {
			return error("Wrong e-mail or password");
		}
		final String token = UUID.randomUUID().toString();
		mTokens.put(token, driver);
		return new JSONObject().put("authToken", token);
	}

	private JSONObject orderStatus(JSONObject driver, JSONObject params) throws Exception {
		final String id = params.optString("id");
		final String status = params.optString("status");
		if( id.isEmpty() || status.isEmpty() ) {
			return error("Missing order id or status");
		}
		final JSONArray orders = driver.getJSONArray("orders");
		for( int i = 0; i < orders.length(); i++ ) {
			final JSONObject order = orders.getJSONObject(i);
			if( id.equals(order.optString("id")) ) {
				order.put("status", status);
				order.getJSONArray("history").put(new JSONObject().put("status", status).put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date())));
				return new JSONObject().put("message", "Order #" + id + " marked as " + status);
			}
		}
		return error("Unknown order: " + id);
	}

	private JSONObject profile(JSONObject driver, JSONObject params) throws Exception {
		final JSONObject profile = driver.getJSONObject("profile");
		for( String key : new String[] {"firstname", "lastname"} ) {
			if( params.has(key) && params.optString(key).trim().isEmpty() ) {
				return error("The " + ("firstname".equals(key) ? "first" : "last") + " name must not be empty");
			}
		}
		final String email = params.optString("email", profile.optString("email")).trim();
		if( false == email.contains("@") ) {
			return error("Invalid e-mail address");
		}
		final JSONObject owner = findByEmail(email);
		if( null != owner && owner != driver ) {
			return error("This e-mail is used by another driver");
		}
		for( String key : new String[] {"firstname", "lastname", "phone"} ) {
			if( params.has(key) ) {
				profile.put(key, params.optString(key).trim());
			}
		}
		profile.put("email", email);
		if( false == params.optString("password").isEmpty() ) {
			driver.put("password", params.optString("password"));
		}
		return new JSONObject(profile.toString());
	}

	private JSONObject avatar(JSONObject driver, String contentType, byte[] bytes) throws Exception {
		if( 0 == bytes.length ) {
			return error("No image data");
		}
		// A client without a known type may send none or a form type: such bytes are kept as "bin".
		if( null == contentType || false == contentType.startsWith("image/") ) {
			contentType = "application/octet-stream";
		}
		// "image/png; charset=..." -> "png"
		final String ext = contentType.replaceAll(";.*", "").replaceAll(".*/", "").replaceAll("[^A-Za-z0-9]", "");
		final String name = driver.getString("id") + "." + (contentType.startsWith("image/") && false == ext.isEmpty() ? ext : "bin");
		mAvatars.put(name, new Object[] {contentType, bytes});
		// The query changes with each upload, so image caches keyed by URL load the new picture.
		final String url = getUrl() + "/avatars/" + name + "?v=" + System.currentTimeMillis();
		driver.getJSONObject("profile").put("avatar", url);
		return new JSONObject().put("avatar", url);
	}

	// ------------------------------------------------------------------------
	//
	// Helpers
	//
	// ------------------------------------------------------------------------
	private JSONObject findByEmail(String email) throws Exception {
		for( int i = 0; i < mDrivers.length(); i++ ) {
			final JSONObject driver = mDrivers.getJSONObject(i);
			if( driver.getJSONObject("profile").optString("email").equalsIgnoreCase(email.trim()) ) {
				return driver;
			}
		}
		return null;
	}

	private static JSONObject json(byte[] body) throws Exception {
		return (0 == body.length ? new JSONObject() : new JSONObject(new String(body, "UTF-8")));
	}

	private static JSONObject error(String text) {
		try {
			return new JSONObject().put("error", text);
		} catch(Exception e) {
			return new JSONObject();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for( int len; -1 != (len = in.read(buf)); ) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		try(OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
