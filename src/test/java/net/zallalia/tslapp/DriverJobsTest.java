/*
 * Drives the driver side of the app end to end through Robolectric against the in-process backend
 * that AppDriver exposes, checking both the screens and the rows the backend ends up holding. Each
 * test first seeds customers, addresses and orders through helper calls, then logs in as the
 * driver and walks the screens with click, type, scan and waitForScreen. The later tests cover the
 * pickup of an item order, the pickup of a box order and a finished job reopened read-only. The
 * results are checked by reading the order back with order(order_no) or backend.table.
 */
package net.zallalia.tslapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.zallalia.afterdone.Driverjobchecklistafterdone;
import net.zallalia.afterdone.Driverjobchecklistboxafterdone;
import net.zallalia.login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Inherits the activity controller, the backend and the UI helpers from AppDriver, so every test
 * starts from that shared setup.
 */
public class DriverJobsTest extends AppDriver {

    /**
     * Set by customerWithAddresses and read by the order-seeding calls of the same test.
     */
    String customerToken, senderId, receiverId;

    /**
     * Creates one customer with one sender and one receiver, so itemOrder can reference both IDs.
     */
    void customerWithAddresses() throws Exception {
        customerToken = customer("ann@example.com");
        senderId = sender(customerToken);
        receiverId = receiver(customerToken);
    }

    @Test
    public void driverLoginIsRememberedAndForgotPasswordMails() throws Exception {
        loginDriver();
        // A successful login must stamp last_login_date on the driver's user row, so zero here
        // means the login was never recorded.
        assertNotEquals(0, backend.table("users").get(0).get("last_login_date").getAsLong());

        // Destroys the activity and builds a new one, so the prefilled ID and password asserted
        // below can only come from what the app saved, not from live fields.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForScreen(MainPage.class);
        click(R.id.drivericon);
        waitForScreen(Login.class);
        assertEquals("driver1@example.com", text(R.id.id));
        assertEquals("drive123", text(R.id.pw));
        click(R.id.forgetpw);
        waitForScreen(Driverforgetpass.class);
        type(R.id.email, "driver1");
        click(R.id.enter);
        // An address without a domain is refused before any request is made, as the later mail
        // count of 1 confirms.
        assertEquals("請輸入正確電郵!!", toast());
        type(R.id.email, "driver1@example.com");
        click(R.id.enter);
        waitForScreen(Login.class);
        assertEquals("Please check your email!!", toast());
        assertEquals(1, backend.mails().size());
        // A successful reset replaces the stored password, so the old one no longer matches.
        assertNotEquals("drive123", backend.table("users").get(0).get("password").getAsString());
        click(R.id.forgetpw);
        waitForScreen(Driverforgetpass.class);
        type(R.id.email, "driver1@example.com");
        // The click runs inside turnDuringRequest, and the wait below still expects the second
        // mail, so the request must finish despite whatever happens while it is in flight.
        turnDuringRequest(() -> view(R.id.enter).performClick());
        waitFor(() -> backend.mails().size() == 2);
    }

