/*
 * Performs a blocking HTTP GET with a new DefaultHttpClient and parses the whole response body as
 * one JSONObject. It has to run off the main thread, as it does in BankAccount's doInBackground.
 * Protocol, I/O and parse failures are printed and return null, so callers must check for null.
 */
package talmenia.example.com.talmenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

// Fetches a URL with an HTTP GET and parses the body as a JSON object; null when it can't
public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            // readLine drops line endings, so the lines are joined without them; JSON needs no
            // newlines between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return new JSONObject(builder.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every failure, after the return value is computed, so each
            // call's client is always shut down.
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
