/*
 * Sends one HTTP GET or POST on a background thread and passes the body of a 200 response, or
 * null, to the listener on the UI thread. The verb is fixed at construction and the URL is the
 * first execute argument. For POST, the BaseRequest is serialized to JSON as the body. An optional
 * ProgressDialog is shown while the request runs.
 */
package com.ralveno.commons.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ralveno.request.BaseRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkManager extends AsyncTask<String, String, String> {
	String verb;
	ProgressDialog pd;
	HttpResponse response = null;
	AsyncTaskCompleteListener<String> listner;
	BaseRequest request;

	public NetworkManager(BaseRequest request, String verb,
			AsyncTaskCompleteListener<String> listener, ProgressDialog pd) {
		this.request = request;
		this.verb = verb;
		this.listner = listener;
		this.pd = pd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pd != null)
			pd.show();
	}

	@Override
	protected String doInBackground(String... url) {
		String returnString = null;
		HttpClient httpClient = new DefaultHttpClient();
		// The connection must open within 10,000 ms; the time spent reading the response is not
		// limited here.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				10000);

		// Matched case-insensitively. Any other verb sends nothing, and the null response is
		// caught below as a NullPointerException, giving a null result.
		if (verb.equalsIgnoreCase("get")) {
			HttpGet request = new HttpGet(url[0]);
			try {
				response = httpClient.execute(request);
			} catch (IOException e1) {
				e1.printStackTrace();
				httpClient.getConnectionManager().shutdown();
				return returnString;
			}
		} else if (verb.equalsIgnoreCase("post")) {
			HttpPost postRequest = new HttpPost(url[0]);
			try {
				Gson gSon = new Gson();
				StringEntity se = new StringEntity(gSon.toJson(request));
				se.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				postRequest.setEntity(se);
				response = httpClient.execute(postRequest);
			} catch (IOException e1) {
				e1.printStackTrace();
				httpClient.getConnectionManager().shutdown();
				return returnString;
			}
		}
		try {
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 leaves the result null, the same value a network failure
			// yields.
			if (statusLine.getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				returnString = json;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections once the response has been read or has failed.
			httpClient.getConnectionManager().shutdown();
		}
		return returnString;

	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before the listener runs.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
		if (listner != null) {
			try {
				Log.d("TestServer", "Success");
				listner.onTaskComplete(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
