/*
 * Sends one GET or POST request in the background with the form's name/value pairs, using
 * 15-second connect and read timeouts, and passes the reply text or an error marker to the
 * listener. Calls to the listener happen on the background thread. Tasks share the static Cookie
 * fields. Each reply's Set-Cookie is stored together with the request host, and later requests to
 * the same host send it back as name=value.
 */
package post.request;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Network extends AsyncTask<Void, Void, Void> {
	private List<NameValuePair> nameValuePairs;
	private boolean isPost;
	private String url;
	private static final int timeout_second = 15;
	protected OnResponseLoadedtListener mListener;

	/**
	 * Pairs whose name is the empty string are dropped; paravalue must be at least as long as
	 * paraname.
	 */
	protected Network(boolean isPost, String url, String[] paraname,
			String[] paravalue) {
		this.isPost = isPost;
		this.url = url;
		nameValuePairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < paraname.length; i++) {
			if (!paraname[i].equals("")) {
				nameValuePairs
						.add(new BasicNameValuePair(paraname[i], paravalue[i]));
			}
		}
	}

	protected void make_request_and_get_respond_by_POST() {
		HttpClient httpclient = new DefaultHttpClient(); // Create HTTP Client
		HttpParams params = httpclient.getParams();
		// 15 * 1000 = 15000 ms, used for both the connect and the socket read timeout.
		HttpConnectionParams.setConnectionTimeout(params,
				timeout_second * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout_second * 1000);

		HttpPost httppost = new HttpPost(url); // Make POST request to the given URL
		// The stored cookie goes only to the host that set it, compared ignoring case.
		if (Cookie.session_header != null && Cookie.session_value != null
				&& Cookie.session_host.equalsIgnoreCase(httppost.getURI().getHost())) {
			httppost.setHeader("Cookie", Cookie.session_header + "="
					+ Cookie.session_value);
		}
		String responses;
		try {
			// The pairs become a form-encoded body in UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			responses = EntityUtils.toString(response.getEntity(), "UTF-8");
			/* set cookie if have */
			Header[] headers = response.getHeaders("Set-Cookie"); 
			// Each header overwrites the stored cookie, so the last one wins. For "sid=abc;
			// Path=/", end is 7, the value is "abc" and the name is "sid".
			for (Header h : headers) {
				String all_string = h.getValue();
				// a cookie without attributes has no ';'
				int end = all_string.indexOf(";");
				if (end < 0) {
					end = all_string.length();
				}
				String value = all_string.substring(all_string.indexOf("=") + 1, end);
				String name = all_string.substring(0, all_string.indexOf("="));
				Cookie.session_header = name;
				Cookie.session_value = value;
				Cookie.session_host = httppost.getURI().getHost();
			}
		} catch (Exception e) {
			responses = "Error";
		}
		// A new client is made per request, and its connections are released before the listener
		// is called.
		httpclient.getConnectionManager().shutdown();
		analyize_response(responses);

	}

	protected void make_request_and_get_respond_by_GET() throws UnsupportedEncodingException {
		HttpClient httpclient = new DefaultHttpClient(); // Create HTTP Client
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				timeout_second * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout_second * 1000);
		// Making GET Method
		// Append the key value pairs to the URL, encoded in UTF-8 as POST's are
		String server_url = url;
		if (!server_url.contains("?")) {
			server_url = server_url + "?";
		}
		for (int i = 0; i < nameValuePairs.size(); i++) {
			server_url = server_url + "&" + URLEncoder.encode(nameValuePairs.get(i).getName(), "UTF-8")
					+ "=" + URLEncoder.encode(nameValuePairs.get(i).getValue(), "UTF-8");
		}

		// Built outside the try, so a malformed URL throws into doInBackground and is reported as
		// "ERROR".
		HttpGet httpget = new HttpGet(server_url); // Make GET request to the
													// given URL
		if (Cookie.session_header != null && Cookie.session_value != null
				&& Cookie.session_host.equalsIgnoreCase(httpget.getURI().getHost())) {
			httpget.setHeader("Cookie", Cookie.session_header + "="
					+ Cookie.session_value);
		}

		String responses;
		try {
			HttpResponse response = httpclient.execute(httpget);
			responses = EntityUtils.toString(response.getEntity(), "UTF-8");
			/* set cookie */
			Header[] headers = response.getHeaders("Set-Cookie"); // set session cookie
			for (Header h : headers) {
				String all_string = h.getValue();
				// a cookie without attributes has no ';'
				int end = all_string.indexOf(";");
				if (end < 0) {
					end = all_string.length();
				}
				String value = all_string.substring(all_string.indexOf("=") + 1, end);
				String name = all_string.substring(0, all_string.indexOf("="));
				Cookie.session_header = name;
				Cookie.session_value = value;
				Cookie.session_host = httpget.getURI().getHost();
			}
		} catch (Exception e) {
			responses = "Error";
		}
		httpclient.getConnectionManager().shutdown();
		analyize_response(responses);
	}

	/**
	 * Must be set before execute(), because analyize_response calls the listener without a null
	 * check.
	 */
	public void setOnResponseLoadedtListener(OnResponseLoadedtListener eventListener) {
        mListener = eventListener;
	}
	protected void analyize_response(String response) {

		mListener.onEvent(response);

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			if (isPost) {
				make_request_and_get_respond_by_POST();
			} else {
				make_request_and_get_respond_by_GET();
			}
		} catch (Exception e) {
			analyize_response("ERROR");
		}
		return null;
	}


}
