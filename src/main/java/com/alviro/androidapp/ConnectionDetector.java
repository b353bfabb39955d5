/*
 * Decides whether the app can reach its backend in two stages: a local check of the device's
 * network interfaces, then an HTTP probe of a test page on the server. isServerOK calls
 * isConnectingToInternet first and opens a connection only when some interface reports CONNECTED.
 * The probe handles one 301, 302 or 303 by hand. It counts the server as up only when the final
 * 200 response body, with line breaks dropped, is exactly "Done". Any exception along the way
 * yields false.
 */
package com.alviro.androidapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionDetector {

	/**
	 * The context used to reach system services and resources
	 */
	
	private Context _context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ConnectionDetector(Context context) {
		
		_context = context;
		
	}

	/**
	 * Checking for all possible internet providers
	 * **/
 
	public boolean isConnectingToInternet() {

		// Returns false rather than throwing when the connectivity service is unavailable.
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivity == null)
			return false;
		
		else {
			
			// Scans every known network, not just the active one, and one in CONNECTED state is
			// enough: mobile data up and Wi-Fi down gives true. An empty array skips the loop and
			// falls through to false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			
			if (info == null)
				return false;
			
			else
				for (int i = 0; i < info.length; i++) {
					
					if (info[i].getState() == NetworkInfo.State.CONNECTED){
						
						return true;
					}				
			}
		}
		return false;
	}
	
	/**
	 * Blocks the calling thread for the whole probe, up to the timeouts below for each connection.
	 */
	public boolean isServerOK(){
		
		if (!isConnectingToInternet())
			return false;
		
		else{

			try {

				// The page name is appended directly to the base string resource, so that resource
				// must end with a path separator for the result to point inside its folder.
				URL urlPing =  new URL( _context.getString(R.string.URL_API_Pages)+"test_connectivity.html");
				HttpURLConnection conn = (HttpURLConnection) urlPing.openConnection();
		        
		        // Each timeout is 5000 ms, so a server that never answers costs about 5 s to
		        // connect plus up to 5 s per read.
		        conn.setReadTimeout(5000);
		        conn.setConnectTimeout(5000);	
		        
		        conn.setRequestProperty("User-Agent", "Test");
		        conn.setRequestProperty("Connection", "Close");
		        conn.setInstanceFollowRedirects(true);
		        HttpURLConnection.setFollowRedirects(true);
		        conn.connect();
		        
		        int status = conn.getResponseCode();
		        // Only 301, 302 and 303 count as redirects. Any other non-200 code leaves redirect
		        // false and reaches the final else, giving false.
		        boolean redirect = false;
		        
			     // normally, 3xx is redirect
		        if (status != HttpURLConnection.HTTP_OK) {
		        	
		            if (status == HttpURLConnection.HTTP_MOVED_TEMP
		                || status == HttpURLConnection.HTTP_MOVED_PERM
		                    || status == HttpURLConnection.HTTP_SEE_OTHER)
		            redirect = true;
		        }

		        if (redirect) {
		        	
		            // get redirect url from "location" header field
		            String newUrl = conn.getHeaderField("Location");
		            
		     	   // The Location value is used as given. A missing or relative header makes the
		     	   // URL constructor throw, which the catch below turns into false.
		     	   HttpURLConnection conn2 = (HttpURLConnection) new URL(newUrl).openConnection();
		     	   
		           conn2.setReadTimeout(5000);
		           conn2.setRequestProperty("User-Agent", "Test");
		           conn2.setRequestProperty("Connection", "Close");
		           conn2.setInstanceFollowRedirects(true);
		           conn2.setConnectTimeout(5000);	
		           HttpURLConnection.setFollowRedirects(true);
		              
		           conn2.connect();
		           
		           if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK){
		        	   
		        	   BufferedReader bufReader = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
		        	   String line;
		        	   StringBuffer buffer = new StringBuffer();
		        	   
		        		// readLine strips line terminators before appending, so a body of
		        		// "Done\r\n" still compares equal, and a body split across lines as "Do"
		        		// and "ne" does too.
		        		while ((line = bufReader.readLine()) != null) {
		        			buffer.append(line);
		        		}
		        		
		        		bufReader.close();

		        		String myTestResult = buffer.toString();
		        		
		        		// The comparison is exact and case-sensitive, so "done" or " Done" gives
		        		// false.
		        		if (myTestResult.equals("Done"))
		        			return true;
		        		else
		        			return false;
		        				        		
		        	}
		           else 
		        	   return false;
		           
		        }
		        else 
		        	if (conn.getResponseCode()== HttpURLConnection.HTTP_OK){
	        		
		        	BufferedReader bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        	String line;
		        	StringBuffer buffer = new StringBuffer();
		        	
		        		while ((line = bufReader.readLine()) != null) {
		        			buffer.append(line);
		        		}
		        		
		        		bufReader.close();
		        		
		        		String myTestResult = buffer.toString();
		        		
		        		if (myTestResult.equals("Done"))
		        			return true;
		        		else
		        			return false;        		
	        	}
	        	else
	        		return false;
				
			} catch (Exception e) {
				
				// Malformed URLs, timeouts and I/O errors all report the server as unreachable
				// instead of propagating.
				return false;
			}

			
		}
		
	}
	
}