    @Test
    public void daysWithPickupsFromTodayOn() throws Exception {
        customerWithAddresses();
        // Yesterday's order is seeded on purpose: the list starts from today, so it must not get a
        // row.
        itemOrder(customerToken, senderId, receiverId, day(-1, 9));
        itemOrder(customerToken, senderId, receiverId, day(0, 9));
        itemOrder(customerToken, senderId, receiverId, day(0, 13));
        itemOrder(customerToken, senderId, receiverId, day(1, 11));
        loginDriver();
        // Today's two orders at 9:00 and 13:00 fold into one row with count 2, and tomorrow's
        // single order gives row 1 with count 1, so the adapter holds 2 rows, not 3.
        assertEquals(date(day(0, 9)), ((TextView) row(0).findViewById(R.id.orderdate)).getText().toString());
        assertEquals("2", ((TextView) row(0).findViewById(R.id.ordercount)).getText().toString());
        assertEquals("1", ((TextView) row(1).findViewById(R.id.ordercount)).getText().toString());
        assertEquals(2, ((android.widget.ListView) view(R.id.listView1)).getAdapter().getCount());

        clickRow(R.id.listView1, 1);
        waitForScreen(DriverjobList.class);
        // Opening row 1 shows tomorrow. The 9 passed to day only builds the value that date()
        // formats for comparison.
        assertEquals(date(day(1, 9)), text(R.id.date));
        waitFor(() -> ((android.widget.ListView) view(R.id.listView1)).getChildCount() == 1);
        click(R.id.left);
        assertEquals(date(day(0, 9)), text(R.id.date));
        waitFor(() -> ((android.widget.ListView) view(R.id.listView1)).getChildCount() == 2);
        // A second step back would reach yesterday, so a dialog refuses it and the date header
        // stays on today.
        click(R.id.left);
        assertEquals("請選擇正確日期!", waitForDialog());
        assertEquals(date(day(0, 9)), text(R.id.date));
        dialog().dismiss();
        backend.reset();   // the session has ended, so the next day's list is refused
        click(R.id.right);
        assertEquals("Invalid token!!!", waitForDialog());
        waitFor(() -> ((android.widget.ListView) view(R.id.listView1)).getChildCount() == 0);
    }

    @Test
    public void markJobGoing() throws Exception {
        customerWithAddresses();
        JsonObject order = itemOrder(customerToken, senderId, receiverId, day(0, 9));
        openToday();
        View going = row(0).findViewById(R.id.going);
        assertEquals("準備", ((TextView) row(0).findViewById(R.id.status)).getText().toString());
        going.performClick();
        waitFor(() -> going.getVisibility() == View.GONE);
        assertEquals("前往中", ((TextView) row(0).findViewById(R.id.status)).getText().toString());
        // Status "1" in the backend corresponds to the word shown after pressing going, while "準備"
        // was shown for the order's first status.
        assertEquals("1", order(order.get("order_no").getAsString()).get("status").getAsString());

        // The call and map buttons only fire intents, so the test reads them from the shadow
        // instead of leaving the app.
        row(0).findViewById(R.id.callbtn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:98765432", call.getDataString());
        row(0).findViewById(R.id.address).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("Flat 3", map.getData().getQueryParameter("q"));
    }

    /**
     * Sends one down, move and up sequence with event times 0, 10 and 20 ms apart over distinct
     * points, so the pad sees a real stroke rather than a single tap.
     */
    void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
    }

