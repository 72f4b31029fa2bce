/*
 * Stands in for the push service's instance ID client: one token made per app install, kept in the
 * application's SharedPreferences ("firebase_iid") and handed out again on every later call.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

	/**
	 * No FirebaseApp is needed here, unlike Firebase, which throws when none is initialized.
	 */
	public static FirebaseInstanceId getInstance() {return sInstance;}

	/**
	 * Returns null while the process has no application.
	 */
	public synchronized String getToken() {
		Context app;
		try {
			// The hidden ActivityThread knows the running application.
			app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch(Exception e) {
			return null;
		}
		if( null == app ) {
			return null;
		}
		SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
		String token = prefs.getString("token", "");
		if( token.isEmpty() ) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
