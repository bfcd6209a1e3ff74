/*
 * Signs a user in by sending mobile number, password and device id to the UserLogin endpoint and
 * comparing the reply with fixed response strings. onCreate skips the screen entirely when
 * SessionManager already marks the user as logged in. Otherwise the submit handler runs getJSON in
 * a background task. On a success reply with locally valid input, goToHomeActivity saves the
 * credentials and login flag before opening Main2Activity. The other two links open registration
 * or send a request carrying only the saved user name.
 */
package talmenia.example.com.talmenia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnsubmit;
    private TextView txtimei,txterror,txtreg,txtforget;
    private TextView txtmsg,txtfull;
    private EditText etusername,etPassword;
    JSONObject jObject,jo;
    private SessionManager sessionManager;
    String loginurl = "http://api.example/api/APIUsers/UserLogin?UsrName=5550000000&Pass=PASSWORD_PLACEHOLDER&IMEI=1234565";
    /**
     * failure, failurepass, strsuccess and active are the exact reply texts compared in onClick; a
     * reply matches only if its re-serialized JSON equals one of them character for character.
     */
    String failure = "{\"status\":\"Failure\",\"message\":\"User can login with Registered Device only.\"}";
    String failurepass = "{\"status\":\"Failure\",\"message\":\"You have entered wrong username and password.\"}";
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Phone = "mobno";
    public static final String Pass = "pass";
    public String strsuccess = "{\"status\":\"Success\",\"message\":\"User have loged in Successfully.\"}";
    String active = "{\"status\":\"Failure\",\"message\":\"User is Not Active.\"}";
    String webgorej,webconc ;
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts the main-thread restrictions so disk or network work there is not flagged; applied
        // only above API level 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        webgorej = "http://portal.example";
        webconc = "http://api.example";
        sessionManager = new SessionManager(getApplicationContext());

        // A saved login forwards straight to Main2Activity and finishes without setting a layout,
        // so none of the views below are assigned on that path.
        if (sessionManager.isUserLogin()) {
            Intent i = new Intent(LoginActivity.this, Main2Activity.class);
            startActivity(i);
            finish();
        } else {
            setContentView(R.layout.activity_login);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            btnsubmit = (Button) findViewById(R.id.btnsubmit);
            btnsubmit.setOnClickListener(this);
            txtimei = (TextView) findViewById(R.id.txtimei);
            txterror = (TextView) findViewById(R.id.txterror);
            txtmsg = (TextView) findViewById(R.id.txtmsg);
            txtreg = (TextView) findViewById(R.id.txtreg);
            txtreg.setOnClickListener(this);
            btnsubmit.setOnClickListener(this);
            etusername = (EditText) findViewById(R.id.etusername);
            etPassword = (EditText) findViewById(R.id.etPassword);
            txtfull = (TextView) findViewById(R.id.txtfull);
            txtforget = (TextView) findViewById(R.id.txtforget);
            txtforget.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnsubmit:
                String mobno = etusername.getText().toString();
                String pass = etPassword.getText().toString();

                // Without an active or connecting network, nothing happens and no message is
                // shown.
                if (checkStatus()) {
                    TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String m_deviceId = TelephonyMgr.getDeviceId();
                    // Must be set before the request URL below is built, because the IMEI
                    // parameter is read back from this view.
                    txtimei.setText(m_deviceId);
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return getJSON(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                // An empty result, which getJSON returns for a non-200 status or
                                // an error, fails to parse and ends in the Login failed toast.
                                jObject = new JSONObject(result);
                                txterror.setText(jObject.toString());
                                String response = txterror.getText().toString();
                                if (response.equals(failure)) {


                                    Toast.makeText(LoginActivity.this, "User can login with Registered Device only.", Toast.LENGTH_LONG).show();


                                } else if(response.equals(LoginActivity.this.active)) {
                                    Toast.makeText(LoginActivity.this, "User is Not Active.", Toast.LENGTH_LONG).show();

                                }else{
                                    // Local checks run only after the device and active-account
                                    // replies. An empty password is flagged first, then a mobile
                                    // number that is not ten digits. Only valid input reaches the
                                    // wrong-password or success comparisons, and a reply matching
                                    // no constant shows nothing.
                                    if(!isValidPassword(pass))
                                    { etPassword.setError("Please Enter Valid Password");
                                    }
                                    else if(!isValidMobNo(mobno))
                                    { etusername.setError("Please Enter Valid Mobile No.");
                                    }

                                    else if(response.equals(LoginActivity.this.failurepass)) {
                                        Toast.makeText(LoginActivity.this, "You have Enter Wrong UserName And Password", Toast.LENGTH_LONG).show();
                                    }else if(response.equals(LoginActivity.this.strsuccess)&&isValidPassword(pass)&&isValidMobNo(mobno)){
                                        goToHomeActivity();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "Login failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(webconc + "/api/APIUsers/UserLogin?UsrName=" + encodeParam(etusername.getText().toString()) + "&Pass=" + encodeParam(etPassword.getText().toString()) + "&IMEI=" + encodeParam(txtimei.getText().toString()));

                }


                return;
            case R.id.txtreg:
                // Opens the registration screen and leaves this activity on the back stack.
                Intent i = new Intent(LoginActivity.this, alraria.example.com.alraria.RegistrationActivity.class);
                startActivity(i);
                return;
            case R.id.txtforget:
                Context context = getApplicationContext();
                CharSequence text = "Hello toast!";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                // Sends only the saved user name to UserLogin; the parsed reply is kept in
                // jObject, nothing is shown, and an unparsable reply is only logged.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return getJSON(params[0]);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            jObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }.execute(webconc + "/api/APIUsers/UserLogin?UsrName=" + sessionManager.getSavedUserName());


                break;

            default:
                break;
        }
    }

    // Escapes a value for use as a URL query parameter
    private String encodeParam(String value) {
        try {
            // UTF-8 is always supported, so the raw-value fallback is never reached; for example
            // "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Saves the password and user name and sets the login flag, which makes the next onCreate skip
     * this screen; finish() keeps Back from returning here.
     */
    private void goToHomeActivity() {
        String mobno = etusername.getText().toString();
        sessionManager.setSavedPassword(etPassword.getText().toString());
        sessionManager.setSavedUserName(etusername.getText().toString());
        sessionManager.setUserLoggedIn(true);
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("mobno", mobno);
        startActivity(intent);
        finish();

    }
    /**
     * True only for exactly ten ASCII digits: "5550000000" passes, while "555-000-0000" and a
     * nine-digit number fail.
     */
    private boolean isValidMobNo(String mobno) {
        String MObile = "^[0-9]{10}$";
        Pattern pattern = Pattern.compile(MObile);
        Matcher matcher = pattern.matcher(mobno);
        return matcher.matches();
    }
    /**
     * Any non-empty string passes, including one made only of spaces.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Blocking GET that returns the body only for status 200, joined without line breaks because
     * readLine drops them. Other statuses or errors return an empty string, or the part read
     * before an I/O error. The callers run it inside AsyncTasks, off the main thread.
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
                org.apache.http.HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                // Decodes the body with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        builder.append(line);
                    } else {
                        return builder.toString();
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every exit, including the return from inside the read loop, so the client's
            // connections are always released.
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    /**
     * False when there is no active network or it is neither connected nor connecting.
     */
    public boolean checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
