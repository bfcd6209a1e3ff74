/*
 * Shows the logged-in user's recharge history and paid/unpaid totals. onCreateView binds the
 * views, then calls two helpers with the user name saved by SessionManager. Each helper sends a
 * GET request, parses only the first line of the response as JSON and writes straight into the
 * bound views. getJSONRechargeList fills rechargelist and sets the ListView adapter, and
 * getJSONEarning sets the two total labels. Both run synchronously inside onCreateView, so the
 * views must be bound before either call.
 */
package alraria.example.com.alraria;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talmenia.example.com.talmenia.SessionManager;

public class MyRecharge extends Fragment {
    /**
     * Only webcosmicator is read here, as the base URL for both API calls.
     */
    String webgorej, webconc, webcosmicator;
    private SessionManager sessionManager;
    private JSONObject jObject;
    private TextView texttotlpaid, txtunpaid;
    private TextView txtmax, txtmin;
    private ListView listrecharge;
    private JSONObject jobjectlist;
    /**
     * Keys read from each entry of the "Recharge" array with getString, so an entry missing any of
     * them throws JSONException.
     */
    private static final String WITHDRAW_AMOUNT = "WithDrawAmt";
    private static final String MOBILE_NO = "MobileNumber";
    private static final String TXN_ID = "TxnId";
    private static final String RECHARGE_STATUS = "RchStatus";
    private static final String CARRIER = "Carrier";
    private static final String CIRCLE = "Circle";
    private static final String IMAGE = "imagepath";
    private static final String DAY = "day";
    private static final String MONTH = "month";
    private static final String TIME = "time";
    private static final String DN = "dn";
    /**
     * Cleared and refilled on each list fetch; the adapter reads rows from this same list.
     */
    private ArrayList<Rechargemodel> rechargelist = new ArrayList<>();
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myrecharge, container, false);
        sessionManager = new SessionManager(getActivity());
        if (sessionManager.isUserLogin()) {
            sessionManager.getSavedUserName();
        }
        webgorej = "http://site-one.example";
        webconc = "http://site-two.example";
        webcosmicator = "http://api-host.example";
        // These lookups must come before the fetches below, because both helpers write into these
        // views.
        txtunpaid = (TextView) rootView.findViewById(R.id.txtunpaid);
        texttotlpaid = (TextView) rootView.findViewById(R.id.texttotlpaid);
        listrecharge = (ListView) rootView.findViewById(R.id.listrecharge);

        try {
            // The fetch fills the list view as a side effect and returns only the lines after the
            // first. For a one-line response the returned string is empty, so the JSONException is
            // caught here and jobjectlist stays null.
            jobjectlist=new JSONObject(getJSONRechargeList(webcosmicator+"/api/APIRecharge/UserRchList?UName="+sessionManager.getSavedUserName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same pattern as above: the labels are set inside the helper, and jObject is built
            // only from any lines after the first.
            jObject = new JSONObject(getJSONEarning(webcosmicator+"/api/APIUsers/UserEarning?UserNm="+sessionManager.getSavedUserName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Fetches the earnings URL and sets the paid and unpaid labels from the first response line,
     * then returns the rest of the body joined without line breaks, or an empty string on any
     * failure.
     */
    private String getJSONEarning(String rurl) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(rurl);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any status other than 200 skips parsing, leaves both labels unchanged and returns an
            // empty string.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                // The first line holds the earnings; only the remaining lines are returned
                String line = reader.readLine();
                JSONObject json=new JSONObject(line);
                String unpaidamount=json.getString("UnPaid");
                String paidamount=json.getString("Paid");
                // The value is discarded, but a missing "MinRecharge" key throws JSONException,
                // and then neither label below is set.
                json.getString("MinRecharge");
                // For example, a "Paid" value of "150" shows as "Total Paid:150", with no space
                // after the colon.
                texttotlpaid.setText("Total Paid:"+paidamount);
                txtunpaid.setText("Total Unpaid:" + unpaidamount);
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a caught exception, so each call releases its
            // own client.
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * Fetches the recharge list URL and maps each entry of the first line's "Recharge" array to a
     * Rechargemodel in rechargelist. It returns any later lines joined together, or an empty
     * string on failure.
     */
    private String getJSONRechargeList(String rurl) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(rurl);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                // The first line holds the recharge list; only the remaining lines are returned
                String line = reader.readLine();
                JSONObject json=new JSONObject(line);
                JSONArray jsonArray=json.getJSONArray("Recharge");
                // Clearing first keeps a repeated call from adding the same rows twice.
                rechargelist.clear();
                for (int i=0; i<jsonArray.length();i++){
                    JSONObject c=jsonArray.getJSONObject(i);
                    Rechargemodel rechargemodel=new Rechargemodel();
                    // If any entry lacks a key, the exception ends the loop, so the rows added
                    // before it stay in the list and on screen.
                    rechargemodel.setWithdrawamount(c.getString(WITHDRAW_AMOUNT));
                    rechargemodel.setMobileno(c.getString(MOBILE_NO));
                    rechargemodel.setTxnid(c.getString(TXN_ID));
                    rechargemodel.setStatus(c.getString(RECHARGE_STATUS));
                    rechargemodel.setCarrier(c.getString(CARRIER));
                    rechargemodel.setCircle(c.getString(CIRCLE));
                    rechargemodel.setImage(c.getString(IMAGE));
                    rechargemodel.setDay(c.getString(DAY));
                    rechargemodel.setMonth(c.getString(MONTH));
                    rechargemodel.setTime(c.getString(TIME));
                    rechargemodel.setDn(c.getString(DN));
                    rechargelist.add(rechargemodel);
                    // A new adapter is built and attached after each row, so once the loop ends
                    // the list view shows every row. An empty array never sets an adapter.
                    RechargeforAdapter rechargeforAdapter = new RechargeforAdapter(getActivity(), R.layout.row_listitem, rechargelist);
                    listrecharge.setAdapter(rechargeforAdapter);

                }

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }
}
