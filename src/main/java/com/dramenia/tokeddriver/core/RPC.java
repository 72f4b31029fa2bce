/*
 * Sends POST requests to the driver API and turns every reply into a JSONObject, so callers never
 * have to catch an exception. jsonPost hands a string map to the map-based httpRequest. That
 * method encodes the map as UTF-8 JSON and passes the bytes to the byte-based httpRequest, which
 * adds the stored auth token from TokedApp, reads the whole body and parses it. login builds on
 * jsonPost and stores any returned token back into TokedApp, so later requests send it. hash, md5
 * and sha1 return lowercase hex digests.
 */
package com.dramenia.tokeddriver.core;

import android.util.Log;

import com.dramenia.tokeddriver.R;
import com.dramenia.tokeddriver.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RPC
{
	/**
	 * Any failure is logged and replaced with {"error":"Network error occurred"}, so callers only
	 * test for an "error" key. Failures include connecting, an HTTP error status (getInputStream
	 * throws on it), or a body that is not a JSON object, such as a top-level array.
	 */
	public static JSONObject httpRequest(final String rpc, final String contentType, final byte[] bytes) {
		JSONObject	result;

	    try
	    {
	        // Open HTTP connection (the system property "toked.api" replaces the base URL)
	        URL url = new URL(System.getProperty("toked.api", "https://api.driver-service.example/api/driver/") + rpc);
	        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
	        try {
	            // Prepare it to send data...
	            urlConnection.setRequestMethod("POST");
	            urlConnection.setRequestProperty("Content-Type", contentType);
	            // Must agree with the fixed-length streaming mode set below: exactly bytes.length
	            // bytes must be written, and an empty array gives a zero-length body.
	            urlConnection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
	            String authToken = TokedApp.get().authToken();
	            // TokedApp reads the token from preferences with a "" default, so an empty token
	            // means logged out and the header is left off.
	            if( false == authToken.isEmpty() ) {
	            	urlConnection.setRequestProperty("X-Toked-Auth", authToken);
	            }

	            urlConnection.setDoInput(true);
	            urlConnection.setDoOutput(true);
	            urlConnection.setFixedLengthStreamingMode(bytes.length);

	            // Write data...
	            OutputStream os = urlConnection.getOutputStream();
	            os.write(bytes);

	            // Read response
	            InputStream in = urlConnection.getInputStream();
	            ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
	            byte[] bufTmp = new byte[8192];
	            // Reads until read returns -1 and appends each chunk, so bodies larger than the 8
	            // KB buffer are kept whole.
	            while( true ) {
	            	final int len = in.read(bufTmp);
	            	if( -1 == len ) {
	            		break;
	            	}
	                bufOut.write(bufTmp, 0, len);
	            }

	            // Now we need to parse response
	            result = new JSONObject(bufOut.toString("UTF-8"));
	        } finally {
	            // Runs even when writing or parsing throws; the outer catch then builds the error
	            // reply after the connection is released.
	            urlConnection.disconnect();
	        }
	    } catch(Exception e) {
	    	Log.e("TokedDriver", "httpRequest() Exception", e);
	    	try {
	    		result = new JSONObject();
	    		result.put("error", "Network error occurred");
	    	} catch(Exception e2) {
	    		Log.e("TokedDriver", "httpRequest() Exception", e2);
	    		result = new JSONObject();
	    	}
	    }

	    return result;
	}

	/**
	 * A null map sends an empty body; FetchOrdersTask posts "orders" this way. If encoding itself
	 * throws, the result is an empty object with no "error" key.
	 */
	public static JSONObject httpRequest(final String rpc, final Map<String, String> data) {
		JSONObject	result;

		try {
			final byte[] payload = (null == data ? new byte[0] : new JSONObject(data).toString().getBytes("UTF-8"));
			result = httpRequest(rpc, "application/json; charset=UTF-8", payload);
	    } catch(Exception e) {
	    	Log.e("TokedDriver", "httpRequest() Exception", e);
	    	result = new JSONObject();
	    }

	    return result;
	}

	public static JSONObject jsonPost(final String rpc, final Map<String, String> data) {
		return httpRequest(rpc, data);
	}

	/**
	 * Returns "" if the algorithm name is unknown. Each digest byte becomes two hex digits, for
	 * example 0x0A gives "0A", which becomes "0a" below, so MD5 yields 32 characters and SHA-1
	 * yields 40.
	 */
	public static final String hash(final String string, final String algorithm) {
	    try {
	        MessageDigest digest = MessageDigest.getInstance(algorithm);
	        digest.update(string.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        for(byte b : messageDigest)
	        	hexString.append(String.format("%02X", b));

		    return hexString.toString().toLowerCase();
	    } catch(Exception e) {}

	    return "";
	}

	public static final String md5(final String string) {
		return hash(string, "md5");
	}

	public static final String sha1(final String string) {
		return hash(string, "sha1");
	}

	/**
	 * Returns null on success. Otherwise it returns the server's "error" text, or the localized
	 * authentication-failed string when the reply has neither a token nor an error; that last case
	 * needs LoginActivity.getContext() to return a context. It does network I/O, so it must run
	 * off the main thread.
	 */
	public static String login(final String email, final String password) {
		String result = null;

	    Map<String, String> params = new HashMap<String, String>();
	    params.put("email", email);
	    params.put("password", password);

	    final JSONObject res = RPC.jsonPost("login", params);
	    final String authToken = res.optString("authToken");
	    if( authToken.isEmpty() ) {
	        result = res.optString("error");
	        if( result.isEmpty() ) {
	        	result = LoginActivity.getContext().getString(R.string.error_authentication_failed);
	        }
	    } else {
	    	// Persists the token; every later httpRequest sends it in X-Toked-Auth.
	    	TokedApp.get().authToken(authToken);
	    }

	    return result;
	}
}
