/*
 * Keeps app-wide state in a singleton assigned in onCreate: the preferences file, the auth token,
 * a push token and the driver profile. Both tokens are loaded from preferences at start and
 * written back when changed, so they survive restarts; the profile is kept in memory only. RPC
 * reads the auth token for each request, and fbiidToken sends a new push token to the server
 * before keeping it.
 */
package com.dramenia.tokeddriver.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokedApp extends Application
{
	// ------------------------------------------------------------------------
	//
	// Private data...
	//
	// ------------------------------------------------------------------------
    private static TokedApp mInstance;
    private SharedPreferences mPrefs;
    private String mAuthToken;
    private String mFbiidToken;
    private JSONObject mProfile;

	// ------------------------------------------------------------------------
	//
	// Static methods
	//
	// ------------------------------------------------------------------------
	public static TokedApp get() {return mInstance;}

	// ------------------------------------------------------------------------
	//
	// Accessors...
	//
	// ------------------------------------------------------------------------
	public String authToken() {return mAuthToken;}
	/**
	 * commit writes synchronously, so the token is on disk before this returns. Passing "" is how
	 * logout clears it.
	 */
	public void authToken(String authToken) {
		mAuthToken = authToken;
		prefString("authToken", mAuthToken);
	}
	public JSONObject driverProfile() {return mProfile;}
	public void driverProfile(JSONObject profile) {mProfile = profile;}
	public SharedPreferences prefs() {return mPrefs;}

	public String prefString(String key) {return mPrefs.getString(key, "");}
	public void prefString(String key, String value) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Ignores a null, empty or unchanged token; the equality test relies on onCreate having loaded
	 * mFbiidToken. The post runs on a background thread. The token is kept only when the reply has
	 * no "error", so after a failed upload the same token is sent again on the next call. The
	 * anonymous task holds the app instance, which the annotation suppresses the lint warning for.
	 */
	@SuppressLint("StaticFieldLeak")
	public void fbiidToken(final String token) {
		if( null == token || token.isEmpty() || mFbiidToken.equals(token) ) {
			return;	// Nothing to do
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("token", token);

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return RPC.jsonPost("firebase", data);
			}

			// Stores the token once the server has accepted it
			@Override
			protected void onPostExecute(JSONObject res) {
				if( null == res ) {
					Log.d("TokedDriver", "App: Remote token update failed: null");
				}
				else if( false == res.has("error") ) {
					Log.d("TokedDriver", "App: Remote token update succeeded");
					mFbiidToken = token;
					prefString("fbiidToken", token);
				}
				else {
					Log.d("TokedDriver", "App: Remote token update failed: " + res.optString("error"));
				}
			}
		}.execute();
	}

	// ------------------------------------------------------------------------
	//
	// Application overrides
	//
	// ------------------------------------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();
        mInstance = this;
        // Must be set before the prefString reads below.
        mPrefs = getSharedPreferences("TokedApp", Context.MODE_PRIVATE);
        // A missing key reads as "", so a fresh install starts logged out and with no push token.
        mAuthToken = prefString("authToken");
        mFbiidToken = prefString("fbiidToken");
	}
}
