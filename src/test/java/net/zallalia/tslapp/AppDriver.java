/*
 * Base class for Robolectric tests that run MainActivity against a BackendStub. The stub is
 * started once per test JVM, and its domain reaches the app through the tslapp.domain system
 * property. Each test resets the backend and the static login token. It then sets up data by
 * calling the backend's HTTP API directly (api and the helpers built on it), or walks the screens
 * with launch, click, type and clickRow, which all read views from the fragment currently in
 * R.id.MainActivityUI. waitFor is the common sync point: it alternates running the main looper
 * with real sleeps so that background requests can finish. Call launch, or a login helper that
 * calls it, before any screen helper, since controller and activity stay null until then.
 */
package net.zallalia.tslapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.zallalia.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app in Robolectric against the backend stand-in, the way a user does: MainActivity
 * first, then taps and typing on the screens it joins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    /**
     * Shared by every test in the JVM; whileBackendDown swaps in a new instance on the same port,
     * so read the field each time rather than keeping a copy.
     */
    static BackendStub backend;

    static {
        // Runs in a static initializer so the property is set before any activity is built; port 0
        // lets the stub pick a free port, and a failed start aborts class loading.
        try {
            backend = BackendStub.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The app reads the backend base URL from this property, and api builds its URLs from the
        // same domain, so both talk to the same stub.
        System.setProperty("tslapp.domain", backend.domain());
    }

    /**
     * Null until launch; closeApp uses it to tell whether there is an activity to tear down.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Clears both the rows the previous test left in the backend and the static token on
     * MainActivity, which outlives activity instances inside one JVM.
     */
    @Before
    public void freshStart() {
        backend.reset();
        MainActivity.token = null;
    }

    @After
    public void closeApp() {
        // Tests that never launched skip teardown; the idle afterwards lets callbacks posted
        // during destroy run before the next test starts.
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
    }

    /** Starts the app and waits for its first screen. */
    void launch() {
        // setup() takes the activity through create, start, resume and visible, so its first
        // fragment transaction is already queued when waitForScreen starts polling.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForScreen(MainPage.class);
    }

    void idle() {
        // Runs only the main-looper tasks due within 100 ms of simulated time; it does not wait
        // for real background threads, which is why waitFor also sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background requests finish and the main looper run until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 15 s, because backend requests run on real threads that the
        // looper's simulated clock does not move.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checked before each round, so the test fails once 15 s pass without the condition
            // holding instead of spinning forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // A real sleep gives background threads time to post their results back to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Turns the phone right after the step, while the request that it started is still out. */
    void turnDuringRequest(Runnable step) {
        step.run();
        // Commits any fragment change the step queued, so the dialog check below looks at the
        // current state.
        activity.getFragmentManager().executePendingTransactions();
        // Runs one main-looper task at a time and stops as soon as a ProgressDialog is showing,
        // that is, once the request is out but before its result is handled; a full idle() here
        // could run past the response.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // recreate destroys and rebuilds the activity as a rotation does; the new instance must
        // come back to MainPage, which waitForScreen asserts through its timeout.
        controller.recreate();
        activity = controller.get();
        waitForScreen(MainPage.class);
    }

    /** Runs the steps while the backend cannot be reached, then starts a new one on its port. */
    void whileBackendDown(org.junit.function.ThrowingRunnable steps) throws Throwable {
        // The port is saved so the new stub listens at the same domain the app's property already
        // points to.
        int port = backend.port();
        backend.stop();
        try {
            steps.run();
        } finally {
            // Restarted in finally so a failing step still leaves a backend for later tests; the
            // static field then refers to the new instance.
            backend = BackendStub.start(port);
        }
    }

    Fragment screen() {
        // Every screen is a fragment in the single container R.id.MainActivityUI, so whatever sits
        // there is the screen the user sees.
        return activity.getFragmentManager().findFragmentById(R.id.MainActivityUI);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T waitForScreen(Class<T> type) {
        // Requires the fragment to be resumed and its view laid out, so list children and
        // clickable views exist before any helper looks them up.
        waitFor(() -> type.isInstance(screen()) && screen().isResumed() && screen().getView() != null
                && screen().getView().isLaidOut());
        return (T) screen();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // Searches only the current screen's view tree; the unchecked cast throws
        // ClassCastException at the call site if the id names a different view type.
        return (T) screen().getView().findViewById(id);
    }

    void click(int id) {
        View v = view(id);
        // performClick returns false when the view has no click listener, so the assert also
        // catches a view that would ignore the tap; the resource name makes the failure readable.
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), v.isShown() && v.performClick());
        idle();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Taps row `position` of the list `id` as a finger does (the row's own listener, else the list's). */
    void clickRow(int id, int position) {
        ListView list = view(id);
        View row = scrollTo(list, position);
        // performClick is true only when the row view has its own listener; otherwise the tap goes
        // to the list's OnItemClickListener with the row's position and id, as a real touch would.
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    String toast() {
        // Text of the most recent toast in this test, so callers read it right after the action
        // that should have shown it.
        return ShadowToast.getTextOfLatestToast();
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String waitForDialog() {
        // ProgressDialog is itself an AlertDialog, so the latest one may be the "Loading..." box;
        // skipping it and empty messages returns the result message shown after a request.
        waitFor(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getMessage() != null
                && shadowOf(dialog()).getMessage().length() > 0 && !"Loading...".equals(shadowOf(dialog()).getMessage().toString()));
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Plays the phone's camera: writes a small image where the app asked and returns RESULT_OK. */
    void takePhoto() throws Exception {
        // Takes the camera intent the app launched for a result; the app must have started one
        // before this call.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copies a real PNG from the app's resources to the file path named in EXTRA_OUTPUT, so
        // the app finds a decodable image where it asked for it.
        Files.copy(Paths.get("src/main/res/drawable/check_ok.png"), Paths.get(out.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Plays the barcode scanner: returns the given text for the scan request. */
    void scan(String text) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The reply carries the scanned text in the SCAN_RESULT extra, which is where the app
        // reads it.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        idle();
    }

    String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    View row(int position) {
        // Scrolls first because a ListView only has child views for visible rows.
        return scrollTo(view(R.id.listView1), position);
    }

    /** Scrolls the list, as a finger does, until row `position` is on screen; returns that row. */
    View scrollTo(ListView list, int position) {
        // Waits until the adapter is set, rows are laid out and the adapter holds the row; for
        // example position 2 needs a count of at least 3.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0 && list.getAdapter().getCount() > position);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // setSelection only requests the scroll; the following layout pass, run by waitFor's
            // idle rounds, makes the row visible.
            list.setSelection(position);
        }
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // Children are indexed from the first visible row: with rows 5 to 9 on screen, position 7
        // is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void setCells(String... counts) {
        android.widget.GridView grid = view(R.id.grid);
        // Waits for exactly one cell per given value so value i lands in cell i; an empty string
        // clears that cell.
        waitFor(() -> grid.getChildCount() == counts.length);
        for (int i = 0; i < counts.length; i++) {
            ((EditText) grid.getChildAt(i).findViewById(R.id.number)).setText(counts[i]);
        }
    }

    void select(int spinnerId, String item) {
        android.widget.Spinner spinner = view(spinnerId);
        waitFor(() -> spinner.getAdapter() != null && indexOf(spinner, item) >= 0);
        spinner.setSelection(indexOf(spinner, item));
        // Two idle rounds: one delivers the selection callback and the second runs anything that
        // callback posts.
        idle();
        idle();
    }

    /**
     * Compares String.valueOf of each item with the label, so it works for any item type whose
     * toString is the shown text; -1 means not found.
     */
    static int indexOf(android.widget.AdapterView<?> spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs an account created beforehand, for example by customer, with the password those
     * helpers register; it ends on the Menu.
     */
    void loginCustomer(String login) {
        launch();
        click(R.id.usericon);
        waitForScreen(net.zallalia.login.Loginforuser.class);
        type(R.id.id, login);
        type(R.id.pw, "secret1");
        click(R.id.enter);
        waitForScreen(Menu.class);
    }

    /**
     * Must start from the Menu; button is the id of one of the choices on the order-type screen.
     */
    void openNewOrder(int button) {
        click(R.id.order);
        waitForScreen(net.zallalia.neworder.Boxororder.class);
        click(button);
    }

    /** From the Menu: a new item order, its sender list, then the form for a new sender. */
    void openNewSender() {
        openNewOrder(R.id.itemorder);
        waitForScreen(Userneworder.class);
        // Row 0 of the order form opens the sender list, and row 0 of that list opens the empty
        // sender form.
        clickRow(R.id.listView1, 0);
        waitForScreen(Otheruserlist.class);
        clickRow(R.id.listView1, 0);
        waitForScreen(Newotheruser.class);
    }

    void fillSender() {
        type(R.id.name, "Siti");
        type(R.id.address, "Flat 3, Block A");
        type(R.id.idcard, "A123456(3)");
        type(R.id.phone, "98765432");
        type(R.id.email, "siti@example.com");
        // select waits until its item appears, so the district is set only once the second
        // spinner's list holds it.
        select(R.id.spinner1, "Kowloon");
        select(R.id.spinner2, "Kwun Tong");
    }

    /** From the Menu: the receiver address book, then the form for a new receiver. */
    void openNewReceiver() {
        click(R.id.daddress);
        waitForScreen(Daddresslist.class);
        clickRow(R.id.listView1, 0);
        waitForScreen(Orderreceinfo.class);
    }

    void fillReceiver() {
        type(R.id.name, "Budi");
        type(R.id.phone, "0812345");
        type(R.id.road, "Jalan Mawar");
        type(R.id.street, "Gang 2");
        type(R.id.rt, "01");
        type(R.id.rw, "02");
        type(R.id.village, "Sukun");
        type(R.id.area, "Dusun Krajan");
        type(R.id.temptext, "Klojen");
    }

    void openRegistration() {
        launch();
        click(R.id.usericon);
        waitForScreen(net.zallalia.login.Loginforuser.class);
        click(R.id.register);
        waitForScreen(net.zallalia.login.Userregister.class);
    }

    void fillRegistration() {
        type(R.id.name, "Ann Lee");
        type(R.id.address, "12 Hoi Yuen Road");
        type(R.id.idcard, "A123456(3)");
        type(R.id.phone, "91234567");
        type(R.id.email, "ann@example.com");
        type(R.id.password, "secret1");
        type(R.id.cpassword, "secret1");
    }

    void loginDriver() {
        launch();
        click(R.id.drivericon);
        waitForScreen(net.zallalia.login.Login.class);
        type(R.id.id, "driver1@example.com");
        type(R.id.pw, "drive123");
        click(R.id.enter);
        waitForScreen(DriverList.class);
    }

    /** A registered customer, logged in on a token of its own; returns that token. */
    static String customer(String login) throws Exception {
        // Register and login both use this token, which is returned for later setup calls such as
        // sender and receiver.
        String token = api("auth.php").get("token").getAsString();
        // Query values are written already encoded (+ for a space) and sent as is; the address
        // joins region, district and street with colons.
        api("register.php?token=" + token + "&login=" + login + "&password=secret1&device_type=Android&name=Ann+Lee"
                + "&address=Kowloon:Kwun+Tong:12+Hoi+Yuen+Road&hkid=A123456(3)&email=" + login + "&phone=91234567");
        api("login.php?token=" + token + "&login=" + login + "&password=secret1&device_type=Android");
        return token;
    }

    static String sender(String token) throws Exception {
        // Returns the id of the new sender from the user_sender_id field of the reply.
        return api("set_sender.php?token=" + token + "&name=Siti&address=Flat+3&region=Kowloon&district=Kwun+Tong"
                + "&hkid=A123456(3)&phone=98765432&email=siti@example.com").get("user_sender_id").getAsString();
    }

    /** A receiver in Malang, Jawa Timur, Jawa. */
    static String receiver(String token) throws Exception {
        return api("set_receiver.php?token=" + token + "&name=Budi&region=Dusun+Krajan&road=Jalan+Mawar&street=Gang+2"
                + "&rt=01&rw=02&village=Sukun&city=Klojen&county=6&province=3&island=1&phone=0812345").get("user_receiver_id").getAsString();
    }

    static JsonObject itemOrder(String token, String sender, String receiver, long collect) throws Exception {
        // stock holds 14 counts, matching the 14 cells of the item grid; the whole reply is
        // returned so tests can read order_id and order_no.
        return api("set_order.php?token=" + token + "&sender_id=" + sender + "&receiver_id=" + receiver
                + "&stock=[1,0,0,0,2,0,0,0,0,0,0,0,0,0]&stock_other=lamp&remark=fragile&collect_date=" + collect + "&need_feedback=1");
    }

    static JsonObject boxOrder(String token, String sender, long collect) throws Exception {
        // packing holds nine counts, matching the nine cells setCells fills on the box screens,
        // and no receiver is sent.
        return api("set_order.php?token=" + token + "&sender_id=" + sender + "&packing=[2,0,0,0,0,0,0,0,1]&remark=heavy&collect_date="
                + collect + "&need_feedback=0");
    }

    static String driverToken() throws Exception {
        String token = api("auth.php").get("token").getAsString();
        // Same flow as customer, but it logs in to the driver account that already exists after
        // reset, so nothing is registered.
        api("login.php?token=" + token + "&login=driver1@example.com&password=drive123&device_type=Android");
        return token;
    }

    /** The driver records a pickup as the item checklist does: pay method 1 (QR code), charges 100 + 20, fees. */
    static void collect(String orderId, int payMethod) throws Exception {
        String driver = driverToken();
        // Payment is confirmed before shipping, with empty photo and card media ids.
        api("confirm_payment.php?token=" + driver + "&order_id=" + orderId + "&pay_method=" + payMethod + "&photo_media_id=&hkid_media_id=");
        // The charges and fees here, 100 + 20 + 30 + 5 less a promo of 10, add up to 145, the
        // total the payment tests read back.
        api("confirm_shipping.php?token=" + driver + "&order_id=" + orderId + "&packing=[2,0,0,0,0,0,0,0,0]&weight=3&county=6&province=3"
                + "&island=1&inventory=0&shipping_charge=100.0&additional_charge=20.0&waterproof=0&preprint_form_code=F-1&deposit_code=D-1"
                + "&less_promo=10&parking_fee=30&other_charge=5&gift_id=10&gift_qty=2&gift2_id=&gift2_qty=");
    }

    /** Unix seconds of today (+ days) at the given hour, local time. */
    static long day(int days, int hour) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Days are added before the time is set so the month rolls over: day(1, 9) on the 31st
        // gives 09:00 on the 1st. Milliseconds are not cleared; the division by 1000 drops them.
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static JsonObject order(String no) {
        // Finds the order by the number shown on screen; get() throws NoSuchElementException if no
        // order has it.
        return backend.table("orders").stream().filter(o -> o.get("order_no").getAsString().equals(no)).findFirst().get();
    }

    static String date(long unixSeconds) {
        // Formats in the JVM's default time zone; openToday compares this text with the job list's
        // date.
        return new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(unixSeconds * 1000));
    }

    /** Logs the driver in and opens today's job list. */
    void openToday() {
        loginDriver();
        // Row 0 of the driver's first list opens today's jobs; waiting on R.id.date makes sure the
        // screen has loaded today's date before the test goes on.
        clickRow(R.id.listView1, 0);
        waitForScreen(DriverjobList.class);
        waitFor(() -> date(day(0, 9)).equals(text(R.id.date)));
    }

    /** A customer's item order for today, opened in the driver's checklist. */
    void openItemChecklist() throws Exception {
        String token = customer("ann@example.com");
        // Collection at 09:00 today, so the order appears in today's job list.
        itemOrder(token, sender(token), receiver(token), day(0, 9));
        openToday();
        clickRow(R.id.listView1, 0);
        waitForScreen(Driverjobchecklist.class);
    }

    /** Calls the backend directly, to set up what a job needs beforehand. */
    static JsonObject api(String nameAndQuery) throws Exception {
        // A plain GET under courier_app/api/ on the backend domain; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(backend.domain() + "courier_app/api/" + nameAndQuery).openStream()) {
            // Every reply must be a JSON object; getAsJsonObject throws for anything else, which
            // fails the setup step at once.
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }
}
