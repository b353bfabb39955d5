/*
 * Builds name/value parameter lists for the app's account, checkout, feedback, notification and
 * brochure requests, hands each list to one shared JSONParser_With_Params, and returns its
 * JSONObject as it comes back. Each request puts a "tag" pair first, and that tag picks the
 * operation on the server page. Several operations post to the same page and differ only by their
 * tag. The endpoint URLs are built once, when the class loads, from the R.string.URL_API_Pages
 * resource. Login state is kept locally in the DatabaseHandler_Login table: a table with any rows
 * counts as logged in, and logging out resets it.
 */
package com.alviro.androidapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions_Login {
	
	/**
	 * These static fields are set when the class first loads, so AppContext.getContext() must
	 * already return a usable Context by then; otherwise class initialisation fails before any
	 * method can run.
	 */
	private static String loginURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_login_register_functions.asp";
	/**
	 * This is the same page as loginURL; the server tells login, password reminder, register and
	 * update apart only by the tag value sent with each request.
	 */
	private static String registerURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_login_register_functions.asp";
	/**
	 * One page serves the billing, delivery and payment-method saves, which differ only by their
	 * tag.
	 */
	private static String billingInfoSaveURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_cart_billing_delivery_info_save.asp";
	private static String sendFeedbackURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_send_feedback.asp";
	private static String checkNotificationsURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_notifications.asp";
	private static String emailPDFBrochureURL = AppContext.getContext().getString(R.string.URL_API_Pages) + "api_product_email_pdf.asp";
	/**
	 * These tag values are the operation names the server matches on, so changing one breaks that
	 * request. Each method sends exactly one tag, as its first pair.
	 */
	private static String login_tag = "login";
	private static String register_tag = "register";
	private static String send_password_tag = "send_password";
	private static String update_tag = "update";
	private static String save_billing_info_tag = "save_billing_info";
	private static String save_delivery_info_tag = "save_delivery_info";
	private static String save_payment_method_info_tag = "save_payment_method_info";
	private static String send_feedback_tag = "send_feedback";
	private static String check_notifications_tag = "check_notifications";
	private static String email_pdf_brochure_tag = "email_pdf_brochure";

	/**
	 * Created once per instance in the constructor and reused for every request made through that
	 * instance.
	 */
	private	JSONParser_With_Params jsonParser;

	public UserFunctions_Login(){
		jsonParser = new JSONParser_With_Params();
	}

    // 1. LOGIN
	public JSONObject loginUser(String txtEmail, String txtPassword){
		
            // Sends three pairs, in the order tag, email, password. The parser's JSONObject,
            // including any null or error result it produces, goes straight back to the caller.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", login_tag));
            params.add(new BasicNameValuePair("txtEmail", txtEmail));
            params.add(new BasicNameValuePair("txtPassword", txtPassword));
            return jsonParser.getJSONFromUrl(loginURL, params);
    }

    // 1a. FORGOT Password
    public JSONObject forgotPassword(String txtEmail){
		
            // Posts only the email address, with the send_password tag, to the login page.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tag", send_password_tag));
            params.add(new BasicNameValuePair("txtEmail", txtEmail));
            return jsonParser.getJSONFromUrl(loginURL, params);
    }
    
    
    // 2. REGISTER
    public JSONObject registerUser(String txtNameTitle, String txtFirstName, String txtLastName, String txtEmail, String txtPassword, String txtCountry, String txtAddress, String txtCity, String txtTelephone){
		
        // Sends ten pairs: the tag, then the nine form fields in the order of the parameters. Any
        // null argument is passed into its pair as is, with no check here.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag)); 
        params.add(new BasicNameValuePair("txtNameTitle", txtNameTitle));
        params.add(new BasicNameValuePair("txtFirstName", txtFirstName));
        params.add(new BasicNameValuePair("txtLastName", txtLastName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));    
        params.add(new BasicNameValuePair("txtPassword", txtPassword));
        params.add(new BasicNameValuePair("txtCountry", txtCountry));  
        params.add(new BasicNameValuePair("txtAddress", txtAddress));
        params.add(new BasicNameValuePair("txtCity", txtCity));
        params.add(new BasicNameValuePair("txtTelephone", txtTelephone));
        return jsonParser.getJSONFromUrl(registerURL, params);
    }

    
    
    // 3. UPDATE
    public JSONObject updateUser(String txtNameTitle, String txtFirstName, String txtLastName, String txtEmail, String txtPassword, String txtPasswordNew, String txtCountry, String txtAddress, String txtCity, String txtTelephone){
		
        // Sends both the current password and txtPasswordNew, next to the same profile fields that
        // registration sends, to the login/register page under the update tag.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", update_tag)); 
        params.add(new BasicNameValuePair("txtNameTitle", txtNameTitle));
        params.add(new BasicNameValuePair("txtFirstName", txtFirstName));
        params.add(new BasicNameValuePair("txtLastName", txtLastName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("txtPassword", txtPassword));
        params.add(new BasicNameValuePair("txtPasswordNew", txtPasswordNew));
        params.add(new BasicNameValuePair("txtCountry", txtCountry));  
        params.add(new BasicNameValuePair("txtAddress", txtAddress));
        params.add(new BasicNameValuePair("txtCity", txtCity));
        params.add(new BasicNameValuePair("txtTelephone", txtTelephone));
        return jsonParser.getJSONFromUrl(registerURL, params);
    }
    
    
    // X. OTHER
    public boolean isUserLoggedIn(Context context){
		
	        // Opens a new handler on each call and keeps nothing between calls.
	        DatabaseHandler_Login db = new DatabaseHandler_Login(context);
	        
	        boolean myhasUserData = false;
	        // Only the row count is checked: a count of 1 or more gives true, and 0 gives false.
	        // The contents of the row are never read.
	        if (db.getRowCount() > 0) {
	        	myhasUserData = true;
	        }
	
	        return myhasUserData;
    }

    public boolean logoutUser(Context context){
		
		// Resetting the local tables is the whole logout here; no server request is made.
		DatabaseHandler_Login db = new DatabaseHandler_Login(context);
        db.resetTables();
	
        // Returns true every time resetTables returns normally. If resetTables throws, the
        // exception reaches the caller instead.
        return true;
    }


    // 4. Save Billing Info
	public JSONObject saveBillingInfo(String txtNameTitle, String txtFirstName, String txtLastName, String txtEmail, String txtPassword, String txtIsLogin, String txtCountry, String txtAddress, String txtCity, String txtTelephone){
		
		// txtIsLogin is forwarded as the caller's string and is not interpreted here. Apart from
		// it and the tag, the fields match those of registerUser.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", save_billing_info_tag)); 
        params.add(new BasicNameValuePair("txtNameTitle", txtNameTitle));
        params.add(new BasicNameValuePair("txtFirstName", txtFirstName));
        params.add(new BasicNameValuePair("txtLastName", txtLastName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("txtPassword", txtPassword));
        params.add(new BasicNameValuePair("txtIsLogin", txtIsLogin)); 
        params.add(new BasicNameValuePair("txtCountry", txtCountry));  
        params.add(new BasicNameValuePair("txtAddress", txtAddress));
        params.add(new BasicNameValuePair("txtCity", txtCity));
        params.add(new BasicNameValuePair("txtTelephone", txtTelephone));
        return jsonParser.getJSONFromUrl(billingInfoSaveURL, params);
    }

    // 5. Save Delivery Info
	public JSONObject saveDeliveryInfo(String txtNameTitle, String txtFirstName, String txtLastName, String txtEmail, String txtPassword, String txtIsLogin, String txtCountry, String txtAddress, String txtCity, String txtTelephone, String txtMessage){
		
		// Carries the same pairs as saveBillingInfo plus txtMessage, to the same page. Only the
		// save_delivery_info tag separates the two.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", save_delivery_info_tag)); 
        params.add(new BasicNameValuePair("txtNameTitle", txtNameTitle));
        params.add(new BasicNameValuePair("txtFirstName", txtFirstName));
        params.add(new BasicNameValuePair("txtLastName", txtLastName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("txtPassword", txtPassword));
        params.add(new BasicNameValuePair("txtIsLogin", txtIsLogin)); 
        params.add(new BasicNameValuePair("txtCountry", txtCountry));  
        params.add(new BasicNameValuePair("txtAddress", txtAddress));
        params.add(new BasicNameValuePair("txtCity", txtCity));
        params.add(new BasicNameValuePair("txtTelephone", txtTelephone));
        params.add(new BasicNameValuePair("txtMessage", txtMessage));
        return jsonParser.getJSONFromUrl(billingInfoSaveURL, params);
    }

    // 6. Save Payment Method Info
	public JSONObject savePaymentMethodInfo(String txtEmail, String txtPaymentMethod){
		
		// Sends just the email and the chosen payment method, to the shared checkout page.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", save_payment_method_info_tag)); 
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("txtPaymentMethod", txtPaymentMethod));
        return jsonParser.getJSONFromUrl(billingInfoSaveURL, params);
    }
    
	// 7. Send Feedback
	public JSONObject sendFeedback(String txtName, String txtEmail, String txtSubject, String txtMessage){
		
		// Posts to its own feedback page. The name and email come from the caller and are not
		// taken from the stored login.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", send_feedback_tag)); 
        params.add(new BasicNameValuePair("txtName", txtName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("txtSubject", txtSubject));
        params.add(new BasicNameValuePair("txtMessage", txtMessage));
        return jsonParser.getJSONFromUrl(sendFeedbackURL, params);
    }

	// 10. EMAIL PDF Brochure
	public JSONObject emailPDFBrochure(String txtName, String txtEmail, String strProduct_Category, String strProduct_Code){
		
		// The category and code pairs go to the server exactly as the caller gives them, so the
		// server can pick the product whose brochure is emailed.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", email_pdf_brochure_tag)); 
        params.add(new BasicNameValuePair("txtName", txtName));
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        params.add(new BasicNameValuePair("strProduct_Category", strProduct_Category));
        params.add(new BasicNameValuePair("strProduct_Code", strProduct_Code));
        return jsonParser.getJSONFromUrl(emailPDFBrochureURL, params);
    }

    // 8. Check Notifications
	public JSONObject checkNotifications(String txtEmail){
		
		// Sends only the email, so the server can return the notifications for that address.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", check_notifications_tag)); 
        params.add(new BasicNameValuePair("txtEmail", txtEmail));
        return jsonParser.getJSONFromUrl(checkNotificationsURL, params);
    }
    
    /**
     * Takes the page name and does nothing with it. WebAppInterface passes every page-view call
     * from JavaScript to this method.
     */
    public void putGoogleAnalytics(String aPageName)
    {
    	// No analytics are sent
    }
    
    
    
}
