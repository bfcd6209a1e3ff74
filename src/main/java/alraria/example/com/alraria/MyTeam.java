/*
 * Shows the user's team network page in a WebView, loading a URL built from the user name saved by
 * SessionManager with JavaScript enabled. The nested WebViewClient shows a progress dialog while
 * each page loads. The dialog is held in the shared pd field, so a new page start first dismisses
 * any dialog still open.
 */
package alraria.example.com.alraria;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import talmenia.example.com.talmenia.SessionManager;

public class MyTeam extends Fragment {
    private SessionManager sessionManager;
    String webgorej, webconc;
    WebView mwebview;
    private ProgressDialog pd;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sessionManager = new SessionManager(getActivity());
        if (sessionManager.isUserLogin()) {
            sessionManager.getSavedUserName();
        }
        webgorej = "http://site-one.example";
        webconc = "http://site-two.example";
        View rootView = inflater.inflate(R.layout.network, container, false);
        mwebview = (WebView) rootView.findViewById(R.id.mwebview);
        mwebview.getSettings().setJavaScriptEnabled(true);
        String username=sessionManager.getSavedUserName();
        // The user name is appended to the query string as is, without encoding.
        mwebview.loadUrl("http://api-host.example/Users/Network?UserName="+username);

        WebClientClass webViewClient = new WebClientClass();
        mwebview.setWebViewClient(webViewClient);
        return rootView;
    }

    /**
     * Shows one progress dialog per page load, stored in the fragment's pd field.
     */
    private class WebClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Dismissing the previous dialog first means a redirect or a new navigation never
            // leaves an earlier dialog on screen.
            if (pd != null) {
                pd.dismiss();
            }
            pd = new ProgressDialog(getActivity());
            pd.setTitle("Please wait");
            pd.setMessage("Page is loading..");
            pd.show();


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses whichever dialog the latest onPageStarted created.
            pd.dismiss();

        }
    }
}
