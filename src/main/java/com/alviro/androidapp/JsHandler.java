/*
 * Bridges page script in a WebView to the app. Its @JavascriptInterface methods let the page open
 * this app's store listing, echo text back into the page, show a dialog or report a finished
 * order. The constructor reads the logged-in user's details from SessionManager and the invoice
 * number and cart total from the launching Intent's extras. It also checks network and server
 * reachability once. Reporting an order runs DownloadJSON, which fetches the user's cart off the
 * UI thread and then, on the UI thread, sends one Google Analytics transaction, one item hit per
 * cart entry and a success event.
 */
package com.alviro.androidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsHandler {
	
	/**
	 * Static, so every instance shares it; the constructor assigns it just before asking
	 * GoogleAnalytics for the tracker.
	 */
	private static String GA_PROPERTY_ID = "";
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	String TAG = "JsHandler";
	Activity activity;

	WebView webView;
	ProgressDialog mProgressDialog;
	
	Boolean isInternetPresent = false;
	Boolean isServerOK = false;
	private String url_Cart = "";
	/**
	 * Filled by DownloadJSON from the "items" array of the cart reply.
	 */
	JSONArray CartItems_JSON_Array = null;
	JSONParser jParser = new JSONParser();

	SessionManager App_Session;
	ConnectionDetector MyConnDet;

	String UserName = "";
	String UserEmail = "";
	String UserNameTitle = "";
	String UserNameLast = "";
	String UserCountry = "";
	String UserAddress = "";
	String UserCity = "";
	String UserPhone = "";
	String txtIsLogin = "";
	/**
	 * Becomes "No" only after every cart item was parsed and sent, and "Yes" on a JSONException;
	 * it picks the success or the empty-cart toast.
	 */
	String isMyShoppingCartEmpty = "";
	
	// Google Analytics ECommerce - JSON
	static final String TAG_CartItems = "items"; // Root array of the response = items - []

	// Products - Inside array items
	static final String TAG_CodeSeries = "p_code_series";
	static final String TAG_TotalValue = "cart_total_value";
	static final String TAG_TotalItems = "cart_total_items";
	static final String TAG_SubTotal = "p_sub_total";
	static final String TAG_Quantity = "p_quantity";
	static final String TAG_QtySeries = "p_qty_series";
	static final String TAG_ProductCode = "p_code";
	static final String TAG_Amount = "p_amount";
	static final String TAG_Category = "p_line";
	static final String TAG_Description = "p_description";
	static final String TAG_DiscountOrOfferText = "p_discounts_offers";
	static final String TAG_IMG = "p_image";

	// Google Analytics ECommerce
	String TAG_INVOICE_NUMBER_Google = "";
	String TAG_CART_TOTAL_Google = "";
	/**
	 * Parsed once from the cart total extra; reused as the transaction's revenue.
	 */
	Double TAG_CART_TOTAL_Google_DOUBLE;

	TextView txt_total_qty;

	TextView txt_total_value;


	/**
	 * The launching Intent must carry extras with the keys TAG_INVOICE_NUMBER and TAG_CART_TOTAL.
	 * Without extras getExtras() returns null and construction throws, and a missing or
	 * non-numeric total makes Double.parseDouble throw.
	 */
	public JsHandler(Activity _contxt, WebView _webView) {

		activity = _contxt;
		webView = _webView;

		// Google Analytics tracker
		GA_PROPERTY_ID = "UA-XXXXXXXX-X";
		mGaInstance = GoogleAnalytics.getInstance(activity);
		mGaTracker = mGaInstance.getTracker(GA_PROPERTY_ID);

    	// App Session		
		App_Session = new SessionManager(activity);
		App_Session.checkLogin();
		// A key absent from the session map leaves the matching field null rather than empty.
		HashMap<String, String> user = App_Session.getUserDetails();
		UserName = user.get("name");
		UserEmail = user.get("email");
		UserNameTitle = user.get("myTitleSelected");
		UserNameLast = user.get("name_last");
		UserCountry = user.get("myCountrySelected");
		UserAddress = user.get("address");
		UserCity = user.get("city");
		UserPhone = user.get("phone");		
		txtIsLogin = "Yes";
		// App Session

		// get my intent
		Intent intent_cart_payment_methods = activity.getIntent();
		TAG_INVOICE_NUMBER_Google = intent_cart_payment_methods.getExtras().getString(
				"TAG_INVOICE_NUMBER");
		TAG_CART_TOTAL_Google = intent_cart_payment_methods.getExtras().getString("TAG_CART_TOTAL");
		TAG_CART_TOTAL_Google_DOUBLE = Double.parseDouble(TAG_CART_TOTAL_Google); // value in transaction add-on
		// get my intent
		
		// App ConnectionDetector
		MyConnDet = new ConnectionDetector(activity);
		// Reachability is checked only here, so later calls to onPurchaseCompleted act on these
		// stored results even if the connection has changed since.
		isInternetPresent = MyConnDet.isConnectingToInternet();
		isServerOK = MyConnDet.isServerOK();
		// App ConnectionDetector

	}

    
	@JavascriptInterface
	public void jsFnCall(String jsString) {
		// The argument is ignored; any call from the page starts the order report.
		onPurchaseCompleted();
	}

	@JavascriptInterface
	public void launchMarket(String appId) {
		try {
			// The market: scheme opens the store app; when no activity handles it, the web listing
			// for the same id is opened instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appId)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ appId)));
		}
		// Runs after whichever intent started, closing the screen that hosts the WebView.
		activity.finish();
	}
	
	@JavascriptInterface
	public void javaFnCall(String jsString) {
		// Escape the text so it stays inside the single-quoted JS string literal
		String safeString = jsString == null ? null : jsString.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// The page must define diplayJavaMsg. For example, it's arrives as it\'s so the literal
		// stays closed, and a null argument becomes the text null, because string concatenation
		// turns null into "null".
		final String webUrl = "javascript:diplayJavaMsg('"+safeString+"')";

		if (!activity.isFinishing()) {
			
			// Bridge methods are called on a background thread, while a WebView must be driven
			// from the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(webUrl);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void showDialog(String msg) {
		// Both buttons only dismiss the dialog; nothing is reported back to the page.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle("Test Title");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
		      new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		         }
		      });
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
		alertDialog.show(); 
	}	
	
	// Reports the completed order to Google Analytics, or shows a connection error.
	public void onPurchaseCompleted() {
		// The no-internet alert takes precedence over the server alert.
		if (isInternetPresent) {
			if (isServerOK) {
				// A new task is built on each call because an AsyncTask instance can execute only
				// once.
				new DownloadJSON().execute();
			} else {
				new Import_ShowAlertDialog(activity, activity.getString(R.string.error_text_server_title), activity.getString(R.string.error_text_server_text),false);
			}
		} else {
			new Import_ShowAlertDialog(activity, activity.getString(R.string.error_text_no_internet_connection_title), activity.getString(R.string.error_text_no_internet_connection_text),false);
		}
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches the cart and
	 * queues its handling on the UI thread, and onPostExecute dismisses the dialog.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(
					activity);
			// Set progressdialog message
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The cart is read here, off the UI thread; onPurchaseCompleted starts this task only
			// with a network and a server.
			url_Cart = activity.getString(R.string.URL_API_Pages)
					+ "cart.asp" + "?" + "txtEmail=" 
					+ Uri.encode(UserEmail) + "&txtIsLogin=Yes" + "&OrderSuccess=Yes";
			
			// reading JSON String from URL
			final JSONObject json = jParser.getJSONFromUrl(url_Cart);

			// The reply is handled on the UI thread because it shows toasts and alerts;
			// doInBackground returns right after queuing this Runnable.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// we have Internet access - if needed - you can show dialog
					if (isInternetPresent) {

						// we have server access - if needed - you can show dialog;
						// a cart reply that is not JSON (null) gets the server alert
						if (isServerOK && json != null) {
							// Any JSONException, from a missing "items" array or a missing item
							// field, ends the loop early; hits already sent stay sent, and the
							// cart is treated as empty.
							try {			
								// Get the JSON Array
								CartItems_JSON_Array = json.getJSONArray(TAG_CartItems);

								// START Google Analytics ECommerce - 1/2 <Transaction> ---------------------------------------------	
								mGaTracker.send(MapBuilder
										.createTransaction(
												""+TAG_INVOICE_NUMBER_Google, // Transaction ID
												"In-app Store", // Affiliation modal name - if any
												TAG_CART_TOTAL_Google_DOUBLE, // Order revenue (including tax and shipping)
												0.0, // Tax
												0.0, // Shipping
												"USD" // Currency
												)
										.build());							

								// Loop through all of the items from the JSON response
								// Add products to google analytics - START - <Item> ---------------------------------------------						
								for (int i = 0; i < CartItems_JSON_Array.length(); i++) {
									JSONObject c = CartItems_JSON_Array.getJSONObject(i);
									String p_Code = c.getString(TAG_ProductCode);
									String p_Price = c.getString(TAG_Amount);
									// Strips the text around the price, so "Rs. 1,250/-" becomes
									// "1,250", and the comma removal below then gives 1250.0.
									p_Price = p_Price.replace("Rs. ", ""); // remove text from JSON_String
									p_Price = p_Price.replace("/-", "");
									Double p_Price_Double = Double.parseDouble(p_Price.replace(",", ""));
									String p_Quantiy = c.getString(TAG_Quantity);
									// Quantity text such as "Qty: 3" becomes 3.
									Long p_Quantiy_Long = Long.parseLong(p_Quantiy.replace("Qty: ", ""));
									String p_Description = c.getString(TAG_Description);
									String p_Category = c.getString(TAG_Category);
									
									// Each item hit carries the same invoice number as the
									// transaction, which ties the two together in Analytics.
									mGaTracker.send(MapBuilder
											.createItem(""+TAG_INVOICE_NUMBER_Google,
													
													"" + p_Description, // product name
													"" + p_Code, // Product code
													"" + p_Category, // Category
													p_Price_Double,
													p_Quantiy_Long, // Quantity
													"USD" // Currency
													)
											.build());							
								}
								isMyShoppingCartEmpty = "No";
							} catch (JSONException e) {
								e.printStackTrace();
								isMyShoppingCartEmpty = "Yes";
							}
							
							// The success event, toast and sound happen only when the whole item
							// loop completed.
							if (isMyShoppingCartEmpty.equals("No")) {
								mGaTracker.send(MapBuilder
										.createEvent("ui_action", // category
												"button_press", // Action
												"Order Was Successful.", // action label
												null).build());

								Toast toast=Toast.makeText(activity,"Your Order Was Successful!",Toast.LENGTH_LONG);
						        toast.show();
						        SoundUtility.playSuccessSound01(activity);

							} else {
								Toast toast=Toast.makeText(activity,"Shopping Cart Is Empty!",Toast.LENGTH_LONG);
						        toast.show();
						        SoundUtility.playPop01(activity);
							}							
						} else {
							// A reply that is null, as well as a failed server check, ends here.
							new Import_ShowAlertDialog(activity, activity.getString(R.string.error_text_server_title), activity.getString(R.string.error_text_server_text),false);
						}	
					}  else {
						// The progress dialog is dismissed before the alert is shown.
						mProgressDialog.dismiss();
						new Import_ShowAlertDialog(activity, activity.getString(R.string.error_text_no_internet_connection_title), activity.getString(R.string.error_text_no_internet_connection_text),false);
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		    // Close progressdialog
			mProgressDialog.dismiss();
		}
	}
}
