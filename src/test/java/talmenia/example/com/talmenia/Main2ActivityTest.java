/*
 * Runs the main screen's features end to end against the server: Home with its ads, news and tabs,
 * earning from ad views, prepaid and postpaid recharges and their refusals, the recharge list, the
 * team page, bank accounts, and the menu with logout. Each test logs a member in through
 * LoginActivityTest.logIn and builds Main2Activity from the intent the login started. The helpers
 * act on whatever fragment is in flContent. Those that click wait with ApiStandIn.settle, so the
 * next assertion sees the server's reply. Most tests use a different member, and the server keeps
 * every change for the rest of the JVM.
 */
package talmenia.example.com.talmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import alraria.example.com.alraria.Addrecharge;
import alraria.example.com.alraria.MyRecharge;
import alraria.example.com.alraria.MyTeam;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void startApi() throws Exception {
        ApiStandIn.start();
    }

    // logs in through the login screen, opens the main screen it starts and waits for Home to load
    static Main2Activity loggedIn(String mobile, String password, String imei) throws InterruptedException {
        LoginActivity login = LoginActivityTest.logIn(mobile, password, imei);
        // Uses the very intent the login started, extras included.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitForHome(main);
        return main;
    }

    static void waitForHome(Main2Activity main) throws InterruptedException {
        // Home fills its image, news marquee and tab labels after it opens. The test therefore
        // waits for all three, and not just for the fragment.
        ApiStandIn.waitFor(() -> screen(main) instanceof Home && view(main, R.id.img3, ImageView.class).getDrawable() != null
                && view(main, R.id.marqee, TextView.class).length() > 0 && view(main, R.id.btnthird, Button.class).length() > 0);
    }

    static Fragment open(Main2Activity main, int menuItem) throws InterruptedException {
        shadowOf(main).clickMenuItem(menuItem);
        // Choosing Home again replaces the fragment, so its loads are waited for first; settle
        // then covers any other screen's request.
        if (menuItem == R.id.nav_home) {
            waitForHome(main);
        }
        ApiStandIn.settle();
        return screen(main);
    }

    static Fragment screen(Main2Activity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    static <T extends View> T view(Main2Activity main, int id, Class<T> type) {
        // Looks only inside the current fragment's view. After a screen switch, an id from the old
        // screen gives null, which type.cast passes through.
        return type.cast(screen(main).getView().findViewById(id));
    }

    static void type(Main2Activity main, int id, String text) {
        view(main, id, EditText.class).setText(text);
    }

    static void click(Main2Activity main, int id) throws InterruptedException {
        view(main, id, View.class).performClick();
        // Waits for any request the click started, and for its result to be shown.
        ApiStandIn.settle();
    }

    static String text(Main2Activity main, int id) {
        return view(main, id, TextView.class).getText().toString();
    }

    static AdView ad(Main2Activity main, int layout) {
        // Relies on each ad row holding its AdView as the second child.
        return (AdView) view(main, layout, LinearLayout.class).getChildAt(1);
    }

    @Test
    public void homeShowsAdsNewsAndTabs() throws Exception {
        Main2Activity main = loggedIn("5550000001", "secret1", "356938035643801");
        assertEquals("banner-1", ad(main, R.id.llads).getAdUnitId());
        assertEquals("banner-2", ad(main, R.id.llads1).getAdUnitId());
        assertEquals("banner-3", ad(main, R.id.llads2).getAdUnitId());
        assertNotNull(view(main, R.id.img1, ImageView.class).getDrawable());
        assertNotNull(view(main, R.id.img2, ImageView.class).getDrawable());
        assertEquals("Earn by viewing ads, and recharge any mobile from your earnings.", text(main, R.id.marqee));
        assertEquals("First", text(main, R.id.btnfirst));
        // The labels don't follow the ids: btnsecond reads Third and btnthird reads Fourth.
        assertEquals("Third", text(main, R.id.btnsecond));
        assertEquals("Fourth", text(main, R.id.btnthird));

        click(main, R.id.btnsecond);
        // After the click, the clicked tab shows the accent colour and btnfirst shows the plain
        // button colour.
        int accent = main.getResources().getColor(R.color.colorAccent);
        int plain = main.getResources().getColor(R.color.colorbtn);
        assertEquals(accent, ((ColorDrawable) view(main, R.id.btnsecond, Button.class).getBackground()).getColor());
        assertEquals(plain, ((ColorDrawable) view(main, R.id.btnfirst, Button.class).getBackground()).getColor());
    }

    // the click time as Home keeps it, that many seconds ago
    static String secondsAgo(int seconds) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, -seconds);
        // Fields are not zero-padded: at 14:03:09, secondsAgo(40) gives "14:2:29".
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
    }

    @Test
    public void viewingAnAdEarnsUpToTheDailyLimit() throws Exception {
        Main2Activity main = loggedIn("5550000004", "secret4", "356938035643804");
        // Reads the same saved click state that Home keeps: which ad was clicked, when, and
        // whether the click is still pending.
        SessionManager1 click = new SessionManager1(main);
        ad(main, R.id.llads1).performClick();
        // Clicking the second ad row records id 2 and marks a click as pending.
        assertEquals("2", click.getid());
        assertTrue(click.isclicked());

        // Back-dating the click sets how long the ad seems to have been viewed. At 5 s the click
        // stays pending; at 40 s Home reports it and clears the flag.
        click.setTime(secondsAgo(5));
        open(main, R.id.nav_home);
        assertTrue("back too soon: nothing earned yet", click.isclicked());

        click.setTime(secondsAgo(40));
        open(main, R.id.nav_home);
        ApiStandIn.waitFor(() -> !click.isclicked());
        open(main, R.id.nav_myrecharge);
        assertEquals("Total Unpaid:53", text(main, R.id.txtunpaid));

        // back 3 hours later: earns; then a click later on the clock than now, so yesterday's: past the limit
        for (int ago : new int[]{3 * 3600, -3600}) {
            ShadowToast.reset();
            open(main, R.id.nav_home);
            ad(main, R.id.llads2).performClick();
            // Back-dated after the click, because the click itself stores the current time.
            click.setTime(secondsAgo(ago));
            open(main, R.id.nav_home);
            ApiStandIn.waitFor(() -> !click.isclicked());
            open(main, R.id.nav_myrecharge);
            // Both passes expect 58: the first pass moves the total from 53 to 58, and the second
            // is refused and leaves it there.
            assertEquals("Total Unpaid:58", text(main, R.id.txtunpaid));
        }
        // ShadowToast.reset runs at the top of each pass, so this toast comes from the second
        // pass.
        assertEquals("Your today's Ad view limit is Over.", ShadowToast.getTextOfLatestToast());
    }

    static void recharge(Main2Activity main, String mobile, String amount) throws InterruptedException {
        type(main, R.id.etmobno, mobile);
        type(main, R.id.etamount, amount);
        // Only the mobile and amount are typed; the operator and region spinners keep whatever was
        // selected before.
        click(main, R.id.btnrecharge);
    }

    @Test
    public void prepaidAndPostpaidRecharge() throws Exception {
        Main2Activity main = loggedIn("5550000005", "secret5", "356938035643805");
        assertTrue(open(main, R.id.nav_recharge) instanceof Addrecharge);
        Spinner operators = view(main, R.id.etselectopt, Spinner.class);
        // 25 prepaid operators; after the Postpaid button is clicked, the same spinner offers 8.
        assertEquals(25, operators.getCount());
        operators.setSelection(7);
        view(main, R.id.etselectreg, Spinner.class).setSelection(3);
        recharge(main, "5551234567", "50");
        assertEquals("Recharge success.You can get Recharge within 24 hours.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        click(main, R.id.Postpaid);
        assertEquals(8, operators.getCount());
        operators.setSelection(7);
        // Fetched before recharging, because success replaces the screen with MyRecharge and
        // view() would then search that screen instead.
        TextView shown = view(main, R.id.txterror, TextView.class);
        recharge(main, "5557654321", "60");
        assertEquals("Recharge success.You can get Recharge within 24 hours.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("\"MobileNumber\":\"5557654321\""));
        assertTrue(shown.getText().toString().contains("\"Carrier\":\"Vodafone\",\"Circle\":\"Delhi\""));
        assertTrue(screen(main) instanceof MyRecharge);
        assertEquals("Total Unpaid:290", text(main, R.id.txtunpaid));
        assertEquals(2, view(main, R.id.listrecharge, ListView.class).getCount());
    }

    @Test
    public void rechargeOverTheBalanceOrTheDailyLimitIsRefused() throws Exception {
        Main2Activity main = loggedIn("5550000002", "secret2", "356938035643802");
        open(main, R.id.nav_recharge);
        // 5000 is over the balance. 350 is within the 400 unpaid shown later but over the daily
        // limit, in both prepaid and postpaid.
        recharge(main, "5551234567", "5000");
        assertEquals("Not Enough Balance to Recharge.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        recharge(main, "5551234567", "350");
        assertEquals("Requested amount is larger then per day recharge limit.", ShadowToast.getTextOfLatestToast());
        click(main, R.id.Postpaid);
        recharge(main, "5551234567", "350");
        assertEquals("Requested amount is larger then per day recharge limit.", ShadowToast.getTextOfLatestToast());
        // The toasts were reset after the 5000 attempt and the balance toast never returned, so
        // the 350 refusals came from the daily limit alone.
        assertFalse(ShadowToast.showedToast("Not Enough Balance to Recharge."));
        assertTrue(screen(main) instanceof Addrecharge);

        // Cancel leaves the form for MyRecharge. Every request was refused, so 400 is still
        // unpaid.
        click(main, R.id.btnCancle);
        assertTrue(screen(main) instanceof MyRecharge);
        assertEquals("Total Unpaid:400", text(main, R.id.txtunpaid));
    }

    @Test
    public void talmeniaRechargeScreenOffersPostpaidOperatorsAndTellsTheDailyLimit() throws Exception {
        Main2Activity main = loggedIn("5550000002", "secret2", "356938035643802");
        // Puts the talmenia package's Addrecharge in flContent directly, because the menu opens
        // the alraria one. commitNow makes its view exist for the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new talmenia.example.com.talmenia.Addrecharge()).commitNow();
        // This form starts with the 8 postpaid operators.
        assertEquals(8, view(main, R.id.etselectopt, Spinner.class).getCount());
        ShadowToast.reset();
        recharge(main, "5551234567", "350");
        assertEquals("Requested amount is larger then per day recharge limit.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Not Enough Balance to Recharge."));
    }

    @Test
    public void myRechargeListsTheRechargesAndTotals() throws Exception {
        // Creates a prepaid recharge of 120 straight through the API before logging in, so
        // MyRecharge has exactly this row to show.
        try (InputStream in = new URL("http://api-host.example/api/APIRecharge/RequestRecharge?UserName=5550000001"
                + "&Amount=120&Mobile=5559876543&Circle=Kerala&Carrier=Idea&RcType=Prepaid").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"status\":\"Success\""));
        }
        Main2Activity main = loggedIn("5550000001", "secret1", "356938035643801");
        open(main, R.id.nav_myrecharge);
        assertEquals("Total Paid:120", text(main, R.id.texttotlpaid));
        assertEquals("Total Unpaid:380", text(main, R.id.txtunpaid));
        ListView list = view(main, R.id.listrecharge, ListView.class);
        assertEquals(1, list.getCount());
        // Builds the first row straight from the adapter, with no recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Amount: 120", ((TextView) row.findViewById(R.id.txtamount)).getText().toString());
        assertEquals("Mobile: 5559876543", ((TextView) row.findViewById(R.id.txtmobile)).getText().toString());
        assertEquals("Idea, Kerala", ((TextView) row.findViewById(R.id.txtcarrier)).getText().toString());
        assertEquals("Status: Pending", ((TextView) row.findViewById(R.id.txtstatus)).getText().toString());
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The date line joins its parts with spaces, so today's day of the month appears between
        // two spaces.
        assertTrue(((TextView) row.findViewById(R.id.txtdate)).getText().toString().contains(" " + day + " "));

        // Going to bank accounts and popping back re-creates MyRecharge's view, and the list must
        // still hold the one row.
        open(main, R.id.nav_bank);
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(1, view(main, R.id.listrecharge, ListView.class).getCount());
    }

    @Test
    public void myTeamLoadsTheNetworkPageOfTheMember() throws Exception {
        Main2Activity main = loggedIn("5550000002", "secret2", "356938035643802");
        assertTrue(open(main, R.id.nav_myteam) instanceof MyTeam);
        // The team page is a WebView URL for this member. It is fetched here as well, to check
        // that the server serves it.
        String page = shadowOf(view(main, R.id.mwebview, WebView.class)).getLastLoadedUrl();
        assertEquals("http://api-host.example/Users/Network?UserName=5550000002", page);
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Kiran Shah (5550000004)"));
        }
    }

    static void fillBankForm(Main2Activity main, String ifsc) {
        type(main, R.id.etbanknme, "State Bank");
        type(main, R.id.etbranchname, "Andheri");
        type(main, R.id.etpayyenmae, "Ravi Kumar");
        type(main, R.id.etactno, "00112233");
        // The IFSC is a parameter, so a test can leave it empty and see the form refuse it.
        type(main, R.id.etifsc, ifsc);
        type(main, R.id.etacttype, "Savings");
    }

    @Test
    public void bankAccountIsAddedAndListed() throws Exception {
        Main2Activity main = loggedIn("5550000002", "secret2", "356938035643802");
        assertTrue(open(main, R.id.nav_bank) instanceof BankAccount);
        // This member starts with no bank accounts.
        assertEquals(0, view(main, R.id.listbank, ListView.class).getCount());
        click(main, R.id.btnadd);
        assertTrue(screen(main) instanceof AddBAnkAccount);
        fillBankForm(main, "");
        click(main, R.id.btncreate);
        assertEquals("Please Enter Valid ifsccode", view(main, R.id.etifsc, EditText.class).getError().toString());

        type(main, R.id.etifsc, "SBIN0000123");
        // Ticks the default box, so the saved account is listed with " (Default)".
        click(main, R.id.chkdefault);
        click(main, R.id.btncreate);
        // Creating returns to BankAccount, whose re-created view fetches the list again with the
        // new account in it.
        assertTrue(screen(main) instanceof BankAccount);
        ListView banks = view(main, R.id.listbank, ListView.class);
        assertEquals(1, banks.getCount());
        assertEquals("State Bank, Andheri\nA/c 00112233 (Default)", banks.getItemAtPosition(0));
    }

    @Test
    public void menuOpensEachScreenAndLogoutEndsTheSession() throws Exception {
        Main2Activity main = loggedIn("5550000001", "secret1", "356938035643801");
        assertTrue(open(main, R.id.nav_recharge) instanceof Addrecharge);
        assertTrue(open(main, R.id.nav_myrecharge) instanceof MyRecharge);
        assertTrue(open(main, R.id.nav_myteam) instanceof MyTeam);
        assertTrue(open(main, R.id.nav_bank) instanceof BankAccount);
        assertTrue(open(main, R.id.nav_home) instanceof Home);

        // Logout starts LoginActivity with CLEAR_TOP and clears the login flag, so a new login
        // screen stays up instead of forwarding.
        shadowOf(main).clickMenuItem(R.id.nav_logout);
        assertTrue(main.isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertFalse(new SessionManager(main).isUserLogin());
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertFalse(next.isFinishing());
    }
}
