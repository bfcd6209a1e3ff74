/*
 * Builds the home tab. It starts three background requests, for ad slots, a news ticker and tab
 * titles, and then inflates the layout. If SessionManager1 holds a pending ad click, it measures
 * the time since that click and may report it. GetJson fills up to three banner slots and their
 * images. Each banner's leave-application callback writes the ad's SysId, an H:m:s time and a
 * clicked flag into SessionManager1, and the next onCreateView reads them back. Earning sends the
 * stored click once at least thirty seconds have passed, then clears that state.
 */
package talmenia.example.com.talmenia;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {
    /**
     * Banner views for ad list entries 0, 1 and 2; each is created only when GetJson receives that
     * entry.
     */
    AdView adView,adView1,adView2;
    String webgorej,webconc;
    /**
     * session is the stored click time and timcurrent the current time, both parsed as times of
     * day on the same base date, so their difference is the time elapsed within one day.
     */
    Date session,timcurrent,timeclicked;
    /**
     * urlads is fixed when the view is created, so Earning reports the user name and ad id stored
     * at that moment; clicktime is written by the banner listeners.
     */
    String urlnews,currenttime,clicktime,status;
    private Button btnfirst, btnsecond, btnthird;
    private ProgressDialog pDialog;
    ImageView imageView, img, img2, img3,img4;
    LinearLayout layout,layout2,layout3,layout4;
    JSONObject json1, jObject, jobjectads, jmarquee,Jtabs;
    String url, urlads,urltabs;
    TextView timetext,diff;
    private TextView txterror1, txterror2,marqee;
    /**
     * Holds the pending ad click: its SysId, the time it happened and whether one is waiting to be
     * reported.
     */
    SessionManager1 sessionManager1;
    private ProgressDialog progressDialog,progressBar,progrestabs;
    private SessionManager sessionManager;
    String uri = "@drawable/facebook";
    private int progressBarStatus = 0;
    private Handler progressBarbHandler = new Handler();
    private long fileSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionManager1 = new SessionManager1(getActivity());
        sessionManager = new SessionManager(getActivity());
        if (sessionManager.isUserLogin()) {
            String name = sessionManager.getSavedUserName();
        }
        webgorej = "http://portal.example";
        webconc = "http://api.example";
        url = webconc+ "/api/APIConfig/AdIds";

        urltabs = webconc+ "/api/APIConfig/TabList?Active=true";
        urlnews = webconc+"/api/APIConfig/NewsList?IsActive=true";
        // These tasks start before the layout exists, but their onPostExecute calls are posted to
        // the main thread, which is busy running this method, so every view below is assigned
        // before any result is applied.
        new GetJson().execute();
        new marquee().execute();
        new tabs().execute();
        // Must be built before Earning is started below, because Earning reads this field on its
        // background thread; getid() is the SysId saved by a banner listener.
        urlads = webconc + "/api/APIUsers/AddClick?UserName=" + sessionManager.getSavedUserName() + "&AdId=" + sessionManager1.getid();


        final View rootView = inflater.inflate(R.layout.homepage, container, false);
        txterror1 = (TextView) rootView.findViewById(R.id.txterror1);
        txterror2 = (TextView) rootView.findViewById(R.id.txterror2);


        btnfirst = (Button) rootView.findViewById(R.id.btnfirst);

        timetext = (TextView) rootView.findViewById(R.id.timetext);
        diff = (TextView) rootView.findViewById(R.id.diff);



        // The first tab starts highlighted, matching the colors its listener sets when it is
        // tapped.
        btnfirst.setBackgroundResource(R.color.colorAccent);

        layout = (LinearLayout) rootView.findViewById(R.id.llads);
        // llads2 backs layout3 and llads1 backs layout2, so ad entry 1 goes into llads1 and entry
        // 2 into llads2.
        layout3 = (LinearLayout) rootView.findViewById(R.id.llads2);
        layout2 = (LinearLayout) rootView.findViewById(R.id.llads1);

        btnsecond = (Button) rootView.findViewById(R.id.btnsecond);
        btnthird = (Button) rootView.findViewById(R.id.btnthird);
        img = (ImageView) rootView.findViewById(R.id.img1);
        img2 = (ImageView) rootView.findViewById(R.id.img2);
        img3 = (ImageView) rootView.findViewById(R.id.img3);

        marqee = (TextView) rootView.findViewById(R.id.marqee);
        // A marquee only scrolls while the TextView is selected and single-line, hence all three
        // settings.
        marqee.setSelected(true);
        marqee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqee.setSingleLine(true);


        // Runs only when a banner click was recorded by a listener in GetJson, possibly during an
        // earlier visit.
        if (sessionManager1.isclicked()) {
            Calendar c = Calendar.getInstance();
            int seconds = c.get(Calendar.SECOND);
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE);

            // Fields are not zero-padded, so 9:05:07 becomes "9:5:7"; SimpleDateFormat still
            // parses it because colons separate the numeric fields.
            currenttime = hours + ":" + minutes + ":" + seconds;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                // The stored click time has the same unpadded H:m:s form that the banner listeners
                // write.
                session = simpleDateFormat.parse(sessionManager1.gettime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(session);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm:ss");
            try {
                timcurrent = simpleDateFormat1.parse(currenttime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(timcurrent);
            timetext.setText(currenttime);

            // Time elapsed since the stored ad click
            long differ = timcurrent.getTime() - session.getTime();
            // A click before midnight checked after midnight gives a negative span, and adding one
            // day repairs it. Example: click 23:59:50, now 00:00:20 gives 20000 - 86390000 =
            // -86370000 ms, plus 86400000 = 30000 ms.
            if (differ < 0) {
                differ += TimeUnit.DAYS.toMillis(1);
            }
            // Seconds within the minute, whereas diffInMin counts total minutes and does not wrap
            // at 60.
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(differ) % 60;
            int diffInMin = (int) (differ / (1000 * 60));
            int diffInHours = (int) ((differ / (1000 * 60 * 60)) % 24);


            // Shown as minutes.seconds with two second digits: 30000 ms gives "0.30" and 65000 ms
            // gives "1.05".
            diff.setText(diffInMin + "." + (diffInSec < 10 ? "0" : "") + diffInSec);


            // Reading the text back as a decimal makes 0.30 stand for thirty seconds. "0.29" stays
            // below the threshold, while "0.30" and any whole minute such as "1.00" pass and
            // trigger the report.
            double elapsed = Double.parseDouble(diff.getText().toString());
            if (elapsed >= 0.30) {
                new Earning().execute();
            }

        }

        // Each tab button paints itself colorAccent and the other two colorbtn, so exactly one tab
        // appears selected.
        btnfirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == btnfirst) {
                    btnfirst.setBackgroundResource(R.color.colorAccent);
                     btnsecond.setBackgroundResource(R.color.colorbtn);
                     btnthird.setBackgroundResource(R.color.colorbtn);

                }
            }
        });
        btnsecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == btnsecond) {
                    btnfirst.setBackgroundResource(R.color.colorbtn);
                    btnsecond.setBackgroundResource(R.color.colorAccent);
                    btnthird.setBackgroundResource(R.color.colorbtn);

                }
            }
        });
        btnthird.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == btnthird) {
                    btnfirst.setBackgroundResource(R.color.colorbtn);
                    btnsecond.setBackgroundResource(R.color.colorbtn);
                    btnthird.setBackgroundResource(R.color.colorAccent);

                }
            }
        });

        return rootView;

        }


    /**
     * Fetches the ad list from url and turns entries 0 to 2 into banners and images; any later
     * entries are ignored.
     */
    private class GetJson extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setProgress(0);
            pDialog.setMax(30);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it, which
            // happens after the loop whether or not parsing failed.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(url);


            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {



            try {
                // A null reply or a missing Adlist leaves jsonArray null, so the loop body never
                // runs and only the dialog is dismissed.
                JSONArray jsonArray = json == null ? null : json.optJSONArray("Adlist");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    if(i==0) {
                        // Captured by the listener below and so final; the listener stores this
                        // entry's SysId as the pending click.
                        final String sysid = c.getString("SysId");
                        final String name = c.getString("AdId");
                        final String imagepath = c.getString("ImagePath");


                        adView = new AdView(getActivity());
                        adView.setAdUnitId(name);
                        adView.setAdSize(AdSize.BANNER);
                        layout.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                            adView.loadAd(adRequest);
                        }
                        adView.setAdListener(new AdListener() {
                            // Called when a banner tap takes the user out of the app; it records
                            // which ad, the H:m:s time and the clicked flag for the next
                            // onCreateView to measure.
                            public void onAdLeftApplication() {

                                Calendar c = Calendar.getInstance();
                                int seconds = c.get(Calendar.SECOND);
                                int hours = c.get(Calendar.HOUR_OF_DAY);
                                int minutes = c.get(Calendar.MINUTE);
                                clicktime = hours + ":" + minutes + ":" + seconds;
                                sessionManager1.setid(sysid);
                                sessionManager1.setTime(clicktime);
                                sessionManager1.setUsserclicked(true);
                            }
                        });

                        // Each entry also downloads its ImagePath picture into the matching
                        // ImageView: img, img2 and img3 for entries 0, 1 and 2.
                        new LoadImage(img).execute(imagepath);
                    }if(i==1){
                        String name = c.getString("AdId");
                        final String imagepath = c.getString("ImagePath");
                        final String sysid = c.getString("SysId");

                        adView1 = new AdView(getActivity());
                        adView1.setAdUnitId(name);
                        adView1.setAdSize(AdSize.BANNER);
                        layout2.addView(adView1);
                        AdRequest adRequest2 = new AdRequest.Builder().build();
                        if (adView1.getAdSize() != null || adView1.getAdUnitId() != null) {
                            adView1.loadAd(adRequest2);
                        }
                        adView1.setAdListener(new AdListener() {
                            public void onAdLeftApplication() {




                                Calendar c = Calendar.getInstance();
                                int seconds = c.get(Calendar.SECOND);
                                int hours = c.get(Calendar.HOUR_OF_DAY);
                                int minutes = c.get(Calendar.MINUTE);
                                clicktime = hours + ":" + minutes + ":" + seconds;
                                // Same recording as the first banner; a later click on any banner
                                // overwrites the stored id and time of an earlier one.
                                sessionManager1.setid(sysid);
                                sessionManager1.setTime(clicktime);
                                sessionManager1.setUsserclicked(true);
                            }
                        });
                        new LoadImage(img2).execute(imagepath);



                    }if(i==2){
                        String name = c.getString("AdId");
                        final String imagepath = c.getString("ImagePath");
                        final String sysid = c.getString("SysId");

                        adView2 = new AdView(getActivity());
                        adView2.setAdUnitId(name);
                        adView2.setAdSize(AdSize.BANNER);
                        layout3.addView(adView2);
                        AdRequest adRequest2 = new AdRequest.Builder().build();
                        if (adView2.getAdSize() != null || adView2.getAdUnitId() != null) {
                            adView2.loadAd(adRequest2);
                        }
                        adView2.setAdListener(new AdListener() {
                            public void onAdLeftApplication() {


                                Calendar c = Calendar.getInstance();
                                int seconds = c.get(Calendar.SECOND);
                                int hours = c.get(Calendar.HOUR_OF_DAY);
                                int minutes = c.get(Calendar.MINUTE);

                                clicktime = hours + ":" + minutes + ":" + seconds;
                                sessionManager1.setid(sysid);
                                sessionManager1.setTime(clicktime);
                                sessionManager1.setUsserclicked(true);


                            }
                        });
                        new LoadImage(img3).execute(imagepath);

                    }

                }
            }

            catch (JSONException e) {
                // A malformed entry stops the loop here, slots already filled stay, and the dialog
                // below still closes.
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }
    /**
     * Downloads one image on a background thread and shows it in the ImageView given to the
     * constructor.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        private final ImageView image;

        LoadImage(ImageView image) {
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(String... imagepath) {
            try {
                URL url = new URL(imagepath[0]);
                // try-with-resources closes the connection's stream once decoding returns.
                try (InputStream in = url.openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A bad URL or a failed download returns null, and decodeStream also yields null for
            // data it cannot decode.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // A null bitmap clears the ImageView instead of leaving an older picture in place.
            image.setImageBitmap(bmp);
        }
    }
    /**
     * Fetches the news text from urlnews and shows it in the scrolling ticker.
     */
    private class marquee extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONParser1 jParser1 = new JSONParser1();
            JSONObject json1 = jParser1.getJSONFromUrl(urlnews);



            return json1;
        }

        @Override
        protected void onPostExecute(JSONObject json1) {

            // Dismissed before parsing, so a bad reply never leaves the dialog open.
            progressDialog.dismiss();

            try {
                // No reply shows an empty ticker, while a reply without News throws and leaves the
                // current text.
                String news = json1 == null ? "" : json1.getString("News");

                marqee.setText(news);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Reports the stored ad click to the server through urlads and clears the pending click once
     * an answer arrives.
     */
    private class Earning extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONParser1 jParser1 = new JSONParser1();
            JSONObject json1 = jParser1.getJSONFromUrl(urlads);



            return json1;
        }

        @Override
        protected void onPostExecute(JSONObject json1) {
            // no answer: the click stays kept, so that the next visit asks again
            if (json1 == null) {
                return;
            }

            try {



                status = json1.getString("status");

                // A status beginning with "Fai" is taken as the daily limit being reached; any
                // other status shows nothing.
                if(status.startsWith("Fai")) {

                    Toast.makeText(getActivity(),"Your today's Ad view limit is Over.", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared for every reply received, including one without a status, so the same click
            // is not sent again on the next visit.
            sessionManager1.clearSession();
        }
    }
    /**
     * Fetches the active tab names and puts them on the three buttons by prefix.
     */
    private class tabs extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONParser1 jParser1 = new JSONParser1();
            JSONObject json1 = jParser1.getJSONFromUrl(urltabs);



            return json1;
        }

        @Override
        protected void onPostExecute(JSONObject json1) {

            try {

                // A null reply or a missing TabList leaves the default button labels.
                JSONArray jsonArray = json1 == null ? null : json1.optJSONArray("TabList");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String name = jo.getString("Name");
                   // Prefix match: "Fi..." labels the first button, "Thi..." the second and
                   // "Fo..." the third. Names with other prefixes are skipped, and a later
                   // matching name overwrites an earlier one.
                   if(name.startsWith("Fi")){
                        btnfirst.setText(name);
                   }if(name.startsWith("Thi")){
                       btnsecond.setText(name);
                   }
                    if(name.startsWith("Fo")){
                        btnthird.setText(name);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
