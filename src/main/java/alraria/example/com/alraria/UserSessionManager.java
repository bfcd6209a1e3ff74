/*
 * Keeps a login session in the private preferences file "AndroidExamplePref": a logged-in flag
 * plus a name and an email. createUserLoginSession sets all three at once, and isUserLoggedIn
 * reads the flag. checkLogin and logoutUser open LoginActivity, one when the flag is missing and
 * the other after the file is cleared. getUserDetails gives null for a name or email that was
 * never stored.
 */
package alraria.example.com.alraria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import talmenia.example.com.talmenia.LoginActivity;

public class UserSessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREFER_NAME = "AndroidExamplePref";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";

    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";

    // Constructor
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // One editor serves every write. Each method puts its values and then commits, so the
        // changes are stored before the method returns.
        editor = pref.edit();
    }


    /**
     * Create login session
     * */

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
     * If false it will redirect user to login page
     * Else won't do anything
     * */
    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);

            // The result is the opposite of isUserLoggedIn: true means the user was not logged in
            // and has been sent to LoginActivity. NEW_TASK lets this start from a context that is
            // not an Activity.
            return true;
        }
        // The user is logged in, so no redirect takes place.
        return false;
    }
    /**
     * Get stored session data
     * */
    public HashMap getUserDetails(){
        //Use hashmap to store user credentials
        HashMap user = new HashMap();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // return user
        return user;
    }
    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all user data from Shared Preferences
        editor.clear();
        // Clearing comes before the redirect, so LoginActivity already sees IsUserLoggedIn as
        // false. Every key in the file goes, name and email included.
        editor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }
    // Check for login
    public boolean isUserLoggedIn(){
        // Gives false when the flag was never stored or after logoutUser cleared the file.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
