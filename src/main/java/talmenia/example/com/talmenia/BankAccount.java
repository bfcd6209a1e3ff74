/*
 * Lists the logged-in member's bank accounts, one text line each, and lets the member add another.
 * onCreateView wires the Add button and starts a background GET of BankList for the saved user
 * name. onPostExecute turns the reply into strings for a plain ArrayAdapter. The fetch starts in
 * onCreateView, so every re-created view loads the list again, for example on returning from the
 * add form.
 */
package talmenia.example.com.talmenia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The member's bank accounts, read in the background, and the Add button that opens AddBAnkAccount
public class BankAccount extends Fragment {

	/**
	 * Base URL of the web API, set again in every onCreateView.
	 */
	String webconc;
	private SessionManager sessionManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sessionManager = new SessionManager(getActivity());
		webconc = "http://api-host.example";
		View rootView = inflater.inflate(R.layout.bankaccount, container, false);
		ListView listbank = (ListView) rootView.findViewById(R.id.listbank);
		Button btnadd = (Button) rootView.findViewById(R.id.btnadd);

		btnadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the add form in flContent in place of this screen and records the change on
				// the back stack, so Back returns here.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.flContent, new AddBAnkAccount());
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		new AsyncTask<String, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				return new JSONParser().getJSONFromUrl(params[0]);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// The reply can arrive after the fragment has been removed, when getActivity would
				// be null, so the result is dropped.
				if (!isAdded()) {
					return;
				}
				List<String> banks = new ArrayList<String>();
				try {
					// JSONParser gives null on any failure; that null becomes an empty array and
					// so an empty list.
					JSONArray jsonArray = json == null ? new JSONArray() : json.getJSONArray("BankList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						// Example: BankName "X", BranchName "Y", AccountNumber "12" and IsDefault
						// true give "X, Y\nA/c 12 (Default)".
						String bank = c.getString("BankName") + ", " + c.getString("BranchName") + "\nA/c " + c.getString("AccountNumber");
						if (c.getBoolean("IsDefault")) {
							bank = bank + " (Default)";
						}
						banks.add(bank);
					}
				} catch (JSONException e) {
					// A malformed entry ends the loop, but the rows already read are still shown.
					e.printStackTrace();
				}
				listbank.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, banks));
			}
		}.execute(webconc + "/api/APIBank/BankList?UserName=" + sessionManager.getSavedUserName());

		return rootView;
	}
}
