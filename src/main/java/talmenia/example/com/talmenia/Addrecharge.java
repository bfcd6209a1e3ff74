/*
 * Lets the logged-in user request a mobile recharge, choosing prepaid or postpaid, a carrier, a
 * circle, a number and an amount, and sends it as one GET request. onCreateView builds three
 * spinner lists and starts in postpaid mode with the postpaid carrier list. It swaps the carrier
 * list when the radio choice changes, while the spinner listeners keep carrier and circle in
 * fields that are read at submit time. Pressing recharge starts an AsyncTask that calls getJSON
 * for prepaid or getJSONPostpaid for postpaid. Both parse the first reply line on the worker
 * thread, then post toasts back to the main thread, and getJSONPostpaid also posts the switch to
 * MyRecharge on success.
 */
package talmenia.example.com.talmenia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import alraria.example.com.alraria.MyRecharge;

public class Addrecharge extends Fragment {
	 private Spinner etselectopt,etselectreg;
	 private RadioButton Prepaid,PostPaid;
	 private CheckBox checkBox1,checkbox2;
	 private Button btnCancle;
	 private SessionManager sessionManager;
	 private Button btnrecharge;
	 private RadioGroup radioGroup;
	 private EditText etmobno,etamount;
	 private TextView txterror;
	 /**
	  * Last parsed replies of the prepaid and postpaid paths; each is written only by its own
	  * task's onPostExecute.
	  */
	 JSONObject jObject,jobjectpostpaid;
	 /**
	  * Set by the spinner listeners and null until a first selection event. In that case encode
	  * sends the text "null".
	  */
	 String carrier, circle;
	 String webgorej,webconc;
	 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		 // Supplies the user name sent as UserName in both request URLs.
		 sessionManager=new SessionManager(getActivity());
		    
		    if (sessionManager.isUserLogin()) {
		        sessionManager.getSavedUserName();
		    } 
		    webgorej="http://site-one.example";
	
