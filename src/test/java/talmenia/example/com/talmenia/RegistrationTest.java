package talmenia.example.com.talmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import alraria.example.com.alraria.Otpconfo;
import alraria.example.com.alraria.RegistrationActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    // the registration form as the login screen's register link opens it, on the device with this IMEI
    static RegistrationActivity registrationForm(String imei) {
        onDevice(imei);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtreg).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, open).setup().get();
    }

    static void onDevice(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    static RegistrationActivity register(String imei, String name, String mobile, String password, String confirm, String referral)
            throws InterruptedException {
        return submit(registrationForm(imei), name, mobile, password, confirm, referral);
    }

    // fills the registration form (both packages' screens share its layout) and submits it
    static <T extends Activity> T submit(T form, String name, String mobile, String password, String confirm, String referral)
            throws InterruptedException {
        ((EditText) form.findViewById(R.id.etfullname)).setText(name);
        ((EditText) form.findViewById(R.id.etmobno)).setText(mobile);
        ((EditText) form.findViewById(R.id.etpassword)).setText(password);
        ((EditText) form.findViewById(R.id.etconfirm_pass)).setText(confirm);
        ((EditText) form.findViewById(R.id.etreferal)).setText(referral);
        form.findViewById(R.id.btnsubmit).performClick();
        ApiStandIn.settle();
        return form;
    }

    static Otpconfo verify(Intent otpScreen, String otp) throws InterruptedException {
        Otpconfo confirm = Robolectric.buildActivity(Otpconfo.class, otpScreen).setup().get();
        ((EditText) confirm.findViewById(R.id.etotp)).setText(otp);
        ShadowToast.reset();
        confirm.findViewById(R.id.btnVerify).performClick();
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return confirm;
    }

    @Test
    public void newMemberRegistersAndConfirmsTheOtp() throws Exception {
        RegistrationActivity form = register("490154203237511", "Nina Paul", "5550100001", "pass1", "pass1", "5550000001");
        Intent otpScreen = shadowOf(form).getNextStartedActivity();
        assertEquals(Otpconfo.class.getName(), otpScreen.getComponent().getClassName());
        assertEquals("5550100001", otpScreen.getStringExtra("mobno"));

        Otpconfo confirm = verify(otpScreen, ApiStandIn.otp("5550100001", 1));
        assertEquals("Your Registration is Successful. You can login after Activation of your Account by Admin.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpIsRefusedAndAResentOtpConfirms() throws Exception {
        Intent otpScreen = shadowOf(register("490154203237512", "Omar Ali", "5550100002", "pass2", "pass2", "5550000001"))
                .getNextStartedActivity();
        String first = ApiStandIn.otp("5550100002", 1);
        Otpconfo confirm = verify(otpScreen, first.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong OTP. Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.findViewById(R.id.btnresend).performClick();
        ApiStandIn.settle();
        assertEquals("OTP has been sent again.", ShadowToast.getTextOfLatestToast());
        String resent = ApiStandIn.otp("5550100002", 2);
        assertNotEquals(first, resent);
        confirm = verify(otpScreen, resent);
        assertEquals(LoginActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFailuresShowTheirToasts() throws Exception {
        register("490154203237513", "Nina Paul", "5550100003", "pass", "pass", "");
        assertEquals("Referal Code is Compulsory to register", ShadowToast.getTextOfLatestToast());
        register("490154203237513", "Nina Paul", "5550100003", "pass", "pass", "5559999999");
        assertEquals("Referal Code is Invalid.", ShadowToast.getTextOfLatestToast());
        register("490154203237513", "Nina Paul", "5550000002", "pass", "pass", "5550000001");
        assertEquals("Mobile Number Already Registered", ShadowToast.getTextOfLatestToast());
        RegistrationActivity form = register("356938035643801", "Nina Paul", "5550100003", "pass", "pass", "5550000001");
        assertEquals("Your Devise is Already Registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void badFieldsShowTheirErrors() throws Exception {
        RegistrationActivity form = register("490154203237514", "Nina 2", "5550100004", "pass", "pass", "");
        assertEquals("Please Enter Valid Name", ((EditText) form.findViewById(R.id.etfullname)).getError().toString());
        form = register("490154203237514", "Nina Paul", "555010000", "pass", "pass", "");
        assertEquals("Please Enter Valid Mobile No.", ((EditText) form.findViewById(R.id.etmobno)).getError().toString());
        form = register("490154203237514", "Nina Paul", "5550100004", "", "", "");
        assertEquals("Please Enter Valid Password", ((EditText) form.findViewById(R.id.etpassword)).getError().toString());
        form = register("490154203237514", "Nina Paul", "5550100004", "pass", "pasS", "5550000001");
        assertEquals("Password not Match", ((EditText) form.findViewById(R.id.etconfirm_pass)).getError().toString());
        // nothing was sent for the bad form: the same mobile then registers
        form = register("490154203237514", "Nina Paul", "5550100004", "pass", "pass", "5550000001");
        assertEquals(Otpconfo.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void talmeniaFormChecksItsFieldsFirstAndTellsOfAFailedRequest() throws Exception {
        onDevice("490154203237515");
        talmenia.example.com.talmenia.RegistrationActivity form =
                Robolectric.buildActivity(talmenia.example.com.talmenia.RegistrationActivity.class).setup().get();
        submit(form, "Lea Roy", "5550100005", "pass", "pasS", "5550000001");
        assertEquals("Password not Match", ((EditText) form.findViewById(R.id.etconfirm_pass)).getError().toString());

        String server = form.webconc;
        form.webconc = "http://localhost:1";
        submit(form, "Lea Roy", "5550100005", "pass", "pass", "5550000001");
        assertEquals("Registration failed. Please try again.", ShadowToast.getTextOfLatestToast());
        form.webconc = server;
        submit(form, "Lea Roy", "5550100005", "pass", "pass", "5550000001");
        assertEquals(Otpconfo.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
