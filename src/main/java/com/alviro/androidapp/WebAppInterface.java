/*
 * Links JavaScript in the app's web views to native Android code: pages call these annotated
 * methods to store and read the logged-in user, share a location, show toasts, read cookies and
 * open ViewURL screens. Login data goes from saveLoginInfo into the DatabaseHandler_Login table.
 * getLoginEmail then copies that row into SessionManager and answers from the session, and logOff
 * clears both stores. The location lives only in this object's fields, so getGEO_Location returns
 * zeros until setGEO_Location has run.
 */
package com.alviro.androidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.HashMap;

/** Methods exposed to JavaScript in the web views */
public class WebAppInterface {
	
	// Declare SESSION Class
	SessionManager App_Session;
	
	// Declare User Functions Class
	UserFunctions_Login userFunctions;
	
    /**
     * Used for toasts, database and session access, and starting the main screen. saveLoginInfo
     * casts it to Activity, so that method needs an Activity context.
     */
    Context mContext;
    /**
     * Filled from the stored user row by getLoginEmail, which only uses them to build the login
     * session.
     */
    String CustomerName, CustomerEmail, CustomerNameTitle, CustomerNameLast, CustomerCountry, CustomerAddress,CustomerCity, CustomerPhoneMobile, CustomerPhone, CustomerUID;
    /**
     * Both coordinates start at "0" and change only through setGEO_Location. txtLatLon is rebuilt
     * on every read.
     */
    String txtLatitude ="0", txtLongitude = "0", txtLatLon ="0";
    
    
    
    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }
    
    
    /** LOGIN SCREEN FUNCTIONS, saves the login and shows a toast from the web page */
    @JavascriptInterface
    public void saveLoginInfo(String toast, String txtEmail, String myTitleSelected, String name_last, String myCountrySelected, String address, String city, String phone_mobile, String phone, String uid, String myToken) {
    	// The toast text is shown here and is also the first value handed to addUser below.
    	Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    	
    	
        DatabaseHandler_Login db2 = new DatabaseHandler_Login(mContext);
        db2.addUser(toast, txtEmail, myTitleSelected, name_last, myCountrySelected, address, city, phone_mobile, phone, uid, myToken);
        
        // Called for its side effect of copying the stored row into the session. The email it
        // returns is not used.
        getLoginEmail(); // this component saves session
        

        // Switch to Main Activity and finish()
        Intent iMain = new Intent(mContext, ViewURL.class);
        
        // CLEAR_TOP drops any screens above an existing ViewURL, and finishing the current
        // Activity then takes the login page off the back stack.
        iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        iMain.putExtra("TAG_URL", "file:///android_asset/home.html");
        iMain.putExtra("TAG_TITLE", "Singer SL");
        mContext.startActivity(iMain);
        ((Activity) mContext).finish();
        // End Switch
    }
    
    // Get LOGIN
    @JavascriptInterface
    public String getLoginEmail() {
    	
    	// Get Database information
        DatabaseHandler_Login db1 = new DatabaseHandler_Login(mContext);
		HashMap<String, String> user1 = db1.getUserDetails();
		CustomerName = user1.get("name");
		CustomerEmail = user1.get("email");
		CustomerNameTitle = user1.get("myTitleSelected");
		CustomerNameLast = user1.get("name_last");
		CustomerCountry = user1.get("myCountrySelected");
		CustomerAddress = user1.get("address");
		CustomerCity = user1.get("city");
		CustomerPhoneMobile = user1.get("phone_mobile");
		CustomerPhone = user1.get("phone");
		CustomerUID = user1.get("uid");
		// Save to Session
		App_Session = new SessionManager(mContext);
		App_Session.createLoginSession(CustomerName, CustomerEmail, CustomerNameTitle, CustomerNameLast, CustomerCountry, CustomerAddress, CustomerCity, CustomerPhoneMobile, CustomerPhone);
        
        // UserFunctions
        userFunctions = new UserFunctions_Login();
        // The session is written above whether or not a row exists, but an email is returned only
        // when the login table has rows; otherwise JavaScript gets an empty string.
        if(userFunctions.isUserLoggedIn(mContext)) {
        	App_Session = new SessionManager(mContext);
        	App_Session.checkLogin();
        	HashMap<String, String> user = App_Session.getUserDetails();
            return user.get("email");
        } else {
        	return "";
        }
    }
    
    // Get LOGIN city
    @JavascriptInterface
    public String getLoginCity() {
    	
    	// Get Database information
        DatabaseHandler_Login db1 = new DatabaseHandler_Login(mContext);
		HashMap<String, String> user1 = db1.getUserDetails();

        // Returns whatever getUserDetails maps to "city". When the map has no such key, HashMap
        // gives null.
        return user1.get("city");
    }
    
    // Get LOGIN UID
    @JavascriptInterface
    public String getLoginUID() {
    	
    	// Get Database information
        DatabaseHandler_Login db1 = new DatabaseHandler_Login(mContext);
		HashMap<String, String> user1 = db1.getUserDetails();

        return user1.get("uid");
    }
    
    // Google Analytics on Every Page view
    @JavascriptInterface
    public void putGoogleAnalytics(String aPageName) {
    	// A new helper object is made on each page view, and all the call does is hand the name to
    	// it.
    	UserFunctions_Login iFuncs = new UserFunctions_Login();
    	iFuncs.putGoogleAnalytics(aPageName);
    }
    
    // Store Latitude and Longitude from the web page
    @JavascriptInterface
    public void setGEO_Location(String aLatitude, String aLongitude) {
    	txtLatitude = aLatitude;
    	txtLongitude = aLongitude;
    }
    
    // Get Latitude and Longitude as a query string
    @JavascriptInterface
    public String getGEO_Location() {
    	// For example, after setGEO_Location("6.9", "79.8") this returns "lat=6.9&lon=79.8", and
    	// before any call it returns "lat=0&lon=0".
    	txtLatLon ="lat=" + txtLatitude + "&lon=" + txtLongitude;
    	return txtLatLon;
    }
    
    
    
    
    /** General Web Page functions, Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
    public String getAppVersion() {
    	// Reads the version text from string resources, so it follows the resource value, not the
    	// build's version code.
    	return mContext.getResources().getString(R.string.splash_app_version_number);
    }
    
    @JavascriptInterface
    public int getAndroidVersion() {
    	// Gives the device's API level as an int, for example 21 on Android 5.0.
    	return Build.VERSION.SDK_INT;
    }
    
    @JavascriptInterface
    public void showAndroidVersion(String toast) {
    	Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
    public void logOff() {
    	
    	userFunctions = new UserFunctions_Login();
    	App_Session = new SessionManager(mContext);
    	// Clears the local login table first and the session second, so after this isUserLoggedIn
    	// reports false and getLoginEmail returns an empty string.
    	userFunctions.logoutUser(mContext);
    	App_Session.logoutUser();
    }
    
    // Start the web printing process
    @JavascriptInterface
    public void doWebViewPrint(String url) {
        Toast.makeText(mContext, url, Toast.LENGTH_SHORT).show();
        // Starts the activity from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK below is required. Because of "" + url, a null url is passed on
        // as the text "null".
        Intent myIntent1 = new Intent(AppContext.getContext(), ViewURL.class);
        myIntent1.putExtra("TAG_URL", "" + url);
        myIntent1.putExtra("TAG_TITLE", "Print");
        myIntent1.putExtra("TAG_IsPrint", "Yes");
        myIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(myIntent1);
    }


    @JavascriptInterface
    public String getCookie(String siteName,String CookieName){
        // Returns null when no cookies exist for the site, or when no cookie name matches exactly.
        String cookies = CookieManager.getInstance().getCookie(siteName);
        if (cookies == null)
            return null;
        for (String cookie : cookies.split(";")) {
            // Splitting with a limit of 2 keeps any later '=' in the value: " b=x=y" becomes ["b",
            // "x=y"] and returns "x=y", while a bare "c" gives a one-element array and returns "".
            String[] pair = cookie.trim().split("=", 2);
            if (pair[0].equals(CookieName))
                return pair.length > 1 ? pair[1] : "";
        }
        return null;
    }

    @JavascriptInterface
    public String getWebUniqueIDForUser() {
        return "";

    }
    
}
