/*
 * Keeps a login session in a private preferences file: a logged-in flag plus name and email.
 * createUserLoginSession writes all three in one commit, isUserLoggedIn and checkLogin read the
 * flag, and logoutUser wipes the file. checkLogin and logoutUser start LoginActivity with the
 * NEW_TASK and CLEAR_TOP flags, which lets the stored context start it even when that context is
 * not an Activity.
 */
package talmenia.example.com.talmenia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";

    // Constants
    private static final String PREFER_NAME = "AndroidExamplePref";
    static final String IS_USER_LOGIN = "IsUserLoggedIn";

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * One Editor is created here and shared by every write method, so all of its pending changes
     * land at the next commit.
     */
    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Create login session
    public void createUserLoginSession(String uName, String uEmail){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, uName);

        // Storing email in pref
        editor.putString(KEY_EMAIL, uEmail);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page and return true
     * Else return false
     * */

    public boolean checkLogin(){
        // Returns true after redirecting, so the caller can tell it should stop. It returns false,
        // with no side effect, when the flag is set.
        if(!this.isUserLoggedIn()){
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Get stored session data
     * */
    public HashMap getUserDetails(){
        // Missing keys come back as null values, not absent entries, so the map always holds both
        // keys.
        HashMap user = new HashMap();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }


    public void logoutUser(){
        // Clearing also removes IS_USER_LOGIN, so isUserLoggedIn reports false afterwards.
        editor.clear();
        editor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    public boolean isUserLoggedIn(){
        // Defaults to false when no session was ever created or after logout.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