    @Test
    public void itemOrderPickup() throws Exception {
        customerWithAddresses();
        JsonObject order = itemOrder(customerToken, senderId, receiverId, day(0, 9));
        openToday();
        synchronized (backend) { // the gift list is refreshed while the checklist opens: hold the answer till then
            row(0).performClick();
            Thread.sleep(200);
            waitForScreen(Driverjobchecklist.class);
        }
        // The gift spinner offers 4 entries, and "Umbrella" is picked from it further down.
        assertEquals(4, ((android.widget.Spinner) view(R.id.spinner1)).getAdapter().getCount());
        assertEquals("Malang", text(R.id.b));
        assertEquals("Jawa", text(R.id.d));

        click(R.id.qrcode);
        waitForScreen(Qrcodescan.class);
        click(R.id.scan);
        // The form scan accepts a full URL, and it is later stored unchanged as
        // preprint_form_code.
        scan("https://tsl.example/pf?no=0042&v=2");
        waitForScreen(Driverjobchecklist.class);
        click(R.id.qrcode2);
        waitForScreen(Qrcodescan2.class);
        click(R.id.scan);
        scan("DEP 0042 B");
        waitForScreen(Driverjobchecklist.class);
        assertEquals("DEP 0042 B", text(R.id.qrString2));

        click(R.id.shipping);
        waitForScreen(Shipping2.class);
        // The quote screen must first preselect the receiver's county before cells are filled, or
        // the quote would be computed for another place.
        waitFor(() -> "Malang".equals(String.valueOf(((android.widget.Spinner) view(R.id.spinner2)).getSelectedItem())));
        setCells("2", "", "", "", "", "", "", "", "");
        type(R.id.weight, "3");
        ((android.widget.CheckBox) view(R.id.waterplan)).setChecked(true);
        click(R.id.ship);
        // With two boxes, 3 kg and the water option checked, the backend quote gives 100 shipping
        // and 20 additional.
        waitFor(() -> text(R.id.additional_charge).equals("20") && text(R.id.shipping_charge).equals("100"));
        click(R.id.enter);
        waitForDialog();
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitForScreen(Driverjobchecklist.class);

        click(R.id.idcardphotoupload);
        waitForScreen(Senderandid.class);
        long png = Files.size(Paths.get("src/main/res/drawable/check_ok.png"));
        for (int button : new int[] {R.id.photo, R.id.idcard}) {
            click(button);
            // Reads the output URI that the camera intent was started with, which is where the
            // photo must be written. The next line pins it to the app's external files directory.
            File photo = new File(((Uri) shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            assertEquals(activity.getExternalFilesDir(null), photo.getParentFile());
            takePhoto();
            waitFor(() -> photo.length() > 0 && photo.length() != png);   // recompressed before it is sent
        }
        click(R.id.submit);
        waitForScreen(Driverjobchecklist.class);
        assertTrue(view(R.id.photook).isShown());

        click(R.id.paymentmethod);
        waitForScreen(PaymentFordriverUse.class);
        click(R.id.qrcode);
        waitForScreen(Driverjobchecklist.class);
        assertEquals("qr code", text(R.id.cashorseven));

        click(R.id.usersign);
        waitForScreen(Usersign.class);
        sign(((FrameLayout) view(R.id.signpad)).getChildAt(0));
        click(R.id.done);
        waitForScreen(Driverjobchecklist.class);
        // The signature is saved under a fixed name in external storage, so an empty or missing
        // file means the pad drew nothing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "userSign.png").length() > 0);

        type(R.id.parkingfee, "30");
        type(R.id.discount, "10");
        type(R.id.otherfee, "5");
        // Worked total: shipping 100 + additional 20 + parking 30 − discount 10 + other 5 = 145.0.
        assertEquals("145.0", text(R.id.amount2));
        select(R.id.spinner1, "Umbrella");
        type(R.id.giftnumber, "2");
        click(R.id.check1);
        click(R.id.check2);
        click(R.id.check3);
        click(R.id.check4);
        click(R.id.submit);
        waitForScreen(DriverjobList.class);
        assertEquals("完成", toast());

        JsonObject done = order(order.get("order_no").getAsString());
        assertEquals("2", done.get("status").getAsString());
        assertEquals("1", done.get("pay_method").getAsString());
        assertEquals("https://tsl.example/pf?no=0042&v=2", done.get("preprint_form_code").getAsString());
        assertEquals("DEP 0042 B", done.get("deposit_code").getAsString());
        // The nine-slot packing array mirrors the setCells call: "2" in the first cell and blanks
        // sent as 0.
        assertEquals("[2,0,0,0,0,0,0,0,0]", done.get("packing").getAsString());
        assertEquals(100, done.get("shipping_charge").getAsInt());
        assertEquals(20, done.get("additional_charge").getAsInt());
        assertEquals(30, done.get("parking_fee").getAsInt());
        assertEquals(10, done.get("less_promo").getAsInt());
        assertEquals(5, done.get("other_charge").getAsInt());
        // "10" is the backend ID of the "Umbrella" entry chosen from the spinner, not its position
        // in the list.
        assertEquals("10", done.get("gift_id").getAsString());
        assertEquals("2", done.get("gift_qty").getAsString());
        assertEquals("6", done.get("county").getAsString());
        assertEquals("1", done.get("island").getAsString());
        // Both uploads from the sender-and-ID screen must have produced media IDs.
        assertNotEquals("", done.get("photo_media_id").getAsString());
        assertNotEquals("", done.get("hkid_media_id").getAsString());
    }

    @Test
    public void boxOrderPickup() throws Exception {
        customerWithAddresses();
        // A box order has no receiver, so only the sender ID is passed.
        JsonObject order = boxOrder(customerToken, senderId, day(0, 9));
        openToday();
        clickRow(R.id.listView1, 0);
        waitForScreen(Driverjobchecklistbox.class);
        click(R.id.qrcode);
        waitForScreen(Qrcodescanbox.class);
        click(R.id.scan);
        scan("BOXFORM-1");
        waitForScreen(Driverjobchecklistbox.class);
        click(R.id.qrcode2);
        waitForScreen(Qrcodescan2box.class);
        click(R.id.scan);
        scan("BOXDEP-1");
        waitForScreen(Driverjobchecklistbox.class);
        assertEquals("BOXFORM-1", text(R.id.qrString));
        click(R.id.paymentmethod);
        waitForScreen(PaymentFordriverUsebox.class);
        click(R.id.cash);
        waitForScreen(Driverjobchecklistbox.class);
        // Choosing cash shows this wording, and the order is then saved with pay_method "0",
        // against "1" for the QR code in the item test.
        assertEquals("現在支付現金", text(R.id.cashorseven));
        type(R.id.parkingfee, "20");
        click(R.id.check1);
        click(R.id.check2);
        click(R.id.submit);
        waitForScreen(DriverjobList.class);
        assertEquals("完成", toast());

        JsonObject done = order(order.get("order_no").getAsString());
        assertEquals("2", done.get("status").getAsString());
        assertEquals("0", done.get("pay_method").getAsString());
        assertEquals("BOXFORM-1", done.get("preprint_form_code").getAsString());
        assertEquals("BOXDEP-1", done.get("deposit_code").getAsString());
        assertEquals(20, done.get("parking_fee").getAsInt());
        // Packing arrives filled without any shipping screen in this flow, so it comes from the
        // box order itself.
        assertEquals("[2,0,0,0,0,0,0,0,1]", done.get("packing").getAsString());
    }

    @Test
    public void finishedJobsShowWhatWasRecorded() throws Exception {
        customerWithAddresses();
        JsonObject item = itemOrder(customerToken, senderId, receiverId, day(0, 9));
        // The item order is finished through the collect helper, while the box order below is
        // finished with raw API calls that leave most fields blank.
        collect(item.get("order_id").getAsString(), 1);
        JsonObject box = boxOrder(customerToken, senderId, day(0, 11));
        String driver = driverToken();
        api("confirm_payment.php?token=" + driver + "&order_id=" + box.get("order_id").getAsString() + "&pay_method=0&photo_media_id=&hkid_media_id=");
        api("confirm_shipping.php?token=" + driver + "&order_id=" + box.get("order_id").getAsString() + "&packing=[2,0,0,0,0,0,0,0,1]&weight="
                + "&inventory=1&shipping_charge=&additional_charge=&waterproof=N&preprint_form_code=B-1&deposit_code=&less_promo=&parking_fee=20"
                + "&other_charge=&gift_id=&gift_qty=");
        openToday();
        // Row 0 shows the finished-job status word.
        assertEquals("收貨", ((TextView) row(0).findViewById(R.id.status)).getText().toString());

        // Row 1 is the item order: its read-only screen must repeat the recorded form code, pay
        // method, county, province, gift and the same 145.0 total as a full pickup.
        clickRow(R.id.listView1, 1);
        waitForScreen(Driverjobchecklistafterdone.class);
        assertEquals("F-1", text(R.id.qrstring));
        assertEquals("qr code", text(R.id.method));
        assertEquals("縣:Malang", text(R.id.afterb));
        assertEquals("省:Jawa", text(R.id.afterd));
        assertEquals("Umbrella x2", text(R.id.gift));
        assertEquals("$145.0", text(R.id.amount2));

        // Pops back to the job list without leaving the activity, so the list is rebuilt before
        // the box row is opened.
        activity.getFragmentManager().popBackStack();
        waitForScreen(DriverjobList.class);
        clickRow(R.id.listView1, 0);
        waitForScreen(Driverjobchecklistboxafterdone.class);
        assertEquals("B-1", text(R.id.qrstring));
        assertEquals("現在支付現金", text(R.id.method));
        // Fields a and i show the first and last packing slots of [2,0,0,0,0,0,0,0,1].
        assertEquals("2", text(R.id.a));
        assertEquals("1", text(R.id.i));
        assertEquals("20", text(R.id.parkingfee));
    }
}
