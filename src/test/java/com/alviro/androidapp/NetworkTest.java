/*
 * Drives the app's HTTP helpers against ApiTestServer. The login POST is checked as the exact form
 * body the server received. ConnectionDetector must report the server as reachable only on a 200
 * reply whose text is Done. JSONParser's GET must parse a JSON reply and give null for an HTML
 * one.
 */
package com.alviro.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	Application app = RuntimeEnvironment.getApplication();
	String api = app.getString(R.string.URL_API_Pages);

	@Test
	public void aCallPostsItsTagAndFieldsAndReturnsTheReply() throws Exception {
		try (ApiTestServer server = new ApiTestServer(app)) {
			server.replies.put("api_login_register_functions.asp", "{\"success\":1,\"uid\":\"u1\"}");

			JSONObject reply = new UserFunctions_Login().loginUser("ann@example.com", "p w&x");

			// Form encoding turns "@" into %40, a space into "+" and "&" into %26, so the password
			// "p w&x" arrives as p+w%26x and cannot split into extra fields.
			assertEquals("tag=login&txtEmail=ann%40example.com&txtPassword=p+w%26x", server.lastBody);
			assertEquals(1, reply.getInt("success"));
			assertEquals("u1", reply.getString("uid"));
		}
	}

	@Test
	public void isServerOKOnlyWhenTheServerAnswersDone() throws Exception {
		ConnectionDetector detector = new ConnectionDetector(app);
		assertTrue(detector.isConnectingToInternet());
		try (ApiTestServer server = new ApiTestServer(app)) {
			// The test expects a trailing newline after Done to still count as Done.
			server.replies.put("test_connectivity.html", "Done\n");
			assertTrue(detector.isServerOK());
			server.replies.put("test_connectivity.html", "Maintenance");
			assertFalse(detector.isServerOK());
			server.replies.put("test_connectivity.html", "Done");
			server.status = 500;
			assertFalse(detector.isServerOK());
		}
		// With the server stopped the connection fails, so the check must again be false.
		assertFalse(detector.isServerOK());

		// Marks the default network inactive, which isConnectingToInternet must then report as no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		assertFalse(detector.isConnectingToInternet());
	}

	@Test
	public void getJSONFromUrlParsesTheReplyOfAGet() throws Exception {
		try (ApiTestServer server = new ApiTestServer(app)) {
			server.replies.put("cart.asp", "{\"items\":[{\"p_code\":\"LP-100\"}]}");
			JSONObject cart = new JSONParser().getJSONFromUrl(api + "cart.asp?txtEmail=ann%40example.com");
			assertEquals("LP-100", cart.getJSONArray("items").getJSONObject(0).getString("p_code"));
			assertEquals("txtEmail=ann%40example.com", server.lastQuery);

			server.replies.put("cart.asp", "<html>Error</html>");
			assertNull(new JSONParser().getJSONFromUrl(api + "cart.asp"));
		}
	}
}
