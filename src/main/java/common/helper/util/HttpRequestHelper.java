package common.helper.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET for the app's server calls; run it off the UI thread.
 */
public class HttpRequestHelper {

	private Context context;
	private Activity activity;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the body of the answer, or null when the request fails or the server does not
	 * answer 200.
	 */
	public String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty between reads; a timeout throws an IOException, so
			// the call returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, including other 2xx codes, gives null without the body
			// being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server names.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// conn is still null when the URL cannot be parsed; MalformedURLException is an
			// IOException, so that case also returns null.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
