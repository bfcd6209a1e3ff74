/*
 * Keeps a time string, an id string and a clicked flag in the private preferences file "timezone".
 * Reads go through pref, and writes go through one editor made in the constructor. Every setter
 * commits at once, so a read right after a write sees the new value; clearSession wipes the whole
 * file.
 */
package alraria.example.com.alraria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager1 {


    private static final String PREF_NAME = "timezone";

    private static final String KEY_time = "time";


    private static final String KEY_id = "id";
    private static final String USERID = "userid";

    private static final String USERTYPE = "usertype";

    private static final String KEY_clicked = "isclick";


    private static final String DeviceUser = "deviceuser";


    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context context;




    @SuppressLint("CommitPrefEdits")
    public SessionManager1(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The editor is made once and reused by every setter; commit writes to storage before it
        // returns.
        editor = pref.edit();
    }

    public void setTime(String time){

        editor.putString(KEY_time, time);
        editor.commit();

    }

    public String gettime(){

        // Gives "" when no time has been stored or after clearSession.
        String time = pref.getString(KEY_time,"");

        return  time;
    }


    public String getid(){

        String id = pref.getString(KEY_id,"");

        return  id;
    }
    public void setid(String id){

        editor.putString(KEY_id,id);

        // commit changes
        editor.commit();
    }


    public boolean isclicked(){

        // Gives false until setUsserclicked(true) is called.
        return pref.getBoolean(KEY_clicked, false);
    }
    public void setUsserclicked(boolean isclick){

        editor.putBoolean(KEY_clicked, isclick);

        // commit changes
        editor.commit();
    }

    /**
     * Clear session details
     * */
    public void clearSession() {
        // clear removes every key in "timezone", including the time and the id.
        editor.clear();
        editor.commit();
    }


}
