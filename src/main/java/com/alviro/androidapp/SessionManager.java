package com.alviro.androidapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the login state and profile fields in a single SharedPreferences file. All instances read
 * and write the same file.
 */
public class SessionManager {
	
	// Shared Preferences
	SharedPreferences pref;
	
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	// Sharedpref file name
	private static final String PREF_NAME = "AndroidHivePref";
	
	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	
	// User name (make variable public to access from outside)
	public static final String KEY_NAME = "name";
	
	// Email address (make variable public to access from outside)
	public static final String KEY_EMAIL = "email";
	
	// Title (make variable public to access from outside)
	public static final String KEY_NAME_TITLE = "myTitleSelected";
	
	// Last Name (make variable public to access from outside)
	public static final String KEY_NAME_LAST = "name_last";
	
	// Country (make variable public to access from outside)
	public static final String KEY_COUNTRY = "myCountrySelected";
	
	// Address (make variable public to access from outside)
	public static final String KEY_ADDRESS = "address";
	
	// City (make variable public to access from outside)
	public static final String KEY_CITY = "city";
	
	// Mobile Phone Number (make variable public to access from outside)
	public static final String KEY_PHONE_MOBILE = "phone_mobile";
	
	// Home Phone Number (make variable public to access from outside)
	public static final String KEY_PHONE = "phone";	
	
	
	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context){

		this._context = context;
		
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		
		// One editor is kept and reused by every write method. Each write is saved only when
		// commit is called.
		editor = pref.edit();
	}
	
	/**
	 * Create login session
	 * */
	public void createLoginSession(String myName, String myEmail, String myTitleSelected, String myName_last, String myCountrySelected,
			String region, String city, String myMobile, String myPhone){
		
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		
		// Storing name in pref
		editor.putString(KEY_NAME, myName);
		
		// Storing email in pref
		editor.putString(KEY_EMAIL, myEmail);	
		
		// Storing title in pref
		editor.putString(KEY_NAME_TITLE, myTitleSelected);
		
		// Storing last name in pref
		editor.putString(KEY_NAME_LAST, myName_last);
		
		// Storing country in pref
		editor.putString(KEY_COUNTRY, myCountrySelected);
		
		// Storing address in pref
		editor.putString(KEY_ADDRESS, region);
		
		// Storing city in pref
		editor.putString(KEY_CITY, city);
		
		// Storing mobile phone number in pref
		editor.putString(KEY_PHONE_MOBILE, myMobile);
		
		// Storing home phone number in pref
		editor.putString(KEY_PHONE, myPhone);		
		
		// commit changes
		editor.commit();
	}	
	
	/**
	 * Check login method reads the user login status
	 * without redirecting anywhere
	 * */
	public void checkLogin(){
		
		// Check login status
		isLoggedIn();

	}	
	
	
	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		// user name
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		
		// user email id
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		
		// title
		user.put(KEY_NAME_TITLE, pref.getString(KEY_NAME_TITLE, null));	
		
		// last name
		user.put(KEY_NAME_LAST, pref.getString(KEY_NAME_LAST, null));	
		
		// COUNTRY
		user.put(KEY_COUNTRY, pref.getString(KEY_COUNTRY, null));	
		
		// ADDRESS
		user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));	
		
		// CITY
		user.put(KEY_CITY, pref.getString(KEY_CITY, null));	
		
		// MOBILE
		user.put(KEY_PHONE_MOBILE, pref.getString(KEY_PHONE_MOBILE, null));	
		
		// PHONE
		user.put(KEY_PHONE, pref.getString(KEY_PHONE, null));	
			
		// return user
		return user;
	}	
	
	/**
	 * Clear session details
	 * */
	public void logoutUser(){
		// Clearing all data from Shared Preferences
		
		editor.clear();
		editor.commit();
		
		// After logout redirect user to Home
		// Start Homepage Activity
		
		ViewURL.getInstance().finish();
		
		Intent i = new Intent(_context, ViewURL.class);
	
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is required when _context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Points ViewURL at the bundled home page inside the app's assets.
		i.putExtra("TAG_URL", "file:///android_asset/" + "home.html");
		i.putExtra("TAG_TITLE", "Store Home");
		
		_context.startActivity(i);
		
	}
	
	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn(){
		return pref.getBoolean(IS_LOGIN, false);
	}
	
}
