/*
 * Checks the app's refusal rules: form validation toasts, the HKID and email checkers, the
 * enabling of the Next buttons, how status words are chosen, and how pickups, quotes, logins and
 * sessions fail. Form tests fill good values and spoil one field at a time through refusals, then
 * confirm that no backend row was written. Several tests set static fields on screens such as
 * Userneworder, BoxOrder and Driverjobchecklist directly, so a screen reads that state as if the
 * earlier steps had been done. whileBackendDown and backend.reset simulate an unreachable server
 * and an expired session.
 */
package net.zallalia.tslapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.zallalia.adapter.comfirmadapter;
import net.zallalia.adapter.driverjoblistadapter;
import net.zallalia.afterdone.Driverjobchecklistafterdone;
import net.zallalia.javaclass.OrderClass;
import net.zallalia.javaclass.ReceClass;
import net.zallalia.javaclass.SenderClass;
import net.zallalia.javaclass.shippingClass;
import net.zallalia.library.Staticmethod;
import net.zallalia.login.Login;
import net.zallalia.login.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shares AppDriver's activity, backend and UI helpers, like DriverJobsTest.
 */
public class RulesTest extends AppDriver {

    /** Fills the form with good values, spoils one field at a time and expects that field's toast. */
    void refusals(Runnable goodValues, int submit, Object[][] cases) {
        // Good values are refilled before every case, so each toast can only be caused by that
        // case's single bad field. The order of cases does not matter.
        for (Object[] c : cases) {
            goodValues.run();
            type((Integer) c[0], (String) c[1]);
            click(submit);
            assertEquals((String) c[2], toast());
        }
    }

    @Test
    public void registerRefusesEachWrongField() {
        // Phone numbers of 7 and 9 digits are both refused, so only an exact length passes. An
        // empty password against the filled confirmation counts as a mismatch, not as too short.
        openRegistration();
        refusals(this::fillRegistration, R.id.imageButton1, new Object[][] {
            {R.id.name, "", "Nama yang terlalu pendek!!"},
            {R.id.address, "", "alamat terlalu pendek!!"},
            {R.id.idcard, "A123456(4)", "HKID salah!!"},
            {R.id.phone, "9123456", "nomor telepon terlalu pendek!!"},
            {R.id.phone, "912345678", "nomor telepon terlalu pendek!!"},
            {R.id.email, "ann@example", "Email salah!!"},
            {R.id.cpassword, "secret2", "password derek tidak sama!!"},
            {R.id.password, "", "password derek tidak sama!!"}});
        // The one row already in users is all that remains, so no refused registration wrote
        // anything.
        assertEquals(1, backend.table("users").size());
    }

