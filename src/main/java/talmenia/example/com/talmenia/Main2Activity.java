/*
 * Hosts each screen of the logged-in member as a fragment in flContent, under a toolbar. onCreate
 * shows Home on a fresh start. From then on the options menu swaps in Home, the recharge form, the
 * recharge list, the team page or the bank accounts, each one recorded on the back stack. Logout
 * ends the session and closes the activity.
 */
package talmenia.example.com.talmenia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import alraria.example.com.alraria.Addrecharge;
import alraria.example.com.alraria.MyRecharge;
import alraria.example.com.alraria.MyTeam;

// The logged-in member's main screen: every screen is put into flContent, Home first
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After a recreation the fragment manager restores the shown fragment itself; replacing it
        // here would throw that screen away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new Home()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_home:
                fragment = new Home();
                break;
            case R.id.nav_recharge:
                fragment = new Addrecharge();
                break;
            case R.id.nav_myrecharge:
                fragment = new MyRecharge();
                break;
            case R.id.nav_myteam:
                fragment = new MyTeam();
                break;
            case R.id.nav_bank:
                fragment = new BankAccount();
                break;
            case R.id.nav_logout:
                // The session is cleared before finish(), so the next LoginActivity doesn't
                // forward straight back here.
                new SessionManager(getApplicationContext()).logoutUser();
                finish();
                return true;
            // Items not listed here go to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
        // Each choice is added to the back stack, so Back returns to the screen that was shown
        // before it.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).addToBackStack(null).commit();
        return true;
    }
}