		 webconc="http://api-host.example";
		
		
		View rootView=inflater.inflate(R.layout.addrecharge, container, false);
		etselectopt=(Spinner)rootView.findViewById(R.id.etselectopt);
		etselectreg=(Spinner)rootView.findViewById(R.id.etselectreg);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.myRadioGroup);
		Prepaid=(RadioButton)rootView.findViewById(R.id.Prepaid);
		PostPaid=(RadioButton)rootView.findViewById(R.id.Postpaid);
        etmobno=(EditText)rootView.findViewById(R.id.etmobno);
		etamount=(EditText)rootView.findViewById(R.id.etamount);
        btnrecharge=(Button)rootView.findViewById(R.id.btnrecharge);
		btnCancle=(Button)rootView.findViewById(R.id.btnCancle);
		etselectopt.setPrompt("Select Any One");
		etselectreg.setPrompt("Select any One");
		// This is checked before the radio listener is registered further down, so no change event
		// fires for it. The postpaid carrier list is attached directly instead.
		PostPaid.setChecked(true);
		txterror=(TextView)rootView.findViewById(R.id.txterror); 
		
		
		btnCancle.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				 case R.id.btnCancle:
					 btnCancle.setClickable(true);
					 FragmentManager fm = getFragmentManager();
		     	        FragmentTransaction ft = fm.beginTransaction();
		     	         
		     	  
		     	        // Cancel replaces the content frame with MyRecharge; the back stack entry
		     	        // lets Back return to this form.
		     	        ft.replace(R.id.flContent, new MyRecharge());
		     	        ft.addToBackStack(null);
		     	        ft.commit();
					 break;
					 
				 }
			}
		});
		
		etselectopt.setOnItemSelectedListener(new OnItemSelectedListener() {

	        public void onItemSelected(AdapterView<?> argParent, View argView,
	                int argPosition, long argId) {

	          // The displayed item text itself becomes the Carrier parameter; no separate code is
	          // kept.
	          carrier = argParent.getItemAtPosition(argPosition).toString();

	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	        
	        

	    });
		
		etselectreg.setOnItemSelectedListener(new OnItemSelectedListener() {

	        public void onItemSelected(AdapterView<?> argParent, View argView,
	                int argPosition, long argId) {

	          // As with carrier, the shown region name is what gets sent as Circle.
	          circle = argParent.getItemAtPosition(argPosition).toString();

	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
	        
	        

	    });
		
		
		
		
		btnrecharge.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				// Read before the switch. It is -1 when no button is checked, which matches
				// neither branch below, so nothing is sent.
				int selectedId = radioGroup.getCheckedRadioButtonId();
				
				switch (v.getId()) {
				 case R.id.btnrecharge:
					 String mobile=etmobno.getText().toString();
						 String amount=etamount.getText().toString();
						 // RcType values are appended without encode; they contain only letters,
						 // so no escaping is needed.
						 String prepaid="Prepaid";
						 String postpaid="Postpaid";
						 
						 // Values pass through encode; "Jammu & Kashmir" becomes
						 // "Jammu+%26+Kashmir", where a raw ampersand would cut the Circle value
						 // short.
						 if (selectedId==Prepaid.getId())
				        {
							 // The prepaid toasts are shown from inside getJSON itself;
							 // onPostExecute only keeps the parsed text in jObject and changes
							 // nothing on screen.
							 new AsyncTask<String, String, String>() {
								 @Override
								 protected String doInBackground(String... params) {
									 return getJSON(params[0]);
								 }
								 
								 @Override
								 protected void onPostExecute(String result) {
									 try {
										 jObject = new JSONObject(result);
									 }
									 catch (JSONException e) {
										 e.printStackTrace();
									 }
								 }
							 }.execute(webconc+"/api/APIRecharge/RequestRecharge?UserName="+encode(sessionManager.getSavedUserName())+"&Amount="+encode(etamount.getText().toString())+"&Mobile="+encode(etmobno.getText().toString())+"&Circle="+encode(circle)+"&Carrier="+encode(carrier)+"&RcType="+prepaid);
							 
				        }
				
						 if (selectedId==PostPaid.getId())
						 {
							 // getJSONPostpaid shows the toasts and does the navigation;
							 // onPostExecute only writes the returned text into txterror when it
							 // parses as JSON.
							 new AsyncTask<String, String, String>() {
								 @Override
								 protected String doInBackground(String... params) {
									 return getJSONPostpaid(params[0]);
								 }
								 
								 @Override
								 protected void onPostExecute(String result) {
									 try {
										 jobjectpostpaid = new JSONObject(result);
										 txterror.setText(jobjectpostpaid.toString());
									 }
									 catch (JSONException e) {
										 e.printStackTrace();
									 }
								 }
							 }.execute(webconc+"/api/APIRecharge/RequestRecharge?UserName="+encode(sessionManager.getSavedUserName())+"&Amount="+encode(etamount.getText().toString())+"&Mobile="+encode(etmobno.getText().toString())+"&Circle="+encode(circle)+"&Carrier="+encode(carrier)+"&RcType="+postpaid);
							 
						 }
					 
					 break;
					 
				 }
			}

			
		});
		
		
	        List<String> select = new ArrayList<String>();
	        select.add("Select Any One");

	        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
	                android.R.layout.simple_spinner_item, select);

	        // Drop down layout style - list view with radio button
	        dataAdapter1
	                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        
		// Prepaid carrier list with 25 entries; it is shown only after the Prepaid button is
		// chosen.
		List<String> categories = new ArrayList<String>();
		categories.add("Aircel");
		categories.add("Airtel");
		categories.add("BSNL 3G");
		categories.add("BSNL Recharge/Validity (RCV)");
		categories.add("BSNL Special (STV)");
		categories.add("BSNL TopUp");
		categories.add("DOCOMO CDMA");
		categories.add("Idea");
		categories.add("Loop Mobile");
		categories.add("MTNL DELHI Special");
		categories.add("MTNL MUMBAI");
		categories.add("MTNL MUMBAI SPECIAL");
		categories.add("MTS");
		categories.add("Reliance CDMA");
		categories.add("Tata Docomo GSM");
		categories.add("Tata Docomo GSM Special");
		categories.add("Tata Indicom");
		categories.add("Tata Walky");
		categories.add("Uninor");
		categories.add("Uninor Special");
		categories.add("Videocon");
		categories.add("Videocon Special");
		categories.add("Virgin CDMA");
		categories.add("Virgin GSM");
		categories.add("Vodafone");

		// Creating adapter for spinner
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		// Postpaid carrier list with 8 entries; it is the initial list because PostPaid starts
		// checked.
		List<String> postpaid = new ArrayList<String>();
		postpaid.add("Airtel");
		postpaid.add("Idea");
		postpaid.add("LOOP Mobile");
		postpaid.add("Reliance GSM");
		postpaid.add("Tata Docomo GSM");
		postpaid.add("Tata Indicom");
		postpaid.add("DOCOMO CDMA");
		postpaid.add("Vodafone");

		// Creating adapter for spinner
		final ArrayAdapter<String> postpaidadapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, postpaid);

		// Drop down layout style - list view with radio button
		postpaidadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		// Circle list with 23 entries; it stays the same in both modes.
		List<String> region = new ArrayList<String>();
		region.add("Andhra Pradesh");
		region.add("Assam");
		region.add("Chennai");
		region.add("Delhi");
		region.add("Gujarat");
		region.add("Haryana");
		region.add("Himachal Pradesh");
		region.add("Jammu & Kashmir");
		region.add("Karnataka");
		region.add("Kerala");
		region.add("Kolkata");
		region.add("Maharashtra & Goa (except Mumbai)");
		region.add("Madhya Pradesh & Chhattisgarh");
		region.add("Mumbai");
		region.add("North East");
		region.add("Orissa");
		region.add("Punjab");
		region.add("Rajasthan");
		region.add("Tamil Nadu");
		region.add("Uttar Pradesh - East");
		region.add("Uttar Pradesh - West");
		region.add("West Bengal");
		region.add("Jharkhand");

		// Creating adapter for spinner
		final ArrayAdapter<String> regionadapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, region);

		// Drop down layout style - list view with radio button
		regionadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		// Adapters are attached after the selection listeners are registered, so the spinner
		// normally reports its first item through them. This lets carrier and circle get a value
		// without the user touching the spinners.
		etselectreg.setAdapter(regionadapter);
		etselectopt.setAdapter(postpaidadapter);
		
		
		
		
		
		
		// Swapping the carrier adapter changes the selection, so the listener then reports an item
		// from the new list. For example, choosing Prepaid replaces carrier with an entry from the
		// 25-item list.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId==R.id.Prepaid){
					etselectopt.setAdapter(dataAdapter);
				}
				
				if (checkedId==R.id.Postpaid){
					etselectopt.setAdapter(postpaidadapter);
				}
				
			}
		});		

		
		return rootView;
		
	}
	
	// Encodes a value for use as a URL query parameter.
	private static String encode(String value) {
		// String.valueOf maps a null carrier or circle to "null" instead of throwing. UTF-8 is
		// always available, so the fallback is not reached in practice.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Parses only the first reply line as a JSON object that must hold both "status" and
	 * "message". A missing key throws JSONException, which is caught below, and then no toast
	 * appears. Non-200 replies skip all of this and return "".
	 */
	private String getJSONPostpaid(String rurl) {
		JSONObject jsonObject;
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
		            line = reader.readLine();
		          
		            jsonObject = new JSONObject(line);
		            
		            String status=jsonObject.getString("status");
		            String message=jsonObject.getString("message");
		            
		            // runs in the background: the answer is shown on the main thread, while the screen is there
		            new Handler(Looper.getMainLooper()).post(new Runnable() {
		            	@Override
		            	public void run() {
		            		if (!isAdded()) {
		            			return;
		            		}
				            // Outcomes are chosen by prefix. "Suc" opens MyRecharge and toasts.
				            // "Fai" with a message starting "Requested amount" shows the limit
				            // toast, and any other "Fai" shows the balance toast. For example,
				            // status "Failed" with message "Requested amount ..." fails the check
				            // at 664 and matches only 667. Other statuses show nothing.
				            if(status.startsWith("Suc")){
				        	 FragmentTransaction ft = getFragmentManager().beginTransaction();
				              ft.replace(R.id.flContent, new MyRecharge());
				              ft.addToBackStack(null);
				              ft.commit();
				            Toast.makeText(getActivity(), "Recharge success.You can get Recharge within 24 hours.", Toast.LENGTH_LONG).show();
		           
				       }
				       if(status.startsWith("Fai") && !message.startsWith("Requested amount")){
				        Toast.makeText(getActivity(), "Not Enough Balance to Recharge.", Toast.LENGTH_LONG).show();
				       }
		               if(status.startsWith("Fai") && message.startsWith("Requested amount")){
		               Toast.makeText(getActivity(), "Requested amount is larger then per day recharge limit.", Toast.LENGTH_LONG).show();
		               }
		            	}
		            });
		            
		            // Collects any lines after the first, which the parse above already consumed.
		            // This text is what onPostExecute receives.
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
	    catch (JSONException e) {
	        e.printStackTrace();
	    }
	    finally {
	    	// Releases the connection on every path, including the caught exceptions.
	    	httpClient.getConnectionManager().shutdown();
	    }
	    
	    return builder.toString();
	}
	
/**
 * Follows the same steps as getJSONPostpaid, but success only shows a toast and does not navigate.
 * This is the prepaid path's request method.
 */
public String getJSON(String rurl) {
		JSONObject jsonObject;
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
		            line = reader.readLine();
		          
		            jsonObject = new JSONObject(line);
		            
		            String status=jsonObject.getString("status");
		            String message=jsonObject.getString("message");
		            // runs in the background: the answer is shown on the main thread, while the screen is there
		            new Handler(Looper.getMainLooper()).post(new Runnable() {
		            	@Override
		            	public void run() {
		            		if (!isAdded()) {
		            			return;
		            		}
				            if(status.startsWith("Suc")){
		            
				            Toast.makeText(getActivity(), "Recharge success.You can get Recharge within 24 hours.", Toast.LENGTH_LONG).show();
		            
				       }
				       // Written as if/else, so exactly one failure toast appears for any "Fai"
				       // status: the limit toast when the message starts with "Requested amount",
				       // otherwise the balance toast.
				       if(status.startsWith("Fai") && message.startsWith("Requested amount")){
				        Toast.makeText(getActivity(), "Requested amount is larger then per day recharge limit.", Toast.LENGTH_LONG).show();
				       }
				       else if(status.startsWith("Fai")){
				        Toast.makeText(getActivity(), "Not Enough Balance to Recharge.", Toast.LENGTH_LONG).show();
				       }
		            	}
		            });
		            
		            // Gathers the lines after the parsed first line; the prepaid onPostExecute
		            // parses this text into jObject.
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
	    catch (JSONException e) {
	        e.printStackTrace();
	    }
	    finally {
	    	// Shuts down this call's own client whether or not the request or parse succeeded.
	    	httpClient.getConnectionManager().shutdown();
	    }
	    
	    return builder.toString();
}
	
	
}
