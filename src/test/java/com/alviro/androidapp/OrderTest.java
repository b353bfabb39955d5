/*
 * Exercises the order-complete screen. ViewURL started with an invoice number and a cart total
 * gets a JsHandler bridge, and the tests call its methods directly, as the page would. setUp
 * registers the app's sounds with Robolectric's media player, records each created player in
 * played, runs AsyncTasks inline and logs a user in, so every test starts with a stored login.
 * order drives a full purchase against ApiTestServer. The other tests cover analytics, empty or
 * unreadable carts, no server, no network, the store link, page callbacks, dialogs and sounds.
 */
package com.alviro.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Each of these gets media info in setUp, so players in these tests have something to load.
	 */
	static final int[] SOUNDS = { R.raw.button_01, R.raw.button_02, R.raw.pop_01, R.raw.pop_02, R.raw.error_01,
			R.raw.success_01, R.raw.cart_remove_01 };

	Application app = RuntimeEnvironment.getApplication();
	List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();

	/** The host's part: Robolectric's media player knows the app's sounds. */
	@Before
	public void setUp() {
		for (int sound : SOUNDS)
			ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		// Keeps each new player's shadow in creation order, so the last entry is the one
		// assertPlayed checks.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		// AsyncTask background work runs on the calling thread, so jsFnCall returns only after it
		// is done; the UI-thread part still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		WebAppInterfaceTest.login(WebAppInterfaceTest.bridge(WebAppInterfaceTest.start(null)), "ann@example.com",
				"Colombo", "u1");
	}

	static DataSource source(int sound) {
		// assertPlayed compares a player's data source against this URI, so the package name here
		// must match the app's.
		return DataSource.toDataSource("android.resource://com.alviro.androidapp/" + sound);
	}

	ViewURL orderScreen() {
		// ViewURL adds the JsHandler bridge only when both extras are present. INV-7 and 13750.50
		// reappear in the transaction hit as transactionId and revenue 13750.5.
		return WebAppInterfaceTest.start(new Intent(app, ViewURL.class).putExtra("TAG_INVOICE_NUMBER", "INV-7")
				.putExtra("TAG_CART_TOTAL", "13750.50"));
	}

	static JsHandler handler(ViewURL activity) {
		return (JsHandler) AppStartTest.web(activity).getJavascriptInterface("JsHandler");
	}

	void assertPlayed(int sound, float volume) {
		ShadowMediaPlayer player = played.get(played.size() - 1);
		assertEquals(source(sound), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// A delta of 0 demands the exact volume, for example 0.1f for the success sound.
		assertEquals(volume, player.getLeftVolume(), 0);
		assertEquals(volume, player.getRightVolume(), 0);
	}

	static void assertAlert(int title, int text) {
		// Only the most recent dialog is checked, so an earlier alert cannot satisfy this.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(text), shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Completes an order against a server whose cart.asp answers cartReply; returns the cart query
	 * the server had received before the UI thread ran.
	 */
	String order(String cartReply) throws Exception {
		try (ApiTestServer server = new ApiTestServer(app)) {
			server.replies.put("test_connectivity.html", "Done");
			server.replies.put("cart.asp", cartReply);
			handler(orderScreen()).jsFnCall("order");
			// Read before idling: the inline executor has already fetched the cart. The toast, the
			// sound and the analytics hits wait on the main looper until idle runs.
			String query = server.lastQuery;
			shadowOf(Looper.getMainLooper()).idle();
			return query;
		}
	}

	@Test
	public void thePageCanReachTheHandlersMethods() throws Exception {
		// The page can reach only methods annotated @JavascriptInterface, so each of these four
		// must keep the annotation and its single String parameter.
		for (String method : new String[] { "jsFnCall", "javaFnCall", "launchMarket", "showDialog" })
			assertTrue(method, JsHandler.class.getMethod(method, String.class).isAnnotationPresent(JavascriptInterface.class));
	}

	@Test
	public void purchaseSendsTheCartToAnalytics() throws Exception {
		String cart = "{\"items\":[{\"p_code\":\"LP-100\",\"p_description\":\"Table Lamp\","
				+ "\"p_line\":\"Lighting\",\"p_amount\":\"Rs. 12,500/-\",\"p_quantity\":\"Qty: 1\"},"
				+ "{\"p_code\":\"BL-20\",\"p_description\":\"Bulb Pack\",\"p_line\":\"Accessories\","
				+ "\"p_amount\":\"Rs. 1,250/-\",\"p_quantity\":\"Qty: 3\"}]}";
		// The cart is read in the background task, before anything runs on the UI thread.
		assertEquals("txtEmail=ann%40example.com&txtIsLogin=Yes&OrderSuccess=Yes", order(cart));
		// The two-line cart gives four Tracker hits: the transaction, one item hit per cart line,
		// then the button event.
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		assertEquals(4, hits.size());
		// revenue is TAG_CART_TOTAL read as a number, so "13750.50" becomes 13750.5.
		assertTrue(hits.get(0).msg.contains("hitType=transaction, transactionId=INV-7, affiliation=In-app Store, revenue=13750.5"));
		// Price and quantity are parsed from display strings: "Rs. 12,500/-" becomes 12500.0 and
		// "Qty: 1" becomes 1.
		assertTrue(hits.get(1).msg.contains("sku=LP-100, category=Lighting, price=12500.0, quantity=1"));
		assertTrue(hits.get(2).msg.contains("name=Bulb Pack, sku=BL-20, category=Accessories, price=1250.0, quantity=3"));
		assertTrue(hits.get(3).msg.contains("hitType=event, category=ui_action, action=button_press"));
		assertEquals("Your Order Was Successful!", ShadowToast.getTextOfLatestToast());
		assertPlayed(R.raw.success_01, 0.1f);
	}

	@Test
	public void anEmptyCartIsReported() throws Exception {
		order("{}");
		// An empty {} reply sends no analytics hit and plays pop_01 at 0.5 instead of the success
		// sound.
		assertTrue(ShadowLog.getLogsForTag("Tracker").isEmpty());
		assertEquals("Shopping Cart Is Empty!", ShadowToast.getTextOfLatestToast());
		assertPlayed(R.raw.pop_01, 0.5f);
	}

	@Test
	public void aCartReplyThatIsNotJsonShowsTheServerAlert() throws Exception {
		order("<html>Service Unavailable</html>");
		// A reply that is not JSON must give the same alert as a server that does not answer.
		assertAlert(R.string.error_text_server_title, R.string.error_text_server_text);
	}

	@Test
	public void serverDownShowsTheServerAlert() {
		// No ApiTestServer is running here, so the server check fails.
		handler(orderScreen()).jsFnCall("order");
		assertAlert(R.string.error_text_server_title, R.string.error_text_server_text);
	}

	@Test
	public void noNetworkShowsTheNoInternetAlert() {
		// With the network inactive, the no-internet alert is expected instead of the server
		// alert.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		handler(orderScreen()).jsFnCall("order");
		assertAlert(R.string.error_text_no_internet_connection_title, R.string.error_text_no_internet_connection_text);
	}

	@Test
	public void launchMarketOpensTheStorePageAndFinishes() {
		ViewURL activity = orderScreen();
		// Robolectric records a started intent without resolving it by default, so the market: URI
		// is accepted as is.
		handler(activity).launchMarket("com.example.app");
		assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(activity.isFinishing());

		// Without an app for market: links, the https page opens instead.
		activity = orderScreen();
		// From here on, startActivity throws ActivityNotFoundException for intents that no
		// activity resolves. The market: link therefore fails, and only the https intent
		// registered below can open.
		shadowOf(app).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		handler(activity).launchMarket("com.example.app");
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void javaFnCallHandsThePageTheEscapedText() {
		ViewURL activity = orderScreen();
		// The input contains a quote, a backslash and a newline, and each must reach the
		// JavaScript string literal escaped as \', \\ and \n.
		handler(activity).javaFnCall("it's a\\b\n");
		assertEquals("javascript:diplayJavaMsg('it\\'s a\\\\b\\n')", AppStartTest.web(activity).getLastLoadedUrl());
	}

	@Test
	public void showDialogShowsTheMessageWithOkAndCancel() {
		handler(orderScreen()).showDialog("Pay now?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pay now?", shadowOf(dialog).getMessage().toString());
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dismissal after the click is posted to the main looper, so the looper must idle
		// before the dialog stops showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachSoundPlaysAtItsVolume() {
		ViewURL activity = orderScreen();
		SoundUtility.playMySound01(activity);
		assertPlayed(R.raw.button_01, 0.1f);
		SoundUtility.playMySound02(activity);
		assertPlayed(R.raw.button_02, 0.05f);
		SoundUtility.playPop01(activity);
		assertPlayed(R.raw.pop_01, 0.5f);
		SoundUtility.playPop02(activity);
		assertPlayed(R.raw.pop_02, 0.1f);
		SoundUtility.playErrorSound01(activity);
		assertPlayed(R.raw.error_01, 0.1f);
		SoundUtility.playSuccessSound01(activity);
		assertPlayed(R.raw.success_01, 0.1f);
		SoundUtility.playCartItemRemovedSound01(activity);
		assertPlayed(R.raw.cart_remove_01, 0.5f);

		// Each player is released once its sound has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (ShadowMediaPlayer player : played)
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}
}
