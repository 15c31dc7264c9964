/*
 * makeHttpRequest form-encodes params and sends them as the query for GET or as the body for POST.
 * It then reads the whole answer and parses it into a JSONObject; any failure comes back as null
 * after a log line.
 */
package jaldatec.photoframe.valentinedayphotoframe.webservice;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends form parameters to a url (as the body for POST, as the query for GET) and parses the
 * answer as a JSON object.
 */
public class JSONParser {

    /** Returns the parsed answer, or null when the request or the parse fails. */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            // HashMap iteration order is unspecified, so the parameter order in the query can
            // differ between calls.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Form encoding: {"q": "a b"} becomes q=a+b.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            // Any method other than POST carries the parameters in the url; an empty map adds
            // nothing.
            if (!post && query.length() > 0) {
                url += "?" + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 15 seconds, which ends in the null return.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // An HTTP error status makes getInputStream throw, so error answers also return null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // An answer that isn't a JSON object throws JSONException, which the catch below turns
            // into null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "Request to " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on success and failure alike and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
