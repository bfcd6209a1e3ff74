/*
 * Shows a form for adding a bank account to the logged-in user and sends it to the server as one
 * GET request. onCreateView inflates the layout and wires the cancel and create buttons. Create
 * checks six fields in a fixed order, then builds a query string from the session user name, the
 * field values and the default checkbox, and hands it to CreateBank. CreateBank fetches the reply
 * off the main thread through getJSON. A status starting with "Suc" swaps the content frame to
 * BankAccount, and a reply that cannot be parsed shows a toast.
 */
package talmenia.example.com.talmenia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBAnkAccount extends Fragment {
	
	/**
	 * Last parsed create reply; it is written only in CreateBank.onPostExecute.
	 */
	JSONObject jObject;
    /**
     * Receives the raw reply text, which onPostExecute then reads back to check the status.
     */
    private TextView txterror;
    private CheckBox chkdefault;
	 String webgorej,webconc;
	 /**
	  * Created anew in every onCreateView; it supplies the user name sent as UserName.
	  */
	 private SessionManager sessionManager;
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		
		 sessionManager=new SessionManager(getActivity());
		    
		    if (sessionManager.isUserLogin()) {
		        sessionManager.getSavedUserName();
		    } 
		// attachToRoot is false because the fragment manager adds the returned view itself; the
		// container only supplies layout parameters.
		View rootView=inflater.inflate(R.layout.addbankaccount, container, false);
		
		webgorej="http://site-one.example";
		webconc="http://api-host.example";
		
		txterror=(TextView)rootView.findViewById(R.id.txterror);
		
		Button btncreate=(Button)rootView.findViewById(R.id.btncreate);
		final EditText etbanknme=(EditText)rootView.findViewById(R.id.etbanknme);
		final EditText etbranchname=(EditText)rootView.findViewById(R.id.etbranchname);
		final EditText etpayyenmae=(EditText)rootView.findViewById(R.id.etpayyenmae);
		final EditText etactno=(EditText)rootView.findViewById(R.id.etactno);
		final EditText etifsc=(EditText)rootView.findViewById(R.id.etifsc);
		final EditText etacttype=(EditText)rootView.findViewById(R.id.etacttype);
		chkdefault=(CheckBox)rootView.findViewById(R.id.chkdefault);
		
		chkdefault.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(chkdefault.isChecked()){
					
				}
				
			}
		});
		
		Button btnCancle=(Button)rootView.findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				 case R.id.btnCancle:
					 
					 // Replaces the whole content frame with BankAccount; addToBackStack(null)
					 // lets Back return to this form.
					 FragmentManager fm = getFragmentManager();
		     	        FragmentTransaction ft = fm.beginTransaction();
		     	         
		     	  
		     	        ft.replace(R.id.flContent, new BankAccount());
		     	        ft.addToBackStack(null);
		     	        ft.commit();
					 break;
					 
				 }
			}
		});
		
		
		btncreate.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				 case R.id.btncreate:
					 
					 
					 // The checks below run in order and stop at the first failure, so only one
					 // field shows an error per click. Each check rejects only empty text, so a
					 // single space passes.
					 String bankname = etbanknme.getText().toString();
					   String branchname = etbranchname.getText().toString();
					   String payyename = etpayyenmae.getText().toString();
					   String accountno = etactno.getText().toString();
					   String ifsccode = etifsc.getText().toString();
					   String accountcode=etacttype.getText().toString();
					   
					 if (!isValidbankname(bankname)) {
						 etbanknme.setError("Please Enter Valid Bankname");
					 }
					 else if (!isValidbranchname(branchname)) {
						 etbranchname.setError("Please Enter Valid Branchname");
					 }
					 else if (!isValidpayeename(payyename)) {
						 etpayyenmae.setError("Please Enter Valid Payyename");
					 }
					 else if (!isValidaccountno(accountno)) {
						 etactno.setError("Please Enter Valid Acountno");
					 }
					 else if (!isValidifsccode(ifsccode)) {
						 etifsc.setError("Please Enter Valid ifsccode");
					 }
					 else if (!isValidAccounttype(accountcode)) {
						 etacttype.setError("Please Enter Valid Accounttype");
					 }
					 else if(chkdefault.isChecked()){
						 new CreateBank().execute(webconc+"/api/APIBank/CreateBank?UserName="+encode(sessionManager.getSavedUserName())+"&BankName="+encode(etbanknme.getText().toString())+"&BranchName="+encode(etbranchname.getText().toString())+"&Payeename="+encode(etpayyenmae.getText().toString())+"&AccountNumber="+encode(etactno.getText().toString())+"&IFSCcode="+encode(etifsc.getText().toString())+"&AccountType="+encode(etacttype.getText().toString())+"&IsDefault="+true);
					 }
					 else{
						 new CreateBank().execute(webconc+"/api/APIBank/CreateBank?UserName="+encode(sessionManager.getSavedUserName())+"&BankName="+encode(etbanknme.getText().toString())+"&BranchName="+encode(etbranchname.getText().toString())+"&Payeename="+encode(etpayyenmae.getText().toString())+"&AccountNumber="+encode(etactno.getText().toString())+"&IFSCcode="+encode(etifsc.getText().toString())+"&AccountType="+encode(etacttype.getText().toString())+"&IsDefault="+false);
					 }
					break;
					 
				 }
			}
		});
		
		
		return rootView;
		
	}
	
	// Sends the create request in the background, then shows the bank accounts once the server keeps the account
	private class CreateBank extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread with the full request URL as params[0]. It returns "" when
			// the status is not 200 or the request fails.
			return getJSON(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The task can finish after the user has left this screen; without this guard
			// getFragmentManager and getActivity could be null below.
			if (!isAdded()) {
				return;
			}
			try {
				// The reply is shown in txterror and then parsed again from that text to read
				// "status". An empty result, or a reply without "status", throws JSONException and
				// ends in the toast.
				jObject = new JSONObject(result);
				txterror.setText(jObject.toString());

				String response=txterror.getText().toString();
				JSONObject jsonObject;

				jsonObject = new JSONObject(response);
				String status=jsonObject.getString("status");

				// This is a prefix match, so "Success" and "Successful" both navigate. Any other
				// status leaves the form open with the raw reply shown in txterror.
				if(status.startsWith("Suc")){
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.flContent, new BankAccount());
					ft.addToBackStack(null);
					ft.commit();
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Bank Account is not added. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// Encodes a value for use as a URL query parameter.
	private static String encode(String value) {
		try {
			// String.valueOf turns null into "null" rather than throwing. UTF-8 is a charset every
			// Java platform must support, so the catch branch is not reached in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * All six validators share one rule: the value is non-null and at least one character long.
	 * Account number and IFSC code get no format check.
	 */
	private boolean isValidAccounttype(String accountcode) {
		return accountcode != null && accountcode.length() > 0;
	}
	private boolean isValidifsccode(String ifsccode) {
		return ifsccode != null && ifsccode.length() > 0;
	}
	
	private boolean isValidaccountno(String accountno) {
		return accountno != null && accountno.length() > 0;
	}
	
	private boolean isValidpayeename(String payyename) {
		return payyename != null && payyename.length() > 0;
	}
	
	private boolean isValidbranchname(String branchname) {
		return branchname != null && branchname.length() > 0;
	}
	
	private boolean isValidbankname(String bankname) {
		return bankname != null && bankname.length() > 0;
	}
	
	/**
	 * Builds a new client for each call, and the finally block shuts down its connection manager
	 * so the connection is released even when execute throws. Only a 200 reply has its body read.
	 * Lines are joined without separators, which leaves JSON intact. Errors are logged and
	 * swallowed, so the caller sees "", or the text read before a failure.
	 */
	public String getJSON(String rurl) {
		StringBuilder builder = new StringBuilder();
	 	HttpClient httpClient = new DefaultHttpClient();
	    HttpGet rget=new HttpGet(rurl);
	    try {
	    	HttpResponse response;
	    	response = httpClient.execute(rget);
	        StatusLine statusLine = response.getStatusLine();
		     int   statusCode = statusLine.getStatusCode();
		        if (statusCode == 200) {
		            HttpEntity entity = response.getEntity();
		            InputStream content = entity.getContent();
		            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		          
		            String line;
		            while ((line = reader.readLine()) != null) {
		                builder.append(line);
		            }
		        }
	            
	        
	    } 
	    catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    } 
	    finally {
	    	httpClient.getConnectionManager().shutdown();
	    }
	    
	    return builder.toString();
  }
	
}
