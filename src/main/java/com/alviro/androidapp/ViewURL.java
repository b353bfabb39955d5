/*
 * Hosts the app's pages in a WebView. onCreate reads the page, the title and the print flag from
 * the launching intent, falling back to the bundled home page when no page is given. It then wires
 * the Android bridge and, on the order-complete screen, the JsHandler bridge, and loads the page.
 * When the print flag is "Yes", the WebViewClient sends the finished page to the print service
 * once per activity, guarded by isPrintStarted. The last created activity is kept in a static
 * field for getInstance.
 */
package com.alviro.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows a web page with the "Android" bridge; the app's start, on the home page. */
public class ViewURL extends Activity {

	/**
	 * Overwritten by each onCreate, so it refers to the most recently created screen.
	 */
	private static ViewURL instance;

	WebView webView;
	boolean isPrintStarted = false;

	public static ViewURL getInstance() {
		return instance;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_url_01);

		Intent intent = getIntent();
		String url = intent.getStringExtra("TAG_URL");
		if (url == null)
			url = "file:///android_asset/home.html";
		if (intent.getStringExtra("TAG_TITLE") != null)
			setTitle(intent.getStringExtra("TAG_TITLE"));
		final boolean isPrint = "Yes".equals(intent.getStringExtra("TAG_IsPrint"));

		webView = findViewById(R.id.webView01);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String loadedUrl) {
				// The flag limits the print job to the first finished load, however many times
				// this callback runs.
				if (isPrint && !isPrintStarted) {
					isPrintStarted = true;
					PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
					printManager.print(getTitle() + " Document", view.createPrintDocumentAdapter(loadedUrl),
							new PrintAttributes.Builder().build());
				}
			}
		});
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");

		// The order-complete page: JsHandler's constructor checks the server on this thread.
		if (intent.hasExtra("TAG_INVOICE_NUMBER") && intent.hasExtra("TAG_CART_TOTAL")) {
			// permitAll lifts StrictMode's default ban on network access from the main thread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			webView.addJavascriptInterface(new JsHandler(this, webView), "JsHandler");
		}

		webView.loadUrl(url);
	}
}
