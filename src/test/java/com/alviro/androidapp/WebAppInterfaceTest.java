/*
 * Tests the Android bridge that ViewURL adds to every page, calling its methods directly as page
 * JavaScript would. start builds a fully set-up ViewURL from an intent, with null meaning a plain
 * launch. bridge fetches the bridge from the activity's WebView, and login saves a user whose
 * fields are fixed except email, city and uid; OrderTest reuses all three helpers. The tests cover
 * login and log-off, each of which finishes the screen and restarts ViewURL on the home page. They
 * also cover reading the stored user back, location, small calls, printing and cookies.
 */
package com.alviro.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

	static final String HOME = "file:///android_asset/home.html";

	static ViewURL start(Intent intent) {
		// setup takes the activity through create to resume, so onCreate has already loaded the
		// page and added the bridges.
		return Robolectric.buildActivity(ViewURL.class, intent).setup().get();
	}

	static WebAppInterface bridge(ViewURL activity) {
		return (WebAppInterface) AppStartTest.web(activity).getJavascriptInterface("Android");
	}

	static void login(WebAppInterface bridge, String email, String city, String uid) {
		// The arguments follow saveLoginInfo's parameter order; the first, "Welcome", is the text
		// the tests expect as the toast.
		bridge.saveLoginInfo("Welcome", email, "Ms", "Lee", "LK", "1 Main St", city, "0771", "0112", uid, "token");
	}

	@Test
	public void saveLoginInfoStoresTheUserAndOpensHome() {
		ViewURL activity = start(null);
		WebAppInterface bridge = bridge(activity);

		login(bridge, "ann@example.com", "Colombo", "u1");

		assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
		assertEquals("ann@example.com", new SessionManager(activity).getUserDetails().get("email"));
		assertTrue(new SessionManager(activity).isLoggedIn());
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewURL.class.getName(), next.getComponent().getClassName());
		assertEquals(HOME, next.getStringExtra("TAG_URL"));
		// Reads the email through a bridge on the restarted screen, showing that the login
		// outlasts the activity that saved it.
		assertEquals("ann@example.com", bridge(start(next)).getLoginEmail());
		assertEquals("Colombo", bridge.getLoginCity());
		assertEquals("u1", bridge.getLoginUID());
	}

	@Test
	public void aSecondLoginReplacesTheFirstUsersDetails() {
		WebAppInterface bridge = bridge(start(null));
		login(bridge, "ann@example.com", "Colombo", "u1");
		// The getters must return the second user's fields, not the first's.
		login(bridge, "bob@example.com", "Kandy", "u2");

		assertEquals("bob@example.com", bridge.getLoginEmail());
		assertEquals("Kandy", bridge.getLoginCity());
		assertEquals("u2", bridge.getLoginUID());
	}

	@Test
	public void getLoginEmailIsEmptyWithNobodyLoggedIn() {
		assertEquals("", bridge(start(null)).getLoginEmail());
	}

	@Test
	public void logOffOnAFreshBridgeClearsTheLoginAndReopensHome() {
		// The user logs in through one activity and logs off through a new one, so logOff must not
		// depend on state held by the bridge that logged in.
		login(bridge(start(null)), "ann@example.com", "Colombo", "u1");
		ViewURL activity = start(null);

		bridge(activity).logOff();

		// Both the login table and the session flag must be cleared.
		assertEquals(0, new DatabaseHandler_Login(activity).getRowCount());
		assertFalse(new SessionManager(activity).isLoggedIn());
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HOME, home.getStringExtra("TAG_URL"));
		// With nobody stored, getLoginEmail gives an empty string, not null.
		assertEquals("", bridge(start(home)).getLoginEmail());
	}

	@Test
	public void geoLocationIsGivenBackAsAQueryString() {
		WebAppInterface bridge = bridge(start(null));
		bridge.setGEO_Location("6.93", "79.85");
		// The two values come back joined as lat=...&lon=..., in the order they were set.
		assertEquals("lat=6.93&lon=79.85", bridge.getGEO_Location());
	}

	@Test
	public void smallCallsToastAndAnswer() {
		WebAppInterface bridge = bridge(start(null));
		bridge.showToast("Added to cart");
		assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
		bridge.showAndroidVersion("Android 15");
		assertEquals("Android 15", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", bridge.getAppVersion());
		assertEquals(Build.VERSION.SDK_INT, bridge.getAndroidVersion());
		bridge.putGoogleAnalytics("home");
		// The page-view call is expected to log nothing under the Tracker tag, and the unique id
		// is expected to be empty.
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
		assertEquals("", bridge.getWebUniqueIDForUser());
	}

	@Test
	public void doWebViewPrintOpensThePageAndPrintsItOnceLoaded() {
		String url = "file:///android_asset/home.html?invoice=7";
		bridge(start(null)).doWebViewPrint(url);

		// The bridge shows the URL as a toast and starts a new ViewURL; that intent is taken from
		// the application's started activities.
		assertEquals(url, ShadowToast.getTextOfLatestToast());
		Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ViewURL printer = start(print);
		ShadowWebView web = AppStartTest.web(printer);
		assertEquals("Print", printer.getTitle().toString());
		assertEquals(url, web.getLastLoadedUrl());
		// The shadow WebView loads no pages, so the test calls onPageFinished itself to start the
		// print.
		assertFalse(printer.isPrintStarted);
		web.getWebViewClient().onPageFinished(printer.webView, url);
		assertTrue(printer.isPrintStarted);
	}

	@Test
	public void getCookieFindsTheNamedCookieOfTheSite() {
		CookieManager cookies = CookieManager.getInstance();
		// Two cookies on one site: getCookie must pick one by name, and give null for an unknown
		// name or another host.
		cookies.setCookie("https://shop.example.com/", "session=abc");
		cookies.setCookie("https://shop.example.com/", "cart=42");
		WebAppInterface bridge = bridge(start(null));

		assertEquals("42", bridge.getCookie("https://shop.example.com/", "cart"));
		assertNull(bridge.getCookie("https://shop.example.com/", "basket"));
		assertNull(bridge.getCookie("https://other.example.com/", "cart"));
	}
}
