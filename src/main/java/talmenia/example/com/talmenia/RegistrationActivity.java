/*
 * Runs the sign-up screen. On submit it validates the name, mobile number and password pair,
 * checks for a network and reads the device ID. It then sends everything as URL-encoded query
 * parameters in a GET request on a background AsyncTask. getJSON performs the request and returns
 * the body text, and onPostExecute re-serializes it and compares the exact text against the stored
 * response strings to choose the outcome. A success opens Otpconfo with the mobile number and
 * closes this screen, known failures show a toast, and anything else only fills txterror.
 */
package talmenia.example.com.talmenia;

import android.app.AlertDialog;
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

import alraria.example.com.alraria.Otpconfo;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    AlertDialog.Builder builder;
    AlertDialog alert;
    private ScrollView scrollView;
    private Button btnsubmit;
    private EditText etfullname, etmobno, etpassword, etconfirm_pass, etreferal;
    private TextView txtfullname, txtemi,txtjson;
    private TextView txtconfrm_pass, txtmobno, txtpassword,txterror;
    private TextView txtreferal, txtmeseg,txtjson1;
    private TextView txtmeseg1;
    JSONObject jObject;
    String webconc;
    String webgorej;
    String api = "http://api.example/api/APIUsers/Register?FullName=JaneSample&Mobile=5550100100&Password=123456&IMEI=123456&ReferalCode=5550100200";
    /**
     * These are the exact reply texts onPostExecute compares against, so each must match the
     * server's output character for character.
     */
    public String strdevice = "{\"status\":\"Failure\",\"message\":\"Your Device is Already Registered.\"}";
    public String strsucces = "{\"status\":\"Success\",\"message\":\"Please Enter OTP to Confirm Registration.\"}";
    public String strmob = "{\"status\":\"Failure\",\"message\":\"Mobile Number is Already Registered\"}";
    public String strsuccesMessageFirst = "{\"message\":\"Please Enter OTP to Confirm Registration.\",\"status\":\"Success\"}";
    public String refreal = "{\"status\":\"Failure\",\"message\":\"Please enter Referal Code to Register.\"}";
    public String validreferal = "{\"status\":\"Failure\",\"message\":\"Your Referal code is invalid.\"}";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // On API levels above 9, installs a thread policy that permits every operation, so
        // StrictMode raises nothing for disk or network use on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webgorej = "http://portal.example";
        webconc = "http://api.example";
        txtfullname = (TextView)findViewById(R.id.txtfullname);
        txtemi = (TextView)findViewById(R.id.txtimei);
        txtjson = (TextView)findViewById(R.id.txtjson);
        txtmeseg = (TextView)findViewById(R.id.txtmeseg);
        txterror = (TextView)findViewById(R.id.txterror);
        etreferal = (EditText) findViewById(R.id.etreferal);
        etfullname = (EditText)findViewById(R.id.etfullname);
        etmobno = (EditText) findViewById(R.id.etmobno);
        etpassword = (EditText)findViewById(R.id.etpassword);
        etconfirm_pass = (EditText)findViewById(R.id.etconfirm_pass);
        btnsubmit = (Button)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnsubmit:
                String fullname = etfullname.getText().toString();
                String mobno = etmobno.getText().toString();
                String pass = etpassword.getText().toString();
                String confopass = etconfirm_pass.getText().toString();
                String referal = etreferal.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so only one field
                // shows an error at a time. For example, an empty password with a five-digit
                // number flags only the password.
                if(!isValidPassword(pass)){
                    etpassword.setError("Please Enter Valid Password");
                }else if (!isValidMobNo(mobno)) {
                    etmobno.setError("Please Enter Valid Mobile No.");
                }else if(!isValidFullName(fullname)){
                    etfullname.setError("Please Enter Valid Name");
                }else if(!isValidPassMatch(pass,confopass)){
                    etconfirm_pass.setError("Password not Match");
                }else if (checkStatus()) {
                    TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String m_deviceId = TelephonyMgr.getDeviceId();
                    // The device ID is written into txtemi so the request URL can read it back as
                    // the IMEI parameter.
                    txtemi.setText(m_deviceId);
                    // pass, mobno, fullname and confopass are captured from this click, so the
                    // callback sees the submit-time values. The URL is rebuilt from the fields,
                    // with each value passed through encodeParam.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return getJSON(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                // getJSON returns an empty string on a non-200 status or an I/O
                                // error. new JSONObject("") then throws, which lands in the catch
                                // and shows the failure toast.
                                jObject = new JSONObject(result);
                                // The parsed object is turned back into text and compared by exact
                                // equality. A reply matches only if its keys, order and spacing
                                // equal a stored string; the two success strings differ only in
                                // key order.
                                txterror.setText(jObject.toString());
                                final String response=txterror.getText().toString();
                                // Re-runs the validators that already passed before the request,
                                // so with the captured values this reduces to the text match.
                                if (response.equals(strsucces)&&isValidPassword(pass)&&isValidMobNo(mobno)&&isValidFullName(fullname)&&isValidPassMatch(pass,confopass)) {
                                    Intent i = new Intent(RegistrationActivity.this, Otpconfo.class);
                                    i.putExtra("mobno",mobno);
                                    startActivity(i);
                                    finish();
                                }else if(response.equals(strsuccesMessageFirst)){
                                    Intent i = new Intent(RegistrationActivity.this, Otpconfo.class);
                                    i.putExtra("mobno",mobno);
                                    startActivity(i);
                                    finish();
                                }else if(response.equals(strdevice)){
                                    Toast.makeText(RegistrationActivity.this, "Your Devise is Already Registered", Toast.LENGTH_LONG).show();
                                }else if(response.equals(strmob)){
                                    Toast.makeText(RegistrationActivity.this, "Mobile Number Already Registered", Toast.LENGTH_LONG).show();
                                }else if(response.equals(refreal)){
                                    Toast.makeText(RegistrationActivity.this, "Referal Code is Compulsory to register", Toast.LENGTH_LONG).show();
                                }else if(response.equals(validreferal)){
                                    Toast.makeText(RegistrationActivity.this, "Referal Code is Invalid.", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegistrationActivity.this, "Registration failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(webconc + "/api/APIUsers/Register?FullName=" + encodeParam(etfullname.getText().toString()) + "&Mobile=" + encodeParam(etmobno.getText().toString()) + "&Password=" + encodeParam(etpassword.getText().toString()) + "&IMEI=" + encodeParam(txtemi.getText().toString()) + "&ReferalCode=" + encodeParam(etreferal.getText().toString()));
                }
                break;
        }
    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        try {
            // Spaces become '+' and reserved characters become %XX escapes, so "Ab Cd" becomes
            // "Ab+Cd". UTF-8 is always supported by Java, so the raw-value fallback is not reached
            // in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private boolean isValidPassMatch(String pass, String confopass) {
        // Exact, case-sensitive comparison; two empty strings would match, but an empty password
        // is rejected before this runs.
        return pass.equals(confopass);
    }

    private boolean isValidFullName(String fullname) {
        // matches() requires the whole string to fit, so only letters and whitespace pass: "Ab Cd"
        // passes, while "Ab-Cd", "Ab1" and "" fail.
        String FULL_NAME = "^[a-zA-Z\\s]+";
        Pattern pattern = Pattern.compile(FULL_NAME);
        Matcher matcher = pattern.matcher(fullname);
        return (matcher.matches());
    }

    private boolean isValidMobNo(String mobno) {
        // Exactly ten ASCII digits: "0123456789" passes, while nine digits or a leading '+' fail.
        String MObile= "^[0-9]{10}$";
        Pattern pattern = Pattern.compile(MObile);
        Matcher matcher = pattern.matcher(mobno);
        return matcher.matches();
    }

    private boolean isValidPassword(String pass) {
        // Only non-null and non-empty is required, so a single space is accepted.
        if(pass!=null && pass.length()>0){
            return true;
        }
        return false;
    }

    public void confirm(){
        // Opens LoginActivity and finishes this screen so Back does not return here.
        Intent i = new Intent(this,LoginActivity.class);
        startActivity(i);
        finish();
    }

    public String getJSON(String rurl) {
        // Lines are appended without separators, so a multi-line body is joined into one line
        // before parsing.
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(rurl);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any status other than 200 skips reading the body and yields an empty string.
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
            // Runs whether the request succeeded, returned another status or threw, so the
            // connection is always released.
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

    public boolean checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True for a connected or still-connecting network; a null result means there is no active
        // network.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
