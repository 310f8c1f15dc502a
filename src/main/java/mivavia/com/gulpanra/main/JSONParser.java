package mivavia.com.gulpanra.main;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL and parses its body as a JSON object.
 */
public class JSONParser {

	/**
	 * Returns null when the fetch or the parse fails.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			is.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSON Parser", "Error fetching or parsing " + url + ": " + e);
			return null;
		}
	}
}
