/*
 * Checks LoginActivity against the server: a good login, the server's refusals, the field checks
 * and the forgot link. logIn sets up the device that LoginActivity reads, with the phone-state
 * permission and an IMEI. It then types the mobile and password, submits, and waits through
 * ApiStandIn.settle until the reply is handled. Each test can then read the started activity, the
 * latest toast or a field error right away.
 */
package talmenia.example.com.talmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startApi() throws Exception {
        // After the first test this only sets the executor again; the server is started once.
        ApiStandIn.start();
    }

    // logs in from the device with this IMEI; returns the login screen after the submit
    static LoginActivity logIn(String mobile, String password, String imei) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Without READ_PHONE_STATE the device id can't be read, and these tests show that the
        // server ties a member to a registered device.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etusername)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnsubmit).performClick();
        ApiStandIn.settle();
        return login;
    }

    @Test
    public void memberLogsInAndStaysLoggedIn() throws Exception {
        // A member, password and device that the server accepts together.
        LoginActivity login = logIn("5550000001", "secret1", "356938035643801");
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A fresh login screen finds the saved session, forwards to Main2Activity at once and
        // finishes itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void serverFailuresShowTheirToasts() throws Exception {
        // With a wrong password, no activity is started.
        assertNull(shadowOf(logIn("5550000001", "wrong", "356938035643801")).getNextStartedActivity());
        assertEquals("You have Enter Wrong UserName And Password", ShadowToast.getTextOfLatestToast());
        // Next comes the right password from an unregistered IMEI, and then a member that the
        // server marks inactive.
        logIn("5550000001", "secret1", "356938035643899");
        assertEquals("User can login with Registered Device only.", ShadowToast.getTextOfLatestToast());
        logIn("5550000003", "secret3", "356938035643803");
        assertEquals("User is Not Active.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badFieldsShowTheirErrors() throws Exception {
        // An empty password, and then a nine-digit mobile, each set an error on their own field.
        LoginActivity login = logIn("5550000001", "", "356938035643801");
        assertEquals("Please Enter Valid Password", ((EditText) login.findViewById(R.id.etPassword)).getError().toString());
        login = logIn("555000000", "secret1", "356938035643801");
        assertEquals("Please Enter Valid Mobile No.", ((EditText) login.findViewById(R.id.etusername)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotLinkShowsItsToastAndCallsTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link needs no typed fields. The test expects both a toast and the server's
        // failure reply kept in jObject.
        login.findViewById(R.id.txtforget).performClick();
        ApiStandIn.settle();
        assertEquals("Hello toast!", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"status\":\"Failure\",\"message\":\"You have entered wrong username and password.\"}", login.jObject.toString());
    }
}
