/*
 * Lets a user confirm registration with the OTP sent to the mobile number passed in the "mobno"
 * extra. Verify stores a VerifyOtp URL in the url field and runs GetOtp. GetOtp fetches it through
 * JSONParser1 and, on a matching success reply, opens LoginActivity and finishes this activity.
 * Resend checks connectivity first, then fetches ResendOTP on a background task with getJSON and
 * shows the server's message as a toast.
 */
package alraria.example.com.alraria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import talmenia.example.com.talmenia.JSONParser1;
import talmenia.example.com.talmenia.LoginActivity;

public class Otpconfo extends AppCompatActivity implements View.OnClickListener {
    private TextView txtotp, txterror;
    private EditText etotp;
    private Button btnVerify, btnresend;
    /**
     * The url field is written in onClick and read by GetOtp.doInBackground, so it must be set
     * before the task starts.
     */
    String statuss, message, webgorej, webconc, webcosmicator, url;
    JSONObject jObject;
    private ProgressDialog progressDialog;
    private TextView txtfullname, txtstatus, txtuser;
    String failure = "{\"status\":\"Failure\",\"message\":\"Wrong OTP. Please Try Again.\"}";
    String Success = "{\" status = \"Success\", message = \"Your Registration is Successful. You can login after Activation of your Account by Admin.\" }";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpconfo);
        if (Build.VERSION.SDK_INT > 9) {
            // The thread policy built here permits all operations on the calling thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtotp = (TextView) findViewById(R.id.txtotp);
        txterror = (TextView) findViewById(R.id.txtuser);
        etotp = (EditText) findViewById(R.id.etotp);
        txtfullname = (TextView) findViewById(R.id.txtfullname);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
        btnresend = (Button) findViewById(R.id.btnresend);
        btnresend.setOnClickListener(this);
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        txtuser = (TextView) findViewById(R.id.txtuser);
        // getExtras() is dereferenced directly, so this activity expects to be started with a
        // "mobno" extra.
        String mobno = this.getIntent().getExtras().getString("mobno");
        txtuser.setText(mobno);
        webgorej = "http://site-one.example";
        webconc = "http://site-two.example";
        webcosmicator = "http://api-host.example";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerify:
                // Both values are concatenated unencoded into the query string. The field must
                // hold this URL before execute, because the task reads it rather than taking
                // parameters.
                url = webcosmicator + "/api/APIUsers/VerifyOtp?UserName=" + txtuser.getText().toString() + "&Otp=" + etotp.getText().toString();
                new GetOtp().execute();
                break;
            case R.id.btnresend:
                // With no active network, the click does nothing and no request is sent.
                if (checkStatus()) {
                    txtuser = (TextView) findViewById(R.id.txtuser);
                    // Reapplies the mobile number from the intent, so the resend always targets
                    // the original number even if the label was changed.
                    String mobno = this.getIntent().getExtras().getString("mobno");
                    txtuser.setText(mobno);
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // The URL arrives as the first execute argument, so params[0] is
                            // always set.
                            return getJSON(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                // getJSON returns an empty string on a non-200 status or an I/O
                                // error. Parsing that throws JSONException, which is caught, so no
                                // toast appears.
                                jObject = new JSONObject(result);
                                Toast.makeText(Otpconfo.this, jObject.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute(webcosmicator + "/api/APIUsers/ResendOTP?Usr=" + txtuser.getText().toString());
                }
                break;
        }
    }

    /**
     * Returns the whole response body with its lines joined without separators, but only for
     * status 200. Any other status, or a protocol or I/O error, gives an empty string. The
     * connection manager is shut down in finally on every path.
     */
    public String getJSON(String rurl) {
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
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }


    /**
     * Returns true only when there is an active network that is connected or connecting.
     * getActiveNetworkInfo returns null when there is no default network, which yields false.
     */
    public boolean checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private class GetOtp extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(Otpconfo.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONParser1 jParser = new JSONParser1();
            JSONObject json1 = jParser.getJSONFromUrl(url);
            return json1;
        }

        @Override
        protected void onPostExecute(JSONObject json1) {
            // The dialog is dismissed first, so it closes even when the result is null or
            // unparseable.
            progressDialog.dismiss();
            // A null result from the parser ends the task with no message to the user.
            if (json1 == null) {
                return;
            }
            try {
                statuss = json1.getString("status");
                message = json1.getString("message");
                // Matching uses prefixes of both fields. For example, status "Failure" with
                // message "Wrong OTP. Please Try Again." shows the toast, while any other pair
                // than these two does nothing.
                if (statuss.startsWith("Fa") && message.startsWith("Wrong OTP")) {
                    Toast.makeText(Otpconfo.this, "Wrong OTP. Please Try Again.", Toast.LENGTH_LONG).show();
                } else if (statuss.startsWith("Suc") && message.startsWith("Your Registration is Successful")) {
                    Intent i = new Intent(Otpconfo.this, LoginActivity.class);
                    startActivity(i);
                    // The toast below still shows after finish, because it is queued with this
                    // activity's context while the login screen opens.
                    finish();
                    Toast.makeText(Otpconfo.this, "Your Registration is Successful. You can login after Activation of your Account by Admin.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
