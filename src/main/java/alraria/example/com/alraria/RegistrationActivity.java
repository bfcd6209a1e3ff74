/*
 * Runs the sign-up screen: it reads the device ID into a label, checks the form fields, and sends
 * them as an HTTP GET query whose JSON reply decides what happens next. onCreate binds the views
 * and gets the READ_PHONE_STATE permission before reading the device ID. onClick validates the
 * fields in a fixed order and, if a network is available, starts an AsyncTask. That task fetches
 * the reply with getJSON and parses it on the UI thread. A success reply opens Otpconfo with the
 * mobile number; each known failure reply shows a toast.
 */
package alraria.example.com.alraria;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ScrollView;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import talmenia.example.com.talmenia.LoginActivity;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etreferal, etfullname, etmobno, etpassword, etconfirm_pass;
    private TextView txtandroid, txterror, txtfullname, txtemi, txtmeseg, txtmobno, txtpassword, txtconfrm_pass, txtreferal,txtmeseg1, txtjson, txtjson1;
    private Button btnsubmit;
    private ProgressDialog progressDialog;
    private ScrollView scrollView;
    JSONObject jObject;
    /**
     * Filled in onPostExecute from the parsed reply and then matched by prefix against the known
     * outcomes.
     */
    String statuss, message;
    String api = "http://backend.example/api/APIUsers/Register?" +
            "FullName=JaneDoe&Mobile=5550100000&Password=123456&IMEI=123456&ReferalCode=5550100001";

    /**
     * Sample reply bodies, one per outcome that onPostExecute tells apart. strsucces and
     * strsuccesMessageFirst hold the same status and message in a different key order, which
     * parsing treats as equal.
     */
    public String strdevice = "{\"status\":\"Failure\",\"message\":\"Your Device is Already Registered.\"}";
    public String strsucces = "{\"status\":\"Success\",\"message\":\"Please Enter OTP to Confirm Registration.\"}";
    public String strmob = "{\"status\":\"Failure\",\"message\":\"Mobile Number is Already Registered\"}";
    public String strsuccesMessageFirst="{\"message\":\"Please Enter OTP to Confirm Registration.\",\"status\":\"Success\"}";
    public String refreal = "{\"status\":\"Failure\",\"message\":\"Please enter Referal Code to Register.\"}";
    public String validreferal = "{\"status\":\"Failure\",\"message\":\"Your Referal code is invalid.\"}";
    /**
     * Set in onCreate; the register request is built from webcosmicator.
     */
    String webcosmicator,webgorej,webconc;
    AlertDialog.Builder builder;
    AlertDialog alert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);
        // permitAll turns off StrictMode's thread checks, so network calls on the UI thread are
        // not flagged; the register call itself still runs in an AsyncTask.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webcosmicator = "http://registry.example";
        webgorej = "http://store.example";
        webconc = "http://backend.example";
        txtfullname = (TextView) findViewById(R.id.txtfullname);
        txtemi = (TextView) findViewById(R.id.txtimei);
        txtandroid = (TextView) findViewById(R.id.txtandroid);
        txtjson = (TextView) findViewById(R.id.txtjson);
        txtmeseg = (TextView) findViewById(R.id.txtmeseg);
        txterror = (TextView) findViewById(R.id.txterror);

        etreferal = (EditText) findViewById(R.id.etreferal);
        etfullname = (EditText) findViewById(R.id.etfullname);
        etmobno = (EditText) findViewById(R.id.etmobno);
        etpassword = (EditText) findViewById(R.id.etpassword);
        etconfirm_pass = (EditText) findViewById(R.id.etconfirm_pass);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // From API 23 the permission is asked for at run time with request code 0, which
        // onRequestPermissionsResult checks. Below 23 it is granted at install, so the ID is read
        // at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE}, 0);
            } else {
                setDeviceImei();
            }
        } else {
            setDeviceImei1();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // If the user denies the permission, txtemi keeps its layout text, and that text is
            // later sent as the IMEI parameter.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setDeviceImei();
            }
        }
    }

    private void setDeviceImei() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, which both callers make sure of first.
        String m_deviceId = TelephonyMgr.getDeviceId();
        txtemi.setText(m_deviceId);
    }

    /**
     * Same as setDeviceImei; it is reached only on versions below M.
     */
    private void setDeviceImei1() {
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String m_deviceId = TelephonyMgr.getDeviceId();
        txtemi.setText(m_deviceId);
    }

    @Override
    public void onClick(View v) {

        // Only the submit button is handled; a click on any other view falls through and does
        // nothing.
        switch (v.getId()) {

            case R.id.btnsubmit:
                final String fullname = etfullname.getText().toString();
                String mobno = etmobno.getText().toString();
                String pass = etpassword.getText().toString();
                String confopass = etconfirm_pass.getText().toString();
                // The value is thrown away here; the referral code is read again when the URL is
                // built. An empty code passes the checks on the device, and the server's "Please
                // enter Referal" reply covers that case.
                etreferal.getText().toString();


                //Valid Password
                if(!isValidPassword(pass)){
                    // The checks run in order and stop at the first failure, so each click marks
                    // only one field. For example, an empty password plus a 9-digit number shows
                    // only the password error.
                    etpassword.setError("Please Enter Valid Password");
                }
                //valid mob no.
                else if(!isValidMobNo(mobno)){
                    etmobno.setError("Please Enter Valid Mobile No.");
                }
                //Valid FullName
                else if(!isValidFullName(fullname)){
                    etfullname.setError("Please Enter Valid Name");
                }else if(!isValidPassMatch(pass,confopass)){
                    etconfirm_pass.setError("Password not Match");
                }
                else if (checkStatus()) {
                    // doInBackground runs off the UI thread; onPostExecute runs on it and may
                    // touch views. The URL passed to execute is params[0]. Each field is
                    // URL-encoded, and the IMEI is taken from the txtemi text.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return getJSON(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                // getJSON returns an empty string on a non-200 status or an I/O
                                // error; that fails to parse and lands in the catch, which shows
                                // the failure toast.
                                jObject = new JSONObject(result);
                                txterror.setText(jObject.toString());

                                // The object's text is written to txterror, read back and parsed
                                // again; statuss and message come from this second parse.
                                String response = txterror.getText().toString();
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException if a key is missing, so a reply
                                // without status or message also ends in the failure toast.
                                statuss = jsonObject.getString("status");
                                message = jsonObject.getString("message");

                                //Success Reg. Conplet Msg Display
                                if (statuss.startsWith("Su") && message.startsWith("Please Enter OTP") && isValidPassword(pass) && isValidMobNo(mobno) &&isValidFullName(fullname) && isValidPassMatch(pass,confopass)) {

                                    // This runs only when the status starts with "Su", the message
                                    // starts with "Please Enter OTP" and the values captured at
                                    // click time still validate. The number goes to Otpconfo as
                                    // extra "mobno", and finish() drops this screen from the back
                                    // stack.
                                    Intent i = new Intent(RegistrationActivity.this,Otpconfo.class);
                                    i.putExtra("mobno",mobno);
                                    startActivity(i);
                                    finish();

                                }

                                //Already Register Device Msg
                                else if (statuss.startsWith("Fai") && message.startsWith("Your Device is Already")) {
                                    // Failure replies are sorted by the prefixes of both strings.
                                    // A reply that matches no branch shows nothing.
                                    Toast.makeText(RegistrationActivity.this, "Your Devise is Already Registered", Toast.LENGTH_LONG).show();
                                } //Mobile No. Already Register Device Msg
                                else if (statuss.startsWith("Fai") && message.startsWith("Mobile Number is Al")) {
                                    Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                                }else if (statuss.startsWith("Fai") && message.startsWith("Your Mobile number is")) {
                                    // Both wordings of a duplicate mobile number give the same
                                    // toast.
                                    Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                                }
                                else if (statuss.startsWith("Fa") && message.startsWith("Please enter Refe")) {
                                    // This branch checks the shorter status prefix "Fa", so it
                                    // matches any status that begins that way.
                                    Toast.makeText(RegistrationActivity.this, "Referal Code is Compulsory to register", Toast.LENGTH_LONG).show();
                                }
                                else if (statuss.startsWith("Fai") && message.startsWith("Your Referal co")) {
                                    Toast.makeText(RegistrationActivity.this, "Referal Code is Invalid.", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegistrationActivity.this, "Registration failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(webcosmicator+"/api/APIUsers/Register?FullName=" + encodeParam(etfullname.getText().toString()) + "&Mobile=" + encodeParam(etmobno.getText().toString()) + "&Password=" + encodeParam(etpassword.getText().toString()) + "&IMEI=" + encodeParam(txtemi.getText().toString()) + "&ReferalCode=" + encodeParam(etreferal.getText().toString()));

                }
                break;

        }
    }

    // Encodes a value for use in the query string
    private String encodeParam(String value) {
        try {
            // Encoding keeps each value inside its own parameter; for example "Jane Doe" becomes
            // "Jane+Doe" and "a&b" becomes "a%26b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so in practice this raw fallback
            // is not reached.
            return value;
        }
    }

    private boolean isValidPassMatch(String pass, String confopass) {

        // The comparison is exact and case-sensitive: "abc" against "ABC" gives false.
        if(pass.equals(confopass)){
            return  true;
        }
        else {
            return false;
        }
    }

    private boolean isValidFullName(String fullname) {
       // matches() needs the whole string to fit, so "Jane Doe" passes while "", "Jane2" and
       // "O'Neil" fail.
       String FULL_NAME = "^[a-zA-Z\\s]+";
        Pattern pattern = Pattern.compile(FULL_NAME);

        Matcher matcher = pattern.matcher(fullname);

        return matcher.matches();
    }

    //Mob No. Validation Method
    private boolean isValidMobNo(String mob_no) {

        // The number must be exactly ten digits: "5550100000" passes, while "+15550100000" and
        // "555-0100" fail.
        String MObile = "^[0-9]{10}$";
        Pattern pattern = Pattern.compile(MObile);
        Matcher matcher = pattern.matcher(mob_no);

        return matcher.matches();
    }
    //Password Validation Method
    private boolean isValidPassword(String pass) {

        // Any non-empty text passes, even a single space; getText().toString() never gives null
        // here.
        if (pass != null && pass.length() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Opens LoginActivity and closes this screen so Back does not come back to it.
     */
    public void confirm() {
        Intent i = new Intent(RegistrationActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Blocks until the reply is read, so it must run off the UI thread; onClick calls it from
     * doInBackground.
     */
    public String getJSON(String rurl) {

        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(rurl);

        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // For any status other than 200, the body is ignored and the result stays empty.
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops line endings, so a reply split over several lines is joined with
                // no separator; JSON still parses that way.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutdown runs whether or not the request threw, so the connection is always
            // released.
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    public boolean checkStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // isConnectedOrConnecting is also true while a link is still coming up, so a request can
        // still fail and end in the empty-result path.
        if(netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        } else {
            return false;
        }
    }
}
