package com.alviro.androidapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Reads a JSON object from the API server; null when the request or the parse fails. */
public class JSONParser {

	static final String TAG = "JSONParser";

	/** HTTP GET of url. */
	public JSONObject getJSONFromUrl(String url) {
		try {
			return readJSON(open(url));
		} catch (Exception e) {
			Log.e(TAG, "Error reading " + url + ": " + e);
			return null;
		}
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(10000);
		return conn;
	}

	/** Sends the request that conn holds and parses its reply. */
	static JSONObject readJSON(HttpURLConnection conn) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder json = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
			json.append(line).append('\n');
		reader.close();
		return new JSONObject(json.toString());
	}
}
