/*
 * Starts ViewURL under Robolectric and checks what a user first sees. The manifest's launcher is
 * ViewURL, and a launch without extras loads the bundled home page with JavaScript enabled and
 * only the Android bridge. The TAG_URL and TAG_TITLE extras replace the page and the title. web
 * hands other tests the shadow of an activity's WebView.
 */
package com.alviro.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	static ShadowWebView web(ViewURL activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView01));
	}

	@Test
	public void launchOpensTheHomePageWithItsBridge() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// AppContext.onCreate has already run for the test application, so its static context is
		// that application.
		assertSame(app, AppContext.getContext());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ViewURL.class.getName(), launch.getComponent().getClassName());

		ViewURL activity = Robolectric.buildActivity(ViewURL.class, launch).setup().get();

		assertSame(activity, ViewURL.getInstance());
		assertEquals("file:///android_asset/home.html", web(activity).getLastLoadedUrl());
		assertTrue(app.getAssets().open("home.html").read() >= 0);
		assertTrue(web(activity).getJavascriptInterface("Android") instanceof WebAppInterface);
		// The launch intent carries no invoice or cart extras, so the order-complete bridge must
		// be absent.
		assertNull(web(activity).getJavascriptInterface("JsHandler"));
		assertTrue(((WebView) activity.findViewById(R.id.webView01)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void opensThePageAndTitleItIsGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewURL.class)
				.putExtra("TAG_URL", "file:///android_asset/home.html#about").putExtra("TAG_TITLE", "About");

		ViewURL activity = Robolectric.buildActivity(ViewURL.class, intent).setup().get();

		assertEquals("About", activity.getTitle().toString());
		assertEquals("file:///android_asset/home.html#about", web(activity).getLastLoadedUrl());
	}
}
