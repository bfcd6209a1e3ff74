/*
 * Adds accessors for the login flag, user name and password on top of UserSessionManager, using
 * the pref and editor it inherits. Each setter commits at once, so the value is stored before the
 * setter returns.
 */
package talmenia.example.com.talmenia;

import android.content.Context;

// The logged-in member, kept in UserSessionManager's preferences, so that logoutUser() ends the session
public class SessionManager extends UserSessionManager {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    public SessionManager(Context context) {
        super(context);
    }

    public boolean isUserLogin() {
        return isUserLoggedIn();
    }

    public void setUserLoggedIn(boolean loggedIn) {
        editor.putBoolean(IS_USER_LOGIN, loggedIn);
        editor.commit();
    }

    public String getSavedUserName() {
        // Returns an empty string when no user name was saved; BankAccount then sends an empty
        // UserName.
        return pref.getString(KEY_USERNAME, "");
    }

    public void setSavedUserName(String userName) {
        editor.putString(KEY_USERNAME, userName);
        editor.commit();
    }

    public void setSavedPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }
}
