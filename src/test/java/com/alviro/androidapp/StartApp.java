/*
 * Prints, rather than asserts, what a launch under Robolectric produces: the launcher's class from
 * the manifest, the screen's class and title, the page its WebView loaded, and the class behind
 * each bridge name. JsHandler prints as null on a plain launch, because ViewURL adds that bridge
 * only for the order-complete screen.
 */
package com.alviro.androidapp;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The host's part: starts the manifest's launcher activity under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ViewURL screen = Robolectric.buildActivity(ViewURL.class, launch).setup().get();
		ShadowWebView web = AppStartTest.web(screen);
		System.out.println("Launcher: " + launch.getComponent().getClassName());
		System.out.println("Screen:  " + screen.getLocalClassName() + " \"" + screen.getTitle() + "\"");
		System.out.println("Page:    " + web.getLastLoadedUrl());
		System.out.println("Bridges: Android=" + web.getJavascriptInterface("Android").getClass().getSimpleName()
				+ ", JsHandler=" + web.getJavascriptInterface("JsHandler"));
	}
}