    @Test
    public void editProfileRefusesEachWrongField() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        click(R.id.profile);
        waitForScreen(Profile.class);
        click(R.id.edit);
        waitForScreen(Editprofile.class);
        refusals(() -> {
            type(R.id.name, "Ann Chan");
            type(R.id.address, "12 Hoi Yuen Road");
            type(R.id.idcard, "A123456(3)");
            type(R.id.phone, "91234567");
            type(R.id.email, "ann@example.com");
            type(R.id.password, "secret2");
            type(R.id.cpassword, "secret2");
        }, R.id.submit, new Object[][] {
            {R.id.name, "", "Nama yang terlalu pendek!!"},
            {R.id.address, "", "alamat terlalu pendek!!"},
            {R.id.idcard, "A123456(4)", "HKID salah!!"},
            {R.id.phone, "9123456", "nomor telepon terlalu pendek!!"},
            {R.id.email, "ann.example.com", "Email salah!!"},
            {R.id.cpassword, "", "password derek tidak sama!!"}});
        // The stored name is still the one from customer(), proof that none of the refused edits
        // saved.
        assertEquals("Ann Lee", backend.table("users").get(1).get("name").getAsString());
    }

    @Test
    public void newSenderRefusesEachWrongField() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        openNewSender();
        refusals(this::fillSender, R.id.enter, new Object[][] {
            {R.id.name, "", "Nama yang terlalu pendek!!"},
            {R.id.address, "", "alamat terlalu pendek!!"},
            {R.id.idcard, "A123456(4)", "HKID salah!!"},
            {R.id.phone, "987654", "nomor telepon terlalu pendek!!"},
            {R.id.email, "siti@", "Email salah!!"}});
        assertTrue(backend.table("senders").isEmpty());
    }

    @Test
    public void receiverFormRefusesEachEmptyField() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        openNewReceiver();
        refusals(this::fillReceiver, R.id.enter, new Object[][] {
            {R.id.name, "", "Nama yang terlalu pendek!!"},
            {R.id.phone, "", "nomor telepon terlalu pendek!!"},
            {R.id.road, "", "silahkan masukan nama jalan!!"},
            {R.id.street, "", "silahkan masukan nama jalan!!"},
            {R.id.rt, "", "silahkan rt jalan!!"},
            {R.id.rw, "", "silahkan rw jalan!!"},
            {R.id.village, "", "silahkan nama desa masukan!!"},
            {R.id.area, "", "silahkan masukan DESA / KEL!!"},
            {R.id.temptext, "", "zxczxccxzxzcxzcxzc!!"}});
        assertTrue(backend.table("receivers").isEmpty());
    }

    @Test
    public void hongKongIdAndEmailChecks() {
        // "(3)" passes and "(4)" fails for the same digits, so the character after the digits is
        // checked against them. A form without parentheses and a letter in that position are also
        // accepted, while digits alone are refused.
        assertTrue(Staticmethod.validate("A123456(3)"));
        assertTrue(Staticmethod.validate("AB9876543"));
        assertTrue(Staticmethod.validate("Z683365(A)"));
        assertFalse(Staticmethod.validate("A123456(4)"));
        assertFalse(Staticmethod.validate("1234567"));
        assertTrue(Staticmethod.email_check("ann.lee+1@mail.example.com"));
        assertFalse(Staticmethod.email_check("ann@example"));
        assertFalse(Staticmethod.email_check("ann example.com"));
    }

    @Test
    public void stockCountsAreSentAsAJsonArray() {
        // An empty list must give "[]" and values are joined with commas and no spaces, the same
        // form stored in packing.
        assertEquals("[]", Userneworder.reJson(new ArrayList<Integer>()));
        assertEquals("[4,0,7]", Userneworder.reJson(new ArrayList<Integer>(Arrays.asList(4, 0, 7))));
    }

    @Test
    public void itemOrderNextWaitsForSenderReceiverItemsAndOthers() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        // Sender, receiver and item counts are preset through static fields, yet Next stays off
        // until Others is also set and the screen is rebuilt by popping back to it.
        Userneworder.otherprofile = new SenderClass("1", "Siti", "Flat 3", "A123456(3)", "98765432", "", "Kowloon", "Kwun Tong");
        Userneworder.rece = new ReceClass("1", "Budi", "0812", "Dusun", "Jalan", "Gang", "01", "02", "Sukun", "Klojen", "6", "3", "1");
        Userneworder.itemnumber = new ArrayList<Integer>(Arrays.asList(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        openNewOrder(R.id.itemorder);
        waitForScreen(Userneworder.class);
        assertFalse(view(R.id.next).isEnabled());
        row(0).findViewById(R.id.edit).performClick();
        waitForScreen(Otheruserlist.class);
        Userneworder.Others = "";
        activity.getFragmentManager().popBackStack();
        waitForScreen(Userneworder.class);
        assertTrue(view(R.id.next).isEnabled());
    }

    @Test
    public void boxOrderNextWaitsForSenderAndABox() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        openNewOrder(R.id.boxorder);
        waitForScreen(BoxOrder.class);
        setCells("1", "", "", "", "", "", "", "", "");
        // Waits for the form to settle, then idles so any pending enabling logic has run before
        // Next is checked with one box and no sender.
        waitFor(() -> text(R.id.remarks) != null);
        idle();
        assertFalse(view(R.id.next).isEnabled());
        BoxOrder.otherprofile = new SenderClass("1", "Siti", "Flat 3", "A123456(3)", "98765432", "", "Kowloon", "Kwun Tong");
        waitFor(() -> view(R.id.next).isEnabled());
        // Emptying every cell disables Next again even with a sender set, so at least one box is
        // needed.
        setCells("", "", "", "", "", "", "", "", "");
        waitFor(() -> !view(R.id.next).isEnabled());
    }

    @Test
    public void shippingSummaryListsOnlyBoxesUsed() {
        shippingClass info = new shippingClass("2", "0", "0", "1", "0", "0", "0", "0", "3", "5", true, true, 100f, 20f);
        // Only non-zero counts appear, each with a leading space. The total is 100 + 20 = 120.
        assertEquals(" S:2 XL:1 袋:3", info.boxString());
        assertEquals(120f, info.getTotal(), 0);
    }

    /**
     * Builds an order that differs only by status and receiver, so the adapters' status handling
     * can be checked alone.
     */
    OrderClass order(String status, ReceClass receiver) {
        SenderClass sender = new SenderClass("1", "Siti", "Flat 3", "A123456(3)", "98765432", "", "Kowloon", "Kwun Tong");
        return new OrderClass("1", "M1", "2", "1", "1", "2", "", "[]", "", "", "1700000000", "1700000000", "[]", "0", "0", "", "0", "0", "", "", "0",
                status, "1700000000", "0", "0", "0", "0", "", "", "", "", "", "", "", "", "", sender, receiver, "", "", "", "");
    }

    @Test
    public void statusWordsOfCustomerAndDriverLists() {
        launch();
        String[] customerWords = {"siap", "pergi", "dikumpulkan", "terbayar", "asrama", "tiba di pelabuhan", "pengiriman local", "diterima penuh"};
        int[] customerViews = {R.id.notpay, R.id.waitingdriver, R.id.paid, R.id.paid, R.id.paid, R.id.paid, R.id.paid, R.id.paid};
        String[] driverWords = {"準備", "進行中", "收貨", "收貨", "收貨", "收貨", "收貨", "收貨"};
        // Statuses 0 to 7 each give one row. Statuses 2 to 7 share the paid view in the customer
        // list and one word in the driver list, and going is visible only for status 0.
        for (int status = 0; status < 8; status++) {
            List<OrderClass> orders = new ArrayList<OrderClass>(Arrays.asList(order(String.valueOf(status), null)));
            View row = new comfirmadapter(activity, orders).getView(0, null, null);
            TextView word = row.findViewById(customerViews[status]);
            assertEquals(customerWords[status], word.getText().toString());
            assertEquals(View.VISIBLE, word.getVisibility());
            View driverRow = new driverjoblistadapter(activity, orders).getView(0, null, null);
            assertEquals(driverWords[status], ((TextView) driverRow.findViewById(R.id.status)).getText().toString());
            assertEquals(status == 0, driverRow.findViewById(R.id.going).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void itemPickupNeedsAllDataThenAllChecks() throws Throwable {
        openItemChecklist();
        click(R.id.submit);
        // With nothing recorded, submit is refused before the checkboxes are looked at.
        assertEquals("資料不足", toast());
        // Sets the static results of the shipping, photo and payment screens directly, so the data
        // check passes and only the missing fourth check is refused.
        Driverjobchecklist.info = new shippingClass("2", "0", "0", "0", "0", "0", "0", "0", "0", "3", false, true, 100f, 20f);
        Driverjobchecklist.packing = "[2,0,0,0,0,0,0,0,0]";
        Driverjobchecklist.photo = "1";
        Driverjobchecklist.idcard = "2";
        Driverjobchecklist.paymethod = 1;
        click(R.id.check1);
        click(R.id.check2);
        click(R.id.check3);
        click(R.id.submit);
        assertEquals("請檢查所有項目", toast());
        type(R.id.parkingfee, "30");
        type(R.id.discount, "");
        type(R.id.otherfee, "x");
        // Worked total: 100 + 20 from info, + 30 parking, with the empty discount and the
        // non-numeric "x" both counting as 0, gives 150.
        assertEquals(150f, ((Driverjobchecklist) screen()).caltotal(), 0);
        // The refused submits never reached the backend, so the order is still at status 0.
        assertEquals("0", backend.table("orders").get(0).get("status").getAsString());
        click(R.id.check4);
        whileBackendDown(() -> {
            click(R.id.submit);
            waitFor(() -> "Error2".equals(toast()));
        });
    }

    @Test
    public void refusedPhotoUploadStaysWithItsMessage() throws Exception {
        openItemChecklist();
        click(R.id.idcardphotoupload);
        waitForScreen(Senderandid.class);
        click(R.id.photo);
        takePhoto();
        click(R.id.idcard);
        takePhoto();
        // Ends the session after the photos are taken, so only the upload on submit meets the
        // expired token.
        backend.reset();   // the session has ended
        click(R.id.submit);
        assertEquals("Invalid token!!!", waitForDialog());
        assertTrue(screen() instanceof Senderandid);
    }

    /**
     * Opens the shipping screen of an item checklist and waits for a first good quote of 100,
     * which the two quote-failure tests below start from.
     */
    void quoteTwoBoxesToMalang() throws Exception {
        openItemChecklist();
        click(R.id.shipping);
        waitForScreen(Shipping2.class);
        waitFor(() -> "Malang".equals(String.valueOf(((android.widget.Spinner) view(R.id.spinner2)).getSelectedItem())));
        setCells("2", "", "", "", "", "", "", "", "");
        type(R.id.weight, "3");
        click(R.id.ship);
        waitFor(() -> text(R.id.shipping_charge).equals("100"));
    }

    @Test
    public void failedQuoteLeavesShippingOkRefusing() throws Throwable {
        quoteTwoBoxesToMalang();
        whileBackendDown(() -> {
            type(R.id.weight, "4");
            // Changing the weight asks for a new quote with the backend down. About 30
            // idle-and-sleep rounds give that request time to fail.
            for (int i = 0; i < 30; i++) {
                idle();
                Thread.sleep(10);
            }
            AlertDialog before = dialog();
            click(R.id.enter);
            // Still the same dialog object, so Enter opened no confirmation after the failed
            // quote.
            assertTrue(before == dialog());
        });
    }

    @Test
    public void refusedQuoteLeavesShippingOkRefusing() throws Exception {
        quoteTwoBoxesToMalang();
        select(R.id.spinner4, "Sumatera");
        select(R.id.spinner3, "Sumatera Utara");
        select(R.id.spinner2, "Medan");
        setCells("2", "", "", "", "", "", "", "", "1");
        // Moving to Medan with a box in the last cell makes the backend refuse the quote with this
        // text in place of a price.
        waitFor(() -> text(R.id.shipping_charge).equals("This box can not use in this location."));
        AlertDialog before = dialog();
        click(R.id.enter);
        assertTrue(before == dialog());
    }

    @Test
    public void boxPickupNeedsAPayMethodThenTheChecks() throws Exception {
        String token = customer("ann@example.com");
        boxOrder(token, sender(token), day(0, 9));
        openToday();
        clickRow(R.id.listView1, 0);
        waitForScreen(Driverjobchecklistbox.class);
        click(R.id.check1);
        click(R.id.check2);
        click(R.id.submit);
        assertEquals("資料不足", toast());
        // Paymethod 3 satisfies the data check. The second click on check2 leaves it unset, so the
        // all-items message is expected instead of a save.
        Driverjobchecklistbox.paymethod = 3;
        click(R.id.check2);
        click(R.id.submit);
        assertEquals("請檢查所有項目", toast());
        assertEquals("0", backend.table("orders").get(0).get("status").getAsString());
    }

    @Test
    public void driverDatePickerRefusesAPastDay() throws Exception {
        String token = customer("ann@example.com");
        itemOrder(token, sender(token), receiver(token), day(2, 9));
        loginDriver();
        click(R.id.pickdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is refused with a dialog and the list screen stays; the date two days ahead
        // below opens the job list with the order seeded for that day.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("請選擇正確日期!", waitForDialog());
        assertTrue(screen() instanceof DriverList);

        click(R.id.pickdate);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForScreen(DriverjobList.class);
        waitFor(() -> ((android.widget.ListView) view(R.id.listView1)).getChildCount() == 1);
    }

    @Test
    public void unreachableBackendShowsTimeOut() throws Throwable {
        whileBackendDown(() -> {
            // The activity is built while the backend is down, so the first request fails at
            // startup and shows the TimeOut dialog.
            controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            waitFor(() -> dialog() != null && dialog().isShowing());
            assertEquals("TimeOut", shadowOf(dialog()).getMessage().toString());
            // The neutral button of the TimeOut dialog closes the app rather than retrying.
            dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            assertTrue(activity.isFinishing());
        });
    }

    @Test
    public void invalidTokenIsReported() {
        launch();
        // Resets the backend right after launch, so the login uses an ended session and gets the
        // token message, not a credentials one.
        backend.reset();
        click(R.id.drivericon);
        waitForScreen(Login.class);
        type(R.id.id, "driver1@example.com");
        type(R.id.pw, "drive123");
        click(R.id.enter);
        assertEquals("Invalid token!!!", waitForDialog());
    }

    @Test
    public void customerCannotUseTheDriverLogin() throws Exception {
        customer("ann@example.com");
        launch();
        click(R.id.drivericon);
        waitForScreen(Login.class);
        type(R.id.id, "ann@example.com");
        type(R.id.pw, "secret1");
        click(R.id.enter);
        // A customer's correct credentials are refused on the driver login with the same message
        // as a wrong password.
        assertEquals("Password or ID wrong!!!", waitForDialog());
    }

    @Test
    public void reloginFromTheOrderFormSwitchesTheUser() throws Exception {
        customer("ann@example.com");
        customer("bob@example.com");
        loginCustomer("ann@example.com");
        openNewOrder(R.id.itemorder);
        waitForScreen(Userneworder.class);
        row(0).findViewById(R.id.login).performClick();
        waitForScreen(Otherprofile.class);
        type(R.id.id, "bob@example.com");
        type(R.id.pw, "secret1");
        click(R.id.enter);
        waitForScreen(Userneworder.class);
        // Logging in from the order form replaces the shared MainActivity.profile, so the order
        // continues as the second user.
        assertEquals("bob@example.com", MainActivity.profile.getLogin());
    }

    @Test
    public void finishedJobWithoutPackingGetsItsOwnShippingQuote() throws Exception {
        String token = customer("ann@example.com");
        JsonObject order = itemOrder(token, sender(token), receiver(token), day(0, 9));
        String driver = driverToken();
        api("confirm_payment.php?token=" + driver + "&order_id=" + order.get("order_id").getAsString() + "&pay_method=0&photo_media_id=&hkid_media_id=");
        // Shipping is confirmed with only the order ID, so the finished job has no packing and
        // offers its own shipping quote.
        api("confirm_shipping.php?token=" + driver + "&order_id=" + order.get("order_id").getAsString());
        openToday();
        clickRow(R.id.listView1, 0);
        waitForScreen(Driverjobchecklistafterdone.class);
        click(R.id.shipping);
        waitForScreen(Shipping.class);
        assertEquals(order.get("order_no").getAsString(), text(R.id.orderno));
        setCells("1", "", "", "", "", "", "", "", "");
        type(R.id.weight, "2");
        click(R.id.ship);
        waitFor(() -> text(R.id.shipping_charge).equals("50"));
        click(R.id.enter);
        waitForDialog();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForScreen(Driverjobchecklistafterdone.class);
        // The double space comes from boxString, which puts a space before each entry.
        assertEquals("紙箱尺寸 :  S:1", text(R.id.boxsize));
    }
}
