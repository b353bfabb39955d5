package com.alviro.androidapp;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/** Posts a form to the API server and reads its JSON reply; null when the request or the parse fails. */
public class JSONParser_With_Params {

	/** HTTP POST of params, URL-encoded, to url. */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = JSONParser.open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return JSONParser.readJSON(conn);
		} catch (Exception e) {
			Log.e(JSONParser.TAG, "Error posting to " + url + ": " + e);
			return null;
		}
	}
}
