// Stand-in for com.google.android.gcm.GCMRegistrar (the GCM client library is served by no registry).
// A plain stand-in for the push service: the checks pass, and register() makes an id, stores it and
// hands it to the app the way the service does, as a REGISTRATION broadcast with "registration_id"
// sent to the app's own package (received by apply2.demo04.RC2DMReceiver).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	/** The device always supports the (stand-in) service. */
	public static void checkDevice( Context a_csContext ) {
	}

	/** The manifest is not checked. */
	public static void checkManifest( Context a_csContext ) {
	}

	/** The stored registration id, or "" when none. */
	public static String getRegistrationId( Context a_csContext ) {
		return getPrefs( a_csContext ).getString( PROPERTY_REG_ID, "" );
	}

	/** Makes a new id, stores it and broadcasts it to the app. */
	public static void register( Context a_csContext, String... a_strSenderIds ) {
		String strRegId = "stub-" + UUID.randomUUID().toString();
		getPrefs( a_csContext ).edit().putString( PROPERTY_REG_ID, strRegId ).commit();

		String strPackage = a_csContext.getPackageName();
		Intent csIntent = new Intent( INTENT_FROM_GCM_REGISTRATION_CALLBACK );
		csIntent.setPackage( strPackage );
		csIntent.addCategory( strPackage );
		csIntent.putExtra( EXTRA_REGISTRATION_ID, strRegId );
		a_csContext.sendBroadcast( csIntent );
	}

	private static SharedPreferences getPrefs( Context a_csContext ) {
		return a_csContext.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
	}
}
